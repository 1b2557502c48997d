package com.zendavel.qfile.qsyncpro.transferstatus;
import android.content.Context;
import android.os.FileObserver;
import android.os.Message;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.thread.QCL_EasyHandlerThread;
import com.lanmetro.common.library.threadpool.QCL_ThreadPool;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import org.apache.commons.io.FilenameUtils;

/**
 * Turns FileObserver events into sync actions. Folder-sync events run as
 * FolderChangeObserverJobTask jobs on a thread pool; their results go out as delayed messages on
 * mEasyHandlerThread.
 */
public class SyncFileManager {

    private QCL_ThreadPool mFileObserverThreadPool = null;
    private Context mContext = null;
    /**
     * Keyed by the formatted file path. SingleFileObserverJobTask looks its items up here.
     */
    private Hashtable<String, FileObserverItem> mObserverSet = new Hashtable<String, FileObserverItem>();
    /**
     * Keyed by SyncUtils.formatDir(dir). The entry for a moved-from item's dir rides as the object
     * of the delayed move check.
     */
    private Hashtable<String, FileObserver> mObserverItemSet = new Hashtable<String, FileObserver>();
    private String mFolderSyncServer = null;
    /**
     * mEventMoveFromPath and mEventMoveFromDir are set together on MOVED_FROM and cleared together
     * on MOVED_TO. A null dir means no moved-from is waiting for its pair.
     */
    private String mEventMoveFromPath = null;
    private HashSet<String> mEventMoveFromSet = new HashSet<String>();
    /**
     * Maps a rename target that had vanished to the path it was renamed from.
     */
    private HashMap<String, String> mEventRenameLostMap = new HashMap<String, String>();
    private String mEventMoveFromDir = null;
    private QCL_EasyHandlerThread mEasyHandlerThread = null;

    /**
     * Pairs an observer, which is null for items built from events here, with its QsyncItem. A new
     * item always starts as watching.
     */
    private class FileObserverItem {
        FileObserver mSingleFileObserver;
        QsyncItem mQsyncItem;
        boolean isWatching;
        boolean isFolderSync;

        public FileObserverItem(FileObserver singleFileObserver, QsyncItem qsyncItem, boolean isFolderSync) {
            mSingleFileObserver = singleFileObserver;
            mQsyncItem = qsyncItem;
            isWatching = true;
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

        public void setWatching(boolean watching) {
            isWatching = watching;
        }
    }

    /**
     * Handles one folder-sync event off the observer thread. isFromFolder > 0 means path names a
     * folder rather than a file in mPathDir.
     */
    private final class FolderChangeObserverJobTask extends QCL_ThreadPool.QCL_Job {

        private int event;
        private String path;
        private String mPathDir;
        private int isFromFolder;

        public FolderChangeObserverJobTask(int event, final String path, final String pathDir, int isFromFolder) {
            this.event = event;
            this.path = path;
            this.mPathDir = pathDir;
            this.isFromFolder = isFromFolder;
        }

        @Override
        public void onThreadStart(long ThreadId, int ThreadIndex, int ThreadPriority) {
        }

