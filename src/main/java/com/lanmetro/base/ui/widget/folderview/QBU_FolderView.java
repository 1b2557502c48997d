package com.lanmetro.base.ui.widget.folderview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.lanmetro.base.ui.widget.folderview.viewholder.QBU_BaseViewHolder;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_HeaderGridListViewV2;

/**
 * The tablet screens' folder grid/list: folders (kind 0) and files (kind 1), each with a layout
 * for the grid and one for the list ({@link #registerCustomViewType}), and listeners in the older
 * forms ({@link QBU_FolderViewListener}).
 */
public class QBU_FolderView extends QBU_HeaderGridListViewV2 {
    private static final int KINDS = 2;

    /** [kind][display mode]: the layout pair registered, or -1. */
    private final int[][] pairs = {{-1, -1}, {-1, -1}};
    private final int[] viewTypes = {-1, -1};
    private final int[] groups = {-1, -1};
    private boolean marquee;

    public QBU_FolderView(Context context) {
        super(context);
        init();
    }

    public QBU_FolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        prepare(); // the older view comes with its adapter: its pages add rows without preparing it
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                applyMarquee(getChildViewHolder(view));
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    /**
     * The holder and layout of {@code kind} (0 folder, 1 file) in {@code displayMode}
     * ({@link #DISPLAY_MODE_GRID} or {@link #DISPLAY_MODE_LIST}); a mode left out uses the other's.
     */
    public int registerCustomViewType(int kind, int displayMode, int layoutRes, Class<? extends ViewHolder> holderClass) {
        if (kind < 0 || kind >= KINDS || displayMode < 0 || displayMode > 1) return -1;
        pairs[kind][displayMode] = registerLayoutPair(holderClass, layoutRes);
        int grid = pairs[kind][DISPLAY_MODE_GRID] >= 0 ? pairs[kind][DISPLAY_MODE_GRID] : pairs[kind][DISPLAY_MODE_LIST];
        int list = pairs[kind][DISPLAY_MODE_LIST] >= 0 ? pairs[kind][DISPLAY_MODE_LIST] : pairs[kind][DISPLAY_MODE_GRID];
        viewTypes[kind] = registerViewModeLayoutMapping(grid, list);
        return viewTypes[kind];
    }

    public void addItem(int kind, String title, boolean hasInfoIcon, boolean selectable, Object attached) {
        addItem(kind, title, hasInfoIcon, selectable, false, attached);
    }

    /** A row of {@code kind}; folders come before files. */
    public void addItem(int kind, String title, boolean hasInfoIcon, boolean selectable, boolean isSelect, Object attached) {
        if (kind < 0 || kind >= KINDS || viewTypes[kind] < 0) throw new IllegalStateException("No layout registered for kind " + kind);
        QBU_DisplayConfig config = new QBU_DisplayConfig(hasInfoIcon, selectable);
        if (groups[0] < 0) {
            groups[0] = addHeaderGroup("", viewTypes[0] >= 0 ? viewTypes[0] : viewTypes[kind], config, null, null);
            groups[1] = addHeaderGroup("", viewTypes[1] >= 0 ? viewTypes[1] : viewTypes[kind], config, null, null);
        }
        addItem(title, viewTypes[kind], isSelect, attached, config, groups[kind], null);
    }

    /** As the six-value form; {@code displayHint} is an older display setting this view doesn't use. */
    public void addItem(int kind, String title, boolean hasInfoIcon, boolean selectable, boolean isSelect, int displayHint, Object attached) {
        addItem(kind, title, hasInfoIcon, selectable, isSelect, attached);
    }

    /** Drops every row. */
    public void dropItemList() {
        clearAllChild();
    }

    /** Titles too long for their row scroll sideways (true) or end in "..." (false). */
    public void setTitleTextEllipsizeMarqueeEnable(boolean enable) {
        marquee = enable;
        for (int i = 0; i < getChildCount(); i++) applyMarquee(getChildViewHolder(getChildAt(i)));
    }

    private void applyMarquee(ViewHolder holder) {
        if (!(holder instanceof QBU_BaseViewHolder) || ((QBU_BaseViewHolder) holder).mTittle == null) return;
        android.widget.TextView title = ((QBU_BaseViewHolder) holder).mTittle;
        title.setEllipsize(marquee ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        title.setSelected(marquee);
    }

    public void setOnItemClickListener(QBU_FolderViewListener.OnItemClickListener l) {
        super.setOnItemClickListener(l == null ? null : (position, attached) -> l.onItemClick(position, attached));
    }

    public void setOnItemLongClickListener(QBU_FolderViewListener.OnItemLongClickListener l) {
        super.setOnItemLongClickListener(l == null ? null
                : new com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(int position, Object attached) {
                        l.onItemLongClick(position, attached);
                        return true;
                    }
                });
    }

    public void setOnItemInfoClickListener(QBU_FolderViewListener.OnItemInfoClickListener l) {
        super.setOnItemInfoClickListener(l == null ? null : l::OnItemInfoClick);
    }

    public void setOnItemSelectListener(QBU_FolderViewListener.OnItemSelectListener l) {
        super.setOnItemSelectListener(l == null ? null : l::onItemSelect);
    }

    public void setOnImageLoadingListener(QBU_FolderViewListener.OnImageLoadingListener l) {
        super.setOnImageLoadingListener(l == null ? null : l::onImageLoadingRequest);
    }

    public void setOnDataEndReachedListener(QBU_FolderViewListener.OnDataEndReachedListener l) {
        super.setOnDataEndReachedListener(l == null ? null : l::OnDataEndReached);
    }
}
