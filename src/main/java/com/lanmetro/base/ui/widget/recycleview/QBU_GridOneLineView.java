/*
 * Lays items out in one horizontal row by swapping in a linear manager after prepare. Every added
 * item goes under one registered view type into a single group created on first use. Callers must
 * register the item layout before adding items.
 */
package com.lanmetro.base.ui.widget.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_HeaderGridListViewV2;

/** A single row of thumbnails that scrolls sideways (the transfer status strips). */
public class QBU_GridOneLineView extends QBU_HeaderGridListViewV2 {
    /**
     * -1 means no view type yet, and addItem throws until registerCustomViewType sets it.
     */
    private int itemViewType = -1;
    /**
     * Index of the one group all items join, set by the first addItem and kept afterwards.
     */
    private int group = -1;

    public QBU_GridOneLineView(Context context) {
        super(context);
    }

    public QBU_GridOneLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void prepare() {
        super.prepare();
        // Runs after super.prepare, so this horizontal manager is the one left in place.
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /** The holder and layout of the strip's items; returns their view type. */
    public int registerCustomViewType(int viewTypeOrdinal, int layoutRes, Class<? extends ViewHolder> holderClass) {
        int pair = registerLayoutPair(holderClass, layoutRes);
        itemViewType = registerViewModeLayoutMapping(pair, pair);
        return itemViewType;
    }

    public void addItem(String title, boolean isSelect, Object attached, com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig config) {
        if (itemViewType < 0) throw new IllegalStateException("registerCustomViewType first");
        // The shared group gets an empty title and no attached object, and later items reuse its
        // index.
        if (group < 0) group = addHeaderGroup("", itemViewType, config, null, null);
        addItem(title, itemViewType, isSelect, attached, config, group, null);
    }

    public void clearList() {
        clearAllChild();
    }

    /** The older form of the long-press listener: a long press always counts as taken. */
    public void setOnItemLongClickListener(QBU_RecycleView.OnItemLongClickListener l) {
        // A null listener clears the base listener rather than wrapping null.
        super.setOnItemLongClickListener(l == null ? null
                : new com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(int position, Object attached) {
                        l.onItemLongClick(position, attached);
                        return true;
                    }
                });
    }
}
