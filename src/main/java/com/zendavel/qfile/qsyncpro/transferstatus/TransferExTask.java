/*
 * Runs one queued Qsync action per call(). call() marks the task running under mRunLock, and run()
 * checks the parameters, the network, the Wi-Fi rule and the cancel flag in that order. It then
 * asks SyncFileConflictPolicy whether the file is held or is waiting for a resolved conflict, and
 * only after that dispatches on the resolved ActionTodo to upload(), download() or a
 * SyncFileManager operation. Each branch ends in setStatus, which writes the item's transfer
 * status and reports it to the OnTaskListener. Unless reset() intervened, finish() then stores the
 * status, flags or releases the conflict, logs a successful sync change and notifies the
 * TransferTaskListener and the observers. The cancel, reset and pause flags are set by other
 * threads while call() runs.
 */
package com.zendavel.qfile.qsyncpro.transferstatus;

import android.content.ContentValues;
import android.content.Context;

import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.controller.NasDaemonTaskState;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.FileUpdateCenterDatabase;
import com.zendavel.qfile.qsyncpro.database.FileUpdateCenterDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.QsyncLogDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.filestation.CgiResult;
import com.zendavel.qfile.qsyncpro.filestation.HttpRequestConfig;
import com.zendavel.qfile.qsyncpro.process.SyncProcessDefineValue;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue.ActionTodo;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue.TypeCode;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.definevalue.QCL_FileTransferPolicy;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

/**
 * One queued Qsync action on one item (upload, download, or a rename/move/delete/mkdir on the NAS
 * or on the device), run by a TransferProcess pool. The local actions and the NAS-side file
 * operations go through SyncFileManager; uploads and downloads are streamed here over the file
 * station CGI. When done it records the item's status, logs the change to the file update center,
 * tells the TransferTaskListener and hands the TaskResult to its observers.
 */
public class TransferExTask extends TransferTask {

    /** Progress and status callbacks of a running task. */
    public interface OnTaskListener {
        /**
         * Called from copy() at most once per 500 ms with the average bytes per second since the
         * copy began.
         */
        void onTaskTransferRate(float transferRate);
        /**
         * Reached through updateTransferringStatusNow, so progress is 0 to 100 and only arrives
         * while call() is running.
         */
        void onProgressChanged(TypeCode type, QsyncItem qsyncItem, String serverName, int progress, float transferRate, long transferredSize, long totalSize);
        /**
         * Called just before the stream copy of an upload or download; folder actions and file
         * operations never call it.
         */
        void onProgressStart(TypeCode type, QsyncItem qsyncItem);
        /**
         * Paired with onProgressStart through a finally block, so it is called even when the copy
         * throws or is cancelled.
         */
        void onProgressEnd(TypeCode type, QsyncItem qsyncItem);
        /**
         * Called on every setStatus, including the early failures in run() and the conflict hold.
         */
        void onTaskStatusChanged(TypeCode type, QsyncItem qsyncItem);
    }

    /**
     * 64 KiB is the unit of each read and write, so a cancel takes effect within one buffer and
     * progress advances in steps of at most this size.
     */
    private static final int BUFFER_SIZE = 64 * 1024;
    /**
     * Separates the single file part of the multipart body; upload() uses it in the Content-Type
     * header, in the part head and in the closing tail.
     */
    private static final String BOUNDARY = "----QsyncUploadBoundary7MA4YWxk";

    /**
     * Decides the action when getActionTodo() gives null or NONE (see resolvedActionTodo), and is
     * passed to every listener call.
     */
    private final TypeCode mType;
    private TransferProcess mTransferProcess;
    private TransferProcess.TransferProcessCallback mTransferProcessCallback;
    private TransferTaskParam.TransferTaskListener mTransferTaskListener;
    private OnTaskListener mOnTaskListener;
    private Context mContext;
    private QCL_Server mServer;
    private QsyncItem mQsyncItem;
    /**
     * A value of 1 limits the task to Wi-Fi unless mForce3GTransfer is set; run() applies no
     * network rule for other values.
     */
    private int mNetworkPolicy = 0;
    /**
     * upload() sends overwrite=1 only for OVERWRITE_RULE_OVERWRITE; any other rule sends 0.
     */
    private int mOverwritePolicy = QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE;
    /**
     * -1 means the task has no Qsync log row; forceRemoveQsyncLogItem skips negative ids.
     */
    private long mQsyncLogId = -1;
    /**
     * NOT_SYNC skips recordSynced and the file update center row; only FOLDER_SYNC files go
     * through the conflict check.
     */
    private TransferTaskParam.SyncType mSyncType = TransferTaskParam.SyncType.NOT_SYNC;
    private ActionTodo mCopyMoveToFolderSyncFolder = ActionTodo.NONE;
    private boolean mSmartDeleteItem = false;
    private boolean mSmartDeleteRestoreItem = false;

