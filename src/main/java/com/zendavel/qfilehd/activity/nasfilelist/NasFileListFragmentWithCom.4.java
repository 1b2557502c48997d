package com.zendavel.qfilehd.activity.nasfilelist;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zendavel.media.R;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.LinkedList;

public class NasFileListFragmentWithCom extends BaseFileListFragment implements MultiSelectAdapter.OnFileInfoClickListener, MultiSelectAdapter.OnFileItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private boolean FilterList = false;
    private QCL_Session session = null;

    private LinearLayout listViewLayout = null;
    private RelativeLayout noticeTextViewLayout = null;

    private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<>();

    private View mRootView  = null;
    private View.OnClickListener multiEvent = null;

    private void setEnable() {
        try {
            // An empty path stack means the root, where add folder and upload get tag 0, search is
            // hidden and the filter is turned off.
            if (mLinkedCurrentFolderPath.size() > 0) {
                // Without resources the images are left unchanged, but the tags below are still
                // set.
                if (getResources() != null) {
                    ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.addFolderButton)).setImageDrawable(getResources().getDrawable(com.zendavel.qfile.R.drawable.btn_add_folder_effect));
                    ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.uploadButton)).setImageDrawable(getResources().getDrawable(com.zendavel.qfile.R.drawable.btn_upload_effect));
                }
                ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.addFolderButton)).setTag(1);
                ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.uploadButton)).setTag(1);
                mRootView.findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.VISIBLE);
            } else {
                // At the root only the upload image is reset; the add-folder image keeps whatever
                // it last had.
                if (getResources() != null) {
                    ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.uploadButton)).setImageDrawable(getResources().getDrawable(com.zendavel.qfile.R.drawable.btn_upload_effect));
                }
                ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.addFolderButton)).setTag(0);
                ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.uploadButton)).setTag(0);
                mRootView.findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.INVISIBLE);
                setFilterLayoutEnable(false);
            }
            ((EditText)mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)).setCursorVisible(true);
            // Runs after the tags and visibility above have been set.
            checkFunctionEnable();
        }
        catch (Exception ex) {
            DebugLog.log(ex);
        }
    }

    private void setMultiButton() {
        ImageView multiDel = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiDel);
        ImageView multiCopy = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiCopy);
        ImageView multiMove = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiMove);
        ImageView multiDownload = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiDownload);
        ImageView editMoreButton = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.imageView_EditMoreButton);
        ImageView compressButton = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.imageView_Compress);
        ImageView ShareLinkButton = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.imageView_ShareLink);
        ImageView multizoneButton = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.imageView_StreamingTo);
        ImageView shareNowButton = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.imageView_ShareNow);

        if(!CommonResource.showMultizone)
            multizoneButton.setVisibility(View.GONE);

        // Each of the nine buttons gets a distinct tag from 0 to 8 and all share one listener, so
        // the tag is the only thing telling them apart there; copy is 2 and move is 1.
        multiDel.setTag(0);
        multiCopy.setTag(2);
        multiMove.setTag(1);
        multiDownload.setTag(3);
        editMoreButton.setTag(4);
        compressButton.setTag(5);
        ShareLinkButton.setTag(6);
        multizoneButton.setTag(7);
        shareNowButton.setTag(8);

        // If multiEvent is still null here, these calls leave the buttons with no click handler.
        multiDel.setOnClickListener(multiEvent);
        multiCopy.setOnClickListener(multiEvent);
        multiMove.setOnClickListener(multiEvent);
        multiDownload.setOnClickListener(multiEvent);
        editMoreButton.setOnClickListener(multiEvent);
        compressButton.setOnClickListener(multiEvent);
        ShareLinkButton.setOnClickListener(multiEvent);
        multizoneButton.setOnClickListener(multiEvent);
        shareNowButton.setOnClickListener(multiEvent);

        // With no session the visibility set in the layout is left as it is.
        if (session != null) {
            // ToGoBox sessions never show compress or share link; non-admins there also lose move,
            // delete and edit-more.
            if (session.isToGoBox()) {
                compressButton.setVisibility(View.GONE);
                ShareLinkButton.setVisibility(View.GONE);

                if(!session.isAdmin())
                {
                    multiMove.setVisibility(View.GONE);
                    multiDel.setVisibility(View.GONE);
                    editMoreButton.setVisibility(View.GONE);
                }
            }else {
                // A filtered list hides compress and share link whatever the firmware.
                if (FilterList) {
                    compressButton.setVisibility(View.GONE);
                    ShareLinkButton.setVisibility(View.GONE);
                }else {
                    // Compress shows only when the firmware passes the 4.0.0 check, and share link
                    // the 4.1.0 check below.
                    if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", session.getFirmwareVersion()))
                        compressButton.setVisibility(View.VISIBLE);
                    else
                        compressButton.setVisibility(View.GONE);

                    if (QCL_FirmwareParserUtil.validNASFWversion("4.1.0", session.getFirmwareVersion()))
                        ShareLinkButton.setVisibility(View.VISIBLE);
                    else
                        ShareLinkButton.setVisibility(View.GONE);
                }
            }
        }
    }



    /**
     * Layouts not yet looked up are skipped, so this does nothing before initNoFileNoticeView.
     */
    private void initListView() {
        if(listViewLayout != null)
            listViewLayout.setVisibility(View.VISIBLE);

        if(noticeTextViewLayout != null)
            noticeTextViewLayout.setVisibility(View.INVISIBLE);
    }

    private void initNoFileNoticeView() {
        // These lookups fill the fields that initListView and the other notice views use.
        listViewLayout = (LinearLayout)mRootView.findViewById(com.zendavel.qfile.R.id.MediaCenterListLayout);
        noticeTextViewLayout = (RelativeLayout)mRootView.findViewById(com.zendavel.qfile.R.id.NoSuchTypeFileNoticeLayout);

        // Multi-select is offered only when the list has at least one item.
        if(mFileList != null && mFileList.size() > 0) {
            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.VISIBLE);
        } else {
            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
        }

        TextView textView = (TextView)mRootView.findViewById(com.zendavel.qfile.R.id.NoSuchTypeofFileTextView);
        textView.setText(R.string.no_files_or_folders);

        if(listViewLayout != null)
            listViewLayout.setVisibility(View.INVISIBLE);
        if(noticeTextViewLayout != null)
            noticeTextViewLayout.setVisibility(View.VISIBLE);
    }

    private void initNetworkErrorNoticeView() {
        if(mFileList != null && mFileList.size() > 0) {
            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.VISIBLE);
        } else {
            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
        }
        TextView textView = (TextView)mRootView.findViewById(com.zendavel.qfile.R.id.NoSuchTypeofFileTextView);

        // A remote mount that is not cached gets its own connection message.
        if(CommonResource.isInRemoteNotCacheMount()){
            textView.setText(R.string.cannot_connect_to_remote_host);
        }else{
            textView.setText(R.string.str_there_was_an_error_loading_the_current_folder);
        }

        if(listViewLayout != null)
            listViewLayout.setVisibility(View.INVISIBLE);

        if(noticeTextViewLayout != null)
            noticeTextViewLayout.setVisibility(View.VISIBLE);
    }

    private void initCancelledNoticeView() {
        if(mFileList != null && mFileList.size() > 0) {
            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.VISIBLE);
        } else {
            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
        }
        TextView textView = (TextView)mRootView.findViewById(com.zendavel.qfile.R.id.NoSuchTypeofFileTextView);
        textView.setText(com.zendavel.qfile.R.string.cancel);

        // These layouts are not null-checked here, so initNoFileNoticeView must have assigned them
        // before this runs.
        listViewLayout.setVisibility(View.INVISIBLE);
        noticeTextViewLayout.setVisibility(View.VISIBLE);
    }

    // The position counts items of the given type; the search stops at the first item of another type.
    private int getItemPositionInFileList(ArrayList<FileItem> fileList, String fileType, String fileName)
    {
        int position = 0;
        for(FileItem fileItem : fileList) {
            if((fileType != null || fileItem != null)&& fileItem.getType().equals(fileType)) {
                if(fileItem.getName() != null && fileItem.getName().equals(fileName))
                    return position;
                position++;
            } else {
                break;
            }
        }

        DebugLog.log(" - getItemPositionInFileList : " + fileName + " not found);");

        // -1 also covers an empty list and a list whose first item is of another type.
        return -1;
    }
}
