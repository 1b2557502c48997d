package com.zendavel.qfile.qsyncpro.transferstatus;
import android.content.Context;
import android.os.FileObserver;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.sdcard.QCL_StorageHelper;
import com.lanmetro.common.library.threadpool.QCL_ThreadPool;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SyncFileManager {
    private QCL_ThreadPool mFileObserverThreadPool = null;

    private Context mContext = null;

    private QCL_ThreadPool mFolderSyncThreadPool = null;

    private String mFolderSyncServer = null;

    public interface OnSetFolderSync {
        public void onStopFinish(String serverUniqueId, boolean isEndTask, boolean isDeleteOnly);
    }

    /**
     * <br> A watched item and its observer
     */
    private class FileObserverItem {
        FileObserver mSingleFileObserver;
        QsyncItem mQsyncItem;
        boolean isWatching;
        boolean isFolderSync;

        public FileObserverItem(FileObserver singleFileObserver, QsyncItem qsyncItem, boolean isFolderSync) {
            mSingleFileObserver = singleFileObserver;
            mQsyncItem = qsyncItem;
            // A new item starts in the watching state.
            isWatching = true;
            this.isFolderSync = isFolderSync;
        }

        public String getPathDir() {
            // The download destination is the directory being watched for this item.
            return mQsyncItem.getDownloadDestPath();
        }

        public String getPathFileName() {
            return mQsyncItem.getName();
        }

        public boolean isWatching() {
            return isWatching;
        }

        public void setWatching(boolean watching) {
            isWatching = watching;
        }
    }

    /**
     * <br> Observer of a synchronized folder
     */
    private class FolderChangeObserver extends FileObserver {
        private static final int MOINTOR_MASK = 3014;
        private String mPathDir;
        private boolean isStartedWatch;

        public FolderChangeObserver(File file) {
            super(file, MOINTOR_MASK);
            mPathDir = null;
            isStartedWatch = false;
            // Directories are stored in formatDir form so later paths can be joined onto them;
            // files keep their raw path.
            mPathDir = file.isDirectory() ? SyncUtils.formatDir(file.getPath()) : file.getPath();
        }

        @Deprecated
        public FolderChangeObserver(String path) {
            super(path, MOINTOR_MASK);
            isStartedWatch = false;
            // The path is kept as given, without formatDir.
            mPathDir = path;
        }

        @Override
        public void startWatching() {
            // Starts only once and only when the path exists; watching a missing path would fail
            // or watch nothing.
            if (!isStartedWatch && new QCL_File(mContext, mPathDir).exists()) {
                super.startWatching();
                isStartedWatch = true;
            }
        }

        @Override
        public void stopWatching() {
            // Clearing the flag lets startWatching be called again after a stop.
            super.stopWatching();
            isStartedWatch = false;
        }

        @Override
        public void onEvent(int event, String path) {
            try {
                if (path != null) {
                    DebugLog.log("SyncFileManager, event-3:" + event + ", pathDir:" + mPathDir + ", filename:" + path);
                    // Upper bits flag a directory, lower bits hold the event type
                    int dirMask = event & ~0xffff;
                    int eventType = event & 0xffff;
                    boolean isDirectory = dirMask > 0;
                    String fullPath = SyncUtils.formatPath(isDirectory, SyncUtils.formatDir(mPathDir), path);
                    // Filtered names are not synced, and any pending NAS-side action for that path
                    // is dropped.
                    if (getSkipFileFilter(path)) {
                        removeFormattedPathToSyncActionByNasSide(isDirectory, fullPath);
                        return;
                    }
                    QCL_File file = new QCL_File(mContext, fullPath);
                    // Entries whose name contains the storage helper's dummy prefix are ignored
                    // entirely.
                    if (!file.getName().contains(QCL_StorageHelper.DUMMY_PREFIX)) {
                        // Deleted and moved entries no longer exist, so only check the others
                        if (eventType != 512 && eventType != 1024 && eventType != 64 && eventType != 128
                                && (!file.exists() || !file.isDirectory() && !file.isFile())) {
                            DebugLog.log("SyncFileManager, file not exist, event:" + eventType + ", pathDir:" + mPathDir
                                    + ", filename:" + path);
                            return;
                        }
                        DebugLog.log("SyncFileManager, event-1:" + eventType + ", pathDir:" + mPathDir + ", filename:" + path);
                        FolderChangeObserverJobTask task = new FolderChangeObserverJobTask(eventType, path, mPathDir, dirMask);
                        // The pool is created on demand, so events arriving after it was released
                        // still have somewhere to run.
                        CreateFileObserverThreadPool();
                        // The key is the hash of the concatenated text, for example 256, "/a/b"
                        // and 0 give "256/a/b0", so identical events on the same path get the same
                        // key.
                        mFileObserverThreadPool.SubmitJob((eventType + fullPath + dirMask).hashCode(), 0, task);
                    }
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }

        @Deprecated
        private void onRescan(int event, String path) {
            if (!getSkipFileFilter(path)) {
                int dirMask = ~0xffff & event;
                int eventType = event & 0xffff;
                String fullPath = SyncUtils.formatPath(dirMask > 0, mPathDir, path);
                String destPath;
                if (dirMask > 0) {
                    destPath = fullPath;
                } else {
                    destPath = SyncUtils.getDirFromPath(fullPath);
                }
                QCL_File file = new QCL_File(mContext, fullPath);
                // Only this one event type is handled; all others are ignored.
                if (eventType == 256) {
                    QsyncItem item = QsyncItem.valueOf(file);
                    if (item != null) {
                        item.setDownloadDestPath(destPath);
                        if (dirMask > 0) {
                            item.setType(CommonResourceQsync.FOLDER_TYPE);
                            // A folder item has an empty name, and its download destination is the
                            // folder path itself.
                            item.setName("");
                            StartMonitorFile(item, true);
                            if (file.isDirectory()) {
                                File[] files = file.listFiles();
                                if (files != null) {
                                    // Children are rescanned recursively, subfolders with a
                                    // directory-flagged event and files with the same plain event
                                    // type this branch handles.
                                    for (File subFile : files) {
                                        String parentFolderDir;
                                        if (subFile.isDirectory()) {
                                            parentFolderDir = SyncUtils.getParentFolderDir(subFile.getPath());
                                        } else {
                                            parentFolderDir = SyncUtils.getDirFromPath(subFile.getPath());
                                        }
                                        if (subFile.isDirectory()) {
                                            onRescan(536805632, parentFolderDir);
                                            DebugLog.log("create subPath folder:" + parentFolderDir);
                                        } else {
                                            onRescan(256, parentFolderDir);
                                            DebugLog.log("create subPath file:" + parentFolderDir);
                                        }
                                    }
                                }
                            }
                            FileObserverItem observerItem = new FileObserverItem(null, item, true);
                            // The remote target is resolved from the folder sync server and the
                            // local destination directory.
                            String folderSyncRemoteDir = FolderSyncPairManager.getInstance(mContext)
                                    .getFolderSyncRemoteDir(mFolderSyncServer, destPath);
                            observerItem.mQsyncItem.setServerUniqueId(mFolderSyncServer);
                            observerItem.mQsyncItem.setTargetPath(folderSyncRemoteDir);
                            onHandleCreateEvent(true, mFolderSyncServer, observerItem.mQsyncItem.getPath());
                            // Folders stop here; the size and time fields below apply to files
                            // only.
                            return;
                        }
                        // Files record name, size and last-modified time before monitoring starts.
                        item.setName(file.getName());
                        item.setSize(String.valueOf(file.length()));
                        item.setLocalLastModifyTime(String.valueOf(file.lastModified()));
                        StartMonitorFile(item, true);
                        FileObserverItem observerItem = new FileObserverItem(null, item, true);
                        String folderSyncRemoteDir = FolderSyncPairManager.getInstance(mContext)
                                .getFolderSyncRemoteDir(mFolderSyncServer, destPath);
                        observerItem.mQsyncItem.setServerUniqueId(mFolderSyncServer);
                        observerItem.mQsyncItem.setTargetPath(folderSyncRemoteDir);
                        onHandleCreateEvent(false, mFolderSyncServer, observerItem.mQsyncItem.getPath());
                    }
                }
            }
        }
    }

    /**
     * <br> Observer of a single file
     */
    private class SingleFileObserver extends FileObserver {
        private static final int MOINTOR_MASK = 646;
        private String mPathDir;
        private boolean isStartedWatch;

        public SingleFileObserver(File file) {
            super(file, MOINTOR_MASK);
            mPathDir = null;
            isStartedWatch = false;
            mPathDir = file.isDirectory() ? SyncUtils.formatDir(file.getPath()) : file.getPath();
        }

        @Deprecated
        public SingleFileObserver(String path) {
            super(path, MOINTOR_MASK);
            isStartedWatch = false;
            mPathDir = path;
        }

        @Override
        public void startWatching() {
            // Same guard as the folder observer: start once, and only for an existing path.
            if (new QCL_File(mContext, mPathDir).exists() && !isStartedWatch) {
                super.startWatching();
                isStartedWatch = true;
            }
        }

        @Override
        public void stopWatching() {
            super.stopWatching();
            isStartedWatch = false;
        }

        @Override
        public void onEvent(int event, String path) {
            // Null names and filtered names produce no job at all.
            if (path == null || getSkipFileFilter(path)) {
                return;
            }
            int dirMask = event & ~0xffff;
            int eventType = event & 0xffff;
            String fullPath = SyncUtils.formatPath(dirMask > 0, SyncUtils.formatDir(mPathDir), path);
            // Unlike the folder observer, moved entries are still checked for existence here and
            // are dropped if gone.
            if (eventType != 512 && eventType != 1024 && !new QCL_File(mContext, fullPath).exists()) {
                DebugLog.log("SyncFileManager, file not exist, event:" + eventType + ", pathDir:" + mPathDir + ", filename:"
                        + path);
                return;
            }
            SingleFileObserverJobTask task = new SingleFileObserverJobTask(eventType, path, mPathDir, dirMask);
            CreateFileObserverThreadPool();
            mFileObserverThreadPool.SubmitJob((eventType + fullPath + dirMask).hashCode(), 0, task);
        }
    }

    private class FolderSyncTask extends QCL_ThreadPool.QCL_Job {
        public static final int FOLDER_SYNC_START = 1;
        public static final int FOLDER_SYNC_STOP = 2;
        public static final int FOLDER_SYNC_AGAIN = 3;
        public static final int FOLDER_SYNC_MIGRATE = 4;

        private int mTaskType = 0;
        private String mServerUniqueId = null;
        private ArrayList<EnumUtil.SyncMethod> mSyncMethodList = new ArrayList<>();
        private ArrayList<Boolean> mSyncEnabledList = new ArrayList<>();
        private ArrayList<String> mLocalDirList = new ArrayList<>();
        private ArrayList<String> mRemoteDirList = new ArrayList<>();
        private ArrayList<String> mRemoteRootDirList = new ArrayList<>();
        private ArrayList<Long> mQsyncLogMaxLogIdList = new ArrayList<>();
        private OnSetFolderSync mOnSetFolderSync = null;
        private boolean mIsDeleteAllFolderSyncFlag = false;
        private boolean mIsDeleteServer = false;
        private boolean mIsFullScanMerged = false;
        private boolean mTest = false;
        private boolean mIsHideDialog = false;
        private boolean mIsEndTask = false;
        private boolean mIsNeedToCheckQsyncMaxIndex = false;

        private QBW_CommandResultController commandResult = new QBW_CommandResultController();

        @Override
        public void interrupt(boolean stopRunning) {
            super.interrupt(stopRunning);
            // Only a stopping interrupt cancels the pending NAS command; otherwise the current
            // request may finish.
            if (stopRunning) {
                commandResult.cancel();
            }
        }

        public ArrayList<String> getRemoteDirList() {
            return mRemoteDirList;
        }

        public FolderSyncTask() {
        }

        /**
         * Set FolderSync Parameter
         */
        public void setParam(int taskType, String folderSyncServerUniqueId, boolean isEndTask, OnSetFolderSync onSetFolderSync, boolean isNeedToCheckQsyncMaxIndex, String... remoteDirPath) {
            // Each call replaces the previous pair lists, so one task object can be reused for
            // another request.
            mTaskType = taskType;
            mServerUniqueId = folderSyncServerUniqueId;
            mIsEndTask = isEndTask;
            mIsNeedToCheckQsyncMaxIndex = isNeedToCheckQsyncMaxIndex;
            mLocalDirList.clear();
            mRemoteDirList.clear();
            mSyncMethodList.clear();
            mSyncEnabledList.clear();


            // Paths with no pair info are skipped, so the four lists can be shorter than
            // remoteDirPath but stay index-aligned with each other.
            for (String remotePath : remoteDirPath) {
                PairFolderInfo item = FolderSyncPairManager.getInstance(mContext).getPairFolderInfo(mServerUniqueId, remotePath);
                if (item == null) {
                    DebugLog.log("240615 - setParam item is null, remoteDir:" + remotePath);
                    continue;
                }

                mLocalDirList.add(item.localPath);
                mRemoteDirList.add(item.remotePath);
                // Both fields refer to the same list here, so the remote roots are the pair remote
                // paths themselves and change whenever mRemoteDirList does.
                mRemoteRootDirList = mRemoteDirList;
                mSyncMethodList.add(item.syncMethod);
                boolean isLocalToRemoteSyncEnable = item.isEnabled();
                // A team folder under Qsync takes its enabled state from the "/home/.Qsync/" pair
                // when that pair exists, overriding its own.
                if (item.isTeamFolderUnderQsync) {
                    PairFolderInfo team_item = FolderSyncPairManager.getInstance(mContext).searchPairFolderInfo(mServerUniqueId, "/home/.Qsync/");
                    if (team_item != null) {
                        isLocalToRemoteSyncEnable = team_item.isEnabled();
                    }
                }
                mSyncEnabledList.add(isLocalToRemoteSyncEnable);

                /* Request of Folder Permission */
                QCL_File file = new QCL_File(mContext, item.localPath);
                // Called once per pair folder with 1 when the local directory still needs a
                // permission grant and 0 otherwise.
                SyncFileManager.access$2776(SyncFileManager.this, file.shouldGetPermission() ? 1 : 0);
            }

            mOnSetFolderSync = onSetFolderSync;
        }

        /**
         * Set FolderSync Parameter
         */
        public void setParam(boolean isFullScanMerged, int taskType, String folderSyncServerUniqueId, boolean isEndTask, OnSetFolderSync onSetFolderSync, boolean isHideDialog, List<Long> qsyncLogMaxLogIdList, List<String> remoteRootDirList, String... remoteDirPath) {
            // This variant takes local paths from the pair manager and sync settings from the
            // matching root folder.
            mTaskType = taskType;
            mServerUniqueId = folderSyncServerUniqueId;
            mIsEndTask = isEndTask;
            mIsHideDialog = isHideDialog;
            mIsFullScanMerged = isFullScanMerged;
            mLocalDirList.clear();
            mRemoteDirList.clear();
            mSyncMethodList.clear();
            mSyncEnabledList.clear();

            int remoteRootIndex = 0;
            for (String remotePath : remoteDirPath) {
                String localPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(mServerUniqueId, remotePath);
                mLocalDirList.add(localPath);
                mRemoteDirList.add(remotePath);

                if (remoteRootDirList != null) {
                    // remoteRootDirList must have an entry for every remoteDirPath, read by
                    // position.
                    PairFolderInfo basicFolder = FolderSyncPairManager.getInstance(mContext).searchPairFolderInfo(mServerUniqueId, remoteRootDirList.get(remoteRootIndex));
                    // Without a root pair, the method and enabled lists get no entry and the rest
                    // of this pass is skipped.
                    if (basicFolder == null)
                        continue;
                    mRemoteRootDirList.add(basicFolder.remotePath);
                    mSyncMethodList.add(basicFolder.syncMethod);
                    boolean isLocalToRemoteSyncEnable = basicFolder.isEnabled();
                    if (basicFolder.isTeamFolderUnderQsync) {
                        PairFolderInfo team_item = FolderSyncPairManager.getInstance(mContext).searchPairFolderInfo(mServerUniqueId, "/home/.Qsync/");
                        if (team_item != null) {
                            isLocalToRemoteSyncEnable = team_item.isEnabled();
                        }
                    }
                    mSyncEnabledList.add(isLocalToRemoteSyncEnable);
                }

                // Non-null, non-empty lists are appended on every loop pass.
                if (qsyncLogMaxLogIdList != null && qsyncLogMaxLogIdList.size() > 0) {
                    mQsyncLogMaxLogIdList.addAll(qsyncLogMaxLogIdList);
                }


                /* Request of Folder Permission */
                QCL_File file = new QCL_File(mContext, localPath);
                SyncFileManager.access$2776(SyncFileManager.this, file.shouldGetPermission() ? 1 : 0);
                remoteRootIndex++;
            }

            mOnSetFolderSync = onSetFolderSync;
        }

        /**
         * Set FolderSync Remove All Parameter
         */
        public void setDeleteAllFolderSyncFlag(boolean value) {
            mIsDeleteAllFolderSyncFlag = value;
        }

        public void setDeleteServer(boolean isTrue) {
            mIsDeleteServer = isTrue;
        }

        private boolean getIsEndTask() {
            if (mFolderSyncThreadPool != null) {
                final int ALL_JOB = mFolderSyncThreadPool.getExecutingSize();
                // The running task counts itself, so one executing job means it is the last one
                // unless its command was cancelled.
                boolean isEndTask = ((ALL_JOB == 0) || ((ALL_JOB == 1) && !commandResult.isCancelled()));

                DebugLog.log("180930 - executing size:" + ALL_JOB + ", isEndTask:" + isEndTask);
                return isEndTask;
            }

            // Without a pool, the task is never treated as the last one.
            return false;
        }
    }
}
