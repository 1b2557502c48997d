/*
 * Drives the file transfer screen, which shows up to three status cards: one for Qsync folder sync
 * and one each for album and folder auto upload. A view model keeps a TreeMap of card items keyed
 * by transfer type, and updateCardData rebuilds that map from the QsyncStatusShared settings and
 * repaints every card. While the page is visible, status managers report through registered
 * UICallback objects. Those reports go through callbackToUI into mViewModelCallback, which posts
 * card updates to the UI thread. Refresh requests go the other way through updateBannerStatus,
 * which queues one background connectToNas job per card type, while card clicks, bottom sheets and
 * dialogs lead to pair folder management, server editing, pause and resume, or a status dialog.
 */
package com.zendavel.qfile.ui.main.filetransfer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.common.ext.StringExtKt;
import com.zendavel.qfile.databinding.FileTransferCardBinding;
import com.zendavel.qfile.databinding.FragmentFileTransferV2Binding;
import com.zendavel.qfile.model.filetransfer.autoupload.AlbumAutoUploadConfig;
import com.zendavel.qfile.model.filetransfer.autoupload.FolderAutoUploadConfig;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.zendavel.qfile.qsyncpro.common.IFDEF;
import com.zendavel.qfile.qsyncpro.common.NotificationMgr;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common.util.QAPReportUtil;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadComplete;
import com.zendavel.qfile.qsyncpro.settings.SettingsManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusManagerAutoUpload;
import com.zendavel.qfile.ui.backgroundtask.BackgroundTasksActivity;
import com.zendavel.qfile.ui.base.BasisBottomSheetFragment;
import com.zendavel.qfile.ui.base.BasisFragment;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.zendavel.qfile.ui.base.JavaCoroutineAgent;
import com.zendavel.qfile.ui.login.devices.LoginDeviceListFragment;
import com.zendavel.qfile.ui.login.editserver.EditServerFragment;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.PairFolderManageFragment;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.PairFolderSyncConfigFragment;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.QsyncStatusController;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.QsyncStatusControllerVM;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.RemoveNasProcessDlg;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.smart_delete.SmartDeleteCenterFragment;
import com.zendavel.qfile.ui.sleepmode.EnterSleepModeBottomSheetDialogFragment;
import com.zendavel.qfile.ui.sleepmode.SleepModeActivity;
import com.lanmetro.base.uiv2.common.QBU_ViewModelStoreOwnerManager;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.login.base.SingleClickListener;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.threadpool.QCL_ThreadPool;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kotlinx.coroutines.CoroutineScope;

/**
 * Abstract base for the page. It is also the QsyncStatusController callback target. The auto
 * upload entry points near the end of the class are empty here, so a subclass in this package has
 * to supply them.
 */
public abstract class FileTransferContentFragment extends BasisFragment implements QsyncStatusController.IQsyncStatusControllerCallback {

    /**
     * Dialog ids handed to the dialog host. The positive and negative listener getters match the
     * battery optimization id. DIALOG_ID_2 and DIALOG_ID_3 are the custom header ids that the
     * Qsync and auto upload bottom sheets pass to getDialogCustomView.
     */
    private final static int DIALOG_ID_REQUEST_IGNORE_BATTERY_OPTIMIZATION = 5790401;
    private final static int DIALOG_ID_2 = 5790402;
    private final static int DIALOG_ID_3 = 5790403;

    /**
     * Callback ids that the view model sends through callbackToUI and that mViewModelCallback
     * dispatches on. They are only compared for equality, so each value must differ from the
     * others.
     */
    private final static int CALLBACK_UPDATE_LAST_EXECUTE_TIME = 4654681;
    private final static int CALLBACK_ID_CONNECT_TO_NAS = 4654682;
    private final static int CALLBACK_ID_3 = 4654683;
    private final static int CALLBACK_ID_4 = 4654684;
    private final static int CALLBACK_ID_UPDATE_LAST_UPLOAD_TIME = 4654685;
    private final static int CALLBACK_ID_UPDATE_TRANSFER_CARD_TITLE = 4654686;
    /**
     * Future of the task that watches the login device list state. It is kept so that
     * setStatusUICallbackLoginDeviceListFragment(false) can cancel the watch.
     */
    private Future<?> mLoginDeviceListFragmentResidentFlowThread = null;
    /**
     * Assigned in doCreateView and read only through getBinding.
     */
    private FragmentFileTransferV2Binding mBinding = null;
    /**
     * Request codes registered in onCreate through registerFragmentResult; their results arrive in
     * onBasisActivityResult.
     */
    public final static int RESULT_CODE_BACK_FROM_PAIR_FOLDER_MANAGEMENT = 1383;
    public final static int RESULT_CODE_BACK_FROM_SELECT_NAS_LIST = 1384;
    public final static int RESULT_CODE_LAUNCH_PAIR_FOLDER_MANAGEMENT = 1385;
    public static final int RESULT_CODE_BACK_FROM_SELECT_NAS_FRAGMENT = 1392;

    /**
     * Shared view models obtained from QBU_ViewModelStoreOwnerManager in onCreateViewModel. The
     * login device list model is released through that same manager when this fragment is
     * destroyed.
     */
    private LoginDeviceListFragment.LoginDeviceListFragmentVM loginDeviceListFragmentVM;
    /**
     * Registered in onCreate with request code 290. The positive button of the battery
     * optimization dialog launches it, and its result comes back through onBasisActivityResult
     * under that code.
     */
    private ActivityResultLauncher<Intent> launcherBatteryOptSettings;
    private FileTransferContentFragmentVM mVM;
    private QsyncStatusControllerVM mQsyncStatusControllerVM;

    /**
     * Throws NullPointerException when called before doCreateView has inflated the layout, so UI
     * updates that arrive too early fail at once instead of writing into nothing.
     */
    private FragmentFileTransferV2Binding getBinding() {
        return Objects.requireNonNull(mBinding);
    }

    /**
     * The ordinal of each constant is stored in FileTransferTypeItem.itemType and read back with
     * values()[itemType]; for example TYPE_AUTO_UPLOAD_FROM_FOLDER is ordinal 2. Reordering these
     * constants therefore changes how existing items are read, and it also changes the order in
     * which the TreeMap in the view model iterates.
     */
    public enum FileTransferType {
        TYPE_QSYNC,
        TYPE_AUTO_UPLOAD_FROM_PHOTO,
        TYPE_AUTO_UPLOAD_FROM_FOLDER,
        TYPE_UPLOAD,
        TYPE_DOWNLOAD,
    }

    public enum FileTransferGroupType {
        GROUP_QSYNC,
        GROUP_AUTO_UPLOAD,
    }

    /**
     * State kept in the view model: the card items, the current Qsync server id, the per-type
     * callbacks and the banner thread pool. Its callbacks do no UI work themselves; they only call
     * callbackToUI with an id and arguments, and the fragment's mViewModelCallback turns those
     * into UI work.
     */
    public static class FileTransferContentFragmentVM extends BasisInterface.FragmentUtils.BasisViewModel {

        /**
         * Created lazily by updateBannerStatus and created again whenever the previous pool has
         * been shut down.
         */
        private QCL_ThreadPool mUpdateBannerStatusThreadPool;
        /**
         * Created in init only when IFDEF.ENABLE_QSYNC_FUNC is set, so it stays null otherwise.
         * The dialog listener getters check it for null, and doOnViewDestroyed releases it.
         */
        QsyncStatusController mQsyncStatusController;

        /**
         * Qsync server id. onStart and updateCardData refresh it, and the bottom sheet menu
         * actions and the settings item use it as the target server.
         */
        private String mServerUniqueId;
        private EnumUtil.PAIR_FOLDER_STATUS mLinkStatus = EnumUtil.PAIR_FOLDER_STATUS.INFO;
        /**
         * Keys are enum constants, so the TreeMap iterates in ordinal order: Qsync, then album,
         * then folder. A type has an entry only while it is configured; updateCardData adds and
         * removes entries to match the current settings.
         */
        private final TreeMap<FileTransferType, FileTransferTypeItem> mTransferTypeList = new TreeMap<>();

        /**
         * Returns a new list of the items in key order, so changes to the returned list leave the
         * map untouched.
         */
        List<FileTransferTypeItem> getTransferTypeList() {
            return new ArrayList<>(mTransferTypeList.values());
        }

        public void loadQsyncPairedServer() {
            mServerUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
        }

        /**
         * Completion callback that setAutoUploadPauseResume hands to setAutoUploadPaused. It
         * re-queries the transfer status list for the item's type. For example, itemType 1 maps to
         * TYPE_AUTO_UPLOAD_FROM_PHOTO, which queries TransferStatusManagerAutoUpload for that type
         * with the cached callback for that type. A Qsync item uses mUICallback, and other types
         * do nothing.
         */
        private final IThreadComplete mQueryTransferStatusByType = new IThreadComplete() {
            @Override
            public void onCompleted(Object obj) {
                FileTransferTypeItem item = (FileTransferTypeItem) obj;
                FileTransferType type = FileTransferType.values()[item.itemType];
                switch (type) {
                    case TYPE_QSYNC:
                        TransferStatusManager.getInstance(null).startQueryTransferStatusList(
                                BasisInterface.FragmentUtils.BasisVM.applicationContext, item.serverUniqueId, null, mUICallback);
                        break;
                    case TYPE_AUTO_UPLOAD_FROM_FOLDER:
                    case TYPE_AUTO_UPLOAD_FROM_PHOTO:
                        TransferStatusManagerAutoUpload.getInstance(type)
                                .startQueryTransferStatusList(BasisInterface.FragmentUtils.BasisVM.applicationContext, item.serverUniqueId,
                                        null, getUICallbackByTransferType(type));
                        break;
                    default:
                        break;
                }
            }
        };

