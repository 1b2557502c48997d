package com.lanmetro.base.uiv2.widget.toolbar;

import androidx.core.view.MenuProvider;

/** A toolbar owner that is a fragment: its pages add their menus through menu providers. */
public interface QBUI_FragmentToolbarOwner extends QBUI_ToolbarOwner {
    void addMenuProvider(MenuProvider provider);

    void removeMenuProvider(MenuProvider provider);
}
