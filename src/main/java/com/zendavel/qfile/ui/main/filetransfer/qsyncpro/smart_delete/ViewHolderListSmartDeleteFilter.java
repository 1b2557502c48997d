/*
 * Binds one filter entry as a selectable folder row that shows only its remote path, with a fixed
 * folder icon. The name, local path and time views that the shared layout also holds are hidden.
 * The info icon acts as a checkbox reflecting the item's isSelected flag. A tap on it is passed on
 * as a click of the whole row, so whatever handles row clicks also handles the checkbox.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.smart_delete;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder;

public class ViewHolderListSmartDeleteFilter extends QBU_BaseViewHolder {

    private final ImageView mItemIcon;
    private TextView mTitle = null;
    private TextView mViewFileName = null;
    private TextView mViewRemoteDir = null;
    private final TextView mViewLocalDir;
    private Context mContext;
    private final TextView mViewModifyTime,mViewDeleteTime;
    private View itemView;

    public ViewHolderListSmartDeleteFilter(View root) {
        super(root);
        mContext = root.getContext();
        mItemIcon = root.findViewById(R.id.qbu_base_item_graph);
        mTitle = root.findViewById(R.id.qbu_base_item_tittle);
        mViewFileName = root.findViewById(R.id.qbu_base_item_filename);
        mViewRemoteDir = root.findViewById(R.id.smart_delete_remote_dir);
        mViewLocalDir = root.findViewById(R.id.smart_delete_local_dir);
        mViewModifyTime = root.findViewById(R.id.smart_delete_file_modify_time);
        mViewDeleteTime = root.findViewById(R.id.smart_delete_delete_time);

        this.itemView = root;
    }

    @Override
    public void extraDataBind(Object data) {
        if(data == null)
            return;

        // The cast is unchecked: data of any type other than FilterItem throws ClassCastException.
        SmartDeleteFilterFragment.FilterItem item = (SmartDeleteFilterFragment.FilterItem) data;
        int position = this.getBindingAdapterPosition();

        mViewRemoteDir.setText(item.remotePath);
        // GONE rather than INVISIBLE lets the row collapse to the path line. Each view is
        // null-checked so a layout without it still binds.
        if(mViewFileName!=null){
            mViewFileName.setVisibility(View.GONE);
        }
        if(mViewLocalDir!=null){
            mViewLocalDir.setVisibility(View.GONE);
        }
        if(mViewModifyTime!=null){
            mViewModifyTime.setVisibility(View.GONE);
        }
        if(mViewDeleteTime!=null){
            mViewDeleteTime.setVisibility(View.GONE);
        }

        mItemIcon.setImageResource(R.drawable.icon_paired_folders_phone_light);

        mInfoIcon.setImageResource(item.isSelected? R.drawable.qbu_ic_item_checked:R.drawable.qbu_ic_item_unchecked);
        // A new listener replaces the previous one on each bind. It clicks the itemView field
        // stored in the constructor, which is the row this holder owns.
        mInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemView.performClick();
            }
        });

    }

}
