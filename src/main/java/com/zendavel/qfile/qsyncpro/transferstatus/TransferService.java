/*
 * Runs an Android service that owns one TransferProcess per transfer type (sync download, sync
 * upload, download and upload). Most public methods look up the process for the given type code
 * and forward the call, or return a neutral default when that type has no process. onCreate builds
 * that map with the application context and initializes each process. It then brings up the server
 * controller, the transfer, sync, filter, pair-folder, conflict, status and connectivity
 * singletons and the view model's receivers, and starts watching login state on serviceScope. Each
 * process is given this service as its Observer, and update routes a TransferTask's result back to
 * the process for that task's action type. Intent actions move the service into or out of the
 * foreground or shut transfers down, and many forwarding methods are synchronized on the service
 * instance.
 */
package com.zendavel.qfile.qsyncpro.transferstatus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.model.CoroutineService;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common.NotificationMgr;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common.broadcastreceiver.ConnectivityChangeManager;
import com.zendavel.qfile.qsyncpro.common.component.SummaryInfo;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.core.FileOperateManager;
import com.zendavel.qfile.qsyncpro.core.FilterDirManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.nasfilelist.CloseAppDialogActivity;
import com.zendavel.qfile.qsyncpro.process.ItemProcessListenerInterface;
import com.zendavel.qfile.qsyncpro.settings.SettingsManager;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.zendavel.qfile.ui.base.JavaCoroutineAgent;
import com.zendavel.qfile.ui.main.filetransfer.FileTransferContentFragment;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.RemoveNasProcessVM;
import com.lanmetro.base.uiv2.common.QBU_ViewModelStoreOwnerManager;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.definevalue.QCL_FileTransferPolicy;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class TransferService extends CoroutineService implements Observer {
    /**
     * Intent action handled in onStartCommand that leaves the foreground, deinitializes
     * TransferManager, destroys the SyncFileManager and closes all transfer notifications; public
     * so callers outside this package can send it.
     */
    public static final String ACTION_SHUTDOWN_SERVICE = "ACTION_SHUTDOWN_SERVICE";
    /**
     * The same binder object is returned to every client in onBind; it is created with the
     * instance, so it already exists before onCreate runs.
     */
    private final IBinder mBinder = new TransferServiceBinder();
    /**
     * Filled only by prepareTransferProcessMap with four entries, so a lookup for any other type
     * code returns null and the forwarding methods fall back to their default results.
     */
    private HashMap<TransferStatusDefineValue.TypeCode, TransferProcess> mTransferProcessMap = new HashMap();
    /**
     * Package-private actions read by onStartCommand to enter or leave foreground mode.
     */
    static final String ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE";
    static final String ACTION_STOP_FOREGROUND_SERVICE = "ACTION_STOP_FOREGROUND_SERVICE";
    /**
     * Fetched in onCreate from the shared view model store manager; it registers the external
     * storage manager and the alarm and screen state receivers.
     */
    private TransferServiceVM mVM;
    /**
     * Set in onCreate before the process map is built; every TransferProcess constructor receives
     * it, so building the map any earlier would hand the processes null.
     */
    private Context mContext = null;
    /**
     * Passed to each TransferProcess as its Observer; because it is this service, those
     * notifications arrive at update.
     */
    private Observer mObserver = this;
    /**
     * Holds the last listener given to setStatusListener; the same listener is also pushed into
     * each process.
     */
    private OnTransferStatusListener mStatusListener = null;
    /**
     * Holds the last listener given to setItemProcessListener, which also pushes it into each
     * process.
     */
    private ItemProcessListenerInterface mItemProcessListener = null;
    /**
     * While the service lives, the shared SyncFileManager uses this service as its context;
     * onDestroy switches it back to mContext.
     */
    private SyncFileManager mSyncFileManager = null;

    // Class for clients to access.
    public class TransferServiceBinder extends Binder {
        /**
         * Returns the running service instance so a bound client can call its public methods
         * directly.
         */
        public TransferService getService() {
            return TransferService.this;
        }
    }

    public void onCreate() {
        Log.v("TransferService", "onCreate");
        super.onCreate();
        // The view model comes from the shared ViewModelStoreOwnerManager, not from an owner tied
        // to this service.
        mVM = QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(TransferServiceVM.class);
        // Must run before prepareTransferProcessMap, because the processes are constructed with
        // this context.
        mContext = this.getApplicationContext();
        prepareTransferProcessMap();
        if (mTransferProcessMap != null) {
            for (HashMap.Entry<TransferStatusDefineValue.TypeCode, TransferProcess> entry : mTransferProcessMap.entrySet()) {
                // Only processes that report they are not yet initialized get onInit, so an
                // already initialized process is not set up a second time.
                if (entry.getValue().isInitialized() == false) {
                    entry.getValue().onInit();
                }
            }
        }

        // The controller is initialized only when it is not already initializing; the log records
        // whether this ran on the main looper and how many milliseconds init took. Any exception
        // is printed and onCreate carries on.
        QBW_ServerController serverController = new QBW_ServerController(this);
        try {
            if (!serverController.isIniting()) {
                long startTime = System.currentTimeMillis();
                serverController.init();
                DebugLog.log("Current Running thread in TransferService at: " + (Looper.myLooper() == Looper.getMainLooper()) + ",time:" + (System.currentTimeMillis() - startTime));
            } else {
                DebugLog.log("server controller is initing");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Repeats the initialization pass after the server controller step: any process whose
        // isInitialized still returns false gets onInit again, and the rest are left alone.
        if (mTransferProcessMap != null) {
            for (HashMap.Entry<TransferStatusDefineValue.TypeCode, TransferProcess> entry : mTransferProcessMap.entrySet()) {
                if (entry.getValue().isInitialized() == false) {
                    entry.getValue().onInit();
                }
            }
        }

        // Brings up the transfer and sync singletons in a fixed order; folder sync is initialized
        // only after the filter list and the pair folder info have been loaded.
        TransferManager.initialize("TransferService");
        SettingsManager.getInstance().initQsyncStorageInfo(mContext);
        this.mSyncFileManager = SyncFileManager.getInstance(mContext);
        // Gives the shared SyncFileManager this service as its context; onDestroy later hands it
        // back the application context.
        this.mSyncFileManager.setContext(this);
        FilterDirManager.getInstance(mContext).initFilterList(true);
        FileOperateManager.getInstance(mContext);
        FolderSyncPairManager.getInstance(mContext).initPairFolderInfo();
        this.mSyncFileManager.initFolderSync();
        SyncFileConflictPolicy.getInstance(mContext);
        TransferStatusManager.getInstance(null).init();
        ConnectivityChangeManager.getInstance().init();

        // The receivers are registered through the view model, and only the external storage
        // manager is given serviceScope.
        mVM.registerExternalStorageManager(serviceScope);
        mVM.registerAlarmReceiver();
        mVM.registerScreenStateReceiver();

        // Gives CommonResourceQsync the application context rather than the service.
        CommonResourceQsync.setContext(mContext);

        // When a Qsync server id is stored and the server can still be found, it becomes
        // SyncFileManager's login server and its login state is watched. When the id is stored but
        // no server matches, the remove-NAS flow starts. With an empty id neither branch runs.
        if (!TextUtils.isEmpty(QsyncStatusShared.getInstance().getQsyncValidServerUniqueId())) {
            String serverUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
            QCL_Server server = SimplifyUtils.General.getServer(serverUniqueId);
            if (server != null) {
                SyncFileManager syncFileManager = SyncFileManager.getInstance(mContext);
                syncFileManager.setLoginServer(server);
                residentLoginStageChanged(serverUniqueId);
            } else {
                RemoveNasProcessVM removeNasProcessVM = QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(RemoveNasProcessVM.class);
                // The callback acts only on its single request id: it refreshes the abnormal Qsync
                // banner on the top-layer FileTransferContentFragment if one is present, then
                // unregisters itself so later results no longer reach it.
                removeNasProcessVM.addVmCallback(new BasisInterface.FragmentUtils.ViewModelCallback() {
                    @Override
                    public void callbackToUI(int requestId, Object... objects) {
                        switch (requestId) {
                            // end of the remove-NAS process
                            case 3336051:
                                FileTransferContentFragment targetFragment = (FileTransferContentFragment) SimplifyUtils.General.findTargetFragmentAtTopLayer(FileTransferContentFragment.class);
                                if (targetFragment != null) {
                                    targetFragment.refreshAbnormalQsyncBanner();
                                }
                                removeNasProcessVM.unRegisterVMCallback();
                        }
                    }
                }, FileTransferContentFragment.class);
                // Called after the callback is registered, so the completion result has a
                // receiver; the two flags are passed through unchanged.
                removeNasProcessVM.doRemoveNas(false, true);
            }
        }
        // Runs on both paths above, so the main server's login state is observed even when no
        // Qsync server is stored.
        residentMainServerLoginState();
    }

    @Override
    public void onDestroy() {
        Log.v("TransferService", "onDestroy");
        // Every process gets onDeInit before the superclass teardown runs.
        if (mTransferProcessMap != null) {
            for (HashMap.Entry<TransferStatusDefineValue.TypeCode, TransferProcess> entry : mTransferProcessMap.entrySet()) {
                entry.getValue().onDeInit();
            }
        }
        // Hand the shared SyncFileManager back the application context so it no longer holds
        // this service.
        if (mSyncFileManager != null) {
            mSyncFileManager.setContext(mContext);
        }
        super.onDestroy();
    }

    @Override
    public void onCoroutineError(Throwable throwable) {

    }

    void residentLoginStageChanged(String serverUniqueId) {
        // The first lambda reads this server's login state from the session model inside
        // serviceScope, and the second passes the result to SessionManager.onLoginStageChanged.
        // onCreate calls it right after setting the login server.
        JavaCoroutineAgent.INSTANCE.executeResident(serviceScope, continuation -> {
            return QfileApplication.Companion.getSessionModel().loginState(serverUniqueId);
        }, loginState -> {
            DebugLog.log("230316 - serverUniqueId: " + serverUniqueId + ", LoginState:" + loginState);
            SessionManager.getSingletonObject().onLoginStageChanged(loginState);
        });
    }

    private void residentMainServerLoginState() {
        // Same pattern as residentLoginStageChanged, but it reads the app's main server login
        // state and reports it through SessionManager.onMainServerLoginState.
        JavaCoroutineAgent.INSTANCE.executeResident(serviceScope, continuation -> {
            return QfileApplication.Companion.getSessionModel().appMainServerLoginState();
        }, loginState -> {
            DebugLog.log("230316 - LoginState:" + loginState);
            SessionManager.getSingletonObject().onMainServerLoginState(loginState);
        });
    }

    /**
     * Returns the binder clients use to reach this service.
     *
     * @param intent The Intent that was used to bind to this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.v("TransferService", "onBind");
        // Every bind receives the same mBinder.
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.v("TransferService", "onUnbind");
        // Leaves to the superclass whether later binds go through onRebind.
        return super.onUnbind(intent);
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.v("TransferService", "onLowMemory");
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Log.v("TransferService", "onRebind");
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("TransferService", "onStartCommand");
        // A START_STICKY restart can deliver a null intent, so the action is read only when an
        // intent is present; a null intent or an unknown action just returns START_STICKY.
        if (intent != null) {
            final String intentAction = intent.getAction();
            Log.v("TransferService", "intentAction:" + intentAction);
            // Shutdown stops foreground mode, deinitializes TransferManager, destroys the
            // SyncFileManager and closes the transfer notifications, then returns the superclass
            // result instead of START_STICKY.
            if (ACTION_SHUTDOWN_SERVICE.equals(intentAction)) {
                stopForegroundService();
                TransferManager.deInitialize();

                SyncFileManager.getInstance(mContext).onDestroy();

                NotificationMgr mgr = NotificationMgr.getInstance();
                mgr.closeAllTransferNotification(mContext);
                return super.onStartCommand(intent, flags, startId);
            }
            if (intentAction != null) {
                // A foreground start is requested only while the app is not in the background;
                // startForegroundService checks this again before building its notification.
                if (intentAction.equals(ACTION_START_FOREGROUND_SERVICE)) {
                    // Check if app is in background before starting foreground service
                    if (!QfileApplication.Companion.isAppInBackGround().getValue()) {
                        startForegroundService();
                        DebugLog.log("TransferService - Foreground service is started.");
                    } else {
                        DebugLog.log("TransferService - App is in background, cannot start foreground service. Service will run in background.");
                    }
                } else if (intentAction.equals(ACTION_STOP_FOREGROUND_SERVICE)) {
                    // Leaving the foreground does not stop the service; it keeps running as a
                    // background service.
                    stopForegroundService();
                    DebugLog.log("TransferService - Foreground service is stopped.");
                }
            }
        }
        // START_STICKY asks the system to recreate the service after its process is killed.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.v("TransferService", "onTaskRemoved");

        // Sets a flag saying the service's task was removed, in the per-server preference file
        // named after the stored Qsync server id; nothing is written when no id is stored.
        String qsyncValidServerUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
        if (!TextUtils.isEmpty(qsyncValidServerUniqueId)) {
            mContext
                    .getSharedPreferences("by_server_pref_" + qsyncValidServerUniqueId, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("preferences_on_transfer_service_removed", true)
                    .apply();
        }

        // Closing the dialog and the notifications is wrapped so that any exception is only
        // printed and task removal still completes.
        try {
            QBU_DialogMgr.getInstance().closeDialog();
            NotificationMgr mgr = NotificationMgr.getInstance();
            mgr.closeAllTransferNotification(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.v("TransferService", "onTrimMemory");
    }

    private void startForegroundService() {
        DebugLog.log("TransferService - Start foreground service.");

        // Double-check if app is in background before starting foreground service
        if (QfileApplication.Companion.isAppInBackGround().getValue()) {
            DebugLog.log("TransferService - App is in background, cannot start foreground service. Running as background service.");
            return;
        }

        // Initial Foreground Notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping the notification opens the app's launch activity; FLAG_ACTIVITY_CLEAR_TOP is
        // added only when the package reports a launch intent.
        final String packageName = getApplicationContext().getPackageName();
        Intent activityIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (activityIntent != null) {
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12 on; FLAG_UPDATE_CURRENT
        // refreshes the extras of a matching PendingIntent that already exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The channel id is the decimal string form of this number. The channel is created with
        // low importance only if it does not exist yet, and its display name is then replaced by a
        // string resource.
        final String channelId = String.valueOf(5664787);

        if (notificationManager.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId, "Channel Service", NotificationManager.IMPORTANCE_LOW);
            channel.setName(mContext.getString(R.string.notifi_id_qsync_service_name));
            notificationManager.createNotificationChannel(channel);
        }

        // The notification alerts only once and shows the Qsync title with a running text. It also
        // carries a close-app action that opens CloseAppDialogActivity.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.ic_launcher_qfile);
        builder.setOnlyAlertOnce(true);
        builder.setContentTitle(getString(R.string.qsync));
        builder.setContentText(getString(R.string.str_current_running));
        builder.setWhen(System.currentTimeMillis());
        Intent closeAppIntent = new Intent(getBaseContext(), CloseAppDialogActivity.class);
        // Both PendingIntents use request code 0 but target different activities, so neither
        // replaces the other.
        PendingIntent pendingIntent1 = PendingIntent.getActivity(this, 0, closeAppIntent, PendingIntent.FLAG_IMMUTABLE);
        builder.addAction(R.drawable.ic_launcher_qfile, getString(R.string.close_app_completely_notification), pendingIntent1);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setAutoCancel(true);
        // From Android 12 on, the notification joins a group without being the group's summary.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setGroup("gpQsyncService");
            builder.setGroupSummary(false);
        }
        Notification notification = builder.build();

        // If startForeground throws, for example because the system refuses a foreground start,
        // the failure is only logged and the service stays in the background.
        try {
            startForeground(5664768, notification);
            DebugLog.log("TransferService - Start foreground service");
        } catch (Exception e) {
            DebugLog.log("TransferService - Failed to start foreground service: " + e.getMessage());
        }
    }

    private void stopForegroundService() {
        DebugLog.log("TransferService - Stop foreground service.");
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Expects the Observable to be a TransferTask and the argument a TaskResult. The task's
        // action type picks the process that receives the same pair. A failed cast or any other
        // exception is logged and the update is dropped, and a type with no process is ignored.
        try {
            TransferTask task = (TransferTask) o;
            TaskResult taskResult = (TaskResult) arg;
            TransferStatusDefineValue.TypeCode typeCode = task.getActionType();

            if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
                mTransferProcessMap.get(typeCode).update(o, arg);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    //===============================================================================================

    synchronized public boolean stopProcessingNotification(TransferStatusDefineValue.TypeCode typeCode) {
        // Returns the process's own answer, or false when the type has no process.
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null) {
            return mTransferProcessMap.get(typeCode).stopProcessingNotification();
        } else {
            return false;
        }
    }

    synchronized public boolean isWorking(TransferStatusDefineValue.TypeCode typeCode) {
        // True only when the type has a process with at least one incomplete file: for example, 3
        // incomplete files give true and 0 give false.
        return mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null && mTransferProcessMap.get(typeCode).getFileIncompleteCount() > 0;
    }

    public ArrayList<QsyncItem> getTransferringProcessList(TransferStatusDefineValue.TypeCode typeCode) {
        // Returns the process's list object as it comes back, whereas getTransferProcessList
        // copies the entries into a new list; when there is no process, both return a new empty
        // list.
        ArrayList<QsyncItem> qsyncItemArrayList = new ArrayList<>();

        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            qsyncItemArrayList = mTransferProcessMap.get(typeCode).getTransferringProcessList();

        return qsyncItemArrayList;
    }

    public ArrayList<QsyncItem> getTransferProcessList(TransferStatusDefineValue.TypeCode typeCode) {
        ArrayList<QsyncItem> qsyncItemArrayList = new ArrayList<>();

        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            qsyncItemArrayList.addAll(mTransferProcessMap.get(typeCode).getTransferProcessList());

        return qsyncItemArrayList;
    }

    public long getRunningTransferTaskCount(TransferStatusDefineValue.TypeCode typeCode) {
        // Returns 0 for a type without a process.
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            return mTransferProcessMap.get(typeCode).runningTransferTaskCount();

        return 0;
    }

    public QsyncItem getRunningTransferTaskQsyncItem(TransferStatusDefineValue.TypeCode typeCode, long index) {
        // For example, TYPE_AUTO_UPLOAD is never put into the map, so asking for its item at index
        // 0 returns null.
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            return mTransferProcessMap.get(typeCode).runningTransferTask(index);

        return null;
    }

    synchronized public boolean hasTasks(QCL_Server qclServer) {
        // Asks each process in map iteration order and returns true at the first one that has
        // tasks for the server; returns false if none does or the map is empty.
        if (mTransferProcessMap != null) {
            for (HashMap.Entry<TransferStatusDefineValue.TypeCode, TransferProcess> entry : mTransferProcessMap.entrySet()) {
                boolean hasTasks = entry.getValue().hasTasks(qclServer);
                if (hasTasks) return hasTasks;
            }
        }
        return false;
    }

    synchronized public boolean hasTasks(TransferStatusDefineValue.TypeCode types, QCL_Server qclServer) {
        // The same check limited to a single type; false when that type has no process.
        if (mTransferProcessMap != null && mTransferProcessMap.get(types) != null) {
            boolean hasTasks = mTransferProcessMap.get(types).hasTasks(qclServer);
            if (hasTasks) return hasTasks;
        }
        return false;
    }

    @Deprecated
    synchronized public boolean isInTransferProcessList(TransferStatusDefineValue.TypeCode typeCode, QsyncItem qsyncItem) {
        return mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null && mTransferProcessMap.get(typeCode).isInTransferProcessList(qsyncItem);
    }

    /* Get Summary information */
    public SummaryInfo getTransferProcessStatusInfo(TransferStatusDefineValue.TypeCode typeCode) {
        // With no process, builds a SummaryInfo from zero values in string form, "0" four times
        // and then "0.0".
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            return mTransferProcessMap.get(typeCode).getTransferProcessStatusInfo();

        return new SummaryInfo(mContext,Integer.toString(0),Integer.toString(0), Integer.toString(0), Integer.toString(0), Float.toString(0.f));
    }

    /* Add Transfer Process item */
    synchronized public FolderSyncManager.SubmitTaskResult addTransferProcessItem(TransferStatusDefineValue.TypeCode typeCode, TransferTaskParam transferTaskParam, boolean addItemToDB, QCL_FileTransferPolicy.OverWriteRule overWriteRule) {
        // A type without a process yields SUBMIT_ERR_DROP_LOG and nothing is submitted.
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null) {
            return mTransferProcessMap.get(typeCode).addProcessItem(transferTaskParam, addItemToDB, overWriteRule);
        } else {
            return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
        }
    }

    /* Remove Transfer Process item */
    synchronized public void removeTransferProcessItem(TransferStatusDefineValue.TypeCode typeCode, QsyncItem qsyncItem, boolean writeToDatabase) {
        // Does nothing when the type has no process; writeToDatabase is passed through unchanged.
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            mTransferProcessMap.get(typeCode).removeProcessItem(qsyncItem, writeToDatabase);
    }

    synchronized void removeTransferProcessItemFromDB(TransferStatusDefineValue.TypeCode typeCode, QCL_Server server, QsyncItem qsyncItem) {
        // Forwards to the process's deleteFileInfoFromDB for the given server and item; not
        // public, so only this package can call it.
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            mTransferProcessMap.get(typeCode).deleteFileInfoFromDB(server, qsyncItem);
    }

    public TransferExTask getTask(TransferStatusDefineValue.TypeCode typeCode, QsyncItem qsyncItem) {
        // Returns null when the type has no process.
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            return mTransferProcessMap.get(typeCode).getTask(qsyncItem);

        return null;
    }

    public boolean hasTask(TransferStatusDefineValue.TypeCode typeCode, QsyncItem qsyncItem) {
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            return mTransferProcessMap.get(typeCode).hasTask(qsyncItem);

        return false;
    }

    public void notifyTaskManagerThread(TransferStatusDefineValue.TypeCode typeCode) {
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            mTransferProcessMap.get(typeCode).notifyTaskManagerThread();
    }

    /* Start or stop Transfer Process item */
    synchronized public void startItem(TransferStatusDefineValue.TypeCode typeCode, QsyncItem qsyncItem) {
        // Passes false as the process's second startItem argument; startItemForce3G passes true,
        // and that flag is the only difference between the two.
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            mTransferProcessMap.get(typeCode).startItem(qsyncItem, false);
    }

    synchronized public void startItemForce3G(TransferStatusDefineValue.TypeCode typeCode, QsyncItem qsyncItem) {
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            mTransferProcessMap.get(typeCode).startItem(qsyncItem, true);
    }

    synchronized public void updateTransferringStatusNow(TransferStatusDefineValue.TypeCode typeCode) {
        // Forwards to the process, asking it to update its transferring status straight away.
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            mTransferProcessMap.get(typeCode).updateTransferringStatusNow();
    }

    synchronized public void updateAllIncompletedTaskOverwritePolicy(TransferStatusDefineValue.TypeCode typeCode) {
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            mTransferProcessMap.get(typeCode).updateAllIncompleteTaskOverwritePolicy();
    }

    synchronized public void changeAllIncompletedTaskDownloadPath(TransferStatusDefineValue.TypeCode typeCode, String downloadPath, boolean needToContinue) {
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            mTransferProcessMap.get(typeCode).changeAllIncompleteTaskDownloadPath(downloadPath, needToContinue);
    }

    synchronized void startAllIncompleteTasks(TransferStatusDefineValue.TypeCode typeCode, EnumUtil.INCOMPLETE_CONDITION incompleteCondition) {
        // Passes false as the first argument; startAllIncompleteTasksForce3G passes true with the
        // same condition.
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            mTransferProcessMap.get(typeCode).startAllIncompleteTasks(false, incompleteCondition);
    }

    synchronized void startAllIncompleteTasksForce3G(TransferStatusDefineValue.TypeCode typeCode, EnumUtil.INCOMPLETE_CONDITION incompleteCondition) {
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            mTransferProcessMap.get(typeCode).startAllIncompleteTasks(true, incompleteCondition);
    }

    synchronized public void startAllOverwriteSkippedTasks(TransferStatusDefineValue.TypeCode typeCode) {
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            mTransferProcessMap.get(typeCode).startAllOverwriteSkippedTasks();
    }

    /**
     * Stops both sync directions, download first and then upload, with the same arguments. These
     * lookups have no null check, so the method depends on prepareTransferProcessMap having added
     * both sync types.
     */
    synchronized public void stopAllSyncTask(int stoppedBy, TransferManager.ITransferCenterUICallback callback) {
        if (mTransferProcessMap != null) {
            mTransferProcessMap.get(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD).stopAllSyncTask(stoppedBy, callback);
            mTransferProcessMap.get(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD).stopAllSyncTask(stoppedBy, callback);
        }
    }

    synchronized void stopAllTasks(TransferStatusDefineValue.TypeCode typeCode, TransferManager.ITransferCenterUICallback callback) {
        // A null callback selects the process's stopAllTasks overload that takes no arguments.
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null) {
            if (callback == null) {
                mTransferProcessMap.get(typeCode).stopAllTasks();
            } else {
                mTransferProcessMap.get(typeCode).stopAllTasks(callback);
            }
        }
    }

    synchronized public void pauseAllTasks(TransferStatusDefineValue.TypeCode typeCode, int syncStatus) {
        // syncStatus is passed to the process unchanged, as it is in pauseTasks along with the
        // file list and pause reason.
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            mTransferProcessMap.get(typeCode).pauseAllTasks(syncStatus);
    }

    synchronized public void pauseTasks(TransferStatusDefineValue.TypeCode typeCode, int syncStatus, List<String> fileList, EnumUtil.PAIR_FOLDER_PAUSE_BY pausedBy) {
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            mTransferProcessMap.get(typeCode).pauseTasks(syncStatus, fileList, pausedBy);
    }

    synchronized public void removeAllCompletedTasks(TransferStatusDefineValue.TypeCode typeCode, boolean writeToDatabase) {
        // Like the removal methods below, it does nothing when the type has no process and passes
        // writeToDatabase through.
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            mTransferProcessMap.get(typeCode).removeAllCompletedTasks(writeToDatabase);
    }

    synchronized public void removeAllServerTasks(TransferStatusDefineValue.TypeCode typeCode, QCL_Server qclServer, boolean writeToDatabase) {
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            mTransferProcessMap.get(typeCode).removeAllServerTasks(qclServer, writeToDatabase);
    }

    synchronized public void removeCurrentNasUserAllTasks(TransferStatusDefineValue.TypeCode typeCode, QCL_Server qclServer, boolean writeToDatabase) {
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            mTransferProcessMap.get(typeCode).removeCurrentNasUserAllTasks(qclServer, writeToDatabase);
    }

    synchronized public void removeAllTasks(TransferStatusDefineValue.TypeCode typeCode, boolean writeToDatabase) {
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            mTransferProcessMap.get(typeCode).removeAllTasks(writeToDatabase);
    }

    synchronized public void removeIncompleteTasks(TransferStatusDefineValue.TypeCode typeCode, boolean writeToDatabase, TransferManager.ITransferCenterUICallback itf) {
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            mTransferProcessMap.get(typeCode).removeIncompleteTasks(writeToDatabase, itf);
    }

    synchronized public void removeAllFolderSyncItems(TransferStatusDefineValue.TypeCode typeCode, String currentSelectedServerUniqueId) {
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            mTransferProcessMap.get(typeCode).removeAllFolderSyncItems(currentSelectedServerUniqueId);
    }

    synchronized public void removeFolderSyncItems(TransferStatusDefineValue.TypeCode typeCode, String currentSelectedServerUniqueId, String remoteTargetFolderPath) {
        // Forwards with false as the middle argument along with the target folder path, whereas
        // removeAllFolderSyncItems passes only the server id.
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            mTransferProcessMap.get(typeCode).removeFolderSyncItems(currentSelectedServerUniqueId, false, remoteTargetFolderPath);
    }

    synchronized public void stopItem(TransferStatusDefineValue.TypeCode typeCode, QsyncItem qsyncItem) {
        // Calls the process's stopItem with true as its second argument.
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            mTransferProcessMap.get(typeCode).stopItem(qsyncItem, true);
    }

    synchronized public String getServerName(TransferStatusDefineValue.TypeCode typeCode, QsyncItem qsyncItem) {
        // Defaults when the type has no process: an empty server name here, -1 for progress and
        // average speed, and 0 bytes for transferred and total length.
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            return mTransferProcessMap.get(typeCode).getServerName(qsyncItem);

        return "";
    }

    synchronized public int getProgress(TransferStatusDefineValue.TypeCode typeCode, QsyncItem qsyncItem) {
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            return mTransferProcessMap.get(typeCode).getProgress(qsyncItem);

        return -1;
    }

    synchronized public float getAverageSpeed(TransferStatusDefineValue.TypeCode typeCode, QsyncItem qsyncItem) {
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            return mTransferProcessMap.get(typeCode).getAverageSpeed(qsyncItem);

        return -1.f;
    }

    synchronized public long getTransferedFileLengthInBytes(TransferStatusDefineValue.TypeCode typeCode, QsyncItem qsyncItem) {
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            return mTransferProcessMap.get(typeCode).getTransferredFileLengthInBytes(qsyncItem);

        return 0;
    }

    synchronized public long getTotalFileLengthInBytes(TransferStatusDefineValue.TypeCode typeCode, QsyncItem qsyncItem) {
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            return mTransferProcessMap.get(typeCode).getTotalFileLengthInBytes(qsyncItem);

        return 0;
    }

    public String getInsertTime(TransferStatusDefineValue.TypeCode typeCode, QsyncItem qsyncItem) {
        // This lookup and the counters below it are not synchronized, unlike the per-item getters
        // above; each counter returns 0 when the type has no process.
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            return mTransferProcessMap.get(typeCode).getInsertTime(qsyncItem);

        return "";
    }

    public int getFileTotalCount(TransferStatusDefineValue.TypeCode typeCode) {
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            return mTransferProcessMap.get(typeCode).getFileTotalCount();

        return 0;
    }

    public int getFileTransferringTotalCount(TransferStatusDefineValue.TypeCode typeCode) {
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            return mTransferProcessMap.get(typeCode).getTransferringTotal();

        return 0;
    }

    public void setFileTransferComplete(TransferStatusDefineValue.TypeCode typeCode) {
        // Forwards to the process's setTransferringCompleted.
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            mTransferProcessMap.get(typeCode).setTransferringCompleted();
    }

    public int getFileCompletedCount(TransferStatusDefineValue.TypeCode typeCode) {
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            return mTransferProcessMap.get(typeCode).getFileCompletedCount();

        return 0;
    }

    public int getFileFailedCount(TransferStatusDefineValue.TypeCode typeCode) {
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            return mTransferProcessMap.get(typeCode).getFileFailedCount();

        return 0;
    }

    public int getFileWaitingCount(TransferStatusDefineValue.TypeCode typeCode) {
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            return mTransferProcessMap.get(typeCode).getFileWaitingCount();

        return 0;
    }

    public int getFileIncompleteCount(TransferStatusDefineValue.TypeCode typeCode) {
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            return mTransferProcessMap.get(typeCode).getFileIncompleteCount();

        return 0;
    }

    synchronized public float getTransferRate(TransferStatusDefineValue.TypeCode typeCode) {
        // Returns 0 when the type has no process.
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            return mTransferProcessMap.get(typeCode).getTransferRate();

        return 0;
    }


    //===============================================================================================
    public void setStatusListener(OnTransferStatusListener itf) {
        // Stores the listener, then pushes it to every type in the enum range from
        // TYPE_SYNC_UPLOAD through TYPE_AUTO_UPLOAD by declared order. setOnStatusListener skips
        // any type in that range that has no process, and a type declared outside the range never
        // gets the listener.
        mStatusListener = itf;
        for (TransferStatusDefineValue.TypeCode typeCode : EnumSet.range(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD, TransferStatusDefineValue.TypeCode.TYPE_AUTO_UPLOAD)) {
            setOnStatusListener(typeCode, mStatusListener);
        }
    }

    //===============================================================================================
    public boolean notifyProgressData(TransferStatusDefineValue.TypeCode typeCode) {
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            return mTransferProcessMap.get(typeCode).notifyProgressData();

        return false;
    }

    synchronized public boolean isFileInfoExist(TransferStatusDefineValue.TypeCode typeCode, QCL_Server qclServer, QsyncItem qsyncItem) {
        // All three checks below return false when the type has no process.
        return mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null && mTransferProcessMap.get(typeCode).isFileInfoExist(qclServer, qsyncItem);
    }

    synchronized public boolean isOnTasksPreparing(TransferStatusDefineValue.TypeCode typeCode) {
        return mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null && mTransferProcessMap.get(typeCode).isOnTasksPreparing();
    }

    synchronized public boolean isTaskExecuting(TransferStatusDefineValue.TypeCode typeCode) {
        return mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null && mTransferProcessMap.get(typeCode).isTaskExecuting();
    }

    //===============================================================================================
    public void setItemProcessListener(ItemProcessListenerInterface itf) {
        // Same distribution as setStatusListener, over the same enum range, through
        // setOnProcessListener.
        mItemProcessListener = itf;
        for (TransferStatusDefineValue.TypeCode typeCode : EnumSet.range(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD, TransferStatusDefineValue.TypeCode.TYPE_AUTO_UPLOAD)) {
            setOnProcessListener(typeCode, mItemProcessListener);
        }
    }

    //===============================================================================================
    private void setOnStatusListener(TransferStatusDefineValue.TypeCode typeCode, OnTransferStatusListener itf) {
        // Does nothing for a type without a process.
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            mTransferProcessMap.get(typeCode).setOnStatusListener(itf);
    }

    //===============================================================================================
    private void setOnProcessListener(TransferStatusDefineValue.TypeCode typeCode, ItemProcessListenerInterface itf) {
        if (mTransferProcessMap != null && mTransferProcessMap.get(typeCode) != null)
            mTransferProcessMap.get(typeCode).setOnProcessListener(itf);
    }

    //===============================================================================================
    private void prepareTransferProcessMap() {
        // Called once from onCreate after mContext is set. Each process receives the context, this
        // service as its Observer and its own type code. Calling it again would replace every
        // entry with a new, uninitialized process.
        mTransferProcessMap.put(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, new TransferProcess(mContext, mObserver, TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD));
        mTransferProcessMap.put(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD, new TransferProcess(mContext, mObserver, TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD));
        mTransferProcessMap.put(TransferStatusDefineValue.TypeCode.TYPE_DOWNLOAD, new TransferProcess(mContext, mObserver, TransferStatusDefineValue.TypeCode.TYPE_DOWNLOAD));
        mTransferProcessMap.put(TransferStatusDefineValue.TypeCode.TYPE_UPLOAD, new TransferProcess(mContext, mObserver, TransferStatusDefineValue.TypeCode.TYPE_UPLOAD));
    }

    @Override
    public void onTimeout(int startId, int fgsType) {
        // Platform callback invoked when a foreground service runs past its allowed time; the
        // service leaves the foreground, removing its notification, and stops itself.
        Log.v("TransferService", "onTimeout :startId=" + startId + ", fgsType=" + fgsType);
        stopForeground(STOP_FOREGROUND_REMOVE);
        stopSelf();
    }
}
