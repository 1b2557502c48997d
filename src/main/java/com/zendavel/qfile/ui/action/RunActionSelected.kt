/*
 * Turns an action code picked in the file action bottom sheet into the matching behaviour for the
 * selected files in actionVm.files. Most branches store a FileTask in actionVm.actionTask and then
 * either publish it at once or open a dialog or fragment that reads and finishes it, so the task
 * must be set before publishTask or navigation. The transcode branches first fetch a fresh file
 * item from the server, check transcode support and toggle actionVm.isLoading around that work. A
 * few branches work without a task: the recent-file record for open, team folder members, pair
 * folder editing, file details and sorting.
 */
package com.zendavel.qfile.ui.action

import android.os.Bundle
import android.widget.Toast

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.commom.ext.addBits
import com.zendavel.qfile.common.LocalStorageHelper
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.data.file.Attrs
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.getParent
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.data.file.RecentType
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.model.backgroundtask.FileTask.AddMyFavorite
import com.zendavel.qfile.model.backgroundtask.FileTask.Compress
import com.zendavel.qfile.model.backgroundtask.FileTask.Copy
import com.zendavel.qfile.model.backgroundtask.FileTask.CreateShareLink
import com.zendavel.qfile.model.backgroundtask.FileTask.Decrypt
import com.zendavel.qfile.model.backgroundtask.FileTask.Delete
import com.zendavel.qfile.model.backgroundtask.FileTask.DeleteTranscode
import com.zendavel.qfile.model.backgroundtask.FileTask.Download
import com.zendavel.qfile.model.backgroundtask.FileTask.DownloadThenOpenWithOther
import com.zendavel.qfile.model.backgroundtask.FileTask.EmptyRecycle
import com.zendavel.qfile.model.backgroundtask.FileTask.Encrypt
import com.zendavel.qfile.model.backgroundtask.FileTask.Extract
import com.zendavel.qfile.model.backgroundtask.FileTask.Move
import com.zendavel.qfile.model.backgroundtask.FileTask.Open
import com.zendavel.qfile.model.backgroundtask.FileTask.OpenParentFolder
import com.zendavel.qfile.model.backgroundtask.FileTask.Recover
import com.zendavel.qfile.model.backgroundtask.FileTask.RemoveMyFavorite
import com.zendavel.qfile.model.backgroundtask.FileTask.Rename
import com.zendavel.qfile.model.backgroundtask.FileTask.SendMultiple
import com.zendavel.qfile.model.backgroundtask.FileTask.StreamTo
import com.zendavel.qfile.model.media.video.VideoResolution
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.qsyncpro.SimplifyUtils
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.recent.RecentFileRecord
import com.zendavel.qfile.ui.action.download_stand_alone.StandAloneDownloadDialog
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragment
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentArgs
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.main.base.MediaUtil
import com.zendavel.qfile.ui.main.filebrowser.ChooseTranscodeResolutionDialog
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.PairFolderAddFragment
import com.zendavel.qfile.ui.main.menu.offline.LocalFolderSelectFragment
import com.zendavel.qfile.ui.player.video.VideoDestinations
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.common.ext.findDialogHost
import com.lanmetro.base.uiv2.common.ext.findManageFragmentHost
import com.lanmetro.debugtools.DebugLog

import java.util.concurrent.CancellationException

import kotlin.reflect.full.createInstance

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Entry point for the dialog; it passes the code to the private extension so the body runs with
 * the dialog as receiver, giving direct access to actionVm, findDialogHost, dismiss and
 * childFragmentManager.
 */
internal suspend fun onActionSelectedBody(action: Long, dialog: FileActionBottomSheetDialog) = dialog.runActionSelected(action)

/**
 * Runs as a suspend function because several branches await a session, write to the Room database
 * or switch to Dispatchers.IO before they navigate.
 */
