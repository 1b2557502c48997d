package com.zendavel.qfilehd.activity.sharelinklist;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * The share-link list as NasFileListHD shows it: the tabs of ShareLinkListFragmentWithCom, which the
 * drawer's share-link entry sends back to the first tab.
 */
public class ShareLinkListFragment extends ShareLinkListFragmentWithCom {

    /** The share-link entry clicked again: back to the first tab (links shared by me). */
    public void onShareLinkFolderClicked() {
        View view = getView();
        if (view instanceof ViewGroup) {
            ViewGroup layout = (ViewGroup) view;
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof ViewPager)
                    ((ViewPager) layout.getChildAt(i)).setCurrentItem(0);
            }
        }
    }

    /** Gives the list the focus (after a drawer closes). */
    public void requestDefaultFocus() {
        if (getView() != null)
            getView().requestFocus();
    }
}
