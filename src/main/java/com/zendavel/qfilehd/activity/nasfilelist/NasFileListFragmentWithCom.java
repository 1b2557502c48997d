package com.zendavel.qfilehd.activity.nasfilelist;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

import androidx.appcompat.view.ActionMode;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zendavel.chromecast.ChromeCastManager;
import com.zendavel.chromecast.MediaCastListenerImpl;
import com.zendavel.media.R;
import com.zendavel.qfile.TOGODrive.SettingActivity;
import com.zendavel.qfile.TOGODrive.phonebook.ContactsBackgroundTask;
import com.zendavel.qfile.TOGODrive.phonebook.ContactsBackupSetting;
import com.zendavel.qfile.TOGODrive.utils.Utilities;
import com.zendavel.qfilehd.activity.Interface.IDrawerSetInfo;
import com.zendavel.qfile.activity.filedetail.FileDetail;
import com.zendavel.qfilehd.activity.filedetail.FileDetailDownloadFile;
import com.zendavel.qfilehd.activity.globalsettings.GlobalSettingsFragment;
import com.zendavel.qfile.activity.multimediadevicelist.MultiMediaDeviceActivity;
import com.zendavel.qfilehd.activity.qenc.QENCDecodeSetting;
import com.zendavel.qfilehd.activity.qenc.QENCEncodeSetting;
import com.zendavel.qfilehd.activity.sharefolderunlock.ShareFolderUnlockSetting;
import com.zendavel.qfile.activity.sharelinklist.ShareLinkList;
import com.zendavel.qfile.activity.sharelinksetting.ShareLinkSettingEx;
import com.zendavel.qfilehd.activity.transferstatus.QfileBackgroundTaskActivity;
import com.zendavel.qfile.activity.zipsettings.ZipSettingsActivity;
import com.zendavel.qfilehd.common.CommonFunctions;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfile.common.ConfigDebugToast;
import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.common.uicomponent.ViewHolder;
import com.zendavel.qfile.qsyncpro.common.videoplaybackprocess.VideoInfo;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfile.mediaplayer.VideoPlayer;
import com.zendavel.qfilehd.multizone.MultiZoneUtil;
import com.zendavel.qfile.qne.QneHelpUtils;
import com.zendavel.qfilehd.service.DownloadService;
import com.zendavel.qfile.uploadfile.UploadFolderSelector;
import com.lanmetro.base.ui.widget.dialog.QBU_MessageDialog;
import com.lanmetro.base.ui.widget.dialog.QBU_UtilViewHolder;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogMgr;
import com.lanmetro.base.ui.widget.permission.QBU_DynamicPermissionCallback;
import com.lanmetro.base.wrapper.loginmanager.QBW_NASLoginHandler;
import com.lanmetro.base.wrapper.utility.QBW_NetworkUtil;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_Uri;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_GoogleAuthenticatorAutoPasteUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;

import org.talraren.filemanager.FileManagerActivity;
import org.talraren.util.UtilString;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.IBinder;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.zendavel.qfilehd.QfileApplication;
import com.zendavel.qfilehd.controller.AuthController;
import com.zendavel.qfilehd.mediaplayer.MediaPlayerManager;
import com.zendavel.qfilehd.service.UploadService;
import com.lanmetro.base.ui.activity.drawertoolbar.QBU_MainFrameWithSlideMenu;
import com.lanmetro.base.ui.widget.folderview.QBU_FolderView;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_SessionManagerConfiguration;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import de.greenrobot.event.EventBus;
import android.graphics.Bitmap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendavel.qfilehd.common.component.SystemInfo;
import com.zendavel.qfilehd.common.uicomponent.FolderViewFileHolder;
import com.zendavel.qfilehd.common.uicomponent.ListViewFileHolder;
import com.zendavel.qfilehd.common.util.MultiIconUtil;
import com.lanmetro.base.ui.widget.folderview.QBU_FolderViewListener;
import java.util.Iterator;
import android.os.Looper;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import com.zendavel.qfile.TOGODrive.initializepage.InitializePageActivity;
import com.zendavel.qfile.TOGODrive.utils.Device;
import com.zendavel.qfile.controller.FileUploadController;
import com.zendavel.qfile.uploadfile.component.CameraConfigurationManager;
import com.zendavel.qfilehd.TOGODrive.firmware.FirmwareUpdate;
import com.zendavel.qfile.qsyncpro.common.util.MimeTypes;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import java.io.IOException;
import org.talraren.filemanager.util.MimeTypeParser;
import org.xmlpull.v1.XmlPullParserException;
import android.content.res.Resources;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.core.content.ContextCompat;
import android.view.WindowManager;
import com.zendavel.qfilehd.activity.unzipsettings.UnzipSettingsActivity;
import com.zendavel.qfile.activity.videotranscodesettings.VideoTranscodeSettingsActivity;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundVideoTranscodeTask;
import com.zendavel.qfilehd.common.util.CacheParse;
import com.lanmetro.common.library.util.QCL_MessageEvent;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import com.google.android.gms.cast.CastDevice;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zendavel.qfile.TOGODrive.thumbnail.ThumbnailUploader;
import com.zendavel.qfile.mediaplayer.AudioPlayer;
import com.zendavel.qfilehd.mediaplayer.PhotoPlayer;
import android.content.BroadcastReceiver;
import android.os.AsyncTask;
import com.zendavel.qfile.TOGODrive.utils.DevTaskTp;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundDeleteTask;
import com.zendavel.qfile.common.util.TimeHelper;
import com.zendavel.qfilehd.controller.NasDaemonTaskState;
import android.os.FileObserver;
import android.widget.CompoundButton;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.zendavel.qfilehd.common.component.DiskInfo;
import com.zendavel.qfile.qsyncpro.controller.FileController;
import com.zendavel.qfilehd.controller.SystemController;
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;

/**
 * Folder list screen for a NAS connection. It handles resume-time refresh, the options menu and
 * confirmation dialogs. The file list and many other fields come from BaseFileListFragment.
 *
 * 文件列表
 *
 * File-list fragment that adds source menus for uploading and menus for sending media to AirPlay
 * or DLNA devices. It also checks for QGenie first-run setup.
 *
 * NAS file list fragment that turns per-file menu actions into dialogs, background tasks, the
 * download service or other activities, all for the current session.
 *
 * File list screen for a NAS session that lists folders through BackgroundOperationTask and
 * applies each result on the UI thread.
 *
 * A NAS file list fragment that also handles item clicks, info clicks and swipe refresh.
 */
public class NasFileListFragmentWithCom extends BaseFileListFragment  implements MultiSelectAdapter.OnFileInfoClickListener,MultiSelectAdapter.OnFileItemClickListener, SwipeRefreshLayout.OnRefreshListener{
    /**
     * Static, so it is shared by every instance. It is set only when a multi-download batch starts
     * an empty queue.
     */
    private  static String downloadServiceFolderModePath     = "";
    private static Map<Integer, Boolean> mMultiSelectList;
    /**
     * Non-null while a multi-download batch is being queued, which blocks a second batch.
     */
    private static Thread multiDownloadInitialThread;
    /**
     * First visible position plus one; -1 means the list is at the top.
     */
    public static  int                  resumePosition               = -1;


    private boolean FilterList = false;
    private     Button cancelBtn;
    private     FileItem currentFile;
    private     Dialog dialog;
    private     ImageView fileIcon;
    private     TextView fileName;
    InputMethodManager 	imm;
    private     Thread openThread;
    private     ProgressBar progress;
    private     QCL_Session session                            = null;
    /**
     * Folder segments from the root down. Navigation listeners copy it and never append to it in
     * place.
     */
    private     LinkedList<String> mLinkedCurrentFolderPath    = new LinkedList<>();
    private     ArrayList<FileItem> selectMediaItem            = new ArrayList<>();
    private     ChromeCastManager mCastManager                 = null;
    private     boolean refreshFlag                            = false;
    private     String currentPath                                   = "";
    private     String filter_key="";
    private     DownloadService mDownloadService               = null;
    private     FileItem selectedUnlockSharefolder             = null;
    private     PickMode currentPickMode                       = PickMode.MODE_SINGLE_PICK;
    public int totalItem   = 0;
    public int showStart   = 0;
    private boolean mMultiSelectFromLongClick                = false;
    public   BackgroundOperationTask mBackgroundTask         = null;
    private  boolean mNeedRefresh                            = false;
    private  boolean mDoRootList                             = true;
    /**
     * 0 clears root-level caches on refresh at the root. 1 treats delete as removing from
     * favorites and limits the action mode. 2 reads breadcrumbs relative to the favorite root.
     */
    private  int mDoFilterList                               = 0;
    private  String mRootPath                                = null;
    private  View mRootView                                  = null;
    private  ActionMode mActionMode                          = null;
    private  int mSelectCount                                = 0;
    private final String SETTING_TYPE_WIFI                          = "setupWiFiSecurity";
    private final String SETTING_TYPE_ADMIN_PW                      = "setupAdminPw";
    private  boolean stopLoadingThumb                        = false;
    protected   boolean            mConnectCastManually              = false;
    protected   MediaCastListenerImpl mCastListenerImpl              = new BaseChromecastListener();
    private  boolean mCancelClickItemCastProcess             = false;
    private  String mSelectItemType                          = "";
    private  boolean mCancelClickItemGetDMCListProcess       = false;
    private  boolean mIsTeamFolderListPage                   = false;
    private  String mParentPath                              = "";
    private  QBW_NASLoginHandler mNasLoginHandler            = null;
    private  QCL_GoogleAuthenticatorAutoPasteUtil mGoogleAuthenticatorAutoPasteCtrl = new QCL_GoogleAuthenticatorAutoPasteUtil();
    private  boolean isShowDlg                               = false;
    private boolean isFromQget                               = false;
    private boolean mKeepCurrnetPos                          = false;
    private  String mTempCurrentRealLocalPath                = "";
    private  LinkedList<String> mTempCurrentFolderPath       = null;
    private  boolean mIsHidden                               = false;
    private  EjectBroadcast ejectBroadcast                   = new EjectBroadcast();
    private SwipeRefreshLayout mSwipeRefreshLayout           = null;

    /**
     * After a login the fragment returns to the root. The cached root path and the folder segments
     * are cleared and pushed to the shared state before the uncached listing starts.
     */
    public Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                mNasLoginHandler.disableProgressDialog();
                mRootPath = null;
                mDoRootList = true;
                mLinkedCurrentFolderPath.clear();
                setCurrentFolderPathToCom(mLinkedCurrentFolderPath);
                new BackgroundOperationTask("", null, 1).execute("doListItemsInCurrentPathNoCache");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Lets any thread rebuild the options menu by sending a message. The rebuild itself runs where
     * the handler lives.
     */
    private Handler mUpdateOptionsMenuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                mActivity.invalidateOptionsMenu();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener TeamFolderClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (QBW_NetworkUtil.needCheckNetwork(mActivity != null ? ((NasFileListActivity) mActivity).getServer() : null) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                return;
            }

            // The current segments are copied so that appending the team folder marker leaves
            // mLinkedCurrentFolderPath unchanged. The activity navigates using the longer copy.
            LinkedList<String> tmpPath = new LinkedList<>();
            if( mLinkedCurrentFolderPath != null && mLinkedCurrentFolderPath.size() > 0){
                for(int i = 0; i < mLinkedCurrentFolderPath.size(); i++){
                    tmpPath.add(mLinkedCurrentFolderPath.get(i));
                }
            }

            tmpPath.add("/.qtf_TeamFolder");
            if(mActivity != null){
                ((IDrawerSetInfo)mActivity).goToSelectFolder(tmpPath, mDoFilterList, "");
            }
        }
    };
    private View.OnClickListener QsyncFolderClickEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (QBW_NetworkUtil.needCheckNetwork(mActivity != null ? ((NasFileListActivity) mActivity).getServer() : null) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                return;
            }

            // Same copy rule as for the team folder, with the synced home path appended.
            LinkedList<String> tmpPath = new LinkedList<>();
            if( mLinkedCurrentFolderPath!= null && mLinkedCurrentFolderPath.size() > 0){
                for(int i = 0; i < mLinkedCurrentFolderPath.size(); i++){
                    tmpPath.add(mLinkedCurrentFolderPath.get(i));
                }
            }
            tmpPath.add("/home/.Qsync");
            if(mActivity != null){
                ((IDrawerSetInfo)mActivity).goToSelectFolder(tmpPath, mDoFilterList, "");
            }
        }
    };
    AdapterView.OnItemSelectedListener itemListOnItemSelected              = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Focus moves to the selected row, and the previously focused child is made
            // unfocusable so only one row holds focus.
            if(parent.getFocusedChild() != null){
                parent.getFocusedChild().setFocusable(false);
            }
            if(view != null){
                view.setFocusable(true);
                view.requestFocus();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    /**
     * Item ids: 0 delete, 1 copy, 2 move, 3 rename, 6 download, 7 compress, 8 extract, 9 share
     * link. At the root ("" or "/") nothing is added beyond the title.
     */
    private View.OnCreateContextMenuListener onCreateContextMenuListener= new View.OnCreateContextMenuListener() {
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            int vId = v.getId();
            if(vId == mListView.getId() || vId == mGridView.getId()){
                try {
                    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                    // A position past the end of mFileList, for example after the list changed,
                    // gives a menu with no items.
                    if(info.position >= mFileList.size()) return;
                    FileItem fileItem = (FileItem) mFileList.get(info.position);
                    menu.setHeaderTitle(fileItem.getName());
                    if(!currentPath.toString().equals("") && !currentPath.toString().equals(File.separator)){
                        if(fileItem.getType() != CommonResource.FOLDER_TYPE)
                            menu.add(0, 6, 0,getResources().getString(R.string.download));
                        menu.add(0, 1, 0, mActivity.getResources().getString(R.string.copy));
                        if(session != null) {
                            if((session.isToGoBox() && session.isAdmin()) || !session.isToGoBox()){
                                menu.add(0, 3, 0, mActivity.getResources().getString(R.string.rename));
                                menu.add(0, 2, 0, mActivity.getResources().getString(R.string.move));
                                menu.add(0, 0, 0, mActivity.getResources().getString(R.string.delete));
                            }

                            // low battery on an uncharged ToGo box: disable copy, move and delete
                            if(session.isToGoBox() && !session.getServer().isCharging() && session.getServer().getBattery() <= 7){
                                if(menu.findItem(1) != null)
                                    menu.findItem(1).setEnabled(false);
                                if(menu.findItem(2) != null)
                                    menu.findItem(2).setEnabled(false);
                                if(menu.findItem(0) != null)
                                    menu.findItem(0).setEnabled(false);
                            }
                        }

                        // isToGoBox() sessions never get share link, compress or extract.
                        if (session != null && session.isToGoBox()) {
                            return;
                        }
                        // Share link needs an admin session or session firmware 4.1.0. Folders
                        // also need server firmware 4.0.0; files do not.
                        if (session != null && (session.isAdmin() || QCL_FirmwareParserUtil.validNASFWversion("4.1.0", session.getFirmwareVersion()))) {
                            QCL_Server server = ((NasFileListActivity)mActivity).getServer();
                            if (fileItem.getType() != CommonResource.FOLDER_TYPE || (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", server.getFWversion()))) {
                                menu.add(0, 9, 0, getResources().getString(R.string.share_link));
                            }
                        }
                        if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", ((NasFileListActivity) mActivity).getServer().getFWversion())) {
                            menu.add(0, 7, 0, getResources().getString(R.string.str_compress_zip));
                        }
                        // Extract appears only for extensions listed in ARCHIVE_TYPE_LIST.
                        if (CommonResource.ARCHIVE_TYPE_LIST.get(fileItem.getExtention()) != null){
                            menu.add(0, 8, 0, getResources().getString(R.string.str_extract));
                        }
                    }
                } catch (ClassCastException e) {
                    Log.e("error", "bad menuInfo", e);
                    return;
                }
            }
        }
    };

    private View.OnClickListener enterRefreshEvent               = new View.OnClickListener() {
        public void onClick(View v) {
            if (QBW_NetworkUtil.needCheckNetwork(mActivity != null ? ((NasFileListActivity) mActivity).getServer() : null) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                refreshFlag = false;
                return;
            }

            // refreshFlag marks a user refresh. It is set false on the no-network path above.
            refreshFlag = true;
            resetCountInfo();
            // The running list task is cancelled so only the new one fills the list.
            if(null != mBackgroundTask){
                mBackgroundTask.cancel(true);
                mBackgroundTask = null;
            }

            // Cached lists are dropped so the listing fetches them again: favorites in mode 1, and
            // the root-level lists in mode 0 when at the root. Deeper folders in mode 0 keep their
            // caches.
            if(mDoFilterList == 1){
                CommonResource.setMyFavoriteFolderList(null);
            } else if(mDoFilterList == 0 && CommonResource.getCurrentFolderPath().isEmpty() ){
                CommonResource.setShareFolderList(null);
                CommonResource.setExternalDiskList(null);
                CommonResource.setTeamFolderList(null);
                CommonResource.setRemoteFolderList(null);
                CommonResource.setCloudDeviceList(null);
            }
            new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute("doListItemsInCurrentPath");
        }
    };
    private View.OnClickListener filterEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (QBW_NetworkUtil.needCheckNetwork(mActivity != null ? ((NasFileListActivity) mActivity).getServer() : null) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                return;
            }
            // The filter flag and text are taken before the listing starts.
            FilterList = true;
            EditText et=  (EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit);
            filter_key=et.getText().toString();
            new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute("doListItemsInCurrentPath");
        }
    };

    private View.OnClickListener searchCancelEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EditText et=  (EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit);
            et.setText("");
        }
    };
    private View.OnClickListener advancedSearchCancelEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            QCL_Server mServer = ((NasFileListActivity) mActivity).getServer();
            Intent intent = new Intent();
            intent.setClass(mActivity, AdvancedSearchActivity.class);
            intent.putExtra("server",mServer);
            startActivity(intent);
        }
    };


    private View.OnClickListener moreEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (QBW_NetworkUtil.needCheckNetwork(mActivity != null ? ((NasFileListActivity) mActivity).getServer() : null) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                return;
            }
            refreshFlag = true;
            // Pages are 500 items. Each call advances the offset by 500 (0, 500, 1000, ...) and
            // fetches from there. resumePosition is the first visible position plus one, and -1
            // means the top.
            showStart += 500;
            resumePosition = (mListViewType) ? mFileListAdapter.getFirstVisibleItemPosition() + 1 : mFileGridAdapter.getFirstVisibleItemPosition() + 1;
            stopLoadingThumbnail();
            new BackgroundGetMoreFileTask(CommonResource.getCurrentFolderPath(), showStart).execute();
        }
    };
    private View.OnClickListener enterAddFolderEvent             = new View.OnClickListener() {
        // et belongs to the listener and is replaced each time the dialog opens. The OK handler
        // reads the latest one.
        EditText et;

        public void onClick(View v) {
            if (QBW_NetworkUtil.needCheckNetwork(mActivity != null ? ((NasFileListActivity) mActivity).getServer() : null) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                return;
            }
            AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
            // The view tag must parse as an int. "0" shows the cannot-change warning, anything
            // else opens the dialog, and a null view counts as allowed.
            int i = (v == null) ? 1 : Integer.parseInt(v.getTag().toString());
            if (i != 0) {
                et = new EditText(mActivity);
                et.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                et.setText(R.string.new_folder);
                et.setSelectAllOnFocus(true);
                et.setSingleLine(true);
                alert.setTitle(R.string.new_a_folder).setMessage(R.string.folder_name).setView(et).setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Names are checked for a hidden-file start before general
                                    // validity, and the refined name is the one created.
                                    if(CommonFunctions.isHiddenFileName(et.getText().toString())){
                                        QBU_MessageDialog.show(mActivity, R.string.warning,R.string.qcl_cannot_support_beginning_char);
                                    }
                                    else if(!(CommonFunctions.validateFileName(et.getText().toString()))){
                                        QBU_MessageDialog.show(mActivity, R.string.warning,R.string.str_folder_name_is_empty);
                                    }
                                    else{
                                        refreshFlag    = true;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("addFolder", CommonFunctions.getRefinedFileName(et.getText().toString()));
                                        new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), bundle).execute("doAddFolderInCurrentPath");
                                    }
                                }catch(Exception e)
                                {
                                    DebugLog.log(e);
                                }
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
                et.requestFocus();
                // The keyboard is requested 200 ms later, after the dialog has been shown and the
                // field has focus.
                et.postDelayed(new Runnable() {
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(et, 0);
                    }
                }, 200);
            } else {
                alert.setTitle(R.string.warning).setMessage(R.string.cant_change).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }

            ShowHideUpperMene(View.GONE);
        }
    };
    private View.OnClickListener enterUploadEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (QBW_NetworkUtil.needCheckNetwork(mActivity != null ? ((NasFileListActivity) mActivity).getServer() : null) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                return;
            }
            // Same tag rule as for a new folder. The current folder is saved with commit(), which
            // writes synchronously, as the upload target preference.
            int i = (v == null) ? 1 : Integer.parseInt(v.getTag().toString());
            if (i != 0) {
                showUploadOptionMenu();
                SharedPreferences mPreferencesSave = mActivity.getSharedPreferences("qfile_preferences", 0);
                mPreferencesSave.edit().putString("PreferencesPhotoUploadForderPath", CommonResource.getCurrentFolderPath()).commit();
            } else{
                new AlertDialog.Builder(mActivity)
                               .setTitle(R.string.warning)
                               .setMessage(R.string.cant_upload)
                               .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int which) {
                                   }
                               })
                               .show();
            }
            ShowHideUpperMene(View.GONE);
        }
    };
    public View.OnClickListener enterTransferStatusEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(!checkNetwork()){
                Toast.makeText(mActivity, R.string.noNetwork,Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent();
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing task page back to the top instead of
            // stacking another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(mActivity, QfileBackgroundTaskActivity.class);
            intent.putExtra("bg_task_page_type", 0);
            intent.putExtra("bg_from_summary", 0);
    		startActivity(intent);
            ShowHideUpperMene(View.GONE);
        }
    };


    private View.OnClickListener enterShareLinkListEvent         = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            QCL_Server SelServer = ((NasFileListActivity)mActivity).getServer();

            if(QBW_NetworkUtil.needCheckNetwork(SelServer) && !QCL_NetworkCheck.networkIsAvailable(getActivity())){
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                return;
            }
            // Admins always open the list. Other users need firmware 4.1.0. A null session does
            // nothing.
            if (session != null) {
                if (session.isAdmin()) {
                    Intent it = new Intent();
                    it.setClass(mActivity, ShareLinkList.class);
                    it.putExtra("server",SelServer);
                    startActivity(it);
                    ShowHideUpperMene(View.GONE);
                } else {
                    if (QCL_FirmwareParserUtil.validNASFWversion("4.1.0", session.getFirmwareVersion())) {
                        Intent it = new Intent();
                        it.setClass(mActivity, ShareLinkList.class);
                        it.putExtra("server",SelServer);
                        startActivity(it);
                        ShowHideUpperMene(View.GONE);
                    } else {
                        Toast.makeText(mActivity, R.string.only_admin, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };
    public  View.OnClickListener enterToGoBoxSettingsEvent         = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(QBW_NetworkUtil.needCheckNetwork(((NasFileListActivity)mActivity).getServer()) && !QCL_NetworkCheck.networkIsAvailable(getActivity())){
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                return;
            }
            if(session != null && session.isToGoBox()){
                if(session.getSSL().equals("http://")){
                    ShowHideUpperMene(View.GONE);
                    String macAddr = session.getServer().getMAC0();
                    Intent settingIntent = SettingActivity.newIntent(mActivity, session.getServer().getName(), session.getServerHost(), session.getPortInt(), session.getQWebPort(), Utilities.getMacFromBssid(macAddr));
                    settingIntent.putExtra("server", session.getServer());
                    startActivity(settingIntent);
                }else{
                    QBU_MessageDialog.show(mActivity, com.zendavel.qfile.R.string.appName , R.string.togobox_not_support_ssl);
                }
            }
        }
    };
    public  View.OnClickListener enterContactsBackupEvent         = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if(QBW_NetworkUtil.needCheckNetwork(((NasFileListActivity)mActivity).getServer()) && !QCL_NetworkCheck.networkIsAvailable(getActivity())){
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                return;
            }
            if(session != null && session.isToGoBox()){
                ShowHideUpperMene(View.GONE);
                Intent intent = new Intent(mActivity, ContactsBackupSetting.class);
                intent.putExtra("server", session.getServer());
                startActivity(intent);
            }
        }
    };
    private  View.OnClickListener enterMoreMenuEvent           = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            updateUpperMenuStatus();
        }
    };
    private  View.OnClickListener enterAirPlayEvent            = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showAirplayOptionMenu();
            ShowHideUpperMene(View.GONE);
        }
    };
    private  View.OnClickListener enterDLNAEvent               = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ArrayList<FileItem> folder = new ArrayList<>();
            QCL_Server SelServer = ((NasFileListActivity)mActivity).getServer();
            ShowHideUpperMene(View.GONE);
            Intent intent = new Intent (mActivity,  MultiMediaDeviceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("MultiMediaDeviceType", "DLNA");
            // The device page receives an empty file list through the static setter before it
            // starts.
            MultiMediaDeviceActivity.setFileList(folder);
            intent.putExtras(bundle);
            intent.putExtra("server",SelServer);
            startActivity(intent);
        }

    };

    private View.OnClickListener enterDownloadFolderEvent        = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            QCL_Server SelServer = ((NasFileListActivity)mActivity).getServer();
            Intent it = new Intent();
            it.setClass(mActivity, FileManagerActivity.class);
            it.putExtra("server", SelServer).putExtra("limit", GlobalSettingsFragment.getFolderSize(mActivity, 0)).putExtra("header",getResources().getString(R.string.qbu_download_folder)).putExtra("MODE", 1);
            startActivity(it);
            ShowHideUpperMene(View.GONE);
        }
    };
    public  View.OnClickListener enterSettingEvent                = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            QCL_Server SelServer = ((NasFileListActivity)mActivity).getServer();
            Intent it = new Intent();
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.setClass(mActivity, GlobalSettingsFragment.class);
            it.putExtra("server",SelServer);
            startActivity(it);
            ShowHideUpperMene(View.GONE);
        }
    };

    private View.OnClickListener multi_allEvent                  = new View.OnClickListener() {
        public void onClick(View v) {

            MultiSelectAdapter tmpFileListAdapter;
            if(mListViewType) {
                tmpFileListAdapter = mFileListAdapter;
            } else {
                tmpFileListAdapter = mFileGridAdapter;
            }
            if (tmpFileListAdapter != null) {
                int selectcount = 0;
                boolean isselected = true;
                boolean ignoreQsyncFirstItem = false;

                // the first item of the Qsync root is skipped on firmware 4.3.0 and later
                if (CommonResource.getCurrentFolderPath().equals("/home/.Qsync") && session != null && !session.isToGoBox() &&
                        QCL_FirmwareParserUtil.validNASFWversion("4.3.0", session.getFirmwareVersion())) {
                    ignoreQsyncFirstItem = true;
                }
                int start = 0;
                if (ignoreQsyncFirstItem) {
                    start = 1;
                }
                int count = tmpFileListAdapter.getCount();

                // Select-all works as a toggle. If every position from start is already selected,
                // all are cleared; otherwise every position from start is selected. Example: with
                // 5 items under the synced home root, positions 1 to 4 are selected, 0 stays
                // clear, and the count shown is 4.
                for (int i = start; i < count; i++) {
                    if (!tmpFileListAdapter.isSelected.get(i)) {
                        isselected = false;
                    }
                }
                if (isselected) {
                    for (int j = 0; j < count; j++) {
                        tmpFileListAdapter.isSelected.put(j, false);
                    }
                } else {
                    if (ignoreQsyncFirstItem) {
                        tmpFileListAdapter.isSelected.put(0, false);
                    }
                    for (int i = start; i < count; i++) {
                        tmpFileListAdapter.isSelected.put(i, true);
                    }
                }
                tmpFileListAdapter.notifyDataSetChanged();

                selectcount = 0;
                for (int u = 0; u < count; u++) {
                    if (tmpFileListAdapter.isSelected.get(u)) {
                        selectcount++;
                    }
                }
                TextView tv = (TextView) mRootView.findViewById(com.zendavel.qfile.R.id.selectCount);

                tv.setText(selectcount + "");
                // Both the list and the grid are updated because either may be the one on screen.
                // The checked state follows !isselected, the new overall state.
                for (int i = 0; i < count; i++) {
                    mListView.setItemChecked(i, !isselected);
                    mGridView.setItemChecked(i, !isselected);
                }

                if(mFileListGridView!=null){
                    mFileListGridView.selectAll(!isselected);
                }
                selectCountChanged(selectcount);
            }
        }
    };

    private View.OnClickListener pickModeFromMultiSelectEvent    = new View.OnClickListener() {
        public void onClick(View v) {
            pickModeClickProcess(true);
        }
    };

    private View.OnClickListener pickModeEvent        = new View.OnClickListener() {
        public void onClick(View v) {
            pickModeClickProcess(false);
        }
    };

    private   View.OnClickListener backEvent                     = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The keyboard is hidden first. A NullPointerException anywhere here finishes the
                // activity instead.
                if (imm.isActive()) imm.hideSoftInputFromWindow(((EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)).getWindowToken(), 0);
                mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }catch(NullPointerException e){
                mActivity.finish();
            }
        }
    };
    private View.OnClickListener homeEvent            = new View.OnClickListener() {
        public void onClick(View v) {
            if (imm.isActive()) imm.hideSoftInputFromWindow(((EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)).getWindowToken(), 0);
            // The activity is finished before thumbnail loading stops.
            mActivity.finish();
            stopLoadingThumbnail();
        }
    };
    private   View.OnClickListener searchEvent                     = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                RelativeLayout filterLayout = (RelativeLayout) mRootView.findViewById(com.zendavel.qfile.R.id.filterLayout);
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    setFilterLayoutEnable(false);
                } else {
                    setFilterLayoutEnable(true);
                }
            }catch(NullPointerException e){
                mActivity.finish();
            }
        }
    };

    private View.OnClickListener multiEvent                      = new View.OnClickListener() {
        public void onClick(View v) {
            if (QBW_NetworkUtil.needCheckNetwork(((NasFileListActivity) mActivity).getServer()) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {

                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                return;
            }

            MultiSelectAdapter dataList;
            Map<Integer, Boolean> isSelected;
            if (mListViewType) {
                dataList	= mFileListAdapter;
            } else {
                dataList    = mFileGridAdapter;
            }

            if (dataList == null) return;
            isSelected 	= dataList.isSelected;
            final Map<Integer, Boolean> checkList 			= isSelected;
            final ArrayList<String> name              		= new ArrayList<String>();
            final ArrayList<String> paths 					= new ArrayList<String>();
            final ArrayList<FileItem> items                 = new ArrayList<FileItem>();
            final ArrayList<String> nameDiffPath			= new ArrayList<String>();
            // mMultiSelectList is set to the adapter's own selection map, not a copy. The download
            // thread below reads it later, so any change to the selection before that thread runs
            // is seen there.
            mMultiSelectList								= checkList;
            // The tag must be an Integer action code. Going by the case labels below: 0 delete, 1
            // copy, 2 move, 3 download, 4 show the upper menu, 5 compress, 6 share link, 7
            // streaming, 8 share now. A null view or a tag of another type throws at this cast.
            final int action 								= (Integer)v.getTag();

            if (action == 4) {
                updateUpperMenuStatus();
                return;
            }

            Integer type = (Integer)v.getTag();

            Thread mdir = new Thread(new Runnable() {
                public void run() {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            CommonResource.showLoadingProgressDialog(mActivity, false, false);
                        }
                    });
                    long availableSize = 0;
                    String compressFilename = "";
                    boolean compressIsFolder = false;
                    // Positions in the selection map are used as indexes into mFileList, so keys
                    // must run from 0 with the list. If one position throws, for example a missing
                    // map entry unboxed to boolean, that item is logged and skipped, not the whole
                    // action.
                    for (int i = 0; i < checkList.size(); i++) {
                        try {
                            if (checkList.get(i)) {
                                name.add(mFileList.get(i).getName());
                                items.add(mFileList.get(i));
                                // The first selected item supplies the default archive name and
                                // whether that name belongs to a folder.
                                if (compressFilename.equals("")) {
                                    compressFilename = mFileList.get(i).getName();
                                    compressIsFolder = CommonResource.isFolderType(mFileList.get(i).getType());
                                }

                                // Search results carry their own folder in getSearchPath(). All
                                // other items live in the current folder.
                                if(null == mFileList.get(i).getSearchPath()){
                                    paths.add(CommonResource.getCurrentFolderPath());
                                }else{
                                    paths.add(mFileList.get(i).getSearchPath());
                                }

                                // For items in the current folder, nameDiffPath holds plain names.
                                // For search results it holds a path relative to the current
                                // folder, built by getAdvanceSearchCgiFilePath after the team
                                // folder prefix is stripped from the current path.
                                if(null == mFileList.get(i).getSearchPath()){
                                    nameDiffPath.add(mFileList.get(i).getName());
                                }else{
                                    String tmpPath = mFileList.get(i).getSearchPath() + File.separator + mFileList.get(i).getName();
                                    String targetCgiPath = CommonResource.getCurrentFolderPath();
                                    if(targetCgiPath.startsWith("/home/.Qsync/.qtf_TeamFolder/")){
                                        targetCgiPath = targetCgiPath.replace("/home/.Qsync/.qtf_TeamFolder/", "");
                                    }
                                    nameDiffPath.add(CommonResource.getAdvanceSearchCgiFilePath(tmpPath, targetCgiPath));
                                }

                                // For downloads, the free-space and size-limit checks run after
                                // every selected item against the running total. The first failure
                                // ends the whole action before anything is queued. Example: three
                                // 100 MB files are checked at 100, 200 and 300 MB, and the third
                                // can fail alone.
                                availableSize += Long.valueOf(mFileList.get(i).getSize());
                                if (type == 3) {
                                    if (!CommonResource.hasAvailableSize(mActivity, "", availableSize) || CommonResource.isFileSizeOverLimitation(mActivity, mFileList.get(i))) {
                                        mActivity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                CommonResource.dismissLoadingProgressDialog();
                                            }
                                        });
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            DebugLog.log(e);
                        }
                    }
                    final String originaCompressFilename = compressFilename;
                    final boolean originaCompressIsFilder = compressIsFolder;
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            CommonResource.dismissLoadingProgressDialog();
                            QCL_Server SelServer         = ((NasFileListActivity) mActivity).getServer();
                            if (name.size() > 0) {
                                // If checkRecycleBin returns true, the action stops before any
                                // case runs.
                                if (CommonResource.checkRecycleBin(mActivity, name)) {
                                    return;
                                }
                                Intent it;
                                switch (action) {
                                    case 0:     //Delete
                                        // In favorites mode 1, delete removes the items from
                                        // favorites without asking for confirmation.
                                        if (mDoFilterList == 1) {
                                            ArrayList<FileItem> mutillist = new ArrayList<>();
                                            mutillist.addAll(items);
                                            doRemoveMyFavorite(mutillist, "");
                                            resetToSinglePickMode();
                                        } else {
                                            AlertDialog.Builder builder 	= new AlertDialog.Builder(mActivity);
                                            builder.setTitle(R.string.delete);
                                            builder.setMessage(R.string.areYouSure);
                                            builder.setNegativeButton(com.zendavel.qfile.R.string.cancel, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });
                                            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        refreshFlag    = true;
                                                        mKeepCurrnetPos = true;
                                                        Bundle bundle  = new Bundle();
                                                        ArrayList<String> deletePaths = new ArrayList<String>();
                                                        // One folder path is sent for all names. Search
                                                        // results are addressed through the relative paths
                                                        // in nameDiffPath. mKeepCurrnetPos keeps the scroll
                                                        // position through the refresh that follows.
                                                        deletePaths.add(CommonResource.getCurrentFolderPath());
                                                        bundle.putStringArrayList("multiDeletePaths",deletePaths);
                                                        bundle.putStringArrayList("multiDeleteNames",nameDiffPath);
                                                        new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), bundle).execute("doMultipleDeletion");
                                                        resetToSinglePickMode();
                                                    }catch(Exception e)
                                                    {
                                                        DebugLog.log(e);
                                                    }
                                                }
                                            });
                                            builder.show();
                                        }
                                        break;
                                    case 1://Copy
                                        it = new Intent();
                                        it.setClass(mActivity, UploadFolderSelector.class);
                                        it.putExtra("server",SelServer).putExtra("function",5).putExtra("filename", name).putExtra("filepath", paths);
                                        // Copy is started from the activity for a result with
                                        // request code 113, while move is started without one.
                                        // UploadFolderSelector receives function 5 for copy and 4
                                        // for move.
                                        mActivity.startActivityForResult(it, 113);
                                        break;
                                    case 2://Move
                                        it = new Intent();
                                        it.setClass(mActivity, UploadFolderSelector.class);
                                        it.putExtra("server",SelServer).putExtra("function",4).putExtra("filename", name).putExtra("filepath", paths);
                                        startActivity(it);
                                        break;
                                    case 3://Download
                                        if (CommonResource.checkDownloadFolderAvailable(mActivity)) {
                                            // Only one multi-download setup runs at a time. A
                                            // second request returns here while
                                            // multiDownloadInitialThread is set. It stays set
                                            // until mMultiDownloadInitializeFinishHandler clears
                                            // it.
                                            if (multiDownloadInitialThread != null) return;
                                            CommonResource.showLoadingProgressDialog(mActivity, false, false);
                                            multiDownloadInitialThread = new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        File cachefile = mActivity.getCacheDir();
                                                        ArrayList<FileItem> tmpFileList  = mFileList;
                                                        mDownloadService = CommonResource.getDownloadService();
                                                        for (int p = 0; p < mMultiSelectList.size(); p++) {
                                                            try {
                                                                if (mMultiSelectList.get(p)) {
                                                                    String sourceFilePath = CommonResource.getCurrentFolderPath();
                                                                    // The item is copied before its destination is set,
                                                                    // so the entry shown in the list keeps its own
                                                                    // download path.
                                                                    FileItem tmpItem = new FileItem(tmpFileList.get(p));
                                                                    // The destination is the download root, then the
                                                                    // server name and a slash, so each server's files
                                                                    // land in their own subfolder.
                                                                    tmpItem.setDownloadDestPath(SystemConfig.getDownloadPath(mActivity) + session.getServerName() + "/");
                                                                    if(tmpItem.getSearchPath() != null && tmpItem.getSearchPath().length() > 0){
                                                                        sourceFilePath = tmpItem.getSearchPath();
                                                                    }
                                                                    mDownloadService.addDownloadItem(SelServer, tmpItem, sourceFilePath, CommonResource.transferRealtoDispalyPath(mActivity, sourceFilePath), true);
                                                                    // downloadServiceFolderModePath is set only when the
                                                                    // item just added is the only entry in the download
                                                                    // list, that is, when this batch started an empty
                                                                    // queue.
                                                                    if (mDownloadService.getDownloadList().size() == 1) {
                                                                        if (tmpFileList.get(p).getSearchPath() == null) {
                                                                            downloadServiceFolderModePath = CommonResource.getCurrentFolderPath();
                                                                        } else {
                                                                            downloadServiceFolderModePath = tmpFileList.get(p).getSearchPath();
                                                                        }
                                                                    }
                                                                    mDownloadService.notificationInfo(true);
                                                                    File[] clearBuffers = cachefile.listFiles();
                                                                    for (File file : clearBuffers) {
                                                                        // Cached copies are matched by name with "/" turned
                                                                        // into "-". For an item named "a/b.txt", every cache
                                                                        // file whose name contains "a-b.txt" is deleted.
                                                                        if (file.getName().contains(tmpFileList.get(p).getName().toString().replace("/", "-"))) {
                                                                            file.delete();
                                                                        }
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                DebugLog.log(e);
                                                            }
                                                        }
                                                        // Sent once, after every selected item has been
                                                        // queued. The handler then runs on the main thread,
                                                        // where the transfer page can be started.
                                                        mMultiDownloadInitializeFinishHandler.sendEmptyMessage(0);
                                                    }catch(Exception e)
                                                    {
                                                        DebugLog.log(e);
                                                    }
                                                }    });
                                            multiDownloadInitialThread.start();
                                        }
                                        break;
                                    case 5://Compress
                                        if(nameDiffPath != null && nameDiffPath.size() > 0){
                                            String compressedFileName = originaCompressFilename;
                                            // Files lose only their last extension in the archive
                                            // name, e.g. "report.v2.pdf" becomes "report.v2".
                                            // Folders keep their full name, so a folder "a.b"
                                            // stays "a.b".
                                            if(originaCompressIsFilder == false && originaCompressFilename.contains(".")){
                                                compressedFileName = originaCompressFilename.substring(0,originaCompressFilename.lastIndexOf("."));
                                            }
                                            Intent intent = new Intent();
                                            intent.setClass(mActivity, ZipSettingsActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("zip_file_path", CommonResource.getCurrentFolderPath());
                                            bundle.putString("zip_file_name", compressedFileName);
                                            bundle.putStringArrayList("zip_content_item_list", nameDiffPath);
                                            intent.putExtras(bundle);
                                            intent.putExtra("server",SelServer);
                                            startActivity(intent);
                                        }
                                        break;
                                    case 6://share link
                                        it = ShareLinkSettingEx.createIntent(mActivity, SelServer, CommonResource.getCurrentFolderPath(), items);
                                        startActivity(it);
                                        break;
                                    case 7://Streaming to
                                        selectMediaItem.clear();
                                        // Media types are folded into a bit mask: audio 0x01,
                                        // photo 0x02, video 0x04. A single type (1, 2 or 4) goes
                                        // straight to the device list. Any mix, for example audio
                                        // plus video = 0x05, goes to the chooser below. Other file
                                        // types are left out, and 0 means no media was selected.
                                        int filetype = 0, audioCnt = 0, photoCnt = 0, videoCnt = 0;
                                        for (int i = 0; i < items.size(); i++) {
                                            String tempType = items.get(i).getType();
                                            if (tempType.equals(CommonResource.AUDIO_TYPE)) {
                                                audioCnt++;
                                                filetype |= 0x01;
                                                selectMediaItem.add(items.get(i));
                                            } else if (tempType.equals(CommonResource.PHOTO_TYPE)) {
                                                photoCnt++;
                                                filetype |= 0x02;
                                                selectMediaItem.add(items.get(i));
                                            } else if (tempType.equals(CommonResource.VIDEO_TYPE)) {
                                                videoCnt++;
                                                filetype |= 0x04;
                                                selectMediaItem.add(items.get(i));
                                            }
                                        }
                                        String dialogTitle = getActivity().getResources().getString(R.string.streaming_to);
                                        switch (filetype) {
                                            case 0:
                                                QBU_DialogManagerV2.showMessageDialog(getActivity(), dialogTitle, mActivity.getResources().getString(R.string.only_support_media_type));
                                                break;
                                            case 4:
                                                MultiZoneUtil.showDMCListDlg(mActivity, session, ((NasFileListActivity) mActivity).getServer(), "video", true, selectMediaItem, 0, false);
                                                break;
                                            case 0x02:
                                                MultiZoneUtil.showDMCListDlg(mActivity, session, ((NasFileListActivity) mActivity).getServer(), "photo", true, selectMediaItem, 0, false);
                                                break;
                                            case 0x01:
                                                MultiZoneUtil.showDMCListDlg(mActivity, session, ((NasFileListActivity) mActivity).getServer(), "audio", true, selectMediaItem, 0, false);
                                                break;
                                            default:
                                                // mixed media types: let the user pick one type
                                                final ArrayList<HashMap<String, Object>> arrayChoiceList = new ArrayList<HashMap<String, Object>>();
                                                String option_audio = mActivity.getResources().getString(R.string.str_dialog_audio_file);
                                                String option_video = mActivity.getResources().getString(R.string.str_dialog_video_file);
                                                String option_photo = mActivity.getResources().getString(R.string.str_dialog_photo_file);
                                                if (audioCnt > 0) {
                                                    HashMap<String, Object> itemDataURL = new HashMap<>();
                                                    itemDataURL.put("item_master_info", option_audio);
                                                    arrayChoiceList.add(itemDataURL);
                                                }
                                                if (videoCnt > 0) {
                                                    HashMap<String, Object> itemDataURL = new HashMap<>();
                                                    itemDataURL.put("item_master_info", option_video);
                                                    arrayChoiceList.add(itemDataURL);
                                                }
                                                if (photoCnt > 0) {
                                                    HashMap<String, Object> itemDataURL = new HashMap<>();
                                                    itemDataURL.put("item_master_info", option_photo);
                                                    arrayChoiceList.add(itemDataURL);
                                                }
                                                QBU_DialogManagerV2.showMultiItemDialog(getActivity(), mActivity.getResources().getString(R.string.only_support_one_type_type), arrayChoiceList, false, false, null, new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                if (QBU_DialogMgr.getInstance() != null) QBU_DialogMgr.getInstance().closeDialog();
                                                            }
                                                        }, new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                QBU_UtilViewHolder tempViewHolder = (QBU_UtilViewHolder) v.getTag();
                                                                int selectIdex = 0;
                                                                if (tempViewHolder != null) {
                                                                    selectIdex = tempViewHolder.position;
                                                                }
                                                                if (QBU_DialogMgr.getInstance() != null) {
                                                                    QBU_DialogMgr.getInstance().closeDialog();
                                                                }
                                                                // The tapped row is mapped back to a type by its
                                                                // label. A missing view holder counts as row 0. A
                                                                // label that matches neither audio nor video means
                                                                // photo.
                                                                String checkType = "photo";
                                                                if (arrayChoiceList.get(selectIdex).containsValue(option_audio)) {
                                                                    checkType = "audio";
                                                                } else if (arrayChoiceList.get(selectIdex).containsValue(option_video)) {
                                                                    checkType = "video";
                                                                }
                                                                if (CommonResource.isMultizonePhotoType(checkType)) {
                                                                    checkType = CommonResource.PHOTO_TYPE;
                                                                }
                                                                // The selection is copied before it is cleared so it
                                                                // can be filtered to the chosen type. Only that type
                                                                // is then sent to the device list.
                                                                ArrayList<FileItem> itemListCopy = new ArrayList<FileItem>();
                                                                itemListCopy.addAll(selectMediaItem);
                                                                selectMediaItem.clear();
                                                                for (int i = 0; i < itemListCopy.size(); i++) {
                                                                    if (itemListCopy.get(i).getType().equals(checkType)) {
                                                                        selectMediaItem.add(itemListCopy.get(i));
                                                                    }
                                                                }
                                                                MultiZoneUtil.showDMCListDlg(mActivity, session, ((NasFileListActivity) mActivity).getServer(), checkType, true, selectMediaItem, 0, false);
                                                            }
                                                        }
                                                );
                                                break;
                                        }
                                        break;
                                    case 8://share now
                                        selectMediaItem.clear();
                                        DebugLog.log("items.size():" + items.size());
                                        int filetype2 = 0, dirCount = 0;
                                        for (int i = 0; i < items.size(); i++) {
                                            String tempType = items.get(i).getType();
                                            if (!CommonResource.isFolderType(tempType)) {
                                                filetype2++;
                                                selectMediaItem.add(items.get(i));
                                            } else {
                                                dirCount++;
                                            }
                                        }
                                        String dialogTitle2 = getActivity().getResources().getString(R.string.str_send_a_copy);
                                        // Share now takes only files. With nothing selected it
                                        // does nothing. With only folders it shows a message. With
                                        // more than 20 files, for example 21, it refuses with a
                                        // message naming 20.
                                        if (filetype2 == 0 && dirCount == 0) {
                                            break;
                                        } else if (filetype2 == 0 && dirCount > 0) {
                                            QBU_DialogManagerV2.showMessageDialog(getActivity(), dialogTitle2, mActivity.getResources().getString(com.zendavel.qfile.R.string.str_only_support_file_type));
                                        } else if (filetype2 > 20) {
                                            QBU_DialogManagerV2.showMessageDialog(getActivity(), dialogTitle2, String.format(mActivity.getResources().getString(com.zendavel.qfile.R.string.str_only_support_d_files), mActivity.getResources().getString(R.string.str_send_a_copy), 20));
                                        } else {
                                            FileDetailDownloadFile fileDetailDownloadFile = new FileDetailDownloadFile(mActivity);
                                            fileDetailDownloadFile.startDownloadFileWithPermission(getActivity(), session, selectMediaItem, 18);
                                            resetToSinglePickMode();
                                        }
                                        break;
                                }

                                // Copy, move, compress and share link leave pick mode as soon as
                                // they hand off to the other screen. Delete, download and share
                                // now reset on their own paths. Streaming keeps the selection.
                                switch (action) {
                                    case 1://copy
                                    case 2://move
                                    case 5://compress
                                    case 6://share link
                                        resetToSinglePickMode();
                                        break;
                                }
                            }
                        }
                    });
                }
            });
            mdir.start();
        }
    };

    /**
     * The static thread reference is cleared first so a new multi-download can begin. The transfer
     * page then opens with page type 1. Pick mode is reset even if starting that page throws.
     */
    private   Handler mMultiDownloadInitializeFinishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try{
                multiDownloadInitialThread = null;
                CommonResource.dismissLoadingProgressDialog();

                Intent intent = new Intent();
                intent.putExtra("bg_task_page_type", 1);
                intent.setClass(mActivity, QfileBackgroundTaskActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }catch(Exception e)
            {
                DebugLog.log(e);
            }
            resetToSinglePickMode();
        }
    };
    AdapterView.OnItemClickListener onUpdateItemCheckedStatusEvent             = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ViewHolder holder = null;
            if(view != null){
                holder = (ViewHolder)view.getTag();
                holder.cBox.toggle();
            }
            MultiSelectAdapter tmpFileListAdapter;
            if(mListViewType) {
                tmpFileListAdapter = mFileListAdapter;
            } else {
                tmpFileListAdapter = mFileGridAdapter;
            }
            if(holder != null){
                // The checkbox ends up as the inverse of the stored state, which overrides the
                // toggle() above. The stored state is then copied back from the checkbox, so each
                // tap flips the item exactly once.
                holder.cBox.setChecked(!tmpFileListAdapter.isSelected.get(position));
            }
            if (tmpFileListAdapter != null) {
                int selectcount = 0;
                int count = tmpFileListAdapter.getCount();
                if(holder != null){
                    tmpFileListAdapter.isSelected.put(position, holder.cBox.isChecked());
                }else{
                    // Without a view, the id chooses the state: 1 selects the item, and any other
                    // id clears it.
                    tmpFileListAdapter.isSelected.put(position,  id==1);
                }
                // Every position below getCount() needs an entry in isSelected. A missing entry
                // throws when it is unboxed during the recount.
                for (int i = 0; i < count; i++) {
                    if (tmpFileListAdapter.isSelected.get(i)) {
                        selectcount++;
                    }
                }
                TextView tv = (TextView) mRootView.findViewById(com.zendavel.qfile.R.id.selectCount);
                tv.setText(selectcount+"");
                if(holder != null){
                    mListView.setItemChecked(position, holder.cBox.isChecked());
                    mGridView.setItemChecked(position, holder.cBox.isChecked());
                }
                selectCountChanged(selectcount);
            }
        }
    };
    /**
     * Each tap builds a new progress dialog. The open thread and dismissDialog share it through
     * fields. The cancel button stops the flag, interrupts the thread, deletes the partial temp
     * file and closes the dialog.
     */
    AdapterView.OnItemClickListener singleEvent                = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ShowHideUpperMene(View.GONE);
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout= inflater.inflate(com.zendavel.qfile.R.layout.hd_reading_progressbar,null);

            dialog = new Dialog(mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(layout);
            fileIcon        = (ImageView)dialog.findViewById(com.zendavel.qfile.R.id.read_file_icon);
            fileName        = (TextView)dialog.findViewById(com.zendavel.qfile.R.id.read_file_name);
            progress        = (ProgressBar)dialog.findViewById(com.zendavel.qfile.R.id.read_file_progress);
            cancelBtn       = (Button)dialog.findViewById(com.zendavel.qfile.R.id.read_btn_cancel);
            progress.setMax(100);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadFlag        = false;
                    ListController.isloading = false;
                    File cancelFile = new File(UtilString.getTempFolderFullPath(mActivity)+currentFile.getName());
                    if(openThread != null)
                        openThread.interrupt();
                    openThread = null;
                    cancelFile.delete();
                    dialog.dismiss();
                }
            });

            final QCL_Server SelServer = ((NasFileListActivity)mActivity).getServer();
            if(mFileList!=null && position < mFileList.size()) {
                FileItem fileItem = mFileList.get(position);
                if (fileItem != null) {
                    // Entries for the synced home root and the team root go to their own listeners
                    // before any other check.
                    if (fileItem.getType().equals(CommonResource.QSYNC_FOLDER_TYPE)) {
                        QsyncFolderClickEvent.onClick(view);
                        return;
                    } else if (fileItem.getType().equals(CommonResource.TEAM_ROOT_FOLDER_TYPE)) {
                        TeamFolderClickEvent.onClick(view);
                        return;
                    }
                    currentFile = fileItem;

                    openThread = new Thread (new Runnable() {
                        @Override
                        public void run() {
                            // The thread downloads only when downloadFlag is already true.
                            // Otherwise it just closes the dialog.
                            if (downloadFlag == true) {
                                updateProgress();
                                downloadFile = ListController.downloadFilefromServer(session, currentFile, getActivity());

                                // On success, the finishing step is passed to dismissDialog so it
                                // runs on the main thread.
                                if (downloadFile != null)
                                    dismissDialog.sendEmptyMessage(0);
                                else {
                                    ListController.isloading = false;
                                    if (openThread != null)
                                        openThread.interrupt();
                                    dialog.dismiss();
                                }
                            } else{
                                ListController.isloading = false;
                                if (openThread != null)
                                    openThread.interrupt();
                                dialog.dismiss();
                            }
                        }
                    });

                    // In ACTION_GET_CONTENT mode 1, taps on audio, photo, video and documents go
                    // straight to startOpenIn after the network, free-space and size-limit checks.
                    // dismissDialog later hands the file back to the caller.
                    if(SystemConfig.ACTION_GET_CONTENT == 1 && ((fileItem.getType().equals(CommonResource.AUDIO_TYPE)) || (fileItem.getType().equals(CommonResource.PHOTO_TYPE)) || (fileItem.getType().equals(CommonResource.VIDEO_TYPE)) || (fileItem.getType().equals(CommonResource.DOCUMENT_TYPE)))){
                        if (QBW_NetworkUtil.needCheckNetwork(SelServer) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                            Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (!CommonResource.hasAvailableSize(mActivity, currentFile.getName(), Long.valueOf(currentFile.getSize()))) return;
                        if (CommonResource.isFileSizeOverLimitation(mActivity, currentFile)) return;
                        startOpenIn();
                        return;
                    }

                    if(fileItem.getType().equals(CommonResource.FOLDER_TYPE) || fileItem.getType().equals(CommonResource.QSYNC_FOLDER_TYPE) ||
                            fileItem.getType().equals(CommonResource.REMOTE_FOLDER_TYPE) || fileItem.getType().equals(CommonResource.MY_FAVORITE_FOLDER_TYPE) ||
                            fileItem.getType().equals(CommonResource.CACHEMOUNT_FOLDER_TYPE)) {
                        if (QBW_NetworkUtil.needCheckNetwork(SelServer) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                            Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Cleared before every folder tap and set only when the user chooses
                        // unlock, so the result for request 115 refers to the folder just tapped.
                        selectedUnlockSharefolder = null;
                        if (fileItem.isEncryption() && fileItem.isLock()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setTitle(com.zendavel.qfile.R.string.appName);
                            builder.setMessage(com.zendavel.qfile.R.string.str_this_folder_is_locked);
                            builder.setPositiveButton(com.zendavel.qfile.R.string.str_unlock, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        selectedUnlockSharefolder = new FileItem(fileItem);
                                        Intent intent = ShareFolderUnlockSetting.createIntent(getActivity(), SelServer, fileItem.getName(), fileItem);
                                        mActivity.startActivityForResult(intent, 115);
                                    } catch (Exception e) {
                                        DebugLog.log(e);
                                    }
                                }
                            });
                            builder.setNegativeButton(com.zendavel.qfile.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();
                        } else {
                            gotoSelectFolder(fileItem);
                        }
                    }
                    else if(fileItem.getType().equals(CommonResource.AUDIO_TYPE) && (Build.VERSION.SDK_INT > 10 || !session.getSSL().equals("https://"))) {
                        if (QBW_NetworkUtil.needCheckNetwork(SelServer) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                            Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                            return;
                        }
                        FileDetail.setFileItem(fileItem);
                        if (CommonResource.checkFileSupportStreaming(fileItem)){
                            // While a manual cast connection is pending, playback waits behind the
                            // cast dialog. currentFile marks what to play once it connects.
                            if (mConnectCastManually && !mCastManager.isApplicationConnected()) {
                                currentFile = fileItem;
                                showWaitCastProcessDlg(CommonResource.AUDIO_TYPE);
                                return;
                            }
                            gotoAudioPlayer();
                        } else {
                            streamingAudioWithOtherApps();
                        }
                    }
                    else if(fileItem.getType().equals(CommonResource.PHOTO_TYPE)) {
                        if (QBW_NetworkUtil.needCheckNetwork(SelServer) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                            Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                            return;
                        }
                        String serverUniqueID = "";
                        if (SelServer != null) {
                            serverUniqueID = SelServer.getUniqueID();
                        } else {
                            if (session != null) {
                                if (session.getServer() != null) {
                                    serverUniqueID = session.getServer().getUniqueID();
                                }
                            }
                        }

                        FileDetail.setFileItem(fileItem);
                        if (mConnectCastManually && !mCastManager.isApplicationConnected()) {
                            currentFile = fileItem;
                            showWaitCastProcessDlg(CommonResource.PHOTO_TYPE);
                       } else {
                            gotoPhotoPlayer();
                            return;
                        }

                    }
                    else if(fileItem.getType().equals(CommonResource.VIDEO_TYPE)) {
                        if (QBW_NetworkUtil.needCheckNetwork(SelServer) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                            Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // In-app video needs an isESNAS model, an isQNEServer server or firmware
                        // 3.8.0. Otherwise the user is offered download, then open.
                        if (!(session != null && session.getServer() != null && QCL_QNAPCommonResource.isESNAS(session.getServer().getInternalModelName())) &&
                            !QneHelpUtils.isQNEServer(session.getServer()) &&
                            !QCL_FirmwareParserUtil.validNASFWversion("3.8.0", session.getFirmwareVersion())) {
                            showConfirmDownloadAndOpenDialog();
                            return;
                        }

                        String playPath = fileItem.getPath();
                        // The download URL becomes a viewer URL, e.g. "...?func=download&..."
                        // turns into "...?func=get_viewer&...". isQNEServer servers build their
                        // own content URL instead.
                        if(!QneHelpUtils.isQNEServer(session.getServer())) {
                            playPath = playPath.replace("func=download","func=get_viewer");
                        } else {
                            playPath = QneHelpUtils.getQNEContentUrl(session, fileItem);
                        }
                        fileItem.setHttpPath(playPath);
                        VideoPlayer.setVideoFile(fileItem, com.zendavel.qfile.controller.LegacySession.toSession(session));
                        FileDetail.setFileItem(fileItem);
                        if(CommonResource.checkFileSupportStreaming(fileItem)){
                            try {
                                Intent intent = new Intent();
                                // The transcoding URL is stored on currentFile, which is this same
                                // item since the assignment above.
                                String mediaURL = CommonResource.getTranscodingFilePath(fileItem, SystemConfig.VIDEO_QUALITY_RULE);
                                currentFile.setHttpPath(mediaURL);
                                if(mConnectCastManually && !mCastManager.isApplicationConnected()) {
                                    currentFile = fileItem;
                                    showWaitCastProcessDlg(CommonResource.VIDEO_TYPE);
                                    return;
                                }
                                // Remote folders go through the player chooser with a viewer URL.
                                // Other folders start streaming directly.
                                if (CommonResource.isInRemoteFolder()){
                                    String mediaPath = currentFile.getPath().replace("func=download","func=get_viewer");
                                    VideoInfo info = new VideoInfo(0,false);
                                    info.setMediaURL(mediaPath);
                                    CommonResource.showVideoPlayerSelectDlg(mActivity, session, currentFile, info);
                                } else {
                                    CommonResource.startOnlineVideoStreamingProcess(mActivity, session, currentFile);
                                }
                            } catch (Exception e) {
                                DebugLog.log(e);
                                // A missing player is recognised by the exception message text.
                                if(e.getMessage() != null && e.getMessage().contains("No Activity found to handle Intent")){
                                    Toast.makeText(mActivity, getString(R.string.str_please_check_you_have_appropriate_video_player),Toast.LENGTH_LONG).show();
                                }
                                DebugLog.logE("error: "+e.getMessage());
                            }
                        } else {
                            startOpenIn();
                            return;
                        }
                    } else if (fileItem.isQENCFile()) {
                        QBU_DialogManagerV2.showMessageDialog(
                            getActivity(),
                            getResources().getString(com.zendavel.qfile.R.string.appName),
                            getResources().getString(com.zendavel.qfile.R.string.str_qenc_can_not_open_qenc_file_please_decrypt_it_first)
                            );
                    } else if(fileItem.getType().equals(CommonResource.DOCUMENT_TYPE)) {
                        if (QBW_NetworkUtil.needCheckNetwork(SelServer) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                            Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                            return;
                        }
                        startOpenIn();
                    } else if(fileItem.getExtention().equalsIgnoreCase("vcf") && session.isToGoBox()) {
                        ContactsBackgroundTask bgTask = new ContactsBackgroundTask(getActivity(), session.getServer(), callback);
                        bgTask.startDownloadContacts(fileItem);
                    } else {
                        if (QBW_NetworkUtil.needCheckNetwork(SelServer) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                            Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Free space and the size limit are checked before any download for
                        // opening.
                        if (!CommonResource.hasAvailableSize(mActivity, currentFile.getName(), Long.valueOf(currentFile.getSize()))) return;
                        if (CommonResource.isFileSizeOverLimitation(mActivity, currentFile)) return;
                        startOpenIn();
                    }
                }
            }
        }
    };

    private   File contactsImportFile             = null;
    /**
     * A successful result carries the saved file path. An empty file is deleted and the user is
     * told there is nothing to import. Otherwise the vCard is opened for a result with request
     * code 114. Returning false lets the Handler run its own handleMessage as well.
     */
    Handler.Callback callback                                            = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null){
                Bundle b = msg.getData();
                if (b.getBoolean("result")){
                    String filePath = b.getString("filePath");
                    if (contactsImportFile != null)
                        contactsImportFile = null;
                    contactsImportFile = new File(filePath);
                    if (contactsImportFile.length() == 0) {
                        contactsImportFile.delete ();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(R.string.no_need_to_import_contact);
                        builder.setPositiveButton(com.zendavel.qfile.R.string.ok, null);
                        builder.setCancelable(false);
                        builder.show();
                    } else {
                        Intent i     = new Intent("android.intent.action.VIEW");
                        i.setDataAndType(QCL_Uri.parse("file://" + filePath, getActivity(), i), "text/x-vcard");
                        try {
                            mActivity.startActivityForResult(i, 114);
                        } catch (ActivityNotFoundException anf) {
                            Toast.makeText(mActivity, R.string.str_please_check_you_have_appropriate_application_to_open_it, Toast.LENGTH_SHORT).show();
                        } catch (Exception e){
                            DebugLog.log(e);
                        }
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Error code " + b.getInt("code") + "\n" + b.getString("message"));
                    builder.setPositiveButton(com.zendavel.qfile.R.string.ok, null);
                    builder.setCancelable(false);
                    builder.show();
                }
            }
            return false;
        }
    };
    boolean downloadFlag = false;
    File downloadFile = null;
    /**
     * In ACTION_GET_CONTENT mode 1, the file URI is returned with RESULT_OK and the activity
     * finishes. Otherwise the file is opened with another app. In both cases progress is set to
     * 100 before the dialog closes.
     */
    private Handler dismissDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            downloadFlag = false;
            ListController.isloading = false;
            if (SystemConfig.ACTION_GET_CONTENT == 1) {
                try {
                    Intent it = new Intent();
                    Bundle b = new Bundle();
                    it.putExtras(b);
                    it.setData(QCL_Uri.parse("file://" + downloadFile, getActivity(), it));
                    mActivity.setResult(Activity.RESULT_OK, it);
                    if (openThread != null)
                        openThread.interrupt();
                } catch(Exception e){
                    e.printStackTrace();
                }
                progress.setProgress(100);
                dialog.dismiss();
                mActivity.finish();
            } else {
                openWithOtherAPP();
                if (openThread != null)
                    openThread.interrupt();
                progress.setProgress(100);
                dialog.dismiss();
            }
        }
    };
    public Handler noNetworkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
        }
    };
    public Handler serverRequestFailedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mActivity == null) {
                return;
            }
            // msg.obj must be an Exception or null. Only an exception with a message is shown, as
            // the generic error text plus the message, with " response: " and the response
            // appended when the data holds one.
            Exception exception = (Exception) msg.obj;
            if (exception != null && exception.getMessage() != null) {
                try {
                    String errorMessage = mActivity.getString(R.string.error_generic) + exception.getMessage();
                    Bundle data = msg.getData();
                    if (data != null) {
                        String response = data.getString("response");
                        if (response != null) {
                            errorMessage = errorMessage + " response: " + response;
                        }
                    }
                    ConfigDebugToast.show(mActivity, errorMessage, Toast.LENGTH_LONG);
                    DebugLog.log(errorMessage);
                } catch (Exception e) {
                    DebugLog.log("Exception: " + e.toString());
                }
            }
        }
    };
    public Handler pathExistsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(mActivity, mActivity.getString(R.string.str_file_exists), Toast.LENGTH_LONG).show();
        }
    };
    public Handler mQuotaLimitExceededHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(mActivity, getString(R.string.quota_limit_exceeded), Toast.LENGTH_LONG).show();
        }
    };
    private Handler progressHandler = new Handler();
    private Runnable update_progress = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    private View.OnClickListener pathEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (QBW_NetworkUtil.needCheckNetwork(mActivity != null ? ((NasFileListActivity) mActivity).getServer() : null) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                return;
            }
            try {
                int viewId = v.getId();
                // RootPath behaves as the first breadcrumb view.
                if (viewId == com.zendavel.qfile.R.id.RootPath) {
                    viewId = com.zendavel.qfile.R.id.CurrentPath;
                }
                String displayPath = new String(currentPath);
                String currentSelectMenuPath = ((NasFileListActivity) mActivity).getCurrentSelectMenuPath();
                int removeCount = 0;
                String favoriteRootPath;
                if (mDoFilterList == 2 && currentSelectMenuPath.startsWith("qtf://")) {
                    favoriteRootPath = CommonResource.getMyFavoriteTeamFolderPath("/home/.Qsync/.qtf_TeamFolder/" + currentSelectMenuPath);
                } else if ((currentSelectMenuPath == null ? 0 : currentSelectMenuPath.indexOf(File.separator, 1)) >= 0) {
                    favoriteRootPath = CommonResource.getFolderPath(currentSelectMenuPath);
                } else {
                    favoriteRootPath = File.separator;
                }
                if (mDoFilterList == 2) {
                    if (favoriteRootPath.startsWith("qtf://")) {
                        displayPath = displayPath.replace(favoriteRootPath, "");
                    } else if (!favoriteRootPath.isEmpty() && displayPath.indexOf(File.separator, 1) >= 0) {
                        displayPath = displayPath.replace(favoriteRootPath, "/");
                    }
                }
                boolean inQsync = displayPath.startsWith("/home/.Qsync");
                if (inQsync) {
                    // The synced home path is shown shortened, e.g. "/home/.Qsync/x" becomes
                    // "/Qsync/x". mParentPath is then stripped from what is left.
                    displayPath = displayPath.replace("/home/.Qsync", "/Qsync");
                }
                if (mParentPath != null && !mParentPath.isEmpty()) {
                    displayPath = displayPath.replace(mParentPath, "");
                }
                // An empty display path counts as the root "/".
                if (displayPath == null || displayPath.length() <= 0) {
                    displayPath = "/";
                }
                String[] pathParts = (mDoFilterList == 2 ? displayPath.replace("qtf://", "@qtf+temp_") : displayPath).split("/");
                if (currentPickMode != null) {
                    resetToSinglePickMode();
                }
                resumePosition = -1;
                int[] pathViewIds = {com.zendavel.qfile.R.id.CurrentPath, com.zendavel.qfile.R.id.CurrentPath2,
                        com.zendavel.qfile.R.id.CurrentPath3, com.zendavel.qfile.R.id.CurrentPath4};
                int index;
                for (index = 0; index < pathViewIds.length && viewId != pathViewIds[index]; index++) {}
                if (index >= pathViewIds.length) {
                    return;
                }
                LinkedList<String> folderPath = new LinkedList<>();
                if (mLinkedCurrentFolderPath != null && mLinkedCurrentFolderPath.size() > 0) {
                    for (int i = 0; i < mLinkedCurrentFolderPath.size(); i++) {
                        folderPath.add(mLinkedCurrentFolderPath.get(i));
                    }
                }
                // drop the folder levels below the clicked path segment
                if (pathViewIds.length >= pathParts.length) {
                    // With no more parts than the four breadcrumb views, clicking view index i
                    // keeps i + 1 parts and removes the rest from the end of the folder list.
                    // Example: ["", "a", "b", "c"] clicked at index 1 removes 2 segments. Clicking
                    // the view that matches the last part returns with nothing changed.
                    int level = index + 1;
                    if (level == pathParts.length) {
                        return;
                    }
                    while (level < pathParts.length) {
                        try {
                            // Removing from an empty list throws NoSuchElementException, which
                            // ends the loop. removeCount counts only the segments actually
                            // removed.
                            folderPath.removeLast();
                            removeCount++;
                            level++;
                        } catch (NoSuchElementException e) {
                            break;
                        }
                    }
                } else {
                    // With more parts than views, removal counts from the number of views. Index i
                    // removes 4 - (i + 1) segments, so index 1 removes 2 and index 3 removes none.
                    int level = pathViewIds.length;
                    while (level > index + 1) {
                        try {
                            folderPath.removeLast();
                            removeCount++;
                            level--;
                        } catch (NoSuchElementException e) {
                            break;
                        }
                    }
                }
                // The running list task is cancelled before navigating, so it stops before the
                // jump to another folder.
                if (mBackgroundTask != null) {
                    mBackgroundTask.cancel(true);
                    mBackgroundTask = null;
                }
                if (mActivity != null) {
                    // In mode 2 with only the first part left, navigation returns to favorites. If
                    // segments remain, it jumps up removeCount levels, except for a single segment
                    // under the "/home/.Qsync" path. Otherwise mode 0 goes to the root and other
                    // modes go to favorites.
                    if (mDoFilterList == 2 && pathParts.length - removeCount == 1) {
                        ((NasFileListActivity) mActivity).goToMyFavoriteList();
                    } else if (folderPath.size() != 0 && (!inQsync || folderPath.size() != 1)) {
                        ((IDrawerSetInfo) mActivity).jumpToSelectFolder(removeCount);
                    } else if (mDoFilterList == 0) {
                        ((IDrawerSetInfo) mActivity).goToRoot();
                    } else {
                        ((NasFileListActivity) mActivity).goToMyFavoriteList();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private int currentFirstVisibleItem = 0;
    private int currentVisibleItemCount = 0;
    private int currentTotalItemCount = 0;
    private AbsListView.OnScrollListener scrollEvent = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // The next page loads only when scrolling stops at or past the last loaded item
                // and the server reported more items than are loaded. Example: totalItem 1200 with
                // 500 loaded fetches again from offset 500.
                int lastVisibleItem = currentFirstVisibleItem + currentVisibleItemCount;
                int totalCount = totalItem;
                // Under "/home/.Qsync" on firmware 4.3.0 and later, the total is raised by one.
                // This matches the extra first item that multi_allEvent also skips there.
                if (CommonResource.getCurrentFolderPath().equals("/home/.Qsync") && session != null && !session.isToGoBox()
                        && QCL_FirmwareParserUtil.validNASFWversion("4.3.0", session.getFirmwareVersion())) {
                    totalCount++;
                }
                // reached the end of the loaded items: load the next page
                if (lastVisibleItem >= currentTotalItemCount && totalCount > 0 && totalCount > currentTotalItemCount) {
                    // moreEvent never reads its view, so null is accepted.
                    moreEvent.onClick(null);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem > 0) {
                resumePosition = firstVisibleItem + 1;
            } else {
                resumePosition = -1;
            }
            currentFirstVisibleItem = firstVisibleItem;
            currentVisibleItemCount = visibleItemCount;
            currentTotalItemCount = totalItemCount;
        }
    };
    private AbsListView.OnScrollListener scrollEventGetPos = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem > 0) {
                resumePosition = firstVisibleItem + 1;
            } else {
                resumePosition = -1;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    };
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Multi pick starts only below the root, where the path is longer than one character.
            // The long click is always consumed, so no normal click follows it.
            if (currentPath != null && currentPath.length() > 1) {
                pickModeEvent.onClick(null);
                onUpdateItemCheckedStatusEvent.onItemClick(parent, view, position, id);
                return true;
            }
            return true;
        }
    };

    private ActionMode.Callback mActionModeCallback                      = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(com.zendavel.qfile.R.menu.cab_nas_file_list_actions, menu);
            // Pull-to-refresh is stopped and disabled while the action mode is open.
            // onDestroyActionMode enables it again.
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(false);
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            try {
                int[] ids = {
                        com.zendavel.qfile.R.id.action_select_all, com.zendavel.qfile.R.id.action_delete, com.zendavel.qfile.R.id.action_copy, com.zendavel.qfile.R.id.action_move, com.zendavel.qfile.R.id.action_rename,
                        com.zendavel.qfile.R.id.action_download, com.zendavel.qfile.R.id.action_compress, com.zendavel.qfile.R.id.action_sharelink, com.zendavel.qfile.R.id.action_sharenow, com.zendavel.qfile.R.id.action_streamingto
                };
                // The ids array is matched to menu.getItem(i) by position, not by id. Its order
                // must follow the item order in cab_nas_file_list_actions. If a menu item is
                // added, removed or moved without the same change here, visibility is set on the
                // wrong items. A menu with fewer items than the array throws, and the catch at the
                // end then skips every later rule.
                for (int i = 0; i < ids.length; i++) {
                    MenuItem item = menu.getItem(i);
                    // In favorites mode only select all and delete remain. Delete is relabelled as
                    // removing from favorites and is shown only when something is selected.
                    if (mDoFilterList == 1) {
                        if (ids[i] == com.zendavel.qfile.R.id.action_delete) {
                            item.setTitle(R.string.qcl_remove_my_favorite);
                            item.setVisible(mSelectCount > 0 ? true : false);		//remove My Favorite
                        } else if (ids[i] != com.zendavel.qfile.R.id.action_select_all) {
                            item.setVisible(false);
                        }
                    } else if (CommonResource.isInRemoteNotCacheMount()) {
                        if (ids[i] != com.zendavel.qfile.R.id.action_streamingto && ids[i] != com.zendavel.qfile.R.id.action_compress && ids[i] != com.zendavel.qfile.R.id.action_sharelink) {
                            if (ids[i] == com.zendavel.qfile.R.id.action_rename) {
                                item.setVisible(mSelectCount == 1 ? true : false);
                            } else if (ids[i] != com.zendavel.qfile.R.id.action_select_all) {
                                item.setVisible(mSelectCount > 0 ? true : false);
                            }
                        } else {
                            item.setVisible(false);
                        }
                    } else {
                        if (ids[i] == com.zendavel.qfile.R.id.action_streamingto) {
                            // Streaming needs firmware 4.2.0, both multizone flags, and a device
                            // for which isTASDevice() is false.
                            if (session != null && QCL_FirmwareParserUtil.validNASFWversion("4.2.0", session.getFirmwareVersion()) && CommonResource.isCanShowMultizone() && CommonResource.showMultizone && !QCL_BoxServerUtil.isTASDevice()) {
                                item.setVisible(mSelectCount > 0 ? true : false);
                            } else {
                                item.setVisible(false);
                            }
                        } else {
                            if (ids[i] != com.zendavel.qfile.R.id.action_rename) {
                                if (ids[i] != com.zendavel.qfile.R.id.action_select_all) {
                                    item.setVisible(mSelectCount > 0 ? true : false);
                                }
                            } else {
                                item.setVisible(mSelectCount == 1 ? true : false);
                            }
                        }
                    }
                    // Share link is hidden when more than one item is selected in a filtered list.
                    if (ids[i] == com.zendavel.qfile.R.id.action_sharelink) {
                        if (FilterList && mSelectCount > 1)
                            item.setVisible(false);
                    }

                    // On isQGenie servers, non-admins lose delete, move and rename. Compress,
                    // share link and streaming are hidden for everyone.
                    if (mActivity != null && ((IDrawerSetInfo) mActivity).getServer() != null && ((IDrawerSetInfo) mActivity).getServer().isQGenie()) {
                        if (session != null && (!session.isAdmin())) {
                            if (ids[i] == com.zendavel.qfile.R.id.action_delete || ids[i] == com.zendavel.qfile.R.id.action_move || ids[i] == com.zendavel.qfile.R.id.action_rename) {
                                item.setVisible(false);
                            }
                        }
                        if (ids[i] == com.zendavel.qfile.R.id.action_compress || ids[i] == com.zendavel.qfile.R.id.action_sharelink || ids[i] == com.zendavel.qfile.R.id.action_streamingto) {
                            item.setVisible(false);
                        }
                    }
                }
                // The blocks from here on run after the per-item loop and override it: recycle
                // bin, MPT/ODD folders, the QENC items, and last, share link on isQNEServer
                // servers. The last rule that touches an item decides whether it is shown.
                boolean isRemove = false;
                // In the recycle bin, except on isQNEServer servers, only select all, delete and
                // recover remain. isRemove also keeps the QENC items hidden.
                if (CommonResource.isInRecycle(currentPath) && session != null && !QneHelpUtils.isQNEServer(session.getServer())) {
                    int[] hideOptions = new int[]{
                            com.zendavel.qfile.R.id.action_copy, com.zendavel.qfile.R.id.action_move, com.zendavel.qfile.R.id.action_rename, com.zendavel.qfile.R.id.action_download, com.zendavel.qfile.R.id.action_compress, com.zendavel.qfile.R.id.action_sharelink, com.zendavel.qfile.R.id.action_streamingto, com.zendavel.qfile.R.id.action_sharenow};
                    for (int hideIdx = 0; hideIdx < hideOptions.length; hideIdx++) {
                        MenuItem option = menu.findItem(hideOptions[hideIdx]);
                        if (option != null) option.setVisible(false);
                    }
                    if (menu.findItem(com.zendavel.qfile.R.id.action_recover) != null) menu.findItem(com.zendavel.qfile.R.id.action_recover).setVisible(true);
                    isRemove = true;
                } else {
                    if (menu.findItem(com.zendavel.qfile.R.id.action_recover) != null) menu.findItem(com.zendavel.qfile.R.id.action_recover).setVisible(false);
                }
                if (CommonResource.isInMPTorODDFolder(CommonResource.getCurrentFolderPath())) {
                    int[] hideOptions = new int[]{
                            com.zendavel.qfile.R.id.action_delete, com.zendavel.qfile.R.id.action_move, com.zendavel.qfile.R.id.action_rename, com.zendavel.qfile.R.id.action_compress, com.zendavel.qfile.R.id.action_streamingto};
                    for (int hideIdx = 0; hideIdx < hideOptions.length; hideIdx++) {
                        MenuItem option = menu.findItem(hideOptions[hideIdx]);
                        if (option != null) option.setVisible(false);
                    }
                }
                boolean limitQENC = false;
                if (session != null && session.getServer() != null && QCL_QNAPCommonResource.isESNAS(session.getServer().getInternalModelName())) {
                    limitQENC = true;
                }
                boolean showQENCHiddenFunctions = false;
                // QENC items need firmware 4.4.1 or an isQNEServer server, plus a selection. The
                // session must also be outside isToGoBox, isESNAS, the recycle bin, and MPT/ODD
                // and ISO folders, but those limits do not apply on isQNEServer. Encrypt shows
                // when a selected non-folder is not a QENC file. Decrypt shows when a selected
                // name is a QENC file.
                if (session != null &&
                        (QCL_FirmwareParserUtil.validNASFWversion("4.4.1", session.getFirmwareVersion()) || QneHelpUtils.isQNEServer(session.getServer())) &&
                        mSelectCount > 0 &&
                        ((!session.isToGoBox() && !limitQENC && !isRemove && !CommonResource.isInMPTorODDFolder(CommonResource.getCurrentFolderPath()) && !CommonResource.isInISOFolder(CommonResource.getCurrentFolderPath())) || QneHelpUtils.isQNEServer(session.getServer()))
                ) {
                    showQENCHiddenFunctions = true;
                    MultiSelectAdapter dataList;
                    Map<Integer, Boolean> isSelected;
                    int encryptCount = 0;
                    int decryptCount = 0;
                    if (mListViewType) {
                        dataList    = mFileListAdapter;
                    } else {
                        dataList    = mFileGridAdapter;
                    }

                    if (dataList != null && (isSelected = dataList.isSelected) != null) {
                        for (int i = 0; i < isSelected.size(); i++) {
                            if (isSelected.get(i)) {
                                FileItem fileItem = mFileList.get(i);
                                if (CommonResource.isQENCEncodeFile(fileItem.getName())) {
                                    decryptCount++;
                                } else if (!CommonResource.isFolderType(fileItem.getType())){
                                    encryptCount++;
                                }
                            }
                        }
                    }
                    if (menu.findItem(com.zendavel.qfile.R.id.action_qenc_encrypt) != null) {
                        menu.findItem(com.zendavel.qfile.R.id.action_qenc_encrypt).setVisible(encryptCount > 0);
                    }
                    if (menu.findItem(com.zendavel.qfile.R.id.action_qenc_decrypt) != null) {
                        menu.findItem(com.zendavel.qfile.R.id.action_qenc_decrypt).setVisible(decryptCount > 0);
                    }
                }
                if (!showQENCHiddenFunctions) {
                    if (menu.findItem(com.zendavel.qfile.R.id.action_qenc_encrypt) != null) {
                        menu.findItem(com.zendavel.qfile.R.id.action_qenc_encrypt).setVisible(false);
                    }
                    if (menu.findItem(com.zendavel.qfile.R.id.action_qenc_decrypt) != null) {
                        menu.findItem(com.zendavel.qfile.R.id.action_qenc_decrypt).setVisible(false);
                    }
                }
                if (session != null && session.getServer() != null && QneHelpUtils.isQNEServer(session.getServer())) {
                    if (menu.findItem(com.zendavel.qfile.R.id.action_sharelink) != null) {
                        menu.findItem(com.zendavel.qfile.R.id.action_sharelink).setVisible(false);
                    }
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case com.zendavel.qfile.R.id.action_select_all:
                    multi_allEvent.onClick(null);
                    break;
                case com.zendavel.qfile.R.id.action_recover:
                    mDoRecoverHandler.sendEmptyMessage(0);
                    break;
                case com.zendavel.qfile.R.id.action_rename:
                    mDoReamneHandler.sendEmptyMessage(0);
                    break;
                case com.zendavel.qfile.R.id.action_delete:
                    // Multi-item actions go through multiEvent with a layout view as the argument.
                    // multiEvent takes its action code from that view's Integer tag, so each of
                    // these views must exist in mRootView and carry the tag for its action.
                    multiEvent.onClick(mRootView.findViewById(com.zendavel.qfile.R.id.multiDel));
                    break;
                case com.zendavel.qfile.R.id.action_copy:
                    multiEvent.onClick(mRootView.findViewById(com.zendavel.qfile.R.id.multiCopy));
                    break;
                case com.zendavel.qfile.R.id.action_move:
                    multiEvent.onClick(mRootView.findViewById(com.zendavel.qfile.R.id.multiMove));
                    break;
                case com.zendavel.qfile.R.id.action_download:
                    // Download runs only after the permission check with request code 200
                    // succeeds. A denial shows a toast and leaves the selection as it is.
                    DynamicPermissionManager.getInstance().checkPermission(getActivity(), 200, new QBU_DynamicPermissionCallback() {
                        @Override
                        public void onPermissionsGranted() {
                            multiEvent.onClick(mRootView.findViewById(com.zendavel.qfile.R.id.multiDownload));
                        }

                        @Override
                        public void onPermissionsDenied(ArrayList<Integer> permissionFlag) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.str_collection_no_permission), Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                case com.zendavel.qfile.R.id.action_compress:
                    multiEvent.onClick(mRootView.findViewById(com.zendavel.qfile.R.id.imageView_Compress));
                    break;
                case com.zendavel.qfile.R.id.action_sharelink:
                    multiEvent.onClick(mRootView.findViewById(com.zendavel.qfile.R.id.imageView_ShareLink));
                    break;
                case com.zendavel.qfile.R.id.action_sharenow:
                    multiEvent.onClick(mRootView.findViewById(com.zendavel.qfile.R.id.imageView_ShareNow));
                    break;
                case com.zendavel.qfile.R.id.action_streamingto:
                    multiEvent.onClick(mRootView.findViewById(com.zendavel.qfile.R.id.imageView_StreamingTo));
                    break;
                case com.zendavel.qfile.R.id.action_qenc_encrypt:
                    mDoQENCEncryptHandler.sendEmptyMessage(0);
                    break;
                case com.zendavel.qfile.R.id.action_qenc_decrypt:
                    mDoQENCDecryptHandler.sendEmptyMessage(0);
                    break;
                default:
                    return false;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // A callback for an older mode is ignored, so it cannot clear the state of the current
            // one.
            if (mActionMode != mode) return;
            mMultiSelectFromLongClick = false;
            int i = 0;
            // The count comes from the list adapter, but both adapters are cleared with it. Both
            // must exist and hold entries for at least that many positions.
            int count = (mFileListAdapter == null) ? 0 : mFileListAdapter.getCount();
            for (i = 0; i < count; i++) {
                mListView.setItemChecked(i, false);
                mGridView.setItemChecked(i, false);
                mFileListAdapter.isSelected.put(i, false);
                mFileGridAdapter.isSelected.put(i, false);
            }
            mFileListGridView.setActionMode(false);
            if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setEnabled(true);
            // If still in multi pick, returning to single pick goes through the same listener as
            // the toolbar button.
            if (currentPickMode == PickMode.MODE_MULTI_PICK) pickModeFromMultiSelectEvent.onClick(null);
            mActionMode = null;
        }
    };

    /**
     * The four action handlers are built here, not at their declarations. Each reads the current
     * selection when its message arrives and resets pick mode at the end. The early returns skip
     * that reset and leave the selection in place.
     */
    public NasFileListFragmentWithCom() {
        mDoQENCEncryptHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    QCL_Server server = (QCL_Server) ((NasFileListActivity) mActivity).getServer();
                    if (QBW_NetworkUtil.needCheckNetwork(server) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                        Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (mFileList == null) return;
                    MultiSelectAdapter dataList;
                    Map<Integer, Boolean> isSelected;
                    if (mListViewType) {
                        dataList    = mFileListAdapter;
                    } else {
                        dataList    = mFileGridAdapter;
                    }

                    if (dataList == null) return;
                    isSelected = dataList.isSelected;
                    if (isSelected == null) return;
                    ArrayList<String> fileList = new ArrayList<>();
                    String filePath = "";
                    for (int i = 0; i < isSelected.size(); i++) {
                        if (isSelected.get(i)) {
                            FileItem fileItem = mFileList.get(i);
                            // Encrypt skips folders and files that are already QENC. The folder
                            // path comes from the first item kept.
                            if (fileItem.getType().equals(CommonResource.FOLDER_TYPE) || fileItem.isQENCFile()) continue;
                            if (filePath == null || filePath.isEmpty()) {
                                if (fileItem.getSearchPath() == null) {
                                    filePath = CommonResource.getCurrentFolderPath();
                                } else {
                                    filePath = fileItem.getSearchPath();
                                }
                            }
                            fileList.add(fileItem.getName());
                        }
                    }
                    if (filePath.startsWith("qtf://")) {
                        filePath = "/home/.Qsync/.qtf_TeamFolder/" + filePath;
                    }
                    if (fileList.size() > 0) {
                        // refreshFlag and mNeedRefresh are set so the list reloads after the
                        // settings page.
                        refreshFlag = true;
                        mNeedRefresh = true;
                        Intent intent = QENCEncodeSetting.createIntent(mActivity, server, filePath, fileList);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
                resetToSinglePickMode();
            }
        };
        mDoQENCDecryptHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    QCL_Server server = (QCL_Server) ((NasFileListActivity) mActivity).getServer();
                    if (QBW_NetworkUtil.needCheckNetwork(server) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                        Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (mFileList == null) return;
                    MultiSelectAdapter dataList;
                    Map<Integer, Boolean> isSelected;
                    if (mListViewType) {
                        dataList    = mFileListAdapter;
                    } else {
                        dataList    = mFileGridAdapter;
                    }

                    if (dataList == null) return;
                    isSelected = dataList.isSelected;
                    if (isSelected == null) return;
                    ArrayList<String> fileList = new ArrayList<>();
                    String filePath = "";
                    for (int i = 0; i < isSelected.size(); i++) {
                        if (isSelected.get(i)) {
                            FileItem fileItem = mFileList.get(i);
                            // Decrypt takes only QENC files. It also sets mKeepCurrnetPos so the
                            // scroll position survives the reload.
                            if (fileItem.getType().equals(CommonResource.FOLDER_TYPE) || !fileItem.isQENCFile()) continue;
                            if (filePath == null || filePath.isEmpty()) {
                                if (fileItem.getSearchPath() == null) {
                                    filePath = CommonResource.getCurrentFolderPath();
                                } else {
                                    filePath = fileItem.getSearchPath();
                                }
                            }
                            fileList.add(fileItem.getName());
                        }
                    }
                    if (filePath.startsWith("qtf://")) {
                        filePath = "/home/.Qsync/.qtf_TeamFolder/" + filePath;
                    }
                    if (fileList.size() > 0) {
                        refreshFlag = true;
                        mNeedRefresh = true;
                        mKeepCurrnetPos = true;
                        Intent intent = QENCDecodeSetting.createIntent(mActivity, server, filePath, fileList);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
                resetToSinglePickMode();
            }
        };
        mDoRecoverHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (QBW_NetworkUtil.needCheckNetwork(((NasFileListActivity) mActivity).getServer()) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                        Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (mFileList == null) return;

                    MultiSelectAdapter dataList;
                    Map<Integer, Boolean> isSelected;

                    if(mListViewType) {
                        dataList    = mFileListAdapter;
                    }else{
                        dataList    = mFileGridAdapter;
                    }

                    if (dataList == null) return;

                    isSelected = dataList.isSelected;
                    if (isSelected == null) return;

                    final ArrayList<FileItem> fileList = new ArrayList<>();
                    String filePath = "";

                    // Recover takes every selected item, folders included. All of them are sent
                    // with the folder of the first one.
                    for (int i = 0; i < isSelected.size(); i++) {
                        if (isSelected.get(i)) {
                            FileItem fileItem = mFileList.get(i);
                            if (filePath == null || filePath.isEmpty()) {
                                if (fileItem.getSearchPath() == null) {
                                    filePath = CommonResource.getCurrentFolderPath();
                                } else {
                                    filePath = fileItem.getSearchPath();
                                }
                            }
                            fileList.add(fileItem);
                        }
                    }
                    doRecover(fileList, filePath);

                } catch (Exception e) {
                    DebugLog.log(e);
                }
                resetToSinglePickMode();
            }
        };
        mDoReamneHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (QBW_NetworkUtil.needCheckNetwork(((NasFileListActivity) mActivity).getServer()) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                        Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (mFileList == null) return;
                    MultiSelectAdapter dataList;
                    Map<Integer, Boolean> isSelected;
                    if (mListViewType) {
                        dataList    = mFileListAdapter;
                    } else {
                        dataList    = mFileGridAdapter;
                    }

                    if (dataList == null) return;
                    isSelected = dataList.isSelected;
                    if (isSelected == null) return;
                    final ArrayList<String> fileList = new ArrayList<String>();
                    // only the first selected item is renamed
                    for (int i = 0; i < isSelected.size(); i++) {
                        if (isSelected.get(i)) {
                            FileItem fileItem = mFileList.get(i);
                            fileList.add(fileItem.getName());
                            if (CommonResource.checkRecycleBin(mActivity, fileList)) return;
                            String filePath = "";
                            if (fileItem.getSearchPath() == null) {
                                filePath = CommonResource.getCurrentFolderPath();
                            } else {
                                filePath = fileItem.getSearchPath();
                            }
                            doRenameFile(filePath, fileItem);
                            break;
                        }
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
                resetToSinglePickMode();
            }
        };
        // Request codes for the streaming and download flows, numbered 0 to 3.
        REQUEST_STREAMING_VIDEO_PLAYER                         = 0;
        REQUEST_STREAMING_EXTERNAL_PLAYER                      = 1;
        REQUEST_DOWNLOAD_FILE_VIDEO_PLAYER                     = 2;
        REQUEST_VIDEO_TRANSCODE_SETTINGS                       = 3;
    }
    private QBW_CommandResultController mCommandResultController = null;


    LayoutInflater mInflater;

    private TextView numberofFiles = null;
    private LinearLayout listViewLayout = null;
    private RelativeLayout noticeTextViewLayout = null;
    private LinearLayout multiMenu = null;
    private FrameLayout footerMenu = null;
    private Intent mIntent = null;
    private LinkedList<String> mQgetDownloadFolderPath = new LinkedList<String>();
    private UploadService mUploadService = null;
    private boolean mInit = false;
    private volatile boolean mConfirmAddServer = false;

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(com.zendavel.qfile.R.layout.hd_nas_file_list, container, false);
        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && outputFileUri == null) {
            outputFileUri = savedInstanceState.getParcelable("output_file_uri");
        }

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
            mMultiZoneManager = com.zendavel.qfilehd.multizone.MultiZoneManager.getInstance(mActivity, null, ((NasFileListActivity) mActivity).getServer());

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
    private static FileObserverListener currentFileObserverListener;
    private int mFileCount = 0;
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("onResume");
        try {
            // Without an initialised session manager the screen cannot work, so the activity
            // closes. This return also skips the file-observer save and the eject registration at
            // the end of the method.
            if(!QBW_SessionManager.getSingletonObject().isInited()){
                mActivity.finish();
                return;
            }

            // The current real path and folder path are handed over before prepareService(), so
            // the service starts from this screen's folder.
            setCurrentRealPathToCom();
            setCurrentFolderPathToCom(null);
            prepareService();
            if(mCastManager != null){
                mCastManager.setCastListener(mCastListenerImpl);
                // A manual cast connection counts only while the cast application is still
                // connected.
                if (!mCastManager.isApplicationConnected())
                    mConnectCastManually = false;
            }
            // With no network, this return leaves the whole method. The refresh, the file-observer
            // save and the eject registration below are all skipped until a later resume.
            if(QBW_NetworkUtil.needCheckNetwork(mActivity != null ? ((NasFileListActivity)mActivity).getServer() : null) && !QCL_NetworkCheck.networkIsAvailable(getActivity())){
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                return ;
            }

            // A pending refresh reloads the current folder silently and bypasses the cache. It
            // keeps the scroll position. The flag is cleared once the task is queued, so the next
            // resume does not reload again.
            if(mNeedRefresh){
                mKeepCurrnetPos = true;
                resetCountInfo();
                BackgroundOperationTask backgroundOperationTask = new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null);
                backgroundOperationTask.mSilentMode = true;
                backgroundOperationTask.execute("doListItemsInCurrentPathNoCache");
                mNeedRefresh = false;
            }else{
                if(mFileListGridView != null)
                    mFileListGridView.notifyDataSetChanged();
            }

            // While the login dialog is open, a security code copied to the clipboard in another
            // app is pasted into the login handler on return.
            if(isShowDlg){
                mGoogleAuthenticatorAutoPasteCtrl.activityOnResume();
                if(mGoogleAuthenticatorAutoPasteCtrl.isClipboardChanged()){
                    mNasLoginHandler.setSecurtiyCode(mGoogleAuthenticatorAutoPasteCtrl.getClipboardText().toString());
                }
            }
        } catch (NullPointerException e) {
            // A null pointer during resume is treated as a lost session and sends the user back to
            // the login screen for this server. Other exceptions are only logged.
            DebugLog.log(e);
            CommonFunctions.backToLogin(mActivity,((NasFileListActivity)mActivity).getServer());
        } catch (Exception e) {
            DebugLog.log(e);
        }

        // This runs after the try block whether or not it threw. A watched file is saved back to
        // the server first, and then monitoring stops so the same file is not saved again on the
        // next resume.
        if (currentFileObserverListener != null) {
            currentFileObserverListener.backToSave(mActivity,((NasFileListActivity)mActivity).getServer());
            unmonitorFile();
        }

        registerEjectBroadcastEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped so no handler runs against this destroyed fragment.
        if(serverRequestFailedHandler != null){
            serverRequestFailedHandler.removeCallbacksAndMessages(null);
        }
        if(noNetworkHandler != null){
            noNetworkHandler.removeCallbacksAndMessages(null);
        }
        if(pathExistsHandler != null){
            pathExistsHandler.removeCallbacksAndMessages(null);
        }

        if(mQuotaLimitExceededHandler != null){
            mQuotaLimitExceededHandler.removeCallbacksAndMessages(null);
        }

        if(mAudioPlayerManager != null){
            mAudioPlayerManager.setHandlerCallback(null);
        }

        // Drawable callbacks are detached so the button backgrounds stop referring to the
        // destroyed views.
        if(mRootView != null) {
            if(mRootView.findViewById(com.zendavel.qfile.R.id.backButton) != null)
                mRootView.findViewById(com.zendavel.qfile.R.id.backButton).getBackground().setCallback(null);
            if(mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton) != null)
                mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton).getBackground().setCallback(null);
        }

        if(mActionMode != null){
            mActionMode.finish();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * The menu is rebuilt from scratch each time. Later blocks mostly override visibility set by
     * earlier ones, so their order decides the result. For example, the ESNAS block shows advanced
     * search, but the ToGoBox/QGenie and team-folder blocks after it hide it again.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        if(mActivity == null)
            return;

        MenuInflater mMenuInflater = getActivity().getMenuInflater();
        if (menu != null) {
            // Clearing before inflating keeps items from being duplicated on every call.
            menu.clear();
        }
        mMenuInflater.inflate(com.zendavel.qfile.R.menu.activity_nas_file_list_actions, menu);
        prepareSearchViewMenuItem(menu);

        boolean visible = false;
        if(mActionMode == null)
        {
            // This branch is for a folder below the root. The root ("" or "/") takes the else
            // branch, which hides everything and then re-enables only a few items.
            if (currentPath != null && currentPath.length() > 0 && !currentPath.equals("/"))
            {
                int[] itemIds = {com.zendavel.qfile.R.id.action_search, com.zendavel.qfile.R.id.action_view, com.zendavel.qfile.R.id.action_edit, com.zendavel.qfile.R.id.action_sorting, com.zendavel.qfile.R.id.action_advance_search};
                visible = mFileList != null && mFileCount > 0;
                int itemId;
                MenuItem item;
                for (int i = 0; i < itemIds.length; i++) {
                    itemId = itemIds[i];
                    item = menu.findItem(itemId);
                    if (item != null) {
                        if (itemId == com.zendavel.qfile.R.id.action_sorting) {
                            // Sorting needs at least two entries. With one file the item is hidden
                            // even though the list is not empty.
                            item.setVisible(mFileCount > 1);
                        } else if (itemId == com.zendavel.qfile.R.id.action_advance_search) {
                            // Advanced search is always shown for QNE servers. It is hidden for
                            // firmware failing the 4.0.0 check, for ToGoBox and in remote
                            // non-cache mounts. Otherwise it keeps its inflated visibility.
                            if (session != null && QneHelpUtils.isQNEServer(session.getServer())) {
                                item.setVisible(true);
                            } else if (session != null && (!QCL_FirmwareParserUtil.validNASFWversion("4.0.0", session.getFirmwareVersion()) || session.isToGoBox())) {
                                item.setVisible(false);
                            } else if (CommonResource.isInRemoteNotCacheMount()) {
                                item.setVisible(false);
                            }
                        } else if (itemId == com.zendavel.qfile.R.id.action_search) {
                            if (CommonResource.isInRemoteNotCacheMount()) {
                                item.setVisible(false);
                            }
                        } else {
                            item.setVisible(visible);
                            if (itemId == com.zendavel.qfile.R.id.action_view) {
                                item.setIcon(mListViewType ? R.drawable.qbu_ic_actionbar_view_module : R.drawable.qbu_ic_actionbar_view_list);
                            }
                        }
                    }
                }

                if(CommonResource.isCanShowMultizone() && CommonResource.showMultizone && !CommonResource.isInRemoteNotCacheMount()) {
                    if (menu.findItem(com.zendavel.qfile.R.id.action_select_output_device) != null)
                        menu.findItem(com.zendavel.qfile.R.id.action_select_output_device).setVisible(true);
                } else {
                    if (menu.findItem(com.zendavel.qfile.R.id.action_select_output_device) != null)
                        menu.findItem(com.zendavel.qfile.R.id.action_select_output_device).setVisible(false);
                }
            }
            else {
                ((NasFileListActivity)mActivity).hideAllMenuItems(menu);
                int[] itemIds = {com.zendavel.qfile.R.id.action_view};
                visible = mFileList != null && mFileCount > 0;
                for (int i = 0; i < itemIds.length; i++) {
                    int itemId = itemIds[i];
                    MenuItem item = menu.findItem(itemId);
                    if (item != null) {
                        item.setVisible(visible);
                        if (itemId == com.zendavel.qfile.R.id.action_view) {
                            item.setIcon(mListViewType ? R.drawable.qbu_ic_actionbar_view_module : R.drawable.qbu_ic_actionbar_view_list);
                        }
                    }
                }
                // This lookup is not null-checked, so the inflated menu must contain
                // action_media_route.
                menu.findItem(com.zendavel.qfile.R.id.action_media_route).setVisible(!QCL_BoxServerUtil.isTASDevice());
                // While Chromecast is connected, the multizone output-device menu is turned off.
                if(CommonResource.isChromecastConnect()) {
                    mMultiZoneManager.setCanShowDeviceOutputMenu(false);
                } else {
                    mMultiZoneManager.setCanShowDeviceOutputMenu(true);
                }

                if(CommonResource.isCanShowMultizone() && CommonResource.showMultizone && !CommonResource.isInRemoteNotCacheMount()) {
                    if (menu.findItem(com.zendavel.qfile.R.id.action_select_output_device) != null)
                        menu.findItem(com.zendavel.qfile.R.id.action_select_output_device).setVisible(true);
                } else {
                    if (menu.findItem(com.zendavel.qfile.R.id.action_select_output_device) != null)
                        menu.findItem(com.zendavel.qfile.R.id.action_select_output_device).setVisible(false);
                }

                if (menu.findItem(com.zendavel.qfile.R.id.action_refresh) != null) {
                    menu.findItem(com.zendavel.qfile.R.id.action_refresh).setVisible(true);
                }

                // At the root, edit is shown only when mDoFilterList is exactly 1.
                if(mDoFilterList == 1){
                    if (menu.findItem(com.zendavel.qfile.R.id.action_edit) != null) {
                        menu.findItem(com.zendavel.qfile.R.id.action_edit).setVisible(true);
                    }
                }
            }
        }

        QCL_Server pushMenuServer = this.mActivity != null ? ((NasFileListActivity)this.mActivity).getServer() : null;
        // AirPlay and DLNA are hidden for TV remote servers and for firmware passing the 4.2.0
        // check.
        if(pushMenuServer != null && (pushMenuServer.isTVRemoteServer() || QCL_FirmwareParserUtil.validNASFWversion("4.2.0", pushMenuServer.getFWversion()))){
            int[] itemIds = {com.zendavel.qfile.R.id.action_airplay, com.zendavel.qfile.R.id.action_dlna};
            for (int i = 0; i < itemIds.length; i++) {
                int itemId = itemIds[i];
                MenuItem item = menu.findItem(itemId);
                if (item != null) {
                    item.setVisible(false);
                }
            }
        }

        // In these locations casting and output selection are unavailable. Inside remote or
        // MPT/ODD folders the cast session is also torn down, and that happens every time the menu
        // is prepared there.
        if(QCL_BoxServerUtil.isTASDevice() || CommonResource.isInRemoteNotCacheMount() ||
                (mIsTeamFolderListPage || CommonResource.isInMPTorODDFolder(CommonResource.getCurrentFolderPath()))){
            if (menu.findItem(com.zendavel.qfile.R.id.action_select_output_device) != null) {
                menu.findItem(com.zendavel.qfile.R.id.action_select_output_device).setVisible(false);
            }
            if (menu.findItem(com.zendavel.qfile.R.id.action_media_route) != null) {
                menu.findItem(com.zendavel.qfile.R.id.action_media_route).setVisible(false);
            }

            if((CommonResource.isInRemoteFolder() || CommonResource.isInMPTorODDFolder(CommonResource.getCurrentFolderPath())) && mCastManager != null){
                mCastManager.clearMediaState();
                mCastManager.cancelRefreshTimer();
                mCastManager.disconnect();
            }
        }

        if(this.mActivity != null){
            QCL_Server checkBuildServer = ((NasFileListActivity) this.mActivity).getServer();
            // For Qboat models casting is removed and disconnected. mCastManager is not
            // null-checked here, so it must exist when the server is a Qboat.
            if (checkBuildServer != null && QCL_QNAPCommonResource.isQboat(checkBuildServer.getModelName())){
                if (menu.findItem(com.zendavel.qfile.R.id.action_media_route) != null) {
                    menu.findItem(com.zendavel.qfile.R.id.action_media_route).setVisible(false);
                }
                mCastManager.clearMediaState();
                mCastManager.cancelRefreshTimer();
                mCastManager.disconnect();
            }
        }

        // While the session is missing, the session-dependent rules below are skipped for this
        // pass. The session loads on a background thread, then the menu is prepared again through
        // mUpdateOptionsMenuHandler. That handler must be set before the first menu preparation.
        // Each pass that still has no session starts another thread.
        if(session == null){
            // Load the session off the UI thread, then refresh the menu
            new Thread(new Runnable() {
                @Override
                public void run() {
                    session = getSession();
                    mUpdateOptionsMenuHandler.sendEmptyMessage(0);
                }
            }).start();

        }

        // ESNAS models hide AirPlay, DLNA and output selection and force advanced search on.
        if(session != null && session.getServer() != null && QCL_QNAPCommonResource.isESNAS(session.getServer().getInternalModelName())){
            if (menu.findItem(com.zendavel.qfile.R.id.action_airplay) != null) {
                menu.findItem(com.zendavel.qfile.R.id.action_airplay).setVisible(false);
            }
            if (menu.findItem(com.zendavel.qfile.R.id.action_dlna) != null) {
                menu.findItem(com.zendavel.qfile.R.id.action_dlna).setVisible(false);
            }
            if (menu.findItem(com.zendavel.qfile.R.id.action_select_output_device) != null) {
                menu.findItem(com.zendavel.qfile.R.id.action_select_output_device).setVisible(false);
            }
            if (menu.findItem(com.zendavel.qfile.R.id.action_advance_search) != null) {
                menu.findItem(com.zendavel.qfile.R.id.action_advance_search).setVisible(true);
            }
        }

        // ToGoBox sessions and QGenie servers hide advanced search even after the ESNAS rule has
        // shown it.
        if((session != null && session.isToGoBox()) || (this.mActivity != null && ((IDrawerSetInfo)this.mActivity).getServer() != null && ((IDrawerSetInfo)this.mActivity).getServer().isQGenie())){
            int[] itemIds = {com.zendavel.qfile.R.id.action_airplay, com.zendavel.qfile.R.id.action_dlna, com.zendavel.qfile.R.id.action_advance_search};

            for (int i = 0; i < itemIds.length; i++) {
                int itemId = itemIds[i];
                MenuItem item = menu.findItem(itemId);
                if (item != null) {
                    item.setVisible(false);
                }
            }
        }

        // The team-folder list is read-only navigation, so editing, creation, search and playback
        // items are hidden.
        if(mIsTeamFolderListPage){
            int[] itemIds = {com.zendavel.qfile.R.id.action_airplay, com.zendavel.qfile.R.id.action_dlna, com.zendavel.qfile.R.id.action_search, com.zendavel.qfile.R.id.action_edit, com.zendavel.qfile.R.id.action_sorting,
                    com.zendavel.qfile.R.id.action_advance_search, com.zendavel.qfile.R.id.action_select_output_device, com.zendavel.qfile.R.id.action_upload, com.zendavel.qfile.R.id.action_add_folder};
            for (int i = 0; i < itemIds.length; i++) {
                int itemId = itemIds[i];
                MenuItem item = menu.findItem(itemId);
                if (item != null) {
                    item.setVisible(false);
                    if (itemId == com.zendavel.qfile.R.id.action_view) {
                        item.setIcon(mListViewType ? R.drawable.qbu_ic_actionbar_view_module : R.drawable.qbu_ic_actionbar_view_list);
                    }
                }
            }
        }

        // A filtered list hides sorting, folder creation, upload and refresh.
        if(FilterList){
            int[] itemIds = {com.zendavel.qfile.R.id.action_sorting, com.zendavel.qfile.R.id.action_add_folder, com.zendavel.qfile.R.id.action_upload, com.zendavel.qfile.R.id.action_refresh};
            for (int i = 0; i < itemIds.length; i++) {
                int itemId = itemIds[i];
                MenuItem item = menu.findItem(itemId);
                if (item != null) {
                    item.setVisible(false);
                }
            }
        }

        // The recycle bin (on servers other than QNE) allows only emptying, not adding content.
        // Every other case hides the empty-bin item.
        if(CommonResource.isInRecycle(currentPath) && session != null && !QneHelpUtils.isQNEServer(session.getServer())){
            int[] itemIds = {com.zendavel.qfile.R.id.action_add_folder, com.zendavel.qfile.R.id.action_upload};
            for (int i = 0; i < itemIds.length; i++) {
                int itemId = itemIds[i];
                MenuItem item = menu.findItem(itemId);
                if (item != null) {
                    item.setVisible(false);
                }
            }
            if (menu.findItem(com.zendavel.qfile.R.id.action_empty_recycle_bin) != null) {
                menu.findItem(com.zendavel.qfile.R.id.action_empty_recycle_bin).setVisible(true);
            }
        }else{
            if (menu.findItem(com.zendavel.qfile.R.id.action_empty_recycle_bin) != null) {
                menu.findItem(com.zendavel.qfile.R.id.action_empty_recycle_bin).setVisible(false);
            }
        }

        if(CommonResource.isInMPTorODDFolder(CommonResource.getCurrentFolderPath())){
            int[] itemIds = {com.zendavel.qfile.R.id.action_add_folder, com.zendavel.qfile.R.id.action_upload};
            for (int i = 0; i < itemIds.length; i++) {
                int itemId = itemIds[i];
                MenuItem item = menu.findItem(itemId);
                if (item != null) {
                    item.setVisible(false);
                }
            }
        }

        // QNE servers never show AirPlay, DLNA, output selection or empty recycle bin, whatever
        // the earlier blocks set.
        if(QneHelpUtils.isQNEServer(pushMenuServer)){
            int[] itemIds = {com.zendavel.qfile.R.id.action_airplay, com.zendavel.qfile.R.id.action_dlna, com.zendavel.qfile.R.id.action_select_output_device,
                    com.zendavel.qfile.R.id.action_empty_recycle_bin};
            for (int i = 0; i < itemIds.length; i++) {
                int itemId = itemIds[i];
                MenuItem item = menu.findItem(itemId);
                if (item != null) {
                    item.setVisible(false);
                }
            }
        }

        // The base class runs last and may still change items after these rules.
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
        if (outputFileUri != null) {
            outState.putParcelable("output_file_uri", outputFileUri);
        }
    }

    /**
     * The path is built by plain concatenation of the segments, so each segment must carry its own
     * separator. For example, "/Public" and "/Photos" give "/Public/Photos". No segments gives
     * "/".
     */
    private  void initViewComponents(){
        if (session != null) {
            ((TextView) mRootView.findViewById(com.zendavel.qfile.R.id.header_server)).setText(session.getServerName());
            ((TextView) mRootView.findViewById(com.zendavel.qfile.R.id.header_server)).setSelected(true);
        }
        String path = "";
        for (String s : mLinkedCurrentFolderPath) {
            path += s;
        }
        if(path.equals(""))
            path = "/";
        currentPath = path;

        initListView();

        if(currentPath.equals("/") || currentPath.equals("")){
            ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
        }

        setMultiButton();
        setEnable();
        setPath();
    }

    /**
     * Asks before saving the current server to the stored server list. Confirming refreshes its
     * modified time before adding it. Failures are only logged, and cancel does nothing.
     */
    private void showConfirmAddServerDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(com.zendavel.qfile.R.string.appName);
        builder.setMessage(R.string.str_confirm_add_nas);
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            QCL_Server server = ((NasFileListActivity)mActivity).getServer();
                            server.updateModifiedTime();
                            CommonResource.addServerAndRelateInfo(mActivity, server);
                        } catch (Exception e) {
                            DebugLog.log(e);
                        }
                    }
                });
        builder.setNegativeButton(com.zendavel.qfile.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }

    /**
     * Asks before downloading a video to open it in another app. Failures from startOpenIn are
     * only logged.
     */
    private void showConfirmDownloadAndOpenDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(com.zendavel.qfile.R.string.appName);
        builder.setMessage(R.string.str_confirm_video_download);
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            startOpenIn();
                        } catch (Exception e) {
                            DebugLog.log(e);
                        }

                    }
                });
        builder.setNegativeButton(com.zendavel.qfile.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }

    private void setEnable() {
        try {
            // An empty path stack means the root, where add folder and upload get tag 0, search is
            // hidden and the filter is turned off.
            if (mLinkedCurrentFolderPath.size() > 0) {
                // Without resources the images are left unchanged, but the tags below are still
                // set.
                if (getResources() != null) {
                    ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.addFolderButton)).setImageDrawable(getResources().getDrawable(com.zendavel.qfile.R.drawable.btn_add_folder_effect));
                    ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.uploadButton)).setImageDrawable(getResources().getDrawable(com.zendavel.qfile.R.drawable.btn_upload_effect));
                }
                ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.addFolderButton)).setTag(1);
                ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.uploadButton)).setTag(1);
                mRootView.findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.VISIBLE);
            } else {
                // At the root only the upload image is reset; the add-folder image keeps whatever
                // it last had.
                if (getResources() != null) {
                    ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.uploadButton)).setImageDrawable(getResources().getDrawable(com.zendavel.qfile.R.drawable.btn_upload_effect));
                }
                ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.addFolderButton)).setTag(0);
                ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.uploadButton)).setTag(0);
                mRootView.findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.INVISIBLE);
                setFilterLayoutEnable(false);
            }
            ((EditText)mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)).setCursorVisible(true);
            // Runs after the tags and visibility above have been set.
            checkFunctionEnable();
        }
        catch (Exception ex) {
            DebugLog.log(ex);
        }
    }

    private void setMultiButton() {
        ImageView multiDel = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiDel);
        ImageView multiCopy = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiCopy);
        ImageView multiMove = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiMove);
        ImageView multiDownload = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiDownload);
        ImageView editMoreButton = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.imageView_EditMoreButton);
        ImageView compressButton = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.imageView_Compress);
        ImageView ShareLinkButton = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.imageView_ShareLink);
        ImageView multizoneButton = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.imageView_StreamingTo);
        ImageView shareNowButton = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.imageView_ShareNow);

        if(!CommonResource.showMultizone)
            multizoneButton.setVisibility(View.GONE);

        // Each of the nine buttons gets a distinct tag from 0 to 8 and all share one listener, so
        // the tag is the only thing telling them apart there; copy is 2 and move is 1.
        multiDel.setTag(0);
        multiCopy.setTag(2);
        multiMove.setTag(1);
        multiDownload.setTag(3);
        editMoreButton.setTag(4);
        compressButton.setTag(5);
        ShareLinkButton.setTag(6);
        multizoneButton.setTag(7);
        shareNowButton.setTag(8);

        // If multiEvent is still null here, these calls leave the buttons with no click handler.
        multiDel.setOnClickListener(multiEvent);
        multiCopy.setOnClickListener(multiEvent);
        multiMove.setOnClickListener(multiEvent);
        multiDownload.setOnClickListener(multiEvent);
        editMoreButton.setOnClickListener(multiEvent);
        compressButton.setOnClickListener(multiEvent);
        ShareLinkButton.setOnClickListener(multiEvent);
        multizoneButton.setOnClickListener(multiEvent);
        shareNowButton.setOnClickListener(multiEvent);

        // With no session the visibility set in the layout is left as it is.
        if (session != null) {
            // ToGoBox sessions never show compress or share link; non-admins there also lose move,
            // delete and edit-more.
            if (session.isToGoBox()) {
                compressButton.setVisibility(View.GONE);
                ShareLinkButton.setVisibility(View.GONE);

                if(!session.isAdmin())
                {
                    multiMove.setVisibility(View.GONE);
                    multiDel.setVisibility(View.GONE);
                    editMoreButton.setVisibility(View.GONE);
                }
            }else {
                // A filtered list hides compress and share link whatever the firmware.
                if (FilterList) {
                    compressButton.setVisibility(View.GONE);
                    ShareLinkButton.setVisibility(View.GONE);
                }else {
                    // Compress shows only when the firmware passes the 4.0.0 check, and share link
                    // the 4.1.0 check below.
                    if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", session.getFirmwareVersion()))
                        compressButton.setVisibility(View.VISIBLE);
                    else
                        compressButton.setVisibility(View.GONE);

                    if (QCL_FirmwareParserUtil.validNASFWversion("4.1.0", session.getFirmwareVersion()))
                        ShareLinkButton.setVisibility(View.VISIBLE);
                    else
                        ShareLinkButton.setVisibility(View.GONE);
                }
            }
        }
    }



    /**
     * Layouts not yet looked up are skipped, so this does nothing before initNoFileNoticeView.
     */
    private void initListView() {
        if(listViewLayout != null)
            listViewLayout.setVisibility(View.VISIBLE);

        if(noticeTextViewLayout != null)
            noticeTextViewLayout.setVisibility(View.INVISIBLE);
    }

    private void initNoFileNoticeView() {
        // These lookups fill the fields that initListView and the other notice views use.
        listViewLayout = (LinearLayout)mRootView.findViewById(com.zendavel.qfile.R.id.MediaCenterListLayout);
        noticeTextViewLayout = (RelativeLayout)mRootView.findViewById(com.zendavel.qfile.R.id.NoSuchTypeFileNoticeLayout);

        // Multi-select is offered only when the list has at least one item.
        if(mFileList != null && mFileList.size() > 0) {
            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.VISIBLE);
        } else {
            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
        }

        TextView textView = (TextView)mRootView.findViewById(com.zendavel.qfile.R.id.NoSuchTypeofFileTextView);
        textView.setText(R.string.no_files_or_folders);

        if(listViewLayout != null)
            listViewLayout.setVisibility(View.INVISIBLE);
        if(noticeTextViewLayout != null)
            noticeTextViewLayout.setVisibility(View.VISIBLE);
    }

    private void initNetworkErrorNoticeView() {
        if(mFileList != null && mFileList.size() > 0) {
            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.VISIBLE);
        } else {
            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
        }
        TextView textView = (TextView)mRootView.findViewById(com.zendavel.qfile.R.id.NoSuchTypeofFileTextView);

        // A remote mount that is not cached gets its own connection message.
        if(CommonResource.isInRemoteNotCacheMount()){
            textView.setText(R.string.cannot_connect_to_remote_host);
        }else{
            textView.setText(R.string.str_there_was_an_error_loading_the_current_folder);
        }

        if(listViewLayout != null)
            listViewLayout.setVisibility(View.INVISIBLE);

        if(noticeTextViewLayout != null)
            noticeTextViewLayout.setVisibility(View.VISIBLE);
    }

    private void initCancelledNoticeView() {
        if(mFileList != null && mFileList.size() > 0) {
            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.VISIBLE);
        } else {
            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
        }
        TextView textView = (TextView)mRootView.findViewById(com.zendavel.qfile.R.id.NoSuchTypeofFileTextView);
        textView.setText(com.zendavel.qfile.R.string.cancel);

        // These layouts are not null-checked here, so initNoFileNoticeView must have assigned them
        // before this runs.
        listViewLayout.setVisibility(View.INVISIBLE);
        noticeTextViewLayout.setVisibility(View.VISIBLE);
    }

    // The position counts items of the given type; the search stops at the first item of another type.
    private int getItemPositionInFileList(ArrayList<FileItem> fileList, String fileType, String fileName)
    {
        int position = 0;
        for(FileItem fileItem : fileList) {
            if((fileType != null || fileItem != null)&& fileItem.getType().equals(fileType)) {
                if(fileItem.getName() != null && fileItem.getName().equals(fileName))
                    return position;
                position++;
            } else {
                break;
            }
        }

        DebugLog.log(" - getItemPositionInFileList : " + fileName + " not found);");

        // -1 also covers an empty list and a list whose first item is of another type.
        return -1;
    }
	public int showCount = 500;
	public int cacheCount = 0;

	/**
	 * Replaces the current list, rewrites the item-count label and wires the grid listeners.
	 * preCount is added only to the folder count, not to the file count. A null list is stored and
	 * nothing else runs; an empty list leaves the label, listeners and layout untouched.
	 */
	private void setFileList(ArrayList<FileItem> newFileList, int preCount) {

		this.mFileList = newFileList;

		if (mFileList == null)
			return;

		boolean isMoreFile = false;

		// Any exception is logged and swallowed, so the steps after the failing one are skipped
		// for this call.
		try{

			if(mFileList.size()>0){
				int folderItemCount = 0;
				int fileItemCount = 0;
				Iterator<FileItem> it = mFileList.iterator();
				while(it.hasNext()){
					FileItem item = (FileItem)it.next();
					// These seven types count as folders; every other type counts as a file.
					if (item.getType().equals(CommonResource.FOLDER_TYPE) ||
							item.getType().equals(CommonResource.QSYNC_FOLDER_TYPE) ||
							item.getType().equals(CommonResource.REMOTE_FOLDER_TYPE) ||
							item.getType().equals(CommonResource.MY_FAVORITE_FOLDER_TYPE) ||
							item.getType().equals(CommonResource.TEAM_ROOT_FOLDER_TYPE) ||
							item.getType().equals(CommonResource.TEAM_FOLDER_TYPE) ||
							item.getType().equals(CommonResource.CACHEMOUNT_FOLDER_TYPE))
					{
						++folderItemCount;
					}
					else
					{
						++fileItemCount;
					}
				}
				String countMessage = "";
				// If a resource lookup throws, the label falls back to whatever countMessage held
				// at that point, possibly "".
				try
				{
					if(folderItemCount > 0)
					{
						// The two ints are added before any string is joined, so preCount 3 with 2
						// folders gives "5 folders", not "32 folders".
						countMessage = preCount + folderItemCount + ((folderItemCount > 1)? (" " + mActivity.getResources().getString(R.string.folders)):(" " + mActivity.getResources().getString(R.string.folder)));
						if(fileItemCount > 0)
						{
							countMessage += ", ";
							countMessage += fileItemCount + ((fileItemCount > 1)? (" " + mActivity.getResources().getString(R.string.files)):(" " + mActivity.getResources().getString(R.string.file)));
						}
					}
					else if(fileItemCount > 0)
					{
						countMessage = fileItemCount + ((fileItemCount > 1)? (" " + mActivity.getResources().getString(R.string.files)):(" " + mActivity.getResources().getString(R.string.file)));
					}
				}
				catch (Exception e)
				{
					DebugLog.log("Exception: " + e.toString());
				}

				// A filtered list always shows the plain count and never offers the "more" click.
				if (FilterList){
					numberofFiles.setText(countMessage);
					numberofFiles.setOnClickListener(null);
					numberofFiles.setFocusable(false);
				} else if ((cacheCount != totalItem && showCount <= totalItem) || cacheCount == 0) {
					// The "more" label appears only when items remain past this page. For example,
					// showStart 0 and totalItem 1200 exceed 0 + 500, so the label reads "500/1200,
					// More" and becomes clickable.
					if (totalItem > showStart + 500) {
						updateFileNum(showCount, totalItem);
						numberofFiles.setOnClickListener(moreEvent);
						numberofFiles.setFocusable(true);
						isMoreFile = true;
					}else{
						numberofFiles.setText(countMessage);
						numberofFiles.setOnClickListener(null);
						numberofFiles.setFocusable(false);
					}
				}
				else {
					numberofFiles.setText(countMessage);
					numberofFiles.setOnClickListener(null);
					numberofFiles.setFocusable(false);
				}
				numberofFiles.setPadding(0, 10, 0, 0);
				if(mFileListGridView!=null) {
					mFileListGridView.registerCustomViewType(1, 1, com.zendavel.qfile.R.layout.qbu_custom_list_file_item, ListViewFileHolder.class);
					mFileListGridView.registerCustomViewType(0, 1, R.layout.qbu_base_grid_folder_item, FolderViewFileHolder.class);
					mFileListGridView.registerCustomViewType(0, 0, R.layout.qbu_base_grid_folder_item, FolderViewFileHolder.class);
					mFileListGridView.setOnItemLongClickListener(new QBU_FolderViewListener.OnItemLongClickListener() {
						@Override
						public void onItemLongClick(int position, Object tag) {
							// Long press is ignored at the root ("/" or shorter, or a null path)
							// and on the team folder list page, unless a filter list is active.
							if ((currentPath == null || currentPath.length() <= 1 || mIsTeamFolderListPage) && mDoFilterList == 0){
								return;
							}
							// Team root folders can never start multi-select.
							if(((FileItem)((mListViewType ? mFileListAdapter: mFileGridAdapter).getItem(position))).getType().equals(CommonResource.TEAM_ROOT_FOLDER_TYPE)){
								return;
							}
							// Set before pickModeEvent runs so that handler can tell the mode came
							// from a long press.
							mMultiSelectFromLongClick = true;
							pickModeEvent.onClick(null);
							mFileListGridView.setActionMode(true);
						}
					});
					mFileListGridView.setOnImageLoadingListener(new QBU_FolderViewListener.OnImageLoadingListener() {
						@Override
						public void onImageLoadingRequest(int position, ImageView view, Object tag) {
							FileItem item = tag != null ? (FileItem) tag : null;
							if (item != null) {
								SystemInfo systemInfo = CommonResource.getSystemInfo();

								QCL_Server server = ((NasFileListActivity) NasFileListFragmentWithCom.this.mActivity).getServer();

								// && binds tighter than ||, so a REMOTE_FOLDER_TYPE item always
								// takes this branch. A plain folder takes it only on a QNE server
								// with a non-empty remote protocol.
								if (item.getType().equals(CommonResource.REMOTE_FOLDER_TYPE)
										|| QneHelpUtils.isQNEServer(server) && item.getType().equals(CommonResource.FOLDER_TYPE) && !item.getRemoteProtocol().isEmpty()) {
									if (CommonResource.isRemoteCloudDefaultIcon(item.getRemoteProtocol())) {
										view.setImageResource(com.zendavel.qfile.R.drawable.ico_remote);
									} else {
										ImageLoader imageLoader = CommonResource.getImageLoaderInstance(NasFileListFragmentWithCom.this.getActivity().getApplicationContext());

										DisplayImageOptions options = new DisplayImageOptions.Builder()
												.showStubImage(com.zendavel.qfile.R.drawable.ico_remote).showImageForEmptyUri(com.zendavel.qfile.R.drawable.ico_remote).showImageOnFail(com.zendavel.qfile.R.drawable.ico_remote).cacheInMemory(true)
												.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

										String url = CommonResource.generateCloudDeviceIconUrl(session, CommonResource.getCloudDeviceIconLink(item.getRemoteProtocol(), 50));

										imageLoader.displayImage(url, view, options);
									}
								} else if (item.getType().equals(CommonResource.FOLDER_TYPE)) {
									// QGenie folder names are matched case-insensitively, so "USB"
									// and "usb" get the same icon.
									if (mActivity != null && ((IDrawerSetInfo) NasFileListFragmentWithCom.this.mActivity).getServer() != null
											&& ((IDrawerSetInfo) NasFileListFragmentWithCom.this.mActivity).getServer().isQGenie() && item.getName() != null) {
										if (item.getName().toLowerCase().equals("qsync")) {
											view.setImageResource(R.drawable.qbu_ic_filetype_qsyncfolder);
										} else if (item.getName().toLowerCase().equals("sd")) {
											view.setImageResource(R.drawable.qbu_ic_filetype_sd);
										} else if (item.getName().toLowerCase().equals("usb")) {
											view.setImageResource(com.zendavel.qfile.R.drawable.ico_usb);
										}else {
											view.setImageResource(R.drawable.qbu_ic_filetype_folder);
										}
									} else if (CommonResource.isRecycleBinFolder(item.getName()) && !QneHelpUtils.isQNEServer(server)){
										view.setImageResource(R.drawable.qbu_ic_filetype_recyclebin);
									} else if (CommonResource.isQsyncShareByOther(item.getQsyncShareId())) {
										view.setImageResource(R.drawable.qbu_ic_filetype_sharefolder);
									} else if (CommonResource.ICON_TYPE_ISO.equals(item.getIconType())) {
										view.setImageResource(R.drawable.qbu_ic_filetype_iso);
									} else if (CommonResource.ICON_TYPE_EXTERNAL_USB.equals(item.getIconType())) {
										view.setImageResource(R.drawable.qbu_ic_filetype_usbdrive);
									} else if (CommonResource.ICON_TYPE_MTP.equals(item.getIconType())) {
										view.setImageResource(R.drawable.qbu_ic_filetype_mobile);
									} else if (CommonResource.ICON_TYPE_ODD.equals(item.getIconType())) {
										view.setImageResource(R.drawable.qbu_ic_filetype_cd);
									} else if (item.isEncryption()) {
										if (item.isLock()){
											view.setImageResource(com.zendavel.qfile.R.drawable.ic_encrypt_shared_folder);
										}else {
											view.setImageResource(com.zendavel.qfile.R.drawable.ic_decrypt_shared_folder);
										}
									} else {
										view.setImageResource(R.drawable.qbu_ic_filetype_folder);
									}
								} else if (item.getType().equals(CommonResource.CACHEMOUNT_FOLDER_TYPE)) {
									view.setImageResource(com.zendavel.qfile.R.drawable.ico_cachemount);
								} else if (item.getType().equals(CommonResource.MY_FAVORITE_FOLDER_TYPE)) {
									view.setImageResource(R.drawable.qbu_ic_filetype_folder);
								} else if (item.getType().equals(CommonResource.QSYNC_FOLDER_TYPE)) {
									view.setImageResource(R.drawable.qbu_ic_filetype_qsyncfolder);
								} else if (item.getType().equals(CommonResource.TEAM_ROOT_FOLDER_TYPE)) {
									view.setImageResource(R.drawable.qbu_ic_filetype_teamfolders);
								} else if (item.getType().equals(CommonResource.TEAM_FOLDER_TYPE)) {
									view.setImageResource(R.drawable.qbu_ic_filetype_folder);
								} else if (CommonFunctions.isHiddenFileName(item.getName())) {
									view.setImageResource(R.drawable.qbu_ic_filetype_hidden);
								} else if (CommonResource.isQENCEncodeFile(item.getName())) {
									view.setImageResource(R.drawable.qbu_ic_filetype_encrypt);
								} else {
									if ((item.getType().equals(CommonResource.PHOTO_TYPE) || item.getType().equals(CommonResource.AUDIO_TYPE) || item.getType().equals(CommonResource.VIDEO_TYPE))
											&& SystemConfig.DISPLAY_PHOTO_THUMB == 1) {
										// Inside MTP/ODD or ISO folders, media items get the
										// static type icon even when remote thumbnails are
										// supported.
										if (CommonResource.isInMPTorODDFolder(CommonResource.getCurrentFolderPath()) || CommonResource.isInISOFolder(CommonResource.getCurrentFolderPath())) {
											view.setImageDrawable(MultiIconUtil.getIconFilterDrawable(item, NasFileListFragmentWithCom.this.getActivity()));
										} else if (CommonResource.isSupportRemoteThumb(item, CommonResource.getCurrentFolderPath(), null)
												&& (systemInfo == null || systemInfo.getThumbnail()==1)) {
											DisplayImageOptions options = new DisplayImageOptions.Builder()
													.showStubImage(MultiIconUtil.getIconFilterDrawableResId(item))
													.showImageForEmptyUri(MultiIconUtil.getIconFilterDrawableResId(item))
													.showImageOnFail(MultiIconUtil.getIconFilterDrawableResId(item))
													.cacheInMemory(true).cacheOnDisc(true)
													.bitmapConfig(Bitmap.Config.RGB_565).build();
											String url = CommonResource.generateUrl(session, item);
											// ToGoBox sessions do not fetch by URL. The type icon
											// is set first and is replaced only when the item
											// already carries a thumbnail bitmap.
											if (session != null && session.isToGoBox()) {
												view.setImageDrawable(MultiIconUtil.getIconFilterDrawable(item, NasFileListFragmentWithCom.this.getActivity()));;
												if (item.getType() == CommonResource.PHOTO_TYPE) {
													if (item.getThumbnail() != null)
														view.setImageBitmap(item.getThumbnail());
												}
											} else {
												ImageLoader imageLoader = CommonResource.getImageLoaderInstance(NasFileListFragmentWithCom.this.getActivity().getApplicationContext());
												imageLoader.displayImage(
														url,
														view, options);
											}
										} else {
											view.setImageDrawable(MultiIconUtil.getIconFilterDrawable(item, NasFileListFragmentWithCom.this.getActivity()));
										}
									} else {
										view.setImageDrawable(MultiIconUtil.getIconFilterDrawable(item, NasFileListFragmentWithCom.this.getActivity()));
									}
								}
							}
						}
					});
					mFileListGridView.setOnItemSelectListener(new QBU_FolderViewListener.OnItemSelectListener() {
						@Override
						public void onItemSelect(int i, boolean selected, Object tag) {
							// Selection changes on a team root folder are dropped, so it never
							// counts as checked.
							if(((FileItem)((mListViewType ? mFileListAdapter: mFileGridAdapter).getItem(i))).getType().equals(CommonResource.TEAM_ROOT_FOLDER_TYPE)){
								return;
							}
							// The selected state is passed through the id argument as 1 or 0.
							onUpdateItemCheckedStatusEvent.onItemClick(null, null, i, selected?1:0);
						}
					});
					mFileListGridView.setOnItemInfoClickListener(new QBU_FolderViewListener.OnItemInfoClickListener() {
						@Override
						public void OnItemInfoClick(int position, View view, Object tag) {
							FileItem item = ((FileItem) tag);
							ImageView clickImageView = ((ImageView) view.findViewById(R.id.qbu_base_item_graph));
							if (item != null) {
								((IDrawerSetInfo) NasFileListFragmentWithCom.this.mActivity).notifyFileInfoClick(CommonResource.isFolderType(item.getType()), position, item, clickImageView.getDrawable(), ((IDrawerSetInfo) NasFileListFragmentWithCom.this.mActivity).getServer(), session, CommonResource.isCanShowMultizone() && CommonResource.showMultizone);
							}
						}
					});
					mFileListGridView.setOnItemClickListener(new QBU_FolderViewListener.OnItemClickListener() {
						@Override
						public int onItemClick(int position, Object tag) {
							FileItem item = tag != null ? (FileItem) tag : null;
							if (item != null) {
								// Remote and cache-mount folders whose connect status is 0 do not
								// react to a tap.
								if ((item.getType().equals(CommonResource.REMOTE_FOLDER_TYPE) ||
										item.getType().equals(CommonResource.CACHEMOUNT_FOLDER_TYPE)) &&
										item.getRemoteConnectStatus() == 0) {
									//do nothing
								} else {
									singleEvent.onItemClick(null, null, position, 0);
								}
							}
							return 0;
						}
					});
					mFileListGridView.setOnDataEndReachedListener(new QBU_FolderViewListener.OnDataEndReachedListener() {
						@Override
						public void OnDataEndReached(int i) {
							// More items are requested only while the known total exceeds the
							// reached position; a total of 0 never triggers loading.
							if(totalItem>0 && totalItem>i)
								moreEvent.onClick(null);
						}
					});
					mFileListGridView.setOnCreateContextMenuListener(onCreateContextMenuListener);
				}
				updateFileListLayout(isMoreFile);
			}
		}catch (Exception e){
			DebugLog.log("Exception: " + e.toString());
		}
	}

	/**
	 * Writes "count/total, More" to the label. It does nothing if the label view is absent.
	 */
	private void updateFileNum(int count, int total) {
		try {
			if (numberofFiles != null) {
				// In /home/.Qsync on a non-ToGoBox session that passes the 4.3.0 firmware check,
				// both numbers are shown one higher. For example, 500/1200 is displayed as
				// 501/1201.
				if(CommonResource.getCurrentFolderPath().equals("/home/.Qsync") && session != null && !session.isToGoBox() && QCL_FirmwareParserUtil.validNASFWversion("4.3.0", session.getFirmwareVersion())){
					++count;
					++total;
				}

				numberofFiles.setText(String.valueOf(count) + "/" + String.valueOf(total) + ", " + mActivity.getResources().getString(R.string.menu_more));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}




    /**
     * Declaration order matters because pickModeClickProcess and resetToSinglePickMode pass
     * ordinal() to the adapter as its mode.
     */
    private enum PickMode {
        MODE_SINGLE_PICK,
        MODE_MULTI_PICK

    }

    /**
     * Runs only on the main thread; a call from any other thread returns without touching the
     * adapters or the view.
     */
    private void updateFileListLayout(boolean expend) {
        if(Looper.getMainLooper() == Looper.myLooper()) {
            // Both adapters are built once, on the first call, over the same mFileList. Later
            // calls only push the current session and data into them.
            if (mFileListAdapter == null) {
                QCL_Server server = ((NasFileListActivity)mActivity).getServer();
                // currentPickMode.ordinal() passes the pick mode as an int: 0 for
                // MODE_SINGLE_PICK, 1 for MODE_MULTI_PICK.
                mFileListAdapter = new MultiSelectAdapter(mActivity, server, session, mFileList, com.zendavel.qfile.R.layout.hd_listview_item,
                        new String[]{"ItemImage", "ItemTitle", "ItemText", "ItemSize", "listImage"},
                        new int[]{com.zendavel.qfile.R.id.ItemImage, R.id.ItemTitle, com.zendavel.qfile.R.id.ItemText, com.zendavel.qfile.R.id.ItemSize, com.zendavel.qfile.R.id.listImage},
                        currentPickMode.ordinal(), mListView);
                mFileListAdapter.setListViewType(true);
                mFileListAdapter.setOnFileInfoClickListener(null);
                mFileListAdapter.setOnFileItemClickListener(null);
                mFileGridAdapter = new MultiSelectAdapter(mActivity, server, session, mFileList, com.zendavel.qfile.R.layout.listview_item,
                        new String[]{"ItemImage", "ItemTitle", "ItemText", "ItemSize", "listImage"},
                        new int[]{com.zendavel.qfile.R.id.ItemImage, R.id.ItemTitle, com.zendavel.qfile.R.id.ItemText, com.zendavel.qfile.R.id.ItemSize, com.zendavel.qfile.R.id.listImage},
                        currentPickMode.ordinal(), mGridView);
                mFileGridAdapter.setListViewType(false);
                mFileGridAdapter.setOnFileInfoClickListener(null);
                mFileGridAdapter.setOnFileItemClickListener(null);

            } else {
                mFileListAdapter.updateSessionInfo(session);
                mFileListAdapter.setData(mFileList);
                mFileGridAdapter.updateSessionInfo(session);
                mFileGridAdapter.setData(mFileList);
            }

            // Rebuilds the whole view list from mFileList. Folders are added with a first argument
            // of 0 and files with 1.
            if (mFileList != null) {
                mFileListGridView.dropItemList();
                QCL_Server server = ((NasFileListActivity)mActivity).getServer();
                for (int i = 0; i < mFileList.size(); i++) {
                    FileItem myFileItem = mFileList.get(i);
                    if (CommonResource.isFolderType(myFileItem.getType())) {
                        String path = CommonResource.getCurrentFolderPath();
                        if (mDoFilterList == 1) {
                            // A null or empty folder name falls back to "Qsync", so the row never
                            // shows a blank title.
                            String qsyncServiceFolderName = myFileItem.getName() != null && !myFileItem.getName().isEmpty() ? myFileItem.getName() : "Qsync";
                            mFileListGridView.addItem(0, qsyncServiceFolderName, true, true, myFileItem);

                        } else if (path != null && !path.equals("/") && !path.equals("")) {
                            if (mIsTeamFolderListPage) {
                                mFileListGridView.addItem(0, myFileItem.getName(), false, false, false, myFileItem);
                            }
                            else if (CommonResource.isRecycleBinFolder(myFileItem.getName()) && !QneHelpUtils.isQNEServer(session.getServer())) {
                                mFileListGridView.addItem(0, myFileItem.getName(), true, true, false, myFileItem);
                            } else if (CommonResource.isQsyncShareByOther(myFileItem.getQsyncShareId())) {
                                mFileListGridView.addItem(0,myFileItem.getName(),true,true,false,myFileItem);
                            }
                            else if (myFileItem.getType().equals(CommonResource.TEAM_ROOT_FOLDER_TYPE)) {
                                mFileListGridView.addItem(0, getActivity().getString(R.string.accepted_team_folder), false, false, false, myFileItem);
                            } else {
                                mFileListGridView.addItem(0, myFileItem.getName(), true, true, myFileItem);
                            }
                        } else if (!QneHelpUtils.isQNEServer(server) && !myFileItem.getType().equals(CommonResource.REMOTE_FOLDER_TYPE)) {
                            if (myFileItem.getType().equals(CommonResource.CACHEMOUNT_FOLDER_TYPE)) {
                                mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(myFileItem.getName()), true, false, false, myFileItem);
                            } else if (CommonResource.ICON_TYPE_ISO.equals(myFileItem.getIconType()) ||
                                    myFileItem.getType().equals(CommonResource.QSYNC_FOLDER_TYPE) ||
                                    CommonResource.ICON_TYPE_EXTERNAL_USB.equals(myFileItem.getIconType()) ||
                                    CommonResource.ICON_TYPE_MTP.equals(myFileItem.getIconType()) ||
                                    CommonResource.ICON_TYPE_ODD.equals(myFileItem.getIconType())) {
                                mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(myFileItem.getName()), true, false, false, myFileItem);
                            } else if (myFileItem.getType().equals(CommonResource.TEAM_ROOT_FOLDER_TYPE)) {
                                mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(myFileItem.getName()), false, false, false, myFileItem);
                            } else if (myFileItem.isEncryption()) {
                                mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(myFileItem.getName()), true, false, false, myFileItem);
                            } else if (null != server && server.isQGenie()) {
                                // Names are matched without regard to case, so "QSYNC", "Sd" and
                                // "usb" all take this branch.
                                if (myFileItem.getName().equalsIgnoreCase("qsync")||myFileItem.getName().equalsIgnoreCase("sd")||myFileItem.getName().equalsIgnoreCase("usb")) {
                                    mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(myFileItem.getName()), true, false, false, myFileItem);
                                } else {
                                    mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(myFileItem.getName()), true, false, myFileItem);
                                }
                            } else {
                                mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(myFileItem.getName()), true, false, myFileItem);
                            }
                        } else if (CommonResource.isRemoteCloudDefaultIcon(myFileItem.getRemoteProtocol())) {
                            mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(myFileItem.getName()), true, false, false, myFileItem);
                        } else {
                            mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(myFileItem.getName()), true, false, false,
                                    20, myFileItem);
                        }
                    } else {
                        mFileListGridView.addItem(1, mFileList.get(i).getName(), true, true, myFileItem);
                    }
                }

                // mKeepCurrnetPos lasts for one refresh only. It is cleared right after use, so
                // the next rebuild goes back to passing true.
                mFileListGridView.notifyDataSetChanged(!mKeepCurrnetPos);
                mKeepCurrnetPos = false;
            }
            // Runs even when mFileList is null, so the adapters always follow the shared current
            // folder path.
            mFileListAdapter.setCurrentPath(CommonResource.getCurrentFolderPath());
            mFileGridAdapter.setCurrentPath(CommonResource.getCurrentFolderPath());
            mFileListGridView.setDisPlayMode(mListViewType ? 1 : 0);
            startLoadingThumbnail();
        }

    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;

        // Only the exact FOLDER_TYPE counts as a folder here. Other folder types that isFolderType
        // accepts are passed on as non-folders.
        boolean isFolder = mFileList.get(position).getType().equals(CommonResource.FOLDER_TYPE);

        int command = 0;

        // Maps context menu item ids to detail command codes. Ids 4 and 5, and any unlisted id,
        // return false and are not handled.
        switch (item.getItemId()) {
            case 0:
                command = 8;
                break;
            case 1:
                command = 6;
                break;
            case 2:
                command = 7;
                break;
            case 3:
                command = 5;
                break;
            case 6:
                command = 3;
                break;
            case 7:
                command = 14;
                break;
            case 8:
                command = 15;
                break;
            case 9:
                command = 1;
                break;
            default:
                return false;
        }

        doFileDetailCommand(isFolder, position, command);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the top fragment reacts to menu items. Any other fragment passes them straight to
        // super.
        if (!((NasFileListActivity) mActivity).isCurrnetTopFragment(this)){
            return super.onOptionsItemSelected(item);
        }

        // Re-syncs the shared folder path if it has drifted from this fragment's own path.
        if(!CommonResource.getCurrentFolderPath().equalsIgnoreCase(getTempCurrentFolderPath())) {
            setCurrentFolderPathToCom(null);
        }
        QCL_Server server = ((NasFileListActivity)mActivity).getServer();

        switch (item.getItemId()) {
            case com.zendavel.qfile.R.id.action_add_folder:
                enterAddFolderEvent.onClick(null);
                break;
            case com.zendavel.qfile.R.id.action_upload:
                enterUploadEvent.onClick(null);
                break;
            case com.zendavel.qfile.R.id.action_airplay:
                enterAirPlayEvent.onClick(null);
                break;
            case com.zendavel.qfile.R.id.action_dlna:
                enterDLNAEvent.onClick(null);
                break;
            case com.zendavel.qfile.R.id.action_refresh:
                enterRefreshEvent.onClick(null);
                break;
            case com.zendavel.qfile.R.id.action_empty_recycle_bin:
                doEmptyRecycleBin(currentPath);
                break;
            case com.zendavel.qfile.R.id.action_advance_search:
                advancedSearchCancelEvent.onClick(null);
                break;
            case com.zendavel.qfile.R.id.action_sorting:
                showSortingOptionMenu(false);
                break;
            case com.zendavel.qfile.R.id.action_edit:
                // While an action mode is open, a second edit request is ignored.
                if(mActionMode != null) {
                    break;
                }
                mMultiSelectFromLongClick = false;
                pickModeEvent.onClick(null);
                mFileListGridView.setActionMode(true);
                break;
            case com.zendavel.qfile.R.id.action_view:{
                viewTypeChanged(!mListViewType);
                break;
            }
            case 1:
                Intent intent = new Intent();
                intent.setClass(mActivity, FileManagerActivity.class);
                intent.putExtra("server", server);
                intent.putExtra("limit", GlobalSettingsFragment.getFolderSize(mActivity, 0))
                        .putExtra("header", getResources().getString(R.string.qbu_download_folder))
                        .putExtra("MODE", 1);
                startActivity(intent);
                break;
            case 2:
                Intent i = new Intent();
                i.setClass(mActivity, GlobalSettingsFragment.class);
                i.putExtra("server", server);
                startActivity(i);
                break;
            default:
                break;
        }

        // Every handled item also falls through to super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Stops the swipe spinner before the refresh starts.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        enterRefreshEvent.onClick(null);
    }

    /**
     * Checks run in a fixed order, and the first match wins. Multi-pick mode is left first and
     * returns 0. Then come Qget (4), filter mode 1 (1) and filter mode 2 (2 or 3). After that the
     * folder depth decides: 1 for an empty stack, 2 for depth 1 or exactly /home/.Qsync, and 3 for
     * anything deeper.
     */
    public int needProecessInBasUI()
    {
        if(currentPickMode == PickMode.MODE_MULTI_PICK){
            resetToSinglePickMode();
            startLoadingThumbnail();
            return 0;
        }else if (isFromQget){
            return 4;
        }else if(mDoFilterList == 1) {
            return 1;
        } else if(mDoFilterList == 2) {
            String strPath = "";
            // Segments already carry their leading slash, so plain joining gives a full path. For
            // example, "/home" + "/.Qsync" gives "/home/.Qsync".
            for (int i = 0; i < mLinkedCurrentFolderPath.size(); i++) {
                strPath += mLinkedCurrentFolderPath.get(i);
            }
            if(CommonResource.isMyFavoriteFolder(strPath)){
                return 2;
            }else{
                return 3;
            }
        } else if (mLinkedCurrentFolderPath != null && mLinkedCurrentFolderPath.size() > 0) {
            if (mLinkedCurrentFolderPath.size() == 1) {
                return 2;
            }
            if (mLinkedCurrentFolderPath.size() == 2 && mLinkedCurrentFolderPath.get(0).equals("/home")
                    && mLinkedCurrentFolderPath.get(1).equals("/.Qsync")) {
                return 2;
            }
            return 3;
        }
        return 1;
    }
    
    public boolean keyDownEvent(int keyCode, KeyEvent event)
    {
        // Only the back key is handled. Any other key returns false so the caller can process it.
        if (keyCode != android.view.KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Any running listing is cancelled before the folder changes, so stale results do not land
        // in the new folder.
        if (mBackgroundTask != null) {
            mBackgroundTask.cancel(true);
            mBackgroundTask = null;
        }
        // In multi-pick mode, back only leaves selection and stays in the same folder.
        if(currentPickMode == PickMode.MODE_MULTI_PICK){
            resetToSinglePickMode();
            startLoadingThumbnail();
            return true;
        }else {
            // Going up a level drops the saved scroll position shared by all instances.
            resumePosition = -1;
            if(!currentPath.equals("/") && !currentPath.equals("")) {
                resetToSinglePickMode();
            }

            // The path stack holds one entry per folder level. Popping the last entry and pushing
            // the stack back to the shared path moves the view up one level.
            if (mLinkedCurrentFolderPath.size() > 0) {
                mLinkedCurrentFolderPath.removeLast();
                setCurrentFolderPathToCom(mLinkedCurrentFolderPath);
                if (mBackgroundTask != null) {
                    mBackgroundTask.cancel(true);
                    mBackgroundTask = null;
                }
                resetCountInfo();
                new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute("doListItemsInCurrentPath");

                return true;
            }else {
                // With an empty stack there is nowhere left to go up, so back is left unconsumed
                // for the activity to handle.
                return false;
            }
        }
    }

    @Override
    protected void sortingTypeChanged(int oldSortingType, int oldSortingDirection, int newSortingType, int newSortingDirection, boolean ignoreCheckChanged) {
        // Preferences are written and the list refreshed only when the type or the direction
        // really changed.
        if (oldSortingType != newSortingType ||
                oldSortingDirection != newSortingDirection) {
            SharedPreferences mSharedPreferences = mActivity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor mPreferencesEditor = mSharedPreferences.edit();
            mPreferencesEditor.putInt("file_list_sorting_type", newSortingType);
            mPreferencesEditor.putInt("file_list_sorting_direction", newSortingDirection);
            // commit() writes synchronously, so the refresh below reads the new sort settings.
            mPreferencesEditor.commit();
            enterRefreshEvent.onClick(null);
        }
    }
    /**
     * Static, so every instance shares one value. Each photo or video capture overwrites it just
     * before launching the camera.
     */
    public static Uri                           outputFileUri;
    /**
     * This is assigned only in the permission-granted callbacks. If the camera check throws, the
     * field keeps whatever value it had before, while the failure toast is still shown.
     */
    public boolean                              mHasCamera = false;


    /**
     * Builds the upload-source menu. The order of these five entries must match the switch cases
     * below.
     */
    private void showUploadOptionMenu(){
        final ArrayAdapter<String> fileTypeAdapter = new ArrayAdapter<>(mActivity, android.R.layout.select_dialog_item);
        fileTypeAdapter.add(getResources().getString(com.zendavel.qfile.R.string.str_photo_gallery));
        fileTypeAdapter.add(getResources().getString(com.zendavel.qfile.R.string.str_take_photo));
        fileTypeAdapter.add(getResources().getString(com.zendavel.qfile.R.string.str_take_video));
        fileTypeAdapter.add(getResources().getString(com.zendavel.qfile.R.string.str_qfile_download_folder));
        fileTypeAdapter.add(getResources().getString(com.zendavel.qfile.R.string.str_local_storage));

        AlertDialog.Builder listDilogBuilder = new AlertDialog.Builder(mActivity);
        listDilogBuilder.setTitle(getResources().getString(com.zendavel.qfile.R.string.str_source));
        listDilogBuilder.setAdapter(fileTypeAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                QCL_Server server = ((NasFileListActivity)mActivity).getServer();
                // The case numbers are the positions of the entries added above, so reordering the
                // adds changes which action each entry triggers.
                switch ((item)){
                    case 0:
                        // Photo Album
                        if (CommonResource.isExternalStorageExist()) {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, UploadPhotoGalleryActivity.class);
                            intent.putExtra("server", server);
                            // Request code 113 is shared by the gallery and both file-picker
                            // entries, while 111 is photo capture and 112 is video capture.
                            // Anything handling results must tell these apart.
                            mActivity.startActivityForResult(intent, 113);
                        } else {
                            new AlertDialog.Builder(mActivity)
                                    .setCancelable(false)
                                    .setTitle(R.string.warning)
                                    .setMessage(R.string.noExternalStorageMounted)
                                    .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton){
                                            dialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                        break;

                    case 1:
                        // take a photo
                        DynamicPermissionManager.getInstance().checkPermission(mActivity, new ArrayList<Integer>(){{
                            add(200);
                            add(130);
                        }}, new QBU_DynamicPermissionCallback() {
                            @Override
                            public void onPermissionsGranted() {
                                try {
                                    // Either a front or a back camera is enough to allow capture.
                                    mHasCamera = CameraConfigurationManager.checkFrontFacingCameraExist() || CameraConfigurationManager.checkBackFacingCameraExist();
                                } catch (Exception e) {
                                    DebugLog.log(e);
                                    Toast.makeText(mActivity, R.string.connectCameraFail, Toast.LENGTH_SHORT).show();
                                }
                                if(mHasCamera) {
                                    try {
                                        final Intent captureIntent = new Intent(
                                                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                                        // The target URI is stored and put into EXTRA_OUTPUT
                                        // before launching, so the capture is written to the
                                        // upload file. The same intent is passed to fromFile along
                                        // with the file.
                                        outputFileUri = QCL_Uri.fromFile(FileUploadController.getCameraUploadFile(com.zendavel.qfile.controller.LegacySession.toSession(session), mActivity),  mActivity,  captureIntent);
                                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                                        mActivity.startActivityForResult(captureIntent,
                                                111);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    new AlertDialog.Builder(mActivity)
                                            .setCancelable(false)
                                            .setTitle(R.string.warning)
                                            .setMessage(R.string.no_camera_device)
                                            .setPositiveButton(mActivity.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .create()
                                            .show();
                                }
                            }

                            @Override
                            public void onPermissionsDenied(ArrayList<Integer> denyList) {
                                Toast.makeText(mActivity, getResources().getString(R.string.str_collection_no_permission), Toast.LENGTH_SHORT).show();

                                return;
                            }
                        });
                        break;

                    case 2:
                        // record a video
                        DynamicPermissionManager.getInstance().checkPermission(mActivity, new ArrayList<Integer>(){{
                            add(200);
                            add(130);
                        }}, new QBU_DynamicPermissionCallback() {
                            @Override
                            public void onPermissionsGranted() {
                                try {
                                    mHasCamera = CameraConfigurationManager.checkFrontFacingCameraExist() || CameraConfigurationManager.checkBackFacingCameraExist();
                                } catch (Exception e) {
                                    DebugLog.log(e);
                                    Toast.makeText(mActivity,
                                            R.string.connectCameraFail, Toast.LENGTH_SHORT).show();
                                }
                                if(mHasCamera) {
                                    QCL_QNAPCommonResource.stopKoibotWackUpService(mActivity);
                                    Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
                                    // The video path differs from photo: it calls
                                    // stopKoibotWackUpService first, and nothing here is inside a
                                    // try/catch.
                                    outputFileUri = QCL_Uri.fromFile(FileUploadController.getVideoCameraUploadFile(com.zendavel.qfile.controller.LegacySession.toSession(session), mActivity),  mActivity,  captureIntent);
                                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                                    mActivity.startActivityForResult(captureIntent,
                                            112);
                                }else{
                                    new AlertDialog.Builder(mActivity)
                                            .setCancelable(false)
                                            .setTitle(R.string.warning)
                                            .setMessage(R.string.no_camera_device)
                                            .setPositiveButton(mActivity.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .create()
                                            .show();
                                }
                            }

                            @Override
                            public void onPermissionsDenied(ArrayList<Integer> denyList) {
                                Toast.makeText(mActivity, getResources().getString(R.string.str_collection_no_permission), Toast.LENGTH_SHORT).show();

                                return;
                            }
                        });
                        break;

                    case 3:
                        Intent downloadIntent = new Intent();
                        downloadIntent.setClass(mActivity, UploadFilesActivity.class);
                        downloadIntent.putExtra("server", server);
                        // The same activity serves both the download-folder and local-storage
                        // entries. MODE 0 is the download-folder entry and MODE 1 is local
                        // storage.
                        downloadIntent.putExtra("MODE", 0);
                        mActivity.startActivityForResult(downloadIntent, 113);
                        break;

                    case 4:
                        Intent intent = new Intent();
                        intent.setClass(mActivity, UploadFilesActivity.class);
                        intent.putExtra("MODE", 1);
                        intent.putExtra("server", server);
                        mActivity.startActivityForResult(intent, 113);
                        break;
                }
                // The menu closes after any choice, including when a warning dialog was just
                // shown. Permission callbacks may run after this dismissal.
                dialog.dismiss();
            }
        });
        listDilogBuilder.create().show();
    }

    /**
     * AirPlay menu with five entries. Only this menu has the web-login entry, at position 4.
     */
    private void showAirplayOptionMenu() {
        final ArrayAdapter<String> airplayAdapter = new ArrayAdapter<>(mActivity, android.R.layout.select_dialog_item);
        airplayAdapter.add(getResources().getString(R.string.str_dialog_photo_file));
        airplayAdapter.add(getResources().getString(R.string.str_dialog_audio_file));
        airplayAdapter.add(getResources().getString(R.string.str_dialog_video_file));
        airplayAdapter.add(getResources().getString(R.string.str_dialog_airplay_control));
        airplayAdapter.add(getResources().getString(R.string.str_dialog_airplay_web));

        AlertDialog.Builder listDilogBuilder = new AlertDialog.Builder(mActivity);
        listDilogBuilder.setTitle(getString(R.string.str_dialog_title_airplay));
        listDilogBuilder.setAdapter(airplayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // This list stays empty, so the remote-control entry opens the device screen with
                // no files.
                ArrayList<FileItem> selFileItemList = new ArrayList<FileItem>();
                QCL_Server server = ((NasFileListActivity)mActivity).getServer();
                Intent multiMediaDeviceIntent = new Intent(mActivity, MultiMediaDeviceActivity.class);
                Bundle bundle = new Bundle();
                // The device screen is given "Airplay" here and "DLNA" in the DLNA menu. The rest
                // of the intent is built the same way.
                bundle.putString("MultiMediaDeviceType", "Airplay");
                multiMediaDeviceIntent.putExtras(bundle);
                multiMediaDeviceIntent.putExtra("server", server);
                switch(item)
                {
                    case 0:
                        // PHOTO
                        ArrayList<FileItem> photoList = ListController.getMediaFileList(mFileList, CommonResource.PHOTO_TYPE);
                        // When the current list has no files of this type, a warning is shown and
                        // the device screen is not opened.
                        if(photoList.size()>0) {
                            // The file list is handed over through a static setter, not through
                            // intent extras, so it is set before startActivity.
                            MultiMediaDeviceActivity.setFileList(photoList);
                            startActivity(multiMediaDeviceIntent);
                        }else{
                            new android.app.AlertDialog.Builder(mActivity)
                                    .setCancelable(false)
                                    .setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play)
                                    .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                        break;
                    case 1:
                        // AUDIO
                        ArrayList<FileItem> audioList = ListController.getMediaFileList(mFileList, CommonResource.AUDIO_TYPE);
                        if(audioList.size()>0) {
                            MultiMediaDeviceActivity.setFileList(audioList);
                            startActivity(multiMediaDeviceIntent);
                        }else{
                            new android.app.AlertDialog.Builder(mActivity)
                                    .setCancelable(false)
                                    .setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play)
                                    .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                        break;
                    case 2:
                        // VIDEO
                        ArrayList<FileItem> videoList = ListController.getMediaFileList(mFileList, CommonResource.VIDEO_TYPE);
                        if(videoList.size()>0) {
                            MultiMediaDeviceActivity.setFileList(videoList);
                            startActivity(multiMediaDeviceIntent);
                        }else{
                            new android.app.AlertDialog.Builder(mActivity)
                                    .setCancelable(false)
                                    .setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play)
                                    .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }

                        break;
                    case 3:
                        // REMOTE CONTROL
                        MultiMediaDeviceActivity.setFileList(selFileItemList);
                        startActivity(multiMediaDeviceIntent);
                        break;
                    case 4:
                        // WEB
                        String accessURI = session.getSSL() + session.getServerHost() + "/airplay/web/pc/login.pc.php";
                        Uri webUrl = Uri.parse(accessURI);
                        Intent i = new Intent(Intent.ACTION_VIEW, webUrl);
                        startActivity(i);
                        break;
                }
                dialog.dismiss();
            }
        });
        listDilogBuilder.create().show();
    }

    /**
     * DLNA menu with four entries. It has no web entry, so its switch stops at case 3.
     */
    private void showDLNAOptionMenu() {
        final ArrayAdapter<String> airplayAdapter = new ArrayAdapter<>(mActivity, android.R.layout.select_dialog_item);
        airplayAdapter.add(getResources().getString(R.string.str_dialog_photo_file));
        airplayAdapter.add(getResources().getString(R.string.str_dialog_audio_file));
        airplayAdapter.add(getResources().getString(R.string.str_dialog_video_file));
        airplayAdapter.add(getResources().getString(R.string.str_dialog_dlna_control));

        AlertDialog.Builder listDilogBuilder = new AlertDialog.Builder(mActivity);
        listDilogBuilder.setTitle(getString(R.string.str_dialog_title_dlna));
        listDilogBuilder.setAdapter(airplayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                ArrayList<FileItem> selFileItemList = new ArrayList<FileItem>();
                QCL_Server server = ((NasFileListActivity)mActivity).getServer();
                Intent multiMediaDeviceIntent = new Intent(mActivity, MultiMediaDeviceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("MultiMediaDeviceType", "DLNA");
                multiMediaDeviceIntent.putExtras(bundle);
                multiMediaDeviceIntent.putExtra("server", server);

                switch(item)
                {
                    case 0:
                        // PHOTO
                        ArrayList<FileItem> photoList = ListController.getMediaFileList(mFileList, CommonResource.PHOTO_TYPE);
                        if(photoList.size()>0) {
                            MultiMediaDeviceActivity.setFileList(photoList);
                            startActivity(multiMediaDeviceIntent);
                        }else{
                            new android.app.AlertDialog.Builder(mActivity)
                                    .setCancelable(false)
                                    .setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play)
                                    .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }

                        break;
                    case 1:
                        // AUDIO
                        ArrayList<FileItem> audioList = ListController.getMediaFileList(mFileList, CommonResource.AUDIO_TYPE);
                        if(audioList.size()>0) {
                            MultiMediaDeviceActivity.setFileList(audioList);
                            startActivity(multiMediaDeviceIntent);
                        }else{
                            new android.app.AlertDialog.Builder(mActivity)
                                    .setCancelable(false)
                                    .setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play)
                                    .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }


                        break;
                    case 2:
                        // VIDEO
                        ArrayList<FileItem> videoList = ListController.getMediaFileList(mFileList, CommonResource.VIDEO_TYPE);
                        if(videoList.size()>0) {
                            MultiMediaDeviceActivity.setFileList(videoList);
                            startActivity(multiMediaDeviceIntent);
                        }else{
                            new android.app.AlertDialog.Builder(mActivity)
                                    .setCancelable(false)
                                    .setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play)
                                    .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                        break;
                    case 3:
                        // REMOTE CONTROL
                        MultiMediaDeviceActivity.setFileList(selFileItemList);
                        startActivity(multiMediaDeviceIntent);
                        break;
                }
                dialog.dismiss();
            }
        });
        listDilogBuilder.create().show();
    }

    /**
     * Decides, for a QGenie server, whether to open the first-run setup pages or run a firmware
     * check.
     */
    private void checkInitialPage(){
        // mActivity can still be null before the fragment is attached. getActivity() is tried as a
        // fallback, and if both are null nothing runs.
        if(this.mActivity == null){
            this.mActivity = getActivity();
        }
        if(this.mActivity == null){
            return;
        }

        QCL_Server SelServer = ((NasFileListActivity)mActivity).getServer();
        // Only a QGenie server with a non-guest login goes on. A null server does not return here;
        // the thread then throws at getPassword, and that exception is only logged.
        if(SelServer != null && (SelServer.isQGenie() == false || SelServer.isGuestLogin() == true)){
            return;
        }
        // The WLAN query and the battery wait run on a separate thread, so the caller never waits
        // on them. Any exception inside is caught below, so nothing reaches the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This runs before any preference is read. If it throws, every later check is
                    // skipped and no setup page or firmware check happens.
                    setQgenieInfo();

                    // This local shadows the field and casts it, so the activity must be a
                    // NasFileListActivity or a ClassCastException is logged.
                    NasFileListActivity mActivity = (NasFileListActivity) NasFileListFragmentWithCom.this.mActivity;
                    SharedPreferences pref = mActivity.getSharedPreferences("qgenie_initial_setting", Context.MODE_PRIVATE);
                    boolean dont_show_again_wifi = false;
                    boolean dont_show_again_admin = false;
                    // The flags are stored as ints, and any non-zero value means "don't show
                    // again". A missing key reads as 0, so the step is still offered.
                    if (pref.getInt("qgenie_dont_show_again_wifi", 0) != 0) {
                        dont_show_again_wifi = true;
                    }
                    if (pref.getInt("qgenie_dont_show_again_admin", 0) != 0) {
                        dont_show_again_admin = true;
                    }
                    HashMap wlanInfo = Device.getWLANInfo();
                    String wl_security_mode = "";
                    // If the WLAN info or its key is missing, the mode stays empty, which never
                    // equals "disabled", so the Wi-Fi step is not added.
                    if (wlanInfo != null && wlanInfo.get("wl_security_mode") != null) {
                        wl_security_mode = wlanInfo.get("wl_security_mode").toString();
                    }
                    // Steps are added Wi-Fi first, then admin, and the setup activity receives
                    // them in that order under the "array" key.
                    ArrayList<String> array = new ArrayList<String>();
                    if (wl_security_mode.equalsIgnoreCase("disabled") && !dont_show_again_wifi) {
                        array.add("setupWiFiSecurity");
                    }
                    // The admin step is added when the stored password matches the literal
                    // compared here, ignoring case, unless the user opted out.
                    if (SelServer.getPassword().equalsIgnoreCase("admin") && !dont_show_again_admin) {
                        array.add("setupAdminPw");
                    }

                    // With no pending setup steps, the firmware check runs instead. Setup and the
                    // firmware check never both run in one call.
                    if (array.size() == 0) {
                        // nothing to set up: check the firmware when the battery is charged enough
                        int percent = Device.getBaterryStatusWithTimeout(3000);
                        // Firmware is checked only for a battery reading from 31 to 100 inclusive:
                        // 30 skips it, 31 runs it, and any value outside that range, such as a
                        // negative one, also skips it.
                        if (30 < percent && percent <= 100) {
                            firmwareCheck();
                        }
                    } else {
                        // open the initial setup pages
                        Intent setupIntent = new Intent(NasFileListFragmentWithCom.this.mActivity, InitializePageActivity.class);
                        setupIntent.putExtra("server", SelServer);
                        setupIntent.putStringArrayListExtra("array", array);
                        startActivity(setupIntent);
                    }
                } catch (Exception e) {
                    // Every failure in the thread is only logged, and the user sees nothing.
                    DebugLog.log("Exception: " + e.toString());
                }
            }
        }).start();
    }
    public interface FinishFirmwareCheckListener
    {
        void didFinishFirmwareCheck(HashMap<String,String> firmwreInformation);
    }
    private int showUpperMenu = View.GONE;
    private MimeTypes mMimeTypes;


    private void setQgenieInfo() {
        session = getSession();
        // Only admin sessions fill these process-wide static fields. Otherwise they keep whatever
        // values they held before.
        if (session == null || !session.isAdmin())
            return;
        Utilities.HostName = session.getServer().getName();
        Device.DriveIP = session.getServerHost();
        Utilities.HostPort = session.getPort();
        Device.DriveWebPort = session.getQWebPort();
        Device.DriveWebURL = "http://" + session.getServerHost();
        Device.DriveMacAddr = Utilities.getMacFromBssid(session.getServer().getMAC0());
    }


    /**
     * The session is cached after the first successful acquire. A null result is retried on the
     * next call with a reset result controller.
     */
    private QCL_Session getSession() {
        if (session != null)
            return session;

        if (mCommandResultController == null) {
            mCommandResultController = new QBW_CommandResultController();
        } else {
            mCommandResultController.reset();
        }

        // This assumes the fragment is hosted by NasFileListActivity; the cast fails otherwise.
        session = QBW_SessionManager.getSingletonObject().acquireSession(((NasFileListActivity) mActivity).getServer(), mCommandResultController);

        return session;
    }

    private void firmwareCheck() {
        // The installed version is read once, before the check starts, and the callback compares
        // against that captured value.
        final String currentFirmware = Device.getFirmwareVersion();
        new FirmwareUpdate(mActivity, true, new FinishFirmwareCheckListener() {
            @Override
            public void didFinishFirmwareCheck(HashMap<String, String> info) {
                if (info == null)
                    return;

                try {
                    String fwVersion = info.get("version");
                    // No prompt is shown unless both the installed and the offered version are
                    // present and non-empty.
                    if (currentFirmware == null || currentFirmware.length() == 0 || fwVersion == null || fwVersion.length() == 0)
                        return;

                    // The prompt appears only when compareFirmwareVersion returns a positive value
                    // for the offered version against the installed one.
                    if (Utilities.compareFirmwareVersion(fwVersion, currentFirmware) > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        // The dialog cannot be cancelled, so the user must answer yes or no.
                        builder.setCancelable(false);
                        builder.setMessage(String.format(getResources().getString(com.zendavel.qfile.R.string.download_new_fw), currentFirmware, fwVersion));
                        // The button labelled "yes" is the negative button and starts the firmware
                        // download. The positive button, labelled "no", only dismisses the dialog.
                        builder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startDownloadFw(info);
                            }
                        });
                        builder.setPositiveButton(R.string.no, null);
                        builder.show();
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
        }).startAutoFirmwareCheck();
    }

    private void startDownloadFw(HashMap<String, String> info) {
        new FirmwareUpdate(mActivity).startDownloadFw(info);
    }


    /**
     * The status is stored so that updateUpperMenuStatus can toggle from the last value shown.
     */
    public void ShowHideUpperMene(int status) {
        final FrameLayout upper = (FrameLayout) mRootView.findViewById(com.zendavel.qfile.R.id.UpperLayout);
        upper.setVisibility(status);
        showUpperMenu = status;
    }

    private void showMultiSelectMode() {
        if (mListView == null) {
            mListView = (ListView) mRootView.findViewById(com.zendavel.qfile.R.id.MediaCenterListView);
        }
        if (mGridView == null) {
            mGridView = (GridView) mRootView.findViewById(com.zendavel.qfile.R.id.MediaCenterGridView);
        }
        listViewForMultiParameterSetting();

        footerMenu.setVisibility(View.GONE);
        multiMenu.setVisibility(View.VISIBLE);
        ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.backButton)).setVisibility(View.INVISIBLE);
        ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.homeButton)).setVisibility(View.INVISIBLE);
        ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.searchButton)).setVisibility(View.INVISIBLE);
        setFilterLayoutEnable(false);
        ((RelativeLayout) mRootView.findViewById(com.zendavel.qfile.R.id.filterLayout)).setVisibility(View.GONE);
        ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multi_all)).setVisibility(View.VISIBLE);
        ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
        ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.button_Close)).setVisibility(View.VISIBLE);

        int selectCount = 0;
        // Entering multi-select from a long click counts the pressed item, so the counter starts
        // at 1 instead of 0. Every adapter selection flag is still cleared below.
        if (mMultiSelectFromLongClick) {
            selectCount++;
        }
        if (mFileListAdapter != null) {
            int totalcount = mFileListAdapter.getCount();
            for (int i = 0; i < totalcount; i++) {
                mFileListAdapter.isSelected.put(i, false);
            }
        }
        if (mFileGridAdapter != null) {
            int c = mFileGridAdapter.getCount();
            for (int i = 0; i < c; i++) {
                mFileGridAdapter.isSelected.put(i, false);
            }
        }
        ((TextView) mRootView.findViewById(com.zendavel.qfile.R.id.selectCount)).setText("" + selectCount);
        ShowHideUpperMene(View.GONE);
        ((FrameLayout) mRootView.findViewById(com.zendavel.qfile.R.id.Upper)).setVisibility(View.GONE);
        ((FrameLayout) mRootView.findViewById(com.zendavel.qfile.R.id.Upper_EditMore)).setVisibility(View.VISIBLE);

        // The action mode starts only after the views are switched. selectCountChanged runs after
        // it, so the new mode already exists when the count is shown.
        mActionMode = ((NasFileListActivity) mActivity).startSupportActionMode(mActionModeCallback);
        selectCountChanged(selectCount);
    }

    private void showSingleSelectMode() {
        // Any running action mode is finished before the single-select views are restored.
        if (mActionMode != null)
            mActionMode.finish();

        try {
            if (mListView == null) {
                mListView = (ListView) mRootView.findViewById(com.zendavel.qfile.R.id.MediaCenterListView);
            }
            if (mGridView == null) {
                mGridView = (GridView) mRootView.findViewById(com.zendavel.qfile.R.id.MediaCenterGridView);
            }
            listViewForSingleParameterSetting();
            multiMenu.setVisibility(View.GONE);
            footerMenu.setVisibility(View.VISIBLE);
            ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.backButton)).setVisibility(View.VISIBLE);
            ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.homeButton)).setVisibility(View.VISIBLE);
            ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multi_all)).setVisibility(View.INVISIBLE);
            mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton).setBackgroundResource(com.zendavel.qfile.R.drawable.btn_edit);

            // At the root ("/" or an empty path), search and multi-select are hidden.
            if(currentPath.equals("/") || currentPath.equals("")) {
                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.searchButton)).setVisibility(View.INVISIBLE);
                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
            } else {
                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.searchButton)).setVisibility(View.VISIBLE);
                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.VISIBLE);
            }

            ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.button_Close)).setVisibility(View.INVISIBLE);
            ShowHideUpperMene(View.GONE);
            ((FrameLayout) mRootView.findViewById(com.zendavel.qfile.R.id.Upper)).setVisibility(View.VISIBLE);
            ((FrameLayout) mRootView.findViewById(com.zendavel.qfile.R.id.Upper_EditMore)).setVisibility(View.GONE);

            // This runs after the root/folder rule, so a TO GO box hides search even inside a
            // folder.
            if (session != null && session.isToGoBox()) {
                mRootView.findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    private void pickModeClickProcess(boolean enterListModeWhenLoadCompleted) {
        if (mListView == null)
            return;
        // With no files or no adapter, the mode is left unchanged and the keyboard is not touched.
        if ((mFileList == null) || (mFileList.size() < 1)) {
            return;
        }
        MultiSelectAdapter adapter;
        if (mListViewType) {
            adapter = mFileListAdapter;
        } else {
            adapter = mFileGridAdapter;
        }
        if (adapter == null) {
            return;
        }
        // Thumbnails load only in single pick mode and stop while items are being picked.
        switch (currentPickMode) {
            case MODE_MULTI_PICK:
                currentPickMode = PickMode.MODE_SINGLE_PICK;
                showSingleSelectMode();
                startLoadingThumbnail();
                break;
            case MODE_SINGLE_PICK:
                currentPickMode = PickMode.MODE_MULTI_PICK;
                showMultiSelectMode();
                stopLoadingThumbnail();
                break;
        }
        try {
            // The enum ordinal is the mode code the adapter gets: MODE_SINGLE_PICK is 0 and
            // MODE_MULTI_PICK is 1, so reordering the enum constants changes what setMode
            // receives.
            adapter.setMode(currentPickMode.ordinal());
        } catch (Exception e) {
            DebugLog.log(e);
        }

        // imm must be set before any mode switch. The soft keyboard is hidden whenever the mode
        // toggles.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(((EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)).getWindowToken(), 0);
        }
    }

    private void resetToSinglePickMode() {
        if (mListView == null)
            return;
        if ((mFileList == null) || (mFileList.size() < 1)) {
            return;
        }
        MultiSelectAdapter adapter;
        if (mListViewType) {
            adapter = mFileListAdapter;
        } else {
            adapter = mFileGridAdapter;
        }
        if (adapter == null) {
            return;
        }
        currentPickMode = PickMode.MODE_SINGLE_PICK;
        // The grid or list leaves action mode only when one was started. showSingleSelectMode then
        // finishes the ActionMode itself.
        if (mActionMode != null) {
            mFileListGridView.setActionMode(false);
        }
        showSingleSelectMode();
        try {
            adapter.setMode(currentPickMode.ordinal());
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    private void setFilterLayoutEnable(boolean enable) {
        if (enable == false) {
            ((RelativeLayout) mRootView.findViewById(com.zendavel.qfile.R.id.filterLayout)).setVisibility(View.GONE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(((EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)).getWindowToken(), 0);
            }
        } else {
            ((RelativeLayout) mRootView.findViewById(com.zendavel.qfile.R.id.filterLayout)).setVisibility(View.VISIBLE);
            if (imm.isActive()) {
                imm.showSoftInput(((EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)), InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    private void updateUpperMenuStatus() {
        // Any state other than VISIBLE, including INVISIBLE, toggles to VISIBLE.
        if (showUpperMenu == View.VISIBLE) {
            showUpperMenu = View.GONE;
        } else {
            showUpperMenu = View.VISIBLE;
        }
        ShowHideUpperMene(showUpperMenu);
    }
    private void startOpenThread() {
        DynamicPermissionManager.getInstance().checkPermission(mActivity, 200, new QBU_DynamicPermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                fileIcon.setImageResource(MultiIconUtil.iconfilter(currentFile));
                fileName.setText(currentFile.getName());
                progress.setProgress(0);
                dialog.show();
                // The loading flags and the progress dialog are set before the thread starts, so
                // the worker sees them from its first step.
                downloadFlag = true;
                ListController.isloading = true;

                // A Thread can be started only once; a second start on the same object throws
                // IllegalThreadStateException. Each open therefore needs a freshly created
                // openThread.
                if (openThread != null) openThread.start();
            }

            @Override
            public void onPermissionsDenied(ArrayList<Integer> requestCode) {
                Toast.makeText(mActivity, getResources().getString(R.string.str_collection_no_permission), Toast.LENGTH_LONG).show();
            }
        });
    }


    private void startOpenIn() {
        // The download is skipped only for a TV remote box whose transfer copy already exists on
        // the device. In every other case the file is downloaded first.
        boolean needDonwload = true;

        // The activity's server is preferred. The session's server is used only when the activity
        // has none.
        QCL_Server server = ((NasFileListActivity)mActivity).getServer();
        boolean remoteBox = false;
        if(server != null) {
            remoteBox = server.isTVRemoteByAuto();
        } else {
            if(session != null && session.getServer() != null) {
                remoteBox = session.getServer().isTVRemoteByAuto();
                server = session.getServer();
            }
        }
        if(remoteBox) {
            String transferPath;
            // A non-empty real local path selects the real transfer location instead of the
            // default transfer location.
            if(!CommonResource.getCurrentRealLoaclPath().isEmpty()) {
                transferPath = QCL_BoxServerUtil.getTasLocalRealTransferPath(server, CommonResource.getCurrentFullFolderPath(currentFile), false);
            } else {
                transferPath = QCL_BoxServerUtil.getTasLocalTransferPath(server, CommonResource.getCurrentFullFolderPath(currentFile), false);
            }

            downloadFile = new File(transferPath);
            if(downloadFile != null && downloadFile.exists()) {
                needDonwload = false;
            }
        }
        if(needDonwload) {
            startOpenThread();
        } else {
            openWithOtherAPP();
        }
    }

    private void openWithOtherAPP() {
        // downloadFile is set only by startOpenIn or the download path, so without it there is
        // nothing to open.
        if (downloadFile == null) return;

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        // The MIME type is taken from the file name's extension.
        intent.setDataAndType(QCL_Uri.fromFile(downloadFile, getContext(), intent), mMimeTypes.getMimeType(downloadFile.getName()));
        FileDetail.setFileItem(currentFile);

        try {
            // Monitoring starts before the viewer launches so that changes made by the other app
            // are caught. It is undone when no app can handle the intent. Other failures are only
            // logged, and monitoring stays active.
            String nasPath = CommonResource.getCurrentFolderPath();
            if (currentFile != null && currentFile.getSearchPath() != null && currentFile.getSearchPath().length() > 0)
                nasPath = currentFile.getSearchPath();
            monitorFile(nasPath, downloadFile.getAbsolutePath());
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            unmonitorFile();
            Toast.makeText(mActivity, R.string.str_please_check_you_have_appropriate_application_to_open_it, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }
	int temp;

	public void setTotal(int total){
		totalItem = total;
	}

	public void setCacheCount(int count){
		cacheCount = count;
	}

	public int getCacheCount(){
		return cacheCount;
	}

	public int getFolderType(){
		return mDoFilterList;
	}

	public void setShowCount(int count){
		showCount = count;
	}

	/**
	 * A returning background-task page (result 113) sets mKeepCurrnetPos, which keeps the paging
	 * window instead of resetting it to 0..500.
	 */
	private void resetCountInfo() {
		if (mKeepCurrnetPos) return;

		showStart = 0;
		showCount = 500;
		resumePosition	= -1;
		cacheCount = 0;
	}

	/**
	 * Reposts itself every 300 ms until downloadFlag is cleared; polling stops on the first call
	 * that sees it false.
	 */
	private void updateProgress() {
		temp = ListController.getProgress();
		progress.setProgress(temp);
		if (downloadFlag) {
			progressHandler.postDelayed(update_progress, 300);
		}
	}

	private void getMimeTypes() {
		MimeTypeParser mtp = new MimeTypeParser();
		// A mimetypes resource that fails to parse is rethrown unchecked, so a broken table fails
		// at once instead of leaving mMimeTypes unset.
		XmlResourceParser in = getResources().getXml(com.zendavel.qfile.R.xml.mimetypes);
		try {
			mMimeTypes = mtp.fromXmlResource(in);
		} catch (XmlPullParserException e) {
			Log.e("", "PreselectedChannelsActivity: XmlPullParserException", e);
			throw new RuntimeException("PreselectedChannelsActivity: XmlPullParserException");
		} catch (IOException e) {
			Log.e("", "PreselectedChannelsActivity: IOException", e);
			throw new RuntimeException("PreselectedChannelsActivity: IOException");
		} finally {
			in.close();
		}
	}

	/**
	 * Only one observer exists at a time, because the field is static, so the previous one is
	 * stopped first. The parent directory is watched: "/sdcard/x.txt" watches "/sdcard", and a
	 * path with no parent watches itself.
	 */
	public static void monitorFile(String type, String path) {
		unmonitorFile();
		String parentPath = new File(path).getParent();
		if (parentPath == null || parentPath.isEmpty())
			parentPath = path;
		currentFileObserverListener = new FileObserverListener(type, parentPath, path);
		currentFileObserverListener.startWatching();
	}

	public static void unmonitorFile() {
		if (currentFileObserverListener != null) {
			currentFileObserverListener.stopWatching();
			currentFileObserverListener = null;
		}
	}

	private void setPath() {
		int[] txvIds = {com.zendavel.qfile.R.id.CurrentPath, com.zendavel.qfile.R.id.CurrentPath2, com.zendavel.qfile.R.id.CurrentPath3,
				com.zendavel.qfile.R.id.CurrentPath4};
		String path = new String(currentPath);
		TextView[] txv = new TextView[txvIds.length];
		String menuPath = ((NasFileListActivity)mActivity).getCurrentSelectMenuPath();
		String teamFolderGroup = null;
		if ((2 == mDoFilterList) && menuPath.startsWith("qtf://")) {
			teamFolderGroup = CommonResource.getMyFavoriteTeamFolderPath("/home/.Qsync/.qtf_TeamFolder/" + menuPath);
		} else {
			int firstSlashIndex = (menuPath == null) ? 0 : menuPath.indexOf(File.separator, 1);
			if (firstSlashIndex < 0) {
				teamFolderGroup = File.separator;
			} else {
				teamFolderGroup = CommonResource.getFolderPath(menuPath);
			}
		}
		if (mParentPath != null && !mParentPath.isEmpty()) {
			String replacePath = mParentPath.startsWith("qtf://") ? "/home/.Qsync/.qtf_TeamFolder" + File.separator + mParentPath : mParentPath;
			path = path.replace(replacePath, "");
		}
		if (2 == mDoFilterList) {
			if (teamFolderGroup.startsWith("qtf://")) {
				path = path.replace(teamFolderGroup, "");
			} else if (!teamFolderGroup.isEmpty() && path.indexOf(File.separator, 1) >= 0) {
				path = path.replace(teamFolderGroup, "/");
			}
		}
		String fileStationService = "/home/.Qsync";
		String showQsync = "/Qsync";
		// The hidden "/home/.Qsync" prefix is shown as "/Qsync", and its "/.qtf_TeamFolder" part
		// is then replaced by the localized team folder name.
		if (fileStationService.length() > 0 && path.startsWith(fileStationService)){
			path = path.replace(fileStationService,showQsync);
		}
		if (path.startsWith(showQsync)){
			String qtfTeamFolder = "/.qtf_TeamFolder";
			String priviewTeamFolderName = File.separator+this.getString(R.string.accepted_team_folder);
			path = path.replace(qtfTeamFolder,priviewTeamFolderName);
		}

		if (path == null || path.length() <= 0){
			path = "/";
		}
		path = path.replaceAll("^[\\w]+\\:\\/\\/", "/");
		// mask the "qtf://" prefix so that split() does not break it apart
		String[] tokens = path.replace("qtf://", "@qtf+temp_").split("/");

		for(int i = 0; i < txv.length; i++) {
			txv[i] = (TextView)mRootView.findViewById(txvIds[i]);
			// Label 0 is always shown. A path like "/a/b" splits into ["", "a", "b"], so token 0
			// is the empty root slot. "/" splits into an empty array, which leaves only label 0
			// (the root case).
			if (i == 0 || (tokens.length > 0 && i < tokens.length)) {
				txv[i].setVisibility(View.VISIBLE);
				if (i < tokens.length -1)
					txv[i].setFocusable(true);
				else
					txv[i].setFocusable(false);
				// When the path has more segments than the four labels, only the last four are
				// shown: with 6 tokens, label 0 shows tokens[2] and label 3 shows tokens[5]. The
				// root label is hidden then, since the leading part is cut off.
				if (txv.length < tokens.length) {
					String unHidenName = tokens[tokens.length - txv.length + i];
					String folderName = CommonResource.getRemoteFolderDisplayName(tokens[tokens.length - txv.length + i]);
					folderName = folderName.replace("@qtf+temp_", "qtf://");
					if (folderName.startsWith("qtf://")) {
						folderName = CommonResource.getTeamFolderDisplayName(folderName);
					}
					txv[i].setText(folderName);
					if (i == 0) {
						txv[i].setVisibility(View.VISIBLE);
						mRootView.findViewById(com.zendavel.qfile.R.id.RootPath).setVisibility(View.GONE);
						mRootView.findViewById(com.zendavel.qfile.R.id.RootPath).setFocusable(false);
					}
					if (i < txv.length -1)
						txv[i].setFocusable(true);
					else
						txv[i].setFocusable(false);
				} else if (i == 0) {
					txv[i].setText("/");
					txv[i].setVisibility(View.GONE);
					txv[i].setFocusable(false);
					mRootView.findViewById(com.zendavel.qfile.R.id.RootPath).setVisibility(View.VISIBLE);
					mRootView.findViewById(com.zendavel.qfile.R.id.RootPath).setFocusable(true);
					mRootView.findViewById(com.zendavel.qfile.R.id.RootPath).setOnClickListener(pathEvent);
				} else {
					String unHidenName = tokens[i];
					String folderName = CommonResource.getRemoteFolderDisplayName(tokens[i]);
					folderName = folderName.replace("@qtf+temp_", "qtf://");
					if (folderName.startsWith("qtf://")) {
						folderName = CommonResource.getTeamFolderDisplayName(folderName);
					}
					txv[i].setText(folderName);
				}
				txv[i].setOnClickListener(pathEvent);
			} else {
				txv[i].setVisibility(View.INVISIBLE);
				txv[i].setFocusable(false);
			}
		}
	}
	
	/**
	 * Matches by name only and unlocks just the first match. Share folders are re-added before the
	 * row is redrawn.
	 */
	public void updateLockIcon(FileItem selctedItem) {
		if (null == selctedItem)
			return;
		try {
			boolean isLockItem = false;
			int updateIndex = -1;
			
			if (!TextUtils.isEmpty(selctedItem.getName())) {
				for (int i = 0; i < mFileList.size(); i++) {
					FileItem currentItem = mFileList.get(i);
					if (!TextUtils.isEmpty(currentItem.getName()) && currentItem.getName().equals(selctedItem.getName())) {
						currentItem.setLock(isLockItem); // mark item as unlocked
						updateIndex = i;
						break;
					}
				}
			}
			if(updateIndex > -1) {
				if(mFileListGridView != null) {
					((NasFileListActivity) mActivity).addItemShareFolders(mFileList, CommonResource.getMyFavoriteFolderList(), 0);
					mFileListGridView.notifyItemChanged(updateIndex);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the segment list for the item's folder and hands it to the activity. Exceptions are
	 * only logged, and it always returns true.
	 */
	private boolean gotoSelectFolder(FileItem item){
		try {
			LinkedList<String> pathList = new LinkedList<>();

			boolean isAddCurrentFolderPath = false;
			if (mDoFilterList == 1) {
				if (!QneHelpUtils.isQNEServer(session.getServer())) {
					if(item.getMyFavoriteFullPath() != null && item.getMyFavoriteFullPath().startsWith("qtf://")){
						pathList.add("/home");
						pathList.add("/.Qsync");
						pathList.add("/.qtf_TeamFolder");
						String[] items = item.getMyFavoriteFullPath().replace("qtf://", "@qtf+temp_").split("/");
						for(int i = 0; i < items.length;i++){
							if (items[i].length() > 0)
								pathList.add("/"+items[i].replace("@qtf+temp_", "qtf://"));
						}
						isAddCurrentFolderPath = true;
					} else {
						// Splits the sub path into single segments, each with a leading slash. For
						// example, "/a/b/c" gives "/a", "/b", "/c", not cumulative paths.
						String path = item.getMyFavoriteSubPath();
						if(!path.equals(File.separator)){
							int index = path.indexOf("/", 1);
							while (index >0){
								pathList.add(path.substring(0, index));
								path = path.substring(index);
								index = path.indexOf("/", 1);
							}
							pathList.add(path);
						} else {
							pathList.add(item.getMyFavoriteFullPath());
							isAddCurrentFolderPath = true;
						}
					}
				} else {
					String[] prefixAndPath = QneHelpUtils.getQnePathAndPrefix(item.getMyFavoriteFullPath());
					String pathPrefix = prefixAndPath[0];
					String qnePath = prefixAndPath[1];
					int index = qnePath.indexOf("/", 1);
					// Only the first segment gets the QNE prefix, so the prefix appears once, at
					// the head of the list.
					while (index > 0) {
						String tmp = qnePath.substring(0, index);
						if (pathList.size() == 0) {
                            tmp = pathPrefix + tmp;
                        }
						pathList.add(tmp);
						qnePath = qnePath.substring(index);
						index = qnePath.indexOf("/", 1);
					}
					pathList.add(qnePath);
				}
			} else {
				if (((NasFileListActivity)mActivity).getServer().getHostType() == 32) {
					String path = item.getOriginalPath().replaceAll("^[\\w]+\\:\\/\\/", "");
					String prefix = CommonResource.getMatchedString("^[\\w]+\\:\\/\\/", item.getOriginalPath());
					QneHelpUtils.createLinkFolderPath(pathList, path, prefix);
				} else {
					if (mLinkedCurrentFolderPath != null && mLinkedCurrentFolderPath.size() > 0) {
						for (int i = 0; i < mLinkedCurrentFolderPath.size(); i++) {
							pathList.add(mLinkedCurrentFolderPath.get(i));
						}
					}
				}
			}

			boolean isFolderGroup = false;
			// A search result's own path replaces everything built above, because pathList is
			// cleared first.
			if(item.getSearchPath() != null && item.getSearchPath().length() > 0){
				pathList.clear();
				String searchPath = item.getSearchPath();
				if (searchPath.startsWith("qtf://")) {
					isFolderGroup = true;
					searchPath = "/home/.Qsync/.qtf_TeamFolder" + File.separator + searchPath;
				}
				String[] items = searchPath.replace("qtf://", "@qtf+temp_").split("/");
				for(int i = 0; i < items.length; i++){
					if (items[i].length() > 0)
						pathList.add("/"+items[i].replace("@qtf+temp_", "qtf://"));
				}
			}else{
				if(item.getOriginalPath().startsWith("/remote:")){
					pathList.clear();
					String[] items = item.getOriginalPath().split("/");
					for(int i = 0; i < items.length; i++){
						if (items[i].length() > 0)
							pathList.add("/"+items[i]);
					}
				}
			}

			boolean isLinkHost = false;
			if (((NasFileListActivity)mActivity).getServer().getHostType() == 32) {
				isLinkHost = true;
			}

			// The item name is appended only when the list does not already end at the item.
			// Precedence is !isAdd && ((!link && !remote && !qtf) || isFolderGroup).
			if (!isAddCurrentFolderPath && (!isLinkHost && !item.getOriginalPath().startsWith("/remote:") && !item.getOriginalPath().startsWith("qtf://") || isFolderGroup)) {
				pathList.add("/" + item.getName());
			}

			if ( mIsTeamFolderListPage ) {
				pathList.add("/" + item.getOriginalPath());
			}
			String parentPath = mParentPath;
			if (FilterList && item != null && item.getSearchPath() != null && !item.getSearchPath().isEmpty()) {
				parentPath = item.getSearchPath();
			}
			if (mActivity != null)
				((IDrawerSetInfo) mActivity).goToSelectFolder(pathList, mDoFilterList, parentPath);
		}catch (Exception e){
			e.printStackTrace();
		}
		
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 111:
			case 112:
				if (resultCode == Activity.RESULT_OK){
					// The captured file path comes from the static outputFileUri set before the
					// capture was launched.
					File capturedFile = new File(QCL_Uri.getPath(outputFileUri));
					// The upload is dropped with a toast if the file is missing or the service is
					// not bound.
					if(!capturedFile.exists() || mUploadService == null) {
						Toast.makeText(mActivity, R.string.uploading_fail, Toast.LENGTH_LONG).show();
						break;
					}
					QCL_Server up_server = ((NasFileListActivity)mActivity).getServer();
					Intent uploadIntent = new Intent();
					uploadIntent.setClass(mActivity, UploadService.class);
					uploadIntent.putExtra("server", up_server);
					// The service is started before the item is queued, so it keeps running after
					// this screen goes away.
					mActivity.startService(uploadIntent);
					FileItem uploadFile = FileItem.convertToMediaFileItem(QCL_Uri.getPath(outputFileUri));
					String showPath = CommonResource.transferRealtoDispalyPath(mActivity, CommonResource.getCurrentFolderPath());
					CommonResource.addThumbnailUploadTask(mActivity, up_server, uploadFile, CommonResource.getCurrentFolderPath(), showPath);
					mUploadService.addUploadItem(up_server, uploadFile, CommonResource.getCurrentFolderPath(), showPath, true);
					mUploadService.notificationInfo(true);
					mNeedRefresh = true;
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("bg_task_page_type", 2);
					intent.setClass(mActivity, QfileBackgroundTaskActivity.class);
					// Result 113 from this page triggers the refresh handled below.
					mActivity.startActivityForResult(intent, 113);
				} else if (resultCode != Activity.RESULT_CANCELED) {
					Toast.makeText(mActivity, R.string.uploading_fail, Toast.LENGTH_LONG).show();
				}
				break;
			case 113:
				if(resultCode == Activity.RESULT_OK){
					mNeedRefresh = true;
					mKeepCurrnetPos = true;
				}
				break;
			case 114:
				// The temporary contacts file is removed whatever the result code.
				if (null != contactsImportFile && contactsImportFile.exists()) {
					contactsImportFile.delete();
				}
				break;
			case 115:
				if (resultCode == Activity.RESULT_OK) {
					// The icon is unlocked before navigating, so the list is correct when the user
					// returns.
					updateLockIcon(selectedUnlockSharefolder);
					gotoSelectFolder(selectedUnlockSharefolder);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle(com.zendavel.qfile.R.string.appName);
					builder.setMessage(com.zendavel.qfile.R.string.str_unable_to_unlock_the_folder);
					builder.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
								}
							});
					builder.show();
				}
				break;
		}
	}

	private void streamingAudioWithOtherApps() {
		if(currentFile == null)
			return;
		
		Intent ainfo = new Intent(android.content.Intent.ACTION_VIEW);
		// The link is switched from download to viewer so that the other app can stream it.
		// mMimeTypes must have been loaded by getMimeTypes first.
		String newPath = currentFile.getPath().replace("func=download", "func=get_viewer");
		currentFile.setHttpPath(newPath);		
		Uri uri_media = QCL_Uri.parse(currentFile.getHttpPath(), getActivity(), ainfo);
		ConfigDebugToast.show(mActivity, "http Link: "+currentFile.getHttpPath(), Toast.LENGTH_LONG);
		
		String suffix = currentFile.getName();
		ainfo.setDataAndType(uri_media, mMimeTypes.getMimeType(suffix));
		try {
			startActivity(ainfo);
		} catch(ActivityNotFoundException e){
			Toast.makeText(mActivity, R.string.str_please_check_you_have_appropriate_application_to_open_it, Toast.LENGTH_SHORT).show();
		} catch (Exception e){
			DebugLog.log(e);
		}
	}

	private void checkFunctionEnable(){
		if(session != null && session.isToGoBox()){
			// Search is hidden for every ToGo box, whatever the battery state.
			mRootView.findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.INVISIBLE);
			QCL_Server server = session.getServer();
			// A null server leaves the buttons enabled. Otherwise they stay enabled only while
			// charging or when the battery reading is above 7.
			boolean isSetFunctionBtnEnable = server == null || server.isCharging() || server.getBattery() > 7;
			if (!isSetFunctionBtnEnable){
				((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.multiMove)).setEnabled(false);
				((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.multiCopy)).setEnabled(false);
				((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.multiDel)).setEnabled(false);
				((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.uploadButton)).setEnabled(false);
			}else{
				((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.multiMove)).setEnabled(true);
				((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.multiCopy)).setEnabled(true);
				((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.multiDel)).setEnabled(true);
				((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.uploadButton)).setEnabled(true);
			}
		}
	}

    private void prepareSearchViewMenuItem(Menu menu) {

        if (mCastManager != null) {
            mCastManager.addMediaRouterButton(menu,com.zendavel.qfile.R.id.action_media_route);
        }

        final MenuItem searchMenuItem = menu.findItem(com.zendavel.qfile.R.id.action_search);
        if (searchMenuItem == null) {
            return;
        }
        final SearchView searchView = (SearchView) searchMenuItem.getActionView();
        if (searchView == null) {
            return;
        }
        searchView.setQueryHint(getResources().getString(R.string.search));
        searchView.setFocusable(true);

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus the view collapses and its text is cleared, so the next search
                // starts empty.
                if (hasFocus == false) {
                    MenuItemCompat.collapseActionView(searchMenuItem);
                    searchView.setQuery("", false);
                }

            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                try {
                    DebugLog.log("1125 query:"+query);
                    MenuItemCompat.collapseActionView(searchMenuItem);
                    searchView.clearFocus();
                    // The network check is done only for servers that need it. A failed check
                    // aborts the search before any state changes.
                    if (QBW_NetworkUtil.needCheckNetwork(((NasFileListActivity) mActivity).getServer()) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                        Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                    } else {
                        // A query that fails validateFileName leaves the previous filter in place
                        // and shows the empty-name warning.
                        if(CommonFunctions.validateFileName(query)) {
                            FilterList = true;
                            filter_key = query;
                            if (mActivity != null) {
                                ((IDrawerSetInfo) mActivity).setTitle(getString(R.string.search));
                            }
                            // The filter is stored before the listing task starts, so the relisted
                            // folder is filtered by the new key.
                            new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute("doListItemsInCurrentPath");
                        }else {
                            QBU_MessageDialog.show(mActivity,R.string.warning,R.string.str_folder_name_is_empty);
                        }
                    }

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                // Returning true marks the submit as handled, so SearchView does not run its
                // default search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {   return false;   }
        });
    }



    private void selectCountChanged(int sumSelect){
        // Without an active action mode, the count is not recorded.
        if(mActionMode == null){
            return;
        }
        mSelectCount = sumSelect;
        // A count of zero or less clears the title. invalidate() re-prepares the action menu for
        // the new count.
        mActionMode.setTitle( mSelectCount <= 0 ? null
                : String.valueOf( mSelectCount ) );
        mActionMode.invalidate();
    }

    @Override
    protected void doFileDetailCommand(boolean isSelected, int position, int action) {
        // The super call runs first, so its effect happens even when the guards below drop the
        // command.
        super.doFileDetailCommand(isSelected, position, action);
        // Commands are ignored unless this fragment is the visible top fragment of a focused
        // window and outside advanced search mode.
        if (mActivity != null && !mActivity.hasWindowFocus()) {
            return;
        }
        if (mIsHidden) {
            return;
        }
        if (CommonResource.isInAdvancedSearchMode()) {
            return;
        }
        if (!((NasFileListActivity) mActivity).isCurrnetTopFragment(this)) {
            return;
        }
        // Action 0 is forwarded as a plain item click with no view. singleEvent must be assigned
        // before this runs.
        if (action == 0) {
            singleEvent.onItemClick(null, null, position, 0L);
            return;
        }
        // Only actions 1-17 and 19-24 are file commands
        if (action < 1 || action > 24 || action == 18) {
            return;
        }

        final QCL_Server SelServer = ((NasFileListActivity) mActivity).getServer();
        if (QBW_NetworkUtil.needCheckNetwork(SelServer) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
            Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
            return;
        }
        FileItem item = null;
        // A position past the end of the list, or a missing list, drops the command silently.
        if (mFileList != null && position < mFileList.size()) {
            item = mFileList.get(position);
        }
        if (item == null) {
            return;
        }
        String currentPath;
        // Path priority: a favorite item uses its favorite sub path, a normal item the current
        // folder, a search result its own search path.
        if (item.getMyFavoriteFullPath() != null && !item.getMyFavoriteFullPath().isEmpty()) {
            currentPath = item.getMyFavoriteSubPath();
        } else if (item.getSearchPath() == null) {
            currentPath = CommonResource.getCurrentFolderPath();
        } else {
            currentPath = item.getSearchPath();
        }
        DebugLog.log("path: " + currentPath + ", this: " + this);
        // This is set before dispatch, so it stays set even if the user later cancels the dialog.
        refreshFlag = true;
        switch (action) {
            case 1:
                doShareLink(SelServer, currentPath, item, position);
                break;
            case 2:
                doShareFile(item);
                break;
            case 3: {
                final FileItem serverFile = item;
                final String sourcePath = currentPath;
                // 200 is the permission request code. The download starts only on grant, using a
                // new FileItem built from the selected item.
                DynamicPermissionManager.getInstance().checkPermission(getActivity(), 200, new QBU_DynamicPermissionCallback() {
                    @Override
                    public void onPermissionsGranted() {
                        FileItem downloadItem = new FileItem(serverFile);
                        doDownloadFile(SelServer, sourcePath, downloadItem);
                    }

                    @Override
                    public void onPermissionsDenied(ArrayList<Integer> list) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.str_collection_no_permission), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            }
            case 4:
                doOpenInFile(SelServer, item);
                break;
            case 5:
                doRenameFile(currentPath, item);
                break;
            case 6:
                doCopyFile(SelServer, currentPath, item);
                break;
            case 7:
                doMoveFile(SelServer, currentPath, item);
                break;
            case 8:
                doDeleteFile(currentPath, item);
                break;
            case 9:
                doStreamIn(item);
                break;
            case 10:
                doAddToTranscodeQueue(SelServer, currentPath, item);
                break;
            case 11:
                doRemoveFromTranscodeQueue(currentPath, item);
                break;
            case 12:
                doFromNASToAirPlay(SelServer, item);
                break;
            case 13:
                doFromNASToDLNA(SelServer, item);
                break;
            case 14:
                doZipFile(SelServer, item);
                break;
            case 15:
                doUnZipFile(SelServer, item);
                break;
            case 16:
                doStreamingTo(SelServer, item);
                break;
            case 17:
                doShareNow(SelServer, currentPath, item, position);
                break;
            case 19:
                doRecover(item, currentPath);
                break;
            case 20:
                // Outside the recycle bin, the item's own path is emptied, for example "/Public"
                // and "X" give "/Public/X". Inside it, currentPath itself is emptied.
                doEmptyRecycleBin(!CommonResource.isInRecycle(currentPath)
                        ? currentPath + File.separator + item.getName() : currentPath);
                break;
            case 21: {
                ArrayList<FileItem> removeList = new ArrayList<FileItem>();
                removeList.add(item);
                doRemoveMyFavorite(removeList, currentPath);
                break;
            }
            case 22:
                doAddMyFavorite(item, currentPath);
                break;
            case 23:
                doQENCEncryptFile(SelServer, currentPath, item);
                break;
            case 24:
                doQENCDecryptFile(SelServer, currentPath, item);
                break;
            default:
                break;
        }
    }

    private void doRemoveMyFavorite(ArrayList<FileItem> srcList,String currentPath) {
        refreshFlag = true;
        mNeedRefresh = true;
        try{
            ArrayList<FileItem> removeList = CommonResource.getMyFavoriteFolderList();
            ArrayList<FileItem> tempList = new ArrayList<FileItem>();
            tempList.addAll(removeList);
            // The loop walks removeList backwards because tempList starts as an index-for-index
            // copy of it. Removing index i from tempList then never shifts the lower indices that
            // are still to be checked.
            for (int i = removeList.size()-1; i >=0; i--){
                for (int j = 0;j<srcList.size();j++){
                    FileItem srcitem = srcList.get(j);
                    // A selected item with no favorite path gets currentPath + "/" + name, so it
                    // can match a stored favorite. This changes the caller's item itself.
                    if (srcitem.getMyFavoriteFullPath().isEmpty()) {
                        String source = currentPath + "/" + srcitem.getName();
                        srcitem.setMyFavoriteFullPath(source);
                    }
                    String srcPath = srcitem.getMyFavoriteFullPath();
                    String dstPath = removeList.get(i).getMyFavoriteFullPath();
                    if (srcPath.startsWith("qtf://")) { // convert qtf to real path
                        srcPath = "/home/.Qsync/.qtf_TeamFolder/" + srcPath;
                    }
                    if (dstPath.startsWith("qtf://")) { // convert qtf to real path
                        dstPath = "/home/.Qsync/.qtf_TeamFolder/" + dstPath;
                    }
                    if (srcPath.equals(dstPath)) {
                        tempList.remove(i);
                    }
                }
            }
            AsyncMultiResetFavoriteTask resetFavorite = new AsyncMultiResetFavoriteTask(tempList,false);
            resetFavorite.execute();
        }catch (Exception e){e.printStackTrace();}

    }

    private void doQENCEncryptFile(QCL_Server server,String currentPath, FileItem serverFile) {
        try{
            String path = currentPath;
            // The same rewrite as in doQENCDecryptFile, so encrypt and decrypt open on the same
            // real path.
            if(currentPath.startsWith("qtf://")) { // convert qtf to real path
                path = "/home/.Qsync/.qtf_TeamFolder/"+currentPath;
            }
            if(serverFile.getMyFavoriteFullPath()!=null && !serverFile.getMyFavoriteFullPath().isEmpty() && path.equals("qtf:/")){
                path = "/home/.Qsync/.qtf_TeamFolder/";
            }
            refreshFlag = true;
            mNeedRefresh = true;
            DebugLog.log("0509 doQENCEncryptFile path: "+path);
            startActivity(QENCEncodeSetting.createIntent(mActivity, server, path, serverFile.getName()));

        }catch (Exception e){e.printStackTrace();}
    }

    private void doQENCDecryptFile(QCL_Server server,String currentPath, FileItem serverFile) {
        try{
            String path = currentPath;
            if(currentPath.startsWith("qtf://")) { // convert qtf to real path
                path = "/home/.Qsync/.qtf_TeamFolder/"+currentPath;
            }
            if(serverFile.getMyFavoriteFullPath()!=null && !serverFile.getMyFavoriteFullPath().isEmpty() && path.equals("qtf:/")){
                path = "/home/.Qsync/.qtf_TeamFolder/";
            }
            refreshFlag = true;
            mNeedRefresh = true;
            DebugLog.log("0509 doQENCDecryptFile path: "+path);
            startActivity(QENCDecodeSetting.createIntent(mActivity, server, path, serverFile.getName()));
        }catch (Exception e){e.printStackTrace();}
    }

    private void doAddMyFavorite(FileItem sourceFile,String source) {
        refreshFlag = true;
        mNeedRefresh = true;
        boolean isAdd = true;
        ArrayList<FileItem> srcList = CommonResource.getMyFavoriteFolderList();
        for (int j = 0;j<srcList.size();j++) {
            FileItem srcitem = srcList.get(j);
            if (sourceFile.getMyFavoriteFullPath().equals(srcitem.getMyFavoriteFullPath())) {
                isAdd = false;
            }
        }
        if (isAdd){
            sourceFile.setMyFavoriteFullPath(source + "/" + sourceFile.getName());
            srcList.add(sourceFile);
            AsyncMultiResetFavoriteTask resetFavorite = new AsyncMultiResetFavoriteTask(srcList,true);
            resetFavorite.execute();
        }
    }

    private void doRecover(FileItem serverFile,final String recoverPath) {

        ArrayList<FileItem> recoveryList = new ArrayList<FileItem>();
        recoveryList.add(serverFile);

        doRecover(recoveryList,recoverPath);
    }


    private void doRecover(final ArrayList<FileItem> targetList,final String recoverPath) {

        if (targetList == null || targetList.size() == 0) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.recover_menu);
        builder.setMessage(R.string.qcl_revocer_orginal_file);
        builder.setPositiveButton(R.string.rule_overwirte, new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialog, int which) {
                try {
                    refreshFlag = true;
                    mKeepCurrnetPos = true;

                    ArrayList<String> fromPathList = new ArrayList<String>();

                    // A single item is sent as a bare name, and recoverPath is its folder. Several
                    // items are sent as paths built by getAdvanceSearchCgiFilePath relative to
                    // recoverPath. Each of those uses the item's own search path when it has one.
                    if(targetList.size() == 1) {
                        fromPathList.add(targetList.get(0).getName());
                    }else{

                        for(FileItem targetItem : targetList) {
                            String searchPathStr = recoverPath;
                            if(targetItem.getSearchPath() != null && targetItem.getSearchPath().length() > 0){
                                searchPathStr = targetItem.getSearchPath();
                            }
                            fromPathList.add(CommonResource.getAdvanceSearchCgiFilePath(searchPathStr + File.separator + targetItem.getName(),recoverPath));
                        }
                    }

                    ArrayList<String> toPathList = new ArrayList<String>();
                    toPathList.add(recoverPath);

                    // The last argument 0 comes from the overwrite button; the skip button passes
                    // 1. The two handlers build the same lists, so change them together.
                    new AsyncMultiRecoverTask(fromPathList, toPathList,0).execute();
                }
                catch(Exception e)
                {
                    DebugLog.log(e);
                }

            }
        });

        // The skip handler matches the overwrite one except that it passes mode 1 to
        // AsyncMultiRecoverTask.
        builder.setNegativeButton(R.string.rule_skip,new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialog, int which) {
                try {
                    refreshFlag = true;
                    mKeepCurrnetPos = true;

                    ArrayList<String> fromPathList = new ArrayList<String>();

                    if(targetList.size() == 1) {
                        fromPathList.add(targetList.get(0).getName());
                    }else{

                        for(FileItem targetItem : targetList) {
                            String searchPathStr = recoverPath;
                            if(targetItem.getSearchPath() != null && targetItem.getSearchPath().length() > 0){
                                searchPathStr = targetItem.getSearchPath();
                            }
                            fromPathList.add(CommonResource.getAdvanceSearchCgiFilePath(searchPathStr + File.separator + targetItem.getName(),recoverPath));
                        }
                    }

                    ArrayList<String> toPathList = new ArrayList<String>();
                    toPathList.add(recoverPath);

                    new AsyncMultiRecoverTask(fromPathList, toPathList,1).execute();


                }
                catch(Exception e)
                {
                    DebugLog.log(e);
                }
            }
        });

        builder.setNeutralButton(com.zendavel.qfile.R.string.cancel,new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    private void doEmptyRecycleBin(final String recoverPath){

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.qcl_empty_recycle_bin);
        builder.setMessage(R.string.areYouSure);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialog, int which) {
                try {
                    refreshFlag = true;
                    AsyncEmptyRecycleBinTask operationTask = new AsyncEmptyRecycleBinTask(recoverPath);
                    operationTask.execute();
                }
                catch(Exception e)
                {
                    DebugLog.log(e);
                }

            }
        });

        builder.setNegativeButton(com.zendavel.qfile.R.string.cancel,new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    private void doDeleteFile(final String delPath, final FileItem serverFile) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.areYouSure);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialog, int which) {
                try {
                    refreshFlag = true;
                    mKeepCurrnetPos = true;

                    ArrayList<String> fromPathList = new ArrayList<String>();
                    // The task takes the item name and its parent folder separately, not a joined
                    // full path.
                    fromPathList.add(serverFile.getName());
                    ArrayList<String> toPathList = new ArrayList<String>();
                    toPathList.add(delPath);
                    AsyncMultiDeleteTask operationTask = new AsyncMultiDeleteTask(fromPathList, toPathList);
                    operationTask.execute();
                }
                catch(Exception e)
                {
                    DebugLog.log(e);
                }

            }
        });

        builder.setNegativeButton(com.zendavel.qfile.R.string.cancel,new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    private void doCopyFile(QCL_Server server,String currentPath, FileItem serverFile) {
        Intent intent = new Intent();
        intent.setClass(mActivity,UploadFolderSelector.class);
        intent.putExtra("server",server);
        // UploadFolderSelector tells copy and move apart only by "function": 1 here and 2 in
        // doMoveFile.
        intent.putExtra("function",1).putExtra("filename", serverFile.getName()).putExtra("filepath", currentPath);
        startActivity(intent);
    }

    private void doMoveFile(QCL_Server server,String currentPath,final FileItem serverFile) {
        Intent intent = new Intent();
        intent.setClass(mActivity,UploadFolderSelector.class);
        intent.putExtra("server",server);
        intent.putExtra("function",2).putExtra("filename", serverFile.getName()).putExtra("filepath", currentPath);
        // A move starts from the activity with request code 113, so its result goes to the
        // activity's onActivityResult. A copy uses plain startActivity and returns no result.
        mActivity.startActivityForResult(intent, 113);
    }

    // rename path and old/new name
    private void doRenameFile(final String renamePath, final FileItem serverFile){
        if(serverFile == null){
            return;
        }

        try {
            final String fileNmae = serverFile.getName();
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            final EditText et = new EditText(mActivity);
            et.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            et.setSingleLine();
            et.setText(fileNmae);

            builder.setTitle(R.string.rename)
                    .setView(et)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    String  newFile = "";
                                    try {
                                        // Folders may not get a hidden name. Files are not checked
                                        // for this.
                                        if(serverFile.getType().equals(CommonResource.FOLDER_TYPE)) {
                                            if (CommonFunctions.isHiddenFileName(et.getText().toString())) {
                                                QBU_MessageDialog.show(mActivity, R.string.warning, R.string.qcl_cannot_support_beginning_char);
                                                return;
                                            }
                                        }
                                        if(!CommonFunctions.validateFileName(et.getText().toString())) {
                                            QBU_MessageDialog.show(mActivity, R.string.warning, R.string.str_folder_name_is_empty);
                                            return;
                                        }

                                        // The refined name is what gets compared and sent, not the
                                        // raw text.
                                        newFile = CommonFunctions.getRefinedFileName(et.getText().toString());

                                        // An unchanged name ends here, so no cache is cleared and
                                        // no rename task is started.
                                        if (fileNmae.equals(newFile)) {
                                            return;
                                        }

                                        // The cached listing is keyed by the URL-encoded path, so
                                        // it is dropped now and the next listing comes from the
                                        // server.
                                        CacheParse.deleteCache(mActivity.getCacheDir() +"/"+ URLEncoder.encode(renamePath, "UTF-8"));
                                    } catch (UnsupportedEncodingException e1) {
                                        DebugLog.log(e1);
                                    }

                                    // Both flags are set before the task starts, so they are
                                    // already in place when it finishes.
                                    refreshFlag = true;
                                    mKeepCurrnetPos = true;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("renamePath", renamePath);
                                    bundle.putString("renameOldFile", fileNmae);
                                    bundle.putString("renameNewFile", newFile);
                                    new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), bundle).execute("doRenamePath");
                                }

                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });

            android.app.AlertDialog renameDialog = builder.create();
            et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus ) {
                        // The dialog window only exists after create(), so the keyboard mode is
                        // set once the field gains focus.
                        renameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }

                }
            });
            et.requestFocus();
            // The caret starts at the beginning of the name rather than after the extension.
            et.setSelection(0);
            // At requestFocus() the dialog is not shown yet, so the keyboard is asked for again
            // 200 ms later.
            et.postDelayed(new Runnable() {
                               @Override
                               public void run() {
                                   InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                   imm.showSoftInput(et, 0);
                               }
                           }, 200);
            renameDialog.show();
        }catch (Exception e){
                e.printStackTrace();
        }
    }
    private void doDownloadFile(final QCL_Server SelServer, final String path, final FileItem serverFile){
        try {
            // When checkFile returns true, nothing is downloaded and no dialog is shown.
            if (CommonResource.checkFile(mActivity, serverFile)) {
                return;
            }

            //prompt warning msg if file is over max size
            if (CommonResource.isNeedToCheckFikeSizeLimite(getActivity(), serverFile)){
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                // The dialog cannot be cancelled and has only a confirm button, so it can only
                // close by starting the download.
                builder.setMessage(R.string.str_longer_process_time_may_be_required)
                        .setCancelable(false)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //do download process
                                dialog.cancel();
                                processDownloadFile(SelServer,path, serverFile);
                            }
                        });
                android.app.AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }else{
                processDownloadFile(SelServer,path,serverFile);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Queues one item for download and opens the download page of the task activity. sourcePath
     * defaults to the folder being browsed.
     */
    private void processDownloadFile(QCL_Server server, String path, FileItem item){
        try {
            String sourcePath = new String(CommonResource.getCurrentFolderPath());
            // A search result carries its own folder, which takes the place of the folder being
            // browsed.
            if (item.getSearchPath() != null && item.getSearchPath().length() > 0) {
                sourcePath = item.getSearchPath();
            }

            // A favorite is always downloaded as a folder, so its type is overwritten here before
            // it is queued.
            if (item.getMyFavoriteFullPath() != null && !item.getMyFavoriteFullPath().isEmpty()) {
                item.setType(CommonResource.FOLDER_TYPE);
                sourcePath = new String(item.getMyFavoriteSubPath());
                if (sourcePath.startsWith("qtf://")) {
                    sourcePath = "/home/.Qsync/.qtf_TeamFolder/" + item.getMyFavoriteFullPath();
                }
                if (item.getMyFavoriteSubPath().equals("qtf:/")) {
                    sourcePath = "/home/.Qsync/.qtf_TeamFolder/";
                }
                if (path.startsWith("qtf://")) {
                    path = "/home/.Qsync/.qtf_TeamFolder/" + path;
                }
                if (path.equals("qtf:/")) {
                    path = "/home/.Qsync/.qtf_TeamFolder/";
                }
            }

            item.setTargetPath(sourcePath);
            // Downloads land under the download path in a folder named after the server, for
            // example "<download path>MyNAS/".
            item.setDownloadDestPath(SystemConfig.getDownloadPath(mActivity)+session.getServerName()+"/");
            mDownloadService = CommonResource.getDownloadService();
            // With no download service, nothing is queued, but the task page below still opens.
            if (mDownloadService != null) {
                mDownloadService.addDownloadItem(server, item, path, CommonResource.transferRealtoDispalyPath(mActivity, path),true);
                mDownloadService.notificationInfo(true);
            }

            // Show the download page of the background task activity
            Intent intent = new Intent();
            // CLEAR_TOP brings an existing task activity forward and closes what is above it,
            // rather than stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("bg_task_page_type", 1);
            intent.setClass(mActivity, QfileBackgroundTaskActivity.class);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void doShareLink(QCL_Server server, String path, FileItem serverFile, int position){

        if (path.startsWith("qtf://")) {
            path =  "/home/.Qsync/.qtf_TeamFolder/" + path;
        }
        if (serverFile.getMyFavoriteFullPath() != null && !serverFile.getMyFavoriteFullPath().isEmpty()) {
            if (path.equals("qtf:/")) {
                path = "/home/.Qsync/.qtf_TeamFolder/";
            }
        }
        // Non-admin users are refused unless validNASFWversion accepts the firmware against
        // "4.1.0". Admins always pass.
        if(!session.isAdmin() && !QCL_FirmwareParserUtil.validNASFWversion("4.1.0",session.getFirmwareVersion())){
            Toast.makeText(mActivity, R.string.only_admin, Toast.LENGTH_LONG).show();
        }else {
            Intent intent = ShareLinkSettingEx.createIntent(mActivity, server, path, serverFile);
            // The thumbnail is handed over through a static setter before the activity starts, not
            // inside the intent.
            ShareLinkSettingEx.setFileImageBitmap(mFileListAdapter.getBitmapAt(position));
            startActivity(intent);
        }
    }

    private void doShareNow(QCL_Server server, String path, final FileItem serverFile, int position){
        try {
            DynamicPermissionManager.getInstance().checkPermission(getActivity(), 200, new QBU_DynamicPermissionCallback() {
                @Override
                public void onPermissionsGranted() {
                    String fname = serverFile.getName();
                    String downloadPath = SystemConfig.getDownloadPath(mActivity);

                    // A copy already downloaded to "<download path><server>/<name>" is shared
                    // directly. Otherwise it is downloaded first.
                    File shareFile = new File(downloadPath + session.getServerName() + "/" + fname);

                    if (shareFile.exists()) {
                        CommonResource.shareFileNow(getActivity(), shareFile);
                    } else {
                        new FileDetailDownloadFile(mActivity).startDownloadFile(getActivity(), session, serverFile, 17);
                    }
                }

                @Override
                public void onPermissionsDenied(ArrayList<Integer> deniedPermissions) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.str_collection_no_permission), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    private void doZipFile(QCL_Server server, FileItem serverFile){

        if(serverFile == null){
            return;
        }

        String filePath = serverFile.getName();

        if(filePath == null){
            return;
        } else {
            ArrayList<String> zipContentList = new ArrayList<String>();
            zipContentList.add(filePath);

            String zipFileName = "";
            // Only the last extension is cut: "ABCDE.tar.gz" gives "ABCDE.tar", and ".bashrc"
            // gives an empty name. Folder names keep their dots.
            if(!CommonResource.isFolderType(serverFile.getType()) && filePath.contains(".")){ //file cases, e.g ABCDE.jpg
                zipFileName = filePath.substring(0, filePath.lastIndexOf("."));
            }else{  //folder cases or file with no suffix extension cases
                zipFileName = filePath;
            }

            Intent intent = new Intent();
            intent.setClass(mActivity, ZipSettingsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("zip_file_path", CommonResource.getCurrentFolderPath());
            bundle.putString("zip_file_name", zipFileName);
            bundle.putStringArrayList("zip_content_item_list", zipContentList);
            intent.putExtras(bundle);
            intent.putExtra("server", server);
            startActivity(intent);
        }
    }

    private void doUnZipFile(QCL_Server server, FileItem serverFile){

        if(serverFile == null){
            return;
        }

        try {

            ArrayList<String> unzipContentList = new ArrayList<String>();
            unzipContentList.add(serverFile.getName());

            Intent intent = new Intent();
            intent.setClass(mActivity, UnzipSettingsActivity.class);

            Bundle bundle = new Bundle();

            bundle.putString("unzip_file_dest_path", CommonResource.getCurrentFolderPath());
            bundle.putString("unzip_file_full_path_name", CommonResource.getCurrentFolderPath() + "/" + serverFile.getName());
            // These three values are written again below under the same keys, and the later values
            // are the ones sent.
            bundle.putInt("unzip_file_type", (CommonResource.getCurrentFolderPath().startsWith("/home/.Qsync/.qtf_TeamFolder") ? 1 : 0));

            String currentPath = CommonResource.getCurrentFolderPath();
            if (serverFile.getSearchPath() != null && serverFile.getSearchPath().length() > 0) {
                currentPath = serverFile.getSearchPath();
                // A team folder search path is mapped onto the NAS team folder root, as in
                // processDownloadFile.
                if(currentPath.startsWith("qtf://")){
                    currentPath = "/home/.Qsync/.qtf_TeamFolder/" + currentPath;
                }
            }

            bundle.putString("unzip_file_dest_path", currentPath);
            bundle.putString("unzip_file_full_path_name", currentPath + "/" + serverFile.getName());
            // The team folder flag is taken from the folder being browsed, not from the search
            // path.
            bundle.putInt("unzip_file_type", (CommonResource.getCurrentFolderPath().startsWith("/home/.Qsync/.qtf_TeamFolder") ? 1 : 0));

            bundle.putStringArrayList("unzip_content_item_list", unzipContentList);
            intent.putExtras(bundle);
            intent.putExtra("server", server );
            startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shares a file by e-mail after storage permission is granted, downloading it first when no
     * local copy exists.
     */
    private void doShareFile(final FileItem serverFile){
        DynamicPermissionManager.getInstance().checkPermission(getActivity(), 200, new QBU_DynamicPermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                final String fname = serverFile.getName();
                String downloadPath = SystemConfig.getDownloadPath(mActivity);
                File shareFile = new File(downloadPath+session.getServerName()+"/"+fname);
                if(shareFile.exists()){
                    // 20000000 bytes is the e-mail attachment limit. A local copy is measured on
                    // disk, and a file not yet downloaded is judged by the size the server
                    // reports.
                    if(shareFile.length() < 20000000)
                    {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_Title) + " - " +fname);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_Title) + " - " +fname);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, QCL_Uri.parse("file://" + shareFile.getAbsolutePath(), getActivity(), sendIntent));

                        // "message/rfc822" limits the chooser to e-mail clients.
                        sendIntent.setType("message/rfc822");
                        startActivity(Intent.createChooser(sendIntent, getString(R.string.str_choose_email_client)));
                    }else{
                        Toast.makeText(mActivity, R.string.over20m , Toast.LENGTH_LONG).show();
                    }

                }else{
                    if(Long.valueOf(serverFile.getSize()) < 20000000){
                        new FileDetailDownloadFile(mActivity).startDownloadFile(getActivity(), session, serverFile, 2);
                    }
                    else {
                        Toast.makeText(mActivity, R.string.over20m , Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onPermissionsDenied(ArrayList<Integer> deniedPermissions) {
                Toast.makeText(getActivity(), getResources().getString(R.string.str_collection_no_permission), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the file in another app, reusing a local copy when one is found.
     */
    private void doOpenInFile(QCL_Server server,FileItem serverFile) {
        boolean needDownload = true;
        if (server != null) {
            // Only servers reached through the TV remote check for a local copy. For every other
            // server the file is always downloaded before opening.
            if (server.isTVRemoteByAuto()) {
                String path = "";
                // A non-empty real local path selects the "real" transfer path lookup.
                if (!CommonResource.getCurrentRealLoaclPath().isEmpty()) {
                    path = QCL_BoxServerUtil.getTasLocalRealTransferPath(server, CommonResource.getCurrentFullFolderPath(serverFile), false);
                } else {
                    path = QCL_BoxServerUtil.getTasLocalTransferPath(server, CommonResource.getCurrentFullFolderPath(serverFile), false);
                }
                downloadFile = new File(path);
                if (downloadFile == null || !downloadFile.exists()) {
                    needDownload = true;
                } else {
                    needDownload = false;
                }
            }
        }
        if (needDownload) {
            new FileDetailDownloadFile(mActivity).startDownloadFile(getActivity(), session, serverFile, 4);
        } else {
            openWithOtherAPP();
        }
    }


    private void doStreamIn(FileItem serverFile) {
        String type = serverFile.getType();
        if (type.equals(CommonResource.AUDIO_TYPE)) {
            // Audio streams on any SDK above 10. On SDK 10 or lower it only streams when the
            // session is not https.
            if ((Build.VERSION.SDK_INT > 10) || !(session.getSSL().equals("https://"))){
                streamAudioWithOtherApps();
            }
        } else if (type.equals(CommonResource.VIDEO_TYPE)) {
            // Only videos with an http or https path are streamed. Any other video is ignored.
            if (serverFile.getPath().contains("http://") || serverFile.getPath().contains("https://"))
            {
                try {
                    CommonResource.startOnlineVideoStreamingProcess(mActivity, session, serverFile);
                } catch (Exception e) {
                    DebugLog.log(e);
                    // A missing player is detected only by this text in the exception message.
                    if(e.getMessage() != null && e.getMessage().contains("No Activity found to handle Intent"))
                    {
                        Toast.makeText(mActivity,getString(R.string.str_please_check_you_have_appropriate_video_player), Toast.LENGTH_LONG).show();
                    }
                    DebugLog.logE("error: " + e.getMessage());
                }
            }
        }
    }

    private void doAddToTranscodeQueue(QCL_Server server,String sourcePath,FileItem serverFile){
        // Firmware that validNASFWversion accepts against "4.0.2" opens the settings screen.
        // Otherwise the file is queued directly with task code 3.
        if(session!=null && QCL_FirmwareParserUtil.validNASFWversion("4.0.2",session.getFirmwareVersion())) {
            Intent intent = VideoTranscodeSettingsActivity.createIntent(mActivity, server, com.zendavel.qfile.controller.LegacySession.toSession(session), sourcePath, serverFile);
            mActivity.startActivityForResult(intent, 3);
        }else{
            new BackgroundVideoTranscodeTask(mActivity, session, 3, sourcePath, serverFile.getName()).execute();
        }
    }

    /**
     * Removal always goes straight to the background task with code 5, whatever the firmware.
     */
    private void doRemoveFromTranscodeQueue(String sourcePath,FileItem serverFile){
        new BackgroundVideoTranscodeTask(mActivity, session, 5, sourcePath, serverFile.getName()).execute();
    }

    private void doFromNASToAirPlay(final QCL_Server server, FileItem serverFile) {
        final ArrayList<FileItem> list = new ArrayList<FileItem>();
        list.add(serverFile);
        final Intent i = new Intent(mActivity, MultiMediaDeviceActivity.class);
        final Bundle b = new Bundle();
        b.putString("MultiMediaDeviceType", "Airplay");
        i.putExtras(b);
        i.putExtra("server", server );
        // The file list goes through a static setter and must be set before the activity starts.
        MultiMediaDeviceActivity.setFileList(list);
        startActivity(i);
    }

    private void doFromNASToDLNA(final QCL_Server server, FileItem serverFile) {
        final ArrayList<FileItem> list = new ArrayList<FileItem>();
        list.add(serverFile);
        final Intent i = new Intent(mActivity, MultiMediaDeviceActivity.class);
        final Bundle b = new Bundle();
        b.putString("MultiMediaDeviceType", "DLNA");
        i.putExtras(b);
        i.putExtra("server", server );
        // Same static hand-over as the AirPlay path.
        MultiMediaDeviceActivity.setFileList(list);
        startActivity(i);
    }

    private void doStreamingTo(QCL_Server server, FileItem serverFile) {
        String type = serverFile.getType();
        // Any type other than audio or photo is sent as video.
        String mediatype = "video";
        if (type.equals(CommonResource.AUDIO_TYPE)) {
            mediatype = "audio";
        }else if (type.equals(CommonResource.PHOTO_TYPE)){
            mediatype = "photo";
        }
        // The shared list is cleared, so only this one file is passed to the device dialog.
        selectMediaItem.clear();
        selectMediaItem.add(serverFile);
        MultiZoneUtil.showDMCListDlg(mActivity, session, server, mediatype, false, selectMediaItem, 0, false);
    }

    public void onEvent(QCL_MessageEvent event){
        if( event.message != null) {
            switch (event.message.what) {
                // Message 6 returns the list to single pick mode. Other values and a null message
                // are ignored.
                case 6:
                    resetToSinglePickMode();
                    break;
            }
        }
    }

    private void streamAudioWithOtherApps()
    {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        // The download URL is changed to the viewer function so other apps can stream it.
        // currentFile must be set before this is called.
        String path = currentFile.getPath().replace("func=download","func=get_viewer");
        currentFile.setHttpPath(path);
        Uri dataUri = QCL_Uri.parse(currentFile.getHttpPath(), getActivity(), intent);
        ConfigDebugToast.show(mActivity, "http Link: " + currentFile.getHttpPath(),Toast.LENGTH_LONG);
        // The MIME type comes from the file name only.
        intent.setDataAndType(dataUri, mMimeTypes.getMimeType(currentFile.getName()));
        try {
            mActivity.startActivityForResult(intent,1);
        }catch( ActivityNotFoundException e){
            Toast.makeText(mActivity, R.string.str_please_check_you_have_appropriate_application_to_open_it,Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            DebugLog.log(e);
        }

    }
    private Handler mCastProgressHandler;

    @Override
    public void onFileInfoClick(boolean isQsyncFolder, int position, FileItem fileItem, Drawable collectionDrawable, QCL_Server qclServer, QCL_Session qclSession) {
        ((IDrawerSetInfo) mActivity).notifyFileInfoClick(isQsyncFolder,position,fileItem,collectionDrawable,qclServer,qclSession,CommonResource.isCanShowMultizone() && CommonResource.showMultizone);
    }

    private void startLoadingThumbnail() {
        // Thumbnails are fetched here only for ToGo box sessions, and stop applies the same
        // condition.
        if (session != null && session.isToGoBox()) {
            stopLoadingThumb = false;
            getThumb();
        }
    }

    /**
     * Sets only a flag that getThumb checks on entry. A request already in flight still finishes,
     * but no further item is started.
     */
    private void stopLoadingThumbnail() {
        if (session != null && session.isToGoBox()) {
            stopLoadingThumb = true;
        }
    }

    /**
     * Loads one missing photo thumbnail at a time. The loop starts a single request and breaks,
     * and every callback calls getThumb again, so the chain moves item by item until
     * stopLoadingThumb is set or no photo lacks a thumbnail.
     */
    private void getThumb() {
        if (stopLoadingThumb)
            return;
        for (final FileItem fileItem : mFileList) {
            if ((fileItem.getType() == CommonResource.PHOTO_TYPE) &&
                    (SystemConfig.DISPLAY_PHOTO_THUMB == 1) &&
                    (fileItem.getThumbnail() == null) && !fileItem.getDownloadThumbnailFail()) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showStubImage(MultiIconUtil.getIconFilterDrawableResId(fileItem))
                        .showImageForEmptyUri(MultiIconUtil.getIconFilterDrawableResId(fileItem))
                        .showImageOnFail(MultiIconUtil.getIconFilterDrawableResId(fileItem))
                        .cacheInMemory(false)
                        .cacheOnDisc(false)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                ImageLoader imageLoader = CommonResource.getImageLoaderInstance(getActivity().getApplicationContext());
                // Requests roughly 80x80, the same bound the result is scaled to below.
                ImageSize tmpImgSize = new ImageSize(80, 80);
                imageLoader.loadImage(MultiSelectAdapter.generateUrl(session, fileItem), tmpImgSize, options, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        thumbRetry();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        thumbRetry();
                    }
                    // Once the retry count reaches 2, the item is marked failed so later passes
                    // skip it. Otherwise the count grows and the next pass picks the same item
                    // again, because it still has no thumbnail and no fail mark.
                    private void thumbRetry() {
                        if (fileItem.getThumbRetryCount() == 2) {
                            fileItem.setThumbnail(null);
                            fileItem.setDownloadThumbnailFail(true);
                        } else {
                            fileItem.addThumbRetryCount();
                        }
                        getThumb();
                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A null or zero-sized bitmap is marked failed rather than retried, so the
                        // chain cannot keep requesting the same item.
                        if ((loadedImage == null) || (loadedImage.getWidth() == 0) || (loadedImage.getHeight() == 0)) {
                            fileItem.setThumbnail(null);
                            fileItem.setDownloadThumbnailFail(true);
                            getThumb();
                            return;
                        }
                        int width = loadedImage.getWidth();
                        int height = loadedImage.getHeight();

                        if (width <= 80 && height <= 80) {
                            fileItem.setThumbnail(loadedImage);
                            fileItem.setDownloadThumbnailFail(false);
                        } else {
                            float scaleWidth;
                            float scaleHeight;
                            float scale;
                            Matrix matrix = new Matrix();
                            // Scales the longer side down to 80 and keeps the aspect ratio. For
                            // example, 400x200 gives a scale of 0.2 and a result of 80x40, and
                            // 150x300 gives about 0.267 and a result of 40x80.
                            if (width > height) {
                                scale = ((float) 80) / width;
                                scaleWidth = scale;
                                scaleHeight = scaleWidth;
                            } else {
                                scale = ((float) 80) / height;
                                scaleWidth = scale;
                                scaleHeight = scaleWidth;
                            }
                            matrix.postScale(scaleWidth, scaleHeight);
                            Bitmap bitmap = Bitmap.createBitmap(loadedImage, 0, 0, width, height, matrix, false);
                            if (bitmap != null) {
                                fileItem.setThumbnail(bitmap);
                                fileItem.setDownloadThumbnailFail(false);
                                // Only bitmaps that were shrunk here are passed to the uploader.
                                // Images already within 80x80 are kept but not uploaded.
                                ThumbnailUploader thumbUploader = new ThumbnailUploader();
                                thumbUploader.startUploadThumb(fileItem, com.zendavel.qfile.controller.LegacySession.toSession(session));
                            } else {
                                fileItem.setThumbnail(null);
                                fileItem.setDownloadThumbnailFail(true);
                            }
                        }
                        // When the fragment has no activity, getThumb is not called again, so the
                        // chain stops after this item.
                        if(getActivity()!=null)
                        {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        int itemIndex = mFileList.indexOf(fileItem);
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    getThumb();
                                }
                            });
                        }
                    }
                });
                break;
            }
        }

    }

    /**
     * Runs on a worker thread and refreshes the session field first. ToGo box sessions without
     * admin rights never register. Any exception, for example when the fragment has no activity,
     * is only logged.
     */
    private void registerEjectBroadcastEvent() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    session = getSession();
                    if (session != null && session.isToGoBox() && !session.isAdmin())
                        return;

                    IntentFilter filter = new IntentFilter();
                    filter.addAction("eject_storage");
                    ContextCompat.registerReceiver(getActivity(), ejectBroadcast, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
        }).start();
    }

    /**
     * Skips the same non-admin ToGo box case as registration so that the two calls stay paired.
     * Unregistering a receiver that was never registered throws, and that exception is caught and
     * logged.
     */
    private void unregisterEjectBroadcastEvent() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    session = getSession();
                    if (session != null && session.isToGoBox() && !session.isAdmin())
                        return;
                    getActivity().unregisterReceiver(ejectBroadcast);

                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
        }).start();
    }

    private void gotoPhotoPlayer() {
        if (currentFile == null)
            return;
        NasFileListActivity nasFileListActivity = (NasFileListActivity) this.mActivity;
        QCL_Server server = nasFileListActivity.getServer();
        // The server ID comes from the activity's server, then from the session's server, and
        // stays empty if neither exists.
        String serverName = "";
        if (server != null) {
            serverName = server.getUniqueID();
        } else {
            if (session != null) {
                if (session.getServer() != null) {
                    serverName = session.getServer().getUniqueID();
                }
            }
        }
        ArrayList<FileItem> photoList = ListController.getPhotoList(mFileList);
        PhotoPlayer.setPhotoList(photoList, currentFile);

        if (mPhotoPlayerManager != null) {
            mPhotoPlayerManager.setSession(session);
            mPhotoPlayerManager.playbackSongList(photoList, currentFile, mCastManager.isApplicationConnected(), serverName, 1);
        }
        Intent intent = new Intent();
        intent.putExtra("server", server);
        intent.putExtra("session", (android.os.Parcelable) session);
        intent.setClass(mActivity, PhotoPlayer.class);
        // Request code 113 identifies the photo player result.
        mActivity.startActivityForResult(intent, 113);
    }

    private void gotoAudioPlayer() {

        if (currentFile == null)
            return;
        NasFileListActivity nasFileListActivity = (NasFileListActivity) this.mActivity;
        QCL_Server server = nasFileListActivity.getServer();
        String serverName = "";
        if (server != null) {
            serverName = server.getUniqueID();
        } else {
            if (session != null && session.getServer() != null) {
                serverName = session.getServer().getUniqueID();
            }
        }

        // If the same audio is already loaded and the status is not 3, the player screen is
        // reopened without restarting playback. Otherwise a new list is built from the current
        // files and played.
        if (mAudioPlayerManager != null && mAudioPlayerManager.iSamesAudio(currentFile) && (mAudioPlayerManager.getPlayerStatus() != 3)) {
            Intent intent = new Intent(mActivity, AudioPlayer.class);
            intent.putExtra("server", server);
            intent.putExtra("session", (android.os.Parcelable) session);
            intent.setFlags(4194304);
            intent.putExtra("issameaudio", true);
            startActivity(intent);
        } else {
            ArrayList<FileItem> audioList = ListController.getAudioList(mFileList);
            AudioPlayer.setAudioList(audioList, currentFile);
            if (mAudioPlayerManager != null) {
                mAudioPlayerManager.playbackSongList(audioList, currentFile, mCastManager.isApplicationConnected(), serverName, 3);
            }
            Intent intent = new Intent();
            intent.setClass(mActivity, AudioPlayer.class);
            intent.putExtra("server", server);
            intent.putExtra("session", (android.os.Parcelable) session);
            intent.putExtra("issameaudio", false);
            startActivity(intent);
        }
    }

    /**
     * Stores the media type and clears any earlier cancel before the dialog opens, so
     * onRemoteMediaInvoke sees this selection. Message 1 is sent here and message 2 is sent once
     * remote media is invoked.
     */
    private void showWaitCastProcessDlg(String selectType) {
        mSelectItemType = selectType;
        mCancelClickItemCastProcess = false;
        mCastProgressHandler = QBU_DialogManagerV2.getWaitingDialogHandler(getActivity(), "", false, new ProgressDlgOnKeyListener());
        mCastProgressHandler.sendEmptyMessage(1);
    }

    public class ProgressDlgOnKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Any key, including back, cancels the pending cast and drops the selected file.
            // Returning false leaves the key to the dialog's normal handling.
            mCancelClickItemCastProcess = true;
            currentFile = null;
            return false;
        }
    }

    /**
     * mSelectItemType must be set by showWaitCastProcessDlg before a file is cast, because equals
     * is called on it.
     */
    public class BaseChromecastListener extends MediaCastListenerImpl {

        @Override
        public void onRemoteMediaInvoke() {
            // Acts only on a cast the user started that was not cancelled from the wait dialog. In
            // any other case the cancel flag is cleared so the next invocation is not blocked.
            if (mConnectCastManually && !mCancelClickItemCastProcess && currentFile != null) {
                if (mCastProgressHandler != null) {
                    mCastProgressHandler.sendEmptyMessage(2);
                }
                if (mSelectItemType.equals(CommonResource.PHOTO_TYPE)) {
                    gotoPhotoPlayer();
                } else if (mSelectItemType.equals(CommonResource.VIDEO_TYPE)) {
                    CommonResource.startOnlineVideoStreamingProcess(mActivity, session, currentFile);
                } else if (mSelectItemType.equals(CommonResource.AUDIO_TYPE)) {
                    gotoAudioPlayer();
                }
            } else {
                mCancelClickItemCastProcess = false;
            }
        }

        @Override
        public void onDeviceConnected(CastDevice castDevice) {
            mConnectCastManually = true;
            if (mMultiZoneManager != null) {
                mMultiZoneManager.setCanShowDeviceOutputMenu(false);
            }
            // When a cast device connects, local playback of file type 3 is stopped and its list
            // and notification cleared before every player switches to output mode 4.
            if (mAudioPlayerManager.getCurrentPlaybackFileType() == 3) {
                mAudioPlayerManager.reset();
                mAudioPlayerManager.clearNowPlayingList();
                mAudioPlayerManager.hideNotificationBar();
            }

            CommonResource.setChromecastConnect(true);
            updateActionbarIcon();
            // Clearing the file keeps a pending cast action from firing after the connection state
            // changes.
            currentFile = null;

            mPhotoPlayerManager.setOutputMode(4);
            mVideoPlayerManager.setOutputMode(4);
            mAudioPlayerManager.setOutputMode(4);
        }

        @Override
        public void onDeviceDisconnected() {
            // On disconnect all players go back to output mode 0 and the device output menu is
            // shown again.
            mConnectCastManually = false;
            if (mMultiZoneManager != null) {
                mMultiZoneManager.setCanShowDeviceOutputMenu(true);
            }
            CommonResource.setChromecastConnect(false);
            updateActionbarIcon();
            currentFile = null;

            mPhotoPlayerManager.setOutputMode(0);
            mVideoPlayerManager.setOutputMode(0);
            mAudioPlayerManager.setOutputMode(0);
        }
    }

    @Override
    public void onFileItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no choice mode the tap opens the item. In multi-select mode it toggles the item's
        // checked state, and the parent is passed as null.
        if (mListView.getChoiceMode() == AbsListView.CHOICE_MODE_NONE) {
            singleEvent.onItemClick(parent, view, position, id);
        } else {
            //multi mode
            onUpdateItemCheckedStatusEvent.onItemClick(null, view, position, id);
        }
    }

    @Override
    public boolean onFileItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListView.getChoiceMode() == AbsListView.CHOICE_MODE_NONE) {
            return onItemLongClickListener.onItemLongClick(parent, view, position, id);
        } else {
            //multi mode
            return false;
        }
    }

    public boolean checkNetwork() {
        boolean retvalue = true;
        // With no activity, null is passed as the server. The result is false only when a check is
        // needed and no network is available, and in that case a toast is shown.
        boolean needCheckNetwork = QBW_NetworkUtil.needCheckNetwork(mActivity != null? ((NasFileListActivity) mActivity).getServer() :null);
        if (needCheckNetwork && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
            Toast.makeText(mActivity, com.zendavel.media.R.string.noNetwork, Toast.LENGTH_LONG).show();
            retvalue = false;
        }
        return retvalue;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mFileListGridView != null) {
            boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            mFileListGridView.setColumnCount(getFolderViewColumns(isLandscape));
        }
    }

    public void setCurrentRealPathToCom() {

        if (mTempCurrentRealLocalPath != null && !mTempCurrentRealLocalPath.isEmpty()) {
            CommonResource.setCurrentRealLoaclPath(mTempCurrentRealLocalPath);
        }

    }

    /**
     * Stores a copy so that later changes to the caller's list do not reach CommonResource. A null
     * argument republishes the copy saved earlier, if any.
     */
    public void setCurrentFolderPathToCom(LinkedList<String> folderPath) {

        if (folderPath != null) {
            mTempCurrentFolderPath = new LinkedList<>();
            for (int pathCount = 0; pathCount < folderPath.size(); pathCount++) {
                mTempCurrentFolderPath.add(folderPath.get(pathCount));
            }
        }

        if (mTempCurrentFolderPath != null) {
            CommonResource.setCurrentFolderPath(mTempCurrentFolderPath);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mIsHidden = hidden;
        if (!hidden) {
            try{
                // Shared paths and the title are restored only when this fragment becomes visible
                // and is the top one.
                if(!((NasFileListActivity) mActivity).isCurrnetTopFragment(this)){
                    return;
                }
                setCurrentRealPathToCom();
                setCurrentFolderPathToCom(null);

                SharedPreferences settings = mActivity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
                // Reloads the list or grid choice, which may have changed while hidden. It
                // defaults to list view.
                mListViewType = settings.getBoolean("is list view", true);
                displayFilesByViewType();

                // The title is set only at the root folder without filtering. Filter modes 1 and 2
                // show the favorites title.
                if ((mParentPath == null || mParentPath.isEmpty()) && !FilterList && mActivity != null) {
                    if (mDoFilterList == 1 || mDoFilterList == 2) {
                        ((IDrawerSetInfo) mActivity).setTitle(getString(com.zendavel.media.R.string.qcl_my_favorite));
                    } else {
                        ((IDrawerSetInfo) mActivity).setTitle(getString(com.zendavel.qfile.R.string.appName));
                    }
                }
            }catch (Exception e){
                DebugLog.log(e);
            }
        }
    }

    private void listViewForMultiParameterSetting() {
    }

    private void listViewForSingleParameterSetting() {
    }

    public void requestDefaultFocus() {
    }

    /**
     * When the position is kept, the count is widened to cover everything up to one 500-item page
     * past showStart. For example, showStart 1000 gives a count of 1500.
     */
    private int getCurrentFileDisplayCount()
    {
        if (mKeepCurrnetPos)
        {
            showCount = showStart + 500;
        }

        return showCount;
    }

    /**
     * Segments are joined with no separator added. For example, "Public/" and "docs/" give
     * "Public/docs/". A null or empty path gives "".
     */
    public String getTempCurrentFolderPath() {
        if (mTempCurrentFolderPath != null && mTempCurrentFolderPath.size() != 0) {
            String tempCurrentFolderPath = "";
            for (String path : mTempCurrentFolderPath) {
                tempCurrentFolderPath = tempCurrentFolderPath + path;
            }
            return tempCurrentFolderPath;
        }
        return "";
    }



    public class AsyncEjectDiskTask extends AsyncTask<Void, Void, Boolean>
    {
        private Dialog mProgressDialog;
        private NasDaemonTaskState mResult = new NasDaemonTaskState();
        private String mDiskNames;

        public AsyncEjectDiskTask(String DiskNames){
            super();
            mDiskNames = DiskNames;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Back can dismiss the progress dialog but an outside touch cannot. Any dismissal
                // cancels the task. If the dialog cannot be shown the task is cancelled, so
                // onCancelled runs instead of onPostExecute.
                mProgressDialog = QBU_DialogManagerV2.showTransparentDialog(mActivity, false, true, "");
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        AsyncEjectDiskTask.this.cancel(true);
                    }
                });
            } catch (Exception e) {
                DebugLog.log(e);
                cancel(true);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean tmpResult = false;
            try {
                // This assigns the fragment-wide session field, which the other tasks in this
                // class also read.
                session = getSession();
                if(session != null) {
                    // A null or empty index, or a negative one, counts as failure without
                    // contacting the NAS. A non-numeric index makes parseInt throw; that is caught
                    // and logged, and the task returns false.
                    String devIndex = CommonResource.getExternalDiskSelect(mDiskNames);
                    if (devIndex == null || devIndex.isEmpty()){
                        return false;
                    }
                    if  (Integer.parseInt(devIndex) < 0) {
                        return false;
                    }

                    // A remove status of 0 lets the SMB removal result decide success. Status 1 is
                    // success without the SMB step. Any other value leaves the result false.
                    int remove_external_status = ListController.removeExternalStorageDevice(session, Integer.parseInt(devIndex));
                    if (remove_external_status == 0) {
                        // also remove the device's SMB share
                        tmpResult = ListController.removeExternalStorageSMBDevice(session,
                                Integer.parseInt(devIndex));
                    }else if (remove_external_status == 1) {
                        tmpResult = true;
                    }

                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
            return tmpResult;
        }

        @Override
        protected void onCancelled()
        {
            DebugLog.log("onCancelled() called");
            // The dialog is dismissed only while the activity is not finishing, so no dismiss is
            // attempted on a closing window.
            if (mProgressDialog != null && mProgressDialog.isShowing() && !mActivity.isFinishing())
                mProgressDialog.dismiss();
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing() && mActivity != null && !mActivity.isFinishing())
                    mProgressDialog.dismiss();

                // The slide menu is refreshed either way. On failure the refresh waits until the
                // user acknowledges the non-cancelable alert.
                if (result) {
                    ((NasFileListActivity) mActivity).onAskToRefreshSlideMenuContent();
                } else {
                    AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
                    ad.setCancelable(false);
                    ad.setMessage(R.string.unknown_error_and_check_nas);
                    ad.setPositiveButton(com.zendavel.qfile.R.string.ok, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface d, int which)
                        {
                            ((NasFileListActivity)mActivity).onAskToRefreshSlideMenuContent();
                        }
                    });
                    ad.show();
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }

    private class EjectBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Missing extras or a missing "devicetype" throws here; it is caught and logged,
                // and no dialog is shown.
                if (intent.getExtras().getString("devicetype").equals("qgenie")) {
                    final String DeviceID = intent.getExtras().getString("storage");
                    if (DeviceID == null) {
                        return;
                    }


                    // setQgenieInfo is called before the eject task starts. The alert is shown
                    // right after execute(), without waiting for the eject to finish.
                    setQgenieInfo();
                    new DevTaskTp().execute("eject", DeviceID);

                    AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
                    ad.setCancelable(false);
                    // Any storage id equal to "sd", in any case, gets the SD message. Every other
                    // id gets the USB message.
                    if (DeviceID.equalsIgnoreCase("sd")) {
                        ad.setMessage(com.zendavel.qfile.R.string.eject_message_sd);
                    } else {
                        ad.setMessage(com.zendavel.qfile.R.string.eject_message_usb);
                    }
                    ad.setPositiveButton(com.zendavel.qfile.R.string.ok, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface d, int which)
                        {
                            ((NasFileListActivity)mActivity).onAskToRefreshSlideMenuContent();
                        }
                    });
                    ad.show();
                } else {
                    final String devId = intent.getExtras().getString("storage");
                    if (devId == null) {
                        return;
                    }

                    AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
                    ad.setCancelable(false);
                    ad.setMessage(String.format(getResources().getString(R.string.nas_remove_message_usb), devId));
                    ad.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int which) {
                            AsyncEjectDiskTask asyncEjectDiskTask = new AsyncEjectDiskTask(devId);
                            asyncEjectDiskTask.execute();
                        }
                    });
                    ad.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface d, int which)
                        {
                        }
                    });
                    ad.show();
                }
            } catch (Exception e) {
                DebugLog.log(e);

            }
        }
    }

    /**
     * Any key sets the cancel flag, not only back. Returning false leaves the dialog's own key
     * handling in place. The flag is never cleared here.
     */
    public class GetDMCListProgressDlgOnKeyListener  implements DialogInterface.OnKeyListener
    {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
        {
            mCancelClickItemGetDMCListProcess = true;
            return false;
        }
    }



    public class AsyncMultiRecoverTask extends AsyncTask<Void, Void, NasDaemonTaskState>
    {
        private Dialog mProgressDialog;
        private NasDaemonTaskState mResult = new NasDaemonTaskState();
        private ArrayList<String> mNames;
        private ArrayList<String> mPaths;
        private int mMode = 0;

        public AsyncMultiRecoverTask(ArrayList<String> Names, ArrayList<String> Paths, int Mode){
            super();
            mNames = Names;
            mPaths = Paths;
            mMode = Mode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mProgressDialog = QBU_DialogManagerV2.showTransparentDialog(mActivity, false, true, "");
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        AsyncMultiRecoverTask.this.cancel(true);
                    }
                });
            } catch (Exception e) {
                DebugLog.log(e);
                cancel(true);
            }
        }

        @Override
        protected NasDaemonTaskState doInBackground(Void... params) {

            try {
                // Only the first path is sent as the source; the names count comes from mNames.
                // mMode is passed through as given.
                mResult = ListController.multiRecover(session, mPaths.get(0),mNames, mNames.size(), mMode,null);
            } catch (Exception e) {
                DebugLog.log(e);
            }
            return mResult;
        }

        @Override
        protected void onCancelled()
        {
            if (mProgressDialog != null && mProgressDialog.isShowing() && !mActivity.isFinishing())
                mProgressDialog.dismiss();
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(NasDaemonTaskState result) {
            super.onPostExecute(result);
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing() && mActivity != null && !mActivity.isFinishing())
                    mProgressDialog.dismiss();

                if (mActivity != null) {
                    // The check reads mResult rather than the result parameter; both refer to the
                    // same object. Status 1 shows nothing, 4 shows the permission-denied text, 46
                    // shows the remote-folder message for longer, and anything else shows the
                    // generic failure.
                    if (mResult.getStatus() == 4) {
                        Toast.makeText(mActivity, getResources().getString(R.string.qcl_folder_permission_denied), Toast.LENGTH_SHORT).show();
                    } else if(mResult.getStatus() == 46){
                        Toast.makeText(mActivity, CommonResource.getRemoteFolderorPermissionError(getActivity()), Toast.LENGTH_LONG).show();
                    } else if(mResult.getStatus() == 1) {

                    } else{
                        Toast.makeText(mActivity, R.string.qcl_fail, Toast.LENGTH_SHORT).show();
                    }
                }

                // The list is refreshed even when the activity is gone or the call failed. The
                // listener is invoked with a null view.
                enterRefreshEvent.onClick(null);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }

    public class AsyncEmptyRecycleBinTask extends AsyncTask<Void, Void, NasDaemonTaskState>
    {
        private Dialog mProgressDialog;
        private NasDaemonTaskState mResult = new NasDaemonTaskState();
        private String mPaths;

        public AsyncEmptyRecycleBinTask(String Paths){
            super();
            mPaths = Paths;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mProgressDialog = QBU_DialogManagerV2.showTransparentDialog(mActivity, false, true, "");
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        AsyncEmptyRecycleBinTask.this.cancel(true);
                    }
                });
            } catch (Exception e) {
                DebugLog.log(e);
                cancel(true);
            }
        }

        @Override
        protected NasDaemonTaskState doInBackground(Void... params) {

            try {
                // The whole mPaths string is passed as one argument, unlike the list-based tasks.
                mResult = ListController.emptyRecycleBin(session, mPaths, null);
            } catch (Exception e) {
                DebugLog.log(e);
            }
            return mResult;
        }

        @Override
        protected void onCancelled()
        {
            if (mProgressDialog != null && mProgressDialog.isShowing() && !mActivity.isFinishing())
                mProgressDialog.dismiss();
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(NasDaemonTaskState result) {
            super.onPostExecute(result);
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing() && mActivity != null && !mActivity.isFinishing())
                    mProgressDialog.dismiss();

                if (mActivity != null) {
                    // This uses the same status mapping as the recover task: 1 is silent, 4 and 46
                    // get specific messages, and everything else gets the generic failure.
                    if (mResult.getStatus() == 4) {
                        Toast.makeText(mActivity, getResources().getString(R.string.qcl_folder_permission_denied), Toast.LENGTH_SHORT).show();
                    } else if(mResult.getStatus() == 46){
                        Toast.makeText(mActivity, CommonResource.getRemoteFolderorPermissionError(getActivity()), Toast.LENGTH_LONG).show();
                    } else if(mResult.getStatus() == 1) {

                    } else{
                        Toast.makeText(mActivity, R.string.qcl_fail, Toast.LENGTH_SHORT).show();
                    }
                }

                enterRefreshEvent.onClick(null);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }

    public class AsyncMultiDeleteTask extends AsyncTask<Void, Void, NasDaemonTaskState>
    {
        private Dialog mProgressDialog;
        private NasDaemonTaskState mResult = new NasDaemonTaskState();
        private ArrayList<String> mNames;
        private ArrayList<String> mPaths;
        private boolean continueGetStatus = true;

        public AsyncMultiDeleteTask(ArrayList<String> Names, ArrayList<String> Paths){
            super();
            mNames = Names;
            mPaths = Paths;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mProgressDialog = QBU_DialogManagerV2.showTransparentDialog(mActivity, false, true, "");
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        AsyncMultiDeleteTask.this.cancel(true);
                        // The dismiss listener is the only thing that stops the polling loop in
                        // doInBackground besides a finishing status. cancel(true) alone does not
                        // end the loop.
                        continueGetStatus = false;
                    }
                });
            } catch (Exception e) {
                DebugLog.log(e);
                cancel(true);
            }
        }

        @Override
        protected NasDaemonTaskState doInBackground(Void... params) {


            try {
                // Only the first path is used as the source folder for every name. An empty mPaths
                // throws here; the exception is logged and the untouched default mResult is
                // returned.
                mResult = ListController.multiDelete(session, mPaths.get(0),mNames, mNames.size(),null);
                String firmwareVer = session.getFirmwareVersion();
                // This branch runs when validNASFWversion accepts "4.3.0" against the session
                // firmware. It queries the delete status once instead of polling, then hands the
                // job to BackgroundTaskManager whatever the status is.
                if (QCL_FirmwareParserUtil.validNASFWversion("4.3.0", firmwareVer)) {
                    NasDaemonTaskState statusObj = new NasDaemonTaskState();
                    // A pid of -1 skips the status query, so mResult keeps the status multiDelete
                    // returned.
                    if (mResult.getPid() != -1) {
                        statusObj = ListController.getDeleteStatus(session, String.valueOf(mResult.getPid()), mPaths.get(0));
                        mResult.setStatus(statusObj.getStatus());
                    }
                    String displayPath = CommonResource.transferRealtoDispalyPath(getActivity(), mPaths.get(0));
                    BackgroundDeleteTask backgroundTask = new BackgroundDeleteTask.Builder()
                            .setSession(session)
                            .setStartTime(TimeHelper.getDateTimeNow())
                            .setPid(mResult.getPid())
                            .setSource(mPaths.get(0))
                            .setSourceDisplay(displayPath)
                            .setFileList(mNames)
                            .setTaskId(mResult.getTaskId())
                            .setState(mResult)
                            .build();
                    BackgroundTaskManager.getInstance().add(backgroundTask);
                } else {
                    NasDaemonTaskState statusObj = new NasDaemonTaskState();
                    if (mResult.getPid() != -1) {
                        continueGetStatus = true;
                        // poll until the delete finishes or fails, or the dialog is dismissed
                        while (continueGetStatus) {
                            statusObj = ListController.getDeleteStatus(session, String.valueOf(mResult.getPid()), mPaths.get(0));
                            if (statusObj.getCopying()==2 || statusObj.getCopying()==4 ||statusObj.getCopying()==46 ) {
                                continueGetStatus = false;
                            }
                        }
                    }

                    // The status from multiDelete is overwritten only when a pid was issued and
                    // the last poll gave a copying value other than -1. Copying 2 becomes status
                    // 1. Otherwise errCode wins over copying unless it is -1. For example, errCode
                    // -1 with copying 46 gives 46, errCode 4 gives 4, and errCode 7 gives -3.
                    if ((mResult.getPid()!=-1 ) &&(statusObj.getCopying()!=-1)) {
                        if(statusObj.getCopying()== 2){
                            mResult.setStatus(1);
                        } else {
                            int errorCode;
                            if (statusObj.getErrCode() != -1) {
                                errorCode = statusObj.getErrCode();
                            } else {
                                errorCode = statusObj.getCopying();
                            }
                            if (errorCode == 4) {
                                mResult.setStatus(4);
                            } else if (errorCode == 46) {
                                mResult.setStatus(46);
                            } else {
                                mResult.setStatus(-3);
                            }
                        }
                    }

                    // Both branches queue the same background task. Only status 1 or 6 also drops
                    // the cached listing of the source folder. The cache key is the URL-encoded
                    // path, so "/Public/a b" becomes "%2FPublic%2Fa+b" under the cache dir.
                    if(mResult.getStatus()!=1 && mResult.getStatus()!=6) {
                        String displayPath = CommonResource.transferRealtoDispalyPath(getActivity(), mPaths.get(0));
                        BackgroundDeleteTask backgroundTask = new BackgroundDeleteTask.Builder()
                                .setSession(session)
                                .setStartTime(TimeHelper.getDateTimeNow())
                                .setPid(mResult.getPid())
                                .setSource(mPaths.get(0))
                                .setSourceDisplay(displayPath)
                                .setFileList(mNames)
                                .setTaskId(mResult.getTaskId())
                                .setState(mResult)
                                .build();
                        BackgroundTaskManager.getInstance().add(backgroundTask);
                    } else {
                        String displayPath = CommonResource.transferRealtoDispalyPath(getActivity(), mPaths.get(0));
                        BackgroundDeleteTask backgroundTask = new BackgroundDeleteTask.Builder()
                                .setSession(session)
                                .setStartTime(TimeHelper.getDateTimeNow())
                                .setPid(mResult.getPid())
                                .setSource(mPaths.get(0))
                                .setSourceDisplay(displayPath)
                                .setFileList(mNames)
                                .setTaskId(mResult.getTaskId())
                                .setState(mResult)
                                .build();
                        BackgroundTaskManager.getInstance().add(backgroundTask);
                        CacheParse.deleteCache(mActivity.getCacheDir() + "/" + URLEncoder.encode(mPaths.get(0), "UTF-8"));

                    }
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
            return mResult;
        }

        @Override
        protected void onCancelled()
        {
            if (mProgressDialog != null && mProgressDialog.isShowing() && !mActivity.isFinishing())
                mProgressDialog.dismiss();
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(NasDaemonTaskState result) {
            super.onPostExecute(result);
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing() && mActivity != null && !mActivity.isFinishing())
                    mProgressDialog.dismiss();

                if (mActivity != null) {
                    // Statuses 1 and 6 mean the delete was queued in the background. For any other
                    // status, the failure text is prefixed to the permission or remote-folder
                    // message when the status is 4 or 46.
                    if (mResult.getStatus() == 1 || mResult.getStatus() == 6) {
                        Toast.makeText(mActivity, R.string.task_already_added_to_background, Toast.LENGTH_SHORT).show();
                    } else {
                        if (mResult.getStatus() == 4) {
                            Toast.makeText(mActivity, getResources().getString(com.zendavel.qfile.R.string.str_failed_to_delete_file) + " : " +
                                    getResources().getString(R.string.qcl_folder_permission_denied), Toast.LENGTH_SHORT).show();
                        } else if(mResult.getStatus() == 46){
                            Toast.makeText(mActivity,
                                    getResources().getString(com.zendavel.qfile.R.string.str_failed_to_delete_file) + " : "+
                                            CommonResource.getRemoteFolderorPermissionError(getActivity()), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mActivity, com.zendavel.qfile.R.string.str_failed_to_delete_file, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // The refresh runs whatever the outcome, so the list reflects deletes that already
                // finished.
                enterRefreshEvent.onClick(null);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }
    /**
     * A single operation stored in mOperationMap and invoked by key.
     */
    public interface doBackgroundOperation {
        public void invoke();
    }
    public static class FileObserverListener extends FileObserver
    {
        // MODIFY | ATTRIB | MOVED_TO
        private static final int MONITOR_MASK = FileObserver.MODIFY | FileObserver.ATTRIB | FileObserver.MOVED_TO;
        /**
         * Directory events report only a name relative to the watched path, so the observer
         * watches the containing folder and filters for this one file by name.
         */
        private String mNasPath = null;
        private String mLocalFile = null;
        private boolean mFileChanged = false;


        public FileObserverListener(String nasPath,String localPath, String localFile)
        {
            super(localPath, MONITOR_MASK);
            mNasPath = nasPath;
            mLocalFile = localFile;
        }

        @Override
        public void onEvent(int event, String path) {
            // Directory-level events can arrive with a null name; they say nothing about the file
            // and are ignored.
            if (path == null) {
                return;
            }
            if (!(CommonResource.getFileName(mLocalFile).equals(path))) {
                return;
            }
            // Stays set once raised, so several writes during one edit lead to a single upload
            // prompt in backToSave.
            mFileChanged = true;
        }

        /**
         * Does nothing unless the watched file changed. A stored value of 1 also falls through, so
         * the file is neither uploaded nor unmonitored here. The context must be an Activity,
         * because the dialog is posted through runOnUiThread on a cast.
         */
        public void backToSave(final Context context, final QCL_Server server) {
            if (!mFileChanged) {
                return;
            }
            final SharedPreferences preferences = context.getSharedPreferences(
                "qfile_preferences",
                Context.MODE_PRIVATE);
            // 2 = ask, 0 = always upload, 1 = never upload
            final int upload_after_edit = preferences.getInt("upload_after_edit", 2);
            // The default of 2 means a user who never answered with the checkbox ticked is always
            // asked.
            if(upload_after_edit == 2) {
                final String strMessage = context.getResources().getString(R.string.the_file_have_been_modified_do_you_want_to_upload );
                final String strCheckbox = context.getResources().getString(R.string.remember_this_setting);
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            QBU_DialogManagerV2.showMessageDialog2(context,
                                    context.getResources().getString(com.zendavel.qfile.R.string.appName),
                                    strMessage,
                                    true,
                                    strCheckbox,
                                    new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                            // mRememberSelect is static, so every listener shares
                                            // it and it keeps its last value between dialogs.
                                            if (isChecked) {
                                                mRememberSelect = true;
                                            } else {
                                                mRememberSelect = false;
                                            }

                                        }
                                    },
                                    context.getResources().getString(R.string.yes),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The choice is saved only when the checkbox was
                                            // ticked; otherwise the next edit asks again.
                                            SharedPreferences.Editor editor = preferences.edit();
                                            if (mRememberSelect) {
                                                editor.putInt("upload_after_edit", 0).commit();
                                            }
                                            uploadFile(context,server);
                                        }
                                    },
                                    context.getResources().getString(R.string.no),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            SharedPreferences.Editor editor = preferences.edit();
                                            if (mRememberSelect) {
                                                editor.putInt("upload_after_edit", 1).commit();
                                            }
                                            // Declining stops monitoring, so later edits to the
                                            // same file do not prompt again.
                                            unmonitorFile();
                                        }
                                    }
                            );
                    }
                });
            } else if( upload_after_edit == 0){
                uploadFile(context,server);
            }


        }

        private void uploadFile(Context context,QCL_Server server)
        {
            File fileToUpload= new File(mLocalFile);
            FileItem fileItem = FileItem.valueOf( fileToUpload);
            Intent intent = new Intent();
            intent.setClass(context, UploadService.class);
            intent.putExtra("server",server);
            // startService only queues the start, so the instance read next may still be null. In
            // that case no upload item is added here.
            context.startService(intent);

            UploadService us = CommonResource.getUploadService();

            if (us != null) {
                // With an empty queue, persisted upload-list entries are stale and are wiped
                // before the new item goes in.
                if(us.getUploadList().size() == 0){
                    SharedPreferences preferences = context.getSharedPreferences("PreferencesUploadList", Context.MODE_PRIVATE);
                    preferences.edit().clear().commit();
                }
                us.addUploadItem(server,fileItem, mNasPath,CommonResource.transferRealtoDispalyPath(context,mNasPath),true);
                us.notificationInfo(true);
            }
            Intent intentActivity = new Intent();
            // CLEAR_TOP reuses an existing task screen instead of stacking another copy on top of
            // it.
            intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentActivity.putExtra("bg_task_page_type", 2);
            intentActivity.setClass(context, QfileBackgroundTaskActivity.class);
            context.startActivity(intentActivity);
            // Monitoring ends after one upload, so a later edit needs a new observer.
            unmonitorFile();
        }

    }
    private static boolean mRememberSelect = false;



    public class AsyncMultiResetFavoriteTask extends AsyncTask<Void, Void, Integer> {
        private Dialog mProgressDialog;
        private Integer mResult = 0;
        private boolean mIsAddAction = false;
        private ArrayList<FileItem> mFavoriteFolder = null;
        /**
         * isAdd is stored but does not change what doInBackground sends; the whole list is
         * written.
         */
        public AsyncMultiResetFavoriteTask(ArrayList<FileItem> favoriteFolder, boolean isAdd){
            mFavoriteFolder = favoriteFolder;
            mIsAddAction = isAdd;

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mProgressDialog = QBU_DialogManagerV2.showTransparentDialog(mActivity, false, true, "");
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
                // Dismissing the progress dialog, for example with back, cancels the task.
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        cancel(true);
                    }
                });
            } catch (Exception e) {
                DebugLog.log(e);
                cancel(true);
            }
        }
        protected Integer doInBackground(Void... args) {
            try {
                // If either call throws, the exception is only logged and the previous mResult,
                // initially 0, is returned. getActivity() may be null once the fragment is
                // detached; that case also ends up here.
                mResult = ListController.setMyFavoriteList(getActivity(),
                        session,
                        mFavoriteFolder);
                // The list is re-read from the server rather than taken from mFavoriteFolder, so
                // the cache matches what the server stored.
                CommonResource.setMyFavoriteFolderList(
                        ListController.getMyFavoriteList(session,
                        ((IDrawerSetInfo)getActivity()).getServer(),
                        getActivity()));
            } catch (Exception e) {
                DebugLog.log(e);
            }

            return mResult;
        }

        protected void onCancelled() {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                // Dismissing a dialog of a finishing activity can throw, so it is left to close
                // with the window.
                if(!mActivity.isFinishing())
                    mProgressDialog.dismiss();
            }
            super.onCancelled();
        }

        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    if(mActivity != null && !mActivity.isFinishing())
                        mProgressDialog.dismiss();
                }
                ((NasFileListActivity) mActivity).addItemShareFolders(CommonResource.getMyFavoriteFolderList(), null, 2);
                if (mDoFilterList == 1) {
                    // The listener is called with a null view, so it must not read its argument.
                    enterRefreshEvent.onClick(null);
                }

            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }



    private class BackgroundOperationTask extends AsyncTask<String, Integer, ArrayList<FileItem>> {
        /**
         * Two separate result sets are mixed here: SUCCESS is 0, but STATUS_RENAME_FAIL is also 0
         * and STATUS_SUCCESS is 1. Compare a result only against the set it came from.
         */
        public static final int SUCCESS = 0;
        public static final int PERMISSION_DENIED = 4;
        public static final int PERMISSION_FILE_NOT_EXIST = 5;
        public static  final  int REMOTEFOLDER_PERMISSION_DENIED = 46;
        public static  final  int REMOTE_SERVER_CONNECT_FAILED = 39;
        private static final int STATUS_SUCCESS = 1;
        private static final int STATUS_RENAME_FAIL = 0;
        private static final int STATUS_REMOTE_FOLDER_QUOTA_OR_PERMISSION_ERROR = 46;
        private static final int STATUS_FILE_EXIST = 20;
        private static final int STATUS_DELETE_SUCCESS = 16;
        private static final int STATUS_DELETE_FAIL = 15;
        private static final int STATUS_DELETE_FAIL_NO_PERMISSION = 14;
        private static final int STATUS_FAIL_NO_PERMISSION = 4;
        private static final int STATUS_FAIL = -1;
        private static final int STATUS_CACHEMOUNT_RENAME_FAIL = 80;

        /**
         * CACHEMOUNT codes come from a separate numbering from the STATUS codes above and do not
         * overlap them.
         */
        public static final int CACHEMOUNT_STATUS_SUCCESS = 2000;
        public static final int CACHEMOUNT_UPLOAD_FAIL = 92000;
        public static final int CACHEMOUNT_UNKNOWN_ERROR = 92001;
        public static final int CACHEMOUNT_NETWORK_ERROR = 6000;
        public static final int CACHEMOUNT_AUTHENTICARION_ERROR = 4031;
        public static final int CACHEMOUNT_CERTIFICATE_VERIFY_ERROR = 4950;
        public static final int CACHEMOUNT_INSUFFICIENT_SPACE = 5070;
        public static final int CACHEMOUNT_EXCEED_QUOTA = 5071;
        public static final int CACHEMOUNT_SERVER_ERROR = 5000;
        public static final int CACHEMOUNT_NETWORK_INTERFACE_DOWN = 9003;
        public static final int CACHEMOUNT_TOO_MANY_REQUEST = 4290;
        public static final int CACHEMOUNT_REQUEST_TIME_TOO_SKEWED = 4080;
        public static final int CONNECT_SERVER_TIMEOUT = 99999;


        public static final int OP_STANDARD = 0x00;
        public static final int OP_ROOT_LIST = 0x01;
        public static final int OP_FIRST_FOLDER = 0x02;

        public static final String PARAM_ADD_FOLDER = "addFolder";
        public static final String PARAM_DELETE_PATH = "deletePath";
        public static final String PARAM_DELETE_FILE = "deleteFile";
        public static final String PARAM_RENAME_PATH = "renamePath";
        public static final String PARAM_RENAME_OLD_FILE = "renameOldFile";
        public static final String PARAM_RENAME_NEW_FILE = "renameNewFile";
        public static final String PARAM_MULTI_DELETE_PATHS = "multiDeletePaths";
        public static final String PARAM_MULTI_DELETE_NAMES = "multiDeleteNames";
        /* End: Create folder */

        private Dialog mProgressDialog;
        private String mCurrentPath = "";
        private boolean mSilentMode = false;
        private Bundle mBundle = null;
        private HashMap<String, doBackgroundOperation> mOperationMap = new HashMap<String, doBackgroundOperation>();
        private boolean mDoListInBackground = false;
        private ArrayList<FileItem> mTaskFileList = null;
        private int mErrorCode = 0;
        private boolean mFoundNas = false;
        private String mCreateNewFolderNameTemp = "";
        private boolean mIsSearchCase = false;
        private int mOPType = OP_STANDARD;
        private int processStatus = 1;
        boolean continueGetStatus = true;

        /**
         * Keys in mOperationMap are the exact strings passed to execute(). An unknown key gives
         * null, and the resulting exception is only logged.
         */
        public BackgroundOperationTask(String currentPath, Bundle b) {
            mCurrentPath = currentPath;
            mBundle = b;
            mOperationMap.put("doListItemsInCurrentPathNoCache", new doListItemsInCurrentPathNoCache());
            mOperationMap.put("doListItemsInCurrentPath", new doListItemsInCurrentPath());
            mOperationMap.put("doAddFolderInCurrentPath", new doAddFolderInCurrentPath());
            mOperationMap.put("doDeletePath", new doDeletePath());
            mOperationMap.put("doRenamePath", new doRenamePath());
            mOperationMap.put("doMultipleDeletion", new doMultipleDeletion());
            // Thumbnail loading is stopped when the task is built, on the calling thread, before
            // any listing starts.
            stopLoadingThumbnail();
        }


        public BackgroundOperationTask(String currentPath, Bundle b, int optype) {
            this(currentPath, b);
            this.mOPType = optype;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // In silent mode no dialog is shown, so the user cannot cancel the task.
                if (!mSilentMode) {
                    mProgressDialog = QBU_DialogManagerV2.showTransparentDialog(mActivity, false, true, "");
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            cancel(true);
                            // Also ends any status-polling loop that checks continueGetStatus,
                            // since cancel alone does not stop it.
                            continueGetStatus = false;
                        }
                    });
                }
            } catch (Exception e) {
                DebugLog.log(e);
                cancel(true);
            }
        }

        @Override
        protected ArrayList<FileItem> doInBackground(String... getItem) {
            try {
                // A null operation name runs nothing and returns the list as it stands.
                if (getItem[0] == null) {
                    return mTaskFileList;
                } else {

                    // The controller is reused and reset for each run, so results of an earlier
                    // run do not leak into this one.
                    if (mCommandResultController == null)
                        mCommandResultController = new QBW_CommandResultController();
                    else
                        mCommandResultController.reset();
                    // A session is acquired on every run and stored in the shared field, which
                    // later operations also read.
                    session = QBW_SessionManager.getSingletonObject().acquireSession(
                            ((NasFileListActivity) mActivity).getServer(), mCommandResultController);
                    // prepareService must run before the operation, which uses the fresh session.
                    prepareService();
                    mOperationMap.get(getItem[0]).invoke();
                    if (mConfirmAddServer) {
                        QBW_ServerController serverController = new QBW_ServerController(mActivity);
                        ArrayList<QCL_Server> serverList = serverController.getServerList();
                        QCL_Server tmpServer = ((NasFileListActivity) mActivity).getServer();

                        Iterator<QCL_Server> iterator = serverList.iterator();
                        while (iterator.hasNext()) {
                            QCL_Server mServer = iterator.next();

                            // A server counts as already saved only if host (ignoring case), user
                            // name, port and SSL setting all match; the first match ends the
                            // search.
                            if (mServer.getHost().compareToIgnoreCase(tmpServer.getHost()) != 0) {
                                continue;
                            }
                            if (mServer.getUsername().compareTo(tmpServer.getUsername()) != 0) {
                                continue;
                            }
                            if (mServer.getPort().compareTo(tmpServer.getPort()) != 0) {
                                continue;
                            }
                            if (mServer.getSSL().compareTo(tmpServer.getSSL()) != 0) {
                                continue;
                            }
                            mFoundNas = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
            // Reached also after an exception, so the result may be null or partly filled.
            return mTaskFileList;
        }

        @Override
        protected void onCancelled() {

            try {
                if (!mSilentMode) {
                    // Lists are cleared only if the user is still in the folder this task loaded,
                    // so a newer folder's view is not wiped.
                    if (mCurrentPath.equals(CommonResource.getCurrentFolderPath())) {
                        if (this.mTaskFileList != null && this.mTaskFileList.size() > 0) {
                            this.mTaskFileList.clear();
                        }
                        if (mFileList != null) {
                            mFileList.clear();
                        }
                        initCancelledNoticeView();
                    }
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            } catch (Exception e) {
                DebugLog.log("Exception: " + e.toString());
            }
            // Reset in every case, so a new refresh can start after cancelling.
            refreshFlag = false;
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(ArrayList<FileItem> fileList) {
            super.onPostExecute(fileList);

            // Any exception in the UI update is logged at the end and the remaining steps are
            // skipped.
            try {
                if (processStatus == 4)
                    Toast.makeText(mActivity, R.string.str_permission_denied, Toast.LENGTH_LONG).show();
                else if (processStatus == 46)
                    Toast.makeText(mActivity, CommonResource.getRemoteFolderorPermissionError(NasFileListFragmentWithCom.this.getActivity()), Toast.LENGTH_LONG).show();
                else if (processStatus == 0)
                    Toast.makeText(mActivity, R.string.qcl_fail_to_rename, Toast.LENGTH_LONG).show();
                else if (processStatus == 80)
                    Toast.makeText(mActivity, R.string.unable_to_rename_the_file_or_folder_not_support, Toast.LENGTH_LONG).show();
                else if (processStatus == 20)
                    Toast.makeText(mActivity, R.string.str_file_exists, Toast.LENGTH_LONG).show();
                else if (processStatus == 14)
                    Toast.makeText(mActivity, getResources().getString(com.zendavel.qfile.R.string.str_failed_to_delete_file) + " : " + NasFileListFragmentWithCom.this.getResources().getString(R.string.qcl_folder_permission_denied), Toast.LENGTH_SHORT).show();
                else if (processStatus == 15)
                    Toast.makeText(mActivity, com.zendavel.qfile.R.string.str_failed_to_delete_file, Toast.LENGTH_LONG).show();
                else if (processStatus == 16)
                    Toast.makeText(mActivity, R.string.task_already_added_to_background, Toast.LENGTH_LONG).show();

                    // This block follows the whole status chain and runs for every result, because
                    // the chain above ends with a single toast statement.
                    int errorMsgId = -1;
                    // Codes listed here map to a warning dialog; errorMsgId stays -1 for any other
                    // code and no dialog is shown.
                    if (mErrorCode == 6000
                            || mErrorCode == 4031
                            || mErrorCode == 5000
                            || mErrorCode == 4290
                            || mErrorCode == 4950
                            || mErrorCode == 9003
                            || mErrorCode == 92001 ) {
                        errorMsgId = R.string.failed_to_connect_to_the_cloud_service_file_may_not_be_synchronized;
                    }else if ( mErrorCode == 5070) {
                        errorMsgId = R.string.unable_to_write_files;
                    }else if (mErrorCode == 4080 ) {
                        errorMsgId = R.string.failed_to_connect_to_the_cloud_service;
                    } else if (mErrorCode == 5071) {
                        errorMsgId = R.string.daily_access_limit_reached_file_may_not_be_synchronized;
                    }else if (mErrorCode == 92000) {
                        errorMsgId = R.string.failed_to_upload_files_see_cachemount;
                    }
                    else if ( mErrorCode == 99999) {
                        errorMsgId = R.string.network_connection_failed;
                    }
                    if (errorMsgId != -1) {
                        // A failure to show the dialog is caught here so the list update below
                        // still runs.
                        try {
                            QBU_MessageDialog.show(mActivity, R.string.warning, errorMsgId, com.zendavel.qfile.R.string.ok, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                // Goes back to 1, which matches none of the toasts above.
                processStatus = 1;

                if(session != null)
                {
                    TextView serName = ((TextView) mRootView.findViewById(com.zendavel.qfile.R.id.header_server));
                    serName.setText(session.getServerName());
                }

                // ToGoBox sessions hide share, Airplay and DLNA, and show the settings button only
                // to admins.
                if (session != null && session.isToGoBox()) {
                    ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.Sharelink_button)).setVisibility(View.GONE);
                    ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.AirplayButton)).setVisibility(View.GONE);
                    ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.DLNAButton)).setVisibility(View.GONE);

                    if (session.isAdmin())
                        ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.TogoboxSettings_button)).setVisibility(View.VISIBLE);
                    else
                        ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.TogoboxSettings_button)).setVisibility(View.GONE);
                } else {
                    ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.Sharelink_button)).setVisibility(View.VISIBLE);
                    ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.AirplayButton)).setVisibility(View.VISIBLE);
                    ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.DLNAButton)).setVisibility(View.VISIBLE);

                    ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.TogoboxSettings_button)).setVisibility(View.GONE);

                }

                if (!isCancelled()) {

                    boolean bQsyncFolder = false;

                    // The result is stored even if the user has since moved to another folder;
                    // only the view update below depends on the path matching.
                    CommonResource.setFileList(fileList);
                    if (fileList != null)
                        DebugLog.log("fileList.size(): " + fileList.size());

                    int currentNewFolderPosition = 0;
                    // Results for a folder that is no longer current are not drawn over the
                    // visible list.
                    if (mCurrentPath.equals(CommonResource.getCurrentFolderPath())) {

                        initViewComponents();

                        switch (NasFileListFragmentWithCom.this.currentPickMode) {
                            case MODE_MULTI_PICK:
                                listViewForMultiParameterSetting();
                                footerMenu.setVisibility(View.GONE);
                                multiMenu.setVisibility(View.VISIBLE);

                                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.backButton)).setVisibility(View.INVISIBLE);
                                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.homeButton)).setVisibility(View.INVISIBLE);
                                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.searchButton)).setVisibility(View.INVISIBLE);
                                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multi_all)).setVisibility(View.VISIBLE);

                                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);

                                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.button_Close)).setVisibility(View.VISIBLE);
                                break;
                            case MODE_SINGLE_PICK:
                                listViewForSingleParameterSetting();
                                multiMenu.setVisibility(View.GONE);
                                footerMenu.setVisibility(View.VISIBLE);

                                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.backButton)).setVisibility(View.VISIBLE);
                                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.homeButton)).setVisibility(View.VISIBLE);
                                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multi_all)).setVisibility(View.INVISIBLE);

                                // At the root ("/" or ""), search and multi-select are hidden and
                                // the back button uses the home drawable.
                                if (!currentPath.equals("/") && !currentPath.equals("")) {
                                    ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.searchButton)).setVisibility(View.VISIBLE);
                                    ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.VISIBLE);
                                    ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.backButton)).setBackgroundResource(com.zendavel.qfile.R.drawable.btn_back_effect);
                                } else {
                                    ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.searchButton)).setVisibility(View.INVISIBLE);
                                    ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
                                    ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.backButton)).setBackgroundResource(com.zendavel.qfile.R.drawable.btn_home_effect);
                                    ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.homeButton)).setVisibility(View.INVISIBLE);
                                }

                                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.button_Close)).setVisibility(View.INVISIBLE);

                                // ToGoBox sessions never show search, even below the root.
                                if (session != null && session.isToGoBox()) {
                                    mRootView.findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.INVISIBLE);
                                }
                                break;
                        }
                        // An empty listing of /home/.Qsync still counts as content when the
                        // firmware passes the 4.3.0 check, because a team root entry is inserted
                        // below.
                        if (session != null && !session.isToGoBox() && mIsSearchCase == false && mCurrentPath.equals("/home/.Qsync")) {
                            if (session != null && QCL_FirmwareParserUtil.validNASFWversion("4.3.0", session.getFirmwareVersion()))
                                bQsyncFolder = true;
                        }

                        // Null means the listing failed; an empty list means the folder has no
                        // files.
                        if (fileList == null) {
                            initNetworkErrorNoticeView();
                        } else if (CommonResource.isInRemoteFolder() && mErrorCode == 39) {

                            initNoFileNoticeView();

                            QBU_DialogManagerV2.showMessageDialog(getActivity(),"",getResources().getString(R.string.remote_server_connect_failed_msg));
                        } else if (!bQsyncFolder && fileList.size() == 0) {
                            initNoFileNoticeView();
                        } else {
                            // Synthetic entries go in at index 0 so they appear first, and never
                            // in favorites mode or on ToGoBox.
                            if (mDoFilterList != 1 && session != null && !session.isToGoBox()) {
                                if (mCurrentPath.equals("/") || mCurrentPath.equals("")) {
                                    // The Qsync entry at the root needs a non-empty Qsync sid.
                                    if (session.getQsyncSid() != null && session.getQsyncSid().length() > 0) {
                                        FileItem item = new FileItem();
                                        item.setType(CommonResource.QSYNC_FOLDER_TYPE);
                                        fileList.add(0, item);
                                    }

                                } else if (!mIsSearchCase && mCurrentPath.equals("/home/.Qsync")) {
                                    if (session != null && QCL_FirmwareParserUtil.validNASFWversion("4.3.0", session.getFirmwareVersion())) {
                                        FileItem item = new FileItem();
                                        item.setType(CommonResource.TEAM_ROOT_FOLDER_TYPE);
                                        fileList.add(0, item);
                                    }
                                }
                            }

                            // Favorites mode passes no favorites list; otherwise favorites are
                            // merged only at the root or on the first listing (mOPType 1).
                            if (mDoFilterList == 1) {
                                ((NasFileListActivity) mActivity).addItemShareFolders(fileList, null, 1);
                            } else {
                                if (mOPType == 1 || mCurrentPath.equals("/") || mCurrentPath.equals(""))
                                    ((NasFileListActivity) mActivity).addItemShareFolders(fileList, CommonResource.getMyFavoriteFolderList(), 0);
                            }
                            // Set after the insertions so the synthetic entries are part of the
                            // displayed list.
                            setFileList(fileList, 0);

                            if (mDoFilterList == 1) {
                                currentNewFolderPosition = getItemPositionInFileList(fileList, CommonResource.MY_FAVORITE_FOLDER_TYPE, mCreateNewFolderNameTemp);
                            } else {
                                currentNewFolderPosition = getItemPositionInFileList(fileList, CommonResource.FOLDER_TYPE, mCreateNewFolderNameTemp);
                            }
                        }
                        refreshFlag = false;
                        // During an action mode the count and options menu are left as they are,
                        // so the selection state is not disturbed.
                        if (mActionMode == null) {
                            // A failed listing counts as 0 files.
                            mFileCount = fileList == null ? 0 : fileList.size();
                            mActivity.invalidateOptionsMenu();
                        }
                    }

                    if (resumePosition != -1) {
                        mListView.getCount();
                    }

                    // The pending new folder name is cleared only once that folder appears in the
                    // list.
                    if (!mCreateNewFolderNameTemp.equals("") && currentNewFolderPosition != -1) {
                        mCreateNewFolderNameTemp = "";
                    }

                    // The running task is cancelled first so only one follow-up listing exists;
                    // mSilentMode is set before execute so that listing skips the dialog handling
                    // below.
                    if (mDoListInBackground) {
                        if (mBackgroundTask != null) {
                            mBackgroundTask.cancel(true);
                            mBackgroundTask = null;
                        }
                        mBackgroundTask = new BackgroundOperationTask(mCurrentPath, null);
                        mBackgroundTask.mSilentMode = true;
                        mBackgroundTask.execute("doListItemsInCurrentPathNoCache");
                    }

                    // Only a non-silent task owns the progress dialog and the add-server prompt.
                    if (mSilentMode == false) {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();

                        if (NasFileListFragmentWithCom.this.mConfirmAddServer) {
                            // Cleared before the check so the prompt is offered at most once.
                            NasFileListFragmentWithCom.this.mConfirmAddServer = false;

                            if (!mFoundNas) {
                                showConfirmAddServerDialog();
                            }
                        }
                    }

                    // mOPType 1 is the first listing: on an error or empty result (outside
                    // favorites mode), the warning's OK button closes the activity.
                    if (mOPType == 1) {
                        if (mDoFilterList != 1 && (mErrorCode == 4 || fileList == null || fileList.size() <= 0)) {
                            QBU_MessageDialog.show(mActivity, R.string.warning, (mErrorCode == 4) ? R.string.str_permission_denied :
                                                                                R.string.str_there_was_an_error_loading_the_current_folder, com.zendavel.qfile.R.string.ok, new QBU_MessageDialog.onClickPositiveButtonListener() {
                                @Override
                                public void onClick(DialogInterface v, int p) {
                                    mActivity.finish();
                                }
                            });
                        } else if (mRootPath != null && mRootPath.length() > 1) {

                            if (((NasFileListActivity) mActivity).getServer().getHostType() == 32L) {
                                String path = mRootPath.replaceAll("^[\\w]+\\:\\/\\/", "");
                                String domainInfo = CommonResource.getMatchedString("^[\\w]+\\:\\/\\/", mRootPath);
                                QneHelpUtils.createLinkFolderPath(mLinkedCurrentFolderPath, path, domainInfo);
                            } else {
                                // E.g. "/Public/Photos" splits to ["", "Public", "Photos"];
                                // starting at 1 yields "/Public" and "/Photos".
                                String[] paths = (mRootPath).split("/");
                                mLinkedCurrentFolderPath.clear();
                                for (int i = 1; i < paths.length; i++) {
                                    String newPath = "/" + paths[i];
                                    mLinkedCurrentFolderPath.add(newPath);
                                }
                            }
                            setCurrentFolderPathToCom(mLinkedCurrentFolderPath);
                            // Runs with op type 2 so its result does not re-enter the
                            // first-listing branch, but still closes the activity if it is
                            // cancelled.
                            new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null, 2).execute("doListItemsInCurrentPath");
                        }
                    } else {
                        // Later listings report errors 4, 5 and 46 in a dialog and stay on the
                        // screen.
                        if (mErrorCode == 4)
                            QBU_MessageDialog.show(mActivity, R.string.warning, R.string.str_permission_denied);
                        else if (mErrorCode == 5)
                            QBU_MessageDialog.show(mActivity, R.string.warning, R.string.error_file_does_not_exists);
                        else if (mErrorCode == 46)
                            QBU_MessageDialog.show(mActivity, R.string.warning, CommonResource.getRemoteFolderorPermissionErrorId());
                    }

                } else if (mOPType == 1 || mOPType == 2 || mDoFilterList == 1) {
                    // A cancelled first listing, root-path listing or favorites listing leaves
                    // nothing to show, so the activity closes.
                    mActivity.finish();
                }

                // This runs whether or not the task was cancelled, and switches off root and
                // favorites listing before opening the pending path.
                if (mQgetDownloadFolderPath != null && mQgetDownloadFolderPath.size() > 0) {
                    mDoRootList = false;
                    mDoFilterList = 0;
                    mLinkedCurrentFolderPath.clear();
                    for (int i = 0; i < mQgetDownloadFolderPath.size(); i++)
                        mLinkedCurrentFolderPath.add(mQgetDownloadFolderPath.get(i));
                    mQgetDownloadFolderPath.clear();
                    setCurrentFolderPathToCom(mLinkedCurrentFolderPath);
                    new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute("doListItemsInCurrentPath");
                }
            } catch (Exception e) {
                DebugLog.log("Exception: " + e.toString());
            }
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        private class doMultipleDeletion implements doBackgroundOperation {
            @Override
            public void invoke() {
                try {
                    if (mBundle != null) {
                        ArrayList<String> targetPathList = mBundle.getStringArrayList("multiDeletePaths");
                        ArrayList<String> deleteFileList = mBundle.getStringArrayList("multiDeleteNames");
                        // Only the first path is used as the source of the whole batch. An empty
                        // or missing path list throws here and ends in the catch below, with no
                        // task registered.
                        String sharePath = targetPathList.get(0);
                        NasDaemonTaskState daemonTaskState = new NasDaemonTaskState();
                        // Set before the request, so it stays set even if the deletion fails.
                        mKeepCurrnetPos = true;
                        // The file count sent with the request is the size of the name list, not
                        // of the path list.
                        daemonTaskState = ListController.multiDelete(session, targetPathList.get(0), deleteFileList, deleteFileList.size(),serverRequestFailedHandler);
                        // On firmware 4.3.0 or newer the status is read once and the outcome is
                        // left to the background task, so processStatus is always 16 here. Older
                        // firmware polls the daemon to completion below.
                        if(QCL_FirmwareParserUtil.validNASFWversion("4.3.0",session.getFirmwareVersion())) {
                            if (daemonTaskState.getPid() != -1) {
                                daemonTaskState.setStatus(ListController.getDeleteStatus(session, String.valueOf(daemonTaskState.getPid()), targetPathList.get(0)).getStatus());
                            }
                            final String targetPathDisplay = CommonResource.transferRealtoDispalyPath(getActivity(), sharePath);
                            BackgroundDeleteTask task = new BackgroundDeleteTask.Builder()
                                    .setSession(session)
                                    .setStartTime((TimeHelper.getDateTimeNow()))
                                    .setPid(daemonTaskState.getPid())
                                    .setSource(sharePath)
                                    .setSourceDisplay(targetPathDisplay)
                                    .setFileList(deleteFileList)
                                    .setTaskId(daemonTaskState.getTaskId())
                                    .setState(daemonTaskState)
                                    .build();
                            BackgroundTaskManager.getInstance().add(task);
                            resetCountInfo();
                            // mOperationMap must hold "doListItemsInCurrentPath". A missing entry
                            // throws, and the catch below swallows it after the task is already
                            // registered.
                            mOperationMap.get("doListItemsInCurrentPath").invoke();
                            processStatus = 16;
                        }else {
                            NasDaemonTaskState deleteStatus = new NasDaemonTaskState();
                            if (daemonTaskState.getPid() != -1) {
                                continueGetStatus = true;
                                // Poll the daemon until the deletion has finished or failed
                                while (continueGetStatus) {
                                    // Each pass issues a fresh status request, and the loop ends
                                    // only when getCopying() reports 2, 4 or 46. Any other value,
                                    // including -1, keeps it polling on this worker thread.
                                    deleteStatus = ListController.getDeleteStatus(session, String.valueOf(daemonTaskState.getPid()), targetPathList.get(0));
                                    if (deleteStatus.getCopying() == 2 || deleteStatus.getCopying() == 4 || deleteStatus.getCopying() == 46) {
                                        continueGetStatus = false;
                                    }
                                }
                            }
                            // When the pid is -1 the poll never ran and deleteStatus is a fresh
                            // object, so this mapping is skipped and daemonTaskState keeps
                            // whatever multiDelete returned.
                            if (daemonTaskState.getPid() != -1 && deleteStatus.getCopying() != -1) {
                                if (deleteStatus.getCopying() == 2) {
                                    daemonTaskState.setStatus(1);
                                } else {
                                    int statusCode = -1;
                                    // A daemon error code other than -1 takes precedence over the
                                    // copying value. For example, copying 4 with errCode 46 yields
                                    // status 46. Any code other than 4 or 46 collapses to -3.
                                    if (deleteStatus.getErrCode() != -1) {
                                        statusCode = deleteStatus.getErrCode();
                                    } else {
                                            statusCode = deleteStatus.getCopying();
                                    }
                                    if (statusCode == 4) {
                                        daemonTaskState.setStatus(4);
                                    } else if (statusCode == 46) {
                                        daemonTaskState.setStatus(46);
                                    } else {
                                        daemonTaskState.setStatus(-3);
                                    }
                                }
                            }
                            // Statuses 1 and 6 both count as success. The cached listing is keyed
                            // by the URL-encoded share path, so "/Public/a b" maps to the file
                            // "%2FPublic%2Fa+b" under the cache directory.
                            if(daemonTaskState.getStatus() == 1 || daemonTaskState.getStatus() == 6) {
                                // The encoding name is fixed, so the only checked exception is
                                // caught by the outer handler.
                                CacheParse.deleteCache(mActivity.getCacheDir() + "/" + URLEncoder.encode(sharePath, "UTF-8"));
                                final String targetPathDisplay = CommonResource.transferRealtoDispalyPath(getActivity(), sharePath);
                                BackgroundDeleteTask task = new BackgroundDeleteTask.Builder()
                                        .setSession(session)
                                        .setStartTime((TimeHelper.getDateTimeNow()))
                                        .setPid(daemonTaskState.getPid())
                                        .setSource(sharePath)
                                        .setSourceDisplay(targetPathDisplay)
                                        .setFileList(deleteFileList)
                                        .setTaskId(daemonTaskState.getTaskId())
                                        .setState(daemonTaskState)
                                        .build();
                                BackgroundTaskManager.getInstance().add(task);
                                resetCountInfo();
                                mOperationMap.get("doListItemsInCurrentPath").invoke();
                                processStatus = 16;
                            }else {
                                // The daemon status maps to the UI code: 4 becomes 14, 46 stays
                                // 46, and everything else, including -3, becomes 15.
                                if (daemonTaskState.getStatus() == 4) {
                                    processStatus = 14;
                                } else if (daemonTaskState.getStatus() == 46) {
                                    processStatus = 46;
                                } else {
                                    processStatus = 15;
                                }
                                // The task is registered on failure as well, carrying the failed
                                // state, but the cache is left untouched.
                                final String targetPathDisplay = CommonResource.transferRealtoDispalyPath(getActivity(), sharePath);
                                BackgroundDeleteTask task = new BackgroundDeleteTask.Builder()
                                        .setSession(session)
                                        .setStartTime((TimeHelper.getDateTimeNow()))
                                        .setPid(daemonTaskState.getPid())
                                        .setSource(sharePath)
                                        .setSourceDisplay(targetPathDisplay)
                                        .setFileList(deleteFileList)
                                        .setTaskId(daemonTaskState.getTaskId())
                                        .setState(daemonTaskState)
                                        .build();
                                BackgroundTaskManager.getInstance().add(task);
                                resetCountInfo();
                                mOperationMap.get("doListItemsInCurrentPath").invoke();
                            }
                        }
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
        }

        private class doRenamePath implements doBackgroundOperation {

            @Override
            public void invoke() {
                try {
                    if (mBundle != null) {
                        String path = mBundle.getString("renamePath");
                        String oldFileName = mBundle.getString("renameOldFile");
                        String newFileName = mBundle.getString("renameNewFile");
                        int result;
                        // Reset so a status left by an earlier operation on this task does not
                        // survive a successful rename.
                        processStatus = 1;
                        mKeepCurrnetPos = true;
                        if (path != null && oldFileName != null && newFileName != null) {
                            result = ListController.rename(session, path, oldFileName, newFileName,serverRequestFailedHandler);
                            // Blocks this worker thread for 3 seconds after the rename request,
                            // before the result is mapped and the list is reloaded.
                            Thread.sleep(3000);
                            // Rename result mapping: 4 and 46 are kept, 2 or 33 become 20, and 80
                            // is kept. A result of 1 leaves the 1 set above, and any other value
                            // becomes 0.
                            if (result == 4) {
                                processStatus = 4;
                            } else if (result == 46) {
                                processStatus = 46;
                            } else if(result == 2 || result == 33) {
                                processStatus = 20;
                            }else if(result == 80){
                                processStatus = 80;
                            }
                            else if (result != 1) {
                                processStatus = 0;
                            }
                            resetCountInfo();
                            mOperationMap.get("doListItemsInCurrentPath").invoke();
                        }
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
        }


        private class doDeletePath implements doBackgroundOperation {

            @Override
            public void invoke() {
                try {
                    if (mBundle != null) {
                        String path = mBundle.getString("deletePath");
                        String fileName = mBundle.getString("deleteFile");
                        NasDaemonTaskState daemonTaskState = null;

                        if (path != null && fileName != null) {
                            daemonTaskState = ListController.deletePath(session,
                                    path, fileName,serverRequestFailedHandler);
                            if(QCL_FirmwareParserUtil.validNASFWversion("4.3.0",session.getFirmwareVersion())) {
                                if (daemonTaskState.getPid() != -1) {
                                    daemonTaskState.setStatus(ListController.getDeleteStatus(session, String.valueOf(daemonTaskState.getPid()), path).getStatus());
                                }
                                // The single name is wrapped in a list so BackgroundDeleteTask
                                // gets the same shape as in a multi-delete.
                                ArrayList<String> deleteFileList = new ArrayList<>();
                                deleteFileList.add(fileName);
                                final String targetPathDisplay = CommonResource.transferRealtoDispalyPath(getActivity(), path);
                                BackgroundDeleteTask task = new BackgroundDeleteTask.Builder()
                                        .setSession(session)
                                        .setStartTime((TimeHelper.getDateTimeNow()))
                                        .setPid(daemonTaskState.getPid())
                                        .setSource(path)
                                        .setSourceDisplay(targetPathDisplay)
                                        .setFileList(deleteFileList)
                                        .setTaskId(daemonTaskState.getTaskId())
                                        .setState(daemonTaskState)
                                        .build();
                                BackgroundTaskManager.getInstance().add(task);
                                // On newer firmware the task is added before the status is
                                // checked. The cache is cleared and the list reloaded only for
                                // statuses 1 and 6, yet processStatus becomes 16 in every case.
                                if(daemonTaskState.getStatus() == 1 || daemonTaskState.getStatus() == 6) {
                                    CacheParse.deleteCache(mActivity.getCacheDir() + "/" + URLEncoder.encode(path, "UTF-8"));
                                    resetCountInfo();
                                    mOperationMap.get("doListItemsInCurrentPath").invoke();
                                }
                                processStatus = 16;
                            }else{
                                // Only the older-firmware branch sets mKeepCurrnetPos, unlike the
                                // multi-delete path, which sets it for both.
                                mKeepCurrnetPos = true;
                                NasDaemonTaskState deleteStatus = new NasDaemonTaskState();
                                if (daemonTaskState.getPid() != -1) {
                                    continueGetStatus = true;
                                    // Poll the daemon until the deletion has finished or failed
                                    while (continueGetStatus) {
                                        deleteStatus = ListController.getDeleteStatus(session, String.valueOf(daemonTaskState.getPid()), path);
                                        if (deleteStatus.getCopying() == 2 || deleteStatus.getCopying() == 4 || deleteStatus.getCopying() == 46) {
                                            continueGetStatus = false;
                                        }
                                    }
                                }
                                if (daemonTaskState.getPid() != -1 && deleteStatus.getCopying() != -1) {
                                    if (deleteStatus.getCopying() == 2) {
                                        daemonTaskState.setStatus(1);
                                    } else {
                                        int statusCode = -1;
                                        if (deleteStatus.getErrCode() != -1) {
                                            statusCode = deleteStatus.getErrCode();
                                        } else {
                                            statusCode = deleteStatus.getCopying();
                                        }
                                        if (statusCode == 4) {
                                            daemonTaskState.setStatus(4);
                                        } else if (statusCode == 46) {
                                            daemonTaskState.setStatus(46);
                                        } else {
                                            daemonTaskState.setStatus(-3);
                                        }
                                    }
                                }
                                if(daemonTaskState.getStatus() == 1 || daemonTaskState.getStatus() == 6) {
                                    ArrayList<String> deleteFileList = new ArrayList<>();
                                    deleteFileList.add(fileName);
                                    final String targetPathDisplay = CommonResource.transferRealtoDispalyPath(getActivity(), path);
                                    BackgroundDeleteTask task = new BackgroundDeleteTask.Builder()
                                            .setSession(session)
                                            .setStartTime((TimeHelper.getDateTimeNow()))
                                            .setPid(daemonTaskState.getPid())
                                            .setSource(path)
                                            .setSourceDisplay(targetPathDisplay)
                                            .setFileList(deleteFileList)
                                            .setTaskId(daemonTaskState.getTaskId())
                                            .setState(daemonTaskState)
                                            .build();
                                    BackgroundTaskManager.getInstance().add(task);
                                    CacheParse.deleteCache(mActivity.getCacheDir() + "/" + URLEncoder.encode(path, "UTF-8"));
                                    resetCountInfo();
                                    mOperationMap.get("doListItemsInCurrentPath").invoke();
                                    processStatus = 16;
                                }else {
                                    if (daemonTaskState.getStatus() == 4) {
                                        processStatus = 14;
                                    } else if (daemonTaskState.getStatus() == 46) {
                                        processStatus = 46;
                                    } else {
                                        processStatus = 15;
                                    }
                                    ArrayList<String> deleteFileList = new ArrayList<>();
                                    deleteFileList.add(fileName);
                                    final String targetPathDisplay = CommonResource.transferRealtoDispalyPath(getActivity(), path);
                                    BackgroundDeleteTask task = new BackgroundDeleteTask.Builder()
                                            .setSession(session)
                                            .setStartTime((TimeHelper.getDateTimeNow()))
                                            .setPid(daemonTaskState.getPid())
                                            .setSource(path)
                                            .setSourceDisplay(targetPathDisplay)
                                            .setFileList(deleteFileList)
                                            .setTaskId(daemonTaskState.getTaskId())
                                            .setState(daemonTaskState)
                                            .build();
                                    BackgroundTaskManager.getInstance().add(task);
                                    resetCountInfo();
                                    mOperationMap.get("doListItemsInCurrentPath").invoke();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }

        }

        private class doAddFolderInCurrentPath implements doBackgroundOperation {

            @Override
            public void invoke() {
                if (mBundle != null) {
                    String newFolderName = mBundle.getString("addFolder");
                    // Stored before validation, so a null or empty name still overwrites the
                    // previous value.
                    mCreateNewFolderNameTemp = newFolderName;

                    // A null or empty name skips both the request and the list reload.
                    if (newFolderName != null && !newFolderName.equals("")) {
                        int result;
                        mKeepCurrnetPos = true;
                        result = ListController.addFolder(session,
                                CommonResource.getCurrentFolderPath(),
                                newFolderName,serverRequestFailedHandler);
                        // Results 2/33 and 9 are reported at once through their handlers, which
                        // must be non-null. Results 4 and 46 are only recorded in mErrorCode, and
                        // any other result is not reported.
                        if (result == 2 || result == 33) {
                            pathExistsHandler.sendEmptyMessage(0);
                        } else if (result == 4) {
                            mErrorCode = 4;
                        } else if (result == 46) {
                            mErrorCode = 46;
                        } else if (result == 9) {
                            mQuotaLimitExceededHandler.sendEmptyMessage(0);
                        }


                        resetCountInfo();
                        // This method has no try/catch, so a missing "doListItemsInCurrentPath"
                        // entry or a failing request propagates out of invoke().
                        mOperationMap.get("doListItemsInCurrentPath").invoke();
                    }
                }
            }

        }

        /**
         * Fills mTaskFileList from cache or server, and sets the total, the error code and the
         * background-refresh flag.
         */
        private class doListItemsInCurrentPath implements doBackgroundOperation {
            @Override
            public void invoke() {
                String responseData;
                QCL_Server mServer;
                mServer = ((NasFileListActivity)mActivity).getServer();

                // Without network, the list is set to null and message 0 is posted before any read
                // is made.
                if(QBW_NetworkUtil.needCheckNetwork(mServer)){
                    if (QCL_NetworkCheck.networkIsAvailable(getActivity()) == false){
                        mTaskFileList = null;
                        noNetworkHandler.sendEmptyMessage(0);
                        return;
                    }
                }

                // A filter value of 1 reads the favorites cache entry instead of a folder.
                if(mDoFilterList == 1){
                    //Do List MyFavorite
                    responseData = FileController.read( mServer, "myfavorite", mActivity); //read data
                }else {
                    // Both "/" and "" read the cache entry named "root".
                    if(mCurrentPath.equals("/")||mCurrentPath.equals("")) {
                        responseData = FileController.read(mServer, "root", mActivity); //read data
                    }else{
                        responseData = FileController.read(mServer, mCurrentPath, mActivity); //read data
                    }
                }

                // In search mode the result comes from ListController.search and replaces the
                // folder read above. The total and the shown count both come from the temp total
                // size, and no background refresh follows.
                if(FilterList){
                    mIsSearchCase = true;
                    int sorting_type = mActivity.getSharedPreferences("qfile_preferences", 0).getInt("file_list_sorting_type", 0);
                    int sorting_direction = mActivity.getSharedPreferences("qfile_preferences", 0).getInt("file_list_sorting_direction", 0);
                    mTaskFileList = ListController.search(session, mActivity, CommonResource.getCurrentFolderPath(), filter_key, sorting_type,sorting_direction);
                    setTotal(CommonResource.getTempFileTotalSize());
                    setShowCount(CommonResource.getTempFileTotalSize());
                    mDoListInBackground = false;
                }else{
                    // Use the cached listing unless a refresh is requested or nothing is cached
                    boolean useCache = false;
                    if(!refreshFlag && !responseData.toString().equals("")){
                        useCache = true;
                    }
                    if(useCache) {
                        if (mCurrentPath.equals("/") || mCurrentPath.equals("")) {
                            mTaskFileList = CacheParse.parseRoot(responseData, session);
                            // Reading the root from cache on a TO-GO box re-verifies a non-empty
                            // Qsync sid. The command result is not inspected.
                            if(session.isToGoBox() && session.getQsyncSid()!=null && session.getQsyncSid().length()>0){
                                AuthController.verifyQsyncSid(session, new QBW_CommandResultController());
                            }
                        } else {
                            SharedPreferences share_preference = mActivity.getSharedPreferences("qfile_preferences", 0);
                            int show_hidden_files = 0;
                            // Hidden files default to 0 when preferences are unavailable.
                            if(share_preference != null){
                                show_hidden_files = share_preference.getInt("show_hidden_files", 0);

                            }
                            mTaskFileList = CacheParse.parse(responseData, session, mCurrentPath, show_hidden_files);
                        }
                    }
                    // The server is queried only when no cache was used, or when the cache parsed
                    // to an empty list. A cache parse that returns null does not match this test,
                    // so it goes to the background-refresh branch with mTaskFileList still null.
                    if (useCache == false || (useCache == true && mTaskFileList != null && mTaskFileList.size() == 0)) {
                        if (mDoFilterList == 1) {
                            if (CommonResource.getMyFavoriteFolderList() == null || CommonResource.getMyFavoriteFolderList().size() == 0) {
                                ArrayList<FileItem> tempList;
                                tempList = ListController.getMyFavoriteList(session, ((IDrawerSetInfo) getActivity()).getServer(), getActivity());
                                CommonResource.setMyFavoriteFolderList(tempList);
                                // When the server returns null, mTaskFileList keeps the result of
                                // the cache parse.
                                if (tempList != null) {
                                    mTaskFileList = tempList;
                                }
                            } else {
                                // The shared favorites list is copied into a new list, so later
                                // changes to the task list do not alter it.
                                ArrayList<FileItem> tempList = new ArrayList<>();
                                tempList.addAll(CommonResource.getMyFavoriteFolderList());
                                mTaskFileList = tempList;
                            }
                        } else {
                            // An empty segment list means the share root.
                            if (mLinkedCurrentFolderPath.size()>0) {
                                // The real local path is recorded at folder depth 1, or for the
                                // two-segment "/home" then "/.Qsync" path, which maps to the Qsync
                                // local path instead of the NAS path.
                                if(mLinkedCurrentFolderPath.size() == 1 || ((mLinkedCurrentFolderPath.size() == 2 && mLinkedCurrentFolderPath.get(0).equals("/home") && mLinkedCurrentFolderPath.get(1).equals("/.Qsync")))) {
                                    if("/home/.Qsync".equals(mCurrentPath)){
                                        CommonResource.setCurrentRealLoaclPath(QCL_BoxServerUtil.getQsyncLocalPath());
                                    }else{
                                        CommonResource.setCurrentRealLoaclPath(mCurrentPath);
                                    }
                                    mTempCurrentRealLocalPath = CommonResource.getCurrentRealLoaclPath();
                                }
                                // Segments keep their leading "/". A depth-3 path ending in
                                // "/.qtf_TeamFolder" lists team folders instead of a normal
                                // folder.
                                if ((mLinkedCurrentFolderPath.size() == 3) && (mLinkedCurrentFolderPath.get(2).equals("/.qtf_TeamFolder"))) {
                                    if (CommonResource.getTeamFolderList() == null || CommonResource.getTeamFolderList().size() <= 0) {
                                        // A server result is stored even when null, so the next
                                        // visit queries again.
                                        mTaskFileList = ListController.getTeamFolderList(session, ((IDrawerSetInfo) getActivity()).getServer(), mActivity, 1, serverRequestFailedHandler);
                                        CommonResource.setTeamFolderList(mTaskFileList);
                                    } else {
                                        ArrayList<FileItem> tempList = new ArrayList<>();
                                        tempList.addAll(CommonResource.getTeamFolderList());
                                        mTaskFileList = tempList;
                                    }
                                    setTotal((mTaskFileList != null && mTaskFileList.size() > 0) ? mTaskFileList.size() : 0);
                                }else {
                                    int sorting_type = mActivity.getSharedPreferences("qfile_preferences", 0).getInt("file_list_sorting_type", 0);
                                    int sorting_direction = mActivity.getSharedPreferences("qfile_preferences", 0).getInt("file_list_sorting_direction", 0);
                                    boolean dblongpoll = !CommonResource.isInRemoteNotCacheMount();
                                    // The listing always starts at offset 0 with the current
                                    // display count. Long polling is off inside a remote mount
                                    // that is not cached.
                                    mTaskFileList = ListController.getFileListInFolder(session, mCurrentPath, mActivity, 0, getCurrentFileDisplayCount(), serverRequestFailedHandler, dblongpoll, sorting_type, sorting_direction);
                                    setTotal(CommonResource.getTempFileTotalSize());
                                    // QNE servers use their own codes: 2004 maps to 5 and 2015
                                    // maps to 4. Any status not listed in either branch leaves
                                    // mErrorCode at 0.
                                    if(QneHelpUtils.isQNEServer(mServer)){
                                        switch (CommonResource.getTempFileListStatus()) {
                                            case 2004:
                                                mErrorCode = 5;
                                                break;
                                            case 2015:
                                                mErrorCode = 4;
                                                break;
                                            default:
                                                break;
                                        }
                                    }else {
                                        if (CommonResource.getTempFileListStatus() == 4) {
                                            mErrorCode = 4;
                                        } else if (CommonResource.getTempFileListStatus() == 5) {
                                            mErrorCode = 5;
                                        } else if (CommonResource.getTempFileListStatus() == 46) {
                                            mErrorCode = 46;
                                        } else if (CommonResource.getTempFileListStatus() == 39) {
                                            mErrorCode = 39;
                                        } else if (CommonResource.getTempFileListStatus() == 99999) {
                                            mErrorCode = 99999;
                                        }
                                    }
                                    // Cache root status is checked only at depth 1 and only when
                                    // no listing error was found. A status of 0 or 2000 counts as
                                    // healthy and is reported only if uploads failed, as 92000.
                                    if(mLinkedCurrentFolderPath.size() == 1 && mErrorCode == 0){
                                        int cacheRootStatus = CommonResource.getFileListInfo().getCache_root_status();
                                        if(cacheRootStatus == 0 || cacheRootStatus == 2000){
                                            int uploadFailedCount = CommonResource.getFileListInfo().getUpload_failed_count();
                                            if(uploadFailedCount > 0){
                                                mErrorCode = 92000;
                                            }
                                        }else{
                                            // Known cache root statuses are reported as they are, any other as 92001
                                            switch (cacheRootStatus) {
                                                case 6000:
                                                case 4031:
                                                case 5000:
                                                case 4290:
                                                case 4950:
                                                case 9003:
                                                case 5070:
                                                case 4080:
                                                case 5071:
                                                    mErrorCode = cacheRootStatus;
                                                    break;
                                                default:
                                                    mErrorCode = 92001;
                                                    break;
                                            }
                                        }
                                    }
                                }
                            } else {

                                // External disks are fetched only for non-TO-GO sessions with none
                                // cached. When the first query returns null, the SMB query is
                                // tried.
                                if(session != null && !session.isToGoBox() && (CommonResource.getExternalDiskList() == null || CommonResource.getExternalDiskList().size() == 0)) {
                                    ArrayList<DiskInfo> tempExternalDiskList = new ArrayList<>();
                                    tempExternalDiskList = ListController.getExternalStorageDeviceList(session, ((IDrawerSetInfo) getActivity()).getServer(), getActivity());
                                    if(tempExternalDiskList == null) {
                                        tempExternalDiskList = ListController.getExternalStorageDeviceListSMB(session, ((IDrawerSetInfo) getActivity()).getServer(), getActivity());
                                    }
                                    CommonResource.setExternalDiskList(tempExternalDiskList);
                                }

                                if(CommonResource.getShareFolderList() == null || CommonResource.getShareFolderList().size() == 0) {
                                    mTaskFileList = ListController.getShareRootFolderList(session, ((IDrawerSetInfo) getActivity()).getServer(), mActivity, serverRequestFailedHandler, true);
                                }else{
                                    ArrayList<FileItem> tempList = new ArrayList<>();
                                    tempList.addAll(CommonResource.getShareFolderList());
                                    mTaskFileList = tempList;
                                }
                                setTotal(CommonResource.getTempFileTotalSize());
                                CommonResource.setSearchPathList(mTaskFileList);

                                CommonResource.setShareFolderList(mTaskFileList);

                                if (session != null) {
                                    SystemInfo systemInfo = CommonResource.getSystemInfo();
                                    // Remote volumes, system status and the prefetched lists below
                                    // are loaded only for QNE servers, or when the firmware passes
                                    // the 4.2.0 check.
                                    if (QneHelpUtils.isQNEServer(session.getServer()) || QCL_FirmwareParserUtil.validNASFWversion("4.2.0", session.getFirmwareVersion())) {
                                        ArrayList<FileItem> tempRemoteVolumeList = new ArrayList<>();
                                        // System status is re-read on every share-root load and
                                        // replaces the stored one.
                                        systemInfo = SystemController.getSystemStatus(session);
                                        CommonResource.setSystemInfo(systemInfo);
                                        if (CommonResource.getRemoteFolderList() == null || CommonResource.getRemoteFolderList().size() == 0) {
                                            tempRemoteVolumeList = ListController.getVolumeList(session, ((IDrawerSetInfo) getActivity()).getServer(), mActivity, systemInfo);
                                            CommonResource.setRemoteFolderList(tempRemoteVolumeList);
                                        }else {
                                            tempRemoteVolumeList.addAll(CommonResource.getRemoteFolderList());
                                        }

                                        // With cache mount support, a share whose name equals a
                                        // cache-mount volume's remote display name takes that
                                        // volume's data instead of getting a separate row. Only
                                        // non-cache-mount volumes are appended as rows. A failing
                                        // pair is logged and skipped, so one bad entry does not
                                        // stop the merge.
                                        if(systemInfo != null && systemInfo.supportCacheMount()) {
                                            for (FileItem shareFileInfo : mTaskFileList) {
                                                for (FileItem cmrFileInfo : tempRemoteVolumeList) {
                                                    if(cmrFileInfo.getRemoteIsCacheMount() == 0){
                                                        continue;
                                                    }
                                                    try {
                                                        if (shareFileInfo.getName().equals(cmrFileInfo.getRemoteDisplay())) {
                                                            CommonResource.updateCacheMountData(shareFileInfo, cmrFileInfo);
                                                        }
                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                            if(tempRemoteVolumeList != null && tempRemoteVolumeList.size()>0){
                                                for(FileItem cmrFileInfo : tempRemoteVolumeList){
                                                    if(cmrFileInfo.getRemoteIsCacheMount() == 0){
                                                        mTaskFileList.add(cmrFileInfo);
                                                    }
                                                }
                                            }
                                        }else {
                                            // Without cache mount support, every volume is
                                            // appended after the shares.
                                            mTaskFileList.addAll(tempRemoteVolumeList);
                                        }
                                        // totalItem counts shares plus appended volumes. This
                                        // differs from the setTotal value taken from the temp
                                        // total size above.
                                        totalItem = mTaskFileList.size();

                                        // Cloud icons, favorites and team folders are prefetched
                                        // only when empty, so later views can reuse them.
                                        if (CommonResource.getCloudDeviceList() == null || CommonResource.getCloudDeviceList().size() == 0) {
                                            CommonResource.setCloudDeviceList(ListController.getRemoteVolumeIconList(session, ((IDrawerSetInfo) getActivity()).getServer(), mActivity, systemInfo));
                                        }

                                        if (CommonResource.getMyFavoriteFolderList() == null || CommonResource.getMyFavoriteFolderList().size() == 0) {
                                            ArrayList<FileItem> tempMyFavoriteList = ListController.getMyFavoriteList(session, ((IDrawerSetInfo) getActivity()).getServer(), getActivity());
                                            CommonResource.setMyFavoriteFolderList(tempMyFavoriteList);
                                        }
                                        if (CommonResource.getTeamFolderList() == null || CommonResource.getTeamFolderList().size() == 0) {
                                            ArrayList<FileItem> tempTeamFolderList = ListController.getTeamFolderList(session, ((IDrawerSetInfo) getActivity()).getServer(), mActivity, 1, serverRequestFailedHandler);
                                            CommonResource.setTeamFolderList(tempTeamFolderList);
                                        }
                                    }

                                    // When the 4.2.0 block was skipped, systemInfo is the
                                    // previously stored one and may be null.
                                    if(QCL_FirmwareParserUtil.validNASFWversion("4.2.1", session.getFirmwareVersion()) && systemInfo != null) {
                                        session.setTranscodeServerStatus(systemInfo.getTranscode_server_status());
                                        session.setHwts(systemInfo.getHwts());
                                    }
                                }
                            }
                        }
                        // Reaching here with useCache true means the cache parsed to an empty list
                        // and was replaced by a server listing, so no further background refresh
                        // is needed.
                        if (useCache) {
                            mDoListInBackground = false;
                        }
                        // refreshFlag is cleared only after a server fetch. When a cached list was
                        // shown, a pending refresh request stays set.
                        refreshFlag = false;
                    }else{
                        // Cached list shown; refresh it from the server in the background
                        mDoListInBackground = true;
                    }
                }
            }
        }

        private class doListItemsInCurrentPathNoCache implements doBackgroundOperation {
            @Override
            public void invoke() {
                try {
                QCL_Server server = null;
                if(mActivity!= null){
                    server =((NasFileListActivity) mActivity).getServer();
                }
                // With no network where a check is needed, message 0 is sent to noNetworkHandler
                // and the task list is left unchanged.
                if (QBW_NetworkUtil.needCheckNetwork(server) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                    noNetworkHandler.sendEmptyMessage(0);
                    return ;
                }
                // Search mode sets the total and the shown count from the same temp size, and
                // clears mDoListInBackground.
                if (FilterList) {
                    mIsSearchCase = true;
                    int sortingType = mActivity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_type", 0);
                    int sortingDirection = mActivity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_direction", 0);
                    mTaskFileList = ListController.search(session, mActivity, CommonResource.getCurrentFolderPath(), filter_key, sortingType, sortingDirection);
                    setTotal(CommonResource.getTempFileTotalSize());
                    setShowCount(CommonResource.getTempFileTotalSize());
                    mDoListInBackground = false;
                } else {
                    // Favorites mode reuses a non-empty cache as a copy. Otherwise the fetched
                    // list is cached even if null, and mTaskFileList changes only when it is not
                    // null.
                    if (mDoFilterList == 1) {
                        if (!(CommonResource.getMyFavoriteFolderList() == null || CommonResource.getMyFavoriteFolderList().size() <= 0)) {
                            ArrayList<FileItem> temp = new ArrayList<FileItem>();
                            temp.addAll(CommonResource.getMyFavoriteFolderList());
                            mTaskFileList = temp;
                        } else {
                            ArrayList<FileItem> myFavoriteFoldList = ListController.getMyFavoriteList(session, ((IDrawerSetInfo) getActivity()).getServer(), getActivity());
                            CommonResource.setMyFavoriteFolderList(myFavoriteFoldList);
                            if (myFavoriteFoldList != null) {
                                mTaskFileList = myFavoriteFoldList;
                            }
                        }
                    } else {
                        if (mLinkedCurrentFolderPath.size() > 0) {
                            // Only at the first level, or at the two-level /home then /.Qsync
                            // path, is the real local path recorded. /home/.Qsync maps to the
                            // Qsync local path from QCL_BoxServerUtil, and the result is also kept
                            // in mTempCurrentRealLocalPath.
                            if (mLinkedCurrentFolderPath.size() == 1 || (mLinkedCurrentFolderPath.size() == 2 && mLinkedCurrentFolderPath.get(0).equals("/home") && mLinkedCurrentFolderPath.get(1).equals("/.Qsync"))) {
                                if ("/home/.Qsync".equals(mCurrentPath)) {
                                    CommonResource.setCurrentRealLoaclPath(QCL_BoxServerUtil.getQsyncLocalPath());
                                } else {
                                    CommonResource.setCurrentRealLoaclPath(mCurrentPath);
                                }
                                mTempCurrentRealLocalPath = CommonResource.getCurrentRealLoaclPath();
                            }
                            // A third segment of /.qtf_TeamFolder lists team folders. A cached
                            // list is copied; otherwise the fetched list is cached, even if null,
                            // and a null list gives a total of 0.
                            if (mLinkedCurrentFolderPath.size() == 3 && mLinkedCurrentFolderPath.get(2).equals("/.qtf_TeamFolder")) {
                                if (CommonResource.getTeamFolderList() != null && CommonResource.getTeamFolderList().size() > 0) {
                                    ArrayList<FileItem> temp = new ArrayList<FileItem>();
                                    temp.addAll(CommonResource.getTeamFolderList());
                                    mTaskFileList = temp;
                                } else {
                                    mTaskFileList = ListController.getTeamFolderList(session, ((IDrawerSetInfo) getActivity()).getServer(), mActivity, 1, serverRequestFailedHandler);
                                    CommonResource.setTeamFolderList(mTaskFileList);
                                }
                                setTotal(mTaskFileList == null ? 0 : mTaskFileList.size() > 0 ? mTaskFileList.size() : 0);
                            } else {
                                int sortingType = mActivity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_type", 0);
                                int sortingDirection = mActivity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_direction", 0);

                                boolean getCache = true;
                                // Inside a remote mount that is not cached, the listing bypasses
                                // the cache.
                                if (CommonResource.isInRemoteNotCacheMount()) {
                                    getCache = false;
                                }
                                // Fetches from offset 0 up to the current display count, in the
                                // saved sort order (default 0).
                                mTaskFileList = ListController.getFileListInFolder(session, mCurrentPath, mActivity, 0, getCurrentFileDisplayCount(), serverRequestFailedHandler, getCache, sortingType, sortingDirection);
                                setTotal(CommonResource.getTempFileTotalSize());
                                // QNE servers report their own status codes: 2004 maps to 5 and
                                // 2015 to 4, the same codes the other branch passes through. Any
                                // other status leaves mErrorCode unchanged in both branches.
                                if (QneHelpUtils.isQNEServer(server)) {
                                    int listStatus = CommonResource.getTempFileListStatus();
                                    switch (listStatus) {

                                        case 2004:
                                            mErrorCode = 5;
                                            break;

                                        case 2015:
                                            mErrorCode = 4;
                                            break;

                                        default:
                                            break;
                                    }
                                } else {
                                    if (CommonResource.getTempFileListStatus() == 4) {
                                        mErrorCode = 4;
                                    } else if (CommonResource.getTempFileListStatus() == 5) {
                                        mErrorCode = 5;
                                    } else if (CommonResource.getTempFileListStatus() == 46) {
                                        mErrorCode = 46;
                                    } else if (CommonResource.getTempFileListStatus() == 39) {
                                        mErrorCode = 39;
                                    } else if (CommonResource.getTempFileListStatus() == 99999) {
                                        mErrorCode = 99999;
                                    }
                                }

                                // Only at share-folder level (one path segment) with no listing
                                // error is the cache root status checked. Status 0 or 2000 gives
                                // 92000 only when uploads have failed, the listed statuses pass
                                // through as the error code, and any other status gives 92001.
                                if (mLinkedCurrentFolderPath.size() == 1 && mErrorCode == 0) {
                                    int cacheStatus = CommonResource.getFileListInfo().getCache_root_status();

                                    if ((cacheStatus == 0) || (cacheStatus == 2000))
                                    {
                                        if (CommonResource.getFileListInfo().getUpload_failed_count() > 0) {
                                            mErrorCode = 92000;
                                        }
                                    } else if (cacheStatus == 6000 || cacheStatus == 4031 || cacheStatus == 5000 || cacheStatus == 4290 || cacheStatus == 4950 || cacheStatus == 9003 || cacheStatus == 5070 || cacheStatus == 4080 || cacheStatus == 5071) {
                                        //check cache status for share folder List when enable cache mount
                                        mErrorCode = cacheStatus;
                                    } else {
                                        mErrorCode = 92001;
                                    }
                                }

                            }
                        } else {
                            // External disks are fetched only for non-ToGoBox sessions with an
                            // empty disk cache. When the first query returns null, the SMB query
                            // is used, and its result is cached even if null.
                            if (session != null && !session.isToGoBox()) {
                                ArrayList<DiskInfo> disks = new ArrayList<>();
                                if (CommonResource.getExternalDiskList() == null || CommonResource.getExternalDiskList().size() == 0) {

                                    disks = ListController.getExternalStorageDeviceList(session, ((IDrawerSetInfo) getActivity()).getServer(), getActivity());
                                    if (disks == null) {
                                        disks = ListController.getExternalStorageDeviceListSMB(session, ((IDrawerSetInfo) getActivity()).getServer(), getActivity());
                                    }

                                    CommonResource.setExternalDiskList(disks);
                                }
                            }
                            // A cached share list is copied so that later additions to
                            // mTaskFileList leave that cached list as it was.
                            if (CommonResource.getShareFolderList() != null && CommonResource.getShareFolderList().size() != 0) {
                                ArrayList<FileItem> temp = new ArrayList<FileItem>();
                                temp.addAll(CommonResource.getShareFolderList());
                                mTaskFileList = temp;
                            } else {
                                mTaskFileList = ListController.getShareRootFolderList(session, ((IDrawerSetInfo) getActivity()).getServer(), mActivity, serverRequestFailedHandler, true);
                            }

                            setTotal(CommonResource.getTempFileTotalSize());
                            CommonResource.setSearchPathList(mTaskFileList);
                            CommonResource.setShareFolderList(mTaskFileList);
                            if (session != null) {
                                SystemInfo systemInfo = CommonResource.getSystemInfo();
                                // On QNE or firmware 4.2.0 and later, system info is fetched on
                                // every root listing. The volume list is fetched only when its
                                // cache is null or empty.
                                if (QneHelpUtils.isQNEServer(session.getServer()) || QCL_FirmwareParserUtil.validNASFWversion("4.2.0",session.getFirmwareVersion())) {//QNE or firmware 4.2.0 and later
                                    ArrayList<FileItem> volumeListData = new ArrayList<FileItem>();
                                    //get system info
                                    systemInfo = SystemController.getSystemStatus(session);
                                    CommonResource.setSystemInfo(systemInfo);
                                    //get volume list
                                    if (CommonResource.getRemoteFolderList() == null || CommonResource.getRemoteFolderList().size() == 0) {
                                        volumeListData = ListController.getVolumeList(session, ((IDrawerSetInfo) getActivity()).getServer(), mActivity, systemInfo);
                                        CommonResource.setRemoteFolderList(volumeListData);
                                    } else {
                                        volumeListData.addAll(CommonResource.getRemoteFolderList());
                                    }
                                    // For cache-mounted volumes whose remote display name equals a
                                    // listed folder's name, the folder takes the volume's cache
                                    // state. A failure on one pair is printed and the loops go on.
                                    if (systemInfo != null && systemInfo.supportCacheMount()) {//cache mount further handle
                                        for (FileItem tempfile : mTaskFileList) {  //for mTaskFileList
                                            for (FileItem volumefile : volumeListData) { //for volumeItems
                                                if (volumefile.getRemoteIsCacheMount() == 0) {
                                                    continue; //skip volumes that are not cache mounted
                                                }
                                                try {
                                                    if (tempfile.getName().equals(volumefile.getRemoteDisplay())) {
                                                        CommonResource.updateCacheMountData(tempfile, volumefile);//sync cache state of each folder and display message
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        //append volumes that are not cache mounted
                                        if (volumeListData != null && volumeListData.size() > 0) {
                                            for (FileItem volumeItem : volumeListData) {
                                                if (volumeItem.getRemoteIsCacheMount() == 0) {
                                                    mTaskFileList.add(volumeItem);
                                                }
                                            }
                                        }
                                    } else {
                                        mTaskFileList.addAll(volumeListData);
                                    }

                                    // Counts share folders plus appended volumes. This differs
                                    // from the total set from the temp file total above.
                                    totalItem = mTaskFileList.size();
                                    //get cloud device data
                                    if ((CommonResource.getCloudDeviceList() == null || CommonResource.getCloudDeviceList().size() == 0)) {
                                        CommonResource.setCloudDeviceList(
                                                ListController.getRemoteVolumeIconList(
                                                        session, ((IDrawerSetInfo) getActivity()).getServer(), mActivity, systemInfo));
                                    }
                                    //get favorite data
                                    if ((CommonResource.getMyFavoriteFolderList() == null || CommonResource.getMyFavoriteFolderList().size() == 0)) {
                                        CommonResource.setMyFavoriteFolderList(
                                                ListController.getMyFavoriteList(
                                                        session, ((IDrawerSetInfo) getActivity()).getServer(), getActivity()));
                                    }

                                    //get team folder data
                                    if ((CommonResource.getTeamFolderList() == null || CommonResource.getTeamFolderList().size() == 0)) {
                                        CommonResource.setTeamFolderList(
                                                ListController.getTeamFolderList(
                                                        session, ((IDrawerSetInfo) getActivity()).getServer(), mActivity, 1, serverRequestFailedHandler));
                                    }
                                }
                                //supprt transcode from 4.2.1
                                if (QCL_FirmwareParserUtil.validNASFWversion("4.2.1",session.getFirmwareVersion()) && systemInfo != null) {
                                    session.setTranscodeServerStatus(systemInfo.getTranscode_server_status());
                                    session.setHwts(systemInfo.getHwts());
                                }
                            }
                        }
                    }

                }
                } catch (Exception e) {
                    // Any failure is only logged. mTaskFileList and mErrorCode keep whatever was
                    // set before it.
                    DebugLog.log(e);
                }
            }
        }

    }

    /**
     * Fetches one further page, starting at the given offset in the given folder, and appends it
     * to the list, grid and adapters.
     */
    private class BackgroundGetMoreFileTask extends AsyncTask<String, Integer, ArrayList<FileItem>> {

        private ArrayList<FileItem> mTaskFileList = null;
        private String mCurrentPath = "";
        private int mStart=0;
        private int mCount=500;
        public BackgroundGetMoreFileTask(String currentPath,int start) {
            mCurrentPath = currentPath;
            mStart=start;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The label's click handler is removed while loading, so repeated taps cannot start
            // overlapping page requests.
            numberofFiles.setText(getString(R.string.loading));
            numberofFiles.setOnClickListener(null);
            numberofFiles.setFocusable(false);
        }

        @Override
        protected ArrayList<FileItem> doInBackground(String... params) {
            // With no folder on the path stack, nothing is fetched and null is returned.
            // onPostExecute treats that the same as a failed fetch.
            if (mLinkedCurrentFolderPath.size() > 0) {
                // The sort settings are read again for every page, defaulting to 0, so each page
                // is requested in the order currently chosen.
                int sortValue = mActivity.getSharedPreferences("qfile_preferences",0).getInt("file_list_sorting_type",0);
                int orderValue = mActivity.getSharedPreferences("qfile_preferences",0).getInt("file_list_sorting_direction",0);
                mTaskFileList = ListController.getFileListInFolder(session, mCurrentPath, mActivity, mStart, mCount, serverRequestFailedHandler, true,sortValue, orderValue);
                // The total is read only after getFileListInFolder returns, since it comes from
                // CommonResource.
                setTotal(CommonResource.getTempFileTotalSize());
            }
            return mTaskFileList;
        }

        @Override
        protected void onPostExecute(ArrayList<FileItem> result) {
            super.onPostExecute(result);
            // A page that arrives after the user has moved to another folder is dropped, so it is
            // never appended to the wrong listing.
            if(!mCurrentPath.equals(CommonResource.getCurrentFolderPath())){
                return;
            }
            try {
                if (result != null && result.size() > 0) {
                    if (result.size() > 0) {
                        if (mFileList != null) {
                            mFileList.addAll(result);
                            CommonResource.setFileList(mFileList);

                            // The counts cover the whole accumulated list, not just this page,
                            // because the label describes everything shown so far.
                            int foldercount = 0;
                            int filecount = 0;
                            Iterator<FileItem> iterator = mFileList.iterator();
                            while (iterator.hasNext()) {
                                FileItem item = iterator.next();
                                if (item.getType().equals(CommonResource.FOLDER_TYPE)
                                        || item.getType().equals(CommonResource.QSYNC_FOLDER_TYPE)
                                        || item.getType().equals(CommonResource.REMOTE_FOLDER_TYPE)
                                        || item.getType().equals(CommonResource.TEAM_ROOT_FOLDER_TYPE)
                                        || item.getType().equals(CommonResource.TEAM_FOLDER_TYPE)
                                        || item.getType().equals(CommonResource.CACHEMOUNT_FOLDER_TYPE)) {
                                    foldercount++;
                                } else {
                                    filecount++;
                                }
                            }
                            String fileNumberString = "";
                            if (foldercount > 0) {
                                fileNumberString = foldercount + ((foldercount > 1) ? (" " + mActivity.getResources().getString(R.string.folders)) : (" " + mActivity.getResources().getString(R.string.folder)));
                                if (filecount > 0) {
                                    fileNumberString += ", ";
                                    fileNumberString += filecount + ((filecount > 1) ? (" " + mActivity.getResources().getString(R.string.files)) : (" " + mActivity.getResources().getString(R.string.file)));
                                }
                            } else {
                                if (filecount > 0) {
                                    fileNumberString += filecount + ((filecount > 1) ? (" " + mActivity.getResources().getString(R.string.files)) : (" " + mActivity.getResources().getString(R.string.file)));
                                }
                            }
                            // The label offers "more" only while pages remain. For example, with
                            // totalItem 1200, mStart 500 and mCount 500, 1000 is below 1200, so
                            // the label stays clickable; with totalItem 900 the final folder and
                            // file counts are shown instead.
                            if(totalItem<=mStart+mCount){
                                numberofFiles.setText(fileNumberString);
                                numberofFiles.setOnClickListener(null);
                                numberofFiles.setFocusable(false);
                            }else{
                                updateFileNum(mStart+mCount, totalItem);
                                numberofFiles.setOnClickListener(moreEvent);
                                numberofFiles.setFocusable(true);
                            }
                            numberofFiles.setPadding(0,10,0,0);
                        }

                        if (mFileListAdapter != null) {
                            mFileListAdapter.addData(result);
                            mFileListAdapter.notifyDataSetChanged();
                        }
                        if (mFileGridAdapter != null) {
                            mFileGridAdapter.addData(result);
                            mFileGridAdapter.notifyDataSetChanged();
                        }

                        if (mFileListGridView != null) {
                            QCL_Server server= ((NasFileListActivity) mActivity).getServer();

                            for (int i = 0; i < result.size(); i++) {
                                FileItem item = result.get(i);
                                if (CommonResource.isFolderType(item.getType())) {
                                    String filePath = CommonResource.getCurrentFolderPath();
                                    if (mDoFilterList == 1) {
                                        // In filter mode, a folder with a null or empty name is
                                        // shown as "Qsync".
                                        mFileListGridView.addItem(0, (item.getName() != null && !item.getName().isEmpty()) ? item.getName() : "Qsync", true, false, item);
                                    } else {
                                        // A null, "/" or empty current path all count as the root.
                                        // Only root folders get display-name mapping and the
                                        // special icon choices below; deeper folders use the raw
                                        // name.
                                        if ((filePath==null) || (filePath.equals("/")) || (filePath.equals(""))) {
                                            if (QneHelpUtils.isQNEServer(server) || item.getType().equals(CommonResource.REMOTE_FOLDER_TYPE)) {
                                                if (CommonResource.isRemoteCloudDefaultIcon(item.getRemoteProtocol())) {
                                                    mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(item.getName()), true, false, false, item);
                                                } else {
                                                    mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(item.getName()), true, false, false, 20, item);
                                                }
                                            } else if (item.getType().equals(CommonResource.CACHEMOUNT_FOLDER_TYPE)) {
                                                mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(item.getName()), true, false, false, item);
                                            } else if (item.getType().equals(CommonResource.QSYNC_FOLDER_TYPE) || item.getType().equals(CommonResource.TEAM_ROOT_FOLDER_TYPE) || CommonResource.ICON_TYPE_EXTERNAL_USB.equals(item.getIconType()) || CommonResource.ICON_TYPE_MTP.equals(item.getIconType()) || CommonResource.ICON_TYPE_ODD.equals(item.getIconType())) {
                                                mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(item.getName()), true, false, false, item);
                                            } else {
                                                if (server != null && server.isQGenie()) {
                                                        // The name checks are case-insensitive, and they
                                                        // only apply at the root of a QGenie server.
                                                        if (item.getName().equalsIgnoreCase("qsync") || item.getName().equalsIgnoreCase("sd") || item.getName().equalsIgnoreCase("usb")) {
                                                            mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(item.getName()), true, false, false, item);
                                                        }else{
                                                            mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(item.getName()), true, false, item);
                                                        }
                                                } else {
                                                    mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(item.getName()), true, false, item);
                                                }
                                            }
                                        } else {
                                            mFileListGridView.addItem(0, item.getName(), true, true, item);
                                        }
                                    }
                                } else {
                                    // Every non-folder item goes through this single call,
                                    // whatever its type.
                                    mFileListGridView.addItem(1, item.getName(), true, true, item);
                                }
                            }
                            mFileListGridView.notifyDataSetChanged(false);
                        }
                    }
                }else{
                    // A null or empty result means the fetch failed or no folder was open. The
                    // offset steps back to the previous page and the "more" link is restored, so
                    // the user can retry.
                    showStart = mStart - 500;
                    updateFileNum(showStart+showCount, totalItem);
                    numberofFiles.setOnClickListener(moreEvent);
                    numberofFiles.setFocusable(true);
                }
                // Thumbnail loading starts even when the page was empty or null.
                startLoadingThumbnail();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // After a cancel the "more" link is restored, so the page can be requested again.
            updateFileNum(showStart+showCount, totalItem);
            numberofFiles.setOnClickListener(moreEvent);
            numberofFiles.setFocusable(true);
        }
    }

    /**
     * Reports the login result to the fragment. Success signals loginHandler; any other status
     * stops the login and shows a dialog that closes the activity.
     */
    class AuthLoginListener implements QBW_LoginStatusListener {

        @Override
        public void loginFinished(int status, QCL_Session session, QBW_CommandResultController commandResultController) {
            // The controller is stored whatever the status.
            mCommandResultController = commandResultController;
            // 50 is the successful login status
            if (status == 50) {
                if (session != null) {
                    ((NasFileListActivity) mActivity).setServer(session.getServer());
                    CommonResource.checkOverwriteInfoAfterLogin(mActivity,session.getServer());
                }
		    // The handler is signalled on success even when the session is null, in which case the
		    // server is not updated.
		    loginHandler.sendEmptyMessage(0);
            } else {
                // The pending login is cancelled and its progress dialog disabled before the error
                // dialog appears.
                if (mNasLoginHandler != null) {
                    mNasLoginHandler.cancel();
                    mNasLoginHandler.disableProgressDialog();
                }

                QBU_MessageDialog.show( mActivity,
                        R.string.warning,
                        R.string.str_there_was_an_error_loading_the_current_folder,
                        com.zendavel.qfile.R.string.ok, new QBU_MessageDialog.onClickPositiveButtonListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.finish();
                    }
                });
            }
        }

        @Override
        public void notifyBatteryInfo(String shortPrompt, String detailsScript) {
        }

        @Override
        public void notifyOnNasLoginStart(QCL_Server server, QCL_IPInfoItem ipInfoItem) {
        }

        @Override
        public void notifyOnNasLoginEnd(QCL_Server server, QCL_IPInfoItem ipInfoItem) {
        }

        @Override
        public void notifyConnectionTypeChange(String connectionType) {
        }

        @Override
        public void notifyTwoStepVerification(boolean isShowDlg){
            NasFileListFragmentWithCom.this.isShowDlg=isShowDlg;
        }

        @Override
        public void sendInformation(String toastMessage) {
        }

        @Override
        public void updateServerAsForceSSL(QCL_Server server) {
            // Any exception is swallowed, including the case where the activity has no server to
            // mark as SSL.
            try {
                ((NasFileListActivity) mActivity).getServer().setSSL("1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
