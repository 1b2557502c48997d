package com.zendavel.qfile.qsyncpro.transferstatus;

import android.content.Context;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.NotificationMgr;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogDef;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_ProgressViewModel;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Cancel;
import com.lanmetro.common.library.threadpool.QCL_ThreadPool;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;

public class SyncFileManager
{
    private Context mContext = null;

    private String mFolderSyncServer = null;

    public interface OnSetFolderSync
    {
        void onStopFinish(String svrId, boolean iscancel, boolean mIsDeleteAllFolderSyncFlag);
    }

    /**
     * Background job run by QCL_ThreadPool. mTaskType picks the work: 1 starts folder sync, 2
     * stops monitoring, 3 scans folder pairs, 4 scans and then completes migration. The list
     * fields are parallel, so entry i of each list describes the same folder pair.
     */
    private class FolderSyncTask extends QCL_ThreadPool.QCL_Job
    {
        private int mTaskType;  //1: start folder sync 2: stop monitor 3: scan folder pairs 4: scan folder pairs and complete migration
        private String mServerUniqueId = null;
        private ArrayList<String> mLocalDirList = new ArrayList<>();
        private ArrayList<String> mRemoteDirList = new ArrayList<>();
        private ArrayList<String> mRemoteRootDirList = new ArrayList<>();
        private ArrayList<EnumUtil.SyncMethod> mSyncMethodList = new ArrayList<>();
        private ArrayList<Boolean> mSyncEnabledList = new ArrayList<>();
        private ArrayList<Long> mQsyncLogMaxLogIdList = new ArrayList<>();
        private OnSetFolderSync mOnSetFolderSync = null;
        private boolean mIsDeleteAllFolderSyncFlag = false;
        private boolean mIsDeleteServer = false;
        private boolean mIsFullScanMerged = false;
        private boolean mTest = false;
        private boolean mIsNeedToCheckQsyncMaxIndex = false;

        private QBW_CommandResultController commandResult = new QBW_CommandResultController();   //for cancel usage.

