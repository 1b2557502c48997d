package com.zendavel.qfile.qsyncpro.transferstatus;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SmartDeleteManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.core.TeamFolderManager;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.SmartDeleteDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.SyncedViewDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_sync_log;
import com.zendavel.qfile.qsyncpro.process.SyncProcessDefineValue;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.thread.QCL_EasyHandlerThread;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.apache.commons.io.FilenameUtils;

// Handles local file system events (delete, create, modify) for folder sync and the
// rename/move request path, together with a small media rescan helper.
public class SyncFileManager {
    private Context mContext = null;

    private QCL_Server mCurrentLoggedInServer = null;
    private String mFolderSyncServer = null;
    private boolean mIsHandlingDelete = false;
    /**
     * mOnHandleDeleteList is only read or changed while holding mOnHandleDeleteObj.
     */
    private OnHandleDeleteRunnable mOnHandleDeleteRunnable = new OnHandleDeleteRunnable();
    private ArrayList<qbox_get_sync_log.Data> mOnHandleDeleteList = new ArrayList<>();
    private Object mOnHandleDeleteObj = new Object();
    private QCL_EasyHandlerThread mEasyHandlerThread = null;
    // Releases the delete lock set in onHandleDeleteEvent
    private Runnable mReSetHandlingDelete = new Runnable() {
        @Override
        public void run() {
            SyncFileManager.this.mIsHandlingDelete = false;
        }
    };

    public interface OnSetFolderSync {
        void onStopFinish(String serverUniqueId, boolean isCancel, boolean isDeleteRemoteFolder);
    }

    public void triggerMoveEvent(boolean isDirectory, String originalPath, String newPath) {
        onHandleMoveEvent(isDirectory, originalPath, newPath);
    }

    public void triggerRenameEvent(int isFromFolder, String origLocalDir, String origLocalName, String newName, String oldRemotePath, String newRemotePath) {
        OnHandleRenameEvent(isFromFolder, origLocalDir, origLocalName, newName, oldRemotePath, newRemotePath);
    }

    /**
     * Public entry points. Each one forwards its arguments unchanged to the matching private
     * handler.
     */
    public void triggerDeleteEvent(String flagAt, int isFromFolder, final String folderPath, String filePath) {
        onHandleDeleteEvent(flagAt, isFromFolder, folderPath, filePath);
    }

