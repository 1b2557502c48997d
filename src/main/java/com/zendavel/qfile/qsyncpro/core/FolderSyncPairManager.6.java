package com.zendavel.qfile.qsyncpro.core;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.transferstatus.SessionManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncProcessHelper;
import com.zendavel.qfile.ui.util.DialogUtilsVM;
import com.lanmetro.base.uiv2.common.QBU_ViewModelStoreOwnerManager;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogCallback;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogDef;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_ExternalStoragePermissionInfo;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;
import java.util.HashMap;
import java.util.Map;

/**
 * Manages sync pair folders, including the dialogs and recovery actions shown
 * when a pair folder cannot be resumed (deleting the pair, merging, or asking
 * for SD card write permission).
 */
public final class FolderSyncPairManager implements QBU_DialogCallback {
    private Context mContext = null;
    /**
     * UI callbacks notified of permission requests and cannot-resume events; entries may be null
     * and are skipped.
     */
    private Map<String, UICallback> mUICallbackMap = new HashMap<>();
    /**
     * True while the different-SD-card dialog is on screen.
     */
    private boolean mShowDialogDiffSDCard = false;

    /**
     * Pauses a pair that could not be resumed and, if showDialog is set, shows the recovery dialog
     * for errorType: -7 remote root missing after a remote check, -6 remote root missing, -5
     * delete only, -2 local root missing, -1 SD card lost, -3 different SD card inserted. Other
     * values only pause.
     */
    private void doOnCannotResume(final PairFolderInfo pairFolderInfo, final String serverUniqueId, final String localPath, final int errorType, boolean showDialog, final SyncFileManager.OnSetFolderSync onSetFolderSync) {
        // Pause only if the pair is still enabled or not yet marked error-paused, so a pair
        // already stopped by an error is not paused again on every failed resume.
        if (pairFolderInfo != null && (pairFolderInfo.isEnabled() || !pairFolderInfo.isErrorPaused())) {
            pairFolderInfo.setErrorPaused(true);
            pausePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED, serverUniqueId, onSetFolderSync, true, pairFolderInfo.remotePath);
        }
        if (showDialog) {
            if (errorType == -7) {
                // The remote folder check is a network call, so it runs off the calling thread and
                // the dialog is raised from there.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Server lookup and session acquisition also run on this background
                        // thread.
                        QCL_Server server = new QBW_ServerController(mContext).getServer(serverUniqueId);
                        QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, new QBW_CommandResultController());
                        boolean nasFolderLost = false;
                        int code[] = new int[1];
                        SyncProcessHelper.getInstance(mContext).getNasFileInfo(true, pairFolderInfo.remotePath, "", serverUniqueId, session, code, null);
                        // A result code of 2 is treated as the remote pair folder no longer
                        // existing; any other code offers only deletion.
                        if (code[0] == 2) {
                            nasFolderLost = true;
                        }
                        DialogInterface.OnClickListener positiveBtnListener;
                        DialogInterface.OnClickListener negativeBtnListener;
                        // Maps the dialog's which value to an action: 0 merges and resumes, 1
                        // deletes the pair. Single-option dialogs key on -1, the value Android
                        // passes for the positive button; multi-option dialogs key on the item
                        // index in message order.
                        final Map<Integer, Integer> choiceItemMap = new HashMap<>();
                        String message[] = null;
                        if (nasFolderLost) {
                            if (pairFolderInfo.syncMethod == EnumUtil.SyncMethod.DownloadOnly) {
                                message = new String[]{mContext.getString(R.string.str_do_you_want_to_delete_this_pair)};
                                choiceItemMap.put(-1, 1);
                            } else {
                                message = new String[]{mContext.getString(R.string.file_missing_merge_sync), mContext.getString(R.string.file_missing_delete_pair_folder)};
                                choiceItemMap.put(0, 0);
                                choiceItemMap.put(1, 1);
                            }
                        } else {
                            message = new String[]{mContext.getString(R.string.str_do_you_want_to_delete_this_pair)};
                            choiceItemMap.put(-1, 1);
                        }
                        positiveBtnListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, final int which) {
                                // Every value the dialog can pass as which must be a key in the
                                // map, because the lookup is unboxed straight to int.
                                int action = choiceItemMap.get(which);
                                switch (action) {
                                    case 0:
                                        pairFolderInfo.setEnabled(true, EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_NAS_PAIR_FOLDER_LOST);
                                        pairFolderInfo.setErrorPaused(false);
                                        // The "/home/.Qsync/" pair also re-enables acceptance of
                                        // all team folders for this server.
                                        if ("/home/.Qsync/".equals(pairFolderInfo.remotePath)) {
                                            TeamFolderManager.getInstance().setAcceptTeamFolderAllEnable(mContext, serverUniqueId, true, false);
                                        }
                                        startFolderSyncFullScanSingle(true, true, pairFolderInfo, new SyncFileManager.OnSetFolderSync() {
                                            @Override
                                            public void onStopFinish(String serverUniqueId, boolean isCancel, boolean isDeleteRemoteFolder) {
                                                pairFolderInfo.setPermissionDeny(false);
                                                try {
                                                    // Waits one second on the callback's thread before
                                                    // resuming the pair.
                                                    Thread.sleep(1000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                // Resuming clears the BY_NAS_PAIR_FOLDER_LOST pause
                                                // set just before the scan.
                                                resumePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_NAS_PAIR_FOLDER_LOST, serverUniqueId, true, null, true, pairFolderInfo.remotePath);
                                            }
                                        });
                                        break;
                                    case 1:
                                        actionDeletePairFolderInfo(pairFolderInfo, onSetFolderSync, false);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };
                        // Cancel only closes the dialog; the pair remains paused.
                        negativeBtnListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        };
                        // Dialog failures are only logged; the pair stays paused either way.
                        try {
                            // Two options use a single-choice dialog with the first item
                            // preselected; one option uses a message dialog whose positive button
                            // passes -1.
                            if(message.length > 1) {
                                QBU_DialogManagerV2.showSingleChoiceDialog(mContext,
                                        2147483547,
                                        mContext.getString(R.string.qsync_status_dialog_title),
                                        mContext.getString(R.string.pair_folder_root_was_not_found_on_nas),
                                        message, 0, false,
                                        R.string.confirm,
                                        R.string.cancel,
                                        null,
                                        positiveBtnListener,
                                        negativeBtnListener,
                                        true, true);
                            }else {
                                // The dialog helper comes from the shared ViewModel store so it is
                                // not tied to one screen.
                                DialogUtilsVM dialogUtilsVM = QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(DialogUtilsVM.class);
                                dialogUtilsVM.showOptionAsMessageDialog(mContext, mContext.getString(R.string.qsync_status_dialog_title),
                                        mContext.getString(R.string.pair_folder_root_was_not_found_on_nas),
                                        message[0],
                                        positiveBtnListener, negativeBtnListener);
                            }
                        } catch (Exception e) {
                            DebugLog.log(e);
                        }
                    }
                }).start();
            } else if (errorType == -6) {
                try {
                    DialogInterface.OnClickListener positiveBtnListener;
                    DialogInterface.OnClickListener negativeBtnListener;
                    String message[] = null;
                    final Map<Integer, Integer> choiceItemMapAction = new HashMap<>();

                    if (pairFolderInfo.syncMethod == EnumUtil.SyncMethod.DownloadOnly) {
                        message = new String[]{mContext.getString(R.string.str_do_you_want_to_delete_this_pair)};
                        choiceItemMapAction.put(-1, 1);
                    } else {
                        message = new String[]{mContext.getString(R.string.file_missing_merge_sync), mContext.getString(R.string.file_missing_delete_pair_folder)};
                        choiceItemMapAction.put(0, 0);
                        choiceItemMapAction.put(1, 1);
                    }

                    positiveBtnListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, final int which) {
                            // The pair is looked up again by local path when the button is
                            // clicked, so the action uses the stored record as it is then, not the
                            // one captured when the dialog opened.
                            PairFolderInfo folderInfo = getPairFolderInfoByLocal(serverUniqueId,localPath);
                            int action = choiceItemMapAction.get(which);
                            switch (action) {
                                case 0:
                                    // Merging needs the NAS, so without a network connection only
                                    // a toast is shown and the pair stays paused.
                                    if (QCL_NetworkCheck.isNetworkAvailable(mContext)) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                QsyncItem qsyncItem = QsyncItem.newQsyncItem(true, folderInfo.localPath, folderInfo.remotePath);
                                                QCL_Server server = SimplifyUtils.General.getServer(serverUniqueId);
                                                // Local file records for the pair are dropped first
                                                // so the following full scan treats both sides as a
                                                // fresh merge.
                                                SyncProcessHelper.getInstance(mContext).removeAllFileInfoByLocal(qsyncItem, server, true);
                                                // Both pause reasons and the error flag are cleared
                                                // before scanning; leaving either reason set would
                                                // keep the pair paused.
                                                folderInfo.setEnabled(true, EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_NAS_PAIR_FOLDER_LOST);
                                                folderInfo.setEnabled(true, EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED);
                                                folderInfo.setErrorPaused(false);
                                                removePairFolderPaused(serverUniqueId,folderInfo.remotePath);
                                                if ("/home/.Qsync/".equals(folderInfo.remotePath)) {
                                                    TeamFolderManager.getInstance().setAcceptTeamFolderAllEnable(mContext, serverUniqueId, true, false);
                                                }
                                                startFolderSyncFullScanSingle(true, true, folderInfo, new SyncFileManager.OnSetFolderSync() {
                                                    @Override
                                                    public void onStopFinish(String serverUniqueId, boolean isCancel, boolean isDeleteRemoteFolder) {
                                                        // The lost flag is cleared and persisted only after
                                                        // the full scan reports it has stopped.
                                                        folderInfo.setNasPairFolderLost(false);
                                                        updatePairFolderInfo(folderInfo.serverUniqueId, folderInfo.remotePath, folderInfo);
                                                    }
                                                });
                                            }
                                        }).start();
                                    } else {
                                        Toast.makeText(mContext, mContext.getString(R.string.noNetwork), Toast.LENGTH_LONG).show();
                                    }

                                    break;
                                case 1:
                                    actionDeletePairFolderInfo(folderInfo, onSetFolderSync, false);
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    negativeBtnListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    if (message.length > 1) {
                        QBU_DialogManagerV2.showSingleChoiceDialog(mContext,
                        2147483547,
                                mContext.getString(R.string.qsync_status_dialog_title),
                                mContext.getString(R.string.pair_folder_root_was_not_found_on_nas),
                                message, 0, false,
                                R.string.confirm,
                                R.string.cancel,
                                null,
                                positiveBtnListener,
                                negativeBtnListener,
                                true, true);
                    } else {
                        DialogUtilsVM dialogUtilsVM = QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(DialogUtilsVM.class);
                        dialogUtilsVM.showOptionAsMessageDialog(mContext, mContext.getString(R.string.qsync_status_dialog_title),
                                mContext.getString(R.string.pair_folder_root_was_not_found_on_nas),
                                message[0],
                                positiveBtnListener, negativeBtnListener);
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            } else if (errorType == -5) {
                try {
                    DialogUtilsVM dialogUtilsVM = QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(DialogUtilsVM.class);
                    dialogUtilsVM.showOptionAsMessageDialog(mContext, mContext.getString(R.string.qsync_status_dialog_title),
                            mContext.getString(R.string.pair_folder_root_was_not_found_on_nas),
                            mContext.getString(R.string.str_do_you_want_to_delete_this_pair),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The pair is fetched again at click time before deletion.
                                    PairFolderInfo tPairFolderInfo = getPairFolderInfoByLocal(serverUniqueId, localPath);
                                    actionDeletePairFolderInfo(tPairFolderInfo, onSetFolderSync, false);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            } else if (errorType == -2){
                try {
                    String end = pairFolderInfo.localPath;
                    String external_uuid = pairFolderInfo.externalUUID;
                    if(!TextUtils.isEmpty(external_uuid)){
                        // The storage root is the local path cut just after the external UUID,
                        // e.g. "/storage/ABCD-1234/Sync/Docs" with UUID "ABCD-1234" gives
                        // "/storage/ABCD-1234", so the check is whether that volume is mounted.
                        end = pairFolderInfo.localPath.substring(0, pairFolderInfo.localPath.indexOf(external_uuid) + external_uuid.length());
                    }else{
                        end = pairFolderInfo.localPath.substring(0, 0);
                    }

                    QCL_File file = new QCL_File(mContext,end);
                    String message[] = null;
                    final Map<Integer, Integer> choiceItemMapAction = new HashMap<>();
                    // Upload-only pairs have nothing to restore from the NAS, so deletion is the
                    // only choice.
                    if(pairFolderInfo.syncMethod == EnumUtil.SyncMethod.UploadOnly){
                        message = new String[]{mContext.getString(R.string.file_missing_delete_pair_folder)};
                        choiceItemMapAction.put(-1, 1);
                    }else{
                        if(!file.exists()) {
                            message = new String[]{mContext.getString(R.string.file_missing_delete_pair_folder)};
                            choiceItemMapAction.put(-1, 0);
                        }else{
                            message = new String[]{mContext.getString(R.string.file_missing_merge_sync), mContext.getString(R.string.file_missing_delete_pair_folder)};
                            choiceItemMapAction.put(0, 0);
                            choiceItemMapAction.put(1, 1);
                        }
                    }

                    DialogInterface.OnClickListener positiveBtnListener;
                    DialogInterface.OnClickListener negativeBtnListener;

                    positiveBtnListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, final int which) {
                                    PairFolderInfo folderInfo = getPairFolderInfoByLocal(serverUniqueId, localPath);
                                    int action = choiceItemMapAction.get(which);
                                    switch (action) {
                                        case 0:
                                            // The pair's own folder is missing, so the SD write
                                            // permission check is made on its parent directory.
                                            String dirPath = SyncUtils.getParentFolderDir(folderInfo.localPath);
                                            QCL_File file = new QCL_File(mContext, dirPath);
                                            // Without a stored grant for a location that needs
                                            // one, every registered UI callback is asked to obtain
                                            // it (request code 101) and restores through
                                            // mRestoreLostLocalPairFolderCallback; otherwise the
                                            // restore runs at once.
                                            if (file.shouldGetPermission() && file.getPermissionInfo() == null) {
                                                for (UICallback callback : mUICallbackMap.values()) {
                                                    if (callback != null) {
                                                        callback.onGrantSDWritePermission(dirPath, 101, mRestoreLostLocalPairFolderCallback);
                                                    }
                                                }
                                            } else {
                                                mRestoreLostLocalPairFolderCallback.onCompleted(folderInfo);
                                            }
                                            break;
                                        case 1:
                                            actionDeletePairFolderInfo(folderInfo, onSetFolderSync, false);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };

                    negativeBtnListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    if (message.length > 1) {
                        QBU_DialogManagerV2.showSingleChoiceDialog(mContext,
                        2147483547,
                                mContext.getString(R.string.qsync_status_dialog_title),
                                mContext.getString(R.string.pair_folder_root_was_not_found_on_device) + "\n" + mContext.getString(R.string.message_check_if_insert_sd_card),
                                message, 0, false,
                                R.string.confirm,
                                R.string.cancel,
                                null,
                                positiveBtnListener,
                                negativeBtnListener,
                                true, true);
                    } else {
                        DialogUtilsVM dialogUtilsVM = QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(DialogUtilsVM.class);

                        dialogUtilsVM.showOptionAsMessageDialog(mContext, mContext.getString(R.string.qsync_status_dialog_title),
                                mContext.getString(R.string.pair_folder_root_was_not_found_on_device) + "\n" + mContext.getString(R.string.message_check_if_insert_sd_card),
                                mContext.getString(R.string.file_missing_merge_sync),
                                positiveBtnListener, negativeBtnListener);
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            } else if (errorType == -1) {
                // Error -1 only informs; the single button takes no action.
                String message = mContext.getString(R.string.root_folder_lost_by_lost_sd_card);
                // All dialogs here share the same dialog ID.
                QBU_DialogManagerV2.showMessageDialog_1Btn(mContext, 2147483547,
                        mContext.getString(R.string.qsync_status_dialog_title),
                        mContext.getString(R.string.can_not_resume_some_sync_folder_reason_is) + "\n" + message,
                        R.string.ok, null);
            } else if (errorType == -3) {

                // Guards against stacking several different-SD-card dialogs when more than one
                // pair fails; the dialog cannot be cancelled, so one of its two buttons always
                // resets the flag.
                if (!mShowDialogDiffSDCard) {
                    mShowDialogDiffSDCard = true;
                    String message = mContext.getString(R.string.insert_different_sdcard);
                    QBU_DialogMgr.getInstance().createDialog(mContext, QBU_DialogDef.MessageDialog)
                            .setTitle(mContext.getString(R.string.qsync_status_dialog_title))
                            .setMessage(mContext.getString(R.string.can_not_resume_some_sync_folder_reason_is) + "\n" + message)
                            .setDialogId(2147483547)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveBtnStringResId(R.string.continue_login)
                            .setPositiveBtnClickListener((di,number) -> {
                                // Resume with a full merge scan when the card is writable;
                                // otherwise ask the UI to obtain write permission first.
                                if (!shouldSDGetWritePermission(localPath)) {
                                    startResumeFullScanMerge(serverUniqueId);
                                } else {
                                    getSDWritePermission(serverUniqueId, localPath);
                                }
                                // Reset after acting so a later failure can show the dialog again.
                                mShowDialogDiffSDCard = false;
                            })
                            .setNegativeBtnClickListener(((dialogInterface, i) -> {
                                mShowDialogDiffSDCard = false;
                            }))
                            .setShowPositiveBtn(true)
                            .setShowNegativeBtn(true)
                            .show();
                }
            }
        }
    }

    /**
     * Forwards the pair to every registered UI callback as a -4 cannot-resume event, which the UI
     * handles by requesting SD write permission.
     */
    private void getSDWritePermission(String serverUniqueId, String localPath) {
        PairFolderInfo folderInfo = getPairFolderInfoByLocal(serverUniqueId, localPath);
        for (UICallback callback : mUICallbackMap.values()) {
            if (callback != null) {
                // Null entries in the callback map are skipped.
                callback.onCannotResume(folderInfo, -4);
            }
        }
    }

    /**
     * True only when the location needs an explicit grant and no grant is stored for it.
     */
    private boolean shouldSDGetWritePermission(String localPath) {
        QCL_File file = new QCL_File(mContext, localPath);
        boolean shouldGetPermission = file.shouldGetPermission();
        QCL_ExternalStoragePermissionInfo permissionInfo = file.getPermissionInfo();
        return shouldGetPermission && permissionInfo == null;
    }

}
