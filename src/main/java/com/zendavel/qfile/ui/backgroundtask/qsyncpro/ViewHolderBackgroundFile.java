/*
 * Binds one QsyncItem from a background transfer list onto a reusable row: file or folder icon,
 * display name, server name with an optional logged-out suffix, progress, sizes, time and status
 * text. extraDataBind sets all text and images first. It then stores the item's transfer status
 * and progress in two fields and calls showTransferStatusUI, which maps the status code and action
 * type to a visibility preset. Each preset is a fixed mix of small show* helpers, one per view or
 * view group. showAverageSpeed reads the stored status and progress, so it gives the right answer
 * only after extraDataBind has stored them for the current item.
 */
package com.zendavel.qfile.ui.backgroundtask.qsyncpro;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.util.MultiIconUtil;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.transferstatus.FileListDefineValue;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue;
import com.zendavel.qfile.ui.util.UtilsUi;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder;
import com.lanmetro.base.wrapper2.login.process.LoginState;
import com.lanmetro.common.library.util.QCL_FileSizeConvert;
import com.lanmetro.common.library.util.QCL_HelperUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Row holder for one QsyncItem; views are looked up once in the constructor and rewritten on each
 * extraDataBind call rather than recreated.
 */
public class ViewHolderBackgroundFile extends QBU_BaseViewHolder {
    private ImageView mImageView;
    private TextView mTitle;
    private TextView mNasName;
    private TextView mTargetPath;
    private TextView mItemTime;
    private TextView mItemTransferSize;
    private TextView mItemTotalSize;
    private TextView mItemSplash;
    private TextView mItemAvgSpeed;
    private TextView mItemStatus;
    /**
     * Shown and hidden together with the progress bar by showProgress; when hidden it becomes
     * GONE, not INVISIBLE.
     */
    private View mTransferInfoGroup;
    private ProgressBar progressBar;
    /**
     * Status code of the item last bound, kept so showAverageSpeed can read it without being
     * passed the item.
     */
    private int mTransferStatus;
    /**
     * Progress of the item last bound; showAverageSpeed hides the speed when this is 0 or less.
     */
    private int mProgress;
    /**
     * Taken from the item view and used for string lookups and size formatting.
     */
    private Context mContext;

    public ViewHolderBackgroundFile(View itemView) {
        super(itemView);
        // These nulls are replaced by the findViewById results below; an id missing from the
        // layout leaves the field null, and its first later use throws NullPointerException.
        mTitle = null;
        mNasName = null;
        mTargetPath = null;
        mItemTime = null;
        mItemTransferSize = null;
        mItemTotalSize = null;
        mItemSplash = null;
        mItemAvgSpeed = null;
        mItemStatus = null;
        mContext = itemView.getContext();
        mImageView = itemView.findViewById(R.id.qbu_base_item_graph);
        mTitle = (TextView) itemView.findViewById(R.id.textView_SlaveInfo);
        mNasName = (TextView) itemView.findViewById(R.id.textView_NASName);
        mTargetPath = (TextView) itemView.findViewById(R.id.textView_MainInfo);
        mItemTime = (TextView) itemView.findViewById(R.id.textView_ItemStartTime);
        // The time view starts hidden; the bind path sets its text and typeface but does not
        // change its visibility.
        mItemTime.setVisibility(View.GONE);
        mTransferInfoGroup = itemView.findViewById(R.id.transfer_info_group);
        mItemTransferSize = (TextView) itemView.findViewById(R.id.textView_TransferSize);
        mItemTotalSize = (TextView) itemView.findViewById(R.id.textView_TotalSize);
        mItemSplash = (TextView) itemView.findViewById(R.id.textView_Slash);
        mItemAvgSpeed = (TextView) itemView.findViewById(R.id.textView_AverageSpeed);
        mItemStatus = itemView.findViewById(R.id.textView_ItemStatus);
        progressBar = (ProgressBar)itemView.findViewById(R.id.progressBar_Transfer);
    }

