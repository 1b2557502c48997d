package com.zendavel.qfile.qsyncpro.transferstatus;
import android.content.Context;
import android.text.TextUtils;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.controller.NasDaemonTaskState;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_sync_log;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import org.apache.commons.io.FilenameUtils;

public class SyncFileManager {

    private Context mContext = null;

    /**
     * Splits both paths into parent dir (with trailing separator) and name, then queues a
     * MOVE_AT_LOCAL rename. For a file, "/a/b/f.txt" gives "/a/b/" and "f.txt".
     */
    public FolderSyncManager.SubmitTaskResult requestMoveFolderSyncFileAtLocal(QCL_Server server, boolean isFolder, String oldTargetPath, String newTargetPath, long remoteLogId, TransferTaskParam.SyncType syncType, TransferTaskParam.TransferTaskListener transferTaskListener) {
        String oldTargetFullPath;
        String newTargetFullPath;
        String oldTargetFileName;
        String newTargetFileName;
        if(isFolder) {
            oldTargetFullPath = FilenameUtils.getFullPathNoEndSeparator(oldTargetPath);
            newTargetFullPath = FilenameUtils.getFullPathNoEndSeparator(newTargetPath);
            // For folders the path must end with a separator. For "/a/b/c/",
            // getFullPathNoEndSeparator gives "/a/b/c", and the shuffle below ends with
            // oldTargetPath "/a/b/" and oldTargetFileName "c". Without the trailing separator,
            // every step lands one level higher.
            oldTargetFileName = FilenameUtils.getFullPath(oldTargetFullPath);
            newTargetFileName = FilenameUtils.getFullPath(newTargetFullPath);
            oldTargetPath = FilenameUtils.getName(oldTargetFullPath);
            newTargetFullPath = FilenameUtils.getName(newTargetFullPath);
            oldTargetFullPath = oldTargetFileName;
            oldTargetFileName = oldTargetPath;
            newTargetPath = newTargetFileName;
            newTargetFileName = newTargetFullPath;
            oldTargetPath = oldTargetFullPath;
        } else {
            oldTargetFullPath = FilenameUtils.getFullPath(oldTargetPath);
            newTargetFullPath = FilenameUtils.getFullPath(newTargetPath);
            oldTargetFileName = FilenameUtils.getName(oldTargetPath);
            newTargetFileName = FilenameUtils.getName(newTargetPath);
            newTargetPath = newTargetFullPath;
            oldTargetPath = oldTargetFullPath;
        }
        return requestRenameTask(server.getUniqueID(), isFolder, oldTargetPath, newTargetPath, oldTargetFileName, newTargetFileName, TransferStatusDefineValue.ActionTodo.MOVE_AT_LOCAL, remoteLogId, syncType, transferTaskListener);
    }

