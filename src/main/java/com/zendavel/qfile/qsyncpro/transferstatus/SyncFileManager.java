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
import android.database.Cursor;
import androidx.core.util.Pair;
import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.zendavel.qfile.qsyncpro.core.DetectFileChange;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.database.BlackListDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.SyncedViewDatabaseManager;
import com.zendavel.qfile.qsyncpro.settings.SettingsManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.sdcard.QCL_File;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import android.os.Build;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.core.TeamFolderManager;
import com.zendavel.qfile.qsyncpro.common.NotificationMgr;
import com.zendavel.qfile.qsyncpro.common.util.ThreadTimeOut;
import com.zendavel.qfile.qsyncpro.core.FilterDirManager;
import com.zendavel.qfile.qsyncpro.database.KeepFileDateTimeDatabaseManager;
import java.util.Enumeration;
import java.util.concurrent.Callable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import com.zendavel.qfile.qsyncpro.core.SmartDeleteManager;
import com.zendavel.qfile.qsyncpro.database.SmartDeleteDatabaseManager;
import com.zendavel.qfile.qsyncpro.process.SyncProcessDefineValue;
import java.util.Arrays;
import android.text.TextUtils;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.controller.NasDaemonTaskState;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.zendavel.qfile.qsyncpro.database.QsyncLogDatabaseManager;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import java.util.LinkedHashSet;
import android.os.Looper;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadComplete;
import com.lanmetro.common.library.sdcard.QCL_StorageHelper;
import java.io.File;
import java.io.FileFilter;
import java.util.Collection;
import org.videolan.libvlc.util.AndroidUtil;
import com.lanmetro.common.library.sdcard.QCL_FileUtils;
import java.io.FileNotFoundException;
import java.io.IOException;
import kotlinx.coroutines.flow.StateFlow;
import org.apache.commons.io.FileExistsException;
import org.apache.commons.io.FileUtils;
import java.io.InputStream;
import java.io.OutputStream;
import android.content.ContentValues;
import com.zendavel.qfile.qsyncpro.database.FileUpdateCenterDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.QsyncLogPauseDatabaseManager;
import java.util.regex.Matcher;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogDef;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_ProgressViewModel;
import com.lanmetro.common.library.util.QCL_MD5;
import com.lanmetro.common.library.datastruct.QCL_Cancel;
import com.zendavel.qfile.qsyncpro.json_type_ref.get_list;

// Handles local file system events (delete, create, modify) for folder sync and the
// rename/move request path, together with a small media rescan helper.
/**
 * This process-wide singleton owns the file observers, the handler threads, the battery monitor
 * and the folder sync state. It lives until onDestroy.
 *
 * Keeps the folder-sync server selection, the pre-download markers and the temporary move/rename
 * state, and rebuilds offline-file change events and file monitoring from the database.
 *
 * Tracks the FileObservers that watch folder-sync items, and turns local move and rename events
 * into sync event log entries. mObserverSet is keyed by SyncUtils.formatPath(dir, name).
 * mObserverItemSet holds directory observers keyed by the directory path.
 *
 * Keeps the file observers for folder sync and the worker thread for offline browsing. The watcher
 * maps and the media observer are used from more than one thread.
 *
 * Keeps per-path file observers, the charging state, the auto-sync interval, and the workers
 * behind quick sync, offline refresh, trash recovery and the QUTK disconnect timer.
 *
 * Runs local file operations while monitoring of the affected paths and their parent folders is
 * paused. Every stop and disable step has a matching start or enable step in a finally block.
 *
 * Holds the context used by the nested observer thread and the sync job.
 *
 * Holds the background tasks for offline browsing, folder-sync refresh and trash recovery. They
 * use mContext and the list-item listener from the enclosing instance.
 *
 * Turns FileObserver events into sync actions. Folder-sync events run as
 * FolderChangeObserverJobTask jobs on a thread pool; their results go out as delayed messages on
 * mEasyHandlerThread.
 */
public class SyncFileManager {
    public interface OnSetFolderSync
    {
        void onStopFinish(String svrId, boolean iscancel, boolean mIsDeleteAllFolderSyncFlag);
    }

    /**
     * Pairs a file observer with its item. Watching starts as true, the directory comes from the
     * download destination path and the file name from the item name.
     */
    private class FileObserverItem
    {
        QsyncItem mQsyncItem = null;
        FileObserver mSingleFileObserver=null;
        boolean isWatching = false;
        boolean isFolderSync = false;


        public FileObserverItem(FileObserver singleFileObserver, QsyncItem qsyncItem, boolean isFolderSync){
            mSingleFileObserver = singleFileObserver;
            mQsyncItem = qsyncItem;
            isWatching = true;
            this.isFolderSync = isFolderSync;
        }

        public String getPathDir()
        {
            return mQsyncItem.getDownloadDestPath();
        }
        public String getPathFileName()
        {
            return mQsyncItem.getName();
        }

        public boolean isWatching()
        {
            return isWatching;
        }

