package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zendavel.chromecast.ChromeCastManager;
import com.zendavel.chromecast.MediaCastListenerImpl;
import com.zendavel.common.boxremotesercer.BoxServerHelper;
import com.zendavel.common.qtshttpapi.CommandResultController;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.common.util.HelperUtil;
import com.zendavel.common.util.MessageDialog;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.media.R;
import com.zendavel.qfilehd.QfileApplication;
import com.zendavel.qfilehd.common.CommonActionBarActivity;
import com.zendavel.qfilehd.common.CommonFunctions;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.mediaplayer.MediaPlayerManager;
import com.zendavel.qfilehd.service.DownloadService;
import com.zendavel.qfilehd.service.UploadService;
import com.zendavel.qfilehd.uploadfile.component.CameraConfigurationManager;

import de.greenrobot.event.EventBus;
import java.util.LinkedList;

public class NasFileListFragment extends BaseFileListFragment implements
		MultiSelectAdapter.OnFileInfoClickListener, MultiSelectAdapter.OnFileItemClickListener {

	private boolean FilterList = false;


	private TextView numberofFiles = null;
	
	private LinearLayout listViewLayout = null;
	private RelativeLayout noticeTextViewLayout = null;

	
	private LinearLayout multiMenu = null;
	private FrameLayout footerMenu = null;

	private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<String>();
	private LinkedList<String> mQgetDownloadFolderPath = new LinkedList<String>();

	LayoutInflater mInflater;

	private ChromeCastManager mCastManager = null;
	private String filter_key;

	private DownloadService mDownloadService;
	private UploadService mUploadService;
	private volatile boolean mConfirmAddServer = false;

	private CommandResultController mCommandResultController;
	public boolean mHasCamera;
	InputMethodManager imm;


	private boolean mNeedRefresh = false;

	private Intent mIntent;
	private boolean mDoRootList = false;
	private String mRootPath = null;
	private View mRootView;
	private boolean mInit;

	private ActionMode mActionMode;

	protected boolean mConnectCastManually;
	protected MediaCastListenerImpl mCastListenerImpl;
	
	private View.OnClickListener enterRefreshEvent;
	private View.OnClickListener filterEvent;
	private View.OnClickListener searchCancelEvent;
	private View.OnClickListener enterAddFolderEvent;
	private View.OnClickListener enterUploadEvent;
	public View.OnClickListener enterTransferStatusEvent;
	private View.OnClickListener enterShareLinkListEvent;
	public View.OnClickListener enterToGoBoxSettingsEvent;
	private View.OnClickListener enterMoreMenuEvent;
	private View.OnClickListener enterAirPlayEvent;
	private View.OnClickListener enterDLNAEvent;
	private View.OnClickListener enterDownloadFolderEvent;
	public View.OnClickListener enterSettingEvent;
	private View.OnClickListener multi_allEvent;
	private View.OnClickListener pickModeEvent;
	private View.OnClickListener backEvent;
	private View.OnClickListener homeEvent;
	private View.OnClickListener searchEvent;

	public Handler noNetworkHandler;
	public Handler serverRequestFailedHandler;
	public Handler pathExistsHandler;
	public Handler mQuotaLimitExceededHandler;

	/**
	 * Static, so the value is shared across instances. -1 means no saved scroll position.
	 */
	public static int resumePosition = -1;
	public static int showStart = 0, showCount = 500, cacheCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle;
		super.onCreate(savedInstanceState);
		bundle = this.getArguments();
		mIntent = bundle==null?null:(Intent)bundle.getParcelable("Intent");
		mDoRootList = bundle.getBoolean("DoRootList");
		mActivity = getActivity();
		// List view is the default when the preference has never been saved.
		SharedPreferences prefs = mActivity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
		mListViewType = prefs.getBoolean("is list view", true);
		mCastManager = QfileApplication.getCastManager(mActivity);
		
		// The host activity must be a CommonActionBarActivity. Each player manager is bound to its
		// current server.
		mAudioPlayerManager = MediaPlayerManager.initialize(mActivity, ((CommonActionBarActivity) mActivity).getServer(), null, "audio");
		mVideoPlayerManager = MediaPlayerManager.initialize(mActivity, ((CommonActionBarActivity) mActivity).getServer(), null, "video");
		mPhotoPlayerManager = MediaPlayerManager.initialize(mActivity, ((CommonActionBarActivity) mActivity).getServer(), null, "photo");
		setHasOptionsMenu(true);
		checkInitialPage();
		EventBus.getDefault().register(this);
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	mRootView = inflater.inflate(com.zendavel.qfile.R.layout.hd_nas_file_list, container,false);
    	return mRootView;
	}
    
    @Override
	public void onStart() {
		super.onStart();
		// onStart runs on every return to the foreground. mInit makes view lookup and the first
		// listing happen once per fragment instance.
		if(!mInit)
			init();
	}
    
    private void init(){
    	mInit = true;
    	mListView = (ListView) mRootView.findViewById(com.zendavel.qfile.R.id.MediaCenterListView);
		mGridView = (GridView) mRootView.findViewById(com.zendavel.qfile.R.id.MediaCenterGridView);
		// Zero or less keeps the column count from the layout.
		if(mGridViewNumColumns>0)
			mGridView.setNumColumns(mGridViewNumColumns);
		displayFilesByViewType();    	
		numberofFiles = (TextView) mRootView.findViewById(com.zendavel.qfile.R.id.FileNumbers);
		mListView.setFooterDividersEnabled(true);
		listViewLayout = (LinearLayout) mRootView.findViewById(com.zendavel.qfile.R.id.MediaCenterListLayout);
		noticeTextViewLayout = (RelativeLayout) mRootView.findViewById(com.zendavel.qfile.R.id.NoSuchTypeFileNoticeLayout);		
		multiMenu = (LinearLayout) mRootView.findViewById(com.zendavel.qfile.R.id.MultiMenu);
		footerMenu = (FrameLayout) mRootView.findViewById(com.zendavel.qfile.R.id.Footer);
				
		((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.refresh_button)).setOnClickListener(enterRefreshEvent);		
		((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.addFolderButton)).setOnClickListener(enterAddFolderEvent);
		((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.uploadButton)).setOnClickListener(enterUploadEvent);
		((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.transferStatusButton)).setOnClickListener(enterTransferStatusEvent);
		((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.MoreButton)).setOnClickListener(enterMoreMenuEvent);
		((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.Sharelink_button)).setOnClickListener(enterShareLinkListEvent);
		((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.AirplayButton)).setOnClickListener(enterAirPlayEvent);
		((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.DLNAButton)).setOnClickListener(enterDLNAEvent);
		((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.TogoboxSettings_button)).setOnClickListener(enterToGoBoxSettingsEvent);
		((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.DownloadfolderButton)).setOnClickListener(enterDownloadFolderEvent);
		((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.SettingButton)).setOnClickListener(enterSettingEvent);
		((Button) mRootView.findViewById(com.zendavel.qfile.R.id.filter_button)).setOnClickListener(filterEvent);
		((Button) mRootView.findViewById(com.zendavel.qfile.R.id.button_SearchCancel)).setOnClickListener(searchCancelEvent);
		((Button) mRootView.findViewById(com.zendavel.qfile.R.id.backButton)).setOnClickListener(backEvent);
		((Button) mRootView.findViewById(com.zendavel.qfile.R.id.homeButton)).setOnClickListener(homeEvent);
		((Button) mRootView.findViewById(com.zendavel.qfile.R.id.searchButton)).setOnClickListener(searchEvent);
		// Pressing Enter in the filter box lists the current folder filtered by the typed text
		((EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)).setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v,int keyCode, KeyEvent event) {
				Server SelServer =null;
				boolean enterKey = false;
				if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){
					if (mActivity != null)
						SelServer = ((CommonActionBarActivity) mActivity).getServer();
					if (HelperUtil.needCheckNetwork(SelServer)
							&& !NetworkCheck.networkIsAvailable(getActivity()))
						Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
					else {
						// imm is assigned later in init(). Key events only arrive after init()
						// returns, so it is set by then.
						if(imm.isActive()) imm.showSoftInput((EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit), InputMethodManager.SHOW_IMPLICIT);
						filter_key = ((EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)).getText().toString();
						boolean isValidate = CommonFunctions.validateFileName(filter_key);
						// An invalid filter shows a warning and returns false. The key is then not
						// consumed and no listing starts.
						if (isValidate == false) { 
							MessageDialog.show(mActivity, R.string.warning, R.string.str_folder_name_is_empty);
							return enterKey;
						}
						FilterList = true;
						enterKey = true;
						BackgroundOperationTask task = new BackgroundOperationTask(CommonResource.getCurrentFolderPath(),null);
						task.execute(new String[] { "doListItemsInCurrentPath" });
					}
				}
				// True only for an Enter key-down that started a filtered listing. Other keys
				// reach the EditText as usual.
				return enterKey;
			}
		});
		((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setOnClickListener(pickModeEvent);
		((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multi_all)).setOnClickListener(multi_allEvent);
		((Button) mRootView.findViewById(com.zendavel.qfile.R.id.button_Close)).setOnClickListener(pickModeEvent);
		showSingleSelectMode();

		mCommandResultController = new CommandResultController();
		mInflater = LayoutInflater.from(mActivity);
		getMimeTypes();

		imm = (InputMethodManager) mActivity.getSystemService(Service.INPUT_METHOD_SERVICE);
		resumePosition = -1;

		Intent intent = mIntent;
		boolean isFromQget = false;

		// Only a BROWSE_FOLDER intent builds a Server from its extras. A non-null extras bundle
		// sets isFromQget, which later forces a root listing whether or not a folder path was
		// given.
		if (intent.getAction() != null && intent.getAction().compareTo("com.zendavel.common.intent.action.BROWSE_FOLDER") == 0)
		{
			Bundle data = intent.getExtras();
			if (data != null) {
				String server_id = data.getString("server_id");
				String server_name = data.getString("server_name");
				String server_host = data.getString("server_host");
				String server_port = data.getString("server_port");
				String username = data.getString("username");
				String password = data.getString("password");
				String use_ssl = data.getString("use_ssl");
				String current_path = data.getString("nas_folder_path");

				Server server = new Server();
				server.setID(server_id);
				server.setUniqueID(server_id);
				server.setName(server_name);
				server.setHost(server_host);
				server.setPort(server_port);
				server.setUsername(username);
				server.setPassword(password);
				server.setSSL(use_ssl);
				
				// Marks the server as a TV remote server only when the host equals
				// BoxServerHelper.QTS_HOST.
				if(server_host!=null && !server_host.isEmpty() && server_host.equals(BoxServerHelper.QTS_HOST))
					server.setTVRemoteServer(true);
				
				// The server is handed to the activity, and mConfirmAddServer is set, only when a
				// non-empty folder path came with the intent.
				if (current_path != null && current_path.length() > 0) {
					((NasFileListHD)mActivity).setServer(server);

					// Cleared first so that a second call rebuilds the list instead of appending
					// to the old one.
					mQgetDownloadFolderPath.clear();

					// The path is split into one "/name" entry per segment, skipping empty pieces.
					// For example "/Public/Music/" gives "/Public" and "/Music".
					String paths[] = current_path.split("/");
					for (int pathIndex = 0; pathIndex < paths.length; pathIndex++) {
						if (paths[pathIndex].length() > 0) {
							mQgetDownloadFolderPath.add("/" + paths[pathIndex]);
						}
					}

					mConfirmAddServer = true;
				}

				isFromQget = true;
				mDoRootList = false;
			}
		}

		try {
			String current_folder_path = intent.getStringExtra("current_folder_path");
			// A root listing ignores any folder path passed in the intent.
			if(mDoRootList){
				current_folder_path = mRootPath = null;
			}
			if (current_folder_path != null && current_folder_path.length() > 0) {
				String paths[] = current_folder_path.split("/");
				for (int pathIndex = 0; pathIndex < paths.length; pathIndex++) {
					if (paths[pathIndex].length() > 0) {
						DebugLog.log("pathIndex: "+pathIndex+", paths[pathIndex]: "+paths[pathIndex]);
						mLinkedCurrentFolderPath.add("/" + paths[pathIndex]);
					}
				}

			}
		} catch (Exception ex) {
			DebugLog.log("Exception: " + ex.toString());
		}
		// Published before any listing task starts, because those tasks read the path back through
		// CommonResource.getCurrentFolderPath().
		CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
		
		mDownloadService = CommonResource.getDownloadService();
		// When a service is not running yet it is started here. The field stays null for the rest
		// of init().
		if (mDownloadService == null) {
			CommonResource.startDownloadService(mActivity);
		}
		mUploadService = CommonResource.getUploadService();
		if (mUploadService == null) {
			CommonResource.startUploadService(mActivity);
		}
				
		try {			
			// If the camera check throws, mHasCamera keeps its false default and a toast reports
			// the failure.
			mHasCamera = CameraConfigurationManager.checkFrontFacingCameraExist() ||CameraConfigurationManager.checkBackFacingCameraExist();
		} catch (Exception e) {
			DebugLog.log(e);
			Toast.makeText(mActivity, R.string.connectCameraFail, Toast.LENGTH_SHORT).show();
		}

		initViewComponents();

		// Exactly one listing task starts here. Root without cache, the restored path with cache,
		// or root after a Qget browse intent.
		if (!isFromQget) {
			if(mDoRootList){
				BackgroundOperationTask task = new BackgroundOperationTask("", null, 1);
				task.execute(new String[] { "doListItemsInCurrentPathNoCache" });		
			}else{
				BackgroundOperationTask task = new BackgroundOperationTask(CommonResource.getCurrentFolderPath(),null);
				task.execute(new String[] { "doListItemsInCurrentPath" });		
			}
		} else {
			// The Qget path stays in mQgetDownloadFolderPath. The shared current path is emptied,
			// and the root is listed without cache.
			mRootPath = null;			
			mDoRootList = true;
			mLinkedCurrentFolderPath.clear();
			CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
			BackgroundOperationTask task = new BackgroundOperationTask("", null, 1);
			task.execute(new String[] { "doListItemsInCurrentPathNoCache" });
		}
    }
    
	@Override
	public void onPause() {
		super.onPause();
		
		DebugLog.log("onPause");
		stopLoadingThumbnail();
		unregisterEjectBroadcastEvent();

		// Pairs with setCastListener in onResume, so a paused fragment gets no cast callbacks.
		if (mCastManager != null) {
			mCastManager.removeCastListener(mCastListenerImpl);
		}
		
		// Cleared so the audio player does not call back into a fragment that is not in the
		// foreground.
		if(mAudioPlayerManager != null ){
			mAudioPlayerManager.setHandlerCallback(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.log("onResume");

		Server SelServer =null;
		try {
			if (mCastManager != null) {
				mCastManager.setCastListener(mCastListenerImpl);
				if (!mCastManager.isApplicationConnected()) {
					mConnectCastManually = false;
				}
			}
			
			if (mActivity != null)
				SelServer = ((CommonActionBarActivity) mActivity).getServer();
			// Returns early when the network is needed but unavailable. The file observer handling
			// and the eject receiver registration below are then skipped for this resume.
			if (HelperUtil.needCheckNetwork(SelServer)
					&& !NetworkCheck.networkIsAvailable(getActivity())) {
				Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
				return;
			}
			else if (mNeedRefresh) {
				// These paging fields are static and shared by every instance. A forced refresh
				// restarts them at the first 500 items, with no cache and no saved scroll
				// position.
				showStart = 0;
				showCount = 500;
				cacheCount = 0;
				resumePosition = -1;
				BackgroundOperationTask task = new BackgroundOperationTask(CommonResource.getCurrentFolderPath(),null);
				// Silent mode runs the reload without the usual foreground feedback of a
				// user-started listing.
				task.mSilentMode = true;
				task.execute(new String[] { "doListItemsInCurrentPathNoCache" });
				// Cleared after the task is queued, so the next resume just redraws the adapter.
				mNeedRefresh = false;
			} else {
				MultiSelectAdapter adapter = null;
				if(mListViewType && mFileListAdapter!=null){
					adapter = mFileListAdapter;
				}else if(mListViewType && mFileGridAdapter!=null){
					adapter = mFileGridAdapter;
				}
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}		
			}
		} catch (NullPointerException npe) {
			DebugLog.log(npe);
			CommonFunctions.backToLogin(mActivity, ((NasFileListHD)mActivity).getServer());
		} catch (Exception e) {
			DebugLog.log(e);
		}

		// A pending file observer is first asked to save back to the current server and then stops
		// monitoring.
		if (currentFileObserverListener != null) {
			currentFileObserverListener.backToSave(mActivity,((NasFileListHD)mActivity).getServer());
			unmonitorFile();
		}
		
		registerEjectBroadcastEvent();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.log("onDestroy");
		// removeCallbacksAndMessages(null) drops every pending message, so no handler work runs
		// after the fragment is destroyed.
		if (serverRequestFailedHandler != null)
			serverRequestFailedHandler.removeCallbacksAndMessages(null);
		if (noNetworkHandler != null)
			noNetworkHandler.removeCallbacksAndMessages(null);
		if (pathExistsHandler != null)
			pathExistsHandler.removeCallbacksAndMessages(null);
		if (mQuotaLimitExceededHandler != null)
			mQuotaLimitExceededHandler.removeCallbacksAndMessages(null);
		if (mAudioPlayerManager != null)
			mAudioPlayerManager.setHandlerCallback(null);
		// The shared external disk list is reset, so the next fragment does not see stale disks.
		CommonResource.setExternalDiskList(null);
		if(mActionMode != null)
			mActionMode.finish();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(com.zendavel.qfile.R.menu.activity_nas_file_list_actions, menu);
		// Needs the menu inflated first so the search item exists.
		prepareSearchViewMenuItem(menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Static, so a file observer set by one instance is seen and cleared by whichever instance
	 * resumes next.
	 */
	private static FileObserverListener currentFileObserverListener = null;
}
