/*
 * Hosts two rows of tabs, a filter row and a top navigation row, and swaps the child fragment
 * shown in its host area to match the selected tab. Each tab is described by a (fragment class,
 * arguments, title) triple packed into the arguments bundle under index-suffixed keys; onCreate
 * unpacks them into lists whose order matches tab position. onViewCreated builds the tabs,
 * restores the selection and only then attaches listeners. A selection creates the child
 * reflectively unless one tagged with its class name already exists. Filter changes are also
 * pushed to listeners registered through setListener.
 */
package com.zendavel.qfile.ui.main.share.teamfolder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.tabs.TabLayout;
import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.widget.LifeCycleAwareListeners;
import com.lanmetro.base.uiv2.fragment.container.QBU_ParentFragment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Implements TaskFilter so other components can follow the current filter position, kept in
 * taskFilterType.
 */
public class TopTabParentFragment extends QBU_ParentFragment implements TaskFilter {

    /**
     * Top tab titles, in the same order as mTabLayoutFragDataList, so list index equals tab
     * position.
     */
    private List<String> mPagerList = new ArrayList<>();
    /**
     * Filter tab titles, in the same order as mFilterTabFragDataList.
     */
    private List<String> mFilterList = new ArrayList<>();
    /**
     * Positions of the selected top tab and filter tab; they start from the arguments or saved
     * state and are updated by the tab listeners.
     */
    private int tabIndex = 0;
    private int taskFilterType = 0;
    private TabLayout tabLayout;
    private TabLayout filterTab;
    /**
     * Triples for the filter row and the top row; onTabSelected looks an entry up by tab position.
     */
    private List<Triple<Class<?>, Bundle, String>> mFilterTabFragDataList = new ArrayList<>();
    private List<Triple<Class<?>, Bundle, String>> mTabLayoutFragDataList = new ArrayList<>();
    /**
     * Holds listeners tied to a LifecycleOwner; only filter changes are sent to them.
     */
    private final LifeCycleAwareListeners<Listener> taskFilterListener = new LifeCycleAwareListeners<>();
    public static final String KEY_TAB_INDEX = "TAB_INDEX";
    public static final String KEY_TASK_FILTER_INDEX = "TASK_FILTER_INDEX";

    /**
     * Fills only the SUB_ keys, so TAB_FRAGMENT_COUNT and KEY_TAB_INDEX are absent and read back
     * as 0, which hides the top row. For a two-entry list this writes SUB_FRAGMENT_CLZ0,
     * SUB_FRAGMENT_CLZ1 and so on, plus SUB_FRAGMENT_COUNT of 2. String.valueOf turns a null title
     * into the text "null".
     */
    public static Fragment newInstance(int filterStartIndex,
                                       List<? extends Triple<? extends Class<?>, Bundle, ? extends CharSequence>> fragDataList) {
        TopTabParentFragment p = new TopTabParentFragment();
        Bundle arg = new Bundle();
        arg.putInt(KEY_TASK_FILTER_INDEX, filterStartIndex);
        // With a null list no count key is written, and onCreate reads a count of 0.
        if (null != fragDataList) {
            for (int i = 0; i < fragDataList.size(); ++i) {
                Triple<? extends Class<?>, Bundle, ? extends CharSequence> fragData = fragDataList.get(i);
                arg.putSerializable("SUB_FRAGMENT_CLZ" + i, fragData.getFirst());
                arg.putBundle("SUB_FRAGMENT_ARGS" + i, fragData.getSecond());
                arg.putString("SUB_FRAGMENT_TITLE" + i, String.valueOf(fragData.getThird()));
            }
            arg.putInt("SUB_FRAGMENT_COUNT", fragDataList.size());
        }
        p.setArguments(arg);
        return p;
    }

    /**
     * Writes both tab sets under separate SUB_ and TAB_ key prefixes. pageStartIndex is stored as
     * the starting filter index and startIndex as the starting top tab index.
     */
    private static Fragment newInstance(List<Triple<Class<?>, Bundle, String>> filterFragDataList,
                                        List<Triple<Class<?>, Bundle, String>> fragDataList,
                                        int pageStartIndex,
                                        int startIndex) {
        TopTabParentFragment p = new TopTabParentFragment();
        Bundle arg = new Bundle();
        arg.putInt(KEY_TASK_FILTER_INDEX, pageStartIndex);
        arg.putInt(KEY_TAB_INDEX, startIndex);
        if (null != filterFragDataList) {
            for (int i = 0; i < filterFragDataList.size(); ++i) {
                Triple<Class<?>, Bundle, String> fragData = filterFragDataList.get(i);
                arg.putSerializable("SUB_FRAGMENT_CLZ" + i, fragData.getFirst());
                arg.putBundle("SUB_FRAGMENT_ARGS" + i, fragData.getSecond());
                arg.putString("SUB_FRAGMENT_TITLE" + i, fragData.getThird());
            }
            arg.putInt("SUB_FRAGMENT_COUNT", filterFragDataList.size());
        }
        if (null != fragDataList) {
            for (int i = 0; i < fragDataList.size(); ++i) {
                Triple<Class<?>, Bundle, String> fragData = fragDataList.get(i);
                arg.putSerializable("TAB_FRAGMENT_CLZ" + i, fragData.getFirst());
                arg.putBundle("TAB_FRAGMENT_ARGS" + i, fragData.getSecond());
                arg.putString("TAB_FRAGMENT_TITLE" + i, fragData.getThird());
            }
            arg.putInt("TAB_FRAGMENT_COUNT", fragDataList.size());
        }
        p.setArguments(arg);
        return p;
    }


