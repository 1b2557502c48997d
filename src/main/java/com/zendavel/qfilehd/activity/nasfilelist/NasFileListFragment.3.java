package com.zendavel.qfilehd.activity.nasfilelist;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zendavel.chromecast.ChromeCastManager;
import com.zendavel.common.boxremotesercer.BoxServerHelper;
import com.zendavel.common.errorhandling.ErrorCode;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.loginmanager.ServerController;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.media.R;
import com.zendavel.qfilehd.common.CommonActionBarActivity;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import java.util.ArrayList;
import java.util.LinkedList;

public class NasFileListFragment extends BaseFileListFragment implements MultiSelectAdapter.OnFileInfoClickListener, MultiSelectAdapter.OnFileItemClickListener{

	public static int resumePosition = -1;
	private Session session = null;
	private View mRootView;
	private LinearLayout listViewLayout = null;
	private RelativeLayout noticeTextViewLayout = null;

	/**
	 * These are static, so paging state is shared by every instance of this fragment.
	 */
	public static int showStart = 0;
	public static int showCount = 500;
	private int mFileCount;
	
	private boolean FilterList;
	private View.OnClickListener multiEvent;
	private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<String>();
	
	private ActionMode mActionMode;
	
	private ChromeCastManager mCastManager = null;

	private String currentPath;
	private PickMode currentPickMode;
	public BackgroundOperationTask mBackgroundTask;

	private enum PickMode {
		MODE_SINGLE_PICK,
		MODE_MULTI_PICK
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
    	if(mActivity == null){
			return;
		}
		if(((AbstractFileDetailsDrawerLayoutActivity)mActivity).isDrawersOpen()){
    		((CommonActionBarActivity)mActivity).hideAllMenuItems(menu);
    	}else if(mActionMode == null){
			// At the root, only the view toggle is managed here. It shows only when a list exists
			// and mFileCount is above zero.
			if(currentPath==null || currentPath.length()<=0 || currentPath.equals("/")){
				((CommonActionBarActivity)mActivity).hideAllMenuItems(menu);
				
				int[] isVisibleMenuArray = new int[]{
						com.zendavel.qfile.R.id.action_view
						};
				boolean isVisible = false;
				if( mFileList!=null && mFileCount>0){
					isVisible = true;
				}
				
				for(int i=0;i<isVisibleMenuArray.length;i++){
					MenuItem mItem = menu.findItem(isVisibleMenuArray[i]);
					if(mItem != null){
						mItem.setVisible(isVisible);
						if(isVisibleMenuArray[i] == com.zendavel.qfile.R.id.action_view ){
							int iconId;
							// The icon shows the mode you would switch to: list view shows the
							// grid icon, grid view shows the list icon.
							if(mListViewType){
								iconId = com.zendavel.qfile.R.drawable.ab_ic_action_view_as_grid;
							}else{
								iconId = com.zendavel.qfile.R.drawable.ab_ic_action_view_as_list;
							}
							mItem.setIcon(iconId);
						}
					}
				}
				menu.findItem(com.zendavel.qfile.R.id.action_media_route).setVisible(!BoxServerHelper.isTASDevice());
				
				// The output device menu is disabled while a Chromecast is connected.
				if(CommonResource.isChromecastConnect()){
					mMultiZoneManager.setCanShowDeviceOutputMenu(false);
				}else{
					mMultiZoneManager.setCanShowDeviceOutputMenu(true);
				}
				
				if(CommonResource.isCanShowMultizone() && CommonResource.showMultizone && !CommonResource.isInRemoteFolder()){
					if(menu.findItem(com.zendavel.qfile.R.id.action_select_output_device)!=null){
						menu.findItem(com.zendavel.qfile.R.id.action_select_output_device).setVisible(true);
					}						
				}
				else{
					if(menu.findItem(com.zendavel.qfile.R.id.action_select_output_device)!=null){
						menu.findItem(com.zendavel.qfile.R.id.action_select_output_device).setVisible(false);
					}
				}					
			}
			else{					
				int[] isVisibleMenuArray = new int[]{
						com.zendavel.qfile.R.id.action_search,
						com.zendavel.qfile.R.id.action_view,
						com.zendavel.qfile.R.id.action_edit,
						com.zendavel.qfile.R.id.action_sorting,
						com.zendavel.qfile.R.id.action_advance_search
						};
				boolean isVisible = false;
				if( mFileList!=null && mFileCount>0 ){
					isVisible = true;
				}
				
				for(int i=0;i<isVisibleMenuArray.length;i++){
					MenuItem mItem = menu.findItem(isVisibleMenuArray[i]);
					if(mItem != null){
						// Sorting needs at least two files. Advanced search and search are only
						// ever hidden here, so otherwise they keep their current visibility.
						if(isVisibleMenuArray[i] == com.zendavel.qfile.R.id.action_sorting){
							mItem.setVisible(mFileCount>1);
						}else if(isVisibleMenuArray[i] == com.zendavel.qfile.R.id.action_advance_search){
							// Advanced search is hidden on a ToGo box, when the firmware fails the
							// 4.0.0 check, or inside a remote folder.
							if(session!=null && (!ErrorCode.validNASFWversion("4.0.0", session.getFirmwareVersion()) || session.isToGoBox())){
								mItem.setVisible(false);
							}else if( CommonResource.isInRemoteFolder() ){
								mItem.setVisible(false);
							}
						}else if (isVisibleMenuArray[i] == com.zendavel.qfile.R.id.action_search){	
							if( CommonResource.isInRemoteFolder() ){
								mItem.setVisible(false);
							}
						}else{
							mItem.setVisible(isVisible);
							if(isVisibleMenuArray[i] == com.zendavel.qfile.R.id.action_view ){
								int iconId;
								if(mListViewType){
									iconId = com.zendavel.qfile.R.drawable.ab_ic_action_view_as_grid;
								}else{
									iconId = com.zendavel.qfile.R.drawable.ab_ic_action_view_as_list;
								}
								mItem.setIcon(iconId);
							}
						}
					}
				}
			}
		}
    	
