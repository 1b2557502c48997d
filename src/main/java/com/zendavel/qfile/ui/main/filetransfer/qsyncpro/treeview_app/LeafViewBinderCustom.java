package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview_app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.util.MultiIconUtil;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview.LeafViewBinder;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview.TreeNode;

/**
 * Draws one leaf row of the tree (an entry without children): name, check icon with matching
 * background, and folder icon. A leaf has no expand arrow; its space is kept so names line up
 * with the folder rows.
 */
public class LeafViewBinderCustom extends LeafViewBinder {

    @Override
    public void bindViewHolder(ViewHolder holder, int position, TreeNode node) {
        ((TextView) holder.findViewById(R.id.tvName)).setText(node.getValue().getName());
        holder.findViewById(R.id.ivNode).setVisibility(View.INVISIBLE);

        boolean checked = node.isChecked();
        ((ImageView) holder.findViewById(R.id.ivCheck)).setImageResource(
                checked ? R.drawable.icon_checkbox_on_light : R.drawable.icon_checkbox_off_light);
        holder.findViewById(R.id.llParent).setBackgroundColor(holder.itemView.getContext().getResources().getColor(
                checked ? R.color.selective_sync_selected_background : R.color.qbu_backgroundColor, null));

        // Rows with no data hide the folder icon, as the folder rows do.
        Object data = node.getValue().getData();
        if (data == null) {
            holder.findViewById(R.id.ivFolder).setVisibility(View.GONE);
            return;
        }
        holder.findViewById(R.id.ivFolder).setVisibility(View.VISIBLE);
        if (data instanceof QsyncItem) {
            // Team folder types 0 and 1 share the plain folder icon and 2 uses the team-folder
            // icon, as on the folder rows.
            switch (((QsyncItem) data).getTeamFolderType()) {
                case 0:
                case 1:
                    ((ImageView) holder.findViewById(R.id.ivFolder)).setImageResource(MultiIconUtil.ICON_FOLDER);
                    break;
                case 2:
                    ((ImageView) holder.findViewById(R.id.ivFolder)).setImageResource(MultiIconUtil.ICON_FOLDER_QSYNC_TEAM_FOLDER);
                    break;
            }
        }
    }
}
