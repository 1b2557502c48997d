/*
 * Queues transfer items of one TypeCode, runs them as TransferExTask jobs on two single-thread
 * pools, and mirrors their state in the database table that matches the type. Callers add items
 * through addProcessItem, which builds a task and stores item and task in maps keyed by the item's
 * NAS file hash, plus a map keyed by qsync log id. A manager thread, started by the handler that
 * onInit builds, picks up to two waiting items per pass and submits them, holding back pairs that
 * must not run side by side. When a task reports its result through update, its entries are
 * dropped, counts and notifications are refreshed, and the manager is woken again. Bulk start,
 * stop, pause and remove operations run on their own worker threads or on a status handler thread,
 * and mPreviousActionCompleted keeps the handler-driven bulk actions from overlapping.
 */
package com.zendavel.qfile.qsyncpro.transferstatus;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.common.collect.ComparisonChain;
import com.zendavel.qfile.qsyncpro.common.NotificationMgr;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.core.IOnListItemListener;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.process.ItemProcessListenerInterface;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue.ActionTodo;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue.TypeCode;
import com.zendavel.qfile.ui.main.filetransfer.FileTransferContentFragment;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Observer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import android.content.SharedPreferences;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.component.SummaryInfo;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.settings.SettingsManager;
import com.lanmetro.common.library.datastruct.QCL_Session;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager.SubmitTaskResult;
import com.zendavel.qfile.qsyncpro.database.QsyncLogDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabaseManager;
import com.lanmetro.common.library.definevalue.QCL_FileTransferPolicy.OverWriteRule;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import org.apache.commons.io.FileUtils;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.definevalue.QCL_FileTransferPolicy;
import java.util.concurrent.TimeUnit;
import android.os.Message;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import java.util.concurrent.Executors;
import android.content.ContentValues;
import com.zendavel.qfile.qsyncpro.database.SyncedViewDatabaseManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferTaskParam.SyncType;
import com.lanmetro.common.library.database.QCL_AutoUploadDatabaseManager;
import com.lanmetro.common.library.database.QCL_DownloadDatabaseManager;
import com.lanmetro.common.library.database.QCL_UploadDatabaseManager;
import com.zendavel.qfile.qsyncpro.core.TeamFolderManager;
import com.lanmetro.common.library.util.QCL_MessageEvent;
import java.util.Observable;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.core.FilterDirManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Schedules queued sync items onto two thread pools so that at most two items from the same
 * waiting queue run side by side. Each pool has an active-task map keyed by the item's NAS file
 * hash and a map from task to its Future.
 *
 * Queue of transfers keyed by the NAS file hash of each item. Each queued item has an entry in the
 * item, task and log-id maps, and running tasks sit in one of two active slots.
 *
 * Runs and tracks transfers of one type. Per-item state is keyed by
 * SystemConfigQsync.getNasFileHashCode(item).
 *
 * This class tracks one transfer type's in-flight items in a concurrent map keyed by integer. It
 * derives progress counts from the map for listeners and the notification, and persists item state
 * to the table chosen by mDatabaseType.
 *
 * Keeps the transfer tasks of a type and runs background workers that
 * start or pause all of them.
 */
public class TransferProcess {
	private final static String TAG = "[TransferProcess]";

	// Action for task.
	final public static String TASK_ACTION_UPLOAD = "Upload";
	final public static String TASK_ACTION_DOWNLOAD = "Download";

	// Default thread pool size
	final static private int DEFAULT_THREAD_POOL_SIZE = 1;
	final static private int DEFAULT_THREAD_POOL_QUEUED_TASK_COUNT = 1;
	/**
	 * These values match the what codes that the handler built in onInit handles: 0 builds the
	 * pools and the manager thread, and 1 shuts them down and clears every map.
	 */
	final static private int DEINIT = 1;
	final static private int INIT = 0;

	/**
	 * Bulk action codes. The status handler built in onInit switches on the same numbers (1, 3, 4,
	 * 5, 6, 7, 9 and 12), and the public wrappers below post them as Message.what when that
	 * handler exists.
	 */
	final static private int STATUS_START_ALL_INCOMPLETED_TASKS = 0;
	final static private int STATUS_START_ALL_OVERWRITE_SKIPPED_TASKS = 1;
	final static private int STATUS_START_ALL_INCOMPLETED_WIFI_PAUSED_TASKS = 2;
	final static private int STATUS_STOP_ALL_TASKS = 3;
	final static private int STATUS_PAUSE_ALL_TASKS = 4;
	final static private int STATUS_REMOVE_ALL_COMPLETED_TASKS = 5;
	final static private int STATUS_PROCESS_ALL_INCOMPLETED_TASKS_OVERWRITE_POLICY = 6;
	final static private int STATUS_REMOVE_ALL_TASKS = 7;
	final static private int STATUS_START_ALL_INCOMPLETE_AND_SKIPPED_TASKS = 8;
	final static private int STATUS_REMOVE_ALL_SERVER_TASKS = 9;
	final static private int STATUS_CANCEL_ALL_RUNNING_TASKS = 10;
	final static private int STATUS_START_ALL_INCOMPLETED_TASKS_FORCE_3G = 11;
	final static private int STATUS_REMOVE_CURRENT_NAS_USER_ALL_TASKS = 12;

	// Object for thread lock.
	final private Object mManageThreadLock = new Object();
	final private Object mProgressDataLock = new Object();
	/**
	 * Held only in assignTask, around the hash computation and the task lookup.
	 */
	final private Object mMultiPartDataLock = new Object();
	final private Object mActiveTaskMapLock = new Object();

	private long       mAutoRetryStartPeriod = SystemClock.uptimeMillis();
	/**
	 * One pending file-change refresh per transfer type, indexed by mType.ordinal(). update
	 * replaces and reposts the slot of this process's type, so a later completion pushes an
	 * earlier refresh back rather than queueing a second one.
	 */
	private UpdateDetectFileChangeRunnable[] mUpdateDetectFileChangeRunnable = new UpdateDetectFileChangeRunnable[TypeCode.TYPE_CODE_MAX.ordinal()];
	/**
	 * Set to true by every wake-up and cleared by the manager loop before it waits. It starts
	 * true, so the loop runs a second pass at once after its first instead of waiting.
	 */
	private volatile boolean mIsProcessUnlock = true;

	// Thread pool instance.
	private ThreadPoolExecutor mThreadPool1 = null;
	private ThreadPoolExecutor mThreadPool2 = null;

	// Collection of all processed tasks list.
	final private ConcurrentHashMap<Integer, QsyncItem> mTransferProcessMap = new ConcurrentHashMap<Integer, QsyncItem>();
	/**
	 * The same items keyed by their qsync log id, so runningTransferTask can look them up by log
	 * id; every removal path drops the matching entry here.
	 */
	final private ConcurrentHashMap<Long, QsyncItem> mTransferProcessLogIdMap = new ConcurrentHashMap<Long, QsyncItem>();
	/**
	 * The task built for each queued item, under the same hash key. getFirstWaitingItem drops an
	 * item that has no task here, so a queued item needs an entry in both maps.
	 */
	private final ConcurrentHashMap<Integer, TransferExTask> mQsyncItemToTaskMap = new ConcurrentHashMap<>();
	/**
	 * Hashes already counted into mTransferringTotal, so adding the same item again does not count
	 * it twice; manageTransferProcessQueue clears it once the queue is empty.
	 */
	final private ConcurrentHashMap<Integer, Boolean> mTransferredItemMap = new ConcurrentHashMap<Integer, Boolean>();

	/**
	 * Running tasks of pool 1 and pool 2 by item hash, each paired with a map from task to the
	 * Future from submit, so removal can cancel the Future with interrupt.
	 */
	private ConcurrentHashMap<Integer, TransferExTask> mActiveTaskMap1 = new ConcurrentHashMap<Integer, TransferExTask>();
	private ConcurrentHashMap<TransferExTask, Future<TaskResult>> mActiveFutureTaskMap1 = new ConcurrentHashMap<TransferExTask, Future<TaskResult>> ();
	private ConcurrentHashMap<Integer, TransferExTask> mActiveTaskMap2 = new ConcurrentHashMap<Integer, TransferExTask>();
	private ConcurrentHashMap<TransferExTask, Future<TaskResult>> mActiveFutureTaskMap2 = new ConcurrentHashMap<TransferExTask, Future<TaskResult>> ();

	// Worker threads.
	private Thread mProcessDownloadListThread = null;
	/**
	 * Each worker thread is kept while it is alive and gets fresh parameters through setParam; a
	 * thread that has ended is replaced by a new one, since a Java thread can be started only
	 * once.
	 */
	private StartAllIncompleteTasksThread mStartAllIncompleteTasksThread = null;
	private StopAllTasksThread mStopAllTasksThread = null;
	/**
	 * The pending stopAllSyncTask job; a new call returns at once while this one is not done.
	 */
	private CompletableFuture<Object> mStopAllSyncTasksThread = null;
	private RemoveIncompleteTasksThread mRemoveIncompleteTasksThread = null;
	private PauseAllTasksThread mPauseAllTasksThread = null;
	private PauseTasksThread mPauseTasksThread = null;


	// Flag for preparing all tasks.
	private boolean mIsOnTasksPreparing = false;

	// Process status of all tasks.
	private enum AllTaskStatus {
		ALL_START,
		ALL_STOP,
		ALL_PAUSE
	}
	private AllTaskStatus mAllTaskStatus = AllTaskStatus.ALL_START;

	// System context.
	private Context mContext = null;

	// Transfer status and result data.
	private int mTotal = 0;
	private int mTransferringTotal = 0;
	private int mCompleted = 0;
	private int mFailed = 0;

	private int mWaiting = 0;
	private int mIncomplete = 0;
	private float mTransferRate = 0;

	private int mRetryThresholdIndex = 0;

	// Type code of process.
	private TypeCode mType = TypeCode.TYPE_UNKNOW;
	/**
	 * Set by handler message 0 once the pools are built and cleared by message 1; the manager loop
	 * runs a pass only while it is true.
	 */
	private boolean mIsInitialized = false;
	private boolean mShowNotification = false;
	/**
	 * Set by PauseTasksThread for the length of its run, so the manager loop skips passes and does
	 * not resubmit items that are being paused.
	 */
	private boolean mIsAppPauseThread = false;
	/**
	 * Busy flag for the handler-driven bulk actions: each one returns at once while it is false,
	 * sets it false, and sets it true again when done.
	 */
	private boolean mPreviousActionCompleted = true;
	/**
	 * mHandler runs the init and teardown messages and the delayed runnables of this class;
	 * mStatusHandler runs bulk actions one after another on its own thread.
	 */
	private HandlerThread  mHandlerThread = null;
	private Handler        mHandler       = null;
	private HandlerThread  mStatusHandlerThread = null;
	private Handler        mStatusHandler       = null;
	private ItemProcessListenerInterface mItemProcessListener = null;

	/**
	 * A single listener despite the name; it receives counts, per-item progress and status
	 * changes.
	 */
	private OnTransferStatusListener mOnStatusListenerList = null;
	private Observer mObserver = null;

	/**
	 * 1 download, 2 upload, 3 auto upload, 4 sync download or sync upload, chosen from mType in
	 * onInit. It selects the table in every database method; 0 means onInit met a type it does not
	 * handle.
	 */
	private int mDatabaseType = 0;

	/**
	 * Last progress event forwarded to the listener, kept so notifyProgressData can replay it; a
	 * status change clears it.
	 */
	private ProgressData mProgressData = null;
	/**
	 * Holds the arguments of one onItemProgressChanged call.
	 */
	private final class ProgressData {
		TypeCode type;
		QsyncItem qsyncItem;
		String serverName;
		int progress;
		float transferRate;
		long transferredSize;
		long totalSize;

		public void setData(TypeCode type, QsyncItem qsyncItem, String serverName, int progress, float transferRate, long transferredSize, long totalSize) {
			this.type = type;
			this.qsyncItem = qsyncItem;
			this.serverName = serverName;
			this.progress = progress;
			this.transferRate = transferRate;
			this.transferredSize = transferredSize;
			this.totalSize = totalSize;
		}
	}

	/**
	 * Given to each task in addItem. A task calls onResetCurrentTask to release its running slot
	 * and notifyTaskManager to wake the manager loop.
	 */
	public interface TransferProcessCallback {
		void onResetCurrentTask(final TransferTask transferTask, final QsyncItem qsyncItem);
		void notifyTaskManager();
	}

	private TransferProcessCallback mTransferProcessCallback = new TransferProcessCallback() {
		@Override
		public void onResetCurrentTask(final TransferTask transferTask, final QsyncItem qsyncItem) {
			// The Future stored for the given task object is cancelled first; then whatever task
			// is active under the item's hash is removed and its Future cancelled, so a slot held
			// by a different task object for the same item is released too.
			removeActiveFutureTask((TransferExTask)transferTask);

			int fileHashValue = SystemConfigQsync.getNasFileHashCode(qsyncItem);
			TransferExTask task = removeActiveTask(fileHashValue);
			removeActiveFutureTask(task);
		}

		@Override
		public void notifyTaskManager() {
			notifyTaskManagerThread();
		}
	};

    /**
     * Orders items by insert time as lower-cased strings, which follows time order only for a
     * fixed-width time format. If either item is null both keys stay empty and the pair compares
     * equal; a null time sorts before any non-empty one.
     */
    private class InsertTimeComparator implements Comparator<Object> {
        public int compare(Object obj1, Object obj2) {
            String insertTime1 = "";
            String insertTime2 = "";

            QsyncItem item1 = (QsyncItem) obj1;
            QsyncItem item2 = (QsyncItem) obj2;
            if (item1 != null && item2 !=null) {
                insertTime1 = item1.getInsertTime();
                if (insertTime1 == null) insertTime1 = "";
                insertTime2 = item2.getInsertTime();
                if (insertTime2 == null) insertTime2 = "";
            }

            return insertTime1.toLowerCase(Locale.ROOT).compareTo(insertTime2.toLowerCase(Locale.ROOT));
        }
    }
    /**
     * Same as InsertTimeComparator but on complete time; orders the finished section of
     * getTransferProcessList.
     */
    private class CompleteTimeComparator implements Comparator<Object> {
        public int compare(Object obj1, Object obj2) {
            String insertTime1 = "";
            String insertTime2 = "";

            QsyncItem item1 = (QsyncItem) obj1;
            QsyncItem item2 = (QsyncItem) obj2;
            if (item1 != null && item2 !=null) {
                insertTime1 = item1.getCompleteTime();
                if (insertTime1 == null) insertTime1 = "";
                insertTime2 = item2.getCompleteTime();
                if (insertTime2 == null) insertTime2 = "";
            }

            return insertTime1.toLowerCase(Locale.ROOT).compareTo(insertTime2.toLowerCase(Locale.ROOT));
        }
    }

	/**
	 * Only stores its arguments; nothing runs until onInit builds the handlers, pools and manager
	 * thread.
	 */
	public TransferProcess(Context context, Observer observer, TypeCode type) {
		mContext = context;
		mObserver = observer;
		mType = type;
	}

	public TypeCode getType() {
		return mType;
	}

	/**
	 * True while either pool has an entry in its active map; it reads the maps without taking
	 * mActiveTaskMapLock.
	 */
	public boolean isTaskExecuting() {
	    return (mActiveTaskMap1.size() > 0 || mActiveTaskMap2.size() > 0);
	}

	boolean isInitialized() {
		return mIsInitialized;
	}

	public void setShowNotification(boolean show) {
		mShowNotification = show;
	}

	/**
	 * Wakes the manager loop if it is waiting on mManageThreadLock. The flag is also set, so a
	 * loop that is inside a pass then skips its next wait once.
	 */
	public void notifyTaskManagerThread() {
		synchronized (mManageThreadLock) {
			try {
				mIsProcessUnlock = true;
				mManageThreadLock.notifyAll();
            } catch(Exception e){
				mIsProcessUnlock = true;
			}

			DebugLog.log("190412-mManageThreadLock.notifyAll(), mIsProcessUnlock: " + mIsProcessUnlock);
		}
	}

	/**
	 * Returns queued items whose status counts as transferring and whose task reports progress
	 * above 0. An item with no task gets progress -1 and is left out, so items waiting at 0
	 * percent do not appear.
	 */
	public ArrayList<QsyncItem> getTransferringProcessList() {
		ArrayList<QsyncItem> transThreadList = new ArrayList<QsyncItem>();
		if (mTransferProcessMap != null && mTransferProcessMap.size() > 0) {
	    	for (QsyncItem item : mTransferProcessMap.values()) {
	    		int progress = -1;
	    		if(item != null) {
					progress = mQsyncItemToTaskMap.get(SystemConfigQsync.getNasFileHashCode(item)) != null ? mQsyncItemToTaskMap.get(SystemConfigQsync.getNasFileHashCode(item)).getProgress() : -1;
				}
	    		if (FileListDefineValue.isTransferring(item.getTransferStatus()) && progress > 0) {
	    			transThreadList.add(item);
	    		}
	    	}
		}

		return transThreadList;
	}

	/**
	 * Builds the list for display: queued items that have a task are split into a pending section
	 * sorted by insert time and a finished section (status 2 or 6) sorted by complete time. A
	 * placeholder QsyncItem with list type 1 or 2 heads each non-empty section. Example: three
	 * pending and no finished items give [header 1, a, b, c].
	 */
	public ArrayList<QsyncItem> getTransferProcessList() {
		ArrayList<QsyncItem> transThreadList = new ArrayList<QsyncItem>();
		if (mTransferProcessMap != null && mTransferProcessMap.size() > 0) {
			ArrayList<QsyncItem> completedList = new ArrayList<QsyncItem>();
			ArrayList<QsyncItem> normalList = new ArrayList<QsyncItem>();

			// separate completed item to another list
			for ( int nasFileHashCode : mTransferProcessMap.keySet()) {
				TransferExTask task = mQsyncItemToTaskMap.get(nasFileHashCode) != null ? mQsyncItemToTaskMap.get(nasFileHashCode) : null;
				if (task == null) {
					continue;
				}

				QsyncItem item = mTransferProcessMap.get(nasFileHashCode);
				if (item.getTransferStatus() == 2) {
					// Completed item: report the full length as transferred.
					task.setTransferedFileLengthInBytes(task.getTotalFileLengthBytes());
					completedList.add(item);
				} else if (item.getTransferStatus() == 6) {
					task.setTransferedFileLengthInBytes(0);
					completedList.add(item);
				} else {
					normalList.add(item);
				}
			}

			//sort item according to the time
			InsertTimeComparator itemComparator = new InsertTimeComparator();
			CompleteTimeComparator entryComparator = new CompleteTimeComparator();
			Collections.sort(normalList, itemComparator);
			Collections.sort(completedList, entryComparator);

            // The placeholder carries only its list type; the later loops over list rows skip rows
            // whose list type is not 0.
            if (normalList.size() > 0) {
                QsyncItem headerItem = new QsyncItem();
                headerItem.setListType(1);
                transThreadList.add(headerItem);
            }
            transThreadList.addAll(normalList);
            if (completedList.size() > 0) {
                QsyncItem headerItem = new QsyncItem();
                headerItem.setListType(2);
                transThreadList.add(headerItem);
            }
			transThreadList.addAll(completedList);
		}

		return transThreadList;
	}
	/**
	 * Counts every queued entry, including finished ones that have not been removed yet.
	 */
	public synchronized long runningTransferTaskCount() {
		long fileCount = mTransferProcessMap == null ? 0 : mTransferProcessMap.size();
		return fileCount;
	}

	/**
	 * Looks the item up by qsync log id in the second map; null once the item has left the queue.
	 */
	public QsyncItem runningTransferTask(long taskId) {
		return mTransferProcessLogIdMap.get(taskId);
	}

	/**
	 * True when any queued item with a task belongs to a server with the same unique id; queued
	 * items without a task are ignored, and a null server gives false.
	 */
	public synchronized boolean hasTasks(QCL_Server server) {
		if (server == null) {
			return false;
		}

		if (mTransferProcessMap.size() > 0) {
	    	for ( int nasFileHashCode : mTransferProcessMap.keySet()) {
				TransferExTask task = mQsyncItemToTaskMap.get(nasFileHashCode) != null ? mQsyncItemToTaskMap.get(nasFileHashCode) : null;
				if (task == null) {
					continue;
				}

	    		QCL_Server processServer = task.getServer() != null ? task.getServer() : null;
	    		if (processServer != null && processServer.getUniqueID().equals(server.getUniqueID())) {
	    			return true;
	    		}
	    	}
		}

    	return false;
	}

	/**
	 * The task lookup is skipped while the queue map is empty, so a task left in
	 * mQsyncItemToTaskMap with no queue entry is not found then.
	 */
	protected synchronized boolean hasTask(final QsyncItem item) {
		TransferExTask task = null;
		if (mTransferProcessMap.size() > 0) {
			task = getTask(item);
		}

		return task != null;
	}

	@Deprecated
	public synchronized boolean isInTransferProcessList(QsyncItem item) {
		boolean rv = false;
		if (mTransferProcessMap.size() > 0) {
			int nasFileHashCode = SystemConfigQsync.getNasFileHashCode(item);
			QsyncItem couldExitItem = mTransferProcessMap.get(nasFileHashCode);
			if (couldExitItem != null &&
					couldExitItem.getTime().equals(item.getTime()) &&
					couldExitItem.getName().equals(item.getName()) &&
					couldExitItem.getDownloadDestPath().equals(item.getDownloadDestPath()) &&
					couldExitItem.getTargetPath().equals(item.getTargetPath())) {
				rv = true;
			}
		}

		return rv;
	}

