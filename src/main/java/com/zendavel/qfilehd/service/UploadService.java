/*
 * Keeps a queue of files to upload to servers and runs them one at a time on a fixed thread pool,
 * saving each item's state to an upload database that INIT reads back when the service starts.
 * addUploadItem wraps a file in a QfileUploadTask, stores it in mUploadList and
 * mFileItemToTaskMap, and pings the queue handler thread. manageUploadQueue then submits the
 * oldest waiting item and tracks it in mActiveTaskMap and mActiveFutureTaskMap until the task
 * reports through update(), which sets the final status, writes the row and pings the queue again.
 * Bulk start, stop, pause and remove actions go through a second handler thread when it exists,
 * and mPrevoiusActionCompleted drops an action that arrives while another is running.
 * notificationInfo recounts the list after each change and passes the counts to CommonResource and
 * the transfer listeners, while runAsForeground and runAsBackgroud move the service into and out
 * of the foreground.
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
 * Implements Observer so each QfileUploadTask can hand its result to update(); addUploadItem
 * registers this service with every task it builds.
 */
public class UploadService extends Service implements Observer
{ // service which uploads files to the NAS, one task at a time through a single-thread pool

    public static final int     DEFAULT_THREAD_POOL_SIZE                             = 1;
    /**
     * The number of tasks allowed in mActiveTaskMap before manageUploadQueue stops submitting; it
     * equals the pool size, so with one thread only one task is ever submitted through the queue
     * path.
     */
    public static final int     DEFAULT_THREAD_POOL_QUEUED_TASK_COUNT                = DEFAULT_THREAD_POOL_SIZE;
    private static final int    STATUS_START_ALL_INCOMPLETED_TASKS                   = 0;// start all incomplete tasks
    private static final int    STATUS_START_ALL_OVERWRITE_SKIPPED_TASKS             = 1;// restart skipped tasks with overwrite policy
    private static final int    STATUS_START_ALL_INCOMPLETED_WIFI_PAUSED_TASKS       = 2;// restart wifi-only, paused and failed tasks
    private static final int    STATUS_STOP_ALL_TASKS                                = 3;// stop all tasks, but still record the status
    private static final int    STATUS_PAUSE_ALL_TASKS                               = 4;// pause all tasks, but still record the status
    private static final int    STATUS_REMOVE_ALL_COMPLETED_TASKS                    = 5;// remove all completed tasks
    private static final int    STATUS_UPDATE_ALL_INCOMPLETED_TASKS_OVERWRITE_POLICY = 6;// update policy
    private static final int    STATUS_REMOVE_ALL_TASKS                              = 7;// remove all tasks
    /**
     * Sent with the server in msg.obj, so the status handler can pass it to
     * actionRemoveAllServerTasks; a message whose obj is null is ignored there.
     */
    private static final int    STATUS_REMOVE_ALL_SERVER_TASKS                       = 9;
    private static final int    STATUS_CANCEL_ALL_RUNNING_TASKS                      = 10;
    private static final int    STATUS_START_ALL_INCOMPLETED_TASKS_FORCE_3G          = 11;// start all incomplete tasks on both wifi and mobile network

    /**
     * Message codes for mHandler: INIT builds the pool and reloads saved tasks, DEINIT tears
     * everything down, and MANAGE_UPLOD_QUEUE runs manageUploadQueue once the service is
     * initialized and not held by mIsAppPauseThread.
     */
    public static final int     INIT                                                 = 0;
    public static final int     DEINIT                                               = 1;
    public static final int     MANAGE_UPLOD_QUEUE                                   = 2;

    // Task related
    private static ThreadPoolExecutor mThreadPool                                    = null;

    /**
     * Every queued FileItem in the order it was added. Copy-on-write, so each iterator below walks
     * a snapshot and does not throw if items are added or removed during the loop. It is a raw
     * list, so every read casts to FileItem; being static, its contents are shared by every
     * instance of the service in the process.
     */
    private static CopyOnWriteArrayList mUploadList                                  = new CopyOnWriteArrayList(
                                                                                                        new ArrayList());
    /**
     * Maps each queued item to its task; most scans skip any listed item that has no task here, so
     * an item missing from this map is invisible to the queue and to getUploadList.
     */
    private static ConcurrentHashMap<FileItem, QfileUploadTask> mFileItemToTaskMap   = new ConcurrentHashMap<FileItem, QfileUploadTask>();
    /**
     * Items whose task has been submitted to the pool and not yet reported through update() or
     * cancelled; its size is what manageUploadQueue compares against the one-slot limit.
     */
    private static ConcurrentHashMap<FileItem, QfileUploadTask> mActiveTaskMap       = new ConcurrentHashMap<FileItem, QfileUploadTask>();
    /**
     * The Future of each submitted task, looked up by task so the cancel paths can go from item to
     * task to Future and call cancel(true) to interrupt the pool thread.
     */
    private static ConcurrentHashMap<QfileUploadTask, Future<QfileTaskResult>> mActiveFutureTaskMap = new ConcurrentHashMap<QfileUploadTask, Future<QfileTaskResult>>();
    /**
     * Copy-on-write, so listeners can be added or removed while a notification loop is walking the
     * list.
     */
    private static List<OnUploadTransferListener> mOnUploadTransferListenerList      = new CopyOnWriteArrayList<OnUploadTransferListener>();
    private final IBinder                       mBinder                              = new UploadServiceBinder();
    /**
     * Start of the current auto-retry window in uptime milliseconds; it is reset whenever a
     * waiting item is found and whenever failed items are turned back to waiting.
     */
    private long                                mAutoRetryStartPeriod                = SystemClock.uptimeMillis();
    public int                                 NF_ID = 2;
    private PendingIntent                       mContent                             = null;
    /**
     * Counts from the last notificationInfo pass. mIncomplete is total minus completed, so failed,
     * stopped and paused items all count as incomplete and keep isWorking true.
     */
    private int                                 mTotal                               = 0;
    private int                                 mCompleted                           = 0;
    private int                                 mFailed                              = 0;
    private int                                 mIncomplete                          = 0;
    private float                               mTransferRate                        = 0f;
    /**
     * Index into THRESHOLDS_LONGER_AUTO_RETRY_INTERVAL_IN_SECONDS. It moves up by one after each
     * auto retry until it reaches the last entry, and every newly added item sets it back to 0 so
     * retries start again at the first interval.
     */
    private int                                 mRetryThresholdIndex                 = 0;
    /**
     * Set only after INIT has finished reloading saved tasks; until then MANAGE_UPLOD_QUEUE
     * messages return without touching the queue.
     */
    private boolean                             mIsInitialized                       = false;
    /**
     * Set by stopCurrentRunningTaskAndThread to keep MANAGE_UPLOD_QUEUE from submitting new work;
     * INIT, DEINIT and startAllIncompletedNotStopTasksAndThread clear it.
     */
    private boolean                             mIsAppPauseThread                    = false;
    /**
     * Two looper threads: mHandler serializes queue management, INIT and DEINIT, while
     * mStatusHandler runs the bulk actions, so a long bulk action does not hold up the queue
     * thread.
     */
    private HandlerThread                       mHandlerThread                       = null;
    private Handler                             mHandler                             = null;
    private HandlerThread                       mStatusHandlerThread                 = null;
    private Handler                             mStatusHandler                       = null;
    /**
     * False while a bulk action is running. Each guarded action returns at once when it finds it
     * false, so a request that overlaps another is dropped, not deferred. The helpers such as
     * stopItem and startItem do not check it.
     */
    private boolean                             mPrevoiusActionCompleted             = true;
    private ItemProcessListenerInterface        mItemProcessListener                 = null;
    /**
     * mStartForegroundTime is the wall-clock time of the last startForeground call, or 0 once the
     * service has left the foreground; runAsBackgroud uses it to hold the foreground state for at
     * least 500 ms.
     */
    private boolean                             mIsForegroundService                 = false;
    private long                                mStartForegroundTime                 = 0;
    /**
     * One shared instance, posted with a delay by manageUploadQueue to recheck the queue after a
     * retry interval. Because it is the same object each time, removeCallbacks can drop a pending
     * recheck before a new one is posted.
     */
    private final Runnable                      NotifyManageThreadRunnable           = new Runnable()
                                                                                    {
                                                                                        @Override
                                                                                        public void run()
                                                                                        {
                                                                                            try
                                                                                            {
                                                                                                notifyTaskManagerThread();
                                                                                            } catch (Exception e)
                                                                                            {
                                                                                                DebugLog.log(e);
                                                                                            }
                                                                                        }
                                                                                    };

    // forwards the running task's progress to all registered transfer listeners
    private QfileUploadTask.OnUploadTaskListener mOnUploadTaskListener = new QfileUploadTask.OnUploadTaskListener()
    {
        @Override
        public void onUploadTask(float transferSpeed, long transferedSize)
        {
            if (mOnUploadTransferListenerList.size() <= 0)
                return;
            // Each listener gets the incomplete count from the last notificationInfo pass together
            // with the running task's speed and transferred byte count.
            for (OnUploadTransferListener listener : mOnUploadTransferListenerList)
            {
                if (listener != null)
                    listener.onUploadTransfer(mIncomplete, transferSpeed, transferedSize);
            }
        }
    };

    /**
     * The fields run from year down to second with zero padding, so comparing two of these strings
     * character by character gives the same order as comparing the times; the insert-time and
     * complete-time comparators depend on that.
     */
    private String getDateTimeNow()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Asks the queue thread to run manageUploadQueue. It needs mHandler, which exists from
     * onCreate until DEINIT sets it to null.
     */
    public void notifyTaskManagerThread()
    {
        mHandler.sendEmptyMessage(MANAGE_UPLOD_QUEUE);
    }

    /**
     * Reads mIncomplete from the last notificationInfo pass, so it stays true while any item is
     * failed, stopped or paused as well as while uploads are pending.
     */
    public synchronized boolean isWorking()
    {
    	return (mIncomplete > 0);
    }

    /**
     * Builds the list the UI shows: a header item of list type 1 followed by unfinished items
     * oldest first, then a header of list type 2 followed by status 2 and 6 items with the most
     * recently completed first. A header is added only when its section has items, and items
     * without a task are left out. For example two waiting items and one finished give header, w1,
     * w2, header, d1.
     */
    public ArrayList<FileItem> getUploadList()
    {
        ArrayList<FileItem> result = new ArrayList<FileItem>();
        if (mUploadList != null && mUploadList.size() > 0)
        {
            ArrayList<FileItem> completeList = new ArrayList<FileItem>();
            ArrayList<FileItem> waitList = new ArrayList<FileItem>();
            Iterator iterator = mUploadList.listIterator();
            while (iterator.hasNext())
            {
                FileItem fileItem = (FileItem) iterator.next();
                QfileUploadTask task = mFileItemToTaskMap.get(fileItem);
                if (task != null)
                {
                    // Status 2 is what update() sets on SUCCESS; the transferred length is forced
                    // to the total so a finished item shows a full progress bar.
                    if (fileItem.mTransferStatus == 2)
                    {
                        task.setTransferedFileLengthInBytes(task.getTotalFileLengthBytes());
                        completeList.add(fileItem);
                    }
                    else if (fileItem.mTransferStatus == 6)
                    {
                        // Status 6 is what update() sets on SKIPPED; it is shown in the completed
                        // section but with no bytes transferred.
                        task.setTransferedFileLengthInBytes(0);
                        completeList.add(fileItem);
                    }
                    else
                        waitList.add(fileItem);
                }
            }

            Collections.sort(waitList, new InsertTimeComparator());
            Collections.sort(completeList, new ReverseCompleteTimeComparator());

            if (waitList.size() > 0)
            {
                FileItem waitHeader = new FileItem();
                waitHeader.setListType(1);
                result.add(waitHeader);
            }
            result.addAll(waitList);
            if (completeList.size() > 0)
            {
                FileItem completeHeader = new FileItem();
                completeHeader.setListType(2);
                result.add(completeHeader);
            }
            result.addAll(completeList);
        }
        return result;
    }

