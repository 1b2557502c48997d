package com.lanmetro.base.uiv2.widget.recyclerview.gridlist;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The folder browser's grid/list view: rows are folders, files or common rows; a screen registers
 * its own holder and layout for a row kind with {@link #registerCustomViewType}.
 */
public class QBU_FolderView extends QBU_HeaderGridListViewV2 {
    public enum ViewType { VIEW_TYPE_FOLDER, VIEW_TYPE_FILE, VIEW_TYPE_COMMON }

    private final int[] customViewTypes = {-1, -1, -1};
    private int defaultGroup = -1;

    public QBU_FolderView(Context context) {
        super(context);
    }

    public QBU_FolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QBU_FolderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Uses {@code holderClass} with {@code layoutRes} for rows of {@code viewTypeOrdinal} (a
     * {@link ViewType} ordinal) in both display modes; returns the view type to add rows with.
     */
    public int registerCustomViewType(int viewTypeOrdinal, int columnSpan, int layoutRes, Class<? extends RecyclerView.ViewHolder> holderClass) {
        int pair = registerLayoutPair(holderClass, layoutRes);
        int type = registerViewModeLayoutMapping(pair, pair);
        if (viewTypeOrdinal >= 0 && viewTypeOrdinal < customViewTypes.length) customViewTypes[viewTypeOrdinal] = type;
        return type;
    }

    public int registerCustomViewType(int viewTypeOrdinal, int layoutRes, Class<? extends RecyclerView.ViewHolder> holderClass) {
        return registerCustomViewType(viewTypeOrdinal, 1, layoutRes, holderClass);
    }

    /** The view type registered for a row kind, or -1. */
    public int getCustomViewType(ViewType kind) {
        return customViewTypes[kind.ordinal()];
    }

    /**
     * Adds a row of a registered kind ({@link ViewType} ordinal) to the view's own group (made on
     * first use); the key is kept as text for {@link #getItemPositionByKey}.
     */
    public void addItem(int kindOrdinal, String title, boolean isSelect, Object attached, boolean hasInfoIcon, boolean selectable, Object key) {
        int type = customViewTypes[kindOrdinal];
        if (type < 0) throw new IllegalStateException("No layout registered for " + ViewType.values()[kindOrdinal]);
        QBU_DisplayConfig config = new QBU_DisplayConfig(hasInfoIcon, selectable);
        if (defaultGroup < 0) defaultGroup = addHeaderGroup("", type, config, null, null);
        addItem(title, type, isSelect, attached, config, defaultGroup, key != null ? String.valueOf(key) : null);
    }
}
