package com.zendavel.qfile.activity.nasfilelist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.errorhandling.ErrorCode;
import com.zendavel.common.errorhandling.ErrorHandlingContext;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.common.util.HttpRequestSSLUtil;
import com.zendavel.common.util.MessageDialog;
import com.zendavel.qfile.R;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonFunctions;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.common.SystemConfig;
import com.zendavel.qfile.common.component.Server;
import com.zendavel.qfile.common.component.Session;
import com.zendavel.qfile.controller.ServerController;
import com.zendavel.qfile.service.DownloadService;
import com.zendavel.qfile.service.UploadService;
import com.zendavel.qfile.uploadfile.component.CameraConfigurationManager;
import java.util.LinkedList;

public class NasFileList extends CommonActivity {
	public static int resumePosition = -1;
	private static FileObserverListener currentFileObserverListener = null;
	
	LayoutInflater mInflater;

	private Session session = null;
	
	private ListView mListView = null;

	private TextView numberofFiles = null;
	private LinearLayout listViewLayout = null;
	private RelativeLayout noticeTextViewLayout = null;
	private LinearLayout multiMenu = null;
	private FrameLayout footerMenu = null;

	InputMethodManager imm;

	private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<String>();
	private String currentPath;

	private String filter_key;
	private boolean FilterList;
	
	private DownloadService mDownloadService;
	private UploadService mUploadService;
	
	private volatile boolean mConfirmAddServer = false;
	
	private ErrorHandlingContext mErrorHandlingContext;
	
	public boolean mHasCamera = false;
	
	private boolean mIsOnCreateCalled = false;
	
