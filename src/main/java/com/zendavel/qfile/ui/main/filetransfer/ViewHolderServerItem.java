/*
 * Binds one file-transfer row from a FileTransferTypeItem. The item's type picks an icon and, for
 * photo, folder and Qsync rows, a status message and color from QsyncStatusController. Title,
 * status message and last sync time then fill three text views, and each view is hidden when its
 * text is empty. Clicking the more icon sends the item as an event.
 */
package com.zendavel.qfile.ui.main.filetransfer;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.QsyncStatusController;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder;

public class ViewHolderServerItem extends QBU_BaseViewHolder {
    private final ImageView itemIcon;
    private final View mItemMore;

    public ViewHolderServerItem(@NonNull View itemView) {
        super(itemView);
        itemIcon = itemView.findViewById(R.id.qbu_base_item_graph);
        mItemMore = itemView.findViewById(R.id.base_item_more);
    }

    @Override
    public void extraDataBind(Object data) {
        super.extraDataBind(data);
        // Matched by index with extraTextList below: title, status message, last sync time.
        Integer[] extraViewIdList = new Integer[]{R.id.qbu_base_item_title, R.id.extra_info_1, R.id.extra_info_2};
        final FileTransferTypeItem fileTransferTypeItem = (FileTransferTypeItem) data;
        String title = "";
        // itemType is an ordinal of FileTransferType; a value outside that range throws.
        FileTransferContentFragment.FileTransferType type = FileTransferContentFragment.FileTransferType.values()[fileTransferTypeItem.itemType];
        // -1 means no status color; only the status line is recolored, and only when a status
        // result sets a value of 0 or more.
        int textColor = -1;
        switch (type) {
            case TYPE_AUTO_UPLOAD_FROM_PHOTO:
                title = mContext.getString(R.string.select_dialog_upload_photo);
                itemIcon.setImageResource(R.drawable.icon_ft_photo);
                QsyncStatusController.TransferItemStatusData photoData = new QsyncStatusController().getFileTransferItemStatus(type, fileTransferTypeItem.serverUniqueId, fileTransferTypeItem.syncStatus, fileTransferTypeItem.errorCode);
                if (photoData != null) {
                    // The first bind that gets status data keeps the item's own statusMessage and
                    // sets the flag. Binds after that replace the message with the computed one.
                    if (fileTransferTypeItem.isMessageValueByStatus) {
                        fileTransferTypeItem.statusMessage = photoData.message;
                    }
                    fileTransferTypeItem.isMessageValueByStatus = true;
                    textColor = photoData.textColor;
                }
                break;
            case TYPE_AUTO_UPLOAD_FROM_FOLDER:
                title = mContext.getString(R.string.app_select_dialog_upload_local_folder);
                itemIcon.setImageResource(R.drawable.icon_ft_folder);
                QsyncStatusController.TransferItemStatusData folderData = new QsyncStatusController().getFileTransferItemStatus(type, fileTransferTypeItem.serverUniqueId, fileTransferTypeItem.syncStatus, fileTransferTypeItem.errorCode);
                if (folderData != null) {
                    if (fileTransferTypeItem.isMessageValueByStatus) {
                        fileTransferTypeItem.statusMessage = folderData.message;
                    }
                    fileTransferTypeItem.isMessageValueByStatus = true;
                    textColor = folderData.textColor;
                }
                break;
            // The Qsync row, like upload and download, gets no title, so its title view is hidden.
            case TYPE_QSYNC:
                itemIcon.setImageResource(R.drawable.icon_ft_qsync);
                QsyncStatusController.TransferItemStatusData statusData = new QsyncStatusController().getFileTransferItemStatus(type, fileTransferTypeItem.serverUniqueId, fileTransferTypeItem.syncStatus, fileTransferTypeItem.errorCode);
                if (statusData != null) {
                    if (fileTransferTypeItem.isMessageValueByStatus) {
                        fileTransferTypeItem.statusMessage = statusData.message;
                    }
                    fileTransferTypeItem.isMessageValueByStatus = true;
                    textColor = statusData.textColor;
                }
                break;
            case TYPE_UPLOAD:
                itemIcon.setImageResource(R.drawable.icon_ft_upload);
                break;
            case TYPE_DOWNLOAD:
                itemIcon.setImageResource(R.drawable.icon_ft_download);
                break;
        }

        String[] extraTextList = new String[]{title, fileTransferTypeItem.statusMessage, fileTransferTypeItem.lastSyncTime};
        for (int i = 0; i < extraViewIdList.length; i++) {
            int extraViewId = extraViewIdList[i];
            final String content = extraTextList[i];
            // Null and empty strings both count as empty, so that view becomes GONE.
            final boolean isShow = !TextUtils.isEmpty(content);
            final TextView textView = itemView.findViewById(extraViewId);
            if (textView != null) {
                textView.setText(content);
                textView.setVisibility(isShow ? View.VISIBLE : View.GONE);
                if (extraViewId == R.id.extra_info_1) {
                    // When no status color is set, the view keeps whatever color it already had,
                    // including one set in an earlier bind of a recycled view.
                    if (textColor >= 0) {
                        textView.setTextColor(mContext.getColor(textColor));
                    }
                }
            }
        }

        mInfoIcon.setVisibility(fileTransferTypeItem.isShowInfoIcon ? View.VISIBLE : View.GONE);
        mItemMore.setVisibility(fileTransferTypeItem.isShowMoreIcon ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind, so a recycled view reports the item it currently
        // shows.
        mItemMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendItemEvent(0, 0, v, fileTransferTypeItem);
            }
        });
    }
}
