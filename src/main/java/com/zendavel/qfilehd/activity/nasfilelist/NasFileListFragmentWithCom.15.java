package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zendavel.media.R;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.lanmetro.base.ui.widget.dialog.QBU_MessageDialog;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * File list screen for a NAS session that lists folders through BackgroundOperationTask and
 * applies each result on the UI thread.
 */
public class NasFileListFragmentWithCom extends BaseFileListFragment implements MultiSelectAdapter.OnFileInfoClickListener, MultiSelectAdapter.OnFileItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * -1 means no position is pending; any other value is only checked after a listing.
     */
    public static int resumePosition = -1;
    private QCL_Session session = null;
    private LinearLayout multiMenu = null;
    private FrameLayout footerMenu = null;
    /**
     * Holds one entry per path segment, each starting with "/", which setCurrentFolderPathToCom
     * turns into the current folder.
     */
    private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<>();
    /**
     * When non-empty after a listing, this path replaces the current one, is listed next and is
     * then cleared, so it is used only once.
     */
    private LinkedList<String> mQgetDownloadFolderPath = new LinkedList<>();
    private boolean refreshFlag = false;
    private String currentPath = "";
    /**
     * Volatile because the flag is also read and cleared from task callbacks.
     */
    private volatile boolean mConfirmAddServer = false;
    private PickMode currentPickMode = PickMode.MODE_SINGLE_PICK;
    public BackgroundOperationTask mBackgroundTask = null;
    private boolean mDoRootList = true;
    /**
     * Only the value 1 selects the favorites listing in onPostExecute; every other value takes the
     * normal branch.
     */
    private int mDoFilterList = 0;
    private String mRootPath = null;
    private View mRootView = null;
    private int mFileCount = 0;
    private ActionMode mActionMode = null;

    /**
     * Listing task whose result is applied in onPostExecute, which runs on the UI thread.
     */
    private class BackgroundOperationTask extends AsyncTask<String, Integer, ArrayList<FileItem>> {

        /* Begin: List item */
        private String mCurrentPath = "";
        /* End: List item */

        private boolean mSilentMode = false;
        /**
         * When true, a second silent listing without cache starts after this result is shown.
         */
        private boolean mDoListInBackground = false;

        private int mErrorCode = 0;
        private boolean mFoundNas = false;
        /* Begin: Create folder */
        private String mCreateNewFolderNameTemp = "";
        /* End: Create folder */

        private Dialog mProgressDialog;
        /* Begin: Search */
        private boolean mIsSearchCase = false;
        /* End: Search */
        private int mOPType = 0;
        /**
         * Starts at 1, which matches none of the status toasts in onPostExecute.
         */
        private int processStatus = 1;

        @Override
        protected void onPostExecute(ArrayList<FileItem> fileList) {
            super.onPostExecute(fileList);

            // Any exception in the UI update is logged at the end and the remaining steps are
            // skipped.
            try {
                if (processStatus == 4)
                    Toast.makeText(mActivity, R.string.str_permission_denied, Toast.LENGTH_LONG).show();
                else if (processStatus == 46)
                    Toast.makeText(mActivity, CommonResource.getRemoteFolderorPermissionError(NasFileListFragmentWithCom.this.getActivity()), Toast.LENGTH_LONG).show();
                else if (processStatus == 0)
                    Toast.makeText(mActivity, R.string.qcl_fail_to_rename, Toast.LENGTH_LONG).show();
                else if (processStatus == 80)
                    Toast.makeText(mActivity, R.string.unable_to_rename_the_file_or_folder_not_support, Toast.LENGTH_LONG).show();
                else if (processStatus == 20)
                    Toast.makeText(mActivity, R.string.str_file_exists, Toast.LENGTH_LONG).show();
                else if (processStatus == 14)
                    Toast.makeText(mActivity, getResources().getString(com.zendavel.qfile.R.string.str_failed_to_delete_file) + " : " + NasFileListFragmentWithCom.this.getResources().getString(R.string.qcl_folder_permission_denied), Toast.LENGTH_SHORT).show();
                else if (processStatus == 15)
                    Toast.makeText(mActivity, com.zendavel.qfile.R.string.str_failed_to_delete_file, Toast.LENGTH_LONG).show();
                else if (processStatus == 16)
                    Toast.makeText(mActivity, R.string.task_already_added_to_background, Toast.LENGTH_LONG).show();

                    // This block follows the whole status chain and runs for every result, because
                    // the chain above ends with a single toast statement.
                    int errorMsgId = -1;
                    // Codes listed here map to a warning dialog; errorMsgId stays -1 for any other
                    // code and no dialog is shown.
                    if (mErrorCode == 6000
                            || mErrorCode == 4031
                            || mErrorCode == 5000
                            || mErrorCode == 4290
                            || mErrorCode == 4950
                            || mErrorCode == 9003
                            || mErrorCode == 92001 ) {
                        errorMsgId = R.string.failed_to_connect_to_the_cloud_service_file_may_not_be_synchronized;
                    }else if ( mErrorCode == 5070) {
                        errorMsgId = R.string.unable_to_write_files;
                    }else if (mErrorCode == 4080 ) {
                        errorMsgId = R.string.failed_to_connect_to_the_cloud_service;
                    } else if (mErrorCode == 5071) {
                        errorMsgId = R.string.daily_access_limit_reached_file_may_not_be_synchronized;
                    }else if (mErrorCode == 92000) {
                        errorMsgId = R.string.failed_to_upload_files_see_cachemount;
                    }
                    else if ( mErrorCode == 99999) {
                        errorMsgId = R.string.network_connection_failed;
                    }
                    if (errorMsgId != -1) {
                        // A failure to show the dialog is caught here so the list update below
                        // still runs.
                        try {
                            QBU_MessageDialog.show(mActivity, R.string.warning, errorMsgId, com.zendavel.qfile.R.string.ok, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                // Goes back to 1, which matches none of the toasts above.
                processStatus = 1;

                if(session != null)
                {
                    TextView serName = ((TextView) mRootView.findViewById(com.zendavel.qfile.R.id.header_server));
                    serName.setText(session.getServerName());
                }

                // ToGoBox sessions hide share, Airplay and DLNA, and show the settings button only
                // to admins.
                if (session != null && session.isToGoBox()) {
                    ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.Sharelink_button)).setVisibility(View.GONE);
                    ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.AirplayButton)).setVisibility(View.GONE);
                    ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.DLNAButton)).setVisibility(View.GONE);

                    if (session.isAdmin())
                        ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.TogoboxSettings_button)).setVisibility(View.VISIBLE);
                    else
                        ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.TogoboxSettings_button)).setVisibility(View.GONE);
                } else {
                    ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.Sharelink_button)).setVisibility(View.VISIBLE);
                    ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.AirplayButton)).setVisibility(View.VISIBLE);
                    ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.DLNAButton)).setVisibility(View.VISIBLE);

                    ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.TogoboxSettings_button)).setVisibility(View.GONE);

                }

                if (!isCancelled()) {

                    boolean bQsyncFolder = false;

                    // The result is stored even if the user has since moved to another folder;
                    // only the view update below depends on the path matching.
                    CommonResource.setFileList(fileList);
                    if (fileList != null)
                        DebugLog.log("fileList.size(): " + fileList.size());

                    int currentNewFolderPosition = 0;
                    // Results for a folder that is no longer current are not drawn over the
                    // visible list.
                    if (mCurrentPath.equals(CommonResource.getCurrentFolderPath())) {

                        initViewComponents();

                        switch (NasFileListFragmentWithCom.this.currentPickMode) {
                            case MODE_MULTI_PICK:
                                listViewForMultiParameterSetting();
                                footerMenu.setVisibility(View.GONE);
                                multiMenu.setVisibility(View.VISIBLE);

                                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.backButton)).setVisibility(View.INVISIBLE);
                                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.homeButton)).setVisibility(View.INVISIBLE);
                                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.searchButton)).setVisibility(View.INVISIBLE);
                                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multi_all)).setVisibility(View.VISIBLE);

                                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);

                                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.button_Close)).setVisibility(View.VISIBLE);
                                break;
                            case MODE_SINGLE_PICK:
                                listViewForSingleParameterSetting();
                                multiMenu.setVisibility(View.GONE);
                                footerMenu.setVisibility(View.VISIBLE);

                                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.backButton)).setVisibility(View.VISIBLE);
                                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.homeButton)).setVisibility(View.VISIBLE);
                                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multi_all)).setVisibility(View.INVISIBLE);

                                // At the root ("/" or ""), search and multi-select are hidden and
                                // the back button uses the home drawable.
                                if (!currentPath.equals("/") && !currentPath.equals("")) {
                                    ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.searchButton)).setVisibility(View.VISIBLE);
                                    ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.VISIBLE);
                                    ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.backButton)).setBackgroundResource(com.zendavel.qfile.R.drawable.btn_back_effect);
                                } else {
                                    ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.searchButton)).setVisibility(View.INVISIBLE);
                                    ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
                                    ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.backButton)).setBackgroundResource(com.zendavel.qfile.R.drawable.btn_home_effect);
                                    ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.homeButton)).setVisibility(View.INVISIBLE);
                                }

                                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.button_Close)).setVisibility(View.INVISIBLE);

                                // ToGoBox sessions never show search, even below the root.
                                if (session != null && session.isToGoBox()) {
                                    mRootView.findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.INVISIBLE);
                                }
                                break;
                        }
                        // An empty listing of /home/.Qsync still counts as content when the
                        // firmware passes the 4.3.0 check, because a team root entry is inserted
                        // below.
                        if (session != null && !session.isToGoBox() && mIsSearchCase == false && mCurrentPath.equals("/home/.Qsync")) {
                            if (session != null && QCL_FirmwareParserUtil.validNASFWversion("4.3.0", session.getFirmwareVersion()))
                                bQsyncFolder = true;
                        }

                        // Null means the listing failed; an empty list means the folder has no
                        // files.
                        if (fileList == null) {
                            initNetworkErrorNoticeView();
                        } else if (CommonResource.isInRemoteFolder() && mErrorCode == 39) {

                            initNoFileNoticeView();

                            QBU_DialogManagerV2.showMessageDialog(getActivity(),"",getResources().getString(R.string.remote_server_connect_failed_msg));
                        } else if (!bQsyncFolder && fileList.size() == 0) {
                            initNoFileNoticeView();
                        } else {
                            // Synthetic entries go in at index 0 so they appear first, and never
                            // in favorites mode or on ToGoBox.
                            if (mDoFilterList != 1 && session != null && !session.isToGoBox()) {
                                if (mCurrentPath.equals("/") || mCurrentPath.equals("")) {
                                    // The Qsync entry at the root needs a non-empty Qsync sid.
                                    if (session.getQsyncSid() != null && session.getQsyncSid().length() > 0) {
                                        FileItem item = new FileItem();
                                        item.setType(CommonResource.QSYNC_FOLDER_TYPE);
                                        fileList.add(0, item);
                                    }

                                } else if (!mIsSearchCase && mCurrentPath.equals("/home/.Qsync")) {
                                    if (session != null && QCL_FirmwareParserUtil.validNASFWversion("4.3.0", session.getFirmwareVersion())) {
                                        FileItem item = new FileItem();
                                        item.setType(CommonResource.TEAM_ROOT_FOLDER_TYPE);
                                        fileList.add(0, item);
                                    }
                                }
                            }

                            // Favorites mode passes no favorites list; otherwise favorites are
                            // merged only at the root or on the first listing (mOPType 1).
                            if (mDoFilterList == 1) {
                                ((NasFileListActivity) mActivity).addItemShareFolders(fileList, null, 1);
                            } else {
                                if (mOPType == 1 || mCurrentPath.equals("/") || mCurrentPath.equals(""))
                                    ((NasFileListActivity) mActivity).addItemShareFolders(fileList, CommonResource.getMyFavoriteFolderList(), 0);
                            }
                            // Set after the insertions so the synthetic entries are part of the
                            // displayed list.
                            setFileList(fileList, 0);

                            if (mDoFilterList == 1) {
                                currentNewFolderPosition = getItemPositionInFileList(fileList, CommonResource.MY_FAVORITE_FOLDER_TYPE, mCreateNewFolderNameTemp);
                            } else {
                                currentNewFolderPosition = getItemPositionInFileList(fileList, CommonResource.FOLDER_TYPE, mCreateNewFolderNameTemp);
                            }
                        }
                        refreshFlag = false;
                        // During an action mode the count and options menu are left as they are,
                        // so the selection state is not disturbed.
                        if (mActionMode == null) {
                            // A failed listing counts as 0 files.
                            mFileCount = fileList == null ? 0 : fileList.size();
                            mActivity.invalidateOptionsMenu();
                        }
                    }

                    if (resumePosition != -1) {
                        mListView.getCount();
                    }

                    // The pending new folder name is cleared only once that folder appears in the
                    // list.
                    if (!mCreateNewFolderNameTemp.equals("") && currentNewFolderPosition != -1) {
                        mCreateNewFolderNameTemp = "";
                    }

                    // The running task is cancelled first so only one follow-up listing exists;
                    // mSilentMode is set before execute so that listing skips the dialog handling
                    // below.
                    if (mDoListInBackground) {
                        if (mBackgroundTask != null) {
                            mBackgroundTask.cancel(true);
                            mBackgroundTask = null;
                        }
                        mBackgroundTask = new BackgroundOperationTask(mCurrentPath, null);
                        mBackgroundTask.mSilentMode = true;
                        mBackgroundTask.execute("doListItemsInCurrentPathNoCache");
                    }

                    // Only a non-silent task owns the progress dialog and the add-server prompt.
                    if (mSilentMode == false) {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();

                        if (NasFileListFragmentWithCom.this.mConfirmAddServer) {
                            // Cleared before the check so the prompt is offered at most once.
                            NasFileListFragmentWithCom.this.mConfirmAddServer = false;

                            if (!mFoundNas) {
                                showConfirmAddServerDialog();
                            }
                        }
                    }

                    // mOPType 1 is the first listing: on an error or empty result (outside
                    // favorites mode), the warning's OK button closes the activity.
                    if (mOPType == 1) {
                        if (mDoFilterList != 1 && (mErrorCode == 4 || fileList == null || fileList.size() <= 0)) {
                            QBU_MessageDialog.show(mActivity, R.string.warning, (mErrorCode == 4) ? R.string.str_permission_denied :
                                                                                R.string.str_there_was_an_error_loading_the_current_folder, com.zendavel.qfile.R.string.ok, new QBU_MessageDialog.onClickPositiveButtonListener() {
                                @Override
                                public void onClick(DialogInterface v, int p) {
                                    mActivity.finish();
                                }
                            });
                        } else if (mRootPath != null && mRootPath.length() > 1) {

                            if (((NasFileListActivity) mActivity).getServer().getHostType() == 32L) {
                                String path = mRootPath.replaceAll("^[\\w]+\\:\\/\\/", "");
                                String domainInfo = CommonResource.getMatchedString("^[\\w]+\\:\\/\\/", mRootPath);
                                QneHelpUtils.createLinkFolderPath(mLinkedCurrentFolderPath, path, domainInfo);
                            } else {
                                // E.g. "/Public/Photos" splits to ["", "Public", "Photos"];
                                // starting at 1 yields "/Public" and "/Photos".
                                String[] paths = (mRootPath).split("/");
                                mLinkedCurrentFolderPath.clear();
                                for (int i = 1; i < paths.length; i++) {
                                    String newPath = "/" + paths[i];
                                    mLinkedCurrentFolderPath.add(newPath);
                                }
                            }
                            setCurrentFolderPathToCom(mLinkedCurrentFolderPath);
                            // Runs with op type 2 so its result does not re-enter the
                            // first-listing branch, but still closes the activity if it is
                            // cancelled.
                            new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null, 2).execute("doListItemsInCurrentPath");
                        }
                    } else {
                        // Later listings report errors 4, 5 and 46 in a dialog and stay on the
                        // screen.
                        if (mErrorCode == 4)
                            QBU_MessageDialog.show(mActivity, R.string.warning, R.string.str_permission_denied);
                        else if (mErrorCode == 5)
                            QBU_MessageDialog.show(mActivity, R.string.warning, R.string.error_file_does_not_exists);
                        else if (mErrorCode == 46)
                            QBU_MessageDialog.show(mActivity, R.string.warning, CommonResource.getRemoteFolderorPermissionErrorId());
                    }

                } else if (mOPType == 1 || mOPType == 2 || mDoFilterList == 1) {
                    // A cancelled first listing, root-path listing or favorites listing leaves
                    // nothing to show, so the activity closes.
                    mActivity.finish();
                }

                // This runs whether or not the task was cancelled, and switches off root and
                // favorites listing before opening the pending path.
                if (mQgetDownloadFolderPath != null && mQgetDownloadFolderPath.size() > 0) {
                    mDoRootList = false;
                    mDoFilterList = 0;
                    mLinkedCurrentFolderPath.clear();
                    for (int i = 0; i < mQgetDownloadFolderPath.size(); i++)
                        mLinkedCurrentFolderPath.add(mQgetDownloadFolderPath.get(i));
                    mQgetDownloadFolderPath.clear();
                    setCurrentFolderPathToCom(mLinkedCurrentFolderPath);
                    new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute("doListItemsInCurrentPath");
                }
            } catch (Exception e) {
                DebugLog.log("Exception: " + e.toString());
            }
        }
    }
}