    /**
     * Applies a move to the local copy and then renames its records in the DB. Any exception keeps
     * the log for a later attempt.
     */
    protected FolderSyncManager.SubmitTaskResult moveTaskForLocal(final QsyncItem qsyncItem, final QCL_Server server, long remoteLogId, TransferTaskParam.SyncType syncType, EnumUtil.SyncMethod syncMethod) {
        boolean isFolder = qsyncItem.isFolderType();
        final String subLocalOldPath = SyncUtils.formatPath(isFolder, qsyncItem.getDownloadDestPath(), qsyncItem.getName());
        final String subLocalNewPath = qsyncItem.getNewLocalPath();
        String oldRemotePath = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(qsyncItem.getServerUniqueId(), subLocalOldPath);
        String oldFileFullPath;
        String oldFileName;
        String newFileFullPath;
        String newFileName;
        final QCL_File oldLocalFile = new QCL_File(mContext, subLocalOldPath);
        final QCL_File newLocalFile = new QCL_File(mContext, subLocalNewPath);

        // The type on disk wins over the item's recorded type when the paths are split below.
        if(oldLocalFile.exists()){
            boolean isDirectory = oldLocalFile.isDirectory();
            if (isDirectory != isFolder){
                isFolder = isDirectory;
                qsyncItem.setType(CommonResourceQsync.FOLDER_TYPE);
            }
        }

        if (isFolder){
            oldFileName = SyncUtils.getParentFolderName(subLocalOldPath);
            newFileName = SyncUtils.getParentFolderName(subLocalNewPath);
            oldFileFullPath = SyncUtils.getParentFolderDir(subLocalOldPath);
            newFileFullPath = SyncUtils.getParentFolderDir(subLocalNewPath);
        }else {
            oldFileName = FilenameUtils.getName(subLocalOldPath);
            newFileName = FilenameUtils.getName(subLocalNewPath);
            oldFileFullPath = FilenameUtils.getFullPath(subLocalOldPath);
            newFileFullPath = FilenameUtils.getFullPath(subLocalNewPath);
        }
        NasDaemonTaskState state = new NasDaemonTaskState();
        DeleteSmartDeleteLogByFileWasGone(server, qsyncItem, false, state);
        FolderSyncManager.SubmitTaskResult result;

        try {
            boolean toBeUpdated = true;
            if(SyncUtils.isApplyLocalSyncMethod(syncMethod)) {
                if (oldLocalFile.exists() && !subLocalOldPath.equals(subLocalNewPath)) {
                    boolean doLocalMove = false;
                    if (!isFolder){
                        // Equal length and modification time count as the same file. The old
                        // transfer record and the local source are removed instead of moving, and
                        // toBeUpdated stays true so the DB rename still runs.
                        if(newLocalFile.exists() && oldLocalFile.length() == newLocalFile.length() && oldLocalFile.lastModified() == newLocalFile.lastModified()) {
                            QsyncTransferDatabaseManager.getInstance().delete(server.getNASUid(), server.getNasUserId(),
                                    FilenameUtils.getFullPath(oldRemotePath), FilenameUtils.getName(oldRemotePath));
                            notTriggerEventDelete(subLocalOldPath, qsyncItem.isFolderType());
                            DebugLog.log("200716 - Delete source due to source file is equal to destination");
                        }else{
                            toBeUpdated = false;
                            doLocalMove = true;
                        }
                    }else {
                        doLocalMove = true;
                    }
                    if(doLocalMove){
                        notTriggerEventCreate(FilenameUtils.getFullPath(subLocalNewPath), isFolder);
                        toBeUpdated = notTriggerEventMove(subLocalOldPath, subLocalNewPath, isFolder);
                        DebugLog.log(String.format("move %s on local from: %s to %s", isFolder?"directory":"file", subLocalOldPath, subLocalNewPath));
                    }
                }else if(!oldLocalFile.exists()){
                    downloadTaskIfNewRemotePathExist("moveTaskForLocal", server, isFolder, subLocalNewPath, oldFileFullPath, oldFileName);
                    QsyncTransferDatabaseManager.getInstance().delete(server.getNASUid(), server.getNasUserId(), FilenameUtils.getFullPath(oldRemotePath), FilenameUtils.getName(oldRemotePath));
                    return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_TO_OTHER_TASK;
                }
            }
            // When the local sync method is not applied, toBeUpdated is still true, so only the DB
            // is renamed.
            result = toBeUpdated ? renameTaskUpdateDb(qsyncItem.getServerUniqueId(), isFolder, oldFileFullPath, newFileFullPath, oldFileName, newFileName, TransferStatusDefineValue.ActionTodo.valueOf(qsyncItem.getActionTodo()), remoteLogId, syncType, null) : FolderSyncManager.SubmitTaskResult.SUBMIT_OK;
            if(result == FolderSyncManager.SubmitTaskResult.SUBMIT_OK) {
                if(isFolder){
                    // For folders the parent of the old folder is rescanned; for files, the old
                    // file path itself.
                    mediaStoreRescan(new HashSet<>(Collections.singleton(oldFileFullPath)));
                }else {
                    mediaStoreRescan(new HashSet<>(Collections.singleton(subLocalOldPath)));
                }
                return FolderSyncManager.SubmitTaskResult.SUBMIT_OK;
            }
        }catch (Exception e){
            DebugLog.log(e);
            return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_KEEP_LOG;
        }
        // Reached when the DB update returned something other than SUBMIT_OK. The rescan still
        // runs and the result reported is the same as on success.
        if(isFolder){
            mediaStoreRescan(new HashSet<>(Collections.singleton(oldFileFullPath)));
        }else {
            mediaStoreRescan(new HashSet<>(Collections.singleton(subLocalOldPath)));
        }
        return FolderSyncManager.SubmitTaskResult.SUBMIT_OK;
    }

