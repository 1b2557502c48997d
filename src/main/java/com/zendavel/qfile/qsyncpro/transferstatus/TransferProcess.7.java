package com.zendavel.qfile.qsyncpro.transferstatus;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.IOnListItemListener;
import com.zendavel.qfile.qsyncpro.core.TeamFolderManager;
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.process.ItemProcessListenerInterface;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue.ActionTodo;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue.TypeCode;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.common.library.util.QCL_MessageEvent;
import com.lanmetro.debugtools.DebugLog;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;

public class TransferProcess {
    private final Object mProgressDataLock = new Object();
    /**
     * Indexed by TypeCode ordinal, holding one detect-file-change runnable per transfer type.
     */
    private UpdateDetectFileChangeRunnable[] mUpdateDetectFileChangeRunnable = new UpdateDetectFileChangeRunnable[TransferStatusDefineValue.TypeCode.TYPE_CODE_MAX.ordinal()];

    /**
     * Keyed by SystemConfigQsync.getNasFileHashCode of the item, the same key used for the active
     * task maps.
     */
    private final ConcurrentHashMap<Integer, QsyncItem> mTransferProcessMap = new ConcurrentHashMap<>();  //transferProcess list
    private ConcurrentHashMap<Integer, TransferExTask> mActiveTaskMap1 = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Integer, TransferExTask> mActiveTaskMap2 = new ConcurrentHashMap<>();

    //indicate all task status.
    private enum AllTaskStatus{
        ALL_START,
        ALL_STOP,
        ALL_PAUSE,
    }

    private AllTaskStatus mAllTaskStatus = AllTaskStatus.ALL_START;
    private Context mContext = null;
    private int mTotal = 0;
    private float mTransferRate = 0;
    /**
     * A single reusable progress holder, read and written only under mProgressDataLock.
     */
    private final class ProgressData{
        TypeCode type;
        QsyncItem qsyncItem;
        String serverName;
        int progress;
        float transferRate;
        long transferredSize;
        long totalSize;

        public void setData(TypeCode type, QsyncItem qsyncItem, String serverName, int progress, float transferRate, long transferredSize, long totalSize) {
            this.type = type;
            this.qsyncItem = qsyncItem;
            this.serverName = serverName;
            this.progress = progress;
            this.transferRate = transferRate;
            this.transferredSize = transferredSize;
            this.totalSize = totalSize;
        }
    }

    private TypeCode mType = TypeCode.TYPE_UNKNOW;

    private Handler mHandler = null;
    private ItemProcessListenerInterface mItemProcessListener = null;
    private OnTransferStatusListener mOnStatusListenerList = null;
    private ProgressData mProgressData = null;

    private Runnable mListRefresh = new Runnable() {
        @Override
        public void run() {
            IOnListItemListener onNasFileListItemListener = SyncFileManager.getInstance(mContext).getOnNasFileListItemListener();
            if (onNasFileListItemListener != null) {
                onNasFileListItemListener.onListRefresh(true);
            }
        }
    };

    /**
     * True for exactly these four codes. Any other value, including zero or a negative one, is
     * false.
     */
    private static boolean isTerminalFailure(int status) {
        return status == 105 ||
                status == 104 ||
                status == 106 ||
                status == 107;
    }

