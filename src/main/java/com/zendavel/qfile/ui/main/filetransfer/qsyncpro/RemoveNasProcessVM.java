/*
 * Removes the currently valid Qsync server from the device on a background thread. It clears the
 * current and selected sync server and stops folder sync for each paired remote folder, then
 * deletes the server's database rows, preferences and metadata files. Stopping is asynchronous, so
 * deletion runs inside the StopFolderSync callback, or directly when there are no pairs. Every
 * path ends in onFinishRemoveNasTask, which reports, refreshes the incomplete-task count and
 * notifies the UI with CALLBACK_ID_1. A silent run skips showing the progress dialog and the
 * success toast.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.model.questionnaire.QfileQuestionnaires;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.common.util.QAPReportUtil;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.settings.SettingsManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public class RemoveNasProcessVM extends BasisInterface.FragmentUtils.BasisViewModel {
    /**
     * Sent through callbackToUI from onFinishRemoveNasTask, so the UI hears of every finished
     * removal, whether or not the server was deleted.
     */
    public static final int CALLBACK_ID_1 = 3336051;

    /**
     * Remembered choice of the remove dialog; this class only stores and returns it, and
     * doRemoveNas takes its own flag instead.
     */
    private int removeDialogOptionSelectIndex;

    public void setRemoveDialogOptionSelectIndex(int removeDialogOptionSelectIndex) {
        this.removeDialogOptionSelectIndex = removeDialogOptionSelectIndex;
    }
    public int getRemoveDialogOptionSelectIndex() {
        return removeDialogOptionSelectIndex;
    }

    /**
     * Non-silent overload, which shows the progress dialog and the success toast.
     */
    void doRemoveNas(final boolean isDeleteAllFileFromDevice){
        doRemoveNas(isDeleteAllFileFromDevice,false);
    }


    public void doRemoveNas(final boolean isDeleteAllFileFromDevice,final boolean isSilence){
        // All work, including the callback-driven deletion, runs off the calling thread; toasts
        // are posted back to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty or null id means no valid server is set; that branch shows an error
                // toast and still finishes the task with that id.
                String qsyncValidServerUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
                if (!TextUtils.isEmpty(qsyncValidServerUniqueId)){
                    if (!isSilence){
                        showProgressDialog(true,false,false,null);
                    }
                    // Clears the server's selection and login state before anything is deleted,
                    // and drops the stored last folder-sync time.
                    SystemConfigQsync.setCurrentSyncServer(applicationContext, qsyncValidServerUniqueId, "", false);
                    SystemConfigQsync.setSelectedLoginServer(applicationContext, qsyncValidServerUniqueId, false);
                    SyncFileManager.getInstance(applicationContext).setLoginServer(null);
                    applicationContext.getSharedPreferences("qsync_preferences", 0).edit().remove("folder_sync_last_sync").apply();
                    // Remote paths of the server's paired folders; if there are any, sync must be
                    // stopped before the server is deleted.
                    ArrayList<String> remoteList = FolderSyncPairManager.getInstance(applicationContext).getPairFolderRemoteList(qsyncValidServerUniqueId);
                    if (remoteList == null || remoteList.size() == 0){
                        doDeleteServer(qsyncValidServerUniqueId,isSilence);
                    }else {
                        // Deletion continues only in onStopFinish. The captured remoteList is
                        // passed both as a list and as an array.
                        SyncFileManager.getInstance(applicationContext).StopFolderSync(qsyncValidServerUniqueId, new SyncFileManager.OnSetFolderSync() {
                            @Override
                            public void onStopFinish(String serverUniqueId, boolean isCancel, boolean isDeleteRemoteFolder) {
                                ArrayList<String> pairFolderRemoteList = FolderSyncPairManager.getInstance(applicationContext).getPairFolderRemoteList(serverUniqueId);
                                if(pairFolderRemoteList != null && pairFolderRemoteList.size() > 0) {
                                    // Checks each originally paired path against the list read
                                    // after stopping. For example, with remoteList [A, B] and [B]
                                    // still paired afterwards, B matches, so the dialog closes and
                                    // the task finishes without deleting the server.
                                    for (String remotePath : remoteList) {
                                        if (pairFolderRemoteList.contains(remotePath)) {
                                            DebugLog.log("Not remove all remote list complete, still remain :" + pairFolderRemoteList.size());
                                            showProgressDialog(false,false,false,null);
                                            onFinishRemoveNasTask(serverUniqueId);
                                            return;
                                        }
                                    }
                                }
                                doDeleteServer(serverUniqueId,isSilence);

                            }
                        }, isDeleteAllFileFromDevice, true,remoteList,remoteList.toArray(new String[]{}));
                    }
                }else {
		        	SimplifyUtils.General.applicationContextToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(applicationContext, applicationContext.getString(R.string.error), Toast.LENGTH_LONG).show();
                        }
                    }, 0);
                    onFinishRemoveNasTask(qsyncValidServerUniqueId);
                }
                }
        }).start();
    }


    /**
     * Uses the application context, not an activity, and catches any exception from the dialog
     * manager, so a failed show or close does not end the removal.
     */
    public void showProgressDialog(final boolean isShow,final boolean cancelableByTouchOutside, final boolean cancelableByKeyBack,
                                      final DialogInterface.OnKeyListener onKeyListener) {
        try {
            Context context = QfileApplication.mAppContext;
            if (isShow) {
                //当在旧版dialog框的时候进行跨测略请求执行了进度对话框不会进行显示，想清框的话执行以下话管key关闭下
                if (QBU_DialogMgr.getInstance().isDialogFragmentShow()){
                    QBU_DialogManagerV2.closeColorfulProgressDialog(context);
                }
                QBU_DialogManagerV2.showColorfulProgressDialog(context,cancelableByTouchOutside,cancelableByKeyBack,null,onKeyListener);
            } else {
                QBU_DialogManagerV2.closeColorfulProgressDialog(context);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes the server's sync database entries, settings item and metadata files in that order.
     * It then closes the dialog even for silent runs; only non-silent runs post the success toast
     * before finishing.
     */
    private void doDeleteServer(String serverUniqueId,boolean isSilence) {
        SyncFileManager.getInstance(applicationContext).deleteFromBDWhenDeleteServer(serverUniqueId);
        SettingsManager.getInstance().deleteServerPrefItem(serverUniqueId);
        SyncUtils.deleteAllMetadataFile(applicationContext, serverUniqueId);
        showProgressDialog(false,false,false,null);
        if (isSilence) {
            onFinishRemoveNasTask(serverUniqueId);
        }else {
            SimplifyUtils.General.applicationContextToMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(applicationContext, applicationContext.getString(R.string.remove_nas_success), Toast.LENGTH_LONG).show();
                }
            }, 0);
            onFinishRemoveNasTask(serverUniqueId);
        }
    }

    /**
     * Reports that Qsync was disabled for the server and resets usage tracking for the named
     * questionnaire. It then refreshes the incomplete-task count and notifies the UI last.
     */
    private void onFinishRemoveNasTask(String originalServerUniqueId) {
        QAPReportUtil.sendDisableQsync(originalServerUniqueId);
        QfileQuestionnaires.resetFunctionUsageJava("QFile Qsync satisfaction");
        TransferManager.getInstance().updateIncompleteTaskCountToStateFlow();
        callbackToUI(CALLBACK_ID_1);
    }


}
