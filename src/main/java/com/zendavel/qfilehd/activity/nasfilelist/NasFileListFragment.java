package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.view.ActionMode;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zendavel.chromecast.ChromeCastManager;
import com.zendavel.chromecast.MediaCastListenerImpl;
import com.zendavel.common.errorhandling.ErrorCode;
import com.zendavel.common.qtshttpapi.CommandResultController;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.common.util.DialogManager;
import com.zendavel.common.util.HelperUtil;
import com.zendavel.common.util.MessageDialog;
import com.zendavel.common.util.UtilViewHolder;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.media.R;
import com.zendavel.qfilehd.TOGODrive.SettingActivity;
import com.zendavel.qfilehd.TOGODrive.phonebook.ContactsBackgroundTask;
import com.zendavel.qfilehd.TOGODrive.phonebook.ContactsBackupSetting;
import com.zendavel.qfilehd.TOGODrive.utils.Utilities;
import com.zendavel.qfilehd.activity.filedetail.FileDetail;
import com.zendavel.qfilehd.activity.globalsettings.GlobalSettings;
import com.zendavel.qfilehd.activity.multimediadevicelist.MultiMediaDeviceActivity;
import com.zendavel.qfilehd.activity.sharelinklist.ShareLinkList;
import com.zendavel.qfilehd.activity.sharelinksetting.ShareLinkSettingEx;
import com.zendavel.qfilehd.activity.transferstatus.DownloadCenter;
import com.zendavel.qfilehd.activity.transferstatus.TransferStatusSummary;
import com.zendavel.qfilehd.activity.zipsettings.ZipSettingsActivity;
import com.zendavel.qfilehd.common.CommonActionBarActivity;
import com.zendavel.qfilehd.common.CommonFunctions;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.ConfigDebugToast;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.common.uicomponent.ViewHolder;
import com.zendavel.qfilehd.common.videoplaybackprocess.VideoInfo;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.mediaplayer.VideoPlayer;
import com.zendavel.qfilehd.mediaplayer.component.AudioPlayerService;
import com.zendavel.qfilehd.multizone.MultiZoneUtil;
import com.zendavel.qfilehd.service.DownloadService;
import com.zendavel.qfilehd.service.UploadService;
import com.zendavel.qfilehd.uploadfile.UploadFolderSelector;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;

import org.talraren.filemanager.FileManagerActivity;
import org.talraren.util.UtilString;

/**
 * This fragment lists a NAS folder and routes taps, context menu items and multi-select actions to
 * NAS operations. It also decides which actions the session's server type, admin rights and
 * firmware allow.
 */
public class NasFileListFragment extends BaseFileListFragment implements MultiSelectAdapter.OnFileInfoClickListener, MultiSelectAdapter.OnFileItemClickListener {

    private final int REQUEST_STREAMING_VIDEO_PLAYER = 0;
    private final int REQUEST_STREAMING_EXTERNAL_PLAYER = 1;
    private final int REQUEST_DOWNLOAD_FILE_VIDEO_PLAYER = 2;


    InputMethodManager imm;
    /**
     * These statics hold paging state shared by every instance of this fragment. showStart is the
     * offset of the page to fetch, showCount is the page size of 500, and resumePosition -1 means
     * there is no scroll position to restore.
     */
    public static int resumePosition = -1;
    public static int totalItem = 0;
    public static int showStart = 0;
    public static int showCount = 500;
    public static int cacheCount = 0;

    private Session session = null;
    private FileItem currentFile;
    private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<>();
    private ArrayList<FileItem> selectMediaItem = new ArrayList<>();
    private boolean refreshFlag = false;

    private boolean FilterList;
    private String filter_key = "";
    private final int REQ_TAKE_PICTURE = 1;
    private final int REQ_TAKE_VIDEO = 2;
    private final int REQ_REFRESH_UI = 3;
    private String currentPath = "";

    private DownloadService mDownloadService = null;

    private UploadService mUploadService = null;

    private volatile boolean mConfirmAddServer = false;

    private AudioPlayerService mAudioPlayerService = null;
    private PickMode currentPickMode = PickMode.MODE_SINGLE_PICK;
    private CommandResultController mCommandResultController = null;


    /**
     * This is set from the first item put into an empty download queue.
     */
    private static String downloadServiceFolderModePath = "";

    /**
     * This is non-null only while a multi-download initialisation runs. It is static, so the
     * one-at-a-time rule holds across fragment instances.
     */
    private static Thread multiDownloadInitialThread = null;

    private ChromeCastManager mCastManager = null;

    private View mRootView;



    private boolean mFirstClickInActionMode = false;
    private boolean mMultiSelectFromMenu = false;
    /**
     * This is the same map object as the adapter's isSelected at the time of the last multi
     * action, not a snapshot. The download thread reads it later.
     */
    private static Map<Integer, Boolean> mMultiSelectList;

    /**
     * The scale factors are relative to a 480x800 layout. For example, a 1600-pixel-high window
     * gives mScaleH 2.0.
     */
    public double mScaleH = SystemConfig.WINDOW_HEIGHT/800.0;
    public double mScaleW = SystemConfig.WINDOW_WIDTH/480.0;

    public boolean mHasCamera = false;
    public BackgroundOperationTask mBackgroundTask = null;
    private boolean mNeedRefresh = false;
    private Intent mIntent = null;
    private boolean mDoRootList = true;
    private String mRootPath = null;
    private boolean mInit = false;

    private int mSelectCount = 0;
    private int mFileCount = 0;
    private ActionMode mActionMode = null;
    private final String SETTING_TYPE_WIFI = "setupWiFiSecurity";
    private final String SETTING_TYPE_ADMIN_PW = "setupAdminPw";

    private boolean stopLoadingThumb = false;


    protected boolean mConnectCastManually = false;

    protected MediaCastListenerImpl mCastListenerImpl = new BaseChromecastListener();
    private boolean mCancelClickItemCastProcess = false;
    private String mSelectItemType = "";
    private boolean mCancelClickItemGetDMCListProcess = false;

    private EjectBroadcast ejectBroadcast = new EjectBroadcast();

