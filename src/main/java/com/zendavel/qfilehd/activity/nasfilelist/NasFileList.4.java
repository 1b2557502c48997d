package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.common.util.MessageDialog;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.media.R;
import com.zendavel.qfilehd.activity.globalsettings.GlobalSettings;
import com.zendavel.qfilehd.activity.sharelinksetting.ShareLinkSettingEx;
import com.zendavel.qfilehd.activity.transferstatus.DownloadCenter;
import com.zendavel.qfilehd.activity.unzipsettings.UnzipSettingsActivity;
import com.zendavel.qfilehd.activity.zipsettings.ZipSettingsActivity;
import com.zendavel.qfilehd.common.CommonActivity;
import com.zendavel.qfilehd.common.CommonFunctions;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.common.util.CacheParse;
import com.zendavel.qfilehd.service.DownloadService;
import com.zendavel.qfilehd.uploadfile.UploadFolderSelector;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.talraren.filemanager.FileManagerActivity;

public class NasFileList extends CommonActivity  {

	/**
	 * Paging counters are static, so every instance of this screen shares them. setFileList
	 * compares them to choose the footer text.
	 */
	public static int totalItem = 0;
	public static int showCount = 500;
	public static int cacheCount = 0;
	
	private Session session = null;
	
	private ArrayList<FileItem> mFileList = null;
	private ListView mListView = null;

	private TextView numberofFiles = null;

	private LinearLayout listViewLayout = null;
	private RelativeLayout noticeTextViewLayout = null;
	
	private boolean refreshFlag = false;
	
	MultiSelectAdapter mFileListAdapter;
	
	private DownloadService mDownloadService;
	
	private PickMode currentPickMode;
	
	private View.OnClickListener QsyncFolderClickEvent;
	private View.OnCreateContextMenuListener onCreateContextMenuListener;
	private View.OnClickListener moreEvent;
	View.OnClickListener itemOnClickEvent;
	
