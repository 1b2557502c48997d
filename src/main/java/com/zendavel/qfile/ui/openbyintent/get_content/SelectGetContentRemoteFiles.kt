/*
 * Lets the user browse one NAS server and passes the picked remote files to a download dialog. Its
 * Args parcel is read lazily from arguments under the Args class name and gives the base browser
 * the server ID and an optional start folder. Confirming shows DownloadRemoteContentDialog as a
 * child fragment with the files and server ID. Cancelling finishes the activity.
 */
package com.zendavel.qfile.ui.openbyintent.get_content

import android.os.Bundle
import android.os.Parcelable
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.ui.main.filebrowser.SelectRemoteFileFragment
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import kotlinx.parcelize.Parcelize
import kotlin.reflect.full.createInstance

/**
 * select remote file and use this fragment`s last selected content as final result.
 */
class SelectGetContentRemoteFiles : SelectRemoteFileFragment() {
    val args: Args by ParcelableLazyArgument(Args::class.java.name) {
        // Reading args throws when no arguments Bundle was set, so this fragment needs one, as
        // SelectGetContentServer provides.
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    override val targetServerID: String get() = args.startServerId

    override val startPath: FileItem? get() = args.startPath

    override fun onConfirm(selectFiles: List<FileItem>) {
        DownloadRemoteContentDialog::class.createInstance().apply {
            arguments = Bundle().apply {
                putParcelable(
                    DownloadRemoteContentDialog.Args::class.java.name,
                    DownloadRemoteContentDialog.Args(selectFiles, targetServerID)
                )
            }
        }.show(childFragmentManager, null)
    }

    override fun onCancel() {
        activity?.finish()
    }

    @Parcelize
    data class Args(
        val startServerId: String,
        val startPath: FileItem? = null
    ) : Parcelable
}
