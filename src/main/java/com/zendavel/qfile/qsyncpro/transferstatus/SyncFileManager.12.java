package com.zendavel.qfile.qsyncpro.transferstatus;

import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.OfflineRefreshManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadComplete;
import com.zendavel.qfile.ui.base.JavaCoroutineAgent;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.sdcard.QCL_FileUtils;
import com.lanmetro.common.library.thread.QCL_EasyHandlerThread;
import com.lanmetro.common.library.threadpool.QCL_ThreadPool;
import com.lanmetro.debugtools.DebugLog;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

import kotlinx.coroutines.flow.StateFlow;

import org.apache.commons.io.FileExistsException;
import org.apache.commons.io.FileUtils;

/**
 * Keeps per-path file observers, the charging state, the auto-sync interval, and the workers
 * behind quick sync, offline refresh, trash recovery and the QUTK disconnect timer.
 */
public class SyncFileManager {

    private Context mContext = null;
    /**
     * Keyed by the full local path; replaceObserverQsyncItem looks entries up by that same path.
     */
    private Hashtable<String, FileObserverItem> mObserverSet = new Hashtable<>();
    private boolean mIsCharging = false;

    private QCL_Server mCurrentLoggedInServer = null;

    private long mAutoSyncUpdateInterval = -1;

    private QCL_ThreadPool mRefreshQsyncLogThreadPool = null;

    private OfflineRefreshManager mOfflineRefreshManager = null;

    private boolean mIsRemoteFolderSyncFolderMiss = false;

    private QCL_EasyHandlerThread mRecycleRecoveryThread = null;

    private QCL_EasyHandlerThread mQutkHandlerThread = null;
    private JavaCoroutineAgent.BooleanStateFlow mQutkQsyncCanDisconnectState = new JavaCoroutineAgent.BooleanStateFlow();

    /**
     * Pairs an observer with the QsyncItem it watches; a new entry starts as watching.
     */
    private class FileObserverItem {
        FileObserver mSingleFileObserver = null;
        QsyncItem mQsyncItem = null;
        boolean isWatching;
        boolean isFolderSync;

        public FileObserverItem(FileObserver fileObserver, QsyncItem item, boolean isFolderSync) {
            mSingleFileObserver = fileObserver;
            mQsyncItem = item;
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

        public void setWatching(boolean isWatching) {
            this.isWatching = isWatching;
        }
    }

