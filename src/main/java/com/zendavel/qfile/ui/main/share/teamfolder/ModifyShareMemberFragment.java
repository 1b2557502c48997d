/*
 * Lists team-folder members in a recycler list, where a TaskFilter tab chooses local (0) or domain
 * (1) users, and lets the user mark changes and save them. A view model obtained in
 * onCreateViewModel holds the user maps and answers through callbackToUI with one of three IDs: 1
 * redraws the list, 2 shows or hides the progress dialog, and 3 reports the save result and closes
 * the enclosing full-screen dialog. doOnViewCreated binds the views and then calls init. Tab
 * changes and pull-to-refresh both go through getTaskFilterListener. The four list hooks and that
 * listener are overridden by ModifyShareInventFragment.
 */
package com.zendavel.qfile.ui.main.share.teamfolder;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.ui.base.BasisFragment;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.fragment.container.QBU_ParentFragment;
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenDialogFragment;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_FolderView;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder;
import com.lanmetro.common.library.datastruct.QCL_Server;

import java.util.ArrayList;
import java.util.List;

public class ModifyShareMemberFragment extends BasisFragment {

    /**
     * Package-visible so that the subclass in this package can read its maps and search state.
     */
    ModifyShareMemberFragmentVM mVM;
    /**
     * Callback IDs the view model passes to callbackToUI; they only need to differ from each
     * other.
     */
    static final int CALLBACK_ID_1 = 1321141;
    static final int CALLBACK_ID_2 = 1321142;
    static final int CALLBACK_ID_3 = 1321143;

    private String mServerUniqueId;
    private String mShareFolderPath;
    private String mShareFolderName;
    private RelativeLayout noticeTextViewLayout;
    private TextView noSuchTypeofFileTextView;

    protected QBU_FolderView mFileListView;
    protected SwipeRefreshLayout mRefreshListLayout;

    int mUITabIndex;
    /**
     * Selected user tab: 0 means local, any other value means domain; read by the redraw and by
     * refresh.
     */
    int mUIUserTabIndex;

    private boolean mRefresh;

    @Override
    protected QBU_BaseFragment.Config.Builder createConfig(QBU_BaseFragment.Config.Builder builder) {
        return builder.setLayoutRes(R.layout.fragment_team_folder_modify_member)
                .setOptionMenuIconTintColor(R.color.dn_toolbarIconTint_MainPage)
                .setOptionMenuId(R.menu.fragment_empty_item)
                .setTag(this.getClass().getName())
                .setToolbarTitle(mShareFolderName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ModifyShareMemberRootFragment.BundleData data = (ModifyShareMemberRootFragment.BundleData) SimplifyUtils.Fragments.getBundleDataParcelable(this);
        mServerUniqueId = data.serverUniqueId;
        mShareFolderPath = data.shareFolderPath;
        mShareFolderName = data.shareFolderName;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void doOnViewCreated(View view, Bundle savedInstanceState) {
        // Views must be bound before init, which uses the list and refresh layout.
        bindCommonViews(view);
        init(ViewHolderTeamFolderMember.class);
    }

    /**
     * Protected so that subclasses with another layout can reuse it; those layouts must contain
     * these ids.
     */
    protected void bindCommonViews(View view) {
        mFileListView = view.findViewById(R.id.qbu_flgv_recyclerview);
        mRefreshListLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_swipe_refresh_layout);
        noticeTextViewLayout = view.findViewById(R.id.empty_state_layout);
        noSuchTypeofFileTextView = view.findViewById(R.id.NoSuchTypeofFileTextView);
    }

    @Override
    protected void doOnViewDestroyed() {
    }

    @Override
    protected void doPrepareOptionMenu(Menu menu) {
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.save);
        MenuItem mi =menu.findItem(0);

        mi.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Save is enabled only when there is at least one pending change; OnItemEvent invalidates
        // the menu so this is re-evaluated.
        mi.setEnabled(mVM.mTeamFolderModifyCollectionMap.size() > 0);
    }

    @Override
    protected boolean doOnOptionItemSelected(int itemId) {
        // Item 0 is the Save entry added in doPrepareOptionMenu; the result comes back later as
        // CALLBACK_ID_3.
        if (itemId == 0) {
            QCL_Server server = SimplifyUtils.General.getServer(mServerUniqueId);
            mVM.applyBtnProcess(server);
        }

        return super.doOnOptionItemSelected(itemId);
    }

