package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the rows of one node type: its layout and how a node fills it.
 */
public abstract class TreeViewBinder<VH extends TreeViewBinder.ViewHolder> {

    public abstract int getLayoutId();

    public abstract VH provideViewHolder(View itemView);

    public abstract void bindViewHolder(VH holder, int position, TreeNode node);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /** The row's child view with [id], looked up once. */
        public View findViewById(int id) {
            View v = views.get(id);
            if (v == null) {
                v = itemView.findViewById(id);
                views.put(id, v);
            }
            return v;
        }
    }
}
