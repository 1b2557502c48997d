/*
 * Wires the toolbar's search menu item to a mask overlay and an optional callback, with flags kept
 * in a ViewModel obtained from QBU_ViewModelStoreOwnerManager. The constructor looks up the item
 * and the ViewModel, and initActionView then installs the listeners on the item and its action
 * view. Expanding shows the mask, while typing or collapsing hides it. Each event is passed to the
 * callback when one is set. Focus loss and collapse also rebuild the options menu and report exit
 * from search mode.
 */
package com.zendavel.qfile.ui.main.menu.offline;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModel;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.common.QBU_ViewModelStoreOwnerManager;

public class SearchViewExt extends SearchView {
    private Activity mActivity;
    private SearchViewExtVM mVM;
    private View mRootView;
    private ISearchViewCallback mISearchViewCallback = null;
    private MenuItem     searchMenuItem;

    /**
     * mIsSubmitQuery tells the focus listener that a submit, not the user leaving, cleared focus.
     * mShowSearchMask mirrors the mask's visibility for isShowSearchMask.
     */
    public static class SearchViewExtVM extends ViewModel {
        private boolean mIsSubmitQuery = false;
        private boolean mShowSearchMask = false;
    }

    public interface ISearchViewCallback {
        boolean onMenuItemActionCollapse(MenuItem item);
        boolean onMenuItemActionExpand(MenuItem item);
        void onFocusChange(View v, boolean hasFocus);
        boolean onQueryTextSubmit(String query);
        boolean onQueryTextChange(String newText);
        void OnExitSearchMode();
    }

    public SearchViewExt(Activity activity, Menu ToolbarMenu, View RootView, ISearchViewCallback searchViewCallback) {
        super(activity);
        mActivity = activity;
        searchMenuItem = ToolbarMenu.findItem(R.id.action_search);
        mRootView = RootView;
        mISearchViewCallback = searchViewCallback;

        // With no search item the ViewModel is never fetched, so mVM stays null.
        if (searchMenuItem == null) {return;}

        mVM = QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(SearchViewExtVM.class);
    }

    /**
     * Counterpart of the getViewModelProvider call in the constructor, passing the same class key.
     */
    public void release(){
        QBU_ViewModelStoreOwnerManager.getInstance().release(SearchViewExtVM.class);
    }

    public void expendSearchView() {
        searchMenuItem.expandActionView();
    }

    public View initActionView()
    {
        SearchView searchView = (SearchView) searchMenuItem.getActionView();

        // Under the MenuItem listener contract, the returned boolean decides whether the expand or
        // collapse goes ahead. Expand defaults to true without a callback, and collapse defaults
        // to false.
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item)
            {
                FrameLayout mask = mRootView.findViewById(R.id.search_mask);
                if (mask != null){
                    mask.setVisibility(View.VISIBLE);
                    mVM.mShowSearchMask = true;
                }

                if (mISearchViewCallback != null)
                    return mISearchViewCallback.onMenuItemActionExpand(item);
                else
                    return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item)
            {
                FrameLayout mask = mRootView.findViewById(R.id.search_mask);
                if (mask != null){
                    mask.setVisibility(View.GONE);
                    mVM.mShowSearchMask = false;
                    // Clearing the submit flag here lets a later focus loss count as leaving
                    // search again; this runs only when the mask view exists.
                    mVM.mIsSubmitQuery = false;
                }

                // Rebuilds the toolbar menu so the items shown while searching are recreated.
                if (mActivity != null)
                    mActivity.invalidateOptionsMenu();

                if (mISearchViewCallback != null) {
                    mISearchViewCallback.OnExitSearchMode();
                    return mISearchViewCallback.onMenuItemActionCollapse(item);
                }else
                    return false;
            }
        });

        searchView.setQueryHint(getResources().getString(R.string.search));
        searchView.setFocusable(true);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Trace: after a submit the flag is true, so the clearFocus-driven
                // onFocusChange(false) skips this block and search mode stays. With no submit,
                // losing focus ends search mode.
                if (!hasFocus && !mVM.mIsSubmitQuery) {
                    if (mActivity != null)
                        mActivity.invalidateOptionsMenu();
                    if (mISearchViewCallback != null)
                        mISearchViewCallback.OnExitSearchMode();
                }

                if (mISearchViewCallback != null)
                    mISearchViewCallback.onFocusChange(v, hasFocus);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Set before clearFocus so the focus listener triggered by it sees the submit.
                mVM.mIsSubmitQuery = true;
                searchView.clearFocus();

                if (mISearchViewCallback != null)
                    mISearchViewCallback.onQueryTextSubmit(query);

                // Returning false leaves SearchView free to run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Any text change, including clearing the text, removes the mask before forwarding
                // the new text.
                FrameLayout mask = mRootView.findViewById(R.id.search_mask);
                if (mask != null){
                    mask.setVisibility(View.GONE);
                    mVM.mShowSearchMask = false;
                }

                if (mISearchViewCallback != null)
                    mISearchViewCallback.onQueryTextChange(newText);

                return false;
            }
        });

        return searchView;
    }

    /**
     * Reports the state last recorded by the listeners, not the mask's current visibility.
     */
    public boolean isShowSearchMask(){
        return mVM.mShowSearchMask;
    }
}
