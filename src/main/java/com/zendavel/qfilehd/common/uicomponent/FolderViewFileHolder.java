package com.zendavel.qfilehd.common.uicomponent;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.lanmetro.base.ui.widget.recycleview.viewholder.QBU_GraphViewHolder;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;

/**
 * A folder cell of the tablet folder view (grid and list mode): a remote or cache-mount folder
 * that is not connected gets a grey title.
 */
public class FolderViewFileHolder extends QBU_GraphViewHolder {
    public TextView mTitle = null;

    public FolderViewFileHolder(View layout) {
        super(layout);
        mTitle = (TextView) layout.findViewById(com.zendavel.qfile.R.id.qbu_base_item_tittle);
    }

    @Override
    public void extraDataBind(Object dataObj) {
        if (!(dataObj instanceof FileItem) || mTitle == null)
            return;
        FileItem fileItem = (FileItem) dataObj;
        if ((CommonResource.REMOTE_FOLDER_TYPE.equals(fileItem.getType())
                || CommonResource.CACHEMOUNT_FOLDER_TYPE.equals(fileItem.getType())) && fileItem.getRemoteConnectStatus() == 0) {
            mTitle.setTextColor(Color.GRAY);
        } else {
            mTitle.setTextColor(Color.BLACK);
        }
    }
}
