/*
 * Keeps one shared object that turns finished file operations (copy, move, delete, extract,
 * encrypt, decrypt, compress, create folder, rename, upload) into folder-sync event log rows, and
 * restarts folder sync when folders change. Every handler first resolves the active server id
 * through getQsyncValidServerUniqueId, which prefers the paired sync server over the selected
 * login server, and stops quietly when neither is set. It also wraps blocking reads of the
 * auto-upload settings, the same-NAS check before a server edit, and a NAS migration. The
 * migration runs as CompletableFuture stages: clear the local sync state, migrate the pair
 * folders, then restart sync. A shared future lets other threads block in
 * waitIfMigrateMetaDataDone until the metadata phase is over.
 */
package com.zendavel.qfile.qsyncpro.common;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.QsyncApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.common.Settings;
import com.zendavel.qfile.data.file.FileItem;
import com.zendavel.qfile.model.backgroundtask.FileTask;
import com.zendavel.qfile.model.backgroundtask.FileTaskInfo;
import com.zendavel.qfile.model.filetransfer.autoupload.AlbumAutoUploadConfig;
import com.zendavel.qfile.model.filetransfer.autoupload.FolderAutoUploadConfig;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common.util.ThreadMigrateSameNas;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.core.DetectFileChange;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.core.TeamFolderManager;
import com.zendavel.qfile.qsyncpro.database.FileUpdateCenterDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.KeepFileDateTimeDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.QsyncLogDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.QsyncLogPauseDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.SyncedViewDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadCallback;
import com.zendavel.qfile.qsyncpro.json_type_ref.JsonFilePath;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_sync_log;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_syncing_folder_list;
import com.zendavel.qfile.qsyncpro.transferstatus.SessionManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncProcessHelper;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferTaskParam;
import com.zendavel.qfile.repository.filetransfer.upload.UploadTask;
import com.zendavel.qfile.ui.base.JavaCoroutineAgent;
import com.zendavel.qfile.ui.main.filetransfer.FileTransferContentFragment;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.database.QCL_MonitorServerDatabaseManager;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.apache.commons.io.FilenameUtils;

/**
 * Eager singleton reached through getInstance; the private constructor keeps sInstance as the only
 * instance.
 */
public class QsyncStatusShared {
    private final static QsyncStatusShared sInstance = new QsyncStatusShared();
    /**
     * Read once when the singleton is built, so any later change to the static application context
     * field is not seen here.
     */
    private Context mContext = QsyncApplication.mAppContext;
    /**
     * Volatile so a thread waiting in waitIfMigrateMetaDataDone sees it being set and cleared by
     * the migration stages. It is non-null only between startMigrateMetaData and
     * setMigrateMetaDataDone.
     */
    private volatile CompletableFuture<Void> mMigrateMetaDataFuture = null;
    /**
     * Set through setFileTransferCardUiCallback and used only after a migration to refresh the
     * transfer card title. It may be null, which is checked before use.
     */
    private FolderSyncPairManager.UICallback mFileTransferCardUiCallback;

    private QsyncStatusShared() {
    }

    public static QsyncStatusShared getInstance() {
        return sInstance;
    }

