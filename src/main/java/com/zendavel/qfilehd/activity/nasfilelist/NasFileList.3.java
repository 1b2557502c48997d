package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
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

import com.zendavel.common.errorhandling.ErrorCode;
import com.zendavel.common.qtshttpapi.CommandResultController;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.loginmanager.ServerController;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.common.util.MessageDialog;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.media.R;
import com.zendavel.qfilehd.common.CommonActivity;
import com.zendavel.qfilehd.common.CommonFunctions;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.service.DownloadService;
import com.zendavel.qfilehd.service.UploadService;
import com.zendavel.qfilehd.uploadfile.component.CameraConfigurationManager;
import java.util.LinkedList;

public class NasFileList extends CommonActivity {
	// if no particular selection, set to -1
	public static int resumePosition = -1;

	private boolean FilterList;

    private Session session = null;

	private ListView mListView = null;

	private TextView numberofFiles = null;

	private LinearLayout listViewLayout = null;
	private RelativeLayout noticeTextViewLayout = null;
	private LinearLayout multiMenu = null;
	private FrameLayout footerMenu = null;

	
	private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<String>();
	
	private String currentPath;
	private String filter_key;
	
	private static FileObserverListener currentFileObserverListener = null;
	
	private DownloadService mDownloadService;
	private UploadService mUploadService;
	private volatile boolean mConfirmAddServer;

	private CommandResultController mCommandResultController;

	InputMethodManager imm;
	
	public boolean mHasCamera;
	private boolean mIsOnCreateCalled;

	LayoutInflater mInflater;

	private View.OnClickListener enterRefreshEvent;
	private View.OnClickListener filterEvent;
	private View.OnClickListener searchCancelEvent;
	private View.OnClickListener enterAddFolderEvent;
	private View.OnClickListener enterUploadEvent;
	private View.OnClickListener enterTransferStatusEvent;
	private View.OnClickListener enterShareLinkListEvent;
	private View.OnClickListener enterToGoBoxSettingsEvent;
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

	public Handler noNetworkHandler;
	public Handler serverRequestFailedHandler;
	public Handler pathExistsHandler;
	public Handler mQuotaLimitExceededHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DebugLog.log("NasFileList - onCreate");
		super.onCreate(savedInstanceState);
		setContentView(com.zendavel.qfile.R.layout.activity_nas_file_list);
		/*
		 * Initialize UIs
		 */
		mListView = (ListView) findViewById(com.zendavel.qfile.R.id.MediaCenterListView);