    /**
     * Expects a TransferExTask and a TaskResult. A wrong type or a null result ends in the outer
     * catch, leaving only the final cleanup.
     */
    public void update(Observable observable, Object data) {

        boolean foundQsyncItem = false;
        QsyncItem item = null;

        try {
            TransferTaskParam.SyncType qsyncType = TransferTaskParam.SyncType.NOT_SYNC;
            SyncFileManager syncFileManager = SyncFileManager.getInstance(mContext);
            TransferExTask task = (TransferExTask) observable;
            TaskResult result = (TaskResult) data;
            item = result.getQsyncItem();
            String targetDir = null;

            try {
                if ((task != null) && (result != null)) {
                    qsyncType = task.getSyncType();
                    int hashKey = SystemConfigQsync.getNasFileHashCode(result.getQsyncItem());

                    //transferProcess list match the task
                    QsyncItem itemInTransferProcessMap = mTransferProcessMap.get(hashKey);
                    if (itemInTransferProcessMap != null) {
                        //Remove item in transferProcess session
                        removeTransferProcessItem(itemInTransferProcessMap);
                        DebugLog.log("item.getName(): " + itemInTransferProcessMap.getName());

                        TransferExTask transferExTask = removeActiveTask(SystemConfigQsync.getNasFileHashCode(itemInTransferProcessMap));
                        if (transferExTask != null) {
                            // Detaching the listener before dropping the future keeps the finished
                            // task from reporting again.
                            transferExTask.setOnTaskListener(null);
                            removeActiveFutureTask(transferExTask);
                        }
                        foundQsyncItem = true;

                        notifyTaskManagerThread();
                        itemInTransferProcessMap.setInsertTime(QCL_HelperUtil.getUTCDateTimeNow());
                        itemInTransferProcessMap.setCompleteTime(QCL_HelperUtil.getUTCDateTimeNow());

                        // Recounts this server's entries of the current type from the database.
                        mTotal = TransferManager.getInstance().getDBTransferStatusListCount(itemInTransferProcessMap.getServerUniqueId(), getType());
                        DebugLog.log("TransferProcess total:" + mTotal + ", typeCode:" + getType());

                        // The list refresh happens only after the last tracked item finishes, only
                        // for actions other than uploads and downloads, and only with auto sync
                        // on. Removing the callback first merges a burst into one refresh 3000 ms
                        // later.
                        if (mTransferProcessMap.size() == 0) {
                            if(transferExTask != null) {
                                ActionTodo action = transferExTask.getActionTodo();
                                if (action != null && action != ActionTodo.UPLOAD_CONFIG && action != ActionTodo.UPLOAD &&
                                        action != ActionTodo.DOWNLOAD) {
                                    if (syncFileManager.isEnableAutoSync()) {
                                        mHandler.removeCallbacks(mListRefresh);
                                        mHandler.postDelayed(mListRefresh, 3000);
                                    }
                                }
                            }
                        }
                    }

                    //the task is not in the transferProcess list, release it by the result item
                    if (!foundQsyncItem && item != null) {
                        TransferExTask activeTask = removeActiveTask(SystemConfigQsync.getNasFileHashCode(item));
                        if (activeTask != null) {
                            activeTask.setOnTaskListener(null);
                            removeActiveFutureTask(activeTask);
                        }
                        item.setInsertTime(QCL_HelperUtil.getUTCDateTimeNow());
                        item.setCompleteTime(QCL_HelperUtil.getUTCDateTimeNow());
                        foundQsyncItem = true;
                    }

                    showNotification();

                    //detect file change
                    boolean needRefreshImmediately = syncFileManager.isNeedCheckFileChangeByManual();
                    int delayTimeRefreshFileList = 6000;
                    if (needRefreshImmediately) {
                        delayTimeRefreshFileList = 1000;
                    }
                    DebugLog.log("DetectFileChange, will update DetectFileChange after " + delayTimeRefreshFileList + " ms.");
                    QsyncItem nasFile = result.getQsyncItem();// get server name
                    if (nasFile != null) {
                        //this is the local sync folder path
                        String localDir = nasFile.getTargetPath();
                        if (localDir.contains("qtf://")) {
                            localDir = TeamFolderManager.getTeamFolderDir(localDir);
                        }
                        targetDir = localDir;

                        // There is one pending scan per type. Removing the earlier one before
                        // posting means a burst of completions scans only the latest target
                        // folder.
                        mHandler.removeCallbacks(mUpdateDetectFileChangeRunnable[mType.ordinal()]);
                        mUpdateDetectFileChangeRunnable[mType.ordinal()] = new UpdateDetectFileChangeRunnable(mContext, nasFile.getServerUniqueId(), targetDir);
                        // A manual check posts the scan after 8000 ms; otherwise it waits 6000 ms.
                        if (needRefreshImmediately) {
                            DebugLog.log("DetectFileChange, update file list again from external sd");
                            mHandler.postDelayed(mUpdateDetectFileChangeRunnable[mType.ordinal()], 8000);
                        } else {
                            mHandler.postDelayed(mUpdateDetectFileChangeRunnable[mType.ordinal()], delayTimeRefreshFileList);
                        }
                    }
                } else {
                    DebugLog.log("taskFuture.get() is null!");
                }
            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                // Runs even after an exception. Once no tracked item remains for a folder sync or
                // offline browse, the sync log is processed only under ALL_START. The completion
                // notification follows after 1000 ms when at most one incomplete sync entry is
                // left, otherwise after 3000 ms.
                if (mTransferProcessMap.size() == 0 && (qsyncType == TransferTaskParam.SyncType.FOLDER_SYNC
                        || qsyncType == TransferTaskParam.SyncType.OFFLINE_BROWSE)) {
                    if (mAllTaskStatus == AllTaskStatus.ALL_START) {
                        FolderSyncManager.getInstance(mContext).processQsyncLog(null);
                    } else {
                        DebugLog.log("Current AllTaskStatus is:" + mAllTaskStatus.ordinal());
                    }
                    long transferStatusIncompleteCount = QsyncTransferDatabaseManager.getInstance().getTransferStatusIncompleteCount(null, TypeCode.TYPE_SYNC.ordinal());
                    mHandler.removeCallbacks(mShowCompleteNotification);
                    mHandler.postDelayed(mShowCompleteNotification, transferStatusIncompleteCount <= 1 ? 1000 : 3000);
                    // When the last local delete succeeds (result code 1) and a manual file-change
                    // check is pending, the scan runs at once and replaces the delayed one posted
                    // above.
                    if (transferStatusIncompleteCount <= 1
                            && SyncFileManager.getInstance(mContext).isNeedCheckFileChangeByManual()
                            && task.getActionTodo() == ActionTodo.DELETE_AT_LOCAL
                            && result.getResultCode() == 1 && targetDir != null) {
                        mHandler.removeCallbacks(mUpdateDetectFileChangeRunnable[mType.ordinal()]);
                        mUpdateDetectFileChangeRunnable[mType.ordinal()] = new UpdateDetectFileChangeRunnable(mContext, item.getServerUniqueId(), targetDir);
                        mHandler.post(mUpdateDetectFileChangeRunnable[mType.ordinal()]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Repeats the release for an untracked item in case the inner block threw before
            // reaching it. foundQsyncItem keeps a task from being released twice, and
            // notifyTaskManagerThread runs on every path, including a failed cast.
            if (!foundQsyncItem && item != null) {
                TransferExTask activeTask = removeActiveTask(SystemConfigQsync.getNasFileHashCode(item));
                if (activeTask != null) {
                    activeTask.setOnTaskListener(null);
                    removeActiveFutureTask(activeTask);
                }
                item.setInsertTime(QCL_HelperUtil.getUTCDateTimeNow());
                item.setCompleteTime(QCL_HelperUtil.getUTCDateTimeNow());
            }
            notifyTaskManagerThread();
        }

    }

    public void setOnStatusListener(OnTransferStatusListener listener){
        this.mOnStatusListenerList = listener;
    }

    public void setOnProcessListener(ItemProcessListenerInterface listener){
        this.mItemProcessListener = listener;
    }

    /**
     * Averages only the tasks with a positive speed across both maps. Example: speeds 100 and 300
     * in map 1, plus 200 and 0 in map 2, give (400 + 200) / 3 = 200. With no such task the result
     * is 0.
     */
    public float getTransferRate() {
        mTransferRate = 0;

        float tempRate1 = 0;
        float tempRate2 = 0;
        float count = 0;
        if (mActiveTaskMap1.size() > 0) {
            for (TransferExTask task : mActiveTaskMap1.values()) {
                if (task != null) {
                    if (task.getAverageSpeed() > 0) {
                        tempRate1 += task.getAverageSpeed();
                        count++;
                    }
                }
            }
        }
        if (mActiveTaskMap2.size() > 0) {
            for (TransferExTask task : mActiveTaskMap2.values()) {
                if (task != null) {
                    if (task.getAverageSpeed() > 0) {
                        tempRate2 += task.getAverageSpeed();
                        count++;
                    }
                }
            }
        }
        if (count != 0) {
            mTransferRate = (tempRate1 + tempRate2) / count;
        }
        return mTransferRate;
    }

    /**
     * Only detaches the listeners. The tasks stay in both maps.
     */
    private void resetTaskListener() {
        if (mActiveTaskMap1.size() > 0) {
            for (TransferExTask task : mActiveTaskMap1.values()) {
                if (task != null) {
                    task.setOnTaskListener(null);
                }
            }
        }

        if (mActiveTaskMap2.size() > 0) {
            for (TransferExTask task : mActiveTaskMap2.values()) {
                if (task != null) {
                    task.setOnTaskListener(null);
                }
            }
        }
    }

    /**
     * Replaces any pending completion notification with one 5000 ms later. Always returns false.
     */
    public boolean stopProcessingNotification() {
        boolean needStopNotification = false;

        mHandler.removeCallbacks(mShowCompleteNotification);
        mHandler.postDelayed(mShowCompleteNotification, 5000);

        return needStopNotification;
    }

    private void sendMessageEvent(int code, QCL_Server server) {
        QCL_MessageEvent event = new QCL_MessageEvent();
        event.message = new Message();
        event.message.what = code;
        event.message.obj = server;
    }

    /**
     * Creates the holder on first use, then overwrites it in place, so only the latest progress is
     * kept.
     */
    private void setProgressData(TypeCode type, QsyncItem qsyncItem, String serverName, int progress, float transferRate, long transferredSize, long totalSize) {
        synchronized (mProgressDataLock) {
            if (mProgressData == null) {
                mProgressData = new ProgressData();
            }
            mProgressData.setData(type, qsyncItem, serverName, progress, transferRate, transferredSize, totalSize);
        }
    }

    /**
     * After this call notifyProgressData returns false until progress is set again.
     */
    private void clearProgressData() {
        synchronized (mProgressDataLock) {
            mProgressData = null;
        }
    }

    /**
     * The listener is called while the lock is held, so setProgressData waits until it returns.
     * The result is the listener's answer, or false when there is no listener or no data.
     */
    public boolean notifyProgressData() {

        synchronized (mProgressDataLock) {
            if (mOnStatusListenerList != null && mProgressData != null) {
                return mOnStatusListenerList.onItemProgressChanged(mProgressData.type, mProgressData.qsyncItem, mProgressData.serverName, mProgressData.progress, mProgressData.transferRate, mProgressData.transferredSize, mProgressData.totalSize);
            }
        }
        return false;
    }

}
