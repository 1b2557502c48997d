/*
 * Lists the folder pairs synced with one server and lets the user pause, resume, rescan, edit,
 * delete or add them, or open the related settings, storage and smart-delete screens. The data
 * comes from FolderSyncPairManager, and each full refresh rebuilds every row from its pair list
 * for the server held in the view model. Background components report through the view model's
 * UICallback and two OnSetFolderSync listeners. These only call callbackToUI with an ID, and the
 * dispatcher built in onCreateViewModel turns each ID into work on the UI thread. The UICallback
 * is registered with FolderSyncPairManager and TransferStatusManager in init and whenever the
 * fragment is shown again. It is removed when the fragment is hidden or its view is destroyed, so
 * updates reach the list only while it is visible.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentResultListener;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendavel.qfile.R;
import com.zendavel.qfile.common.ChooseFolderWithPermission;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadCallback;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadComplete;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusManager;
import com.zendavel.qfile.ui.base.BasisBottomSheetFragment;
import com.zendavel.qfile.ui.base.BasisFragment;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.zendavel.qfile.ui.login.editserver.EditServerFragment;
import com.zendavel.qfile.ui.main.filetransfer.FileTransferCenterConfigMainFragment;
import com.zendavel.qfile.ui.main.filetransfer.FileTransferContentFragment;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.smart_delete.SmartDeleteCenterFragment;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.fragment.container.QBU_ParentFragment;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_FolderView;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every list refresh reads pair folders for mVM.mServer, so that server must be set before init
 * runs. Each row is keyed by the hash of the server id joined with the pair's remote path.
 */
public class PairFolderManageFragment extends BasisFragment implements QsyncStatusController.IQsyncStatusControllerCallback
{
    //region - Callback ID
    private static final int CALLBACK_ID_UPDATE_ALL_ITEMS                   = 5494781;
    /**
     * The dispatcher casts args[0] to the new status and args[1] to the command result, so callers
     * must pass them in that order.
     */
    private static final int CALLBACK_ID_UPDATE_ALL_ITEMS_WITH_NEW_STATUS   = 5494782;
    private static final int CALLBACK_ID_UPDATE_SINGLE_ITEM                 = 5494783;
    /**
     * Raised only by mOnSetFolderSyncCallback2, which is the listener the delete path uses.
     * Besides refreshing, it shows a success toast.
     */
    private static final int CALLBACK_ID_FINISH_REMOVE_NAS                  = 5494784;
    private static final int CALLBACK_ID_PAIR_FOLDER_CAN_NOT_RESUME         = 5494785;
    /**
     * Raised when the sync manager needs SD write access; the dispatcher opens the folder picker
     * with request code 4661, handled in onBasisActivityResult.
     */
    private static final int CALLBACK_ID_GRANT_SD_WRITE_PERMISSION          = 5494786;
    //endregion

    //region - Temp Data ID
    private static final int TEMPDATA_ID_1           = 1;
    //endregion

    //region - User Defined Result
    public static final int           RESULT_DELAY_REFRESH            = 2;
    //endregion

    private View mEmptyStateLayout;
    /**
     * Created in init with this fragment's listeners; cleared and refilled on every full update,
     * and holds PairFolderInfo objects as row data.
     */
    private QBU_FolderView                 mFileListView;
    /**
     * The spinner is turned off as soon as a pull starts; the actual refresh arrives later through
     * the UI callback.
     */
    private SwipeRefreshLayout             mRefreshListLayout;
    /**
     * May be null if the layout has no such view; setAddPairFolderButtonVisibility checks this
     * before touching it.
     */
    private View                           viewAddPairFolderButton;
    /**
     * Obtained under the parent fragment's class rather than QBU_ParentFragment; here it is only
     * used to receive its redirect-to-login callback.
     */
    private RemoveNasProcessVM mRemoveNasProcessVM;

    /**
     * Already dereferenced in onCreate, so it must be assigned by onCreateViewModel before that
     * code runs.
     */
    private PairFolderManageFragmentVM mVM;

    /**
     * Keeps the server, status controller, pending permission callback and sync listeners in a
     * view model, so they outlive a recreated fragment view. Each listener only calls callbackToUI
     * and leaves UI work to the fragment's dispatcher.
     */
    public static class PairFolderManageFragmentVM extends BasisInterface.FragmentUtils.BasisViewModel {
        /**
         * Replaced with a new instance each time init runs. The dialog listener getters check it
         * for null because they can be called before init.
         */
        QsyncStatusController mQsyncStatusController;
        private String mServerUniqueId;
        /**
         * Assigned only when the fragment is newly born; a recreated fragment relies on the
         * retained view model still holding it. The update callbacks call getUniqueID on it
         * without a null check.
         */
        QCL_Server mServer;
        /**
         * Set when the sync manager asks for SD write access. It is consumed and reset to null in
         * case 4661 of onBasisActivityResult after a successful pick, so only one request can be
         * pending at a time.
         */
        IThreadComplete mGrantSDWritePermissionCallback = null;
        private int removeDialogOptionSelectIndex;

