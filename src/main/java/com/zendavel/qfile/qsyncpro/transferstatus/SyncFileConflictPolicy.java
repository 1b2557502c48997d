package com.zendavel.qfile.qsyncpro.transferstatus;

import android.app.Activity;
import android.content.Context;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.preference.PreferenceDefineValue;
import com.lanmetro.base.uiv2.common.QBU_ViewModelStoreOwnerManager;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.database.QCL_ServerProfileListDatabaseManager;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Resolves Qsync conflicts (a file changed both on the device and on the NAS since its last sync).
 * The transfer that finds one holds it (the transfer rows are flagged); once the transfers are
 * idle the held files are read back and handled by the Qsync server's conflict policy, the one
 * that the pair settings page stores: "Let me decide for each file" shows them one by one in the
 * conflict dialog ({@link ConflictDialogVM}), each other policy renames one side or replaces one
 * side with the other. A choice saved as default in the dialog becomes the server's policy.
 */
public class SyncFileConflictPolicy {

    /** One conflict: the device item, its NAS counterpart and the pair folder's sync method. */
    public static class TaskActionItem {
        public QsyncItem mQsyncItem;
        public QsyncItem mRemoteItem;
        public EnumUtil.SyncMethod syncMethod = EnumUtil.SyncMethod.Both;
        QCL_Server server;
        QCL_Session session;
    }

    private static SyncFileConflictPolicy sInstance;

    private final Context mContext;
    private final ConcurrentLinkedQueue<TaskActionItem> mQueue = new ConcurrentLinkedQueue<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** The transfer that each resolved conflict waits for, by the device file's path; the file's other queued actions are skipped meanwhile. */
    private final ConcurrentHashMap<String, TransferStatusDefineValue.ActionTodo> mChosen = new ConcurrentHashMap<>();

