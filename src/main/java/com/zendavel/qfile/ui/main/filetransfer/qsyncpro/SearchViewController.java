/*
 * Drives an action-bar SearchView for a fragment that filters a list per server. Its state lives
 * in a ViewModel scoped to the fragment, so expansion and typed text survive the menu being
 * rebuilt. Subclasses supply the fragment view, back handling and QuerySmartDeleteList, which the
 * controller calls on submit with the query and on collapse with an empty key. The submitted key
 * is also saved in a per-server SharedPreferences file and put back into the field when its focus
 * changes. prepareSearchViewMenuItem wires listeners to the SearchView the menu item currently
 * holds and restores the saved state into it.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.common.library.util.QCL_NetworkCheck;

public abstract class SearchViewController {
    private SearchView mSearchView;
    /**
     * Obtained from the fragment's ViewModelProvider, so controllers created for the same fragment
     * share one instance and its fields.
     */
    private SearchViewViewModel mVM = null;
    private Context mContext = QfileApplication.mAppContext;

    /**
     * Text typed before a submit and the key after it are kept apart; mIsViewExpandAndSubmit
     * decides which one onQueryTextChange updates.
     */
    public static class SearchViewViewModel extends ViewModel{
        private String mServerUniqueId;
        private String mSearchKeyBeforeSubmit = null;
        private String mSearchKey = null;
        private boolean mIsViewExpand = false;
        private boolean mIsViewExpandAndSubmit = false;
        private boolean mInSearchMode = false;
    }

    public SearchViewController(QBU_BaseFragment fragment){
        mVM = new ViewModelProvider(fragment).get(SearchViewController.SearchViewViewModel.class);
    }

    public abstract View getFragmentView();
    public abstract void processBackPressed();

    /**
     * Does nothing if the menu lacks searchViewResId or the item has no SearchView.
     * searchViewMaskResId names a FrameLayout in the fragment view that tints the content while
     * searching.
     */
    public void prepareSearchViewMenuItem(String serverUniqueId, Menu menu, final int searchViewResId, final int searchViewMaskResId){
        MenuItem searchMenuItem = menu.findItem(searchViewResId);
        if(searchMenuItem != null){
            mVM.mServerUniqueId =  serverUniqueId;
            mSearchView = (SearchView) searchMenuItem.getActionView();
            if(mSearchView != null){
                searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        FrameLayout tintView = null;
                        if(getFragmentView() != null) {
                            tintView = getFragmentView().findViewById(searchViewMaskResId);
                        }
                        if(tintView != null){
                            tintView.setVisibility(View.VISIBLE);
                        }
                        mVM.mIsViewExpand = true;
                        // After a submitted non-empty search, the mask stays hidden on re-expand
                        // so the results remain visible.
                        if(tintView != null && !TextUtils.isEmpty(mVM.mSearchKey) && mVM.mIsViewExpandAndSubmit){
                            tintView.setVisibility(View.GONE);
                        }
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        FrameLayout tintView = null;
                        if(getFragmentView() != null) {
                            tintView = getFragmentView().findViewById(searchViewMaskResId);
                        }
                        if(tintView != null){
                            tintView.setVisibility(View.GONE);
                        }
                        // An empty field at collapse during an active search counts as leaving the
                        // search. For example, submit "abc", clear the text, then collapse, and
                        // processBackPressed runs before the state is reset.
                        if(TextUtils.isEmpty(mSearchView.getQuery().toString())){
                            if(mVM.mInSearchMode) {
                                processBackPressed();
                            }
                        }
                        // Collapse always resets to no search: it clears the view and the state,
                        // stores the empty key for this server and reloads the list with it.
                        mVM.mIsViewExpand = false;
                        mSearchView.setQuery("", false);
                        mVM.mSearchKey = "";
                        exitSearchMode();
                        setStoredSearchKey(mContext,mVM.mSearchKey,mVM.mServerUniqueId);
                        QuerySmartDeleteList(mVM.mSearchKey,mVM.mServerUniqueId);
                        return true;
                    }
                });
                mSearchView.setQueryHint(mContext.getResources().getString(R.string.search));
                mSearchView.setFocusable(true);
                mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean isFocus) {
                        // On any focus change, gained or lost, the stored key replaces the field's
                        // text and is resubmitted if a search was submitted.
                        String stored_searchkey = getStoredSearchKey(mContext,mVM.mServerUniqueId);
                        mSearchView.setQuery(stored_searchkey,mVM.mIsViewExpandAndSubmit);
                    }
                });
                // Restores a pending expansion after the menu is rebuilt. The query listener is
                // attached only afterwards, so putting the text back does not rewrite the
                // ViewModel keys through onQueryTextChange.
                if(mVM.mIsViewExpand){
                    searchMenuItem.expandActionView();
                    mSearchView.setQuery(mVM.mIsViewExpandAndSubmit?mVM.mSearchKey:mVM.mSearchKeyBeforeSubmit,mVM.mIsViewExpandAndSubmit);
                }
                mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        InputMethodManager inputManager =(InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                        // Without a network, submit only shows a toast; search mode, the stored
                        // key and the list stay as they were.
                        if (!QCL_NetworkCheck.networkIsAvailable(mContext)){
                            Toast.makeText(mContext,R.string.noNetwork,Toast.LENGTH_LONG).show();
                        }else {
                            mVM.mIsViewExpandAndSubmit = true;
                            enterSearchMode(query);
                            setStoredSearchKey(mContext,query,mVM.mServerUniqueId);
                            QuerySmartDeleteList(mVM.mSearchKey,mVM.mServerUniqueId);
                        }
                        // Returning false leaves SearchView's own submit handling in place.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        if(mVM.mIsViewExpandAndSubmit) {
                            mVM.mSearchKey = newText;
                        }else {
                            mVM.mSearchKeyBeforeSubmit = newText;
                        }
                        return false;
                    }
                });
            }
        }
    }

    private void enterSearchMode(String searchKey){
        mVM.mSearchKey = searchKey;
        mVM.mInSearchMode = true;
    }

    /**
     * Clears both keys and both flags but not mIsViewExpand, which the collapse listener sets
     * itself.
     */
    private void exitSearchMode(){
        mVM.mSearchKey = "";
        mVM.mSearchKeyBeforeSubmit = "";
        mVM.mInSearchMode = false;
        mVM.mIsViewExpandAndSubmit = false;
    }

    public abstract void QuerySmartDeleteList(String searchKey,String serverUniqueId);

    /**
     * The preference file name includes the server id, so each server keeps its own key; an unset
     * key reads as an empty string.
     */
    static String getStoredSearchKey(Context context, String serverUniqueId){
        String stored_searchkey = "";
        String prefKey = "by_server_pref_"+ serverUniqueId;
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefKey, Activity.MODE_PRIVATE) ;
        stored_searchkey = sharedPreferences.getString("stored_smart_delete_searchkey","");
        return stored_searchkey;
    }

    static void setStoredSearchKey(Context context,String searchKey,String serverUniqueId){
        String prefKey = "by_server_pref_"+ serverUniqueId;
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefKey, Activity.MODE_PRIVATE);
        sharedPreferences.edit().putString("stored_smart_delete_searchkey",searchKey).apply();
    }

    public String getSearchKey(){
        return mVM.mSearchKey;
    }
    public boolean isInSearchMode(){
        return mVM.mInSearchMode;
    }
    public boolean isViewExpand(){
        return mVM.mIsViewExpand;
    }
    public boolean isViewExpandAndSubmit(){
        return mVM.mIsViewExpandAndSubmit;
    }
}
