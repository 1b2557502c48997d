/*
 * Lists the items the smart-delete feature holds for one server. The user can sort, filter, search
 * and inspect them, and restore or permanently delete them one at a time or in a multi-select
 * action mode. Each reload goes through mVM.QuerySmartDeleteList, and the view model answers
 * through mViewModelCallback, whose CALLBACK_ID_1 case rebuilds the rows and then settles the
 * search mask and the progress dialog. The sort choice is stored as a "type,direction" string
 * through SmartDeleteViewModel's stored-filter methods. The selection controller, the current sort
 * type, the item list and the item shown in the info dialog all live on mVM. Restore and delete
 * first record their target positions on mVM; a confirm dialog's positive listener then reads them
 * back and starts the view-model operation.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.smart_delete;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.common.collect.ImmutableMap;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.core.TeamFolderManager;
import com.zendavel.qfile.ui.base.BasisBottomSheetFragment;
import com.zendavel.qfile.ui.base.BasisCustomViewFragment;
import com.zendavel.qfile.ui.base.BasisFragment;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.zendavel.qfile.ui.main.filetransfer.FileTransferCenterConfigMainFragment;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.MultiSelectController;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.PairFolderSyncConfigFragment;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.SearchViewController;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_FolderView;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_FileSizeConvert;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;

import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * View references are looked up in doOnViewCreated, while list data, selection state and the
 * current sort type are kept on mVM. Because of that, init can rebind an existing selection
 * controller to a new view instead of building a fresh one.
 */
public class SmartDeleteCenterFragment extends BasisFragment {
    private String mServerUniqueId;
    private View mMainElementLayout;
    private QBU_FolderView mFileListView;
    private FrameLayout searchMaskLayout;
    private SwipeRefreshLayout mRefreshListLayout;
    private View mSearchResultGroup;
    private TextView mSearchResultCount;
    private TextView mViewSortType;
    private ImageView mViewSortDirection;
    private View mChangeSortBtn;
    private ImageView mChangeFilterBtn;
    private ImageView mCheckBtn;
    private View gotoSmartDeleteSettingBtn;
    private RelativeLayout noticeTextViewLayout;
    private ImageView emptyStateIcon;
    private TextView noSuchTypeofFileTextView;
    private TextView enableBtnHintTextView;
    private SmartDeleteViewModel mVM;
    /**
     * Set true in doOnViewDestroyed and false again in doOnViewCreated. The CALLBACK_ID_1 runnable
     * checks it so a query result arriving after the view is gone stops adding rows and skips the
     * search count label.
     */
    private boolean mIsDestroy = false;
    private SearchViewController mSearchViewController;
    /**
     * Refreshed in the CALLBACK_ID_1 finally block from mVM.mSmartDeleteList.size(). Its only
     * consumer is the search-result count label.
     */
    private int mFileCount = 0;
    /**
     * Restored from the saved instance state in onCreate and written back in onSaveInstanceState.
     * No other line in this class changes it.
     */
    private boolean mSearchViewExpend = false;

    /**
     * Text shown in the info dialog's delete-time field when the item carries no delete time.
     */
    public static final String EMPTY_DELETE_TIME_TEXT = "-";
    private static final String KEY_SERVER_UNIQUE_ID = "KEY_SERVER_UNIQUE_ID";
    private static final String KEY_SEARCH_VIEW_EXPEND = "KEY_SEARCH_VIEW_EXPEND";
    /**
     * DIALOG_ID_ITEM_INFO selects the view built in getDialogCustomView. The restore and delete
     * ids select the positive-button listener in getDialogPositiveOnClickListener.
     */
    private static final int DIALOG_ID_ITEM_INFO = 5628641;
    private static final int DIALOG_ID_RESTORE = 5628642;
    private static final int DIALOG_ID_DELETE = 5628643;
    /**
     * Ids the view model passes to mViewModelCallback.callbackToUI. 1 carries a query result, 2
     * and 4 hide the search mask, 3 shows a toast and reloads, 5 and 6 show and close the progress
     * dialog, and 7 leaves multi-select and reloads. They are package-private so classes in this
     * package can use them.
     */
    static final int CALLBACK_ID_1 = 2115961;
    static final int CALLBACK_ID_2 = 2115962;
    static final int CALLBACK_ID_3 = 2115963;
    static final int CALLBACK_ID_4 = 2115964;
    static final int CALLBACK_ID_5_show_dialog_progress = 2115965;
    static final int CALLBACK_ID_6_close_dialog_progress = 2115966;
    static final int CALLBACK_ID_7 = 2115967;

    @Override
    protected QBU_BaseFragment.Config.Builder createConfig(QBU_BaseFragment.Config.Builder builder) {
        // Both the option-menu overflow and the action-mode overflow are set to open as bottom
        // sheets, so their choices also come back through bottom-sheet callbacks.
        return builder
                .setLayoutRes(R.layout.fragment_smart_delete_management)
                .setToolbarTitleRes(R.string.smart_delete_center_text)
                .setOptionMenuId(R.menu.fragment_smart_delete_actions)
                .setOptionMenuOverflowWithBottomSheet(true)
                .setOptionMenuIconTintColor(R.color.dn_toolbarIconTint_MainPage)
                .setActionModeOverflowWithBottomSheet(true)
                ;
    }

