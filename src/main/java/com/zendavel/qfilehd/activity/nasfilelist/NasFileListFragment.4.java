package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.view.ActionMode;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.common.util.DialogManager;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.media.R;
import com.zendavel.qfilehd.activity.globalsettings.GlobalSettings;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.controller.FileUploadController;
import com.zendavel.qfilehd.uploadfile.PhotoGallery;
import java.util.ArrayList;
import java.util.LinkedList;

import org.talraren.filemanager.FileManagerActivity;

/**
 * Fragment that lists one folder on the NAS in a list or a grid, keeps the folder stack for back
 * navigation, and handles the menus, paging footer and upload choices for it.
 */
public class NasFileListFragment extends BaseFileListFragment implements MultiSelectAdapter.OnFileInfoClickListener, MultiSelectAdapter.OnFileItemClickListener {
	private Dialog dialog;
	private Session session;
	private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<>();
	private String currentPath;
	private PickMode currentPickMode;
	private boolean mMultiSelectFromMenu;
	public boolean mHasCamera;
	private ActionMode mActionMode;
	private View.OnCreateContextMenuListener onCreateContextMenuListener;
	private View.OnClickListener enterRefreshEvent;
	private View.OnClickListener advancedSearchCancelEvent;
	private View.OnClickListener moreEvent;
	private View.OnClickListener enterAddFolderEvent;
	private View.OnClickListener enterUploadEvent;
	private View.OnClickListener enterAirPlayEvent;
	private View.OnClickListener enterDLNAEvent;
	private View.OnClickListener pickModeEvent;
	private AdapterView.OnItemLongClickListener onItemLongClickListener;

	/**
	 * The ordinal of this enum is passed to MultiSelectAdapter, so reordering the constants
	 * changes the mode the adapters receive.
	 */
	private enum PickMode {
		MODE_SINGLE_PICK,
		MODE_MULTI_PICK
	}
	