        /**
         * Qsync status callback. It is registered with TransferStatusManager and given to
         * QsyncStatusShared as the card callback. getServerUniqueId reads the current valid server
         * id on every call, so a server change takes effect without registering again.
         */
        private final FolderSyncPairManager.UICallback mUICallback = new FolderSyncPairManager.UICallback() {
            @Override
            public String getServerUniqueId() {
                return QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
            }

            @Override
            public void onUpdateUILinkStatus(String serverUniqueId, EnumUtil.PAIR_FOLDER_STATUS linkStatus, QBW_CommandResultController commandResultController) {
                // Every link status that arrives here is tagged TYPE_QSYNC, so mViewModelCallback
                // applies it to the Qsync card.
                callbackToUI(CALLBACK_UPDATE_LAST_EXECUTE_TIME, serverUniqueId, linkStatus, commandResultController, FileTransferType.TYPE_QSYNC);
            }

            @Override
            public void onUpdateTransferCardTitle(FileTransferType type, String serverName, String userName) {
                callbackToUI(CALLBACK_ID_UPDATE_TRANSFER_CARD_TITLE, type, serverName, userName);
            }

        };

        /**
         * Cache of one UICallbackClz per auto upload type. Registering and unregistering must pass
         * the same instance, so the callback is looked up here instead of being built again each
         * time.
         */
        private final HashMap<FileTransferType, UICallbackClz> fileTransferTypeHashMap = new HashMap<>();

        /**
         * Returns the cached callback for the type and creates and stores one on first use.
         */
        public UICallbackClz getUICallbackByTransferType(FileTransferType type) {
            UICallbackClz clz = fileTransferTypeHashMap.get(type);

            if (clz == null) {
                clz = new UICallbackClz(type);
                fileTransferTypeHashMap.put(type, clz);
            }
            return clz;
        }

        /**
         * Callback bound to one auto upload type, so the link status and last sync updates it
         * forwards reach the card for that type.
         */
        private class UICallbackClz implements FolderSyncPairManager.UICallback {
            private final FileTransferType mFileTransferType;

            public UICallbackClz(FileTransferType fileTransferType) {
                mFileTransferType = fileTransferType;
            }

            @Override
            public void onUpdateUILinkStatus(String serverUniqueId, EnumUtil.PAIR_FOLDER_STATUS linkStatus, QBW_CommandResultController commandResultController) {
                callbackToUI(CALLBACK_UPDATE_LAST_EXECUTE_TIME, serverUniqueId, linkStatus, commandResultController, mFileTransferType);
            }

            @Override
            public void onUpdateLastSync(String serverUniqueId, FileTransferType type) {
                // The type is the second argument; the CALLBACK_ID_UPDATE_LAST_UPLOAD_TIME handler
                // reads it from object[1] and ignores the server id.
                callbackToUI(CALLBACK_ID_UPDATE_LAST_UPLOAD_TIME, serverUniqueId, type);
            }
        }

        /**
         * Registered with FolderSyncPairManager under this fragment's class name while the page is
         * visible. Any pair folder update leads through CALLBACK_ID_4 to a banner refresh with
         * isLogin set; the folder list passed in is not read.
         */
        private final FolderSyncPairManager.UICallback mFolderSyncPairUICallback = new FolderSyncPairManager.UICallback() {
            @Override
            public void onUpdateUI(String serverUniqueId, ArrayList<PairFolderInfo> pairFolderInfoList) {
                callbackToUI(CALLBACK_ID_4);
            }
        };

        /**
         * When pause-all finishes stopping, this listener reloads the local pair folder list and
         * feeds it into the same path as a pair folder update, so the Qsync card refreshes after a
         * pause.
         */
        private final SyncFileManager.OnSetFolderSync mOnPauseAllPairFolderListener = new SyncFileManager.OnSetFolderSync() {
            @Override
            public void onStopFinish(String serverUniqueId, boolean stopByLogout, boolean stopByQsyncStop) {
                ArrayList<PairFolderInfo> pairFolderInfoList = FolderSyncPairManager.getInstance(QfileApplication.mAppContext).getPairFolderInfoLocalList(serverUniqueId);
                mFolderSyncPairUICallback.onUpdateUI(serverUniqueId, pairFolderInfoList);
            }
        };

        /**
         * Queues one background connectToNas job for each card type in the map; onlyShowQsync
         * restricts this to the Qsync card. isLogin and enforce are passed through unchanged, and
         * message is used only in the log line.
         */
        void updateBannerStatus(boolean onlyShowQsync, boolean isLogin, boolean enforce, String message) {
            if ((mUpdateBannerStatusThreadPool == null) || mUpdateBannerStatusThreadPool.isShutdown()) {
                mUpdateBannerStatusThreadPool = new QCL_ThreadPool("UpdateBannerStatusPool", true);
            }
            // forEach on the TreeMap runs in ordinal order, and the return inside the lambda skips
            // only the current type, like continue in a loop.
            mTransferTypeList.forEach((type, item) -> {
                if (onlyShowQsync && (type != FileTransferType.TYPE_QSYNC)) {
                    return;
                }

                // The job id is the item's type ordinal. While the pool still tracks a job for
                // that type, a new request for the same type is dropped instead of queued a second
                // time; for example, two quick refreshes of the Qsync card produce one
                // connectToNas call.
                if (!mUpdateBannerStatusThreadPool.hasThreadById(item.itemType)) {
                    mUpdateBannerStatusThreadPool.SubmitJob(item.itemType, 0, new QCL_ThreadPool.QCL_Job() {
                        @Override
                        public void onThreadStart(long id, int groupId, int threadPriority) {
                        }

                        @Override
                        public Long call() throws Exception {
                            DebugLog.log("updateBannerStatus by " + message + " with " + type);
                            switch (type) {
                                case TYPE_QSYNC:
                                    TransferStatusManager.getInstance(null).connectToNas(item.serverUniqueId, isLogin, enforce, "UpdateBanner " + type);
                                    break;
                                case TYPE_AUTO_UPLOAD_FROM_PHOTO:
                                case TYPE_AUTO_UPLOAD_FROM_FOLDER:
                                    TransferStatusManagerAutoUpload.getInstance(type).connectToNas(item.serverUniqueId, isLogin, enforce, "UpdateBanner " + type);
                                    break;
                                default:
                                    break;
                            }


                            return null;
                        }
                    });
                }
            });
        }

        /**
         * Posts the update through CALLBACK_ID_3 so that updateFileListItem runs on the UI thread.
         * The icon flags are passed as null there, so the card keeps its current icon visibility.
         */
        public void updateFileListViewItem(FileTransferType type, EnumUtil.PAIR_FOLDER_STATUS syncingCompletionStatus, String statusMessage) {
            callbackToUI(CALLBACK_ID_3, type, syncingCompletionStatus, statusMessage);
        }
    }

    /**
     * Sets the toolbar title, the option menu and the icon tint for this page.
     */
    @Override
    protected QBU_BaseFragment.Config.Builder createConfig(QBU_BaseFragment.Config.Builder defaultBuilder) {
        return defaultBuilder
                .setToolbarTitleRes(R.string.main_menu_file_transfer)
                .setOptionMenuId(R.menu.fragment_file_transfer_center)
                .setOptionMenuIconTintColor(R.color.dn_toolbarIconTint_MainPage)
                ;
    }

    /**
     * The callback passed to obtainViewModel receives every callbackToUI call from the view model.
     * This must run before doOnViewCreated, which reads mVM.
     */
    @Override
    public void onCreateViewModel() {
        super.onCreateViewModel();
        mVM = obtainViewModel(FileTransferContentFragmentVM.class, mViewModelCallback);
        mQsyncStatusControllerVM = QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(QsyncStatusControllerVM.class);
        loginDeviceListFragmentVM = QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(LoginDeviceListFragment.LoginDeviceListFragmentVM.class);
    }


