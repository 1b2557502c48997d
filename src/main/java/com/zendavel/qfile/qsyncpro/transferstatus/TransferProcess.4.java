package com.zendavel.qfile.qsyncpro.transferstatus;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.QsyncLogDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.process.ItemProcessListenerInterface;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.definevalue.QCL_FileTransferPolicy;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class TransferProcess {
    private CompletableFuture<Object> mStopAllSyncTasksThread;
    private final ConcurrentHashMap<Integer, QsyncItem> mTransferProcessMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Long, QsyncItem> mTransferProcessLogIdMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, TransferExTask> mQsyncItemToTaskMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, Boolean> mTransferredItemMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Integer, TransferExTask> mActiveTaskMap1 = new ConcurrentHashMap<>();
    private ConcurrentHashMap<TransferExTask, Future<TaskResult>> mActiveFutureTaskMap1 = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Integer, TransferExTask> mActiveTaskMap2 = new ConcurrentHashMap<>();
    private ConcurrentHashMap<TransferExTask, Future<TaskResult>> mActiveFutureTaskMap2 = new ConcurrentHashMap<>();
    private StartAllIncompleteTasksThread mStartAllIncompleteTasksThread = null;
    private StopAllTasksThread mStopAllTasksThread = null;
    private boolean mIsOnTasksPreparing = false;
    private Context mContext = null;
    private TransferStatusDefineValue.TypeCode mType = TransferStatusDefineValue.TypeCode.TYPE_UNKNOW;
    private boolean mPreviousActionCompleted = true;
    private HandlerThread mStatusHandlerThread = null;
    private Handler mStatusHandler = null;

    private ItemProcessListenerInterface mItemProcessListener = null;

    private OnTransferStatusListener mOnStatusListenerList = null;

    /**
     * Items without a task are skipped, and any exception ends the update without being reported.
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


    public synchronized void changeAllIncompleteTaskDownloadPath(String downloadDestPath, boolean startDownload){
        DebugLog.log("changeAllIncompleteTaskDownloadPath()");
        ArrayList<QsyncItem> itemList = new ArrayList();
        boolean useForce3G = false;
        for (Integer qsynItem_id : mTransferProcessMap.keySet()) {
            QsyncItem item = mTransferProcessMap.get(qsynItem_id);
            // Items with status 2 or 6 keep their path. All others get the new destination, and
            // the database is updated when they have a task.
            if (item.getTransferStatus() == 2 ||
                    item.getTransferStatus() == 6) {
                continue;
            }

            String[] part = item.getDownloadDestPath().split("/");
            String fileName = "";
            if (part != null && part.length > 0) {
                fileName = part[part.length - 1];
            }
            // The status 4 check comes before the reset below, so these items are collected even
            // when startDownload resets them to 0.
            if (item.getTransferStatus() == 4) {
                itemList.add(item);
            }

            if (startDownload) {
                item.setTransferStatus(0);
            }

            // The running task is cancelled and removed from the active maps, but it stays in
            // mQsyncItemToTaskMap so its server and policies can be reused below.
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
                // Ends up holding the force-3G flag of the last task visited, and that flag is
                // used for the single startItem call.
                useForce3G = task.isForce3GTransfer();
                task.setTransferedFileLengthInBytes(0L);
                task.setAverageSpeed(0.0F);
                writeFileInfoIntoDB(task.getServer(), item, false, task.getNetworkPolicy(), task.getOverwritePolicy(), task.getSyncType());
            }
        }
        if (startDownload) {
            // Only the first collected status 4 item is started directly. startItem sends the same
            // notifications, so the else branch covers the case with nothing collected.
            if (itemList.size() > 0) {
                startItem(itemList.get(0), useForce3G);
            } else {
                notificationInfo();
                notifyTaskManagerThread();
            }
        }
    }

    /**
     * When the status handler thread exists, the work is posted as message 6 and runs there.
     * Otherwise it runs on the caller's thread while this lock is held.
     */
    public synchronized void updateAllIncompleteTaskOverwritePolicy() {
        if(mStatusHandler!=null && mStatusHandlerThread!=null) {
            mStatusHandler.sendEmptyMessage(6);
        }else{
            changeAllIncompleteTaskPolicy();
        }
    }

    private void changeAllIncompleteTaskPolicy() {
        // A request that arrives while another policy or restart action is running is dropped, not
        // queued.
        if( mPreviousActionCompleted == false ) {
            return;
        }
        mPreviousActionCompleted = false;
        DebugLog.log("changeAllIncompleteTaskPolicy()");
        // A stored rule of 1 selects skip-existing. Any other value, including the default 0,
        // selects overwrite.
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
     * A thread that is still alive only gets its parameters replaced and is not started again.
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

    /**
     * Same dispatch as above, using message 1.
     */
    public synchronized void startAllOverwriteSkippedTasks(){
        if(mStatusHandler!=null && mStatusHandlerThread!=null) {
            mStatusHandler.sendEmptyMessage(1);
        }else{
            actionStartAllOverwriteSkippedTasks();
        }
    }

    private void actionStartAllOverwriteSkippedTasks(){
        if( mPreviousActionCompleted == false ) {
            return;
        }
        mPreviousActionCompleted = false;
        DebugLog.log("actionStartAllOverwriteSkippedTasks()");
        for (Integer qsynItem_id : mTransferProcessMap.keySet()) {
            QsyncItem item = mTransferProcessMap.get(qsynItem_id);
            // Only status 6 items are restarted. They are reset to 0 with zeroed progress and a
            // forced overwrite policy, and the database row is rewritten to match.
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

    public void stopAllSyncTask(int statusCode, TransferManager.ITransferCenterUICallback uiCallback) {
        if(mStartAllIncompleteTasksThread!=null){
            mStartAllIncompleteTasksThread.interrupt();
        }
        if (mStopAllSyncTasksThread != null && !mStopAllSyncTasksThread.isDone()) {
            return;
        }

        // Runs the stop work on the common pool, so it never blocks the caller and this method is
        // not synchronized. If the previous stop future has not finished, the call returns early,
        // though the incomplete-task starter is still interrupted first. The sleep-mode sync state
        // is refreshed when the future completes, whether it succeeded or threw.
        mStopAllSyncTasksThread = CompletableFuture.supplyAsync(()-> {
            FolderSyncManager.getInstance(mContext).stopAllProcessQsyncLog();

            // With Qsync disabled the maps are only cleared. No task is cancelled and no status is
            // written to the database.
            if(!QsyncStatusShared.getInstance().isQsyncEnabled()){
                mTransferProcessMap.clear();
                mTransferProcessLogIdMap.clear();
                mQsyncItemToTaskMap.clear();
                return null;
            }

            String syncServerUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();

            long timeBef = System.currentTimeMillis();
            List<CompletableFuture<Void>> futureToAwaitList = new ArrayList<>();
            // The key set view of a ConcurrentHashMap is weakly consistent, so removing entries
            // inside this loop does not throw ConcurrentModificationException.
            for (Integer qsynItem_id : mTransferProcessMap.keySet()) {
                QsyncItem item = mTransferProcessMap.get(qsynItem_id);

                TransferExTask mapTask = mQsyncItemToTaskMap.get(qsynItem_id);

                // only the items of the current sync server are stopped
                if (mapTask != null && item.getServerUniqueId().equals(syncServerUniqueId)) {
                    // The item leaves the lookup maps before its task is cancelled, so later
                    // lookups no longer find it while the cancel is still in progress.
                    removeTransferProcessItem(item);
                    final TransferExTask removeActiveTask = removeActiveTask(qsynItem_id);
                    if(removeActiveTask!=null) {
                        // Each cancel-and-wait runs as its own async job, so slow tasks are waited
                        // on in parallel rather than one after another. Exceptions are logged
                        // inside the job so allOf still completes.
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
                    // This is one 5 second cap for all cancels together. A timeout or failure is
                    // only logged, and the database update below still runs.
                    completableFuture.get(5L, TimeUnit.SECONDS);
                }catch (Exception e){
                    DebugLog.log(e);
                }
            }
            DebugLog.log("231201 - stopAllSyncTask wait all task complete duration:"+(System.currentTimeMillis()-timeBef) + ", size:"+futureToAwaitList.size());

            // This maps the stop reason to the stored status: 3 or 53 give 9, 41 gives 12, and 49,
            // 86 or 134 give 14. Any other code, for example 0, stores 3.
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
            // These clears run after the database update and drop every item, including items of
            // other servers that the loop above skipped.
            mTransferProcessMap.clear();
            mTransferProcessLogIdMap.clear();
            mQsyncItemToTaskMap.clear();
            return null;
        }).whenComplete((obj, th)-> notifySleepModeUpdateSyncState());
    }

    public synchronized void stopAllTasks() {
        stopAllTasks(TransferManager.getInstance().getTransferCenterUICallback());
    }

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
     * An item is removed only when both the NAS uid and the NAS user id of its task's server
     * match. server must not be null.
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
     * Every active task in both pools is cancelled and its temporary download file removed before
     * all maps are cleared. Offline-browse rows are deleted only when one of these active tasks
     * was an offline browse.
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
     * With removeAllItems true the path is ignored. Otherwise a plain string prefix of the target
     * path selects items. Only items that have a task and belong to targetServerUniqueId are
     * removed. A failure on one item is logged and the loop continues.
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
     * The maps are keyed by the NAS file hash, except the log id map, which is keyed by the Qsync
     * log id.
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

    private QsyncItem removeFromTransferProcessMap(QsyncItem qsyncItem, int itemHash){
        QsyncItem item = mTransferProcessMap.remove(itemHash);
        if(item!=null){
            // The log id entry is removed here only when the hash key was present.
            mTransferProcessLogIdMap.remove(qsyncItem.getQsyncLogId());
        }
        return item;
    }

    public TransferExTask getTask(QsyncItem item) {
        if( mQsyncItemToTaskMap!=null ){
            int itemHash = SystemConfigQsync.getNasFileHashCode(item);
            return mQsyncItemToTaskMap.get(itemHash);
        }
        return null;
    }

    public synchronized void startItem(QsyncItem targetItem, boolean useForce3G) {
        int itemId = SystemConfigQsync.getNasFileHashCode(targetItem);
        QsyncItem item = mTransferProcessMap.get(itemId);

        // An item already in memory is retried in place. Its network policy is set to 0 and
        // force-3G to true whatever useForce3G says.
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
                for (QsyncItem tempItem : dbItemArrayList) {
                    if (tempItem.getListType() != 0)
                        dbItemArrayList.set(dbItemArrayListIndex, null);
                    // The first entry whose NAS file hash equals the target's hash is taken.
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
                if( item.getTransferStatus() == 6 ){
                    rule = QCL_FileTransferPolicy.OverWriteRule.OVERWRITE_RULE_OVERWRITE;
                }
                item.setTransferStatus(0);

                // The key is recomputed from the loaded item, because the lookups below must use
                // that item's hash.
                itemId = SystemConfigQsync.getNasFileHashCode(item);
                TransferExTask runTask = mQsyncItemToTaskMap.get(itemId);
                if( runTask!=null ){
                    // A force-3G flag already set on the running task is kept even if the caller
                    // passed false. Both branches end with the rule equal to the task's stored
                    // policy, so that policy must be a valid OverWriteRule ordinal.
                    useForce3G = useForce3G || runTask.isForce3GTransfer();
                    if( useForce3G && runTask.getOverwritePolicy() == QCL_FileTransferPolicy.OverWriteRule.OVERWRITE_RULE_OVERWRITE.ordinal() ){
                        rule = QCL_FileTransferPolicy.OverWriteRule.OVERWRITE_RULE_OVERWRITE;
                    }else{
                        rule = QCL_FileTransferPolicy.OverWriteRule.values()[runTask.getOverwritePolicy()];
                    }
                }
                TransferTaskParam.SyncType syncType = item.getSyncType();
                long qsynLogId = item.getQsyncLogId();

                // Sync types keep the item's own sync type and pass true to addProcessItem. Every
                // other type is queued as NOT_SYNC with false.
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

        // This is reached whether or not an item was found, except when the manual retry list is
        // empty, which returns early above.
        notificationInfo();
        notifyTaskManagerThread();
    }
}
