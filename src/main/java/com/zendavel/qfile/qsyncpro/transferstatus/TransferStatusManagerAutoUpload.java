/*
 * Tracks the status of one auto-upload source, either the photo album or a folder, and turns it
 * into global link-status flags for the target server. One instance exists per FileTransferType
 * and is created on the first getInstance call. Registering a UI callback starts two coroutine
 * jobs. One watches the server's login state to set or clear LOGGED_OUT. The other watches Room
 * task counts for the matching task type; HandleStatus then sets SYNCING, ERROR, WARING and SYNCED
 * and stores the last upload time in shared preferences. Handler messages separately set or clear
 * PAUSE, depending on whether the auto-upload config is enabled.
 */
package com.zendavel.qfile.qsyncpro.transferstatus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.model.filetransfer.autoupload.AlbumAutoUploadConfig;
import com.zendavel.qfile.model.filetransfer.autoupload.FolderAutoUploadConfig;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.repository.filetransfer.TaskCount;
import com.zendavel.qfile.repository.filetransfer.TaskStatus;
import com.zendavel.qfile.ui.base.JavaCoroutineAgent;
import com.zendavel.qfile.ui.main.filetransfer.FileTransferContentFragment;
import com.zendavel.qfile.ui.main.filetransfer.FileTransferTypeItem;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper2.login.process.LoginState;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

public class TransferStatusManagerAutoUpload extends TransferStatusManager implements IStatusInterface {

    /**
     * Target server of the auto-upload config, filled in when resident status starts. It stays
     * empty if no config exists, which keeps the login watcher and the status re-query from
     * running.
     */
    private String mServerUniqueId = "";
    /**
     * Last seen Success count per transfer type; while tasks are pending, a change in it is what
     * refreshes the last-upload time.
     */
    private HashMap<FileTransferContentFragment.FileTransferType, Integer> mSuccessCount = new HashMap<>();
    /**
     * One manager per transfer type, created lazily; the shown code never removes entries.
     */
    private static final HashMap<FileTransferContentFragment.FileTransferType, TransferStatusManagerAutoUpload> ourInstanceMap = new HashMap<>();

    public static TransferStatusManagerAutoUpload getInstance(FileTransferContentFragment.FileTransferType fileTransferType) {
        TransferStatusManagerAutoUpload instance = ourInstanceMap.get(fileTransferType);
        if (instance == null) {
            instance = new TransferStatusManagerAutoUpload(fileTransferType);
            ourInstanceMap.put(fileTransferType, instance);
        }
        return instance;
    }

    /**
     * Package-private, so code outside this package goes through getInstance and shares the cached
     * instance.
     */
    TransferStatusManagerAutoUpload(FileTransferContentFragment.FileTransferType fileTransferType) {
        super(QfileApplication.mAppContext);
        this.mFileTransferType = fileTransferType;
    }