        /**
         * The same instance is registered and unregistered across view recreations because it
         * lives in the view model. That lets the managers' setter calls with this object match the
         * earlier registration.
         */
        private FolderSyncPairManager.UICallback mUICallback = new FolderSyncPairManager.UICallback() {
            @Override
            public void onUpdateUI(String taget_serverUniqueId, ArrayList<PairFolderInfo> pairFolderInfoList) {
                // Updates for other servers are dropped; for example, a list update for server B
                // while server A is shown causes no refresh.
                if (mServer.getUniqueID().equals(taget_serverUniqueId)) {
                    callbackToUI(CALLBACK_ID_UPDATE_ALL_ITEMS);
                }
            }

            @Override
            public void onUpdateUI(String taget_serverUniqueId, PairFolderInfo pairFolderInfo) {
                if (mServer.getUniqueID().equals(taget_serverUniqueId)) {
                    // The PairFolderInfo becomes args[0], which the dispatcher passes to
                    // updateUIByItem to redraw only that row.
                    callbackToUI(CALLBACK_ID_UPDATE_SINGLE_ITEM, pairFolderInfo);
                }
            }

            @Override
            public String getServerUniqueId() {
                // Returns null until the server has been loaded, unlike the update methods, which
                // assume mServer is set.
                if (mServer != null) {
                    return mServer.getUniqueID();
                }
                return null;
            }

            @Override
            public void onUpdateUILinkStatus(String target_serverUniqueId, EnumUtil.PAIR_FOLDER_STATUS new_status, QBW_CommandResultController qbw_commandResultController) {
                if (mServer.getUniqueID().equals(target_serverUniqueId)) {
                    // Forwarded only for the shown server; the dispatcher applies the status to
                    // every listed folder when it is a connection status type.
                    callbackToUI(CALLBACK_ID_UPDATE_ALL_ITEMS_WITH_NEW_STATUS, new_status, qbw_commandResultController);
                }
            }

            @Override
            public void onUpdateUiRemoteServerConnect(QBW_CommandResultController qbw_commandResultController) {

            }

            @Override
            public void onCannotResume(PairFolderInfo pairFolderInfo, int error) {
                // Unlike the update methods, this has no server filter. The error is boxed into
                // args[1] and unboxed with an int cast in the dispatcher.
                callbackToUI(CALLBACK_ID_PAIR_FOLDER_CAN_NOT_RESUME, pairFolderInfo, error);
            }

            @Override
            public void onGrantSDWritePermission(String path, int requestCode, IThreadComplete callback) {
                // Stored before dispatching so it is available when the picker result comes back.
                // A second request before that result replaces the first.
                mGrantSDWritePermissionCallback = callback;
                callbackToUI(CALLBACK_ID_GRANT_SD_WRITE_PERMISSION, path);
            }
        };

        /**
         * Shared by resume, pause, rescan and the sync-method-changed rescan; when a stop
         * finishes, the whole list is rebuilt and the path and flags are ignored.
         */
        private final SyncFileManager.OnSetFolderSync mOnSetFolderSyncCallback = new SyncFileManager.OnSetFolderSync() {
            @Override
            public void onStopFinish(String filepath, boolean isRename, boolean isMove) {
                callbackToUI(CALLBACK_ID_UPDATE_ALL_ITEMS, filepath, isRename, isMove);
            }
        };

        /**
         * Used only by doDeletePairFolderInfo, so the success toast appears only after a pair
         * deletion finishes.
         */
        private final SyncFileManager.OnSetFolderSync mOnSetFolderSyncCallback2 = new SyncFileManager.OnSetFolderSync() {
            @Override
            public void onStopFinish(String filepath, boolean isRename, boolean isMove) {
                callbackToUI(CALLBACK_ID_FINISH_REMOVE_NAS, filepath, isRename, isMove);
            }
        };
    }


    @Override
    protected QBU_BaseFragment.Config.Builder createConfig(QBU_BaseFragment.Config.Builder b)
    {
        // Overflow items are shown in a bottom sheet, whose clicks are routed through
        // onBottomSheetMenuClick.
        return b.setLayoutRes(R.layout.fragment_pair_folder)
                .setToolbarTitle(getString(R.string.str_manage_paired_folders))
                .setOptionMenuId(R.menu.fragment_pair_folder_actions)
                .setOptionMenuIconTintColor(R.color.dn_toolbarIconTint_MainPage)
                .setOptionMenuOverflowWithBottomSheet(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both ids are handled as request codes in onBasisActivityResult: 5479 for results from
        // the add or edit screen, and 5480 for deletion requests carrying directories.
        registerFragmentResult(5479);
        registerFragmentResult(5480);

        // Opens EditServerFragment for the ServerId in the result bundle. A missing or empty id is
        // ignored, so nothing is pushed.
        getDialogHost().getHostManager().setFragmentResultListener("Show edit connection page", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {

                String serverId = result.getString("ServerId");
                if( TextUtils.isEmpty(serverId)){
                    return;
                }
                EditServerFragment editFrag = new EditServerFragment();
                Bundle newBundle = new Bundle();
                newBundle.putString("Target Edit Server ID", serverId);
                editFrag.setArguments(newBundle);
                SimplifyUtils.Fragments.addFragmentToMainContainer(findManageFragmentHost(), editFrag, true);
            }
        });
        // Refreshed from shared sync state on every onCreate, while mServer is set only on first
        // creation. Row keys and lookups mix the two, so they must name the same server.
        mVM.mServerUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();

        // On recreation the retained view model already holds the server, so it is not fetched
        // again.
        if(isFragmentNewBorn()) {
            mVM.mServer = SimplifyUtils.General.getServer(mVM.mServerUniqueId);
        }
    }

    @Override
    public void onSetCallbackListener()
    {
        super.onSetCallbackListener();
        // Each call builds a new callback; both completion methods rebuild the list when the
        // manager finishes adding a pair.
        FolderSyncPairManager.getInstance(getContext()).PairFolderAddCallback(getPairFolderAddCallback());
    }