        @Override
        public Long call() throws Exception {

            boolean isFromFolder = (this.isFromFolder > 0);
            String pathDir = SyncUtils.formatDir(mPathDir);
            String filePath = SyncUtils.formatPath(isFromFolder, pathDir, path);

            String folderPath = null;
            if (isFromFolder) {
                folderPath = filePath;
            } else {
                folderPath = SyncUtils.getDirFromPath(filePath);
            }
            QCL_File newFile = new QCL_File(mContext, filePath);
            // Keeps only the low 16 bits so flag bits above them cannot stop the switch from
            // matching. For example, 0x40000100 becomes 0x100, which is CREATE.
            int mask = 0x0000FFFF;
            event &= mask;
            DebugLog.log("SyncFileManager, event-2:" + event + ", pathDir:" + mPathDir + ", filename:" + path);
            switch (event) {
                // A move the app itself made while applying a NAS-side rename is marked
                // RENAME_AT_LOCAL. The marker is consumed here so the rename is not synced back.
                case FileObserver.MOVED_FROM:
                    TransferStatusDefineValue.ActionTodo todoAction = getFormattedPathToSyncActionByNasSide(isFromFolder, filePath);
                    if (todoAction != null && todoAction == TransferStatusDefineValue.ActionTodo.RENAME_AT_LOCAL) {
                        removeFormattedPathToSyncActionByNasSide(isFromFolder, filePath);
                        DebugLog.log("Trigger by local file changes, action rename");
                        return null;
                    }

                    if (mEventMoveFromDir != null && !mEventMoveFromDir.equals(mPathDir)) {
                        //The previous moved-from item was not followed by a moved-to in the same dir, so it was moved to a non-monitored path.
                        boolean tmpIsFromFolder = (mEventMoveFromPath.equals(FilenameUtils.getFullPath(mEventMoveFromPath)));
                        String tmpPathDir = (tmpIsFromFolder)?mEventMoveFromPath:FilenameUtils.getFullPath(mEventMoveFromPath);
                        DebugLog.log("onEvent.MOVE, onHandleDeleteEvent, path:" + folderPath);
                        onHandleDeleteEvent("onEvent.MOVE", tmpIsFromFolder?1:0, tmpPathDir, mEventMoveFromPath);
                        DebugLog.log("Move dir/file to a non-monitor path, orig path:" + mEventMoveFromPath);
                    }

                    // Remembered so the next MOVED_TO can be paired with it as a rename or move.
                    mEventMoveFromPath = filePath;
                    mEventMoveFromDir = mPathDir;
                    synchronized (mEventMoveFromSet) {
                        mEventMoveFromSet.add(filePath);
                    }
                    //Use delay message to check whether this source item is actually moved.
                    mEasyHandlerThread.useHandler().removeMessages(8);
                    // Only the latest moved-from gets a pending check. If no MOVED_TO cancels it
                    // within 5000 ms, the handler receives the dir's observer as the message
                    // object.
                    FileObserver delayMoveFromObserver = mObserverItemSet.get(SyncUtils.formatDir(mPathDir));
                    Message delayedMsg = Message.obtain(mEasyHandlerThread.useHandler(), 8, delayMoveFromObserver);
                    mEasyHandlerThread.useHandler().sendMessageDelayed(delayedMsg, 5000);
                    return null;

                case FileObserver.MOVED_TO:
                    // The pending source is taken and cleared first, and its delayed check is
                    // cancelled. A later event therefore cannot pair with the same source again.
                    String origPath = mEventMoveFromPath;
                    String origDir = mEventMoveFromDir;
                    mEventMoveFromPath = null;
                    mEventMoveFromDir = null;
                    mEasyHandlerThread.useHandler().removeMessages(8);
                    TransferStatusDefineValue.ActionTodo movedToAction = getFormattedPathToSyncActionByNasSide(isFromFolder, filePath);
                    if (movedToAction != null && movedToAction == TransferStatusDefineValue.ActionTodo.RENAME_AT_LOCAL) {
                        removeFormattedPathToSyncActionByNasSide(isFromFolder, filePath);
                        DebugLog.log("Trigger by local file changes, action rename, at:MOVED_TO");
                        return null;
                    }

                    boolean isRename = false;
                    boolean isMove = false;
                    // With no pending source, the item is queued as a create. A source in the same
                    // dir makes this a rename, and one in another dir makes it a move.
                    if (origDir == null) {
                        //No moved-from event before, the item comes from a non-monitored path, so handle it as created.
                        CreateFileObserverThreadPool();
                        // Folders are queued with the same event value used for new subfolders in
                        // the CREATE branch.
                        if (this.isFromFolder > 0) {
                            //Masked to CREATE in call()
                            FolderChangeObserverJobTask task = new FolderChangeObserverJobTask(536805632, path, mPathDir, this.isFromFolder);
                            mFileObserverThreadPool.SubmitJob(System.currentTimeMillis(), 0, task);
                        } else {
                            FolderChangeObserverJobTask task = new FolderChangeObserverJobTask(FileObserver.CREATE, path, mPathDir, this.isFromFolder);
                            mFileObserverThreadPool.SubmitJob(System.currentTimeMillis(), 0, task);
                        }
                    } else if (origDir.equals(mPathDir)) {
                        isRename = true;
                    } else {
                        isMove = true;
                    }

                    if (isRename) {
                        // getNASPathFormat returns {dir, name}. Without an original path there is
                        // nothing to rename from.
                        String[] origNasPath = SyncUtils.getNASPathFormat(origPath);
                        if (origNasPath == null) {
                            return null;
                        }
                        String origNasDir = origNasPath[0];
                        String origNasName = origNasPath[1];
                        String[] nasPathFormat = SyncUtils.getNASPathFormat(filePath);
                        String newNasDir = nasPathFormat[0];
                        String newNasName = nasPathFormat[1];
                        // The wait runs at most 5 × 100 ms = 0.5 s for a file and 30 × 100 ms = 3
                        // s for a folder. It only applies when the new name starts with ".".
                        long checkPathTime = System.currentTimeMillis();
                        int maxRetry = 5;
                        if (isFromFolder) {
                            maxRetry = 30;
                        }
                        if (newNasName.startsWith(".")) {
                            //Wait while the hidden item still exists, it may be renamed again soon.
                            for (int retry = 0; retry < maxRetry && new QCL_File(mContext, filePath).exists(); retry++) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            DebugLog.log("201228 - checking time, diff:" + (System.currentTimeMillis() - checkPathTime) + ", filePath:" + origPath);
                        }
                        // If the target is gone after waiting, the pair is recorded as lost. If
                        // the original is gone as well, this is handled as a delete of the
                        // original.
                        if (!new QCL_File(mContext, filePath).exists()) {
                            DebugLog.log("[SYNC] - SyncFileManager, Rename error, original:" + origPath + ", filePath:" + filePath);
                            mEventRenameLostMap.put(filePath, origPath);
                            if (!new QCL_File(mContext, origPath).exists()) {
                                String deletePathDir;
                                // For a folder, the deleted path is its own dir; for a file, the
                                // dir is its parent.
                                if (this.isFromFolder > 0) {
                                    deletePathDir = origPath;
                                } else {
                                    deletePathDir = FilenameUtils.getFullPath(origPath);
                                }
                                DebugLog.log("[SYNC] - Delete item at Rename task, isFolder:" + this.isFromFolder + ", folderDir:" + deletePathDir + ", path:" + origPath);
                                onHandleDeleteEvent("FolderChangeObserverJobTask", this.isFromFolder, deletePathDir, origPath);
                            }
                            return null;
                        }
                        // A rename is only reported within one NAS dir, and an unchanged name
                        // needs no action.
                        if (!origNasDir.equals(newNasDir)) {
                            DebugLog.log("SyncFileManager, Rename error, got different folder path, original:" + origNasDir + ", new:" + newNasDir);
                            return null;
                        }
                        if (origNasName.equals(newNasName)) {
                            return null;
                        }
                        // Remote dirs are resolved from both local paths before any monitor is
                        // moved.
                        String origRemoteDir = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(mFolderSyncServer, origPath);
                        String newRemoteDir = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(mFolderSyncServer, filePath);
                        QsyncItem newItem = QsyncItem.newQsyncItem(isFromFolder, filePath, newRemoteDir);
                        QsyncItem origItem = QsyncItem.newQsyncItem(isFromFolder, origPath, origRemoteDir);
                        // For a folder, both its item monitor and its directory monitor are moved
                        // to the new path. The old ones are stopped before the new ones start.
                        if (isFromFolder) {
                            StopMonitorFile(origItem, true);
                            StopMonitorDirectory(origPath, true);
                            StartMonitorFile(newItem, true);
                            StartMonitorDirectory(filePath, true);
                        } else {
                            StopMonitorFile(origItem, true);
                            StartMonitorFile(newItem, true);
                        }
                        OnHandleRenameEvent(this.isFromFolder, origNasDir, origNasName, newNasName, origRemoteDir, newRemoteDir);
                    } else if (isMove) {
                        onHandleMoveEvent(isFromFolder, origPath, filePath);
                    }
                    return null;

                case FileObserver.MODIFY:
                case FileObserver.ATTRIB:
                    // Reports the containing folder, not the file, as the changed item.
                    String folderSyncRemoteDir2 = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(mFolderSyncServer, folderPath);
                    QsyncItem fsQsyncItem2 = new QsyncItem();
                    fsQsyncItem2.setServerUniqueId(mFolderSyncServer);
                    fsQsyncItem2.setDownloadDestPath(folderPath);
                    fsQsyncItem2.setTargetPath(folderSyncRemoteDir2);
                    fsQsyncItem2.setPath(filePath);
                    fsQsyncItem2.setName(FilenameUtils.getName(filePath));
                    FileObserverItem fileObserverItem2 = new FileObserverItem(null, fsQsyncItem2, true);
                    // Clears every pending message 1, including those queued by
                    // SingleFileObserverJobTask. Only the last change in a 2-second burst is
                    // delivered.
                    mEasyHandlerThread.useHandler().removeMessages(1);
                    Message msg1 = mEasyHandlerThread.useHandler().obtainMessage(1, event, TransferTaskParam.SyncType.FOLDER_SYNC.ordinal(), fileObserverItem2);
                    mEasyHandlerThread.useHandler().sendMessageDelayed(msg1, 2000);
                    break;

                case FileObserver.DELETE:
                case FileObserver.DELETE_SELF:
                    DebugLog.log("onEvent.DELETE, onHandleDeleteEvent2, path:" + folderPath);
                    // folderPath is the folder itself for a folder event and the parent dir for a
                    // file event.
                    onHandleDeleteEvent("onEvent.DELETE", this.isFromFolder, folderPath, filePath);
                    break;

                case FileObserver.CREATE:
                    // No item can be built for this path, so the event is dropped.
                    QsyncItem createdItem = QsyncItem.valueOf(newFile);
                    if (createdItem == null) {
                        return null;
                    }
                    createdItem.setDownloadDestPath(folderPath);
                    // A folder item carries an empty name and the folder type.
                    if (isFromFolder) {
                        createdItem.setType(CommonResourceQsync.FOLDER_TYPE);
                        createdItem.setName("");
                        StartMonitorFile(createdItem, true);
                        if (newFile.isDirectory()) {
                            // listFiles gives null if the folder cannot be read, and then no child
                            // jobs are queued.
                            File[] subFiles = newFile.listFiles();
                            if (subFiles != null) {
                                CreateFileObserverThreadPool();
                                //Queue a create job for each item inside the new folder
                                for (File subFile : subFiles) {
                                    int isSubFolder = subFile.isDirectory() ? 1 : 0;
                                    String subPath = subFile.getPath();
                                    // A subfolder path is formatted as a dir before being split
                                    // into parent dir and name. This matches how folder events
                                    // arrive in call().
                                    if (isSubFolder != 0) {
                                        subPath = SyncUtils.formatDir(subPath);
                                    }
                                    String subPathDir = isSubFolder != 0 ? SyncUtils.getParentFolderDir(subPath) : SyncUtils.getDirFromPath(subPath);
                                    String subName = isSubFolder != 0 ? SyncUtils.getParentFolderName(subPath) : FilenameUtils.getName(subPath);
                                    if (subFile.isDirectory()) {
                                        FolderChangeObserverJobTask task = new FolderChangeObserverJobTask(536805632, subName, subPathDir, isSubFolder);
                                        mFileObserverThreadPool.SubmitJob(System.currentTimeMillis(), 0, task);
                                        DebugLog.log("create pathDir:" + subPathDir + ", path:" + subName);
                                    } else {
                                        FolderChangeObserverJobTask task = new FolderChangeObserverJobTask(FileObserver.CREATE, subName, subPathDir, isSubFolder);
                                        mFileObserverThreadPool.SubmitJob(System.currentTimeMillis(), 0, task);
                                        DebugLog.log("create pathDir:" + subPathDir + ", path:" + subName);
                                    }
                                }
                            }
                        }
                        // Folder creates use message 4 and file creates message 5, each delayed
                        // 1000 ms. Neither clears earlier messages, so every create is delivered.
                        FileObserverItem folderObserverItem = new FileObserverItem(null, createdItem, true);
                        String folderRemoteDir = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(mFolderSyncServer, folderPath);
                        folderObserverItem.mQsyncItem.setServerUniqueId(mFolderSyncServer);
                        folderObserverItem.mQsyncItem.setTargetPath(folderRemoteDir);
                        folderObserverItem.mQsyncItem.setPath(folderPath);
                        Message folderMsg = mEasyHandlerThread.useHandler().obtainMessage(4, event, 0, folderObserverItem);
                        mEasyHandlerThread.useHandler().sendMessageDelayed(folderMsg, 1000);
                    } else {
                        // Size and modify time are taken when the create event is handled.
                        createdItem.setName(newFile.getName());
                        createdItem.setSize(String.valueOf(newFile.length()));
                        createdItem.setLocalLastModifyTime(String.valueOf(newFile.lastModified()));
                        StartMonitorFile(createdItem, true);
                        FileObserverItem fileObserverItem = new FileObserverItem(null, createdItem, true);
                        String fileRemoteDir = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(mFolderSyncServer, folderPath);
                        fileObserverItem.mQsyncItem.setServerUniqueId(mFolderSyncServer);
                        fileObserverItem.mQsyncItem.setTargetPath(fileRemoteDir);
                        fileObserverItem.mQsyncItem.setPath(filePath);
                        Message fileMsg = mEasyHandlerThread.useHandler().obtainMessage(5, event, 0, fileObserverItem);
                        mEasyHandlerThread.useHandler().sendMessageDelayed(fileMsg, 1000);
                    }
                    break;
            }
            return null;
        }
    }