    /**
     * Opening the Qsync folder appends "/home/.Qsync" to the current path. Paging is reset so the
     * listing starts at the first item.
     */
    private View.OnClickListener QsyncFolderClickEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mLinkedCurrentFolderPath.add("/home/.Qsync");
            CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
            showStart=0;
            showCount=500;
            resumePosition=-1;
            new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute("doListItemsInCurrentPath");
        }
    };

    /**
     * Focus moves from the previously focused child to the newly selected row, so key navigation
     * highlights one row at a time.
     */
    AdapterView.OnItemSelectedListener itemListOnItemSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getFocusedChild() != null)    {parent.getFocusedChild().setFocusable(false);};
            if (view != null) { view.setFocusable(true); view.requestFocus(); }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };


    /**
     * Menu item ids are 0 delete, 1 copy, 2 move, 3 rename, 6 download, 7 compress, 8 extract and
     * 9 share link. The menu's item handler has to use the same ids.
     */
    private View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            int id = v.getId();
            if (id == mListView.getId() || id == mGridView.getId()) {
                try {
                    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                    // A position at or past the end of mFileList, such as a footer row, gets no
                    // menu.
                    if (info.position >= mFileList.size()) return;
                    FileItem nfile = mFileList.get(info.position);
                    menu.setHeaderTitle(nfile.getName());

                    // In the root ("" or "/"), only the header title is set and no actions are
                    // offered.
                    if (currentPath.toString().equals("") || currentPath.toString().equals("/")) {
                        return;
                    }

                    if(nfile.getType() != CommonResource.FOLDER_TYPE) {
                        menu.add(0, 6, 0, getResources().getString(R.string.download));
                    }
                    menu.add(0, 1, 0, mActivity.getResources().getString(R.string.copy));
                    if(session != null){
                        // Rename, move and delete are offered on non-TOGO servers, and on a TOGO
                        // box only to an admin.
                        if((session.isToGoBox() && session.isAdmin()) || !session.isToGoBox()){
                            menu.add(0, 3, 0, mActivity.getResources().getString(R.string.rename));
                            menu.add(0, 2, 0, mActivity.getResources().getString(R.string.move));
                            menu.add(0, 0, 0, mActivity.getResources().getString(R.string.delete));
                        }
                        // On a TOGO box that is not charging and whose battery reading is 7 or
                        // less, copy, move and delete are disabled but rename stays enabled. The
                        // findItem null checks cover non-admin users, who never got move or
                        // delete.
                        if(session.isToGoBox() && !session.getServer().isCharging() && session.getServer().getBattery()<=7){
                            if (menu.findItem(1) != null) {
                                menu.findItem(1).setEnabled(false);
                            }
                            if (menu.findItem(2) != null) {
                                menu.findItem(2).setEnabled(false);
                            }
                            if (menu.findItem(0) != null) {
                                menu.findItem(0).setEnabled(false);
                            }
                        }
                    }
                    // Share link, compress and extract exist only for non-TOGO servers. A null
                    // session still reaches compress and extract.
                    if(session == null || !session.isToGoBox()) {
                        // Share link needs an admin, or a session firmware that passes the "4.1.0"
                        // check.
                        if (session != null && (session.isAdmin() || ErrorCode.validNASFWversion("4.1.0",session.getFirmwareVersion()))) {
                            Server SelServer = ((NasFileListHD) mActivity).getServer();
                            // Files always get share link. Folders get it only when the server
                            // firmware passes the "4.0.0" check.
                            if ((nfile.getType() == CommonResource.FOLDER_TYPE && ErrorCode.validNASFWversion("4.0.0", SelServer.getFWversion())) || nfile.getType() != CommonResource.FOLDER_TYPE) {
                                menu.add(0, 9, 0, getResources().getString(R.string.share_link));
                            }
                        }

                        if (ErrorCode.validNASFWversion("4.0.0", ((NasFileListHD) mActivity).getServer().getFWversion())) {
                            menu.add(0, 7, 0, getResources().getString(R.string.str_compress_zip));
                        }
                        // Extract is offered only when the file extension is a key in
                        // ARCHIVE_TYPE_LIST.
                        if (CommonResource.ARCHIVE_TYPE_LIST.get(nfile.getExtention()) != null) {
                            menu.add(0, 8, 0, getResources().getString(R.string.str_extract));
                        }
                    }
                }  catch (ClassCastException  e) {
                    Log.e("error", "bad menuInfo", e);
                }
            }
        }
    };


    /**
     * A refresh resets paging and cacheCount and cancels the running listing before starting a
     * fresh one. Without network, only a toast is shown and refreshFlag is cleared.
     */
    private View.OnClickListener enterRefreshEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Server SelServer = null;
            if(mActivity != null){
                SelServer = ((CommonActionBarActivity)mActivity).getServer();
            }
            // The refresh is blocked only when the server needs a network check and no network is
            // available.
            if(HelperUtil.needCheckNetwork(SelServer) && !NetworkCheck.networkIsAvailable(getActivity())){
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                refreshFlag=false;
            }else{
                refreshFlag=true;
                resumePosition =-1;
                showStart=0;
                showCount=500;
                cacheCount = 0;
                if(mBackgroundTask != null){
                    mBackgroundTask.cancel(true);
                    mBackgroundTask = null;
                }
                new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute("doListItemsInCurrentPath");
            }
        }
    };

    private View.OnClickListener filterEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Server SelServer = null;
            if(mActivity != null){
                SelServer = ((CommonActionBarActivity)mActivity).getServer();
            }
            if(HelperUtil.needCheckNetwork(SelServer) && !NetworkCheck.networkIsAvailable(getActivity())){
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
            }else{
                // The filter text is read when the button is pressed, and the current folder is
                // listed again with it.
                FilterList = true;
                filter_key = ((EditText)  mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)).getText().toString();
                new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute("doListItemsInCurrentPath");
            }

        }
    };

    /**
     * Cancelling only clears the filter text; the listing is not reloaded.
     */
    private View.OnClickListener searchCancelEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)).setText("");
        }
    };

    private View.OnClickListener advancedSearchCancelEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Server	SelServer = ((NasFileListHD)mActivity).getServer();
            Intent advancedSearchIntent = new Intent();
            advancedSearchIntent.setClass(mActivity, AdvancedSearchActivity.class);
            advancedSearchIntent.putExtra("server", SelServer);
            startActivity(advancedSearchIntent);
        }
    };

    private View.OnClickListener moreEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Server SelServer = null;
            if(mActivity != null){
                SelServer = ((CommonActionBarActivity)mActivity).getServer();
            }
            if(HelperUtil.needCheckNetwork(SelServer) && !NetworkCheck.networkIsAvailable(getActivity())){
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
            }else{
                refreshFlag=true;
                // Each "more" request advances by one 500-item page: offset 0, then 500, then
                // 1000.
                showStart=showStart+500;
                int tempPosition=-1;
                if(mListViewType){
                    tempPosition=mFileListAdapter.getFirstVisibleItemPosition();
                }else{
                    tempPosition=mFileGridAdapter.getFirstVisibleItemPosition();
                }
                // Restoring to the first visible item plus one keeps the view near where it was
                // once the extra items arrive. A first visible item of 40 gives resumePosition 41.
                resumePosition=tempPosition+1;
                // Thumbnail loading stops before the next page is fetched.
                stopLoadingThumbnail();
                new BackgroundGetMoreFileTask(CommonResource.getCurrentFolderPath(), showStart).execute();
            }
        }
    };

    private View.OnClickListener enterAddFolderEvent = new View.OnClickListener() {
        EditText et = null;
        @Override
        public void onClick(View v) {
            Server SelServer = null;
            if(mActivity != null){
                SelServer = ((CommonActionBarActivity)mActivity).getServer();
            }
            if(HelperUtil.needCheckNetwork(SelServer) && !NetworkCheck.networkIsAvailable(getActivity())){
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
            }else{
                AlertDialog.Builder bd = new AlertDialog.Builder(mActivity);
                int tag = 1;
                if (null != v)
                    tag = Integer.parseInt(v.getTag().toString());

                switch (tag) {
                    // Tag 0 marks a folder that cannot be changed, so only a warning is shown.
                    case 0:
                        bd.setTitle(R.string.warning).setMessage(R.string.cant_change)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                        break;
                    default:
                        et = new EditText(mActivity);
                        et.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        et.setText(R.string.new_folder);
                        et.setSelectAllOnFocus(true);
                        et.setSingleLine(true);
                        bd.setTitle(R.string.new_a_folder).setMessage(R.string.folder_name).setView(et)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try{
                                            // Invalid names get a warning. A valid name is refined
                                            // before being sent under the "addFolder" key.
                                            if(!CommonFunctions.validateFileName(et.getText().toString())){
                                                MessageDialog.show(mActivity, R.string.warning, R.string.str_folder_name_is_empty);
                                            }else{
                                                refreshFlag=true;
                                                Bundle args = new Bundle();
                                                args.putString("addFolder", CommonFunctions.getRefinedFileName(et.getText().toString()));
                                                BackgroundOperationTask task = new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), args);
                                                task.execute("doAddFolderInCurrentPath");
                                            }
                                        }catch (Exception e) {
                                            DebugLog.log(e);
                                        }
                                    }
                                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();

                        et.requestFocus();
                        // The keyboard is requested 200 ms later, once the dialog holding the
                        // EditText is on screen and focused.
                        et.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager keyboard = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                keyboard.showSoftInput(et, 0);
                            }
                        }, 200);
                        break;
                }
                // The upper menu is hidden whichever branch ran.
                ShowHideUpperMene(View.GONE);
            }
        }
    };
    private View.OnClickListener enterUploadEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Server SelServer = null;
            if(mActivity != null){
                SelServer = ((CommonActionBarActivity)mActivity).getServer();
            }
            if(HelperUtil.needCheckNetwork(SelServer) && !NetworkCheck.networkIsAvailable(getActivity())){
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
            }else{
                int tag = 1;
                if (null != v)
                    tag = Integer.parseInt(v.getTag().toString());

                switch (tag) {
                    // Tag 0 marks a folder that does not accept uploads.
                    case 0:
                        new AlertDialog.Builder(mActivity).setTitle(R.string.warning).setMessage(R.string.cant_upload)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                        break;
                    default:
                        showUploadOptionMenu();

                        // The current folder is saved under "PreferencesPhotoUploadForderPath".
                        // Readers must use this exact key, spelling included. commit() writes
                        // synchronously.
                        mActivity.getSharedPreferences("qfile_preferences", 0).
                                edit().putString("PreferencesPhotoUploadForderPath", CommonResource.getCurrentFolderPath()).commit();

                        break;
                }
                ShowHideUpperMene(View.GONE);
            }
        }
    };
    public View.OnClickListener enterTransferStatusEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!checkNetwork()) {
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
            }else {
                Intent intent = new Intent();
                intent.setClass(mActivity,TransferStatusSummary.class);
                startActivity(intent);
                ShowHideUpperMene(View.GONE);
            }
        }
    };
    private View.OnClickListener enterShareLinkListEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Server SelServer = ((NasFileListHD)mActivity).getServer();
            if(HelperUtil.needCheckNetwork(SelServer) && !NetworkCheck.networkIsAvailable(getActivity())){
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
            }else{
                // With no session, nothing happens. Non-admins get the list only with firmware
                // that passes the "4.1.0" check.
                if (session != null) {
                    if (session.isAdmin()) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, ShareLinkList.class);
                        intent.putExtra("server", SelServer);
                        startActivity(intent);
                        ShowHideUpperMene(View.GONE);
                    } else if (ErrorCode.validNASFWversion("4.1.0", session.getFirmwareVersion())) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, ShareLinkList.class);
                        intent.putExtra("server", SelServer);
                        startActivity(intent);
                        ShowHideUpperMene(View.GONE);
                    } else {
                        Toast.makeText(mActivity, R.string.only_admin, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };
    public View.OnClickListener enterToGoBoxSettingsEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Server SelServer = ((NasFileListHD)mActivity).getServer();
            if(HelperUtil.needCheckNetwork(SelServer) && !NetworkCheck.networkIsAvailable(getActivity())){
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
            }else {
                if(null!= session && session.isToGoBox()) {
                    if (session.getSSL().equals("http://")) {
                        ShowHideUpperMene(View.GONE);
                        // The MAC from getMAC0() is converted by Utilities.getMacFromBssid before
                        // being handed to SettingActivity.
                        String bssid = session.getServer().getMAC0();
                        Intent intent = SettingActivity.newIntent(mActivity, session.getServer().getName(),
                                session.getServerHost(), session.getPortInt(), session.getQWebPort(), Utilities.getMacFromBssid(bssid));
                        intent.putExtra("server", session.getServer());
                        startActivity(intent);
                    } else {
                        MessageDialog.show(mActivity, com.zendavel.qfile.R.string.appName, R.string.togobox_not_support_ssl);
                    }
                }
            }
        }
    };

    public View.OnClickListener enterContactsBackupEvent = new View.OnClickListener () {
        @Override
        public void onClick(View v) {
            Server SelServer = ((NasFileListHD)mActivity).getServer();
            if(HelperUtil.needCheckNetwork(SelServer) && !NetworkCheck.networkIsAvailable(getActivity())){
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
            }else {
                // Contacts backup is offered only for a TOGO box session.
                if(null != session && session.isToGoBox()) {
                    ShowHideUpperMene(View.GONE);
                    Intent intent = new Intent(mActivity, ContactsBackupSetting.class);
                    intent.putExtra("server", session.getServer());
                    startActivity(intent);
                }
            }
        }
    };

    private View.OnClickListener enterMoreMenuEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            updateUpperMenuStatus();
        }
    };

    private View.OnClickListener enterAirPlayEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showAirplayOptionMenu();
            ShowHideUpperMene(View.GONE);
        }
    };

    private View.OnClickListener enterDLNAEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ArrayList<FileItem> fileList = new ArrayList<FileItem>();
            Server SelServer = ((NasFileListHD)mActivity).getServer();
            ShowHideUpperMene(View.GONE);
            Intent multiMediaIntent = new Intent(mActivity, MultiMediaDeviceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("MultiMediaDeviceType", "DLNA");
            // The device list is handed an empty file list through the static setter before the
            // activity starts.
            MultiMediaDeviceActivity.setFileList(fileList);

            multiMediaIntent.putExtras(bundle);
            multiMediaIntent.putExtra("server", SelServer);
            startActivity(multiMediaIntent);
        }
    };

    private View.OnClickListener enterDownloadFolderEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Server SelServer = ((NasFileListHD)mActivity).getServer();
            Intent intent = new Intent();
            intent.setClass(mActivity, FileManagerActivity.class);
            intent.putExtra("server", SelServer);
            intent.putExtra("limit", GlobalSettings.getFolderSize(mActivity, 0))
                    .putExtra("header", getResources().getString(R.string.localFolder)).putExtra("MODE", 1);
            startActivity(intent);
            ShowHideUpperMene(View.GONE);
        }
    };

    public View.OnClickListener enterSettingEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Server SelServer = ((NasFileListHD)mActivity).getServer();
            Intent intent = new Intent();
            // With CLEAR_TOP, an existing GlobalSettings in the task is brought forward and the
            // activities above it are closed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(mActivity, GlobalSettings.class);
            intent.putExtra("server", SelServer);
            startActivity(intent);
            ShowHideUpperMene(View.GONE);
        }
    };

    private View.OnClickListener multi_allEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            MultiSelectAdapter adapter = null;
            if(mListViewType){
                adapter = mFileListAdapter;
            }else{
                adapter = mFileGridAdapter;
            }
            if(null != adapter){
                boolean tmpBool = true;
                int adapterCount = adapter.getCount();
                int selectedCount = 0;

                for (int i = 0; i < adapterCount; i++) {
                    // Every position below getCount() must have an entry in isSelected. A missing
                    // entry unboxes null and throws here.
                    if (adapter.isSelected.get(i) == false) {
                        tmpBool = false;
                    }
                }

                // This toggles select-all. If every item was selected, all are cleared. Otherwise
                // all are selected; for example, 3 of 5 selected becomes all 5.
                if (tmpBool == true) {
                    for (int i = 0; i < adapterCount; i++) {
                        adapter.isSelected.put(i, false);
                    }
                } else {
                    for (int i = 0; i < adapterCount; i++) {
                        adapter.isSelected.put(i, true);
                    }
                }


                adapter.notifyDataSetChanged();

                for (int i = 0; i < adapterCount; i++) {
                    if (adapter.isSelected.get(i) == true) {
                        selectedCount++;
                    }
                }
                ((TextView) mRootView.findViewById(com.zendavel.qfile.R.id.selectCount)).setText(selectedCount + "");

                for (int i = 0; i < adapterCount; i++) {
                    // Both views get the new checked state, !tmpBool, so switching between list
                    // and grid keeps the same selection.
                    mListView.setItemChecked(i, !tmpBool);
                    mGridView.setItemChecked(i, !tmpBool);
                }

                // The adapter, the count label and selectCountChanged all reflect the same
                // recount.
                selectCountChanged(selectedCount);
            }
        }
    };

    private View.OnClickListener pickModeFromMultiSelectEvent= new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            pickModeClickProcess(true);
        }
    };

    private View.OnClickListener pickModeEvent= new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            pickModeClickProcess(false);
        }
    };



    private View.OnClickListener backEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{

                // The keyboard is hidden before leaving so it does not stay on screen over the
                // previous page.
                if(imm.isActive()){
                    imm.hideSoftInputFromWindow(((EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)).getWindowToken(), 0);
                }
                // Back is forwarded with a null KeyEvent. Any NullPointerException from this path
                // finishes the activity instead.
                mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }catch(NullPointerException e){
                mActivity.finish();
            }
        }
    };
    private View.OnClickListener homeEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(imm.isActive()){
                imm.hideSoftInputFromWindow(((EditText)  mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)).getWindowToken(), 0);
            }
            // The activity finishes first and thumbnail loading stops afterwards.
            mActivity.finish();
            stopLoadingThumbnail();
        }
    };
    private View.OnClickListener searchEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                // The search button toggles the filter bar. A missing layout throws
                // NullPointerException, which finishes the activity.
                int searchLayoutVisibility = ((RelativeLayout) mRootView.findViewById(com.zendavel.qfile.R.id.filterLayout)).getVisibility();
                if(searchLayoutVisibility == View.VISIBLE){
                    setFilterLayoutEnable(false);
                }else{
                    setFilterLayoutEnable(true);
                }

            }catch(NullPointerException e){
                mActivity.finish();
            }
        }
    };
    // Tag of the clicked view: 0 delete, 1 copy, 2 move, 3 download, 4 more menu,
    // 5 compress, 6 share link, 7 streaming to
    private View.OnClickListener multiEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Server SelServer = ((NasFileListHD)mActivity).getServer();
            if(HelperUtil.needCheckNetwork(SelServer) && !NetworkCheck.networkIsAvailable(getActivity())){
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
            }else{
                MultiSelectAdapter adapter = null;
                if(mListViewType){
                    adapter = mFileListAdapter;
                }else{
                    adapter = mFileGridAdapter;
                }
                if(null != adapter){
                    // checkList refers to the adapter's live selection map. Changes made while the
                    // worker thread scans are seen by it.
                    final Map<Integer, Boolean> checkList = adapter.isSelected;
                    ArrayList<String> name = new ArrayList<String>();
                    ArrayList<String> paths = new ArrayList<String>();
                    final ArrayList<FileItem> items = new ArrayList<FileItem>();

                    mMultiSelectList = checkList;
                    // The view tag must be an Integer action code; any other tag type throws
                    // ClassCastException.
                    int action = (Integer) v.getTag();
                    // Action 4 only opens the upper menu and starts no thread.
                    if(action == 4){
                        updateUpperMenuStatus();
                    }else{
                        if(((Integer) v.getTag()) == 3){
                        }

                        final int finalAction = action;
                        // Selected items are gathered off the UI thread. The progress dialog and
                        // all dialogs and activities are posted back with runOnUiThread.
                        Thread t = new Thread(new Runnable(){
                            @Override
                            public void run(){
                                mActivity.runOnUiThread(new Runnable(){
                                    @Override
                                    public void run(){
                                        CommonResource.showLoadingProgressDialog(mActivity, false, false);
                                    }
                                });
                                long totalSelectedFileSize=0;
                                String tempOriginalCompressFilename="";
                                // Positions in the selection map are read as positions in
                                // mFileList. A position whose map entry is false, missing or out
                                // of range is logged by the catch and skipped; it never aborts the
                                // loop.
                                for (int i = 0; i < checkList.size(); i++)
                                {
                                    try{
                                        if (checkList.get(i))
                                        {
                                            name.add(mFileList.get(i).getName());
                                            items.add(mFileList.get(i));
                                            // The first selected name becomes the base name for a
                                            // zip archive.
                                            if(tempOriginalCompressFilename.equals(""))
                                                tempOriginalCompressFilename=mFileList.get(i).getName();
                                            // Search results carry their own folder in
                                            // getSearchPath(). Other items live in the current
                                            // folder.
                                            if (mFileList.get(i).getSearchPath() == null)
                                            {
                                                paths.add(CommonResource.getCurrentFolderPath());
                                            }
                                            else
                                            {
                                                paths.add(mFileList.get(i).getSearchPath());
                                            }
                                            // The name, item and path are added before the size is
                                            // parsed. If getSize() is not numeric, Long.valueOf
                                            // throws and the catch logs it, but the item stays in
                                            // the lists and is left out of the size total.
                                            totalSelectedFileSize +=Long.valueOf(mFileList.get(i).getSize());
                                            // For a download, the running total is checked after
                                            // each selected item is added. The first item that
                                            // fails the space or size limit check ends the whole
                                            // scan and closes the progress dialog, so nothing is
                                            // queued at all. For example, with items of 2 GB and 3
                                            // GB, the check runs on 2 GB and then on 5 GB.
                                            if(finalAction == 3){
                                                if(!CommonResource.hasAvailableSize(mActivity, "", totalSelectedFileSize)
                                                        || CommonResource.isFileSizeOverLimitation(mActivity, mFileList.get(i))){
                                                    mActivity.runOnUiThread(new Runnable(){
                                                        @Override
                                                        public void run(){
                                                            CommonResource.dismissLoadingProgressDialog();
                                                        }
                                                    });
                                                    return;
                                                }
                                            }
                                        }
                                    }catch (Exception e) {
                                        DebugLog.log(e);
                                    }
                                }
                                final String originaCompressFilename=tempOriginalCompressFilename;
                                mActivity.runOnUiThread(new Runnable(){
                                    @Override
                                    public void run(){
                                        CommonResource.dismissLoadingProgressDialog();
                                        final Server SelServer = ((NasFileListHD)mActivity).getServer();
                                        // When nothing is selected, the dialog closes and no
                                        // action runs.
                                        if (name.size() > 0)
                                        {
                                            switch (finalAction) {
                                                case 0: {
                                                    AlertDialog.Builder deldialog = new AlertDialog.Builder(mActivity);
                                                    deldialog.setTitle(R.string.delete);
                                                    deldialog.setMessage(R.string.areYouSure);
                                                    deldialog.setNegativeButton(com.zendavel.qfile.R.string.cancel, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    });
                                                    deldialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try{
                                                                refreshFlag=true;
                                                                Bundle args = new Bundle();
                                                                args.putStringArrayList("multiDeletePaths", paths);
                                                                args.putStringArrayList("multiDeleteNames", name);
                                                                BackgroundOperationTask task = new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), args);
                                                                task.execute("doMultipleDeletion");
                                                                if(mActivity != null){
                                                                    Toast.makeText(mActivity, R.string.task_already_added_to_background,Toast.LENGTH_SHORT).show();
                                                                }
                                                                resetToSinglePickMode();
                                                            }catch (Exception e) {
                                                                DebugLog.log(e);
                                                            }
                                                        }
                                                    });
                                                    deldialog.show();
                                                    break;
                                                }
                                                case 1: {
                                                    Intent intent = new Intent();
                                                    intent.setClass(mActivity, UploadFolderSelector.class);
                                                    intent.putExtra("server", SelServer);
                                                    // UploadFolderSelector receives function 5 for copy
                                                    // and 4 for move, together with parallel lists of
                                                    // names and paths.
                                                    intent.putExtra("function", 5).putExtra("filename", name)
                                                            .putExtra("filepath", paths);
                                                    // Copy waits for a result under REQ_REFRESH_UI. Move
                                                    // is started without a result.
                                                    startActivityForResult(intent, REQ_REFRESH_UI);
                                                    break;
                                                }
                                                case 2: {
                                                    Intent intent1 = new Intent();
                                                    intent1.setClass(mActivity, UploadFolderSelector.class);
                                                    intent1.putExtra("server", SelServer);
                                                    intent1.putExtra("function", 4).putExtra("filename", name)
                                                            .putExtra("filepath", paths);
                                                    startActivity(intent1);
                                                    break;
                                                }
                                                case 3:
                                                    // A second download tap is ignored while an
                                                    // initialisation thread exists. The static guard is
                                                    // cleared only by
                                                    // mMultiDownloadInitializeFinishHandler.
                                                    if (CommonResource.checkDownloadFolderAvailable(mActivity) && multiDownloadInitialThread == null)
                                                    {
                                                        CommonResource.showLoadingProgressDialog(mActivity, false, false);
                                                        multiDownloadInitialThread = new Thread(new Runnable(){

                                                            @Override
                                                            public void run() {
                                                                try{
                                                                    File cacheFolder=mActivity.getCacheDir();
                                                                    ArrayList<FileItem> fileItemList =  mFileList;
                                                                    for (int i = 0; i < mMultiSelectList.size(); i++)
                                                                    {
                                                                        try{
                                                                            if ((Boolean)mMultiSelectList.get(i) == true)
                                                                            {
                                                                                String path = CommonResource.getCurrentFolderPath();
                                                                                FileItem fileItem = new FileItem(fileItemList.get(i));

                                                                                // The download target is the download path, then the
                                                                                // session's server name, then "/".
                                                                                fileItem.setDownloadDestPath(SystemConfig.getDownloadPath(mActivity)+session.getServerName()+"/");
                                                                                // An item with a non-empty search path downloads
                                                                                // from that folder. Otherwise the current folder is
                                                                                // used.
                                                                                if (fileItem.getSearchPath() !=null && fileItem.getSearchPath().length() > 0)
                                                                                {
                                                                                    path = fileItem.getSearchPath();
                                                                                }

                                                                                mDownloadService.addDownloadItem(SelServer,fileItem, path, true);

                                                                                // A size of 1 right after adding means this item
                                                                                // started an empty queue. Only that first item sets
                                                                                // downloadServiceFolderModePath: its search path if
                                                                                // it has one, otherwise the current folder.
                                                                                if (mDownloadService.getDownloadList().size() == 1)
                                                                                {
                                                                                    if (fileItemList.get(i).getSearchPath() == null)
                                                                                    {
                                                                                        downloadServiceFolderModePath = CommonResource.getCurrentFolderPath();
                                                                                    }
                                                                                    else
                                                                                    {
                                                                                        downloadServiceFolderModePath = fileItemList.get(i).getSearchPath();
                                                                                    }
                                                                                }
                                                                                // delete cached copies of the file before downloading
                                                                                for(File f : cacheFolder.listFiles()){
                                                                                    // Matching uses contains() on the item name with "/"
                                                                                    // replaced by "-", so every cache file whose name
                                                                                    // holds that text is deleted; for "a.txt" a cached
                                                                                    // "data.txt" is removed too. A null from listFiles()
                                                                                    // throws here, and the inner catch logs it and moves
                                                                                    // on to the next position.
                                                                                    if(f.getName().contains(fileItemList.get(i).getName().toString().replace("/","-"))){
                                                                                        f.delete();
                                                                                    }
                                                                                }
                                                                            }
                                                                        }catch (Exception e) {
                                                                            DebugLog.log(e);
                                                                        }
                                                                    }
                                                                    // The handler is told only after every selected
                                                                    // position has been queued.
                                                                    mMultiDownloadInitializeFinishHandler.sendEmptyMessage(0);

                                                                }catch (Exception e) {
                                                                    DebugLog.log(e);
                                                                }
                                                            }
                                                        });
                                                        multiDownloadInitialThread.start();
                                                    }
                                                    break;
                                                case 5:
                                                    if(name!=null && name.size()>0){
                                                        // Only the last extension is dropped for the zip
                                                        // name. For example, "report.final.pdf" becomes
                                                        // "report.final", and a name without "." is used as
                                                        // is.
                                                        String zipFilename = originaCompressFilename;
                                                        if(originaCompressFilename.contains("."))
                                                            zipFilename=originaCompressFilename.substring(0, originaCompressFilename.lastIndexOf("."));
                                                        Intent intentZipSettings=new Intent();
                                                        intentZipSettings.setClass(mActivity, ZipSettingsActivity.class);
                                                        Bundle bundleZipSettings=new Bundle();
                                                        bundleZipSettings.putString("zip_file_path", CommonResource.getCurrentFolderPath());
                                                        bundleZipSettings.putString("zip_file_name", zipFilename);
                                                        bundleZipSettings.putStringArrayList("zip_content_item_list", name);
                                                        intentZipSettings.putExtras(bundleZipSettings);
                                                        intentZipSettings.putExtra("server", SelServer);
                                                        startActivity(intentZipSettings);
                                                    }
                                                    break;
                                                case 6: {
                                                    Intent shareLinkIntent = ShareLinkSettingEx.createIntent(mActivity, SelServer,
                                                            CommonResource.getCurrentFolderPath(), items);
                                                    startActivity(shareLinkIntent);
                                                    break;
                                                }
                                                // Each selected media type sets one bit: audio 1,
                                                // photo 2, video 4. Other file types are left out of
                                                // selectMediaItem. One bit alone streams directly. A
                                                // mix, such as audio plus video = 5, asks the user
                                                // to pick one type.
                                                case 7: {
                                                    int videoCount = 0;
                                                    int photoCount = 0;
                                                    int audioCount = 0;
                                                    // bit mask of the selected media types: 1 audio, 2 photo, 4 video
                                                    int typeCount = 0;
                                                    selectMediaItem.clear();
                                                    for (int i = 0; i < items.size(); i++) {
                                                        String filetype = items.get(i).getType();
                                                        if (filetype.equals(CommonResource.AUDIO_TYPE)) {
                                                            audioCount++;
                                                            typeCount |= 1;
                                                            selectMediaItem.add(items.get(i));
                                                        } else if (filetype.equals(CommonResource.PHOTO_TYPE)) {
                                                            photoCount++;
                                                            typeCount |= 2;
                                                            selectMediaItem.add(items.get(i));
                                                        } else if (filetype.equals(CommonResource.VIDEO_TYPE)) {
                                                            videoCount++;
                                                            typeCount |= 4;
                                                            selectMediaItem.add(items.get(i));
                                                        }
                                                    }
                                                    String title = getActivity().getResources().getString(R.string.streaming_to);
                                                    // A mask of 0 means no audio, photo or video was
                                                    // selected. Only a message is shown.
                                                    switch (typeCount) {
                                                        case 0:
                                                            DialogManager.showMessageDialog(getActivity(), title,
                                                                    mActivity.getResources().getString(R.string.only_support_media_type));
                                                            break;
                                                        case 1:
                                                            MultiZoneUtil.showDMCListDlg(mActivity, session, ((NasFileListHD) mActivity).getServer(),
                                                                    "audio", true, selectMediaItem, 0, false);
                                                            break;
                                                        case 2:
                                                            MultiZoneUtil.showDMCListDlg(mActivity, session, ((NasFileListHD) mActivity).getServer(),
                                                                    "photo", true, selectMediaItem, 0, false);
                                                            break;
                                                        case 4:
                                                            MultiZoneUtil.showDMCListDlg(mActivity, session, ((NasFileListHD) mActivity).getServer(),
                                                                    "video", true, selectMediaItem, 0, false);
                                                            break;
                                                        // The choice list holds only the types that are
                                                        // present, in the order audio, video, photo. Its
                                                        // positions match the dialog rows read back from the
                                                        // tapped row's UtilViewHolder.
                                                        default: {
                                                            final ArrayList<HashMap<String, Object>> arrayChoiceList = new ArrayList<HashMap<String, Object>>();
                                                            final String strAudio = mActivity.getResources().getString(R.string.str_dialog_audio_file);
                                                            final String strVideo = mActivity.getResources().getString(R.string.str_dialog_video_file);
                                                            final String strPhoto = mActivity.getResources().getString(R.string.str_dialog_photo_file);
                                                            if (audioCount > 0) {
                                                                HashMap<String, Object> choiceList = new HashMap<String, Object>();
                                                                choiceList.put("item_master_info", strAudio);
                                                                arrayChoiceList.add(choiceList);
                                                            }
                                                            if (videoCount > 0) {
                                                                HashMap<String, Object> choiceList = new HashMap<String, Object>();
                                                                choiceList.put("item_master_info", strVideo);
                                                                arrayChoiceList.add(choiceList);
                                                            }
                                                            if (photoCount > 0) {
                                                                HashMap<String, Object> choiceList = new HashMap<String, Object>();
                                                                choiceList.put("item_master_info", strPhoto);
                                                                arrayChoiceList.add(choiceList);
                                                            }
                                                            DialogManager.showMultiItemDialog(getActivity(),
                                                                    mActivity.getResources().getString(R.string.only_support_one_type_type),
                                                                    arrayChoiceList, false, false, null, new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            if (DialogManager.getMultiItemDialog() != null) {
                                                                                DialogManager.getMultiItemDialog().dismiss();
                                                                            }
                                                                        }
                                                                    }, new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            // If the tapped view has no UtilViewHolder tag,
                                                                            // position 0 is used, which is the first type
                                                                            // listed.
                                                                            int position = 0;
                                                                            UtilViewHolder holder = (UtilViewHolder) v.getTag();
                                                                            if (holder != null) {
                                                                                position = holder.position;
                                                                            }
                                                                            if (DialogManager.getMultiItemDialog() != null) {
                                                                                DialogManager.getMultiItemDialog().dismiss();
                                                                            }
                                                                            String filterType;
                                                                            // The chosen row is identified by its label string,
                                                                            // so the three labels must stay distinct.
                                                                            if (arrayChoiceList.get(position).containsValue(strAudio)) {
                                                                                filterType = "audio";
                                                                            } else if (arrayChoiceList.get(position).containsValue(strVideo)) {
                                                                                filterType = "video";
                                                                            } else {
                                                                                filterType = "photo";
                                                                            }
                                                                            // The chosen type is normalised to PHOTO_TYPE when
                                                                            // isMultizonePhotoType accepts it. Items are then
                                                                            // kept only if their getType() equals the final
                                                                            // filterType.
                                                                            if (CommonResource.isMultizonePhotoType(filterType)) {
                                                                                filterType = CommonResource.PHOTO_TYPE;
                                                                            }
                                                                            ArrayList<FileItem> tempMediaItem = new ArrayList<FileItem>();
                                                                            tempMediaItem.addAll(selectMediaItem);
                                                                            selectMediaItem.clear();
                                                                            for (int i = 0; i < tempMediaItem.size(); i++) {
                                                                                if (tempMediaItem.get(i).getType().equals(filterType)) {
                                                                                    selectMediaItem.add(tempMediaItem.get(i));
                                                                                }
                                                                            }
                                                                            MultiZoneUtil.showDMCListDlg(mActivity, session, ((NasFileListHD) mActivity).getServer(),
                                                                                    filterType, true, selectMediaItem, 0, false);
                                                                        }
                                                                    });
                                                            break;
                                                        }
                                                    }
                                                    break;
                                                }
                                                default:
                                                    break;
                                            }

                                            // Copy, move, compress and share link return to single
                                            // pick right after launching. Delete resets only once
                                            // confirmed, download resets from the init handler,
                                            // and streaming keeps the selection.
                                            switch (finalAction) {
                                                case 1:
                                                case 2:
                                                case 5:
                                                case 6:
                                                    resetToSinglePickMode();
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                });
                            }
                        });
                        t.start();
                    }
                }
            }
        }
    };


    /**
     * A Handler built with no looper binds to the looper of the thread that constructs the
     * fragment. Worker threads can therefore post here to touch the UI and start DownloadCenter.
     */
    private Handler mMultiDownloadInitializeFinishHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            try{
                // The guard is cleared first, so a later multi-download can start even if starting
                // the activity fails.
                multiDownloadInitialThread = null;
                CommonResource.dismissLoadingProgressDialog();
                Intent intentDownloadCenter = new Intent(mActivity, DownloadCenter.class);
                startActivity(intentDownloadCenter);
            }catch (Exception e) {
                DebugLog.log(e);
            }
            resetToSinglePickMode();
        }
    };

    AdapterView.OnItemClickListener onUpdateItemCheckedStatusEvent = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int groupPosition, long id) {

            // The first click after action mode starts only clears the flag and toggles nothing,
            // unless multi-select was entered from the menu. Any later click, or a menu-started
            // session, flips the clicked item.
            if(mMultiSelectFromMenu == false && mFirstClickInActionMode == true){
                mFirstClickInActionMode = false;
            }else{
                mMultiSelectFromMenu = false;
                mFirstClickInActionMode = false;
                int groupPosedition = groupPosition ;
                ViewHolder mHolder= (ViewHolder) view.getTag();
                mHolder.cBox.toggle();
                MultiSelectAdapter adapter = null;
                if(mListViewType){
                    adapter = mFileListAdapter;
                }else{
                    adapter = mFileGridAdapter;
                }

                // The toggle() above is overridden here. The checkbox is set to the inverse of the
                // stored selection, so isSelected stays the single source of truth even if the
                // checkbox view was recycled with a stale state.
                mHolder.cBox.setChecked(!adapter.isSelected.get(groupPosedition));

                if(null != adapter){
                    int adapterCount = adapter.getCount();
                    int selectedCount = 0;

                    adapter.isSelected.put(groupPosedition, mHolder.cBox.isChecked());
                    for(int i=0;i<adapterCount;i++){
                        if(adapter.isSelected.get(i) == true){
                            selectedCount++;
                        }
                    }
                    ((TextView) mRootView.findViewById(com.zendavel.qfile.R.id.selectCount)).setText(selectedCount + "");

                    // The list and grid check states are kept in step with the toggled row.
                    mListView.setItemChecked(groupPosedition, mHolder.cBox.isChecked());
                    mGridView.setItemChecked(groupPosedition, mHolder.cBox.isChecked());

                    selectCountChanged(selectedCount);

                }
            }
        }
    };

    AdapterView.OnItemClickListener singleEvent = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            ShowHideUpperMene(View.GONE);
            LayoutInflater factory = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customDialogView = factory.inflate(com.zendavel.qfile.R.layout.hd_reading_progressbar, null);
            // A new progress dialog and new views are built on every tap.
            dialog = new Dialog(mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(customDialogView);
            fileIcon = (ImageView) dialog.findViewById(com.zendavel.qfile.R.id.read_file_icon);
            fileName = (TextView) dialog.findViewById(com.zendavel.qfile.R.id.read_file_name);
            progress = (ProgressBar) dialog.findViewById(com.zendavel.qfile.R.id.read_file_progress);
            cancelBtn = (Button) dialog.findViewById(com.zendavel.qfile.R.id.read_btn_cancel);
            progress.setMax(100);
            // Cancelling clears both loading flags, interrupts and drops the open thread, and
            // deletes the partial temp copy. The temp file is external storage plus the temp
            // folder plus the file name.
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadFlag = false;
                    ListController.isloading = false;
                    File tempDestFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + UtilString.getTempFolderPath(mActivity) + currentFile.getName());
                    if(openThread != null){
                        openThread.interrupt();
                    }
                    openThread = null;
                    tempDestFile.delete();
                    dialog.dismiss();
                }
            });
            // The index counts the list's header views, so they are subtracted. With one header, a
            // tap at index 3 opens mFileList item 2. An index at or past the list size does
            // nothing.
            int headerViewCount = mListView.getHeaderViewsCount();
            int fileIndex = index - headerViewCount;
            Server SelServer = ((NasFileListHD)mActivity).getServer();
            if(mFileList != null && fileIndex < mFileList.size()){
                FileItem fileItem = mFileList.get(fileIndex);
                if(fileItem != null){
                    if(fileItem.getType().equals(CommonResource.QSYNC_FOLDER_TYPE)){
                        QsyncFolderClickEvent.onClick(view);
                    }else{
                        currentFile = fileItem;
                        // The worker downloads currentFile only while downloadFlag is set. A null
                        // download result clears the loading flag and closes the dialog instead of
                        // signalling dismissDialog.
                        openThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if(downloadFlag){
                                    updateProgress();
                                    downloadFile = ListController.downloadFilefromServer(session, currentFile);
                                    if(downloadFile != null){
                                        dismissDialog.sendEmptyMessage(0);
                                    }else{
                                        ListController.isloading = false;
                                        if(openThread != null){
                                            openThread.interrupt();
                                        }
                                        dialog.dismiss();
                                    }
                                }else{
                                    ListController.isloading = false;
                                    if(openThread != null){
                                        openThread.interrupt();
                                    }
                                    dialog.dismiss();
                                }
                            }
                        });
                        // In pick-content mode, audio, photo, video and documents go straight to
                        // startOpenIn once the network, free-space and size-limit checks pass.
                        if(SystemConfig.ACTION_GET_CONTENT == 1 && (fileItem.getType().equals(CommonResource.AUDIO_TYPE)
                                || fileItem.getType().equals(CommonResource.PHOTO_TYPE)
                                || fileItem.getType().equals(CommonResource.VIDEO_TYPE)
                                || fileItem.getType().equals(CommonResource.DOCUMENT_TYPE))){
                            if(HelperUtil.needCheckNetwork(SelServer) && !NetworkCheck.networkIsAvailable(getActivity())){
                                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                            }else if(CommonResource.hasAvailableSize(mActivity, currentFile.getName(), Long.valueOf(currentFile.getSize()))
                                    && !CommonResource.isFileSizeOverLimitation(mActivity, currentFile)){
                                startOpenIn();
                            }
                        }else if(!fileItem.getType().equals(CommonResource.FOLDER_TYPE)
                                && !fileItem.getType().equals(CommonResource.QSYNC_FOLDER_TYPE)
                                && !fileItem.getType().equals(CommonResource.REMOTE_FOLDER_TYPE)){
                            if(fileItem.getType().equals(CommonResource.AUDIO_TYPE) && (Build.VERSION.SDK_INT > 10
                                    || !session.getSSL().equals("https://"))){
                                if(HelperUtil.needCheckNetwork(SelServer) && !NetworkCheck.networkIsAvailable(getActivity())){
                                    Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                                }else{
                                    FileDetail.setFileItem(fileItem);
                                    if(CommonResource.checkFileSupportStreaming(fileItem)){
                                        // With manual casting and no connected cast application,
                                        // the file is held and a wait dialog is shown instead of
                                        // the player.
                                        if(mConnectCastManually && !mCastManager.isApplicationConnected()){
                                            currentFile = fileItem;
                                            showWaitCastProcessDlg(CommonResource.AUDIO_TYPE);
                                        }else{
                                            gotoAudioPlayer();
                                        }
                                    }else{
                                        streamingAudioWithOtherApps();
                                    }
                                }
                            }else if(fileItem.getType().equals(CommonResource.PHOTO_TYPE)){
                                if(HelperUtil.needCheckNetwork(SelServer) && !NetworkCheck.networkIsAvailable(getActivity())){
                                    Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                                }else{
                                    if(SelServer != null){
                                        SelServer.getUniqueID();
                                    }else if(session != null && session.getServer() != null){
                                        session.getServer().getUniqueID();
                                    }
                                    FileDetail.setFileItem(fileItem);
                                    if(mConnectCastManually && !mCastManager.isApplicationConnected()){
                                        currentFile = fileItem;
                                        showWaitCastProcessDlg(CommonResource.PHOTO_TYPE);
                                    }else{
                                        gotoPhotoPlayer();
                                    }
                                }
                            }else if(fileItem.getType().equals(CommonResource.VIDEO_TYPE)){
                                if(HelperUtil.needCheckNetwork(SelServer) && !NetworkCheck.networkIsAvailable(getActivity())){
                                    Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                                }else if(!ErrorCode.validNASFWversion("3.8.0", session.getFirmwareVersion())){
                                    showConfirmDownloadAndOpenDialog();
                                }else{
                                    String videoPath = fileItem.getPath();
                                    // The URL query is switched from func=download to
                                    // func=get_viewer. For example, "...?func=download&x" becomes
                                    // "...?func=get_viewer&x".
                                    videoPath = videoPath.replace("func=download", "func=get_viewer");
                                    fileItem.setHttpPath(videoPath);
                                    VideoPlayer.setVideoFile(fileItem, session);
                                    FileDetail.setFileItem(fileItem);
                                    if(CommonResource.checkFileSupportStreaming(fileItem)){
                                        try{
                                            new Intent();
                                            boolean webDavTurnOn = false;
                                            if(webDavTurnOn){
                                                if(session != null){
                                                    String[] array = fileItem.getWebDavPath().split("://");
                                                    String path = "";
                                                    try{
                                                        path = array[0] + "://" + URLEncoder.encode(session.getUsername(), "UTF-8")
                                                                + ":" + URLEncoder.encode(session.getPassword(), "UTF-8") + "@" + array[1];
                                                    }catch(UnsupportedEncodingException e){
                                                        DebugLog.log(e);
                                                    }
                                                    Uri.parse(path);
                                                    String toastMessage = array[0] + "://" + session.getUsername() + ":" + "*****" + "@" + array[1];
                                                    ConfigDebugToast.show(mActivity, "WebDav Link: " + toastMessage, Toast.LENGTH_LONG);
                                                }else{
                                                    Uri.parse(fileItem.getWebDavPath());
                                                    ConfigDebugToast.show(mActivity, "WebDav Link: " + fileItem.getWebDavPath(), Toast.LENGTH_LONG);
                                                }
                                            }else{
                                                // currentFile is the tapped item here, so the
                                                // transcoding URL built with
                                                // SystemConfig.VIDEO_QUALITY_RULE replaces its HTTP
                                                // path.
                                                String transcodingPath = CommonResource.getTranscodingFilePath(fileItem, SystemConfig.VIDEO_QUALITY_RULE);
                                                Uri.parse(transcodingPath);
                                                currentFile.setHttpPath(transcodingPath);
                                            }
                                            // With manual casting and no connected cast
                                            // application, playback waits on a dialog that
                                            // remembers the file and its type.
                                            if(mConnectCastManually && !mCastManager.isApplicationConnected()){
                                                currentFile = fileItem;
                                                showWaitCastProcessDlg(CommonResource.VIDEO_TYPE);
                                            }else if(CommonResource.isInRemoteFolder()){
                                                String mediaUrl = currentFile.getPath();
                                                mediaUrl = mediaUrl.replace("func=download", "func=get_viewer");
                                                VideoInfo videoInfo = new VideoInfo(0, false);
                                                videoInfo.setMediaURL(mediaUrl);
                                                CommonResource.showVideoPlayerSelectDlg(mActivity, session, currentFile, videoInfo);
                                            }else{
                                                CommonResource.startOnlineVideoStreamingProcess(mActivity, session, currentFile);
                                            }
                                        }catch(Exception e){
                                            DebugLog.log(e);
                                            // A missing video player is detected only by this
                                            // exception message text. Other failures are just
                                            // logged.
                                            if(e.getMessage() != null && e.getMessage().contains("No Activity found to handle Intent")){
                                                Toast.makeText(mActivity, getString(R.string.str_please_check_you_have_appropriate_video_player), Toast.LENGTH_LONG).show();
                                            }
                                            DebugLog.logE("error: " + e.getMessage());
                                        }
                                    }else{
                                        startOpenIn();
                                    }
                                }
                            }else if(fileItem.getType().equals(CommonResource.DOCUMENT_TYPE)){
                                if(HelperUtil.needCheckNetwork(SelServer) && !NetworkCheck.networkIsAvailable(getActivity())){
                                    Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                                }else{
                                    startOpenIn();
                                }
                            }else if(fileItem.getExtention().equalsIgnoreCase("vcf") && session.isToGoBox()){
                                ContactsBackgroundTask task = new ContactsBackgroundTask(getActivity(), session.getServer(), callback);
                                task.startDownloadContacts(fileItem);
                            }else if(HelperUtil.needCheckNetwork(SelServer) && !NetworkCheck.networkIsAvailable(getActivity())){
                                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                            }else if(CommonResource.hasAvailableSize(mActivity, currentFile.getName(), Long.valueOf(currentFile.getSize()))
                                    && !CommonResource.isFileSizeOverLimitation(mActivity, currentFile)){
                                startOpenIn();
                            }
                        }else{
                            // A search result's folder rebuilds the path from its search path,
                            // dropping empty segments. For example, "/Public/docs" becomes
                            // ["/Public", "/docs"], and then the folder name is appended.
                            if(fileItem.getSearchPath() != null && fileItem.getSearchPath().length() > 0){
                                mLinkedCurrentFolderPath.clear();
                                String[] paths = fileItem.getSearchPath().split("/");
                                for(int pathIndex = 0; pathIndex < paths.length; pathIndex++){
                                    if(paths[pathIndex].length() > 0){
                                        mLinkedCurrentFolderPath.add("/" + paths[pathIndex]);
                                    }
                                }
                            }else if(fileItem.getOriginalPath().startsWith("/remote:")){
                                mLinkedCurrentFolderPath.clear();
                                String[] paths = fileItem.getOriginalPath().split("/");
                                for(int pathIndex = 0; pathIndex < paths.length; pathIndex++){
                                    if(paths[pathIndex].length() > 0){
                                        mLinkedCurrentFolderPath.add("/" + paths[pathIndex]);
                                    }
                                }
                            }
                            // Plain folders are appended to the existing path. Items under
                            // "/remote:" rely only on their split original path.
                            if(!fileItem.getOriginalPath().startsWith("/remote:")){
                                mLinkedCurrentFolderPath.add("/" + fileItem.getName());
                            }
                            CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
                            showStart=0;
                            showCount=500;
                            resumePosition=-1;
                            // Any listing still running is cancelled, so its result cannot replace
                            // the folder being opened.
                            if(mBackgroundTask != null){
                                mBackgroundTask.cancel(true);
                                mBackgroundTask = null;
                            }
                            new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute("doListItemsInCurrentPath");
                        }
                    }
                }
            }
        }
    };

    private OnPathClickPlaceholder unusedPlaceholder;
}
