/*
 * Lists one NAS folder in a ListView and a GridView that share mFileList through two
 * MultiSelectAdapter instances, and routes taps, long clicks and menu items to NAS operations such
 * as open, stream, download, copy, move, rename, delete, zip and share link. Navigation is the
 * stack mLinkedCurrentFolderPath, pushed to CommonResource before each listing. Listings, folder
 * creation, rename and multi-delete run in BackgroundOperationTask, whose onPostExecute rebuilds
 * the views only if the folder is still current. Static paging fields drive a footer link that
 * appends 500 more items. Single and multi pick modes swap listeners, toolbars and an action mode.
 */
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
import androidx.appcompat.view.ActionMode;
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
import com.zendavel.qfile.controller.LegacySession;
import com.lanmetro.common.library.sdcard.QCL_Uri;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.common.util.DialogManager;
import com.zendavel.common.util.HelperUtil;
import com.zendavel.common.util.MessageDialog;
import com.zendavel.common.util.UtilViewHolder;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.media.R;
import com.zendavel.qfile.TOGODrive.SettingActivity;
import com.zendavel.qfile.TOGODrive.phonebook.ContactsBackgroundTask;
import com.zendavel.qfile.TOGODrive.phonebook.ContactsBackupSetting;
import com.zendavel.qfile.TOGODrive.utils.Utilities;
import com.zendavel.qfile.activity.filedetail.FileDetail;
import com.zendavel.qfile.activity.globalsettings.GlobalSettings;
import com.zendavel.qfile.activity.multimediadevicelist.MultiMediaDeviceActivity;
import com.zendavel.qfile.activity.sharelinklist.ShareLinkList;
import com.zendavel.qfile.activity.sharelinksetting.ShareLinkSettingEx;
import com.zendavel.qfile.activity.transferstatus.DownloadCenter;
import com.zendavel.qfile.activity.transferstatus.TransferStatusSummary;
import com.zendavel.qfile.activity.zipsettings.ZipSettingsActivity;
import com.zendavel.qfilehd.common.CommonActionBarActivity;
import com.zendavel.qfilehd.common.CommonFunctions;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfile.common.ConfigDebugToast;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.common.uicomponent.ViewHolder;
import com.zendavel.qfile.qsyncpro.common.videoplaybackprocess.VideoInfo;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfile.mediaplayer.VideoPlayer;
import com.zendavel.qfile.mediaplayer.component.AudioPlayerService;
import com.zendavel.qfilehd.multizone.MultiZoneManager;
import com.zendavel.qfilehd.multizone.MultiZoneUtil;
import com.zendavel.qfilehd.service.DownloadService;
import com.zendavel.qfilehd.service.UploadService;
import com.zendavel.qfile.uploadfile.UploadFolderSelector;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;

import org.talraren.filemanager.FileManagerActivity;
import org.talraren.util.UtilString;
import android.app.Service;
import android.content.SharedPreferences;
import android.view.MenuInflater;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.zendavel.common.boxremotesercer.BoxServerHelper;
import com.zendavel.qfilehd.QfileApplication;
import com.zendavel.qfilehd.mediaplayer.MediaPlayerManager;
import com.zendavel.qfile.uploadfile.component.CameraConfigurationManager;
import de.greenrobot.event.EventBus;
import com.zendavel.common.qtshttpapi.loginmanager.ServerController;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import com.zendavel.qfile.controller.FileUploadController;
import com.zendavel.qfile.uploadfile.PhotoGallery;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.ListAdapter;
import com.zendavel.common.qtshttpapi.loginmanager.SessionManager;
import com.zendavel.qfilehd.TOGODrive.firmware.FirmwareUpdate;
import com.zendavel.qfile.TOGODrive.initializepage.InitializePageActivity;
import com.zendavel.qfile.TOGODrive.utils.Device;
import android.content.ActivityNotFoundException;
import android.content.res.XmlResourceParser;
import com.zendavel.qfile.activity.transferstatus.UploadCenter;
import com.zendavel.qfilehd.common.util.MultiIconUtil;
import java.io.IOException;
import org.talraren.filemanager.util.FileUtils;
import org.talraren.filemanager.util.MimeTypeParser;
import com.zendavel.qfile.qsyncpro.common.util.MimeTypes;
import org.xmlpull.v1.XmlPullParserException;
import androidx.core.view.MenuItemCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.SearchView;
import android.view.WindowManager;
import com.zendavel.qfilehd.activity.filedetail.FileDetailDownloadFile;
import com.zendavel.qfilehd.activity.unzipsettings.UnzipSettingsActivity;
import com.zendavel.qfilehd.common.util.CacheParse;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zendavel.common.util.MessageEvent;
import com.zendavel.qfile.TOGODrive.thumbnail.ThumbnailUploader;
import com.zendavel.qfile.activity.videotranscodesettings.VideoTranscodeSettingsActivity;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundVideoTranscodeTask;
import com.zendavel.qfilehd.common.component.DiskInfo;
import com.zendavel.qfile.mediaplayer.AudioPlayer;
import com.zendavel.qfilehd.mediaplayer.PhotoPlayer;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundDeleteTask;
import com.zendavel.qfile.common.util.TimeHelper;
import com.zendavel.qfilehd.controller.NasDaemonTaskState;
import com.zendavel.common.qtshttpapi.loginmanager.SessionManagerConfiguration;
import com.zendavel.qfilehd.controller.AuthController;
import com.zendavel.qfile.qsyncpro.controller.FileController;
import java.util.Iterator;
import android.content.BroadcastReceiver;
import android.os.FileObserver;
import com.google.android.gms.cast.CastDevice;
import com.zendavel.qfile.TOGODrive.utils.DevTaskTp;

/**
 * This fragment lists a NAS folder and routes taps, context menu items and multi-select actions to
 * NAS operations. It also decides which actions the session's server type, admin rights and
 * firmware allow.
 *
 * Fragment that lists one folder on the NAS in a list or a grid, keeps the folder stack for back
 * navigation, and handles the menus, paging footer and upload choices for it.
 *
 * This fragment shows a NAS file list with single and multi-select modes, AirPlay and DLNA
 * choosers, and, for QGenie devices, setup prompts and a firmware update check.
 *
 * This fragment lists NAS folder contents and runs per-file commands chosen by number from the
 * file detail menu.
 */
public class NasFileListFragment extends BaseFileListFragment implements MultiSelectAdapter.OnFileInfoClickListener, MultiSelectAdapter.OnFileItemClickListener {

    private final int REQUEST_STREAMING_VIDEO_PLAYER = 0;
    private final int REQUEST_STREAMING_EXTERNAL_PLAYER = 1;
    private final int REQUEST_DOWNLOAD_FILE_VIDEO_PLAYER = 2;


    /**
     * Assigned in init(); the back, home, filter and pick-mode handlers call isActive on it, so
     * they rely on init() having run first.
     */
    InputMethodManager imm;
    /**
     * List position to restore after the next listing, -1 meaning the top. moreEvent sets it to
     * the first visible position plus one, pickModeClickProcess scrolls to it minus one, and every
     * folder change resets it to -1.
     */
    public static int resumePosition = -1;
    /**
     * Total item count of the current folder, set from outside through setTotal; compared with
     * showStart + showCount to decide whether the footer offers a more link, e.g. 1200 items with
     * 500 shown gives "500/1200".
     */
    public static int totalItem = 0;
    /**
     * Offset of the last page asked for; each more click adds 500, and every new folder, back step
     * or refresh sets it back to 0.
     */
    public static int showStart = 0;
    /**
     * Page size for the first page of a listing; getFileListInFolder is asked for items 0 to
     * showCount. Navigation resets it to 500, while setShowCount lets other code change it.
     */
    public static int showCount = 500;
    /**
     * Count set through setCacheCount and reset to 0 on refresh and back; setFileList considers
     * the paging footer when it is 0 or differs from totalItem.
     */
    public static int cacheCount = 0;

    /**
     * Session acquired from the SessionManager singleton, by each BackgroundOperationTask run or
     * lazily by getSession() on worker threads; null until the first acquisition, and written from
     * several threads.
     */
    private Session session = null;
    /**
     * File the user last opened from the list; the open thread, startOpenIn, openWithOtherAPP, the
     * player launchers and the cast callbacks read it. Cast connect or disconnect and a key on the
     * connecting dialog set it to null, which makes onRemoteMediaInvoke skip the pending open.
     */
    private FileItem currentFile;
    /**
     * One "/name" entry per level below the share root, empty at the root; joined in order it
     * gives currentPath, e.g. ["/Public", "/Photos"] gives "/Public/Photos". Entering a folder
     * appends, back removes the last entry, and the path labels remove several at once.
     */
    private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<>();
    /**
     * Media items handed to the streaming-to device dialog; the multi-select streaming action and
     * doStreamingTo both clear and refill it, and the type chooser narrows it to one type.
     */
    private ArrayList<FileItem> selectMediaItem = new ArrayList<>();
    /**
     * When true the next doListItemsInCurrentPath skips the cached folder XML and asks the server;
     * set before refresh, create, delete, rename and paging, and cleared when a listing finishes
     * or is cancelled.
     */
    private boolean refreshFlag = false;


	/**
	 * When true the next listing runs ListController.search for filter_key in the current folder
	 * instead of listing it, then clears both; setMultiButton also hides compress and share link
	 * while it is still set.
	 */
	private boolean FilterList = false;
    /**
     * Search text for the next filtered listing; set from the filter box, the Enter key or the
     * search view, and reset to "" after the search runs.
     */
    private String filter_key = "";
    /**
     * onActivityResult switches on the literals 1, 2 and 3, which match these three codes: camera
     * photo, camera video, and the screens whose OK result asks for a relisting.
     */
    private final int REQ_TAKE_PICTURE = 1;
    private final int REQ_TAKE_VIDEO = 2;
    private final int REQ_REFRESH_UI = 3;
    /**
     * Display path rebuilt in initViewComponents by joining the folder stack, "/" at the root.
     * Because it is rebuilt only there, it still names the previous folder while a new listing
     * runs; root checks compare it with "/" or "".
     */
    private String currentPath = "";

    /**
     * Taken from CommonResource; init starts the service when it is absent, and each
     * BackgroundOperationTask run reads it again, so it can be null until the first listing
     * finishes.
     */
    private DownloadService mDownloadService = null;

    private UploadService mUploadService = null;

    /**
     * Set when the fragment was opened with the BROWSE_FOLDER intent and a folder path. The next
     * task run reinitialises SessionManager and searches the saved servers for the same host,
     * user, port and SSL; onPostExecute clears it and offers to save the server when none matched.
     * It is read on the task thread and cleared on the UI thread.
     */
    private volatile boolean mConfirmAddServer = false;

    private AudioPlayerService mAudioPlayerService = null;
    /**
     * Its ordinal is the mode passed to both adapters: 0 single pick, 1 multi pick.
     */
    private PickMode currentPickMode = PickMode.MODE_SINGLE_PICK;
    private CommandResultController mCommandResultController = null;


    /**
     * Source folder of the multi-download item that brought the download queue to size 1; static,
     * so it outlives the fragment.
     */
    private static String downloadServiceFolderModePath = "";

    /**
     * Non-null while a multi-download is being queued; the download action is ignored until
     * mMultiDownloadInitializeFinishHandler sets it back to null.
     */
    private static Thread multiDownloadInitialThread = null;

    private ChromeCastManager mCastManager = null;

    private View mRootView;



    private boolean mFirstClickInActionMode = false;
    private boolean mMultiSelectFromMenu = false;
    /**
     * Selection map captured by multiEvent; static and read by the multi-download thread after the
     * click handler has returned, with the adapter position as key.
     */
    private static Map<Integer, Boolean> mMultiSelectList;

    /**
     * Window size divided by an 800 x 480 reference, e.g. a 1600-pixel-high window gives mScaleH
     * 2.0; dividing by 800.0 keeps the fraction.
     */
    public double mScaleH = SystemConfig.WINDOW_HEIGHT/800.0;
    public double mScaleW = SystemConfig.WINDOW_WIDTH/480.0;

    /**
     * True when a front or back camera was found in init; when false the camera and video upload
     * choices show a warning instead of starting the camera.
     */
    public boolean mHasCamera = false;
    /**
     * Silent follow-up listing started by onPostExecute after a cached result; every navigation
     * cancels it first so an older folder's refresh stops.
     */
    public BackgroundOperationTask mBackgroundTask = null;
    /**
     * Set after uploads, moves, renames, deletes and OK results of request code 3; onResume then
     * relists the current folder silently from the server and clears it.
     */
    private boolean mNeedRefresh = false;
    /**
     * The Intent passed in the arguments under "Intent"; init reads its action and its
     * "current_folder_path" extra.
     */
    private Intent mIntent = null;
    /**
     * From the "DoRootList" argument; when true init ignores current_folder_path and lists the
     * share root uncached as OP_ROOT_LIST.
     */
    private boolean mDoRootList = true;
    /**
     * When an OP_ROOT_LIST listing succeeds and this holds more than one character, onPostExecute
     * splits it into the folder stack and lists that folder.
     */
    private String mRootPath = null;
    /**
     * Makes init() run once per fragment instance, on the first onStart, after the view exists.
     */
    private boolean mInit = false;

    /**
     * Selection count last sent to the action mode; onPrepareActionMode shows actions only while
     * it is above 0.
     */
    private int mSelectCount = 0;
    /**
     * Item count of the last listing, saved only when no action mode is open; onPrepareOptionsMenu
     * shows view and edit only above 0 and sorting only above 1.
     */
    private int mFileCount = 0;
    private ActionMode mActionMode = null;
    /**
     * Same literals that checkInitialPage puts into the array it passes to InitializePageActivity.
     */
    private final String SETTING_TYPE_WIFI = "setupWiFiSecurity";
    private final String SETTING_TYPE_ADMIN_PW = "setupAdminPw";

    /**
     * Stops the thumbnail chain in getThumb; changed only for isToGoBox sessions.
     */
    private boolean stopLoadingThumb = false;


    /**
     * Set when a cast device connects and cleared on disconnect or when onResume finds no
     * connected application. While it is set and the application is not yet connected, opening
     * audio, photo or video waits behind a connecting dialog and onRemoteMediaInvoke finishes the
     * open.
     */
    protected boolean mConnectCastManually = false;

    /**
     * Registered with the cast manager in onResume and removed in onPause, so cast events reach
     * this fragment only while it is resumed.
     */
    protected MediaCastListenerImpl mCastListenerImpl = new BaseChromecastListener();
    /**
     * Set by a key on the connecting dialog; onRemoteMediaInvoke then skips the pending open once
     * and clears it.
     */
    private boolean mCancelClickItemCastProcess = false;
    /**
     * Media type waiting for the cast connection, set by showWaitCastProcessDlg and read by
     * onRemoteMediaInvoke.
     */
    private String mSelectItemType = "";
    private boolean mCancelClickItemGetDMCListProcess = false;

    /**
     * Receiver for "eject_storage" broadcasts, registered in onResume and unregistered in onPause,
     * both on worker threads.
     */
    private EjectBroadcast ejectBroadcast = new EjectBroadcast();