    private SyncFileConflictPolicy(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SyncFileConflictPolicy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SyncFileConflictPolicy(context);
        }
        return sInstance;
    }

    /**
     * Both copies changed since the sync that the synced view records: the device file's modify
     * time or size, and the NAS file's time or size.
     */
    public boolean isChangedOnBothSides(QsyncItem item, QCL_Session session, QCL_Server server) {
        SyncProcessHelper helper = SyncProcessHelper.getInstance(mContext);
        QsyncItem synced = helper.getSyncedViewInfo(item.getTargetPath(), item.getName(), server);
        File local = new File(item.getLocalPath());
        if (synced == null || synced.getLocalLastModifyTime().isEmpty() || !local.isFile()
                || (String.valueOf(local.lastModified()).equals(synced.getLocalLastModifyTime()) && String.valueOf(local.length()).equals(synced.getSize()))) {
            return false;
        }
        int[] code = new int[1];
        QsyncItem nas = helper.getNasFileInfo(item, session, code, new QBW_CommandResultController());
        return nas != null && code[0] == 2 && !(synced.getTime().equals(nas.getTime()) && synced.getSize().equals(nas.getSize()));
    }

    /** Flags the file's transfer rows as held for the conflict policy. */
    public void markConflict(QCL_Server server, QsyncItem item) {
        ContentValues values = new ContentValues();
        values.put("is_on_conflict", 1);
        QsyncTransferDatabaseManager.getInstance().update(values, server.getNASUid(), server.getNasUserId(), item.getTargetPath(), item.getName(), false);
    }

    /** Clears the conflict flag of each transfer row that holds the file. */
    private void clearConflict(QsyncItem item) {
        for (QsyncItem row : getConflictRows(item.getServerUniqueId())) {
            if (row.getLocalPath().equals(item.getLocalPath())) {
                QsyncTransferDatabaseManager.getInstance().removeConflictItem(row.getItemId());
            }
        }
    }

    /** The transfer that a resolved conflict of the device file waits for, or null. */
    public TransferStatusDefineValue.ActionTodo getChosenTransfer(String localPath) {
        return mChosen.get(localPath);
    }

    /** The chosen transfer of the device file has ended: its other actions run again. */
    public void chosenTransferEnded(String localPath, TransferStatusDefineValue.ActionTodo action) {
        mChosen.remove(localPath, action);
    }

    /**
     * Queues the conflicted items (read from the transfer table, one per file) with their NAS
     * counterparts. Under a policy other than "Let me decide" an item is resolved at once.
     */
    public synchronized void insertDataToQueue(List<QsyncItem> items, QCL_Session session) {
        if (items == null) {
            return;
        }
        List<String> onConflict = new ArrayList<>();
        for (QsyncItem item : items) {
            if (item != null && onConflict.isEmpty()) {
                for (QsyncItem row : getConflictRows(item.getServerUniqueId())) {
                    onConflict.add(row.getLocalPath());
                }
            }
            // a list read before another caller resolved its items holds them no more
            if (item == null || isQueued(item) || !onConflict.contains(item.getLocalPath())) {
                continue;
            }
            TaskActionItem actionItem = new TaskActionItem();
            actionItem.mQsyncItem = item;
            actionItem.session = session;
            actionItem.server = session != null ? session.getServer() : SimplifyUtils.General.getServer(item.getServerUniqueId());
            PairFolderInfo info = FolderSyncPairManager.getInstance(mContext).searchPairFolderInfo(item.getServerUniqueId(), item.getRemotePath());
            if (info != null && info.syncMethod != null) {
                actionItem.syncMethod = info.syncMethod;
            }
            if (session != null) {
                actionItem.mRemoteItem = SyncProcessHelper.getInstance(mContext).getNasFileInfo(item, session, new int[1], new QBW_CommandResultController());
            }
            int policy = getConflictPolicy(item.getServerUniqueId());
            DebugLog.log("[SYNC] - conflict held, policy:" + policy + ", syncMethod:" + actionItem.syncMethod + ", path:" + item.getLocalPath());
            if (isOffered(actionItem.syncMethod, policy)) {
                apply(actionItem, policy);
            } else {
                mQueue.add(actionItem);
            }
        }
    }

    private boolean isQueued(QsyncItem item) {
        for (TaskActionItem queued : mQueue) {
            if (queued.mQsyncItem.getLocalPath().equals(item.getLocalPath())) {
                return true;
            }
        }
        return false;
    }

    /** The transfer rows that the server holds as conflicts now. */
    private List<QsyncItem> getConflictRows(String serverUniqueId) {
        ArrayList<QsyncItem> items = new ArrayList<>();
        try (Cursor cursor = QsyncTransferDatabaseManager.getInstance().getConflictList(serverUniqueId)) {
            TransferManager.getInstance().fillDBItemToList(items, cursor, true, -1, false, null);
        }
        return items;
    }

    /** The policy that the pair settings page stores for the server; "Let me decide" when none. */
    private int getConflictPolicy(String serverUniqueId) {
        ContentValues cv = new QCL_ServerProfileListDatabaseManager(mContext).query(serverUniqueId, "conflict_policy");
        return cv != null ? cv.getAsInteger("conflict_policy") : PreferenceDefineValue.CONFLICT_POLICY_LET_ME_DECIDE_FOR_EACH_FILE;
    }

    /** The policies that the dialog offers for the sync method, in its order: one-way sync only the two that change the destination. */
    static int[] offeredPolicies(EnumUtil.SyncMethod syncMethod) {
        switch (syncMethod) {
            case UploadOnly:
                return PreferenceDefineValue.mOptionOrderUserSelectUploadOnly;
            case DownloadOnly:
                return PreferenceDefineValue.mOptionOrderUserSelectDownloadOnly;
            default:
                return PreferenceDefineValue.mOptionOrderUserSelect;
        }
    }

    private static boolean isOffered(EnumUtil.SyncMethod syncMethod, int policy) {
        for (int offered : offeredPolicies(syncMethod)) {
            if (offered == policy) {
                return true;
            }
        }
        return false;
    }

    /** Shows the dialog for the first queued conflict, if any and if a screen is on top. */
    public void openConflictOptionDialog() {
        TaskActionItem head = mQueue.peek();
        Activity activity = QBU_DialogMgr.getInstance().getTopActivity();
        if (head == null || activity == null) {
            return;
        }
        ConflictDialogVM vm = QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(ConflictDialogVM.class);
        vm.showConflictDialog(activity, activity.getString(R.string.str_conflict_policy), head.mQsyncItem.getDisplayName(), head, false);
    }

    /** After the transfers are done: loads the conflicts of the Qsync server and asks about them. */
    public void checkConflictDlg() {
        new Thread(() -> {
            try {
                String serverUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
                if (serverUniqueId == null || serverUniqueId.isEmpty()
                        || QsyncTransferDatabaseManager.getInstance().getConflictItemCount(serverUniqueId) <= 0) {
                    return;
                }
                QCL_Server server = SimplifyUtils.General.getServer(serverUniqueId);
                QCL_Session session = server != null ? SessionManager.getSingletonObject().acquireSession(server, new QBW_CommandResultController()) : null;
                ArrayList<QsyncItem> items = new ArrayList<>();
                try (Cursor cursor = QsyncTransferDatabaseManager.getInstance().getConflictList(serverUniqueId)) {
                    TransferManager.getInstance().fillDBItemToList(items, cursor, true, -1, false, null);
                }
                insertDataToQueue(items, session);
                mMainHandler.post(this::openConflictOptionDialog);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }, "checkConflictDlg").start();
    }

    /**
     * The dialog's Apply: resolves the head conflict with the selected option, then shows the
     * next. Saved as default, the option becomes the server's policy and resolves the queued
     * conflicts that offer it too.
     */
    public void conflictSelectApply(TaskActionItem headItem) {
        if (headItem == null) {
            return;
        }
        ConflictDialogVM vm = QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(ConflictDialogVM.class);
        int[] offered = offeredPolicies(headItem.syncMethod);
        int policy = offered[vm.getOptionSelectIndex() >= 0 && vm.getOptionSelectIndex() < offered.length ? vm.getOptionSelectIndex() : 0];
        mQueue.remove(headItem);
        clearConflict(headItem.mQsyncItem);
        List<TaskActionItem> toApply = new ArrayList<>();
        toApply.add(headItem);
        if (vm.isCheckSaveAsDefaultSetting()) {
            ContentValues cv = new ContentValues();
            cv.put("conflict_policy", policy);
            new QCL_ServerProfileListDatabaseManager(mContext).insertOrUpdate(cv, headItem.mQsyncItem.getServerUniqueId());
            for (TaskActionItem queued : mQueue) {
                if (isOffered(queued.syncMethod, policy)) {
                    toApply.add(queued);
                }
            }
            mQueue.removeAll(toApply);
        }
        new Thread(() -> {
            for (TaskActionItem item : toApply) {
                apply(item, policy);
            }
            mMainHandler.post(this::openConflictOptionDialog);
        }, "conflictSelectApply").start();
    }

    private void apply(TaskActionItem item, int policy) {
        QsyncItem qsyncItem = item.mQsyncItem;
        QCL_Server server = item.server;
        if (server == null) {
            return;
        }
        clearConflict(qsyncItem);
        QCL_Session session = item.session != null ? item.session
                : SessionManager.getSingletonObject().acquireSession(server, new QBW_CommandResultController());
        long logId = qsyncItem.getQsyncLogId();
        TransferTaskParam.SyncType syncType = qsyncItem.getSyncType() != null ? qsyncItem.getSyncType() : TransferTaskParam.SyncType.FOLDER_SYNC;
        FolderSyncManager.SubmitTaskResult result;
        switch (policy) {
            case PreferenceDefineValue.CONFLICT_POLICY_RENAME_FILE_ON_THE_NAS:
                result = requestConflictRenameOnNAS(logId, qsyncItem, session, server, syncType, null);
                break;
            case PreferenceDefineValue.CONFLICT_POLICY_RENAME_LOCAL_FILE:
                result = requestConflictRenameOnLocal(logId, qsyncItem, session, server, syncType, null);
                break;
            case PreferenceDefineValue.CONFLICT_POLICY_REPLACE_FILE_ON_THE_NAS_WITH_LOCAL_FILE:
                result = requestChosen(TransferStatusDefineValue.ActionTodo.UPLOAD, qsyncItem, syncType, logId, null);
                break;
            default:
                result = requestChosen(TransferStatusDefineValue.ActionTodo.DOWNLOAD, qsyncItem, syncType, logId, null);
                break;
        }
        DebugLog.log("[SYNC] - conflict resolved, policy:" + policy + ", result:" + result + ", path:" + qsyncItem.getRemotePath());
    }

    /**
     * Keeps both versions: the NAS file is renamed to a conflict name and downloaded as such, then
     * the device file is uploaded under the original name.
     */
    public FolderSyncManager.SubmitTaskResult requestConflictRenameOnNAS(long logId, QsyncItem fileItem, QCL_Session session, QCL_Server server,
                                                                         TransferTaskParam.SyncType syncType, TransferTaskParam.TransferTaskListener listener) {
        if (session == null || fileItem == null) {
            return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_KEEP_LOG;
        }
        String newName = SyncUtils.getNewNameWhenConflictAtRemote(false, fileItem.getTargetPath(), fileItem.getName(), true,
                mContext, session, new QBW_CommandResultController());
        mChosen.put(fileItem.getLocalPath(), TransferStatusDefineValue.ActionTodo.UPLOAD);
        int status = CgiController.rename(session, fileItem.getTargetPath(), fileItem.getName(), newName, null);
        if (status != 1) {
            mChosen.remove(fileItem.getLocalPath());
            DebugLog.log("[SYNC] - conflict rename on NAS failed, status:" + status);
            return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_KEEP_LOG;
        }
        SyncFileManager.getInstance(mContext).requestDownloadFolderSyncFile(fileItem.getServerUniqueId(), false,
                SyncUtils.formatPath(fileItem.getTargetPath(), newName), FilenameUtils.getFullPath(fileItem.getLocalPath()) + newName,
                fileItem.getDisplayPath(), TransferStatusDefineValue.ActionTodo.DOWNLOAD, syncType, -1, false, null);
        return requestChosen(TransferStatusDefineValue.ActionTodo.UPLOAD, fileItem, syncType, logId, listener);
    }

    /**
     * Keeps both versions: the device file is renamed to a conflict name and uploaded, then the NAS
     * file is downloaded under the original name.
     */
    public FolderSyncManager.SubmitTaskResult requestConflictRenameOnLocal(long logId, QsyncItem fileItem, QCL_Session session, QCL_Server server,
                                                                           TransferTaskParam.SyncType syncType, TransferTaskParam.TransferTaskListener listener) {
        if (fileItem == null) {
            return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_KEEP_LOG;
        }
        String localPath = fileItem.getLocalPath();
        String folder = FilenameUtils.getFullPath(localPath);
        String newName = SyncUtils.getNewNameWhenConflictAtLocal(false, folder, fileItem.getName());
        SyncFileManager manager = SyncFileManager.getInstance(mContext);
        if (newName == null || !manager.notTriggerEventMoveFile(localPath, folder + newName)) {
            DebugLog.log("[SYNC] - conflict rename on device failed: " + localPath);
            return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_KEEP_LOG;
        }
        requestUpload(fileItem, folder + newName, syncType, -1, null);
        return requestChosen(TransferStatusDefineValue.ActionTodo.DOWNLOAD, fileItem, syncType, logId, listener);
    }

    /** Submits the transfer that resolves the file's conflict; until it ends, the file's other actions are skipped. */
    private FolderSyncManager.SubmitTaskResult requestChosen(TransferStatusDefineValue.ActionTodo action, QsyncItem item, TransferTaskParam.SyncType syncType,
                                                             long logId, TransferTaskParam.TransferTaskListener listener) {
        mChosen.put(item.getLocalPath(), action);
        FolderSyncManager.SubmitTaskResult result = action == TransferStatusDefineValue.ActionTodo.UPLOAD
                ? requestUpload(item, item.getLocalPath(), syncType, logId, listener) : requestDownload(item, syncType, logId, listener);
        if (result != FolderSyncManager.SubmitTaskResult.SUBMIT_OK) {
            mChosen.remove(item.getLocalPath(), action);
        }
        return result;
    }

    private FolderSyncManager.SubmitTaskResult requestUpload(QsyncItem item, String localPath, TransferTaskParam.SyncType syncType,
                                                             long logId, TransferTaskParam.TransferTaskListener listener) {
        return SyncFileManager.getInstance(mContext).requestUploadFolderSyncFile(item.getServerUniqueId(), item.isFolderType(),
                item.getTargetPath(), localPath, item.getDisplayPath(), FolderSyncManager.EVENT_ACTION_UPLOAD, syncType, logId, listener);
    }

    private FolderSyncManager.SubmitTaskResult requestDownload(QsyncItem item, TransferTaskParam.SyncType syncType,
                                                               long logId, TransferTaskParam.TransferTaskListener listener) {
        return SyncFileManager.getInstance(mContext).requestDownloadFolderSyncFile(item.getServerUniqueId(), item.isFolderType(),
                item.getRemotePath(), item.getLocalPath(), item.getDisplayPath(), TransferStatusDefineValue.ActionTodo.DOWNLOAD,
                syncType, logId, false, listener);
    }
}
