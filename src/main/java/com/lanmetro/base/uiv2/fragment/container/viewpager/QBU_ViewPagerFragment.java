/*
 * Builds a tab bar with a "more" button above a ViewPager2, and fills the pager from a filtered
 * copy of the page data that subclasses supply. allData holds every item given to
 * updatePageDataList. shown holds the items isPageDataVisible accepts, and the adapter, the tab
 * mediator and the page-change callback all take positions from shown. onViewCreated uses the
 * binding made in doCreateView and attaches the adapter and mediator before the first data is
 * loaded. The tab editor lists allData in a multi-choice dialog and reports the chosen split
 * through saveModifiedResult; it does not change shown itself.
 */
package com.lanmetro.base.uiv2.fragment.container.viewpager;

import android.os.Bundle;
import kotlin.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages that the user swipes between under a row of tabs, one page per data item that
 * {@link #isPageDataVisible} lets show. When {@link #enableModifyTab()} says so, the "more"
 * button lets the user choose which tabs show; the choice goes to {@link #saveModifiedResult}.
 */
public abstract class QBU_ViewPagerFragment<T> extends QBU_BaseFragment implements QBUI_ViewPagerControl {

    /** A page of the pager; told when it becomes the page shown. */
    public interface PagerChild {
        /**
         * Called from the pager's page-change callback after OnPageSelected, and only once the
         * page's fragment has been made.
         */
        default void doOnPageSelected(int position) {
        }
    }

    /** The views this page builds. */
    public static class Binding {
        public final View root;
        public final TabLayout qbuTablayout;
        public final ImageView qbuTablayoutMore;
        public final ViewPager2 qbuViewpager;

        Binding(View root, TabLayout tabs, ImageView more, ViewPager2 pager) {
            this.root = root;
            this.qbuTablayout = tabs;
            this.qbuTablayoutMore = more;
            this.qbuViewpager = pager;
        }

        public View getRoot() {
            return root;
        }
    }

    /**
     * Every item from the last updatePageDataList, hidden ones included; the tab editor lists
     * these.
     */
    private final List<T> allData = new ArrayList<>();
    /**
     * The visible subset in allData order; adapter positions index this list, so refreshShown must
     * run whenever allData or visibility changes.
     */
    private final List<T> shown = new ArrayList<>();
    private Binding binding;
    private Adapter adapter;
    private TabLayoutMediator mediator;

    protected abstract List<T> createInitialPageData();

    protected abstract Fragment createFragmentByPageData(T data);

    protected abstract String getPageDataTitle(T data);

    /** The tab's own view for the page ({@code parent}: the tab bar); null shows the page's title. */
    protected View createCustomTabView(View parent, T data) {
        return null;
    }

    protected boolean isPageDataVisible(T data) {
        return true;
    }

    /** A stable id per page; it keys the page's fragment. */
    protected int getPageDataUniqueId(T data) {
        // A null item gets id 0. These ids also drive containsItem and the "f" + id tag that
        // getActiveFragment looks up, so items with equal hash codes map to the same page key.
        return data != null ? data.hashCode() : 0;
    }

    protected boolean enableModifyTab() {
        return false;
    }

    /** Keeps the tabs being edited (visible, hidden) while the editor is open. */
    protected void saveIntermediateList(List<T> visibleTabs, List<T> hidingTabs) {
    }

    /**
     * A null return means nothing was saved, and the editor then ticks each item by
     * isPageDataVisible.
     */
    protected Pair<List<T>, List<T>> restoreIntermediateLists() {
        return null;
    }

    /** The user's new choice of visible and hidden tabs. */
    protected void saveModifiedResult(List<T> visibleTabs, List<T> hidingTabs) {
    }

    public Binding getBinding() {
        return binding;
    }

    /** The pages' data changed: rebuilds the tabs. */
    public void updatePageDataList(List<T> data) {
        allData.clear();
        // A null list is treated as empty, which leaves no pages.
        if (data != null) allData.addAll(data);
        refreshShown();
    }

    public List<T> getShownPageData() {
        // Returns a copy, so callers cannot change the list the adapter reads.
        return new ArrayList<>(shown);
    }

    /** Called with the position of the page the pager moved to. */
    protected void OnPageSelected(int currentPageIndex) {
    }

    /** Shows the page at position, scrolling to it when smoothScroll. */
    public void setPageSelected(int position, boolean smoothScroll) {
        // Before the view exists or after it is destroyed, the call does nothing.
        if (binding != null) binding.qbuViewpager.setCurrentItem(position, smoothScroll);
    }

    /** The page fragment at position once the pager has made it; null otherwise. */
    public Fragment getActiveFragment(int position) {
        if (adapter == null || position < 0 || position >= shown.size()) return null;
        // FragmentStateAdapter adds each page to the child fragment manager under the tag "f" plus
        // its item id; for example, an item with id 42 is found under "f42".
        return getChildFragmentManager().findFragmentByTag("f" + adapter.getItemId(position));
    }

    private void refreshShown() {
        shown.clear();
        for (T d : allData) if (isPageDataVisible(d)) shown.add(d);
        // The adapter then asks again for the count and ids, and the mediator rebuilds the tabs
        // from shown.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    protected View doCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(inflater.getContext());
        TabLayout tabs = new TabLayout(inflater.getContext());
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Width 0 with weight 1 gives the tabs all the width the more button leaves.
        bar.addView(tabs, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        ImageView more = new ImageView(inflater.getContext());
        more.setImageResource(android.R.drawable.ic_menu_more);
        bar.addView(more, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewPager2 pager = new ViewPager2(inflater.getContext());
        pager.setId(View.generateViewId());
        // Height 0 with weight 1 lets the pager fill the height below the bar.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        binding = new Binding(root, tabs, more, pager);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        adapter = new Adapter();
        binding.qbuViewpager.setAdapter(adapter);
        // Runs for each tab whenever the mediator rebuilds, reading the item at the same position
        // in shown.
        mediator = new TabLayoutMediator(binding.qbuTablayout, binding.qbuViewpager, (tab, position) -> {
            // a custom tab view shows the title in its android:id/text1, as TabLayout fills it
            tab.setText(getPageDataTitle(shown.get(position)));
            // The title is set first, so a custom view still gets its text.
            View custom = createCustomTabView(binding.qbuTablayout, shown.get(position));
            if (custom != null) tab.setCustomView(custom);
        });
        mediator.attach();
        binding.qbuViewpager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Ignores positions past the end of shown, for example a callback that arrives
                // after the list has shrunk.
                if (position >= shown.size()) return;
                OnPageSelected(position);
                // Null while the page's fragment hasn't been made, so PagerChild pages are told
                // only once they exist.
                Fragment page = getActiveFragment(position);
                if (page instanceof PagerChild) ((PagerChild) page).doOnPageSelected(position);
            }
        });
        binding.qbuTablayoutMore.setVisibility(enableModifyTab() ? View.VISIBLE : View.GONE);
        binding.qbuTablayoutMore.setOnClickListener(v -> showTabEditor());
        // Data is loaded last, so the notifyDataSetChanged in refreshShown reaches the adapter and
        // the mediator that are already attached.
        updatePageDataList(createInitialPageData());
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Detaching stops the tab layout from following a pager whose view is going away.
        if (mediator != null) mediator.detach();
        mediator = null;
        adapter = null;
        super.onDestroyView();
        // Cleared last; after this, enableSwipe, setPageSelected and the other binding checks do
        // nothing.
        binding = null;
    }

    /** Lets the user tick the tabs to show; at least one stays. */
    private void showTabEditor() {
        Pair<List<T>, List<T>> restored = restoreIntermediateLists();
        // A snapshot, so the indices of checked and titles stay lined up with these items while
        // the dialog is open.
        List<T> all = new ArrayList<>(allData);
        boolean[] checked = new boolean[all.size()];
        String[] titles = new String[all.size()];
        for (int i = 0; i < all.size(); i++) {
            titles[i] = getPageDataTitle(all.get(i));
            // Restored lists take priority: an item is ticked when it is in the first, visible
            // list. Otherwise isPageDataVisible decides.
            checked[i] = restored != null ? restored.getFirst().contains(all.get(i)) : isPageDataVisible(all.get(i));
        }
        new AlertDialog.Builder(requireContext())
                .setMultiChoiceItems(titles, checked, (d, which, isChecked) -> {
                    checked[which] = isChecked;
                    // Every tick saves the current split, so the edit can be restored with
                    // restoreIntermediateLists.
                    saveIntermediateList(split(all, checked, true), split(all, checked, false));
                })
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    List<T> visible = split(all, checked, true);
                    // With nothing ticked, OK saves nothing, but the dialog still closes.
                    if (visible.isEmpty()) return;
                    saveModifiedResult(visible, split(all, checked, false));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private List<T> split(List<T> all, boolean[] checked, boolean visible) {
        List<T> out = new ArrayList<>();
        // For example, with all [A, B, C] and checked [true, false, true], visible=true gives [A,
        // C] and false gives [B].
        for (int i = 0; i < all.size(); i++) if (checked[i] == visible) out.add(all.get(i));
        return out;
    }

    @Override
    public void enableSwipe(boolean enable) {
        if (binding != null) binding.qbuViewpager.setUserInputEnabled(enable);
    }

    @Override
    public int getSelectedPagePosition() {
        return binding != null ? binding.qbuViewpager.getCurrentItem() : -1;
    }

    @Override
    public void changeTabVisibility(boolean visible) {
        // Hides the tab's parent bar, so the more button is hidden along with the tabs.
        if (binding != null) ((View) binding.qbuTablayout.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private class Adapter extends FragmentStateAdapter {
        Adapter() {
            // Passing this fragment puts the pages in its child fragment manager, which is where
            // getActiveFragment searches.
            super(QBU_ViewPagerFragment.this);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return createFragmentByPageData(shown.get(position));
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }

        @Override
        public long getItemId(int position) {
            return getPageDataUniqueId(shown.get(position));
        }

        @Override
        public boolean containsItem(long itemId) {
            // A linear scan of shown; ids of items that are no longer shown return false, so the
            // adapter drops their fragments.
            for (T d : shown) if (getPageDataUniqueId(d) == itemId) return true;
            return false;
        }
    }
}
