/*
 * Lets the user pick files on a remote server for a transfer speed test and hands the choice back
 * through the parent fragment manager. The server id arrives as a parcelled Args in the fragment
 * arguments. The selection leaves as a parcelled Result under a key equal to Result's class name,
 * and the fragment then pops itself off the host's back stack.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

import android.os.Parcel
import kotlinx.parcelize.parcelableCreator
import android.os.Parcelable
import androidx.core.os.bundleOf
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.ui.main.filebrowser.SelectRemoteFileFragment
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument

class TransferSpeedRemoteSourceFragment : SelectRemoteFileFragment() {

    data class Args(
        val serverId: String
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Args> {
                override fun createFromParcel(parcel: Parcel): Args {
                    // Mirrors writeToParcel, which writes exactly one string; the non-null
                    // assertion throws if the parcel holds null at that position.
                    return Args(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<Args?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(serverId)
        }
    }

    data class Result(
        val files: List<FileItem>
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Result> {
                override fun createFromParcel(parcel: Parcel): Result {
                    // Reads the count that writeToParcel writes first, then that many items in
                    // order, so both sides must keep this exact layout.
                    val count = parcel.readInt()
                    val files = ArrayList<FileItem>(count)
                    repeat(count) {
                        files.add(parcelableCreator<FileItem>().createFromParcel(parcel))
                    }
                    return Result(files)
                }

                override fun newArray(size: Int): Array<Result?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(files.size)
            files.forEach { it.writeToParcel(dest, flags) }
        }
    }

    /**
     * The Args are looked up under Args' class name; the lambda supplies the arguments Bundle and
     * throws if the fragment was created without one.
     */
    private val args: Args by ParcelableLazyArgument<Args>(Args::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }


    override val targetServerID: String get() = args.serverId

    override val startPath: FileItem? get() = null

    override fun onConfirm(selectFiles: List<FileItem>) {
        // The result key and the bundle key are both Result's class name, so a listener must
        // register with that key on the parent fragment manager to receive the files.
        parentFragmentManager.setFragmentResult(
            Result::class.java.name,
            bundleOf(Result::class.java.name to Result(selectFiles))
        )
        findManageFragmentHost().popBackStack()
    }

    override fun onCancel() {
        // Cancelling pops without calling setFragmentResult, so no Result is delivered.
        findManageFragmentHost().popBackStack()
    }
}
