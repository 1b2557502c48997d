/*
 * Keeps one process-wide manager that starts and binds the transfer service, forwards queue
 * commands to it and relays its status events to registered listeners. Most public methods
 * delegate to the bound service and return a neutral value (0, false, null, "0" or an empty list)
 * while it is not connected. The binding callbacks set and clear that reference, and they bind
 * again after an unexpected disconnect. Transfer history is written to and read from the transfer
 * database as rows that store enum ordinals, and special folder states are kept in a
 * SharedPreferences file. A network, Wi-Fi-only and charging rule decides whether queued sync work
 * runs or is paused. The rest builds status text and colours for list rows, sorts rows under
 * header items and schedules the interval alarm for automatic sync.
 */
package com.zendavel.qfile.qsyncpro.transferstatus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common.IFDEF;
import com.zendavel.qfile.qsyncpro.common.NotificationMgr;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil.STATUS_SHOW_AT;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadComplete;
import com.zendavel.qfile.qsyncpro.process.ItemProcessListenerInterface;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue.TypeCode;
import com.zendavel.qfile.ui.base.JavaCoroutineAgent;
import com.zendavel.qfile.ui.main.filetransfer.FileTransferContentFragment;
import com.zendavel.qfile.ui.util.UtilsUi;
import com.lanmetro.base.uiv2.common.QBU_ViewModelStoreOwnerManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.definevalue.QCL_FileTransferPolicy;
import com.lanmetro.common.library.threadpool.QCL_ThreadPool;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton reached through getInstance or initialize. deInitialize unbinds and drops the
 * instance, so the next getInstance builds a fresh one and binds again. The fields that mirror the
 * service (mTransferService, the token, the intent and the connection map) are changed only by the
 * binding helpers and the connection callbacks below.
 */
public class TransferManager {
	/**
	 * Set in TransferServiceBinder.onServiceConnected and cleared on disconnect, unbind and forced
	 * stop. The delegating methods check it for null first, so calls made before the first
	 * connection fall through to their default results.
	 */
	private TransferService mTransferService = null;
	private static TransferManager sInstance;
	/**
	 * Wraps the ContextWrapper used for the current binding. That wrapper is the key in
	 * mTransferServiceConnectionMap, so it must stay paired with its map entry for unbinding to
	 * find the connection.
	 */
	private TransferServiceToken mTransferServiceToken = null;
	/**
	 * Last intent used to start the service. It is reused to stop the service when the last
	 * binding goes away and by changeService to switch foreground mode, and it is set to null once
	 * the service is stopped.
	 */
	private Intent mCurrentTransferServiceIntent = null;
	/**
	 * One connection per bound wrapper. unbindFromTransferService stops the service only when
	 * removing an entry leaves this map empty.
	 */
	private final HashMap<Context, TransferServiceBinder> mTransferServiceConnectionMap = new HashMap<Context, TransferServiceBinder>();
	/**
	 * Copy-on-write list, so listeners may register or unregister while the relay below iterates
	 * over it without a ConcurrentModificationException.
	 */
	private final CopyOnWriteArrayList<OnTransferStatusListener> mOnTransferStatusListenerList = new CopyOnWriteArrayList<OnTransferStatusListener>();
	private ITransferCenterUICallback mTransferCenterUICallback = null;
	/**
	 * Worker started by transferRuleBySettings from the main thread. While it is alive, further
	 * main-thread requests are dropped rather than queued.
	 */
	private ExecuteTransferRuleThread mExecTransferRuleThread = null;
	/**
	 * Kept so that cancelAutoUpdateOnCharging can cancel the alarm this instance scheduled.
	 */
	private PendingIntent mAlarmPendingIntent = null;
	/**
	 * Holds the count of incomplete sync rows, or 0 when Qsync is off. It is refreshed on service
	 * connect and after each delayed status broadcast.
	 */
	public JavaCoroutineAgent.GeneralStateFlow<Long> mQsyncBackgroundTaskRedPointStateFlow = new JavaCoroutineAgent.GeneralStateFlow<Long>(0L);
	/**
	 * Timestamp used as the job id for the delayed status broadcast in
	 * onTransferStatusWithPeriodDelay.
	 */
	private long mPrevGetAllTransferStatusTime = System.currentTimeMillis();
	private ComponentName mComponentName;
	private Context mContext;
	private static QsyncItem incompleteHeaderItem ;
	private static QsyncItem completedHeaderItem ;
	private QCL_ThreadPool mThreadPoolTransferStatus;
	/**
	 * Name of the SharedPreferences file for special folder states. Keys are the decimal hash of
	 * serverUniqueId + remotePath followed by "status", and the hash of the server id alone
	 * followed by "maxFileLimit". For example, a hash of -42 gives the key "-42status".
	 */
	private static final String PREF_SPECIAL_STATUS_MAP = "SpecialStatusMap";
	/**
	 * Results of isCanDoTransfer. Positive values let work run and negative ones pause it.
	 * isCanDoTransfer returns early on any value below zero and runs the retry-count check only on
	 * values above zero, so new codes must keep this sign rule.
	 */
	private final int ACTION_DO_QUICK_SYNC_ONLY = 2;
	private final int ACTION_TRIGGER_SYNC = 1;
	private final int ACTION_DO_NOTHING = 0;
	private final int ACTION_PAUSE_SYNC = -1;
	private final int ACTION_PAUSE_SYNC_BY_WIFI_ONLY = -2;
	private final int ACTION_PAUSE_SYNC_BY_CHARGING_ONLY = -3;
	/**
	 * One-shot callback set by initialize. The first onServiceConnected or onServiceDisconnected
	 * reports true or false to it and then clears it. If the service is already connected when it
	 * is set, it waits for the next connection event.
	 */
	private static IThreadComplete mServiceInitCallback;
	/**
	 * Per-server error text built by setGlobalAbnormalStatusStr. showStatusString shows it in
	 * place of the normal text for statuses 0, 1, 3 and 4 when it is non-empty.
	 */
	private final HashMap<String,CharSequence> mGlobalAbnormalStatusStr = new HashMap<String, java.lang.CharSequence>();
	/**
	 * Binds to the service at once with mServiceConnectionCallback, so the first connection also
	 * runs the transfer rule and may resume the auto-sync alarm. The foreground choice comes from
	 * isForeground. The two static header items are rebuilt on each construction.
	 */
	public TransferManager(String callFrom) {
		DebugLog.log("[SYNC] - TransferManager is initialize call from:" + callFrom);
		mContext = QfileApplication.mAppContext;
		incompleteHeaderItem = new QsyncItem();
		incompleteHeaderItem.setListType(1);
		completedHeaderItem = new QsyncItem();
		completedHeaderItem.setListType(2);

		if (mTransferServiceToken == null) {
			boolean isForeground = isForeground(mContext);
			DebugLog.log("TransferService isForeground:"+isForeground);
			mTransferServiceToken = bindToTransferService(mContext, mServiceConnectionCallback, isForeground);

		}
	}

	public synchronized static TransferManager getInstance() {
		return getInstance("");
	}

	/**
	 * Lazily creates the instance under the class lock. callFrom is used only for the
	 * constructor's log line and is ignored once the instance exists.
	 */
	public synchronized static TransferManager getInstance(String callFrom) {
        if (sInstance == null) {
            sInstance = new TransferManager(callFrom);
        }
        return sInstance;
    }

    /**
     * May return null before the first connection and after a disconnect or unbind.
     */
    public TransferService getTransferService(){
		return mTransferService;
	}

	/**
	 * Behaves like getInstance(callFrom) and leaves any pending init callback untouched.
	 */
	public synchronized static TransferManager initialize(String callFrom) {
        return getInstance(callFrom);
    }

    /**
     * Stores the callback before creating or fetching the instance, so a connection that finishes
     * right after the bind still finds it.
     */
    public synchronized static TransferManager initialize(String callFrom, IThreadComplete callback) {
		mServiceInitCallback = callback;
		return getInstance(callFrom);
	}

	/**
	 * release unbinds this instance's token; when that empties the map, the service is stopped
	 * too. Setting sInstance to null afterwards means the next getInstance call constructs and
	 * binds again.
	 */
	public synchronized static void deInitialize() {
        if (sInstance != null) {
			sInstance.release();
            sInstance = null;
        }
    }

	/**
	 * Binds with no extra connection callback, so only TransferServiceBinder's own handling runs
	 * on connect.
	 */
	private void startTransferService(Context context , boolean isForeground){
		mTransferServiceToken = bindToTransferService(context.getApplicationContext(), isForeground);
	}

	/**
	 * Besides unbinding, it drops the shared TransferServiceVM view model, so a later binding
	 * starts with a new one.
	 */
	private void stopTransferService(){
		unbindFromTransferService(mTransferServiceToken);
        QBU_ViewModelStoreOwnerManager.getInstance().release(TransferServiceVM.class);
	}

	/**
	 * Tears down regardless of how many bindings are recorded: it unbinds the token's own binder,
	 * clears the whole map, stops the service and clears mTransferService.
	 */
	private void forceStopTransferService(){
		TransferServiceToken mySTSToken = mTransferServiceToken;
		if (mySTSToken == null) {
			DebugLog.logE("Trying to unbind with null token");
			return;
		}
		try {
			// Stop the service
			if (mCurrentTransferServiceIntent != null && mTransferServiceToken.mWrappedContext != null) {
				if (mTransferServiceConnectionMap != null && mTransferServiceConnectionMap.size() > 0) {
					TransferServiceBinder old = mTransferServiceConnectionMap.remove(mTransferServiceToken.mWrappedContext);
					if (old != null) {
						mTransferServiceToken.mWrappedContext.unbindService(old);
					}
					mTransferServiceConnectionMap.clear();
				}

				mTransferServiceToken.mWrappedContext.stopService(mCurrentTransferServiceIntent);

				mCurrentTransferServiceIntent = null;
			}
			DebugLog.log("sTransferService = null");
			mTransferService = null;
		} catch (Exception e) {
			DebugLog.log(e);
		}

	}

	//region sync
	public void addSpecialStatusByNasFolder(String serverUniqueID, String nasPath, int specialStatus, int maxLocalFileCount){
		// A null server id makes the whole call a no-op. The row gets a negative log id taken from
		// the clock; for example, a clock reading of 5000 ms yields -5000.
		if (serverUniqueID != null) {

			QCL_Server server = new QBW_ServerController(mContext).getServer(serverUniqueID);
			String remotePath = SyncUtils.formatDir(nasPath);
			FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
			// Builds a folder item whose local side is the local directory paired with the
			// formatted remote path, so the database row carries both paths.
			QsyncItem item = QsyncItem.newQsyncItem(true, folderSyncPairManager.getFolderSyncLocalDir(serverUniqueID, remotePath), remotePath);

			item.setServerUniqueId(serverUniqueID);
			item.setTransferStatus(specialStatus);
			item.setSyncType(TransferTaskParam.SyncType.FOLDER_SYNC);
			item.setQsyncLogId(-1 * System.currentTimeMillis());
			updateTransferStatusToDb(item, item.getQsyncLogId(), server, TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, TransferTaskParam.SyncType.FOLDER_SYNC);
			// Only status 126 also stores the limit in preferences. updateTransferStatusToDb and
			// showStatusString read it back from there for folder rows.
			if (specialStatus == 126) {
				setSpecialStatusMap(serverUniqueID, remotePath,specialStatus,maxLocalFileCount);
			}
		}
	}

	/**
	 * The preference entries are removed only when the database delete removed at least one row
	 * and the status key is present. The max-file limit key is per server, so removing it affects
	 * every folder of that server.
	 */
	public void removeSpecialStatusByNasFolder(QCL_Server server, String nasPath, int specialStatus){
		String remotePath = SyncUtils.formatDir(nasPath);
		int delNum = QsyncTransferDatabaseManager.getInstance().delete(server.getNASUid(), server.getNasUserId(), remotePath, "", specialStatus);
		if (delNum > 0) {
			DebugLog.log("[SYNC] - Delete db item from QsyncTransferDatabaseManager, remotePath:" + remotePath + ", status:" + specialStatus);
			// Uses the same key scheme as setSpecialStatusMap. The server id and formatted remote
			// path must match what was stored, or the entry stays.
			int remotePathUnique = (server.getUniqueID() + remotePath).hashCode();
			SharedPreferences sp = mContext.getSharedPreferences(PREF_SPECIAL_STATUS_MAP, Context.MODE_PRIVATE);
			if (sp.contains(remotePathUnique + "status")) {
				sp.edit().remove(remotePathUnique + "status").remove(server.getUniqueID().hashCode() + "maxFileLimit").apply();
			}
		}
	}

	/**
	 * The limit is stored under a key built from the server id alone, so a later call for another
	 * folder on the same server overwrites it. apply writes to disk asynchronously, but later
	 * reads in this process see the new values.
	 */
	private void setSpecialStatusMap(String serverUniqueId, String remotePath, int specialStatus,int maxFileLimit){
		int remotePathUniqueKey = (serverUniqueId + remotePath).hashCode();
		SharedPreferences sp = mContext.getSharedPreferences(PREF_SPECIAL_STATUS_MAP, Context.MODE_PRIVATE);
		sp.edit().putInt(remotePathUniqueKey + "status", specialStatus).putInt(serverUniqueId.hashCode()+"maxFileLimit", maxFileLimit).apply();
	}

	private Integer[] getSpecialStatusMap(String serverUniqueID, String remotePath) {
		int remotePathUniqueKey = (serverUniqueID + remotePath).hashCode();
		return getSpecialStatusMap(remotePathUniqueKey, serverUniqueID);
	}

