package com.lanmetro.base.uiv2.widget.recyclerview.gridlist;

/** How one list item shows: with its info ("more") icon or not, and whether it can be selected. */
public class QBU_DisplayConfig {
    public final boolean hasInfoIcon;
    public final boolean isSelectable;

    public QBU_DisplayConfig(boolean hasInfoIcon, boolean isSelectable) {
        this.hasInfoIcon = hasInfoIcon;
        this.isSelectable = isSelectable;
    }

    public QBU_DisplayConfig(boolean hasInfoIcon) {
        this(hasInfoIcon, false);
    }
}