    /**
     * Queues download log entries for the new remote path when it exists on the NAS, then removes
     * the old NAS file info. rescue is passed through as the caller's tag.
     */
    private void downloadTaskIfNewRemotePathExist(String rescue, QCL_Server server, boolean isFolder, String localPathName, String oldRemoteFullPath, String oldFileName) {
        String newRemoteAppPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(server.getUniqueID(), localPathName);
        String newFolderPath = isFolder ? SyncUtils.getParentFolderDir(newRemoteAppPath) : FilenameUtils.getFullPath(newRemoteAppPath);
        String newFileName = isFolder ? SyncUtils.getParentFolderName(newRemoteAppPath) : FilenameUtils.getName(newRemoteAppPath);
        //check if file exist, otherwise, create download task
        QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, new QBW_CommandResultController());
        SyncProcessHelper helper = SyncProcessHelper.getInstance(mContext);
        int[] errStatus = new int[1];
        helper.getNasFileInfo(isFolder, newFolderPath, newFileName, server.getUniqueID(), session, errStatus, null);
        if (errStatus[0] == 2) {//build download task if file is found
            if (isFolder){
                ArrayList<String> remoteFileAndDirList = new ArrayList<>();
                String urlPath = SyncUtils.formatDirNoEndSeparator(newRemoteAppPath);
                // Every remote file and subfolder under the new path gets its own download log
                // entry, each mapped to its local path through the sync pair.
                getNASFolderItemRecursive(remoteFileAndDirList, session, urlPath, urlPath);
                for (String fileItem : remoteFileAndDirList){
                    String localAppPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(server.getUniqueID(), fileItem);
                    boolean isDirectory = SyncUtils.isDirectoryByPath(fileItem);
                    qbox_get_sync_log.Data newDownloadData = new qbox_get_sync_log.Data(isDirectory, 4, "", fileItem, localAppPath, TransferTaskParam.SyncType.FOLDER_SYNC);
                    newDownloadData.setRemoteLogId();
                    FolderSyncManager.getInstance(mContext).insertEventLogToDb(rescue, newDownloadData, server.getUniqueID());
                }
            }else{
                qbox_get_sync_log.Data newDownloadData = new qbox_get_sync_log.Data(isFolder, 4, "", newRemoteAppPath, localPathName, TransferTaskParam.SyncType.FOLDER_SYNC);
                newDownloadData.setRemoteLogId();
                FolderSyncManager.getInstance(mContext).insertEventLogToDb(rescue, newDownloadData, server.getUniqueID());
            }
            // The download entries are already queued at this point; only the cleanup of the old
            // info is skipped.
            if(null == oldRemoteFullPath || oldRemoteFullPath.isEmpty()){
                DebugLog.log("oldDir is null or empty");
                return;
            }
            // For a folder, the old dir and name are merged into one path with an empty name, so
            // the old item describes the folder itself.
            if(isFolder){
                String oldRemoteFullDir = SyncUtils.formatPath(oldRemoteFullPath, oldFileName);
                oldFileName = "";
                oldRemoteFullPath = oldRemoteFullDir;
            }
            //delete old nasFile info
            QsyncItem oldQsyncItem = new QsyncItem();
            oldQsyncItem.setDownloadDestPath(oldRemoteFullPath);
            oldQsyncItem.setName(oldFileName);
            oldQsyncItem.setType(isFolder ? CommonResourceQsync.FOLDER_TYPE : "");
            // Old NAS file info is removed only when nothing remains at the old local path.
            if(!new QCL_File(mContext, SyncUtils.formatPath(true, oldQsyncItem.getDownloadDestPath(), oldQsyncItem.getName())).exists()) {
                helper.removeFileInfoByLocal(oldQsyncItem, server, true);
            }
        }
    }

    /**
     * Queues upload log entries for the new local path when it exists. It then replaces the info
     * for the old remote path with a synced record and a delete log.
     */
    private void uploadTaskIfNewLocalPathExist(String rescue, QCL_Session session, QCL_Server server, boolean isFolder, String localPathName, String oldRemoteFullPath, String oldFileName, String oldLocalFullPath) {
        String newRemoteAppPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(server.getUniqueID(), localPathName);
        QCL_File newLocalFile = new QCL_File(mContext, localPathName);
        if(newLocalFile.exists()) {//build upload task if file is found
            if(isFolder){
                ArrayList<String> localFileAndDirList = new ArrayList<>();
                // The folder itself is queued first, followed by everything found under it.
                localFileAndDirList.add(localPathName);
                getLocalFolderItemRecursive(localFileAndDirList, newLocalFile);
                for(String filePath : localFileAndDirList){
                    String remotePath = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(server.getUniqueID(), filePath);
                    boolean isDirectory = SyncUtils.isDirectoryByPath(remotePath);
                    qbox_get_sync_log.Data newUploadData = new qbox_get_sync_log.Data(isDirectory, 14, "", remotePath, filePath, TransferTaskParam.SyncType.FOLDER_SYNC);
                    FolderSyncManager.getInstance(mContext).insertEventLogToDb(rescue, newUploadData, server.getUniqueID());
                }
            }else{
                qbox_get_sync_log.Data newUploadData = new qbox_get_sync_log.Data(isFolder, 14, "", newRemoteAppPath, localPathName, TransferTaskParam.SyncType.FOLDER_SYNC);
                FolderSyncManager.getInstance(mContext).insertEventLogToDb(rescue, newUploadData, server.getUniqueID());
            }
            if(null == oldRemoteFullPath || oldRemoteFullPath.isEmpty()){
                DebugLog.log("oldDir is null or empty");
                return;
            }
            if(isFolder){
                String oldRemoteFullDir = SyncUtils.formatPath(oldRemoteFullPath, oldFileName);
                oldFileName = "";
                oldRemoteFullPath = oldRemoteFullDir;
            }
            QsyncItem item = new QsyncItem();
            item.setDownloadDestPath(oldLocalFullPath);
            item.setTargetPath(oldRemoteFullPath);
            item.setName(oldFileName);
            item.setType(isFolder ? CommonResourceQsync.FOLDER_TYPE : "");
            //delete old nasFile info
            if (!new QCL_File(mContext, item.getLocalPath()).exists()) {
                SyncProcessHelper helper = SyncProcessHelper.getInstance(mContext);
                helper.removeFileInfoByLocal(item, server, true);
                int[] errStatus10m = new int[1];
                QsyncItem itemInfo = helper.getNasFileInfo(isFolder, oldRemoteFullPath, oldFileName, server.getUniqueID(), session, errStatus10m, null);
                // When the NAS lookup returns nothing, size and time fall back to "0".
                String oldSize = (null != itemInfo)? itemInfo.getSize() : "0";
                String oldTime = (null != itemInfo)? itemInfo.getTime() : "0";
                // The item is recorded as synced and a delete log is generated only when the old
                // remote path is still found. This lets it be removed on the NAS.
                if(errStatus10m[0] == 2) {
                    item.setTime(oldTime);
                    item.setSize(oldSize);
                    //insert new nasFile info
                    helper.insertQsyncItemIntoDb(mContext, server, item, TransferTaskParam.SyncType.FOLDER_SYNC, TransferStatusDefineValue.TypeCode.TYPE_SYNC);
                    helper.insertQsyncItemToSyncedView(mContext, server, item, TransferTaskParam.SyncType.FOLDER_SYNC);
                    qbox_get_sync_log.Data wdata = new qbox_get_sync_log.Data(isFolder, 10, oldSize, oldTime, "", item.getRemotePath(), item.getLocalPath(), "", TransferTaskParam.SyncType.FOLDER_SYNC );
                    wdata.setServerInfo(server.getUniqueID(), server.getNASUid(), server.getNasUserId());
                    genDeleteQsyncLog("uploadIfNewLocalPathExist2", isFolder, item.getRemotePath(), item.getLocalPath(), server, wdata);
                }
            }
        }
    }

    /**
     * Moves an item on the NAS and locally, then renames its DB records. Any exception drops the
     * log.
     */
    public FolderSyncManager.SubmitTaskResult moveFolderSyncFile(final QsyncItem qsyncItem, final QCL_Server server, long remoteLogId, final TransferTaskParam.SyncType syncType,
                                                                 EnumUtil.SyncMethod syncMethod, NasDaemonTaskState[] cgiState){
        String oldTargetPath;
        String oldTargetFileName;
        String newTargetPath;
        String newTargetFileName;
        String oldFileFullPath;
        String newFileFullPath;
        try {
            boolean isFolder = qsyncItem.isFolderType();
            final String subLocalOldPath = SyncUtils.formatPath(isFolder, qsyncItem.getDownloadDestPath(), qsyncItem.getName());
            final String subLocalNewPath = qsyncItem.getNewLocalPath();
            final String remoteOldPath = SyncUtils.formatPath(isFolder, qsyncItem.getTargetPath(), qsyncItem.getName());
            final String remoteNewPath = qsyncItem.getNewRemotePath();
            if(isFolder) {
                oldTargetPath = SyncUtils.getParentFolderDir(remoteOldPath);
                oldTargetFileName = SyncUtils.getParentFolderName(remoteOldPath);
                newTargetPath = SyncUtils.getParentFolderDir(remoteNewPath);
                newTargetFileName = SyncUtils.getParentFolderName(remoteNewPath);
                oldFileFullPath = SyncUtils.getParentFolderDir(subLocalOldPath);
                newFileFullPath = SyncUtils.getParentFolderDir(qsyncItem.getNewLocalPath());
            } else {
                oldTargetPath = FilenameUtils.getFullPath(remoteOldPath);
                oldTargetFileName = FilenameUtils.getName(remoteOldPath);
                newTargetPath = FilenameUtils.getFullPath(remoteNewPath);
                newTargetFileName = FilenameUtils.getName(remoteNewPath);
                oldFileFullPath = FilenameUtils.getFullPath(subLocalOldPath);
                newFileFullPath = FilenameUtils.getFullPath(qsyncItem.getNewLocalPath());
            }

            if (SyncUtils.isApplyRemoteSyncMethod(syncMethod)) {
                // No network, or no session with a sid, keeps the log instead of dropping it.
                if (isNetworkNotAvailable()) {
                    return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_KEEP_LOG;
                }
                QBW_CommandResultController controller = new QBW_CommandResultController();
                QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, true, controller, "");
                if (null == session || session.getSid().isEmpty()) {
                    DebugLog.log("get session fail, errorCode:" + controller.getErrorCode());
                    return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_KEEP_LOG;
                }

                QsyncItem item;
                if (isFolder){
                    item = QsyncItem.newQsyncItem(isFolder, SyncUtils.getParentFolderDir(subLocalOldPath), SyncUtils.getParentFolderDir(remoteNewPath));
                }else {
                    item = QsyncItem.newQsyncItem(isFolder, SyncUtils.getDirFromPath(subLocalOldPath), SyncUtils.getDirFromPath(remoteNewPath));
                }

                int isFileOnNas = SyncProcessHelper.getInstance(mContext).isFileOnNas(item, session);

                QCL_File oldFile = new QCL_File(mContext, subLocalOldPath);
                QCL_File newFile = new QCL_File(mContext, subLocalNewPath);

                // A result of 0 creates the new parent folder on the NAS before the move, so the
                // move has a destination.
                if(isFileOnNas == 0) {
                    CgiController.addFolder(session, SyncUtils.getParentFolderDir(newTargetPath), SyncUtils.getParentFolderName(newTargetPath),null);
                }

                // The local move is done before the remote one and is not undone if the remote
                // move fails.
                if(oldFile.exists()){
                    notTriggerEventMove(subLocalOldPath, subLocalNewPath, oldFile.isDirectory());
                }

                // An empty size or time counts as 0. A non-numeric value throws here, and the
                // catch turns it into SUBMIT_ERR_DROP_LOG.
                long oldSize = TextUtils.isEmpty(qsyncItem.getSize()) ? 0 : Long.valueOf(qsyncItem.getSize());
                long oldTime = TextUtils.isEmpty(qsyncItem.getTime()) ? 0 : Long.valueOf(qsyncItem.getTime());

                if(oldTargetFileName.equals(newTargetFileName)) {
                    cgiState[0] = CgiController.moveAfterCheck(mContext, session, isFolder, oldTargetPath, oldTargetFileName, newTargetPath, newTargetFileName, oldSize, oldTime);
                }else{//rename
                    // A rename is done in three CGI steps. First, any item already in the
                    // destination under the old name is renamed to "<oldName>_<millis>". Then the
                    // item is moved under its old name. Then it is renamed to the new name.
                    String currentTimeStamp = String.valueOf(System.currentTimeMillis());
                    int state = CgiController.rename(session, newTargetPath, oldTargetFileName, oldTargetFileName + "_" + currentTimeStamp , null);
                    cgiState[0] = CgiController.moveAfterCheck(mContext, session, isFolder, oldTargetPath, oldTargetFileName, newTargetPath, oldTargetFileName, oldSize, oldTime);
                    if(cgiState[0].getStatus() == 1) {
                        // The move can succeed while the final rename fails. In that case the
                        // status becomes -3, so the DB update below is skipped.
                        if(CgiController.rename(session, newTargetPath,oldTargetFileName, newTargetFileName, null) != 1){
                            cgiState[0].setStatus(-3);
                        }
                    }

                    if(state == 1) {
                        // This step runs only when the first rename reported 1. It renames the
                        // item set aside under "<oldName>_<millis>" back to its old name, whether
                        // the move worked or not.
                        CgiController.rename(session, newTargetPath, oldTargetFileName + "_" + currentTimeStamp, oldTargetFileName, null);
                    }
                }

                // If the remote move failed but the new local path exists, an upload is queued and
                // the old remote info is cleaned up. Otherwise the entry is dropped.
                if(cgiState[0].getStatus() != 1) {
                    if(newFile.exists()){
                        uploadTaskIfNewLocalPathExist("moveFolderSyncFile", session, server, isFolder, qsyncItem.getNewLocalPath(), oldTargetPath, oldTargetFileName, oldFileFullPath);
                        return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_TO_OTHER_TASK;
                    }else {
                        DebugLog.log("[SYNC] - abnormal moving task, old:" + remoteOldPath + ", new:" + remoteNewPath);
                        return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
                    }
                }

            } else {
                // Without the remote method no CGI call is made, so the caller must pass a
                // non-null cgiState[0]. Status 1 is what lets the DB update below run.
                cgiState[0].setStatus(1);//set local move approve
            }

            if(cgiState[0].getStatus() == 1){
                // Parent dirs come from the local paths, and names come from the remote paths.
                FolderSyncManager.SubmitTaskResult result = renameTaskUpdateDb(qsyncItem.getServerUniqueId(), isFolder, oldFileFullPath, newFileFullPath, oldTargetFileName, newTargetFileName, TransferStatusDefineValue.ActionTodo.valueOf(qsyncItem.getActionTodo()), remoteLogId, syncType, null);
                if (result == FolderSyncManager.SubmitTaskResult.SUBMIT_OK){
                    return FolderSyncManager.SubmitTaskResult.SUBMIT_OK;
                }

            }else if(cgiState[0].getStatus() == 5){
                QsyncTransferDatabaseManager.getInstance().delete(server.getNASUid(), server.getNasUserId(), FilenameUtils.getFullPath(remoteOldPath), FilenameUtils.getName(remoteOldPath));
                return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
            }
        }catch (Exception e){
            DebugLog.log(e);
            return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
        }
        // Reached when the DB update fails or the status is neither 1 nor 5; the log is kept.
        return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_KEEP_LOG;
    }
}