        public void setWatching(boolean isWatching)
        {
            this.isWatching = isWatching;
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
    /** Pair folders found by a folder sync task whose local folder still needs a permission grant. */
    private int mPairFolderNeedPermissionCount = 0;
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

    /**
     * The "_prev" keys are written before mFolderSyncServer and mCurrentLoggedInServer are
     * replaced, so they hold whatever the getters report for the server being left.
     * getMigrateSrcServer can then switch back, and completeMigrate can clear that server's data.
     */
    private final void setMigrateDestServer(String newServerUniqueId) {
        SharedPreferences sp = mContext.getSharedPreferences( "qsync_preferences",0);
        sp.edit().putString("folder_sync_server_uid_prev",getLoginNasUid())
                .putString("folder_sync_server_uniqueid_prev",getFolderSyncServerUniqueId())
                .apply();

        // From here the getters see the new server, so the second write below stores the
        // destination's values under the current keys.
        mFolderSyncServer = newServerUniqueId;
        mCurrentLoggedInServer = new QBW_ServerController(mContext).getServer(mFolderSyncServer);
        // Server preferences are set up for the destination before its ids are saved as current.
        SettingsManager.getInstance().initServerPref(mContext,mFolderSyncServer);

        sp.edit().putString("folder_sync_server_uid",getLoginNasUid())
                .putString("folder_sync_server_uniqueid",getFolderSyncServerUniqueId())
                .apply();
    }

    /**
     * Rolls back an unfinished migration by copying the "_prev" ids back into the current keys.
     * Nothing changes when no previous unique id was saved or it is an empty string. The "_prev"
     * keys are removed after the switch, so calling this again does nothing. Any exception is only
     * printed.
     */
    private final void getMigrateSrcServer() {
        try {
            SharedPreferences sp = mContext.getSharedPreferences( "qsync_preferences",0);
            String nasUid ="";
            String migratedServerUniqueId="";

            // Only the unique-id key is checked. If it exists without the uid key, the uid falls
            // back to an empty string.
            if (sp.contains( "folder_sync_server_uniqueid_prev")) {
                nasUid = sp.getString( "folder_sync_server_uid_prev","");
                migratedServerUniqueId = sp.getString("folder_sync_server_uniqueid_prev","");
            }
            if (!migratedServerUniqueId.isEmpty()) {
                sp.edit().putString("folder_sync_server_uid", nasUid)
                        .putString("folder_sync_server_uniqueid", migratedServerUniqueId)
                        .apply();

                mFolderSyncServer = migratedServerUniqueId;
                mCurrentLoggedInServer = new QBW_ServerController(mContext).getServer(mFolderSyncServer);

                // Removing the previous ids ends the rollback window; completeMigrate can no
                // longer find the old server afterwards.
                sp.edit().remove("folder_sync_server_uid_prev")
                        .remove("folder_sync_server_uniqueid_prev")
                        .apply();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes a migration by deleting the previous server's metadata files, sync database rows,
     * blacklist entries, synced-view rows and offline file info. The "_prev" keys are removed only
     * at the end, so if an earlier step throws they are still present.
     */
    private final void completeMigrate() {
        SharedPreferences sp = mContext.getSharedPreferences( "qsync_preferences",0);
        String migratedServerUniqueId = sp.getString("folder_sync_server_uniqueid_prev","");
        sp.getString("folder_sync_server_uniqueid","");

        // If no migration is pending, this id is an empty string and the cleanup calls below
        // receive it as is.
        SyncUtils.deleteAllMetadataFile(mContext, migratedServerUniqueId);
        deleteFromBDWhenDeleteServer(migratedServerUniqueId);
        BlackListDatabaseManager.getInstance().deleteByServerUniqueId(migratedServerUniqueId);

        QCL_Server migratedServer = new QBW_ServerController(mContext).getServer(migratedServerUniqueId);

        SyncedViewDatabaseManager svdb = SyncedViewDatabaseManager.getInstance();
        if (svdb!=null)
            svdb.delete(migratedServer.getNASUid(),migratedServer.getNasUserId());

        OfflineFileInfoDatabaseManager oifdm = OfflineFileInfoDatabaseManager.getInstance();
        if (oifdm!=null)
            oifdm.delete(migratedServer.getNASUid(),migratedServer.getNasUserId());

        sp.edit().remove("folder_sync_server_uid_prev")
                .remove("folder_sync_server_uniqueid_prev")
                .apply();
    }

    public boolean isDoingSetOfflineFiles() {
        return mIsDoingSetOfflineFiles;
    }

    public boolean isDoingCancelOfflineFiles() {
        return mIsDoingCancelOfflineFiles;
    }

    /**
     * Items are tracked by int hash code only, so adding the same code twice keeps one entry, and
     * two items with equal codes share a marker.
     */
    public void setPreDownloadItem(int hashCode) {
        mPreDownloadItemSet.add(hashCode);
    }

    public boolean getPreDownloadItem(int HashCode) {
        return mPreDownloadItemSet.contains(HashCode);
    }

    public void removePreDownloadItem(int hashCode) {
        mPreDownloadItemSet.remove(hashCode);
        DebugLog.log("170714 - remain:"+mPreDownloadItemSet.size());
    }

    public void clearAllPreDownloadItem() {
        mPreDownloadItemSet.clear();
    }

    /**
     * Each collection is cleared while holding its own monitor, one after the other, so the two
     * are not emptied as a single step.
     */
    public void clearTempData() {
        synchronized (mEventMoveFromSet) {
            mEventMoveFromSet.clear();
        }
        synchronized (mEventRenameLostMap) {
            mEventRenameLostMap.clear();
        }
    }

    /**
     * Compares each enabled, not error-paused paired folder with its stored state and turns the
     * differences into sync events. It then starts monitoring for every offline record. Without
     * storage permission it returns before doing either.
     */
    private void getOfflineFileInfoFromDBTask() {
        if (!DynamicPermissionManager.getInstance().hasStoragePermission(mContext)) {
            DebugLog.log("[SYNC] - Does not has storage permission@mGetOfflineFileInfoFromDBTask");
            return;
        }

        SharedPreferences sp = mContext.getSharedPreferences( "qsync_preferences",0);
        // The server comes from the saved preference, not mFolderSyncServer. If the key is unset,
        // an empty id is used.
        String currnetServerUniqueId = sp.getString("folder_sync_server_uniqueid","");

        List<PairFolderInfo> phinList = FolderSyncPairManager.getInstance(mContext).getPairFolderInfoList(currnetServerUniqueId);
        for (PairFolderInfo phin : phinList) {
            if (phin.isEnabled() && !phin.isErrorPaused()) {
                DetectFileChange.getInstance(mContext).doCompare(currnetServerUniqueId,
                                                                DetectFileChange.CompareType.BY_TIME_AND_SIZE,
                                                                phin.localPath,
                                                                "/.sync",
                                                                phin.remotePath,
                                                                new DetectFileChange.IDetectFileChangeListener() {
                                                                    @Override
                                                                    public void onFileUpload(Set<String> fileNewSet, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet) {

                                                                    }

                                                                    @Override
                                                                    public void onFileAdded(Set<String> fileAddedSet, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet) {
                                                                        // Sorting puts a folder before anything inside it,
                                                                        // because a path sorts ahead of every longer path it
                                                                        // is a prefix of: "/x/a" comes before "/x/a/b.txt".
                                                                        // Folder events are therefore logged before their
                                                                        // contents.
                                                                        List<String> fileAddedList = new ArrayList<>(fileAddedSet);
                                                                        Collections.sort(fileAddedList);

                                                                        ArrayList<qbox_get_sync_log.Data> folderSyncEventArrayList = new ArrayList<>();

                                                                        OfflineFileInfoDatabaseManager ofimdm = OfflineFileInfoDatabaseManager.getInstance();

                                                                        // One server lookup serves the whole batch; its ids
                                                                        // are used for the duplicate check against the
                                                                        // offline-file database.
                                                                        QCL_Server server = new QBW_ServerController(mContext).getMonitorServer(currnetServerUniqueId, TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());

                                                                        for (String string : fileAddedList) {
                                                                            if (getSkipFileFilter(string)) continue;
                                                                            DebugLog.log("DetectFileChange, onFileAdded: "+string);

                                                                            boolean isFolder = SyncUtils.isDirectoryByPath(string);
                                                                            String fullTargetPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(currnetServerUniqueId, string);

                                                                            String targetPath = FilenameUtils.getFullPath(fullTargetPath);
                                                                            String targetName = FilenameUtils.getName(fullTargetPath);

                                                                            // verify DB has the same record or not, if yes skip add event
                                                                            int count = 1;
                                                                            if (ofimdm.queryFileExistIgnoreEnable(server.getUniqueID(), server.getNASUid(), server.getNasUserId(), targetPath, targetName, TransferTaskParam.SyncType.FOLDER_SYNC.ordinal())) {
                                                                                DebugLog.log(String.format(Locale.ROOT,"180925 - File %s exist on DB, do not add to log - (%d)", string, count));
                                                                                continue;
                                                                            }

                                                                            // A missing size stays null, while a missing time
                                                                            // becomes an empty string. The event data keeps the
                                                                            // two cases apart.
                                                                            String fileSize = null;
                                                                            if (SyncUtils.isStringNotEmpty(fileSizeSet.get(string))) {
                                                                                fileSize = fileSizeSet.get(string);
                                                                            }

                                                                            String filetime ="";
                                                                            if (SyncUtils.isStringNotEmpty(fileTimeStampSet.get(string))) {
                                                                                filetime = fileTimeStampSet.get(string);
                                                                            }

                                                                            if (isFolder) {
                                                                                folderSyncEventArrayList.add(new qbox_get_sync_log.Data(isFolder,
                                                                                        12,
                                                                                        fileSize,
                                                                                        filetime,
                                                                                        "",
                                                                                        fullTargetPath,
                                                                                        string,
                                                                                        "",
                                                                                        TransferTaskParam.SyncType.FOLDER_SYNC
                                                                                ));

                                                                            } else {
                                                                                folderSyncEventArrayList.add(new qbox_get_sync_log.Data(isFolder,
                                                                                        14,
                                                                                        fileSize,
                                                                                        filetime,
                                                                                        "",
                                                                                        fullTargetPath,
                                                                                        string,
                                                                                        "",
                                                                                        TransferTaskParam.SyncType.FOLDER_SYNC
                                                                                ));
                                                                            }
                                                                        }
                                                                        // All added items are written in one call after the
                                                                        // loop. This happens even when every entry was
                                                                        // filtered out and the list is empty.
                                                                        FolderSyncManager.getInstance(mContext).insertEventLogToDb("GetOfflineFileAdded",folderSyncEventArrayList, currnetServerUniqueId);
                                                                    }

                                                                    @Override
                                                                    public void onFileDeleted(Set<String> fileDeletedSet, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet) {
                                                                        for (String string : fileDeletedSet) {
                                                                            if (getSkipFileFilter(string)) continue;

                                                                            // Only a result other than 1 (still present) or -1
                                                                            // (no permission) is treated as a real deletion. A
                                                                            // file that cannot be checked never produces a
                                                                            // delete event.
                                                                            int existsAndPermission = new QCL_File(mContext, string).existsAndPermission();
                                                                            int count = 1;
                                                                            if (existsAndPermission == 1) {
                                                                                DebugLog.log(String.format(Locale.ROOT,"File %s still exist, do not add to delete log - (%d)", string, count));
                                                                                continue;
                                                                            }

                                                                            if (existsAndPermission == -1) {
                                                                                DebugLog.log(String.format(Locale.ROOT,"File %s can't get permission, do not add to delete log - (%d)", string, count));
                                                                                continue;
                                                                            }

                                                                            DebugLog.log("DetectFileChange, onFileDeleted: " + string);
                                                                            boolean isFolder = SyncUtils.isDirectoryByPath(string);
                                                                            // The parent folder path keeps its trailing
                                                                            // separator; "/sdcard/a/b.txt" gives "/sdcard/a/".
                                                                            String localFolderPath = FilenameUtils.getFullPath(string);
                                                                            onHandleDeleteEvent("GetOfflineFileDeleted", isFolder ? 1 : 0 , localFolderPath, string);
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onFileModified(Set<String> fileModifiedSet, Hashtable<String, String> fileBeforeTimeStampSet, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet) {
                                                                        QCL_Server server = new QBW_ServerController(mContext).getMonitorServer(currnetServerUniqueId, TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());

                                                                        for (String string : fileModifiedSet) {
                                                                            if (getSkipFileFilter(string)) continue;

                                                                            boolean isFolder = SyncUtils.isDirectoryByPath(string);
                                                                            String fullTargetPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(currnetServerUniqueId, string);
                                                                            // The item carries the remote path mapped from the
                                                                            // local one, so the modify handler can reach the
                                                                            // server copy.
                                                                            QsyncItem syncItem = SyncUtils.genBasicQsyncItem(true, server, mContext, null, isFolder, fullTargetPath , string, "");
                                                                            onHandleModifyEvent(isFolder, currnetServerUniqueId, syncItem, TransferTaskParam.SyncType.FOLDER_SYNC);
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onFileIdentical(Set<String> fileIdenticalSet, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileTimeStampSet1, Hashtable<String, String> fileSizeSet, Hashtable<String, String> keepTimeSet) {

                                                                    }
                                                                }
                );
            } else {
                DebugLog.log("190402 - skip comparing caused paired folder is paused, path:"+phin.localPath);
            }
        }

        // Records that include designated sync are started first, then the rest. Each pass gets a
        // fresh list from its own query.
        List<Pair<QsyncItem, Boolean>> qsyncItemList = queryMonitorFolderFiles(currnetServerUniqueId, true);

        doStartMonitorByList(qsyncItemList);
        qsyncItemList.clear();
        qsyncItemList = queryMonitorFolderFiles(currnetServerUniqueId, false);

        doStartMonitorByList(qsyncItemList);
    }

    /**
     * Reads offline-file records for the server into items to monitor. Folder-sync records whose
     * local file is gone are skipped but left in the database. Other records are kept even when
     * missing locally. Records with no local path are deleted.
     */
    private List<Pair<QsyncItem, Boolean>> queryMonitorFolderFiles(String currnetServerUniqueId, boolean includeDesignatedSync) {

        List<Pair<QsyncItem, Boolean>> qsyncItemList = new ArrayList<>();

        Cursor cursor = null;
        ArrayList<Long> idList = new ArrayList<>();

        OfflineFileInfoDatabaseManager ofdb = OfflineFileInfoDatabaseManager.getInstance();
        try {
            cursor = ofdb.queryAllByFolderType(currnetServerUniqueId, includeDesignatedSync);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndexForID = cursor.getColumnIndexOrThrow("_id");
                int columnIndexForServerUniqueId = cursor.getColumnIndexOrThrow("server_unique_id");
                int columnIndexForFileName = cursor.getColumnIndexOrThrow("file_name");
                int columnIndexForExtension = cursor.getColumnIndexOrThrow("extension");
                int columnIndexForCloudPath = cursor.getColumnIndexOrThrow("from_path");
                int columnIndexForLocalPath = cursor.getColumnIndexOrThrow("to_path");
                int columnIndexForDisplayPath = cursor.getColumnIndexOrThrow("display_path");
                int columnIndexForType = cursor.getColumnIndexOrThrow("content_type");
                int columnIndexForInsertTime = cursor.getColumnIndexOrThrow("insert_time");
                int columnIndexForModify = cursor.getColumnIndexOrThrow("modify_time");
                int columnIndexForCompleteTime = cursor.getColumnIndexOrThrow("complete_time");
                int columnIndexForLocalFileLastModifyTime = cursor.getColumnIndexOrThrow("local_file_last_modify_time");
                int columnIndexForSize = cursor.getColumnIndexOrThrow("file_size");
                int columnIndexForFolderType = cursor.getColumnIndexOrThrow("folder_sync_type");
                int columnIndexForTaskStatus = cursor.getColumnIndexOrThrow("task_status");
                do {
                    //check file or folder exists or not
                    long videoID = cursor.getLong(columnIndexForID);
                    String serverUniqueIdFromDB = cursor.getString(columnIndexForServerUniqueId);
                    String fileName = cursor.getString(columnIndexForFileName);
                    String extension = cursor.getString(columnIndexForExtension);
                    String cloudPath = cursor.getString(columnIndexForCloudPath);
                    String localPath = cursor.getString(columnIndexForLocalPath);
                    String displayPath = cursor.getString(columnIndexForDisplayPath);
                    String contentTypeStr = cursor.getString(columnIndexForType);
                    String insertTime = cursor.getString(columnIndexForInsertTime);
                    String modifyTime = cursor.getString(columnIndexForModify);
                    String completeTime = cursor.getString(columnIndexForCompleteTime);
                    String localLastModifyTime = cursor.getString(columnIndexForLocalFileLastModifyTime);
                    String size = cursor.getString(columnIndexForSize);
                    int type = cursor.getInt(columnIndexForFolderType);
                    int taskStatus = cursor.getInt(columnIndexForTaskStatus);

                    // Rows without a local path cannot be monitored. Their ids are collected and
                    // deleted only after the cursor is closed, so the table is not changed while
                    // it is being read.
                    if (localPath == null) {
                        idList.add(videoID);
                    } else {
                        QsyncItem qsyncItem = new QsyncItem(fileName,
                                extension,
                                "",
                                localPath,
                                localPath, //set it temporary for check the file and folder exists or not
                                modifyTime,
                                false,
                                "",
                                "",
                                "",
                                "",
                                "",
                                size,
                                null);
                        // At this point the item's path is the local path, so the existence check
                        // runs against the device file.
                        QCL_File mFileObj = new QCL_File(mContext, qsyncItem.getPath());
                        if (type == TransferTaskParam.SyncType.FOLDER_SYNC.ordinal() && !mFileObj.exists()) continue;
                        qsyncItem.setTransferStatus(taskStatus);
                        qsyncItem.setTargetPathAndDisplayPath(cloudPath, displayPath);
                        qsyncItem.setDownloadDestPath(localPath);
                        qsyncItem.setLocalFile(true);
                        qsyncItem.setType(contentTypeStr);
                        qsyncItem.setInsertTime(insertTime);
                        qsyncItem.setCompleteTime(completeTime);
                        qsyncItem.setLocalLastModifyTime(localLastModifyTime);
                        qsyncItem.setServerUniqueId(serverUniqueIdFromDB);

                        // The flag records whether the row is folder-sync type, and it is passed
                        // on to StartMonitorFile.
                        Pair<QsyncItem, Boolean> setOfflineFilePair = new Pair<>(qsyncItem, type == TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());
                        qsyncItemList.add(setOfflineFilePair);

                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // After a failure, the items already read are still returned and the collected ids are
            // still deleted.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // drop records that have no local path
        Iterator<Long> iterator = idList.iterator();
        while (iterator.hasNext()) {
            Long mID = iterator.next();
            ofdb.deleteByDBId(mID);
            iterator.remove();
        }

        return qsyncItemList;
    }

    /**
     * Starts monitoring for each item. The same item object is passed to StartMonitorFile every
     * time, and its download destination may be changed in between.
     */
    private void doStartMonitorByList(List<Pair<QsyncItem, Boolean>> qsyncItemList) {
        for (Pair<QsyncItem, Boolean> pair : qsyncItemList) {

            QsyncItem qsyncItem = pair.first;
            boolean isFolderSync = pair.second;
            String serverUniqueId = qsyncItem.getServerUniqueId();
            String targetPath = qsyncItem.getDownloadDestPath();
            String cloudPath = qsyncItem.getTargetPath();

            // a paired root folder is monitored itself and through its parent folder
            if (qsyncItem.isFolderType() && !cloudPath.startsWith("qtf://") && FolderSyncPairManager.getInstance(mContext).isRootOfSyncLocalFolder(serverUniqueId,targetPath)) {
                StartMonitorFile(qsyncItem, isFolderSync);

                // This changes the shared item itself. After the loop it holds the parent folder
                // path, not its own.
                qsyncItem.setDownloadDestPath(SyncUtils.getParentFolderDir(targetPath));
                StartMonitorFile(qsyncItem, isFolderSync);
                continue;
            }

            StartMonitorFile(qsyncItem, isFolderSync);
        }
    }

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
     * A folder item's observer is stopped whenever it is in mObserverSet, but its map entries are
     * dropped only when removeObserverItem is true. A file item's observer is never stopped here;
     * it is only taken out of the map. A null item is logged and ignored.
     */
    public synchronized void StopMonitorCurrentPath(QsyncItem qsyncItem, boolean removeObserverItem) {
        if(qsyncItem == null) {
            DebugLog.log("@SyncFileManager:StopMonitorCurrentPath, qsyncItem is null");
            return;
        }

        try {
            String key;
            String pathDir = qsyncItem.getDownloadDestPath();
            String filename = qsyncItem.getName();
            boolean isStopFileObserver = false;
            key = SyncUtils.formatPath(pathDir, filename);
            FileObserverItem modifyRemoveObject = mObserverSet.get(key);
            if (modifyRemoveObject != null) {
                if (CommonResourceQsync.isFolderType(qsyncItem.getType())) {
                    FileObserverStopWatching(modifyRemoveObject.mSingleFileObserver);
                    if (removeObserverItem) {
                        mObserverSet.remove(SyncUtils.formatPath(modifyRemoveObject.getPathDir(), modifyRemoveObject.getPathFileName()));
                        mObserverItemSet.remove(pathDir);
                    }
                    isStopFileObserver = true;
                } else {
                    if (removeObserverItem) {
                        mObserverSet.remove(key);
                    }
                }
            }
            // A folder can also have a directory observer in mObserverItemSet with no matching
            // mObserverSet entry, so it is looked up and stopped separately.
            if(qsyncItem.isFolderType()) {
                FileObserver folderObserver = mObserverItemSet.get(pathDir);
                if (folderObserver != null) {
                    FileObserverStopWatching(folderObserver);
                    isStopFileObserver = true;
                }
            }

            DebugLog.log("SyncFileManager, stopWatching - removeItem, pathDir:" + pathDir + ", filename:" + filename + ", isStopFileObserver:" + isStopFileObserver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void FileObserverStopWatching(final FileObserver fileObserver) {

        try {

            // stopWatching runs inside a ThreadTimeOut with a limit of 1. If it runs past that
            // limit, it is only logged and not retried.
            ThreadTimeOut threadTimeOut = new ThreadTimeOut(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    if (fileObserver != null) {
                        FileObserverDoStopWatching(fileObserver);
                    }
                    return null;
                }
            }, 1);

            if(threadTimeOut.isTimeout()) {
                DebugLog.log("180129 - FileObserverStopWatching timeout");
            }
        }
        catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * The order matters. Observers and event processing are stopped first, then the database rows,
     * compare files, pair folders and black list entries are removed.
     */
    private void StopMonitorFolderSync(String protoServerUniqueId, OnSetFolderSync onSetFolderSync, ArrayList<String> remoteRootDirList, ArrayList<String> remoteDirList, boolean deleteFolderSync, boolean needDeleteServer) {
        // The editor is taken before the try so the finally block can reset the preferences even
        // after an exception.
        SharedPreferences.Editor editor = mContext.getSharedPreferences("qsync_preferences", 0).edit();
        try {
            // The media observer is unregistered only if the server already had no pair folders on
            // entry. The finally block checks the count again after the pairs are deleted.
            if (FolderSyncPairManager.getInstance(mContext).getPairFolderCount(protoServerUniqueId) == 0) {
                try {
                    if (mMediaContentObserver != null) {
                        mMediaContentObserver.unregisterObserver();
                        DebugLog.log("MediaContentObserver, unregisterObserver");
                        mMediaContentObserver = null;
                    }
                } catch (Exception stopEx) {
                    stopEx.printStackTrace();
                }
            }

            if (mObserverSet == null) {
                return;
            }

            // clear memory cache of observer
            removeFileObserverByRemoteList(protoServerUniqueId, remoteDirList);
            FolderSyncManager.getInstance(mContext).stopProcessQsyncLog(protoServerUniqueId, remoteDirList, true);

            // clear file-date-time database
            KeepFileDateTimeDatabaseManager.getInstance().clearData(mContext, remoteDirList, protoServerUniqueId);
            // When the folder sync itself is kept, the date-time rows are written again for the
            // same folders right after clearing.
            if( deleteFolderSync == false) {
                KeepFileDateTimeDatabaseManager.getInstance().insertFileDateTime(remoteDirList);
            }

            // clear transfer status database
            for( String stopFolder : remoteDirList) {
                TransferManager.getInstance().removeFolderSyncItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, protoServerUniqueId, stopFolder);
                TransferManager.getInstance().removeFolderSyncItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD, protoServerUniqueId, stopFolder);
            }

            // delete from database
            if(needDeleteServer) {
                if( deleteFolderSync == false) {
                    deleteFromBDWhenDeleteServer(protoServerUniqueId, remoteDirList);
                }
                else {
                    deleteFromBDWhenDeleteServer(protoServerUniqueId);
                }
            }
            else {
                deleteFromBDWhenDeleteServer(protoServerUniqueId, remoteDirList);
            }

            if( deleteFolderSync ) {
                for (String stopFolder : remoteDirList) {
                    // Local paths are resolved here, before delPairFolder below removes the pair
                    // records.
                    String localPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(protoServerUniqueId, stopFolder);
                    notTriggerEventDelete(localPath, true);
                }
            }

            String filterRemoteFolderRecord;
            int deletePairFolderListCounter = 0;
            // delete compare files, pair folders and black list entries of each stopped folder
            for ( String remoteFolder : remoteDirList) {
                DetectFileChange.getInstance(mContext).deleteCompareFile("/.initsync", remoteFolder);
                DetectFileChange.getInstance(mContext).deleteCompareFile("/.sync", remoteFolder);

                // remoteRootDirList is indexed with the same counter as remoteDirList. When it is
                // non-empty, it must be at least as long as remoteDirList and in the same order.
                if( remoteRootDirList != null && remoteRootDirList.size() > 0 ) {
                    // A remote path starting with "qtf" is passed as a team folder.
                    boolean isTeamFolder = remoteFolder.startsWith("qtf");
                    FolderSyncPairManager.getInstance(mContext).delPairFolder(remoteRootDirList.get(deletePairFolderListCounter), protoServerUniqueId, isTeamFolder, deleteFolderSync);
                }

                // The black list entry is removed for the parent folder. If a remaining pair path
                // contains that parent, the entry for the folder itself is removed instead, so
                // siblings keep their entries.
                if(needDeleteServer == false) {
                    if (SyncUtils.isAtRootFolder(remoteFolder)) {
                        filterRemoteFolderRecord = remoteFolder;
                    } else {
                        filterRemoteFolderRecord = SyncUtils.getParentFolderDir(remoteFolder);
                    }

                    if( isStartWithRemotePath(protoServerUniqueId, filterRemoteFolderRecord) == true ){
                        filterRemoteFolderRecord = remoteFolder;
                    }

                    FilterDirManager.getInstance(mContext).deleteBlackList(protoServerUniqueId, filterRemoteFolderRecord, null);
                }
                deletePairFolderListCounter++;
                DebugLog.log("[SYNC] - Done stop folder sync path:" + remoteFolder);
            }

            // delete all metadata files of the server
            if( needDeleteServer == true ) {
                SyncUtils.deleteAllMetadataFile(mContext, protoServerUniqueId);
            }

            if( remoteRootDirList != null)
                NotificationMgr.getInstance().closeAllTransferNotification(mContext);
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            // This always runs, even after an exception. Folder sync is switched off and
            // de-initialised once no pair folder is left.
            if(FolderSyncPairManager.getInstance(mContext).getPairFolderCount(protoServerUniqueId) == 0 ) {
                editor.putBoolean("folder_sync_is_enabled", false);
                editor.putBoolean("folder_sync_init_scan_ok", false);
                editor.putBoolean("folder_sync_stopping", false);
                editor.apply();

                getInstance(mContext).onDeInit();
            }

            mIsDoingStopFolderSync = false;
            if (onSetFolderSync != null) {
                // The callback always reports the stop as no longer working, whether or not the
                // stop succeeded.
                onSetFolderSync.onStopFinish(protoServerUniqueId, false, deleteFolderSync);
            }
        }
    }

    /**
     * This is true when any remaining pair remote path contains remoteFolder anywhere, not only as
     * a prefix. An empty pair list gives false.
     */
    private boolean isStartWithRemotePath(String protoServerUniqueId, String remoteFolder) {
        boolean isStartWithRemotePath = false;
        List<String> remoteList = FolderSyncPairManager.getInstance(mContext).getPairFolderRemoteList(protoServerUniqueId);
        for( String remote : remoteList) {
            isStartWithRemotePath = remote.contains(remoteFolder);
            if( isStartWithRemotePath == true )
                break;
        }

        return isStartWithRemotePath;
    }

    /**
     * Not synchronized. mObserverSetRemoving is set while the table is walked. Only folder-sync
     * items whose local path starts with one of the resolved local dirs are stopped. Entries are
     * collected first and removed after the walk, so the table is never changed during the
     * enumeration.
     */
    public void removeFileObserverByRemoteList(String protoServerUniqueId, List<String> remoteDirList){

        List<String> localDirList = new ArrayList<String>();
        for( String remoteDir : remoteDirList) {
            String localDir = FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(protoServerUniqueId, remoteDir);
            localDirList.add(localDir);
        }

        String localFileStartWith;
        ArrayList<FileObserverItem> removeItem = new ArrayList<FileObserverItem>();

        try {
            if (mObserverSet != null) {
                mObserverSetRemoving = true;
                Enumeration<FileObserverItem> iterator = mObserverSet.elements();
                FileObserverItem modifyRemoveObject;

                while (iterator.hasMoreElements()) {
                    modifyRemoveObject = iterator.nextElement();
                    if (modifyRemoveObject.isFolderSync) {
                        for ( String localDir : localDirList)
                        {
                            localFileStartWith = modifyRemoveObject.mQsyncItem.getDownloadDestPath();
                            if (localFileStartWith.startsWith(localDir)) {
                                DebugLog.log("SyncFileManager, stopWatching, pathDir:" + modifyRemoveObject.mQsyncItem.getDownloadDestPath() + ", filename:" + modifyRemoveObject.mQsyncItem.getName());
                                FileObserverStopWatching(modifyRemoveObject.mSingleFileObserver);
                                if (mObserverItemSet != null) {
                                    mObserverItemSet.remove(modifyRemoveObject.mSingleFileObserver);
                                }

                                removeItem.add(modifyRemoveObject);
                                break;
                            }
                        }
                    }
                }
            }

            for (FileObserverItem item : removeItem) {
                mObserverSet.remove(SyncUtils.formatPath(item.getPathDir(), item.getPathFileName()));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            mObserverSetRemoving = false;
        }
    }

    /**
     * Names with these working-file suffixes are reported as skippable.
     */
    private boolean getSkipFileFilter(String filename) {
        if( filename.endsWith(".markdelete")
            || filename.endsWith(".download")
            || filename.endsWith(".temp") ) {
            return true;
        }

        return false;
    }

    /**
     * Only FolderChangeObserver and SingleFileObserver are started; any other observer type is
     * silently ignored.
     */
    private void FileObserverDoStartWatching(String path, FileObserver observer) {
        if( observer != null ) {
            if( observer instanceof FolderChangeObserver) {
                ((FolderChangeObserver)observer).startWatching();
            }
            else if( observer instanceof SingleFileObserver) {
                ((SingleFileObserver)observer).startWatching();
            }
        }
    }

    /**
     * Same type rule as the start method: other observer types are not stopped.
     */
    private void FileObserverDoStopWatching(FileObserver observer) {
        if( observer != null ) {
            if( observer instanceof FolderChangeObserver) {
                ((FolderChangeObserver)observer).stopWatching();
            }
            else if( observer instanceof SingleFileObserver) {
                ((SingleFileObserver)observer).stopWatching();
            }
        }
    }

    /**
     * Observers are rebuilt before the root-folder check. They therefore follow the new path even
     * when the check returns early and no move log is written.
     */
    private synchronized void onHandleMoveEvent(boolean isDirectory, String localPathFrom, String localPathTo) {
        // rebuild observer item
        String remoteFrom = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(mFolderSyncServer, localPathFrom);
        String remoteTo = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(mFolderSyncServer, localPathTo);
        QsyncItem qsyncItemTo = QsyncItem.newQsyncItem(isDirectory, localPathTo, remoteTo);
        QsyncItem qsyncItemFrom = QsyncItem.newQsyncItem(isDirectory, localPathFrom, remoteFrom);
        // For a directory, both the item observer and the directory observer are moved. The old
        // ones are stopped before the new ones start.
        if( isDirectory == true ) {
            // stop monitor folderFrom
            StopMonitorFile(qsyncItemFrom, true);
            StopMonitorDirectory(localPathFrom, true);

            // start monitor folderTo
            StartMonitorFile(qsyncItemTo, true);
            StartMonitorDirectory(localPathTo, true);
        }
        else {
            StopMonitorFile(qsyncItemFrom, true);
            StartMonitorFile(qsyncItemTo, true);
        }
        if( handleLocalRootFolderGoneByRenameMove(isDirectory, localPathFrom, localPathTo, remoteFrom) == true )
        {
            return;
        }

        // If the destination no longer exists, size and mtime are logged as empty strings.
        String fileSize = "";
        String fileMtime = "";
        QCL_File fileNode = new QCL_File(mContext, localPathTo);
        if( fileNode.exists() ) {
            fileSize = String.valueOf(fileNode.length());
            fileMtime = String.valueOf(fileNode.lastModified());
        }

        qbox_get_sync_log.Data data = new qbox_get_sync_log.Data(isDirectory, 8, remoteFrom, remoteTo, localPathTo, TransferTaskParam.SyncType.FOLDER_SYNC);
        data.setsize(fileSize);
        data.setmtime(fileMtime);
        FolderSyncManager.getInstance(mContext).insertEventLogToDb("Folder.onEvent.doMove", data, mFolderSyncServer);
        DebugLog.log("on event move, folder:" + isDirectory + ", from:" + localPathFrom + ", to:" + localPathTo);

        HashSet<String> localDirList = new HashSet<String>();
        localDirList.add(localPathFrom);
        // Only the old path is rescanned in the media store.
        mediaStoreRescan(localDirList);
    }

    /**
     * The paths are built by plain concatenation, so localPath must end with a separator, as in
     * the examples below. Unlike a move, a rename does not rebuild any observers.
     */
    private synchronized void OnHandleRenameEvent(int isFolder, String localPath, String fileNameFrom, String fileNameTo, String remoteFileNameFrom, String remoteFileNameTo) {
        /*
         * onEvent, dataFrom: /, fileFrom: tv.jpg, fileTo: tvv.jpg, dataTo: /
         * onEvent, dataFrom: /, fileFrom: folder, fileTo: folder2, dataTo: /
         * */
        boolean isDiroctory = isFolder > 0 ? true : false;
        // The pair is looked up by the new name. Events for a pair that is error-paused are
        // dropped.
        PairFolderInfo info = FolderSyncPairManager.getInstance(mContext).getPairFolderInfoByLocal(mFolderSyncServer,SyncUtils.formatDir(localPath + fileNameTo));
        if( info != null && info.isErrorPaused() ){
            DebugLog.log("190919 - Pair Folder was error paused, drop event, path:" + info.remotePath);
            return;
        }
        if( handleLocalRootFolderGoneByRenameMove(isDiroctory, localPath+fileNameFrom, localPath+fileNameTo, remoteFileNameFrom) == true) {
            return;
        }
        qbox_get_sync_log.Data data = new qbox_get_sync_log.Data(isFolder > 0, 11, remoteFileNameFrom, remoteFileNameTo, localPath + fileNameTo, TransferTaskParam.SyncType.FOLDER_SYNC);
        FolderSyncManager.getInstance(mContext).insertEventLogToDb("Folder.onEvent.doRename", data, mFolderSyncServer);
        HashSet<String> localDirList = new HashSet<String>();
        localDirList.add(localPath + fileNameFrom);
        mediaStoreRescan(localDirList);
    }

    /**
     * This applies only to a folder that is the root of a synced remote folder. It returns true so
     * the caller skips its normal move or rename log.
     */
    private boolean handleLocalRootFolderGoneByRenameMove(boolean isFolder, String localPathFrom, String localPathTo, String remoteFileNameFrom) {
        if( isFolder == true && FolderSyncPairManager.getInstance(mContext).isRootOfSyncRemoteFolder(mFolderSyncServer, remoteFileNameFrom) == true)
        {
            // A team folder gets a leave log entry. Any other pair is paused with a
            // lost-local-folder error instead.
            if( remoteFileNameFrom.startsWith("qtf://") ){
                qbox_get_sync_log.Data data = new qbox_get_sync_log.Data(isFolder, 125, "0", "0", "", remoteFileNameFrom, localPathFrom, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                FolderSyncManager.getInstance(mContext).insertEventLogToDb("OnHandleRenameEvent.teamFolderLeaveLog", data, mFolderSyncServer);
            }
            else{
                FolderSyncPairManager.getInstance(mContext).pausePairFolderByErrorPauseAndLocalPairFolderLost(mFolderSyncServer, null, remoteFileNameFrom);
            }
            // For a team folder, every item under the new local path is replayed as a create
            // event, one by one.
            if (remoteFileNameFrom.startsWith("qtf://")){
                ArrayList<String> localPathList = new ArrayList<>();
                QCL_File fileTo = new QCL_File(mContext, localPathTo);
                SyncFileManager.getLocalFolderItemRecursive(localPathList, fileTo);
                for( String path : localPathList){
                    boolean isFolderNode = SyncUtils.isDirectoryByPath(path);
                    DebugLog.log("handleLocalRootFolderGoneByRenameMove.onHandleCreateEvent, localPath:" + path);
                    onHandleCreateEvent(isFolderNode, mFolderSyncServer, path);
                }
            }
            return true;
        }
        return false;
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

    /**
     * Splits both paths into parent dir (with trailing separator) and name, then queues a
     * MOVE_AT_LOCAL rename. For a file, "/a/b/f.txt" gives "/a/b/" and "f.txt".
     */
    public FolderSyncManager.SubmitTaskResult requestMoveFolderSyncFileAtLocal(QCL_Server server, boolean isFolder, String oldTargetPath, String newTargetPath, long remoteLogId, TransferTaskParam.SyncType syncType, TransferTaskParam.TransferTaskListener transferTaskListener) {
        String oldTargetFullPath;
        String newTargetFullPath;
        String oldTargetFileName;
        String newTargetFileName;
        if(isFolder) {
            oldTargetFullPath = FilenameUtils.getFullPathNoEndSeparator(oldTargetPath);
            newTargetFullPath = FilenameUtils.getFullPathNoEndSeparator(newTargetPath);
            // For folders the path must end with a separator. For "/a/b/c/",
            // getFullPathNoEndSeparator gives "/a/b/c", and the shuffle below ends with
            // oldTargetPath "/a/b/" and oldTargetFileName "c". Without the trailing separator,
            // every step lands one level higher.
            oldTargetFileName = FilenameUtils.getFullPath(oldTargetFullPath);
            newTargetFileName = FilenameUtils.getFullPath(newTargetFullPath);
            oldTargetPath = FilenameUtils.getName(oldTargetFullPath);
            newTargetFullPath = FilenameUtils.getName(newTargetFullPath);
            oldTargetFullPath = oldTargetFileName;
            oldTargetFileName = oldTargetPath;
            newTargetPath = newTargetFileName;
            newTargetFileName = newTargetFullPath;
            oldTargetPath = oldTargetFullPath;
        } else {
            oldTargetFullPath = FilenameUtils.getFullPath(oldTargetPath);
            newTargetFullPath = FilenameUtils.getFullPath(newTargetPath);
            oldTargetFileName = FilenameUtils.getName(oldTargetPath);
            newTargetFileName = FilenameUtils.getName(newTargetPath);
            newTargetPath = newTargetFullPath;
            oldTargetPath = oldTargetFullPath;
        }
        return requestRenameTask(server.getUniqueID(), isFolder, oldTargetPath, newTargetPath, oldTargetFileName, newTargetFileName, TransferStatusDefineValue.ActionTodo.MOVE_AT_LOCAL, remoteLogId, syncType, transferTaskListener);
    }

    /**
     * Applies a move to the local copy and then renames its records in the DB. Any exception keeps
     * the log for a later attempt.
     */
    protected FolderSyncManager.SubmitTaskResult moveTaskForLocal(final QsyncItem qsyncItem, final QCL_Server server, long remoteLogId, TransferTaskParam.SyncType syncType, EnumUtil.SyncMethod syncMethod) {
        boolean isFolder = qsyncItem.isFolderType();
        final String subLocalOldPath = SyncUtils.formatPath(isFolder, qsyncItem.getDownloadDestPath(), qsyncItem.getName());
        final String subLocalNewPath = qsyncItem.getNewLocalPath();
        String oldRemotePath = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(qsyncItem.getServerUniqueId(), subLocalOldPath);
        String oldFileFullPath;
        String oldFileName;
        String newFileFullPath;
        String newFileName;
        final QCL_File oldLocalFile = new QCL_File(mContext, subLocalOldPath);
        final QCL_File newLocalFile = new QCL_File(mContext, subLocalNewPath);

        // The type on disk wins over the item's recorded type when the paths are split below.
        if(oldLocalFile.exists()){
            boolean isDirectory = oldLocalFile.isDirectory();
            if (isDirectory != isFolder){
                isFolder = isDirectory;
                qsyncItem.setType(CommonResourceQsync.FOLDER_TYPE);
            }
        }

        if (isFolder){
            oldFileName = SyncUtils.getParentFolderName(subLocalOldPath);
            newFileName = SyncUtils.getParentFolderName(subLocalNewPath);
            oldFileFullPath = SyncUtils.getParentFolderDir(subLocalOldPath);
            newFileFullPath = SyncUtils.getParentFolderDir(subLocalNewPath);
        }else {
            oldFileName = FilenameUtils.getName(subLocalOldPath);
            newFileName = FilenameUtils.getName(subLocalNewPath);
            oldFileFullPath = FilenameUtils.getFullPath(subLocalOldPath);
            newFileFullPath = FilenameUtils.getFullPath(subLocalNewPath);
        }
        NasDaemonTaskState state = new NasDaemonTaskState();
        DeleteSmartDeleteLogByFileWasGone(server, qsyncItem, false, state);
        FolderSyncManager.SubmitTaskResult result;

        try {
            boolean toBeUpdated = true;
            if(SyncUtils.isApplyLocalSyncMethod(syncMethod)) {
                if (oldLocalFile.exists() && !subLocalOldPath.equals(subLocalNewPath)) {
                    boolean doLocalMove = false;
                    if (!isFolder){
                        // Equal length and modification time count as the same file. The old
                        // transfer record and the local source are removed instead of moving, and
                        // toBeUpdated stays true so the DB rename still runs.
                        if(newLocalFile.exists() && oldLocalFile.length() == newLocalFile.length() && oldLocalFile.lastModified() == newLocalFile.lastModified()) {
                            QsyncTransferDatabaseManager.getInstance().delete(server.getNASUid(), server.getNasUserId(),
                                    FilenameUtils.getFullPath(oldRemotePath), FilenameUtils.getName(oldRemotePath));
                            notTriggerEventDelete(subLocalOldPath, qsyncItem.isFolderType());
                            DebugLog.log("200716 - Delete source due to source file is equal to destination");
                        }else{
                            toBeUpdated = false;
                            doLocalMove = true;
                        }
                    }else {
                        doLocalMove = true;
                    }
                    if(doLocalMove){
                        notTriggerEventCreate(FilenameUtils.getFullPath(subLocalNewPath), isFolder);
                        toBeUpdated = notTriggerEventMove(subLocalOldPath, subLocalNewPath, isFolder);
                        DebugLog.log(String.format("move %s on local from: %s to %s", isFolder?"directory":"file", subLocalOldPath, subLocalNewPath));
                    }
                }else if(!oldLocalFile.exists()){
                    downloadTaskIfNewRemotePathExist("moveTaskForLocal", server, isFolder, subLocalNewPath, oldFileFullPath, oldFileName);
                    QsyncTransferDatabaseManager.getInstance().delete(server.getNASUid(), server.getNasUserId(), FilenameUtils.getFullPath(oldRemotePath), FilenameUtils.getName(oldRemotePath));
                    return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_TO_OTHER_TASK;
                }
            }
            // When the local sync method is not applied, toBeUpdated is still true, so only the DB
            // is renamed.
            result = toBeUpdated ? renameTaskUpdateDb(qsyncItem.getServerUniqueId(), isFolder, oldFileFullPath, newFileFullPath, oldFileName, newFileName, TransferStatusDefineValue.ActionTodo.valueOf(qsyncItem.getActionTodo()), remoteLogId, syncType, null) : FolderSyncManager.SubmitTaskResult.SUBMIT_OK;
            if(result == FolderSyncManager.SubmitTaskResult.SUBMIT_OK) {
                if(isFolder){
                    // For folders the parent of the old folder is rescanned; for files, the old
                    // file path itself.
                    mediaStoreRescan(new HashSet<>(Collections.singleton(oldFileFullPath)));
                }else {
                    mediaStoreRescan(new HashSet<>(Collections.singleton(subLocalOldPath)));
                }
                return FolderSyncManager.SubmitTaskResult.SUBMIT_OK;
            }
        }catch (Exception e){
            DebugLog.log(e);
            return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_KEEP_LOG;
        }
        // Reached when the DB update returned something other than SUBMIT_OK. The rescan still
        // runs and the result reported is the same as on success.
        if(isFolder){
            mediaStoreRescan(new HashSet<>(Collections.singleton(oldFileFullPath)));
        }else {
            mediaStoreRescan(new HashSet<>(Collections.singleton(subLocalOldPath)));
        }
        return FolderSyncManager.SubmitTaskResult.SUBMIT_OK;
    }

    /**
     * Queues download log entries for the new remote path when it exists on the NAS, then removes
     * the old NAS file info. rescue is passed through as the caller's tag.
     */
    private void downloadTaskIfNewRemotePathExist(String rescue, QCL_Server server, boolean isFolder, String localPathName, String oldRemoteFullPath, String oldFileName) {
        String newRemoteAppPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(server.getUniqueID(), localPathName);
        String newFolderPath = isFolder ? SyncUtils.getParentFolderDir(newRemoteAppPath) : FilenameUtils.getFullPath(newRemoteAppPath);
        String newFileName = isFolder ? SyncUtils.getParentFolderName(newRemoteAppPath) : FilenameUtils.getName(newRemoteAppPath);
        //check if file exist, otherwise, create download task
        QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, new QBW_CommandResultController());
        SyncProcessHelper helper = SyncProcessHelper.getInstance(mContext);
        int[] errStatus = new int[1];
        helper.getNasFileInfo(isFolder, newFolderPath, newFileName, server.getUniqueID(), session, errStatus, null);
        if (errStatus[0] == 2) {//build download task if file is found
            if (isFolder){
                ArrayList<String> remoteFileAndDirList = new ArrayList<>();
                String urlPath = SyncUtils.formatDirNoEndSeparator(newRemoteAppPath);
                // Every remote file and subfolder under the new path gets its own download log
                // entry, each mapped to its local path through the sync pair.
                getNASFolderItemRecursive(remoteFileAndDirList, session, urlPath, urlPath);
                for (String fileItem : remoteFileAndDirList){
                    String localAppPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(server.getUniqueID(), fileItem);
                    boolean isDirectory = SyncUtils.isDirectoryByPath(fileItem);
                    qbox_get_sync_log.Data newDownloadData = new qbox_get_sync_log.Data(isDirectory, 4, "", fileItem, localAppPath, TransferTaskParam.SyncType.FOLDER_SYNC);
                    newDownloadData.setRemoteLogId();
                    FolderSyncManager.getInstance(mContext).insertEventLogToDb(rescue, newDownloadData, server.getUniqueID());
                }
            }else{
                qbox_get_sync_log.Data newDownloadData = new qbox_get_sync_log.Data(isFolder, 4, "", newRemoteAppPath, localPathName, TransferTaskParam.SyncType.FOLDER_SYNC);
                newDownloadData.setRemoteLogId();
                FolderSyncManager.getInstance(mContext).insertEventLogToDb(rescue, newDownloadData, server.getUniqueID());
            }
            // The download entries are already queued at this point; only the cleanup of the old
            // info is skipped.
            if(null == oldRemoteFullPath || oldRemoteFullPath.isEmpty()){
                DebugLog.log("oldDir is null or empty");
                return;
            }
            // For a folder, the old dir and name are merged into one path with an empty name, so
            // the old item describes the folder itself.
            if(isFolder){
                String oldRemoteFullDir = SyncUtils.formatPath(oldRemoteFullPath, oldFileName);
                oldFileName = "";
                oldRemoteFullPath = oldRemoteFullDir;
            }
            //delete old nasFile info
            QsyncItem oldQsyncItem = new QsyncItem();
            oldQsyncItem.setDownloadDestPath(oldRemoteFullPath);
            oldQsyncItem.setName(oldFileName);
            oldQsyncItem.setType(isFolder ? CommonResourceQsync.FOLDER_TYPE : "");
            // Old NAS file info is removed only when nothing remains at the old local path.
            if(!new QCL_File(mContext, SyncUtils.formatPath(true, oldQsyncItem.getDownloadDestPath(), oldQsyncItem.getName())).exists()) {
                helper.removeFileInfoByLocal(oldQsyncItem, server, true);
            }
        }
    }

    /**
     * Queues upload log entries for the new local path when it exists. It then replaces the info
     * for the old remote path with a synced record and a delete log.
     */
    private void uploadTaskIfNewLocalPathExist(String rescue, QCL_Session session, QCL_Server server, boolean isFolder, String localPathName, String oldRemoteFullPath, String oldFileName, String oldLocalFullPath) {
        String newRemoteAppPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(server.getUniqueID(), localPathName);
        QCL_File newLocalFile = new QCL_File(mContext, localPathName);
        if(newLocalFile.exists()) {//build upload task if file is found
            if(isFolder){
                ArrayList<String> localFileAndDirList = new ArrayList<>();
                // The folder itself is queued first, followed by everything found under it.
                localFileAndDirList.add(localPathName);
                getLocalFolderItemRecursive(localFileAndDirList, newLocalFile);
                for(String filePath : localFileAndDirList){
                    String remotePath = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(server.getUniqueID(), filePath);
                    boolean isDirectory = SyncUtils.isDirectoryByPath(remotePath);
                    qbox_get_sync_log.Data newUploadData = new qbox_get_sync_log.Data(isDirectory, 14, "", remotePath, filePath, TransferTaskParam.SyncType.FOLDER_SYNC);
                    FolderSyncManager.getInstance(mContext).insertEventLogToDb(rescue, newUploadData, server.getUniqueID());
                }
            }else{
                qbox_get_sync_log.Data newUploadData = new qbox_get_sync_log.Data(isFolder, 14, "", newRemoteAppPath, localPathName, TransferTaskParam.SyncType.FOLDER_SYNC);
                FolderSyncManager.getInstance(mContext).insertEventLogToDb(rescue, newUploadData, server.getUniqueID());
            }
            if(null == oldRemoteFullPath || oldRemoteFullPath.isEmpty()){
                DebugLog.log("oldDir is null or empty");
                return;
            }
            if(isFolder){
                String oldRemoteFullDir = SyncUtils.formatPath(oldRemoteFullPath, oldFileName);
                oldFileName = "";
                oldRemoteFullPath = oldRemoteFullDir;
            }
            QsyncItem item = new QsyncItem();
            item.setDownloadDestPath(oldLocalFullPath);
            item.setTargetPath(oldRemoteFullPath);
            item.setName(oldFileName);
            item.setType(isFolder ? CommonResourceQsync.FOLDER_TYPE : "");
            //delete old nasFile info
            if (!new QCL_File(mContext, item.getLocalPath()).exists()) {
                SyncProcessHelper helper = SyncProcessHelper.getInstance(mContext);
                helper.removeFileInfoByLocal(item, server, true);
                int[] errStatus10m = new int[1];
                QsyncItem itemInfo = helper.getNasFileInfo(isFolder, oldRemoteFullPath, oldFileName, server.getUniqueID(), session, errStatus10m, null);
                // When the NAS lookup returns nothing, size and time fall back to "0".
                String oldSize = (null != itemInfo)? itemInfo.getSize() : "0";
                String oldTime = (null != itemInfo)? itemInfo.getTime() : "0";
                // The item is recorded as synced and a delete log is generated only when the old
                // remote path is still found. This lets it be removed on the NAS.
                if(errStatus10m[0] == 2) {
                    item.setTime(oldTime);
                    item.setSize(oldSize);
                    //insert new nasFile info
                    helper.insertQsyncItemIntoDb(mContext, server, item, TransferTaskParam.SyncType.FOLDER_SYNC, TransferStatusDefineValue.TypeCode.TYPE_SYNC);
                    helper.insertQsyncItemToSyncedView(mContext, server, item, TransferTaskParam.SyncType.FOLDER_SYNC);
                    qbox_get_sync_log.Data wdata = new qbox_get_sync_log.Data(isFolder, 10, oldSize, oldTime, "", item.getRemotePath(), item.getLocalPath(), "", TransferTaskParam.SyncType.FOLDER_SYNC );
                    wdata.setServerInfo(server.getUniqueID(), server.getNASUid(), server.getNasUserId());
                    genDeleteQsyncLog("uploadIfNewLocalPathExist2", isFolder, item.getRemotePath(), item.getLocalPath(), server, wdata);
                }
            }
        }
    }

    /**
     * Moves an item on the NAS and locally, then renames its DB records. Any exception drops the
     * log.
     */
    public FolderSyncManager.SubmitTaskResult moveFolderSyncFile(final QsyncItem qsyncItem, final QCL_Server server, long remoteLogId, final TransferTaskParam.SyncType syncType,
                                                                 EnumUtil.SyncMethod syncMethod, NasDaemonTaskState[] cgiState){
        String oldTargetPath;
        String oldTargetFileName;
        String newTargetPath;
        String newTargetFileName;
        String oldFileFullPath;
        String newFileFullPath;
        try {
            boolean isFolder = qsyncItem.isFolderType();
            final String subLocalOldPath = SyncUtils.formatPath(isFolder, qsyncItem.getDownloadDestPath(), qsyncItem.getName());
            final String subLocalNewPath = qsyncItem.getNewLocalPath();
            final String remoteOldPath = SyncUtils.formatPath(isFolder, qsyncItem.getTargetPath(), qsyncItem.getName());
            final String remoteNewPath = qsyncItem.getNewRemotePath();
            if(isFolder) {
                oldTargetPath = SyncUtils.getParentFolderDir(remoteOldPath);
                oldTargetFileName = SyncUtils.getParentFolderName(remoteOldPath);
                newTargetPath = SyncUtils.getParentFolderDir(remoteNewPath);
                newTargetFileName = SyncUtils.getParentFolderName(remoteNewPath);
                oldFileFullPath = SyncUtils.getParentFolderDir(subLocalOldPath);
                newFileFullPath = SyncUtils.getParentFolderDir(qsyncItem.getNewLocalPath());
            } else {
                oldTargetPath = FilenameUtils.getFullPath(remoteOldPath);
                oldTargetFileName = FilenameUtils.getName(remoteOldPath);
                newTargetPath = FilenameUtils.getFullPath(remoteNewPath);
                newTargetFileName = FilenameUtils.getName(remoteNewPath);
                oldFileFullPath = FilenameUtils.getFullPath(subLocalOldPath);
                newFileFullPath = FilenameUtils.getFullPath(qsyncItem.getNewLocalPath());
            }

            if (SyncUtils.isApplyRemoteSyncMethod(syncMethod)) {
                // No network, or no session with a sid, keeps the log instead of dropping it.
                if (isNetworkNotAvailable()) {
                    return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_KEEP_LOG;
                }
                QBW_CommandResultController controller = new QBW_CommandResultController();
                QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, true, controller, "");
                if (null == session || session.getSid().isEmpty()) {
                    DebugLog.log("get session fail, errorCode:" + controller.getErrorCode());
                    return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_KEEP_LOG;
                }

                QsyncItem item;
                if (isFolder){
                    item = QsyncItem.newQsyncItem(isFolder, SyncUtils.getParentFolderDir(subLocalOldPath), SyncUtils.getParentFolderDir(remoteNewPath));
                }else {
                    item = QsyncItem.newQsyncItem(isFolder, SyncUtils.getDirFromPath(subLocalOldPath), SyncUtils.getDirFromPath(remoteNewPath));
                }

                int isFileOnNas = SyncProcessHelper.getInstance(mContext).isFileOnNas(item, session);

                QCL_File oldFile = new QCL_File(mContext, subLocalOldPath);
                QCL_File newFile = new QCL_File(mContext, subLocalNewPath);

                // A result of 0 creates the new parent folder on the NAS before the move, so the
                // move has a destination.
                if(isFileOnNas == 0) {
                    CgiController.addFolder(session, SyncUtils.getParentFolderDir(newTargetPath), SyncUtils.getParentFolderName(newTargetPath),null);
                }

                // The local move is done before the remote one and is not undone if the remote
                // move fails.
                if(oldFile.exists()){
                    notTriggerEventMove(subLocalOldPath, subLocalNewPath, oldFile.isDirectory());
                }

                // An empty size or time counts as 0. A non-numeric value throws here, and the
                // catch turns it into SUBMIT_ERR_DROP_LOG.
                long oldSize = TextUtils.isEmpty(qsyncItem.getSize()) ? 0 : Long.valueOf(qsyncItem.getSize());
                long oldTime = TextUtils.isEmpty(qsyncItem.getTime()) ? 0 : Long.valueOf(qsyncItem.getTime());

                if(oldTargetFileName.equals(newTargetFileName)) {
                    cgiState[0] = CgiController.moveAfterCheck(mContext, session, isFolder, oldTargetPath, oldTargetFileName, newTargetPath, newTargetFileName, oldSize, oldTime);
                }else{//rename
                    // A rename is done in three CGI steps. First, any item already in the
                    // destination under the old name is renamed to "<oldName>_<millis>". Then the
                    // item is moved under its old name. Then it is renamed to the new name.
                    String currentTimeStamp = String.valueOf(System.currentTimeMillis());
                    int state = CgiController.rename(session, newTargetPath, oldTargetFileName, oldTargetFileName + "_" + currentTimeStamp , null);
                    cgiState[0] = CgiController.moveAfterCheck(mContext, session, isFolder, oldTargetPath, oldTargetFileName, newTargetPath, oldTargetFileName, oldSize, oldTime);
                    if(cgiState[0].getStatus() == 1) {
                        // The move can succeed while the final rename fails. In that case the
                        // status becomes -3, so the DB update below is skipped.
                        if(CgiController.rename(session, newTargetPath,oldTargetFileName, newTargetFileName, null) != 1){
                            cgiState[0].setStatus(-3);
                        }
                    }

                    if(state == 1) {
                        // This step runs only when the first rename reported 1. It renames the
                        // item set aside under "<oldName>_<millis>" back to its old name, whether
                        // the move worked or not.
                        CgiController.rename(session, newTargetPath, oldTargetFileName + "_" + currentTimeStamp, oldTargetFileName, null);
                    }
                }

                // If the remote move failed but the new local path exists, an upload is queued and
                // the old remote info is cleaned up. Otherwise the entry is dropped.
                if(cgiState[0].getStatus() != 1) {
                    if(newFile.exists()){
                        uploadTaskIfNewLocalPathExist("moveFolderSyncFile", session, server, isFolder, qsyncItem.getNewLocalPath(), oldTargetPath, oldTargetFileName, oldFileFullPath);
                        return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_TO_OTHER_TASK;
                    }else {
                        DebugLog.log("[SYNC] - abnormal moving task, old:" + remoteOldPath + ", new:" + remoteNewPath);
                        return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
                    }
                }

            } else {
                // Without the remote method no CGI call is made, so the caller must pass a
                // non-null cgiState[0]. Status 1 is what lets the DB update below run.
                cgiState[0].setStatus(1);//set local move approve
            }

            if(cgiState[0].getStatus() == 1){
                // Parent dirs come from the local paths, and names come from the remote paths.
                FolderSyncManager.SubmitTaskResult result = renameTaskUpdateDb(qsyncItem.getServerUniqueId(), isFolder, oldFileFullPath, newFileFullPath, oldTargetFileName, newTargetFileName, TransferStatusDefineValue.ActionTodo.valueOf(qsyncItem.getActionTodo()), remoteLogId, syncType, null);
                if (result == FolderSyncManager.SubmitTaskResult.SUBMIT_OK){
                    return FolderSyncManager.SubmitTaskResult.SUBMIT_OK;
                }

            }else if(cgiState[0].getStatus() == 5){
                QsyncTransferDatabaseManager.getInstance().delete(server.getNASUid(), server.getNasUserId(), FilenameUtils.getFullPath(remoteOldPath), FilenameUtils.getName(remoteOldPath));
                return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
            }
        }catch (Exception e){
            DebugLog.log(e);
            return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
        }
        // Reached when the DB update fails or the status is neither 1 nor 5; the log is kept.
        return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_KEEP_LOG;
    }

    /**
     * Creates the target's directory chain on the NAS. Returns 1 when the sync method does not
     * apply remotely, and -3 when there is no network or session.
     */
    protected int mkdirForRemote(QsyncItem qsyncItem, QCL_Server server, EnumUtil.SyncMethod syncMethod) {
        //we only process one direction local to remote.
        if (SyncUtils.isApplyRemoteSyncMethod(syncMethod)) {
            int status = -3;
            if (isNetworkNotAvailable()) {
                return status;
            }
            QBW_CommandResultController commandResultController = new QBW_CommandResultController();
            QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, commandResultController);
            if (session == null || session.getSid().isEmpty()) {
                DebugLog.log("get session fail, errorCode:" + commandResultController.getErrorCode());
                return status;
            }
            //mkdir with recursive.
            String strLocalDir = qsyncItem.getTargetPath();
            String localStorageDir = SyncUtils.getRootFolder(strLocalDir);
            // The target path is cut into the parts below its root folder. The parts a, b, c give
            // root+a, root+a+b and root+a+b+c.
            String[] strDirArrays = strLocalDir.replace(localStorageDir, "").split("/");
            ArrayList<String> dirList = new ArrayList<>();
            String remoteDir = SyncUtils.formatPath(true, localStorageDir, strDirArrays[0]);
            dirList.add(remoteDir);
            if (strDirArrays.length > 1) {
                for (int i = 1; i < strDirArrays.length; ++i) {
                    remoteDir = SyncUtils.formatPath(true, remoteDir, strDirArrays[i]);
                    dirList.add(remoteDir);
                }
            }
            // Folders are created parent first, so each addFolder call has an existing parent.
            // Only the last call's status reaches remoteMkdirResult.
            for (String strFolder : dirList) {
                String strRootFolder = SyncUtils.getParentFolderDir(strFolder);
                String strName = SyncUtils.getParentFolderName(strFolder);
                status = CgiController.addFolder(session, strRootFolder, strName, null);
                DebugLog.log("[SYNC] - Create folder task @mkdirForRemote, status:" + status + ", root:" + strRootFolder + ", name:" + strName);
            }
            return remoteMkdirResult(status);

        }
        return 1;
    }

    /**
     * decision is an out parameter, and decision[0] is only set when the local sync method
     * applies. The method returns 1 when the method does not apply, -3 when local creation fails,
     * 7 when the decision is not a download, and 1 on success.
     */
    protected int mkdirForLocal(QsyncItem qsyncItem, TransferTaskParam.SyncType syncType, EnumUtil.SyncMethod syncMethod, SyncProcessDefineValue.CompareDecision[] decision) {
        //we only support syncMethod is "remote to local" and "two-way".
        int status = 1;
        if (SyncUtils.isApplyLocalSyncMethod(syncMethod)) {        //1:mkdir in local when new file was found.
            String localDir = qsyncItem.getDownloadDestPath();
            boolean isFolder = CommonResourceQsync.isFolderType(qsyncItem.getType());
            QBW_ServerController serverController = new QBW_ServerController(mContext);
            QCL_Server server = serverController.getMonitorServer(qsyncItem.getServerUniqueId(), syncType.ordinal());
            QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, new QBW_CommandResultController());
            decision[0] = SyncProcessHelper.getInstance(mContext).syncProcess(qsyncItem, session, new QsyncItem[1], new Boolean[1]);
            // Only a download decision creates the local item. The item is then marked with status
            // 2, recorded in the database and synced view, and monitored.
            if (decision[0] == SyncProcessDefineValue.CompareDecision.DOWNLOAD || decision[0] == SyncProcessDefineValue.CompareDecision.DOWNLOAD_FORCE) {
                if (!notTriggerEventCreate(localDir, isFolder)) {
                    status = -3;
                } else {
                    qsyncItem.setTransferStatus(2);
                    SyncProcessHelper syncProcessHelper = SyncProcessHelper.getInstance(mContext);
                    syncProcessHelper.insertQsyncItemIntoDb(mContext, server, qsyncItem, syncType, TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD);
                    syncProcessHelper.insertQsyncItemToSyncedView(mContext, server, qsyncItem, syncType);
                    StartMonitorFile(qsyncItem, true);
                    if (isFolder) {
                        StartMonitorDirectory(localDir, true);
                    }
                }
            } else {
                status = 7;
                DebugLog.log("[SYNC] - Not make local directory, decision:" + decision[0]);
            }
        }
        return status;
    }

    /**
     * Returns 5 when the local file is already gone or the remote file is reported missing, -3 on
     * no network, no session or a failed delete, and 1 otherwise.
     */
    protected int deleteForLocal(String strLogFrom, QsyncItem qsyncItem, QCL_Server server, EnumUtil.SyncMethod syncMethod) {
        int status = 1;
        qsyncItem.setTransferStatus(0);
        // The smart-delete log is cleared before anything else, whatever the sync method.
        DeleteSmartDeleteLogByFileWasGone(server, qsyncItem, false, new NasDaemonTaskState());
        //sync folder: drop log, just remove from smart log when remote was deleted.
        boolean isSyncFolder = false;
        if (qsyncItem.isFolderType()) {
            FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
            isSyncFolder = folderSyncPairManager.isRootOfSyncRemoteFolder(qsyncItem.getServerUniqueId(), qsyncItem.getRemotePath());
            // Removing the remote root of a pair drops the log and pauses the pair as lost on the
            // NAS. This happens even when the local method does not apply.
            if (isSyncFolder) {
                QsyncLogDatabaseManager.getInstance().deleteQsyncLog(qsyncItem.getQsyncLogId());
                folderSyncPairManager.pausePairFolderByErrorPauseAndNasPairFolderLost(qsyncItem.getServerUniqueId(), null, qsyncItem.getRemotePath());
            }
        }
        if (SyncUtils.isApplyLocalSyncMethod(syncMethod)) {    //2.do action in local, because remote was deleted.
            TransferManager transferManager = TransferManager.getInstance();
            //delete file on local.
            String strLocalPath = qsyncItem.getDownloadDestPath() + qsyncItem.getName();
            QCL_File localFile = new QCL_File(mContext, strLocalPath);
            if (!localFile.exists()) {
                HashSet<String> localDirSet = new HashSet<>(Collections.singleton(strLocalPath));
                mediaStoreRescan(localDirSet);
                status = 5;
            } else {
                if (isNetworkNotAvailable()) {
                    status = -3;
                } else {
                    int[] fileStatus = new int[1];
                    QBW_CommandResultController commandResultController = new QBW_CommandResultController();
                    QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, commandResultController);
                    if (session == null || session.getSid().isEmpty()) {
                        DebugLog.log("get session fail, errorCode:" + commandResultController.getErrorCode());
                        status = -3;
                    } else {
                        SyncProcessHelper.getInstance(mContext).getNasFileInfo(qsyncItem, session, fileStatus, commandResultController);
                        // A call coming from doMultipleDeletion turns status 2 into 5, so it can
                        // reach the pair-folder-lost branch below instead of the early return.
                        if (strLogFrom != null && strLogFrom.startsWith("doMultipleDeletion") && fileStatus[0] == 2) {
                            fileStatus[0] = 5;
                        }
                        // Error code 81 with status 2 returns 5 early. Queue entries, sync info
                        // and the local copy are all left in place in that case.
                        if (fileStatus[0] == 2 && commandResultController.getErrorCode() == 81) {
                            HashSet<String> localDirSet = new HashSet<>(Collections.singleton(strLocalPath));
                            mediaStoreRescan(localDirSet);
                            return 5;
                        } else if (fileStatus[0] == 5 && commandResultController.getErrorCode() == 81) {
                            //Pause pair folder by nas pair folder lost.
                            FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
                            String serverUniqueId = qsyncItem.getServerUniqueId();
                            // Only the local root of a pair is paused. The pair info is flagged
                            // error-paused and NAS-folder-lost before pausePairFolder is called.
                            if (qsyncItem.isFolderType() && folderSyncPairManager.isRootOfSyncLocalFolder(serverUniqueId, strLocalPath)) {
                                PairFolderInfo[] pickedPairFolderInfo = new PairFolderInfo[1];
                                pickedPairFolderInfo[0] = folderSyncPairManager.getPairFolderInfoByLocal(serverUniqueId, strLocalPath);
                                pickedPairFolderInfo[0].setErrorPaused(true);
                                pickedPairFolderInfo[0].setNasPairFolderLost(true);
                                folderSyncPairManager.pausePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_NAS_PAIR_FOLDER_LOST, serverUniqueId, null, true, pickedPairFolderInfo[0].remotePath);
                            }
                        }
                        // Both the download and the upload queue are cleared, whatever the remote
                        // file status turned out to be.
                        transferManager.removeTransferProcessItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, server, qsyncItem, false);
                        transferManager.removeTransferProcessItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD, server, qsyncItem, false);
                        //remove all sync-status either remote file was exist or not.
                        SyncProcessHelper.getInstance(mContext).removeFileInfoByLocal(qsyncItem, server, true);
                        // Both the file and its temporary download copy are deleted. If either
                        // delete throws, -3 is returned with the queue entries and sync info
                        // already removed.
                        try {
                            notTriggerEventDelete(strLocalPath, qsyncItem.isFolderType());
                            notTriggerEventDelete(SyncUtils.getDownloadTempPath(qsyncItem.getDownloadDestPath(), qsyncItem.getName()), qsyncItem.isFolderType());
                        } catch (Exception e) {
                            e.printStackTrace();
                            return -3;
                        }
                        StopMonitorFile(qsyncItem, true);
                        // The root of a sync pair is recreated empty after its contents are
                        // deleted, so the local pair folder still exists.
                        if (isSyncFolder) {
                            notTriggerEventCreate(strLocalPath, true);
                        }
                        HashSet<String> localDirSet = new HashSet<>(Collections.singleton(strLocalPath));
                        mediaStoreRescan(localDirSet);
                    }
                }
            }
        }
        return status;
    }

    public FolderSyncManager.SubmitTaskResult requestRenameFolderSyncFileAtLocal(QCL_Server server, boolean isFolder, String oldRemotePath, String newRemotePath,
                                                               long logId, TransferTaskParam.SyncType syncType, TransferTaskParam.TransferTaskListener transferTaskListener) {
        String oldRemoteDir;
        String oldRemoteName;
        String newRemoteName;
        if (isFolder) {
            // A folder path is expected to end with a separator. For example, "/a/b/c/" becomes
            // the dir "/a/b/" and the name "c".
            String oldDir = FilenameUtils.getFullPathNoEndSeparator(oldRemotePath);
            String newDir = FilenameUtils.getFullPathNoEndSeparator(newRemotePath);
            oldRemoteDir = FilenameUtils.getFullPath(oldDir);
            oldRemoteName = FilenameUtils.getName(oldDir);
            newRemoteName = FilenameUtils.getName(newDir);
        } else {
            // A file rename must stay in one directory. For example, "/a/b.txt" gives the dir
            // "/a/" and the name "b.txt".
            oldRemoteDir = FilenameUtils.getFullPath(oldRemotePath);
            String newRemoteDir = FilenameUtils.getFullPath(newRemotePath);
            if (!oldRemoteDir.equals(newRemoteDir)) {
                DebugLog.log("old directory must equal to new directory");
                return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
            }
            oldRemoteName = FilenameUtils.getName(oldRemotePath);
            newRemoteName = FilenameUtils.getName(newRemotePath);
        }

        // oldRemoteDir is passed as both the old and the new directory. Only the last name segment
        // changes, and a folder's new parent is not used.
        return requestRenameTask(server.getUniqueID(), isFolder, oldRemoteDir, oldRemoteDir, oldRemoteName, newRemoteName,
                TransferStatusDefineValue.ActionTodo.RENAME_AT_LOCAL, logId, syncType, transferTaskListener);
    }

    /**
     * Returns 5 when the old local item is missing, -3 on a failed move or database update, and 1
     * otherwise.
     */
    protected int renameTaskForLocal(QsyncItem qsyncItem, QCL_Server server, long logid, TransferTaskParam.SyncType syncType, EnumUtil.SyncMethod syncMethod) {
        boolean isApplyLocalTodo = true;
        boolean isFolder = qsyncItem.isFolderType();
        String oldLocalPath = SyncUtils.formatPath(isFolder, qsyncItem.getDownloadDestPath(), qsyncItem.getName());
        String newLocalPath = qsyncItem.getNewLocalPath();
        QCL_File localOldFile = new QCL_File(mContext, oldLocalPath);
        QCL_File localNewFile = new QCL_File(mContext, newLocalPath);

        String newDir, newName;
        String oldDir, oldName;
        if (isFolder) {
            oldDir = SyncUtils.getParentFolderDir(oldLocalPath);
            oldName = SyncUtils.getParentFolderName(oldLocalPath);
            newDir = SyncUtils.getParentFolderDir(newLocalPath);
            newName = SyncUtils.getParentFolderName(newLocalPath);
        } else {
            oldDir = FilenameUtils.getFullPath(oldLocalPath);
            oldName = FilenameUtils.getName(oldLocalPath);
            newDir = FilenameUtils.getFullPath(newLocalPath);
            newName = FilenameUtils.getName(newLocalPath);
        }
        DeleteSmartDeleteLogByFileWasGone(server, qsyncItem, false, new NasDaemonTaskState());
        //rename folder or rename file on local.
        try {
            if (SyncUtils.isApplyLocalSyncMethod(syncMethod)) {
                boolean isOldExist = localOldFile.exists();
                boolean isNewExist = localNewFile.exists();
                // A missing old file means nothing can be renamed locally. For RENAME_AT_LOCAL the
                // new remote path is downloaded instead. The method returns 5 without a database
                // update.
                if (!isOldExist) {
                    switch (TransferStatusDefineValue.ActionTodo.valueOf(qsyncItem.getActionTodo())) {
                        case RENAME_AT_LOCAL:
                            downloadTaskIfNewRemotePathExist("renameTaskForLocal", server, isFolder, newLocalPath, oldDir, oldName);
                            break;
                    }
                    return 5;
                } else if (oldLocalPath.equals(newLocalPath) || (!isOldExist && isNewExist)) {
                    //Old file/folder not exist and new file/folder exist is also renamed avoid crush when called again.
                } else if (isFolder) {
                    // Only a folder move's result decides whether the database is updated. File
                    // move results are not checked.
                    isApplyLocalTodo = notTriggerEventMove(localOldFile.getPath(), localNewFile.getPath(), isFolder);
                    DebugLog.log("move directory on local, from:" + localOldFile + ", to:" + localNewFile + ", moveResult:" + isApplyLocalTodo);
                } else {
                    String oldExtension = FilenameUtils.getExtension(oldLocalPath);
                    String newExtension = FilenameUtils.getExtension(newLocalPath);
                    if (oldExtension.equalsIgnoreCase(newExtension)) {
                        //must change file name first, and then move. Bypass case[extension not match], then change fileName.
                        String tempPath = newLocalPath + ".temp";
                        QCL_File localTempFile = new QCL_File(mContext, tempPath);
                        notTriggerEventMove(localOldFile.getPath(), localTempFile.getPath(), isFolder);
                        notTriggerEventMove(localTempFile.getPath(), localNewFile.getPath(), isFolder);
                    } else {
                        notTriggerEventMove(localOldFile.getPath(), localNewFile.getPath(), isFolder);
                    }
                    DebugLog.log("move file on local, from:" + localOldFile + ", to:" + localNewFile);
                }
            } else {
                // When the sync method does not apply locally, the item is treated as a file from
                // here on. The database update gets isFolder false, no directory monitor starts,
                // and the rescan targets oldLocalPath.
                isFolder = false;
            }
        } catch (Exception e) {
            removeFormattedPathToSyncActionByNasSide(isFolder, newLocalPath);
            e.printStackTrace();
            return -3;
        }
        if (isApplyLocalTodo) {
            //update paired-queue after local rename.
            try {
                // The database update runs even when the file was not moved (same path, or the
                // sync method does not apply locally). Its failure returns -3 only when the local
                // method applies; otherwise it is ignored.
                if (renameTaskUpdateDb(qsyncItem.getServerUniqueId(), isFolder, oldDir, newDir, oldName, newName,
                        TransferStatusDefineValue.ActionTodo.valueOf(qsyncItem.getActionTodo()), logid, syncType, null)
                        != FolderSyncManager.SubmitTaskResult.SUBMIT_OK && SyncUtils.isApplyLocalSyncMethod(syncMethod)) {
                    return -3;
                }
                if (isFolder) {
                    downloadTaskIfNewRemotePathExist("renameTaskForLocal-Folder", server, isFolder, newLocalPath, oldDir, oldName);
                }
            } catch (Exception e) {
                removeFormattedPathToSyncActionByNasSide(isFolder, newLocalPath);
                e.printStackTrace();
                return -3;
            }
        }
        StartMonitorFile(qsyncItem, true);
        if (isFolder) {
            StartMonitorDirectory(newLocalPath, true);
            // A folder rescans its old parent directory. A file rescans its old path.
            HashSet<String> localDirSet = new HashSet<>(Collections.singleton(oldDir));
            mediaStoreRescan(localDirSet);
        } else {
            HashSet<String> localDirSet = new HashSet<>(Collections.singleton(oldLocalPath));
            mediaStoreRescan(localDirSet);
        }
        return 1;
    }

    /**
     * Queues a rename task. The log is dropped for an invalid server id, an unknown server, a
     * cross-directory move or a bad new path.
     */
    public FolderSyncManager.SubmitTaskResult requestRenameTask(String serverUniqueID, boolean isFolder, String oldRemoteDir, String newRemoteDir, String oldRemoteName, String newRemoteName,
                                              TransferStatusDefineValue.ActionTodo actionTodo, long logid, TransferTaskParam.SyncType syncType, TransferTaskParam.TransferTaskListener transferTaskListener) {
        try {
            QBW_ServerController serverController = new QBW_ServerController(mContext);
            if (serverUniqueID == null || serverUniqueID.isEmpty()) {
                DebugLog.log("Error @uploadSyncFile, server uniqueID is null");
                return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
            }
            QCL_Server server = serverController.getMonitorServer(serverUniqueID, syncType.ordinal());
            if (server == null) {
                DebugLog.log("Error @uploadSyncFile, server is null");
                return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
            }
            String remoteOldPath = SyncUtils.formatPath(isFolder, oldRemoteDir, oldRemoteName);
            String remoteNewPath = SyncUtils.formatPath(isFolder, newRemoteDir, newRemoteName);
            FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
            String strLocalSrc = folderSyncPairManager.getFolderSyncLocalDir(serverUniqueID, remoteOldPath);
            String strLocalDst = folderSyncPairManager.getFolderSyncLocalDir(serverUniqueID, remoteNewPath);
            QsyncItem item = null;
            // A folder is looked up by its full path with an empty name. A file is looked up by
            // its directory and name.
            if (isFolder) {
                item = SyncProcessHelper.getInstance(mContext).getOfflineFileInfo(server.getNASUid(), server.getNasUserId(), remoteOldPath, "");
            } else {
                item = SyncProcessHelper.getInstance(mContext).getOfflineFileInfo(server.getNASUid(), server.getNasUserId(), oldRemoteDir, oldRemoteName);
            }
            // With no offline record, a new item is built. Its size comes from the old local file,
            // else from the new one, and is left unset if neither exists.
            if (item == null) {
                item = QsyncItem.newQsyncItem(isFolder, strLocalSrc, remoteOldPath);
                QCL_File localOldFile = new QCL_File(mContext, strLocalSrc);
                QCL_File localNewFile = new QCL_File(mContext, strLocalDst);
                if (localOldFile.exists())
                    item.setSize(String.valueOf(localOldFile.length()));
                else if (localNewFile.exists())
                    item.setSize(String.valueOf(localNewFile.length()));
            }
            if (remoteNewPath != null && (remoteNewPath.startsWith("qtf://") || remoteNewPath.startsWith("/"))) {
                item.setNewLocalPath(strLocalDst);
                item.setNewRemotePath(remoteNewPath);
            } else {
                DebugLog.log("Error move directory, at request, newRemotePath:" + remoteNewPath);
                return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
            }
            // The item gets mFolderSyncServer as its server id, not the serverUniqueID parameter.
            item.setServerUniqueId(mFolderSyncServer);
            item.setOriginalPath(strLocalSrc);
            item.setPath(strLocalDst);
            if (isFolder) {
                item.setSize("0");
                item.setType("Folder");
            } else {
                item.setExtension(FilenameUtils.getExtension(strLocalDst));
            }
            // The stored action is always RENAME. The caller's actionTodo goes only into the
            // TransferTaskParam and into the queue choice below.
            item.setActionTodo(String.valueOf(TransferStatusDefineValue.ActionTodo.RENAME));
            item.setTransferStatus(0);
            TransferStatusDefineValue.TypeCode typeCode;
            // RENAME and MOVE go to the upload queue. Every other action, such as RENAME_AT_LOCAL,
            // goes to the download queue.
            if (actionTodo == TransferStatusDefineValue.ActionTodo.RENAME || actionTodo == TransferStatusDefineValue.ActionTodo.MOVE) {
                typeCode = TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD;
            } else {
                typeCode = TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD;
            }
            return TransferManager.getInstance().addTransferItem(typeCode, new TransferTaskParam("requestRenameTask", actionTodo, server, item,
                    item.getTargetPath(), syncType, logid, transferTaskListener));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was thrown. The log is kept, unlike the validation
        // failures above, which drop it.
        return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_KEEP_LOG;
    }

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

    /**
     * When the remote folder-sync folder is marked missing, the listener gets SUBMIT_OK at once on
     * the caller's thread and no task is queued. The listener must not be null on that path.
     */
    public synchronized FolderSyncManager.SubmitTaskResult requestDeleteFolderSyncFileAtLocal(final QCL_Server server, final QsyncItem qsyncItem, final long logId, final TransferTaskParam.TransferTaskListener transferTaskListener){
        FolderSyncManager.SubmitTaskResult submitTaskResult = FolderSyncManager.SubmitTaskResult.SUBMIT_NONE;
        if(mIsRemoteFolderSyncFolderMiss){
            transferTaskListener.onTaskComplete(qsyncItem, logId, FolderSyncManager.SubmitTaskResult.SUBMIT_OK);
            submitTaskResult = FolderSyncManager.SubmitTaskResult.SUBMIT_OK;
        }else{
            // A local delete goes on the download queue, while NAS-side deletes go on the upload
            // queue.
            TransferTaskParam delLocalFileParam = new TransferTaskParam("deleteFolderSyncFileAtLocal", TransferStatusDefineValue.ActionTodo.DELETE_AT_LOCAL, server, qsyncItem, qsyncItem.getTargetPath(), logId, transferTaskListener);
            submitTaskResult = TransferManager.getInstance().addTransferItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, delLocalFileParam);
        }
        return submitTaskResult;
    }

    /**
     * Status 1 is the only result this method treats as success, and only then is local file info
     * removed. Network or session failure gives -1. A refused or unverifiable delete gives 7. A
     * missing record for a smart-delete item gives 5. When NAS reports no file, the status is
     * whatever a new NasDaemonTaskState holds.
     */
    protected final NasDaemonTaskState deleteFolderSyncFile(QCL_Server server, final QsyncItem deleteQsyncItem, final TransferTaskParam.SyncType syncType, final EnumUtil.SyncMethod syncMethod, boolean isApplySmartDelete, boolean isSmartDeleteItem){
        NasDaemonTaskState result = new NasDaemonTaskState();
        SyncProcessHelper helper = SyncProcessHelper.getInstance(mContext);
        int[] fileStatus = new int[1];
        // Runs before any network access. When it handles the item, it returns status 7 and
        // nothing is deleted on the NAS or removed locally.
        if(DeleteSmartDeleteLogByFileWasGone(server, deleteQsyncItem, isApplySmartDelete, result)){
            return result;
        }
        if(SyncUtils.isApplyRemoteSyncMethod(syncMethod)) {
            if (isNetworkNotAvailable()) {
                result.setStatus(-1);
                return result;
            }
            QBW_CommandResultController moveGetsessionResult = new QBW_CommandResultController();
            QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, true, moveGetsessionResult, "");
            // A missing session or empty sid fails with -1 before any local record is changed.
            if (session == null || session.getSid().isEmpty()) {
                DebugLog.log("@deleteFolderSyncFile, get session fail, errorCode:" + moveGetsessionResult.getErrorCode());
                result.setStatus(-1);
                return result;
            }
            // Clears the session error code so it is not mistaken for a result of getNasFileInfo.
            moveGetsessionResult.reset();
            helper.getNasFileInfo(deleteQsyncItem, session, fileStatus, moveGetsessionResult);
            String folderPath = SyncUtils.formatDir(deleteQsyncItem.getTargetPath());
            String fileNameString = deleteQsyncItem.getName();

            // For a folder, the NAS call gets the parent directory plus the folder's own name. For
            // a file, it gets the formatted target directory plus the file name.
            String folderPathWithoutName = folderPath;
            boolean isTaregtFolder = false;
            boolean isDeletePath = false;
            if (CommonResourceQsync.isFolderType(deleteQsyncItem.getType())) {
                isTaregtFolder = true;
                // The root of a shared folder is never deleted on the NAS. Only its local file
                // info is dropped and status 7 returned.
                if(SyncUtils.isAtRootSharedFolder(deleteQsyncItem.getTargetPath())){
                    DebugLog.log("Task want to delete root of share folder, forbid it");
                    helper.removeAllFileInfoByLocal(deleteQsyncItem, server, false);
                    result.setStatus(7);
                    return result;
                }
                folderPathWithoutName = SyncUtils.getParentFolderDir(folderPath);
                folderPath = SyncUtils.getParentFolderName(folderPath);

                isDeletePath = true;
            } else {
                folderPath = fileNameString;
            }
            ArrayList<String> list = new ArrayList<>();
            list.add(folderPath);

            // a smart delete item that still exists on the NAS keeps its own size and time for the check
            QsyncItem qfileItem = deleteQsyncItem;
            // fileStatus 2: the file exists on the NAS
            if(!(isSmartDeleteItem && fileStatus[0] == 2)){
                // In folder sync and offline browse, size and time come from the synced view
                // record, then from the offline record. With neither, nothing is deleted and the
                // status is 5 for a smart-delete item, else 7. Other sync types keep no record, so
                // a successful delete removes no synced view entry.
                if ((syncType == TransferTaskParam.SyncType.FOLDER_SYNC) || (syncType == TransferTaskParam.SyncType.OFFLINE_BROWSE)) {
                    qfileItem = SyncProcessHelper.getInstance(mContext).getSyncedViewInfo(deleteQsyncItem.getTargetPath(), deleteQsyncItem.getName(), session.getServer());
                    if (qfileItem == null) {
                        qfileItem = SyncProcessHelper.getInstance(mContext).getOfflineFileInfo(server.getNASUid(), server.getNasUserId(), deleteQsyncItem.getTargetPath(), deleteQsyncItem.getName());
                        if (qfileItem == null) {
                            if(isSmartDeleteItem){
                                result.setStatus(5);
                            }
                            else{
                                result.setStatus(7);
                            }
                            return result;
                        }
                    }
                } else {
                    qfileItem = null;
                }
            }

            if (fileStatus[0] == 2) {
                if ((syncType == TransferTaskParam.SyncType.FOLDER_SYNC) || (syncType == TransferTaskParam.SyncType.OFFLINE_BROWSE)) {
                    boolean hasSize = SyncUtils.isStringNotEmpty(qfileItem.getSize());
                    boolean hasDate = SyncUtils.isStringNotEmpty(qfileItem.getTime());
                    // A missing size or time returns 7 without deleting, so deleteAfterCheck
                    // always has values to compare against the NAS copy.
                    if (hasSize && hasDate) {
                        result = CgiController.deleteAfterCheck(mContext, session, isTaregtFolder, folderPathWithoutName, folderPath, Long.parseLong(qfileItem.getSize()), Long.parseLong(qfileItem.getTime()));
                        DebugLog.log("[SYNC] - deleteAfterCheck, path:" + folderPathWithoutName + folderPath + ", result:" + result.getStatus());
                    } else {
                        result.setStatus(7);
                        return result;
                    }
                } else if(syncType == TransferTaskParam.SyncType.STOP_SYNC){
                    // Stop-sync deletes pass the folder flag and zero size and time regardless of
                    // the item's type.
                    result = CgiController.deleteAfterCheck(mContext, session, true, folderPathWithoutName, folderPath, 0L, 0L);
                }else{
                    // Other sync types delete the single entry in list without any size or time
                    // check.
                    result = CgiController.multiDelete(mContext, session, folderPathWithoutName, list, 1L, null);
                }
                DebugLog.log("[SYNC] - Path delete, result:" + result.getStatus() + ", folderPath:" + folderPathWithoutName + ", fileName:" + folderPath);
                if(result.getStatus() == 1) {
                    if (qfileItem != null) {
                        SyncProcessHelper.getInstance(mContext).removeSyncedViewInfo(qfileItem.getTargetPath(), qfileItem.getName(), server);
                    }
                }else if(isRedownloadLoggedAfterDeleteFailure(result.getStatus())){
                    String filePath = SyncUtils.formatPath(isDeletePath, folderPathWithoutName, folderPath);
                    String localFolderPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(deleteQsyncItem.getServerUniqueId(), filePath);
                    qbox_get_sync_log.Data data = new qbox_get_sync_log.Data(isDeletePath, 4, "", filePath, localFolderPath, TransferTaskParam.SyncType.FOLDER_SYNC);
                    data.setRemoteLogId();
                    FolderSyncManager.getInstance(mContext).insertEventLogToDb("deleteFolderSyncFile3", data, deleteQsyncItem.getServerUniqueId());
                }else{
                    DebugLog.log("[SYNC] - deleteFolderSyncFile, skip re-download log, status:" + result.getStatus() + ", path:" + folderPathWithoutName + folderPath);
                }
            } else {
                DebugLog.log(String.format("[SYNC] - Path delete, Remote file not exist"));
            }
        }else{
            // Without a remote sync method the NAS is never touched. Marking status 1 makes the
            // shared step below remove the local file info.
            result.setStatus(1);
            fileStatus[0] = 2;
        }
        if(result.getStatus() == 1) {
            helper.removeFileInfoByLocal(deleteQsyncItem, server, false);
        }
        // Checked after the local removal above, so fileStatus 5 only changes the reported status
        // to 7.
        if(fileStatus[0] == 5){
            result.setStatus(7);
        }
        return result;
    }

    /**
     * Applies only when the global smart-delete preference is on, the caller is not applying smart
     * delete, and the remote path is a folder-sync remote folder. It then drops the smart-delete
     * record, clears the offline "deleted" mark and refreshes detection for the path. Status 7 and
     * true tell deleteFolderSyncFile to stop.
     */
    private boolean DeleteSmartDeleteLogByFileWasGone(QCL_Server server, QsyncItem deleteQsyncItem, boolean isApplySmartDelete, NasDaemonTaskState result) {
        QCL_Server checkedServer = server;
        SharedPreferences sp = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
        boolean isSmartDelete = sp.getBoolean("pref_global_setting_smart_delete", false);
        boolean isRemoteFolderSync = FolderSyncPairManager.getInstance(mContext).isFolderSyncRemoteFolder(deleteQsyncItem.getServerUniqueId(), deleteQsyncItem.getRemotePath());
        if(isSmartDelete && !isApplySmartDelete && isRemoteFolderSync){
            String folderSyncId = deleteQsyncItem.getServerUniqueId();
            SmartDeleteManager.getInstance().deleteSmartDelete("DeleteSmartDeleteLogByFileWasGone", deleteQsyncItem.isFolderType(), folderSyncId, deleteQsyncItem.getRemotePath());
            result.setStatus(7);
            //clear the deleted mark of the offline file info
            OfflineFileInfoDatabaseManager.getInstance().unMarkAsDeleted(folderSyncId, checkedServer.getNASUid(), checkedServer.getNasUserId(), deleteQsyncItem.getTargetPath(), deleteQsyncItem.getName());
            updateDetectFileForFilterItem(folderSyncId, deleteQsyncItem.getRemotePath(), 4000l);
            return true;
        }
        return false;
    }

    /**
     * A directory keeps an empty file name and a formatted directory path. A file is split, e.g.
     * "/sdcard/A/b.txt" gives name "b.txt" and parent "/sdcard/A/", and remoteTargetPath becomes
     * formatDir(desPath) + "b.txt".
     */
    public FolderSyncManager.SubmitTaskResult requestUploadFolderSyncFile(final String serverUniqueID,final boolean isDir, final String desPath, final String fileWithFullPath,final String parentNasPath, final int action, TransferTaskParam.SyncType syncType, long logId, TransferTaskParam.TransferTaskListener transferTaskListener) {

        QCL_File file;
        String filename;
        String parentDirectory;
        if (isDir) {
            filename = "";
            parentDirectory = SyncUtils.formatDir(fileWithFullPath);
        } else {
            filename = FilenameUtils.getName(fileWithFullPath);
            parentDirectory = FilenameUtils.getFullPath(fileWithFullPath);
        }

        String fileFullyQualifiedName = parentDirectory + filename;

        String remoteTargetPath = SyncUtils.formatDir(desPath) + filename;

        file = new QCL_File(mContext, fileFullyQualifiedName);

        // The local file is checked first, so a vanished file is reported without any server
        // lookup or database write.
        if(!file.exists()){
            return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_FILE_NOT_EXIST_LOCAL;
        }

        QBW_ServerController serverController = new QBW_ServerController(mContext);
        QCL_Server serverInfo = serverController.getMonitorServer(serverUniqueID,syncType.ordinal());
        if( serverInfo == null ){
            DebugLog.log("Error @uploadSyncFile, server is null");
            return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
        }
        serverInfo.setSameNasConfirmSuccess(true);
        QsyncItem item = SyncUtils.genBasicQsyncItem(true, serverInfo, mContext, null, isDir, remoteTargetPath, fileFullyQualifiedName, parentNasPath);
        String downloadDestPath = item.getDownloadDestPath();
        String nasPath = item.getTargetPath();

        // Each empty identifier or path drops the log instead of queueing a task.
        if(serverUniqueID !=null && !serverUniqueID.isEmpty()) {
            if(downloadDestPath !=null && !downloadDestPath.isEmpty()) {
                if (nasPath!=null && !nasPath.isEmpty()) {
                        item.setInsertTime(QCL_HelperUtil.getUTCDateTimeNow());
                        item.setCompleteTime("");
                        item.setSize(Long.toString(file.length()));
                        item.setLocalLastModifyTime(String.valueOf(file.lastModified()));
                        item.setActionTodo(String.valueOf(TransferStatusDefineValue.ActionTodo.UPLOAD));
                        SyncProcessHelper syncProcessHelper = SyncProcessHelper.getInstance(mContext);
                        // The item is written to the database and the synced view before it is
                        // queued, so both records exist even if addTransferItem rejects it.
                        syncProcessHelper.insertQsyncItemIntoDb(mContext, serverInfo, item, syncType, TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD);
                        syncProcessHelper.insertQsyncItemToSyncedView(mContext, serverInfo, item, syncType);
                        DebugLog.log("[SYNCED]On file changed ready to upload: target:" + item.getTargetPath() + ", fileName:" + item.getName());
                        item.setTransferStatus(1);
                        FolderSyncManager.SubmitTaskResult submitResult = FolderSyncManager.SubmitTaskResult.SUBMIT_NONE;
                        // action 12: create the directory instead of uploading
                        if(action == 12){
                            return TransferManager.getInstance().addTransferItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD, new TransferTaskParam("uploadFolderSyncFile", TransferStatusDefineValue.ActionTodo.MKDIR, serverInfo, item, item.getTargetPath(), syncType, logId, transferTaskListener));
                        }else {
                            return TransferManager.getInstance().addTransferItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD, new TransferTaskParam("uploadFolderSyncFile", TransferStatusDefineValue.ActionTodo.UPLOAD, serverInfo, item, item.getTargetPath(), syncType, logId, transferTaskListener));
                        }
                }else{
                    DebugLog.log("Error @uploadSyncFile, nasPath is null");
                    return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
                }
            }else{
                DebugLog.log("Error @uploadSyncFile, downloadDestPath is null");
                return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
            }
        }else{
            DebugLog.log("Error @uploadSyncFile, server uniqueID is null");
            return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
        }
    }

    /**
     * Passes null sizes, which the full overload stores as "0".
     */
    @Deprecated
    public FolderSyncManager.SubmitTaskResult requestDownloadFolderSyncFile(String folderSyncId, boolean isFolder, final String remotePath, final String targetPath, final String displayPath, final TransferStatusDefineValue.ActionTodo action, TransferTaskParam.SyncType syncType, long logId, boolean isSmartDeleteRestore, TransferTaskParam.TransferTaskListener transferTaskListener) {
        return requestDownloadFolderSyncFile(folderSyncId, isFolder, remotePath, targetPath, displayPath, null, null, action, syncType, logId, isSmartDeleteRestore, transferTaskListener);
    }
    /**
     * Null sizes are stored as "0".
     */
    public FolderSyncManager.SubmitTaskResult requestDownloadFolderSyncFile(String folderSyncId, boolean isFolder, final String remotePath, final String targetPath, final String displayPath, final String fileSize, final String displayFileSize, final TransferStatusDefineValue.ActionTodo action, TransferTaskParam.SyncType syncType, long logId, boolean isSmartDeleteRestore, TransferTaskParam.TransferTaskListener transferTaskListener) {
        QBW_ServerController serverController = new QBW_ServerController(mContext);
        QCL_Server serverInfo = serverController.getMonitorServer(folderSyncId, syncType.ordinal());
        QsyncItem item = genBasicQsyncItemWithMonitor(true, serverInfo, null, isFolder, remotePath, targetPath, displayPath);
        item.setSize(fileSize != null ? fileSize : "0");
        item.setDisplaySize(displayFileSize != null ? displayFileSize : "0");

        item.setServerUniqueId(folderSyncId);
        item.setTransferStatus(4);
        SyncProcessHelper syncProcessHelper = SyncProcessHelper.getInstance(mContext);
        syncProcessHelper.insertQsyncItemIntoDb(mContext, serverInfo, item, syncType, TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD);
        syncProcessHelper.insertQsyncItemToSyncedView(mContext, serverInfo, item, syncType);
        TransferTaskParam param = new TransferTaskParam("requestDownloadFolderSyncFile", action, serverInfo, item, item.getTargetPath(), syncType, logId, transferTaskListener);
        param.setSmartDeleteRestoreItem(isSmartDeleteRestore);
        FolderSyncManager.SubmitTaskResult submitResult = TransferManager.getInstance().addTransferItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, param);
        // The offline table is updated whatever addTransferItem returned.
        SyncProcessHelper.getInstance(mContext).updateOfflineTableTransferStatus(mContext, serverInfo, item);
        return submitResult;
    }

    /**
     * Unlike a download, the item is not added to the synced view and has no display size.
     */
    public FolderSyncManager.SubmitTaskResult requestMKDirFolderSyncFile(String folderSyncId, boolean isFolder, final String remotePath, final String targetPath, final String displayPath, final String fileSize, final TransferStatusDefineValue.ActionTodo action, TransferTaskParam.SyncType syncType, long logId, boolean isSmartDeleteRestore, TransferTaskParam.TransferTaskListener transferTaskListener) {
        QBW_ServerController serverController = new QBW_ServerController(mContext);
        QCL_Server serverInfo = serverController.getMonitorServer(folderSyncId, syncType.ordinal());
        QsyncItem item = genBasicQsyncItemWithMonitor(true, serverInfo, null, isFolder, remotePath, targetPath, displayPath);
        item.setSize(fileSize != null ? fileSize : "0");
        item.setServerUniqueId(folderSyncId);
        item.setTransferStatus(4);
        SyncProcessHelper syncProcessHelper = SyncProcessHelper.getInstance(mContext);
        syncProcessHelper.insertQsyncItemIntoDb(mContext, serverInfo, item, syncType, TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD);
        FolderSyncManager.SubmitTaskResult submitResult = FolderSyncManager.SubmitTaskResult.SUBMIT_NONE;
        TransferTaskParam param = new TransferTaskParam("requestMKDirFolderSyncFile", action, serverInfo, item, item.getTargetPath(), syncType, logId, transferTaskListener);
        param.setSmartDeleteRestoreItem(isSmartDeleteRestore);
        submitResult = TransferManager.getInstance().addTransferItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, param);
        SyncProcessHelper.getInstance(mContext).updateOfflineTableTransferStatus(mContext, serverInfo, item);
        return submitResult;
    }

    /**
     * With a null remoteTargetPath, the remote path is looked up from the folder-sync pair using
     * the local directory.
     */
    public FolderSyncManager.SubmitTaskResult requestDeleteFolderSyncFile(String serverUniqueID, final boolean isDir, final String remoteTargetPath, final String deletePathName,final String nasPath, TransferTaskParam.SyncType syncType, String size, String datetime, long logId, boolean isSmartDeleteItem, TransferTaskParam.TransferTaskListener transferTaskListener) {
        String filePath;
        String fileName;
        if (isDir) {
            fileName = "";
            filePath = SyncUtils.formatDir(deletePathName);
        } else {
            fileName = FilenameUtils.getName(deletePathName);
            filePath = FilenameUtils.getFullPath(deletePathName);
        }

        String remoteTargetPathAfterFormat;
        if(remoteTargetPath == null){
            String rootFolderName = filePath;
            String folderSyncId = serverUniqueID;
            remoteTargetPathAfterFormat = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(folderSyncId, rootFolderName);
        }else{
            remoteTargetPathAfterFormat = remoteTargetPath;
        }

        String deleteTargetPath = filePath + fileName;
        QsyncItem item = SyncUtils.genBasicQsyncItem(mContext, null, isDir, remoteTargetPathAfterFormat, deleteTargetPath, nasPath);
        item.setServerUniqueId(serverUniqueID);
        // Size and time are copied only when non-empty, so empty arguments keep the item's
        // generated values.
        if(SyncUtils.isStringNotEmpty(size)){
            item.setSize(size);
        }
        if(SyncUtils.isStringNotEmpty(datetime)){
            item.setTime(datetime);
        }
        if(isDir) {
            item.setType(CommonResourceQsync.FOLDER_TYPE);
            item.setName(fileName);
            DebugLog.log("SyncFileManager, message delete folder:" + deleteTargetPath);
        }else {
            item.setName(fileName);
            DebugLog.log("SyncFileManager, message delete file:" + deleteTargetPath);
        }

        QBW_ServerController serverController = new QBW_ServerController(mContext);
        if(serverUniqueID !=null && !serverUniqueID.isEmpty()) {
            QCL_Server serverInfo = serverController.getMonitorServer(serverUniqueID, syncType.ordinal());
            if (serverInfo != null) {
                StopMonitorFile(item, true);

                String localTargetPath = item.getTargetPath();
                TransferTaskParam param = new TransferTaskParam("deleteFolderSyncFile", TransferStatusDefineValue.ActionTodo.DELETE, serverInfo, item, localTargetPath, syncType, logId, transferTaskListener);
                param.setSmartDeleteItem(isSmartDeleteItem);
                // Deletes caused by stopping a sync are kept out of the transfer state list.
                if(syncType == TransferTaskParam.SyncType.STOP_SYNC){
                    param.setShowInTransferState(false);
                }
                // NAS-side deletes are queued as sync uploads.
                return TransferManager.getInstance().addTransferItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD, param);
            } else {
                DebugLog.log("Error @uploadSyncFile, server is null");
                return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
            }
        }else{
            DebugLog.log("Error @uploadSyncFile, server uniqueID is null");
            return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
        }
    }