    /**
     * Polled by copy() between buffers and by run() before dispatch, so cancel() does not
     * interrupt a blocking read or a SyncFileManager call.
     */
    private volatile boolean mCancel = false;
    /**
     * Tells call() to skip finish(), because reset() has already handed the item back to the
     * process; it is cleared again when the task next runs.
     */
    private volatile boolean mReset = false;
    /**
     * When set, a cancelled task ends with status 113 instead of 5, and finish() does not call the
     * TransferTaskListener.
     */
    private volatile boolean mPairFolderPaused = false;
    /**
     * Written under mRunLock so setCancelWaitComplete can wait on it. It is also read without the
     * lock by updateTransferringStatusNow to drop progress reports once call() is done.
     */
    private volatile boolean mRunning = false;
    /** Held for the conflict policy (the file changed on both sides), or the transfer that a resolved conflict waits for. */
    private boolean mConflictHeld = false;
    /**
     * True when this run's action is the very transfer that a resolved conflict waits for.
     * finish() then releases that entry so the file's other actions may run.
     */
    private boolean mChosen = false;
    private final Object mRunLock = new Object();
    /**
     * Written only by the thread running call(), and read by UI callers through getProgress and
     * the getters.
     */
    private volatile long mTransferredBytes = 0;
    private volatile long mTotalBytes = 0;

    /**
     * Only the type is fixed here. The item, server, context and listeners come from setters
     * before submission, and run() fails with INVALID_PARAMETER without an item or server.
     */
    public TransferExTask(TypeCode type) {
        mType = type;
    }

    @Override
    protected TypeCode getActionType() {
        return mType;
    }

    public void setTransferProcess(TransferProcess transferProcess) { mTransferProcess = transferProcess; }
    public void setTransferProcessCallback(TransferProcess.TransferProcessCallback callback) { mTransferProcessCallback = callback; }
    public void setTransferTaskListener(TransferTaskParam.TransferTaskListener listener) { mTransferTaskListener = listener; }
    public void setOnTaskListener(OnTaskListener listener) { mOnTaskListener = listener; }
    public void setContext(Context context) { mContext = context; }
    public QCL_Server getServer() { return mServer; }
    public void setServer(QCL_Server server) { mServer = server; }
    public String getServerName() { return mServer != null ? mServer.getName() : ""; }
    public QsyncItem getQsyncItem() { return mQsyncItem; }
    public void setQsyncItem(QsyncItem item) { mQsyncItem = item; }
    public int getNetworkPolicy() { return mNetworkPolicy; }
    public void setNetworkPolicy(int networkPolicy) { mNetworkPolicy = networkPolicy; }
    public int getOverwritePolicy() { return mOverwritePolicy; }
    public void setOverwritePolicy(int overwritePolicy) { mOverwritePolicy = overwritePolicy; }
    public long getQsyncLogId() { return mQsyncLogId; }
    public void setQsyncLogId(long qsyncLogId) { mQsyncLogId = qsyncLogId; }
    public TransferTaskParam.SyncType getSyncType() { return mSyncType; }
    public void setSyncType(TransferTaskParam.SyncType syncType) { mSyncType = syncType; }
    public void setCopyMoveToFolderSyncFolder(ActionTodo action) { mCopyMoveToFolderSyncFolder = action; }
    public void setSmartDeleteItem(boolean smartDeleteItem) { mSmartDeleteItem = smartDeleteItem; }
    public void setSmartDeleteRestoreItem(boolean restoreItem) { mSmartDeleteRestoreItem = restoreItem; }
    public boolean isForce3GTransfer() { return mForce3GTransfer; }
    public void setForce3GTransfer(boolean force3G) { mForce3GTransfer = force3G; }
    public float getAverageSpeed() { return mAverageTransferSpeedInBytesPerSecond; }
    public void setAverageSpeed(float speed) { mAverageTransferSpeedInBytesPerSecond = speed; }
    public long getTransferedFileLengthInBytes() { return mTransferredBytes; }
    public void setTransferedFileLengthInBytes(long length) { mTransferredBytes = length; }
    public long getTotalFileLengthBytes() { return mTotalBytes; }
    public boolean isCancelled() { return mCancel; }

    /** Percentage done, 0 while the size is unknown. */
    public int getProgress() {
        // An unknown size (a download without Content-Length or item size) would otherwise divide
        // by zero.
        if (mTotalBytes <= 0) {
            return 0;
        }
        // For example, 30 MiB done of 120 MiB gives 25. If more bytes arrive than the fallback
        // total (150 of 100), the result is capped at 100.
        return (int) Math.min(100, mTransferredBytes * 100 / mTotalBytes);
    }

    public void cancel() {
        // Sets only the flag. Work already in progress stops at the next check in copy() or run(),
        // and a task not yet started ends as cancelled.
        mCancel = true;
    }

    /** Cancels and waits (up to 10 s) until a running call() has returned. */
    public void setCancelWaitComplete() throws InterruptedException {
        cancel();
        // The deadline bounds the wait even if call() never returns. After 10 s this method
        // returns with the task possibly still running.
        long until = System.currentTimeMillis() + 10000;
        synchronized (mRunLock) {
            while (mRunning && System.currentTimeMillis() < until) {
                // wait() releases mRunLock, so call()'s finally block can take it, clear mRunning
                // and notifyAll. The 200 ms timeout lets the loop re-check the deadline even
                // without a notify.
                mRunLock.wait(200);
            }
        }
    }

    /** Lets a cancelled task run again with the next submission. */
    public void retry() {
        // Both flags must be cleared, or the next call() would stop at the cancel check in run()
        // right away. Status 0 puts the item back to waiting.
        mCancel = false;
        mReset = false;
        if (mQsyncItem != null) {
            mQsyncItem.setTransferStatus(0);
        }
    }

