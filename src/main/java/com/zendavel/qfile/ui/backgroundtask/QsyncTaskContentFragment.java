/*
 * Screen that lists background sync tasks in one of two modes: incomplete tasks read from the
 * transfer database, or completed sync log entries. ViewModelQsyncTask runs a reusable background
 * thread that queries incomplete tasks and merges in live transfer progress.
 * ViewModelQsyncTaskComplete queries log pages. Each view model reports back through numbered ids
 * to its own callback here, and those callbacks rebuild the shared QBU_FolderView under
 * mUpdateListObjLocker on the UI thread. Transfer listeners are registered in onStart and removed
 * when the view is destroyed. A parent TaskFilter switches the mode on both view models and calls
 * onResume again to re-query.
 */
package com.zendavel.qfile.ui.backgroundtask;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.util.Pair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.common.collect.ComparisonChain;
import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.common.util.MultiIconUtil;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil.LogDisplayAction;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil.LogUpdateAt;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.FileUpdateCenterDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.transferstatus.FileListDefineValue;
import com.zendavel.qfile.qsyncpro.transferstatus.OnTransferStatusListener;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncProcessHelper;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferService;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue.ActionTodo;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue.TypeCode;
import com.zendavel.qfile.ui.backgroundtask.qsyncpro.ViewHolderBackgroundComplete;
import com.zendavel.qfile.ui.backgroundtask.qsyncpro.ViewHolderBackgroundFile;
import com.zendavel.qfile.ui.backgroundtask.qsyncpro.ViewHolderBackgroundFolder;
import com.zendavel.qfile.ui.base.BasisBottomSheetFragment;
import com.zendavel.qfile.ui.base.BasisCustomViewFragment;
import com.zendavel.qfile.ui.base.BasisFragment;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.zendavel.qfile.ui.sleepmode.EnterSleepModeBottomSheetDialogFragment;
import com.zendavel.qfile.ui.sleepmode.SleepModeActivity;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.fragment.container.QBU_ParentFragment;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_FolderView;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_ItemInfoWrapper;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.sdcard.QCL_Uri;
import com.lanmetro.common.library.thread.QCL_EasyHandlerThread;
import com.lanmetro.common.library.util.QCL_FileSizeConvert;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FilenameUtils;

public class QsyncTaskContentFragment extends BasisFragment {
    /**
     * Snackbar shown by mViewModelCallback2 (ids 6685271/6685272). It is created once with the
     * first text id it receives; later calls only show the existing instance again.
     */
    private Snackbar mSnackBar = null;
    /**
     * Dialog ids passed to QBU_DialogManagerV2 and switched on in getDialogPositiveOnClickListener
     * and getDialogCustomView. They must stay distinct from each other so each positive button
     * runs the right action.
     */
    private static final int DIALOG_ID_2 = 9464192;
    private static final int DIALOG_ID_3 = 9464193;
    private static final int DIALOG_ID_4 = 9464194;
    private static final int DIALOG_ID_5 = 9464195;
    private static final int DIALOG_ID_IMCOMPLETE_VIEW = 9464191;
    private static final int DIALOG_ID_COMPLETE_VIEW = 9464196;
    private static final int DIALOG_ID_7 = 9464197;
    /**
     * Ids handled by mViewModelCallback. The view model passes one of them, together with its
     * arguments, to callbackToUI.
     */
    private static final int CALLBACK_ID_1 = 6715261;
    private static final int CALLBACK_ID_2 = 6715262;
    private static final int CALLBACK_ID_3 = 6715263;
    private static final int CALLBACK_ID_4 = 6715264;
    private static final int CALLBACK_ID_5 = 6715265;
    private static final int CALLBACK_ID_6 = 6715266;
    private static final int CALLBACK_ID_7 = 6715267;
    private static final int CALLBACK_ID_8 = 6715268;
    /**
     * mVM drives the incomplete task list; mVM2 drives the completed log list. Both are created in
     * onCreateViewModel before onCreate reads from them.
     */
    private ViewModelQsyncTask mVM;
    private ViewModelQsyncTaskComplete mVM2;
    /**
     * Request codes handed to DynamicPermissionManager. doOnDynamicPermissionGranted uses them to
     * tell whether the start-all or the stop-all confirmation should be reopened.
     */
    private static final int PERMISSION_REQ_CODE_1 = 5234491;
    private static final int PERMISSION_REQ_CODE_2 = 5234492;

    //UI
    private TextView textViewNoTaskTitle;
    /**
     * The view fields are bound in doOnViewCreated and are only valid between that call and
     * doOnViewDestroyed.
     */
    private TextView textViewNoTaskContent;
    private TextView incompleteTextView;
    private ImageView itemsMenuActionView;
    private SwitchCompat switchCompatCompleted;
    private SwipeRefreshLayout mRefreshListLayout;
    private QBU_FolderView mFileListView;

    //LOCK
    private static final Object mQueryListObjLocker = new Object();
    /**
     * Both lock objects are static, so every instance of this fragment and its view model shares
     * them. mUpdateListObjLocker serialises every add, delete and clear on mFileListView, whether
     * from progress callbacks or query results. mQueryListObjLocker guards creation and reuse of
     * the query thread.
     */
    private static final Object mUpdateListObjLocker = new Object();

    private String mSearchKey = null;
    /**
     * Set in doOnViewDestroyed. Query result callbacks check it so they stop adding rows to a list
     * whose view is gone.
     */
    private boolean mIsDestroy = false;
    /**
     * True only while doOnViewCreated runs init(). The TaskFilter listener checks it so it does
     * not call onResume during setup.
     */
    private boolean mIsInInit = false;
    private ViewGroup viewTransferGroup;
    private ViewGroup viewEmptyGroup;
    private ViewGroup viewRemainTaskGroup;
    /**
     * Row count from the last updateLayout call. It is saved in the instance state and used by
     * CALLBACK_ID_5 to decide whether the bulk actions are enabled.
     */
    private long mTotalIncompleteCount = 0;
    private static final String KEY_TOTAL_INCOMPLETE_COUNT = "KEY_TOTAL_INCOMPLETE_COUNT";

