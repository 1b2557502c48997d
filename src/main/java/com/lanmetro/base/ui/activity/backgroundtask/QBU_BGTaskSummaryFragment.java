/*
 * Builds a fragment whose view is made in code: a FrameLayout holding a vertical RecyclerView.
 * Callers add rows with addTaskSummaryItem, which returns the row's index as its id, and later
 * pass that id to refreshSummary to rebind the row. The adapter reads the private rows list
 * directly, and since rows are only appended, an id keeps pointing at the same row.
 */
package com.lanmetro.base.ui.activity.backgroundtask;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The background-task summary: one row a kind of task ({@link #addTaskSummaryItem}), each drawn
 * from its layout and holder and filled by its listener whenever {@link #refreshSummary} asks.
 * A tap on a row calls {@link #OnSummaryItemClicked} with its id.
 */
public abstract class QBU_BGTaskSummaryFragment extends QBU_BaseFragment {

    /**
     * Lets a row fill its own views; it is called on every bind with that row's holder and
     * position.
     */
    public interface OnCustomLayoutRefreshListener {
        void OnCustomLayoutRefresh(RecyclerView.ViewHolder viewHolder, int position);
    }

    /** The holder of a row of the summary layout: its title and two labelled values. */
    public static class DefaultChildViewHolder extends RecyclerView.ViewHolder {
        public TextView summaryTitle;
        public TextView summaryTittle1;
        public TextView summaryContent1;
        public TextView summaryTittle2;
        public TextView summaryContent2;

        public DefaultChildViewHolder(View itemView) {
            super(itemView);
            summaryTitle = itemView.findViewById(R.id.tv_summary_title);
            summaryTittle1 = itemView.findViewById(R.id.tv_summary_tittle1);
            summaryContent1 = itemView.findViewById(R.id.tv_summary_value1);
            summaryTittle2 = itemView.findViewById(R.id.tv_summary_tittle2);
            summaryContent2 = itemView.findViewById(R.id.tv_summary_value2);
        }
    }

    private static final class Row {
        final String title;
        final int layoutRes;
        final Class<? extends RecyclerView.ViewHolder> holderClass;
        final OnCustomLayoutRefreshListener listener;

        Row(String title, int layoutRes, Class<? extends RecyclerView.ViewHolder> holderClass, OnCustomLayoutRefreshListener listener) {
            this.title = title;
            this.layoutRes = layoutRes;
            this.holderClass = holderClass;
            this.listener = listener;
        }
    }

    /**
     * A row's index here is both its id and its adapter position.
     */
    private final List<Row> rows = new ArrayList<>();
    private final Adapter adapter = new Adapter();

    /** A tap on the row with this id. */
    public void OnSummaryItemClicked(int summaryID) {
    }

    @Override
    protected int getIdFragmentContentLayout() {
        // Returns 0 because onCreateView below builds the view itself instead of inflating a
        // content layout.
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        android.widget.FrameLayout root = new android.widget.FrameLayout(inflater.getContext());
        root.addView(list);
        // Called only after the list is attached to the root; its return value is ignored.
        init(root);
        return root;
    }

    @Override
    protected boolean init(ViewGroup rootView) {
        return true;
    }

    /** Adds a row; its id (for {@link #refreshSummary}). */
    public int addTaskSummaryItem(String title, int layoutRes, Class<? extends RecyclerView.ViewHolder> holderClass,
                                  OnCustomLayoutRefreshListener listener) {
        rows.add(new Row(title, layoutRes, holderClass, listener));
        // The new row is the last one, so the third row added gets id 2.
        adapter.notifyItemInserted(rows.size() - 1);
        return rows.size() - 1;
    }

    /** Redraws the row with this id; unknown ids do nothing. */
    public void refreshSummary(int summaryID) {
        if (summaryID < 0 || summaryID >= rows.size()) return;
        adapter.notifyItemChanged(summaryID);
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * With the position as view type, each row has its own type, so onCreateViewHolder finds
         * its row from viewType alone and a holder is never reused for another row.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Row row = rows.get(viewType);
            View view = LayoutInflater.from(parent.getContext()).inflate(row.layoutRes, parent, false);
            try {
                // Needs a public constructor that takes a single View, which a non-static inner
                // class lacks. If the lookup or the call fails reflectively,
                // DefaultChildViewHolder wraps the same view instead.
                return row.holderClass.getConstructor(View.class).newInstance(view);
            } catch (ReflectiveOperationException e) {
                return new DefaultChildViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Row row = rows.get(position);
            // Only a DefaultChildViewHolder whose layout has tv_summary_title gets the title;
            // other holders must set it in their listener.
            if (holder instanceof DefaultChildViewHolder && ((DefaultChildViewHolder) holder).summaryTitle != null) {
                ((DefaultChildViewHolder) holder).summaryTitle.setText(row.title);
            }
            // The position is read at tap time, so it is the row's current index, or
            // RecyclerView.NO_POSITION (-1) if the holder is no longer bound.
            holder.itemView.setOnClickListener(v -> OnSummaryItemClicked(holder.getBindingAdapterPosition()));
            // Runs after the title is set, so the listener can overwrite it.
            if (row.listener != null) row.listener.OnCustomLayoutRefresh(holder, position);
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
