package com.zendavel.qfile.qsyncpro.transferstatus;

import android.content.Context;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.controller.NasDaemonTaskState;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.QsyncLogDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.process.SyncProcessDefineValue;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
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
	private String mFolderSyncServer = null;

    /**
     * Creates the target's directory chain on the NAS. Returns 1 when the sync method does not
     * apply remotely, and -3 when there is no network or session.
     */
    protected int mkdirForRemote(QsyncItem qsyncItem, QCL_Server server, EnumUtil.SyncMethod syncMethod) {
        //we only process one direction local to remote.
        if (SyncUtils.isApplyRemoteSyncMethod(syncMethod)) {
            int status = -3;
            if (isNetworkNotAvailable()) {
                return status;
            }
            QBW_CommandResultController commandResultController = new QBW_CommandResultController();
            QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, commandResultController);
            if (session == null || session.getSid().isEmpty()) {
                DebugLog.log("get session fail, errorCode:" + commandResultController.getErrorCode());
                return status;
            }
            //mkdir with recursive.
            String strLocalDir = qsyncItem.getTargetPath();
            String localStorageDir = SyncUtils.getRootFolder(strLocalDir);
            // The target path is cut into the parts below its root folder. The parts a, b, c give
            // root+a, root+a+b and root+a+b+c.
            String[] strDirArrays = strLocalDir.replace(localStorageDir, "").split("/");
            ArrayList<String> dirList = new ArrayList<>();
            String remoteDir = SyncUtils.formatPath(true, localStorageDir, strDirArrays[0]);
            dirList.add(remoteDir);
            if (strDirArrays.length > 1) {
                for (int i = 1; i < strDirArrays.length; ++i) {
                    remoteDir = SyncUtils.formatPath(true, remoteDir, strDirArrays[i]);
                    dirList.add(remoteDir);
                }
            }
            // Folders are created parent first, so each addFolder call has an existing parent.
            // Only the last call's status reaches remoteMkdirResult.
            for (String strFolder : dirList) {
                String strRootFolder = SyncUtils.getParentFolderDir(strFolder);
                String strName = SyncUtils.getParentFolderName(strFolder);
                status = CgiController.addFolder(session, strRootFolder, strName, null);
                DebugLog.log("[SYNC] - Create folder task @mkdirForRemote, status:" + status + ", root:" + strRootFolder + ", name:" + strName);
            }
            return remoteMkdirResult(status);

        }
        return 1;
    }

    /**
     * decision is an out parameter, and decision[0] is only set when the local sync method
     * applies. The method returns 1 when the method does not apply, -3 when local creation fails,
     * 7 when the decision is not a download, and 1 on success.
     */
    protected int mkdirForLocal(QsyncItem qsyncItem, TransferTaskParam.SyncType syncType, EnumUtil.SyncMethod syncMethod, SyncProcessDefineValue.CompareDecision[] decision) {
        //we only support syncMethod is "remote to local" and "two-way".
        int status = 1;
        if (SyncUtils.isApplyLocalSyncMethod(syncMethod)) {        //1:mkdir in local when new file was found.
            String localDir = qsyncItem.getDownloadDestPath();
            boolean isFolder = CommonResourceQsync.isFolderType(qsyncItem.getType());
            QBW_ServerController serverController = new QBW_ServerController(mContext);
            QCL_Server server = serverController.getMonitorServer(qsyncItem.getServerUniqueId(), syncType.ordinal());
            QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, new QBW_CommandResultController());
            decision[0] = SyncProcessHelper.getInstance(mContext).syncProcess(qsyncItem, session, new QsyncItem[1], new Boolean[1]);
            // Only a download decision creates the local item. The item is then marked with status
            // 2, recorded in the database and synced view, and monitored.
            if (decision[0] == SyncProcessDefineValue.CompareDecision.DOWNLOAD || decision[0] == SyncProcessDefineValue.CompareDecision.DOWNLOAD_FORCE) {
                if (!notTriggerEventCreate(localDir, isFolder)) {
                    status = -3;
                } else {
                    qsyncItem.setTransferStatus(2);
                    SyncProcessHelper syncProcessHelper = SyncProcessHelper.getInstance(mContext);
                    syncProcessHelper.insertQsyncItemIntoDb(mContext, server, qsyncItem, syncType, TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD);
                    syncProcessHelper.insertQsyncItemToSyncedView(mContext, server, qsyncItem, syncType);
                    StartMonitorFile(qsyncItem, true);
                    if (isFolder) {
                        StartMonitorDirectory(localDir, true);
                    }
                }
            } else {
                status = 7;
                DebugLog.log("[SYNC] - Not make local directory, decision:" + decision[0]);
            }
        }
        return status;
    }

    /**
     * Returns 5 when the local file is already gone or the remote file is reported missing, -3 on
     * no network, no session or a failed delete, and 1 otherwise.
     */
    protected int deleteForLocal(String strLogFrom, QsyncItem qsyncItem, QCL_Server server, EnumUtil.SyncMethod syncMethod) {
        int status = 1;
        qsyncItem.setTransferStatus(0);
        // The smart-delete log is cleared before anything else, whatever the sync method.
        DeleteSmartDeleteLogByFileWasGone(server, qsyncItem, false, new NasDaemonTaskState());
        //sync folder: drop log, just remove from smart log when remote was deleted.
        boolean isSyncFolder = false;
        if (qsyncItem.isFolderType()) {
            FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
            isSyncFolder = folderSyncPairManager.isRootOfSyncRemoteFolder(qsyncItem.getServerUniqueId(), qsyncItem.getRemotePath());
            // Removing the remote root of a pair drops the log and pauses the pair as lost on the
            // NAS. This happens even when the local method does not apply.
            if (isSyncFolder) {
                QsyncLogDatabaseManager.getInstance().deleteQsyncLog(qsyncItem.getQsyncLogId());
                folderSyncPairManager.pausePairFolderByErrorPauseAndNasPairFolderLost(qsyncItem.getServerUniqueId(), null, qsyncItem.getRemotePath());
            }
        }
        if (SyncUtils.isApplyLocalSyncMethod(syncMethod)) {    //2.do action in local, because remote was deleted.
            TransferManager transferManager = TransferManager.getInstance();
            //delete file on local.
            String strLocalPath = qsyncItem.getDownloadDestPath() + qsyncItem.getName();
            QCL_File localFile = new QCL_File(mContext, strLocalPath);
            if (!localFile.exists()) {
                HashSet<String> localDirSet = new HashSet<>(Collections.singleton(strLocalPath));
                mediaStoreRescan(localDirSet);
                status = 5;
            } else {
                if (isNetworkNotAvailable()) {
                    status = -3;
                } else {
                    int[] fileStatus = new int[1];
                    QBW_CommandResultController commandResultController = new QBW_CommandResultController();
                    QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, commandResultController);
                    if (session == null || session.getSid().isEmpty()) {
                        DebugLog.log("get session fail, errorCode:" + commandResultController.getErrorCode());
                        status = -3;
                    } else {
                        SyncProcessHelper.getInstance(mContext).getNasFileInfo(qsyncItem, session, fileStatus, commandResultController);
                        // A call coming from doMultipleDeletion turns status 2 into 5, so it can
                        // reach the pair-folder-lost branch below instead of the early return.
                        if (strLogFrom != null && strLogFrom.startsWith("doMultipleDeletion") && fileStatus[0] == 2) {
                            fileStatus[0] = 5;
                        }
                        // Error code 81 with status 2 returns 5 early. Queue entries, sync info
                        // and the local copy are all left in place in that case.
                        if (fileStatus[0] == 2 && commandResultController.getErrorCode() == 81) {
                            HashSet<String> localDirSet = new HashSet<>(Collections.singleton(strLocalPath));
                            mediaStoreRescan(localDirSet);
                            return 5;
                        } else if (fileStatus[0] == 5 && commandResultController.getErrorCode() == 81) {
                            //Pause pair folder by nas pair folder lost.
                            FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
                            String serverUniqueId = qsyncItem.getServerUniqueId();
                            // Only the local root of a pair is paused. The pair info is flagged
                            // error-paused and NAS-folder-lost before pausePairFolder is called.
                            if (qsyncItem.isFolderType() && folderSyncPairManager.isRootOfSyncLocalFolder(serverUniqueId, strLocalPath)) {
                                PairFolderInfo[] pickedPairFolderInfo = new PairFolderInfo[1];
                                pickedPairFolderInfo[0] = folderSyncPairManager.getPairFolderInfoByLocal(serverUniqueId, strLocalPath);
                                pickedPairFolderInfo[0].setErrorPaused(true);
                                pickedPairFolderInfo[0].setNasPairFolderLost(true);
                                folderSyncPairManager.pausePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_NAS_PAIR_FOLDER_LOST, serverUniqueId, null, true, pickedPairFolderInfo[0].remotePath);
                            }
                        }
                        // Both the download and the upload queue are cleared, whatever the remote
                        // file status turned out to be.
                        transferManager.removeTransferProcessItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, server, qsyncItem, false);
                        transferManager.removeTransferProcessItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD, server, qsyncItem, false);
                        //remove all sync-status either remote file was exist or not.
                        SyncProcessHelper.getInstance(mContext).removeFileInfoByLocal(qsyncItem, server, true);
                        // Both the file and its temporary download copy are deleted. If either
                        // delete throws, -3 is returned with the queue entries and sync info
                        // already removed.
                        try {
                            notTriggerEventDelete(strLocalPath, qsyncItem.isFolderType());
                            notTriggerEventDelete(SyncUtils.getDownloadTempPath(qsyncItem.getDownloadDestPath(), qsyncItem.getName()), qsyncItem.isFolderType());
                        } catch (Exception e) {
                            e.printStackTrace();
                            return -3;
                        }
                        StopMonitorFile(qsyncItem, true);
                        // The root of a sync pair is recreated empty after its contents are
                        // deleted, so the local pair folder still exists.
                        if (isSyncFolder) {
                            notTriggerEventCreate(strLocalPath, true);
                        }
                        HashSet<String> localDirSet = new HashSet<>(Collections.singleton(strLocalPath));
                        mediaStoreRescan(localDirSet);
                    }
                }
            }
        }
        return status;
    }

    public FolderSyncManager.SubmitTaskResult requestRenameFolderSyncFileAtLocal(QCL_Server server, boolean isFolder, String oldRemotePath, String newRemotePath,
                                                               long logId, TransferTaskParam.SyncType syncType, TransferTaskParam.TransferTaskListener transferTaskListener) {
        String oldRemoteDir;
        String oldRemoteName;
        String newRemoteName;
        if (isFolder) {
            // A folder path is expected to end with a separator. For example, "/a/b/c/" becomes
            // the dir "/a/b/" and the name "c".
            String oldDir = FilenameUtils.getFullPathNoEndSeparator(oldRemotePath);
            String newDir = FilenameUtils.getFullPathNoEndSeparator(newRemotePath);
            oldRemoteDir = FilenameUtils.getFullPath(oldDir);
            oldRemoteName = FilenameUtils.getName(oldDir);
            newRemoteName = FilenameUtils.getName(newDir);
        } else {
            // A file rename must stay in one directory. For example, "/a/b.txt" gives the dir
            // "/a/" and the name "b.txt".
            oldRemoteDir = FilenameUtils.getFullPath(oldRemotePath);
            String newRemoteDir = FilenameUtils.getFullPath(newRemotePath);
            if (!oldRemoteDir.equals(newRemoteDir)) {
                DebugLog.log("old directory must equal to new directory");
                return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
            }
            oldRemoteName = FilenameUtils.getName(oldRemotePath);
            newRemoteName = FilenameUtils.getName(newRemotePath);
        }

        // oldRemoteDir is passed as both the old and the new directory. Only the last name segment
        // changes, and a folder's new parent is not used.
        return requestRenameTask(server.getUniqueID(), isFolder, oldRemoteDir, oldRemoteDir, oldRemoteName, newRemoteName,
                TransferStatusDefineValue.ActionTodo.RENAME_AT_LOCAL, logId, syncType, transferTaskListener);
    }

    /**
     * Returns 5 when the old local item is missing, -3 on a failed move or database update, and 1
     * otherwise.
     */
    protected int renameTaskForLocal(QsyncItem qsyncItem, QCL_Server server, long logid, TransferTaskParam.SyncType syncType, EnumUtil.SyncMethod syncMethod) {
        boolean isApplyLocalTodo = true;
        boolean isFolder = qsyncItem.isFolderType();
        String oldLocalPath = SyncUtils.formatPath(isFolder, qsyncItem.getDownloadDestPath(), qsyncItem.getName());
        String newLocalPath = qsyncItem.getNewLocalPath();
        QCL_File localOldFile = new QCL_File(mContext, oldLocalPath);
        QCL_File localNewFile = new QCL_File(mContext, newLocalPath);

        String newDir, newName;
        String oldDir, oldName;
        if (isFolder) {
            oldDir = SyncUtils.getParentFolderDir(oldLocalPath);
            oldName = SyncUtils.getParentFolderName(oldLocalPath);
            newDir = SyncUtils.getParentFolderDir(newLocalPath);
            newName = SyncUtils.getParentFolderName(newLocalPath);
        } else {
            oldDir = FilenameUtils.getFullPath(oldLocalPath);
            oldName = FilenameUtils.getName(oldLocalPath);
            newDir = FilenameUtils.getFullPath(newLocalPath);
            newName = FilenameUtils.getName(newLocalPath);
        }
        DeleteSmartDeleteLogByFileWasGone(server, qsyncItem, false, new NasDaemonTaskState());
        //rename folder or rename file on local.
        try {
            if (SyncUtils.isApplyLocalSyncMethod(syncMethod)) {
                boolean isOldExist = localOldFile.exists();
                boolean isNewExist = localNewFile.exists();
                // A missing old file means nothing can be renamed locally. For RENAME_AT_LOCAL the
                // new remote path is downloaded instead. The method returns 5 without a database
                // update.
                if (!isOldExist) {
                    switch (TransferStatusDefineValue.ActionTodo.valueOf(qsyncItem.getActionTodo())) {
                        case RENAME_AT_LOCAL:
                            downloadTaskIfNewRemotePathExist("renameTaskForLocal", server, isFolder, newLocalPath, oldDir, oldName);
                            break;
                    }
                    return 5;
                } else if (oldLocalPath.equals(newLocalPath) || (!isOldExist && isNewExist)) {
                    //Old file/folder not exist and new file/folder exist is also renamed avoid crush when called again.
                } else if (isFolder) {
                    // Only a folder move's result decides whether the database is updated. File
                    // move results are not checked.
                    isApplyLocalTodo = notTriggerEventMove(localOldFile.getPath(), localNewFile.getPath(), isFolder);
                    DebugLog.log("move directory on local, from:" + localOldFile + ", to:" + localNewFile + ", moveResult:" + isApplyLocalTodo);
                } else {
                    String oldExtension = FilenameUtils.getExtension(oldLocalPath);
                    String newExtension = FilenameUtils.getExtension(newLocalPath);
                    if (oldExtension.equalsIgnoreCase(newExtension)) {
                        //must change file name first, and then move. Bypass case[extension not match], then change fileName.
                        String tempPath = newLocalPath + ".temp";
                        QCL_File localTempFile = new QCL_File(mContext, tempPath);
                        notTriggerEventMove(localOldFile.getPath(), localTempFile.getPath(), isFolder);
                        notTriggerEventMove(localTempFile.getPath(), localNewFile.getPath(), isFolder);
                    } else {
                        notTriggerEventMove(localOldFile.getPath(), localNewFile.getPath(), isFolder);
                    }
                    DebugLog.log("move file on local, from:" + localOldFile + ", to:" + localNewFile);
                }
            } else {
                // When the sync method does not apply locally, the item is treated as a file from
                // here on. The database update gets isFolder false, no directory monitor starts,
                // and the rescan targets oldLocalPath.
                isFolder = false;
            }
        } catch (Exception e) {
            removeFormattedPathToSyncActionByNasSide(isFolder, newLocalPath);
            e.printStackTrace();
            return -3;
        }
        if (isApplyLocalTodo) {
            //update paired-queue after local rename.
            try {
                // The database update runs even when the file was not moved (same path, or the
                // sync method does not apply locally). Its failure returns -3 only when the local
                // method applies; otherwise it is ignored.
                if (renameTaskUpdateDb(qsyncItem.getServerUniqueId(), isFolder, oldDir, newDir, oldName, newName,
                        TransferStatusDefineValue.ActionTodo.valueOf(qsyncItem.getActionTodo()), logid, syncType, null)
                        != FolderSyncManager.SubmitTaskResult.SUBMIT_OK && SyncUtils.isApplyLocalSyncMethod(syncMethod)) {
                    return -3;
                }
                if (isFolder) {
                    downloadTaskIfNewRemotePathExist("renameTaskForLocal-Folder", server, isFolder, newLocalPath, oldDir, oldName);
                }
            } catch (Exception e) {
                removeFormattedPathToSyncActionByNasSide(isFolder, newLocalPath);
                e.printStackTrace();
                return -3;
            }
        }
        StartMonitorFile(qsyncItem, true);
        if (isFolder) {
            StartMonitorDirectory(newLocalPath, true);
            // A folder rescans its old parent directory. A file rescans its old path.
            HashSet<String> localDirSet = new HashSet<>(Collections.singleton(oldDir));
            mediaStoreRescan(localDirSet);
        } else {
            HashSet<String> localDirSet = new HashSet<>(Collections.singleton(oldLocalPath));
            mediaStoreRescan(localDirSet);
        }
        return 1;
    }

    /**
     * Queues a rename task. The log is dropped for an invalid server id, an unknown server, a
     * cross-directory move or a bad new path.
     */
    public FolderSyncManager.SubmitTaskResult requestRenameTask(String serverUniqueID, boolean isFolder, String oldRemoteDir, String newRemoteDir, String oldRemoteName, String newRemoteName,
                                              TransferStatusDefineValue.ActionTodo actionTodo, long logid, TransferTaskParam.SyncType syncType, TransferTaskParam.TransferTaskListener transferTaskListener) {
        try {
            QBW_ServerController serverController = new QBW_ServerController(mContext);
            if (serverUniqueID == null || serverUniqueID.isEmpty()) {
                DebugLog.log("Error @uploadSyncFile, server uniqueID is null");
                return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
            }
            QCL_Server server = serverController.getMonitorServer(serverUniqueID, syncType.ordinal());
            if (server == null) {
                DebugLog.log("Error @uploadSyncFile, server is null");
                return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
            }
            String remoteOldPath = SyncUtils.formatPath(isFolder, oldRemoteDir, oldRemoteName);
            String remoteNewPath = SyncUtils.formatPath(isFolder, newRemoteDir, newRemoteName);
            FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
            String strLocalSrc = folderSyncPairManager.getFolderSyncLocalDir(serverUniqueID, remoteOldPath);
            String strLocalDst = folderSyncPairManager.getFolderSyncLocalDir(serverUniqueID, remoteNewPath);
            QsyncItem item = null;
            // A folder is looked up by its full path with an empty name. A file is looked up by
            // its directory and name.
            if (isFolder) {
                item = SyncProcessHelper.getInstance(mContext).getOfflineFileInfo(server.getNASUid(), server.getNasUserId(), remoteOldPath, "");
            } else {
                item = SyncProcessHelper.getInstance(mContext).getOfflineFileInfo(server.getNASUid(), server.getNasUserId(), oldRemoteDir, oldRemoteName);
            }
            // With no offline record, a new item is built. Its size comes from the old local file,
            // else from the new one, and is left unset if neither exists.
            if (item == null) {
                item = QsyncItem.newQsyncItem(isFolder, strLocalSrc, remoteOldPath);
                QCL_File localOldFile = new QCL_File(mContext, strLocalSrc);
                QCL_File localNewFile = new QCL_File(mContext, strLocalDst);
                if (localOldFile.exists())
                    item.setSize(String.valueOf(localOldFile.length()));
                else if (localNewFile.exists())
                    item.setSize(String.valueOf(localNewFile.length()));
            }
            if (remoteNewPath != null && (remoteNewPath.startsWith("qtf://") || remoteNewPath.startsWith("/"))) {
                item.setNewLocalPath(strLocalDst);
                item.setNewRemotePath(remoteNewPath);
            } else {
                DebugLog.log("Error move directory, at request, newRemotePath:" + remoteNewPath);
                return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
            }
            // The item gets mFolderSyncServer as its server id, not the serverUniqueID parameter.
            item.setServerUniqueId(mFolderSyncServer);
            item.setOriginalPath(strLocalSrc);
            item.setPath(strLocalDst);
            if (isFolder) {
                item.setSize("0");
                item.setType("Folder");
            } else {
                item.setExtension(FilenameUtils.getExtension(strLocalDst));
            }
            // The stored action is always RENAME. The caller's actionTodo goes only into the
            // TransferTaskParam and into the queue choice below.
            item.setActionTodo(String.valueOf(TransferStatusDefineValue.ActionTodo.RENAME));
            item.setTransferStatus(0);
            TransferStatusDefineValue.TypeCode typeCode;
            // RENAME and MOVE go to the upload queue. Every other action, such as RENAME_AT_LOCAL,
            // goes to the download queue.
            if (actionTodo == TransferStatusDefineValue.ActionTodo.RENAME || actionTodo == TransferStatusDefineValue.ActionTodo.MOVE) {
                typeCode = TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD;
            } else {
                typeCode = TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD;
            }
            return TransferManager.getInstance().addTransferItem(typeCode, new TransferTaskParam("requestRenameTask", actionTodo, server, item,
                    item.getTargetPath(), syncType, logid, transferTaskListener));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was thrown. The log is kept, unlike the validation
        // failures above, which drop it.
        return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_KEEP_LOG;
    }

	
}
