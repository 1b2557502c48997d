package com.zendavel.qfile.qsyncpro.transferstatus;
import android.content.Context;
import android.os.Build;
import android.os.FileObserver;
import android.os.Handler;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.core.DetectFileChange;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.core.TeamFolderManager;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_sync_log;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.thread.QCL_EasyHandlerThread;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import org.apache.commons.io.FilenameUtils;

public class SyncFileManager {
    private Context mContext = null;
    private Hashtable<String, FileObserverItem> mObserverSet = new Hashtable<>();//for observer item
    private Hashtable<String, FileObserver> mObserverItemSet = new Hashtable<>();//for file observer
    /**
     * While true, StartMonitorFile refuses new registrations.
     */
    private boolean mObserverSetRemoving = false;

    private String mFolderSyncServer = null;

    private QCL_EasyHandlerThread mEasyHandlerThread = null;

    /**
     * The comparison runs only when isChanged is false. A true value returns without doing
     * anything.
     */
    public void doFolderSyncCheck(boolean isChanged, final String syncServerUniqueId, String localPath, String remotePath) {
        if (isChanged) {
            return;
        }

        DetectFileChange.getInstance(mContext).doCompare(syncServerUniqueId, DetectFileChange.CompareType.BY_TIME_AND_SIZE, localPath, "/.sync", remotePath,
                new DetectFileChange.IDetectFileChangeListener() {
                    @Override
                    public void onFileUpload(Set<String> fileNewList, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet) {
                    }

                    @Override
                    public void onFileAdded(Set<String> fileNewToDownloadSet, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet) {
                        // The set is copied and sorted so the log is written in name order. A
                        // directory entry such as "a/" sorts before "a/b.txt" because a prefix
                        // sorts first.
                        List<String> fileNewToDownloadList = new ArrayList<>(fileNewToDownloadSet);
                        Collections.sort(fileNewToDownloadList);
                        boolean isIsDir;
                        ArrayList<qbox_get_sync_log.Data> rspArray = new ArrayList<>();

                        for (String name : fileNewToDownloadList) {
                            DebugLog.log("DetectFileChange, onFileAdded: " + name);
                            // Here a trailing "/" marks a directory. The other callbacks ask
                            // SyncUtils.isDirectoryByPath instead.
                            isIsDir = name.endsWith("/");
                            String filepath = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(syncServerUniqueId, name);
                            // A missing or empty size stays null. A missing or empty timestamp
                            // becomes "".
                            String size = null;
                            String modifyTs = "";
                            if (SyncUtils.isStringNotEmpty(fileSizeSet.get(name))) {
                                size = fileSizeSet.get(name);
                            }
                            if (SyncUtils.isStringNotEmpty(fileTimeStampSet.get(name))) {
                                modifyTs = fileTimeStampSet.get(name);
                            }
                            // Directory and file entries differ only in the directory flag and the
                            // numeric code passed second.
                            qbox_get_sync_log.Data data = isIsDir ? new qbox_get_sync_log.Data(isIsDir, 12, size, modifyTs, "", filepath, name, "", TransferTaskParam.SyncType.FOLDER_SYNC)
                                                                  : new qbox_get_sync_log.Data(isIsDir, 14, size, modifyTs, "", filepath, name, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                            rspArray.add(data);
                        }
                        FolderSyncManager.getInstance(mContext).insertEventLogToDb("doFolderSyncCheck", rspArray, syncServerUniqueId);
                    }

                    @Override
                    public void onFileModified(Set<String> fileModifiedSet, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet, Hashtable<String, String> fileRemoteTimeStampSet) {
                        QCL_Server serverInfo =  new QBW_ServerController(mContext).getMonitorServer(syncServerUniqueId, TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());

                        for (String name :fileModifiedSet) {

                            if (getSkipFileFilter(name)) {
                                continue;
                            }

                            boolean isIsDir = SyncUtils.isDirectoryByPath(name);
                            String filepath = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(syncServerUniqueId, name);
                            QsyncItem item = SyncUtils.genBasicQsyncItem(true, serverInfo, mContext, null, isIsDir, filepath, name, "");
                            onHandleModifyEvent(isIsDir, syncServerUniqueId, item, TransferTaskParam.SyncType.FOLDER_SYNC);
                        }
                    }

                    @Override
                    public void onFileDeleted(Set<String> fileDeletedSet, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet) {
                        for (String name : fileDeletedSet) {
                            if (getSkipFileFilter(name)) {
                                continue;
                            }

                            // existsAndPermission decides whether the delete is logged. 1 means
                            // the file still exists and -1 means permission is denied, so both
                            // skip it. 0 and any other value are treated as deleted.
                            QCL_File file = new QCL_File(mContext, name);
                            int existsAndPermission = file.existsAndPermission();
                            switch (existsAndPermission) {
                                case 1:
                                    DebugLog.log(String.format(Locale.ROOT, "File %s still exist, do not add to delete log - (%d)", name, Integer.valueOf(1)));
                                    continue;

                                case -1:
                                    DebugLog.log(String.format(Locale.ROOT, "File %s can't get permission, do not add to delete log - (%d)", name, Integer.valueOf(1)));
                                    continue;
                                case 0:
                                default:
                                    DebugLog.log("DetectFileChange, onFileDeleted: " + name);
                                    break;
                            }
                            // isFromFolder is 1 for a directory path and 0 for a file path.
                            int isFromFolder = SyncUtils.isDirectoryByPath(name) ? 1 : 0;
                            // getFullPath keeps the trailing separator, so "/a/b/c.txt" gives
                            // "/a/b/".
                            String path = FilenameUtils.getFullPath(name);
                            onHandleDeleteEvent("doFolderSyncCheck", isFromFolder, path, name);
                        }
                    }

                    @Override
                    public void onFileIdentical(Set<String> fileIdenticalSet, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet, Hashtable<String, String> fileRemoteTimeStampSet, Hashtable<String, String> fileModifyFromToSet) {
                    }
                });
    }

    /**
     * A manual scan is needed only when the folder-sync server has a pair on external SD and
     * VerifyFileObserver cannot confirm that file observers work there. Without an external SD
     * pair the answer is always false.
     */
    public boolean isNeedCheckFileChangeByManual() {
        String serverUniqueId = mFolderSyncServer;
        String uuid = FolderSyncPairManager.getInstance(mContext).isHavingExternalSDPath(serverUniqueId);
        if (!uuid.isEmpty()) {
            VerifyFileObserver verifyFileObserver = new VerifyFileObserver(mContext, uuid);
            if (verifyFileObserver.verify()) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * A negative delay becomes 4000 ms, and 0 is kept. The update is posted only when a manual
     * check is needed. updateDetectFilePure posts it unconditionally.
     */
    public void updateDetectFileForFilterItem(String serverUniqueId, String remotePath, long delayMillis) {
        if (delayMillis < 0) {
            delayMillis = 4000;
        }
        if (isNeedCheckFileChangeByManual()) {
            updateDetectFilePure(serverUniqueId, remotePath, delayMillis);
        }
    }

    public void updateDetectFilePure(String serverUniqueId, String remotePath, long delayMillis) {
        Handler handler = mEasyHandlerThread.useHandler();
        String targetPath;
        if (remotePath.contains("qtf://")) {
            targetPath = TeamFolderManager.getTeamFolderDir(remotePath);
        } else {
            targetPath = remotePath;
        }
        UpdateDetectFileChangeRunnable runnable = new UpdateDetectFileChangeRunnable(mContext, serverUniqueId, targetPath);
        handler.removeCallbacks(runnable);
        DebugLog.log("DetectFileChange, update file list again from external sd");
        handler.postDelayed(runnable, delayMillis);
    }


    /**
     * The checks run in order: manual check needed, storage permission, folder present, and no
     * sync upload or download running. Any of them failing, or throwing, ends the scan without
     * comparing.
     */
    public synchronized void checkFileChangeByManual() {
        try {
            if (!isNeedCheckFileChangeByManual()) {
                return;
            }
            if (!DynamicPermissionManager.getInstance().hasStoragePermission(mContext)) {
                DebugLog.log("[SYNC] - Does not has storage permission");
                return;
            }
            if (!checkFolderSyncFolderExist()) {
                return;
            }

            TransferManager transferManager = TransferManager.getInstance();
            if (transferManager.isTaskExecuting(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD)
                    || transferManager.isTaskExecuting(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD)) {
                DebugLog.log("[SYNC] - Exist a task is executing on Background task.");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Get current sync folder server ID
        String serverUniqueId = mContext.getSharedPreferences("qsync_preferences",
                Context.MODE_PRIVATE).getString("folder_sync_server_uniqueid", "");
        DebugLog.log("[SYNC] - start checkFileChangeByManual");

        for (PairFolderInfo info : FolderSyncPairManager.getInstance(mContext).getPairFolderInfoList(serverUniqueId)) {
            // Only enabled pairs that sit on external storage (externalUUID set) are compared.
            if (info.isEnabled() && info.externalUUID != null) {
                DetectFileChange.getInstance(mContext).doCompare(serverUniqueId, DetectFileChange.CompareType.BY_TIME_AND_SIZE, info.localPath, "/.sync", info.remotePath, new DetectFileChange.IDetectFileChangeListener() {
                    @Override
                    public void onFileUpload(Set<String> fileNewList, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet) {
                    }

                    @Override
                    public void onFileAdded(Set<String> fileNewList, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet) {
                        OfflineFileInfoDatabaseManager ofim = OfflineFileInfoDatabaseManager.getInstance();
                        QCL_Server serverInfo =  new QBW_ServerController(mContext).getMonitorServer(serverUniqueId, TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());
                        for (String name : fileNewList) {
                            if (getSkipFileFilter(name)) {
                                continue;
                            }
                            DebugLog.log("checkFileChangeByManual, onFileAdded: " + name);
                            boolean isIsDir = SyncUtils.isDirectoryByPath(name);
                            String filepath = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(serverUniqueId, name);
                            String filepathDest = FilenameUtils.getFullPath(filepath);
                            String filename = FilenameUtils.getName(filepath);
                            // Files already recorded in the offline DB, whether enabled or not,
                            // are not reported as new.
                            boolean dbExist = ofim.queryFileExistIgnoreEnable(serverInfo.getUniqueID(), serverInfo.getNASUid(), serverInfo.getNasUserId(),
                                                                              filepathDest, filename, TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());
                            if (dbExist) {
                                DebugLog.log(String.format(Locale.ROOT, "180925 - File %s exist on DB, do not add to log - (%d)",
                                                           name, Integer.valueOf(2)));
                                continue;
                            }
                            onHandleCreateEvent(isIsDir, serverUniqueId, name);
                        }
                    }

                    @Override
                    public void onFileModified(Set<String> fileModifiedList, Hashtable<String, String> fileBeforeTimeStampSet, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet) {
                        QCL_Server serverInfo =  new QBW_ServerController(mContext).getMonitorServer(serverUniqueId, TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());
                        for (String name : fileModifiedList) {

                            if (getSkipFileFilter(name)) {
                                continue;
                            }

                            DebugLog.log("checkFileChangeByManual, onFileModified: " + name);
                            boolean isIsDir = SyncUtils.isDirectoryByPath(name);
                            String filepath = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(serverUniqueId, name);
                            QsyncItem item = SyncUtils.genBasicQsyncItem(true, serverInfo, mContext, null, isIsDir, filepath, name, "");
                            onHandleModifyEvent(isIsDir, serverUniqueId, item, TransferTaskParam.SyncType.FOLDER_SYNC);
                        }
                    }

                    @Override
                    public void onFileDeleted(Set<String> fileDeletedList, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet) {

                        QCL_Server serverInfo = new QBW_ServerController(mContext).getMonitorServer(serverUniqueId, TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());
                        // Without server info the whole delete batch is dropped, not just one
                        // file.
                        if (serverInfo == null) {
                            DebugLog.log("can not get QCL_Server info");
                            return;
                        }
                        String name;
                        for (String file : fileDeletedList) {

                            if (getSkipFileFilter(file)) {
                                continue;
                            }

                            name = file;

                            QCL_File qclfile = new QCL_File(mContext, name);
                            int existsAndPermission = qclfile.existsAndPermission();
                            switch (existsAndPermission) {
                                case 1:
                                    DebugLog.log(String.format(Locale.ROOT, "File %s still exist, do not add to delete log - (%d)", name, Integer.valueOf(1)));
                                    continue;

                                case -1:
                                    DebugLog.log(String.format(Locale.ROOT, "File %s can't get permission, do not add to delete log - (%d)", name, Integer.valueOf(1)));
                                    continue;
                                case 0:
                                default:
                                    break;
                            }

                            boolean isIsDir = SyncUtils.isDirectoryByPath(name);
                            int isFromFolder = isIsDir ? 1 : 0;
                            String folderSyncRemote = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(serverUniqueId, name);
                            // A deleted directory is reported under its own path. A deleted file
                            // is reported under its parent directory.
                            String rmtPath = isIsDir ? name : FilenameUtils.getFullPath(name);
                            if (SyncProcessHelper.getInstance(mContext).getOfflineFileInfo(FilenameUtils.getFullPath(folderSyncRemote), FilenameUtils.getName(folderSyncRemote), serverInfo) == null) {
                                SyncUtils.genBasicQsyncItem(mContext, null, isIsDir, folderSyncRemote, name, "");
                            }
                            DebugLog.log("checkFileChangeByManual onFileDeleted, onHandleDeleteEvent, path:" + rmtPath);
                            onHandleDeleteEvent("checkFileChangeByManual", isFromFolder, rmtPath, name);
                        }
                    }

                    @Override
                    public void onFileIdentical(Set<String> fileIdenticalList, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet, Hashtable<String, String> fileRemoteTimeStampSet, Hashtable<String, String> fileModifyFromToSet) {

                    }
                });
            }
        }
    }

    /**
     * Always returns true, so checkFileChangeByManual never stops at this step.
     */
    public synchronized boolean checkFolderSyncFolderExist() {
        return true;
    }

    /**
     * Directories map to observers one to one. mObserverItemSet holds one FileObserver per
     * directory, shared by every monitored file in it. mObserverSet holds one FileObserverItem per
     * full path.
     */
    public synchronized void StartMonitorFile(QsyncItem qsyncItem, boolean isFolderSync) {

        try {
            if (qsyncItem == null) {
                DebugLog.log("@SyncFileManager:StartMonitorFile, qsyncItem is null");
                return;
            }
            // No new observers are registered while mObserverSetRemoving is set.
            if (mObserverSetRemoving) {
                DebugLog.log("@SyncFileManager:StartMonitorFile, mObserverSetRemoving:" + mObserverSetRemoving);
                return;
            }
            if (!DynamicPermissionManager.getInstance().hasStoragePermission(mContext)){
                DebugLog.log("[SYNC] - Does not has storage permission@StartMonitorFile");
                return;
            }

            String pathDir = qsyncItem.getDownloadDestPath();
            String pathFileName = qsyncItem.getName();
            String path = SyncUtils.formatPath(pathDir, pathFileName);
            if (isDisableFileObserverByFolder(pathDir)) {
                return;
            }

            String offLinePath = SystemConfigQsync.getOfflineFileDestPath(mContext);
            // Anything under the offline-file destination is always watched with a
            // SingleFileObserver, even when the caller asked for folder-sync monitoring.
            if (pathDir.startsWith(offLinePath)) {
                isFolderSync = false;
            }


            DebugLog.log("SyncFileManager, message create [StartMonitorFile] 1. pathDir:" + pathDir + ", pathFileName:" + pathFileName);

            // If the path is already registered, only restart watching, and only while the file
            // still exists. No new entry is added.
            FileObserverItem observerItem = mObserverSet.get(path);
            if (observerItem != null) {
                QCL_File cachefile = new QCL_File(mContext, path);
                if (cachefile.exists())
                    FileObserverDoStartWatching(pathDir, observerItem.mSingleFileObserver);
            } else {
                FileObserver singleObserverItem = mObserverItemSet.get(pathDir);
                if (singleObserverItem == null) {
                    QCL_File file = new QCL_File(mContext, pathDir);

                    if (isFolderSync) {
                        // Above Android P the File-based FileObserver constructor is used. Older
                        // releases take the String path.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            singleObserverItem = new FolderChangeObserver(file);
                        } else {
                            singleObserverItem = new FolderChangeObserver(pathDir);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            singleObserverItem = new SingleFileObserver(file);
                        } else {
                            singleObserverItem = new SingleFileObserver(pathDir);
                        }
                    }
                    // The observer is stored before watching starts, so later files in the same
                    // directory reuse it instead of creating a second one.
                    mObserverItemSet.put(pathDir, singleObserverItem);
                }
                FileObserverDoStartWatching(pathDir, singleObserverItem);
                DebugLog.log("SyncFileManager, startWatching, pathDir:" + pathDir + ", filename:" + pathFileName);
                mObserverSet.put(path, new FileObserverItem(singleObserverItem, qsyncItem, isFolderSync));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Folder items stop every registered item whose directory starts with pathDir as a string
     * prefix. A file item only drops its own entry when asked. Its directory observer keeps
     * running because other files in that directory may share it.
     */
    public synchronized void StopMonitorFile(QsyncItem qsyncItem, boolean isRemoveObserverItem) {
        if (qsyncItem == null) {
            DebugLog.log("@SyncFileManager:StopMonitorFile, qsyncItem is null");
            return;
        }

        try {
            String pathDir = qsyncItem.getDownloadDestPath();
            String pathFileName = qsyncItem.getName();
            String path = SyncUtils.formatPath(pathDir, pathFileName);

            // Matches are collected first and removed afterwards, because removing from
            // mObserverSet while iterating its values() would break the iteration.
            ArrayList<FileObserverItem> stopObserverItemList = new ArrayList<>();
            FileObserverItem observerItem = mObserverSet.get(path);

            if (observerItem != null) {

                if (CommonResourceQsync.isFolderType(qsyncItem.getType())) {
                    for (FileObserverItem singleFileObserver : mObserverSet.values()) {
                        if (singleFileObserver.getPathDir().startsWith(pathDir)) {
                            DebugLog.log("SyncFileManager, stopWatching - stopMonitorDir, pathDir:" + singleFileObserver.getPathDir() + ", filename:" + pathFileName);
                            stopObserverItemList.add(singleFileObserver);
                        }
                    }
                } else {
                    if (isRemoveObserverItem) {
                        mObserverSet.remove(path);
                    }
                }
            }

            for (FileObserverItem obi : stopObserverItemList) {
                FileObserverStopWatching(obi.mSingleFileObserver);
                // Without isRemoveObserverItem the observers are stopped but both maps keep their
                // entries, so StartMonitorFile can restart the same observer later.
                if (isRemoveObserverItem) {
                    mObserverSet.remove(SyncUtils.formatPath(obi.getPathDir(), obi.getPathFileName()));
                    mObserverItemSet.remove(obi.getPathDir());
                }
            }
            DebugLog.log("SyncFileManager, stopWatching - removeItem, pathDir:" + pathDir + ", filename:" + pathFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void StopMonitorCurrentPath(QsyncItem qsyncItem) {
        StopMonitorCurrentPath(qsyncItem, false);
    }

    /**
     * Links the shared directory observer to one monitored item. Directory and name are read from
     * the item at call time.
     */
    private class FileObserverItem {
        FileObserver mSingleFileObserver;
        QsyncItem mQsyncItem;
        boolean isWatching = false;
        boolean isFolderSync = false;

        public FileObserverItem(FileObserver singleFileObserver, QsyncItem qsyncItem, boolean isFolderSync) {
            this.mSingleFileObserver = singleFileObserver;
            this.mQsyncItem = qsyncItem;
            // A new item is always marked as watching, since it is only created right after
            // watching starts.
            this.isWatching = true;
            this.isFolderSync = isFolderSync;
        }

        public String getPathDir() {
            return mQsyncItem.getDownloadDestPath();
        }

        public String getPathFileName() {
            return mQsyncItem.getName();
        }

        public boolean isWatching() {
            return isWatching;
        }

        public void setWatching(boolean isWatching) {
            this.isWatching = isWatching;
        }
    }
}
