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

    /** Shows or hides the up button; shown, it takes the icon {@code iconRes} (0 keeps the current one). */
    default void setHomeAsUp(boolean homeAsUp, int iconRes) {
        setHomeAsUp(homeAsUp);
        Toolbar toolbar = getToolbar();
        if (homeAsUp && iconRes != 0 && toolbar != null) toolbar.setNavigationIcon(iconRes);
    }

    void setToolbarIcon(int iconRes);
}