    /**
     * A null argument returns at once and leaves every view as the previous bind left it. Any
     * other object must be a QsyncItem, or the cast below throws ClassCastException.
     */
    @Override
    public final void extraDataBind(Object extraData) {
        if (extraData == null) {
            return;
        }
        QsyncItem item = (QsyncItem) extraData;
        int iconResId = 0;
        // Folders get an icon by team-folder type: 0 and 1 both give the plain folder icon, and 2
        // the team-folder icon. Any other value leaves iconResId at 0.
        if (item.isFolderType()) {
            switch (item.getTeamFolderType()) {
                case 0:
                    iconResId = MultiIconUtil.ICON_FOLDER;
                    break;
                case 1:
                    iconResId = MultiIconUtil.ICON_FOLDER;
                    break;
                case 2:
                    iconResId = MultiIconUtil.ICON_FOLDER_QSYNC_TEAM_FOLDER;
                    break;
            }
        } else {
            // Files get an icon by extension; for "report.pdf" the extension passed is "pdf".
            iconResId = MultiIconUtil.getIconResIdByExtension(FilenameUtils.getExtension(item.getName()), null);
        }
        // Zero means no icon was chosen, so setImageResource is skipped and the ImageView keeps
        // the image it already had.
        if (iconResId > 0) {
            mImageView.setImageResource(iconResId);
        }
        // Stored before showTransferStatusUI runs, because showAverageSpeed reads these fields
        // instead of the item.
        mTransferStatus = item.getTransferStatus();
        mProgress = item.getProgress();

        mTitle.setText(item.getDisplayName());

        // The main info line is hidden on every bind, whatever the item holds.
        mTargetPath.setVisibility(View.GONE);

        // With an empty server name the NAS label is cleared, so a recycled row does not keep
        // the previous item's name.
        if (SyncUtils.isStringNotEmpty(item.getServerName())) {
            // Each Pair holds a text piece and a color resource id. The server name carries null,
            // the logged-out suffix carries R.color.logout_color_setting, and the list goes to
            // createDifferentColorText to build the label.
            List<Pair> nasNameStringList = new ArrayList<>();
            nasNameStringList.add(new Pair(item.getServerName(), null));
            try {
                // The suffix " (" + logged-out text + ")" is added only when the session's login
                // state for this server id is LoggedOut; a null state fails instanceof and adds
                // nothing. Any exception from the lookup is swallowed, so the name is then shown
                // without the suffix rather than failing the bind.
                if (QfileApplication.Companion.getSessionModel().loginState(item.getServerUniqueId()).getValue() instanceof LoginState.LoggedOut) {
                    StringBuilder loggedOutString = new StringBuilder();
                    loggedOutString.append(" (");
                    loggedOutString.append(mContext.getString(R.string.logged_out));
                    loggedOutString.append(")");
                    nasNameStringList.add(new Pair(loggedOutString.toString(), R.color.logout_color_setting));
                }
            } catch (Exception e) {
            }
            mNasName.setText(UtilsUi.createDifferentColorText(mContext, nasNameStringList));
        } else {
            mNasName.setText("");
        }

        if(progressBar != null){
            // The bar is filled even when the chosen preset hides it, so it already holds the
            // current value whenever a later bind shows it.
            progressBar.setProgress(item.getProgress());
        }

        // The speed text is hidden here but still filled as "(" + formatted rate + "/s)";
        // showAverageSpeed, reached through showTransferStatusUI, decides whether it appears.
        mItemAvgSpeed.setVisibility(View.GONE);
        mItemAvgSpeed.setText("(" + QCL_FileSizeConvert.convertToStringRepresentation(mContext, (long)item.getTransferRate()) + "/s)");

        // A transfer total of 0 falls back to the item's size string: "4096" is parsed to 4096,
        // and an empty string gives 0. A non-numeric string makes Long.parseLong throw
        // NumberFormatException out of this method.
        if(item.getTransferTotalSize() == 0){
            String fileSizeStr = item.getSize();
            setTextTotalSize(SyncUtils.isStringNotEmpty(fileSizeStr) ? Long.parseLong(fileSizeStr) : 0);
        } else
            setTextTotalSize(item.getTransferTotalSize());

        // Status 2 shows the transfer total as the transferred amount and the completion time in
        // bold; other statuses show the bytes moved so far and the insert time. With a transfer
        // total of 0 and size "4096", the total label shows 4096 bytes, but for status 2 the
        // transferred label shows 0.
        if (item.getTransferStatus() == 2) {
            setTextTransferSize(mItemTransferSize, item.getTransferTotalSize());
            setTextCompletedTime(QCL_HelperUtil.transferTimeFormat(item.getCompleteTime()));
        } else {
            setTextTransferSize(mItemTransferSize, item.getTransferredSize());
            setTextStartTime(QCL_HelperUtil.transferTimeFormat(item.getInsertTime()));
        }

        // TransferManager fills the status label for the background-task screen;
        // showTransferStatusUI then sets only visibility and does not touch that label's text.
        TransferManager.getInstance().showTransferStatus(EnumUtil.STATUS_SHOW_AT.BACKGROUND_TASK, mItemStatus, item);
        showTransferStatusUI(item);
    }

