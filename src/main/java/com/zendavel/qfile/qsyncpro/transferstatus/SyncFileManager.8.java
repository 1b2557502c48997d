package com.zendavel.qfile.qsyncpro.transferstatus;
import android.content.Context;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.core.FilterDirManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SmartDeleteManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.SyncedViewDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_sync_log;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.Arrays;
import org.apache.commons.io.FilenameUtils;

public class SyncFileManager {

    private Context mContext = null;

    /**
     * Renames an item on the NAS for remote-applying sync methods, then moves its rows in the
     * offline and synced-view tables. It returns 1 on success and -3 on network, session or DB
     * failure. It passes 4 through when the NAS rename returns 4. It returns 7 when the NAS item
     * was already gone and the DB update then failed, so the log is kept. Local-only sync methods
     * skip the NAS and go straight to the DB update.
     */
    protected int renameTask(final QCL_Server server, QsyncItem fileInfo, long logId, TransferTaskParam.SyncType syncType, EnumUtil.SyncMethod syncMethod) {
        boolean isFolder = fileInfo.isFolderType();
        String oldDirPathName = SyncUtils.formatPath(isFolder, fileInfo.getTargetPath(), fileInfo.getName());
        String newDirPathName = fileInfo.getNewRemotePath();

        String oldLocalPathName = SyncUtils.formatPath(isFolder, fileInfo.getDownloadDestPath(), fileInfo.getName());
        String newLocalPathName = fileInfo.getNewLocalPath();

        String oldRemoteParent, oldName, newRemoteParent, newName;
        String oldLocalParent, newLocalParent;
        // Folder paths are split with the SyncUtils folder helpers and file paths with
        // FilenameUtils. getFullPath keeps the trailing separator, e.g. "/a/b/c.txt" gives "/a/b/"
        // and name "c.txt".
        if (isFolder) {
            oldRemoteParent = SyncUtils.getParentFolderDir(oldDirPathName);
            oldName = SyncUtils.getParentFolderName(oldDirPathName);

            newRemoteParent = SyncUtils.getParentFolderDir(newDirPathName);
            newName = SyncUtils.getParentFolderName(newDirPathName);

            oldLocalParent = SyncUtils.getParentFolderDir(oldLocalPathName);
            newLocalParent = SyncUtils.getParentFolderDir(newLocalPathName);
        } else {
            oldRemoteParent = FilenameUtils.getFullPath(oldDirPathName);
            oldName = FilenameUtils.getName(oldDirPathName);

            newRemoteParent = FilenameUtils.getFullPath(newDirPathName);
            newName = FilenameUtils.getName(newDirPathName);

            oldLocalParent = FilenameUtils.getFullPath(oldLocalPathName);
            newLocalParent = FilenameUtils.getFullPath(newLocalPathName);
        }
        // Only a final value of 1 reaches the DB update below. Every other value returns -3 unless
        // a branch returned earlier.
        int cgiResult = -1;
        boolean isNeedToUpdateDB = false;
        boolean isNeedToCleanLocalItem = false;
        boolean isNeedToKeepLog = false;
        QsyncItem nasItemInfo;

        if (SyncUtils.isApplyRemoteSyncMethod(syncMethod)) {
            int[] errorCode = new int[1];
            int exist;
            QCL_Session session;
            // Both the network and the session are checked before any NAS call. Either failure
            // returns -3 with the database untouched.
            if (isNetworkNotAvailable()) {
                return -3;
            }
            QBW_CommandResultController commandResultController = new QBW_CommandResultController();
            session = SessionManager.getSingletonObject().acquireSession(server, true, commandResultController, "");

            if (null == session || session.getSid().isEmpty()) {
                DebugLog.log("get session fail, errorCode:" + commandResultController.getErrorCode());
                return -3;
            }

            //check nas pathName exist
            SyncProcessHelper.getInstance(mContext).getNasFileInfo(isFolder, oldRemoteParent, oldName, fileInfo.getServerUniqueId(), session, errorCode, null);

            // Existence comes back through errorCode[0], not the return value. Any value other
            // than 2 or 5 leaves cgiResult at -1, which ends in -3.
            exist = errorCode[0];
            switch (exist) {
                case 2: // old item exists on the NAS
                    QCL_File localFile;

                    cgiResult = CgiController.rename(session, newRemoteParent, oldName, newName, null);
                    DebugLog.log("[Rename] command result:" + cgiResult);
                    if (cgiResult == 1) {
                        if (isFolder) {
                            //re-queue uploads of the renamed folder's items when uploads had failed
                            ArrayList<String> logList = new ArrayList<>();
                            OfflineFileInfoDatabaseManager ofid = OfflineFileInfoDatabaseManager.getInstance();
                            // Counts only failed uploads under the old target path. When none
                            // failed, the folder rename needs no re-queued events.
                            long itemsCount = ofid.itemFailCount(server.getUniqueID(), fileInfo.getTargetPath(), TransferStatusDefineValue.ActionTodo.UPLOAD.toString());
                            if (itemsCount > 0L) {
                                isNeedToCleanLocalItem = true;
                                // Walks the folder at its new local path, so each logged item
                                // already carries its new location and the matching remote dir.
                                getLocalFolderItemRecursive(logList, new QCL_File(mContext, newLocalPathName));

                                for (String item : logList) {
                                    String remotePath = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(server.getUniqueID(), item);
                                    boolean isDir = SyncUtils.isDirectoryByPath(item);
                                    qbox_get_sync_log.Data logData =
                                            new qbox_get_sync_log.Data(isDir, 14, "",
                                                    remotePath, item, TransferTaskParam.SyncType.FOLDER_SYNC);
                                    FolderSyncManager.getInstance(mContext).insertEventLogToDb("renameTask.for.folder", logData, fileInfo.getServerUniqueId());
                                }
                            }
                        } else {
                            // Only file renames refresh the synced-view row after the DB update.
                            // Folders rely on renameTaskUpdateDb alone.
                            isNeedToUpdateDB = true;
                        }
                        break;
                    } else if (cgiResult == 2) { //duplication
                        DebugLog.log("Change cgiResult from 2 to 1");
                        // When a folder's new name is already taken on the NAS, nothing is merged.
                        // The smart-delete entry for the new path is dropped and that path is
                        // rescanned. This returns 1 before any DB update.
                        if (isFolder) {
                            ArrayList<String> targetPathList = new ArrayList<>(Arrays.asList(newDirPathName));
                            SmartDeleteManager.getInstance().deleteSmartDelete("renameTask@1", fileInfo.getServerUniqueId(), targetPathList);
                            getInstance(mContext).ReScanFolderSync(true, false, new OnSetFolderSync() {
                                @Override
                                public void onStopFinish(String ServerUniqueId, boolean DeleteLocal, boolean DeleteRemote) {
                                }
                            }, null, targetPathList, targetPathList);
                            SyncProcessHelper.getInstance(mContext).removeFileInfoByLocal(fileInfo, server, true);

                            return 1;
                        }

                        // For a file, the item already at the new name is fetched so
                        // deleteAfterCheck can compare its size and time before removing it. A
                        // missing size or time on the NAS stays 0.
                        nasItemInfo = SyncProcessHelper.getInstance(mContext).getNasFileInfo(isFolder, newRemoteParent, newName, fileInfo.getServerUniqueId(), session, errorCode, null);
                        long srcNasFileSize = 0L;
                        long srcNasFileSTime = 0L;

                        if (nasItemInfo.getSize() != null) {
                            srcNasFileSize = Long.parseLong(nasItemInfo.getSize());
                        }

                        if (nasItemInfo.getTime() != null) {
                            srcNasFileSTime = Long.parseLong(nasItemInfo.getTime());
                        }

                        // The rename is retried only when the delete reports status 1. Otherwise
                        // -3 is returned and the old name is left in place.
                        if (CgiController.deleteAfterCheck(mContext, session, isFolder, newRemoteParent, newName, srcNasFileSize, srcNasFileSTime).getStatus() == 1) {
                            if (CgiController.rename(session, newRemoteParent, oldName, newName, null) == 1) {
                                localFile = new QCL_File(mContext, fileInfo.getDownloadDestPath() + fileInfo.getName());
                                boolean localItemExist = localFile.exists();

                                // A single 500 ms recheck covers a local item that shows up a
                                // moment late. An interrupt only cuts the wait short.
                                if (localItemExist == false) {
                                    //Retry
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    localItemExist = localFile.exists();
                                }

                                // The old local item is still there, so its synced-view row is
                                // dropped and an upload event for the old path is logged to sync
                                // it again.
                                if (localItemExist) {
                                    SyncProcessHelper.getInstance(mContext).removeSyncedViewByLocal(fileInfo, server);
                                    qbox_get_sync_log.Data logData =
                                            new qbox_get_sync_log.Data(isFolder, 14, "",
                                                    SyncUtils.formatPath(isFolder, oldRemoteParent, oldName), oldLocalPathName, TransferTaskParam.SyncType.FOLDER_SYNC);
                                    FolderSyncManager.getInstance(mContext).insertEventLogToDb("renameTask1", logData, fileInfo.getServerUniqueId());
                                } else {
                                    //old local item is gone
                                    SyncProcessHelper.getInstance(mContext).removeFileInfoByLocal(fileInfo, server, true);
                                }
                                return 1;
                            }
                        }
                        return -3;
                    } else if (cgiResult == 4) {
                        return 4;
                    }

                    break;
                // The old name is already gone on the NAS, so nothing is renamed there. If the old
                // local item is still on disk, it is re-queued for upload unless filtered, and the
                // method returns 1 without renaming any DB rows.
                case 5: // old item does not exist on the NAS
                    localFile = new QCL_File(mContext, oldLocalPathName);
                    boolean localItemExist = localFile.exists();
                    DebugLog.log("200117 - old item exist:" + localItemExist);
                    if (localItemExist) {
                        //check again after a short delay
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        localItemExist = localFile.exists();
                        DebugLog.log("200117 - old item exist 2:" + localItemExist);
                    }

                    if (localItemExist) {
                        //old local item still exists, just sync it again
                        EnumUtil.FilterReason filterReason = FilterDirManager.getInstance(mContext).isPathInAllFilterList(fileInfo.getServerUniqueId(), oldDirPathName);
                        if (filterReason == EnumUtil.FilterReason.FILTER_NONE) {
                            qbox_get_sync_log.Data logData =
                                    new qbox_get_sync_log.Data(isFolder, 14, "",
                                            SyncUtils.formatPath(isFolder, oldRemoteParent, oldName), oldLocalPathName, TransferTaskParam.SyncType.FOLDER_SYNC);
                            FolderSyncManager.getInstance(mContext).insertEventLogToDb("renameTask3", logData, fileInfo.getServerUniqueId());
                            DebugLog.log("200117 - old item exist and upload");
                        } else {
                            DebugLog.log("20200623 - oldRemotePath:" + oldDirPathName + ", filter reason:" + filterReason);
                        }
                        return 1;
                    }

                    // Treated as success so the DB rows still move to the new name.
                    // isNeedToKeepLog makes a later DB failure return 7 instead of -3.
                    cgiResult = 1;
                    isNeedToCleanLocalItem = true;
                    isNeedToKeepLog = true;
                    uploadTaskIfNewLocalPathExist("renameTask2", session, server, isFolder, newLocalPathName, oldRemoteParent, oldName, oldLocalParent);
                    break;
                default:
                    cgiResult = -1;
                    break;
            }
        } else {
            // For local-only methods, the DB rows are renamed and the old local records cleaned
            // without contacting the NAS.
            cgiResult = 1;
            isNeedToCleanLocalItem = true;
        }

        if (cgiResult == 1) {
            FolderSyncManager.SubmitTaskResult submitTaskResult =
                    renameTaskUpdateDb(fileInfo.getServerUniqueId(), isFolder, oldLocalParent, newLocalParent, oldName, newName, TransferStatusDefineValue.ActionTodo.valueOf(fileInfo.getActionTodo()), logId, syncType, null);

            // A fresh session is acquired because the one from the NAS branch is scoped to that
            // block.
            if (isNeedToUpdateDB) {
                QBW_CommandResultController commandResultController = new QBW_CommandResultController();
                QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, true, commandResultController, "");

                QsyncItem navInfoToRename =
                        SyncProcessHelper.getInstance(mContext).getNasFileInfo(isFolder, newRemoteParent, newName, fileInfo.getServerUniqueId(), session, new int[2], null);


                if (null != navInfoToRename) {
                    navInfoToRename.setTargetPath(navInfoToRename.getPath());
                }
                QsyncItem localItemToRename = SyncProcessHelper.getInstance(mContext).getOfflineFileInfo(newRemoteParent, newName, server);

                //update local modify time
                QCL_File file = new QCL_File(mContext, newLocalPathName);
                // The local modify time falls back to the current time when the new local file is
                // not on disk.
                long time;
                if (file.exists()) {
                    time = file.lastModified();
                } else {
                    time = System.currentTimeMillis();
                }
                navInfoToRename.setLocalLastModifyTime(String.valueOf(time));
                SyncProcessHelper.getInstance(mContext).updateSyncedViewInfo(navInfoToRename, server, syncType);

                DebugLog.log("20200806 - local item:" + String.format("L.time:%s, L.size:%s, L.name:%s",
                        localItemToRename.getTime(), localItemToRename.getSize(), localItemToRename.getName()));
                DebugLog.log("20200806 - nas item:" + String.format("N.time:%s, N.size:%s, N.name:%s",
                        navInfoToRename.getTime(), navInfoToRename.getSize(), navInfoToRename.getName()));
                // The synced-view row is re-read here only to log what was stored.
                navInfoToRename = SyncProcessHelper.getInstance(mContext).getSyncedViewInfo(newRemoteParent, newName, server);
                DebugLog.log("20200806 - synced item:" + String.format("S.time:%s, S.size:%s, S.name:%s",
                        navInfoToRename.getTime(), navInfoToRename.getSize(), navInfoToRename.getName()));
                DebugLog.log("20200806 - isFolder:" + isFolder +
                        ", newDir:" + newRemoteParent +
                        ", newName:" + newName +
                        ", newLocalPath:" + newLocalPathName);

                qbox_get_sync_log.Data logData =
                        new qbox_get_sync_log.Data(isFolder, 14, "",
                                SyncUtils.formatPath(isFolder, newRemoteParent, newName), newLocalPathName, TransferTaskParam.SyncType.FOLDER_SYNC);
                FolderSyncManager.getInstance(mContext).insertEventLogToDb("renameTask.for.file", logData, fileInfo.getServerUniqueId());
            }


            // Records for the old local path are removed only when the old item is no longer on
            // disk, so a copy still present keeps its records.
            if (isNeedToCleanLocalItem) {
                QsyncItem navInfoToDelete = new QsyncItem();

                navInfoToDelete.setDownloadDestPath(FilenameUtils.getFullPath(oldLocalPathName));
                navInfoToDelete.setName(FilenameUtils.getName(oldLocalPathName));
                navInfoToDelete.setType(isFolder ? CommonResourceQsync.FOLDER_TYPE : "");

                QCL_File localItemToRemove = new QCL_File(mContext, oldLocalPathName);
                if (localItemToRemove.exists() == false) {
                    SyncProcessHelper.getInstance(mContext).removeAllFileInfoByLocal(navInfoToDelete, server, true);
                }
            }

            // For local-only sync methods a DB failure is not reported and 1 is returned.
            if (FolderSyncManager.SubmitTaskResult.SUBMIT_OK != submitTaskResult && SyncUtils.isApplyRemoteSyncMethod(syncMethod)) {
                DebugLog.log("renameTask update db fail");
                return isNeedToKeepLog ? 7 : -3;
            }
        }