    /**
     * Each callback id has its own argument layout, and the casts below must match the order the
     * sender used. For example, CALLBACK_UPDATE_LAST_EXECUTE_TIME expects the server id, the
     * status, the result controller (which may be null) and the transfer type.
     */
    private final BasisInterface.FragmentUtils.ViewModelCallback mViewModelCallback = new BasisInterface.FragmentUtils.ViewModelCallback() {
        @Override
        public void callbackToUI(int callbackID, Object... object) {
            switch (callbackID) {
                case CALLBACK_UPDATE_LAST_EXECUTE_TIME:
                    final String serverUniqueId = (String) object[0];
                    final EnumUtil.PAIR_FOLDER_STATUS status = (EnumUtil.PAIR_FOLDER_STATUS) object[1];
                    final QBW_CommandResultController errorCodeCtx = (QBW_CommandResultController) object[2];
                    final FileTransferType fileTransferType = (FileTransferType) object[3];
                    runOnUiThread(FileTransferContentFragment.this, new Runnable() {

                        @Override
                        public void run() {
                            // A detached fragment ignores an update that was posted to the UI
                            // thread before it detached.
                            if (!isDetached()) {
                                FileTransferTypeItem item = mVM.mTransferTypeList.get(fileTransferType);
                                if (item != null) {
                                    // Clears any earlier custom message so the card shows the text
                                    // derived from the new status.
                                    item.statusMessage = "";
                                    item.syncStatus = status;
                                    setItemInfoMoreVisibility(item);
                                    switch (fileTransferType) {
                                        case TYPE_QSYNC: {
                                            // The Qsync card takes its last sync time from
                                            // NotificationMgr. When that time is empty, the
                                            // previous text stays on the card.
                                            if (!TextUtils.isEmpty(NotificationMgr.getInstance().getSyncCompleteTime())) {
                                                item.lastSyncTime = getString(R.string.last_sync, NotificationMgr.getInstance().getSyncCompleteTime());
                                            }
                                            break;
                                        }
                                        case TYPE_AUTO_UPLOAD_FROM_FOLDER:
                                        case TYPE_AUTO_UPLOAD_FROM_PHOTO: {
                                            // The auto upload cards read the last upload time from
                                            // preferences, and getLastUploadTimeByType returns
                                            // "--" when no time is stored.
                                            item.lastSyncTime = getString(R.string.last_upload, getLastUploadTimeByType(fileTransferType));
                                        }
                                        break;
                                        default:
                                            break;
                                    }
                                    // A null result controller leaves the error code from an
                                    // earlier update in place.
                                    if (errorCodeCtx != null) {
                                        item.errorCode = errorCodeCtx.getErrorCode();
                                    }
                                    updateCardUI(getCardByType(fileTransferType), item);
                                }
                            }
                        }

                        // UNKNOWN hides both the info and the more icon. Every other status,
                        // LOGGED_OUT and QPKG_PREPARING included, shows both.
                        private void setItemInfoMoreVisibility(FileTransferTypeItem item) {
                            if (status == EnumUtil.PAIR_FOLDER_STATUS.UNKNOWN) {
                                item.isShowInfoIcon = false;
                                item.isShowMoreIcon = false;
                                return;
                            } else if (status == EnumUtil.PAIR_FOLDER_STATUS.LOGGED_OUT) {
                                item.isShowInfoIcon = true;
                                item.isShowMoreIcon = true;
                                return;
                            } else if (status == EnumUtil.PAIR_FOLDER_STATUS.QPKG_PREPARING) {
                                item.isShowInfoIcon = true;
                                item.isShowMoreIcon = true;
                                return;
                            }

                            item.isShowInfoIcon = true;
                            item.isShowMoreIcon = true;
                        }
                    });
                    break;
                // object[0] is the login flag and object[1] is the server id. Only the Qsync
                // manager is asked to connect.
                case CALLBACK_ID_CONNECT_TO_NAS:
                    runOnUiThread(FileTransferContentFragment.this, () -> {
                        boolean isLogin = (boolean) object[0];
                        String serverUniqueIdByConnectToNas = (String) object[1];
                        TransferStatusManager.getInstance(null).connectToNas(serverUniqueIdByConnectToNas, isLogin, "CALLBACK_ID_CONNECT_TO_NAS");
                    });
                    break;
                case CALLBACK_ID_3:
                    runOnUiThread(FileTransferContentFragment.this, () -> {
                        FileTransferType type = (FileTransferType) object[0];
                        EnumUtil.PAIR_FOLDER_STATUS syncStatus = (EnumUtil.PAIR_FOLDER_STATUS) object[1];
                        String statusMsg = (String) object[2];
                        updateFileListItem(type, syncStatus, statusMsg, null, null);
                    });
                    break;
                // This case is not posted to the UI thread because updateTransferStatus only
                // submits background jobs.
                case CALLBACK_ID_4:
                    updateTransferStatus(false, true, false, "CALLBACK_ID_4");
                    break;
                case CALLBACK_ID_UPDATE_LAST_UPLOAD_TIME:
                    final FileTransferType fileTransferTypeLastUpload = (FileTransferType) object[1];
                    runOnUiThread(FileTransferContentFragment.this, () -> {
                        FileTransferTypeItem item = mVM.mTransferTypeList.get(fileTransferTypeLastUpload);
                        if (item != null) {
                            item.lastSyncTime = getString(R.string.last_upload, getLastUploadTimeByType(fileTransferTypeLastUpload));
                            updateCardUI(getCardByType(fileTransferTypeLastUpload), item);
                        }
                    });
                    break;
                case CALLBACK_ID_UPDATE_TRANSFER_CARD_TITLE:
                    // For example, serverName "NAS1" and userName "admin" give the title "NAS1 |
                    // admin". Only the Qsync item also stores the names, which the Qsync bottom
                    // sheet header built in getDialogCustomView later shows; the auto upload cards
                    // only change their text.
                    final FileTransferType type = (FileTransferType) object[0];
                    final String serverName = (String) object[1];
                    final String userName = (String) object[2];
                    final String newTitle = serverName + " | " + userName;
                    runOnUiThread(FileTransferContentFragment.this, new Runnable() {
                        @Override
                        public void run() {
                            switch (type) {
                                case TYPE_QSYNC:
                                    getBinding().qsyncCard.tvSecondaryTitle.setText(newTitle);
                                    FileTransferTypeItem item = mVM.mTransferTypeList.get(type);
                                    item.serverName = serverName;
                                    item.userName = userName;
                                    break;
                                case TYPE_AUTO_UPLOAD_FROM_PHOTO:
                                    getBinding().albumAutouploadCard.tvSecondaryTitle.setText(newTitle);
                                    break;
                                case TYPE_AUTO_UPLOAD_FROM_FOLDER:
                                    getBinding().folderAutouploadCard.tvSecondaryTitle.setText(newTitle);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    break;
            }
        }
    };


    /**
     * Reads the stored time from the private "qsync_preferences" file. It returns "--" when the
     * key is missing or when the type is not an auto upload type.
     */
    private String getLastUploadTimeByType(FileTransferType fileTransferTypeLastUpload) {
        SharedPreferences prefs = QfileApplication.mAppContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
        String ret = "--";
        switch (fileTransferTypeLastUpload) {
            case TYPE_AUTO_UPLOAD_FROM_PHOTO:
                ret = prefs.getString("last_upload_auto_upload_album","--");
                break;
            case TYPE_AUTO_UPLOAD_FROM_FOLDER:
                ret = prefs.getString("last_upload_auto_upload_folder","--");

                break;
            default:
                break;
        }

        return ret;
    }

    public FileTransferContentFragment() {

    }

    /**
     * Runs on the UI thread. One known code rebuilds the cards, another starts a refresh with
     * isLogin set, and any other code is ignored.
     */
    @Override
    public void onFragmentCallback(int callbackMsg, Object... args) {
        runOnUiThread(this, () -> {
            switch (callbackMsg) {
                case 3336051:
                    updateAllUIBanner();
                    break;
                case 3746551:
                    updateTransferStatus(false, true, false,"onFragmentCallback");
                    break;
                default:
                    break;
            }
        });
    }

    public void refreshAbnormalQsyncBanner() {
        // Posted to the UI thread, so callers on any thread can use this method.
        runOnUiThread(this, () -> {
            // when qsync has enabled, do not try to refresh banner here
            if (!QsyncStatusShared.getInstance().isQsyncEnabled()) {
                updateAllUIBanner();
            }
        });
    }

    /**
     * Registered in a field initializer, because the Activity Result API needs launchers
     * registered before the fragment is created. When sleep mode returns with Qsync enabled, the
     * conflict dialog opens.
     */
    ActivityResultLauncher<Intent> launchSleepMode = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (QsyncStatusShared.getInstance().isQsyncEnabled()) {
                SleepModeActivity.Companion.openConflictDialog(FileTransferContentFragment.this);
                DebugLog.log("231121 - End launch openConflictDialogAsync");
            }
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 290 is the request code that onBasisActivityResult checks when the battery settings
        // screen returns.
        launcherBatteryOptSettings = registerActivityResultLauncher(290);


        registerFragmentResult(RESULT_CODE_BACK_FROM_PAIR_FOLDER_MANAGEMENT);
        registerFragmentResult(RESULT_CODE_BACK_FROM_SELECT_NAS_LIST);
        registerFragmentResult(RESULT_CODE_LAUNCH_PAIR_FOLDER_MANAGEMENT);
        registerFragmentResult(RESULT_CODE_BACK_FROM_SELECT_NAS_FRAGMENT);
        // Listens on the dialog host's fragment manager. A missing or empty "ServerId" is ignored;
        // otherwise EditServerFragment opens for that server.
        getDialogHost().getHostManager().setFragmentResultListener("Show edit connection page", this, (requestKey, bundle) -> {
            String serverID = bundle.getString("ServerId");
            if (TextUtils.isEmpty(serverID)) {
                return;
            }

            EditServerFragment fragment = new EditServerFragment();
            Bundle fragmentBundle = new Bundle();
            fragmentBundle.putString("Target Edit Server ID", serverID);
            fragment.setArguments(fragmentBundle);

            SimplifyUtils.Fragments.addFragmentToMainContainer(findManageFragmentHost(), fragment, true);
        });

        // Server preferences are set up only when Qsync is enabled, for the Qsync server id.
        if (QsyncStatusShared.getInstance().isQsyncEnabled()) {
            SettingsManager.getInstance().initServerPref(requireContext(), QsyncStatusShared.getInstance().getQsyncValidServerUniqueId());
        }

    }

    /**
     * With true, starts watching the show state of the login device list; with false, releases
     * that view model and cancels the watch.
     */
    private void setStatusUICallbackLoginDeviceListFragment(boolean isCallback) {
        if (isCallback) {
            // Each call creates a new single-thread executor. Calling shutdown right after submit
            // still lets the submitted task run but refuses new tasks, so the thread ends when the
            // task finishes.
            ExecutorService mScheduleExecutorService = Executors.newSingleThreadExecutor();
            mLoginDeviceListFragmentResidentFlowThread = mScheduleExecutorService.submit(() -> {
                // The scope comes from the view lifecycle and is null when no view exists, in
                // which case nothing is watched.
                CoroutineScope scope = getCoroutineScopeWithLifeCycle();
                if (scope != null) {
                    try {
                        JavaCoroutineAgent.INSTANCE.executeResidentFlow(
                                scope,
                                context -> loginDeviceListFragmentVM.getShowStateFlow(),
                                (Integer integer) -> {
                                    runOnUiThread(this, () -> {
                                        // the login device list state decides whether this page is treated as hidden
                                        switch (integer) {
                                            // A value of -1 makes the page register its callbacks
                                            // and refresh, and a value of 1 makes it unregister
                                            // them; any other value is ignored.
                                            // DISTINCT_UNTIL_CHANGED keeps a repeated value from
                                            // acting twice.
                                            case -1:
                                                this.onFragmentStateChange(false);
                                                break;
                                            case 1:
                                                this.onFragmentStateChange(true);
                                                break;
                                            default:
                                                break;
                                        }
                                    });
                                },
                                JavaCoroutineAgent.FLOW_OPERATOR.DISTINCT_UNTIL_CHANGED
                        );
                    } catch (Exception e) {
                        // ignored
                    }
                }
            });
            mScheduleExecutorService.shutdown();
        } else {
            QBU_ViewModelStoreOwnerManager.getInstance().release(LoginDeviceListFragment.LoginDeviceListFragmentVM.class);
            if (mLoginDeviceListFragmentResidentFlowThread != null) {
                // cancel(true) interrupts the task if it is still running.
                mLoginDeviceListFragmentResidentFlowThread.cancel(true);
            }
        }
    }

    @Override
    protected View doCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentFileTransferV2Binding.inflate(inflater, container, false);
        // Ties data binding updates to the view's lifecycle rather than to the fragment's.
        getBinding().setLifecycleOwner(getViewLifecycleOwner());
        return getBinding().getRoot();
    }

    @Override
    protected void doOnViewCreated(View view, Bundle savedInstanceState) {
        // The pair folder and status callbacks are registered before init so that status for the
        // refreshes that init starts can reach this page.
        FolderSyncPairManager.getInstance(getContext()).setUICallbackMap(getClass().getName(), mVM.mFolderSyncPairUICallback);
        setStatusUICallbackAll(true);
        init();

        EnterSleepModeBottomSheetDialogFragment.Companion.listenOnEnterSleepMode(this, () -> {
            launchSleepMode.launch(new Intent(getActivity(), SleepModeActivity.class));
            return null;
        });
        // The album card's free-up-space region calls a hook that is empty in this class.
        getBinding().albumAutouploadCard.vClickRegionFreeUpSpace.setOnClickListener(new SingleClickListener(view1 -> onEnterAlbumAutoUploadFreeUpSpace(), 500));
        setStatusUICallbackLoginDeviceListFragment(true);
        // Cleared again in doOnViewDestroyed, but only when isDestroyOnly holds.
        QsyncStatusShared.getInstance().setFileTransferCardUiCallback(mVM.mUICallback);
    }

    /**
     * Registers or unregisters the Qsync link status callback. It does nothing when Qsync has
     * neither a selected login server nor an enabled state, and that applies to unregistering as
     * well.
     */
    private void setStatusUICallbackQsync(boolean isCallback) {
        boolean hasValidServerInfo = QsyncStatusShared.getInstance().isQsyncSelectedLoginServer();
        boolean isEnable = QsyncStatusShared.getInstance().isQsyncEnabled();

        if ((!hasValidServerInfo) && (!isEnable)) {
            return;
        }

        TransferStatusManager.getInstance(null).setLinkStatusUICallback(mVM.mUICallback, isCallback);
    }

    /**
     * Registers or unregisters the callback only for the auto upload types that are set up. If
     * getViewLifecycleOwner throws because no view exists, the stack trace is printed and neither
     * registration nor unregistration takes place.
     */
    protected void setStatusUICallbackAutoUpload(boolean isCallback) {
        LifecycleCoroutineScope scope = null;
        try {
            scope = LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (scope != null) {
            if (QsyncStatusShared.getInstance().isSetupAlbumAutoUpload()) {
                TransferStatusManagerAutoUpload.getInstance(FileTransferType.TYPE_AUTO_UPLOAD_FROM_PHOTO)
                        .setLinkStatusUICallback(scope, mVM.getUICallbackByTransferType(FileTransferType.TYPE_AUTO_UPLOAD_FROM_PHOTO), isCallback);
            }

            if (QsyncStatusShared.getInstance().isSetupAutoUpload()) {
                TransferStatusManagerAutoUpload.getInstance(FileTransferType.TYPE_AUTO_UPLOAD_FROM_FOLDER)
                        .setLinkStatusUICallback(scope, mVM.getUICallbackByTransferType(FileTransferType.TYPE_AUTO_UPLOAD_FROM_FOLDER), isCallback);
            }
        }
    }

    /**
     * getViewLifecycleOwner throws IllegalStateException when no view exists, and this method
     * returns null in that case.
     */
    private CoroutineScope getCoroutineScopeWithLifeCycle() {
        CoroutineScope scope;
        try {
            scope = LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner());
        } catch (Exception e) {
            scope = null;
        }
        return scope;
    }

    /**
     * Applies the same flag to Qsync first and then to auto upload.
     */
    private void setStatusUICallbackAll(boolean isCallback) {
        setStatusUICallbackQsync(isCallback);

        setStatusUICallbackAutoUpload(isCallback);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the Qsync server id on each start so the menu actions target the current server.
        mVM.loadQsyncPairedServer();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume starts a refresh of every card with isLogin and enforce both false.
        updateTransferStatus(false, false, false,"onResume");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onFragmentStateChange(hidden);
    }

    /**
     * When the page becomes visible it registers the callbacks again, rebuilds the cards and
     * starts a forced refresh with isLogin set; when it becomes hidden it unregisters them.
     * Without a view nothing happens on show, because the cards cannot be drawn.
     */
    private void onFragmentStateChange(boolean hidden) {
        if (!hidden) {
            if (getView() == null) {
                return;
            }

            FolderSyncPairManager.getInstance(getContext()).setUICallbackMap(getClass().getName(), mVM.mFolderSyncPairUICallback);
            setStatusUICallbackAll(true);
            updateAllUIBanner();
            updateTransferStatus(false, true, true, "onFragmentStateChange");
        } else {
            FolderSyncPairManager.getInstance(getContext()).setUICallbackMap(getClass().getName(), null);
            setStatusUICallbackAll(false);
        }
    }

    @Override
    protected void doOnViewDestroyed() {
        // The callbacks are always unregistered here; the controller, the device list watch and
        // the shared card callback are released only when isDestroyOnly holds.
        FolderSyncPairManager.getInstance(getContext()).setUICallbackMap(getClass().getName(), null);
        setStatusUICallbackAll(false);

        if (isDestroyOnly()) {
            if (mVM.mQsyncStatusController != null) {
                mVM.mQsyncStatusController.release();
            }
            setStatusUICallbackLoginDeviceListFragment(false);
            QsyncStatusShared.getInstance().setFileTransferCardUiCallback(null);
        }
    }

    @Override
    protected void doPrepareOptionMenu(@NonNull Menu menu) {
        super.doPrepareOptionMenu(menu);
    }

    @Override
    protected boolean doOnOptionItemSelected(int itemId) {
        // Opens the transfer center settings for the current Qsync server id.
        if (itemId == R.id.action_ftc_setting) {
            FileTransferCenterConfigMainFragment fragment = SimplifyUtils.Fragments.newInstance(FileTransferCenterConfigMainFragment.class, new PairFolderSyncConfigFragment.BundleObj(mVM.mServerUniqueId, null, false));
            SimplifyUtils.Fragments.addFragmentToMainContainer(findManageFragmentHost(), fragment, true);
            return true;
        }

        // After starting the background tasks activity this branch does not return true, so the
        // result comes from the superclass.
        if (itemId == R.id.action_background_tasks){
            startActivity(BackgroundTasksActivity.Companion.createIntent(requireActivity(),
                    0, 0));
        }

        return super.doOnOptionItemSelected(itemId);
    }

    /**
     * The controller is created before updateCardData because updateCardUI reads its item status.
     */
    private void init() {
        if (IFDEF.ENABLE_QSYNC_FUNC) {
            mVM.mQsyncStatusController = new QsyncStatusController();
        }
        setupClickEvent();

        updateConfigBanner();
        updateCardData();

        SwipeRefreshLayout refreshLayout = getBinding().slRefresh;
        // The spinner is cleared at once; the refreshed status arrives later through the
        // registered callbacks.
        refreshLayout.setOnRefreshListener(() -> {
            refreshLayout.setRefreshing(false);
            enterRefreshEvent.onClick(null);
        });
        // The quick sync runs only when isFragmentNewBorn() is true, so recreating the view does
        // not start another one.
        if (isFragmentNewBorn()) {
            startFolderSync(false);
        }
    }

    /**
     * Does nothing unless Qsync is enabled. showToast also becomes the isLogin flag of the
     * Qsync-only refresh. The quick sync runs for the Qsync server, and a snackbar anchored to
     * R.id.snack_anchor is shown only when showToast is true.
     */
    private void startFolderSync(boolean showToast) {
        if (QsyncStatusShared.getInstance().isQsyncEnabled()) {
            updateQsyncTransferStatus(showToast, false);
            String targetServerId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
            SyncFileManager.getInstance(QfileApplication.mAppContext).doQuickSync(FileTransferContentFragment.class, showToast, targetServerId, null);

            if (showToast) {
                View snackAncher = requireView().findViewById(R.id.snack_anchor);
                showStartQuickSync(getContext(), this.getView(), snackAncher);
            }
        }
    }

    private final View.OnClickListener enterRefreshEvent = v -> updateTransferStatus(false, true, true, "enterRefreshEvent");

    private void updateConfigBanner() {
        boolean hasAlbumAutoUpload = QsyncStatusShared.getInstance().isSetupAlbumAutoUpload();
        boolean hasAutoUpload = QsyncStatusShared.getInstance().isSetupAutoUpload();
        // A null or empty Qsync server id counts as no server and selects the plain Qsync title.
        boolean isQsyncServerListEmpty = TextUtils.isEmpty(QsyncStatusShared.getInstance().getQsyncValidServerUniqueId());
        boolean hasQsyncValidServerInfo = !isQsyncServerListEmpty;

        getBinding().qsyncCard.setHasSetting(hasQsyncValidServerInfo);
        if (hasQsyncValidServerInfo) {
            getBinding().qsyncCard.setTitleText(getString(R.string.qsync_sychronization_tasks));
        } else {
            getBinding().qsyncCard.setTitleText(getString(R.string.qsync));
        }

        getBinding().albumAutouploadCard.setHasSetting(hasAlbumAutoUpload);
        getBinding().folderAutouploadCard.setHasSetting(hasAutoUpload);
    }

    /**
     * With a selected login server, pair folder management opens; otherwise the user must first
     * choose a server in SelectServerFragment.
     */
    public void openPairFolderManagementFragment() {
        if (QsyncStatusShared.getInstance().isQsyncSelectedLoginServer()) {
            PairFolderManageFragment mFragment = SimplifyUtils.Fragments.newInstance(PairFolderManageFragment.class, (Parcelable) null);
            SimplifyUtils.Fragments.addFragmentToMainContainer(findManageFragmentHost(), mFragment, false);
        } else {
            SimplifyUtils.Fragments.addFragmentToMainContainer(findManageFragmentHost(), new SelectServerFragment(), true);
        }
    }

    @Override
    public void onBasisActivityResult(int requestCode, int resultCode, Intent data) {
        super.onBasisActivityResult(requestCode, resultCode, data);

        // Request codes 289 and 290 both go on to server selection, but only when battery
        // optimizations are now ignored; otherwise nothing happens.
        switch (requestCode) {
            case 289:
            case 290:
                if (DynamicPermissionManager.getInstance().isIgnoringBatteryOptimizations(requireContext())) {
                    SimplifyUtils.Fragments.addFragmentToMainContainer(findManageFragmentHost(), new SelectServerFragment(), true);
                }
                break;
            case RESULT_CODE_BACK_FROM_SELECT_NAS_FRAGMENT: {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        QCL_Server qclServer;
                        String targetServerId = null;
                        // targetServerId stays null when the intent, its extras or "selServer" is
                        // missing, and the report is sent anyway.
                        if ((data != null) && (data.getExtras() != null)) {
                            qclServer = data.getExtras().getParcelable("selServer");
                            if (qclServer != null) {
                                targetServerId = qclServer.getUniqueID();
                            }
                        }
                        QAPReportUtil.sendAlmostEnableQsync(targetServerId);
                        break;
                }

            }
            break;
            case 15973:
                updateAllUIBanner();
                break;
            case RESULT_CODE_BACK_FROM_PAIR_FOLDER_MANAGEMENT:
            case RESULT_CODE_BACK_FROM_SELECT_NAS_LIST: {
                boolean isForceUpdateBanner = false;
                // When the NAS list returns, the Qsync callback is registered if it is not yet
                // set, and the refresh is flagged as a login.
                if (requestCode == RESULT_CODE_BACK_FROM_SELECT_NAS_LIST) {
                    if (!TransferStatusManager.getInstance(null).isSetStatusUiCallbackQsync()) {
                        setStatusUICallbackQsync(true);
                    }
                    isForceUpdateBanner = true;
                }

                // launched by PairFolderManageFragment: no forced update
                if (data != null && (Class<?>) data.getSerializableExtra("LAUNCHED_BY_CLZ") == PairFolderManageFragment.class) {
                    isForceUpdateBanner = false;
                }

                updateAllUIBanner();
                // isForceUpdateBanner becomes the isLogin flag, while enforce is always true here.
                updateTransferStatus(false, isForceUpdateBanner, true, "onBasisActivityResult");
                break;
            }
            case RESULT_CODE_LAUNCH_PAIR_FOLDER_MANAGEMENT:
                // On a cancelled result, the Qsync callback is registered if needed before pair
                // folder management opens, so the opened page's status reaches the card.
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (!TransferStatusManager.getInstance(null).isSetStatusUiCallbackQsync()) {
                        setStatusUICallbackQsync(true);
                    }

                    PairFolderManageFragment mFragment = SimplifyUtils.Fragments.newInstance(PairFolderManageFragment.class, (Parcelable) null);
                    SimplifyUtils.Fragments.addFragmentToMainContainer(findManageFragmentHost(), mFragment, false);
                } else {
                    DebugLog.log("230722 - Launched setting from Snackbar, no need to open PairFolderManageFragment");
                }
                break;
        }

    }