    /**
     * Stops the running transfer and puts the item back to waiting: the process drops the task from
     * its active slots (the item stays queued) and schedules again.
     */
    public void reset() {
        // mReset is set before mCancel. If call() stops on the cancel, it then already sees mReset
        // at its check after run() and skips finish(), so the requeued item is not also reported
        // as cancelled.
        mReset = true;
        mCancel = true;
        if (mQsyncItem != null) {
            mQsyncItem.setTransferStatus(0);
        }
        // The callback runs on the caller's thread right away, while call() may still be copying
        // until it notices mCancel.
        if (mTransferProcessCallback != null) {
            mTransferProcessCallback.onResetCurrentTask(this, mQsyncItem);
            mTransferProcessCallback.notifyTaskManager();
        }
    }

    /** The pair folder of the item is being paused: the task ends as paused, its log is kept. */
    public void pausePairFolder() {
        mPairFolderPaused = true;
    }

    /** The item was removed by the user: its Qsync log goes too. */
    public void forceRemoveQsyncLogItem() {
        // The log is removed from the database at once, whatever state the running call() is in.
        if (mQsyncLogId >= 0) {
            QsyncLogDatabaseManager.getInstance().deleteQsyncLog(mQsyncLogId);
        }
    }

    public void removeTempDownloadFile() {
        // Folders are created, never downloaded, so they have no temp file.
        if (mQsyncItem == null || mQsyncItem.isFolderType()) {
            return;
        }
        File local = new File(mQsyncItem.getLocalPath());
        // Uses the same temp-path helper as download(), so it finds the partial file that a
        // cancelled or failed download of this item left next to the target.
        File temp = new File(SyncUtils.getDownloadTempPath(local.getParent(), local.getName()));
        if (temp.exists() && !temp.delete()) {
            DebugLog.log("[SYNC] - temp download file not removed: " + temp);
        }
    }

    public void updateTransferringStatusNow() {
        OnTaskListener listener = mOnTaskListener;
        // The listener is read once into a local so a concurrent setOnTaskListener(null) cannot
        // slip in between the check and the call.
        if (listener != null && mQsyncItem != null && mRunning) {
            listener.onProgressChanged(mType, mQsyncItem, getServerName(), getProgress(),
                    mAverageTransferSpeedInBytesPerSecond, mTransferredBytes, mTotalBytes);
        }
    }

    @Override
    public TaskResult call() throws Exception {
        // Set under the lock so a setCancelWaitComplete that starts now waits for this run.
        synchronized (mRunLock) {
            mRunning = true;
        }
        // A task that reset() stopped is being run again. Clearing both flags here lets it
        // transfer instead of ending at the cancel check; retry() does the same for a cancelled
        // task.
        if (mReset) {
            mReset = false;
            mCancel = false;
        }
        // The result carries the item even when run() fails early, so observers always know which
        // item it was.
        TaskResult result = new TaskResult();
        result.setQsyncItem(mQsyncItem);
        try {
            run(result);
        } catch (Exception e) {
            DebugLog.log(e);
            result.setException(e);
            if (mCancel) {
                // a pause or cancel interrupts the running call: it ends as such, not as failed
                endCancelled(result);
            } else {
                result.setError(TaskResult.ReturnCode.EXCEPTION_THROWN);
                setStatus(3);
            }
        } finally {
            // Cleared in finally so waiters in setCancelWaitComplete wake even when run() throws.
            synchronized (mRunLock) {
                mRunning = false;
                mRunLock.notifyAll();
            }
        }
        if (mReset) {
            // reset() already handed the item back to the queue.
            return result;
        }
        // Runs for successes, failures, cancels and conflict holds alike; only a reset skips it.
        finish(result);
        return result;
    }

