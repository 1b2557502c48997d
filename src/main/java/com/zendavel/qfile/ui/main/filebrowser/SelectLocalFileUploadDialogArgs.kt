/*
 * Carries the arguments for the local file upload dialog as a Parcelable: an upload target, a list
 * of folder-level paths and a download-folder flag. writeToParcel stores the fields one after
 * another, and Creator reads them back in that same order.
 */
package com.zendavel.qfile.ui.main.filebrowser

import android.os.Parcel
import android.os.Parcelable

import com.zendavel.qfile.data.file.Path

data class SelectLocalFileUploadDialogArgs(val uploadTo: Parcelable?, val crtFolderLevel: ArrayList<Path> = arrayListOf(),
                                           val downloadFolderAsRoot: Boolean = false) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(this.uploadTo, flags)
        // The size comes before the paths so the reader knows how many to read, e.g. 2 followed by
        // two paths.
        dest.writeInt(crtFolderLevel.size)
        for(path in crtFolderLevel) {
            path.writeToParcel(dest, flags)
        }
        // Booleans are stored as ints, and the reader treats any nonzero value as true.
        dest.writeInt(if(downloadFolderAsRoot) 1 else 0)
    }

    companion object {
        /**
         * Exposed as a static field, which Android needs in order to find the creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SelectLocalFileUploadDialogArgs> = Creator()
    }
    class Creator : Parcelable.Creator<SelectLocalFileUploadDialogArgs> {
        override fun createFromParcel(parcel: Parcel): SelectLocalFileUploadDialogArgs {
            // This class's class loader is used to resolve the concrete type of the stored target.
            val targetLoc = parcel.readParcelable<Parcelable>(SelectLocalFileUploadDialogArgs::class.java.classLoader)
            val levelSize = parcel.readInt()
            val levelArrayList = ArrayList<Path>(levelSize)
            for(i in 0 until levelSize) {
                levelArrayList.add(Path.CREATOR.createFromParcel(parcel))
            }
            val downloadFolderAsRoot = parcel.readInt() != 0
            return SelectLocalFileUploadDialogArgs(targetLoc, levelArrayList, downloadFolderAsRoot)
        }
        override fun newArray(size: Int): Array<SelectLocalFileUploadDialogArgs?> {
            return arrayOfNulls(size)
        }
    }
}
