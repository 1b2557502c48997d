/*
 * Carries the arguments for the file-action bottom sheet and converts them to and from a Parcel by
 * hand. writeToParcel and the Parcel constructor must keep one field order: the task, the
 * input-only flag as an int, startAction as a long, two more flags as ints, then a 0 or 1 presence
 * marker followed by the folder item when present. The CREATOR companion is what the platform
 * calls to rebuild an instance.
 */
package com.zendavel.qfile.ui.action

import android.os.Parcel
import android.os.Parcelable
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.model.backgroundtask.FileTask
import kotlinx.parcelize.parcelableCreator

data class FileActionBottomSheetDialogArgs(val fileTask: FileTask? = null
                                            , val getInputActionOnly: Boolean = false
                                            , val startAction: Long = -1
                                            , val isInActionMode: Boolean = false
                                            , val showInfoHeaderOnSingleFile: Boolean = true
                                            , val currentFolderLevel: FileItem? = null) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel wrote them; this class's loader is passed so
     * the nested FileTask parcelable can be resolved.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(FileActionBottomSheetDialogArgs::class.java.classLoader),
        parcel.readInt() != 0,
        parcel.readLong(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt().let {
            // A marker of 0 means no folder was written, so nothing more is read; any other value
            // reads a FileItem through its creator.
            when(it) {
                0 -> null
                else -> parcelableCreator<FileItem>().createFromParcel(parcel)
            }
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(fileTask, flags)
        parcel.writeInt(if (getInputActionOnly) 1 else 0)
        parcel.writeLong(startAction)
        parcel.writeInt(if (isInActionMode) 1 else 0)
        parcel.writeInt(if (showInfoHeaderOnSingleFile) 1 else 0)
        currentFolderLevel.let {
            if(currentFolderLevel == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // Written inline with no class name in front, so the reader must call FileItem's
                // creator directly rather than readParcelable.
                currentFolderLevel.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FileActionBottomSheetDialogArgs> {
        override fun createFromParcel(parcel: Parcel): FileActionBottomSheetDialogArgs {
            return FileActionBottomSheetDialogArgs(parcel)
        }

        override fun newArray(size: Int): Array<FileActionBottomSheetDialogArgs?> {
            return arrayOfNulls(size)
        }
    }
}