    /**
     * The order matters. A delete that the NAS side made on purpose is consumed first. A path that
     * still exists is ignored. Then, with smart delete on, a paired path is recorded for smart
     * delete. Everything else becomes a delete event.
     */
    private synchronized void onHandleDeleteEvent(String traceCode, int isFromFolder, final String localDir, String filePath) {
        boolean isFolderObject = (isFromFolder > 0) ? true : false;
        // local file has been deleted.
        String localFullPath = isFolderObject ? localDir : filePath;
        TransferStatusDefineValue.ActionTodo action = getFormattedPathToSyncActionByNasSide(isFolderObject, localFullPath);
        if (action != null && action == TransferStatusDefineValue.ActionTodo.DELETE_AT_LOCAL) {
            // it's triggered by a delete done at local for the NAS side.
            removeFormattedPathToSyncActionByNasSide(isFolderObject, filePath);
            DebugLog.log("Trigger by local file changes, action delete");
            return;
        }

        // Check target is exist, if it is exist, just return
        QCL_File normalFile = new QCL_File(mContext, localFullPath);
        // The path is back on disk, so no delete event is made and the lock below is not touched.
        if(normalFile.exists()) {
            return;
        }

        //  ## Lock repeated delete triggers for a while ##
        mIsHandlingDelete = true;
        // Removing the pending reset before posting it again restarts the countdown on every real
        // delete, so the flag is cleared 3000 ms after the last delete, not the first.
        mEasyHandlerThread.useHandler().removeCallbacks(mReSetHandlingDelete);
        mEasyHandlerThread.useHandler().postDelayed(mReSetHandlingDelete, 3000L);

        QCL_Server folderSyncMonitorServer = (new QBW_ServerController(mContext)).getMonitorServer(mFolderSyncServer, TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());
        String remoteDir = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(mFolderSyncServer, localDir);
        String remotePath = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(mFolderSyncServer, filePath);

        // Get offline file info first
        String fileName = (isFromFolder > 0) ? "" : FilenameUtils.getName(remotePath);
        // For a folder the name is empty, so the lookup is by the remote directory alone.
        QsyncItem fileInfo = SyncProcessHelper.getInstance(mContext).getOfflineFileInfo(folderSyncMonitorServer.getNASUid(), folderSyncMonitorServer.getNasUserId(), remoteDir, fileName);
        //  In onHandleDeleteEvent, for SmartDelete, and FolderSync share folder root lost

        //  Stop monitor first
        StopMonitorDirectory(localFullPath, true);
        //  a. Folder Sync, smart delete on
        boolean smartDeleteSetOn = SmartDeleteManager.getInstance().isEnableSmartDelete();
        boolean thisFolderSyncRoot = FolderSyncPairManager.getInstance(mContext).isFolderSyncLocalFolder(mFolderSyncServer, filePath, false);

        if (thisFolderSyncRoot) {
            if (smartDeleteSetOn) {
                if (fileInfo == null) {
                    // This is built only when no offline record exists, so the smart delete entry
                    // still has a path, size and time.
                    fileInfo = QsyncItem.newQsyncItem(isFolderObject, localFullPath, remotePath);  // build an item from local info
                    fileInfo.setServerUniqueId(mFolderSyncServer);
                    fileInfo.setSize(String.valueOf(normalFile.length()));
                    fileInfo.setTime(String.valueOf(normalFile.lastModified()));
                }

                final String folderSyncRemoteServerUniqId = fileInfo.getServerUniqueId();

                // ----- for smart delete
                List<QsyncItem> itemList = null;

                // For folder, we get all data from it's subDir.
                if (fileInfo.isFolderType()) {
                    // An empty listing still records the folder itself, so smart delete gets at
                    // least one item.
                    itemList = SyncProcessHelper.getInstance(mContext).getOfflineDirList(folderSyncMonitorServer, remoteDir, true);

                    // Get subDir failed, means it's a empty subDir - Or maybe error.
                    if (itemList.size() == 0) {
                        itemList.add(fileInfo);
                    }
                    SmartDeleteManager.getInstance().insertSmartDeleteItem(folderSyncRemoteServerUniqId, itemList);

                } else {
                    SmartDeleteManager.getInstance().insertSmartDeleteItem(folderSyncRemoteServerUniqId, Arrays.asList(fileInfo));
                }

                // ----- for smart delete

                // Delete from OfflineDB and SyncedViewDB
                OfflineFileInfoDatabaseManager.getInstance().deleteByRemotePath(fileInfo.isFolderType(), folderSyncMonitorServer.getNASUid(), folderSyncMonitorServer.getNasUserId(), fileInfo.getTargetPath(), fileInfo.getName());
                SyncedViewDatabaseManager.getInstance().deleteByRemotePath(fileInfo.isFolderType(), folderSyncMonitorServer.getNASUid(), folderSyncMonitorServer.getNasUserId(), fileInfo.getTargetPath(), fileInfo.getName());
                // Refresh whatever it will not change local or remote

                updateDetectFilePure(folderSyncRemoteServerUniqId, remotePath, 4000L);
                // The smart delete path returns here, so no delete event log is written for it.
                return;
            }
        } else {
            DebugLog.log("onHandleDeleteEvent, Smart Delete is not paired folder:"+filePath);
        }

        DebugLog.log("onHandleDeleteEvent, flagAt: " + traceCode + ", local:" + localFullPath + ", remote:" + remotePath);

        // Insert into event
        String size = (fileInfo != null) ? fileInfo.getSize() : "0";
        // Without an offline record the event carries "0" for size and time.
        String time = (fileInfo != null) ? fileInfo.getTime() : "0";

        // Delete event for folder sync with action 10. The remote path comes before the local
        // path.
        qbox_get_sync_log.Data deleteEvent = new qbox_get_sync_log.Data(isFromFolder > 0 ? true : false, 10,
                size, time, "",
                remotePath, localFullPath, "",
                TransferTaskParam.SyncType.FOLDER_SYNC);
        deleteEvent.setServerInfo(folderSyncMonitorServer.getUniqueID(), folderSyncMonitorServer.getNASUid(), folderSyncMonitorServer.getNasUserId());

        genDeleteQsyncLog("onHandleDeleteEvent", isFolderObject, remotePath, localFullPath, folderSyncMonitorServer, deleteEvent);
    }

