/*
 * Binds a QsyncItem as a folder row that shows only an icon. The item's team folder type picks the
 * plain or the team folder icon, and both text views are hidden.
 */
package com.zendavel.qfile.ui.backgroundtask.qsyncpro;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.util.MultiIconUtil;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder;

public final class ViewHolderBackgroundFolder extends QBU_BaseViewHolder {

    private TextView mTitle;
    private TextView mTargetPath = null;
    private final ImageView imageView;
    private Context mContext;

    public ViewHolderBackgroundFolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mTitle = itemView.findViewById(R.id.textView_SlaveInfo);
        mTargetPath = itemView.findViewById(R.id.textView_MainInfo);
        imageView = itemView.findViewById(R.id.qbu_base_item_graph);
    }

    @Override
    public void extraDataBind(Object extraData) {
        if (extraData == null) return;
        // Null data leaves the row unchanged, and any non-QsyncItem data throws
        // ClassCastException.
        QsyncItem qsyncItem = (QsyncItem)extraData;
        int imageResID;
        // Type 0 or 1 maps to the plain folder icon and 2 to the team folder icon. Any other value
        // maps to 0, which skips setImageResource so the previous image stays.
        switch (qsyncItem.getTeamFolderType()) {
            case 0:
            case 1:
                imageResID = MultiIconUtil.ICON_FOLDER;
                break;
            case 2:
                imageResID = MultiIconUtil.ICON_FOLDER_QSYNC_TEAM_FOLDER;
                break;
            default:
                imageResID = 0;
                break;
        }
        if(imageResID > 0) {
            imageView.setImageResource(imageResID);
        }
        // Both text views are hidden on every bind, so the row shows neither a name nor a path
        // from this holder.
        mTitle.setVisibility(View.GONE);
        mTargetPath.setVisibility(View.GONE);

    }


}