private suspend fun FileActionBottomSheetDialog.runActionSelected(
    action: Long
) {
    // Each code matched below is a single-bit Long, with the action named in the comment beside
    // it; any code not matched falls to the final else.
    when (action) {
        1L -> { // open
            // The server unique ID becomes serverUid of the recent-file record; when it is null no
            // record is written.
            val isTouched = ServerConnectionManager.legacyDB.latestServerUniqueID
            // first() throws NoSuchElementException on an empty list, so this branch and every
            // other branch that calls first() assume at least one selected file.
            val file = actionVm.files.first()
            val openTask = Open(file = file)
            DebugLog.log("file.attr is ${file.attr}")
            if (file.attr == null){
                val tempAttr = Attrs.File()
            }
            else{
                val tempAttr = file.attr
            }
            // A recent-file entry is written only for a remote, non-folder file whose category
            // differs from 16384 while a server ID is known.
            if (isTouched != null && file.category != 16384 && file.source is Source.Remote && !file.isFolder){
                // The stored path is parentPath with path appended, e.g. parentPath [a, b] and
                // path c give toPathString of [a, b, c]; a missing attr gives recordTime -1 and
                // size 0.
                QfileApplication.roomDb.recentFileRecord().insertWithRecordTimeCheck(
                    RecentFileRecord(
                        serverUid = isTouched,
                        type = RecentType.Opened,
                        name = file.name,
                        path = (file.parentPath?.toMutableList() ?: mutableListOf()).apply { add(file.path) }.toPathString(),
                        displayPath = file.fullDisplayPathStringWithRealPathInfo,
                        recordTime = file.attr?.modifiedTime ?: -1,
                        size = file.attr?.fileSize ?: 0
                    )
                )
            }
            // A local file without storage permission leaves the task unpublished, but the dialog
            // still closes below.
            var needPermission = file.source is Source.Local && !LocalStorageHelper.hasStoragePermission()
            if (!needPermission) {
                actionVm.actionTask = openTask
                actionVm.publishTask()
            }
            // navigateUp runs whether or not the open task was published.
            findDialogHost()?.navigateUp()
        }
        68719476736L -> { // open parent folder
            actionVm.actionTask = OpenParentFolder(actionVm.files.first())
            actionVm.publishTask()
            findDialogHost()?.navigateUp()
        }
        4L -> { // share
            // More than 20 files go to a confirm dialog instead, e.g. 21 files ask first while 20
            // go straight on; no task is stored on that path.
            if (actionVm.files.size > 20) {
                findDialogHost()?.navigateTo(
                    FileActionDestinations.showSendMultipleFilesOver20ConfirmDialog()
                )
            }else{
                actionVm.actionTask = SendMultiple(actionVm.files)
                // Only the first file's source is checked; remote selections go through the
                // stand-alone download dialog with downloadType 1, local ones are published and
                // the sheet closes.
                if (actionVm.files.first().source is Source.Remote){
                    findDialogHost()?.navigateTo(
                        FileActionDestinations.showStandAloneDownloadDialog(
                            StandAloneDownloadDialog.StandAloneDownloadDialogArgs(downloadType = 1, fileItemList = actionVm.files)
                        )
                    )
                }else{
                    actionVm.publishTask()
                    dismiss()
                }
            }
        }
        2L -> { // download, then open with another app
            // Only the task's file reaches the stand-alone download dialog, with downloadType 0;
            // actionVm.actionTask is left as it was.
            val task = DownloadThenOpenWithOther(actionVm.files.first())
            findDialogHost()?.navigateTo(
                FileActionDestinations.showStandAloneDownloadDialog(
                    StandAloneDownloadDialog.StandAloneDownloadDialogArgs(downloadType = 0, fileItemList = listOf(task.file))
                )
            )
        }
        4096L -> { // rename
            actionVm.actionTask = Rename(actionVm.files.first())
            findDialogHost()?.navigateTo(
                FileActionDestinations.showFileRenameDialog(),
            )
        }
        67108864L -> { // compress
            // The compress destination is set to args.currentFolderLevel only when that is not
            // null; otherwise Compress keeps its own default.
            actionVm.actionTask = Compress(actionVm.files).apply {
                args.currentFolderLevel?.let {
                    destination = it
                }
            }
            findDialogHost()?.navigateTo(
                FileActionDestinations.showCompressFullScreenDialogFragment()
            )
        }
        134217728L -> { // extract
            val sampleFile = actionVm.files.first()
            // Extraction targets the folder that holds the archive.
            actionVm.actionTask = Extract(file = sampleFile, destination = getParent(sampleFile))
            findDialogHost()?.navigateTo(FileActionDestinations.showExtractFullScreenDialogFragment())
        }
        16777216L -> { // encrypt
            // Encrypt and decrypt both write next to the first selected file, using its parent as
            // destination.
            actionVm.actionTask = Encrypt(actionVm.files, destination = getParent(actionVm.files.first()))
            findDialogHost()?.navigateTo(FileActionDestinations.showEncryptFullScreenDialogFragment())
        }
        33554432L -> { // decrypt
            actionVm.actionTask = Decrypt(actionVm.files, destination = getParent(actionVm.files.first()))
            findDialogHost()?.navigateTo(FileActionDestinations.showDecryptFullScreenDialogFragment())
        }
        8192L -> { // copy
            // With no logged-in server the empty ID is used for the lookup, and with no stored
            // strategy 999 is passed on to getRulesByPreference to build the duplicate-name rules.
            val loginServerId = ServerConnectionManager.getLoginServerId() ?: ""
            val storedConflictStrategy = ServerConnectionManager.getServerExtraData(loginServerId)?.conflictStrategy ?: 999
            actionVm.actionTask =
                Copy(actionVm.files, rules = DuplicatedRule.getRulesByPreference(storedConflictStrategy))
            val sampleFile = actionVm.files.first()
            // For local files the task is published with false, the sheet closes, and
            // LocalFolderSelectFragment is added with action code 8192 and the files so it can
            // pick the target folder.
            if (sampleFile.source is Source.Local) {
                actionVm.publishTask(false)
                dismiss()
                findManageFragmentHost().addFragmentToHost(
                    LocalFolderSelectFragment::class.createInstance().apply {
                        arguments = Bundle().apply {
                            putParcelable(
                                LocalFolderSelectFragment.Args::class.java.name,
                                LocalFolderSelectFragment.Args(
                                    8192L,
                                    actionVm.files
                                )
                            )
                        }
                    }
                )
            } else {
                // Remote files pick their target in the folder select dialog, which works from the
                // task stored above.
                findDialogHost()?.navigateTo(FileActionDestinations.selectFolderDialog())
            }
        }
        16384L -> { // move
            // Same conflict-rule lookup as copy, with the same empty-ID and 999 fallbacks.
            val loginServerId = ServerConnectionManager.getLoginServerId() ?: ""
            val storedConflictStrategy = ServerConnectionManager.getServerExtraData(loginServerId)?.conflictStrategy ?: 999
            actionVm.actionTask =
                Move(actionVm.files, rules = DuplicatedRule.getRulesByPreference(storedConflictStrategy))
            val sampleFile = actionVm.files.first()
            // Mirrors copy: local files go to LocalFolderSelectFragment with code 16384, remote
            // files to the folder select dialog.
            if (sampleFile.source is Source.Local) {
                actionVm.publishTask(false)
                dismiss()
                findManageFragmentHost().addFragmentToHost(
                    LocalFolderSelectFragment::class.createInstance().apply {
                        arguments = Bundle().apply {
                            putParcelable(
                                LocalFolderSelectFragment.Args::class.java.name,
                                LocalFolderSelectFragment.Args(
                                    16384L,
                                    actionVm.files
                                )
                            )
                        }
                    }
                )
            } else {
                findDialogHost()?.navigateTo(FileActionDestinations.selectFolderDialog())
            }

        }
        32768L -> { // delete
            // The Delete task is only stored here; the confirm dialog decides whether it runs.
            actionVm.actionTask = Delete(actionVm.files)
            findDialogHost()?.navigateTo(
                FileActionDestinations.showDeleteConfirmDialog()
            )
        }
        8589934592L -> { // empty recycle bin
            // Empty recycle bin uses the first selected item only.
            actionVm.actionTask = EmptyRecycle(actionVm.files.first())
            findDialogHost()?.navigateTo(
                FileActionDestinations.showEmptyRecycleConfirmDialog()
            )
        }
        8L -> { // create share link
            // The share link dialog reads the stored CreateShareLink task for all selected files.
            actionVm.actionTask = CreateShareLink(actionVm.files)
            findDialogHost()?.navigateTo(FileActionDestinations.showCreateShareLinkFullScreenDialogFragment())
        }
        34359738368L -> { // team folder members
            teamFolderVM.run {
                // ShareMemberAction is passed as the block of withContext, so it runs on
                // Dispatchers.IO with this dialog and a callback bound to it.
                withContext(
                    Dispatchers.IO,
                    ShareMemberAction(
                        this@runActionSelected,
                        teamFolderVM,
                        shareMemberCallback = ShareMemberCallback(this@runActionSelected)
                    )
                )
            }
        }
        268435456L -> { // transcode and download
            // The loading flag is raised before the session and server calls and cleared once the
            // transcode check is done or skipped.
            actionVm.isLoading.postValue(true)
            // api stays null when no session or session object is available, which skips the
            // server lookup and the transcode check.
            val api = QfileApplication.sessionModel.obtainSessionAsync()?.await()?.session?.let { QfileApi.createApi(it) }
            val currentServerID = ServerConnectionManager.getQfileMainServer()?.uniqueID
            val server = currentServerID?.let { id -> ServerConnectionManager.getServer(id) }
            var targetFileItem : FileItem? = null
            if (api != null) {
                try {
                    // The file is fetched again by its full path so fresh attributes are used; a
                    // non-Success result or a logged exception leaves targetFileItem null.
                    targetFileItem = api.list?.getFile(actionVm.files.first().run { (parentPath?.toMutableList() ?: mutableListOf()).apply { add(path) }.toPathString() })?.let {
                        if (it is CgiResult.Success) it.data else null
                    }
                } catch (ex: CancellationException) {
                    // Cancellation is rethrown so the coroutine still stops instead of being
                    // treated as a failed lookup.
                    throw ex
                } catch (ex: Exception) {
                    DebugLog.log(ex)
                }
            }
            // The H.265 flag prefers the server item's video attrs, then the local item's, and is
            // false when neither is Attrs.Video.
            val isH265 = run {
                val attrs = targetFileItem?.attr
                if (attrs is Attrs.Video) {
                    attrs.isH265
                }
                else{
                    val attrsFallback = actionVm.files.first().attr
                    if (attrsFallback is Attrs.Video) {
                        attrsFallback.isH265
                    } else false
                }
            }
            // The check runs only with both api and server; otherwise loading is cleared and the
            // result is null.
            val testResult: Triple<Boolean, *, Boolean>? = if (api != null && server != null) MediaUtil.checkTranscodeAvailable(api = api, server = server, isH265Video = isH265) else run {actionVm.isLoading.postValue(false);null}
            if (testResult != null) {
                actionVm.isLoading.postValue(false)
            }
            // A null result counts as passing, e.g. with no session errorCode is true and the flow
            // continues to the resolution dialog; a false first value shows the error dialog and
            // ends the action.
            val errorCode = testResult?.first ?: true
            // The third value of the result chooses the firmware variant of the error dialog.
            val isNASFW430Plus = testResult?.third ?: false
            if (errorCode.not()){
                showTranscodeErrorDialog(isQts52 = isNASFW430Plus, isH265 = isH265); return

            }
            // Offered resolutions come from the file and the login server's firmware version; with
            // no login server the bits 2, 4, 8, 16 and 32 are combined by addBits instead.
            val generateTranscodeResolutionBit = (ServerConnectionManager.getLoginServer()?.let { loginServer ->
                val returnBit = (targetFileItem ?: actionVm.files.first()).let { file -> VideoResolution.generateTranscodeResolutionBit(file, loginServer.fWversion) }
                returnBit
            }) ?: 0L.addBits(2L, 4L, 8L, 16L, 32L)

            // The resolution dialog receives only the bitmap; the chosen resolution is handled
            // there.
            findDialogHost()?.navigateTo(
                VideoDestinations.showChooseTranscodeResolutionDialog(
                    args = ChooseTranscodeResolutionDialog.ChooseTranscodeResolutionDialogArgs(videoResolutionBitmap = generateTranscodeResolutionBit)
                )
            )
        }
        16L -> { // download
            // The Download task is stored, then the permission fragment checks storage access and
            // the download folder before anything transfers.
            actionVm.actionTask = Download(actionVm.files)
            // Both messages are built from string resources with the app name as argument: one for
            // the request, one for the hint after the user declined for good.
            val permissionArgs = StoragePermissionHandlerFragmentArgs(
                isCheckDownloadFolder = true,
                requestReason = QBU_AndroidResourceString.create(R.string.request_storage_permission_for_transfer, R.string.app_name),
                neverAskRedirectHint = QBU_AndroidResourceString.create(R.string.request_storage_permission_for_transfer_after_reject, R.string.app_name)
            )
            val permissionFragment = StoragePermissionHandlerFragment::class.createInstance().apply {
                arguments = Bundle().apply {
                    putParcelable(StoragePermissionHandlerFragmentArgs::class.java.name, permissionArgs)
                }
            }
            // Shown as a child of this dialog, so its lifetime is tied to the sheet.
            permissionFragment.show(childFragmentManager, null)
        }
        4294967296L -> { // recover
            // Recover is stored and the recover select dialog completes it.
            actionVm.actionTask = Recover(actionVm.files)
            findDialogHost()?.navigateTo(FileActionDestinations.showRecoverSelectDialog())
        }
        524288L -> { // add to favorites
            actionVm.actionTask = AddMyFavorite(actionVm.files)
            // The sheet is dismissed before the favourite task is published.
            dismiss()
            actionVm.publishTask()
        }
        1048576L -> { // remove from favorites
            actionVm.actionTask = RemoveMyFavorite(actionVm.files)
            dismiss()
            actionVm.publishTask()
        }
        536870912L -> { // delete transcoded files
            // Runs the same session, file lookup and transcode check as transcode and download, so
            // both branches must change together.
            actionVm.isLoading.postValue(true)
            val api = QfileApplication.sessionModel.obtainSessionAsync()?.await()?.session?.let { QfileApi.createApi(it) }
            val currentServerID = ServerConnectionManager.getQfileMainServer()?.uniqueID
            val server = currentServerID?.let { id -> ServerConnectionManager.getServer(id) }
            var targetFileItem : FileItem? = null
            if (api != null) {
                try {
                    targetFileItem = api.list?.getFile(actionVm.files.first().run { (parentPath?.toMutableList() ?: mutableListOf()).apply { add(path) }.toPathString() })?.let {
                        if (it is CgiResult.Success) it.data else null
                    }
                } catch (ex: CancellationException) {
                    throw ex
                } catch (ex: Exception) {
                    DebugLog.log(ex)
                }
            }
            val isH265 = run {
                val attrs = targetFileItem?.attr
                if (attrs is Attrs.Video) {
                    attrs.isH265
                }
                else{
                    val attrsFallback = actionVm.files.first().attr
                    if (attrsFallback is Attrs.Video) {
                        attrsFallback.isH265
                    } else false
                }
            }
            val testResult: Triple<Boolean, *, Boolean>? = if (api != null && server != null) MediaUtil.checkTranscodeAvailable(api = api, server = server, isH265Video = isH265) else run {actionVm.isLoading.postValue(false);null}
            if (testResult != null) {
                actionVm.isLoading.postValue(false)
            }
            val errorCode = testResult?.first ?: true
            val isNASFW430Plus = testResult?.third ?: false
            if (errorCode.not()){
                // When transcoding is unavailable the error dialog is shown and no delete task is
                // created.
                showTranscodeErrorDialog(isQts52 = isNASFW430Plus, isH265 = isH265); return

            }
            // Only after the check passes is DeleteTranscode published and the sheet closed.
            actionVm.actionTask = DeleteTranscode(actionVm.files)
            actionVm.publishTask()
            dismiss()
        }
        64L -> { // stream to
            // Only video, audio and image files can be streamed; other types are dropped.
            val mediaFileList = actionVm.files.filter { item ->
                item.type is Type.File.Video || item.type is Type.File.Audio || item.type is Type.File.Image
            }
            if (mediaFileList.isNotEmpty()) {
                // associateBy keeps one entry per type, so its key count is the number of distinct
                // media types, e.g. two videos and one image give 2 and open the type filter.
                val isMultipleType = mediaFileList.associateBy { it.type }.keys.size > 1
                actionVm.actionTask = StreamTo(mediaFiles = mediaFileList)
                if (isMultipleType) {
                    findDialogHost()?.navigateTo(
                        FileActionDestinations.showStreamToTypeFilterDialog()
                    )
                } else { //only 1 file type (video or audio or image)
                    findDialogHost()?.navigateTo(
                        FileActionDestinations.showFileActionSelectStreamToDeviceDialog()
                    )
                }
            } else { //not support file type
                // When nothing selected is a media file, a message dialog explains that only media
                // types are supported.
                MessageDialog.newInstance(
                    titleTextStringResId = R.string.streaming_to,
                    contentText = getString(R.string.only_support_media_type)
                ).show(childFragmentManager, null)
            }
        }
        137438953472L -> { // edit pair folder
            // The sheet closes first; if no pair folder info exists for editPairFolderLocalPath
            // nothing else happens.
            this.dismiss()
            QsyncStatusShared.getInstance().getPairFolderInfo(actionVm.editPairFolderLocalPath)?.let {
                // The pair folder's server ID, local path, remote path and NAS real path prefill
                // the PairFolderAddFragment bundle.
                val bundle = SimplifyUtils.Fragments.newInstance(
                    PairFolderAddFragment::class.java,
                    PairFolderAddFragment.BundleDataExt().apply {
                        serverUniqueId = it.serverUniqueId
                        selectLocalDir = it.localPath
                        selectRemoteDir = it.remotePath
                        selectNASRealPath = it.nasRealPath
                    })
                // The fragment goes into the main container through the manage fragment host, with
                // true passed as the last argument.
                SimplifyUtils.Fragments.addFragmentToMainContainer(findManageFragmentHost(), bundle, true)
            }
        }
        512L -> { // file details
            // Details are shown for the first selected file only.
            findDialogHost()?.navigateTo(
                FileActionDestinations.showFileDetailDialog(
                    args = FileDetailFullScreenDialog.FileDetailDialog.FileDetailDialogArgs(
                        file = actionVm.files.first()
                    )
                )
            )
        }
        274877906944L -> { // sort files
            // The sheet is dismissed before the sort condition sheet is opened.
            this.dismiss()
            findDialogHost()?.navigateTo(
                FileActionDestinations.selectSortConditionBottomSheetDialog()
            )
        }
        else -> {
            // Any other code shows a short toast naming the action through
            // FileAction.getActionString; an exception while building or showing it is only
            // logged.
            try {
                Toast.makeText(
                    context,
                    "To do, implement action: ${getString(FileAction.getActionString(action))}",
                    Toast.LENGTH_SHORT
                ).show()
            } catch (e: Exception) {
                DebugLog.log(e)
            }
        }
    }
}