    @Override
    public void onBasisActivityResult(int requestCode, int resultCode, Intent data) {
        super.onBasisActivityResult(requestCode, resultCode, data);
        boolean stopSync;

        switch (requestCode)
        {
            case 5479:
            {
                // For RESULT_DELAY_REFRESH the refresh waits for the add callback to fire; any
                // other result code refreshes at once.
                if (resultCode == RESULT_DELAY_REFRESH) {
                    FolderSyncPairManager.getInstance(getContext()).PairFolderAddCallback(getPairFolderAddCallback());
                } else {
                    updatePairFolderInfoList();
                }
                if (null != data) {
                    // When the edit screen reports a changed sync method, the chosen pair is
                    // rescanned in the background. A missing extra leaves the flag false and skips
                    // the rescan.
                    stopSync = data.getBooleanExtra("IS_SYNC_METHOD_CHANGED", false);
                    final PairFolderInfo finalPf = data.getParcelableExtra("CHOOSE_PAIR_FOLDER_INFO");
                    if (stopSync)
                    {
                        // A single-thread executor is made per request and shut down in
                        // whenComplete, so its thread ends once the scan finishes, whether it
                        // completed normally or threw.
                        ExecutorService executor               = Executors.newSingleThreadExecutor();
                        CompletableFuture<Void> performSyncTask = CompletableFuture.runAsync(() -> {
                            FolderSyncPairManager.getInstance(getContext()).startFolderSyncFullScanSingle(false, false, finalPf, mVM.mOnSetFolderSyncCallback);
                        }, executor);
                        performSyncTask.whenComplete((value, exception) -> {
                            executor.shutdown();
                        });
                    }

                }

                break;
            }
            case 4661: {
                if (resultCode == Activity.RESULT_OK) {
                    // Goes on only if the helper accepts the picked folder as granting the
                    // permission; a cancelled or rejected pick leaves the pending callback in
                    // place.
                    boolean isUserChosePermission = ChooseFolderWithPermission.identifyUserSelectFolderPermission(this,
                            ChooseFolderWithPermission.getPermissionChooseFolder(), requestCode, resultCode, data);
                    if (isUserChosePermission) {
                        PairFolderInfo choosedPairInfo = null;
                        // Takes the first pair, in list order, whose local path starts with the
                        // picked folder; for example, picking /storage/X matches a pair at
                        // /storage/X/Photos.
                        List<PairFolderInfo> pairFolderInfoList = FolderSyncPairManager.getInstance(null).getPairFolderInfoList(mVM.mServerUniqueId);
                        for (PairFolderInfo pairFolderInfo : pairFolderInfoList) {
                            if (pairFolderInfo.localPath.startsWith(ChooseFolderWithPermission.getPermissionChooseFolder())) {
                                choosedPairInfo = pairFolderInfo;
                                break;
                            }
                        }
                        // The pending callback is cleared whether or not a pair matched, so a
                        // failed lookup only logs and drops the request.
                        if (mVM.mGrantSDWritePermissionCallback != null) {
                            if(choosedPairInfo != null){
                               mVM.mGrantSDWritePermissionCallback.onCompleted(choosedPairInfo);
                            } else {
                                DebugLog.log("@GrantSDWritePermission, Can not get pairFolderInfo, path:" + ChooseFolderWithPermission.getPermissionChooseFolder());
                            }
                            mVM.mGrantSDWritePermissionCallback = null;
                        }
                    }
                }
                break;
            }
            case 5480: {
                // LOCAL_DIR must be present, but the pair is found by REMOTE_DIR under the current
                // sync server. A found pair goes through the same delete path as the popup menu
                // item.
                if (data != null && data.hasExtra("LOCAL_DIR")) {
                    String serverUniqueId = SystemConfigQsync.getCurrentSyncServer().first;
                    String remotePath = data.getStringExtra("REMOTE_DIR");
                    PairFolderInfo pfi = FolderSyncPairManager.getInstance(getContext()).getPairFolderInfo(serverUniqueId, remotePath);
                    if (pfi != null) {
                        OnPopupMenuItemClick(R.id.action_delete, pfi);
                    }
                }
                break;
            }
        }
    }