	private void initNoFileNoticeView(){
		DebugLog.log("show no file notice");
		listViewLayout = (LinearLayout)findViewById(com.zendavel.qfile.R.id.MediaCenterListLayout);
		noticeTextViewLayout= (RelativeLayout)findViewById(com.zendavel.qfile.R.id.NoSuchTypeFileNoticeLayout);
		
		if(mFileList != null && mFileList.size()>0)
	    	((Button)findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.VISIBLE);
	    else
	    	((Button)findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);		
		
		((TextView)findViewById(com.zendavel.qfile.R.id.NoSuchTypeofFileTextView)).setText(R.string.noAll);
		if(listViewLayout != null){
			listViewLayout.setVisibility(View.INVISIBLE);
		}
		if(noticeTextViewLayout != null){
			noticeTextViewLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initNetworkErrorNoticeView(){
		DebugLog.log("show network error notice");
		if(mFileList != null && mFileList.size()>0)
	    	((Button)findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.VISIBLE);
	    else
	    	((Button)findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
		
		((TextView)findViewById(com.zendavel.qfile.R.id.NoSuchTypeofFileTextView)).setText(R.string.str_there_was_an_error_loading_the_current_folder);
		if(listViewLayout != null){
			listViewLayout.setVisibility(View.INVISIBLE);
		}
		if(noticeTextViewLayout != null){
			noticeTextViewLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initCancelledNoticeView(){
		DebugLog.log("show cancelled notice");
		if(mFileList != null && mFileList.size()>0)
	    	((Button)findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.VISIBLE);
	    else
	    	((Button)findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
		
		((TextView)findViewById(com.zendavel.qfile.R.id.NoSuchTypeofFileTextView)).setText(com.zendavel.qfile.R.string.cancel);
		listViewLayout.setVisibility(View.INVISIBLE);
		noticeTextViewLayout.setVisibility(View.VISIBLE);
	}
	 
		private void setFileList(ArrayList<FileItem> fileList, int headerViewFolderItemCount){
			
			int folderNumber = 0;
			int fileNumber = 0;
			String resutofFolderandFile = "";
			// The list is stored before the empty check. An empty list therefore leaves the old
			// footer and adapter as they were.
			mFileList = fileList;
			DebugLog.log("fileList.size() :" +fileList.size() );
			
			if(fileList!=null && fileList.size()>0){
				for(FileItem fileItem:fileList){
					if(fileItem.getType().equals(CommonResource.FOLDER_TYPE) || fileItem.getType().equals(CommonResource.QSYNC_FOLDER_TYPE)){
						folderNumber++;
					}
					else
						fileNumber++;
				}
				
				if(folderNumber>0){
					// The first + adds the two ints before any string is joined. For example, 3
					// folders and 2 header items read "5 folders". The singular or plural word is
					// chosen from folderNumber alone.
					resutofFolderandFile = folderNumber + headerViewFolderItemCount +
	            	   (folderNumber > 1 ? " "+getResources().getString(R.string.folders) : " "+getResources().getString(R.string.folder));
					
					if(fileNumber>0)
						resutofFolderandFile += ", "+fileNumber+(fileNumber > 1 ? " "+getResources().getString(R.string.files) : " "+getResources().getString(R.string.file));
				}
				else{
					if(fileNumber>0)
						resutofFolderandFile = fileNumber+(fileNumber > 1 ? " "+getResources().getString(R.string.files) : " "+getResources().getString(R.string.file));
				}
				
				boolean selectable = false;
				boolean tag = false;				
				
				if(tag){
					numberofFiles.setText("more");
		            numberofFiles.setOnClickListener(moreEvent);		           
		            selectable = true;
				}else{
					// Because && binds tighter than ||, this reads (cacheCount != totalItem &&
					// showCount <= totalItem) || cacheCount == 0. For example, totalItem 800,
					// showCount 500 and cacheCount 500 give a clickable "more" footer. totalItem
					// 300 with cacheCount 0 shows the counts.
					if( (cacheCount != totalItem) && (showCount <= totalItem) || (cacheCount == 0)){
						
						if(totalItem<=showCount){
							numberofFiles.setText(resutofFolderandFile);
							numberofFiles.setOnClickListener(null);
						}
						else{
							numberofFiles.setText("more");
				            numberofFiles.setOnClickListener(moreEvent);				            
				            selectable = true;
						}
					}else{
						numberofFiles.setText(resutofFolderandFile);
						numberofFiles.setOnClickListener(null);
					}
				}
				numberofFiles.setPadding(0, 10, 0, 0);
					    		    
				mListView.setLongClickable(false);
			    mListView.setFastScrollEnabled(true);
			    mListView.setOnCreateContextMenuListener(onCreateContextMenuListener);
			    
			    DebugLog.log("NasFileList - files: "+ resutofFolderandFile);
			    
			    updateFileListLayout(selectable);
			    
			}
			
		}
	
		/**
		 * Rebuilds the adapter binding and footer. The footer is made clickable only when
		 * selectable is true.
		 */
		private void updateFileListLayout(boolean selectable){
			// The list is only updated when called on the main thread
			if (Looper.myLooper() == Looper.getMainLooper()) {
				// The adapter is built once. Later calls only swap the session and data and then
				// notify.
				if (mFileListAdapter == null){
					mFileListAdapter = new MultiSelectAdapter(NasFileList.this, SelServer, session, mFileList, com.zendavel.qfile.R.layout.listview_item,
							new String[] {"ItemImage", "ItemTitle", "ItemText", "ItemSize", "listImage"}, new int[] {com.zendavel.qfile.R.id.ItemImage, com.zendavel.qfile.R.id.ItemTitle,com.zendavel.qfile.R.id.ItemText,com.zendavel.qfile.R.id.ItemSize, com.zendavel.qfile.R.id.listImage}, 
							currentPickMode.ordinal(), mListView);				
				}else{
					mFileListAdapter.updateSessionInfo(session);
					mFileListAdapter.setData(mFileList);
					mFileListAdapter.notifyDataSetChanged();
				}
				mFileListAdapter.setQsyncFolderOnclickListener(QsyncFolderClickEvent);
				
				mFileListAdapter.setCurrentPath(CommonResource.getCurrentFolderPath());
				mFileListAdapter.setOnClickListener(itemOnClickEvent);
				mListView.setAdapter(mFileListAdapter);
				// The footer is removed before it is added again, so repeated refreshes never
				// stack a second copy.
				if(numberofFiles != null)
					mListView.removeFooterView(numberofFiles);
				if(selectable){
					mListView.addFooterView(numberofFiles, null, true);
				}
				else{
					mListView.addFooterView(numberofFiles, null, false);
				}
			}
		}
	
	@Override	
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		// Without a network no action runs, and mFileList is not read.
		if(!NetworkCheck.networkIsAvailable(this)){
			Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
			result = false;
		}
		else{
			AdapterView.AdapterContextMenuInfo menuInfo = null;

			menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();					
			
			// The context menu position is used directly as the index into mFileList. The same
			// position picks the bitmap for share links.
			final FileItem serverFile = mFileList.get(menuInfo.position);
			
			final int itemItemID = item.getItemId();
			
	    	final String path;
			// Search results carry their own folder. Other items live in the current folder.
			if(serverFile.getSearchPath() == null)
				path = CommonResource.getCurrentFolderPath();
			else
				path = serverFile.getSearchPath();
	    	
	    	// Set before the switch, so it stays true even when an unknown item returns false.
	    	refreshFlag = true;
	    	
			switch(itemItemID){
			case 0://delete			
				
				// A final copy is needed because the dialog listener, an anonymous class, reads
				// it.
				final String delPath = path;
				AlertDialog.Builder deldialog = new AlertDialog.Builder(NasFileList.this);
				deldialog.setTitle(R.string.delete);
				deldialog.setMessage(R.string.areYouSure);
				deldialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){
					
					public void onClick(DialogInterface dialog, int which){
						try {
							refreshFlag = true;
							
							ArrayList<String> files = new ArrayList<String>();
							files.add(serverFile.getName());
							ArrayList<String> paths = new ArrayList<String>();
							paths.add(delPath);
							new AsyncMultiDeleteTask(files, paths).execute();
						} catch (Exception e) {
							DebugLog.log ( e );
						 } 
										
					}
				});
				deldialog.setNegativeButton(com.zendavel.qfile.R.string.cancel, new DialogInterface.OnClickListener(){
					
					public void onClick(DialogInterface dialog, int which){
								
					}
				});
				
				deldialog.show();
				break;

			case 1://copy 				
				{
					Intent intent = new Intent();
					intent.setClass(this, UploadFolderSelector.class);
					intent.putExtra("server",SelServer);
					
					// UploadFolderSelector gets "function" 1 for copy. Move passes 2.
					intent.putExtra("function",1)
					.putExtra("filename",serverFile.getName())
					.putExtra("filepath",path);
					startActivity(intent);	
				}
				break;
			case 2://move			
				{
					Intent intent = new Intent();
					intent.setClass(this, UploadFolderSelector.class);
					intent.putExtra("server",SelServer);
					
					intent.putExtra("function",2)
					.putExtra("filename",serverFile.getName())
					.putExtra("filepath",path);
					startActivity(intent);	
				}
				break;
				
			case 3://rename
				final String renamePath = path;
				AlertDialog.Builder builder1 = new AlertDialog.Builder(NasFileList.this);
				final EditText et = new EditText(NasFileList.this);
				et.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				et.setSingleLine();
				et.setText(serverFile.getName());
				
				builder1.setTitle(R.string.rename).setView(et)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {					
									public void onClick(
											DialogInterface dialog, int which) {						
										try {
											// A name that fails validation only shows a warning
											// and returns. No cache is removed and no rename is
											// sent.
											if ( CommonFunctions.validateFileName(et.getText().toString()) == false ) {
												MessageDialog.show(NasFileList.this, R.string.warning, R.string.str_folder_name_is_empty);	
												return;
											}
											// The cached listing is keyed by the URL-encoded
											// folder path under the app cache directory. Deleting
											// it makes the folder reload from the server. If
											// encoding throws, the rename still goes ahead.
											CacheParse.deleteCache(getCacheDir() + "/" + URLEncoder.encode(renamePath, "UTF-8"));
										} catch (UnsupportedEncodingException e) {
											DebugLog.log(e);
										}
										
										refreshFlag = true;
										
										Bundle bundle = new Bundle();
										bundle.putString("renamePath", renamePath);
										bundle.putString("renameOldFile", serverFile.getName());
										// The old name is sent as stored. The new name is sent
										// after getRefinedFileName.
										bundle.putString("renameNewFile", CommonFunctions.getRefinedFileName(et.getText().toString()));
										BackgroundOperationTask newBackgroundTask = new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), bundle);
										newBackgroundTask.execute("doRenamePath");
										
									}

								}).setNegativeButton(
								android.R.string.cancel,
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int which) {
										
									}
								});
				final AlertDialog renameDialog = builder1.create();
				et.setOnFocusChangeListener(new View.OnFocusChangeListener(){

					public void onFocusChange(View v, boolean hasFocus) {
						// 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE. The keyboard opens once the name
						// field gets focus.
						if(hasFocus)
							renameDialog.getWindow().setSoftInputMode(5);//WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
					}
					
				});				
		        renameDialog.show();

				break;
			// The download is skipped when checkFile reports that a file with the same name is
			// already present.
			case 6:
				result = true;
				boolean hasSameFileName = CommonResource.checkFile(this, serverFile);
				if(!hasSameFileName){
		        	String targetPath = new String (CommonResource.getCurrentFolderPath());
					// A non-empty search path wins over the current folder. An empty string falls
					// back to the current folder.
					if(serverFile.getSearchPath() != null && serverFile.getSearchPath().length() > 0)
						targetPath = serverFile.getSearchPath();
					
					serverFile.setTargetPath(targetPath);
					// Downloads are grouped per server, for example downloadPath + serverName +
					// "/".
					serverFile.setDownloadDestPath(SystemConfig.getDownloadPath(this) + session.getServerName() + "/");
					
					// With no bound service nothing is queued, but the download center still
					// opens.
					if(mDownloadService != null){
						mDownloadService.addDownloadItem(SelServer, serverFile, path, true);
					}
					Intent intentCenter = new Intent();
					intentCenter.setClass(this, DownloadCenter.class);
					startActivity(intentCenter);
		        }
				break;
				
			case 7://zip file
				if(serverFile != null){
					String originalFilename = serverFile.getName();
					if(originalFilename != null){
						String zipFilename =  originalFilename;
						ArrayList<String> itemList = new ArrayList<String>();
						itemList.add( originalFilename );
						// Only the last extension is stripped. For example, "a.tar.gz" gives
						// "a.tar", "notes" is unchanged, and ".cfg" gives "".
						if ( zipFilename.contains(".") ) {
							zipFilename = zipFilename.substring(0, zipFilename.lastIndexOf("."));
						}
											
						Intent intentZipSettings = new Intent();
						intentZipSettings.setClass(this, ZipSettingsActivity.class);
						Bundle bundleZipSettings = new Bundle();									
						// The archive goes into the current folder, even for search results.
						bundleZipSettings.putString("zip_file_path", CommonResource.getCurrentFolderPath() );
						bundleZipSettings.putString("zip_file_name", zipFilename );
						bundleZipSettings.putStringArrayList("zip_content_item_list", itemList);
						intentZipSettings.putExtras(bundleZipSettings);
						intentZipSettings.putExtra("server", SelServer);
						startActivity(intentZipSettings);
					}
				}
				break;
																
			case 8://unzip all files
				if(serverFile != null){
					DebugLog.log("serverFile.getPath(): "+serverFile.getPath());
					DebugLog.log("serverFile.getName(): "+serverFile.getName());
					DebugLog.log("CommonResource.getCurrentFolderPath(): "+CommonResource.getCurrentFolderPath());
					ArrayList<String> itemList = new ArrayList<String>();
					itemList.add(serverFile.getName());
					Intent intentUnzipSettings = new Intent();
					intentUnzipSettings.setClass(this, UnzipSettingsActivity.class);
					Bundle bundleUnzipSettings = new Bundle();
					// The destination and the archive path are both built from the current folder,
					// not from the item's search path.
					bundleUnzipSettings.putString("unzip_file_dest_path", CommonResource.getCurrentFolderPath());
					bundleUnzipSettings.putString("unzip_file_full_path_name", CommonResource.getCurrentFolderPath()+"/"+serverFile.getName());
					bundleUnzipSettings.putStringArrayList("unzip_content_item_list", itemList);
					intentUnzipSettings.putExtras(bundleUnzipSettings);
					intentUnzipSettings.putExtra("server", SelServer);
					startActivity(intentUnzipSettings);
				}
				break;
			case 9:
				if(serverFile != null){
					Intent intentShareLink = ShareLinkSettingEx.createIntent(this, SelServer, path, serverFile);
					ShareLinkSettingEx.setFileImageBitmap(this.mFileListAdapter.getBitmapAt(menuInfo.position));
					startActivity(intentShareLink);
				}
				break;
			default:
				// Returns at once and skips the result = true below.
				return false;
			}
			
			result = true;
		}
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		
		case 1://localList			
			Intent intent = new Intent();
			intent.setClass(this, FileManagerActivity.class);
			intent.putExtra("server",SelServer)
			.putExtra("limit",GlobalSettings.getFolderSize(this, 0))
			.putExtra("header",getResources().getString(R.string.localFolder))
			.putExtra("MODE", 1);
			startActivity(intent);

			break;
		case 2://settings
			Intent intentSettings = new Intent();
			intentSettings.setClass(this, GlobalSettings.class);
			intentSettings.putExtra("server", SelServer);
			startActivity(intentSettings);
			break;			
		
		default:
			break;
		}
		
		// Every option falls through to the superclass result, including the two handled here.
		return super.onOptionsItemSelected(item);
	}
}
