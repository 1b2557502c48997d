package com.zendavel.qfilehd.activity.nasfilelist;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zendavel.media.R;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.lanmetro.base.ui.widget.dialog.QBU_MessageDialog;
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.base.wrapper.loginmanager.QBW_NASLoginHandler;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class NasFileListFragmentWithCom extends BaseFileListFragment implements MultiSelectAdapter.OnFileInfoClickListener, MultiSelectAdapter.OnFileItemClickListener, SwipeRefreshLayout.OnRefreshListener {
	private enum PickMode {
		MODE_SINGLE_PICK, MODE_MULTI_PICK
	}
	private QCL_Session session = null;
	private TextView numberofFiles = null;
    private LinkedList<String> mLinkedCurrentFolderPath=new LinkedList<>();
    public int totalItem=0;
    public int showStart=0;
    public int showCount=500;
    private QBW_CommandResultController mCommandResultController=null;
    private QBW_NASLoginHandler mNasLoginHandler;
    private int mDoFilterList=0;
    private boolean isShowDlg;
    public Handler loginHandler;
    public Handler serverRequestFailedHandler;
    private View.OnClickListener moreEvent;

    /**
     * Fetches one further page, starting at the given offset in the given folder, and appends it
     * to the list, grid and adapters.
     */
    private class BackgroundGetMoreFileTask extends AsyncTask<String, Integer, ArrayList<FileItem>> {

        private ArrayList<FileItem> mTaskFileList = null;
        private String mCurrentPath = "";
        private int mStart=0;
        private int mCount=500;
        public BackgroundGetMoreFileTask(String currentPath,int start) {
            mCurrentPath = currentPath;
            mStart=start;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The label's click handler is removed while loading, so repeated taps cannot start
            // overlapping page requests.
            numberofFiles.setText(getString(R.string.loading));
            numberofFiles.setOnClickListener(null);
            numberofFiles.setFocusable(false);
        }

        @Override
        protected ArrayList<FileItem> doInBackground(String... params) {
            // With no folder on the path stack, nothing is fetched and null is returned.
            // onPostExecute treats that the same as a failed fetch.
            if (mLinkedCurrentFolderPath.size() > 0) {
                // The sort settings are read again for every page, defaulting to 0, so each page
                // is requested in the order currently chosen.
                int sortValue = mActivity.getSharedPreferences("qfile_preferences",0).getInt("file_list_sorting_type",0);
                int orderValue = mActivity.getSharedPreferences("qfile_preferences",0).getInt("file_list_sorting_direction",0);
                mTaskFileList = ListController.getFileListInFolder(session, mCurrentPath, mActivity, mStart, mCount, serverRequestFailedHandler, true,sortValue, orderValue);
                // The total is read only after getFileListInFolder returns, since it comes from
                // CommonResource.
                setTotal(CommonResource.getTempFileTotalSize());
            }
            return mTaskFileList;
        }

        @Override
        protected void onPostExecute(ArrayList<FileItem> result) {
            super.onPostExecute(result);
            // A page that arrives after the user has moved to another folder is dropped, so it is
            // never appended to the wrong listing.
            if(!mCurrentPath.equals(CommonResource.getCurrentFolderPath())){
                return;
            }
            try {
                if (result != null) {
                    if (result.size() > 0) {
                        if (mFileList != null) {
                            mFileList.addAll(result);
                            CommonResource.setFileList(mFileList);

                            // The counts cover the whole accumulated list, not just this page,
                            // because the label describes everything shown so far.
                            int foldercount = 0;
                            int filecount = 0;
                            Iterator<FileItem> iterator = mFileList.iterator();
                            while (iterator.hasNext()) {
                                FileItem item = iterator.next();
                                if (item.getType().equals(CommonResource.FOLDER_TYPE)
                                        || item.getType().equals(CommonResource.QSYNC_FOLDER_TYPE)
                                        || item.getType().equals(CommonResource.REMOTE_FOLDER_TYPE)
                                        || item.getType().equals(CommonResource.TEAM_ROOT_FOLDER_TYPE)
                                        || item.getType().equals(CommonResource.TEAM_FOLDER_TYPE)
                                        || item.getType().equals(CommonResource.CACHEMOUNT_FOLDER_TYPE)) {
                                    foldercount++;
                                } else {
                                    filecount++;
                                }
                            }
                            String fileNumberString = "";
                            if (foldercount > 0) {
                                fileNumberString = foldercount + ((foldercount > 1) ? (" " + mActivity.getResources().getString(R.string.folders)) : (" " + mActivity.getResources().getString(R.string.folder)));
                                if (filecount > 0) {
                                    fileNumberString += ", ";
                                    fileNumberString += filecount + ((filecount > 1) ? (" " + mActivity.getResources().getString(R.string.files)) : (" " + mActivity.getResources().getString(R.string.file)));
                                }
                            } else {
                                if (filecount > 0) {
                                    fileNumberString += filecount + ((filecount > 1) ? (" " + mActivity.getResources().getString(R.string.files)) : (" " + mActivity.getResources().getString(R.string.file)));
                                }
                            }
                            // The label offers "more" only while pages remain. For example, with
                            // totalItem 1200, mStart 500 and mCount 500, 1000 is below 1200, so
                            // the label stays clickable; with totalItem 900 the final folder and
                            // file counts are shown instead.
                            if(totalItem<=mStart+mCount){
                                numberofFiles.setText(fileNumberString);
                                numberofFiles.setOnClickListener(null);
                                numberofFiles.setFocusable(false);
                            }else{
                                updateFileNum(mStart+mCount, totalItem);
                                numberofFiles.setOnClickListener(moreEvent);
                                numberofFiles.setFocusable(true);
                            }
                            numberofFiles.setPadding(0,10,0,0);
                        }

                        if (mFileListAdapter != null) {
                            mFileListAdapter.addData(result);
                            mFileListAdapter.notifyDataSetChanged();
                        }
                        if (mFileGridAdapter != null) {
                            mFileGridAdapter.addData(result);
                            mFileGridAdapter.notifyDataSetChanged();
                        }

                        if (mFileListGridView != null) {
                            QCL_Server server= ((NasFileListActivity) mActivity).getServer();

                            for (int i = 0; i < result.size(); i++) {
                                FileItem item = result.get(i);
                                if (CommonResource.isFolderType(item.getType())) {
                                    String filePath = CommonResource.getCurrentFolderPath();
                                    if (mDoFilterList == 1) {
                                        // In filter mode, a folder with a null or empty name is
                                        // shown as "Qsync".
                                        mFileListGridView.addItem(0, (item.getName() != null && !item.getName().isEmpty()) ? item.getName() : "Qsync", true, false, item);
                                    } else {
                                        // A null, "/" or empty current path all count as the root.
                                        // Only root folders get display-name mapping and the
                                        // special icon choices below; deeper folders use the raw
                                        // name.
                                        if ((filePath==null) || (filePath.equals("/")) || (filePath.equals(""))) {
                                            if (QneHelpUtils.isQNEServer(server) || item.getType().equals(CommonResource.REMOTE_FOLDER_TYPE)) {
                                                if (CommonResource.isRemoteCloudDefaultIcon(item.getRemoteProtocol())) {
                                                    mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(item.getName()), true, false, false, item);
                                                } else {
                                                    mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(item.getName()), true, false, false, 20, item);
                                                }
                                            } else if (item.getType().equals(CommonResource.CACHEMOUNT_FOLDER_TYPE)) {
                                                mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(item.getName()), true, false, false, item);
                                            } else if (item.getType().equals(CommonResource.QSYNC_FOLDER_TYPE) || item.getType().equals(CommonResource.TEAM_ROOT_FOLDER_TYPE) || CommonResource.ICON_TYPE_EXTERNAL_USB.equals(item.getIconType()) || CommonResource.ICON_TYPE_MTP.equals(item.getIconType()) || CommonResource.ICON_TYPE_ODD.equals(item.getIconType())) {
                                                mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(item.getName()), true, false, false, item);
                                            } else {
                                                if (server != null && server.isQGenie()) {
                                                        // The name checks are case-insensitive, and they
                                                        // only apply at the root of a QGenie server.
                                                        if (item.getName().equalsIgnoreCase("qsync") || item.getName().equalsIgnoreCase("sd") || item.getName().equalsIgnoreCase("usb")) {
                                                            mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(item.getName()), true, false, false, item);
                                                        }else{
                                                            mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(item.getName()), true, false, item);
                                                        }
                                                } else {
                                                    mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(item.getName()), true, false, item);
                                                }
                                            }
                                        } else {
                                            mFileListGridView.addItem(0, item.getName(), true, true, item);
                                        }
                                    }
                                } else {
                                    // Every non-folder item goes through this single call,
                                    // whatever its type.
                                    mFileListGridView.addItem(1, item.getName(), true, true, item);
                                }
                            }
                            mFileListGridView.notifyDataSetChanged(false);
                        }
                    }
                }else{
                    // A null result means the fetch failed or no folder was open. The "more" link
                    // is restored from showStart and showCount rather than this task's offset, so
                    // the user can retry.
                    updateFileNum(showStart+showCount, totalItem);
                    numberofFiles.setOnClickListener(moreEvent);
                    numberofFiles.setFocusable(true);
                }
                // Thumbnail loading starts even when the page was empty or null.
                startLoadingThumbnail();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // After a cancel the "more" link is restored, so the page can be requested again.
            updateFileNum(showStart+showCount, totalItem);
            numberofFiles.setOnClickListener(moreEvent);
            numberofFiles.setFocusable(true);
        }
    }

    /**
     * Reports the login result to the fragment. Success signals loginHandler; any other status
     * stops the login and shows a dialog that closes the activity.
     */
    class AuthLoginListener implements QBW_LoginStatusListener {

        @Override
        public void loginFinished(int status, QCL_Session session, QBW_CommandResultController commandResultController) {
            // The controller is stored whatever the status.
            mCommandResultController = commandResultController;
            // 50 is the successful login status
            if (status == 50) {
                if (session != null) {
                    ((NasFileListActivity) mActivity).setServer(session.getServer());
                    CommonResource.checkOverwriteInfoAfterLogin(mActivity,session.getServer());
                }
		    // The handler is signalled on success even when the session is null, in which case the
		    // server is not updated.
		    loginHandler.sendEmptyMessage(0);
            } else {
                // The pending login is cancelled and its progress dialog disabled before the error
                // dialog appears.
                if (mNasLoginHandler != null) {
                    mNasLoginHandler.cancel();
                    mNasLoginHandler.disableProgressDialog();
                }

                QBU_MessageDialog.show( mActivity,
                        R.string.warning,
                        R.string.str_there_was_an_error_loading_the_current_folder,
                        com.zendavel.qfile.R.string.ok, new QBU_MessageDialog.onClickPositiveButtonListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.finish();
                    }
                });
            }
        }

        @Override
        public void notifyBatteryInfo(String shortPrompt, String detailsScript) {
        }

        @Override
        public void notifyOnNasLoginStart(QCL_Server server, QCL_IPInfoItem ipInfoItem) {
        }

        @Override
        public void notifyOnNasLoginEnd(QCL_Server server, QCL_IPInfoItem ipInfoItem) {
        }

        @Override
        public void notifyConnectionTypeChange(String connectionType) {
        }

        @Override
        public void notifyTwoStepVerification(boolean isShowDlg){
            NasFileListFragmentWithCom.this.isShowDlg=isShowDlg;
        }

        @Override
        public void sendInformation(String toastMessage) {
        }

        @Override
        public void updateServerAsForceSSL(QCL_Server server) {
            // Any exception is swallowed, including the case where the activity has no server to
            // mark as SSL.
            try {
                ((NasFileListActivity) mActivity).getServer().setSSL("1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	public interface doBackgroundOperation{
		void invoke();
	}
}
