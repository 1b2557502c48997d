package com.zendavel.qfilehd.activity.nasfilelist;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zendavel.chromecast.ChromeCastManager;
import com.zendavel.chromecast.MediaCastListenerImpl;
import com.zendavel.media.R;
import com.zendavel.qfilehd.QfileApplication;
import com.zendavel.qfilehd.activity.Interface.IDrawerSetInfo;
import com.zendavel.qfilehd.common.CommonFunctions;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.controller.AuthController;
import com.zendavel.qfilehd.mediaplayer.MediaPlayerManager;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.zendavel.qfilehd.service.DownloadService;
import com.zendavel.qfilehd.service.UploadService;
import com.lanmetro.base.ui.activity.drawertoolbar.QBU_MainFrameWithSlideMenu;
import com.lanmetro.base.ui.widget.dialog.QBU_MessageDialog;
import com.lanmetro.base.ui.widget.folderview.QBU_FolderView;
import com.lanmetro.base.wrapper.loginmanager.QBW_NASLoginHandler;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_SessionManagerConfiguration;
import com.lanmetro.base.wrapper.utility.QBW_NetworkUtil;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_GoogleAuthenticatorAutoPasteUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

import de.greenrobot.event.EventBus;
import java.util.LinkedList;

public class NasFileListFragmentWithCom extends BaseFileListFragment implements MultiSelectAdapter.OnFileInfoClickListener, MultiSelectAdapter.OnFileItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private String filter_key = "";

    private boolean FilterList;

    private QBW_CommandResultController mCommandResultController;
    public static int resumePosition = -1;


    LayoutInflater mInflater;

    private TextView numberofFiles = null;
    private LinearLayout listViewLayout = null;
    private RelativeLayout noticeTextViewLayout = null;
    private LinearLayout multiMenu = null;
    private FrameLayout footerMenu = null;
    private Intent mIntent = null;

    private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<String>();
    private LinkedList<String> mQgetDownloadFolderPath = new LinkedList<String>();

    private ChromeCastManager mCastManager = null;
    protected MediaCastListenerImpl mCastListenerImpl;

    private DownloadService mDownloadService = null;
    private UploadService mUploadService = null;
    InputMethodManager imm;
    private boolean mDoRootList = true;
    private int mDoFilterList = 0;
    private String mRootPath = null;
    private View mRootView = null;
    private boolean mInit = false;
    private boolean mIsTeamFolderListPage;
    private String mParentPath;
    private boolean isFromQget = false;
    private QCL_GoogleAuthenticatorAutoPasteUtil mGoogleAuthenticatorAutoPasteCtrl;
    private boolean isShowDlg = false;
    private QBW_NASLoginHandler mNasLoginHandler = null;
    private volatile boolean mConfirmAddServer = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;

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

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(com.zendavel.qfile.R.layout.hd_nas_file_list, container, false);
        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Bundle arg = getArguments();
            mIntent = (arg == null ? null : (Intent) arg.getParcelable("Intent"));
            mDoRootList = arg.getBoolean("DoRootList");
            mDoFilterList = arg.getInt("DoMyFavoriteList", 0);
            mActivity = getActivity();
            SharedPreferences filterPrefs = mActivity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
            mListViewType = filterPrefs.getBoolean("is list view", true);

            mCastManager = QfileApplication.getCastManager(mActivity);
            mAudioPlayerManager = MediaPlayerManager.initialize(mActivity, ((NasFileListActivity) mActivity).getServer(), null, "audio");

            mVideoPlayerManager = MediaPlayerManager.initialize(mActivity, ((NasFileListActivity) mActivity).getServer(), null, "video");

            mPhotoPlayerManager = MediaPlayerManager.initialize(mActivity, ((NasFileListActivity) mActivity).getServer(), null, "photo");

            setHasOptionsMenu(true);


            if (arg.getBoolean("ShowQgenieInitPage")) {
                checkInitialPage();
            }
            EventBus.getDefault().register(this);
            if (mDoFilterList == 1 || mDoFilterList == 2) {
                ((IDrawerSetInfo) mActivity).setTitle(getString(R.string.qcl_my_favorite));
            } else {
                ((IDrawerSetInfo) mActivity).setTitle(getString(com.zendavel.qfile.R.string.appName));
            }

        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!mInit) {
            init();
        }
    }

    private void init() {

        try {
            mInit = true;
            // init view component
            mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(com.zendavel.qfile.R.id.filelist_swipeRefresh);
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setOnRefreshListener(this);
            }
            mListView = (ListView) mRootView.findViewById(com.zendavel.qfile.R.id.MediaCenterListView);
            mListView.setVisibility(View.GONE);

            mGridView = (GridView) mRootView.findViewById(com.zendavel.qfile.R.id.MediaCenterGridView);

            mFileListGridView = (QBU_FolderView) mRootView.findViewById(com.zendavel.qfile.R.id.qbu_flgv_recyclerview);
            int columnCount = getFolderViewColumns(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            mFileListGridView.setColumnCount(columnCount);
            mFileListGridView.setVisibility(View.VISIBLE);

            displayFilesByViewType();

            numberofFiles = (TextView) mRootView.findViewById(com.zendavel.qfile.R.id.FileNumbers);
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
            View.OnKeyListener filter_listener = new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            QCL_Server server = mActivity != null ? ((NasFileListActivity) mActivity).getServer() : null;
                            if (QBW_NetworkUtil.needCheckNetwork(server)) {
                                if (!QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                                    Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                                    return false;
                                }
                            }
                            if (imm.isActive()) {
                                imm.showSoftInput(((EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)), InputMethodManager.SHOW_IMPLICIT);
                            }
                            filter_key = ((EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)).getText().toString();
                            if (!CommonFunctions.validateFileName(filter_key)) {
                                QBU_MessageDialog.show(mActivity, R.string.warning, R.string.str_folder_name_is_empty);
                                return false;
                            }

                            FilterList = true;
                            BackgroundOperationTask bkTask = new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null);
                            bkTask.execute("doListItemsInCurrentPath");
                            return true;
                        }
                    }
                    return false;
                }

            };
            ((EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)).setOnKeyListener(filter_listener);

            ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setOnClickListener(pickModeEvent);
            ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multi_all)).setOnClickListener(multi_allEvent);
            ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.button_Close)).setOnClickListener(pickModeEvent);


            showSingleSelectMode();

            mCommandResultController = new QBW_CommandResultController();
            mInflater = LayoutInflater.from(mActivity);

            getMimeTypes();

            imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

            resumePosition = -1;

            Intent intent = mIntent;
            String action = intent.getAction();
            isFromQget = false;
            if (action != null && action.compareTo("com.zendavel.common.intent.action.BROWSE_FOLDER") == 0) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String nasServerId = extras.getString("server_id");
                    String nasServerName = extras.getString("server_name");
                    String nasHost = extras.getString("server_host");
                    String nasPort = extras.getString("server_port");
                    String nasUserName = extras.getString("username");
                    String nasPassword = extras.getString("password");
                    String nasSSL = extras.getString("use_ssl");
                    String nasPath = extras.getString("nas_folder_path");

                    QCL_Server server = new QCL_Server();
                    server.setID(nasServerId);
                    server.setUniqueID(nasServerId);
                    server.setName(nasServerName);
                    server.setHost(nasHost);
                    server.setPort(nasPort);
                    server.setUsername(nasUserName);
                    server.setPassword(nasPassword);
                    server.setSSL(nasSSL);
                    if (nasSSL != null && !nasSSL.isEmpty() && nasSSL.equals("1")) {
                        server.setSystemSSLPort(nasPort);
                    } else {
                        server.setSystemPort(nasPort);
                    }
                    if (nasHost != null && !nasHost.isEmpty() && nasHost.equals(QCL_Server.QTS_HOST)) {
                        server.setTVRemoteServer(true);
                    }

                    if (nasPath != null && nasPath.length() > 0) {
                        ((NasFileListActivity) mActivity).setServer(server);
                        mQgetDownloadFolderPath.clear();
                        String[] token = nasPath.split("/");

                        for (int i = 0; i < token.length; i++) {
                            if (token[i].length() > 0) {
                                mQgetDownloadFolderPath.add("/" + token[i]);
                            }
                        }
                        mConfirmAddServer = true;
                        mGoogleAuthenticatorAutoPasteCtrl = QCL_GoogleAuthenticatorAutoPasteUtil.build(getActivity());
                    }
                    if (mConfirmAddServer) {
                        // Init Session Manager
                        QBW_SessionManagerConfiguration config = new QBW_SessionManagerConfiguration.Builder(mActivity)
                                .setAuthenticationAPI(new AuthController())
                                .seLoginStatusListener(null)
                                .setSupportRedirect(true)
                                .build();
                        QBW_SessionManager.getSingletonObject().init(config);
                    }
                    mDoRootList = false;
                    mDoFilterList = 0;
                    isFromQget = true;
                }
            }

            try {
                SharedPreferences preference = mActivity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
                String currentFolderPath = preference.getString("current_folder_path", "");
                mParentPath = preference.getString("parent_folder_path", "");
                if (mDoRootList ||
                        mDoFilterList == 1) {
                    currentFolderPath = null;
                    mRootPath = null;
                }
                String teamFolderName = "/home/.Qsync/.qtf_TeamFolder";
                if (teamFolderName.equals(currentFolderPath)) {
                    mIsTeamFolderListPage = true;
                } else {
                    mIsTeamFolderListPage = false;
                }

                if (currentFolderPath != null && currentFolderPath.length() > 0) {
                    if (((NasFileListActivity) mActivity).getServer().getHostType() == 32L) {
                        String linkPath = currentFolderPath.replaceAll("^[\\w]+\\:\\/\\/", "");
                        String prefix = CommonResource.getMatchedString("^[\\w]+\\:\\/\\/", currentFolderPath);

                        QneHelpUtils.createLinkFolderPath(mLinkedCurrentFolderPath, linkPath, prefix);
                    } else {
                        currentFolderPath = currentFolderPath.replace("qtf://", "@qtf+temp_");
                        String[] currentFolderPathList = currentFolderPath.split("/");
                        for (int i = 0; i < currentFolderPathList.length; i++) {
                            if (currentFolderPathList[i].length() > 0) {
                                currentFolderPathList[i] = currentFolderPathList[i].replace("@qtf+temp_", "qtf://");
                                mLinkedCurrentFolderPath.add("/" + currentFolderPathList[i]);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                DebugLog.log("Exception: " + e.toString());
            }
            setCurrentFolderPathToCom(mLinkedCurrentFolderPath);
            initViewComponents();
            //execute 'doListItemsInCurrentPath' task
            if (!isFromQget) {
                if (mDoRootList) {
                    BackgroundOperationTask bkTask = new BackgroundOperationTask("", null, 1);
                    bkTask.execute("doListItemsInCurrentPathNoCache");
                } else if (mDoFilterList == 1) {     //Drawer option My Favorite List
                    BackgroundOperationTask bkTask = new BackgroundOperationTask("", null, 1);
                    bkTask.execute("doListItemsInCurrentPath");
                } else {
                    BackgroundOperationTask bkTask = new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null);
                    bkTask.execute("doListItemsInCurrentPath");
                }
            } else {
                if (mNasLoginHandler != null) {
                    mNasLoginHandler = null;
                }
                mNasLoginHandler = new QBW_NASLoginHandler.Builder(mActivity)
                        .setQBW_AuthenticationAPI(new AuthController())
                        .setLaunchBehavior(1)
                        .setSupportRedirect(true)
                        .create();
                mNasLoginHandler.NASLogin(new AuthLoginListener(), ((NasFileListActivity) mActivity).getServer(), new QCL_IPInfoItem());
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

    }

    private int getFolderViewColumns(boolean isLandscape) {
        int columns = getResources().getInteger(R.integer.qbu_folder_view_grid_span_count);
        if (getActivity() instanceof QBU_MainFrameWithSlideMenu) {
            if (isLandscape && ((QBU_MainFrameWithSlideMenu) getActivity()).willFixSlideMenuDisplayOnLandscapeMode()) {
                columns = columns - getResources().getInteger(R.integer.qbu_fix_slide_menu_existing_substraction_span_count);
            }
        }
        return columns;
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.log("onPause");
        stopLoadingThumbnail();
        unregisterEjectBroadcastEvent();
        if (mCastManager != null) {
            mCastManager.removeCastListener(mCastListenerImpl);
        }
        if (mAudioPlayerManager != null) {
            mAudioPlayerManager.setHandlerCallback(null);
        }
        if (isShowDlg) {
            mGoogleAuthenticatorAutoPasteCtrl.activityOnPause();
        }
    }

    private void updateMarqueeDisplay() {
        boolean isUpdate = (mActivity != null &&
                mActivity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE) != null &&
                mActivity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("filelist_text_marquee", 1) == 1) ?
                true : false;
        if (mFileListGridView != null) {
            mFileListGridView.setTitleTextEllipsizeMarqueeEnable(isUpdate);
        }
    }

    private void prepareService() {
        try {
            mDownloadService = CommonResource.getDownloadService();
            if (mDownloadService == null)
                CommonResource.startDownloadService(mActivity, new ServiceConnection() {

                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        mDownloadService = CommonResource.getDownloadService();
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        mDownloadService = null;
                    }
                });
            mUploadService = CommonResource.getUploadService();
            if (mUploadService == null)
                CommonResource.startUploadService(mActivity, new ServiceConnection() {

                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        mUploadService = CommonResource.getUploadService();
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        mUploadService = null;
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