    	Server connectServer = null;
    	if( mActivity !=null ){
		    connectServer = ((CommonActionBarActivity)mActivity).getServer();
		}
		// AirPlay and DLNA are hidden on a TV remote server, or when the server firmware passes
		// the 4.2.0 check.
		if(connectServer != null && (connectServer.isTVRemoteServer() 
				|| ErrorCode.validNASFWversion("4.2.0", connectServer.getFWversion())) ){
			int[] isVisibleMenuArray = new int[]{
					com.zendavel.qfile.R.id.action_airplay,
					com.zendavel.qfile.R.id.action_dlna
			};
			
			for(int i=0;i<isVisibleMenuArray.length;i++){
				MenuItem mItem = menu.findItem(isVisibleMenuArray[i]);
				if(mItem != null){
					mItem.setVisible(false);
				}
			}
		}
		
		if (BoxServerHelper.isTASDevice() || CommonResource.isInRemoteFolder()){
			if(menu.findItem(com.zendavel.qfile.R.id.action_media_route) != null)
			menu.findItem(com.zendavel.qfile.R.id.action_media_route).setVisible(false);
			
			// Entering a remote folder clears the cast state, stops its refresh timer and
			// disconnects. This runs every time the menu is prepared while in a remote folder.
			if( CommonResource.isInRemoteFolder() ){
				if(mCastManager != null){
					mCastManager.clearMediaState();
					mCastManager.cancelRefreshTimer();
					mCastManager.disconnect();
				}
			}
			
		}
		
