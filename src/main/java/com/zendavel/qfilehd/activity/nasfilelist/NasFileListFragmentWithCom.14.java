package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.FileObserver;
import android.view.View;
import android.widget.CompoundButton;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zendavel.media.R;
import com.zendavel.qfilehd.activity.Interface.IDrawerSetInfo;
import com.zendavel.qfilehd.activity.transferstatus.QfileBackgroundTaskActivity;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.service.UploadService;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class NasFileListFragmentWithCom extends BaseFileListFragment implements
    MultiSelectAdapter.OnFileInfoClickListener,MultiSelectAdapter.OnFileItemClickListener,
        SwipeRefreshLayout.OnRefreshListener{

    public interface doBackgroundOperation
    {
        void invoke();
    }
    public interface FinishFirmwareCheckListener
    {
        void didFinishFirmwareCheck(HashMap<String,String> firmwreInformation);
    }
    public static class FileObserverListener extends FileObserver
    {
        // MODIFY | ATTRIB | MOVED_TO
        private static final int MONITOR_MASK = FileObserver.MODIFY | FileObserver.ATTRIB | FileObserver.MOVED_TO;
        /**
         * Directory events report only a name relative to the watched path, so the observer
         * watches the containing folder and filters for this one file by name.
         */
        private String mNasPath = null;
        private String mLocalFile = null;
        private boolean mFileChanged = false;


        public FileObserverListener(String nasPath,String localPath, String localFile)
        {
            super(localPath, MONITOR_MASK);
            mNasPath = nasPath;
            mLocalFile = localFile;
        }

        @Override
        public void onEvent(int event, String path) {
            // Directory-level events can arrive with a null name; they say nothing about the file
            // and are ignored.
            if (path == null) {
                return;
            }
            if (!(CommonResource.getFileName(mLocalFile).equals(path))) {
                return;
            }
            // Stays set once raised, so several writes during one edit lead to a single upload
            // prompt in backToSave.
            mFileChanged = true;
        }

        /**
         * Does nothing unless the watched file changed. A stored value of 1 also falls through, so
         * the file is neither uploaded nor unmonitored here. The context must be an Activity,
         * because the dialog is posted through runOnUiThread on a cast.
         */
        public void backToSave(final Context context, final QCL_Server server) {
            if (!mFileChanged) {
                return;
            }
            final SharedPreferences preferences = context.getSharedPreferences(
                "qfile_preferences",
                Context.MODE_PRIVATE);
            // 2 = ask, 0 = always upload, 1 = never upload
            final int upload_after_edit = preferences.getInt("upload_after_edit", 2);
            // The default of 2 means a user who never answered with the checkbox ticked is always
            // asked.
            if(upload_after_edit == 2) {
                final String strMessage = context.getResources().getString(R.string.the_file_have_been_modified_do_you_want_to_upload );
                final String strCheckbox = context.getResources().getString(R.string.remember_this_setting);
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            QBU_DialogManagerV2.showMessageDialog2(context,
                                    context.getResources().getString(com.zendavel.qfile.R.string.appName),
                                    strMessage,
                                    true,
                                    strCheckbox,
                                    new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                            // mRememberSelect is static, so every listener shares
                                            // it and it keeps its last value between dialogs.
                                            if (isChecked) {
                                                mRememberSelect = true;
                                            } else {
                                                mRememberSelect = false;
                                            }

                                        }
                                    },
                                    context.getResources().getString(R.string.yes),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The choice is saved only when the checkbox was
                                            // ticked; otherwise the next edit asks again.
                                            SharedPreferences.Editor editor = preferences.edit();
                                            if (mRememberSelect) {
                                                editor.putInt("upload_after_edit", 0).commit();
                                            }
                                            uploadFile(context,server);
                                        }
                                    },
                                    context.getResources().getString(R.string.no),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            SharedPreferences.Editor editor = preferences.edit();
                                            if (mRememberSelect) {
                                                editor.putInt("upload_after_edit", 1).commit();
                                            }
                                            // Declining stops monitoring, so later edits to the
                                            // same file do not prompt again.
                                            unmonitorFile();
                                        }
                                    }
                            );
                    }
                });
            } else if( upload_after_edit == 0){
                uploadFile(context,server);
            }


        }

        private void uploadFile(Context context,QCL_Server server)
        {
            File fileToUpload= new File(mLocalFile);
            FileItem fileItem = FileItem.valueOf( fileToUpload);
            Intent intent = new Intent();
            intent.setClass(context, UploadService.class);
            intent.putExtra("server",server);
            // startService only queues the start, so the instance read next may still be null. In
            // that case no upload item is added here.
            context.startService(intent);

            UploadService us = CommonResource.getUploadService();

            if (us != null) {
                // With an empty queue, persisted upload-list entries are stale and are wiped
                // before the new item goes in.
                if(us.getUploadList().size() == 0){
                    SharedPreferences preferences = context.getSharedPreferences("PreferencesUploadList", Context.MODE_PRIVATE);
                    preferences.edit().clear().commit();
                }
                us.addUploadItem(server,fileItem, mNasPath,CommonResource.transferRealtoDispalyPath(context,mNasPath),true);
                us.notificationInfo(true);
            }
            Intent intentActivity = new Intent();
            // CLEAR_TOP reuses an existing task screen instead of stacking another copy on top of
            // it.
            intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentActivity.putExtra("bg_task_page_type", 2);
            intentActivity.setClass(context, QfileBackgroundTaskActivity.class);
            context.startActivity(intentActivity);
            // Monitoring ends after one upload, so a later edit needs a new observer.
            unmonitorFile();
        }

    }
    private QCL_Session session = null;
    private View.OnClickListener enterRefreshEvent;
    private boolean refreshFlag = false;
    /**
     * Volatile because it is read on the AsyncTask worker thread.
     */
    private volatile boolean mConfirmAddServer = false;
    private static boolean mRememberSelect = false;

    private QBW_CommandResultController mCommandResultController = null;
    /**
     * A value of 1 makes the favorite task fire enterRefreshEvent after it finishes.
     */
    private int mDoFilterList = 0;



    public class AsyncMultiResetFavoriteTask extends AsyncTask<Void, Void, Integer> {
        private Dialog mProgressDialog;
        private Integer mResult = 0;
        private boolean mIsAddAction = false;
        private ArrayList<FileItem> mFavoriteFolder = null;
        /**
         * isAdd is stored but does not change what doInBackground sends; the whole list is
         * written.
         */
        public AsyncMultiResetFavoriteTask(ArrayList<FileItem> favoriteFolder, boolean isAdd){
            mFavoriteFolder = favoriteFolder;
            mIsAddAction = isAdd;

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mProgressDialog = QBU_DialogManagerV2.showTransparentDialog(mActivity, false, true, "");
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
                // Dismissing the progress dialog, for example with back, cancels the task.
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        cancel(true);
                    }
                });
            } catch (Exception e) {
                DebugLog.log(e);
                cancel(true);
            }
        }
        protected Integer doInBackground(Void... args) {
            try {
                // If either call throws, the exception is only logged and the previous mResult,
                // initially 0, is returned. getActivity() may be null once the fragment is
                // detached; that case also ends up here.
                mResult = ListController.setMyFavoriteList(getActivity(),
                        session,
                        mFavoriteFolder);
                // The list is re-read from the server rather than taken from mFavoriteFolder, so
                // the cache matches what the server stored.
                CommonResource.setMyFavoriteFolderList(
                        ListController.getMyFavoriteList(session,
                        ((IDrawerSetInfo)getActivity()).getServer(),
                        getActivity()));
            } catch (Exception e) {
                DebugLog.log(e);
            }

            return mResult;
        }

        protected void onCancelled() {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                // Dismissing a dialog of a finishing activity can throw, so it is left to close
                // with the window.
                if(!mActivity.isFinishing())
                    mProgressDialog.dismiss();
            }
            super.onCancelled();
        }

        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    if(mActivity != null && !mActivity.isFinishing())
                        mProgressDialog.dismiss();
                }
                ((NasFileListActivity) mActivity).addItemShareFolders(CommonResource.getMyFavoriteFolderList(), null, 2);
                if (mDoFilterList == 1) {
                    // The listener is called with a null view, so it must not read its argument.
                    enterRefreshEvent.onClick(null);
                }

            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }



    private class BackgroundOperationTask extends AsyncTask<String, Integer, ArrayList<FileItem>> {
        /**
         * Two separate result sets are mixed here: SUCCESS is 0, but STATUS_RENAME_FAIL is also 0
         * and STATUS_SUCCESS is 1. Compare a result only against the set it came from.
         */
        public static final int SUCCESS = 0;
        public static final int PERMISSION_DENIED = 4;
        public static final int PERMISSION_FILE_NOT_EXIST = 5;
        public static  final  int REMOTEFOLDER_PERMISSION_DENIED = 46;
        public static  final  int REMOTE_SERVER_CONNECT_FAILED = 39;
        private static final int STATUS_SUCCESS = 1;
        private static final int STATUS_RENAME_FAIL = 0;
        private static final int STATUS_REMOTE_FOLDER_QUOTA_OR_PERMISSION_ERROR = 46;
        private static final int STATUS_FILE_EXIST = 20;
        private static final int STATUS_DELETE_SUCCESS = 16;
        private static final int STATUS_DELETE_FAIL = 15;
        private static final int STATUS_DELETE_FAIL_NO_PERMISSION = 14;
        private static final int STATUS_FAIL_NO_PERMISSION = 4;
        private static final int STATUS_FAIL = -1;
        private static final int STATUS_CACHEMOUNT_RENAME_FAIL = 80;

        /**
         * CACHEMOUNT codes come from a separate numbering from the STATUS codes above and do not
         * overlap them.
         */
        public static final int CACHEMOUNT_STATUS_SUCCESS = 2000;
        public static final int CACHEMOUNT_UPLOAD_FAIL = 92000;
        public static final int CACHEMOUNT_UNKNOWN_ERROR = 92001;
        public static final int CACHEMOUNT_NETWORK_ERROR = 6000;
        public static final int CACHEMOUNT_AUTHENTICARION_ERROR = 4031;
        public static final int CACHEMOUNT_CERTIFICATE_VERIFY_ERROR = 4950;
        public static final int CACHEMOUNT_INSUFFICIENT_SPACE = 5070;
        public static final int CACHEMOUNT_EXCEED_QUOTA = 5071;
        public static final int CACHEMOUNT_SERVER_ERROR = 5000;
        public static final int CACHEMOUNT_NETWORK_INTERFACE_DOWN = 9003;
        public static final int CACHEMOUNT_TOO_MANY_REQUEST = 4290;
        public static final int CACHEMOUNT_REQUEST_TIME_TOO_SKEWED = 4080;
        public static final int CONNECT_SERVER_TIMEOUT = 99999;


        public static final int OP_STANDARD = 0x00;
        public static final int OP_ROOT_LIST = 0x01;
        public static final int OP_FIRST_FOLDER = 0x02;

        public static final String PARAM_ADD_FOLDER = "addFolder";
        public static final String PARAM_DELETE_PATH = "deletePath";
        public static final String PARAM_DELETE_FILE = "deleteFile";
        public static final String PARAM_RENAME_PATH = "renamePath";
        public static final String PARAM_RENAME_OLD_FILE = "renameOldFile";
        public static final String PARAM_RENAME_NEW_FILE = "renameNewFile";
        public static final String PARAM_MULTI_DELETE_PATHS = "multiDeletePaths";
        public static final String PARAM_MULTI_DELETE_NAMES = "multiDeleteNames";
        private Dialog mProgressDialog;
        private String mCurrentPath = "";
        private boolean mSilentMode = false;
        private Bundle mBundle = null;
        private HashMap<String, doBackgroundOperation> mOperationMap = new HashMap<String, doBackgroundOperation>();
        private boolean mDoListInBackground = false;
        private ArrayList<FileItem> mTaskFileList = null;
        private int mErrorCode = 0;
        private boolean mFoundNas = false;
        private String mCreateNewFolderNameTemp = "";
        private boolean mIsSearchCase = false;
        private int mOPType = OP_STANDARD;
        private int processStatus = 1;
        boolean continueGetStatus = true;

        /**
         * Keys in mOperationMap are the exact strings passed to execute(). An unknown key gives
         * null, and the resulting exception is only logged.
         */
        public BackgroundOperationTask(String currentPath, Bundle b) {
            mCurrentPath = currentPath;
            mBundle = b;
            mOperationMap.put("doListItemsInCurrentPathNoCache", new doListItemsInCurrentPathNoCache());
            mOperationMap.put("doListItemsInCurrentPath", new doListItemsInCurrentPath());
            mOperationMap.put("doAddFolderInCurrentPath", new doAddFolderInCurrentPath());
            mOperationMap.put("doDeletePath", new doDeletePath());
            mOperationMap.put("doRenamePath", new doRenamePath());
            mOperationMap.put("doMultipleDeletion", new doMultipleDeletion());
            // Thumbnail loading is stopped when the task is built, on the calling thread, before
            // any listing starts.
            stopLoadingThumbnail();
        }


        public BackgroundOperationTask(String currentPath, Bundle b, int optype) {
            this(currentPath, b);
            this.mOPType = optype;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // In silent mode no dialog is shown, so the user cannot cancel the task.
                if (!mSilentMode) {
                    mProgressDialog = QBU_DialogManagerV2.showTransparentDialog(mActivity, false, true, "");
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            cancel(true);
                            // Also ends any status-polling loop that checks continueGetStatus,
                            // since cancel alone does not stop it.
                            continueGetStatus = false;
                        }
                    });
                }
            } catch (Exception e) {
                DebugLog.log(e);
                cancel(true);
            }
        }

        @Override
        protected ArrayList<FileItem> doInBackground(String... getItem) {
            try {
                // A null operation name runs nothing and returns the list as it stands.
                if (getItem[0] == null) {
                    return mTaskFileList;
                } else {

                    // The controller is reused and reset for each run, so results of an earlier
                    // run do not leak into this one.
                    if (mCommandResultController == null)
                        mCommandResultController = new QBW_CommandResultController();
                    else
                        mCommandResultController.reset();
                    // A session is acquired on every run and stored in the shared field, which
                    // later operations also read.
                    session = QBW_SessionManager.getSingletonObject().acquireSession(
                            ((NasFileListActivity) mActivity).getServer(), mCommandResultController);
                    // prepareService must run before the operation, which uses the fresh session.
                    prepareService();
                    mOperationMap.get(getItem[0]).invoke();
                    if (mConfirmAddServer) {
                        QBW_ServerController serverController = new QBW_ServerController(mActivity);
                        ArrayList<QCL_Server> serverList = serverController.getServerList();
                        QCL_Server tmpServer = ((NasFileListActivity) mActivity).getServer();

                        Iterator<QCL_Server> iterator = serverList.iterator();
                        while (iterator.hasNext()) {
                            QCL_Server mServer = iterator.next();

                            // A server counts as already saved only if host (ignoring case), user
                            // name, port and SSL setting all match; the first match ends the
                            // search.
                            if (mServer.getHost().compareToIgnoreCase(tmpServer.getHost()) != 0) {
                                continue;
                            }
                            if (mServer.getUsername().compareTo(tmpServer.getUsername()) != 0) {
                                continue;
                            }
                            if (mServer.getPort().compareTo(tmpServer.getPort()) != 0) {
                                continue;
                            }
                            if (mServer.getSSL().compareTo(tmpServer.getSSL()) != 0) {
                                continue;
                            }
                            mFoundNas = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
            // Reached also after an exception, so the result may be null or partly filled.
            return mTaskFileList;
        }

        @Override
        protected void onCancelled() {

            try {
                if (!mSilentMode) {
                    // Lists are cleared only if the user is still in the folder this task loaded,
                    // so a newer folder's view is not wiped.
                    if (mCurrentPath.equals(CommonResource.getCurrentFolderPath())) {
                        if (this.mTaskFileList != null && this.mTaskFileList.size() > 0) {
                            this.mTaskFileList.clear();
                        }
                        if (mFileList != null) {
                            mFileList.clear();
                        }
                        initCancelledNoticeView();
                    }
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            } catch (Exception e) {
                DebugLog.log("Exception: " + e.toString());
            }
            // Reset in every case, so a new refresh can start after cancelling.
            refreshFlag = false;
            super.onCancelled();
        }

    }
}
