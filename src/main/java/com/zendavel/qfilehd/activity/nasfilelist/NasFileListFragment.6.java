package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.view.ActionMode;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zendavel.common.boxremotesercer.BoxServerHelper;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.media.R;
import com.zendavel.qfilehd.activity.filedetail.FileDetail;
import com.zendavel.qfilehd.activity.transferstatus.UploadCenter;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.ConfigDebugToast;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.common.util.MultiIconUtil;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.service.UploadService;

import java.io.File;
import java.io.IOException;
import org.talraren.filemanager.util.FileUtils;
import org.talraren.filemanager.util.MimeTypeParser;
import org.talraren.filemanager.util.MimeTypes;
import org.xmlpull.v1.XmlPullParserException;

public class NasFileListFragment extends BaseFileListFragment implements MultiSelectAdapter.OnFileInfoClickListener,
        MultiSelectAdapter.OnFileItemClickListener 
{
	
	
	
    public  static Uri outputFileUri = null;
    private Session session = null;  

    private LinearLayout multiMenu = null;
    private FrameLayout footerMenu = null;

	private int showUpperMenu =View.GONE;
	private MimeTypes mMimeTypes;
    private String currentPath;
    private ProgressBar progress;
    private ImageView fileIcon;
    private TextView fileName;
    private Dialog dialog;
    private Thread openThread;
    private UploadService mUploadService;
    private FileItem currentFile;

    /**
     * These counters are static, so every instance of this fragment shares them.
     */
    public static int resumePosition = -1;
    public static int totalItem = 0;
    public static int showCount = 500;
    public static int cacheCount = 0;
    private enum PickMode {
        MODE_SINGLE_PICK, MODE_MULTI_PICK
    }
    private PickMode currentPickMode;
    private static FileObserverListener currentFileObserverListener = null;
    private boolean mNeedRefresh;

    private View mRootView;
    private ActionMode mActionMode;
    
    private File contactsImportFile;
    
    boolean downloadFlag;
       

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		File tmpfile= null;
		switch (requestCode)
		{
			case 1:
			case 2:

				if (resultCode == Activity.RESULT_OK)
				{
	                // outputFileUri is static and must be set before the activity for request 1 or
	                // 2 is started.
	                tmpfile = new File(outputFileUri.getPath());
	                // Nothing is queued unless the file exists and the upload service is bound;
	                // otherwise a failure toast is shown.
	                if (tmpfile.exists() && mUploadService != null) {
	                    Server SelServer = ((NasFileListHD) mActivity).getServer();
	                	FileItem item = FileItem.convertToMediaFileItem(outputFileUri.getPath());
	                	// The thumbnail task is queued before the file itself, and both target the
	                	// current folder.
	                	CommonResource.addThumbnailUploadTask(mActivity,SelServer, item, CommonResource.getCurrentFolderPath());
	                    mUploadService.addUploadItem(SelServer,item, CommonResource.getCurrentFolderPath(), true);

	                    Intent intent = new Intent();
	                    intent.setClass(mActivity, UploadService.class);
	                    intent.putExtra("server", SelServer);
	                    mActivity.startService(intent);
	                    // Tells the list to reload when this screen becomes active again.
	                    mNeedRefresh = true;
	                    Intent intent3 = new Intent();
	            		intent3.setClass(mActivity, UploadCenter.class);
	            		startActivity(intent3);
	                } else {
	                	 // The literal 1 has the value of Toast.LENGTH_LONG.
	                	 Toast.makeText(mActivity,R.string.uploading_fail ,1).show();
	                }
				}else if (resultCode != Activity.RESULT_CANCELED) 
				{
					Toast.makeText(mActivity,R.string.uploading_fail,Toast.LENGTH_LONG).show();
				}
				break;
		
			case 3:
				if (resultCode == Activity.RESULT_OK) {
					mNeedRefresh = true;
				}
				break;
				
			case 200: {
				// The import file is deleted whatever the result code.
				if (contactsImportFile != null && contactsImportFile.exists()) {
					contactsImportFile.delete();
				}
				break;
			}
		}
		
	}

	
	public static void setTotal(int total) {
		totalItem = total;
	}

	public static void setCacheCount(int show) {
		cacheCount = show;
	}
	
	public static int getCacheCount() {
		return cacheCount;
	}

	
	public static void setShowCount(int count) {
		showCount = count;
	}

	private AbsListView.OnScrollListener scrollEventGetPos;
    
	private View.OnClickListener pathEvent;

	AdapterView.OnItemSelectedListener itemListOnItemSelected;

	AdapterView.OnItemClickListener onUpdateItemCheckedStatusEvent;

	private void listViewForMultiParameterSetting(){
		// List and grid get the same listeners, so switching between the views keeps the
		// multi-select behaviour.
		mListView.setLongClickable(false);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);				
		mListView.setOnItemClickListener(onUpdateItemCheckedStatusEvent);		
		mListView.setOnItemSelectedListener(itemListOnItemSelected);		
		mListView.setItemsCanFocus(true);		
        mListView.setOnScrollListener(scrollEventGetPos); // view
		
        mGridView.setLongClickable(false);
        mGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);        
        mGridView.setOnItemClickListener(onUpdateItemCheckedStatusEvent);
        mGridView.setOnItemSelectedListener(itemListOnItemSelected);
        mGridView.setOnScrollListener(scrollEventGetPos); // grid
	}
			
    private void showSingleSelectMode() {
    	// Any open action mode is closed first so its menu does not stay over the single-select
    	// layout.
    	if (mActionMode != null) {
    		mActionMode.finish();
    	}
    	
        try {
        	// The views are looked up only if they have not been looked up yet.
        	if (mListView == null) {
        		mListView = (ListView) mRootView.findViewById(com.zendavel.qfile.R.id.MediaCenterListView);
        	}
        
        	if (mGridView == null) {
        		mGridView = (GridView) mRootView.findViewById(com.zendavel.qfile.R.id.MediaCenterGridView);
        	}
        	
        	listViewForSingleParameterSetting();
        	
        	multiMenu.setVisibility(View.GONE);
        	footerMenu.setVisibility(View.VISIBLE);
        	
        	((Button)mRootView.findViewById(com.zendavel.qfile.R.id.backButton)).setVisibility(View.VISIBLE);
        	((Button)mRootView.findViewById(com.zendavel.qfile.R.id.homeButton)).setVisibility(View.VISIBLE);
        	((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multi_all)).setVisibility(View.INVISIBLE);        		
        	mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton).setBackgroundResource(com.zendavel.qfile.R.drawable.btn_edit);
        	
        	// 1.重新給于Search顯示模式
			if (!currentPath.equals("/") && !currentPath.equals("")) {
				((Button)mRootView.findViewById(com.zendavel.qfile.R.id.searchButton)).setVisibility(View.VISIBLE);
				((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.VISIBLE);
			} else {
				((Button)mRootView.findViewById(com.zendavel.qfile.R.id.searchButton)).setVisibility(View.INVISIBLE);
				((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
			}

			((Button)mRootView.findViewById(com.zendavel.qfile.R.id.button_Close)).setVisibility(View.INVISIBLE);
        	
			ShowHideUpperMene(View.GONE);
			
        	((FrameLayout)mRootView.findViewById(com.zendavel.qfile.R.id.Upper)).setVisibility(View.VISIBLE);
			((FrameLayout)mRootView.findViewById(com.zendavel.qfile.R.id.Upper_EditMore)).setVisibility(View.GONE);
        	
	        /*For ToGo*/
        	if (session != null && session.isToGoBox()) {
        		mRootView.findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.INVISIBLE);
        	}
        	
        }catch(Exception e){
        	DebugLog.log(e);
        }
    }
           
    private void pickModeClickProcess(boolean isResetPos) {
        if(mListView == null)
        	return;
        
        if (mFileList == null || mFileList.size() < 1)
        	return;
        int tempResumePosition;
        // Resume at the row before resumePosition: 5 selects row 4. Both 0 and a negative value
        // end up selecting row 0.
        if (resumePosition <0)
        	tempResumePosition = 0;
        else
        	tempResumePosition = resumePosition - 1;
        
        MultiSelectAdapter adapter = null;
				
        if (mListViewType) {
        	adapter = mFileListAdapter;
        } else {
        	adapter = mFileGridAdapter;
        }
        		        
        if (adapter == null)
            return;
        
    	switch (currentPickMode) {
    	case MODE_SINGLE_PICK:
    		currentPickMode = PickMode.MODE_MULTI_PICK;
    		showMultiSelectMode();
    		// Thumbnail loading is paused while items are being picked and resumes when single
    		// mode returns.
    		stopLoadingThumbnail();
    		break;
    	case MODE_MULTI_PICK:
    		currentPickMode = PickMode.MODE_SINGLE_PICK;
    		showSingleSelectMode();                
    		startLoadingThumbnail();
    		break;
    	}		
        try {
        	// The adapter receives the enum ordinal (single is 0, multi is 1), so reordering
        	// PickMode changes what the adapter is told.
        	adapter.setMode(currentPickMode.ordinal());
        	if (isResetPos == true) {
        		// The second comparison guards against a position past the end of a list that is
        		// now shorter.
        		if (tempResumePosition != -1 && tempResumePosition < mListView.getCount()) {
                	mListView.setSelection(tempResumePosition);
                	mGridView.setSelection(tempResumePosition);
                	
                } else {
                	mListView.setSelection(0);
                	mGridView.setSelection(0);
                }
        	}
        	
        	adapter.notifyDataSetChanged();
        }catch(Exception e) {
        	DebugLog.log(e);
        }

        // Hide the keyboard from the filter field after the mode changes.
        if (imm.isActive()) {
        	imm.hideSoftInputFromWindow(((EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)).getWindowToken(), 0);
        }        
    }
    
    /**
     * Reset to single pick mode
     */
	private void resetToSinglePickMode() {

		if (mListView == null)
			return;

		if (mFileList == null || mFileList.size() < 1)
			return;

		MultiSelectAdapter adapter = null;
		if (mListViewType) {
			adapter = mFileListAdapter;
		} else {
			adapter = mFileGridAdapter;
		}

		if (adapter == null)
			return;

		// Unlike pickModeClickProcess, this leaves thumbnail loading and the scroll position as
		// they are.
		currentPickMode = PickMode.MODE_SINGLE_PICK;
		showSingleSelectMode();

		try {
			adapter.setMode(currentPickMode.ordinal());
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}
    
    private void setFilterLayoutEnable(boolean enable) {
    	
		if (!enable) {
			((RelativeLayout) mRootView.findViewById(com.zendavel.qfile.R.id.filterLayout)).setVisibility(View.GONE);
			// The keyboard is hidden or shown only while the input method is active.
			if (imm.isActive()) {
		    	imm.hideSoftInputFromWindow(((EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)).getWindowToken(), 0);
		    }
		} else {
			((RelativeLayout) mRootView.findViewById(com.zendavel.qfile.R.id.filterLayout)).setVisibility(View.VISIBLE);
			if (imm.isActive()) {
		    	imm.showSoftInput((EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit), InputMethodManager.SHOW_IMPLICIT);
		    }
		}
	}  


    InputMethodManager imm;

	
    /**
     * Update upper menu status
     */
	private void updateUpperMenuStatus() 
	{
		// Toggles between VISIBLE and GONE and applies the new state.
		if (showUpperMenu==View.VISIBLE)
			showUpperMenu=View.GONE;
		else 
			showUpperMenu=View.VISIBLE;
		ShowHideUpperMene(showUpperMenu);
	}  	
    private void startOpenThread() {
        fileIcon.setImageResource(MultiIconUtil.iconfilter(currentFile));
        fileName.setText(currentFile.getName());

        progress.setProgress(0);
        dialog.show();
        downloadFlag = true;
        ListController.isloading = true;
		if (openThread != null) {
			// A Thread can be started only once, so openThread must be a fresh thread for each
			// open.
			openThread.start();
		}
    }

    File downloadFile; /*
     * the target file
     */
    private void startOpenIn() {
    	Server currentServer = null;
    	boolean isTVRemote = false;
        /*
         * If target file already exists, open with other App
         * If target file does not exist, download it first
         */
    	currentServer = ((NasFileListHD)mActivity).getServer();
        // The activity's server takes priority; the session's server is used only when the
        // activity has none.
        if (currentServer != null) {
        	isTVRemote = currentServer.isTVRemoteByAuto();
        }else {
        	if (session != null && session.getServer() != null) {
        		isTVRemote = session.getServer().isTVRemoteByAuto();
        		currentServer = session.getServer();
        	}
        }
        
        boolean existCachedFile = false;
        // A cached local copy is looked for only on TV-remote servers; every other server always
        // downloads first.
        if (isTVRemote) {
        	
        	String targetPath;
        	
        	// A non-empty real local path selects the real transfer path; otherwise the plain
        	// transfer path is used.
        	if (!CommonResource.getCurrentRealLoaclPath().isEmpty()) {
        		targetPath = BoxServerHelper.getTasLocalRealTransferPath(currentServer, CommonResource.getCurrentFullFolderPath(currentFile), false);
        	}
        	else {
        		targetPath = BoxServerHelper.getTasLocalTransferPath(currentServer, CommonResource.getCurrentFullFolderPath(currentFile), false);
        	}
        	
        	downloadFile = new File(targetPath);
        	if (downloadFile != null && downloadFile.exists()) {
        		existCachedFile = true;
        	}
		}
        
        if(existCachedFile) {
            // open with other App function directly
        	openWithOtherAPP();
        } else {
            // download file first
        	 startOpenThread();
        }
    }
    
    private void openWithOtherAPP() {
            if (downloadFile != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri data = FileUtils.getUri(downloadFile);
                String type = mMimeTypes.getMimeType(downloadFile.getName());

                intent.setDataAndType(data, type);
                FileDetail.setFileItem(currentFile);

                try {
                    // Watching starts before the viewer launches, so changes the other app makes
                    // to the local copy are seen.
                    monitorFile(CommonResource.getCurrentFolderPath(),
                            downloadFile.getAbsolutePath());
            		startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app could take the intent, so the watcher started just above is dropped.
                    unmonitorFile();
                    Toast.makeText(mActivity, R.string.application_not_available, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
    }

    int temp;
    private Handler progressHandler;
    private Runnable update_progress;
    
	private void updateProgress() {
			temp = ListController.getProgress();
			progress.setProgress(temp);
			if (downloadFlag == true) {
				// Reposts itself every 300 ms; clearing downloadFlag ends the loop after the next
				// tick.
				progressHandler.postDelayed(update_progress, 300);				
			}
	}
	
	private void getMimeTypes()
	{
		MimeTypeParser mtp = new MimeTypeParser();
        XmlResourceParser in = getResources().getXml(com.zendavel.qfile.R.xml.mimetypes);
        try {
            // A failed parse is turned into a RuntimeException, so mMimeTypes is never silently
            // left unset.
            mMimeTypes = mtp.fromXmlResource(in);
        } catch (XmlPullParserException e) {
            Log.e("", "PreselectedChannelsActivity: XmlPullParserException", e);
            throw new RuntimeException("PreselectedChannelsActivity: XmlPullParserException");
        } catch (IOException e) {
            Log.e("", "PreselectedChannelsActivity: IOException", e);
            throw new RuntimeException("PreselectedChannelsActivity: IOException");
        }
	}
	
	/****************Set Path************/
    private void setPath() {
    	TextView tv;
    	String s;
    	int [] pathTVIds = {com.zendavel.qfile.R.id.CurrentPath,com.zendavel.qfile.R.id.CurrentPath2,com.zendavel.qfile.R.id.CurrentPath3,com.zendavel.qfile.R.id.CurrentPath4};
    	String tempCurrentPath = new String(currentPath);
    	
        if(("/home/.Qsync").length() > 0 && tempCurrentPath.startsWith("/home/.Qsync")){  
        	/*Show the Qsync home folder under its visible name*/
        	tempCurrentPath = tempCurrentPath.replace("/home/.Qsync", "/Qsync");
        }
        
    	if (tempCurrentPath == null || tempCurrentPath.length() <=0)
    		tempCurrentPath = "/";
    	
    	String [] paths = tempCurrentPath.split("/");

    	for (int i=0;i<pathTVIds.length;i++) {
    		tv = (TextView)mRootView.findViewById(pathTVIds[i]);
    		
    		// The first label is always handled, even for "/", whose split is an empty array; in
    		// that case it turns into the root button below.
    		if (i==0 || (paths.length > 0 && i<paths.length)) {
    			tv.setVisibility(View.VISIBLE);
    			// Only ancestor segments are focusable; the last shown segment is the current
    			// folder.
    			if (i< paths.length-1)
    				tv.setFocusable(true);
    			else
    				tv.setFocusable(false);
    			
    			if (pathTVIds.length < paths.length) {
    				// More than four segments: show only the last four, so index i maps to
    				// paths[length - 4 + i]. For "/a/b/c/d/e" split gives ["", "a", "b", "c", "d",
    				// "e"], so the labels read b, c, d, e and the root label is hidden.
    				s = paths[paths.length - pathTVIds.length + i];
    				s = CommonResource.getRemoteFolderDisplayName(paths[paths.length - pathTVIds.length + i]);
    				tv.setText(s);
    				if (i == 0) {
    					tv.setVisibility(View.VISIBLE);
    					mRootView.findViewById(com.zendavel.qfile.R.id.RootPath).setVisibility(View.GONE);
    					mRootView.findViewById(com.zendavel.qfile.R.id.RootPath).setFocusable(false);
    				}
    				if (i< pathTVIds.length-1)
    					tv.setFocusable(true);
    				else
    					tv.setFocusable(false);
    			} else {
	    			// With four or fewer segments, paths[0] is the empty string before the leading
	    			// slash, so the first slot shows the root button instead of a text label.
	    			if (i==0) {
	    				tv.setText("/");
	    				tv.setVisibility(View.GONE);
	    				tv.setFocusable(false);
	    				mRootView.findViewById(com.zendavel.qfile.R.id.RootPath).setVisibility(View.VISIBLE);
	    				mRootView.findViewById(com.zendavel.qfile.R.id.RootPath).setFocusable(true);
	    				mRootView.findViewById(com.zendavel.qfile.R.id.RootPath).setOnClickListener(pathEvent);
	    			}else {
	    				s = paths[i];
	    				s = CommonResource.getRemoteFolderDisplayName(paths[i]);
	    				tv.setText(s);
	    			}
    			}
    			tv.setOnClickListener(pathEvent);
    		} else {
    			tv.setVisibility(View.INVISIBLE);
    			tv.setFocusable(false);
    		}
    	}    	
    }

    
    private void checkFunctionEnable() {
        if (session != null && session.isToGoBox()) {
        	mRootView.findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.INVISIBLE);
            
            boolean disableFunctions = false;
            Server serverQGenie = session.getServer();
            if (serverQGenie != null) {
                // On a ToGo box, move, copy, delete and upload are disabled while the box is not
                // charging and its battery reading is 7 or below. They are enabled again
                // otherwise.
                if (!serverQGenie.isCharging() && serverQGenie.getBattery() <= 7) {
                    disableFunctions = true;
                }
            }

            if (disableFunctions) {
                ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiMove)).setEnabled(false);
                ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiCopy)).setEnabled(false);
                ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiDel)).setEnabled(false);
                ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.uploadButton)).setEnabled(false);
            } else {
                ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiMove)).setEnabled(true);
                ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiCopy)).setEnabled(true);
                ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiDel)).setEnabled(true);
                ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.uploadButton)).setEnabled(true);
            }
        }
    }

    private void streamingAudioWithOtherApps() {
        if (currentFile != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // The stored http path of currentFile is changed as well, so later uses of getHttpPath
            // get the viewer URL.
            String pathUrl = currentFile.getPath().replace("func=download", "func=get_viewer");
            currentFile.setHttpPath(pathUrl);
            Uri data = Uri.parse(currentFile.getHttpPath());
            ConfigDebugToast.show(mActivity, "http Link: " + currentFile.getHttpPath(),
            		Toast.LENGTH_LONG);
            
            String type = mMimeTypes.getMimeType(currentFile.getName());
            intent.setDataAndType(data, type);

            startActivity(intent);
        }
    }


    public static void monitorFile(String nasPath, String localFile) {
        // Only one file is watched at a time; the observer is static, so a new call replaces the
        // watch of any instance.
        unmonitorFile();
        currentFileObserverListener = new FileObserverListener(nasPath, localFile);
        currentFileObserverListener.startWatching();
    }

    public static void unmonitorFile() {
        if (currentFileObserverListener != null) {
            currentFileObserverListener.stopWatching();
            currentFileObserverListener = null;
        }
    }

}
