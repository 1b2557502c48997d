/*
 * Shows the team folders of one server as a list and lets the user refresh, sort, modify and
 * unshare them. onCreateViewModel obtains the view model with a callback, and doOnViewCreated then
 * writes the server ID and event type from the fragment arguments into it. The view model reports
 * back through callback IDs, which are re-posted to the UI thread to rebuild the list, show a
 * progress dialog or toast an error. The sort choice is stored per server as a "type,direction"
 * string, where type 0 is name and 6 is status. Unshare goes through a confirmation dialog whose
 * OK handler reads the tapped item back from data parked in the view model.
 */
package com.zendavel.qfile.ui.main.share.teamfolder;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.common.collect.ImmutableMap;
import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.filestation.QtsFileStationDefineValue;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_team_folder;
import com.zendavel.qfile.qsyncpro.operation.OperationTaskInitInfo;
import com.zendavel.qfile.qsyncpro.teamfolder.TeamFolderDefineValue;
import com.zendavel.qfile.qsyncpro.transferstatus.SessionManager;
import com.zendavel.qfile.ui.base.BasisBottomSheetFragment;
import com.zendavel.qfile.ui.base.BasisFragment;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_FolderView;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView;
import com.lanmetro.base.wrapper2.login.process.LoginState;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_HelperUtil;

public class TeamFolderFragment extends BasisFragment {
    /**
     * DIALOG_ID_1 keys both the unshare confirmation dialog and the intermediate data the view
     * model holds for it.
     */
    static final int DIALOG_ID_1 = 1459281;
    static final int DIALOG_ID_2 = 1459282;
    static final int DIALOG_ID_3 = 1459283;
    static final int DIALOG_ID_4 = 1459284;
    /**
     * Callback IDs the view model passes to callbackToUI; the switch in onCreateViewModel maps ID
     * 1 to a list rebuild, 2 to a progress dialog and 3 to an error toast.
     */
    static final int CALLBACK_ID_1 = 6315131;
    static final int CALLBACK_ID_2 = 6315132;
    static final int CALLBACK_ID_3 = 6315133;
    static final int CALLBACK_ID_4 = 6315134;

    /**
     * Set in onCreateViewModel; doOnViewCreated writes into it at once, so that method must have
     * run before the view is created.
     */
    TeamFolderFragmentVM mVM;

    /**
     * Parcelable arguments for the fragment: the server ID and the ordinal of a
     * QtsFileStationDefineValue.EventType. The parcel constructor reads the fields in the same
     * order writeToParcel writes them, so the two must change together.
     */
    public static class BundleData implements Parcelable {
        public String serverUniqueId;
        /**
         * Stored as an ordinal; doOnViewCreated indexes EventType.values() with it, so a value
         * outside the enum's range throws ArrayIndexOutOfBoundsException.
         */
        public int eventType;

        public BundleData(String serverUniqueId, int eventType) {
            this.serverUniqueId = serverUniqueId;
            this.eventType = eventType;
        }

        protected BundleData(Parcel in) {
            serverUniqueId = in.readString();
            eventType = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(serverUniqueId);
            dest.writeInt(eventType);
        }

        @Override
        public int describeContents() {
            return 0;
        }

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

    private QBU_FolderView mFileListView;
    private SwipeRefreshLayout mRefreshListLayout;
    private View mMainElementLayout;
    private View noticeTextViewLayout;
    private TextView noSuchTypeofFileTextView;
    private ImageView mViewSortDirection;
    private TextView mViewSortType;
    private View mChangeSortBtn;


    @Override
    protected QBU_BaseFragment.Config.Builder createConfig(QBU_BaseFragment.Config.Builder rootConfigBuilder) {
        // Inflates the team-folder tab layout and its option menu, with overflow items shown in a
        // bottom sheet.
        return rootConfigBuilder
                .setLayoutRes(R.layout.fragment_team_folder_manager_tab_item)
                .setOptionMenuId(R.menu.fragment_team_folder)
                .setOptionMenuOverflowWithBottomSheet(true)
                .setOptionMenuIconTintColor(R.color.dn_toolbarIconTint_MainPage);
    }