    /**
     * True when any queued item that has a task belongs to a server with the same unique ID,
     * whatever its status, so finished items count too. A null server or an empty list returns
     * false.
     */
    public synchronized boolean hasTasks(QCL_Server server)
    {
        if (server != null && mUploadList.size() > 0)
        {
            Iterator iterator = mUploadList.listIterator();
            while (iterator.hasNext())
            {
                FileItem fileItem = (FileItem) iterator.next();
                QfileUploadTask task = mFileItemToTaskMap.get(fileItem);
                if (task != null)
                {
                    QCL_Server localServer = task.getServer();
                    if (localServer != null && localServer.getUniqueID().equals(server.getUniqueID()))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs on the queue thread. If a slot is free it submits the oldest status-0 item. When none
     * is waiting but the network is up and some item is unfinished, it waits out the current retry
     * interval, then turns failed items back to waiting and moves to the next, longer interval.
     * With nothing waiting and nothing reset it leaves the foreground.
     */
    public synchronized void manageUploadQueue()
    {
        // With one task already active this whole pass is skipped; update() pings the queue again
        // when that task reports, which is how the next item starts.
        if (mUploadList.size() > 0 && mActiveTaskMap.size() < DEFAULT_THREAD_POOL_QUEUED_TASK_COUNT)
        {
            FileItem firstWaitingItem = getFirstWaitingItem();
            if (mHandler != null)
                mHandler.removeCallbacks(NotifyManageThreadRunnable);
            boolean hasWaitingItem = false;
            int resetFailedTaskNum = 0;
            if (firstWaitingItem == null)
            {
                // Seconds since the retry window opened; for example 90000 ms of uptime since the
                // last reset gives 90.0.
                float intervals = (SystemClock.uptimeMillis() - mAutoRetryStartPeriod) / 1000.0f;
                // areAllItemsUploaded treats 2, 5 and 6 as finished, so stopped items alone do not
                // keep the retry timer running.
                if (QCL_NetworkCheck.networkIsAvailable(this) && !areAllItemsUploaded())
                {
                    // Failed items are reset only once the window exceeds the current threshold.
                    // The index then moves up but stops at the table's last entry, so the
                    // intervals lengthen until they reach the largest one and stay there.
                    if (intervals > (float) QCL_FileTransferPolicy.THRESHOLDS_LONGER_AUTO_RETRY_INTERVAL_IN_SECONDS[mRetryThresholdIndex])
                    {
                        resetFailedTaskNum = resetAllFailedTaskToWaiting();
                        mAutoRetryStartPeriod = SystemClock.uptimeMillis();
                        if (mRetryThresholdIndex < (QCL_FileTransferPolicy.THRESHOLDS_LONGER_AUTO_RETRY_INTERVAL_IN_SECONDS.length - 1))
                            mRetryThresholdIndex++;
                    }
                    // The delay uses the index after any increment above, so if a reset just ran
                    // with index 0, the recheck waits the second threshold, not the first.
                    if (mHandler != null)
                    {
                        // check the queue again after the current retry interval
                        mHandler.postDelayed(NotifyManageThreadRunnable,
                                1000 * QCL_FileTransferPolicy.THRESHOLDS_LONGER_AUTO_RETRY_INTERVAL_IN_SECONDS[mRetryThresholdIndex]);
                    }
                }
            }
            else
            {
                // Finding a waiting item reopens the retry window, so failed items are retried
                // only after the queue has had nothing waiting for a full interval.
                mAutoRetryStartPeriod = SystemClock.uptimeMillis();
                hasWaitingItem = true;
            }

            if (hasWaitingItem)
            {
                runAsForeground();
                QfileUploadTask task = mFileItemToTaskMap.get(firstWaitingItem);
                if (task != null)
                {
                    // The Future is stored under the task and the task under its item, which is
                    // the chain removeItem, stopItem and pauseItem follow to cancel a running
                    // upload.
                    Future<QfileTaskResult> futureRef = mThreadPool.submit(task);
                    mActiveFutureTaskMap.put(task, futureRef);
                    mActiveTaskMap.put(firstWaitingItem, task);
                    if (mActiveFutureTaskMap == null)
                        DebugLog.log("0807 1 mActiveFutureTaskMap  = null");
                    else
                        DebugLog.log("0807 1 mActiveFutureTaskMap  : " + mActiveFutureTaskMap.size());

                    if (mActiveTaskMap == null)
                        DebugLog.log("0807 1 mActiveTaskMap  = null");
                    else
                        DebugLog.log("0807 1 mActiveTaskMap  : " + mActiveTaskMap.size());

                    if (mThreadPool == null)
                        DebugLog.log("0807 1 mThreadPool  = null");
                    else
                        DebugLog.log("0807 1 mThreadPool  : " + mThreadPool.getTaskCount());
                    // Progress forwarding is attached per run; the cancel and completion paths set
                    // the listener back to null.
                    task.setOnUploadTaskListener(mOnUploadTaskListener);
                }
            }
            else if (resetFailedTaskNum > 0)
            {
                runAsForeground();
                notificationInfo(true);
            }
            else
                runAsBackgroud();
        }
    }

    /**
     * Returns the status-0 item with the earliest insert time among those that have a task, or
     * null when there is none; Collections.sort is stable, so items with equal insert times keep
     * their list order.
     */
    private FileItem getFirstWaitingItem()
    {
        if (mUploadList != null && mUploadList.size() > 0)
        {
            ArrayList<FileItem> result = new ArrayList<FileItem>();
            Iterator iterator = mUploadList.listIterator();
            while (iterator.hasNext())
            {
                FileItem fileItem = (FileItem) iterator.next();
                QfileUploadTask task = mFileItemToTaskMap.get(fileItem);
                if (task != null)
                {
                    if (fileItem.mTransferStatus == 0)
                    {
                        result.add(fileItem);
                    }
                }
            }
            Collections.sort(result, new InsertTimeComparator());
            if (result.size() > 0)
                return result.get(0);
        }
        return null;
    }

    /**
     * True when every item that has a task is at status 2, 5 or 6, and also when the list is
     * empty. The first item with another status is logged and ends the scan with false.
     */
    private boolean areAllItemsUploaded()
    {
        if (mUploadList != null && mUploadList.size() > 0)
        {
            Iterator iterator = mUploadList.listIterator();
            while (iterator.hasNext())
            {
                FileItem fileItem = (FileItem) iterator.next();
                QfileUploadTask task = mFileItemToTaskMap.get(fileItem);
                if (task != null)
                {
                    if (fileItem.mTransferStatus != 2 && fileItem.mTransferStatus != 5 && fileItem.mTransferStatus != 6)
                    {
                        DebugLog.log("fileItem.mTransferStatus: " + fileItem.mTransferStatus);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Puts every item whose status checkStatusIsFail accepts back to 0 and adds one to the
     * new-added count per item, returning how many were reset. Only memory changes here; the
     * database rows keep their old status until the next write for each item.
     */
    private int resetAllFailedTaskToWaiting()
    {
        Iterator iterator = mUploadList.listIterator();
        int count = 0;
        while (iterator.hasNext())
        {
            FileItem fileItem = (FileItem) iterator.next();
            if (checkStatusIsFail(fileItem.mTransferStatus))
            {
                fileItem.mTransferStatus = 0;
                CommonResource.increaseUploadNewAddTotalCount(1);
                count++;
            }
        }
        return count;
    }

    /**
     * Passes -1 as the policy ID, which makes the next overload read the upload policy saved for
     * this server.
     */
    public synchronized void addUploadItem(QCL_Server serverInfo, FileItem fileItem, String targetPath,
            String displayTargetPath, boolean isWriteDB)
    {
        addUploadItem(serverInfo, fileItem, targetPath, displayTargetPath, isWriteDB, -1);
    }

    /**
     * Stamps the item with the insert time and paths, optionally writes its database row to obtain
     * an ID, brings the service to the foreground, and hands off to the overload that builds the
     * task. An exception at any step is printed and ends the call, so the item may not be queued.
     */
    public synchronized void addUploadItem(QCL_Server serverInfo, FileItem fileItem, String targetPath,
            String displayTargetPath, boolean isWriteDB, int PolicyId)
    {
        try
        {
            int networkPolicy = CommonResource.getWifiSettingPolicy(this);
            int skipPolicy = QCL_FileTransferPolicy.OVERWRITE_RULE_SKIP_EXISTING;
            int overwritePolicy = 0;
            if (PolicyId == -1)
            {
                ServerExtraInfoController extraInfoController = ServerExtraInfoController.getInstance(this);
                // Without a controller, a server or a non-empty server ID, the policy stays 0
                // before being translated below.
                if ((extraInfoController != null) && (serverInfo != null) && !(serverInfo.getUniqueID().isEmpty()))
                {
                    overwritePolicy = extraInfoController.getServerExtraInfo(serverInfo.getUniqueID())
                            .getUploadPolicy(); // get user defined policy in ServerSetting page
                }
            }
            else
            {
                overwritePolicy = PolicyId;
            }
            overwritePolicy = CommonResource.transferUploadPolicy(overwritePolicy); // transfer upload policy id to
                                                                                    // metadata table definition
            if (fileItem != null)
            {
                fileItem.setInsertTime(getDateTimeNow());
                fileItem.setTargetPath(targetPath);
                fileItem.setDisplayTargetPath(displayTargetPath);
            }
            long fileId = -1;
            // When isWriteDB is false, or the write returns -1 because there is no server, the
            // item keeps whatever ID it already had.
            if (isWriteDB)
                fileId = writeFileInfoIntoDB(serverInfo, fileItem, false, networkPolicy, overwritePolicy);
            if (fileId != -1)
                fileItem.setItemId(fileId);
            runAsForeground();

            CommonResource.increaseUploadNewAddTotalCount(1);
            addUploadItem(serverInfo, fileItem, targetPath, displayTargetPath, networkPolicy, overwritePolicy);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the task, registers this service as its observer and queues the item. INIT uses this
     * overload to reload saved rows, so it writes nothing to the database and leaves the new-added
     * count alone. A null server or item queues nothing, but the notification refresh and queue
     * ping still run.
     */
    public synchronized void addUploadItem(QCL_Server serverInfo, FileItem fileItem, String targetPath,
            String displayTargetPath, int networkPolicy, int overwritePolicy)
    {
        if (serverInfo != null && fileItem != null)
        {
            fileItem.setTargetPath(targetPath);
            fileItem.setDisplayTargetPath(displayTargetPath);
            QfileUploadTask task = new QfileUploadTask();
            task.setFileItem(fileItem);
            task.setServer(new QCL_Server(serverInfo));
            task.setLocalFileName(fileItem.getPath());
            task.setRemoteFolderPath(targetPath);
            task.setDisplayFolderPath(displayTargetPath);
            task.setContext(this);
            task.setNetworkPolicy(networkPolicy);
            task.setOverwritePolicy(overwritePolicy);
            // The task calls update() through this registration when it reports its result.
            task.addObserver(this);
            mFileItemToTaskMap.put(fileItem, task);
            mUploadList.add(fileItem);
            // Every new item restarts the retry back-off at the first interval.
            mRetryThresholdIndex = 0;
        }

        notificationInfo(false);
        notifyTaskManagerThread();
    }

    public synchronized boolean removeItem(FileItem fileItem)
    {
        return removeItem(fileItem, true);
    }

    /**
     * Removes the item from the list and maps, cancels its task, deletes the temp file and the
     * database row, and cancels the Future if it was running. Returns true when the item was at 0
     * or 1, in which case both the new-added and waiting counts drop. An item not in the list
     * changes nothing except the notification refresh.
     */
    public synchronized boolean removeItem(FileItem fileItem, boolean doNotificationWaitingCountDecrease)
    {
        int position = mUploadList.indexOf(fileItem);
        DebugLog.log("position: " + position);
        boolean isWaiting = false;
        if (position >= 0 && position < mUploadList.size())
        {
            mUploadList.remove(position);
            if (fileItem != null)
            {
                if (fileItem.mTransferStatus == 0
                        || fileItem.mTransferStatus == 1)
                {
                    isWaiting = true;
                    CommonResource.decreaseUploadNewAddTotalCount(1);
                    CommonResource.decreaseUploadWaitingCount(1);
                }

                DebugLog.log("mFileItemToTaskMap.remove(fileItem): " + fileItem.getName());
                // The task is cancelled and its temp file deleted here whether or not it was
                // running; the running case below repeats both before cancelling the Future.
                QfileUploadTask task = mFileItemToTaskMap.remove(fileItem);
                if (task != null)
                {
                    task.cancel();
                    task.deleteTempFile();
                    DebugLog.log("deleteFileInfoFromDB - removeTask.getServer().getUniqueID(): "
                            + task.getServer().getUniqueID());
                    deleteFileInfoFromDB(task.getServer(), fileItem, false);
                }

                DebugLog.log("fileItem: " + fileItem.getName());
                task = mActiveTaskMap.remove(fileItem);
                if (task != null)
                {
                    // Clearing the listener first stops progress callbacks for an item that is no
                    // longer listed.
                    task.setOnUploadTaskListener(null);
                    Future<QfileTaskResult> futureRef = mActiveFutureTaskMap.remove(task);
                    if (futureRef != null)
                    {
                        task.cancel();
                        task.deleteTempFile();
                        futureRef.cancel(true);
                    }
                }
                else
                    DebugLog.log("Current removed task is not running!");
            }
            else
            {
                isWaiting = false;
                DebugLog.log("fileItem pointer = null");
            }
        }

        // With doNotificationWaitingCountDecrease false the counts are refreshed with false, so
        // the system notification is not rebuilt; removeAllServerItems relies on this and
        // refreshes once after its loop.
        if (doNotificationWaitingCountDecrease)
            notificationInfo(isWaiting);
        else
            notificationInfo(doNotificationWaitingCountDecrease);
        return isWaiting;
    }

    /**
     * Matching items are gathered into a separate list before any removal, then each goes through
     * removeItem without its own notification rebuild. One refresh at the end rebuilds the
     * notification if any removed item was waiting or running.
     */
    private synchronized void removeAllServerItems(QCL_Server serverInfo)
    {
        ArrayList<FileItem> removeFileItemList = new ArrayList<FileItem>();
        Iterator iterator = mUploadList.listIterator();
        while (iterator.hasNext())
        {
            FileItem fileItem = (FileItem) iterator.next();
            QfileUploadTask task = mFileItemToTaskMap.get(fileItem);
            if (task != null && task.getServer().getUniqueID().equals(serverInfo.getUniqueID()))
            {
                removeFileItemList.add(fileItem);
            }
        }
        iterator = removeFileItemList.listIterator();
        boolean result = false;
        while (iterator.hasNext())
        {
            FileItem fileItem = (FileItem) iterator.next();
            if (removeItem(fileItem, false))
            {
                result = true;
            }
        }
        notificationInfo(result);
    }

    /**
     * Cancels every running task, deleting temp files only when asked. It then clears the active
     * maps, mFileItemToTaskMap and the list and resets the notification counters. The database is
     * left as it is.
     */
    private synchronized void removeAllItems(boolean isDeTempFullChecked)
    {
        synchronized (mActiveTaskMap)
        {
            // Only Futures are removed in this loop; all four collections are cleared together
            // once it ends.
            for (Map.Entry<FileItem, QfileUploadTask> entry : mActiveTaskMap.entrySet())
            {
                QfileUploadTask removeTask = entry.getValue();
                Future<QfileTaskResult> futureRef = mActiveFutureTaskMap.remove(removeTask);
                if (futureRef != null)
                {
                    removeTask.cancel();
                    if (isDeTempFullChecked)
                        removeTask.deleteTempFile();
                    futureRef.cancel(true);
                }
            }
        }
        // Listeners are cleared before mActiveTaskMap is emptied, since the reset walks that map
        // to find the tasks.
        resetUploadTaskListener();
        mActiveTaskMap.clear();
        mActiveFutureTaskMap.clear();
        mUploadList.clear();
        mFileItemToTaskMap.clear();
        runAsBackgroud();

        notificationInfo(false);
        CommonResource.resetUploadNotificatinCount();
    }

    /**
     * Null when the item has no task.
     */
    public QfileUploadTask getTask(FileItem fileItem)
    {
        return (mFileItemToTaskMap != null) ? mFileItemToTaskMap.get(fileItem) : null;
    }

    /**
     * Calls task.retry and submits the task straight to the pool, without the one-slot check in
     * manageUploadQueue, then records it in both active maps. An exception is printed; the
     * notification refresh and queue ping run in every case.
     */
    public synchronized void startItem(FileItem fileItem)
    {
        if (fileItem != null)
        {
            try
            {
                QfileUploadTask task = mFileItemToTaskMap.get(fileItem);
                if (task != null)
                {
                    runAsForeground();
                    CommonResource.increaseUploadNewAddTotalCount(1);
                    task.retry();
                    Future<QfileTaskResult> futureRef = mThreadPool.submit(task);
                    mActiveFutureTaskMap.put(task, futureRef);
                    mActiveTaskMap.put(fileItem, task);

                    task.setOnUploadTaskListener(mOnUploadTaskListener);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        notificationInfo(true);
        notifyTaskManagerThread();
    }

    /**
     * Like the other bulk entry points, posts a message to the status thread when it exists, so
     * the work runs there after any earlier request, and otherwise runs the action on the caller's
     * thread.
     */
    public synchronized void updateAllIncompletedTaskOverwritePolicy()
    {
        if (mStatusHandler != null && mStatusHandlerThread != null)
        {
            mStatusHandler.sendEmptyMessage(STATUS_UPDATE_ALL_INCOMPLETED_TASKS_OVERWRITE_POLICY);
        }
        else
        {
            changeAllIncompletedTaskPolicy();
        }
    }

    /**
     * Re-reads each unfinished item's server upload policy into its task and rewrites the row.
     * Items whose server ID CommonResource reports as a share link keep their task's policy but
     * are still rewritten, and so are items whose server has no ID.
     */
    private void changeAllIncompletedTaskPolicy()
    {
        try
        {
            if (mPrevoiusActionCompleted)
            {
                DebugLog.log("changeAllIncompletedTaskPolicy()");
                mPrevoiusActionCompleted = false;
                int overwritePolicy = QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE;
                if (mUploadList != null && mUploadList.size() > 0)
                {
                    Iterator iterator = mUploadList.listIterator();
                    while (iterator.hasNext())
                    {
                        FileItem fileItem = (FileItem) iterator.next();
                        // Finished (2) and skipped (6) items keep their stored policy and row.
                        if (fileItem.mTransferStatus != 2
                                && fileItem.mTransferStatus != 6)
                        { // keep status
                            QfileUploadTask task = mFileItemToTaskMap.get(fileItem);
                            if (task != null)
                            {
                                if (task.getServer() != null
                                        && !CommonResource.isFromSharelink(task.getServer().getUniqueID()))
                                {
                                    ServerExtraInfoController extraInfoController = ServerExtraInfoController
                                            .getInstance(this);
                                    if ((extraInfoController != null) && (task.getServer() != null)
                                            && !(task.getServer().getUniqueID().isEmpty()))
                                    {
                                        overwritePolicy = CommonResource.transferUploadPolicy(extraInfoController
                                                .getServerExtraInfo(task.getServer().getUniqueID())
                                                .getUploadPolicy()); // get user defined policy in ServerSetting page
                                        task.setOverwritePolicy(overwritePolicy);
                                    }
                                }

                                writeFileInfoIntoDB(task.getServer(), fileItem, false, task.getNetworkPolicy(),
                                        task.getOverwritePolicy());
                            }
                        }
                    }
                }
                notificationInfo(false);
                mPrevoiusActionCompleted = true;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public synchronized void startAllIncompletedTasks()
    {
        if (mStatusHandler != null && mStatusHandlerThread != null)
        {
            mStatusHandler.sendEmptyMessage(STATUS_START_ALL_INCOMPLETED_TASKS);
        }
        else
        {
            actionStartAllIncompletedTasks();
        }
    }

    /**
     * Sets every item that is not at 1, 2 or 6 to waiting with progress and speed zeroed and
     * writes its row, then refreshes the notification and pings the queue. Only items moving from
     * a non-zero status add to the new-added count, so items already waiting are not counted
     * twice.
     */
    private void actionStartAllIncompletedTasks()
    {
        if (mPrevoiusActionCompleted)
        {
            DebugLog.log("actionStartAllIncompletedTasks()");
            mPrevoiusActionCompleted = false;
            if (mUploadList != null && mUploadList.size() > 0)
            {
                Iterator iterator = mUploadList.listIterator();
                while (iterator.hasNext())
                {
                    FileItem fileItem = (FileItem) iterator.next();

                    if (fileItem.mTransferStatus == 2 || fileItem.mTransferStatus == 6)
                    { // keep status
                        continue;
                    }

                    // An item at 1 is left as it is, so an upload already in progress is not reset
                    // under its task.
                    if (fileItem.mTransferStatus == 1)
                    { // keep status
                        continue;
                    }

                    // Runs once per item that is reset; after the first call runAsForeground
                    // returns early because the service is already in the foreground.
                    runAsForeground();
                    if (fileItem.mTransferStatus != 0)
                    {
                        CommonResource.increaseUploadNewAddTotalCount(1);
                    }

                    fileItem.mTransferStatus = 0;
                    QfileUploadTask task = mFileItemToTaskMap.get(fileItem);
                    if (task != null)
                    {
                        task.setTransferedFileLengthInBytes(0);
                        task.setAverageSpeed(0.0f);
                        writeFileInfoIntoDB(task.getServer(), fileItem, false, task.getNetworkPolicy(),
                                task.getOverwritePolicy());
                    }
                }
            }
            notificationInfo(true);
            notifyTaskManagerThread();
            mPrevoiusActionCompleted = true;
        }
    }

    public synchronized void startAllIncompletedTasksForce3G()
    {
        if (mStatusHandler != null && mStatusHandlerThread != null)
        {
            mStatusHandler.sendEmptyMessage(STATUS_START_ALL_INCOMPLETED_TASKS_FORCE_3G);
        }
        else
        {
            actionStartAllIncompletedTasksForce3G();
        }
    }

    /**
     * Does the same resets as actionStartAllIncompletedTasks but marks each reset task to transfer
     * on mobile networks too; no rows are written here, so the database keeps each item's earlier
     * status until the next write.
     */
    private void actionStartAllIncompletedTasksForce3G()
    {
        if (mPrevoiusActionCompleted)
        {
            DebugLog.log("actionStartAllIncompletedTasks()");
            mPrevoiusActionCompleted = false;
            if (mUploadList != null && mUploadList.size() > 0)
            {
                Iterator iterator = mUploadList.listIterator();
                while (iterator.hasNext())
                {
                    FileItem fileItem = (FileItem) iterator.next();

                    if (fileItem.mTransferStatus == 2 || fileItem.mTransferStatus == 6)
                    { // keep status
                        continue;
                    }

                    if (fileItem.mTransferStatus == 1)
                    { // keep status
                        continue;
                    }

                    runAsForeground();
                    if (fileItem.mTransferStatus != 0)
                    {
                        CommonResource.increaseUploadNewAddTotalCount(1);
                    }

                    fileItem.mTransferStatus = 0;
                    QfileUploadTask task = mFileItemToTaskMap.get(fileItem);
                    if (task != null)
                    {
                        task.setTransferedFileLengthInBytes(0);
                        task.setAverageSpeed(0.0f);
                        task.setForce3GTransfer(true);
                    }
                }
            }
            notificationInfo(true);
            notifyTaskManagerThread();
            mPrevoiusActionCompleted = true;
        }
    }

    public synchronized void startAllOverwriteSkippedTasks()
    {
        if (mStatusHandler != null && mStatusHandlerThread != null)
        {
            mStatusHandler.sendEmptyMessage(STATUS_START_ALL_OVERWRITE_SKIPPED_TASKS);
        }
        else
        {
            actionStartAllOverwriteSkippedTasks();
        }
    }

    /**
     * Turns every status-6 item back to waiting with the overwrite rule set on both the task and
     * its row, so the next run of that task uses the overwrite rule where the earlier run skipped
     * the file.
     */
    private void actionStartAllOverwriteSkippedTasks()
    {
        if (mPrevoiusActionCompleted)
        {
            DebugLog.log("actionStartAllOverwriteSkippedTasks()");
            mPrevoiusActionCompleted = false;
            if (mUploadList != null && mUploadList.size() > 0)
            {
                Iterator iterator = mUploadList.listIterator();
                while (iterator.hasNext())
                {
                    FileItem fileItem = (FileItem) iterator.next();
                    if (fileItem.mTransferStatus == 6)
                    {
                        runAsForeground();
                        CommonResource.increaseUploadNewAddTotalCount(1);
                        fileItem.mTransferStatus = 0;
                        QfileUploadTask task = mFileItemToTaskMap.get(fileItem);
                        if (task != null)
                        {
                            task.setTransferedFileLengthInBytes(0);
                            task.setAverageSpeed(0.0f);
                            task.setOverwritePolicy(QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE);
                            writeFileInfoIntoDB(task.getServer(), fileItem, false, task.getNetworkPolicy(),
                                    QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE);
                        }
                    }
                }
            }
            notificationInfo(true);
            notifyTaskManagerThread();
            mPrevoiusActionCompleted = true;
        }
    }

    public synchronized void startAllIncompletedWifiPausedTasks()
    {
        if (mStatusHandler != null && mStatusHandlerThread != null)
        {
            mStatusHandler.sendEmptyMessage(STATUS_START_ALL_INCOMPLETED_WIFI_PAUSED_TASKS);
        }
        else
        {
            actionStartAllIncompletedWifiPausedTasks();
        }
    }

    /**
     * Resets items at 7, 19 or any failed status to waiting with the current wifi policy, and
     * restarts any item at 1 by stopping and starting it. Other statuses, including 5 and waiting
     * items, are left alone.
     */
    private void actionStartAllIncompletedWifiPausedTasks()
    {
        DebugLog.log("actionStartAllIncompletedWifiPausedTasks(), " +
                "mPrevoiusActionCompleted: " + mPrevoiusActionCompleted);
        if (mPrevoiusActionCompleted)
        {
            DebugLog.log("actionStartAllIncompletedWifiPausedTasks()");
            mPrevoiusActionCompleted = false;
            if (mUploadList != null && mUploadList.size() > 0)
            {
                Iterator iterator = mUploadList.listIterator();
                // The wifi policy is read once before the loop, so every reset item gets the same
                // value.
                int networkPolicy = CommonResource.getWifiSettingPolicy(this);
                while (iterator.hasNext())
                {
                    FileItem fileItem = (FileItem) iterator.next();
                    if (fileItem.mTransferStatus == 7
                            || fileItem.mTransferStatus == 19
                            || checkStatusIsFail(fileItem.mTransferStatus))
                    {
                        runAsForeground();
                        CommonResource.increaseUploadNewAddTotalCount(1);
                        fileItem.mTransferStatus = 0;
                        QfileUploadTask task = mFileItemToTaskMap.get(fileItem);
                        if (task != null)
                        {
                            task.setTransferedFileLengthInBytes(0);
                            task.setAverageSpeed(0.0f);
                            task.setNetworkPolicy(networkPolicy);
                            writeFileInfoIntoDB(task.getServer(), fileItem, false, task.getNetworkPolicy(),
                                    task.getOverwritePolicy());
                        }
                    }
                    else if (fileItem.mTransferStatus == 1)
                    {
                        // restart the running item so it picks up the new network policy
                        stopItem(fileItem);
                        // startItem submits the task to the pool directly and adds one to the
                        // new-added count, so this restart does not wait for manageUploadQueue.
                        startItem(fileItem);
                    }
                }
            }
            notificationInfo(true);
            notifyTaskManagerThread();
            mPrevoiusActionCompleted = true;
        }
    }

    public synchronized void stopAllTasks()
    {
        if (mStatusHandler != null && mStatusHandlerThread != null)
        {
            mStatusHandler.sendEmptyMessage(STATUS_STOP_ALL_TASKS);
        }
        else
        {
            actionStopAllTasks();
        }
    }

    /**
     * Stops every item that is not at 2 or 6, setting it to 5 and writing its row, with no
     * per-item notification. The single refresh at the end rebuilds the notification only if some
     * item was waiting or running, and the service then leaves the foreground.
     */
    private void actionStopAllTasks()
    {
        if (mPrevoiusActionCompleted)
        {
            DebugLog.log("actionStopAllTasks()");
            boolean result = false;
            mPrevoiusActionCompleted = false;
            if (mUploadList != null && mUploadList.size() > 0)
            {
                Iterator iterator = mUploadList.listIterator();
                while (iterator.hasNext())
                {
                    FileItem fileItem = (FileItem) iterator.next();

                    if (fileItem.mTransferStatus == 2 || fileItem.mTransferStatus == 6)
                    { // keep status
                        continue;
                    }
                    if (fileItem.mTransferStatus == 0
                            || fileItem.mTransferStatus == 1)
                        result = true;
                    stopItem(fileItem, false);
                }
            }
            notificationInfo(result);
            runAsBackgroud();
            mPrevoiusActionCompleted = true;
        }
    }

    public synchronized void pauseAllTasks()
    {
        if (mStatusHandler != null && mStatusHandlerThread != null)
        {
            mStatusHandler.sendEmptyMessage(STATUS_PAUSE_ALL_TASKS);
        }
        else
        {
            actionPauseAllTasks();
        }
    }

    /**
     * Pauses, at status 7, each unfinished item that is not already at 7 and whose task is not
     * forced onto mobile data, and only while the network is available with a connection type
     * other than 2. Items at 0 or 1 lower the new-added and waiting counts.
     */
    private void actionPauseAllTasks()
    {
        if (mPrevoiusActionCompleted)
        {
            DebugLog.log("actionPauseAllTasks()");
            boolean result = false;
            mPrevoiusActionCompleted = false;
            if (mUploadList != null && mUploadList.size() > 0)
            {
                QCL_NetworkCheck.networkIsAvailable(this);
                Iterator iterator = mUploadList.listIterator();
                while (iterator.hasNext())
                {
                    FileItem fileItem = (FileItem) iterator.next();
                    if (fileItem.mTransferStatus == 2 || fileItem.mTransferStatus == 6)
                    { // keep status
                        continue;
                    }

                    if (fileItem.mTransferStatus == 7
                            || mFileItemToTaskMap.get(fileItem).isForce3GTransfer())
                    { // keep status
                        continue;
                    }

                    // This test does not depend on the item, so on a given pass it either skips
                    // every remaining item or none of them.
                    if (!QCL_NetworkCheck.isAvailable()
                            || QCL_NetworkCheck.getConnectiveType() == 2)
                    {
                        continue;
                    }

                    if (fileItem.mTransferStatus == 0
                            || fileItem.mTransferStatus == 1)
                    {
                        CommonResource.decreaseUploadNewAddTotalCount(1);
                        CommonResource.decreaseUploadWaitingCount(1);
                        result = true;
                    }
                    // pauseItem leaves an item at 5 untouched, so stopped items stay stopped.
                    pauseItem(fileItem);
                }
            }
            notificationInfo(result);
            mPrevoiusActionCompleted = true;
        }
    }

    /**
     * Not synchronized itself; each item is handled under the lock in setFailToItemByServer. Every
     * item at 0 or 1 of the given server (of any server when serverId is empty) gets the given
     * status.
     */
    public void setWaitingTaskToFail(String serverId, int status)
    {
        try
        {
            if (mUploadList != null && mUploadList.size() > 0)
            {
                Iterator iterator = mUploadList.listIterator();
                while (iterator.hasNext())
                {
                    FileItem fileItem = (FileItem) iterator.next();
                    if (fileItem.mTransferStatus == 0
                            || fileItem.mTransferStatus == 1)
                    {
                        QfileUploadTask task = mFileItemToTaskMap.get(fileItem);
                        if (serverId != null && !serverId.isEmpty() && (task == null || task.getServer() == null
                                || !serverId.equalsIgnoreCase(task.getServer().getUniqueID())))
                            continue;
                        // The fail count rises for each matching item before setFailToItemByServer
                        // changes its status.
                        CommonResource.increaseUploadNewAddFailCount(1);
                        setFailToItemByServer(fileItem, serverId, status);
                    }
                }
            }
            // One refresh after the loop, then the service leaves the foreground.
            notificationInfo(true);
            runAsBackgroud();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets the status first. If the item was running for a matching server, or serverId is empty,
     * its task is cancelled and its row written; the row is then written again from
     * mFileItemToTaskMap. A null item or null serverId changes nothing, and an exception is
     * printed.
     */
    public synchronized void setFailToItemByServer(FileItem fileItem, String serverId, int status)
    {
        if (fileItem != null && serverId != null)
        {
            try
            {
                fileItem.mTransferStatus = status;
                DebugLog.log("serverId: " + serverId);

                // Removed from the active map before the server test, so the slot is freed even
                // when the server does not match.
                QfileUploadTask removeTask = mActiveTaskMap.remove(fileItem);
                if (removeTask != null && removeTask.getServer() != null
                        && (serverId.isEmpty()
                                || (removeTask.getServer().getUniqueID() != null && removeTask.getServer()
                                        .getUniqueID().equalsIgnoreCase(serverId))))
                {
                    removeTask.setOnUploadTaskListener(null);
                    Future<QfileTaskResult> futureRef = mActiveFutureTaskMap.remove(removeTask);
                    if (futureRef != null)
                    {
                        removeTask.cancel();
                        futureRef.cancel(true);
                    }

                    writeFileInfoIntoDB(removeTask.getServer(), fileItem, false,
                            removeTask.getNetworkPolicy(), removeTask.getOverwritePolicy());
                    DebugLog.log("writeFileInfoIntoDB !");
                }
                else
                {
                    DebugLog.log("removeTask != null ");
                }

                QfileUploadTask task = mFileItemToTaskMap.get(fileItem);
                if (task != null)
                {
                    DebugLog.log("writeFileInfoIntoDB !!!!!");
                    writeFileInfoIntoDB(task.getServer(), fileItem, false, task.getNetworkPolicy(),
                            task.getOverwritePolicy());
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public synchronized void removeAllCompletedTasks()
    {
        if (mStatusHandler != null && mStatusHandlerThread != null)
        {
            mStatusHandler.sendEmptyMessage(STATUS_REMOVE_ALL_COMPLETED_TASKS);
        }
        else
        {
            actionRemoveAllCompletedTasks();
        }
    }

    /**
     * Walks the list from the end so that removing an entry by index does not shift the entries
     * still to be visited. Each item at 2 or 6 has any running task cancelled, then is taken off
     * the list with its row deleted when its task is found in mFileItemToTaskMap. Ends by telling
     * mItemProcessListener that processing is complete.
     */
    private void actionRemoveAllCompletedTasks()
    {
        if (mPrevoiusActionCompleted)
        {
            DebugLog.log("actionRemoveAllCompletedTasks()");
            mPrevoiusActionCompleted = false;
            int size = mUploadList.size();
            for (int index = size - 1; index >= 0; index--)
            {
                FileItem fileItem = (FileItem) mUploadList.get(index);
                if (fileItem != null)
                {
                    if (fileItem.mTransferStatus == 2 || fileItem.mTransferStatus == 6)
                    {

                        QfileUploadTask task = mActiveTaskMap.remove(fileItem);
                        if (task != null)
                        {
                            task.setOnUploadTaskListener(null);
                            Future<QfileTaskResult> futureRef = mActiveFutureTaskMap.remove(task);
                            if (futureRef != null)
                            {
                                task.cancel();
                                futureRef.cancel(true);
                                task = mFileItemToTaskMap.remove(fileItem);
                                DebugLog.log("mFileItemToTaskMap.remove(fileItem): " + fileItem.getName());
                            }
                        }

                        task = mFileItemToTaskMap.remove(fileItem);
                        if (task != null)
                        {
                            mUploadList.remove(index);
                            deleteFileInfoFromDB(task.getServer(), fileItem, false);
                        }

                    }
                }
            }
            notificationInfo(false);

            mPrevoiusActionCompleted = true;
            if (mItemProcessListener != null)
                mItemProcessListener.onProcessingComplete();
        }
    }

    public synchronized void removeAllServerTasks(QCL_Server serverInfo)
    {
        if (mStatusHandler != null && mStatusHandlerThread != null)
        {
            Message message = Message.obtain();
            message.what = STATUS_REMOVE_ALL_SERVER_TASKS;
            message.obj = serverInfo;
            mStatusHandler.sendMessage(message);
        }
        else
        {
            actionRemoveAllServerTasks(serverInfo);
        }
    }

    /**
     * Removes the server's items one by one, then deletes all of that server's rows in one call,
     * and leaves the foreground if the queue is now empty.
     */
    private void actionRemoveAllServerTasks(QCL_Server serverInfo)
    {
        if (mPrevoiusActionCompleted)
        {
            DebugLog.log("actionRemoveAllServerTasks()");
            mPrevoiusActionCompleted = false;
            removeAllServerItems(serverInfo);
            deleteByServerIdFromDB(serverInfo);
            if (mUploadList == null || mUploadList.size() == 0)
            {
                runAsBackgroud();
            }

            mPrevoiusActionCompleted = true;
        }
    }

    /**
     * Runs two steps in order: cancel whatever is running, then move status-3 items to 7 with the
     * current wifi policy; the direct path and the status-thread path use the same order.
     */
    public synchronized void cancelAllRunningTasks()
    {
        if (mStatusHandler != null && mStatusHandlerThread != null)
        {
            Message message = Message.obtain();
            message.what = STATUS_CANCEL_ALL_RUNNING_TASKS;
            mStatusHandler.sendMessage(message);
        }
        else
        {
            actionCancelAllRunningTasks();

            actionSetAllFailTaskToWaitForWifi();
        }
    }

    /**
     * Only status 3, the status update() gives to result codes it does not map, moves to 7.
     * Authentication, certificate, permission and missing-source failures keep their status, and
     * the progress and speed of moved items are zeroed.
     */
    private void actionSetAllFailTaskToWaitForWifi()
    {
        if (mPrevoiusActionCompleted)
        {
            DebugLog.log("actionSetAllFailTaskToWaitForWifi()");
            mPrevoiusActionCompleted = false;
            try
            {
                if (mUploadList != null && mUploadList.size() > 0)
                {
                    Iterator iterator = mUploadList.listIterator();
                    int networkPolicy = CommonResource.getWifiSettingPolicy(this);
                    while (iterator.hasNext())
                    {
                        FileItem fileItem = (FileItem) iterator.next();
                        if (fileItem.mTransferStatus == 3)
                        {
                            fileItem.mTransferStatus = 7;
                            QfileUploadTask task = mFileItemToTaskMap.get(fileItem);
                            if (task != null)
                            {
                                task.setTransferedFileLengthInBytes(0);
                                task.setAverageSpeed(0.0f);
                                task.setNetworkPolicy(networkPolicy);
                                writeFileInfoIntoDB(task.getServer(), fileItem, false, task.getNetworkPolicy(),
                                        task.getOverwritePolicy());
                            }
                        }
                    }
                }
                notificationInfo(true);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            mPrevoiusActionCompleted = true;
        }
    }

    /**
     * Cancels the running task of the given server when its item is at 1 and sets
     * mIsAppPauseThread, so no new task is submitted until
     * startAllIncompletedNotStopTasksAndThread clears it. The task and Future stay in the active
     * maps here. Returns true only if a Future was cancelled. It runs on the caller's thread, not
     * the status thread.
     */
    public synchronized boolean stopCurrentRunningTaskAndThread(QCL_Server serverInfo)
    {
        boolean isRemoved = false;
        if (mPrevoiusActionCompleted)
        {
            mPrevoiusActionCompleted = false;
            ArrayList<FileItem> removeFileItemList = new ArrayList<FileItem>();
            // Keys are copied out under the lock, then each is looked up again outside it.
            synchronized (mActiveTaskMap)
            {
                for (Map.Entry<FileItem, QfileUploadTask> entry : mActiveTaskMap.entrySet())
                {
                    if (entry != null)
                        if (entry.getKey() != null)
                        {
                            removeFileItemList.add(entry.getKey());
                        }
                }
            }
            Iterator iterator = removeFileItemList.listIterator();
            while (iterator.hasNext())
            {
                FileItem fileItem = (FileItem) iterator.next();
                QfileUploadTask removeTask = mActiveTaskMap.get(fileItem);
                // Active items of other servers, or not at 1, are only logged.
                if (removeTask != null
                        && removeTask.getServer().getUniqueID().equals(serverInfo.getUniqueID())
                        && fileItem.mTransferStatus == 1)
                {
                    Future<QfileTaskResult> futureRef = mActiveFutureTaskMap.get(removeTask);
                    if (futureRef != null)
                    {
                        removeTask.cancel();
                        futureRef.cancel(true);
                        mIsAppPauseThread = true;
                        isRemoved = true;
                    }
                }
                else
                {
                    DebugLog.log("shall not happen, no task found in mActiveTaskMap!");
                }
            }

            // The ping does nothing while mIsAppPauseThread is set, since MANAGE_UPLOD_QUEUE
            // checks that flag before managing the queue.
            notifyTaskManagerThread();
            mPrevoiusActionCompleted = true;
        }
        return isRemoved;
    }

    /**
     * Cancels every running task and writes its row with the item's current status, which this
     * method leaves unchanged, then pings the queue so a waiting item can take the freed slot.
     */
    private void actionCancelAllRunningTasks()
    {
        if (mPrevoiusActionCompleted)
        {
            DebugLog.log("actionCancelAllRunningTasks()");
            mPrevoiusActionCompleted = false;

            ArrayList<FileItem> removeFileItemList = new ArrayList<FileItem>();
            synchronized (mActiveTaskMap)
            {
                for (Map.Entry<FileItem, QfileUploadTask> entry : mActiveTaskMap.entrySet())
                {
                    if (entry != null)
                        if (entry.getKey() != null)
                        {
                            removeFileItemList.add(entry.getKey());
                        }
                }
            }
            Iterator iterator = removeFileItemList.listIterator();
            while (iterator.hasNext())
            {
                FileItem fileItem = (FileItem) iterator.next();

                QfileUploadTask removeTask = mActiveTaskMap.remove(fileItem);
                if (removeTask != null)
                {
                    removeTask.setOnUploadTaskListener(null);
                    Future<QfileTaskResult> futureRef = mActiveFutureTaskMap.remove(removeTask);
                    if (futureRef != null)
                    {
                        removeTask.cancel();
                        futureRef.cancel(true);
                    }
                    writeFileInfoIntoDB(removeTask.getServer(), fileItem, false, removeTask.getNetworkPolicy(),
                            removeTask.getOverwritePolicy());
                }
                else
                {
                    DebugLog.log("shall not happen, no task found in mActiveTaskMap!");
                }
            }

            notifyTaskManagerThread();
            mPrevoiusActionCompleted = true;
        }
    }

    public synchronized void removeAllTasks()
    {
        if (mStatusHandler != null && mStatusHandlerThread != null)
        {
            mStatusHandler.sendEmptyMessage(STATUS_REMOVE_ALL_TASKS);
        }
        else
        {
            actionRemoveAllTasks();
        }
    }

    private void actionRemoveAllTasks()
    {
        if (mPrevoiusActionCompleted)
        {
            DebugLog.log("actionRemoveAllTasks()");
            mPrevoiusActionCompleted = false;
            // Clears memory with temp files deleted, then every row, then tells the listener and
            // closes the notification.
            removeAllItems(true);
            deleteAllFileInfoFromDB();

            mPrevoiusActionCompleted = true;
            if (mItemProcessListener != null)
                mItemProcessListener.onProcessingComplete();
            CommonResource.closeNotification(this, true);
        }
    }

    public synchronized void stopItem(FileItem fileItem)
    {
        stopItem(fileItem, true);
    }

    /**
     * Sets status 5, cancels the item's task if it is running and writes the row from both the
     * active task and mFileItemToTaskMap. For an item that was at 0 or 1 only the new-added count
     * drops, not the waiting count that removeItem also lowers. A null item is logged and an
     * exception is printed.
     */
    public synchronized void stopItem(FileItem fileItem, boolean showNotification)
    {
        boolean isWaiting = false;
        try
        {
            if (fileItem != null)
            {
                if (fileItem.mTransferStatus == 0
                        || fileItem.mTransferStatus == 1)
                {
                    isWaiting = true;
                    CommonResource.decreaseUploadNewAddTotalCount(1);
                }

                fileItem.mTransferStatus = 5;
                QfileUploadTask removeTask = mActiveTaskMap.remove(fileItem);
                if (removeTask != null)
                {
                    removeTask.setOnUploadTaskListener(null);
                    Future<QfileTaskResult> futureRef = mActiveFutureTaskMap.remove(removeTask);
                    if (futureRef != null)
                    {
                        removeTask.cancel();
                        futureRef.cancel(true);
                    }

                    writeFileInfoIntoDB(removeTask.getServer(), fileItem, false, removeTask.getNetworkPolicy(),
                            removeTask.getOverwritePolicy());
                }

                QfileUploadTask task = mFileItemToTaskMap.get(fileItem);
                if (task != null)
                    writeFileInfoIntoDB(task.getServer(), fileItem, false, task.getNetworkPolicy(),
                            task.getOverwritePolicy());

                if (showNotification)
                    notificationInfo(isWaiting);
            }
            else
            {
                DebugLog.log("fileItem pointer = null");
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of stopCurrentRunningTaskAndThread: clears mIsAppPauseThread, resets every item
     * except those at 2, 5 and 6 to waiting, including items at 1, writes their rows and pings the
     * queue. Only items not already at 0 or 1 add to the new-added count. Runs on the caller's
     * thread.
     */
    public synchronized void startAllIncompletedNotStopTasksAndThread()
    {
        if (mPrevoiusActionCompleted)
        {
            mIsAppPauseThread = false;
            mPrevoiusActionCompleted = false;
            if (mUploadList != null && mUploadList.size() > 0)
            {
                Iterator iterator = mUploadList.listIterator();
                while (iterator.hasNext())
                {
                    FileItem fileItem = (FileItem) iterator.next();

                    if (fileItem.mTransferStatus == 2 || fileItem.mTransferStatus == 6)
                    { // keep status
                        continue;
                    }

                    if (fileItem.mTransferStatus == 5)
                    { // keep status
                        continue;
                    }

                    runAsForeground();
                    if (fileItem.mTransferStatus != 0 && fileItem.mTransferStatus != 1)
                    {
                        CommonResource.increaseUploadNewAddTotalCount(1);
                    }

                    fileItem.mTransferStatus = 0;
                    QfileUploadTask removeTask = mFileItemToTaskMap.get(fileItem);
                    if (removeTask != null)
                    {
                        removeTask.setTransferedFileLengthInBytes(0);
                        removeTask.setAverageSpeed(0.0f);
                        writeFileInfoIntoDB(removeTask.getServer(), fileItem, false, removeTask.getNetworkPolicy(),
                                removeTask.getOverwritePolicy());
                    }
                }
            }
            notificationInfo(true);
            notifyTaskManagerThread();
            mPrevoiusActionCompleted = true;
        }
    }

    /**
     * An item at 5 keeps its status, so a stop is never turned into a pause. Otherwise the item
     * gets status 7, a running task is cancelled and the row is written from both the active task
     * and mFileItemToTaskMap.
     */
    public synchronized void pauseItem(FileItem fileItem)
    {
        try
        {
            if (fileItem != null && fileItem.mTransferStatus != 5)
            {
                fileItem.mTransferStatus = 7;
                DebugLog.log("fileItem: " + fileItem.getName());

                QfileUploadTask removeTask = mActiveTaskMap.remove(fileItem);
                if (removeTask != null)
                {
                    removeTask.setOnUploadTaskListener(null);
                    Future<QfileTaskResult> futureRef = mActiveFutureTaskMap.remove(removeTask);
                    if (futureRef != null)
                    {
                        removeTask.cancel();
                        futureRef.cancel(true);
                    }
                    writeFileInfoIntoDB(removeTask.getServer(), fileItem, false, removeTask.getNetworkPolicy(),
                            removeTask.getOverwritePolicy());
                }
                else
                {
                    DebugLog.log("shall not happen, no task found in mActiveTaskMap!");
                }

                QfileUploadTask task = mFileItemToTaskMap.get(fileItem);
                if (task != null)
                    writeFileInfoIntoDB(task.getServer(), fileItem, false, task.getNetworkPolicy(),
                            task.getOverwritePolicy());
            }
            else
            {
                DebugLog.log("fileItem pointer = null");
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Null when the item is null, an empty string when it has no task.
     */
    public synchronized String getServerHost(FileItem fileItem)
    {
        if (mUploadList != null && fileItem != null)
        {
            QfileUploadTask task = mFileItemToTaskMap.get(fileItem);
            if (task != null)
            {
                return task.getServerHost();
            }
            return "";
        }
        else
            return null;
    }

    public synchronized String getServerName(FileItem fileItem)
    {
        try
        {
            if (mUploadList != null && fileItem != null)
            {
                QfileUploadTask task = mFileItemToTaskMap.get(fileItem);
                if (task != null)
                {
                    return task.getServerName();
                }
                return "";
            }
            else
                return null;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * -1 for a null item or an exception, 0 when the item has no task, otherwise the task's
     * progress.
     */
    public synchronized int getProgress(FileItem fileItem)
    {
        try
        {
            if (mUploadList != null && fileItem != null)
            {
                QfileUploadTask task = mFileItemToTaskMap.get(fileItem);
                if (task != null)
                    return task.getProgress();
                else
                    return 0;
            }
            else
                return -1;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * -1.0 for a null item or an exception, 0.0 when the item has no task.
     */
    public synchronized float getAverageSpeed(FileItem fileItem)
    {
        try
        {
            if (mUploadList != null && fileItem != null)
            {
                QfileUploadTask task = mFileItemToTaskMap.get(fileItem);
                if (task != null)
                    return task.getAverageSpeed();
                else
                    return 0.0f;
            }
            else
                return -1.0f;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return -1.0f;
    }

    /**
     * Linear scan by index; the first item whose ID matches is returned, or null when none does.
     */
    public synchronized FileItem getFileItemByItemId(int itemId)
    {
        if (mUploadList != null)
        {
            for (int index = 0; index < mUploadList.size(); index++)
            {
                FileItem fileItem = (FileItem) mUploadList.get(index);
                if (fileItem.getItemId() == itemId)
                {
                    return fileItem;
                }
            }
        }
        return null;
    }

    /**
     * 0 when the item is null, has no task, or the call throws.
     */
    public synchronized long getTransferedFileLengthInBytes(FileItem fileItem)
    {
        try
        {
            if (mUploadList != null && fileItem != null)
            {
                QfileUploadTask task = mFileItemToTaskMap.get(fileItem);
                if (task != null)
                    return task.getTransferedFileLengthInBytes();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    public synchronized long getTotalFileLengthInBytes(FileItem fileItem)
    {
        try
        {
            if (mUploadList != null && fileItem != null)
            {
                QfileUploadTask task = mFileItemToTaskMap.get(fileItem);
                if (task != null)
                    return task.getTotalFileLengthBytes();
                else
                    return 0;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    public String getInsertTime(FileItem fileItem)
    {
        return (fileItem != null) ? fileItem.getInsertTime() : "";
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return mBinder;
    }

    /**
     * Creates the notification channel the foreground notification uses, starts the queue thread
     * and sends INIT, then starts the status thread. Each thread is created only when both it and
     * its handler are null. Any exception is logged and leaves the rest of setup undone.
     */
    @Override
    public void onCreate()
    {
        DebugLog.log("onCreate() called");
        super.onCreate();
        try
        {
            QBW_SessionManager.setSupportQuickChangeIp(true);
            NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            {
                // The channel ID must match the one runAsForeground passes to
                // Notification.Builder.
                NotificationChannel channel = new NotificationChannel("Qfile_UploadChannel_ID", getString(R.string.str_upload_task_channel), NotificationManager.IMPORTANCE_DEFAULT);
                mNM.createNotificationChannel(channel);
            }
            if (mHandlerThread == null && mHandler == null)
            {
                mHandlerThread = new HandlerThread("UploadServiceHandlerThread");
                mHandlerThread.start();
                // Initialize the handler
                mHandler = new Handler(mHandlerThread.getLooper())
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        switch (msg.what)
                        {
                            case INIT:
                            {
                                try
                                {
                                    CommonResource.resetUploadNotificatinCount();
                                    // Kept false during the reload so MANAGE_UPLOD_QUEUE messages
                                    // handled before INIT ends do nothing.
                                    mIsInitialized = false;
                                    mThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(DEFAULT_THREAD_POOL_SIZE);
                                    // Handled on this same thread only after INIT returns, by
                                    // which time mIsInitialized is true.
                                    mHandler.sendEmptyMessage(MANAGE_UPLOD_QUEUE);
                                    final UploadDatabaseManager dbManager = new UploadDatabaseManager(
                                            UploadService.this);
                                    // Each saved row comes back as a task and is queued through
                                    // the six-argument addUploadItem, which writes nothing back to
                                    // the database.
                                    ArrayList<QfileUploadTask> taskList = dbManager.queryAll(UploadService.this);
                                    dbManager.close();
                                    for (QfileUploadTask task : taskList)
                                    {
                                        if (task != null)
                                        {
                                            FileItem fileItem = task.getFileItem();
                                            // Rows saved at 0 or 1 bring the service to the
                                            // foreground and count toward the new-added total.
                                            if (fileItem.mTransferStatus == 1
                                                    || fileItem.mTransferStatus == 0)
                                            {
                                                runAsForeground();
                                                CommonResource.increaseUploadNewAddTotalCount(1);
                                            }
                                            addUploadItem(task.getServer(), fileItem, task.getFileItem().getTargetPath(),
                                                    task.getFileItem().getDisplayTargetPath(), task.getNetworkPolicy(),
                                                    task.getOverwritePolicy());
                                        }
                                    }
                                    mIsInitialized = true;
                                    mIsAppPauseThread = false;
                                    // The notification is rebuilt only if some reloaded item
                                    // brought the service to the foreground.
                                    if (mIsForegroundService)
                                        notificationInfo(true);
                                    notifyTaskManagerThread();
                                } catch (Exception e)
                                {
                                    DebugLog.log(e);
                                }
                            }
                                break;
                            case DEINIT:
                            {
                                // Runs on the queue thread; quitting its looper below ends that
                                // thread once this message is done. Temp files are kept, since
                                // removeAllItems is given false.
                                mIsInitialized = false;
                                mIsAppPauseThread = false;
                                removeAllItems(false);
                                // shutdownNow interrupts the pool thread; the pool is set to null,
                                // so only a new INIT creates another.
                                mThreadPool.shutdownNow();
                                mThreadPool = null;
                                mUploadList.clear();
                                mFileItemToTaskMap.clear();
                                mActiveFutureTaskMap.clear();
                                runAsBackgroud();
                                CommonResource.resetUploadNotificatinCount();
                                resetUploadTaskListener();
                                mActiveTaskMap.clear();
                                if (mHandlerThread != null)
                                {
                                    mHandlerThread.quit();
                                }
                                mHandlerThread = null;
                                if (mStatusHandlerThread != null)
                                {
                                    mStatusHandlerThread.quit();
                                }
                                mStatusHandlerThread = null;
                                mStatusHandler = null;
                                mHandler = null;
                            }
                                break;
                            case MANAGE_UPLOD_QUEUE:
                            {
                                // Skipped during reload and while stopCurrentRunningTaskAndThread
                                // holds the queue.
                                if (mIsInitialized && !mIsAppPauseThread)
                                    manageUploadQueue();
                            }
                                break;
                            default:
                                break;
                        }
                    }

                };
            }
            if (mHandler != null && mHandlerThread != null)
            {
                mHandler.sendEmptyMessage(INIT);
            }

            // status handler
            if (mStatusHandlerThread == null && mStatusHandler == null)
            {
                mStatusHandlerThread = new HandlerThread("UploadServiceStatusHandlerThread");
                mStatusHandlerThread.start();
                // Initialize the handler
                mStatusHandler = new Handler(mStatusHandlerThread.getLooper())
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        DebugLog.log("Status Handler: " + msg.what);
                        switch (msg.what)
                        {
                            case STATUS_START_ALL_INCOMPLETED_TASKS:
                                actionStartAllIncompletedTasks();
                                break;
                            case STATUS_START_ALL_OVERWRITE_SKIPPED_TASKS:
                                actionStartAllOverwriteSkippedTasks();
                                break;
                            case STATUS_START_ALL_INCOMPLETED_WIFI_PAUSED_TASKS:
                                actionStartAllIncompletedWifiPausedTasks();
                                break;
                            case STATUS_STOP_ALL_TASKS:
                                actionStopAllTasks();
                                break;
                            case STATUS_PAUSE_ALL_TASKS:
                                actionPauseAllTasks();
                                break;
                            case STATUS_REMOVE_ALL_COMPLETED_TASKS:
                                actionRemoveAllCompletedTasks();
                                break;
                            case STATUS_UPDATE_ALL_INCOMPLETED_TASKS_OVERWRITE_POLICY:
                                changeAllIncompletedTaskPolicy();
                                break;
                            case STATUS_REMOVE_ALL_SERVER_TASKS:
                            {
                                QCL_Server server = (QCL_Server) msg.obj;
                                if (server != null)
                                    actionRemoveAllServerTasks(server);
                            }
                                break;
                            case STATUS_REMOVE_ALL_TASKS:
                                actionRemoveAllTasks();
                                break;
                            case STATUS_CANCEL_ALL_RUNNING_TASKS:
                                actionCancelAllRunningTasks();
                                actionSetAllFailTaskToWaitForWifi();
                                break;
                            case STATUS_START_ALL_INCOMPLETED_TASKS_FORCE_3G:
                                actionStartAllIncompletedTasksForce3G();
                                break;
                            default:
                                break;
                        }
                    }
                };
            }
        } catch (Exception e)
        {
            DebugLog.log(e);
        }
    }

    /**
     * Drops any pending recheck and hands teardown to DEINIT on the queue thread, so it runs after
     * the messages already queued there.
     */
    @Override
    public void onDestroy()
    {
        DebugLog.log("onDestroy() called");
        if (mHandler != null)
        {
            mHandler.removeCallbacks(NotifyManageThreadRunnable);
        }
        if (mHandler != null && mHandlerThread != null)
        {
            mHandler.sendEmptyMessage(DEINIT);
        }
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent)
    {
        DebugLog.log("onRebind() called");
        super.onRebind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        DebugLog.log("onStart() called");
        super.onStart(intent, startId);
    }

    /**
     * START_NOT_STICKY means the system does not recreate the service on its own after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        DebugLog.log("onStartCommand() called");

        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        DebugLog.log("onUnbind() called");
        return super.onUnbind(intent);
    }

    /**
     * The rate is the average speed of the first active task with a positive speed, or 0; the
     * counts are those from the last notificationInfo pass.
     */
    public SummaryInfo getUploadStatusInfo()
    {
        mTransferRate = 0.0f;
        if (mActiveTaskMap.size() > 0)
        {
            synchronized (mActiveTaskMap)
            {
                for (Map.Entry<FileItem, QfileUploadTask> entry : mActiveTaskMap.entrySet())
                {
                    QfileUploadTask task = entry.getValue();
                    if (task != null && task.getAverageSpeed() > 0.0f)
                    {
                        mTransferRate = task.getAverageSpeed();
                        break;
                    }
                }
            }
        }
        return new SummaryInfo(this, Integer.toString(mTotal), Integer.toString(mCompleted),
                Integer.toString(mFailed), Integer.toString(mIncomplete), Float.toString(mTransferRate));
    }

    /**
     * Recounts the list: 2 and 6 count as completed, 0 and 1 as waiting, and 3 or 7 through 20
     * except 16 as failed; other statuses such as 5 count only in the total. For example 10 items
     * with 4 done, 2 waiting, 3 failed and 1 stopped give incomplete 6. With result true the
     * system notification is rebuilt; a returned status of 1 or 2 leaves the foreground, and 2
     * also closes the notification.
     */
    public void notificationInfo(boolean result)
    {
        try
        {
            if (mUploadList != null)
            {
                int total = mUploadList.size();
                int completed = 0;
                int failed = 0;
                int waiting = 0;
                Iterator iterator = mUploadList.listIterator();
                while (iterator.hasNext())
                {
                    FileItem fileItem = (FileItem) iterator.next();
                    if (fileItem.mTransferStatus == 2)
                    {
                        completed++;
                    }
                    else if (fileItem.mTransferStatus == 6)
                    {
                        completed++;
                    }
                    else if (fileItem.mTransferStatus == 0
                            || fileItem.mTransferStatus == 1)
                    {
                        waiting++;
                    }
                    else if (fileItem.mTransferStatus == 3
                            || (fileItem.mTransferStatus >= 7
                                    && fileItem.mTransferStatus <= 20
                                    && fileItem.mTransferStatus != 16)
                    )
                    {
                        failed++;
                    }
                }

                mTotal = total;
                mCompleted = completed;
                mFailed = failed;
                mIncomplete = total - completed;

                CommonResource.setUploadInfo(Integer.toString(total), Integer.toString(completed),
                        Integer.toString(failed), Integer.toString(mIncomplete), waiting);

                if (result)
                {
                    int status = CommonResource.updateNotificationUpload(this);
                    if (status == 1
                            || status == 2)
                    {
                        runAsBackgroud();
                    }
                    if (status == 2)
                    {
                        CommonResource.closeNotification(this, true);
                    }
                }

                if (mOnUploadTransferListenerList.size() > 0)
                {
                    for (OnUploadTransferListener listener : mOnUploadTransferListenerList)
                    {
                        if (listener != null)
                            listener.onUploadTransfer(mIncomplete, getUploadTransferRate(), -1L);
                    }
                }
            }
        } catch (Exception e)
        {
            DebugLog.log(e);
        }
    }

    /**
     * Leaves the foreground but keeps the notification, since stopForeground gets false; the
     * notification is cancelled only when the list is empty. Exceptions are printed.
     */
    public void runAsBackgroud()
    {
        try
        {
            DebugLog.log("0807 2 2 55 runAsBackgroud:" + this);
            if (mStartForegroundTime != 0)
            {
                long temp = System.currentTimeMillis() - mStartForegroundTime;
                DebugLog.log("0807 2 2 55 runAsBackgroud temp:" + temp);
                // keep the foreground state for at least 500 ms
                if (temp < 500 && temp >= 0)
                {
                    try
                    {
                        // Sleeps the caller's thread a full 500 ms, not just the remainder; for
                        // example 120 ms after startForeground it returns at about 620 ms.
                        Thread.sleep(500);
                        temp = System.currentTimeMillis() - mStartForegroundTime;
                        DebugLog.log("0807 2 2 55 runAsBackgroud temp 2:" + temp);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            mIsForegroundService = false;
            stopForeground(false);
            mStartForegroundTime = 0;

            if (mUploadList == null || mUploadList.size() == 0)
            {
                NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The same ID runAsForeground passes to startForeground.
                mNM.cancel(333333);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void runAsForeground()
    {
        runAsForeground(null);
    }

    /**
     * With no notification given, returns early if already in the foreground; a passed
     * notification always replaces the current one. Builds a bare notification on the upload
     * channel from API 26 up, and before that a plain one with the default sound.
     */
    public void runAsForeground(Notification notification)
    {
        // start service foreground, keep service alive in background
        try
        {
            if (mIsForegroundService && notification == null)
            {
                return;
            }

            mIsForegroundService = true;

            if (notification == null)
            {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                {
                    notification = new Notification.Builder(this, "Qfile_UploadChannel_ID")
                            .setSmallIcon(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_launcher_qfile : R.drawable.q)
                            .build();
                }
                else
                {
                    notification = new Notification();
                    notification.defaults = Notification.DEFAULT_SOUND;
                }
            }
            startForeground(333333, notification);
            // Read by runAsBackgroud to hold the foreground state for at least 500 ms.
            mStartForegroundTime = System.currentTimeMillis();
            DebugLog.log("0807 2 6  runAsForeground~~~~" + this);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns this service instance to whoever holds the binder.
     */
    public class MyBinder extends Binder
    {

        public UploadService getService()
        {
            return UploadService.this;
        }
    }

    /**
     * The binder onBind returns; bound clients call getService to reach this instance directly.
     */
    public class UploadServiceBinder extends Binder
    {

        public UploadService getService()
        {
            return UploadService.this;
        }
    }

    // db
    private synchronized long writeFileInfoIntoDB(QCL_Server serverInfo, FileItem fileItem, boolean isDone,
            int networkPolicy, int overwritePolicy)
    {
        // No row can be keyed without a server, so -1 is returned and nothing is written.
        if (serverInfo == null)
        {
            DebugLog.logE("QCL_Server is null");
            return -1;
        }

        long fileId = -1;
        ContentValues values = new ContentValues();
        values.put("server_id", serverInfo.getUniqueID());
        values.put("server_name", serverInfo.getName());
        values.put("server_host", serverInfo.getHost());
        values.put("server_local_ip", serverInfo.getLocalIPstring());
        values.put("server_mycloudnas_name", serverInfo.getMycloudnas());
        values.put("server_ddns", serverInfo.getDdnsListString());
        values.put("server_external_ip", serverInfo.getExternalIP());
        values.put("server_port", serverInfo.getPort());
        values.put("ssl_login", serverInfo.getSSL());
        values.put("user_name", serverInfo.getUsername());
        values.put("password", serverInfo.getPassword());
        values.put("file_size", fileItem.getSize());
        values.put("source_file_name", fileItem.getName());
        values.put("destination_file_name", fileItem.getName());
        values.put("from_path", fileItem.getPath());
        values.put("to_path", fileItem.getTargetPath());
        // Status and both policies are stored as strings.
        values.put("task_status", (Integer.toString(fileItem.mTransferStatus)));
        values.put("task_action", "Upload");
        values.put("content_type", "File");
        values.put("insert_time", fileItem.getInsertTime());
        values.put("modify_time", fileItem.getTime());
        values.put("network_policy", (Integer.valueOf(networkPolicy)).toString());
        values.put("overwrite_policy", (Integer.valueOf(overwritePolicy)).toString());
        values.put("is_thumbnail", (fileItem.isThumbnailImage() ? "1" : "0"));

        if (isDone)
        {
            values.put("complete_time", fileItem.getCompleteTime());
        }
        values.put("to_path_display", fileItem.getDisplayTargetPath());
        UploadDatabaseManager upDBManager = new UploadDatabaseManager(this);
        // Upsert keyed by server ID, target path and file name: no match inserts and returns the
        // new row ID; a match updates the row and returns the item's ID, or the current uptime in
        // milliseconds when that ID is not positive.
        int count = upDBManager.getCount(serverInfo.getUniqueID(), fileItem.getTargetPath(), fileItem.getName());
        if (count == 0)
            fileId = upDBManager.insertAndAcquireId(values);
        else
        {
            fileId = fileItem.getItemId();
            if (fileId <= 0)
                fileId = SystemClock.uptimeMillis();
            upDBManager.update(values, serverInfo.getUniqueID(), fileItem.getTargetPath(), fileItem.getName(), isDone);
        }
        upDBManager.close();
        return fileId;
    }

    /**
     * Deletes every row of the server in one call.
     */
    private synchronized void deleteByServerIdFromDB(QCL_Server serverInfo)
    {
        UploadDatabaseManager upDBManager = new UploadDatabaseManager(this);
        upDBManager.deleteByServerId(serverInfo.getUniqueID());
        upDBManager.close();
    }

    /**
     * Deletes by server id, target path and name, the match the upsert uses. With isAllDelete true,
     * every row is deleted. A null server does nothing.
     */
    private synchronized void deleteFileInfoFromDB(QCL_Server serverInfo, FileItem file, boolean isAllDelete)
    {
        if (serverInfo == null)
            return;

        DebugLog.log("serverInfo.getUniqueID(): " + serverInfo.getUniqueID() + ", " + "file.getTargetPath(): "
                + file.getTargetPath() + ", " + "file.getName(): " + file.getName());
        UploadDatabaseManager upDBManager = new UploadDatabaseManager(this);
        if (!isAllDelete)
            upDBManager.delete(serverInfo.getUniqueID(), file.getTargetPath(), file.getName());
        else
            upDBManager.deleteAll();
        upDBManager.close();
    }

    /**
     * Deletes every row, whatever server it belongs to.
     */
    private synchronized void deleteAllFileInfoFromDB()
    {
        UploadDatabaseManager upDBManager = new UploadDatabaseManager(this);
        upDBManager.deleteAll();
        upDBManager.close();
    }

    /**
     * Called by a task with its QfileTaskResult. Finds the item by equality in the list, maps the
     * result code to a status unless the task was cancelled, drops the task from the active maps,
     * stamps the completion time for success or skip, writes the row and refreshes the
     * notification. The finally block pings the queue so the next waiting item starts even after
     * an exception.
     */
    @Override
    public void update(Observable observable, Object data)
    {
        try
        {
            QfileUploadTask task = (QfileUploadTask) observable;
            QfileTaskResult result = (QfileTaskResult) data;
            if (task != null && result != null)
            {
                // An item no longer in the list gets no status change or row write, though the
                // notification still refreshes.
                int index = mUploadList.indexOf(result.mFileItem);
                if (index != -1 && index < mUploadList.size())
                {
                    FileItem fileItem = (FileItem) mUploadList.get(index);
                    if (fileItem != null)
                    {
                        boolean isDone = false;
                        // a cancelled task keeps its current status
                        if (!task.isCancelled())
                        {
                            if (result.getError() == QfileTaskResult.ReturnCode.SUCCESS)
                            {
                                fileItem.mTransferStatus = 2;
                                isDone = true;
                            }
                            else if (result.getError() == QfileTaskResult.ReturnCode.SKIPPED)
                            {
                                fileItem.mTransferStatus = 6;
                                isDone = true;
                            }
                            else
                            {
                                if (result.getError() == QfileTaskResult.ReturnCode.FAILED_WIFI_ONLY)
                                {
                                    fileItem.mTransferStatus = 7;
                                }
                                else if (result.getError() == QfileTaskResult.ReturnCode.AUTHFAILED)
                                {
                                    fileItem.mTransferStatus = 9;
                                }
                                else if (result.getError() == QfileTaskResult.ReturnCode.FAILED_SSLCERTIFICATE)
                                {
                                    fileItem.mTransferStatus = 10;
                                }
                                else if (result.getError() == QfileTaskResult.ReturnCode.FAILED_TWOSTEP_VERIFY)
                                {
                                    fileItem.mTransferStatus = 11;
                                }
                                else if (result.getError() == QfileTaskResult.ReturnCode.AUTHFAILED_NOREMEMBER_PASSWORD)
                                {
                                    fileItem.mTransferStatus = 12;
                                }
                                else if (result.getError() == QfileTaskResult.ReturnCode.FAILED_PERMISSION_DENIED)
                                {
                                    fileItem.mTransferStatus = 8;
                                }
                                else if (result.getError() == QfileTaskResult.ReturnCode.FAILED_REMOTEFOLDER_PERMISSION_ERROR)
                                {
                                    fileItem.mTransferStatus = 17;
                                }
                                else if (result.getError() == QfileTaskResult.ReturnCode.SOURCE_FILE_DELETED)
                                {
                                    fileItem.mTransferStatus = 13;
                                }
                                else if (result.getError() == QfileTaskResult.ReturnCode.FAILED_NO_SYSTEM_PERMISSION)
                                {
                                    fileItem.mTransferStatus = 18;
                                }
                                else
                                {
                                    // Every code without its own mapping ends at 3, the status
                                    // actionSetAllFailTaskToWaitForWifi moves to 7 and auto retry
                                    // sets back to 0.
                                    DebugLog.log("item.mTransferStatus = FileItem.DONE_FAILED");
                                    fileItem.mTransferStatus = 3;
                                }
                            }
                        }

                        // Removed even for a cancelled task, so the slot is freed for
                        // manageUploadQueue.
                        mActiveFutureTaskMap.remove(task);
                        QfileUploadTask runningTask = (QfileUploadTask) mActiveTaskMap.remove(fileItem);
                        if (runningTask != null)
                            runningTask.setOnUploadTaskListener(null);
                        if (isDone)
                            fileItem.setCompleteTime(getDateTimeNow());
                        writeFileInfoIntoDB(task.getServer(), fileItem, isDone, task.getNetworkPolicy(),
                                task.getOverwritePolicy());
                    }
                    else
                    {
                        DebugLog.log("mUploadList.get(index) is null! index: " + index);
                    }
                }
                else
                {
                    DebugLog.log("mUploadList.get(index) out of bound! index: " + index);
                }
                notificationInfo(true);
            }
            else
            {
                DebugLog.log("taskFuture.get() is null!");
            }
        } catch (Exception e)
        {
            DebugLog.log(e);
        } finally
        {
            notifyTaskManagerThread();
        }
    }

    public void setItemProcessListener(ItemProcessListenerInterface listener)
    {
        mItemProcessListener = listener;
    }

    /**
     * false removes the listener; true adds it once, ignoring a listener already in the list.
     */
    public void setOnUploadTransferListener(OnUploadTransferListener listener, boolean isAdd)
    {
        if (!isAdd)
            mOnUploadTransferListenerList.remove(listener);
        else
            if (!mOnUploadTransferListenerList.contains(listener))
                mOnUploadTransferListenerList.add(listener);
    }

    /**
     * Same choice as getUploadStatusInfo, the first active task with a positive speed or else 0,
     * without locking the map; the value is also stored in mTransferRate.
     */
    private float getUploadTransferRate()
    {
        mTransferRate = 0.0f;
        if (mActiveTaskMap.size() > 0)
        {
            for (Map.Entry<FileItem, QfileUploadTask> entry : mActiveTaskMap.entrySet())
            {
                QfileUploadTask task = entry.getValue();
                if (task != null)
                    if (task.getAverageSpeed() > 0.0f)
                    {
                        mTransferRate = task.getAverageSpeed();
                        break;
                    }
            }
        }
        return mTransferRate;
    }

    /**
     * Detaches the progress listener from every active task so no more callbacks reach the
     * transfer listeners.
     */
    private void resetUploadTaskListener()
    {
        if (mActiveTaskMap.size() > 0)
        {
            for (Map.Entry<FileItem, QfileUploadTask> entry : mActiveTaskMap.entrySet())
            {
                QfileUploadTask task = entry.getValue();
                if (task != null)
                    task.setOnUploadTaskListener(null);
            }
        }
    }

    /**
     * Statuses update() sets for failed results: 3, 8 through 13, 17 and 18. Status 7 from
     * FAILED_WIFI_ONLY is not included, so auto retry leaves those items for
     * actionStartAllIncompletedWifiPausedTasks.
     */
    private boolean checkStatusIsFail(int status)
    {
        if (status == 3
                || status == 9 || status == 10
                || status == 11
                || status == 12
                || status == 8
                || status == 17 || status == 13
                || status == 18)
            return true;
        else
            return false;
    }

    /**
     * uploadWaitingCount receives mIncomplete, which includes failed and stopped items, not only
     * waiting ones.
     */
    public interface OnUploadTransferListener
    {
        public void onUploadTransfer(int uploadWaitingCount, float transferInSpeed, long newTransfered);
    }

    /**
     * Orders by insert-time string, oldest first. A null insert time compares as empty and sorts
     * first; if either item is null both compare as empty, giving 0.
     */
    private class InsertTimeComparator implements Comparator<Object>
    {
        public int compare(Object fileItem1, Object fileItem2)
        {
            FileItem f1 = ((FileItem) fileItem1);
            FileItem f2 = ((FileItem) fileItem2);
            String time1 = "";
            String time2 = "";
            if (f1 != null && f2 != null)
            {

                time1 = f1.getInsertTime() == null ? "" : f1.getInsertTime();
                time2 = f2.getInsertTime() == null ? "" : f2.getInsertTime();
            }
            return time1.toLowerCase().compareTo(time2.toLowerCase());
        }
    }

    /**
     * Insert-time order reversed, newest first.
     */
    private class ReverseInsertTimeComparator implements Comparator<Object>
    {
        public int compare(Object fileItem1, Object fileItem2)
        {
            FileItem f1 = ((FileItem) fileItem1);
            FileItem f2 = ((FileItem) fileItem2);
            String time1 = "";
            String time2 = "";
            if (f1 != null && f2 != null)
            {

                time1 = f1.getInsertTime() == null ? "" : f1.getInsertTime();
                time2 = f2.getInsertTime() == null ? "" : f2.getInsertTime();
            }
            return -1 * time1.toLowerCase().compareTo(time2.toLowerCase());
        }
    }

    /**
     * Orders by completion-time string, oldest first; an item with no completion time compares as
     * empty and sorts first.
     */
    private class CompleteTimeComparator implements Comparator<Object>
    {
        public int compare(Object fileItem1, Object fileItem2)
        {
            FileItem f1 = ((FileItem) fileItem1);
            FileItem f2 = ((FileItem) fileItem2);
            String time1 = "";
            String time2 = "";
            if (f1 != null && f2 != null)
            {

                time1 = f1.getCompleteTime() == null ? "" : f1.getCompleteTime();
                time2 = f2.getCompleteTime() == null ? "" : f2.getCompleteTime();
            }
            return time1.toLowerCase().compareTo(time2.toLowerCase());
        }
    }

    /**
     * Used by getUploadList to show the most recently completed item first; an item with no
     * completion time compares as empty and sorts last.
     */
    private class ReverseCompleteTimeComparator implements Comparator<Object>
    {
        public int compare(Object fileItem1, Object fileItem2)
        {
            FileItem f1 = ((FileItem) fileItem1);
            FileItem f2 = ((FileItem) fileItem2);
            String time1 = "";
            String time2 = "";
            if (f1 != null && f2 != null)
            {

                time1 = f1.getCompleteTime() == null ? "" : f1.getCompleteTime();
                time2 = f2.getCompleteTime() == null ? "" : f2.getCompleteTime();
            }
            return -1 * time1.toLowerCase().compareTo(time2.toLowerCase());
        }
    }
}