    /**
     * Handles events for single monitored files. It acts only when the formatted path is in
     * mObserverSet and the stored item's dir and name equal the event's raw dir and name.
     */
    private final class SingleFileObserverJobTask extends QCL_ThreadPool.QCL_Job {
        private int event;
        private String path;
        private String mPathDir;
        private int isFromFolder;
        public SingleFileObserverJobTask(int event, final String path, final String pathDir, int isFromFolder) {
            this.event = event;
            this.path = path;
            this.mPathDir = pathDir;
            this.isFromFolder = isFromFolder;
        }

        @Override
        public void onThreadStart(long ThreadId, int ThreadIndex, int ThreadPriority) {
        }

        @Override
        public Long call() throws Exception {
            boolean isFromFolder = (this.isFromFolder > 0);
            String pathDir = SyncUtils.formatDir(mPathDir);
            String filePath = SyncUtils.formatPath(isFromFolder, pathDir, path);

            int mask = 0x0000FFFF;
            event &= mask;
            DebugLog.log("SyncFileManager, event-4:" + event + ", pathDir:" + mPathDir + ", filename:" + path);
            FileObserverItem fileObserverItem = mObserverSet.get(filePath);
            if(fileObserverItem != null){
                String checkPathDir = fileObserverItem.getPathDir();
                if(mPathDir.equals(checkPathDir) && path.equals(fileObserverItem.getPathFileName())){
                    // Only content, attribute and moved-to changes are sent, as message 1 with the
                    // OFFLINE_BROWSE type. A newer one within 1000 ms replaces the pending one.
                    switch (event) {
                        case FileObserver.MODIFY:
                        case FileObserver.ATTRIB:
                        case FileObserver.MOVED_TO:
                            mEasyHandlerThread.useHandler().removeMessages(1);
                            Message msg = mEasyHandlerThread.useHandler().obtainMessage(1, event, TransferTaskParam.SyncType.OFFLINE_BROWSE.ordinal(), fileObserverItem);
                            mEasyHandlerThread.useHandler().sendMessageDelayed(msg, 1000);
                            break;

                        default:
                            break;
                    }
                }
            }
            return null;
        }
    }
}
