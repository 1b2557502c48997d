package com.zendavel.qfile.qsyncpro.transferstatus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.lanmetro.base.uiv2.common.QBU_ViewModelStoreOwnerManager;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Resolves Qsync conflicts (a file changed both on the device and on the NAS). Conflicted
 * transfer rows are queued with their NAS counterpart and shown one by one in the conflict dialog
 * ({@link ConflictDialogVM}); the chosen option renames one side or replaces one side with the
 * other. A choice saved as default is applied to later conflicts of the same sync method without
 * asking.
 */
public class SyncFileConflictPolicy {

    private static final String PREFERENCES = "qsync_preferences";
    private static final String KEY_DEFAULT_OPTION = "conflict_default_option_";

    /** One conflict: the device item, its NAS counterpart and the pair folder's sync method. */
    public static class TaskActionItem {
        public QsyncItem mQsyncItem;
        public QsyncItem mRemoteItem;
        public EnumUtil.SyncMethod syncMethod = EnumUtil.SyncMethod.Both;
        QCL_Server server;
        QCL_Session session;
    }

    private enum Resolution { RENAME_ON_NAS, RENAME_LOCAL, REPLACE_ON_NAS, REPLACE_LOCAL }

    private static SyncFileConflictPolicy sInstance;

    private final Context mContext;
    private final ConcurrentLinkedQueue<TaskActionItem> mQueue = new ConcurrentLinkedQueue<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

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
     * Queues the conflicted items (read from the transfer table) with their NAS counterparts. An
     * item whose sync method has a saved default is resolved at once.
     */
    public void insertDataToQueue(List<QsyncItem> items, QCL_Session session) {
        if (items == null) {
            return;
        }
        for (QsyncItem item : items) {
            if (item == null || isQueued(item)) {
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
            int defaultOption = getDefaultOption(actionItem.syncMethod);
            if (defaultOption >= 0) {
                apply(actionItem, defaultOption);
            } else {
                mQueue.add(actionItem);
            }
        }
    }

    private boolean isQueued(QsyncItem item) {
        for (TaskActionItem queued : mQueue) {
            if (queued.mQsyncItem.getItemId() == item.getItemId()) {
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

    /** The dialog's Apply: resolves the head conflict with the selected option, then shows the next. */
    public void conflictSelectApply(TaskActionItem headItem) {
        if (headItem == null) {
            return;
        }
        ConflictDialogVM vm = QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(ConflictDialogVM.class);
        int option = vm.getOptionSelectIndex();
        if (vm.isCheckSaveAsDefaultSetting()) {
            mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putInt(KEY_DEFAULT_OPTION + headItem.syncMethod.name(), option).apply();
        }
        mQueue.remove(headItem);
        List<TaskActionItem> toApply = new ArrayList<>();
        toApply.add(headItem);
        if (vm.isCheckSaveAsDefaultSetting()) {
            for (TaskActionItem queued : mQueue) {
                if (queued.syncMethod == headItem.syncMethod) {
                    toApply.add(queued);
                }
            }
            mQueue.removeAll(toApply);
        }
        new Thread(() -> {
            for (TaskActionItem item : toApply) {
                apply(item, option);
            }
            mMainHandler.post(this::openConflictOptionDialog);
        }, "conflictSelectApply").start();
    }

    private int getDefaultOption(EnumUtil.SyncMethod syncMethod) {
        SharedPreferences pref = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return pref.getInt(KEY_DEFAULT_OPTION + syncMethod.name(), -1);
    }

    /** The option lists of the dialog: one-way sync offers only the two that change the destination. */
    static Resolution resolutionOf(EnumUtil.SyncMethod syncMethod, int option) {
        switch (syncMethod) {
            case UploadOnly:
                return option == 1 ? Resolution.REPLACE_ON_NAS : Resolution.RENAME_ON_NAS;
            case DownloadOnly:
                return option == 1 ? Resolution.REPLACE_LOCAL : Resolution.RENAME_LOCAL;
            default:
                Resolution[] order = {Resolution.RENAME_ON_NAS, Resolution.RENAME_LOCAL, Resolution.REPLACE_ON_NAS, Resolution.REPLACE_LOCAL};
                return order[option >= 0 && option < order.length ? option : 0];
        }
    }

    private void apply(TaskActionItem item, int option) {
        QsyncItem qsyncItem = item.mQsyncItem;
        QCL_Server server = item.server;
        if (server == null) {
            return;
        }
        QCL_Session session = item.session != null ? item.session
                : SessionManager.getSingletonObject().acquireSession(server, new QBW_CommandResultController());
        long logId = qsyncItem.getQsyncLogId();
        TransferTaskParam.SyncType syncType = qsyncItem.getSyncType() != null ? qsyncItem.getSyncType() : TransferTaskParam.SyncType.FOLDER_SYNC;
        FolderSyncManager.SubmitTaskResult result;
        switch (resolutionOf(item.syncMethod, option)) {
            case RENAME_ON_NAS:
                result = requestConflictRenameOnNAS(logId, qsyncItem, session, server, syncType, null);
                break;
            case RENAME_LOCAL:
                result = requestConflictRenameOnLocal(logId, qsyncItem, session, server, syncType, null);
                break;
            case REPLACE_ON_NAS:
                result = requestUpload(qsyncItem, qsyncItem.getLocalPath(), syncType, logId, null);
                break;
            default:
                result = requestDownload(qsyncItem, syncType, logId, null);
                break;
        }
        DebugLog.log("[SYNC] - conflict resolved, option:" + option + ", result:" + result + ", path:" + qsyncItem.getRemotePath());
        QsyncTransferDatabaseManager.getInstance().removeConflictItem(qsyncItem.getItemId());
    }

    /** The name a conflicting copy is given: "name (conflict yyyyMMdd-HHmmss).ext". */
    static String conflictName(String name, Date date) {
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(date);
        String base = FilenameUtils.getBaseName(name);
        String extension = FilenameUtils.getExtension(name);
        return base + " (conflict " + stamp + ")" + (extension.isEmpty() ? "" : "." + extension);
    }

    /**
     * Keeps both versions: the NAS file is renamed to a conflict name (it comes down through the
     * NAS's own rename log), then the device file is uploaded under the original name.
     */
    public FolderSyncManager.SubmitTaskResult requestConflictRenameOnNAS(long logId, QsyncItem fileItem, QCL_Session session, QCL_Server server,
                                                                         TransferTaskParam.SyncType syncType, TransferTaskParam.TransferTaskListener listener) {
        if (session == null || fileItem == null) {
            return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_KEEP_LOG;
        }
        String newName = conflictName(fileItem.getName(), new Date());
        int status = CgiController.rename(session, fileItem.getTargetPath(), fileItem.getName(), newName, null);
        if (status != 1) {
            DebugLog.log("[SYNC] - conflict rename on NAS failed, status:" + status);
            return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_KEEP_LOG;
        }
        return requestUpload(fileItem, fileItem.getLocalPath(), syncType, logId, listener);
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
        String renamedPath = FilenameUtils.getFullPath(localPath) + conflictName(fileItem.getName(), new Date());
        SyncFileManager manager = SyncFileManager.getInstance(mContext);
        if (new File(localPath).exists() && !manager.notTriggerEventMoveFile(localPath, renamedPath)) {
            DebugLog.log("[SYNC] - conflict rename on device failed: " + localPath);
            return FolderSyncManager.SubmitTaskResult.SUBMIT_ERR_KEEP_LOG;
        }
        if (new File(renamedPath).exists()) {
            requestUpload(fileItem, renamedPath, syncType, -1, null);
        }
        return requestDownload(fileItem, syncType, logId, listener);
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
