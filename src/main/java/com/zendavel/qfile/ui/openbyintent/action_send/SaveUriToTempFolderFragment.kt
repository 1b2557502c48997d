/*
 * Copies the shared content into a temporary folder through the SaveUriFragment hooks and stores
 * the resulting files in the activity-scoped UploadItemConfirmVm. When every file is saved, it
 * moves on to server selection. When some files fail, it shows UploadPreparationFailDialog, and
 * the dialog's result, received in onViewCreated, decides whether to continue or close the
 * activity.
 */
package com.zendavel.qfile.ui.openbyintent.action_send

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.zendavel.qfile.ui.main.upload.UploadItemConfirmVm
import com.zendavel.qfile.ui.openbyintent.save_uri.SaveUriFragment
import com.zendavel.qfile.ui.openbyintent.save_uri.UploadPreparationDialog
import com.zendavel.qfile.ui.openbyintent.save_uri.UploadPreparationFailDialog
import com.lanmetro.base.uiv2.common.ext.findManageFragmentHost
import java.io.File

class SaveUriToTempFolderFragment : SaveUriFragment() {
    override fun createProgressDialog(): DialogFragment {
        return UploadPreparationDialog()
    }

    /**
     * The saved files go into the view model before branching, so both paths below can rely on the
     * view model already holding them.
     */
    override fun onSaveSuccess(files: List<File>, failedFiles: List<File>, message: String) {
        uploadVm.setUploadItem(files)

        if (failedFiles.isEmpty()) {
            // This is the same pop-then-replace sequence that the dialog result listener runs when
            // the user chooses to continue.
            findManageFragmentHost().popBackStack()
            findManageFragmentHost().replaceFragmentToHost(SelectActionContentServerFragment())
        } else {
            // We have failed file, stay in here and let user confirm result.
            val fileResultArg = UploadPreparationFailDialog.Args(
                canDoUpload = files.isNotEmpty(),
                file = failedFiles.map { it.name },
                msg = message
            )

            val resultDialog = UploadPreparationFailDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(UploadPreparationFailDialog.Args::class.java.name, fileResultArg)
                }
            }
            // The dialog is shown on childFragmentManager, the same manager on which onViewCreated
            // registers the result listener.
            resultDialog.show(childFragmentManager, null)
        }
    }

    /**
     * A failed or cancelled save ends the hosting activity, so no upload step follows.
     */
    override fun onSaveFailed() {
        activity?.finish()
    }

    override fun onSaveCancel() {
        activity?.finish()
    }

    override fun saveTo(): Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val resultKey = UploadPreparationFailDialog.Result::class.java.name
        // The listener is tied to viewLifecycleOwner, so results are delivered only while this
        // fragment's view exists.
        childFragmentManager.setFragmentResultListener(resultKey, viewLifecycleOwner) { requestKey, bundle ->
            if (requestKey == resultKey) {
                // A missing or mistyped result is logged and ignored, which leaves the user on
                // this screen.
                val result = bundle.get(resultKey) as? UploadPreparationFailDialog.Result
                if (result != null) {
                    if (result.canDoUpload) {
                        findManageFragmentHost().popBackStack()
                        findManageFragmentHost().replaceFragmentToHost(SelectActionContentServerFragment())
                    } else {
                        activity?.finish()
                    }
                } else {
                    Log.w("listenOnResult", "Can't retrieve data with requestKey: $resultKey, bundle key: $resultKey")
                }
            }
        }
    }

    /**
     * The view model is activity-scoped, so SelectActionContentServerFragment reads the same files
     * stored here.
     */
    val uploadVm: UploadItemConfirmVm by activityViewModels()

    companion object {
        const val KEY_SERVER_ID = "server id"
    }
}
