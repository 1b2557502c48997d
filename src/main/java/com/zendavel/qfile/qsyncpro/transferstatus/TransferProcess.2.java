package com.zendavel.qfile.qsyncpro.transferstatus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.NotificationMgr;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.common.component.SummaryInfo;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Schedules queued sync items onto two thread pools so that at most two items from the same
 * waiting queue run side by side. Each pool has an active-task map keyed by the item's NAS file
 * hash and a map from task to its Future.
 */
public class TransferProcess {
    private final Object mMultiPartDataLock = new Object();

    private final Object mActiveTaskMapLock = new Object();

    private ThreadPoolExecutor mThreadPool1 = null;

    private ThreadPoolExecutor mThreadPool2 = null;

    private final ConcurrentHashMap<Integer, QsyncItem> mTransferProcessMap = new ConcurrentHashMap<>();

    private final ConcurrentHashMap<Integer, TransferExTask> mQsyncItemToTaskMap = new ConcurrentHashMap<>();

    private final ConcurrentHashMap<Integer, Boolean> mTransferredItemMap = new ConcurrentHashMap<>();

    private ConcurrentHashMap<Integer, TransferExTask> mActiveTaskMap1 = new ConcurrentHashMap<>();

    private ConcurrentHashMap<TransferExTask, Future<TaskResult>> mActiveFutureTaskMap1 = new ConcurrentHashMap<>();

    private ConcurrentHashMap<Integer, TransferExTask> mActiveTaskMap2 = new ConcurrentHashMap<>();

    private ConcurrentHashMap<TransferExTask, Future<TaskResult>> mActiveFutureTaskMap2 = new ConcurrentHashMap<>();

    private Context mContext = null;

    private int mTotal = 0;

    private int mCompleted = 0;

    private int mFailed = 0;

    private int mIncomplete = 0;

    private float mTransferRate = 0F;

    private TransferStatusDefineValue.TypeCode mType = TransferStatusDefineValue.TypeCode.TYPE_UNKNOW;

    private Handler mHandler = null;

    private OnTransferStatusListener mOnStatusListenerList = null;

