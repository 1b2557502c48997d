/*
 * Binds one smart-delete record into a list row. The remote path is first turned into a display
 * form, then either a folder layout (when the file name is empty) or a file layout is filled, the
 * icon is picked, and the two timestamps are formatted. When the item carries a search keyword,
 * that keyword is highlighted in the shown name. Views are looked up once in the constructor and
 * reused on every bind, so each bind must set every view it touches.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.smart_delete;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.util.MultiIconUtil;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.core.TeamFolderManager;
import com.zendavel.qfile.ui.util.UtilsUi;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder;
import com.lanmetro.common.library.util.QCL_HelperUtil;

import org.apache.commons.io.FilenameUtils;

public class ViewHolderListSmartDelete extends QBU_BaseViewHolder {

    private final ImageView mItemIcon;
    private TextView mTitle = null;
    private TextView mViewFileName = null;
    private TextView mViewRemoteDir = null;
    private final TextView mViewLocalDir;
    private Context mContext;
    /**
     * These two views are tested for null at bind time, so a row layout without them still binds.
     */
    private final TextView mViewModifyTime,mViewDeleteTime;

    public ViewHolderListSmartDelete(View root) {
        super(root);
        mContext = root.getContext();
        mItemIcon = root.findViewById(R.id.qbu_base_item_graph);
        mTitle = root.findViewById(R.id.qbu_base_item_tittle);
        mViewFileName = root.findViewById(R.id.qbu_base_item_filename);
        mViewRemoteDir = root.findViewById(R.id.smart_delete_remote_dir);
        mViewLocalDir = root.findViewById(R.id.smart_delete_local_dir);
        mViewModifyTime = root.findViewById(R.id.smart_delete_file_modify_time);
        mViewDeleteTime = root.findViewById(R.id.smart_delete_delete_time);
    }

    @Override
    public void extraDataBind(Object data) {
        if(data == null)
            return;

        SmartDeleteItem item = (SmartDeleteItem) data;
        if (item == null)
            return;

        String keyword = item.searchKey;
        boolean isFolder = SyncUtils.isDirectoryByPath(item.remoteDir);
        String remoteDir;

        // For a Qsync-prefixed path, the first "/home/.Qsync/" is shown as "/Qsync/", e.g.
        // "/home/.Qsync/a/b.txt" becomes "/Qsync/a/b.txt". Team-folder paths go through
        // TeamFolderManager with the server id and the folder flag computed above. Any other path
        // is shown unchanged.
        if (TeamFolderManager.isQsyncPrefix(item.remoteDir)) {
            remoteDir = item.remoteDir.replaceFirst("/home/.Qsync/", "/Qsync/");
        } else if (TeamFolderManager.isTeamFolderPrefix(item.remoteDir)) {
            remoteDir = TeamFolderManager.getInstance().getAcceptTeamFolderPathToDisplayPath(mContext, item.serverUniqueId, isFolder, item.remoteDir);
        } else {
            remoteDir = item.remoteDir;
        }
        String localDir = item.localDir;
        String fileName = item.fileName;

        int drawableId;
        // An empty file name marks a folder record. Its parent directories and its own name are
        // taken from the display remote path and the local path, and the folder icon is used.
        if(item.fileName.isEmpty()){
            String currentRemoteSubDir= SyncUtils.getParentFolderDir(remoteDir);
            String currentLocalSubDir= SyncUtils.getParentFolderDir(localDir);
            String currentFileName= SyncUtils.getParentFolderName(remoteDir);
            mViewRemoteDir.setText(currentRemoteSubDir);
            mViewLocalDir.setText(currentLocalSubDir);
            if(TextUtils.isEmpty(keyword)){
                mViewFileName.setText(currentFileName);
            }else {
                SpannableString spannableString = UtilsUi.highlightText(currentFileName, keyword);
                mViewFileName.setText(spannableString);
            }
            drawableId = R.drawable.ic_icon_file_type_folder;
        }else {
            mViewRemoteDir.setText(remoteDir);
            mViewLocalDir.setText(localDir);
            if(TextUtils.isEmpty(keyword)){
                mViewFileName.setText(fileName);
            }else {
                SpannableString spannableString = UtilsUi.highlightText(fileName, keyword);
                mViewFileName.setText(spannableString);
            }

            // The icon is chosen from the extension of the raw file name, e.g. "report.pdf" gives
            // "pdf"; a name with no dot gives an empty extension.
            String extension = FilenameUtils.getExtension(item.fileName);
            int contentType = MultiIconUtil.getIconResIdByExtension(extension,null);
            drawableId = contentType;
        }

        mItemIcon.setImageResource(drawableId);


        // Times are held as numeric strings and parsed with Long.parseLong, so a non-empty value
        // that is not a number throws NumberFormatException. A null or empty value shows a dash.
        if(mViewModifyTime != null){
            if(item.modifyTime != null && (!item.modifyTime.isEmpty())){
                mViewModifyTime.setText(QCL_HelperUtil.transferTimeFormat(Long.parseLong(item.modifyTime)));
            }else {
                mViewModifyTime.setText("-");
            }
        }
        if(mViewDeleteTime != null){
            if(item.deleteTime != null && (!item.deleteTime.isEmpty())){
                // The label comes from string resources, giving "<label> : <formatted time>".
                mViewDeleteTime.setText( mContext.getString(R.string.deleted_date) + " : " + QCL_HelperUtil.transferTimeFormat(Long.parseLong(item.deleteTime)));
            }else {
                mViewDeleteTime.setText("-");
            }
        }


        // mInfoIcon comes from the base holder. The drawable id is also stored as the view's tag
        // under the qbu_base_item_info key, where it can be read back from the view.
        mInfoIcon.setImageResource(R.drawable.qbu_ic_info);
        mInfoIcon.setTag(R.id.qbu_base_item_info, R.drawable.qbu_ic_info);

    }

}
