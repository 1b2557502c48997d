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

public class TransferProcess {
	private final static String TAG = "[TransferProcess]";

	// Action for task.
	final public static String TASK_ACTION_UPLOAD = "Upload";
	final public static String TASK_ACTION_DOWNLOAD = "Download";

	// Default thread pool size
	final static private int DEFAULT_THREAD_POOL_SIZE = 1;
	final static private int DEFAULT_THREAD_POOL_QUEUED_TASK_COUNT = 1;
	final static private int DEINIT = 1;
	final static private int INIT = 0;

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
	final private Object mMultiPartDataLock = new Object();
	final private Object mActiveTaskMapLock = new Object();

	private long       mAutoRetryStartPeriod = SystemClock.uptimeMillis();
	/**
	 * One slot per TypeCode below TYPE_CODE_MAX, indexed by ordinal.
	 */
	private UpdateDetectFileChangeRunnable[] mUpdateDetectFileChangeRunnable = new UpdateDetectFileChangeRunnable[TypeCode.TYPE_CODE_MAX.ordinal()];
	private volatile boolean mIsProcessUnlock = true;

	// Thread pool instance.
	private ThreadPoolExecutor mThreadPool1 = null;
	private ThreadPoolExecutor mThreadPool2 = null;

	// Collection of all processed tasks list.
	final private ConcurrentHashMap<Integer, QsyncItem> mTransferProcessMap = new ConcurrentHashMap<Integer, QsyncItem>();
	final private ConcurrentHashMap<Long, QsyncItem> mTransferProcessLogIdMap = new ConcurrentHashMap<Long, QsyncItem>();
	private final ConcurrentHashMap<Integer, TransferExTask> mQsyncItemToTaskMap = new ConcurrentHashMap<>();
	final private ConcurrentHashMap<Integer, Boolean> mTransferredItemMap = new ConcurrentHashMap<Integer, Boolean>();

	private ConcurrentHashMap<Integer, TransferExTask> mActiveTaskMap1 = new ConcurrentHashMap<Integer, TransferExTask>();
	private ConcurrentHashMap<TransferExTask, Future<TaskResult>> mActiveFutureTaskMap1 = new ConcurrentHashMap<TransferExTask, Future<TaskResult>> ();
	private ConcurrentHashMap<Integer, TransferExTask> mActiveTaskMap2 = new ConcurrentHashMap<Integer, TransferExTask>();
	private ConcurrentHashMap<TransferExTask, Future<TaskResult>> mActiveFutureTaskMap2 = new ConcurrentHashMap<TransferExTask, Future<TaskResult>> ();

	// Worker threads.
	private Thread mProcessDownloadListThread = null;
	private StartAllIncompleteTasksThread mStartAllIncompleteTasksThread = null;
	private StopAllTasksThread mStopAllTasksThread = null;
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
	private boolean mIsInitialized = false;
	private boolean mShowNotification = false;
	private boolean mIsAppPauseThread = false;
	private boolean mPreviousActionCompleted = true;
	private HandlerThread  mHandlerThread = null;
	private Handler        mHandler       = null;
	private HandlerThread  mStatusHandlerThread = null;
	private Handler        mStatusHandler       = null;
	private ItemProcessListenerInterface mItemProcessListener = null;

	private OnTransferStatusListener mOnStatusListenerList = null;
	private Observer mObserver = null;

	private int mDatabaseType = 0;

	private ProgressData mProgressData = null;
	/**
	 * Holds the arguments of the latest progress callback. It is cleared on every task status
	 * change.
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

	public interface TransferProcessCallback {
		void onResetCurrentTask(final TransferTask transferTask, final QsyncItem qsyncItem);
		void notifyTaskManager();
	}

	private TransferProcessCallback mTransferProcessCallback = new TransferProcessCallback() {
		@Override
		public void onResetCurrentTask(final TransferTask transferTask, final QsyncItem qsyncItem) {
			// The reported task and the task registered under the item's NAS file hash may be
			// different objects, so both are removed from the active and future maps.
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
	 * Null insert times compare as "". If either item is null, both keys are "" and the pair
	 * compares equal. Non-QsyncItem arguments fail the cast.
	 */
	private class InsertTimeComparator implements Comparator<Object> {
		public int compare(Object o1, Object o2) {
			String a = "";
			String b = "";

			QsyncItem item1 = (QsyncItem)o1;
			QsyncItem item2 = (QsyncItem)o2;
			if (item1 != null && item2 != null) {
				a = item1.getInsertTime() == null ? "" : item1.getInsertTime();
				b = item2.getInsertTime() == null ? "" : item2.getInsertTime();
			}
			return a.toLowerCase(Locale.ROOT).compareTo(b.toLowerCase(Locale.ROOT));
		}
	}

	private class CompleteTimeComparator implements Comparator<Object> {
		public int compare(Object o1, Object o2) {
			String a = "";
			String b = "";

			QsyncItem item1 = (QsyncItem)o1;
			QsyncItem item2 = (QsyncItem)o2;
			if (item1 != null && item2 != null) {
				a = item1.getCompleteTime() == null ? "" : item1.getCompleteTime();
				b = item2.getCompleteTime() == null ? "" : item2.getCompleteTime();
			}
			return a.toLowerCase(Locale.ROOT).compareTo(b.toLowerCase(Locale.ROOT));
		}
	}

	public TransferProcess(Context context, Observer observer, TypeCode type) {
		mContext = context;
		mObserver = observer;
		mType = type;
	}

	public TypeCode getType() {
		return mType;
	}

