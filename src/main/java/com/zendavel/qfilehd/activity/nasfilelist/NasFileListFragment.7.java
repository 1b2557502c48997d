package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;
import com.zendavel.chromecast.ChromeCastManager;
import com.zendavel.common.boxremotesercer.BoxServerHelper;
import com.zendavel.common.errorhandling.ErrorCode;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.common.util.HelperUtil;
import com.zendavel.common.util.MessageDialog;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.media.R;
import com.zendavel.qfilehd.activity.filedetail.FileDetailDownloadFile;
import com.zendavel.qfilehd.activity.sharelinksetting.ShareLinkSettingEx;
import com.zendavel.qfilehd.activity.transferstatus.DownloadCenter;
import com.zendavel.qfilehd.activity.unzipsettings.UnzipSettingsActivity;
import com.zendavel.qfilehd.activity.zipsettings.ZipSettingsActivity;
import com.zendavel.qfilehd.common.CommonFunctions;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.common.util.CacheParse;
import com.zendavel.qfilehd.service.DownloadService;
import com.zendavel.qfilehd.uploadfile.UploadFolderSelector;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * This fragment lists NAS folder contents and runs per-file commands chosen by number from the
 * file detail menu.
 */
public class NasFileListFragment extends BaseFileListFragment implements  MultiSelectAdapter.OnFileInfoClickListener, MultiSelectAdapter.OnFileItemClickListener{
	private Session session = null;

    private ChromeCastManager mCastManager = null;
	private boolean refreshFlag = false;
	private boolean FilterList;
	private String filter_key;

    private FileItem currentFile;
	private DownloadService mDownloadService;
	private boolean mNeedRefresh;
	private ActionMode mActionMode;
	private int mSelectCount;
	
	
	AdapterView.OnItemClickListener singleEvent;
	