		super.onPrepareOptionsMenu(menu);
    }
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		DebugLog.log("onLowMemory"); 
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		DebugLog.log("onSaveInstanceState");  
	}
	public void onFolderClicked(ItemFolderListAdapter.ItemFolderData itemFolderData) {
		// A null item clears the path, which later renders as the root "/".
		if(itemFolderData == null){
			mLinkedCurrentFolderPath.clear();
		}
		else
		{
			
			// Types 5, 6 and 7 rebuild the path from the item's original path. Type 4 jumps
			// straight to the Qsync folder. Any other type returns here without touching the path,
			// pick mode or listing.
			switch(itemFolderData.mType){
			case 5:
			case 6:
			case 7:
				mLinkedCurrentFolderPath.clear();
				// Empty segments from leading, trailing or doubled slashes are dropped, and each
				// kept segment is stored with its own leading slash. For example, "/Public/Music/"
				// becomes ["/Public", "/Music"].
				String path[] = itemFolderData.mFileItem.getOriginalPath().split("/");
				for(int i=0; i< path.length; i++){
					if(path[i].length() > 0){
						mLinkedCurrentFolderPath.add("/"+path[i]);
					}
				}
				break;
			case 4:
				// Qsync folder
				mLinkedCurrentFolderPath.clear();
				mLinkedCurrentFolderPath.add("/home/.Qsync");
				break;
			default:return;
			}
		}
		if( currentPickMode != PickMode.MODE_SINGLE_PICK){
			resetToSinglePickMode();
		}
		CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
		// Paging and the saved scroll position are reset so the new folder lists from its first
		// page of 500 items.
		showStart=0;
		showCount=500;

		resumePosition=-1;

		// Any listing still running is cancelled before a new one starts, so an older result
		// cannot land on the new folder.
		if (mBackgroundTask != null) {
			mBackgroundTask.cancel(true);
			mBackgroundTask = null;
		}

		new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null)
				.execute(new String[]{"doListItemsInCurrentPath"});

	}

	private void initViewComponents() {
		if(session != null){
			((TextView)mRootView.findViewById(com.zendavel.qfile.R.id.header_server)).setText(session.getServerName());
			((TextView)mRootView.findViewById(com.zendavel.qfile.R.id.header_server)).setSelected(true);
		}
		// Joins the stored segments back into one path, e.g. ["/Public", "/Music"] gives
		// "/Public/Music". An empty list gives "/".
		currentPath = "";
		for(String path : mLinkedCurrentFolderPath){
			currentPath += path;
		}
		if(currentPath.equals(""))
			currentPath = "/";

		initListView();
		if(currentPath.equals("/")||currentPath.equals("")){
			((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
		}


		if(mActivity != null){
			((NasFileListHD)mActivity).nasFolderChanged(currentPath);
		}

		setMultiButton();

		setEnable();
		setPath();
	}
	
	private void showConfirmAddServerDialog(){
		AlertDialog.Builder deldialog = new AlertDialog.Builder(mActivity);
		deldialog.setTitle(com.zendavel.qfile.R.string.appName);
		deldialog.setMessage(R.string.str_confirm_add_nas);
		deldialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					ServerController mServerController = new ServerController(mActivity);
					Server SelServer = ((NasFileListHD)mActivity).getServer();
					// The server's modified time is updated before it is saved. Any failure is
					// only logged, and the dialog still closes.
					SelServer.updateModifiedTime();
					mServerController.newServer(SelServer);
				} catch (Exception e) {
					DebugLog.log(e);
				}
				
			}			
		});		
		deldialog.setNegativeButton(com.zendavel.qfile.R.string.cancel,new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		deldialog.show();	
	}
	
	private void showConfirmDownloadAndOpenDialog(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
		dialog.setTitle(com.zendavel.qfile.R.string.appName);
		dialog.setMessage(R.string.str_confirm_video_download);
		dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					startOpenIn();
				} catch (Exception e) {
					DebugLog.log(e);
				}
			}
		});
		dialog.setNegativeButton(com.zendavel.qfile.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}
	
	private void setEnable(){
		try{
			// Tag 1 marks add folder and upload as usable inside a folder. Tag 0 marks them as
			// unusable at the root, where search is also hidden and filtering is turned off.
			if(mLinkedCurrentFolderPath.size() > 0)
			{
				if(getResources() != null){
					((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.addFolderButton)).setImageDrawable(getResources().getDrawable(com.zendavel.qfile.R.drawable.btn_add_folder_effect));
					((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.uploadButton)).setImageDrawable(getResources().getDrawable(com.zendavel.qfile.R.drawable.btn_upload_effect));
				}
				((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.addFolderButton)).setTag(1);
				((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.uploadButton)).setTag(1);
				mRootView.findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.VISIBLE);
			}
			else
			{
				if(getResources() != null){
					((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.uploadButton)).setImageDrawable(getResources().getDrawable(com.zendavel.qfile.R.drawable.btn_upload_effect));
				}
				((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.addFolderButton)).setTag(0);
				((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.uploadButton)).setTag(0);
				mRootView.findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.INVISIBLE);
				setFilterLayoutEnable(false);
			}
			((EditText)mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)).setCursorVisible(true);
			checkFunctionEnable();
		}catch(Exception e){
			 DebugLog.log(e);
		}
	}

	private void initCancelledNoticeView() {
		if(mFileList!=null && mFileList.size()>0){
			((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.VISIBLE);
		}else{
			((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
		}
		((TextView)mRootView.findViewById(com.zendavel.qfile.R.id.NoSuchTypeofFileTextView)).setText(com.zendavel.qfile.R.string.cancel);
		listViewLayout.setVisibility(View.INVISIBLE);
		noticeTextViewLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * This is the only method that assigns listViewLayout and noticeTextViewLayout.
	 * initCancelledNoticeView uses them without a null check, so it needs this to have run first.
	 */
	private void initNoFileNoticeView() {
		listViewLayout = (LinearLayout) mRootView.findViewById(com.zendavel.qfile.R.id.MediaCenterListLayout);
		noticeTextViewLayout = (RelativeLayout) mRootView.findViewById(com.zendavel.qfile.R.id.NoSuchTypeFileNoticeLayout);
		if(mFileList!=null && mFileList.size()>0){
			((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.VISIBLE);
		}else{
			((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
		}
		((TextView)mRootView.findViewById(com.zendavel.qfile.R.id.NoSuchTypeofFileTextView)).setText(R.string.no_files_or_folders);
		if (listViewLayout != null) {
			listViewLayout.setVisibility(View.INVISIBLE);
		}
		if (noticeTextViewLayout != null) {
			noticeTextViewLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initNetworkErrorNoticeView() {
		if(mFileList!=null && mFileList.size()>0){
			((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.VISIBLE);
		}else{
			((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
		}
		TextView noticeTextView = (TextView) mRootView.findViewById(com.zendavel.qfile.R.id.NoSuchTypeofFileTextView);
		if(CommonResource.isInRemoteFolder()){
			noticeTextView.setText(R.string.cannot_connect_to_remote_host);
		}else{
			noticeTextView.setText(R.string.str_there_was_an_error_loading_the_current_folder);
		}
		if (listViewLayout != null) {
			listViewLayout.setVisibility(View.INVISIBLE);
		}
		if (noticeTextViewLayout != null) {
			noticeTextViewLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initListView() {
		if (listViewLayout != null) {
			listViewLayout.setVisibility(View.VISIBLE);
		}
		if (noticeTextViewLayout != null) {
			noticeTextViewLayout.setVisibility(View.INVISIBLE);
		}
	}

	private void setMultiButton() {
		ImageView edit_Del = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiDel);
		ImageView edit_Copy = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiCopy);
		ImageView edit_Move = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiMove);
		ImageView edit_download = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiDownload);
		ImageView edit_more = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.imageView_EditMoreButton);
		ImageView edit_compress = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.imageView_Compress);
		ImageView edit_sharlink = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.imageView_ShareLink);
		ImageView edit_streamingTo = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.imageView_StreamingTo);
		if (!CommonResource.showMultizone)
			edit_streamingTo.setVisibility(View.GONE);
		// tags identify the pressed button in multiEvent
		edit_Del.setTag(0);
		edit_Copy.setTag(2);
		edit_Move.setTag(1);
		edit_download.setTag(3);
		edit_more.setTag(4);
		edit_compress.setTag(5);
		edit_sharlink.setTag(6);
		edit_streamingTo.setTag(7);
		
		edit_Del.setOnClickListener(multiEvent);
		edit_Copy.setOnClickListener(multiEvent);
		edit_Move.setOnClickListener(multiEvent);
		edit_download.setOnClickListener(multiEvent);
		edit_more.setOnClickListener(multiEvent);
		edit_compress.setOnClickListener(multiEvent);
		edit_sharlink.setOnClickListener(multiEvent);
		edit_streamingTo.setOnClickListener(multiEvent);
		
		if(session != null){
			// On a ToGo box, compress and share link are always hidden. Non-admins also lose move,
			// delete and more.
			if( session.isToGoBox() ){
				edit_compress.setVisibility(View.GONE);
				edit_sharlink.setVisibility(View.GONE);
				if(!session.isAdmin()){
					edit_Move.setVisibility(View.GONE);
					edit_Del.setVisibility(View.GONE);
					edit_more.setVisibility(View.GONE);
				}
			}else if(FilterList){
				edit_compress.setVisibility(View.GONE);
				edit_sharlink.setVisibility(View.GONE);
			}else{
				// Compress needs firmware passing the 4.0.0 check, and share link needs the 4.1.0
				// check.
				if(ErrorCode.validNASFWversion("4.0.0", session.getFirmwareVersion())){
					edit_compress.setVisibility(View.VISIBLE);
				}else{
					edit_compress.setVisibility(View.GONE);
				}
				if(ErrorCode.validNASFWversion("4.1.0", session.getFirmwareVersion())){
					edit_sharlink.setVisibility(View.VISIBLE);
				}else{
					edit_sharlink.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Scans from the front and stops at the first item whose type differs from targetType, so only
	 * the leading run of items of that type is searched. Returns the index of the first name
	 * match, or -1 after logging when there is none.
	 */
	private int getItemPositionInFileList(ArrayList<FileItem> targetList, String targetType, String targetName){
		int tc = 0;
		int rTemp = -1 ;
		for(FileItem fileItem: targetList){
			// A type mismatch ends the search instead of skipping the item.
			if(targetType==null && fileItem==null || !fileItem.getType().equals(targetType)){
				break;
			}
			if(fileItem.getName()!=null && fileItem.getName().equals(targetName)){
				rTemp = tc;
				break;
			}
			tc++;
		}
		if(rTemp == -1){
			DebugLog.log(" - getItemPositionInFileList : " + targetName + " not found);");
		}
		return rTemp;
	}
}
