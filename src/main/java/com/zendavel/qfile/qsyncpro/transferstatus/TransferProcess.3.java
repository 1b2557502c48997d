package com.zendavel.qfile.qsyncpro.transferstatus;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager.SubmitTaskResult;
import com.zendavel.qfile.qsyncpro.core.IOnListItemListener;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.QsyncLogDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.process.ItemProcessListenerInterface;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue.ActionTodo;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.definevalue.QCL_FileTransferPolicy.OverWriteRule;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import org.apache.commons.io.FileUtils;

/**
 * Queue of transfers keyed by the NAS file hash of each item. Each queued item has an entry in the
 * item, task and log-id maps, and running tasks sit in one of two active slots.
 */
public class TransferProcess {
    /**
     * Lock protecting mActiveTaskMap1 and mActiveTaskMap2 consistency.
     */
    private final Object mActiveTaskMapLock = new Object();

    private final ConcurrentHashMap<Integer, QsyncItem> mTransferProcessMap = new ConcurrentHashMap<>();
    // keyed by qsync_log_id
    private final ConcurrentHashMap<Long, QsyncItem> mTransferProcessLogIdMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, TransferExTask> mQsyncItemToTaskMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, Boolean> mTransferredItemMap = new ConcurrentHashMap<>();
    /**
     * Two active slots, each pairing a hash-to-task map with a task-to-future map. A task is
     * looked up in slot 1 first, then slot 2.
     */
    private ConcurrentHashMap<Integer, TransferExTask> mActiveTaskMap1 = new ConcurrentHashMap<>();
    private ConcurrentHashMap<TransferExTask, Future<TaskResult>> mActiveFutureTaskMap1 = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Integer, TransferExTask> mActiveTaskMap2 = new ConcurrentHashMap<>();
    private ConcurrentHashMap<TransferExTask, Future<TaskResult>> mActiveFutureTaskMap2 = new ConcurrentHashMap<>();
    private Context mContext = null;
    /**
     * Counts distinct hashes added, less removals, and is clamped at zero on removal.
     */
    private int mTransferringTotal = 0;
    private int mRetryThresholdIndex = 0;

    private TransferStatusDefineValue.TypeCode mType = TransferStatusDefineValue.TypeCode.TYPE_UNKNOW;
    private Handler mHandler = null;
    private ItemProcessListenerInterface mItemProcessListener = null;

    private Observer mObserver = null;
    private int mDatabaseType = 0;

    /**
     * Wrap getFirstWaitingItem in a List , may get 0,1 or 2 items
     * if no item found, the get(0) will return null, ex: Arrays.asList(null,null)
     */
    private List<QsyncItem> getFirstWaitingItem() {
        if (!mTransferProcessMap.isEmpty()) {
            ArrayList<QsyncItem> waitingList = new ArrayList<QsyncItem>();

            DebugLog.log("[SYNC] - getFirstWaitingItem: mapSize="
                    + mTransferProcessMap.size() + ", taskMapSize="
                    + mQsyncItemToTaskMap.size());

            // Sort entries into waiting order
            ArrayList<Map.Entry<Integer, QsyncItem>> entries =
                    new ArrayList<>(mTransferProcessMap.entrySet());
            // Sorts a snapshot of the entries, so items added after the copy are not seen until
            // the next call.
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

                    // An item with no insert time cannot be ordered and is dropped from all three
                    // maps. addItem always sets one before queueing.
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
                        // An item already running in either slot is dropped from the three queue
                        // maps rather than returned as waiting.
                        if (mActiveTaskMap1.get(key) != null || mActiveTaskMap2.get(key) != null) {
                            mTransferProcessMap.remove(key);
                            mQsyncItemToTaskMap.remove(key);
                            mTransferProcessLogIdMap.remove(qsyncItem.getQsyncLogId());
                            continue;
                        }
                        // The local status keeps the pre-reset value, so the done check below
                        // still sees the old status.
                        if ((status == 4
                                || status == 1)) {
                            DebugLog.log("[SYNC] - Zombie task detected, resetting to WAITING: "
                                    + qsyncItem.getTargetPath() + qsyncItem.getName()
                                    + ", status:" + status);
                            qsyncItem.setTransferStatus(0);

                        }
                    }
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

                // An entry with no task is dropped from every map, which keeps the item and task
                // maps in step.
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

                // Stops once two waiting items are found, so entries after them are not cleaned up
                // in this pass.
                if (waitingList.size() > 1) {
                    break;
                }
            }