	private void prepareSearchViewMenuItem(Menu menu) {
		if (mCastManager != null) {
			mCastManager.addMediaRouterButton(menu, com.zendavel.qfile.R.id.action_media_route);
		}
		final MenuItem searchMenuItem = menu.findItem(com.zendavel.qfile.R.id.action_search);
		if (searchMenuItem == null) {
			return;
		}

		final SearchView searchView = (SearchView) searchMenuItem.getActionView();
		if (searchView == null) {
			return;
		}

		// Set hint and focusability
		searchView.setQueryHint(getResources().getString(R.string.search));
		searchView.setFocusable(true);
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				// Losing focus collapses the search box and clears the query, so the next open
				// starts empty.
				if (!hasFocus) {
					MenuItemCompat.collapseActionView(searchMenuItem);
					searchView.setQuery("", false);
				}
			}
		});
        
		// Register search result listener
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String arg0) {
				// Returning false leaves typing to SearchView's default handling. Filtering
				// happens only on submit.
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {

				// The search collapses before the network check, so a failed submit still closes
				// it.
				MenuItemCompat.collapseActionView(searchMenuItem);
				searchView.clearFocus();

				Server SelServer = ((NasFileListHD) mActivity).getServer();

				if (HelperUtil.needCheckNetwork(SelServer) && !NetworkCheck.networkIsAvailable(getActivity())) {
					Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
				}else{
					// An invalid query shows the warning and is still reported as handled.
					if (!CommonFunctions.validateFileName(query)) {
						MessageDialog.show(mActivity, R.string.warning, R.string.str_folder_name_is_empty);
						return true;
					}
					
					// The filter state is set before the listing task starts.
					FilterList = true;
					filter_key = query;
					new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute("doListItemsInCurrentPath");
				}

				return true;
			}

		});
	}
	
	/**
	 * This does nothing outside action mode. A count of zero or less clears the title, and
	 * invalidate re-prepares the action menu.
	 */
	private void selectCountChanged(int selectCount){
	    if(mActionMode != null){
		     this.mSelectCount = selectCount;
		     mActionMode.setTitle(mSelectCount <= 0? null:String.valueOf(mSelectCount));
		     mActionMode.invalidate();
	    }
	}
	
	@Override
	protected void doFileDetailCommand(boolean isFolder, int size, int FunctionNumber) {
		super.doFileDetailCommand(isFolder, size, FunctionNumber);
		if (CommonResource.isInAdvancedSearchMode() == true) {
			return;
		}
		switch (FunctionNumber) {
			case 0: // open
				// singleEvent must be assigned before command 0 arrives, and the list position is
				// passed as the click position.
				singleEvent.onItemClick(null, null, size, 0);
			break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
				Server SelServer = ((NasFileListHD) mActivity).getServer();
				if (HelperUtil.needCheckNetwork(SelServer) && !NetworkCheck.networkIsAvailable(getActivity())) {
					Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
				} else {
					String path;
	        		FileItem serverFile = null;
	        		// If the list is null or the position is past its end, serverFile stays null
	        		// and the command is silently dropped.
	        		if(mFileList != null && size < mFileList.size()){
	        			serverFile = mFileList.get(size);
	        		}     
					if (serverFile != null) {
						// Search results carry the folder they were found in. Other items live in
						// the current folder.
						if (serverFile.getSearchPath() == null) {
							path = CommonResource.getCurrentFolderPath();
						} else {
							path = serverFile.getSearchPath();
						}
						// This is set for every command from 1 to 17 before dispatch, even if the
						// user later cancels the dialog the command opens.
						refreshFlag = true;
		        		switch (FunctionNumber) {
			        		case 1:
		        				doShareLink(SelServer, path, serverFile, size);
			        			break;
		        			case 2:
		        				doShareFile(serverFile);
		        				break;
			        		case 3:
								// This passes a new FileItem built from the list entry, so the
								// target and destination paths set in doDownloadFile land on that
								// object and not on the entry in mFileList.
								FileItem tempItem = new FileItem(serverFile);
								doDownloadFile(SelServer,path,tempItem);
		        				break;
			        		case 4:
		        				doOpenInFile(SelServer, serverFile);
		        				break;
			        		case 5:
		        				doRenameFile(path, serverFile);
		        				break;
			        		case 6:
		        				doCopyFile(SelServer, path, serverFile);
		        				break;
			        		case 7:
		        				doMoveFile(SelServer, path, serverFile);
		        				break;
			        		case 8:
		        				doDeleteFile(path, serverFile);
		        				break;
			        		case 9:
		        				doStreamIn(serverFile);
		        				break;
			        		case 10:
		        				doAddToTranscodeQueue(SelServer, serverFile);
		        				break;
			        		case 11:
		        				doRemoveFromTranscodeQueue(path, serverFile);
		        				break;
			        		case 12:
		        				doFromNASToAirPlay(SelServer, serverFile);
		        				break;
			        		case 13:
		        				doFromNASToDLNA(SelServer, serverFile);
		        				break;
							case 14:
								doZipFile(SelServer, serverFile);
								break;
		                    case 15:
				        		doUnZipFile(SelServer, serverFile);
				        		break;
			        		case 16:
		        				doStreamingTo(SelServer, serverFile);
		        				break;
			        		case 17:
		        				doShareNow(SelServer, path, serverFile, size);
		        				break;
			        		default:
			        			break;
		        		}
	        		}
				}
		        break;
		    default:
		        break;
		}
	}
    
    private void doDeleteFile(String path,FileItem serverFile){
    	{
    		final String delPath = path;
        	AlertDialog.Builder deldialog = new AlertDialog.Builder(mActivity);
        	deldialog.setTitle(R.string.delete);
        	deldialog.setMessage(R.string.areYouSure);
        	deldialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){
    			public void onClick(DialogInterface dialog, int which) {
    				try {
	        			refreshFlag = true;
						mNeedRefresh = true;
						
	    	    	    // The single-item lists reuse the multi-delete task. Names and folders are
	    	    	    // paired by index, so both lists must stay the same length.
	    	    	    ArrayList<String> files = new ArrayList<String>();
	    	    	    files.add(serverFile.getName());
	    	    	    ArrayList<String> paths = new ArrayList<String>();
	    	    	    paths.add(delPath);
	    	    	    new AsyncMultiDeleteTask(files, paths).execute();
    				} catch (Exception e) {
    					DebugLog.log(e);
    				}
    			}
    		});            
    		deldialog.setNegativeButton(com.zendavel.qfile.R.string.cancel, new DialogInterface.OnClickListener(){
    			public void onClick(DialogInterface dialog, int which) {
    			}
    		});
        	deldialog.show();
    	}
    }

    private void doCopyFile(Server SelServer,String path,FileItem serverFile){
		Intent intent = new Intent();
  		intent.setClass(mActivity,UploadFolderSelector.class);
  		intent.putExtra("server",SelServer);
  		intent.putExtra("function",1).putExtra("filename",serverFile.getName()).putExtra("filepath", path);
  		startActivity(intent);
    }

    private void doMoveFile(Server SelServer,String path,FileItem serverFile){
		Intent intent = new Intent();
  		intent.setClass(mActivity,UploadFolderSelector.class);
  		intent.putExtra("server",SelServer);
  		intent.putExtra("function",2).putExtra("filename",serverFile.getName()).putExtra("filepath", path);
  		// Only move waits for a result, under request code 3. Copy, with function 1, is started
  		// without one.
  		startActivityForResult(intent,3);
    }
    
	private void doRenameFile(String path, FileItem serverFile) {

		final String renamePath = path;
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

		final EditText et = new EditText(mActivity);

		et.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		et.setSingleLine();
		et.setText(serverFile.getName());
		final FileItem fileItem = serverFile;

		builder.setTitle(R.string.rename).setView(et).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				try {
					// An invalid name shows the warning and returns before the cache is cleared or
					// the rename task starts.
					if (!CommonFunctions.validateFileName(et.getText().toString())) { 
						MessageDialog.show(mActivity, R.string.warning, R.string.str_folder_name_is_empty);
						return;
					}else
						CacheParse.deleteCache(mActivity.getCacheDir() + "/" + URLEncoder.encode(renamePath, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					DebugLog.log(e);
				}

				refreshFlag = true;
				mNeedRefresh = true;

				Bundle renameBundle = new Bundle();
				renameBundle.putString("renamePath", renamePath);
				renameBundle.putString("renameOldFile", fileItem.getName());
				// Only the new name is refined. The old name is sent as it appears in the list.
				renameBundle.putString("renameNewFile", CommonFunctions.getRefinedFileName(et.getText().toString()));
				BackgroundOperationTask newBackgroundTask = new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), renameBundle);
				newBackgroundTask.execute("doRenamePath");
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		final AlertDialog renameDialog = builder.create();
		// The dialog is created first so its window exists when the keyboard mode is set on focus.
		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					renameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		renameDialog.show();
	}
	
    private void doDownloadFile(Server SelServer, String path, FileItem serverFile){
       	if(!CommonResource.checkFile(mActivity,serverFile)){
			String targetPath = new String(CommonResource.getCurrentFolderPath());
			if(serverFile.getSearchPath()!=null && serverFile.getSearchPath().length()>0)
				targetPath = serverFile.getSearchPath();
			serverFile.setTargetPath(targetPath);
			// The local destination is the download path directly followed by the server name and
			// "/", and it must match the path doShareFile and doShareNow look up.
			serverFile.setDownloadDestPath(SystemConfig.getDownloadPath(mActivity) + session.getServerName() + "/");
	    	// Without a bound service no item is queued, but the download center still opens.
	    	if(mDownloadService != null)
				mDownloadService.addDownloadItem(SelServer, serverFile,path, true);
			Intent intentCenter = new Intent();
	        intentCenter.setClass(mActivity,DownloadCenter.class);
	        startActivity(intentCenter);
		}
    }
    
    private void doShareLink(Server SelServer, String path, FileItem serverFile, int size){
    	// Admins may always share. Other users may share only when validNASFWversion accepts
    	// "4.1.0" against the session's firmware version.
    	if(session.isAdmin() || ErrorCode.validNASFWversion("4.1.0",session.getFirmwareVersion())){
			Intent intentShareLink = ShareLinkSettingEx.createIntent(mActivity, SelServer, path,serverFile);
			// The thumbnail is taken at the same list position as the file.
			ShareLinkSettingEx.setFileImageBitmap(mFileListAdapter.getBitmapAt(size));
			startActivity(intentShareLink);
    	}else{
			Toast.makeText(mActivity,  R.string.only_admin, Toast.LENGTH_LONG).show(); 
		}
    }
	private void doShareNow(Server SelServer, String path,FileItem serverFile, int size){
		// The local copy is looked for under download path + server name + "/" + file name. If it
		// is missing, a download is started instead of sharing.
		boolean needDownloadFirst = false;
		String filename="";
		try {
			filename = serverFile.getName();
			String SDCardPath = SystemConfig.getDownloadPath(mActivity);
			File f = new File((new StringBuilder(String.valueOf(SDCardPath))).append(session.getServerName()).append("/").append(filename).toString());
				if(!f.exists())
					needDownloadFirst=true;
			
			if (needDownloadFirst) {
				FileDetailDownloadFile fileDetailDownloadFile = new FileDetailDownloadFile(mActivity);
				fileDetailDownloadFile.startDownloadFile(session, serverFile, 17);
			} else {
				Intent it = new Intent(Intent.ACTION_SEND);
				it.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+f.getAbsolutePath()));
				it.setType("image/*");
				startActivity(Intent.createChooser(it, getString(com.zendavel.qfile.R.string.share_now_photo)));
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}
    private void doZipFile(Server SelServer, FileItem serverFile){
		if (serverFile != null) {
			String originalFilename = serverFile.getName();
			if(originalFilename != null){
				String zipFilename = originalFilename;
				ArrayList<String> itemList = new ArrayList<String>();
				itemList.add(originalFilename); 
				// Only the last extension is dropped, so "report.tar.gz" becomes "report.tar". A
				// name with no dot is used unchanged.
				if (originalFilename.contains(".")) {
					zipFilename = originalFilename.substring(0, originalFilename.lastIndexOf("."));
				}
				Intent intentZipSettings = new Intent();
				intentZipSettings.setClass(mActivity, ZipSettingsActivity.class);
				Bundle bundleZipSettings = new Bundle();
				bundleZipSettings.putString("zip_file_path", CommonResource.getCurrentFolderPath());
				bundleZipSettings.putString("zip_file_name", zipFilename); 
				bundleZipSettings.putStringArrayList("zip_content_item_list", itemList);
				intentZipSettings.putExtras(bundleZipSettings);
				intentZipSettings.putExtra("server", SelServer);
				startActivity(intentZipSettings); 
			}
		}
     }
    
    private void doUnZipFile(Server SelServer, FileItem serverFile){
		if (serverFile != null) {
			ArrayList<String> itemList = new ArrayList<String>();
			itemList.add(serverFile.getName()); 
			Intent intentUnzipSettings = new Intent();
			intentUnzipSettings.setClass(mActivity, UnzipSettingsActivity.class);
			Bundle bundleUnzipSettings = new Bundle();
			bundleUnzipSettings.putString("unzip_file_dest_path", CommonResource.getCurrentFolderPath());
			bundleUnzipSettings.putString("unzip_file_full_path_name", CommonResource.getCurrentFolderPath() + "/" + serverFile.getName());
			// A non-empty search path overrides the current folder for both the destination and
			// the archive path, giving for example "/Public" + "/" + "a.zip" = "/Public/a.zip".
			String filePath=CommonResource.getCurrentFolderPath();
			if(serverFile.getSearchPath()!=null && serverFile.getSearchPath().length()>0)
				filePath = serverFile.getSearchPath();
			bundleUnzipSettings.putString("unzip_file_dest_path", filePath);
			bundleUnzipSettings.putString("unzip_file_full_path_name", filePath + "/" + serverFile.getName());
			bundleUnzipSettings.putStringArrayList("unzip_content_item_list", itemList);
			intentUnzipSettings.putExtras(bundleUnzipSettings);
			intentUnzipSettings.putExtra("server", SelServer);
			startActivity(intentUnzipSettings); 
		}
     }
    
    private void doShareFile(FileItem serverFile){
		String filename = serverFile.getName();
		String SDCardPath = SystemConfig.getDownloadPath(mActivity);
		File f = new File((new StringBuilder(String.valueOf(SDCardPath))).append(session.getServerName()).append("/").append(filename).toString());
		if (f.exists()) {    	
			// Files of 20,000,000 bytes or more are refused. The same limit applies to the local
			// copy and to the size reported by the server before downloading.
			if(f.length()<20000000){
				Intent it = new Intent(Intent.ACTION_SEND);
			    it.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_Title)+" - "+ filename);
				it.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_Title)+" - "+filename);			
				it.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+f.getAbsolutePath()));
				it.setType("message/rfc822");
				startActivity(Intent.createChooser(it, getString(R.string.str_choose_email_client)));
			}else
				Toast.makeText(mActivity, R.string.over20m, Toast.LENGTH_LONG).show(); 
		}else{
			if(Long.valueOf(serverFile.getSize())<20000000){
				FileDetailDownloadFile fileDetailDownloadFile = new FileDetailDownloadFile(mActivity);
				// The last argument matches this command's number (2). Open-in uses 4 and
				// share-now uses 17.
				fileDetailDownloadFile.startDownloadFile(session, serverFile, 2);
			}else
				Toast.makeText(mActivity, R.string.over20m, Toast.LENGTH_LONG).show(); 
		}
    }
    
    /**
     * This is only assigned in the TV-remote branch and keeps the last path between calls.
     */
    File downloadFile;
    private void doOpenInFile(Server SelServer, FileItem serverFile){
    	boolean needDownloadFromStreaming = true;
    	
		boolean isTVRemoteByAuto = false;
    	if(SelServer != null) {
    		isTVRemoteByAuto = SelServer.isTVRemoteByAuto();
		}
    	
		// For TV-remote-by-auto servers, an existing local transfer copy is opened directly.
		// Otherwise the file is fetched through FileDetailDownloadFile.
		if (isTVRemoteByAuto) {
			// A non-empty real local path selects the "real" transfer path variant.
			if(CommonResource.getCurrentRealLoaclPath().isEmpty() == false){
				String path = BoxServerHelper.getTasLocalRealTransferPath(SelServer, CommonResource.getCurrentFullFolderPath(serverFile),false);
				downloadFile = new File(path);
			}else{
				String path = BoxServerHelper.getTasLocalTransferPath(SelServer, CommonResource.getCurrentFullFolderPath(serverFile),false);
				downloadFile = new File(path);
			}
		    if(downloadFile != null) {
				if (downloadFile.exists()) {
					needDownloadFromStreaming = false;
				}
			}
		}
		
		if (needDownloadFromStreaming) {
			FileDetailDownloadFile fileDetailDownloadFile = new FileDetailDownloadFile(mActivity);
			fileDetailDownloadFile.startDownloadFile(session, serverFile, 4);
		} else {
			openWithOtherAPP();
		}
    }
}