	/**
	 * Missing keys read as 0, so a folder with no stored state yields {0, 0}. Callers compare
	 * index 0 with 126 and show index 1 as the limit.
	 */
	private Integer[] getSpecialStatusMap(int remotePathUniqueKey, String serverUniqueID) {
		Integer[] status = new Integer[2];
		SharedPreferences sp = mContext.getSharedPreferences(PREF_SPECIAL_STATUS_MAP, Context.MODE_PRIVATE);
		int specialStatus = sp.getInt(remotePathUniqueKey + "status", 0);
		int maxFileLimit = sp.getInt(serverUniqueID.hashCode()+"maxFileLimit", 0);
		status[0] = specialStatus;
		status[1] = maxFileLimit;
		return status;
	}

	/**
	 * Pushes a snapshot straight to the listeners, unlike the relay's onTransferStatus, which goes
	 * through the one-second delayed path. With no service, every count and the rate are 0.
	 */
	public  void notifyTransferInfo(TransferStatusDefineValue.TypeCode type){
		if (mOnTransferStatusListenerList.size() > 0) {
			int totalCount = (mTransferService != null) ? mTransferService.getFileTotalCount(type) : 0;
			int completeItemCount = (mTransferService != null) ? mTransferService.getFileCompletedCount(type) : 0;
			int failedCount = (mTransferService != null) ? mTransferService.getFileFailedCount(type) : 0;
			int incompletedCount = (mTransferService != null) ? mTransferService.getFileIncompleteCount(type) : 0;
			float transferRate = (mTransferService != null) ? mTransferService.getTransferRate(type) : 0.0f;
			for (OnTransferStatusListener listener : mOnTransferStatusListenerList) {
				if (listener != null)
					listener.onTransferStatus(type, totalCount, completeItemCount, failedCount, incompletedCount, transferRate);
			}
		}
	}
	//endregion
	private QsyncTransferDatabaseManager getTransferDatabaseManager(Context context){
		return 	QsyncTransferDatabaseManager.getInstance();
	}

	/**
	 * The field is only stored here and returned by getTransferCenterUICallback. The stop methods
	 * in this class take their callback as a parameter instead.
	 */
	public void setTransferCenterUICallback(ITransferCenterUICallback callback){
		mTransferCenterUICallback = callback;
	}

	protected ITransferCenterUICallback getTransferCenterUICallback() {
		return mTransferCenterUICallback;
	}

	/**
	 * Returns null rather than an empty array when the service is not bound, so callers must
	 * null-check.
	 */
	public int[] getTransferCountForNotification(TransferStatusDefineValue.TypeCode type){
		// not finish(totalcount) complete count
		int[] transferCountAry = null;
		if (mTransferService != null) {
			transferCountAry = new int[2];
			transferCountAry[0] = mTransferService.getFileTransferringTotalCount(type);
			transferCountAry[1] = mTransferService.getFileCompletedCount(type);
		}
		return transferCountAry;
	}

	public void setFileTransferComplete(TransferStatusDefineValue.TypeCode type){
		if (mTransferService != null)
			mTransferService.setFileTransferComplete(type);
	}

	/**
	 * Forwards a login stage change for the server to the service; the call does nothing while
	 * unbound.
	 */
	public void residentLoginStageChanged(String serverUniqueId){
		if (mTransferService != null)
			mTransferService.residentLoginStageChanged(serverUniqueId);
	}

	/**
	 * These count getters return "0" when unbound and otherwise the service count as decimal text,
	 * so 12 becomes "12".
	 */
	public String getTransferTotalCount(TransferStatusDefineValue.TypeCode type) {
		if (mTransferService != null)
			return Integer.toString(mTransferService.getFileTotalCount(type));
		else
			return "0";
	}

	public String getTransferCompletedCount(TransferStatusDefineValue.TypeCode type) {
		if (mTransferService != null)
			return Integer.toString(mTransferService.getFileCompletedCount(type));
		else
			return "0";
	}

	public String getTransferFailedCount(TransferStatusDefineValue.TypeCode type) {
		if (mTransferService != null)
			return Integer.toString(mTransferService.getFileFailedCount(type));
		else
			return "0";
	}

	public String getTransferIncompleteCount(TransferStatusDefineValue.TypeCode type) {
		if (mTransferService != null)
			return Integer.toString(mTransferService.getFileIncompleteCount(type));
		else
			return "0";
	}

	/**
	 * Uses Float.toString, so a rate of 1.5f becomes "1.5". The unbound fallback is "0", not
	 * "0.0".
	 */
	public String getTransferRate(TransferStatusDefineValue.TypeCode type) {
		if (mTransferService != null)
			return Float.toString(mTransferService.getTransferRate(type));
		else
			return "0";
	}

	/**
	 * Adding a listener that is already present is ignored, so each listener receives each event
	 * once. Removing one that is not present does nothing.
	 */
	public void setOnTransferStatusListener(OnTransferStatusListener onStatusListener, boolean add) {
		if (!add) {
			// remove
			mOnTransferStatusListenerList.remove(onStatusListener);
		}
		else {
			// add
			if (!mOnTransferStatusListenerList.contains(onStatusListener)) {
				mOnTransferStatusListenerList.add(onStatusListener);
			}
		}
	}

	/**
	 * Returns 0 when unbound, the same result as a bound service with no running task.
	 */
	public long getRunningTransferTask(final TransferStatusDefineValue.TypeCode typeCode) {
		if (mTransferService != null)
			return mTransferService.getRunningTransferTaskCount(typeCode);

		return 0;
	}

	public QsyncItem getRunningTransferTaskQsyncItem(final TransferStatusDefineValue.TypeCode typeCode, final long qsyncLogId){
		if (mTransferService != null)
			return mTransferService.getRunningTransferTaskQsyncItem(typeCode, qsyncLogId);
		else
			return null;
	}

	/**
	 * Uses the overwrite rule taken from the user preference.
	 */
	public FolderSyncManager.SubmitTaskResult addTransferItem(TransferStatusDefineValue.TypeCode type,
														TransferTaskParam transferTaskParam) {
		return addTransferItem(type, transferTaskParam, QCL_FileTransferPolicy.OverWriteRule.OVERWRITE_RULE_USE_PREFERENCE);
	}

	public FolderSyncManager.SubmitTaskResult addTransferItem(TransferStatusDefineValue.TypeCode type,
														TransferTaskParam transferTaskParam,
														QCL_FileTransferPolicy.OverWriteRule usingOverWriteRule) {
		// A null param or null server returns SUBMIT_ERR_DROP_LOG, while an unbound service
		// returns SUBMIT_NONE, so callers can tell the two cases apart.
		if (transferTaskParam == null) {
			DebugLog.log("addTransferItem, transferTaskParam is null");
			return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
		}
		if (transferTaskParam.server == null) {
			DebugLog.log("addTransferItem, server is empty, item add from:" + transferTaskParam.flagAddAt);
			return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
		}
		boolean addedToDb = true;
		FolderSyncManager.SubmitTaskResult result = FolderSyncManager.SubmitTaskResult.SUBMIT_NONE;
		if (mTransferService != null) {
			DebugLog.log("addTransferItem, flag:"+transferTaskParam.flagAddAt+", type:"+type+", name:"+transferTaskParam.item.getName()+", TransferStatus:"+transferTaskParam.item.getTransferStatus());
			// The service receives a new QsyncItem built from the caller's item rather than the
			// caller's own instance. addedToDb is passed as true on every call.
			transferTaskParam.setItem(new QsyncItem(transferTaskParam.item));
			result = mTransferService.addTransferProcessItem(type, transferTaskParam, addedToDb, usingOverWriteRule);
		}else {
			DebugLog.log("addTransferItem, mTransferService is null, name:"+transferTaskParam.item.getName());
		}

		return result;
	}

	/**
	 * The queue removal is told about the flag as well. The database row is deleted by a second
	 * service call only when removeItemFromDB is true.
	 */
	public void removeTransferProcessItem(final TransferStatusDefineValue.TypeCode type, final QCL_Server server, final QsyncItem item, final boolean removeItemFromDB) {
		if (mTransferService != null) {
			mTransferService.removeTransferProcessItem(type, item, removeItemFromDB);

			if (removeItemFromDB) {
				mTransferService.removeTransferProcessItemFromDB(type, server, item);
			}
		}
	}

	/**
	 * Removes the user's folder-sync items from the service queue of this type; calls made while
	 * unbound are dropped.
	 */
	public void removeAllFolderSyncItem(final TransferStatusDefineValue.TypeCode type, final String userUUID){
		if (mTransferService != null) {
			mTransferService.removeAllFolderSyncItems(type, userUUID);
		}
	}
	
	public void removeFolderSyncItem(final TransferStatusDefineValue.TypeCode type, final String userUUID, final String remotePath){
		if (mTransferService != null) {
			mTransferService.removeFolderSyncItems(type, userUUID,remotePath);
		}
	}

	public boolean hasTask(final TransferStatusDefineValue.TypeCode type, final QsyncItem item) {
		if (mTransferService != null) {
			return mTransferService.hasTask(type, item);
		}
		return false;
	}

	public boolean stopProcessingNotification(final TransferStatusDefineValue.TypeCode type) {
		if (mTransferService != null) {
			return mTransferService.stopProcessingNotification(type);
		}
		return false;
	}

	/**
	 * Returns the service's own list when bound, while getTransferList copies the service list
	 * into a new ArrayList. The local empty list is returned only when unbound.
	 */
	public ArrayList<QsyncItem> getTransferringProcessList(TransferStatusDefineValue.TypeCode type) {
		ArrayList<QsyncItem> list = new ArrayList<QsyncItem>();
		if (mTransferService != null) {
			return mTransferService.getTransferringProcessList(type);
		}
		return list;
	}

	public ArrayList<QsyncItem> getTransferList(TransferStatusDefineValue.TypeCode type) {
		ArrayList<QsyncItem> list = new ArrayList<QsyncItem>();
		if (mTransferService != null) {
			list.addAll(mTransferService.getTransferProcessList(type));
		}
		return list;
	}

	/**
	 * A null result means either no matching task or no bound service.
	 */
	public TransferExTask getTask(TransferStatusDefineValue.TypeCode type, QsyncItem item) {
		if (mTransferService != null) {
			return mTransferService.getTask(type, item);
		}
		return null;
	}

	public boolean isFileInfoExist(TransferStatusDefineValue.TypeCode type, QCL_Server server, QsyncItem item) {
		if (mTransferService != null) {
			return mTransferService.isFileInfoExist(type, server, item);
		}
		return false;
	}

	public boolean isTaskExecuting(TransferStatusDefineValue.TypeCode type) {
		if (mTransferService != null) {
			return mTransferService.isTaskExecuting(type);
		}
		return false;
	}

	/**
	 * Wakes the service's task manager thread for this type; nothing happens while unbound.
	 */
	public void notifyTaskManagerThread(TransferStatusDefineValue.TypeCode type) {
		if (mTransferService != null)
			mTransferService.notifyTaskManagerThread(type);
	}

	/**
	 * startAllTask restarts every incomplete task (TYPE_ALL), startIncompleteTask restarts only
	 * those under TYPE_AUTO_RETRY, and startPressQuickSyncTask restarts those under
	 * TYPE_PRESS_QUICK_SYNC.
	 */
	public void startAllTask(TransferStatusDefineValue.TypeCode type) {
		if (mTransferService != null) {
			mTransferService.startAllIncompleteTasks(type, EnumUtil.INCOMPLETE_CONDITION.TYPE_ALL);
		} else {
			DebugLog.log("230712 - mTransferService is null@startAllTask");
			Log.v("TransferService", "mTransferService is null@startAllTask");
		}
	}

	/**
	 * Works like startAllTask but goes through the service's force-3G entry point.
	 */
	public void startAllTaskForce3G(TransferStatusDefineValue.TypeCode type) {
		if (mTransferService != null) {
			mTransferService.startAllIncompleteTasksForce3G(type, EnumUtil.INCOMPLETE_CONDITION.TYPE_ALL);
		}
	}

	public void startIncompleteTask(TransferStatusDefineValue.TypeCode type) {
		if (mTransferService != null) {
			mTransferService.startAllIncompleteTasks(type, EnumUtil.INCOMPLETE_CONDITION.TYPE_AUTO_RETRY);
		} else {
			DebugLog.log("230712 - mTransferService is null@startIncompleteTask");
			Log.v("TransferService", "mTransferService is null@startIncompleteTask");
		}
	}

	public void startPressQuickSyncTask(TransferStatusDefineValue.TypeCode type){
		if (mTransferService != null) {
			mTransferService.startAllIncompleteTasks(type, EnumUtil.INCOMPLETE_CONDITION.TYPE_PRESS_QUICK_SYNC);
		}
	}

	/**
	 * pairFolderPauseBy and the callback are passed on unchanged.
	 */
	public void stopAllSyncTask(int pairFolderPauseBy, ITransferCenterUICallback callback) {
		if (mTransferService != null) {
			mTransferService.stopAllSyncTask(pairFolderPauseBy, callback);
		}
	}

	/**
	 * Passes a null callback, so no UI callback is notified when the stop finishes.
	 */
	public void stopAllTask(TransferStatusDefineValue.TypeCode type) {
		if (mTransferService != null) {
			mTransferService.stopAllTasks(type, null);
		}
	}

	public void stopAllTask(TransferStatusDefineValue.TypeCode type, ITransferCenterUICallback callback) {
		if (mTransferService != null) {
			mTransferService.stopAllTasks(type, callback);
		}
	}

	/**
	 * pauseStatus is the status the service gives to paused tasks. executeTransferRule passes 0, 7
	 * or 114 here.
	 */
	public void pauseAllTask(TransferStatusDefineValue.TypeCode type, int pauseStatus) {
		if (mTransferService != null)
			mTransferService.pauseAllTasks(type, pauseStatus);
	}

	/**
	 * keepTransferPathList and pauseBy are passed through unchanged.
	 */
	public void pauseTask(TransferStatusDefineValue.TypeCode type, int pauseStatus, List<String> keepTransferPathList, EnumUtil.PAIR_FOLDER_PAUSE_BY pauseBy) {
		if (mTransferService != null)
			mTransferService.pauseTasks(type, pauseStatus, keepTransferPathList, pauseBy);
	}