	private final Runnable ManageThreadPoolRunnable = new Runnable() {
		public void run() {
			// Queue failures are swallowed, so one bad pass does not stop the manager thread; the
			// interrupt of onDeInit's message 1 ends it.
			while (true) {
				DebugLog.log("IsInit: " + mIsInitialized + ", !mIsAppPauseThread:" + !mIsAppPauseThread + ", mType:" + mType);
				// A pass runs only after message 0 has marked the process initialised and while no
				// PauseTasksThread is running; otherwise the loop goes straight to its wait.
				if (mIsInitialized && !mIsAppPauseThread) {
					try {
						manageTransferProcessQueue();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Check the process queue again after 30 seconds while tasks remain.
				synchronized (mManageThreadLock) {
					try {
						// A wake-up that arrived during the pass is consumed here and the loop
						// passes again without waiting, so an add or a completion that landed
						// mid-pass is not left until the 30 second timeout.
						if (mIsProcessUnlock) {
							mIsProcessUnlock = false;
						} else if (mTransferProcessMap.size() > 0) {
							mManageThreadLock.wait(30 * 1000);
						} else {
							// With an empty queue the loop sleeps until notifyTaskManagerThread or
							// an interrupt wakes it.
							mManageThreadLock.wait();
						}
					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
					}
				}
			}
		}
	};

	/**
	 * Posted by setDelayNotifyTaskChange to wake the manager after a delay.
	 */
	private final Runnable NotifyManageThreadRunnable = new Runnable() {
		public void run() {
			try {
				notifyTaskManagerThread();
			} catch (Exception ex) {
				DebugLog.log(ex);
			}
		}
	};

	/**
	 * When at least one pool is idle and no pause or stop is in force, asks TransferManager to
	 * apply its transfer rules again with the current network state. onAddNewProcessTask removes
	 * it from mHandler, so a newly added item cancels a pending run.
	 */
	private Runnable mExecuteIncompleteTask = new Runnable() {
		public void run() {
			try {
				if ((mActiveTaskMap1.size() == 0 || mActiveTaskMap2.size() == 0)
	    				&& mAllTaskStatus != AllTaskStatus.ALL_PAUSE && mAllTaskStatus != AllTaskStatus.ALL_STOP) {
	    			boolean isNetAvailable = QCL_NetworkCheck.isNetworkAvailable(mContext);
	    			TransferManager.getInstance().transferRuleBySettings(isNetAvailable, false, true, false);
	    		}
	    	} catch(Exception ex) {
	    		ex.printStackTrace();
	    	}
		}
	};

	/**
	 * Posted with a delay by update once the queue empties and by stopProcessingNotification. It
	 * checks both active maps again when it runs, because a task may have started during the
	 * delay. It then closes the transfer notifications, shows sync complete, clears temporary sync
	 * data, may run a manual file-change check, and queries the transfer status list for the valid
	 * Qsync server.
	 */
	private Runnable mShowCompleteNotification = new Runnable() {
		public void run() {
			DebugLog.log("181008 - mShowCompleteNotification, map1, size:" + mActiveTaskMap1.size() + ", map2:" + mActiveTaskMap2.size());
			if (mActiveTaskMap1.size() == 0 && mActiveTaskMap2.size() == 0) {
				SyncFileConflictPolicy.getInstance(mContext).checkConflictDlg();
				// 5664784 is the syncing notification that assignTask shows; assignTask also
				// closes 5664785.
				NotificationMgr.getInstance().closeTransferNotification(mContext, 5664784);
				NotificationMgr.getInstance().closeTransferNotification(mContext, 5664785);
				NotificationMgr.getInstance().showSyncCompleteNotification(mContext, true);
				SyncFileManager.getInstance(mContext).clearAllPreDownloadItem();
	        	SyncFileManager.getInstance(mContext).clearTempData();
	        	if (SyncFileManager.getInstance(mContext).isNeedCheckFileChangeByManual()) {
	        		DebugLog.log("SyncFileManager, checkFileChangeByManual");
	        		SyncFileManager.getInstance(mContext).checkFileChangeByManual();
	        	}
	        	SyncFileManager.getInstance(mContext).setQUTKConnectionCheckThread(true);

				// Update transfer status.
                String validServerUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
                if (!TextUtils.isEmpty(validServerUniqueId)) {
                    TransferStatusManager.getInstance(FileTransferContentFragment.FileTransferType.TYPE_QSYNC).startQueryTransferStatusList(mContext,validServerUniqueId,null,null);
                }
			}
		}
	};

	/**
	 * Posted three seconds after the queue empties following a non-transfer action, when auto sync
	 * is enabled.
	 */
	private Runnable mListRefresh = new Runnable() {
		public void run() {
			IOnListItemListener listItemListener = SyncFileManager.getInstance(mContext).getOnNasFileListItemListener();
			if (listItemListener != null) {
				listItemListener.onListRefresh(true);
			}
		}
	};

	/**
	 * Forwards task events to the status listener. The rate callback sends the stored counters as
	 * they are without recounting. Progress events are cached for notifyProgressData, and a status
	 * change drops that cache.
	 */
	private TransferExTask.OnTaskListener mTaskListener = new TransferExTask.OnTaskListener() {
		@Override
		public void onTaskTransferRate(float transferRate) {
			if (mOnStatusListenerList != null) {
				mOnStatusListenerList.onTransferStatus(mType, mTotal, mCompleted, mFailed, mIncomplete, transferRate);
			}
		}

		@Override
		public void onProgressChanged(TypeCode type, QsyncItem qsyncItem, String serverName, int progress, float transferRate, long transferredSize, long totalSize) {

			if (mOnStatusListenerList != null) {
				setProgressData(type, qsyncItem, serverName, progress, transferRate, transferredSize, totalSize);
				mOnStatusListenerList.onItemProgressChanged(type, qsyncItem, serverName, progress, transferRate, transferredSize, totalSize);
			}
		}

		@Override
		public void onProgressStart(TypeCode type, QsyncItem qsyncItem) {

			if (mOnStatusListenerList != null) {
				mOnStatusListenerList.onProgressStart(type, qsyncItem);
			}
		}

		@Override
		public void onProgressEnd(TypeCode type, QsyncItem qsyncItem) {

			if (mOnStatusListenerList != null) {
				mOnStatusListenerList.onProgressEnd(type, qsyncItem);
			}
		}

		@Override
		public void onTaskStatusChanged(TypeCode type, QsyncItem qsyncItem) {
			if (mOnStatusListenerList != null) {
				clearProgressData();
				mOnStatusListenerList.onItemStatusChanged(type, qsyncItem, qsyncItem.getTransferStatus());
			}
		}
	};

	/**
	 * Orders waiting items: the higher sync type ordinal goes first (the ordinals are compared
	 * second against first), then the earlier insert time string, then the lower hash. Example:
	 * ordinals 2 and 1 give compare(1, 2) < 0, so the item with ordinal 2 is first. A null time is
	 * compared as an empty string and so sorts first.
	 */
	static int compareWaitingOrder(int firstTypeOrdinal, String firstInsertTime, int firstId,
										  int secondTypeOrdinal, String secondInsertTime, int secondId) {
		return ComparisonChain.start()
				.compare(secondTypeOrdinal, firstTypeOrdinal)
				.compare(firstInsertTime != null ? firstInsertTime : "", secondInsertTime != null ? secondInsertTime : "")
				.compare(firstId, secondId)
				.result();
	}

	/**
	 * -1 for a null item or sync type, which places such items after all others because higher
	 * ordinals come first.
	 */
	static private int safeSyncTypeOrdinal(QsyncItem item) {
		return item == null || item.getSyncType() == null ? -1 : item.getSyncType().ordinal();
	}

	/**
	 * Gives an empty string only for a null item; a null insert time is passed through and
	 * compareWaitingOrder treats it as empty.
	 */
	static private String safeInsertTime(QsyncItem item) {
		return item == null ? "" : item.getInsertTime();
	}

	/** Whether an incoming download event duplicates an already queued, inactive one. */
	static boolean shouldCoalesceDuplicateRemoteEvent(boolean hasExistingTask, long qsyncLogId,
			String existingActionTodo, ActionTodo incomingActionTodo) {
		// The caller passes whether the queued copy is running. This is true only when it is not
		// running, the event has a log id of 0 or more, and both the queued and the incoming
		// actions are DOWNLOAD; addItem then answers SUBMIT_ERR_DROP_LOG instead of
		// SUBMIT_ERR_KEEP_LOG. Example: a waiting DOWNLOAD and a new DOWNLOAD with log id 17 give
		// true; the same with the queued task running gives false.
		return !hasExistingTask
				&& qsyncLogId >= 0
				&& incomingActionTodo == ActionTodo.DOWNLOAD
				&& String.valueOf(incomingActionTodo).equals(existingActionTodo);
	}

    public synchronized void manageTransferProcessQueue() {
        // selectCase 0 means both pools are idle, 1 only pool 1 is busy, 2 only pool 2 is busy,
        // and 3 both are busy; case 3 falls to default and schedules nothing this pass.
        int selectCase = 0;
        if (mTransferProcessMap.size() > 0) {
            if (mActiveTaskMap1.size() >= 1 || mActiveTaskMap2.size() >= 1) {
                if (mActiveTaskMap1.size() >= 1 && mActiveTaskMap2.size() < 1) {
                    selectCase = 1;
                } else if (mActiveTaskMap1.size() < 1 && mActiveTaskMap2.size() >= 1) {
                    selectCase = 2;
                } else if (mActiveTaskMap1.size() >= 1 && mActiveTaskMap2.size() >= 1) {
                    selectCase = 3;
                }
            }
            DebugLog.log("181008 - selectCase:" + selectCase);
            if (3 != selectCase) {
                DebugLog.log("181008 - mTransferProcessMap.size(): " + mTransferProcessMap.size() + ", case:" + selectCase);
                DebugLog.log("181008 - ATMap1:" + mActiveTaskMap1.size());
                DebugLog.log("181008 - ATMap2:" + mActiveTaskMap2.size());
            }
            switch (selectCase) {
                case 0:
                    // With both pools idle, the first waiting item goes to pool 1; the second goes
                    // to pool 2 only if it is a transfer action and neither the folder-tree check
                    // nor the same-action-and-remote-path check ties it to the first, otherwise it
                    // stays waiting.
                    List<QsyncItem> bothFirstWaitingItems = getFirstWaitingItem();
                    synchronized (mActiveTaskMapLock) {
                        QsyncItem firstItem = bothFirstWaitingItems.get(0);
                        if (null != firstItem) {
                            assignTask(firstItem, mThreadPool1, mActiveFutureTaskMap1, mActiveTaskMap1);
                        }
                        /**Actions which should not run in parallel*/
                        QsyncItem secondItem = bothFirstWaitingItems.get(1);
                        TransferStatusDefineValue.ActionTodo secondItemAction = TransferStatusDefineValue.ActionTodo.NONE;
                        if (null != secondItem
                                && secondItem.getActionTodo() != null) {
                            // An action string that is not an ActionTodo name makes valueOf throw,
                            // which ends this pass in the manager loop's catch.
                            secondItemAction = TransferStatusDefineValue.ActionTodo.valueOf(secondItem.getActionTodo());

                            if (!isTransferAction(secondItemAction)
                                    || isMkSubFolder(firstItem, secondItem)
                                    || isTheSameActionAndRemotePath(firstItem, secondItem)) {
                                /**Do nothing and keep status as "waiting" to item*/
                            } else {
                                assignTask(secondItem, mThreadPool2, mActiveFutureTaskMap2, mActiveTaskMap2);
                            }
                        }
                    }
                    break;
                case 1:
                    /**
                     * ThreadPool2 doesn't execute now, select a item in waiting items.
                     * Check two "Actions which should not run in parallel".
                     * The status remains "waiting" if the item fail the parallel check.*/
                    List<QsyncItem> underHandItems = getFirstWaitingItem();
                    synchronized (mActiveTaskMapLock) {
                        // Pool 1's size was read before the lock was taken, so it is checked again
                        // here; if its task finished meanwhile, the else branch schedules as if
                        // both pools were idle.
                        if (mActiveTaskMap1.size() != 0) {
                            Set<Integer> keys = mActiveTaskMap1.keySet();
                            for (int iter : keys) {
                                TransferExTask curTask = mActiveTaskMap1.get(iter);
                                // Only a running transfer action is paired with another item;
                                // while pool 1 runs any other action, pool 2 stays idle this pass.
                                TransferStatusDefineValue.ActionTodo curActionTodo = curTask.getActionTodo() == null ? TransferStatusDefineValue.ActionTodo.NONE : curTask.getActionTodo();
                                if (!isTransferAction(curActionTodo)) {
                                    continue;
                                }

                                /**First part: pick items from two queues*/
                                QsyncItem waitingItem1 = underHandItems.get(0);
                                if (null == waitingItem1) {
                                    waitingItem1 = underHandItems.get(1);
                                }
                                if (null != waitingItem1) {

                                    /**Second part: check whether two items can be parallel or not*/
                                    TransferStatusDefineValue.ActionTodo waitingItem1Action = waitingItem1.getActionTodo() == null ? TransferStatusDefineValue.ActionTodo.NONE : TransferStatusDefineValue.ActionTodo.valueOf(waitingItem1.getActionTodo());

                                    if (!isTransferAction(waitingItem1Action)
                                            || isMkSubFolder(curTask.getQsyncItem(), waitingItem1)
                                            || isTheSameActionAndRemotePath(curTask.getQsyncItem(), waitingItem1)) {
                                        /**Do nothing and keep status as "waiting" to item*/
                                    } else {
                                        // The waiting item is checked against the running task's
                                        // item, not against another waiting item, before it fills
                                        // pool 2.
                                        assignTask(waitingItem1, mThreadPool2, mActiveFutureTaskMap2, mActiveTaskMap2);
                                    }
                                }
                            }
                        } else {
                            /**Schedule some items from queue to down pool. Perform two parallel-first-checks:
                             * 1. If two folders are in the same folder tree (parent-child relation), parallel is not allowed.
                             * 2. If  there is an mkdir action, these two items can't be parallel.
                             * (Such as I want to the job: local--->local/A, if "A" is not creating in NAS, upload must fail!)*/
                            QsyncItem firstItem = underHandItems.get(0);
                            if (null != firstItem) {
                                assignTask(firstItem, mThreadPool1, mActiveFutureTaskMap1, mActiveTaskMap1);
                            }
                            QsyncItem secondItem = underHandItems.get(1);
                            TransferStatusDefineValue.ActionTodo secondItemAction = TransferStatusDefineValue.ActionTodo.NONE;
                            if (null != secondItem
                                    && secondItem.getActionTodo() != null) {
                                secondItemAction = TransferStatusDefineValue.ActionTodo.valueOf(secondItem.getActionTodo());
                                if (!isTransferAction(secondItemAction)
                                        || isMkSubFolder(firstItem, secondItem)
                                        || isTheSameActionAndRemotePath(firstItem, secondItem)) {
                                    /**Do nothing and keep status as "waiting" to item*/
                                } else {
                                    assignTask(secondItem, mThreadPool2, mActiveFutureTaskMap2, mActiveTaskMap2);
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    /**ThreadPool1 doesn't execute now, while ThreadPool2 does.*/
                    List<QsyncItem> underHandItems2 = getFirstWaitingItem();
                    synchronized (mActiveTaskMapLock) {
                        // Mirror of case 1 with the pools swapped: the waiting item that passes
                        // the checks against pool 2's running task is sent to pool 1.
                        if (mActiveTaskMap2.size() != 0) {
                            Set<Integer> keys = mActiveTaskMap2.keySet();
                            for (int iter : keys) {
                                TransferExTask curTask = mActiveTaskMap2.get(iter);
                                TransferStatusDefineValue.ActionTodo curActionTodo = curTask.getActionTodo() == null ? TransferStatusDefineValue.ActionTodo.NONE : curTask.getActionTodo();

                                if (!isTransferAction(curActionTodo)) {
                                    continue;
                                }

                                /**First part: pick out up to one item from two listed queues*/
                                QsyncItem waitingItem1 = underHandItems2.get(0);
                                if (null == waitingItem1) {
                                    waitingItem1 = underHandItems2.get(1);
                                }
                                if (null != waitingItem1) {

                                    /**Second part: check whether two items can be parallel or not*/
                                    TransferStatusDefineValue.ActionTodo waitingItem1Action = waitingItem1.getActionTodo() == null ? TransferStatusDefineValue.ActionTodo.NONE : TransferStatusDefineValue.ActionTodo.valueOf(waitingItem1.getActionTodo());

                                    if (!isTransferAction(waitingItem1Action)
                                            || isMkSubFolder(curTask.getQsyncItem(), waitingItem1)
                                            || isTheSameActionAndRemotePath(curTask.getQsyncItem(), waitingItem1)) {
                                        /**Do nothing and keep status "waiting" to item*/
                                    } else {
                                        assignTask(waitingItem1, mThreadPool1, mActiveFutureTaskMap1, mActiveTaskMap1);
                                    }
                                }
                            }

                        } else {/**mActiveTaskMap2:does not execute*/
                            /**Schedule the first item from waiting queue to thread pool*/
                            QsyncItem firstItem = underHandItems2.get(0);
                            if (null != firstItem) {
                                assignTask(firstItem, mThreadPool1, mActiveFutureTaskMap1, mActiveTaskMap1);
                            }
                            /**Second check, whether the second item can run in parallel with the first one.*/
                            QsyncItem secondItem = underHandItems2.get(1);
                            TransferStatusDefineValue.ActionTodo secondItemAction = TransferStatusDefineValue.ActionTodo.NONE;
                            if (null != secondItem
                                    && secondItem.getActionTodo() != null) {
                                secondItemAction = TransferStatusDefineValue.ActionTodo.valueOf(secondItem.getActionTodo());
                                if (!isTransferAction(secondItemAction)
                                        || isMkSubFolder(firstItem, secondItem)
                                        || isTheSameActionAndRemotePath(firstItem, secondItem)) {
                                    /**Do nothing and keep status as "waiting" to item*/
                                } else {
                                    assignTask(secondItem, mThreadPool2, mActiveFutureTaskMap2, mActiveTaskMap2);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;

            }
        } else { /**Queue is empty, so the record of transferred items is cleared.*/
            if (mTransferredItemMap != null) {
                mTransferredItemMap.clear();
            }
        }
    }

    /**@Return True, item1 and item2 can't execute in a parallel*/
    private boolean isMkSubFolder(QsyncItem item1, QsyncItem item2) {
        try {
            TransferStatusDefineValue.ActionTodo item1Action = TransferStatusDefineValue.ActionTodo.NONE;
            TransferStatusDefineValue.ActionTodo item2Action = TransferStatusDefineValue.ActionTodo.NONE;

            if (item1 != null && item1.getActionTodo() != null) {
                item1Action = TransferStatusDefineValue.ActionTodo.valueOf(item1.getActionTodo());
            }

            if (item2 != null && item2.getActionTodo() != null) {
                item2Action = TransferStatusDefineValue.ActionTodo.valueOf(item2.getActionTodo());
            }


            // isTransferAction also counts MKDIR and MKDIR_AT_LOCAL, so any pair of uploads,
            // downloads or folder creations is decided here by the folder-tree test alone. The
            // prefix test below is reached only when one side is a folder creation and the other
            // is not a transfer action.
            if (isTransferAction(item1Action) && isTransferAction(item2Action)) {
                /**Both actions are transfer actions, only judge whether their tree folders are overlap*/
                boolean isUnderFolderTask = (isTaskUnderFolderTask(item1, item2) || isTaskUnderFolderTask(item2, item1));

                if(isUnderFolderTask)
                {
                    DebugLog.log("[SYNC] - isMkSubFolder, folder sub-tree exclusive, path1:" + item1.getTargetPath() + ", path2:" + item2.getTargetPath());
                }
                return isUnderFolderTask;
            }

            if(isMkDirAction(item1Action) || isMkDirAction(item2Action)) {
                String path1 = "";
                String path2 = "";
                if (item1 != null && item1.getTargetPath() != null) {
                    path1 = item1.getTargetPath();
                }

                if (item2 != null && item2.getTargetPath() != null) {
                    path2 = item2.getTargetPath();
                }

                boolean result = false;
                // The longer path must start with what SyncUtils.getParentFolderDir returns for
                // the shorter one; when the lengths are equal the first path is tested against the
                // second's parent.
                if (path1.length() < path2.length()) {
                    result = path2.startsWith(SyncUtils.getParentFolderDir(path1));
                } else {
                    result = path1.startsWith(SyncUtils.getParentFolderDir(path2));
                }

                DebugLog.log("210222 - result:" + result + ",targetPath1:" + path1 + ", targetPath2:" + path2 + ", act1:" + item1Action + ", acr2:" + item2Action);

                return result;
            }
        } catch (Exception ex) {
            DebugLog.log(ex);
            ex.printStackTrace();
        }
        return false;
    }

    /**@Return True, the two tasks have parent-child relation*/
    private static boolean isTaskUnderFolderTask(QsyncItem item1, QsyncItem item2) {
        if (item1 == null || item2 == null) {
            return false;
        }

        // Only a folder item can contain the other; both must also have the same sync type and
        // server unique id. Then item2's target path must start with item1's target path as
        // SyncUtils.formatDir formats it, and an empty path on either side gives false.
        if (!item1.isFolderType()) {
            return false;
        }

        if (item1.getSyncType() != item2.getSyncType()) {
            return false;
        }

        String taskNasId1 = item1.getServerUniqueId();

        if (taskNasId1 == null || !taskNasId1.equals(item2.getServerUniqueId())) {/**If server unique id is different, it is impossible to have relationship.*/
            return false;
        }
        String targetPath1 = item1.getTargetPath();
        String targetPath2 = item2.getTargetPath();

        if (SyncUtils.isStringNotEmpty(targetPath1) && SyncUtils.isStringNotEmpty(targetPath2)) {
            return targetPath2.startsWith(SyncUtils.formatDir(targetPath1));
        }
        return false;
    }

    /**@Return True, this action uploads, downloads or creates a folder*/
    private static boolean isTransferAction(TransferStatusDefineValue.ActionTodo action) {
        return action == TransferStatusDefineValue.ActionTodo.UPLOAD
                || action == TransferStatusDefineValue.ActionTodo.DOWNLOAD
                || action == TransferStatusDefineValue.ActionTodo.MKDIR
                || action == TransferStatusDefineValue.ActionTodo.MKDIR_AT_LOCAL;
    }

    /**@Return True, this action act as creating in a folder*/
    private static boolean isMkDirAction(TransferStatusDefineValue.ActionTodo action) {
        return action == TransferStatusDefineValue.ActionTodo.MKDIR
                || action == TransferStatusDefineValue.ActionTodo.MKDIR_AT_LOCAL;
    }

    /**
     * True when both items carry the same action string and the same remote path. A null remote
     * path on item1 throws inside the try and the result is false.
     */
    private static boolean isTheSameActionAndRemotePath(QsyncItem item1, QsyncItem item2) {
        if (item1 != null && item2 != null
                && item1.getActionTodo() != null
                && item2.getActionTodo() != null) {
            try {
                if (item1.getActionTodo().equals(item2.getActionTodo())) {
                    /**Both actions the same*/
                    if (item1.getRemotePath().equals(item2.getRemotePath())) {
                        /**Both on the same remote path*/
                        return true;
                    }
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
        return false;
    }

    /**
     * Submits the task stored for the item's hash to the given pool and records it in that pool's
     * Future map and active map. It returns without effect on any null argument and only logs when
     * no task exists for the hash. A folder sync file over the size limit is failed and dropped
     * instead of submitted.
     */
    private void assignTask(QsyncItem item, ThreadPoolExecutor threadPool, ConcurrentHashMap<TransferExTask, Future<TaskResult>> futureTaskMap, ConcurrentHashMap<Integer, TransferExTask> activeTaskMap) {
        // The network state is read here but used only to decide whether to show the syncing
        // notification.
        boolean bNetworkConnect = QCL_NetworkCheck.isAvailable();
        if (item == null || threadPool == null || futureTaskMap == null || activeTaskMap == null) {
            return;
        }
        TransferExTask task = null;
        int hashCode = 0;
        synchronized (mMultiPartDataLock) {
            hashCode = SystemConfigQsync.getNasFileHashCode(item);
            task = mQsyncItemToTaskMap.get(hashCode);
        }

        // a file over the transfer size limit is not transferred: it ends with status 115
        if (task != null && isOverTransferSizeLimit(task, item)) {
            item.setTransferStatus(FileListDefineValue.DONE_FAILED_LIMIT_TRANSFER_SIZE);
            TransferManager.getInstance().updateTransferStatusToDb(item, item.getQsyncLogId(), task.getServer(), mType, task.getSyncType());
            removeTransferProcessItem(item);
            mTaskListener.onTaskStatusChanged(mType, item);
            // the manager loop passes again at once for the next waiting item
            mIsProcessUnlock = true;
            return;
        }
        if (task != null) {
            if (null != mOnStatusListenerList) {
                mOnStatusListenerList.onItemStart(mType, item);
            }

            NotificationMgr.getInstance().closeTransferNotification(mContext, 5664785);

            if (bNetworkConnect) {
                QCL_Session session = TransferStatusManager.getInstance(null).getBufferedSession(item.getServerUniqueId());
                // The syncing notification is shown only when a valid buffered session exists for
                // the item's server and the task is an offline browse or folder sync task.
                if (session != null && session.isValid() &&
                        (task.getSyncType() == TransferTaskParam.SyncType.OFFLINE_BROWSE || task.getSyncType() == TransferTaskParam.SyncType.FOLDER_SYNC)) {
                    /**sync is running, show now message in notification bar for user*/
                    NotificationMgr.getInstance().showTransferNotification(
                            mContext,
                            5664784,
                            null,
                            mContext.getString(R.string.syncing),
                            android.R.drawable.ic_popup_sync,
                            false);

                    SharedPreferences pref = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
                    boolean isAllowShow = pref.getBoolean("allow_show_sync_complete", false);
                    // allow_show_sync_complete is written only when it is not yet true, so later
                    // reads see true without a write on every submit.
                    if (!isAllowShow) {
                        pref.edit().putBoolean("allow_show_sync_complete", true).apply();
                    }
                }
            }

            try {
                /**Log thread pool status before submitting task*/
                DebugLog.log("[SYNC] - assignTask submitting: " + item.getName() + ", hash:" + hashCode
                        + ", poolShutdown=" + threadPool.isShutdown()
                        + ", poolSize=" + threadPool.getPoolSize()
                        + ", queueSize=" + threadPool.getQueue().size()
                        + ", cancel=" + task.isCancelled());

                // The Future is stored before the active entry. If submit throws, for example when
                // the pool has been shut down, neither map changes and the catch below puts the
                // item back to waiting status 0.
                futureTaskMap.put(task, threadPool.submit(task));
                activeTaskMap.put(hashCode, task);

                // The listener is set again here because update clears it when a task finishes.
                task.setOnTaskListener(mTaskListener);

                // A sync download is marked 4 and an upload type is marked 1; other types keep
                // their status. getFirstWaitingItem treats 4 or 1 on an item found in neither
                // active map as a leftover and resets it to 0.
                if (mType == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD) {
                    item.setTransferStatus(4);
                } else if (mType == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD || mType == TransferStatusDefineValue.TypeCode.TYPE_UPLOAD) {
                    item.setTransferStatus(1);
                }

                DebugLog.log("[SYNC] - assignTask OK: " + item.getName() + ", hash:" + hashCode
                        + ", status:" + item.getTransferStatus()
                        + ", ATMap1:" + mActiveTaskMap1.size()
                        + ", ATMap2:" + mActiveTaskMap2.size());
            } catch (Exception e) {
                /**Task submission failed. Reset item status back to WAITING so it can be retried in a later cycle.*/
                DebugLog.log("[SYNC] - assignTask submit failed, resetting to WAITING: " + item.getName());
                DebugLog.log(e);
                item.setTransferStatus(0);
            }
        } else {
            DebugLog.log("[SYNC] - assignTask SKIPPED: task is null for " + item.getName()
                    + ", hash:" + hashCode
                    + ", taskMapSize=" + mQsyncItemToTaskMap.size()
                    + ", taskMapContains=" + mQsyncItemToTaskMap.containsKey(hashCode));
        }
    }

    /**
     * A folder sync file upload or download larger than the size limit on Qsync's settings. Its size is the
     * display size (a download's, as the NAS gave it), else the size, as the transfer table keeps it.
     */
    private boolean isOverTransferSizeLimit(TransferExTask task, QsyncItem item) {
        ActionTodo action = task.getActionTodo();
        String size = SyncUtils.isStringNotEmpty(item.getDisplaySize()) && !item.getDisplaySize().equals("0") ? item.getDisplaySize() : item.getSize();
        // All conditions must hold: a folder sync UPLOAD or DOWNLOAD of a file, the third flag of
        // SettingsManager.getTransferLimitation on, a non-empty size, and that size above
        // limit_transfer_size, whose default Long.MAX_VALUE means no limit. A display size of "0"
        // counts as unknown and the size is used instead. Example: display size "0", size
        // "5242880", limit 1048576 gives true. A size that is not a number makes Long.parseLong
        // throw.
        return task.getSyncType() == TransferTaskParam.SyncType.FOLDER_SYNC && (action == ActionTodo.UPLOAD || action == ActionTodo.DOWNLOAD)
                && !item.isFolderType() && SettingsManager.getInstance().getTransferLimitation(mContext)[2] && SyncUtils.isStringNotEmpty(size)
                && Long.parseLong(size) > mContext.getSharedPreferences("qsync_preferences", 0).getLong("limit_transfer_size", Long.MAX_VALUE);
    }

    /**
     * Replaces any pending delayed wake with a new one, but posts it only while the network is
     * available; otherwise the pending wake is only cancelled.
     */
    private void setDelayNotifyTaskChange(long DelayMilliTime) {
        if (mHandler != null) {
            mHandler.removeCallbacks(NotifyManageThreadRunnable);
            if (QCL_NetworkCheck.isAvailable()) {
                mHandler.postDelayed(NotifyManageThreadRunnable, DelayMilliTime);
            }
        }
    }

    /**
     * The rate in this summary is the average speed of the first pool 1 task whose speed is above
     * zero, not the mean over both pools that getTransferRate computes. It also overwrites
     * mTransferRate.
     */
    public SummaryInfo getTransferProcessStatusInfo() {
        mTransferRate = 0;
        if (mActiveTaskMap1.size() > 0) {
            for (Map.Entry<Integer, TransferExTask> entry : mActiveTaskMap1.entrySet()) {
                TransferExTask task = entry.getValue();
                if (task != null && task.getAverageSpeed() > 0) {
                    mTransferRate = task.getAverageSpeed();
                    break;
                }
            }
        }

        return new SummaryInfo(
                mContext,
                Integer.toString(mTotal),
                Integer.toString(mCompleted),
                Integer.toString(mFailed),
                Integer.toString(mIncomplete),
                Float.toString(mTransferRate)
        );
    }

    /**
     * Wrap getFirstWaitingItem in a List , may get 0,1 or 2 items
     * if no item found, the get(0) will return null, ex: Arrays.asList(null,null)
     */
    private List<QsyncItem> getFirstWaitingItem() {
        // Walks the queue in compareWaitingOrder order and cleans it while looking for candidates:
        // it drops entries with no insert time, entries already running in a pool, finished
        // entries and entries without a task, and resets in-progress statuses left on items that
        // are not running. It stops as soon as two candidates are found.
        if (!mTransferProcessMap.isEmpty()) {
            ArrayList<QsyncItem> waitingList = new ArrayList<QsyncItem>();

            DebugLog.log("[SYNC] - getFirstWaitingItem: mapSize="
                    + mTransferProcessMap.size() + ", taskMapSize="
                    + mQsyncItemToTaskMap.size());

            // Sort entries into waiting order
            ArrayList<Map.Entry<Integer, QsyncItem>> entries =
                    new ArrayList<>(mTransferProcessMap.entrySet());
            // The sort works on a snapshot of the entries, so removals from the map during the
            // walk do not disturb the iteration.
            entries.sort((a, b) -> {
                return compareWaitingOrder(
                        safeSyncTypeOrdinal(a.getValue()), safeInsertTime(a.getValue()), a.getKey(),
                        safeSyncTypeOrdinal(b.getValue()), safeInsertTime(b.getValue()), b.getKey());
            });

            for (Map.Entry<Integer, QsyncItem> entry : entries) {
                int key = entry.getKey();
                QsyncItem qsyncItem = entry.getValue();
                TransferExTask task = mQsyncItemToTaskMap.get(key);

                if(qsyncItem == null && task != null) {
                    DebugLog.log("[SYNC] - WARNING: null qsyncItem from entrySet for hash:" + key + ", task exists, skipping");
                }

                if (task != null && qsyncItem != null) {
                    int status = qsyncItem.getTransferStatus();
                    long transferedLength = task.getTransferedFileLengthInBytes();
                    task.setTransferedFileLengthInBytes(transferedLength);

                    if (qsyncItem.getInsertTime() == null
                            || qsyncItem.getInsertTime().isEmpty()) {
                        DebugLog.log("@getFirstWaitingItem, insert time is empty!! Removing: "
                                + qsyncItem.getTargetPath());
                        mTransferProcessMap.remove(key);
                        mQsyncItemToTaskMap.remove(key);
                        mTransferProcessLogIdMap.remove(qsyncItem.getQsyncLogId());
                        continue;
                    }
                    // Zombie tasks: if item is not in active task maps, reset in-progress status
                    synchronized (mActiveTaskMapLock) {
                        // An item already running in either pool is removed from the three queue
                        // maps here. After a manager pass the queue therefore holds only items not
                        // yet submitted, and the running task stays reachable only through the
                        // active maps.
                        if (mActiveTaskMap1.get(key) != null || mActiveTaskMap2.get(key) != null) {
                            mTransferProcessMap.remove(key);
                            mQsyncItemToTaskMap.remove(key);
                            mTransferProcessLogIdMap.remove(qsyncItem.getQsyncLogId());
                            continue;
                        }
                        // Status 4 or 1 on an item that is in neither active map means an earlier
                        // run ended without clean-up; status 0 lets it be submitted again.
                        if ((status == 4
                                || status == 1)) {
                            DebugLog.log("[SYNC] - Zombie task detected, resetting to WAITING: "
                                    + qsyncItem.getTargetPath() + qsyncItem.getName()
                                    + ", status:" + status);
                            qsyncItem.setTransferStatus(0);

                        }
                    }
                    // Status 2 or any status that FileListDefineValue.isDone accepts is removed
                    // through removeTransferProcessItem, which also forgets the hash in
                    // mTransferredItemMap.
                    if ((status == 2
                            || FileListDefineValue.isDone(status))) {
                        DebugLog.log("[SYNC] - getFirstWaitingItem, cleanup done item: "
                                + qsyncItem.getTargetPath() + qsyncItem.getName()
                                + ", status:" + status);
                        //cleanup done item

                        removeTransferProcessItem(qsyncItem);
                        continue;
                    }

                    waitingList.add(qsyncItem);
                }

                // An item without a task cannot be run, so its hash is removed from every queue
                // map, including the case where the map held a null item.
                if (task == null) {
                    mQsyncItemToTaskMap.remove(key);
                    mTransferProcessMap.remove(key);
                    if(qsyncItem != null) {
                        mTransferProcessLogIdMap.remove(qsyncItem.getQsyncLogId());
                        DebugLog.log("Removed orphaned item (null task): " + qsyncItem.getTargetPath());
                    } else {
                        DebugLog.log("[SYNC] - Removed fully orphaned hash:" + key + " (both qsyncItem and task null)");
                    }
                }

                // Once two candidates are found the walk stops, and items later in the order are
                // left untouched this pass.
                if (waitingList.size() > 1) {
                    break;
                }
            }

            DebugLog.log("[SYNC] - getFirstWaitingItem result: waitingListSize="
                    + waitingList.size() + ", mapSizeAfter=" + mTransferProcessMap.size());

            // The list always has two slots; an empty slot holds null, which the callers check
            // before use.
            if (waitingList.size() > 1) {
                return Arrays.asList(waitingList.get(0), waitingList.get(1));
            } else if (waitingList.size() == 1) {
                return Arrays.asList(waitingList.get(0), null);
            }
        }

        DebugLog.log("[SYNC] - getFirstWaitingItem: map is empty, returning nulls");
        QsyncItem originalItem1 = null;
        QsyncItem originalItem2 = null;
        return Arrays.asList(originalItem1, originalItem2);
    }

    /**
     * Checks whether the item may be queued, resolves the overwrite rule, stores the action on the
     * item and hands over to addItem. The database write below runs whatever addItem returned,
     * including for an item that was already queued.
     */
    public synchronized SubmitTaskResult addProcessItem(final TransferTaskParam transferTaskParam,
                                                        boolean writeToDB,
                                                        final OverWriteRule overwritePolicy) {
        SubmitTaskResult addProcessItemOK = SubmitTaskResult.SUBMIT_NONE;
        QsyncItem qsyncItem = transferTaskParam.item;
        QCL_Server server = transferTaskParam.server;
        ActionTodo actionTodo = transferTaskParam.actionTodo;
        SyncFileManager syncFileManager = SyncFileManager.getInstance(mContext);
        if (transferTaskParam.syncType == TransferTaskParam.SyncType.FOLDER_SYNC && !syncFileManager.isEnableFolderSync()) {
            // 同步已經關閉,但是一進設定檔這邊就開始能碰到nasFileList,因此在上方會有可能進到這邊來
            return SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
        }

        //offline browse doing cancel not add logs.
        if (transferTaskParam.syncType == TransferTaskParam.SyncType.OFFLINE_BROWSE
            && syncFileManager.isDoingCancelOfflineFiles()) {
            // An offline browse item is refused while offline files are being cancelled.
            return SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
        }

        // Network policy 1 when auto upload is limited to Wi-Fi, otherwise 0; it is passed to the
        // task and written to the database.
        int networkPolicy = 0;
        if (QsyncStatusShared.getInstance().isAutoUploadWiFiOnly()) {
            networkPolicy = 1;
        }

        OverWriteRule newPolicy = overwritePolicy;
        SharedPreferences uploadSettings;
        // The stored upload_rule is an index into OverWriteRule.values(); example: 0 selects the
        // first constant, and a stored index outside the array makes the lookup throw.
        if (overwritePolicy == OverWriteRule.OVERWRITE_RULE_USE_PREFERENCE) {
            uploadSettings = mContext.getSharedPreferences("qsync_preferences", 0);
            int rule = uploadSettings.getInt("upload_rule", 0);
            newPolicy = OverWriteRule.values()[rule];
        }

        // The action is stored by its enum name so that ActionTodo.valueOf elsewhere can read it
        // back.
        qsyncItem.setActionTodo(String.valueOf(actionTodo));
        addProcessItemOK = addItem(transferTaskParam, networkPolicy, newPolicy);

        if (writeToDB && (transferTaskParam.syncType == TransferTaskParam.SyncType.FOLDER_SYNC
                || transferTaskParam.syncType == TransferTaskParam.SyncType.OFFLINE_BROWSE)) {

            // The path is built by plain concatenation, so the download destination path is
            // expected to end with a separator.
            File destFile = new File(qsyncItem.getDownloadDestPath() + qsyncItem.getName());
            //for offline browse, folders are not written to DB.
            if (transferTaskParam.syncType == TransferTaskParam.SyncType.FOLDER_SYNC
                    || (transferTaskParam.syncType == TransferTaskParam.SyncType.OFFLINE_BROWSE
                    && !destFile.isDirectory())) {
                writeFileInfoIntoDB(server, qsyncItem, false, networkPolicy, newPolicy.ordinal(),
                        transferTaskParam.syncType);

                // The local file's last-modified time in milliseconds as a string, or null when
                // the file does not exist yet.
                String lastModifiedTime = null;

                if (destFile.exists()) {
                    lastModifiedTime = String.valueOf(destFile.lastModified());
                }
                SyncProcessHelper.getInstance(mContext).updateTableTimeAndSize(mContext, false, mDatabaseType, server, qsyncItem, lastModifiedTime, transferTaskParam.syncType, mType);
                if (transferTaskParam.syncType == TransferTaskParam.SyncType.OFFLINE_BROWSE) {
                    int nasFileHashCode = SystemConfigQsync.getNasFileHashCode(qsyncItem);
                    SyncFileManager.getInstance(mContext).removePreDownloadItem(nasFileHashCode);
                }
            }
        }

        return addProcessItemOK;
    }

    /**
     * Creates the task for a new item and registers it in the queue maps, or reports a duplicate.
     * Returns SUBMIT_OK for a new item, SUBMIT_ERR_DROP_LOG for a missing server or item, an empty
     * server id or a duplicate download event, and SUBMIT_ERR_KEEP_LOG for other duplicates.
     */
    synchronized private SubmitTaskResult addItem(final TransferTaskParam transferTaskParam,
                                                  int networkPolicy,
                                                  final OverWriteRule overwritePolicy) {
        SubmitTaskResult addItemOK = SubmitTaskResult.SUBMIT_NONE;
        QCL_Server server = transferTaskParam.server;
        QsyncItem qsyncItem = transferTaskParam.item;
        String addFrom = transferTaskParam.flagAddAt;
        String targetPath = transferTaskParam.targetPath;
        ActionTodo actionTodo = transferTaskParam.actionTodo;
        boolean isShowInTransferState = transferTaskParam.showInTransferState;
        boolean force3G = transferTaskParam.isForce3G;

        boolean addSuccess = false;

        if (server == null || qsyncItem == null) {
            {
                return SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
            }
        }
        DebugLog.log("++++++++");

        if (server == null || server.getUniqueID().equals("")) {
            DebugLog.log("addItem, serverUniqueId is empty, item add from:"+addFrom+", server:"+server);
            return SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
        }
        // These fields are set before the hash is taken below, so the key is computed from the
        // item as it will be stored.
        qsyncItem.setServerUniqueId(server.getUniqueID());
        qsyncItem.setTargetPath(targetPath);
        qsyncItem.setSyncType(transferTaskParam.syncType);
        qsyncItem.setQsyncLogId(transferTaskParam.qsyncLogId);
        // Original path and path fill each other: an empty original path takes the path, otherwise
        // an empty path takes the original path.
        if (qsyncItem.getOriginalPath() == null || qsyncItem.getOriginalPath().equals("")) {
            qsyncItem.setOriginalPath(qsyncItem.getPath());
        }else if (qsyncItem.getPath() == null || qsyncItem.getPath().equals("")) {
            qsyncItem.setPath(qsyncItem.getOriginalPath());
        }

        int nasFileHashCode = SystemConfigQsync.getNasFileHashCode(qsyncItem);
        QsyncItem existingItem = mTransferProcessMap.get(nasFileHashCode);
        // A queued copy that ended in one of the four terminal failure statuses is dropped first,
        // so the new request replaces it instead of being treated as a duplicate.
        if (existingItem != null && isTerminalFailure(existingItem.getTransferStatus())) {
            DebugLog.log("[SYNC] - addItem, removing failed task before re-add, status:"
                    + existingItem.getTransferStatus()
                    + ", add from:" + addFrom + ", path:" + qsyncItem.getTargetPath() + qsyncItem.getName());
            removeFromTransferProcessMap(existingItem, nasFileHashCode);
            mQsyncItemToTaskMap.remove(nasFileHashCode);
        }
        boolean hasTask = hasTask(qsyncItem);
        if (!hasTask) {
            // The insert time is set to now; getFirstWaitingItem drops items without one and
            // orders items by it.
            qsyncItem.setInsertTime(QCL_HelperUtil.getUTCDateTimeNow());
            TransferExTask transferTask = new TransferExTask(mType);
            transferTask.setTransferProcess(this);
            transferTask.setServer(server);
            transferTask.setQsyncItem(qsyncItem);
            transferTask.setContext(mContext);
            transferTask.setNetworkPolicy(networkPolicy);
            transferTask.setOverwritePolicy(overwritePolicy.ordinal());
            transferTask.addObserver(mObserver);
            transferTask.setActionTodo(actionTodo);
            transferTask.setFlagAddAt(addFrom);
            transferTask.setOnTaskListener(mTaskListener);
            transferTask.setTransferTaskListener(transferTaskParam.transferTaskListener);
            transferTask.setQsyncLogId(transferTaskParam.qsyncLogId);
            transferTask.setSyncType(transferTaskParam.syncType);
            transferTask.setCopyMoveToFolderSyncFolder(transferTaskParam.copyMoveToFolderSyncFolder);
            transferTask.setForce3GTransfer(force3G);
            transferTask.setTransferProcessCallback(mTransferProcessCallback);
            transferTask.setSmartDeleteItem(transferTaskParam.isSmartDeleteItem);
            transferTask.setSmartDeleteRestoreItem(transferTaskParam.isSmartDeleteRestoreItem);

            nasFileHashCode = SystemConfigQsync.getNasFileHashCode(qsyncItem);
            mQsyncItemToTaskMap.put(nasFileHashCode, transferTask);
            mTransferProcessMap.put(nasFileHashCode, qsyncItem);
            mTransferProcessLogIdMap.put(transferTaskParam.qsyncLogId,qsyncItem);
            // Cancels a pending completion notification and incomplete-task run, since there is
            // new work.
            onAddNewProcessTask();

            // The hash is counted only once until removeTransferProcessItem forgets it or the
            // queue empties.
            if (!mTransferredItemMap.containsKey(nasFileHashCode)) {
                mTransferredItemMap.put(nasFileHashCode, true);
                mTransferringTotal++;
            }
            addSuccess = true;
            DebugLog.log("[SYNC] - addItem, add from:"+addFrom+", path:"+qsyncItem.getTargetPath()+qsyncItem.getName());

            mRetryThresholdIndex = 0;
            DebugLog.log("--------");

            // An incoming offline browse transfer resets running transfers of other sync types
            if ((actionTodo == ActionTodo.UPLOAD
                    || actionTodo == ActionTodo.DOWNLOAD)) {

                // Snapshots of each pool's tasks; only the first task of each pool is checked and
                // reset.
                Object[] existingTasks1 = mActiveTaskMap1.values().toArray();
                Object[] existingTasks2 = mActiveTaskMap2.values().toArray();
                TransferExTask existingTask1 = null;
                TransferExTask existingTask2 = null;

                if (existingTasks1.length > 0) {
                    existingTask1 = (TransferExTask) existingTasks1[0];
                }
                if (existingTask1 != null &&
                        existingTask1.getSyncType() != TransferTaskParam.SyncType.OFFLINE_BROWSE) { //There are existing tasks
                    if (transferTaskParam.syncType == TransferTaskParam.SyncType.OFFLINE_BROWSE) {
                        existingTask1.reset();
                    }
                }

                if (existingTasks2.length > 0) {
                    existingTask2 = (TransferExTask) existingTasks2[0];
                }
                if (existingTask2 != null &&
                        existingTask2.getSyncType() != TransferTaskParam.SyncType.OFFLINE_BROWSE) { //There are existing tasks
                    if (transferTaskParam.syncType == TransferTaskParam.SyncType.OFFLINE_BROWSE) {
                        existingTask2.reset();
                    }
                }
            }

            // For items shown in the transfer state, the previous status row is stored, the
            // current status is written, and the item keeps the stored row id, cast to int.
            if (isShowInTransferState) {
                long lastStoredItemId = QsyncTransferDatabaseManager.getInstance().storePreviousTransferStatusInfo(server.getUniqueID(), server.getNASUid(), server.getNasUserId(), qsyncItem.getTargetPath(), qsyncItem.getName());
                TransferManager.getInstance().updateTransferStatusToDb(qsyncItem, transferTaskParam.qsyncLogId, server, mType, transferTaskParam.syncType);
                qsyncItem.setItemId((int) lastStoredItemId);
            }

            addItemOK = SubmitTaskResult.SUBMIT_OK;
        } else {
            boolean isTaskActive;
            // Whether the queued copy is running is read under the lock so both pools are seen
            // together.
            synchronized (mActiveTaskMapLock) {
                isTaskActive = mActiveTaskMap1.get(nasFileHashCode) != null
                        || mActiveTaskMap2.get(nasFileHashCode) != null;
            }
            QsyncItem existingQueuedItem = mTransferProcessMap.get(nasFileHashCode);
            String existingActionTodo = existingQueuedItem != null ? existingQueuedItem.getActionTodo() : null;
            boolean shouldCoalesceRemoteEvent = shouldCoalesceDuplicateRemoteEvent(isTaskActive,
                    transferTaskParam.qsyncLogId,
                    existingActionTodo,
                    actionTodo);

            if(shouldCoalesceRemoteEvent) {
                addItemOK = SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
                DebugLog.log("[SYNC] - addItem(already exist), coalesce duplicate event, add from:" + addFrom
                        + ", logId:" + transferTaskParam.qsyncLogId
                        + ", path:" + qsyncItem.getTargetPath() + qsyncItem.getName());
            } else {
                addItemOK = SubmitTaskResult.SUBMIT_ERR_KEEP_LOG;
                DebugLog.log("[SYNC] - addItem(already exist), add from:" + addFrom + ", path:" + qsyncItem.getTargetPath() + qsyncItem.getName());
            }
        }

        // The notification and the manager wake-up follow only a new item; a duplicate wakes
        // nothing.
        if(addSuccess) {
            showNotification();
        }
        if(addItemOK == SubmitTaskResult.SUBMIT_OK) {
            notifyTaskManagerThread();
        }

        return addItemOK;
    }

    /**
     * Action after new transfer task is added.
     */
    private void onAddNewProcessTask() {
        // mHandler exists only after onInit, so items can be added only after onInit has run.
        mHandler.removeCallbacks(mExecuteIncompleteTask);
        mHandler.removeCallbacks(mShowCompleteNotification);
    }

    /**
     * Removes the item from the queue maps and its task, optionally deleting its file-info row,
     * cancels a running task, deletes the qsync log of a running offline browse task, resets the
     * listed status to 0 for the file list, and lowers mTransferringTotal, not below 0.
     */
    protected synchronized void removeProcessItem(QsyncItem qsyncItem, boolean removeItemFromDB) {
        if (qsyncItem == null) {
            return;
        }
        if (mDatabaseType == 4) {
            int isOfflineBrowseSync = TransferTaskParam.SyncType.OFFLINE_BROWSE.ordinal();
            if (isOfflineBrowseSync == 0) {
                //Delete the temp download file
                String downloadFilePath = SyncUtils.getDownloadTempPath(qsyncItem.getDownloadDestPath(), qsyncItem.getName());
                QCL_File file = new QCL_File(mContext, downloadFilePath);
                if (file.exists()) {
                    try {
                        FileUtils.forceDelete(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        int nasFileHashCode;

        nasFileHashCode = SystemConfigQsync.getNasFileHashCode(qsyncItem);

        if (qsyncItem != null) {
            QsyncItem removedQsyncItem = removeFromTransferProcessMap(qsyncItem, nasFileHashCode);
            TransferExTask tskTmp = null;
            if (removedQsyncItem != null) {
                DebugLog.log("mQsyncItemToTaskMap.remove(qsyncItem): " + removedQsyncItem.getName());
                tskTmp = mQsyncItemToTaskMap.remove(nasFileHashCode);
                // The database delete needs the task's server, so it is skipped when no task was
                // stored.
                if (tskTmp != null && removeItemFromDB) {
                    deleteFileInfoFromDB(tskTmp.getServer(), removedQsyncItem);
                }
                DebugLog.log("qsyncItem: " + removedQsyncItem.getName());
            }
            TransferExTask activeTask = removeActiveTask(nasFileHashCode);

            if (activeTask != null) {
                TransferTaskParam.SyncType tempSyncType = activeTask.getSyncType();
                long logId = activeTask.getQsyncLogId();
                if (tempSyncType == TransferTaskParam.SyncType.OFFLINE_BROWSE) {
                    QsyncLogDatabaseManager.getInstance().deleteQsyncLog(logId);
                }
                activeTask.cancel();
                removeActiveFutureTask(activeTask);
            } else {
                DebugLog.log("shall not happen, no task found in mActiveTaskMap1!");
            }


            IOnListItemListener listener = SyncFileManager.getInstance(mContext).getOnNasFileListItemListener();
            if (listener != null) {
                // The status of the item passed in is set to 0 before the file list is told, so
                // the list shows it as no longer transferring.
                qsyncItem.setTransferStatus(0);
                listener.onListSubThumbnailChanged(qsyncItem);
            }

            mTransferringTotal--;
            if (mTransferringTotal < 0) {
                mTransferringTotal = 0;
            }
            showNotification();
        }
    }

    /**
     * Looks in pool 1 first and then pool 2, under the lock; returns the removed task or null when
     * the hash is active in neither.
     */
    private TransferExTask removeActiveTask(int nasFileHashCode) {
        synchronized (mActiveTaskMapLock) {
            TransferExTask activeTask = mActiveTaskMap1.remove(nasFileHashCode);
            if (activeTask != null) {
                return activeTask;
            }
            return mActiveTaskMap2.remove(nasFileHashCode);
        }
    }

    /**
     * Removes the task's Future from whichever pool map holds it and cancels it with interrupt;
     * returns that Future, or null if neither map had it.
     */
    private Future<TaskResult> removeActiveFutureTask(TransferExTask activeTask) {
        Future<TaskResult> activeFutureTask = mActiveFutureTaskMap1.remove(activeTask);
        if (activeFutureTask != null) {
            if (activeFutureTask != null) {
                activeFutureTask.cancel(true);
            }
            return activeFutureTask;
        }

        activeFutureTask = mActiveFutureTaskMap2.remove(activeTask);
        if (activeFutureTask != null) {
            activeFutureTask.cancel(true);
        }
        return activeFutureTask;
    }

    /**
     * Removes every queued item whose task belongs to the server's unique id, then recounts and
     * tells the process listener. Iterating a ConcurrentHashMap key set while removing entries is
     * allowed, and the iterator may or may not show entries removed after it started.
     */
    private synchronized void removeAllServerItems(QCL_Server server, boolean removeItemFromDB) {
        sendMessageEvent(2, server);

        Iterator<Integer> iterator = mTransferProcessMap.keySet().iterator();
        while (iterator.hasNext()) {
            Integer id = iterator.next();
            TransferExTask transferTask = mQsyncItemToTaskMap.get(id);
            if (transferTask != null) {
                DebugLog.log("task.getServer().getUniqueID(): " + transferTask.getServer().getUniqueID());
                DebugLog.log("server.getUniqueID(): " + server.getUniqueID());
                if (transferTask.getServer().getUniqueID().equals(server.getUniqueID())) {
                    removeProcessItem(mTransferProcessMap.get(id), removeItemFromDB);
                }
            }
        }
        notificationInfo();
        if(mItemProcessListener!=null){
            mItemProcessListener.onProcessingComplete();
        }
    }

    /**
     * Asks each queued item's task to refresh its transferring status; an exception ends the loop
     * silently.
     */
    public synchronized void updateTransferringStatusNow(){
        try {
            for (Integer qsynItem_id : mTransferProcessMap.keySet()) {
                TransferExTask task = mQsyncItemToTaskMap.get(qsynItem_id);
                if (task != null) {
                    task.updateTransferringStatusNow();
                }
            }
        }catch (Exception ex){}
    }


    /**
     * Moves every queued item that is not finished (status 2 or 6) to the new download path:
     * cancels its running task, resets the task's bytes and speed, and rewrites its file info.
     * With startDownload every such item goes back to status 0 and the first one that had been
     * downloading is restarted through startItem; if none had, the manager is woken instead.
     */
    public synchronized void changeAllIncompleteTaskDownloadPath(String downloadDestPath, boolean startDownload){
        DebugLog.log("changeAllIncompleteTaskDownloadPath()");
        ArrayList<QsyncItem> itemList = new ArrayList();
        boolean useForce3G = false;
        for (Integer qsynItem_id : mTransferProcessMap.keySet()) {
            QsyncItem item = mTransferProcessMap.get(qsynItem_id);
            if (item.getTransferStatus() == 2 ||
                    item.getTransferStatus() == 6) {
                continue;
            }

            String[] part = item.getDownloadDestPath().split("/");
            String fileName = "";
            if (part != null && part.length > 0) {
                fileName = part[part.length - 1];
            }
            // The downloading status is checked before the reset below to 0, so the list keeps the
            // items that were actually downloading.
            if (item.getTransferStatus() == 4) {
                itemList.add(item);
            }

            if (startDownload) {
                item.setTransferStatus(0);
            }

            TransferExTask removeTask = removeActiveTask(qsynItem_id);
            if (removeTask != null) {
                removeTask.cancel();
                removeActiveFutureTask(removeTask);
            } else {
                DebugLog.log("shall not happen, no task found in mActiveTaskMap1!");
            }

            TransferExTask task = mQsyncItemToTaskMap.get(qsynItem_id);
            item.setDownloadDestPath(downloadDestPath);

            if (task != null) {
                // useForce3G ends up as the flag of the last item visited that has a task, and
                // that value is passed to startItem.
                useForce3G = task.isForce3GTransfer();
                task.setTransferedFileLengthInBytes(0L);
                task.setAverageSpeed(0.0F);
                writeFileInfoIntoDB(task.getServer(), item, false, task.getNetworkPolicy(), task.getOverwritePolicy(), task.getSyncType());
            }
        }
        if (startDownload) {
            if (itemList.size() > 0) {
                startItem(itemList.get(0), useForce3G);
            } else {
                notificationInfo();
                notifyTaskManagerThread();
            }
        }
    }

    /**
     * Runs changeAllIncompleteTaskPolicy on the status handler thread when that thread exists,
     * otherwise on the caller's thread.
     */
    public synchronized void updateAllIncompleteTaskOverwritePolicy() {
        if(mStatusHandler!=null && mStatusHandlerThread!=null) {
            mStatusHandler.sendEmptyMessage(6);
        }else{
            changeAllIncompleteTaskPolicy();
        }
    }

    /**
     * download_rule 1 selects skip-existing, any other value overwrite. The rule is set on the
     * task of every queued item that is not finished and written to its file-info row.
     */
    private void changeAllIncompleteTaskPolicy() {
        if( mPreviousActionCompleted == false ) {
            return;
        }
        mPreviousActionCompleted = false;
        DebugLog.log("changeAllIncompleteTaskPolicy()");
        int operationRule = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE).getInt("download_rule", 0);
        int overwritePolicy = QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE;
        if (operationRule == 1) {
            overwritePolicy = QCL_FileTransferPolicy.OVERWRITE_RULE_SKIP_EXISTING;
        }
        for (Integer qsynItem_id : mTransferProcessMap.keySet()) {
            QsyncItem item = mTransferProcessMap.get(qsynItem_id);
            if (item.getTransferStatus() == 2 || item.getTransferStatus() == 6) {
                continue;
            }
            TransferExTask task = mQsyncItemToTaskMap.get(qsynItem_id);
            if (task != null) {
                task.setOverwritePolicy(overwritePolicy);
                writeFileInfoIntoDB(task.getServer(), item, false, task.getNetworkPolicy(), task.getOverwritePolicy(), task.getSyncType());
            }
        }
        notificationInfo();
        mPreviousActionCompleted = true;
    }

    /**
     * A thread that is still running keeps running and only gets the new parameters; a finished
     * one was replaced above, so only a fresh thread is started here.
     */
    public synchronized void startAllIncompleteTasks(boolean useForce3G, EnumUtil.INCOMPLETE_CONDITION incompleteCondition) {
        if (mStartAllIncompleteTasksThread == null || !mStartAllIncompleteTasksThread.isAlive()) {
            mStartAllIncompleteTasksThread = new StartAllIncompleteTasksThread();
            mStartAllIncompleteTasksThread.setName("StartAllIncompleteTasks");
        }
        mStartAllIncompleteTasksThread.setParam(mContext, useForce3G, incompleteCondition, mType, mOnStatusListenerList);
        if (mStartAllIncompleteTasksThread.getState() == Thread.State.NEW || mStartAllIncompleteTasksThread.getState() == Thread.State.TERMINATED) {
            mStartAllIncompleteTasksThread.start();
        }
    }

    public synchronized void startAllOverwriteSkippedTasks(){
        if(mStatusHandler!=null && mStatusHandlerThread!=null) {
            mStatusHandler.sendEmptyMessage(1);
        }else{
            actionStartAllOverwriteSkippedTasks();
        }
    }

    /**
     * Items with status 6 go back to waiting status 0 with overwrite forced, zero bytes and zero
     * speed, and their file info is rewritten; the manager is then woken to pick them up.
     */
    private void actionStartAllOverwriteSkippedTasks(){
        if( mPreviousActionCompleted == false ) {
            return;
        }
        mPreviousActionCompleted = false;
        DebugLog.log("actionStartAllOverwriteSkippedTasks()");
        for (Integer qsynItem_id : mTransferProcessMap.keySet()) {
            QsyncItem item = mTransferProcessMap.get(qsynItem_id);
            if (item.getTransferStatus() == 6) {
                item.setTransferStatus(0);

                TransferExTask task = mQsyncItemToTaskMap.get(qsynItem_id);
                if (task != null) {
                    task.setTransferedFileLengthInBytes(0L);
                    task.setAverageSpeed(0.0F);
                    task.setOverwritePolicy(QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE);
                    writeFileInfoIntoDB(task.getServer(), item, false, task.getNetworkPolicy(), QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE, task.getSyncType());
                }
            }
        }

        notificationInfo();
        notifyTaskManagerThread();
        mPreviousActionCompleted = true;
    }

    /**
     * Runs asynchronously and returns at once; a call while the previous job is not done does
     * nothing. The job stops qsync log processing, cancels the queued and running items of the
     * current sync server, writes a stop status to the transfer table, and clears the queue maps.
     * The sleep-mode status listener is told when the job ends, even if it failed.
     */
    public void stopAllSyncTask(int statusCode, TransferManager.ITransferCenterUICallback uiCallback) {
        if(mStartAllIncompleteTasksThread!=null){
            mStartAllIncompleteTasksThread.interrupt();
        }
        if (mStopAllSyncTasksThread != null && !mStopAllSyncTasksThread.isDone()) {
            return;
        }

        mStopAllSyncTasksThread = CompletableFuture.supplyAsync(()-> {
            FolderSyncManager.getInstance(mContext).stopAllProcessQsyncLog();

            // With Qsync disabled, the maps are cleared without cancelling running tasks or
            // writing statuses.
            if(!QsyncStatusShared.getInstance().isQsyncEnabled()){
                mTransferProcessMap.clear();
                mTransferProcessLogIdMap.clear();
                mQsyncItemToTaskMap.clear();
                return null;
            }

            String syncServerUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();

            long timeBef = System.currentTimeMillis();
            List<CompletableFuture<Void>> futureToAwaitList = new ArrayList<>();
            for (Integer qsynItem_id : mTransferProcessMap.keySet()) {
                QsyncItem item = mTransferProcessMap.get(qsynItem_id);

                TransferExTask mapTask = mQsyncItemToTaskMap.get(qsynItem_id);

                // only the items of the current sync server are stopped
                if (mapTask != null && item.getServerUniqueId().equals(syncServerUniqueId)) {
                    removeTransferProcessItem(item);
                    final TransferExTask removeActiveTask = removeActiveTask(qsynItem_id);
                    if(removeActiveTask!=null) {
                        // Each running task waits for its cancellation on its own asynchronous
                        // job, so the waits overlap and the 5 second limit below covers all of
                        // them together.
                        CompletableFuture<Void> future = CompletableFuture.runAsync(new Runnable(){
                            @Override
                            public void run(){
                                try {
                                    removeActiveTask.setCancelWaitComplete();
                                }catch (Exception e){
                                    DebugLog.log(e);
                                }
                            }
                        });
                        futureToAwaitList.add(future);
                        removeActiveFutureTask(removeActiveTask);
                    }
                }
            }

            CompletableFuture<Void> completableFuture;
            if(futureToAwaitList.size() > 0) {
                completableFuture =
                        CompletableFuture.allOf(futureToAwaitList.toArray(new CompletableFuture[0]));
                // if anything wrong, ignore this wait to continue update status
                try {
                    completableFuture.get(5L, TimeUnit.SECONDS);
                }catch (Exception e){
                    DebugLog.log(e);
                }
            }
            DebugLog.log("231201 - stopAllSyncTask wait all task complete duration:"+(System.currentTimeMillis()-timeBef) + ", size:"+futureToAwaitList.size());

            // Maps the caller's status code to the status written to the transfer table: 3 or 53
            // give 9, 41 gives 12, 49, 86 or 134 give 14, and any other code gives 3. Example:
            // statusCode 41 writes 12.
            int updateStatus = 3;
            switch (statusCode) {
                case 3:
                case 53:
                    updateStatus = 9;
                    break;
                case 41:
                    updateStatus = 12;
                    break;
                case 49:
                case 86:
                case 134:
                    updateStatus = 14;
                    break;
            }
            TransferManager.getInstance().updateSyncTransferStatusToDb(updateStatus, syncServerUniqueId, TransferTaskParam.SyncType.FOLDER_SYNC);
            // All three maps are cleared, including entries of servers other than the sync server
            // that the loop above left in place.
            mTransferProcessMap.clear();
            mTransferProcessLogIdMap.clear();
            mQsyncItemToTaskMap.clear();
            return null;
        }).whenComplete((obj, th)-> notifySleepModeUpdateSyncState());
    }

    public synchronized void stopAllTasks() {
        stopAllTasks(TransferManager.getInstance().getTransferCenterUICallback());
    }

    /**
     * Same reuse pattern as startAllIncompleteTasks: a running thread only gets new parameters.
     */
    public synchronized void stopAllTasks(TransferManager.ITransferCenterUICallback uiCallback) {
        if (mStopAllTasksThread == null || !mStopAllTasksThread.isAlive()) {
            mStopAllTasksThread = new StopAllTasksThread();
            mStopAllTasksThread.setName("StopAllTasksThread");
        }
        mStopAllTasksThread.setParam(mContext, mType, mOnStatusListenerList, uiCallback);
        if (mStopAllTasksThread.getState() == Thread.State.NEW || mStopAllTasksThread.getState() == Thread.State.TERMINATED) {
            mStopAllTasksThread.start();
        }
    }

    public synchronized boolean isOnTasksPreparing() {
        return mIsOnTasksPreparing;
    }

    /**
     * Removes the queued items whose task's server has both the same NAS uid and the same NAS user
     * id as the given server, then recounts and tells the process listener.
     */
    private synchronized void removeCurrentNasUserAllItems(QCL_Server server, boolean writeToDb) {
        sendMessageEvent(2, server);
        for (Integer qsynItem_id : mTransferProcessMap.keySet()) {
            TransferExTask task = mQsyncItemToTaskMap.get(qsynItem_id);
            if (task != null) {
                DebugLog.log("removeCurrentNasUserAllItemstask Nas Uid: " + task.getServer().getNASUid());
                DebugLog.log("removeCurrentNasUserAllItemsserver Nas Uid: " + server.getNASUid());
                if (task.getServer().getNASUid().equals(server.getNASUid())) {
                    DebugLog.log("removeCurrentNasUserAllItemstask Nas User id: " + task.getServer().getNasUserId());
                    DebugLog.log("removeCurrentNasUserAllItemsserver Nas User id: " + server.getNasUserId());
                    if (task.getServer().getNasUserId().equals(server.getNasUserId())) {
                        QsyncItem item = mTransferProcessMap.get(qsynItem_id);
                        removeProcessItem(item, writeToDb);
                    }
                }
            }
        }
        notificationInfo();
        if( mItemProcessListener!=null ){
            mItemProcessListener.onProcessingComplete();
        }
    }

    /**
     * Cancels every running task in both pools and deletes its temporary download file, deletes
     * all offline browse logs if any running task was offline browse, detaches the task listeners,
     * and empties every active and queue map.
     */
    private synchronized void removeAllItems(){
        sendMessageEvent(2, null);
        boolean hasOfflineBrowse = false;
        for (TransferExTask task : mActiveTaskMap1.values()) {
            if (task != null) {
                if(task.getSyncType() == TransferTaskParam.SyncType.OFFLINE_BROWSE){
                    hasOfflineBrowse = true;
                }
                task.cancel();
                task.removeTempDownloadFile();
            }
            removeActiveFutureTask(task);
        }
        for (TransferExTask task : mActiveTaskMap2.values()) {
            if (task != null) {
                if(task.getSyncType() == TransferTaskParam.SyncType.OFFLINE_BROWSE){
                    hasOfflineBrowse = true;
                }
                task.cancel();
                task.removeTempDownloadFile();
            }
            removeActiveFutureTask(task);
        }
        if(hasOfflineBrowse){
            QsyncLogDatabaseManager.getInstance().deleteAllOfflineBrowse();
        }
        // Listeners are detached before the maps are cleared, so callbacks from the cancelled
        // tasks no longer reach the status listener through mTaskListener.
        resetTaskListener();
        mActiveTaskMap1.clear();
        mActiveTaskMap2.clear();
        mActiveFutureTaskMap1.clear();
        mActiveFutureTaskMap2.clear();

        mTransferProcessMap.clear();
        mTransferProcessLogIdMap.clear();
        mQsyncItemToTaskMap.clear();

        notificationInfo();
        if( mItemProcessListener!=null ){
            mItemProcessListener.onProcessingComplete();
        }
    }

    public synchronized void removeAllFolderSyncItems(String targetServerUniqueId){
        removeFolderSyncItems(targetServerUniqueId,true, "");
    }

    /**
     * Removes queued items of the given server that have a task and, unless removeAllItems is set,
     * whose target path starts with removeItemsPath, cancelling any that are running. An exception
     * on one item is logged and the loop goes on with the next.
     */
    public synchronized void removeFolderSyncItems(String targetServerUniqueId, boolean removeAllItems, String removeItemsPath){
        for(Integer qsynItem_id : mTransferProcessMap.keySet()) {
            try {
                QsyncItem item = mTransferProcessMap.get(qsynItem_id);

                TransferExTask mapTask = mQsyncItemToTaskMap.get(qsynItem_id);
                boolean removeItem = false;
                if(removeAllItems){
                    removeItem = true;
                }else{
                    removeItem = item.getTargetPath().startsWith(removeItemsPath);
                }
                if (mapTask != null && removeItem && item.getServerUniqueId().equals(targetServerUniqueId)) {
                    removeTransferProcessItem(item);
                    TransferExTask removeActiveTask = removeActiveTask(qsynItem_id);
                    if(removeActiveTask!=null) {
                        removeActiveTask.cancel();
                        removeActiveFutureTask(removeActiveTask);
                    }
                }
            }catch (Exception e){
                DebugLog.log(e);
            }
        }
    }

    /**
     * Drops the item from the hash, log-id, task and counted maps; because the counted entry goes
     * too, adding the item again counts it again.
     */
    private void removeTransferProcessItem(QsyncItem item){
        if(item!=null) {
            int itemHash = SystemConfigQsync.getNasFileHashCode(item);
            removeFromTransferProcessMap(item, itemHash);
            mTransferProcessLogIdMap.remove(item.getQsyncLogId());
            mQsyncItemToTaskMap.remove(itemHash);
            mTransferredItemMap.remove(itemHash);
        }
    }

    /**
     * The log-id entry is removed only when the hash entry existed, using the log id of the item
     * passed in rather than of the removed one.
     */
    private QsyncItem removeFromTransferProcessMap(QsyncItem qsyncItem, int itemHash){
        QsyncItem item = mTransferProcessMap.remove(itemHash);
        if(item!=null){
            mTransferProcessLogIdMap.remove(qsyncItem.getQsyncLogId());
        }
        return item;
    }

    /**
     * Looks in the task map only, without checking that the item is still queued.
     */
    public TransferExTask getTask(QsyncItem item) {
        if( mQsyncItemToTaskMap!=null ){
            int itemHash = SystemConfigQsync.getNasFileHashCode(item);
            return mQsyncItemToTaskMap.get(itemHash);
        }
        return null;
    }

    /**
     * For an item still queued, its task is forced onto any network (policy 0, force 3G on) and
     * retried. Otherwise the item is loaded from the database and added again: item id -1 means a
     * search of the manual-retry rows by hash, and any other id a lookup by row id. The manager is
     * woken at the end in both cases.
     */
    public synchronized void startItem(QsyncItem targetItem, boolean useForce3G) {
        int itemId = SystemConfigQsync.getNasFileHashCode(targetItem);
        QsyncItem item = mTransferProcessMap.get(itemId);

        if( item!=null ){
            TransferExTask mapTask = mQsyncItemToTaskMap.get(itemId);
            if( mapTask!=null ){
                mapTask.setNetworkPolicy(0);
                mapTask.setForce3GTransfer(true);
                mapTask.retry();
                notifyTaskManagerThread();
            }
        }else {
            QBW_ServerController serverController = new QBW_ServerController(mContext);
            QCL_Server server = serverController.getServer(targetItem.getServerUniqueId());

            // target item may be a dummy object, get real object from Database if it doesn't exist in memory
            if(targetItem==null || targetItem.getItemId() == -1) {
                ArrayList<QsyncItem> dbItemArrayList = TransferManager.getInstance().getDBTransferManualRetryList(server, mType);
                if (dbItemArrayList == null || dbItemArrayList.size() == 0)
                    return;

                int dbItemArrayListIndex = 0;
                // The rows are scanned for the one whose hash equals the target's; the first match
                // ends the scan.
                for (QsyncItem tempItem : dbItemArrayList) {
                    if (tempItem.getListType() != 0)
                        dbItemArrayList.set(dbItemArrayListIndex, null);
                    if (SystemConfigQsync.getNasFileHashCode(tempItem) == itemId) {
                        item = tempItem;
                        break;
                    }
                    dbItemArrayListIndex++;
                }
                SyncUtils.removeNullFromList(dbItemArrayList);
            }else{
                item = TransferManager.getInstance().getTransferStatusItemByDbId(targetItem.getItemId());
            }

            if (item != null) {
                TransferStatusDefineValue.ActionTodo actionTodo = TransferStatusDefineValue.ActionTodo.valueOf(item.getActionTodo());
                QCL_FileTransferPolicy.OverWriteRule rule = QCL_FileTransferPolicy.OverWriteRule.OVERWRITE_RULE_USE_PREFERENCE;
                // Status 6 items are retried with overwrite.
                if( item.getTransferStatus() == 6 ){
                    rule = QCL_FileTransferPolicy.OverWriteRule.OVERWRITE_RULE_OVERWRITE;
                }
                item.setTransferStatus(0);

                itemId = SystemConfigQsync.getNasFileHashCode(item);
                TransferExTask runTask = mQsyncItemToTaskMap.get(itemId);
                // A task still stored for the item decides the rule: with force 3G and an
                // overwrite policy it stays overwrite, otherwise the task's stored policy ordinal
                // selects the rule. Example: a task policy of OVERWRITE_RULE_OVERWRITE with force
                // 3G gives overwrite.
                if( runTask!=null ){
                    useForce3G = useForce3G || runTask.isForce3GTransfer();
                    if( useForce3G && runTask.getOverwritePolicy() == QCL_FileTransferPolicy.OverWriteRule.OVERWRITE_RULE_OVERWRITE.ordinal() ){
                        rule = QCL_FileTransferPolicy.OverWriteRule.OVERWRITE_RULE_OVERWRITE;
                    }else{
                        rule = QCL_FileTransferPolicy.OverWriteRule.values()[runTask.getOverwritePolicy()];
                    }
                }
                TransferTaskParam.SyncType syncType = item.getSyncType();
                long qsynLogId = item.getQsyncLogId();

                // Sync download and upload items are added with their own sync type and written to
                // the database; other types are added as NOT_SYNC without a database write.
                if (mType == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || mType == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD) {
                    TransferTaskParam transferTaskParam = new TransferTaskParam("startItem", actionTodo, server, item,
                            item.getTargetPath(), syncType, qsynLogId, FolderSyncManager.getInstance(mContext).getTransferTaskListener());
                    transferTaskParam.setForce3G(useForce3G);
                    addProcessItem(transferTaskParam, true, rule);
                } else {
                    TransferTaskParam transferTaskParam = new TransferTaskParam("startItem", actionTodo, server, item,
                            item.getTargetPath(), TransferTaskParam.SyncType.NOT_SYNC, qsynLogId, FolderSyncManager.getInstance(mContext).getTransferTaskListener());
                    transferTaskParam.setForce3G(useForce3G);
                    addProcessItem(transferTaskParam, false, rule);
                }
            }
        }

        notificationInfo();
        notifyTaskManagerThread();
    }

    public synchronized void pauseAllTasks(int status) {

        if (this.mPauseAllTasksThread == null || !this.mPauseAllTasksThread.isAlive()) {
            mPauseAllTasksThread = new PauseAllTasksThread();
            mPauseAllTasksThread.setName("PauseAllTasksThread");
        }
        mPauseAllTasksThread.setParam(this.mContext, status, this.mType, this.mOnStatusListenerList);
        if (mPauseAllTasksThread.getState() == Thread.State.NEW || mPauseAllTasksThread.getState() == Thread.State.TERMINATED) {
            mPauseAllTasksThread.start();
        }
    }

    public synchronized void pauseTasks(int status, List<String> remoteDirList, EnumUtil.PAIR_FOLDER_PAUSE_BY pauseBy) {
        if (this.mPauseTasksThread == null || !this.mPauseTasksThread.isAlive()) {
            mPauseTasksThread = new PauseTasksThread();
            mPauseTasksThread.setName("PauseTasksThread");
        }
        mPauseTasksThread.setParam(this.mContext, status, pauseBy, this.mType, remoteDirList, this.mOnStatusListenerList);
        if (mPauseTasksThread.getState() == Thread.State.NEW || mPauseTasksThread.getState() == Thread.State.TERMINATED) {
            mPauseTasksThread.start();
        }
    }

    /**
     * Posted as message 5 with the database flag in arg1 when the status handler exists, otherwise
     * run on the caller's thread.
     */
    public synchronized void removeAllCompletedTasks(boolean isRemoveFileFromDb) {
        if (this.mStatusHandler == null || this.mStatusHandlerThread == null) {
            actionRemoveAllCompletedTasks(isRemoveFileFromDb);
        } else {
            Message message = Message.obtain();
            message.what = 5;
            message.arg1 = isRemoveFileFromDb ? 1 : 0;
            this.mStatusHandler.sendMessage(message);
        }
    }

    /**
     * Removes queued items with status 2 or 6: cancels a running task, drops the item from the
     * maps, optionally deletes its file-info row and deletes its temporary download file. Runs
     * only when no other handler-driven bulk action is in progress.
     */
    private void actionRemoveAllCompletedTasks(boolean isRemoveFileFromDb) {

        if (mPreviousActionCompleted) {
            DebugLog.log("actionRemoveAllCompletedTasks()");
            mPreviousActionCompleted = false;
            for (Integer nasItemName : this.mTransferProcessMap.keySet()) {
                QsyncItem qsyncItem = this.mTransferProcessMap.get(nasItemName);

                if (qsyncItem != null) {
                    if (qsyncItem.getTransferStatus() == 2 || qsyncItem.getTransferStatus() == 6) {
                        TransferExTask task = removeActiveTask(nasItemName);
                        if (task != null) {
                            task.cancel();
                            Future<TaskResult> future = removeActiveFutureTask(task);
                            if (future != null) {
                                DebugLog.log("mQsyncItemToTaskMap.remove(qsyncItem): " + qsyncItem.getName());
                            }
                        }

                        // Clean-up continues only when a task was stored for the hash; an item
                        // without one stays in the queue map.
                        task = mQsyncItemToTaskMap.remove(nasItemName);
                        if (task != null) {
                            QsyncItem removeItem = mTransferProcessMap.get(nasItemName);
                            if (removeItem != null) {
                                this.removeTransferProcessItem(removeItem);
                            }

                            if (isRemoveFileFromDb) {
                                deleteFileInfoFromDB(task.getServer(), qsyncItem);
                            }

                            task.removeTempDownloadFile();
                        }
                    }
                }
            }

            notificationInfo();
            mPreviousActionCompleted = true;

            if (this.mItemProcessListener != null) {
                this.mItemProcessListener.onProcessingComplete();
            }
        }
    }

    /**
     * Posted as message 9 with the server in obj; the handler ignores a message whose server is
     * null.
     */
    public synchronized void removeAllServerTasks(QCL_Server server, boolean isRemoveFileFromDb) {
        if (this.mStatusHandler == null || this.mStatusHandlerThread == null) {
            actionRemoveAllServerTasks(server, isRemoveFileFromDb);
        } else {
            Message message = Message.obtain();
            message.what = 9;
            message.arg1 = isRemoveFileFromDb ? 1 : 0;
            message.obj = server;
            this.mStatusHandler.sendMessage(message);
        }
    }

    /**
     * Posted as message 12 with the server in obj; the handler ignores a message whose server is
     * null.
     */
    public synchronized void removeCurrentNasUserAllTasks(QCL_Server server, boolean isRemoveFileFromDb) {
        if (this.mStatusHandler == null || this.mStatusHandlerThread == null) {
            actionRemoveCurrentNasUserAllTasks(server, isRemoveFileFromDb);
        } else {
            Message message = Message.obtain();
            message.what = 12;
            message.arg1 = isRemoveFileFromDb ? 1 : 0;
            message.obj = server;
            this.mStatusHandler.sendMessage(message);
        }
    }

    /**
     * Removes the server's queued items first and then every database row of that server.
     */
    private void actionRemoveAllServerTasks(QCL_Server server, boolean isRemoveFileFromDb) {
        if (mPreviousActionCompleted) {
            DebugLog.log("actionRemoveAllServerTasks()");
            mPreviousActionCompleted = false;
            this.removeAllServerItems(server, isRemoveFileFromDb);
            deleteByServerIdFromDB(server);
            mPreviousActionCompleted = true;
        }
    }

    /**
     * Limited to the server's NAS uid and NAS user id; the database rows are deleted only for sync
     * types (database type 4).
     */
    private void actionRemoveCurrentNasUserAllTasks(QCL_Server server, boolean isRemoveFileFromDb) {
        if (mPreviousActionCompleted) {
            DebugLog.log("actionRemoveAllServerTasks()");
            mPreviousActionCompleted = false;
            this.removeCurrentNasUserAllItems(server, isRemoveFileFromDb);
            deleteByUserIdFromDB(server);
            mPreviousActionCompleted = true;
        }
    }

    public synchronized void removeAllTasks(boolean isRemoveFileFromDb) {
        if (this.mStatusHandler == null || this.mStatusHandlerThread == null) {
            actionRemoveAllTasks(isRemoveFileFromDb);
        } else {
            Message message = Message.obtain();
            message.what = 7;
            message.arg1 = isRemoveFileFromDb ? 1 : 0;
            this.mStatusHandler.sendMessage(message);
        }
    }

    /**
     * Runs on a worker thread reused while alive, like the other bulk threads.
     */
    public synchronized void removeIncompleteTasks(boolean isRemoveFileFromDb, TransferManager.ITransferCenterUICallback iTransferCenterUICallback) {
        if (this.mRemoveIncompleteTasksThread == null || !this.mRemoveIncompleteTasksThread.isAlive()) {
            mRemoveIncompleteTasksThread = new RemoveIncompleteTasksThread();
            mRemoveIncompleteTasksThread.setName("mRemoveIncompleteTasksThread");
        }
        mRemoveIncompleteTasksThread.setParam(this.mContext, this.mType, isRemoveFileFromDb, iTransferCenterUICallback);
        if (mRemoveIncompleteTasksThread.getState() == Thread.State.NEW || mRemoveIncompleteTasksThread.getState() == Thread.State.TERMINATED) {
            mRemoveIncompleteTasksThread.start();
        }
    }

    private void actionRemoveAllTasks(boolean isRemoveFileFromDb) {
        if (mPreviousActionCompleted) {
            DebugLog.log("actionRemoveAllTasks()");
            mPreviousActionCompleted = false;
            removeAllItems();
            if (isRemoveFileFromDb) {
                deleteAllFileInfoFromDB();
            }
            mPreviousActionCompleted = true;
        }
    }

    /**
     * For sync types, qsync log processing is stopped before the item, so no new log entry re-adds
     * it while it is being stopped.
     */
    public void stopItem(QsyncItem qsyncItem, boolean isUpdateTransferStatusDb) {
        if (this.mType == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || this.mType == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD) {
            FolderSyncManager.getInstance(this.mContext).stopAllProcessQsyncLog();
        }
        stopItemInternal(qsyncItem, isUpdateTransferStatusDb);
    }

    /**
     * Marks the item stopped (status 5), cancels and forgets its task, deletes its temporary
     * download file, writes its file info, and optionally updates the transfer table by row id or,
     * with no row id, by item and a log id of Long.MIN_VALUE. The item is then removed from the
     * queue map, while its counted entry in mTransferredItemMap stays.
     */
    private synchronized void stopItemInternal(QsyncItem qsyncItem, boolean isUpdateTransferStatusDb) {
        qsyncItem.setTransferStatus(5);
        int nasFileHashCode = SystemConfigQsync.getNasFileHashCode(qsyncItem);
        TransferExTask task = mQsyncItemToTaskMap.remove(nasFileHashCode);
        if (task != null) {
            task.forceRemoveQsyncLogItem();
            task.cancel();
            task.removeTempDownloadFile();
            writeFileInfoIntoDB(task.getServer(), qsyncItem, false, task.getNetworkPolicy(), task.getOverwritePolicy(), task.getSyncType());
            if (isUpdateTransferStatusDb) {
                if (qsyncItem.getItemId() >= 0) {
                    TransferManager.getInstance().updateTransferStatusToDbById(qsyncItem.getItemId(), qsyncItem.getTransferStatus());
                } else {
                    TransferManager.getInstance().updateTransferStatusToDb(qsyncItem, Long.MIN_VALUE, task.getServer(), task.getActionType(), task.getSyncType());
                }
            }
            TransferExTask activeTask = removeActiveTask(nasFileHashCode);
            if (activeTask != null) {
                removeActiveFutureTask(activeTask);
            }
        }
        int itemHash = SystemConfigQsync.getNasFileHashCode(qsyncItem);
        QsyncItem processItem = mTransferProcessMap.get(itemHash);
        if (processItem != null) {
            DebugLog.log("remove from processList, qsyncItem: " + processItem.getName());
            removeFromTransferProcessMap(qsyncItem, itemHash);
        }
    }

    /**
     * Resets the item to status 0, cancels and forgets its task, deletes its transfer status rows
     * by row id and optionally its offline file-info row, and removes it from the queue. Returns
     * the number of status rows removed, which RemoveIncompleteTasksThread adds up for its
     * callback.
     */
    private synchronized int removeItemInternal(QsyncItem qsyncItem, boolean isRemoveFileFromDb) {
        qsyncItem.setTransferStatus(0);
        int nasFileHashCode = SystemConfigQsync.getNasFileHashCode(qsyncItem);
        TransferExTask task = mQsyncItemToTaskMap.remove(nasFileHashCode);
        if (task != null) {
            task.forceRemoveQsyncLogItem();
            task.cancel();
            task.removeTempDownloadFile();
            TransferExTask activeTask = removeActiveTask(nasFileHashCode);
            if (activeTask != null) {
                removeActiveFutureTask(activeTask);
            }
        }
        int itemId = qsyncItem.getItemId();
        int removedCount = TransferManager.getInstance().removeDBTransferStatusList(itemId);
        if (isRemoveFileFromDb) {
            OfflineFileInfoDatabaseManager.getInstance().deleteByDBId(itemId);
        }
        removeFromTransferProcessMap(qsyncItem, nasFileHashCode);
        return removedCount;
    }

    /**
     * Marks the item paused (status 113). With a task stored, its network policy is refreshed from
     * the Wi-Fi-only setting and its file info and status are written. Then, if the given map
     * holds the item and it is not stopped (status 5), any running task for it is cancelled.
     */
    private synchronized void pauseItem(QsyncItem qsyncItem, int showStatus, ConcurrentHashMap<Integer, QsyncItem> transferProcessMap, boolean isUpdateTransferStatusDb) {
        qsyncItem.setTransferStatus(113);
        int nasFileHashCode = SystemConfigQsync.getNasFileHashCode(qsyncItem);
        TransferExTask task = mQsyncItemToTaskMap.get(nasFileHashCode);
        if (task != null) {
            task.setNetworkPolicy(QsyncStatusShared.getInstance().isAutoUploadWiFiOnly() ? 1 : 0);
            writeFileInfoIntoDB(task.getServer(), qsyncItem, false, task.getNetworkPolicy(), task.getOverwritePolicy(), task.getSyncType());
            if (isUpdateTransferStatusDb) {
                if (qsyncItem.getItemId() >= 0) {
                    TransferManager.getInstance().updateTransferStatusToDbById(qsyncItem.getItemId(), qsyncItem.getTransferStatus());
                } else {
                    TransferManager.getInstance().updateTransferStatusToDb(qsyncItem, Long.MIN_VALUE, task.getServer(), task.getActionType(), task.getSyncType());
                }
            }
        }
        QsyncItem processItem = transferProcessMap.get(SystemConfigQsync.getNasFileHashCode(qsyncItem));
        if (processItem != null && processItem.getTransferStatus() != 5) {
            DebugLog.log("qsyncItem: " + processItem.getName());
            qsyncItem.setTransferStatus(113);
            TransferExTask activeTask = removeActiveTask(SystemConfigQsync.getNasFileHashCode(processItem));
            if (activeTask != null) {
                activeTask.cancel();
                removeActiveFutureTask(activeTask);
            } else {
                DebugLog.log("shall not happen, no task found in mActiveTaskMap1!");
            }
        }
    }

    /**
     * Null when the item is not queued or has no task.
     */
    public String getServerName(QsyncItem qsyncItem) {
        int nasFileHashCode = SystemConfigQsync.getNasFileHashCode(qsyncItem);
        if (mTransferProcessMap.get(nasFileHashCode) != null) {
            TransferExTask task = mQsyncItemToTaskMap.get(nasFileHashCode);
            if (task != null) {
                return task.getServerName();
            }
        }
        return null;
    }

    /**
     * -1 when the item is not queued, 0 when it is queued without a task, otherwise the task's
     * progress.
     */
    public int getProgress(QsyncItem qsyncItem) {
        int nasFileHashCode = SystemConfigQsync.getNasFileHashCode(qsyncItem);
        if (mTransferProcessMap.get(nasFileHashCode) != null) {
            TransferExTask task = mQsyncItemToTaskMap.get(nasFileHashCode);
            if (task != null) {
                return task.getProgress();
            }
            return 0;
        }
        return -1;
    }

    /**
     * Same scheme as getProgress: -1.0 when the item is not queued, 0.0 when it has no task.
     */
    public float getAverageSpeed(QsyncItem qsyncItem) {
        int nasFileHashCode = SystemConfigQsync.getNasFileHashCode(qsyncItem);
        if (mTransferProcessMap.get(nasFileHashCode) != null) {
            TransferExTask task = mQsyncItemToTaskMap.get(nasFileHashCode);
            if (task != null) {
                return task.getAverageSpeed();
            }
            return 0.0F;
        }
        return -1.0F;
    }

    /**
     * 0 both when the item is not queued and when it has no task.
     */
    public long getTransferredFileLengthInBytes(QsyncItem qsyncItem) {
        int nasFileHashCode = SystemConfigQsync.getNasFileHashCode(qsyncItem);
        if (mTransferProcessMap.get(nasFileHashCode) != null) {
            TransferExTask task = mQsyncItemToTaskMap.get(nasFileHashCode);
            if (task != null) {
                return task.getTransferedFileLengthInBytes();
            }
        }
        return 0L;
    }

    public long getTotalFileLengthInBytes(QsyncItem qsyncItem) {
        int nasFileHashCode = SystemConfigQsync.getNasFileHashCode(qsyncItem);
        if (mTransferProcessMap.get(nasFileHashCode) != null) {
            TransferExTask task = mQsyncItemToTaskMap.get(nasFileHashCode);
            if (task != null) {
                return task.getTotalFileLengthBytes();
            }
        }
        return 0L;
    }

    public String getInsertTime(QsyncItem qsyncItem) {
        if (qsyncItem != null) {
            return qsyncItem.getInsertTime();
        }
        return "";
    }

    /**
     * Picks the database type from mType; an unhandled type throws, the exception is logged, and
     * no handler is created. The init handler and the status handler are each built once, while
     * message 0 is sent on every call and its own guard keeps the pools and manager thread from
     * being built twice.
     */
    public void onInit() {
        DebugLog.log("onInit() called");
        try {
            this.mDatabaseType = 0;
            switch (this.mType) {
                case TYPE_DOWNLOAD:
                    this.mDatabaseType = 1;
                    break;
                case TYPE_UPLOAD:
                    this.mDatabaseType = 2;
                    break;
                case TYPE_AUTO_UPLOAD:
                    this.mDatabaseType = 3;
                    break;
                case TYPE_SYNC_DOWNLOAD:
                case TYPE_SYNC_UPLOAD:
                    this.mDatabaseType = 4;
                    break;
            }
            if (this.mDatabaseType == 0) {
                throw new IllegalArgumentException("type unknow");
            }
            if (this.mHandlerThread == null && this.mHandler == null) {
                this.mHandlerThread = new HandlerThread("TansferHandlerThread");
                this.mHandlerThread.start();
                this.mHandler = new Handler(this.mHandlerThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            // start the thread pools and the task manager thread
                            case 0: {
                                // TransferService.onCreate's second onInit pass finds them built
                                if (mProcessDownloadListThread != null) break;
                                // mIsInitialized is false while the pools are built and is set
                                // true afterwards even if building threw; assignTask then returns
                                // early on a null pool.
                                mIsInitialized = false;
                                try {
                                    mThreadPool1 = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
                                    mThreadPool2 = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
                                    mProcessDownloadListThread = new Thread(ManageThreadPoolRunnable);
                                    mProcessDownloadListThread.start();
                                    mShowNotification = true;
                                } catch (Exception e) {
                                    DebugLog.log(e);
                                }
                                mIsInitialized = true;
                                mIsAppPauseThread = false;
                                // Wakes the manager so items added before the pools existed are
                                // scheduled at once.
                                notifyTaskManagerThread();
                                break;
                            }
                            // shut down and clear all state
                            case 1: {
                                try {
                                    mIsInitialized = false;
                                    mShowNotification = false;
                                    mIsAppPauseThread = false;

                                    // The interrupt ends the manager loop's wait; shutdownNow
                                    // interrupts running tasks and drops any that are still queued
                                    // in the pools.
                                    mProcessDownloadListThread.interrupt();
                                    mProcessDownloadListThread = null;
                                    mThreadPool1.shutdownNow();

                                    mThreadPool2.shutdownNow();

                                    mTransferProcessMap.clear();
                                    mTransferProcessLogIdMap.clear();
                                    mQsyncItemToTaskMap.clear();
                                    resetTaskListener();

                                    mActiveTaskMap1.clear();
                                    mActiveTaskMap2.clear();
                                    mActiveFutureTaskMap1.clear();
                                    mActiveFutureTaskMap2.clear();
                                } catch (Exception e) {
                                    DebugLog.log(e);
                                }
                                break;
                            }
                        }
                    }
                };
            }

            if (this.mHandler != null && this.mHandlerThread != null) {
                this.mHandler.sendEmptyMessage(0);
            }

            if (this.mStatusHandlerThread == null && this.mStatusHandler == null) {
                this.mStatusHandlerThread = new HandlerThread("TransferProcessStatusHandlerThread");
                this.mStatusHandlerThread.start();
                this.mStatusHandler = new Handler(this.mStatusHandlerThread.getLooper()) {

                    @Override
                    public void handleMessage(Message msg) {
                        DebugLog.log("Status Handler: " + msg.what);
                        switch (msg.what) {
                            case 1:
                                actionStartAllOverwriteSkippedTasks();
                                break;
                            case 3:
                                stopAllTasks();
                                break;
                            case 4:
                                pauseAllTasks(msg.arg1);
                                break;
                            case 5:
                                boolean isRemoveFileFromDb = (msg.arg1 == 1);
                                actionRemoveAllCompletedTasks(isRemoveFileFromDb);
                                break;
                            case 9:
                                QCL_Server targetServer = (QCL_Server) msg.obj;
                                if (targetServer != null) {
                                    boolean removeFile = (msg.arg1 == 1);
                                    actionRemoveAllServerTasks(targetServer, removeFile);
                                }
                                break;
                            case 6:
                                changeAllIncompleteTaskPolicy();
                                break;
                            case 7:
                                boolean isFromDb = (msg.arg1 == 1);
                                actionRemoveAllTasks(isFromDb);
                                break;
                            case 12:
                                QCL_Server targetNas = (QCL_Server) msg.obj;
                                if (targetNas != null) {
                                    boolean removeFile = (msg.arg1 == 1);
                                    actionRemoveCurrentNasUserAllTasks(targetNas, removeFile);
                                }
                                break;
                        }
                    }
                };
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    public void onDeInit() {
        DebugLog.log("onDestroy() called");
        if (mHandler != null) {
            // A pending delayed wake is cancelled so it does not run after teardown.
            mHandler.removeCallbacks(NotifyManageThreadRunnable);
        }
        if (mHandler != null) {
            if (mHandlerThread != null) {
                mHandler.sendEmptyMessage(1);
                // message 1 runs first, then both handler threads end
                mHandlerThread.quitSafely();
            }
        }
        if (mStatusHandlerThread != null) mStatusHandlerThread.quitSafely();
    }

    /**
     * Zeroing the total makes notificationInfo report 0 completed until new items are counted.
     */
    public void setTransferringCompleted() {
        mTransferringTotal = 0;
    }

    public int getFileTotalCount() {
        return mTotal;
    }

    public int getTransferringTotal() {
        return mTransferringTotal;
    }

    public int getFileCompletedCount() {
        return mCompleted;
    }

    public int getFileFailedCount() {
        return mFailed;
    }

    public int getFileWaitingCount() {
        return mWaiting;
    }

    /**
     * Counts every queued entry, including finished ones not yet removed.
     */
    public int getFileIncompleteCount() {
        int incompCount = 0;
        if (mTransferProcessMap != null) {
            incompCount = mTransferProcessMap.size();
        }
        return incompCount;
    }

    /**
     * Checks the table of the process's database type. The download and upload tables match by
     * server id and file name; the auto upload check is true when the table has any row at all;
     * type 4 matches NAS uid, user id, target path and name.
     */
    public synchronized boolean isFileInfoExist(QCL_Server myServer, QsyncItem qsyncItem) {
        boolean isExist = false;
        if (myServer == null) {
            DebugLog.logE("Server is null");
            return false;
        }
        switch (mDatabaseType) {
            case 1:
                //Download
                QCL_DownloadDatabaseManager downloadDatabaseManager = new QCL_DownloadDatabaseManager(mContext);
                if (downloadDatabaseManager.getCount(myServer.getUniqueID(), qsyncItem.getName()) > 0) {
                    isExist = true;
                }
                break;
            case 2:
                //upload
                QCL_UploadDatabaseManager uploadDatabaseManager = new QCL_UploadDatabaseManager(mContext);
                if (uploadDatabaseManager.getCount(myServer.getUniqueID(), qsyncItem.getName()) > 0) {
                    isExist = true;
                }
                break;
            case 3:
                //Auto upload
                QCL_AutoUploadDatabaseManager autoUploadDatabaseManager = new QCL_AutoUploadDatabaseManager(mContext);
                if (autoUploadDatabaseManager.getCount() > 0) {
                    isExist = true;
                }
                break;
            case 4:
                //offline browsing
                OfflineFileInfoDatabaseManager offlineFileInfoDatabaseManager = OfflineFileInfoDatabaseManager.getInstance();
                if (offlineFileInfoDatabaseManager.queryFileExist(myServer.getUniqueID(), myServer.getNASUid(), myServer.getNasUserId(), qsyncItem.getTargetPath(), qsyncItem.getName())) {
                    isExist = true;
                }
                break;
        }
        return isExist;
    }


    /**
     * Recounts, then reads counts for sync download, sync upload and file manager upload. If any
     * of the three has incomplete items, one combined transferring notification shows the two
     * counts of each type; otherwise all three types are marked complete.
     */
    private void showNotification() {
        try {
            notificationInfo();
            NotificationMgr notificationMgr = NotificationMgr.getInstance();
            TransferManager transferManager = TransferManager.getInstance();

            int[] downloadNotificationValue = transferManager.getTransferCountForNotification(TypeCode.TYPE_SYNC_DOWNLOAD);
            int[] syncUploadNotificationValue = transferManager.getTransferCountForNotification(TypeCode.TYPE_SYNC_UPLOAD);
            int[] fileManagerUploadNotificationValue = transferManager.getTransferCountForNotification(TypeCode.TYPE_UPLOAD);

            int downloadIncompleteCount = Integer.valueOf(transferManager.getTransferIncompleteCount(TypeCode.TYPE_SYNC_DOWNLOAD));
            int syncUploadIncompleteCount = Integer.valueOf(transferManager.getTransferIncompleteCount(TypeCode.TYPE_SYNC_UPLOAD));
            int fileManagerUploadIncompleteCount = Integer.valueOf(transferManager.getTransferIncompleteCount(TypeCode.TYPE_UPLOAD));

            if ((downloadIncompleteCount > 0) || (syncUploadIncompleteCount > 0) || (fileManagerUploadIncompleteCount > 0)) {
                //Show download(+sync download)/sync upload/file manager upload transfer status information
                notificationMgr.showNotificationTransferring(mContext, null, downloadNotificationValue[0], downloadNotificationValue[1],
                        syncUploadNotificationValue[0], syncUploadNotificationValue[1],
                        fileManagerUploadNotificationValue[0], fileManagerUploadNotificationValue[1]);
            } else {
                transferManager.setFileTransferComplete(TypeCode.TYPE_SYNC_DOWNLOAD);
                transferManager.setFileTransferComplete(TypeCode.TYPE_SYNC_UPLOAD);
                transferManager.setFileTransferComplete(TypeCode.TYPE_UPLOAD);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * mIncomplete is the queue size and mCompleted is mTransferringTotal minus it, not below 0;
     * failed and waiting are reset to 0. Example: 10 counted items with 3 still queued give 7
     * completed and 3 incomplete.
     */
    private void notificationInfo() {
        try {
            mIncomplete = mTransferProcessMap.size();
            if (mTransferringTotal - mIncomplete >= 0) {
                mCompleted = mTransferringTotal - mIncomplete;
            } else {
                mCompleted = 0;
            }
            mFailed = 0;
            mWaiting = 0;
            if (mOnStatusListenerList != null) {
                mOnStatusListenerList.onTransferStatus(mType, mTotal, mCompleted, 0, mIncomplete, getTransferRate());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifySleepModeUpdateSyncState() {
        if (mOnStatusListenerList != null) {
            mOnStatusListenerList.onTransferStatusWithPeriodDelay(mType, mTotal, mCompleted, mFailed, mIncomplete, getTransferRate());
        }
    }

    /**
     * Writes an item's state only for folder sync or offline browse, and never for delete actions.
     * Database types 1 to 3 update the row for server and file name, or insert one when none
     * exists; type 4 updates by NAS uid, user id, target path and name and inserts through
     * SyncProcessHelper when no row changed.
     */
    private synchronized void writeFileInfoIntoDB(QCL_Server myServer, QsyncItem item, boolean updateTime
            , int networkPolicy, int overwritePolicy, SyncType syncType) {
        if (myServer == null) {
            DebugLog.logE("Server is null");
            return;
        }
        if ((syncType != SyncType.FOLDER_SYNC) && (syncType != SyncType.OFFLINE_BROWSE)) {
            DebugLog.log("Sync type is not available, value:" + syncType);
            return;
        }
        String actionTodo = item.getActionTodo();
        // An item with no action, or a process without a type, writes nothing.
        if(SyncUtils.isStringNotEmpty(actionTodo) && mType != null){
            if(actionTodo.equals(String.valueOf(ActionTodo.DELETE)) || actionTodo.equals(String.valueOf(ActionTodo.DELETE_AT_LOCAL))){
                return;
            }
            ContentValues cv = new ContentValues();
            switch (mDatabaseType) {
                case 1:
                    //Download
                    cv.put("server_id", myServer.getUniqueID());
                    cv.put("server_name", myServer.getName());
                    cv.put("server_host", myServer.getHost());
                    cv.put("server_local_ip", myServer.getLocalIPstring());
                    cv.put("server_ddns", myServer.getDDNS());
                    cv.put("server_external_ip", myServer.getExternalIP());
                    cv.put("server_port", myServer.getPort());
                    cv.put("ssl_login", myServer.getSSL());
                    cv.put("user_name", myServer.getUsername());
                    cv.put("password", myServer.getPassword());
                    cv.put("file_size", item.getSize());
                    cv.put("source_file_name", item.getName());
                    cv.put("destination_file_name", item.getName());
                    cv.put("from_path", item.getTargetPath());
                    cv.put("to_path", item.getDownloadDestPath());
                    cv.put("task_status", Integer.toString(item.getTransferStatus()));
                    cv.put("task_action", "Download");
                    cv.put("content_type", item.getType());
                    cv.put("insert_time", item.getInsertTime());
                    cv.put("modify_time", item.getTime());
                    cv.put("network_policy", Integer.valueOf(networkPolicy).toString());
                    cv.put("overwrite_policy", Integer.valueOf(overwritePolicy).toString());
                    cv.put("link_id", item.getLinkID());
                    if (updateTime) {
                        cv.put("complete_time", item.getCompleteTime());
                    }
                    QCL_DownloadDatabaseManager downloadDatabaseManager = new QCL_DownloadDatabaseManager(mContext);
                    if (downloadDatabaseManager.getCount(myServer.getUniqueID(), item.getName()) > 0) {
                        downloadDatabaseManager.update(cv, myServer.getUniqueID(), item.getName(), updateTime);
                    } else {
                        downloadDatabaseManager.insert(cv);
                    }
                    break;
                case 2:
                    //upload
                    cv.put("server_id", myServer.getUniqueID());
                    cv.put("server_name", myServer.getName());
                    cv.put("server_host", myServer.getHost());
                    cv.put("server_local_ip", myServer.getLocalIPstring());
                    cv.put("server_ddns", myServer.getDDNS());
                    cv.put("server_external_ip", myServer.getExternalIP());
                    cv.put("server_port", myServer.getPort());
                    cv.put("ssl_login", myServer.getSSL());

                    cv.put("file_size", item.getSize());
                    cv.put("source_file_name", item.getName());
                    cv.put("destination_file_name", item.getName());
                    cv.put("from_path", item.getPath());
                    cv.put("to_path", item.getTargetPath());
                    cv.put("task_status", Integer.toString(item.getTransferStatus()));
                    cv.put("task_action", "Upload");
                    cv.put("content_type", item.getType());
                    cv.put("insert_time", item.getInsertTime());
                    cv.put("modify_time", item.getTime());
                    cv.put("network_policy", Integer.valueOf(networkPolicy).toString());
                    cv.put("overwrite_policy", Integer.valueOf(overwritePolicy).toString());
                    cv.put("link_id", item.getLinkID());
                    if (updateTime) {
                        cv.put("complete_time", item.getCompleteTime());
                    }
                    QCL_UploadDatabaseManager uploadDatabaseManager = new QCL_UploadDatabaseManager(mContext);
                    if (uploadDatabaseManager.getCount(myServer.getUniqueID(), item.getName()) > 0) {
                        uploadDatabaseManager.update(cv, myServer.getUniqueID(), item.getName(), updateTime);
                    } else {
                        uploadDatabaseManager.insert(cv);
                    }
                    break;
                case 3:
                    //Auto upload
                    cv.put("server_id", myServer.getUniqueID());
                    cv.put("server_name", myServer.getName());
                    cv.put("server_use_ssl", myServer.getSSL());
                    cv.put("server_host", myServer.getHost());
                    cv.put("server_local_ip", myServer.getLocalIPstring());
                    cv.put("server_ddns", myServer.getDDNS());
                    cv.put("server_external_ip", myServer.getExternalIP());
                    cv.put("server_port", myServer.getPort());
                    cv.put("user_name", myServer.getUsername());
                    cv.put("password", myServer.getPassword());
                    cv.put("local_file_size", item.getSize());
                    cv.put("upload_file_name", item.getName());
                    cv.put("upload_file_path", item.getPath());
                    cv.put("upload_dest_folder", item.getTargetPath());
                    cv.put("upload_task_status", Integer.toString(item.getTransferStatus()));
                    cv.put("upload_task_network_policy", Integer.valueOf(networkPolicy).toString());
                    cv.put("upload_task_overwrite_policy", Integer.valueOf(overwritePolicy).toString());
                    QCL_AutoUploadDatabaseManager autoUploadDatabaseManager = new QCL_AutoUploadDatabaseManager(mContext);
                    if (autoUploadDatabaseManager.getCount() > 0) {
                        autoUploadDatabaseManager.update(cv, updateTime);
                    } else {
                        autoUploadDatabaseManager.insert(cv);
                    }
                    break;
                case 4:
                    cv.put("device_wiped", myServer.isDeviceWiped() ? "1" : "0");
                    // A null name is replaced by an empty string on the item itself, so later
                    // reads see it too.
                    if (item.getName() == null) {
                        item.setName("");
                    }
                    cv.put("file_name", item.getName());
                    // Empty paths are left out so an update keeps the paths already stored.
                    if (!item.getTargetPath().equals("")) {
                        cv.put("from_path", item.getTargetPath());
                    }
                    if (!item.getDownloadDestPath().equals("")) {
                        cv.put("to_path", item.getDownloadDestPath());
                    }
                    cv.put("task_status", item.getTransferStatus());
                    cv.put("task_action", (mType == TypeCode.TYPE_SYNC_DOWNLOAD) ? "Download" : "Upload");
                    cv.put("task_todo", actionTodo);
                    cv.put("content_type", item.getType());
                    cv.put("insert_time", item.getInsertTime());

                    cv.put("network_policy", networkPolicy);
                    cv.put("overwrite_policy", overwritePolicy);
                    cv.put("link_id", item.getLinkID());
                    // Only a rename records the original path as old_path.
                    if (item.getActionTodo().equals(String.valueOf(ActionTodo.RENAME))) {
                        cv.put("old_path", item.getOriginalPath());
                    }
                    if (updateTime) {
                        cv.put("complete_time", item.getCompleteTime());
                    }

                    OfflineFileInfoDatabaseManager offlineFileInfoDatabaseManager = OfflineFileInfoDatabaseManager.getInstance();
                    int result = offlineFileInfoDatabaseManager.update(
                            cv,
                            myServer.getNASUid(),
                            myServer.getNasUserId(),
                            item.getTargetPath(),
                            item.getName(),
                            updateTime);
                    // A result of 0 or less means no row matched, so a new row is inserted.
                    if (result <= 0) {
                        SyncProcessHelper.getInstance(mContext).insertQsyncItemIntoDb(mContext, myServer, item, syncType, mType);
                    }
                    break;
            }
        }
    }

    /**
     * Deletes the server's rows from the type's table, plus the synced-view and qsync log rows for
     * type 4; the transfer status rows of the NAS user are deleted for every type.
     */
    private synchronized void deleteByServerIdFromDB(QCL_Server myServer ) {
        switch (mDatabaseType) {
            case 1://Download
                new QCL_DownloadDatabaseManager(mContext).delete(myServer.getUniqueID());
                break;
            case 2: //upload
                new QCL_UploadDatabaseManager(mContext).delete(myServer.getUniqueID());
                break;
            case 3: //Auto upload
                new QCL_AutoUploadDatabaseManager(mContext).delete(myServer.getUniqueID());
                break;
            case 4: //offline
                OfflineFileInfoDatabaseManager.getInstance().delete(myServer.getNASUid(), myServer.getNasUserId());
                SyncedViewDatabaseManager.getInstance().delete(myServer.getNASUid(), myServer.getNasUserId());
                QsyncLogDatabaseManager.getInstance().delete(myServer.getNASUid(), myServer.getNasUserId());
                break;
        }
        QsyncTransferDatabaseManager.getInstance().delete(myServer.getNASUid(), myServer.getNasUserId());
    }

    /**
     * Only sync types (database type 4) keep per-user rows, so other types delete nothing here.
     */
    private synchronized void deleteByUserIdFromDB(QCL_Server myServer) {
        if(mDatabaseType == 4){
            OfflineFileInfoDatabaseManager.getInstance().delete(myServer.getNASUid(), myServer.getNasUserId());
            SyncedViewDatabaseManager.getInstance().delete(myServer.getNASUid(), myServer.getNasUserId());
            QsyncLogDatabaseManager.getInstance().delete(myServer.getNASUid(), myServer.getNasUserId());
            QsyncTransferDatabaseManager.getInstance().delete(myServer.getNASUid(), myServer.getNasUserId());
        }
    }

    /**
     * Deletes one item's row from the type's table; the upload table is matched by the item's own
     * server id, the download and auto upload tables by the given server's id.
     */
    protected synchronized void deleteFileInfoFromDB(QCL_Server myServer, QsyncItem item) {
        switch (mDatabaseType) {
            case 1://Download
                QCL_DownloadDatabaseManager downloadDatabaseManager = new QCL_DownloadDatabaseManager(mContext);
                downloadDatabaseManager.delete(myServer.getUniqueID(), item.getTargetPath(), item.getName());
                break;
            case 2: //upload
                QCL_UploadDatabaseManager uploadDatabaseManager = new QCL_UploadDatabaseManager(mContext);
                uploadDatabaseManager.delete(item.getServerUniqueId(), item.getTargetPath(), item.getName());
                break;
            case 3: //Auto upload
                QCL_AutoUploadDatabaseManager autoUploadDatabaseManager = new QCL_AutoUploadDatabaseManager(mContext);
                autoUploadDatabaseManager.delete(myServer.getUniqueID(), item.getName(), item.getPath(), item.getTargetPath());
                break;
            case 4:
                SyncProcessHelper.getInstance(mContext).deleteOfflineQsyncItemFromDB(myServer, item);
                break;
        }
    }

    private synchronized void deleteAllFileInfoFromDB() {
        switch (mDatabaseType) {
            case 1://Download
                new QCL_DownloadDatabaseManager(mContext).deleteAll();
                break;
            case 2: //upload
                new QCL_UploadDatabaseManager(mContext).deleteAll();
                break;
            case 3: //Auto upload
                new QCL_AutoUploadDatabaseManager(mContext).deleteAll();
                break;
            case 4://offlineBrowse
                OfflineFileInfoDatabaseManager.getInstance().deleteAll();
                break;
        }
    }

    /**
     * The four statuses that addItem treats as terminal failures, whose queued copy is replaced by
     * a new request.
     */
    private static boolean isTerminalFailure(int status) {
        return status == 105 ||
                status == 104 ||
                status == 106 ||
                status == 107;
    }

    /**
     * Called with a finished TransferExTask and its TaskResult. The item is dropped from the queue
     * and active maps, the total is reloaded from the database, and notification and file-change
     * refreshes are scheduled. When the queue is then empty for a sync type, qsync log processing
     * restarts and the completion notification is posted. The manager is woken on every path.
     */
    public void update(Observable observable, Object data) {

        boolean foundQsyncItem = false;
        QsyncItem item = null;

        try {
            TransferTaskParam.SyncType qsyncType = TransferTaskParam.SyncType.NOT_SYNC;
            SyncFileManager syncFileManager = SyncFileManager.getInstance(mContext);
            // Arguments of other types make the cast throw, and the outer catch only prints the
            // trace.
            TransferExTask task = (TransferExTask) observable;
            TaskResult result = (TaskResult) data;
            item = result.getQsyncItem();
            String targetDir = null;

            try {
                if ((task != null) && (result != null)) {
                    qsyncType = task.getSyncType();
                    int hashKey = SystemConfigQsync.getNasFileHashCode(result.getQsyncItem());

                    //transferProcess list match the task
                    QsyncItem itemInTransferProcessMap = mTransferProcessMap.get(hashKey);
                    // The manager removes running items from the queue map, so this lookup often
                    // misses; the fallback below then releases the running slot by the result
                    // item's hash.
                    if (itemInTransferProcessMap != null) {
                        //Remove item in transferProcess session
                        removeTransferProcessItem(itemInTransferProcessMap);
                        DebugLog.log("item.getName(): " + itemInTransferProcessMap.getName());

                        TransferExTask transferExTask = removeActiveTask(SystemConfigQsync.getNasFileHashCode(itemInTransferProcessMap));
                        if (transferExTask != null) {
                            transferExTask.setOnTaskListener(null);
                            removeActiveFutureTask(transferExTask);
                        }
                        foundQsyncItem = true;

                        // The manager is woken before the remaining bookkeeping so the next item
                        // can be scheduled meanwhile.
                        notifyTaskManagerThread();
                        itemInTransferProcessMap.setInsertTime(QCL_HelperUtil.getUTCDateTimeNow());
                        itemInTransferProcessMap.setCompleteTime(QCL_HelperUtil.getUTCDateTimeNow());

                        mTotal = TransferManager.getInstance().getDBTransferStatusListCount(itemInTransferProcessMap.getServerUniqueId(), getType());
                        DebugLog.log("TransferProcess total:" + mTotal + ", typeCode:" + getType());

                        // Once the queue is empty after an action other than upload, download or
                        // config upload, a list refresh is posted three seconds later if auto sync
                        // is on, replacing a pending one.
                        if (mTransferProcessMap.size() == 0) {
                            if(transferExTask != null) {
                                ActionTodo action = transferExTask.getActionTodo();
                                if (action != null && action != ActionTodo.UPLOAD_CONFIG && action != ActionTodo.UPLOAD &&
                                        action != ActionTodo.DOWNLOAD) {
                                    if (syncFileManager.isEnableAutoSync()) {
                                        mHandler.removeCallbacks(mListRefresh);
                                        mHandler.postDelayed(mListRefresh, 3000);
                                    }
                                }
                            }
                        }
                    }

                    //the task is not in the transferProcess list, release it by the result item
                    if (!foundQsyncItem && item != null) {
                        TransferExTask activeTask = removeActiveTask(SystemConfigQsync.getNasFileHashCode(item));
                        if (activeTask != null) {
                            activeTask.setOnTaskListener(null);
                            removeActiveFutureTask(activeTask);
                        }
                        item.setInsertTime(QCL_HelperUtil.getUTCDateTimeNow());
                        item.setCompleteTime(QCL_HelperUtil.getUTCDateTimeNow());
                        foundQsyncItem = true;
                    }

                    showNotification();

                    //detect file change
                    boolean needRefreshImmediately = syncFileManager.isNeedCheckFileChangeByManual();
                    // With a manual file-change check pending the refresh is posted after 8000 ms,
                    // otherwise after delayTimeRefreshFileList, 6000 ms.
                    int delayTimeRefreshFileList = 6000;
                    if (needRefreshImmediately) {
                        delayTimeRefreshFileList = 1000;
                    }
                    DebugLog.log("DetectFileChange, will update DetectFileChange after " + delayTimeRefreshFileList + " ms.");
                    QsyncItem nasFile = result.getQsyncItem();// get server name
                    if (nasFile != null) {
                        //this is the local sync folder path
                        String localDir = nasFile.getTargetPath();
                        if (localDir.contains("qtf://")) {
                            localDir = TeamFolderManager.getTeamFolderDir(localDir);
                        }
                        targetDir = localDir;

                        mHandler.removeCallbacks(mUpdateDetectFileChangeRunnable[mType.ordinal()]);
                        mUpdateDetectFileChangeRunnable[mType.ordinal()] = new UpdateDetectFileChangeRunnable(mContext, nasFile.getServerUniqueId(), targetDir);
                        if (needRefreshImmediately) {
                            DebugLog.log("DetectFileChange, update file list again from external sd");
                            mHandler.postDelayed(mUpdateDetectFileChangeRunnable[mType.ordinal()], 8000);
                        } else {
                            mHandler.postDelayed(mUpdateDetectFileChangeRunnable[mType.ordinal()], delayTimeRefreshFileList);
                        }
                    }
                } else {
                    DebugLog.log("taskFuture.get() is null!");
                }
            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                if (mTransferProcessMap.size() == 0 && (qsyncType == TransferTaskParam.SyncType.FOLDER_SYNC
                        || qsyncType == TransferTaskParam.SyncType.OFFLINE_BROWSE)) {
                    if (mAllTaskStatus == AllTaskStatus.ALL_START) {
                        FolderSyncManager.getInstance(mContext).processQsyncLog(null);
                    } else {
                        DebugLog.log("Current AllTaskStatus is:" + mAllTaskStatus.ordinal());
                    }
                    // The completion notification waits 1000 ms when at most one sync transfer is
                    // still incomplete in the database, otherwise 3000 ms.
                    long transferStatusIncompleteCount = QsyncTransferDatabaseManager.getInstance().getTransferStatusIncompleteCount(null, TypeCode.TYPE_SYNC.ordinal());
                    mHandler.removeCallbacks(mShowCompleteNotification);
                    mHandler.postDelayed(mShowCompleteNotification, transferStatusIncompleteCount <= 1 ? 1000 : 3000);
                    // When the last successful local delete (result code 1) finishes with a manual
                    // check pending, the file-change refresh runs at once instead of after a
                    // delay.
                    if (transferStatusIncompleteCount <= 1
                            && SyncFileManager.getInstance(mContext).isNeedCheckFileChangeByManual()
                            && task.getActionTodo() == ActionTodo.DELETE_AT_LOCAL
                            && result.getResultCode() == 1 && targetDir != null) {
                        mHandler.removeCallbacks(mUpdateDetectFileChangeRunnable[mType.ordinal()]);
                        mUpdateDetectFileChangeRunnable[mType.ordinal()] = new UpdateDetectFileChangeRunnable(mContext, item.getServerUniqueId(), targetDir);
                        mHandler.post(mUpdateDetectFileChangeRunnable[mType.ordinal()]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // If neither branch above released the task, it is released here by the result item's
            // hash.
            if (!foundQsyncItem && item != null) {
                TransferExTask activeTask = removeActiveTask(SystemConfigQsync.getNasFileHashCode(item));
                if (activeTask != null) {
                    activeTask.setOnTaskListener(null);
                    removeActiveFutureTask(activeTask);
                }
                item.setInsertTime(QCL_HelperUtil.getUTCDateTimeNow());
                item.setCompleteTime(QCL_HelperUtil.getUTCDateTimeNow());
            }
            notifyTaskManagerThread();
        }

    }

    /**
     * Replaces the single status listener; null stops status callbacks.
     */
    public void setOnStatusListener(OnTransferStatusListener listener){
        this.mOnStatusListenerList = listener;
    }

    public void setOnProcessListener(ItemProcessListenerInterface listener){
        this.mItemProcessListener = listener;
    }

    /**
     * Mean of the positive average speeds across both pools; tasks at 0 do not count. Example:
     * speeds 200 and 100 give 150, and speeds 200 and 0 give 200. Returns 0 when no task reports a
     * speed.
     */
    public float getTransferRate() {
        mTransferRate = 0;

        float tempRate1 = 0;
        float tempRate2 = 0;
        float count = 0;
        if (mActiveTaskMap1.size() > 0) {
            for (TransferExTask task : mActiveTaskMap1.values()) {
                if (task != null) {
                    if (task.getAverageSpeed() > 0) {
                        tempRate1 += task.getAverageSpeed();
                        count++;
                    }
                }
            }
        }
        if (mActiveTaskMap2.size() > 0) {
            for (TransferExTask task : mActiveTaskMap2.values()) {
                if (task != null) {
                    if (task.getAverageSpeed() > 0) {
                        tempRate2 += task.getAverageSpeed();
                        count++;
                    }
                }
            }
        }
        if (count != 0) {
            mTransferRate = (tempRate1 + tempRate2) / count;
        }
        return mTransferRate;
    }

    private void resetTaskListener() {
        if (mActiveTaskMap1.size() > 0) {
            for (TransferExTask task : mActiveTaskMap1.values()) {
                if (task != null) {
                    task.setOnTaskListener(null);
                }
            }
        }

        if (mActiveTaskMap2.size() > 0) {
            for (TransferExTask task : mActiveTaskMap2.values()) {
                if (task != null) {
                    task.setOnTaskListener(null);
                }
            }
        }
    }

    /**
     * Posts the completion check five seconds later, replacing a pending one; the return value is
     * false in every case.
     */
    public boolean stopProcessingNotification() {
        boolean needStopNotification = false;

        mHandler.removeCallbacks(mShowCompleteNotification);
        mHandler.postDelayed(mShowCompleteNotification, 5000);

        return needStopNotification;
    }

    /**
     * Builds a QCL_MessageEvent whose message carries the code in what and the server in obj.
     */
    private void sendMessageEvent(int code, QCL_Server server) {
        QCL_MessageEvent event = new QCL_MessageEvent();
        event.message = new Message();
        event.message.what = code;
        event.message.obj = server;
    }

    /**
     * Allocates the holder on first use and overwrites it under the lock.
     */
    private void setProgressData(TypeCode type, QsyncItem qsyncItem, String serverName, int progress, float transferRate, long transferredSize, long totalSize) {
        synchronized (mProgressDataLock) {
            if (mProgressData == null) {
                mProgressData = new ProgressData();
            }
            mProgressData.setData(type, qsyncItem, serverName, progress, transferRate, transferredSize, totalSize);
        }
    }

    private void clearProgressData() {
        synchronized (mProgressDataLock) {
            mProgressData = null;
        }
    }

    /**
     * Replays the last cached progress event and returns the listener's answer; false when there
     * is no listener or no cached event.
     */
    public boolean notifyProgressData() {

        synchronized (mProgressDataLock) {
            if (mOnStatusListenerList != null && mProgressData != null) {
                return mOnStatusListenerList.onItemProgressChanged(mProgressData.type, mProgressData.qsyncItem, mProgressData.serverName, mProgressData.progress, mProgressData.transferRate, mProgressData.transferredSize, mProgressData.totalSize);
            }
        }
        return false;
    }

    /**
     * The fields shadow the outer mContext, mType and mOnStatusListenerList with copies set
     * through setParam. The run loads incomplete rows, skips items already queued or filtered,
     * marks the rest as not processing in the database, and re-adds each one through
     * addProcessItem.
     */
    private class StartAllIncompleteTasksThread extends Thread {
        private Context mContext = null;
        private TransferStatusDefineValue.TypeCode mType;
        private boolean isForce3G=false;
        private OnTransferStatusListener mOnStatusListenerList;
        private EnumUtil.INCOMPLETE_CONDITION incompleteCondition=EnumUtil.INCOMPLETE_CONDITION.TYPE_AUTO_RETRY;
        public void setParam(Context mContext, boolean isForce3G, EnumUtil.INCOMPLETE_CONDITION incompleteCondition, TransferStatusDefineValue.TypeCode mType, OnTransferStatusListener mOnStatusListenerList){
            this.mContext=mContext;
            this.isForce3G=isForce3G;
            this.incompleteCondition=incompleteCondition;
            this.mType=mType;
            this.mOnStatusListenerList=mOnStatusListenerList;
        }
        private boolean mCancel=false;
        @Override
        public void run() {
            super.run();
            TransferManager taskManager=TransferManager.getInstance();
            TransferManager.ITransferCenterUICallback mCallback = taskManager.getTransferCenterUICallback();
            // mIsOnTasksPreparing and the callback's onPrepare bracket the whole run; the finally
            // block clears the flag, calls onComplete and wakes the manager even after
            // cancellation.
            mIsOnTasksPreparing=true;
            if(mCallback!=null) {
                mCallback.onPrepare(this.mType);
            }


            mAllTaskStatus=AllTaskStatus.ALL_START;
            
            try{
                // Stop and pause threads are cancelled so their status changes do not mix with
                // this start.
                if(mStopAllTasksThread!=null) {
                    mStopAllTasksThread.interrupt();
                }
                if(mPauseAllTasksThread!=null) {
                    mPauseAllTasksThread.interrupt();
                }
                if(mType== TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || mType== TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    FolderSyncManager.getInstance(mContext).processQsyncLog(null);
                }

                QBW_ServerController serverController = new QBW_ServerController(mContext);
                SyncFileManager syncFileManager = SyncFileManager.getInstance(mContext);
                QCL_Server curServer = syncFileManager.getLoginServer();
                QCL_Server curMonitorServer = serverController.getMonitorServer(syncFileManager.getFolderSyncServerUniqueId(), TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());

                ArrayList<QsyncItem> dbTransferList = new ArrayList<>();
                switch (incompleteCondition){
                    case TYPE_AUTO_RETRY:
                        dbTransferList = taskManager.getDBTransferIncompleteList(curServer,mType);
                        break;
                    case TYPE_PRESS_QUICK_SYNC:
                        dbTransferList = taskManager.getDBTransferQuickSyncRetryList( curServer,mType);
                        break;
                    case TYPE_ALL:
                        dbTransferList = taskManager.getDBTransferAllIncompleteList(curServer,mType);
                        break;
                }
                // When the folder sync server differs from the login server, its incomplete rows
                // are added as well.
                if(curServer!=null && curMonitorServer!=null && !curServer.getUniqueID().equals(curMonitorServer.getUniqueID())){
                    ArrayList<QsyncItem> dbTransferList2 = taskManager.getDBTransferAllIncompleteList(curMonitorServer,mType);
                    if(dbTransferList==null) {
                        dbTransferList = new ArrayList<>();
                    }
                    if(dbTransferList2!=null) {
                        dbTransferList.addAll(dbTransferList2);
                    }
                }


                if(dbTransferList!=null){
                    // List type passed to the batch status update: 1 for upload types, 4 for sync
                    // download, 0 otherwise.
                    int listType =0;
                    switch (mType){
                        case TYPE_UPLOAD:
                        case TYPE_SYNC_UPLOAD:
                            listType=1;
                            break;
                        case TYPE_SYNC_DOWNLOAD:
                            listType=4;
                            break;
                    }
                    ArrayList<Integer> updateStatusToDbList = new ArrayList<>();
                    for(int i=0;i<dbTransferList.size();i++)
                    {
                        QsyncItem item = dbTransferList.get(i);
                        if (item==null){
                            DebugLog.log("item is null, index:" + i);
                            continue;
                        }
                        // Items already in the queue are nulled out and keep their existing task.
                        if(hasTask(item)){
                            dbTransferList.set(i,null);
                            continue;
                        }
                        FilterDirManager filterMgr = FilterDirManager.getInstance(mContext);
                        EnumUtil.FilterReason filterReason = filterMgr.isPathInAllFilterList(item.getServerUniqueId(), item.getRemotePath());
                        boolean isFilter;
                        // a rename or move is filtered by its new path only
                        if(TransferStatusDefineValue.ActionTodo.RENAME== TransferStatusDefineValue.ActionTodo.valueOf(item.getActionTodo()) ||
                                TransferStatusDefineValue.ActionTodo.MOVE== TransferStatusDefineValue.ActionTodo.valueOf(item.getActionTodo()) ){
                            String newPath = item.getNewRemotePath();
                            EnumUtil.FilterReason filterReasonNewPath = filterMgr.isPathInAllFilterList(item.getServerUniqueId(), newPath);
                            isFilter = filterReasonNewPath != EnumUtil.FilterReason.FILTER_NONE;
                        }
                        else{
                            isFilter = filterReason != EnumUtil.FilterReason.FILTER_NONE;
                        }

                        if(isFilter){
                            DebugLog.log("[SYNC] : filter reason:" + filterReason + ", path:" +item.getRemotePath());

                            dbTransferList.set(i,null);
                            if(filterReason != EnumUtil.FilterReason.FILTER_NONE) {
                                ArrayList<String> updatePathList = new ArrayList<>(Arrays.asList(item.getRemotePath()));
                                // A filtered item's row gets status 3 for its remote path.
                                QsyncTransferDatabaseManager.getInstance().updateTaskStatus(item.getServerUniqueId(),updatePathList,
                                        3,
                                        -1, OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC, null,null);
                            }

                            continue;
                        }

                        updateStatusToDbList.add(item.getItemId());

                    }
                    taskManager.updateNotProcessingTransferStatusToDbByIdList(listType, updateStatusToDbList, false);
                    updateStatusToDbList.clear();
                    int index=0;
                    for(QsyncItem item : dbTransferList)
                    {
                        if(mCancel){
                            DebugLog.log("170509 - stop start task Thread, at i:"+index);
                            break;
                        }
                        // Only real rows (list type 0) are re-added; placeholders and nulled
                        // entries are skipped.
                        if(item!=null && item.getListType()==0 ){

                            QsyncItem processItem = item;
                            TransferStatusDefineValue.ActionTodo actionTodo = TransferStatusDefineValue.ActionTodo.valueOf(processItem.getActionTodo());
                            long logId = item.getQsyncLogId();
                            int sourceStatus = processItem.getTransferStatus();
                            TransferTaskParam.SyncType syncType = processItem.getSyncType();
                            QCL_FileTransferPolicy.OverWriteRule overwriteRule= QCL_FileTransferPolicy.OverWriteRule.OVERWRITE_RULE_USE_PREFERENCE;

                            // status 6 is retried with overwrite
                            if(sourceStatus==6){
                                overwriteRule = QCL_FileTransferPolicy.OverWriteRule.OVERWRITE_RULE_OVERWRITE;
                            }
                            // status 122 marks an item restored by smart delete
                            boolean isSmartDeleteRestoreItem=false;
                            if(processItem.getTransferStatus()== 122){
                                isSmartDeleteRestoreItem=true;
                            }
                            // Unless already processing or restored by smart delete, the item is
                            // marked with the type's in-progress status (1 upload, 4 sync
                            // download, 0 otherwise). getFirstWaitingItem resets 1 or 4 to 0 for
                            // an item in neither active map, so this marking lasts only until the
                            // next manager pass.
                            if(!isSmartDeleteRestoreItem && !FileListDefineValue.isProcessing(sourceStatus) ) {
                                switch (mType) {
                                    case TYPE_UPLOAD:
                                    case TYPE_SYNC_UPLOAD:

                                        processItem.setTransferStatus(1);
                                        break;
                                    case TYPE_SYNC_DOWNLOAD:

                                        processItem.setTransferStatus(4);
                                        break;
                                    default:
                                        processItem.setTransferStatus(0);
                                }
                            }
                            FolderSyncManager syncCenter = FolderSyncManager.getInstance(mContext);
                            TransferTaskParam.TransferTaskListener transferTaskListener = syncCenter.getTransferTaskListener();
                            if(mType== TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD ||
                                    mType== TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                                // Offline browse items go to the login server or the item's own
                                // server, folder sync items to the monitor server; for sync
                                // process types, items of any other sync type are not re-added.
                                if(syncType== TransferTaskParam.SyncType.OFFLINE_BROWSE )
                                {
                                    QCL_Server _curServer = curServer!=null ? curServer : serverController.getServer(processItem.getServerUniqueId());
                                    TransferTaskParam taskParam = new TransferTaskParam("actionStartAllIncompleteTasks1",
                                            actionTodo, _curServer, processItem, processItem.getTargetPath(), syncType, logId, transferTaskListener);
                                    taskParam.setSmartDeleteRestoreItem(isSmartDeleteRestoreItem);
                                    taskParam.setForce3G(isForce3G);
                                    TransferProcess.this.addProcessItem(taskParam,true, overwriteRule);
                                }else if(syncType== TransferTaskParam.SyncType.FOLDER_SYNC){
                                    QCL_Server _curMonitorServer = curMonitorServer!=null ? curMonitorServer : serverController.getMonitorServer(processItem.getServerUniqueId(), TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());
                                    TransferTaskParam taskParam = new TransferTaskParam("actionStartAllIncompleteTasks2",
                                            actionTodo, _curMonitorServer, processItem, processItem.getTargetPath(), syncType, logId, transferTaskListener);
                                    taskParam.setSmartDeleteRestoreItem(isSmartDeleteRestoreItem);
                                    taskParam.setForce3G(isForce3G);
                                    TransferProcess.this.addProcessItem(taskParam,true, overwriteRule);
                                }
                            }
                            else{
                                QCL_Server _curServer = curServer!=null ? curServer : serverController.getServer(processItem.getServerUniqueId());
                                TransferTaskParam taskParam = new TransferTaskParam("actionStartAllIncompleteTasks3",
                                        actionTodo, _curServer, processItem, processItem.getTargetPath(), TransferTaskParam.SyncType.NOT_SYNC,logId, transferTaskListener);
                                taskParam.setForce3G(isForce3G);
                                TransferProcess.this.addProcessItem(taskParam,false, overwriteRule);
                            }
                            DebugLog.log(String.format(Locale.ROOT,"170509 - startItem, index:%d, status:%s",index,processItem.getTransferStatus()));
                            if(mOnStatusListenerList!=null){
                                mOnStatusListenerList.onItemStatusChanged(mType,processItem,processItem.getTransferStatus());
                            }
                            index++;
                        }
                    }
                }

                // On cancellation the recount and notification are skipped, while the finally
                // block still runs.
                if(mCancel){
                    return;
                }
                notificationInfo();
                showNotification();

            }
            catch (Exception e){
                e.printStackTrace();
            }
            finally {
                mIsOnTasksPreparing=false;
                if(mCallback!=null) {
                    mCallback.onComplete(this.mType,0);
                }
                notifyTaskManagerThread();
            }
        }

        /**
         * Loops check mCancel, not the thread's interrupt status, so this flag is what stops them.
         */
        @Override
        public void interrupt() {
            super.interrupt();
            mCancel = true;
        }

        @Override
        public synchronized void start() {
            super.start();
            mCancel = false;
        }
    }

    /**
     * Pauses all incomplete work of the type: loads the rows, clears the queue maps, writes the
     * pause status to the database in one batch, pauses each item, and reports the affected pair
     * folders to the listener.
     */
    private class PauseAllTasksThread extends Thread {
        private Context mContext = null;
        private TransferStatusDefineValue.TypeCode mType;

        private int showStatus;
        private OnTransferStatusListener mOnStatusListenerList;
        public void setParam(Context mContext, int showStatus, TransferStatusDefineValue.TypeCode mType, OnTransferStatusListener mOnStatusListenerList){
            this.mContext=mContext;
            this.showStatus=showStatus;
            this.mType=mType;
            this.mOnStatusListenerList=mOnStatusListenerList;
        }
        private boolean mCancel=false;

        @Override
        public void run() {
            super.run();
            // Setting ALL_PAUSE keeps mExecuteIncompleteTask from starting work and update from
            // restarting qsync log processing.
            mAllTaskStatus=AllTaskStatus.ALL_PAUSE;
            try{
                DebugLog.log("actionPauseAllTasks()");

                if (mStartAllIncompleteTasksThread != null){
                    mStartAllIncompleteTasksThread.interrupt();
                }
                if (mStopAllTasksThread != null){
                    mStopAllTasksThread.interrupt();
                }

                if(mType== TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD ||mType== TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    FolderSyncManager.getInstance(mContext).stopAllProcessQsyncLog();
                }
                SyncFileManager syncFileManager = SyncFileManager.getInstance(mContext);
                QBW_ServerController serverController = new QBW_ServerController(mContext);
                QCL_Server curServer = SyncFileManager.getInstance(mContext).getLoginServer();

                QCL_Server curMonitorServer = serverController.getMonitorServer(syncFileManager.getFolderSyncServerUniqueId(), TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());
                TransferManager taskManager = TransferManager.getInstance();
                ArrayList<QsyncItem> dbTransferList = null;
                // Statuses 7, 114 and 0 select the incomplete list, any other status the
                // manual-retry list.
                if(isStatusIncomplete()){
                    dbTransferList = taskManager.getDBTransferIncompleteList(curServer,mType);
                }
                else{
                    dbTransferList = taskManager.getDBTransferManualRetryList(curServer,mType);
                }
                if(curServer!=null && curMonitorServer!=null && !curServer.getUniqueID().equals(curMonitorServer.getUniqueID())){
                    ArrayList<QsyncItem> dbTransferList2 =  null;
                    if(isStatusIncomplete()){
                        dbTransferList2 = taskManager.getDBTransferIncompleteList(curMonitorServer,mType);
                    }
                    else{
                        dbTransferList2 = taskManager.getDBTransferManualRetryList(curMonitorServer,mType);
                    }
                    if(dbTransferList==null) {
                        dbTransferList = new ArrayList<>();
                    }
                    if(dbTransferList2!=null) {
                        dbTransferList.addAll(dbTransferList2);
                    }
                }
                if(dbTransferList==null){
                    dbTransferList= new ArrayList<>();
                }


                // Keying by hash merges an item that appears in both servers' lists.
                ConcurrentHashMap<Integer,QsyncItem> itemList = new ConcurrentHashMap<>();  //contains the final object to be changed
                ArrayList<Integer> idFinalList = new ArrayList<>();    //contains the result id list
                for (QsyncItem item : dbTransferList) {
                    int hashCode =SystemConfigQsync.getNasFileHashCode(item);
                    if(item.getListType()!= 0){
                        continue;
                    }
                    idFinalList.add(item.getItemId());
                    itemList.put(hashCode,item);
                }
                dbTransferList.clear();
                // The queue maps are cleared before pausing, so pauseItem finds no task and skips
                // its database writes; it still cancels a running task through the active maps,
                // because it looks the item up in itemList.
                mTransferProcessMap.clear();
                mTransferProcessLogIdMap.clear();
                mQsyncItemToTaskMap.clear();
                // A showStatus of -1 writes status 5.
                taskManager.updateNotCompleteTransferStatusToDbByIdList(showStatus==-1 ? 5:showStatus, idFinalList, false);
                int index=0;
                // Keyed by remote root, so each pair folder is reported once however many of its
                // items were paused.
                ConcurrentHashMap<String, PairFolderInfo> syncResultMap = new ConcurrentHashMap<>();

                for(QsyncItem item : itemList.values())
                {
                    if(mCancel){
                        break;
                    }
                    if(item!=null && item.getListType()==0 ){

                        pauseItem(item, showStatus, itemList,false);
                        DebugLog.log(String.format(Locale.ROOT,"170509 - PauseItem, index:%d",index));
                        PairFolderInfo curPairFolderInfo = FolderSyncPairManager.getInstance(null).searchPairFolderInfo(item.getServerUniqueId(), item.getRemotePath());
                        if(curPairFolderInfo!=null){
                            syncResultMap.put(curPairFolderInfo.remoteRoot, curPairFolderInfo);
                        }
                        index++;
                    }
                }
                if(mOnStatusListenerList!=null){
                    ArrayList<PairFolderInfo> resultMap = new ArrayList<PairFolderInfo>(syncResultMap.values());
                    mOnStatusListenerList.onItemStatusChanged(mType,resultMap,showStatus);

                }
                if(mCancel){
                    return;
                }

                notificationInfo();
                showNotification();

            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        private boolean isStatusIncomplete() {
            return showStatus==7 || showStatus==114 || showStatus==0;
        }

        @Override
        public void interrupt() {
            super.interrupt();
            mCancel = true;
        }

        @Override
        public synchronized void start() {
            super.start();
            mCancel = false;
        }
    }

    /**
     * Pauses queued and running items whose target path starts with one of the given remote dirs.
     * mIsAppPauseThread keeps the manager loop from submitting items until the finally block
     * clears it and wakes the manager.
     */
    private class PauseTasksThread extends Thread{

        private Context mContext = null;
        private TransferStatusDefineValue.TypeCode mType;
        private EnumUtil.PAIR_FOLDER_PAUSE_BY mPauseBy;
        private List<String> remoteDirList;

        private boolean mCancel = false;

        public void setParam(Context context, int showStatus, EnumUtil.PAIR_FOLDER_PAUSE_BY pauseBy, TransferStatusDefineValue.TypeCode type, List<String> remoteDirList, OnTransferStatusListener onStatusListenerList){
            this.mContext = context;
            this.showStatus = showStatus;
            this.mPauseBy = pauseBy;
            this.mType = type;
            this.remoteDirList = remoteDirList;
            this.mOnStatusListenerList = onStatusListenerList;
        }

        private int showStatus;
        private OnTransferStatusListener mOnStatusListenerList = null;

        @Override
        public void run() {
            super.run();
            mAllTaskStatus = AllTaskStatus.ALL_PAUSE;
            DebugLog.log("180801 - actionPauseTasks, mType:" + mType);

            try {
                DebugLog.log("180801 - Stop start incomplete task thread, mType:" + mType);
                if(mStartAllIncompleteTasksThread != null){
                    mStartAllIncompleteTasksThread.interrupt();
                }
                if(mStopAllTasksThread != null){
                    mStopAllTasksThread.interrupt();
                }

                SharedPreferences mSharedPreferences = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
                // The folder sync server id comes from preferences, an empty string when unset.
                String folder_sync_server_uniqueid = mSharedPreferences.getString("folder_sync_server_uniqueid", "");

                if (mType == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || mType == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD) {
                    FolderSyncManager.getInstance(mContext).stopProcessQsyncLog(folder_sync_server_uniqueid, remoteDirList, false);
                    DebugLog.log("180801 - stopProcessQsyncLog, mType:" + mType);
                }

                mIsAppPauseThread = true;
                HashMap<String, QsyncItem> mDBQsyncItem = new HashMap<>();
                HashMap<String, QsyncItem> mProgressQsyncItemList = new HashMap<>();
                Iterator<QsyncItem> tr = mTransferProcessMap.values().iterator();
                while(tr.hasNext()){
                    if (mCancel) {
                        break;
                    }

                    final QsyncItem qsyncItem = tr.next();
                    // Items waiting for a manual retry are left as they are.
                    if (!FileListDefineValue.isFailManualRetry(qsyncItem.getTransferStatus())) {
                        qsyncItem.setTransferStatus(113);
                        // Items matching a listed dir are collected by target path for the
                        // database update and the listener, and removed from the queue; a path
                        // matching two dirs is collected once.
                        for (String remoteDir : remoteDirList) {
                            String targetPath = qsyncItem.getTargetPath();
                            if (targetPath.startsWith(remoteDir)) {
                                mDBQsyncItem.put(targetPath, qsyncItem);
                                mProgressQsyncItemList.put(targetPath, qsyncItem);
                                removeTransferProcessItem(qsyncItem);
                                DebugLog.log("180801 - Stop Transfer process, mType:" + mType + ", targetPath:" + targetPath + ", tSize:" + mTransferProcessMap.size());
                            }
                        }
                    }
                }
                // 取消处理中的任务
                cancelPausedActiveTask(mActiveTaskMap1);
                cancelPausedActiveTask(mActiveTaskMap2);

                String waitForPairFolder = FileListDefineValue.getProcessingStatus();

                // Every collected path gets status 113 with the pause reason's ordinal in one
                // database call.
                QsyncTransferDatabaseManager.getInstance().updateTaskStatus(folder_sync_server_uniqueid, new ArrayList<>(mDBQsyncItem.keySet()), 113, mPauseBy.ordinal(), null, waitForPairFolder, null);

                // notify the listener of each paused item
                Iterator<QsyncItem> it = mProgressQsyncItemList.values().iterator();
                while(it.hasNext()){
                    if (mCancel) {
                        break;
                    }

                    QsyncItem qsyncItem = it.next();
                    if(mOnStatusListenerList != null){
                        mOnStatusListenerList.onItemStatusChanged(mType, qsyncItem, qsyncItem.getTransferStatus());
                    }
                }

                if(mCancel){
                    return;
                }
                notificationInfo();
                showNotification();
            }catch(Exception e){
                e.printStackTrace();
            }finally {
                mIsAppPauseThread = false;
                notifyTaskManagerThread();
            }
        }

        /**
         * Marks the item of every running task in the map paused (113); tasks under a listed dir
         * are paused, cancelled and have their Future cancelled. If any was cancelled, the whole
         * map is cleared, including tasks outside the dirs.
         */
        private void cancelPausedActiveTask(ConcurrentHashMap<Integer, TransferExTask> transferExTaskMap) {
            if( transferExTaskMap.size() > 0) {
                TransferExTask transferExTask;
                Iterator<TransferExTask> tr1 = transferExTaskMap.values().iterator();
                boolean isCanceled = false;
                while (tr1.hasNext()) {
                    transferExTask = tr1.next();
                    QsyncItem qsyncItem = transferExTask.getQsyncItem();
                    if (qsyncItem != null) {
                        qsyncItem.setTransferStatus(113);
                    }
                    String targetPath = qsyncItem != null ? qsyncItem.getTargetPath() : null;
                    for (String remoteDir : remoteDirList) {
                        if (targetPath != null && targetPath.startsWith(remoteDir)) {
                            isCanceled = true;

                            transferExTask.pausePairFolder();
                            transferExTask.cancel();
                            removeActiveFutureTask(transferExTask);

                            DebugLog.log("180801 - Stop Active task, mType:" + mType + ", targetPath:" + targetPath);
                            break;
                        }
                    }
                }
                if (isCanceled) {
                    transferExTaskMap.clear();
                }
            }
        }

        @Override
        public synchronized void start() {
            super.start();
            mCancel = false;
        }

        @Override
        public void interrupt() {
            super.interrupt();
            mCancel = true;
        }
    }

    /**
     * Stops all work of the type (ALL_STOP), loads the manual-retry rows of the login server and,
     * if different, the folder sync server, and removes each through removeItemInternal. The
     * number of status rows removed goes to the callback's onComplete.
     */
    private class RemoveIncompleteTasksThread extends Thread{

        private Context mContext = null;
        private TransferStatusDefineValue.TypeCode mType;
        private boolean removeItemFromDB;
        private TransferManager.ITransferCenterUICallback callback = null;

        private boolean mCancel = false;

        public void setParam(Context mContext, TransferStatusDefineValue.TypeCode mType, boolean removeItemFromDB, TransferManager.ITransferCenterUICallback callback){
            this.mContext = mContext;
            this.mType = mType;
            this.removeItemFromDB = removeItemFromDB;
            this.callback = callback;
        }

        @Override
        public void run() {
            super.run();
            TransferManager transferManager = TransferManager.getInstance();
            mIsOnTasksPreparing = true;
            if(callback != null){
                callback.onPrepare(mType);
            }
            mAllTaskStatus = AllTaskStatus.ALL_STOP;

            int count = 0;
            try{

                if(mStartAllIncompleteTasksThread != null){
                    mStartAllIncompleteTasksThread.interrupt();
                }
                if(mPauseAllTasksThread != null){
                    mPauseAllTasksThread.interrupt();
                }

                if (mType == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || mType == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD) {
                    FolderSyncManager.getInstance(mContext).stopAllProcessQsyncLog();
                }

                SyncFileManager mSyncFileManager = SyncFileManager.getInstance(mContext);
                QBW_ServerController mServerController = new QBW_ServerController(mContext);

                QCL_Server loginQCL_Server = mSyncFileManager.getLoginServer();

                // FolderSyncServer
                QCL_Server folderSyncQCL_Server = mServerController.getMonitorServer(mSyncFileManager.getFolderSyncServerUniqueId(), TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());
                // get incomplete task list
                ArrayList<QsyncItem> incompleteTaskList = transferManager.getDBTransferManualRetryList(loginQCL_Server, mType);

                if(loginQCL_Server != null && folderSyncQCL_Server != null && !loginQCL_Server.getUniqueID().equals(folderSyncQCL_Server.getUniqueID())) {

                    ArrayList<QsyncItem> incompleteTaskList_folder = transferManager.getDBTransferManualRetryList(folderSyncQCL_Server, mType);

                    if(incompleteTaskList_folder != null){
                        incompleteTaskList.addAll(incompleteTaskList_folder);
                    }
                }

                if(incompleteTaskList == null){
                    incompleteTaskList = new ArrayList<>();
                }

                // Items are copied into a CopyOnWriteArrayList, whose iterator works on a snapshot
                // taken when the loop starts.
                CopyOnWriteArrayList<QsyncItem> incompleteCopyOnWriteArrayList = new CopyOnWriteArrayList<>();
                if(incompleteTaskList!=null){
                    incompleteCopyOnWriteArrayList.addAll(incompleteTaskList);
                    incompleteTaskList.clear();
                }

                if(incompleteCopyOnWriteArrayList.size()>0) {
                    int i = 0;
                    for (QsyncItem qsyncItem : incompleteCopyOnWriteArrayList) {
                        if (!mCancel) {
                            if (qsyncItem != null) {
                                if (qsyncItem.getListType() != 0) {
                                    continue;
                                }
                                count += removeItemInternal(qsyncItem, removeItemFromDB);
                                DebugLog.log(String.format(Locale.ROOT, "170509 - RemoveItem, index:%d", i));
                                i++;
                            }
                        } else {
                            break;
                        }
                    }
                    incompleteCopyOnWriteArrayList.clear();
                }

                if(mCancel){
                    return;
                }
                notificationInfo();
                showNotification();
            }catch(Exception e){
                e.printStackTrace();
            }finally {
                mIsOnTasksPreparing = false;
                if(callback != null){
                    callback.onComplete(mType, count);
                }
            }
        }

        @Override
        public synchronized void start() {
            super.start();
            mCancel = false;
        }

        @Override
        public void interrupt() {
            super.interrupt();
            mCancel = true;
        }
    }

    /**
     * Stops all work of the type (ALL_STOP): loads the manual-retry rows, marks them status 5 in
     * one database call, then stops each item and reports its status to the listener.
     */
    private class StopAllTasksThread extends Thread{

        private Context mContext = null;
        private TransferStatusDefineValue.TypeCode mType;
        private TransferManager.ITransferCenterUICallback callback = null;

        private boolean mCancel = false;

        public void setParam(Context mContext, TransferStatusDefineValue.TypeCode mType, OnTransferStatusListener onStatusListenerList, TransferManager.ITransferCenterUICallback callback){
            this.mContext = mContext;
            this.mType = mType;
            this.mOnStatusListenerList = onStatusListenerList;
            this.callback = callback;
        }

        private OnTransferStatusListener mOnStatusListenerList = null;

        @Override
        public void run() {
            super.run();
            TransferManager transferManager = TransferManager.getInstance();
            mIsOnTasksPreparing = true;
            if(callback != null){
                callback.onPrepare(mType);
            }
            mAllTaskStatus = AllTaskStatus.ALL_STOP;

            try{
                if(mStartAllIncompleteTasksThread != null){
                    mStartAllIncompleteTasksThread.interrupt();
                }
                if(mPauseAllTasksThread != null){
                    mPauseAllTasksThread.interrupt();
                }

                if (mType == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || mType == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD) {
                    FolderSyncManager.getInstance(mContext).stopAllProcessQsyncLog();
                }

                SyncFileManager mSyncFileManager = SyncFileManager.getInstance(mContext);
                QBW_ServerController mServerController = new QBW_ServerController(mContext);

                QCL_Server loginQCL_Server = mSyncFileManager.getLoginServer();

                // FolderSyncServer
                QCL_Server folderSyncQCL_Server = mServerController.getMonitorServer(mSyncFileManager.getFolderSyncServerUniqueId(), TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());
                // get incomplete task list
                ArrayList<QsyncItem> incompleteTaskList = transferManager.getDBTransferManualRetryList(loginQCL_Server, mType);

                if(loginQCL_Server != null && folderSyncQCL_Server != null && !loginQCL_Server.getUniqueID().equals(folderSyncQCL_Server.getUniqueID())) {
                    ArrayList<QsyncItem> incompleteTaskList_folder = transferManager.getDBTransferManualRetryList(folderSyncQCL_Server, mType);

                    if(incompleteTaskList_folder != null){
                        incompleteTaskList.addAll(incompleteTaskList_folder);
                    }
                }

                if(incompleteTaskList == null){
                    incompleteTaskList = new ArrayList<>();
                }

                CopyOnWriteArrayList<QsyncItem> incompleteCopyOnWriteArrayList = new CopyOnWriteArrayList<>();
                if(incompleteTaskList!=null){
                    incompleteCopyOnWriteArrayList.addAll(incompleteTaskList);
                    incompleteTaskList.clear();
                }

                if (incompleteCopyOnWriteArrayList.size()>0) {
                    // add incomplete task id array
                    ArrayList<Integer> idArrayList = new ArrayList<>();
                    for(QsyncItem item : incompleteCopyOnWriteArrayList){
                        if(item.getListType() != 0){
                            continue;
                        }
                        idArrayList.add(item.getItemId());
                    }

                    // The batch status update runs before the per-item loop, so a cancellation
                    // midway still leaves every row marked stopped in the database.
                    transferManager.updateNotProcessingTransferStatusToDbByIdList(5, idArrayList, true);
                    idArrayList.clear();

                    int i = 0;
                    // stop each incomplete item
                    for(QsyncItem item : incompleteCopyOnWriteArrayList){
                        if(!mCancel){
                            if(item != null && item.getListType() == 0){
                                item.setTransferStatus(5);
                                // stopItemInternal is called without a status write of its own,
                                // since the batch update above already stored status 5.
                                stopItemInternal(item, false);
                                DebugLog.log(String.format(Locale.ROOT, "170509 - StopItem, index:%d", i));
                                if(mOnStatusListenerList != null){
                                    mOnStatusListenerList.onItemStatusChanged(mType, item, item.getTransferStatus());
                                }
                            }else{
                                continue;
                            }
                        }else{
                            break;
                        }
                        i++;
                    }

                    incompleteCopyOnWriteArrayList.clear();
                }

                if(mCancel){
                    return;
                }
                notificationInfo();
                showNotification();
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                mIsOnTasksPreparing = false;
                if(callback != null){
                    callback.onComplete(mType, 0);
                }
            }
        }

        @Override
        public synchronized void start() {
            super.start();
            mCancel = false;
        }

        @Override
        public void interrupt() {
            super.interrupt();
            mCancel = true;
        }
    }
    private static class MultiPartQsyncItem extends QsyncItem{
    }
}
