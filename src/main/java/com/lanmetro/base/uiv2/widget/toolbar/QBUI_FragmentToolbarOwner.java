package com.lanmetro.base.uiv2.widget.toolbar;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.LifecycleOwner;

/** A toolbar owner that is a fragment: its pages add their menus through menu providers. */
public interface QBUI_FragmentToolbarOwner extends QBUI_ToolbarOwner {
    void addMenuProvider(MenuProvider provider);

    /** Adds the provider for as long as the owner's lifecycle lasts. */
    void addMenuProvider(MenuProvider provider, LifecycleOwner owner);

    void removeMenuProvider(MenuProvider provider);
}
