/*
 * Supplies two fixed tabs, each a ShareLinkListSwipeViewFragment built with its page index (0 for
 * items shared by me, 1 for items shared with me). Tab titles come from string resources and are
 * upper-cased.
 */
package com.zendavel.qfilehd.activity.sharelinklist.newsharelink;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zendavel.media.R;

public class ShareLinkListBaseFragmentViewPagerAdapter extends FragmentPagerAdapter {
    private static final int PAGE_SAHRE_BY_ME = 0;
    private static final int PAGE_SAHRE_WITH_ME = 1;
    private static final int PAGE_COUNT = 2;

    private Context mContext = null;

    public ShareLinkListBaseFragmentViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case PAGE_SAHRE_BY_ME:
                return ShareLinkListSwipeViewFragment.newInstance(PAGE_SAHRE_BY_ME);
            case PAGE_SAHRE_WITH_ME:
                return ShareLinkListSwipeViewFragment.newInstance(PAGE_SAHRE_WITH_ME);
            default:
                // No fragment for other positions; getCount keeps positions at 0 and 1.
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        switch (position) {
            case PAGE_SAHRE_BY_ME:
                title = mContext.getString(R.string.str_shared);
                break;
            case PAGE_SAHRE_WITH_ME:
                title = mContext.getString(R.string.str_received);
                break;
            default:
                break;
        }
        // Non-empty titles are upper-cased for the tab strip; an empty title is returned
        // unchanged.
        return (title != null && !title.isEmpty()) ? title.toUpperCase() : title;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

}
