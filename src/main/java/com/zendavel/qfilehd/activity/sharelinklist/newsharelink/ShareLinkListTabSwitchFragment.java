/*
 * Builds a tab strip above a ViewPager in code. The adapter supplies the pages and their titles,
 * and setupWithViewPager makes the tabs follow the pager and switch it.
 */
package com.zendavel.qfilehd.activity.sharelinklist.newsharelink;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * The share-link list as two tabs, shared by me and received, each a ShareLinkListSwipeViewFragment
 * page of ShareLinkListBaseFragmentViewPagerAdapter.
 */
public class ShareLinkListTabSwitchFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabLayout = new TabLayout(inflater.getContext());
        ViewPager viewPager = new ViewPager(inflater.getContext());
        // The pager needs an id for its pages' fragment tags.
        viewPager.setId(View.generateViewId());
        layout.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the pager fill the space under the tabs.
        layout.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // The child fragment manager makes the pages belong to this fragment, not to the activity.
        viewPager.setAdapter(new ShareLinkListBaseFragmentViewPagerAdapter(getChildFragmentManager(), inflater.getContext()));
        tabLayout.setupWithViewPager(viewPager);
        return layout;
    }
}