    /**
     * Returns false only for null arguments. Otherwise it returns true at once, even when syncing
     * starts later from the service-connection callback.
     */
    public final boolean enablePairFolder(final QCL_Server server, final List<String> remoteDirs) {
        if (server == null || remoteDirs == null) {
            return false;
        }

        SharedPreferences sp = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
        String fileName = "by_server_pref_" + server.getUniqueID();
        // Existence is checked before anything is written, so the per-server file below is created
        // only on the first enable for this server.
        boolean existSharePrefrence = SyncUtils.isExistSharePrefrence(mContext, fileName);
        sp.edit()
                .putString("folder_sync_server_name", server.getName())
                .putString("folder_sync_server_uid", server.getNASUid())
                .putBoolean("folder_sync_is_enabled", true)
                .apply();

        QBW_ServerController serverController = new QBW_ServerController(mContext);
        serverController.newMonitorServer(server);
        // An empty apply() is enough to create the per-server preference file. A file that already
        // exists is left as it is.
        if (!existSharePrefrence) {
            mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().apply();
        }
        final TransferManager tm = TransferManager.getInstance();
        // If the transfer service is already bound, syncing starts right away. Otherwise it starts
        // only in onServiceConnected. A disconnect only logs, so no sync is started on that path.
        if(tm.getTransferService()!=null) {
            tm.changeService(mContext,true);
            StartFolderSync(server.getUniqueID(), false, remoteDirs);
        }else {
            // Start syncing once the transfer service is bound
            tm.changeService(mContext,true, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    DebugLog.log("TransferService - Service is null but connect success at enablePairFolder");
                    StartFolderSync(server.getUniqueID(), false, remoteDirs);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    DebugLog.log("TransferService - Service is null and connect fail at enablePairFolder");

                }
            });
        }

