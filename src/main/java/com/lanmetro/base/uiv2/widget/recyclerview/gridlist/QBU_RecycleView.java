package com.lanmetro.base.uiv2.widget.recyclerview.gridlist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_GraphViewHolder;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A list that shows its rows as a list ({@link #DISPLAY_MODE_LIST}) or a grid
 * ({@link #DISPLAY_MODE_GRID}). Each view type maps to a holder class and layout for each mode;
 * in action mode a tap selects a selectable row instead of opening it (other rows still open).
 */
public class QBU_RecycleView extends RecyclerView {
    public static final int DISPLAY_MODE_GRID = 0;
    public static final int DISPLAY_MODE_LIST = 1;

    public interface OnItemClickListener { void onItemClick(int position, Object attached); }
    public interface OnItemInfoClickListener { void OnItemInfoClick(int position, View view, Object attached); }
    public interface OnImageLoadingListener { void onImageLoadingRequest(int position, ImageView imageView, Object attached); }
    public interface OnItemSelectListener { void onItemSelect(int position, boolean isSelect, Object attached); }
    /** A long press; true when it was taken (not taken: false). */
    public interface OnItemLongClickListener { default boolean onItemLongClick(int position, Object attached) { return false; } }
    public interface OnDataEndReachedListener { void OnDataEndReached(int listSize); }
    public interface OnItemEventListener { void OnItemEvent(int viewIndex, int eventId, View view, Object attached); }
    /** Told once a list size when a row near the end (within the special-position gap) is shown. */
    public interface OnDataSpecialPosReachedListener { void OnDataSpecialPosReached(int listSize); }
    /** The text the fast-scroll popup shows for the row at a position. */
    public interface OnFastScrollPopupTextListener { String getPopupText(int position, Object attached); }

    /** The rows, in order. */
    public static class ItemList extends ArrayList<QBU_ItemInfoWrapper> {
        public QBU_ItemInfoWrapper getItemInfoByPosition(int position) {
            return position >= 0 && position < size() ? get(position) : null;
        }

        /** A row with no data, kept only for spacing. */
        public boolean isPaddingItem(int position) {
            QBU_ItemInfoWrapper w = getItemInfoByPosition(position);
            return w != null && !w.isHeader() && w.getAttached() == null;
        }
    }

    protected final ItemList mDataList = new ItemList();
    private final List<Pair<Class<? extends ViewHolder>, Integer>> layoutPairs = new ArrayList<>();
    /** view type -> {grid pair, list pair} */
    private final List<int[]> viewModeMappings = new ArrayList<>();
    private int displayMode = DISPLAY_MODE_LIST;
    private int columnCount = 3;
    private boolean actionMode;
    private boolean endReported;
    private boolean specialPosReported;
    /** How many rows before the end the special position lies. */
    private int specialPosGap = 20;
    private boolean stableIds;
    private boolean avoidRedundantImageLoad;

    protected OnItemClickListener onItemClickListener;
    protected OnItemInfoClickListener onItemInfoClickListener;
    protected OnImageLoadingListener onImageLoadingListener;
    protected OnItemSelectListener onItemSelectListener;
    protected OnItemLongClickListener onItemLongClickListener;
    protected OnDataEndReachedListener onDataEndReachedListener;
    protected OnItemEventListener onItemEventListener;
    protected OnDataSpecialPosReachedListener onDataSpecialPosReachedListener;
    protected OnFastScrollPopupTextListener onFastScrollPopupTextListener;

    public QBU_RecycleView(Context context) {
        super(context);
    }

    public QBU_RecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QBU_RecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sets up the layout manager and adapter; call once before adding rows. */
    public void prepare() {
        applyLayoutManager();
        Adapter adapter = new Adapter();
        adapter.setHasStableIds(stableIds);
        setAdapter(adapter);
    }

    /** Rows keep their ids (their key, else their attached object) across changes; call before prepare. */
    public void setHasStableId(boolean stable) {
        stableIds = stable;
    }

    /** A row rebound with the same attached object keeps its picture instead of loading it again. */
    public void avoidRedundantImageLoad() {
        avoidRedundantImageLoad = true;
    }

    private void applyLayoutManager() {
        int span = displayMode == DISPLAY_MODE_GRID ? columnCount : 1;
        GridLayoutManager lm = new GridLayoutManager(getContext(), span);
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                QBU_ItemInfoWrapper w = mDataList.getItemInfoByPosition(position);
                return w != null && w.isHeader() ? lm.getSpanCount() : 1;
            }
        });
        setLayoutManager(lm);
    }

    // ---- layouts ----

    /** Registers a holder class with its layout; returns the pair's id. */
    public int registerLayoutPair(Class<? extends ViewHolder> holderClass, int layoutRes) {
        layoutPairs.add(new Pair<>(holderClass, layoutRes));
        return layoutPairs.size() - 1;
    }

    /** A view type that shows with one pair in grid mode and another in list mode; returns the type. */
    public int registerViewModeLayoutMapping(int gridPairId, int listPairId) {
        viewModeMappings.add(new int[]{gridPairId, listPairId});
        return viewModeMappings.size() - 1;
    }

    // ---- display mode ----

    public void setDisPlayMode(int mode) {
        if (mode == displayMode && getLayoutManager() != null) return;
        displayMode = mode;
        applyLayoutManager();
        // set again, so that the rows made for the other mode (same view type) are dropped, not reused
        if (getAdapter() != null) setAdapter(getAdapter());
    }

    public int getDisPlayMode() {
        return displayMode;
    }

    public void setColumnCount(int count) {
        columnCount = Math.max(1, count);
        if (displayMode == DISPLAY_MODE_GRID) applyLayoutManager();
    }

    /** The holder class and layout a row of {@code viewType} uses in the current mode. */
    public Pair<Class<? extends ViewHolder>, Integer> getLayoutPair(int viewType) {
        int[] mapping = viewModeMappings.get(viewType);
        return layoutPairs.get(displayMode == DISPLAY_MODE_GRID ? mapping[0] : mapping[1]);
    }

    // ---- rows ----

    protected void addRow(QBU_ItemInfoWrapper item) {
        mDataList.add(item);
        endReported = false;
        specialPosReported = false;
    }

    public int getListSize() {
        return mDataList.size();
    }

    /** The object attached to the row at the position (what the page put in with the row), or null. */
    public Object getItemByPosition(int position) {
        return getAttachData(position);
    }

    public Object getAttachData(int position) {
        QBU_ItemInfoWrapper w = mDataList.getItemInfoByPosition(position);
        return w != null ? w.getAttached() : null;
    }

    public int getItemPositionByKey(String key) {
        for (int i = 0; i < mDataList.size(); i++) {
            if (key != null && key.equals(mDataList.get(i).getKey())) return i;
        }
        return -1;
    }

    public void deleteItem(int position) {
        if (position < 0 || position >= mDataList.size()) return;
        mDataList.remove(position);
        if (getAdapter() != null) getAdapter().notifyItemRemoved(position);
    }

    public void clearAllChild() {
        mDataList.clear();
        endReported = false;
        specialPosReported = false;
    }

    public void clearAll() {
        clearAllChild();
        notifyDataSetChanged();
    }

    /** Empties the list; with notify the view is redrawn at once (else the caller notifies after refilling). */
    public void clearAllChild(boolean notify) {
        clearAllChild();
        if (notify) notifyDataSetChanged();
    }

    public void sortFileList(Comparator<QBU_ItemInfoWrapper> comparator, int from, int to) {
        int end = Math.min(to, mDataList.size());
        if (from < 0 || from >= end) return;
        List<QBU_ItemInfoWrapper> part = new ArrayList<>(mDataList.subList(from, end));
        part.sort(comparator);
        for (int i = 0; i < part.size(); i++) mDataList.set(from + i, part.get(i));
    }

    public void notifyDataSetChanged() {
        if (getAdapter() != null) getAdapter().notifyDataSetChanged();
    }

    public void notifyItemChanged(int position) {
        if (getAdapter() != null) getAdapter().notifyItemChanged(position);
    }

    /** Redraws the row of the key with the payload (a partial bind); a key no row has: nothing. */
    public void notifyItemChanged(String key, Object payload) {
        int position = getItemPositionByKey(key);
        if (position >= 0 && getAdapter() != null) getAdapter().notifyItemChanged(position, payload);
    }

    /** Redraws the row at the position. */
    public void notifyDataSetChanged(int position) {
        notifyItemChanged(position);
    }

    /** Redraws every row; {@code animate} is not used. */
    public void notifyDataSetChanged(boolean animate) {
        notifyDataSetChanged();
    }

    /** The adapter position of the first visible row, or NO_POSITION. */
    public int getFirstVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        return lm instanceof androidx.recyclerview.widget.LinearLayoutManager
                ? ((androidx.recyclerview.widget.LinearLayoutManager) lm).findFirstVisibleItemPosition() : RecyclerView.NO_POSITION;
    }

    // ---- action mode and selection ----

    public void setActionMode(boolean on) {
        actionMode = on;
        if (!on) {
            for (QBU_ItemInfoWrapper w : mDataList) w.setSelected(false);
        }
        notifyDataSetChanged();
    }

    public boolean isActionMode() {
        return actionMode;
    }

    /** Selects or clears every selectable row; returns how many rows are selected then. */
    public int selectAllItem(boolean select) {
        for (int i = 0; i < mDataList.size(); i++) {
            QBU_ItemInfoWrapper w = mDataList.get(i);
            if (!w.getConfig().isSelectable || w.isHeader() || w.isSelected() == select) continue;
            w.setSelected(select);
            if (onItemSelectListener != null) onItemSelectListener.onItemSelect(i, select, w.getAttached());
        }
        notifyDataSetChanged();
        return getSelectedItems().size();
    }

    public void selectAll(boolean select) {
        selectAllItem(select);
    }

    public List<Object> getSelectedItems() {
        List<Object> list = new ArrayList<>();
        for (QBU_ItemInfoWrapper w : mDataList) if (w.isSelected()) list.add(w.getAttached());
        return list;
    }

    /** A tap on a row: selects it in action mode (when it may be), else opens it (a folder while picking files). */
    public void performItemClick(int position) {
        QBU_ItemInfoWrapper w = mDataList.getItemInfoByPosition(position);
        if (w == null || w.isHeader()) return;
        if (actionMode && w.getConfig().isSelectable) {
            w.setSelected(!w.isSelected());
            notifyItemChanged(position);
            if (onItemSelectListener != null) onItemSelectListener.onItemSelect(position, w.isSelected(), w.getAttached());
        } else if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, w.getAttached());
        }
    }

    // ---- listeners ----

    public void setOnItemClickListener(OnItemClickListener l) { onItemClickListener = l; }
    public void setOnItemInfoClickListener(OnItemInfoClickListener l) { onItemInfoClickListener = l; }
    public void setOnImageLoadingListener(OnImageLoadingListener l) { onImageLoadingListener = l; }
    public void setOnItemSelectListener(OnItemSelectListener l) { onItemSelectListener = l; }
    public void setOnItemLongClickListener(OnItemLongClickListener l) { onItemLongClickListener = l; }
    public void setOnDataEndReachedListener(OnDataEndReachedListener l) { onDataEndReachedListener = l; }
    public void setOnItemEventListener(OnItemEventListener l) { onItemEventListener = l; }
    public void setOnDataSpecialPosReachedListener(OnDataSpecialPosReachedListener l) { onDataSpecialPosReachedListener = l; }
    public void setOnFastScrollPopupTextListener(OnFastScrollPopupTextListener l) { onFastScrollPopupTextListener = l; }

    public void setSpecialPosGap(int gap) { specialPosGap = Math.max(0, gap); }

    /** The fast-scroll popup's text for {@code position}: empty without a listener or a row. */
    public String getFastScrollPopupText(int position) {
        if (onFastScrollPopupTextListener == null || position < 0 || position >= mDataList.size()) return "";
        String text = onFastScrollPopupTextListener.getPopupText(position, getAttachData(position));
        return text == null ? "" : text;
    }

    public void dispatchItemEvent(int viewIndex, int eventId, View view, Object attached) {
        if (onItemEventListener != null) onItemEventListener.OnItemEvent(viewIndex, eventId, view, attached);
    }

    /** Hook for owners that load a holder's pictures themselves. */
    protected void onCustomHolderImageBinding(int displayMode, Object holder, Object attached) {
    }

    ViewHolder createHolder(ViewGroup parent, int viewType) {
        Pair<Class<? extends ViewHolder>, Integer> pair = getLayoutPair(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(pair.second, parent, false);
        Class<? extends ViewHolder> clz = pair.first;
        try {
            for (Constructor<?> c : clz.getDeclaredConstructors()) {
                Class<?>[] p = c.getParameterTypes();
                c.setAccessible(true);
                if (p.length == 1 && p[0].isAssignableFrom(View.class)) return (ViewHolder) c.newInstance(view);
                if (p.length == 2 && p[0].isInstance(this) && p[1].isAssignableFrom(View.class)) return (ViewHolder) c.newInstance(this, view);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + clz.getName(), e);
        }
        throw new IllegalStateException(clz.getName() + " has no (View) constructor");
    }

    void bindHolder(ViewHolder holder, int position) {
        QBU_ItemInfoWrapper w = mDataList.get(position);
        // a padding row only keeps its space
        holder.itemView.setVisibility(mDataList.isPaddingItem(position) ? INVISIBLE : VISIBLE);
        if (holder instanceof QBU_BaseViewHolder) {
            QBU_BaseViewHolder h = (QBU_BaseViewHolder) holder;
            QBU_ItemInfoWrapper previous = h.getItemInfoWrapper();
            boolean sameImage = avoidRedundantImageLoad && previous != null && previous.getAttached() != null
                    && previous.getAttached().equals(w.getAttached());
            h.attach(this, w);
            if (h.mTitle != null && w.getTitle() != null) h.mTitle.setText(w.getTitle());
            if (h.mCheckIcon != null) {
                h.mCheckIcon.setVisibility(actionMode && w.getConfig().isSelectable ? VISIBLE : GONE);
                h.mCheckIcon.setSelected(w.isSelected());
            }
            if (h.mInfoIcon != null) {
                h.mInfoIcon.setVisibility(w.getConfig().hasInfoIcon && !actionMode ? VISIBLE : GONE);
                h.mInfoIcon.setOnClickListener(v -> {
                    int pos = holder.getBindingAdapterPosition();
                    if (onItemInfoClickListener != null && pos != NO_POSITION) onItemInfoClickListener.OnItemInfoClick(pos, v, getAttachData(pos));
                });
            }
            h.extraDataBind(w.getAttached());
            if (!sameImage && h instanceof QBU_GraphViewHolder && onImageLoadingListener != null && ((QBU_GraphViewHolder) h).mItemGraph != null) {
                onImageLoadingListener.onImageLoadingRequest(position, ((QBU_GraphViewHolder) h).mItemGraph, w.getAttached());
            }
        }
        onCustomHolderImageBinding(displayMode, holder, w.getAttached());
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos != NO_POSITION) performItemClick(pos);
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            return pos != NO_POSITION && onItemLongClickListener != null && onItemLongClickListener.onItemLongClick(pos, getAttachData(pos));
        });
        if (position >= mDataList.size() - 1 - specialPosGap && !specialPosReported && onDataSpecialPosReachedListener != null) {
            specialPosReported = true;
            onDataSpecialPosReachedListener.OnDataSpecialPosReached(mDataList.size());
        }
        if (position == mDataList.size() - 1 && !endReported && onDataEndReachedListener != null) {
            endReported = true;
            onDataEndReachedListener.OnDataEndReached(mDataList.size());
        }
    }

    private class Adapter extends RecyclerView.Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty() || !(holder instanceof QBU_BaseViewHolder)) {
                bindHolder(holder, position);
            } else {
                ((QBU_BaseViewHolder) holder).extraDataBind(getAttachData(position), payloads);
            }
        }

        @Override
        public long getItemId(int position) {
            QBU_ItemInfoWrapper w = mDataList.get(position);
            Object id = w.getKey() != null ? w.getKey() : w.getAttached();
            if (id == null) return position;
            int hash = id instanceof String ? id.hashCode() : System.identityHashCode(id);
            return ((long) w.getViewType() << 32) | (hash & 0xffffffffL);
        }

        @Override
        public int getItemViewType(int position) {
            return mDataList.get(position).getViewType();
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }
}