    @Override
    protected void doOnViewCreated(View view, Bundle savedInstanceState) {
        mFileListView = view.findViewById(R.id.qbu_flgv_recyclerview);
        mMainElementLayout = view.findViewById(R.id.main_element_layout);
        noticeTextViewLayout = view.findViewById(R.id.empty_state_layout);
        noSuchTypeofFileTextView = view.findViewById(R.id.NoSuchTypeofFileTextView);
        mRefreshListLayout = view.findViewById(R.id.refresh_swipe_refresh_layout);
        mViewSortType = view.findViewById(R.id.view_sort_type);
        mViewSortDirection = view.findViewById(R.id.view_sort_direction);
        mChangeSortBtn = view.findViewById(R.id.change_sort);

        // The arguments are expected to be a BundleData; any other Parcelable fails this cast.
        BundleData bundle = (BundleData) SimplifyUtils.Fragments.getBundleDataParcelable(this);

        mVM.mServerUniqueId = bundle.serverUniqueId;
        // The event type from the arguments replaces whatever onCreate restored from saved state,
        // and the view model gets the same value so its fetches use the same filter.
        mEventType = QtsFileStationDefineValue.EventType.values()[bundle.eventType];
        mVM.mEventType = mEventType;
        init();
    }


    @Override
    protected void doOnViewDestroyed() {
        // The view model's onDestroy runs only when isDestroyOnly() is true; otherwise its state
        // outlives this view teardown.
        if (isDestroyOnly()) {
            mVM.onDestroy();
        }
    }