        @Override
        public Long call() throws Exception
        {
            int ProgressDialogWindowSystemAlert = 1000;
            int ProgressDialogWindowMainActy = 1014;

            // The dialog's cancel button reaches the running sync only through this listener. It
            // cancels commandResult, and the loops check that after each folder.
            QCL_Cancel cancel = new QCL_Cancel();
            cancel.setOnCancelListener(new QCL_Cancel.OnCancelListener() {
                @Override
                public void onCancel() {
                    DebugLog.log("Progress dialog on cancel");
                    if (commandResult != null) {
                        commandResult.cancel();
                    }
                }
            });
            // The sync and scan branches replace this with three counters before their loops. The
            // finally blocks read slots 0 to 2 to decide on the completion notification.
            int[] taskResult = new int[0];
            try {
                switch (mTaskType) {
                    case 1:
                        try {
                            if (!QBU_DialogMgr.getInstance().isDialogShowing(QBU_DialogDef.ProgressNotificationDataDialog.class))
                            {
                                Context context = QBU_DialogMgr.getInstance().getTopActivity();
                                if(context==null)
                                {
                                    context = mContext;
                                }
                                QBU_DialogManagerV2.showProgressNotificationDialog(context,
                                        ProgressDialogWindowSystemAlert,
                                        mContext.getString(R.string.start_prepare_sync),
                                        mContext.getString(R.string.scanning_folder),
                                        "",1,
                                        true,
                                        true,
                                        true,
                                        5664788,
                                        mContext.getString(R.string.synchronization),
                                        90101,
                                        R.mipmap.ic_launcher,
                                        R.string.hide,
                                        null,
                                        0,
                                        null,0,null,
                                        cancel);
                            }
                            try {
                                if (mIsNeedToCheckQsyncMaxIndex) {
                                    // A failure here is only logged, so syncing goes ahead without
                                    // the updated log position.
                                    updateMaxQsyncLogForFullScan(mFolderSyncServer, mRemoteDirList);
                                }
                            } catch (Exception e) {
                                DebugLog.log(e);
                            }
                            // Each folder's three counts are summed slot by slot. For example,
                            // {1,0,2} plus {0,0,0} gives {1,0,2}, whose sum of 3 suppresses the
                            // completion notification.
                            taskResult = new int[3];
                            for (int i = 0; i < mRemoteDirList.size(); i++) {
                                String remoteDir = null;
                                try {
                                    remoteDir = mRemoteDirList.get(i);
                                    TransferStatusManager.getInstance(null).onSyncPreparing(true, remoteDir);
                                    boolean syncEnabled = mSyncEnabledList.get(i);
                                    // A disabled pair is logged and skipped, but the finally below
                                    // still resets its syncing flag.
                                    if (syncEnabled) {
                                        FolderSyncPairManager.getInstance(mContext).updatePairFolderInfoSyncingStatus(mServerUniqueId, remoteDir, true);
                                        int[] temp = doFolderSyncStart(mLocalDirList.get(i), remoteDir, mSyncMethodList.get(i), commandResult);
                                        taskResult[0] += temp[0];
                                        taskResult[1] += temp[1];
                                        taskResult[2] += temp[2];
                                    } else {
                                        DebugLog.log("240615 - sync enable:" + syncEnabled + ", remoteDir:" + remoteDir);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // Runs even after an exception or a disabled pair, so the
                                    // syncing flag is always cleared. Cancellation is checked only
                                    // here, so the folder in progress always finishes first.
                                    FolderSyncPairManager.getInstance(mContext).updatePairFolderInfoSyncingStatus(mServerUniqueId, remoteDir, false);
                                    // Stop after the current folder once the user has cancelled
                                    if (commandResult.isCancelled()) {
                                        break;
                                    }
                                }
                            }
                        }catch (Exception e)
                        {
                            DebugLog.log(e);
                        }
                        finally
                        {
                            // Teardown happens only when getIsEndTask() returns true: closing the
                            // dialog, clearing the preparing state, writing the preference and
                            // firing the callback. Otherwise the dialog stays open across tasks.
                            boolean isEndTask = getIsEndTask();
                            // Test mode skips only the UI teardown. The preference and callback
                            // below still run.
                            if (mTest == false) {
                                if (isEndTask) {
                                    // Mark the progress dialog as terminated before closing it
                                    ViewModelStoreOwner viewModelStoreOwner = QBU_DialogMgr.getInstance().getViewModelStoreOwner();
                                    ViewModelProvider viewModelProvider = new ViewModelProvider(viewModelStoreOwner);
                                    QBU_ProgressViewModel viewModel = viewModelProvider.get(QBU_ProgressViewModel.class);
                                    viewModel.setDialogTerminated();
                                    QBU_DialogManagerV2.closeDialog(mContext, QBU_DialogDef.ProgressNotificationDataDialog.class);
                                    TransferStatusManager.getInstance(null).onSyncPreparing(false);
                                    // The completion notification is shown only when every counter
                                    // from every folder is zero.
                                    if ((taskResult[0] + taskResult[1] + taskResult[2]) == 0) {
                                        NotificationMgr.getInstance().showSyncCompleteNotification(mContext, true);
                                    }
                                }
                            }
                            if (isEndTask) {
                                // Written only in the start-sync branch and regardless of mTest. A
                                // task that never reaches its end leaves the initial scan
                                // unmarked.
                                mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE).edit().putBoolean("folder_sync_init_scan_ok", true).apply();
                            }
                            if (mOnSetFolderSync != null) {
                                if (isEndTask) {
                                    // Reports whether the user cancelled, so the receiver can tell
                                    // a full run from an interrupted one.
                                    mOnSetFolderSync.onStopFinish(mServerUniqueId, commandResult.isCancelled(), mIsDeleteAllFolderSyncFlag);
                                }
                            }
                        }
                        break;
                    case 2:
                        // The stop work runs without a progress dialog or cancel hook. The
                        // callback, if any, is passed along.
                        StopMonitorFolderSync(mServerUniqueId, mOnSetFolderSync, mRemoteRootDirList, mRemoteDirList, mIsDeleteAllFolderSyncFlag, mIsDeleteServer);
                        break;
                    case 3:
                    // Scan tasks 3 and 4 share this path. Only 4 adds completeMigrate() at the
                    // end.
                    case 4:
                        try {
                            // Unlike case 1, this branch skips the dialog in test mode. It passes
                            // ProgressDialogWindowMainActy where case 1 passes
                            // ProgressDialogWindowSystemAlert.
                            if(mTest==false
                                    && !QBU_DialogMgr.getInstance().isDialogShowing(QBU_DialogDef.ProgressNotificationDataDialog.class))
                            {
                                Context context = QBU_DialogMgr.getInstance().getTopActivity();
                                if(context==null)
                                {
                                    context = mContext;
                                }
                                QBU_DialogManagerV2.showProgressNotificationDialog(context,
                                        ProgressDialogWindowMainActy,
                                        mContext.getString(R.string.start_prepare_sync),
                                        mContext.getString(R.string.scanning_folder),
                                        "",1,
                                        true,
                                        true,
                                        true,
                                        5664788,
                                        mContext.getString(R.string.synchronization),
                                        90101,
                                        R.mipmap.ic_launcher,
                                        R.string.hide,
                                        null,
                                        0,
                                        null,0,null,
                                        cancel);
                            }
                            // Shown only when there is at least one folder. The close below uses
                            // the same condition and the same id 5664784, so the two must change
                            // together.
                            if(mRemoteDirList.size()>0) {
                                NotificationMgr.getInstance().showTransferNotification(mContext, 5664784, null, mContext.getString(R.string.syncing), android.R.drawable.ic_popup_sync, false);
                            }
                            taskResult = new int[3];
                            for (int i = 0; i < mRemoteDirList.size(); i++) {
                                // Stops at the shortest of the remote, root and enabled lists. A
                                // short local or method list instead throws inside the try below,
                                // which is logged and counts as that folder's failure.
                                if (i >= mRemoteDirList.size() ||
                                        i >= mRemoteRootDirList.size() ||
                                        i >= mSyncEnabledList.size()) {
                                    break;
                                }
                                String remoteRootDir = null;
                                try
                                {
                                    String remoteDir = mRemoteDirList.get(i);
                                    TransferStatusManager.getInstance(null).onSyncPreparing(true, remoteDir);
                                    remoteRootDir = mRemoteRootDirList.get(i);
                                    boolean syncEnabled = mSyncEnabledList.get(i);
                                    if (syncEnabled) {
                                        FolderSyncPairManager.getInstance(mContext).updatePairFolderInfoSyncingStatus(mServerUniqueId, remoteRootDir, true);
                                        String tempDir = mLocalDirList.get(i);
                                        EnumUtil.SyncMethod method = mSyncMethodList.get(i);
                                        int[] temp = doFolderSyncScan(mIsFullScanMerged, true, tempDir, remoteRootDir, remoteDir, method, commandResult);
                                        taskResult[0] += temp[0];
                                        taskResult[1] += temp[1];
                                        taskResult[2] += temp[2];
                                        // The stored log id advances only after this folder's scan
                                        // returns. An exception from the scan skips it, and the
                                        // next scan starts from the older id.
                                        if(mQsyncLogMaxLogIdList!=null && mQsyncLogMaxLogIdList.size()>0 && mQsyncLogMaxLogIdList.get(i)!=null)
                                        {
                                            FolderSyncManager.getInstance(mContext).updateCurrentMaxQsyncLogId("FOLDER_SYNC_AGAIN", mServerUniqueId, remoteDir, mQsyncLogMaxLogIdList.get(i));
                                        }
                                    }
                                }catch(Exception ex)
                                {
                                    DebugLog.log(ex);
                                }
                                finally
                                {
                                    // Keyed by remoteRootDir, while case 1 keys the syncing flag
                                    // by remoteDir. The key must match the one used to set it to
                                    // true above.
                                    FolderSyncPairManager.getInstance(mContext).updatePairFolderInfoSyncingStatus(mServerUniqueId, remoteRootDir, false);
                                    // Stop after the current folder once the user has cancelled
                                    if (commandResult.isCancelled()) {
                                        break;
                                    }
                                }
                            }
                        } catch(Exception ex0)
                        {
                            ex0.printStackTrace();
                        }
                        finally
                        {
                            boolean isEndTask = getIsEndTask();
                            if(mTest==false) {
                                if (isEndTask) {
                                    if(mRemoteDirList.size()>0) {
                                        NotificationMgr.getInstance().closeTransferNotification(mContext, 5664784);
                                    }
                                    // Mark the progress dialog as terminated before closing it
                                    ViewModelStoreOwner viewModelStoreOwner = QBU_DialogMgr.getInstance().getViewModelStoreOwner();
                                    ViewModelProvider viewModelProvider = new ViewModelProvider(viewModelStoreOwner);
                                    QBU_ProgressViewModel viewModel = viewModelProvider.get(QBU_ProgressViewModel.class);
                                    viewModel.setDialogTerminated();
                                    QBU_DialogManagerV2.closeDialog(mContext, QBU_DialogDef.ProgressNotificationDataDialog.class);
                                    TransferStatusManager.getInstance(null).onSyncPreparing(false);
                                    if ((taskResult[0] + taskResult[1] + taskResult[2]) == 0) {
                                        NotificationMgr.getInstance().showSyncCompleteNotification(mContext, true);
                                    }
                                    // Migration completes only for task 4, outside test mode, and
                                    // only at the end of the task, even if the scan was cancelled.
                                    if (mTaskType == 4) {
                                        completeMigrate();
                                    }
                                }
                            }
                            if (mOnSetFolderSync != null) {
                                if (isEndTask) {
                                    mOnSetFolderSync.onStopFinish(mServerUniqueId, commandResult.isCancelled(), mIsDeleteAllFolderSyncFlag);
                                }
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
            return null;
        }
    }

}
