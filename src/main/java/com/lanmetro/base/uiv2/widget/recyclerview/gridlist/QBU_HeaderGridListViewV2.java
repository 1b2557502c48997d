package com.lanmetro.base.uiv2.widget.recyclerview.gridlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid/list view whose rows fall into groups, in the order the groups were added; a group with
 * a header type shows a header row above its rows while it has any.
 */
public class QBU_HeaderGridListViewV2 extends QBU_RecycleView {

    private static final class Group {
        final String title;
        final int headerViewType;
        final int itemViewType;
        final QBU_DisplayConfig config;
        final Object attached;
        final String key;
        final List<QBU_ItemInfoWrapper> items = new ArrayList<>();

        Group(String title, int headerViewType, int itemViewType, QBU_DisplayConfig config, Object attached, String key) {
            this.title = title;
            this.headerViewType = headerViewType;
            this.itemViewType = itemViewType;
            this.config = config;
            this.attached = attached;
            this.key = key;
        }
    }

    /** A row inside a group (as against the group's header row). */
    public static class QBU_GroupChild extends QBU_ItemInfoWrapper {
        public QBU_GroupChild(String title, String key, int viewType, int groupId, QBU_DisplayConfig config, Object attached, boolean selected) {
            super(title, key, viewType, groupId, false, config, attached, selected);
        }
    }

    /** Told when a drag that a long press began (it turned on action mode) starts and ends. */
    public interface OnTouchDragListener {
        void onTouchDragStart();
        void onTouchDragEnd();
    }

    private static final String STATE_LAYOUT = "QBU_HeaderGridListViewV2.layout.";

    private final List<Group> groups = new ArrayList<>();
    private boolean showGridItemDecoration = true;
    private boolean touchDrag;
    private boolean fastScroll;
    private boolean skipDetachWindowForViewPager2;
    private OnTouchDragListener onTouchDragListener;
    private boolean actionModeAtDown;
    private boolean touchDragging;

    public QBU_HeaderGridListViewV2(Context context) {
        super(context);
    }

    public QBU_HeaderGridListViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QBU_HeaderGridListViewV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void prepare() {
        super.prepare();
        ItemDecoration decoration = createVerticalItemDecorator();
        if (decoration != null) addItemDecoration(decoration);
    }

    /** The divider between list rows; null for none. */
    protected Drawable getListDividerDrawable() {
        return null;
    }

    protected ItemDecoration createVerticalItemDecorator() {
        Drawable divider = getListDividerDrawable();
        if (divider == null) return null;
        DividerItemDecoration d = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        d.setDrawable(divider);
        return d;
    }

    public boolean isShowGridItemDecoration() {
        return showGridItemDecoration;
    }

    public void setShowGridItemDecoration(boolean show) {
        showGridItemDecoration = show;
    }

    public void enableTouchDrag(boolean enable) {
        touchDrag = enable;
    }

    public boolean isTouchDragEnabled() {
        return touchDrag;
    }

    public void setOnTouchDragListener(OnTouchDragListener l) {
        onTouchDragListener = l;
    }

    /**
     * With touch drag on, a move after a long press that turned on action mode is a touch drag:
     * the rows the finger passes over get selected, and the list does not scroll meanwhile.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                actionModeAtDown = isActionMode();
                touchDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touchDrag || actionModeAtDown || !isActionMode()) break;
                if (!touchDragging) {
                    touchDragging = true;
                    if (onTouchDragListener != null) onTouchDragListener.onTouchDragStart();
                }
                View child = findChildViewUnder(ev.getX(), ev.getY());
                int position = child != null ? getChildAdapterPosition(child) : NO_POSITION;
                QBU_ItemInfoWrapper w = mDataList.getItemInfoByPosition(position);
                if (w != null && !w.isHeader() && w.getConfig().isSelectable && !w.isSelected()) {
                    w.setSelected(true);
                    notifyItemChanged(position);
                    if (onItemSelectListener != null) onItemSelectListener.onItemSelect(position, true, w.getAttached());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchDragging) {
                    touchDragging = false;
                    if (onTouchDragListener != null) onTouchDragListener.onTouchDragEnd();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Scrolls so that the row at the position is at the top (a position out of range: nothing). */
    public void scrollToItemPosition(int position) {
        if (position < 0 || position >= mDataList.size()) return;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
    }