            DebugLog.log("[SYNC] - getFirstWaitingItem result: waitingListSize="
                    + waitingList.size() + ", mapSizeAfter=" + mTransferProcessMap.size());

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
            return SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
        }

        // 1 when auto upload is limited to Wi-Fi, otherwise 0. It is passed to both the task and
        // the DB record.
        int networkPolicy = 0;
        if (QsyncStatusShared.getInstance().isAutoUploadWiFiOnly()) {
            networkPolicy = 1;
        }

        OverWriteRule newPolicy = overwritePolicy;
        SharedPreferences uploadSettings;
        if (overwritePolicy == OverWriteRule.OVERWRITE_RULE_USE_PREFERENCE) {
            uploadSettings = mContext.getSharedPreferences("qsync_preferences", 0);
            int rule = uploadSettings.getInt("upload_rule", 0);
            // The stored rule is used as an ordinal, so it must be within OverWriteRule's range or
            // this throws. The default 0 maps to the first constant.
            newPolicy = OverWriteRule.values()[rule];
        }

        qsyncItem.setActionTodo(String.valueOf(actionTodo));
        // The DB write below runs whatever addItem returned, including a dropped or kept
        // duplicate.
        addProcessItemOK = addItem(transferTaskParam, networkPolicy, newPolicy);

        if (writeToDB && (transferTaskParam.syncType == TransferTaskParam.SyncType.FOLDER_SYNC
                || transferTaskParam.syncType == TransferTaskParam.SyncType.OFFLINE_BROWSE)) {

            // The name is appended directly, so the destination path must already end with a
            // separator.
            File destFile = new File(qsyncItem.getDownloadDestPath() + qsyncItem.getName());
            //for offline browse, folders are not written to DB.
            if (transferTaskParam.syncType == TransferTaskParam.SyncType.FOLDER_SYNC
                    || (transferTaskParam.syncType == TransferTaskParam.SyncType.OFFLINE_BROWSE
                    && !destFile.isDirectory())) {
                writeFileInfoIntoDB(server, qsyncItem, false, networkPolicy, newPolicy.ordinal(),
                        transferTaskParam.syncType);

                String lastModifiedTime = null;

                // Stays null when the destination file does not exist yet.
                if (destFile.exists()) {
                    lastModifiedTime = String.valueOf(destFile.lastModified());
                }
                SyncProcessHelper.getInstance(mContext).updateTableTimeAndSize(mContext, false, mDatabaseType, server, qsyncItem, lastModifiedTime, transferTaskParam.syncType, mType);
                if (transferTaskParam.syncType == TransferTaskParam.SyncType.OFFLINE_BROWSE) {
                    // Once recorded, the hash is taken off the pre-download list.
                    int nasFileHashCode = SystemConfigQsync.getNasFileHashCode(qsyncItem);
                    SyncFileManager.getInstance(mContext).removePreDownloadItem(nasFileHashCode);
                }
            }
        }

        return addProcessItemOK;
    }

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

        // Items for a server with an empty unique ID are rejected before any map is touched.
        if (server == null || server.getUniqueID().equals("")) {
            DebugLog.log("addItem, serverUniqueId is empty, item add from:"+addFrom+", server:"+server);
            return SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
        }
        qsyncItem.setServerUniqueId(server.getUniqueID());
        qsyncItem.setTargetPath(targetPath);
        qsyncItem.setSyncType(transferTaskParam.syncType);
        qsyncItem.setQsyncLogId(transferTaskParam.qsyncLogId);
        // Path and original path fill each other when one is empty, before the hash and the task
        // see the item.
        if (qsyncItem.getOriginalPath() == null || qsyncItem.getOriginalPath().equals("")) {
            qsyncItem.setOriginalPath(qsyncItem.getPath());
        }else if (qsyncItem.getPath() == null || qsyncItem.getPath().equals("")) {
            qsyncItem.setPath(qsyncItem.getOriginalPath());
        }

        int nasFileHashCode = SystemConfigQsync.getNasFileHashCode(qsyncItem);
        QsyncItem existingItem = mTransferProcessMap.get(nasFileHashCode);
        // Clearing a terminally failed entry from the item and task maps lets the same file be
        // queued again instead of being treated as a duplicate.
        if (existingItem != null && isTerminalFailure(existingItem.getTransferStatus())) {
            DebugLog.log("[SYNC] - addItem, removing failed task before re-add, status:"
                    + existingItem.getTransferStatus()
                    + ", add from:" + addFrom + ", path:" + qsyncItem.getTargetPath() + qsyncItem.getName());
            removeFromTransferProcessMap(existingItem, nasFileHashCode);
            mQsyncItemToTaskMap.remove(nasFileHashCode);
        }
        boolean hasTask = hasTask(qsyncItem);
        if (!hasTask) {
            // The insert time is set only for new tasks. getFirstWaitingItem orders by it and
            // discards items without one.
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
            // These three puts must stay together: getFirstWaitingItem removes any item whose task
            // entry is missing.
            mQsyncItemToTaskMap.put(nasFileHashCode, transferTask);
            mTransferProcessMap.put(nasFileHashCode, qsyncItem);
            mTransferProcessLogIdMap.put(transferTaskParam.qsyncLogId,qsyncItem);
            onAddNewProcessTask();

            // Only the first add of a hash raises the total, so re-adding the same file does not
            // count it twice.
            if (!mTransferredItemMap.containsKey(nasFileHashCode)) {
                mTransferredItemMap.put(nasFileHashCode, true);
                mTransferringTotal++;
            }
            addSuccess = true;
            DebugLog.log("[SYNC] - addItem, add from:"+addFrom+", path:"+qsyncItem.getTargetPath()+qsyncItem.getName());

            // A successful add restarts the retry threshold sequence.
            mRetryThresholdIndex = 0;
            DebugLog.log("--------");

            // An incoming offline browse transfer resets running transfers of other sync types
            if ((actionTodo == ActionTodo.UPLOAD
                    || actionTodo == ActionTodo.DOWNLOAD)) {

                // toArray takes snapshots of the active slots. Only the first task of each slot is
                // checked.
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

            if (isShowInTransferState) {
                // The previous status row is stored before the new status is written, and its id
                // is kept on the item.
                long lastStoredItemId = QsyncTransferDatabaseManager.getInstance().storePreviousTransferStatusInfo(server.getUniqueID(), server.getNASUid(), server.getNasUserId(), qsyncItem.getTargetPath(), qsyncItem.getName());
                TransferManager.getInstance().updateTransferStatusToDb(qsyncItem, transferTaskParam.qsyncLogId, server, mType, transferTaskParam.syncType);
                qsyncItem.setItemId((int) lastStoredItemId);
            }

            addItemOK = SubmitTaskResult.SUBMIT_OK;
        } else {
            boolean isTaskActive;
            // Both slots are read under the lock so the check sees a consistent pair.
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

            // A coalesced duplicate asks the caller to drop its log. Otherwise the log is kept for
            // a later retry.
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

        if(addSuccess) {
            showNotification();
        }
        // The task manager thread is woken only when a new task was actually queued.
        if(addItemOK == SubmitTaskResult.SUBMIT_OK) {
            notifyTaskManagerThread();
        }

        return addItemOK;
    }

    /**
     * Action after new transfer task is added.
     */
    private void onAddNewProcessTask() {
        // A newly added task cancels any pending incomplete-task run and completion notification.
        // mHandler must be set before items are added.
        mHandler.removeCallbacks(mExecuteIncompleteTask);
        mHandler.removeCallbacks(mShowCompleteNotification);
    }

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
                        // A failed delete is only logged, and removal continues.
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
                // The task and its DB row are removed only when the item was still queued.
                tskTmp = mQsyncItemToTaskMap.remove(nasFileHashCode);
                if (tskTmp != null && removeItemFromDB) {
                    deleteFileInfoFromDB(tskTmp.getServer(), removedQsyncItem);
                }
                DebugLog.log("qsyncItem: " + removedQsyncItem.getName());
            }
            // The active slot is cleared even if the item was no longer in the queue maps.
            TransferExTask activeTask = removeActiveTask(nasFileHashCode);

            if (activeTask != null) {
                TransferTaskParam.SyncType tempSyncType = activeTask.getSyncType();
                long logId = activeTask.getQsyncLogId();
                if (tempSyncType == TransferTaskParam.SyncType.OFFLINE_BROWSE) {
                    // For offline browse the sync log is deleted before the task is cancelled.
                    QsyncLogDatabaseManager.getInstance().deleteQsyncLog(logId);
                }
                activeTask.cancel();
                // The future is cancelled with interruption after the task's own cancel.
                removeActiveFutureTask(activeTask);
            } else {
                DebugLog.log("shall not happen, no task found in mActiveTaskMap1!");
            }


            IOnListItemListener listener = SyncFileManager.getInstance(mContext).getOnNasFileListItemListener();
            if (listener != null) {
                // The caller's item is reset to status 0 before the list listener is told, so the
                // list shows it as not transferring.
                qsyncItem.setTransferStatus(0);
                listener.onListSubThumbnailChanged(qsyncItem);
            }

            mTransferringTotal--;
            // Removal can run for hashes that were never counted, so the total is clamped at zero.
            if (mTransferringTotal < 0) {
                mTransferringTotal = 0;
            }
            showNotification();
        }
    }

    /**
     * A hash is expected in only one slot. If it is in both, only slot 1's entry is removed.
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
     * Futures are keyed by task identity and searched in the same slot order as removeActiveTask.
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

    private synchronized void removeAllServerItems(QCL_Server server, boolean removeItemFromDB) {
        sendMessageEvent(2, server);

        // ConcurrentHashMap iterators tolerate the removals made by removeProcessItem during the
        // loop, so no ConcurrentModificationException is thrown.
        Iterator<Integer> iterator = mTransferProcessMap.keySet().iterator();
        while (iterator.hasNext()) {
            Integer id = iterator.next();
            TransferExTask transferTask = mQsyncItemToTaskMap.get(id);
            if (transferTask != null) {
                DebugLog.log("task.getServer().getUniqueID(): " + transferTask.getServer().getUniqueID());
                DebugLog.log("server.getUniqueID(): " + server.getUniqueID());
                if (transferTask.getServer().getUniqueID().equals(server.getUniqueID())) {
                    // removeProcessItem is synchronized on this same object, and the monitor is
                    // re-entrant, so the nested call does not block.
                    removeProcessItem(mTransferProcessMap.get(id), removeItemFromDB);
                }
            }
        }
        // Notification info and the completion callback run once, after all of the server's items
        // are removed.
        notificationInfo();
        if(mItemProcessListener!=null){
            mItemProcessListener.onProcessingComplete();
        }
    }

}