    @Override
    protected void doOnViewCreated(View view, Bundle savedInstanceState) {
        // The same fragment instance can get a new view after doOnViewDestroyed set this flag, so
        // it is cleared before any callback can run against the new view.
        mIsDestroy = false;
        mFileListView = view.findViewById(R.id.qbu_flgv_recyclerview);
        mMainElementLayout = view.findViewById(R.id.main_element_layout);
        searchMaskLayout = view.findViewById(R.id.search_mask);
        mRefreshListLayout = view.findViewById(R.id.refresh_swipe_refresh_layout);
        mSearchResultGroup = view.findViewById(R.id.search_result_group);
        mSearchResultCount = view.findViewById(R.id.search_result_count);
        mViewSortType = view.findViewById(R.id.view_sort_type);
        mViewSortDirection = view.findViewById(R.id.view_sort_direction);
        mChangeSortBtn = view.findViewById(R.id.change_sort);
        mChangeFilterBtn = view.findViewById(R.id.change_filter);
        noticeTextViewLayout = view.findViewById(R.id.empty_state_layout);
        emptyStateIcon = view.findViewById(R.id.empty_state_icon);
        noSuchTypeofFileTextView = view.findViewById(R.id.NoSuchTypeofFileTextView);
        enableBtnHintTextView = view.findViewById(R.id.enableBtnHintTextView);
        gotoSmartDeleteSettingBtn = view.findViewById(R.id.enable_smart_delete_btn);
        mCheckBtn = view.findViewById(R.id.iv_check);

        // When the arguments carry no BundleData, mServerUniqueId keeps the value onCreate
        // restored from the saved state. When they do, the argument value wins.
        BundleData bundleData = SimplifyUtils.Fragments.getBundleDataParcelable(this);
        if (bundleData != null) {
            mServerUniqueId = bundleData.serverUniqueId;
        }

        // Must come after every findViewById above, because init attaches listeners to these views
        // and dereferences them without null checks.
        init();

        // These request codes are matched in onBasisActivityResult. REQUEST_CODE_FRAG_CLOSE reloads
        // the list through onResume, and REQUEST_CODE_UPDATE_FILTER runs a refresh.
        registerFragmentResult(this, FileTransferCenterConfigMainFragment.REQUEST_CODE_FRAG_CLOSE);
        registerFragmentResult(this, SmartDeleteFilterFragment.REQUEST_CODE_UPDATE_FILTER);
    }

    @Override
    protected void doOnViewDestroyed() {
        // Set first so any CALLBACK_ID_1 runnable still queued sees the view as gone.
        mIsDestroy = true;
        // The view model's onDestroy runs only when isDestroyOnly() reports true. Otherwise mVM
        // and its selection controller stay alive for init to rebind on the next view.
        if (isDestroyOnly()) {
            mVM.onDestroy();
        }
    }

    @Override
    public void onCreateViewModel() {
        super.onCreateViewModel();
        // Passing mViewModelCallback routes every view-model result into the callbackToUI switch
        // below. The field is assigned by its initializer, so it is already set when this runs.
        mVM = obtainViewModel(SmartDeleteViewModel.class, mViewModelCallback);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh start; the fields then keep their defaults until the
        // arguments are read in doOnViewCreated.
        if (savedInstanceState != null) {
            mServerUniqueId = savedInstanceState.getString(KEY_SERVER_UNIQUE_ID);
            mSearchViewExpend = savedInstanceState.getBoolean(KEY_SEARCH_VIEW_EXPEND, false);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SERVER_UNIQUE_ID, mServerUniqueId);
        outState.putBoolean(KEY_SEARCH_VIEW_EXPEND, mSearchViewExpend);
    }