    /**
     * Registered as a field initializer, because registerForActivityResult must run before the
     * fragment is created. When the sleep mode screen returns with Qsync enabled, the conflict
     * dialog is opened from this fragment.
     */
    ActivityResultLauncher<Intent> launchSleepMode = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (QsyncStatusShared.getInstance().isQsyncEnabled()) {
                        SleepModeActivity.Companion.openConflictDialog(QsyncTaskContentFragment.this);
                        DebugLog.log("231121 - End launch openConflictDialogAsync");
                    }
                }
            });

    @Override
    protected QBU_BaseFragment.Config.Builder createConfig(QBU_BaseFragment.Config.Builder builder) {
        return builder.setLayoutRes(R.layout.fragment_qsync_background_task)
                .setToolbarTitleRes(R.string.qbu_background_task)
                .setOptionMenuId(R.menu.backgorund_task);
    }

    @Override
    protected boolean doOnOptionItemSelected(int itemId) {
        int id = itemId;
        if (id == R.id.enter_sleep_mode) {
            EnterSleepModeBottomSheetDialogFragment bottomSheetDialogFragment = new EnterSleepModeBottomSheetDialogFragment();
            bottomSheetDialogFragment.show(getChildFragmentManager(), null);
        }
        return true;
    }

    @Override
    public void onCreateViewModel() {
        // Both view models are obtained with QBU_ParentFragment.class, and each is wired to its
        // own callback. Later code in this class reads their fields directly, so this must run
        // before onCreate.
        super.onCreateViewModel();
        mVM = (ViewModelQsyncTask) obtainViewModel(QBU_ParentFragment.class, ViewModelQsyncTask.class, mViewModelCallback);
        mVM2 = (ViewModelQsyncTaskComplete) obtainViewModel(QBU_ParentFragment.class, ViewModelQsyncTaskComplete.class, mViewModelCallback2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mTotalIncompleteCount = savedInstanceState.getLong(KEY_TOTAL_INCOMPLETE_COUNT, 0);
        }
        String serverUniqueID = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
        BundleObj bundle = (BundleObj) SimplifyUtils.Fragments.getBundleDataParcelable(this);
        if (bundle != null) {
            mVM.displayType = DISPLAY_TYPE.values()[bundle.displayType];
            mVM.executing = bundle.executing;
            mVM.mServer = SimplifyUtils.General.getServer(serverUniqueID);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_TOTAL_INCOMPLETE_COUNT, mTotalIncompleteCount);
    }

    @Override
    protected void doOnViewCreated(View view, Bundle savedInstanceState) {
        textViewNoTaskTitle = view.findViewById(R.id.textview_no_tasks_title);
        textViewNoTaskContent = view.findViewById(R.id.textview_no_tasks_content);
        viewTransferGroup = view.findViewById(R.id.transfer_state_layout);
        viewEmptyGroup = view.findViewById(R.id.empty_state_layout);
        viewRemainTaskGroup = view.findViewById(R.id.qbu_bottom_file_detail_layout);
        incompleteTextView = view.findViewById(R.id.incomplete_items);
        itemsMenuActionView = view.findViewById(R.id.iv_topbar_info);
        switchCompatCompleted = view.findViewById(R.id.switch_compat_completed);
        mRefreshListLayout = view.findViewById(R.id.refresh_swipe_refresh_layout);
        mIsDestroy = false;
        mIsInInit = true;
        init();
        EnterSleepModeBottomSheetDialogFragment.Companion.listenOnEnterSleepMode(this, () -> {
            launchSleepMode.launch(new Intent(getActivity(), SleepModeActivity.class));
            return null;
        });
        mIsInInit = false;
    }

    /**
     * Builds the list view with the view model's click, end-of-data and info listeners. It
     * registers one row layout per view type and sets up the empty-state text and pull-to-refresh
     * for the current mode. It then subscribes to the parent TaskFilter.
     */
    private void init() {
        mFileListView = SimplifyUtils.FolderView.newInstance(this, mVM.mOnItemClickListener, null, mVM.mOnDataEndReachedListener, mVM.mOnItemInfoClickListener, null);

        // Folder and file rows share the task item layout. The common type uses the completed-item
        // layout and is the type used when completed log rows are added.
        mFileListView.registerCustomViewType(QBU_FolderView.ViewType.VIEW_TYPE_FOLDER.ordinal(), 1, R.layout.qsync_background_task_item, ViewHolderBackgroundFolder.class);
        mFileListView.registerCustomViewType(QBU_FolderView.ViewType.VIEW_TYPE_FILE.ordinal(), 1, R.layout.qsync_background_task_item, ViewHolderBackgroundFile.class);
        mFileListView.registerCustomViewType(QBU_FolderView.ViewType.VIEW_TYPE_COMMON.ordinal(), 1, R.layout.qsync_background_task_complete_item, ViewHolderBackgroundComplete.class);
        mFileListView.setDisPlayMode(1);
        // Pull-to-refresh is enabled in complete and two-class modes and disabled in plain
        // incomplete mode, where the list refreshes from transfer events instead.
        if (textViewNoTaskContent != null) {
            switch (mVM.displayType) {
                case TYPE_COMPLETE:
                    setRefreshListListener(true);
                    break;
                case TYPE_TWO_CLASS_INCOMPLETE:
                    textViewNoTaskContent.setText(mVM.executing ? R.string.no_tasks_content1 : R.string.no_tasks_content2);
                    setRefreshListListener(true);
                    break;
                case TYPE_INCOMPLETE:
                    textViewNoTaskTitle.setText(R.string.all_tasks_completed);
                    textViewNoTaskContent.setVisibility(View.GONE);
                    setRefreshListListener(false);
            }
        }
        itemsMenuActionView.setOnClickListener(mVM.mOnItemActionClickListener);
        switchCompatCompleted.setVisibility(View.GONE);
        // Filter value 1 selects completed entries and any other value selects incomplete tasks.
        // Scrolling is stopped and rows are cleared first, so rows of the old kind are not shown
        // under the new mode. Both view models get the new displayType because each listener
        // ignores events whose mode does not match its own.
        BackgroundTasksActivity.TaskFilter taskFilter = findTargetClassFromParentFragment(this, false, BackgroundTasksActivity.TaskFilter.class);
        if (taskFilter != null) {
            taskFilter.setListener(this, taskFilterType -> {
                boolean isCompleteFilter = taskFilterType == 1;
                mFileListView.stopScroll();
                mFileListView.clearAllChild(true);
                if (isCompleteFilter) {
                    mVM.displayType = DISPLAY_TYPE.TYPE_COMPLETE;
                    mVM2.displayType = DISPLAY_TYPE.TYPE_COMPLETE;
                } else {
                    mVM.displayType = DISPLAY_TYPE.TYPE_INCOMPLETE;
                    mVM2.displayType = DISPLAY_TYPE.TYPE_INCOMPLETE;
                }
                setRefreshListListener(isCompleteFilter);
                if (!mIsInInit) {
                    onResume();
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        startUpdateProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVM.displayType == DISPLAY_TYPE.TYPE_COMPLETE) {
            String serverUniqueID = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
            EnumUtil.LogAction action = EnumUtil.LogAction.values()[getStoredLogAction(getContext(), serverUniqueID)];
            mVM2.QueryFileUpdateList(getStoredFilterPairFolder(getContext(), serverUniqueID), action.getValue(), mSearchKey, serverUniqueID);
        } else {
            mVM.startQueryTransferStatusList(mVM.mServer);
        }
    }

    @Override
    protected void doOnViewDestroyed() {
        mIsDestroy = true;
        TransferManager.getInstance().setTransferCenterUICallback(null);
        if (isDestroyOnly()) {
            stopUpdateProgress();
            if (mVM.mGetTransferStatusThread != null) {
                // interrupt() is overridden to also set the thread's break flag, which ends its
                // query loop.
                mVM.mGetTransferStatusThread.interrupt();
            }
            mFileListView.clearAllChild();
            if (mVM.mFileList != null)
                mVM.mFileList.clear();
        }
    }

    @Override
    protected void doOnDynamicPermissionGranted(int requestCode, List<Integer> permissionCodes) {
        if (permissionCodes != null && permissionCodes.size() > 0) {
            for (Integer pCode : permissionCodes) {
                if (pCode == 200) {
                    if (DynamicPermissionManager.getInstance().hasStoragePermission(getContext())) {
                        if (requestCode == PERMISSION_REQ_CODE_1) {
                            showStartAllConfirmDB();
                        } else if (requestCode == PERMISSION_REQ_CODE_2) {
                            showStopAllConfirmDB();
                        }
                        SyncFileManager.getInstance(getActivity()).prepareFileObserverThread("showStartAllConfirmDB");
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void doOnDynamicPermissionDenied(int requestCode, List<Integer> permissionCodes) {
        Toast.makeText(getContext(), getContext().getString(R.string.str_collection_no_permission), Toast.LENGTH_LONG).show();
    }

    private void setRefreshListListener(boolean enabled) {
        // The listener is cleared when disabled so a swipe can no longer trigger a refresh.
        mRefreshListLayout.setEnabled(enabled);
        mRefreshListLayout.setOnRefreshListener(enabled ? mOnRefreshListListener : null);
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mRefreshListLayout.setRefreshing(false);
            enterRefreshEvent.onClick(null);
        }
    };

    private View.OnClickListener enterRefreshEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                Toast.makeText(getContext(), R.string.noNetwork, Toast.LENGTH_LONG).show();
            } else {
                if (mVM.displayType == DISPLAY_TYPE.TYPE_INCOMPLETE) {
                } else if (mVM.displayType == DISPLAY_TYPE.TYPE_COMPLETE) {
                    String serverUniqueID = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
                    EnumUtil.LogAction action = EnumUtil.LogAction.values()[getStoredLogAction(getContext(), serverUniqueID)];
                    mVM2.QueryFileUpdateList(getStoredFilterPairFolder(getContext(), serverUniqueID), action.getValue(), mSearchKey, serverUniqueID);
                }
            }
        }
    };

    private BasisInterface.FragmentUtils.ViewModelCallback mViewModelCallback = new BasisInterface.FragmentUtils.ViewModelCallback() {
        @Override
        public void callbackToUI(int callbackId, Object... object) {
            switch (callbackId) {
                case CALLBACK_ID_1:
                    // Sent by the query thread after each pass. The list is rebuilt on the UI
                    // thread from mVM.mFileList.
                    int itemCount = (int) object[0];
                    runOnUiThread(QsyncTaskContentFragment.this, () -> {
                        updateUIByItemList(mVM.mFileList, itemCount);
                    });
                    break;
                case CALLBACK_ID_2:
                    // Live progress for one transferring item. The row is found by the NAS file
                    // hash, the same key used when rows are added in updateUIByItemList.
                    try {
                        TransferStatusDefineValue.TypeCode typeCode = (TransferStatusDefineValue.TypeCode) object[0];
                        QsyncItem newItem = (QsyncItem) object[1];
                        String serverName = (String) object[2];

                        int progress = (int) object[3];
                        float transferRate = (float) object[4];
                        long progressCurrentValue = (long) object[5];
                        long progressMaxValue = (long) object[6];
                        // The break statements inside this block leave the switch, not just the
                        // synchronized block.
                        synchronized (mUpdateListObjLocker) {
                            try {
                                int key = SystemConfigQsync.getNasFileHashCode(newItem);
                                if (mFileListView != null) {
                                    int position = mFileListView.getItemPositionByKey(String.valueOf(key));
                                    // A missing row means the item is no longer listed, so its
                                    // cached progress is dropped from mTransferringItemMap.
                                    if (position != -1) {
                                        QsyncItem clone = (QsyncItem) mFileListView.getItemByPosition(position);
                                        if (clone == null) {
                                            mVM.mTransferringItemMap.remove(key);
                                            break;
                                        }
                                        // Only rows still in a transferring state with a positive
                                        // byte count are updated. A zero-byte event cannot
                                        // overwrite progress that is already shown. The updated
                                        // row is cached so the next full query pass can re-apply
                                        // it.
                                        if (FileListDefineValue.isTransferring(clone.getTransferStatus()) && progressCurrentValue > 0) {
                                            DebugLog.log("230714 - update progress, path:" + clone.getRemotePath() + ", newStatus:" + newItem.getTransferStatus() + ", progress:" + progress);
                                            clone.setProgress(progress);
                                            clone.setTransferredSize(progressCurrentValue);
                                            clone.setTransferTotalSize(progressMaxValue);
                                            clone.setTransferRate(transferRate);
                                            clone.setTransferStatus(newItem.getTransferStatus());
                                            mVM.mTransferringItemMap.put(key, clone);
                                        }
                                        // The row is redrawn and only the first 50 rows are
                                        // re-sorted with mFolderViewComparator, matching the
                                        // 50-row sort done in updateUIByItemList.
                                        runOnUiThread(QsyncTaskContentFragment.this, () -> {
                                            mFileListView.notifyItemChanged(position);
                                            mFileListView.sortFileList(mVM.mFolderViewComparator, 0, 50);
                                        });
                                    } else {
                                        mVM.mTransferringItemMap.remove(key);
                                    }
                                }
                            } catch (Exception e) {
                                DebugLog.log(e);
                            }
                            break;
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;
                case CALLBACK_ID_4:
                    // Menu for one incomplete item. Retry is disabled when the server's pair
                    // folders are all paused or the item is not a manual-retry failure. Delete is
                    // disabled unless it is a manual-retry failure. For example, an item still
                    // transferring gets both entries disabled.
                    try {
                        QsyncItem item = (QsyncItem) object[0];
                        boolean isPairFolderPaused = FolderSyncPairManager.getInstance(getContext()).isPauseAll(item.getServerUniqueId());
                        final List<Integer> disableMenuList = new ArrayList<>();
                        if (isPairFolderPaused || !FileListDefineValue.isFailManualRetry(item.getTransferStatus())) {
                            disableMenuList.add(R.id.action_retry);
                        }
                        if (!FileListDefineValue.isFailManualRetry(item.getTransferStatus())) {
                            disableMenuList.add(R.id.action_delete);
                        }
                        BasisBottomSheetFragment bottomSheetMenu = BasisBottomSheetFragment.newInstance(R.menu.qsync_menu_incomplete, null, disableMenuList);
                        bottomSheetMenu.setAttached(item);
                        bottomSheetMenu.show(QsyncTaskContentFragment.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CALLBACK_ID_5:
                    // Top-bar menu for the incomplete list. Bulk actions are enabled only when the
                    // last update showed rows; in two-class mode the list must also not be the
                    // executing one. For example, with 3 rows in incomplete mode and the server
                    // paused, retry and remove are disabled while start-all stays enabled. The
                    // list may contain an id twice.
                    boolean isFullList = false;
                    if (mVM.displayType == DISPLAY_TYPE.TYPE_INCOMPLETE) {
                        isFullList = mTotalIncompleteCount > 0;
                    } else if (mVM.displayType == DISPLAY_TYPE.TYPE_TWO_CLASS_INCOMPLETE) {
                        isFullList = !mVM.executing && mTotalIncompleteCount > 0;
                    }
                    final List<Integer> disableMenuList = new ArrayList<>();
                    if (!isFullList) {
                        disableMenuList.addAll(Arrays.asList(R.id.action_start_all_incomplete, R.id.action_retry_error_task, R.id.action_remove_incomplete));
                    }
                    String serverUniqueID = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
                    if (FolderSyncPairManager.getInstance(QfileApplication.mAppContext).isPauseAll(serverUniqueID)) {
                        disableMenuList.addAll(Arrays.asList(R.id.action_retry_error_task,
                                R.id.action_remove_incomplete));
                    }
                    BasisBottomSheetFragment bottomSheetMenu = BasisBottomSheetFragment.newInstance(BasisBottomSheetFragment.BasisBottomSheetFragmentQsync.class, R.menu.qsync_background_task_menu, null, disableMenuList);
                    bottomSheetMenu.show(QsyncTaskContentFragment.this);
                    break;
                case CALLBACK_ID_6:
                    // Shows or hides the blocking progress dialog around removeAllTasks.
                    boolean isShowProgress = (boolean) object[0];
                    QsyncTaskContentFragment.this.showProgressDialog(QsyncTaskContentFragment.this, isShowProgress, false, false, null);
                    break;
                case CALLBACK_ID_7:
                    QsyncItem item = (QsyncItem) object[0];
                    openInfoFragment(item);
                    break;
                case CALLBACK_ID_8:
                    // Opens a completed file in another app.
                    ViewModelQsyncTaskComplete.LogItem logItem = (ViewModelQsyncTaskComplete.LogItem) object[0];
                    openByOtherApp(logItem);
                    break;
            }
        }
    };

    /**
     * Works out the local file for a completed log entry. If the offline file database has the
     * entry, the file is built from the offline record's download folder and name; otherwise the
     * log's own local path is used. It then launches an ACTION_VIEW intent with a MIME type taken
     * from the file name. A missing file and an absent handler app each end with a toast.
     */
    public void openByOtherApp(ViewModelQsyncTaskComplete.LogItem logItem) {
        OfflineFileInfoDatabaseManager dbManager = OfflineFileInfoDatabaseManager.getInstance();
        QCL_Server server = SimplifyUtils.General.getServer(logItem.serverUniqueId);
        QCL_File offlineFile;
        if (dbManager.queryFileExist(logItem.serverUniqueId, logItem.nasUid, logItem.nasUserId, logItem.from_path, logItem.fileName)) {
            QsyncItem item = SyncProcessHelper.getInstance(requireContext()).getOfflineFileInfo(logItem.from_path, logItem.fileName, server);
            // getOfflineFileInfo is assumed to return an item whenever queryFileExist returned
            // true. A null item here would throw.
            offlineFile = new QCL_File(requireContext(), item.getDownloadDestPath(), item.getName());
        } else {
            offlineFile = new QCL_File(requireContext(), logItem.getLocalPath());
        }
        if (!offlineFile.exists()) {
            Toast.makeText(getActivity(), R.string.error_file_does_not_exists, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mimeType = QfileApplication.getMimeTypesJava().getMimeType(offlineFile.getName());
        Uri data = QCL_Uri.fromFile(offlineFile, requireContext(), intent);
        intent.setDataAndType(data, mimeType);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(requireContext(), R.string.str_please_check_you_have_appropriate_application_to_open_it, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Results and UI requests for the completed log list. Ids 6685271 to 6685276 are matched here
     * as literals.
     */
    private BasisInterface.FragmentUtils.ViewModelCallback mViewModelCallback2 = new BasisInterface.FragmentUtils.ViewModelCallback() {
        @Override
        public void callbackToUI(int callbackId, Object... object) {
            switch (callbackId) {
                case 6685271:
                    runOnUiThread(QsyncTaskContentFragment.this, new Runnable() {
                        @Override
                        public void run() {
                            // The text id is used only when the snackbar is first created, and it
                            // stays up until 6685272 dismisses it.
                            int textId = (Integer) object[0];
                            if (mSnackBar == null) {
                                mSnackBar = Snackbar.make(getView(), textId, Snackbar.LENGTH_INDEFINITE);
                            }
                            if (!mSnackBar.isShown()) {
                                mSnackBar.show();
                            }
                        }
                    });
                    break;
                case 6685272:
                    runOnUiThread(QsyncTaskContentFragment.this, new Runnable() {
                        @Override
                        public void run() {
                            if (mSnackBar != null) {
                                mSnackBar.dismiss();
                            }
                        }
                    });
                    break;
                case 6685273:
                    runOnUiThread(QsyncTaskContentFragment.this, new Runnable() {
                        @Override
                        public void run() {
                            // Applies one log query result. The list is cleared unless this is a
                            // finished page-load, so a finished later page is appended and
                            // anything else replaces the rows. Row indexes continue from the
                            // current size; for example, with 50 rows and a 20-item page, the new
                            // items get indexes 50 to 69.
                            boolean isQueryListFinished = (boolean) object[0];
                            boolean isPageLoading = (boolean) object[1];
                            List<ViewModelQsyncTaskComplete.LogItem> queryList = (List<ViewModelQsyncTaskComplete.LogItem>) object[2];
                            // onThreadCompletedUI is always reported, here and in the finally
                            // block. A return inside the loop still goes through that finally
                            // block.
                            if (mIsDestroy) {
                                mVM2.mSearchThreadCallback.onThreadCompletedUI();
                                return;
                            }
                            try {
                                synchronized (mUpdateListObjLocker) {
                                    try {
                                        if (!isQueryListFinished || !isPageLoading) {
                                            mFileListView.clearAllChild(true);
                                        }
                                        if (isQueryListFinished) {
                                            long index = mFileListView.getListSize();
                                            for (ViewModelQsyncTaskComplete.LogItem item : queryList) {
                                                if (mIsDestroy) {
                                                    return;
                                                }
                                                item.index = index;
                                                index++;
                                                // A row's key is the hash of its display path, and
                                                // an empty path gives the key of the empty string.
                                                String displayPath = SyncUtils.isStringNotEmpty(item.getPath()) ? item.getDisplayPath(getContext()) : "";
                                                mFileListView.addItem(QBU_FolderView.ViewType.VIEW_TYPE_COMMON.ordinal(), displayPath, true, item, false, true, displayPath.hashCode());
                                            }
                                        }
                                        mFileListView.notifyDataSetChanged(false);
                                    } catch (Exception e) {
                                        DebugLog.log(e);
                                    }
                                }
                                // The empty state and counter are updated only while the screen is
                                // in complete mode, using the view model's total item count.
                                long listSize = mFileListView.getListSize();
                                if (mVM.displayType == DISPLAY_TYPE.TYPE_COMPLETE) {
                                    updateLayout(listSize, mVM2.mTotalItems);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                mVM2.mSearchThreadCallback.onThreadCompletedUI();
                            }
                        }
                    });
                    break;
                case 6685274:
                    // Item menu for a completed entry. object[2] is the LogItem, placed third by
                    // mOnItemInfoClickListener after the position and the view.
                    BasisBottomSheetFragment bottomSheetMenu = BasisBottomSheetFragment.newInstance(R.menu.qsync_menu_complete_item, null, new Integer[]{null});
                    bottomSheetMenu.setAttached(object[2]);
                    bottomSheetMenu.show(QsyncTaskContentFragment.this);
                    break;
                case 6685275:
                    BasisBottomSheetFragment.newInstance(R.menu.qsync_menu_complete, null, new Integer[]{null}).show(QsyncTaskContentFragment.this);
                    break;
                case 6685276:
                    // Loads the next page when the list end is reached. It stops when the list has
                    // reached ViewModelQsyncTaskComplete.MAX_ITEMS or holds every item the query
                    // reported. For example, 30 of 30 rows loaded means no request. Otherwise it
                    // queries from mVM2.mCurrentPos with the append flag set.
                    int currentListSize = (Integer) object[0];
                    if (currentListSize >= ViewModelQsyncTaskComplete.MAX_ITEMS || currentListSize >= mVM2.mTotalItems) {   // item limit reached or all items already loaded
                        return;
                    }
                    if (!QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                        Toast.makeText(getContext(), R.string.noNetwork, Toast.LENGTH_LONG).show();
                    } else {
                        String serverUniqueID = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
                        EnumUtil.LogAction action = EnumUtil.LogAction.values()[getStoredLogAction(getContext(), serverUniqueID)];
                        mVM2.QueryFileUpdateList(getStoredFilterPairFolder(getContext(), serverUniqueID), action.getValue(), mSearchKey, serverUniqueID, mVM2.mCurrentPos, true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBottomSheetMenuClick(BasisBottomSheetFragment.MenuItemData menuItemData, Object attached) {
        super.onBottomSheetMenuClick(menuItemData, attached);
        int menuItemId = menuItemData.ItemId;
        try {
            // The selected log item is stored on mVM2 so
            // getDialogCustomView(DIALOG_ID_COMPLETE_VIEW) can build its info view when the
            // full-screen fragment asks for it.
            if (menuItemId == R.id.action_info_complete_item) {
                ViewModelQsyncTaskComplete.LogItem logItem = (ViewModelQsyncTaskComplete.LogItem) attached;
                if (logItem != null) {
                    mVM2.logItem = logItem;
                    BasisCustomViewFragment.BundleData newfrgData = new BasisCustomViewFragment.BundleData(getString(R.string.info_item), DIALOG_ID_COMPLETE_VIEW, QsyncTaskContentFragment.class);
                    SimplifyUtils.Fragments.createFullScreenFragment(this, getString(R.string.info_item), BasisCustomViewFragment.class, newfrgData);
                }
            } else if (menuItemId == R.id.action_delete_complete_item) {
                ViewModelQsyncTaskComplete.LogItem logItem = (ViewModelQsyncTaskComplete.LogItem) attached;
                if (logItem != null) {
                    if (!mVM2.deleteItem(logItem)) {
                        DebugLog.log("Delete complete item fail, rPath:" + logItem.getRemotePath());
                    }
                }
            } else if (menuItemId == R.id.action_remove_all_items) {
                QBU_DialogManagerV2.showMessageDialog_2Btn(getActivity(), DIALOG_ID_7, getString(R.string.remove_completed), getString(R.string.str_are_you_sure_you_want_to_remove_all_completed_tasks), 0, null, true, R.string.ok, getDialogPositiveOnClickListener(DIALOG_ID_7),
                        true, R.string.cancel, null, true, true, null);
            } else if (menuItemId == R.id.action_pause) {
                // Pause and resume act on every pair folder of mVM.mServer. After pausing,
                // mOnPauseAllPairFolderListener re-queries the list.
                FolderSyncPairManager.getInstance(getContext()).pauseAllPairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_PAUSE_AND_RESUME, mVM.mServer.getUniqueID(), mVM.mOnPauseAllPairFolderListener);
            } else if (menuItemId == R.id.action_resume) {
                FolderSyncPairManager.getInstance(getContext()).resumeAllPairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_PAUSE_AND_RESUME, mVM.mServer.getUniqueID(), false, null, true);
            } else if (menuItemId == R.id.action_retry_error_task) {
                showStartAllConfirmDB();
            } else if (menuItemId == R.id.action_remove_incomplete) {
                showRemoveAllConfirmDB(true);
            } else {
                // Remaining ids come from the per-item incomplete menu, whose attachment is a
                // QsyncItem.
                QsyncItem item = (QsyncItem) attached;
                if (item != null) {
                    if (menuItemId == R.id.action_retry) {
                        // The item's stored action type is used as a TypeCode ordinal.
                        TransferManager.getInstance().getTransferService().startItem(TypeCode.values()[item.getActionType()], item);
                    } else if (menuItemId == R.id.action_delete) {
                        // After the database row is removed the list is re-queried, so the row
                        // vanishes on the next pass rather than at once.
                        TransferManager.getInstance().removeDBTransferStatusList(item.getItemId());
                        mVM.startQueryTransferStatusList(mVM.mServer);
                    } else if (menuItemId == R.id.action_info) {
                        openInfoFragment(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openInfoFragment(QsyncItem item) {
        // Stores the item for getDialogCustomView(DIALOG_ID_IMCOMPLETE_VIEW), then opens the
        // full-screen host that calls back into this class for its content.
        mVM.setBottomSheetSelectItem(item);
        BasisCustomViewFragment.BundleData newfrgData = new BasisCustomViewFragment.BundleData(getString(R.string.info_item), DIALOG_ID_IMCOMPLETE_VIEW, QsyncTaskContentFragment.class);
        SimplifyUtils.Fragments.createFullScreenFragment(this, getString(R.string.info_item), BasisCustomViewFragment.class, newfrgData);
    }

    protected void updateUIByItemList(List<QsyncItem> fileItemList, int itemCount) {
        // Rebuilds the whole incomplete list, and only in incomplete mode. Two-class and complete
        // modes are left untouched by this path.
        if (mVM.displayType == DISPLAY_TYPE.TYPE_INCOMPLETE) {
            try {
                synchronized (mUpdateListObjLocker) {
                    try {
                        mFileListView.clearAllChild();
                        if (fileItemList != null) {
                            // Only the first 50 items are sorted in memory; the rest keep the
                            // database order produced by getCustomOrderBy. With 3 items, all 3 are
                            // sorted.
                            Collections.sort(fileItemList.subList(0, Math.min(50, fileItemList.size())), mVM.mFileItemComparator);
                            for (QsyncItem item : fileItemList) {
                                int key = SystemConfigQsync.getNasFileHashCode(item);
                                // Folder tasks are listed only while FileListDefineValue counts
                                // their status as incomplete; files are always listed.
                                if (!item.isFolderType() || FileListDefineValue.isFolderTaskListedAsIncomplete(item.getTransferStatus())) {
                                    if (mVM.mServer != null) {
                                        item.setServerName(mVM.mServer.getName());
                                    }
                                    boolean showInfoIcon;
                                    switch (mVM.displayType) {
                                        case TYPE_INCOMPLETE:
                                        case TYPE_COMPLETE:
                                        default:
                                            showInfoIcon = true;
                                            break;
                                        case TYPE_TWO_CLASS_INCOMPLETE:
                                            showInfoIcon = !mVM.executing;
                                            break;
                                    }
                                    // The key is the NAS file hash, so progress updates and
                                    // deleteUIByItemList can find this row later.
                                    mFileListView.addItem(QBU_FolderView.ViewType.VIEW_TYPE_FILE.ordinal(), item.getName(), false, item, showInfoIcon, true, key);
                                }
                            }
                        }
                        mFileListView.notifyDataSetChanged();
                    } catch (Exception e) {
                        DebugLog.log(e);
                    }
                }
                long listSize = mFileListView.getListSize();
                // A null result counts as an empty list even if rows remained from before.
                if (fileItemList == null) {
                    listSize = 0;
                }
                // The counter shows the database's full incomplete sync count, which can exceed
                // the rows shown when the query was capped.
                long allTask = TransferManager.getInstance().getDBTransferInCompleteStatusCountAll(mVM.mServer, TypeCode.TYPE_SYNC, null);
                updateLayout(listSize, allTask);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Records the shown row count and puts allTask in the counter text. It then switches between
     * the list and the empty state: for example, size 0 hides the list and transfer group and
     * shows the empty group, while size 5 does the reverse.
     */
    private void updateLayout(long size, long allTask) {
        mTotalIncompleteCount = size;

        if (incompleteTextView != null) {
            incompleteTextView.setText(String.valueOf(allTask));
        }
        if (size > 0) {
            mFileListView.setVisibility(View.VISIBLE);
            if (viewTransferGroup != null) {
                viewTransferGroup.setVisibility(View.VISIBLE);
            }
            if (viewEmptyGroup != null) {
                viewEmptyGroup.setVisibility(View.GONE);
            }
            if (viewRemainTaskGroup != null) {
                viewRemainTaskGroup.setVisibility(View.VISIBLE);
            }
        } else {
            DebugLog.log("mTotalIncompleteCount@TransferStatusFragment:" + mTotalIncompleteCount);
            mFileListView.setVisibility(View.GONE);
            if (viewTransferGroup != null) {
                viewTransferGroup.setVisibility(View.GONE);
            }
            if (mTotalIncompleteCount > 0) {
                if (viewEmptyGroup != null) {
                    viewEmptyGroup.setVisibility(View.GONE);
                }
                if (viewRemainTaskGroup != null) {
                    viewRemainTaskGroup.setVisibility(View.VISIBLE);
                }
            } else {
                if (viewEmptyGroup != null) {
                    viewEmptyGroup.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Removes the row keyed by the item's NAS hash. It returns false when no such row exists or an
     * exception was logged.
     */
    protected boolean deleteUIByItemList(QsyncItem item) {
        synchronized (mUpdateListObjLocker) {
            try {
                int key = SystemConfigQsync.getNasFileHashCode(item);
                int position = mFileListView.getItemPositionByKey(String.valueOf(key));
                if (position == -1) {
                    return false;
                }
                mFileListView.deleteItem(position);
                mFileListView.notifyDataSetChanged();
                return true;
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
        return false;
    }

    private void startUpdateProgress() {
        // Both view models' listeners are registered, and each ignores events that do not match
        // its own displayType. The throttled refresh then queries the incomplete list.
        TransferManager.getInstance().setOnTransferStatusListener(mVM.mTransferStatusListener, true);
        TransferManager.getInstance().setOnTransferStatusListener(mVM2.mTransferStatusListener, true);
        mVM.updateList("startUpdateProgress");
    }

    private void stopUpdateProgress() {
        // Undoes startUpdateProgress. It is called only from doOnViewDestroyed when the fragment
        // is being destroyed.
        TransferManager.getInstance().setOnTransferStatusListener(mVM.mTransferStatusListener, false);
        TransferManager.getInstance().setOnTransferStatusListener(mVM2.mTransferStatusListener, false);
    }

    /**
     * Returns {display action ordinal, action id}. Remote cases set action id 1 and then fall
     * through to their local case, which picks the display action. So RENAME on a file gives
     * {FILE_RENAMED ordinal, 1}, while RENAME_AT_LOCAL gives {FILE_RENAMED ordinal, 2}. A null
     * action is treated as NONE and ends in the default branch, {0, 1}. An unknown action name
     * makes valueOf throw.
     */
    private int[] getActionIdByActionTodo(QsyncItem item) {
        int actionId = 2;  //upload
        int actionDisplayId;
        ActionTodo actionTodo = item.getActionTodo() == null ? ActionTodo.NONE : ActionTodo.valueOf(item.getActionTodo());
        switch (actionTodo) {
            case DELETE:
                actionId = 1;
                //no break
            case DELETE_AT_LOCAL:
                actionDisplayId = (item.isFolderType() ? LogDisplayAction.FOLDER_DELETED : LogDisplayAction.FILE_DELETED).ordinal();
                break;
            case RENAME:
                actionId = 1;
                //no break;
            case RENAME_AT_LOCAL:
                actionDisplayId = (item.isFolderType() ? LogDisplayAction.FOLDER_RENAMED : LogDisplayAction.FILE_RENAMED).ordinal();
                break;
            case MOVE:
                actionId = 1;
                //no break;
            case MOVE_AT_LOCAL:
                actionDisplayId = (item.isFolderType() ? LogDisplayAction.FOLDER_MOVED : LogDisplayAction.FILE_MOVED).ordinal();
                break;
            case MKDIR_AT_LOCAL:
                actionDisplayId = (item.isFolderType() ? LogDisplayAction.FOLDER_ADDED : LogDisplayAction.FILE_ADDED).ordinal();
                break;
            case MKDIR:
                actionId = 1;
                actionDisplayId = (item.isFolderType() ? LogDisplayAction.FOLDER_ADDED : LogDisplayAction.FILE_ADDED).ordinal();
                break;
            default:
                actionDisplayId = 0;
                actionId = 1;
                break;
        }
        return new int[]{actionDisplayId, actionId};
    }

    /**
     * Maps a stored log action index to its label. Paired values share a label: 3 and 4 both give
     * rename, 9 and 12 both give create folder. Any unlisted value gives an empty string.
     */
    public static String getLogAction(Context context, int anInt) {
        switch (anInt) {
            case 0:
                return context.getString(R.string.str_all);
            case 1:
                return context.getString(R.string.download);
            case 2:
                return context.getString(R.string.upload);
            case 3:
            case 4:
                return context.getString(R.string.rename);
            case 5:
            case 6:
                return context.getString(R.string.delete);
            case 7:
            case 8:
                return context.getString(R.string.move);
            case 9:
            case 12:
                return context.getString(R.string.create_new_folder);
        }
        return "";
    }

    /**
     * isSyncedList chooses between the completed-list wording and the task-info wording for the
     * same action. Actions without a case give an empty string, and a null action throws.
     */
    public static String getLogDisplayAction(boolean isSyncedList, Context context, LogDisplayAction actionDisplay) {
        switch (actionDisplay) {
            case FILE_MOVED:
                return isSyncedList ? context.getString(R.string.file_move) : context.getString(R.string.str_move_file);
            case FILE_RENAMED:
                return isSyncedList ? context.getString(R.string.file_rename) : context.getString(R.string.str_rename_file);
            case FILE_EDITED:
                return isSyncedList ? context.getString(R.string.file_edit) : context.getString(R.string.str_edit_file);
            case FILE_ADDED:
                return isSyncedList ? context.getString(R.string.file_add) : context.getString(R.string.str_add_file);
            case FILE_DELETED:
                return isSyncedList ? context.getString(R.string.file_delete) : context.getString(R.string.str_delete_file);
            case FOLDER_MOVED:
                return isSyncedList ? context.getString(R.string.folder_move) : context.getString(R.string.str_move_folder);
            case FOLDER_RENAMED:
                return isSyncedList ? context.getString(R.string.folder_rename) : context.getString(R.string.str_rename_folder);
            case FOLDER_ADDED:
                return isSyncedList ? context.getString(R.string.folder_add) : context.getString(R.string.add_folder);
            case FOLDER_DELETED:
                return isSyncedList ? context.getString(R.string.folder_delete) : context.getString(R.string.str_delete_folder);
        }
        return "";
    }

    /**
     * Filters are stored per server in a preferences file named from a fixed prefix plus the
     * server id. The action defaults to 0 and is used as an EnumUtil.LogAction ordinal by the
     * callers.
     */
    static int getStoredLogAction(Context context, String serverUniqueId) {
        SharedPreferences pref = context.getSharedPreferences("by_server_pref_" + serverUniqueId, 0);
        return pref.getInt("stored_logaction", 0); //0:ALL
    }

    /**
     * An empty string is returned when no pair-folder filter has been stored.
     */
    static String getStoredFilterPairFolder(Context context, String serverUniqueId) {
        SharedPreferences pref = context.getSharedPreferences("by_server_pref_" + serverUniqueId, 0);
        return pref.getString("stored_pair_folder", "");
    }

    /**
     * An offline-browse entry always reports 3, whatever updateAt says. Value 1 gives the local
     * label, 2 gives the literal NAS, and 3 gives the offline-browsing label, each wrapped as "
     * (label)" when a bracket is asked for. Any other value gives an empty string.
     */
    public static String getUpdateAtStr(Context context, int updateAt, boolean isOfflineBrowse, boolean isAppendBracket) {
        if (isOfflineBrowse) {
            updateAt = 3;
        }
        if (updateAt == 1) {
            return isAppendBracket ? (" (" + context.getString(R.string.str_local) + ")") : context.getString(R.string.str_local);
        } else if (updateAt == 2) {
            return isAppendBracket ? " (NAS)" : "NAS";
        } else if (updateAt == 3) {
            return isAppendBracket ? (" (" + context.getString(R.string.offline_browsing) + ")") : context.getString(R.string.offline_browsing);
        }
        return "";
    }

    private void showStartAllConfirmDB() {
        // Without storage permission it asks for it and returns, unless the request reports code
        // 200 at once. doOnDynamicPermissionGranted reopens this dialog under
        // PERMISSION_REQ_CODE_1.
        boolean hasPermission = DynamicPermissionManager.getInstance().hasStoragePermission(getContext());
        if (!hasPermission && !DynamicPermissionManager.getInstance().checkPermissionIfNeeded(PERMISSION_REQ_CODE_1, this, 200)
                .contains(200)) {
            return;
        }
        // When a network is available, the connection type is not 2, and the WiFi-only setting is
        // on, the DIALOG_ID_2 prompt is shown; its confirmation starts tasks with
        // startAllTaskForce3G. Otherwise the plain start-all dialog is shown.
        if (QCL_NetworkCheck.isAvailable() && QCL_NetworkCheck.getConnectiveType() != 2 && QsyncStatusShared.getInstance().isAutoUploadWiFiOnly()) {
            QBU_DialogManagerV2.showMessageDialog_2Btn(getActivity(), DIALOG_ID_2, getString(R.string.app_name), getString(R.string.execute_wifi_only_task_with_mobile_network_message), 0, null, true, R.string.confirm, getDialogPositiveOnClickListener(DIALOG_ID_2),
                    true, R.string.cancel, null, true, true, null);
        } else {
            QBU_DialogManagerV2.showMessageDialog_2Btn(getActivity(), DIALOG_ID_3, getString(R.string.str_start_all_incomplete), getString(R.string.str_are_you_sure_you_want_to_start_all_incomplete_tasks), 0, null, true, R.string.confirm, getDialogPositiveOnClickListener(DIALOG_ID_3),
                    true, R.string.cancel, null, true, true, null);
        }
    }

    private void showStopAllConfirmDB() {
        // Same permission gate as the start-all dialog, resumed under PERMISSION_REQ_CODE_2.
        boolean hasPermission = DynamicPermissionManager.getInstance().hasStoragePermission(getContext());
        if (!hasPermission && !DynamicPermissionManager.getInstance().checkPermissionIfNeeded(PERMISSION_REQ_CODE_2, this, 200)
                .contains(200)) {
            return;
        }
        QBU_DialogManagerV2.showMessageDialog_2Btn(getActivity(), DIALOG_ID_4, getString(R.string.str_stop_all), getString(R.string.str_are_you_sure_you_want_to_stop_all_incomplete_tasks), 0, null, true, R.string.str_ok, getDialogPositiveOnClickListener(DIALOG_ID_4),
                true, R.string.cancel, null, true, true, null);
    }

    private void showRemoveAllConfirmDB(boolean isRemoveDB) {
        try {
            // The flag is stored on the view model so the DIALOG_ID_5 confirmation passes it to
            // removeAllTasks later.
            mVM.removeItemFromDB = isRemoveDB;                                //Clear this ITEM in DB also.
            QBU_DialogManagerV2.showMessageDialog_2Btn(getActivity(), DIALOG_ID_5, getString(R.string.str_remove_all), getString(R.string.str_are_you_sure_you_want_to_remove_all_tasks), 0, null, true, R.string.str_ok, getDialogPositiveOnClickListener(DIALOG_ID_5),
                    true, R.string.cancel, null, true, true, null);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    @Override
    public DialogInterface.OnClickListener getDialogPositiveOnClickListener(final int dialogId) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (dialogId) {
                    case DIALOG_ID_5: {
                        mVM.removeAllTasks(mVM.removeItemFromDB);
                        break;
                    }
                    case DIALOG_ID_4:
                        TransferManager.getInstance().stopAllTask(TypeCode.TYPE_SYNC_UPLOAD, null);
                        TransferManager.getInstance().stopAllTask(TypeCode.TYPE_SYNC_DOWNLOAD, null);
                        break;
                    case DIALOG_ID_3:
                        TransferManager.getInstance().startAllTask(TypeCode.TYPE_SYNC_UPLOAD);
                        TransferManager.getInstance().startAllTask(TypeCode.TYPE_SYNC_DOWNLOAD);
                        break;
                    case DIALOG_ID_2:
                        TransferManager.getInstance().startAllTaskForce3G(TypeCode.TYPE_SYNC_UPLOAD);
                        TransferManager.getInstance().startAllTaskForce3G(TypeCode.TYPE_SYNC_DOWNLOAD);
                        break;
                    case DIALOG_ID_7:
                        String serverUniqueID = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
                        FileUpdateCenterDatabaseManager.getInstance().deleteByServerUniqueId(serverUniqueID);
                        enterRefreshEvent.onClick(null);
                }
            }
        };
        return listener;
    }

    @Override
    public View getDialogCustomView(int dialogId) {
        switch (dialogId) {
            case DIALOG_ID_COMPLETE_VIEW:
                return getLogItemInfoView(mVM2.logItem);
            case DIALOG_ID_IMCOMPLETE_VIEW:
                return getTransferItemInfoView(mVM.mBottomSheetSelectItem);
        }
        return null;
    }

    /**
     * Builds the info view for an incomplete task. Unlike getActionIdByActionTodo, it needs a
     * non-null, known action name for valueOf. It may also set the item's new-file flag before
     * working out the operation label.
     */
    private View getTransferItemInfoView(QsyncItem item) {
        View dialogView = View.inflate(getActivity(), R.layout.qsync_background_task_info, null);
        //Icon
        final String extension = FilenameUtils.getExtension(item.getName());
        int iconId = MultiIconUtil.getIconResIdByExtension(extension, null);
        ImageView icon = dialogView.findViewById(R.id.qbu_base_item_graph);
        icon.setImageResource(iconId);

        //Status Group
        ActionTodo actionTodo = ActionTodo.valueOf(item.getActionTodo());

        TextView textViewStatus = dialogView.findViewById(R.id.info_status);
        TransferManager.getInstance().showTransferStatus(EnumUtil.STATUS_SHOW_AT.BACKGROUND_TASK, textViewStatus, item);
        //Time
        TextView infoTime = dialogView.findViewById(R.id.info_time);
        // Status 2 shows the completion time; any other status shows the insertion time.
        String transferTime = item.getTransferStatus() == 2 ? QCL_HelperUtil.transferTimeFormat(item.getCompleteTime()) : QCL_HelperUtil.transferTimeFormat(item.getInsertTime());
        infoTime.setText(transferTime);

        TextView infoSize = dialogView.findViewById(R.id.info_file_size);
        try {
            // A size that is not a number is shown as 0 bytes.
            infoSize.setText(QCL_FileSizeConvert.bytesToHuman(getContext(), Long.parseLong(item.getSize())));
        } catch (NumberFormatException ignore) {
            infoSize.setText(QCL_FileSizeConvert.bytesToHuman(getContext(), 0L));
        }

        QCL_Server server = SimplifyUtils.General.getServer(item.getServerUniqueId());
        TextView info_connection_name = dialogView.findViewById(R.id.info_connection_name);
        if (info_connection_name != null) {
            info_connection_name.setText(server.getName());
        }

        TextView infoPathIntoNAS = dialogView.findViewById(R.id.info_remote_path);
        infoPathIntoNAS.setText(FilenameUtils.getFullPath(item.getTargetPath()));
        infoPathIntoNAS.setSelected(true);
        TextView infoPathFromLocal = dialogView.findViewById(R.id.info_file_path);
        infoPathFromLocal.setText(FilenameUtils.getFullPath(item.getDownloadDestPath()));
        infoPathFromLocal.setSelected(true);
        TextView infoFileName = dialogView.findViewById(R.id.info_file_name);
        infoFileName.setText(item.getDisplayName());
        infoFileName.setSelected(true);
        // For a download, the item counts as new when no local file exists yet. For an upload, a
        // synced record with a completion time marks it as not new. Otherwise the item's current
        // flag is kept.
        if (actionTodo == ActionTodo.DOWNLOAD) {
            QCL_File syncedFile = new QCL_File(QfileApplication.mAppContext, item.getLocalPath());
            item.setIsNewFile(!syncedFile.exists());
        } else if (actionTodo == ActionTodo.UPLOAD) {
            QsyncItem syncedViewInfo = SyncProcessHelper.getInstance(QfileApplication.mAppContext).getSyncedViewInfo(item.getTargetPath(), item.getName(), server);
            if (syncedViewInfo != null && !TextUtils.isEmpty(syncedViewInfo.getCompleteTime())) {
                item.setIsNewFile(false);
            }
        }
        // first is the LogUpdateAt ordinal for the source label; second is the LogDisplayAction
        // ordinal for the operation label, worded with isSyncedList false.
        Pair<Integer, Integer> updateAtActionPair = getUpdateAtValueByAction(item.isFolderType(), item.isNewFile(), actionTodo);
        int updateAt = updateAtActionPair.first;
        TextView infoOperation = dialogView.findViewById(R.id.info_operation);
        infoOperation.setText(getLogDisplayAction(false, getContext(), LogDisplayAction.values()[updateAtActionPair.second]));
        TextView infoUpdateAt = dialogView.findViewById(R.id.update_from);
        infoUpdateAt.setText(getUpdateAtStr(getContext(), updateAt, false, false));
        return dialogView;
    }

    /**
     * Builds the info view for a completed log entry. The stored actionTodo and actionDisplayType
     * are enum ordinals, so values()[...] throws if either is out of range.
     */
    private View getLogItemInfoView(ViewModelQsyncTaskComplete.LogItem logItem) {
        View dialogView = View.inflate(getContext(), R.layout.qsync_background_task_info, null);
        //Icon
        int iconId = CommonResourceQsync.isFolderType(logItem.contentType) ? MultiIconUtil.ICON_FOLDER : MultiIconUtil.getIconResIdByExtension(FilenameUtils.getExtension(logItem.fileName), null);
        ImageView icon = dialogView.findViewById(R.id.qbu_base_item_graph);
        icon.setImageResource(iconId);

        //Status
        ActionTodo actionTodo = ActionTodo.values()[logItem.actionTodo];
        String statusStr = ViewHolderBackgroundComplete.getStatusStr(getContext(), actionTodo);
        // The status row is revealed only when a status string exists for the action, and it is
        // always coloured as success.
        if (statusStr != null) {
            dialogView.findViewById(R.id.info_status_group).setVisibility(View.VISIBLE);
            TextView statusText = dialogView.findViewById(R.id.info_status);
            statusText.setText(statusStr);
            statusText.setTextColor(getResources().getColor(R.color.dn_taskStatusColor_Success, null));
        }

        //Time
        TextView infoTime = dialogView.findViewById(R.id.info_time);
        String transferTime = QCL_HelperUtil.transferTimeFormat(logItem.completeTime);
        infoTime.setText(transferTime);

        //Size
        TextView infoSize = dialogView.findViewById(R.id.info_file_size);
        try {
            infoSize.setText(QCL_FileSizeConvert.bytesToHuman(getContext(), Long.parseLong(logItem.fileSize)));
        } catch (NumberFormatException ignore) {
            infoSize.setText(QCL_FileSizeConvert.bytesToHuman(getContext(), 0L));
        }
        View infoSizeGroup = dialogView.findViewById(R.id.info_file_size_group);
        // Folders hide the size row entirely. For a folder, the 0-byte fallback above is never
        // visible.
        infoSizeGroup.setVisibility(CommonResourceQsync.isFolderType(logItem.contentType) ? View.GONE : View.VISIBLE);

        QCL_Server server = SimplifyUtils.General.getServer(logItem.serverUniqueId);
        TextView info_connection_name = dialogView.findViewById(R.id.info_connection_name);
        if (info_connection_name != null) {
            info_connection_name.setText(server.getName());
        }

        TextView infoPathIntoNAS = dialogView.findViewById(R.id.info_remote_path);
        infoPathIntoNAS.setText(FilenameUtils.getFullPath(logItem.getDisplayRemotePath(getContext())));
        infoPathIntoNAS.setSelected(true);

        TextView infoPathFromLocal = dialogView.findViewById(R.id.info_file_path);
        infoPathFromLocal.setText(FilenameUtils.getFullPath(logItem.getDisplayLocalPath()));
        infoPathFromLocal.setSelected(true);

        TextView infoFileName = dialogView.findViewById(R.id.info_file_name);
        infoFileName.setText(logItem.fileName);
        infoFileName.setSelected(true);

        TextView infoOperation = dialogView.findViewById(R.id.info_operation);
        infoOperation.setText(getLogDisplayAction(true, getContext(), LogDisplayAction.values()[logItem.actionDisplayType]));

        TextView infoUpdateAt = dialogView.findViewById(R.id.update_from);
        // Offline-browse entries are recognised by the SyncType ordinal, and getUpdateAtStr then
        // overrides the stored updateAt.
        boolean isOfflineBrowse = OfflineFileInfoDatabaseManager.SyncType.OFFLINE_BROWSE.ordinal() == logItem.syncType;
        infoUpdateAt.setText(getUpdateAtStr(getContext(), logItem.updateAt, isOfflineBrowse, false));
        return dialogView;
    }

    /**
     * Returns (LogUpdateAt ordinal, LogDisplayAction ordinal). Plain actions count as LOCAL and
     * their _AT_LOCAL forms as REMOTE. DOWNLOAD counts as REMOTE and UPLOAD as LOCAL. For example,
     * UPLOAD of an existing file gives (LOCAL, FILE_EDITED), and a new one gives (LOCAL,
     * FILE_ADDED). Any other action gives (NONE, 0).
     */
    private Pair<Integer, Integer> getUpdateAtValueByAction(boolean isFolder, boolean isNew, ActionTodo actionTodo) {
        int updateAt = LogUpdateAt.NONE.ordinal();
        int actionDisplayId = 0;
        switch (actionTodo) {
            case DOWNLOAD:
            case UPLOAD:
                updateAt = actionTodo == ActionTodo.UPLOAD ? LogUpdateAt.LOCAL.ordinal() : LogUpdateAt.REMOTE.ordinal();
                actionDisplayId = (isFolder ? LogDisplayAction.FOLDER_ADDED : isNew ? LogDisplayAction.FILE_ADDED : LogDisplayAction.FILE_EDITED).ordinal();
                break;
            case DELETE:
            case DELETE_AT_LOCAL:
                updateAt = actionTodo == ActionTodo.DELETE ? LogUpdateAt.LOCAL.ordinal() : LogUpdateAt.REMOTE.ordinal();
                actionDisplayId = (isFolder ? LogDisplayAction.FOLDER_DELETED : LogDisplayAction.FILE_DELETED).ordinal();
                break;
            case RENAME:
            case RENAME_AT_LOCAL:
                updateAt = actionTodo == ActionTodo.RENAME ? LogUpdateAt.LOCAL.ordinal() : LogUpdateAt.REMOTE.ordinal();
                actionDisplayId = (isFolder ? LogDisplayAction.FOLDER_RENAMED : LogDisplayAction.FILE_RENAMED).ordinal();
                break;
            case MOVE_AT_LOCAL:
            case MOVE:
                updateAt = actionTodo == ActionTodo.MOVE ? LogUpdateAt.LOCAL.ordinal() : LogUpdateAt.REMOTE.ordinal();
                actionDisplayId = (isFolder ? LogDisplayAction.FOLDER_MOVED : LogDisplayAction.FILE_MOVED).ordinal();
                break;
            case MKDIR:
            case MKDIR_AT_LOCAL:
                updateAt = actionTodo == ActionTodo.MKDIR ? LogUpdateAt.LOCAL.ordinal() : LogUpdateAt.REMOTE.ordinal();
                actionDisplayId = (isFolder ? LogDisplayAction.FOLDER_ADDED : LogDisplayAction.FILE_ADDED).ordinal();
                break;
        }
        return new Pair<>(updateAt, actionDisplayId);
    }

    /**
     * True for actions 1, 2, 3, 4, 7 and 8, which getLogAction labels as download, upload, rename
     * and move. Delete and create folder entries return false.
     */
    public static boolean getLogActionCanOpenFile(int action) {
        switch (action) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 7:
            case 8:
                return true;
        }
        return false;
    }

    @Override
    public boolean doOnBackPress() {
        return false;
    }

    /**
     * Launch arguments for this fragment. The parcel holds the displayType ordinal as an int
     * followed by executing as a byte. The constructor reads them in the same order writeToParcel
     * writes them.
     */
    public static class BundleObj implements Parcelable {
        public int displayType = DISPLAY_TYPE.TYPE_INCOMPLETE.ordinal();
        public boolean executing;

        public BundleObj() {
        }

        protected BundleObj(Parcel in) {
            displayType = in.readInt();
            executing = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(displayType);
            dest.writeByte((byte) (executing ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<BundleObj> CREATOR = new Creator<BundleObj>() {
            @Override
            public BundleObj createFromParcel(Parcel in) {
                return new BundleObj(in);
            }

            @Override
            public BundleObj[] newArray(int size) {
                return new BundleObj[size];
            }
        };
    }

    /**
     * Ordinals of this enum are stored in BundleObj, so reordering the constants changes what a
     * saved bundle means.
     */
    public enum DISPLAY_TYPE {
        TYPE_INCOMPLETE,
        TYPE_COMPLETE,
        TYPE_TWO_CLASS_INCOMPLETE
    }

    /**
     * State and background work for the incomplete list. It holds the last query result, a cache
     * of live progress keyed by NAS hash, and the query thread, and it registers the listeners and
     * comparators the fragment uses. Results go back to the fragment through callbackToUI ids.
     */
    public static class ViewModelQsyncTask extends BasisInterface.FragmentUtils.BasisViewModel {
        /**
         * mFileList and mFileListHashList are replaced together on each pass; index i of the hash
         * list is the NAS hash of item i.
         */
        ArrayList<QsyncItem> mFileList = new ArrayList<>();
        List<Integer> mFileListHashList = new ArrayList<>();
        /**
         * Written from progress callbacks and read on the query thread, hence the concurrent map.
         * An entry lives from the first positive progress update until the item's progress ends or
         * its row disappears.
         */
        private ConcurrentHashMap<Integer, QsyncItem> mTransferringItemMap = new ConcurrentHashMap<>(new HashMap<>());
        private GetTransferStatusThread mGetTransferStatusThread;
        private long mPrevTransferStatusUpdate;
        private QCL_Server mServer = null;
        private boolean executing;
        private boolean removeItemFromDB;
        private QsyncItem mBottomSheetSelectItem;
        private int mIncompleteTotal;

        private DISPLAY_TYPE displayType = DISPLAY_TYPE.TYPE_INCOMPLETE;

        void setBottomSheetSelectItem(QsyncItem item) {
            mBottomSheetSelectItem = item;
        }

        /**
         * Re-queries once pausing all pair folders has finished.
         */
        private SyncFileManager.OnSetFolderSync mOnPauseAllPairFolderListener = new SyncFileManager.OnSetFolderSync() {
            @Override
            public void onStopFinish(String serverUniqueId, boolean isCanceledTerminateProcess, boolean isDeletedRemoteFolder) {
                startQueryTransferStatusList(mServer);
            }
        };

        /**
         * Long-lived query thread. Each pass loads incomplete tasks for the current mode, hands
         * them to mListener, then waits for notifyThread or an interrupt before the next pass. It
         * is created once and reused by startQueryTransferStatusList while it is alive.
         */
        private class GetTransferStatusThread extends Thread {
            ITransferStatusGet mListener = null;
            SyncUtils.BreakFlag mCancel = new SyncUtils.BreakFlag();
            boolean started = false;
            private final Object threadLocker = new Object();
            private boolean mIsProcessUnlock = true;
            private boolean mRefreshPending = false;

            /**
             * Assigns the view model's shared mServer, not a thread field, so the latest server
             * passed in is used by every later pass.
             */
            public void setParam(ITransferStatusGet listener, QCL_Server server) {
                mListener = listener;
                mServer = server;
            }

            @Override
            public void run() {
                super.run();
                while (!mCancel.isBreakFlag()) {
                    // total is filled by the query; total[0] is forwarded to the UI as the item
                    // count.
                    int[] total = new int[2];
                    ArrayList<QsyncItem> itemList = null;
                    // Up to 1000 rows are read. In complete mode no case matches, itemList stays
                    // null, and the UI receives an empty result.
                    switch (displayType) {
                        case TYPE_INCOMPLETE:
                            String customOrderBy = getCustomOrderBy("task_status");
                            itemList = TransferManager.getInstance().getDBTransferInCompleteStatusListAll(true, 1000, mServer, TypeCode.TYPE_SYNC, total, customOrderBy, mCancel);
                            break;
                        case TYPE_TWO_CLASS_INCOMPLETE: {
                            itemList = TransferManager.getInstance().getDBTransferInCompleteStatusList(executing, true, 1000, mServer, TypeCode.TYPE_SYNC, total, mCancel);
                            break;
                        }
                    }
                    // Checked right after the query so a pass cancelled mid-query does not deliver
                    // stale results.
                    if (mCancel.isBreakFlag())
                        break;
                    TransferManager.getInstance().updateTransferringStatusNow(TypeCode.TYPE_SYNC_DOWNLOAD);
                    TransferManager.getInstance().updateTransferringStatusNow(TypeCode.TYPE_SYNC_UPLOAD);

                    // Hashes are built in list order so the listener can match cached progress to
                    // list positions by index.
                    List<Integer> hashCodeList = new ArrayList<>();
                    if (itemList != null) {
                        for (QsyncItem item : itemList) {
                            hashCodeList.add(SystemConfigQsync.getNasFileHashCode(item));
                        }
                    }
                    Pair<List<QsyncItem>, List<Integer>> responseList = new Pair<>(itemList, hashCodeList);
                    mListener.onCompleted(responseList, total);
                    // The wait is skipped when notifyThread() was called during this pass. Any
                    // notifyThread() starts one fresh query pass, and an interrupt does too until
                    // the break flag is seen.
                    synchronized (threadLocker) {
                        try {
                            if (!mRefreshPending) threadLocker.wait();
                        } catch (Exception ignore) {
                        }
                        mRefreshPending = false;
                    }
                }
            }

            /**
             * Builds an SQL ORDER BY clause that ranks rows by the named status column. Status 1
             * ranks first, then 4, then processing, incomplete and manual-retry-failure status
             * sets, then 113, and anything else last. A status in several sets gets the rank of
             * its first matching WHEN.
             */
            private String getCustomOrderBy(String fieldName) {
                return "CASE" +
                        " \n     WHEN " + fieldName + " = " + 1 + " THEN 1" +
                        " \n     WHEN " + fieldName + " = " + 4 + " THEN 2" +
                        " \n     WHEN " + fieldName + " in (" + FileListDefineValue.getProcessingStatus() + ") THEN 3" +
                        " \n     WHEN " + fieldName + " in (" + FileListDefineValue.getInCompleteStatus() + ") THEN 4" +
                        " \n     WHEN " + fieldName + " in (" + FileListDefineValue.getFailManualRetry() + ") THEN 5" +
                        " \n     WHEN " + fieldName + " in (" + 113 + ") THEN 100" +
                        " \n     ELSE 999" +
                        "\nEND ASC";
            }

            /**
             * Setting mRefreshPending before notifyAll means a request that arrives while the
             * thread is querying is not lost: the next wait is skipped.
             */
            public synchronized void notifyThread() {
                synchronized (threadLocker) {
                    try {
                        mRefreshPending = true;
                        threadLocker.notifyAll();
                    } catch (Exception e) {
                        mIsProcessUnlock = true;
                    }
                }
            }

            @Override
            public void interrupt() {
                super.interrupt();
                mCancel.setBreakFlag(true);
            }

            @Override
            public synchronized void start() {
                if (started) {
                    notifyThread();
                    return;
                }
                super.start();
                started = true;
                mCancel.setBreakFlag(false);
            }
        }

        /**
         * Receives each pass's (items, hashes) pair and the totals array on the query thread.
         */
        interface ITransferStatusGet {
            void onCompleted(Object responseList, int[] total);
        }

        /**
         * Runs the query when a throttled message from updateList is handled.
         */
        private final Handler.Callback mHandlerCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                startQueryTransferStatusList(mServer);
                return false;
            }
        };

        private QCL_EasyHandlerThread mQsyncTaskQuery = new QCL_EasyHandlerThread("QsyncTaskQuery", 5, 3 * 60 * 1000, mHandlerCallback);

        /**
         * Reuses the live query thread when there is one and asks it for a new pass. Otherwise it
         * creates and starts a new thread. The listener and server are set first in both cases, so
         * the next pass uses them.
         */
        private void startQueryTransferStatusList(QCL_Server server) {
            synchronized (mQueryListObjLocker) {
                boolean isNewThread = true;
                if (mGetTransferStatusThread != null && mGetTransferStatusThread.isAlive()) {
                    isNewThread = false;
                } else {
                    mGetTransferStatusThread = new GetTransferStatusThread();
                }
                mGetTransferStatusThread.setParam(mTransferStatusGetListener, server);
                TransferManager.getInstance().setGlobalAbnormalStatusStr(server);
                if (isNewThread) {
                    mGetTransferStatusThread.start();
                } else {
                    mGetTransferStatusThread.notifyThread();
                }
            }
        }

        /**
         * Throttles refreshes. A call is accepted only when more than 500 ms have passed since the
         * last accepted one, and it posts a query 500 ms later. For events at 0, 200 and 600 ms,
         * the first and third are accepted; the second is dropped, not delayed.
         */
        private void updateList(String source) {
            final long MIN_UPDATE_PERIOD = 500;
            long currentTime = System.currentTimeMillis();
            long timeSpace = currentTime - mPrevTransferStatusUpdate;
            if (timeSpace > MIN_UPDATE_PERIOD) {
                mPrevTransferStatusUpdate = currentTime;
                mQsyncTaskQuery.useHandler().sendEmptyMessageDelayed(0, MIN_UPDATE_PERIOD);
            }
        }

        private ITransferStatusGet mTransferStatusGetListener = new ITransferStatusGet() {
            @Override
            @SuppressWarnings("unchecked")
            public void onCompleted(final Object responseList, final int[] total) {
                Pair<List<QsyncItem>, List<Integer>> itemPair = (Pair<List<QsyncItem>, List<Integer>>) responseList;
                mFileList = (ArrayList<QsyncItem>) itemPair.first;
                mFileListHashList = itemPair.second;
                // keep the live progress of items still being transferred
                for (Integer hashKey : mTransferringItemMap.keySet()) {
                    int fileListIndex = mFileListHashList.indexOf(hashKey);
                    if (fileListIndex > -1 && fileListIndex < mFileListHashList.size()) {
                        QsyncItem tmpItem = mTransferringItemMap.get(hashKey);
                        if (tmpItem != null) {
                            QsyncItem fileListItem = mFileList.get(fileListIndex);
                            fileListItem.setProgress(tmpItem.getProgress());
                            fileListItem.setTransferredSize(tmpItem.getTransferredSize());
                            fileListItem.setTransferTotalSize(tmpItem.getTransferTotalSize());
                            fileListItem.setTransferRate(tmpItem.getTransferRate());
                            fileListItem.setTransferStatus(tmpItem.getTransferStatus());
                        }
                    }
                }
                callbackToUI(CALLBACK_ID_1, total[0]);
            }
        };
        /**
         * Orders tasks by status rank (status 1 first, then 4, then all others), then puts items
         * with bytes already transferred before untouched ones, then sorts by insertion time. For
         * example, an item with status 4 sorts before an item of any other status except 1.
         */
        private Comparator<QsyncItem> mFileItemComparator = new Comparator<QsyncItem>() {
            @Override
            public int compare(QsyncItem item1, QsyncItem item2) {
                int priority1 = getTransferPriorityStatus(item1.getTransferStatus());
                int priority2 = getTransferPriorityStatus(item2.getTransferStatus());

                int isZeroSize1 = item1.getTransferredSize() > 0 ? 1 : 2;
                int isZeroSize2 = item2.getTransferredSize() > 0 ? 1 : 2;
                return ComparisonChain.start().compare(priority1, priority2).compare(isZeroSize1, isZeroSize2).compare(item1.getInsertTime(), item2.getInsertTime()).result();
            }

            private int getPriorityStatus(int status, int priority) {
                if (FileListDefineValue.isTransferring(status)) {
                    return priority;
                } else if (FileListDefineValue.isFailAutoRetry(status)) {
                    return priority - 1;
                } else if (FileListDefineValue.isFailManualRetry(status)) {
                    return priority - 2;
                } else {
                    return priority - 3;
                }
            }

            private int getTransferPriorityStatus(int status) {
                switch (status) {
                    case 1:
                        return 1;
                    case 4:
                        return 2;
                    default:
                        return 3;
                }
            }
        };

        /**
         * Applies mFileItemComparator to the attached items of list rows. A row without an
         * attached item compares as equal.
         */
        private Comparator<QBU_ItemInfoWrapper> mFolderViewComparator = new Comparator<QBU_ItemInfoWrapper>() {
            @Override
            public int compare(QBU_ItemInfoWrapper o1, QBU_ItemInfoWrapper o2) {
                QsyncItem item1 = (QsyncItem) o1.getAttached();
                QsyncItem item2 = (QsyncItem) o2.getAttached();

                if (item1 != null && item2 != null) {
                    return mFileItemComparator.compare(item1, item2);
                }
                return 0;
            }
        };

        /**
         * Reacts only in incomplete mode. Status and progress-start events request a throttled
         * refresh, and progress changes are forwarded as CALLBACK_ID_2.
         */
        private OnTransferStatusListener mTransferStatusListener = new OnTransferStatusListener() {
            @Override
            public void onTransferStatus(TypeCode type, int total, int completed, int failed, int incomplete, float transferRate) {
                if (displayType == DISPLAY_TYPE.TYPE_INCOMPLETE) {
                    updateList("onTransferStatus");
                }
            }

            @Override
            public boolean onItemProgressChanged(TypeCode actionCode, QsyncItem item, String serverName, int progress, float speed, long currentSize, long totalSize) {
                if (displayType == DISPLAY_TYPE.TYPE_INCOMPLETE) {
                    callbackToUI(CALLBACK_ID_2, actionCode, item, serverName, progress, speed, currentSize, totalSize);
                }
                return false;
            }

            @Override
            public void onItemInserted(TypeCode actionCode) {
            }

            @Override
            public void onItemStart(TypeCode actionCode, QsyncItem fileItem) {
            }

            @Override
            public void onProgressStart(TypeCode actionCode, QsyncItem item) {
                if (displayType == DISPLAY_TYPE.TYPE_INCOMPLETE) {
                    updateList("onProgressStart");
                }
            }

            @Override
            public void onProgressEnd(TypeCode actionCode, QsyncItem fileItem) {
                // The cached progress is removed whatever the mode, so a finished item never gets
                // stale progress re-applied by a later pass.
                int fileHash = SystemConfigQsync.getNasFileHashCode(fileItem);
                mTransferringItemMap.remove(fileHash);
                if (displayType == DISPLAY_TYPE.TYPE_INCOMPLETE) {
                    updateList("onProgressEnd");
                }
            }

            @Override
            public void onItemStatusChanged(TypeCode actionCode, final QsyncItem fileItem, int resultCode) {
            }
        };

        /**
         * Top-bar action icon. Incomplete mode sends CALLBACK_ID_5; complete mode sends 6685275,
         * the id mViewModelCallback2 maps to the completed-list menu.
         */
        private View.OnClickListener mOnItemActionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (displayType == DISPLAY_TYPE.TYPE_INCOMPLETE) {
                    callbackToUI(CALLBACK_ID_5, new Object[]{null});
                } else if (displayType == DISPLAY_TYPE.TYPE_COMPLETE) {
                    callbackToUI(6685275, new Object[]{null});
                }
            }
        };

        /**
         * Paging applies only in complete mode, where the current row count is sent with id
         * 6685276.
         */
        private QBU_RecycleView.OnDataEndReachedListener mOnDataEndReachedListener = new QBU_RecycleView.OnDataEndReachedListener() {
            @Override
            public void OnDataEndReached(int currentListSize) {
                if (displayType == DISPLAY_TYPE.TYPE_INCOMPLETE) {
                } else if (displayType == DISPLAY_TYPE.TYPE_COMPLETE) {
                    callbackToUI(6685276, currentListSize);
                }
            }
        };

        /**
         * In incomplete mode a tap opens the task info. In complete mode a tap opens the file in
         * another app, except for folder entries.
         */
        private QBU_RecycleView.OnItemClickListener mOnItemClickListener = new QBU_RecycleView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object attached) {
                if (displayType == DISPLAY_TYPE.TYPE_INCOMPLETE) {
                    QsyncItem item = null;
                    item = (QsyncItem) attached;
                    Object[] objects = {item};
                    callbackToUI(CALLBACK_ID_7, objects);
                } else if (displayType == DISPLAY_TYPE.TYPE_COMPLETE) {
                    ViewModelQsyncTaskComplete.LogItem logItem = (ViewModelQsyncTaskComplete.LogItem) attached;
                    if (!CommonResourceQsync.isFolderType(logItem.contentType)) {
                        callbackToUI(CALLBACK_ID_8, logItem);
                    }
                }
            }
        };

        /**
         * Null attachments are ignored. In complete mode the arguments are ordered (position,
         * view, item) because the handler for 6685274 reads the item from index 2.
         */
        private QBU_RecycleView.OnItemInfoClickListener mOnItemInfoClickListener = new QBU_RecycleView.OnItemInfoClickListener() {
            @Override
            public void OnItemInfoClick(final int position, final View info, final Object attached) {
                if (attached == null) return;
                if (displayType == DISPLAY_TYPE.TYPE_INCOMPLETE) {
                    Object[] objects = {(QsyncItem) attached};
                    callbackToUI(CALLBACK_ID_4, objects);
                } else if (displayType == DISPLAY_TYPE.TYPE_COMPLETE) {
                    callbackToUI(6685274, position, info, (ViewModelQsyncTaskComplete.LogItem) attached);
                }
            }
        };

        /**
         * Removes incomplete uploads first and starts the download removal from the upload's
         * onComplete, so the two run in order. The one-element array lets both anonymous callbacks
         * add to one count. The progress dialog opens on the upload's prepare and closes after the
         * downloads finish. The list is re-queried only if anything was removed: for example, 3
         * uploads and 0 downloads give a count of 3.
         */
        private void removeAllTasks(boolean isRemoveDB) {      //Clear this ITEM in DB also.
            int[] count = {0};
            TransferService transferService = TransferManager.getInstance().getTransferService();
            transferService.removeIncompleteTasks(TypeCode.TYPE_SYNC_UPLOAD, isRemoveDB, new TransferManager.ITransferCenterUICallback() {
                @Override
                public void onPrepare(TypeCode actionCode) {
                    callbackToUI(CALLBACK_ID_6, true);
                }

                @Override
                public void onComplete(TypeCode actionCode, int affectedCount) {
                    count[0] += affectedCount;
                    transferService.removeIncompleteTasks(TypeCode.TYPE_SYNC_DOWNLOAD, isRemoveDB, new TransferManager.ITransferCenterUICallback() {
                        @Override
                        public void onPrepare(TypeCode actionCode) {
                        }

                        @Override
                        public void onComplete(TypeCode actionCode, int affectedCount) {
                            count[0] += affectedCount;
                            if (count[0] > 0) {
                                startQueryTransferStatusList(mServer);
                            }
                            callbackToUI(CALLBACK_ID_6, false);
                        }
                    });
                }
            });
        }
    }
}
