/*
 * Passes its three constructors through to the newer grouped view and adds a four-argument
 * addHeaderGroup that forwards to the five-argument form.
 */
package com.lanmetro.base.ui.widget.recycleview.gridlsitview;

import android.content.Context;
import android.util.AttributeSet;

import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig;

/** The older package's grouped grid/list view: the same view, with groups that have no key. */
public class QBU_HeaderGridListViewV2 extends com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_HeaderGridListViewV2 {
    public QBU_HeaderGridListViewV2(Context context) {
        super(context);
    }

    public QBU_HeaderGridListViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QBU_HeaderGridListViewV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int addHeaderGroup(String title, int itemViewType, QBU_DisplayConfig config, Object attached) {
        // Supplies null as the fifth argument and returns the base's int, which callers use as the
        // group's index.
        return addHeaderGroup(title, itemViewType, config, attached, null);
    }
}
