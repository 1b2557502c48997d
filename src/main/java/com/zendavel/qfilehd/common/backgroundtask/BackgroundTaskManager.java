/*
 * Keeps one process-wide list of background tasks, runs cancel requests and status queries on two
 * fixed pools of three threads, and tells registered listeners about each change. The list and
 * pools are built lazily by initialize, which most public methods call first, and are torn down by
 * deinitialize only from a static object's finalizer, so only when the class is unloaded. Polling
 * starts with startUpdateStatus, which sets the flag that lets each query runnable notify
 * listeners and re-queue itself with back-off while its task is still unfinished. stopUpdateStatus
 * clears that flag only once every listener has been removed.
 */
package com.zendavel.qfilehd.common.backgroundtask;

import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundTaskBase;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundTaskManager {
    /**
     * Wait before each re-query: retry n sleeps entry n, and once the index reaches the end every
     * further retry sleeps 20 seconds; e.g. the first three retries wait 2 s each, the fourth 4 s,
     * the fifth 8 s.
     */
    public static final int[] RETRY_INTERVAL_IN_SECONDS = {2, 2, 2, 4, 8, 8, 8, 16, 16, 20};
    private static final int DEFAULT_THREAD_POOL_SIZE = 3;
    /**
     * Reachable only through this static field, so its finalize runs when the class is unloaded
     * and then releases the singleton's pools and task list.
     */
    private static final Object FINALIZER = new Object() {
        @Override
        protected void finalize() throws Throwable {
            DebugLog.log(BackgroundTaskManager.class.getName() + " being unloaded!!!");
            if(instance != null) {
                instance.deinitialize();
            }
            super.finalize();
        }
    };
    private static BackgroundTaskManager instance;
    /**
     * Static, so shared by every instance; reads and writes happen under the manager's monitor.
     */
    private static List<StatusUpdateListener> mStatusUpdateListenerList = new ArrayList<StatusUpdateListener>();
    /**
     * When false, query runnables still call queryStatus but neither notify listeners nor
     * reschedule themselves.
     */
    private boolean doUpdateTaskStatus = false;

    private Executor operateTaskExecutor;
    private Executor updateTaskExecutor;
    private List<BackgroundTask> taskList;

    private BackgroundTaskManager() {

    }

    public static synchronized BackgroundTaskManager getInstance() {
        if(instance == null) {
            instance = new BackgroundTaskManager();
        }

        return instance;
    }

    /**
     * Duplicates are allowed, since nothing checks whether the task is already listed; listeners
     * are notified on the caller's thread while the monitor is still held.
     */
    public synchronized boolean add(BackgroundTask task) {
        initialize();
        boolean ret = taskList.add(task);
        notifyStatusUpdateListener(task);
        return ret;
    }

    public synchronized boolean remove(BackgroundTask task) {
        initialize();

        // indexOf matches by equals, so with duplicates only the first matching entry is removed.
        int pos = taskList.indexOf(task);
        if(pos == -1 || pos >= taskList.size()) {
            return false;
        }

        // The entry leaves the list at once, but the task's own cancel runs later on the operate
        // pool, which notifies listeners a second time when it finishes.
        BackgroundTask cancelTask = taskList.remove(pos);
        if(cancelTask != null) {
            operateTaskExecutor.execute(new CancelTaskRunnable(cancelTask));
        }
        notifyStatusUpdateListener(task);
        return true;
    }

    /**
     * Unlike remove, the task stays in the list; true means the cancel was queued, not that it
     * finished.
     */
    public synchronized boolean cancel(BackgroundTask task) {
        initialize();

        int pos = taskList.indexOf(task);
        if(pos == -1 || pos >= taskList.size()) {
            return false;
        }

        operateTaskExecutor.execute(new CancelTaskRunnable(task));
        return true;
    }

    public synchronized boolean startUpdateStatus() {
        // The flag is set before scheduling so the runnables created next will notify and
        // reschedule.
        doUpdateTaskStatus = true;
        return updateStatus();
    }

    public synchronized boolean updateStatus() {
        initialize();
        // Queues one query per task whose status is -1 or that is still processing; finished tasks
        // are skipped, and each call queues new runnables even for tasks already being polled.
        for(BackgroundTask task : taskList) {
            if(((BackgroundTaskBase) task).getState().getStatus() == -1 || ((BackgroundTaskBase) task).isProcessing()) {
                updateTaskExecutor.execute(new QueryTaskStatusRunnable(task));
            }
        }
        return false;
    }

    public synchronized boolean stopUpdateStatus() {
        // Refuses while any listener is registered, so callers must remove their listener first.
        if(mStatusUpdateListenerList.size() > 0) {
            return false;
        }
        doUpdateTaskStatus = false;

        if(updateTaskExecutor != null) {
            ((ExecutorService) updateTaskExecutor).shutdownNow();
            updateTaskExecutor = null;
        }

        return false;
    }

    public synchronized void setStatusUpdateListener(StatusUpdateListener listener , boolean isAdd) {
        // false removes the listener; true adds it only if it is not already present.
        if(!isAdd) {
            mStatusUpdateListenerList.remove(listener);
        }else if(!mStatusUpdateListenerList.contains(listener)){
            mStatusUpdateListenerList.add(listener);
        }
    }

    public synchronized boolean isLastElement(BackgroundTask task) {
        // Precondition: the list must already exist, because this method does not call initialize.
        int pos = taskList.indexOf(task);
        if(pos == -1 || pos >= taskList.size()) {
            return false;
        }

        if(pos != taskList.size() - 1) {
            return false;
        }

        return true;
    }

    public synchronized int getIncompleteTaskCount() {
        initialize();

        int count = 0;
        for(BackgroundTask task : taskList) {
            // Counts every task except one with status 1 that is not processing; e.g. status -1,
            // or status 1 still processing, both count.
            if(!(((BackgroundTaskBase)task).getState().getStatus() == 1 && ((BackgroundTaskBase)task).getState().isProcessing() == false)) {
                ++count;
            }
        }
        return count;
    }

    public synchronized int getCompletedTaskCount() {
        initialize();

        int count = 0;

        for(BackgroundTask task : taskList) {
            if(((BackgroundTaskBase)task).getState().hasCompleted()) {
                ++count;
            }
        }

        return count;
    }

    public synchronized int getRunningTaskCount() {
        initialize();

        int count = 0;

        for(BackgroundTask task : taskList) {
            if(((BackgroundTaskBase)task).getState().isProcessing()) {
                ++count;
            }
        }

        return count;
    }

    public synchronized int getTotalTaskCount() {
        initialize();

        return taskList.size();
    }

    public synchronized ArrayList<BackgroundTask> getTaskList() {
        // Returns a new list holding the current tasks, empty before initialization, so callers
        // can iterate it without holding the manager's lock.
        ArrayList<BackgroundTask> taskList = new ArrayList<BackgroundTask>();
        if(this.taskList != null) {
            taskList.addAll(this.taskList);
        }

        return taskList;
    }

    private synchronized void initialize() {
        // Each piece is created only when null, so repeated calls are cheap and a pool nulled by
        // stopUpdateStatus is rebuilt here.
        if(taskList == null) {
            taskList = Collections.synchronizedList(new ArrayList<BackgroundTask>());
        }

        if(updateTaskExecutor == null) {
            BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
            // Core and maximum size are both three with an unbounded queue: at most three queries
            // run at once and the rest wait in order.
            updateTaskExecutor = new ThreadPoolExecutor(DEFAULT_THREAD_POOL_SIZE, DEFAULT_THREAD_POOL_SIZE, 0L, TimeUnit.MILLISECONDS, workQueue);
        }

        if(operateTaskExecutor == null) {
            BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
            operateTaskExecutor = new ThreadPoolExecutor(DEFAULT_THREAD_POOL_SIZE, DEFAULT_THREAD_POOL_SIZE, 0L, TimeUnit.MILLISECONDS, workQueue);
        }
    }

    private synchronized void deinitialize() {
        // The flag is cleared first so runnables that wake up do not reschedule onto a pool being
        // shut down.
        doUpdateTaskStatus = false;

        if(operateTaskExecutor != null) {
            ((ExecutorService) operateTaskExecutor).shutdownNow();
            operateTaskExecutor = null;
        }

        if(updateTaskExecutor != null) {
            ((ExecutorService) updateTaskExecutor).shutdownNow();
            updateTaskExecutor = null;
        }

        if(taskList != null) {
            taskList.clear();
            taskList = null;
        }
    }

    /**
     * Copies the listeners under the lock and calls them after leaving this block, so a listener
     * may add or remove itself inside onUpdate; the call runs on whichever thread invoked this.
     */
    private void notifyStatusUpdateListener(BackgroundTask task) {
        List<StatusUpdateListener> listeners;
        synchronized(this) {
            if(mStatusUpdateListenerList.size() <= 0)
                return;
            listeners = new ArrayList<StatusUpdateListener>(mStatusUpdateListenerList);
        }

        for(StatusUpdateListener listener:listeners){
            if(listener!=null){
                listener.onUpdate(task);
            }
        }

    }

    /**
     * Performs the task's cancel off the caller's thread, then notifies listeners from the operate
     * pool thread.
     */
    private class CancelTaskRunnable implements Runnable {
        BackgroundTask mTask;
        public CancelTaskRunnable(BackgroundTask task) {
            mTask = task;
        }

        @Override
        public void run() {
            if(mTask != null) {
                mTask.cancel();
                notifyStatusUpdateListener(mTask);
            }
        }
    }

    /**
     * Resubmits this same instance on each retry, so the back-off position survives from one run
     * to the next.
     */
    private class QueryTaskStatusRunnable implements Runnable {
        BackgroundTask mTask;
        /**
         * Index into RETRY_INTERVAL_IN_SECONDS; it stops growing at the last entry.
         */
        private int mRetryThresholdIndex = 0;

        public QueryTaskStatusRunnable(BackgroundTask task) {
            mTask = task;
        }

        @Override
        public void run() {
            if(mTask != null) {

                mTask.queryStatus();
                if(doUpdateTaskStatus) {
                    notifyStatusUpdateListener(mTask);

                    // A status other than -1 with nothing processing counts as finished; polling
                    // for this task ends here after CommonResource is set.
                    if(((BackgroundTaskBase)mTask).getState().getStatus() != -1 && ((BackgroundTaskBase)mTask).isProcessing() == false) {
                        CommonResource.setTUTKConnectionCheckThread(true);
                    } else {
                        // Wait with growing back-off, then query again
                        try {
                            // While sleeping, the runnable occupies one of the three pool threads.
                            Thread.sleep(RETRY_INTERVAL_IN_SECONDS[mRetryThresholdIndex] * 1000);

                            if(mRetryThresholdIndex < RETRY_INTERVAL_IN_SECONDS.length - 1) {
                                mRetryThresholdIndex++;
                            }

                            // Re-checks under the manager's lock, since stopUpdateStatus or
                            // deinitialize may have cleared the flag or shut down or nulled the
                            // pool during the sleep.
                            synchronized(BackgroundTaskManager.this) {
                                if(doUpdateTaskStatus && updateTaskExecutor != null && ! ((ExecutorService) updateTaskExecutor).isShutdown()) {
                                    updateTaskExecutor.execute(this);
                                }
                            }
                        } catch(InterruptedException e) {
                            // The interrupt comes from shutdownNow; the runnable ends without
                            // requeuing.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