    private void run(TaskResult result) throws Exception {
        if (mQsyncItem == null || mServer == null) {
            result.setError(TaskResult.ReturnCode.INVALID_PARAMETER);
            setStatus(3);
            return;
        }
        // The checks run in order: network, Wi-Fi rule, cancel, then conflict. A task that fails
        // an earlier check never reaches the NAS or the conflict policy.
        if (!QCL_NetworkCheck.isAvailable()) {
            result.setError(TaskResult.ReturnCode.FAILED_NETWORK_NOT_AVAILABLE);
            setStatus(3);
            return;
        }
        // Example: with mNetworkPolicy 1 on mobile data and mForce3GTransfer false, the task ends
        // FAILED_WIFI_ONLY with status 7 before any transfer.
        if (mNetworkPolicy == 1 && !mForce3GTransfer && !QCL_NetworkCheck.isWifiConnected()) {
            result.setError(TaskResult.ReturnCode.FAILED_WIFI_ONLY);
            setStatus(7);
            return;
        }
        // Catches a cancel or pause that came before the task started. A cancel during the
        // transfer is caught in copy().
        if (mCancel) {
            result.setError(TaskResult.ReturnCode.CANCELED);
            setStatus(mPairFolderPaused ? 113 : 5);
            return;
        }
        ActionTodo action = resolvedActionTodo();
        // The conflict check comes before dispatch, so a held file is neither uploaded nor
        // downloaded in this run.
        if (isHeldForConflictPolicy(result, action)) {
            return;
        }
        SyncFileManager manager = SyncFileManager.getInstance(mContext);
        EnumUtil.SyncMethod syncMethod = getSyncMethod();
        int status;
        // Upload and download set their own statuses. The other actions use endWithStatus with a
        // success and failure pair per family: rename 100/104, delete 101/105, move 102/106, and
        // mkdir and copy 103/107.
        switch (action) {
            case UPLOAD:
            case UPLOAD_CONFIG:
                upload(result);
                return;
            case DOWNLOAD:
                download(result);
                return;
            case MKDIR:
                status = manager.mkdirForRemote(mQsyncItem, mServer, syncMethod);
                endWithStatus(result, status == 1, 103, 107);
                return;
            case MKDIR_AT_LOCAL:
                // Status 7 from the local mkdir counts as success, as does 1.
                status = manager.mkdirForLocal(mQsyncItem, mSyncType, syncMethod, new SyncProcessDefineValue.CompareDecision[1]);
                endWithStatus(result, status == 1 || status == 7, 103, 107);
                return;
            case DELETE:
                NasDaemonTaskState state = manager.deleteFolderSyncFile(mServer, mQsyncItem, mSyncType, syncMethod, false, mSmartDeleteItem);
                status = state.getStatus();
                // A file already missing on the NAS counts as deleted, so a repeated delete does
                // not fail.
                endWithStatus(result, state.isSuccess() || status == NasDaemonTaskState.STATUS_FILE_NOT_EXIST, 101, 105);
                return;
            case DELETE_AT_LOCAL:
                status = manager.deleteForLocal("TransferExTask", mQsyncItem, mServer, syncMethod);
                // Status 5 from the local delete counts as success, as does 1.
                endWithStatus(result, status == 1 || status == 5, 101, 105);
                return;
            case RENAME:
                status = manager.renameTask(mServer, mQsyncItem, mQsyncLogId, mSyncType, syncMethod);
                endWithStatus(result, status == 1, 100, 104);
                return;
            case RENAME_AT_LOCAL:
                status = manager.renameTaskForLocal(mQsyncItem, mServer, mQsyncLogId, mSyncType, syncMethod);
                endWithStatus(result, status == 1, 100, 104);
                return;
            case MOVE:
                FolderSyncManager.SubmitTaskResult moved = manager.moveFolderSyncFile(mQsyncItem, mServer, mQsyncLogId, mSyncType, syncMethod, new NasDaemonTaskState[1]);
                // SUBMIT_TASK_DONE counts as success alongside SUBMIT_OK.
                endWithStatus(result, moved == FolderSyncManager.SubmitTaskResult.SUBMIT_OK || moved == FolderSyncManager.SubmitTaskResult.SUBMIT_TASK_DONE, 102, 106);
                return;
            case MOVE_AT_LOCAL:
                FolderSyncManager.SubmitTaskResult movedLocal = manager.moveTaskForLocal(mQsyncItem, mServer, mQsyncLogId, mSyncType, syncMethod);
                endWithStatus(result, movedLocal == FolderSyncManager.SubmitTaskResult.SUBMIT_OK || movedLocal == FolderSyncManager.SubmitTaskResult.SUBMIT_TASK_DONE, 102, 106);
                return;
            case COPY_AT_LOCAL:
                String newLocalPath = mQsyncItem.getNewLocalPath();
                // Without a new path the copy is not attempted and the action fails with status
                // 107.
                boolean copied = newLocalPath != null
                        && manager.notTriggerEventCopy(mQsyncItem.getLocalPath(), newLocalPath, mQsyncItem.isFolderType());
                endWithStatus(result, copied, 103, 107);
                return;
            // Actions with no case here, such as those reached by a null-safe resolvedActionTodo,
            // end as SKIPPED with status 6.
            default:
                result.setError(TaskResult.ReturnCode.SKIPPED);
                setStatus(6);
        }
    }

    /**
     * A synced file that changed on both sides is not transferred but held for the conflict policy
     * (shown as skipped). While a resolved conflict waits for its chosen transfer, the file's other
     * actions are skipped.
     */
    private boolean isHeldForConflictPolicy(TaskResult result, ActionTodo action) {
        // Only files of folder sync can be held. Folders and other sync types are never held and
        // never wait for a chosen transfer.
        if (mSyncType != TransferTaskParam.SyncType.FOLDER_SYNC || mQsyncItem.isFolderType()) {
            return false;
        }
        SyncFileConflictPolicy policy = SyncFileConflictPolicy.getInstance(mContext);
        ActionTodo chosen = policy.getChosenTransfer(mQsyncItem.getLocalPath());
        // Set before any early return, so finish() knows whether this run was the awaited
        // transfer.
        mChosen = chosen == action;
        // Reset on each run, so a retried task does not reuse a hold from an earlier run.
        mConflictHeld = false;
        if (chosen == null) {
            // With no resolved conflict pending, only uploads and downloads are compared. Renames,
            // deletes and mkdirs pass straight on.
            if (action != ActionTodo.UPLOAD && action != ActionTodo.DOWNLOAD) {
                return false;
            }
            QCL_Session session = SessionManager.getSingletonObject().acquireSession(mServer, new QBW_CommandResultController());
            // Without a session the file is not held and the transfer goes on. upload() or
            // download() then fails in acquireSession with status 9.
            mConflictHeld = session != null && policy.isChangedOnBothSides(mQsyncItem, session, mServer);
            if (!mConflictHeld) {
                return false;
            }
        } else if (mChosen) {
            return false;
        }
        // finish() maps this error to SUBMIT_ERR_DROP_LOG, and it flags the rows only when
        // mConflictHeld is set.
        result.setError(TaskResult.ReturnCode.SYNC_FAILED_CONFLICT);
        setStatus(6);
        return true;
    }

