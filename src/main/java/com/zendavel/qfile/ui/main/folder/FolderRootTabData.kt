/*
 * Describes one root tab: its position idx, which kind of root it shows, and a mutable isShow flag
 * for hiding the tab.
 */
package com.zendavel.qfile.ui.main.folder

import android.os.Parcel
import android.os.Parcelable

data class FolderRootTabData(val idx: Int, val type: RootType, var isShow: Boolean = true) {
    /**
     * Each constant is parcelled as its name string, so renaming a constant breaks reading parcels
     * written with the old name.
     */
    enum class RootType : Parcelable {
        All, Local, Remote, Cloud;

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
        }

        companion object CREATOR : Parcelable.Creator<RootType> {
            /**
             * readString()!! throws on a null entry, and valueOf throws on an unknown name.
             */
            override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<RootType>(size)
        }
    }
}
