package com.zendavel.qfile.qsyncpro.transferstatus;
import android.content.Context;
import android.os.FileObserver;
import android.os.Looper;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common.broadcastreceiver.MediaContentObserver;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadComplete;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_sync_log;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.sdcard.QCL_StorageHelper;
import com.lanmetro.common.library.thread.QCL_EasyHandlerThread;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import org.apache.commons.io.FilenameUtils;
import org.videolan.libvlc.util.AndroidUtil;

/**
 * Keeps the file observers for folder sync and the worker thread for offline browsing. The watcher
 * maps and the media observer are used from more than one thread.
 */
public class SyncFileManager {
    private Context mContext = null;

    //for file monitor
    private Hashtable<String, FileObserverItem> mObserverSet = new Hashtable<>(); //local path -> FileObserverItem
    private Hashtable<String, FileObserver> mObserverItemSet = new Hashtable<>(); //local path -> FileObserver

    private String mFolderSyncServer = null;

    private DoMultiOfflineThread mDoMultiOfflineThread = null;

    private QCL_EasyHandlerThread mEasyHandlerThread = null;

    /**
     * Pairs a FileObserver with the item it watches. The watched path is the item's download
     * destination plus its name. Folder items have an empty name, so for them the path is the
     * folder path with a trailing "/".
     */
    private class FileObserverItem {
        FileObserver mSingleFileObserver = null;
        QsyncItem mQsyncItem = null;
        boolean isWatching = false;
        boolean isFolderSync = false;

        public FileObserverItem(FileObserver singleFileObserver, QsyncItem qsyncItem, boolean isFolderSync) {
            this.mSingleFileObserver = singleFileObserver;
            this.mQsyncItem = qsyncItem;
            // A new entry always starts as watching.
            this.isWatching = true;
            this.isFolderSync = isFolderSync;
        }

        public String getPathDir() {
            return this.mQsyncItem.getDownloadDestPath();
        }

        public String getPathFileName() {
            return this.mQsyncItem.getName();
        }

        public boolean isWatching() {
            return isWatching;
        }

        public void setWatching(boolean watching) {
            this.isWatching = watching;
        }
    }

    /*
     * get file list recursively from NAS
     */
    public long getNASFolderItemRecursive(final ArrayList<String> ItemList, final QCL_Session session, final String rootDir, final String currentDir) {
        // Returns -1 when the session has no sid or a page cannot be parsed, and 0 when ItemList
        // is null. Otherwise it returns the total the parser reports for this folder plus the
        // totals of its subfolders.
        long totalSize = 0;
        long[] response_total = {0};
        if (ItemList == null) {
            DebugLog.log("ItemList does not new, please new a instance first");
            return 0;
        }
        if (session == null || session.getSid().isEmpty()) {
            return -1;
        }

        long count = 0;
        // Reads the folder in pages of 500 until the offset reaches the total the server reports.
        // For example, a total of 1200 takes requests at offsets 0, 500 and 1000. The loop always
        // runs at least once, even when the total is 0.
        do {
            QBW_CommandResultController commandResultController = new QBW_CommandResultController();
            ArrayList<String> subFileNameList = CgiController.JSONParser.parseFileListToFile(CgiController.getFileList(mContext, session, currentDir, count, 500, null, true, 0, 0, true, false, null, null), session.getServer(), ItemList, response_total, 1, "/.tmp", rootDir, currentDir, false, commandResultController);
            if (subFileNameList == null) {
                return -1;
            }
            if (subFileNameList.size() > 0) {
                for (String subFileName : subFileNameList) {
                    // A subfolder that returns -1 is skipped and left out of ItemList. Its
                    // contents may already have been added before the failure.
                    long subFilesTotal = getNASFolderItemRecursive(ItemList, session, rootDir, currentDir + "/" + subFileName);
                    if (subFilesTotal == -1) {
                        continue;
                    }
                    // A subfolder's own entry is added after its contents, so children come before
                    // their parent in ItemList.
                    ItemList.add(SyncUtils.formatDir(SyncUtils.formatPath(currentDir, subFileName)));
                    totalSize += subFilesTotal;
                }
            }

            count += 500;
        } while (count < response_total[0]);
        return response_total[0] + totalSize;
    }

