/*
 * Runs on its own thread to move a saved server entry from oldServer to newServer. It shows a
 * progress notification dialog, stops sync log processing and sync transfers, and pauses the old
 * server's pair folders. It then copies the Qid, device ID and cloud belong type onto newServer
 * and saves it over the old entry. When the unique ID differs, it also rewrites the server columns
 * in the sync databases and moves the offline download folder, then resumes the paused pair
 * folders. The dialog is closed in a finally block, and a non-null callback gets onThreadStart
 * first and onThreadCompleted last.
 */
package com.zendavel.qfile.qsyncpro.common.util;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.google.common.collect.ImmutableMap;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.database.BlackListDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.FileUpdateCenterDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.KeepFileDateTimeDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.QsyncLogDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.QsyncLogPauseDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.SmartDeleteDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.SyncedViewDatabaseManager;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadCallback;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_ProgressViewModel;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Cancel;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

/**
 * use thread for two host migration
 */
public class ThreadMigrateSameNas extends Thread{
    private Context mContext;
    private QCL_Server oldServer;
    private QCL_Server newServer;

    private IThreadCallback mThreadCallback;
    /**
     * Number of steps shown in the dialog; setProgress ignores any step above it, so steps 1 and 2
     * map to 50% and 100%.
     */
    private static int DIALOG_MAX_PROGRESS = 2;
    /**
     * Last step reached, passed to onThreadCompleted so a caller can see how far a failed run got:
     * 0 if the dialog could not be shown, 1 if it failed while stopping or pausing, 2 if it failed
     * during the server update or later.
     */
    private int mStep = 0;

    /**
     * Only stores the arguments; all work happens in run() once the thread is started.
     */
    public ThreadMigrateSameNas(Context context, QCL_Server oldServer, QCL_Server newServer, IThreadCallback threadCallback){
        this.mContext = context;
        this.mThreadCallback = threadCallback;
        this.oldServer = oldServer;
        this.newServer = newServer;
    }

    @Override
    public void run() {
        // Thread.run does nothing here because no Runnable was passed to the superclass
        // constructor.
        super.run();
        if(mThreadCallback != null)
            mThreadCallback.onThreadStart();

        // Handed only to the progress dialog; none of the steps below read it.
        QCL_Cancel progressDialogCancel = new QCL_Cancel();
        boolean success = false;
        try {
            startProgressDialog(progressDialogCancel);
            setProgress(++mStep);
            // Running sync log processing and sync transfer tasks are stopped before the pair
            // folders are paused and the server rows are rewritten.
            FolderSyncManager.getInstance(mContext).stopAllProcessQsyncLog();
            TransferManager.getInstance().stopAllTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC);

            FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
            // The remote folder IDs are captured once, and the same list is used for the resume
            // call, so exactly the folders paused here get resumed.
            ArrayList<String> remoteFolderIdList = folderSyncPairManager.getPairFolderRemoteList(oldServer.getUniqueID());
            folderSyncPairManager.pausePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED, oldServer.getUniqueID(), null, true, remoteFolderIdList.toArray(new String[0]));
            setProgress(++mStep);