    @Override
    protected Handler.Callback getHandlerCallback() {
        return new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Removes this message's what value from the inherited mHandlerWhat first, holding
                // its lock, so the entry goes even when the message carries no status.
                synchronized (mHandlerWhat) {
                    mHandlerWhat.remove(Integer.valueOf(msg.what));
                }
                TransferStatusManager.GetTransferStatus status = (TransferStatusManager.GetTransferStatus) msg.obj;
                if (status == null) {
                    return true;
                }
                SyncUtils.BreakFlag breakFlag = new SyncUtils.BreakFlag();
                Context mContext = status.context;
                String serverUniqueId = status.serverUniqueId;
                @SuppressWarnings("unused")
                String remoteRootDir = status.remoteRootDir;
                FolderSyncPairManager.UICallback mUICallback = status.uiCallback;
                if (breakFlag.isBreakFlag()) {
                    return true;
                }
                // An enabled config clears PAUSE for the server that config targets. A missing or
                // disabled config sets PAUSE on the server named in the request. Other transfer
                // types change nothing here.
                switch (mFileTransferType) {
                    case TYPE_AUTO_UPLOAD_FROM_PHOTO: {
                        AlbumAutoUploadConfig mConfig = QsyncStatusShared.getInstance().getAlbumAutoUploadConfig();
                        if (mConfig != null && mConfig.isEnable()) {
                            removeGlobalStatus("AutoUpload@1", mConfig.getTargetServerId(), EnumUtil.PAIR_FOLDER_STATUS.PAUSE);
                        } else {
                            addGlobalStatus("AutoUpload@1", serverUniqueId, EnumUtil.PAIR_FOLDER_STATUS.PAUSE);
                        }
                        break;
                    }
                    case TYPE_AUTO_UPLOAD_FROM_FOLDER: {
                        FolderAutoUploadConfig mConfig = QsyncStatusShared.getInstance().getFolderAutoUploadConfig();
                        if (mConfig != null && mConfig.isEnable()) {
                            removeGlobalStatus("AutoUpload@2", mConfig.getTargetServerId(), EnumUtil.PAIR_FOLDER_STATUS.PAUSE);
                        } else {
                            addGlobalStatus("AutoUpload@2", serverUniqueId, EnumUtil.PAIR_FOLDER_STATUS.PAUSE);
                        }
                        break;
                    }
                }
                // Refreshes the link icon only while a UI callback is registered.
                if (mLinkStatusCallback != null) {
                    showLinkStatusIcon(serverUniqueId, mLinkStatusCallback);
                }
                return true;
            }
        };
    }

    @Override
    public void setLinkStatusUICallback(CoroutineScope lifecycleScope, FolderSyncPairManager.UICallback uiCallback, boolean isRegister) {
        // Running jobs are cancelled first, so registering twice leaves a single set of watchers
        // and unregistering stops them; new jobs start only when isRegister is true.
        stopResidentStatus();
        if (isRegister) {
            startResidentStatus(lifecycleScope);
        }
        super.setLinkStatusUICallback(uiCallback, isRegister);
    }

    @Override
    protected QCL_Session getSession(QCL_Server server, boolean autoLogin, QBW_CommandResultController resultController) {
        // Requests a system-only session through ConnectToNasManager, tagging the request with the
        // transfer type's name.
        ConnectToNasManager.ConnectData connectData = new ConnectToNasManager.ConnectData(ConnectToNasManager.ACQUIRE_SESSION_TYPE.TYPE_SYSTEM_ONLY, server, autoLogin, resultController);
        return ConnectToNasManager.getInstance().requestConnectToNas(mFileTransferType.toString(), connectData);
    }

    private Job mAutoUploadTaskJob;

    /**
     * Collects task counts from Room for the given task type. With DISTINCT_UNTIL_CHANGED,
     * HandleStatus runs only when the list differs from the previous emission. After each update
     * the transfer status list is queried again when both a callback and a target server are set.
     */
    private void residentAutoUploadTask(CoroutineScope coroutineScope, int taskType) {
        mAutoUploadTaskJob = JavaCoroutineAgent.INSTANCE.executeResidentFlow(coroutineScope, context -> {
            return QfileApplication.Companion.getRoomDb().autoUploads().getTaskCountsFlowByType(taskType, 0L);
        }, list -> {
            HandleStatus(list);
            if (mLinkStatusCallback != null && !mServerUniqueId.isEmpty()) {
                startQueryTransferStatusList(QfileApplication.mAppContext, mServerUniqueId, null, mLinkStatusCallback);
            }
        }, JavaCoroutineAgent.FLOW_OPERATOR.DISTINCT_UNTIL_CHANGED);
    }

    /**
     * Folds the count list into a status-to-count map; a status missing from the list reads as
     * null and counts as none. mRunningCount counts how many of Running and Waiting are non-zero,
     * not how many tasks there are: Running 3 and Waiting 4 give 2, and Running 0 and Waiting 0
     * give 0.
     */
    private void HandleStatus(List<TaskCount> taskCounts) {
        DebugLog.log("230723 - taskCounts:" + taskCounts);
        Map<TaskStatus, Integer> map = new HashMap<>();
        for (TaskCount taskCount : taskCounts) {
            map.put(taskCount.getStatus(), taskCount.getCount());
        }

        Integer running = map.get(TaskStatus.Running);
        Integer waiting = map.get(TaskStatus.Waiting);
        Integer success = map.get(TaskStatus.Success);
        Integer paused = map.get(TaskStatus.Paused);

        int mRunningCount = 0;
        if (running != null && running > 0) {
            mRunningCount++;
        }
        if (waiting != null && waiting > 0) {
            mRunningCount++;
        }


        // While work is pending, SYNCING is set. The last-upload time becomes now whenever Success
        // differs from the stored count or no count is stored yet. Example: stored 3 and Success
        // 5, so 5 is stored and the time refreshed; a later Success of 5 leaves both alone.
        if (mRunningCount > 0) {
            addGlobalStatus("AutoUpload@3", mServerUniqueId, EnumUtil.PAIR_FOLDER_STATUS.SYNCING);

            Integer count = mSuccessCount.get(mFileTransferType);
            if (count != null && success != null && success.intValue() != count.intValue()) {
                mSuccessCount.put(mFileTransferType, success);
                updateLastUpdateTimeToUI(System.currentTimeMillis());
            } else if (count == null && success != null) {
                mSuccessCount.put(mFileTransferType, success);
                updateLastUpdateTimeToUI(System.currentTimeMillis());
            }
        } else {
            // With nothing pending, SYNCING is cleared and the finish time is read from Room on a
            // new thread via executeSuspendWithBlocking. The finally block still updates the UI if
            // the read throws; time then stays null and "--" is stored.
            removeGlobalStatus("AutoUpload@3", mServerUniqueId, EnumUtil.PAIR_FOLDER_STATUS.SYNCING);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Long time = null;
                    try {
                        time = JavaCoroutineAgent.INSTANCE.executeSuspendWithBlocking(continuation -> {
                            return QfileApplication.Companion.getRoomDb().autoUploads().getUploadFinishTime(convertFileTransferTypeToTaskType(mFileTransferType), continuation);
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        updateLastUpdateTimeToUI(time);
                    }
                }
            }).start();
        }

        // Any Failed task sets ERROR; none clears it.
        Integer failed = map.get(TaskStatus.Failed);
        if (failed != null && failed > 0) {
            addGlobalStatus("AutoUpload@4", mServerUniqueId, EnumUtil.PAIR_FOLDER_STATUS.ERROR);
        } else {
            removeGlobalStatus("AutoUpload@4", mServerUniqueId, EnumUtil.PAIR_FOLDER_STATUS.ERROR);
        }
        DebugLog.log("230911 - P:" + paused + ", F:" + failed + ", T:" + mRunningCount);

        // Any Paused task sets WARING, otherwise it is cleared; SYNCED is then added on every pass
        // under the same key.
        if (paused != null && paused > 0) {
            addGlobalStatus("AutoUpload@5", mServerUniqueId, EnumUtil.PAIR_FOLDER_STATUS.WARING);
        } else {
            removeGlobalStatus("AutoUpload@5", mServerUniqueId, EnumUtil.PAIR_FOLDER_STATUS.WARING);
        }
        addGlobalStatus("AutoUpload@5", mServerUniqueId, EnumUtil.PAIR_FOLDER_STATUS.SYNCED);
    }

    /**
     * Formats the time with QCL_HelperUtil, or uses "--" for null or negative values, and saves it
     * under the album or folder key that matches this instance's type. The callback in finally is
     * notified even if the preference write fails.
     */
    private void updateLastUpdateTimeToUI(Long lastUpdateTime) {
        Context appContext = QfileApplication.mAppContext;
        try {
            SharedPreferences qsyncPreferences = appContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
            String transferTime;
            if (lastUpdateTime != null && lastUpdateTime >= 0) {
                transferTime = transferTimeFormat(lastUpdateTime);
            } else {
                transferTime = "--";
            }
            SharedPreferences.Editor editor = qsyncPreferences.edit();
            switch (mFileTransferType) {
                case TYPE_AUTO_UPLOAD_FROM_PHOTO: {
                    editor.putString("last_upload_auto_upload_album", transferTime).apply();
                    break;
                }
                case TYPE_AUTO_UPLOAD_FROM_FOLDER: {
                    editor.putString("last_upload_auto_upload_folder", transferTime).apply();
                    break;
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (mLinkStatusCallback != null) {
                mLinkStatusCallback.onUpdateLastSync(mServerUniqueId, mFileTransferType);
                DebugLog.log("230823 - FileTransferType:" + mFileTransferType + ", lastUpdateTime:" + lastUpdateTime);
            }
        }
    }

    private Job mLoginStageChanged;

    /**
     * Takes the target server from the matching auto-upload config; with no config, the previous
     * mServerUniqueId is kept.
     */
    private void residentLoginStageChanged(CoroutineScope coroutineScope, FileTransferContentFragment.FileTransferType fileTransferType) {
        switch (fileTransferType) {
            case TYPE_AUTO_UPLOAD_FROM_PHOTO: {
                AlbumAutoUploadConfig mConfig = QsyncStatusShared.getInstance().getAlbumAutoUploadConfig();
                if (mConfig != null) {
                    mServerUniqueId = mConfig.getTargetServerId();
                }
                break;
            }
            case TYPE_AUTO_UPLOAD_FROM_FOLDER: {
                FolderAutoUploadConfig mConfig = QsyncStatusShared.getInstance().getFolderAutoUploadConfig();
                if (mConfig != null) {
                    mServerUniqueId = mConfig.getTargetServerId();
                }
                break;
            }
        }

        if (!mServerUniqueId.isEmpty()) {
            // The id is copied so the watcher keeps the server it was started for even if
            // mServerUniqueId changes later. LoggedIn clears LOGGED_OUT, LoggedOut sets it, and
            // any other state leaves it as it is.
            final String serverUniqueId = mServerUniqueId;
            mLoginStageChanged = JavaCoroutineAgent.INSTANCE.executeResident(coroutineScope,
                    context -> QfileApplication.Companion.getSessionModel().loginState(serverUniqueId),
                    state -> {
                        if (state instanceof LoginState.LoggedIn) {
                            removeGlobalStatus("AutoUpload@6", serverUniqueId, EnumUtil.PAIR_FOLDER_STATUS.LOGGED_OUT);
                        } else if (state instanceof LoginState.LoggedOut) {
                            addGlobalStatus("AutoUpload@6", serverUniqueId, EnumUtil.PAIR_FOLDER_STATUS.LOGGED_OUT);
                        }
                    });
        }
    }

    /**
     * The login watcher starts first because it fills mServerUniqueId, which HandleStatus and the
     * re-query in residentAutoUploadTask both use.
     */
    private void startResidentStatus(CoroutineScope coroutineScope) {
        residentLoginStageChanged(coroutineScope, mFileTransferType);
        residentAutoUploadTask(coroutineScope, convertFileTransferTypeToTaskType(mFileTransferType));
    }

    /**
     * Cancels each job that was started; the fields keep the cancelled jobs, and cancelling an
     * already cancelled Job has no effect.
     */
    private void stopResidentStatus() {
        if (mAutoUploadTaskJob != null) {
            mAutoUploadTaskJob.cancel(null);
        }
        if (mLoginStageChanged != null) {
            mLoginStageChanged.cancel(null);
        }
    }


    @Override
    protected OnTransferStatusListener getOnTransferStatusListener() {
        // Auto-upload supplies no transfer listener to the base class.
        return null;
    }

    /**
     * Maps itemType by position into FileTransferType and then to a task type; null gives 0.
     * itemType must be a valid index into FileTransferType.values(), or the array access throws.
     */
    public static int convertFileTransferTypeToTaskType(FileTransferTypeItem fileTransferTypeItem) {
        if (fileTransferTypeItem == null) {
            return 0;
        }
        return convertFileTransferTypeToTaskType(FileTransferContentFragment.FileTransferType.values()[fileTransferTypeItem.itemType]);
    }

    /**
     * Photo gives 0 and folder gives 1; every other type falls back to 0, the same code as photo.
     */
    public static int convertFileTransferTypeToTaskType(FileTransferContentFragment.FileTransferType fileTransferType) {
        if (fileTransferType == FileTransferContentFragment.FileTransferType.TYPE_AUTO_UPLOAD_FROM_PHOTO) {
            return 0;
        } else if (fileTransferType == FileTransferContentFragment.FileTransferType.TYPE_AUTO_UPLOAD_FROM_FOLDER) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public FileTransferContentFragment.FileTransferType getFileTransferType() {
        return mFileTransferType;
    }

    private static String transferTimeFormat(long time) {
        return QCL_HelperUtil.transferTimeFormat(time);
    }

    /**
     * Resets the stored last-upload time for this type to "--", the value shown when no time is
     * known. Unlike updateLastUpdateTimeToUI, it does not notify the callback.
     */
    public void resetAutoUploadSetting() {
        Context mContext = QfileApplication.mAppContext;
        SharedPreferences qsyncPreferences = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = qsyncPreferences.edit();
        switch (mFileTransferType) {
            case TYPE_AUTO_UPLOAD_FROM_PHOTO: {
                editor.putString("last_upload_auto_upload_album", "--").apply();
                break;
            }
            case TYPE_AUTO_UPLOAD_FROM_FOLDER: {
                editor.putString("last_upload_auto_upload_folder", "--").apply();
                break;
            }
        }
    }
}
