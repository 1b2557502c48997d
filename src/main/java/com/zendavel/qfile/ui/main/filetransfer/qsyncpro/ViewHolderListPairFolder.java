/*
 * Binds one paired-folder entry to a list row: the local folder name, the formatted remote path, a
 * status icon and an arrow for the sync direction. The status icon comes from the pair's status
 * and its enabled and paused flags. The status also decides whether the info icon and the more
 * button are shown, and the more button forwards the entry through sendItemEvent. In debug mode,
 * tapping the local icon group tries to open the local folder in a file manager.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.ui.util.UtilsUi;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder;

public class ViewHolderListPairFolder extends QBU_BaseViewHolder {

    private Context mContext;

    private final View mItemMore;
    private TextView mLocalFolderName;
    private TextView mRemoteFolderName;
    private ImageView mPairFolderStatus,mArrowSyncType;
    private View mLocalPairFolderIconGroup;

    public ViewHolderListPairFolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();

        mItemMore = itemView.findViewById(R.id.base_item_more);
        mLocalFolderName = itemView.findViewById(R.id.pair_folder_local_dir);
        mRemoteFolderName = itemView.findViewById(R.id.pair_folder_remote_dir);
        mPairFolderStatus = itemView.findViewById(R.id.pair_folder_status);
        mArrowSyncType = itemView.findViewById(R.id.pair_folder_sync_type);
        mLocalPairFolderIconGroup = itemView.findViewById(R.id.local_pair_folder_icon_group);
    }

    @Override
    public void extraDataBind(Object extraData) {
        if(extraData == null) {
            return;
        }
        // extraData is expected to be a PairFolderInfo; any other type throws ClassCastException
        // here.
        final PairFolderInfo pairFolderInfo = (PairFolderInfo) extraData;
        if(pairFolderInfo == null) {
            return;
        }
	    //more btn
	        mItemMore.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {
			        // Sends the clicked view and this entry; clicks only arrive while the button
			        // is visible, which setItemInfoMoreVisibility decides.
			        sendItemEvent(0, -1130519858, view,pairFolderInfo);
		        }
	        });

		//本地目录名 icon
        String localFolder = SyncUtils.isAtRootFolder(pairFolderInfo.localPath) ? pairFolderInfo.localPath : SyncUtils.getParentFolderName(pairFolderInfo.localPath);
        // localFolder holds the path itself for a root folder, otherwise the name from
        // SyncUtils.getParentFolderName. The icon group may be absent; in debug mode it opens the
        // local path as a folder, otherwise its background is removed and no click listener is
        // set.
        if(mLocalPairFolderIconGroup != null) {
            if (SystemConfigQsync.SYSTEM_DEBUG_MODE) {
                mLocalPairFolderIconGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(pairFolderInfo.localPath), "resource/folder");
                        // Starts the viewer only if some activity resolves the intent, which
                        // avoids ActivityNotFoundException; otherwise a short toast asks for a
                        // file manager.
                        if (intent.resolveActivityInfo(mContext.getPackageManager(), 0) != null) {
                            mContext.startActivity(intent);
                        } else {
                            String toastText = "Please install a File Manager.";
                            Toast.makeText(mContext, toastText, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }else {
                mLocalPairFolderIconGroup.setBackground(null);
            }
        }
        //本地目录名
        String localFoldrName = SyncUtils.ReplaceQsync(localFolder).replace("/", "");
        // Every slash is removed after ReplaceQsync, so the row shows a bare name.
        mLocalFolderName.setText(localFoldrName);
        //远程目录
        String remotePath ;
        // The remote path is shown formatted for the pair's server rather than raw.
        remotePath = SyncUtils.getFormattedFoldrName(mContext,pairFolderInfo.serverUniqueId,pairFolderInfo.remotePath);
	    mRemoteFolderName.setText(remotePath);
		//同步状态
        EnumUtil.PAIR_FOLDER_STATUS statusDesc = pairFolderInfo.getStatus();
        // Visibility of info and more follows the raw status, before the enabled or paused
        // overrides below.
        setItemInfoMoreVisibility(statusDesc);
        int icon_resid_success = R.drawable.icon_paired_folders_success_light;
        int icon_resid_failed = R.drawable.icon_paired_folders_failed_light;
        int icon_resid_download = R.drawable.icon_paired_folders_info_light;
        int icon_resid_upload = R.drawable.icon_paired_folders_warning_light;
        int icon_resid_pause = R.drawable.icon_paired_folders_pause_light;
        // The switch maps a status to an icon: WARING gives the warning icon, INFO the info icon,
        // and any status not listed the success icon. SYNCING, CONNECTING and SYNCING_PREPARING
        // get 0 as a placeholder, since those states show the animated drawable instead.
        int icon_resid = 0;
        switch (statusDesc) {
            case UNKNOWN:
            case ERROR:
            case DISCONNECT:
            case ERROR_PAUSED:
            case ERROR_GLOBAL:
            case ERROR_ACCESS_DENY:
            case QPKG_PREPARING:
            case LOGGED_OUT:
                icon_resid = icon_resid_failed;
                break;
            case WARING:
                icon_resid = icon_resid_upload;
                break;
            case INFO:
                icon_resid = icon_resid_download;
                break;
            case SYNCING:
            case CONNECTING:
            case SYNCING_PREPARING:
                icon_resid = 0;
                break;
            case MIGRATING:
                icon_resid = R.drawable.icon_paired_folders_disconnect;
                break;
            case PAUSE:
                icon_resid = icon_resid_pause;
                break;
            default:
                icon_resid = icon_resid_success;
                break;
        }
        // The flags override the switch: a logged-out pause shows failed, and a disabled pair
        // shows paused, or failed if it was paused by an error. For example, status PAUSE with the
        // pair disabled and error-paused gives the failed icon.
        if (pairFolderInfo.isLoggedOutPaused()) {
            icon_resid = icon_resid_failed;
        } else if (!pairFolderInfo.isEnabled()) {
            icon_resid = icon_resid_pause;
            if (pairFolderInfo.isErrorPaused()) {
                icon_resid = icon_resid_failed;
            }
        }

        // These four statuses always show the animated progress drawable, ignoring icon_resid, so
        // the MIGRATING icon and the flag overrides never appear for them. For example, a disabled
        // pair with status SYNCING still shows the spinner.
        if (statusDesc == EnumUtil.PAIR_FOLDER_STATUS.SYNCING_PREPARING
                || statusDesc == EnumUtil.PAIR_FOLDER_STATUS.SYNCING
                || statusDesc == EnumUtil.PAIR_FOLDER_STATUS.CONNECTING
                || statusDesc == EnumUtil.PAIR_FOLDER_STATUS.MIGRATING) {
            Drawable loadingDrawable = UtilsUi.getAnimationSvgDrawable(mContext, R.drawable.qbu_svg_ic_progress);
            mPairFolderStatus.setImageDrawable(loadingDrawable);
        } else {
            mPairFolderStatus.setImageResource(icon_resid);
        }
        //icon
        if (pairFolderInfo != null && pairFolderInfo.syncMethod != null) {
            // UploadOnly and DownloadOnly get one-way arrows; every other method gets the two-way
            // arrow.
            switch (pairFolderInfo.syncMethod) {
                case UploadOnly:
                    mArrowSyncType.setImageResource(R.drawable.icon_paired_folders_up);
                    break;
                case DownloadOnly:
                    mArrowSyncType.setImageResource(R.drawable.icon_paired_folders_down);
                    break;
                default:
                    mArrowSyncType.setImageResource(R.drawable.icon_paired_folders_two_way_light);
                    break;
            }
        }
    }

    /**
     * UNKNOWN hides both the info icon and the more button; LOGGED_OUT and QPKG_PREPARING show
     * only the info icon; every other status shows both.
     */
    private void setItemInfoMoreVisibility(EnumUtil.PAIR_FOLDER_STATUS status) {
        if(status == EnumUtil.PAIR_FOLDER_STATUS.UNKNOWN) {
            mInfoIcon.setVisibility(View.GONE);
            mItemMore.setVisibility(View.GONE);
        }else if(status == EnumUtil.PAIR_FOLDER_STATUS.LOGGED_OUT) {
            mInfoIcon.setVisibility(View.VISIBLE);
            mItemMore.setVisibility(View.GONE);
        }else if (status == EnumUtil.PAIR_FOLDER_STATUS.QPKG_PREPARING) {
            mInfoIcon.setVisibility(View.VISIBLE);
            mItemMore.setVisibility(View.GONE);
        }else{
            mInfoIcon.setVisibility(View.VISIBLE);
            mItemMore.setVisibility(View.VISIBLE);
        }
    }
}