    private void endWithStatus(TaskResult result, boolean success, int successStatus, int failedStatus) {
        // The result code is 1 on success and -1 on failure.
        result.setResultCode(success ? 1 : -1);
        result.setError(success ? TaskResult.ReturnCode.SUCCESS : TaskResult.ReturnCode.FAILED);
        setStatus(success ? successStatus : failedStatus);
    }

    private EnumUtil.SyncMethod getSyncMethod() {
        String remotePath = mQsyncItem.getRemotePath();
        PairFolderInfo info = remotePath == null ? null
                : FolderSyncPairManager.getInstance(mContext).searchPairFolderInfo(mQsyncItem.getServerUniqueId(), remotePath);
        // Falls back to Both when the item has no remote path or no pair folder matches it.
        return info != null ? info.syncMethod : EnumUtil.SyncMethod.Both;
    }

    private ActionTodo resolvedActionTodo() {
        ActionTodo action = getActionTodo();
        // Example: a TYPE_SYNC_UPLOAD task with action NONE uploads. Every type other than the two
        // upload types downloads.
        if (action == null || action == ActionTodo.NONE) {
            action = (mType == TypeCode.TYPE_UPLOAD || mType == TypeCode.TYPE_SYNC_UPLOAD) ? ActionTodo.UPLOAD : ActionTodo.DOWNLOAD;
        }
        return action;
    }

    private QCL_Session acquireSession(TaskResult result) {
        QCL_Session session = SessionManager.getSingletonObject().acquireSession(mServer, new QBW_CommandResultController());
        // An empty sid counts the same as no session, so no CGI request is sent with a blank sid.
        if (session == null || session.getSid() == null || session.getSid().isEmpty()) {
            result.setError(TaskResult.ReturnCode.AUTHENTICATION_FAILED);
            setStatus(9);
            return null;
        }
        return session;
    }

    private void upload(TaskResult result) throws Exception {
        File source = new File(mQsyncItem.getLocalPath());
        // A source deleted after it was queued ends with status 109, and no request is made.
        if (!source.exists()) {
            result.setError(TaskResult.ReturnCode.SOURCE_FILE_DELETED);
            setStatus(109);
            return;
        }
        // A local folder is uploaded by creating it on the NAS, with the mkdir statuses 103 and
        // 107.
        if (source.isDirectory()) {
            int status = SyncFileManager.getInstance(mContext).mkdirForRemote(mQsyncItem, mServer, getSyncMethod());
            endWithStatus(result, status == 1, 103, 107);
            return;
        }
        QCL_Session session = acquireSession(result);
        if (session == null) {
            return;
        }
        String destPath = mQsyncItem.getTargetPath();
        String fileName = mQsyncItem.getName();
        boolean overwrite = mOverwritePolicy == QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE;
        // As for CgiController.addFolder: paths under /home/.Qsync go with the Qsync sid, team
        // folder paths lose their local prefix.
        String sid = destPath.startsWith("/home/.Qsync") && session.getQsyncSid() != null && !session.getQsyncSid().isEmpty()
                ? session.getQsyncSid() : session.getSid();
        // The dest_path goes through getAvailableFolderPath before encoding. The progress key is
        // the full target path, being destPath plus the file name.
        String url = session.getSSL() + session.getServerHost() + session.getPort()
                + HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion())
                + "func=upload&type=standard&sid=" + sid
                + "&dest_path=" + URLEncoder.encode(CgiController.getAvailableFolderPath(destPath), "UTF-8")
                + "&overwrite=" + (overwrite ? 1 : 0)
                + "&progress=" + URLEncoder.encode(destPath + fileName, "UTF-8");
        HttpURLConnection conn = openConnection(url, session);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        // Double quotes in the name become %22 so the filename value stays inside its quotes in
        // the part header.
        byte[] head = ("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"uploadfile\"; filename=\""
                + fileName.replace("\"", "%22") + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
        byte[] tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
        mTotalBytes = source.length();
        mTransferredBytes = 0;
        // The declared length is the exact body. Example: a 150-byte head, a 1000-byte file and a
        // 40-byte tail give 1190. If the file changes size while it is sent, HttpURLConnection
        // rejects the mismatched body with an IOException.
        conn.setFixedLengthStreamingMode(head.length + mTotalBytes + tail.length);
        progressStart();
        try (InputStream in = new FileInputStream(source); OutputStream out = conn.getOutputStream()) {
            out.write(head);
            // On cancel the tail is not written. The connection is dropped and the task ends as
            // cancelled, so no response is read.
            if (!copy(in, out)) {
                conn.disconnect();
                endCancelled(result);
                return;
            }
            out.write(tail);
        } finally {
            progressEnd();
        }
        // The response is read only after the whole body is written. An empty body gives status 0,
        // which ends as FAILED, while a body that is not JSON throws into call()'s catch.
        String response = readResponse(conn);
        int status = response.isEmpty() ? 0 : new JSONObject(response).optInt("status", 0);
        // Status 1 succeeds with status 2, 4 maps to permission denied with status 8, 46 maps to
        // the quota error with status 118, and any other value fails with status 3.
        if (status == 1) {
            result.setResultCode(1);
            result.setError(TaskResult.ReturnCode.SUCCESS);
            setStatus(2);
            // Recorded only after a successful upload, so the synced view always describes a
            // completed transfer.
            recordSynced(TypeCode.TYPE_SYNC_UPLOAD, session);
        } else if (status == 4) {
            result.setError(TaskResult.ReturnCode.FAILED_PERMISSION_DENIED);
            setStatus(8);
        } else if (status == 46) {
            result.setError(TaskResult.ReturnCode.FAILED_NAS_QUOTA_ERROR);
            setStatus(118);
        } else {
            result.setError(TaskResult.ReturnCode.FAILED);
            setStatus(3);
        }
    }

