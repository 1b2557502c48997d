package com.zendavel.qfile.qsyncpro.transferstatus;
import android.content.Context;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.core.FilterDirManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.definevalue.QCL_FileTransferPolicy;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/*
 * Keeps the transfer tasks of a type and runs background workers that
 * start or pause all of them.
 */
public class TransferProcess {

    private final ConcurrentHashMap<Integer, QsyncItem> mTransferProcessMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Long, QsyncItem> mTransferProcessLogIdMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, TransferExTask> mQsyncItemToTaskMap = new ConcurrentHashMap<>();
    private StartAllIncompleteTasksThread mStartAllIncompleteTasksThread = null;
    private StopAllTasksThread mStopAllTasksThread = null;
    private PauseAllTasksThread mPauseAllTasksThread = null;

    private AllTaskStatus mAllTaskStatus = AllTaskStatus.ALL_START;



    private Context mContext = null;
    private TransferStatusDefineValue.TypeCode mType = TransferStatusDefineValue.TypeCode.TYPE_UNKNOW;
    private OnTransferStatusListener mOnStatusListenerList = null;

    /**
     * Worker that loads incomplete transfers from the database, drops those already running or
     * filtered, and starts a task for each one left. It is cancelled through interrupt(), which
     * sets mCancel; the loops check that flag rather than the thread's interrupted state.
     */
    private class StartAllIncompleteTasksThread extends Thread {
        private Context mContext = null;
        private TransferStatusDefineValue.TypeCode mType;
        private boolean isForce3G=false;
        private OnTransferStatusListener mOnStatusListenerList;
        private EnumUtil.INCOMPLETE_CONDITION incompleteCondition=EnumUtil.INCOMPLETE_CONDITION.TYPE_AUTO_RETRY;
        /**
         * Must be called before start(), since run() reads only these fields.
         */
        public void setParam(Context mContext, boolean isForce3G, EnumUtil.INCOMPLETE_CONDITION incompleteCondition, TransferStatusDefineValue.TypeCode mType, OnTransferStatusListener mOnStatusListenerList){
            this.mContext=mContext;
            this.isForce3G=isForce3G;
            this.incompleteCondition=incompleteCondition;
            this.mType=mType;
            this.mOnStatusListenerList=mOnStatusListenerList;
        }
        private boolean mCancel=false;
        @Override
        public void run() {
            // Thread.run() does nothing here because no Runnable was given; the work is below.
            super.run();
            TransferManager taskManager=TransferManager.getInstance();
            TransferManager.ITransferCenterUICallback mCallback = taskManager.getTransferCenterUICallback();
            // Cleared in the finally block, so onPrepare and onComplete stay paired even when the
            // worker is cancelled or throws.
            mIsOnTasksPreparing=true;
            if(mCallback!=null) {
                mCallback.onPrepare(this.mType);
            }


            // Set before the other workers are interrupted. Interrupting only sets their cancel
            // flag; it does not wait for them to stop.
            mAllTaskStatus=AllTaskStatus.ALL_START;
            
            try{
                if(mStopAllTasksThread!=null) {
                    mStopAllTasksThread.interrupt();
                }
                if(mPauseAllTasksThread!=null) {
                    mPauseAllTasksThread.interrupt();
                }
                if(mType== TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || mType== TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    FolderSyncManager.getInstance(mContext).processQsyncLog(null);
                }

                QBW_ServerController serverController = new QBW_ServerController(mContext);
                SyncFileManager syncFileManager = SyncFileManager.getInstance(mContext);
                QCL_Server curServer = syncFileManager.getLoginServer();
                QCL_Server curMonitorServer = serverController.getMonitorServer(syncFileManager.getFolderSyncServerUniqueId(), TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());

                // Starts empty, but the manager calls below may replace it with null, hence the
                // null checks further on.
                ArrayList<QsyncItem> dbTransferList = new ArrayList<>();
                switch (incompleteCondition){
                    case TYPE_AUTO_RETRY:
                        dbTransferList = taskManager.getDBTransferIncompleteList(curServer,mType);
                        break;
                    case TYPE_PRESS_QUICK_SYNC:
                        dbTransferList = taskManager.getDBTransferQuickSyncRetryList( curServer,mType);
                        break;
                    case TYPE_ALL:
                        dbTransferList = taskManager.getDBTransferAllIncompleteList(curServer,mType);
                        break;
                }
                // When the monitor server differs from the login server, its items are added too.
                // That list always comes from the all-incomplete query, whatever
                // incompleteCondition is.
                if(curServer!=null && curMonitorServer!=null && !curServer.getUniqueID().equals(curMonitorServer.getUniqueID())){
                    ArrayList<QsyncItem> dbTransferList2 = taskManager.getDBTransferAllIncompleteList(curMonitorServer,mType);
                    if(dbTransferList==null) {
                        dbTransferList = new ArrayList<>();
                    }
                    if(dbTransferList2!=null) {
                        dbTransferList.addAll(dbTransferList2);
                    }
                }


                if(dbTransferList!=null){
                    // 0 for other types. The same numbers are used below as the waiting status for
                    // each type.
                    int listType =0;
                    switch (mType){
                        case TYPE_UPLOAD:
                        case TYPE_SYNC_UPLOAD:
                            listType=1;
                            break;
                        case TYPE_SYNC_DOWNLOAD:
                            listType=4;
                            break;
                    }
                    ArrayList<Integer> updateStatusToDbList = new ArrayList<>();
                    for(int i=0;i<dbTransferList.size();i++)
                    {
                        QsyncItem item = dbTransferList.get(i);
                        if (item==null){
                            DebugLog.log("item is null, index:" + i);
                            continue;
                        }
                        // Entries are set to null instead of removed, so the index loop stays
                        // aligned. The start loop skips the nulls.
                        if(hasTask(item)){
                            dbTransferList.set(i,null);
                            continue;
                        }
                        FilterDirManager filterMgr = FilterDirManager.getInstance(mContext);
                        EnumUtil.FilterReason filterReason = filterMgr.isPathInAllFilterList(item.getServerUniqueId(), item.getRemotePath());
                        boolean isFilter;
                        // a rename or move is filtered by its new path only
                        if(TransferStatusDefineValue.ActionTodo.RENAME== TransferStatusDefineValue.ActionTodo.valueOf(item.getActionTodo()) ||
                                TransferStatusDefineValue.ActionTodo.MOVE== TransferStatusDefineValue.ActionTodo.valueOf(item.getActionTodo()) ){
                            String newPath = item.getNewRemotePath();
                            EnumUtil.FilterReason filterReasonNewPath = filterMgr.isPathInAllFilterList(item.getServerUniqueId(), newPath);
                            isFilter = filterReasonNewPath != EnumUtil.FilterReason.FILTER_NONE;
                        }
                        else{
                            isFilter = filterReason != EnumUtil.FilterReason.FILTER_NONE;
                        }

                        if(isFilter){
                            // The logged reason is for the old path, even when a rename or move
                            // was filtered by its new path.
                            DebugLog.log("[SYNC] : filter reason:" + filterReason + ", path:" +item.getRemotePath());

                            dbTransferList.set(i,null);
                            // The status is written to the database only when the old path is
                            // filtered. A rename or move filtered only by its new path is just
                            // dropped from this run.
                            if(filterReason != EnumUtil.FilterReason.FILTER_NONE) {
                                ArrayList<String> updatePathList = new ArrayList<>(Arrays.asList(item.getRemotePath()));
                                QsyncTransferDatabaseManager.getInstance().updateTaskStatus(item.getServerUniqueId(),updatePathList,
                                        3,
                                        -1, OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC, null,null);
                            }

                            continue;
                        }

                        updateStatusToDbList.add(item.getItemId());

                    }
                    // Kept items are marked in the database before any task is created. The id
                    // list is then cleared.
                    taskManager.updateNotProcessingTransferStatusToDbByIdList(listType, updateStatusToDbList, false);
                    updateStatusToDbList.clear();
                    int index=0;
                    for(QsyncItem item : dbTransferList)
                    {
                        if(mCancel){
                            DebugLog.log("170509 - stop start task Thread, at i:"+index);
                            break;
                        }
                        // Only items whose own list type is 0 are started. This is the item's
                        // field, not the local listType.
                        if(item!=null && item.getListType()==0 ){

                            QsyncItem processItem = item;
                            TransferStatusDefineValue.ActionTodo actionTodo = TransferStatusDefineValue.ActionTodo.valueOf(processItem.getActionTodo());
                            long logId = item.getQsyncLogId();
                            int sourceStatus = processItem.getTransferStatus();
                            TransferTaskParam.SyncType syncType = processItem.getSyncType();
                            QCL_FileTransferPolicy.OverWriteRule overwriteRule= QCL_FileTransferPolicy.OverWriteRule.OVERWRITE_RULE_USE_PREFERENCE;

                            // status 6 is retried with overwrite
                            if(sourceStatus==6){
                                overwriteRule = QCL_FileTransferPolicy.OverWriteRule.OVERWRITE_RULE_OVERWRITE;
                            }
                            // status 122 marks an item restored by smart delete
                            boolean isSmartDeleteRestoreItem=false;
                            if(processItem.getTransferStatus()== 122){
                                isSmartDeleteRestoreItem=true;
                            }
                            // Smart-delete restore items and items already processing keep their
                            // status. All others get the waiting status of this type: 1 for
                            // upload, 4 for sync download, 0 otherwise.
                            if(!isSmartDeleteRestoreItem && !FileListDefineValue.isProcessing(sourceStatus) ) {
                                switch (mType) {
                                    case TYPE_UPLOAD:
                                    case TYPE_SYNC_UPLOAD:

                                        processItem.setTransferStatus(1);
                                        break;
                                    case TYPE_SYNC_DOWNLOAD:

                                        processItem.setTransferStatus(4);
                                        break;
                                    default:
                                        processItem.setTransferStatus(0);
                                }
                            }
                            FolderSyncManager syncCenter = FolderSyncManager.getInstance(mContext);
                            TransferTaskParam.TransferTaskListener transferTaskListener = syncCenter.getTransferTaskListener();
                            if(mType== TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD ||
                                    mType== TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                                // Sync items whose sync type is neither OFFLINE_BROWSE nor
                                // FOLDER_SYNC get no task. They are still counted and reported to
                                // the listener below.
                                if(syncType== TransferTaskParam.SyncType.OFFLINE_BROWSE )
                                {
                                    // Falls back to the item's own server when no login server is
                                    // set.
                                    QCL_Server _curServer = curServer!=null ? curServer : serverController.getServer(processItem.getServerUniqueId());
                                    TransferTaskParam taskParam = new TransferTaskParam("actionStartAllIncompleteTasks1",
                                            actionTodo, _curServer, processItem, processItem.getTargetPath(), syncType, logId, transferTaskListener);
                                    taskParam.setSmartDeleteRestoreItem(isSmartDeleteRestoreItem);
                                    taskParam.setForce3G(isForce3G);
                                    // The second argument is true for sync types and false for
                                    // NOT_SYNC at 231.
                                    TransferProcess.this.addProcessItem(taskParam,true, overwriteRule);
                                }else if(syncType== TransferTaskParam.SyncType.FOLDER_SYNC){
                                    QCL_Server _curMonitorServer = curMonitorServer!=null ? curMonitorServer : serverController.getMonitorServer(processItem.getServerUniqueId(), TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());
                                    TransferTaskParam taskParam = new TransferTaskParam("actionStartAllIncompleteTasks2",
                                            actionTodo, _curMonitorServer, processItem, processItem.getTargetPath(), syncType, logId, transferTaskListener);
                                    taskParam.setSmartDeleteRestoreItem(isSmartDeleteRestoreItem);
                                    taskParam.setForce3G(isForce3G);
                                    TransferProcess.this.addProcessItem(taskParam,true, overwriteRule);
                                }
                            }
                            else{
                                QCL_Server _curServer = curServer!=null ? curServer : serverController.getServer(processItem.getServerUniqueId());
                                TransferTaskParam taskParam = new TransferTaskParam("actionStartAllIncompleteTasks3",
                                        actionTodo, _curServer, processItem, processItem.getTargetPath(), TransferTaskParam.SyncType.NOT_SYNC,logId, transferTaskListener);
                                taskParam.setForce3G(isForce3G);
                                TransferProcess.this.addProcessItem(taskParam,false, overwriteRule);
                            }
                            DebugLog.log(String.format(Locale.ROOT,"170509 - startItem, index:%d, status:%s",index,processItem.getTransferStatus()));
                            if(mOnStatusListenerList!=null){
                                mOnStatusListenerList.onItemStatusChanged(mType,processItem,processItem.getTransferStatus());
                            }
                            index++;
                        }
                    }
                }

                // A cancelled run skips the notifications, but the finally block still runs.
                if(mCancel){
                    return;
                }
                notificationInfo();
                showNotification();

            }
            catch (Exception e){
                e.printStackTrace();
            }
            finally {
                mIsOnTasksPreparing=false;
                if(mCallback!=null) {
                    mCallback.onComplete(this.mType,0);
                }
                // Runs on every exit path, including cancel and exceptions.
                notifyTaskManagerThread();
            }
        }

