/*
 * Binds a FolderSelectorInfo to one row of the remote folder list, showing its display name and an
 * icon chosen from its state, with separate icons for Qsync and accepted team folders.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.folderSelector;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.util.MultiIconUtil;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder;

public class ViewHolderRemoteDir extends QBU_BaseViewHolder
{

    private ImageView mFolderIcon;
    private TextView mTitle =null;

    public ViewHolderRemoteDir(View itemView) {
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

        // The back arrow for the entry leading up a layer takes precedence; folderType is read
        // only when isFolderToUpperLayer is false.
        if(obj.isFolderToUpperLayer())
        {
            mFolderIcon.setImageResource(R.drawable.icon_arrow_back);
        }
        else
        {
            // TYPE_QSYNC and TYPE_ACCEPTED_TEAM_FOLDER each get their own Qsync icon, and
            // TYPE_DEFAULT falls to the plain folder icon; the isQsyncFolder flag plays no part in
            // this choice.
            FolderSelectorInfo.FolderType folderViewType = obj.getFolderType();
            switch (folderViewType)
            {
                case TYPE_QSYNC:
                {
                    mFolderIcon.setImageResource(MultiIconUtil.ICON_FOLDER_QSYNC);
                }
                break;
                case TYPE_ACCEPTED_TEAM_FOLDER:
                {
                    mFolderIcon.setImageResource(MultiIconUtil.ICON_FOLDER_QSYNC_TEAM_FOLDER);
                }
                break;
                default: {
                    mFolderIcon.setImageResource(MultiIconUtil.ICON_FOLDER);
                }
                break;
            }
        }
    }

}
