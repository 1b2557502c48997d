package com.zendavel.qfile.qsyncpro.transferstatus;

import android.content.Context;
import android.content.SharedPreferences;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.controller.NasDaemonTaskState;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SmartDeleteManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_sync_log;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import org.apache.commons.io.FilenameUtils;

public class SyncFileManager {
    private Context mContext = null;
    private boolean mIsRemoteFolderSyncFolderMiss = false;

    /**
     * When the remote folder-sync folder is marked missing, the listener gets SUBMIT_OK at once on
     * the caller's thread and no task is queued. The listener must not be null on that path.
     */
    public synchronized FolderSyncManager.SubmitTaskResult requestDeleteFolderSyncFileAtLocal(final QCL_Server server, final QsyncItem qsyncItem, final long logId, final TransferTaskParam.TransferTaskListener transferTaskListener){
        FolderSyncManager.SubmitTaskResult submitTaskResult = FolderSyncManager.SubmitTaskResult.SUBMIT_NONE;
        if(mIsRemoteFolderSyncFolderMiss){
            transferTaskListener.onTaskComplete(qsyncItem, logId, FolderSyncManager.SubmitTaskResult.SUBMIT_OK);
            submitTaskResult = FolderSyncManager.SubmitTaskResult.SUBMIT_OK;
        }else{
            // A local delete goes on the download queue, while NAS-side deletes go on the upload
            // queue.
            TransferTaskParam delLocalFileParam = new TransferTaskParam("deleteFolderSyncFileAtLocal", TransferStatusDefineValue.ActionTodo.DELETE_AT_LOCAL, server, qsyncItem, qsyncItem.getTargetPath(), logId, transferTaskListener);
            submitTaskResult = TransferManager.getInstance().addTransferItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, delLocalFileParam);
        }
        return submitTaskResult;
    }

    /**
     * Status 1 is the only result this method treats as success, and only then is local file info
     * removed. Network or session failure gives -1. A refused or unverifiable delete gives 7. A
     * missing record for a smart-delete item gives 5. When NAS reports no file, the status is
     * whatever a new NasDaemonTaskState holds.
     */
    protected final NasDaemonTaskState deleteFolderSyncFile(QCL_Server server, final QsyncItem deleteQsyncItem, final TransferTaskParam.SyncType syncType, final EnumUtil.SyncMethod syncMethod, boolean isApplySmartDelete, boolean isSmartDeleteItem){
        NasDaemonTaskState result = new NasDaemonTaskState();
        SyncProcessHelper helper = SyncProcessHelper.getInstance(mContext);
        int[] fileStatus = new int[1];
        // Runs before any network access. When it handles the item, it returns status 7 and
        // nothing is deleted on the NAS or removed locally.
        if(DeleteSmartDeleteLogByFileWasGone(server, deleteQsyncItem, isApplySmartDelete, result)){
            return result;
        }
        if(SyncUtils.isApplyRemoteSyncMethod(syncMethod)) {
            if (isNetworkNotAvailable()) {
                result.setStatus(-1);
                return result;
            }
            QBW_CommandResultController moveGetsessionResult = new QBW_CommandResultController();
            QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, true, moveGetsessionResult, "");
            // A missing session or empty sid fails with -1 before any local record is changed.
            if (session == null || session.getSid().isEmpty()) {
                DebugLog.log("@deleteFolderSyncFile, get session fail, errorCode:" + moveGetsessionResult.getErrorCode());
                result.setStatus(-1);
                return result;
            }
            // Clears the session error code so it is not mistaken for a result of getNasFileInfo.
            moveGetsessionResult.reset();
            helper.getNasFileInfo(deleteQsyncItem, session, fileStatus, moveGetsessionResult);
            String folderPath = SyncUtils.formatDir(deleteQsyncItem.getTargetPath());
            String fileNameString = deleteQsyncItem.getName();

            // For a folder, the NAS call gets the parent directory plus the folder's own name. For
            // a file, it gets the formatted target directory plus the file name.
            String folderPathWithoutName = folderPath;
            boolean isTaregtFolder = false;
            boolean isDeletePath = false;
            if (CommonResourceQsync.isFolderType(deleteQsyncItem.getType())) {
                isTaregtFolder = true;
                // The root of a shared folder is never deleted on the NAS. Only its local file
                // info is dropped and status 7 returned.
                if(SyncUtils.isAtRootSharedFolder(deleteQsyncItem.getTargetPath())){
                    DebugLog.log("Task want to delete root of share folder, forbid it");
                    helper.removeAllFileInfoByLocal(deleteQsyncItem, server, false);
                    result.setStatus(7);
                    return result;
                }
                folderPathWithoutName = SyncUtils.getParentFolderDir(folderPath);
                folderPath = SyncUtils.getParentFolderName(folderPath);

                isDeletePath = true;
            } else {
                folderPath = fileNameString;
            }
            ArrayList<String> list = new ArrayList<>();
            list.add(folderPath);

            // a smart delete item that still exists on the NAS keeps its own size and time for the check
            QsyncItem qfileItem = deleteQsyncItem;
            // fileStatus 2: the file exists on the NAS
            if(!(isSmartDeleteItem && fileStatus[0] == 2)){
                // In folder sync and offline browse, size and time come from the synced view
                // record, then from the offline record. With neither, nothing is deleted and the
                // status is 5 for a smart-delete item, else 7. Other sync types keep no record, so
                // a successful delete removes no synced view entry.
                if ((syncType == TransferTaskParam.SyncType.FOLDER_SYNC) || (syncType == TransferTaskParam.SyncType.OFFLINE_BROWSE)) {
                    qfileItem = SyncProcessHelper.getInstance(mContext).getSyncedViewInfo(deleteQsyncItem.getTargetPath(), deleteQsyncItem.getName(), session.getServer());
                    if (qfileItem == null) {
                        qfileItem = SyncProcessHelper.getInstance(mContext).getOfflineFileInfo(server.getNASUid(), server.getNasUserId(), deleteQsyncItem.getTargetPath(), deleteQsyncItem.getName());
                        if (qfileItem == null) {
                            if(isSmartDeleteItem){
                                result.setStatus(5);
                            }
                            else{
                                result.setStatus(7);
                            }
                            return result;
                        }
                    }
                } else {
                    qfileItem = null;
                }
            }

            if (fileStatus[0] == 2) {
                if ((syncType == TransferTaskParam.SyncType.FOLDER_SYNC) || (syncType == TransferTaskParam.SyncType.OFFLINE_BROWSE)) {
                    boolean hasSize = SyncUtils.isStringNotEmpty(qfileItem.getSize());
                    boolean hasDate = SyncUtils.isStringNotEmpty(qfileItem.getTime());
                    // A missing size or time returns 7 without deleting, so deleteAfterCheck
                    // always has values to compare against the NAS copy.
                    if (hasSize && hasDate) {
                        result = CgiController.deleteAfterCheck(mContext, session, isTaregtFolder, folderPathWithoutName, folderPath, Long.parseLong(qfileItem.getSize()), Long.parseLong(qfileItem.getTime()));
                        DebugLog.log("[SYNC] - deleteAfterCheck, path:" + folderPathWithoutName + folderPath + ", result:" + result.getStatus());
                    } else {
                        result.setStatus(7);
                        return result;
                    }
                } else if(syncType == TransferTaskParam.SyncType.STOP_SYNC){
                    // Stop-sync deletes pass the folder flag and zero size and time regardless of
                    // the item's type.
                    result = CgiController.deleteAfterCheck(mContext, session, true, folderPathWithoutName, folderPath, 0L, 0L);
                }else{
                    // Other sync types delete the single entry in list without any size or time
                    // check.
                    result = CgiController.multiDelete(mContext, session, folderPathWithoutName, list, 1L, null);
                }
                DebugLog.log("[SYNC] - Path delete, result:" + result.getStatus() + ", folderPath:" + folderPathWithoutName + ", fileName:" + folderPath);
                if(result.getStatus() == 1) {
                    if (qfileItem != null) {
                        SyncProcessHelper.getInstance(mContext).removeSyncedViewInfo(qfileItem.getTargetPath(), qfileItem.getName(), server);
                    }
                }else if(isRedownloadLoggedAfterDeleteFailure(result.getStatus())){
                    String filePath = SyncUtils.formatPath(isDeletePath, folderPathWithoutName, folderPath);
                    String localFolderPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(deleteQsyncItem.getServerUniqueId(), filePath);
                    qbox_get_sync_log.Data data = new qbox_get_sync_log.Data(isDeletePath, 4, "", filePath, localFolderPath, TransferTaskParam.SyncType.FOLDER_SYNC);
                    data.setRemoteLogId();
                    FolderSyncManager.getInstance(mContext).insertEventLogToDb("deleteFolderSyncFile3", data, deleteQsyncItem.getServerUniqueId());
                }else{
                    DebugLog.log("[SYNC] - deleteFolderSyncFile, skip re-download log, status:" + result.getStatus() + ", path:" + folderPathWithoutName + folderPath);
                }
            } else {
                DebugLog.log(String.format("[SYNC] - Path delete, Remote file not exist"));
            }
        }else{
            // Without a remote sync method the NAS is never touched. Marking status 1 makes the
            // shared step below remove the local file info.
            result.setStatus(1);
            fileStatus[0] = 2;
        }
        if(result.getStatus() == 1) {
            helper.removeFileInfoByLocal(deleteQsyncItem, server, false);
        }
        // Checked after the local removal above, so fileStatus 5 only changes the reported status
        // to 7.
        if(fileStatus[0] == 5){
            result.setStatus(7);
        }
        return result;
    }

    /**
     * Applies only when the global smart-delete preference is on, the caller is not applying smart
     * delete, and the remote path is a folder-sync remote folder. It then drops the smart-delete
     * record, clears the offline "deleted" mark and refreshes detection for the path. Status 7 and
     * true tell deleteFolderSyncFile to stop.
     */
    private boolean DeleteSmartDeleteLogByFileWasGone(QCL_Server server, QsyncItem deleteQsyncItem, boolean isApplySmartDelete, NasDaemonTaskState result) {
        QCL_Server checkedServer = server;
        SharedPreferences sp = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
        boolean isSmartDelete = sp.getBoolean("pref_global_setting_smart_delete", false);
        boolean isRemoteFolderSync = FolderSyncPairManager.getInstance(mContext).isFolderSyncRemoteFolder(deleteQsyncItem.getServerUniqueId(), deleteQsyncItem.getRemotePath());
        if(isSmartDelete && !isApplySmartDelete && isRemoteFolderSync){
            String folderSyncId = deleteQsyncItem.getServerUniqueId();
            SmartDeleteManager.getInstance().deleteSmartDelete("DeleteSmartDeleteLogByFileWasGone", deleteQsyncItem.isFolderType(), folderSyncId, deleteQsyncItem.getRemotePath());
            result.setStatus(7);
            //clear the deleted mark of the offline file info
            OfflineFileInfoDatabaseManager.getInstance().unMarkAsDeleted(folderSyncId, checkedServer.getNASUid(), checkedServer.getNasUserId(), deleteQsyncItem.getTargetPath(), deleteQsyncItem.getName());
            updateDetectFileForFilterItem(folderSyncId, deleteQsyncItem.getRemotePath(), 4000l);
            return true;
        }
        return false;
    }

    /**
     * A directory keeps an empty file name and a formatted directory path. A file is split, e.g.
     * "/sdcard/A/b.txt" gives name "b.txt" and parent "/sdcard/A/", and remoteTargetPath becomes
     * formatDir(desPath) + "b.txt".
     */
    public FolderSyncManager.SubmitTaskResult requestUploadFolderSyncFile(final String serverUniqueID,final boolean isDir, final String desPath, final String fileWithFullPath,final String parentNasPath, final int action, TransferTaskParam.SyncType syncType, long logId, TransferTaskParam.TransferTaskListener transferTaskListener) {

        QCL_File file;
        String filename;
        String parentDirectory;
        if (isDir) {
            filename = "";
            parentDirectory = SyncUtils.formatDir(fileWithFullPath);
        } else {
            filename = FilenameUtils.getName(fileWithFullPath);
            parentDirectory = FilenameUtils.getFullPath(fileWithFullPath);
        }

        String fileFullyQualifiedName = parentDirectory + filename;

        String remoteTargetPath = SyncUtils.formatDir(desPath) + filename;

        file = new QCL_File(mContext, fileFullyQualifiedName);

        // The local file is checked first, so a vanished file is reported without any server
        // lookup or database write.
        if(!file.exists()){
            return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_FILE_NOT_EXIST_LOCAL;
        }

        QBW_ServerController serverController = new QBW_ServerController(mContext);
        QCL_Server serverInfo = serverController.getMonitorServer(serverUniqueID,syncType.ordinal());
        if( serverInfo == null ){
            DebugLog.log("Error @uploadSyncFile, server is null");
            return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
        }
        serverInfo.setSameNasConfirmSuccess(true);
        QsyncItem item = SyncUtils.genBasicQsyncItem(true, serverInfo, mContext, null, isDir, remoteTargetPath, fileFullyQualifiedName, parentNasPath);
        String downloadDestPath = item.getDownloadDestPath();
        String nasPath = item.getTargetPath();

        // Each empty identifier or path drops the log instead of queueing a task.
        if(serverUniqueID !=null && !serverUniqueID.isEmpty()) {
            if(downloadDestPath !=null && !downloadDestPath.isEmpty()) {
                if (nasPath!=null && !nasPath.isEmpty()) {
                        item.setInsertTime(QCL_HelperUtil.getUTCDateTimeNow());
                        item.setCompleteTime("");
                        item.setSize(Long.toString(file.length()));
                        item.setLocalLastModifyTime(String.valueOf(file.lastModified()));
                        item.setActionTodo(String.valueOf(TransferStatusDefineValue.ActionTodo.UPLOAD));
                        SyncProcessHelper syncProcessHelper = SyncProcessHelper.getInstance(mContext);
                        // The item is written to the database and the synced view before it is
                        // queued, so both records exist even if addTransferItem rejects it.
                        syncProcessHelper.insertQsyncItemIntoDb(mContext, serverInfo, item, syncType, TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD);
                        syncProcessHelper.insertQsyncItemToSyncedView(mContext, serverInfo, item, syncType);
                        DebugLog.log("[SYNCED]On file changed ready to upload: target:" + item.getTargetPath() + ", fileName:" + item.getName());
                        item.setTransferStatus(1);
                        FolderSyncManager.SubmitTaskResult submitResult = FolderSyncManager.SubmitTaskResult.SUBMIT_NONE;
                        // action 12: create the directory instead of uploading
                        if(action == 12){
                            return TransferManager.getInstance().addTransferItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD, new TransferTaskParam("uploadFolderSyncFile", TransferStatusDefineValue.ActionTodo.MKDIR, serverInfo, item, item.getTargetPath(), syncType, logId, transferTaskListener));
                        }else {
                            return TransferManager.getInstance().addTransferItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD, new TransferTaskParam("uploadFolderSyncFile", TransferStatusDefineValue.ActionTodo.UPLOAD, serverInfo, item, item.getTargetPath(), syncType, logId, transferTaskListener));
                        }
                }else{
                    DebugLog.log("Error @uploadSyncFile, nasPath is null");
                    return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
                }
            }else{
                DebugLog.log("Error @uploadSyncFile, downloadDestPath is null");
                return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
            }
        }else{
            DebugLog.log("Error @uploadSyncFile, server uniqueID is null");
            return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
        }
    }

    /**
     * Passes null sizes, which the full overload stores as "0".
     */
    @Deprecated
    public FolderSyncManager.SubmitTaskResult requestDownloadFolderSyncFile(String folderSyncId, boolean isFolder, final String remotePath, final String targetPath, final String displayPath, final TransferStatusDefineValue.ActionTodo action, TransferTaskParam.SyncType syncType, long logId, boolean isSmartDeleteRestore, TransferTaskParam.TransferTaskListener transferTaskListener) {
        return requestDownloadFolderSyncFile(folderSyncId, isFolder, remotePath, targetPath, displayPath, null, null, action, syncType, logId, isSmartDeleteRestore, transferTaskListener);
    }
    /**
     * Null sizes are stored as "0".
     */
    public FolderSyncManager.SubmitTaskResult requestDownloadFolderSyncFile(String folderSyncId, boolean isFolder, final String remotePath, final String targetPath, final String displayPath, final String fileSize, final String displayFileSize, final TransferStatusDefineValue.ActionTodo action, TransferTaskParam.SyncType syncType, long logId, boolean isSmartDeleteRestore, TransferTaskParam.TransferTaskListener transferTaskListener) {
        QBW_ServerController serverController = new QBW_ServerController(mContext);
        QCL_Server serverInfo = serverController.getMonitorServer(folderSyncId, syncType.ordinal());
        QsyncItem item = genBasicQsyncItemWithMonitor(true, serverInfo, null, isFolder, remotePath, targetPath, displayPath);
        item.setSize(fileSize != null ? fileSize : "0");
        item.setDisplaySize(displayFileSize != null ? displayFileSize : "0");

        item.setServerUniqueId(folderSyncId);
        item.setTransferStatus(4);
        SyncProcessHelper syncProcessHelper = SyncProcessHelper.getInstance(mContext);
        syncProcessHelper.insertQsyncItemIntoDb(mContext, serverInfo, item, syncType, TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD);
        syncProcessHelper.insertQsyncItemToSyncedView(mContext, serverInfo, item, syncType);
        TransferTaskParam param = new TransferTaskParam("requestDownloadFolderSyncFile", action, serverInfo, item, item.getTargetPath(), syncType, logId, transferTaskListener);
        param.setSmartDeleteRestoreItem(isSmartDeleteRestore);
        FolderSyncManager.SubmitTaskResult submitResult = TransferManager.getInstance().addTransferItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, param);
        // The offline table is updated whatever addTransferItem returned.
        SyncProcessHelper.getInstance(mContext).updateOfflineTableTransferStatus(mContext, serverInfo, item);
        return submitResult;
    }

    /**
     * Unlike a download, the item is not added to the synced view and has no display size.
     */
    public FolderSyncManager.SubmitTaskResult requestMKDirFolderSyncFile(String folderSyncId, boolean isFolder, final String remotePath, final String targetPath, final String displayPath, final String fileSize, final TransferStatusDefineValue.ActionTodo action, TransferTaskParam.SyncType syncType, long logId, boolean isSmartDeleteRestore, TransferTaskParam.TransferTaskListener transferTaskListener) {
        QBW_ServerController serverController = new QBW_ServerController(mContext);
        QCL_Server serverInfo = serverController.getMonitorServer(folderSyncId, syncType.ordinal());
        QsyncItem item = genBasicQsyncItemWithMonitor(true, serverInfo, null, isFolder, remotePath, targetPath, displayPath);
        item.setSize(fileSize != null ? fileSize : "0");
        item.setServerUniqueId(folderSyncId);
        item.setTransferStatus(4);
        SyncProcessHelper syncProcessHelper = SyncProcessHelper.getInstance(mContext);
        syncProcessHelper.insertQsyncItemIntoDb(mContext, serverInfo, item, syncType, TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD);
        FolderSyncManager.SubmitTaskResult submitResult = FolderSyncManager.SubmitTaskResult.SUBMIT_NONE;
        TransferTaskParam param = new TransferTaskParam("requestMKDirFolderSyncFile", action, serverInfo, item, item.getTargetPath(), syncType, logId, transferTaskListener);
        param.setSmartDeleteRestoreItem(isSmartDeleteRestore);
        submitResult = TransferManager.getInstance().addTransferItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, param);
        SyncProcessHelper.getInstance(mContext).updateOfflineTableTransferStatus(mContext, serverInfo, item);
        return submitResult;
    }

    /**
     * With a null remoteTargetPath, the remote path is looked up from the folder-sync pair using
     * the local directory.
     */
    public FolderSyncManager.SubmitTaskResult requestDeleteFolderSyncFile(String serverUniqueID, final boolean isDir, final String remoteTargetPath, final String deletePathName,final String nasPath, TransferTaskParam.SyncType syncType, String size, String datetime, long logId, boolean isSmartDeleteItem, TransferTaskParam.TransferTaskListener transferTaskListener) {
        String filePath;
        String fileName;
        if (isDir) {
            fileName = "";
            filePath = SyncUtils.formatDir(deletePathName);
        } else {
            fileName = FilenameUtils.getName(deletePathName);
            filePath = FilenameUtils.getFullPath(deletePathName);
        }

        String remoteTargetPathAfterFormat;
        if(remoteTargetPath == null){
            String rootFolderName = filePath;
            String folderSyncId = serverUniqueID;
            remoteTargetPathAfterFormat = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(folderSyncId, rootFolderName);
        }else{
            remoteTargetPathAfterFormat = remoteTargetPath;
        }

        String deleteTargetPath = filePath + fileName;
        QsyncItem item = SyncUtils.genBasicQsyncItem(mContext, null, isDir, remoteTargetPathAfterFormat, deleteTargetPath, nasPath);
        item.setServerUniqueId(serverUniqueID);
        // Size and time are copied only when non-empty, so empty arguments keep the item's
        // generated values.
        if(SyncUtils.isStringNotEmpty(size)){
            item.setSize(size);
        }
        if(SyncUtils.isStringNotEmpty(datetime)){
            item.setTime(datetime);
        }
        if(isDir) {
            item.setType(CommonResourceQsync.FOLDER_TYPE);
            item.setName(fileName);
            DebugLog.log("SyncFileManager, message delete folder:" + deleteTargetPath);
        }else {
            item.setName(fileName);
            DebugLog.log("SyncFileManager, message delete file:" + deleteTargetPath);
        }

        QBW_ServerController serverController = new QBW_ServerController(mContext);
        if(serverUniqueID !=null && !serverUniqueID.isEmpty()) {
            QCL_Server serverInfo = serverController.getMonitorServer(serverUniqueID, syncType.ordinal());
            if (serverInfo != null) {
                StopMonitorFile(item, true);

                String localTargetPath = item.getTargetPath();
                TransferTaskParam param = new TransferTaskParam("deleteFolderSyncFile", TransferStatusDefineValue.ActionTodo.DELETE, serverInfo, item, localTargetPath, syncType, logId, transferTaskListener);
                param.setSmartDeleteItem(isSmartDeleteItem);
                // Deletes caused by stopping a sync are kept out of the transfer state list.
                if(syncType == TransferTaskParam.SyncType.STOP_SYNC){
                    param.setShowInTransferState(false);
                }
                // NAS-side deletes are queued as sync uploads.
                return TransferManager.getInstance().addTransferItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD, param);
            } else {
                DebugLog.log("Error @uploadSyncFile, server is null");
                return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
            }
        }else{
            DebugLog.log("Error @uploadSyncFile, server uniqueID is null");
            return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
        }
    }
}
