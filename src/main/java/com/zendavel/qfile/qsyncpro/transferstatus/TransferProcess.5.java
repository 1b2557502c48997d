package com.zendavel.qfile.qsyncpro.transferstatus;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.process.ItemProcessListenerInterface;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs and tracks transfers of one type. Per-item state is keyed by
 * SystemConfigQsync.getNasFileHashCode(item).
 */
public class TransferProcess {

    private ThreadPoolExecutor mThreadPool1 = null;
    private ThreadPoolExecutor mThreadPool2 = null;
    private final ConcurrentHashMap<Integer, QsyncItem> mTransferProcessMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Long, QsyncItem> mTransferProcessLogIdMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, TransferExTask> mQsyncItemToTaskMap = new ConcurrentHashMap<>();
    /**
     * Each pool has its own pair of maps: hash to active task, and task to its Future.
     */
    private ConcurrentHashMap<Integer, TransferExTask> mActiveTaskMap1 = new ConcurrentHashMap<>();
    private ConcurrentHashMap<TransferExTask, Future<TaskResult>> mActiveFutureTaskMap1 = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Integer, TransferExTask> mActiveTaskMap2 = new ConcurrentHashMap<>();
    private ConcurrentHashMap<TransferExTask, Future<TaskResult>> mActiveFutureTaskMap2 = new ConcurrentHashMap<>();
    private Thread mProcessDownloadListThread = null;
    private RemoveIncompleteTasksThread mRemoveIncompleteTasksThread = null;
    private PauseAllTasksThread mPauseAllTasksThread = null;
    private PauseTasksThread mPauseTasksThread = null;
    private Context mContext = null;
    private TransferStatusDefineValue.TypeCode mType = TransferStatusDefineValue.TypeCode.TYPE_UNKNOW;
    private boolean mIsInitialized = false;
    private boolean mShowNotification = false;
    private boolean mIsAppPauseThread = false;
    /**
     * Guards the remove-all actions. False while one of them is running.
     */
    private boolean mPreviousActionCompleted = true;
    private HandlerThread mHandlerThread = null;
    private Handler mHandler = null;
    private HandlerThread mStatusHandlerThread = null;
    private Handler mStatusHandler = null;
    private ItemProcessListenerInterface mItemProcessListener = null;
    private OnTransferStatusListener mOnStatusListenerList = null;
    /**
     * Set by onInit from mType. 0 means the type is unknown.
     */
    private int mDatabaseType = 0;

