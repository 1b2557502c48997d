/*
 * Carries a volume's label and number as a Parcelable so it can be passed between Android
 * components; writeToParcel and createFromParcel must keep the same field order.
 */
package com.zendavel.qfile.model.system

import android.os.Parcel
import android.os.Parcelable

data class QpkgVolume(
    val label: String,
    val number: String
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(label)
        dest.writeString(number)
    }

    companion object CREATOR : Parcelable.Creator<QpkgVolume> {
        override fun createFromParcel(parcel: Parcel): QpkgVolume {
            // Reads label then number to match the write order; a null string in the parcel throws
            // here.
            return QpkgVolume(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<QpkgVolume?> {
            return arrayOfNulls(size)
        }
    }
}
