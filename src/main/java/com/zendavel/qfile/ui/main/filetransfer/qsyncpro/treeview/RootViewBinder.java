/*
 * Draws a top-level folder row. The adapter inflates the row from the layout id a RootNode carries
 * and hands it to the binder whose getLayoutId returns the same id.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavel.qfile.R;

/** Default root row: the name, the open arrow and the check box. */
public class RootViewBinder extends TreeViewBinder<RootViewBinder.ViewHolder> {

    @Override
    public int getLayoutId() {
        return R.layout.treeview_item_root;
    }

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position, TreeNode node) {
        ((TextView) holder.findViewById(R.id.tvName)).setText(node.getValue().getName());
        // An open node shows the arrow turned 90 degrees; the adapter rebuilds and redraws the
        // list after each toggle, so the arrow follows the new state.
        holder.findViewById(R.id.ivNode).setRotation(node.isExpanded() ? 90 : 0);
        ((ImageView) holder.findViewById(R.id.ivCheck)).setImageResource(
                node.isChecked() ? R.drawable.icon_checkbox_on_light : R.drawable.icon_checkbox_off_light);
    }

    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