    /**
     * Overridable hooks; here the search-key variants return the same unfiltered map values as the
     * plain ones, each as a fresh list copy.
     */
    protected List<ShareMemberInformation> getLocalList() {
        return  new ArrayList(mVM.mTeamFolderMemberLocalMap.values());
    }

    protected List<ShareMemberInformation> getLocalListBySearchKey() {
        return  new ArrayList(mVM.mTeamFolderMemberLocalMap.values());
    }

    protected List<ShareMemberInformation> getDomainList() {
        return  new ArrayList(mVM.mTeamFolderMemberDomainMap.values());
    }

    protected List<ShareMemberInformation> getDomainListBySearchKey() {
        return  new ArrayList(mVM.mTeamFolderMemberDomainMap.values());
    }

    @Override
    public void onCreateViewModel() {
        super.onCreateViewModel();
        // The body is wrapped in runOnUiThread so that views are touched on the UI thread whatever
        // thread the view model calls from.
        mVM = obtainViewModel(QBU_ParentFragment.class, ModifyShareMemberFragmentVM.class, new BasisInterface.FragmentUtils.ViewModelCallback() {
            @Override
            public void callbackToUI(int callbackID, Object... object) {
                runOnUiThread(ModifyShareMemberFragment.this, () -> {
                    int position = callbackID;

                    switch (position) {
                        // Old rows are cleared first, so an empty result leaves no stale rows
                        // behind.
                        case CALLBACK_ID_1: {
                            try {
                                mFileListView.clearAllChild(false);
                                List<ShareMemberInformation> lists;
                                if(mUIUserTabIndex == 0) {
                                    //Tab Local
                                    if(mVM.hasSearchKey()) {
                                        lists = getLocalListBySearchKey();
                                    } else {
                                        lists = getLocalList();
                                    }
                                } else {
                                    //Tab Domain
                                    if(mVM.hasSearchKey()) {
                                        lists = getDomainListBySearchKey();
                                    } else {
                                        lists = getDomainList();
                                    }
                                }
                                // With no rows the empty-state text is "no result found" when a
                                // search key is set, otherwise "no items".
                                boolean availableData = lists.size() > 0 ? true : false;
                                initNoFileNoticeView(!availableData,  mVM.hasSearchKey());

                                if (availableData) {
                                    for (ShareMemberInformation qsyncData : lists) {
                                        // Each member becomes a file-type row whose label and
                                        // stable ID come from the user name; the ID is the name's
                                        // hashCode, so it depends on the name alone.
                                        mFileListView.addItem(QBU_FolderView.ViewType.VIEW_TYPE_FILE.ordinal(), qsyncData.getShareMemberUserInfo().getName(), false, qsyncData,//item data
                                                false, true,
                                                qsyncData.getShareMemberUserInfo().getName().hashCode());//stable ID
                                    }
                                    // Only notified when rows were added; an empty list is hidden
                                    // by initNoFileNoticeView instead.
                                    mFileListView.notifyDataSetChanged(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // In finally, so the progress dialog is dismissed even when
                                // building the list throws.
                                callbackToUI(CALLBACK_ID_2, false);

                            }

                            break;
                        }
                        case CALLBACK_ID_2: {
                            // object[0] is the flag: true shows the progress dialog and false
                            // hides it.
                            boolean start_stop = (boolean) object[0];
                            showProgressDialog(ModifyShareMemberFragment.this, start_stop, true, true, null);
                            break;
                        }
                        case CALLBACK_ID_3: {
                            // object[0] is the result code and object[1] is text for the failure
                            // message; code 0 gives the success string, and any other value gives
                            // updating_team_folder_failed formatted with that text.
                            int code = (int) object[0];
                            String processText = (String) object[1];

                            callbackToUI(CALLBACK_ID_2, false);


                            String message = code == 0 ? getString(R.string.success) : getString(R.string.updating_team_folder_failed,processText);
                            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                            // After the toast the enclosing full-screen dialog is dismissed,
                            // whether the save succeeded or not.
                            QBU_FullScreenDialogFragment parent = (QBU_FullScreenDialogFragment) findTargetClassFromParentFragment(ModifyShareMemberFragment.this, true, QBU_FullScreenDialogFragment.class);
                            parent.dismiss();
                            break;
                        }
                        default:
                            break;
                    }
                });
            }
        });
    }

    /**
     * Must run after the views are bound; it finds the TaskFilter among the parent fragments and
     * registers whatever getTaskFilterListener returns, so a subclass's override takes effect
     * here.
     */
    void init(Class<? extends QBU_BaseViewHolder> listHolderClass) {
        initFolderView(listHolderClass);
        SimplifyUtils.General.initSwipeRefreshLayout(mFileListView, mRefreshListLayout, mOnRefreshListListener);
        final TaskFilter taskFilter = ((TaskFilter) findTargetClassFromParentFragment(this, false, TaskFilter.class));
        taskFilter.setListener(this,getTaskFilterListener());
    }

    protected TaskFilter.Listener getTaskFilterListener() {
        return new TaskFilter.Listener() {
            @Override
            public void onTaskFilterTypeChange(int taskFilterType) {
                mUIUserTabIndex = taskFilterType;
                doQueryList(taskFilterType);

            }
        };
    }

    /**
     * Maps tab 0 to user type 1 and any other tab to 2, and always queries with an empty search
     * key.
     */
    private void doQueryList(int whitchTaskFilerTabSelected) {
        mRefresh = true;

        //UI Tab   local(0) ,Domain(1)
        int userType = whitchTaskFilerTabSelected == 0 ? 1 : 2;
        ModifyShareMemberRootFragment.BundleData data = (ModifyShareMemberRootFragment.BundleData) SimplifyUtils.Fragments.getBundleDataParcelable(ModifyShareMemberFragment.this);
        mVM.setQueryData(data.shareId, data.shareFolderPath, data.shareFolderName, "", userType);
        mVM.getUserList(mServerUniqueId, userType,  "");

    }

    private void initFolderView(Class<? extends QBU_BaseViewHolder> listHolderClass) {
        mFileListView.prepare();

        // One custom view type, the file row, inflates fragment_team_folder_list_item with the
        // holder class given to init.
        mFileListView.registerCustomViewType(QBU_FolderView.ViewType.VIEW_TYPE_FILE.ordinal(), 1, R.layout.fragment_team_folder_list_item, listHolderClass);
        mFileListView.setDisPlayMode(1);

        SimplifyUtils.FolderView.smoothScrollInViewPager(this, mFileListView);

        mFileListView.setOnItemEventListener(new QBU_RecycleView.OnItemEventListener() {
            @Override
            public void OnItemEvent(int position, int eventType, View hitView, Object more) {
                // Hands the position, event type and the row's ShareMemberInformation to the view
                // model, then rebuilds the menu so that Save's enabled state follows the change; a
                // failure to find the toolbar owner is only printed.
                mVM.updateUserItemData(position, eventType, (ShareMemberInformation) more);
                try {
                    findToolbarOwner().invalidateOptionMenu();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stops the swipe animation at once and reloads through enterRefreshEvent.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mRefreshListLayout.setRefreshing(false);  // cancel animation
            enterRefreshEvent.onClick(null);  // re-load list
        }
    };

    private View.OnClickListener enterRefreshEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Replays the current tab through a freshly created listener, so a subclass's listener
            // handles refresh too.
            getTaskFilterListener().onTaskFilterTypeChange(mUIUserTabIndex);
        }
    };

    /**
     * Toggles between the list and the empty-state layout; the message text view follows isVisible
     * as well.
     */
    private void initNoFileNoticeView(boolean isVisible, boolean isShowNoSearchResult) {
        noSuchTypeofFileTextView.setText(isShowNoSearchResult ? R.string.no_result_found : R.string.no_items);
        noSuchTypeofFileTextView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (isVisible) {
            if (mFileListView != null)
                mFileListView.setVisibility(View.GONE);
            if (noticeTextViewLayout != null)
                noticeTextViewLayout.setVisibility(View.VISIBLE);
        } else {
            if (mFileListView != null)
                mFileListView.setVisibility(View.VISIBLE);
            if (noticeTextViewLayout != null)
                noticeTextViewLayout.setVisibility(View.GONE);
        }
    }
}
