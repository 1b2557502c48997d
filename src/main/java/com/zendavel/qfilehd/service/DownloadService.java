/*
 * Keeps a queue of file downloads from servers in a bound Android service, saves each queued item
 * through DownloadDatabaseManager, and runs tasks on a pool with one worker. Items live in the
 * static mDownloadList, and each maps to its QfileDownloadTask in mFileItemToTaskMap; a submitted
 * task also sits in mActiveTaskMap, with its Future in mActiveFutureTaskMap. One handler thread
 * handles INIT (creates the pool and reloads saved tasks), MANAGE_DOWNLOAD_QUEUE (submits the
 * oldest status-0 item while no task is active) and DEINIT. A second status thread runs the bulk
 * start, stop, pause and remove actions. Finished tasks report through update(), which stores the
 * result status and starts a new scheduling pass. notificationInfo recounts statuses after each
 * change and pushes the counts to CommonResource and to the transfer listeners.
 */
package com.zendavel.qfilehd.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import com.zendavel.qfile.R;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfile.qsyncpro.common.component.SummaryInfo;
import com.zendavel.qfile.qsyncpro.process.ItemProcessListenerInterface;
import com.zendavel.qfilehd.controller.ServerExtraInfoController;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.definevalue.QCL_FileTransferPolicy;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Registers itself as observer of every QfileDownloadTask it creates (addObserver(this) in
 * addDownloadItem), so task results arrive in update().
 */
public class DownloadService extends Service implements Observer
{
	/**
	 * Static, so the queue belongs to the class rather than one service instance. The list keeps
	 * insertion order; callers that need an order sort a copy. Copy-on-write iterators work on a
	 * snapshot, so the loops below can run while other threads add or remove items without
	 * ConcurrentModificationException.
	 */
	private static CopyOnWriteArrayList mDownloadList = new CopyOnWriteArrayList(new ArrayList());
	/**
	 * Keyed by the FileItem instance held in mDownloadList and looked up with FileItem's own
	 * equals and hashCode. addDownloadItem adds each entry, and the remove paths take them out
	 * again.
	 */
	private static ConcurrentHashMap<FileItem, QfileDownloadTask> mFileItemToTaskMap = new ConcurrentHashMap();
	/**
	 * Items whose task has been submitted and not yet finished, stopped, paused, failed or
	 * cancelled. manageDownloadQueue uses its size as the limit on new submissions.
	 */
	private static ConcurrentHashMap<FileItem, QfileDownloadTask> mActiveTaskMap = new ConcurrentHashMap();
	/**
	 * Future of each submitted task, used to interrupt the run with cancel(true). It is removed
	 * together with the matching mActiveTaskMap entry.
	 */
	private static ConcurrentHashMap<QfileDownloadTask, Future<QfileTaskResult>> mActiveFutureTaskMap = new ConcurrentHashMap();

	/**
	 * Created by INIT with DEFAULT_THREAD_POOL_SIZE threads, so submitted tasks run one after
	 * another. DEINIT shuts it down and sets it to null.
	 */
	private static ThreadPoolExecutor mThreadPool;
	private final IBinder mBinder = new DownloadServiceBinder();
	/**
	 * Uptime in milliseconds at which the current auto-retry wait began. It is reset whenever a
	 * waiting item is found or a retry round runs.
	 */
	private long mAutoRetryStartPeriod = SystemClock.uptimeMillis();

	private Context mAppContext = null;

	/**
	 * With one worker, and with manageDownloadQueue submitting only while mActiveTaskMap holds
	 * fewer than DEFAULT_THREAD_POOL_QUEUED_TASK_COUNT entries, queue-driven downloads run one at
	 * a time.
	 */
	public static final int DEFAULT_THREAD_POOL_SIZE = 1;
	public static final int DEFAULT_THREAD_POOL_QUEUED_TASK_COUNT = 1;

	public boolean isDownloading = false;

	public static int NF_ID = 2;
	/**
	 * These counts are recomputed only by notificationInfo. isWorking, getDownloadStatusInfo and
	 * the task listener read them, so they are as fresh as the last notificationInfo call.
	 */
	private int mTotal = 0;
	private int mCompleted = 0;
	private int mFailed = 0;
	private int mIncomplete = 0;
	/**
	 * Average speed of the first active task with a positive speed, or 0. getDownloadStatusInfo
	 * and getDownloadTransferRate both overwrite it.
	 */
	private float mTransferRate = 0.0F ;
	/**
	 * Index into QCL_FileTransferPolicy.THRESHOLDS_LONGER_AUTO_RETRY_INTERVAL_IN_SECONDS. Each
	 * retry round moves it up by one until the last index, and adding an item sets it back to 0.
	 */
	private int mRetryThresholdIndex = 0;

	/**
	 * Becomes true only at the end of INIT. The MANAGE_DOWNLOAD_QUEUE case skips its work while
	 * this is false.
	 */
	private boolean mIsInitialized = false;
	/**
	 * While true, scheduling passes do nothing. stopCurrentRunningTaskAndThread sets it; INIT,
	 * DEINIT and startAllIncompletedNotStopTasksAndThread clear it.
	 */
	private boolean mIsAppPauseThread = false;
	/**
	 * Message codes for mStatusHandler. Each public bulk method posts its code when the status
	 * thread exists and otherwise calls its action method directly.
	 */
	private static final int STATUS_START_ALL_INCOMPLETED_TASKS = 0;
	private static final int STATUS_START_ALL_OVERWRITE_SKIPPED_TASKS = 1;
	private static final int STATUS_START_ALL_INCOMPLETED_WIFI_PAUSED_TASKS = 2;
	private static final int STATUS_STOP_ALL_TASKS = 3;
	private static final int STATUS_PAUSE_ALL_TASKS = 4;
	private static final int STATUS_REMOVE_ALL_COMPLETED_TASKS = 5;
	private static final int STATUS_DOWNLOAD_ALL_INCOMPLETED_TASKS_OVERWRITE_POLICY = 6;
	private static final int STATUS_REMOVE_ALL_TASKS = 7;
	private static final int STATUS_REMOVE_ALL_SERVER_TASKS = 9;
	private static final int STATUS_CANCEL_ALL_RUNNING_TASKS = 10;
	private static final int STATUS_START_ALL_INCOMPLETED_TASKS_FORCE_3G = 11;
	private static final int STATUS_START_ALL_INCOMPLETE_AND_SKIPPED_TASKS = 8;
	private PendingIntent mContent = null;

	private HandlerThread mHandlerThread = null;
	/**
	 * Runs INIT, DEINIT and MANAGE_DOWNLOAD_QUEUE one after another on mHandlerThread, so a
	 * scheduling pass never overlaps initialization or teardown.
	 */
	private Handler mHandler = null;

	/**
	 * Message codes understood by mHandler.
	 */
	public static final int INIT = 0;
	public static final int DEINIT = 1;
	public static final int MANAGE_DOWNLOAD_QUEUE = 2;

	private HandlerThread mStatusHandlerThread = null;
	/**
	 * Runs the bulk actions one message at a time, off the caller's thread.
	 */
	private Handler mStatusHandler = null;
	/**
	 * Guard shared by the bulk actions. Each action sets it false while it runs and true at the
	 * end, and an action called while it is false returns without doing anything, so that request
	 * is dropped rather than queued.
	 */
	private boolean mPrevoiusActionCompleted = true;
	/**
	 * This is a static copy-on-write list; registration goes through setOnDownloadTransferListener, and
	 * DEINIT does not clear it.
	 */
	private static List<OnDownloadTransferListener> mOnDownloadTransferListenerList = new CopyOnWriteArrayList();

	/**
	 * Gets onProcessingComplete after the completed tasks, or all tasks, have been removed.
	 */
	private ItemProcessListenerInterface mItemProcessListener = null;

	/**
	 * True from runAsForeground until runAsBackgroud. While it is true, runAsForeground(null) does
	 * nothing.
	 */
	private boolean mIsForegroundService = false;

	/**
	 * Wall-clock time of the last startForeground call, or 0 when not in foreground.
	 * runAsBackgroud reads it to keep the foreground state for at least 500 ms.
	 */
	private long mStartForegroundTime = 0;

	/**
	 * Insert and complete times use this yyyy-MM-dd HH:mm:ss form. Its fields run from largest to
	 * smallest with fixed widths, so the comparators below can order the times as plain strings.
	 */
	private String getDateTimeNow()
	{
		SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return localSimpleDateFormat.format(new Date());
	}

	/**
	 * Posted with a delay by manageDownloadQueue to start a later scheduling pass. Each pass
	 * removes it before posting again, and onDestroy removes it, so at most one is pending.
	 * Exceptions are logged so that a missing handler does not break the caller.
	 */
	private final Runnable NotifyManageThreadRunnable = new Runnable()
	{
		public void run()
		{
			try {
				DownloadService.this.notifyTaskManagerThread();
			}catch (Exception e){
				DebugLog.log(e);
			}
		}
	};

	/**
	 * Needs mHandler, which exists from onCreate until DEINIT clears it. The handler runs the pass
	 * only after INIT and while mIsAppPauseThread is false.
	 */
	public void notifyTaskManagerThread()
	{
		this.mHandler.sendEmptyMessage(MANAGE_DOWNLOAD_QUEUE);
	}