    /**
     * Three branches. A lost root folder may force a stop. A lost non-root folder may be a team
     * folder share change. A file is queued as it is. Queued items live in mOnHandleDeleteList and
     * are only touched while holding mOnHandleDeleteObj.
     */
    public void genDeleteQsyncLog(String traceCode, boolean isFolderObject, String remotePath, String localFullPath, QCL_Server currentQCLServer, qbox_get_sync_log.Data deleteEvent) {
        //  b. Folder Sync, smart delete off, or it's remote event

        //  b - 1. Folder List lost root - It will insert a stop log if team folder left is trigger.
        if (isFolderObject &&
                FolderSyncPairManager.getInstance(mContext).isRootOfSyncLocalFolder(currentQCLServer.getUniqueID(), localFullPath))  // checkIfRootOfRunning
        {
            // An event that already carries action 124 keeps the sync running and expands into one
            // queued event per stored item. Any other action forces the sync to stop.
            boolean forceStopSync = (deleteEvent.getAction() == 124) ? false : true;
            if (forceStopSync) {
                // Drop pending delete logs
                synchronized (mOnHandleDeleteObj) {
                    // Pending delete logs and the scheduled batch are dropped under the same lock
                    // that guards every add. Events queued before the root was lost are then never
                    // handed to the batch runnable.
                    mOnHandleDeleteList.clear();
                    mEasyHandlerThread.useHandler().removeCallbacks(mOnHandleDeleteRunnable);
                }

                // Delete SyncItem
                QsyncItem originSyncItem = QsyncItem.newQsyncItem(isFolderObject, localFullPath, remotePath);
                SyncProcessHelper.getInstance(mContext).removeFileInfoByLocal(originSyncItem, currentQCLServer, false);


            }

            if (remotePath.startsWith("qtf://")) {
                // team folder left
                qbox_get_sync_log.Data teamFolderLeft = new qbox_get_sync_log.Data(isFolderObject, 125,
                        "0", "0", "",
                        remotePath, localFullPath, "",
                        TransferTaskParam.SyncType.FOLDER_SYNC);
                teamFolderLeft.setServerInfo(currentQCLServer.getUniqueID(), currentQCLServer.getNASUid(), currentQCLServer.getNasUserId());
                FolderSyncManager.getInstance(mContext).insertEventLogToDb(traceCode + ".teamFolderLeaveLog", teamFolderLeft, mFolderSyncServer);

            } else {
                // root of share folder lost
                if (forceStopSync) {
                    DebugLog.log("onHandleDeleteEvent, Delete a root of share folder (not team folder), path:" + remotePath);
                } else {
                    synchronized (mOnHandleDeleteObj) {
                        // List all files under the root of share folder
                        List<QsyncItem> list = SyncProcessHelper.getInstance(mContext).getOfflineDirList(currentQCLServer, remotePath, true);
                        String localTargetFullPath;
                        String dlDestPath;
                        for (QsyncItem item : list) {
                            if (item != null) {
                                localTargetFullPath = SyncUtils.formatPath(item.getTargetPath(), item.getName());
                                dlDestPath = SyncUtils.formatPath(item.getDownloadDestPath(), item.getName());

                                String size2 = (item != null) ? item.getSize() : "0";
                                String time2 = (item != null) ? item.getTime() : "0";

                                qbox_get_sync_log.Data data = new qbox_get_sync_log.Data(item.isFolderType(),
                                        deleteEvent.getAction(),
                                        size2, time2, "",
                                        localTargetFullPath, dlDestPath, "",
                                        deleteEvent.getSyncType());

                                data.setServerInfo(currentQCLServer.getUniqueID(), currentQCLServer.getNASUid(), currentQCLServer.getNasUserId());

                                mOnHandleDeleteList.add(data);
                                DebugLog.log("onHandleDeleteEvent, Force Delete file (not team folder), path:" + localTargetFullPath);
                            }
                        }
                    }
                    DebugLog.log("onHandleDeleteEvent, Force Delete a root of share folder (not team folder), path:" + remotePath);
                }
                // Pause the pair folder whose local root is lost
                FolderSyncPairManager.getInstance(mContext).pausePairFolderByErrorPauseAndLocalPairFolderLost(currentQCLServer.getUniqueID(), null, remotePath);

            }
            // mainly decide force stop.
            if (forceStopSync)
                return;
        } else if (isFolderObject) //  c - 1. Folder List lost children (not root) - Trigger remote event when team folder is leaved , or it will trigger remote event when team folder is un-share.
        {
            String localOriginPath = TeamFolderManager.getInstance().getSharedTeamFolderDispMappingQtfPath(mContext, deleteEvent.getServerUniqueId(), remotePath);
            String remoteOriginPath = TeamFolderManager.getInstance().getSharedTeamFolderQtfMappingDispPath(mContext, isFolderObject, deleteEvent.getServerUniqueId(), localOriginPath);

            // Check the folder is a shared team folder
            if (SyncUtils.isStringNotEmpty(localOriginPath) && remoteOriginPath.equals(remotePath)) {
                qbox_get_sync_log.Data teamFolderLeft = new qbox_get_sync_log.Data(isFolderObject, 126,
                        "0", "0", "",
                        localOriginPath, localFullPath, "",
                        TransferTaskParam.SyncType.FOLDER_SYNC);
                teamFolderLeft.setServerInfo(currentQCLServer.getUniqueID(), currentQCLServer.getNASUid(), currentQCLServer.getNasUserId());
                FolderSyncManager.getInstance(mContext).insertEventLogToDb(traceCode + ".teamFolderUnShareLog", teamFolderLeft, mFolderSyncServer);

                synchronized (mOnHandleDeleteObj) {
                    qbox_get_sync_log.Data data2 = new qbox_get_sync_log.Data(isFolderObject, 124,
                            "0", "0", "",
                            remotePath, localFullPath, "",
                            TransferTaskParam.SyncType.FOLDER_SYNC);
                    data2.setServerInfo(currentQCLServer.getUniqueID(), currentQCLServer.getNASUid(), currentQCLServer.getNasUserId());
                    mOnHandleDeleteList.add(data2);
                }

            } else {
                synchronized (mOnHandleDeleteObj) {
                    mOnHandleDeleteList.add(deleteEvent);
                }
            }
        } else {
            synchronized (mOnHandleDeleteObj) {
                mOnHandleDeleteList.add(deleteEvent);
            }
        }

        // This debounces the batch: each call cancels and re-posts the runnable, so it runs once,
        // 2000 ms after the most recently queued event.
        mEasyHandlerThread.useHandler().removeCallbacks(mOnHandleDeleteRunnable);
        mEasyHandlerThread.useHandler().postDelayed(mOnHandleDeleteRunnable, 2000L);
    }

