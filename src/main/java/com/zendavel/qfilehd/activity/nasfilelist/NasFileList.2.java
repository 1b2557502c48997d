package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.common.errorhandling.ErrorCode;
import com.zendavel.common.qtshttpapi.CommandResultController;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.common.util.MessageDialog;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.media.R;
import com.zendavel.qfilehd.TOGODrive.SettingActivity;
import com.zendavel.qfilehd.TOGODrive.utils.Utilities;
import com.zendavel.qfilehd.activity.filedetail.FileDetail;
import com.zendavel.qfilehd.activity.globalsettings.GlobalSettings;
import com.zendavel.qfilehd.activity.multimediadevicelist.MultiMediaDeviceActivity;
import com.zendavel.qfilehd.activity.sharelinklist.ShareLinkList;
import com.zendavel.qfilehd.activity.sharelinksetting.ShareLinkSettingEx;
import com.zendavel.qfilehd.activity.transferstatus.DownloadCenter;
import com.zendavel.qfilehd.activity.transferstatus.TransferStatusSummary;
import com.zendavel.qfilehd.activity.zipsettings.ZipSettingsActivity;
import com.zendavel.qfilehd.common.CommonActivity;
import com.zendavel.qfilehd.common.CommonFunctions;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.ConfigDebugToast;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.service.DownloadService;
import com.zendavel.qfilehd.service.UploadService;
import com.zendavel.qfilehd.uploadfile.UploadFolderSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

import org.talraren.filemanager.FileManagerActivity;
import org.talraren.filemanager.util.FileUtils;
import org.talraren.filemanager.util.MimeTypes;

public class NasFileList extends CommonActivity {
    private Thread openThread = null;
    private ProgressBar progress = null;
    private Dialog dialog = null;
    private Session session = null;
    /**
     * Static, so all instances share it. It holds the first visible row + 1, or -1 for the top,
     * and every reload path resets it to -1.
     */
    public static int resumePosition = -1;
    private FileItem currentFile = null;
    private final int REQ_TAKE_PICTURE = 1;
    private final int REQ_TAKE_VIDEO = 2;
    /**
     * Paging window: showStart grows by 500 per "more" click. Refresh and Qsync entry reset it to
     * 0 and showCount to 500.
     */
    public static int showStart = 0;
    public static int showCount = 500;
    public static int cacheCount = 0;
    private ArrayList<FileItem> mFileList = null;
    private ListView mListView = null;
    private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<String>();
	private boolean FilterList;
	private boolean refreshFlag = false;
	private MimeTypes mMimeTypes;
	InputMethodManager imm;
    MultiSelectAdapter mFileListAdapter= null;
    private static Map<Integer, Boolean> mMultiSelectList;
    private String currentPath = "";
    private String filter_key = "";
    private DownloadService  mDownloadService = null;
    private UploadService mUploadService = null;
    private volatile boolean mConfirmAddServer = false;
    private static String downloadServiceFolderModePath = "";
    private static Thread multiDownloadInitialThread = null;
    private int mLastItemSelectedPosition = 0;
    private enum PickMode{
    	MODE_SINGLE_PICK,
    	MODE_MULTI_PICK
    }
    private PickMode currentPickMode = PickMode.MODE_SINGLE_PICK;
    private CommandResultController mCommandResultController = null;

    /**
     * Scale factors against an 800x480 baseline, e.g. a WINDOW_HEIGHT of 1600 gives mScaleH 2.0.
     * They are read once, when the instance is created.
     */
    public  double   mScaleH = (double)SystemConfig.WINDOW_HEIGHT/(double)800;
    public  double   mScaleW = (double)SystemConfig.WINDOW_WIDTH/(double)480;
	        public boolean    mHasCamera = false;
	        public BackgroundOperationTask  mBackgroundTask = null;
	        private boolean                    mIsOnCreateCalled = false;

	        private String  mQsyncFolderPath = "/home/.Qsync";

