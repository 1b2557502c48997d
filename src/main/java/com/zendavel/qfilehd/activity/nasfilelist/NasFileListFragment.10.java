package com.zendavel.qfilehd.activity.nasfilelist;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.view.ActionMode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zendavel.common.qtshttpapi.CommandResultController;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.loginmanager.ServerController;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.common.qtshttpapi.loginmanager.SessionManager;
import com.zendavel.common.qtshttpapi.loginmanager.SessionManagerConfiguration;
import com.zendavel.common.util.MessageDialog;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.media.R;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.controller.AuthController;
import com.zendavel.qfilehd.service.DownloadService;
import com.zendavel.qfilehd.service.UploadService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class NasFileListFragment extends BaseFileListFragment implements MultiSelectAdapter.OnFileInfoClickListener, MultiSelectAdapter.OnFileItemClickListener {
    private Session session = null;
    
    private LinearLayout multiMenu = null;
    private FrameLayout footerMenu = null;
    
    
    /**
     * Each element is one path segment with a leading "/", root first.
     */
    private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<String>();
    private LinkedList<String> mQgetDownloadFolderPath = new LinkedList<String>();
    
    private boolean refreshFlag = false;
    private String currentPath;
    
    private DownloadService mDownloadService;
    private UploadService mUploadService;
    
    /**
     * Written on the UI thread and read in doInBackground, hence volatile.
     */
    private volatile boolean mConfirmAddServer;

    private PickMode currentPickMode;

    /**
     * Runs one named operation off the UI thread and applies its file list to the view. A result
     * is drawn only if its folder is still the current one, so a slow task for a folder the user
     * has left never overwrites the screen.
     */
    private class BackgroundOperationTask extends AsyncTask<String, Integer, ArrayList<FileItem>>
    {
        private String mCurrentPath = "";
        private boolean mSilentMode = false;
        private HashMap<String, doBackgroundOperation> mOperationMap = new HashMap<String, doBackgroundOperation>();
        private boolean mDoListInBackground = false;
        private ArrayList<FileItem> mTaskFileList = null;
        private int mErrorCode = 0;
        private boolean mFoundNas = false;
        private String mCreateNewFolderNameTemp = "";
        private int mOPType = 0;

        private ProgressDialog mProgressDialog;
        private boolean failPermissionDenied = false;
        @Override
        protected void onCancelled() {
            try {
                //destroy dialog
                if(mSilentMode==false) {
                    if(mCurrentPath.equals(CommonResource.getCurrentFolderPath())) {
                        if(mTaskFileList !=null && mTaskFileList.size()>0) {
                            mTaskFileList.clear();
                        }
                        if(mFileList != null) {
                            mFileList.clear();
                        }
                        initCancelledNoticeView();
                    }
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    mProgressDialog = null;
                }
            } catch (Exception e) {
                DebugLog.log("Exception: " + e.toString());
            }
            // Reset even for silent tasks so that a later refresh is not blocked.
            refreshFlag = false;
            super.onCancelled();
        }

        /* is called in the background to do the operation requested
         * @param currentOperation the name of the operation to do
         * @return the file list of the task
         */
        @Override
        protected ArrayList<FileItem> doInBackground(String... currentOperation) {
            try {
                // The first argument names the operation and must be a key in mOperationMap.
                if(currentOperation[0] != null)
                {
                    // One controller is reused across tasks and reset, so errors from an earlier
                    // operation do not leak into this one.
                    if(mCommandResultController==null) {
                        mCommandResultController = new CommandResultController();
                    } else {
                        mCommandResultController.reset();
                    }
                    
                    // After a server was just added, the session manager is set up again before a
                    // session is acquired for it.
                    if(mConfirmAddServer){
                        SessionManager.getSingletonObject().init(new SessionManagerConfiguration.Builder(mActivity)
                                .setAuthenticationAPI(new AuthController())
                                    .seLoginStatusListener(null)
                                    .build());
                    }
                    // Stored on the fragment so that onPostExecute can read server name, ToGo and
                    // admin flags.
                    session = SessionManager.getSingletonObject().acquireSession(((NasFileListHD)mActivity).getServer(), mCommandResultController);
                    mDownloadService = CommonResource.getDownloadService();
                    // If the service is not running yet it is started and fetched again. It may
                    // still be null after this.
                    if (mDownloadService == null){
                        CommonResource.startDownloadService(mActivity);
                        mDownloadService = CommonResource.getDownloadService();
                    }
                    
                    mUploadService = CommonResource.getUploadService();
                    if (mUploadService == null){
                        CommonResource.startUploadService(mActivity);
                        mUploadService = CommonResource.getUploadService();
                    }
                    mOperationMap.get(currentOperation[0]).invoke();
                    
                    if(mConfirmAddServer){
                        ServerController serverController = new ServerController(mActivity);
                        ArrayList<Server> serverList = serverController.getServerList();
                        
                        Server SelServer = ((NasFileListHD)mActivity).getServer();
                        // A saved server matches only if host (ignoring case), user name, port and
                        // SSL setting all match. Finding one suppresses the add-server prompt.
                        for (Server server : serverList) {
                            if(server.getHost().compareToIgnoreCase(SelServer.getHost()) == 0 &&
                                    server.getUsername().compareTo(SelServer.getUsername()) == 0 &&
                                    server.getPort().compareTo(SelServer.getPort()) == 0 &&
                                    server.getSSL().compareTo(SelServer.getSSL()) == 0){
                                mFoundNas = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure is only logged. The list gathered so far, possibly null, is still
                // returned, and onPostExecute shows null as a network error.
                DebugLog.log(e);
            }
            return mTaskFileList;
        }
        
        /* is called to update the UI after the operation is done in the background
         */
        @Override
        protected void onPostExecute(ArrayList<FileItem> result) {
            super.onPostExecute(result);
            try {
                int mNewFilePoscount = 0;
                // Cleared before the toast so the denial is reported once.
                if(failPermissionDenied){
                    failPermissionDenied=false;
                    Toast.makeText(mActivity, R.string.str_permission_denied, Toast.LENGTH_LONG).show();
                }
                if(session!=null)
                {
                    ((TextView)mRootView.findViewById(com.zendavel.qfile.R.id.header_server)).setText(session.getServerName());
                }
                // A ToGo box session hides share, AirPlay and DLNA, and shows box settings only to
                // an admin.
                if(session!=null &&session.isToGoBox()==true)
                {
                    ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.Sharelink_button)).setVisibility(View.GONE);
                    ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.AirplayButton)).setVisibility(View.GONE);
                    ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.DLNAButton)).setVisibility(View.GONE);
                    if(session.isAdmin()==true)
                    {
                        ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.TogoboxSettings_button)).setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.TogoboxSettings_button)).setVisibility(View.GONE);
                    }
                }
                else
                {
                    ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.Sharelink_button)).setVisibility(View.VISIBLE);
                    ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.AirplayButton)).setVisibility(View.VISIBLE);
                    ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.DLNAButton)).setVisibility(View.VISIBLE);
                    ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.TogoboxSettings_button)).setVisibility(View.GONE);
                }
                if(isCancelled()==false)
                {
                    // The shared list is replaced even when the view is not updated below.
                    CommonResource.setFileList(result);
                    if (result != null) {
                        DebugLog.log("fileList.size(): " + result.size());
                    }
                    boolean doUpdateView = false;
                    // Only results for the folder now on screen may redraw it.
                    if (mCurrentPath.equals(CommonResource.getCurrentFolderPath())) doUpdateView = true;

                    if(doUpdateView==true)
                    {
                        initViewComponents();
                        switch (currentPickMode) {
                        case SINGLE:
                            listViewForSingleParameterSetting();
                            multiMenu.setVisibility(View.GONE);
                            footerMenu.setVisibility(View.VISIBLE);
                            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.backButton)).setVisibility(View.VISIBLE);
                            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.homeButton)).setVisibility(View.VISIBLE);
                            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multi_all)).setVisibility(View.INVISIBLE);
                            // At the root there is nothing to search or multi-select, and the back
                            // button takes the home look.
                            if(currentPath.equals("/") || currentPath.equals(""))
                            {
                                ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.searchButton)).setVisibility(View.INVISIBLE);
                                ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
                                ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.backButton)).setBackgroundResource(com.zendavel.qfile.R.drawable.btn_home_effect);
                                ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.homeButton)).setVisibility(View.INVISIBLE);
                            }
                            else
                            {
                                ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.searchButton)).setVisibility(View.VISIBLE);
                                ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.VISIBLE);
                                ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.backButton)).setBackgroundResource(com.zendavel.qfile.R.drawable.btn_back_effect);
                            }
                            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.button_Close)).setVisibility(View.INVISIBLE);
                            
                            //Hide search button when current session is a ToGo box
                            if(session != null && session.isToGoBox()){
                            	mRootView.findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.INVISIBLE);
                            }
                            
                            break;
                        case MULTI:
                            listViewForMultiParameterSetting();
                            footerMenu.setVisibility(View.GONE);
                            multiMenu.setVisibility(View.VISIBLE);
                            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.backButton)).setVisibility(View.INVISIBLE);
                            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.homeButton)).setVisibility(View.INVISIBLE);
                            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.searchButton)).setVisibility(View.INVISIBLE);
                            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multi_all)).setVisibility(View.VISIBLE);
                            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
                            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.button_Close)).setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                        }
                        //update UI
                        if(result==null){
                            initNetworkErrorNoticeView();
                        }else if (result.size() > 0) {
                            if(mCurrentPath.equals("/") || mCurrentPath.equals(""))
                            {
                                // The Qsync entry is put first in the root list, and only when the
                                // session has a non-empty Qsync sid. It is not added to an empty
                                // root.
                                if(session.getQsyncSid()!=null && session.getQsyncSid().length()>0)
                                {
                                    FileItem qsyncItem = new FileItem();
                                    qsyncItem.setType(CommonResource.QSYNC_FOLDER_TYPE);
                                    result.add(0, qsyncItem);
                                }
                            }
                            // Type 1 is the first listing after opening a server. It sets the
                            // server name and feeds the root folders to the side list.
                            if(mOPType==1)
                            {
                                ((NasFileListHD)mActivity).setServerName(session!=null?session.getServerName():null);
                            }
                            if((mOPType==1) ||mCurrentPath.equals("/") || mCurrentPath.equals("")){
                                ((NasFileListHD)mActivity).addItemFolders(result);
                            }
                            setFileList(result, 0);
                            mNewFilePoscount = getItemPositionInFileList(result, CommonResource.FOLDER_TYPE,mCreateNewFolderNameTemp);
                        }
                        else
                        {
                            initNoFileNoticeView();
                        }

                        refreshFlag = false;

                        // The count behind the options menu is left alone while an action mode is
                        // open.
                        if (mActionMode == null) {
                            mFileCount = result == null ? 0 : result.size();
                            mActivity.invalidateOptionsMenu();
                        }
                    }
                    // resumePosition is static and -1 means none. It is used only if it still fits
                    // the new list, otherwise the view scrolls to the top.
                    if((resumePosition!=-1) && (resumePosition < mListView.getCount())) {
                        mListView.setSelection(resumePosition);
                        mGridView.setSelection(resumePosition);
                    } else {
                        mListView.setSelection(0);
                        mGridView.setSelection(0);
                    }
                    // A just-created folder takes priority over the resume position. Its name is
                    // cleared so it is jumped to only once.
                    if(!mCreateNewFolderNameTemp.equals("") && (mNewFilePoscount != -1)){
                        mListView.setSelection(mNewFilePoscount);
                        mGridView.setSelection(mNewFilePoscount);
                        mCreateNewFolderNameTemp = "";
                    }
                    //refresh UI
                    mListView.setOnScrollListener(scrollEvent);
                    mGridView.setOnScrollListener(scrollEvent);
                    // After a cached list is shown, a silent no-cache listing of the same folder
                    // refreshes it. Any earlier task is cancelled first so only one runs.
                    if(mDoListInBackground==true)
                    {
                        if(mBackgroundTask!=null )
                        {
                            mBackgroundTask.cancel(true);
                            mBackgroundTask =null;
                        }
                        
                        mBackgroundTask =new BackgroundOperationTask(mCurrentPath, null);
                        mBackgroundTask.mSilentMode = true;
                        
                        mBackgroundTask.execute("doListItemsInCurrentPathNoCache");
                    }
                    if(mSilentMode == false){
                        //dismiss progress dialog
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        if(mConfirmAddServer){
                            // Cleared before the dialog so the add-server prompt appears at most
                            // once.
                            mConfirmAddServer = false;
                            if(!mFoundNas){
                                showConfirmAddServerDialog();
                            }
                        }
                    }
                    if(mOPType==1)
                    {
                        // If the first listing fails or comes back empty, the activity cannot
                        // continue, and the dialog closes it.
                        if((mErrorCode==1)|| (result==null) || (result.size()<=0)){
                            MessageDialog.show(mActivity, R.string.warning, (mErrorCode==1)?R.string.str_permission_denied:R.string.str_there_was_an_error_loading_the_current_folder, com.zendavel.qfile.R.string.ok, new MessageDialog.onClickPositiveButtonListener() {
        						@Override
        						public void onClick(DialogInterface dialog, int which) {
        							mActivity.finish();
        						}
                			});
                        }else if(mRootPath!=null && mRootPath.length()>1){
                            // For example "/Public/photos" splits to "", "Public", "photos". Index
                            // 0 is skipped, giving "/Public" and "/photos". A length over 1
                            // excludes "" and "/".
                            String []paths = mRootPath.split("/");
                            mLinkedCurrentFolderPath.clear();
                            for(int i=1;i<paths.length;i++){
                                mLinkedCurrentFolderPath.add("/"+paths[i]);
                            }
                            CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
                            ((NasFileListHD)mActivity).setItemFolderSelected(mLinkedCurrentFolderPath.get(0).replace("/", ""), true);
                            // Type 2 marks the follow-up listing of the start folder, so
                            // cancelling it also closes the activity.
                            new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null, 2).execute("doListItemsInCurrentPath");
                        }
                    }
                    else if(mErrorCode==1){
                        MessageDialog.show(mActivity, R.string.warning, R.string.str_permission_denied);
                    }
                    
                }
                else
                {
                    // The opening listings (types 1 and 2) have no screen to fall back to, so
                    // cancelling them ends the activity.
                    if(mOPType==1 || mOPType==2){
                        mActivity.finish();
                    }
                }
                // A pending download-folder path is copied into the current path and then cleared,
                // so this navigation happens only once.
                if(mQgetDownloadFolderPath !=null && mQgetDownloadFolderPath.size()>0) {
                    mDoRootList = false;
                    mLinkedCurrentFolderPath.clear();
                    for(int i=0;i<mQgetDownloadFolderPath.size();i++) {
                        mLinkedCurrentFolderPath.add(mQgetDownloadFolderPath.get(i));
                    }
                    mQgetDownloadFolderPath.clear();
                    CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
                    new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute("doListItemsInCurrentPath");
                }
            } catch (Exception e) {
                DebugLog.log("Exception: " + e.toString());
            }
        }

    }

    public BackgroundOperationTask mBackgroundTask;


    private boolean mDoRootList;
    private String mRootPath;
    private View mRootView;
    /**
     * Static, so it outlives this fragment instance. -1 means no saved position.
     */
    public static int resumePosition = -1;
    private int mFileCount;
    private ActionMode mActionMode;
    
    private CommandResultController mCommandResultController;

    private AbsListView.OnScrollListener scrollEvent;

}