    public synchronized void pauseAllTasks(int status) {

        // A thread that is still alive is reused: only its parameters are replaced and it is not
        // started again. A finished thread is not alive, so it is swapped for a new one, and
        // start() is only ever called on a NEW thread.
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

    public synchronized void removeAllCompletedTasks(boolean isRemoveFileFromDb) {
        // Before onInit has created the status handler, the work runs synchronously on the caller.
        // After that it is posted as message 5 and runs on the status thread. arg1 carries the
        // boolean as 1 or 0.
        if (this.mStatusHandler == null || this.mStatusHandlerThread == null) {
            actionRemoveAllCompletedTasks(isRemoveFileFromDb);
        } else {
            Message message = Message.obtain();
            message.what = 5;
            message.arg1 = isRemoveFileFromDb ? 1 : 0;
            this.mStatusHandler.sendMessage(message);
        }
    }

    private void actionRemoveAllCompletedTasks(boolean isRemoveFileFromDb) {

        // Removal actions are skipped, not queued, while the flag is false. It is reset only after
        // the whole pass has finished.
        if (mPreviousActionCompleted) {
            DebugLog.log("actionRemoveAllCompletedTasks()");
            mPreviousActionCompleted = false;
            for (Integer nasItemName : this.mTransferProcessMap.keySet()) {
                QsyncItem qsyncItem = this.mTransferProcessMap.get(nasItemName);

                if (qsyncItem != null) {
                    // Only items with transfer status 2 or 6 are removed.
                    if (qsyncItem.getTransferStatus() == 2 || qsyncItem.getTransferStatus() == 6) {
                        TransferExTask task = removeActiveTask(nasItemName);
                        if (task != null) {
                            task.cancel();
                            Future<TaskResult> future = removeActiveFutureTask(task);
                            if (future != null) {
                                DebugLog.log("mQsyncItemToTaskMap.remove(qsyncItem): " + qsyncItem.getName());
                            }
                        }

                        // The process entry, database record and temp file are cleaned up only
                        // when a task mapping exists. Matching items without a task stay in
                        // mTransferProcessMap.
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

            // The notification and the listener are updated once after the whole pass, even when
            // nothing matched.
            notificationInfo();
            mPreviousActionCompleted = true;

            if (this.mItemProcessListener != null) {
                this.mItemProcessListener.onProcessingComplete();
            }
        }
    }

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

    private void actionRemoveAllServerTasks(QCL_Server server, boolean isRemoveFileFromDb) {
        if (mPreviousActionCompleted) {
            DebugLog.log("actionRemoveAllServerTasks()");
            mPreviousActionCompleted = false;
            this.removeAllServerItems(server, isRemoveFileFromDb);
            // Database rows for the server are deleted whatever isRemoveFileFromDb is. The flag
            // only reaches removeAllServerItems.
            deleteByServerIdFromDB(server);
            mPreviousActionCompleted = true;
        }
    }

    private void actionRemoveCurrentNasUserAllTasks(QCL_Server server, boolean isRemoveFileFromDb) {
        if (mPreviousActionCompleted) {
            DebugLog.log("actionRemoveAllServerTasks()");
            mPreviousActionCompleted = false;
            this.removeCurrentNasUserAllItems(server, isRemoveFileFromDb);
            // User rows are deleted whatever isRemoveFileFromDb is. The flag only reaches
            // removeCurrentNasUserAllItems.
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
     * Unlike the other remove calls, this always runs on its own background thread, never through
     * the status handler.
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

    public void stopItem(QsyncItem qsyncItem, boolean isUpdateTransferStatusDb) {
        // For sync types, all Qsync log processing is stopped first. This happens outside the
        // lock, because only stopItemInternal is synchronized.
        if (this.mType == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || this.mType == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD) {
            FolderSyncManager.getInstance(this.mContext).stopAllProcessQsyncLog();
        }
        stopItemInternal(qsyncItem, isUpdateTransferStatusDb);
    }

    private synchronized void stopItemInternal(QsyncItem qsyncItem, boolean isUpdateTransferStatusDb) {
        // Status 5 is set before anything else; pauseItem skips cancelling any process entry whose
        // status is 5, so a stopped item is not later paused.
        qsyncItem.setTransferStatus(5);
        int nasFileHashCode = SystemConfigQsync.getNasFileHashCode(qsyncItem);
        // The task mapping is removed first, so later lookups for this hash find no task. Cleanup
        // then runs in order: log item, cancel, temp file, database record.
        TransferExTask task = mQsyncItemToTaskMap.remove(nasFileHashCode);
        if (task != null) {
            task.forceRemoveQsyncLogItem();
            task.cancel();
            task.removeTempDownloadFile();
            writeFileInfoIntoDB(task.getServer(), qsyncItem, false, task.getNetworkPolicy(), task.getOverwritePolicy(), task.getSyncType());
            if (isUpdateTransferStatusDb) {
                // An item id of 0 or more means the item already has a status row, so that row is
                // updated by id. Otherwise the row is matched from the item and task details, with
                // Long.MIN_VALUE as the id argument.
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
        // The process map entry is removed even when no task was mapped for this item.
        int itemHash = SystemConfigQsync.getNasFileHashCode(qsyncItem);
        QsyncItem processItem = mTransferProcessMap.get(itemHash);
        if (processItem != null) {
            DebugLog.log("remove from processList, qsyncItem: " + processItem.getName());
            removeFromTransferProcessMap(qsyncItem, itemHash);
        }
    }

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
        // Returns how many transfer status rows were removed for this item id. The offline file
        // record is deleted only when isRemoveFileFromDb is true.
        int removedCount = TransferManager.getInstance().removeDBTransferStatusList(itemId);
        if (isRemoveFileFromDb) {
            OfflineFileInfoDatabaseManager.getInstance().deleteByDBId(itemId);
        }
        for (Integer itemHash : new ArrayList<>(mTransferProcessMap.keySet())) {
            removeFromTransferProcessMap(mTransferProcessMap.get(itemHash), itemHash);
        }
        return removedCount;
    }

    private synchronized void pauseItem(QsyncItem qsyncItem, int showStatus, ConcurrentHashMap<Integer, QsyncItem> transferProcessMap, boolean isUpdateTransferStatusDb) {
        qsyncItem.setTransferStatus(113);
        int nasFileHashCode = SystemConfigQsync.getNasFileHashCode(qsyncItem);
        // This uses get, not remove: a paused item keeps its task mapping, unlike stopItemInternal
        // and removeItemInternal.
        TransferExTask task = mQsyncItemToTaskMap.get(nasFileHashCode);
        if (task != null) {
            // The network policy is refreshed from the current Wi-Fi-only setting (1 when Wi-Fi
            // only, otherwise 0) before it is written to the database.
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
        // This looks the item up in the map passed in by the caller, not necessarily
        // mTransferProcessMap.
        QsyncItem processItem = transferProcessMap.get(SystemConfigQsync.getNasFileHashCode(qsyncItem));
        // Items already stopped (status 5) are left alone. Otherwise the running task is
        // cancelled, but its mapping in mQsyncItemToTaskMap is kept so the item can be resumed
        // later.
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
     * Returns -1 when the item is not being processed, and 0 when it is in the process map but has
     * no task.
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
     * Same convention as getProgress: -1.0 when the item is not being processed, 0.0 when it has
     * no task.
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
     * Returns 0 both when the item is not being processed and when it has no task, so those two
     * cases look the same.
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

    /**
     * A null item yields an empty string rather than null.
     */
    public String getInsertTime(QsyncItem qsyncItem) {
        if (qsyncItem != null) {
            return qsyncItem.getInsertTime();
        }
        return "";
    }

    public void onInit() {
        DebugLog.log("onInit() called");
        try {
            this.mDatabaseType = 0;
            // Maps the transfer type to a database type from 1 to 4. Both sync directions share 4.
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
                // This exception is caught at the bottom of onInit and only logged, so for an
                // unknown type no handler threads are created.
                throw new IllegalArgumentException("type unknow");
            }
            // Each handler thread is created only once. A repeated onInit reuses it but still
            // posts message 0 below.
            if (this.mHandlerThread == null && this.mHandler == null) {
                this.mHandlerThread = new HandlerThread("TansferHandlerThread");
                this.mHandlerThread.start();
                this.mHandler = new Handler(this.mHandlerThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            // start the thread pools and the task manager thread
                            case 0: {
                                // mIsInitialized is false while the pools are built. It is set to
                                // true afterwards even if building them threw.
                                mIsInitialized = false;
                                try {
                                    // Each pool has one thread, so each runs at most one transfer
                                    // at a time. The cast holds because newFixedThreadPool returns
                                    // a ThreadPoolExecutor.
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
                                // The manager thread is woken only after the flags above are set.
                                notifyTaskManagerThread();
                                break;
                            }
                            // shut down and clear all state
                            case 1: {
                                try {
                                    mIsInitialized = false;
                                    mShowNotification = false;
                                    mIsAppPauseThread = false;

                                    mProcessDownloadListThread.interrupt();
                                    mProcessDownloadListThread = null;
                                    // shutdownNow interrupts running transfers. The maps are
                                    // cleared afterwards, so no task is left registered.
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
                // Startup runs on the handler thread, so onInit returns before the pools and the
                // manager thread exist.
                this.mHandler.sendEmptyMessage(0);
            }

            if (this.mStatusHandlerThread == null && this.mStatusHandler == null) {
                this.mStatusHandlerThread = new HandlerThread("TransferProcessStatusHandlerThread");
                this.mStatusHandlerThread.start();
                this.mStatusHandler = new Handler(this.mStatusHandlerThread.getLooper()) {

                    @Override
                    public void handleMessage(Message msg) {
                        DebugLog.log("Status Handler: " + msg.what);
                        // The message codes must match those set by the public senders: 5 for
                        // completed, 7 for all, 9 for server, 12 for NAS user. Messages are
                        // handled one at a time, in the order they were sent.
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
                                // A message without a server is ignored.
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
}
