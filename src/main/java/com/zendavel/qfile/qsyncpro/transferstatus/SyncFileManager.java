package com.zendavel.qfile.qsyncpro.transferstatus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common.broadcastreceiver.BatteryMonitorReceiver;
import com.zendavel.qfile.qsyncpro.common.broadcastreceiver.MediaContentObserver;
import com.zendavel.qfile.qsyncpro.common_module.VersionController;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.IOnListItemListener;
import com.zendavel.qfile.qsyncpro.core.OfflineRefreshManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_sync_log;
import com.zendavel.qfile.qsyncpro.nasfilelist.INotifyToFragCallback;
import com.zendavel.qfile.ui.base.JavaCoroutineAgent;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.thread.QCL_EasyHandlerThread;
import com.lanmetro.common.library.threadpool.QCL_ThreadPool;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.debugtools.LogReporter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import org.apache.commons.io.FilenameUtils;

/**
 * This process-wide singleton owns the file observers, the handler threads, the battery monitor
 * and the folder sync state. It lives until onDestroy.
 */
public class SyncFileManager {

    public interface OnSetFolderSync {
        void onStopFinish(String serverUniqueId, boolean isCancel, boolean isDeleteRemoteFolder);
    }

    /**
     * This pairs an observer with the item it watches. Watching starts as true when the pair is
     * created.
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

    public final static int AUTO_FILE_SYNC_OFF = -1;
    public final static String DO_MULTIPLE_DELETION = "doMultipleDeletion";
    private final static int MESSAGE_PREPARE_UPLOAD = 1;
    private final static int MESSAGE_PREPARE_DELETE = 2;
    private final static int MESSAGE_PREPARE_DELETE_FOLDER = 3;
    private final static int MESSAGE_PREPARE_CREATE_FOLDER = 4;
    private final static int MESSAGE_PREPARE_CREATE_FILE = 5;
    private final static int MESSAGE_SHOW_TOAST = 7;
    private final static int MESSAGE_MOVEFROM_CHECK_MOVETO = 8;

    private static SyncFileManager sInstance = null;
    private Context mContext = null;
    private QCL_ThreadPool mFileObserverThreadPool = null;
    private Hashtable<String, FileObserverItem> mObserverSet = new Hashtable<String, FileObserverItem>();

    private Hashtable<String, FileObserver> mObserverItemSet = new Hashtable<String, FileObserver>();
    private boolean mObserverSetRemoving = false;
    private boolean mIsCharging = false;
    private BatteryMonitorReceiver mBatteryMonitorReceiver = null;
    private MediaContentObserver mMediaContentObserver = null;
    private QCL_Server mCurrentLoggedInServer = null;
    /**
     * The interval starts at AUTO_FILE_SYNC_OFF.
     */
    private long mAutoSyncUpdateInterval = AUTO_FILE_SYNC_OFF;
    private boolean mIsDoingSetOfflineFiles = false;
    private boolean mIsDoingCancelOfflineFiles = false;    
    private INotifyToFragCallback mNotifyToFragCallback = null;
    private QCL_ThreadPool mFolderSyncThreadPool = null;
    private QCL_ThreadPool mFolderSyncStopThreadPool = null;
    private QCL_ThreadPool mRefreshQsyncLogThreadPool = null;
    private IOnListItemListener mIOnListItemListener = new IOnListItemListener() {
        @Override
        public void onListSubThumbnailChanged(QsyncItem qsyncItem) {
            // Events are forwarded to every registered listener, and null entries in the map are
            // skipped.
            for(IOnListItemListener listener : mIOnListItemListenerSet.values()) {
                if(listener != null) {
                    listener.onListSubThumbnailChanged(qsyncItem);
                }
            }
        }

        @Override
        public void onItemProgress(QsyncItem qsyncItem, int percentage) {
            for(IOnListItemListener listener : mIOnListItemListenerSet.values()) {
                if(listener != null) {
                    listener.onItemProgress(qsyncItem, percentage);
                }
            }
        }

        @Override
        public void onListRefresh(boolean isRemoveProgress) {
            for(IOnListItemListener listener : mIOnListItemListenerSet.values()) {
                if(listener != null) {
                    listener.onListRefresh(isRemoveProgress);
                }
            }
        }

        @Override
        public void onListRefreshListDataSet() {
            for(IOnListItemListener listener : mIOnListItemListenerSet.values()) {
                if(listener != null) {
                    listener.onListRefreshListDataSet();
                }
            }
        }

        @Override
        public void onItemRemove(QsyncItem qsyncItem) {
            for(IOnListItemListener listener : mIOnListItemListenerSet.values()) {
                if(listener != null) {
                    listener.onItemRemove(qsyncItem);
                }
            }
        }

        @Override
        public void onRefreshFab(boolean isSyncing) {
            for(IOnListItemListener listener : mIOnListItemListenerSet.values()) {
                if(listener != null) {
                    listener.onRefreshFab(isSyncing);
                }
            }
        }
    };
    private HashMap<String, IOnListItemListener> mIOnListItemListenerSet = new HashMap<>();
    private OfflineRefreshManager mOfflineRefreshManager = null;
    private boolean mIsDoingStopFolderSync = false;
    private String mFolderSyncServer = null;
    private Hashtable<String, TransferStatusDefineValue.ActionTodo> mSyncActionByNasSide = new Hashtable<>();
    private String mEventMoveFromPath = null;
    private HashSet<String> mEventMoveFromSet = new HashSet<>();
    private HashMap<String, String> mEventRenameLostMap = new HashMap<>();
    private String mEventMoveFromDir = null;
    private boolean mIsRemoteFolderSyncFolderMiss = false;
    private boolean mIsSyncFileManualFromExternalSD = false;
    private boolean mIsHandlingDelete = false;
    private OnSetFolderSync mISetStartFolderSync = null;
    private volatile HashSet<String> mDisableFileObserverSet = new HashSet<>();
    private OnHandleDeleteRunnable mOnHandleDeleteRunnable = new OnHandleDeleteRunnable();
    private ArrayList<qbox_get_sync_log.Data> mOnHandleDeleteList = new ArrayList<>();
    private Object mOnHandleDeleteObj = new Object();
    private DoMultiOfflineThread mDoMultiOfflineThread = null;
    private QCL_EasyHandlerThread mEasyHandlerThread = null;
    private QCL_EasyHandlerThread mRecycleRecoveryThread = null;
    private QCL_EasyHandlerThread mQutkHandlerThread = null;
    private QCL_ThreadPool mOfflineThreadPool = null;
    private HashSet<Integer> mPreDownloadItemSet = new HashSet<>();
    /**
     * This clears the flag reported by isHandlingDeleteRemote.
     */
    private Runnable mReSetHandlingDelete = new Runnable() {
        @Override
        public void run() {
            mIsHandlingDelete = false;
        }
    };
    private final OnSetFolderSync mOnRemoveLocalFolderSyncFolder = new OnSetFolderSync() {
        @Override
        public void onStopFinish(String serverUniqueId, boolean isDeleteCloudFiles, boolean isMergeEnabled) {
            // The toast is posted to the main looper so this callback can be called from any
            // thread. A failure to show it is caught so it cannot reach the caller.
            new Handler(mContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast.makeText(mContext, mContext.getString(R.string.setup_is_complete), Toast.LENGTH_LONG).show();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };
    /**
     * This runs on mEasyHandlerThread and always reports the message as handled.
     */
    private Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int sc = msg.what;
            switch(sc) {
                case MESSAGE_PREPARE_UPLOAD:
                {
                    int wd = msg.arg1;
                    FileObserverItem fi = (FileObserverItem)msg.obj;
                    QsyncItem qsyncItem = fi.mQsyncItem;
                    // arg2 carries an SyncType ordinal. Reordering the enum changes the meaning of
                    // queued messages, and a value outside the enum's range throws here.
                    TransferTaskParam.SyncType syncType = TransferTaskParam.SyncType.values()[msg.arg2];
                    onHandleModifyEvent(false, fi.mQsyncItem.getServerUniqueId(), qsyncItem, syncType);
                    break;
                }
                // Delete messages are only logged here.
                case MESSAGE_PREPARE_DELETE:
                    String filePath = (String)msg.obj;
                    DebugLog.log("SyncFileManager, message delete file:" + filePath);
                    break;
                case MESSAGE_PREPARE_DELETE_FOLDER:
                    String folderPath = (String)msg.obj;
                    DebugLog.log("SyncFileManager, message delete folder:" + folderPath);
                    break;
                case MESSAGE_PREPARE_CREATE_FOLDER:
                {
                    FileObserverItem fi = (FileObserverItem)msg.obj;
                    String path = fi.mQsyncItem.getPath();
                    // The folder path is normalized before the create event is raised.
                    path = SyncUtils.formatDir(path);
                    onHandleCreateEvent(true, fi.mQsyncItem.getServerUniqueId(), path);
                    DebugLog.log("SyncFileManager, message create folder:" + path);
                    break;
                }
                case MESSAGE_SHOW_TOAST:
                {
                    int resId = msg.arg1;
                    // arg2 equal to 1 selects a long toast; any other value gives a short one.
                    boolean isLongTime = (msg.arg2 == 1);
                    Toast.makeText(mContext, mContext.getString(resId),
                            (isLongTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)).show();
                    break;
                }
                case MESSAGE_PREPARE_CREATE_FILE:
                {
                    FileObserverItem fi = (FileObserverItem)msg.obj;
                    String path = fi.mQsyncItem.getPath();
                    // Only an empty path falls back to the destination directory plus the name; a
                    // null path is passed on as null. The two parts are joined with no separator,
                    // so "/sdcard/A/" and "b.txt" give "/sdcard/A/b.txt".
                    if(path != null && path.isEmpty()) {
                        path = fi.mQsyncItem.getDownloadDestPath() + fi.mQsyncItem.getName();
                    }
                    onHandleCreateEvent(false, fi.mQsyncItem.getServerUniqueId(), path);
                    DebugLog.log("SyncFileManager, message create file:" + path);
                    break;
                }
                case MESSAGE_MOVEFROM_CHECK_MOVETO:
                {
                    try {
                        FileObserver observer = (FileObserver)msg.obj;
                        // The observer is only checked for null, which ends handling of the
                        // message.
                        if(observer == null) {
                            return true;
                        }

                        // Items moved out with no matching move-to are treated as deleted
                        if(mEventMoveFromDir != null && mEventMoveFromSet != null) {
                            for(String item : mEventMoveFromSet) {
                                // A recorded path that has an entry in the rename-lost map is
                                // reported under the mapped path instead.
                                if(mEventRenameLostMap.containsKey(item)) {
                                    item = mEventRenameLostMap.get(item);
                                    DebugLog.log("SyncFileManager RenameLostMap, filePath:" + item);
                                }

                                // A path counts as a directory only when it already ends in a
                                // separator. For example, "/a/b/" has full path "/a/b/" and is a
                                // directory, while "/a/b/c.txt" gives "/a/b/" and is a file in
                                // that directory.
                                final boolean isDir = item.equals(FilenameUtils.getFullPath(item));
                                final String dirPath = isDir ? item : FilenameUtils.getFullPath(item);

                                final TransferStatusDefineValue.ActionTodo actionTodo = getFormattedPathToSyncActionByNasSide(isDir, item);
                                // A pending RENAME_AT_LOCAL action means this move came from a
                                // rename already applied from the NAS side, so the entry is
                                // consumed and nothing is deleted remotely. Returning here skips
                                // the rest of the set and leaves the set and both move-from fields
                                // as they are.
                                if(actionTodo != null
                                        && actionTodo == TransferStatusDefineValue.ActionTodo.RENAME_AT_LOCAL) {
                                    removeFormattedPathToSyncActionByNasSide(isDir, item);
                                    DebugLog.log("Trigger by local file changes, action rename");
                                    return true;
                                }
                                DebugLog.log("MESSAGE_MOVEFROM_CHECK_MOVETO, onHandleDeleteEvent, path:" + dirPath);
                                // The second argument is 1 for a directory and 0 for a file. For a
                                // file, the event carries both its parent directory and its full
                                // path.
                                onHandleDeleteEvent("MESSAGE_MOVEFROM_CHECK_MOVETO", isDir ? 1 : 0, dirPath, item);
                                DebugLog.log("Move dir/file to a non-monitor path, orig path:" + item);
                            }

                            // The set is cleared only after every item is handled, so each
                            // moved-out path is reported once per message.
                            synchronized (mEventMoveFromSet) {
                                mEventMoveFromSet.clear();
                            }

                            mEventMoveFromDir = null;
                            mEventMoveFromPath = null;
                        }
                    }catch (Exception e) {
                        DebugLog.log(e);
                    }
                    break;
                }
            }
            return true;
        }
    };
    private JavaCoroutineAgent.BooleanStateFlow mQutkQsyncCanDisconnectState = new JavaCoroutineAgent.BooleanStateFlow();
    private Handler.Callback mRecycleRecoveryCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return false;
        }
    };
    private Handler.Callback mQutkHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            boolean isDisconnectQutk = false;
            long Icount = QsyncTransferDatabaseManager.getInstance().getTransferStatusIncompleteCountWithTransferring(
                    null,
                    TransferStatusDefineValue.TypeCode.TYPE_SYNC.ordinal()
            );
            // The state flow is set to false only when no incomplete or transferring sync-type
            // transfer remains. Returning false lets the Handler's own handling run as well.
            isDisconnectQutk = (Icount == 0);
            DebugLog.log("191227 - QutkHandlerCallback, Icount:" + Icount + ", isDisconnectQutk:" + isDisconnectQutk);
            if(isDisconnectQutk) {
                mQutkQsyncCanDisconnectState.setBooleanValue(false);
                DebugLog.log("191227 - disconnect qutk, flowState:" + mQutkQsyncCanDisconnectState.getBooleanStateFlow().getValue());
            }
            return false;
        }
    };
    private BatteryMonitorReceiver.IPowerConnection mIPowerConnection =
                        new BatteryMonitorReceiver.IPowerConnection() {
        @Override
        public void onPowerChanged(boolean isUSBPlugged, boolean isACPlugged,
                                   boolean isWirelessPlugged) {
            DebugLog.log("PowerConnection, usbCharge:" + isUSBPlugged
                            + ", acCharge:" + isACPlugged
                            + ", wirelessCharge:" + isWirelessPlugged);
            // This is true when the combined plug state differs from the stored one. Flipping the
            // flag only then leaves it equal to the new state. For example, if the stored state is
            // false and USB gets plugged in, the flag becomes true.
            boolean isStateChanged = mIsCharging != (isUSBPlugged || isACPlugged || isWirelessPlugged);
            if(isStateChanged) {
                mIsCharging = !mIsCharging;
            }
            // Transfer rules are re-evaluated only when auto upload is limited to charging;
            // otherwise power changes only update the flag.
            if(QsyncStatusShared.getInstance().isAutoUploadChargingOnly()) {
                boolean isNetworkAvailable = QCL_NetworkCheck.isNetworkAvailable(QfileApplication.mAppContext);
                TransferManager.getInstance().transferRuleBySettings(isNetworkAvailable, false, false, isStateChanged);
            }
        }
    };

    private SyncFileManager(Context context) {
        mContext = context;
        CreateFileObserverThreadPool();
        if(mObserverSet == null) {
            mObserverSet = new Hashtable<String, FileObserverItem>();
        }
        if(mObserverItemSet == null) {
            mObserverItemSet = new Hashtable<String, FileObserver>();
        }
        if(mIOnListItemListenerSet == null) {
            mIOnListItemListenerSet = new HashMap<String, IOnListItemListener>();
        }

        mEasyHandlerThread = new QCL_EasyHandlerThread("SyncFileManager.HandlerThread",
                Thread.NORM_PRIORITY, 30 * 1000, mHandlerCallback);
        mRecycleRecoveryThread = new QCL_EasyHandlerThread("RecycleRecoveryThread",
                Thread.NORM_PRIORITY, 30 * 1000, mRecycleRecoveryCallback);

        String logFilter = context.getString(R.string.DEBUG_LOG_FILTER);
        LogReporter.isLogReorterEnabled(context, logFilter);

        new VersionController(context).checkUpdate();
        QsyncTransferDatabaseManager.getInstance().initDatabase();
        getMigrateSrcServer();
        // An empty string is used when no folder sync server has been stored.
        mFolderSyncServer = context.getSharedPreferences(
                "qsync_preferences", Context.MODE_PRIVATE).getString(
                "folder_sync_server_uniqueid", "");
        // Battery monitoring is registered last, so a power callback sees a fully built instance.
        mBatteryMonitorReceiver = BatteryMonitorReceiver.getInstance();
        mBatteryMonitorReceiver.startMonitor(context, "SyncFileManager", mIPowerConnection);
    }

    /**
     * Only the first caller's context is kept; later contexts are ignored. After onDestroy, the
     * next call builds a new instance.
     */
    public static synchronized SyncFileManager getInstance(Context context) {
        if(sInstance == null) {
            sInstance = new SyncFileManager(context);
        }
        return sInstance;
    }

    public void setContext(Context context) {
        // Activity contexts are rejected so that the long-lived singleton does not hold on to an
        // Activity.
        if(!(context instanceof Activity)) {
            mContext = context;
        }
    }

    public boolean isHandlingDeleteRemote() {
        return mIsHandlingDelete;
    }

    public void onDeInit() {
        try {
            stopAllFileObserver();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both observer tables are stopped and emptied, and the observer pool is shut down. The pool
     * stays down until CreateFileObserverThreadPool runs again.
     */
    public void stopAllFileObserver() {
        try {
            //Disable observers
            if (mObserverSet != null) {
                for (FileObserverItem item : mObserverSet.values()) {
                    FileObserverStopWatching(item.mSingleFileObserver);
                }
                mObserverSet.clear();
            }

            if (mObserverItemSet != null) {
                for (FileObserver observer : mObserverItemSet.values()) {
                    FileObserverStopWatching(observer);
                }
                mObserverItemSet.clear();
            }

            if (mFileObserverThreadPool != null) {
                mFileObserverThreadPool.shutdownNow();
            }
        }catch (Exception e) {
            DebugLog.log(e);
        }
    }

    public void onDestroy() {
        try {
            onDeInit();
            if (mBatteryMonitorReceiver != null) {
                mBatteryMonitorReceiver.stopMonitor(mContext, "SyncFileManager");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The instance is cleared even if teardown throws.
            sInstance = null;
        }
    }

    private void CreateFileObserverThreadPool() {
        // The pool is recreated when it is missing or has been shut down, because a shut-down pool
        // cannot accept work.
        if(mFileObserverThreadPool == null || mFileObserverThreadPool.isShutdown()) {
            mFileObserverThreadPool = new QCL_ThreadPool("FileObserverThreadPool", true);
        }
    }

    public void initFolderSync() {
        FolderSyncPairManager manager = FolderSyncPairManager.getInstance(mContext);
        ArrayList<PairFolderInfo> pairList = manager.getPairFolderInfoList(mFolderSyncServer);
        List<String> remoteDirList = new ArrayList<>();
        // The loop stops at the first syncing pair, so the list holds at most one remote path.
        for(PairFolderInfo item : pairList) {
            if(item.isSyncing) {
                remoteDirList.add(item.remotePath);
                break;
            }
        }
        if(remoteDirList.size() > 0) {
            SharedPreferences prefer = mContext.getSharedPreferences(
                    "qsync_preferences",
                    Context.MODE_PRIVATE
            );
            // A rescan is used only after the initial scan has been recorded as complete; before
            // that, a full folder sync is started.
            if(prefer.getBoolean("folder_sync_init_scan_ok", false)) {
                SyncFileManager.getInstance(mContext).ReScanFolderSync(
                        false,
                        false,
                        null,
                        null,
                        remoteDirList,
                        remoteDirList
                );
            }
            else {
                StartFolderSync(mFolderSyncServer, false, remoteDirList);
            }
        }
        else if(manager.getPairFolderCount(mFolderSyncServer) > 0) {
            StartMediaContentObserver(mFolderSyncServer);
        }
        prepareFileObserverThread("SyncFileManager");
    }

    private CompletableFuture<Object> mPrepareFileObserverThread = null;
    public final void prepareFileObserverThread(final String callFrom) {
        // At most one task runs at a time. whenComplete clears the field so the next call can
        // start a new task, even after an exception.
        if(mPrepareFileObserverThread == null || mPrepareFileObserverThread.isDone()) {
            mPrepareFileObserverThread = CompletableFuture.supplyAsync(() -> {
                try {
                    DebugLog.log("prepareFileObserverThread, callFrom:" + callFrom);
                    getOfflineFileInfoFromDBTask();
                }catch (Exception e) {
                    DebugLog.log(e);
                }
                return null;
            }).whenComplete((aBoolean, throwable) -> {
                mPrepareFileObserverThread = null;
            });
        }
    }

    public final void setLoginServer(QCL_Server server) {
        mCurrentLoggedInServer = server;
    }

    public final QCL_Server getLoginServer() {
        // The server is resolved from the stored Qsync server id only when Qsync is enabled. The
        // result can still be null.
        if(mCurrentLoggedInServer == null
                && QsyncStatusShared.getInstance().isQsyncEnabled()) {
            mCurrentLoggedInServer = SimplifyUtils.General.getServer(
                    QsyncStatusShared.getInstance().getQsyncValidServerUniqueId());
        }
        return mCurrentLoggedInServer;
    }

    /**
     * This reads the field directly and never triggers the lookup that getLoginServer performs, so
     * it can be false while getLoginServer returns a server.
     */
    public final boolean isLoginServer() {
        return (mCurrentLoggedInServer != null);
    }

    public final String getFolderSyncServerUniqueId() {
        return mFolderSyncServer;
    }

    /**
     * This returns null when no server has been set.
     */
    public final String getLoginNasUid() {
        if(mCurrentLoggedInServer != null) {
            return mCurrentLoggedInServer.getNASUid();
        }
        return null;
    }

}
