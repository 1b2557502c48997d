/*
 * Fills one branch row of a checkable folder tree from a TreeNode: the name, an arrow rotated by
 * expansion state, a subfolder arrow shown only when the item's data says it has subfolders, a
 * check icon with a matching row background, and a folder icon chosen by team folder type. The
 * check icon comes from the node's own checked flag combined with the checked state of its
 * children, so a row can look checked, unchecked or partly checked. The row layout comes from
 * getLayoutId.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview_app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.util.MultiIconUtil;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview.BranchNode;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview.BranchViewBinder;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview.TreeNode;

public class BranchViewBinderCustom extends BranchViewBinder{

    @Override
    public void bindViewHolder(ViewHolder holder, int position, TreeNode node) {
        ((TextView) holder.findViewById(R.id.tvName)).setText(((BranchNode)node.getValue()).getName());
        // The ivNode arrow turns 90 degrees for an expanded node and 0 otherwise; the same view is
        // hidden below when the folder has no subfolders.
        holder.findViewById(R.id.ivNode).setRotation(node.isExpanded() ? 90 : 0);
        //Sub folder indicator
        if(node.getValue()!= null) {
            QsyncItem item = (QsyncItem)node.getValue().getData();
            if(item != null) {
                // INVISIBLE keeps the arrow's space in the layout, so rows without subfolders
                // still reserve it.
                int visibility = item.isHasSubFolder() ? View.VISIBLE : View.INVISIBLE;
                holder.findViewById(R.id.ivNode).setVisibility(visibility);
            }
        }

        if (node.isChecked()) {
            // A checked node that is expanded or holds child nodes picks one of three icons by its
            // children: partial gets the radio-on drawable, none checked gets the off box, all
            // checked gets the on box. The first match wins.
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
                // A checked node that is collapsed and has no child nodes changes its icon only
                // when isChildAllChecked holds.
                if (node.isChildAllChecked()) {
                    ((ImageView) holder.findViewById(R.id.ivCheck)).setImageResource(R.drawable.icon_checkbox_on_light);
                    holder.findViewById(R.id.llParent).setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.selective_sync_selected_background,null));
                }
            }
        } else {
            ((ImageView) holder.findViewById(R.id.ivCheck)).setImageResource(R.drawable.icon_checkbox_off_light);
            holder.findViewById(R.id.llParent).setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.qbu_backgroundColor,null));
        }
        Object mData = node.getValue().getData();
        // Rows without data get no folder icon and stop here.
        if(mData == null) {
            holder.findViewById(R.id.ivFolder).setVisibility(View.GONE);
            return;
        }
        holder.findViewById(R.id.ivFolder).setVisibility(View.VISIBLE);
        if(mData instanceof QsyncItem) {
            QsyncItem mQsyncItem = (QsyncItem)mData;
            // Types 0 and 1 share the plain folder icon and type 2 gets the team folder icon;
            // other values set no icon in this call.
            switch (mQsyncItem.getTeamFolderType()){
                case 0 :
                case 1 :
                    ((ImageView) holder.findViewById(R.id.ivFolder)).setImageResource(MultiIconUtil.ICON_FOLDER);
                    break;
                case 2 :
                    ((ImageView) holder.findViewById(R.id.ivFolder)).setImageResource(MultiIconUtil.ICON_FOLDER_QSYNC_TEAM_FOLDER);
                    break;
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.treeview_item_branch;    }
}