            // The new entry inherits these identity fields from the old one before it is saved, so
            // they survive the replacement.
            newServer.setQid(oldServer.getQid());
            newServer.setDeviceId(oldServer.getDeviceId());
            newServer.setCloudDeviceBelongType(oldServer.getCloudDeviceBelongType());
            QBW_ServerController ctlServer = new QBW_ServerController(mContext);
            // Replaces the stored entry keyed by the old unique ID with newServer.
            ctlServer.updateServer(oldServer.getUniqueID(), newServer);
            // Monitor registration of the new server is skipped when the app package name from
            // QCL_HelperUtil matches this literal, ignoring case.
            if(!QCL_HelperUtil.getVlinkAppPackageName(mContext).equalsIgnoreCase("com.zendavel.qsync")) {
                ctlServer.newMonitorServer(newServer);
            }
            // When the unique ID changes, move the database rows and the offline folder to it.
            if(!oldServer.getUniqueID().equals(newServer.getUniqueID())) {
                changeIdsFromDB(oldServer, newServer);
                moveOfflineBrowsingDestFolder(oldServer.getUniqueID(), newServer.getUniqueID());
            }
            // Resumes the folders paused earlier with the same error-paused reason and folder
            // list.
            folderSyncPairManager.resumePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED, oldServer.getUniqueID(), false, null, true, remoteFolderIdList);
            // Set only when no exception reached the catch; changeIdsFromDB reports its own
            // failures through its return value rather than by throwing.
            success = true;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Runs on both success and failure, so the dialog is always terminated and the
            // callback gets 1 or -1 together with mStep.
            endProgressDialog();
            if(mThreadCallback != null)
                mThreadCallback.onThreadCompleted(success ? 1 : -1, mStep, newServer);
        }
    }

    /**
     * Opens the progress notification dialog with the processing title, a start message, the
     * synchronization label, the app icon and a hide button, passing the cancel object through.
     */
    private void startProgressDialog(QCL_Cancel cancel) {
        QBU_DialogManagerV2.showProgressNotificationDialog(
                mContext,
                2014,
                mContext.getString(R.string.dialogProcessing),
                mContext.getString(R.string.qbu_start),
                "", 1, true, true, false,
                5664788, mContext.getString(R.string.synchronization),
                90107, R.mipmap.ic_launcher, R.string.hide, null,
                0, null, 0, null, cancel);
    }

    /**
     * Fetches the same QBU_ProgressViewModel from the dialog manager's ViewModelStoreOwner that
     * setProgress uses, so marking it terminated closes the dialog shown by startProgressDialog.
     */
    private void endProgressDialog() {
        QBU_DialogMgr dialogMgr = QBU_DialogMgr.getInstance();
        ViewModelStoreOwner vmsOwner = dialogMgr.getViewModelStoreOwner();
        QBU_ProgressViewModel viewModel = new ViewModelProvider(vmsOwner).get(QBU_ProgressViewModel.class);
        viewModel.setDialogTerminated();
    }

    /**
     * Updates the shared progress view model with a percentage and a step message; steps above
     * DIALOG_MAX_PROGRESS leave the dialog and mStep unchanged.
     */
    private void setProgress(int step) {
        if(step > DIALOG_MAX_PROGRESS)
            return;

        mStep = step;
        double progress = step;
        double maxProgress = DIALOG_MAX_PROGRESS;
        // Double division keeps the fraction before rounding: step 1 gives 1/2*100 = 50 and step 2
        // gives 100, where integer division would give 0 for step 1.
        long percentage = Math.round(progress / maxProgress * 100);

        // Builds the processing text followed by "1/2" or "2/2", which becomes the single format
        // argument of the canceling_offline_file string.
        String[] params = { mContext.getString(R.string.dialogProcessing) + step + "/" + DIALOG_MAX_PROGRESS};
        QBU_DialogMgr dialogMgr = QBU_DialogMgr.getInstance();
        ViewModelStoreOwner vmsOwner = dialogMgr.getViewModelStoreOwner();
        QBU_ProgressViewModel viewModel = new ViewModelProvider(vmsOwner).get(QBU_ProgressViewModel.class);
        viewModel.setDialogProgress((int) percentage);
        viewModel.setDialogMessage(String.format(mContext.getString(R.string.canceling_offline_file), params));
    }

    /**
     * Change the server unique id in the databases
     */
    private boolean changeIdsFromDB(QCL_Server oldServer, QCL_Server newServer){
        if(oldServer == null || newServer == null)
            return false;

        try {
            // BlackList, Qsynclog, QsynclogPause and SmartDelete key on the server_uid column,
            // while the other tables use server_unique_id.
            ImmutableMap<String, String> forWhereClause = ImmutableMap.of("server_uid", oldServer.getUniqueID());
            ImmutableMap<String, String> forSetClause = ImmutableMap.of("server_uid", newServer.getUniqueID());
            int updatedRow = BlackListDatabaseManager.getInstance().updateServerUniqueId("BlackList", forWhereClause, forSetClause);
            DebugLog.log("Update BlackListDatabase, count:"+updatedRow);

            forWhereClause = ImmutableMap.of("server_unique_id", oldServer.getUniqueID());
            // Besides the unique ID, this table's NAS UID, NAS user ID and server name are
            // refreshed to the new server's values.
            forSetClause = ImmutableMap.of("server_unique_id", newServer.getUniqueID(),
                    "nas_uid", newServer.getNASUid(),
                    "NasUserUid", newServer.getNasUserId(),
                    "server_name", newServer.getName());
            updatedRow = FileUpdateCenterDatabaseManager.getInstance().updateServerUniqueId("FileUpdateCenter", forWhereClause, forSetClause);
            DebugLog.log("Update FileUpdateCenterDatabase, count:"+ updatedRow);

            // KeepFileDateTime is matched on the old NAS UID rather than the unique ID, and only
            // its nas_uid column changes.
            forWhereClause = ImmutableMap.of("nas_uid", oldServer.getNASUid());
            forSetClause = ImmutableMap.of("nas_uid", newServer.getNASUid());
            updatedRow = KeepFileDateTimeDatabaseManager.getInstance().updateServerUniqueId("KeepFileDateTime", forWhereClause, forSetClause);
            DebugLog.log("Update KeepFileDateTime, count:"+updatedRow);

            forWhereClause = ImmutableMap.of("server_unique_id", oldServer.getUniqueID());
            forSetClause = ImmutableMap.of("server_unique_id", newServer.getUniqueID(),
                    "nas_uid", newServer.getNASUid(),
                    "NasUserUid", newServer.getNasUserId(),
                    "server_name", newServer.getName());
            updatedRow = OfflineFileInfoDatabaseManager.getInstance().updateServerUniqueId("OfflineFileInfoTable", forWhereClause, forSetClause);
            DebugLog.log("Update OfflineFileInfo, count:"+updatedRow);

            // The log tables get the new NAS identifiers but have no server_name column set.
            forWhereClause = ImmutableMap.of("server_uid", oldServer.getUniqueID());
            forSetClause = ImmutableMap.of("server_uid", newServer.getUniqueID(),
                    "nas_uid", newServer.getNASUid(),
                    "NasUserUid", newServer.getNasUserId());
            updatedRow = QsyncLogDatabaseManager.getInstance().updateServerUniqueId("Qsynclog", forWhereClause, forSetClause);
            DebugLog.log("Update QsyncLog, count:"+updatedRow);

            forWhereClause = ImmutableMap.of("server_uid", oldServer.getUniqueID());
            forSetClause = ImmutableMap.of("server_uid", newServer.getUniqueID(),
                    "nas_uid", newServer.getNASUid(),
                    "NasUserUid", newServer.getNasUserId());
            updatedRow = QsyncLogPauseDatabaseManager.getInstance().updateServerUniqueId("QsynclogPause", forWhereClause, forSetClause);
            DebugLog.log("Update QsynclogPause, count:"+updatedRow);

            forWhereClause = ImmutableMap.of("server_uid", oldServer.getUniqueID());
            forSetClause = ImmutableMap.of("server_uid", newServer.getUniqueID());
            updatedRow = SmartDeleteDatabaseManager.getInstance().updateServerUniqueId("SmartDelete", forWhereClause, forSetClause);
            DebugLog.log("Update SmartDelete, count:"+updatedRow);

            forWhereClause = ImmutableMap.of("server_unique_id", oldServer.getUniqueID());
            forSetClause = ImmutableMap.of("server_unique_id", newServer.getUniqueID(),
                    "nas_uid", newServer.getNASUid(),
                    "NasUserUid", newServer.getNasUserId(),
                    "server_name", newServer.getName());
            updatedRow = SyncedViewDatabaseManager.getInstance().updateServerUniqueId("SyncedViewInfoTable", forWhereClause, forSetClause);
            DebugLog.log("Update SyncedView, count:"+updatedRow);

            forWhereClause = ImmutableMap.of("server_unique_id", oldServer.getUniqueID());
            forSetClause = ImmutableMap.of("server_unique_id", newServer.getUniqueID(),
                    "nas_uid", newServer.getNASUid(),
                    "NasUserUid", newServer.getNasUserId(),
                    "server_name", newServer.getName());
            updatedRow = QsyncTransferDatabaseManager.getInstance().updateServerUniqueId("TransferStatus", forWhereClause, forSetClause);
            DebugLog.log("Update TransferStatus, count:"+updatedRow);

            return true;
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Resolves the download destination folder for each unique ID with an empty sub-path and the
     * same flag, then moves the old folder's contents to the new path, so offline files stay under
     * the ID now stored for the server.
     */
    private void moveOfflineBrowsingDestFolder(String oldServerUniquedId, String newServerUniquedId){
        String srcPath = CommonResourceQsync.getDownloadDestFolderPath(mContext, "", oldServerUniquedId, true);
        String destPath = CommonResourceQsync.getDownloadDestFolderPath(mContext, "", newServerUniquedId, true);
        SyncFileManager.getInstance(mContext).notTriggerEventMove(srcPath, destPath, true);
    }
}
