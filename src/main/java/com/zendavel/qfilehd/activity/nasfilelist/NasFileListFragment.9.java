package com.zendavel.qfilehd.activity.nasfilelist;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.media.R;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundDeleteTask;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.common.util.CacheParse;
import com.zendavel.qfilehd.common.util.TimeHelper;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.controller.NasDaemonTaskState;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class NasFileListFragment extends BaseFileListFragment implements MultiSelectAdapter.OnFileInfoClickListener ,MultiSelectAdapter.OnFileItemClickListener {
	
    public Handler serverRequestFailedHandler;
	
    /**
     * These paging values are static, so all instances share them.
     */
    public static int totalItem =0;
	public static int showStart=0;
	public static int showCount=500;
    private enum PickMode {
        MODE_SINGLE_PICK, MODE_MULTI_PICK        
    }
        
    private View mRootView;
    
    private Dialog dialog;  
    private Session session = null;
    private TextView numberofFiles = null;
    private AbsListView.OnScrollListener scrollEventGetPos;
    private View.OnClickListener enterRefreshEvent;
	private View.OnClickListener moreEvent;
	
	private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<String>();	
	
	
	
	public interface doBackgroundOperation {
		public void invoke();		
	}

	/**
	 * Ejects an external disk by name and then returns the view to the root path.
	 */
	public class AsyncEjectDiskTask extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog mProgressDialog;
		private NasDaemonTaskState mResult = new NasDaemonTaskState();
		private String mDiskNames;

		public AsyncEjectDiskTask(String diskName) {
			super();
			mDiskNames = diskName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
					mProgressDialog = ProgressDialog.show(
							mActivity,
							null,
							mActivity.getResources().getString(
									R.string.loading), true, true);
					// Back cancels the task, but a touch outside the dialog does not.
					mProgressDialog.setCancelable(true);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(
										DialogInterface arg0) {
									// Dismissing the dialog cancels the task. The dismiss in
									// onPostExecute also fires this, but cancelling a finished
									// task has no effect.
									cancel(true);
								}
							});
	
			} catch (Exception e) {
				DebugLog.log(e);
				// If the dialog cannot be shown, the task is cancelled, so onCancelled runs
				// instead of onPostExecute.
				cancel(true);
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean returnValue = false;
			
			try {
				// This assigns the fragment's shared session field, so other tasks see the session
				// fetched here.
				session = getSession();
				
				if (session != null){
					int removeResult = 0;
					
					String srtDiskIndex = CommonResource.getExternalDiskSelect(mDiskNames);
					// A missing, empty or negative index skips removal and reports failure; a
					// non-numeric index throws, is logged below, and also yields false.
					if (srtDiskIndex != null && !srtDiskIndex.isEmpty() && Integer.parseInt(srtDiskIndex)>= 0 ){

						removeResult = ListController.removeExternalStorageDevice(session, Integer.parseInt(srtDiskIndex));
						
						// A result of 0 falls back to the SMB removal call, 1 counts as success,
						// and any other value leaves the result false.
						if (removeResult == 0){
							returnValue = ListController.removeExternalStorageSMBDevice(session, Integer.parseInt(srtDiskIndex));
						}else if (removeResult == 1){
							returnValue = true;
						}
					}else{
						returnValue = false;
					}
				}
			}catch (Exception e) {
				DebugLog.log(e);
			}
			
			return returnValue;
		}

		@Override
		protected void onCancelled() {
			DebugLog.log("onCancelled() called");
			// Dismissing while the activity is finishing is skipped to avoid touching a window
			// that is being torn down.
			if (mProgressDialog != null && mProgressDialog.isShowing()
					&& !mActivity.isFinishing()){
				mProgressDialog.dismiss();
			}
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			
			super.onPostExecute(result);
			try {
				if (mProgressDialog != null && mProgressDialog.isShowing()
						&& mActivity != null && !mActivity.isFinishing()){
					mProgressDialog.dismiss();
				}
				
				
				
				if (result){
					// Both success and the error dialog's OK lead back to the root path, because
					// the ejected disk's folders no longer exist.
					mRootView.findViewById(com.zendavel.qfile.R.id.RootPath).performClick();
					
				}else {
					android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(getActivity());
					// The dialog cannot be dismissed without OK, so the user always reaches the
					// root path.
					dialog.setCancelable(false);
					dialog.setMessage(R.string.unknown_error_and_check_nas);
					dialog.setPositiveButton(com.zendavel.qfile.R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mRootView.findViewById(com.zendavel.qfile.R.id.RootPath).performClick();
						}
					});
					dialog.show();
				}

				
			
			} catch (Exception e) {
				DebugLog.log(e);
			} 
		}
	}
	
	
	/**
	 * Deletes several files from one folder and hands progress tracking to the background task
	 * manager.
	 */
	public class AsyncMultiDeleteTask extends
			AsyncTask<Void, Void, NasDaemonTaskState> {
		private ProgressDialog mProgressDialog;
		private NasDaemonTaskState mResult = new NasDaemonTaskState();
		private ArrayList<String> mNames;
		private ArrayList<String> mPaths;

		public AsyncMultiDeleteTask(ArrayList<String> fileNames,
				ArrayList<String> paths) {
			super();
			mNames = fileNames;
			mPaths = paths;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
					mProgressDialog = ProgressDialog.show(
							mActivity,
							null,
							mActivity.getResources().getString(
									R.string.loading), true, true);
					mProgressDialog.setCancelable(true);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface arg0) {
									cancel(true);
								}
							});
								
			} catch (Exception e) {
				DebugLog.log(e);
				cancel(true);
			}
		}

		@Override
		protected NasDaemonTaskState doInBackground(Void... params) {
			try {
				// Only the first path is used as the source folder, so every name must sit in that
				// one folder and mPaths must not be empty.
				mResult = ListController.multiDelete(session,
						mPaths.get(0), mNames, mNames.size(), null);
				
				// A status of 1 or 6 registers the delete with the background manager and drops
				// the source folder's cache. Any other status is forced to -3 and still
				// registered, so the background task reports the outcome.
				if (mResult.getStatus() == 1
						|| mResult.getStatus() == 6){
					
					BackgroundDeleteTask task = 
							new BackgroundDeleteTask.Builder()
							.setSession(session)
							.setStartTime(TimeHelper.getDateTimeNow())
							.setPid(mResult.getPid())
							.setSource(mPaths.get(0))
							.setFileList(mNames)
							.setState(mResult)
							.build();
					BackgroundTaskManager.getInstance().add(task);
					// clean src folder's cache		
					String srcCacheFolder = mActivity.getCacheDir() + "/" + URLEncoder.encode(mPaths.get(0),"UTF-8");
					CacheParse.deleteCache(srcCacheFolder);
					
						
				 }else {
					// check status in background
					mResult.setStatus(-3);			
				
					BackgroundDeleteTask task = 
							new BackgroundDeleteTask.Builder()
							.setSession(session)
							.setStartTime(TimeHelper.getDateTimeNow())
							.setPid(mResult.getPid())
							.setSource(mPaths.get(0))
							.setFileList(mNames)
							.setState(mResult)
							.build();				
					BackgroundTaskManager.getInstance().add(task);
				}			
			
			} catch (Exception e) {
				DebugLog.log(e);
			}
			// If the call throws, the state returned is whatever mResult held before the failure.
			return mResult;
		}

		@Override
		protected void onCancelled() {
			if (mProgressDialog != null && mProgressDialog.isShowing()
					&& !mActivity.isFinishing()){
				mProgressDialog.dismiss();
			}
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(NasDaemonTaskState result) {
			super.onPostExecute(result);
			
			
			
			if (mProgressDialog != null && mProgressDialog.isShowing()
					&& mActivity != null  && !mActivity.isFinishing()){
				mProgressDialog.dismiss();
			}
			
			if ( mActivity != null){
				// The toast depends only on the activity being present, not on the returned
				// status.
				Toast.makeText(mActivity, R.string.task_already_added_to_background, Toast.LENGTH_SHORT).show();
			}
			
			//Refresh the file list
			enterRefreshEvent.onClick(null);
			
		}
	}
	/**
	 * Loads the next page of the current folder, starting at the given offset, and appends it to
	 * the adapters.
	 */
	private class BackgroundGetMoreFileTask extends
			AsyncTask<String, Integer, ArrayList<FileItem>> {

		private ArrayList<FileItem> mTaskFileList = null;
		private String mCurrentPath = "";	
		private int mStart = 0;
	 	private int mCount = 500;

		public BackgroundGetMoreFileTask(String strCurrentPath,int start) {
			mCurrentPath = strCurrentPath;
			mStart = start;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing the listener stops a second page load from starting while this one runs.
			numberofFiles.setText(getString(R.string.loading));
			numberofFiles.setOnClickListener(null);
			numberofFiles.setFocusable(false);			

		}

		@Override
		protected ArrayList<FileItem> doInBackground(String... params) {
			// With an empty folder stack nothing is fetched and the null result takes the retry
			// branch.
			if (mLinkedCurrentFolderPath.size() > 0) {
		
				int compareType = 0;
				int compareDirection = 0;
						
				// Sorting type and direction come from preferences, defaulting to 0.
				compareType = mActivity
						.getSharedPreferences(
								"qfile_preferences",
								mActivity.MODE_PRIVATE).getInt(
								"file_list_sorting_type",
								0);
				compareDirection = mActivity
						.getSharedPreferences(
								"qfile_preferences",
								mActivity.MODE_PRIVATE)
						.getInt("file_list_sorting_direction",
								0);
		
				mTaskFileList = ListController.getFileListInFolder(session,
						mCurrentPath, mActivity, mStart, mCount, serverRequestFailedHandler, true, compareType, compareDirection);
				
			}
		
			return mTaskFileList;
		}

		@Override
		protected void onPostExecute(ArrayList<FileItem> result) {
			super.onPostExecute(result);
			
			// A page that arrives after the user has moved to another folder is dropped without
			// touching the list.
			if (mCurrentPath.equals(CommonResource.getCurrentFolderPath())){				
				if (result != null){				
					if (result.size() > 0) {			
		
						if (mFileList != null) {							
							mFileList.addAll(result);	
							CommonResource.setFileList(mFileList);
							//Get Files or Folders number
							int nNumFolder = 0;
							int nNumFile = 0;
							for(FileItem fileItem : mFileList)
							{
								if(fileItem.getType().equals(CommonResource.FOLDER_TYPE))
									nNumFolder++;
								else
									nNumFile++;
							}
							String resutofFolderandFile = "";
							
							if(nNumFolder > 0)
							{
								// This builds the summary with singular or plural labels, e.g. 3
								// folders and 1 file read "3 folders, 1 file". It stays empty when
								// the list is empty.
								resutofFolderandFile = nNumFolder + (nNumFolder > 1? " " +getResources().getString(R.string.folders):" " +getResources().getString(R.string.folder) );
								if(nNumFile > 0)
								{
									resutofFolderandFile = resutofFolderandFile + ", " + nNumFile + (nNumFile > 1? " " +getResources().getString(R.string.files):" " +getResources().getString(R.string.file));
								}
							}
							else if(nNumFile > 0)
							{
								resutofFolderandFile = nNumFile + (nNumFile > 1? " " +getResources().getString(R.string.files):" " +getResources().getString(R.string.file));
							}
							
							// A page is the last when it reaches totalItem. For example, totalItem
							// 1200, start 500 and count 500 show "1000/1200, More"; totalItem 900
							// shows the folder/file summary instead.
							if (totalItem <= mStart+mCount)
							{
								numberofFiles.setText(resutofFolderandFile);
								numberofFiles.setOnClickListener(null);
								numberofFiles.setFocusable(false);
							}
							else
							{
								numberofFiles.setText(String.valueOf(mStart+mCount) +"/" + String.valueOf(totalItem) + ", " + getResources().getString(R.string.menu_more));
								numberofFiles.setOnClickListener(moreEvent);
								numberofFiles.setFocusable(true);
							}
							numberofFiles.setPadding(0, 10, 0, 0);
							
							
						}
					
						if (mFileListAdapter != null) {
							mFileListAdapter.addData(result);
							mFileListAdapter.notifyDataSetChanged();
						}
						if (mFileGridAdapter != null) {
							mFileGridAdapter.addData(result);
							mFileGridAdapter.notifyDataSetChanged();
						}
					}		
				}else{
					// A null page re-enables "More" from the shared showStart/showCount values so
					// the user can retry.
					numberofFiles.setText(String.valueOf(showStart+showCount) +"/" + String.valueOf(totalItem) + ", " + getResources().getString(R.string.menu_more));
					numberofFiles.setOnClickListener(moreEvent);
					numberofFiles.setFocusable(true);
				}
				startLoadingThumbnail();
			}
		
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			{
				// Cancelling restores the "More" prompt so the page can be requested again.
				numberofFiles.setText(String.valueOf(showStart+showCount) +"/" + String.valueOf(totalItem) + ", " + getString(R.string.menu_more));
				numberofFiles.setOnClickListener(moreEvent);
				numberofFiles.setFocusable(true);
			}

		}

	}

	//Progressbar operation task.
	private class BackgroundOperationTask extends
			AsyncTask<String, Integer, ArrayList<FileItem>> {
		public static final int SUCCESS = 0;
		public static final int PERMISSION_DENIED = 1;	
		public static final int OP_STANDARD = 0;
		public static final int OP_ROOT_LIST = 1;
		public static final int OP_FIRST_FOLDER = 2;
		
		public final static String PARAM_ADD_FOLDER = "addFolder";
		public final static String PARAM_RENAME_NEW_FILE = "renameNewFile";
		public final static String PARAM_RENAME_OLD_FILE = "renameOldFile";
		public final static String PARAM_RENAME_PATH = "renamePath";
		public final static String PARAM_DELETE_FILE = "deleteFile";
		public final static String PARAM_DELETE_PATH = "deletePath";
		public final static String PARAM_MULTI_DELETE_NAMES = "multiDeleteNames";
		public final static String PARAM_MULTI_DELETE_PATHS = "multiDeletePaths";
	
		private ProgressDialog mProgressDialog;
		private String mCurrentPath = ""; // Record current path
		private boolean mSilentMode = false; // flag to silent update files not
												// show progress
		private Bundle mBundle = null; // Operation will send extra parameters
										// here in bundle.
		private HashMap<String, doBackgroundOperation> mOperationMap = new HashMap<String, doBackgroundOperation>();
		private boolean mDoListInBackground = false; // flag to verify the
														// current background
														// mission is a
														// "doListItemsInCurrentPath()"
														// or not.
		
		private ArrayList<FileItem> mTaskFileList = null;
		
		private int mErrorCode = SUCCESS; // Keep operation result to check the
											// return functions.
		private boolean mFoundNas = false;	
		
		private String mCreateNewFolderNameTemp ="";
	
	
		private int mOPType = OP_STANDARD;
		private boolean failPermissionDenied = false;
		
		/**
		 * Operations are looked up by name in this map, so callers must use these exact keys.
		 */
		public BackgroundOperationTask(String strCurrentPath, Bundle bundle) {
			mCurrentPath = strCurrentPath;
			mBundle = bundle;

			mOperationMap.put("doListItemsInCurrentPathNoCache",
					new doListItemsInCurrentPathNoCache());
			mOperationMap.put("doListItemsInCurrentPath",
					new doListItemsInCurrentPath());
			mOperationMap.put("doAddFolderInCurrentPath",
					new doAddFolderInCurrentPath());		
			mOperationMap.put("doDeletePath", new doDeletePath());
			mOperationMap.put("doRenamePath", new doRenamePath());
			mOperationMap.put("doMultipleDeletion", new doMultipleDeletion());
			// Thumbnail loading stops as soon as the task is built, before the list changes.
			stopLoadingThumbnail();	
		}
		
		public BackgroundOperationTask(String strCurrentPath, Bundle bundle, int op_type) {
			this(strCurrentPath, bundle);
			mOPType = op_type;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				// Silent mode skips both the progress dialog and the scroll listener setup.
				if (!mSilentMode) {					
					
					mProgressDialog = ProgressDialog.show(
							mActivity,
							null,
							getResources().getString(
									R.string.loading), true, true);
					mProgressDialog.setCancelable(true);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface arg0) {
									cancel(true);
								}
							});
					if (mListView != null) {
						mListView.setOnScrollListener(scrollEventGetPos);
					}

					if (mGridView != null) {
						mGridView.setOnScrollListener(scrollEventGetPos);
					}
				}
			
			} catch (Exception e) {
				DebugLog.log(e);
				cancel(true);
			}
		}
}
}