    /**
     * A pending MKDIR_AT_LOCAL or RENAME_AT_LOCAL marker is consumed and no event is made. Folder
     * paths pass through formatDir first, so the marker lookup uses the formatted key.
     */
    private synchronized void onHandleCreateEvent(boolean isFolderObject, String serverUniqueId, String filePath) {
        String fixedFilePath = (isFolderObject) ? SyncUtils.formatDir(filePath) : filePath;
        TransferStatusDefineValue.ActionTodo action = getFormattedPathToSyncActionByNasSide(isFolderObject, fixedFilePath);
        if (action != null && (action == TransferStatusDefineValue.ActionTodo.MKDIR_AT_LOCAL || action == TransferStatusDefineValue.ActionTodo.RENAME_AT_LOCAL)) {
            removeFormattedPathToSyncActionByNasSide(isFolderObject, fixedFilePath);
            DebugLog.log("Trigger by local file changes, action mkdir");
            return;  // It's triggered by mkdir
        }
        QCL_File file = new QCL_File(mContext, fixedFilePath);

        if(!file.exists()) {
            return;
        }

        // Folder or file is decided from the disk here. isFolderObject only shapes the lookup
        // keys.
        boolean folder = file.isDirectory();
        String fileName = (folder) ? "" : file.getName();
        String localParentDir = FilenameUtils.getFullPath(fixedFilePath);
        String remoteParentDir = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(serverUniqueId, localParentDir);
        // For a file "/sd/pair/x.txt", the parent "/sd/pair/" is mapped to its remote directory
        // and "x.txt" is appended.
        String targetPath = remoteParentDir + fileName;
        if (targetPath == null || targetPath.isEmpty()) {
            DebugLog.log("210223 - error remotePath:" + targetPath + ", isFolder:" + isFolderObject + ", filePath:" + fixedFilePath + ", remoteDir:" + remoteParentDir + ", fileName:" + fileName);
            return;
        }
        QCL_Server targetServer = SyncUtils.compareServer(mContext, serverUniqueId, mCurrentLoggedInServer, TransferTaskParam.SyncType.FOLDER_SYNC);
        if (targetServer == null) {
            return;
        }

        // A create event that matches a smart delete record removes that record. For a folder, a
        // rescan of targetPath runs on its own thread so this synchronized handler does not wait
        // for it. Its completion callback does nothing.
        int result = SmartDeleteDatabaseManager.getInstance().deleteByRemotePath("onHandleCreateEvent", isFolderObject, serverUniqueId, targetPath);
        if (result > 0) {
            // A folder restored from smart delete is rescanned in a separate thread
            if (isFolderObject) {
                Thread smartDeleteThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<String> pathList = new ArrayList<>();
                        pathList.add(targetPath);
                        SyncFileManager.getInstance(mContext).ReScanFolderSync(true, false, new OnSetFolderSync() {
                            @Override
                            public void onStopFinish(String serverUniqueId, boolean isCancel, boolean isDeleteRemoteFolder) {

                            }
                        }, null, pathList, pathList);
                    }
                });
                smartDeleteThread.setName("Create Folder under Smart Delete");
                smartDeleteThread.start();
            }
        }

        // Only paths inside a paired folder produce an event: action 12 for a folder, 14 for a
        // file.
        boolean inPairFolder = FolderSyncPairManager.getInstance(mContext).isFolderSyncLocalFolder(serverUniqueId, fixedFilePath, true);
        if (inPairFolder) {
            qbox_get_sync_log.Data qsyncLog;
            if (folder) {
                qsyncLog = new qbox_get_sync_log.Data(folder, 12, "", targetPath, fixedFilePath, TransferTaskParam.SyncType.FOLDER_SYNC);
            } else {
                qsyncLog = new qbox_get_sync_log.Data(folder, 14, "", targetPath, fixedFilePath, TransferTaskParam.SyncType.FOLDER_SYNC);

            }
            FolderSyncManager.getInstance(mContext).insertEventLogToDb("onHandleCreateEvent", qsyncLog, serverUniqueId);
        } else {
            DebugLog.log("onHandleCreateEvent, not in Pair Folder, path:" + fixedFilePath);
        }

    }

    /**
     * A missing file returns before any DOWNLOAD or RENAME_AT_LOCAL marker is checked, so such a
     * marker stays for a later event.
     */
    private synchronized void onHandleModifyEvent(boolean isFolderObject, String serverUniqueId, QsyncItem qsyncItem, TransferTaskParam.SyncType syncType) {
        int action;
        String remotePath = qsyncItem.getTargetPath();
        String localDir = qsyncItem.getDownloadDestPath();
        String fileName = qsyncItem.getName();
        String fullPath = SyncUtils.formatPath(localDir, fileName);
        String displayPath = qsyncItem.getDisplayPath();

        QCL_File file = new QCL_File(mContext, fullPath);
        if(!file.exists()) {
            return;
        }

        boolean folder = file.isDirectory();

        //  if local action is download from NAS, please ignore
        TransferStatusDefineValue.ActionTodo actionTodo = getFormattedPathToSyncActionByNasSide(isFolderObject, fullPath);
        if (actionTodo != null && (actionTodo == TransferStatusDefineValue.ActionTodo.DOWNLOAD || actionTodo == TransferStatusDefineValue.ActionTodo.RENAME_AT_LOCAL)) {
            removeFormattedPathToSyncActionByNasSide(isFolderObject, fullPath);
            DebugLog.log("Trigger by download from nas to local");
            return;  // It's triggered by download
        }

        // Only FOLDER_SYNC (action 14) and OFFLINE_BROWSE (action 121) are handled. Other sync
        // types are dropped after the marker check.
        switch (syncType) {
            case FOLDER_SYNC:
                action = 14;
                remotePath = SyncUtils.formatPath(remotePath, fileName);
                break;
            case OFFLINE_BROWSE:
                action = 121;
                remotePath = SyncUtils.formatPath(remotePath, fileName);
                break;
            default:
                return;
        }
        // This writes the current disk time and size into the caller's item before the server
        // check and the compare, even when the method returns early.
        qsyncItem.setLocalLastModifyTime(String.valueOf(file.lastModified()));
        qsyncItem.setSize(String.valueOf(file.length()));
        // Check serverUniqueId is validate
        QCL_Server currentQCLServer = SyncUtils.compareServer(mContext, serverUniqueId, mCurrentLoggedInServer, syncType);
        if (currentQCLServer == null) {
            return;
        }
        //  1. check file is modify
        //  to get offline data
        QsyncItem oldQsyncItem = SyncProcessHelper.getInstance(mContext).getOfflineFileInfo(currentQCLServer.getNASUid(), currentQCLServer.getNasUserId(), qsyncItem.getTargetPath(), qsyncItem.getName());
        if (oldQsyncItem == null) {
            DebugLog.log("Offline item is null");
            return;
        }

        // The stored record needs both a size and a local modify time to compare. Otherwise no
        // event is written.
        if (SyncUtils.isStringNotEmpty(oldQsyncItem.getSize()) && SyncUtils.isStringNotEmpty(oldQsyncItem.getLocalLastModifyTime())) {
            //  2. call compare
            SyncProcessDefineValue.CompareResult compareResult = SyncProcessHelper.checkFileForLocal(oldQsyncItem, qsyncItem);

            if (compareResult == SyncProcessDefineValue.CompareResult.EQUAL) {
                DebugLog.log("File is not modify, path:" + fullPath);
                return;
            }

            // The event carries the stored size and time, not the new values on disk.
            qbox_get_sync_log.Data qsyncLog = new qbox_get_sync_log.Data(folder, action, oldQsyncItem.getSize(), oldQsyncItem.getTime(), "", remotePath, fullPath, displayPath, syncType);
            FolderSyncManager.getInstance(mContext).insertEventLogToDb("onHandleModifyEvent", qsyncLog, serverUniqueId);
            DebugLog.log("SyncFileManager, message upload file:" + qsyncItem.getPath());
        } else {
            DebugLog.log("Offline item size or lastModifyTime is null, size:" + oldQsyncItem.getSize() + ", time:" + oldQsyncItem.getLocalLastModifyTime());
        }
    }

    /**
     * Each path is scanned on its own call for image and video types. An exception on one path is
     * logged and the loop goes on. An empty set does nothing.
     */
    private void mediaStoreRescan(HashSet<String> pathHashSet) {
        if (pathHashSet.size() > 0) {

            String[] parentList = pathHashSet.toArray(new String[0]);

            int size = parentList.length;
            for (int i=0;i<size;i++) {
                String path = parentList[i];
                String[] singleFile = {path};
                try {
                    DebugLog.log("200409 - mediaStoreRescan - do scan:"+parentList.length);
                    MediaScannerConnection.scanFile(mContext, singleFile,
                            new String[]{"image/*", "video/*"},
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    DebugLog.log("200409 - mediaStoreRescan, path:" + path);
                                }
                            });
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
        }
    }

    /**
     * Folder paths are expected to end with a separator. "/a/b/c/" splits into parent "/a/b/" and
     * name "c". A file "/a/b/c.txt" splits into "/a/b/" and "c.txt". Any result other than
     * SUBMIT_OK, an empty or null server id, or an exception returns SUBMIT_ERR_DROP_LOG.
     */
    public FolderSyncManager.SubmitTaskResult requestRenameMoveFolderSyncFile(TransferStatusDefineValue.ActionTodo action, String serverUniqueId, boolean isFolderObject,
                                                                              String oldFullPath, String newFullPath, long uniqueValue,
                                                                              TransferTaskParam.SyncType syncType,
                                                                              TransferTaskParam.TransferTaskListener actionRequestListener) {
        try {
            Boolean result = false;
            String oldParentRemoteDir, newParentRemoteDir;
            String oldFileName, newFileName;

            if (serverUniqueId != null && !serverUniqueId.isEmpty()) {
                if (isFolderObject) {
                    oldParentRemoteDir = FilenameUtils.getFullPath(FilenameUtils.getFullPathNoEndSeparator(oldFullPath));
                    newParentRemoteDir = FilenameUtils.getFullPath(FilenameUtils.getFullPathNoEndSeparator(newFullPath));

                    oldFileName = FilenameUtils.getName(FilenameUtils.getFullPathNoEndSeparator(oldFullPath));
                    newFileName = FilenameUtils.getName(FilenameUtils.getFullPathNoEndSeparator(newFullPath));
                } else {
                    oldParentRemoteDir = FilenameUtils.getFullPath(oldFullPath);
                    newParentRemoteDir = FilenameUtils.getFullPath(newFullPath);

                    oldFileName = FilenameUtils.getName(oldFullPath);
                    newFileName = FilenameUtils.getName(newFullPath);
                }

                FolderSyncManager.SubmitTaskResult retCode = requestRenameTask(serverUniqueId, isFolderObject, oldParentRemoteDir, newParentRemoteDir, oldFileName, newFileName, action, uniqueValue, syncType, actionRequestListener);
                if (retCode == FolderSyncManager.SubmitTaskResult.SUBMIT_OK)
                    return FolderSyncManager.SubmitTaskResult.SUBMIT_OK;
            } else {
                DebugLog.log("Error @uploadSyncFile, server uniqueID is null");
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
    }
}
