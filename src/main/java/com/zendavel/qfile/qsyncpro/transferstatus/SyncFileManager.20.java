package com.zendavel.qfile.qsyncpro.transferstatus;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.QsyncLogDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadComplete;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_sync_log;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.threadpool.QCL_ThreadPool;
import com.lanmetro.debugtools.DebugLog;
import java.io.IOException;
import org.apache.commons.io.FileUtils;

/**
 * Holds the background tasks for offline browsing, folder-sync refresh and trash recovery. They
 * use mContext and the list-item listener from the enclosing instance.
 */
public class SyncFileManager {
    private Context mContext = null;

    /**
     * isOfflineFileExist picks the path. False checks the NAS and marks the item for offline
     * download. True cancels offline: it clears the pending download, logs, queues, DB row and
     * monitoring, then deletes the local and temp files.
     */
    private final class DoOfflineBrowsingRunnable implements Runnable {
        private boolean isOfflineFileExist;
        private QCL_Server finalServer;
        private QCL_Server SelServer;
        private QsyncItem qsyncItem;
        private String localDir;
        private String finalTargetPath;
        private boolean isSingle;
        private String flagAt;
        private TransferManager transferManager;

        private DoOfflineBrowsingRunnable(boolean isOfflineFileExist, QCL_Server finalServer, QCL_Server selServer, QsyncItem qsyncItem, String localDir, String finalTargetPath, boolean isSingle, String flagAt, TransferManager transferManager) {
            this.isOfflineFileExist = isOfflineFileExist;
            this.finalServer = finalServer;
            SelServer = selServer;
            this.qsyncItem = qsyncItem;
            this.localDir = localDir;
            this.finalTargetPath = finalTargetPath;
            this.isSingle = isSingle;
            this.flagAt = flagAt;
            this.transferManager = transferManager;
        }

        @Override
        public void run() {
            QCL_Session session;
            final QBW_CommandResultController cmdResultController;

            QCL_File localDirFile;
            if (!isOfflineFileExist) {
                // The login result goes to a throwaway controller. Only getNasFileInfo writes to
                // cmdResultController.
                session = SessionManager.getSingletonObject().acquireSession(finalServer, new QBW_CommandResultController());
                cmdResultController = new QBW_CommandResultController();
                // One-element array used as an out-parameter filled by getNasFileInfo.
                int[] isExist = new int[1];
                SyncProcessHelper.getInstance(mContext).getNasFileInfo(qsyncItem, session, isExist, cmdResultController);

                // Any result other than 2 means the remote file is not available
                if (isExist[0] == 2) {

                    localDirFile = new QCL_File(mContext, localDir);
                    if (!localDirFile.exists()) {
                        DebugLog.log("200724 - mkdirs:" + localDirFile.getPath());
                        localDirFile.mkdirs();
                    }

                    QCL_File localfile = new QCL_File(mContext, SyncUtils.formatPath(qsyncItem.getDownloadDestPath(), qsyncItem.getName()));

                    // A regular file already at the destination skips queuing. Only a recursive
                    // completeness check runs, and the early return also skips the thumbnail
                    // callback at the end.
                    if (!localfile.isDirectory() && localfile.exists()) {
                        SyncUtils.listRecursiveCheckComplete(mContext, false, TransferTaskParam.SyncType.OFFLINE_BROWSE, qsyncItem.getTargetPath(), SelServer, mIOnListItemListener);
                        return;
                    } else {

                        // The item is tagged with the server id before it is handed to
                        // StartMonitorFile and before the event log is written under that same id.
                        qsyncItem.setServerUniqueId(finalServer.getUniqueID());

                        SyncFileManager.this.StartMonitorFile(qsyncItem, false);
                        qsyncItem.setActionTodo(String.valueOf(TransferStatusDefineValue.ActionTodo.DOWNLOAD));
                        qsyncItem.setTransferStatus(4);

                        String to_path = SyncUtils.formatPath(finalTargetPath, qsyncItem.getName());

                        qbox_get_sync_log.Data logData = new qbox_get_sync_log.Data(qsyncItem.isFolderType(), 120
                                , qsyncItem.getSize(), qsyncItem.getTime(), "", to_path, "", qsyncItem.getDisplayPath(), TransferTaskParam.SyncType.OFFLINE_BROWSE);

                        FolderSyncManager.getInstance(mContext).insertEventLogToDb("doOfflineBrowsing", logData, finalServer.getUniqueID());
                        if (isSingle && SyncFileManager.this.mIOnListItemListener != null) {
                            SyncFileManager.this.mIOnListItemListener.onRefreshFab(true);
                        }
                    }
                } else {
                    // run() executes off the UI thread, so the toast is posted to the main looper.
                    new Handler(mContext.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, mContext.getString(R.string.downloading_fail_file_not_exist), Toast.LENGTH_LONG).show();
                        }
                    });