        return true;
    }

    public final void StartFolderSync(String uid, boolean bRescan, List<String> dirs) {
        StartFolderSync(uid, null, bRescan, dirs);
    }

    /**
     * Each remote dir becomes one pool job named by its path. remoteDirList must not be null,
     * because it is read without a check.
     */
    public final void StartFolderSync(String uid, OnSetFolderSync iSetStopFolderSync, boolean bRescan, List<String> remoteDirList) {
        if (uid == null || uid.isEmpty()) {
            DebugLog.log("Error folder sync server unique id!!");
            return;
        }

        // Pair info is reloaded and the per-NAS action table is cleared on every start, so nothing
        // from an earlier server or run carries over.
        FolderSyncPairManager.getInstance(mContext).initPairFolderInfo();
        mFolderSyncServer = uid;

        if (mSyncActionByNasSide != null) {
            mSyncActionByNasSide.clear();
        }

        StartMediaContentObserver(uid);

        if (mFolderSyncThreadPool == null || mFolderSyncThreadPool.isShutdown()) {
            mFolderSyncThreadPool = new QCL_ThreadPool("FolderSyncThreadPool", true);
        }

        FolderSyncTask folderSyncTask = null;

        // If no callback is passed, the stored start callback is used instead.
        OnSetFolderSync setIFolderSyncTask = iSetStopFolderSync == null ?  mISetStartFolderSync : iSetStopFolderSync;
        for (int i = 0; i < remoteDirList.size(); i++) {
            final String remoteDir = remoteDirList.get(i);
            // A path that already has a job in the pool is skipped, so repeated starts do not
            // queue the same folder twice.
            if (mFolderSyncThreadPool.hasThreadByName(remoteDir)) {
                continue;
            }

            folderSyncTask = new FolderSyncTask();
            if (remoteDir.equals("/home/.Qsync/") || TeamFolderManager.isTeamFolderPrefix(remoteDir)) {
                // Team folders are synced in one task together with the Qsync root
                PairFolderInfo teamFolderRootInfo = FolderSyncPairManager.getInstance(mContext).getPairFolderInfo(uid, "/home/.Qsync/");
                // With no pair entry for the Qsync root, the check at 134 uses the enabled flag of
                // each team-folder pair on its own, set per iteration at 130.
                boolean isTeamFolderFuncOn = (teamFolderRootInfo != null) ? teamFolderRootInfo.isEnabled() : false;

                // LinkedHashSet keeps remoteDir first and drops a repeat of it from the pair list.
                Set<String> teamFolders = new LinkedHashSet<>();
                teamFolders.add(remoteDir);

                for (PairFolderInfo pairInfo : FolderSyncPairManager.getInstance(mContext).getPairFolderInfoList(uid)) {
                    if (pairInfo != null && TeamFolderManager.isTeamFolderPrefix(pairInfo.remotePath)) {
                        if (teamFolderRootInfo == null) {
                            isTeamFolderFuncOn = pairInfo.isEnabled();
                        }

                        // Blacklisted team folders are left out of the grouped task.
                        boolean isBlackList = FilterDirManager.getInstance(mContext).isPathInBlackList(uid, pairInfo.remotePath, true);
                        if (!isBlackList && isTeamFolderFuncOn) {
                            teamFolders.add(pairInfo.remotePath);
                        }
                    }
                }

                // The "last" flag depends only on the list index. If the final entry was skipped
                // above, no submitted task carries it.
                folderSyncTask.setParam(1, uid, (i == remoteDirList.size() - 1) , setIFolderSyncTask, bRescan, teamFolders.toArray(new String[0]));
            } else {
                folderSyncTask.setParam(1, uid, (i == remoteDirList.size() - 1), setIFolderSyncTask, bRescan, remoteDir);
            }

            mFolderSyncThreadPool.SubmitJob(remoteDir, 1, folderSyncTask);
        }
    }

    public final boolean StopAllFolderSync(String uid, OnSetFolderSync iSetStopFolderSync, boolean bIsDeleteAllFolderSync) {
        ArrayList<String> rootFolders = FolderSyncPairManager.getInstance(mContext).getPairFolderRemoteList(uid);
        // The stored pair list serves as both the root list and the dirs to stop, and
        // isDeleteServer is always true here.
        return StopFolderSync(uid, iSetStopFolderSync, bIsDeleteAllFolderSync, true, rootFolders, rootFolders.toArray(new String[0]));
    }

    public final boolean StopFolderSync(String uid, OnSetFolderSync iSetStopFolderSync, boolean bIsDeleteAllFolderSync, boolean isDeleteServer, ArrayList<String> rootFolders, String... remoteDirs) {
        // Returns false only for null dirs. It returns true even when no stop task is submitted.
        if (remoteDirs == null) {
            return false;
        }

        // Stop jobs run in their own pool, so the name-based shutdowns of the sync pool below
        // never cancel them.
        if (mFolderSyncStopThreadPool == null || mFolderSyncStopThreadPool.isShutdown()) {
            mFolderSyncStopThreadPool = new QCL_ThreadPool("FolderSyncThreadPool.Stop", true);
        }

        // The running sync job for a dir is cancelled only if no stop job for that dir is already
        // queued.
        for (String remoteDir : remoteDirs) {
            if (!mFolderSyncStopThreadPool.hasThreadByName(remoteDir)) {
                if (mFolderSyncThreadPool != null) {
                    mFolderSyncThreadPool.shutdownNowByName(remoteDir);
                }
            }
        }

        for (int i = 0; i < remoteDirs.length; i++) {
            String remoteDir = remoteDirs[i];
            if (mFolderSyncStopThreadPool.hasThreadByName(remoteDir)) {
                continue;
            }

            // Dirs with no pair info get no stop task.
            PairFolderInfo pairInfo = FolderSyncPairManager.getInstance(mContext).searchPairFolderInfo(uid, remoteDir);
            if (pairInfo != null) {
                DebugLog.log("[SYNC] - StopFolderSync, uid:" + uid + ", isDFlag:" + bIsDeleteAllFolderSync + ", isDServer:" + isDeleteServer + ", remoteDir:" + remoteDir);

                // Only the exact Qsync root pulls in the accepted team-folder QTFs. A team-folder
                // path passed alone goes through the else branch as a single dir.
                if (remoteDir.equals("/home/.Qsync/")) {
                    List<String> teamFolders = new ArrayList<>();
                    teamFolders.add(remoteDir);

                    Set<String> acceptedTeamFolderQTFs = TeamFolderManager.getInstance().getAcceptTeamFolderQtfSetPref(mContext, uid);
                    for (String qtf : acceptedTeamFolderQTFs) {
                        teamFolders.add(qtf);
                    }

                    FolderSyncTask folderSyncTask = new FolderSyncTask();
                    folderSyncTask.setParam(2, uid, (i == remoteDirs.length - 1), iSetStopFolderSync, false, teamFolders.toArray(new String[0]));
                    folderSyncTask.setDeleteAllFolderSyncFlag(bIsDeleteAllFolderSync);
                    folderSyncTask.setDeleteServer(isDeleteServer);
                    mFolderSyncStopThreadPool.SubmitJob(remoteDir, 2, folderSyncTask);
                } else {
                    FolderSyncTask folderSyncTask = new FolderSyncTask();
                    folderSyncTask.setParam(2, uid, (i == remoteDirs.length - 1), iSetStopFolderSync, false, remoteDir);
                    folderSyncTask.setDeleteAllFolderSyncFlag(bIsDeleteAllFolderSync);
                    folderSyncTask.setDeleteServer(isDeleteServer);
                    mFolderSyncStopThreadPool.SubmitJob(remoteDir, 2, folderSyncTask);
                }
            }
        }

        return true;
    }

    public final void ReScanFolderSync(boolean doMergeOnLocalFull, boolean hideDialog, OnSetFolderSync iOnSetFolderSync, List<Long> maxLogs, List<String> rootDirs, List<String> remoteDirs) {
        if (remoteDirs == null) {
            return;
        }

        ReScanFolderSync(doMergeOnLocalFull, hideDialog, false, iOnSetFolderSync, maxLogs, rootDirs, remoteDirs.toArray(new String[0]));
    }

    public final void ReScanFolderSync(boolean doMergeOnLocalFull, boolean hideDialog, boolean clearExist, OnSetFolderSync iOnSetFolderSync, List<Long> maxLogs, List<String> rootDirs, List<String> remoteDirs) {
        if (remoteDirs == null) {
            return;
        }

        ReScanFolderSync(doMergeOnLocalFull, hideDialog, clearExist, iOnSetFolderSync, maxLogs, rootDirs, remoteDirs.toArray(new String[0]));
    }

    /**
     * remoteDirs, rootDirs and maxLogs are matched by index. maxLogs, when not null, must be at
     * least as long as remoteDirs.
     */
    private final void ReScanFolderSync(boolean doMergeOnLocalFull, boolean hideDialog, boolean clearExist, OnSetFolderSync iOnSetFolderSync, List<Long> maxLogs, List<String> rootDirs, String... remoteDirs) {
        if (remoteDirs == null || rootDirs == null) {
            DebugLog.log("Null list, dirList:" + remoteDirs + ", rootDirList:" + rootDirs);
            return;
        }

        // A length mismatch aborts the whole rescan, and only a log line is written.
        if (remoteDirs.length != rootDirs.size()) {
            DebugLog.log("Different list size, dirList:" + remoteDirs.length + ", rootDirList:" + rootDirs.size());
            return;
        }

        SharedPreferences sp = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
        // The uid comes from the stored preference, not from the arguments. It is an empty string
        // if that key was never written.
        String uid = sp.getString("folder_sync_server_uniqueid", "");

        // With clearExist, running jobs for these dirs are cancelled first. This lets the rescan
        // below be queued instead of skipped by the hasThreadByName check.
        if (clearExist && mFolderSyncThreadPool != null) {
            for (int i = 0; i < remoteDirs.length; i++) {
                String remoteDir = remoteDirs[i];
                boolean result = mFolderSyncThreadPool.shutdownNowByName(remoteDir);
                DebugLog.log("shutdownNowByName, remoteDir:" + remoteDir + ", result:" + result);
            }
        }

        if (mFolderSyncThreadPool == null || mFolderSyncThreadPool.isShutdown()) {
            mFolderSyncThreadPool = new QCL_ThreadPool("FolderSyncThreadPool", true);
        }

        FolderSyncTask folderSyncTask = null;
        for (int i = 0; i < remoteDirs.length; i++) {
            String remoteDir = remoteDirs[i];
            if (mFolderSyncThreadPool.hasThreadByName(remoteDir)) {
                DebugLog.log("[SYNC] - ReScanFolderSync, thread pool has in queue, remoteDir:" + remoteDir);
                continue;
            }

            folderSyncTask = new FolderSyncTask();
            String rootDir = rootDirs.get(i);
            // Each submitted task gets a one-element list with the max log id at its own index.
            List<Long> maxLogId = (maxLogs != null) ? Arrays.asList(maxLogs.get(i)) : null;
            if (remoteDir.equals("/home/.Qsync/") || TeamFolderManager.isTeamFolderPrefix(remoteDir)) {
                PairFolderInfo teamFolderRootInfo = FolderSyncPairManager.getInstance(mContext).getPairFolderInfo(uid, "/home/.Qsync/");
                boolean isTeamFolderFuncOn = (teamFolderRootInfo != null) ? teamFolderRootInfo.isEnabled() : false;

                Set<String> teamFolders = new LinkedHashSet<>();
                teamFolders.add(remoteDir);

                for (PairFolderInfo pairInfo : FolderSyncPairManager.getInstance(mContext).getPairFolderInfoList(uid)) {
                    if (pairInfo == null) {
                        continue;
                    }

                    if (TeamFolderManager.isTeamFolderPrefix(pairInfo.remotePath)) {
                        boolean isBlackList = FilterDirManager.getInstance(mContext).isPathInBlackList(uid, pairInfo.remotePath, true);
                        if (isBlackList || !isTeamFolderFuncOn) {
                            continue;
                        }
                        if (isBlackList) {
                            continue;
                        }

                        // A team folder that is found again is no longer lost on the NAS
                        if (pairInfo.isAnyPaused()) {
                            pairInfo.removePausedBy(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_NAS_PAIR_FOLDER_LOST);
                            FolderSyncPairManager.getInstance(mContext).updatePairFolderInfo(pairInfo.serverUniqueId, pairInfo.remotePath, pairInfo);
                        }

                        teamFolders.add(pairInfo.remotePath);
                    }
                }

                // For the team-folder group, the same set is passed as both the root list and the
                // remote paths.
                folderSyncTask.setParam(doMergeOnLocalFull, 3, uid, (i == remoteDirs.length - 1), iOnSetFolderSync, hideDialog, maxLogId, new ArrayList<>(teamFolders), teamFolders.toArray(new String[0]));
            } else {
                folderSyncTask.setParam(doMergeOnLocalFull, 3, uid, (i == remoteDirs.length - 1), iOnSetFolderSync, hideDialog, maxLogId, Arrays.asList(rootDir), remoteDir);
            }

            mFolderSyncThreadPool.SubmitJob(remoteDir, 3, folderSyncTask);
            DebugLog.log("[SYNC] - ReScanFolderSync, remoteDir:" + remoteDir);
        }
    }

    public final void PauseFolderSync(OnSetFolderSync iOnSetFolderSync, EnumUtil.PAIR_FOLDER_PAUSE_BY pauseBy, List<String> remoteDirs) {
        if (remoteDirs == null) {
            return;
        }

        PauseFolderSync(iOnSetFolderSync, pauseBy, remoteDirs.toArray(new String[0]));
    }

    /**
     * The uid is read from preferences. The callback always fires in finally with both flags
     * false, even if pausing threw.
     */
    private final void PauseFolderSync(OnSetFolderSync iSetStopFolderSync, EnumUtil.PAIR_FOLDER_PAUSE_BY pauseBy, String... remoteDirs) {
        SharedPreferences sp = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
        String uid = sp.getString("folder_sync_server_uniqueid", "");
        try {
            if (mFolderSyncThreadPool == null || mFolderSyncThreadPool.isShutdown()) {
                mFolderSyncThreadPool = new QCL_ThreadPool("FolderSyncThreadPool", true);
            }

            // The paused list holds the remote dirs themselves, not their root folders.
            ArrayList<String> rootDirList = new ArrayList<>();
            for (String remoteDir : remoteDirs) {
                mFolderSyncThreadPool.shutdownNowByName(remoteDir);
                rootDirList.add(remoteDir);
                DebugLog.log("180801 - PauseFolderSync, folder:" + remoteDir);
            }
            TransferManager tm = TransferManager.getInstance();
            // Download and upload sync transfers are paused for the same dir list and with the
            // same pause reason.
            tm.pauseTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, 113, rootDirList, pauseBy);
            tm.pauseTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD, 113, rootDirList, pauseBy);
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (iSetStopFolderSync != null) {
                iSetStopFolderSync.onStopFinish(uid, false, false);
            }
        }
    }

    /**
     * Pair info and the blacklist are moved from the old uid to the new one before the list is
     * read. The list is then read under the old uid, and maxLogs is matched to it by index.
     */
    public final void MigrateFolderSync(QCL_Session destSession, QCL_Server oldDestServer, QCL_Server newDestServer, OnSetFolderSync iSetStartFolderSync, ArrayList<Long> maxLogs) {
        String oldNasUid = oldDestServer.getUniqueID();
        String newNasUid = newDestServer.getUniqueID();
        ArrayList<String> rootDirList = new ArrayList<>();
        ArrayList<String> remoteDirList = new ArrayList<>();

        FolderSyncPairManager.getInstance(mContext).MigratePairFolderInfo(destSession, oldNasUid, newNasUid, newDestServer);
        BlackListDatabaseManager.getInstance().migrateBlackList(oldNasUid, newNasUid);
        for (PairFolderInfo info : FolderSyncPairManager.getInstance(mContext).getPairFolderInfoList(oldNasUid)) {
            // Team folders under Qsync are skipped. Each remaining pair adds its root folder and
            // remote path at the same index.
            if (info.isTeamFolderUnderQsync) {
                continue;
            }
            rootDirList.add(SyncUtils.getRootFolder(info.remotePath));
            remoteDirList.add(info.remotePath);
        }

        MigrateFolderSync(newDestServer, iSetStartFolderSync, maxLogs, rootDirList, remoteDirList.toArray(new String[0]));
    }

    private final void MigrateFolderSync(QCL_Server destServer, OnSetFolderSync iOnSetFolderSync, ArrayList<Long> maxLogs, ArrayList<String> rootDirs, String... remoteDirs) {
        if (remoteDirs == null || rootDirs == null) {
            DebugLog.log("Null list, dirList:" + remoteDirs + ", rootDirList:" + rootDirs);
            return;
        }

        if (remoteDirs.length != rootDirs.size()) {
            DebugLog.log("Different list size, dirList:" + remoteDirs.length + ", rootDirList:" + rootDirs.size());
            return;
        }

        String uid = destServer.getUniqueID();
        // The migrate destination is recorded before any task is submitted.
        setMigrateDestServer(uid);

        if (mFolderSyncThreadPool == null || mFolderSyncThreadPool.isShutdown()) {
            mFolderSyncThreadPool = new QCL_ThreadPool("FolderSyncThreadPool", true);
        }

        FolderSyncTask folderSyncTask = null;
        for (int i = 0; i < remoteDirs.length; i++) {
            final String remoteDir = remoteDirs[i];
            if (mFolderSyncThreadPool.hasThreadByName(remoteDir)) {
                DebugLog.log("[SYNC] - MigrateFolderSync, thread pool has in queue, remoteDir:" + remoteDir);
                continue;
            }

            folderSyncTask = new FolderSyncTask();
            String rootDir = rootDirs.get(i);
            List<Long> maxLogId = (maxLogs != null) ? Arrays.asList(maxLogs.get(i)) : null;
            // Migration tasks always pass true as the first argument and never hide a dialog.
            folderSyncTask.setParam(true, 4, uid, (i == remoteDirs.length - 1), iOnSetFolderSync, false, maxLogId, Arrays.asList(rootDir), remoteDir);
            mFolderSyncThreadPool.SubmitJob(remoteDir, 4, folderSyncTask);
            DebugLog.log("[SYNC] - MigrateFolderSync, remoteDir:" + remoteDir);
        }
    }

    /**
     * Looks up the max Qsync log only for listed pairs whose maxQsyncLog is still 0, using one
     * batched request keyed by remoteRoot. If no valid session can be acquired, nothing changes
     * and no error is raised.
     */
    private void updateMaxQsyncLogForFullScan(String serverUniqueId, List<String> forceInitFullScanList) {
        List<String> pathNeedGetMaxQsyncLog = new ArrayList<>();
        for (String rPath : forceInitFullScanList) {
            PairFolderInfo pi = FolderSyncPairManager.getInstance(mContext).getPairFolderInfo(serverUniqueId, rPath);
            if (pi != null && pi.maxQsyncLog == 0) {
                pathNeedGetMaxQsyncLog.add(pi.remoteRoot);
                DebugLog.log("[SYNC][MigrateNas] - verifyQsyncMaxIndexAgain, rPath:" + pi.remotePath);
            }
        }

        if (pathNeedGetMaxQsyncLog.size() > 0) {
            QCL_Server server = new QBW_ServerController(mContext).getServer(serverUniqueId);
            QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, new QBW_CommandResultController());

            if (session != null && session.isValid()) {
                // Results are looked up by remoteRoot and saved under that same path. A root
                // missing from the reply leaves its pair unchanged.
                HashMap<String, Long> maxLogMulti = FolderSyncPairManager.getInstance(mContext).getQsyncMaxLogMulti(session, pathNeedGetMaxQsyncLog);
                if (maxLogMulti != null) {
                    for (String rPath : pathNeedGetMaxQsyncLog) {
                        if (maxLogMulti.get(rPath) != null) {
                            PairFolderInfo pi = FolderSyncPairManager.getInstance(mContext).getPairFolderInfo(serverUniqueId, rPath);
                            if (maxLogMulti.get(rPath) != null) {
                                pi.maxQsyncLog = maxLogMulti.get(rPath);
                                FolderSyncPairManager.getInstance(mContext).updatePairFolderInfoSingle(serverUniqueId, pi.nasUid, pi, rPath);
                            }
                        }
                    }
                }
            }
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

    /**
     * Moves a file or folder. It returns false if the source is not found, or if it is still
     * present after an IOException and the polling below.
     */
    public boolean notTriggerEventMove(String srcPath, String dstPath, boolean isFolder) {
        // Folder paths are formatted before parents are derived, so they match the form stored by
        // disableFileObserverByFolder.
        if (isFolder) {
            srcPath = SyncUtils.formatDir(srcPath);
            dstPath = SyncUtils.formatDir(dstPath);
        }
        String newParent = FilenameUtils.getFullPath(dstPath);
        String oldParent = FilenameUtils.getFullPath(srcPath);
        // When both parents are the same folder, only that one folder is paused and resumed.
        // Otherwise both are.
        boolean is_same_dir = newParent.equals(oldParent);

        String new_parent_parent = SyncUtils.getParentFolderDir(dstPath);
        String old_parent_parent = SyncUtils.getParentFolderDir(srcPath);
        boolean same_parent_parent = new_parent_parent.equals(old_parent_parent);

        DebugLog.log("notTriggerEventMove, path:" + dstPath);
        QCL_File srcFile = new QCL_File(mContext, srcPath);
        QCL_File dstFile = new QCL_File(mContext, dstPath);
        QsyncItem dstItem = QsyncItem.newQsyncItem(isFolder, dstPath, "");
        QsyncItem srcItem = QsyncItem.newQsyncItem(isFolder, srcPath, "");

        QsyncItem newParentItem = QsyncItem.newQsyncItem(true, newParent, "");
        QsyncItem oldParentItem = QsyncItem.newQsyncItem(true, oldParent, "");

        QsyncItem new_parent_parent_item = QsyncItem.newQsyncItem(true, new_parent_parent, "");
        QsyncItem old_parent_parent_item = QsyncItem.newQsyncItem(true, old_parent_parent, "");
        boolean result = true;

        try {

            // Pausing has to happen before the move so the move's own changes fall inside the
            // paused window.
            StopMonitorCurrentPath(dstItem);
            StopMonitorCurrentPath(srcItem);

            // A moved folder pauses its parent's parent and the folder trees themselves. A moved
            // file pauses only its direct parent folder.
            if (isFolder) {
                if (same_parent_parent) {
                    disableFileObserverByFolder(new_parent_parent_item.getDownloadDestPath());
                    StopMonitorCurrentPath(new_parent_parent_item);
                } else {
                    disableFileObserverByFolder(new_parent_parent_item.getDownloadDestPath());
                    disableFileObserverByFolder(old_parent_parent_item.getDownloadDestPath());
                    StopMonitorCurrentPath(new_parent_parent_item);
                    StopMonitorCurrentPath(old_parent_parent_item);
                }

                StopMonitorDirectory(srcPath, false);
                StopMonitorDirectory(dstPath, false);
                DebugLog.log("SyncFileManager, notTriggerEventMove folder, oldP:" + srcPath + ", newP:" + dstPath);
                QCL_FileUtils.moveDirectory(srcFile, dstFile);
            } else {
                if (is_same_dir) {

                    disableFileObserverByFolder(newParentItem.getDownloadDestPath());
                    StopMonitorCurrentPath(newParentItem);
                } else {

                    disableFileObserverByFolder(newParentItem.getDownloadDestPath());
                    disableFileObserverByFolder(oldParentItem.getDownloadDestPath());
                    StopMonitorCurrentPath(newParentItem);
                    StopMonitorCurrentPath(oldParentItem);
                }

                DebugLog.log("SyncFileManager, notTriggerEventMove file, oldP:" + srcPath + ", newP:" + dstPath);
                QCL_FileUtils.moveFile(srcFile, dstFile);
            }

        }
        catch (FileNotFoundException e) {
            result = false;
        }
        catch (FileExistsException e) {
            DebugLog.log(e);
            // newPath exists
            if (srcFile.length() == dstFile.length() && srcFile.lastModified() == dstFile.lastModified()) {
                // there is the same file
                notTriggerEventDelete(srcPath, isFolder);
                return true;
            } else {
                // Otherwise the differing destination is deleted first, and the move is tried
                // again only if that delete succeeds.
                if (notTriggerEventDelete(dstPath, isFolder)) {
                    notTriggerEventMove(srcPath, dstPath, isFolder);

                }
            }
        }
        catch (IOException e) {
            DebugLog.log(e);
            // wait for the source to disappear, removing it once it is empty
            for (int i = 100; i > 0; --i) {

                if (!srcFile.exists()) {
                    return true;
                }

                File[] items = srcFile.listFiles();

                DebugLog.log("SyncFileManager, *** src path:" + srcFile.getPath() + ", items:" + (items == null ? 0 : items.length) + ", count:" + i);
                // listFiles gives null for a non-directory or on a read error, so such a source is
                // deleted here just like an empty folder.
                if (items == null || srcFile.listFiles().length == 0) {
                    DebugLog.log("SyncFileManager, delete result: " + srcFile.delete());
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
            }
            return false;
        }
        finally {


            // This block also runs after the early returns in the catch blocks, so every path
            // monitored before the move is restarted, however the move ends.
            StartMonitorFile(dstItem, true);
            StartMonitorFile(srcItem, true);
            if (isFolder) {

                if (same_parent_parent) {
                    enableFileObserverByFolder(new_parent_parent_item.getDownloadDestPath());
                    StartMonitorFile(new_parent_parent_item, true);
                } else {
                    enableFileObserverByFolder(new_parent_parent_item.getDownloadDestPath());
                    enableFileObserverByFolder(old_parent_parent_item.getDownloadDestPath());
                    StartMonitorFile(new_parent_parent_item, true);
                    StartMonitorFile(old_parent_parent_item, true);
                }
                StartMonitorDirectory(dstPath, true);
            } else {
                if (is_same_dir) {

                    enableFileObserverByFolder(newParentItem.getDownloadDestPath());
                    StartMonitorFile(newParentItem, true);
                } else {

                    enableFileObserverByFolder(newParentItem.getDownloadDestPath());
                    enableFileObserverByFolder(oldParentItem.getDownloadDestPath());
                    StartMonitorFile(newParentItem, true);
                    StartMonitorFile(oldParentItem, true);
                }
            }
        }
        return result;
    }

    /**
     * Copies a file or folder. This pauses monitors only and does not add entries to
     * mDisableFileObserverSet. On IOException it returns false and passes the destination to
     * removeFormattedPathToSyncActionByNasSide.
     */
    public boolean notTriggerEventCopy(String srcPath, String dstPath, boolean isFolder) {
        if (isFolder) {
            srcPath = SyncUtils.formatDir(srcPath);
            dstPath = SyncUtils.formatDir(dstPath);
        }
        
        QCL_File srcFile = new QCL_File(mContext, srcPath);
        QCL_File dstFile = new QCL_File(mContext, dstPath);
        
        QsyncItem newItem = QsyncItem.newQsyncItem(isFolder, dstPath, "");
        QsyncItem oldItem = QsyncItem.newQsyncItem(isFolder, srcPath, "");
        // newFileItem and oldFileItem hold the direct parent folders. newParentItem and
        // oldParentItem hold the folders given by getParentFolderDir.
        QsyncItem newFileItem = QsyncItem.newQsyncItem(true, FilenameUtils.getFullPath(dstPath), "");
        QsyncItem oldFileItem = QsyncItem.newQsyncItem(true, FilenameUtils.getFullPath(srcPath), "");
        QsyncItem newParentItem = QsyncItem.newQsyncItem(true, SyncUtils.getParentFolderDir(dstPath), "");
        QsyncItem oldParentItem = QsyncItem.newQsyncItem(true, SyncUtils.getParentFolderDir(srcPath), "");
        boolean result = true;


        try {
            StopMonitorCurrentPath(newItem);
            StopMonitorCurrentPath(oldItem);

            if (isFolder) {
                StopMonitorCurrentPath(newParentItem);
                StopMonitorCurrentPath(oldParentItem);

                StopMonitorDirectory(srcPath, false);
                StopMonitorDirectory(dstPath, false);

                //Copy Directory
                QCL_FileUtils.copyDirectory(srcFile, dstFile);
             
            } else  {
                StopMonitorCurrentPath(newFileItem);
                StopMonitorCurrentPath(oldFileItem);
                
                //Copy File
                QCL_FileUtils.copyFile(srcFile, dstFile);
                
            }

        } catch (IOException e) {
            e.printStackTrace();
            result = false;

            removeFormattedPathToSyncActionByNasSide(isFolder, dstPath);
        } finally {
            StartMonitorFile(newItem, true);
            StartMonitorFile(oldItem, true);
            
            if (isFolder) {
                StartMonitorFile(newParentItem, true);
                StartMonitorFile(oldParentItem, true);

                // Both folder trees are restarted here, unlike in a move, where only the
                // destination tree is.
                StartMonitorDirectory(srcPath, true);
                StartMonitorDirectory(dstPath, true);
            } else {
                StartMonitorFile(newFileItem, true);
                StartMonitorFile(oldFileItem, true);
            }
        }
        return result;

    }
    
    /**
     * Copies content from a Uri into dstPath. It returns false for a null context, a destroyed
     * Activity, or a dstPath that is an existing directory.
     */
    public boolean notTriggerEventCopyFromUri(Context context,Uri srcUri, String dstPath){
        if (null == context ) {
            return false;
        }
        try {
	        if (null != srcUri && context instanceof Activity) {
	       		Activity activity = (Activity) context;
	       		if (activity == null || activity.isDestroyed()) {
	       			DebugLog.log(  "Context/Activity was destroyed, can not parsing uri to inputStream.." );
	       	        return false;
	       		}
	        }	
        }
        catch (Exception e) {
        	e.printStackTrace();
		}
       
        QCL_File dstFile = null;
        OutputStream dstFileOS = null;
        InputStream srcFileIs  = null;
        
        boolean isFolder = false;
        QsyncItem newFileItem = QsyncItem.newQsyncItem(isFolder, dstPath, "");
        QsyncItem newParentItem = QsyncItem.newQsyncItem(true, FilenameUtils.getFullPath(dstPath), "");
        boolean result = true;

        try {
            StopMonitorCurrentPath(newFileItem);
            StopMonitorCurrentPath(newParentItem);
       
            try {
        		dstFile  = new QCL_File(context, dstPath);
	            // Returning here still runs the outer finally, so both paused monitors are
	            // restarted.
	            if (dstFile.isDirectory()) return false;
            
            	//get OutputStream
	            dstFileOS = dstFile.getOutputStream(false);

                try {
                    //get InputStream
                    srcFileIs = context.getContentResolver().openInputStream(srcUri);
                    // Copies in 8192-byte chunks until read returns -1. A read of 0 bytes writes
                    // nothing.
                    byte[] buf = new byte[8192];
                    int len = 0;
                    while ((len = srcFileIs.read(buf)) >= 0) {
                    	dstFileOS.write(buf, 0, len);
                    }
                } finally {

                    // Both streams are closed even if the copy throws. The output is flushed
                    // before it is closed.
                    if (srcFileIs != null)  srcFileIs.close();

                    if (dstFileOS != null) {
                        dstFileOS.flush();
                        dstFileOS.close();
                    }
                }
                
            }catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            StartMonitorFile(newFileItem, true);
            StartMonitorFile(newParentItem, true);
        }
        return result;
    }    

    /**
     * Creates a directory, including any missing parents, whatever isFolder says. An existing path
     * is left alone and counts as success.
     */
    public boolean notTriggerEventCreate(String path, boolean isFolder) {
        QCL_File file = new QCL_File(mContext, path);
        boolean result = true;
        if (!file.exists()) {

            QsyncItem newParentItem = QsyncItem.newQsyncItem(true, SyncUtils.getParentFolderDir(path), "");
            try {
                disableFileObserverByFolder(newParentItem.getDownloadDestPath());
                StopMonitorCurrentPath(newParentItem);
                QCL_FileUtils.forceMkdir(file);

                DebugLog.log("200724 - not trigger mkdir:"+file.getPath());
            } catch (Exception e) {
                DebugLog.log(e);
                // Returning from here still runs the finally, which resumes monitoring of the
                // parent folder.
                return false;
            } finally {
                enableFileObserverByFolder(newParentItem.getDownloadDestPath());
                StartMonitorFile(newParentItem, true);
            }

            try {
                // The new folder is monitored only once it really exists.
                if (file.exists()){
                    StartMonitorFile(QsyncItem.newQsyncItem(true,path,""), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Sets the modification time of a file or folder. A missing path counts as success. Only an
     * exception while pausing or setting gives false.
     */
    public boolean notTriggerEventSetLastModifiedTime(String path, long lastModifiedTime) {
        QCL_File file = new QCL_File(mContext, path);
        boolean result = false;
        if (file.exists()) {
            boolean isFolder = file.isDirectory();

            QsyncItem newFileItem = QsyncItem.newQsyncItem(isFolder, path, "");
            QsyncItem newFileFolder = QsyncItem.newQsyncItem(true, FilenameUtils.getFullPath(path), "");
            QsyncItem newFolderFolder = QsyncItem.newQsyncItem(true, SyncUtils.getParentFolderDir(path), "");
            try {
                StopMonitorCurrentPath(newFileItem);
                // A folder pauses its parent's parent and its own tree. A file pauses only its
                // direct parent folder.
                if (isFolder) {
                    disableFileObserverByFolder(newFolderFolder.getDownloadDestPath());
                    StopMonitorCurrentPath(newFolderFolder);
                    StopMonitorDirectory(path, false);
                } else {
                    disableFileObserverByFolder(newFileFolder.getDownloadDestPath());
                    StopMonitorCurrentPath(newFileFolder);
                }
                file.setLastModified(lastModifiedTime);

                DebugLog.log("200724 - not trigger SetLastModifiedTime:"+path);
                result = true;
            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                StartMonitorFile(newFileItem, true);
                if (isFolder) {
                    enableFileObserverByFolder(newFolderFolder.getDownloadDestPath());
                    StartMonitorFile(newFolderFolder, true);
                    StartMonitorDirectory(path, true);
                } else {
                    enableFileObserverByFolder(newFileFolder.getDownloadDestPath());
                    StartMonitorFile(newFileFolder, true);
                }
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Deletes a file or folder. A missing path, or a FileNotFoundException during the delete,
     * counts as success. Any other IOException gives false.
     */
    public boolean notTriggerEventDelete(String path, boolean isFolder) {
        boolean result = true;
        QCL_File file = new QCL_File(mContext, path);
        if (file.exists()) {
            QsyncItem newFileItem = QsyncItem.newQsyncItem(isFolder, path, "");
            QsyncItem newFileFolder = QsyncItem.newQsyncItem(true, FilenameUtils.getFullPath(path), "");
            QsyncItem newFolderFolder = QsyncItem.newQsyncItem(true, SyncUtils.getParentFolderDir(path), "");
            try {
                StopMonitorCurrentPath(newFileItem);
                if (isFolder) {
                    disableFileObserverByFolder(newFolderFolder.getDownloadDestPath());
                    StopMonitorCurrentPath(newFolderFolder);
                    StopMonitorDirectory(path,false);
                } else {
                    disableFileObserverByFolder(newFileFolder.getDownloadDestPath());
                    StopMonitorCurrentPath(newFileFolder);
                }
                QCL_FileUtils.forceDelete(file);
            } catch (FileNotFoundException e) {
                DebugLog.log(e);
            } catch (IOException e) {
                DebugLog.log(e);
                result = false;
            } finally {

                StartMonitorFile(newFileItem, true);
                if (isFolder) {
                    enableFileObserverByFolder(newFolderFolder.getDownloadDestPath());
                    StartMonitorFile(newFolderFolder, true);
                    StartMonitorDirectory(path,true);
                } else {
                    enableFileObserverByFolder(newFileFolder.getDownloadDestPath());
                    StartMonitorFile(newFileFolder, true);
                }
            }
        }
        return result;
    }
    
    
    /**
     * Stores the folder in formatDir form, so the same folder given with different formatting
     * becomes a single entry in the set.
     */
    private void disableFileObserverByFolder(String folderPath) {
        
        String with_seperator = SyncUtils.formatDir(folderPath);
        mDisableFileObserverSet.add(with_seperator);
    }

    private void enableFileObserverByFolder(String path)
    {
        String formattedPath = SyncUtils.formatDir(path);

        mDisableFileObserverSet.remove(formattedPath);
    }

    /**
     * Prefix match on the formatted path, so any path below a disabled folder also counts as
     * disabled.
     */
    private boolean isDisableFileObserverByFolder(String path)
    {
        String formattedPath = SyncUtils.formatDir(path);
        for(String disableDir:mDisableFileObserverSet)
        {
            if(formattedPath.startsWith(disableDir)){
                return true;
            }
        }

        return false;
    }

    /**
     * A path that existed before the download is marked MKDIR_AT_LOCAL, otherwise DOWNLOAD. The
     * result is always true.
     */
    public boolean notTriggerEventDownload(String path, boolean isExistBeforeDownload, boolean isDir)
    {
        if(isExistBeforeDownload) {
            setFormattedPathToSyncActionByNasSide(isDir, path, TransferStatusDefineValue.ActionTodo.MKDIR_AT_LOCAL);
        }else{
            setFormattedPathToSyncActionByNasSide(isDir, path, TransferStatusDefineValue.ActionTodo.DOWNLOAD);
        }

        return true;
    }

    /**
     * Clears the NAS-side mark only while it still equals checkAction, so a different action
     * recorded later for the same path is kept.
     */
    public void removeCheckTriggerEvent(String path, TransferStatusDefineValue.ActionTodo checkAction, boolean isDir)
    {
        TransferStatusDefineValue.ActionTodo action = getFormattedPathToSyncActionByNasSide(isDir, path);
        if(action == checkAction){
            removeFormattedPathToSyncActionByNasSide(isDir, path);
        }
    }

    /**
     * Auto sync needs a set interval (-1 means off), an available network and no 3G connection.
     */
    public boolean isEnableAutoSync()
    {
        if(mAutoSyncUpdateInterval == -1)
            return false;
        boolean isWiFi = QCL_NetworkCheck.networkIsAvailable(mContext);
        boolean is3G = QCL_NetworkCheck.is3GConnected();

        if(isWiFi && is3G==false)
            return true;
        return false;
    }
    @Deprecated
    public boolean isEnableFolderSync()
    {
        return true;
    }

    /**
     * Removes every record tied to the server from all eight stores.
     */
    public final void deleteFromBDWhenDeleteServer(String serverUniqueID){
        QsyncLogDatabaseManager.getInstance().deleteByServerUniqueId(serverUniqueID);
        QsyncLogPauseDatabaseManager.getInstance().deleteByServerUniqueId(serverUniqueID);
        OfflineFileInfoDatabaseManager.getInstance().deleteByServerUniqueId(serverUniqueID);
        SyncedViewDatabaseManager.getInstance().deleteByServerUniqueId(serverUniqueID);
        QsyncTransferDatabaseManager.getInstance().deleteByServerUniqueId(serverUniqueID);
        FileUpdateCenterDatabaseManager.getInstance().deleteByServerUniqueId(serverUniqueID);
        SmartDeleteManager.getInstance().deleteSmartDeleteByServerUniqueId(serverUniqueID);
        BlackListDatabaseManager.getInstance().deleteByServerUniqueId(serverUniqueID);
    }

    /**
     * Limited to the listed folders. Blacklist entries are removed one path at a time, so an empty
     * list leaves the blacklist untouched.
     */
    public final void deleteFromBDWhenDeleteServer(String serverUniqueId, ArrayList<String> folderToBeCleanList){
        QsyncLogDatabaseManager.getInstance().deleteFolderSync(serverUniqueId, folderToBeCleanList);
        QsyncLogPauseDatabaseManager.getInstance().deleteFolderSync(serverUniqueId, folderToBeCleanList);
        QsyncTransferDatabaseManager.getInstance().deleteFolderSync(serverUniqueId, folderToBeCleanList);
        OfflineFileInfoDatabaseManager.getInstance().deleteFolderSync(serverUniqueId, folderToBeCleanList);
        SyncedViewDatabaseManager.getInstance().deleteFolderSync(serverUniqueId, folderToBeCleanList);

        SmartDeleteManager.getInstance().deleteSmartDelete("deleteFromBDWhenDeleteServer", serverUniqueId, folderToBeCleanList);
        BlackListDatabaseManager blackListDatabaseManager = BlackListDatabaseManager.getInstance();
        for(String remotePath:folderToBeCleanList){
            blackListDatabaseManager.deleteBlackList(mContext, serverUniqueId, remotePath, true);
        }

    }

    /**
     * Nulling the pool after shutdownNow lets the next submit build a fresh one.
     */
    public void OfflineThreadPoolShutdown()
    {
        if(mOfflineThreadPool != null) {
            mOfflineThreadPool.shutdownNow();
            mOfflineThreadPool = null;
        }
    }

    /**
     * The pool is created on first use and again after a shutdown. A job whose pId is already in
     * the pool is only logged, not queued twice.
     */
    public void OfflineThreadPoolSubmitTaskJob(long pId, int groupId, QCL_ThreadPool.JobCallable job)
    {
        if(mOfflineThreadPool==null || mOfflineThreadPool.isShutdown()){
            mOfflineThreadPool = new QCL_ThreadPool("OfflineRefresh", true);

        }
        if(mOfflineThreadPool.hasThreadById(pId)==false) {
            mOfflineThreadPool.SubmitJob(pId, groupId, job);
        }else{
            DebugLog.log("Offline submit task already in thread pool, pId:"+pId);
        }
    }

    /**
     * Does nothing until a job has created the pool.
     */
    public void OfflineThreadPoolSetPriorityFirstByGroup(int groupId)
    {
        if(mOfflineThreadPool==null)
            return;

        mOfflineThreadPool.setPriorityFirstByGroupId(groupId);
    }

    public IOnListItemListener getOnNasFileListItemListener()
    {
        return mIOnListItemListener;
    }

    // Registers the listener under the given key; a null listener removes the key.
    public void setOnNasFileListItemListener(String key, IOnListItemListener iOnListItemListener)
    {
        if(iOnListItemListener==null)
        {
            mIOnListItemListenerSet.remove(key);
            return;
        }
        this.mIOnListItemListenerSet.put(key, iOnListItemListener);
    }

    public final INotifyToFragCallback getNotifyToFragCallback() {
        return mNotifyToFragCallback;
    }

    public final void setNotifyToFragCallback(INotifyToFragCallback notifyToFragCallback) {
        this.mNotifyToFragCallback = notifyToFragCallback;
    }

    /**
     * True only when folder sync is enabled in preferences, the configured server id equals
     * serverUniqueId, and the pair manager reports remotePath as a folder sync remote folder. A
     * missing server id defaults to "" and a null remotePath gives false.
     */
    public boolean shouldHandleLocalEventToRemoteFolderSyncDirectory(String serverUniqueId, String remotePath)
    {
        if(remotePath==null)
            return false;

        boolean isRemoteFolderSyncFolder = false;

        SharedPreferences pref = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);

        boolean folder_sync_is_enabled = pref.getBoolean("folder_sync_is_enabled", false);

        String folderSyncRemote = pref.getString("folder_sync_server_uniqueid", "");
        if( folder_sync_is_enabled && folderSyncRemote.equals(serverUniqueId))
        {
            isRemoteFolderSyncFolder = FolderSyncPairManager.getInstance(mContext).isFolderSyncRemoteFolder(serverUniqueId, remotePath);
        }

        return isRemoteFolderSyncFolder;
    }

    /**
     * Returns null when any argument or the item's target path is null, or when the target is
     * outside folder sync and typeCode is not TYPE_UPLOAD. Otherwise it queues one transfer and
     * returns its type.
     */
    public TransferStatusDefineValue.TypeCode uploadFileToRemoteFolderSyncDirectory(String typeDir, TransferManager transferManager , QCL_Server server, String localDirPath, QsyncItem qsyncItem, TransferStatusDefineValue.TypeCode typeCode, TransferStatusDefineValue.ActionTodo actionTodo)
    {
        if(typeDir== null || transferManager==null ||  server==null || localDirPath==null || qsyncItem==null || actionTodo==null)
            return null;

        TransferTaskParam.SyncType nSyncType = TransferTaskParam.SyncType.NOT_SYNC;

        String remoteTargetDir =  qsyncItem.getTargetPath();
        if(remoteTargetDir==null)
            return null;

        boolean isRemoteFolderSyncFolder = shouldHandleLocalEventToRemoteFolderSyncDirectory( server.getUniqueID(), remoteTargetDir);

        if(!isRemoteFolderSyncFolder ) {
            if(typeCode != TransferStatusDefineValue.TypeCode.TYPE_UPLOAD){
                return null;
            }
        }


        TransferStatusDefineValue.ActionTodo copyOrMoveActionTodo = TransferStatusDefineValue.ActionTodo.NONE;
        // Inside a folder sync folder the item is queued as TYPE_SYNC_UPLOAD whatever typeCode
        // was, except for MKDIR_AT_LOCAL and DELETE_AT_LOCAL, which clear this flag and keep
        // TYPE_SYNC_DOWNLOAD.
        boolean tempChangeType = false;

        qsyncItem.setTransferStatus(1);
        if(isRemoteFolderSyncFolder)
        {
            nSyncType = TransferTaskParam.SyncType.FOLDER_SYNC;
            tempChangeType = true;
            switch(actionTodo)
            {
                case MKDIR_AT_LOCAL:
                case DELETE_AT_LOCAL:
                    typeCode = TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD;
                    tempChangeType = false;
                    qsyncItem.setTransferStatus(4);
                    qsyncItem.setDownloadDestPath(FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(qsyncItem.getServerUniqueId(), remoteTargetDir));
                    qsyncItem.setPath(localDirPath);        // it is uploading source path
                    break;

                case MOVE:
                    typeCode = TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD;
                    copyOrMoveActionTodo = TransferStatusDefineValue.ActionTodo.MOVE_AT_LOCAL;
                    qsyncItem.setDownloadDestPath(FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(qsyncItem.getServerUniqueId(),remoteTargetDir));
                    qsyncItem.setPath(localDirPath);        // it is uploading source path
                    break;

                case UPLOAD:
                    typeCode = TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD;
                    copyOrMoveActionTodo = TransferStatusDefineValue.ActionTodo.COPY_AT_LOCAL;
                    qsyncItem.setDownloadDestPath(FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(qsyncItem.getServerUniqueId(), remoteTargetDir));
                    qsyncItem.setPath(localDirPath);        // it is uploading source path
                    break;
            }
        }

        qsyncItem.setActionTodo(String.valueOf(actionTodo));

        TransferTaskParam param = new TransferTaskParam(typeDir,
                actionTodo,
                server,
                qsyncItem,
                qsyncItem.getTargetPath(),
                nSyncType,
                qsyncItem.getQsyncLogId(),
                null);

        // Only MOVE and UPLOAD inside a folder sync folder set a copy or move action, so other
        // items carry no such marker.
        if(copyOrMoveActionTodo != TransferStatusDefineValue.ActionTodo.NONE)
        {
            param.setCopyMoveToFolderSyncFolder(copyOrMoveActionTodo);
        }
        // Queuing and the return value use the same expression, so the caller learns the type the
        // item was actually queued under.
        transferManager.addTransferItem(tempChangeType? TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD:typeCode, param);
        return tempChangeType? TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD:typeCode;
    }

    /**
     * Returns the new local folder path, or "" when server is null, no offline record matches, or
     * an exception occurs before the rename finishes.
     */
    public String renameOfflineFolder(String locPath, String oldFileName,String newFileName,QCL_Server server){
        String destPath = "";
        if(server == null) {
            DebugLog.log("server is null");
            return "";
        }

        String oldFolderName = oldFileName;
        String newFolderName = newFileName;
        oldFolderName = SyncUtils.formatDir(locPath+oldFolderName);
        newFolderName = SyncUtils.formatDir(locPath+newFolderName);

        Cursor cursor = null;
        OfflineFileInfoDatabaseManager offlineFileInfoDatabaseManager = OfflineFileInfoDatabaseManager.getInstance();
        Hashtable<String,String> srcDestPathMap = new Hashtable<>();
        cursor = offlineFileInfoDatabaseManager.query(server.getNASUid(),
                server.getNasUserId(), oldFolderName, "");
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    SyncProcessHelper.getInstance(mContext);
                    QsyncItem qsyncItem = SyncProcessHelper.parseOfflineFileInfo(cursor);

                    if (qsyncItem != null && qsyncItem.getTargetPath() != null) {
                        String oldFileDestPath = CommonResourceQsync.getDownloadDestFolderPath(mContext, qsyncItem.getTargetPath(),server.getUniqueID(), true);
                        // Replaces the last path segment before the trailing slash with the new
                        // name, e.g. "/sd/Offline/docs/old/" becomes "/sd/Offline/docs/new/".
                        // Matcher.quoteReplacement makes "$" or "\" in the new name literal. A
                        // path without a trailing slash matches nothing and stays unchanged.
                        String newFileDestPath = oldFileDestPath.replaceFirst("([^\\/])+\\/$", Matcher.quoteReplacement(newFileName+"/"));
                        QCL_File file = new QCL_File(mContext,oldFileDestPath);
                        // Only a folder present on disk is passed to notTriggerEventMove, while
                        // both database renames below run either way.
                        if (file.exists()){
                            getInstance(mContext).notTriggerEventMove(oldFileDestPath, newFileDestPath, true);
                        }

                        srcDestPathMap.put(oldFileDestPath,newFileDestPath);

                        // offline view
                        offlineFileInfoDatabaseManager.renameDirectory(server.getUniqueID(),
                                oldFolderName,
                                newFolderName,
                                oldFileDestPath,
                                newFileDestPath,
                                OfflineFileInfoDatabaseManager.SyncType.OFFLINE_BROWSE);

                        // just update at OFFLINE_BROWSE
                        SyncedViewDatabaseManager.getInstance().renameDirectory(server.getUniqueID(),
                                oldFolderName,
                                newFolderName,
                                oldFileDestPath,
                                newFileDestPath,
                                OfflineFileInfoDatabaseManager.SyncType.OFFLINE_BROWSE);
                        destPath = newFileDestPath;
                    }
                }
            }
        } catch (Exception ex) {
            DebugLog.log(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }


        // Monitoring of both the old and the new path is stopped after the database update and
        // after the cursor is closed. Failures are only logged.
        try {
            if (srcDestPathMap.size() > 0) {
                for (String oldFileDest : srcDestPathMap.keySet()) {
                    String newFileDest = srcDestPathMap.get(oldFileDest);
                    StopMonitorDirectory(oldFileDest,true);
                    StopMonitorDirectory(newFileDest,true);
                }
            }
        } catch (Exception ex) {
            DebugLog.log(ex);
        }

        return destPath;
    }
    /**
     * Returns "" when server is null or the query yields no cursor. destPath is set only when the
     * old file exists on disk.
     */
    public String renameOfflineFile(String locPath, String oldFileName,String newFileName,QCL_Server server){
        String destPath = "";
        if(server == null) {
            DebugLog.log("server is null");
            return "";
        }
        String oldParent = locPath;
        String newParent = locPath;
        Hashtable<String,String> srcDestPathMap = new Hashtable<>();
        Cursor cursor = null;
        OfflineFileInfoDatabaseManager offlineFileInfoDatabaseManager = OfflineFileInfoDatabaseManager.getInstance();
            cursor = offlineFileInfoDatabaseManager.query(server.getNASUid(),
                    server.getNasUserId(), locPath, oldFileName);

            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            SyncProcessHelper.getInstance(mContext);
                            QsyncItem qsyncItem = SyncProcessHelper.parseOfflineFileInfo(cursor);

                            if (qsyncItem != null) {
                                String path = CommonResourceQsync.getOfflineFileDestFolder(mContext,server);
                                // An empty or null offline folder leaves path empty, so both
                                // destination paths reduce to bare file names. Otherwise, for a
                                // folder "/sd/Offline/" and a target "/docs", path becomes
                                // "/sd/Offline/docs/".
                                if(path!=null && !path.equals("")){
                                    String item = qsyncItem.getTargetPath();
                                    if (item.startsWith("/"))
                                        item = item.substring(1);
                                    path += item;

                                    if (!path.endsWith("/")) {
                                        path += "/";
                                    }
                                }
                                String oldFileDestPath = path + qsyncItem.getName();
                                String newFileDestPath = path + newFileName;

                                QCL_File file = new QCL_File(mContext, oldFileDestPath);
                                if (file.exists()) {
                                    QCL_File newFileDest = new QCL_File(mContext, newFileDestPath);

                                    getInstance(mContext).notTriggerEventMove(oldFileDestPath, newFileDestPath, false);
                                    destPath = newFileDest.getPath();
                                    srcDestPathMap.put(oldFileDestPath, newFileDestPath);
                                }
                            }
                        }
                        // The database rename runs whenever a row matched, even when no file was
                        // found on disk.
                        try {
                            // offline view
                            ContentValues values = new ContentValues();
                            values.put("file_name", newFileName);
                            offlineFileInfoDatabaseManager.update(values,server.getNASUid(), server.getNasUserId(),locPath,oldFileName,false);

                            // just update at OFFLINE_BROWSE
                            SyncedViewDatabaseManager.getInstance().update(values,server.getNASUid(), server.getNasUserId(),locPath,oldFileName,false);
                        } catch (Exception ex) {
                            DebugLog.log(ex);
                        }
                    }
                }catch (Exception e){
                    DebugLog.log(e);
                }finally {
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                }
            } else {
                return "";
            }


        try {
            if (srcDestPathMap.size() > 0) {

                for (String oldFileDest : srcDestPathMap.keySet()) {
                    String newFileDest = srcDestPathMap.get(oldFileDest);
                    QsyncItem oldQsyncItem = QsyncItem.newQsyncItem(false, oldFileDest, SyncUtils.formatPath(false, oldParent, oldFileName));
                    oldQsyncItem.setServerUniqueId(server.getUniqueID());
                    QsyncItem newQsyncItem = QsyncItem.newQsyncItem(false, newFileDest, SyncUtils.formatPath(false, newParent, newFileName));
                    newQsyncItem.setServerUniqueId(server.getUniqueID());

                    // The new item keeps the same remote parent as the old one, so only the name
                    // changes in monitoring.
                    StopMonitorFile(oldQsyncItem, true);
                    StartMonitorFile(newQsyncItem, true);
                }
            }
        } catch (Exception ex) {
            DebugLog.log(ex);
        }

        return destPath;
    }

    /**
     * Directory keys are normalized with SyncUtils.formatDir, while file keys are stored as given.
     * The set, get and remove calls for one path must therefore pass the same isDir, or they
     * address different keys.
     */
    private synchronized void setFormattedPathToSyncActionByNasSide(boolean isDir, String path, TransferStatusDefineValue.ActionTodo actionTodo)
    {
        String key = isDir? SyncUtils.formatDir(path):path;
        mSyncActionByNasSide.put(key, actionTodo);
    }

    private synchronized TransferStatusDefineValue.ActionTodo removeFormattedPathToSyncActionByNasSide(boolean isDir, String path)
    {
        String key = isDir? SyncUtils.formatDir(path):path;
        return mSyncActionByNasSide.remove(key);
    }
    private synchronized TransferStatusDefineValue.ActionTodo getFormattedPathToSyncActionByNasSide(boolean isDir, String path)
    {
        String key = isDir? SyncUtils.formatDir(path):path;
        return mSyncActionByNasSide.get(key);
    }
    public void setSetStartFolderSync(OnSetFolderSync onSetFolderSync){
        mISetStartFolderSync = onSetFolderSync;
    }
    /**
     * False for the profile-mismatch statuses and for status 4, true for every other status.
     */
    static boolean isRedownloadLoggedAfterDeleteFailure(int statusCode) {
        if (isProfileMismatchStatus(statusCode)) {
            return false;
        }
        return statusCode != 4;
    }

    private static boolean isProfileMismatchStatus(int statusCode) {
        return statusCode == -42
                || statusCode == -41
                || statusCode == -43
                || statusCode == -40;
    }

    /**
     * Status 4 passes through unchanged, and every other status maps to 1.
     */
    static int remoteMkdirResult(int statusCode) {
        return statusCode == 4 ? 4 : 1;
    }

    @Deprecated
    public final void WaitForDeleteFolderSyncFolder(QCL_Session session, final Handler nResWeakHandler, final int restoreLastMode) {

    }

    /**
     * Worker that sets offline for a batch when isOfflineFileExist is false and cancels it when
     * true. Call setParam or setParamForFolder before start, because run reads the fields they
     * fill.
     */
    private class DoMultiOfflineThread extends Thread {
        private QCL_Server SelServer;
        private boolean isOfflineFileExist;
        private ArrayList<QsyncItem> items;
        private IThreadComplete completeCallback;
        private boolean cancel = false;
        private boolean isFolder = false;
        private ArrayList<String> mRemotePathList = null;
        private int mItemsWhichSubfolderIsEmpty = 0;

        public void setParam(boolean isOfflineFileExist, QCL_Server SelServer, ArrayList<QsyncItem> items, IThreadComplete completeCallback) {
            this.isOfflineFileExist = isOfflineFileExist;
            this.SelServer = SelServer;

            // The items are copied, so later changes to the caller's list do not alter what this
            // thread iterates.
            ArrayList<QsyncItem> tempItems = new ArrayList<>();
            tempItems.addAll(items);
            this.items = tempItems;

            this.completeCallback = completeCallback;
            this.cancel = false;
            this.isFolder = false;
        }

        public void setParamForFolder(boolean isOfflineFileExist, ArrayList<String> remotePathList, QCL_Server SelServer, IThreadComplete completeCallback) {
            this.isOfflineFileExist = isOfflineFileExist;
            this.SelServer = SelServer;

            this.completeCallback = completeCallback;
            this.cancel = false;
            isFolder = true;
            // The list is kept by reference and cleared in prepareFolderListItem's finally block,
            // so the caller's list is empty once the thread has run.
            mRemotePathList = remotePathList;
        }

        public boolean isOfflineFileExist() {
            return this.isOfflineFileExist;
        }

        /**
         * Expands the selected paths into the items to process. Folders are scanned recursively,
         * and the local database is used when the scan returns -1. Files are added as they are.
         */
        private ArrayList<QsyncItem> prepareFolderListItem(QCL_Server server, ArrayList<String> remotePathList) {
            ArrayList<String> itemList = new ArrayList<>();
            ArrayList<QsyncItem> result = new ArrayList<>();

            // UI init
            ViewModelStoreOwner dialogVMSO = QBU_DialogMgr.getInstance().getViewModelStoreOwner();
            QBU_ProgressViewModel dialogPVM = new ViewModelProvider(dialogVMSO).get(QBU_ProgressViewModel.class);
            try {
                // The progress dialog is opened only when none is already showing, and the one
                // already showing is reused.
                if (!QBU_DialogMgr.getInstance().isDialogShowing(QBU_DialogDef.ProgressNotificationDataDialog.class)) {
                    QBU_DialogManagerV2.showProgressNotificationDialog(mContext, 1011,
                            mContext.getString(R.string.start_prepare_sync), mContext.getString(R.string.scanning_folder),
                            "", 1, true, true, true,
                            5664788, mContext.getString(R.string.synchronization),
                            90104, R.mipmap.ic_launcher, R.string.hide,
                            null, 0, null, 0, null, null);
                }
                // Without network the session stays null and is still passed to the recursive
                // scan.
                QCL_Session session;
                if (QCL_NetworkCheck.networkIsAvailable(mContext)) {
                    QBW_CommandResultController commandResultController = new QBW_CommandResultController();
                    session = SessionManager.getSingletonObject().acquireSession(SelServer, commandResultController);
                } else {
                    session = null;
                }

                // Every selected path is marked and pushed to the list listener before the slow
                // scan starts. This method is only reached in folder mode, so the status is always
                // set here.
                for (String path : remotePathList) {
                    QsyncItem item = SyncUtils.convertToNASQsyncItem(mContext, path, server);
                    if (isFolder) {
                        item.setTransferStatus(2);
                    }
                    mIOnListItemListener.onListSubThumbnailChanged(item);
                }

                // 根據目前是set或是cancel, 會進入不同的process, 因此, 這裡先做一次區隔
                if (isOfflineFileExist) {
                    mIsDoingCancelOfflineFiles = true;
                } else {
                    mIsDoingSetOfflineFiles = true;
                }

                for (String path : remotePathList) {
                    if (SyncUtils.isDirectoryByPath(path)) {
                        String dirPath = SyncUtils.formatDirNoEndSeparator(path);
                        long itemNum = getNASFolderItemRecursive(itemList, session, dirPath, dirPath);// 掃描資料夾底下所有item
                        if (itemNum == -1) {// 若回報-1, 表示在遠端的所有item不存在, 則改成抓本機的
                            Cursor cursor = null;
                            try {
                                cursor = OfflineFileInfoDatabaseManager.getInstance().queryByStartWithFolder(SelServer.getUniqueID(), SelServer.getNASUid(), SelServer.getNasUserId(), path);
                                if (cursor != null && cursor.moveToFirst()) {
                                    int fpIndex = cursor.getColumnIndexOrThrow("from_path");
                                    int fnIndex = cursor.getColumnIndexOrThrow("file_name");
                                    do {
                                        // from_path and file_name are joined with no separator, so
                                        // from_path must already end with one.
                                        itemList.add(cursor.getString(fpIndex) + cursor.getString(fnIndex));
                                    } while (cursor.moveToNext());
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }

                        // 如果資料夾是空的, 無法在QsyncItem item = SyncUtils.convertToQCLQsyncItem(mContext, path, server);中抓到該資料夾, 這裡直接存一筆進去
                        QsyncItem item = SyncUtils.convertToQCLQsyncItem(mContext, path, server);
                        if (isOfflineFileExist || itemNum != 0) { //在cancel選項時, 只回傳有進行過setoffline的資料夾到result
                            result.add(item);// 存入目前選到的folder
                        }

                        // In set mode an empty folder is left out of result and its status is
                        // reset to 0. It is counted in mItemsWhichSubfolderIsEmpty, which is
                        // passed to completeCallback, and continue skips the item loop for it.
                        if (!isOfflineFileExist) {
                            if (itemNum == 0) {
                                QsyncItem item1 = SyncUtils.convertToNASQsyncItem(mContext, path, server);
                                item1.setTransferStatus(0);
                                mIOnListItemListener.onListSubThumbnailChanged(item1);
                                mItemsWhichSubfolderIsEmpty++;
                                continue;
                            } else {

                                item.setTransferStatus(2);

                                SyncProcessHelper.getInstance(mContext).insertQsyncItemIntoDb(mContext, SelServer, item, TransferTaskParam.SyncType.OFFLINE_BROWSE, TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD);
                                SyncProcessHelper.getInstance(mContext).insertQsyncItemToSyncedView(mContext, SelServer, item, TransferTaskParam.SyncType.OFFLINE_BROWSE);
                            }
                        }

                        for (String str : itemList) {
                            QsyncItem item1 = SyncUtils.convertToQCLQsyncItem(mContext, str, server);
                            result.add(item1);

                            if (CommonResourceQsync.isFolderType(item1.getType())) {
                                item.setTransferStatus(2);
                                SyncProcessHelper.getInstance(mContext).insertQsyncItemIntoDb(mContext, SelServer, item1, TransferTaskParam.SyncType.OFFLINE_BROWSE, TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD);
                                SyncProcessHelper.getInstance(mContext).insertQsyncItemToSyncedView(mContext, SelServer, item1, TransferTaskParam.SyncType.OFFLINE_BROWSE);
                            }
                            // When there is no display path, the target path plus the name is
                            // shown.
                            String itemFullPath = SyncUtils.isStringNotEmpty(item1.getDisplayPath()) ? item1.getDisplayPath() : (item1.getTargetPath() + item1.getName());
                            dialogPVM.setDialogMessage(mContext.getString(R.string.str_extract_full_path) + ":\n" + itemFullPath);
                        }
                    } else {
                        QsyncItem item = SyncUtils.convertToQCLQsyncItem(mContext, path, server);
                        result.add(item);
                        String itemFullPath = SyncUtils.isStringNotEmpty(item.getDisplayPath()) ? item.getDisplayPath() : (item.getTargetPath() + item.getName());
                        dialogPVM.setDialogMessage(mContext.getString(R.string.str_extract_full_path) + ":\n" + itemFullPath);
                    }
                }
            } finally {
                itemList.clear();
                dialogPVM.setDialogTerminated();
                if (remotePathList != null) {
                    remotePathList.clear();
                }
                // errors are swallowed: whatever was collected so far is returned
                return result;
            }
        }

        @Override
        public void run() {
            super.run();

            // The running counts are read before everything is stopped. Only the types that were
            // running then get restarted in the finally block.
            long runningDOWNLOAD = 0;
            long runningUPLOAD = 0;
            TransferManager transferMgr = TransferManager.getInstance();

            // UI init
            ViewModelStoreOwner dialogVMSO = QBU_DialogMgr.getInstance().getViewModelStoreOwner();
            QBU_ProgressViewModel dialogPVM = new ViewModelProvider(dialogVMSO).get(QBU_ProgressViewModel.class);

            try {
                if (isFolder) {
                    items = prepareFolderListItem(SelServer, mRemotePathList);
                }

                // The count is taken after folder expansion, so it covers the scanned contents and
                // not only the selected paths.
                int itemCount = items.size();
                if (!isOfflineFileExist) {// 當模式是set offline而不是cancel offline時

                    if (mItemsWhichSubfolderIsEmpty > 0) {
                        DebugLog.log("171116 - mItemsWhichSubfolderIsEmpty is:" + mItemsWhichSubfolderIsEmpty);
                    }

                    mIsDoingSetOfflineFiles = true;

                    // 再次檢查預下載中的檔案, 並塞到下載中view, 並變更為設置完成狀態
                    for (int i = itemCount - 1; i >= 0; i--) {
                        QsyncItem item = items.get(i);
                        // 如果本機找不到該檔案, 則將它轉為本機, 不然, 當使用者進入下載中view時, 使用者看不到他好像哪邊怪怪的, 可能不停Loading還是說其實是Error
                        String downloadFolderPath = CommonResourceQsync.getDownloadDestFolderPath(mContext, item.getTargetPath(), SelServer.getUniqueID(), true);
                        QCL_File localFile = new QCL_File(mContext, downloadFolderPath, item.getName());
                        // Status 4 is set when no local copy exists in the download folder.
                        if (!localFile.exists()) {
                            item.setTransferStatus(4);
                        }

                        if (CommonResourceQsync.isFolderType(item.getType())) {
                            item = SyncUtils.convertToNASQsyncItem(mContext, item.getTargetPath() + item.getName(), SelServer);
                        } else {
                            int hashCode = SystemConfigQsync.getNasFileHashCode(item);
                            // 因為如果該item正在下載, 會繼續下載下去, 這裡只是做一個快取動作(塞到PreDownloadMap中)
                            SyncFileManager.getInstance(mContext).setPreDownloadItem(hashCode);
                        }
                    }

                    mIOnListItemListener.onListRefreshListDataSet();
                } else {//當模式是Cancel offline時

                    mIsDoingCancelOfflineFiles = true;

                    // 會進入這個狀態, 基本上User是按下cancel offline, 同時也只有user有動作, 正在下載 or 上傳的工作只會是存在的資料, 所以在排程中的任務是不會有的
                    runningDOWNLOAD = transferMgr.getRunningTransferTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD);
                    runningUPLOAD = transferMgr.getRunningTransferTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD);

                    // All offline work, sync log processing and both transfer directions are
                    // stopped before the cancel loop starts.
                    OfflineThreadPoolShutdown();
                    FolderSyncManager.getInstance(mContext).stopAllProcessQsyncLog();
                    TransferManager.getInstance().stopAllTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD);
                    TransferManager.getInstance().stopAllTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD);
                    if (!QBU_DialogMgr.getInstance().isDialogShowing(QBU_DialogDef.ProgressNotificationDataDialog.class)) {
                        QBU_DialogManagerV2.showProgressNotificationDialog(mContext, 1013,
                                mContext.getString(R.string.cancel_offline_file), mContext.getString(R.string.str_preparing),
                                "", 1, true, false, true,
                                5664788, mContext.getString(R.string.synchronization),
                                90101, R.mipmap.ic_launcher, R.string.hide,
                                null, 0, null, 0, null, null);
                    }
                    if (mIOnListItemListener != null) {
                        mIOnListItemListener.onRefreshFab(false);
                    }
                    try {
                        // An interrupt during this pause is only logged and does not end the
                        // thread. Only the cancel flag stops the loop.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                int count = 0;
                // The cancel flag is checked only between items. interrupt() stops the loop before
                // the next item, but the doOfflineBrowsing call already under way runs to the end.
                for (int i = itemCount - 1; i >= 0; i--) {
                    if (cancel) {
                        break;
                    }
                    QsyncItem item = items.get(i);
                    boolean isFolder = CommonResourceQsync.isFolderType(item.getType());
                    String remotePath = item.getTargetPath() + item.getName();
                    DebugLog.log("170531 - i:" + i + ", setOffline:" + isOfflineFileExist + ", remotePath:" + remotePath);
                    if (isOfflineFileExist) {
                        String itemFullPath = SyncUtils.isStringNotEmpty(item.getDisplayPath()) ? item.getDisplayPath() : (item.getTargetPath() + item.getName());
                        // The percentage is items done over the total, rounded. For example, 3 of
                        // 8 gives 37.5, shown as 38. With itemCount 0 the loop never runs, so
                        // there is no division by zero.
                        dialogPVM.setDialogProgress((int) Math.round(((double) count / (double) itemCount) * 100));
                        dialogPVM.setDialogMessage(String.format(mContext.getString(R.string.canceling_offline_file), itemFullPath));
                        count++;
                    }
                    doOfflineBrowsing(isOfflineFileExist, "DoMultiOfflineThread", SelServer, item.getTargetPath(), item, false);
                }
            } finally {
                // This block runs even when an exception escapes, so the mode flag is cleared and
                // paused transfers are restarted. The completeCallback below runs only when no
                // exception escaped.
                if (isOfflineFileExist) {
                    mIsDoingCancelOfflineFiles = false;

                    dialogPVM.setDialogTerminated();
                    // cancel ==> resume all task
                    DebugLog.log("170531 - runningDOWNLOAD:" + runningDOWNLOAD + ", runningUPLOAD:" + runningUPLOAD);
                    if (runningDOWNLOAD > 0) {
                        transferMgr.startAllTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD);
                    }
                    if (runningUPLOAD > 0) {
                        transferMgr.startAllTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD);
                    }
                } else {
                    mIsDoingSetOfflineFiles = false;
                }
                // UI reset
                if (mIOnListItemListener != null) {
                    // The FAB comes back only after set mode. After cancel it stays hidden, as it
                    // was set at the start of the cancel.
                    mIOnListItemListener.onRefreshFab(!isOfflineFileExist);
                }
            }

            if (completeCallback != null) {
                completeCallback.onCompleted(mItemsWhichSubfolderIsEmpty);
            }
        }

        /**
         * MD5 of server unique id, NAS uid, NAS user id, target path and name, joined together.
         * With a null server the user part is empty. getBytes uses the platform default charset.
         */
        private String getFileMd5(QsyncItem item, QCL_Server server) {
            String userID = "";
            if (server != null) {
                userID = server.getNASUid() + server.getNasUserId();
            }
            String combineMd5 = item.getServerUniqueId() + userID + item.getTargetPath() + item.getName();
            return QCL_MD5.getMD5(combineMd5.getBytes());
        }

        @Override
        public void interrupt() {
            super.interrupt();
            cancel = true;
        }

        /**
         * Reports the cancel flag instead of the thread's own interrupt status, so it becomes true
         * only after interrupt() has been called on this object.
         */
        @Override
        public boolean isInterrupted() {
            DebugLog.log("170531 - isInterrupted, setOffline:" + isOfflineFileExist());
            return cancel;
        }
    }

    /**
     * Handles the queued delete events from the sync log. Each event is marked deleted in the
     * offline database and logged, and the media store is then rescanned once for all affected
     * local paths.
     */
    private class OnHandleDeleteRunnable implements Runnable {

        @Override
        public void run() {
            // Anything that adds to mOnHandleDeleteList has to hold this same lock, because the
            // list is iterated and then cleared inside it.
            synchronized (mOnHandleDeleteObj) {
                try {
                    String remotePath;
                    String targetPath;
                    String itemName;
                    // The set removes duplicate local paths, so each one is rescanned only once.
                    HashSet<String> hashSet = new HashSet<>();
                    for (qbox_get_sync_log.Data item : mOnHandleDeleteList) {
                        remotePath = item.getFilepath();
                        // 下列這個狀況不應該發生
                        if (!SyncUtils.isStringNotEmpty(remotePath)) {
                            DebugLog.log("OnHandleDeleteRunnable, remotePath is empty");
                            continue;
                        }

                        QCL_File qclFile = new QCL_File(mContext, item.getFileLocalPath());
                        // If the local file still exists, the delete has not taken effect locally,
                        // so the entry is skipped.
                        if (qclFile.exists()) {
                            DebugLog.log("OnHandleDeleteRunnable, remotePath still exist, path:" + item.getFileLocalPath());
                            continue;
                        }
                        // 確定沒被變更wfid, 可能pairfolder會被remove或是atuh失敗, 可以先略過
                        PairFolderInfo pairInfo = FolderSyncPairManager.getInstance(mContext).searchPairFolderInfo(item.getServerUniqueId(), remotePath);
                        // Entries under a pair folder paused by an error are skipped and not
                        // marked deleted.
                        if (pairInfo != null && pairInfo.isErrorPaused()) {
                            DebugLog.log("OnHandleDeleteRunnable, Pair folder may be gone, path:" + item.getFileLocalPath());
                            continue;
                        }

                        // getFullPath keeps the trailing separator. For example, "/Sync/a/b.txt"
                        // gives "/Sync/a/" and getName gives "b.txt".
                        targetPath = FilenameUtils.getFullPath(item.getFilepath());
                        itemName = FilenameUtils.getName(item.getFilepath());

                        //條件: 需要set Offline動作的都會唯一, 其中包含 ServerUnique id -> 唯一server
                        OfflineFileInfoDatabaseManager.getInstance().markAsDeleted(mFolderSyncServer, item.getNasUid(), item.getNasUserId(), targetPath, itemName);

                        hashSet.add(item.getFileLocalPath());

                        FolderSyncManager.getInstance(mContext).insertEventLogToDb("onHandleDeleteEvent", item, mFolderSyncServer);
                    }

                    mediaStoreRescan(hashSet);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The queue is cleared even on failure, so entries that failed are not
                    // retried.
                    mOnHandleDeleteList.clear();
                }
            }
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
                mPairFolderNeedPermissionCount += file.shouldGetPermission() ? 1 : 0;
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
                mPairFolderNeedPermissionCount += file.shouldGetPermission() ? 1 : 0;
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

        @Override
        public Long call() throws Exception
        {
            int ProgressDialogWindowSystemAlert = 1000;
            int ProgressDialogWindowMainActy = 1014;

            // The dialog's cancel button reaches the running sync only through this listener. It
            // cancels commandResult, and the loops check that after each folder.
            QCL_Cancel cancel = new QCL_Cancel();
            cancel.setOnCancelListener(new QCL_Cancel.OnCancelListener() {
                @Override
                public void onCancel() {
                    DebugLog.log("Progress dialog on cancel");
                    if (commandResult != null) {
                        commandResult.cancel();
                    }
                }
            });
            // The sync and scan branches replace this with three counters before their loops. The
            // finally blocks read slots 0 to 2 to decide on the completion notification.
            int[] taskResult = new int[0];
            try {
                switch (mTaskType) {
                    case 1:
                        try {
                            if (!QBU_DialogMgr.getInstance().isDialogShowing(QBU_DialogDef.ProgressNotificationDataDialog.class))
                            {
                                Context context = QBU_DialogMgr.getInstance().getTopActivity();
                                if(context==null)
                                {
                                    context = mContext;
                                }
                                QBU_DialogManagerV2.showProgressNotificationDialog(context,
                                        ProgressDialogWindowSystemAlert,
                                        mContext.getString(R.string.start_prepare_sync),
                                        mContext.getString(R.string.scanning_folder),
                                        "",1,
                                        true,
                                        true,
                                        true,
                                        5664788,
                                        mContext.getString(R.string.synchronization),
                                        90101,
                                        R.mipmap.ic_launcher,
                                        R.string.hide,
                                        null,
                                        0,
                                        null,0,null,
                                        cancel);
                            }
                            try {
                                if (mIsNeedToCheckQsyncMaxIndex) {
                                    // A failure here is only logged, so syncing goes ahead without
                                    // the updated log position.
                                    updateMaxQsyncLogForFullScan(mFolderSyncServer, mRemoteDirList);
                                }
                            } catch (Exception e) {
                                DebugLog.log(e);
                            }
                            // Each folder's three counts are summed slot by slot. For example,
                            // {1,0,2} plus {0,0,0} gives {1,0,2}, whose sum of 3 suppresses the
                            // completion notification.
                            taskResult = new int[3];
                            for (int i = 0; i < mRemoteDirList.size(); i++) {
                                String remoteDir = null;
                                try {
                                    remoteDir = mRemoteDirList.get(i);
                                    TransferStatusManager.getInstance(null).onSyncPreparing(true, remoteDir);
                                    boolean syncEnabled = mSyncEnabledList.get(i);
                                    // A disabled pair is logged and skipped, but the finally below
                                    // still resets its syncing flag.
                                    if (syncEnabled) {
                                        FolderSyncPairManager.getInstance(mContext).updatePairFolderInfoSyncingStatus(mServerUniqueId, remoteDir, true);
                                        int[] temp = doFolderSyncStart(mLocalDirList.get(i), remoteDir, mSyncMethodList.get(i), commandResult);
                                        taskResult[0] += temp[0];
                                        taskResult[1] += temp[1];
                                        taskResult[2] += temp[2];
                                    } else {
                                        DebugLog.log("240615 - sync enable:" + syncEnabled + ", remoteDir:" + remoteDir);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // Runs even after an exception or a disabled pair, so the
                                    // syncing flag is always cleared. Cancellation is checked only
                                    // here, so the folder in progress always finishes first.
                                    FolderSyncPairManager.getInstance(mContext).updatePairFolderInfoSyncingStatus(mServerUniqueId, remoteDir, false);
                                    // Stop after the current folder once the user has cancelled
                                    if (commandResult.isCancelled()) {
                                        break;
                                    }
                                }
                            }
                        }catch (Exception e)
                        {
                            DebugLog.log(e);
                        }
                        finally
                        {
                            // Teardown happens only when getIsEndTask() returns true: closing the
                            // dialog, clearing the preparing state, writing the preference and
                            // firing the callback. Otherwise the dialog stays open across tasks.
                            boolean isEndTask = getIsEndTask();
                            // Test mode skips only the UI teardown. The preference and callback
                            // below still run.
                            if (mTest == false) {
                                if (isEndTask) {
                                    // Mark the progress dialog as terminated before closing it
                                    ViewModelStoreOwner viewModelStoreOwner = QBU_DialogMgr.getInstance().getViewModelStoreOwner();
                                    ViewModelProvider viewModelProvider = new ViewModelProvider(viewModelStoreOwner);
                                    QBU_ProgressViewModel viewModel = viewModelProvider.get(QBU_ProgressViewModel.class);
                                    viewModel.setDialogTerminated();
                                    QBU_DialogManagerV2.closeDialog(mContext, QBU_DialogDef.ProgressNotificationDataDialog.class);
                                    TransferStatusManager.getInstance(null).onSyncPreparing(false);
                                    // The completion notification is shown only when every counter
                                    // from every folder is zero.
                                    if ((taskResult[0] + taskResult[1] + taskResult[2]) == 0) {
                                        NotificationMgr.getInstance().showSyncCompleteNotification(mContext, true);
                                    }
                                }
                            }
                            if (isEndTask) {
                                // Written only in the start-sync branch and regardless of mTest. A
                                // task that never reaches its end leaves the initial scan
                                // unmarked.
                                mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE).edit().putBoolean("folder_sync_init_scan_ok", true).apply();
                            }
                            if (mOnSetFolderSync != null) {
                                if (isEndTask) {
                                    // Reports whether the user cancelled, so the receiver can tell
                                    // a full run from an interrupted one.
                                    mOnSetFolderSync.onStopFinish(mServerUniqueId, commandResult.isCancelled(), mIsDeleteAllFolderSyncFlag);
                                }
                            }
                        }
                        break;
                    case 2:
                        // The stop work runs without a progress dialog or cancel hook. The
                        // callback, if any, is passed along.
                        StopMonitorFolderSync(mServerUniqueId, mOnSetFolderSync, mRemoteRootDirList, mRemoteDirList, mIsDeleteAllFolderSyncFlag, mIsDeleteServer);
                        break;
                    case 3:
                    // Scan tasks 3 and 4 share this path. Only 4 adds completeMigrate() at the
                    // end.
                    case 4:
                        try {
                            // Unlike case 1, this branch skips the dialog in test mode. It passes
                            // ProgressDialogWindowMainActy where case 1 passes
                            // ProgressDialogWindowSystemAlert.
                            if(mTest==false
                                    && !QBU_DialogMgr.getInstance().isDialogShowing(QBU_DialogDef.ProgressNotificationDataDialog.class))
                            {
                                Context context = QBU_DialogMgr.getInstance().getTopActivity();
                                if(context==null)
                                {
                                    context = mContext;
                                }
                                QBU_DialogManagerV2.showProgressNotificationDialog(context,
                                        ProgressDialogWindowMainActy,
                                        mContext.getString(R.string.start_prepare_sync),
                                        mContext.getString(R.string.scanning_folder),
                                        "",1,
                                        true,
                                        true,
                                        true,
                                        5664788,
                                        mContext.getString(R.string.synchronization),
                                        90101,
                                        R.mipmap.ic_launcher,
                                        R.string.hide,
                                        null,
                                        0,
                                        null,0,null,
                                        cancel);
                            }
                            // Shown only when there is at least one folder. The close below uses
                            // the same condition and the same id 5664784, so the two must change
                            // together.
                            if(mRemoteDirList.size()>0) {
                                NotificationMgr.getInstance().showTransferNotification(mContext, 5664784, null, mContext.getString(R.string.syncing), android.R.drawable.ic_popup_sync, false);
                            }
                            taskResult = new int[3];
                            for (int i = 0; i < mRemoteDirList.size(); i++) {
                                // Stops at the shortest of the remote, root and enabled lists. A
                                // short local or method list instead throws inside the try below,
                                // which is logged and counts as that folder's failure.
                                if (i >= mRemoteDirList.size() ||
                                        i >= mRemoteRootDirList.size() ||
                                        i >= mSyncEnabledList.size()) {
                                    break;
                                }
                                String remoteRootDir = null;
                                try
                                {
                                    String remoteDir = mRemoteDirList.get(i);
                                    TransferStatusManager.getInstance(null).onSyncPreparing(true, remoteDir);
                                    remoteRootDir = mRemoteRootDirList.get(i);
                                    boolean syncEnabled = mSyncEnabledList.get(i);
                                    if (syncEnabled) {
                                        FolderSyncPairManager.getInstance(mContext).updatePairFolderInfoSyncingStatus(mServerUniqueId, remoteRootDir, true);
                                        String tempDir = mLocalDirList.get(i);
                                        EnumUtil.SyncMethod method = mSyncMethodList.get(i);
                                        int[] temp = doFolderSyncScan(mIsFullScanMerged, true, tempDir, remoteRootDir, remoteDir, method, commandResult);
                                        taskResult[0] += temp[0];
                                        taskResult[1] += temp[1];
                                        taskResult[2] += temp[2];
                                        // The stored log id advances only after this folder's scan
                                        // returns. An exception from the scan skips it, and the
                                        // next scan starts from the older id.
                                        if(mQsyncLogMaxLogIdList!=null && mQsyncLogMaxLogIdList.size()>0 && mQsyncLogMaxLogIdList.get(i)!=null)
                                        {
                                            FolderSyncManager.getInstance(mContext).updateCurrentMaxQsyncLogId("FOLDER_SYNC_AGAIN", mServerUniqueId, remoteDir, mQsyncLogMaxLogIdList.get(i));
                                        }
                                    }
                                }catch(Exception ex)
                                {
                                    DebugLog.log(ex);
                                }
                                finally
                                {
                                    // Keyed by remoteRootDir, while case 1 keys the syncing flag
                                    // by remoteDir. The key must match the one used to set it to
                                    // true above.
                                    FolderSyncPairManager.getInstance(mContext).updatePairFolderInfoSyncingStatus(mServerUniqueId, remoteRootDir, false);
                                    // Stop after the current folder once the user has cancelled
                                    if (commandResult.isCancelled()) {
                                        break;
                                    }
                                }
                            }
                        } catch(Exception ex0)
                        {
                            ex0.printStackTrace();
                        }
                        finally
                        {
                            boolean isEndTask = getIsEndTask();
                            if(mTest==false) {
                                if (isEndTask) {
                                    if(mRemoteDirList.size()>0) {
                                        NotificationMgr.getInstance().closeTransferNotification(mContext, 5664784);
                                    }
                                    // Mark the progress dialog as terminated before closing it
                                    ViewModelStoreOwner viewModelStoreOwner = QBU_DialogMgr.getInstance().getViewModelStoreOwner();
                                    ViewModelProvider viewModelProvider = new ViewModelProvider(viewModelStoreOwner);
                                    QBU_ProgressViewModel viewModel = viewModelProvider.get(QBU_ProgressViewModel.class);
                                    viewModel.setDialogTerminated();
                                    QBU_DialogManagerV2.closeDialog(mContext, QBU_DialogDef.ProgressNotificationDataDialog.class);
                                    TransferStatusManager.getInstance(null).onSyncPreparing(false);
                                    if ((taskResult[0] + taskResult[1] + taskResult[2]) == 0) {
                                        NotificationMgr.getInstance().showSyncCompleteNotification(mContext, true);
                                    }
                                    // Migration completes only for task 4, outside test mode, and
                                    // only at the end of the task, even if the scan was cancelled.
                                    if (mTaskType == 4) {
                                        completeMigrate();
                                    }
                                }
                            }
                            if (mOnSetFolderSync != null) {
                                if (isEndTask) {
                                    mOnSetFolderSync.onStopFinish(mServerUniqueId, commandResult.isCancelled(), mIsDeleteAllFolderSyncFlag);
                                }
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
            return null;
        }

        /**
         * Starts a folder sync between localDir and remoteDir. Returns null only when the local
         * folder is missing and cannot be created. Otherwise it returns {added, deleted, modified}
         * file counts, where directories are never counted. If commandResult is already cancelled
         * after the remote scan, it returns {0, 0, 0} and skips logging, comparing and monitoring.
         */
        private int[] doFolderSyncStart(String localDir, String remoteDir, EnumUtil.SyncMethod syncMethod, final QBW_CommandResultController commandResult){
            DebugLog.log("200131 - doFolderSyncStart, remoteDir:"+remoteDir);
            QCL_File actualFile = new QCL_File(mContext, localDir);
            QCL_File monitorFile = (QCL_File) actualFile.getParentFile();

            if (actualFile.exists() == false) {
                try {
                    DebugLog.log("200724 - mkdir:" + actualFile.getPath());
                    QCL_FileUtils.forceMkdir(actualFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    DebugLog.log("FOLDER_SYNC_START :" + localDir + " error, path not found");
                    return null;
                }
            }

            QBW_ServerController serverController = new QBW_ServerController(mContext);
            QCL_Server server = serverController.getServer(mServerUniqueId);
            {
                // The old compare file is deleted before a fresh one is built, so the compare
                // below never mixes entries from an earlier initial sync.
                DetectFileChange.getInstance(mContext).deleteCompareFileForInitSync(remoteDir);
                DetectFileChange.getInstance(mContext).createCompareFileForInitSync(localDir, server.getUniqueID(), remoteDir, "/.initsync", remoteDir);
            }
            DebugLog.log("200131 - doParseNasFolderRecursive start, remoteDir:"+remoteDir);

            SessionManager sessionManager = SessionManager.getSingletonObject();
            // The session is acquired with a new result controller, not the caller's
            // commandResult, so cancelling the sync does not abort session acquisition.
            QCL_Session session = sessionManager.acquireSession(server, new QBW_CommandResultController());

            // Without a session carrying a non-empty sid, the remote scan is skipped. The compare
            // below still runs if not cancelled.
            if (session != null && session.getSid().length()>0) {

                String newRemotePath = SyncUtils.formatDirNoEndSeparator(remoteDir);

                {
                    //<editor-fold desc="Function Call - doParseNasFolderRecursive">
                    doParseNasFolderRecursive(false, true, session, newRemotePath, newRemotePath, DetectFileChange.getInstance(mContext).getResultPath("/.initsync", "/.currentFileList", remoteDir), commandResult);
                    //</editor-fold>
                }
            }
            DebugLog.log("200131 - doParseNasFolderRecursive end, remoteDir:"+remoteDir);

            final int[] countOfFileOperation;
            //file added: 0, file deleted: 1, file modified: 2
            countOfFileOperation = new int[]{0, 0, 0};

            // A null commandResult means the run cannot be cancelled.
            if (commandResult == null || commandResult.isCancelled() == false) {
                {
                    //<editor-fold desc="Function Call - insertEventLogToDb">
                    DebugLog.log("200131 - insertEventLogToDb start, remoteDir:" + remoteDir);
                    // This checks the folder again after the mkdir above. If it is still missing,
                    // a directory row with type 12 is logged; otherwise a root row with type 4 and
                    // a remote log id is logged.
                    if (!new QCL_File(mContext, localDir).exists()) {
                        qbox_get_sync_log.Data newData = new qbox_get_sync_log.Data(true, 12, "", remoteDir, localDir, TransferTaskParam.SyncType.FOLDER_SYNC);
                        FolderSyncManager.getInstance(mContext).insertEventLogToDb("FolderSyncTask.Mkdir", newData, mServerUniqueId);
                    } else {
                        qbox_get_sync_log.Data newData = new qbox_get_sync_log.Data(true, 4, "0", "", "", remoteDir, localDir, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                        newData.setRemoteLogId();
                        FolderSyncManager.getInstance(mContext).insertEventLogToDb("FolderSyncTask.Download.root", newData, mServerUniqueId);
                    }
                    DebugLog.log("200131 - insertEventLogToDb end, remoteDir:" + remoteDir);

                    //</editor-fold>
                }

                {
                    //<editor-fold desc="Function Call - doCompare">
                    DebugLog.log("200131 - doCompare start, remoteDir:"+remoteDir);
                    // All callbacks below write into the shared countOfFileOperation array; it is
                    // a final array so the anonymous listener can change its elements.
                    // onFileUpload also writes index 0, so whichever of onFileAdded and
                    // onFileUpload runs later decides the added count.
                    DetectFileChange.getInstance(mContext).doCompare(mServerUniqueId, DetectFileChange.CompareType.BY_KEEP_TIME_AND_SIZE, localDir, "/.initsync", remoteDir, new DetectFileChange.IDetectFileChangeListener() {

                        @Override
                        public void onFileAdded(Set<String> fileNewSet, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet) {

                            DebugLog.log("200131 - onFileAdded start");
                            if(fileNewSet!=null){
                                DebugLog.log("200131 - onFileAdded sort start");
                                // Sorted so rows go in by path: a prefix sorts before its
                                // extensions, so "/a" comes before "/a/b" and a folder's row
                                // precedes its children's.
                                List<String> sortedKeys = new ArrayList<>(fileNewSet);
                                Collections.sort(sortedKeys);
                                DebugLog.log("200131 - onFileAdded sort end");
                                // The count is reset at the start of each callback, so a repeated
                                // callback replaces the count rather than adding to it.
                                countOfFileOperation[0] = 0;
                                qbox_get_sync_log.Data logData;
                                List<ContentValues> dbRowList = new ArrayList<>();
                                // The server is looked up once per callback and reused for every
                                // row in the batch.
                                QCL_Server targetDbServer = new QBW_ServerController(mContext).getServer(mServerUniqueId);
                                for(String tmpKey:sortedKeys){

                                    // Returning here skips the batch insert, so a cancelled pass
                                    // writes none of the rows collected so far. The same applies
                                    // in the other callbacks that check for cancellation.
                                    if(commandResult != null && commandResult.isCancelled()){
                                        return;
                                    }

                                    if(getSkipFileFilter(tmpKey)){
                                        continue;
                                    }

                                    boolean isDirectory = SyncUtils.isDirectoryByPath(tmpKey);
                                    String localPath;
                                    FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
                                    localPath = folderSyncPairManager.getFolderSyncLocalDir(mServerUniqueId, tmpKey);

                                    String sizeValue = null;
                                    String lastModifyTime;

                                    // A missing or empty size leaves sizeValue null, and a missing
                                    // or empty time becomes "". Either way the row is still
                                    // logged.
                                    if(SyncUtils.isStringNotEmpty(fileSizeSet.get(tmpKey))){
                                        sizeValue = fileSizeSet.get(tmpKey);
                                    }

                                    if(SyncUtils.isStringNotEmpty(fileTimeStampSet.get(tmpKey))){
                                        lastModifyTime = fileTimeStampSet.get(tmpKey);
                                    }
                                    else{
                                        lastModifyTime = "";
                                    }

                                    if(isDirectory) {
                                        logData = new qbox_get_sync_log.Data(isDirectory, 12, sizeValue, lastModifyTime, "", tmpKey, localPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                                    }
                                    else{
                                        logData = new qbox_get_sync_log.Data(isDirectory, 4, sizeValue, lastModifyTime, "", tmpKey, localPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                                    }
                                    logData.setRemoteLogId();

                                    ContentValues newDbRow = FolderSyncManager.getInstance(mContext).getQsyncLogDBContentValue(logData, targetDbServer);
                                    dbRowList.add(newDbRow);

                                    // Directories get log rows but are left out of the file count.
                                    if(isDirectory == false) {
                                        countOfFileOperation[0]++;
                                    }
                                }
                                DebugLog.log("200131 - onFileAdded end");
                                DebugLog.log("200131 - onFileAdded insertEventLogToDb start");
                                FolderSyncManager.getInstance(mContext).insertEventLogToDb("SyncStartFileAdded", dbRowList, mServerUniqueId);
                                DebugLog.log("200131 - onFileAdded insertEventLogToDb end");
                            }
                        }

                        @Override
                        public void onFileDeleted(Set<String> fileDeletedList, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet) {

                            if(fileDeletedList!=null){

                                countOfFileOperation[1] = 0;
                                qbox_get_sync_log.Data logData;
                                ArrayList<qbox_get_sync_log.Data> logDataList = new ArrayList<>();

                                for(String tmpKey:fileDeletedList){

                                    if(commandResult != null && commandResult.isCancelled()){
                                        return;
                                    }

                                    if(getSkipFileFilter(tmpKey)){
                                        continue;
                                    }

                                    boolean isDirectory = SyncUtils.isDirectoryByPath(tmpKey);
                                    String localPath;
                                    FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
                                    localPath = folderSyncPairManager.getFolderSyncLocalDir(mServerUniqueId, tmpKey);

                                    QCL_File checkExistFile = new QCL_File(mContext, localPath);
                                    int ifExistAndPermission = checkExistFile.existsAndPermission();
                                    // Only entries whose local copy is really gone get a delete
                                    // row. A result of 1 (still present) or -1 (permission
                                    // unavailable) skips the entry and leaves the delete count
                                    // unchanged.
                                    if(ifExistAndPermission == 1){
                                        DebugLog.log(String.format(Locale.ROOT,"File %s still exist, do not add to delete log - (%d)", tmpKey, 1));
                                        continue;
                                    }
                                    else if(ifExistAndPermission == -1){
                                        DebugLog.log(String.format(Locale.ROOT,"File %s can't get permission, do not add to delete log - (%d)", tmpKey, 1));
                                        continue;
                                    }

                                    String sizeValue = null;
                                    String lastModifyTime;

                                    if(SyncUtils.isStringNotEmpty(fileSizeSet.get(tmpKey))){
                                        sizeValue = fileSizeSet.get(tmpKey);
                                    }

                                    if(SyncUtils.isStringNotEmpty(fileTimeStampSet.get(tmpKey))){
                                        lastModifyTime = fileTimeStampSet.get(tmpKey);
                                    }
                                    else{
                                        lastModifyTime = "";
                                    }
                                    if(isDirectory) {
                                        logData = new qbox_get_sync_log.Data(isDirectory, 12, sizeValue, lastModifyTime, "", tmpKey, localPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                                    }
                                    else{
                                        logData = new qbox_get_sync_log.Data(isDirectory, 14, sizeValue, lastModifyTime, "", tmpKey, localPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                                    }

                                    logDataList.add(logData);

                                    if(isDirectory == false) {
                                        countOfFileOperation[1]++;
                                    }
                                }

                                // The whole list is inserted in one call; an empty list is passed
                                // through when every key was skipped.
                                FolderSyncManager.getInstance(mContext).insertEventLogToDb("SyncStartFileDeleted", logDataList, mServerUniqueId);
                            }
                        }

                        @Override
                        public void onFileModified(Set<String> fileModifiedList, Hashtable<String, String> fileBeforeTimeStampSet, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet) {

                            if(fileModifiedList!=null){

                                countOfFileOperation[2] = 0;
                                qbox_get_sync_log.Data logData;
                                ArrayList<qbox_get_sync_log.Data> logDataList = new ArrayList<>();

                                for(String tmpKey:fileModifiedList){

                                    if(commandResult != null && commandResult.isCancelled()){
                                        return;
                                    }

                                    if(getSkipFileFilter(tmpKey)){
                                        continue;
                                    }

                                    boolean isDirectory = SyncUtils.isDirectoryByPath(tmpKey);
                                    String localPath;
                                    FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
                                    localPath = folderSyncPairManager.getFolderSyncLocalDir(mServerUniqueId, tmpKey);

                                    String sizeValue = null;
                                    String lastModifyTime;

                                    if(SyncUtils.isStringNotEmpty(fileSizeSet.get(tmpKey))){
                                        sizeValue = fileSizeSet.get(tmpKey);
                                    }

                                    if(SyncUtils.isStringNotEmpty(fileTimeStampSet.get(tmpKey))){
                                        lastModifyTime = fileTimeStampSet.get(tmpKey);
                                    }
                                    else{
                                        lastModifyTime = "";
                                    }

                                    String lastModifyBeforeTime;

                                    lastModifyBeforeTime = fileBeforeTimeStampSet.get(tmpKey);

                                    long diffTime = 0;
                                    boolean uploadCheckNeeded = false;

                                    try {
                                        // Long.valueOf throws if either time is missing or not
                                        // numeric: an empty lastModifyTime, or a key absent from
                                        // fileBeforeTimeStampSet. In that case no row is built,
                                        // but the modified count below is still incremented for a
                                        // file. Example: 1700000500 - 1700000000 = 500, so the row
                                        // is logged with type 14.
                                        diffTime = Long.valueOf(lastModifyTime) - Long.valueOf(lastModifyBeforeTime);
                                        // not older than before: log as upload, otherwise as download
                                        if (diffTime >= 0) {
                                            uploadCheckNeeded = true;
                                        }

                                        int logpath_type = 4;
                                        if(uploadCheckNeeded){
                                            logpath_type = 14;
                                        }

                                        // The type is 14 (the same type onFileUpload logs) when
                                        // the time did not go back, and 4 otherwise. Only type-4
                                        // rows get a remote log id.
                                        logData = new qbox_get_sync_log.Data(isDirectory, logpath_type, sizeValue, lastModifyTime, "", tmpKey, localPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);

                                        if(uploadCheckNeeded == false){
                                            logData.setRemoteLogId();
                                        }

                                        logDataList.add(logData);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if(isDirectory == false) {
                                        countOfFileOperation[2]++;
                                    }
                                }

                                FolderSyncManager.getInstance(mContext).insertEventLogToDb("SyncStartFileMod", logDataList, mServerUniqueId);
                            }
                        }

                        @Override
                        public void onFileIdentical(Set<String> fileIdenticalList, Hashtable<String, String> fileTimeSet, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet, Hashtable<String, String> fileKeepTimeSet) {
                            // Identical entries add no log rows and change no counters. They only
                            // record the item as already synced, with action UPLOAD and transfer
                            // status 2.
                            if(fileIdenticalList != null){

                                SyncProcessHelper syncProcessHelper = SyncProcessHelper.getInstance(mContext);
                                QBW_ServerController serverController = new QBW_ServerController(mContext);
                                QCL_Server targetServer = serverController.getMonitorServer(mServerUniqueId, TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());

                                for (String tmpKey : fileIdenticalList) {

                                    if(commandResult != null && commandResult.isCancelled()){
                                        return;
                                    }

                                    if(getSkipFileFilter(tmpKey)){
                                        continue;
                                    }

                                    boolean isDirectory = SyncUtils.isDirectoryByPath(tmpKey);
                                    String localPath;
                                    FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
                                    localPath = folderSyncPairManager.getFolderSyncLocalDir(mServerUniqueId, tmpKey);

                                    //<editor-fold desc="DB Func - insertQsyncItemToSyncedView">
                                    QsyncItem item = SyncUtils.genBasicQsyncItem(true,
                                            targetServer, mContext,
                                            null, isDirectory, tmpKey, localPath, "");

                                    item.setInsertTime(String.valueOf(System.currentTimeMillis()));
                                    item.setActionTodo("" + TransferStatusDefineValue.ActionTodo.UPLOAD);
                                    item.setTransferStatus(2);

                                    // For the time, the timestamp set is preferred, then the
                                    // keep-time set, then the file-time set converted to a
                                    // timestamp. If none holds the key, the time is left unset.
                                    if (fileTimeStampSet.get(tmpKey) != null) {
                                        item.setTime(String.valueOf(fileTimeStampSet.get(tmpKey)));
                                    } else if (fileKeepTimeSet.get(tmpKey) != null) {
                                        item.setTime(fileKeepTimeSet.get(tmpKey));
                                    } else if (fileTimeSet.get(tmpKey) != null) {
                                        item.setTime(String.valueOf(SyncUtils.transferLinuxFileTimeToTimestamp(fileTimeSet.get(tmpKey))));
                                    }

                                    if (fileSizeSet.get(tmpKey) != null) {
                                        item.setSize(fileSizeSet.get(tmpKey));
                                    }

                                    QCL_File checkExistFile = new QCL_File(mContext, tmpKey);
                                    if (checkExistFile.exists()) {
                                        item.setLocalLastModifyTime(String.valueOf(checkExistFile.lastModified()));
                                    }
                                    // The item is written in this order: the sync table, then the
                                    // synced view, then the time and size fields that use the
                                    // local modify time set just above.
                                    syncProcessHelper.insertQsyncItemIntoDb(mContext, targetServer, item, TransferTaskParam.SyncType.FOLDER_SYNC, TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD);
                                    syncProcessHelper.insertQsyncItemToSyncedView(mContext, targetServer, item, TransferTaskParam.SyncType.FOLDER_SYNC);
                                    syncProcessHelper.updateTableTimeAndSize(mContext, targetServer, item, item.getLocalLastModifyTime());
                                    //</editor-fold>
                                }
                            }
                        }

                        @Override
                        public void onFileUpload(Set<String> fileNewList, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet) {

                            if(fileNewList!=null){
                                // Unlike the other callbacks, this loop does not check
                                // commandResult for cancellation.
                                countOfFileOperation[0] = 0;
                                qbox_get_sync_log.Data logData;
                                ArrayList<qbox_get_sync_log.Data> logDataList = new ArrayList<>();
                                QBW_ServerController serverController = new QBW_ServerController(mContext);
                                QCL_Server targetServer = serverController.getMonitorServer(mServerUniqueId, TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());
                                SyncedViewDatabaseManager dbMgr = SyncedViewDatabaseManager.getInstance();
                                for(String tmpKey:fileNewList){

                                    if(getSkipFileFilter(tmpKey)){
                                        continue;
                                    }

                                    boolean isDirectory = SyncUtils.isDirectoryByPath(tmpKey);
                                    String localPath;
                                    FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
                                    localPath = folderSyncPairManager.getFolderSyncLocalDir(mServerUniqueId, tmpKey);

                                    String sizeValue = null;
                                    String lastModifyTime;

                                    if(SyncUtils.isStringNotEmpty(fileSizeSet.get(tmpKey))){
                                        sizeValue = fileSizeSet.get(tmpKey);
                                    }

                                    if(SyncUtils.isStringNotEmpty(fileTimeStampSet.get(tmpKey))){
                                        lastModifyTime = fileTimeStampSet.get(tmpKey);
                                    }
                                    else{
                                        lastModifyTime = "";
                                    }

                                    logData = new qbox_get_sync_log.Data(isDirectory, 14, sizeValue, lastModifyTime, "", tmpKey, localPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                                    // The size is set again on the built row, including when
                                    // sizeValue is null.
                                    logData.setsize(sizeValue);
                                    logDataList.add(logData);

                                    if(isDirectory == false) {
                                        countOfFileOperation[0]++;
                                    }
                                }

                                FolderSyncManager.getInstance(mContext).insertEventLogToDb("StartFileUpload", logDataList, mServerUniqueId);
                            }
                        }
                    });
                    //</editor-fold>
                }
                QsyncItem item = QsyncItem.valueOf(actualFile);

                {
                    //<editor-fold desc="Function Call - thread startMonitorFile">
                    FolderObserverThread fot = new FolderObserverThread(actualFile, monitorFile, mServerUniqueId, localDir, remoteDir);
                    fot.start();
                    item = QsyncItem.valueOf(actualFile);
                    //</editor-fold>
                }

                // Monitoring of the folder item starts only when the local path is a directory.
                // Its empty name and trailing "/" make the download destination the folder itself;
                // for example, "/sdcard/Sync" becomes "/sdcard/Sync/".
                if (actualFile.isDirectory()) {
                    item.setType(CommonResourceQsync.FOLDER_TYPE);
                    item.setName("");
                    item.setTargetPath(remoteDir);
                    item.setServerUniqueId(mServerUniqueId);
                    item.setDownloadDestPath(actualFile.getPath() + "/");

                    StartMonitorFile(item, true);
                }
            }

            return countOfFileOperation;
        }
        @Override
        public void onThreadStart(long threadJobSerialNumber, int jobId, int thread_priority) {
        }

        /**
         * Returns {added, deleted, modified} file counts; directories are logged but never
         * counted. The order of steps matters: stale compare files are deleted, a fresh local
         * snapshot is written, the NAS tree is listed into the result file, the two are compared,
         * and only then are watches started. The compare files are keyed by old_nas_path, while
         * nas_path is passed only as the listing's top folder.
         */
        private int[] doFolderSyncScan(
                boolean merged_on_full_scan, boolean use_blacklist,
                String local_path, String nas_path, String old_nas_path,
                EnumUtil.SyncMethod sync_method, QBW_CommandResultController cmd_result){
            QCL_File localRoot = new QCL_File(mContext, local_path);
            QCL_File localRootParent = (QCL_File)localRoot.getParentFile();
            QCL_Server qcl_server = new QBW_ServerController(mContext).getServer(mServerUniqueId);
            QCL_Session qcl_session = null;
            //create metafiles
            String localServerUnId = qcl_server.getUniqueID();
            // Removes the previous run's compare files so that leftover lists cannot take part in
            // this comparison.
            DetectFileChange.getInstance(mContext).deleteCompareFile("/.resync",old_nas_path);

            DetectFileChange.getInstance(mContext).createCompareFileForInitSync(
                    local_path, localServerUnId, old_nas_path, "/.resync", old_nas_path);
            // The session is acquired only after the local snapshot exists. If no session with a
            // non-empty sid is obtained, the NAS listing is skipped but the comparison below still
            // runs.
            qcl_session = SessionManager.getSingletonObject().acquireSession(qcl_server, new QBW_CommandResultController());

            if(qcl_session != null && qcl_session.getSid().length() > 0)
            {
                String sRsyncDir = DetectFileChange.getInstance(mContext).getResultPath(
                        "/.resync","/.currentFileList", old_nas_path);
                doParseNasFolderRecursive(true, use_blacklist, qcl_session, SyncUtils.formatDirNoEndSeparator(nas_path), SyncUtils.formatDirNoEndSeparator(old_nas_path), sRsyncDir, cmd_result);
            }
            // counts of added, deleted and modified files
            int[] af = {0, 0, 0};


            // A null cmd_result means the scan cannot be cancelled.
            if(cmd_result == null || (!cmd_result.isCancelled()) ) {
                // log a mkdir event if the local root path does not exist
                if(!new QCL_File(mContext, local_path).exists()) {
                    qbox_get_sync_log.Data item = new qbox_get_sync_log.Data(true, 12, "",
                            old_nas_path, local_path, TransferTaskParam.SyncType.FOLDER_SYNC);
                    FolderSyncManager.getInstance(mContext).insertEventLogToDb("ReFolderSyncTask.Mkdir", item, mServerUniqueId);
                }

                DetectFileChange.getInstance(mContext).doCompare(mServerUniqueId, DetectFileChange.CompareType.BY_KEEP_TIME_AND_SIZE,
                        local_path, "/.resync", old_nas_path,
                        new DetectFileChange.IDetectFileChangeListener() {
                            @Override
                            public void onFileAdded(Set<String> fileList, Hashtable<String, String> filetimeStampSet, Hashtable<String, String> fileSizeSet) {
                                if (fileList != null) {
                                    List<String> fileNewList = new ArrayList<String>(fileList);
                                    // A lexicographic sort puts "/a" before "/a/b", so parent
                                    // folders are logged before their contents.
                                    Collections.sort(fileNewList);
                                    // onFileUpload also resets and fills af[0]. The returned added
                                    // count comes from whichever of the two callbacks runs last.
                                    af[0] = 0;
                                    ArrayList<qbox_get_sync_log.Data> infos = new ArrayList<>();
                                    for (String sItem : fileNewList) {
                                        if (getSkipFileFilter(sItem))
                                            continue;

                                        boolean isDir = SyncUtils.isDirectoryByPath(sItem);
                                        String localFolderPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(
                                                mServerUniqueId, sItem);
                                        // An absent size stays null. An absent timestamp becomes
                                        // "" here, but "0" in onFileModified.
                                        String size = null;
                                        if (SyncUtils.isStringNotEmpty(fileSizeSet.get(sItem)))
                                            size = fileSizeSet.get(sItem);
                                        String timeStamp = "";
                                        if (SyncUtils.isStringNotEmpty(filetimeStampSet.get(sItem)))
                                            timeStamp = filetimeStampSet.get(sItem);
                                        qbox_get_sync_log.Data item;
                                        if (isDir) {
                                            item = new qbox_get_sync_log.Data(isDir, 12, size, timeStamp, "", sItem, localFolderPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                                        } else {
                                            item = new qbox_get_sync_log.Data(isDir, 4, size, timeStamp, "", sItem, localFolderPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                                        }
                                        item.setRemoteLogId();
                                        infos.add(item);
                                        if (!isDir)
                                            af[0]++;
                                    }
                                    FolderSyncManager.getInstance(mContext).insertEventLogToDb("ReSyncStartFileAdded", infos, mServerUniqueId);
                                }
                            }

                            @Override
                            public void onFileIdentical(Set<String> fileList, Hashtable<String, String> fileBeforeStampSet, Hashtable<String, String> fileAfterStampSet, Hashtable<String, String> fileAfterTimeSet, Hashtable<String, String> fileSizeSet) {

                            }

                            @Override
                            public void onFileDeleted(Set<String> fileList, Hashtable<String, String> filetimeStampSet, Hashtable<String, String> fileSizeSet) {
                                if (fileList != null) {
                                    af[1] = 0;
                                    ArrayList<qbox_get_sync_log.Data> infos = new ArrayList<>();
                                    for (String sItem : fileList) {
                                        if (getSkipFileFilter(sItem))
                                            continue;
                                        // Only a result of 0, or any value not listed, lets the
                                        // item through. A result of 1 or -1 skips it.
                                        switch (new QCL_File(mContext, sItem).existsAndPermission()){
                                            case 0:
                                                break;
                                            case 1:
                                                DebugLog.log(String.format(Locale.ROOT, "File %s still exist, do not add to delete log - (%d)", sItem, 1));
                                                continue;
                                            case -1:
                                                DebugLog.log(String.format(Locale.ROOT, "File %s can't get permission, do not add to delete log - (%d)", sItem, 1));
                                                continue;
                                        }
                                        boolean isDir = SyncUtils.isDirectoryByPath(sItem);
                                        String localFolderPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(mServerUniqueId, sItem);
                                        String size = null;
                                        if (SyncUtils.isStringNotEmpty(fileSizeSet.get(sItem)))
                                            size = fileSizeSet.get(sItem);
                                        String timeStamp = "";
                                        if (SyncUtils.isStringNotEmpty(filetimeStampSet.get(sItem)))
                                            timeStamp = filetimeStampSet.get(sItem);
                                        qbox_get_sync_log.Data item = new qbox_get_sync_log.Data(isDir, 14, size, timeStamp, "", sItem, localFolderPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                                        infos.add(item);
                                        if (!isDir)
                                            af[1]++;
                                    }
                                }
                            }

                            @Override
                            public void onFileModified(Set<String> fileList, Hashtable<String, String> filetimeBeforeStampSet, Hashtable<String, String> fileAfterStampSet, Hashtable<String, String> fileSizeSet) {
                                if (fileList != null) {
                                    QCL_Server mcl_server = new QBW_ServerController(mContext).getMonitorServer(mServerUniqueId, TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());
                                    af[2] = 0;
                                    ArrayList<qbox_get_sync_log.Data> infos = new ArrayList<>();
                                    long timeData = 0;
                                    for (String sItem : fileList) {
                                        if (getSkipFileFilter(sItem))
                                            continue;
                                        boolean isDir = SyncUtils.isDirectoryByPath(sItem);
                                        String localFolderPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(mServerUniqueId, sItem);
                                        String size = null;
                                        if (SyncUtils.isStringNotEmpty(fileSizeSet.get(sItem)))
                                            size = fileSizeSet.get(sItem);
                                        // Defaults to "0" so that Long.valueOf below can parse it
                                        // when no after-stamp exists.
                                        String timeStamp = "0";
                                        if (SyncUtils.isStringNotEmpty(fileAfterStampSet.get(sItem)))
                                            timeStamp = fileAfterStampSet.get(sItem);

                                        QsyncItem qsyncItem = SyncUtils.genBasicQsyncItem(true, mcl_server, mContext, null, isDir, sItem, localFolderPath, "");
                                        // When size is null, getSize().equals(null) is false, so
                                        // the item is always treated as modified.
                                        if (!(qsyncItem != null && qsyncItem.getTime().equals(timeStamp) && qsyncItem.getSize().equals(size))) // skip items whose time and size are unchanged, to avoid fake modifications
                                        {
                                            String beforeTimeStamp = filetimeBeforeStampSet.get(sItem);
                                            try {
                                                // Example: before-stamp 1700 and after-stamp 1600
                                                // give 100, which is at least 0, so status 14 is
                                                // used with no remote log id. Before-stamp 1600 and
                                                // after-stamp 1700 give -100, so status 4 is used
                                                // and setRemoteLogId is called. A null or
                                                // non-numeric before-stamp throws here and nothing
                                                // is logged for the item.
                                                timeData = Long.valueOf(beforeTimeStamp) - Long.valueOf(timeStamp);
                                                boolean isRemote = (timeData >= 0);
                                                int status = isRemote ? 14 : 4;
                                                qbox_get_sync_log.Data item = new qbox_get_sync_log.Data(isDir, status, size, timeStamp, "", sItem, localFolderPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                                                if (!isRemote) {
                                                    item.setRemoteLogId();
                                                }
                                                infos.add(item);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // This count happens outside the try, so an item whose
                                            // stamps fail to parse is still counted as modified.
                                            if (!isDir)
                                                af[2]++;
                                        }
                                    }
                                    FolderSyncManager.getInstance(mContext).insertEventLogToDb("ReSyncStartFileMod", infos, mServerUniqueId);
                                }
                            }

                            @Override
                            public void onFileUpload(Set<String> fileList, Hashtable<String, String> filetimeStampSet, Hashtable<String, String> fileSizeSet) {
                                if (fileList != null) {
                                    af[0] = 0;
                                    ArrayList<qbox_get_sync_log.Data> infos = new ArrayList<>();
                                    QCL_Server mcl_server = new QBW_ServerController(mContext).getMonitorServer(mServerUniqueId, TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());
                                    SyncedViewDatabaseManager syncedViewDatabaseManager = SyncedViewDatabaseManager.getInstance();


                                    for (String sItem : fileList) {
                                        if (getSkipFileFilter(sItem))
                                            continue;
                                        boolean isDir = SyncUtils.isDirectoryByPath(sItem);
                                        String localFolderPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(mServerUniqueId, sItem);
                                        String size = null;
                                        if (SyncUtils.isStringNotEmpty(fileSizeSet.get(sItem)))
                                            size = fileSizeSet.get(sItem);
                                        String timeStamp = "";
                                        if (SyncUtils.isStringNotEmpty(filetimeStampSet.get(sItem)))
                                            timeStamp = filetimeStampSet.get(sItem);
                                        if (merged_on_full_scan) {
                                            // For "/a/b/c.txt" this gives path "/a/b/" (with the
                                            // trailing separator) and name "c.txt".
                                            String path = FilenameUtils.getFullPath(sItem);
                                            String name = FilenameUtils.getName(sItem);
                                            // On a merged full scan, any synced-view record for
                                            // this path and name is removed before the upload
                                            // event is logged.
                                            syncedViewDatabaseManager.delete(mcl_server.getUniqueID(), mcl_server.getNASUid(), mcl_server.getNasUserId(), path, name);
                                        }

                                        qbox_get_sync_log.Data item = new qbox_get_sync_log.Data(isDir, 14, size, timeStamp, "", sItem, localFolderPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                                        item.setsize(size);
                                        infos.add(item);
                                        if (!isDir)
                                            af[0]++;
                                    }
                                    FolderSyncManager.getInstance(mContext).insertEventLogToDb("ReSyncStartFileUpload", infos, mServerUniqueId);
                                }
                            }
                        });

                // For task type 4, watches registered under the previously stored server id for
                // this remote path are removed before new ones start. An empty stored id is passed
                // through as is.
                if (mTaskType == 4) {
                    final SharedPreferences pre = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
                    String ServerUniqueId_prev = pre.getString("folder_sync_server_uniqueid_prev", "");
                    removeFileObserverByRemoteList(ServerUniqueId_prev, Arrays.asList(old_nas_path));
                }
                // The observer thread runs on its own. The localRoot watch below is registered on
                // this thread with the same values without waiting for it.
                FolderObserverThread folderObserverThread = new FolderObserverThread(localRoot, localRootParent, mServerUniqueId, local_path, old_nas_path);
                folderObserverThread.start();
                QsyncItem qsyncItem = QsyncItem.valueOf(localRoot);
                if (localRoot.isDirectory()) {
                    qsyncItem.setType(CommonResourceQsync.FOLDER_TYPE);
                    qsyncItem.setName("");
                    qsyncItem.setTargetPath(old_nas_path);
                    qsyncItem.setServerUniqueId(mServerUniqueId);
                    qsyncItem.setDownloadDestPath(localRoot.getPath()+"/");
                    StartMonitorFile(qsyncItem, true);
                }
            }

            return af;
        }

        /**
         * Lists one NAS folder in pages of 500 and recurses into every subfolder found on each
         * page, writing entries to result_file. Returns the entry count of this folder plus all
         * folders below it. On any exception, the count gathered so far is returned.
         */
        private long doParseNasFolderRecursive(boolean merged_on_full_scan, boolean use_blacklist, QCL_Session session, String nas_top, String nas_path, String result_file, QBW_CommandResultController cmd_result) {
            long subTotal = 0;
            try {
                long[] total = {0};
                long currentPosition = 0;
                String tmpPath  = nas_path;
                ArrayList<String> dirList;
                // Example: total 1200 fetches pages at 0, 500 and 1000, then stops at 1500. If the
                // parser leaves total at 0, exactly one page is fetched.
                do {
                    // Cancellation is checked once per page. A cancelled or blacklisted folder
                    // breaks out with no count of its own.
                    if(cmd_result != null && cmd_result.isCancelled()) {
                        DebugLog.log("commandResult is canceled");
                        break;
                    }

                    if (use_blacklist) {
                        if (FilterDirManager.getInstance(mContext).isPathInBlackList(mServerUniqueId, SyncUtils.formatDir(nas_path), true))
                            break;
                    }

                    String displayPath = tmpPath;
                    if(nas_path.contains("qtf://"))
                    {
                        displayPath = TeamFolderManager.getInstance().getAcceptTeamFolderPathToDisplayPath(mContext, mServerUniqueId, true, nas_path);
                    }
                    /*PROGRESS BAR*/
                    if(!mTest) {
                        ViewModelStoreOwner viewModelStoreOwner = QBU_DialogMgr.getInstance().getViewModelStoreOwner();
                        QBU_ProgressViewModel qbuProgressViewModel = new ViewModelProvider(viewModelStoreOwner).get(QBU_ProgressViewModel.class);
                        qbuProgressViewModel.setDialogMessage(displayPath);
                    }


                    // The page size 500 must match the increment applied to currentPosition below.
                    String response = CgiController.getFileList(mContext, session, nas_path, currentPosition, 500,
                            null, true, -1, 0, true, false, cmd_result, null);

                    DebugLog.log("191120 - getFileList response:" + response);

                    QCL_Server server = session.getServer();
                    // The parser gets its own controller, so cancelling cmd_result does not stop
                    // parsing a page that was already fetched.
                    QBW_CommandResultController commandResultController = new QBW_CommandResultController();
                    dirList = CgiController.JSONParser.parseFileListToFile(
                            response, server, null, total, 1, result_file, nas_top, nas_path, true, commandResultController);
                    if (dirList != null) {
                        if (dirList.size() > 0) {
                            for (String item : dirList) {
                                DebugLog.log("191120 - getFileList item of dirList:" + item);
                                // Child paths are joined with "/". This relies on nas_path having
                                // no trailing separator, as the top-level call formats it.
                                subTotal += doParseNasFolderRecursive(merged_on_full_scan, use_blacklist, session, nas_top, nas_path + "/" + item, result_file, cmd_result);
                            }
                        }
                    }

                    currentPosition += 500;

                    DebugLog.log("191120 - currentPosition:" + currentPosition + ", total[0]:" + total[0]);
                } while (currentPosition < total[0]);
                // This folder's own count is added after its subfolders' counts.
                subTotal += total[0];
                // A merged full scan that finds nothing, including a blacklisted or cancelled
                // folder, still gets an empty metadata file.
                if (merged_on_full_scan && subTotal == 0)
                    get_list.WriteItemToFormatlsCommand.createEmptyMetadataFile(result_file, nas_path);
            } catch (Exception e) {
                DebugLog.log(e);
            }

            return subTotal;
        }
    }


    /**
     * Registers file watches off the caller's thread: the synced folder itself, its parent folder,
     * and finally the local directory tree.
     */
    private class FolderObserverThread extends Thread
    {
        private File file = null;
        private File fileRoot = null;
        private String mServerUniqueId = null;
        private String mLocalDir = null;
        private String mRemoteDir = null;

        public FolderObserverThread(File _file, File _fileRoot, String _serverUniqueId, String _localDir, String _remoteDir) {
            file = _file;
            fileRoot = _fileRoot;
            mServerUniqueId = _serverUniqueId;
            mLocalDir = _localDir;
            mRemoteDir = _remoteDir;
        }

        public void run() {
            super.run();

            // Runs one step below normal priority so the watch setup does not compete evenly with
            // other work.
            setPriority(NORM_PRIORITY-1);

            DebugLog.log("SyncFileManager, ** START - FolderObserverThread");


            QsyncItem qsyncItem = QsyncItem.valueOf(file);
            QsyncItem qsyncItemFolder = QsyncItem.valueOf(fileRoot);

            //file observer need to be on dest direcotry level
            if (file.isDirectory()) {
                qsyncItem.setType(CommonResourceQsync.FOLDER_TYPE);
                // The name is left empty and the dest path ends in "/" so that the item refers to
                // the folder itself.
                qsyncItem.setName("");
                qsyncItem.setTargetPath(mRemoteDir);
                qsyncItem.setServerUniqueId(mServerUniqueId);
                qsyncItem.setDownloadDestPath(file.getPath()+"/");
                StartMonitorFile(qsyncItem, true);
                qsyncItemFolder.setType(CommonResourceQsync.FOLDER_TYPE);
                // For mLocalDir "/sdcard/Sync/Photos/" this gives "Photos". Without the trailing
                // separator ("/sdcard/Sync/Photos") it gives "Sync" instead.
                qsyncItemFolder.setName(FilenameUtils.getName(FilenameUtils.getFullPathNoEndSeparator(mLocalDir)));
                qsyncItemFolder.setTargetPath("");
                qsyncItemFolder.setServerUniqueId(mServerUniqueId);
                qsyncItemFolder.setDownloadDestPath(fileRoot.getPath()+"/");
                StartMonitorFile(qsyncItemFolder, true);
            }
            // The directory watch is started even when file is not a directory.
            StartMonitorDirectory(mLocalDir, true);
            DebugLog.log("SyncFileManager, ** END - FolderObserverThread");
        }
    }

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