    /*
     * get file list recursively from local
     */
    public static void getLocalFolderItemRecursive(Collection<String> fileList, File node) {
        // listFiles gives null for a path that is missing, unreadable or not a folder. Nothing is
        // added in that case.
        File[] subNodes = node.listFiles();
        if (subNodes != null) {
            for (File subNode : subNodes) {
                if (subNode.isDirectory()) {
                    // Unlike the NAS walk, a folder's entry is added before its contents, and it
                    // is formatted as a directory.
                    fileList.add(SyncUtils.formatDir(subNode.getPath()));
                    getLocalFolderItemRecursive(fileList, subNode);
                    continue;
                }
                fileList.add(subNode.getPath());
            }
        }
    }

    public void doStartMonitorFolderByList(String serverUniqueID, List<String> localPathList) {
        for (String localPath : localPathList) {
            // Starts watching every subfolder under localPath first. The root folder itself is
            // watched only if it still exists and is a directory.
            StartMonitorDirectory(localPath, true);
            QCL_File testFile = new QCL_File(mContext, localPath);

            if (testFile.exists()) {
                String srcPath = SyncUtils.formatDir(testFile.getPath());
                QsyncItem destItem = QsyncItem.newQsyncItem(true, srcPath, FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(serverUniqueID, srcPath));
                if (testFile.isDirectory()) {
                    StartMonitorFile(destItem, true);
                }
            }
        }
    }

    public void doStopMonitorFolderByList(String serverUniqueID, List<String> localPathList) {
        for (String localPath : localPathList) {
            // Passing false stops the observers but keeps their map entries.
            StopMonitorDirectory(localPath, false);
            QCL_File testFile = new QCL_File(mContext, localPath);
            if (testFile.exists()) {
                String srcPath = SyncUtils.formatDir(testFile.getPath());
                QsyncItem destItem = QsyncItem.newQsyncItem(true, srcPath, FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(serverUniqueID, srcPath));
                if (testFile.isDirectory()) {
                    StopMonitorFile(destItem, false);
                }
            }
        }
    }

    public void setFolderObserverThread(File srcRoot, File folder, String serverUniqueID, String paiLocalPath, String destFolderPath) {
        new FolderObserverThread(srcRoot, folder, serverUniqueID, paiLocalPath, destFolderPath).start();
    }