                    // Both branches return here, so the thumbnail callback at the end never fires
                    // when the remote file is absent.
                    if (mIOnListItemListener != null) {
                        mIOnListItemListener.onListRefresh(true);
                        return;
                    }
                    return;
                }


            } else {

                // The pending pre-download entry is keyed by the NAS file hash code. It is dropped
                // before logs, queues and the DB row are cleared.
                int hashCode = SystemConfigQsync.getNasFileHashCode(qsyncItem);
                SyncFileManager.this.removePreDownloadItem(hashCode);

                // Plain concatenation relies on getTargetPath ending with a separator: "/Share/" +
                // "a.txt" gives "/Share/a.txt", but "/Share" gives "/Sharea.txt". The same holds
                // for getDownloadDestPath below.
                String to_path = qsyncItem.getTargetPath() + qsyncItem.getName();
                String from_path = qsyncItem.getDownloadDestPath() + qsyncItem.getName();
                DebugLog.log("Do cancel offline, flagAt:" + flagAt + ", file:" + to_path);

                // The log row is matched by the remote-side path, not the local one.
                QsyncLogDatabaseManager.getInstance().deleteByFilePath(to_path, OfflineFileInfoDatabaseManager.SyncType.OFFLINE_BROWSE);

                // The item is removed from both the download and the upload queues, since it may
                // sit in either.
                transferManager.removeTransferProcessItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, finalServer, qsyncItem, false);
                transferManager.removeTransferProcessItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD, finalServer, qsyncItem, false);

                SyncProcessHelper.getInstance(SyncFileManager.this.mContext).deleteOfflineQsyncItemFromDB(finalServer, qsyncItem);

                SyncFileManager.this.StopMonitorFile(qsyncItem, true);


                qsyncItem.setTransferStatus(0);
                //Remove file from localPath

                boolean isLocalFileExist = false;
                QCL_File localFile = new QCL_File(mContext, from_path);
                if (localFile.exists()) {
                    isLocalFileExist = true;

                    try {
                        FileUtils.forceDelete(localFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                        isLocalFileExist = false;
                    }
                }

                // The partial-download temp file is removed as well. A failure here is only
                // printed and does not affect the log.
                String tempTargetPath = SyncUtils.getDownloadTempPath(qsyncItem.getDownloadDestPath(), qsyncItem.getName());
                localFile = new QCL_File(mContext, tempTargetPath);
                if (localFile.exists()) {
                    try {
                        FileUtils.forceDelete(localFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                if (isLocalFileExist) {
                    EnumUtil.LogDisplayAction logDisplayAction = (qsyncItem.isFolderType()) ? EnumUtil.LogDisplayAction.FOLDER_DELETED : EnumUtil.LogDisplayAction.FILE_DELETED;

                    int actionCode = logDisplayAction.ordinal();
                    // Ordinals are passed, so these codes depend on the declaration order of
                    // LogUpdateAt and LogDisplayAction.
                    int updateAtCode = (isLoginServer())?EnumUtil.LogUpdateAt.REMOTE.ordinal() :EnumUtil.LogUpdateAt.LOCAL.ordinal();
                    TransferExTask.insertLogToFileUpdateCenter(mContext, TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, qsyncItem, SelServer, updateAtCode, TransferStatusDefineValue.ActionTodo.DELETE_AT_LOCAL, actionCode, TransferTaskParam.SyncType.OFFLINE_BROWSE.ordinal(), null);

                    if (isSingle) {
                        if (SyncFileManager.this.mIOnListItemListener != null) {
                            SyncFileManager.this.mIOnListItemListener.onListRefresh(true);
                            SyncFileManager.this.mIOnListItemListener.onRefreshFab(false);
                        }
                        new Handler(mContext.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, mContext.getString(R.string.cancel_offline_file_success), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }


            }

            // Thumbnail change is reported only for a single item and only when no earlier return
            // was taken.
            if (isSingle && mIOnListItemListener != null) {
                mIOnListItemListener.onListSubThumbnailChanged(qsyncItem);
            }
        }
    }

    /**
     * Work runs only when isLastTask() holds, so queued requests before the last one do nothing.
     * call() always returns null.
     */
    private class JobTask extends QCL_ThreadPool.QCL_Job {

        private Class<?> fromFrag;
        private boolean isTriggerByUi;
        private String serverUniqueId;
        private FolderSyncManager.IFolderSyncListener folderSyncListener;

        public JobTask(Class<?> fromFrag, boolean isTriggerByUi, String serverUniqueId, FolderSyncManager.IFolderSyncListener folderSyncListener) {
            this.fromFrag = fromFrag;
            this.isTriggerByUi = isTriggerByUi;
            this.serverUniqueId = serverUniqueId;
            this.folderSyncListener = folderSyncListener;
        }

        @Override
        public void onThreadStart(long id, int groupId, int priority) {
        }

        @Override
        public Long call() throws Exception {
            if (isLastTask()) {
                SyncFileManager.getInstance(mContext).updateAllOfflineFileByServerUniqueId(fromFrag, serverUniqueId, folderSyncListener);
                // Quick sync is started for upload, then download, only when the request came from
                // the UI.
                if (isTriggerByUi) {
                    TransferManager.getInstance().startPressQuickSyncTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD);
                    TransferManager.getInstance().startPressQuickSyncTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD);
                }
            }

            return null;
        }
    }

    /**
     * Restores a file or folder from the server trash. On success it writes a folder-sync event
     * log, and for a folder it also starts a download into the paired local dir. threadComplete is
     * notified, with null, only when the recovery call does not return status 1.
     */
    private class TrashRecoveryRunnable implements Runnable {
        private Context context;
        private QCL_Server server;
        private boolean isFolder;
        private String fileDir;
        private String fileName;
        private IThreadComplete threadComplete;

        public TrashRecoveryRunnable(Context context,
                                     QCL_Server server, boolean isFolder,
                                     String fileDir, String fileName,
                                     IThreadComplete threadComplete) {
            this.context = context;
            this.server = server;
            this.isFolder = isFolder;
            this.fileDir = fileDir;
            this.fileName = fileName;
            this.threadComplete = threadComplete;
        }

        @Override
        public void run() {
            QBW_CommandResultController cmdResultLogin = new QBW_CommandResultController();
            QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, cmdResultLogin);
            // The controller is reused for trashRecovery, so state left by the login is cleared
            // first.
            cmdResultLogin.reset();

            if (CgiController.trashRecovery(context, session, isFolder, fileDir, fileName, cmdResultLogin).getStatus() == 1) {
                //download target folder and sub items from remote.
                String server_unique_id = server.getUniqueID();
                String remotePath = SyncUtils.formatPath(isFolder, fileDir, fileName);
                // Local dir comes from the folder-sync pair for this server and remote path. Only
                // the folder branch uses it.
                String localPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(server_unique_id, remotePath);

                if (isFolder) {
                    qbox_get_sync_log.Data logSourceDir = new qbox_get_sync_log.Data(isFolder, 4, "", remotePath, localPath, TransferTaskParam.SyncType.FOLDER_SYNC);
                    logSourceDir.setRemoteLogId();
                    FolderSyncManager.getInstance(mContext).insertEventLogToDb("TrashRecoveryRunnable1", logSourceDir, server_unique_id);
                    // Only a recovered folder triggers a download here; a recovered file gets the
                    // event log alone.
                    downloadTaskIfNewRemotePathExist("TrashRecoveryRunnable", server, isFolder, localPath, "", "");
                } else {
                    qbox_get_sync_log.Data logSourceDir = new qbox_get_sync_log.Data(isFolder, 4, "", remotePath, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                    logSourceDir.setRemoteLogId();
                    FolderSyncManager.getInstance(mContext).insertEventLogToDb("TrashRecoveryRunnable2", logSourceDir, server_unique_id);
                }
            } else {
                if (threadComplete != null) {
                    threadComplete.onCompleted(null);
                }
            }
        }
    }
}