    /** Puts the scroll position into the page's state, under a key of this view's id. */
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null || getLayoutManager() == null) return;
        outState.putParcelable(STATE_LAYOUT + getId(), getLayoutManager().onSaveInstanceState());
    }

    /** Takes the scroll position back from the page's state; it is applied at the next layout. */
    @SuppressWarnings("deprecation")
    public void onRestoreInstanceState(Bundle savedState) {
        if (savedState == null || getLayoutManager() == null) return;
        Parcelable state = savedState.getParcelable(STATE_LAYOUT + getId());
        if (state != null) getLayoutManager().onRestoreInstanceState(state);
    }

    public void setFastScrollMode(boolean enable, int minItemCount, int thumbStyle) {
        fastScroll = enable;
    }

    public boolean isFastScrollMode() {
        return fastScroll;
    }

    /** Told when the fast-scroll thumb is grabbed or let go. */
    protected void onFastScrollDragging(boolean isDragging) {
    }

    /** A group without a header row; returns its id. */
    public int addHeaderGroup(String title, int itemViewType, QBU_DisplayConfig config, Object attached, String key) {
        return addHeaderGroup(title, -1, itemViewType, config, attached, key);
    }

    /** A group with a header row of {@code headerViewType} ({@code -1}: none); returns its id (ids start at 1). */
    public int addHeaderGroup(String title, int headerViewType, int itemViewType, QBU_DisplayConfig config, Object attached, String key) {
        groups.add(new Group(title, headerViewType, itemViewType, config, attached, key));
        return groups.size();
    }

    public void addItem(String title, int viewType, boolean isSelect, Object attached, QBU_DisplayConfig config, int groupId, String key) {
        Group g = groups.get(groupId - 1);
        g.items.add(new QBU_GroupChild(title, key, viewType, groupId, config, attached, isSelect));
        rebuild();
    }

    public void addItem(String title, boolean isSelect, Object attached, QBU_DisplayConfig config, int groupId, String key) {
        addItem(title, groups.get(groupId - 1).itemViewType, isSelect, attached, config, groupId, key);
    }

    public void addItem(String title, boolean isSelect, Object attached, QBU_DisplayConfig config, int groupId) {
        addItem(title, isSelect, attached, config, groupId, null);
    }

    public void addItem(String title, Object attached, QBU_DisplayConfig config, int groupId, String key) {
        addItem(title, false, attached, config, groupId, key);
    }

    public void addItem(String title, Object attached, QBU_DisplayConfig config, int groupId) {
        addItem(title, false, attached, config, groupId, null);
    }

    /** Empties one group (the group stays); the caller notifies the change. */
    public void clearGroup(int groupId) {
        if (groupId < 1 || groupId > groups.size()) return;
        groups.get(groupId - 1).items.clear();
        rebuild();
    }

    /** The check icon of a selected row in action mode; 0 keeps the row layout's own icon. */
    public int getActionSelectedIcon() {
        return 0;
    }

    /** The check icon of an unselected row in action mode; 0 keeps the row layout's own icon. */
    public int getActionSelectNormalIcon() {
        return 0;
    }

    @Override
    void bindHolder(ViewHolder holder, int position) {
        super.bindHolder(holder, position);
        if (!(holder instanceof QBU_BaseViewHolder) || ((QBU_BaseViewHolder) holder).mCheckIcon == null) return;
        QBU_ItemInfoWrapper w = mDataList.getItemInfoByPosition(position);
        int icon = w != null && w.isSelected() ? getActionSelectedIcon() : getActionSelectNormalIcon();
        if (icon != 0) ((QBU_BaseViewHolder) holder).mCheckIcon.setImageResource(icon);
    }

    /**
     * For a list on a ViewPager2 page: while set, the rows stay laid out when the page is detached
     * from the window (scrolled away), so that it shows again without rebinding.
     */
    public void setSkipDetachWindowForViewPager2(boolean skip) {
        skipDetachWindowForViewPager2 = skip;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).setRecycleChildrenOnDetach(!skipDetachWindowForViewPager2);
        }
        super.onDetachedFromWindow();
    }

    public int getGroupCount() {
        return groups.size();
    }

    /** Empties every group (the groups stay). */
    @Override
    public void clearAllChild() {
        for (Group g : groups) g.items.clear();
        super.clearAllChild();
    }

    @Override
    public void deleteItem(int position) {
        QBU_ItemInfoWrapper w = mDataList.getItemInfoByPosition(position);
        if (w == null || w.isHeader()) return;
        groups.get(w.getGroupId() - 1).items.remove(w);
        rebuild();
        notifyDataSetChanged();
    }

    private void rebuild() {
        super.clearAllChild();
        for (int i = 0; i < groups.size(); i++) {
            Group g = groups.get(i);
            if (g.items.isEmpty()) continue;
            if (g.headerViewType >= 0) {
                addRow(new QBU_ItemInfoWrapper(g.title, g.key, g.headerViewType, i + 1, true, g.config, g.attached, false));
            }
            for (QBU_ItemInfoWrapper w : g.items) addRow(w);
        }
    }
}
