/*
 * Shows the invite side of the team-folder member editor, reusing the list, Save menu,
 * pull-to-refresh and view-model callbacks of ModifyShareMemberFragment. It adds a search field
 * and overrides the list hooks so that they read the view model's invent maps and search lists.
 * onCreate copies the BundleData fields before the base onCreate runs. doOnViewCreated binds the
 * shared views and then calls init, which registers this class's own TaskFilter listener. Picking
 * a tab, submitting a search or pressing back with an active key each asks the view model for
 * users, and its redraw callback then calls the overridden hooks.
 */
package com.zendavel.qfile.ui.main.share.teamfolder;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ModifyShareInventFragment extends ModifyShareMemberFragment {

    /**
     * Copied from the fragment's BundleData in onCreate; these shadow the parent's private fields
     * of the same names.
     */
    private String mServerUniqueId;
    private String mShareFolderPath;
    private String mShareFolderName;

    private TextInputLayout mSearchView;
    private TextInputEditText mSearchInputTextView;
    /**
     * Last submitted search text, where empty means no filter; it is the key for the first query
     * while the fragment is newborn.
     */
    private String mSearchText = "";

    @Override
    protected QBU_BaseFragment.Config.Builder createConfig(QBU_BaseFragment.Config.Builder builder) {
        // Uses the same menu and title as the parent but a different layout, which must also
        // contain search_view and search_input_text.
        return builder.setLayoutRes(R.layout.fragment_team_folder_modify_invent)
                .setOptionMenuIconTintColor(R.color.dn_toolbarIconTint_MainPage)
                .setOptionMenuId(R.menu.fragment_empty_item)
                .setTag(this.getClass().getName())
                .setToolbarTitle(mShareFolderName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fields are read before super.onCreate so that they are already set for anything the
        // base class does during creation.
        ModifyShareMemberRootFragment.BundleData data = (ModifyShareMemberRootFragment.BundleData) SimplifyUtils.Fragments.getBundleDataParcelable(this);
        mServerUniqueId = data.serverUniqueId;
        mShareFolderPath = data.shareFolderPath;
        mShareFolderName = data.shareFolderName;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void doOnViewDestroyed() {
    }

    @Override
    protected void doOnViewCreated(View view, Bundle savedInstanceState) {
        // bindCommonViews must run before init, because init uses mFileListView and
        // mRefreshListLayout.
        bindCommonViews(view);
        mSearchView = view.findViewById(R.id.search_view);
        mSearchInputTextView = view.findViewById(R.id.search_input_text);
        // Rows use ViewHolderTeamFolderInvent; init also attaches the listener from the overridden
        // getTaskFilterListener.
        init(ViewHolderTeamFolderInvent.class);
        // Typing alone triggers nothing; only the keyboard search action below starts a query.
        mSearchInputTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSearchInputTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other IME actions return false so that the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearchText = mSearchInputTextView.getText().toString();
                    // Keeps the current mQueryUserType, so the search applies to the tab already
                    // shown.
                    mVM.getUserListBySearchKey( mSearchText , mVM.mQueryUserType);
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSearchInputTextView.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void doPrepareOptionMenu(Menu menu) {
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.save);
        MenuItem mi =menu.findItem(0);

        mi.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Save is enabled only while the view model holds at least one pending change; item events
        // invalidate the menu so this is re-checked.
        mi.setEnabled(mVM.mTeamFolderModifyCollectionMap.size() > 0);
    }

    @Override
    protected boolean doOnOptionItemSelected(int itemId) {

        // Delegates so that item 0 still reaches the parent's applyBtnProcess.
        return super.doOnOptionItemSelected(itemId);
    }

    @Override
    public boolean doOnBackPress() {
        // With an active search key, back clears the field and reloads the unfiltered list and
        // consumes the press; a second back then goes to the base handling.
        if(mVM.hasSearchKey()) {
            mSearchText  = "";
            mSearchInputTextView.setText("");
            mVM.getUserListBySearchKey( mSearchText , mVM.mQueryUserType);
            return true;
        } else {
            return super.doOnBackPress();
        }
    }

    @Override
    protected List<ShareMemberInformation> getLocalList() {
        // A raw copy of the map values, so the list being drawn is separate from the map.
        return  new ArrayList(mVM.mTeamFolderInventLocalMap.values());
    }

    @Override
    protected List<ShareMemberInformation> getLocalListBySearchKey() {
        // Returns the view model's own list object, not a copy.
        return  mVM.mTeamFolderInventLocalSearchList;
    }

    @Override
    protected List<ShareMemberInformation> getDomainList() {
        return  new ArrayList(mVM.mTeamFolderInventDomainMap.values());
    }

    @Override
    protected List<ShareMemberInformation> getDomainListBySearchKey() {
        return  mVM.mTeamFolderInventDomainSearchList;
    }

    @Override
    protected TaskFilter.Listener getTaskFilterListener() {
        return new TaskFilter.Listener() {
            @Override
            public void onTaskFilterTypeChange(int taskFilterType) {
                // Stored first because the CALLBACK_ID_1 redraw reads it to choose local or domain
                // lists.
                mUIUserTabIndex = taskFilterType;

                //UI Tab   Local(0) ,Domain(1)
                int userType = taskFilterType == 0 ? 1 : 2;
                // Tab 0 maps to user type 1 and any other tab to 2, as in the parent's
                // doQueryList.
                ModifyShareMemberRootFragment.BundleData data = (ModifyShareMemberRootFragment.BundleData) SimplifyUtils.Fragments.getBundleDataParcelable(ModifyShareInventFragment.this);
                mVM.setQueryData(data.shareId, data.shareFolderPath, data.shareFolderName, "", userType);

                // Unlike the parent, which always queries with an empty key, a newborn fragment
                // uses its own mSearchText, and later calls reuse the view model's mSearchKey, so
                // a refresh keeps the active filter.
                String pureName = isFragmentNewBorn() ? mSearchText : mVM.mSearchKey;
                mVM.getUserList(mServerUniqueId, userType, pureName);

            }
        };
    }
}