    /**
     * Walks upward from the item, removing each empty parent folder from the offline DB and from
     * disk and logging the delete. Stops at a non-empty or missing folder, at the root, or on an
     * empty path. It works on a copy, so the caller's item is left unchanged.
     */
    public void setParentFolderDisableOffline(QsyncItem qsyncItem, QCL_Server Server) {
        QCL_File parentFolder = null;
        String parentPath = null;
        QsyncItem item = new QsyncItem(qsyncItem);
        while (true) {
            // A folder item first steps to its parent. A file's download destination is already
            // its containing folder, so it is used as is.
            if (CommonResourceQsync.isFolderType(item.getType())) {
                //若進來的那一層是folder
                item.setDownloadDestPath(SyncUtils.getParentFolderDir(item.getDownloadDestPath()));
                item.setTargetPath(SyncUtils.getParentFolderDir(item.getTargetPath()));
                parentFolder = new QCL_File(mContext, item.getDownloadDestPath());
                parentPath = item.getTargetPath();
            } else {
                //若進來的那一層是file
                parentFolder = new QCL_File(mContext, item.getDownloadDestPath());
                parentPath = item.getTargetPath();
            }

            if ( parentFolder.exists() ) {
                String[] sublist = parentFolder.list();
                // A null listing counts as empty, so that folder is removed too.
                if (sublist == null || sublist.length == 0) {
                    // remove the empty parent folder
                    item.setName("");
                    item.setType("Folder");
                    // The DB row is removed before the disk delete. If forceDelete throws, the row
                    // stays removed and no log entry is written.
                    SyncProcessHelper.getInstance(mContext).deleteOfflineQsyncItemFromDB(Server,item);

                    boolean isFolder = item.isFolderType();

                    try {
                        FileUtils.forceDelete(parentFolder);
                        // The log is marked REMOTE while a server is logged in and LOCAL
                        // otherwise.
                        TransferExTask.insertLogToFileUpdateCenter(mContext, TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, item, Server
                                , isLoginServer() ? EnumUtil.LogUpdateAt.REMOTE.ordinal() : EnumUtil.LogUpdateAt.LOCAL.ordinal()
                                , TransferStatusDefineValue.ActionTodo.DELETE_AT_LOCAL
                                , isFolder ? EnumUtil.LogDisplayAction.FOLDER_DELETED.ordinal() : EnumUtil.LogDisplayAction.FILE_DELETED.ordinal()
                                , TransferTaskParam.SyncType.OFFLINE_BROWSE.ordinal(), null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (!CommonResourceQsync.isFolderType(item.getType())) {
                        //若進來的那一層是file
                        item.setDownloadDestPath(SyncUtils.getParentFolderDir(item.getDownloadDestPath()));
                        item.setTargetPath(SyncUtils.getParentFolderDir(item.getTargetPath()));
                    }

                    if (SyncUtils.isAtRootFolder(item.getTargetPath()))
                        break;
                    else if (parentPath == null || parentPath.length() <= 0)
                        break;

                } else {
                    break;
                }

            } else {
                break;
            }
        }

    }

    /**
     * Walks upward, registering each parent folder as an offline item in the DB and the synced
     * view. The root is never registered.
     */
    public void setParentFolderEnableOffline(QsyncItem qsyncItem, QCL_Server server) {
        QCL_File parentFolder = null;
        String parentPath = null;
        QsyncItem item = new QsyncItem(qsyncItem);
        boolean isFirstLevel = true;
        while (true) {
            if (CommonResourceQsync.isFolderType(item.getType())) {
                //若進來的那一層是folder
                item.setDownloadDestPath(SyncUtils.getParentFolderDir(item.getDownloadDestPath()));
                item.setTargetPath(SyncUtils.getParentFolderDir(item.getTargetPath()));
                parentFolder = new QCL_File(mContext, item.getDownloadDestPath());
                parentPath = item.getTargetPath();
            } else {
                //若進來的那一層是file
                parentFolder = new QCL_File(mContext, item.getDownloadDestPath());
                parentPath = item.getTargetPath();
            }

            // The root check comes before the existence check, so the share root is never inserted
            // even when it exists locally.
            if (SyncUtils.isAtRootFolder(item.getTargetPath())) {
                break;
            }

            if (!parentFolder.exists()) {
                break;
            }

            // the first level parent must hold exactly one entry
            String[] sublist = parentFolder.list();
            // The first parent must hold only this item. Higher up, any non-empty parent continues
            // the walk.
            if (sublist == null || sublist.length == 0 || (isFirstLevel && sublist.length != 1)) {
                break;
            }

            // add the parent folder as an offline item
            item.setName("");
            item.setExtension("");
            item.setSize("0");
            item.setType("Folder");
            item.setTransferStatus(0);

            SyncProcessHelper.getInstance(mContext).insertQsyncItemIntoDb(
                    mContext, server, item, TransferTaskParam.SyncType.OFFLINE_BROWSE, TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, 2);

            SyncProcessHelper.getInstance(mContext).insertQsyncItemToSyncedView(mContext, server, item, TransferTaskParam.SyncType.OFFLINE_BROWSE);

            if (!CommonResourceQsync.isFolderType(item.getType())) {
                //若進來的那一層是file
                item.setDownloadDestPath(SyncUtils.getParentFolderDir(item.getDownloadDestPath()));
                item.setTargetPath(SyncUtils.getParentFolderDir(item.getTargetPath()));
            }

            // After the first level, the single-entry rule no longer applies. An empty parent path
            // ends the walk.
            if (parentPath != null && parentPath.length() > 0){
                isFirstLevel = false;
            } else break;

        }

    }

    /**
     * Only one job per server id can be in the pool. A request for a server whose job is still
     * queued or running is dropped. A null id is keyed as "null", so those requests are also
     * deduplicated, while the task still receives null.
     */
    public void doQuickSync(Class<?> fromFrag, boolean isTriggerByUI, String serverUniqueId, FolderSyncManager.IFolderSyncListener listener) {
        String serverName = serverUniqueId;
        if( serverUniqueId == null )
            serverName = "null";

        // The pool is recreated if it was never built or has been shut down.
        if( mRefreshQsyncLogThreadPool == null || mRefreshQsyncLogThreadPool.isShutdown() ){
            mRefreshQsyncLogThreadPool = new QCL_ThreadPool("doQuickSync", true);
        }
        if( mRefreshQsyncLogThreadPool.hasThreadByName(serverName) == false ) {
            JobTask task = new JobTask(fromFrag, isTriggerByUI, serverUniqueId, listener);
            mRefreshQsyncLogThreadPool.SubmitJob(serverName, 0, task);
        }
    }


    private void AutoUpdateOfflineFileFromNasFile() {
        // On the main looper the work moves to a new thread. Elsewhere it runs inline and blocks
        // the caller.
        if (Looper.myLooper() == Looper.getMainLooper()) {  // UI thread
            new Thread(
                    new Runnable() {
                        public void run() {
                            _AutoUpdateOfflineFileFromNasFile();
                        }
                    }).start();
        } else {
            _AutoUpdateOfflineFileFromNasFile();
        }
    }

    /**
     * Order: a manual change check, then folder sync for all pairs, then the offline refresh.
     */
    private void _AutoUpdateOfflineFileFromNasFile(){
        SyncFileManager.getInstance(mContext).checkFileChangeByManual();
        FolderSyncPairManager.getInstance(mContext).startFolderSync(null);
        updateOfflineFileFromNasFile(null,null,null);
    }


    public void updateAllOfflineFileByServerUniqueId(Class<?> fromFrag, String serverUniqueId, FolderSyncManager.IFolderSyncListener listener) {
        updateOfflineFileFromNasFile(fromFrag, serverUniqueId, listener);
    }

    private void updateOfflineFileFromNasFile(Class<?> fromFrag, String serverUniqueId, FolderSyncManager.IFolderSyncListener listener){

        QCL_Server server = null;
        // The server stays null when the id is empty.
        if( SyncUtils.isStringNotEmpty(serverUniqueId)){
            server = new QBW_ServerController(mContext).getServer(serverUniqueId);
        }
        // The destination folder comes from the logged-in server, not from the server looked up by
        // id.
        String offlineFileDestFolder = CommonResourceQsync.getOfflineFileDestFolder(mContext, mCurrentLoggedInServer);
        // Any running refresh is interrupted and replaced, so at most one manager is held.
        if(mOfflineRefreshManager != null) {
            mOfflineRefreshManager.interrupt();
            mOfflineRefreshManager = null;
        }
        mOfflineRefreshManager = new OfflineRefreshManager(fromFrag,mContext, false,false, offlineFileDestFolder, null, false, server, true, true, true, mIOnListItemListener, null, null, listener);
        mOfflineRefreshManager.setName("OfflineRefreshManager@Auto");
        mOfflineRefreshManager.start();
    }


    /**
     * This method always returns false.
     */
    public boolean doAutoUpdateOnCharging(boolean onCharging, long autoSyncUpdateInterval) {
        if(onCharging) {
            // With charging on, this interval value refreshes at once and shows a toast, without
            // storing the interval.
            if(autoSyncUpdateInterval == 65244){
                AutoUpdateOfflineFileFromNasFile();
                Toast.makeText(mContext, "AutoUpdateOfflineFile", Toast.LENGTH_LONG).show();
                return false;
            }
        }

        if (onCharging ) {
            // Intervals below 1 are stored as -1.
            if (autoSyncUpdateInterval < 1)
                autoSyncUpdateInterval = -1;
            mAutoSyncUpdateInterval = autoSyncUpdateInterval;

            AutoUpdateOfflineFileFromNasFile();

            DebugLog.log("[SYNC] - Auto offline sync "+
                            "after " + mAutoSyncUpdateInterval + "(ms)" +
                            ", isEnableAutoSync:" + onCharging+
                            ", IsCharging:" +mIsCharging );
        }else{
            // When not charging, the running refresh is interrupted but its reference and the
            // stored interval are kept.
            if(mOfflineRefreshManager != null) {
                mOfflineRefreshManager.interrupt();
            }
        }


        return false;
    }

    public void setRemoteFolderSyncFolderMiss(boolean isRemoteFolderSyncFolderMiss) {
        mIsRemoteFolderSyncFolderMiss = isRemoteFolderSyncFolderMiss;
    }

    public void trashRecovery(final Context context, final QCL_Server server, final boolean isFolder
            , final String logicPath, final String recoveryName, IThreadComplete threadCompleteListener){
        // Requests are posted to one handler, so recoveries run one at a time in the order
        // received.
        mRecycleRecoveryThread.useHandler().post(new TrashRecoveryRunnable(context,server,isFolder,logicPath, recoveryName, threadCompleteListener));
    }

    public StateFlow<Boolean> isCanDisconnectQUTKConnection() {
        return mQutkQsyncCanDisconnectState.getBooleanStateFlow();
    }

    public void setQUTKConnectionCheckThread(boolean isRunning) {
        // The state is set to true on both start and stop.
        mQutkQsyncCanDisconnectState.setBooleanValue(true);
        if (isRunning) {
            if (mQutkHandlerThread == null) {
                mQutkHandlerThread = new QCL_EasyHandlerThread("Qutk.HandlerThread", Thread.NORM_PRIORITY, Integer.MAX_VALUE, mQutkHandlerCallback);
            }
            Handler handler = mQutkHandlerThread.useHandler();
            // Clearing and reposting message 0 restarts the 60 s countdown, so each call pushes
            // the deadline back.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 60000);
            DebugLog.log("191227 - start disconnect handler, flowState:" + mQutkQsyncCanDisconnectState.getBooleanStateFlow().getValue());
        } else {
            if (mQutkHandlerThread != null) {
                // Quitting drops any pending countdown message. The next start creates a new
                // thread.
                mQutkHandlerThread.quit();
                mQutkHandlerThread = null;
            }
            DebugLog.log("191227 - connect qutk, flowState:" + mQutkQsyncCanDisconnectState.getBooleanStateFlow().getValue());
        }
    }


    public boolean isCharging() {
        return mIsCharging;
    }

    private void replaceObserverQsyncItem(String fullLocalfullPath, QsyncItem qsyncItem) {
        FileObserverItem item = mObserverSet.get(fullLocalfullPath);
        // Does nothing when no observer is registered for that path.
        if( item != null)
            item.mQsyncItem = qsyncItem;
    }

    @Deprecated
    public boolean notTriggerEventMoveFile(final String path , final String newPath) {
        DebugLog.log("notTriggerEventMove, path:" + newPath );
        QCL_File toSource = new QCL_File(mContext, path);
        QCL_File toDest = new QCL_File(mContext, newPath);

        // If the destination exists with the same length and modification time, it is treated as
        // already moved and the source is deleted. Otherwise the destination is deleted and the
        // move retried. Both outcomes return true.
        try {
            QCL_FileUtils.moveFile(toSource,toDest);
        } catch (FileNotFoundException e) {
            // On failure, pending NAS-side actions for both paths are cleared and false is
            // returned.
            removeFormattedPathToSyncActionByNasSide( false, path);
            removeFormattedPathToSyncActionByNasSide( false, newPath);
            return false;
        } catch (FileExistsException e){
            DebugLog.log(e);
            if( toSource.length() == toDest.length() && toSource.lastModified() == toDest.lastModified() ) {
                notTriggerEventDelete(path,false);
            }else if( notTriggerEventDelete(newPath,false)){
                notTriggerEventMoveFile(path,newPath);
            }
        } catch (IOException e) {
            DebugLog.log(e);
            removeFormattedPathToSyncActionByNasSide( false, path);
            removeFormattedPathToSyncActionByNasSide( false, newPath);
            return false;
        }

        return true;

    }

}
