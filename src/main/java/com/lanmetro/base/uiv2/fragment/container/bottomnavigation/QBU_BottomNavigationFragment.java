/*
 * Each bottom bar item maps to one child page tagged "qbu_menu_" plus the item id. selectItem
 * hides every other tagged page, adds or shows the chosen one, refreshes the toolbar menu and then
 * notifies the page through MenuChild. The selected item and the generated id of the page
 * container are saved in the instance state, so after recreation the restored pages find their
 * container and the same item is selected again. The binding exists only between doCreateView and
 * onDestroyView, and the badge and visibility methods do nothing outside that span.
 */
package com.lanmetro.base.uiv2.fragment.container.bottomnavigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanmetro.base.uiv2.R;
import com.lanmetro.base.uiv2.common.ext.QBU_FragmentExtKt;
import com.lanmetro.base.uiv2.widget.toolbar.QBUI_ToolbarOwner;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;

/**
 * Pages switched by a bottom navigation bar: each menu item has its own page, made on first
 * selection by {@link #getFragmentByItemId} and kept (hidden) while another item is shown.
 */
public abstract class QBU_BottomNavigationFragment extends QBU_BaseFragment implements QBUI_BottomSheetControl {

    /** A page of the bar; told when its item is selected. */
    public interface MenuChild {
        /**
         * Called after the page's view exists, either at once or from the one-shot callback in
         * selectItem.
         */
        default void onMenuSelect() {
        }

        /** Its item was selected again while shown. */
        default void onMenuReSelect() {
        }
    }

    /** The views this page builds. */
    public static class Binding {
        public final View root;
        public final BottomNavigationView qbuBottomNavigation;

        Binding(View root, BottomNavigationView bar) {
            this.root = root;
            this.qbuBottomNavigation = bar;
        }

        public View getRoot() {
            return root;
        }
    }

    private static final String KEY_SELECTED = "qbu_bottom_nav_selected";
    private static final String KEY_CONTENT_ID = "qbu_bottom_nav_content_id";
    private Binding binding;
    /**
     * 0 means no id yet; once set, the id is reused for every later view of this instance.
     */
    private int contentId;
    /**
     * 0 until the first selection; getCurrentFragment looks up its page by this id.
     */
    private int selectedItemId;

    protected abstract int getStartMenu();

    protected abstract int getStartSelectedItemId();

    protected abstract Fragment getFragmentByItemId(int itemId);

    /** How pages stack when switching; 0: each item keeps its own page. */
    protected int getMenuStackType() {
        return 0;
    }

    protected void setShowHomeAtRoot(boolean show) {
    }

    /** Told which item the user picked. */
    protected void onBottomMenuSelect(int itemId) {
    }

    public Binding getBinding() {
        return binding;
    }

    @Override
    protected View doCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout content = new FrameLayout(inflater.getContext());
        // Generated ids can differ in a new process, so the saved one is reused; restored pages
        // are re-added to the container id they were saved with.
        if (contentId == 0 && savedInstanceState != null) contentId = savedInstanceState.getInt(KEY_CONTENT_ID, 0);
        if (contentId == 0) contentId = View.generateViewId();
        content.setId(contentId);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        BottomNavigationView bar = new BottomNavigationView(inflater.getContext());
        bar.setId(R.id.qbu_bottom_navigation);
        bar.inflateMenu(getStartMenu());
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        binding = new Binding(root, bar);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A saved selection wins over getStartSelectedItemId, which is also the fallback when the
        // bundle lacks the key.
        int start = savedInstanceState != null ? savedInstanceState.getInt(KEY_SELECTED, getStartSelectedItemId()) : getStartSelectedItemId();
        binding.qbuBottomNavigation.setOnItemSelectedListener(item -> {
            selectItem(item.getItemId());
            return true;
        });
        // A second tap on the shown item goes to its page's onMenuReSelect, without switching
        // pages.
        binding.qbuBottomNavigation.setOnItemReselectedListener(item -> {
            Fragment page = getCurrentFragment();
            if (page instanceof MenuChild) ((MenuChild) page).onMenuReSelect();
        });
        binding.qbuBottomNavigation.setSelectedItemId(start);
        // Setting the bar's selection may not reach selectItem, for example when start is already
        // its checked item so only the reselect listener runs. In that case selectedItemId still
        // differs, and the page is selected here.
        if (selectedItemId != start) selectItem(start);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SELECTED, selectedItemId);
        outState.putInt(KEY_CONTENT_ID, contentId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view; the badge and visibility methods check it for null.
        binding = null;
    }

    /** Shows the page of {@code itemId}, making it on first use, and hides the others. */
    protected void selectItem(int itemId) {
        FragmentManager fm = getChildFragmentManager();
        // Item id 7 gives the tag "qbu_menu_7"; getCurrentFragment builds the same tag.
        String tag = "qbu_menu_" + itemId;
        Fragment page = fm.findFragmentByTag(tag);
        FragmentTransaction t = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            // Only tagged pages are hidden; other children of this fragment are left as they are.
            if (f != page && f.getTag() != null && f.getTag().startsWith("qbu_menu_")) t.hide(f);
        }
        if (page == null) {
            page = getFragmentByItemId(itemId);
            t.add(contentId, page, tag);
        } else {
            t.show(page);
        }
        // Runs the transaction now, so the page is attached before the toolbar refresh and the
        // checks below.
        t.commitNow();
        // the toolbar now shows the items of the shown page only
        QBUI_ToolbarOwner owner = QBU_FragmentExtKt.findToolbarOwnerOrNull(this);
        if (owner != null) owner.invalidateOptionMenu();
        // Set before onBottomMenuSelect, so that hook sees the new item in getSelectedItemId and
        // getCurrentFragment.
        selectedItemId = itemId;
        onBottomMenuSelect(itemId);
        if (!(page instanceof MenuChild)) return;
        MenuChild child = (MenuChild) page;
        if (page.getView() != null) {
            child.onMenuSelect();
            return;
        }
        // a page added while this container's own view is being made gets its view later
        final Fragment added = page;
        // Not recursive (false), so only this manager's direct children are watched.
        fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager m, @NonNull Fragment f, @NonNull View v, @Nullable Bundle state) {
                if (f != added) return;
                // Unregistered on the first match, so onMenuSelect runs once for this selection.
                m.unregisterFragmentLifecycleCallbacks(this);
                child.onMenuSelect();
            }
        }, false);
    }

    /** A dot in {@code colorRes} on the icon of {@code itemId}. */
    public void showNotifyBadge(int itemId, int colorRes) {
        if (binding == null) return;
        // Reuses the item's badge if one exists, so calling again only changes its colour.
        com.google.android.material.badge.BadgeDrawable badge = binding.qbuBottomNavigation.getOrCreateBadge(itemId);
        badge.setBackgroundColor(androidx.core.content.ContextCompat.getColor(requireContext(), colorRes));
        badge.setVisible(true);
    }

    public void removeNotifyBadge(int itemId) {
        if (binding != null) binding.qbuBottomNavigation.removeBadge(itemId);
    }

    public int getSelectedItemId() {
        return selectedItemId;
    }

    /** The page shown now. */
    public Fragment getCurrentFragment() {
        // Null when no page has been made for the selected id, for example "qbu_menu_0" before any
        // selection.
        return getChildFragmentManager().findFragmentByTag("qbu_menu_" + selectedItemId);
    }

    @Override
    public void showBottomNavigation(boolean show) {
        // GONE frees the bar's height, which the weighted content frame then takes.
        if (binding != null) binding.qbuBottomNavigation.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
