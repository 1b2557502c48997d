package com.zendavel.qfilehd.activity.nasfilelist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import com.zendavel.common.qtshttpapi.CommandResultController;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.qfilehd.activity.transferstatus.UploadCenter;
import com.zendavel.qfilehd.common.CommonActivity;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundDeleteTask;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.util.CacheParse;
import com.zendavel.qfilehd.common.util.TimeHelper;
import com.zendavel.qfilehd.controller.AuthController;
import com.zendavel.qfilehd.controller.FileController;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.controller.NasDaemonTaskState;
import com.zendavel.qfilehd.service.UploadService;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class NasFileList extends CommonActivity {
	/**
	 * Every folder listing here requests items from offset 0 with this count.
	 */
	public static int showCount = 500;
	private boolean FilterList ;
	private Session session = null;
	private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<String>();
	private boolean refreshFlag =false;

	private String filter_key;
	public Handler noNetworkHandler;
    public Handler serverRequestFailedHandler;
    public Handler pathExistsHandler;
    public Handler mQuotaLimitExceededHandler;
    
    private class BackgroundOperationTask extends AsyncTask<String,Integer, ArrayList<FileItem>>{
    	private String mCurrentPath = "";
    	private Bundle mBundle = null;
    	// operations to run, keyed by name
    	private HashMap<String ,doBackgroundOperation> mOperationMap = new HashMap<String ,doBackgroundOperation>();
    	private boolean mDoListInBackground = false;
    	private ArrayList<FileItem> mTaskFileList = null;
    	private int mErrorCode = 0;
    	
		/**
		 * The current path is recorded before any operation runs, because the list steps choose
		 * the share-root listing when the path stack is empty. "/" and "" clear the stack.
		 */
		@Override
		protected ArrayList<FileItem> doInBackground(String... arg0) {
			//add current folder path
			if(mCurrentPath.equals("/") || mCurrentPath.equals(""))
				mLinkedCurrentFolderPath.clear();
			else
				mLinkedCurrentFolderPath.offer(mCurrentPath);
			//loop all operations
			for(Map.Entry<String, doBackgroundOperation> singleMap: mOperationMap.entrySet())
				singleMap.getValue().invoke();
			
			
			// Set only after a non-empty cached list is parsed. The cached result is then replaced
			// by a fresh server listing before the task returns.
			if(mDoListInBackground)
			{
				if(NasFileList.this.mLinkedCurrentFolderPath.size() > 0)
    			{
    				// Sort type and direction are read fresh on each listing; both default to 0.
    				int SORT_TYPE = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_type", 0);
    				int SORT_DIRECTION = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_direction", 0);
    				mTaskFileList = ListController.getFileListInFolder(session, mCurrentPath, NasFileList.this, 0, showCount, serverRequestFailedHandler , true, SORT_TYPE, SORT_DIRECTION);
    			}
    			else
    			{
    				mTaskFileList = ListController.getShareRootFolderList(session, NasFileList.this, serverRequestFailedHandler , true);
    			}
				// A completed server listing clears any pending refresh request.
				refreshFlag = false;
			}

			return mTaskFileList;
		}
		
		@Override
		protected void onProgressUpdate(Integer...progress)
        {
			super.onProgressUpdate(progress);
        }
		
		private class doListItemsInCurrentPath implements doBackgroundOperation
		{
			@Override
			public void invoke() {
				DebugLog.log("++++++++");
				// Without network the list is set to null and the no-network handler is notified;
				// no cache or server read happens.
				if(!NetworkCheck.networkIsAvailable(NasFileList.this))
    			{
    				//no network
					mTaskFileList = null;
    				noNetworkHandler.sendEmptyMessage(0);
    			}
    			else
    			{
    				String xmlString;
    				if(mCurrentPath.equals("/") || mCurrentPath.equals("")){
    					xmlString = FileController.read(SelServer,"root",NasFileList.this);
                    } else {
                    	xmlString = FileController.read(SelServer,mCurrentPath,NasFileList.this);
                    }
    				
    				DebugLog.log("FilterList: " + FilterList + ", " + "refreshFlag: " + refreshFlag);
    				DebugLog.log("xmlString(from cache): " + xmlString.toString());
    				
                    // Search is one-shot: the flag and key are consumed here. Clearing
                    // mDoListInBackground stops a folder listing from overwriting the search
                    // results.
                    if(FilterList){
                    	int SORT_TYPE = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_type", 0);
                    	int SORT_DIRECTION = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_direction", 0);
                    	mTaskFileList = ListController.search(session,NasFileList.this, CommonResource.getCurrentFolderPath(), filter_key, SORT_TYPE, SORT_DIRECTION);
                        FilterList = false;
                        filter_key = "";
                        mDoListInBackground = false;
                    } else if(refreshFlag == false && ( refreshFlag || !xmlString.toString().equals(""))) {
                        if(mCurrentPath.equals("/") || mCurrentPath.equals("")){
                        	mTaskFileList = CacheParse.parseRoot(xmlString,session);
                        	if(session.isToGoBox())
							{
								// The Qsync sid is verified only for a ToGo box with a non-empty
								// sid.
								if(session.getQsyncSid() != null && session.getQsyncSid().length() > 0)
								{
									//verify qsync sid
						        	CommandResultController verifyQsyncSidCRC = new CommandResultController();
						    		AuthController.verifyQsyncSid(session, verifyQsyncSidCRC);
								}
							}
                        }else{
                        	// Hidden items default to 0 when the preference is missing or the
                        	// preferences object is null.
                        	int showHiddenItems = 0;
                        	SharedPreferences tempSharedPreference = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
                    		if (tempSharedPreference != null) {
                    			showHiddenItems = tempSharedPreference.getInt("show_hidden_files", 0);
                    		}
                        	mTaskFileList = CacheParse.parse(xmlString,session,showHiddenItems);
                        }
                        // An empty cached list falls back to a direct server fetch and clears
                        // mDoListInBackground so the folder is not fetched twice. A null parse
                        // result takes the else branch instead, and the server fetch happens later
                        // in doInBackground.
                        if (mTaskFileList != null && mTaskFileList.size() == 0)
	                	{
	                		// get refresh list
                        	if(NasFileList.this.mLinkedCurrentFolderPath.size() > 0)
                    		{
                    			int SORT_TYPE = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_type", 0);
                				int SORT_DIRECTION = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_direction", 0);
                				mTaskFileList = ListController.getFileListInFolder(session, mCurrentPath, NasFileList.this, 0, showCount, serverRequestFailedHandler , true, SORT_TYPE, SORT_DIRECTION);
                    		}
                    		else
                    		{
                    			mTaskFileList = ListController.getShareRootFolderList(session, NasFileList.this, serverRequestFailedHandler , true);
                    		}
                        	mDoListInBackground = false;
                        	refreshFlag = false;
	                	}
	                	else
	                	{
	                		mDoListInBackground = true;
	                	}
                        DebugLog.log("mDoListInBackground: " + mDoListInBackground);
                    }
                    else {
                    	if(NasFileList.this.mLinkedCurrentFolderPath.size() > 0)
                		{
                			int SORT_TYPE = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_type", 0);
            				int SORT_DIRECTION = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_direction", 0);
            				mTaskFileList = ListController.getFileListInFolder(session, mCurrentPath, NasFileList.this, 0, showCount, serverRequestFailedHandler , true, SORT_TYPE, SORT_DIRECTION);
                			
                		}
                		else
                		{
                			mTaskFileList = ListController.getShareRootFolderList(session, NasFileList.this, serverRequestFailedHandler , true);
                		}
                		refreshFlag = false;
                    }
                    
    			}
			}
		}
		
		/**
		 * Always goes to the server and never reads or parses the cache.
		 */
		private class doListItemsInCurrentPathNoCache implements doBackgroundOperation
		{
			@Override
			public void invoke() {
				// Unlike the cached variant, no network leaves mTaskFileList with its previous
				// value.
				if(!NetworkCheck.networkIsAvailable(NasFileList.this))
    			{
    				//no network
    				noNetworkHandler.sendEmptyMessage(0);
    			}
    			else
    			{
    				 if(FilterList)
	                    {
	                    	int SORT_TYPE = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_type", 0);
	                    	int SORT_DIRECTION = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_direction", 0);
	                    	mTaskFileList = ListController.search(session,NasFileList.this, CommonResource.getCurrentFolderPath(), filter_key, SORT_TYPE, SORT_DIRECTION);
	                        FilterList = false;
	                        filter_key = "";
	                        mDoListInBackground = false;
	                    }
	                    else
	                    {
	                    	if(NasFileList.this.mLinkedCurrentFolderPath.size() > 0)
	                		{
	                			int SORT_TYPE = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_type", 0);
           				 		int SORT_DIRECTION = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_direction", 0);
	                			mTaskFileList = ListController.getFileListInFolder(session, mCurrentPath, NasFileList.this, 0, showCount, serverRequestFailedHandler , true, SORT_TYPE, SORT_DIRECTION);
	                			
	                		}
	                		else
	                		{
	                			mTaskFileList = ListController.getShareRootFolderList(session, NasFileList.this, serverRequestFailedHandler , true);
	                		}
	                    }
    			}
			}
		}

		private class doMultipleDeletion implements doBackgroundOperation
		{

			@Override
			public void invoke() {
				try {
					if(mBundle != null)
					{
						ArrayList<String> shareList = mBundle.getStringArrayList("multiDeletePaths");
						ArrayList<String> fileList = mBundle.getStringArrayList("multiDeleteNames");
						// The first path is the source folder for the whole batch, so all names
						// must be in that folder. An empty list throws here, is caught and logged,
						// and the list is not refreshed.
						String cacheFile = shareList.get(0);
						NasDaemonTaskState state = new NasDaemonTaskState();
						state = ListController.multiDelete(session, shareList.get(0), fileList, fileList.size(), serverRequestFailedHandler);
						// Only status 1 or 6 drops the folder cache and registers the background
						// delete task.
						if(state.getStatus() == 1 || state.getStatus() == 6 )
						{
							// The cache key is the cache dir plus the URL-encoded source folder,
							// e.g. "/Public" becomes "<cacheDir>/%2FPublic".
							CacheParse.deleteCache(NasFileList.this.getCacheDir()+"/"+URLEncoder.encode(cacheFile, "UTF-8"));
							BackgroundDeleteTask backgroundDeleteTask = new BackgroundDeleteTask.Builder()
							                                                                    .setSession(session)
							                                                                    .setStartTime(TimeHelper.getDateTimeNow())
							                                                                    .setPid(state.getPid())
							                                                                    .setSource(cacheFile)
							                                                                    .setFileList(fileList)
							                                                                    .setState(state)
							                                                                    .build();
							BackgroundTaskManager.getInstance().add(backgroundDeleteTask);
						}
						// The list refreshes whether or not the server accepted the delete.
						mOperationMap.get("doListItemsInCurrentPath").invoke();
					}
				} catch (Exception e) {
					DebugLog.log(e);
				}
			}
		}
		
		
		private class doAddFolderInCurrentPath implements doBackgroundOperation
		{
			@Override
			public void invoke() {
				if(mBundle != null)
				{
					String folderName = mBundle.getString("addFolder");
					if(folderName!=null && !folderName.equals(""))
					{
						int addSizeResult = ListController.addFolder(session, CommonResource.getCurrentFolderPath(), folderName, serverRequestFailedHandler);
						// Any result, including these codes, still refreshes the list afterwards.
						// Code 4 is reported only through mErrorCode.
						if(addSizeResult==2||addSizeResult==33 )
						{
							DebugLog.log("NasFileList - Path Exists: "+ folderName);
							pathExistsHandler.sendEmptyMessage(0);
						}
						else if(addSizeResult==4)
						{
							mErrorCode = 1;
						}
						else if(addSizeResult==9)
						{
							mQuotaLimitExceededHandler.sendEmptyMessage(0);
						}
						// This call is outside any try, so a missing map key propagates out of the
						// task.
						mOperationMap.get("doListItemsInCurrentPath").invoke();
					}
				}
			}
		}
		
		private class doDeletePath implements doBackgroundOperation
		{
			@Override
			public void invoke() {
				try {
					if(mBundle != null)
					{
						String cacheFile = mBundle.getString("deletePath");
						String deletePath = mBundle.getString("deleteFile");
						if(cacheFile != null && deletePath != null)
						{
							NasDaemonTaskState state = new NasDaemonTaskState();
							state = ListController.deletePath(session, cacheFile, deletePath, serverRequestFailedHandler);
							if(state.getStatus() == 1 || state.getStatus() == 6)
							{
								ArrayList<String> builtList = new ArrayList<String>();
								builtList.add(deletePath);
								BackgroundDeleteTask backgroundDeleteTask = new BackgroundDeleteTask.Builder()
								                                                                    .setSession(session)
								                                                                    .setStartTime(TimeHelper.getDateTimeNow())
								                                                                    .setPid(state.getPid())
								                                                                    .setSource(cacheFile)
								                                                                    .setFileList(builtList)
								                                                                    .setState(state)
								                                                                    .build();
								BackgroundTaskManager.getInstance().add(backgroundDeleteTask);
								CacheParse.deleteCache(NasFileList.this.getCacheDir()+"/"+URLEncoder.encode(cacheFile, "UTF-8"));
								// Unlike multiple deletion, the list refreshes only when the
								// delete was accepted.
								mOperationMap.get("doListItemsInCurrentPath").invoke();
							}
						}
					}
				} catch (Exception e) {
					DebugLog.log(e);
				}
			}
		}
		
		
  		private class doRenamePath implements doBackgroundOperation
  		{
  			@Override
  			public void invoke() {
  				try {
					if(mBundle != null)
					{
						String cacheFile = mBundle.getString("renamePath");
						String rPath = mBundle.getString("renameOldFile");
						String uPath = mBundle.getString("renameNewFile");
						if(cacheFile != null && rPath != null && uPath != null)
						{
							ListController.rename(session,cacheFile,rPath,uPath,serverRequestFailedHandler);
							// wait for rename 
							Thread.sleep(3000);
							mOperationMap.get("doListItemsInCurrentPath").invoke();
						}
					}
				} catch (Exception e) {
					DebugLog.log(e);
				}
  			}
  		}
	}
    

    
	/**
	 * A single background step with no arguments; it reads its inputs from the enclosing task's
	 * fields.
	 */
	public interface doBackgroundOperation {
		public void invoke();
	}

	/**
	 * Watches one local copy of a NAS file and remembers whether it was modified or its attributes
	 * changed.
	 */
	public static class FileObserverListener extends FileObserver {
        private String mNasPath = null;
        private String mLocalFile = null;
        private boolean mFileChanged = false;

        public FileObserverListener(String sNasPath, String sPath) {
            super(sPath);
            mNasPath = sNasPath;
            mLocalFile = sPath;
        }

        @Override
        public void onEvent(int event, String path) {
            // Masking with ALL_EVENTS strips flag bits so that MODIFY and ATTRIB match even when
            // other bits are set.
            switch (event&FileObserver.ALL_EVENTS) {
            case FileObserver.MODIFY:
            	mFileChanged = true;
                break;
            case FileObserver.ATTRIB:
            	mFileChanged = true;
                break;
            default:
                break;
            }
        }

        /**
         * Does nothing unless a change was seen. Otherwise it queues an overwrite upload to
         * mNasPath, starts the upload service, opens UploadCenter and stops monitoring.
         */
        public void backToSave(Context context, Server server) {
        	 if (mFileChanged) {
        		 FileItem fileItem = FileItem.valueOf(new File(mLocalFile));
        		 UploadService us = CommonResource.getUploadService();
        		 // With no upload service, the item is not queued, but the service is still
        		 // started and UploadCenter still opens.
        		 if(us != null){
        			 // Saved upload-list preferences are wiped only when the service has nothing
        			 // queued, so pending entries are not lost.
        			 if(us.getUploadList().size() == 0){
        				 SharedPreferences preferences = context.getSharedPreferences("PreferencesUploadList", Context.MODE_PRIVATE);
        				 SharedPreferences.Editor editor = preferences.edit();
        				 editor.clear();
        				 editor.commit();
        			 }
        			 us.addUploadItem(server, fileItem, mNasPath, true);
        		 }

        		 
        		 Intent Upload = new Intent();
        	        Upload.setClass(context, UploadService.class);
        	        Upload.putExtra("server",server);
        	        context.startService(Upload);
     	        
        		 Intent i = new Intent();
     	        // NEW_TASK is needed because the context may not be an Activity. CLEAR_TOP brings
     	        // back an existing UploadCenter instead of stacking another one.
     	        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
     	        i.setClass(context, UploadCenter.class);
     	        context.startActivity(i);
     	        
     	        NasFileList.unmonitorFile();
        	 }
        }

    }

	private enum PickMode {
		MODE_SINGLE_PICK, MODE_MULTI_PICK
	} 
	
}