        @Override
        public void interrupt() {
            super.interrupt();
            // The cancel flag is what stops the start loop; the interrupted state alone does not.
            mCancel = true;
        }

        @Override
        public synchronized void start() {
            super.start();
            // Reset after starting. A Thread object can be started only once.
            mCancel = false;
        }
    }

    /**
     * Worker that marks all not-complete transfers of the type as paused in the database and in
     * memory, then reports the affected sync pairs.
     */
    private class PauseAllTasksThread extends Thread {
        private Context mContext = null;
        private TransferStatusDefineValue.TypeCode mType;

        private int showStatus;
        private OnTransferStatusListener mOnStatusListenerList;
        public void setParam(Context mContext, int showStatus, TransferStatusDefineValue.TypeCode mType, OnTransferStatusListener mOnStatusListenerList){
            this.mContext=mContext;
            this.showStatus=showStatus;
            this.mType=mType;
            this.mOnStatusListenerList=mOnStatusListenerList;
        }
        private boolean mCancel=false;

        @Override
        public void run() {
            super.run();
            // Set before the start and stop workers are interrupted.
            mAllTaskStatus=AllTaskStatus.ALL_PAUSE;
            try{
                DebugLog.log("actionPauseAllTasks()");

                if (mStartAllIncompleteTasksThread != null){
                    mStartAllIncompleteTasksThread.interrupt();
                }
                if (mStopAllTasksThread != null){
                    mStopAllTasksThread.interrupt();
                }

                if(mType== TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD ||mType== TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    FolderSyncManager.getInstance(mContext).stopAllProcessQsyncLog();
                }
                SyncFileManager syncFileManager = SyncFileManager.getInstance(mContext);
                QBW_ServerController serverController = new QBW_ServerController(mContext);
                QCL_Server curServer = SyncFileManager.getInstance(mContext).getLoginServer();

                QCL_Server curMonitorServer = serverController.getMonitorServer(syncFileManager.getFolderSyncServerUniqueId(), TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());
                TransferManager taskManager = TransferManager.getInstance();
                ArrayList<QsyncItem> dbTransferList = null;
                // Statuses 7, 114 and 0 read the incomplete list. Any other status reads the
                // manual-retry list.
                if(isStatusIncomplete()){
                    dbTransferList = taskManager.getDBTransferIncompleteList(curServer,mType);
                }
                else{
                    dbTransferList = taskManager.getDBTransferManualRetryList(curServer,mType);
                }
                if(curServer!=null && curMonitorServer!=null && !curServer.getUniqueID().equals(curMonitorServer.getUniqueID())){
                    ArrayList<QsyncItem> dbTransferList2 =  null;
                    if(isStatusIncomplete()){
                        dbTransferList2 = taskManager.getDBTransferIncompleteList(curMonitorServer,mType);
                    }
                    else{
                        dbTransferList2 = taskManager.getDBTransferManualRetryList(curMonitorServer,mType);
                    }
                    if(dbTransferList==null) {
                        dbTransferList = new ArrayList<>();
                    }
                    if(dbTransferList2!=null) {
                        dbTransferList.addAll(dbTransferList2);
                    }
                }
                if(dbTransferList==null){
                    dbTransferList= new ArrayList<>();
                }


                ConcurrentHashMap<Integer,QsyncItem> itemList = new ConcurrentHashMap<>();  //contains the final object to be changed
                ArrayList<Integer> idFinalList = new ArrayList<>();    //contains the result id list
                for (QsyncItem item : dbTransferList) {
                    // The hash code is computed before the list-type check, so every item is
                    // hashed.
                    int hashCode =SystemConfigQsync.getNasFileHashCode(item);
                    if(item.getListType()!= 0){
                        continue;
                    }
                    idFinalList.add(item.getItemId());
                    // Items sharing a hash code collapse to the last one in itemList, while
                    // idFinalList keeps every id. The database update covers all of them, but
                    // pauseItem runs once per hash.
                    itemList.put(hashCode,item);
                }
                dbTransferList.clear();
                // The in-memory maps are emptied before the database update and before any
                // pauseItem call.
                mTransferProcessMap.clear();
                mTransferProcessLogIdMap.clear();
                mQsyncItemToTaskMap.clear();
                // A showStatus of -1 is stored as 5. pauseItem below still receives the raw value.
                taskManager.updateNotCompleteTransferStatusToDbByIdList(showStatus==-1 ? 5:showStatus, idFinalList, false);
                int index=0;
                ConcurrentHashMap<String, PairFolderInfo> syncResultMap = new ConcurrentHashMap<>();

                for(QsyncItem item : itemList.values())
                {
                    if(mCancel){
                        break;
                    }
                    if(item!=null && item.getListType()==0 ){

                        pauseItem(item, showStatus, itemList,false);
                        DebugLog.log(String.format(Locale.ROOT,"170509 - PauseItem, index:%d",index));
                        PairFolderInfo curPairFolderInfo = FolderSyncPairManager.getInstance(null).searchPairFolderInfo(item.getServerUniqueId(), item.getRemotePath());
                        if(curPairFolderInfo!=null){
                            // Keyed by remote root, so each sync pair is reported once however
                            // many of its items were paused.
                            syncResultMap.put(curPairFolderInfo.remoteRoot, curPairFolderInfo);
                        }
                        index++;
                    }
                }
                // Reported even when the loop was cancelled part way, because the cancel check
                // comes after.
                if(mOnStatusListenerList!=null){
                    ArrayList<PairFolderInfo> resultMap = new ArrayList<PairFolderInfo>(syncResultMap.values());
                    mOnStatusListenerList.onItemStatusChanged(mType,resultMap,showStatus);

                }
                if(mCancel){
                    return;
                }

                notificationInfo();
                showNotification();

            }
            catch (Exception e){
                // Unlike the start worker, this has no finally block. It neither clears
                // mIsOnTasksPreparing nor calls notifyTaskManagerThread.
                e.printStackTrace();
            }
        }

        private boolean isStatusIncomplete() {
            return showStatus==7 || showStatus==114 || showStatus==0;
        }

        @Override
        public void interrupt() {
            super.interrupt();
            mCancel = true;
        }

        @Override
        public synchronized void start() {
            super.start();
            mCancel = false;
        }
    }
    /**
     * True only while a start worker is between onPrepare and its finally block.
     */
    private boolean mIsOnTasksPreparing =false;
    private enum AllTaskStatus
    {
        ALL_START,
        ALL_STOP,
        ALL_PAUSE
    }
}