	/**
	 * The listener goes only to the service. A call made while unbound is dropped, so set it after
	 * the service has connected.
	 */
	public void setOnItemProcessListener(ItemProcessListenerInterface onItemProcessInterfaceListener) {
		if (mTransferService != null) {
			mTransferService.setItemProcessListener(onItemProcessInterfaceListener);
		}
	}

	public void updateTransferringStatusNow(TransferStatusDefineValue.TypeCode type) {
		if ((mTransferService != null))
			mTransferService.updateTransferringStatusNow(type);
	}

	/**
	 * Finds each item's folder by dropping the last path segment: "/a/b/file.txt" splits to ["",
	 * "a", "b", "file.txt"] and is rebuilt as "/a/b/". The configured download path needs the same
	 * trailing slash to match. Items whose path has no slash give "" and are skipped, and the
	 * first mismatch returns true.
	 */
	private boolean isDownloadFolderPathChanged(TransferStatusDefineValue.TypeCode type) {
		if (mTransferService != null) {
			ArrayList<QsyncItem> temp_tranferList = mTransferService.getTransferProcessList(type);
			String currentpathString = SystemConfigQsync.getDownloadPath(mContext);
			for (QsyncItem qsyncItem : temp_tranferList) {
				if (qsyncItem != null) {
					String[] tempPath = qsyncItem.getDownloadDestPath().split("/");
					String itemPath = "";
					for (int i = 0; i < tempPath.length - 1; i++) {
						itemPath += tempPath[i] + "/";
					}
					itemPath = itemPath.trim();
					if (!itemPath.equals("")) {
						if (!currentpathString.equals(itemPath))
							return true;
					}
				}
			}
		}
		return false;
	}

	//region service

	private boolean isForeground(Context context) {
		// Foreground mode applies only when the battery-optimisation whitelist flag is off and a
		// valid Qsync server id is non-empty.
		String mServerUniqueID = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
		if (!IFDEF.ENABLE_WHITE_LIST_OF_BATTERY_OPTIMIZE && !mServerUniqueID.isEmpty())
			return true;
		else
			return false;
	}

	/**
	 * Only unbinds; deInitialize clears sInstance after this call.
	 */
	private void release() {
		Log.v("TransferService", "mTransferServiceToken:"+mTransferServiceToken);
		unbindFromTransferService(mTransferServiceToken);

	}

	public void changeService(Context context, boolean isForeground) {
		changeService(context, isForeground, null);
	}

	/**
	 * Everything is skipped when the battery-optimisation whitelist flag is on. Switching to
	 * foreground re-sends the current start intent with the start action. Switching back stops
	 * foreground on the bound service and removes its notification, or sends the stop action when
	 * no service is bound.
	 */
	public void changeService(Context context, boolean isForeground, ServiceConnection conn) {

		if (!IFDEF.ENABLE_WHITE_LIST_OF_BATTERY_OPTIMIZE) {
			ContextWrapper wrap = (mTransferServiceToken != null) ? mTransferServiceToken.mWrappedContext : new ContextWrapper(context.getApplicationContext());

			if (isForeground) {
				Intent transferServiceIntent = mCurrentTransferServiceIntent;
				transferServiceIntent.setAction("ACTION_START_FOREGROUND_SERVICE");
				wrap.startService(transferServiceIntent);
			} else {
				if (mTransferService != null) {
					mTransferService.stopForeground(true);
					DebugLog.log("TransferService - Stop foreground service success");
				} else {
					DebugLog.log("change service error, mTransferService is null");

					Intent transferServiceIntent = mCurrentTransferServiceIntent;
					transferServiceIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
					wrap.startService(transferServiceIntent);
				}

			}

			// With no bound service, the old binding is dropped and a new one is made with conn,
			// or with the default callback when conn is null.
			if (mTransferService == null) {
				// unbind then bind
				DebugLog.log("TransferService - unbind service by mTransferService is null");
				unbindFromTransferService(mTransferServiceToken);
				// rebind
				DebugLog.log("TransferService - bind to service again");
				if (conn == null) {
					conn = mServiceConnectionCallback;
				}
				mTransferServiceToken = bindToTransferService(mContext, conn, isForeground);
				boolean bindSuccess = mTransferServiceToken != null;
				DebugLog.log("TransferService - Try to bind service result:" + bindSuccess);
			}
		}

	}

	/**
	 * Passes no extra callback, so only the binder's own handling runs on connect.
	 */
	private TransferServiceToken bindToTransferService(Context context, boolean isForeground) {
		return bindToTransferService(context, null, isForeground);
	}

	/**
	 * Starts the service before binding and binds with flags 0 (no BIND_AUTO_CREATE), so the
	 * binding relies on the started service. A fresh ContextWrapper is the map key, so each call
	 * adds its own entry. Returns null when bindService returns false or an exception is thrown.
	 */
	private TransferServiceToken bindToTransferService(Context context, ServiceConnection callback, boolean isForeground) {
		Context realActivity = context.getApplicationContext();
		if (realActivity == null) {
			realActivity = context;
		}
		try {
			ContextWrapper wrap = new ContextWrapper(realActivity);

			mCurrentTransferServiceIntent = new Intent(wrap, TransferService.class);
			// The action goes only on the start intent; the bind intent is a plain class intent.
			if (isForeground) {
				mCurrentTransferServiceIntent.setAction("ACTION_START_FOREGROUND_SERVICE");
			}
			wrap.startService(mCurrentTransferServiceIntent);
			TransferServiceBinder sb = new TransferServiceBinder(callback);
			if (wrap.bindService((new Intent()).setClass(wrap, TransferService.class), sb, 0)) {
				mTransferServiceConnectionMap.put(wrap, sb);
				return new TransferServiceToken(wrap);
			}

		} catch (Exception e) {
			DebugLog.log(e);
		}
		DebugLog.logE("Failed to bind to service");
		return null;
	}

