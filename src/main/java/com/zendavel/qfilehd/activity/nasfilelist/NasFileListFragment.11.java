package com.zendavel.qfilehd.activity.nasfilelist;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import com.zendavel.common.boxremotesercer.BoxServerHelper;
import com.zendavel.common.errorhandling.ErrorCode;
import com.zendavel.common.qtshttpapi.CommandResultController;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.common.util.HelperUtil;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.qfilehd.common.CommonActionBarActivity;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundDeleteTask;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.common.util.CacheParse;
import com.zendavel.qfilehd.common.util.TimeHelper;
import com.zendavel.qfilehd.controller.AuthController;
import com.zendavel.qfilehd.controller.FileController;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.controller.NasDaemonTaskState;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class NasFileListFragment extends BaseFileListFragment implements MultiSelectAdapter.OnFileInfoClickListener, MultiSelectAdapter.OnFileItemClickListener {
	
	private Session session = null;
	/**
	 * Page size for folder listings, shared by every instance.
	 */
	public static int showCount=500;
	/**
	 * Folder path stack; size 0 means the share root, size 1 a share's top folder.
	 */
	private LinkedList<String> mLinkedCurrentFolderPath =new LinkedList<String>();
	/**
	 * One-shot: the next listing runs a search with filter_key, then clears both.
	 */
	private boolean FilterList=false;
	/**
	 * When set, the next listing skips the cache; listing clears it after a server fetch.
	 */
	private boolean refreshFlag=false;
	private String filter_key;
	public Handler noNetworkHandler;
	public Handler serverRequestFailedHandler;// in UI
	public Handler pathExistsHandler;// in UI if to add a name of directory that exists
	public Handler mQuotaLimitExceededHandler;
	/**
	 * Background operation task for ASYNC
	 * AsyncTask<String,Integer,ArrayList<FileItem>>  <parameters for the background operation,process for the background operation,result for the background operation>
	 */
	private class BackgroundOperationTask	extends AsyncTask<String,Integer,ArrayList<FileItem>>
	{
		private String 										mCurrentPath="";
		private Bundle 										mBundle=null;
		private HashMap<String, doBackgroundOperation> 		mOperationMap=new HashMap<String, doBackgroundOperation>();
		private boolean 									mDoListInBackground=false;
		private ArrayList<FileItem> 							mTaskFileList=null;
		/**
		 * Set to 1 only when addFolder returns 4.
		 */
		private int 										mErrorCode=0;
		private String 										mCreateNewFolderNameTemp ="";	

		@Override
		protected ArrayList<FileItem> doInBackground(String... params) {
			// At least one parameter is required; params[0] is the folder to act on.
			this.mCurrentPath=params[0];
			// Works on a copy of the fragment arguments taken when the task runs.
			this.mBundle = new Bundle(getArguments());
			
			mOperationMap.put("doAddFolderInCurrentPath", new doAddFolderInCurrentPath());
			mOperationMap.put("doListItemsInCurrentPath", new doListItemsInCurrentPath());
			mOperationMap.put("doListItemsInCurrentPathNoCache", new doListItemsInCurrentPathNoCache());
			mOperationMap.put("doDeletePath", new doDeletePath());
			mOperationMap.put("doMultipleDeletion", new doMultipleDeletion());
			
			// With no network, returns null before any server call and notifies the UI handler.
			if(HelperUtil.needCheckNetwork(server) && !NetworkCheck.networkIsAvailable(getActivity())){
				mTaskFileList =null;
				noNetworkHandler.sendEmptyMessage(0);
				return mTaskFileList;
			}
			
			// Invoking purpose operation and return fileList
			this.mDoListInBackground =true;
			boolean noCache=mBundle.getBoolean("notfound404", false);
			// This key forces the no-cache listing; the cached listing never runs on this path.
			if(this.mBundle.containsKey("doListItemsInCurrentPath")) {
				
				this.mOperationMap.get("doListItemsInCurrentPathNoCache").invoke();
				
			} else {

				// The loop runs only while noCache is false, so a "notfound404" argument skips
				// every requested operation and goes straight to the cached listing below. It
				// stops at the first operation key found in the arguments; if several are present,
				// HashMap iteration order decides which one runs.
				for(Iterator<String> it=this.mOperationMap.keySet().iterator();it.hasNext() && this.mDoListInBackground==true && noCache ==false;)
				{
					String operation =it.next();
					
					if(this.mBundle.containsKey(operation)) {
						this.mOperationMap.get(operation).invoke();
						break;
					}
				}
			
				if(!this.mDoListInBackground)
				{
					return this.mTaskFileList;
				}
				else
				{
					this.mOperationMap.get("doListItemsInCurrentPath").invoke();
					return this.mTaskFileList;
				}
			}
			return mTaskFileList;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		
		private class doListItemsInCurrentPath implements doBackgroundOperation
		{
			@Override
			public void invoke() {
				Server SelServer =((NasFileListHD)mActivity).getServer();
				if(HelperUtil.needCheckNetwork(SelServer) && !NetworkCheck.networkIsAvailable(getActivity())){
					mTaskFileList =null;
					noNetworkHandler.sendEmptyMessage(0);
					return;
				}
				String xmlString;

				// "/" and "" both read the "root" cache entry.
				if (mCurrentPath.equals("/") || mCurrentPath.equals(""))
					xmlString = FileController.read(SelServer,"root", mActivity);
				else
				{
					xmlString = FileController.read(SelServer,mCurrentPath, mActivity);
			
				}
					
				// A pending filter replaces the listing with a search. Flag and key are cleared so
				// the next run lists normally, and mDoListInBackground=false stops any further
				// listing.
				if(FilterList)
				{
					int compareType = mActivity.getSharedPreferences("qfile_preferences", 0).getInt(
							"file_list_sorting_type", 0);
					int compareDirection = mActivity.getSharedPreferences("qfile_preferences", 0).getInt(
							"file_list_sorting_direction", 0);
					mTaskFileList=ListController.search(session, mActivity, CommonResource.getCurrentFolderPath(), filter_key,compareType,compareDirection);	
					FilterList=false;	
					filter_key="";
					mDoListInBackground=false;
				}
				else	
				if(!refreshFlag && (refreshFlag || !xmlString.toString().equals("")))
				{
					if (mCurrentPath.equals("/") || mCurrentPath.equals(""))
					{
						mTaskFileList =CacheParse.parseRoot(xmlString,session);
						if(session.isToGoBox())
						{
							String qsyncsid=session.getQsyncSid();
							if(qsyncsid!=null &&qsyncsid.length()>0) {
								CommandResultController result= new CommandResultController();
								AuthController.verifyQsyncSid(session, result);
							}
						}

					}else
					{
						int mTempHiddenFileSetting=0;
						SharedPreferences settings=mActivity.getSharedPreferences("qfile_preferences",2);
						if(settings!=null)
						{
							mTempHiddenFileSetting=settings.getInt("show_hidden_files", 0);
						}
						this.mTaskFileList =CacheParse.parse(xmlString,session,mTempHiddenFileSetting);
					}
					// An empty parse result falls back to the server. A null result takes the else
					// path like a hit and leaves mDoListInBackground true, so the caller runs
					// another listing.
					if(this.mTaskFileList!=null && this.mTaskFileList.size() ==0)
					{

						
						// An empty path stack means the share root: shares, plus volume and cloud
						// lists when validNASFWversion accepts the firmware against "4.2.0".
						if(mLinkedCurrentFolderPath.size()<=0)
						{
							mTaskFileList =ListController.getShareRootFolderList(session, mActivity, serverRequestFailedHandler,true);
							CommonResource.setSearchPathList(this.mTaskFileList);
							if(session!=null && ErrorCode.validNASFWversion("4.2.0", session.getFirmwareVersion()))
							{

								ArrayList<FileItem> remoteFolderList=ListController.getVolumeList(session, mActivity);
								CommonResource.setRemoteFolderList(remoteFolderList);
								if(remoteFolderList!=null&& remoteFolderList.size()>0)
									mTaskFileList.addAll(remoteFolderList);
								CommonResource.setCloudDeviceList(ListController.getRemoteVolumeIconList(session, mActivity));
							}
							
						}else
						{	
							
							// The real local path is recorded only at depth 1. "/home/.Qsync" maps
							// to the local Qsync path instead of itself.
							if(mLinkedCurrentFolderPath.size()==1)
							{
								if("/home/.Qsync".equals(this.mCurrentPath))
								{
									CommonResource.setCurrentRealLoaclPath(BoxServerHelper.getQsyncLocalPath());
								}
								else
									CommonResource.setCurrentRealLoaclPath(this.mCurrentPath);
							}
							int compareType = mActivity.getSharedPreferences("qfile_preferences", 0).getInt(
									"file_list_sorting_type", 0);
							int compareDirection = mActivity.getSharedPreferences("qfile_preferences", 0).getInt(
									"file_list_sorting_direction", 0);
							boolean doRetry;
							// Remote folders are fetched without retry; all others retry.
							if(CommonResource.isInRemoteFolder())
								doRetry=false;
							else
								doRetry=true;
							// Fetches the first showCount entries, starting at offset 0.
							mTaskFileList =ListController.getFileListInFolder(session, this.mCurrentPath, mActivity, 0, showCount, serverRequestFailedHandler, doRetry,compareType,compareDirection);
						}	
						// The list came from the server, so no extra listing is needed. Clearing
						// refreshFlag lets the next run use the cache again.
						mDoListInBackground=false;
						refreshFlag=false;
					}
					else
						mDoListInBackground=true;
				}
				else
				{
					
					// Refresh or empty cache: always fetched from the server.
					if(mLinkedCurrentFolderPath.size()<=0)
					{	
						mTaskFileList =ListController.getShareRootFolderList(session, mActivity, serverRequestFailedHandler,true);
						CommonResource.setSearchPathList(this.mTaskFileList);
						if(session!=null && ErrorCode.validNASFWversion("4.2.0", session.getFirmwareVersion()))
						{

							ArrayList<FileItem> remoteFolderList=ListController.getVolumeList(session, mActivity);
							CommonResource.setRemoteFolderList(remoteFolderList);
							if(remoteFolderList!=null&&remoteFolderList.size()>0)
								mTaskFileList.addAll(remoteFolderList);
							CommonResource.setCloudDeviceList(ListController.getRemoteVolumeIconList(session, mActivity));
						}
					}else
					{	

						if(mLinkedCurrentFolderPath.size()==1)
						{
							if("/home/.Qsync".equals(this.mCurrentPath))
							{
								CommonResource.setCurrentRealLoaclPath(BoxServerHelper.getQsyncLocalPath());
							}
							else
								CommonResource.setCurrentRealLoaclPath(this.mCurrentPath);
						}
						int compareType = mActivity.getSharedPreferences("qfile_preferences", 0).getInt(
								"file_list_sorting_type", 0);
						int compareDirection = mActivity.getSharedPreferences("qfile_preferences", 0).getInt(
								"file_list_sorting_direction", 0);
						boolean doRetry;
						if(CommonResource.isInRemoteFolder())
							doRetry=false;
						else
							doRetry=true;
						mTaskFileList =ListController.getFileListInFolder(session, this.mCurrentPath, mActivity, 0, showCount, serverRequestFailedHandler, doRetry,compareType,compareDirection);
					}	
					refreshFlag=false;
				}
			}
		}

		private class doListItemsInCurrentPathNoCache implements doBackgroundOperation
		{
			@Override
			public void invoke() {
				// Stays null when mActivity is null, and is then passed to needCheckNetwork as is.
				Server SelServer = null;
				
				if(mActivity!=null)
					SelServer=((CommonActionBarActivity)mActivity).getServer();
					
				
				if(HelperUtil.needCheckNetwork(SelServer) && !NetworkCheck.networkIsAvailable(getActivity())){
					noNetworkHandler.sendEmptyMessage(0);
					return;
				}
				// This variant never reads the cache; it fetches from the server or runs the
				// pending search.
				if(FilterList)
				{
			
					int compareType = mActivity.getSharedPreferences("qfile_preferences", 0).getInt(
							"file_list_sorting_type", 0);
					int compareDirection = mActivity.getSharedPreferences("qfile_preferences", 0).getInt(
							"file_list_sorting_direction", 0);
					mTaskFileList=ListController.search(session, mActivity, CommonResource.getCurrentFolderPath(), filter_key,compareType,compareDirection);	
					FilterList=false;	
					filter_key="";
					mDoListInBackground=false;
				}
				else
				if(mLinkedCurrentFolderPath.size()<=0)
				{
					mTaskFileList =ListController.getShareRootFolderList(session, mActivity, serverRequestFailedHandler,true);
					CommonResource.setSearchPathList(this.mTaskFileList);
					if(session!=null&& ErrorCode.validNASFWversion("4.2.0", session.getFirmwareVersion()))
					{

						ArrayList<FileItem> remoteFolderList=ListController.getVolumeList(session, mActivity);
						CommonResource.setRemoteFolderList(remoteFolderList);
						if(remoteFolderList!=null && remoteFolderList.size()>0)
							mTaskFileList.addAll(remoteFolderList);
						CommonResource.setCloudDeviceList(ListController.getRemoteVolumeIconList(session, mActivity));
					}
				}else
				{	

					if(mLinkedCurrentFolderPath.size()==1)
					{
						if("/home/.Qsync".equals(this.mCurrentPath))
						{
							CommonResource.setCurrentRealLoaclPath(BoxServerHelper.getQsyncLocalPath());
						}
						else
							CommonResource.setCurrentRealLoaclPath(this.mCurrentPath);
					}
					
					int compareType = mActivity.getSharedPreferences("qfile_preferences", 0).getInt(
							"file_list_sorting_type", 0);
					int compareDirection = mActivity.getSharedPreferences("qfile_preferences", 0).getInt(
							"file_list_sorting_direction", 0);

					boolean doRetry;
					if(CommonResource.isInRemoteFolder())
						doRetry=false;
					else
						doRetry=true;
					mTaskFileList =ListController.getFileListInFolder(session, this.mCurrentPath, mActivity, 0, showCount, serverRequestFailedHandler, doRetry,compareType,compareDirection);
				}	
				
			}
		}
		private class doDeletePath implements doBackgroundOperation
		{
			@Override
			public void invoke() {
				try
				{
	
					if (mBundle != null) {
						String path = mBundle.getString("deletePath");
						String fileName = mBundle.getString("deleteFile");
	
						if(path != null && fileName!= null) {
						
							NasDaemonTaskState state = ListController.deletePath(session,path, fileName, serverRequestFailedHandler);

							// Only statuses 1 and 6 register a background delete task and refresh
							// the cache and list.
							if(state.getStatus()==1||
									state.getStatus()==6)
							{
								ArrayList<String>fileList=new ArrayList<String>();
								fileList.add(fileName);
								BackgroundDeleteTask task= new BackgroundDeleteTask.Builder()
								.setSession(session)
								.setStartTime(TimeHelper.getDateTimeNow())
								.setPid(state.getPid())
								.setSource(path)
								.setFileList(fileList)
								.setState(state)
								.build();
								BackgroundTaskManager.getInstance().add(task);
								 
								// The cache entry is named by the URL-encoded path under the cache
								// dir, e.g. "/Public/a b" becomes "%2FPublic%2Fa+b". It is removed
								// before the listing that follows.
								CacheParse.deleteCache(mActivity.getCacheDir()+"/"+URLEncoder.encode(path, "UTF-8"));
								mOperationMap.get("doListItemsInCurrentPath").invoke();
							}
						}
					}
				}catch(Exception e)
				{
					DebugLog.log(e);
				}
			}
		}
		
		private class doAddFolderInCurrentPath implements doBackgroundOperation
		{
			@Override
			public void invoke() {
				if (mBundle != null) {
					String newFolderName = mBundle.getString("addFolder");
					mCreateNewFolderNameTemp =newFolderName;
					if(newFolderName != null && !newFolderName.equals("")) {
						int responseOfAddingFile = ListController.addFolder(session,CommonResource.getCurrentFolderPath(), newFolderName, serverRequestFailedHandler);
					
						// 2 or 33 report an existing name, 4 sets mErrorCode to 1, and 9 reports
						// the quota. The folder is relisted for every response code.
						if (responseOfAddingFile == 2||responseOfAddingFile ==33) {
							 pathExistsHandler.sendEmptyMessage(0);
						} else if (responseOfAddingFile == 4) 
						{
							 mErrorCode =1;
						}
						else
							if(responseOfAddingFile ==9)
							{
								mQuotaLimitExceededHandler.sendEmptyMessage(0);
							}
						mOperationMap.get("doListItemsInCurrentPath").invoke();
						
					}
				}
			}
			
		}
		
		private class doMultipleDeletion implements doBackgroundOperation
		{
			@Override
			public void invoke() {
				try
				{
	
					if (mBundle != null) {
						ArrayList<String> fileList = mBundle.getStringArrayList("multiDeletePaths");
						ArrayList<String> fileName = mBundle.getStringArrayList("multiDeleteNames");
		
						// takes fromPath from the first entry
						String fromPath =fileList.get(0) ;

						// Replaced at once by the multiDelete result.
						NasDaemonTaskState state= new NasDaemonTaskState();
						
						 state = ListController.multiDelete(session,fileList.get(0), fileName, fileName.size(), serverRequestFailedHandler);
						 if(state.getStatus()==1||
									state.getStatus()==6)
						{
							CacheParse.deleteCache(mActivity.getCacheDir()+"/"+URLEncoder.encode(fromPath, "UTF-8"));
	
							BackgroundDeleteTask task= new BackgroundDeleteTask.Builder()
							.setSession(session)
							.setStartTime(TimeHelper.getDateTimeNow())
							.setPid(state.getPid())
							.setSource(fromPath)
							.setFileList(fileName)
							.setState(state)
							.build();
							BackgroundTaskManager.getInstance().add(task);
						
						}
						// Relists whatever the status, while single deletion relists only on
						// status 1 or 6.
						mOperationMap.get("doListItemsInCurrentPath").invoke();
					}
				}catch(Exception e)
				{
					DebugLog.log(e);
				}
			}
		}
	}
	
	/**
	 * Operations return nothing; they write their result into the task's fields.
	 */
	public interface doBackgroundOperation {
		public void invoke();
	}
	

}
