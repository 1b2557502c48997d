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
import com.zendavel.qfilehd.TOGODrive.SettingActivity;
import com.zendavel.qfilehd.TOGODrive.phonebook.ContactsBackgroundTask;
import com.zendavel.qfilehd.TOGODrive.phonebook.ContactsBackupSetting;
import com.zendavel.qfilehd.TOGODrive.utils.Utilities;
import com.zendavel.qfilehd.activity.Interface.IDrawerSetInfo;
import com.zendavel.qfilehd.activity.filedetail.FileDetail;
import com.zendavel.qfilehd.activity.filedetail.FileDetailDownloadFile;
import com.zendavel.qfilehd.activity.globalsettings.GlobalSettingsFragment;
import com.zendavel.qfilehd.activity.multimediadevicelist.MultiMediaDeviceActivity;
import com.zendavel.qfilehd.activity.qenc.QENCDecodeSetting;
import com.zendavel.qfilehd.activity.qenc.QENCEncodeSetting;
import com.zendavel.qfilehd.activity.sharefolderunlock.ShareFolderUnlockSetting;
import com.zendavel.qfilehd.activity.sharelinklist.ShareLinkList;
import com.zendavel.qfilehd.activity.sharelinksetting.ShareLinkSettingEx;
import com.zendavel.qfilehd.activity.transferstatus.QfileBackgroundTaskActivity;
import com.zendavel.qfilehd.activity.zipsettings.ZipSettingsActivity;
import com.zendavel.qfilehd.common.CommonFunctions;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.ConfigDebugToast;
import com.zendavel.qfilehd.common.DynamicPermissionManager;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.common.uicomponent.ViewHolder;
import com.zendavel.qfilehd.common.videoplaybackprocess.VideoInfo;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.mediaplayer.VideoPlayer;
import com.zendavel.qfilehd.multizone.MultiZoneUtil;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.zendavel.qfilehd.service.DownloadService;
import com.zendavel.qfilehd.uploadfile.UploadFolderSelector;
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
    private boolean FilterList;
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
                        VideoPlayer.setVideoFile(fileItem, session);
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

}