	/**
	 * A null token, or a wrapper not in the map, returns early without stopping anything. The
	 * service is stopped, and mTransferService and the token are cleared, only when this removal
	 * empties the map.
	 */
	private void unbindFromTransferService(TransferServiceToken token) {
		try {
			if (token == null) {
				DebugLog.logE("Trying to unbind with null token");
				return;
			}
			ContextWrapper cw = token.mWrappedContext;
			TransferServiceBinder sb = mTransferServiceConnectionMap.remove(cw);
			if (sb == null) {
				DebugLog.logE("Trying to unbind for unknown Context");
				return;
			}
			cw.unbindService(sb);
			DebugLog.log("TransferService - unbind service");
			if (mTransferServiceConnectionMap.isEmpty()) {
				// Stop the service
				if (mCurrentTransferServiceIntent != null) {
					cw.stopService(mCurrentTransferServiceIntent);
					mCurrentTransferServiceIntent = null;
					DebugLog.log("unbindFromTransferService stopService");
				}
				mTransferService = null;
				DebugLog.log("TransferService - mTransferService set to null");
				if(mTransferServiceToken != null) {
					mTransferServiceConnectionMap.remove(cw);
					mTransferServiceToken = null;
					DebugLog.log("TransferService - mTransferServiceToken is null");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adapter that keeps mTransferService in step with the connection and then forwards to an
	 * optional extra ServiceConnection.
	 */
	private class TransferServiceBinder implements ServiceConnection {
		ServiceConnection mCallback;

		TransferServiceBinder(ServiceConnection callback) {
			mCallback = callback;
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The binder is cast to the service's own binder class, so this works only for the
			// in-process service. The relay mOnStatusListener is installed first, so service
			// events reach the registered listeners from this point on.
			mTransferService = ((TransferService.TransferServiceBinder) service).getService();
			mTransferService.setStatusListener(mOnStatusListener);
			if (mCallback != null) {
				mCallback.onServiceConnected(className, service);
				DebugLog.log("TransferService - onServiceConnected");
			}
			// Reports success to the one-shot init callback and then clears it, so it fires once.
			if (TransferManager.mServiceInitCallback != null) {
				mServiceInitCallback.onCompleted(true);
				mServiceInitCallback = null;
			}
			mComponentName = className;

			// The red-point count is refreshed as soon as the service is available.
			updateIncompleteTaskCountToStateFlow();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {

			// On an unexpected disconnect, the extra callback and the init callback (with false)
			// are told first. Then the relay is detached and the stale token and map entry are
			// removed before binding again.
			if (mCallback != null) {
				mCallback.onServiceDisconnected(className);
			}
			if (TransferManager.mServiceInitCallback != null) {
				mServiceInitCallback.onCompleted(false);
				mServiceInitCallback = null;
			}

			mTransferService.setStatusListener(null);
			mTransferService = null;
			DebugLog.log("TransferService - onServiceDisconnected");
			if (mTransferServiceToken != null) {
				ContextWrapper cw = mTransferServiceToken.mWrappedContext;
				mTransferServiceConnectionMap.remove(cw);
				mTransferServiceToken = null;
				DebugLog.log("TransferService - remove cw from map");
			}
			DebugLog.log( "TransferService - Try to bind service");
			boolean isForeground = isForeground(mContext);
			// Rebinds with the default callback, not this binder's mCallback, so a caller-supplied
			// connection is not reattached after a disconnect.
			mTransferServiceToken = bindToTransferService(mContext, mServiceConnectionCallback, isForeground);
			boolean bindSuccess = mTransferServiceToken != null;
			DebugLog.log("TransferService - Try to bind service result:" + bindSuccess);
		}
	}

	/**
	 * Default connection callback. On each connect it runs the transfer rule with the current
	 * network state and no force-3G. When an auto-sync interval other than -1 is stored, it also
	 * resumes the alarm from the saved next time.
	 */
	private ServiceConnection mServiceConnectionCallback = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.v("TransferService", "onServiceConnected");
			// onServiceConnected is delivered on the main thread, so transferRuleBySettings runs
			// the rule on a worker thread here.
			boolean isNetworkAvailable = QCL_NetworkCheck.isNetworkAvailable(QfileApplication.mAppContext);
			TransferManager.getInstance().transferRuleBySettings(isNetworkAvailable, false, false, false);
			SharedPreferences prefs = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
			int delayPolicyValue = prefs.getInt("auto_sync_interval", -1);
			if(delayPolicyValue != -1)resumeAutoUpdateOnCharging();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.v("TransferService", "onServiceDisconnected");
		}
	};

	/**
	 * Carries the ContextWrapper used for one binding, which is the key for its connection in
	 * mTransferServiceConnectionMap.
	 */
	public static class TransferServiceToken {
		ContextWrapper mWrappedContext;

		TransferServiceToken(ContextWrapper context) {
			mWrappedContext = context;
		}
	}

	//endregion

	public void updateIncompleteTaskCountToStateFlow() {
		// The red-point value is the count of TYPE_SYNC rows in any incomplete status for the
		// valid server. When getServer returns null, the count goes through the null-server branch
		// of getDBTransferInCompleteStatusCount. With Qsync off, the value is set to 0.
		if (QsyncStatusShared.getInstance().isQsyncEnabled()) {
			QCL_Server server = SimplifyUtils.General.getServer(QsyncStatusShared.getInstance().getQsyncValidServerUniqueId());
			long totalIncompleteCount = TransferManager.getInstance().getDBTransferInCompleteStatusCountAll(server, TypeCode.TYPE_SYNC, null);
			mQsyncBackgroundTaskRedPointStateFlow.setStateFlowValue(totalIncompleteCount);
		}else {
			mQsyncBackgroundTaskRedPointStateFlow.setStateFlowValue(0L);
		}
	}

	//region db
	public void updateTransferStatusToDb(int status, QCL_Server server, TransferStatusDefineValue.TypeCode type, TransferTaskParam.SyncType syncType) {
		ContentValues tmpContentValues = new ContentValues();
		tmpContentValues.put("task_status",
				status);
		String where = String.format(Locale.ROOT, "%s='%s' and %s='%s' and %s='%s' and %s Not in (%s) and %s=%d",
				"server_unique_id",server.getUniqueID(),
				"nas_uid",server.getNASUid(),
				"NasUserUid",server.getNasUserId(),
				"task_status",FileListDefineValue.getDoneStatus(),
				"folder_sync_type",syncType.ordinal());
		int resultId = getTransferDatabaseManager(mContext).updateTransferStatus(tmpContentValues,where);
		if(resultId<=0)mOnStatusListener.onItemInserted(type);
	}

	/**
	 * Works like the server version but matches on the server id alone, and returns the updated
	 * row count.
	 */
	public int updateSyncTransferStatusToDb(int status, String uuid, TransferTaskParam.SyncType syncType) {
		ContentValues tmpContentValues = new ContentValues();
		tmpContentValues.put("task_status",
				status);
		String where = String.format(Locale.ROOT, "%s='%s' and %s Not in (%s) and %s=%d",
				"server_unique_id",uuid,
				"task_status",FileListDefineValue.getDoneStatus(),
				"folder_sync_type",syncType.ordinal());
		return getTransferDatabaseManager(mContext).updateTransferStatus(tmpContentValues,where);
	}
	// update db id status
	public void updateTransferStatusToDbById(int itemId,int newStatus){
		ContentValues tmpContentValues = new ContentValues();
		tmpContentValues.put("task_status",
				newStatus);
		getTransferDatabaseManager(mContext).updateTransferStatusById(tmpContentValues,itemId);
	}

	/**
	 * isAdminSkip picks the condition. true gives " task_status in (...)", which limits the update
	 * to rows in a processing status. false gives "Not task_status in (...)", which excludes them.
	 */
	public void updateNotProcessingTransferStatusToDbByIdList(int newStatus, ArrayList<Integer> dbItemIdList, boolean isAdminSkip){
		String isProcessing = isAdminSkip? "":"Not";
		ContentValues tmpContentValues = new ContentValues();
		tmpContentValues.put("task_status",
				newStatus);
		String where = String.format(Locale.ROOT, "%s %s in (%s)",isProcessing,"task_status",FileListDefineValue.getProcessingStatus());
		getTransferDatabaseManager(mContext).updateTransferStatusByIdList(tmpContentValues,where,dbItemIdList);
	}

	/**
	 * isComplete true limits the update to rows in a done status. false limits it to rows not in a
	 * done status, because the where text becomes "task_status Not in (...)".
	 */
	public void updateNotCompleteTransferStatusToDbByIdList(int newStatus, ArrayList<Integer> dbItemIdList, boolean isComplete){
		String NOT = isComplete? "":"Not";
		ContentValues tmpContentValues = new ContentValues();
		tmpContentValues.put("task_status",
				newStatus);
		String where = String.format(Locale.ROOT, "%s %s in (%s)","task_status",NOT,FileListDefineValue.getDoneStatus());
		getTransferDatabaseManager(mContext).updateTransferStatusByIdList(tmpContentValues,where,dbItemIdList);
	}
	/**
	 * Wraps one item in a list. The row takes its log id and sync type from the item itself.
	 */
	public void updateTransferStatusToDb(QsyncItem item, long folderSyncLogId, QCL_Server server, TransferStatusDefineValue.TypeCode type, TransferTaskParam.SyncType syncType) {
		ArrayList<QsyncItem> qsyncItemArrayList = new ArrayList<>();
		qsyncItemArrayList.add(item);
		updateTransferStatusToDb(qsyncItemArrayList, server, type);
	}

	/**
	 * Builds one row per item and inserts them in one call. A null list, server or type returns
	 * without writing or notifying. After the insert, a result of zero or less fires
	 * onItemInserted, and a positive one fires onProgressStart with a null item.
	 */
	private void updateTransferStatusToDb(ArrayList<QsyncItem> item, QCL_Server server, TransferStatusDefineValue.TypeCode type){

		if (item == null || server == null ||type == null) {
			return;
		}
		ArrayList<ContentValues> tmpvList = new ArrayList<>();
		for (QsyncItem tmpItem : item) {
			ContentValues tmpv = new ContentValues();
			TransferTaskParam.SyncType syncType = tmpItem.getSyncType();
			tmpv.put("log_id", tmpItem.getQsyncLogId());
			tmpv.put("server_unique_id",server.getUniqueID());
			tmpv.put("server_name",server.getName());
			tmpv.put("nas_uid",server.getNASUid());
			tmpv.put("NasUserUid",
					server.getNasUserId());
			tmpv.put("device_wiped",server.isDeviceWiped()?"1":"0");
			// A null name is replaced with "" on the item itself before it is stored.
			if(tmpItem.getName() == null)tmpItem.setName("");
			tmpv.put(
					"file_name",
					tmpItem.getName());
			tmpv.put("extension", tmpItem.getExtension());
			// Prefers the display size unless it is empty or "0", then the raw size. With neither
			// set, the file_size column is left out.
			if (SyncUtils.isStringNotEmpty(tmpItem.getDisplaySize()) && !tmpItem.getDisplaySize().equals("0")) {
				tmpv.put("file_size",
						tmpItem.getDisplaySize());
			} else if (SyncUtils.isStringNotEmpty(tmpItem.getSize())) {
				tmpv.put(
						"file_size",
						tmpItem.getSize());

				if (tmpItem.getSize() == null || tmpItem.getSize().equals("0")) {
					if (tmpItem.isFolderType())
					{
					}
				}
			}

			// Download rows store the target path as from_path. to_path is the download
			// destination (also stored as download_dest) or, when that is empty, the original
			// path. Types other than the download and upload kinds write no path columns.
			if (type == TransferStatusDefineValue.TypeCode.TYPE_DOWNLOAD || type == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD) {
				if (!tmpItem.getTargetPath().equals("")) {
					tmpv.put("from_path",
							tmpItem.getTargetPath());
				}
				if (!tmpItem.getDownloadDestPath().equals("")) {
					tmpv.put("download_dest",
							tmpItem.getDownloadDestPath());
					tmpv.put("to_path",
							tmpItem.getDownloadDestPath());
                } else if (!tmpItem.getOriginalPath().equals("")) {
                    tmpv.put("to_path",
                            tmpItem.getOriginalPath());
                }
			} else if (type == TransferStatusDefineValue.TypeCode.TYPE_UPLOAD || type == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD) {
				// Upload rows use the download destination as to_path when it is set. Otherwise
				// the path and then the original path are tried, and a non-empty original path
				// overwrites the plain path because the later put wins.
				if (!tmpItem.getDownloadDestPath().equals("")) {
					tmpv.put("to_path",
							tmpItem.getDownloadDestPath());
				}
				else {
					if (!tmpItem.getPath().equals("")) {
						tmpv.put("to_path",
								tmpItem.getPath());
					}
					if (!tmpItem.getOriginalPath().equals("")) {
						tmpv.put("to_path",
								tmpItem.getOriginalPath());
					}
				}

				if (!tmpItem.getTargetPath().equals("")) {
					tmpv.put("from_path",
							tmpItem.getTargetPath());
				}
			}
			tmpv.put("display_path", tmpItem.getDisplayPath());
			tmpv.put("task_status", tmpItem.getTransferStatus());
			// A folder whose server and remote path have status 126 stored in preferences is
			// written with 126 whatever its own status, so that state carries over to later
			// inserts for that folder.
			if (tmpItem.isFolderType()) {
				Integer [] specialStatus = getSpecialStatusMap(tmpItem.getServerUniqueId(),tmpItem.getRemotePath());
				if (specialStatus != null && specialStatus[0] == 126) {
					tmpv.put("task_status", 126);
				}
			}
			// Type and sync type are stored as enum ordinals and read back with values()[...], so
			// reordering TypeCode or SyncType changes the meaning of existing rows.
			tmpv.put("action_type",type.ordinal());
			tmpv.put("task_todo",
					tmpItem.getActionTodo());
			tmpv.put("content_type", tmpItem.getType());
			if (SyncUtils.isStringNotEmpty(tmpItem.getInsertTime()))
				tmpv.put("insert_time",
						tmpItem.getInsertTime());
			if (SyncUtils.isStringNotEmpty(tmpItem.getTime()))
				tmpv.put("modify_time",
						tmpItem.getTime());
			if (SyncUtils.isStringNotEmpty(tmpItem.getCompleteTime()))
				tmpv.put("complete_time",
						tmpItem.getCompleteTime());
			if (SyncUtils.isStringNotEmpty(tmpItem.getLocalLastModifyTime()))
				tmpv.put("local_file_last_modify_time",
						tmpItem.getLocalLastModifyTime());
			tmpv.put("folder_sync_type",syncType.ordinal());
			if (SyncUtils.isStringNotEmpty(tmpItem.getNewRemotePath())) {
				tmpv.put("new_remotePath", tmpItem.getNewRemotePath());
			}
			if (SyncUtils.isStringNotEmpty(tmpItem.getNewLocalPath())) {
				tmpv.put("new_localPath", tmpItem.getNewLocalPath());
			}
			tmpv.put("folder_sync_type",syncType.ordinal());
			tmpvList.add(tmpv);
		}
		int insertedSuccessId = getTransferDatabaseManager(mContext).insertTransferStatus(tmpvList);

		if (insertedSuccessId <= 0) {
			mOnStatusListener.onItemInserted(type);
		} else {
			mOnStatusListener.onProgressStart(type, null);
		}
	}

	/**
	 * Returns null both when no row matches and when the cancel flag is set before filling, so
	 * callers need to null-check. A cancel seen inside fillDBItemToList stops the fill, but the
	 * rows already added are returned.
	 */
	private ArrayList<QsyncItem> getDBTransferInCompleteStatusList(String filterStatus, boolean notFolderType, int limitCount, QCL_Server server, TransferStatusDefineValue.TypeCode type, int[] totalIncomplete, String orderBy, SyncUtils.BreakFlag cancel){

		final ArrayList<QsyncItem> returnItemList = new ArrayList<QsyncItem>();
		QsyncTransferDatabaseManager transferDataManager = getTransferDatabaseManager(mContext);
		Cursor cursor = null;
		try {
			if (server != null) {
				cursor = transferDataManager.getTransferStatus(server.getUniqueID(), type.ordinal(), filterStatus, orderBy,true);
			}else {
				cursor = transferDataManager.getTransferStatus(null, type.ordinal(), filterStatus, orderBy,true);
			}
			int size = 0;
			if (cursor != null && cursor.getCount() > 0) {
				size = cursor.getCount();
			}

			if (cancel != null && cancel.isBreakFlag()) return null;

			if (size > 0) {
				fillDBItemToList(returnItemList,cursor, notFolderType, limitCount, false, cancel);

				// totalIncomplete[0] gets the full cursor row count, not the number returned after
				// limitCount or the folder filter. For example, 40 matching rows with limitCount
				// 10 return 10 items and report 40.
				if (totalIncomplete != null && totalIncomplete.length >= 2) {
					totalIncomplete[0] = size;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// fillDBItemToList already closes the cursor, which is why this checks isClosed.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		if (returnItemList.size() > 0) {
			return returnItemList;
		} else {
			return null;
		}
	}

	/**
	 * Returns -1 when the cancel flag is set after the query, and 0 when the query throws.
	 */
	private long getDBTransferInCompleteStatusCount(String filterStatus, QCL_Server server, TransferStatusDefineValue.TypeCode type, SyncUtils.BreakFlag cancel){
		QsyncTransferDatabaseManager transferDataManager = getTransferDatabaseManager(mContext);
		long resultTransferStatusCount = 0L;
		try {
			if (server != null) {
				resultTransferStatusCount = transferDataManager.getTransferStatusCount(server.getUniqueID(), type.ordinal(), filterStatus, true);
				if (cancel != null && cancel.isBreakFlag()) return -1L;
			}else {
				resultTransferStatusCount = transferDataManager.getTransferStatusCount(null, type.ordinal(), filterStatus, true);
				if (cancel != null && cancel.isBreakFlag()) return -1L;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultTransferStatusCount;
	}

	/**
	 * isMissionList picks the incomplete-status filter; otherwise the manual-retry failure filter
	 * is used. orderBy is passed as null.
	 */
	public ArrayList<QsyncItem> getDBTransferInCompleteStatusList(boolean isMissionList, boolean notFolderType, int limitCount, QCL_Server server, TransferStatusDefineValue.TypeCode type,int[] totalIncomplete, SyncUtils.BreakFlag cancel) {
		String filterStatus = (isMissionList) ? FileListDefineValue.getInCompleteStatus() : FileListDefineValue.getFailManualRetry();
		return getDBTransferInCompleteStatusList(filterStatus, notFolderType, limitCount, server, type, totalIncomplete, null, cancel);
	}

	public ArrayList<QsyncItem> getDBTransferInCompleteStatusListAll(boolean notFolderType, int limitCount, QCL_Server server, TransferStatusDefineValue.TypeCode type,int[] totalIncomplete, String orderBy, SyncUtils.BreakFlag cancel) {
		String filterStatus = FileListDefineValue.getAllInCompleteStatus();
		return getDBTransferInCompleteStatusList(filterStatus, notFolderType, limitCount, server, type, totalIncomplete, orderBy, cancel);
	}

	public long getDBTransferInCompleteStatusCount(boolean isMissionList, QCL_Server server, TransferStatusDefineValue.TypeCode type, SyncUtils.BreakFlag cancel) {
		String filterStatus = (isMissionList) ? FileListDefineValue.getInCompleteStatus() : FileListDefineValue.getFailManualRetry();
		return getDBTransferInCompleteStatusCount(filterStatus, server, type, cancel);
	}

	public long getDBTransferInCompleteStatusCountSleepMode(QCL_Server server){
		// Joins the two status lists with a comma, so a single filter covers both.
		String showStatus = FileListDefineValue.getInCompleteStatus() + "," + FileListDefineValue.getFailManualRetry();
		return getDBTransferInCompleteStatusCount(showStatus, server, TransferStatusDefineValue.TypeCode.TYPE_SYNC, null);
	}

	public long getDBTransferInCompleteStatusCountSessionErrorSleepMode(QCL_Server server){
		String showStatus = FileListDefineValue.getSessionErrorStatus();
		return getDBTransferInCompleteStatusCount(showStatus, server, TransferStatusDefineValue.TypeCode.TYPE_SYNC, null);
	}

	public long getDBTransferDonePauseStatusCount(QCL_Server server, TransferStatusDefineValue.TypeCode type, SyncUtils.BreakFlag cancel){
		// Counts only rows with status 113.
		String showStatus = "113";
		return getDBTransferInCompleteStatusCount(showStatus, server, type, cancel);
	}

	public long getDBTransferInCompleteStatusCountAll(QCL_Server server, TransferStatusDefineValue.TypeCode type, SyncUtils.BreakFlag cancel) {
		String filterStatus = FileListDefineValue.getAllInCompleteStatus();
		return getDBTransferInCompleteStatusCount(filterStatus, server, type, cancel);
	}

	/**
	 * Reads every manual-retry failure row (limit -1) with a new cancel flag that nothing else
	 * holds.
	 */
	ArrayList<QsyncItem> getDBTransferManualRetryList(QCL_Server server, TransferStatusDefineValue.TypeCode type){
		int[] totalIncomplete = new int[2];
		SyncUtils.BreakFlag cancel = new SyncUtils.BreakFlag();
		return getDBTransferInCompleteStatusList(false, false, -1, server, type, totalIncomplete, cancel);
	}

	/**
	 * Counts rows under the incomplete-status filter. isCanDoTransfer uses this count to choose
	 * between a full sync and a quick sync.
	 */
	public long getDBTransferAutoRetryCount(QCL_Server server, TransferStatusDefineValue.TypeCode type){
		return getDBTransferInCompleteStatusCount(true, server, type, new SyncUtils.BreakFlag());
	}

	public ArrayList<QsyncItem> getDBTransferQuickSyncRetryList(QCL_Server server, TransferStatusDefineValue.TypeCode type){
		int[] totalIncomplete = new int[2];
		SyncUtils.BreakFlag cancel = new SyncUtils.BreakFlag();
		String filterStatus = FileListDefineValue.getQuickSyncRetry();
		return getDBTransferInCompleteStatusList(filterStatus, false, -1, server, type, totalIncomplete, null, cancel);
	}

	public ArrayList<QsyncItem> getDBTransferIncompleteList(QCL_Server server, TransferStatusDefineValue.TypeCode type){
		int[] totalIncomplete = new int[2];
		SyncUtils.BreakFlag cancel = new SyncUtils.BreakFlag();
		String filterStatus = FileListDefineValue.getInCompleteStatus();
		return getDBTransferInCompleteStatusList(filterStatus, false, -1, server, type, totalIncomplete, null, cancel);
	}

	public ArrayList<QsyncItem> getDBTransferAllIncompleteList(QCL_Server server, TransferStatusDefineValue.TypeCode type){
		int[] totalIncomplete = new int[2];
		SyncUtils.BreakFlag cancel = new SyncUtils.BreakFlag();
		String filterStatus = FileListDefineValue.getAllInCompleteStatus();
		return getDBTransferInCompleteStatusList(filterStatus, false, -1, server, type, totalIncomplete, null, cancel);
	}

	public ArrayList<QsyncItem> getDBTransferLimitTransferSizeList(QCL_Server server, TransferStatusDefineValue.TypeCode type){
		int[] totalIncomplete = new int[2];
		SyncUtils.BreakFlag cancel = new SyncUtils.BreakFlag();
		String filterStatus = String.valueOf(115);
		return getDBTransferInCompleteStatusList(filterStatus, false, -1, server, type, totalIncomplete, null, cancel);
	}

	/**
	 * Row count for the server id and action-type ordinal, with no status filter.
	 */
	protected int getDBTransferStatusListCount(String uui, TransferStatusDefineValue.TypeCode actionType) {
		return getTransferDatabaseManager(mContext).getTransferStatusCount(uui, actionType.ordinal());
	}

	/**
	 * Returns the first item built from the single-item cursor, or null when the cursor is empty
	 * or reading fails. The cursor is closed by fillDBItemToList.
	 */
	protected QsyncItem getTransferStatusItemByDbId(int itemId){
		final ArrayList<QsyncItem> returnItemList = new ArrayList<QsyncItem>();
		QsyncTransferDatabaseManager transferDataManager = getTransferDatabaseManager(mContext);
		try {
			boolean success = fillDBItemToList(returnItemList,transferDataManager.getTransferStatusItem(itemId), false, -1, false, null);
			if (success) {
				QsyncItem item = returnItemList.get(0);
				returnItemList.clear();
				return item;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Appends one QsyncItem per cursor row, in cursor order, and closes the cursor when done, so
	 * the caller must not use it afterwards. Returns false for a null or empty cursor, a missing
	 * column (getColumnIndexOrThrow throws and the exception is caught) or a cancel. Returns true
	 * even when the folder filter dropped every row.
	 */
	public boolean fillDBItemToList(ArrayList<QsyncItem> returnItemList,Cursor cursor, boolean notFolderType, int limitCount, boolean transferTimeEnable, SyncUtils.BreakFlag cancel){
		try {
			if (cursor == null || !cursor.moveToFirst()) {
				return false;
			}

			// Indexes are looked up once before the loop. Every listed column, including
			// task_status_secondary and is_on_conflict, must exist in the query, or no row is
			// read.
			final int itemIDIndex = cursor.getColumnIndexOrThrow("_id");
			final int serverNameIndex = cursor.getColumnIndexOrThrow("server_name");
			final int nameIndex = cursor.getColumnIndexOrThrow("file_name");
			final int extensionIndex = cursor.getColumnIndexOrThrow("extension");
			final int fileSizeIndex = cursor.getColumnIndexOrThrow("file_size");
			final int toPathIndex = cursor.getColumnIndexOrThrow("to_path");
			final int fromPathIndex = cursor.getColumnIndexOrThrow("from_path");
			final int displayPathIndex = cursor.getColumnIndexOrThrow("display_path");
			final int newRemotePathIndex = cursor.getColumnIndexOrThrow("new_remotePath");
			final int newLocalPathIndex = cursor.getColumnIndexOrThrow("new_localPath");
			final int sourceIndex = cursor.getColumnIndexOrThrow("content_type");
			final int insertTimeIndex = cursor.getColumnIndexOrThrow("insert_time");
			final int timeIndex = cursor.getColumnIndexOrThrow("modify_time");
			final int completeTimeIndex = cursor.getColumnIndexOrThrow("complete_time");
			final int localLastModifyTimeIndex = cursor.getColumnIndexOrThrow("local_file_last_modify_time");
			final int statusColumnIndex = cursor.getColumnIndexOrThrow("task_status");
			final int statusSecondaryColumnIndex = cursor.getColumnIndexOrThrow("task_status_secondary");
			final int serverUniqueIdColumnIndex = cursor.getColumnIndexOrThrow("server_unique_id");
			final int taskTodoColumnIndex = cursor.getColumnIndexOrThrow("task_todo");
			final int typeColumnIndex = cursor.getColumnIndexOrThrow("action_type");
			final int folderSyncTypeColumnIndex = cursor.getColumnIndexOrThrow("folder_sync_type");
			final int logIdColumnIndex = cursor.getColumnIndexOrThrow("log_id");
			final int isOnConflictIndex = cursor.getColumnIndexOrThrow("is_on_conflict");
			int idx = 0;
			do {
				int itemId = cursor.getInt(itemIDIndex);
				String dbServerName = cursor.getString(serverNameIndex);
				String dbName = cursor.getString(nameIndex);
				String dbExtension = cursor.getString(extensionIndex);
				String dbFileSize = cursor.getString(fileSizeIndex);
				String dbToPath = cursor.getString(toPathIndex);
				String dbFromPath = cursor.getString(fromPathIndex);
				String dbDisplayPath = cursor.getString(displayPathIndex);
				String dbNewRemotePath = cursor.getString(newRemotePathIndex);
				String dbNewLocalPath = cursor.getString(newLocalPathIndex);
				String dbSource = cursor.getString(sourceIndex);
				String dbInsertTime = cursor.getString(insertTimeIndex);
				String dbTime = cursor.getString(timeIndex);
				String dbCompleteTime = cursor.getString(completeTimeIndex);
				String dbLocalLastModifyTime = cursor.getString(localLastModifyTimeIndex);
				int itemStatus = cursor.getInt(statusColumnIndex);
				int itemStatusSecondary = cursor.getInt(statusSecondaryColumnIndex);
				String strServerUniqueId = cursor.getString(serverUniqueIdColumnIndex);
				String strActionTodo = cursor.getString(taskTodoColumnIndex);
				int actionTypeColumnIndex = cursor.getInt(typeColumnIndex);
				int folderSyncType = cursor.getInt(folderSyncTypeColumnIndex);
				long logId = cursor.getLong(logIdColumnIndex);
				int isOnConflictIntValue = cursor.getInt(isOnConflictIndex);
				boolean isOnConflict = (isOnConflictIntValue == 1) ? true : false;

				final QsyncItem tmpItem = new QsyncItem();
				tmpItem.setQsyncLogId(logId);
				tmpItem.setOnConflict(isOnConflict);
				tmpItem.setName(dbName);
				tmpItem.setExtension(dbExtension);
				tmpItem.setSize(dbFileSize);
				tmpItem.setActionType(actionTypeColumnIndex);
				tmpItem.setDownloadDestPath(dbToPath);
				tmpItem.setTargetPathAndDisplayPath(dbFromPath,dbDisplayPath);
				tmpItem.setNewRemotePath(dbNewRemotePath);
				tmpItem.setNewLocalPath(dbNewLocalPath);
				// The full path is the stored to_path followed by the name, so "/dir/" with
				// "a.txt" gives "/dir/a.txt". to_path needs its trailing separator for this to
				// hold.
				tmpItem.setPath(dbToPath + tmpItem.getName());
				tmpItem.setType(dbSource);
				tmpItem.setTransferStatus(itemStatus);
				tmpItem.setTransferStatusSecondary(itemStatusSecondary);
				// With transferTimeEnable, the insert and complete times are converted by
				// QCL_HelperUtil.transferTimeFormat first. The callers in this class pass false,
				// which keeps the raw database strings that the comparators sort on.
				if (transferTimeEnable) {
					dbInsertTime = QCL_HelperUtil.transferTimeFormat(dbInsertTime);
				}
				tmpItem.setInsertTime(dbInsertTime);
				if (transferTimeEnable) {
					dbCompleteTime = QCL_HelperUtil.transferTimeFormat(dbCompleteTime);
				}
				tmpItem.setCompleteTime(dbCompleteTime);
				if (SyncUtils.isStringNotEmpty(dbTime)) {
					tmpItem.setTime(dbTime);
				}
				if (SyncUtils.isStringNotEmpty(dbLocalLastModifyTime)) {
					tmpItem.setLocalLastModifyTime(dbLocalLastModifyTime);
				}
				tmpItem.setServerUniqueId(strServerUniqueId);
				tmpItem.setItemId(itemId);
				tmpItem.setServerName(dbServerName);
				tmpItem.setActionTodo(strActionTodo);
				tmpItem.setSyncType(TransferTaskParam.SyncType.values()[folderSyncType]);
				// List type 0 marks a data row. sortFileList uses 1 and 2 for its header rows and
				// skips anything that is not 0.
				tmpItem.setListType(0);

				boolean itemAddToList = true;
				// With notFolderType, folder rows are left out unless FileListDefineValue lists
				// their status as incomplete for folders. Skipped rows do not count toward
				// limitCount.
				if (notFolderType && tmpItem.isFolderType() && !FileListDefineValue.isFolderTaskListedAsIncomplete(itemStatus)) {
					itemAddToList = false;
				}

				if (itemAddToList) {
					returnItemList.add(tmpItem);
					idx++;
					// The check runs after the add and uses >=, so limitCount 5 leaves 5 items. 0
					// or a negative value, such as the -1 callers pass, means no limit.
					if (limitCount > 0 && idx >= limitCount) {
						break;
					}
					if (cancel != null && cancel.isBreakFlag()) {
						return false;
					}
				}
			} while (cursor.moveToNext());
		} catch (Exception e) {
			DebugLog.log(e);
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return true;
	}

	/**
	 * Returns the database manager's result, or 0 if it throws.
	 */
	public int removeDBTransferStatusList(int itemId) {
		try {
			int successRemoveItemId = getTransferDatabaseManager(mContext).removeTransferStatusItem(itemId);
			return successRemoveItemId;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return 0;
	}

	/**
	 * Failures are logged and not reported to the caller.
	 */
	public void removeDBTransferStatusList(ArrayList<Integer> dbItemIdList) {
		try {
			getTransferDatabaseManager(mContext).removeTransferStatusItem(dbItemIdList);
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	/**
	 * Out-of-range indexes make Collections.swap throw; the exception is caught and printed, and
	 * the list is left unchanged. The method holds the manager's lock, like sortFileList.
	 */
	public synchronized void swapItemFromFileList(ArrayList<QsyncItem> qsyncFileList,int item1,int item2) {
		if (qsyncFileList == null || qsyncFileList.size() < 1) {
			return;
		}
		try {
			Collections.swap(qsyncFileList, item1, item2);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the list in place. Existing header rows are dropped and done rows are split from
	 * the rest. Incomplete rows are sorted by insert time ascending and done rows by complete time
	 * descending, and a header (type 1 or 2) goes before each non-empty group. Example: incomplete
	 * A@"02" and B@"01" with done C@"05" and D@"07" become [H1, B, A, H2, D, C], and the index
	 * array becomes {2, 2}. A null or empty list sets both counts to 0.
	 */
	public synchronized void sortFileList(ArrayList<QsyncItem> qsyncFileList,int []incompleteAndCompleteIndex){
		if (qsyncFileList == null || qsyncFileList.size() < 1) {
			if (incompleteAndCompleteIndex != null && incompleteAndCompleteIndex.length >= 2) {
				incompleteAndCompleteIndex[1] = 0;
				incompleteAndCompleteIndex[0] = 0;
			}
			return;
		}
		//separate to incomplete list and complete list
		ArrayList<QsyncItem> incompletedList = new ArrayList<QsyncItem>();
		ArrayList<QsyncItem> completedList = new ArrayList<QsyncItem>();
		for (QsyncItem sysncItem : qsyncFileList) {
			if (sysncItem.getListType() != 0)continue;
			if (FileListDefineValue.isDone(sysncItem.getTransferStatus())) {
				completedList.add(sysncItem);
			}else {
				incompletedList.add(sysncItem);
			}
		}

		Collections.sort(incompletedList, new InsertTimeComparator());
		Collections.sort(completedList, new CompleteTimeComparator());

		// Header items are new objects each time; the static header fields are not used here.
		qsyncFileList.clear();
		if (incompletedList.size()>0) {
			QsyncItem headerItem = new QsyncItem();
			headerItem.setListType(1);
			qsyncFileList.add(headerItem);
		}
		qsyncFileList.addAll(incompletedList);
		if (completedList.size()>0) {
			QsyncItem headerItem = new QsyncItem();
			headerItem.setListType(2);
			qsyncFileList.add(headerItem);
		}
		qsyncFileList.addAll(completedList);
		if (incompleteAndCompleteIndex  != null && incompleteAndCompleteIndex.length >= 2) {
			incompleteAndCompleteIndex[0] = incompletedList.size();
			incompleteAndCompleteIndex[1] = completedList.size();
		}
		completedList.clear();
		incompletedList.clear();
	}

	//endregion

	//region autoUpdate
	public void setAutoUpdateOnCharging(int delayPolicyValue){
		SharedPreferences prefs = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
		prefs.edit().putInt("auto_sync_interval",delayPolicyValue).commit();
		DebugLog.log("190620 - setAutoUpdateOnCharging, interval:" + delayPolicyValue);
	}

	/**
	 * delayMillis 65244 skips alarm scheduling and calls SyncFileManager directly with a toast.
	 * Otherwise the alarm fires at now + delayMillis. In interval mode, the stored interval only
	 * gates the call (below 1 aborts) and the trigger time is saved for resume. Otherwise
	 * delayMillis is both the delay and the gate, so a delay under 1 ms schedules nothing.
	 */
	public void startAutoUpdateOnCharging(boolean orgIntervalMode, long delayMillis){

		if (delayMillis == 65244L) {
			SyncFileManager.getInstance(mContext).doAutoUpdateOnCharging(true, delayMillis);
			Toast.makeText(mContext, "AutoUpdateOfflineFile", Toast.LENGTH_LONG).show();
		}else{
			// triggerTime is computed once, so the saved next time and the alarm time agree.
			long triggerTime = System.currentTimeMillis() + delayMillis;
			long delayPolicyValue = 0;
			if (orgIntervalMode) {
				SharedPreferences prefs = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
				delayPolicyValue = prefs.getInt("auto_sync_interval", -1);
				prefs.edit().putLong("auto_sync_next_time", triggerTime).commit();
			}else {
				delayPolicyValue = delayMillis;
			}
			// For example, interval mode with no stored interval reads -1 and returns here before
			// any alarm is set.
			if (delayPolicyValue < 1){
				DebugLog.log("190620 - startAutoUpdateOnCharging, error interval:"+delayPolicyValue);
				return;
			}
			try {
				Intent intent = new Intent("com.zendavel.qfile.qsyncpro.autosync.interval");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("msg", "start");
				// The fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent
				// each time, so a new schedule replaces the previous alarm rather than adding one.
				// Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE on PendingIntents.
				int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
				mAlarmPendingIntent = PendingIntent.getBroadcast(
						mContext, 183047, intent,flags);

				AlarmManager alarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

				long currentTime = System.currentTimeMillis();
				DebugLog.log("190620 - Alarm scheduling: currentTime=" + currentTime +
					", triggerAt=" + triggerTime +
					", delay=" + (triggerTime - currentTime) + "ms");

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // Android 12 (SDK 31)
					boolean canSchedule = alarmMgr.canScheduleExactAlarms();
					DebugLog.log("190620 - canScheduleExactAlarms: " + canSchedule);
					// Without the exact-alarm permission, nothing is scheduled on Android 12 and
					// later; only the log records it.
					if (canSchedule) {
						alarmMgr.setExactAndAllowWhileIdle(
							AlarmManager.RTC_WAKEUP,
							triggerTime,
							mAlarmPendingIntent
						);
						DebugLog.log("190620 - Exact alarm scheduled with setExactAndAllowWhileIdle");
					} else {
						DebugLog.log("190620 - ERROR: Cannot schedule exact alarms! Permission not granted.");
						DebugLog.log("190620 - WARNING: Alarm was NOT scheduled!");
					}
				} else {
					alarmMgr.setExactAndAllowWhileIdle(
						AlarmManager.RTC_WAKEUP,
						triggerTime,
						mAlarmPendingIntent
					);
					DebugLog.log("190620 - Exact alarm scheduled (Android < S)");
				}
				DebugLog.log("190620 - set RTC_WAKEUP, interval:"+delayPolicyValue);
			}catch (Exception e) {
				DebugLog.log(e);
				DebugLog.log("190620 - set RTC_WAKEUP error, interval:"+delayPolicyValue);
			}
		}
	}

	/**
	 * Cancels the alarm whose PendingIntent this instance holds, stores -1 so a later service
	 * connect does not resume, and turns off SyncFileManager's auto update.
	 */
	public void cancelAutoUpdateOnCharging(){
		if (mAlarmPendingIntent != null) {
			AlarmManager alarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			alarmMgr.cancel(mAlarmPendingIntent);
			mAlarmPendingIntent = null;
		}
		setAutoUpdateOnCharging(-1);
		SyncFileManager.getInstance(mContext).doAutoUpdateOnCharging(false, -1);
		DebugLog.log("190620 - cancelAutoUpdateOnCharging");
    }

    /**
     * Uses the saved next trigger time. A time 10,000 ms ahead schedules the remaining 10,000 ms
     * without rewriting the saved time. A time already passed schedules at once in interval mode,
     * which saves a new next time. With no saved time, nothing happens.
     */
    public void resumeAutoUpdateOnCharging(){
		SharedPreferences prefs = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
		long lastTime = prefs.getLong("auto_sync_next_time", -1);
		if (lastTime > 0) {
			long diffTime = lastTime - System.currentTimeMillis();
			if (diffTime > 0) {
				DebugLog.log("190620 - resumeAutoUpdateOnCharging, diffTime:"+diffTime);
				startAutoUpdateOnCharging(false, diffTime);
			}else {
				startAutoUpdateOnCharging(true, 0);
			}
		}
	}
	//endregion

	//region wifi charging
	private IThreadComplete mExecuteTransferRuleThreadComplete = new IThreadComplete() {
		@Override
		public void onCompleted(Object resultMsg) {
			boolean connecting = (Boolean)resultMsg;
			TransferStatusManager.getInstance(null).onNetworkChanged(connecting);
			TransferStatusManagerAutoUpload.getInstance(FileTransferContentFragment.FileTransferType.TYPE_AUTO_UPLOAD_FROM_PHOTO).onNetworkChanged(connecting);
			TransferStatusManagerAutoUpload.getInstance(FileTransferContentFragment.FileTransferType.TYPE_AUTO_UPLOAD_FROM_FOLDER).onNetworkChanged(connecting);
		}
	};

	/**
	 * networkActiveConnection is not used by the rule itself; it is only handed to the completion
	 * callback after executeTransferRule returns.
	 */
	private class ExecuteTransferRuleThread extends Thread {
		private final boolean networkActiveConnection;
		private final boolean isForce3G;
		private final boolean isWifiOnlyChange;
		private final boolean isChargingOnlyChange;

		private final IThreadComplete threadComplete;

		public ExecuteTransferRuleThread(boolean networkActiveConnection, boolean isForce3G, boolean isWifiOnlyChange, boolean isChargingOnlyChange, IThreadComplete complete) {
			this.networkActiveConnection = networkActiveConnection;
			this.isForce3G = isForce3G;
			this.isWifiOnlyChange = isWifiOnlyChange;
			this.isChargingOnlyChange = isChargingOnlyChange;
			threadComplete = complete;
		}

		@Override
		public void run() {
			// Runs the rule and then reports the network flag given at construction.
			executeTransferRule(isForce3G, isWifiOnlyChange, isChargingOnlyChange);

			if (threadComplete != null) {
				threadComplete.onCompleted(networkActiveConnection);
			}
		}
	}

	/**
	 * Does nothing until the service is bound. On the main thread, the rule runs on a new worker,
	 * and a request that arrives while the previous worker is alive is dropped. Off the main
	 * thread, it runs inline and the callback is called on the calling thread.
	 */
	public final void transferRuleBySettings(boolean networkActiveConnection, final boolean isForce3G, final boolean isWifiOnlyChange, boolean isChargingOnlyChange) {
		DebugLog.log("TransferService - transferRuleBySettings");
		if (mTransferService == null) {
			DebugLog.log("TransferService - mTransferService is null");
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (mExecTransferRuleThread != null && mExecTransferRuleThread.isAlive()) {
				return;
			}

			// Only the main-thread path creates workers, so at most one worker started from the
			// main thread runs at a time.
			mExecTransferRuleThread = new ExecuteTransferRuleThread(networkActiveConnection, isForce3G, isWifiOnlyChange, isChargingOnlyChange,mExecuteTransferRuleThreadComplete);
			mExecTransferRuleThread.setName("ExecuteTransferRuleThread");
			mExecTransferRuleThread.start();
		}else{
			executeTransferRule(isForce3G,isWifiOnlyChange,isChargingOnlyChange);
			mExecuteTransferRuleThreadComplete.onCompleted(networkActiveConnection);
		}
	}

	/**
	 * Examples: Wi-Fi-only on and not forced, on mobile data, gives -2, returned at once.
	 * Wi-Fi-only off, network up, charging-only off and no auto-retry rows gives 2 (quick sync
	 * only). With charging-only on and the device charging, the result stays 1 without counting
	 * rows.
	 */
	public int isCanDoTransfer(final boolean isForce3G, final boolean isWifiOnlyChange, boolean isChargingOnlyChange){
		boolean isWifiOnly = QsyncStatusShared.getInstance().isAutoUploadWiFiOnly();
		boolean isNetworkAvailable = QCL_NetworkCheck.networkIsAvailable(mContext);

		int isDoConnect = ACTION_PAUSE_SYNC;
		// Wi-Fi-only starts from -2 and becomes 1 only when the network is up and the connective
		// type is 2. isForce3G lets the plain network check decide instead.
		if (isWifiOnly && !isForce3G) {
			isDoConnect = ACTION_PAUSE_SYNC_BY_WIFI_ONLY;
			if (isNetworkAvailable){
				// connective type 2 is Wi-Fi
				switch (QCL_NetworkCheck.getConnectiveType()) {
					case 2:
						isDoConnect = ACTION_TRIGGER_SYNC;
						break;
				}
			}
		} else {
			if (isNetworkAvailable) {
				isDoConnect = ACTION_TRIGGER_SYNC;
			} else {
				isDoConnect = ACTION_PAUSE_SYNC;
			}
		}
		DebugLog.log("230712 - Transfer rule for wifi only, isDoConnect : " + isDoConnect);

		// A negative result skips the charging check; the count here is only logged.
		if (isDoConnect < 0) {
			DebugLog.log("230712 - totalIncompleteCount:"+QsyncTransferDatabaseManager.getInstance().getTransferStatusIncompleteCount(null, TypeCode.TYPE_SYNC.ordinal()));
			return isDoConnect;
		}
		// region charge
		boolean canDoTransfer = true;
		long totalIncompleteCount = 0L;

		boolean isChargingOnly = QsyncStatusShared.getInstance().isAutoUploadChargingOnly();
		boolean isCharging = SyncFileManager.getInstance(mContext).isCharging();
		// With charging-only on, charging keeps the earlier result of 1 and not charging gives -3.
		// The retry count below is used only when charging-only is off.
		if (isChargingOnly) {
			if (!isCharging) {
				canDoTransfer = false;
				isDoConnect = ACTION_PAUSE_SYNC_BY_CHARGING_ONLY;
			}
		} else {
			if (isDoConnect > 0 && canDoTransfer) {
				totalIncompleteCount = getDBTransferAutoRetryCount(null, TransferStatusDefineValue.TypeCode.TYPE_SYNC);
				isDoConnect = totalIncompleteCount > 0 ? ACTION_TRIGGER_SYNC : ACTION_DO_QUICK_SYNC_ONLY;
			}
		}
		// endregion charge
		DebugLog.log("230712 - Transfer rule for (charging + Wifi) only, " + "doTransfer : " + isDoConnect + ", " + "incompleteCount:" + totalIncompleteCount);
		return isDoConnect;
	}

    /**
     * Maps the rule result to actions. A full sync checks local file changes, starts folder sync
     * and restarts auto-retry tasks for sync download, sync upload and upload; a quick sync only
     * starts folder sync. Each pause result pauses the same three queues with status 0, 7 or 114
     * and closes the same transfer notification. 7 and 114 are the statuses that showStatusString
     * renders with the Wi-Fi-only and charging-only texts.
     */
    private void executeTransferRule(final boolean isForce3G, final boolean isWifiOnlyChange, boolean isChargingOnlyChange){

    	int doTransfer = isCanDoTransfer(isForce3G,isWifiOnlyChange,isChargingOnlyChange);

    	if (doTransfer == ACTION_TRIGGER_SYNC) {
			SyncFileManager.getInstance(mContext).checkFileChangeByManual();
			FolderSyncPairManager.getInstance(mContext).startFolderSync(null);
			startIncompleteTask(TypeCode.TYPE_SYNC_DOWNLOAD);
			startIncompleteTask(TypeCode.TYPE_SYNC_UPLOAD);
			startIncompleteTask(TransferStatusDefineValue.TypeCode.TYPE_UPLOAD);
		}else if (doTransfer == ACTION_DO_QUICK_SYNC_ONLY) {
    		FolderSyncPairManager.getInstance(mContext).startFolderSync(null);
		}else if (doTransfer == ACTION_PAUSE_SYNC) {
			pauseAllTask(TypeCode.TYPE_SYNC_DOWNLOAD, 0);
			pauseAllTask(TypeCode.TYPE_SYNC_UPLOAD, 0);
			pauseAllTask(TypeCode.TYPE_UPLOAD, 0);
			NotificationMgr.getInstance().closeTransferNotification(mContext , 5664784);
		}else if (doTransfer == ACTION_PAUSE_SYNC_BY_WIFI_ONLY) {
			pauseAllTask(TypeCode.TYPE_SYNC_DOWNLOAD, 7);
			pauseAllTask(TypeCode.TYPE_SYNC_UPLOAD, 7);
			pauseAllTask(TypeCode.TYPE_UPLOAD, 7);
			NotificationMgr.getInstance().closeTransferNotification(mContext , 5664784);
		}else if (doTransfer == ACTION_PAUSE_SYNC_BY_CHARGING_ONLY) {
			pauseAllTask(TypeCode.TYPE_SYNC_DOWNLOAD, 114);
			pauseAllTask(TypeCode.TYPE_SYNC_UPLOAD, 114);
			pauseAllTask(TypeCode.TYPE_UPLOAD, 114);
			NotificationMgr.getInstance().closeTransferNotification(mContext, 5664784);
		}
    }
    //endregion
	public final void showTransferStatus(final STATUS_SHOW_AT statusShowAt, final TextView statusView, final QsyncItem transferItem) {
		int status = transferItem.getTransferStatus();
		int statusSecondary = transferItem.getTransferStatusSecondary();
		TypeCode actionType = TypeCode.values()[transferItem.getActionType()];
		int progress = transferItem.getProgress();
		statusView.setText(showStatusString(statusShowAt, statusView, status, statusSecondary, transferItem.isFolderType(), progress, actionType,(transferItem.getServerUniqueId()+transferItem.getRemotePath()).hashCode(), transferItem.getServerUniqueId(),FileTransferContentFragment.FileTransferType.TYPE_QSYNC));
		Resources resources = statusView.getContext().getResources();
		int taskStatusColor = R.color.dn_taskStatusColor_Waiting;
		// Status 113 is tested first. A pause caused by a lost local or NAS pair folder is shown
		// in the failed colour, and any other pause in the waiting colour. Transferring rows use
		// the processing colour only once progress is 0 or more.
		if (status == 113) {
			if (statusSecondary == EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_LOCAL_PAIR_FOLDER_LOST.ordinal()
				|| statusSecondary == EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_NAS_PAIR_FOLDER_LOST.ordinal()
				) {
				taskStatusColor = R.color.dn_taskStatusColor_Failed;
				statusView.setTextColor(resources.getColor(taskStatusColor, null));
			}else {
				statusView.setTextColor(resources.getColor(taskStatusColor, null));
			}
		} else if (FileListDefineValue.isTransferring(status)) {
			if (transferItem.getProgress() >= 0) {
				taskStatusColor = R.color.dn_taskStatusColor_Processing;
				statusView.setTextColor(resources.getColor(taskStatusColor, null));
			} else {
				taskStatusColor = R.color.dn_taskStatusColor_Waiting;
				statusView.setTextColor(resources.getColor(taskStatusColor, null));
			}
		} else if (FileListDefineValue.isDone(status)) {
			taskStatusColor = R.color.dn_taskStatusColor_Success;
			statusView.setTextColor(resources.getColor(taskStatusColor, null));
		} else if (FileListDefineValue.isFailManualRetry(status)) {
			taskStatusColor = R.color.dn_taskStatusColor_Failed;
			statusView.setTextColor(resources.getColor(taskStatusColor, null));
		} else {
			taskStatusColor = R.color.dn_taskStatusColor_Waiting;
			statusView.setTextColor(resources.getColor(taskStatusColor, null));
		}
	}

	/**
	 * Wraps the whole text as one segment in a single colour through UtilsUi.
	 */
	private CharSequence generateStringWithColor(CharSequence oriString, int colorResId){
		List<Pair<String,Integer>> colorStringList = new ArrayList<>();
		colorStringList.add(new Pair<String,Integer>(oriString.toString(),colorResId));
		return UtilsUi.createDifferentColorText(mContext,colorStringList);
	}

	/**
	 * Caches the result per server id, replacing the previous one. A null result is stored too,
	 * and showStatusString treats it like empty text.
	 */
	public void setGlobalAbnormalStatusStr(QCL_Server server){
    	//get Error Message
		CharSequence resultString;
		resultString = getGlobalErrorStatus(server);
		mGlobalAbnormalStatusStr.put(server.getUniqueID(), resultString);
	}

	//get error message for all in queue
	private CharSequence getGlobalErrorStatus(QCL_Server server){
		CharSequence resultString = "";
		TransferStatusManager TSManager = TransferStatusManager.getInstance(null);
		String serverUniqueId = server.getUniqueID();
		if (!QCL_NetworkCheck.isNetworkAvailable(mContext)) {
			resultString = generateStringWithColor(mContext.getString(R.string.qcl_fail)+ " ("+ mContext.getString(R.string.noNetwork) + ")",R.color.dn_taskStatusColor_Failed);
			return resultString;
		} else {
			// Session, link status and login error all come from TransferStatusManager's buffers,
			// so the text reflects the last buffered state.
			QCL_Session session = TSManager.getBufferedSession(serverUniqueId);
			if (session == null || !session.isValid()) {
				EnumUtil.PAIR_FOLDER_STATUS pairFolderStatus = TSManager.getBufferedLinkStatus(serverUniqueId);
				boolean isDisconnect = (pairFolderStatus == EnumUtil.PAIR_FOLDER_STATUS.DISCONNECT)
						|| !QCL_NetworkCheck.isNetworkAvailable(mContext);
				if (!isDisconnect) {
					resultString = generateStringWithColor(mContext.getString(R.string.qcl_fail)+ " (" + mContext.getString(R.string.connection_failed) + ")",R.color.dn_taskStatusColor_Failed);
				} else {
					resultString = generateStringWithColor(mContext.getString(R.string.qcl_fail)+ " (" + mContext.getString(R.string.noNetwork) + ")",R.color.dn_taskStatusColor_Failed);
				}
				return resultString;
			} else {
				QBW_CommandResultController commandResultController = TSManager.getBufferedLoginErrorCode(serverUniqueId);
				// A valid session with no buffered error result gives null, and that null is what
				// gets cached.
				if (commandResultController == null) {
					return null;
				}
				switch (commandResultController.getErrorCode()) {
					case 3:
						resultString = generateStringWithColor(mContext.getString(R.string.qcl_fail)+ " (" + mContext.getString(R.string.wrongUsernameorPassword) + ")",R.color.dn_taskStatusColor_Failed);
						break;
					case 49:
						resultString = generateStringWithColor(mContext.getString(R.string.str_failed_two_step_failure), R.color.dn_taskStatusColor_Failed);
						break;
					case 134:
						resultString = generateStringWithColor(mContext.getString(R.string.str_failed_two_step_failure), R.color.dn_taskStatusColor_Failed);
						break;
					case 56:
						resultString = generateStringWithColor(mContext.getString(R.string.this_device_is_blocked_by_the_nas_administrator), R.color.dn_taskStatusColor_Failed);
						break;
					case 54:
						resultString = generateStringWithColor(mContext.getString(R.string.failed_to_initialize), R.color.dn_taskStatusColor_Failed);
						break;
					case 55:
						resultString = generateStringWithColor(mContext.getString(R.string.failed_to_access_nas_home_folder, server.getName()), R.color.dn_taskStatusColor_Failed);
						break;
					case 52:
						resultString = generateStringWithColor(mContext.getString(R.string.you_are_not_a_qsync_user_2, server.getName()), R.color.dn_taskStatusColor_Failed);
						break;
					case 128:
                    case 129:
						resultString = generateStringWithColor(mContext.getString(R.string.str_failed_sslcertificate_failure), R.color.dn_taskStatusColor_Failed);
						break;
					case 114:
						resultString = generateStringWithColor(mContext.getString(R.string.user_no_permission,mContext.getString(R.string.file_station)), R.color.dn_taskStatusColor_Failed);
						break;
					default:
						resultString = generateStringWithColor("", R.color.dn_taskStatusColor_Failed);
						break;
				}
			}
		}
		return resultString;
	}

	/**
	 * idx is the transfer status. Statuses 0, 1, 3 and 4 show the server's cached global error
	 * when there is one. When statusShowAt is FILE_TRANSFER_DIALOG, many failures use the shorter
	 * simplify_ texts instead. Unknown statuses fall back to the waiting text, and case 2 with any
	 * other type leaves "".
	 */
	public final CharSequence showStatusString(STATUS_SHOW_AT statusShowAt, TextView statusView, int idx, int statusSecondary, boolean isFolderType, int progress, TypeCode typeCode, int remotePathUniqueKey,String serverUniqueId, FileTransferContentFragment.FileTransferType transferType) {
		CharSequence statusString = "";
		String message;

		switch (idx) {
			case 0:
				if (!TextUtils.isEmpty(mGlobalAbnormalStatusStr.get(serverUniqueId))) {
					statusString = mGlobalAbnormalStatusStr.get(serverUniqueId);
				} else {
					statusString = mContext.getString(R.string.str_waiting);
				}
				break;
			case 1:
				if (!TextUtils.isEmpty(mGlobalAbnormalStatusStr.get(serverUniqueId))) {
					statusString = mGlobalAbnormalStatusStr.get(serverUniqueId);
				} else {
					// Progress below 0 is read as not yet started, so the row shows the waiting
					// text.
					statusString = (progress >= 0 ? mContext.getString(R.string.syncing_from_device_uploading) : mContext.getString(R.string.str_waiting));
				}
				break;
			case 2:
				if (typeCode == TypeCode.TYPE_UPLOAD || typeCode == TypeCode.TYPE_SYNC_UPLOAD) {
					statusString = mContext.getString(R.string.uploaded);
				} else if (typeCode == TypeCode.TYPE_DOWNLOAD || typeCode == TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TypeCode.TYPE_SYNC) {
					statusString = mContext.getString(R.string.downloaded);
				}
				break;
			case 3:
				if (!TextUtils.isEmpty(mGlobalAbnormalStatusStr.get(serverUniqueId))) {
					statusString = mGlobalAbnormalStatusStr.get(serverUniqueId);
				} else if (typeCode == TypeCode.TYPE_DOWNLOAD || typeCode == TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TypeCode.TYPE_SYNC) {
					statusString = mContext.getString(R.string.str_qsync_download_failed_waiting_for_retry);
				} else if (typeCode == TypeCode.TYPE_UPLOAD || typeCode == TypeCode.TYPE_SYNC_UPLOAD) {
					statusString = mContext.getString(R.string.str_qsync_upload_failed_waiting_for_retry);
				}
				// This check comes after the cached error, so in the transfer dialog the dialog
				// text replaces it.
				if (statusShowAt == STATUS_SHOW_AT.FILE_TRANSFER_DIALOG) {
					if (transferType == FileTransferContentFragment.FileTransferType.TYPE_QSYNC) {
						statusString = mContext.getString(R.string.simplify_failed_to_background_task);
					} else {
						statusString = mContext.getString(R.string.failed_to_upload_some_files);
					}
				}
				break;
			case 4:
				if (!TextUtils.isEmpty(mGlobalAbnormalStatusStr.get(serverUniqueId))) {
					statusString = mGlobalAbnormalStatusStr.get(serverUniqueId);
				} else {
					statusString = (progress >= 0 ? mContext.getString(R.string.syncing_from_nas_downloading) : mContext.getString(R.string.str_waiting));
				}
				break;
			case 5:
				statusString = mContext.getString(R.string.str_stopped);
				break;
			case 6:
				if (typeCode == TypeCode.TYPE_DOWNLOAD || typeCode == TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TypeCode.TYPE_SYNC) {
					statusString = mContext.getString(R.string.str_skipped);
				} else if (typeCode == TypeCode.TYPE_UPLOAD || typeCode == TypeCode.TYPE_SYNC_UPLOAD) {
					statusString = mContext.getString(R.string.str_skipped);
				}
				break;
			case 7:
				if (typeCode == TypeCode.TYPE_DOWNLOAD || typeCode == TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TypeCode.TYPE_SYNC) {
					statusString = mContext.getString(R.string.only_syncs_when_connected_to_wifi);
				} else if (typeCode == TypeCode.TYPE_UPLOAD || typeCode == TypeCode.TYPE_SYNC_UPLOAD) {
					statusString = mContext.getString(R.string.only_syncs_when_connected_to_wifi);
				}
				break;
			case 8:
			case 16:
				// Statuses 8 and 16 share a text. Admins get the no-access-permission text and
				// other users the locked-by-user text, while the dialog uses one text for both.
				boolean isAdmin = TransferStatusManager.getInstance(null).getServerUserIsAdmin(serverUniqueId);
				if (statusShowAt == STATUS_SHOW_AT.FILE_TRANSFER_DIALOG) {
						statusString = mContext.getString(R.string.simplify_failed_to_paired_folders);
				}else {
					if (isAdmin) {
						statusString = mContext.getString(R.string.share_foloder_no_access_permission_admin);
					} else {
						statusString = mContext.getString(R.string.share_folder_locked_by_user);
					}
				}
				break;
			case 9:
				if (typeCode == TypeCode.TYPE_DOWNLOAD || typeCode == TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TypeCode.TYPE_SYNC) {
					statusString = mContext.getString(R.string.str_failed_authentication_failure);
				} else if (typeCode == TypeCode.TYPE_UPLOAD || typeCode == TypeCode.TYPE_SYNC_UPLOAD) {
					statusString = mContext.getString(R.string.str_failed_authentication_failure);
				}
				break;
			case 12:
				if (typeCode == TypeCode.TYPE_DOWNLOAD || typeCode == TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TypeCode.TYPE_SYNC) {
					statusString = mContext.getString(R.string.str_failed_sslcertificate_failure);
				} else if (typeCode == TypeCode.TYPE_UPLOAD || typeCode == TypeCode.TYPE_SYNC_UPLOAD) {
					statusString = mContext.getString(R.string.str_failed_sslcertificate_failure);
				}
				break;
			case 13:
				message = mContext.getString(R.string.str_out_of_space);
				if (statusShowAt == STATUS_SHOW_AT.FILE_TRANSFER_DIALOG) {
					statusString = mContext.getString(R.string.simplify_failed_quota_limit_exceeded);
				}else {
					statusString = message;
				}
				break;
			case 14:
				statusString = mContext.getString(R.string.str_failed_two_step_failure);
				break;
			case 100:
				statusString = mContext.getString(R.string.renameSuccessful);
				break;
			case 101:
				statusString = mContext.getString(R.string.deleteDone);
				break;
			case 102:
				if (isFolderType)
					statusString = mContext.getString(R.string.folder_moved);
				else
					statusString = mContext.getString(R.string.file_moved);
				break;
			case 103:
				if (isFolderType)
					statusString = mContext.getString(R.string.create_new_folder);
				else
					statusString = mContext.getString(R.string.create_new_file);
				break;
			case 104:
			case 105:
			case 106:
			case 107:
				{
					// Computed before the dialog check and used only outside the dialog.
					CharSequence generalActionFailMessage = getGeneralActionFailMessage(typeCode, "");
					if (statusShowAt == STATUS_SHOW_AT.FILE_TRANSFER_DIALOG) {
						statusString = mContext.getString(R.string.simplify_failed_to_background_task);
					} else {
						statusString = generalActionFailMessage;
					}
				}
				break;
			case 108:
				statusString = mContext.getString(R.string.folder_sync_disabled);
				break;
			case 109:
				statusString =	mContext.getString(R.string.error_file_does_not_exists);
				break;
			case 110:
				message = mContext.getString(R.string.quota_limit_exceeded);
				if (statusShowAt == STATUS_SHOW_AT.FILE_TRANSFER_DIALOG) {
					statusString = mContext.getString(R.string.simplify_failed_quota_limit_exceeded);
				} else {
					statusString = message;
				}
				break;
			case 111:
				message = mContext.getString(R.string.no_permission_or_storage_full_or_read_only);
				if (statusShowAt == STATUS_SHOW_AT.FILE_TRANSFER_DIALOG) {
					statusString = mContext.getString(R.string.simplify_failed_to_paired_folders);
				}else {
					statusString = message;
				}
				break;
			case 113:
				String statusStr = mContext.getString(R.string.str_pause);
				// statusSecondary must be a valid PAIR_FOLDER_PAUSE_BY ordinal here. Only a lost
				// local pair folder changes the text; other reasons show the plain pause text.
				EnumUtil.PAIR_FOLDER_PAUSE_BY pauseReason = EnumUtil.PAIR_FOLDER_PAUSE_BY.values()[statusSecondary];
				switch (pauseReason) {
					case BY_LOCAL_PAIR_FOLDER_LOST:
						statusStr = mContext.getString(R.string.pair_folder_root_was_not_found_on_device)
								+ " " + mContext.getString(R.string.message_check_if_insert_sd_card);
						break;
				}
				statusString = statusStr;
				break;
			case 114:
				statusString = mContext.getString(R.string.only_syncs_when_charging);
				break;
			case 115:
				String strTooLarge;
				// The item-row view gets the short text; any other view, or a null view, gets the
				// detailed one.
				if (statusView != null && statusView.getId() == R.id.textView_ItemStatus) {
					strTooLarge = mContext.getString(R.string.limit_transfer_file_size_large_then);
				} else {
					strTooLarge = mContext.getString(R.string.limit_transfer_file_size_large_then_detail);
				}
				if (statusShowAt == STATUS_SHOW_AT.FILE_TRANSFER_DIALOG) {
					statusString = mContext.getString(R.string.simplify_failed_to_background_task);
				} else {
					statusString = strTooLarge;
				}
				break;
			case 117:
				message = mContext.getString(R.string.fail_nas_file_abnormal);
				if (statusShowAt == STATUS_SHOW_AT.FILE_TRANSFER_DIALOG) {
					statusString = mContext.getString(R.string.simplify_failed_to_background_task);
				}else {
					statusString = message;
				}
				break;
			case 118:
				message = mContext.getString(R.string.fail_nas_quota_error);
				if (statusShowAt == STATUS_SHOW_AT.FILE_TRANSFER_DIALOG){
					// The server from getServer supplies its name for the dialog text.
					QCL_Server server = SimplifyUtils.General.getServer(serverUniqueId);
					statusString = mContext.getString(R.string.simplify_message_nas_user_quota_limit_exceeded, server.getName());
				}else
					statusString = message;
				break;
			case 119:
				message = mContext.getString(R.string.fail_nas_illegal_name);
				if (statusShowAt == STATUS_SHOW_AT.FILE_TRANSFER_DIALOG) {
					statusString = mContext.getString(R.string.simplify_failed_to_background_task);
				}else {
					statusString = message;
				}
				break;
			case 120:
				message =	mContext.getString(R.string.fail_pair_folder_in_device_not_exist);
				if (statusShowAt == STATUS_SHOW_AT.FILE_TRANSFER_DIALOG) {
					statusString = mContext.getString(R.string.simplify_failed_to_paired_folders);
				}else {
					statusString = message;
				}
				break;
			case 122:
				message = mContext.getString(R.string.error_failed_restore_but_file_not_exist_on_nas);
				if (statusShowAt == STATUS_SHOW_AT.FILE_TRANSFER_DIALOG) {
					statusString = mContext.getString(R.string.simplify_failed_to_background_task);
				}else {
					statusString = message;
				}
				break;
			case 123:
				message = mContext.getString(R.string.error_failed_delete_but_file_not_exist_on_nas);
				if (statusShowAt == STATUS_SHOW_AT.FILE_TRANSFER_DIALOG) {
					statusString = mContext.getString(R.string.simplify_failed_to_background_task);
				}else {
					statusString = message;
				}
				break;
			case 124:
				if (typeCode == TypeCode.TYPE_DOWNLOAD || typeCode == TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TypeCode.TYPE_SYNC) {
					statusString =	mContext.getString(R.string.hbs_is_working);
				} else if (typeCode == TypeCode.TYPE_UPLOAD || typeCode == TypeCode.TYPE_SYNC_UPLOAD) {
					statusString =	mContext.getString(R.string.hbs_is_working);
				}
				break;
			case 125:
				if (typeCode == TypeCode.TYPE_DOWNLOAD || typeCode == TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TypeCode.TYPE_SYNC) {
					statusString = mContext.getString(R.string.str_file_exists);
				} else if (typeCode == TypeCode.TYPE_UPLOAD || typeCode == TypeCode.TYPE_SYNC_UPLOAD) {
					statusString = mContext.getString(R.string.str_file_exists);
				}
				break;
			case 126:
				// Reads the limit stored by setSpecialStatusMap, or 0 when none is stored. The
				// limit fills two placeholders of the message, and the sync-now label fills a
				// third.
				Integer[] specialStatus = getSpecialStatusMap(remotePathUniqueKey, serverUniqueId);
				int maxLocalFileCount = 0;
				if (specialStatus != null) {
					maxLocalFileCount = specialStatus[1];
				}
				statusString = mContext.getString(R.string.error_message_folder_reach_max_file_threshold2, String.valueOf(maxLocalFileCount), String.valueOf(maxLocalFileCount), mContext.getString(R.string.sync_now));
				break;
			default:
				statusString = mContext.getString(R.string.str_waiting);
				break;
		}

		return statusString;
	}

	/**
	 * Only sync upload and sync download get retry texts. Other types return displayStatus, which
	 * showStatusString passes as "".
	 */
	private CharSequence getGeneralActionFailMessage(TypeCode typeCode, CharSequence displayStatus) {
		if (typeCode == TypeCode.TYPE_SYNC_UPLOAD) {
			return mContext.getString(R.string.str_qsync_upload_failed_waiting_for_retry);
		}
		if (typeCode == TypeCode.TYPE_SYNC_DOWNLOAD) {
			return mContext.getString(R.string.str_qsync_download_failed_waiting_for_retry);
		}
		return displayStatus;
	}

	//region Listener
	private OnTransferStatusListener mOnStatusListener = new OnTransferStatusListener() {
        @Override
		public void onItemStart(TypeCode type, QsyncItem item) {
			if (mOnTransferStatusListenerList.size() > 0) {
				for (OnTransferStatusListener listener : mOnTransferStatusListenerList) {
					if (listener!=null)listener.onItemStart(type, item);
				}
			}
		}

        @Override
        public void onTransferStatus(TypeCode type, final int totalItemCount, int completeItemCount, int failedCount, int incompletedCount, float transferRate) {
			// Direct status updates are routed to the delayed path, so listeners see status counts
			// only through onTransferStatusWithPeriodDelay.
			onTransferStatusWithPeriodDelay(type,totalItemCount,completeItemCount,failedCount,incompletedCount,transferRate);
        }

        @Override
        public void onTransferStatusWithPeriodDelay(TypeCode type, final int totalItemCount, int completeItemCount, int failedCount, int incompletedCount, float transferRate) {
            // The job id is mPrevGetAllTransferStatusTime; when hasThreadById reports a job with
            // that id, no new job is submitted. Each job sleeps one second, then sends the counts
            // captured at submission and refreshes the red-point count. The pool is created
            // lazily, and again after it has been shut down.
            long currentTime = System.currentTimeMillis();
            if (mPrevGetAllTransferStatusTime > (currentTime - 1000)) {
                mPrevGetAllTransferStatusTime = currentTime;
            }

            if (mThreadPoolTransferStatus == null || mThreadPoolTransferStatus.isShutdown()) {
                mThreadPoolTransferStatus = new QCL_ThreadPool("onTransferStatus", true);
            }

            if (!mThreadPoolTransferStatus.hasThreadById(mPrevGetAllTransferStatusTime)) {
                mThreadPoolTransferStatus.SubmitJob(mPrevGetAllTransferStatusTime,
                        0,
                        new QCL_ThreadPool.JobCallable() {
                            @Override
                            public Long call() {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // The listener list is read when the job runs, so listeners added
                                // during the one-second wait also receive this update.
                                if (mOnTransferStatusListenerList.size() > 0) {
                                    for (OnTransferStatusListener listener : mOnTransferStatusListenerList) {
                                        if (listener != null)
                                            listener.onTransferStatusWithPeriodDelay(type, totalItemCount, completeItemCount, failedCount, incompletedCount, transferRate);
                                    }
                                }

                                TransferManager.this.updateIncompleteTaskCountToStateFlow();
                                return 1L;
                            }

                            @Override
                            public void interrupt(boolean cancel) {

                            }
                        });
            }
        }

        @Override
        public boolean onItemProgressChanged(TypeCode type, QsyncItem item, String serverName, int progress, float transferRate, long transferredSize, long totalSize) {
            if (mOnTransferStatusListenerList.size() > 0) {
                for (OnTransferStatusListener listener : mOnTransferStatusListenerList) {
					if (listener!=null)listener.onItemProgressChanged(type, item, serverName, progress, transferRate, transferredSize, totalSize);
                }
            }
            // Returns false after forwarding, whatever the listeners return.
            return false;
        }

        @Override
		public void onProgressStart(TypeCode type, QsyncItem item) {
			if (mOnTransferStatusListenerList.size() > 0) {
				for (OnTransferStatusListener listener : mOnTransferStatusListenerList) {
					if (listener!=null)listener.onProgressStart(type, item);
				}
			}
		}

        @Override
		public void onProgressEnd(TypeCode type, QsyncItem item) {
			if (mOnTransferStatusListenerList.size() > 0) {
				for (OnTransferStatusListener listener : mOnTransferStatusListenerList) {
					if (listener!=null)listener.onProgressEnd(type, item);
				}
			}
		}

        @Override
		public void onItemStatusChanged(TypeCode type, QsyncItem item, int resultCode) {
			if (mOnTransferStatusListenerList.size() > 0) {
				for (OnTransferStatusListener listener : mOnTransferStatusListenerList) {
					if(listener!=null)listener.onItemStatusChanged(type, item, resultCode);
				}
			}
		}

        @Override
		public void onItemStatusChanged(TypeCode type, List<PairFolderInfo> pairFolderInfoList, int resultCode) {
			if (mOnTransferStatusListenerList.size() > 0) {
				for (OnTransferStatusListener listener : mOnTransferStatusListenerList) {
					if (listener!=null)listener.onItemStatusChanged(type, pairFolderInfoList, resultCode);
				}
			}
		}

        @Override
		public void onItemInserted(TypeCode type) {
			if (mOnTransferStatusListenerList.size() > 0) {
				for (OnTransferStatusListener listener : mOnTransferStatusListenerList) {
					if (listener!=null)listener.onItemInserted(type);
				}
			}
		}
	};
	//endregion

	//region Interface
	public interface ITransferCenterUICallback {
		/**
		 * Callback handed to the service's stop methods and stored by setTransferCenterUICallback.
		 */
		void onPrepare(TransferStatusDefineValue.TypeCode type);
		void onComplete(TransferStatusDefineValue.TypeCode type, int requestType);
	}
	//endregion

	//region Sorting_Comparator
	private class InsertTimeComparator implements Comparator<Object> {
		@Override
		public int compare(Object A, Object B) {
			String str1 = "";
			String str2 = "";

			QsyncItem item1 = (QsyncItem) A;
			QsyncItem item2 = (QsyncItem) B;

			if (item1 == null || item2 == null) {
				return str1.compareTo(str2);
			}
			str1 = item1.getInsertTime();
			str2 = item2.getInsertTime();

			if (str1 == null) {
				str1 = "";
			}

			if (str2 == null) {
				str2 = "";
			}

			return str1.toLowerCase(Locale.ROOT).compareTo(str2.toLowerCase(Locale.ROOT));
		}

	}

	private class CompleteTimeComparator implements Comparator<Object> {

		@Override
		public int compare(Object A, Object B) {
			String str1 = "";
			String str2 = "";

			QsyncItem item1 = (QsyncItem) A;
			QsyncItem item2 = (QsyncItem) B;

			if (item1 == null || item2 == null) {
				return str1.compareTo(str2);
			}

			str1 = item1.getCompleteTime();
			str2 = item2.getCompleteTime();

			if (str1 == null) {
				str1 = "";
			}

			if (str2 == null) {
				str2 = "";
			}
			// The arguments are swapped relative to InsertTimeComparator, which puts the most
			// recently completed items first.
			return str2.toLowerCase(Locale.ROOT).compareTo(str1.toLowerCase(Locale.ROOT));
		}

	}
	//endregion
}