		numberofFiles = new TextView(this);
		float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, this.getResources().getDisplayMetrics());
		numberofFiles.setHeight((int) (height));
			numberofFiles.setWidth(SystemConfig.WINDOW_WIDTH);
			numberofFiles.setGravity(Gravity.CENTER_HORIZONTAL);
			numberofFiles.setPadding(0, 5, 0, 0);
			numberofFiles.setTextColor(Color.rgb(119, 119, 119));
			numberofFiles.setTextSize(16.0f);
			numberofFiles.setTypeface(null, Typeface.BOLD);
			numberofFiles.setOnClickListener(null);
			numberofFiles.setBackgroundResource(com.zendavel.qfile.R.drawable.bg_nas_file_list_footerview);
			numberofFiles.setNextFocusDownId(com.zendavel.qfile.R.id.refresh_button);

			mListView.addFooterView(numberofFiles, null, false);
			mListView.setFooterDividersEnabled(false);

		listViewLayout = (LinearLayout) findViewById(com.zendavel.qfile.R.id.MediaCenterListLayout);
		noticeTextViewLayout = (RelativeLayout) findViewById(com.zendavel.qfile.R.id.NoSuchTypeFileNoticeLayout);
		multiMenu = (LinearLayout) findViewById(com.zendavel.qfile.R.id.MultiMenu);
		footerMenu = (FrameLayout) findViewById(com.zendavel.qfile.R.id.Footer);
		
		((ImageView) findViewById(com.zendavel.qfile.R.id.refresh_button)).setOnClickListener(enterRefreshEvent);
		((ImageView) findViewById(com.zendavel.qfile.R.id.addFolderButton)).setOnClickListener(enterAddFolderEvent);
        ((ImageView) findViewById(com.zendavel.qfile.R.id.uploadButton)).setOnClickListener(enterUploadEvent);
        ((ImageView) findViewById(com.zendavel.qfile.R.id.transferStatusButton)).setOnClickListener(enterTransferStatusEvent);
        ((ImageView) findViewById(com.zendavel.qfile.R.id.MoreButton)).setOnClickListener(enterMoreMenuEvent);
        ((ImageView) findViewById(com.zendavel.qfile.R.id.Sharelink_button)).setOnClickListener(enterShareLinkListEvent);
        ((ImageView) findViewById(com.zendavel.qfile.R.id.AirplayButton)).setOnClickListener(enterAirPlayEvent);
        ((ImageView) findViewById(com.zendavel.qfile.R.id.DLNAButton)).setOnClickListener(enterDLNAEvent);
        ((ImageView) findViewById(com.zendavel.qfile.R.id.TogoboxSettings_button)).setOnClickListener(enterToGoBoxSettingsEvent);
        ((ImageView) findViewById(com.zendavel.qfile.R.id.DownloadfolderButton)).setOnClickListener(enterDownloadFolderEvent);
        ((ImageView) findViewById(com.zendavel.qfile.R.id.SettingButton)).setOnClickListener(enterSettingEvent);

        ((Button) findViewById(com.zendavel.qfile.R.id.filter_button)).setOnClickListener(filterEvent);
		((Button) findViewById(com.zendavel.qfile.R.id.button_SearchCancel)).setOnClickListener(searchCancelEvent);
		((Button) findViewById(com.zendavel.qfile.R.id.backButton)).setOnClickListener(backEvent);
		((Button) findViewById(com.zendavel.qfile.R.id.homeButton)).setOnClickListener(homeEvent);
		((Button) findViewById(com.zendavel.qfile.R.id.searchButton)).setOnClickListener(searchEvent);
		((EditText) findViewById(com.zendavel.qfile.R.id.filter_edit)).setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){
					if(!NetworkCheck.networkIsAvailable(NasFileList.this)){
						Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
						return false;
					}
						
					if(imm.isActive()){
						imm.showSoftInput((EditText) findViewById(com.zendavel.qfile.R.id.filter_edit), InputMethodManager.SHOW_IMPLICIT);
					}
					
					filter_key = ((EditText) findViewById(com.zendavel.qfile.R.id.filter_edit)).getText().toString();
					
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

        ((Button) findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setOnClickListener(pickModeEvent);
		((Button) findViewById(com.zendavel.qfile.R.id.multi_all)).setOnClickListener(multi_allEvent);
		((Button) findViewById(com.zendavel.qfile.R.id.button_Close)).setOnClickListener(pickModeEvent);

		showSingleSelectMode();


		mCommandResultController = new CommandResultController();

		mInflater = LayoutInflater.from(this);

		getMimeTypes();

		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// check whether no particular selection
		resumePosition = -1;
		
		Intent callIntent = getIntent();
		String action = callIntent.getAction(); 

		if (action != null && action.compareTo("com.zendavel.common.intent.action.BROWSE_FOLDER") == 0) {
			Bundle bundle = callIntent.getExtras();
			if (bundle != null) {
				String uniqueID = bundle.getString("server_id");
				String serverName = bundle.getString("server_name");
				String host = bundle.getString("server_host");
				String port = bundle.getString("server_port");
				String user = bundle.getString("username");
				String pwd = bundle.getString("password");
				String ssl = bundle.getString("use_ssl");
				String path = bundle.getString("nas_folder_path");

                Server server = new Server();
                server.setID(uniqueID);
                server.setUniqueID(uniqueID);
                server.setName(serverName);
                server.setHost(host);
                server.setPort(port);
                server.setUsername(user);
                server.setPassword(pwd);
                server.setSSL(ssl);

				if (path != null && path.length() > 0) {
                    SelServer = server;

					mLinkedCurrentFolderPath.clear();

					String[] paths = path.split("/");

					DebugLog.log("SelServer.getUniqueID(): " + SelServer.getUniqueID());
					DebugLog.log("SelServer.getHost(): " + SelServer.getHost());
					DebugLog.log("SelServer.getUsername(): " + SelServer.getUsername());
					DebugLog.log("SelServer.getSSL(): " + SelServer.getSSL());

					DebugLog.log("path: " + path);
					for (int pathIndex = 0; pathIndex < paths.length; pathIndex ++) {
						if (paths[pathIndex].length() > 0) {
							DebugLog.log("pathIndex: " + pathIndex + ", paths[pathIndex]: " + paths[pathIndex]);
							mLinkedCurrentFolderPath.add("/" + paths[pathIndex]);
						}
					}

					mConfirmAddServer = true;
				}
			}
		}

		String currentFolder = callIntent.getStringExtra("current_folder_path");

		if (currentFolder != null && currentFolder.length() > 0) {
			String currentPaths[] = currentFolder.split("/");
			for (int pathIndex = 0; pathIndex < currentPaths.length; pathIndex ++) {
				if (currentPaths[pathIndex].length() > 0) {
					DebugLog.log("pathIndex: " + pathIndex + ", paths[pathIndex]: " + currentPaths[pathIndex]);
					mLinkedCurrentFolderPath.add("/" + currentPaths[pathIndex]);
				}
			}
		}

		CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);

		mDownloadService = CommonResource.getDownloadService();
		if (mDownloadService == null)
			CommonResource.startDownloadService(this);

		mUploadService = CommonResource.getUploadService();
		if (mUploadService == null)
			CommonResource.startUploadService(this);


		try
		{
			mHasCamera	=	CameraConfigurationManager.checkFrontFacingCameraExist() || CameraConfigurationManager.checkBackFacingCameraExist();
		}catch(Exception ex)
		{
			DebugLog.log(ex);
			Toast.makeText(NasFileList.this, R.string.connectCameraFail, Toast.LENGTH_SHORT).show();
		}

		initViewComponents();

		DebugLog.log("CommonResource.getCurrentFolderPath(): " + CommonResource.getCurrentFolderPath());
		DebugLog.log("start refreshing list: new BackgroundOperationTask().execute(\"doListItemsInCurrentPath\")");

		mIsOnCreateCalled = true;
		new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute("doListItemsInCurrentPath");
	}

	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.log("onPause");
	}
	@Override
	protected void onResume(){
		super.onResume();
		DebugLog.log("onResume");

		try {
			if(!NetworkCheck.networkIsAvailable(this)){
				Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
				return;
			}
			if(!mIsOnCreateCalled)
			{
				BackgroundOperationTask fileListTask = new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null);
				fileListTask.mSilentMode = true;
				fileListTask.execute("doListItemsInCurrentPathNoCache");
			}
			else
			{
				mIsOnCreateCalled =false;
			}
		} catch (NullPointerException ex) {
			DebugLog.log(ex);
			CommonFunctions.backToLogin(this,SelServer);
		} catch (Exception e) {
			DebugLog.log(e);
		}
		
		if(currentFileObserverListener!=null){
			currentFileObserverListener.backToSave(this, SelServer);
			// only one current file monitor at one time
			unmonitorFile();
		}
		
		checkFunctionEnable();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DebugLog.log("onRestart");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (noNetworkHandler!=null){
			noNetworkHandler.removeCallbacksAndMessages(null);
		}
		if (serverRequestFailedHandler!=null){
			serverRequestFailedHandler.removeCallbacksAndMessages(null);
		}
		if (pathExistsHandler!=null){
			pathExistsHandler.removeCallbacksAndMessages(null);
		}
		if (mQuotaLimitExceededHandler!=null){
			mQuotaLimitExceededHandler.removeCallbacksAndMessages(null);
		}
			
		
		DebugLog.log("onDestroy");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		DebugLog.log("onLowMemory");
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		DebugLog.log("onSaveInstanceState");
	}
	@Override
	protected void onStart() {
		super.onStart();
		DebugLog.log("onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		DebugLog.log("onStop");
	}

	private void initViewComponents() {
		if (session != null) {
            ((TextView) findViewById(com.zendavel.qfile.R.id.header_server)).setText(session.getServerName());
            TextView texttt =((TextView) findViewById(com.zendavel.qfile.R.id.header_server));
            texttt.setSelected(true);
        }
		String folderPath = "";

		for (String path : mLinkedCurrentFolderPath) {
			folderPath += path;
		}
		
		if (folderPath.equals(""))
        {
            folderPath = "/";
        }
        currentPath = folderPath;
		
		this.initListView();
         
		if (currentPath.equals("/") || currentPath.equals("")) {
			((Button)findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(Button.INVISIBLE);
		}
		
		setMultiButton();
		setEnable();
		setPath();

	}

	private void showConfirmAddServerDialog()
	{
		AlertDialog.Builder deldialog = new AlertDialog.Builder(NasFileList.this);
		deldialog.setTitle(com.zendavel.qfile.R.string.appName);
		deldialog.setMessage(R.string.str_confirm_add_nas);
		deldialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				try {
                    ServerController serverController = new ServerController(NasFileList.this);
                    SelServer.updateModifiedTime();
                    serverController.newServer(SelServer);
				} catch (Exception ex) {
					DebugLog.log(ex);
				}
			}
		});

		deldialog.setNegativeButton(com.zendavel.qfile.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		deldialog.show();
	}

	private void showConfirmDownloadAndOpenDialog() {
		AlertDialog.Builder deldialog = new AlertDialog.Builder(NasFileList.this);
		deldialog.setTitle(com.zendavel.qfile.R.string.appName);
		deldialog.setMessage(R.string.str_confirm_video_download);
		deldialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				try {
					startOpenThread();
				} catch (Exception ex) {
					DebugLog.log(ex);
				}
			}
		});

		deldialog.setNegativeButton(com.zendavel.qfile.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		deldialog.show();
	}

    /*****************************
     * enable ui button when entering different folder path
     *****************************/

    private void setEnable() {
        if (mLinkedCurrentFolderPath.size() > 0) {
            ((ImageView)findViewById(com.zendavel.qfile.R.id.addFolderButton)).setImageDrawable(getResources().getDrawable(com.zendavel.qfile.R.drawable.btn_add_folder_effect));
            ((ImageView) findViewById(com.zendavel.qfile.R.id.uploadButton)).setImageDrawable(getResources().getDrawable(com.zendavel.qfile.R.drawable.btn_upload_effect));
            (((ImageView) findViewById(com.zendavel.qfile.R.id.addFolderButton))).setTag(1);
            ((ImageView) findViewById(com.zendavel.qfile.R.id.uploadButton)).setTag(1);
            (findViewById(com.zendavel.qfile.R.id.searchButton)).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) findViewById(com.zendavel.qfile.R.id.uploadButton)).setImageDrawable(getResources().getDrawable(com.zendavel.qfile.R.drawable.btn_upload_effect));
            ((ImageView) findViewById(com.zendavel.qfile.R.id.addFolderButton)).setTag(0);
            ((ImageView) findViewById(com.zendavel.qfile.R.id.uploadButton)).setTag(0);
            (findViewById(com.zendavel.qfile.R.id.searchButton)).setVisibility(View.INVISIBLE);
			setFilterLayoutEnable(false);
		}

		//set cursor visible
		((EditText) findViewById(com.zendavel.qfile.R.id.filter_edit)).setCursorVisible(true);
		checkFunctionEnable();
	}


	private void setMultiButton() {
		ImageView multiDel = (ImageView) findViewById(com.zendavel.qfile.R.id.multiDel);
		ImageView multiCopy = (ImageView) findViewById(com.zendavel.qfile.R.id.multiCopy);
		ImageView multiMove = (ImageView) findViewById(com.zendavel.qfile.R.id.multiMove);
		ImageView multiDownload = (ImageView) findViewById(com.zendavel.qfile.R.id.multiDownload);
		ImageView multiMores = (ImageView) findViewById(com.zendavel.qfile.R.id.imageView_EditMoreButton);
		ImageView multiZipDownload = (ImageView) findViewById(com.zendavel.qfile.R.id.imageView_Compress);
        ImageView multiShareLink = (ImageView) findViewById(com.zendavel.qfile.R.id.imageView_ShareLink);

		multiDel.setTag(0);
		multiCopy.setTag(2);
		multiMove.setTag(1);
		multiDownload.setTag(3);
		multiMores.setTag(4);
		multiZipDownload.setTag(5);
        multiShareLink.setTag(6);
		
		multiDel.setOnClickListener(multiEvent);
		multiCopy.setOnClickListener(multiEvent);
		multiMove.setOnClickListener(multiEvent);
		multiDownload.setOnClickListener(multiEvent);
		multiMores.setOnClickListener(multiEvent);
		multiZipDownload.setOnClickListener(multiEvent);
        multiShareLink.setOnClickListener(multiEvent);

		if(session != null)
		{
			if(session.isToGoBox())
			{
				multiZipDownload.setVisibility(View.GONE);
                multiShareLink.setVisibility(View.GONE);
				if(!session.isAdmin())
				{
					multiMove.setVisibility(View.GONE);
					multiDel.setVisibility(View.GONE);
					multiMores.setVisibility(View.GONE);

				}
			}
			else
			{
				if( FilterList )
				{
					multiZipDownload.setVisibility(View.GONE);
                    multiShareLink.setVisibility(View.GONE);
				}
				else {
                    if (ErrorCode.validNASFWversion("4.0.0", session.getFirmwareVersion()))
                        multiZipDownload.setVisibility(View.VISIBLE);
                    else
                        multiZipDownload.setVisibility(View.GONE);

                    if (ErrorCode.validNASFWversion("4.1.0", session.getFirmwareVersion()))
                        multiShareLink.setVisibility(View.VISIBLE);
                    else
                        multiShareLink.setVisibility(View.GONE);
				}
			}
		}
	}

	/*********************
	 * Init List View
	 *********************/
	private void initListView() {
		DebugLog.log("show listview");
		if (listViewLayout != null)
			listViewLayout.setVisibility(View.VISIBLE);
		if (noticeTextViewLayout != null)
			noticeTextViewLayout.setVisibility(View.INVISIBLE);
	}
}
