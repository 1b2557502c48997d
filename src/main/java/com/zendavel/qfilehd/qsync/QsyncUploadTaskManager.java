/*
 * Keeps one shared upload queue in two static lists, guarded by sLock, and runs one manager thread
 * per initialized instance. That thread waits on sLock until nothing is running and some task is
 * WAITING. It then marks the task PROCESSING, stores it, and submits it to a single-thread
 * executor. When the task ends, its observer callback update() drops it from the running list,
 * stores its final status and wakes the thread again. The static bulk methods change tasks under
 * sLock and write the changed rows to the database only after releasing it. initialize() must run
 * before the manager thread can start any upload.
 */
package com.zendavel.qfilehd.qsync;

import android.content.Context;

import com.lanmetro.debugtools.DebugLog;
import com.zendavel.qfilehd.common.CommonResource;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The tablet app's auto-upload queue: the tasks QsyncService adds, kept in memory and in
 * QsyncUploadTaskDatabaseManager, and a manager thread that uploads the first waiting task, one at
 * a time. The static methods change the status of many tasks at once (pause, resume, fail for
 * Wi-Fi or charging, remove) in memory and in the database; notifyUploadManagerThread then lets
 * the manager thread pick the next waiting task.
 */
public class QsyncUploadTaskManager implements Observer {

    /**
     * Queue order is insertion order. manageQueue starts the first WAITING task in this order, and
     * getSortedTaskList keeps this order inside each group. It is static, so every instance shares
     * it, and it may only be touched while holding sLock.
     */
    private static final ArrayList<QsyncUploadTask> sTaskList = new ArrayList<>();
    /**
     * Only manageQueue adds to this list, and only when it is empty under sLock, so it holds at
     * most one task. An empty list is what allows the next upload to start.
     */
    private static final ArrayList<QsyncUploadTask> sRunningList = new ArrayList<>();
    /**
     * Guards both lists and is also the monitor the manager thread waits on. Any change that can
     * make a task runnable must call notifyAll on it, or the thread keeps sleeping.
     */
    private static final Object sLock = new Object();
    private static QsyncUploadTaskManager sInstance = null;

    private final Context mContext;
    private ExecutorService mExecutor = null;
    private Thread mManagerThread = null;
    /**
     * Read by the manager thread without the lock, which is why it is volatile. Setting it to
     * false ends the loop at its next check.
     */
    private volatile boolean mRunning = false;

    public QsyncUploadTaskManager(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    private static QsyncUploadTaskDatabaseManager database(Context context) {
        // Builds a new database manager on every call; nothing is cached between calls.
        return new QsyncUploadTaskDatabaseManager(context);
    }

    private static boolean isIncomplete(QsyncUploadTask task) {
        // Every status except DONE_SUCCESS, SKIPPED and DELETED counts as incomplete, so waiting,
        // processing, stopped and failed tasks all count.
        int status = task.getStatus();
        return status != QsyncUploadTask.DONE_SUCCESS && status != QsyncUploadTask.SKIPPED
                && status != QsyncUploadTask.DELETED;
    }

    /** Loads the stored tasks and starts the manager thread; false when the queue can't be read. */
    public boolean initialize() {
        try {
            // The read happens outside the lock. If it throws, initialize returns false and no
            // manager thread is started.
            ArrayList<QsyncUploadTask> stored = database(mContext).queryAll();
            synchronized (sLock) {
                sTaskList.clear();
                for (QsyncUploadTask task : stored) {
                    task.setManager(this);
                    // A stored PROCESSING task cannot still be running in a fresh queue, so it
                    // becomes WAITING again. This change is in memory only; its row is rewritten
                    // when manageQueue picks it.
                    if (task.getStatus() == QsyncUploadTask.PROCESSING)
                        task.setStatus(QsyncUploadTask.WAITING);
                    sTaskList.add(task);
                }
                sInstance = this;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
        // Set before the thread starts so that its first loop check passes.
        mRunning = true;
        // A single worker thread is a second guarantee that uploads never overlap.
        mExecutor = Executors.newSingleThreadExecutor();
        mManagerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                manageQueue();
            }
        }, "QsyncUploadTaskManager");
        mManagerThread.start();
        return true;
    }