    /**
     * Dispatches on the command string and casts taskInfo to the matching FileTaskInfo subtype, so
     * cmd and taskInfo must agree or the cast throws. A null taskInfo or an unknown command does
     * nothing. Each branch writes one log row per affected path through
     * FolderSyncManager.insertEventLogToDb. Copy, move and extract can also start a folder sync
     * run.
     */
    public void notifyPathContentChangeOnSuccess(String cmd, FileTaskInfo taskInfo) {
        if (taskInfo != null) {
            // With no active or selected server there is nothing to log against, so the whole
            // notification is dropped.
            String serverUniqueId = getInstance().getQsyncValidServerUniqueId();
            if (TextUtils.isEmpty(serverUniqueId)) {
                DebugLog.log("Not valid serverUniqueId:" + serverUniqueId);
                return;
            }
            switch (cmd) {
                case "Copy":
                    FileTaskInfo.Copy copy = (FileTaskInfo.Copy) taskInfo;
                    List<String> copyFileList = copy.getFilesReal();
                    List<Boolean> copyIsFolderList = copy.isFolder();
                    boolean copyIsNeedStartFolderSync = false;
                    // Both lists are read by the same index i, so entry i of the flag list must
                    // describe entry i of the file list.
                    if (copyFileList != null && copyIsFolderList != null) {
                        for (int i = 0; i < copyFileList.size(); i++) {
                            String path = copyFileList.get(i);
                            boolean isFolder = copyIsFolderList.get(i);
                            // FilenameUtils.getName strips the source directory. For example,
                            // "/Public/a/report.txt" gives "report.txt", which formatPath then
                            // joins under the copy destination.
                            path = SyncUtils.formatPath(isFolder, copy.getDestinationReal(), FilenameUtils.getName(path));
                            // Maps the new remote path to its local folder through the pair-folder
                            // table, so the row records both sides of the pair.
                            String localPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(serverUniqueId, path);
                            qbox_get_sync_log.Data data = new qbox_get_sync_log.Data(isFolder, 9, "", path, localPath, TransferTaskParam.SyncType.FOLDER_SYNC);
                            data.setRemoteLogId();
                            FolderSyncManager.getInstance(mContext).insertEventLogToDb("FileTaskInfo." + cmd, data, serverUniqueId);
                            // Only a copied folder leads to a sync run. Copied plain files get log
                            // rows only.
                            if (isFolder) {
                                copyIsNeedStartFolderSync = true;
                            }
                        }
                    }
                    if (copyIsNeedStartFolderSync) {
                        try {
                            // Blocks the calling thread for six seconds before the change check.
                            // If the sleep is interrupted, the trace is printed and the sync still
                            // starts.
                            Thread.sleep(6000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The manual change scan runs first, then startFolderSync(null) starts the
                        // sync run.
                        SyncFileManager.getInstance(mContext).checkFileChangeByManual();
                        FolderSyncPairManager.getInstance(mContext).startFolderSync(null);
                    }
                    break;
                case "Move":
                    FileTaskInfo.Move move = (FileTaskInfo.Move) taskInfo;
                    List<String> moveFileList = move.getFilesReal();
                    List<Boolean> moveIsFolderList = move.isFolder();
                    boolean moveIsNeedStartFolderSync = false;
                    // An empty or null file list skips the whole move, including the thread pool
                    // shutdown below.
                    if (moveFileList != null && moveFileList.size() > 0) {
                        // Shuts down the offline thread pool once per move notification, before
                        // any move row is written.
                        SyncFileManager.getInstance(mContext).OfflineThreadPoolShutdown();
                        for (int i = 0; i < moveFileList.size(); i++) {
                            String path = moveFileList.get(i);
                            boolean isFolder = moveIsFolderList.get(i);
                            // The row keeps the original path as its source and the new path under
                            // the destination as its target, so both ends of the move are
                            // recorded.
                            String dest = SyncUtils.formatDir(move.getDestinationReal());
                            String source = SyncUtils.formatPath(isFolder, path);
                            path = SyncUtils.formatPath(isFolder, dest, FilenameUtils.getName(path));
                            qbox_get_sync_log.Data data = new qbox_get_sync_log.Data(isFolder, 8, source, path, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                            data.setRemoteLogId();
                            FolderSyncManager.getInstance(mContext).insertEventLogToDb("FileTaskInfo." + cmd, data, serverUniqueId);
                            if (isFolder) {
                                moveIsNeedStartFolderSync = true;
                            }
                        }
                    }
                    if (moveIsNeedStartFolderSync) {
                        try {
                            Thread.sleep(6000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        SyncFileManager.getInstance(mContext).checkFileChangeByManual();
                        FolderSyncPairManager.getInstance(mContext).startFolderSync(null);
                    }
                    break;
                case "Delete":
                    FileTaskInfo.Delete delete = (FileTaskInfo.Delete) taskInfo;
                    // The server is looked up once. If it is null, no item gets a log row or any
                    // offline or synced-view cleanup.
                    QCL_Server server = SimplifyUtils.General.getServer(serverUniqueId);
                    List<String> deleteFileList = delete.getFilesReal();
                    List<Boolean> deleteIsFolderList = delete.isFolder();
                    for (int i = 0; i < deleteFileList.size(); i++) {
                        String path = deleteFileList.get(i);
                        boolean isFolder = deleteIsFolderList.get(i);
                        // Splits the path for the cleanup helpers. For example, "/Public/a/b.txt"
                        // gives the parent "/Public/a/" and the name "b.txt".
                        String parentPath = FilenameUtils.getFullPath(path);
                        String fileName = FilenameUtils.getName(path);
                        if (server != null) {
                            boolean isDirectory = isFolder;
                            // Removes the stored offline-file and synced-view records for the
                            // deleted item before its log row is written.
                            SyncProcessHelper.getInstance(mContext).removeOfflineFileInfo(false, parentPath, fileName, server, false);
                            SyncProcessHelper.getInstance(mContext).removeSyncedViewInfo(parentPath, fileName, server);
                            path = SyncUtils.formatPath(isDirectory, path);
                            String localPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(serverUniqueId, path);
                            qbox_get_sync_log.Data data = new qbox_get_sync_log.Data(isDirectory, 10, "", path, localPath, TransferTaskParam.SyncType.FOLDER_SYNC);
                            data.setRemoteLogId();
                            // Unlike copy and move, delete rows carry the server's unique id, NAS
                            // uid and NAS user id.
                            data.setServerInfo(server.getUniqueID(), server.getNASUid(), server.getNasUserId());
                            FolderSyncManager.getInstance(mContext).insertEventLogToDb("FileTaskInfo." + cmd, data, serverUniqueId);
                        }
                    }
                    break;
                case "Extract":
                    FileTaskInfo.Extract extract = (FileTaskInfo.Extract) taskInfo;
                    String extractPath = SyncUtils.formatDir(extract.getTargetReal());
                    // Extract writes no log rows. It only starts a scan and a sync, with no delay,
                    // when the target directory falls inside a paired folder.
                    if (isFilePathInPairedFolder(serverUniqueId, extractPath)) {
                        SyncFileManager.getInstance(mContext).checkFileChangeByManual();
                        FolderSyncPairManager.getInstance(mContext).startFolderSync(null);
                    }
                    break;
                case "Encrypt":
                    FileTaskInfo.Encrypt encrypt = (FileTaskInfo.Encrypt) taskInfo;
                    // Encrypt and decrypt pass through addQsyncLogForDownloadFiles, which rewrites
                    // each file name to its result name before logging.
                    addQsyncLogForDownloadFiles(cmd, serverUniqueId, encrypt.getFilesReal(), encrypt.isFolder());
                    break;
                case "Decrypt":
                    FileTaskInfo.Decrypt decrypt = (FileTaskInfo.Decrypt) taskInfo;
                    addQsyncLogForDownloadFiles(cmd, serverUniqueId, decrypt.getFilesReal(), decrypt.isFolder());
                    break;
                case "Compress":
                    FileTaskInfo.Compress compress = (FileTaskInfo.Compress) taskInfo;
                    // Compress logs only the archive itself, as a file, using getTarget rather
                    // than a Real accessor.
                    addQsyncLogForDownloadFileSingle(cmd, serverUniqueId, compress.getTarget(), false);
                    break;
            }
        }
    }

    /**
     * Pairs each path with its folder flag by index, rewrites the name for encrypt or decrypt, and
     * logs each path singly. The loop sits inside one try, so an exception at any item skips the
     * remaining items and is only printed.
     */
    private void addQsyncLogForDownloadFiles(String cmd, String serverUniqueId, List<String> filesReal, List<Boolean> folder) {
        try {
            String uniqueId = serverUniqueId;
            if (TextUtils.isEmpty(uniqueId)) {
                DebugLog.log("Not valid serverUniqueId:" + uniqueId);
                return;
            }
            for (int i = 0; i < filesReal.size(); i++) {
                String path = filesReal.get(i);
                boolean isFolder = folder.get(i);
                if (cmd.equals("Encrypt")) {
                    // The encrypted result carries the suffix. For example, "/docs/a.pdf" is
                    // logged as "/docs/a.pdf.qenc".
                    path += ".qenc";
                }
                if (cmd.equals("Decrypt")) {
                    // The regex is anchored at the end, so only a trailing ".qenc" is removed.
                    // "/docs/a.pdf.qenc" becomes "/docs/a.pdf", and a name without the suffix
                    // stays unchanged.
                    path = path.replaceAll("(\\.qenc)$", "");
                }
                addQsyncLogForDownloadFileSingle(cmd, uniqueId, path, isFolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the path, looks up its local paired folder, and writes one row with the same event
     * code the upload handler uses. The command name only goes into the row's tag.
     */
    private void addQsyncLogForDownloadFileSingle(String cmd, String uniqueId, String path, boolean isFolder) {
        path = SyncUtils.formatPath(isFolder, path);
        String localPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(uniqueId, path);
        qbox_get_sync_log.Data data = new qbox_get_sync_log.Data(isFolder, 4, "", path, localPath, TransferTaskParam.SyncType.FOLDER_SYNC);
        data.setRemoteLogId();
        FolderSyncManager.getInstance(mContext).insertEventLogToDb("FileTaskInfo." + cmd, data, uniqueId);
    }

    /**
     * Only CreateFolder and Rename tasks write rows. Any other FileTask subtype is ignored after
     * the server check.
     */
    public void notifyPathContentChangeOnSuccess(FileTask job) {
        String uniqueId = getInstance().getQsyncValidServerUniqueId();
        if (TextUtils.isEmpty(uniqueId)) {
            DebugLog.log("Not valid serverUniqueId:" + uniqueId);
            return;
        }
        if (job instanceof FileTask.CreateFolder) {
            // Size and date stay 0 when the item has no attributes, so the row then holds the
            // strings "0".
            long size = 0;
            long date = 0;
            FileTask.CreateFolder createFolder = (FileTask.CreateFolder) job;
            FileItem item = createFolder.getFileItem();
            boolean isFolder = item.isFolder();
            // Joins the item's formatted full path with the task's file name to build the new
            // folder's remote path.
            String path = SyncUtils.formatPath(isFolder, item.getFullPathStringFormatted(), createFolder.getFileName());
            String localPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(uniqueId, path);
            if (item.getAttr() != null) {
                size = item.getAttr().getFileSize();
                date = item.getAttr().getModifiedTime();
            }
            // This constructor also takes the size and modified time as strings, and the source
            // argument is left empty for a creation.
            qbox_get_sync_log.Data data = new qbox_get_sync_log.Data(isFolder, 12, String.valueOf(size), String.valueOf(date), "", path, localPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);
            data.setRemoteLogId();
            QCL_Server server = SimplifyUtils.General.getServer(uniqueId);
            // Unlike the Delete branch, the row is still inserted when the server lookup fails. It
            // just lacks the server fields.
            if (server != null) {
                data.setServerInfo(server.getUniqueID(), server.getNASUid(), server.getNasUserId());
            }
            FolderSyncManager.getInstance(mContext).insertEventLogToDb("FileTaskInfo.CreateFolder", data, uniqueId);
        } else if (job instanceof FileTask.Rename) {
            long size = 0;
            long date = 0;
            FileTask.Rename rename = (FileTask.Rename) job;
            FileItem item = rename.getFile();
            String newName = rename.getNewName();
            boolean isFolder = item.isFolder();
            if (item.getAttr() != null) {
                size = item.getAttr().getFileSize();
                date = item.getAttr().getModifiedTime();
            }
            String path = SyncUtils.formatPath(isFolder, item.getFullPathStringFormatted());
            // The new path is getDirFromPath of the old path joined with the new name, so a rename
            // row never changes the directory.
            String dest = SyncUtils.formatPath(isFolder, SyncUtils.getDirFromPath(path), newName);
            // The local path is looked up from the old remote path, not from the renamed one.
            String localPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(uniqueId, path);
            qbox_get_sync_log.Data data = new qbox_get_sync_log.Data(isFolder, 11, String.valueOf(size), String.valueOf(date), path, dest, localPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);
            data.setRemoteLogId();
            QCL_Server server = SimplifyUtils.General.getServer(uniqueId);
            if (server != null) {
                data.setServerInfo(server.getUniqueID(), server.getNASUid(), server.getNasUserId());
            }
            FolderSyncManager.getInstance(mContext).insertEventLogToDb("FileTaskInfo.Rename", data, uniqueId);
        }
    }

    /**
     * Logs one row for the upload's destination path. Any exception is printed and swallowed, so a
     * failure here never reaches the upload caller.
     */
    public void notifyPathContentChangeOnSuccess(UploadTask job) {
        try {
            String uniqueId = getInstance().getQsyncValidServerUniqueId();
            if (TextUtils.isEmpty(uniqueId)) {
                DebugLog.log("Not valid serverUniqueId:" + uniqueId);
                return;
            }
            boolean isFolder = job.isFolder();
            String dest = SyncUtils.formatPath(isFolder, job.fullDestPath());
            String localPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(uniqueId, dest);
            qbox_get_sync_log.Data data = new qbox_get_sync_log.Data(isFolder, 4, "", dest, localPath, TransferTaskParam.SyncType.FOLDER_SYNC);
            data.setRemoteLogId();
            FolderSyncManager.getInstance(mContext).insertEventLogToDb("FileTaskInfo.Upload", data, uniqueId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether a remote path lies in a synced folder; the decision is left to
     * SyncFileManager.
     */
    public boolean isFilePathInPairedFolder(String uniqueId, String remotePath) {
        boolean result = SyncFileManager.getInstance(mContext).shouldHandleLocalEventToRemoteFolderSyncDirectory(uniqueId, remotePath);
        return result;
    }

    /**
     * Tries the paired sync server first, then the selected login server, then "". The result is
     * never null: each branch is taken only when its id is non-empty, so callers may call equals
     * on it directly.
     */
    public String getQsyncValidServerUniqueId() {
        if (isQsyncEnabled()) {
            return getQsyncPairedServerUniqueId();
        } else if (isQsyncSelectedLoginServer()) {
            return getQsyncSelectedLoginServerUniqueId();
        } else {
            return "";
        }
    }

    /**
     * Sync counts as enabled exactly when the current sync server pair holds a non-empty id in its
     * first element.
     */
    public boolean isQsyncEnabled() {
        return !TextUtils.isEmpty(getQsyncPairedServerUniqueId());
    }

    /**
     * Takes only the first element of the stored pair; the second element is not used here.
     */
    private String getQsyncPairedServerUniqueId() {
        Pair<String, String> values = SystemConfigQsync.getCurrentSyncServer();
        return values.first;
    }

    public boolean isQsyncSelectedLoginServer() {
        return !TextUtils.isEmpty(getQsyncSelectedLoginServerUniqueId());
    }

    /**
     * Compares against the effective id, so this is also true for the selected login server when
     * nothing is paired. A null argument gives false.
     */
    public boolean isQsyncPairedServer(String serverUniqueId) {
        return getQsyncValidServerUniqueId().equals(serverUniqueId);
    }

    public String getQsyncSelectedLoginServerUniqueId() {
        return SystemConfigQsync.getSelectedLoginServer(mContext);
    }

    /**
     * When no server is active, "" is passed on to the pair manager.
     */
    public List<PairFolderInfo> getPairFolderLocalList() {
        String serverUniqueId = getQsyncValidServerUniqueId();
        return FolderSyncPairManager.getInstance(QfileApplication.mAppContext).getPairFolderInfoLocalList(serverUniqueId);
    }

    public int getPairFolderListSize() {
        String serverUniqueId = getQsyncValidServerUniqueId();
        return FolderSyncPairManager.getInstance(QfileApplication.mAppContext).getPairFolderCount(serverUniqueId);
    }

    /**
     * Unlike its neighbours, this takes an explicit server id instead of resolving the active one.
     */
    public List<String> getPairFolderRemoteList(String serverId) {
        return FolderSyncPairManager.getInstance(QfileApplication.mAppContext).getPairFolderRemoteList(serverId);

    }

    public PairFolderInfo getPairFolderInfo(String filePath) {
        String serverUniqueId = getQsyncValidServerUniqueId();
        return FolderSyncPairManager.getInstance(QsyncApplication.mAppContext).getPairFolderInfoByLocal(serverUniqueId, filePath);
    }

    /**
     * Blocks the calling thread until the suspend call inside the coroutine agent returns. A null
     * result is treated as no setting.
     */
    public boolean isSetupAutoUpload() {
        Boolean result = JavaCoroutineAgent.INSTANCE.executeSuspendWithBlocking(continuation -> {
            return FolderAutoUploadConfig.Companion.hasSetting(continuation);
        });
        if (result != null) {
            return result.booleanValue();
        } else {
            return false;
        }
    }

    /**
     * Blocks like isSetupAutoUpload, but returns the agent's result as is, with no null fallback.
     */
    public FolderAutoUploadConfig getFolderAutoUploadConfig() {

        return JavaCoroutineAgent.INSTANCE.executeSuspendWithBlocking(continuation -> {
            return FolderAutoUploadConfig.Companion.loadSetting(continuation);
        });
    }

    /**
     * Same blocking pattern as isSetupAutoUpload, applied to the album upload setting; null again
     * maps to false.
     */
    public boolean isSetupAlbumAutoUpload() {
        Boolean result = JavaCoroutineAgent.INSTANCE.executeSuspendWithBlocking(continuation -> {
            return AlbumAutoUploadConfig.Companion.hasSetting(continuation);
        });
        if (result != null) {
            return result.booleanValue();
        } else {
            return false;
        }
    }

    public AlbumAutoUploadConfig getAlbumAutoUploadConfig() {
        return JavaCoroutineAgent.INSTANCE.executeSuspendWithBlocking(continuation -> {
            return AlbumAutoUploadConfig.Companion.loadSetting(continuation);
        });
    }

    /**
     * Returns true only when uniqueID is the active server and the transfer store reports at least
     * one incomplete sync transfer for it. A fresh BreakFlag is passed, so nothing here cuts the
     * count short.
     */
    public boolean isHasQsyncRunningTask(String uniqueID) {
        boolean isHasQsyncRunningTask = false;
        if (getInstance().getQsyncValidServerUniqueId().equals(uniqueID)) {
            QCL_Server server = SimplifyUtils.General.getServer(uniqueID);
            if (TransferManager.getInstance().getDBTransferInCompleteStatusCount(true, server, TransferStatusDefineValue.TypeCode.TYPE_SYNC, new SyncUtils.BreakFlag()) > 0) {
                isHasQsyncRunningTask = true;
            }

        }
        return isHasQsyncRunningTask;
    }

    /**
     * Allows an edited server entry to keep its sync pairing only when the old and new entries
     * share the cuid, the NAS uid and the NAS user id. In that case ThreadMigrateSameNas carries
     * the pairing over. Otherwise the old record is written back and an error dialog is shown.
     */
    public void doMigrateSameNas(Context context, QCL_Server oldServer, QCL_Server newServer, Handler.Callback callback) {
        boolean isSAMENasHost = false;
        final Context contextFinal = context;
        String curCuid = newServer.getCuid();
        boolean canChangeServer = false;
        boolean bCuid = (oldServer.getCuid()).equals(curCuid);
        String newNasUid = newServer.getNASUid();
        if (newNasUid.equals(oldServer.getNASUid())) {
            isSAMENasHost = true;
        }
        boolean isSameUserId = (newServer.getNasUserId()).equals(oldServer.getNasUserId());
        // All three ids must match. A change in any one of them means a different device or user,
        // so the pairing is not moved.
        if (bCuid && isSAMENasHost && isSameUserId) {
            canChangeServer = true;
        }
        if (canChangeServer) {
            ThreadMigrateSameNas thread = new ThreadMigrateSameNas(context, oldServer, newServer, new IThreadCallback() {
                @Override
                public void onThreadStart() {
                }

                @Override
                public void onThreadCompletedUI() {
                }

                @Override
                public void onThreadCompleted(int bSuccess, int failStep, Object... object) {
                    // The thread reports 1 for success. Any other value shows a dialog naming both
                    // hosts and logs the failing step.
                    if (bSuccess == 1) {
                        DebugLog.log("230412 - isSuccess:" + bSuccess);
                    } else {
                        String msg = String.format("Fail migrating pair folder from %1$s to %2$s", oldServer.getHost(), newServer.getHost());
                        QBU_DialogManagerV2.showMessageDialog_1Btn(contextFinal, 2147483547, contextFinal.getString(R.string.error), msg, R.string.ok, null);
                        DebugLog.log("230412 - isSuccess:" + bSuccess + ", fail at step:" + failStep);
                    }
                    // The caller's callback runs after both success and failure, with a null
                    // message.
                    if (callback != null) {
                        callback.handleMessage(null);
                    }
                }

                @Override
                public void onCancelled() {
                }
            });
            thread.start();
        } else {
            QBW_ServerController qbw_serverController = new QBW_ServerController(contextFinal);
            // Stores the old server record back under its own id, so the rejected edit is not
            // kept.
            qbw_serverController.updateServer(oldServer.getUniqueID(), oldServer);

            // The message arguments are the new model name followed by the old model name twice.
            QBU_DialogManagerV2.showMessageDialog_1Btn(contextFinal, 2147483547, contextFinal.getString(R.string.error), contextFinal.getString(R.string.error_message_can_not_edit_nas, newServer.getInternalModelName(), oldServer.getInternalModelName(), oldServer.getInternalModelName()), R.string.ok, null);
            DebugLog.log("Can not change nas, cuid:" + bCuid + ", NasUid:" + isSAMENasHost + ", NasUserId:" + isSameUserId);
        }
    }

    /**
     * Each auto-upload accessor builds a new Settings and works on its auto-upload group. This
     * class keeps no copy of these values.
     */
    public final void setAutoUploadWiFiOnly(boolean bWiFiOnly) {
        Settings settings = new Settings();
        settings.getAutoUpload().setWifiOnly(bWiFiOnly);
    }

    public final void setAutoUploadChargingOnly(boolean bChargingOnly) {
        Settings settings = new Settings();
        settings.getAutoUpload().setUploadOnlyOnCharging(bChargingOnly);
    }

    public final boolean isAutoUploadWiFiOnly() {
        Settings settings = new Settings();
        return settings.getAutoUpload().isWifiOnly();
    }

    public final boolean isAutoUploadChargingOnly() {
        Settings settings = new Settings();
        return settings.getAutoUpload().getUploadOnlyOnCharging();
    }

    /**
     * Re-points sync at a server after a NAS migration. An empty id falls back to the active
     * server, and the method returns when none exists. The caller is not blocked. Stage one clears
     * the local state, stage two migrates the pair folders, and the final stage restarts sync for
     * folders that are enabled and not paused.
     */
    public final void doNasMigrationForQsync(String serverUniqueId, String newServerName) {
        DebugLog.log("[MigrateNas] - receive Nas migration event, newServerUniqueId:" + serverUniqueId);
        if (TextUtils.isEmpty(serverUniqueId)) {
            serverUniqueId = getInstance().getQsyncValidServerUniqueId();
        }
        if (TextUtils.isEmpty(serverUniqueId)) {
            DebugLog.log("Qsync is not pair, serverUniqueId:" + serverUniqueId);
            return;
        }
        QBW_ServerController s = new QBW_ServerController(mContext);
        // Replaces the monitor server data before the server lookup below, so this change happens
        // even when that lookup then fails.
        updateQsyncMonitorServerData(serverUniqueId);
        String finalSerialServerUniqueId = serverUniqueId;
        QCL_Server tempServer = s.getServer(finalSerialServerUniqueId);

        if (tempServer == null) {
            DebugLog.log("[MigrateNas] - server is null, serverUniqueId:" + finalSerialServerUniqueId);
            return;
        }
        QCL_Server server = tempServer;

        // Runs on the common pool. Any exception is logged and the session built so far is still
        // returned, so the next stage always runs and decides by session.isValid().
        CompletableFuture<QCL_Session> getSessionFuture = CompletableFuture.supplyAsync(() -> {
            QCL_Session session = new QCL_Session();
            try {
                // Created before the session is acquired, so other threads start waiting from this
                // point. If the session proves invalid, the next stage completes the future.
                startMigrateMetaData();
                QBW_CommandResultController commandController = new QBW_CommandResultController();
                commandController.reset();
                DebugLog.log("[MigrateNas] - releaseAllSessions");
                session = SessionManager.getSingletonObject().acquireSession(server, commandController);
                if (session != null && session.isValid()) {
                    DebugLog.log("[MigrateNas] - session is valid");
                    // Marks the server as syncing in the global status while the migration runs.
                    // The final stage removes this mark again.
                    TransferStatusManager.getInstance(FileTransferContentFragment.FileTransferType.TYPE_QSYNC).addGlobalStatus("MigrateNAS", finalSerialServerUniqueId, EnumUtil.PAIR_FOLDER_STATUS.SYNCING);
                    TransferStatusManager.getInstance(null).startQueryTransferStatusList(mContext, finalSerialServerUniqueId, null, null);
                    // Log processing and sync transfers are stopped before the metadata and
                    // database rows they use are deleted.
                    FolderSyncManager.getInstance(mContext).stopAllProcessQsyncLog();
                    TransferManager.getInstance().stopAllTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD);
                    TransferManager.getInstance().stopAllTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD);
                    // Clears file metadata and then every per-server table, so the migrated
                    // pairing starts with no old logs, transfers or file records.
                    deleteMetadata(finalSerialServerUniqueId);
                    QsyncLogDatabaseManager.getInstance().deleteByServerUniqueId(finalSerialServerUniqueId);
                    QsyncLogPauseDatabaseManager.getInstance().deleteByServerUniqueId(finalSerialServerUniqueId);
                    OfflineFileInfoDatabaseManager.getInstance().deleteByServerUniqueId(finalSerialServerUniqueId);
                    SyncedViewDatabaseManager.getInstance().deleteByServerUniqueId(finalSerialServerUniqueId);
                    QsyncTransferDatabaseManager.getInstance().deleteByServerUniqueId(finalSerialServerUniqueId);
                    FileUpdateCenterDatabaseManager.getInstance().deleteByServerUniqueId(finalSerialServerUniqueId);
                    KeepFileDateTimeDatabaseManager.getInstance().deleteByServerUniqueId(finalSerialServerUniqueId);
                    // Points both the selected login server and the current sync server at the
                    // migrated id.
                    SystemConfigQsync.setSelectedLoginServer(mContext, finalSerialServerUniqueId, true);
                    SystemConfigQsync.setCurrentSyncServer(mContext, server.getUniqueID(), server.getNASUid(), true);
                } else {
                    DebugLog.log("[MigrateNas] - session is inValid");
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
            return session;
        });
        // Runs after stage one. With a valid session it rebuilds the pair folders and collects
        // their restart data. setMigrateMetaDataDone runs in finally, so waiters are released even
        // when this work throws. An invalid session releases them too and yields null.
        getSessionFuture.thenApply(session -> {
            Pair<ArrayList<String>, ArrayList<Long>> migrateNasParamPairs = null;
            if (session != null && session.isValid()) {
                ArrayList<String> valuesList = new ArrayList<>();
                ArrayList<Long> qsyncLogList = new ArrayList<>();
                try {
                    String id = finalSerialServerUniqueId;
                    String id_new = finalSerialServerUniqueId;
                    QBW_CommandResultController commandController = new QBW_CommandResultController();
                    // Clears the stored NAS shared-folder mapping, refreshes the share list and
                    // the accepted team folders, then migrates pair info using the same id as both
                    // old and new.
                    FolderSyncPairManager.getInstance(mContext).clearNasRealVsSharedFolder(id);
                    qbox_get_syncing_folder_list list = CgiController.getShareFolderList(session, mContext, false, commandController);
                    ArrayList<QsyncItem> teamFolderList = TeamFolderManager.getInstance().getAcceptTeamFolderList(mContext, session, "", new QBW_CommandResultController());
                    TeamFolderManager.getInstance().updateAcceptTeamFolderPref(mContext, session.getServer().getUniqueID(), teamFolderList);
                    FolderSyncPairManager.getInstance(mContext).MigratePairFolderInfo(session, id, id_new, server);
                    ArrayList<PairFolderInfo> pairListArrayList = FolderSyncPairManager.getInstance(mContext).getPairFolderInfoList(finalSerialServerUniqueId);
                    // Restart data is collected only when the NAS reports at least one shared
                    // folder.
                    if (list != null && list.getTotal() > 0) {
                        if (pairListArrayList.size() > 0) {
                            for (PairFolderInfo p : pairListArrayList) {
                                // For example, with three pair folders, one disabled and one
                                // paused, valuesList gets one remote path while qsyncLogList gets
                                // all three maxQsyncLog values.
                                if (p.isEnabled() && !p.isAnyPaused()) {
                                    valuesList.add(p.remotePath);
                                }
                                qsyncLogList.add(p.maxQsyncLog);
                            }
                        }
                    }
                    // Runs the existence check blocking, so pair folders missing on the NAS are
                    // paused before sync restarts.
                    checkCurrentNasFolderExist(mContext, true, session);
                } catch (Exception e) {
                    DebugLog.log(e);
                } finally {
                    setMigrateMetaDataDone();
                }
                // The pair is still built after a caught exception, possibly with lists that were
                // only partly filled.
                migrateNasParamPairs = new Pair<>(valuesList, qsyncLogList);
            } else {
                setMigrateMetaDataDone();
            }
            return migrateNasParamPairs;
        }).whenComplete((pair, e) -> {
            TransferStatusManager.getInstance(FileTransferContentFragment.FileTransferType.TYPE_QSYNC).removeGlobalStatus("MigrateNAS", finalSerialServerUniqueId, EnumUtil.PAIR_FOLDER_STATUS.SYNCING);
            TransferStatusManager.getInstance(null).startQueryTransferStatusList(mContext, finalSerialServerUniqueId, null, null);
            if (pair != null) {
                ArrayList<String> valueList = pair.first;
                // Sync restarts only when at least one enabled, unpaused folder was collected, and
                // only for those remote paths.
                if (valueList.size() > 0) {
                    DebugLog.log("[MigrateNas] - StartFolderSync");
                    SyncFileManager.getInstance(mContext).StartFolderSync(finalSerialServerUniqueId, new SyncFileManager.OnSetFolderSync() {
                        @Override
                        public void onStopFinish(String serverUniqueId, boolean isCancel, boolean reFetchRemoteFolderList) {
                            if (mFileTransferCardUiCallback != null) {
                                QBW_ServerController qbw_serverController = new QBW_ServerController(mContext);
                                QCL_Server server = qbw_serverController.getServer(serverUniqueId);
                                if (server != null) {
                                    mFileTransferCardUiCallback.onUpdateTransferCardTitle(FileTransferContentFragment.FileTransferType.TYPE_QSYNC, server.getName(), server.getUsername());
                                }
                            }
                        }
                    }, false, valueList);
                }
            } else {
                DebugLog.log("[MigrateNas] - complete result is null");
            }
        });

    }

    /**
     * Creates the future only if none is pending, so repeated starts share one future until it is
     * completed.
     */
    private void startMigrateMetaData() {
        if (mMigrateMetaDataFuture == null) {
            mMigrateMetaDataFuture = new CompletableFuture<>();
        }
    }

    /**
     * Returns at once when no migration is pending. Otherwise it blocks the caller until the
     * metadata phase completes. The field is read once into a local so a concurrent reset to null
     * cannot break the check.
     */
    public void waitIfMigrateMetaDataDone() {
        CompletableFuture<Void> future = mMigrateMetaDataFuture;
        if (future != null && !future.isDone()) {
            DebugLog.log("240620 - waitIfMigrateMetaDataDone - before");
            future.join();
            DebugLog.log("240620 - waitIfMigrateMetaDataDone - end");
        }
    }

    /**
     * Completes the future to wake the waiters, then clears it, so later waits return at once and
     * the next migration creates a new one.
     */
    private void setMigrateMetaDataDone() {
        if (mMigrateMetaDataFuture != null) {
            DebugLog.log("240620 - setMigrateMetaDataDone");
            mMigrateMetaDataFuture.complete(null);
            mMigrateMetaDataFuture = null;
        }
    }

    /**
     * For each pair folder of the active server, asks the NAS whether its remote path still exists
     * and pauses the pair when it does not. The work runs on the common pool. isRunBlocking true
     * makes the caller wait for it; false lets it run on its own. An exception is logged and ends
     * the loop.
     */
    public void checkCurrentNasFolderExist(Context context, boolean isRunBlocking, QCL_Session assignedQclSession) {
        CompletableFuture<Void> taskFuture = CompletableFuture.runAsync(() -> {
            try {
                QCL_Session migratedSession = assignedQclSession;
                String getQsyncValidServerUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
                if (!TextUtils.isEmpty(getQsyncValidServerUniqueId)) {
                    if (migratedSession != null && migratedSession.isValid()) {

                        ArrayList<PairFolderInfo> pairFolderInfoList = FolderSyncPairManager.getInstance(context).getPairFolderInfoList(getQsyncValidServerUniqueId);
                        for (PairFolderInfo pairFolderInfo : pairFolderInfoList) {
                            // A one-element array acts as an out parameter that getNasFileInfo
                            // fills with its error code.
                            int[] error_code = new int[1];
                            SyncProcessHelper.getInstance(context).getNasFileInfo(true, pairFolderInfo.remotePath, "", getQsyncValidServerUniqueId, migratedSession, error_code, new QBW_CommandResultController());
                            // 5: the paired folder no longer exists on the NAS
                            if (error_code[0] == 5) {
                                DebugLog.log("240615 - checkCurrentNasFolder not Exist, path:" + pairFolderInfo.remotePath);
                                FolderSyncPairManager.getInstance(context).pausePairFolderByErrorPauseAndNasPairFolderLost(getQsyncValidServerUniqueId, null, pairFolderInfo.remotePath);
                            }
                        }

                    } else {
                        DebugLog.log("checkCurrentNasFolderExist, session is invalid");
                    }
                }

            } catch (Exception e) {
                DebugLog.log(e);
            }
        });
        if (isRunBlocking) {
            taskFuture.join();
        }
    }

    /**
     * Removes the sync metadata stored for the server. Any exception is printed and skips the
     * remaining steps.
     */
    private void deleteMetadata(String serverUniqueId) {
        try {
            // delete folder sync metadata
            DetectFileChange.getInstance(mContext).deleteAllCompareFile("/.initsync");
            DetectFileChange.getInstance(mContext).deleteAllCompareFile("/.resync");
            DetectFileChange.getInstance(mContext).deleteAllCompareFile("/.sync");
            // The cached login server is reset and the file observers are stopped before the
            // per-server files are removed.
            SyncFileManager.getInstance(mContext).setLoginServer(null);
            SyncFileManager.getInstance(mContext).getLoginServer();
            SyncFileManager.getInstance(mContext).stopAllFileObserver();
            TeamFolderManager.getInstance().deleteMetadataFiles(mContext, serverUniqueId);
            // The preference file name is the prefix plus the id. For example, id "abc" gives
            // "by_server_pref_abc".
            SyncUtils.deleteSharePreference(mContext, "by_server_pref_" + serverUniqueId);
            // The saved remote folder list file is deleted only if it exists, and the delete
            // result is not checked.
            File remote_folder_list = new File(JsonFilePath.getRemoteFolderList(mContext, serverUniqueId));
            if (remote_folder_list.exists()) {
                remote_folder_list.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the monitor server table, then adds the given server. If the lookup returns null,
     * the table stays empty.
     */
    private void updateQsyncMonitorServerData(String newNasUniqueId) {
        QCL_MonitorServerDatabaseManager monitorServerDatabaseManager = new QCL_MonitorServerDatabaseManager(mContext);
        monitorServerDatabaseManager.deleteAll();
        QBW_ServerController s = new QBW_ServerController(mContext);
        QCL_Server server = s.getServer(newNasUniqueId);

        if (server != null) {
            s.newMonitorServer(server);
        }
    }

    /**
     * Registers the callback used after a migration to update the transfer card title. Passing
     * null stops those updates.
     */
    public void setFileTransferCardUiCallback(FolderSyncPairManager.UICallback uiCallback) {
        this.mFileTransferCardUiCallback = uiCallback;

    }
}