    @Override
    public boolean showUpAtRoot() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arg = getArguments();
        // getInt returns 0 when the key is absent, so a missing list gives no filter entries.
        int filterFragmentCount = arg.getInt("SUB_FRAGMENT_COUNT");
        int startFilterIndex = arg.getInt(KEY_TASK_FILTER_INDEX);
        // Only prints a stack trace and carries on. Because the test is strictly greater, an index
        // equal to the count does not trigger it.
        if (startFilterIndex > filterFragmentCount) {
            try {
                throw new Exception("filterStartIndex larger than fragmentCount, which are (" + startFilterIndex + ") and (" + filterFragmentCount + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Rebuilds the triples in index order so that list position i matches the tab created at
        // position i in onViewCreated.
        for (int i = 0; i < filterFragmentCount; ++i) {
            Class<?> fragClz = (Class<?>) arg.getSerializable("SUB_FRAGMENT_CLZ" + i);
            Bundle args = arg.getBundle("SUB_FRAGMENT_ARGS" + i);
            String title = arg.getString("SUB_FRAGMENT_TITLE" + i);
            Triple<Class<?>, Bundle, String> fragData = new Triple<>(fragClz, args, title);
            mFilterTabFragDataList.add(fragData);
            mFilterList.add(title);
        }

        int tabFragmentCount = arg.getInt("TAB_FRAGMENT_COUNT");
        int startTabIndex = arg.getInt(KEY_TAB_INDEX);
        if (startTabIndex > tabFragmentCount) {
            try {
                throw new Exception("tabStartIndex larger than tabFragmentCount, which are (" + startTabIndex + ") and (" + tabFragmentCount + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Same unpacking for the top row, using the TAB_ prefixed keys.
        for (int i = 0; i < tabFragmentCount; ++i) {
            Class<?> fragClz = (Class<?>) arg.getSerializable("TAB_FRAGMENT_CLZ" + i);
            Bundle args = arg.getBundle("TAB_FRAGMENT_ARGS" + i);
            String title = arg.getString("TAB_FRAGMENT_TITLE" + i);
            Triple<Class<?>, Bundle, String> fragData = new Triple<>(fragClz, args, title);
            mTabLayoutFragDataList.add(fragData);
            mPagerList.add(title);
        }
    }

    @Nullable
    @Override
    protected Fragment createStartFragment() {
        // Chooses the first child from the filter index in the arguments, not from saved state.
        // The class needs an accessible no-argument constructor; if reflection fails, null is
        // returned.
        Bundle arg = getArguments();
        int filterIndex = arg.getInt(KEY_TASK_FILTER_INDEX);
        Triple<Class<?>, Bundle, String> fragData = mFilterTabFragDataList.get(filterIndex);

        Fragment frag = null;
        try {
            frag = (Fragment) fragData.getFirst().newInstance();
            frag.setArguments(fragData.getSecond());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }

        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.top_tab_parent_fragment, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        if (mPagerList == null)
            mPagerList = new ArrayList<>();
        if (mFilterList == null)
            mFilterList = new ArrayList<>();

        // Starting positions come from the arguments, and the saved-state branch below may replace
        // them.
        tabIndex = bundle.getInt(KEY_TAB_INDEX);
        taskFilterType = bundle.getInt(KEY_TASK_FILTER_INDEX);

        LayoutInflater layoutInflater = LayoutInflater.from(requireContext());

        //Setup TabLayout
        tabLayout = view.findViewById(R.id.tl_navigate);
        filterTab = view.findViewById(R.id.tl_task_toggle);
        //Setup Pager
        if (mPagerList == null || mPagerList.size() == 0) {
            tabLayout.setVisibility(View.GONE);
        } else {
            // Each top tab gets an inflated custom view with its title set in tv_title, while
            // filter tabs use plain text.
            for (int i = 0; i < mPagerList.size(); i++) {
                String title = mPagerList.get(i);
                TabLayout.Tab tab = tabLayout.newTab();
                tabLayout.addTab(tab);
                View view1 = layoutInflater.inflate(R.layout.base_background_tab_item, null);
                ((TextView) view1.findViewById(R.id.tv_title)).setText(title);
                tab.setCustomView(view1);
            }
        }
        //Setup taskFilter Pager
        if (mFilterList == null || mFilterList.size() == 0) {
            filterTab.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < mFilterList.size(); i++) {
                TabLayout.Tab tab = filterTab.newTab();
                tab.setText(mFilterList.get(i));
                filterTab.addTab(tab);
            }
        }

        // Restores the positions written by onSaveInstanceState. getSelectedTabPosition gives -1
        // when nothing was selected, and that fails the >= 0 check, so the selection is left as it
        // is.
        if (savedInstanceState != null) {
            taskFilterType = savedInstanceState.getInt(KEY_TASK_FILTER_INDEX);
            if (taskFilterType >= 0 && taskFilterType < mFilterList.size())
                filterTab.getTabAt(taskFilterType).select();

            tabIndex = savedInstanceState.getInt(KEY_TAB_INDEX);
            if (tabIndex >= 0 && tabIndex < mPagerList.size())
                tabLayout.getTabAt(tabIndex).select();
        } else {
            if (taskFilterType >= 0 && taskFilterType < mFilterList.size())
                filterTab.getTabAt(taskFilterType).select();

            if (tabIndex >= 0 && tabIndex < mPagerList.size())
                tabLayout.getTabAt(tabIndex).select();
        }

        // Listeners are attached after the selections above, so those programmatic selects neither
        // create a child nor notify filter listeners.
        filterTab.addOnTabSelectedListener(taskTypeTabSelectListener);
        tabLayout.addOnTabSelectedListener(tabSelectListener);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the current selections so that a recreated view can select the same tabs.
        outState.putInt(KEY_TASK_FILTER_INDEX, filterTab.getSelectedTabPosition());
        outState.putInt( KEY_TAB_INDEX, tabLayout.getSelectedTabPosition());
    }

    private final TabLayout.OnTabSelectedListener taskTypeTabSelectListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Stored in the field so that setListener can hand the latest filter to newly added
            // listeners.
            taskFilterType = tab.getPosition();
            // The range check guards the list lookup; listeners below are still notified even when
            // no fragment entry matches.
            if (taskFilterType >= 0 && taskFilterType < mFilterTabFragDataList.size()) {
                Triple<Class<?>, Bundle, String> fragData = mFilterTabFragDataList.get(taskFilterType);
                createSubFragment(fragData);
            }

            // Sends the new filter position to every registered listener.
            taskFilterListener.notifyListener(new Function1<Listener, Unit>() {
                @Override
                public Unit invoke(Listener listener) {
                    listener.onTaskFilterTypeChange(taskFilterType);
                    return null;
                }
            });
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Top tab changes only swap the child fragment; unlike filter changes, they notify no
     * listener.
     */
    private final TabLayout.OnTabSelectedListener tabSelectListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            tabIndex = tab.getPosition();

            if (tabIndex >= 0 && tabIndex < mTabLayoutFragDataList.size()) {
                Triple<Class<?>, Bundle, String> fragData = mTabLayoutFragDataList.get(tabIndex);
                createSubFragment(fragData);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    public void setListener(@NonNull LifecycleOwner lifecycleOwner, @NonNull Listener listener) {
        // The callback passed as the third argument delivers the current taskFilterType to the
        // given listener, the same call notifyListener makes when the filter changes.
        taskFilterListener.addListener(lifecycleOwner, listener, new Function1<Listener, Unit>() {
            @Override
            public Unit invoke(Listener listener) {
                listener.onTaskFilterTypeChange(taskFilterType);
                return null;
            }
        });
    }

    /**
     * The tag is the class name, so two entries with the same class but different arguments share
     * a tag. Selecting the second while the first exists finds it and creates nothing.
     */
    private void createSubFragment(Triple<Class<?>, Bundle, String> fragDataPair) {
        if (fragDataPair != null) {
            Class<?> clz = fragDataPair.getFirst();
            Bundle args = fragDataPair.getSecond();
            String fragID = clz.getName();
            Fragment frag = getHostFragmentManager().findFragmentByTag(fragID);
            // An existing child with this tag is left untouched, and no navigation happens.
            if (frag == null) {
                // Pops back to the root before the new child replaces the host content, so
                // children do not stack on one another.
                popToRoot();
                try {
                    frag = (Fragment) clz.newInstance();
                    frag.setArguments(args);
                    replaceFragmentToHost(frag, fragID, true,  null);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