	/**
	 * True while the last notificationInfo found at least one item outside status 2 and 6.
	 */
	public synchronized boolean isWorking() {
		if (this.mIncomplete > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Builds the list the user sees: a header item of list type 1, then the pending items by
	 * ascending insert time, then a header of list type 2, then the items in status 2 or 6 by
	 * descending complete time. A header is added only when its section has items, so an empty
	 * queue returns an empty list. Items without a task in mFileItemToTaskMap are left out.
	 */
	public ArrayList<FileItem> getDownloadList()
	{
		ArrayList localArrayList1 = new ArrayList();
		if ((mDownloadList != null) && (mDownloadList.size() > 0))
		{
			FileItem localObject2 = null;
			// localArrayList2 collects the pending items and localArrayList3 the items in status 2
			// or 6, which update() sets on SUCCESS and SKIPPED.
			ArrayList localArrayList2 = new ArrayList();
			ArrayList localArrayList3 = new ArrayList();
			Iterator localIterator = mDownloadList.listIterator();
			while (localIterator.hasNext())
			{
				localObject2 = (FileItem)localIterator.next();
				QfileDownloadTask localQfileDownloadTask = mFileItemToTaskMap.get(localObject2);
				if (localQfileDownloadTask != null)
				{
					// A status-2 task reports the whole file as transferred and a status-6 task
					// reports zero bytes, whatever its last byte count was.
					if (localObject2.mTransferStatus == 2)
					{
						localQfileDownloadTask.setTransferedFileLengthInBytes(localQfileDownloadTask.getTotalFileLengthBytes());
						localArrayList3.add(localObject2);
					}
					else if (localObject2.mTransferStatus == 6)
					{
						localQfileDownloadTask.setTransferedFileLengthInBytes(0L);
						localArrayList3.add(localObject2);
					}
					else
					{
						localArrayList2.add(localObject2);
					}
				}
			}
			// Example: C pending, inserted 09:00; A pending, inserted 10:00; B in status 2,
			// completed 10:05. The result is [header 1, C, A, header 2, B].
			Collections.sort(localArrayList2, new InsertTimeComparator());
			Collections.sort(localArrayList3, new ReverseCompleteTimeComparator());
			if (localArrayList2.size() > 0)
			{
				FileItem localFileItem1 = new FileItem();
				localFileItem1.setListType(1);
				localArrayList1.add(localFileItem1);
			}
			localArrayList1.addAll(localArrayList2);
			if (localArrayList3.size() > 0)
			{
				FileItem localFileItem2 = new FileItem();
				localFileItem2.setListType(2);
				localArrayList1.add(localFileItem2);
			}
			localArrayList1.addAll(localArrayList3);
		}
		return localArrayList1;
	}

	/**
	 * Matches on the unique ID of each item's task server. A null server or an empty queue gives
	 * false, and items whose task has no server are skipped.
	 */
	public synchronized boolean hasTasks(QCL_Server paramQCL_Server){
		Iterator localIterator = null;
		if ((paramQCL_Server != null) && (mDownloadList.size() > 0))
		{
			localIterator = mDownloadList.listIterator();
			while (localIterator.hasNext())
			{
				FileItem localFileItem = (FileItem)localIterator.next();
				QfileDownloadTask localQfileDownloadTask = mFileItemToTaskMap.get(localFileItem);
				if (localQfileDownloadTask != null)
				{
					QCL_Server localQCL_Server = localQfileDownloadTask.getServer();
					if ((localQCL_Server != null) && (localQCL_Server.getUniqueID().equals(paramQCL_Server.getUniqueID()))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Matches by content, not by instance. An item matches when its time, name, download
	 * destination path and target path all equal the argument's. Those four fields must be
	 * non-null on queued items, because equals is called on them.
	 */
	public synchronized boolean isInDownloadList(FileItem paramFileItem)
	{
		if (mDownloadList.size() > 0)
		{
			Iterator localIterator = mDownloadList.listIterator();
			while (localIterator.hasNext())
			{
				FileItem localFileItem = (FileItem)localIterator.next();
				if ((localFileItem.getTime().equals(paramFileItem.getTime())) && (localFileItem.getName().equals(paramFileItem.getName())) && (localFileItem.getDownloadDestPath().equals(paramFileItem.getDownloadDestPath())) && (localFileItem.getTargetPath().equals(paramFileItem.getTargetPath()))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * One scheduling pass, normally run on the handler thread. It acts only when the queue is not
	 * empty and no task is active. It submits the oldest status-0 item. If none is waiting, it may
	 * reset failed items to status 0 on a growing interval and schedule another pass. The service
	 * enters the foreground when something is submitted or reset, and leaves it otherwise.
	 * Exceptions are logged and end the pass.
	 */
	public synchronized void manageDownloadQueue()
	{
		try {
			if ((mDownloadList.size() > 0) && (mActiveTaskMap.size() < DEFAULT_THREAD_POOL_QUEUED_TASK_COUNT)) {
				FileItem localFileItem = null;
				boolean bool1 = false;
				boolean bool2 = false;
				localFileItem = getFirstWaitingItem();
				if (this.mHandler != null) {
					// Drops the pending delayed wake-up so that the one posted below replaces it.
					this.mHandler.removeCallbacks(this.NotifyManageThreadRunnable);
				}
				if (localFileItem == null) {
					// No waiting item: periodically move failed tasks back to waiting, with growing intervals
					float f = (float) (SystemClock.uptimeMillis() - this.mAutoRetryStartPeriod) / 1000.0F;
					// Retry rounds run only while a network is available and some item with a task
					// is in a status other than 2, 5 or 6.
					if ((QCL_NetworkCheck.networkIsAvailable(this)) && (!areAllItemsDownloaded())) {
						// Example: the index is 0 and entry 0 of the interval table is N seconds.
						// Once more than N seconds have passed since mAutoRetryStartPeriod, failed
						// items go back to status 0, the wait restarts and the index moves to 1,
						// so the next round waits for entry 1.
						if (f > QCL_FileTransferPolicy.THRESHOLDS_LONGER_AUTO_RETRY_INTERVAL_IN_SECONDS[this.mRetryThresholdIndex]) {
							bool2 = resetAllFailedTaskToWaiting() > 0;
							this.mAutoRetryStartPeriod = SystemClock.uptimeMillis();
							if (this.mRetryThresholdIndex < QCL_FileTransferPolicy.THRESHOLDS_LONGER_AUTO_RETRY_INTERVAL_IN_SECONDS.length - 1) {
								this.mRetryThresholdIndex += 1;
							}
						}

						// Posted whether or not a round ran, so the service keeps polling at the
						// current interval while undownloaded items remain and a network is
						// available.
						if (this.mHandler != null) {
							this.mHandler.postDelayed(NotifyManageThreadRunnable,
									QCL_FileTransferPolicy.THRESHOLDS_LONGER_AUTO_RETRY_INTERVAL_IN_SECONDS[this.mRetryThresholdIndex] * 1000L);
						}
					}
				} else {
					bool1 = true;
					// Finding a waiting item restarts the retry wait. The next retry round
					// therefore comes a full interval after the last time an item was waiting.
					this.mAutoRetryStartPeriod = SystemClock.uptimeMillis();
				}
				if (bool1) {
					runAsForeground();
					QfileDownloadTask localQfileDownloadTask = mFileItemToTaskMap.get(localFileItem);
					// The task and its future go into the active maps so that stop, pause, cancel
					// and remove can interrupt the run, and so that the active-count check above
					// holds back the next submission.
					if (localQfileDownloadTask != null) {
						Future localFuture = mThreadPool.submit(localQfileDownloadTask);
						mActiveFutureTaskMap.put(localQfileDownloadTask, localFuture);
						mActiveTaskMap.put(localFileItem, localQfileDownloadTask);
						localQfileDownloadTask.setOnDownloadTaskListener(this.mOnDownloadTaskListener);
					}
				} else if (bool2) {
					runAsForeground();
					notificationInfo(true);
				} else {
					// Nothing to run or reset, so the service leaves the foreground.
					runAsBackgroud();
				}
			}
		}catch (Exception e){
			DebugLog.log("Exception: " + e.toString());
		}
	}

	/**
	 * If startForeground ran less than 500 ms ago, this sleeps 500 ms on the calling thread before
	 * stopForeground(false). Example: started at t and called at t+200 ms, it returns to the
	 * background at about t+700 ms. stopForeground(false) leaves the notification shown, and it is
	 * cancelled only when the queue is empty. Errors are printed, not thrown.
	 */
	public void runAsBackgroud() {
		try{
			DebugLog.log("0807 2 2 55 runAsBackgroud:"+this);
			if(mStartForegroundTime != 0){
				long temp = System.currentTimeMillis() - mStartForegroundTime;
				DebugLog.log("0807 2 2 55 runAsBackgroud temp:"+temp);
				// A negative difference, for example after a wall-clock change, skips the wait.
				if(temp < 500 && temp >= 0){
					try {
						Thread.sleep(500);
						DebugLog.log("0807 2 2 55 runAsBackgroud temp 2:"+(System.currentTimeMillis() - mStartForegroundTime));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			mIsForegroundService = false;
			DebugLog.log("0807 2 2 55 runAsBackgroud 2:"+this);
			stopForeground(false);
			mStartForegroundTime = 0;
			if(mDownloadList == null || mDownloadList.size() == 0){
				NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(222222);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Uses the default notification and does nothing when the service is already in the
	 * foreground.
	 */
	private void runAsForeground() {
		runAsForeground(null);
	}

	/**
	 * With a null argument it does nothing while already in the foreground. With a given
	 * notification it calls startForeground again, replacing what is shown under the same ID. On
	 * API 26 and later the default notification uses the channel that onCreate creates. Earlier
	 * versions use a bare notification with the default sound.
	 */
	public void  runAsForeground(Notification n) {
		try{
			if(mIsForegroundService && n == null){
			}else {
				mIsForegroundService = true;
				Notification notification;
				if (n != null) {
					notification = n;
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						notification = new Notification.Builder(this, "Qfile_DownloaddChannel_ID")
								.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_launcher_qfile : R.drawable.q)
								.build();
					} else {
						notification = new Notification();
						notification.defaults = Notification.DEFAULT_SOUND;
					}
				}
				startForeground(222222, notification);
				// runAsBackgroud reads this for its minimum foreground time.
				mStartForegroundTime = System.currentTimeMillis();
				DebugLog.log("0807 2 2 55 runAsForeground:"+this);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The counts come from the last notificationInfo call. The rate is the first positive average
	 * speed among active tasks, or 0 when no task is active. All values are passed to SummaryInfo
	 * as strings.
	 */
	public com.zendavel.qfile.qsyncpro.common.component.SummaryInfo getDownloadStatusInfo()
	{
		if (mActiveTaskMap.size() > 0)
		{
			mTransferRate = 0.0F;
			Iterator localIterator = mActiveTaskMap.entrySet().iterator();
			while (localIterator.hasNext())
			{
				Map.Entry localEntry = (Map.Entry)localIterator.next();
				QfileDownloadTask localQfileDownloadTask = (QfileDownloadTask)localEntry.getValue();
				if ((localQfileDownloadTask == null) || (localQfileDownloadTask.getAverageSpeed() <= 0.0F)) {
					continue;
				}
				mTransferRate = localQfileDownloadTask.getAverageSpeed();
				break;
			}
		}
		else
		{
			mTransferRate = 0.0F;
		}
		return new SummaryInfo(DownloadService.this, Integer.toString(mTotal), Integer.toString(mCompleted), Integer.toString(mFailed), Integer.toString(mIncomplete), Float.toString(mTransferRate));
	}

	/**
	 * Returns the status-0 item with the earliest insert time among items that have a task, or
	 * null. Collections.sort is stable, so items with equal insert times keep their list order and
	 * the first one wins.
	 */
	private FileItem getFirstWaitingItem()
	{
		FileItem localObject2 = null;
		if ((mDownloadList != null) && (mDownloadList.size() > 0))
		{
			ArrayList localArrayList = new ArrayList();
			Iterator localIterator = mDownloadList.listIterator();
			while (localIterator.hasNext())
			{
				localObject2 = (FileItem)localIterator.next();
				QfileDownloadTask localQfileDownloadTask = mFileItemToTaskMap.get(localObject2);
				if ((localQfileDownloadTask != null) && (localObject2.mTransferStatus == 0))
				{
					localQfileDownloadTask.setTransferedFileLengthInBytes(localQfileDownloadTask.getTransferedFileLengthInBytes());
					localArrayList.add(localObject2);
				}
			}
			Collections.sort(localArrayList, new InsertTimeComparator());
			if (localArrayList.size() > 0) {
				return (FileItem)localArrayList.get(0);
			}
		}
		return null;
	}

	/**
	 * True when every item with a task is in status 2, 5 or 6, and also when the queue is empty.
	 * manageDownloadQueue stops scheduling retry passes once this holds.
	 */
	private boolean areAllItemsDownloaded()
	{
		FileItem localObject = null;
		if ((mDownloadList != null) && (mDownloadList.size() > 0))
		{
			Iterator localIterator = mDownloadList.listIterator();
			while (localIterator.hasNext())
			{
				localObject = (FileItem)localIterator.next();
				QfileDownloadTask localQfileDownloadTask = mFileItemToTaskMap.get(localObject);
				if ((localQfileDownloadTask != null) && (localObject.mTransferStatus != 2) && (localObject.mTransferStatus != 5) && (localObject.mTransferStatus != 6))
				{
					DebugLog.log("fileItem.mTransferStatus: " + localObject.mTransferStatus);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Resets items in status 3, 9, 10, 11, 14 or 15 to status 0. update() sets these statuses for
	 * a generic failure, AUTHFAILED, FAILED_SSLCERTIFICATE, FAILED_TWOSTEP_VERIFY,
	 * INSUFFICIENTSPACE and OVER_SYSTEM_LIMIT. Each reset adds one to the new-add count, and the
	 * method returns how many were reset. Status 7 and 18 items are not touched, and nothing is
	 * written to the database here.
	 */
	private int resetAllFailedTaskToWaiting()
	{
		Iterator localIterator = mDownloadList.listIterator();
		int i = 0;
		while (localIterator.hasNext())
		{
			FileItem localFileItem = (FileItem)localIterator.next();
			if ((localFileItem.mTransferStatus == 3) || (localFileItem.mTransferStatus == 9) || (localFileItem.mTransferStatus == 10) || (localFileItem.mTransferStatus == 11) || (localFileItem.mTransferStatus == 14) || (localFileItem.mTransferStatus == 15))
			{
				localFileItem.mTransferStatus = 0;
				CommonResource.increaseDownloadNewAddTotalCount(1);
				i++;
			}
		}
		return i;
	}

	/**
	 * Entry point for a new download. A policy of -1 means use the server's stored download
	 * policy, or 0 when the controller, the server or its ID is missing; either way the value goes
	 * through CommonResource.transferUploadPolicy. The network policy comes from the Wi-Fi
	 * setting. When paramBoolean is true, the row is written first and its id becomes the item's
	 * id. The method then enters the foreground, counts the item and delegates to the overload
	 * that builds the task.
	 */
	public synchronized void addDownloadItem(QCL_Server paramQCL_Server, FileItem paramFileItem, String paramString1, String paramString2, boolean paramBoolean, int paramInt)
	{
		long l = -1L;
		int i = QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE;
		int j = 0;
		if (paramInt == -1)
		{
			ServerExtraInfoController localServerExtraInfoController = ServerExtraInfoController.getInstance(this.mAppContext);
			// The result of getServerExtraInfo is used without a null check, so it must return an
			// entry for every server with a non-empty unique ID.
			if ((localServerExtraInfoController != null) && (paramQCL_Server != null) && (!paramQCL_Server.getUniqueID().isEmpty())) {
				j = localServerExtraInfoController.getServerExtraInfo(paramQCL_Server.getUniqueID()).getDownloadPolicy();
			}
		}
		else
		{
			j = paramInt;
		}
		j = CommonResource.transferUploadPolicy(j);
		int k = CommonResource.getWifiSettingPolicy(this);
		if (paramFileItem != null)
		{
			paramFileItem.setInsertTime(getDateTimeNow());
			paramFileItem.setTargetPath(paramString1);
			paramFileItem.setPath(paramString1);
			paramFileItem.setDownloadDisplayDestPath(paramString2);
		}
		if (paramBoolean) {
			// The row is written before the task exists, with the item's current status.
			l = writeFileInfoIntoDB(paramQCL_Server, paramFileItem, false, k, j);
		}

		if ((l != -1L) && (paramFileItem != null)) {
			paramFileItem.setItemId(l);
		}
		runAsForeground();
		// Counts the item as newly added. The INIT reload calls the six-argument overload directly
		// and counts status 0 or 4 items itself, so restored items are not counted twice.
		CommonResource.increaseDownloadNewAddTotalCount(1);
		addDownloadItem(paramQCL_Server, paramFileItem, paramString1, paramString2, k, j);
	}

	/**
	 * Passes -1 as the policy, so the server's stored download policy applies.
	 */
	public synchronized void addDownloadItem(QCL_Server paramQCL_Server, FileItem paramFileItem, String paramString1, String paramString2, boolean paramBoolean)
	{
		addDownloadItem(paramQCL_Server, paramFileItem, paramString1, paramString2, paramBoolean, -1);
	}

	/** The display destination is the one the real path shows as. */
	public synchronized void addDownloadItem(QCL_Server paramQCL_Server, FileItem paramFileItem, String paramString, boolean paramBoolean)
	{
		addDownloadItem(paramQCL_Server, paramFileItem, paramString, CommonResource.transferRealtoDispalyPath(this, paramString), paramBoolean);
	}

	/**
	 * Builds the task without touching the database or the counters. The task gets a new
	 * QCL_Server built from the given one, the app context, both policies and this service as
	 * observer. The item is then appended and a scheduling pass is queued. With a null server or
	 * item nothing is queued, but the counts are still refreshed and a pass still runs.
	 */
	public synchronized void addDownloadItem(QCL_Server paramQCL_Server, FileItem paramFileItem, String paramString1, String paramString2, int paramInt1, int paramInt2)
	{
		if ((paramQCL_Server != null) && (paramFileItem != null)) {
			paramFileItem.setTargetPath(paramString1);
			QfileDownloadTask localQfileDownloadTask = new QfileDownloadTask();
			paramFileItem.setPath(paramString1);
			paramFileItem.setDownloadDisplayDestPath(paramString2);
			localQfileDownloadTask.setServer(new QCL_Server(paramQCL_Server));
			localQfileDownloadTask.setFileItem(paramFileItem);
			localQfileDownloadTask.setContext(this.mAppContext);
			localQfileDownloadTask.setNetworkPolicy(paramInt1);
			localQfileDownloadTask.setOverwritePolicy(paramInt2);
			localQfileDownloadTask.addObserver(this);
			// Adding an item already in the list appends it again and replaces its task in the
			// map. Callers can check isInDownloadList first.
			mFileItemToTaskMap.put(paramFileItem, localQfileDownloadTask);
			mDownloadList.add(paramFileItem);
			DebugLog.log("mDownloadList.size(): " + mDownloadList.size());

			// A new item sets the retry index back to 0, so automatic retries start again from the
			// first interval.
			this.mRetryThresholdIndex = 0;
			DebugLog.log("--------");
		}
        notificationInfo(false);
		notifyTaskManagerThread();
	}

	/**
	 * Removes the item with the card update allowed.
	 */
	public synchronized boolean removeItem(FileItem paramFileItem)
	{
		return removeItem(paramFileItem, true);
	}

	/**
	 * Drops the item from the list, the task map and its database row, and cancels its run if it
	 * is active. An item in status 0 or 4 also lowers the new-add and waiting counts, and only
	 * then is true returned. The card update is requested only when notify is true and a count was
	 * lowered. An item not in the list changes nothing, but the counts are still refreshed.
	 */
	public synchronized boolean removeItem(FileItem paramFileItem, boolean notify)
	{
		boolean reduceCount = false;

		// indexOf uses equals, so the first equal entry is the one removed.
		int i = mDownloadList.indexOf(paramFileItem);
		if ((i >= 0) && (i < mDownloadList.size()) && (paramFileItem != null))
		{
			mDownloadList.remove(i);
			if ((paramFileItem.mTransferStatus == 0) || (paramFileItem.mTransferStatus == 4)) {
				CommonResource.decreaseDownloadNewAddTotalCount(1);
				CommonResource.decreaseDownloadWaitingCount(1);
				reduceCount = true;
			}
			DebugLog.log("mFileItemToTaskMap.remove(fileItem): " + paramFileItem.getName());
			QfileDownloadTask localQfileDownloadTask = mFileItemToTaskMap.remove(paramFileItem);
			if (localQfileDownloadTask != null) {
				// The row is found by server unique ID, target path and name.
				deleteFileInfoFromDB(localQfileDownloadTask.getServer(), paramFileItem, false);
			}
			DebugLog.log("fileItem: " + paramFileItem.getName());
			localQfileDownloadTask = mActiveTaskMap.remove(paramFileItem);
			if (localQfileDownloadTask != null)
			{
				// The task's progress listener is cleared before the cancel, so later progress
				// from this run no longer reaches the transfer listeners.
				localQfileDownloadTask.setOnDownloadTaskListener(null);
				Future localFuture = mActiveFutureTaskMap.remove(localQfileDownloadTask);
				if (localFuture != null)
				{
					// The task's own cancel runs before the future is interrupted. update() then
					// sees isCancelled() and leaves the item's status as it is.
					localQfileDownloadTask.cancel();
					localFuture.cancel(true);
				}
			}
			else
			{
				DebugLog.log("shall not happen, no task found in mActiveTaskMap!");
			}
		}
        notificationInfo(notify ? reduceCount : notify);
		return reduceCount;
	}

	/**
	 * Collects the server's items first and removes them afterwards, each without refreshing. It
	 * then refreshes once and requests the card update only if some removal lowered the counts.
	 * The server argument must be non-null.
	 */
	private synchronized void removeAllServerItems(QCL_Server paramQCL_Server)
	{
		ArrayList localArrayList = new ArrayList();
		boolean bool = false;

		Iterator localIterator = mDownloadList.listIterator();
		while (localIterator.hasNext())
		{
			FileItem localFileItem1 = (FileItem)localIterator.next();
			QfileDownloadTask localQfileDownloadTask = mFileItemToTaskMap.get(localFileItem1);
			if (localQfileDownloadTask != null)
			{
				DebugLog.log("task.getServer().getUniqueID(): " + localQfileDownloadTask.getServer().getUniqueID());
				DebugLog.log("server.getUniqueID(): " + paramQCL_Server.getUniqueID());
				if (localQfileDownloadTask.getServer().getUniqueID().equals(paramQCL_Server.getUniqueID())) {
					localArrayList.add(localFileItem1);
				}
			}
		}
		Iterator localIterator1 = localArrayList.iterator();
		while (localIterator1.hasNext())
		{
			FileItem localFileItem2 = (FileItem)localIterator1.next();
			if (removeItem(localFileItem2, false)){
				bool = true;
			}
		}
		notificationInfo(bool);
	}

	/**
	 * Cancels every active run, detaches the listeners, clears all four collections, leaves the
	 * foreground, recounts and resets the shared notification counters. Database rows are left for
	 * the caller to delete.
	 */
	private synchronized void removeAllItems()
	{
		Iterator localIterator = mActiveTaskMap.entrySet().iterator();
		QfileDownloadTask localQfileDownloadTask;
		Future localFuture;
		while (localIterator.hasNext()){
			Map.Entry localEntry = (Map.Entry)localIterator.next();
			localQfileDownloadTask = (QfileDownloadTask)localEntry.getValue();
			localFuture = mActiveFutureTaskMap.remove(localQfileDownloadTask);
			if (localFuture != null)
			{
				localQfileDownloadTask.cancel();
				localFuture.cancel(true);
			}
		}
		// Listeners are detached while mActiveTaskMap still holds the tasks, which is why the map
		// is cleared only afterwards.
		resetDownloadTaskListener();
		mActiveTaskMap.clear();
		mActiveFutureTaskMap.clear();
		mDownloadList.clear();
		mFileItemToTaskMap.clear();

		runAsBackgroud();
		notificationInfo(false);
		CommonResource.resetDownloadNotificatinCount();
	}

	/**
	 * Returns the item's task, or null when the item is not queued.
	 */
	public QfileDownloadTask getTask(FileItem paramFileItem)
	{
		if (mFileItemToTaskMap != null) {
			return mFileItemToTaskMap.get(paramFileItem);
		}
		return null;
	}

	/**
	 * Resubmits the item's task at once, without the one-active-task check that
	 * manageDownloadQueue makes; retry() prepares the task for a new run. A null or unknown item
	 * submits nothing, but the card update and a scheduling pass still run. Exceptions are
	 * printed.
	 */
	public synchronized void startItem(FileItem paramFileItem)
	{
		try
		{
			if (paramFileItem != null)
			{
				QfileDownloadTask localQfileDownloadTask = mFileItemToTaskMap.get(paramFileItem);
				if (localQfileDownloadTask != null)
				{
					runAsForeground();
					CommonResource.increaseDownloadNewAddTotalCount(1);
					localQfileDownloadTask.retry();
					Future localFuture = mThreadPool.submit(localQfileDownloadTask);
					mActiveFutureTaskMap.put(localQfileDownloadTask, localFuture);
					mActiveTaskMap.put(paramFileItem, localQfileDownloadTask);
					localQfileDownloadTask.setOnDownloadTaskListener(this.mOnDownloadTaskListener);
				}
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
        notificationInfo(true);
		notifyTaskManagerThread();
	}

	/**
	 * Posts to the status thread when it exists. Otherwise the action runs on the caller's thread,
	 * under this object's lock.
	 */
	public synchronized void updateAllIncompletedTaskOverwritePolicy()
	{
		if ((this.mStatusHandler != null) && (this.mStatusHandlerThread != null)) {
			this.mStatusHandler.sendEmptyMessage(STATUS_DOWNLOAD_ALL_INCOMPLETED_TASKS_OVERWRITE_POLICY);
		} else {
			changeAllIncompletedTaskPolicy();
		}
	}

	/**
	 * Reapplies each server's stored download policy to every item not in status 2 or 6, then
	 * rewrites that item's row. Items whose server CommonResource.isFromSharelink reports as a
	 * share link keep their policy but are still rewritten. Skipped while another bulk action is
	 * marked running.
	 */
	private void changeAllIncompletedTaskPolicy()
	{
		try {
			if (this.mPrevoiusActionCompleted) {
				DebugLog.log("changeAllIncompletedTaskPolicy()");
				this.mPrevoiusActionCompleted = false;
				ServerExtraInfoController localServerExtraInfoController = ServerExtraInfoController.getInstance(this.mAppContext);
				if ((mDownloadList != null) && (mDownloadList.size() > 0)) {
					Iterator localIterator = mDownloadList.listIterator();
					FileItem localObject = null;
					QfileDownloadTask localQfileDownloadTask = null;
					while (localIterator.hasNext()) {
						localObject = (FileItem) localIterator.next();
						if ((localObject.mTransferStatus != 2) && (localObject.mTransferStatus != 6)) {
							localQfileDownloadTask = mFileItemToTaskMap.get(localObject);
							if (localQfileDownloadTask != null) {
								if ((localQfileDownloadTask.getServer() != null) && (!CommonResource.isFromSharelink(localQfileDownloadTask.getServer().getUniqueID())) && (localServerExtraInfoController != null) && (!localQfileDownloadTask.getServer().getUniqueID().isEmpty())) {
									localQfileDownloadTask.setOverwritePolicy(CommonResource.transferUploadPolicy(localServerExtraInfoController.getServerExtraInfo(localQfileDownloadTask.getServer().getUniqueID()).getDownloadPolicy()));
								}
								writeFileInfoIntoDB(localQfileDownloadTask.getServer(), localObject, false, localQfileDownloadTask.getNetworkPolicy(), localQfileDownloadTask.getOverwritePolicy());
							}
						}
					}
				}
				notificationInfo(false);
				this.mPrevoiusActionCompleted = true;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Points every item not in status 2 or 6 at downloadPath plus the last segment of its current
	 * destination plus a slash. It cancels any active run, resets the transferred bytes and speed,
	 * and rewrites the row. Example: destination /a/b/ with downloadPath /x/ splits to ["", "a",
	 * "b"], because split drops the trailing empty string, and becomes /x/b/. Without
	 * isStartImmdiately, statuses are unchanged and nothing starts.
	 */
	public synchronized void changeAllIncompletedTaskDownloadPath(String downloadPath, boolean isStartImmdiately)
	{
		DebugLog.log("changeAllIncompletedTaskDownloadPath()");
		FileItem stopItem = null;
		ArrayList stoppedInCompleteTasks = new ArrayList();

		if ((mDownloadList != null) && (mDownloadList.size() > 0))
		{
			Iterator localIterator = mDownloadList.listIterator();
			FileItem localObject = null;
			String fileName = "";
			while (localIterator.hasNext())
			{
				localObject = (FileItem)localIterator.next();
				if ((localObject.mTransferStatus != 2) && (localObject.mTransferStatus != 6))
				{
					fileName = "";
					String[] arrayOfString  = localObject.getDownloadDestPath().split("/");
					if((arrayOfString !=null) &&  (arrayOfString.length > 0)){
						fileName = arrayOfString[arrayOfString.length-1];
					}
					// Status-4 items are cancelled below, so they are kept for an immediate
					// restart. With isStartImmdiately, other items leaving a status other than 0
					// count as newly added.
					if (localObject.mTransferStatus == 4) {
						stoppedInCompleteTasks.add(localObject);
					} else if ((isStartImmdiately) && (localObject.mTransferStatus != 0)) {
						CommonResource.increaseDownloadNewAddTotalCount(1);
					}
					if (isStartImmdiately) {
						localObject.mTransferStatus = 0;
					}
					stopItem = localObject;
					QfileDownloadTask localQfileDownloadTask = mActiveTaskMap.remove(stopItem);
					mActiveTaskMap.putAll(mActiveTaskMap);
					if (localQfileDownloadTask != null)
					{
						localQfileDownloadTask.setOnDownloadTaskListener(null);
						Future tempFuture = mActiveFutureTaskMap.remove(localQfileDownloadTask);
						if (tempFuture != null)
						{

							localQfileDownloadTask.cancel();
							tempFuture.cancel(true);
						}
					}
					else
					{
						DebugLog.log("shall not happen, no task found in mActiveTaskMap!");
					}
					QfileDownloadTask changeTaskDestPath = mFileItemToTaskMap.get(stopItem);
					stopItem.setDownloadDestPath(downloadPath+fileName+"/");
					if (changeTaskDestPath != null)
					{
						changeTaskDestPath.setTransferedFileLengthInBytes(0L);
						changeTaskDestPath.setAverageSpeed(0.0F);
						writeFileInfoIntoDB(changeTaskDestPath.getServer(), stopItem, false, changeTaskDestPath.getNetworkPolicy(), changeTaskDestPath.getOverwritePolicy());
					}
				}
			}
		}
		
		// Every changed item is now in status 0. The first status-4 item is restarted through
		// startItem, and the rest wait for the queue. With no status-4 item, a normal scheduling
		// pass is queued instead.
		if(isStartImmdiately){
			if (stoppedInCompleteTasks.size() > 0) {
				FileItem localStoppedInCompleteTasksObject = (FileItem)stoppedInCompleteTasks.get(0);
				startItem(localStoppedInCompleteTasksObject);
			} else {
				notificationInfo(false);
				notifyTaskManagerThread();
			}
		}
		
	}

	/**
	 * Posts to the status thread when it exists; otherwise the action runs directly under this
	 * object's lock.
	 */
	public synchronized void startAllIncompletedTasks()
	{
		if ((this.mStatusHandler != null) && (this.mStatusHandlerThread != null)) {
			this.mStatusHandler.sendEmptyMessage(STATUS_START_ALL_INCOMPLETED_TASKS);
		} else {
			actionStartAllIncompletedTasks();
		}
	}

	/**
	 * Sets every item not in status 2, 4 or 6 to status 0, resets its byte count and speed, and
	 * rewrites its row. Items that were not already 0 add one to the new-add count. Status-4 items
	 * are left as they are. Afterwards the card is updated and a scheduling pass is queued.
	 */
	private void actionStartAllIncompletedTasks()
	{
		if (this.mPrevoiusActionCompleted) {
			DebugLog.log("actionStartAllIncompletedTasks()");
			this.mPrevoiusActionCompleted = false;
			if ((mDownloadList != null) && (mDownloadList.size() > 0)) {
				Iterator localIterator = mDownloadList.listIterator();
				FileItem localObject = null;
				QfileDownloadTask localQfileDownloadTask = null;
				while (localIterator.hasNext()) {
					localObject = (FileItem) localIterator.next();
					if ((localObject.mTransferStatus != 2) && (localObject.mTransferStatus != 6) && (localObject.mTransferStatus != 4)) {
						runAsForeground();
						if (localObject.mTransferStatus != 0) {
							CommonResource.increaseDownloadNewAddTotalCount(1);
						}
						localObject.mTransferStatus = 0;
						localQfileDownloadTask = mFileItemToTaskMap.get(localObject);
						if (localQfileDownloadTask != null) {
							localQfileDownloadTask.setTransferedFileLengthInBytes(0L);
							localQfileDownloadTask.setAverageSpeed(0.0F);
							writeFileInfoIntoDB(localQfileDownloadTask.getServer(), localObject, false, localQfileDownloadTask.getNetworkPolicy(), localQfileDownloadTask.getOverwritePolicy());
						}
					}
				}
			}
            notificationInfo(true);
			notifyTaskManagerThread();
			this.mPrevoiusActionCompleted = true;
		}
	}

	/**
	 * Runs on the caller's thread, never through the status thread. It first clears
	 * mIsAppPauseThread so that scheduling passes work again. Unlike
	 * actionStartAllIncompletedTasks, it skips status-5 items rather than status-4 items, so
	 * status-4 items are set to 0 too, and they are not counted as new.
	 */
	public synchronized void startAllIncompletedNotStopTasksAndThread()
	{
		if (this.mPrevoiusActionCompleted) {
			mIsAppPauseThread = false;
			this.mPrevoiusActionCompleted = false;
			if ((mDownloadList != null) && (mDownloadList.size() > 0)) {
				Iterator localIterator = mDownloadList.listIterator();
				FileItem localObject = null;
				QfileDownloadTask localQfileDownloadTask = null;
				while (localIterator.hasNext()) {
					localObject = (FileItem) localIterator.next();
					if ((localObject.mTransferStatus != 2) && (localObject.mTransferStatus != 6 && (localObject.mTransferStatus != 5))) {
						runAsForeground();
						if (localObject.mTransferStatus != 0 && localObject.mTransferStatus != 4) {
							CommonResource.increaseDownloadNewAddTotalCount(1);
						}
						localObject.mTransferStatus = 0;
						localQfileDownloadTask = mFileItemToTaskMap.get(localObject);
						if (localQfileDownloadTask != null) {
							localQfileDownloadTask.setTransferedFileLengthInBytes(0L);
							localQfileDownloadTask.setAverageSpeed(0.0F);
							writeFileInfoIntoDB(localQfileDownloadTask.getServer(), localObject, false, localQfileDownloadTask.getNetworkPolicy(), localQfileDownloadTask.getOverwritePolicy());
						}
					}
				}
			}

            notificationInfo(true);
			notifyTaskManagerThread();
			this.mPrevoiusActionCompleted = true;
		}
	}
	
	/**
	 * Posts to the status thread when it exists; otherwise the action runs directly.
	 */
	public synchronized void startAllIncompletedTasksForce3G()
	{
		if ((this.mStatusHandler != null) && (this.mStatusHandlerThread != null)) {
			this.mStatusHandler.sendEmptyMessage(STATUS_START_ALL_INCOMPLETED_TASKS_FORCE_3G);
		} else {
			actionStartAllIncompletedTasksForce3G();
		}
	}

	
	/**
	 * Selects items like actionStartAllIncompletedTasks but marks each task with
	 * setForce3GTransfer(true) and does not rewrite database rows, so the flag and the reset
	 * status exist only in memory. actionPauseAllTasks skips tasks with this flag.
	 */
	private void actionStartAllIncompletedTasksForce3G()
	{
		if (this.mPrevoiusActionCompleted) {
			DebugLog.log("actionStartAllIncompletedTasksForce3G()");
			this.mPrevoiusActionCompleted = false;
			if ((mDownloadList != null) && (mDownloadList.size() > 0)) {
				Iterator localIterator = mDownloadList.listIterator();
				FileItem localObject = null;
				QfileDownloadTask localQfileDownloadTask = null;
				while (localIterator.hasNext()) {
					localObject = (FileItem) localIterator.next();
					if ((localObject.mTransferStatus != 2) && (localObject.mTransferStatus != 6) && (localObject.mTransferStatus != 4)) {
						runAsForeground();
						if (localObject.mTransferStatus != 0) {
							CommonResource.increaseDownloadNewAddTotalCount(1);
						}
						localObject.mTransferStatus = 0;
						localQfileDownloadTask = mFileItemToTaskMap.get(localObject);
						if (localQfileDownloadTask != null) {
							localQfileDownloadTask.setTransferedFileLengthInBytes(0L);
							localQfileDownloadTask.setAverageSpeed(0.0F);
							localQfileDownloadTask.setForce3GTransfer(true);
						}
					}
				}
			}
            notificationInfo(true);
			notifyTaskManagerThread();
			this.mPrevoiusActionCompleted = true;
		}
	}

	/**
	 * Posts to the status thread when it exists; otherwise the action runs directly.
	 */
	public synchronized void startAllOverwriteSkippedTasks()
	{
		if ((this.mStatusHandler != null) && (this.mStatusHandlerThread != null)) {
			this.mStatusHandler.sendEmptyMessage(STATUS_START_ALL_OVERWRITE_SKIPPED_TASKS);
		} else {
			actionStartAllOverwriteSkippedTasks();
		}
	}

	/**
	 * Restarts only status-6 items, the status update() sets on SKIPPED. The overwrite policy is
	 * set to OVERWRITE_RULE_OVERWRITE in both the task and its row, and each item adds one to the
	 * new-add count.
	 */
	private void actionStartAllOverwriteSkippedTasks()
	{
		if (this.mPrevoiusActionCompleted) {
			DebugLog.log("actionStartAllOverwriteSkippedTasks()");
			this.mPrevoiusActionCompleted = false;
			if ((mDownloadList != null) && (mDownloadList.size() > 0)) {
				Iterator localIterator = mDownloadList.listIterator();
				FileItem localObject = null;
				QfileDownloadTask localQfileDownloadTask = null;
				while (localIterator.hasNext()) {
					localObject = (FileItem) localIterator.next();
					if (localObject.mTransferStatus == 6) {
						runAsForeground();
						CommonResource.increaseDownloadNewAddTotalCount(1);
						localObject.mTransferStatus = 0;
						localQfileDownloadTask = mFileItemToTaskMap.get(localObject);
						if (localQfileDownloadTask != null) {
							localQfileDownloadTask.setTransferedFileLengthInBytes(0L);
							localQfileDownloadTask.setAverageSpeed(0.0F);
							localQfileDownloadTask.setOverwritePolicy(QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE);
							writeFileInfoIntoDB(localQfileDownloadTask.getServer(), localObject, false, localQfileDownloadTask.getNetworkPolicy(), QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE);
						}
					}
				}
			}
            notificationInfo(true);
			notifyTaskManagerThread();
			this.mPrevoiusActionCompleted = true;
		}
	}

	/**
	 * Posts to the status thread when it exists; otherwise the action runs directly.
	 */
	public synchronized void startAllIncompletedAndSkippedTasks()
	{
		if ((this.mStatusHandler != null) && (this.mStatusHandlerThread != null)) {
			this.mStatusHandler.sendEmptyMessage(STATUS_START_ALL_INCOMPLETE_AND_SKIPPED_TASKS);
		} else {
			actionStartAllIncompleteAndSkippedTasks();
		}
	}

	/**
	 * Sets every item not in status 2 or 4 to status 0, including status-5 and status-6 items. It
	 * reapplies each non-share-link server's stored download policy, resets bytes and speed, and
	 * rewrites the row. The counts are refreshed without the card update. Exceptions are printed,
	 * and mPrevoiusActionCompleted then stays false.
	 */
	private void actionStartAllIncompleteAndSkippedTasks(){
		try {
			if (this.mPrevoiusActionCompleted) {
				DebugLog.log("actionStartAllIncompleteAndSkippedTasks()");
				this.mPrevoiusActionCompleted = false;
				ServerExtraInfoController localServerExtraInfoController = ServerExtraInfoController.getInstance(this.mAppContext);
				if ((mDownloadList != null) && (mDownloadList.size() > 0)) {
					Iterator localIterator = mDownloadList.listIterator();
					FileItem localObject = null;
					QfileDownloadTask localQfileDownloadTask = null;
					while (localIterator.hasNext()) {
						localObject = (FileItem) localIterator.next();
						if ((localObject.mTransferStatus != 2) && (localObject.mTransferStatus != 4)) {
							if (localObject.mTransferStatus != 0) {
								CommonResource.increaseDownloadNewAddTotalCount(1);
							}
							localObject.mTransferStatus = 0;
							localQfileDownloadTask = mFileItemToTaskMap.get(localObject);
							if (localQfileDownloadTask != null) {
								if ((localQfileDownloadTask.getServer() != null) && (!CommonResource.isFromSharelink(localQfileDownloadTask.getServer().getUniqueID())) && (localServerExtraInfoController != null) && (!localQfileDownloadTask.getServer().getUniqueID().isEmpty())) {
									localQfileDownloadTask.setOverwritePolicy(CommonResource.transferUploadPolicy(localServerExtraInfoController.getServerExtraInfo(localQfileDownloadTask.getServer().getUniqueID()).getDownloadPolicy()));
								}
								localQfileDownloadTask.setTransferedFileLengthInBytes(0L);
								localQfileDownloadTask.setAverageSpeed(0.0F);
								writeFileInfoIntoDB(localQfileDownloadTask.getServer(), localObject, false, localQfileDownloadTask.getNetworkPolicy(), localQfileDownloadTask.getOverwritePolicy());
							}
						}
					}
				}
				notificationInfo(false);
				notifyTaskManagerThread();
				this.mPrevoiusActionCompleted = true;
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Moves status-3 items to status 7, applies the current Wi-Fi setting as their network policy
	 * and rewrites their rows. Only the cancel-all path calls it, right after
	 * actionCancelAllRunningTasks. Unlike the start actions, it queues no scheduling pass.
	 */
	private void actionSetAllFailTaskToWaitForWifi()
	{
		if (this.mPrevoiusActionCompleted) {
			DebugLog.log("actionStartAllIncompletedWifiPausedTasks()");
			FileItem localObject = null;
			QfileDownloadTask localQfileDownloadTask = null;
			this.mPrevoiusActionCompleted = false;
			try {
				if ((mDownloadList != null) && (mDownloadList.size() > 0)) {
					Iterator localIterator = mDownloadList.listIterator();

					int i = CommonResource.getWifiSettingPolicy(this);
					while (localIterator.hasNext()) {
						localObject = (FileItem) localIterator.next();
						if (localObject.mTransferStatus == 3) {
							localObject.mTransferStatus = 7;
							localQfileDownloadTask = mFileItemToTaskMap.get(localObject);
							if (localQfileDownloadTask != null) {
								localQfileDownloadTask.setTransferedFileLengthInBytes(0L);
								localQfileDownloadTask.setAverageSpeed(0.0F);
								localQfileDownloadTask.setNetworkPolicy(i);
								writeFileInfoIntoDB(localQfileDownloadTask.getServer(), localObject, false, localQfileDownloadTask.getNetworkPolicy(), localQfileDownloadTask.getOverwritePolicy());
							}
						}
					}
				}
				notificationInfo(true);
			}catch (Exception e){
				e.printStackTrace();
			}

			this.mPrevoiusActionCompleted = true;
		}
	}

	/**
	 * Posts to the status thread when it exists; otherwise the action runs directly.
	 */
	public synchronized void startAllIncompletedWifiPausedTasks()
	{
		if ((this.mStatusHandler != null) && (this.mStatusHandlerThread != null)){
			this.mStatusHandler.sendEmptyMessage(STATUS_START_ALL_INCOMPLETED_WIFI_PAUSED_TASKS);
		}else{
			actionStartAllIncompletedWifiPausedTasks();
		}
	}

	/**
	 * Restarts items in status 3, 7, 9, 10, 11, 14, 15, 18 or 19 with the current Wi-Fi setting as
	 * their network policy. None of these is 0, so each adds one to the new-add count. Rows are
	 * rewritten and a scheduling pass is queued.
	 */
	private void actionStartAllIncompletedWifiPausedTasks()
	{
		if (this.mPrevoiusActionCompleted) {
			DebugLog.log("actionStartAllIncompletedWifiPausedTasks()");
			this.mPrevoiusActionCompleted = false;
			if ((mDownloadList != null) && (mDownloadList.size() > 0)) {
				Iterator localIterator = mDownloadList.listIterator();
				FileItem localObject = null;
				QfileDownloadTask localQfileDownloadTask = null;
				int j = CommonResource.getWifiSettingPolicy(this);
				while (localIterator.hasNext()) {
					localObject = (FileItem) localIterator.next();
					if ((localObject.mTransferStatus == 7) || (localObject.mTransferStatus == 3) || (localObject.mTransferStatus == 9) || (localObject.mTransferStatus == 10) || (localObject.mTransferStatus == 11) || (localObject.mTransferStatus == 14) || (localObject.mTransferStatus == 15) || (localObject.mTransferStatus == 19) || (localObject.mTransferStatus == 18)) {
						runAsForeground();
						CommonResource.increaseDownloadNewAddTotalCount(1);
						localObject.mTransferStatus = 0;
						localQfileDownloadTask = mFileItemToTaskMap.get(localObject);
						if (localQfileDownloadTask != null) {
							localQfileDownloadTask.setTransferedFileLengthInBytes(0L);
							localQfileDownloadTask.setAverageSpeed(0.0F);
							localQfileDownloadTask.setNetworkPolicy(j);
							writeFileInfoIntoDB(localQfileDownloadTask.getServer(), localObject, false, localQfileDownloadTask.getNetworkPolicy(), localQfileDownloadTask.getOverwritePolicy());
						}
					}
				}
			}
            notificationInfo(true);
			notifyTaskManagerThread();
			this.mPrevoiusActionCompleted = true;
		}
	}

	/**
	 * Posts to the status thread when it exists; otherwise the action runs directly.
	 */
	public synchronized void stopAllTasks()
	{
		if ((this.mStatusHandler != null) && (this.mStatusHandlerThread != null)) {
			this.mStatusHandler.sendEmptyMessage(STATUS_STOP_ALL_TASKS);
		} else {
			actionStopAllTasks();
		}
	}

	/**
	 * Stops every item not in status 2 or 6 through stopItem without per-item refreshes. It then
	 * refreshes once, asks for the card update only if some item was in status 0 or 4, and leaves
	 * the foreground.
	 */
	private void actionStopAllTasks()
	{
		boolean stopCard = false;
		if (this.mPrevoiusActionCompleted) {
			DebugLog.log("actionStopAllTasks()");

			this.mPrevoiusActionCompleted = false;
			if ((mDownloadList != null) && (mDownloadList.size() > 0)) {
				FileItem localObject = null;
				Iterator localIterator = mDownloadList.listIterator();
				while (localIterator.hasNext()) {
					localObject = (FileItem) localIterator.next();
					if ((localObject.mTransferStatus != 2) && (localObject.mTransferStatus != 6)) {
						if(localObject.mTransferStatus == 0 || localObject.mTransferStatus == 4){
							stopCard = true;
						}
						stopItem(localObject, false);
					}
				}
			}
			notificationInfo(stopCard);
			runAsBackgroud();
			this.mPrevoiusActionCompleted = true;
		}
	}

	/**
	 * Posts to the status thread when it exists; otherwise the action runs directly.
	 */
	public synchronized void pauseAllTasks() {
		if ((this.mStatusHandler != null) && (this.mStatusHandlerThread != null)) {
			this.mStatusHandler.sendEmptyMessage(DownloadService.STATUS_PAUSE_ALL_TASKS);
		} else {
			actionPauseAllTasks();
		}
	}

	/**
	 * Pauses items not in status 2 or 6 whose task is not forced to 3G, but only while
	 * QCL_NetworkCheck.isAvailable() is true and getConnectiveType() is not 2. Otherwise the items
	 * stay as they are. Status 0 or 4 items also lower the new-add and waiting counts and request
	 * the card update.
	 */
	private void actionPauseAllTasks()
	{
		boolean pauseCard = false;
		if (this.mPrevoiusActionCompleted) {
			DebugLog.log("actionPauseAllTasks()");

			this.mPrevoiusActionCompleted = false;
			if ((mDownloadList != null) && (mDownloadList.size() > 0)) {
				FileItem localObject = null;
				QCL_NetworkCheck.networkIsAvailable(this);
				Iterator localIterator = mDownloadList.listIterator();
				while (localIterator.hasNext()) {
					localObject = (FileItem) localIterator.next();
					// The force flag is read from the task without a null check, so every such
					// item needs an entry in mFileItemToTaskMap.
					if ((localObject.mTransferStatus != 2) && 
						(localObject.mTransferStatus != 6) &&
						!mFileItemToTaskMap.get(localObject).isForce3GTransfer()) {
						if (QCL_NetworkCheck.isAvailable()) {
							if(QCL_NetworkCheck.getConnectiveType() != 2){
								if(localObject.mTransferStatus == 0 || localObject.mTransferStatus == 4){
									CommonResource.decreaseDownloadNewAddTotalCount(1);
									CommonResource.decreaseDownloadWaitingCount(1);
									pauseCard = true;
								}
								pauseItem(localObject);
							}
						}
					}
				}
			}
			notificationInfo(pauseCard);
			this.mPrevoiusActionCompleted = true;
		}
	}

	/**
	 * After failing the matching items, it refreshes the counts with the card update and leaves
	 * the foreground. It takes no lock itself, but each setFailToItemByServer call does.
	 * Exceptions are printed.
	 */
	public void setWaitingTaskToFail(String serverId, int status){
		try {
			FileItem localObject = null;
			if ((mDownloadList != null) && (mDownloadList.size() > 0)) {
				Iterator localIterator = mDownloadList.listIterator();
				while (localIterator.hasNext()) {
					localObject = (FileItem) localIterator.next();
					// Only items in status 0 or 4 of the given server (any server when serverId is
					// empty) are failed, each adding one to the fail counter.
					if ((localObject.mTransferStatus == 0) || (localObject.mTransferStatus == 4)) {
						QfileDownloadTask itemTask = mFileItemToTaskMap.get(localObject);
						if ((serverId != null) && !serverId.isEmpty() && ((itemTask == null) || (itemTask.getServer() == null) || !serverId.equalsIgnoreCase(itemTask.getServer().getUniqueID()))) {
							continue;
						}
						CommonResource.increaseDownloadNewAddFailCount(1);
						setFailToItemByServer(localObject, serverId, status);
					}
				}
			}

            notificationInfo(true);
			runAsBackgroud();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Stores the status on the item first. If the item was active and its server's ID matches
	 * serverId ignoring case, or serverId is empty, the run is cancelled and the row rewritten.
	 * The row is then written again through mFileItemToTaskMap, so the new status is saved even
	 * for an item that was not running.
	 */
	public synchronized void setFailToItemByServer(FileItem item, String serverId, int status){
		if(item != null && serverId != null){
			QfileDownloadTask localQfileDownloadTask;
			try {
				item.mTransferStatus = status;
				DebugLog.log("serverId: " + serverId);
				QfileDownloadTask removeTask = mActiveTaskMap.remove(item);
				if ((removeTask != null) && (removeTask.getServer() != null) && (serverId.isEmpty() || ((removeTask.getServer().getUniqueID() != null) && (removeTask.getServer().getUniqueID().equalsIgnoreCase(serverId))))) {
					removeTask.setOnDownloadTaskListener(null);
					Future tempFuture = mActiveFutureTaskMap.remove(removeTask);
					if (tempFuture != null)
					{
						removeTask.cancel();
						tempFuture.cancel(true);
					}
					writeFileInfoIntoDB(removeTask.getServer(), item, false, removeTask.getNetworkPolicy(), removeTask.getOverwritePolicy());
					DebugLog.log("writeFileInfoIntoDB !");
				} else {
					DebugLog.log("removeTask != null ");
				}
				localQfileDownloadTask = mFileItemToTaskMap.get(item);
				if (localQfileDownloadTask != null){
					DebugLog.log("writeFileInfoIntoDB !!!!!");
					writeFileInfoIntoDB(localQfileDownloadTask.getServer(), item, false, localQfileDownloadTask.getNetworkPolicy(), localQfileDownloadTask.getOverwritePolicy());
				}

			}catch (Exception e){
				e.printStackTrace();
			}

		}


	}

	/**
	 * Posts to the status thread when it exists; otherwise the action runs directly.
	 */
	public synchronized void removeAllCompletedTasks()
	{
		if ((this.mStatusHandler != null) && (this.mStatusHandlerThread != null)) {
			this.mStatusHandler.sendEmptyMessage(STATUS_REMOVE_ALL_COMPLETED_TASKS);
		} else {
			actionRemoveAllCompletedTasks();
		}
	}

	/**
	 * Walks the list from the end, so that removing index i does not shift items still to be
	 * checked. Items in status 2 or 6 leave the active maps, with any run cancelled, then the task
	 * map, the list and the database. The counts are then refreshed and the process listener is
	 * told.
	 */
	private void actionRemoveAllCompletedTasks()
	{
		int i = 0;
		if (this.mPrevoiusActionCompleted) {
			DebugLog.log("actionRemoveAllCompletedTasks()");

			this.mPrevoiusActionCompleted = false;
			try {
				for (i = mDownloadList.size() - 1; i >= 0; i--) {
					FileItem fileItem = (FileItem) mDownloadList.get(i);
					if ((fileItem != null) && ((fileItem.mTransferStatus == 2) || (fileItem.mTransferStatus == 6))) {
						QfileDownloadTask removeTask = mActiveTaskMap.remove(fileItem);
						if (removeTask != null) {
							removeTask.setOnDownloadTaskListener(null);
							Future tempFuture =mActiveFutureTaskMap.remove(removeTask);
							if (tempFuture != null) {
								removeTask.cancel();
								tempFuture.cancel(true);
								mFileItemToTaskMap.remove(fileItem);
								DebugLog.log("mFileItemToTaskMap.remove(fileItem): " + fileItem.getName());
							}
						}
						QfileDownloadTask task =mFileItemToTaskMap.remove(fileItem);
						if (task != null) {
							mDownloadList.remove(i);
							deleteFileInfoFromDB(task.getServer(), fileItem, false);
						}
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
            notificationInfo(false);
			this.mPrevoiusActionCompleted = true;
			if (this.mItemProcessListener != null) {
				this.mItemProcessListener.onProcessingComplete();
			}
		}
	}

	/**
	 * The server travels in msg.obj, and the handler ignores a null one.
	 */
	public synchronized void removeAllServerTasks(QCL_Server server){
		if ((this.mStatusHandler != null) && (this.mStatusHandlerThread != null)) {
			Message msg = Message.obtain();
			msg.what = STATUS_REMOVE_ALL_SERVER_TASKS;
			msg.obj = server;
			this.mStatusHandler.sendMessage(msg);
		} else {
			actionRemoveAllServerTasks(server);
		}
	}

	/**
	 * Removes the server's items from memory, then deletes all its rows by server ID, which also
	 * covers rows for items no longer in the list. Leaves the foreground if the queue ends up
	 * empty.
	 */
	private void actionRemoveAllServerTasks(QCL_Server server){
		if (this.mPrevoiusActionCompleted) {
			DebugLog.log("actionRemoveAllServerTasks()");
			this.mPrevoiusActionCompleted = false;
			removeAllServerItems(server);
			deleteByServerIdFromDB(server);
			if ((mDownloadList == null) || (mDownloadList.size() == 0)) {
				runAsBackgroud();
			}
			this.mPrevoiusActionCompleted = true;
		}
	}

	/**
	 * Cancels every active run and then moves status-3 items to status 7. Both steps run on the
	 * status thread when it exists, and directly otherwise.
	 */
	public synchronized void cancelAllRunningTasks()
	{
		if ((this.mStatusHandler != null) && (this.mStatusHandlerThread != null)) {
			Message msg = Message.obtain();
			msg.what = STATUS_CANCEL_ALL_RUNNING_TASKS;
			this.mStatusHandler.sendMessage(msg);
		} else {
			actionCancelAllRunningTasks();
			actionSetAllFailTaskToWaitForWifi();
		}
	}

	/**
	 * Cancels active runs of the given server whose item is in status 4, and sets
	 * mIsAppPauseThread so that later scheduling passes submit nothing until INIT or
	 * startAllIncompletedNotStopTasksAndThread clears it. The entries stay in both active maps and
	 * the task listener stays attached. Returns true if at least one run was cancelled. Returns
	 * false without acting while a bulk action is marked running.
	 */
	public synchronized boolean stopCurrentRunningTaskAndThread(QCL_Server server){
		boolean result = false;
		FileItem fileItem = null;
		if (this.mPrevoiusActionCompleted) {
			this.mPrevoiusActionCompleted = false;
			// The keys are copied first and each one is looked up again below.
			ArrayList arrayList = new ArrayList();
			Iterator localIterator;
			if (mActiveTaskMap.size() > 0) {
				localIterator = mActiveTaskMap.entrySet().iterator();
				while (localIterator.hasNext()) {
					Map.Entry entry = (Map.Entry) localIterator.next();
					if ((entry != null) && (entry.getKey() != null)) {
						arrayList.add(entry.getKey());
					}
				}
			}
			localIterator = arrayList.iterator();
			while (localIterator.hasNext()) {
				fileItem = (FileItem) localIterator.next();
				QfileDownloadTask removeTask = mActiveTaskMap.get(fileItem);
				if ((removeTask != null) && (removeTask.getServer().getUniqueID().equals(server.getUniqueID())) && (fileItem.mTransferStatus == 4)) {
					Future tempFuture = mActiveFutureTaskMap.get(removeTask);
					if (tempFuture != null) {
						removeTask.cancel();
						tempFuture.cancel(true);
						mIsAppPauseThread = true;
						result = true;
					}
				} else {
					DebugLog.log("shall not happen, no task found in mActiveTaskMap!");
				}
			}
			notifyTaskManagerThread();
			this.mPrevoiusActionCompleted = true;
		}
		return result;
	}

	/**
	 * Copies the active keys. For each key it removes the entry from both active maps, detaches
	 * the listener, cancels the run and rewrites the row with the item's current status. Item
	 * statuses are not changed here, and update() leaves cancelled tasks' statuses alone.
	 */
	private void actionCancelAllRunningTasks() {
		if (this.mPrevoiusActionCompleted) {
			DebugLog.log("actionCancelAllRunningTasks()");
			this.mPrevoiusActionCompleted = false;
			FileItem fileItem = null;
			ArrayList arrayList = new ArrayList();

			// This lock only excludes other code that locks the same map object. The
			// ConcurrentHashMap's own operations do not take it.
			synchronized (mActiveTaskMap){
				if (mActiveTaskMap.size() > 0) {
					Iterator localIterator = mActiveTaskMap.entrySet().iterator();
					while (localIterator.hasNext()) {
						Map.Entry entry = (Map.Entry) localIterator.next();
						if ((entry != null) && (entry.getKey() != null)) {
							arrayList.add(entry.getKey());
						}
					}
				}
			}

			Iterator localIterator = arrayList.iterator();
			while (localIterator.hasNext()) {
				fileItem = (FileItem) localIterator.next();
				QfileDownloadTask removeTask = mActiveTaskMap.remove(fileItem);
				if (removeTask != null) {
					removeTask.setOnDownloadTaskListener(null);
					Future tempFuture = mActiveFutureTaskMap.remove(removeTask);
					if (tempFuture != null) {
						removeTask.cancel();
						tempFuture.cancel(true);
					}
					writeFileInfoIntoDB(removeTask.getServer(), fileItem, false, removeTask.getNetworkPolicy(), removeTask.getOverwritePolicy());
				} else {
					DebugLog.log("shall not happen, no task found in mActiveTaskMap!");
				}
			}
			this.mPrevoiusActionCompleted = true;
		}
	}

	/**
	 * Posts to the status thread when it exists; otherwise the action runs directly.
	 */
	public synchronized void removeAllTasks()
	{
		if ((this.mStatusHandler != null) && (this.mStatusHandlerThread != null)) {
			this.mStatusHandler.sendEmptyMessage(STATUS_REMOVE_ALL_TASKS);
		} else {
			actionRemoveAllTasks();
		}
	}

	/**
	 * Clears everything in memory, deletes every row, tells the process listener and closes the
	 * notification through CommonResource.
	 */
	private void actionRemoveAllTasks()
	{
		if (this.mPrevoiusActionCompleted) {
			DebugLog.log("actionRemoveAllTasks()");
			this.mPrevoiusActionCompleted = false;
			removeAllItems();
			deleteAllFileInfoFromDB();
			this.mPrevoiusActionCompleted = true;
			if (this.mItemProcessListener != null) {
				this.mItemProcessListener.onProcessingComplete();
			}
			CommonResource.closeNotification(this, false);
		}
	}

	/**
	 * Stops the item with the refresh enabled.
	 */
	public synchronized void stopItem(FileItem paramFileItem){
		stopItem(paramFileItem, true);
	}

	/**
	 * Puts the item in status 5, takes it out of the active maps, cancels its run and rewrites its
	 * row. The row is written again through mFileItemToTaskMap, so an item that was not running is
	 * also saved as stopped. The item stays in the list. A status 0 or 4 item lowers the new-add
	 * count and, when notify is true, asks for the card update.
	 */
	public synchronized void stopItem(FileItem paramFileItem, boolean notify){
		boolean stop = false;
		if (paramFileItem != null) {
			DebugLog.log("fileItem: " + paramFileItem.getName());
			try{
				if ((paramFileItem.mTransferStatus == 0) || (paramFileItem.mTransferStatus == 4)) {
					CommonResource.decreaseDownloadNewAddTotalCount(1);
					stop = true;
				}
				paramFileItem.mTransferStatus = 5;
				QfileDownloadTask localQfileDownloadTask = mActiveTaskMap.remove(paramFileItem);
				if (localQfileDownloadTask != null) {
					localQfileDownloadTask.setOnDownloadTaskListener(null);
					Future localFuture = mActiveFutureTaskMap.remove(localQfileDownloadTask);
					if (localFuture != null) {
						localQfileDownloadTask.cancel();
						localFuture.cancel(true);
					}
					writeFileInfoIntoDB(localQfileDownloadTask.getServer(), paramFileItem, false, localQfileDownloadTask.getNetworkPolicy(), localQfileDownloadTask.getOverwritePolicy());
				} else {
					DebugLog.log("shall not happen, no task found in mActiveTaskMap!");
				}
				localQfileDownloadTask = mFileItemToTaskMap.get(paramFileItem);
				if (localQfileDownloadTask != null) {
					writeFileInfoIntoDB(localQfileDownloadTask.getServer(), paramFileItem, false, localQfileDownloadTask.getNetworkPolicy(), localQfileDownloadTask.getOverwritePolicy());
				}

				if(notify){
                    notificationInfo(stop);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

	}

	/**
	 * Puts the item in status 7 and cancels its run the way stopItem does, but leaves status-5
	 * items alone. It changes no counters and never refreshes the counts; actionPauseAllTasks does
	 * both.
	 */
	public synchronized void pauseItem(FileItem paramFileItem)
	{
		try {
			if ((paramFileItem != null) && (paramFileItem.mTransferStatus != 5)) {
				DebugLog.log("fileItem: " + paramFileItem.getName());
				paramFileItem.mTransferStatus = 7;
				QfileDownloadTask localQfileDownloadTask = mActiveTaskMap.remove(paramFileItem);
				if (localQfileDownloadTask != null) {
					localQfileDownloadTask.setOnDownloadTaskListener(null);
					Future localFuture = mActiveFutureTaskMap.remove(localQfileDownloadTask);
					if (localFuture != null) {
						localQfileDownloadTask.cancel();
						localFuture.cancel(true);
					}
					writeFileInfoIntoDB(localQfileDownloadTask.getServer(), paramFileItem, false, localQfileDownloadTask.getNetworkPolicy(), localQfileDownloadTask.getOverwritePolicy());
				} else {
					DebugLog.log("shall not happen, no task found in mActiveTaskMap!");
				}
				localQfileDownloadTask = mFileItemToTaskMap.get(paramFileItem);
				if (localQfileDownloadTask != null) {
					writeFileInfoIntoDB(localQfileDownloadTask.getServer(), paramFileItem, false, localQfileDownloadTask.getNetworkPolicy(), localQfileDownloadTask.getOverwritePolicy());
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for a null or unknown item, or when the lookup throws.
	 */
	public String getServerHost(FileItem fileItem) {
		String host = null;
		if (mDownloadList != null && fileItem != null) {
			try {
				QfileDownloadTask localQfileDownloadTask = mFileItemToTaskMap.get(fileItem);
				if (localQfileDownloadTask != null) {
					host = localQfileDownloadTask.getServerHost();
				}
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
		return host;
	}

	/**
	 * Same null rules as getServerHost, for the server name.
	 */
	public String getServerName(FileItem fileItem) {
		String serverName = null;
		try {
			if (mDownloadList != null && fileItem != null) {
				QfileDownloadTask localQfileDownloadTask = mFileItemToTaskMap.get(fileItem);
				if (localQfileDownloadTask != null) {
					serverName = localQfileDownloadTask.getServerName();
				}
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return serverName;
	}

	/**
	 * Returns -1 for a null item or when the task's getProgress throws, and 0 for an item without
	 * a task.
	 */
	public int getProgress(FileItem paramFileItem)
	{
		int progress = 0;
		try {
			if (mDownloadList != null && paramFileItem != null) {
				QfileDownloadTask localQfileDownloadTask = mFileItemToTaskMap.get(paramFileItem);
				if (localQfileDownloadTask != null) {
					progress = localQfileDownloadTask.getProgress();
				}
			} else {
				progress = -1;
			}
		}catch (Exception e){
			e.printStackTrace();
			return -1;
		}
		return progress;
	}

	/**
	 * Returns -1 for a null item and 0 for an item without a task.
	 */
	public float getAverageSpeed(FileItem paramFileItem)
	{
		float averageSpeed = -1.0F;

		if ((mDownloadList == null) || (paramFileItem == null))
		{
			averageSpeed = -1.0F;
		}
		else
		{
			QfileDownloadTask localQfileDownloadTask = mFileItemToTaskMap.get(paramFileItem);
			if (localQfileDownloadTask != null) {
				averageSpeed = localQfileDownloadTask.getAverageSpeed();
			} else {
				averageSpeed = 0.0F;
			}
		}
		return averageSpeed;
	}

	/**
	 * Linear search by item ID: the first match wins, and null means none.
	 */
	public synchronized FileItem getFileItemByItemId(int paramInt)
	{
		if (mDownloadList != null)
		{
			int i = 0;
			while (i < mDownloadList.size()) {
				FileItem localFileItem = (FileItem)mDownloadList.get(i);
				if (localFileItem.getItemId() == paramInt) {
					return localFileItem;
				}
				i++;
			}
		}
		return null;
	}

	/**
	 * Returns 0 for a null or unknown item, or when the lookup throws.
	 */
	public long getTransferedFileLengthInBytes(FileItem paramFileItem)
	{
		long i = 0L;
		try {
			if ((mDownloadList != null) && (paramFileItem != null))
			{
				QfileDownloadTask localQfileDownloadTask = mFileItemToTaskMap.get(paramFileItem);
				if (localQfileDownloadTask != null) {
					i = localQfileDownloadTask.getTransferedFileLengthInBytes();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return i;
	}

	public long getTotalFileLengthInBytes(FileItem fileItem) {
		long totalFileLength = 0;
		try {
			if ((mDownloadList != null) && (fileItem != null)) {
				QfileDownloadTask localQfileDownloadTask = mFileItemToTaskMap.get(fileItem);
				if (localQfileDownloadTask != null) {
					totalFileLength = localQfileDownloadTask.getTotalFileLengthBytes();
				} else {
					totalFileLength = 0;
				}
			} else {
				totalFileLength = 0;
			}
		}catch (Exception e){
			e.printStackTrace();
			return totalFileLength;
		}
		return totalFileLength;
	}

	public String getInsertTime(FileItem paramFileItem)
	{
		if (paramFileItem != null) {
			return paramFileItem.getInsertTime();
		}
		return "";
	}

	/**
	 * Maps each active item's index in mDownloadList to its task's progress, skipping active items
	 * no longer in the list. The indexes follow the raw list order, not the sorted order that
	 * getDownloadList returns.
	 */
	public HashMap<Integer, Integer> getActiveTaskProgressMap()
	{
		QfileDownloadTask localQfileDownloadTask = null;
		int progress = 0;
		HashMap localHashMap = new HashMap();
		try
		{
			FileItem localFileItem = null;
			Iterator localIterator = mActiveTaskMap.entrySet().iterator();
			while (localIterator.hasNext())
			{
				Map.Entry localEntry = (Map.Entry)localIterator.next();
				localFileItem = (FileItem)localEntry.getKey();
				int indexInDownloadList = mDownloadList.indexOf(localFileItem);
				if (indexInDownloadList != -1)
				{
					localQfileDownloadTask = (QfileDownloadTask)localEntry.getValue();
					if (localQfileDownloadTask != null)
					{
						progress = localQfileDownloadTask.getProgress();
						localHashMap.put(indexInDownloadList, progress);
					}
				}
			}
		}catch (Exception e){
			DebugLog.log(e);
		}
		return localHashMap;
	}

	/**
	 * Clients call getService() on the returned DownloadServiceBinder to reach this instance.
	 */
	public IBinder onBind(Intent paramIntent)
	{
		return this.mBinder;
	}

	/**
	 * Creates the notification channel on Android 8 and later, then each handler thread if it does
	 * not exist yet. INIT is posted to the queue thread before the status thread is created, so
	 * pool creation and the reload start as soon as that thread is running.
	 */
	public void onCreate()
	{
		DebugLog.log("onCreate() called");
		super.onCreate();
		mAppContext = getApplicationContext();
		try {
			QBW_SessionManager.setSupportQuickChangeIp(true);

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				NotificationChannel notificationChannel = new NotificationChannel("Qfile_DownloaddChannel_ID",getString(R.string.str_download_task_channel), NotificationManager.IMPORTANCE_DEFAULT);
				notificationManager.createNotificationChannel(notificationChannel);
			}

			if ((this.mHandlerThread == null) && (this.mHandler == null)) {
				this.mHandlerThread = new HandlerThread("DownloadServiceHandlerThread");
				this.mHandlerThread.start();
				this.mHandler = new Handler(DownloadService.this.mHandlerThread.getLooper())
				{
					public void handleMessage(Message paramMessage)
					{
						switch (paramMessage.what)
						{
							// Teardown runs on the queue thread itself. It interrupts the pool,
							// clears the shared collections, leaves the foreground, quits both
							// handler threads and sets the handlers to null. After this,
							// notifyTaskManagerThread has no handler to post to until a new
							// onCreate.
							case DownloadService.DEINIT:
								try {
									DownloadService.this.mIsInitialized = false;
									DownloadService.this.mIsAppPauseThread = false;
									mThreadPool.shutdownNow();
									mThreadPool = null;
									mDownloadList.clear();
									mFileItemToTaskMap.clear();
									mActiveFutureTaskMap.clear();

									DownloadService.this.runAsBackgroud();
									CommonResource.resetDownloadNotificatinCount();

									// Listeners are detached while mActiveTaskMap still holds the
									// tasks, so that map is cleared only afterwards.
									DownloadService.this.resetDownloadTaskListener();
									mActiveTaskMap.clear();
									if (DownloadService.this.mHandlerThread != null) {
										DownloadService.this.mHandlerThread.quit();
									}
									DownloadService.this.mHandlerThread = null;
									if (DownloadService.this.mStatusHandlerThread != null) {
										DownloadService.this.mStatusHandlerThread.quit();
									}
									DownloadService.this.mStatusHandlerThread = null;
									DownloadService.this.mStatusHandler = null;
									DownloadService.this.mHandler = null;
								}catch (Exception e){
									DebugLog.log(e);
								}
								break;
							case DownloadService.INIT:
								// Any earlier pool is replaced by a new one.
								// Executors.newFixedThreadPool returns a ThreadPoolExecutor, so
								// the cast succeeds.
								DownloadService.this.mIsInitialized = false;
								try{
									DownloadService.mThreadPool = (ThreadPoolExecutor)Executors.newFixedThreadPool(DownloadService.DEFAULT_THREAD_POOL_SIZE);
									CommonResource.resetDownloadNotificatinCount();
									// MANAGE_DOWNLOAD_QUEUE is queued behind this INIT message on
									// the same handler thread. It is therefore handled only after
									// mIsInitialized is set true below; otherwise the guard in
									// the MANAGE_DOWNLOAD_QUEUE case would drop it.
									DownloadService.this.mHandler.sendEmptyMessage(DownloadService.MANAGE_DOWNLOAD_QUEUE);
									// Restore the persisted download tasks
									DownloadDatabaseManager localDownloadDatabaseManager =  new DownloadDatabaseManager(DownloadService.this);
									ArrayList localArrayList = localDownloadDatabaseManager.queryAll(DownloadService.this);
									localDownloadDatabaseManager.close();
									Object localObject = null;
									Iterator localIterator = localArrayList.iterator();
									while (localIterator.hasNext())
									{
										localObject = (QfileDownloadTask)localIterator.next();
										if (localObject != null)
										{
											FileItem fileItem = ((QfileDownloadTask)localObject).getFileItem();
											// The six-argument addDownloadItem counts nothing, so
											// restored items in status 0 or 4 are counted here,
											// and at least one of them moves the service to the
											// foreground.
											if((fileItem.mTransferStatus)==4 ||(fileItem.mTransferStatus)==0) {
												runAsForeground();
												CommonResource.increaseDownloadNewAddTotalCount(1);
											}
											DownloadService.this.addDownloadItem(((QfileDownloadTask)localObject).getServer(), ((QfileDownloadTask)localObject).getFileItem(), ((QfileDownloadTask)localObject).getFileItem().getPath(), ((QfileDownloadTask)localObject).getFileItem().getDownloadDisplayDestPath(), ((QfileDownloadTask)localObject).getNetworkPolicy(), ((QfileDownloadTask)localObject).getOverwritePolicy());
										}
									}
								}catch (Exception e){
									DebugLog.log(e);
								}
								// Set even when loading failed, so scheduling starts with whatever
								// was restored.
								DownloadService.this.mIsInitialized = true;
								DownloadService.this.mIsAppPauseThread = false;
								if(mIsForegroundService){
                                    DownloadService.this.notificationInfo(true);
                                }
								DownloadService.this.notifyTaskManagerThread();
								break;
							case DownloadService.MANAGE_DOWNLOAD_QUEUE:
								if (DownloadService.this.mIsInitialized && !DownloadService.this.mIsAppPauseThread) {
									DownloadService.this.manageDownloadQueue();
								}
								break;
							default:
								break;
						}
					}
				};
			}
			if ((this.mHandler != null) && (this.mHandlerThread != null)) {
				this.mHandler.sendEmptyMessage(INIT);
			}
			// Each message runs one bulk action, and that action's mPrevoiusActionCompleted check
			// drops it if another action is still marked running. Actions run here without this
			// object's lock, unlike the direct calls from the synchronized public methods.
			if ((this.mStatusHandlerThread == null) && (this.mStatusHandler == null)) {
				this.mStatusHandlerThread = new HandlerThread("DownloadServiceStatusHandlerThread");
				this.mStatusHandlerThread.start();
				this.mStatusHandler = new Handler(this.mStatusHandlerThread.getLooper())
				{
					public void handleMessage(Message paramMessage)
					{
						DebugLog.log("Status Handler: " + paramMessage.what);
						switch (paramMessage.what)
						{
							case DownloadService.STATUS_START_ALL_INCOMPLETED_TASKS:
								DownloadService.this.actionStartAllIncompletedTasks();
								return;
							case DownloadService.STATUS_START_ALL_INCOMPLETED_WIFI_PAUSED_TASKS:
								DownloadService.this.actionStartAllIncompletedWifiPausedTasks();
								return;
							case DownloadService.STATUS_STOP_ALL_TASKS:
								DownloadService.this.actionStopAllTasks();
								return;
							case DownloadService.STATUS_PAUSE_ALL_TASKS:
								DownloadService.this.actionPauseAllTasks();
								return;
							case DownloadService.STATUS_START_ALL_OVERWRITE_SKIPPED_TASKS:
								DownloadService.this.actionStartAllOverwriteSkippedTasks();
								return;
							case DownloadService.STATUS_REMOVE_ALL_COMPLETED_TASKS:
								DownloadService.this.actionRemoveAllCompletedTasks();
								return;
							case DownloadService.STATUS_REMOVE_ALL_TASKS:
								DownloadService.this.actionRemoveAllTasks();
								return;
							case DownloadService.STATUS_CANCEL_ALL_RUNNING_TASKS:
								DownloadService.this.actionCancelAllRunningTasks();
								DownloadService.this.actionSetAllFailTaskToWaitForWifi();
								return;
							case DownloadService.STATUS_DOWNLOAD_ALL_INCOMPLETED_TASKS_OVERWRITE_POLICY:
								DownloadService.this.changeAllIncompletedTaskPolicy();
								return;
							case DownloadService.STATUS_START_ALL_INCOMPLETE_AND_SKIPPED_TASKS:
								DownloadService.this.actionStartAllIncompleteAndSkippedTasks();
								return;
							case DownloadService.STATUS_REMOVE_ALL_SERVER_TASKS:
								QCL_Server server = (QCL_Server)paramMessage.obj;
								if(server != null){
									DownloadService.this.actionRemoveAllServerTasks(server);
								}
								return;
							case DownloadService.STATUS_START_ALL_INCOMPLETED_TASKS_FORCE_3G:
								DownloadService.this.actionStartAllIncompletedTasksForce3G();
								return;
							default:
								break;
						}
					}

				};
			}

		}catch (Exception e){
			DebugLog.log(e);
		}
	}

	/**
	 * Removes the pending delayed wake-up and posts DEINIT. Teardown happens later on the queue
	 * thread, after the messages already queued there.
	 */
	public void onDestroy()
	{
		DebugLog.log("onDestroy() called");

		if (this.mHandler != null) {
			this.mHandler.removeCallbacks(this.NotifyManageThreadRunnable);
		}

		if ((this.mHandler != null) && (this.mHandlerThread != null)) {
			this.mHandler.sendEmptyMessage(DEINIT);
		}
		super.onDestroy();
	}

	public void onRebind(Intent paramIntent)
	{
		DebugLog.log("onRebind() called");
		super.onRebind(paramIntent);
	}

	public void onStart(Intent paramIntent, int paramInt)
	{
		DebugLog.log("onStart() called");
		super.onStart(paramIntent, paramInt);
	}

	/**
	 * START_NOT_STICKY: if the system kills the process, it does not restart this service on its
	 * own.
	 */
	public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2)
	{
		DebugLog.log("onStartCommand() called");
		return START_NOT_STICKY;
	}

	public boolean onUnbind(Intent paramIntent)
	{
		DebugLog.log("onUnbind() called");
		return super.onUnbind(paramIntent);
	}

	/**
	 * Recounts the list. Status 2 or 6 counts as completed, 0 or 4 as waiting, and 3 or 7 to 20
	 * except 16 as failed. Any other status falls into none of these but still counts as
	 * incomplete, which is total minus completed. Example: statuses [2, 0, 4, 3, 5] give total 5,
	 * completed 1, waiting 2, failed 1, incomplete 4. Every transfer listener then gets the
	 * incomplete count, the current rate and -1 bytes.
	 */
	public void notificationInfo(boolean isNeedOpenAP)
	{
		try {
			int i = 0;
			int j = 0;
			int k = 0;
			int total = mDownloadList.size();
			for (int n = 0; n < total; n++) {
				int status = ((FileItem) mDownloadList.get(n)).mTransferStatus;
				if ((status == 2) || (status == 6)) {
					i++;
				} else if ((status == 0) || (status == 4)){
					j++;
				} else if ((status == 3) || ((status >= 7) && (status <= 20)&& status != 16)) {
					k++;
				}
			}
			this.mTotal = total;
			this.mCompleted = i;
			this.mFailed = k;
			this.mIncomplete = (this.mTotal - this.mCompleted);
			CommonResource.setDownloadInfo(Integer.toString(this.mTotal), Integer.toString(this.mCompleted), Integer.toString(this.mFailed), Integer.toString(this.mIncomplete), j);
			// Only with isNeedOpenAP does the result of updateNotificationDownload decide the
			// service state: 1 or 2 leaves the foreground, and 2 also closes the notification.
			if(isNeedOpenAP) {
				int updateDownloadCount = CommonResource.updateNotificationDownload(this);
				if (updateDownloadCount == 1 || updateDownloadCount == 2) {
					runAsBackgroud();
				}
				if (updateDownloadCount == 2) {
					CommonResource.closeNotification(this, false);
				}
			}
			if (mOnDownloadTransferListenerList.size() > 0) {
				Iterator localIterator = mOnDownloadTransferListenerList.iterator();
				while (localIterator.hasNext()) {
					OnDownloadTransferListener localOnDownloadTransferListener = (OnDownloadTransferListener) localIterator.next();
					if (localOnDownloadTransferListener != null) {
						localOnDownloadTransferListener.onDownloadTransfer(this.mIncomplete, getDownloadTransferRate(), -1L);
					}
				}
			}
		}catch (Exception e){
			DebugLog.log(e);
		}

	}

	/**
	 * Builds a row from the server's connection fields, the item's paths, status, type and times,
	 * and both policies as strings. complete_time is written only when complete is true. With a
	 * null server it writes nothing and returns -1; fileItem must be non-null. Each call opens and
	 * closes its own DownloadDatabaseManager.
	 */
	private synchronized long writeFileInfoIntoDB(QCL_Server server, FileItem fileItem, boolean complete, int networkPolicy, int overwritePolicy)
	{
		if (server == null) {
			DebugLog.logE("QCL_Server is null");
			return -1L;
		}else {
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("server_id", server.getUniqueID());
			localContentValues.put("server_name", server.getName());
			localContentValues.put("server_host", server.getHost());
			localContentValues.put("server_local_ip", server.getLocalIPstring());
			localContentValues.put("server_mycloudnas_name", server.getMycloudnas());
			localContentValues.put("server_ddns", server.getDdnsListString());
			localContentValues.put("server_external_ip", server.getExternalIP());
			localContentValues.put("server_port", server.getPort());
			localContentValues.put("ssl_login", server.getSSL());
			localContentValues.put("user_name", server.getUsername());
			localContentValues.put("password", server.getPassword());
			localContentValues.put("file_size", fileItem.getSize());
			localContentValues.put("source_file_name", fileItem.getName());
			localContentValues.put("destination_file_name", fileItem.getName());
			localContentValues.put("from_path", fileItem.getTargetPath());
			localContentValues.put("to_path", fileItem.getDownloadDestPath());
			localContentValues.put("task_status", Integer.toString(fileItem.mTransferStatus));
			localContentValues.put("task_action", "Download");
			localContentValues.put("content_type", fileItem.getType());
			localContentValues.put("insert_time", fileItem.getInsertTime());
			localContentValues.put("modify_time", fileItem.getTime());
			localContentValues.put("network_policy",Integer.valueOf(networkPolicy).toString());
			localContentValues.put("overwrite_policy", Integer.valueOf(overwritePolicy).toString());
			if (complete) {
				localContentValues.put("complete_time", fileItem.getCompleteTime());
			}
			localContentValues.put("from_path_display", fileItem.getDownloadDisplayDestPath());
			long itemId = fileItem.getItemId();
			DownloadDatabaseManager downloadDatabaseManager = new DownloadDatabaseManager(this);
			if (downloadDatabaseManager.getCount(server.getUniqueID(), fileItem.getTargetPath(), fileItem.getName()) == 0) {
				itemId = downloadDatabaseManager.insertAndAcquireId(localContentValues);
			} else {
				// Rows are matched on server id, source folder and file name. For an existing row, the
				// returned id is the item's own id if positive, otherwise the current uptime in
				// milliseconds. For a new row it is the id the insert returns.
				itemId = itemId > 0L ? itemId : SystemClock.uptimeMillis();
				downloadDatabaseManager.update(localContentValues, server.getUniqueID(), fileItem.getTargetPath(), fileItem.getName(), complete);
			}
			downloadDatabaseManager.close();
			return itemId;
		}
	}

	/**
	 * Deletes every row with the server's unique ID, including rows for items no longer in memory.
	 */
	private synchronized void deleteByServerIdFromDB(QCL_Server server){
		DownloadDatabaseManager downloadDatabaseManager = new DownloadDatabaseManager(this);
		downloadDatabaseManager.deleteByServerId(server.getUniqueID());
		downloadDatabaseManager.close();
	}

	/**
	 * With paramBoolean false, only the item's row is deleted, matched by server ID, target path
	 * and name. With true, every row is deleted and the server is not read.
	 */
	private synchronized void deleteFileInfoFromDB(QCL_Server server, FileItem paramFileItem, boolean paramBoolean)
	{
		DownloadDatabaseManager localDownloadDatabaseManager = new DownloadDatabaseManager(this);
		if (!paramBoolean) {
			localDownloadDatabaseManager.delete(server.getUniqueID(), paramFileItem.getTargetPath(), paramFileItem.getName());
		} else {
			localDownloadDatabaseManager.deleteAll();
		}
		localDownloadDatabaseManager.close();
	}

	private synchronized void deleteAllFileInfoFromDB()
	{
		DownloadDatabaseManager localDownloadDatabaseManager = new DownloadDatabaseManager(this);
		localDownloadDatabaseManager.deleteAll();
		localDownloadDatabaseManager.close();
	}

	/**
	 * Receives each task's result. Unless the task was cancelled, the result code becomes the
	 * item's status: SUCCESS 2, SKIPPED 6, FAILED_WIFI_ONLY 7, AUTHFAILED 9, FAILED_SSLCERTIFICATE
	 * 10, FAILED_TWOSTEP_VERIFY 11, INSUFFICIENTSPACE 14, OVER_SYSTEM_LIMIT 15,
	 * FAILED_NO_SYSTEM_PERMISSION 18, anything else 3. Only 2 and 6 set and store a complete time.
	 * The finally block queues a scheduling pass even after an exception.
	 */
	public void update(Observable paramObservable, Object paramObject)
	{
		int j = 0;
		boolean bool = false;

		try {
			QfileDownloadTask taskArg = (QfileDownloadTask) paramObservable;
			QfileTaskResult taskResultArg = (QfileTaskResult) paramObject;
			if (taskArg != null && taskResultArg!=null) {
				// The item is found by equals through the result's mFileItem, and the instance
				// held in the list is the one updated.
				j = mDownloadList.indexOf(taskResultArg.mFileItem);
				if (j != -1 && j < mDownloadList.size()) {
					FileItem item = (FileItem) (mDownloadList.get(j));
					if (item != null) {
						DebugLog.log("item.getName(): " + item.getName());
						// A cancelled task keeps whatever status stop, pause or fail has already
						// set.
						if (!taskArg.isCancelled()) {
							bool = true;
							if (taskResultArg.getError() == QfileTaskResult.ReturnCode.SUCCESS) {
								item.mTransferStatus = 2;
							} else if (taskResultArg.getError() == QfileTaskResult.ReturnCode.SKIPPED) {
								item.mTransferStatus = 6;
							} else if (taskResultArg.getError() == QfileTaskResult.ReturnCode.FAILED_WIFI_ONLY) {
								item.mTransferStatus = 7;
								bool = false;
							} else if (taskResultArg.getError() == QfileTaskResult.ReturnCode.AUTHFAILED) {
								item.mTransferStatus = 9;
								bool = false;
							} else if (taskResultArg.getError() == QfileTaskResult.ReturnCode.FAILED_SSLCERTIFICATE) {
								item.mTransferStatus = 10;
								bool = false;
							} else if (taskResultArg.getError() == QfileTaskResult.ReturnCode.FAILED_TWOSTEP_VERIFY) {
								item.mTransferStatus = 11;
								bool = false;
							} else if (taskResultArg.getError() == QfileTaskResult.ReturnCode.INSUFFICIENTSPACE) {
								item.mTransferStatus = 14;
								bool = false;
							} else if (taskResultArg.getError() == QfileTaskResult.ReturnCode.OVER_SYSTEM_LIMIT) {
								item.mTransferStatus = 15;
								bool = false;
							} else if (taskResultArg.getError() == QfileTaskResult.ReturnCode.FAILED_NO_SYSTEM_PERMISSION) {
								item.mTransferStatus = 18;
								bool = false;
							} else {
								DebugLog.log("item.mTransferStatus = FileItem.DONE_FAILED");
								item.mTransferStatus = 3;
								bool = false;
							}
						}
						// The task leaves both active maps whatever the result, which frees the
						// slot that manageDownloadQueue checks.
						mActiveFutureTaskMap.remove(taskArg);
						QfileDownloadTask removeTask = mActiveTaskMap.remove(item);
						if (removeTask != null) {
							removeTask.setOnDownloadTaskListener(null);
						}
						if (bool) {
							item.setCompleteTime(getDateTimeNow());
						}
						writeFileInfoIntoDB(taskArg.getServer(), item, bool, taskArg.getNetworkPolicy(), taskArg.getOverwritePolicy());
					} else {
						DebugLog.log("mDownloadList.get(index) is null! index: " + j);
					}
				} else {
					DebugLog.log("mDownloadList.get(index) out of bound! index: " + j);
				}
				// Runs for every non-null task and result, including when the item is no longer in
				// the list.
				notificationInfo(true);
			} else {
				DebugLog.log("taskFuture.get() is null!");
			}
		} catch (Exception e) {
			DebugLog.log(e);
		} finally {
			notifyTaskManagerThread();
		}
	}

	/**
	 * Gets the incomplete count, a transfer rate and a byte value. notificationInfo passes -1 for
	 * the bytes, and the per-task listener passes the task's own values.
	 */
	public static abstract interface OnDownloadTransferListener
	{
		public abstract void onDownloadTransfer(int paramInt, float paramFloat, long paramLong);
	}

	/**
	 * Ascending by complete time, compared as lowercase strings. A null time counts as empty and
	 * sorts first. If either argument is null, both sides compare as empty and the result is 0.
	 */
	private class CompleteTimeComparator
			implements Comparator<Object>
	{
		private CompleteTimeComparator() {}

		public int compare(Object paramObject1, Object paramObject2)
		{
			String str1 = "";
			String str2 = "";
			FileItem localFileItem1 = null;
			FileItem localFileItem2 = null;
			if ((paramObject1 != null) && (paramObject2 != null))
			{
				localFileItem1 = (FileItem)paramObject1;
				localFileItem2 = (FileItem)paramObject2;
				str1 = localFileItem1.getCompleteTime();
				if (str1 == null) {
					str1 = "";
				}
				str2 = localFileItem2.getCompleteTime();
				if (str2 == null) {
					str2 = "";
				}
			}
			return str1.toLowerCase().compareTo(str2.toLowerCase());
		}
	}

	/**
	 * onBind returns this binder, and getService() gives clients the running service.
	 */
	public class DownloadServiceBinder
			extends Binder
	{
		public DownloadServiceBinder() {}

		public DownloadService getService()
		{
			return DownloadService.this;
		}
	}

	/**
	 * Ascending by insert time under the same string rules. getDownloadList and
	 * getFirstWaitingItem sort with it, so the oldest item comes first.
	 */
	private class InsertTimeComparator
			implements Comparator<Object>
	{
		private InsertTimeComparator() {}

		public int compare(Object paramObject1, Object paramObject2)
		{
			String str1 = "";
			String str2 = "";
			FileItem localFileItem1 = null;
			FileItem localFileItem2 = null;
			if ((paramObject1 != null) && (paramObject2 != null))
			{
				localFileItem1 = (FileItem)paramObject1;
				localFileItem2 = (FileItem)paramObject2;
				str1 = localFileItem1.getInsertTime();
				if (str1 == null) {
					str1 = "";
				}
				str2 = localFileItem2.getInsertTime();
				if (str2 == null) {
					str2 = "";
				}
			}
			return str1.toLowerCase().compareTo(str2.toLowerCase());
		}
	}

	/**
	 * Returns the same instance as DownloadServiceBinder, but onBind hands out a
	 * DownloadServiceBinder.
	 */
	public class MyBinder
			extends Binder
	{
		public MyBinder() {}

		public DownloadService getService()
		{
			return DownloadService.this;
		}
	}

	/**
	 * Negating the ascending comparison puts the latest complete time first and empty or null
	 * times last. getDownloadList uses it for the finished section.
	 */
	private class ReverseCompleteTimeComparator
			implements Comparator<Object>
	{
		private ReverseCompleteTimeComparator() {}

		public int compare(Object paramObject1, Object paramObject2)
		{
			String str1 = "";
			String str2 = "";
			FileItem localFileItem1 = null;
			FileItem localFileItem2 = null;
			if ((paramObject1 != null) && (paramObject2 != null))
			{
				localFileItem1 = (FileItem)paramObject1;
				localFileItem2 = (FileItem)paramObject2;
				str1 = localFileItem1.getCompleteTime();
				if (str1 == null) {
					str1 = "";
				}
				str2 = localFileItem2.getCompleteTime();
				if (str2 == null) {
					str2 = "";
				}
			}
			return str1.toLowerCase().compareTo(str2.toLowerCase()) * -1;
		}
	}

	/**
	 * Descending by insert time, using the same negation as ReverseCompleteTimeComparator.
	 */
	private class ReverseInsertTimeComparator
			implements Comparator<Object>
	{
		private ReverseInsertTimeComparator() {}

		public int compare(Object paramObject1, Object paramObject2)
		{
			String str1 = "";
			String str2 = "";
			FileItem localFileItem1 = null;
			FileItem localFileItem2 = null;
			if ((paramObject1 != null) && (paramObject2 != null))
			{
				localFileItem1 = (FileItem)paramObject1;
				localFileItem2 = (FileItem)paramObject2;
				str1 = localFileItem1.getInsertTime();
				if (str1 == null) {
					str1 = "";
				}
				str2 = localFileItem2.getInsertTime();
				if (str2 == null) {
					str2 = "";
				}
			}
			return str1.toLowerCase().compareTo(str2.toLowerCase()) * -1;
		}
	}

	/**
	 * Keeps a single listener, and a new call replaces the earlier one.
	 */
	public void setItemProcessListener(ItemProcessListenerInterface itemProcessListener) {
		mItemProcessListener = itemProcessListener;
	}

	/**
	 * With needAdd true, adds the listener only if it is not already present, so it is never
	 * registered twice. With false, removes it, and removing one that is absent changes nothing.
	 */
	public void setOnDownloadTransferListener(OnDownloadTransferListener onDownloadTransferListener, boolean needAdd)
	{
		if (!needAdd)
		{
			mOnDownloadTransferListenerList.remove(onDownloadTransferListener);
		}
		else if (!mOnDownloadTransferListenerList.contains(onDownloadTransferListener))
		{
			mOnDownloadTransferListenerList.add(onDownloadTransferListener);
		}
	}

	/**
	 * Picks the same value as getDownloadStatusInfo: the first positive average speed in map
	 * iteration order, else 0. It also stores the result in mTransferRate.
	 */
	private float getDownloadTransferRate()
	{
		mTransferRate = 0.0F;
		if (mActiveTaskMap.size() > 0)
		{
			Iterator localIterator = mActiveTaskMap.entrySet().iterator();
			while (localIterator.hasNext())
			{
				Map.Entry localEntry = (Map.Entry)localIterator.next();
				QfileDownloadTask localQfileDownloadTask = (QfileDownloadTask)localEntry.getValue();
				if ((localQfileDownloadTask == null) || (localQfileDownloadTask.getAverageSpeed() <= 0.0F)) {
					continue;
				}
				mTransferRate = localQfileDownloadTask.getAverageSpeed();
				break;
			}
		}
		return mTransferRate;
	}

	/**
	 * Detaches this service's listener from every active task, so those runs stop forwarding
	 * progress.
	 */
	private void resetDownloadTaskListener()
	{
		if (mActiveTaskMap.size() > 0)
		{
			Iterator localIterator = mActiveTaskMap.entrySet().iterator();
			while (localIterator.hasNext())
			{
				Map.Entry localEntry = (Map.Entry)localIterator.next();
				QfileDownloadTask localQfileDownloadTask = (QfileDownloadTask)localEntry.getValue();
				if (localQfileDownloadTask != null) {
					localQfileDownloadTask.setOnDownloadTaskListener(null);
				}
			}
		}
	}

	/**
	 * Attached to each submitted task. It forwards the task's rate and byte value to every
	 * registered transfer listener, together with the incomplete count from the last
	 * notificationInfo call.
	 */
	private QfileDownloadTask.OnDownloadTaskListener mOnDownloadTaskListener = new QfileDownloadTask.OnDownloadTaskListener()
	{
		public void onDownloadTask(float paramFloat, long paramLong)
		{
			if (mOnDownloadTransferListenerList.size() <= 0) {
				return;
			}
			Iterator localIterator = mOnDownloadTransferListenerList.iterator();
			while (localIterator.hasNext())
			{
				OnDownloadTransferListener localOnDownloadTransferListener  = (OnDownloadTransferListener)localIterator.next();
				if (localOnDownloadTransferListener != null) {
					localOnDownloadTransferListener.onDownloadTransfer(mIncomplete, paramFloat, paramLong);
				}
			}
		}
	};
}