    private static final String KEY_EVENT_TYPE = "KEY_EVENT_TYPE";
    /**
     * Defaults to ALL; saved as its ordinal under KEY_EVENT_TYPE and passed to each list fetch.
     */
    private QtsFileStationDefineValue.EventType mEventType = QtsFileStationDefineValue.EventType.ALL;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to ALL's ordinal when the key is absent.
            int eventTypeIdx = savedInstanceState.getInt(KEY_EVENT_TYPE, QtsFileStationDefineValue.EventType.ALL.ordinal());
            mEventType = QtsFileStationDefineValue.EventType.values()[eventTypeIdx];
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_EVENT_TYPE, mEventType.ordinal());
    }

    public void onCreateViewModel() {
        super.onCreateViewModel();

        // Each callback is re-posted through runOnUiThread before any view is touched, whatever
        // thread the view model calls from; the arguments in object depend on the callback ID and
        // are cast without checks.
        mVM = obtainViewModel(TeamFolderRootFragment.class, TeamFolderFragmentVM.class, new BasisInterface.FragmentUtils.ViewModelCallback() {
            @Override
            public void callbackToUI(final int callbackID, final Object... object) {
                runOnUiThread(TeamFolderFragment.this, new Runnable() {
                    @Override
                    public void run() {

                        switch (callbackID) {
                            case CALLBACK_ID_1:
                                refreshFolderList(object);
                                break;

                            case CALLBACK_ID_2:
                                // object[0] must be a Boolean; it becomes the blocking flag of the
                                // progress dialog.
                                boolean isBlocking = (boolean) object[0];
                                showProgressDialog(TeamFolderFragment.this, isBlocking, true, true, null);
                                break;

                            // error info
                            case CALLBACK_ID_3:
                                // Expects object[0] to be the failed action and object[1] the
                                // folder it was applied to; with a null folder showErrorMessage
                                // shows nothing.
                                TeamFolderOperationTaskDefineValue.ActionCode actionCode = (TeamFolderOperationTaskDefineValue.ActionCode) object[0];
                                qbox_team_folder.TeamFolderItem teamFolderItem = (qbox_team_folder.TeamFolderItem) object[1];
                                showErrorMessage(actionCode, teamFolderItem);
                                break;

                            default:
                                break;
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void doPrepareOptionMenu(Menu menu) {
        // Sorting is offered through the change_sort button, so the menu's sort item is hidden
        // whenever the menu contains it.
        MenuItem item_sort = menu.findItem(R.id.action_sort);
        if (item_sort != null)
            item_sort.setVisible(false);
    }

    /**
     * Expects object[0] to be an Integer and object[1] a Boolean; both are unboxed, so a null or a
     * wrong type throws. The rows are rebuilt in full from mVM.mTeamFolderList each time: cleared,
     * refilled in list order, then notified once.
     */
    void refreshFolderList(Object... object) {
        int totalPageCount = (int) object[0];
        boolean isCleanBackStack = (boolean) object[1];

        // A null or empty list switches to the empty-state layout; the previous rows stay in the
        // adapter and are only hidden.
        if (mVM.mTeamFolderList != null && mVM.mTeamFolderList.size() > 0) {
            initNoFileNoticeView(false);

            mFileListView.clearAllChild(false);

            for (qbox_team_folder.TeamFolderItem item : mVM.mTeamFolderList) {
                // Each folder becomes a VIEW_TYPE_FILE row labelled with its display name, with
                // the folder object attached so item events can cast it back.
                mFileListView.addItem(QBU_FolderView.ViewType.VIEW_TYPE_FILE.ordinal(), item.getDisplayName(), false, item, true, true, 0);
            }

            mFileListView.notifyDataSetChanged();

        } else {
            initNoFileNoticeView(true);
        }
    }

    @Override
    protected boolean doOnOptionItemSelected(int menuItemId) {

        switch (menuItemId) {
            /* refresh */
            case R.id.action_refresh:
                // Reuses the refresh handler with a null view; that handler never reads its View
                // argument.
                enterRefreshEvent.onClick(null);
                break;

            case R.id.action_sort:
                // Sends the menu action to the same sort sheet as the on-screen button.
                mChangeSortBtn.performClick();
                break;

            default:
                break;
        }
        return super.doOnOptionItemSelected(menuItemId);
    }

    /**
     * The list view is prepared before swipe refresh is wired to it and before the first fetch is
     * started. The stored sort is then shown, and currentSelectType is seeded from it so that
     * tapping the active sort option first reverses the direction instead of switching the type.
     */
    private void init() {
        // register file list view
        initFolderView();

        // swipe refresh
        SimplifyUtils.General.initSwipeRefreshLayout(mFileListView, mRefreshListLayout, mOnRefreshListListener);

        // process
        enterRefreshEvent.onClick(null);

        /* get sort type */
        int[] storedSort = getSortType();
        mVM.currentSelectType = storedSort[0];
        updateSortUI(storedSort[0], storedSort[1]);

        /* Set an onClickListener to change sort view. */
        mChangeSortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] sort = getSortType();
                int[] icons = getSortTypeWithUI(sort);
                // Marks the current option in the sheet: for a stored "6,1" the action_status item
                // gets the down arrow.
                ImmutableMap<Integer, Integer> customMenuIcons = ImmutableMap.of(icons[0], icons[1]);

                BasisBottomSheetFragment bottomSheetFragment = BasisBottomSheetFragment.newInstance(R.menu.fragment_team_folder_sort, null, new Integer[]{null});
                bottomSheetFragment.setSimpleTextTitle(getString(R.string.sorting));
                bottomSheetFragment.setCustomMenuIconResId(customMenuIcons);
                bottomSheetFragment.show(TeamFolderFragment.this);
            }
        });
    }

    /**
     * Reads this server's stored sort as "type,direction" and returns {type, direction},
     * defaulting to {0, 0} (name, ascending) when nothing is stored; "6,1" gives {6, 1}. A
     * non-numeric type part is logged and left at 0, but only that parse is caught, so a string
     * with no comma or a non-numeric direction throws.
     */
    private int[] getSortType() {
        /* Step.1 - initial default sort type */
        int mSortType = 0; //by name
        int mSortDirection = 0; //by asc

        /* Step.2 - get stored sort type */
        String storedFilterSortBy = TeamFolderFragmentVM.getStoredFilterSortBy(getContext(), mVM.mServerUniqueId);

        if (storedFilterSortBy != null && !storedFilterSortBy.isEmpty()) {
            String[] split = storedFilterSortBy.split(",");

            try {
                mSortType = Integer.valueOf(split[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mSortDirection = Integer.valueOf(split[1]);
        }
        return new int[]{mSortType, mSortDirection};
    }

    /**
     * Turns the chosen menu item into a sort code (status gives 6, any other item 0) and stores it
     * with the direction as "code,direction" for this server, the format getSortType reads back.
     * The view model is then asked to re-sort.
     */
    private void saveSortType(int menuId, int sortBy) {
        int mSortType = 0; //by name
        switch (menuId) {
            case R.id.action_status:
                mSortType = 6; //by status
                break;
            case R.id.action_name:
            default:
                mSortType = 0;
                break;
        }

        String filterValue = mSortType + "," + sortBy;
        TeamFolderFragmentVM.setStoredFilterSortBy(getContext(), mVM.mServerUniqueId, filterValue);

        mVM.changeSort(mSortType, sortBy);
    }

    /**
     * Shows the sort label and arrow: direction 0 uses icon_arrow_open_3, any other value
     * icon_arrow_open_2, and an unknown sort type leaves the label empty.
     */
    private void updateSortUI(int mSortType, int mSortDirection) {
        String sort = "";
        switch (mSortType) {
            case 0:
                sort = getString(R.string.name);
                break;
            case 6:
                sort = getString(R.string.status);
                break;
            default:
                break;
        }
        mViewSortType.setText(sort);
        mViewSortDirection.setImageResource(mSortDirection == 0 ? R.drawable.icon_arrow_open_3 : R.drawable.icon_arrow_open_2);
    }

    /**
     * Same menu-to-code mapping as saveSortType: action_status gives 6, every other ID gives 0.
     */
    private int getSelectedTypeByResId(int menuItemId) {
        int mType = 0; //by name
        switch (menuItemId) {
            case R.id.action_status:
                mType = 6;  //by status
                break;
            case R.id.action_name:
            default:
                mType = 0;
                break;
        }
        return mType;
    }

    /**
     * Reverse mapping for the bottom sheet: sort code 0 or 6 becomes its menu item ID, and any
     * other code leaves 0. A direction of exactly 1 picks the down icon, and every other value
     * picks the up icon.
     */
    private int[] getSortTypeWithUI(int[] sort) {
        int mType = 0;
        if (sort[0] == 0) {
            mType = R.id.action_name;
        } else if (sort[0] == 6) {
            mType = R.id.action_status;
        }
        int mDirection;
        if (sort[1] == 0 || sort[1] != 1) {
            mDirection = R.drawable.icon_paired_folders_up;
        } else {
            mDirection = R.drawable.icon_paired_folders_down;
        }
        return new int[]{mType, mDirection};
    }

    @Override
    public void onBottomSheetMenuClick(BasisBottomSheetFragment.MenuItemData menuItemData, Object menuItemAttached) {
        super.onBottomSheetMenuClick(menuItemData, menuItemAttached);

        // Choosing the active sort type flips the stored direction with XOR 1 (0 becomes 1, 1
        // becomes 0), while choosing the other type keeps it. For example, with "0,0" stored,
        // tapping Name saves "0,1" and tapping Status saves "6,0".
        switch (menuItemData.ItemId) {
            case R.id.action_name:
            case R.id.action_status:
                int mType = getSelectedTypeByResId(menuItemData.ItemId);
                int[] sort = getSortType();
                int mSortBy = sort[1];
                if (mVM.currentSelectType == mType) {
                    /* reverse the sort direction */
                    mSortBy = sort[1] ^ 1;
                    sort[1] = mSortBy;
                }
                // Updated before saving so the next tap compares against the type just chosen.
                mVM.currentSelectType = mType;

                /* save selection of sort type. */
                saveSortType(menuItemData.ItemId, mSortBy);
                /* update sort UI */
                updateSortUI(mType, mSortBy);
                break;
            default:
                break;
        }
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Clears the swipe spinner at once, before the fetch is started.
            mRefreshListLayout.setRefreshing(false);
            // SwipeRefreshLayout: complete the refresh event
            enterRefreshEvent.onClick(null);
        }
    };

    private View.OnClickListener enterRefreshEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Fetches only when a main-server login state exists and is not LoggedOut; otherwise
            // the tap or swipe does nothing and the current list stays on screen.
            LoginState loginState = SessionManager.getSingletonObject().getMainServerLoginInState();
            String mainServerId = QfileApplication.Companion.getSessionModel().getAppMainServerId().getValue();

            if (loginState != null && !(loginState instanceof LoginState.LoggedOut)) {
                //get server
                QCL_Server activatedServer = SimplifyUtils.General.getServer(mainServerId);
                OperationTaskInitInfo initInfo = new OperationTaskInitInfo(getContext(), activatedServer);
                // Starts the fetch for the current event type; results come back through the
                // callbacks handled in onCreateViewModel.
                mVM.doGetTeamFolderListOperation(initInfo, mEventType, false, true);
            }
        }
    };

    private void initFolderView() {
        mFileListView.prepare();

        // VIEW_TYPE_FILE rows are built from fragment_team_folder_list_item with
        // ViewHolderListTeamFolderShare, matching the view type that refreshFolderList adds.
        mFileListView.registerCustomViewType(QBU_FolderView.ViewType.VIEW_TYPE_FILE.ordinal(), 1, R.layout.fragment_team_folder_list_item, ViewHolderListTeamFolderShare.class);

        mFileListView.setDisPlayMode(1);

        // Solve the problem of not being able to scroll when embedded in viewPager
        SimplifyUtils.FolderView.smoothScrollInViewPager(this, mFileListView);

        mFileListView.setOnItemEventListener(new QBU_RecycleView.OnItemEventListener() {
            @Override
            public void OnItemEvent(int viewIndex, int eventID, View participatedView, Object attached) {
                qbox_team_folder.TeamFolderItem teamFolderItem = (qbox_team_folder.TeamFolderItem) attached;
                // eventID is the ordinal of a ShareBtnAction. viewIndex 4 handles modify and
                // unshare, and viewIndex 8 is passed with the row position to
                // setOnItemEventListenerForReceived.
                TeamFolderDefineValue.ShareBtnAction action = TeamFolderDefineValue.ShareBtnAction.values()[eventID];

                if (viewIndex == 4) {
                    switch (action) {
                        case SHARE_BTN_ACTION_MODIFY:
                            String actionText = QfileApplication.mAppContext.getString(R.string.modify_the_team_folder);
                            ModifyShareMemberRootFragment.BundleData bundle = new ModifyShareMemberRootFragment.BundleData(
                                    mVM.mServerUniqueId,
                                    teamFolderItem.getShare_id(), teamFolderItem.getPath(), teamFolderItem.getDisplayName(), 0);
                            SimplifyUtils.Fragments.createFullScreenFragment(TeamFolderFragment.this, actionText, ModifyShareMemberRootFragment.class, bundle);
                            break;
                        case SHARE_BTN_ACTION_UNSHARE:
                            // The row position comes from a tag the view holder stores under the
                            // hash code of PARAM_KEY_POSITION; a missing tag fails when it is
                            // unboxed.
                            int position = (int) participatedView.getTag(ViewHolderListTeamFolderShare.PARAM_KEY_POSITION.hashCode());
                            // The share ID and position are parked in the view model under
                            // DIALOG_ID_1 because the dialog's OK listener is built separately and
                            // has no other access to the tapped item.
                            mVM.setIntermediateData(DIALOG_ID_1, new Object[]{teamFolderItem.getShare_id(), position});
                            QBU_DialogManagerV2.showMessageDialog_2Btn(getContext(),
                                    DIALOG_ID_1, getString(R.string.team_folder_manager), getString(R.string.team_folder_unshare_folder, teamFolderItem.getName()),
                                    0, null,
                                    true, R.string.ok, getDialogPositiveOnClickListener(DIALOG_ID_1),
                                    true, R.string.cancel, null,
                                    true, true, null);
                            break;
                        default:
                            break;
                    }
                } else if (viewIndex == 8) {
                    int position = (int) participatedView.getTag(ViewHolderListTeamFolderShare.PARAM_KEY_POSITION.hashCode());

                    setOnItemEventListenerForReceived(action, teamFolderItem, position);
                }
            }
        });

        // Returning true reports every long press as handled.
        mFileListView.setOnItemLongClickListener(new QBU_RecycleView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position, Object obj) {
                return true;
            }
        });

        mFileListView.setOnItemSelectListener(new QBU_RecycleView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position, boolean isSelected, Object obj) {
            }
        });
    }

    /**
     * Switches between the list and the empty-state layout; the empty message text is set on every
     * call, whichever way the switch goes.
     */
    private void initNoFileNoticeView(boolean noFile) {
        noSuchTypeofFileTextView.setText(R.string.empty_team_folder_share_text);
        noSuchTypeofFileTextView.setVisibility(noFile ? View.VISIBLE : View.GONE);
        if (noFile) {
            if (mFileListView != null) {
                mFileListView.setVisibility(View.GONE);
            }
            if (noticeTextViewLayout != null) {
                noticeTextViewLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mFileListView != null) {
                mFileListView.setVisibility(View.VISIBLE);
            }
            if (noticeTextViewLayout != null) {
                noticeTextViewLayout.setVisibility(View.GONE);
            }
        }
    }

    private void showErrorMessage(TeamFolderOperationTaskDefineValue.ActionCode actionCode, qbox_team_folder.TeamFolderItem teamFolderItem) {
        // A null folder skips the message entirely, and any action other than the four listed
        // leaves errMsg empty, so no toast appears.
        if (teamFolderItem != null) {
            String errMsg = "";
            String folderName = teamFolderItem.getName();
            switch (actionCode) {
                case UNSHARE_TEAM_FOLDER:
                    errMsg = String.format(getString(R.string.failed_to_unshare_the_folder), folderName);
                    break;

                case LEAVE_TEAM_FOLDER:
                    errMsg = String.format(getString(R.string.leaving_team_folder_failed), folderName);
                    break;

                case DENY_TEAM_FOLDER:
                    errMsg = String.format(getString(R.string.rejecting_team_folder_failed), folderName);
                    break;

                case ACCEPT_TEAM_FOLDER:
                    errMsg = String.format(getString(R.string.accepting_team_folder_failed), folderName);
                    break;
                default:
                    break;
            }

            if (errMsg.length() > 0) {

                final String finalErrMsg = errMsg;
                // Posted to the UI thread so the toast is shown there whatever thread calls this.
                runOnUiThread(this, new Runnable() {
                    @Override
                    public void run() {
                        QCL_HelperUtil.toastMessage(getContext(), finalErrMsg, Toast.LENGTH_SHORT);
                    }
                });
            }
        }
    }

    @Override
    public DialogInterface.OnClickListener getDialogPositiveOnClickListener(int dialogId) {
        switch (dialogId) {
            case DIALOG_ID_1:
                return new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads back the share ID and row position stored when the dialog opened
                        // and asks the view model to unshare that share at that position.
                        Object[] values = mVM.getIntermediateDataMap(DIALOG_ID_1);
                        String shareId = (String) values[0];
                        int position = (int) values[1];
                        mVM.doUnshareOperation(shareId, position);
                    }
                };

            default:
                break;
        }
        return null;
    }

    /**
     * Receives actions from viewIndex 8 rows; the body is empty here, so these events have no
     * effect unless a subclass overrides it.
     */
    protected void setOnItemEventListenerForReceived(TeamFolderDefineValue.ShareBtnAction action, qbox_team_folder.TeamFolderItem teamFolderItem, int list_position) {

    }
}
