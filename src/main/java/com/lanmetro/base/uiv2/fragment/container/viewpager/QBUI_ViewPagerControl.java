package com.lanmetro.base.uiv2.fragment.container.viewpager;

/** The pager a page sits in: the page may stop swiping between pages and hide the tabs. */
public interface QBUI_ViewPagerControl {
    void enableSwipe(boolean enable);

    void changeTabVisibility(boolean visible);

    /** The position of the page shown now; -1 before the pager is built. */
    int getSelectedPagePosition();
}
