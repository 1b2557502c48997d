package com.zendavel.qfile.ui.action

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.FileItem
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * Asks whether a file edited in another app goes back to the NAS. Confirming queues an upload of
 * the local copy over the remote file on the logged-in server and tells the opening page under
 * "Confirm Add Upload after file changed" ("Is add upload task success?" true).
 */
class ConfirmUploadChangeFileToServerDialog : AppCompatDialogFragment() {

    /**
     * The edited local copy and the NAS file it came from. Pages name them either
     * uploadFile/remoteDestinationFile or localPath/remoteFile.
     */
    @Parcelize
    data class Args(
        val uploadFile: String = "",
        val remoteDestinationFile: FileItem? = null,
        val remoteFile: FileItem? = null,
        val localPath: String = "",
    ) : Parcelable {
        val local: String get() = localPath.ifEmpty { uploadFile }
        val remote: FileItem? get() = remoteFile ?: remoteDestinationFile
    }

    private val args: Args by ParcelableLazyArgument(Args::class.java.name) { requireArguments() }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setMessage(R.string.the_file_have_been_modified_do_you_want_to_upload)
            .setPositiveButton(R.string.ok) { _, _ -> addUploadTask() }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    private fun addUploadTask() {
        val remoteFile = args.remote ?: return
        val localPath = args.local
        val activity = activity ?: return
        val resultManager = parentFragmentManager
        // The activity's scope, because this dialog is gone once the button is handled. The
        // edited copy replaces the NAS file it came from.
        activity.lifecycleScope.launch {
            if (FileActionFileTransfer.addUploadTask(activity, localPath, null, remoteFile, null, true) &&
                !resultManager.isDestroyed
            ) {
                resultManager.setFragmentResult("Confirm Add Upload after file changed", bundleOf("Is add upload task success?" to true))
            }
        }
    }
}
