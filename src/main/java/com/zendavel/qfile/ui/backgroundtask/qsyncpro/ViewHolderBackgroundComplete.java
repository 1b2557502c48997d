/*
 * Binds one completed sync log entry into a list row. extraDataBind casts the row's extra data to
 * a ViewModelQsyncTaskComplete.LogItem and turns it into a QsyncItem through convertToQsyncItem.
 * That item picks a folder icon or a file-extension icon. The row's name, server, status,
 * completion time and action label come straight from the log item's fields. Enum fields in the
 * log item are stored as ordinals and turned back with values()[...]. getStatusStr is static, so
 * other code can call it without a holder.
 */
package com.zendavel.qfile.ui.backgroundtask.qsyncpro;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common.util.MultiIconUtil;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferTaskParam;
import com.zendavel.qfile.ui.backgroundtask.QsyncTaskContentFragment;
import com.zendavel.qfile.ui.backgroundtask.ViewModelQsyncTaskComplete;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder;
import com.lanmetro.common.library.util.QCL_HelperUtil;

import org.apache.commons.io.FilenameUtils;

public class ViewHolderBackgroundComplete extends QBU_BaseViewHolder {

    private TextView mFileName = null;
    private TextView mFolderName = null;
    private TextView mDuration = null;
    private TextView mItemAction = null;
    private TextView mTransferStatus = null;
    private final TextView mServerName;
    private final ImageView mImageView;
    private Context mContext;


    /**
     * Each child view is looked up once here and reused on every bind. mServerName, mDuration and
     * mItemAction are null-checked later, so layouts without those ids still bind.
     */
    public ViewHolderBackgroundComplete(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mFileName = itemView.findViewById(R.id.qbu_base_item_filename);
        mFolderName = itemView.findViewById(R.id.qbu_base_item_folder);
        mServerName = itemView.findViewById(R.id.qbu_base_item_transfer_server_name);
        mDuration = itemView.findViewById(R.id.qbu_base_item_media_time_info);
        mItemAction = itemView.findViewById(R.id.qbu_base_item_media_action);
        mTransferStatus = itemView.findViewById(R.id.qbu_base_item_transfer_status_info);
        mImageView = itemView.findViewById(R.id.qbu_base_item_graph);
    }