    /** Stops the manager thread and cancels the running upload; the stored tasks stay. */
    public void deinitialize() {
        // Cleared before the notifyAll below, so the woken manager thread sees false and leaves
        // its loop instead of waiting again.
        mRunning = false;
        cancelAllRunningTasksAndThread();
        synchronized (sLock) {
            if (sInstance == this)
                sInstance = null;
            sLock.notifyAll();
        }
        // shutdownNow interrupts the executor's worker. Any later submit is rejected, which makes
        // manageQueue return.
        if (mExecutor != null)
            mExecutor.shutdownNow();
    }

    private void manageQueue() {
        while (mRunning) {
            QsyncUploadTask next = null;
            synchronized (sLock) {
                // Nothing new is picked while a task is running, which keeps uploads strictly one
                // at a time.
                if (sRunningList.isEmpty()) {
                    for (QsyncUploadTask task : sTaskList) {
                        if (task.getStatus() == QsyncUploadTask.WAITING) {
                            next = task;
                            break;
                        }
                    }
                }
                if (next == null) {
                    try {
                        // wait() releases sLock until addTask, update, notifyUploadManagerThread
                        // or deinitialize calls notifyAll. An interrupt ends the thread.
                        sLock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                    // Loops back so that both mRunning and the list are checked again after
                    // waking.
                    continue;
                }
                // The status is set under the lock, so bulk rules that skip PROCESSING tasks
                // cannot touch this task from here on.
                next.setStatus(QsyncUploadTask.PROCESSING);
                sRunningList.add(next);
            }
            next.setManager(this);
            // The observer is registered before submit so the task's end always reaches update().
            next.addObserver(this);
            database(mContext).update(next);
            try {
                // If submit is rejected, for example after shutdownNow, the task is put back to
                // WAITING and this manager thread stops.
                mExecutor.submit(next);
            } catch (Exception e) {
                DebugLog.log(e);
                synchronized (sLock) {
                    sRunningList.remove(next);
                    next.setStatus(QsyncUploadTask.WAITING);
                }
                return;
            }
        }
    }

    /** A task ended (QsyncUploadTask.call() notifies its observers): store its status, go on. */
    @Override
    public void update(Observable observable, Object data) {
        QsyncUploadTask task = (QsyncUploadTask) observable;
        // The observer is removed here so that a later run, which registers it again, does not get
        // the callback twice.
        task.deleteObserver(this);
        boolean known;
        synchronized (sLock) {
            sRunningList.remove(task);
            // known is false when the task was taken out of the queue while it ran; its row is
            // then not written. Cancelled tasks are not written either, which keeps the status the
            // canceller set.
            known = sTaskList.contains(task);
        }
        if (known && !task.isCancelled())
            database(mContext).update(task);
        // Wakes the manager thread so it can start the next WAITING task.
        notifyUploadManagerThread();
        try {
            // A failure to show the notification is only logged, so the queue keeps going.
            QsyncService.showNotificationInfo(false);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /** Queues a task not queued yet (same NAS, file and folder) and stores it. */
    public void addTask(QsyncUploadTask task) {
        if (task == null)
            return;
        synchronized (sLock) {
            // Only an incomplete duplicate blocks the add. For example, a file whose earlier task
            // ended DONE_SUCCESS can be queued again.
            for (QsyncUploadTask queued : sTaskList) {
                if (queued.equals(task) && isIncomplete(queued))
                    return;
            }
        }
        task.setManager(this);
        // The row is written before the task joins the list.
        database(mContext).insert(task);
        synchronized (sLock) {
            sTaskList.add(task);
            // Wakes the manager thread in case this is the only WAITING task.
            sLock.notifyAll();
        }
    }

    public void removeAllTaskFromDatabase() {
        // The database is cleared first, then the in-memory list. A running upload is not
        // cancelled; when it ends, update() finds it unknown and stores nothing.
        database(mContext).deleteAll();
        synchronized (sLock) {
            sTaskList.clear();
        }
    }

    public static void notifyUploadManagerThread() {
        synchronized (sLock) {
            sLock.notifyAll();
        }
    }

    public static ArrayList<QsyncUploadTask> getTaskList() {
        synchronized (sLock) {
            // Returns a copy so callers can iterate without holding sLock.
            return new ArrayList<>(sTaskList);
        }
    }

    /** Running tasks first, then the other incomplete tasks, then the finished ones, each in queue order. */
    public static ArrayList<QsyncUploadTask> getSortedTaskList() {
        // Three passes over the same list. For example, [a DONE_SUCCESS, b WAITING, c PROCESSING]
        // comes out as [c, b, a].
        ArrayList<QsyncUploadTask> sorted = new ArrayList<>();
        synchronized (sLock) {
            for (QsyncUploadTask task : sTaskList)
                if (task.getStatus() == QsyncUploadTask.PROCESSING)
                    sorted.add(task);
            for (QsyncUploadTask task : sTaskList)
                if (task.getStatus() != QsyncUploadTask.PROCESSING && isIncomplete(task))
                    sorted.add(task);
            for (QsyncUploadTask task : sTaskList)
                if (!isIncomplete(task))
                    sorted.add(task);
        }
        return sorted;
    }

    public static void removeRunningTask(QsyncUploadTask task) {
        synchronized (sLock) {
            // Only frees the running slot. It does not cancel the task or wake the thread, so the
            // next task starts only after some other notify.
            sRunningList.remove(task);
        }
    }

    /** Takes the task out of the queue and the database. */
    public static void removeTask(QsyncUploadTask task) {
        synchronized (sLock) {
            sTaskList.remove(task);
        }
        // The database is reached through the task's manager. A task with no manager is removed
        // from memory only.
        Context context = task.getManager() != null ? task.getManager().getContext() : null;
        if (context != null)
            database(context).delete(task);
    }

    public static void pauseTaskInDatabase(Context context, QsyncUploadTask task) {
        // Writes whatever status the task already holds, so the caller must set the new status
        // first; startTaskInDatabase works the same way.
        database(context).update(task);
    }

    public static void startTaskInDatabase(Context context, QsyncUploadTask task) {
        database(context).update(task);
    }

    /** Cancels the running upload; the task goes back to waiting. */
    public static void removeAllRunningTasks() {
        ArrayList<QsyncUploadTask> running;
        synchronized (sLock) {
            // The list is copied and cleared under the lock, and the tasks are cancelled outside
            // it.
            running = new ArrayList<>(sRunningList);
            sRunningList.clear();
        }
        for (QsyncUploadTask task : running) {
            task.setCancelByAPP();
            task.cancel();
            // Only a task still PROCESSING goes back to WAITING; a status the task already set for
            // itself is kept.
            if (task.getStatus() == QsyncUploadTask.PROCESSING)
                task.setStatus(QsyncUploadTask.WAITING);
        }
    }

    public static void cancelAllRunningTasksAndThread() {
        // The cancelled task is WAITING again and the thread is woken, so it restarts the next
        // WAITING task unless mRunning is already false.
        removeAllRunningTasks();
        notifyUploadManagerThread();
    }

    /**
     * apply is always called while sLock is held, so a rule must not block.
     */
    private interface TaskRule {
        /** Changes the task and answers whether it changed. */
        boolean apply(QsyncUploadTask task);
    }

    /** Applies the rule to every queued task and stores the changed ones. */
    private static void updateTasks(Context context, TaskRule rule) {
        // Changed tasks are collected under the lock and written after it is released.
        ArrayList<QsyncUploadTask> changed = new ArrayList<>();
        synchronized (sLock) {
            for (QsyncUploadTask task : sTaskList) {
                if (rule.apply(task))
                    changed.add(task);
            }
        }
        QsyncUploadTaskDatabaseManager db = database(context);
        for (QsyncUploadTask task : changed)
            db.update(task);
    }

    private static boolean ofServer(QsyncUploadTask task, String serverId, String taskType) {
        // A null serverId matches no task, while a null taskType matches every type.
        return task.getServer() != null && serverId != null && serverId.equals(task.getServer().getUniqueID())
                && (taskType == null || taskType.equals(task.getTaskType()));
    }

    private static boolean setStatus(QsyncUploadTask task, int status) {
        // Answering false for an unchanged status means the row is not rewritten. For example, a
        // task already WAITING is skipped by a rule that sets WAITING.
        if (task.getStatus() == status)
            return false;
        task.setStatus(status);
        return true;
    }

    public static void setAllIncompletedTaskToWaiting(Context context) {
        // PROCESSING is excluded so the running upload is not picked a second time.
        updateTasks(context, task -> isIncomplete(task) && task.getStatus() != QsyncUploadTask.PROCESSING
                && setStatus(task, QsyncUploadTask.WAITING));
    }

    /** Resumes every incomplete task, also on a mobile network. */
    public static void setAllIncompletedTaskToWaitingForce3G(Context context) {
        updateTasks(context, task -> {
            // Unlike the setStatus-based rules, this one answers true for every matching task,
            // even one already WAITING, so all of them are rewritten with the new flag.
            if (!isIncomplete(task) || task.getStatus() == QsyncUploadTask.PROCESSING)
                return false;
            task.setForce3GTransfer(true);
            task.setStatus(QsyncUploadTask.WAITING);
            return true;
        });
    }

    /** Resumes every incomplete task, also while the device isn't charging. */
    public static void setAllIncompletedTaskToWaitingForceNoCharge(Context context) {
        updateTasks(context, task -> {
            if (!isIncomplete(task) || task.getStatus() == QsyncUploadTask.PROCESSING)
                return false;
            task.setForceChargeTransfer(true);
            task.setStatus(QsyncUploadTask.WAITING);
            return true;
        });
    }

    /** Resumes the incomplete tasks that the user didn't stop. */
    public static void setAllIncompletedNotStopTaskToWaiting(Context context) {
        // STOPPED and PROCESSING tasks keep their status.
        updateTasks(context, task -> isIncomplete(task) && task.getStatus() != QsyncUploadTask.STOPPED
                && task.getStatus() != QsyncUploadTask.PROCESSING && setStatus(task, QsyncUploadTask.WAITING));
    }

    public static void setAllIncompletedAndSkippedTaskToWaiting(Context context) {
        // SKIPPED is added explicitly because isIncomplete treats it as finished.
        updateTasks(context, task -> (isIncomplete(task) || task.getStatus() == QsyncUploadTask.SKIPPED)
                && task.getStatus() != QsyncUploadTask.PROCESSING && setStatus(task, QsyncUploadTask.WAITING));
    }

    /** Uploads the skipped tasks again, overwriting the NAS's files. */
    public static void setAllSkippedTaskToOverwriteWaiting(Context context) {
        updateTasks(context, task -> {
            if (task.getStatus() != QsyncUploadTask.SKIPPED)
                return false;
            task.setOverwritePolicy(com.lanmetro.common.library.definevalue.QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE);
            task.setStatus(QsyncUploadTask.WAITING);
            return true;
        });
    }

    public static void setAllIncompletedTaskToStopped(Context context) {
        // PROCESSING tasks are marked STOPPED too, but their running upload is not cancelled here.
        updateTasks(context, task -> isIncomplete(task) && setStatus(task, QsyncUploadTask.STOPPED));
    }

    /** The incomplete tasks the user didn't stop are paused (7), as the Wi-Fi-only resume expects. */
    public static void setAllIncompletedTaskToPaused(Context context) {
        updateTasks(context, task -> isIncomplete(task) && task.getStatus() != QsyncUploadTask.STOPPED
                && setStatus(task, QsyncUploadTask.DONE_FAILED_WIFI_ONLY));
    }

    public static void setAllIncompletedTaskToStoppedByServerID(Context context, String serverId) {
        // A null type makes the rule match every task type of the server.
        setAllIncompletedTaskToStoppedByServerID(context, serverId, null);
    }

    public static void setAllIncompletedTaskToStoppedByServerID(Context context, String serverId, String taskType) {
        // As in setAllIncompletedTaskToStopped, a running upload of this server keeps running.
        updateTasks(context, task -> ofServer(task, serverId, taskType) && isIncomplete(task)
                && setStatus(task, QsyncUploadTask.STOPPED));
    }

    public static void setAllIncompletedTaskToWaitingByServerID(Context context, String serverId) {
        // A null type makes the rule match every task type of the server.
        setAllIncompletedTaskToWaitingByServerID(context, serverId, null);
    }

    public static void setAllIncompletedTaskToWaitingByServerID(Context context, String serverId, String taskType) {
        updateTasks(context, task -> ofServer(task, serverId, taskType) && isIncomplete(task)
                && task.getStatus() != QsyncUploadTask.PROCESSING && setStatus(task, QsyncUploadTask.WAITING));
    }

    /** Waiting tasks that can't run now (Wi-Fi only on a mobile network) fail with that reason. */
    public static void setAllFailTaskToWaitForWifi(Context context) {
        // DONE_FAILED tasks also take the Wi-Fi-only reason. setAllWifiOnlyFailedTaskToWaiting
        // turns them back into WAITING.
        updateTasks(context, task -> (task.getStatus() == QsyncUploadTask.WAITING || task.getStatus() == QsyncUploadTask.DONE_FAILED)
                && setStatus(task, QsyncUploadTask.DONE_FAILED_WIFI_ONLY));
    }

    /** Waiting tasks that can't run now (only while charging) fail with that reason. */
    public static void setAllFailTaskToWaitForCharge(Context context) {
        // DONE_FAILED tasks also take the charge-only reason. setAllChargeOnlyFailedTaskToWaiting
        // turns them back into WAITING.
        updateTasks(context, task -> (task.getStatus() == QsyncUploadTask.WAITING || task.getStatus() == QsyncUploadTask.DONE_FAILED)
                && setStatus(task, QsyncUploadTask.DONE_FAILED_BATTERY_CHARGE_ONLY));
    }

    public static void setAllWifiOnlyFailedTaskToWaiting(Context context) {
        // Unlike setAllIncompletedTaskToWaiting, this only touches tasks failed for the Wi-Fi
        // reason.
        updateTasks(context, task -> task.getStatus() == QsyncUploadTask.DONE_FAILED_WIFI_ONLY
                && setStatus(task, QsyncUploadTask.WAITING));
    }

    public static void setAllChargeOnlyFailedTaskToWaiting(Context context) {
        // Unlike setAllIncompletedTaskToWaiting, this only touches tasks failed for the charging
        // reason.
        updateTasks(context, task -> task.getStatus() == QsyncUploadTask.DONE_FAILED_BATTERY_CHARGE_ONLY
                && setStatus(task, QsyncUploadTask.WAITING));
    }

    /** The waiting tasks of the NAS (of every NAS for "") end with the failed task's status. */
    public static void setAllWaitingTaskToFail(Context context, String serverId, int status) {
        // A null serverId also counts as every server. Without this flag, ofServer would match
        // nothing for null.
        boolean anyServer = serverId == null || serverId.isEmpty();
        updateTasks(context, task -> task.getStatus() == QsyncUploadTask.WAITING
                && (anyServer || ofServer(task, serverId, null)) && setStatus(task, status));
    }

    /** The incomplete tasks of the NAS and type upload to a new NAS folder. */
    public static void setAllIncompletedTaskNewUploadPathByServerID(Context context, String serverId, String taskType,
                                                                    String remotePath, String displayPath, int rule) {
        // The path and rule are written even when they are unchanged, so every matching task is
        // rewritten. A PROCESSING task becomes WAITING in memory, but its upload is not cancelled
        // here.
        updateTasks(context, task -> {
            if (!ofServer(task, serverId, taskType) || !isIncomplete(task))
                return false;
            task.setRemoteFolderPath(remotePath);
            task.setDisplayDstFolderPath(displayPath);
            task.setTaskUploadRule(rule);
            if (task.getStatus() == QsyncUploadTask.PROCESSING)
                task.setStatus(QsyncUploadTask.WAITING);
            return true;
        });
    }

    /** The incomplete tasks take the conflict rule now set for their source. */
    public static void updateAllIncompletedTaskOverwritePolicy(Context context) {
        updateTasks(context, task -> {
            if (!isIncomplete(task) || task.getServer() == null)
                return false;
            // The source index is 1 for servers whose isQGenie() is true, 2 for
            // TASK_MONITOR_FOLDER tasks on other servers, and 0 otherwise. For example, a
            // monitor-folder task on a server where isQGenie() is true gets 1.
            int source = task.getServer().isQGenie() ? 1 : (QsyncUploadTask.TASK_MONITOR_FOLDER.equals(task.getTaskType()) ? 2 : 0);
            task.setOverwritePolicy(CommonResource.transferUploadPolicy(CommonResource.getUploadConflictSettingValue(
                    context, source, CommonResource.supportRename(task.getServer()))));
            return true;
        });
    }

    /** Cancels the running upload of the NAS and type; the task waits again. */
    public static void removeRunningTasksByServerID(String serverId, String taskType) {
        ArrayList<QsyncUploadTask> running = new ArrayList<>();
        synchronized (sLock) {
            for (QsyncUploadTask task : sRunningList)
                if (ofServer(task, serverId, taskType))
                    running.add(task);
            // Matches are removed from the running list under the lock and cancelled after it is
            // released.
            sRunningList.removeAll(running);
        }
        for (QsyncUploadTask task : running) {
            task.setCancelByAPP();
            task.cancel();
            // Unlike removeAllRunningTasks, the status is set to WAITING whatever it was. The
            // manager thread is not woken here.
            task.setStatus(QsyncUploadTask.WAITING);
        }
    }

    /** Removes the NAS's tasks of this type from the queue and the database. */
    public static void removeTasksByServerID(Context context, String serverId, String taskType) {
        // The running upload is cancelled first, then the tasks are dropped from memory and the
        // database, and finally the thread is woken to pick the next task.
        removeRunningTasksByServerID(serverId, taskType);
        removeTasks(context, task -> ofServer(task, serverId, taskType));
        notifyUploadManagerThread();
    }

    public static void removeTasksByServerIDImmediately(Context context, String serverId, String taskType) {
        // Does exactly what removeTasksByServerID does.
        removeTasksByServerID(context, serverId, taskType);
    }

    public static void removeAllCompletedTasks(Context context) {
        // Completed means DONE_SUCCESS, SKIPPED or DELETED, the inverse of isIncomplete.
        removeTasks(context, task -> !isIncomplete(task));
    }

    public static void removeAllTasks(Context context) {
        // The running task is cancelled before the list is emptied, so it cannot finish into a
        // queue that no longer holds it. The thread is not woken, since nothing is left to run.
        removeAllRunningTasks();
        removeTasks(context, task -> true);
    }

    private static void removeTasks(Context context, TaskRule rule) {
        ArrayList<QsyncUploadTask> removed = new ArrayList<>();
        synchronized (sLock) {
            for (QsyncUploadTask task : sTaskList)
                if (rule.apply(task))
                    removed.add(task);
            // Matched tasks leave the list under the lock, and their rows are deleted after it is
            // released.
            sTaskList.removeAll(removed);
        }
        QsyncUploadTaskDatabaseManager db = database(context);
        for (QsyncUploadTask task : removed)
            db.delete(task);
    }
}