        return cgiResult == 1 ? 1 : -3;
    }

    public interface OnSetFolderSync {
        void onStopFinish(String ServerUniqueId, boolean DeleteLocal, boolean DeleteRemote);
    }

    /**
     * Renames rows in the offline-file and synced-view tables from oldDir/oldName to
     * newDir/newName. It returns SUBMIT_ERR_DROP_LOG when the server or the old record can't be
     * found. It returns SUBMIT_ERR_FILE_NOT_EXIST_REMOTE when either dir is empty, and
     * SUBMIT_ERR_KEEP_LOG on any exception.
     */
    public FolderSyncManager.SubmitTaskResult renameTaskUpdateDb(String serverUniqueID, boolean isFolder, String oldDir, String newDir, String oldName, String newName, TransferStatusDefineValue.ActionTodo ActionTodo,
                                               long syncLogId, TransferTaskParam.SyncType syncType, TransferTaskParam.TransferTaskListener Listener) {
        try {
            QBW_ServerController mQBW_ServerController = new QBW_ServerController(mContext);
            QCL_Server server = null;
            if (serverUniqueID == null || serverUniqueID.isEmpty()) {
                DebugLog.log("Error @uploadSyncFile, server uniqueID is null");
                return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
            }

            // The sync type's ordinal selects which monitored server entry is used.
            server = mQBW_ServerController.getMonitorServer(serverUniqueID, syncType.ordinal());
            if (null == server) {
                DebugLog.log("Error @uploadSyncFile, server is null");
                return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
            }
            String srcDir = oldDir;
            String srcName = oldName;
            String destDir = newDir;
            String destName = newName;

            if (!SyncUtils.isStringNotEmpty(srcDir) || !SyncUtils.isStringNotEmpty(destDir)) {
                DebugLog.log(String.format("oldDir:%s, newDir:%s", oldDir, newDir));
                return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_FILE_NOT_EXIST_REMOTE;
            }

            String srcPathName = SyncUtils.formatPath(isFolder, srcDir, srcName);
            String destPathName = SyncUtils.formatPath(isFolder, destDir, destName);
            String oldRemoteDir = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(serverUniqueID, oldDir);

            QsyncItem oldItem;
            if (isFolder) {
                oldItem = SyncProcessHelper.getInstance(mContext).getOfflineFileInfo(server.getNASUid(), server.getNasUserId(), SyncUtils.formatDir(oldRemoteDir + oldName), "");
            } else {
                oldItem = SyncProcessHelper.getInstance(mContext).getOfflineFileInfo(server.getNASUid(), server.getNasUserId(), oldRemoteDir, oldName);
            }

            // When the exact old record is missing, a lookup with an empty dir and name is tried.
            // The log is dropped only when both lookups miss.
            if (oldItem == null) {
                if (isFolder) {
                    oldItem = SyncProcessHelper.getInstance(mContext).getOfflineFileInfo(server.getNASUid(), server.getNasUserId(), SyncUtils.formatDir("" + ""), "");
                } else {
                    oldItem = SyncProcessHelper.getInstance(mContext).getOfflineFileInfo(server.getNASUid(), server.getNasUserId(), "", "");
                }
            }

            if (oldItem == null) {
                return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
            }

            int renameResult = -1;
            int syncedItemResult = -1;
            // Local paths are mapped to remote dirs through the folder-sync pair. For folders
            // dstName is empty, so reOrganizeTable works on the whole dir.
            String dstPath = FilenameUtils.getFullPath(FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(serverUniqueID, destPathName));
            String dstName = isFolder ? "" : destName;
            String tmpSrcPath = FilenameUtils.getFullPath(FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(serverUniqueID, srcPathName));


            OfflineFileInfoDatabaseManager ofid = OfflineFileInfoDatabaseManager.getInstance();
            if (isFolder) {
                renameResult = ofid.renameDirectory(serverUniqueID, tmpSrcPath, dstPath, srcPathName, destPathName, OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC);
            } else {
                renameResult = ofid.renameFile(serverUniqueID, dstPath, srcDir, destDir, srcName, destName, OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC);
            }

            // reOrganizeTable runs only when at least one row was renamed.
            if (renameResult > 0) {
                ofid.reOrganizeTable(dstPath, dstName, serverUniqueID, server.getNASUid(), server.getNasUserId());
            }
            DebugLog.log("[Rename] OfflineFileInfoTable dbResult :" + renameResult);

            SyncedViewDatabaseManager svd = SyncedViewDatabaseManager.getInstance();
            if (isFolder) {
                syncedItemResult = svd.renameDirectory(serverUniqueID, tmpSrcPath, dstPath, srcPathName, destPathName, OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC);
            } else {
                syncedItemResult = svd.renameFile(serverUniqueID, dstPath, srcDir, destDir, srcName, destName, OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC);
            }

            if (syncedItemResult > 0) {
                svd.reOrganizeTable(dstPath, dstName, serverUniqueID, server.getNASUid(), server.getNasUserId());
            }
            DebugLog.log("[Rename] syncedViewInfoTable dbResult :" + syncedItemResult);

            // The row counts are only logged. Zero renamed rows still returns SUBMIT_OK.
            return FolderSyncManager.SubmitTaskResult.SUBMIT_OK;
        } catch (Exception ex) {
            ex.printStackTrace();
            return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_KEEP_LOG;
        }
    }

    private boolean isNetworkNotAvailable() {
        if (!QCL_NetworkCheck.networkIsAvailable(mContext)) {
            DebugLog.log("Network is not available");
            return true;
        }
        return false;
    }

    /**
     * Builds the basic item and starts monitoring it. A directory also has
     * FilenameUtils.getFullPath(localPath) registered as a monitored directory; for a path ending
     * in a separator, that is the folder itself.
     */
    public QsyncItem genBasicQsyncItemWithMonitor(boolean queryTimeFromDb, QCL_Server server, QsyncItem item, boolean isDirectory, String remotePath, String localPath, String displayPath) {
        QsyncItem qsyncItem = SyncUtils.genBasicQsyncItem(queryTimeFromDb, server, mContext, item, isDirectory, remotePath, localPath, displayPath);
        String itemFullPath = FilenameUtils.getFullPath(localPath);
        if (isDirectory) {
            StartMonitorFile(qsyncItem, true);
            StartMonitorDirectory(itemFullPath, false);
        } else {
            StartMonitorFile(qsyncItem, true);
        }
        return qsyncItem;
    }
}