    public boolean StartMonitorDirectory(String path, boolean isApplySubFolder) {
        QCL_File currentFolder = new QCL_File(mContext, path);
        // Returns false if the folder is missing, cannot be listed, or has file observers turned
        // off. It returns true even if an exception stops the walk part way.
        if (!currentFolder.exists()) {
            return false;
        }

        try {
            // Only subfolders are taken here. Plain files are not watched one by one.
            File[] files = currentFolder.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.isDirectory();
                }
            });

            if (files == null) {
                return false;
            }

            if (isDisableFileObserverByFolder(path)) {
                return false;
            }

            for (File file : files) {
                QsyncItem destItem = QsyncItem.valueOf(file);
                // An entry that cannot become a QsyncItem is not watched. It is written to the
                // sync log instead.
                if (destItem == null) {
                    String remotePath = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(mFolderSyncServer, file.getPath());
                    //Write local directory to sync log
                    qbox_get_sync_log.Data data = new qbox_get_sync_log.Data(file.isDirectory(), 14, "", remotePath, file.getPath(), TransferTaskParam.SyncType.FOLDER_SYNC);
                    FolderSyncManager.getInstance(mContext).insertEventLogToDb("StartMonitorDirectory", data, mFolderSyncServer);
                } else {
                    destItem.setServerUniqueId(mFolderSyncServer);
                    if (file.isDirectory()) {
                        destItem.setDownloadDestPath(file.getPath() + "/");
                        destItem.setType(CommonResourceQsync.FOLDER_TYPE);
                        // Clearing the name makes the watched path the folder itself, with a
                        // trailing "/".
                        destItem.setName("");
                        StartMonitorFile(destItem, true);
                        if (isApplySubFolder) {
                            StartMonitorDirectory(file.getPath(), isApplySubFolder);
                        }
                        DebugLog.log("SyncFileManager, start monitor directory: " + file.getPath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private boolean StopMonitorDirectory(String path, boolean isRemoveObserverItem) {
        QCL_File currentFolder = new QCL_File(mContext, path);

        try {
            // The current path is stopped before the folder is checked, so its observer is stopped
            // even when the folder is already gone.
            QsyncItem currentPath = QsyncItem.newQsyncItem(SyncUtils.isDirectoryByPath(path), path, "");
            StopMonitorCurrentPath(currentPath, isRemoveObserverItem);

            File[] files = currentFolder.listFiles();
            if (!currentFolder.exists() || files == null) {
                return false;
            }

            for (File file : files) {
                QsyncItem destItem = QsyncItem.valueOf(file);
                if (destItem == null) {
                    continue;
                }

                destItem.setServerUniqueId(mFolderSyncServer);
                if (file.isDirectory()) {
                    destItem.setDownloadDestPath(file.getPath() + "/");
                    destItem.setType(CommonResourceQsync.FOLDER_TYPE);
                    destItem.setName("");
                    FileObserverItem fileObserverItem = mObserverSet.get(file.getPath());
                    if (fileObserverItem != null) {
                        FileObserverStopWatching(fileObserverItem.mSingleFileObserver);
                        // The two maps use different keys for the same folder: one is built from
                        // the observer's directory and name, the other from the item's local path.
                        if (isRemoveObserverItem) {
                            String key = destItem.getLocalPath();
                            String item = SyncUtils.formatPath(fileObserverItem.getPathDir(), fileObserverItem.getPathFileName());
                            mObserverSet.remove(item);
                            mObserverItemSet.remove(key);
                        }
                    }
                    StopMonitorFile(destItem, isRemoveObserverItem);
                    // Recurses with the same flag, so the whole tree either keeps or drops its
                    // entries.
                    StopMonitorDirectory(file.getPath(), isRemoveObserverItem);
                } else {
                    destItem.setDownloadDestPath(file.getParent() + "/");
                    destItem.setSize(String.valueOf(file.length()));
                    destItem.setLocalLastModifyTime(String.valueOf(file.lastModified()));
                    StopMonitorFile(destItem, isRemoveObserverItem);
                    DebugLog.log("Stop Monitor, file:" + file.getPath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private MediaContentObserver mMediaContentObserver = null;
    private void StartMediaContentObserver(String serverUniqueId) {
        // Only on Android 6.0 or later with folder sync enabled. One media observer is registered
        // if any storage root has DCIM or Pictures set as a folder-sync local folder.
        if (AndroidUtil.isMarshMallowOrLater && isEnableFolderSync()) {
            QCL_StorageHelper.determineStorageOptions(mContext);
            for (int i = 0; i < QCL_StorageHelper.getPaths().length; i++) {
                String dcimPath = QCL_StorageHelper.getPaths()[i] + "/DCIM/";
                String picturesPath = QCL_StorageHelper.getPaths()[i] + "/Pictures/";
                if (FolderSyncPairManager.getInstance(mContext).isFolderSyncLocalFolder(serverUniqueId, dcimPath, true) || FolderSyncPairManager.getInstance(mContext).isFolderSyncLocalFolder(serverUniqueId, picturesPath, true)) {
                    if (mMediaContentObserver == null) {
                        mMediaContentObserver = new MediaContentObserver(mEasyHandlerThread.useHandler(), mContext, new MediaContentObserver.ObserverCallback() {
                            @Override
                            public void onReceive(String filePath) {
                                DebugLog.log("MediaContentObserver, filePath:" + filePath);
                                try {
                                    if (SyncUtils.isStringNotEmpty(filePath)) {
                                        // FilenameUtils.getFullPath keeps the trailing separator.
                                        // This lets it match a folder path stored with a trailing
                                        // "/".
                                        String currentPath = FilenameUtils.getFullPath(filePath);
                                        String currentFileName = FilenameUtils.getName(filePath);

                                        FileObserverItem currentFileObserverItem = null;
                                        Collection<FileObserverItem> list = mObserverSet.values();
                                        for (FileObserverItem item : list) {
                                            String pathDir = item.mQsyncItem.getDownloadDestPath();
                                            // Tries an exact match first, then a case-insensitive
                                            // one using Locale.ROOT so the device language does
                                            // not change the result. The first matching folder
                                            // wins.
                                            if (currentPath.equals(pathDir) || currentPath.toLowerCase(Locale.ROOT).equals(pathDir.toLowerCase(Locale.ROOT))) {
                                                currentFileObserverItem = item;
                                                break;
                                            }
                                        }

                                        if (currentFileObserverItem != null) {
                                            // Sends the media-store change through the folder
                                            // observer as a CREATE for that file name. It then
                                            // follows the same path as a file created on disk.
                                            currentFileObserverItem.mSingleFileObserver.onEvent(FileObserver.CREATE, currentFileName);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Exceptions are caught so the callback never throws onto the
                                    // handler thread.
                                    e.printStackTrace();
                                }
                            }
                        });
                        mMediaContentObserver.registerObserver();
                    }
                    // Returns after the first matching storage root. The observer field is cleared
                    // only when no root matches.
                    return;
                }
            }
            mMediaContentObserver = null;
        }
    }

    /*
     *  Offline Browsing
     */
    public boolean doOfflineBrowsingAddCondition(String classType, QCL_Server selServer, final QsyncItem item, IThreadComplete callback) {
        if (selServer == null || item == null) {
            return false;
        }

        boolean isDismiss = false;
        String serverUniqueID = selServer.getUniqueID();
        String srcFolderPath = item.getTargetPath();
        // Target paths starting with "qtf" are checked as the Qsync folder on the NAS.
        if (srcFolderPath.startsWith("qtf")) {
            srcFolderPath = "/home/.Qsync/";
        }
        // An item inside a folder-sync pair cannot be set to offline browsing. The callback is
        // called only for this refusal, with the message resource id.
        if (FolderSyncPairManager.getInstance(mContext).searchPairFolderInfo(serverUniqueID, srcFolderPath) != null) {
            if (callback != null) {
                callback.onCompleted(R.string.can_not_set_to_offline_browsing_file);
            }
        } else {
            isDismiss = true;
        }

        DebugLog.log("doOfflineBrowsingAddCondition, flagAt:" + classType + ", result:" + isDismiss);
        return isDismiss;
    }

    public void doOfflineBrowsing(final boolean enable, final String flagAt, final QCL_Server SelServer, String currentPath, final QsyncItem item, final boolean isSingle) {
        if (item == null) {
            return;
        }

        QCL_Server selectServer = null;
        // A passed-in server is used only when its unique ID matches the item's server. With no
        // server passed, it is looked up by the item's server ID.
        if (SelServer == null) {
            QBW_ServerController serverController = new QBW_ServerController(mContext);
            selectServer = serverController.getServer(item.getServerUniqueId());
        } else {
            if (item.getServerUniqueId().equals(SelServer.getUniqueID()))
                selectServer = SelServer;
        }

        // With no current path, the current folder path is used. A search path, if the item has
        // one, replaces it.
        if (currentPath == null || currentPath.equals("")) {
            currentPath = new String(CommonResourceQsync.getCurrentFolderPath());

            if (item.getSearchPath() != null && item.getSearchPath().length() > 0) {
                currentPath = item.getSearchPath();
            }
        }

        String displayDestPath = item.getDisplayPath();
        String QsyncDestDirPath = CommonResourceQsync.getDownloadDestFolderPath(mContext, currentPath, selectServer.getUniqueID(), true);

        item.setTargetPathAndDisplayPath(currentPath, displayDestPath);
        item.setDownloadDestPath(QsyncDestDirPath);

        final String finalCurrentPath = currentPath;
        final QCL_Server finalServer = selectServer;

        TransferManager transferManager = TransferManager.initialize("doOfflineBrowsing");
        if (transferManager == null) {
            return;
        }

        Runnable doOfflineBrowsingRunnable = new DoOfflineBrowsingRunnable(enable, finalServer, SelServer, item, QsyncDestDirPath, finalCurrentPath, isSingle, flagAt, transferManager);
        // On the main thread the work runs on a new thread. On any other thread it runs inline and
        // blocks the caller until it finishes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Thread th = new Thread(doOfflineBrowsingRunnable);
            th.start();
        } else {
            doOfflineBrowsingRunnable.run();
        }
    }

    public void doOfflineBrowsingMulti(boolean enable, final QCL_Server SelServer, final ArrayList<QsyncItem> items, final IThreadComplete callback) {
        // A running worker set for the opposite enable mode is interrupted and dropped. A live
        // worker with the same mode just receives the new parameters.
        if (mDoMultiOfflineThread != null && mDoMultiOfflineThread.isOfflineFileExist() != enable) {
            mDoMultiOfflineThread.interrupt();
            mDoMultiOfflineThread = null;
        }

        if (mDoMultiOfflineThread == null || !mDoMultiOfflineThread.isAlive()) {
            mDoMultiOfflineThread = new DoMultiOfflineThread();
            mDoMultiOfflineThread.setName("DoMultiOfflineThread");
        }

        mDoMultiOfflineThread.setParam(enable, SelServer, items, callback);
        // After the replacement above, a thread that is not alive is always NEW here. Each thread
        // is therefore started at most once.
        if (mDoMultiOfflineThread.getState() == Thread.State.NEW || mDoMultiOfflineThread.getState() == Thread.State.TERMINATED)
            mDoMultiOfflineThread.start();
    }

    public void doOfflineBrowsingByFolder(String sourcePath, boolean enable, final QCL_Server SelServer, final IThreadComplete callback) {
        if (mDoMultiOfflineThread != null && mDoMultiOfflineThread.isOfflineFileExist() != enable) {
            mDoMultiOfflineThread.interrupt();
            mDoMultiOfflineThread = null;
        }

        if (mDoMultiOfflineThread == null || !mDoMultiOfflineThread.isAlive()) {
            mDoMultiOfflineThread = new DoMultiOfflineThread();
            mDoMultiOfflineThread.setName("DoMultiOfflineThread_Folder");
        }

        ArrayList<String> sourcePathList = new ArrayList<>();
        sourcePathList.add(sourcePath);
        mDoMultiOfflineThread.setParamForFolder(enable, sourcePathList, SelServer, callback);
        if (mDoMultiOfflineThread.getState() == Thread.State.NEW || mDoMultiOfflineThread.getState() == Thread.State.TERMINATED)
            mDoMultiOfflineThread.start();
    }

    public void doOfflineBrowsingByFolderFileMix(ArrayList<String> sourcePathList, boolean enable, final QCL_Server SelServer, final IThreadComplete callback) {
        if (mDoMultiOfflineThread != null && mDoMultiOfflineThread.isOfflineFileExist() != enable) {
            mDoMultiOfflineThread.interrupt();
            mDoMultiOfflineThread = null;
        }

        if (mDoMultiOfflineThread == null || !mDoMultiOfflineThread.isAlive()) {
            mDoMultiOfflineThread = new DoMultiOfflineThread();
            mDoMultiOfflineThread.setName("DoMultiOfflineThread_FF_Mix");
        }

        mDoMultiOfflineThread.setParamForFolder(enable, sourcePathList, SelServer, callback);
        if (mDoMultiOfflineThread.getState() == Thread.State.NEW || mDoMultiOfflineThread.getState() == Thread.State.TERMINATED)
            mDoMultiOfflineThread.start();
    }

    public void doCancelMultipleOffline(ArrayList<String> targetPathList, ArrayList<String> nameList, ArrayList<String> typeList, QCL_Server server, int listSize) {
        // If any selected entry is a folder, the whole selection is passed as path strings through
        // the folder/file mix path. Otherwise it is passed as items. In both cases only entries
        // that are currently offline are included, and nothing runs if none are.
        if (typeList.contains(CommonResourceQsync.FOLDER_TYPE)) {
            ArrayList<String> mixedFileList = new ArrayList<>();
            // The three lists are read by the same index up to listSize, so each list must hold at
            // least listSize entries.
            for (int j = 0; j < listSize; j++) {
                String itemTargetPath = "";
                if (CommonResourceQsync.isFolderType(typeList.get(j))) {
                    // Folder paths are formatted as directories, so target "/a/" with name "b"
                    // becomes "/a/b/".
                    itemTargetPath = SyncUtils.formatDir(targetPathList.get(j) + nameList.get(j));
                } else {
                    itemTargetPath = targetPathList.get(j) + nameList.get(j);
                }
                QsyncItem selectedItem = QsyncItem.newQsyncItem(CommonResourceQsync.isFolderType(typeList.get(j)), "", itemTargetPath);
                boolean isOfflineBrowsingFile = isOfflineBrowsingFile(mContext, selectedItem, server);
                if (isOfflineBrowsingFile) {
                    mixedFileList.add(itemTargetPath);
                }
            }
            if (mixedFileList.size() > 0) {
                doOfflineBrowsingByFolderFileMix(mixedFileList, true, server, new IThreadComplete() {
                    @Override
                    public void onCompleted(Object result) {
                        mIOnListItemListener.onListRefresh(true);
                    }
                });
            }
        } else {
            ArrayList<QsyncItem> selectedFileList = new ArrayList<>();
            for (int index = 0; index < listSize; index++) {
                boolean isDirectory = CommonResourceQsync.isFolderType(typeList.get(index));
                String path = targetPathList.get(index);
                if (isDirectory) {
                    path = SyncUtils.formatDir(targetPathList.get(index) + nameList.get(index));
                } else {
                    path = targetPathList.get(index) + nameList.get(index);
                }
                QsyncItem selectedItem = QsyncItem.newQsyncItem(isDirectory, "", path);
                selectedItem.setServerUniqueId(server.getUniqueID());
                boolean isOfflineBrowsingFile = isOfflineBrowsingFile(mContext, selectedItem, server);
                if (isOfflineBrowsingFile) {
                    selectedFileList.add(selectedItem);
                }
            }

            if (selectedFileList.size() > 0) {
                doOfflineBrowsingMulti(true, server, selectedFileList, new IThreadComplete() {
                    @Override
                    public void onCompleted(Object result) {
                        mIOnListItemListener.onListRefresh(true);
                    }
                });
            }
        }
    }

    boolean isOfflineBrowsingFile(Context context, QsyncItem qsyncItem, QCL_Server server) {
        if (qsyncItem == null) {
            return false;
        }

        OfflineFileInfoDatabaseManager offlineDbManager = OfflineFileInfoDatabaseManager.getInstance();
        // With a null server, all three IDs are empty strings.
        String serverUniqueID = server != null ? server.getUniqueID() : "";
        String nasUid = server != null ? server.getNASUid() : "";
        String nasUserId = server != null ? server.getNasUserId() : "";

        // without any NAS identity, a local file counts as offline
        if (nasUid.equals("") && nasUserId.equals("") && qsyncItem.isLocalFile()) {
            return true;
        }

        String remotePath;
        String fileName;
        // A folder is stored as its full directory path with an empty file name. A file is stored
        // as its parent target path plus its name.
        if (CommonResourceQsync.isFolderType(qsyncItem.getType())) {
            remotePath = SyncUtils.formatDir(qsyncItem.getTargetPath() + qsyncItem.getName());
            fileName = "";
        } else {
            remotePath = qsyncItem.getTargetPath();
            fileName = qsyncItem.getName();
        }
        // Matches an offline-browsing record whether or not that record is enabled.
        return offlineDbManager.queryFileExistIgnoreEnable(serverUniqueID, nasUid, nasUserId, remotePath, fileName, TransferTaskParam.SyncType.OFFLINE_BROWSE.ordinal());
    }
}
