package com.lanmetro.base.uiv2.widget.toolbar;

import androidx.appcompat.widget.Toolbar;

/** Who holds the toolbar that the pages below it title and fill with menus. */
public interface QBUI_ToolbarOwner {
    Toolbar getToolbar();

    void setTitle(CharSequence title);

    CharSequence getTitle();

    void invalidateOptionMenu();

    void showProgressIndicate(boolean show);

    void setHomeAsUp(boolean homeAsUp);

    void setToolbarIcon(int iconRes);
}