    /**
     * Opens "/home/.Qsync" as a single stack entry, so one back step leaves it; it appends rather
     * than replaces, so from the root the stack becomes just that entry.
     */
    private View.OnClickListener QsyncFolderClickEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mLinkedCurrentFolderPath.add("/home/.Qsync");
            CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
            // Paging and scroll restart at the first 500 items and the top of the new folder.
            showStart=0;
            showCount=500;
            resumePosition=-1;
            new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute("doListItemsInCurrentPath");
        }
    };

    /**
     * Moves focus from the previously focused row to the newly selected one during key navigation;
     * rows can hold focus since setItemsCanFocus(true).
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
     * Builds the long-press menu for a row. Item ids are the keys onContextItemSelected maps to
     * file commands: 0 delete, 1 copy, 2 move, 3 rename, 6 download, 7 compress, 8 extract, 9
     * share link. A bad menuInfo cast is logged and leaves the menu as built so far.
     */
    private View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            int id = v.getId();
            if (id == mListView.getId() || id == mGridView.getId()) {
                try {
                    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                    // Positions past the list, such as footer rows, get no menu.
                    if (info.position >= mFileList.size()) return;
                    FileItem nfile = mFileList.get(info.position);
                    menu.setHeaderTitle(nfile.getName());

                    // At the share root the menu keeps only its title.
                    if (currentPath.toString().equals("") || currentPath.toString().equals("/")) {
                        return;
                    }

                    if(nfile.getType() != CommonResource.FOLDER_TYPE) {
                        menu.add(0, 6, 0, getResources().getString(R.string.download));
                    }
                    menu.add(0, 1, 0, mActivity.getResources().getString(R.string.copy));
                    if(session != null){
                        // Rename, move and delete are offered to every non-isToGoBox session and
                        // to isToGoBox sessions with admin rights.
                        if((session.isToGoBox() && session.isAdmin()) || !session.isToGoBox()){
                            menu.add(0, 3, 0, mActivity.getResources().getString(R.string.rename));
                            menu.add(0, 2, 0, mActivity.getResources().getString(R.string.move));
                            menu.add(0, 0, 0, mActivity.getResources().getString(R.string.delete));
                        }
                        // isToGoBox sessions on battery 7 or less and not charging keep copy, move
                        // and delete listed but disabled; rename and download stay enabled.
                        // findItem returns null for items that were not added, hence the checks.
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
                    // The remaining items are only for sessions that are null or not isToGoBox;
                    // share link also needs a non-null session with admin rights or a firmware
                    // passing the 4.1.0 check.
                    if(session == null || !session.isToGoBox()) {
                        if (session != null && (session.isAdmin() || ErrorCode.validNASFWversion("4.1.0",session.getFirmwareVersion()))) {
                            Server SelServer = ((NasFileListHD) mActivity).getServer();
                            // Share link on a folder also needs the server's firmware to pass the
                            // 4.0.0 check; files need no such check.
                            if ((nfile.getType() == CommonResource.FOLDER_TYPE && ErrorCode.validNASFWversion("4.0.0", SelServer.getFWversion())) || nfile.getType() != CommonResource.FOLDER_TYPE) {
                                menu.add(0, 9, 0, getResources().getString(R.string.share_link));
                            }
                        }

                        if (ErrorCode.validNASFWversion("4.0.0", ((NasFileListHD) mActivity).getServer().getFWversion())) {
                            menu.add(0, 7, 0, getResources().getString(R.string.str_compress_zip));
                        }
                        // Extract appears only when ARCHIVE_TYPE_LIST has an entry for the row's
                        // extension.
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
     * Full reload of the current folder. With no network when the server needs one, only a toast
     * shows; otherwise paging is reset to the first 500 items, the silent task is cancelled, and
     * refreshFlag makes the listing ask the server instead of the cache.
     */
    private View.OnClickListener enterRefreshEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Server SelServer = null;
            if(mActivity != null){
                SelServer = ((CommonActionBarActivity)mActivity).getServer();
            }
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

    /**
     * Starts a filtered listing with the filter box text; doListItemsInCurrentPath runs
     * ListController.search while FilterList is set. Unlike the Enter key path, the text is not
     * validated here.
     */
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
                FilterList = true;
                filter_key = ((EditText)  mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)).getText().toString();
                new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute("doListItemsInCurrentPath");
            }

        }
    };

    /**
     * Clears the filter text only; the list shown is not relisted.
     */
    private View.OnClickListener searchCancelEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)).setText("");
        }
    };

    /**
     * Opens AdvancedSearchActivity for the current server; nothing returns to this fragment.
     */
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

    /**
     * Loads the next page: showStart grows by 500 (0, 500, 1000, ...) and
     * BackgroundGetMoreFileTask appends items from that offset. resumePosition becomes the first
     * visible position plus one, and thumbnail loading pauses until the page arrives.
     */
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
                showStart=showStart+500;
                int tempPosition=-1;
                if(mListViewType){
                    tempPosition=mFileListAdapter.getFirstVisibleItemPosition();
                }else{
                    tempPosition=mFileGridAdapter.getFirstVisibleItemPosition();
                }
                resumePosition=tempPosition+1;
                stopLoadingThumbnail();
                new BackgroundGetMoreFileTask(CommonResource.getCurrentFolderPath(), showStart).execute();
            }
        }
    };

    /**
     * Asks for a new folder name and creates it in the current folder. The tag comes from
     * setEnable: 0 at the share root, which only shows a warning, 1 below it; a null view, as from
     * the options menu, counts as 1.
     */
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
                                            // validateFileName decides what is rejected; an
                                            // accepted name goes through getRefinedFileName before
                                            // it is sent.
                                            if(!CommonFunctions.validateFileName(et.getText().toString())){
                                                MessageDialog.show(mActivity, R.string.warning, R.string.str_folder_name_is_empty);
                                            }else{
                                                // The relisting after the create must come from the
                                                // server so the new folder appears; onPostExecute
                                                // then scrolls to it by name.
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

                        // The keyboard is asked for 200 ms later, after the dialog is showing; the
                        // EditText lives in the field et so the delayed call can reach it.
                        et.requestFocus();
                        et.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager keyboard = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                keyboard.showSoftInput(et, 0);
                            }
                        }, 200);
                        break;
                }
                // The upper menu closes whether the dialog or the warning was shown.
                ShowHideUpperMene(View.GONE);
            }
        }
    };
    /**
     * Shows the five upload sources, or a warning for tag 0 at the share root. The current folder
     * is saved under "PreferencesPhotoUploadForderPath" so the upload screens can read their
     * target folder from preferences.
     */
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

                        mActivity.getSharedPreferences("qfile_preferences", 0).
                                edit().putString("PreferencesPhotoUploadForderPath", CommonResource.getCurrentFolderPath()).commit();

                        break;
                }
                ShowHideUpperMene(View.GONE);
            }
        }
    };
    /**
     * checkNetwork shows its own toast when the check fails; on success the transfer summary
     * screen opens.
     */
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
    /**
     * Opens the share link list for admins, or for other users when the firmware passes the 4.1.0
     * check; others get the only-admin toast, and a null session does nothing.
     */
    private View.OnClickListener enterShareLinkListEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Server SelServer = ((NasFileListHD)mActivity).getServer();
            if(HelperUtil.needCheckNetwork(SelServer) && !NetworkCheck.networkIsAvailable(getActivity())){
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
            }else{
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

    /**
     * Opens contacts backup settings for isToGoBox sessions only; other sessions do nothing.
     */
    public View.OnClickListener enterContactsBackupEvent = new View.OnClickListener () {
        @Override
        public void onClick(View v) {
            Server SelServer = ((NasFileListHD)mActivity).getServer();
            if(HelperUtil.needCheckNetwork(SelServer) && !NetworkCheck.networkIsAvailable(getActivity())){
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
            }else {
                if(null != session && session.isToGoBox()) {
                    ShowHideUpperMene(View.GONE);
                    Intent intent = new Intent(mActivity, ContactsBackupSetting.class);
                    intent.putExtra("server", session.getServer());
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Toggles the upper menu between visible and gone.
     */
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

    /**
     * Opens the media device screen as "DLNA" with an empty static file list, so it starts with
     * nothing queued to play.
     */
    private View.OnClickListener enterDLNAEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ArrayList<FileItem> fileList = new ArrayList<FileItem>();
            Server SelServer = ((NasFileListHD)mActivity).getServer();
            ShowHideUpperMene(View.GONE);
            Intent multiMediaIntent = new Intent(mActivity, MultiMediaDeviceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("MultiMediaDeviceType", "DLNA");
            MultiMediaDeviceActivity.setFileList(fileList);

            multiMediaIntent.putExtras(bundle);
            multiMediaIntent.putExtra("server", SelServer);
            startActivity(multiMediaIntent);
        }
    };

    /**
     * Opens the local folder browser in MODE 1 with the folder size limit from GlobalSettings.
     */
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

    /**
     * CLEAR_TOP reuses an existing settings activity in the task instead of stacking another.
     */
    public View.OnClickListener enterSettingEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Server SelServer = ((NasFileListHD)mActivity).getServer();
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(mActivity, GlobalSettings.class);
            intent.putExtra("server", SelServer);
            startActivity(intent);
            ShowHideUpperMene(View.GONE);
        }
    };

    /**
     * Select-all toggle: if every row is selected all are cleared, otherwise all are selected. For
     * example with 3 rows of which 2 are selected, tmpBool ends false, all 3 become selected and
     * the count shows 3. Only the adapter of the visible view is read, but both views get the
     * check marks.
     */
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
                // isSelected is read for keys 0 to getCount() - 1, so it needs an entry for each
                // position; showMultiSelectMode fills them with false.
                int adapterCount = adapter.getCount();
                int selectedCount = 0;

                for (int i = 0; i < adapterCount; i++) {
                    if (adapter.isSelected.get(i) == false) {
                        tmpBool = false;
                    }
                }

                if (tmpBool == true) {
                    for (int i = 0; i < adapterCount; i++) {
                        adapter.isSelected.put(i, false);
                    }
                } else {
                    for (int i = 0; i < adapterCount; i++) {
                        adapter.isSelected.put(i, true);
                    }
                }


                // Redraw before counting so the checkboxes show the new state.
                adapter.notifyDataSetChanged();

                for (int i = 0; i < adapterCount; i++) {
                    if (adapter.isSelected.get(i) == true) {
                        selectedCount++;
                    }
                }
                ((TextView) mRootView.findViewById(com.zendavel.qfile.R.id.selectCount)).setText(selectedCount + "");

                // !tmpBool is the new state of every row: true when not all were selected before.
                for (int i = 0; i < adapterCount; i++) {
                    mListView.setItemChecked(i, !tmpBool);
                    mGridView.setItemChecked(i, !tmpBool);
                }

                // Updates the action mode title and the visible actions.
                selectCountChanged(selectedCount);
            }
        }
    };

    /**
     * Leaves multi-select from the action mode's destroy callback, restoring the scroll position
     * from resumePosition.
     */
    private View.OnClickListener pickModeFromMultiSelectEvent= new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            pickModeClickProcess(true);
        }
    };

    /**
     * Switches between single and multi pick without restoring the scroll position; also used by
     * the long click and the edit menu item, with a null view.
     */
    private View.OnClickListener pickModeEvent= new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            pickModeClickProcess(false);
        }
    };



    /**
     * Hides the keyboard and forwards a back key to the activity with a null event; a null
     * reference on that path finishes the activity instead.
     */
    private View.OnClickListener backEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{

                if(imm.isActive()){
                    imm.hideSoftInputFromWindow(((EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)).getWindowToken(), 0);
                }
                // The activity's onKeyDown decides what back means; keyDownEvent below is the
                // fragment's side of it.
                mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }catch(NullPointerException e){
                mActivity.finish();
            }
        }
    };
    /**
     * Closes the activity; thumbnail loading is then stopped so no further thumbnails start.
     */
    private View.OnClickListener homeEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(imm.isActive()){
                imm.hideSoftInputFromWindow(((EditText)  mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)).getWindowToken(), 0);
            }
            mActivity.finish();
            stopLoadingThumbnail();
        }
    };
    /**
     * Toggles the filter bar; a null reference finishes the activity.
     */
    private View.OnClickListener searchEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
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
            // Dispatches the multi-select bar by the pressed button's tag. Tag 4 only toggles the
            // upper menu; other tags gather the checked rows on a worker thread under a progress
            // dialog and then act on the UI thread. With no network when the server needs one,
            // only a toast shows.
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
                    final Map<Integer, Boolean> checkList = adapter.isSelected;
                    ArrayList<String> name = new ArrayList<String>();
                    ArrayList<String> paths = new ArrayList<String>();
                    final ArrayList<FileItem> items = new ArrayList<FileItem>();

                    // Static reference to the selection map, read later by the multi-download
                    // thread.
                    mMultiSelectList = checkList;
                    int action = (Integer) v.getTag();
                    if(action == 4){
                        updateUpperMenuStatus();
                    }else{
                        if(((Integer) v.getTag()) == 3){
                        }

                        final int finalAction = action;
                        // The rows are gathered off the UI thread, and each dialog call is posted
                        // back with runOnUiThread.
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
                                // Keys 0 to size - 1 of the selection map are taken as positions
                                // in mFileList; an error on one row is logged and the loop goes
                                // on.
                                for (int i = 0; i < checkList.size(); i++)
                                {
                                    try{
                                        if (checkList.get(i))
                                        {
                                            name.add(mFileList.get(i).getName());
                                            items.add(mFileList.get(i));
                                            // The first checked name becomes the default zip name
                                            // for tag 5.
                                            if(tempOriginalCompressFilename.equals(""))
                                                tempOriginalCompressFilename=mFileList.get(i).getName();
                                            // A row from a search result carries its own folder in
                                            // getSearchPath; other rows live in the current
                                            // folder, so names and paths stay parallel lists.
                                            if (mFileList.get(i).getSearchPath() == null)
                                            {
                                                paths.add(CommonResource.getCurrentFolderPath());
                                            }
                                            else
                                            {
                                                paths.add(mFileList.get(i).getSearchPath());
                                            }
                                            // For the download tag 3 the running size total is
                                            // checked at each row: if free space fails for the
                                            // total so far, or this file is over the size limit,
                                            // the dialog closes and nothing is downloaded.
                                            totalSelectedFileSize +=Long.valueOf(mFileList.get(i).getSize());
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
                                // Captured as final for use in the UI runnable.
                                final String originaCompressFilename=tempOriginalCompressFilename;
                                mActivity.runOnUiThread(new Runnable(){
                                    @Override
                                    public void run(){
                                        CommonResource.dismissLoadingProgressDialog();
                                        final Server SelServer = ((NasFileListHD)mActivity).getServer();
                                        // With no checked row nothing happens apart from closing
                                        // the progress dialog.
                                        if (name.size() > 0)
                                        {
                                            switch (finalAction) {
                                                // Delete asks first; the names and their parallel
                                                // source folders go to doMultipleDeletion, which
                                                // groups them by folder. The toast and the return to
                                                // single pick happen right away, before the task
                                                // finishes.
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
                                                // Folder selector with function 5 and request 3, so
                                                // an OK result sets mNeedRefresh; the multiMove
                                                // button carries this tag.
                                                case 1: {
                                                    Intent intent = new Intent();
                                                    intent.setClass(mActivity, UploadFolderSelector.class);
                                                    intent.putExtra("server", SelServer);
                                                    intent.putExtra("function", 5).putExtra("filename", name)
                                                            .putExtra("filepath", paths);
                                                    startActivityForResult(intent, REQ_REFRESH_UI);
                                                    break;
                                                }
                                                // Folder selector with function 4, started without a
                                                // result, so this fragment is not told when it
                                                // finishes; the multiCopy button carries this tag.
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
                                                    // Runs only when the download folder is usable and
                                                    // no other multi-download is being queued.
                                                    if (CommonResource.checkDownloadFolderAvailable(mActivity) && multiDownloadInitialThread == null)
                                                    {
                                                        CommonResource.showLoadingProgressDialog(mActivity, false, false);
                                                        // Queues each checked item on a separate thread,
                                                        // then posts to
                                                        // mMultiDownloadInitializeFinishHandler, which opens
                                                        // the download center.
                                                        multiDownloadInitialThread = new Thread(new Runnable(){

                                                            @Override
                                                            public void run() {
                                                                try{
                                                                    // Cached copies of each file are removed before
                                                                    // queueing so a stale copy is not reused.
                                                                    File cacheFolder=mActivity.getCacheDir();
                                                                    ArrayList<FileItem> fileItemList =  mFileList;
                                                                    // The static selection map and mFileList are read
                                                                    // here, after the click handler returned; they must
                                                                    // still describe the same rows.
                                                                    for (int i = 0; i < mMultiSelectList.size(); i++)
                                                                    {
                                                                        try{
                                                                            if (mMultiSelectList.get(i) == true)
                                                                            {
                                                                                String path = CommonResource.getCurrentFolderPath();
                                                                                FileItem fileItem = new FileItem(fileItemList.get(i));

                                                                                // Files land under the download path plus a folder
                                                                                // named after the server, e.g. ".../nas1/" for a
                                                                                // server named nas1.
                                                                                fileItem.setDownloadDestPath(SystemConfig.getDownloadPath(mActivity)+session.getServerName()+"/");
                                                                                // Search rows download from their own folder; others
                                                                                // from the current folder.
                                                                                if (fileItem.getSearchPath() !=null && fileItem.getSearchPath().length() > 0)
                                                                                {
                                                                                    path = fileItem.getSearchPath();
                                                                                }

                                                                                // The final true argument is passed for every item
                                                                                // of the batch.
                                                                                mDownloadService.addDownloadItem((QCL_Server) SelServer,fileItem, path, true);

                                                                                // Only when this item brought the queue to size 1 is
                                                                                // its folder remembered.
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
                                                                                    // Any cache file whose name contains the file name,
                                                                                    // with "/" turned into "-", is deleted; e.g. name
                                                                                    // "a.txt" removes both "x-a.txt" and "a.txt.bak".
                                                                                    if(f.getName().contains(fileItemList.get(i).getName().toString().replace("/","-"))){
                                                                                        f.delete();
                                                                                    }
                                                                                }
                                                                            }
                                                                        }catch (Exception e) {
                                                                            DebugLog.log(e);
                                                                        }
                                                                    }
                                                                    // The handler is bound to the looper of the thread
                                                                    // that created the fragment, so the download center
                                                                    // opens there and the guard is cleared.
                                                                    mMultiDownloadInitializeFinishHandler.sendEmptyMessage(0);

                                                                }catch (Exception e) {
                                                                    DebugLog.log(e);
                                                                }
                                                            }
                                                        });
                                                        multiDownloadInitialThread.start();
                                                    }
                                                    break;
                                                // Zip settings get the checked names and a zip name
                                                // built from the first name without its last
                                                // extension, e.g. "photo.tar.gz" gives "photo.tar"
                                                // and "notes" stays "notes"; the archive goes into
                                                // the current folder.
                                                case 5:
                                                    if(name!=null && name.size()>0){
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
                                                // One share link screen for all checked items of the
                                                // current folder.
                                                case 6: {
                                                    Intent shareLinkIntent = ShareLinkSettingEx.createIntent(mActivity, SelServer,
                                                            CommonResource.getCurrentFolderPath(), items);
                                                    startActivity(shareLinkIntent);
                                                    break;
                                                }
                                                // Streams the checked media to a device. Audio,
                                                // photo and video rows are counted and set bits 1, 2
                                                // and 4 of typeCount; other rows are left out.
                                                case 7: {
                                                    int videoCount = 0;
                                                    int photoCount = 0;
                                                    int audioCount = 0;
                                                    // bit mask of the selected media types: 1 audio, 2 photo, 4 video
                                                    int typeCount = 0;
                                                    // Refilled from the checked rows so the dialog sees
                                                    // only media items.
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
                                                    // A single bit goes straight to the device list for
                                                    // that type, e.g. two videos give typeCount 4; zero
                                                    // means no media row was checked.
                                                    switch (typeCount) {
                                                        case 0:
                                                            DialogManager.showMessageDialog(getActivity(), title,
                                                                    mActivity.getResources().getString(R.string.only_support_media_type));
                                                            break;
                                                        case 1:
                                                            MultiZoneUtil.showDMCListDlg(mActivity, LegacySession.toQCL(session), ((NasFileListHD) mActivity).getServer(),
                                                                    "audio", true, selectMediaItem, 0, false);
                                                            break;
                                                        case 2:
                                                            MultiZoneUtil.showDMCListDlg(mActivity, LegacySession.toQCL(session), ((NasFileListHD) mActivity).getServer(),
                                                                    "photo", true, selectMediaItem, 0, false);
                                                            break;
                                                        case 4:
                                                            MultiZoneUtil.showDMCListDlg(mActivity, LegacySession.toQCL(session), ((NasFileListHD) mActivity).getServer(),
                                                                    "video", true, selectMediaItem, 0, false);
                                                            break;
                                                        // Mixed types, e.g. audio plus photo gives 1 | 2 =
                                                        // 3: the user picks one type from those present,
                                                        // listed in the order audio, video, photo.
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
                                                            // Only one type can be streamed at a time; the first
                                                            // listener just closes the chooser.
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
                                                                            // Row position comes from the UtilViewHolder tag; 0
                                                                            // when the tag is absent.
                                                                            int position = 0;
                                                                            UtilViewHolder holder = (UtilViewHolder) v.getTag();
                                                                            if (holder != null) {
                                                                                position = holder.position;
                                                                            }
                                                                            if (DialogManager.getMultiItemDialog() != null) {
                                                                                DialogManager.getMultiItemDialog().dismiss();
                                                                            }
                                                                            String filterType;
                                                                            // The chosen row is matched back to its type by its
                                                                            // label text.
                                                                            if (arrayChoiceList.get(position).containsValue(strAudio)) {
                                                                                filterType = "audio";
                                                                            } else if (arrayChoiceList.get(position).containsValue(strVideo)) {
                                                                                filterType = "video";
                                                                            } else {
                                                                                filterType = "photo";
                                                                            }
                                                                            // When isMultizonePhotoType accepts the chosen name
                                                                            // it becomes CommonResource.PHOTO_TYPE, so the
                                                                            // comparison with getType() below uses the item type
                                                                            // constant.
                                                                            if (CommonResource.isMultizonePhotoType(filterType)) {
                                                                                filterType = CommonResource.PHOTO_TYPE;
                                                                            }
                                                                            // Narrows selectMediaItem to the chosen type through
                                                                            // a temporary copy of the list.
                                                                            ArrayList<FileItem> tempMediaItem = new ArrayList<FileItem>();
                                                                            tempMediaItem.addAll(selectMediaItem);
                                                                            selectMediaItem.clear();
                                                                            for (int i = 0; i < tempMediaItem.size(); i++) {
                                                                                if (tempMediaItem.get(i).getType().equals(filterType)) {
                                                                                    selectMediaItem.add(tempMediaItem.get(i));
                                                                                }
                                                                            }
                                                                            MultiZoneUtil.showDMCListDlg(mActivity, LegacySession.toQCL(session), ((NasFileListHD) mActivity).getServer(),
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

                                            // Copy, move, compress and share link leave
                                            // multi-select at once; delete leaves in its confirm
                                            // handler, download after queueing, and streaming
                                            // stays in it.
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
     * Finishes the multi-download started by multiEvent: clears the guard so another batch may
     * start, closes the progress dialog, opens the download center and returns to single pick even
     * if opening it failed.
     */
    private Handler mMultiDownloadInitializeFinishHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            try{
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

    /**
     * Item click in multi pick mode: flips the row's selection, then updates the count label, the
     * check marks of both views and the action mode.
     */
    AdapterView.OnItemClickListener onUpdateItemCheckedStatusEvent = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int groupPosition, long id) {

            // A click is swallowed when mFirstClickInActionMode is set and the mode was not
            // entered from the menu, clearing only that flag; any other click clears both flags
            // and toggles the row.
            if(mMultiSelectFromMenu == false && mFirstClickInActionMode == true){
                mFirstClickInActionMode = false;
            }else{
                mMultiSelectFromMenu = false;
                mFirstClickInActionMode = false;
                int groupPosedition = groupPosition ;
                ViewHolder mHolder= (ViewHolder) view.getTag();
                // The toggle is overridden at once by the negated stored state, so the map in
                // isSelected decides: a row stored as false becomes checked.
                mHolder.cBox.toggle();
                MultiSelectAdapter adapter = null;
                if(mListViewType){
                    adapter = mFileListAdapter;
                }else{
                    adapter = mFileGridAdapter;
                }

                mHolder.cBox.setChecked(!adapter.isSelected.get(groupPosedition));

                if(null != adapter){
                    int adapterCount = adapter.getCount();
                    int selectedCount = 0;

                    // The map is updated before counting, so the count includes this click; e.g. 2
                    // selected plus this row gives 3.
                    adapter.isSelected.put(groupPosedition, mHolder.cBox.isChecked());
                    for(int i=0;i<adapterCount;i++){
                        if(adapter.isSelected.get(i) == true){
                            selectedCount++;
                        }
                    }
                    ((TextView) mRootView.findViewById(com.zendavel.qfile.R.id.selectCount)).setText(selectedCount + "");

                    // Both views get the mark so switching view type keeps it.
                    mListView.setItemChecked(groupPosedition, mHolder.cBox.isChecked());
                    mGridView.setItemChecked(groupPosedition, mHolder.cBox.isChecked());

                    selectCountChanged(selectedCount);

                }
            }
        }
    };

    /**
     * Item tap in single pick mode. Folders are entered, the Qsync item opens "/home/.Qsync", and
     * files are opened by type: streamed, played, or downloaded to a temp file and handed to
     * another app. A new progress dialog and open thread are built on every tap; the thread starts
     * only when startOpenIn needs a download.
     */
    AdapterView.OnItemClickListener singleEvent = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            // Taps also close the upper menu.
            ShowHideUpperMene(View.GONE);
            LayoutInflater factory = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customDialogView = factory.inflate(com.zendavel.qfile.R.layout.hd_reading_progressbar, null);
            dialog = new Dialog(mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(customDialogView);
            fileIcon = (ImageView) dialog.findViewById(com.zendavel.qfile.R.id.read_file_icon);
            fileName = (TextView) dialog.findViewById(com.zendavel.qfile.R.id.read_file_name);
            progress = (ProgressBar) dialog.findViewById(com.zendavel.qfile.R.id.read_file_progress);
            cancelBtn = (Button) dialog.findViewById(com.zendavel.qfile.R.id.read_btn_cancel);
            progress.setMax(100);
            // Cancel stops the open download: the flags end the progress polling, the thread is
            // interrupted, and the partial temp file named after currentFile is deleted.
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadFlag = false;
                    ListController.isloading = false;
                    File tempDestFile = new File(
                            UtilString.getTempFolderFullPath(mActivity) + currentFile.getName());
                    if(openThread != null){
                        openThread.interrupt();
                    }
                    openThread = null;
                    tempDestFile.delete();
                    dialog.dismiss();
                }
            });
            // The index counts list header rows, so they are subtracted; e.g. with one header,
            // index 3 is file 2. The list's header count is used for grid taps too.
            int headerViewCount = mListView.getHeaderViewsCount();
            int fileIndex = index - headerViewCount;
            Server SelServer = ((NasFileListHD)mActivity).getServer();
            // Indexes past the end, such as footer rows, do nothing.
            if(mFileList != null && fileIndex < mFileList.size()){
                FileItem fileItem = mFileList.get(fileIndex);
                if(fileItem != null){
                    if(fileItem.getType().equals(CommonResource.QSYNC_FOLDER_TYPE)){
                        QsyncFolderClickEvent.onClick(view);
                    }else{
                        // Later steps read currentFile rather than fileItem.
                        currentFile = fileItem;
                        // Downloads currentFile with ListController and posts to dismissDialog on
                        // success, which opens it; on failure the dialog closes. When downloadFlag
                        // is already false the download is skipped.
                        openThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if(downloadFlag){
                                    updateProgress();
                                    // downloadFile is also the file openWithOtherAPP opens.
                                    downloadFile = ListController.downloadFilefromServer(LegacySession.toQCL(session), currentFile, mActivity);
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
                        // In pick mode (ACTION_GET_CONTENT 1) media and documents are downloaded
                        // and returned to the caller, after a network, free-space and size-limit
                        // check.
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
                                    // Streamable audio goes to the in-app player, or waits behind
                                    // the connecting dialog while a manually connected cast device
                                    // has no application yet; other audio is handed as a stream
                                    // URL to another app.
                                    if(CommonResource.checkFileSupportStreaming(fileItem)){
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
                                    // FileDetail is given the item before the player opens.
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
                                    // The viewer URL replaces "func=download" with
                                    // "func=get_viewer" in the file path, e.g.
                                    // "...?func=download&..." becomes "...?func=get_viewer&...";
                                    // VideoPlayer gets the item with that path.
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
                                                // The transcoding URL for VIDEO_QUALITY_RULE becomes
                                                // the http path of currentFile, which is the tapped
                                                // item.
                                                String transcodingPath = CommonResource.getTranscodingFilePath(fileItem, SystemConfig.VIDEO_QUALITY_RULE);
                                                Uri.parse(transcodingPath);
                                                currentFile.setHttpPath(transcodingPath);
                                            }
                                            // Three ways to play: wait for the cast application,
                                            // offer a player chooser with the viewer URL inside
                                            // remote folders, or start the online streaming
                                            // process.
                                            if(mConnectCastManually && !mCastManager.isApplicationConnected()){
                                                currentFile = fileItem;
                                                showWaitCastProcessDlg(CommonResource.VIDEO_TYPE);
                                            }else if(CommonResource.isInRemoteFolder()){
                                                String mediaUrl = currentFile.getPath();
                                                mediaUrl = mediaUrl.replace("func=download", "func=get_viewer");
                                                VideoInfo videoInfo = new VideoInfo(0, false);
                                                videoInfo.setMediaURL(mediaUrl);
                                                CommonResource.showVideoPlayerSelectDlg(mActivity, LegacySession.toQCL(session), currentFile, videoInfo);
                                            }else{
                                                CommonResource.startOnlineVideoStreamingProcess(mActivity, LegacySession.toQCL(session), currentFile);
                                            }
                                        }catch(Exception e){
                                            DebugLog.log(e);
                                            // A missing video player is recognised only by the
                                            // exception message.
                                            if(e.getMessage() != null && e.getMessage().contains("No Activity found to handle Intent")){
                                                Toast.makeText(mActivity, getString(R.string.str_please_check_you_have_appropriate_video_player), Toast.LENGTH_LONG).show();
                                            }
                                            DebugLog.logE("error: " + e.getMessage());
                                        }
                                    }else{
                                        // Videos that cannot stream are downloaded and opened in
                                        // another app.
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
                                // .vcf files on isToGoBox sessions are downloaded for contact
                                // import; callback receives the result.
                                ContactsBackgroundTask task = new ContactsBackgroundTask(getActivity(), session.getServer(), callback);
                                task.startDownloadContacts(fileItem);
                            }else if(HelperUtil.needCheckNetwork(SelServer) && !NetworkCheck.networkIsAvailable(getActivity())){
                                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                            }else if(CommonResource.hasAvailableSize(mActivity, currentFile.getName(), Long.valueOf(currentFile.getSize()))
                                    && !CommonResource.isFileSizeOverLimitation(mActivity, currentFile)){
                                // Any other file is downloaded to a temp file and opened in
                                // another app after the free-space and size-limit checks.
                                startOpenIn();
                            }
                        }else{
                            // A folder from a search result rebuilds the stack from its search
                            // path, e.g. "/Public/Docs" gives ["/Public", "/Docs"], and the folder
                            // name is then appended to give "/Public/Docs/Sub".
                            if(fileItem.getSearchPath() != null && fileItem.getSearchPath().length() > 0){
                                mLinkedCurrentFolderPath.clear();
                                String[] paths = fileItem.getSearchPath().split("/");
                                for(int pathIndex = 0; pathIndex < paths.length; pathIndex++){
                                    if(paths[pathIndex].length() > 0){
                                        mLinkedCurrentFolderPath.add("/" + paths[pathIndex]);
                                    }
                                }
                            }else if(fileItem.getOriginalPath().startsWith("/remote:")){
                                // A remote folder's original path already names the folder, so the
                                // stack is rebuilt from it and nothing is appended; e.g.
                                // "/remote:x/y" gives ["/remote:x", "/y"].
                                mLinkedCurrentFolderPath.clear();
                                String[] paths = fileItem.getOriginalPath().split("/");
                                for(int pathIndex = 0; pathIndex < paths.length; pathIndex++){
                                    if(paths[pathIndex].length() > 0){
                                        mLinkedCurrentFolderPath.add("/" + paths[pathIndex]);
                                    }
                                }
                            }
                            // Plain folders below the current one just append their name.
                            if(!fileItem.getOriginalPath().startsWith("/remote:")){
                                mLinkedCurrentFolderPath.add("/" + fileItem.getName());
                            }
                            CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
                            showStart=0;
                            showCount=500;
                            resumePosition=-1;
                            // The silent refresh of the folder being left is cancelled before the
                            // new listing.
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



	/**
	 * Footer text: a folder and file summary, or "shown/total, More" which acts as the more link.
	 */
	private TextView numberofFiles = null;
	
	/**
	 * listViewLayout and noticeTextViewLayout swap visibility: the list when items are shown, the
	 * notice for empty, cancelled or failed listings.
	 */
	private LinearLayout listViewLayout = null;
	private RelativeLayout noticeTextViewLayout = null;

	
	/**
	 * Multi-select bar, shown in multi pick mode in place of footerMenu.
	 */
	private LinearLayout multiMenu = null;
	private FrameLayout footerMenu = null;
	/**
	 * Folder stack from the BROWSE_FOLDER intent, kept until the first listing's onPostExecute
	 * copies it into mLinkedCurrentFolderPath and lists it.
	 */
	private LinkedList<String> mQgetDownloadFolderPath = new LinkedList<String>();

	LayoutInflater mInflater;

	/**
	 * Handlers that listing code posts to on no network, a failed request, an existing path and an
	 * exceeded quota; onDestroy drops their pending messages.
	 */
	public Handler noNetworkHandler;
	public Handler serverRequestFailedHandler;
	public Handler pathExistsHandler;
	public Handler mQuotaLimitExceededHandler;

	/**
	 * Reads the arguments, restores the camera output URI after recreation, loads the view type,
	 * sets up the audio, video, photo and multizone managers for the activity's server, and
	 * registers with EventBus, which onDestroy undoes. Views are wired later in init().
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle;
		super.onCreate(savedInstanceState);
		// The static URI is only restored when it was lost, e.g. after the process was recreated
		// while the camera was open.
		if (savedInstanceState != null && outputFileUri == null) {
			outputFileUri = savedInstanceState.getParcelable("output_file_uri");
		}
		bundle = this.getArguments();
		mIntent = bundle==null?null:(Intent)bundle.getParcelable("Intent");
		mDoRootList = bundle.getBoolean("DoRootList");
		mActivity = getActivity();
		SharedPreferences prefs = mActivity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
		// "is list view" defaults to true, so a fresh install shows the list.
		mListViewType = prefs.getBoolean("is list view", true);
		mCastManager = QfileApplication.getCastManager(mActivity);
		
		mAudioPlayerManager = MediaPlayerManager.initialize(mActivity, ((CommonActionBarActivity) mActivity).getServer(), null, "audio");
		mVideoPlayerManager = MediaPlayerManager.initialize(mActivity, ((CommonActionBarActivity) mActivity).getServer(), null, "video");
		mPhotoPlayerManager = MediaPlayerManager.initialize(mActivity, ((CommonActionBarActivity) mActivity).getServer(), null, "photo");
		mMultiZoneManager = MultiZoneManager.getInstance(mActivity, null, ((CommonActionBarActivity) mActivity).getServer());
		setHasOptionsMenu(true);
		// May start the first-run device checks on a worker thread.
		checkInitialPage();
		EventBus.getDefault().register(this);
	}
    
    /**
     * Only inflates; views are found and wired in init() on the first onStart.
     */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	mRootView = inflater.inflate(com.zendavel.qfile.R.layout.hd_nas_file_list, container,false);
    	return mRootView;
	}
    
    @Override
	public void onStart() {
		super.onStart();
		// init() runs once even though onStart runs on every return to the fragment.
		if(!mInit)
			init();
	}
    
    /**
     * Wires every button and listener, builds the folder stack from the intent, starts the
     * download and upload services if absent, probes the cameras and starts the first listing.
     * Three starts are possible: the share root uncached as OP_ROOT_LIST, a folder from the
     * "current_folder_path" extra, or for BROWSE_FOLDER the root first and the intent's folder
     * after it.
     */
    private void init(){
    	mInit = true;
    	mListView = (ListView) mRootView.findViewById(com.zendavel.qfile.R.id.MediaCenterListView);
		mGridView = (GridView) mRootView.findViewById(com.zendavel.qfile.R.id.MediaCenterGridView);
		// A non-positive column count keeps the layout's own.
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
			
			// Only the ACTION_DOWN of Enter counts; an invalid name shows a warning. Returns true
			// only when a search was started, so other keys and rejected text go on to the
			// EditText.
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
						if(imm.isActive()) imm.showSoftInput((EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit), InputMethodManager.SHOW_IMPLICIT);
						filter_key = ((EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)).getText().toString();
						boolean isValidate = CommonFunctions.validateFileName(filter_key);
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
				return enterKey;
			}
		});
		((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setOnClickListener(pickModeEvent);
		((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multi_all)).setOnClickListener(multi_allEvent);
		((Button) mRootView.findViewById(com.zendavel.qfile.R.id.button_Close)).setOnClickListener(pickModeEvent);
		// Puts the views in single pick mode before any listing.
		showSingleSelectMode();

		mCommandResultController = new CommandResultController();
		mInflater = LayoutInflater.from(mActivity);
		getMimeTypes();

		imm = (InputMethodManager) mActivity.getSystemService(Service.INPUT_METHOD_SERVICE);
		// A fresh view starts at the top.
		resumePosition = -1;

		Intent intent = mIntent;
		boolean isFromQget = false;

		// Another app asks to browse a folder: a Server is built from the extras, with server_id
		// used as both ID and unique ID, and becomes the activity's server when a folder path is
		// given. The path is stored for after the root listing, and mConfirmAddServer makes that
		// listing check whether the server is saved.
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
				
				// A host equal to BoxServerHelper.QTS_HOST marks the server as a TV remote server.
				if(server_host!=null && !server_host.isEmpty() && server_host.equals(BoxServerHelper.QTS_HOST))
					server.setTVRemoteServer(true);
				
				if (current_path != null && current_path.length() > 0) {
					((NasFileListHD)mActivity).setServer(server);

					mQgetDownloadFolderPath.clear();

					// Split example: "/Public/Download/" gives ["", "Public", "Download"]; empty
					// parts are skipped, so leading, trailing and doubled slashes vanish and the
					// stack becomes ["/Public", "/Download"].
					String paths[] = current_path.split("/");
					for (int pathIndex = 0; pathIndex < paths.length; pathIndex++) {
						if (paths[pathIndex].length() > 0) {
							mQgetDownloadFolderPath.add("/" + paths[pathIndex]);
						}
					}

					mConfirmAddServer = true;
				}

				// The intent's folder is listed only after the root, so its listing is not started
				// here.
				isFromQget = true;
				mDoRootList = false;
			}
		}

		try {
			String current_folder_path = intent.getStringExtra("current_folder_path");
			// A root listing ignores any folder passed in the intent.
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
		// Published to CommonResource before any listing reads it.
		CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
		
		// Services started here may not be ready yet; each task run reads them again.
		mDownloadService = CommonResource.getDownloadService();
		if (mDownloadService == null) {
			CommonResource.startDownloadService(mActivity, null);
		}
		mUploadService = CommonResource.getUploadService();
		if (mUploadService == null) {
			CommonResource.startUploadService(mActivity, null);
		}
				
		try {			
			// A camera probe error leaves mHasCamera false and shows a toast.
			mHasCamera = CameraConfigurationManager.checkFrontFacingCameraExist() ||CameraConfigurationManager.checkBackFacingCameraExist();
		} catch (Exception e) {
			DebugLog.log(e);
			Toast.makeText(mActivity, R.string.connectCameraFail, Toast.LENGTH_SHORT).show();
		}

		initViewComponents();

		if (!isFromQget) {
			// The root listing skips the cache and runs as OP_ROOT_LIST, which also fills the
			// drawer folders and finishes the activity on failure.
			if(mDoRootList){
				BackgroundOperationTask task = new BackgroundOperationTask("", null, 1);
				task.execute(new String[] { "doListItemsInCurrentPathNoCache" });		
			}else{
				BackgroundOperationTask task = new BackgroundOperationTask(CommonResource.getCurrentFolderPath(),null);
				task.execute(new String[] { "doListItemsInCurrentPath" });		
			}
		} else {
			// For BROWSE_FOLDER the stack is cleared and the root listed first; onPostExecute then
			// moves to mQgetDownloadFolderPath.
			mRootPath = null;			
			mDoRootList = true;
			mLinkedCurrentFolderPath.clear();
			CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
			BackgroundOperationTask task = new BackgroundOperationTask("", null, 1);
			task.execute(new String[] { "doListItemsInCurrentPathNoCache" });
		}
    }
    
	/**
	 * Pauses work tied to the screen: thumbnails stop, the eject receiver is unregistered on a
	 * worker thread, the cast listener is removed and the audio callback is detached.
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		DebugLog.log("onPause");
		stopLoadingThumbnail();
		unregisterEjectBroadcastEvent();

		if (mCastManager != null) {
			mCastManager.removeCastListener(mCastListenerImpl);
		}
		
		if(mAudioPlayerManager != null ){
			mAudioPlayerManager.setHandlerCallback(null);
		}
	}

	/**
	 * Reattaches the cast listener, then either relists silently from the server when mNeedRefresh
	 * is set or redraws the list adapter. After that it checks a file handed to another app for
	 * changes and registers the eject receiver. With no network when the server needs one it
	 * returns after the toast, skipping both.
	 */
	@Override
	public void onResume() {
		super.onResume();
		DebugLog.log("onResume");

		Server SelServer =null;
		try {
			if (mCastManager != null) {
				mCastManager.setCastListener(mCastListenerImpl);
				// A manual cast session that is no longer connected stops gating media opens.
				if (!mCastManager.isApplicationConnected()) {
					mConnectCastManually = false;
				}
			}
			
			if (mActivity != null)
				SelServer = ((CommonActionBarActivity) mActivity).getServer();
			if (HelperUtil.needCheckNetwork(SelServer)
					&& !NetworkCheck.networkIsAvailable(getActivity())) {
				Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
				return;
			}
			else if (mNeedRefresh) {
				showStart = 0;
				showCount = 500;
				cacheCount = 0;
				resumePosition = -1;
				BackgroundOperationTask task = new BackgroundOperationTask(CommonResource.getCurrentFolderPath(),null);
				// Silent mode shows no progress dialog and keeps the list on screen while it
				// loads.
				task.mSilentMode = true;
				task.execute(new String[] { "doListItemsInCurrentPathNoCache" });
				mNeedRefresh = false;
			} else {
				// Redraws the rows with the current data when no relisting is needed.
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
			// A null reference during resume sends the user back to the login screen for this
			// server.
			CommonFunctions.backToLogin(mActivity, ((NasFileListHD)mActivity).getServer());
		} catch (Exception e) {
			DebugLog.log(e);
		}

		// A file opened in another app is watched; if it changed, backToSave asks or uploads it
		// per preference, and watching stops.
		if (currentFileObserverListener != null) {
			currentFileObserverListener.backToSave(mActivity,((NasFileListHD)mActivity).getServer());
			unmonitorFile();
		}
		
		registerEjectBroadcastEvent();
	}

	/**
	 * Drops pending handler messages, the player callback, the shared external disk list and the
	 * action mode, and unregisters from EventBus.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.log("onDestroy");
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
		// The external disk list is shared through CommonResource and refilled on the next resume.
		CommonResource.setExternalDiskList(null);
		if(mActionMode != null)
			mActionMode.finish();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(com.zendavel.qfile.R.menu.activity_nas_file_list_actions, menu);
		// Adds the media route button and sets up the search view.
		prepareSearchViewMenuItem(menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Static, so one edited file is watched at a time across instances; monitorFile replaces it
	 * and onResume reads it.
	 */
	private static FileObserverListener currentFileObserverListener = null;

	private enum PickMode {
		MODE_SINGLE_PICK,
		MODE_MULTI_PICK
	}
	
	/**
	 * Chooses visible actions. Open drawers hide everything; at the share root all are hidden and
	 * only the view toggle, media route and output device items can show; below it search, view,
	 * edit, sorting and advanced search are adjusted. Then Airplay and DLNA hide for TV remote
	 * servers or firmware passing 4.2.0, and the media route hides for TAS devices and remote
	 * folders.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
    	if(mActivity == null){
			return;
		}
		if(((AbstractFileDetailsDrawerLayoutActivity)mActivity).isDrawersOpen()){
    		((CommonActionBarActivity)mActivity).hideAllMenuItems(menu);
    	}else if(mActionMode == null){
			// Share root: an empty, null or "/" currentPath.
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
							// The icon shows the view the toggle switches to: the grid icon while
							// in list view.
							if(mListViewType){
								iconId = com.zendavel.qfile.R.drawable.ab_ic_action_view_as_grid;
							}else{
								iconId = com.zendavel.qfile.R.drawable.ab_ic_action_view_as_list;
							}
							mItem.setIcon(iconId);
						}
					}
				}
				// The media route button hides on TAS devices.
				menu.findItem(com.zendavel.qfile.R.id.action_media_route).setVisible(!BoxServerHelper.isTASDevice());
				
				// The device output menu is offered only while no cast device is connected.
				if(CommonResource.isChromecastConnect()){
					mMultiZoneManager.setCanShowDeviceOutputMenu(false);
				}else{
					mMultiZoneManager.setCanShowDeviceOutputMenu(true);
				}
				
				// The output device item shows when multizone is allowed and enabled and the
				// folder is not remote.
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
						if(isVisibleMenuArray[i] == com.zendavel.qfile.R.id.action_sorting){
							// Sorting needs more than one item.
							mItem.setVisible(mFileCount>1);
						}else if(isVisibleMenuArray[i] == com.zendavel.qfile.R.id.action_advance_search){
							// Advanced search and search are only ever hidden in this branch,
							// otherwise keeping their visibility from the menu resource; advanced
							// search hides for firmware failing 4.0.0, isToGoBox sessions or
							// remote folders.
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
		// Airplay and DLNA items hide for TV remote servers and firmware passing the 4.2.0 check.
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
			
			// Inside a remote folder any cast session is also cleared and disconnected.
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
		// Keeps the camera output URI across recreation; onCreate reads it back.
		if (outputFileUri != null) {
			outState.putParcelable("output_file_uri", outputFileUri);
		}
	}
	/**
	 * Navigates to a folder chosen in the drawer: null goes to the share root, types 5, 6 and 7
	 * rebuild the stack from the item's original path, type 4 opens "/home/.Qsync", and other
	 * types are ignored. Multi-select ends and the new folder is listed from its first 500 items.
	 */
	public void onFolderClicked(ItemFolderListAdapter.ItemFolderData itemFolderData) {
		if(itemFolderData == null){
			mLinkedCurrentFolderPath.clear();
		}
		else
		{
			
			switch(itemFolderData.mType){
			case 5:
			case 6:
			case 7:
				mLinkedCurrentFolderPath.clear();
				// E.g. original path "/Multimedia/Photos" gives ["/Multimedia", "/Photos"].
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
		showStart=0;
		showCount=500;

		resumePosition=-1;

		if (mBackgroundTask != null) {
			mBackgroundTask.cancel(true);
			mBackgroundTask = null;
		}

		new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null)
				.execute(new String[]{"doListItemsInCurrentPath"});

	}

	/**
	 * Brings the static parts of the screen in line with the stack: server name, currentPath, list
	 * layout, multi-select button, the activity's folder callback, multi-select buttons,
	 * add-folder and upload tags, and the path labels. Called from init and after each listing for
	 * the current folder.
	 */
	private void initViewComponents() {
		if(session != null){
			((TextView)mRootView.findViewById(com.zendavel.qfile.R.id.header_server)).setText(session.getServerName());
			((TextView)mRootView.findViewById(com.zendavel.qfile.R.id.header_server)).setSelected(true);
		}
		// E.g. ["/Public", "/Photos"] gives "/Public/Photos"; an empty stack gives "/".
		currentPath = "";
		for(String path : mLinkedCurrentFolderPath){
			currentPath += path;
		}
		if(currentPath.equals(""))
			currentPath = "/";

		initListView();
		// Multi-select is not offered at the share root.
		if(currentPath.equals("/")||currentPath.equals("")){
			((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
		}


		// Tells the activity the folder changed.
		if(mActivity != null){
			((NasFileListHD)mActivity).nasFolderChanged(currentPath);
		}

		setMultiButton();

		setEnable();
		setPath();
	}
	
	/**
	 * Offers to save a server opened from the BROWSE_FOLDER intent; yes stores it with a fresh
	 * modified time, and errors are logged.
	 */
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
	
	/**
	 * Asks before downloading a video that cannot stream; yes downloads it and opens it in another
	 * app.
	 */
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
	
	/**
	 * Below the root both add-folder and upload carry tag 1 and search shows; at the root they
	 * carry tag 0, so their handlers show a warning, search hides and the filter bar closes.
	 * checkFunctionEnable then applies the isToGoBox battery rule.
	 */
	private void setEnable(){
		try{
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

	/**
	 * Shown when a visible listing is cancelled; the multi-select button follows whether items
	 * remain.
	 */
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
	 * Shown for an empty folder; the layouts are looked up again since this may run before init
	 * found them.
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

	/**
	 * Shown when the listing returned null; the text differs for remote folders.
	 */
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

	/**
	 * The tags on the multi-select buttons are the actions multiEvent reads: delete 0, multiMove
	 * 1, multiCopy 2, download 3, more 4, compress 5, share link 6, streaming 7. isToGoBox
	 * sessions lose compress and share link, and non-admins also lose move, delete and more;
	 * filtered lists lose compress and share link; other sessions get them by firmware.
	 */
	private void setMultiButton() {
		ImageView edit_Del = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiDel);
		ImageView edit_Copy = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiCopy);
		ImageView edit_Move = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiMove);
		ImageView edit_download = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiDownload);
		ImageView edit_more = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.imageView_EditMoreButton);
		ImageView edit_compress = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.imageView_Compress);
		ImageView edit_sharlink = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.imageView_ShareLink);
		ImageView edit_streamingTo = (ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.imageView_StreamingTo);
		// Streaming to is hidden when multizone is off.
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
				// Compress needs firmware passing 4.0.0, share link 4.1.0.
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
	 * Position of the item named targetName, scanning from the start and stopping at the first
	 * item whose type differs from targetType, so only a leading run of that type is searched. For
	 * [folder A, folder B, file c], "B" gives 1 and "c" gives -1.
	 */
	private int getItemPositionInFileList(ArrayList<FileItem> targetList, String targetType, String targetName){
		int tc = 0;
		int rTemp = -1 ;
		for(FileItem fileItem: targetList){
			if(targetType==null && fileItem==null || !fileItem.getType().equals(targetType)){
				break;
			}
			if(fileItem.getName()!=null && fileItem.getName().equals(targetName)){
				rTemp = tc;
				break;
			}
			tc++;
		}
		// -1 is logged and returned when the name is not found.
		if(rTemp == -1){
			DebugLog.log(" - getItemPositionInFileList : " + targetName + " not found);");
		}
		return rTemp;
	}

	/**
	 * Progress dialog of the open download, rebuilt on each tap by singleEvent.
	 */
	private Dialog dialog;
	/**
	 * Set on both views by setFileList; onFileItemLongClick forwards adapter row long clicks here
	 * only in single pick.
	 */
	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// In multi-select the list calls this for a row's long click that the row left (see
			// onFileItemLongClick); it stays with the context menu.
			if (currentPickMode != PickMode.MODE_SINGLE_PICK)
				return false;
			// Below the root a long click starts multi-select with the pressed item selected. The
			// long click is consumed, so no normal click follows it.
			if (currentPath != null && currentPath.length() > 1) {
				pickModeEvent.onClick(null);
				onUpdateItemCheckedStatusEvent.onItemClick(parent, view, position, id);
			}
			return true;
		}
	};
	
	/**
	 * Maps context menu ids to file command numbers: 0 to 8 delete, 1 to 6 copy, 2 to 7 move, 3 to
	 * 5 rename, 6 to 3 download, 7 to 14 zip, 8 to 15 unzip, 9 to 1 share link. Unknown ids return
	 * false so other handlers can take the item.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info =
				(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		// The menu position is used as a list index unchanged.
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
	 * Runs the action bar items through the same listeners as the on-screen buttons; always
	 * returns what the superclass returns.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Server SelServer = ((NasFileListHD)mActivity).getServer();

		switch (item.getItemId()) {
				// Ids 1 and 2 are plain numbers, separate from the menu resource ids.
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
					// Edit enters multi-select only when no action mode is open; the flag makes
					// the next row click count.
					if (mActionMode == null) {
    					mMultiSelectFromMenu = true;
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
		// Back handling: cancels the silent refresh, then leaves multi pick, or pops one folder
		// and lists the parent, or at the share root asks to log out. Returns true when back was
		// consumed, false at the root.
		boolean processEvent = false;
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				processEvent = true;
				if (mBackgroundTask != null) {
					mBackgroundTask.cancel(true);
					mBackgroundTask = null;
				}
				if (currentPickMode == PickMode.MODE_MULTI_PICK) {
					resetToSinglePickMode();
					
					startLoadingThumbnail();
				} else {
					resumePosition = -1;
					
					// Below the root the pick mode resets before leaving the folder.
					if (currentPath.equals("/") || currentPath.equals("")) {
					} else {
						resetToSinglePickMode();
					}
					
					// E.g. ["/Public", "/Photos"] becomes ["/Public"], and "/Public" is listed
					// from its first 500 items.
					if (mLinkedCurrentFolderPath.size() > 0) {
						mLinkedCurrentFolderPath.removeLast();
						CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);

						if (mBackgroundTask != null) {
							mBackgroundTask.cancel(true);
							mBackgroundTask = null;
						}
						
						showStart = 0;
						showCount = 500;
						cacheCount = 0;
						resumePosition = -1;
						
						new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute(new String[]{"doListItemsInCurrentPath"});
					} else {
						// At the root the dialog names the server; confirming finishes the
						// activity.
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
						processEvent = false;
					}
				}
				break;
		}
		return processEvent;
	}
	
	/**
	 * Saves a new sort order and relists from the server; an unchanged type and direction does
	 * nothing.
	 */
	@Override
	protected void sortingTypeChanged(int oldType, int oldDirection, int type, int direction, boolean manualSort) {
		if (oldType != type || oldDirection != direction) {
			SharedPreferences _sharedPref = mActivity.getSharedPreferences("qfile_preferences", 0);
			SharedPreferences.Editor _editor = _sharedPref.edit();
			_editor.putInt("file_list_sorting_type", type);
			_editor.putInt("file_list_sorting_direction", direction);
			_editor.commit();
			enterRefreshEvent.onClick(null);
		}
	}
	
	/**
	 * Five upload sources: gallery photos, a camera photo, a camera video, the download folder and
	 * the SD card. Camera results come back as request 1 or 2 and are uploaded in
	 * onActivityResult; the other screens return as request 3, which marks the folder for
	 * relisting on OK.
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
						// The gallery needs external storage; otherwise a warning shows.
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
							// The camera writes to the file from getCameraUploadFile; its URI is
							// kept in the static field, saved in onSaveInstanceState, for
							// onActivityResult to upload.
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
					// Both file pickers use UploadFilesActivity, MODE 0 for the download folder
					// and MODE 1 for the SD card.
					case 3:
					{
						Intent intent = new Intent ();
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
	    		// The chooser closes after any choice.
	    		dialogInterface.dismiss();
			}
		});
		AlertDialog alertDlg = choiceDialog.create();
		alertDlg.show();
	}

	
	
	
    /**
     * Static and saved with the instance state so the camera result can still find the file after
     * recreation.
     */
    public  static Uri outputFileUri = null;

	
	/**
	 * Makes fileList the shown list and writes the footer. Folders counted are normal, Qsync and
	 * remote folders, and headerViewFolderItemCount adds to the folder count; for example 3
	 * folders and 1 file with 0 headers read "3 folders, 1 file". An empty or null list changes
	 * only mFileList.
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
				
				// The paging footer is considered when cacheCount is 0, or differs from totalItem
				// while showCount is at most totalItem; otherwise the plain summary shows.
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
						// More items than shown make the footer a link, e.g. showStart 0,
						// showCount 500 and 1200 items show "500/1200, More".
						if (totalItem <= showCount) {
							numberofFiles.setText(resutofFolderandFile);
							numberofFiles.setOnClickListener(null);
							numberofFiles.setFocusable(false);
						}
						else {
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
				
				// The top padding of 10 pixels is applied on every update.
				numberofFiles.setPadding(0, 10, 0, 0);

	  			// Long-click and context-menu listeners are set on both views on every listing.
	  			mListView.setLongClickable(false);
	  			mListView.setOnItemLongClickListener(onItemLongClickListener);
	  			mListView.setOnCreateContextMenuListener(onCreateContextMenuListener);
	  			
	  			mGridView.setLongClickable(false);
	  			mGridView.setOnItemLongClickListener(onItemLongClickListener);
	  			mGridView.setOnCreateContextMenuListener(onCreateContextMenuListener);
	  			
		    	// The adapters are updated only when items exist.
		    	updateFileListLayout(isListViewFooterAsOption);
			}
		} catch (Exception e) {
			DebugLog.log("Exception: " + e.toString());
		}
	}
	
    private void updateFileListLayout(boolean isListViewFooterAsOption) {
		// Adapters are only touched on the UI thread
		if (Looper.myLooper() == Looper.getMainLooper()) {
			//update listview data
	    	if (mFileListAdapter == null) {
	    		// Both adapters are created on the first listing with the current pick mode; later
	    		// listings pass the new session and data to them.
	    		Server SelServer = ((NasFileListHD) mActivity).getServer();
	    		mFileListAdapter = new MultiSelectAdapter(mActivity, (QCL_Server) SelServer, LegacySession.toQCL(session), mFileList, com.zendavel.qfile.R.layout.hd_listview_item,
	    						new String[] { "ItemImage", "ItemTitle", "ItemText", "ItemSize", "listImage"},
	    						new int[] { com.zendavel.qfile.R.id.ItemImage, com.zendavel.qfile.R.id.ItemTitle, com.zendavel.qfile.R.id.ItemText, com.zendavel.qfile.R.id.ItemSize, com.zendavel.qfile.R.id.listImage}, currentPickMode.ordinal(), mListView);
	    		mFileListAdapter.setListViewType(true);
	    		mFileListAdapter.setOnFileInfoClickListener(this);
	    		mFileListAdapter.setOnFileItemClickListener(this);
	    					
	    		mFileGridAdapter = new MultiSelectAdapter(mActivity, (QCL_Server) SelServer, LegacySession.toQCL(session), mFileList, com.zendavel.qfile.R.layout.listview_item,
		    				new String[] { "ItemImage", "ItemTitle", "ItemText", "ItemSize", "listImage"},
		    				new int[] { com.zendavel.qfile.R.id.ItemImage, com.zendavel.qfile.R.id.ItemTitle, com.zendavel.qfile.R.id.ItemText, com.zendavel.qfile.R.id.ItemSize, com.zendavel.qfile.R.id.listImage}, currentPickMode.ordinal(), mGridView);
	    		mFileGridAdapter.setListViewType(false);
	    		mFileGridAdapter.setOnFileInfoClickListener(this);
	    		mFileGridAdapter.setOnFileItemClickListener(this);

	    	} else {
	    		mFileListAdapter.updateSessionInfo(LegacySession.toQCL(session));
	    		mFileListAdapter.setData(mFileList);
	    		mFileListAdapter.notifyDataSetChanged();
	    			
	    		mFileGridAdapter.updateSessionInfo(LegacySession.toQCL(session));
	    		mFileGridAdapter.setData(mFileList);
	    		mFileGridAdapter.notifyDataSetChanged();
	    	}
			
	    	// Setting the adapter again resets each view's scroll, which onPostExecute then
	    	// restores through setSelection.
	    	mFileListAdapter.setCurrentPath(CommonResource.getCurrentFolderPath());
			mListView.setAdapter(mFileListAdapter);
	    			
	    	mFileGridAdapter.setCurrentPath(CommonResource.getCurrentFolderPath());
	    	mGridView.setAdapter(mFileGridAdapter);
	    	
	    	// isToGoBox sessions then fetch photo thumbnails.
	    	startLoadingThumbnail();
		}
    }


    /**
     * Firmware check is done
     */
    public interface FinishFirmwareCheckListener {

        /**
         * Firmware check is done
         *
         * @param result Firmware information
         */
        void didFinishFirmwareCheck(HashMap<String, String> result);
    }
    /**
     * Last visibility given to the upper menu, so updateUpperMenuStatus can toggle it.
     */
    private int showUpperMenu = View.GONE;
    private AbsListView.OnScrollListener scrollEventGetPos;
    /**
     * Contextual action bar for multi-select; its items drive the same handlers as the on-screen
     * multi-select buttons.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        // Each action with the multi-select button that does it (multiEvent reads the action from
        // the button's tag); 0 where this page has no such button. Select all is not listed.
        private final int[][] actionButtons = {
                {com.zendavel.qfile.R.id.action_delete, com.zendavel.qfile.R.id.multiDel}, {com.zendavel.qfile.R.id.action_copy, com.zendavel.qfile.R.id.multiCopy},
                {com.zendavel.qfile.R.id.action_move, com.zendavel.qfile.R.id.multiMove}, {com.zendavel.qfile.R.id.action_download, com.zendavel.qfile.R.id.multiDownload},
                {com.zendavel.qfile.R.id.action_compress, com.zendavel.qfile.R.id.imageView_Compress}, {com.zendavel.qfile.R.id.action_sharelink, com.zendavel.qfile.R.id.imageView_ShareLink},
                {com.zendavel.qfile.R.id.action_streamingto, com.zendavel.qfile.R.id.imageView_StreamingTo}, {com.zendavel.qfile.R.id.action_rename, 0},
                {com.zendavel.qfile.R.id.action_recover, 0}, {com.zendavel.qfile.R.id.action_sharenow, 0},
                {com.zendavel.qfile.R.id.action_qenc_encrypt, 0}, {com.zendavel.qfile.R.id.action_qenc_decrypt, 0}};

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(com.zendavel.qfile.R.menu.cab_nas_file_list_actions, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // An action shows while something is selected and its button shows (setMultiButton).
            for (int[] actionButton : actionButtons) {
                View button = actionButton[1] == 0 ? null : mRootView.findViewById(actionButton[1]);
                menu.findItem(actionButton[0]).setVisible(mSelectCount > 0 && button != null && button.getVisibility() == View.VISIBLE);
            }
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == com.zendavel.qfile.R.id.action_select_all) {
                multi_allEvent.onClick(null);
                return true;
            }
            for (int[] actionButton : actionButtons) {
                if (item.getItemId() == actionButton[0] && actionButton[1] != 0) {
                    multiEvent.onClick(mRootView.findViewById(actionButton[1]));
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // A callback for an older mode is ignored. Closing the action bar leaves multi-select
            // as the close button does; mActionMode is cleared first, so this does not finish the
            // mode again.
            if (mActionMode != mode) return;
            mActionMode = null;
            if (currentPickMode == PickMode.MODE_MULTI_PICK) pickModeFromMultiSelectEvent.onClick(null);
        }
    };

    //-----Airplay & DLNA-----//
    private void showAirplayOptionMenu() {
        // Five choices: photos, audio or videos of the current listing go to the "Airplay" device
        // screen when at least one exists, otherwise a warning shows; control opens that screen
        // with an empty list; the web choice opens a page on the session's host in a browser.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.select_dialog_item);
        adapter.add(getResources().getString(R.string.str_dialog_photo_file));
        adapter.add(getResources().getString(R.string.str_dialog_audio_file));
        adapter.add(getResources().getString(R.string.str_dialog_video_file));
        adapter.add(getResources().getString(R.string.str_dialog_airplay_control));
        adapter.add(getResources().getString(R.string.str_dialog_airplay_web));
        AlertDialog.Builder choiceDialog = new AlertDialog.Builder(mActivity);
        choiceDialog.setTitle(getString(R.string.str_dialog_title_airplay));
        choiceDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {
                ArrayList<FileItem> fileList = new ArrayList<FileItem>();
                Server SelServer = ((NasFileListHD) mActivity).getServer();
                Intent multiMediaIntent = new Intent(mActivity, MultiMediaDeviceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("MultiMediaDeviceType", "Airplay");
                multiMediaIntent.putExtras(bundle);
                multiMediaIntent.putExtra("server", SelServer);
                switch (item) {
                    /* Photo */
                    case 0:
                        // getMediaFileList picks the items of one type from the current listing.
                        fileList = ListController.getMediaFileList(mFileList, CommonResource.PHOTO_TYPE);
                        if (fileList.size() > 0) {
                            MultiMediaDeviceActivity.setFileList(fileList);
                            startActivity(multiMediaIntent);
                        } else {
                            new AlertDialog.Builder(mActivity).setCancelable(false).setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                        break;
                    /* music */
                    case 1:
                        fileList = ListController.getMediaFileList(mFileList, CommonResource.AUDIO_TYPE);
                        if (fileList.size() > 0) {
                            MultiMediaDeviceActivity.setFileList(fileList);
                            startActivity(multiMediaIntent);
                        } else {
                            new AlertDialog.Builder(mActivity).setCancelable(false).setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                        break;
                    /* videos */
                    case 2:
                        fileList = ListController.getMediaFileList(mFileList, CommonResource.VIDEO_TYPE);
                        if (fileList.size() > 0) {
                            MultiMediaDeviceActivity.setFileList(fileList);
                            startActivity(multiMediaIntent);
                        } else {
                            new AlertDialog.Builder(mActivity).setCancelable(false).setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                        break;
                    /* airplay control */
                    case 3:
                        MultiMediaDeviceActivity.setFileList(fileList);
                        startActivity(multiMediaIntent);
                        break;
                    /* airplay web */
                    case 4:
                        // The URL is the session's scheme plus host plus a fixed page path.
                        Uri uri = Uri.parse(session.getSSL() + session.getServerHost() + "/airplay/web/pc/login.pc.php");
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(webIntent);
                        break;
                }
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDlg = choiceDialog.create();
        alertDlg.show();
    }

    private void showDLNAOptionMenu() {
        // Four choices, as in the Airplay chooser without the web page, but for the "DLNA" device
        // type.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.select_dialog_item);
        adapter.add(getResources().getString(R.string.str_dialog_photo_file));
        adapter.add(getResources().getString(R.string.str_dialog_audio_file));
        adapter.add(getResources().getString(R.string.str_dialog_video_file));
        adapter.add(getResources().getString(R.string.str_dialog_dlna_control));
        AlertDialog.Builder choiceDialog = new AlertDialog.Builder(mActivity);
        choiceDialog.setTitle(getString(R.string.str_dialog_title_dlna));
        choiceDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {
                ArrayList<FileItem> fileList = new ArrayList<FileItem>();
                Server SelServer = ((NasFileListHD) mActivity).getServer();
                Intent multiMediaIntent = new Intent(mActivity, MultiMediaDeviceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("MultiMediaDeviceType", "DLNA");
                multiMediaIntent.putExtras(bundle);
                multiMediaIntent.putExtra("server", SelServer);
                switch (item) {
                    /* Photo */
                    case 0:
                        fileList = ListController.getMediaFileList(mFileList, CommonResource.PHOTO_TYPE);
                        if (fileList.size() > 0) {
                            MultiMediaDeviceActivity.setFileList(fileList);
                            startActivity(multiMediaIntent);
                        } else {
                            new AlertDialog.Builder(mActivity).setCancelable(false).setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                        break;
                    /* music */
                    case 1:
                        fileList = ListController.getMediaFileList(mFileList, CommonResource.AUDIO_TYPE);
                        if (fileList.size() > 0) {
                            MultiMediaDeviceActivity.setFileList(fileList);
                            startActivity(multiMediaIntent);
                        } else {
                            new AlertDialog.Builder(mActivity).setCancelable(false).setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                        break;
                    /* Videos */
                    case 2:
                        fileList = ListController.getMediaFileList(mFileList, CommonResource.VIDEO_TYPE);
                        if (fileList.size() > 0) {
                            MultiMediaDeviceActivity.setFileList(fileList);
                            startActivity(multiMediaIntent);
                        } else {
                            new AlertDialog.Builder(mActivity).setCancelable(false).setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                        break;
                    /* DLNA control */
                    case 3:
                        MultiMediaDeviceActivity.setFileList(fileList);
                        startActivity(multiMediaIntent);
                        break;
                }
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDlg = choiceDialog.create();
        alertDlg.show();
    }

    /**
     * Runs device first-run checks only for isQGenie servers without guest login, or when no
     * server is set. A worker thread asks for Wi-Fi security and admin password setup unless they
     * were dismissed before; with nothing to set up it checks the battery and then the firmware.
     */
    private void checkInitialPage() {
        if (mActivity == null) {
            mActivity = getActivity();
        }
        if (mActivity != null) {
            final Server SelServer = ((NasFileListHD) mActivity).getServer();
            if (SelServer != null && !(SelServer.isQGenie() && !SelServer.isGuestLogin())) {
                return;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        setQgenieInfo();
                        SharedPreferences preference = ((NasFileListHD) mActivity).getSharedPreferences("qgenie_initial_setting", Context.MODE_PRIVATE);
                        // The don't-show-again flags are stored as ints, non-zero meaning set.
                        boolean wifiFlag = preference.getInt("qgenie_dont_show_again_wifi",0)!=0;
                        boolean adminFlag = preference.getInt("qgenie_dont_show_again_admin",0)!=0;
                        HashMap<String, Object> hashMap = Device.getWLANInfo();
                        String security = "";
                        if (hashMap != null && hashMap.get("wl_security_mode") != null) {
                            security = hashMap.get("wl_security_mode").toString();
                        }
                        ArrayList<String> array = new ArrayList<String>();
                        // Wi-Fi security mode "disabled" asks for Wi-Fi setup.
                        if (security.equalsIgnoreCase("disabled")) {
                            if(!wifiFlag)
                                array.add("setupWiFiSecurity");
                        }
                        // A password equal to the literal checked here, ignoring case, asks for a
                        // new admin password.
                        if (SelServer.getPassword().equalsIgnoreCase("admin")) {
                            if(!adminFlag)
                                array.add("setupAdminPw");
                        }
                        if (array.size() != 0) {
                            Intent intent = new Intent(mActivity, InitializePageActivity.class);
                            intent.putExtra("server", SelServer);
                            intent.putStringArrayListExtra("array", array);
                            startActivity(intent);
                        } else {
                            // The battery is read with a 3000 ms timeout; only values from 31 to
                            // 100 allow the firmware check, and any other value skips it.
                            int percentage = Device.getBaterryStatusWithTimeout(3000);
                            if (percentage > 30 && percentage <= 100) {
                                firmwareCheck();
                            }
                        }
                    } catch (Exception e) {
                        DebugLog.log("Exception: " + e.toString());
                    }
                }
            }).start();
        }
    }

    private void setQgenieInfo() {
        session = getSession();
        if (session != null && session.isAdmin()) {
            Utilities.HostName = session.getServer().getName();
            Device.DriveIP = session.getServerHost();
            Utilities.HostPort = session.getPort();
            Device.DriveWebPort = session.getQWebPort();
            Device.DriveWebURL = "http://" + session.getServerHost();
            Device.DriveMacAddr = Utilities.getMacFromBssid(session.getServer().getMAC0());
        }
    }

    /**
     * Returns the cached session or acquires one with a fresh or reset result controller; it
     * blocks, so it is called from worker threads.
     */
    private Session getSession() {
        if (this.session != null) {
            return this.session;
        } else {
            if (mCommandResultController == null) {
                mCommandResultController = new CommandResultController();
            } else {
                mCommandResultController.reset();
            }
            this.session = SessionManager.getSingletonObject().acquireSession(((NasFileListHD) mActivity).getServer(), mCommandResultController);
            return this.session;
        }
    }

    /**
     * Compares the device firmware with the latest one from the server; when the server's is newer
     * a non-cancellable dialog offers the download. An empty or null version on either side does
     * nothing.
     */
    private void firmwareCheck() {
        final String currentFirmware = Device.getFirmwareVersion();
        FirmwareUpdate firmware = new FirmwareUpdate(mActivity, true, new FinishFirmwareCheckListener() {
            @Override
            public void didFinishFirmwareCheck(final HashMap<String, String> hashMap) {
                if (hashMap == null) {
                    return;
                }
                String serverFirmware = hashMap.get("version");
                if (currentFirmware == null || currentFirmware.length() == 0 || serverFirmware == null || serverFirmware.length() == 0) {
                    return;
                }
                // compareFirmwareVersion above 0 means the server version is newer.
                int compare = Utilities.compareFirmwareVersion(serverFirmware, currentFirmware);
                if (compare > 0) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage(String.format(NasFileListFragment.this.getResources().getString(com.zendavel.qfile.R.string.download_new_fw), currentFirmware, serverFirmware));
                    // The yes answer sits in the negative button slot and starts the download; no
                    // sits in the positive slot and only closes.
                    alertDialog.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startDownloadFw(hashMap);
                        }
                    });
                    alertDialog.setPositiveButton(R.string.no, null);
                    alertDialog.show();
                }
            }
        });
        firmware.startAutoFirmwareCheck();
    }

    private void startDownloadFw(HashMap<String, String> hashMap) {
        FirmwareUpdate firmware = new FirmwareUpdate(mActivity);
        firmware.startDownloadFw(hashMap);
    }

    /**
     * Hide or show upper menu
     *
     * @param nMenuStatus status
     */
    public void ShowHideUpperMene(int nMenuStatus) {
        FrameLayout topMenu = (FrameLayout) mRootView.findViewById(com.zendavel.qfile.R.id.UpperLayout);
        topMenu.setVisibility(nMenuStatus);
        // Stored so updateUpperMenuStatus knows the current state.
        showUpperMenu = nMenuStatus;
    }


    /**
     * Switch the list and grid views to multi-select mode, show the
     * multi-select menus, clear all selections and start the action mode.
     */
    private void showMultiSelectMode() {
        // The views are looked up again in case init has not run yet.
        if (mListView == null) {
            mListView = (ListView) mRootView.findViewById(com.zendavel.qfile.R.id.MediaCenterListView);
        }
        if (mGridView == null) {
            mGridView = (GridView) mRootView.findViewById(com.zendavel.qfile.R.id.MediaCenterGridView);
        }
        //----- set list view listener -----//
        listViewForMultiParameterSetting();

        /* Footer menu is not needed in multi-select mode */
        footerMenu.setVisibility(View.GONE);
        /* The multi-select menu at the bottom is needed in multi-select mode */
        multiMenu.setVisibility(View.VISIBLE);

        Button backButton = (Button) mRootView.findViewById(com.zendavel.qfile.R.id.backButton);
        backButton.setVisibility(View.INVISIBLE);
        Button homeButton = (Button) mRootView.findViewById(com.zendavel.qfile.R.id.homeButton);
        homeButton.setVisibility(View.INVISIBLE);
        Button searchButton = (Button) mRootView.findViewById(com.zendavel.qfile.R.id.searchButton);
        searchButton.setVisibility(View.INVISIBLE);
        setFilterLayoutEnable(false);
        RelativeLayout filterLayout = (RelativeLayout) mRootView.findViewById(com.zendavel.qfile.R.id.filterLayout);
        filterLayout.setVisibility(View.GONE);

        Button multiSelectSelectAll = (Button) mRootView.findViewById(com.zendavel.qfile.R.id.multi_all);
        multiSelectSelectAll.setVisibility(View.VISIBLE);
        Button multiselectbutton = (Button) mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton);
        multiselectbutton.setVisibility(View.INVISIBLE);
        Button button_Close = (Button) mRootView.findViewById(com.zendavel.qfile.R.id.button_Close);
        button_Close.setVisibility(View.VISIBLE);

        /* Initialize the select-state of each item */
        int selectCount = 0;
        // Both adapters are cleared so the list and grid agree whichever is shown.
        if (mFileListAdapter != null) {
            int count = mFileListAdapter.getCount();

            for (int i = 0; i < count; i++) {
                mFileListAdapter.isSelected.put(i, false);
            }
        }
        if (mFileGridAdapter != null) {
            int count = mFileGridAdapter.getCount();

            for (int i = 0; i < count; i++) {
                mFileGridAdapter.isSelected.put(i, false);
            }
        }

        TextView selectCountTextView = (TextView) mRootView.findViewById(com.zendavel.qfile.R.id.selectCount);
        selectCountTextView.setText(selectCount + "");

        // hide upper menu
        ShowHideUpperMene(View.GONE);
        // The normal upper bar gives way to the multi-select one.
        FrameLayout bottomMneu = (FrameLayout) mRootView.findViewById(com.zendavel.qfile.R.id.Upper);
        bottomMneu.setVisibility(View.GONE);
        FrameLayout multiBottomMneu = (FrameLayout) mRootView.findViewById(com.zendavel.qfile.R.id.Upper_EditMore);
        multiBottomMneu.setVisibility(View.VISIBLE);
        // The action mode's callback reads mSelectCount, which selectCountChanged sets right
        // after.
        mActionMode = ((AppCompatActivity) mActivity).startSupportActionMode(mActionModeCallback);
        //set select count changed for actionbar.
        selectCountChanged(selectCount);
    }

    /**
     * Single pick wiring for both views: long click on, no choice mode, taps open. Setting the
     * same adapter again makes the view rebuild its rows for the new mode.
     */
    private void listViewForSingleParameterSetting() {
        mListView.setLongClickable(true);
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        ListAdapter aa = mListView.getAdapter();
        mListView.setAdapter(aa);
        mListView.setOnItemClickListener(singleEvent);
        mListView.setOnItemSelectedListener(itemListOnItemSelected);
        mListView.setItemsCanFocus(true);
        mListView.setOnScrollListener(scrollEventGetPos);

        mGridView.setLongClickable(true);
        mGridView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        ListAdapter gridViewAa = mGridView.getAdapter();
        mGridView.setAdapter(gridViewAa);
        mGridView.setOnItemClickListener(singleEvent);
        mGridView.setOnScrollListener(scrollEventGetPos);
        mGridView.setOnItemSelectedListener(itemListOnItemSelected);
    }
	private MimeTypes mMimeTypes;
    private ProgressBar progress;
    private ImageView fileIcon;
    private TextView fileName;
    /**
     * Built by singleEvent and started by startOpenThread; interrupted and cleared by cancel.
     */
    private Thread openThread;
    
    /**
     * vCard written by the contacts download; deleted when empty, or when request 200 returns.
     */
    private File contactsImportFile;
    
    /**
     * True while the open download runs; the progress polling stops once it is false.
     */
    boolean downloadFlag;
    private Button cancelBtn;

    /**
     * The file opened from the list has been downloaded: in ACTION_GET_CONTENT mode 1 its URI is
     * returned with RESULT_OK and the activity finishes; otherwise it opens in another app.
     */
    private Handler dismissDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            downloadFlag = false;
            ListController.isloading = false;
            if (SystemConfig.ACTION_GET_CONTENT == 1) {
                Intent it = new Intent();
                it.setData(QCL_Uri.parse("file://" + downloadFile, getActivity(), it));
                mActivity.setResult(Activity.RESULT_OK, it);
                if (openThread != null)
                    openThread.interrupt();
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

    /**
     * The downloaded vCard (its path in "filePath" when "result" is true) opens for import with
     * request code 114; an empty one is deleted with a notice; a failure shows its code and message.
     */
    Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle b = msg.getData();
            if (b.getBoolean("result")) {
                String filePath = b.getString("filePath");
                contactsImportFile = new File(filePath);
                if (contactsImportFile.length() == 0) {
                    contactsImportFile.delete();
                    new AlertDialog.Builder(getActivity()).setMessage(com.zendavel.qfile.R.string.no_need_to_import_contact)
                            .setPositiveButton(com.zendavel.qfile.R.string.ok, null).setCancelable(false).show();
                } else {
                    Intent i = new Intent("android.intent.action.VIEW");
                    i.setDataAndType(QCL_Uri.parse("file://" + filePath, getActivity(), i), "text/x-vcard");
                    try {
                        mActivity.startActivityForResult(i, 114);
                    } catch (ActivityNotFoundException anf) {
                        Toast.makeText(mActivity, com.zendavel.qfile.R.string.str_please_check_you_have_appropriate_application_to_open_it, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                new AlertDialog.Builder(getActivity()).setMessage("Error code " + b.getInt("code") + "\n" + b.getString("message"))
                        .setPositiveButton(com.zendavel.qfile.R.string.ok, null).setCancelable(false).show();
            }
            return false;
        }
    };
       

	/**
	 * Camera results (1 photo, 2 video) upload the captured file to the current folder with a
	 * thumbnail task, start the upload service and open the upload center. Request 3 marks the
	 * folder for relisting on OK, and 200 deletes the imported vCard.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		File tmpfile= null;
		switch (requestCode)
		{
			case 1:
			case 2:

				if (resultCode == Activity.RESULT_OK)
				{
	                // outputFileUri must still hold the camera's target file here, restored in
	                // onCreate if needed.
	                tmpfile = new File(outputFileUri.getPath());
	                if (tmpfile.exists() && mUploadService != null) {
	                    Server SelServer = ((NasFileListHD) mActivity).getServer();
	                	FileItem item = FileItem.convertToMediaFileItem(outputFileUri.getPath());
	                	// The thumbnail task and the upload both target the current folder, with
	                	// its display path.
	                	CommonResource.addThumbnailUploadTask(mActivity,(QCL_Server) SelServer, item, CommonResource.getCurrentFolderPath(), CommonResource.transferRealtoDispalyPath(mActivity, CommonResource.getCurrentFolderPath()));
	                    mUploadService.addUploadItem((QCL_Server) SelServer,item, CommonResource.getCurrentFolderPath(), CommonResource.transferRealtoDispalyPath(mActivity, CommonResource.getCurrentFolderPath()), true);

	                    Intent intent = new Intent();
	                    intent.setClass(mActivity, UploadService.class);
	                    intent.putExtra("server", SelServer);
	                    mActivity.startService(intent);
	                    // The list relists on the next resume, after the upload center closes.
	                    mNeedRefresh = true;
	                    Intent intent3 = new Intent();
	            		intent3.setClass(mActivity, UploadCenter.class);
	            		startActivity(intent3);
	                } else {
	                	 // A result file that is absent, or no upload service, counts as a failed
	                	 // upload.
	                	 Toast.makeText(mActivity,R.string.uploading_fail ,1).show();
	                }
				}else if (resultCode != Activity.RESULT_CANCELED) 
				{
					Toast.makeText(mActivity,R.string.uploading_fail,Toast.LENGTH_LONG).show();
				}
				break;
		
			case 3:
				if (resultCode == Activity.RESULT_OK) {
					mNeedRefresh = true;
				}
				break;
				
			case 200: {
				if (contactsImportFile != null && contactsImportFile.exists()) {
					contactsImportFile.delete();
				}
				break;
			}
		}
		
	}

	
	/**
	 * Called from outside with the folder's total item count.
	 */
	public static void setTotal(int total) {
		totalItem = total;
	}

	public static void setCacheCount(int show) {
		cacheCount = show;
	}
	
	public static int getCacheCount() {
		return cacheCount;
	}

	
	public static void setShowCount(int count) {
		showCount = count;
	}
    
	private View.OnClickListener pathEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// RootPath is the first label. The labels show currentPath split as setPath splits it,
			// with "/home/.Qsync" as the one segment (and one mLinkedCurrentFolderPath entry) "/Qsync".
			int viewId = (v.getId() == com.zendavel.qfile.R.id.RootPath) ? com.zendavel.qfile.R.id.CurrentPath : v.getId();
			// E.g. "/home/.Qsync/Docs" splits as ["", "Qsync", "Docs"], matching the labels.
			String[] paths = currentPath.replace("/home/.Qsync", "/Qsync").split("/");
			int[] pathTVIds = {com.zendavel.qfile.R.id.CurrentPath,com.zendavel.qfile.R.id.CurrentPath2,com.zendavel.qfile.R.id.CurrentPath3,com.zendavel.qfile.R.id.CurrentPath4};
			int index;
			for (index = 0; index < pathTVIds.length && viewId != pathTVIds[index]; index++) {}
			// The label of the current folder does nothing.
			if (index >= pathTVIds.length || index + 1 == paths.length)
				return;
			if (currentPickMode != PickMode.MODE_SINGLE_PICK)
				resetToSinglePickMode();
			// With up to four segments label i keeps i + 1 of them; with more, the labels show the
			// last four and the folders right of the clicked one are dropped. At the root this
			// lists the root again.
			int removeCount = Math.min(paths.length, pathTVIds.length) - (index + 1);
			// For example at "/A/B/C" (4 parts), clicking the label showing "A" (index 1) removes
			// 4 - 2 = 2 entries, leaving ["/A"].
			for (int i = 0; i < removeCount && mLinkedCurrentFolderPath.size() > 0; i++)
				mLinkedCurrentFolderPath.removeLast();
			CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
			showStart=0;
			showCount=500;
			resumePosition=-1;
			if(mBackgroundTask != null){
				mBackgroundTask.cancel(true);
				mBackgroundTask = null;
			}
			new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute("doListItemsInCurrentPath");
		}
	};

	/**
	 * Multi pick wiring for both views: no long click, multiple choice mode, and taps toggle
	 * selection.
	 */
	private void listViewForMultiParameterSetting(){
		mListView.setLongClickable(false);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);				
		mListView.setOnItemClickListener(onUpdateItemCheckedStatusEvent);		
		mListView.setOnItemSelectedListener(itemListOnItemSelected);		
		mListView.setItemsCanFocus(true);		
        mListView.setOnScrollListener(scrollEventGetPos); // view
		
        mGridView.setLongClickable(false);
        mGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);        
        mGridView.setOnItemClickListener(onUpdateItemCheckedStatusEvent);
        mGridView.setOnItemSelectedListener(itemListOnItemSelected);
        mGridView.setOnScrollListener(scrollEventGetPos); // grid
	}
			
    /**
     * Restores the single pick layout: finishes any action mode, rewires the views, swaps the
     * bottom bars, shows back and home, and shows search and multi-select only below the root and
     * search not for isToGoBox sessions. Errors are logged.
     */
    private void showSingleSelectMode() {
    	// Finishing runs onDestroyActionMode, which clears mActionMode; the callers set
    	// currentPickMode to single first, so that callback does not toggle the mode again.
    	if (mActionMode != null) {
    		mActionMode.finish();
    	}
    	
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
        	
        	((Button)mRootView.findViewById(com.zendavel.qfile.R.id.backButton)).setVisibility(View.VISIBLE);
        	((Button)mRootView.findViewById(com.zendavel.qfile.R.id.homeButton)).setVisibility(View.VISIBLE);
        	((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multi_all)).setVisibility(View.INVISIBLE);        		
        	mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton).setBackgroundResource(com.zendavel.qfile.R.drawable.btn_edit);
        	
        	// 1.重新給于Search顯示模式
			if (!currentPath.equals("/") && !currentPath.equals("")) {
				((Button)mRootView.findViewById(com.zendavel.qfile.R.id.searchButton)).setVisibility(View.VISIBLE);
				((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.VISIBLE);
			} else {
				((Button)mRootView.findViewById(com.zendavel.qfile.R.id.searchButton)).setVisibility(View.INVISIBLE);
				((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
			}

			((Button)mRootView.findViewById(com.zendavel.qfile.R.id.button_Close)).setVisibility(View.INVISIBLE);
        	
			// The upper menu closes and the normal upper bar returns.
			ShowHideUpperMene(View.GONE);
			
        	((FrameLayout)mRootView.findViewById(com.zendavel.qfile.R.id.Upper)).setVisibility(View.VISIBLE);
			((FrameLayout)mRootView.findViewById(com.zendavel.qfile.R.id.Upper_EditMore)).setVisibility(View.GONE);
        	
	        /*For ToGo*/
        	if (session != null && session.isToGoBox()) {
        		mRootView.findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.INVISIBLE);
        	}
        	
        }catch(Exception e){
        	DebugLog.log(e);
        }
    }
           
    /**
     * Toggles between pick modes; does nothing without a list view, items or an adapter.
     * Thumbnails stop in multi pick and resume in single. With isResetPos the views scroll to
     * resumePosition - 1, or 0 when resumePosition is negative; e.g. 41 scrolls to row 40.
     */
    private void pickModeClickProcess(boolean isResetPos) {
        if(mListView == null)
        	return;
        
        if (mFileList == null || mFileList.size() < 1)
        	return;
        int tempResumePosition;
        if (resumePosition <0)
        	tempResumePosition = 0;
        else
        	tempResumePosition = resumePosition - 1;
        
        MultiSelectAdapter adapter = null;
				
        if (mListViewType) {
        	adapter = mFileListAdapter;
        } else {
        	adapter = mFileGridAdapter;
        }
        		        
        if (adapter == null)
            return;
        
    	switch (currentPickMode) {
    	case MODE_SINGLE_PICK:
    		currentPickMode = PickMode.MODE_MULTI_PICK;
    		showMultiSelectMode();
    		stopLoadingThumbnail();
    		break;
    	case MODE_MULTI_PICK:
    		currentPickMode = PickMode.MODE_SINGLE_PICK;
    		showSingleSelectMode();                
    		startLoadingThumbnail();
    		break;
    	}		
        try {
        	adapter.setMode(currentPickMode.ordinal());
        	if (isResetPos == true) {
        		// A row beyond the list count scrolls to the top instead.
        		if (tempResumePosition != -1 && tempResumePosition < mListView.getCount()) {
                	mListView.setSelection(tempResumePosition);
                	mGridView.setSelection(tempResumePosition);
                	
                } else {
                	mListView.setSelection(0);
                	mGridView.setSelection(0);
                }
        	}
        	
        	adapter.notifyDataSetChanged();
        }catch(Exception e) {
        	DebugLog.log(e);
        }

        // The keyboard closes whenever the mode changes.
        if (imm.isActive()) {
        	imm.hideSoftInputFromWindow(((EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)).getWindowToken(), 0);
        }        
    }
    
    /**
     * Reset to single pick mode
     */
	private void resetToSinglePickMode() {

		// Returns to single pick whatever the current mode, but does nothing when there are no
		// items or no adapter.
		if (mListView == null)
			return;

		if (mFileList == null || mFileList.size() < 1)
			return;

		MultiSelectAdapter adapter = null;
		if (mListViewType) {
			adapter = mFileListAdapter;
		} else {
			adapter = mFileGridAdapter;
		}

		if (adapter == null)
			return;

		currentPickMode = PickMode.MODE_SINGLE_PICK;
		showSingleSelectMode();

		try {
			adapter.setMode(currentPickMode.ordinal());
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}
    
    /**
     * Shows or hides the filter bar and asks the keyboard to follow.
     */
    private void setFilterLayoutEnable(boolean enable) {
    	
		if (!enable) {
			((RelativeLayout) mRootView.findViewById(com.zendavel.qfile.R.id.filterLayout)).setVisibility(View.GONE);
			if (imm.isActive()) {
		    	imm.hideSoftInputFromWindow(((EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)).getWindowToken(), 0);
		    }
		} else {
			((RelativeLayout) mRootView.findViewById(com.zendavel.qfile.R.id.filterLayout)).setVisibility(View.VISIBLE);
			if (imm.isActive()) {
		    	imm.showSoftInput((EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit), InputMethodManager.SHOW_IMPLICIT);
		    }
		}
	}  

	
    /**
     * Update upper menu status
     */
	private void updateUpperMenuStatus() 
	{
		if (showUpperMenu==View.VISIBLE)
			showUpperMenu=View.GONE;
		else 
			showUpperMenu=View.VISIBLE;
		ShowHideUpperMene(showUpperMenu);
	}  	
    /**
     * Shows the progress dialog for currentFile and starts the download thread built by
     * singleEvent; each tap builds a fresh thread, as a Thread can be started only once.
     */
    private void startOpenThread() {
        fileIcon.setImageResource(MultiIconUtil.iconfilter(currentFile));
        fileName.setText(currentFile.getName());

        // Polling starts from the open thread's first updateProgress call.
        progress.setProgress(0);
        dialog.show();
        downloadFlag = true;
        ListController.isloading = true;
		if (openThread != null) {
			openThread.start();
		}
    }
    
    /**
     * Local file the open download wrote, or the cached copy found by startOpenIn or doOpenInFile;
     * openWithOtherAPP opens it.
     */
    File downloadFile;
 /*
     * the target file
     */
    private void startOpenIn() {
    	// For servers reached through the TV remote path the local transfer copy is tried first;
    	// if it exists it opens at once, otherwise the file is downloaded before opening.
    	Server currentServer = null;
    	boolean isTVRemote = false;
        /*
         * If target file already exists, open with other App
         * If target file does not exist, download it first
         */
    	currentServer = ((NasFileListHD)mActivity).getServer();
        if (currentServer != null) {
        	isTVRemote = currentServer.isTVRemoteByAuto();
        }else {
        	if (session != null && session.getServer() != null) {
        		isTVRemote = session.getServer().isTVRemoteByAuto();
        		currentServer = session.getServer();
        	}
        }
        
        boolean existCachedFile = false;
        if (isTVRemote) {
        	
        	String targetPath;
        	
        	// The real local path variant is used when CommonResource holds a current real local
        	// path.
        	if (!CommonResource.getCurrentRealLoaclPath().isEmpty()) {
        		targetPath = BoxServerHelper.getTasLocalRealTransferPath(currentServer, CommonResource.getCurrentFullFolderPath(currentFile), false);
        	}
        	else {
        		targetPath = BoxServerHelper.getTasLocalTransferPath(currentServer, CommonResource.getCurrentFullFolderPath(currentFile), false);
        	}
        	
        	downloadFile = new File(targetPath);
        	if (downloadFile != null && downloadFile.exists()) {
        		existCachedFile = true;
        	}
		}
        
        if(existCachedFile) {
            // open with other App function directly
        	openWithOtherAPP();
        } else {
            // download file first
        	 startOpenThread();
        }
    }
    
    /**
     * Opens downloadFile in another app with the MIME type from its name, and watches it for edits
     * against its NAS folder (the search path for search rows) so onResume can offer to upload
     * changes. With no app for the type the watch is dropped and a toast shows.
     */
    private void openWithOtherAPP() {
            if (downloadFile != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri data = FileUtils.getUri(downloadFile);
                String type = mMimeTypes.getMimeType(downloadFile.getName());

                intent.setDataAndType(data, type);
                FileDetail.setFileItem(currentFile);

                try {
                    String nasPath = CommonResource.getCurrentFolderPath();
                    if (currentFile != null && currentFile.getSearchPath() != null && currentFile.getSearchPath().length() > 0)
                        nasPath = currentFile.getSearchPath();
                    // Watching starts before the launch so edits made right away are seen.
                    monitorFile(nasPath,
                            downloadFile.getAbsolutePath());
            		startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    unmonitorFile();
                    Toast.makeText(mActivity, R.string.application_not_available, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
    }

    int temp;
    private Handler progressHandler = new Handler();
    private Runnable update_progress = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    
	/**
	 * Reads the download progress and repeats every 300 ms on the main handler while downloadFlag
	 * is true.
	 */
	private void updateProgress() {
			temp = ListController.getProgress();
			progress.setProgress(temp);
			if (downloadFlag == true) {
				progressHandler.postDelayed(update_progress, 300);				
			}
	}
	
	/**
	 * Loads the MIME table from the mimetypes XML resource; parse or read errors become
	 * RuntimeException, and the parser is closed either way.
	 */
	private void getMimeTypes()
	{
		MimeTypeParser mtp = new MimeTypeParser();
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
	
	/****************Set Path************/
    private void setPath() {
    	// Fills up to four path labels from currentPath. For "/A/B" the parts are ["", "A", "B"]:
    	// label 0 hides and RootPath shows, label 1 reads "A" and is clickable, label 2 reads "B"
    	// and is not, label 3 hides. With more parts than labels the last four show, e.g.
    	// "/A/B/C/D/E" shows B, C, D, E and RootPath hides.
    	TextView tv;
    	String s;
    	int [] pathTVIds = {com.zendavel.qfile.R.id.CurrentPath,com.zendavel.qfile.R.id.CurrentPath2,com.zendavel.qfile.R.id.CurrentPath3,com.zendavel.qfile.R.id.CurrentPath4};
    	String tempCurrentPath = new String(currentPath);
    	
        if(("/home/.Qsync").length() > 0 && tempCurrentPath.startsWith("/home/.Qsync")){  
        	/*Show the Qsync home folder under its visible name*/
        	tempCurrentPath = tempCurrentPath.replace("/home/.Qsync", "/Qsync");
        }
        
    	if (tempCurrentPath == null || tempCurrentPath.length() <=0)
    		tempCurrentPath = "/";
    	
    	String [] paths = tempCurrentPath.split("/");

    	for (int i=0;i<pathTVIds.length;i++) {
    		tv = (TextView)mRootView.findViewById(pathTVIds[i]);
    		
    		// Label 0 always shows; others show when a part exists for them. Only labels left of
    		// the last part take focus, since the last names the current folder.
    		if (i==0 || (paths.length > 0 && i<paths.length)) {
    			tv.setVisibility(View.VISIBLE);
    			if (i< paths.length-1)
    				tv.setFocusable(true);
    			else
    				tv.setFocusable(false);
    			
    			if (pathTVIds.length < paths.length) {
    				s = paths[paths.length - pathTVIds.length + i];
    				// getRemoteFolderDisplayName gives the label text for each part.
    				s = CommonResource.getRemoteFolderDisplayName(paths[paths.length - pathTVIds.length + i]);
    				tv.setText(s);
    				if (i == 0) {
    					tv.setVisibility(View.VISIBLE);
    					mRootView.findViewById(com.zendavel.qfile.R.id.RootPath).setVisibility(View.GONE);
    					mRootView.findViewById(com.zendavel.qfile.R.id.RootPath).setFocusable(false);
    				}
    				if (i< pathTVIds.length-1)
    					tv.setFocusable(true);
    				else
    					tv.setFocusable(false);
    			} else {
	    			if (i==0) {
	    				tv.setText("/");
	    				tv.setVisibility(View.GONE);
	    				tv.setFocusable(false);
	    				mRootView.findViewById(com.zendavel.qfile.R.id.RootPath).setVisibility(View.VISIBLE);
	    				mRootView.findViewById(com.zendavel.qfile.R.id.RootPath).setFocusable(true);
	    				mRootView.findViewById(com.zendavel.qfile.R.id.RootPath).setOnClickListener(pathEvent);
	    			}else {
	    				s = paths[i];
	    				s = CommonResource.getRemoteFolderDisplayName(paths[i]);
	    				tv.setText(s);
	    			}
    			}
    			tv.setOnClickListener(pathEvent);
    		} else {
    			// Unused labels stay invisible so the layout keeps their space.
    			tv.setVisibility(View.INVISIBLE);
    			tv.setFocusable(false);
    		}
    	}    	
    }

    
    /**
     * For isToGoBox sessions hides search and disables move, copy, delete and upload while the
     * device is on 7 or less battery and not charging; other sessions are untouched.
     */
    private void checkFunctionEnable() {
        if (session != null && session.isToGoBox()) {
        	mRootView.findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.INVISIBLE);
            
            boolean disableFunctions = false;
            Server serverQGenie = session.getServer();
            if (serverQGenie != null) {
                if (!serverQGenie.isCharging() && serverQGenie.getBattery() <= 7) {
                    disableFunctions = true;
                }
            }

            if (disableFunctions) {
                ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiMove)).setEnabled(false);
                ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiCopy)).setEnabled(false);
                ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiDel)).setEnabled(false);
                ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.uploadButton)).setEnabled(false);
            } else {
                ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiMove)).setEnabled(true);
                ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiCopy)).setEnabled(true);
                ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.multiDel)).setEnabled(true);
                ((ImageView) mRootView.findViewById(com.zendavel.qfile.R.id.uploadButton)).setEnabled(true);
            }
        }
    }

    /**
     * Hands the viewer URL of currentFile to another app with the MIME type from the name; the
     * path changes from "func=download" to "func=get_viewer".
     */
    private void streamingAudioWithOtherApps() {
        if (currentFile != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            String pathUrl = currentFile.getPath().replace("func=download", "func=get_viewer");
            currentFile.setHttpPath(pathUrl);
            Uri data = Uri.parse(currentFile.getHttpPath());
            ConfigDebugToast.show(mActivity, "http Link: " + currentFile.getHttpPath(),
            		Toast.LENGTH_LONG);
            
            String type = mMimeTypes.getMimeType(currentFile.getName());
            intent.setDataAndType(data, type);

            startActivity(intent);
        }
    }


    /**
     * Replaces any watched file with a watcher on localFile, remembering its NAS folder for the
     * upload.
     */
    public static void monitorFile(String nasPath, String localFile) {
        unmonitorFile();
        currentFileObserverListener = new FileObserverListener(nasPath, localFile);
        currentFileObserverListener.startWatching();
    }

    public static void unmonitorFile() {
        if (currentFileObserverListener != null) {
            currentFileObserverListener.stopWatching();
            currentFileObserverListener = null;
        }
    }
	
	/**
	 * Adds the media route button and wires the action bar search: losing focus collapses it and
	 * clears the query, and a submitted query lists the current folder filtered by it after the
	 * network and name checks.
	 */
	private void prepareSearchViewMenuItem(Menu menu) {
		if (mCastManager != null) {
			mCastManager.addMediaRouterButton(menu, com.zendavel.qfile.R.id.action_media_route);
		}
		final MenuItem searchMenuItem = menu.findItem(com.zendavel.qfile.R.id.action_search);
		if (searchMenuItem == null) {
			return;
		}

		final SearchView searchView = (SearchView) searchMenuItem.getActionView();
		if (searchView == null) {
			return;
		}

		// Set hint and focusability
		searchView.setQueryHint(getResources().getString(R.string.search));
		searchView.setFocusable(true);
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					MenuItemCompat.collapseActionView(searchMenuItem);
					searchView.setQuery("", false);
				}
			}
		});
        
		// Register search result listener
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String arg0) {
				// Typing alone does nothing; only submit searches.
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {

				// Collapsing and clearing focus close the keyboard before the listing.
				MenuItemCompat.collapseActionView(searchMenuItem);
				searchView.clearFocus();

				Server SelServer = ((NasFileListHD) mActivity).getServer();

				if (HelperUtil.needCheckNetwork(SelServer) && !NetworkCheck.networkIsAvailable(getActivity())) {
					Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
				}else{
					if (!CommonFunctions.validateFileName(query)) {
						MessageDialog.show(mActivity, R.string.warning, R.string.str_folder_name_is_empty);
						return true;
					}
					
					FilterList = true;
					filter_key = query;
					new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute("doListItemsInCurrentPath");
				}

				return true;
			}

		});
	}
	
	/**
	 * Shows the selected count as the action mode title, blank at 0, and invalidate reruns
	 * onPrepareActionMode so actions follow the count. Without an action mode nothing changes,
	 * mSelectCount included.
	 */
	private void selectCountChanged(int selectCount){
	    if(mActionMode != null){
		     this.mSelectCount = selectCount;
		     mActionMode.setTitle(mSelectCount <= 0? null:String.valueOf(mSelectCount));
		     mActionMode.invalidate();
	    }
	}
	
	/**
	 * Runs a numbered file command on the item at position size: 0 opens it like a tap, 1 to 17 go
	 * to the do methods after a network check. The superclass runs first, and in advanced search
	 * mode nothing else happens.
	 */
	@Override
	protected void doFileDetailCommand(boolean isFolder, int size, int FunctionNumber) {
		super.doFileDetailCommand(isFolder, size, FunctionNumber);
		if (CommonResource.isInAdvancedSearchMode() == true) {
			return;
		}
		switch (FunctionNumber) {
			case 0: // open
				// Open reuses singleEvent with null views; that method subtracts the list header
				// count from the position.
				singleEvent.onItemClick(null, null, size, 0);
			break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
				Server SelServer = ((NasFileListHD) mActivity).getServer();
				if (HelperUtil.needCheckNetwork(SelServer) && !NetworkCheck.networkIsAvailable(getActivity())) {
					Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
				} else {
					String path;
	        		FileItem serverFile = null;
	        		if(mFileList != null && size < mFileList.size()){
	        			serverFile = mFileList.get(size);
	        		}     
					if (serverFile != null) {
						// Search rows act in their own folder; others in the current one.
						if (serverFile.getSearchPath() == null) {
							path = CommonResource.getCurrentFolderPath();
						} else {
							path = serverFile.getSearchPath();
						}
						refreshFlag = true;
		        		switch (FunctionNumber) {
			        		case 1:
		        				doShareLink(SelServer, path, serverFile, size);
			        			break;
		        			case 2:
		        				doShareFile(serverFile);
		        				break;
			        		case 3:
								// Download gets a new FileItem built from the row before its
								// target and destination are set.
								FileItem tempItem = new FileItem(serverFile);
								doDownloadFile(SelServer,path,tempItem);
		        				break;
			        		case 4:
		        				doOpenInFile(SelServer, serverFile);
		        				break;
			        		case 5:
		        				doRenameFile(path, serverFile);
		        				break;
			        		case 6:
		        				doCopyFile(SelServer, path, serverFile);
		        				break;
			        		case 7:
		        				doMoveFile(SelServer, path, serverFile);
		        				break;
			        		case 8:
		        				doDeleteFile(path, serverFile);
		        				break;
			        		case 9:
		        				doStreamIn(serverFile);
		        				break;
			        		case 10:
		        				doAddToTranscodeQueue(SelServer, path, serverFile);
		        				break;
			        		case 11:
		        				doRemoveFromTranscodeQueue(path, serverFile);
		        				break;
			        		case 12:
		        				doFromNASToAirPlay(SelServer, serverFile);
		        				break;
			        		case 13:
		        				doFromNASToDLNA(SelServer, serverFile);
		        				break;
							case 14:
								doZipFile(SelServer, serverFile);
								break;
		                    case 15:
				        		doUnZipFile(SelServer, serverFile);
				        		break;
			        		case 16:
		        				doStreamingTo(SelServer, serverFile);
		        				break;
			        		case 17:
		        				doShareNow(SelServer, path, serverFile, size);
		        				break;
			        		default:
			        			break;
		        		}
	        		}
				}
		        break;
		    default:
		        break;
		}
	}
    
    /**
     * Confirms, then deletes the one item through AsyncMultiDeleteTask with one name and its
     * folder, and marks the folder for relisting.
     */
    private void doDeleteFile(String path,FileItem serverFile){
    	{
    		final String delPath = path;
        	AlertDialog.Builder deldialog = new AlertDialog.Builder(mActivity);
        	deldialog.setTitle(R.string.delete);
        	deldialog.setMessage(R.string.areYouSure);
        	deldialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){
    			public void onClick(DialogInterface dialog, int which) {
    				try {
	        			refreshFlag = true;
						mNeedRefresh = true;
						
	    	    	    ArrayList<String> files = new ArrayList<String>();
	    	    	    files.add(serverFile.getName());
	    	    	    ArrayList<String> paths = new ArrayList<String>();
	    	    	    paths.add(delPath);
	    	    	    new AsyncMultiDeleteTask(files, paths).execute();
    				} catch (Exception e) {
    					DebugLog.log(e);
    				}
    			}
    		});            
    		deldialog.setNegativeButton(com.zendavel.qfile.R.string.cancel, new DialogInterface.OnClickListener(){
    			public void onClick(DialogInterface dialog, int which) {
    			}
    		});
        	deldialog.show();
    	}
    }

    /**
     * Copy uses the folder selector with function 1 and no result; move uses function 2 for
     * request 3, so an OK result relists on resume.
     */
    private void doCopyFile(Server SelServer,String path,FileItem serverFile){
		Intent intent = new Intent();
  		intent.setClass(mActivity,UploadFolderSelector.class);
  		intent.putExtra("server",SelServer);
  		intent.putExtra("function",1).putExtra("filename",serverFile.getName()).putExtra("filepath", path);
  		startActivity(intent);
    }

    private void doMoveFile(Server SelServer,String path,FileItem serverFile){
		Intent intent = new Intent();
  		intent.setClass(mActivity,UploadFolderSelector.class);
  		intent.putExtra("server",SelServer);
  		intent.putExtra("function",2).putExtra("filename",serverFile.getName()).putExtra("filepath", path);
  		startActivityForResult(intent,3);
    }
    
	/**
	 * Asks for a new name prefilled with the old one. A valid name clears the folder's cache
	 * directory, named by the URL-encoded folder path, e.g. "/Public" gives "%2FPublic", and runs
	 * doRenamePath; an invalid one shows a warning.
	 */
	private void doRenameFile(String path, FileItem serverFile) {

		final String renamePath = path;
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

		final EditText et = new EditText(mActivity);

		et.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		et.setSingleLine();
		et.setText(serverFile.getName());
		final FileItem fileItem = serverFile;

		builder.setTitle(R.string.rename).setView(et).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				try {
					if (!CommonFunctions.validateFileName(et.getText().toString())) { 
						MessageDialog.show(mActivity, R.string.warning, R.string.str_folder_name_is_empty);
						return;
					}else
						CacheParse.deleteCache(mActivity.getCacheDir() + "/" + URLEncoder.encode(renamePath, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					DebugLog.log(e);
				}

				refreshFlag = true;
				mNeedRefresh = true;

				Bundle renameBundle = new Bundle();
				renameBundle.putString("renamePath", renamePath);
				renameBundle.putString("renameOldFile", fileItem.getName());
				renameBundle.putString("renameNewFile", CommonFunctions.getRefinedFileName(et.getText().toString()));
				BackgroundOperationTask newBackgroundTask = new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), renameBundle);
				newBackgroundTask.execute("doRenamePath");
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		final AlertDialog renameDialog = builder.create();
		// The keyboard is forced visible once the text field gets focus.
		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					renameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		renameDialog.show();
	}
	
    /**
     * Queues one download when checkFile returns false, then opens the download center. Search
     * rows keep their own folder as target, and files go under the download path plus the server
     * name.
     */
    private void doDownloadFile(Server SelServer, String path, FileItem serverFile){
       	if(!CommonResource.checkFile(mActivity,serverFile)){
			String targetPath = new String(CommonResource.getCurrentFolderPath());
			if(serverFile.getSearchPath()!=null && serverFile.getSearchPath().length()>0)
				targetPath = serverFile.getSearchPath();
			serverFile.setTargetPath(targetPath);
			serverFile.setDownloadDestPath(SystemConfig.getDownloadPath(mActivity) + session.getServerName() + "/");
	    	if(mDownloadService != null)
				mDownloadService.addDownloadItem((QCL_Server) SelServer, serverFile,path, true);
			Intent intentCenter = new Intent();
	        intentCenter.setClass(mActivity,DownloadCenter.class);
	        startActivity(intentCenter);
		}
    }
    
    /**
     * Opens share link settings for admins or firmware passing 4.1.0, with the list adapter's
     * bitmap at that position as the image; others get the only-admin toast.
     */
    private void doShareLink(Server SelServer, String path, FileItem serverFile, int size){
    	if(session.isAdmin() || ErrorCode.validNASFWversion("4.1.0",session.getFirmwareVersion())){
			Intent intentShareLink = ShareLinkSettingEx.createIntent(mActivity, SelServer, path,serverFile);
			ShareLinkSettingEx.setFileImageBitmap(mFileListAdapter.getBitmapAt(size));
			startActivity(intentShareLink);
    	}else{
			Toast.makeText(mActivity,  R.string.only_admin, Toast.LENGTH_LONG).show(); 
		}
    }
	private void doShareNow(Server SelServer, String path,FileItem serverFile, int size){
		boolean needDownloadFirst = false;
		String filename="";
		try {
			filename = serverFile.getName();
			String SDCardPath = SystemConfig.getDownloadPath(mActivity);
			File f = new File((new StringBuilder(String.valueOf(SDCardPath))).append(session.getServerName()).append("/").append(filename).toString());
				if(!f.exists())
					needDownloadFirst=true;
			
			if (needDownloadFirst) {
				FileDetailDownloadFile fileDetailDownloadFile = new FileDetailDownloadFile(mActivity);
				fileDetailDownloadFile.startDownloadFile(mActivity, LegacySession.toQCL(session), serverFile, 17);
			} else {
				Intent it = new Intent(Intent.ACTION_SEND);
				it.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+f.getAbsolutePath()));
				it.setType("image/*");
				startActivity(Intent.createChooser(it, getString(com.zendavel.qfile.R.string.share_now_photo)));
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}
    /**
     * Opens zip settings for one item in the current folder, named as the item without its last
     * extension, e.g. "clip.mp4" gives "clip".
     */
    private void doZipFile(Server SelServer, FileItem serverFile){
		if (serverFile != null) {
			String originalFilename = serverFile.getName();
			if(originalFilename != null){
				String zipFilename = originalFilename;
				ArrayList<String> itemList = new ArrayList<String>();
				itemList.add(originalFilename); 
				if (originalFilename.contains(".")) {
					zipFilename = originalFilename.substring(0, originalFilename.lastIndexOf("."));
				}
				Intent intentZipSettings = new Intent();
				intentZipSettings.setClass(mActivity, ZipSettingsActivity.class);
				Bundle bundleZipSettings = new Bundle();
				bundleZipSettings.putString("zip_file_path", CommonResource.getCurrentFolderPath());
				bundleZipSettings.putString("zip_file_name", zipFilename); 
				bundleZipSettings.putStringArrayList("zip_content_item_list", itemList);
				intentZipSettings.putExtras(bundleZipSettings);
				intentZipSettings.putExtra("server", SelServer);
				startActivity(intentZipSettings); 
			}
		}
     }
    
    /**
     * Opens unzip settings; the search path, when present, replaces the current folder as both
     * destination and archive folder, since the second puts overwrite the first.
     */
    private void doUnZipFile(Server SelServer, FileItem serverFile){
		if (serverFile != null) {
			ArrayList<String> itemList = new ArrayList<String>();
			itemList.add(serverFile.getName()); 
			Intent intentUnzipSettings = new Intent();
			intentUnzipSettings.setClass(mActivity, UnzipSettingsActivity.class);
			Bundle bundleUnzipSettings = new Bundle();
			bundleUnzipSettings.putString("unzip_file_dest_path", CommonResource.getCurrentFolderPath());
			bundleUnzipSettings.putString("unzip_file_full_path_name", CommonResource.getCurrentFolderPath() + "/" + serverFile.getName());
			String filePath=CommonResource.getCurrentFolderPath();
			if(serverFile.getSearchPath()!=null && serverFile.getSearchPath().length()>0)
				filePath = serverFile.getSearchPath();
			bundleUnzipSettings.putString("unzip_file_dest_path", filePath);
			bundleUnzipSettings.putString("unzip_file_full_path_name", filePath + "/" + serverFile.getName());
			bundleUnzipSettings.putStringArrayList("unzip_content_item_list", itemList);
			intentUnzipSettings.putExtras(bundleUnzipSettings);
			intentUnzipSettings.putExtra("server", SelServer);
			startActivity(intentUnzipSettings); 
		}
     }
    
    /**
     * Emails a file through the chooser as "message/rfc822". A copy already in the download folder
     * is sent if shorter than 20000000 bytes; otherwise, when the server size is under that, it is
     * downloaded first with code 2; larger files show a toast.
     */
    private void doShareFile(FileItem serverFile){
		String filename = serverFile.getName();
		String SDCardPath = SystemConfig.getDownloadPath(mActivity);
		File f = new File((new StringBuilder(String.valueOf(SDCardPath))).append(session.getServerName()).append("/").append(filename).toString());
		if (f.exists()) {    	
			if(f.length()<20000000){
				Intent it = new Intent(Intent.ACTION_SEND);
			    it.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_Title)+" - "+ filename);
				it.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_Title)+" - "+filename);			
				it.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+f.getAbsolutePath()));
				it.setType("message/rfc822");
				startActivity(Intent.createChooser(it, getString(R.string.str_choose_email_client)));
			}else
				Toast.makeText(mActivity, R.string.over20m, Toast.LENGTH_LONG).show(); 
		}else{
			if(Long.valueOf(serverFile.getSize())<20000000){
				FileDetailDownloadFile fileDetailDownloadFile = new FileDetailDownloadFile(mActivity);
				fileDetailDownloadFile.startDownloadFile(mActivity, LegacySession.toQCL(session), serverFile, 2);
			}else
				Toast.makeText(mActivity, R.string.over20m, Toast.LENGTH_LONG).show(); 
		}
    }
    /**
     * Opens a file in another app: servers on the TV remote path use the local transfer copy when
     * it exists; everything else is downloaded first with code 4.
     */
    private void doOpenInFile(Server SelServer, FileItem serverFile){
    	boolean needDownloadFromStreaming = true;
    	
		boolean isTVRemoteByAuto = false;
    	if(SelServer != null) {
    		isTVRemoteByAuto = SelServer.isTVRemoteByAuto();
		}
    	
		if (isTVRemoteByAuto) {
			if(CommonResource.getCurrentRealLoaclPath().isEmpty() == false){
				String path = BoxServerHelper.getTasLocalRealTransferPath(SelServer, CommonResource.getCurrentFullFolderPath(serverFile),false);
				downloadFile = new File(path);
			}else{
				String path = BoxServerHelper.getTasLocalTransferPath(SelServer, CommonResource.getCurrentFullFolderPath(serverFile),false);
				downloadFile = new File(path);
			}
		    if(downloadFile != null) {
				if (downloadFile.exists()) {
					needDownloadFromStreaming = false;
				}
			}
		}
		
		if (needDownloadFromStreaming) {
			FileDetailDownloadFile fileDetailDownloadFile = new FileDetailDownloadFile(mActivity);
			fileDetailDownloadFile.startDownloadFile(mActivity, LegacySession.toQCL(session), serverFile, 4);
		} else {
			openWithOtherAPP();
		}
    }
	
    /**
     * Streams audio or video to another app without downloading; video needs an http or https
     * path, and audio follows the same SDK and scheme rule as singleEvent.
     */
    private void doStreamIn(FileItem serverFile){
		
		String filetype = serverFile.getType();
		if(filetype.equals(CommonResource.AUDIO_TYPE)){
			if(Build.VERSION.SDK_INT > 10 || !session.getSSL().equals("https://")){
				streamAudioWithOtherApps();
			}
		}else if(filetype.equals(CommonResource.VIDEO_TYPE)){
			if(serverFile.getPath().contains("http://") || serverFile.getPath().contains("https://")){
				try{
					CommonResource.startOnlineVideoStreamingProcess(mActivity, LegacySession.toQCL(session), serverFile);
				}catch(Exception e){
					DebugLog.log(e);
					if(e.getMessage().contains("No Activity found to handle Intent")){
						Toast.makeText(mActivity, getString(R.string.str_please_check_you_have_appropriate_video_player), Toast.LENGTH_LONG).show();
					}
					DebugLog.logE("error: " + e.getMessage());
				}
			}
		}
	}
    

	/**
	 * Firmware passing 4.0.2 opens the transcode settings screen for request 3; older firmware
	 * queues the file directly with task type 3. Removal uses task type 5.
	 */
	private void doAddToTranscodeQueue(Server SelServer, String path, FileItem serverFile){
		if(session != null && ErrorCode.validNASFWversion("4.0.2", session.getFirmwareVersion())){
			Intent intentVideoTranscodeSettings = VideoTranscodeSettingsActivity.createIntent(mActivity, SelServer, session, 
					path, serverFile);
			startActivityForResult(intentVideoTranscodeSettings, 3);		
		}else{
			new BackgroundVideoTranscodeTask(mActivity, LegacySession.toQCL(session), 3, path, serverFile.getName()).execute();
		}
	}
	
	private void doRemoveFromTranscodeQueue(String path, FileItem serverFile){
		new BackgroundVideoTranscodeTask(mActivity, LegacySession.toQCL(session), 5, path, serverFile.getName()).execute();
	}
	
	/**
	 * Opens the "Airplay" device screen with just this file.
	 */
	private void doFromNASToAirPlay(Server SelServer, FileItem serverFile){
		ArrayList<FileItem> fileList = new ArrayList<FileItem>();
		fileList.add(serverFile);
		
		Intent multimediadeviceintent = new Intent(mActivity, MultiMediaDeviceActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("MultiMediaDeviceType", "Airplay");
		multimediadeviceintent.putExtras(bundle);
		multimediadeviceintent.putExtra("server", SelServer);
		MultiMediaDeviceActivity.setFileList(fileList);
		startActivity(multimediadeviceintent);
	}
	
	/**
	 * Opens the "DLNA" device screen with just this file.
	 */
	private void doFromNASToDLNA(Server SelServer, FileItem serverFile){
		ArrayList<FileItem> fileList = new ArrayList<FileItem>();
		fileList.add(serverFile);
		
		Intent multimediadeviceintent = new Intent(mActivity, MultiMediaDeviceActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("MultiMediaDeviceType", "DLNA");
		multimediadeviceintent.putExtras(bundle);
		multimediadeviceintent.putExtra("server", SelServer);
		MultiMediaDeviceActivity.setFileList(fileList);
		startActivity(multimediadeviceintent);
	}
	
	/**
	 * Shows the streaming device list for one file; anything not audio or photo is sent as
	 * "video".
	 */
	private void doStreamingTo(Server SelServer, FileItem serverFile){
		String CheckType;
		String filetype = serverFile.getType();
		if(filetype.equals(CommonResource.AUDIO_TYPE)){
			CheckType = "audio";
		}else if(filetype.equals(CommonResource.PHOTO_TYPE)){
			CheckType = "photo";
		}else{
			CheckType = "video";
		}
        selectMediaItem.clear();		
        selectMediaItem.add(serverFile);
        	
		MultiZoneUtil.showDMCListDlg(mActivity, LegacySession.toQCL(session), SelServer, CheckType, false, selectMediaItem, 0, false); 
	}
	
	/**
	 * EventBus delivers MessageEvent here; message what 6 returns to single pick.
	 */
	public void onEvent(MessageEvent event) { 
		if(event.message != null){
			switch(event.message.what){
			case 6:
				resetToSinglePickMode();
				break;
			}
		}
	}
	
	/**
	 * Adapter row long clicks reach the list listener only in single pick, recognised by
	 * CHOICE_MODE_NONE on the list view.
	 */
	@Override
	public boolean onFileItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if(mListView.getChoiceMode() == ListView.CHOICE_MODE_NONE){
			return onItemLongClickListener.onItemLongClick(parent, view, position, id);
		}else
			return false;
	}
	
	/**
	 * Adapter row clicks go to the single or multi handler by the list view's choice mode; the
	 * multi handler gets a null parent.
	 */
	@Override
	public void onFileItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(mListView.getChoiceMode() == ListView.CHOICE_MODE_NONE) 
			singleEvent.onItemClick(parent,view,position,id);
		else 
			onUpdateItemCheckedStatusEvent.onItemClick(null, view, position, id);
	}
	/**
	 * Any key on the connecting dialog cancels the pending cast open; returning false lets the
	 * dialog handle the key too.
	 */
	public class ProgressDlgOnKeyListener implements DialogInterface.OnKeyListener
	{
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			mCancelClickItemCastProcess = true;
			currentFile = null;
			return false;
		}
	}
	private Handler mCastProgressHandler;
	
	/**
	 * Shows the connecting dialog through message 1 and records the type; onRemoteMediaInvoke
	 * sends message 2 and finishes the open.
	 */
	private void showWaitCastProcessDlg(String selectItemType)
	{
		mSelectItemType = selectItemType;
		mCancelClickItemCastProcess = false;
		String message = mActivity.getResources().getString(R.string.connecting);
		mCastProgressHandler = DialogManager.getWaitingDialogHandler(getActivity(),	message, false, new ProgressDlgOnKeyListener());
		mCastProgressHandler.sendEmptyMessage(1);
	}
	
	
	/**
	 * Fills the external disk list for NAS sessions and registers the eject receiver, on a worker
	 * thread since getSession and the disk queries block. isToGoBox sessions without admin rights
	 * register nothing.
	 */
	private void registerEjectBroadcastEvent(){
		Thread eventThread = new Thread(new Runnable() {

			@Override
			public void run() {
				session = getSession();
				if (session == null || !session.isToGoBox() || session.isAdmin()) {
					//for nas
					if (session!= null && !session.isToGoBox()){
						ArrayList<DiskInfo> externalDiskList = null;
						externalDiskList = new ArrayList<DiskInfo>();
				        externalDiskList = ListController.getExternalStorageDeviceList(LegacySession.toQCL(session), ((NasFileListHD)mActivity).getServer(), mActivity);
				        // A null result from the first query falls back to the SMB query.
				        if(externalDiskList == null){
				            externalDiskList = ListController.getExternalStorageDeviceListSMB(LegacySession.toQCL(session), ((NasFileListHD)mActivity).getServer(), mActivity);                
				        }
				        CommonResource.setExternalDiskList(externalDiskList);
					}
			        IntentFilter intent = new IntentFilter();
			        intent.addAction("eject_storage");
			        // Not exported, so only this app's "eject_storage" broadcasts reach it.
			        ContextCompat.registerReceiver(getActivity(), ejectBroadcast, intent, ContextCompat.RECEIVER_NOT_EXPORTED);
							
				}
								
			}
		});
		eventThread.start();
	}
    
	/**
	 * Unregisters under the same condition as registration; unregistering a receiver that is not
	 * registered throws, which is logged.
	 */
	private void unregisterEjectBroadcastEvent(){
		Thread eventThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					session = getSession();
					if (session == null || !session.isToGoBox() || session.isAdmin()) {
						getActivity().unregisterReceiver(ejectBroadcast); 
					}	
				} catch (Exception e) {
					DebugLog.log(e);
				}
	
				
			}
		});
		eventThread.start();

	}
	
	
	

	/**
	 * Forwards the info tap to the activity, with whether multizone output is allowed and enabled.
	 */
	@Override
	public void onFileInfoClick(boolean isFolder, int position, final FileItem fileItem, Drawable fileIcon, QCL_Server selServer, QCL_Session session) {
		((NasFileListHD)mActivity).notifyFileInfoClick(isFolder, position, fileItem, fileIcon, selServer, session, CommonResource.isCanShowMultizone()&&CommonResource.showMultizone);
	}
	
	/**
	 * Plays currentFile among all photos of the listing, through the photo manager with the cast
	 * state and type 1, then opens PhotoPlayer for request 3 so an OK result relists.
	 */
	private void gotoPhotoPlayer() {
    	if(currentFile != null){
	    	Server SelServer = ((NasFileListHD)mActivity).getServer();
	    	String uniqueID = "";
	    	if(SelServer!=null)
	    		uniqueID = SelServer.getUniqueID();
	    	else if(session != null && session.getServer() != null)
	    		uniqueID = session.getServer().getUniqueID();
	    	ArrayList<FileItem> photoList = ListController.getPhotoList(mFileList);
			PhotoPlayer.setPhotoList(photoList, currentFile);
			if (mPhotoPlayerManager != null){
				mPhotoPlayerManager.playbackSongList(photoList, currentFile, mCastManager.isApplicationConnected(), uniqueID, 1);
			}
        	Intent intent = new Intent();
        	intent.putExtra("server", SelServer);
        	intent.putExtra("session", session);
        	intent.setClass(mActivity, PhotoPlayer.class);
    		startActivityForResult(intent, 3);
    	} 
	}
	
	/**
	 * Reopens the audio player when currentFile is already playing; otherwise starts all audio of
	 * the listing from currentFile with type 3, the type onDeviceConnected checks before stopping
	 * local audio.
	 */
	private void gotoAudioPlayer() {
    	if(currentFile != null) {
    		Server SelServer = ((NasFileListHD)mActivity).getServer(); 
    		String uniqueID = "";
	    	if(SelServer!=null)
	    		uniqueID = SelServer.getUniqueID();
	    	else if(session != null && session.getServer() != null)
	    		uniqueID = session.getServer().getUniqueID();
    		if (mAudioPlayerManager != null && mAudioPlayerManager.iSamesAudio(currentFile)){
    			Intent intent = new Intent(mActivity, AudioPlayer.class);
				intent.putExtra("server", SelServer);
				intent.putExtra("session", session);
				intent.setFlags(4194304);
				intent.putExtra("issameaudio", true);
				startActivity(intent); 
			}
			else{
				ArrayList<FileItem> audioList = ListController.getAudioList(mFileList);
				AudioPlayer.setAudioList(audioList, currentFile);
				if (mAudioPlayerManager != null){
					mAudioPlayerManager.playbackSongList(audioList, currentFile, mCastManager.isApplicationConnected(), uniqueID, 3);
				}

		    	Intent intent = new Intent();
				intent.setClass(mActivity, AudioPlayer.class);
				intent.putExtra("server", SelServer);
				intent.putExtra("session", session);
				intent.putExtra("issameaudio", false);
				startActivity(intent);
			}
    	} 	
	}
	
	/**
	 * Hands the viewer URL of currentFile to another app for request 1, with the same URL rewrite
	 * as streamingAudioWithOtherApps.
	 */
	private void streamAudioWithOtherApps(){
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
	    
	    String Weblink = currentFile.getPath().replace("func=download", "func=get_viewer");
	    currentFile.setHttpPath(Weblink);
	    Uri data = Uri.parse(currentFile.getHttpPath());
	    
	    ConfigDebugToast.show(mActivity, "http Link: " + currentFile.getHttpPath(), Toast.LENGTH_LONG);
	    
	    String type =  mMimeTypes.getMimeType(currentFile.getName());
	    
	    intent.setDataAndType(data, type );
	    startActivityForResult(intent, 1);
	}    
	
	

	

	
	/**
	 * Returns false and shows a toast only when the server needs a network check and none is
	 * available.
	 */
	public boolean checkNetwork(){
		boolean isPass = true;
		if(HelperUtil.needCheckNetwork(mActivity != null ? ((CommonActionBarActivity)mActivity).getServer() : null)){
			if(!NetworkCheck.networkIsAvailable(getActivity())){
				Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
				isPass = false;
			}	
		}			
		return isPass;
	}	
	//start loading thumb on GridView
	private void startLoadingThumbnail() {
		// Thumbnails are fetched only for isToGoBox sessions.
		if(session != null && session.isToGoBox()) {
			stopLoadingThumb = false;
			getThumb();
		}
	}
	
	private void stopLoadingThumbnail() {
		if(session != null && session.isToGoBox()) {
			stopLoadingThumb = true;
		}
	}
	
	/**
	 * Fetches photo thumbnails one at a time: the loop starts the first photo with no thumbnail
	 * and no failure mark and breaks, and each callback calls getThumb again for the next. The
	 * chain ends when every photo is done or stopLoadingThumb is set; DISPLAY_PHOTO_THUMB must be
	 * 1.
	 */
	private void getThumb() {
		if(!stopLoadingThumb) {
			for(final FileItem fileItem : mFileList) {
				if(fileItem.getType() == CommonResource.PHOTO_TYPE && SystemConfig.DISPLAY_PHOTO_THUMB == 1) {
					if(fileItem.getThumbnail() != null || fileItem.getDownloadThumbnailFail())
						continue;
					else {
						DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().showStubImage(MultiIconUtil.getIconFilterDrawableResId(fileItem)).showImageForEmptyUri(MultiIconUtil.getIconFilterDrawableResId(fileItem)).
								showImageOnFail(MultiIconUtil.getIconFilterDrawableResId(fileItem)).cacheInMemory(false).cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565).build();
						ImageLoader imageLoader = CommonResource.getImageLoaderInstance(getActivity().getApplicationContext());
						// Images are requested at 80 x 80 without memory or disk caching.
						ImageSize mTargetSize = new ImageSize(80, 80);
						String url = MultiSelectAdapter.generateUrl(LegacySession.toQCL(session), fileItem);
						imageLoader.loadImage(url, mTargetSize, displayImageOptions, new SimpleImageLoadingListener() {
							
							@Override
		                    public void onLoadingStarted(String imageUri, View view) {
		                    }
		
		                    @Override
		                    public void onLoadingCancelled(String imageUri, View view) {
								thumbRetry();
		                    }
		
		                    @Override
		                    public void onLoadingFailed(final String imageUri, View view, FailReason failReason) {
								thumbRetry();
							}
		
		                    // Each failure or cancel adds to the retry count; once the count is 2
		                    // the next failure marks the photo failed, so it is skipped from then
		                    // on.
		                    private void thumbRetry() {
		    					if(fileItem.getThumbRetryCount() == 2) {
		    						fileItem.setThumbnail(null);
		    						fileItem.setDownloadThumbnailFail(true);
		    					} else
		    						fileItem.addThumbRetryCount();
		    					getThumb();
		                    }
		
		                    @Override
		                    public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
		                        if(loadedImage != null && loadedImage.getWidth() != 0 && loadedImage.getHeight() != 0) {
									int width = loadedImage.getWidth();
									int height = loadedImage.getHeight();
				
									// Images within 80 x 80 are kept as they are; larger ones are
									// scaled so the longer side is 80, e.g. 320 x 240 scales by
									// 0.25 to 80 x 60.
									if(width <= 80 && height <= 80) {
										fileItem.setThumbnail(loadedImage);
										fileItem.setDownloadThumbnailFail(false);
									} else {
										float scale;
										if(width > height) {
											scale = 80f / width;
										} else {
											scale = 80f / height;
										}
										// 取得想要缩放的matrix参数
										Matrix matrix = new Matrix();
										matrix.postScale(scale, scale);
										// 得到新的图片
										Bitmap newbmp = Bitmap.createBitmap(loadedImage, 0, 0, width, height, matrix, false);
										if(newbmp != null) {
											fileItem.setThumbnail(newbmp);
											fileItem.setDownloadThumbnailFail(false);
											// Only scaled thumbnails are uploaded back through
											// ThumbnailUploader.
											ThumbnailUploader uploader = new ThumbnailUploader();
											uploader.startUploadThumb(fileItem, session);
										} else {
											fileItem.setThumbnail(null);
											fileItem.setDownloadThumbnailFail(true);
										}
									}
				
									// The row is redrawn on the UI thread by calling getView with
									// its current child, then the next thumbnail starts.
									if(getActivity() != null) {
										getActivity().runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												try {
													//refresh the item of listview & gridview (for update thumb)
													int index = mFileList.indexOf(fileItem);
													//-------- Update listview --------
													int listViewFirstPoi = mListView.getFirstVisiblePosition();
									                // get target view label
									                View listViewSelectedView = mListView.getChildAt(index - listViewFirstPoi);
									                // modify target view label
									                mListView.getAdapter().getView(index, listViewSelectedView, mListView);
													//-------- Update gridview --------
													int GRIDVIEW = mGridView.getFirstVisiblePosition();
								                    View gridViewSelectedView = mGridView.getChildAt(index - GRIDVIEW);
								                    mGridView.getAdapter().getView(index, gridViewSelectedView, mGridView);
												} catch(Exception e) {
													e.printStackTrace();
												}
												
												getThumb();
											}
										});
									}
		                        } else {
									// Empty or zero-size images are marked failed.
									fileItem.setThumbnail(null);
									fileItem.setDownloadThumbnailFail(true);
		    						getThumb();
		                        }
		                    }
						});
						break;
					}
				}
			}
		}
	}

    /**
     * One operation of BackgroundOperationTask, run by name on its worker thread.
     */
    public interface doBackgroundOperation {
        void invoke();
    }

	/**
	 * Ejects an external disk by name on a worker thread under a progress dialog; dismissing the
	 * dialog cancels the task. Success, or failure once confirmed, relists the share root by
	 * clicking RootPath.
	 */
	public class AsyncEjectDiskTask extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog mProgressDialog;
		private NasDaemonTaskState mResult = new NasDaemonTaskState();
		private String mDiskNames;

		public AsyncEjectDiskTask(String diskName) {
			super();
			mDiskNames = diskName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
					mProgressDialog = ProgressDialog.show(
							mActivity,
							null,
							mActivity.getResources().getString(
									R.string.loading), true, true);
					mProgressDialog.setCancelable(true);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(
										DialogInterface arg0) {
									cancel(true);
								}
							});
	
			} catch (Exception e) {
				DebugLog.log(e);
				cancel(true);
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean returnValue = false;
			
			try {
				session = getSession();
				
				if (session != null){
					int removeResult = 0;
					
					// The disk name maps to an index through CommonResource; an empty, null or
					// negative index fails.
					String srtDiskIndex = CommonResource.getExternalDiskSelect(mDiskNames);
					if (srtDiskIndex != null && !srtDiskIndex.isEmpty() && Integer.parseInt(srtDiskIndex)>= 0 ){

						removeResult = ListController.removeExternalStorageDevice(LegacySession.toQCL(session), Integer.parseInt(srtDiskIndex));
						
						// Result 1 from the first call is success; 0 falls back to the SMB call,
						// whose result is returned; any other value fails.
						if (removeResult == 0){
							returnValue = ListController.removeExternalStorageSMBDevice(LegacySession.toQCL(session), Integer.parseInt(srtDiskIndex));
						}else if (removeResult == 1){
							returnValue = true;
						}
					}else{
						returnValue = false;
					}
				}
			}catch (Exception e) {
				DebugLog.log(e);
			}
			
			return returnValue;
		}

		@Override
		protected void onCancelled() {
			DebugLog.log("onCancelled() called");
			if (mProgressDialog != null && mProgressDialog.isShowing()
					&& !mActivity.isFinishing()){
				mProgressDialog.dismiss();
			}
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			
			super.onPostExecute(result);
			try {
				if (mProgressDialog != null && mProgressDialog.isShowing()
						&& mActivity != null && !mActivity.isFinishing()){
					mProgressDialog.dismiss();
				}
				
				
				
				// Clicking RootPath relists the share root, where the ejected disk no longer
				// appears.
				if (result){
					mRootView.findViewById(com.zendavel.qfile.R.id.RootPath).performClick();
					
				}else {
					android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(getActivity());
					dialog.setCancelable(false);
					dialog.setMessage(R.string.unknown_error_and_check_nas);
					dialog.setPositiveButton(com.zendavel.qfile.R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mRootView.findViewById(com.zendavel.qfile.R.id.RootPath).performClick();
						}
					});
					dialog.show();
				}

				
			
			} catch (Exception e) {
				DebugLog.log(e);
			} 
		}
	}
	
	
	/**
	 * Deletes names from one folder and hands the server job to BackgroundTaskManager; only the
	 * first path is used. Status 1 or 6 also clears that folder's cache, any other status is
	 * stored as -3 and still tracked. A toast and a full refresh follow.
	 */
	public class AsyncMultiDeleteTask extends
			AsyncTask<Void, Void, NasDaemonTaskState> {
		private ProgressDialog mProgressDialog;
		private NasDaemonTaskState mResult = new NasDaemonTaskState();
		private ArrayList<String> mNames;
		private ArrayList<String> mPaths;

		public AsyncMultiDeleteTask(ArrayList<String> fileNames,
				ArrayList<String> paths) {
			super();
			mNames = fileNames;
			mPaths = paths;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
					mProgressDialog = ProgressDialog.show(
							mActivity,
							null,
							mActivity.getResources().getString(
									R.string.loading), true, true);
					mProgressDialog.setCancelable(true);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface arg0) {
									cancel(true);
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
				mResult = ListController.multiDelete(LegacySession.toQCL(session),
						mPaths.get(0), mNames, mNames.size(), null);
				
				if (mResult.getStatus() == 1
						|| mResult.getStatus() == 6){
					
					BackgroundDeleteTask task = 
							new BackgroundDeleteTask.Builder()
							.setSession(LegacySession.toQCL(session))
							.setStartTime(TimeHelper.getDateTimeNow())
							.setPid(mResult.getPid())
							.setSource(mPaths.get(0))
							.setFileList(mNames)
							.setState(mResult)
							.build();
					BackgroundTaskManager.getInstance().add(task);
					// clean src folder's cache		
					String srcCacheFolder = mActivity.getCacheDir() + "/" + URLEncoder.encode(mPaths.get(0),"UTF-8");
					CacheParse.deleteCache(srcCacheFolder);
					
						
				 }else {
					// check status in background
					mResult.setStatus(-3);			
				
					BackgroundDeleteTask task = 
							new BackgroundDeleteTask.Builder()
							.setSession(LegacySession.toQCL(session))
							.setStartTime(TimeHelper.getDateTimeNow())
							.setPid(mResult.getPid())
							.setSource(mPaths.get(0))
							.setFileList(mNames)
							.setState(mResult)
							.build();				
					BackgroundTaskManager.getInstance().add(task);
				}			
			
			} catch (Exception e) {
				DebugLog.log(e);
			}
			return mResult;
		}

		@Override
		protected void onCancelled() {
			if (mProgressDialog != null && mProgressDialog.isShowing()
					&& !mActivity.isFinishing()){
				mProgressDialog.dismiss();
			}
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(NasDaemonTaskState result) {
			super.onPostExecute(result);
			
			
			
			if (mProgressDialog != null && mProgressDialog.isShowing()
					&& mActivity != null  && !mActivity.isFinishing()){
				mProgressDialog.dismiss();
			}
			
			if ( mActivity != null){
				Toast.makeText(mActivity, R.string.task_already_added_to_background, Toast.LENGTH_SHORT).show();
			}
			
			//Refresh the file list
			enterRefreshEvent.onClick(null);
			
		}
	}
	private class BackgroundGetMoreFileTask extends
			AsyncTask<String, Integer, ArrayList<FileItem>> {

		private ArrayList<FileItem> mTaskFileList = null;
		private String mCurrentPath = "";	
		private int mStart = 0;
	 	private int mCount = 500;

		public BackgroundGetMoreFileTask(String strCurrentPath,int start) {
			mCurrentPath = strCurrentPath;
			mStart = start;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			numberofFiles.setText(getString(R.string.loading));
			numberofFiles.setOnClickListener(null);
			numberofFiles.setFocusable(false);			

		}

		@Override
		protected ArrayList<FileItem> doInBackground(String... params) {
			if (mLinkedCurrentFolderPath.size() > 0) {
		
				int compareType = 0;
				int compareDirection = 0;
						
				compareType = mActivity
						.getSharedPreferences(
								"qfile_preferences",
								mActivity.MODE_PRIVATE).getInt(
								"file_list_sorting_type",
								0);
				compareDirection = mActivity
						.getSharedPreferences(
								"qfile_preferences",
								mActivity.MODE_PRIVATE)
						.getInt("file_list_sorting_direction",
								0);
		
				mTaskFileList = ListController.getFileListInFolder(LegacySession.toQCL(session),
						mCurrentPath, mActivity, mStart, mCount, serverRequestFailedHandler, true, compareType, compareDirection);
				
			}
		
			return mTaskFileList;
		}

		@Override
		protected void onPostExecute(ArrayList<FileItem> result) {
			super.onPostExecute(result);
			
			if (mCurrentPath.equals(CommonResource.getCurrentFolderPath())){				
				if (result != null){				
					if (result.size() > 0) {			
		
						if (mFileList != null) {							
							mFileList.addAll(result);	
							CommonResource.setFileList(mFileList);
							//Get Files or Folders number
							int nNumFolder = 0;
							int nNumFile = 0;
							for(FileItem fileItem : mFileList)
							{
								if(fileItem.getType().equals(CommonResource.FOLDER_TYPE))
									nNumFolder++;
								else
									nNumFile++;
							}
							String resutofFolderandFile = "";
							
							if(nNumFolder > 0)
							{
								resutofFolderandFile = nNumFolder + (nNumFolder > 1? " " +getResources().getString(R.string.folders):" " +getResources().getString(R.string.folder) );
								if(nNumFile > 0)
								{
									resutofFolderandFile = resutofFolderandFile + ", " + nNumFile + (nNumFile > 1? " " +getResources().getString(R.string.files):" " +getResources().getString(R.string.file));
								}
							}
							else if(nNumFile > 0)
							{
								resutofFolderandFile = nNumFile + (nNumFile > 1? " " +getResources().getString(R.string.files):" " +getResources().getString(R.string.file));
							}
							
							if (totalItem <= mStart+mCount)
							{
								numberofFiles.setText(resutofFolderandFile);
								numberofFiles.setOnClickListener(null);
								numberofFiles.setFocusable(false);
							}
							else
							{
								numberofFiles.setText(String.valueOf(mStart+mCount) +"/" + String.valueOf(totalItem) + ", " + getResources().getString(R.string.menu_more));
								numberofFiles.setOnClickListener(moreEvent);
								numberofFiles.setFocusable(true);
							}
							numberofFiles.setPadding(0, 10, 0, 0);
							
							
						}
					
						if (mFileListAdapter != null) {
							mFileListAdapter.addData(result);
							mFileListAdapter.notifyDataSetChanged();
						}
						if (mFileGridAdapter != null) {
							mFileGridAdapter.addData(result);
							mFileGridAdapter.notifyDataSetChanged();
						}
					}		
				}else{
					numberofFiles.setText(String.valueOf(showStart+showCount) +"/" + String.valueOf(totalItem) + ", " + getResources().getString(R.string.menu_more));
					numberofFiles.setOnClickListener(moreEvent);
					numberofFiles.setFocusable(true);
				}
				startLoadingThumbnail();
			}
		
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			{
				numberofFiles.setText(String.valueOf(showStart+showCount) +"/" + String.valueOf(totalItem) + ", " + getString(R.string.menu_more));
				numberofFiles.setOnClickListener(moreEvent);
				numberofFiles.setFocusable(true);
			}

		}

	}

	//Progressbar operation task.
	private class BackgroundOperationTask extends
			AsyncTask<String, Integer, ArrayList<FileItem>> {
		public static final int SUCCESS = 0;
		public static final int PERMISSION_DENIED = 1;	
		public static final int OP_STANDARD = 0;
		public static final int OP_ROOT_LIST = 1;
		public static final int OP_FIRST_FOLDER = 2;
		
		public final static String PARAM_ADD_FOLDER = "addFolder";
		public final static String PARAM_RENAME_NEW_FILE = "renameNewFile";
		public final static String PARAM_RENAME_OLD_FILE = "renameOldFile";
		public final static String PARAM_RENAME_PATH = "renamePath";
		public final static String PARAM_DELETE_FILE = "deleteFile";
		public final static String PARAM_DELETE_PATH = "deletePath";
		public final static String PARAM_MULTI_DELETE_NAMES = "multiDeleteNames";
		public final static String PARAM_MULTI_DELETE_PATHS = "multiDeletePaths";
	
		private ProgressDialog mProgressDialog;
		private String mCurrentPath = ""; // Record current path
		private boolean mSilentMode = false; // flag to silent update files not
												// show progress
		private Bundle mBundle = null; // Operation will send extra parameters
										// here in bundle.
		private HashMap<String, doBackgroundOperation> mOperationMap = new HashMap<String, doBackgroundOperation>();
		private boolean mDoListInBackground = false; // flag to verify the
														// current background
														// mission is a
														// "doListItemsInCurrentPath()"
														// or not.
		
		private ArrayList<FileItem> mTaskFileList = null;
		
		private int mErrorCode = SUCCESS; // Keep operation result to check the
											// return functions.
		private boolean mFoundNas = false;	
		
		private String mCreateNewFolderNameTemp ="";
	
	
		private int mOPType = OP_STANDARD;
		private boolean failPermissionDenied = false;
		
		public BackgroundOperationTask(String strCurrentPath, Bundle bundle) {
			mCurrentPath = strCurrentPath;
			mBundle = bundle;

			mOperationMap.put("doListItemsInCurrentPathNoCache",
					new doListItemsInCurrentPathNoCache());
			mOperationMap.put("doListItemsInCurrentPath",
					new doListItemsInCurrentPath());
			mOperationMap.put("doAddFolderInCurrentPath",
					new doAddFolderInCurrentPath());		
			mOperationMap.put("doDeletePath", new doDeletePath());
			mOperationMap.put("doRenamePath", new doRenamePath());
			mOperationMap.put("doMultipleDeletion", new doMultipleDeletion());
			stopLoadingThumbnail();	
		}
		
		public BackgroundOperationTask(String strCurrentPath, Bundle bundle, int op_type) {
			this(strCurrentPath, bundle);
			mOPType = op_type;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				if (!mSilentMode) {					
					
					mProgressDialog = ProgressDialog.show(
							mActivity,
							null,
							getResources().getString(
									R.string.loading), true, true);
					mProgressDialog.setCancelable(true);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface arg0) {
									cancel(true);
								}
							});
					if (mListView != null) {
						mListView.setOnScrollListener(scrollEventGetPos);
					}

					if (mGridView != null) {
						mGridView.setOnScrollListener(scrollEventGetPos);
					}
				}
			
			} catch (Exception e) {
				DebugLog.log(e);
				cancel(true);
			}
		}
        @Override
        protected void onCancelled() {
            try {
                //destroy dialog
                if(mSilentMode==false) {
                    if(mCurrentPath.equals(CommonResource.getCurrentFolderPath())) {
                        if(mTaskFileList !=null && mTaskFileList.size()>0) {
                            mTaskFileList.clear();
                        }
                        if(mFileList != null) {
                            mFileList.clear();
                        }
                        initCancelledNoticeView();
                    }
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    mProgressDialog = null;
                }
            } catch (Exception e) {
                DebugLog.log("Exception: " + e.toString());
            }
            refreshFlag = false;
            super.onCancelled();
        }

        /* is called in the background to do the operation requested
         * @param currentOperation the name of the operation to do
         * @return the file list of the task
         */
        @Override
        protected ArrayList<FileItem> doInBackground(String... currentOperation) {
            try {
                if(currentOperation[0] != null)
                {
                    if(mCommandResultController==null) {
                        mCommandResultController = new CommandResultController();
                    } else {
                        mCommandResultController.reset();
                    }
                    
                    if(mConfirmAddServer){
                        SessionManager.getSingletonObject().init(new SessionManagerConfiguration.Builder(mActivity)
                                .setAuthenticationAPI(new AuthController())
                                    .seLoginStatusListener(null)
                                    .build());
                    }
                    session = SessionManager.getSingletonObject().acquireSession(((NasFileListHD)mActivity).getServer(), mCommandResultController);
                    mDownloadService = CommonResource.getDownloadService();
                    if (mDownloadService == null){
                        CommonResource.startDownloadService(mActivity, null);
                        mDownloadService = CommonResource.getDownloadService();
                    }
                    
                    mUploadService = CommonResource.getUploadService();
                    if (mUploadService == null){
                        CommonResource.startUploadService(mActivity, null);
                        mUploadService = CommonResource.getUploadService();
                    }
                    mOperationMap.get(currentOperation[0]).invoke();
                    
                    if(mConfirmAddServer){
                        ServerController serverController = new ServerController(mActivity);
                        ArrayList<Server> serverList = serverController.getServerList();
                        
                        Server SelServer = ((NasFileListHD)mActivity).getServer();
                        for (Server server : serverList) {
                            if(server.getHost().compareToIgnoreCase(SelServer.getHost()) == 0 &&
                                    server.getUsername().compareTo(SelServer.getUsername()) == 0 &&
                                    server.getPort().compareTo(SelServer.getPort()) == 0 &&
                                    server.getSSL().compareTo(SelServer.getSSL()) == 0){
                                mFoundNas = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
            return mTaskFileList;
        }
        
        /* is called to update the UI after the operation is done in the background
         */
        @Override
        protected void onPostExecute(ArrayList<FileItem> result) {
            super.onPostExecute(result);
            try {
                int mNewFilePoscount = 0;
                if(failPermissionDenied){
                    failPermissionDenied=false;
                    Toast.makeText(mActivity, R.string.str_permission_denied, Toast.LENGTH_LONG).show();
                }
                if(session!=null)
                {
                    ((TextView)mRootView.findViewById(com.zendavel.qfile.R.id.header_server)).setText(session.getServerName());
                }
                if(session!=null &&session.isToGoBox()==true)
                {
                    ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.Sharelink_button)).setVisibility(View.GONE);
                    ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.AirplayButton)).setVisibility(View.GONE);
                    ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.DLNAButton)).setVisibility(View.GONE);
                    if(session.isAdmin()==true)
                    {
                        ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.TogoboxSettings_button)).setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.TogoboxSettings_button)).setVisibility(View.GONE);
                    }
                }
                else
                {
                    ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.Sharelink_button)).setVisibility(View.VISIBLE);
                    ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.AirplayButton)).setVisibility(View.VISIBLE);
                    ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.DLNAButton)).setVisibility(View.VISIBLE);
                    ((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.TogoboxSettings_button)).setVisibility(View.GONE);
                }
                if(isCancelled()==false)
                {
                    CommonResource.setFileList(result);
                    if (result != null) {
                        DebugLog.log("fileList.size(): " + result.size());
                    }
                    boolean doUpdateView = false;
                    if (mCurrentPath.equals(CommonResource.getCurrentFolderPath())) doUpdateView = true;

                    if(doUpdateView==true)
                    {
                        initViewComponents();
                        switch (currentPickMode) {
                        case MODE_SINGLE_PICK:
                            listViewForSingleParameterSetting();
                            multiMenu.setVisibility(View.GONE);
                            footerMenu.setVisibility(View.VISIBLE);
                            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.backButton)).setVisibility(View.VISIBLE);
                            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.homeButton)).setVisibility(View.VISIBLE);
                            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multi_all)).setVisibility(View.INVISIBLE);
                            if(currentPath.equals("/") || currentPath.equals(""))
                            {
                                ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.searchButton)).setVisibility(View.INVISIBLE);
                                ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
                                ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.backButton)).setBackgroundResource(com.zendavel.qfile.R.drawable.btn_home_effect);
                                ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.homeButton)).setVisibility(View.INVISIBLE);
                            }
                            else
                            {
                                ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.searchButton)).setVisibility(View.VISIBLE);
                                ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.VISIBLE);
                                ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.backButton)).setBackgroundResource(com.zendavel.qfile.R.drawable.btn_back_effect);
                            }
                            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.button_Close)).setVisibility(View.INVISIBLE);
                            
                            //Hide search button when current session is a ToGo box
                            if(session != null && session.isToGoBox()){
                            	mRootView.findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.INVISIBLE);
                            }
                            
                            break;
                        case MODE_MULTI_PICK:
                            listViewForMultiParameterSetting();
                            footerMenu.setVisibility(View.GONE);
                            multiMenu.setVisibility(View.VISIBLE);
                            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.backButton)).setVisibility(View.INVISIBLE);
                            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.homeButton)).setVisibility(View.INVISIBLE);
                            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.searchButton)).setVisibility(View.INVISIBLE);
                            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multi_all)).setVisibility(View.VISIBLE);
                            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
                            ((Button)mRootView.findViewById(com.zendavel.qfile.R.id.button_Close)).setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                        }
                        //update UI
                        if(result==null){
                            initNetworkErrorNoticeView();
                        }else if (result.size() > 0) {
                            if(mCurrentPath.equals("/") || mCurrentPath.equals(""))
                            {
                                if(session.getQsyncSid()!=null && session.getQsyncSid().length()>0)
                                {
                                    FileItem qsyncItem = new FileItem();
                                    qsyncItem.setType(CommonResource.QSYNC_FOLDER_TYPE);
                                    result.add(0, qsyncItem);
                                }
                            }
                            if(mOPType==1)
                            {
                                ((NasFileListHD)mActivity).setServerName(session!=null?session.getServerName():null);
                            }
                            if((mOPType==1) ||mCurrentPath.equals("/") || mCurrentPath.equals("")){
                                ((NasFileListHD)mActivity).addItemFolders(result);
                            }
                            setFileList(result, 0);
                            mNewFilePoscount = getItemPositionInFileList(result, CommonResource.FOLDER_TYPE,mCreateNewFolderNameTemp);
                        }
                        else
                        {
                            initNoFileNoticeView();
                        }

                        refreshFlag = false;

                        if (mActionMode == null) {
                            mFileCount = result == null ? 0 : result.size();
                            mActivity.invalidateOptionsMenu();
                        }
                    }
                    if((resumePosition!=-1) && (resumePosition < mListView.getCount())) {
                        mListView.setSelection(resumePosition);
                        mGridView.setSelection(resumePosition);
                    } else {
                        mListView.setSelection(0);
                        mGridView.setSelection(0);
                    }
                    if(!mCreateNewFolderNameTemp.equals("") && (mNewFilePoscount != -1)){
                        mListView.setSelection(mNewFilePoscount);
                        mGridView.setSelection(mNewFilePoscount);
                        mCreateNewFolderNameTemp = "";
                    }
                    //refresh UI
                    mListView.setOnScrollListener(scrollEvent);
                    mGridView.setOnScrollListener(scrollEvent);
                    if(mDoListInBackground==true)
                    {
                        if(mBackgroundTask!=null )
                        {
                            mBackgroundTask.cancel(true);
                            mBackgroundTask =null;
                        }
                        
                        mBackgroundTask =new BackgroundOperationTask(mCurrentPath, null);
                        mBackgroundTask.mSilentMode = true;
                        
                        mBackgroundTask.execute("doListItemsInCurrentPathNoCache");
                    }
                    if(mSilentMode == false){
                        //dismiss progress dialog
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        if(mConfirmAddServer){
                            mConfirmAddServer = false;
                            if(!mFoundNas){
                                showConfirmAddServerDialog();
                            }
                        }
                    }
                    if(mOPType==1)
                    {
                        if((mErrorCode==1)|| (result==null) || (result.size()<=0)){
                            MessageDialog.show(mActivity, R.string.warning, (mErrorCode==1)?R.string.str_permission_denied:R.string.str_there_was_an_error_loading_the_current_folder, com.zendavel.qfile.R.string.ok, new MessageDialog.onClickPositiveButtonListener() {
        						@Override
        						public void onClick(DialogInterface dialog, int which) {
        							mActivity.finish();
        						}
                			});
                        }else if(mRootPath!=null && mRootPath.length()>1){
                            String []paths = mRootPath.split("/");
                            mLinkedCurrentFolderPath.clear();
                            for(int i=1;i<paths.length;i++){
                                mLinkedCurrentFolderPath.add("/"+paths[i]);
                            }
                            CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
                            ((NasFileListHD)mActivity).setItemFolderSelected(mLinkedCurrentFolderPath.get(0).replace("/", ""), true);
                            new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null, 2).execute("doListItemsInCurrentPath");
                        }
                    }
                    else if(mErrorCode==1){
                        MessageDialog.show(mActivity, R.string.warning, R.string.str_permission_denied);
                    }
                    
                }
                else
                {
                    if(mOPType==1 || mOPType==2){
                        mActivity.finish();
                    }
                }
                if(mQgetDownloadFolderPath !=null && mQgetDownloadFolderPath.size()>0) {
                    mDoRootList = false;
                    mLinkedCurrentFolderPath.clear();
                    for(int i=0;i<mQgetDownloadFolderPath.size();i++) {
                        mLinkedCurrentFolderPath.add(mQgetDownloadFolderPath.get(i));
                    }
                    mQgetDownloadFolderPath.clear();
                    CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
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
		
		private class doListItemsInCurrentPath implements doBackgroundOperation
		{
			@Override
			public void invoke() {
				Server SelServer =((NasFileListHD)mActivity).getServer();
				if(HelperUtil.needCheckNetwork(SelServer) && !NetworkCheck.networkIsAvailable(getActivity())){
					mTaskFileList =null;
					noNetworkHandler.sendEmptyMessage(0);
					return;
				}
				String xmlString;

				if (mCurrentPath.equals("/") || mCurrentPath.equals(""))
					xmlString = FileController.read((QCL_Server) SelServer,"root", mActivity);
				else
				{
					xmlString = FileController.read((QCL_Server) SelServer,mCurrentPath, mActivity);
			
				}
					
				if(FilterList)
				{
					int compareType = mActivity.getSharedPreferences("qfile_preferences", 0).getInt(
							"file_list_sorting_type", 0);
					int compareDirection = mActivity.getSharedPreferences("qfile_preferences", 0).getInt(
							"file_list_sorting_direction", 0);
					mTaskFileList=ListController.search(LegacySession.toQCL(session), mActivity, CommonResource.getCurrentFolderPath(), filter_key,compareType,compareDirection);	
					FilterList=false;	
					filter_key="";
					mDoListInBackground=false;
				}
				else	
				if(!refreshFlag && (refreshFlag || !xmlString.toString().equals("")))
				{
					if (mCurrentPath.equals("/") || mCurrentPath.equals(""))
					{
						mTaskFileList =CacheParse.parseRoot(xmlString,LegacySession.toQCL(session));
						if(session.isToGoBox())
						{
							String qsyncsid=session.getQsyncSid();
							if(qsyncsid!=null &&qsyncsid.length()>0) {
								CommandResultController result= new CommandResultController();
								com.zendavel.qfile.controller.AuthController.verifyQsyncSid(session, result);
							}
						}

					}else
					{
						int mTempHiddenFileSetting=0;
						SharedPreferences settings=mActivity.getSharedPreferences("qfile_preferences",0);
						if(settings!=null)
						{
							mTempHiddenFileSetting=settings.getInt("show_hidden_files", 0);
						}
						mTaskFileList =CacheParse.parse(xmlString,LegacySession.toQCL(session),mTempHiddenFileSetting);
					}
					if(mTaskFileList!=null && mTaskFileList.size() ==0)
					{

						
						if(mLinkedCurrentFolderPath.size()<=0)
						{
							mTaskFileList =ListController.getShareRootFolderList(LegacySession.toQCL(session), ((NasFileListHD)mActivity).getServer(), mActivity, serverRequestFailedHandler,true);
							CommonResource.setSearchPathList(mTaskFileList);
							if(session!=null && ErrorCode.validNASFWversion("4.2.0", session.getFirmwareVersion()))
							{

								ArrayList<FileItem> remoteFolderList=ListController.getVolumeList(LegacySession.toQCL(session), ((NasFileListHD)mActivity).getServer(), mActivity, null);
								CommonResource.setRemoteFolderList(remoteFolderList);
								if(remoteFolderList!=null&& remoteFolderList.size()>0)
									mTaskFileList.addAll(remoteFolderList);
								CommonResource.setCloudDeviceList(ListController.getRemoteVolumeIconList(LegacySession.toQCL(session), ((NasFileListHD)mActivity).getServer(), mActivity, null));
							}
							
						}else
						{	
							
							if(mLinkedCurrentFolderPath.size()==1)
							{
								if("/home/.Qsync".equals(mCurrentPath))
								{
									CommonResource.setCurrentRealLoaclPath(BoxServerHelper.getQsyncLocalPath());
								}
								else
									CommonResource.setCurrentRealLoaclPath(mCurrentPath);
							}
							int compareType = mActivity.getSharedPreferences("qfile_preferences", 0).getInt(
									"file_list_sorting_type", 0);
							int compareDirection = mActivity.getSharedPreferences("qfile_preferences", 0).getInt(
									"file_list_sorting_direction", 0);
							boolean doRetry;
							if(CommonResource.isInRemoteFolder())
								doRetry=false;
							else
								doRetry=true;
							mTaskFileList =ListController.getFileListInFolder(LegacySession.toQCL(session), mCurrentPath, mActivity, 0, showCount, serverRequestFailedHandler, doRetry,compareType,compareDirection);
						}	
						mDoListInBackground=false;
						refreshFlag=false;
					}
					else
						mDoListInBackground=true;
				}
				else
				{
					
					if(mLinkedCurrentFolderPath.size()<=0)
					{	
						mTaskFileList =ListController.getShareRootFolderList(LegacySession.toQCL(session), ((NasFileListHD)mActivity).getServer(), mActivity, serverRequestFailedHandler,true);
						CommonResource.setSearchPathList(mTaskFileList);
						if(session!=null && ErrorCode.validNASFWversion("4.2.0", session.getFirmwareVersion()))
						{

							ArrayList<FileItem> remoteFolderList=ListController.getVolumeList(LegacySession.toQCL(session), ((NasFileListHD)mActivity).getServer(), mActivity, null);
							CommonResource.setRemoteFolderList(remoteFolderList);
							if(remoteFolderList!=null&&remoteFolderList.size()>0)
								mTaskFileList.addAll(remoteFolderList);
							CommonResource.setCloudDeviceList(ListController.getRemoteVolumeIconList(LegacySession.toQCL(session), ((NasFileListHD)mActivity).getServer(), mActivity, null));
						}
					}else
					{	

						if(mLinkedCurrentFolderPath.size()==1)
						{
							if("/home/.Qsync".equals(mCurrentPath))
							{
								CommonResource.setCurrentRealLoaclPath(BoxServerHelper.getQsyncLocalPath());
							}
							else
								CommonResource.setCurrentRealLoaclPath(mCurrentPath);
						}
						int compareType = mActivity.getSharedPreferences("qfile_preferences", 0).getInt(
								"file_list_sorting_type", 0);
						int compareDirection = mActivity.getSharedPreferences("qfile_preferences", 0).getInt(
								"file_list_sorting_direction", 0);
						boolean doRetry;
						if(CommonResource.isInRemoteFolder())
							doRetry=false;
						else
							doRetry=true;
						mTaskFileList =ListController.getFileListInFolder(LegacySession.toQCL(session), mCurrentPath, mActivity, 0, showCount, serverRequestFailedHandler, doRetry,compareType,compareDirection);
					}	
					refreshFlag=false;
				}
			}
		}

		private class doListItemsInCurrentPathNoCache implements doBackgroundOperation
		{
			@Override
			public void invoke() {
				Server SelServer = null;
				
				if(mActivity!=null)
					SelServer=((CommonActionBarActivity)mActivity).getServer();
					
				
				if(HelperUtil.needCheckNetwork(SelServer) && !NetworkCheck.networkIsAvailable(getActivity())){
					noNetworkHandler.sendEmptyMessage(0);
					return;
				}
				if(FilterList)
				{
			
					int compareType = mActivity.getSharedPreferences("qfile_preferences", 0).getInt(
							"file_list_sorting_type", 0);
					int compareDirection = mActivity.getSharedPreferences("qfile_preferences", 0).getInt(
							"file_list_sorting_direction", 0);
					mTaskFileList=ListController.search(LegacySession.toQCL(session), mActivity, CommonResource.getCurrentFolderPath(), filter_key,compareType,compareDirection);	
					FilterList=false;	
					filter_key="";
					mDoListInBackground=false;
				}
				else
				if(mLinkedCurrentFolderPath.size()<=0)
				{
					mTaskFileList =ListController.getShareRootFolderList(LegacySession.toQCL(session), ((NasFileListHD)mActivity).getServer(), mActivity, serverRequestFailedHandler,true);
					CommonResource.setSearchPathList(mTaskFileList);
					if(session!=null&& ErrorCode.validNASFWversion("4.2.0", session.getFirmwareVersion()))
					{

						ArrayList<FileItem> remoteFolderList=ListController.getVolumeList(LegacySession.toQCL(session), ((NasFileListHD)mActivity).getServer(), mActivity, null);
						CommonResource.setRemoteFolderList(remoteFolderList);
						if(remoteFolderList!=null && remoteFolderList.size()>0)
							mTaskFileList.addAll(remoteFolderList);
						CommonResource.setCloudDeviceList(ListController.getRemoteVolumeIconList(LegacySession.toQCL(session), ((NasFileListHD)mActivity).getServer(), mActivity, null));
					}
				}else
				{	

					if(mLinkedCurrentFolderPath.size()==1)
					{
						if("/home/.Qsync".equals(mCurrentPath))
						{
							CommonResource.setCurrentRealLoaclPath(BoxServerHelper.getQsyncLocalPath());
						}
						else
							CommonResource.setCurrentRealLoaclPath(mCurrentPath);
					}
					
					int compareType = mActivity.getSharedPreferences("qfile_preferences", 0).getInt(
							"file_list_sorting_type", 0);
					int compareDirection = mActivity.getSharedPreferences("qfile_preferences", 0).getInt(
							"file_list_sorting_direction", 0);

					boolean doRetry;
					if(CommonResource.isInRemoteFolder())
						doRetry=false;
					else
						doRetry=true;
					mTaskFileList =ListController.getFileListInFolder(LegacySession.toQCL(session), mCurrentPath, mActivity, 0, showCount, serverRequestFailedHandler, doRetry,compareType,compareDirection);
				}	
				
			}
		}
		private class doDeletePath implements doBackgroundOperation
		{
			@Override
			public void invoke() {
				try
				{
	
					if (mBundle != null) {
						String path = mBundle.getString("deletePath");
						String fileName = mBundle.getString("deleteFile");
	
						if(path != null && fileName!= null) {
						
							NasDaemonTaskState state = ListController.deletePath(LegacySession.toQCL(session),path, fileName, serverRequestFailedHandler);

							if(state.getStatus()==1||
									state.getStatus()==6)
							{
								ArrayList<String>fileList=new ArrayList<String>();
								fileList.add(fileName);
								BackgroundDeleteTask task= new BackgroundDeleteTask.Builder()
								.setSession(LegacySession.toQCL(session))
								.setStartTime(TimeHelper.getDateTimeNow())
								.setPid(state.getPid())
								.setSource(path)
								.setFileList(fileList)
								.setState(state)
								.build();
								BackgroundTaskManager.getInstance().add(task);
								 
								CacheParse.deleteCache(mActivity.getCacheDir()+"/"+URLEncoder.encode(path, "UTF-8"));
								mOperationMap.get("doListItemsInCurrentPath").invoke();
							}
						}
					}
				}catch(Exception e)
				{
					DebugLog.log(e);
				}
			}
		}
		
		private class doAddFolderInCurrentPath implements doBackgroundOperation
		{
			@Override
			public void invoke() {
				if (mBundle != null) {
					String newFolderName = mBundle.getString("addFolder");
					mCreateNewFolderNameTemp =newFolderName;
					if(newFolderName != null && !newFolderName.equals("")) {
						int responseOfAddingFile = ListController.addFolder(LegacySession.toQCL(session),CommonResource.getCurrentFolderPath(), newFolderName, serverRequestFailedHandler);
					
						if (responseOfAddingFile == 2||responseOfAddingFile ==33) {
							 pathExistsHandler.sendEmptyMessage(0);
						} else if (responseOfAddingFile == 4) 
						{
							 mErrorCode =1;
						}
						else
							if(responseOfAddingFile ==9)
							{
								mQuotaLimitExceededHandler.sendEmptyMessage(0);
							}
						mOperationMap.get("doListItemsInCurrentPath").invoke();
						
					}
				}
			}
			
		}
		
		private class doMultipleDeletion implements doBackgroundOperation
		{
			@Override
			public void invoke() {
				try
				{
	
					if (mBundle != null) {
						ArrayList<String> fileList = mBundle.getStringArrayList("multiDeletePaths");
						ArrayList<String> fileName = mBundle.getStringArrayList("multiDeleteNames");
		
						// Names are grouped by their source folder, and each folder is deleted from on
						// its own.
						for (String fromPath : new LinkedHashSet<String>(fileList)) {
						ArrayList<String> fromNames = new ArrayList<String>();
						for (int i = 0; i < fileName.size(); i++) {
							if (fromPath.equals(fileList.get(i))) {
								fromNames.add(fileName.get(i));
							}
						}

						NasDaemonTaskState state= new NasDaemonTaskState();
						
						 state = ListController.multiDelete(LegacySession.toQCL(session),fromPath, fromNames, fromNames.size(), serverRequestFailedHandler);
						 if(state.getStatus()==1||
									state.getStatus()==6)
						{
							CacheParse.deleteCache(mActivity.getCacheDir()+"/"+URLEncoder.encode(fromPath, "UTF-8"));
	
							BackgroundDeleteTask task= new BackgroundDeleteTask.Builder()
							.setSession(LegacySession.toQCL(session))
							.setStartTime(TimeHelper.getDateTimeNow())
							.setPid(state.getPid())
							.setSource(fromPath)
							.setFileList(fromNames)
							.setState(state)
							.build();
							BackgroundTaskManager.getInstance().add(task);
						
						}
						}
						mOperationMap.get("doListItemsInCurrentPath").invoke();
					}
				}catch(Exception e)
				{
					DebugLog.log(e);
				}
			}
		}

        private class doRenamePath implements doBackgroundOperation {
            @Override
            public void invoke() {
                try {
                    if (mBundle != null) {
                        String renamePath = mBundle.getString("renamePath");
                        String renameOldFile = mBundle.getString("renameOldFile");
                        String renameNewFile = mBundle.getString("renameNewFile");
                        failPermissionDenied = false;
                        int sataus = 0;
                        if (renamePath != null && renameOldFile != null && renameNewFile != null) {
                            sataus = ListController.rename(LegacySession.toQCL(session), renamePath, renameOldFile, renameNewFile, serverRequestFailedHandler);
                            Thread.sleep(3000);
                            // status 4: no access right
                            if (sataus == 4)
                                failPermissionDenied = true;
                            //re-fetch data after rename
                            mOperationMap.get("doListItemsInCurrentPath").invoke();
                        }
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
        }
}

    private AbsListView.OnScrollListener scrollEvent;

    public class BaseChromecastListener extends MediaCastListenerImpl
    {
        @Override
        public void onRemoteMediaInvoke()
        {
            if(mConnectCastManually){
                if(!mCancelClickItemCastProcess && currentFile != null){

                    if(mCastProgressHandler != null)
                    {
                        mCastProgressHandler.sendEmptyMessage(2);
                    }
                    if(mSelectItemType.equals(CommonResource.PHOTO_TYPE))
                    {
                        gotoPhotoPlayer();
                    }
                    else if(mSelectItemType.equals(CommonResource.VIDEO_TYPE))
                    {
                        CommonResource.startOnlineVideoStreamingProcess(mActivity, LegacySession.toQCL(session), currentFile);
                    }
                    else if(mSelectItemType.equals(CommonResource.AUDIO_TYPE))
                    {
                        gotoAudioPlayer();
                    }
                }
                else {
                    mCancelClickItemCastProcess = false;
                }
            }
            else {
                mCancelClickItemCastProcess = false;
            }
        }

        @Override
        public void onDeviceConnected(CastDevice castDevice)
        {
            mConnectCastManually = true;

            if(mMultiZoneManager!=null) {
                mMultiZoneManager.setCanShowDeviceOutputMenu(false);
            }

            if(mAudioPlayerManager.getCurrentPlaybackFileType() == 3)
            {
                mAudioPlayerManager.reset();
                mAudioPlayerManager.clearNowPlayingList();
                mAudioPlayerManager.hideNotificationBar();
            }

            CommonResource.setChromecastConnect(true);
            updateActionbarIcon();

            currentFile = null;

            // output mode 4: cast
            mPhotoPlayerManager.setOutputMode(4);
            mVideoPlayerManager.setOutputMode(4);
            mAudioPlayerManager.setOutputMode(4);
        }

        @Override
        public void onDeviceDisconnected()
        {
            mConnectCastManually = false;

            if(mMultiZoneManager!=null) {
                mMultiZoneManager.setCanShowDeviceOutputMenu(true);
            }

            CommonResource.setChromecastConnect(false);
            updateActionbarIcon();

            currentFile = null;

            // output mode 0: local
            mPhotoPlayerManager.setOutputMode(0);
            mVideoPlayerManager.setOutputMode(0);
            mAudioPlayerManager.setOutputMode(0);
        }
    }

    public static class FileObserverListener extends FileObserver
    {
        private String mNasPath;
        private String mLocalFile;
        private boolean mFileChanged = false;

        public FileObserverListener(String nasPath, String ftpFile)
        {
            super(ftpFile);
            mNasPath = nasPath;
            mLocalFile = ftpFile;
        }

        @Override
        public void onEvent(int event, String path) {
            switch( event & FileObserver.ALL_EVENTS) {
                case FileObserver.MODIFY: // file in disk changed
                    mFileChanged = true;
                    break;
                case FileObserver.ATTRIB: // file attributes changed
                    mFileChanged = true;
                    break;
                default:
                    break;
            }
        }

        public void backToSave(Context context, Server selectedServer)
        {
            if (mFileChanged) {
                SharedPreferences preferences = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
                // 2: ask every time, 0: always upload
                int preferenceUploadToNAS = preferences.getInt("upload_after_edit", 2);

                if (preferenceUploadToNAS == 2)
                {
                    final String notifyString = context.getResources().getString(R.string.the_file_have_been_modified_do_you_want_to_upload);
                    final String rememberOptionString = context.getResources().getString(R.string.remember_this_setting);

                    final SharedPreferences mPreferences = preferences;
                    final Server server = selectedServer;
                    final Context myContext = context;
                    ((Activity)myContext).runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            AdvancedAlertDialog dialog = new AdvancedAlertDialog(myContext).setMessage(notifyString).setCheckBoxWithText(rememberOptionString);

                            dialog.setPositiveButton((String)myContext.getResources().getText(R.string.yes), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int arg1)
                                {
                                    {
                                        if(((AdvancedAlertDialog)dialog).isChecked())
                                        {
                                            SharedPreferences.Editor editor = mPreferences.edit();
                                            editor.putInt("upload_after_edit", 0);
                                            editor.commit();

                                        }
                                        uploadFile(myContext , server);
                                    }
                                }
                            }).setNegativeButton((String)myContext.getResources().getText(R.string.no), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1)
                                {
                                    if(((AdvancedAlertDialog)arg0).isChecked())
                                    {
                                        SharedPreferences.Editor editor = mPreferences.edit();
                                        editor.putInt("upload_after_edit", CommonResource.PREFERENCES_DO_NOT_UPLOAD);
                                        editor.commit();
                                    }
                                }
                            }).show();
                        }
                    });
                }
                else if (preferenceUploadToNAS == 0)
                {
                    uploadFile(context , selectedServer);
                }
            }
        }

        final void uploadFile(Context context , Server selectedServer)
        {
            FileItem item = FileItem.valueOf(new File(mLocalFile));
            UploadService uploadService = CommonResource.getUploadService();

            if( uploadService != null){

                if(uploadService.getUploadList().size() ==0) {
                    SharedPreferences settings = context.getSharedPreferences("PreferencesUploadList", 0);
                    settings.edit().clear().commit();
                }
                uploadService.addUploadItem((QCL_Server) selectedServer, item, mNasPath, CommonResource.transferRealtoDispalyPath(context, mNasPath), true);
            }

            Intent uploadintent = new Intent();
            uploadintent.setClass(context, UploadService.class);
            uploadintent.putExtra("server", selectedServer);
            context.startService(uploadintent);

            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(context, UploadCenter.class);
            context.startActivity(intent);

            unmonitorFile();
        }
    }
    private class EjectBroadcast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getExtras().getString("devicetype").equals("qgenie")){
                final String storage = intent.getExtras().getString("storage");
                if(storage != null){
                    setQgenieInfo();
                    DevTaskTp<String> ejectTask = new DevTaskTp<>();
                    ejectTask.execute("eject",storage);

                    AlertDialog.Builder ejectSucess = new AlertDialog.Builder(getActivity());
                    ejectSucess.setCancelable(false);
                    if(storage.equalsIgnoreCase("sd")){
                        ejectSucess.setMessage(com.zendavel.qfile.R.string.eject_message_sd);
                    }else{
                        ejectSucess.setMessage(com.zendavel.qfile.R.string.eject_message_usb);
                    }

                    ejectSucess.setPositiveButton(com.zendavel.qfile.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mRootView.findViewById(com.zendavel.qfile.R.id.RootPath).performClick();
                        }
                    });
                    ejectSucess.show();
                }
            }else{
                final String storage = intent.getExtras().getString("storage");
                if(storage != null){
                    AlertDialog.Builder ejectSucess = new AlertDialog.Builder(getActivity());
                    ejectSucess.setCancelable(false);
                    ejectSucess.setMessage(String.format(getResources().getString(R.string.nas_remove_message_usb), storage));
                    ejectSucess.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            new AsyncEjectDiskTask(storage).execute();

                        }
                    });
                    ejectSucess.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    ejectSucess.show();
                }
            }
        }
    }

    public class GetDMCListProgressDlgOnKeyListener implements DialogInterface.OnKeyListener
    {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
        {
            mCancelClickItemGetDMCListProcess = true;
            return false;
        }
    }

    private OnPathClickPlaceholder unusedPlaceholder;
}