	/**
	 * Maps the context menu item id to the command code expected by doFileDetailCommand; unknown
	 * ids return false so the menu event is not consumed.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info =
				(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		final int fileIndex = info.position;
		final FileItem file = mFileList.get(fileIndex);
		int fileCommand = -1;
		boolean folderType;
        if (file.getType().equals(CommonResource.FOLDER_TYPE))
        	folderType = true;
        else
        	folderType = false;

       	switch (item.getItemId()){
	    	case 0:
	    		fileCommand = 8;
	    		break;
	        case 1:
	        	fileCommand = 6;
	        	break;

	        case 2:
	        	fileCommand = 7;
	        	break;

	        case 3:
	        	fileCommand = 5;
	        	break;

	        case 6:
	        	fileCommand = 3;
	        	break;

	        case 7:
	        	fileCommand = 14;
	        	break;

	        case 8:
	        	fileCommand = 15;
	        	break;

	        case 9:
	        	fileCommand = 1;
	        	break;

	        default:
	        	return false;

       	}

       	doFileDetailCommand(folderType, fileIndex, fileCommand);

       	return true;
	}

	/**
	 * Always returns the superclass result, even for items handled here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Server SelServer = ((NasFileListHD)mActivity).getServer();

		switch (item.getItemId()) {
				case 1:
					Intent intent = new Intent ();
					intent.setClass(mActivity, FileManagerActivity.class);
					intent.putExtra("server", SelServer)
					.putExtra("limit", GlobalSettings.getFolderSize(mActivity, 0))
					.putExtra("header", getResources().getString(R.string.localFolder)).putExtra("MODE", 1);
					startActivity(intent);
					break;
				case 2:
				{
					Intent intent2 = new Intent ();
					intent2.setClass(mActivity, GlobalSettings.class);
					intent2.putExtra("server", SelServer);
					startActivity(intent2);
					break;
				}
				case com.zendavel.qfile.R.id.action_view:
				{
					viewTypeChanged(!mListViewType);
					break;
				}
				case com.zendavel.qfile.R.id.action_edit:
				{
					// Multi-select starts only when no action mode is active, so a repeated tap
					// does not start a second one.
					if (mActionMode == null) {
    					mMultiSelectFromMenu = true;
    					// The shared click listeners are invoked with a null view, so they must
    					// not depend on their view argument.
    					pickModeEvent.onClick(null);
					}
					break;
				}
				case com.zendavel.qfile.R.id.action_sorting:
				{
					showSortingOptionMenu(false);
					break;
				}
				case com.zendavel.qfile.R.id.action_refresh:
				{
					enterRefreshEvent.onClick(null);
					break;
				}
				case com.zendavel.qfile.R.id.action_upload:
				{
					enterUploadEvent.onClick(null);
					break;
				}
				case com.zendavel.qfile.R.id.action_add_folder:
				{
					enterAddFolderEvent.onClick(null);
					break;
				}
				case com.zendavel.qfile.R.id.action_advance_search:
				{
					advancedSearchCancelEvent.onClick(null);
					break;
				}
				case com.zendavel.qfile.R.id.action_airplay:
				{
					enterAirPlayEvent.onClick(null);
					break;
				}
				case com.zendavel.qfile.R.id.action_dlna:
				{
					enterDLNAEvent.onClick(null);
					break;
				}
				default:
					break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Focuses whichever view the current view type shows; a null view is skipped.
	 */
	public void requestDefaultFocus() {
		if (mListViewType) {
			if (mListView != null) {
				mListView.requestFocus();
			}
		} else {
			if (mGridView != null) {
				mGridView.requestFocus();
			}
		}
	}
	
/*This method is used to handling the key events*/
	public boolean keyDownEvent(int keyCode, KeyEvent msg){
		boolean processEvent = false;
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				processEvent = true;
				if (mBackgroundTask != null) {
					mBackgroundTask.cancel(true);
					mBackgroundTask = null;
				}
				// In multi-pick mode back only leaves multi-pick and stays in the same folder.
				if (currentPickMode == PickMode.MODE_MULTI_PICK) {
					resetToSinglePickMode();
					
					startLoadingThumbnail();
				} else {
					resumePosition = -1;
					
					// currentPath must not be null here. At the root the pick mode is left as it
					// is.
					if (currentPath.equals("/") || currentPath.equals("")) {
					} else {
						resetToSinglePickMode();
					}
					
					// The folder stack is popped and published to CommonResource before the
					// listing task reads it back as the path to list.
					if (mLinkedCurrentFolderPath.size() > 0) {
						mLinkedCurrentFolderPath.removeLast();
						CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);

						if (mBackgroundTask != null) {
							mBackgroundTask.cancel(true);
							mBackgroundTask = null;
						}
						
						// Paging restarts at the first page of up to 500 items for the parent
						// folder.
						showStart = 0;
						showCount = 500;
						cacheCount = 0;
						resumePosition = -1;
						
						new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute(new String[]{"doListItemsInCurrentPath"});
					} else {
						// With an empty folder stack, back asks to log out instead, and the
						// activity finishes only on confirmation.
						String title = String.format(getResources().getString(R.string.confirm_to_logout), ((NasFileListHD)mActivity).getServer().getName());

						DialogManager.showAlertDialog(
								mActivity
								,title
								,android.R.drawable.ic_dialog_alert
								,new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										mActivity.finish();
									}
								}
								,new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								}
						);
						// While the logout dialog is shown the key is reported as not consumed.
						processEvent = false;
					}
				}
				break;
		}
		return processEvent;
	}
	
	@Override
	protected void sortingTypeChanged(int oldType, int oldDirection, int type, int direction, boolean manualSort) {
		// Preferences are written and the list reloaded only when type or direction really
		// changed; manualSort is not consulted.
		if (oldType != type || oldDirection != direction) {
			SharedPreferences _sharedPref = mActivity.getSharedPreferences("qfile_preferences", 0);
			SharedPreferences.Editor _editor = _sharedPref.edit();
			_editor.putInt("file_list_sorting_type", type);
			_editor.putInt("file_list_sorting_direction", direction);
			// commit() writes synchronously, so the new sort order is stored before the refresh
			// starts.
			_editor.commit();
			enterRefreshEvent.onClick(null);
		}
	}
	
	/**
	 * The order of the adapter entries must match the switch cases in the click handler: 0
	 * gallery, 1 photo, 2 video, 3 download folder, 4 SD card.
	 */
	private void showUploadOptionMenu() {
		final ArrayAdapter<String> _aAdapter = new ArrayAdapter<String>(mActivity,android.R.layout.select_dialog_item);
		_aAdapter.add(getResources().getString(R.string.select_dialog_upload_photo));
		_aAdapter.add(getResources().getString(R.string.select_dialog_upload_camera));
		_aAdapter.add(getResources().getString(R.string.select_dialog_upload_video_camera));
		_aAdapter.add(getResources().getString(R.string.str_from_the_download_folder));
		_aAdapter.add(getResources().getString(R.string.str_from_the_sd_card));
		
		AlertDialog.Builder choiceDialog = new AlertDialog.Builder(mActivity);
		choiceDialog.setAdapter(_aAdapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int _item) {
		        Server SelServer = ((NasFileListHD)mActivity).getServer();
				switch(_item){
					case 0:
					{
						if(CommonResource.isExternalStorageExist()){
							Intent intent = new Intent ();
							intent.setClass(mActivity, PhotoGallery.class);
							intent.putExtra("server", SelServer);
							startActivityForResult(intent, 3);
						} else {
							new AlertDialog.Builder(mActivity)
							   .setCancelable(false)
							   .setTitle(R.string.warning)
							   .setMessage(R.string.noExternalStorageMounted)
							   .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
				   					public void onClick(DialogInterface dialog, int which) {
				   						dialog.dismiss();
				
				   					}
				                })
				                .create().show();
						}
						break;
					}
					case 1:
					{
						if (mHasCamera) {
							Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera app writes the captured image to this file; the Uri is
							// kept in the static outputFileUri. Photo capture uses request code 1
							// and video capture uses 2, while the gallery and both file pickers
							// share 3.
							outputFileUri = Uri.fromFile(FileUploadController.getCameraUploadFile(session, mActivity));
							cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
					    	startActivityForResult(cameraIntent, 1);
						} else {
							new AlertDialog.Builder(mActivity)
		   					   .setCancelable(false)
		   					   .setTitle(R.string.warning)
		   					   .setMessage(R.string.no_camera_device)
		   					   .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
		       							public void onClick(DialogInterface dialog, int which) {
		       								dialog.dismiss();
		       					
		       							}
		                        })
		                        .create().show();
						}
						break;
					}
					case 2:
					{
						if (mHasCamera) {
							Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
							outputFileUri = Uri.fromFile(FileUploadController.getVideoCameraUploadFile(session, mActivity));
							cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
							startActivityForResult(cameraIntent, 2);
						} else {
							new AlertDialog.Builder(mActivity)
							   .setCancelable(false)
							   .setTitle(R.string.warning)
							   .setMessage(R.string.no_camera_device)
							   .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
				   					public void onClick(DialogInterface dialog, int which) {
				   						dialog.dismiss();
				
				   					}
				                })
				                .create().show();
						}
						break;
					}
					case 3:
					{
						Intent intent = new Intent ();
						// MODE 0 selects the download folder and MODE 1 the SD card in
						// UploadFilesActivity.
						intent.setClass(mActivity, UploadFilesActivity.class);
						intent.putExtra("server", SelServer)
						.putExtra("MODE", 0);
						startActivityForResult(intent, 3);
						break;
					}
					case 4:
					{
						Intent intent = new Intent ();
						intent.setClass(mActivity, UploadFilesActivity.class);
						intent.putExtra("MODE", 1)
						.putExtra("server", SelServer);
						startActivityForResult(intent, 3);
						break;
					}
				}
	    		dialogInterface.dismiss();
			}
		});
		AlertDialog alertDlg = choiceDialog.create();
		alertDlg.show();
	}

	/**
	 * These paging and scroll fields are static, so they are shared by every instance of this
	 * fragment.
	 */
	public static int resumePosition = -1;
	public static int totalItem = 0;
	public static int showStart = 0;
	public static int showCount = 500;
	public static int cacheCount = 0;
	private TextView numberofFiles=null;
	public static Uri outputFileUri;

	
	/**
	 * With a null or empty list only mFileList is replaced; the footer text, listeners and
	 * adapters keep their previous state.
	 */
	private void setFileList(ArrayList<FileItem> fileList,int headerViewFolderItemCount){
		int folderNumber = 0;
		int fileNumber = 0;
		String resutofFolderandFile = "";
		mFileList = fileList;
		boolean isTOTALITEMS = false;
		boolean isListViewFooterAsOption = false;
		try{
			if (fileList != null && fileList.size() > 0){
				for(FileItem item : fileList){
					// All three folder types count as folders here, while onContextItemSelected
					// treats only FOLDER_TYPE as a folder.
					if ( item.getType().equals(CommonResource.FOLDER_TYPE) 
						|| item.getType().equals(CommonResource.QSYNC_FOLDER_TYPE)
						|| item.getType().equals(CommonResource.REMOTE_FOLDER_TYPE)){
						folderNumber++;
					} else {
						fileNumber++;
					}
				}
				
				try {
					if (folderNumber > 0) {
						// The shown folder count adds headerViewFolderItemCount, e.g. 3 folders
						// and 2 header items give "5 folders", but the singular or plural word is
						// chosen from folderNumber alone.
						resutofFolderandFile = new StringBuilder(String.valueOf(folderNumber+headerViewFolderItemCount)).append(folderNumber  > 1 ? " " + mActivity.getResources().getString(R.string.folders):" " + mActivity.getResources().getString(R.string.folder)).toString();
						
						if (fileNumber > 0) {
							resutofFolderandFile = new StringBuilder(String.valueOf(resutofFolderandFile)).append(", ").toString();
							resutofFolderandFile = new StringBuilder(String.valueOf(resutofFolderandFile)).append(fileNumber).append(fileNumber  > 1 ?" "+mActivity.getResources().getString(R.string.files):" "+mActivity.getResources().getString(R.string.file)).toString();
						}
					} else {
						if (fileNumber > 0) {
							 resutofFolderandFile = new StringBuilder(String.valueOf(fileNumber)).append(fileNumber > 1 ? " " + mActivity.getResources().getString(R.string.files) : " " + mActivity.getResources().getString(R.string.file)).toString();
						}
					}
    			} catch (Exception e) {
    				DebugLog.log("Exception: " + e.toString());
    			}
				
				// The paging footer is considered while the cache is incomplete and the page fits
				// in the total, or when nothing is cached yet.
				if (((cacheCount != totalItem) && showCount <= totalItem) || (cacheCount == 0)) {
					if (isTOTALITEMS) 
					{
						numberofFiles.setText(new StringBuilder(String.valueOf(String.valueOf(showStart + showCount))).append("/").append(String.valueOf(totalItem)).append(", ").append(getString(R.string.menu_more)).toString());
						numberofFiles.setOnClickListener(moreEvent);
						numberofFiles.setFocusable(true);
						
						isListViewFooterAsOption = true;
					}
					else 
					{
						// A total that fits in one page shows plain folder and file counts with no
						// click action.
						if (totalItem <= showCount) {
							numberofFiles.setText(resutofFolderandFile);
							numberofFiles.setOnClickListener(null);
							numberofFiles.setFocusable(false);
						}
						else {
							// With totalItem 1200, showStart 0 and showCount 500 the footer reads
							// "500/1200, More" and becomes clickable to load further items.
							numberofFiles.setText(new StringBuilder(String.valueOf(String.valueOf(showStart + showCount))).append("/").append(String.valueOf(totalItem)).append(", ").append(getString(R.string.menu_more)).toString());
							numberofFiles.setOnClickListener(moreEvent);
							numberofFiles.setFocusable(true);
							
							isListViewFooterAsOption = true;
						}
					}
				} else {
					numberofFiles.setText(resutofFolderandFile);
					numberofFiles.setOnClickListener(null);
					numberofFiles.setFocusable(false);
				}
				
				numberofFiles.setPadding(0, 10, 0, 0);

	  			mListView.setLongClickable(false);
	  			mListView.setOnItemLongClickListener(onItemLongClickListener);
	  			mListView.setOnCreateContextMenuListener(onCreateContextMenuListener);
	  			
	  			mGridView.setLongClickable(false);
	  			mGridView.setOnItemLongClickListener(onItemLongClickListener);
	  			mGridView.setOnCreateContextMenuListener(onCreateContextMenuListener);
	  			
		    	updateFileListLayout(isListViewFooterAsOption);
			}
		} catch (Exception e) {
			DebugLog.log("Exception: " + e.toString());
		}
	}
	
	public BackgroundOperationTask mBackgroundTask;
	
    /**
     * When called off the main thread this does nothing and is not reposted, so the views keep
     * their previous data until a later call on the main thread.
     */
    private void updateFileListLayout(boolean isListViewFooterAsOption) {
		// Adapters are only touched on the UI thread
		if (Looper.myLooper() == Looper.getMainLooper()) {
			//update listview data
	    	if (mFileListAdapter == null) {
	    		Server SelServer = ((NasFileListHD) mActivity).getServer();
	    		mFileListAdapter = new MultiSelectAdapter(mActivity, SelServer, session, mFileList, com.zendavel.qfile.R.layout.hd_listview_item,
	    						new String[] { "ItemImage", "ItemTitle", "ItemText", "ItemSize", "listImage"},
	    						new int[] { com.zendavel.qfile.R.id.ItemImage, com.zendavel.qfile.R.id.ItemTitle, com.zendavel.qfile.R.id.ItemText, com.zendavel.qfile.R.id.ItemSize, com.zendavel.qfile.R.id.listImage}, currentPickMode.ordinal(), mListView);
	    		mFileListAdapter.setListViewType(true);
	    		mFileListAdapter.setOnFileInfoClickListener(this);
	    		mFileListAdapter.setOnFileItemClickListener(this);
	    					
	    		mFileGridAdapter = new MultiSelectAdapter(mActivity, SelServer, session, mFileList, com.zendavel.qfile.R.layout.listview_item,
		    				new String[] { "ItemImage", "ItemTitle", "ItemText", "ItemSize", "listImage"},
		    				new int[] { com.zendavel.qfile.R.id.ItemImage, com.zendavel.qfile.R.id.ItemTitle, com.zendavel.qfile.R.id.ItemText, com.zendavel.qfile.R.id.ItemSize, com.zendavel.qfile.R.id.listImage}, currentPickMode.ordinal(), mGridView);
	    		mFileGridAdapter.setListViewType(false);
	    		mFileGridAdapter.setOnFileInfoClickListener(this);
	    		mFileGridAdapter.setOnFileItemClickListener(this);

	    	} else {
	    		// The session is pushed again on every refresh, so the adapters always use the
	    		// current login.
	    		mFileListAdapter.updateSessionInfo(session);
	    		mFileListAdapter.setData(mFileList);
	    		mFileListAdapter.notifyDataSetChanged();
	    			
	    		mFileGridAdapter.updateSessionInfo(session);
	    		mFileGridAdapter.setData(mFileList);
	    		mFileGridAdapter.notifyDataSetChanged();
	    	}
			
	    	mFileListAdapter.setCurrentPath(CommonResource.getCurrentFolderPath());
			// Adapters are reattached on every update, not only when first created.
			mListView.setAdapter(mFileListAdapter);
	    			
	    	mFileGridAdapter.setCurrentPath(CommonResource.getCurrentFolderPath());
	    	mGridView.setAdapter(mFileGridAdapter);
	    	
	    	startLoadingThumbnail();
		}
    }

}