    /**
     * Runs one scheduling pass. It is synchronized, so passes never overlap, but tasks can finish
     * and leave the active maps while a pass is running.
     */
    public synchronized void manageTransferProcessQueue() {
        // 0 means neither pool has an active task, 1 means only pool 1 does, 2 means only pool 2
        // does, and 3 means both do. Case 3 goes to the default branch and schedules nothing.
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
                    // The list must hold at least two entries because get(0) and get(1) are both
                    // read. Either entry may be null when that queue has no waiting item.
                    List<QsyncItem> bothFirstWaitingItems = getFirstWaitingItem();
                    synchronized (mActiveTaskMapLock) {
                        QsyncItem firstItem = bothFirstWaitingItems.get(0);
                        // Pool 1 is filled first. The second item is then checked against this
                        // first item, not against a running task.
                        if (null != firstItem) {
                            assignTask(firstItem, mThreadPool1, mActiveFutureTaskMap1, mActiveTaskMap1);
                        }
                        /**Actions which should not run in parallel*/
                        QsyncItem secondItem = bothFirstWaitingItems.get(1);
                        TransferStatusDefineValue.ActionTodo secondItemAction = TransferStatusDefineValue.ActionTodo.NONE;
                        if (null != secondItem
                                && secondItem.getActionTodo() != null) {
                            // valueOf throws for any action string that is not an ActionTodo
                            // constant name. Nothing here catches that, so the exception leaves
                            // this method.
                            secondItemAction = TransferStatusDefineValue.ActionTodo.valueOf(secondItem.getActionTodo());

                            // The second item stays waiting if it is not a transfer action, if it
                            // overlaps the first item's folder tree or a mkdir path, or if it has
                            // the same action and remote path.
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
                        // The map was non-empty when the case was chosen, but a task may have
                        // finished since then. The else branch covers that by scheduling as in
                        // case 0.
                        if (mActiveTaskMap1.size() != 0) {
                            Set<Integer> keys = mActiveTaskMap1.keySet();
                            for (int iter : keys) {
                                TransferExTask curTask = mActiveTaskMap1.get(iter);
                                TransferStatusDefineValue.ActionTodo curActionTodo = curTask.getActionTodo() == null ? TransferStatusDefineValue.ActionTodo.NONE : curTask.getActionTodo();
                                // A running task that is not a transfer action blocks all parallel
                                // work, so pool 2 gets nothing.
                                if (!isTransferAction(curActionTodo)) {
                                    continue;
                                }

                                /**First part: pick items from two queues*/
                                QsyncItem waitingItem1 = underHandItems.get(0);
                                // Takes the first queue's item if there is one, otherwise the
                                // second queue's item. Only one item is considered for the idle
                                // pool.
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
                        // Mirror of case 1. Pool 2 is busy, so the picked item goes to pool 1. If
                        // pool 2 emptied in the meantime, the else branch fills both pools as in
                        // case 0.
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
            // An empty queue ends the batch, so the record of transferred items is reset for the
            // next one.
            if (mTransferredItemMap != null) {
                mTransferredItemMap.clear();
            }
        }
    }

    /**@Return True, item1 and item2 can't execute in a parallel*/
    private boolean isMkSubFolder(QsyncItem item1, QsyncItem item2) {
        // Returns true when the two items must not run in parallel. A null item or a null action
        // counts as NONE. Any exception gives false.
        try {
            TransferStatusDefineValue.ActionTodo item1Action = TransferStatusDefineValue.ActionTodo.NONE;
            TransferStatusDefineValue.ActionTodo item2Action = TransferStatusDefineValue.ActionTodo.NONE;

            if (item1 != null && item1.getActionTodo() != null) {
                item1Action = TransferStatusDefineValue.ActionTodo.valueOf(item1.getActionTodo());
            }

            if (item2 != null && item2.getActionTodo() != null) {
                item2Action = TransferStatusDefineValue.ActionTodo.valueOf(item2.getActionTodo());
            }


            // MKDIR and MKDIR_AT_LOCAL are themselves transfer actions. The mkdir branch below is
            // therefore reached only when exactly one item is a mkdir and the other is not a
            // transfer action.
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
                // A null target path is compared as "".
                if (item1 != null && item1.getTargetPath() != null) {
                    path1 = item1.getTargetPath();
                }

                if (item2 != null && item2.getTargetPath() != null) {
                    path2 = item2.getTargetPath();
                }

                boolean result = false;
                // The longer path is tested against the parent folder of the shorter one. With
                // equal lengths, path1 is tested against path2's parent.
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
        // Directional: true only when item2's target path starts with item1's formatted target
        // path.
        if (item1 == null || item2 == null) {
            return false;
        }

        // Only a folder item can contain another item.
        if (!item1.isFolderType()) {
            return false;
        }

        // Items of different sync types or on different servers are never related. A null server
        // id on item1 also gives false.
        if (item1.getSyncType() != item2.getSyncType()) {
            return false;
        }

        String taskNasId1 = item1.getServerUniqueId();

        if (taskNasId1 == null || !taskNasId1.equals(item2.getServerUniqueId())) {/**If server unique id is different, it is impossible to have relationship.*/
            return false;
        }
        String targetPath1 = item1.getTargetPath();
        String targetPath2 = item2.getTargetPath();

        // Either target path being null or empty gives false.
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
     * Compares the action strings exactly and the remote paths with equals. A null remote path on
     * item1 throws inside the try and gives false.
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

    private void assignTask(QsyncItem item, ThreadPoolExecutor threadPool, ConcurrentHashMap<TransferExTask, Future<TaskResult>> futureTaskMap, ConcurrentHashMap<Integer, TransferExTask> activeTaskMap) {
        // Network state is read before the argument check, so it is sampled even when the call
        // returns early.
        boolean bNetworkConnect = QCL_NetworkCheck.isAvailable();
        if (item == null || threadPool == null || futureTaskMap == null || activeTaskMap == null) {
            return;
        }
        TransferExTask task = null;
        int hashCode = 0;
        // The hash lookup is done under the multi-part lock so it stays consistent with other
        // users of the item-to-task map.
        synchronized (mMultiPartDataLock) {
            hashCode = SystemConfigQsync.getNasFileHashCode(item);
            task = mQsyncItemToTaskMap.get(hashCode);
        }

        // Without a prepared task the item is only logged. Its status is left unchanged and a
        // later pass will try it again.
        if (task != null) {
            if (null != mOnStatusListenerList) {
                mOnStatusListenerList.onItemStart(mType, item);
            }

            NotificationMgr.getInstance().closeTransferNotification(mContext, 5664785);

            if (bNetworkConnect) {
                // The "syncing" notification is shown only for offline-browse and folder-sync
                // tasks with a valid buffered session.
                QCL_Session session = TransferStatusManager.getInstance(null).getBufferedSession(item.getServerUniqueId());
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

                    // Sets the flag once, so a completion notice may be shown later. It is never
                    // cleared here.
                    SharedPreferences pref = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
                    boolean isAllowShow = pref.getBoolean("allow_show_sync_complete", false);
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

                // submit runs before either put. If submit throws, neither map gets the task and
                // the catch resets the status.
                futureTaskMap.put(task, threadPool.submit(task));
                activeTaskMap.put(hashCode, task);

                // The listener is attached after submit, so the task may already be running before
                // it has a listener.
                task.setOnTaskListener(mTaskListener);

                // The status is changed only for sync download, sync upload and upload types. Any
                // other type keeps its current status.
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
                // 0 puts the item back in the waiting state for a later pass.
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
     * Exceptions are caught here so a failure cannot propagate out of the handler's run loop.
     */
    private final Runnable NotifyManageThreadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                notifyTaskManagerThread();
            } catch (Exception ex) {
                DebugLog.log(ex);
            }
        }
    };

    private void setDelayNotifyTaskChange(long DelayMilliTime) {
        if (mHandler != null) {
            // Removing any pending run first means repeated calls collapse into a single delayed
            // notification.
            mHandler.removeCallbacks(NotifyManageThreadRunnable);
            // Offline, the pending run is cancelled and nothing new is posted.
            if (QCL_NetworkCheck.isAvailable()) {
                mHandler.postDelayed(NotifyManageThreadRunnable, DelayMilliTime);
            }
        }
    }

    public SummaryInfo getTransferProcessStatusInfo() {
        // Reports one task's speed rather than a sum: the first pool 1 task with a positive
        // average, in map iteration order. Pool 2 tasks are ignored, and the rate is 0 when no
        // task qualifies.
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

}