    @Override
    public void onBasisActivityResult(int requestCode, int resultCode, Intent data) {
        super.onBasisActivityResult(requestCode, resultCode, data);
        // Results registered in doOnViewCreated arrive here; any other request code is ignored.
        switch (requestCode) {
            case FileTransferCenterConfigMainFragment.REQUEST_CODE_FRAG_CLOSE:
                // Calling onResume directly also reruns super.onResume before updateList(false)
                // reloads the list.
                onResume();
                break;
            case SmartDeleteFilterFragment.REQUEST_CODE_UPDATE_FILTER:
                // Reuses the swipe-refresh path, so the reload queries mServerUniqueId's server.
                mOnRefreshListListener.onRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Wires the list, its listeners, the filter icon, the sort label and the search controller.
     * The long-press and select listeners read mSearchViewController only when they fire, which is
     * after the last statement here has assigned it.
     */
    private void init() {
        mFileListView.prepare();
        // File rows use fragment_smart_delete_list_item with ViewHolderListSmartDelete as their
        // holder.
        mFileListView.registerCustomViewType(QBU_FolderView.ViewType.VIEW_TYPE_FILE.ordinal(), 1, R.layout.fragment_smart_delete_list_item, ViewHolderListSmartDelete.class);
        mFileListView.setDisPlayMode(1);

        // The item's info button opens a per-item bottom sheet with the row's SmartDeleteItem
        // attached. onBottomSheetMenuClick then receives that item as its object and reads
        // item.position from it.
        mFileListView.setOnItemInfoClickListener(new QBU_RecycleView.OnItemInfoClickListener() {
            @Override
            public void OnItemInfoClick(int itemPosition, View anchor, Object attached){
                SmartDeleteItem smartDeleteItem = (SmartDeleteItem) attached;
                BasisBottomSheetFragment sheet = BasisBottomSheetFragment.newInstance(R.menu.popup_menu_smart_delete, null, new Integer[]{null});
                sheet.setAttached(smartDeleteItem);
                sheet.show(SmartDeleteCenterFragment.this);
            }
        });

        // A controller already on mVM means the view was recreated. It is rebound to the new list
        // and refresh layout, and action mode is restored on both the list and the toolbar;
        // otherwise a new controller is created.
        if (mVM.mMultiSelectController == null) {
            mVM.mMultiSelectController = new MultiSelectController(this, mRefreshListLayout, mFileListView);
        } else {
            mVM.mMultiSelectController.updateController(this, mRefreshListLayout, mFileListView);
            mFileListView.setActionMode(mVM.mMultiSelectController.isInActionMode());
            if (mVM.mMultiSelectController.isInActionMode()) {
                actionMode().start(R.menu.action_mode_smart_delete_actions);
            }
        }
        mFileListView.setOnItemLongClickListener(new QBU_RecycleView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position, Object attached) {
                // While the search view is expanded but not yet submitted, long presses are not
                // consumed (false) and do nothing.
                if (mSearchViewController.isViewExpand() && !mSearchViewController.isViewExpandAndSubmit()) {
                    return false;
                }
                // Only a non-negative position counts as a real long press; a negative one is
                // passed on as false.
                boolean isLongPressed = (position >= 0);
                mVM.mMultiSelectController.pickModeClickProcess(false, isLongPressed);
                return true;
            }
        });
        mFileListView.setOnItemSelectListener(new QBU_RecycleView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position, boolean isSelect, Object attached) {
                if (mSearchViewController.isViewExpand() && !mSearchViewController.isViewExpandAndSubmit()) {
                    return;
                }
                SmartDeleteItem item = (SmartDeleteItem) attached;
                // Selections are keyed by remote path, so after a reload CALLBACK_ID_1 can find
                // selected items again through isSelectedByKey and give them new positions.
                mVM.mMultiSelectController.OnItemSelect(item.getRemotePath(), position, isSelect, attached);
            }
        });
        mRefreshListLayout.setOnRefreshListener(mOnRefreshListListener);

        mChangeSortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored sort is turned into a sheet item id plus an arrow icon, and the
                // one-entry map puts that icon on the current option. For example, stored "1,1"
                // maps to action_modification_date with icon_paired_folders_down.
                int[] sortType = getSortType();
                int[] sortTypeWithUI = getSortTypeWithUI(sortType);

                ImmutableMap bottomSheetMenuCustomIconHashMap = ImmutableMap.of(
                    sortTypeWithUI[0], sortTypeWithUI[1]
                );

                BasisBottomSheetFragment bottomSheet = BasisBottomSheetFragment.newInstance(R.menu.fragment_smart_delete_sort, null, new Integer[]{null});
                bottomSheet.setCustomMenuIconResId(bottomSheetMenuCustomIconHashMap);
                bottomSheet.show(SmartDeleteCenterFragment.this);
            }
        });

        mChangeFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter screen receives only the server id. Its change comes back as
                // REQUEST_CODE_UPDATE_FILTER, which triggers a refresh.
                SmartDeleteFilterFragment.BundleData data = new SmartDeleteFilterFragment.BundleData(mServerUniqueId);
                SmartDeleteFilterFragment fragment = SimplifyUtils.Fragments.newInstance(SmartDeleteFilterFragment.class, data);
                SimplifyUtils.Fragments.addFragmentToMainContainer(findManageFragmentHost(), fragment, true);
            }
        });

        mCheckBtn.setOnClickListener( v -> {
            mVM.mMultiSelectController.showSelectAll();
            mCheckBtn.setSelected(mVM.mMultiSelectController.isIsSelectAll());
        });

        // The filter icon shows "on" when a stored path set exists and its size differs from the
        // paired-folder count. With 3 paired folders, a stored set of 2 shows on, and a set of 3
        // shows off even if the paths differ. A null set also shows off.
        Set<String> remotePathList = SmartDeleteViewModel.getStoredFilterRemotePath(getContext(), mServerUniqueId);
        int pairdFolderCount = FolderSyncPairManager.getInstance(getContext()).getPairFolderCount(mServerUniqueId);
        boolean isFilterOn = (remotePathList != null && (remotePathList.size() != pairdFolderCount));
        mChangeFilterBtn.setImageResource(isFilterOn ? R.drawable.icon_filter_on_light : R.drawable.icon_filter_light);

        // Seeding currentSelectType from storage makes the first tap on the already-active sort
        // option flip its direction in onBottomSheetMenuClick.
        int[] sortType = getSortType();
        mVM.currentSelectType = sortType[0];
        updateSortUI(sortType[0], sortType[1]);

        // Search queries here resolve the server from the key SearchViewController passes in. They
        // call the two-argument QuerySmartDeleteList, unlike the three-argument call used by
        // reloads.
        mSearchViewController = new SearchViewController(this){
            @Override
            public View getFragmentView() {
                return SmartDeleteCenterFragment.this.getView();
            }
            @Override
            public void processBackPressed() {
                SmartDeleteCenterFragment.this.doOnBackPress();
            }
            @Override
            public void QuerySmartDeleteList(String searchKey, String serverKey) {
                QCL_Server server = SimplifyUtils.General.getServer(serverKey);
                mVM.QuerySmartDeleteList(searchKey, server);
            }
        };
    }

    @Override
    public Bundle doRetainActionMode() {
        // Only delegates to the base class.
        return super.doRetainActionMode();
    }

    /**
     * The swipe spinner is cleared immediately instead of waiting for the query. enterRefreshEvent
     * does not read its View argument, so null is passed.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mRefreshListLayout.setRefreshing(false);
            enterRefreshEvent.onClick(null);
        }
    };

    // Sort types: 0 = NAS path, 1 = modification date on NAS, 5 = deleted date
    private void updateSortUI(int nasSortType, int nasDirection) {
        // Any sort type other than 0, 1 or 5 leaves the label text empty.
        String sortTypeText = "";
        switch (nasSortType) {
            case 0:
                sortTypeText = getString(R.string.nas_file_folder_path);
                break;
            case 1:
                sortTypeText = getString(R.string.modification_date_on_nas);
                break;
            case 5:
                sortTypeText = getString(R.string.deleted_date);
                break;
        }

        // Direction 0 shows icon_arrow_open_3, and any other value shows icon_arrow_open_2; the
        // initial assignment only matters if neither branch set it.
        int directionResId = R.drawable.icon_arrow_open_3;
        if (nasDirection == 0) {
            directionResId = R.drawable.icon_arrow_open_3;
        } else {
            directionResId = R.drawable.icon_arrow_open_2;
        }

        mViewSortType.setText(sortTypeText);
        mViewSortDirection.setImageResource(directionResId);
    }

    /**
     * Produces the bottom-sheet item id and icon for the current sort. It uses a different icon
     * pair than the toolbar label. Sort types other than 0, 1 or 5 give id 0, and direction 1
     * gives the down icon while any other direction gives the up icon.
     */
    private int[] getSortTypeWithUI(int[] queryParaTemp) {
        int resId = 0;
        int nasSortType = queryParaTemp[0];
        int nasDirection = queryParaTemp[1];

        switch (nasSortType) {
            case 0:
                resId = R.id.action_remote_path;
                break;
            case 1:
                resId = R.id.action_modification_date;
                break;
            case 5:
                resId = R.id.action_delete_date;
                break;
        }

        int directionResId = R.drawable.icon_paired_folders_up;
        if (nasDirection == 1) {
            directionResId = R.drawable.icon_paired_folders_down;
        }

        return new int[]{resId, directionResId};
    }

    /**
     * Parses the stored "type,direction" string. A null or empty value gives the default {5, 0},
     * sorting by deleted date in direction 0. "0,1" yields {0, 1}, and a type part that is not a
     * number falls back to 0.
     */
    private int[] getSortType() {
        String sortBy = SmartDeleteViewModel.getStoredFilterSortBy(getContext(), mServerUniqueId);
        int nasSortType;
        int nasDirection;
        if (sortBy == null || sortBy.isEmpty()) {
            nasSortType = 5;
            nasDirection = 0;
        } else {
            String[] queryParaStringTemp = sortBy.split(",");
            try {
                nasSortType = Integer.valueOf(queryParaStringTemp[0]);
            } catch (Exception e) {
                nasSortType = 0;
                e.printStackTrace();
            }
            nasDirection = Integer.valueOf(queryParaStringTemp[1]);
        }

        return new int[]{nasSortType, nasDirection};
    }

    /**
     * Turns a menu id into a sort number: action_local_path becomes 4, and unknown ids keep 5. For
     * example, action_remote_path with direction 1 stores "0,1"; updateList then reloads so the
     * new order takes effect.
     */
    private void saveSortType(int itemId, int direction) {
        int sortTypeNo = 5;
        switch (itemId) {
            case R.id.action_remote_path:
                sortTypeNo = 0;
                break;
            case R.id.action_modification_date:
                sortTypeNo = 1;
                break;
            case R.id.action_local_path:
                sortTypeNo = 4;
                break;
            case R.id.action_delete_date:
                sortTypeNo = 5;
                break;
            default:
                break;
        }

        String sortBy = "" + sortTypeNo + "," + direction;
        SmartDeleteViewModel.setStoredFilterSortBy(getContext(), mServerUniqueId, sortBy);
        updateList(false);
    }

    @Override
    public void onBottomSheetMenuClick(BasisBottomSheetFragment.MenuItemData menuItemData, Object object) {
        super.onBottomSheetMenuClick(menuItemData, object);
        SmartDeleteItem item;

        item = (SmartDeleteItem) object;

        int direction = 0;
        int resId = 0;
        switch (menuItemData.ItemId) {
            case R.id.action_restore:
                // Single-item actions target the position CALLBACK_ID_1 assigned to the row.
                actionItemRestore(false, item.position);
                break;
            case R.id.action_apply_delete:
                actionItemDelete(false, item.position);
                break;
            case R.id.action_remote_path:
            case R.id.action_modification_date:
            case R.id.action_delete_date:
                // Picking the active option flips the direction with XOR 1 (0 becomes 1, and 1
                // becomes 0), while picking another option keeps the stored direction. For
                // example, at {5, 0}, tapping deleted date gives {5, 1}, and then tapping path
                // gives {0, 1}.
                resId = getSelectedTypeByResId(menuItemData.ItemId);
                int[] queryParaTemp = getSortType();
                direction = queryParaTemp[1];
                if (mVM.currentSelectType == resId) {
                    direction = queryParaTemp[1] ^ 1;
                    queryParaTemp[1] = direction;
                }
                mVM.currentSelectType = resId;
                saveSortType(menuItemData.ItemId, direction);
                updateSortUI(resId, direction);
                break;
            case R.id.action_info:
                showItemInfo(item);
                break;
        }
    }

    /**
     * Same mapping as saveSortType for the three sortable options; any other id returns 0.
     */
    private int getSelectedTypeByResId(int itemId) {
        switch (itemId) {
            case R.id.action_remote_path:
                return 0;
            case R.id.action_modification_date:
                return 1;
            case R.id.action_delete_date:
                return 5;
        }
        return 0;
    }

    @Override
    protected void doPrepareOptionMenu(Menu menu) {
        // With no items, every option item is hidden, search and refresh included. Otherwise the
        // search item is prepared together with the search mask.
        if (mVM.mSmartDeleteList.size() > 0) {
            mSearchViewController.prepareSearchViewMenuItem(mServerUniqueId, menu, R.id.action_search, R.id.search_mask);
        } else {
            final int size = menu.size();
            for (int index = 0; index < size; index++) {
                MenuItem menuItem = menu.getItem(index);
                menuItem.setVisible(false);
            }
        }

        super.doPrepareOptionMenu(menu);
    }

    @Override
    protected boolean doOnOptionItemSelected(int itemId) {
        // Refresh runs the same path as a swipe, and the action-mode item toggles multi-select.
        // The base class result is returned either way.
        switch (itemId) {
            case R.id.action_refresh:
                mOnRefreshListListener.onRefresh();
                break;
            case R.id.action_action_mode:
                mVM.mMultiSelectController.pickModeClickProcess(false, false);
                break;
        }

        return super.doOnOptionItemSelected(itemId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the list, including the resume triggered from onBasisActivityResult.
        updateList(false);
    }

    /**
     * Reads the global smart-delete switch from "qsync_preferences". When it is off, only the
     * notice view with its enable button is shown and nothing is queried. When it is on, the query
     * uses the server id from QsyncStatusShared rather than mServerUniqueId, along with the
     * current search key.
     */
    private void updateList(boolean isForce) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("qsync_preferences", 0);
        boolean enableSmartDelete = sharedPreferences.getBoolean("pref_global_setting_smart_delete", false);
        if (enableSmartDelete) {
            String qsyncValidServerUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
            QCL_Server qcl_server = SimplifyUtils.General.getServer(qsyncValidServerUniqueId);
            mVM.QuerySmartDeleteList(mSearchViewController.getSearchKey(), qcl_server, 0);
        } else {
            initNoFileNoticeView();
        }
    }

    /**
     * The count label appears only in search mode. It shows the size of mVM.mSmartDeleteList,
     * which the CALLBACK_ID_1 finally block passes in.
     */
    private void showHideSearchResultCount(int fileCount) {
        if (mSearchViewController.isInSearchMode() && mSearchResultGroup != null) {
            mSearchResultGroup.setVisibility(View.VISIBLE);
            String barmsg = getString(R.string.search_results_count, String.valueOf(fileCount));

            mSearchResultCount.setText(barmsg);
        } else if (mSearchResultGroup != null) {
            mSearchResultGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Called only after a successful full (non-incremental) result, to bring the list, the sort
     * and filter buttons, and the main layout back from the notice view.
     */
    private void initListView() {
        if (mFileListView != null) {
            mFileListView.setVisibility(View.VISIBLE);
        }

        if (mChangeSortBtn != null) {
            mChangeSortBtn.setVisibility(View.VISIBLE);
        }
        if (mChangeFilterBtn != null) {
            mChangeFilterBtn.setVisibility(View.VISIBLE);
        }

        if (mMainElementLayout != null) {
            mMainElementLayout.setVisibility(View.VISIBLE);
        }

        if (noticeTextViewLayout != null) {
            noticeTextViewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shown when the feature switch is off or a query fails. The listener is replaced on every
     * call, and the enable button opens the config screen for mServerUniqueId. That screen closing
     * comes back as REQUEST_CODE_FRAG_CLOSE and reloads.
     */
    private void initNoFileNoticeView() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("qsync_preferences", 0);
        boolean enableSmartDelete = sharedPreferences.getBoolean("pref_global_setting_smart_delete", false);

        gotoSmartDeleteSettingBtn.setVisibility(enableSmartDelete ? View.GONE : View.VISIBLE);
        gotoSmartDeleteSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PairFolderSyncConfigFragment.BundleObj data = new PairFolderSyncConfigFragment.BundleObj(mServerUniqueId, null, false);
                FileTransferCenterConfigMainFragment fragment = SimplifyUtils.Fragments.newInstance(FileTransferCenterConfigMainFragment.class, data);
                SimplifyUtils.Fragments.addFragmentToMainContainer(findManageFragmentHost(), fragment, true);
            }
        });

        noSuchTypeofFileTextView.setText(R.string.no_files_or_folders);

        if (mFileListView != null) {
            mFileListView.setVisibility(View.GONE);
        }
        if (noticeTextViewLayout != null) {
            noticeTextViewLayout.setVisibility(View.VISIBLE);
        }

        // When the feature is on, the message is "no files" with the empty-data icon; when it is
        // off, the enable hint and the smart-delete icon are shown instead.
        if (enableSmartDelete) {
            if (noSuchTypeofFileTextView != null) {
                noSuchTypeofFileTextView.setVisibility(View.VISIBLE);
            }
            if (enableBtnHintTextView != null) {
                enableBtnHintTextView.setVisibility(View.GONE);
            }
            if (emptyStateIcon != null) {
                emptyStateIcon.setImageResource(R.drawable.icon_img_empty_no_data);
            }
        } else {
            if (noSuchTypeofFileTextView != null) {
                noSuchTypeofFileTextView.setVisibility(View.GONE);
            }
            if (enableBtnHintTextView != null) {
                enableBtnHintTextView.setVisibility(View.VISIBLE);
            }
            if (emptyStateIcon != null) {
                emptyStateIcon.setImageResource(R.drawable.icon_img_empty_smartdelete);
            }
        }
    }

    /**
     * Every case posts its work through runOnUiThread, so the view model can call in from a
     * background thread.
     */
    private BasisInterface.FragmentUtils.ViewModelCallback mViewModelCallback = new BasisInterface.FragmentUtils.ViewModelCallback() {
        @Override
        public void callbackToUI(int callbackID, Object... object) {
            switch (callbackID) {
                case CALLBACK_ID_1:
                    runOnUiThread(SmartDeleteCenterFragment.this, new Runnable() {
                        @Override
                        public void run() {
                            // Payload layout for CALLBACK_ID_1: [0] success, [1] whether the rows
                            // extend the current list, [2] the items to add.
                            boolean success = (boolean) object[0];
                            boolean isIncremental= (boolean) object[1];
                            List<SmartDeleteItem> smartDeleteItemList = (List<SmartDeleteItem>) object[2];
                            try {
                                // After the view is destroyed, the view model is still told the UI
                                // step is complete, and the finally block below still runs.
                                if (mIsDestroy == true) {
                                    mVM.IQuerySmartDeleteListCallback.onThreadCompletedUI();
                                    return;
                                }

                                // A failure or a full result clears all rows; only a successful
                                // incremental result keeps them and appends.
                                if (success == false || isIncremental == false){
                                    mFileListView.clearAllChild(true);
                                }

                                if (success && isIncremental == false) {
                                    initListView();
                                }

                                long initial = 0;
                                if (success) {
                                    // Rows are renumbered below, so stored selection positions are
                                    // reset and then rebuilt by remote path.
                                    if (mVM.mMultiSelectController.isInActionMode()) {
                                        mVM.mMultiSelectController.resetSelectItemPosition();
                                    }
                                    // Incremental numbering continues after the existing rows;
                                    // with 20 rows and 5 new items, positions run from 20 to 24.
                                    if(isIncremental)
                                        initial = mFileListView.getListSize();

                                    for (SmartDeleteItem listData : smartDeleteItemList) {
                                        if (mIsDestroy == true) {
                                            return;
                                        }

                                        // flag stays null outside action mode or when the path was
                                        // never selected, and becomes false below.
                                        Boolean flag = null;
                                        if (mVM.mMultiSelectController.isInActionMode()) {
                                            flag = mVM.mMultiSelectController.isSelectedByKey(listData.getRemotePath());
                                            if (flag != null && flag == true) {
                                                mVM.mMultiSelectController.setSelectItemPosition(listData.getRemotePath(), (int) initial);
                                            }
                                        }
                                        if (flag == null) {
                                            flag = false;
                                        }
                                        // The position stored on the item is 0-based and is what
                                        // single restore or delete sends. The row key passed to
                                        // addItem is taken after the increment, so it is 1-based:
                                        // the first row gets position 0 and key "1".
                                        listData.position = (int) initial;
                                        initial++;

                                        mFileListView.addItem(QBU_FolderView.ViewType.VIEW_TYPE_FILE.ordinal(), String.valueOf(initial), flag, listData, true, true, listData.getRemotePath().hashCode());
                                    }
                                } else {
                                    // Failure shows the notice view after the rows were already
                                    // cleared above.
                                    initNoFileNoticeView();
                                }

                                mFileListView.notifyDataSetChanged(false);

                                // The selection count and the select-all check are refreshed only
                                // after all rows and positions are in place.
                                if (mVM.mMultiSelectController.isInActionMode()) {
                                    mVM.mMultiSelectController.updateSelectedCount();
                                    mCheckBtn.setSelected(mVM.mMultiSelectController.isIsSelectAll());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // This finally block runs even when the work above returns early,
                                // including the return inside the loop while destroyed, or throws.
                                // So the search mask and the progress dialog close are always
                                // settled after each query result, and the count label too while
                                // the view is alive. The count
                                // comes from mVM.mSmartDeleteList, not from the rows in the list
                                // view.
                                mFileCount = mVM.mSmartDeleteList.size();
                                if (!mIsDestroy) {
                                    showHideSearchResultCount(mFileCount);
                                }

                                mViewModelCallback.callbackToUI(CALLBACK_ID_2);
                                mViewModelCallback.callbackToUI(CALLBACK_ID_6_close_dialog_progress);
                            }
                        }
                    });
                    break;
                // Cases 2 and 4 both hide the search mask, but only once a non-empty search key
                // has been submitted.
                case CALLBACK_ID_2:
                    runOnUiThread(SmartDeleteCenterFragment.this, new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(mSearchViewController.getSearchKey()) && mSearchViewController.isViewExpandAndSubmit()) {
                                searchMaskLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                    break;
                // Shows a completion toast, then reloads the list.
                case CALLBACK_ID_3:
                    runOnUiThread(SmartDeleteCenterFragment.this, new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), getContext().getString(R.string.completed), Toast.LENGTH_LONG).show();
                            updateList(true);
                        }
                    });
                    break;
                case CALLBACK_ID_4:
                    runOnUiThread(SmartDeleteCenterFragment.this, new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(mSearchViewController.getSearchKey()) && mSearchViewController.isViewExpandAndSubmit()) {
                                searchMaskLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                    break;
                case CALLBACK_ID_5_show_dialog_progress:
                    runOnUiThread(SmartDeleteCenterFragment.this, new Runnable() {
                        @Override
                        public void run() {
                            // The first boolean chooses between showing (true) and closing
                            // (false); cases 5 and 6 differ only in that argument.
                            showProgressDialog(SmartDeleteCenterFragment.this, true, true, true, null);
                        }
                    });
                    break;
                case CALLBACK_ID_6_close_dialog_progress:
                    runOnUiThread(SmartDeleteCenterFragment.this, new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog(SmartDeleteCenterFragment.this, false, true, true, null);
                        }
                    });
                    break;
                // Leaves list action mode and multi-pick mode if it is active, closes the progress
                // dialog, then reloads.
                case CALLBACK_ID_7:
                    runOnUiThread(SmartDeleteCenterFragment.this, new Runnable() {
                        @Override
                        public void run() {
                            mFileListView.setActionMode(false);

                            if (mVM.mMultiSelectController.getCurrentPickMode() == MultiSelectController.PickMode.MODE_MULTI_PICK) {
                                mVM.mMultiSelectController.pickModeClickProcess(true, false);
                            }

                            showProgressDialog(SmartDeleteCenterFragment.this, false, true, true, null);
                            updateList(true);

                        }
                    });
                    break;
            }
        }
    };

    /**
     * Queries mServerUniqueId's server with the current search key; updateList uses the
     * QsyncStatusShared server instead. The View argument is not read.
     */
    private View.OnClickListener enterRefreshEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            QCL_Server qcl_server = SimplifyUtils.General.getServer(mServerUniqueId);
            mVM.QuerySmartDeleteList(mSearchViewController.getSearchKey(), qcl_server, 0);
        }
    };

    /**
     * The item must be stored on mVM before the dialog is built, because getDialogCustomView reads
     * mVM.smartDeleteItem for DIALOG_ID_ITEM_INFO.
     */
    private void showItemInfo(SmartDeleteItem mSelectListData) {
        mVM.setSmartDeleteItem(mSelectListData);
        BasisCustomViewFragment
                .newInstance(getString(R.string.information), DIALOG_ID_ITEM_INFO, SmartDeleteCenterFragment.class)
                .append(findManageFragmentHost(), true);
    }

    @Override
    public void doOnEnterActionMode(ActionMode mode) {
        // The select-all check is visible only while action mode is active; doOnLeaveActionMode
        // hides it again.
        mVM.mMultiSelectController.OnEnterActionMode(mode);

        mCheckBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean doPrepareActionModeMenu(ActionMode mode, Menu menu) {
        // Restore and delete stay hidden until at least one item is selected.
        menu.findItem(R.id.action_restore).setVisible(mVM.mMultiSelectController.getSelectCount() != 0);
        menu.findItem(R.id.action_apply_delete).setVisible(mVM.mMultiSelectController.getSelectCount() != 0);
        mCheckBtn.setSelected(mVM.mMultiSelectController.isIsSelectAll());
        return super.doPrepareActionModeMenu(mode, menu);
    }

    @Override
    public boolean doOnActionModeItemClick(ActionMode mode, int itemID) {
        // Returns true only when the action stopped at the no-network toast; once the confirm
        // dialog is shown, it returns false.
        boolean ret = false;
        switch (itemID) {
            case R.id.action_restore:
                if (actionItemRestore(true, -1)) {
                    ret = true;
                }
                break;
            case R.id.action_apply_delete:
                if (actionItemDelete(true, -1)) {
                    ret = true;
                }
                break;
            default:
                break;
        }
        return ret;
    }

    @Override
    public void doOnLeaveActionMode(ActionMode mode) {
        mVM.mMultiSelectController.OnLeaveActionMode();
        mFileListView.setActionMode(false);

        // Leaving action mode also ends multi-pick mode, matching what CALLBACK_ID_7 does.
        if (mVM.mMultiSelectController.getCurrentPickMode() == MultiSelectController.PickMode.MODE_MULTI_PICK) {
            mVM.mMultiSelectController.pickModeClickProcess(true, false);
        }

        mCheckBtn.setVisibility(View.GONE);
    }

    /**
     * Returns true when there is no network, showing a toast and no dialog, and false once the
     * confirm dialog is shown. In action mode the controller's position table is the target;
     * otherwise it is a single entry, so row 3 gives {3: true}. The table is kept on mVM because
     * the dialog listener reads it back later.
     */
    private boolean actionItemRestore(boolean isActionMode, int position) {
        if (!QCL_NetworkCheck.networkIsAvailable(getContext())) {
            Toast.makeText(getContext(), R.string.noNetwork, Toast.LENGTH_LONG).show();
            return true;
        }

        Hashtable<Integer, Boolean> targetList;
        if (isActionMode) {
            targetList = mVM.mMultiSelectController.getSelectItemPosition();
        } else {
            targetList = new Hashtable<>();
            targetList.put(position, true);
        }

        mVM.setOuterCheckList(targetList);

        QBU_DialogManagerV2.showMessageDialog_2Btn(getContext(), DIALOG_ID_RESTORE, getString(R.string.str_note), getString(R.string.are_you_sure_you_want_to_restore_smd_item),
                0, null, true, R.string.str_yes, getDialogPositiveOnClickListener(DIALOG_ID_RESTORE),
                true, R.string.str_no, null, true, true, null);
        return false;
    }

    /**
     * Mirrors actionItemRestore: the same target table and return values, but with the delete
     * confirmation dialog and listener.
     */
    private boolean actionItemDelete(boolean isActionMode, int position) {
        if (!QCL_NetworkCheck.networkIsAvailable(getContext())) {
            Toast.makeText(getContext(), R.string.noNetwork, Toast.LENGTH_LONG).show();
            return true;
        }

        Hashtable<Integer, Boolean> targetList;
        if (isActionMode) {
            targetList = mVM.mMultiSelectController.getSelectItemPosition();
        } else {
            targetList = new Hashtable<>();
            targetList.put(position, true);
        }

        mVM.setOuterCheckList(targetList);

        QBU_DialogManagerV2.showMessageDialog_2Btn(getContext(), DIALOG_ID_DELETE, getString(R.string.confrimDelete), getString(R.string.are_you_sure_you_want_to_delete_smd_item),
                0, null, true, R.string.str_yes, getDialogPositiveOnClickListener(DIALOG_ID_DELETE),
                true, R.string.str_no, null, true, true, null);
        return false;
    }

    @Override
    public DialogInterface.OnClickListener getDialogPositiveOnClickListener(int dialogId) {
        DialogInterface.OnClickListener listener = null;

        switch (dialogId) {
            case DIALOG_ID_RESTORE:
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String qsyncValidServerUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
                        Hashtable<Integer, Boolean> outerCheckList = mVM.outerCheckList;
                        mVM.RestoreMultipleSmartDeleteList(qsyncValidServerUniqueId, outerCheckList, mVM.IRestoreMultipleThreadCallback);
                    }
                };
                break;
            case DIALOG_ID_DELETE:
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String qsyncValidServerUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
                        Hashtable<Integer, Boolean> outerCheckList = mVM.outerCheckList;
                        mVM.DeleteMultipleSmartDeleteList(qsyncValidServerUniqueId, outerCheckList, mVM.IDeleteMultipleThreadCallback);
                    }
                };
                break;
        }
        return listener;
    }

    @Override
    public View getDialogCustomView(int dialogID) {
        View resultView = null;

        switch (dialogID) {
            case DIALOG_ID_ITEM_INFO:
                SmartDeleteItem smartDeleteItem = mVM.smartDeleteItem;

                View infoView = View.inflate(getContext(), R.layout.qsync_smart_delete_item_info, null);

                TextView infoTime = infoView.findViewById(R.id.info_time);
                infoTime.setText(QCL_HelperUtil.transferTimeFormat(smartDeleteItem.modifyTime));

                TextView deleteTimeView = infoView.findViewById(R.id.delete_time);
                String deleteTime = smartDeleteItem.deleteTime;
                // An empty delete time shows EMPTY_DELETE_TIME_TEXT instead of a formatted time.
                if (SyncUtils.isStringNotEmpty(deleteTime)) {
                    deleteTimeView.setText(QCL_HelperUtil.transferTimeFormat(deleteTime));
                } else {
                    deleteTimeView.setText(EMPTY_DELETE_TIME_TEXT);
                }

                TextView remotePathView = infoView.findViewById(R.id.info_remote_path);
                String remoteMergePath = SyncUtils.formatPath(smartDeleteItem.remoteDir, smartDeleteItem.fileName);
                // isDir is taken from the merged path before any display rewrite below changes it.
                boolean isDir = SyncUtils.isDirectoryByPath(remoteMergePath);
                // Qsync paths have their first "/home/.Qsync/" replaced, so "/home/.Qsync/a/b.txt"
                // displays as "/Qsync/a/b.txt". Team-folder paths go through TeamFolderManager
                // instead, and other paths are shown unchanged.
                if (TeamFolderManager.isQsyncPrefix(remoteMergePath)) {
                    remoteMergePath = remoteMergePath.replaceFirst("/home/.Qsync/", "/Qsync/");
                } else if (TeamFolderManager.isTeamFolderPrefix(smartDeleteItem.remoteDir)) {
                    TeamFolderManager teamFolderManager = TeamFolderManager.getInstance();
                    remoteMergePath = teamFolderManager.getAcceptTeamFolderPathToDisplayPath(getContext(), smartDeleteItem.serverUniqueId, isDir, remoteMergePath);
                }
                remotePathView.setText(remoteMergePath);
                remotePathView.setSelected(true);

                TextView localPathView = infoView.findViewById(R.id.info_file_path);
                localPathView.setText(SyncUtils.formatPath(smartDeleteItem.localDir, smartDeleteItem.fileName));
                localPathView.setSelected(true);

                TextView fileNameCaptionView = infoView.findViewById(R.id.info_filename_caption);
                // Folders get the folder-name caption and a name derived from the remote path;
                // files show fileName.
                fileNameCaptionView.setText(getString(smartDeleteItem.isFolder ? R.string.folder_name : R.string.str_file_name));

                TextView fileNameView = infoView.findViewById(R.id.info_file_name);
                String displayName = smartDeleteItem.isFolder ? SyncUtils.getParentFolderName(smartDeleteItem.getRemotePath()) : smartDeleteItem.fileName;
                fileNameView.setText(displayName);
                fileNameView.setSelected(true);

                View fileSizeGroupView = infoView.findViewById(R.id.info_file_size_group);
                // The size row is hidden for folders, although its text is still filled in below.
                fileSizeGroupView.setVisibility(smartDeleteItem.isFolder ? View.GONE : View.VISIBLE);

                TextView fileSizeView = infoView.findViewById(R.id.info_file_size);
                fileSizeView.setText(QCL_FileSizeConvert.bytesToHuman(getContext(), Long.parseLong(smartDeleteItem.fileSize)));
                fileSizeView.setSelected(true);

                TextView syncMethodView = infoView.findViewById(R.id.info_sync_method);
                String syncMethod = "";
                // DownloadOnly and UploadOnly get their own labels; every other sync method shows
                // as two-way. Placing default first does not change Java switch matching.
                switch (smartDeleteItem.syncMethod) {
                    default:
                        syncMethod = getString(R.string.two_way);
                        break;
                    case DownloadOnly:
                        syncMethod = getString(R.string.download_only);
                        break;
                    case UploadOnly:
                        syncMethod = getString(R.string.upload_only);
                        break;
                }
                syncMethodView.setText(syncMethod);


                resultView = infoView;
                break;
            default:
                // Other dialog ids fall back to the base class.
                resultView = super.getDialogCustomView(dialogID);
                break;
        }

        return resultView;
    }

    /**
     * Argument object for this fragment. writeToParcel and the Parcel constructor must keep the
     * same field order: the server id first, then the path list.
     */
    public static class BundleData implements Parcelable {
        public String serverUniqueId = "";
        public List<String> selectedRemotePathList;

        protected BundleData(Parcel in) {
            serverUniqueId = in.readString();
            selectedRemotePathList = in.createStringArrayList();
        }

        public BundleData(String serverUniqueId, List<String> selectedPathList) {
            this.serverUniqueId = serverUniqueId;
            this.selectedRemotePathList = selectedPathList;
        }

        /**
         * A null path list round-trips as null through writeStringList and createStringArrayList.
         */
        public BundleData(String serverUniqueId) {
            this.serverUniqueId = serverUniqueId;
            this.selectedRemotePathList = null;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(serverUniqueId);
            dest.writeStringList(selectedRemotePathList);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable requires this CREATOR to rebuild BundleData from a Parcel, which it does
         * through the protected Parcel constructor.
         */
        public static final Creator<BundleData> CREATOR = new Creator<BundleData>() {
            @Override
            public BundleData createFromParcel(Parcel in) {
                return new BundleData(in);
            }

            @Override
            public BundleData[] newArray(int size) {
                return new BundleData[size];
            }
        };
    }
}