	private View.OnClickListener enterRefreshEvent;
	private View.OnClickListener filterEvent;
	private View.OnClickListener searchCancelEvent;
	private View.OnClickListener enterAddFolderEvent;
	private View.OnClickListener enterUploadEvent;
	private View.OnClickListener enterTransferStatusEvent;
	private View.OnClickListener enterShareLinkListEvent;
	private View.OnClickListener enterToGoBoxSettingsEvent;
	private View.OnClickListener enterContactsBackupEvent;
	private View.OnClickListener enterMoreMenuEvent;
	private View.OnClickListener enterAirPlayEvent;
	private View.OnClickListener enterDLNAEvent;
	private View.OnClickListener enterDownloadFolderEvent;
	private View.OnClickListener enterSettingEvent;
	private View.OnClickListener multi_allEvent;
	private View.OnClickListener pickModeEvent;
	private View.OnClickListener backEvent;
	private View.OnClickListener homeEvent;
	private View.OnClickListener searchEvent;
	private View.OnClickListener multiEvent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		DebugLog.log("NasFileList - onCreate");
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_nas_file_list);
		CommonResource.changTitlebarTheme(this, this.SelServer);
		mListView = (ListView)findViewById(R.id.MediaCenterListView);
		
		numberofFiles = new TextView(this);
		
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		numberofFiles.setHeight((int)px);
		numberofFiles.setWidth(SystemConfig.WINDOW_WIDTH);
		numberofFiles.setGravity(Gravity.CENTER_HORIZONTAL);
		numberofFiles.setPadding(0, 5, 0, 0);
		numberofFiles.setTextColor(Color.rgb(119, 119, 119));
		numberofFiles.setTextSize(16);
		numberofFiles.setTypeface(null, Typeface.BOLD);
		numberofFiles.setOnClickListener(null);
		numberofFiles.setBackgroundResource(R.drawable.bg_nas_file_list_footerview);

		numberofFiles.setNextFocusDownId(R.id.refresh_button);

		mListView.addFooterView(numberofFiles, null, false);
		
		mListView.setFooterDividersEnabled(false);
	   
        listViewLayout = (LinearLayout)findViewById(R.id.MediaCenterListLayout);
        noticeTextViewLayout = (RelativeLayout)findViewById(R.id.NoSuchTypeFileNoticeLayout);
        multiMenu = (LinearLayout)findViewById(R.id.MultiMenu);
        footerMenu = (FrameLayout)findViewById(R.id.Footer);
        
        ((ImageView)findViewById(R.id.refresh_button)).setOnClickListener(enterRefreshEvent);
        ((ImageView)findViewById(R.id.addFolderButton)).setOnClickListener(enterAddFolderEvent);
        ((ImageView)findViewById(R.id.uploadButton)).setOnClickListener(enterUploadEvent);
        ((ImageView)findViewById(R.id.transferStatusButton)).setOnClickListener(enterTransferStatusEvent);
        ((ImageView)findViewById(R.id.MoreButton)).setOnClickListener(enterMoreMenuEvent);
        ((ImageView)findViewById(R.id.Sharelink_button)).setOnClickListener(enterShareLinkListEvent);
        ((ImageView)findViewById(R.id.AirplayButton)).setOnClickListener(enterAirPlayEvent);
        ((ImageView)findViewById(R.id.DLNAButton)).setOnClickListener(enterDLNAEvent);
        ((ImageView)findViewById(R.id.TogoboxSettings_button)).setOnClickListener(enterToGoBoxSettingsEvent);
        ((ImageView)findViewById(R.id.ContactsBackup_button)).setOnClickListener(enterContactsBackupEvent);
        ((ImageView)findViewById(R.id.DownloadfolderButton)).setOnClickListener(enterDownloadFolderEvent);
        ((ImageView)findViewById(R.id.SettingButton)).setOnClickListener(enterSettingEvent);

        ((Button)findViewById(R.id.filter_button)).setOnClickListener(filterEvent);
        ((Button)findViewById(R.id.button_SearchCancel)).setOnClickListener(searchCancelEvent);
        ((Button)findViewById(R.id.backButton)).setOnClickListener(backEvent);
        ((Button)findViewById(R.id.homeButton)).setOnClickListener(homeEvent);
        ((Button)findViewById(R.id.searchButton)).setOnClickListener(searchEvent);
        
        ((EditText)findViewById(R.id.filter_edit)).setOnKeyListener(
    			new View.OnKeyListener(){
    				@Override
    				public boolean onKey(View v, int keyCode, KeyEvent event) {
    					if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){
        					
    						if(!NetworkCheck.networkIsAvailable(NasFileList.this)){
    							Toast toast = Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG);
    							toast.show();
    							return false;
    						}
    						
    						if (imm.isActive()){
    				        	imm.showSoftInput(findViewById(R.id.filter_edit), InputMethodManager.SHOW_IMPLICIT);
    				        }
    						 
    						filter_key = ((EditText)findViewById(R.id.filter_edit)).getText().toString();
    						if(!CommonFunctions.validateFileName(filter_key)){
    	        				MessageDialog.show(NasFileList.this, R.string.warning, R.string.str_folder_name_is_empty);
    	        				return false;
    	        			}
    						FilterList = true;
    						new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute("doListItemsInCurrentPath");
    						return true;
    					}
    					return false;
    				}
        });
        
        ((Button)findViewById(R.id.multiselectbutton)).setOnClickListener(pickModeEvent);
        ((Button)findViewById(R.id.multi_all)).setOnClickListener(multi_allEvent);
        ((Button)findViewById(R.id.button_Close)).setOnClickListener(pickModeEvent);
        
        showSingleSelectMode();
        
        mErrorHandlingContext = new ErrorHandlingContext();
        
        mInflater = LayoutInflater.from(this);
        
        getMimeTypes();
        
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        
        resumePosition = -1;
        
        HttpRequestSSLUtil http = new HttpRequestSSLUtil(this);
		http.allowAllSSL();
		
		// Opened by another app to browse a folder on the server given in the extras
		Intent intent = getIntent();
		String intentAction = intent.getAction();
		if(intentAction != null && intentAction.compareTo("com.zendavel.common.intent.action.BROWSE_FOLDER") == 0){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				String serverID = bundle.getString("server_id");
				String serverName = bundle.getString("server_name");
				String serverHost = bundle.getString("server_host");
				String serverPort = bundle.getString("server_port");
				String serverUsername = bundle.getString("username");
				String serverPassword = bundle.getString("password");
				String serverUseSSL = bundle.getString("use_ssl");
				String path = bundle.getString("nas_folder_path");
				
				Server server = new Server();
				server.setID(serverID);
				server.setName(serverName);
				server.setHost(serverHost);
				server.setPort(serverPort);
				server.setUsername(serverUsername);
				server.setPassword(serverPassword);
				server.setSSL(serverUseSSL);
				
				if(path != null && path.length() > 0){
					this.SelServer = server;
					mLinkedCurrentFolderPath.clear();
					String[] paths = path.split("/");
					DebugLog.log("NasFileList - SelServer.getID(): " + this.SelServer.getID());
					DebugLog.log("NasFileList - SelServer.getHost(): " + this.SelServer.getHost());
					DebugLog.log("NasFileList - SelServer.getUsername(): " + this.SelServer.getUsername());
					DebugLog.log("NasFileList - SelServer.getSSL(): " + this.SelServer.getSSL());
					DebugLog.log("NasFileList - path: " + path);
					for(int pathIndex = 0 ; pathIndex < paths.length ; pathIndex++){
						if(paths[pathIndex].length() > 0){
							DebugLog.log("NasFileList - pathIndex: " + pathIndex + ", paths[pathIndex]: " + paths[pathIndex]);
							mLinkedCurrentFolderPath.add("/" + paths[pathIndex]);
						}
					}
					mConfirmAddServer = true;
				}
			}
		}
		
		String current_folder_path = intent.getStringExtra("current_folder_path");
		if(current_folder_path != null && current_folder_path.length() > 0){
			String[] paths = current_folder_path.split("/");
			for(int pathIndex = 0 ; pathIndex < paths.length ; pathIndex++){
				if(paths[pathIndex].length() > 0){
					DebugLog.log("NasFileList - pathIndex: " + pathIndex + ", paths[pathIndex]: " + paths[pathIndex]);
					mLinkedCurrentFolderPath.add("/" + paths[pathIndex]);
				}
			}
		}
		
		CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
		
		this.mDownloadService = CommonResource.getDownloadService();
		if(this.mDownloadService == null){
			CommonResource.startDownloadService(this);
		}
		
		this.mUploadService = CommonResource.getUploadService();
		if(this.mUploadService == null){
			CommonResource.startUploadService(this);
		}
		
		try {
			this.mHasCamera = CameraConfigurationManager.checkFrontFacingCameraExist() || CameraConfigurationManager.checkBackFacingCameraExist();
		} catch (Exception e) {
			DebugLog.log(e);
			Toast toast = Toast.makeText(this, R.string.connectCameraFail, Toast.LENGTH_SHORT);
			toast.show();
		}
		
		this.initViewComponents();
		DebugLog.log("NasFileList - CommonResource.getCurrentFolderPath(): " + CommonResource.getCurrentFolderPath());
		DebugLog.log("NasFileList - start refreshing list: new BackgroundOperationTask().execute(\"doListItemsInCurrentPath\")");
		mIsOnCreateCalled = true;
		new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute("doListItemsInCurrentPath");
		
		this.checkInitialPage();
	}
	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.log("NasFileList - onPause");
		stopLoadingThumbnail();
	}
	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.log("NasFileList - onResume");
		try{
			if(!NetworkCheck.networkIsAvailable(this)){
				Toast toast = Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG);
				toast.show();	
				return;
			}
			
			if(!mIsOnCreateCalled){
				BackgroundOperationTask task = new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null);
				task.mSilentMode = true;
				task.execute("doListItemsInCurrentPathNoCache");
			}else{
				mIsOnCreateCalled = false;
			}
			
		}catch(NullPointerException e){
			DebugLog.log(e);
			CommonFunctions.backToLogin(NasFileList.this, this.SelServer);
		}catch(Exception e){
			DebugLog.log(e);
		}
		
		if(currentFileObserverListener != null){
			currentFileObserverListener.backToSave(this, SelServer);
			unmonitorFile();
		}
		
		this.checkFunctionEnable();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		DebugLog.log("NasFileList - onRestart");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.log("NasFileList - onDestroy");
		CommonResource.setActiveServer(null);
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		DebugLog.log("NasFileList - onLowMemory");
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		DebugLog.log("NasFileList - onSaveInstanceState");
	}
	@Override
	protected void onStart() {
		super.onStart();
		DebugLog.log("NasFileList - onStart");
	}
	@Override
	protected void onStop() {
		super.onStop();
		DebugLog.log("NasFileList - onStop");
	}
	private void initViewComponents(){
		 if(this.session != null){
			 ((TextView)findViewById(R.id.header_server)).setText(this.session.getServerName());
			 ((TextView)findViewById(R.id.header_server)).setSelected(true);
		 }
		 String folderPath = "";
		 for(String path : mLinkedCurrentFolderPath){
			 folderPath += path;
		 }
		 
		 if(folderPath.equals("")){
			 folderPath = "/";
		 }
		 
		 currentPath = folderPath;
	
		 initListView();
	
		 if(currentPath.equals("/") || currentPath.equals("")){
			 Button multi = (Button)findViewById(R.id.multiselectbutton);
			 multi.setVisibility(View.INVISIBLE);
		 }
		 
		 setMultiButton();
		 
		 this.setEnable();
		 
		 setPath();
	}
	
	private void showConfirmAddServerDialog(){
		AlertDialog.Builder deldialog = new AlertDialog.Builder(this);
		deldialog.setTitle(R.string.appName);
		deldialog.setMessage(R.string.str_confirm_add_nas);
		deldialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				try{
					ServerController serverController = new ServerController(NasFileList.this);
					serverController.newServerById(SelServer.getID(), SelServer);
				}catch(Exception e){
					DebugLog.log(e);
				}
			}
		});
		deldialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		deldialog.show();
	}
	
	private void showConfirmDownloadAndOpenDialog(int messageId){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.appName);
		dialog.setMessage(messageId);
		dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				try{
					startOpenThread();
				}catch(Exception e){
					DebugLog.log(e);
				}
			}
		});
		dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		dialog.show();
	}
	
	private void setEnable(){
		if(mLinkedCurrentFolderPath.size() > 0){
			 ((ImageView)findViewById(R.id.addFolderButton)).setImageDrawable(getResources().getDrawable(R.drawable.btn_add_folder_effect));
			 ((ImageView)findViewById(R.id.uploadButton)).setImageDrawable(getResources().getDrawable(R.drawable.btn_upload_effect));
			 ((ImageView)findViewById(R.id.addFolderButton)).setTag(1);
			 ((ImageView)findViewById(R.id.uploadButton)).setTag(1);
			 (findViewById(R.id.searchButton)).setVisibility(View.VISIBLE);
		}else{
			((ImageView)findViewById(R.id.uploadButton)).setImageDrawable(getResources().getDrawable(R.drawable.btn_upload_effect));
			 ((ImageView)findViewById(R.id.addFolderButton)).setTag(0);
			 ((ImageView)findViewById(R.id.uploadButton)).setTag(0);
			 (findViewById(R.id.searchButton)).setVisibility(View.INVISIBLE);
		     setFilterLayoutEnable(false);
		}
		((EditText)findViewById(R.id.filter_edit)).setCursorVisible(true);
		this.checkFunctionEnable();
	}
	
	private void setMultiButton(){
		ImageView multiDel = (ImageView)findViewById(R.id.multiDel);
		ImageView multiCopy = (ImageView)findViewById(R.id.multiCopy);
		ImageView multiMove = (ImageView)findViewById(R.id.multiMove);
		ImageView multiDownload = (ImageView)findViewById(R.id.multiDownload);
		ImageView multiMore = (ImageView)findViewById(R.id.imageView_EditMoreButton);
		ImageView multiCompress = (ImageView)findViewById(R.id.imageView_Compress);
		ImageView multiShareLink = (ImageView)findViewById(R.id.imageView_ShareLink);
		
		multiDel.setTag(0);
        multiCopy.setTag(2);
        multiMove.setTag(1);
        multiDownload.setTag(3);
        multiMore.setTag(4);
        multiCompress.setTag(5);
        multiShareLink.setTag(6);
		
		multiDel.setOnClickListener(multiEvent);
		multiCopy.setOnClickListener(multiEvent);
		multiMove.setOnClickListener(multiEvent);
		multiDownload.setOnClickListener(multiEvent);
		multiMore.setOnClickListener(multiEvent);
		multiCompress.setOnClickListener(multiEvent);
		multiShareLink.setOnClickListener(multiEvent);
		
		if(this.session != null){
			
			if(this.session.isToGoBox()){
				multiCompress.setVisibility(View.GONE);
				multiShareLink.setVisibility(View.GONE);
				if(!this.session.isAdmin()){
					multiMove.setVisibility(View.GONE);
					multiDel.setVisibility(View.GONE);
					multiMore.setVisibility(View.GONE);
				}
			}else{
				if(FilterList){
					multiCompress.setVisibility(View.GONE);
					multiShareLink.setVisibility(View.GONE);
				}
				else{
					if(ErrorCode.validNASFWversion("4.0.0", this.session.getFirmwareVersion())){
						multiCompress.setVisibility(View.VISIBLE);
					}else{
						multiCompress.setVisibility(View.GONE);
					}
					
					if(ErrorCode.validNASFWversion("4.1.0", this.session.getFirmwareVersion())){
						multiShareLink.setVisibility(View.VISIBLE);
					}else{
						multiShareLink.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
}
