package com.zendavel.qfile.qsyncpro.transferstatus;

import android.content.Context;
import android.content.SharedPreferences;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TransferProcess {

    private final ConcurrentHashMap<Integer, QsyncItem> mTransferProcessMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Integer, TransferExTask> mActiveTaskMap1 = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Integer, TransferExTask> mActiveTaskMap2 = new ConcurrentHashMap<>();

    private StartAllIncompleteTasksThread mStartAllIncompleteTasksThread = null;
    private StopAllTasksThread mStopAllTasksThread = null;
    private PauseAllTasksThread mPauseAllTasksThread = null;

    private boolean mIsOnTasksPreparing = false;
    private AllTaskStatus mAllTaskStatus = AllTaskStatus.ALL_START;

    private enum AllTaskStatus {
        ALL_START, ALL_STOP, ALL_PAUSE
    }

    private final class ProgressData{

        TransferStatusDefineValue.TypeCode type;
        QsyncItem qsyncItem;
        String serverName;
        int progress;
        float transferRate;
        long transferredSize;
        long totalSize;
        public void setData(TransferStatusDefineValue.TypeCode type, QsyncItem qsyncItem, String serverName, int progress, float transferRate, long transferredSize, long totalSize){
            this.type = type;
            this.qsyncItem = qsyncItem;
            this.serverName = serverName;
            this.progress = progress;
            this.transferRate = transferRate;
            this.transferredSize = transferredSize;
            this.totalSize = totalSize;
        }
    }

    private Context mContext = null;

    private TransferStatusDefineValue.TypeCode mType = TransferStatusDefineValue.TypeCode.TYPE_UNKNOW;

    private boolean mIsAppPauseThread = false;

    private OnTransferStatusListener mOnStatusListenerList = null;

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
            // Recorded before the other batch threads are interrupted, so the shared state already
            // reads ALL_PAUSE while they wind down.
            mAllTaskStatus = AllTaskStatus.ALL_PAUSE;
            DebugLog.log("180801 - actionPauseTasks, mType:" + mType);

            try {
                DebugLog.log("180801 - Stop start incomplete task thread, mType:" + mType);
                // A pause stops a running start-all or stop-all batch, but not a remove batch, so
                // two batches never rewrite statuses at once.
                if(mStartAllIncompleteTasksThread != null){
                    mStartAllIncompleteTasksThread.interrupt();
                }
                if(mStopAllTasksThread != null){
                    mStopAllTasksThread.interrupt();
                }

                SharedPreferences mSharedPreferences = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
                String folder_sync_server_uniqueid = mSharedPreferences.getString("folder_sync_server_uniqueid", "");

                // Only the two sync types have qsync log processing to halt, and only for the
                // given remote folders.
                if (mType == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || mType == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD) {
                    FolderSyncManager.getInstance(mContext).stopProcessQsyncLog(folder_sync_server_uniqueid, remoteDirList, false);
                    DebugLog.log("180801 - stopProcessQsyncLog, mType:" + mType);
                }

                mIsAppPauseThread = true;
                HashMap<String, QsyncItem> mDBQsyncItem = new HashMap<>();
                HashMap<String, QsyncItem> mProgressQsyncItemList = new HashMap<>();
                // ConcurrentHashMap iterators tolerate removeTransferProcessItem on the same map
                // inside the loop without ConcurrentModificationException.
                Iterator<QsyncItem> tr = mTransferProcessMap.values().iterator();
                while(tr.hasNext()){
                    if (mCancel) {
                        break;
                    }

                    final QsyncItem qsyncItem = tr.next();
                    // Items waiting for a manual retry keep their status and are neither paused
                    // nor removed.
                    if (!FileListDefineValue.isFailManualRetry(qsyncItem.getTransferStatus())) {
                        qsyncItem.setTransferStatus(113);
                        for (String remoteDir : remoteDirList) {
                            String targetPath = qsyncItem.getTargetPath();
                            if (targetPath.startsWith(remoteDir)) {
                                // Both maps are keyed by target path, so two queued items with the
                                // same path collapse into one DB update and one listener call.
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

                // Writes the same status 113 used in memory, tagged with the ordinal of mPauseBy,
                // so reordering PAIR_FOLDER_PAUSE_BY would change the meaning of stored rows.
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

                // A cancelled run skips the notification refresh, but finally still clears
                // mIsAppPauseThread and wakes the task manager.
                if(mCancel){
                    return;
                }
                notificationInfo();
                showNotification();
            }catch(Exception e){
                e.printStackTrace();
            }finally {
                // Runs on success, cancel and exception alike, so the task manager is never left
                // waiting on a pause that ended.
                mIsAppPauseThread = false;
                notifyTaskManagerThread();
            }
        }

        /**
         * Matches active tasks against remoteDirList by target-path prefix, and pauses the pair
         * folder before cancelling each matched task.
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

        /**
         * mCancel is reset after super.start(), so an interrupt() that arrives while start() is
         * still running can be lost.
         */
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
     * Deletes the login server's manual-retry items and, when it differs, the folder sync
     * server's; the number removed goes to callback.onComplete.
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
            // Marks a batch as running and lets the UI show its preparing state; both are undone
            // in finally, even when the run fails.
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

                // The folder sync server is queried separately only when its unique ID differs
                // from the login server's, so one server's list is never read twice.
                if(loginQCL_Server != null && folderSyncQCL_Server != null && !loginQCL_Server.getUniqueID().equals(folderSyncQCL_Server.getUniqueID())) {

                    ArrayList<QsyncItem> incompleteTaskList_folder = transferManager.getDBTransferManualRetryList(folderSyncQCL_Server, mType);

                    if(incompleteTaskList_folder != null){
                        incompleteTaskList.addAll(incompleteTaskList_folder);
                    }
                }

                if(incompleteTaskList == null){
                    incompleteTaskList = new ArrayList<>();
                }

                // The loop runs over a snapshot copy, so items added to or removed from the source
                // list later do not change this pass.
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
                                // Only items whose list type is 0 are removed. Other list types
                                // are skipped and not counted in the log index.
                                if (qsyncItem.getListType() != 0) {
                                    continue;
                                }
                                // removeItemInternal returns the number it removed, and that total
                                // reaches onComplete even if the loop is cancelled partway.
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
                    // count may be partial after a cancel or an exception, because finally reports
                    // whatever was removed before the stop.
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
     * Marks every list-type-0 manual-retry item of the login and folder sync servers as status 5
     * in the DB first, then stops each one in memory and tells the listener.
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
            // A stop-all ends any running start-all or pause-all batch before it changes statuses.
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

                    // The DB is updated in one batch by ID before the slower item loop, so a
                    // cancel midway still leaves every listed row at status 5.
                    transferManager.updateNotProcessingTransferStatusToDbByIdList(5, idArrayList, true);
                    idArrayList.clear();

                    int i = 0;
                    // stop each incomplete item
                    for(QsyncItem item : incompleteCopyOnWriteArrayList){
                        if(!mCancel){
                            if(item != null && item.getListType() == 0){
                                // The in-memory status is set before stopItemInternal and before
                                // the listener call, so the listener reports status 5.
                                item.setTransferStatus(5);
                                stopItemInternal(item, false);
                                DebugLog.log(String.format(Locale.ROOT, "170509 - StopItem, index:%d", i));
                                if(mOnStatusListenerList != null){
                                    mOnStatusListenerList.onItemStatusChanged(mType, item, item.getTransferStatus());
                                }
                            }else{
                                // Skipped items jump past i++, so the logged index counts only
                                // stopped items.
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
                    // Always reports 0; a stop batch does not count its items the way the remove
                    // batch does.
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

    public interface TransferProcessCallback{
        void notifyTaskManager();
        void onResetCurrentTask(TransferTask task, QsyncItem qsyncItem);
    }

    /**
     * Orders items by the raw insert-time text, ignoring case. A null time counts as an empty
     * string and sorts first; if either item is null, the pair compares equal.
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

            // Locale.ROOT keeps lowercasing the same on every device locale, so the sort order
            // does not change with the system language.
            return insertTime1.toLowerCase(Locale.ROOT).compareTo(insertTime2.toLowerCase(Locale.ROOT));
        }
    }
    /**
     * Same rules as InsertTimeComparator, applied to the complete time; the local names keep the
     * insertTime wording.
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
}