    private void download(TaskResult result) throws Exception {
        // A NAS folder is downloaded by creating it on the device, using the same success rule as
        // MKDIR_AT_LOCAL.
        if (mQsyncItem.isFolderType()) {
            int status = SyncFileManager.getInstance(mContext).mkdirForLocal(mQsyncItem, mSyncType, getSyncMethod(), new SyncProcessDefineValue.CompareDecision[1]);
            endWithStatus(result, status == 1 || status == 7, 103, 107);
            return;
        }
        QCL_Session session = acquireSession(result);
        if (session == null) {
            return;
        }
        File dest = new File(mQsyncItem.getLocalPath());
        File parent = dest.getParentFile();
        // Missing parent folders are created first. If that fails, the task ends with status 111
        // before any request is made.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            result.setError(TaskResult.ReturnCode.FAILED_NO_SYSTEM_PERMISSION);
            setStatus(111);
            return;
        }
        HttpURLConnection conn = CgiResult.genPostUrlDownloadOneFile(session,
                URLEncoder.encode(mQsyncItem.getTargetPath(), "UTF-8"), URLEncoder.encode(mQsyncItem.getName(), "UTF-8"));
        // Any reply other than HTTP 200 ends as CONNECT_FAILED with status 3, and no temp file is
        // created.
        if (conn == null || conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            if (conn != null) {
                conn.disconnect();
            }
            result.setError(TaskResult.ReturnCode.CONNECT_FAILED);
            setStatus(3);
            return;
        }
        String size = mQsyncItem.getSize();
        // The order is Content-Length, then the item's size, then 0. Example: with no
        // Content-Length and size "2048" the total is 2048. A size string that is not a number
        // throws into call()'s catch.
        mTotalBytes = conn.getContentLengthLong() > 0 ? conn.getContentLengthLong()
                : (size != null && !size.isEmpty() ? Long.parseLong(size) : 0);
        mTransferredBytes = 0;
        // The body goes to a temp file beside the target, so an interrupted download never
        // overwrites the existing file.
        File temp = new File(SyncUtils.getDownloadTempPath(dest.getParent(), dest.getName()));
        // Read before the copy, so only a file that existed at the start is deleted to make room
        // for the rename.
        boolean existBefore = dest.exists();
        progressStart();
        boolean complete;
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
            complete = copy(in, out);
        } finally {
            progressEnd();
            conn.disconnect();
        }
        // A cancelled download leaves no partial file: the temp file is removed and the target is
        // not touched.
        if (!complete) {
            removeTempDownloadFile();
            endCancelled(result);
            return;
        }
        SyncFileManager manager = SyncFileManager.getInstance(mContext);
        // the file lands by a rename, which the observer reports as created, new or not: the marker that a create consumes
        manager.notTriggerEventDownload(dest.getPath(), true, false);
        // The existing file is deleted first, and the temp file is then renamed into its place. If
        // either step fails, the temp file is removed and the task ends with status 111.
        if ((existBefore && !dest.delete()) || !temp.renameTo(dest)) {
            removeTempDownloadFile();
            result.setError(TaskResult.ReturnCode.FAILED_NO_SYSTEM_PERMISSION);
            setStatus(111);
            return;
        }
        result.setResultCode(1);
        result.setError(TaskResult.ReturnCode.SUCCESS);
        setStatus(2);
        // Recorded only after the rename, so the device modify time stored is that of the file now
        // in place.
        recordSynced(TypeCode.TYPE_SYNC_DOWNLOAD, session);
    }

    /** Records the synced state: the NAS file's time and size, the device file's modify time. */
    private void recordSynced(TypeCode typeCode, QCL_Session session) {
        // Plain transfers leave the sync tables alone.
        if (mSyncType == TransferTaskParam.SyncType.NOT_SYNC) {
            return;
        }
        SyncProcessHelper helper = SyncProcessHelper.getInstance(mContext);
        helper.insertQsyncItemIntoDb(mContext, mServer, mQsyncItem, mSyncType, typeCode);
        helper.insertQsyncItemToSyncedView(mContext, mServer, mQsyncItem, mSyncType);
        // The NAS time and size are fetched after the transfer. They are what isChangedOnBothSides
        // later compares with the NAS copy. If the fetch fails, the item's own time and size are
        // stored instead.
        QsyncItem nasItem = helper.getNasFileInfo(mQsyncItem, session, new int[1], new QBW_CommandResultController());
        QsyncItem synced = new QsyncItem(mQsyncItem);
        if (nasItem != null) {
            synced.setTime(nasItem.getTime());
            synced.setSize(nasItem.getSize());
        }
        // The device file's lastModified is stored as a string, and the size stored is the NAS
        // size. isChangedOnBothSides compares the device file with these as strings, so both must
        // keep that form.
        helper.updateTableTimeAndSize(mContext, mServer, synced, String.valueOf(new File(mQsyncItem.getLocalPath()).lastModified()));
    }

    private void endCancelled(TaskResult result) {
        result.setError(TaskResult.ReturnCode.CANCELED);
        // A pair folder pause gives 113 and a plain cancel gives 5. Both keep the CANCELED error.
        setStatus(mPairFolderPaused ? 113 : 5);
    }

    /** Copies until the end or a cancel; false when cancelled. Reports progress and speed. */
    private boolean copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[BUFFER_SIZE];
        long start = System.currentTimeMillis();
        // lastReport starts at 0, so the first chunk always triggers a report.
        long lastReport = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            // Checked after a read, so the chunk read when the cancel is seen is dropped, not
            // written.
            if (mCancel) {
                return false;
            }
            out.write(buffer, 0, read);
            mTransferredBytes += read;
            long now = System.currentTimeMillis();
            if (now - lastReport >= 500) {
                lastReport = now;
                // At least 1 ms avoids dividing by zero. Example: 5 MiB after 2500 ms gives
                // 5242880 × 1000 / 2500 = 2097152 bytes per second.
                long elapsed = Math.max(1, now - start);
                mAverageTransferSpeedInBytesPerSecond = mTransferredBytes * 1000f / elapsed;
                OnTaskListener listener = mOnTaskListener;
                if (listener != null) {
                    listener.onTaskTransferRate(mAverageTransferSpeedInBytesPerSecond);
                }
                updateTransferringStatusNow();
            }
        }
        out.flush();
        // Catches a cancel that came after the last read, so a transfer is not reported complete
        // once cancel() has returned.
        return !mCancel;
    }

    private HttpURLConnection openConnection(String url, QCL_Session session) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // HTTPS connections get this server's certificate handling. Plain HTTP uses only the
        // timeouts below.
        if (conn instanceof HttpsURLConnection) {
            CommonResourceQsync.setConnectionInfo((HttpsURLConnection) conn, mServer.getUniqueID(), mServer.isSslCertificatePass(), null);
        }
        // A 30 s connect timeout and a 60 s read timeout. A stalled read throws into call()'s
        // catch instead of waiting forever.
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(60000);
        conn.setUseCaches(false);
        return conn;
    }

    private static String readResponse(HttpURLConnection conn) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (InputStream in = conn.getInputStream()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, read, "UTF-8"));
            }
        } finally {
            conn.disconnect();
        }
        // Trimmed so surrounding whitespace does not reach the JSON parser or break the empty-body
        // check in upload().
        return sb.toString().trim();
    }

    private void progressStart() {
        OnTaskListener listener = mOnTaskListener;
        if (listener != null) {
            listener.onProgressStart(mType, mQsyncItem);
        }
    }

    private void progressEnd() {
        OnTaskListener listener = mOnTaskListener;
        if (listener != null) {
            listener.onProgressEnd(mType, mQsyncItem);
        }
    }

    private void setStatus(int status) {
        // Needs a non-null item. Every path into it has already checked mQsyncItem, except the
        // INVALID_PARAMETER branch.
        mQsyncItem.setTransferStatus(status);
        OnTaskListener listener = mOnTaskListener;
        if (listener != null) {
            listener.onTaskStatusChanged(mType, mQsyncItem);
        }
    }

    /** Stores the final status, logs a done change, tells the listener and the observers. */
    private void finish(TaskResult result) {
        QsyncItem item = mQsyncItem;
        if (item != null && mServer != null) {
            // Stamped before the database update, so the stored row carries the completion time.
            item.setCompleteTime(QCL_HelperUtil.getUTCDateTimeNow());
            try {
                // A database error is logged and swallowed, so the listener and observers are
                // still told of the result.
                TransferManager.getInstance().updateTransferStatusToDb(item, mQsyncLogId, mServer, mType, mSyncType);
            } catch (Exception e) {
                DebugLog.log(e);
            }
            // A held file's rows are flagged for checkConflictDlg to find. A chosen transfer's map
            // entry is removed only if it still maps to this action.
            if (mConflictHeld) {
                SyncFileConflictPolicy.getInstance(mContext).markConflict(mServer, item);
            } else if (mChosen) {
                SyncFileConflictPolicy.getInstance(mContext).chosenTransferEnded(item.getLocalPath(), resolvedActionTodo());
            }
            if (result.getError() == TaskResult.ReturnCode.SUCCESS && mSyncType != TransferTaskParam.SyncType.NOT_SYNC) {
                ActionTodo action = resolvedActionTodo();
                // Example: a DOWNLOAD is logged as updated at REMOTE and an UPLOAD as updated at
                // LOCAL. Only successful sync tasks are logged.
                insertLogToFileUpdateCenter(mContext, mType, item, mServer,
                        isLocalAction(action) ? EnumUtil.LogUpdateAt.REMOTE.ordinal() : EnumUtil.LogUpdateAt.LOCAL.ordinal(),
                        action, displayAction(action, item.isFolderType()).ordinal(), mSyncType.ordinal(), null);
            }
        }
        TransferTaskParam.TransferTaskListener listener = mTransferTaskListener;
        // While a pair folder is paused, the listener is not told. Otherwise SUCCESS maps to
        // SUBMIT_OK, CANCELED or a conflict maps to SUBMIT_ERR_DROP_LOG, and every other error
        // maps to SUBMIT_ERR_KEEP_LOG.
        if (listener != null && !mPairFolderPaused) {
            listener.onTaskComplete(item, mQsyncLogId, result.getError() == TaskResult.ReturnCode.SUCCESS
                    ? FolderSyncManager.SubmitTaskResult.SUBMIT_OK
                    : (result.getError() == TaskResult.ReturnCode.CANCELED || result.getError() == TaskResult.ReturnCode.SYNC_FAILED_CONFLICT ? FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_DROP_LOG
                    : FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_KEEP_LOG));
        }
        // Observers receive the same TaskResult object that call() returns.
        setChanged();
        notifyObservers(result);
    }

    /** A change made on the device because of the NAS (the update came from the remote side). */
    private static boolean isLocalAction(ActionTodo action) {
        // Any action not listed, such as UPLOAD, RENAME, DELETE, MOVE or MKDIR, is a NAS-side
        // change and is logged as updated at LOCAL.
        return action == ActionTodo.DOWNLOAD || action == ActionTodo.RENAME_AT_LOCAL || action == ActionTodo.DELETE_AT_LOCAL
                || action == ActionTodo.MOVE_AT_LOCAL || action == ActionTodo.MKDIR_AT_LOCAL || action == ActionTodo.COPY_AT_LOCAL;
    }

    private static EnumUtil.LogDisplayAction displayAction(ActionTodo action, boolean isFolder) {
        // Uploads, downloads, mkdirs and copies fall to the default and show as added.
        switch (action) {
            case RENAME:
            case RENAME_AT_LOCAL:
                return isFolder ? EnumUtil.LogDisplayAction.FOLDER_RENAMED : EnumUtil.LogDisplayAction.FILE_RENAMED;
            case DELETE:
            case DELETE_AT_LOCAL:
                return isFolder ? EnumUtil.LogDisplayAction.FOLDER_DELETED : EnumUtil.LogDisplayAction.FILE_DELETED;
            case MOVE:
            case MOVE_AT_LOCAL:
                return isFolder ? EnumUtil.LogDisplayAction.FOLDER_MOVED : EnumUtil.LogDisplayAction.FILE_MOVED;
            default:
                return isFolder ? EnumUtil.LogDisplayAction.FOLDER_ADDED : EnumUtil.LogDisplayAction.FILE_ADDED;
        }
    }

    /**
     * Adds one row to the file update center (the list of done Qsync changes). fromPath is the
     * item's former path for a rename or move, null for the item's own remote folder.
     */
    public static long insertLogToFileUpdateCenter(Context context, TypeCode typeCode, QsyncItem item, QCL_Server server,
                                                   int updateAt, ActionTodo actionTodo, int actionDisplay, int syncType, String fromPath) {
        // Returns -1 without writing anything. Otherwise it returns whatever the insert returns.
        if (item == null || server == null) {
            return -1;
        }
        String name = item.getName();
        // Falls back to the display name when the item has no name. The extension is taken from
        // whichever name is used.
        if (name == null || name.isEmpty()) {
            name = item.getDisplayName();
        }
        ContentValues values = new ContentValues();
        // Falls back to the server's unique id when the item carries none.
        values.put(FileUpdateCenterDatabase.COLUMNNAME_SERVER_UNIQUEID, item.getServerUniqueId() != null ? item.getServerUniqueId() : server.getUniqueID());
        values.put(FileUpdateCenterDatabase.COLUMNNAME_SERVER_NAME, server.getName());
        values.put(FileUpdateCenterDatabase.COLUMNNAME_FILE_NAME, name != null ? name : "");
        values.put(FileUpdateCenterDatabase.COLUMNNAME_EXTENSION, FilenameUtils.getExtension(name != null ? name : ""));
        values.put(FileUpdateCenterDatabase.COLUMNNAME_FILE_TOTAL_SIZE, item.getSize());
        // Without a fromPath the row's source is the item's target path. Its destination is always
        // the download destination path.
        values.put(FileUpdateCenterDatabase.COLUMNNAME_FROM_PATH, fromPath != null ? fromPath : item.getTargetPath());
        values.put(FileUpdateCenterDatabase.COLUMNNAME_TO_PATH, item.getDownloadDestPath());
        values.put(FileUpdateCenterDatabase.COLUMNNAME_DISPLAY_PATH, item.getDisplayPath());
        values.put(FileUpdateCenterDatabase.COLUMNNAME_TASK_STATUS, item.getTransferStatus());
        // The action is stored as an ordinal string, and the type, display action and sync type as
        // ordinals, so reordering those enums changes the meaning of rows already stored.
        values.put(FileUpdateCenterDatabase.COLUMNNAME_TASK_TODO, String.valueOf(actionTodo.ordinal()));
        values.put(FileUpdateCenterDatabase.COLUMNNAME_ACTION_TYPE, typeCode.ordinal());
        values.put(FileUpdateCenterDatabase.COLUMNNAME_ACTION_DISPLAY, actionDisplay);
        values.put(FileUpdateCenterDatabase.COLUMNNAME_CONTENT_TYPE, item.getType());
        values.put(FileUpdateCenterDatabase.COLUMNNAME_COMPLETE_TIME, QCL_HelperUtil.getUTCDateTimeNow());
        values.put(FileUpdateCenterDatabase.COLUMNNAME_UPDATE_AT, updateAt);
        values.put(FileUpdateCenterDatabase.COLUMNNAME_NASUID, server.getNASUid());
        values.put(FileUpdateCenterDatabase.COLUMNNAME_NAS_USER_ID, server.getNasUserId());
        values.put(FileUpdateCenterDatabase.COLUMNNAME_FOLDER_SYNC, syncType);
        return FileUpdateCenterDatabaseManager.getInstance().insert(values);
    }
}
