/*
 * Binds a FolderSelectorInfo to one row of the local folder list: the display name as the title
 * and, as the icon, a back arrow for the entry that leads up a layer or the plain folder icon
 * otherwise.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.folderSelector;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.util.MultiIconUtil;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder;

public class ViewHolderLocalDir extends QBU_BaseViewHolder {

    private ImageView mFolderIcon;
    private TextView mTitle =null;

    public ViewHolderLocalDir(View itemView) {
        super(itemView);
        mFolderIcon = itemView.findViewById(R.id.listImage);
        mTitle = itemView.findViewById(R.id.ItemTitle);
    }

    @Override
    public void extraDataBind(Object data)
    {
        if(data == null)
        {
            return;
        }

        // Any data that is not a FolderSelectorInfo throws ClassCastException here.
        FolderSelectorInfo obj = (FolderSelectorInfo) data;
        if(obj == null)
        {
            return;
        }

        if(mTitle != null)
        {
            mTitle.setText(obj.getDisplayName());
        }

        // Only two icons are possible for local rows; folderType is never read here.
        if(obj.isFolderToUpperLayer())
        {
            mFolderIcon.setImageResource(R.drawable.icon_arrow_back);
        }
        else
        {
            mFolderIcon.setImageResource(MultiIconUtil.ICON_FOLDER);
        }
    }

}