			private View.OnClickListener QsyncFolderClickEvent = new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// The whole Qsync path is appended as a single element of the linked path.
					// Paging is then reset so the listing starts at the first item.
					mLinkedCurrentFolderPath.add(mQsyncFolderPath);
					CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
					NasFileList.showStart    = 0;
					NasFileList.showCount    = 500;
					NasFileList.resumePosition = -1;
					new BackgroundOperationTask(CommonResource.getCurrentFolderPath(),null).execute("doListItemsInCurrentPath");
				}
			};
	        private View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {

				@Override
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
					if (v.getId() == mListView.getId()) {
						   try {
				                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
				                // Positions at or past mFileList.size(), i.e. rows with no
				                // FileItem, get no menu.
				                if(info.position<mFileList.size()){
				                	FileItem downloadFile = mFileList.get(info.position);
				                    menu.setHeaderTitle(downloadFile.getName());
				                    // At the root ("" or "/") only the header title is set and no
				                    // actions are offered.
				                    if(!currentPath.toString().equals("") && !currentPath.toString().equals("/")){
				                            if(downloadFile.getType() != CommonResource.FOLDER_TYPE){//check target is not a folder
				                                    // Menu item ids: 0 delete, 1 copy, 2 move, 3 rename,
				                                    // 6 download, 7 zip, 8 extract, 9 share link.
				                                    // Download is offered only for non-folders.
				                                    menu.add(0,6, 0, getResources().getString(R.string.download));
				                            }

				                            menu.add(0, 1, 0, getResources().getString(R.string.copy));
				                            if(session != null)
				                            {
				                                    // On a ToGo box only admins get rename, move and
				                                    // delete; on other servers every user gets them.
				                                    if((session.isToGoBox() == true && session.isAdmin() == true) || (session.isToGoBox() == false))
				                                    {
				                                    	menu.add(0, 3, 0, getResources().getString(R.string.rename));
				                                    	menu.add(0, 2, 0, getResources().getString(R.string.move));
				                                    	menu.add(0, 0, 0, getResources().getString(R.string.delete));
				                                    }
				                                    // On a ToGo box running on battery at 7 or below and
				                                    // not charging, copy, move and delete stay shown but
				                                    // are disabled; rename stays enabled. The null
				                                    // checks cover ids 0 and 2, which are absent for
				                                    // non-admin ToGo users.
				                                    if( session.isToGoBox() == true && session.getServer().isCharging() == false && session.getServer().getBattery() <= 7){
				                                            if(menu.findItem(1) != null)
				                                            {
				                                                    menu.findItem(1).setEnabled(false);
				                                            }
				                                            if(menu.findItem(2) != null)
				                                            {
				                                            	menu.findItem(2).setEnabled(false);
				                                            }
				                                            if(menu.findItem(0) != null)
				                                            {
				                                            	menu.findItem(0).setEnabled(false);
				                                            }

				                                    }
				                            }
				                            // Share link, compress and extract are offered only
				                            // when there is no session or the server is not a ToGo
				                            // box. Share link also needs a session.
				                            if(session == null || session.isToGoBox() == false){
				                                    // Share link needs admin rights or a firmware
				                                    // passing the "4.1.0" check. A folder also needs the
				                                    // server firmware to pass the "4.0.0" check.
				                                    if(session != null &&
				                                       (session.isAdmin() || ErrorCode.validNASFWversion("4.1.0",session.getFirmwareVersion())) &&
				                                       (downloadFile.getType() != CommonResource.FOLDER_TYPE || ErrorCode.validNASFWversion("4.0.0", SelServer.getFWversion()))){
				                                    	menu.add(0, 9, 0, getResources().getString(R.string.share_link));
				                                    }
				                                    if(ErrorCode.validNASFWversion("4.0.0", SelServer.getFWversion())){
				                                    	menu.add(0, 7, 0, getResources().getString(R.string.str_compress_zip));
				                                    }
				                                    // Extract appears only for extensions that have an
				                                    // entry in ARCHIVE_TYPE_LIST.
				                                    if (CommonResource.ARCHIVE_TYPE_LIST.get(downloadFile.getExtention()) != null) {
				                                    	menu.add(0, 8, 0, getResources().getString(R.string.str_extract));
				                                    }
				                            }
				                    }
				                }
				        } catch (ClassCastException e) {
				                // A menuInfo that is not an AdapterContextMenuInfo is only logged,
				                // and the menu gets no items.
				                Log.e("error", "bad menuInfo", e);
				        }

					}
				}
			};
		private View.OnClickListener enterRefreshEvent = new View.OnClickListener() {
			public void onClick(View v) {
				if(!NetworkCheck.networkIsAvailable(NasFileList.this)){
					Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
					refreshFlag = false;
				}else{
					refreshFlag = true;

			        // A refresh starts over: first page (start 0, count 500), scroll position and
			        // selection reset, and cacheCount cleared.
			        NasFileList.resumePosition = -1;
			    	mLastItemSelectedPosition = 0 ;
					NasFileList.showStart    = 0;
					NasFileList.showCount    = 500;
					cacheCount               = 0;

		            // Any running background task is cancelled and dropped before the new listing
		            // starts.
		            if(mBackgroundTask!=null)
		            {
		            	mBackgroundTask.cancel(true);
		            	mBackgroundTask = null;
		            }
					new BackgroundOperationTask(CommonResource.getCurrentFolderPath(),null).execute("doListItemsInCurrentPath");
				}
			}
		};
		private View.OnClickListener filterEvent = new View.OnClickListener() {
			public void onClick(View v) {
            if(!NetworkCheck.networkIsAvailable(NasFileList.this))
            {
                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
            }
            else
            {
            		// The filter flag and key are taken from the search box before the current
            		// folder is relisted.
            		FilterList = true;
					filter_key = ((EditText)findViewById(com.zendavel.qfile.R.id.filter_edit)).getText().toString();
					new BackgroundOperationTask(CommonResource.getCurrentFolderPath(),null).execute("doListItemsInCurrentPath");
            }
			}
		};
		private View.OnClickListener searchCancelEvent = new View.OnClickListener(){
			public void onClick(View v){
				((EditText)findViewById(com.zendavel.qfile.R.id.filter_edit)).setText("");
			}
		};
		private View.OnClickListener moreEvent = new View.OnClickListener() {
			public void onClick(View arg0) {
	            if(!NetworkCheck.networkIsAvailable(NasFileList.this))
	            {
	                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
	            }
	            else
	            {
		           refreshFlag = true;
			       // Each click moves the page start by 500, e.g. the second click asks for items
			       // from 1000. resumePosition is set to the first visible row + 1.
			       NasFileList.showStart += 500;
			       NasFileList.resumePosition = mFileListAdapter.getFirstVisibleItemPosition() + 1;
					new BackgroundGetMoreFileTask(CommonResource.getCurrentFolderPath(),NasFileList.showStart).execute();
	            }
			}
		};

		private View.OnClickListener enterAddFolderEvent = new View.OnClickListener(){
			EditText et;
			public void onClick(View arg0) {
	            if(!NetworkCheck.networkIsAvailable(NasFileList.this))
	            {
	                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
	            }
	            else
	            {
		            AlertDialog.Builder builder = new AlertDialog.Builder(NasFileList.this);
		            // The view tag must hold an integer string, or parseInt throws. Tag 0 only
		            // warns that the folder cannot be changed; any other value opens the
		            // new-folder dialog.
		            switch(Integer.parseInt(arg0.getTag().toString()))
		            {
		            case 0:
	 
		            	builder.setTitle(R.string.warning).setMessage(R.string.cant_change)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
						}).show();
		                break;
		            default:
			            et = new EditText(NasFileList.this);
			         	et.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			            et.setText(R.string.new_folder);
			            et.setSelectAllOnFocus(true);
			            builder.setTitle(R.string.new_a_folder)
						.setMessage(R.string.folder_name)
						.setView(et)

					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try
							{
								// A name failing validateFileName shows a warning and nothing is
								// created. Otherwise the refined name is passed as "addFolder".
								if(CommonFunctions.validateFileName((et.getText().toString()))==false)
									   MessageDialog.show(NasFileList.this, R.string.warning , R.string.str_folder_name_is_empty);
								else
								{ 
									refreshFlag = true;
									Bundle b = new Bundle();
									b.putString("addFolder", CommonFunctions.getRefinedFileName(et.getText().toString()));
									BackgroundOperationTask newBackgroundTask =new BackgroundOperationTask(CommonResource.getCurrentFolderPath(),b);
									newBackgroundTask.execute("doAddFolderInCurrentPath");
								}
							}catch(Exception e)
							{
								DebugLog.log(e);
							}

						}
					}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
					}).show();



					et.requestFocus();
		            // The soft keyboard is requested 200 ms after the dialog is shown, once focus
		            // is on the field.
		            et.postDelayed(new Runnable() {

		                  public void run() {
		                          InputMethodManager keyboard = (InputMethodManager)
		                                   getSystemService(Context.INPUT_METHOD_SERVICE);
		                          keyboard.showSoftInput(et, 0);
		                  }
		              }, 200L);
	                break;
		            }
	                // Runs for both tags, so the upper menu closes either way.
	                ShowHideUpperMene(View.GONE);
	            }
			}
		};
		private View.OnClickListener enterUploadEvent = new View.OnClickListener(){
			public void onClick(View arg0) {
	            if(!NetworkCheck.networkIsAvailable(NasFileList.this))
	            {
	                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
	            }
	            else
	            {
		            // Tag 0 warns that upload is not allowed here. Any other value opens the
		            // upload options and stores the current folder under the key spelled
		            // "PreferencesPhotoUploadForderPath".
		            switch(Integer.parseInt(arg0.getTag().toString()))
		            {
		            case 0:
		            	new AlertDialog.Builder(NasFileList.this)
						.setTitle(R.string.warning)
						.setMessage(R.string.cant_upload)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
						}).show();
		                break;
		            default:
						showUploadOptionMenu();
						SharedPreferences settings = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
						settings.edit().putString("PreferencesPhotoUploadForderPath", CommonResource.getCurrentFolderPath()).commit();
						break;
		            }
		            ShowHideUpperMene(View.GONE);
	            }
			}
		};
		private View.OnClickListener enterTransferStatusEvent = new View.OnClickListener(){
			public void onClick(View arg0) {
	            if(!NetworkCheck.networkIsAvailable(NasFileList.this))
	            {
	                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
	            }
	            else
	            {
	            	Intent intent =new Intent();
	                intent.setClass(NasFileList.this, TransferStatusSummary.class);
	 				startActivity(intent);
	 				ShowHideUpperMene(View.GONE);
	            }
			}
		};

		private View.OnClickListener enterShareLinkListEvent = new View.OnClickListener(){
			public void onClick(View v) {
	            if(!NetworkCheck.networkIsAvailable(NasFileList.this))
	            {
	                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
	            }
	            else
	            {
					// With no session nothing happens. Admins, and non-admins passing the "4.1.0"
					// firmware check, open the share link list; others get a toast.
					if(session != null){
						if(session.isAdmin()){
			            	Intent intent =new Intent();
			                intent.setClass(NasFileList.this, ShareLinkList.class);
							intent.putExtra("server", SelServer);
			 				startActivity(intent);
			 				ShowHideUpperMene(View.GONE);
						}else if(ErrorCode.validNASFWversion("4.1.0", session.getFirmwareVersion())) {
			            	Intent intent =new Intent();
			                intent.setClass(NasFileList.this, ShareLinkList.class);
							intent.putExtra("server", SelServer);
			 				startActivity(intent);
			 				ShowHideUpperMene(View.GONE);
						} else {
							Toast.makeText(NasFileList.this, R.string.only_admin, Toast.LENGTH_SHORT).show();
						}
					}
	            }
			}
		};

		private View.OnClickListener enterToGoBoxSettingsEvent = new View.OnClickListener(){
			public void onClick(View v) {
	            if(!NetworkCheck.networkIsAvailable(NasFileList.this))
	            {
	                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
	            }
	            else
	            {
					if(session != null && session.isToGoBox() == true){
						String s = session.getSSL();
						if(s.equals("http://")){
							ShowHideUpperMene(View.GONE);
							String bssid = session.getServer().getMAC0();
							Intent intent = SettingActivity.newIntent(NasFileList.this, 
									session.getServer().getName(),
									session.getServerHost(),
									session.getPortInt(),
									session.getQWebPort(),
									Utilities.getMacFromBssid(bssid));
			 				startActivity(intent);
						}else{
							MessageDialog.show(NasFileList.this, com.zendavel.qfile.R.string.appName, R.string.togobox_not_support_ssl);
						}
					}
	            }
			}
		};

		private View.OnClickListener enterMoreMenuEvent = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				updateUpperMenuStatus();
			}
		};

		private View.OnClickListener enterAirPlayEvent = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showAirplayOptionMenu();
				ShowHideUpperMene(View.GONE);
			}
		};

		private View.OnClickListener enterDLNAEvent = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The DLNA screen is given an empty file list.
				ArrayList<FileItem> fileList = new ArrayList<FileItem>();
				ShowHideUpperMene(View.GONE);
				Intent multiMediaIntent = new Intent(NasFileList.this, MultiMediaDeviceActivity.class);
				Bundle bundle   = new Bundle();
				bundle.putString("MultiMediaDeviceType", "DLNA");
				MultiMediaDeviceActivity.setFileList(fileList);
				multiMediaIntent.putExtras(bundle);
				multiMediaIntent.putExtra("server", SelServer);
				startActivity(multiMediaIntent);
			}
		};
		private View.OnClickListener enterDownloadFolderEvent = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NasFileList.this, FileManagerActivity.class);
				intent.putExtra("server", SelServer);
				intent.putExtra("limit", GlobalSettings.getFolderSize(NasFileList.this,0))
				      .putExtra("header", getResources().getString(R.string.localFolder))
				      .putExtra("MODE", 1);
				startActivity(intent);
				ShowHideUpperMene(View.GONE);
			}
		};
		private View.OnClickListener enterSettingEvent = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// With CLEAR_TOP, an existing GlobalSettings in the task is brought forward and
				// the activities above it are closed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(NasFileList.this, GlobalSettings.class);
				intent.putExtra("server", SelServer);
				startActivity(intent);
				ShowHideUpperMene(View.GONE);
			}
		};
		//Multi Select
		private View.OnClickListener multi_allEvent = new View.OnClickListener(){

			public void onClick(View v)
			{
				if(mFileListAdapter!=null)
				{
					// Select-all toggle: only a fully selected list is cleared, and any partial
					// selection becomes fully selected. With no rows the label shows 0. isSelected
					// needs a key for every row, because unboxing a missing entry throws.
					boolean isALLselect = true;
					for(int i=0;i<mFileListAdapter.getCount();i++)
					{
						if(mFileListAdapter.isSelected.get(i)==false)
						{
							isALLselect = false;
						}
					}
					// detect current status
					if(isALLselect)
					{ // if current status is all select , clean all select caches
						for(int i=0;i<mFileListAdapter.getCount();i++)
						{
							mFileListAdapter.isSelected.put(i,false);
						}
					}
					else
					{ // if current status is not all select , set all select caches
						for(int i=0;i<mFileListAdapter.getCount();i++)
						{
							mFileListAdapter.isSelected.put(i,true);
						}
					}
					mFileListAdapter.notifyDataSetChanged();
       // counting current select number for select number label
					int slCount = 0;
					// Recounted from the map after the toggle, so the label matches what the
					// adapter now holds.
					for(int i=0;i<mFileListAdapter.getCount();i++)
					{
						if(mFileListAdapter.isSelected.get(i))
						{
							slCount++;
						}
					}
					((TextView)findViewById(com.zendavel.qfile.R.id.selectCount)).setText(new StringBuilder(String.valueOf(slCount)).toString());					
				}
			}
		};

		//Multi Select
		private View.OnClickListener pickModeEvent = new View.OnClickListener(){
			public void onClick(View v)
			{
				// At least one file is needed; with an empty list the mode cannot change.
				if(mListView!=null&&mFileList!=null&&mFileList.size()>=1){
					HeaderViewListAdapter headerListAdapter = ((HeaderViewListAdapter)mListView.getAdapter());
					if(headerListAdapter!=null){
						MultiSelectAdapter listAdapter = ((MultiSelectAdapter)headerListAdapter.getWrappedAdapter());
						if(listAdapter!=null){
							boolean isToggleSuccess = true;
							switch (currentPickMode) {
							case MODE_SINGLE_PICK:
								currentPickMode = PickMode.MODE_MULTI_PICK;
								showMultiSelectMode();
								break;

							case MODE_MULTI_PICK:
								currentPickMode = PickMode.MODE_SINGLE_PICK;
								showSingleSelectMode();
								break;

							default:
								isToggleSuccess = false;
								break;
							}
							if(isToggleSuccess){
								try{
									// The adapter gets the enum ordinal (single 0, multi 1), so
									// reordering PickMode changes what the adapter receives.
									listAdapter.setMode(currentPickMode.ordinal());
									listAdapter.notifyDataSetChanged();
								}catch(Exception e){
									DebugLog.log(e);
								}
	
								if(imm.isActive())
									imm.hideSoftInputFromWindow(((EditText) findViewById(com.zendavel.qfile.R.id.filter_edit)).getWindowToken(),0);
							}
						}
					}
				}
			}
		};
		private View.OnClickListener backEvent = new View.OnClickListener(){
			public void onClick(View v)
			{
				try{
					if(imm.isActive())
						imm.hideSoftInputFromWindow(((EditText) findViewById(com.zendavel.qfile.R.id.filter_edit)).getWindowToken(),0);
					// Back is handled as a key press with a null event. Any NullPointerException
					// here finishes the activity.
					onKeyDown(KeyEvent.KEYCODE_BACK, null);
				}catch(NullPointerException e ) {
					NasFileList.this.finish();
				}
			}
		};
		private View.OnClickListener homeEvent = new View.OnClickListener(){
			public void onClick(View v){
				if(imm.isActive())
					imm.hideSoftInputFromWindow(((EditText) findViewById(com.zendavel.qfile.R.id.filter_edit)).getWindowToken(),0);		
				NasFileList.this.finish();
			}
		};
		     
		private View.OnClickListener searchEvent = new View.OnClickListener(){
			public void onClick(View v)
			{
				try{
					int RelativeLayoutVisibility = ((RelativeLayout)findViewById(com.zendavel.qfile.R.id.filterLayout)).getVisibility();
					if(RelativeLayoutVisibility==View.VISIBLE)
					{
						setFilterLayoutEnable(false);
					}
					else
					{
						setFilterLayoutEnable(true);
					}
				}catch(NullPointerException e ) {
					NasFileList.this.finish();
				}
			}
		};
		private View.OnClickListener multiEvent = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(!NetworkCheck.networkIsAvailable(NasFileList.this))
				{
					Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
				}
				else
				{
					HeaderViewListAdapter headerListAdapter = ((HeaderViewListAdapter)mListView.getAdapter());
					if(headerListAdapter!=null){
						MultiSelectAdapter listAdapter = ((MultiSelectAdapter)headerListAdapter.getWrappedAdapter());
						if(listAdapter!=null){
							final Map<Integer, Boolean> checkList = listAdapter.isSelected;
							ArrayList<String> name = new ArrayList<>();
							ArrayList<String> paths = new ArrayList<String>();
							ArrayList<FileItem> items = new ArrayList<>();
							boolean isMultiDownload = false;
							mMultiSelectList = checkList;
							// Tags: 0 delete, 1 and 2 open UploadFolderSelector with function 5
							// and 4, 3 download, 4 only refreshes the upper menu, 5 zip, 6 share
							// link. Tag 4 returns before any scan.
							final int action =  (Integer) v.getTag();
							if (action == 4) {
								updateUpperMenuStatus();
								return;
							}
							if (((Integer) v.getTag()) == 3) isMultiDownload = true;
							DebugLog.log("isMultiDownload: " + isMultiDownload);  
							final boolean isMultiDownload2 = isMultiDownload;
							// Selection is scanned on a worker thread, and dialogs and activity
							// starts are posted back with runOnUiThread. name, paths and items are
							// filled here and read only in the final posted runnable.
							new Thread(new Runnable(){
								public void run()
								{
									runOnUiThread(new Runnable () {
										public void run() {
											CommonResource.showLoadingProgressDialog(NasFileList.this, false, false);
										}
									});
									String tempOriginalCompressFilename = "";
									long totalSelectedFileSize = 0;
									// checkList indices are used as positions in mFileList, so
									// both must describe the same rows. An exception for one index
									// is logged and that index is skipped.
									for(int i=0;i< checkList.size(); i++) {
										try {
											if (checkList.get(i)) {
												// One selected folder stops a download entirely: the
												// dialog explains why and no action runs.
												if (mFileList.get(i).getType().equalsIgnoreCase("Folder") && isMultiDownload2) {
													runOnUiThread(new Runnable() {
														public void run() {
															CommonResource.dismissLoadingProgressDialog();
															AlertDialog.Builder dialog = new AlertDialog.Builder(NasFileList.this);
															dialog.setTitle(R.string.str_wrong);
															dialog.setMessage(R.string.str_cannot_download_folder);
															dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialog, int which) {

																}
															});

															dialog.show();
														}
													});
													return;
												}
												name.add(mFileList.get(i).getName());
												items.add(mFileList.get(i));
												// The first selected name becomes the default zip
												// name.
												if (tempOriginalCompressFilename.equals("")) {
													tempOriginalCompressFilename = mFileList.get(i).getName();
												}
												// Search results carry their own folder; other items
												// use the current folder.
												if(mFileList.get(i).getSearchPath() == null)
													paths.add(CommonResource.getCurrentFolderPath());
												else
													paths.add(mFileList.get(i).getSearchPath());
												
												DebugLog.log("i: " + i + ", mFileList.get(i).getSize(): " + mFileList.get(i).getSize());
												// Running total, checked after each item for
												// downloads only. E.g. items of 300 and 900 bytes
												// are checked at 300, then at 1200. Once the total
												// does not fit, the scan stops and no action runs.
												totalSelectedFileSize += Long.valueOf(mFileList.get(i).getSize());
												DebugLog.log("totalSelectedFileSize: " + totalSelectedFileSize);
												if (action == 3 && !CommonResource.hasAvailableSize(NasFileList.this, "", totalSelectedFileSize)) {
													runOnUiThread(new Runnable () {
														public void run() {
															CommonResource.dismissLoadingProgressDialog();
														}
													});
													return;
												}
											}
										} catch (Exception e) {
											DebugLog.log(e);
										}
									}

									final String originaCompressFilename = tempOriginalCompressFilename;
									runOnUiThread(new Runnable () {
										public void run() {
											CommonResource.dismissLoadingProgressDialog();
											// With nothing collected, no action runs.
											if(name.size()>0){
												switch (action) {
												case 0:
												{
													AlertDialog.Builder deldialog = new AlertDialog.Builder(NasFileList.this);
													deldialog.setTitle(R.string.delete);
													deldialog.setMessage(R.string.areYouSure);
													deldialog.setNegativeButton(com.zendavel.qfile.R.string.cancel, new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) {


														}
													});
													deldialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) {
															try
															{
																refreshFlag = true;
																new AsyncMultiDeleteTask(name,paths).execute();
															}
															catch(Exception e)
															{
																DebugLog.log(e);
															}
														}
													});
													deldialog.show();
												}
												break;
												case 1:
												{
													Intent intent = new Intent();
													intent.setClass(NasFileList.this, UploadFolderSelector.class);
													intent.putExtra("server", SelServer);
													intent.putExtra("function", 5)
														.putExtra("filename", name)
														.putExtra("filepath", paths);
													startActivity(intent);
												}
												break;
												case 2:
												{
													Intent intent = new Intent();
													intent.setClass(NasFileList.this, UploadFolderSelector.class);
													intent.putExtra("server", SelServer);
													intent.putExtra("function", 4)
														.putExtra("filename", name)
														.putExtra("filepath", paths);
													startActivity(intent);
												}
												break;
												case 3:
												{
													if(CommonResource.checkDownloadFolderAvailable(NasFileList.this)){
														// Static guard: while this is non-null, no second
														// initialization thread starts.
														// mMultiDownloadInitializeFinishHandler sets it back
														// to null.
														if (multiDownloadInitialThread == null) {
															CommonResource.showLoadingProgressDialog(NasFileList.this, false, false);
															multiDownloadInitialThread = new Thread(new Runnable(){

																@Override
																public void run() {
																	try {
																		File cacheFolder = getCacheDir();
																		// Every selected item is queued with overwrite on,
																		// into the download path plus the server name and
																		// "/".
																		boolean isOverwrite = true;
																		ArrayList<FileItem> fileItemList = mFileList;
																		for(int i=0;i<mMultiSelectList.size();i++)
																		{
																			try {
																				if (mMultiSelectList.get(i)) {
																					String path = CommonResource.getCurrentFolderPath();
																					FileItem fileItem = new FileItem(fileItemList.get(i));
																					fileItem.setDownloadDestPath(SystemConfig.getDownloadPath(NasFileList.this) + session.getServerName() + "/");
																					if (fileItem.getSearchPath() != null && fileItem.getSearchPath().length() > 0) {
																						path = fileItem.getSearchPath();
																					}
																					mDownloadService.addDownloadItem(SelServer
																							, fileItem, path, isOverwrite);
																					// The folder-mode path is recorded only when the
																					// list holds exactly one item after this add. It
																					// comes from the search path when there is one.
																					if (mDownloadService.getDownloadList().size() == 1) {
																						if (fileItemList.get(i).getSearchPath() == null) {
																							downloadServiceFolderModePath = CommonResource.getCurrentFolderPath();
																						} else {
																							downloadServiceFolderModePath = fileItemList.get(i).getSearchPath();
																						}
																					}
																					//Clear Cache File
																					for (File f : cacheFolder.listFiles()) {
																						if(f.getName().contains(fileItemList.get(i).getName().toString().replace("/","-"))){
																							f.delete();
																						}
																					}

																				}
																			} catch (Exception e) {
																				DebugLog.log(e);
																			}
																		}
																		// Sent after the loop. Its handler clears the guard,
																		// hides the progress dialog and opens
																		// DownloadCenter.
																		mMultiDownloadInitializeFinishHandler.sendEmptyMessage(0);
																	} catch (Exception e) {
																		DebugLog.log(e);
																	}
																}

															});
															multiDownloadInitialThread.start();	
														}
													}
												}
												break;
												case 5:
													if(name != null && name.size() > 0){
														String zipFilename = originaCompressFilename;
														// Only the last extension is removed: "a.tar.gz"
														// becomes "a.tar", and a name without "." is kept
														// whole.
														if(originaCompressFilename.contains(".")){
															zipFilename = originaCompressFilename.substring(0, originaCompressFilename.lastIndexOf("."));
														}
														Intent intentZipSettings = new Intent();
														intentZipSettings.setClass(NasFileList.this, ZipSettingsActivity.class);
														Bundle bundleZipSettings = new Bundle();
														bundleZipSettings.putString("zip_file_path", CommonResource.getCurrentFolderPath());
														bundleZipSettings.putString("zip_file_name", zipFilename);
														bundleZipSettings.putStringArrayList("zip_content_item_list", name);
														intentZipSettings.putExtras(bundleZipSettings);
														intentZipSettings.putExtra("server", SelServer);
														startActivity(intentZipSettings);
													}
													break;
												case 6:
												{
													Intent intent = ShareLinkSettingEx.createIntent(NasFileList.this, SelServer, CommonResource.getCurrentFolderPath(), items);
													startActivity(intent);
												}
												break;
												}
											}
										}
									});
								}
							}).start();
							// Runs as soon as the thread starts, not after it finishes; the thread
							// keeps its own reference to checkList.
							resetToSinglePickMode();
						}
					}
				}
			}
		};
		private Handler mMultiDownloadInitializeFinishHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					multiDownloadInitialThread = null;
					CommonResource.dismissLoadingProgressDialog();
					Intent intentDownloadCenter = new Intent(NasFileList.this, DownloadCenter.class);
					startActivity(intentDownloadCenter);
				} catch (Exception e) {
					DebugLog.log(e);
				}
			}
		};
        AdapterView.OnItemClickListener onUpdateItemCheckedStatusEvent = new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				itemOnClickForMultiModeProgress(view);
			}
        };
        AdapterView.OnItemClickListener singleEvent = new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View view, int index,long arg3)
			{
				DebugLog.log("0316 OnItemClickListener singleEvent  - position: " + index);
				itemOnClickForSingleModeProgress(view);
			}
		};
        boolean downloadFlag = false;
        File downloadFile = null;
        private Handler dismissDialog = new Handler()
        {
        	@Override
        	public void handleMessage(Message msg)
        	{
        		downloadFlag = false;
        		ListController.isloading = false;
        		// When ACTION_GET_CONTENT is 1, a content URI built from the file path is returned
        		// as the result and the activity finishes. Otherwise the file is opened with
        		// ACTION_VIEW.
        		if(SystemConfig.ACTION_GET_CONTENT == 1)
        		{
	        		Intent intent = new Intent();
	        		Bundle bl = new Bundle();
	        		intent.putExtras(bl);
	        		DebugLog.log("content://com.zendavel.qfile" + downloadFile);
	        		DebugLog.log(Uri.parse("content://com.zendavel.qfile" + downloadFile).toString());
	        		intent.setData(Uri.parse("content://com.zendavel.qfile" + downloadFile));
	        		setResult(RESULT_OK, intent);
					if(openThread != null)
						openThread.interrupt();
		            // In both branches the open thread is interrupted, progress is set to 100 and
		            // the dialog is closed.
		            progress.setProgress(100);
					dialog.dismiss();
					finish();
        		}
        		else
        		{
			        Intent intent = new Intent(Intent.ACTION_VIEW);
			        Uri data = FileUtils.getUri(downloadFile);
					String type = mMimeTypes.getMimeType(downloadFile.getName());
					intent.setDataAndType(data, type);

			        FileDetail.setFileItem(currentFile);
					try
					{
						// Monitoring starts before the viewer launches and is undone if no app can
						// handle the type.
						monitorFile(CommonResource.getCurrentFolderPath(), downloadFile.getAbsolutePath());
			        	startActivity(intent);
					}
					catch (ActivityNotFoundException snfe)
					{
						unmonitorFile();
				        Toast.makeText(NasFileList.this, R.string.application_not_available, Toast.LENGTH_SHORT).show();
					}
	               catch (Exception e) {
						DebugLog.log(e);
					}
					if(openThread != null)
						openThread.interrupt();
		            progress.setProgress(100);
					dialog.dismiss();
        		}

        	}
        };
    	public Handler noNetworkHandler = new Handler()
    	{
    		@Override
    		public void handleMessage(Message msg) {
    			Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
    		}
    	};

    	public Handler serverRequestFailedHandler = new Handler()
    	{
    		@Override
    		public void handleMessage(Message msg) {
    			Exception e = (Exception) msg.obj;
    			// Nothing is shown when there is no exception or it has no message. The text joins
    			// the generic error string, the message and any "response" string.
    			if (e == null || e.getMessage() == null)
    				return;
    			StringBuilder estring = new StringBuilder(getString(R.string.error_generic)).append(e.getMessage());
    			Bundle b = msg.getData();
    			if (b != null) {
    				String resp = b.getString("response");
    				if (resp != null) {
    					estring.append(" response: ").append(resp);
    				}
    			}
    			ConfigDebugToast.show(NasFileList.this, estring.toString(), Toast.LENGTH_LONG);
    			DebugLog.log(estring.toString());
    		}
    	};

    	public Handler pathExistsHandler = new Handler()
    	{
    		@Override
    		public void handleMessage(Message msg) {
    			Toast.makeText(NasFileList.this, getString(R.string.the_folder_or_file_name_already_exists_please_use_another_name), Toast.LENGTH_LONG).show();
    		}
    	};

    	public Handler mQuotaLimitExceededHandler = new Handler()
    	{
    		@Override
    		public void handleMessage(Message msg) {
    			Toast.makeText(NasFileList.this, getString(R.string.quota_limit_exceeded), Toast.LENGTH_LONG).show();
    		}
    	};
    	private Handler progressHandler = new Handler();
    	private Runnable update_progress = new Runnable() {
    	    public void run() {
    	        updateProgress();
    	    }
    	};

    	private View.OnClickListener pathEvent = new View.OnClickListener()
    	{
    		public void onClick(View v)
    		{
    			int pid = v.getId();
    			String tempCurrentPath = new String(currentPath);
    			if(mQsyncFolderPath.length() > 0 && tempCurrentPath.startsWith(mQsyncFolderPath))
    			{
    				// "/home/.Qsync" is shortened to "/Qsync" so it counts as one segment, like
    				// other shares: "/home/.Qsync/a" splits into 3 parts, not 4.
    				tempCurrentPath = tempCurrentPath.replace(mQsyncFolderPath, "/Qsync");
    			}
    			// split keeps the leading empty part but drops trailing ones: "/Public/a" gives
    			// ["", "Public", "a"], so i = 3; "/" gives no parts, so i = 0.
    			String[] paths = tempCurrentPath.split("/");
    			int i = paths.length;
    			boolean isSubFolderCurrentPath = false;
    			// Three or more folder levels, e.g. "/Public/a/b" gives i = 4.
    			if(i >= 4){
    				isSubFolderCurrentPath = true;
    			}
    			//Multi Select
    			if(currentPickMode != null)
    			{
    				resetToSinglePickMode();
    			}
    			// These resets and the pick-mode reset above happen even when a case below returns
    			// early.
    			NasFileList.resumePosition = -1;
    	    mLastItemSelectedPosition = 0 ;
    			switch(pid)
    			{
    			case com.zendavel.qfile.R.id.PathView1:
    				if(isSubFolderCurrentPath){
            // At depth 4 or more, exactly three entries are removed whatever the depth.
            // mLinkedCurrentFolderPath must hold at least that many, or removeLast throws
            // NoSuchElementException.
            mLinkedCurrentFolderPath.removeLast();mLinkedCurrentFolderPath.removeLast();mLinkedCurrentFolderPath.removeLast();
            CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
    				}else{
    					// For shallower paths this removes i - 1 entries, e.g. two for
    					// "/Public/a"; nothing is removed when i is 0 or 1.
    					for(int j=1;j<i; j++){
    						mLinkedCurrentFolderPath.removeLast();
    					}
    				}
    				break;
    				
    			case com.zendavel.qfile.R.id.PathView2:
    				// i == 2 is a single-level path, which is already what this view shows, so the
    				// click returns without a reload.
    				if(i==2){
    					return;
    				}
    				else {
            if(isSubFolderCurrentPath){
      				mLinkedCurrentFolderPath.removeLast();mLinkedCurrentFolderPath.removeLast();
              CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);  
            }else{
    					for(int j=2;j<i; j++){
    						mLinkedCurrentFolderPath.removeLast();
    					}
    				}

    				}
    			break;
    			case com.zendavel.qfile.R.id.PathView3:
    				if(i==3){
    					return;
    				}else{
                if(isSubFolderCurrentPath){
                	mLinkedCurrentFolderPath.removeLast(); 
                	CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);  
                }else{
      					for(int j=3;j<i; j++){
      						mLinkedCurrentFolderPath.removeLast();
      					}
                }
    				}
    				break;
    			case com.zendavel.qfile.R.id.PathView4:
    				// PathView4 never removes entries. At depth 4 or more the click does nothing;
    				// on shallower paths it only reloads.
    				if(i==4){
    					return;
    				}else if(i>4){
    					return;
    				}

    				break;
    			default :
    				break;


    			}

  				// Stored for every case, including default. The running task is cancelled and the
  				// listing restarts only after this.
  				CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
    			if(mBackgroundTask!=null)
    			{
    				mBackgroundTask.cancel(true);
    				mBackgroundTask = null;
    			}
    			new BackgroundOperationTask(CommonResource.getCurrentFolderPath(),null).execute("doListItemsInCurrentPath");

    		}
    	};

    	private AbsListView.OnScrollListener scrollEvent = new AbsListView.OnScrollListener(){

    		@Override
    		public void onScrollStateChanged(AbsListView view, int scrollState) {

    		}

    		@Override
    		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
    				int totalItemCount) {

    	           // Row 0 maps to -1; a first visible row of 12 is stored as 13.
    	           if (firstVisibleItem > 0)
    	        	   NasFileList.resumePosition = firstVisibleItem + 1;
    	           else
    	        	   NasFileList.resumePosition = -1;
    	           DebugLog.log("resumePosition: "+NasFileList.resumePosition+", firstVisibleItem: "+firstVisibleItem);
    		}

    	};
    	//Multi Select
    	AdapterView.OnItemSelectedListener itemListOnItemSelected = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				DebugLog.log("NasFileList - onItemSelected - position: "+position);
				// Focus moves from the previously focused child to the selected row, and the
				// position is kept.
				if (parent.getFocusedChild() != null) {
		                   parent.getFocusedChild().setFocusable(false);
		                }
		                if (view != null) {
		                    view.setFocusable(true);
		                    view.requestFocus();
		                }
				mLastItemSelectedPosition = position;
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		
		 View.OnClickListener itemOnClickEvent = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DebugLog.log("NasFileList - itemOnClickEvent");
					itemOnClickForSingleModeProgress(v);
				}
		 };
		 
		 View.OnClickListener itemOnClickEventForMulitMode = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DebugLog.log("NasFileList - itemOnClickEventForMulitMode");
					itemOnClickForMultiModeProgress(v);
				}
		 };

}
