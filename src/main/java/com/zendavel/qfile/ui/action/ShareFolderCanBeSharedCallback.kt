/*
 * Handles the outcome of the team-folder check for the sheet's first selected file. The sheet's
 * progress indicator is shown while the task prepares, and it is hidden on completion or
 * cancellation. When actionResult is 0 and the status is 0 or -6, a full-screen share-member
 * editor opens for that folder and the sheet closes. Other handled statuses show an error dialog
 * or a toast that names the folder. Exceptions during handling are swallowed, so a null result or
 * a missing context ends with the progress indicator dismissed and nothing else.
 */
package com.zendavel.qfile.ui.action

import android.text.TextUtils
import android.widget.Toast
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.qsyncpro.SimplifyUtils
import com.zendavel.qfile.ui.main.share.teamfolder.ModifyShareMemberFragmentVM
import com.zendavel.qfile.ui.main.share.teamfolder.ModifyShareMemberRootFragment
import com.zendavel.qfile.ui.main.share.teamfolder.TeamFolderOperationTaskCallback
import com.zendavel.qfile.ui.main.share.teamfolder.TeamFolderOperationTaskResult
import com.lanmetro.base.uiv2.common.ext.findDialogHost
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.common.library.util.QCL_HelperUtil
import com.lanmetro.debugtools.DebugToast

class ShareFolderCanBeSharedCallback(
    private val sheet: FileActionBottomSheetDialog
) : TeamFolderOperationTaskCallback {

    override fun onPreparing() {
        try {
            // requireContext throws once the sheet is detached, and the empty catch turns a late
            // call into a no-op.
            sheet.progress.show(sheet.requireContext())
        } catch (_: Exception) {
        }
    }

    override fun onCompleted(result: TeamFolderOperationTaskResult?) {
        try {
            // result!! throws on null; the empty catch makes that a silent return after finally
            // hides the progress indicator.
            val folderPath = result!!.teamFolderInfo.folderPath
            val responseStatus = result.teamFolderInfo.responseStatus
            // Only actionResult 0 and -17 are acted on, and any other value just dismisses the
            // progress indicator.
            if (result.actionResult == 0) {
                if (responseStatus == -6 || responseStatus == 0) {
                    val shareId = result.teamFolderInfo.shareFolderInfo.share_id
                    DebugToast.show(
                        sheet.context,
                        "(debug) Had set as team folder, share id:$shareId",
                        Toast.LENGTH_SHORT
                    )
                    val nasInterface = ServerConnectionManager.qfileMainServer
                    val first = sheet.actionVm.files.first()
                    val title = QfileApplication.applicationContext.getString(
                        R.string.modify_the_team_folder
                    )

                    // The path is built the same way as in checkShareFolderCanBeShared: parent
                    // segments followed by the file's own path. The last argument is 1 when
                    // shareId is null or empty and 0 otherwise, so a shareId of "" gives 1.
                    val bundle = ModifyShareMemberRootFragment.BundleData(
                        nasInterface?.uniqueID,
                        shareId,
                        (first.parentPath?.toMutableList() ?: mutableListOf())
                            .apply { add(first.path) }
                            .toPathString(),
                        first.name,
                        if (TextUtils.isEmpty(shareId)) 1 else 0
                    )
                    // The editor is hosted by an ancestor fragment of type QBU_BaseFragment, found
                    // starting from the sheet.
                    val targetFragment = SimplifyUtils.Fragments.findTargetClassFromParentFragment(
                        sheet,
                        true,
                        QBU_BaseFragment::class.java
                    )
                    SimplifyUtils.Fragments.createFullScreenFragment(
                        targetFragment,
                        title,
                        ModifyShareMemberRootFragment::class.java,
                        bundle
                    )
                    // This runs after the editor fragment is created and uses the same host
                    // fragment.
                    SimplifyUtils.Fragments.releaseViewModel(
                        targetFragment,
                        ModifyShareMemberFragmentVM::class.java
                    )
                    // The sheet is dismissed only on this success path, and the error branches
                    // leave it open.
                    sheet.dismiss()
                } else if (responseStatus == -14) {
                    val errorMsg =
                        sheet.context!!.getString(R.string.share_team_folder_whose_sub_folder_shared, folderPath)
                    // The dialog appears only when the sheet has a dialog host with a non-null
                    // host manager; otherwise the message is dropped silently.
                    sheet.findDialogHost()?.hostManager?.let {
                        sheet.showErrorMessage("", errorMsg)
                    }
                } else if (responseStatus == -13) {
                    val errorMsg =
                        sheet.context!!.getString(R.string.share_team_folder_whose_parent_folder_shared, folderPath)
                    sheet.findDialogHost()?.hostManager?.let {
                        sheet.showErrorMessage("", errorMsg)
                    }
                } else if (responseStatus == -12) {
                    val errorMsg =
                        sheet.context!!.getString(R.string.share_team_folder_not_an_accept_team_folder, folderPath)
                    // Status -12, like any unlisted status below, reports with a toast instead of
                    // a dialog.
                    QCL_HelperUtil.toastMessage(sheet.context, errorMsg, Toast.LENGTH_SHORT)
                } else {
                    val errorMsg =
                        sheet.context!!.getString(R.string.updating_team_folder_failed, folderPath)
                    QCL_HelperUtil.toastMessage(sheet.context, errorMsg, Toast.LENGTH_SHORT)
                }
            } else if (result.actionResult == -17) {
                // This is reached when actionResult is -17, and the toast names the folder path.
                val errorMsg = sheet.context!!.getString(R.string.share_folder_not_existed, folderPath)
                QCL_HelperUtil.toastMessage(sheet.context, errorMsg, Toast.LENGTH_SHORT)
            }
        } catch (_: Exception) {
        } finally {
            // This runs on every completion path, including swallowed exceptions, so the progress
            // indicator is hidden even when handling fails.
            sheet.progress.dismiss()
        }
    }

    override fun onCancelled() {
        // Cancellation only hides the progress indicator and shows no message.
        sheet.progress.dismiss()
    }
}
