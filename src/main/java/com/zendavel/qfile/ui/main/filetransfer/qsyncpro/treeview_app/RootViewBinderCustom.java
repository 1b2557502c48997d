/*
 * Fills one root row of the checkable folder tree: the RootNode name, an arrow rotated 90 degrees
 * when expanded, a check icon and background chosen from the node's checked flag and its
 * children's checked state, and a fixed plain folder icon. It follows the same check-state rules
 * as the branch rows, but it has no subfolder indicator and never looks at the node's data.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview_app;

import android.widget.ImageView;
import android.widget.TextView;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.util.MultiIconUtil;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview.RootNode;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview.RootViewBinder;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview.TreeNode;

public class RootViewBinderCustom extends RootViewBinder{

    @Override
    public void bindViewHolder(ViewHolder holder, int position, TreeNode node) {
        ((TextView) holder.findViewById(R.id.tvName)).setText(((RootNode)node.getValue()).getName());
        holder.findViewById(R.id.ivNode).setRotation(node.isExpanded() ? 90 : 0);

        // A checked node picks its icon from its children when it is expanded or holds child
        // nodes: partial, none or all checked, first match wins. A collapsed node without children
        // reacts only to the all-checked case.
        if (node.isChecked()) {
            if (node.isExpanded() || node.getChildNodes().size() > 0) {
                if (node.isChildPartialChecked()) {
                    ((ImageView) holder.findViewById(R.id.ivCheck)).setImageResource(R.drawable.svg_icon_select_button_radioon);
                    holder.findViewById(R.id.llParent).setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.selective_sync_selected_background,null));
                } else if (node.isChildAllUnChecked()) {
                    ((ImageView) holder.findViewById(R.id.ivCheck)).setImageResource(R.drawable.icon_checkbox_off_light);
                    holder.findViewById(R.id.llParent).setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.qbu_backgroundColor,null));
                } else if (node.isChildAllChecked()) {
                    ((ImageView) holder.findViewById(R.id.ivCheck)).setImageResource(R.drawable.icon_checkbox_on_light);
                    holder.findViewById(R.id.llParent).setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.selective_sync_selected_background,null));
                }
            } else {
                if (node.isChildAllChecked()) {
                    ((ImageView) holder.findViewById(R.id.ivCheck)).setImageResource(R.drawable.icon_checkbox_on_light);
                    holder.findViewById(R.id.llParent).setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.selective_sync_selected_background,null));
                }
            }
        } else {
            ((ImageView) holder.findViewById(R.id.ivCheck)).setImageResource(R.drawable.icon_checkbox_off_light);
            holder.findViewById(R.id.llParent).setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.qbu_backgroundColor,null));

        }
        ((ImageView) holder.findViewById(R.id.ivFolder)).setImageResource(MultiIconUtil.ICON_FOLDER);
    }

    @Override
    public int getLayoutId() {
        return R.layout.treeview_item_root;
    }
}