    @Override
    public void onBottomSheetMenuClick(BasisBottomSheetFragment.MenuItemData menuItem, Object onAttached) {
        super.onBottomSheetMenuClick(menuItem, onAttached);

        // The item comes from the bottom sheet's attached object and is null when something else
        // was attached. Every auto upload action then only logs an error.
        FileTransferTypeItem item;
        if (onAttached instanceof FileTransferTypeItem) {
            item = (FileTransferTypeItem) onAttached;
        } else {
            item = null;
        }

        switch (menuItem.ItemId) {
            case R.id.action_edit:
                openPairFolderManagementFragment();
                break;
            case R.id.action_sync:
                startFolderSync(true);
                break;
            case R.id.action_sync_again:
                // Starts a full scan of the pair folders on the current Qsync server.
                FolderSyncPairManager.getInstance(getContext()).startFolderSyncFullScan(false, mVM.mServerUniqueId, null);
                break;
            case R.id.action_smart_delete: {
                SmartDeleteCenterFragment fragment = SimplifyUtils.Fragments.newInstance(SmartDeleteCenterFragment.class, new SmartDeleteCenterFragment.BundleData(mVM.mServerUniqueId));
                SimplifyUtils.Fragments.addFragmentToMainContainer(findManageFragmentHost(), fragment, false);
            }
            break;
            case R.id.action_resume: {
                FolderSyncPairManager.getInstance(getContext()).resumeAllPairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_PAUSE_AND_RESUME, mVM.mServerUniqueId, false, null, true);
            }
            break;
            case R.id.action_pause: {
                // mOnPauseAllPairFolderListener refreshes the Qsync card once pausing has stopped.
                FolderSyncPairManager.getInstance(getContext()).pauseAllPairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_PAUSE_AND_RESUME, mVM.mServerUniqueId, mVM.mOnPauseAllPairFolderListener);
            }
            break;
            case R.id.action_edit_this_connect: {
                Bundle bundle = new Bundle();
                bundle.putString("Target Edit Server ID", mVM.mServerUniqueId);

                EditServerFragment fragment = new EditServerFragment();
                fragment.setArguments(bundle);

                SimplifyUtils.Fragments.addFragmentToMainContainer(findManageFragmentHost(), fragment, true);
            }
            break;
            case R.id.action_edit_auto_upload: {
                if (item != null) {
                    // Only the folder and photo types open a settings hook; other types are
                    // ignored.
                    switch (FileTransferType.values()[item.itemType]) {
                        case TYPE_AUTO_UPLOAD_FROM_FOLDER:
                            onEnterFolderAutoUploadSetting();
                            break;
                        case TYPE_AUTO_UPLOAD_FROM_PHOTO:
                            onEnterAlbumAutoUploadSetting();
                            break;
                    }
                } else {
                    DebugLog.logE("Provide FileTransferTypeItem in this case!");
                }
            }
            break;
            case R.id.action_edit_this_connect_auto_upload: {
                if (item != null) {
                    String serverUniqueIdAutoUpload = getAutoUploadServerUniqueId(FileTransferType.values()[item.itemType]);
                    Bundle bundle = new Bundle();
                    bundle.putString("Target Edit Server ID", serverUniqueIdAutoUpload);
                    EditServerFragment fragment = new EditServerFragment();
                    fragment.setArguments(bundle);
                    SimplifyUtils.Fragments.addFragmentToMainContainer(findManageFragmentHost(), fragment, true);
                } else {
                    DebugLog.logE("Provide FileTransferTypeItem in this case!");
                }
            }
            break;
            case R.id.action_resume_auto_upload: {
                if (item != null) {
                    FileTransferType type = FileTransferType.values()[item.itemType];
                    FileTransferTypeItem typeItem = mVM.mTransferTypeList.get(type);
                    if (typeItem != null) {
                        // A logged-out auto upload shows its status dialog instead of resuming;
                        // this break exits the outer switch.
                        if (typeItem.syncStatus == EnumUtil.PAIR_FOLDER_STATUS.LOGGED_OUT) {
                            showStatusDialogByType(item);
                            break;
                        }

                        setAutoUploadPauseResume(type, false);
                    }
                } else {
                    DebugLog.logE("Provide FileTransferTypeItem in this case!");
                }
            }
            break;
            case R.id.action_pause_auto_upload: {
                if (item != null) {
                    setAutoUploadPauseResume(FileTransferType.values()[item.itemType], true);
                } else {
                    DebugLog.logE("Provide FileTransferTypeItem in this case!");
                }
            }
            break;
            default:
                //do nothing
                break;
        }
    }

    /**
     * Blocks the calling thread until the suspend lookup of the configured server id returns. It
     * returns "" for types other than auto upload.
     */
    private String getAutoUploadServerUniqueId(FileTransferType type) {
        switch (type) {
            case TYPE_AUTO_UPLOAD_FROM_FOLDER:
                return (String) JavaCoroutineAgent.INSTANCE.executeSuspendWithBlocking((context) -> FolderAutoUploadConfig.Companion.getSettingServerId(context));
            case TYPE_AUTO_UPLOAD_FROM_PHOTO:
                return (String) JavaCoroutineAgent.INSTANCE.executeSuspendWithBlocking((context) -> AlbumAutoUploadConfig.Companion.getSettingServerId(context));
            default:
                return "";
        }
    }

    /**
     * Does nothing when the type has no card item. Otherwise mQueryTransferStatusByType goes along
     * as the completion callback that re-queries status.
     */
    public void setAutoUploadPauseResume(FileTransferType type, boolean isPause) {
        FileTransferTypeItem typeItem = mVM.mTransferTypeList.get(type);
        if (typeItem != null) {
            JavaCoroutineAgent.INSTANCE.setAutoUploadPaused(requireActivity(), isPause, typeItem, mVM.mQueryTransferStatusByType);
        }
    }

    //info click
    private void handleInfoClick(FileTransferTypeItem item) {
        launchPairedFolderByType(item);
    }

    //list item event
    private void handleItemClick(FileTransferTypeItem item) {
        //to error description
        showStatusDialogByType(item);
    }

    /**
     * A Qsync item in UNKNOWN, LOGGED_OUT or QPKG_PREPARING shows its status dialog instead of the
     * menu; INFO and every other status go on to the menu.
     */
    private void handleMoreClick(FileTransferTypeItem item) {
        FileTransferType type = FileTransferType.values()[item.itemType];
        if (type == FileTransferType.TYPE_QSYNC) {
            switch (item.syncStatus) {
                case INFO:
                    break;
                case UNKNOWN:
                case LOGGED_OUT:
                case QPKG_PREPARING:
                    showStatusDialogByType(item);
                    return;
                default:
                    break;
            }
        }

        switch (type) {
            case TYPE_QSYNC:
                String targetServerId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
                // The count is taken as 0 when there is no Qsync server id.
                int mPairedFoldersCount = (!TextUtils.isEmpty(targetServerId)) ? FolderSyncPairManager.getInstance(getContext()).getPairFolderCount(targetServerId) : 0;

                ArrayList<Integer> menuVisibleIds = new ArrayList<>();
                Integer[] menuHiddenIds = null;
                if (mPairedFoldersCount != 0) {
                    ArrayList<PairFolderInfo> pairFolderInfos = FolderSyncPairManager.getInstance(getContext()).getPairFolderInfoList(targetServerId);
                    boolean hasAnyPairFolderSyncing = false;
                    // Stops at the first folder that is syncing, so the flag is true only if some
                    // folder is syncing; for example, flags false, true, false end the loop at the
                    // second folder with true.
                    for (PairFolderInfo pairFolderInfo : pairFolderInfos) {
                        hasAnyPairFolderSyncing = pairFolderInfo.isSyncing;
                        if (hasAnyPairFolderSyncing) {
                            break;
                        }
                    }

                    if (hasAnyPairFolderSyncing) {
                        menuVisibleIds.addAll(Arrays.asList(R.id.action_resume, R.id.action_pause, R.id.action_sync_again));
                    }
                } else {
                    // With no paired folders, pause, resume and smart delete are hidden.
                    menuHiddenIds = new Integer[]{R.id.action_pause, R.id.action_resume, R.id.action_smart_delete};
                }
                BasisBottomSheetFragment.BasisBottomSheetFragmentQsync bottomSheetFragment = BasisBottomSheetFragment.newInstance(BasisBottomSheetFragment.BasisBottomSheetFragmentQsync.class, R.menu.fragment_file_transfer_center_qsync_task, menuVisibleIds, menuHiddenIds);
                bottomSheetFragment.setAttached(item);
                bottomSheetFragment.setCustomHeader(DIALOG_ID_2, FileTransferContentFragment.class);
                bottomSheetFragment.show(this);
                break;
            case TYPE_AUTO_UPLOAD_FROM_FOLDER:
                FolderAutoUploadConfig folderConfig = QsyncStatusShared.getInstance().getFolderAutoUploadConfig();
                // An enabled config puts the resume id in the argument slot where the Qsync branch
                // passes menuHiddenIds, so the menu offers pause; a disabled or missing config
                // hides pause instead.
                Integer folderIcon = ((folderConfig != null) && folderConfig.isEnable()) ? R.id.action_resume_auto_upload : R.id.action_pause_auto_upload;
                BasisBottomSheetFragment bottomSheetFragmentFolder = BasisBottomSheetFragment.newInstance(BasisBottomSheetFragment.class, R.menu.fragment_file_transfer_center_auto_upload, null, Collections.singletonList(folderIcon).toArray(new Integer[0]));
                bottomSheetFragmentFolder.setAttached(item);
                bottomSheetFragmentFolder.setCustomHeader(DIALOG_ID_3, FileTransferContentFragment.class);
                bottomSheetFragmentFolder.show(this);
                break;
            case TYPE_AUTO_UPLOAD_FROM_PHOTO:
                AlbumAutoUploadConfig albumConfig = QsyncStatusShared.getInstance().getAlbumAutoUploadConfig();
                Integer albumIcon = ((albumConfig != null) && albumConfig.isEnable()) ? R.id.action_resume_auto_upload : R.id.action_pause_auto_upload;
                BasisBottomSheetFragment bottomSheetFragmentAlbum = BasisBottomSheetFragment.newInstance(BasisBottomSheetFragment.class, R.menu.fragment_file_transfer_center_auto_upload, null, Collections.singletonList(albumIcon).toArray(new Integer[0]));
                bottomSheetFragmentAlbum.setAttached(item);
                bottomSheetFragmentAlbum.setCustomHeader(DIALOG_ID_3, FileTransferContentFragment.class);
                bottomSheetFragmentAlbum.show(this);
                break;
            case TYPE_UPLOAD:
                Toast.makeText(getContext(), "TODO", Toast.LENGTH_LONG).show();
                break;
            case TYPE_DOWNLOAD:
                Toast.makeText(getContext(), "TODO", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    /**
     * For the info icon, a Qsync item in UNKNOWN, LOGGED_OUT or QPKG_PREPARING shows its status
     * dialog, and any other Qsync status opens pair folder management. Auto upload types go to
     * their settings hooks, and upload and download do nothing.
     */
    private void launchPairedFolderByType(FileTransferTypeItem item) {
        FileTransferType type = FileTransferType.values()[item.itemType];
        switch (type) {
            case TYPE_QSYNC: {
                switch (item.syncStatus) {
                    case UNKNOWN:
                    case LOGGED_OUT:
                    case QPKG_PREPARING:
                        showStatusDialogByType(item);
                        break;
                    default:
                        openPairFolderManagementFragment();
                        break;
                }
            }
            break;
            case TYPE_AUTO_UPLOAD_FROM_FOLDER:
            case TYPE_AUTO_UPLOAD_FROM_PHOTO:
                if (type == FileTransferType.TYPE_AUTO_UPLOAD_FROM_PHOTO) {
                    onEnterAlbumAutoUploadSetting();
                } else {
                    onEnterFolderAutoUploadSetting();
                }
                break;
            case TYPE_UPLOAD:
                break;
            case TYPE_DOWNLOAD:
                break;
            default:
                break;
        }
    }

    /**
     * Auto upload types pass their own type to the controller; upload and download show nothing.
     */
    private void showStatusDialogByType(FileTransferTypeItem item) {
        FileTransferType type = FileTransferType.values()[item.itemType];
        switch (type) {
            case TYPE_QSYNC:
                mVM.mQsyncStatusController.showMessageDialog(getContext(), findManageFragmentHost(),
                        FileTransferType.TYPE_QSYNC, item.serverUniqueId, null, item.syncStatus,
                        EnumUtil.STATUS_SHOW_AT.FILE_TRANSFER_DIALOG, item.errorCode);
                break;
            case TYPE_AUTO_UPLOAD_FROM_FOLDER:
            case TYPE_AUTO_UPLOAD_FROM_PHOTO:
                mVM.mQsyncStatusController.showMessageDialog(getContext(), findManageFragmentHost(), type, item.serverUniqueId, null, item.syncStatus, EnumUtil.STATUS_SHOW_AT.FILE_TRANSFER_DIALOG, item.errorCode);
                break;
            case TYPE_UPLOAD:
                break;
            case TYPE_DOWNLOAD:
                break;
        }
    }

    /**
     * Each card listener looks its item up at click time instead of capturing it, because
     * updateCardData can replace the item objects in the map.
     */
    private void setupClickEvent() {
        getBinding().clSleepMode.setOnClickListener(new SingleClickListener(v -> {
            new EnterSleepModeBottomSheetDialogFragment().show(getChildFragmentManager(), null);
        }, 500));

        getBinding().qsyncCard.btnGo.setOnClickListener(new SingleClickListener(v -> openPairFolderManagementFragment(), 500));
        getBinding().qsyncCard.vClickRegion.setOnClickListener(new SingleClickListener(v -> {
            FileTransferTypeItem item = mVM.mTransferTypeList.get(FileTransferType.TYPE_QSYNC);
            if (item != null) {
                handleItemClick(item);
            }
        }, 500));
        getBinding().qsyncCard.ivStatusEdit.setOnClickListener(new SingleClickListener(v -> {
            FileTransferTypeItem item = mVM.mTransferTypeList.get(FileTransferType.TYPE_QSYNC);
            if (item != null) {
                handleInfoClick(item);
            }
        }, 500));
        getBinding().qsyncCard.ivStatusMore.setOnClickListener(new SingleClickListener(v -> {
            FileTransferTypeItem item = mVM.mTransferTypeList.get(FileTransferType.TYPE_QSYNC);
            if (item != null) {
                handleMoreClick(item);
            }
        }, 500));

        getBinding().albumAutouploadCard.btnGo.setOnClickListener(new SingleClickListener(v -> onStartAlbumAutoUploadSetting(), 500));
        getBinding().albumAutouploadCard.vClickRegion.setOnClickListener(new SingleClickListener(v -> {
            FileTransferTypeItem item = mVM.mTransferTypeList.get(FileTransferType.TYPE_AUTO_UPLOAD_FROM_PHOTO);
            if (item != null) {
                handleItemClick(item);
            }
        }, 500));
        getBinding().albumAutouploadCard.ivStatusEdit.setOnClickListener(new SingleClickListener(v -> {
            FileTransferTypeItem item = mVM.mTransferTypeList.get(FileTransferType.TYPE_AUTO_UPLOAD_FROM_PHOTO);
            if (item != null) {
                handleInfoClick(item);
            }
        }, 500));
        getBinding().albumAutouploadCard.ivStatusMore.setOnClickListener(new SingleClickListener(v -> {
            FileTransferTypeItem item = mVM.mTransferTypeList.get(FileTransferType.TYPE_AUTO_UPLOAD_FROM_PHOTO);
            if (item != null) {
                handleMoreClick(item);
            }
        }, 500));

        getBinding().folderAutouploadCard.btnGo.setOnClickListener(new SingleClickListener(v -> onStartFolderAutoUploadSetting(), 500));
        getBinding().folderAutouploadCard.vClickRegion.setOnClickListener(new SingleClickListener(v -> {
            FileTransferTypeItem item = mVM.mTransferTypeList.get(FileTransferType.TYPE_AUTO_UPLOAD_FROM_FOLDER);
            if (item != null) {
                handleItemClick(item);
            }
        }, 500));
        getBinding().folderAutouploadCard.ivStatusEdit.setOnClickListener(new SingleClickListener(v -> {
            FileTransferTypeItem item = mVM.mTransferTypeList.get(FileTransferType.TYPE_AUTO_UPLOAD_FROM_FOLDER);
            if (item != null) {
                handleInfoClick(item);
            }
        }, 500));
        getBinding().folderAutouploadCard.ivStatusMore.setOnClickListener(new SingleClickListener(v -> {
            FileTransferTypeItem item = mVM.mTransferTypeList.get(FileTransferType.TYPE_AUTO_UPLOAD_FROM_FOLDER);
            if (item != null) {
                handleMoreClick(item);
            }
        }, 500));

    }

    /**
     * Rebuilds the card map from the current settings and repaints every card. Existing items are
     * reused while their server is unchanged, so status, messages and error codes survive a
     * rebuild.
     */
    private void updateCardData() {
        AlbumAutoUploadConfig albumAutoUploadConfig = QsyncStatusShared.getInstance().getAlbumAutoUploadConfig();
        FolderAutoUploadConfig folderAutoUploadConfig = QsyncStatusShared.getInstance().getFolderAutoUploadConfig();

        boolean hasAlbumAutoUpload = albumAutoUploadConfig != null;
        boolean hasAutoUpload = folderAutoUploadConfig != null;

        boolean isAutoUploadFromSameTarget = false;
        // When both auto upload configs target the same server, the folder card reuses the album's
        // server lookup.
        if (albumAutoUploadConfig != null && folderAutoUploadConfig != null) {
            if (albumAutoUploadConfig.getTargetServerId().equals(folderAutoUploadConfig.getTargetServerId())) {
                isAutoUploadFromSameTarget = true;
            }
        }


        FileTransferTypeItem qsyncItem = null;
        FileTransferTypeItem autoUploadAlbumItem = null;
        FileTransferTypeItem autoUploadFolderItem = null;
        QCL_Server serverAutoUploadAlbum = null;
        QCL_Server serverAutoUploadFolder = null;

        if (IFDEF.ENABLE_QSYNC_FUNC) {
            boolean hasValidServer = QsyncStatusShared.getInstance().isQsyncSelectedLoginServer();
            boolean isEnable = QsyncStatusShared.getInstance().isQsyncEnabled();
            mVM.mServerUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();

            QCL_Server qclQsyncServer = null;
            // When Qsync is enabled the server comes from the valid Qsync id; otherwise it comes
            // from the selected login server. With neither, no Qsync item is built and its entry
            // is removed below.
            if (isEnable) {
                qclQsyncServer = SimplifyUtils.General.getServer(mVM.mServerUniqueId);
            } else if (hasValidServer) {
                qclQsyncServer = SimplifyUtils.General.getServer(QsyncStatusShared.getInstance().getQsyncSelectedLoginServerUniqueId());
            }
            if (qclQsyncServer != null) {
                // An existing Qsync item is kept as it is; a new item starts at UNKNOWN with the
                // Qsync server id.
                qsyncItem = mVM.mTransferTypeList.get(FileTransferType.TYPE_QSYNC);
                if (qsyncItem == null) {
                    qsyncItem = new FileTransferTypeItem(
                            FileTransferType.TYPE_QSYNC.ordinal(), 0, "--", "--",
                            mVM.mServerUniqueId, qclQsyncServer.getName(), qclQsyncServer.getUsername(),
                            EnumUtil.PAIR_FOLDER_STATUS.UNKNOWN, false, 0, 0);
                }
            }
        }





        if (hasAlbumAutoUpload) {
            serverAutoUploadAlbum = SimplifyUtils.General.getServer(albumAutoUploadConfig.getTargetServerId());

            autoUploadAlbumItem = mVM.mTransferTypeList.get(FileTransferType.TYPE_AUTO_UPLOAD_FROM_PHOTO);
            if (serverAutoUploadAlbum != null) {
                // A new item is built when none exists or the target server has changed. For
                // example, when album upload moves from server A to server B, a fresh UNKNOWN item
                // replaces A's status.
                if (autoUploadAlbumItem == null || !autoUploadAlbumItem.serverUniqueId.equals(serverAutoUploadAlbum.getUniqueID())) {
                    autoUploadAlbumItem = new FileTransferTypeItem(
                            FileTransferType.TYPE_AUTO_UPLOAD_FROM_PHOTO.ordinal(), 0, "--", "--",
                            albumAutoUploadConfig.getTargetServerId(), serverAutoUploadAlbum.getName(), serverAutoUploadAlbum.getUsername(),
                            EnumUtil.PAIR_FOLDER_STATUS.UNKNOWN, false, 0, 0);
                    autoUploadAlbumItem.isShowInfoIcon = false;
                }

                // The item is kept and only its name is updated when the server has been renamed.
                if (!autoUploadAlbumItem.serverName.equals(serverAutoUploadAlbum.getName())) {
                    autoUploadAlbumItem.serverName = serverAutoUploadAlbum.getName();
                }
            } else {
                // When the server cannot be found, a placeholder with an empty id and "--" names
                // is created, but only if no item exists; an existing item is left as it is.
                if (autoUploadAlbumItem == null) {
                    autoUploadAlbumItem = new FileTransferTypeItem(
                            FileTransferType.TYPE_AUTO_UPLOAD_FROM_PHOTO.ordinal(), 0, "--", "--",
                            "", "--", "--",
                            EnumUtil.PAIR_FOLDER_STATUS.UNKNOWN, false, 0, 0);
                    autoUploadAlbumItem.isShowInfoIcon = false;
                }
            }
        }

        if (hasAutoUpload) {
            if (!isAutoUploadFromSameTarget) {
                serverAutoUploadFolder = SimplifyUtils.General.getServer(folderAutoUploadConfig.getTargetServerId());
            } else {
                // same target server as album auto upload
                serverAutoUploadFolder = serverAutoUploadAlbum;
            }

            autoUploadFolderItem = mVM.mTransferTypeList.get(FileTransferType.TYPE_AUTO_UPLOAD_FROM_FOLDER);
            if (serverAutoUploadFolder != null) {

                if (autoUploadFolderItem == null || !autoUploadFolderItem.serverUniqueId.equals(serverAutoUploadFolder.getUniqueID())) {
                    autoUploadFolderItem = new FileTransferTypeItem(
                            FileTransferType.TYPE_AUTO_UPLOAD_FROM_FOLDER.ordinal(), 0, "--", "--",
                            folderAutoUploadConfig.getTargetServerId(), serverAutoUploadFolder.getName(), serverAutoUploadFolder.getUsername(),
                            EnumUtil.PAIR_FOLDER_STATUS.UNKNOWN, false, 0, 0);
                    autoUploadFolderItem.isShowInfoIcon = false;
                }

                if (!autoUploadFolderItem.serverName.equals(serverAutoUploadFolder.getName())) {
                    autoUploadFolderItem.serverName = serverAutoUploadFolder.getName();
                }

            } else {
                if (autoUploadFolderItem == null) {
                    autoUploadFolderItem = new FileTransferTypeItem(
                            FileTransferType.TYPE_AUTO_UPLOAD_FROM_FOLDER.ordinal(), 0, "--", "--",
                            "", "--", "--",
                            EnumUtil.PAIR_FOLDER_STATUS.UNKNOWN, false, 0, 0);
                    autoUploadFolderItem.isShowInfoIcon = false;
                }
            }
        }

        // Uses the same lock as the repaint loop below, so the UI thread does not iterate while
        // these entries change.
        synchronized (mVM.mTransferTypeList) {
            if (qsyncItem == null) {
                mVM.mTransferTypeList.remove(FileTransferType.TYPE_QSYNC);
            } else {
                mVM.mTransferTypeList.put(FileTransferType.TYPE_QSYNC, qsyncItem);
            }

            if (autoUploadAlbumItem == null) {
                mVM.mTransferTypeList.remove(FileTransferType.TYPE_AUTO_UPLOAD_FROM_PHOTO);
            } else {
                mVM.mTransferTypeList.put(FileTransferType.TYPE_AUTO_UPLOAD_FROM_PHOTO, autoUploadAlbumItem);
            }

            if (autoUploadFolderItem == null) {
                mVM.mTransferTypeList.remove(FileTransferType.TYPE_AUTO_UPLOAD_FROM_FOLDER);
            } else {
                mVM.mTransferTypeList.put(FileTransferType.TYPE_AUTO_UPLOAD_FROM_FOLDER, autoUploadFolderItem);
            }
        }

        // Repaints every card in the map. The map only ever holds these three keys, because the
        // only other writer re-puts a type that already has an entry, so the default branch is not
        // reached.
        runOnUiThread(this, () -> {
            synchronized (mVM.mTransferTypeList) {
                mVM.mTransferTypeList.forEach((t, i) -> {
                    switch (t) {
                        case TYPE_QSYNC:
                        case TYPE_AUTO_UPLOAD_FROM_FOLDER:
                        case TYPE_AUTO_UPLOAD_FROM_PHOTO:
                            FileTransferCardBinding cardBinding = getCardByType(t);
                            updateCardUI(cardBinding, i);
                            break;
                        default:
                            throw new RuntimeException("Type not supported!");
                    }
                });
            }
        });
    }

    /**
     * Returns the binding of the card for the type; upload and download throw.
     */
    private FileTransferCardBinding getCardByType(FileTransferType type) {
        switch (type) {
            case TYPE_QSYNC:
                return getBinding().qsyncCard;
            case TYPE_AUTO_UPLOAD_FROM_PHOTO:
                return getBinding().albumAutouploadCard;
            case TYPE_AUTO_UPLOAD_FROM_FOLDER:
                return getBinding().folderAutouploadCard;
            default:
                throw new RuntimeException("Type not supported!");
        }
    }

    private CharSequence getServerInfoCharSequence(QCL_Server server, String statusCharSequence) {
        String user = server.getUsername();
        String server_name = server.getName();
        return getServerInfoCharSequence(user, server_name, statusCharSequence);
    }

    /**
     * For example, user "admin" and server "NAS1" give the status text in the primary size
     * followed by " (admin @ NAS1)" in the secondary size.
     */
    private CharSequence getServerInfoCharSequence(String user, String server_name, String statusCharSequence) {
        String formatServerInfo = " (" + user + " @ " + server_name + ")";
        return concatDifferentTextSize(
                new Pair<>(statusCharSequence, R.dimen.text_appearance_primary),
                new Pair<>(formatServerInfo, R.dimen.text_appearance_secondary)
        );
    }

    /**
     * A null argument keeps the item's current value. The message is marked as not derived from
     * the status, and the item is then stored and every card repainted.
     */
    private void updateFileListItem(FileTransferType type, EnumUtil.PAIR_FOLDER_STATUS status, String statusMessage, Boolean isShowInfoIcon, Boolean isShowMoreIcon) {
        FileTransferTypeItem item = mVM.mTransferTypeList.get(type);
        if (item != null) {
            item.isMessageValueByStatus = false;
            if (status != null) {
                item.syncStatus = status;
            }
            if (statusMessage != null) {
                item.statusMessage = statusMessage;
            }
            if (isShowInfoIcon != null) {
                item.isShowInfoIcon = isShowInfoIcon;
            }
            if (isShowMoreIcon != null) {
                item.isShowMoreIcon = isShowMoreIcon;
            }
            updateFolderListItem(type, item);
        }
    }

    /**
     * Builds a subtitle such as "NAS1  |  admin" with a bold separator, and a status line made of
     * the status label, " : " and the controller's message in its color. A null status result
     * leaves the card unchanged, and any exception, for example from requireContext after
     * detaching, is logged.
     */
    private void updateCardUI(FileTransferCardBinding cardBinding, FileTransferTypeItem item) {

        try {
            SpannableStringBuilder sb = new SpannableStringBuilder()
                    .append(item.serverName)
                    .append("  |  ", new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append(item.userName);

            FileTransferType type = FileTransferType.values()[item.itemType];
            QsyncStatusController.TransferItemStatusData data = mVM.mQsyncStatusController.getFileTransferItemStatus(type, item.serverUniqueId, item.syncStatus, item.errorCode);
            if (data == null) {
                return;
            }
            SpannableStringBuilder sbStatus = new SpannableStringBuilder()
                    .append(requireContext().getString(R.string.status))
                    .append(" : ")
                    .append(StringExtKt.toColoredString(data.message, requireContext(), data.textColor));

            cardBinding.setSecondaryTitleText(sb);
            cardBinding.setStatusText(sbStatus);
            cardBinding.setStatusText2(item.lastSyncTime);
            cardBinding.setShowInfo(item.isShowInfoIcon);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Stores the item and then posts a full updateCardData rather than repainting one card, so
     * setting changes are picked up as well.
     */
    private void updateFolderListItem(FileTransferType type, FileTransferTypeItem item) {
        mVM.mTransferTypeList.put(type, item);

        runOnUiThread(FileTransferContentFragment.this, this::updateCardData);
    }

    /**
     * Gives each piece an AbsoluteSizeSpan of its dimension's pixel size across its full length
     * and joins the pieces in order. With no pairs the result is "".
     */
    @SafeVarargs
    private final CharSequence concatDifferentTextSize(Pair<CharSequence, Integer>... stringAndSizePair) {
        CharSequence subTitle = "";
        for (Pair<CharSequence, Integer> charSequenceIntegerPair : stringAndSizePair) {
            int integer = charSequenceIntegerPair.second;
            int textSize = getResources().getDimensionPixelSize(integer);
            SpannableString spannableString = new SpannableString(charSequenceIntegerPair.first);
            spannableString.setSpan(new AbsoluteSizeSpan(textSize), 0, charSequenceIntegerPair.first.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            subTitle = TextUtils.concat(subTitle, spannableString);
        }

        return subTitle;
    }

    /**
     * Empty hooks. They are package-private and non-final in an abstract class, so a subclass in
     * this package supplies the actual navigation.
     */
    void onEnterAlbumAutoUploadSetting() {
    }

    void onEnterFolderAutoUploadSetting() {
    }

    void onStartAlbumAutoUploadSetting() {
    }

    void onStartFolderAutoUploadSetting() {
    }

    void onEnterAlbumAutoUploadFreeUpSpace() {
    }

    /**
     * Updates the card settings and titles first, then rebuilds the card items.
     */
    protected void updateAllUIBanner() {
        updateConfigBanner();
        updateCardData();
    }

    /**
     * Refreshes only the Qsync card.
     */
    private void updateQsyncTransferStatus(boolean isLogin, boolean isForce) {
        updateTransferStatus(true, isLogin, isForce, "updateQsyncTransferStatus");
    }

    /**
     * message is used only for logging in the view model.
     */
    private void updateTransferStatus(boolean onlyShowQsync, boolean isLogin, boolean isForce, String message) {
        mVM.updateBannerStatus(onlyShowQsync, isLogin, isForce, message);
    }

    /**
     * The battery optimization dialog's positive button uses launcherBatteryOptSettings, whose
     * result returns under request code 290.
     */
    @Override
    public DialogInterface.OnClickListener getDialogPositiveOnClickListener(int dialogId) {
        if (dialogId == DIALOG_ID_REQUEST_IGNORE_BATTERY_OPTIMIZATION) {
            return DynamicPermissionManager.getInstance().showRequestOptimizeDialogCallback(getActivity(), launcherBatteryOptSettings, DialogInterface.BUTTON_POSITIVE);
        }


        // A new RemoveNasProcessDlg handles each remove-NAS id. Any other id goes to the
        // controller when one exists and gets null otherwise.
        switch (dialogId) {
            // remove-NAS-process dialogs
            case RemoveNasProcessDlg.DIALOG_ID_DELETE_SYNC_NO_OPTION:
            case RemoveNasProcessDlg.DIALOG_ID_DELETE_SYNC_WITH_OPTION:
            case RemoveNasProcessDlg.DIALOG_ID_DELETE_SYNC_CONFIRM_DELETE:
                return new RemoveNasProcessDlg().getDialogPositiveOnClickListener(getContext(), this, dialogId);

            default:
                if (mVM.mQsyncStatusController != null) {
                    return mVM.mQsyncStatusController.getDialogPositiveOnClickListener(findManageFragmentHost(), dialogId, null);
                }

                return null;
        }
    }

    /**
     * Only the battery optimization dialog has a negative listener; it passes no launcher.
     */
    @Override
    public DialogInterface.OnClickListener getDialogNegativeOnClickListener(int dialogId) {
        if (dialogId == DIALOG_ID_REQUEST_IGNORE_BATTERY_OPTIMIZATION) {
            return DynamicPermissionManager.getInstance().showRequestOptimizeDialogCallback(getActivity(), null, DialogInterface.BUTTON_NEGATIVE);
        }

        return null;
    }

    /**
     * Every neutral button goes to the controller, or gets null when Qsync support created none.
     */
    @Override
    public DialogInterface.OnClickListener getDialogNeutralOnClickListener(int dialogId) {
        if (mVM.mQsyncStatusController != null) {
            return mVM.mQsyncStatusController.getDialogNeutralOnClickListener(findManageFragmentHost(), dialogId);
        } else {
            return null;
        }
    }


    /**
     * Builds the bottom sheet header from the item attached to BasisBottomSheetFragmentVM in this
     * fragment's store. DIALOG_ID_2 uses the Qsync title and DIALOG_ID_3 the auto upload title,
     * both with the server name and user name below; any other id returns null.
     */
    @Override
    public View getDialogCustomView(int dialogId) {
        switch (dialogId) {
            case DIALOG_ID_2: {
                BasisBottomSheetFragment.BasisBottomSheetFragmentVM vm = new ViewModelProvider(this).get(BasisBottomSheetFragment.BasisBottomSheetFragmentVM.class);
                FileTransferTypeItem item = (FileTransferTypeItem) vm.getAttached();


                View headerView = LayoutInflater.from(getContext()).inflate(R.layout.viewholder_common_three_line_header, null);
                ((TextView)headerView.findViewById(R.id.header_primary_title)).setText(R.string.qsync);
                ((TextView)headerView.findViewById(R.id.header_sub_title)).setText(item.serverName);
                ((TextView)headerView.findViewById(R.id.header_context)).setText(item.userName);
                return headerView;
            }
            case DIALOG_ID_3: {
                BasisBottomSheetFragment.BasisBottomSheetFragmentVM vm = new ViewModelProvider(this).get(BasisBottomSheetFragment.BasisBottomSheetFragmentVM.class);
                FileTransferTypeItem item = (FileTransferTypeItem) vm.getAttached();


                View headerView = LayoutInflater.from(getContext()).inflate(R.layout.viewholder_common_three_line_header, null);
                ((TextView)headerView.findViewById(R.id.header_primary_title)).setText(R.string.auto_upload);
                ((TextView)headerView.findViewById(R.id.header_sub_title)).setText(item.serverName);
                ((TextView)headerView.findViewById(R.id.header_context)).setText(item.userName);
                return headerView;
            }
        }

        return null;
    }

    /**
     * Always returns false for a back press.
     */
    @Override
    public boolean doOnBackPress() {
        return false;
    }

    private void uiUpdateRemoteServerConnect(final QBW_CommandResultController errorCodeCtx) {
    }
}