    /**
     * Both completion methods refresh the list; start and cancel need no UI change.
     */
    private IThreadCallback getPairFolderAddCallback()
    {
        return new IThreadCallback() {
            @Override
            public void onThreadCompletedUI()
            {
                updatePairFolderInfoList();
            }

            @Override
            public void onThreadCompleted(int onCompletedID, int qsync_error_code, Object... onCompletedArgs) {
                updatePairFolderInfoList();
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onThreadStart() {

            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Connects with the non-forced flag on every resume so status callbacks can refresh the
        // rows.
        TransferStatusManager.getInstance(null).connectToNas(mVM.mServerUniqueId, false, "PairFolderManager.onResume");
    }

    @Override
    protected void doOnViewCreated(View v, @Nullable Bundle savedInstanceState)
    {
        // The empty-state view may be absent; updateUIByItemList checks it for null before
        // changing its visibility.
        mEmptyStateLayout = v.findViewById(R.id.empty_state_layout);
        viewAddPairFolderButton = v.findViewById(R.id.add_pair_button);
        // Registers callbacks, builds the list view and loads the first data, so it needs the view
        // created above.
        init();
    }


    @Override
    protected void doOnViewDestroyed()
    {
        // Mirrors the registration in init: the same class-name key is set to null and the same
        // callback object is unregistered.
        FolderSyncPairManager.getInstance(getContext()).setUICallbackMap(PairFolderManageFragment.this.getClass().getName(), null);
        TransferStatusManager.getInstance(null).setPairFolderStatusUICallback(mVM.mUICallback, false);
    }

    @Override
    public void onCreateViewModel() {
        // Scoped by QBU_ParentFragment's class so the view model survives this fragment's
        // recreation.
        mVM = obtainViewModel(QBU_ParentFragment.class,
                PairFolderManageFragmentVM.class,
                new BasisInterface.FragmentUtils.ViewModelCallback() {
                    @Override
                    public void callbackToUI(int callbackID, Object... args) {
                        // Callbacks can arrive on worker threads, so every branch is posted to the
                        // UI thread before touching views.
                        runOnUiThread(PairFolderManageFragment.this, new Runnable() {
                            @Override
                            public void run() {
                                switch (callbackID) {
                                    case CALLBACK_ID_UPDATE_ALL_ITEMS -> updatePairFolderInfoList();
                                    case CALLBACK_ID_FINISH_REMOVE_NAS -> {
                                        updatePairFolderInfoList();
                                        Toast.makeText(getContext(), getString(R.string.remove_pair_folder_success), Toast.LENGTH_LONG).show();
                                    }
                                    case CALLBACK_ID_UPDATE_ALL_ITEMS_WITH_NEW_STATUS -> {
                                        // Reads the values in the order onUpdateUILinkStatus
                                        // passed them, then rebuilds the list with that status
                                        // override.
                                        EnumUtil.PAIR_FOLDER_STATUS new_status = (EnumUtil.PAIR_FOLDER_STATUS) args[0];
                                        QBW_CommandResultController commandResultController = (QBW_CommandResultController) args[1];
                                        updatePairFolderInfoList(new Pair<>(new_status, commandResultController));
                                    }
                                    case CALLBACK_ID_UPDATE_SINGLE_ITEM -> {
                                        PairFolderInfo pairFolderInfo = (PairFolderInfo) args[0];
                                        // Redraws one row; a folder that is not currently listed
                                        // is ignored.
                                        updateUIByItem(pairFolderInfo);
                                    }
                                    case CALLBACK_ID_PAIR_FOLDER_CAN_NOT_RESUME -> {
                                        PairFolderInfo pairFolderInfo = (PairFolderInfo) args[0];
                                        int error = (int) args[1];
                                        if (pairFolderInfo != null) {
                                            if(error == -4){//-4： No manage external storage permission
                                                // Where the platform supports the
                                                // manage-external-storage permission, that
                                                // permission is requested. Otherwise a document
                                                // folder chooser opens for the pair's local path
                                                // with request code 101.
                                                if(DynamicPermissionManager.isSupportManageExternalStoragePermission()) {
                                                    DynamicPermissionManager.getManageExternalStoragePermission(PairFolderManageFragment.this, getDialogPositiveOnClickListener(DynamicPermissionManager.DIALOG_ID_MANAGE_EXTERNAL_STORAGE_PERMISSION));
                                                }else {
                                                    // Add SD write permission
                                                    ChooseFolderWithPermission.showChooseDocumentFolderForPermission(getActivity(),
                                                            pairFolderInfo.localPath, 101);
                                                }
                                            }else {
                                                // A positive error clears the error-paused flag;
                                                // zero or any negative code other than -4 sets it.
                                                // For example, 5 gives setErrorPaused(false), and -2
                                                // gives true. Transfer status is then queried again
                                                // for that pair.
                                                pairFolderInfo.setErrorPaused(error > 0 ? false : true);
                                                TransferStatusManager.getInstance(null).startQueryTransferStatusList(getContext(), pairFolderInfo.serverUniqueId, pairFolderInfo.remotePath, mVM.mUICallback);
                                            }
                                        }
                                    }
                                    case CALLBACK_ID_GRANT_SD_WRITE_PERMISSION -> {
                                        String path = (String) args[0];
                                        // The picker opens only if manage-external-storage
                                        // permission is already held; otherwise only a log line is
                                        // written and the pending callback stays set.
                                        boolean hasPermission = DynamicPermissionManager.isGetManageExternalStoragePermission();
                                        if (hasPermission) {
                                            ChooseFolderWithPermission.showChooseDocumentFolderForPermission(PairFolderManageFragment.this, path, 4661);
                                        } else {
                                            DebugLog.log("isGetManageExternalStoragePermission, hasPermission:" + hasPermission);
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
        // Its only handled callback finishes this screen through redirectToLogin.
        mRemoveNasProcessVM = obtainViewModel(getParentFragment().getClass(),
                RemoveNasProcessVM.class,
                new BasisInterface.FragmentUtils.ViewModelCallback() {
                    @Override
                    public void callbackToUI(int callbackID, Object... args) {
                        runOnUiThread(PairFolderManageFragment.this, new Runnable() {
                            @Override
                            public void run() {
                                switch (callbackID) {
                                    // Redirect to login
                                    case RemoveNasProcessVM.CALLBACK_ID_1 -> {
                                        redirectToLogin();
                                    }
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void onFragmentCallback(int callbackID, Object... args) {
        // Fragment callbacks from elsewhere use id 3336051 for the same login redirect as the
        // remove-NAS view model.
        switch (callbackID) {
            // Redirect to login
            case 3336051 -> {
                redirectToLogin();
            }
        }
    }

    @Override
    protected void doPrepareOptionMenu(Menu menu)
    {
        super.doPrepareOptionMenu(menu);
        // The sync icon reflects the retained server.
        setSyncMenuIcon(getContext(), menu, mVM.mServer);
        int pairFolderCount = 0;

        // Reads the server id from shared state rather than the view model. An empty id leaves the
        // count at 0, which hides the smart items.
        String serverUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
        if( !TextUtils.isEmpty(serverUniqueId)){
            pairFolderCount = FolderSyncPairManager.getInstance(getContext()).getPairFolderCount(serverUniqueId);
        }

        // Smart delete and storage usage are shown only when the server has at least one pair
        // folder; a missing item is skipped.
        int[] smartMenuItemIds = new int[]{R.id.action_smart_delete, R.id.action_nas_storage_usage};
        for (int smartMenuItemId : smartMenuItemIds){
            MenuItem smartMenuItem = menu.findItem(smartMenuItemId);
            if (smartMenuItem != null) {
                smartMenuItem.setVisible(pairFolderCount > 0);
            }
        }

        // If any pair is syncing, resume, pause and sync-again are disabled; the loop stops at the
        // first syncing pair found.
        int[] defaultMenuItemIds = new int[]{R.id.action_resume, R.id.action_pause, R.id.action_sync_again};
        List<PairFolderInfo> pairFolderInfoList = FolderSyncPairManager.getInstance(getContext()).getPairFolderInfoList(serverUniqueId);
        for (PairFolderInfo pairFolderInfo : pairFolderInfoList){
            if(pairFolderInfo.isSyncing){
                for (int defaultMenuItemId : defaultMenuItemIds){
                    MenuItem defaultMenuItem = menu.findItem(defaultMenuItemId);
                    if (defaultMenuItem != null) {
                        defaultMenuItem.setEnabled(false);
                    }
                }
                break;
            }
        }


    }

    @Override
    protected boolean doOnOptionItemSelected(int menuItemId)
    {
        // Read once here; resume-all, pause-all and sync-again call getUniqueID on it directly.
        QCL_Server server = mVM.mServer;

        switch (menuItemId)
        {
            case R.id.action_ftc_setting:
            {
                // Opens the transfer settings for this server, with null and false as the bundle's
                // other two arguments.
                FileTransferCenterConfigMainFragment ftcFragment = SimplifyUtils.Fragments.newInstance(FileTransferCenterConfigMainFragment.class, new PairFolderSyncConfigFragment.BundleObj(mVM.mServerUniqueId, null, false));
                SimplifyUtils.Fragments.addFragmentToMainContainer(findManageFragmentHost(), ftcFragment, true);
                break;
            }
            case R.id.action_nas_storage_usage:
            {
                // Storage usage is opened for the whole server with an empty second argument.
                NasStorageUsageFragment nasStorageUsageFragment = SimplifyUtils.Fragments.newInstance(NasStorageUsageFragment.class, new NasStorageUsageFragment.BundleData(mVM.mServerUniqueId, ""));
                SimplifyUtils.Fragments.addFragmentToMainContainer(findManageFragmentHost(), nasStorageUsageFragment, true);
                break;
            }
            case R.id.action_smart_delete:
            {
                SmartDeleteCenterFragment smartDeleteCenterFragment = SimplifyUtils.Fragments.newInstance(SmartDeleteCenterFragment.class, new SmartDeleteCenterFragment.BundleData(mVM.mServerUniqueId));
                // Smart delete here covers the whole server; the popup version at
                // action_smart_delete passes one pair's NAS path instead.
                SimplifyUtils.Fragments.addFragmentToMainContainer(findManageFragmentHost(), smartDeleteCenterFragment, false);
                break;
            }
            case R.id.action_add_new_pair_folder :
                launchPairFolderFragment();
                break;

            case R.id.action_remove_nas :
                // The dialog's positive buttons come back through getDialogPositiveOnClickListener
                // using the RemoveNasProcessDlg ids.
                new RemoveNasProcessDlg().showDlg(getContext(), this, false, mVM.mServerUniqueId);
                break;

            case R.id.action_resume :
                ResumeAllPairFolder(server.getUniqueID());
                break;

            case R.id.action_pause :
                PauseAllPairFolder(server.getUniqueID());
                break;

            case R.id.action_sync :
            {
                boolean isStartQuickSync = true;
                // The forced connect comes first, then quick sync for this server starts, then the
                // start notice is shown.
                TransferStatusManager.getInstance(null).connectToNas(mVM.mServerUniqueId, true, false, "doOnOptionItemSelected");
                SyncFileManager.getInstance(getContext()).doQuickSync(PairFolderManageFragment.class, isStartQuickSync, mVM.mServerUniqueId, null);
                showStartQuickSync(getContext(), getView(), null);
                break;
            }
            case R.id.action_sync_again :
            {
                // Rescans every pair for the server; the popup's sync-again rescans only one pair.
                FolderSyncPairManager.getInstance(getContext()).startFolderSyncFullScan(false, server.getUniqueID(), null);
                break;
            }
            default : break;
        }
        // Returns true for every id, including unknown ones, so no menu click falls through to
        // other handlers.
        return true;
    }

    private void redirectToLogin() {
        // Closes the host screen only when isDestroyOnly reports true; otherwise nothing happens.
        if (isDestroyOnly()) {
            SimplifyUtils.Fragments.finishFragment(findManageFragmentHost());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts result 1383 with -1 and no data only under the same isDestroyOnly condition as
        // redirectToLogin.
        if (isDestroyOnly()) {
            setFragmentResult(1383, -1, null);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if(!hidden){
            // Without a view there is no list to update, so no callbacks are registered; init
            // registers them when the view is created.
            if (getView() == null){
                return;
            }
            // Re-registers the same view-model callback that hiding removed, then reconnects so
            // the status is refreshed.
            FolderSyncPairManager.getInstance(getContext()).setUICallbackMap(PairFolderManageFragment.this.getClass().getName(), mVM.mUICallback);
            TransferStatusManager.getInstance(null).setPairFolderStatusUICallback(mVM.mUICallback, true);
            TransferStatusManager.getInstance(null).connectToNas(mVM.mServerUniqueId, false, "PairFolderManager.onHiddenChange");
        }else{
            // While hidden, the list stops receiving updates; the callback stays in the view model
            // for the next show.
            FolderSyncPairManager.getInstance(getContext()).setUICallbackMap(PairFolderManageFragment.this.getClass().getName(), null);
            TransferStatusManager.getInstance(null).setPairFolderStatusUICallback(mVM.mUICallback, false);
        }
    }

    // BottomSheetFragment Callback (Bottom)
    @Override
    public void onBottomSheetMenuClick(BasisBottomSheetFragment.MenuItemData menuitem, Object attached)
    {
        super.onBottomSheetMenuClick(menuitem, attached);
        // The bottom sheet returns the PairFolderInfo attached when it was shown, so the popup
        // actions reuse OnPopupMenuItemClick.
        OnPopupMenuItemClick(menuitem.ItemId, attached);
    }

    private void init()
    {
        // Callbacks are registered before the first load, and doOnViewDestroyed undoes these two
        // calls.
        TransferStatusManager.getInstance(null).setPairFolderStatusUICallback(mVM.mUICallback, true);
        FolderSyncPairManager.getInstance(getContext()).setUICallbackMap(PairFolderManageFragment.this.getClass().getName(), mVM.mUICallback);
        final View rootView              = getView();


        mRefreshListLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_swipe_refresh_layout);
        mRefreshListLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The spinner stops immediately; the forced connect reports back through
                // mUICallback, which then refreshes the rows.
                mRefreshListLayout.setRefreshing(false);
                TransferStatusManager.getInstance(null).connectToNas(mVM.mServerUniqueId, true, true, "PairFolderManager.enterRefreshEvent");
            }
        });
        // A fresh controller is stored in the view model, so dialogs from a previous view use the
        // new one after recreation.
        mVM.mQsyncStatusController = new QsyncStatusController();

        // Four of the five listeners are fields created during construction, so they exist before
        // this call.
        mFileListView = SimplifyUtils.FolderView.newInstance(this,
                                     mOnItemClickListener,                                      //OnItemClickListener
                                     mOnItemLongClickListener,                                  //OnItemLongClickListener
                                     mOnDataEndReachedListener,                                 //OnDataEndReachedListener
                                     mOnItemInfoClickListener,                                  //OnItemInfoClickListener
                                     mOnItemClickInMultipleModeCallbackListener);               //OnItemSelectListener

        mFileListView.setOnItemEventListener(new QBU_RecycleView.OnItemEventListener() {
            @Override
            public void OnItemEvent(int itemPos, int eventCode, View view, Object objItemData) {
                switch (eventCode) {
                    // Long click to popup menu
                    case -1130519858 -> {
                        // Builds the popup from the row's state. Items in all_menu_resid are
                        // shown, and those also in disable_menu_resid are greyed out.
                        PairFolderInfo pairFolderInfo = (PairFolderInfo)objItemData;
                        List<Integer> all_menu_resid = new ArrayList<>();
                        ArrayList<Integer> disable_menu_resid = new ArrayList<>();

                        //Common Parameters
                        boolean isPairFolderEnable = pairFolderInfo.isEnabled();
                        boolean hasPermission = checkHasPermission(pairFolderInfo);

                        // Example: an enabled pair with permission shows edit and resume. A paused
                        // pair with permission shows edit, pause and sync-again. A pair without
                        // permission adds resume to those three. A syncing pair has resume, pause
                        // and sync-again disabled in either branch.
                        if (isPairFolderEnable && hasPermission) {
                            //Case - Enable and Has Permissions ==
                            // more menu item
                            all_menu_resid.add(R.id.action_edit);
                            if(pairFolderInfo.isSyncing){
                                //Disable the menu item.
                                disable_menu_resid.addAll(Arrays.asList(R.id.action_resume, R.id.action_pause, R.id.action_sync_again));
                            }

                            all_menu_resid.add(R.id.action_resume);
                        } else {
                            //Case - Disable or No permissions ==
                            //more menu item
                            all_menu_resid.add(R.id.action_edit);
                            if(pairFolderInfo.isSyncing){
                                //Disable the menu item.
                                disable_menu_resid.addAll(Arrays.asList(R.id.action_resume, R.id.action_pause, R.id.action_sync_again));
                            }
                            all_menu_resid.add(R.id.action_pause);
                            all_menu_resid.add(R.id.action_sync_again);

                            if(!hasPermission) {
                                all_menu_resid.add(R.id.action_resume);
                            }
                        }

                        // The PairFolderInfo is attached so onBottomSheetMenuClick can hand it
                        // back with the chosen item id.
                        BasisBottomSheetFragment bSheet = BasisBottomSheetFragment.newInstance(R.menu.popup_menu_pair_folder, disable_menu_resid, all_menu_resid);
                        bSheet.setAttached(objItemData);
                        bSheet.show(PairFolderManageFragment.this);
                    }
                }
            }
        });
        // Folder rows use the pair-folder item layout with ViewHolderListPairFolder, then the list
        // is switched to display mode 1.
        mFileListView.registerCustomViewType(QBU_FolderView.ViewType.VIEW_TYPE_FOLDER.ordinal(), 1, R.layout.fragment_pair_folder_list_item, ViewHolderListPairFolder.class);
        // List display mode
        mFileListView.setDisPlayMode(1);
        // First fill of the list; later fills come from callbacks, results and menu actions.
        updatePairFolderInfoList();
    }


    private void showMessageDialog(PairFolderInfo pairFolderInfo){
        // The pair is kept in the view model's temp slot before the dialog opens, so
        // resumeSinglePairFolder can act on it later, even after recreation.
        mVM.setTempData(TEMPDATA_ID_1, pairFolderInfo);
                mVM.mQsyncStatusController.showMessageDialog(getContext(),
                        findManageFragmentHost(),
                        FileTransferContentFragment.FileTransferType.TYPE_QSYNC,
                        pairFolderInfo.serverUniqueId,
                        pairFolderInfo.remotePath,
                        pairFolderInfo.getStatus(),
                        EnumUtil.STATUS_SHOW_AT.PAIR_FOLDER_MANAGEMENT,
                        pairFolderInfo.getErrorCode());
    }

    private final QBU_RecycleView.OnItemClickListener   mOnItemClickListener = new QBU_RecycleView.OnItemClickListener()
    {
        @Override
        public void onItemClick(int toggleID, Object attached) {
            // Taps in action mode are ignored so they don't open the status dialog.
            if(mFileListView.isActionMode() == true){
                return;
            }
            //PairFolderInfo is selected
            showMessageDialog((PairFolderInfo)attached);
        }
    };


    private final QBU_RecycleView.OnItemLongClickListener mOnItemLongClickListener =  new QBU_RecycleView.OnItemLongClickListener()
    {
        @Override
        public boolean onItemLongClick(int toggleID, Object attached)
        {
            // Only the default behaviour applies; the popup is opened from OnItemEvent instead.
            return QBU_RecycleView.OnItemLongClickListener.super.onItemLongClick(toggleID, attached);
        }
    };

    private final QBU_RecycleView.OnDataEndReachedListener mOnDataEndReachedListener = new QBU_RecycleView.OnDataEndReachedListener() {

        @Override
        public void OnDataEndReached(int ListSize) {

        }
    };

    private final QBU_RecycleView.OnItemInfoClickListener mOnItemInfoClickListener  =  new QBU_RecycleView.OnItemInfoClickListener()
    {
        @Override
        public void OnItemInfoClick(int toggleID, View view, Object attached)
        {
            // The info button uses the same path as the popup's edit item.
            OnPopupMenuItemClick(R.id.action_edit, attached);
        }
    };

    private final QBU_RecycleView.OnItemSelectListener mOnItemClickInMultipleModeCallbackListener = new QBU_RecycleView.OnItemSelectListener()
    {
        @Override
        public void onItemSelect(int toggleID, boolean selected, Object attached)
        {

        }
    };


    /**
     * Check permission: the pair folder is neither permission-denied nor folder/volume locked.
     */
    private boolean checkHasPermission(PairFolderInfo pairFolderInfo)
    {
        // Any of permission-denied, folder-locked or volume-locked counts as no permission, which
        // changes the popup items.
        if(pairFolderInfo.isPermissionDeny()){
            return false;
        }
        if(pairFolderInfo.isFolderLock() || pairFolderInfo.isVolumeLock()){
            return false;
        }
        return true;
    }

    // Update UI for single item
    protected void updateUIByItem(final PairFolderInfo updatedPfi)
    {

        try {
            if(updatedPfi== null){
                return;
            }
            if(updatedPfi.remotePath == null){
                return;
            }


            // Must equal the hash used in updateUIByItemList. Here it is built from
            // mServerUniqueId, while rows use mServer.getUniqueID(), so a row is found only when
            // the two strings match.
            int KeyID = (mVM.mServerUniqueId+updatedPfi.remotePath).hashCode();
            int position = mFileListView.getItemPositionByKey(String.valueOf(KeyID));
            // A pair with no row, such as a skipped team folder or another server's pair, leaves
            // the list unchanged.
            if (position < 0) {
                return;
            }

            // The passed object is used only for the key; the row redraws from the PairFolderInfo
            // it was added with.
            mFileListView.notifyItemChanged(position);


        }catch (Exception e){
            e.printStackTrace();
        }

    }


    protected void updatePairFolderInfoList()
    {
        // A null pair means no status override; each folder keeps its own status.
        updatePairFolderInfoList(null);
    }

    protected void updatePairFolderInfoList(Pair<EnumUtil.PAIR_FOLDER_STATUS, QBW_CommandResultController> statusInfoPair)
    {
        try {
            QCL_Server server = mVM.mServer;
            // If mServer is null, the exception is caught below and printed, and the list stays as
            // it was.
            List<PairFolderInfo> pairFolderList = FolderSyncPairManager.getInstance(getContext()).getPairFolderInfoList(server.getUniqueID());
            updateUIByItemList(pairFolderList, statusInfoPair);

           // Invalidating the menu reruns doPrepareOptionMenu so visibility and enabled state
           // follow the new list.
           findToolbarOwner().invalidateOptionMenu();//Reload option menu item status.


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAddPairFolderButtonVisibility(int visible_status){
        if( viewAddPairFolderButton != null ) {

            viewAddPairFolderButton.setVisibility(visible_status);
            // The listener is set again on each call, and a click opens the add-pair screen.
            viewAddPairFolderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onListNotifyChanged(true);
                }
            });

        }
    }

    /**
     * Update UI and SyncPairFolderInfo from itemList
     *
     * @param itemList
     */
    private void updateUIByItemList(final List<PairFolderInfo> itemList, Pair<EnumUtil.PAIR_FOLDER_STATUS, QBW_CommandResultController> statusInfoPair)
    {
        // A detached fragment skips the rebuild entirely.
        if( getActivity() == null ){
            return;
        }

        try {
            // Each update clears and re-adds every row, so the list always matches the manager's
            // current list.
            mFileListView.clearAllChild();

            PairFolderInfo pairFolder;
            int pairCount = 0;
            if (itemList != null) {
                for (Iterator<PairFolderInfo> iterator = itemList.iterator(); iterator.hasNext(); ) {
                    pairFolder = iterator.next();
                    if (pairFolder.isTeamFolderUnderQsync == true) {// if pair folder for team folder so leave it
                        continue;
                    }
                    // The same key formula as updateUIByItem, but built from mServer's id.
                    int hashCode = (mVM.mServer.getUniqueID()+pairFolder.remotePath).hashCode();
                    mFileListView.addItem(QBU_FolderView.ViewType.VIEW_TYPE_FOLDER.ordinal(),
                            "",
                            true,
                            pairFolder,
                            true,
                            true,
                            hashCode);//Dynamic view type
                    pairCount++;

                    QsyncItem qsyncItem = QsyncItem.newQsyncItem(SyncUtils.isDirectoryByPath(pairFolder.localPath), pairFolder.localPath, pairFolder.remotePath);
                    qsyncItem.setFolderPath(SyncUtils.getParentFolderName(pairFolder.localPath));
                    qsyncItem.setPath(pairFolder.localPath);

                    // The override changes the PairFolderInfo objects the manager returned, and
                    // only when the status is a connection status type. The error code is copied
                    // only if a command result was passed.
                    if(statusInfoPair != null) {
                        if (TransferStatusManager.getInstance(null).isConnectionStatusType(statusInfoPair.first)) {
                            pairFolder.setStatus(statusInfoPair.first);
                            if (statusInfoPair.second != null) {
                                pairFolder.setErrorCode(statusInfoPair.second.getErrorCode());
                            }
                        }
                    }
                }
            }

            // pairCount counts only added rows, so a server whose pairs are all team folders shows
            // the empty state.
            if (pairCount > 0) {
                mFileListView.setDisPlayMode(1);
                mFileListView.notifyDataSetChanged(false);
                mFileListView.setVisibility(View.VISIBLE);
                if (null != mEmptyStateLayout) {
                    mEmptyStateLayout.setVisibility(View.GONE);
                }
                // The add button is hidden in both branches; only the empty-state view and the
                // list swap visibility.
                setAddPairFolderButtonVisibility(View.GONE);

            } else {
                mFileListView.setVisibility(View.GONE);
                if (null != mEmptyStateLayout) {
                    mEmptyStateLayout.setVisibility(View.VISIBLE);
                }
                setAddPairFolderButtonVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void onListNotifyChanged(final boolean usePreProcess)
    {
        // Opens the add-pair screen.
        launchPairFolderFragment();
    }

    private void launchPairFolderFragment() {
        QCL_Server server = mVM.mServer;
        // Unlike action_edit, no local or remote directories are preset, so the add screen starts
        // blank for this server.
        PairFolderAddFragment.BundleDataExt obj = new PairFolderAddFragment.BundleDataExt();
        obj.serverUniqueId = server.getUniqueID();
        obj.launchedByClz = PairFolderManageFragment.class;
        PairFolderAddFragment pfaFragment = SimplifyUtils.Fragments.newInstance(PairFolderAddFragment.class, obj);
        SimplifyUtils.Fragments.addFragmentToMainContainer(findManageFragmentHost(), pfaFragment, true);
    }

    protected void PauseAllPairFolder(final String serverUniqueId)
    {
        // Pauses all of the server's pairs with the manual pause reason; the finish callback may
        // run off the main thread.
        FolderSyncPairManager.getInstance(getContext()).pauseAllPairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_PAUSE_AND_RESUME, serverUniqueId, new SyncFileManager.OnSetFolderSync()
        {
            @Override
            public void onStopFinish(String filepath, boolean isRename, boolean isMove) {
                if( getActivity() != null ) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The activity is checked again inside the Runnable because it may be
                            // destroyed between posting and running.
                            if( getActivity() != null && !getActivity().isDestroyed())
                                updatePairFolderInfoList();
                        }
                    });
                }
            }
        });
    }

    protected void ResumeAllPairFolder(final String serverUniqueId)
    {
        // Refreshes immediately after the request instead of waiting for a completion callback.
        FolderSyncPairManager.getInstance(getContext()).resumeAllPairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_PAUSE_AND_RESUME, serverUniqueId, false, null, true);
        updatePairFolderInfoList();
    }

    public void resumeSinglePairFolder()
    {
        // Uses the pair saved by showMessageDialog; if none was saved, the null makes
        // OnPopupMenuItemClick return early.
        OnPopupMenuItemClick(R.id.action_resume, (PairFolderInfo) mVM.getTempData(TEMPDATA_ID_1));
    }

    protected void OnPopupMenuItemClick(int menuItemId, Object attached)
    {
        DebugLog.log("OnPopupMenuItemClick, command:" + menuItemId + ", data:" + attached);

        // Without a PairFolderInfo no action can run, so a null attachment is dropped after
        // logging.
        if(attached == null){
            return;
        }
        final PairFolderInfo pairFolderInfo = (PairFolderInfo) attached;
        switch (menuItemId) {
            case R.id.action_delete: {
                doDeletePairFolderInfo(pairFolderInfo);
                break;
            }

            case R.id.action_resume:  {
                // Resume acts only on a disabled pair; an enabled one is left unchanged.
                if (pairFolderInfo.isEnabled() == false) {
                    EnumUtil.PAIR_FOLDER_PAUSE_BY pauseBy = EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_PAUSE_AND_RESUME;
                    try {
                        // If the pair's stored pause value is greater than the manual reason's
                        // value, another reason is also set. In that case getBitShiftValue gives
                        // the index of the enum constant used for resuming. If this throws,
                        // pauseBy keeps the manual reason.
                        int pausedBy = pairFolderInfo.getPausedByIntValue(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_PAUSE_AND_RESUME) ;
                        if(pairFolderInfo.getPauseBy() > pausedBy){//It's more than one other reason.
                            int pauseByPosition = pairFolderInfo.getBitShiftValue(pairFolderInfo.getPauseBy());//Find out the highest cause
                            pauseBy = EnumUtil.PAIR_FOLDER_PAUSE_BY.values()[pauseByPosition];
                        }else{
                            pauseBy = EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_PAUSE_AND_RESUME;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Resumes this pair by remote path and refreshes at once. The list refreshes
                    // again when mOnSetFolderSyncCallback reports the stop finished.
                    FolderSyncPairManager.getInstance(getContext()).resumePairFolder(pauseBy, pairFolderInfo.serverUniqueId, true, mVM.mOnSetFolderSyncCallback, true, pairFolderInfo.remotePath);
                    updatePairFolderInfoList();
                }
                break;
            }

            case R.id.action_pause: {
                // Pause acts only on an enabled pair. It disables the pair with the manual reason
                // and saves it through updatePairFolderInfo before asking the manager to pause it.
                if (pairFolderInfo.isEnabled() == true) {
                    pairFolderInfo.setEnabled(false, EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_PAUSE_AND_RESUME);
                    FolderSyncPairManager.getInstance(getContext()).updatePairFolderInfo(pairFolderInfo.serverUniqueId, pairFolderInfo.remotePath, pairFolderInfo);
                    FolderSyncPairManager.getInstance(getContext()).pausePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_PAUSE_AND_RESUME, pairFolderInfo.serverUniqueId, mVM.mOnSetFolderSyncCallback, true, pairFolderInfo.remotePath);
                }
                break;
            }


            case R.id.action_select_sync:{
                Bundle bundle = new Bundle();
                // The select-sync screen reads the start path and server id under these exact
                // keys.
                bundle.putString("PairFolderSelectSyncFragment.start_path", pairFolderInfo.remotePath);
                bundle.putString("PairFolderSelectSyncFragment.server_unique_id", pairFolderInfo.serverUniqueId);

                PairFolderSelectSyncFragment fragment = new PairFolderSelectSyncFragment();
                fragment.setArguments(bundle);

                SimplifyUtils.Fragments.addFragmentToMainContainer(findManageFragmentHost(), fragment, true);
                break;
            }
            case R.id.action_edit: {
                // Unlike adding, the edit screen gets the pair's local, remote and NAS real paths
                // preset.
                PairFolderAddFragment.BundleDataExt obj = new PairFolderAddFragment.BundleDataExt();
                obj.serverUniqueId = pairFolderInfo.serverUniqueId;
                obj.selectLocalDir = pairFolderInfo.localPath ;
                obj.selectRemoteDir = pairFolderInfo.remotePath ;
                obj.selectNASRealPath =pairFolderInfo.nasRealPath;
                obj.launchedByClz = PairFolderManageFragment.class;
                PairFolderAddFragment pfaFragment = SimplifyUtils.Fragments.newInstance(PairFolderAddFragment.class, obj);
                SimplifyUtils.Fragments.addFragmentToMainContainer(findManageFragmentHost(), pfaFragment, true);
                break;
            }
            case R.id.action_smart_delete : {
                // Limits smart delete to this pair's NAS real path, formatted by
                // SyncUtils.formatDir.
                SmartDeleteCenterFragment smartDeleteCenterFragment = SimplifyUtils.Fragments.newInstance(SmartDeleteCenterFragment.class,
                        new SmartDeleteCenterFragment.BundleData(pairFolderInfo.serverUniqueId, Arrays.asList(SyncUtils.formatDir(pairFolderInfo.nasRealPath))));
                SimplifyUtils.Fragments.addFragmentToMainContainer(findManageFragmentHost(), smartDeleteCenterFragment, false);
                break;
            }
            case R.id.action_sync_again: {
                // Rescans only this pair; completion rebuilds the list through
                // mOnSetFolderSyncCallback.
                FolderSyncPairManager.getInstance(getContext()).startFolderSyncFullScanSingle(false, false, pairFolderInfo, mVM.mOnSetFolderSyncCallback);
                break;
            }
        }
    }

    protected void doDeletePairFolderInfo(final PairFolderInfo pairFolderInfo)
    {
        boolean clearAlbum = true;
        // Album clearing is requested. Completion goes through mOnSetFolderSyncCallback2, which
        // refreshes the list and shows the success toast.
        FolderSyncPairManager.getInstance(getContext()).actionDeletePairFolderInfo(pairFolderInfo, mVM.mOnSetFolderSyncCallback2, clearAlbum);
    }

    @Override
    public boolean doOnBackPress() {
        // Returns false for every back press.
        return false;
    }

    @Override
    public DialogInterface.OnClickListener getDialogPositiveOnClickListener(int uniqueDlgID) {

        // The three remove-NAS dialog ids get a listener from a new RemoveNasProcessDlg. Any other
        // id, including the manage-external-storage id used in the -4 path, is passed to the
        // status controller.
        switch (uniqueDlgID){
            // Remove NAS process dialogs
            case RemoveNasProcessDlg.DIALOG_ID_DELETE_SYNC_NO_OPTION:
            case RemoveNasProcessDlg.DIALOG_ID_DELETE_SYNC_WITH_OPTION:
            case RemoveNasProcessDlg.DIALOG_ID_DELETE_SYNC_CONFIRM_DELETE:
                return new RemoveNasProcessDlg().getDialogPositiveOnClickListener(getContext(), this, uniqueDlgID);

            default:

                // Before init has created a controller, no listener exists and null is returned.
                if( mVM.mQsyncStatusController != null ) {
                    return mVM.mQsyncStatusController.getDialogPositiveOnClickListener(findManageFragmentHost(), uniqueDlgID, null);
                }
                break;

        }

        return null;
    }

    @Override
    public DialogInterface.OnClickListener getDialogNeutralOnClickListener(int uniqueDlgID) {
        // Neutral buttons always come from the status controller, or null if there is none yet.
        if( mVM.mQsyncStatusController != null ) {
            return mVM.mQsyncStatusController.getDialogNeutralOnClickListener(findManageFragmentHost(), uniqueDlgID);
        }
        return null;
    }

    protected void showCaseInitAddPairFolder() {

    }
}
