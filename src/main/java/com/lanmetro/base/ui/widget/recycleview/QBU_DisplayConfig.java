/*
 * Hands the info-icon and selectable flags straight to the newer configuration's constructor,
 * adding nothing else.
 */
package com.lanmetro.base.ui.widget.recycleview;

/** The older package's name for {@link com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig}. */
public class QBU_DisplayConfig extends com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig {
    public QBU_DisplayConfig(boolean hasInfoIcon, boolean isSelectable) {
        super(hasInfoIcon, isSelectable);
    }
}