    private void setTextTotalSize(long totalSize){
        mItemTotalSize.setText(QCL_FileSizeConvert.convertToStringRepresentation(mContext, totalSize));
    }

    private void setTextTransferSize(TextView textView , long fileSize){
        textView.setText(QCL_FileSizeConvert.convertToStringRepresentation(mContext, fileSize));
    }

    private void setTextStartTime(String startTime){
        mItemTime.setText(startTime);
        // Both times share mItemTime, so the typeface is set on every bind; without the NORMAL
        // reset, a row reused from a completed item would stay bold.
        mItemTime.setTypeface(null , Typeface.NORMAL);
    }

    private void setTextCompletedTime(String completedTime){
        mItemTime.setText(completedTime);
        mItemTime.setTypeface(null , Typeface.BOLD);
    }

    /**
     * Picks a visibility preset from the status code. Codes 0 and unlisted codes give waiting, as
     * do 1 and 4 with negative progress; 1 and 4 with progress of 0 or more give transferring; 5
     * gives stopped, 6 skipped and 7 Wi-Fi-only failed. Codes 3, 8, 9, 12, 14, 16, 111, 114, 115,
     * 124 and 125 give failed. Codes 2, 13, 109 and 110 give a success preset with the total size;
     * 100 to 108, 122, 123 and 126 give one without it.
     */
    private void showTransferStatusUI(QsyncItem fileItem) {
        int currentStatus = fileItem.getTransferStatus();
        // The action type is used as an index into TypeCode.values(), so 0 selects the first
        // declared constant. A value outside the enum's range throws
        // ArrayIndexOutOfBoundsException, and reordering the enum changes which type each stored
        // number means.
        TransferStatusDefineValue.TypeCode typeCode = TransferStatusDefineValue.TypeCode.values()[fileItem.getActionType()];
        int progress = fileItem.getProgress();
        boolean isFolderType = fileItem.isFolderType();
        switch (currentStatus) {
            // In every non-success case, both arms of the sync-type check call the same preset.
            // Only the status code, plus the progress sign for 1 and 4, decides the result.
            case 0:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showWaitingStatus();
                } else {
                    showWaitingStatus();
                }
                break;
            case 1:
                // Progress -1 leads to the waiting preset, while 0 and above show the progress
                // bar.
                if( progress >=0 ) {
                    if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                        showTransferringStatus();
                    } else {
                        showTransferringStatus();
                    }
                }else{
                    if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                        showWaitingStatus();
                    } else {
                        showWaitingStatus();
                    }
                }
                break;
            // Success presets are chosen only for the four upload and download type codes. For any
            // other type code no preset runs, and the row keeps the visibility that a previous
            // bind set.
            case 2:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_UPLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showUploadSuccessStatus(true);
                } else if (typeCode == TransferStatusDefineValue.TypeCode.TYPE_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD){
                    showDownloadSuccessStatus(true);
                }
                break;
            case 3:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showTransferFailedStatus();
                } else {
                    showTransferFailedStatus();
                }
                break;
            case 4:
                // Code 4 is handled exactly like code 1.
                if( progress >=0 ) {
                    if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                        showTransferringStatus();
                    } else {
                        showTransferringStatus();
                    }
                }else{
                    if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                        showWaitingStatus();
                    } else {
                        showWaitingStatus();
                    }
                }
                break;
            case 5:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showTransferStoppedStatus();
                } else {
                    showTransferStoppedStatus();
                }
                break;
            case 6:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showTransferSkippedStatus();
                } else {
                    showTransferSkippedStatus();
                }
                break;
            case 7:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showTransferFailedWifiOnlyStatus();
                } else {
                    showTransferFailedWifiOnlyStatus();
                }
                break;
            case 8:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showTransferFailedStatus();
                } else {
                    showTransferFailedStatus();
                }
                break;
            case 9:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showTransferFailedStatus();
                } else {
                    showTransferFailedStatus();
                }
                break;
            case 12:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showTransferFailedStatus();
                } else {
                    showTransferFailedStatus();
                }
                break;
            case 13:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_UPLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showUploadSuccessStatus(true);
                } else if (typeCode == TransferStatusDefineValue.TypeCode.TYPE_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD){
                    showDownloadSuccessStatus(true);
                }
                break;
            case 14:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showTransferFailedStatus();
                } else {
                    showTransferFailedStatus();
                }
                break;
            case 16:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showTransferFailedStatus();
                } else {
                    showTransferFailedStatus();
                }
                break;
            // The false argument makes this success preset hide the total size too, so the
            // progress group and all four size and speed fields end up hidden.
            case 100:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_UPLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showUploadSuccessStatus(false);
                } else if (typeCode == TransferStatusDefineValue.TypeCode.TYPE_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD){
                    showDownloadSuccessStatus(false);
                }
                break;
            case 101:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_UPLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showUploadSuccessStatus(false);
                } else if (typeCode == TransferStatusDefineValue.TypeCode.TYPE_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD){
                    showDownloadSuccessStatus(false);
                }
                break;
            case 102:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_UPLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showUploadSuccessStatus(false);
                } else if (typeCode == TransferStatusDefineValue.TypeCode.TYPE_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD){
                    showDownloadSuccessStatus(false);
                }
                break;
            case 103:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_UPLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showUploadSuccessStatus(false);
                } else if (typeCode == TransferStatusDefineValue.TypeCode.TYPE_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD){
                    showDownloadSuccessStatus(false);
                }
                break;
            case 104:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_UPLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showUploadSuccessStatus(false);
                } else if (typeCode == TransferStatusDefineValue.TypeCode.TYPE_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD){
                    showDownloadSuccessStatus(false);
                }
                break;
            case 105:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_UPLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showUploadSuccessStatus(false);
                } else if (typeCode == TransferStatusDefineValue.TypeCode.TYPE_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD){
                    showDownloadSuccessStatus(false);
                }
                break;
            case 106:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_UPLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showUploadSuccessStatus(false);
                } else if (typeCode == TransferStatusDefineValue.TypeCode.TYPE_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD){
                    showDownloadSuccessStatus(false);
                }
                break;
            case 107:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_UPLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showUploadSuccessStatus(false);
                } else if (typeCode == TransferStatusDefineValue.TypeCode.TYPE_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD){
                    showDownloadSuccessStatus(false);
                }
                break;
            case 108:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_UPLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showUploadSuccessStatus(false);
                } else if (typeCode == TransferStatusDefineValue.TypeCode.TYPE_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD){
                    showDownloadSuccessStatus(false);
                }
                break;
            case 109:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_UPLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showUploadSuccessStatus(true);
                } else if (typeCode == TransferStatusDefineValue.TypeCode.TYPE_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD){
                    showDownloadSuccessStatus(true);
                }
                break;
            case 110:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_UPLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showUploadSuccessStatus(true);
                } else if (typeCode == TransferStatusDefineValue.TypeCode.TYPE_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD){
                    showDownloadSuccessStatus(true);
                }
                break;
            case 111:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showTransferFailedStatus();
                } else {
                    showTransferFailedStatus();
                }
                break;
            case 114:
            case 115:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showTransferFailedStatus();
                } else {
                    showTransferFailedStatus();
                }
                break;
            case 122:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_UPLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showUploadSuccessStatus(false);
                } else if (typeCode == TransferStatusDefineValue.TypeCode.TYPE_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD){
                    showDownloadSuccessStatus(false);
                }
                break;
            case 123:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_UPLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showUploadSuccessStatus(false);
                } else if (typeCode == TransferStatusDefineValue.TypeCode.TYPE_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD){
                    showDownloadSuccessStatus(false);
                }
                break;
            case 124:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showTransferFailedStatus();
                } else {
                    showTransferFailedStatus();
                }
                break;
            case 125:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showTransferFailedStatus();
                } else {
                    showTransferFailedStatus();
                }
                break;
            case 126:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_UPLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showUploadSuccessStatus(false);
                } else if (typeCode == TransferStatusDefineValue.TypeCode.TYPE_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD) {
                    showDownloadSuccessStatus(false);
                }
                break;
            // Codes with no case of their own, such as 10 or 112, land here and get the waiting
            // preset.
            default:
                if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD || typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD){
                    showWaitingStatus();
                } else {
                    showWaitingStatus();
                }
                break;
        }
    }

    private void showProgress(boolean isShowing){
        // The bar becomes INVISIBLE and keeps its layout space, while the info group becomes GONE
        // and gives its space up.
        progressBar.setVisibility(isShowing ? View.VISIBLE : View.INVISIBLE);
        mTransferInfoGroup.setVisibility(isShowing ? View.VISIBLE : View.GONE);
    }

    private void showAverageSpeed(boolean isShowing){
        // Even when asked to show, the speed stays hidden unless
        // FileListDefineValue.isTransferring accepts the stored status and the stored progress is
        // above 0. For a status it accepts, progress 0 hides the speed and progress 35 shows it. A
        // false argument hides it in every case.
        if(isShowing && (!FileListDefineValue.isTransferring(mTransferStatus) || mProgress <= 0)) {
            mItemAvgSpeed.setVisibility(View.GONE);
        } else {
            mItemAvgSpeed.setVisibility(isShowing ? View.VISIBLE : View.GONE);
        }
    }

    private void showTransferSize(boolean isShowing){
        mItemTransferSize.setVisibility(isShowing ? View.VISIBLE : View.GONE);
    }

    private void showSlashText(boolean isShowing){
        mItemSplash.setVisibility(isShowing ? View.VISIBLE : View.GONE);
    }

    private void showTotalSize(boolean isShowing){
        mItemTotalSize.setVisibility(isShowing ? View.VISIBLE : View.GONE);
    }

    /**
     * The waiting, failed, Wi-Fi-only failed and stopped presets are identical: progress hidden,
     * slash, transferred size and total size shown, and speed decided by showAverageSpeed.
     */
    private void showWaitingStatus(){
        showProgress(false);
        showTotalSize(true);
        showSlashText(true);
        showAverageSpeed(true);
        showTransferSize(true);
    }

    /**
     * This is the only preset that shows the progress bar and info group; whether the speed
     * appears still depends on the check in showAverageSpeed.
     */
    private void showTransferringStatus(){
        showProgress(true);
        showTotalSize(true);
        showSlashText(true);
        showAverageSpeed(true);
        showTransferSize(true);
    }

    private void showTransferFailedStatus(){
        showProgress(false);
        showTotalSize(true);
        showSlashText(true);
        showAverageSpeed(true);
        showTransferSize(true);
    }

    private void showTransferFailedWifiOnlyStatus(){
        showProgress(false);
        showTotalSize(true);
        showSlashText(true);
        showAverageSpeed(true);
        showTransferSize(true);
    }

    /**
     * The two success presets choose total-size visibility by their argument. Both hide the
     * progress, slash, speed and transferred size.
     */
    private void showDownloadSuccessStatus(boolean isShowTotalSize){
        showProgress(false);
        showSlashText(false);
        showAverageSpeed(false);
        showTransferSize(false);
        showTotalSize(isShowTotalSize);
    }

    private void showUploadSuccessStatus(boolean isShowTotalSize){
        showProgress(false);
        showSlashText(false);
        showAverageSpeed(false);
        showTransferSize(false);
        showTotalSize(isShowTotalSize);
    }

    private void showTransferStoppedStatus(){
        showProgress(false);
        showTotalSize(true);
        showSlashText(true);
        showAverageSpeed(true);
        showTransferSize(true);
    }

    /**
     * Unlike the other presets, this one leaves the total size's visibility unchanged, so a reused
     * row shows or hides it as the previous item's preset did. The progress bar, info group,
     * slash, speed and transferred size are all hidden.
     */
    private void showTransferSkippedStatus(){
        showProgress(false);
        showSlashText(false);
        showAverageSpeed(false);
        showTransferSize(false);
    }

}