    @Override
    public void extraDataBind(Object extraData) {
        // Null data leaves the row as it was, and any other non-null type fails the cast with
        // ClassCastException.
        if (extraData == null) return;
        ViewModelQsyncTaskComplete.LogItem identifyLogItem = (ViewModelQsyncTaskComplete.LogItem) extraData;
        if(identifyLogItem == null) return;

        String logFileName = mTitle.getText().toString();
        QsyncItem logItem = convertToQsyncItem(identifyLogItem);

        int imageResID;
        // A folder's icon depends on its team folder type: 0 or 1 gives the plain folder icon and
        // 2 the team folder icon. Any other value gives 0, which leaves the image unset.
        if(logItem.isFolderType()){
            switch (logItem.getTeamFolderType()) {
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
        }else {
            // A file's icon depends on its extension: FilenameUtils.getExtension("report.pdf")
            // yields "pdf", and a name with no dot yields an empty string.
            imageResID = MultiIconUtil.getIconResIdByExtension(FilenameUtils.getExtension(logItem.getName()), null);
        }

        // With a zero id the ImageView is not touched, so it keeps whatever image it showed
        // before.
        if(imageResID > 0) {
            mImageView.setImageResource(imageResID);
        }
        mFolderName.setVisibility(View.GONE);
        mFileName.setText(identifyLogItem.fileName);
        if (mServerName != null) {
            mServerName.setText(identifyLogItem.serverName);
        }
        // actionTodo is an ordinal, and a value outside the ActionTodo range throws
        // ArrayIndexOutOfBoundsException here.
        final TransferStatusDefineValue.ActionTodo actionTodo = TransferStatusDefineValue.ActionTodo.values()[identifyLogItem.actionTodo];
        String statusStr = getStatusStr(mContext, actionTodo);
        mTransferStatus.setText(statusStr);
        mTransferStatus.setTextColor(mContext.getResources().getColor(R.color.dn_taskStatusColor_Success, null));
        if (mDuration != null) {
            // completeTime must be a numeric string, or Long.parseLong throws
            // NumberFormatException.
            mDuration.setText(QCL_HelperUtil.transferTimeFormat(Long.parseLong(identifyLogItem.completeTime)));
        }

        if (mItemAction != null) {
            // The label comes from actionDisplayType, another ordinal, this time into
            // EnumUtil.LogDisplayAction, with the same range rule as actionTodo.
            mItemAction.setText(QsyncTaskContentFragment.getLogDisplayAction(true, mContext, EnumUtil.LogDisplayAction.values()[identifyLogItem.actionDisplayType]));
            boolean canOpenFile = QsyncTaskContentFragment.getLogActionCanOpenFile(identifyLogItem.actionTodo);
            if (canOpenFile) {
                if (CommonResourceQsync.isFolderType(identifyLogItem.contentType)) {
                    mItemAction.setTextColor(mContext.getResources().getColor(R.color.dn_textColorPrimary, null));
                } else {
                    mItemAction.setTextColor(mContext.getResources().getColor(R.color.dn_textColorPrimary, null));
                }
            } else {
                mItemAction.setTextColor(mContext.getResources().getColor(R.color.dn_textColorPrimary, null));
            }
        }

        String targetPath = logItem.getTargetPath();
        if ((identifyLogItem.actionDisplayType == EnumUtil.LogDisplayAction.FILE_DELETED.ordinal() || identifyLogItem.actionDisplayType == EnumUtil.LogDisplayAction.FOLDER_DELETED.ordinal())
                && !targetPath.startsWith("qtf://")) {
            final int syncType = identifyLogItem.syncType;
            if (syncType == TransferTaskParam.SyncType.OFFLINE_BROWSE.ordinal() ) {
            }
        }

        // An ImageView cannot report which resource it shows, so the drawable id is also stored as
        // a tag under R.id.qbu_base_item_info.
        mInfoIcon.setImageResource(R.drawable.ic_icon_more);
        mInfoIcon.setTag(R.id.qbu_base_item_info, R.drawable.ic_icon_more);
    }

    /**
     * Builds a QsyncItem from four parts of the log item: a folder flag taken from contentType,
     * the local and remote paths, and actionType. It also sets a fixed transfer status of 2.
     */
    private QsyncItem convertToQsyncItem(ViewModelQsyncTaskComplete.LogItem identifyLogItem) {
        QsyncItem returnItem = null;
        String logContentType = identifyLogItem.contentType;
        int actionType = identifyLogItem.actionType;
        int status = 2;
        if(CommonResourceQsync.isFolderType(logContentType)){
            returnItem = QsyncItem.newQsyncItem(true, identifyLogItem.getLocalPath(), identifyLogItem.getRemotePath());
        }else {
            returnItem = QsyncItem.newQsyncItem(false, identifyLogItem.getLocalPath(), identifyLogItem.getRemotePath());
        }

        returnItem.setActionType(actionType);
        returnItem.setTransferStatus(status);
        return returnItem;
    }


    /**
     * DOWNLOAD and the *_AT_LOCAL actions give synced_from_nas, while UPLOAD, RENAME, DELETE, MOVE
     * and MKDIR give synced_from_device. For example, MOVE_AT_LOCAL yields synced_from_nas. Any
     * other action returns an empty string, and a null status throws NullPointerException at the
     * switch.
     */
    public static String getStatusStr(Context context, TransferStatusDefineValue.ActionTodo status) {
        String str = "";
        switch (status) {
            case DOWNLOAD:
            case RENAME_AT_LOCAL:
            case DELETE_AT_LOCAL:
            case MOVE_AT_LOCAL:
            case COPY_AT_LOCAL:
            case MKDIR_AT_LOCAL:
                str = context.getString(R.string.synced_from_nas);
                break;
            case UPLOAD:
            case RENAME:
            case DELETE:
            case MOVE:
            case MKDIR:
                str = context.getString(R.string.synced_from_device);
                break;
            default:
                break;
        }

        return str;
    }

}