	/**
	 * True while either pool has an entry in its active task map.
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
	 * Wakes the manager loop if it is waiting on mManageThreadLock. The flag is set only when
	 * notifyAll throws, so the loop's next pass then skips its wait once.
	 */
	public void notifyTaskManagerThread() {
		synchronized (mManageThreadLock) {
			try {
				mManageThreadLock.notifyAll();
            } catch(Exception e){
				mIsProcessUnlock = true;
			}

			DebugLog.log("190412-mManageThreadLock.notifyAll(), mIsProcessUnlock: " + mIsProcessUnlock);
		}
	}

	/**
	 * Only items that are transferring and have progress above 0 are listed. An item with no task
	 * gets progress -1, so it is excluded.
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
	 * Items with no task in mQsyncItemToTaskMap are left out. Status 2 is shown with the full
	 * length transferred and status 6 with zero; both go in the completed group. Each group is
	 * preceded by a header item only if it has entries. An empty map gives an empty list.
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
			// Pending items are ordered by insert time and completed ones by complete time, both
			// case-insensitive.
			Collections.sort(normalList, itemComparator);
			Collections.sort(completedList, entryComparator);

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
	public synchronized long runningTransferTaskCount() {
		long fileCount = mTransferProcessMap == null ? 0 : mTransferProcessMap.size();
		return fileCount;
	}

	public QsyncItem runningTransferTask(long taskId) {
		return mTransferProcessLogIdMap.get(taskId);
	}

	/**
	 * Matches on server unique ID, not on object identity. A null server, or a task with no
	 * server, never matches.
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

	protected synchronized boolean hasTask(final QsyncItem item) {
		TransferExTask task = null;
		// getTask is consulted only when the process map is non-empty; otherwise the result is
		// false.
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
			// The hash key alone is not trusted. Time, name, download destination and target path
			// must also match the stored item.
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
			// This loop never exits. Queue failures and interrupts are swallowed, so one bad pass
			// does not stop the manager thread.
			while (true) {
				DebugLog.log("IsInit: " + mIsInitialized + ", !mIsAppPauseThread:" + !mIsAppPauseThread + ", mType:" + mType);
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
						// mIsProcessUnlock lets one pass of the loop skip waiting. It starts true,
						// so the first run makes two back-to-back passes. After that it is cleared
						// here and the loop waits again.
						if (mIsProcessUnlock) {
							mIsProcessUnlock = false;
						} else if (mTransferProcessMap.size() > 0) {
							// While tasks remain, the queue is checked again every 30 seconds even
							// without a notify. With an empty map it waits until
							// notifyTaskManagerThread wakes it.
							mManageThreadLock.wait(30 * 1000);
						} else {
							mManageThreadLock.wait();
						}
					} catch (Exception e) {
					}
				}
			}
		}
	};

	private final Runnable NotifyManageThreadRunnable = new Runnable() {
		public void run() {
			try {
				notifyTaskManagerThread();
			} catch (Exception ex) {
				DebugLog.log(ex);
			}
		}
	};

	private Runnable mExecuteIncompleteTask = new Runnable() {
		public void run() {
			try {
				// Runs when at least one of the two pools has no active task, unless all tasks are
				// paused or stopped.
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

	private Runnable mShowCompleteNotification = new Runnable() {
		public void run() {
			DebugLog.log("181008 - mShowCompleteNotification, map1, size:" + mActiveTaskMap1.size() + ", map2:" + mActiveTaskMap2.size());
			// Finishes up only when both pools are idle. The conflict dialog check and
			// notification changes come first, then cached download and temp data are cleared,
			// then the manual change check runs if needed. The status list is queried last, and
			// only for a non-empty server id.
			if (mActiveTaskMap1.size() == 0 && mActiveTaskMap2.size() == 0) {
				SyncFileConflictPolicy.getInstance(mContext).checkConflictDlg();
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

	private Runnable mListRefresh = new Runnable() {
		public void run() {
			IOnListItemListener listItemListener = SyncFileManager.getInstance(mContext).getOnNasFileListItemListener();
			if (listItemListener != null) {
				listItemListener.onListRefresh(true);
			}
		}
	};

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
				// Progress is cached only while a status listener is registered. A status change
				// clears the cache.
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
	 * Orders waiting tasks by sync type ordinal, highest first (the operands are swapped). Ties go
	 * to the earlier insert time, with null treated as "", then to the lower id. Example: ordinals
	 * 2 vs 1 give a negative result, so the first task goes ahead.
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
	 * Returns -1 for a null item or a null sync type, so such items sort after every real type
	 * under the descending ordinal order.
	 */
	static private int safeSyncTypeOrdinal(QsyncItem item) {
		return item == null || item.getSyncType() == null ? -1 : item.getSyncType().ordinal();
	}

	/**
	 * This can still return null when the item's insert time is null. compareWaitingOrder maps
	 * that null to "".
	 */
	static private String safeInsertTime(QsyncItem item) {
		return item == null ? "" : item.getInsertTime();
	}

	/** Whether an incoming download event duplicates an already queued, inactive one. */
	static boolean shouldCoalesceDuplicateRemoteEvent(boolean hasExistingTask, long qsyncLogId,
			String existingActionTodo, ActionTodo incomingActionTodo) {
		// Returns true only when there is no existing task, the log id is non-negative, the
		// incoming action is DOWNLOAD, and the stored action string equals String.valueOf of that
		// enum. A null stored string gives false.
		return !hasExistingTask
				&& qsyncLogId >= 0
				&& incomingActionTodo == ActionTodo.DOWNLOAD
				&& String.valueOf(incomingActionTodo).equals(existingActionTodo);
	}
}
