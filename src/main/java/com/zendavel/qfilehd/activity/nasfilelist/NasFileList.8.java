package com.zendavel.qfilehd.activity.nasfilelist;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.zendavel.common.qtshttpapi.CommandResultController;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.loginmanager.ServerController;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.common.qtshttpapi.loginmanager.SessionManager;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.media.R;
import com.zendavel.qfilehd.common.CommonActivity;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.service.DownloadService;
import com.zendavel.qfilehd.service.UploadService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class NasFileList extends CommonActivity {
	/**
	 * -1 means no saved scroll position.
	 */
	public static int resumePosition=-1;

	private ArrayList<FileItem> mFileList=null;
	private ListView mListView=null;
	private TextView numberofFiles=null;
	private LinearLayout multiMenu=null;
	private FrameLayout footerMenu=null;
	private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<String>();

	private boolean refreshFlag=false;

	public BackgroundOperationTask mBackgroundTask;
	public Handler serverRequestFailedHandler;

	/**
	 * Set on the UI thread and read in doInBackground.
	 */
	private volatile boolean mConfirmAddServer;
	private CommandResultController mCommandResultController;
	private String currentPath;
	private enum PickMode { MODE_SINGLE_PICK, MODE_MULTI_PICK };
	private PickMode currentPickMode;
	public static int totalItem=0;
	private View.OnClickListener moreEvent;
	private AbsListView.OnScrollListener scrollEvent;
	MultiSelectAdapter mFileListAdapter;
	private DownloadService mDownloadService;
	private UploadService mUploadService;
	private Session session=null;

	public  interface doBackgroundOperation
	{
	  public void invoke();
	}

	/**
	 * Runs one operation, chosen by name, on a worker thread, then rebuilds the list views from
	 * mTaskFileList on the UI thread.
	 */
	private class BackgroundOperationTask extends AsyncTask<String, Integer, ArrayList<FileItem>>
	{
		public static final String PARAM_ADD_FOLDER="addFolder";
		public static final String PARAM_DELETE_FILE = "deleteFile";
		public static final String PARAM_DELETE_PATH = "deletePath";
		public static final String PARAM_RENAME_PATH = "renamePath";
		public static final String PARAM_RENAME_OLD_FILE = "renameOldFile";
		public static final String PARAM_RENAME_NEW_FILE = "renameNewFile";
		public static final String PARAM_MULTI_DELETE_PATHS = "multiDeletePaths";
		public static final String PARAM_MULTI_DELETE_NAMES = "multiDeleteNames";
		private String mCurrentPath="";
		private ProgressDialog mProgressDialog;
		// In silent mode, the task shows no progress dialog and sets up the views only when the result arrives.
		private boolean mSilentMode = false; 
		private Bundle mBundle=null;
		/**
		 * The keys are the operation names passed to execute(); doInBackground looks up
		 * currentOperation[0] here.
		 */
		private HashMap<String, doBackgroundOperation> mOperationMap = new HashMap<String, doBackgroundOperation>();
		private boolean mDoListInBackground = false;
		private ArrayList<FileItem> mTaskFileList = null;		
		// Error code
		public static final int SUCCESS = 0; 
		public static final int PERMISSION_DENIED = 1;
		private int mErrorCode = SUCCESS;
		private boolean mFoundNas=false;
		public BackgroundOperationTask (String strCurrentPath, Bundle bundle)
		{
			mCurrentPath=strCurrentPath;
			mBundle=bundle;
			mOperationMap.put("doListItemsInCurrentPathNoCache", new doListItemsInCurrentPathNoCache());
			mOperationMap.put("doListItemsInCurrentPath", new doListItemsInCurrentPath());
			mOperationMap.put("doAddFolderInCurrentPath", new doAddFolderInCurrentPath());
			mOperationMap.put("doDeletePath", new doDeletePath());
			mOperationMap.put("doRenamePath", new doRenamePath());
			
			mOperationMap.put("doMultipleDeletion", new doMultipleDeletion());
			
		}

		private class doRenamePath  implements doBackgroundOperation
		{
			@Override
			public void invoke()
			{
				
				try
				{
					// If the bundle or any of the three names is missing, nothing runs and
					// mTaskFileList stays null, which onPostExecute shows as the network error
					// view.
					if(mBundle!=null)
					{
						String renamePath=mBundle.getString(PARAM_RENAME_PATH);
						String renameOldFile=mBundle.getString(PARAM_RENAME_OLD_FILE);
						String renameNewFile=mBundle.getString(PARAM_RENAME_NEW_FILE);
						if(renamePath!=null&&renameOldFile!=null&&renameNewFile!=null)
						{
							ListController.rename(session, renamePath,  renameOldFile, renameNewFile, serverRequestFailedHandler);
    						// The relist runs after a 3000 ms pause on the worker thread.
    						// cancel(true) interrupts this sleep, and the resulting
    						// InterruptedException ends up in the catch below.
    						Thread.sleep(3000);
    						mOperationMap.get("doListItemsInCurrentPath").invoke();
							
						}
					} 
				} catch(Exception e)
				{
					DebugLog.log(e);
				}
			}					
		}
		
		@Override
		protected void onPreExecute()
		{
			DebugLog.log("onPreExecute() called");
			super.onPreExecute();
			try {
				if (!mSilentMode) {
					NasFileList.this.initViewComponents();
					// Dismissing the dialog by back press cancels the task. The dismiss in
					// onPostExecute also fires this listener, but by then the task has finished,
					// so that cancel has no effect.
					mProgressDialog=ProgressDialog.show(NasFileList.this, null, getResources().getString(R.string.loading), true, true);
					mProgressDialog.setCancelable(true);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
						@Override
						public void onDismiss(DialogInterface arg0) {
							cancel(true);
						}
					});
					if(mListView != null) {
						// Scrolling is disabled while loading; onPostExecute restores scrollEvent.
						mListView.setOnScrollListener(null);
					}
				}			
			} catch (Exception e) {
				DebugLog.log(e);
				// A setup failure cancels the task, so onCancelled runs instead of onPostExecute.
				this.cancel(true);
			}						
			
			DebugLog.log("onPreExecute() left");
		}

		@Override
		protected ArrayList<FileItem> doInBackground(String... currentOperation)
		{
			DebugLog.log("doInBackground(String... currentOperation) called");
			try
			{
				if(currentOperation[0]!=null)
				{
					// The controller is created once and then reused and reset on every run, so
					// results from a previous run don't leak into this one.
					if (NasFileList.this.mCommandResultController == null) {
						NasFileList.this.mCommandResultController= new CommandResultController();
					} else {
						NasFileList.this.mCommandResultController.reset();
					}
					//Try to acquire a session for the server in background.
					NasFileList.this.session=SessionManager.getSingletonObject().acquireSession(NasFileList.this.SelServer, NasFileList.this.mCommandResultController );
					//Initialize download service and upload service
					mDownloadService = CommonResource.getDownloadService();
					// The getter is called again after starting the service so the field picks up
					// the started instance.
					if (mDownloadService == null) {
						CommonResource.startDownloadService(NasFileList.this);
						mDownloadService = CommonResource.getDownloadService();
					}
					mUploadService = CommonResource.getUploadService();
					if (mUploadService == null) {
						CommonResource.startUploadService(NasFileList.this);
						mUploadService = CommonResource.getUploadService();	
					}
					DebugLog.log("currentOperation: " + currentOperation[0]);
					//Do specified operation
					mOperationMap.get(currentOperation[0]).invoke();
					// The server counts as saved only if all four fields match. Host ignores case,
					// so "NAS.local" matches "nas.local"; username, port and SSL must match
					// exactly.
					if(mConfirmAddServer)
					{						
						ServerController loginManager= new ServerController(NasFileList.this); 						
						ArrayList<Server> servers=loginManager.getServerList();
						// Scan the server list, and check if it has the server in the session.
						// mFoundNas == true: it has the server; mFoundNas == false: the server is not found.
						for(Server svr:servers)
						{
							if(svr.getHost().compareToIgnoreCase(NasFileList.this.SelServer.getHost())==0&&
								svr.getUsername().compareTo(NasFileList.this.SelServer.getUsername())==0&&
								svr.getPort().compareTo(NasFileList.this.SelServer.getPort())==0&&
								svr.getSSL().compareTo(NasFileList.this.SelServer.getSSL())==0
								)
							{
								mFoundNas=true;
								break;
							}
						}
					}
				} else
				{
					DebugLog.log("Shall not happen! currentOperation[0] is null!");
				}
			} catch(Exception e)
			{
				DebugLog.log(e);
			}
			
			if(mTaskFileList!=null) {
				DebugLog.log("BackgroundOperationTask.this.mTaskFileList.size(): " + mTaskFileList.size());
			}
			// This is null when the operation builds no list or throws before building one.
			return mTaskFileList;
		}

		@Override
		protected void onCancelled() {
			DebugLog.log( "onCancelled() called");
			if (!mSilentMode) {
				// The list is cleared only if the user is still in this task's folder, so a
				// cancelled task for a folder already left does not wipe the newer listing.
				if (mCurrentPath.equals(CommonResource.getCurrentFolderPath())) {
					if (mTaskFileList != null && mTaskFileList.size() > 0) {
						mTaskFileList.clear();
					}
					
					if (mFileList != null) {
						DebugLog.log("Calling mFileList.clear()");
						mFileList.clear();
					}				
					NasFileList.this.initCancelledNoticeView();
				}
				
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				mProgressDialog=null;
			}
			refreshFlag=false;
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(ArrayList<FileItem> fileList)
		{
			DebugLog.log("onPostExecute() called");
			super.onPostExecute(fileList);
			if(session!=null)
				((TextView)findViewById(com.zendavel.qfile.R.id.header_server)).setText(session.getServerName());
			if( NasFileList.this.session!=null && NasFileList.this.session.isToGoBox()){
				((ImageView)findViewById(com.zendavel.qfile.R.id.Sharelink_button)).setVisibility(View.GONE);
				((ImageView)findViewById(com.zendavel.qfile.R.id.AirplayButton)).setVisibility(View.GONE);
				((ImageView)findViewById(com.zendavel.qfile.R.id.DLNAButton)).setVisibility(View.GONE);
				if(NasFileList.this.session.isAdmin())
					((ImageView)findViewById(com.zendavel.qfile.R.id.TogoboxSettings_button)).setVisibility(View.VISIBLE);
				else
					((ImageView)findViewById(com.zendavel.qfile.R.id.TogoboxSettings_button)).setVisibility(View.GONE);
			}else{
				((ImageView)findViewById(com.zendavel.qfile.R.id.Sharelink_button)).setVisibility(View.VISIBLE);
				((ImageView)findViewById(com.zendavel.qfile.R.id.AirplayButton)).setVisibility(View.VISIBLE);
				((ImageView)findViewById(com.zendavel.qfile.R.id.DLNAButton)).setVisibility(View.VISIBLE);
				((ImageView)findViewById(com.zendavel.qfile.R.id.TogoboxSettings_button)).setVisibility(View.GONE);
			
			}
			//A null fileList means the listing failed.
			if (!this.isCancelled()) {
				CommonResource.setFileList(fileList); // keep a copy
				if(fileList!=null) {
					DebugLog.log("fileList.size(): " + fileList.size());
				}
				
				boolean doUpdateView=false;
				// Results for a folder the user has since left are not drawn.
				if (mCurrentPath.equals(CommonResource.getCurrentFolderPath())) {					
					doUpdateView=true;
				}
				
				if (doUpdateView) {
					if (mSilentMode) {
						// Silent tasks skip view setup in onPreExecute, so the views are built
						// here instead.
						NasFileList.this.initViewComponents();
					}
					
					switch (currentPickMode) {
					case MODE_SINGLE_PICK:
						NasFileList.this.listViewForSingleParameterSetting();
						multiMenu.setVisibility(View.GONE);
						footerMenu.setVisibility(View.VISIBLE);
						findViewById(com.zendavel.qfile.R.id.backButton).setVisibility(View.VISIBLE);
						findViewById(com.zendavel.qfile.R.id.homeButton).setVisibility(View.VISIBLE);
						findViewById(com.zendavel.qfile.R.id.multi_all).setVisibility(View.INVISIBLE);
						
						// Both "/" and "" count as the root, where search and multi-select are
						// hidden and back acts as home.
						if(currentPath.equals("/")|| currentPath.equals("")){
							findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.INVISIBLE);
							findViewById(com.zendavel.qfile.R.id.multiselectbutton).setVisibility(View.INVISIBLE);
							findViewById(com.zendavel.qfile.R.id.backButton).setBackgroundResource(com.zendavel.qfile.R.drawable.btn_home_effect);
							findViewById(com.zendavel.qfile.R.id.homeButton).setVisibility(View.INVISIBLE);
							
						}
						else{
							findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.VISIBLE);
							findViewById(com.zendavel.qfile.R.id.multiselectbutton).setVisibility(View.VISIBLE);
							findViewById(com.zendavel.qfile.R.id.backButton).setBackgroundResource(com.zendavel.qfile.R.drawable.btn_back_effect);
						}
						findViewById(com.zendavel.qfile.R.id.button_Close).setVisibility(View.INVISIBLE);						
						// On a ToGoBox session, search stays hidden even below the root.
						if (NasFileList.this.session != null &&  NasFileList.this.session.isToGoBox()) {
			                findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.INVISIBLE);
			            }
						break;
					
					case MODE_MULTI_PICK:
						NasFileList.this.listViewForMultiParameterSetting();
						footerMenu.setVisibility(View.GONE);
						multiMenu.setVisibility(View.VISIBLE);
						findViewById(com.zendavel.qfile.R.id.backButton).setVisibility(View.INVISIBLE);
						findViewById(com.zendavel.qfile.R.id.homeButton).setVisibility(View.INVISIBLE);
						findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.INVISIBLE);
						findViewById(com.zendavel.qfile.R.id.multi_all).setVisibility(View.VISIBLE);
						findViewById(com.zendavel.qfile.R.id.multiselectbutton).setVisibility(View.INVISIBLE);
						findViewById(com.zendavel.qfile.R.id.button_Close).setVisibility(View.VISIBLE);
						break;
					}
	
					// A null list means the listing failed; an empty list means the folder has no
					// items.
					if (fileList==null) {
						NasFileList.this.initNetworkErrorNoticeView();
					}
					else {
						if (fileList.size() > 0) {							
							// At the root, when the session has a non-empty Qsync sid, a Qsync
							// entry is put at index 0 ahead of the server's items.
							if ((mCurrentPath.equals("/") || mCurrentPath.equals(""))
								&& session.getQsyncSid() != null && session.getQsyncSid().length() > 0 ) {
								FileItem qsyncItem = new FileItem();
								qsyncItem.setType(CommonResource.QSYNC_FOLDER_TYPE);
								int headerViewFolderItemCount=0;
								fileList.add(0, qsyncItem);
								
								NasFileList.this.setFileList(fileList, headerViewFolderItemCount);		
							} else {
								NasFileList.this.setFileList(fileList, 0);
							}
							
						} else {
							NasFileList.this.initNoFileNoticeView();
						}
					}
					
					refreshFlag=false;
				}
				
				DebugLog.log("resumePosition: " + resumePosition);
				// The saved position is used only while it is inside the list; otherwise the list
				// scrolls back to the top.
				if (resumePosition != -1 && resumePosition < mListView.getCount()) {
					mListView.setSelection(resumePosition);
				} else {
					mListView.setSelection(0);
				}
				mListView.setOnScrollListener(scrollEvent);
				//Refresh the current folder in the background without cache
				if (mDoListInBackground) {
					if (mBackgroundTask != null) {
						mBackgroundTask.cancel(true);
						mBackgroundTask = null;
					}
					mBackgroundTask = new BackgroundOperationTask(mCurrentPath, null);
					mBackgroundTask.mSilentMode = true;
					mBackgroundTask.execute("doListItemsInCurrentPathNoCache");
				}
				
				if (!mSilentMode) {
					if (mProgressDialog!= null && mProgressDialog.isShowing()) {
						DebugLog.log("mProgressDialog.dismiss()");
						mProgressDialog.dismiss();
					}		
					
					// The flag is cleared first so that the add-server prompt appears at most
					// once, and only when the server was not found in the saved list.
					if (mConfirmAddServer) {
						mConfirmAddServer=false;
						if (!mFoundNas)						
							NasFileList.this.showConfirmAddServerDialog();
					} 
				}
				
				if (mErrorCode == PERMISSION_DENIED) {
					com.zendavel.common.util.MessageDialog.show(
							NasFileList.this,
		                    R.string.warning,
		                    R.string.str_permission_denied);
				}
			}			
		}
	}
	/**
	 * Fetches the next page of up to mCount items from offset mStart and appends it to the current
	 * list.
	 */
	private class BackgroundGetMoreFileTask extends AsyncTask<String, Integer, ArrayList<FileItem> > {
		private ArrayList<FileItem> mTaskFileList = null;
		private String mCurrentPath = "";
		private int mStart=0;
		private int mCount=500;

		public BackgroundGetMoreFileTask (String strCurrentPath,int start ) {
			this.mCurrentPath = strCurrentPath;
			this.mStart=start;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			numberofFiles.setText(getString(R.string.loading));
			numberofFiles.setOnClickListener(null);
		}
		
		@Override
		protected ArrayList<FileItem> doInBackground(String... currentOperation)
		{		
			// With an empty folder path stack nothing is fetched, and the null result puts "more"
			// back so the user can retry.
			if(mLinkedCurrentFolderPath.size()>0){
				// Both sort settings default to 0 when unset.
				int compareType=getSharedPreferences("qfile_preferences",0).getInt("file_list_sorting_type", 0);
				int compareDirection=getSharedPreferences("qfile_preferences",0).getInt("file_list_sorting_direction", 0);
				 mTaskFileList = ListController.getFileListInFolder(session, mCurrentPath, NasFileList.this,this.mStart,this.mCount, serverRequestFailedHandler, true,compareType,compareDirection);
			}
		
			return mTaskFileList; 
		}
		
		@Override
		protected void onPostExecute(ArrayList<FileItem> result){
			super.onPostExecute(result);
			int folderNumber= 0;
			int fileNumber=0;
			String resutofFolderandFile = "";
			// A page that arrives after the user changed folder is dropped.
			if(mCurrentPath.equals(CommonResource.getCurrentFolderPath())) {
				if (result  != null) {
					if (result.size() > 0) {	
						if (mFileList != null)
						{	
							mFileList.addAll(result);
							CommonResource.setFileList(mFileList);								
							// Folders and files are counted over the whole accumulated list, not
							// just this page.
							for(FileItem f :mFileList){
								if(f.getType().equals(CommonResource.FOLDER_TYPE)){
									folderNumber++;
								}
								else{
									fileNumber++;
								}
										
							}			
											
							// The label reads, for example, "3 folders, 1 file", and singular or
							// plural is chosen per count.
							if(folderNumber>0){
								resutofFolderandFile +=folderNumber+(folderNumber>1?" "+getResources().getString(R.string.folders):" "+getResources().getString(R.string.folder));
								if(fileNumber>0){
									resutofFolderandFile +=", ";									
									resutofFolderandFile +=fileNumber+(fileNumber>1?" "+getResources().getString(R.string.files):" "+getResources().getString(R.string.file));									
								}
							}
							else if(fileNumber>0){								
								resutofFolderandFile +=fileNumber+(fileNumber>1?" "+getResources().getString(R.string.files):" "+getResources().getString(R.string.file));								
							}
							// This page was the last one once mStart+mCount reaches totalItem. For
							// example, with 1200 items, start 500 gives 1000, so "more" is shown;
							// start 1000 gives 1500, so the counts are shown.
							if(totalItem<=mStart+mCount){
								numberofFiles.setText(resutofFolderandFile);
								numberofFiles.setOnClickListener(null);
							}else{
								numberofFiles.setText("more");
								numberofFiles.setOnClickListener(moreEvent);

							}
							numberofFiles.setPadding(0, 10, 0, 0);
	                                                 
						}
	                                         
						if (mFileListAdapter != null)
						{													
							mFileListAdapter.addData(result);
							mFileListAdapter.notifyDataSetChanged();
						}
						
					}
				
				}
				else{
					// A failed page restores "more" so the same page can be requested again.
					numberofFiles.setText("more");
					numberofFiles.setOnClickListener(moreEvent);
				}
			}	
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cancelling restores the "more" link that onPreExecute replaced with the loading
			// text.
			numberofFiles.setText("more");
			numberofFiles.setOnClickListener(moreEvent);

		}
	}

	}
