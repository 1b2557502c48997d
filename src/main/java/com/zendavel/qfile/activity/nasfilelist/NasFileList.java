/*
 * Shows and manages one folder of a NAS session in an Android activity. It lists server folders,
 * opens or streams files, and runs copy, move, rename, delete, compress, extract, share-link,
 * download and upload actions on one row or on several selected rows. The current folder is a
 * LinkedList of "/segment" entries in mLinkedCurrentFolderPath, copied into CommonResource, and
 * each change starts a BackgroundOperationTask whose string argument picks one of its
 * doBackgroundOperation handlers. A listing can come from a per-folder cache and then be refreshed
 * silently from the server, 500 items at a time, with the footer label fetching further pages
 * through BackgroundGetMoreFileTask. Deletes go through AsyncMultiDeleteTask to
 * BackgroundTaskManager, and a locally opened file is watched by a static FileObserverListener so
 * its edits are uploaded when the activity resumes.
 */
package com.zendavel.qfile.activity.nasfilelist;

import com.zendavel.qfile.controller.LegacySession;
import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zendavel.common.errorhandling.ErrorHandlingContext;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.qfile.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfile.service.DownloadService;
import com.zendavel.qfile.service.UploadService;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.LinkedHashSet;
import java.util.Map;
import com.zendavel.qfile.qsyncpro.common.util.MimeTypes;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.Toast;
import com.lanmetro.debugtools.DebugLog;
import com.zendavel.common.errorhandling.ErrorCode;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.common.util.MessageDialog;
import com.zendavel.qfile.R;
import com.zendavel.qfile.TOGODrive.SettingActivity;
import com.zendavel.qfile.TOGODrive.phonebook.ContactsBackupSetting;
import com.zendavel.qfile.TOGODrive.utils.DevTaskTp;
import com.zendavel.qfile.TOGODrive.utils.Utilities;
import com.zendavel.qfile.activity.filedetail.FileDetail;
import com.zendavel.qfile.activity.globalsettings.GlobalSettings;
import com.zendavel.qfile.activity.multimediadevicelist.MultiMediaDeviceActivity;
import com.zendavel.qfile.activity.sharelinklist.ShareLinkList;
import com.zendavel.qfile.activity.sharelinksetting.ShareLinkSettingEx;
import com.zendavel.qfile.activity.transferstatus.DownloadCenter;
import com.zendavel.qfile.activity.transferstatus.TransferStatusSummary;
import com.zendavel.qfile.activity.zipsettings.ZipSettingsActivity;
import com.zendavel.qfile.common.CommonFunctions;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.common.ConfigDebugToast;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfile.common.uicomponent.MultiSelectViewHolder;
import com.zendavel.qfile.controller.ListController;
import com.zendavel.qfile.uploadfile.UploadFolderSelector;
import org.talraren.filemanager.FileManagerActivity;
import org.talraren.filemanager.util.FileUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import com.zendavel.util.HttpRequestSSLUtil;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.qfile.controller.ServerController;
import com.zendavel.qfile.uploadfile.component.CameraConfigurationManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.WindowManager;
import com.zendavel.qfile.activity.unzipsettings.UnzipSettingsActivity;
import com.zendavel.qfile.common.util.CacheParse;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import com.zendavel.qfile.controller.FileUploadController;
import com.zendavel.qfile.uploadfile.PhotoGallery;
import org.talraren.filemanager.SdCardManagerActivity;
import android.content.res.XmlResourceParser;
import com.zendavel.qfile.activity.transferstatus.UploadCenter;
import com.zendavel.qfile.common.util.MultiIconUtil;
import java.io.IOException;
import org.talraren.filemanager.util.MimeTypeParser;
import org.xmlpull.v1.XmlPullParserException;
import android.os.Build;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import com.zendavel.qfile.TOGODrive.initializepage.InitializePageActivity;
import com.zendavel.qfile.TOGODrive.phonebook.ContactsBackgroundTask;
import com.zendavel.qfile.TOGODrive.utils.Device;
import com.zendavel.qfile.mediaplayer.AudioPlayer;
import com.zendavel.qfile.mediaplayer.PhotoPlayer;
import com.zendavel.qfile.mediaplayer.VLCPlayerActivity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zendavel.qfile.TOGODrive.firmware.FirmwareUpdate;
import com.zendavel.qfile.TOGODrive.thumbnail.ThumbnailUploader;
import com.zendavel.qfile.activity.backgroundtask.BackgroundTaskListActivity;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundDeleteTask;
import com.zendavel.common.qtshttpapi.loginmanager.SessionManager;
import com.zendavel.qfile.common.util.TimeHelper;
import com.zendavel.qfile.qsyncpro.controller.NasDaemonTaskState;
import java.util.HashMap;
import android.os.FileObserver;
import com.zendavel.qfile.controller.AuthController;
import com.zendavel.qfile.controller.FileController;

/**
 * Uses the inherited SelServer as the server for every request and every screen it opens. Most
 * server calls go through session, which each list task reacquires for SelServer in its
 * doInBackground.
 */
public class NasFileList extends CommonActivity {

    /**
     * The ordinal of this enum is passed to MultiSelectAdapter.setMode, so MODE_SINGLE_PICK must
     * stay 0 and MODE_MULTI_PICK must stay 1.
     */
    private enum PickMode {
        MODE_SINGLE_PICK,
        MODE_MULTI_PICK
    }

    private static final String TAG = "NasFileList";
    /**
     * Same values as the literal request codes 1 and 2 that showUploadOptionMenu passes to
     * startActivityForResult and that onActivityResult switches on.
     */
    private final int REQ_TAKE_PICTURE = 1;
    private final int REQ_TAKE_VIDEO = 2;

    private static final int CHILD_TAG = 1;
    private static final int ROOT_TAG = 0;
    /**
     * Page sizes for the listing. The paging code uses the matching literal 500 for showCount, for
     * the steps of showStart and for the page size of BackgroundGetMoreFileTask.
     */
    private static final int DEFAULT_SHOW_ITEM_COUNT = 500;
    private static final int DEFAULT_SHOW_MORE_ITEM_COUNT = 500;
    /**
     * These values match the option item ids handled in onOptionsItemSelected: 1 opens the local
     * folder and 2 opens the settings.
     */
    private static final int MENU_BACK_TO_SERVER = 0;
    private static final int MENU_BACK_TO_LOCALFOLDER = 1;
    private static final int MENU_BACK_TO_SETTING = 2;
    /**
     * These values match the context menu item ids added by onCreateContextMenuListener and
     * dispatched in onContextItemSelected. For example, 0 is delete, 3 is rename, 8 is extract and
     * 9 is share link.
     */
    private static final int MODE_DELETE_FILE = 0;
    private static final int MODE_COPY_FILE = 1;
    private static final int MODE_MOVE_FILE = 2;
    private static final int MODE_RENAME_FILE = 3;
    private static final int MODE_MULTICOPY_FILE = 4;
    private static final int MODE_MULTIMOVE_FILE = 5;
    private static final int MODE_DOWNLOAD_FILE = 6;
    private static final int MODE_ZIP_FILE = 7;
    private static final int MODE_UNZIP_FILE = 8;
    private static final int MODE_SHARE_LINK_ITEM = 9;
    private static final int MODE_TOGOBOX_SETTINGS = 10;
    /**
     * These values match the Integer tags that setMultiButton puts on the multi-select toolbar
     * buttons and that multiEvent switches on. For example, 1 is move and 2 is copy.
     */
    private static final int MULTI_DEL = 0;
    private static final int MULTI_MOVE = 1;
    private static final int MULTI_COPY = 2;
    private static final int MULTI_DOWNLOAD = 3;
    private static final int MULTI_MORE = 4;
    private static final int MULTI_COMPRESS = 5;
    private static final int MULTI_SHARE_LINK = 6;

    /**
     * Extra read in onCreate. A value such as "/Public/Docs" is split into the entries "/Public"
     * and "/Docs", which are appended to mLinkedCurrentFolderPath.
     */
    public static final String INTENT_KEY_CURRENT_FOLDER_PATH = "current_folder_path";
    /**
     * Set in onCreate when a front or back camera is found. The photo and video entries of the
     * upload menu check it before they start a capture.
     */
    public boolean mHasCamera = false;
    /**
     * Replaced by every BackgroundOperationTask.doInBackground and by setQgenieInfo, and null
     * until the first acquire, so UI code checks it before reading session flags.
     */
    private Session session = null;
    /**
     * The list currently shown. The same list object is handed to the adapter, and
     * BackgroundGetMoreFileTask appends further pages to it in place.
     */
    private ArrayList<FileItem> mFileList = null;
    private ListView mListView = null;
    private TextView currentPathTitle = null;
    private TextView numberofFiles = null;
    private LinearLayout listViewLayout = null;
    private RelativeLayout noticeTextViewLayout = null;
    private LinearLayout multiMenu = null;
    private FrameLayout footerMenu = null;
    /**
     * The current folder as one entry per level, each starting with "/". For example,
     * /Public/Photos is ["/Public", "/Photos"], and an empty list means the share root. The Qsync
     * folder is added as one entry that holds the whole mQsyncFolderPath.
     */
    private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<>();
    /**
     * When true, doListItemsInCurrentPath skips the cached listing and asks the server. The list
     * operations set it back to false after a server fetch or a cancel.
     */
    private boolean refreshFlag = false;
    /**
     * Last visibility given to UpperLayout through ShowHideUpperMene. updateUpperMenuStatus
     * toggles from this value instead of reading the view.
     */
    private int showUpperMenu = View.GONE;

    /**
     * Joined form of mLinkedCurrentFolderPath, rebuilt by initViewComponents. It is "/" at the
     * root, and the root checks throughout also accept "".
     */
    private String currentPath = "";
    /**
     * Search text for the next list operation. The list handlers clear it together with FilterList
     * once the search has run.
     */
    private String filter_key = "";
    private DownloadService mDownloadService = null;

    private UploadService mUploadService = null;
	
	/**
	 * Set when the activity was opened by a BROWSE_FOLDER intent. The next list task checks
	 * whether the server is already saved, and the next non-silent task shows the add-server
	 * prompt if it is not. It is volatile because doInBackground reads it on a worker thread.
	 */
	private volatile boolean mConfirmAddServer = false;

    /**
     * The list row last selected with the D-pad. onKeyDown moves the selection back to this row
     * when focus leaves the title bar, breadcrumb or toolbars.
     */
    private int mLastItemSelectedPosition = 0;

    /**
     * Same strings that checkInitialPage puts into the "array" extra handed to
     * InitializePageActivity.
     */
    private final String SETTING_TYPE_WIFI = "setupWiFiSecurity";
    private final String SETTING_TYPE_ADMIN_PW = "setupAdminPw";
    /**
     * getThumb checks this before each thumbnail request. Setting it ends the thumbnail chain once
     * the request in flight has finished.
     */
    private boolean stopLoadingThumb = false;

    /**
     * Handles a tap on the Qsync row that the list inserts at the root. The whole Qsync path goes
     * in as one entry, so going back one level returns straight to the root.
     */
    private View.OnClickListener QsyncFolderClickEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mLinkedCurrentFolderPath.add(mQsyncFolderPath);
            CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);

            // Paging starts again with the first 500 items, and the new folder opens at its top
            // row.
            showStart = 0;
            showCount = 500;
            resumePosition = -1 ;
            new NasFileList.BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute(new String[] { "doListItemsInCurrentPath" });
        }
    };

    /**
     * Builds the long-press menu for a list row, using item ids that match the MODE_* constants.
     * No item is added at the root, where currentPath is "" or "/". Which actions appear depends
     * on the session type, admin rights, firmware version and file type.
     */
    private View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            if (v.getId() == mListView.getId()) {
                try {
                    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                    // info.position can point at the footer row, which has no FileItem, so
                    // positions past the end of the list get no menu.
                    if (info.position < mFileList.size()) {
                        FileItem downloadFile = mFileList.get(info.position);
                        menu.setHeaderTitle(downloadFile.getName());
                        if (!currentPath.toString().equals("") && !currentPath.toString().equals("/")  ) {
                            if (downloadFile.getType() != CommonResource.FOLDER_TYPE ) {
                                menu.add(0, 6, 0, getResources().getString(R.string.download));
                            }
                            menu.add(0, 1, 0, getResources().getString(R.string.copy));

                            // Rename, move and delete need admin rights on an isToGoBox() session,
                            // while any user gets them on other servers. With a null session only
                            // download and copy can appear here.
                            if (session != null) {
                                if ((session.isToGoBox() && session.isAdmin()) || (!session.isToGoBox())){
                                    menu.add(0, 3, 0, getResources().getString(R.string.rename));
                                    menu.add(0, 2, 0, getResources().getString(R.string.move));
                                    menu.add(0, 0, 0, getResources().getString(R.string.delete));
                                }
                                if (session.isToGoBox()) {
                                    // Low battery while not charging: disable copy, move and delete
                                    if (!session.getServer().isCharging() && session.getServer().getBattery() <= 7){
                                        // findItem can return null here because copy is always
                                        // added but move and delete are added only for admins.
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
                            }
                            // Share link, compress and extract are offered only when the session
                            // is not isToGoBox(). With a null session, only compress and extract
                            // can appear.
                            if (session == null || !session.isToGoBox()) {
                                if (session != null) {
                                    // A share link needs admin rights, or a session firmware of at
                                    // least 4.1.0. Folders additionally need the server firmware
                                    // check below.
                                    if (session.isAdmin() || ErrorCode.validNASFWversion("4.1.0", session.getFirmwareVersion())) {
                                        // Folders can be shared only from firmware 4.0.0 on.
                                        if (downloadFile.getType() != CommonResource.FOLDER_TYPE || ErrorCode.validNASFWversion("4.0.0", SelServer.getFWversion())){
                                            menu.add(0, 9, 0, getResources().getString(R.string.share_link));
                                        }
                                    }
                                }

                                // Zip file function is supported by the NAS only when QTS version 4.0.0 or later.
                                if (ErrorCode.validNASFWversion("4.0.0", SelServer.getFWversion())) {
                                    menu.add(0, 7, 0, getResources().getString(R.string.str_compress_zip));
                                }

                                // Extraction is offered for archive types only.
                                if (CommonResource.ARCHIVE_TYPE_LIST.get(downloadFile.getExtention()) != null) {
                                    menu.add(0, 8, 0, getResources().getString(R.string.str_extract));
                                }
                            }
                        }
                    }
                } catch (ClassCastException e) {
                    Log.e("error", "bad menuInfo", e);
                }
            }
        }
    };

    /**
     * Forces a server reload of the current folder. refreshFlag makes doListItemsInCurrentPath
     * skip the cache, paging and scroll go back to the top, and any running silent refresh is
     * cancelled first so it cannot overwrite the new result.
     */
    private View.OnClickListener enterRefreshEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!NetworkCheck.networkIsAvailable(NasFileList.this)) {
                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                refreshFlag=false;
            } else {
                refreshFlag=true;
                resumePosition = -1;
                mLastItemSelectedPosition = 0;
                showStart = 0;
                showCount = 500;
                // With cacheCount at 0, setFileList decides whether the footer shows "more" only
                // from totalItem and showCount.
                cacheCount = 0;
                if (mBackgroundTask != null) {
                    mBackgroundTask.cancel(true);
                    mBackgroundTask = null;
                }
                new NasFileList.BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute(new String[] { "doListItemsInCurrentPath" });
            }
        }
    };

    /**
     * Searches under the current folder for the text in filter_edit. FilterList routes the next
     * list operation to ListController.search, which clears FilterList and filter_key again
     * afterwards. Unlike the Enter key handler in onCreate, the text is not checked with
     * validateFileName here.
     */
    private View.OnClickListener filterEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!NetworkCheck.networkIsAvailable(NasFileList.this)) {
                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
            } else {
                FilterList = true;
                filter_key = ((EditText) findViewById(R.id.filter_edit)).getText().toString();
                new NasFileList.BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute(new String[] { "doListItemsInCurrentPath" });
            }
        }
    };

    private View.OnClickListener searchCancelEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ((EditText) findViewById(R.id.filter_edit)).setText("");
        }
    };

    /**
     * Loads the next page of the current folder. showStart grows by 500, for example from 0 to 500
     * for the second page. resumePosition keeps the first visible row so the list stays in place
     * after the rows are appended.
     */
    private View.OnClickListener moreEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!NetworkCheck.networkIsAvailable(NasFileList.this)) {
                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
            } else {
                refreshFlag=true;
                showStart += 500;
                // Adds 1 in the same way as scrollEvent, so that resumePosition means the same
                // thing whichever of the two wrote it.
                resumePosition = mFileListAdapter.getFirstVisibleItemPosition() + 1;
                DebugLog.log("NasFileList - moreEvent - resumePosition: " + resumePosition);
                // Thumbnail loading pauses while the page is fetched, and
                // BackgroundGetMoreFileTask restarts it when the new rows are in.
                stopLoadingThumbnail();
                new BackgroundGetMoreFileTask(CommonResource.getCurrentFolderPath(), showStart).execute();
            }
        }
    };

    /**
     * The view tag that setEnable sets decides what happens. Tag 0, the share root, only shows a
     * warning that nothing can be changed there. Any other tag asks for a folder name, validates
     * it, refines it with getRefinedFileName and passes it to doAddFolderInCurrentPath under the
     * bundle key "addFolder".
     */
    private View.OnClickListener enterAddFolderEvent = new View.OnClickListener() {

        // Kept on the listener so the OK callback and the delayed keyboard request both reach the
        // same EditText. Each click replaces it with a new one.
        EditText et;

        @Override
        public void onClick(View v) {
            if (!NetworkCheck.networkIsAvailable(NasFileList.this)) {
                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(NasFileList.this);
                switch (Integer.parseInt(v.getTag().toString())) {
                case 0:
                    builder.setTitle(R.string.warning).setMessage(R.string.cant_change).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                    break;
                default:
                    et = new EditText(NasFileList.this);
                    et.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    et.setText(R.string.new_folder);
                    et.setSelectAllOnFocus(true);
                    builder.setTitle(R.string.new_a_folder).setMessage(R.string.folder_name).setView(et).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (!CommonFunctions.validateFileName(et.getText().toString()))
                                {
                                    MessageDialog.show(NasFileList.this, R.string.warning, R.string.str_folder_name_is_empty);
                                }
                                else
                                {
                                    // The new folder must come from the server, so refreshFlag
                                    // keeps the follow-up listing in doAddFolderInCurrentPath away
                                    // from the cache.
                                    refreshFlag=true;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("addFolder", CommonFunctions.getRefinedFileName(et.getText().toString()));
                                    BackgroundOperationTask newBackgroundTask = new NasFileList.BackgroundOperationTask(CommonResource.getCurrentFolderPath(), bundle);
                                    newBackgroundTask.execute(new String[] { "doAddFolderInCurrentPath" });
                                }
                            } catch (Exception e) {
                                DebugLog.log(e);
                            }
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                    // Show the soft keyboard for the folder name field
                    et.requestFocus();
                    // The keyboard request is posted 200 ms later, after show() has returned, so
                    // the dialog window exists when the keyboard is asked for.
                    et.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            keyboard.showSoftInput(et, 0);
                        }
                    }, 200);

                    break;
                }
                // 8 is the value of View.GONE, so the upper menu closes after the action,
                // whichever branch ran.
                ShowHideUpperMene(8);
            }
        }
    };

    /**
     * Tag 0, the share root, only warns that uploading is not possible there. Any other tag opens
     * the upload source menu and stores the current folder in "qfile_preferences" under
     * "PreferencesPhotoUploadForderPath".
     */
    private View.OnClickListener enterUploadEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!NetworkCheck.networkIsAvailable(NasFileList.this)) {
                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
            } else {
                switch (Integer.parseInt(v.getTag().toString())) {
                case 0:
                    new AlertDialog.Builder(NasFileList.this).setTitle(R.string.warning).setMessage(R.string.cant_upload).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                    break;
                default:

                    showUploadOptionMenu();

                    SharedPreferences settings = NasFileList.this.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
                    // commit() writes synchronously, so the folder is stored before the user picks
                    // a source from the menu that is already showing.
                    settings.edit().putString("PreferencesPhotoUploadForderPath", CommonResource.getCurrentFolderPath()).commit();

                    break;
                }

                ShowHideUpperMene(8);
            }
        }
    };

    /**
     * Opens the transfer summary for SelServer. Without a network it only shows a toast.
     */
    private View.OnClickListener enterTransferStatusEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!NetworkCheck.networkIsAvailable(NasFileList.this)) {
                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent();
                intent.setClass(NasFileList.this, TransferStatusSummary.class);
                intent.putExtra("server", SelServer);
                startActivity(intent);
                ShowHideUpperMene(8);
            }
        }
    };

    /**
     * Opens the share-link list for admins, or for other users when the session firmware is at
     * least 4.1.0. Otherwise a short toast says the function is for admins, and nothing happens
     * while session is null.
     */
    private View.OnClickListener enterShareLinkListEvent = new View.OnClickListener() {

        public void onClick(View v) {
            if (!NetworkCheck.networkIsAvailable(NasFileList.this)) {
                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
            } else {
                if (session != null) {
                    if (session.isAdmin()) {
                        Intent intent = new Intent();
                        intent.setClass(NasFileList.this, ShareLinkList.class);
                        intent.putExtra("server", SelServer);
                        startActivity(intent);
                        ShowHideUpperMene(8);
                    } else if (ErrorCode.validNASFWversion("4.1.0", session.getFirmwareVersion())) {
                        Intent intent = new Intent();
                        intent.setClass(NasFileList.this, ShareLinkList.class);
                        intent.putExtra("server", SelServer);
                        startActivity(intent);
                        ShowHideUpperMene(8);
                    } else {
                        Toast.makeText(NasFileList.this, R.string.only_admin, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    private View.OnClickListener enterToGoBoxSettingsEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!NetworkCheck.networkIsAvailable(NasFileList.this)) {
                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
            } else {
                if ((session != null) && session.isToGoBox()) {

                    if (session.getSSL().equals("http://")) {
                        ShowHideUpperMene(8);
                        String bssid = session.getServer().getMAC0();
                        Intent intent = SettingActivity.newIntent(NasFileList.this, session.getServer().getName(), session.getServerHost(), session.getPortInt(), session.getQWebPort(), Utilities.getMacFromBssid(bssid));
                        intent.putExtra("server", SelServer);
                        startActivity(intent);
                    } else {
                        MessageDialog.show(NasFileList.this, R.string.appName, R.string.togobox_not_support_ssl);
                    }
                }
            }
        }
    };

    /**
     * Opens the contacts backup settings, but only for isToGoBox() sessions when a network is
     * available.
     */
    private View.OnClickListener enterContactsBackupEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!NetworkCheck.networkIsAvailable(NasFileList.this)) {
                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
            } else {
                if ((session != null) && session.isToGoBox()) {
                    ShowHideUpperMene(8);
                    Intent intent = new Intent(NasFileList.this, ContactsBackupSetting.class);
                    intent.putExtra("server", SelServer);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Toggles the upper menu between shown and hidden through updateUpperMenuStatus.
     */
    private View.OnClickListener enterMoreMenuEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateUpperMenuStatus();
        }
    };

    /**
     * Shows the Airplay choice dialog and closes the upper menu.
     */
    private View.OnClickListener enterAirPlayEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showAirplayOptionMenu();
            ShowHideUpperMene(8);
        }
    };

    /**
     * Hands MultiMediaDeviceActivity an empty file list with the device type "DLNA", so none of
     * this folder's media is passed along.
     */
    private View.OnClickListener enterDLNAEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ArrayList<FileItem> fileList = new ArrayList<FileItem>();
            ShowHideUpperMene(8);
            Intent multiMediaIntent = new Intent(NasFileList.this, MultiMediaDeviceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("MultiMediaDeviceType", "DLNA");
            MultiMediaDeviceActivity.setFileList(fileList);
            multiMediaIntent.putExtras(bundle);
            multiMediaIntent.putExtra("server", SelServer);
            startActivity(multiMediaIntent);
        }
    };

    /**
     * Opens the local download folder browser in MODE 1, limited by
     * GlobalSettings.getFolderSize(this, 0). Options item 1 opens the same screen.
     */
    private View.OnClickListener enterDownloadFolderEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(NasFileList.this, FileManagerActivity.class);
            intent.putExtra("server", SelServer);

            intent.putExtra("limit", GlobalSettings.getFolderSize(NasFileList.this, 0)).putExtra("header", getResources().getString(R.string.localFolder)).putExtra("MODE", 1);

            startActivity(intent);
            ShowHideUpperMene(8);
        }
    };

    /**
     * CLEAR_TOP brings an existing GlobalSettings instance to the front instead of stacking
     * another one.
     */
    private View.OnClickListener enterSettingEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(NasFileList.this, GlobalSettings.class);
            intent.putExtra("server", SelServer);
            startActivity(intent);
            ShowHideUpperMene(8);
        }
    };

    /**
     * Toggles select-all. If every row is already selected, all are cleared; otherwise all are
     * selected. For example, 3 of 5 selected becomes 5 of 5, and a second press gives 0. The label
     * is then recounted from isSelected.
     */
    private View.OnClickListener multi_allEvent = new View.OnClickListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {
            if (mFileListAdapter != null) {
                boolean lflag = true;
                int lCount = mFileListAdapter.getCount();
                int lSelectCount = 0;

                // check is all checked
                for (int i = 0; i < lCount; i++) {
                    // isSelected must hold an entry for every adapter position before an entry is
                    // unboxed; showMultiSelectMode fills every position when multi-select starts.
                    if (!mFileListAdapter.isSelected.get(i)) {
                        lflag = false;
                    }
                }

                if (lflag) {
                    for (int i = 0; i < lCount; i++) {
                        mFileListAdapter.isSelected.put(i, false);
                    }
                } else {
                    for (int i = 0; i < lCount; i++) {
                        mFileListAdapter.isSelected.put(i, true);
                    }
                }

                mFileListAdapter.notifyDataSetChanged();
                for (int i = 0; i < lCount; i++) {
                    if (mFileListAdapter.isSelected.get(i)) {
                        lSelectCount++;
                    }
                }
                ((TextView) findViewById(R.id.selectCount)).setText(lSelectCount + "");
            }
        }
    };

    /**
     * Shared by multiselectbutton and button_Close, and switches between single and multi pick.
     * Multi pick pauses thumbnail loading and single pick resumes it, and the adapter gets the new
     * mode by ordinal. Nothing happens while the list is empty.
     */
    private View.OnClickListener pickModeEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (mListView != null && mFileList != null && mFileList.size() >= 1) {

                // Because the list has a footer view, getAdapter returns a HeaderViewListAdapter
                // that wraps the MultiSelectAdapter.
                HeaderViewListAdapter tHeaderViewListAdapter = (HeaderViewListAdapter) (mListView.getAdapter());

                if (tHeaderViewListAdapter != null) {
                    MultiSelectAdapter fileListAdapter = (MultiSelectAdapter) tHeaderViewListAdapter.getWrappedAdapter();

                    if (fileListAdapter != null) {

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
                        default:
                            break;
                        }

                        try {
                            fileListAdapter.setMode(currentPickMode.ordinal());
                            fileListAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            DebugLog.log(e);
                        }

                        // The search keyboard is hidden whichever mode was entered.
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(((EditText) NasFileList.this.findViewById(R.id.filter_edit)).getWindowToken(), 0);
                        }
                    }
                }
            }
        }
    };

    /**
     * Works like the hardware back key through onKeyDown: it leaves multi pick, goes up one level,
     * or finishes the activity at the root. A NullPointerException here also finishes the
     * activity.
     */
    private View.OnClickListener backEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {

                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(((EditText) NasFileList.this.findViewById(R.id.filter_edit)).getWindowToken(), 0);
                }
                // Passing a null event works because the back branch of onKeyDown never reads the
                // event.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);

            } catch (NullPointerException e) {
                finish();
            }
        }
    };

    /**
     * Finishes the activity straight away, whatever the current depth, after hiding the search
     * keyboard.
     */
    private View.OnClickListener homeEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(((EditText) NasFileList.this.findViewById(R.id.filter_edit)).getWindowToken(), 0);
            }
            finish();
            stopLoadingThumbnail();
        }
    };

    /**
     * Opens or closes the search bar by checking its current visibility. The keyboard follows the
     * bar through setFilterLayoutEnable.
     */
    private View.OnClickListener searchEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {

                int status = ((RelativeLayout) findViewById(R.id.filterLayout)).getVisibility();
                //when FilterLayout is View.Visible
                if (status == View.VISIBLE) {
                    setFilterLayoutEnable(false);
                } else {
                    setFilterLayoutEnable(true);
                }
            } catch (NullPointerException e) {
                finish();
            }
        }
    };
    /**
     * Set in onCreate.
     */
    LayoutInflater mInflater;

    /**
     * Runs the action of a multi-select toolbar button, chosen by the button's Integer tag from
     * setMultiButton. Tag 4 only toggles the upper menu. For the other tags a worker thread
     * collects the checked rows into parallel lists of names, source folders and FileItems. The UI
     * thread then deletes after confirmation (0), opens the folder selector (1, 2), queues
     * downloads (3), opens zip settings (5) or opens share-link settings (6).
     */
    private View.OnClickListener multiEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!NetworkCheck.networkIsAvailable(NasFileList.this)) {
                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
            } else {
                HeaderViewListAdapter tHeaderViewListAdapter = (HeaderViewListAdapter) (mListView.getAdapter());

                if (tHeaderViewListAdapter != null) {
                    MultiSelectAdapter fileListAdapter = (MultiSelectAdapter) tHeaderViewListAdapter.getWrappedAdapter();

                    if (fileListAdapter != null) {
                        // This is the adapter's own selection map, not a copy. mMultiSelectList
                        // keeps the same map for the multi-download thread.
                        final Map<Integer, Boolean> checkList = fileListAdapter.isSelected;
                        final ArrayList<String> name = new ArrayList<String>();
                        final ArrayList<String> paths = new ArrayList<String>();
                        final ArrayList<FileItem> items = new ArrayList<FileItem>();

                        mMultiSelectList = checkList;

                        final int action = (Integer) v.getTag();
                        if (action == 4) {
                            // action 4 toggles the upper menu
                            updateUpperMenuStatus();
                        } else {
                            final boolean isMultiDownload = ((Integer) v.getTag() == 3 ? true : false);
                            DebugLog.log("NasFileList - isMultiDownload: " + isMultiDownload);

                            // Collect the selected items off the UI thread
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            CommonResource.showLoadingProgressDialog(NasFileList.this, false, false);
                                        }
                                    });
                                    String tempOriginalCompressFilename = "";
                                    long totalSelectedFileSize = 0;
                                    // Positions in checkList index mFileList directly, so selected
                                    // row i is mFileList item i.
                                    for (int i = 0; i < checkList.size(); i++) {
                                        try {
                                            if (checkList.get(i) == true) {
                                                // A selected folder aborts the whole multi-download
                                                // with an error dialog, and nothing is queued.
                                                if (mFileList.get(i).getType().equalsIgnoreCase("Folder") && isMultiDownload) {
                                                    // folders cannot be downloaded
                                                    runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            CommonResource.dismissLoadingProgressDialog();
                                                            AlertDialog.Builder dialog = new AlertDialog.Builder(NasFileList.this);
                                                            dialog.setTitle(R.string.str_wrong);
                                                            dialog.setMessage(R.string.str_cannot_download_folder);
                                                            dialog.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
                                                                @Override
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
                                                if (tempOriginalCompressFilename.equals("")) {
                                                    tempOriginalCompressFilename = mFileList.get(i).getName();
                                                }

                                                // Search results carry their own folder in
                                                // getSearchPath(), while other items live in the
                                                // current folder. paths therefore has one source
                                                // folder per name, at the same index.
                                                if (mFileList.get(i).getSearchPath() == null) {
                                                    paths.add(CommonResource.getCurrentFolderPath());
                                                } else {
                                                    paths.add(mFileList.get(i).getSearchPath());
                                                }

                                                DebugLog.log("NasFileList - i: " + i + ", mFileList.get(i).getSize(): " + mFileList.get(i).getSize());
                                                // Sizes are summed as the items are collected, so
                                                // the download free-space check sees the running
                                                // total. For example, items of 2 GB and 3 GB are
                                                // checked first against 2 GB and then against 5 GB.
                                                totalSelectedFileSize = totalSelectedFileSize +  Long.valueOf(mFileList.get(i).getSize());
                                                DebugLog.log("NasFileList - totalSelectedFileSize: " + totalSelectedFileSize);

                                                // stop when the selection does not fit into the free space
                                                if (action == 3) {
                                                    // Collecting stops as soon as the running total does
                                                    // not fit. The dialog is closed and no action runs.
                                                    if (!CommonResource.hasAvailableSize(NasFileList.this, "", totalSelectedFileSize)) {
                                                        runOnUiThread(new Runnable() {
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
                                    // Copied into a final local so the UI runnable below can read
                                    // it.
                                    final String originaCompressFilename = tempOriginalCompressFilename;

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            CommonResource.dismissLoadingProgressDialog();
                                            // Nothing runs when no row was selected.
                                            if (name.size() > 0) {
                                                switch (action) {
                                                    case 0:
                                                        AlertDialog.Builder deldialog = new AlertDialog.Builder(NasFileList.this);
                                                        deldialog.setTitle(R.string.delete);
                                                        deldialog.setMessage(R.string.areYouSure);
                                                        deldialog.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                    }
                                                                });
                                                        deldialog.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        try {
                                                                            refreshFlag=true;
                                                                            new AsyncMultiDeleteTask(name, paths).execute();
                                                                        } catch (Exception e) {
                                                                            DebugLog.log(e);
                                                                        }
                                                                    }
                                                                });
                                                        deldialog.show();
                                                        break;
                                                    // Tag 1 is the move button. It opens the folder
                                                    // selector with function 5 and the lists of names
                                                    // and folders, while tag 2, the copy button, uses
                                                    // function 4.
                                                    case 1:
                                                        Intent intent = new Intent();
                                                        intent.setClass(NasFileList.this, UploadFolderSelector.class);
                                                        intent.putExtra("server", SelServer);
                                                        intent.putExtra("function", 5).putExtra("filename", name).putExtra("filepath", paths);
                                                        startActivity(intent);
                                                        break;
                                                    case 2:
                                                        Intent intent2 = new Intent();
                                                        intent2.setClass(NasFileList.this, UploadFolderSelector.class);
                                                        intent2.putExtra("server", SelServer);
                                                        intent2.putExtra("function", 4).putExtra("filename", name).putExtra("filepath", paths);
                                                        startActivity(intent2);
                                                        break;
                                                    // Multi-download needs a usable download folder, and
                                                    // only one queueing thread may run at a time.
                                                    // multiDownloadInitialThread is static and is
                                                    // cleared by mMultiDownloadInitializeFinishHandler.
                                                    case 3:

                                                        if (!CommonResource.checkDownloadFolderAvailable(NasFileList.this)) {
                                                            break;
                                                        }
                                                        if (multiDownloadInitialThread != null)
                                                            break;

                                                        CommonResource.showLoadingProgressDialog(NasFileList.this, false, false);
                                                        multiDownloadInitialThread = new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    File cacheFolder = getCacheDir();
                                                                    ArrayList<FileItem> fileItemList = mFileList;
                                                                    // Reads the static mMultiSelectList and
                                                                    // fileItemList, taken from mFileList, by the same
                                                                    // position, in the same way as the collection loop.
                                                                    for (int i = 0; i < mMultiSelectList.size(); i++) {
                                                                        try {
                                                                            if (mMultiSelectList.get(i) == true) {
                                                                                String path = CommonResource.getCurrentFolderPath();
                                                                                // A new FileItem built from the listed one gets the
                                                                                // download destination <download path><server
                                                                                // name>/.
                                                                                FileItem fileItem = new FileItem(fileItemList.get(i));
                                                                                fileItem.setDownloadDestPath(SystemConfig.getDownloadPath(NasFileList.this) + session.getServerName() + "/");
                                                                                if (fileItem.getSearchPath() != null && fileItem.getSearchPath().length() > 0) {
                                                                                    path = fileItem.getSearchPath();
                                                                                }
                                                                                mDownloadService.addDownloadItem(SelServer, fileItem, path, true);


                                                                                // When the download queue holds only this item, its
                                                                                // source folder is recorded in
                                                                                // downloadServiceFolderModePath.
                                                                                if (mDownloadService.getDownloadList().size() == 1) {
                                                                                    if (fileItemList.get(i).getSearchPath() == null) {
                                                                                        downloadServiceFolderModePath = CommonResource.getCurrentFolderPath();
                                                                                    } else {
                                                                                        downloadServiceFolderModePath = fileItemList.get(i).getSearchPath();
                                                                                    }
                                                                                }
                                                                                // Removes cached files whose names contain the item
                                                                                // name with "/" replaced by "-", so a name "x/y" is
                                                                                // looked for as "x-y".
                                                                                for (File f : cacheFolder.listFiles()) {
                                                                                    if (f.getName().contains(fileItemList.get(i).getName().toString().replace("/", "-"))) {
                                                                                        f.delete();
                                                                                    }
                                                                                }
                                                                            }
                                                                        } catch (Exception e) {
                                                                            DebugLog.log(e);
                                                                        }
                                                                    }
                                                                    // Handled on the main thread, where the handler was
                                                                    // created, which opens the download center.
                                                                    mMultiDownloadInitializeFinishHandler.sendEmptyMessage(0);
                                                                } catch (Exception e) {
                                                                    DebugLog.log(e);
                                                                }
                                                            }
                                                        });

                                                        multiDownloadInitialThread.start();

                                                        break;
                                                    // Share-link settings get all the selected FileItems
                                                    // together with the current folder.
                                                    case 6:
                                                        Intent intent5 = ShareLinkSettingEx.createIntent(NasFileList.this, SelServer, CommonResource.getCurrentFolderPath(), items);
                                                        startActivity(intent5);
                                                        break;
                                                    // The default zip name is the first selected name
                                                    // without its last extension. For example,
                                                    // "report.final.pdf" gives "report.final", and a
                                                    // name with no dot is kept whole.
                                                    case 5:
                                                        if (name != null && name.size() > 0) {
                                                            // the zip is named after the first item, without its extension
                                                            String zipFilename = originaCompressFilename;
                                                            if (originaCompressFilename.contains(".")) {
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

                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                    });
                                }
                            }).start();
                            // Single pick is restored right away, while the worker thread may
                            // still be collecting from the same selection map.
                            resetToSinglePickMode();
                        }
                    }
                }
            }
        }
    };

    private Button cancelBtn;

    /**
     * Ratios of the window size to an 800 by 480 reference, read when the activity is created. For
     * example, a window 1600 pixels high gives mScaleH 2.0.
     */
    public double mScaleH = SystemConfig.WINDOW_HEIGHT / 800.0;
    public double mScaleW = SystemConfig.WINDOW_WIDTH / 480.0;

    /*shareLink東西*/
    private static final int DIALOG_INPUT_SHARELINK = 0;
    /**
     * Static target file of a photo or video capture. It is saved in onSaveInstanceState and
     * restored in onCreate, because onActivityResult reads it to find the captured file.
     */
    public static Uri outputFileUri;

    /**
     * The row to select after the next list load, where -1 means the top. It is static, so it is
     * shared by all instances of this activity.
     */
    public static int resumePosition = -1;
    /**
     * Total item count of the folder, set through setTotal. It is compared with showCount and with
     * page ends to decide whether the footer shows "more".
     */
    public static int totalItem = 0;
    /**
     * Start index of the last requested page, moved in steps of 500 by moreEvent and stepped back
     * when a page comes back empty.
     */
    public static int showStart = 0;
    public static int showCount = 500;
    /**
     * Set through setCacheCount. setFileList uses it in the footer decision, and the refresh
     * button resets it to 0.
     */
    public static int cacheCount = 0;

    private static String downloadServiceFolderModePath = "";
    /**
     * Non-null while a multi-download is being queued. A second download press during that time is
     * ignored.
     */
    private static Thread multiDownloadInitialThread = null;
    /**
     * At most one local file is watched at a time. monitorFile replaces the watch, and onResume
     * uploads the file and drops the watch.
     */
    private static FileObserverListener currentFileObserverListener = null;

    /**
     * Only the refresh task stored here can be cancelled by navigation or refresh. onPostExecute
     * stores its silent follow-up refresh here.
     */
    public BackgroundOperationTask mBackgroundTask = null;
    /**
     * When true, the next list operation runs a search with filter_key instead of listing the
     * folder.
     */
    private boolean FilterList;
    private PickMode currentPickMode = PickMode.MODE_SINGLE_PICK;

    /**
     * The row being opened by a single click. The open thread, startOpenThread, dismissDialog and
     * the streaming code all read it.
     */
    private FileItem currentFile;
    private TextView fileName;
    private ImageView fileIcon;
    private MimeTypes mMimeTypes;
    /**
     * Download thread built for currentFile on each single click and started only by
     * startOpenThread. A Thread can be started only once, so every click builds a new one.
     */
    private Thread openThread;

    /**
     * Receives the result of ContactsBackgroundTask.startDownloadContacts. A true "result" carries
     * the "filePath" of the downloaded vCard: an empty file is deleted and a message shown;
     * otherwise a viewer opens it with request code ACTIVITY_RESULT_VCARD, and onActivityResult
     * deletes the file afterwards. A false result shows "code" and "message".
     */
    Handler.Callback callback = new Handler.Callback() {
        public boolean handleMessage(Message mesg) {
            if (mesg != null) {
                Bundle bundle = mesg.getData();
                boolean result = bundle.getBoolean("result");
                if (result) {
                    String filePath = bundle.getString("filePath");
                    if (contactsImportFile != null)
                        contactsImportFile = null;
                    contactsImportFile = new File(filePath);
                    if (contactsImportFile.length() == 0) {
                        contactsImportFile.delete();
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(NasFileList.this);
                        alertBuilder.setMessage(R.string.no_need_to_import_contact);
                        alertBuilder.setPositiveButton(R.string.ok, null);
                        alertBuilder.setCancelable(false);
                        alertBuilder.show();
                        return false;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://" + filePath), "text/x-vcard");
                    startActivityForResult(intent, ACTIVITY_RESULT_VCARD);
                } else {
                    int code = bundle.getInt("code");
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(NasFileList.this);
                    alertBuilder.setMessage("Error code " + code + "\n" + bundle.getString("message"));
                    alertBuilder.setPositiveButton(R.string.ok, null);
                    alertBuilder.setCancelable(false);
                    alertBuilder.show();
                }
            }
            return false;
        }
    };

    /**
     * Click on a row in single pick, which opens the row.
     */
    View.OnClickListener itemOnClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DebugLog.log("NasFileList - itemOnClickEvent");
            itemOnClickForSingleModeProgress(v);
        }
    };

    /**
     * Set on rows only for isQGenie() servers at the root. Rows named SD or USB, in any letter
     * case, are ejected through DevTaskTp, and the list reloads when the user confirms. Any other
     * row opens as a normal click.
     */
    View.OnClickListener detailOnClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String storage = null;
                MultiSelectViewHolder vh = (MultiSelectViewHolder) v.getTag();
                int index = vh.position;
                // vh.position is treated as a list position that includes header views, so it is
                // turned into an index of mFileList. For example, with one header row, position 3
                // is item 2.
                int headerViewCnt = mListView.getHeaderViewsCount();
                index -= headerViewCnt;
                if (mFileList == null || index >= mFileList.size()) {
                    return;
                }

                FileItem tempFileItem = mFileList.get(index);
                storage = tempFileItem.getName().toUpperCase();
                if (storage.equalsIgnoreCase("sd") || storage.equalsIgnoreCase("usb")) {
                    // eject the removable storage
                    setQgenieInfo();
                    DevTaskTp<String> task = new DevTaskTp<String>();
                    task.execute("eject", storage);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(NasFileList.this);
                    dialog.setCancelable(false);
                    if (storage.equalsIgnoreCase("SD")) {
                        dialog.setMessage(R.string.eject_message_sd);
                    } else {
                        dialog.setMessage(R.string.eject_message_usb);
                    }
                    dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ImageView refreshBtn;
                            refreshBtn = (ImageView) findViewById(R.id.refresh_button);
                            // Clicking the refresh button runs enterRefreshEvent, so the list is
                            // fetched from the server after the eject.
                            refreshBtn.performClick();
                        }
                    });
                    dialog.show();
                    return;
                }
                else
                    itemOnClickForSingleModeProgress(v);
        }
    };

    /**
     * Click on a row in multi pick, which toggles its checkbox.
     */
    View.OnClickListener itemOnClickEventForMulitMode = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DebugLog.log("NasFileList - itemOnClickEventForMulitMode");
            itemOnClickForMultiModeProgress(v);
        }
    };

    int temp;
    /**
     * Set in onCreate. The listeners above use it to show or hide the search keyboard.
     */
    InputMethodManager imm;
    /**
     * Progress dialog of the open-file download, rebuilt on every single-mode click.
     */
    private Dialog dialog;
    /**
     * Reschedules itself through updateProgress every 300 ms while downloadFlag holds.
     */
    private Runnable update_progress = new Runnable() {

        @Override
        public void run() {
            NasFileList.this.updateProgress();
        }

    };

    /**
     * Created during field initialisation on the main thread, so the posted progress updates run
     * there.
     */
    private Handler progressHandler = new Handler();

    /**
     * Static alias of the adapter's selection map, set by multiEvent and read by the
     * multi-download thread.
     */
    private static Map<Integer, Boolean> mMultiSelectList;
    @SuppressWarnings("rawtypes")
    MultiSelectAdapter mFileListAdapter = null;

    /**
     * Runs on the main thread when the multi-download thread has queued every item. It clears the
     * static guard and then shows the download center.
     */
    private Handler mMultiDownloadInitializeFinishHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            try {
                multiDownloadInitialThread = null;
                CommonResource.dismissLoadingProgressDialog();

                Intent intentDownloadCenter = new Intent(NasFileList.this, DownloadCenter.class);
                intentDownloadCenter.putExtra("server", SelServer);
                startActivity(intentDownloadCenter);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    };

    /**
     * Item click in multi pick, which takes the same path as a click on the row view.
     */
    AdapterView.OnItemClickListener onUpdateItemCheckedStatusEvent = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            itemOnClickForMultiModeProgress(view);
        }

    };

    /**
     * Item click in single pick, which opens the row.
     */
    AdapterView.OnItemClickListener singleEvent = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            itemOnClickForSingleModeProgress(view);
        }
    };

    /**
     * True while an open-file download runs. updateProgress keeps polling while it holds, and the
     * cancel button and dismissDialog clear it. downloadFile is the local file the open thread
     * produced.
     */
    boolean downloadFlag = false;
    File downloadFile = null;
    /**
     * Runs on the main thread after the open thread has downloaded downloadFile. When
     * SystemConfig.ACTION_GET_CONTENT is 1, the file goes back to the calling app as the result
     * and the activity finishes. Otherwise a viewer starts with a MIME type taken from the file
     * name.
     */
    private Handler dismissDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            downloadFlag = false;
            ListController.isloading = false;
            if (SystemConfig.ACTION_GET_CONTENT == 1) {
                Intent intent = new Intent();
                Bundle bl = new Bundle();
                intent.putExtras(bl);
                DebugLog.log("content://com.zendavel.qfile" + downloadFile);
                DebugLog.log(Uri.parse("content://com.zendavel.qfile" + downloadFile).toString());
                intent.setData(com.lanmetro.common.library.sdcard.QCL_Uri.fromFile(downloadFile, NasFileList.this, intent));
                setResult(RESULT_OK, intent);
                // The open thread has already finished its download, so the interrupt only ends a
                // thread that may still be waiting.
                if (openThread != null)
                    openThread.interrupt();
                progress.setProgress(100);
                dialog.dismiss();
                finish();

            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri data = FileUtils.getUri(downloadFile);
                String type = mMimeTypes.getMimeType(downloadFile.getName());
                intent.setDataAndType(data, type);
                FileDetail.setFileItem(currentFile);

                try {
                    // Monitor the opened file.
                    String nasPath = CommonResource.getCurrentFolderPath();
                    // Search results are uploaded back to their own folder rather than to the
                    // folder being shown.
                    if (currentFile != null && currentFile.getSearchPath() != null && currentFile.getSearchPath().length() > 0)
                        nasPath = currentFile.getSearchPath();
                    // The watch starts before the viewer opens, so edits made in the viewer are
                    // uploaded to nasPath when this activity resumes.
                    monitorFile(nasPath,downloadFile.getAbsolutePath());
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No viewer available: stop monitoring the file.
                    unmonitorFile();
                    Toast.makeText(NasFileList.this, R.string.application_not_available, Toast.LENGTH_SHORT).show();
                }
                if (openThread != null)
                    openThread.interrupt();
                progress.setProgress(100);
                dialog.dismiss();
            }

        }
    };

    /**
     * Lets worker threads show the no-network toast on the main thread.
     */
    public Handler noNetworkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Passed to the ListController calls. message.obj is the Exception, and an optional "response"
     * string is appended. The text only goes to ConfigDebugToast and the debug log, and messages
     * without an exception text are ignored.
     */
    public Handler serverRequestFailedHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            Exception e = (Exception) message.obj;
            if (e == null || e.getMessage() == null) {
                return;
            }
            String toastMesg = getString(R.string.error_generic) + e.getMessage();
            Bundle data = message.getData();
            if (data != null) {
                String response = data.getString("response");
                if (response != null) {
                    toastMesg +=  " response: " + response;
                }
            }
            ConfigDebugToast.show(NasFileList.this, toastMesg, Toast.LENGTH_LONG);
            DebugLog.log("NasFileList - Server request failed message: " + toastMesg);
        }
    };

    /**
     * Raised by doAddFolderInCurrentPath for status codes 2 and 33.
     */
    public Handler pathExistsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(NasFileList.this, getString(R.string.the_folder_or_file_name_already_exists_please_use_another_name), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Raised by doAddFolderInCurrentPath for status code 9.
     */
    public Handler mQuotaLimitExceededHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(NasFileList.this, getString(R.string.quota_limit_exceeded), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Set at the end of onCreate so the onResume that follows does not start a second listing.
     * That onResume clears it again.
     */
    private boolean mIsOnCreateCalled = false;

    /**
     * Reused for every acquireSession call and reset before each one.
     */
    private ErrorHandlingContext mErrorHandlingContext = null;
    /**
     * Server path of the Qsync folder. The breadcrumb shows this prefix as "/Qsync".
     */
    private String mQsyncFolderPath = "/home/.Qsync";

    /**
     * Breadcrumb click. Each of the four slots pops enough entries off mLinkedCurrentFolderPath to
     * reach the level it shows, then the folder is relisted with scroll and selection reset and
     * single pick restored.
     */
    private View.OnClickListener pathEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Replacing the two-level prefix "/home/.Qsync" with "/Qsync" makes the segment count
            // match mLinkedCurrentFolderPath, where the Qsync folder is a single entry.
            String tempCurrentPath = new String(NasFileList.this.currentPath);
            if (mQsyncFolderPath.length() > 0 && tempCurrentPath.startsWith(mQsyncFolderPath)) {
                tempCurrentPath = tempCurrentPath.replace(mQsyncFolderPath, "/" + "Qsync");
            }
            // The leading "/" gives an empty first part, so count is the depth plus one. For
            // example, "/a/b/c" gives "", "a", "b", "c" and count 4.
            String[] paths = tempCurrentPath.split("/");
            int count = paths.length;
            boolean sharePermission = false;
            // At a depth of three or more, all four slots show the last levels, so each slot pops
            // a fixed number of entries.
            if (count >= 4) {
                sharePermission = true;
            }

            if(currentPickMode != null){
                resetToSinglePickMode();
            }

            resumePosition = -1;
            mLastItemSelectedPosition = 0;
            switch (id) {
            // Slot 1 shows the level above the last three. At depth three or more it pops three
            // entries, so /a/b/c/d keeps ["/a"] and /a/b/c goes to the root. A shallower path pops
            // count - 1 entries, which also reaches the root.
            case R.id.PathView1:
                if (sharePermission) {
                    mLinkedCurrentFolderPath.removeLast();
                    mLinkedCurrentFolderPath.removeLast();
                    mLinkedCurrentFolderPath.removeLast();
                    CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
                } else {
                    for (int i = 1; i < count; i++) {
                        mLinkedCurrentFolderPath.removeLast();
                    }
                }
                break;
            // With count 2, as in "/a", slot 2 already shows the current folder. Deeper paths pop
            // two entries, and /a/b pops one and keeps ["/a"].
            case R.id.PathView2:
                if (count == 2) {
                    return;
                }
                if (sharePermission) {
                    mLinkedCurrentFolderPath.removeLast();
                    mLinkedCurrentFolderPath.removeLast();
                    CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
                } else {
                    for (int i = 2; i < count; i++) {
                        mLinkedCurrentFolderPath.removeLast();
                    }
                }
                break;
            // With count 3, slot 3 is the current folder. Deeper paths pop one entry, leaving the
            // folder that slot 3 shows.
            case R.id.PathView3:
                if (count == 3) {
                    return;
                }
                if (sharePermission) {
                    mLinkedCurrentFolderPath.removeLast();
                    CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
                } else {
                    for (int i = 3; i < count; i++) {
                        mLinkedCurrentFolderPath.removeLast();
                    }
                }
                break;
            // Whenever slot 4 is visible it shows the current folder, so clicking it never
            // reloads.
            case R.id.PathView4:
                if (count == 4) {
                    return;
                }
                if (count > 4) {
                    return;
                }
                break;
            }
            CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);

            // A running silent refresh is cancelled so its result cannot replace the folder being
            // opened.
            if (mBackgroundTask != null) {
                mBackgroundTask.cancel(true);
                mBackgroundTask = null;
            }
            new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute(new String[] { "doListItemsInCurrentPath" });
        }

    };

    /**
     * Records the scroll position for the next reload: a first visible row of 12 gives
     * resumePosition 13, and the top gives -1. onPostExecute installs it after each load, and it
     * is removed while a new load runs.
     */
    private AbsListView.OnScrollListener scrollEvent = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        /*
         * mListView scroller: onScroll event
         * @param view            The view whose scroll state is being reported
         * @param firstVisibleItem    the index of the first visible cell (ignore if visibleItemCount == 0)
         * @param visibleItemCount     the number of visible cells
         * @param totalItemCount  the number of items in the list adaptor
         */
        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if(firstVisibleItem > 0) {
                resumePosition = firstVisibleItem + 1;
            } else {
                resumePosition = -1;
            }
            DebugLog.log("NasFileList - resumePosition: " + resumePosition + ", firstVisibleItem: " + firstVisibleItem);
        }
    };
	
	
	/** for progress Dialog **/
	private ProgressBar progress;

    /**
     * Moves focus from the previously focused child to the selected row so D-pad keys act on that
     * row, and remembers the position for onKeyDown.
     */
    AdapterView.OnItemSelectedListener itemListOnItemSelected = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            DebugLog.log("NasFileList - onItemSelected - position: " + position);
            if (adapterView.getFocusedChild() != null)
                adapterView.getFocusedChild().setFocusable(false);

            if(view != null) {
                view.setFocusable(true);
                view.requestFocus();
            }

            mLastItemSelectedPosition = position;

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }

    };

    /**
     * Request code for the vCard viewer started by callback. onActivityResult deletes the
     * downloaded file when that request returns.
     */
    private final int ACTIVITY_RESULT_VCARD = 200;
    /**
     * The vCard file downloaded for import. It is deleted when it is empty, and again when the
     * viewer returns.
     */
    private File contactsImportFile = null;
	
	/**
	 * Builds the screen, resolves the starting folder from the intent, and starts the first
	 * listing. The path entries must be complete and copied into CommonResource before
	 * initViewComponents and the first BackgroundOperationTask, because both of them read the
	 * path.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		DebugLog.log("NasFileList - onCreate");
		super.onCreate(savedInstanceState);
		// The saved value is restored only when the static is null, so a capture URI still held in
		// memory wins over the saved one.
		if (savedInstanceState != null && outputFileUri == null) {
			outputFileUri = savedInstanceState.getParcelable("output_file_uri");
		}
		
		this.setContentView(R.layout.activity_nas_file_list);
		CommonResource.changTitlebarTheme(this, this.SelServer);
		mListView = (ListView)findViewById(R.id.MediaCenterListView);
		
		// The footer row serves both as the item count label and as the "more" button. It is 40 dp
		// high, for example 60 pixels at a density of 1.5.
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

		// The footer is not selectable until setFileList finds further pages to load.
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
    					// Enter starts the same search as the filter button, but rejects text that
    					// fails CommonFunctions.validateFileName. Returning true consumes the key,
    					// and returning false lets it go on.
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
        
        // The listeners and visibility of single pick are installed before the first list load,
        // with currentPath still "".
        showSingleSelectMode();
        
        mErrorHandlingContext = new ErrorHandlingContext();
        
        mInflater = LayoutInflater.from(this);
        
        // A mime table that cannot be parsed throws a RuntimeException, so onCreate does not get
        // past this point.
        getMimeTypes();
        
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        
        resumePosition = -1;
        
        HttpRequestSSLUtil http = new HttpRequestSSLUtil(this);
		http.allowAllSSL();
		
		// Opened by another app to browse a folder on the server given in the extras
		Intent intent = getIntent();
		String intentAction = intent.getAction();
		// compareTo == 0 is a plain equality test of the action string.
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
				
				// Without a folder path the extras are ignored and the inherited SelServer is
				// kept.
				if(path != null && path.length() > 0){
					this.SelServer = server;
					mLinkedCurrentFolderPath.clear();
					// For example, "/Public/Photos/" splits into "", "Public" and "Photos". Empty
					// parts are skipped, giving ["/Public", "/Photos"].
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
					// This makes the first list task check whether the server is already saved,
					// and the first non-silent task prompt to add it if it is not.
					mConfirmAddServer = true;
				}
			}
		}
		
		// Appended after any BROWSE_FOLDER entries without clearing them first.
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
		
		// A missing service is started here, and doInBackground fetches the instances again before
		// any file operation.
		this.mDownloadService = CommonResource.getDownloadService();
		if(this.mDownloadService == null){
			CommonResource.startDownloadService(this);
		}
		
		this.mUploadService = CommonResource.getUploadService();
		if(this.mUploadService == null){
			CommonResource.startUploadService(this);
		}
		
		// If the camera check throws, a toast is shown and mHasCamera stays false, so capture
		// options warn instead of starting.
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
		// Set before the first listing so the onResume that follows skips its silent reload.
		mIsOnCreateCalled = true;
		new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute("doListItemsInCurrentPath");
		
		// For isQGenie() servers this may open the setup page or start a firmware check on a
		// background thread.
		this.checkInitialPage();
	}
	/**
	 * Pauses the thumbnail chain so no thumbnail requests run while the activity is in the
	 * background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.log("NasFileList - onPause");
		stopLoadingThumbnail();
	}
	/**
	 * Reloads silently from the server on every resume except the one right after onCreate. Then,
	 * if a local file is being watched, backToSave uploads it when it has changed and the watch
	 * ends. Without a network it returns early, before the watched file is looked at.
	 */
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
	/**
	 * Clears CommonResource's active server when this activity goes away.
	 */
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
	/**
	 * Keeps the capture target so onActivityResult can still find the captured file if the
	 * activity is recreated while the capture app is in front.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		DebugLog.log("NasFileList - onSaveInstanceState");
		if (outputFileUri != null) {
			outState.putParcelable("output_file_uri", outputFileUri);
		}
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
	/**
	 * Redraws everything that depends on the path: the server name, currentPath joined from the
	 * entries, list visibility, multi-select buttons, toolbar tags and the breadcrumb. For
	 * example, ["/Public", "/A"] gives "/Public/A" and no entries give "/". It runs before every
	 * non-silent list task and after a silent one.
	 */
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
	
		 // Multi-select is hidden at the root, where the rows are shares rather than files.
		 if(currentPath.equals("/") || currentPath.equals("")){
			 Button multi = (Button)findViewById(R.id.multiselectbutton);
			 multi.setVisibility(View.INVISIBLE);
		 }
		 
		 setMultiButton();
		 
		 this.setEnable();
		 
		 setPath();
	}
	
	/**
	 * On confirm, saves SelServer under its own ID through ServerController. Errors are only
	 * logged.
	 */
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
	
	/**
	 * On confirm, runs startOpenThread, which starts the download thread that the row click
	 * already prepared.
	 */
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
	
	/**
	 * The tags written here are read by enterAddFolderEvent and enterUploadEvent: 1 allows the
	 * action and 0, at the share root, shows a warning. At the root the add-folder image is left
	 * as it was and the search bar is closed.
	 */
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
	
	/**
	 * Tags every multi-select toolbar button with its MULTI_* value and routes all of them to
	 * multiEvent, then hides the actions that this session cannot use.
	 */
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
		
		// For isToGoBox() sessions, compress and share link are hidden, and non-admins also lose
		// move, delete and the more button. Otherwise a search result list hides compress and
		// share link, and a plain folder shows them from firmware 4.0.0 and 4.1.0 respectively.
		// With a null session visibility is left as it was.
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
	
	/**
	 * Shows the list and hides the notice area, whether or not the list has rows yet.
	 */
	private void initListView() {
		DebugLog.log("NasFileList - initListview");
        if(listViewLayout!=null){
        	listViewLayout.setVisibility(LinearLayout.VISIBLE);
        }
		if(noticeTextViewLayout!=null) {
			noticeTextViewLayout.setVisibility(RelativeLayout.INVISIBLE);
		}
	}

	/**
	 * Shows the empty-folder notice instead of the list. The multi-select button stays visible
	 * only if mFileList still holds rows.
	 */
	private void initNoFileNoticeView() {
		DebugLog.log("NasFileList - show no file notice");
		listViewLayout = (LinearLayout)findViewById(R.id.MediaCenterListLayout);
		noticeTextViewLayout = (RelativeLayout)findViewById(R.id.NoSuchTypeFileNoticeLayout);
		
		if (mFileList != null && mFileList.size() > 0)
			((Button) findViewById(R.id.multiselectbutton)).setVisibility(View.VISIBLE);
		else
			((Button) findViewById(R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.NoSuchTypeofFileTextView)).setText(R.string.noAll);
		if(listViewLayout!=null){
			listViewLayout.setVisibility(LinearLayout.INVISIBLE);
		}
		if(noticeTextViewLayout!=null){
			noticeTextViewLayout.setVisibility(RelativeLayout.VISIBLE);
		}
	}

	/**
	 * Shown when the listing returned null, for example when the request failed or there was no
	 * network.
	 */
	private void initNetworkErrorNoticeView() {
		DebugLog.log("NasFileList - show network error notice");
		if (mFileList != null && mFileList.size() > 0)
			((Button) findViewById(R.id.multiselectbutton)).setVisibility(View.VISIBLE);
		else
			((Button) findViewById(R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.NoSuchTypeofFileTextView)).setText(R.string.str_there_was_an_error_loading_the_current_folder);
		if(listViewLayout!=null){
			listViewLayout.setVisibility(LinearLayout.INVISIBLE);
		}
		if(noticeTextViewLayout!=null){
			noticeTextViewLayout.setVisibility(RelativeLayout.VISIBLE);
		}
	}
	
	/**
	 * Shown when a non-silent list task is cancelled while its folder is still current.
	 */
	private void initCancelledNoticeView() {
		DebugLog.log("NasFileList - show cancelled notice");
		if (mFileList != null && mFileList.size() > 0)
			((Button) findViewById(R.id.multiselectbutton)).setVisibility(View.VISIBLE);
		else
			((Button) findViewById(R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.NoSuchTypeofFileTextView)).setText(R.string.cancel);
		listViewLayout.setVisibility(LinearLayout.INVISIBLE);
		noticeTextViewLayout.setVisibility(RelativeLayout.VISIBLE);
	}

	/**
	 * Returns the index of the item named targetName within the leading run of items of
	 * targetType, or -1. The scan stops at the first item of any other type. For example,
	 * searching folders in [folder A, folder B, file C] finds B at 1 but gives -1 for C.
	 */
	private int getItemPositionInFileList(ArrayList<FileItem> targetList,
			String targetType, String targetName) {
		int tc = 0, rTemp = -1;

		for (FileItem fileItem : targetList) {
			if (!(targetType == null && fileItem == null) && fileItem.getType().equals(targetType) == true) {// find the same type
				if (fileItem.getName() != null
						&& fileItem.getName().equals(targetName) == true) {// find the same name
					DebugLog.log("getItemPositionInFileList : " + targetName
							+ " found in posotion" + tc);
					rTemp = tc;
					break;
				}
				tc++;
			} else {//find in next type
				break;
			}
		}

		if (rTemp == -1)
			DebugLog.log(" - getItemPositionInFileList : " + targetName
					+ " not found);");

		return rTemp;
	}

	/**
	 * Stores the list, builds the count label, decides whether the footer becomes a "more" link,
	 * and refreshes the adapter. Items of QSYNC_FOLDER_TYPE count as folders.
	 * headerViewFolderItemCount is added to the folder number only, and the caller passes 0.
	 */
	private void setFileList(ArrayList<FileItem> fileList , int headerViewFolderItemCount) {
		int folderNumber = 0;
		int fileNumber = 0;
		mFileList = fileList;

		DebugLog.log("NasFileList - fileList.size() :" + fileList.size());
		if (fileList != null && fileList.size() > 0) {
			for (FileItem fileItem : fileList) {
				if (fileItem.getType().equals(CommonResource.FOLDER_TYPE)
						|| fileItem.getType().equals(
								CommonResource.QSYNC_FOLDER_TYPE)) {
					folderNumber++;
				} else {
					fileNumber++;
				}
			}
			String resutofFolderandFile = "";

			if (folderNumber > 0) {
				// folderNumber + headerViewFolderItemCount is added as numbers before any text,
				// because the expression is evaluated left to right. For example, 3 folders and 1
				// file give "3 folders, 1 file" in the localized words, with the singular word for
				// a count of 1.
				resutofFolderandFile = folderNumber+headerViewFolderItemCount
						+ (folderNumber > 1 ? " "+getResources().getString(R.string.folders) : " "+getResources().getString(R.string.folder));
				if (fileNumber > 0) {
					resutofFolderandFile += ", ";
					resutofFolderandFile += fileNumber
							+ (fileNumber > 1 ? " "+getResources().getString(R.string.files) : " "+getResources().getString(R.string.file));
				}
			} else {
				if (fileNumber > 0) {
					resutofFolderandFile = fileNumber
							+ (fileNumber > 1 ? " "+getResources().getString(R.string.files) : " "+getResources().getString(R.string.file));
				}
			}
			boolean tag = false;
			boolean footerViewSelectable = false;
			// While totalItem exceeds showCount, the label becomes a clickable "more"; otherwise
			// it shows the counts. For example, totalItem 1200 with showCount 500 gives "more",
			// and 300 gives the counts. When cacheCount is non-zero and either equals totalItem or
			// showCount is above totalItem, the counts are shown directly.
			if (cacheCount != totalItem && showCount <= totalItem
					|| cacheCount == 0) {
				if (tag == false) {
					if (totalItem <= showCount) {
						numberofFiles.setText(resutofFolderandFile);
						numberofFiles.setOnClickListener(null);
					} else {
						numberofFiles.setText("more");
						numberofFiles.setOnClickListener(moreEvent);
						footerViewSelectable = true;
					}
				} else {
					numberofFiles.setText("more");
					numberofFiles.setOnClickListener(moreEvent);
					footerViewSelectable = true;
				}

			} else {
				numberofFiles.setText(resutofFolderandFile);
				numberofFiles.setOnClickListener(null);
			}

			numberofFiles.setPadding(0, 10, 0, 0);

			mListView.setLongClickable(false);
			mListView.setFastScrollEnabled(true);

			mListView.setOnCreateContextMenuListener(onCreateContextMenuListener);
			
			DebugLog.log("NasFileList - files: " + resutofFolderandFile);
			updateFileListLayout(footerViewSelectable);
		}
	}
	
	/**
	 * Works only on the main thread. The adapter is created once and later gets the new list and
	 * session. The footer is removed and added again with the selectable flag that setFileList
	 * chose, then the thumbnail chain restarts.
	 */
	private void updateFileListLayout(boolean footerViewSelectable){
		if (Looper.myLooper() == Looper.getMainLooper()){
			// Only update the list on the main thread
			if( mFileListAdapter == null ){
				mFileListAdapter = new MultiSelectAdapter(this, SelServer,
						session, mFileList, R.layout.listview_item,
						new String[] { "ItemImage", "ItemTitle", "ItemText",
							"ItemSize", "listImage" }, new int[] {
							R.id.ItemImage, R.id.ItemTitle, R.id.ItemText,
							R.id.ItemSize, R.id.listImage }, currentPickMode.ordinal());
			}else{
				mFileListAdapter.updateSessionInfo(session);
				mFileListAdapter.setData(mFileList);
				mFileListAdapter.notifyDataSetChanged();
			}
			mFileListAdapter.setQsyncFolderOnclickListener(QsyncFolderClickEvent);
			mFileListAdapter.setCurrentPath(CommonResource.getCurrentFolderPath());
			mFileListAdapter.setOnClickListener(itemOnClickEvent);
			// Per-row detail handling, used for eject, is installed only at the root of isQGenie()
			// servers.
			if( SelServer.isQGenie() && (currentPath.equals("/") || currentPath.equals("")) )
				mFileListAdapter.setDetailOnClickListener(detailOnClickEvent);
			mListView.setAdapter(mFileListAdapter);
			// A footer's selectable flag is given only when the footer is added, so it is removed
			// and added again to change it.
			if (numberofFiles != null)
				mListView.removeFooterView(numberofFiles);
			if (footerViewSelectable == true)
				mListView.addFooterView(numberofFiles, null, true);
			else
				mListView.addFooterView(numberofFiles, null, false);
			startLoadingThumbnail();
		}
	}


	/**
	 * Runs the context menu choice for the long-pressed row, with ids matching the MODE_*
	 * constants. path is the row's own folder for search results and the current folder otherwise.
	 * refreshFlag is set first so the next listing comes from the server.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (!NetworkCheck.networkIsAvailable(NasFileList.this)) {
			Toast.makeText(NasFileList.this, R.string.noNetwork,
					Toast.LENGTH_LONG).show();
			return false;

		}
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// info.position is within mFileList, because the menu builder adds no items for the footer
		// row.
		final FileItem serverFile = mFileList.get(info.position);
		// info.position will give the index of selected item
		String path;
		if( serverFile.getSearchPath()==null )
			path = CommonResource.getCurrentFolderPath();
		else
			path = serverFile.getSearchPath();
		AlertDialog.Builder builder;
		refreshFlag = true;
		switch (item.getItemId()) {
		// Extract: the archive path is path + "/" + name, for example "/Public" and "a.zip" give
		// "/Public/a.zip". unzip_file_dest_path is that same folder.
		case 8:
			if (serverFile != null) {
				DebugLog.log("NasFileList - serverFile.getPath(): "
						+ serverFile.getPath());
				DebugLog.log("NasFileList - serverFile.getName(): "
						+ serverFile.getName());
				DebugLog.log("NasFileList - CommonResource.getCurrentFolderPath(): "
						+ CommonResource.getCurrentFolderPath());
				ArrayList<String> itemlist = new ArrayList<String>();
				itemlist.add(serverFile.getName());
				Intent intent = null;
				intent = new Intent();
				intent.setClass(NasFileList.this, UnzipSettingsActivity.class);
				Bundle b = new Bundle();
				// The archive and the extract destination are both built from the item's folder,
				// which is its search path for search results.
				b.putString("unzip_file_dest_path",
						path);
				b.putString("unzip_file_full_path_name",
						path + "/"
								+ serverFile.getName());

				b.putStringArrayList("unzip_content_item_list", itemlist);
				intent.putExtras(b);
				intent.putExtra("server", SelServer);
				startActivity(intent);
			}
			return true;
		// A single delete is sent through AsyncMultiDeleteTask as one-element name and folder
		// lists, after confirmation.
		case 0: {
			final String delPath = path;
			// Delete selected item
		
			AlertDialog.Builder deldialog = new AlertDialog.Builder(NasFileList.this);
			deldialog.setTitle(R.string.delete);
			deldialog.setMessage(R.string.areYouSure);
			deldialog.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								refreshFlag = true;
								ArrayList<String> mulitFiles = new ArrayList<String>();
								mulitFiles.add(serverFile.getName());
								ArrayList<String> mulitPath = new ArrayList<String>();
								mulitPath.add(delPath);
								NasFileList.AsyncMultiDeleteTask deleteTask = new AsyncMultiDeleteTask(
										mulitFiles, mulitPath);
								deleteTask
										.execute();
							} catch (Exception e) {
								DebugLog.log(e);
							}
						}
					});
			deldialog.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Don't do anything..
						}
					});
			deldialog.show();
			return true;
		}
		// Rename: the new name is validated and refined like a new folder name. The folder's
		// cached listing is removed first, keyed as cacheDir + "/" + URL-encoded folder path, for
		// example "/Public/My Docs" becomes "%2FPublic%2FMy+Docs", so that listing is not reused
		// after doRenamePath.
		case 3: {
			final String renamePath = path;
			builder = new AlertDialog.Builder(this);
			final EditText et = new EditText(this);
			et.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			et.setSingleLine();
			et.setText(serverFile.getName());

			builder.setTitle(R.string.rename)
					.setView(et)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String path = null;
									
									try {
										if(!CommonFunctions.validateFileName(et.getText().toString()))
										{
											MessageDialog.show(NasFileList.this,
													R.string.warning,
													R.string.str_folder_name_is_empty);
											return;
										}
										path = NasFileList.this.getCacheDir()
												+ "/"
												+ URLEncoder.encode(renamePath,
														"UTF-8");
										CacheParse.deleteCache(path);
									} catch (UnsupportedEncodingException e) {
										DebugLog.log(e);
									}
									refreshFlag = true;
									
									Bundle data = new Bundle();
									data.putString("renamePath", renamePath);
									data.putString("renameOldFile",
											serverFile.getName());
									data.putString(
											"renameNewFile",
											CommonFunctions.getRefinedFileName(et
													.getText().toString()));

									BackgroundOperationTask newBackgroundTask = new BackgroundOperationTask(
											CommonResource.getCurrentFolderPath(),
											data);
									newBackgroundTask
											.execute(new String[] { "doRenamePath" });
								}

							}).setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Don't do anything..
								}
							});
			
			// The dialog is created before it is shown so the focus listener can keep its window's
			// keyboard visible while the name field has focus.
			final AlertDialog renameDialog = builder.create();
			et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus)
						renameDialog
								.getWindow()
								.setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			});
			renameDialog.show();
			return true;
		}

		// Copy opens the folder selector with function 1 and the item's name, type and folder.
		// Move below uses function 2.
		case 1:
			// Go to folder selector

			Intent selectFolder = new Intent();
			selectFolder.setClass(this, UploadFolderSelector.class);
			selectFolder.putExtra("server", SelServer);
			selectFolder
					.putExtra("function", 1)
					.putExtra("filename", serverFile.getName())
					.putExtra("filetype", serverFile.getType())
					.putExtra("filepath", path);
			startActivity(selectFolder);
			return true;
		case 2:
			// Go to folder selector
			Intent selectFolderMove = new Intent();
			selectFolderMove.setClass(this, UploadFolderSelector.class);
			selectFolderMove.putExtra("server", SelServer);
			selectFolderMove
					.putExtra("function", 2)
					.putExtra("filename", serverFile.getName())
					.putExtra("filetype", serverFile.getType())
					.putExtra("filepath", path);
			startActivity(selectFolderMove);

			return true;

		// The item is queued only when CommonResource.checkFile returns false for it, then the
		// download center opens. The destination is <download path><server name>/ and the source
		// is the row's folder.
		case 6:
			if( CommonResource.checkFile(this, serverFile)==false ){
				String currentFolderPath = new String(
						CommonResource.getCurrentFolderPath());
				if( serverFile.getSearchPath() != null
						&& serverFile.getSearchPath().length() > 0)
					currentFolderPath = serverFile.getSearchPath();
				serverFile.setTargetPath(currentFolderPath);
				serverFile.setDownloadDestPath(SystemConfig.getDownloadPath(this)
						+ session.getServerName() + "/");
				
				// Without a download service nothing is queued, but the download center still
				// opens.
				if (mDownloadService != null)
					mDownloadService.addDownloadItem(SelServer, serverFile, path, true);
				Intent intentCenter = new Intent();
				intentCenter.putExtra("server", SelServer);
				intentCenter.setClass(this, DownloadCenter.class);
				startActivity(intentCenter);
			}
			return true;
		// Compress: the default archive name is the item name without its last extension, for
		// example "photo.jpg" gives "photo". The archive goes into the current folder.
		case 7:
			if (serverFile != null) {
				String zipFileName = serverFile.getName();
				if (zipFileName != null) {
					String currentFolder = zipFileName;
					ArrayList<String> itemlist = new ArrayList<String>();
					itemlist.add(zipFileName);
					// Strip the extension to get the default archive name
					if (currentFolder.contains(".")) {
						currentFolder = currentFolder.substring(0,
								currentFolder.lastIndexOf("."));
					}
					Intent intent = null;
					intent = new Intent();
					intent.setClass(NasFileList.this, ZipSettingsActivity.class);
					Bundle b = new Bundle();
					b.putString("zip_file_path",
							CommonResource.getCurrentFolderPath());
					b.putString("zip_file_name",
							currentFolder);
					b.putStringArrayList("zip_content_item_list", itemlist);
					intent.putExtras(b);
					intent.putExtra("server", SelServer);
					startActivity(intent);
				}
			}
			return true;
		// The share-link screen also gets the row's bitmap from the adapter at the same position.
		case 9:
			if (serverFile != null) {
				Intent shareIntent = ShareLinkSettingEx.createIntent(this, SelServer, path, serverFile);
				ShareLinkSettingEx.setFileImageBitmap(mFileListAdapter.getBitmapAt(info.position));
				startActivity(shareIntent);
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * Option ids 1 and 2 match MENU_BACK_TO_LOCALFOLDER and MENU_BACK_TO_SETTING. Every id is also
	 * passed on to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { // Handle selection
		Intent intent = null;
		switch (item.getItemId()) {
		case 1:

			intent = new Intent();
			intent.setClass(this, FileManagerActivity.class);
			intent.putExtra("server", SelServer);
			intent.putExtra("limit", GlobalSettings.getFolderSize(this, 0))
				  .putExtra("header", getResources().getString(R.string.localFolder))
				  .putExtra("MODE", 1);
			startActivity(intent);
			break;

		case 2:

			intent = new Intent();
			intent.setClass(this, GlobalSettings.class);
			intent.putExtra("server", SelServer);
			startActivity(intent);
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
    
    /**
     * Back cancels a running refresh, then leaves multi pick if it is active. Otherwise it resets
     * paging and scroll and goes up one level, or at the root finishes and returns false. D-pad
     * keys move focus between the title bar, breadcrumb, toolbars and list, and return true when
     * the code moved focus itself; every other case goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        boolean result = true;
        if(keyCode == KeyEvent.KEYCODE_BACK) 
        {
            DebugLog.log("NasFileList - onKeyDown() - KeyEvent.KEYCODE_BACK");
            if(mBackgroundTask != null)
            {
                mBackgroundTask.cancel(true);
                mBackgroundTask = null;
            }
            
            if(this.currentPickMode == PickMode.MODE_MULTI_PICK)
            {
                this.resetToSinglePickMode();
                startLoadingThumbnail();
            }
            else
            {
                resumePosition = -1;
                showStart = 0;
                showCount = 500;
                mLastItemSelectedPosition = 0;
                // Below the root, single pick is restored before the parent folder is listed.
                if(!this.currentPath.equals("/") && !this.currentPath.equals(""))
                {
                    this.resetToSinglePickMode();
                }
                if(mLinkedCurrentFolderPath.size() > 0)
                {
                    mLinkedCurrentFolderPath.removeLast();
                    CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
                    if(mBackgroundTask != null)
                    {
                        mBackgroundTask.cancel(true);
                        mBackgroundTask = null;
                    }
                    new BackgroundOperationTask(CommonResource.getCurrentFolderPath(),null).execute("doListItemsInCurrentPath");
                }
                else
                {
                    finish();
                    result = false;
                }
            }
        }
        else
        {
            // Handled focus moves return directly; every other case falls through to the default handling
            switch(keyCode)
            {
                // Down from the title bar goes to the deepest visible breadcrumb slot, or into the
                // search field when the search bar is open and focus is not already in it. Down
                // from the breadcrumb selects mLastItemSelectedPosition and still falls through to
                // the default handling.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if(findViewById(R.id.backButton).isFocused() || findViewById(R.id.homeButton).isFocused()||
                                    findViewById(R.id.searchButton).isFocused()|| findViewById(R.id.multiselectbutton).isFocused()||
                                    findViewById(R.id.multi_all).isFocused()||  findViewById(R.id.button_Close).isFocused()||
                                    findViewById(R.id.filter_edit).isFocused() || findViewById(R.id.button_SearchCancel).isFocused()||
                                    findViewById(R.id.filter_button).isFocused()){
                        if(findViewById(R.id.filterLayout).getVisibility()==View.GONE || findViewById(R.id.filter_edit).isFocused() ||
                                        findViewById(R.id.button_SearchCancel).isFocused() ||  findViewById(R.id.filter_button).isFocused()){
                            if(findViewById(R.id.PathView4).getVisibility()==View.VISIBLE) {
                                findViewById(R.id.PathView4).requestFocus();
                            }else if(findViewById(R.id.PathView3).getVisibility()==View.VISIBLE) {
                                findViewById(R.id.PathView3).requestFocus();
                            }else if(findViewById(R.id.PathView2).getVisibility()==View.VISIBLE) {
                                findViewById(R.id.PathView2).requestFocus();
                            }else if(findViewById(R.id.PathView1).getVisibility()==View.VISIBLE) {
                                findViewById(R.id.PathView1).requestFocus();
                            }
                        }else{
                            findViewById(R.id.filter_edit).requestFocus();
                        }
                        return result;
                    }else if(findViewById(R.id.PathView1).isFocused() || findViewById(R.id.PathView2).isFocused() ||
                                    findViewById(R.id.PathView3).isFocused() || findViewById(R.id.PathView4).isFocused()){
                        mListView.setSelection(mLastItemSelectedPosition);
                    }
                    break;
                // Up from the search bar goes to the back button. Up from the first toolbar row,
                // whichever row is showing, selects mLastItemSelectedPosition in the list and then
                // falls through to the default handling.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if(findViewById(R.id.filter_edit).isFocused() || findViewById(R.id.button_SearchCancel).isFocused()||
                                    findViewById(R.id.filter_button).isFocused()){
                        findViewById(R.id.backButton).requestFocus();
                        return result;
                    }else if(findViewById(R.id.MultiMenu).getVisibility()==View.VISIBLE){
                        DebugLog.log("NasFileList - 6666666");
                        if(findViewById(R.id.UpperLayout).getVisibility()==View.VISIBLE){
                            DebugLog.log("NasFileList - 8888");
                            if(findViewById(R.id.multiDel).isFocused() ||
                                            findViewById(R.id.imageView_Compress).isFocused() || findViewById(R.id.imageView_ShareLink).isFocused()){
                                DebugLog.log("NasFileList - 11111111111111");
                                mListView.setSelection(mLastItemSelectedPosition);
                            }
                        }else{
                            DebugLog.log("NasFileList - 7777777");
                            if(findViewById(R.id.multiCopy).isFocused() || findViewById(R.id.multiDownload).isFocused() ||
                                            findViewById(R.id.multiMove).isFocused() || findViewById(R.id.imageView_EditMoreButton).isFocused()){
                                DebugLog.log("NasFileList - 222222222222222");
                                mListView.setSelection(mLastItemSelectedPosition);
                            }
                        }
                    }else{
                        DebugLog.log("NasFileList - 3333333333333");
                        if(findViewById(R.id.UpperLayout).getVisibility()==View.VISIBLE){
                            if(findViewById(R.id.Sharelink_button).isFocused() || findViewById(R.id.AirplayButton).isFocused() ||
                                            findViewById(R.id.DLNAButton).isFocused() || findViewById(R.id.DownloadfolderButton).isFocused() ||
                                            findViewById(R.id.TogoboxSettings_button).isFocused() || findViewById(R.id.SettingButton).isFocused()){
                                DebugLog.log("NasFileList - 4444444444444");
                                mListView.setSelection(mLastItemSelectedPosition);
                            }
                        }else{
                            if(findViewById(R.id.refresh_button).isFocused() || findViewById(R.id.addFolderButton).isFocused() ||
                                            findViewById(R.id.uploadButton).isFocused() || findViewById(R.id.transferStatusButton).isFocused() ||
                                            findViewById(R.id.MoreButton).isFocused()){
                                DebugLog.log("NasFileList - 555555555555555");
                                mListView.setSelection(mLastItemSelectedPosition);
                            }
                        }
                    }
                    break;
                // Left from the back button, or from the home button when back is gone, jumps to
                // refresh. Left from refresh jumps to the share-link button while the upper menu
                // is hidden.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if(findViewById(R.id.backButton).isFocused() || (findViewById(R.id.homeButton).isFocused()&&
                                    findViewById(R.id.backButton).getVisibility()==View.GONE)) {
                        findViewById(R.id.refresh_button).requestFocus();
                        return result;
                    }else if(findViewById(R.id.refresh_button).isFocused() && findViewById(R.id.UpperLayout).getVisibility()==View.GONE){
                        findViewById(R.id.Sharelink_button).requestFocus();
                        return result;
                    }
                    break;
                // Right from the multi-select or close button goes to the deepest visible
                // breadcrumb slot. More moves to back, and Setting moves to More.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if(findViewById(R.id.multiselectbutton).isFocused() || findViewById(R.id.button_Close).isFocused()){
                        if(findViewById(R.id.PathView4).getVisibility()==View.VISIBLE) {
                            findViewById(R.id.PathView4).requestFocus();
                        }else if(findViewById(R.id.PathView3).getVisibility()==View.VISIBLE) {
                            findViewById(R.id.PathView3).requestFocus();
                        }else if(findViewById(R.id.PathView2).getVisibility()==View.VISIBLE) {
                            findViewById(R.id.PathView2).requestFocus();
                        }else if(findViewById(R.id.PathView1).getVisibility()==View.VISIBLE) {
                            findViewById(R.id.PathView1).requestFocus();
                        }
                        return result;
                    }else if(findViewById(R.id.MoreButton).isFocused()){
                        findViewById(R.id.backButton).requestFocus();
                        return result;
                    }else if(findViewById(R.id.SettingButton).isFocused()){
                        findViewById(R.id.MoreButton).requestFocus();
                        return result;
                    }
                    break;
                default:
                    break;
            }
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * List indexes: 0 gallery, 1 photo capture, 2 video capture, 3 the download folder, 4 the SD
     * card. Each choice opens its picker for SelServer.
     */
    private void showUploadOptionMenu()
    {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);
        adapter.add(getResources().getString(R.string.select_dialog_upload_photo));
        adapter.add(getResources().getString(R.string.select_dialog_upload_camera));
        adapter.add(getResources().getString(R.string.select_dialog_upload_video_camera));
        adapter.add(getResources().getString(R.string.str_from_the_download_folder));
        adapter.add(getResources().getString(R.string.str_from_the_sd_card));
        
        AlertDialog.Builder choiceDialog = new AlertDialog.Builder(this);
        choiceDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int item) {    
                Intent intent = null;
                switch (item) {

                    case 0: //Upload from Photo Gallery
                      // The gallery needs mounted external storage; otherwise a warning is shown.
                      if(CommonResource.isExternalStorageExist()){
                    	
                        intent = new Intent();
                        intent.setClass(NasFileList.this, PhotoGallery.class);
                        intent.putExtra("server", SelServer);
                        startActivity(intent);
                      }else{
                    	    new AlertDialog.Builder(NasFileList.this)
                    		.setCancelable(false)
                		.setTitle(R.string.warning)
            		    	.setMessage(R.string.noExternalStorageMounted)
        		    	.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {                                        	
            			@Override
            			public void onClick(DialogInterface dialog, int which) {
            	        			dialog.dismiss();
            			} 
        		    	}).create().show();  
                      }
                        break;

                    case 1: //Upload from Camera shot
                    	if(mHasCamera){
                    		
                    		intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);   	                	
                    		// outputFileUri names the file the camera app writes to. Request code
                    		// 1 brings control back to onActivityResult, which uploads that file
                    		// to the current folder.
                    		outputFileUri = Uri.fromFile(FileUploadController.getCameraUploadFile(session, NasFileList.this));	                   
                    		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);                	
                    		startActivityForResult(intent, 1);  	
                    			
                    	}else{
                    		
                    		new AlertDialog.Builder(NasFileList.this)
                    		.setCancelable(false)
                    		.setTitle(R.string.warning)
                		    .setMessage(R.string.no_camera_device)
            		    	.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {                                     	
                			public void onClick(DialogInterface dialog, int which) {
                				dialog.dismiss();
                			}                                    	
            		    	}).create().show();
                    		
                    	}                    	                      	  
                    	break;
                    
                    case 2: //Upload from Video shot
                    	if(mHasCamera){     	                   		

                    		intent = new Intent("android.media.action.VIDEO_CAPTURE");                		
                    		// Same flow as the photo capture, but with a video file and request
                    		// code 2.
                    		outputFileUri	= Uri.fromFile(FileUploadController.getVideoCameraUploadFile(session, NasFileList.this));     
                    		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);   
                    		startActivityForResult(intent, 2);
                    		
                    	}else{
                    		
                    		new AlertDialog.Builder(NasFileList.this)
                    		.setCancelable(false)
                    		.setTitle(R.string.warning)
                    		.setMessage(R.string.no_camera_device)
                    		.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {                                    	
                    			public void onClick(DialogInterface dialog, int which) {
                    				dialog.dismiss();
                    			}                                    	
                    		}).create().show();
                    		
                    	}                    	                 
                    	break;    
                    	    
                    // Opens FileManagerActivity in MODE 0 for uploading from the download folder.
                    // Entry 4 opens SdCardManagerActivity in MODE 4.
                    case 3:
                        intent = new Intent();                    
                        intent.setClass(NasFileList.this, FileManagerActivity.class);
                        intent.putExtra("server", SelServer);
                        intent.putExtra("MODE", 0);                       
                        startActivity(intent);
                        break;
                    
                    case 4:
                        intent = new Intent();
                        intent.setClass(NasFileList.this, SdCardManagerActivity.class);
                    	intent.putExtra("MODE", 4);
                        intent.putExtra("server", SelServer);
                        startActivity(intent);
                    	break;
                }// end of switch(item)
                    dialogInterface.dismiss();
            }// end of onClick(..)
        });
        AlertDialog alertDlg = choiceDialog.create();       
        alertDlg.show();
    }// end of showUploadOptionMenu()

  /**
   * This method prepare and show the AirPlay Option Menu
   */
    private void showAirplayOptionMenu()
    {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);
        adapter.add(getResources().getString(R.string.str_dialog_photo_file));
        adapter.add(getResources().getString(R.string.str_dialog_audio_file));
        adapter.add(getResources().getString(R.string.str_dialog_video_file));
        adapter.add(getResources().getString(R.string.str_dialog_airplay_control));
        adapter.add(getResources().getString(R.string.str_dialog_airplay_web));
        
        AlertDialog.Builder choiceDialog = new AlertDialog.Builder(this);
        choiceDialog.setTitle(getString(R.string.str_dialog_title_airplay));
        choiceDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int item) {    
                // Stays empty for entry 3, which opens the device screen without files.
                ArrayList<FileItem> fileList = new ArrayList<FileItem>();
             // To make the bundle pluggable to the intent
                Intent intent = new Intent(NasFileList.this, MultiMediaDeviceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("MultiMediaDeviceType", "Airplay");  
                intent.putExtras(bundle);
                intent.putExtra("server", SelServer);         

                // 0 : AirPlay photo file
                // 1 : AirPlay audio file
                // 2 : AirPlay video file
                // 3 : None (Audio, photo and video list view)
                // 4 : AirPlay web site
                switch (item) {
                    case 0: //Airplay photo file
                        fileList =ListController.getMediaFileList(mFileList, CommonResource.PHOTO_TYPE);
                        if(fileList.size() > 0)
                        {
                            MultiMediaDeviceActivity.setFileList(fileList);                        
                            startActivity(intent);   
                        }
                        else
                        {
                            new AlertDialog.Builder(NasFileList.this)
                            .setCancelable(false)
                            .setTitle(R.string.warning)
                            .setMessage(R.string.str_no_file_to_play)
                            .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {                                     
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }                                   
                            }).create().show();
                        }
                        break;
                    case 1://Airplay audio file
                        fileList =ListController.getMediaFileList(mFileList, CommonResource.AUDIO_TYPE);
                        if(fileList.size() > 0)
                        {
                            MultiMediaDeviceActivity.setFileList(fileList);                        
                            startActivity(intent);
                        }
                        else
                        {
                            new AlertDialog.Builder(NasFileList.this)
                            .setCancelable(false)
                            .setTitle(R.string.warning)
                            .setMessage(R.string.str_no_file_to_play)
                            .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {                                     
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }                                   
                            }).create().show();
                        }
                        break;
                        
                    case 2: //Airplay video file
                        fileList =ListController.getMediaFileList(mFileList, CommonResource.VIDEO_TYPE);
                        if(fileList.size() > 0)
                        {
                            MultiMediaDeviceActivity.setFileList(fileList);
                            startActivity(intent);
                        }
                        else
                        {
                            new AlertDialog.Builder(NasFileList.this)
                            .setCancelable(false)
                            .setTitle(R.string.warning)
                            .setMessage(R.string.str_no_file_to_play)
                            .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {                                     
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }                                   
                            }).create().show();
                        }
                        break;
                        
                    case 3: //None Audio, photo and video may be valid, only for list view of audio, photo and video
                        MultiMediaDeviceActivity.setFileList(fileList);
                        startActivity(intent);
                        break;
                    case 4: //Show AirPlay web site
                        String uriString = session.getSSL()+session.getServerHost()+"/airplay/web/pc/login.pc.php";
                        Uri uri = Uri.parse(uriString);
                        Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
                        startActivity(viewIntent);
                        break;
                }
                    dialogInterface.dismiss();
            }
        });
        AlertDialog alertDlg = choiceDialog.create();
        alertDlg.show();
    }

	/**
	 * Stores the folder's total item count, which the footer logic compares with the page ends.
	 */
	public static void setTotal(int total) {
		totalItem = total;
	}

	/**
	 * Stores the value that setFileList compares with totalItem for the footer.
	 */
	public static void setCacheCount(int show) {
		cacheCount = show;
	}

	public static int getCacheCount() {
		return cacheCount;
	}

	// Switches the list to multi-select mode and clears all selections
	private void showMultiSelectMode() {
		// The list is looked up again when the field is still null, since this can run before
		// onCreate has set it.
		if (mListView == null) {
			mListView = (ListView) findViewById(R.id.MediaCenterListView);
		}
		listViewForMultiParameterSetting();

		footerMenu.setVisibility(View.GONE);
		multiMenu.setVisibility(View.VISIBLE);

		((Button) findViewById(R.id.backButton)).setVisibility(Button.INVISIBLE);
		((Button) findViewById(R.id.homeButton)).setVisibility(Button.INVISIBLE);
		((Button) findViewById(R.id.searchButton)).setVisibility(Button.INVISIBLE);
		setFilterLayoutEnable(false);
		((Button) findViewById(R.id.multi_all)).setVisibility(Button.VISIBLE);
		((Button) findViewById(R.id.multiselectbutton)).setVisibility(Button.INVISIBLE);
		((Button) findViewById(R.id.button_Close)).setVisibility(Button.VISIBLE);
		// Always 0 here, because every entry is cleared below.
		int selectCount = 0;
		if (mFileListAdapter != null) {
			final int count = mFileListAdapter.getCount();
			for (int i = 0; i < count; i++) {
				// Every adapter position gets an explicit false, which multi_allEvent and
				// itemOnClickForMultiModeProgress rely on when they unbox entries.
				mFileListAdapter.isSelected.put(i, Boolean.valueOf(false));
			}
		}
		((TextView) findViewById(R.id.selectCount)).setText(selectCount
				+"");
		// The edit toolbar takes the place of the normal upper bar while multi pick is active.
		ShowHideUpperMene(View.GONE);

		((FrameLayout) findViewById(R.id.Upper)).setVisibility(View.GONE);
		((FrameLayout) findViewById(R.id.Upper_EditMore)).setVisibility(View.VISIBLE);
	}

	/**
	 * Row clicks open items, long press is allowed for the context menu, and the scroll listener
	 * is removed until the next load installs it again.
	 */
	private void listViewForSingleParameterSetting() {
		mListView.setLongClickable(true);
		mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE );
		mListView.setOnItemClickListener(singleEvent);
		mListView.setOnItemSelectedListener(itemListOnItemSelected);
		mListView.setItemsCanFocus(true);
		mListView.setOnScrollListener(null);
		if (mFileListAdapter != null) {
			mFileListAdapter.setOnClickListener(itemOnClickEvent);
			mFileListAdapter.setItemLongClickable(true);
		}
	}

	/**
	 * Row clicks toggle checkboxes and long press is turned off, so the context menu cannot open
	 * during multi pick.
	 */
	private void listViewForMultiParameterSetting() {
		mListView.setLongClickable(false);
		mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		mListView.setOnItemClickListener(onUpdateItemCheckedStatusEvent);
		mListView.setOnItemSelectedListener(itemListOnItemSelected);
		mListView.setItemsCanFocus(true);
		mListView.setOnScrollListener(null);
		if (mFileListAdapter != null) {
			mFileListAdapter.setOnClickListener(itemOnClickEventForMulitMode);
			mFileListAdapter.setItemLongClickable(false);
		}
	}

	/**
	 * Restores the normal title bar and toolbar. Search and multi-select are shown only below the
	 * root, and failures are only logged.
	 */
	private void showSingleSelectMode() {
		try {
			if (mListView == null) {
				mListView = (ListView) findViewById(R.id.MediaCenterListView);
			}
			listViewForSingleParameterSetting();

			multiMenu.setVisibility(View.GONE);
			footerMenu.setVisibility(View.VISIBLE);

			((Button) findViewById(R.id.backButton)).setVisibility(Button.VISIBLE);
			((Button) findViewById(R.id.homeButton)).setVisibility(Button.VISIBLE);
			((Button) findViewById(R.id.multi_all)).setVisibility(Button.INVISIBLE);
			if (currentPath.equals("/") || currentPath.equals("")) {
				((Button) findViewById(R.id.searchButton)).setVisibility(Button.INVISIBLE);
				((Button) findViewById(R.id.multiselectbutton)).setVisibility(Button.INVISIBLE);
			} else {
				((Button) findViewById(R.id.searchButton)).setVisibility(Button.VISIBLE);
				((Button) findViewById(R.id.multiselectbutton)).setVisibility(Button.VISIBLE);
			}
			((Button) findViewById(R.id.button_Close)).setVisibility(Button.INVISIBLE);
			ShowHideUpperMene(View.GONE);
			((FrameLayout) findViewById(R.id.Upper)).setVisibility(View.VISIBLE);
			((FrameLayout) findViewById(R.id.Upper_EditMore)).setVisibility(View.GONE);
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	/**
	 * Does nothing while the list is empty or not yet attached, so the pick mode only changes when
	 * there are rows.
	 */
	private void resetToSinglePickMode() {
		if (mListView == null ||
				mFileList == null ||
				mFileList.size() < 1) {
			return;
		}

		HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) mListView.getAdapter();
		if (listAdapter != null) {
			MultiSelectAdapter adapter = (MultiSelectAdapter) listAdapter.getWrappedAdapter();
			if (adapter != null) {
				currentPickMode = PickMode.MODE_SINGLE_PICK;

				showSingleSelectMode();
				try {
					adapter.setMode(currentPickMode.ordinal());
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					DebugLog.log(e);
				}
			}
		}
	}

	/**
	 * Same choices as the Airplay menu but for "DLNA" devices, without the web page entry.
	 */
	private void showDLNAOptionMenu() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);
		adapter.add(getResources().getString(R.string.str_dialog_photo_file));
		adapter.add(getResources().getString(R.string.str_dialog_audio_file));
		adapter.add(getResources().getString(R.string.str_dialog_video_file));
		adapter.add(getResources().getString(R.string.str_dialog_dlna_control));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.str_dialog_title_dlna));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				ArrayList<FileItem> fileList = new ArrayList<FileItem>();
				Intent intent = new Intent(NasFileList.this, MultiMediaDeviceActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("MultiMediaDeviceType", "DLNA");
				intent.putExtras(bundle);
				intent.putExtra("server", SelServer);

				switch (item) {
					case 0:
						fileList=  ListController.getMediaFileList(mFileList, CommonResource.PHOTO_TYPE);
						if (fileList.size() > 0 ) {
							MultiMediaDeviceActivity.setFileList(fileList);
							startActivity(intent);
						} else {
							new AlertDialog.Builder(NasFileList.this)
									.setCancelable(false)
									.setTitle(R.string.warning)
									.setMessage(R.string.str_no_file_to_play)
									.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
									.create()
									.show();
						}
						break;
					case 1:
						fileList=  ListController.getMediaFileList(mFileList, CommonResource.AUDIO_TYPE);
						if (fileList.size() > 0 ) {
							MultiMediaDeviceActivity.setFileList(fileList);
							startActivity(intent);
						} else {
							new AlertDialog.Builder(NasFileList.this)
									.setCancelable(false)
									.setTitle(R.string.warning)
									.setMessage(R.string.str_no_file_to_play)
									.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
									.create()
									.show();
						}
						break;
					case 2:
						fileList=  ListController.getMediaFileList(mFileList, CommonResource.VIDEO_TYPE);
						if (fileList.size() > 0 ) {
							MultiMediaDeviceActivity.setFileList(fileList);
							startActivity(intent);
						} else {
							new AlertDialog.Builder(NasFileList.this)
									.setCancelable(false)
									.setTitle(R.string.warning)
									.setMessage(R.string.str_no_file_to_play)
									.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
									.create()
									.show();
						}
						break;
					case 3:
						MultiMediaDeviceActivity.setFileList(fileList);
						startActivity(intent);
						break;
				}

				dialog.dismiss();
			}
		});

		AlertDialog alertDlg = builder.create();
		alertDlg.show();
	}


	/**
	 * Also records the status so updateUpperMenuStatus can toggle from it. The value is a View
	 * visibility, and callers pass 8 for View.GONE.
	 */
	public void ShowHideUpperMene(int nMenuStatus)
	{
		FrameLayout LayoutUpper = (FrameLayout) findViewById(R.id.UpperLayout);	
		LayoutUpper.setVisibility(nMenuStatus);
		showUpperMenu = nMenuStatus;
	}

	/**
	 * The keyboard is hidden or shown only while the input method is active.
	 */
	private void setFilterLayoutEnable(boolean bEnable)
	{
		if(!bEnable) {
			RelativeLayout mFilterLayout = (RelativeLayout) findViewById(R.id.filterLayout);
			mFilterLayout.setVisibility(View.GONE);
			if(imm.isActive()) {
				imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.filter_edit)).getWindowToken(), 0);
			}
		} else {
			RelativeLayout mFilterLayout = (RelativeLayout) findViewById(R.id.filterLayout);
			mFilterLayout.setVisibility(View.VISIBLE);
			if(imm.isActive()) {
				imm.showSoftInput(((EditText) findViewById(R.id.filter_edit)), InputMethodManager.SHOW_IMPLICIT);
			}
		}
	}

	/**
	 * Flips between VISIBLE and GONE based on the recorded value, not on the view itself.
	 */
	private void updateUpperMenuStatus()
	{
		if(showUpperMenu==View.VISIBLE)
		{
			showUpperMenu = View.GONE;
		}
		else
		{
			showUpperMenu = View.VISIBLE;
		}

		ShowHideUpperMene(showUpperMenu);
	}

	/**
	 * Shows the progress dialog for currentFile and starts openThread. downloadFlag must be set
	 * before the thread runs, because run() downloads only while it is true.
	 * itemOnClickForSingleModeProgress must already have built the dialog, its views and
	 * openThread.
	 */
	private void startOpenThread() {
		fileIcon.setImageResource(MultiIconUtil.iconfilter(currentFile));
		fileName.setText(currentFile.getName());
		progress.setProgress(0);
		dialog.show();
		downloadFlag = true;
		ListController.isloading = true;
		if (openThread != null) {
			openThread.start();
		}
	}

	/**
	 * Polls ListController's progress, 0 to 100, every 300 ms until downloadFlag is cleared.
	 */
	private void updateProgress() {
		temp = ListController.getProgress();
		progress.setProgress(temp);
		if (downloadFlag) {
			progressHandler.postDelayed(update_progress, 300);
		}
	}

	/**
	 * Loads the MIME table from R.xml.mimetypes. It is used to pick the viewer type from a file
	 * name.
	 */
	private void getMimeTypes() {

		MimeTypeParser mtp = new MimeTypeParser();
		XmlResourceParser in = getResources().getXml(R.xml.mimetypes);
		try {
			mMimeTypes = mtp.fromXmlResource(in);
		} catch (XmlPullParserException e) {
			Log.e("", "PreselectedChannelsActivity: XmlPullParserException", e);
			throw new RuntimeException(
					"PreselectedChannelsActivity: XmlPullParserException");
		} catch (IOException e) {
			Log.e("", "PreselectedChannelsActivity: IOException", e);
			throw new RuntimeException("PreselectedChannelsActivity: IOException");
		} finally {
			in.close();
		}
	}

	/**
	 * Fills the breadcrumb. The title slot and slots 2 to 4 show the last levels of currentPath,
	 * and the Qsync prefix is shown as "/Qsync".
	 */
	private void setPath() {
		currentPathTitle = ((TextView) findViewById(R.id.CurrentPath));
		TextView path2 = (TextView) findViewById(R.id.CurrentPath2);
		TextView path3 = (TextView) findViewById(R.id.CurrentPath3);
		TextView path4 = ((TextView) findViewById(R.id.CurrentPath4));

		String tempCurrentPath = new String(currentPath);
		if(mQsyncFolderPath.length() > 0 && tempCurrentPath.startsWith(mQsyncFolderPath)) {
			tempCurrentPath = tempCurrentPath.replace(mQsyncFolderPath, "/Qsync");
		}
		DebugLog.log("NasFileList - tempCurrentPath = " + tempCurrentPath);
		// Leading "/" gives an empty first part. For example, "/a/b" gives "", "a", "b", three
		// parts.
		String buff[] = tempCurrentPath.split("/");
		for(int i = 0; i < buff.length; i++) {
			// The first part spelled "qsync" in any letter case is shown as "Qsync".
			if(buff[i].toLowerCase().equals("qsync")) {
				buff[i] = "Qsync";
				break;
			}
		}

		// The root "/" splits into no parts at all, so only the title slot shows "/".
		if(buff.length == 0) {
			currentPathTitle.setText("/");
			path2.setVisibility(View.INVISIBLE);
			path3.setVisibility(View.INVISIBLE);
			path4.setVisibility(View.INVISIBLE);

			findViewById(R.id.PathView2).setVisibility(View.INVISIBLE);
			findViewById(R.id.PathView3).setVisibility(View.INVISIBLE);
			findViewById(R.id.PathView4).setVisibility(View.INVISIBLE);
		} else {
			currentPathTitle.setText("/");
			switch (buff.length) {
			// currentPath "" splits into one empty part, which is shown the same way as the root.
			case 1:
				path2.setVisibility(View.INVISIBLE);
				path3.setVisibility(View.INVISIBLE);
				path4.setVisibility(View.INVISIBLE);

				findViewById(R.id.PathView2).setVisibility(View.INVISIBLE);
				findViewById(R.id.PathView3).setVisibility(View.INVISIBLE);
				findViewById(R.id.PathView4).setVisibility(View.INVISIBLE);
				break;
			// "/a" gives two parts, so slot 2 shows "a".
			case 2:
				path2.setVisibility(View.VISIBLE);
				path3.setVisibility(View.INVISIBLE);
				path4.setVisibility(View.INVISIBLE);

				findViewById(R.id.PathView2).setVisibility(View.VISIBLE);
				findViewById(R.id.PathView3).setVisibility(View.INVISIBLE);
				findViewById(R.id.PathView4).setVisibility(View.INVISIBLE);

				path2.setText(buff[1]);
				break;
			case 3:
				path2.setVisibility(View.VISIBLE);
				path3.setVisibility(View.VISIBLE);
				path4.setVisibility(View.INVISIBLE);

				findViewById(R.id.PathView2).setVisibility(View.VISIBLE);
				findViewById(R.id.PathView3).setVisibility(View.VISIBLE);
				findViewById(R.id.PathView4).setVisibility(View.INVISIBLE);

				path2.setText(buff[1]);
				path3.setText(buff[2]);

				break;
			// Four or more parts show the last four. For /a/b/c/d the title shows "a" and the
			// slots show b, c and d; for /a/b/c the title part is empty and shows "/".
			default:
				path2.setVisibility(View.VISIBLE);
				path3.setVisibility(View.VISIBLE);
				path4.setVisibility(View.VISIBLE);

				findViewById(R.id.PathView2).setVisibility(View.VISIBLE);
				findViewById(R.id.PathView3).setVisibility(View.VISIBLE);
				findViewById(R.id.PathView4).setVisibility(View.VISIBLE);

				if (buff[buff.length - 4].equals("")){
					currentPathTitle.setText("/");
				} else {
					currentPathTitle.setText(buff[buff.length - 4]);
				}
				path2.setText(buff[buff.length - 3]);
				path3.setText(buff[buff.length - 2]);
				path4.setText(buff[buff.length - 1]);
				break;
			}
			((ImageView) findViewById(R.id.PathView1)).setOnClickListener(pathEvent);
			((ImageView) findViewById(R.id.PathView2)).setOnClickListener(pathEvent);
			((ImageView) findViewById(R.id.PathView3)).setOnClickListener(pathEvent);
			((ImageView) findViewById(R.id.PathView4)).setOnClickListener(pathEvent);
		}
	}

	/**
	 * Code 200 is the vCard viewer returning, and the downloaded vCard is deleted. Codes 1 and 2
	 * are photo and video captures, whose file at outputFileUri is queued for upload to the
	 * current folder.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case 200:
				if(contactsImportFile != null && contactsImportFile.exists()){
					contactsImportFile.delete();
				}
				break;
			case 1:
			case 2:
				// The file must exist and an upload service must be running; otherwise the upload
				// is reported as failed.
				if(resultCode == RESULT_OK) {
					File tmp = new File(outputFileUri.getPath());
					DebugLog.log("NasFileList - tmpFileExist: " + tmp.exists());
					if (tmp.exists() && mUploadService != null) {
						FileItem item = FileItem.convertToMediaFileItem(outputFileUri.getPath());
						mUploadService.addUploadItem(SelServer,item, CommonResource.getCurrentFolderPath(),true);
						//start service
						Intent i = new Intent();
						i.setClass(this, UploadService.class);
						i.putExtra("server",SelServer);
						startService(i);

						// launch uploadCenter
						if (!SelServer.isQGenie()) {

							Intent uploadCenter = new Intent();
							uploadCenter.setClass(this, UploadCenter.class);
							uploadCenter.putExtra("server", SelServer);

							this.startActivity(uploadCenter);

						} else {
							// For isQGenie() servers the same capture starts again with a new
							// output file, so shots follow one another until the user cancels.
							if(requestCode == 1) {
								i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								outputFileUri = Uri.fromFile(FileUploadController.getCameraUploadFile(session, this));
								i.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
								startActivityForResult(i, 1);
							} else if(requestCode == 2) {
								i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
								// create a file to save the video
								outputFileUri = Uri.fromFile(FileUploadController.getVideoCameraUploadFile(session, this));
								i.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
								startActivityForResult(i, 2);
							}
						}
					} else {
						Toast.makeText(this,R.string.uploading_fail, Toast.LENGTH_LONG).show();
					}
				} else if (resultCode != RESULT_CANCELED){
					Toast.makeText(this,R.string.uploading_fail, Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	/**
	 * Streams currentFile through another app by replacing "func=download" with "func=get_viewer"
	 * in its URL. The MIME type comes from the file name, and nothing happens without a current
	 * file.
	 */
	private void streamingAudioWithOtherApps() {
		if (currentFile != null) {
			Intent streamingIntent = new Intent(Intent.ACTION_VIEW);

			String pathUrl = currentFile.getPath().replace("func=download", "func=get_viewer");
			currentFile.setHttpPath(pathUrl);
			Uri streamUri = Uri.parse(currentFile.getHttpPath());
			ConfigDebugToast.show(this, "http Link: " + currentFile.getHttpPath(), Toast.LENGTH_LONG );
			DebugLog.log("NasFileList - currentFile.getPath(): " + currentFile.getPath());
			DebugLog.log("NasFileList - currentFile.getHttpPath(): " + currentFile.getHttpPath());

			String type = mMimeTypes.getMimeType(currentFile.getName());

			streamingIntent.setDataAndType(streamUri, type);

			startActivity(streamingIntent);
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
	    LayoutInflater factoryForContentView = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
	    switch(id) {
	    case 0:
	    	View contentview = factoryForContentView.inflate(R.layout.widget_sharelink_dialog, null);
	    	// set the sharelink edit as plain text
	    	EditText shareLinkInputEditText = (EditText)contentview.findViewById(R.id.editText_SharelinkInput);
	    	shareLinkInputEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setCancelable(false)
	               .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                	   EditText editTextShareLinkInput = (EditText)((AlertDialog)dialog).findViewById(R.id.editText_SharelinkInput);							
	 					   VLCPlayerActivity.setShareLink(editTextShareLinkInput.getText().toString());
	 					   if(editTextShareLinkInput.getText().length() > 0){
	 						  if(CommonResource.getCurrentAudioPlayerServiceIntent() !=null){
	 							  stopService(CommonResource.getCurrentAudioPlayerServiceIntent());
	 						  }    						  
		  					  Intent intent = new Intent(Intent.ACTION_VIEW);
		  					  // open the share link as a video URL
		  					  Uri uri = Uri.parse(editTextShareLinkInput.getText().toString());
		  					  String sharelinkUrlContent = "video/*";
		  					  intent.setDataAndType(uri, sharelinkUrlContent);
		  					  ConfigDebugToast.show(NasFileList.this, "share Link: " + editTextShareLinkInput.getText().toString(), Toast.LENGTH_LONG);
		  					  startActivity(intent);
	 					   }
	                   }
	               })
	               .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                	   dialog.cancel();
	                   }
	               }).setView(contentview);
	        dialog = builder.create();
	        dialog.setTitle(R.string.str_input_sharelink);
	        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	        break;
	    default:
	        break;
	    }
	    return dialog;
	}
	
	/**
	 * Replaces any earlier watch, so at most one local file is monitored.
	 */
	public static void monitorFile(String nasPath, String localFile){
		unmonitorFile();
		
		currentFileObserverListener = new FileObserverListener(nasPath, localFile);
		currentFileObserverListener.startWatching();
	}
	
	/**
	 * Stops the current watch and clears the static, so later resumes upload nothing.
	 */
	public static void unmonitorFile(){
		if(currentFileObserverListener != null){
			currentFileObserverListener.stopWatching();
			currentFileObserverListener = null;
		}
	}
	
	/**
	 * For isToGoBox() sessions, move, copy, delete and upload are disabled while the battery is at
	 * 7 or below and not charging, and enabled again otherwise. This is the same threshold the
	 * context menu uses.
	 */
	private void checkFunctionEnable(){
		if(session != null && session.isToGoBox()){
			// disable file operations while the box runs on low battery
			boolean slowFlag = false;
			Server server_qgenie = session.getServer();
			if(server_qgenie != null){
				if(!server_qgenie.isCharging()){
					int battery = server_qgenie.getBattery();
					if(battery <= 7)
						slowFlag = true;
				}
			}
			if(slowFlag){
					ImageView imageicon = (ImageView)findViewById(R.id.multiMove);
					imageicon.setEnabled(false);
			
					imageicon = (ImageView)findViewById(R.id.multiCopy);
					imageicon.setEnabled(false);
			
					imageicon = (ImageView)findViewById( R.id.multiDel );
					imageicon.setEnabled(false);
			
					imageicon = (ImageView)findViewById( R.id.uploadButton );
					imageicon.setEnabled(false);
				} else {
					ImageView imageicon = (ImageView)findViewById( R.id.multiMove );
					imageicon.setEnabled(true);
			
					imageicon = (ImageView)findViewById( R.id.multiCopy );
					imageicon.setEnabled(true);
			
					imageicon = (ImageView)findViewById( R.id.multiDel );
					imageicon.setEnabled(true);
					
					imageicon = (ImageView)findViewById( R.id.uploadButton );
					imageicon.setEnabled(true);
				}
		}
	}
	
	/**
	 * Opens the clicked row in single pick. It prepares a download dialog and openThread for the
	 * row, then branches on the type: folders are entered, audio, photo and video may stream,
	 * vCard rows on isQGenie() servers import contacts, and other files are downloaded and opened.
	 */
	private void itemOnClickForSingleModeProgress(View view)
	{
		MultiSelectViewHolder viewHolder = (MultiSelectViewHolder)view.getTag();
	    int index = viewHolder.position;
	    ShowHideUpperMene(View.GONE);
		LayoutInflater factory = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);    
		View customDialogView = factory.inflate(R.layout.reading_progressbar, null);
		
		
		dialog = new Dialog(this);
		dialog.setContentView(customDialogView);
		
		fileIcon = (ImageView)dialog.findViewById(R.id.read_file_icon);
		fileName = (TextView)dialog.findViewById(R.id.read_file_name);
		progress = (ProgressBar)dialog.findViewById(R.id.read_file_progress);
		cancelBtn = (Button)dialog.findViewById(R.id.read_btn_cancel);
		
		progress.setMax(100);
		// Stops the open download: clears the flags that the thread and the progress poller watch,
		// interrupts the thread, and deletes the partial file at external storage
		// /Qfile/tmp/<name>.
		cancelBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				downloadFlag = false;
				ListController.isloading = false;
				File tempDestFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Qfile/tmp/"+currentFile.getName());
				if(openThread != null)
					openThread.interrupt();
				openThread=null;
				tempDestFile.delete();
				dialog.dismiss();
			}
		}
		);
				
				// the list position includes the header views
				int headerViewCount = mListView.getHeaderViewsCount();
				// The click position counts header views, so it is turned into an index of
				// mFileList. Positions past the list, such as the footer, do nothing.
				int fileIndex = index - headerViewCount;
				if(mFileList == null)
					return;
				if(fileIndex >= mFileList.size())
					return;
				
				DebugLog.log("NasFileList - index: " + index);
				
				FileItem fileItem = mFileList.get(fileIndex);
				
				DebugLog.log("NasFileList - fileItem.getName(): " + fileItem.getName());
				
				// Rows of QSYNC_FOLDER_TYPE are not opened here.
				if((fileItem != null) && !(fileItem.getType().equals(CommonResource.QSYNC_FOLDER_TYPE)))
				{
					currentFile = fileItem;
					
					openThread=new Thread(new Runnable(){
	    				public void run() {
		    				// run() only closes the dialog unless startOpenThread has set
		    				// downloadFlag.
		    				if( downloadFlag ){
		    					updateProgress();
		    					// The download blocks until the file is local. A null result
		    					// closes the dialog without opening anything.
		    					downloadFile = ListController.downloadFilefromServer(session, currentFile);
		    					if(downloadFile != null){
		    						dismissDialog.sendEmptyMessage(0);
		    					}else{
		    						ListController.isloading = false;
		    						if(openThread != null)
		    							openThread.interrupt();
		    						dialog.dismiss();
		    					}
						    } else {
	    						ListController.isloading = false;
	    						if(openThread != null)
	    							openThread.interrupt();
								dialog.dismiss();
	    					}
	    				}
					});
					// When the activity was started to pick content, ACTION_GET_CONTENT is 1, and
					// audio, photo, video and document rows are downloaded and handed back after a
					// free-space check instead of being opened.
					if(SystemConfig.ACTION_GET_CONTENT == 1 && (  fileItem.getType().equals(CommonResource.AUDIO_TYPE) ||
						fileItem.getType().equals(CommonResource.PHOTO_TYPE) ||
						fileItem.getType().equals(CommonResource.VIDEO_TYPE) ||
						fileItem.getType().equals(CommonResource.DOCUMENT_TYPE) ) )
					{
						if(!NetworkCheck.networkIsAvailable(this))
						{
							Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
						}						
						else if(CommonResource.hasAvailableSize(this, currentFile.getName(),Long.valueOf(currentFile.getSize()))){
			    			startOpenThread();
						}
					}
					else if( fileItem.getType().equals(CommonResource.FOLDER_TYPE) || fileItem.getType().equals(CommonResource.QSYNC_FOLDER_TYPE) )
					{
						// A folder from search results first replaces the whole path with its
						// search path, for example "/Public/A" gives ["/Public", "/A"], and then
						// the folder itself is added.
						if( fileItem.getSearchPath() != null && fileItem.getSearchPath().length() > 0 ){
							DebugLog.log("NasFileList - fileItem.getSearchPath(): " + fileItem.getSearchPath());
							mLinkedCurrentFolderPath.clear();
							String sSplitArray[] = fileItem.getSearchPath().split("/");
							for(int i=0;i<sSplitArray.length;i++){
								if(sSplitArray[i].length() > 0)
									mLinkedCurrentFolderPath.add("/"+sSplitArray[i]);
							}
						}

						mLinkedCurrentFolderPath.add("/"+fileItem.getName());
						CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
						showStart = 0;
						showCount = 500;
						resumePosition = -1;
						mLastItemSelectedPosition = 0;
						if(mBackgroundTask != null){
							mBackgroundTask.cancel(true);
							mBackgroundTask = null;
						}
						new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null ).execute("doListItemsInCurrentPath");
					}
					else if(fileItem.getType().equals(CommonResource.AUDIO_TYPE)&& 
							 // streaming is used when the SDK level is above 10 or the session is not https
							 ( ( Build.VERSION.SDK_INT > 10 ) || ( !session.getSSL().equals( "https://" ) ) ) )
					{ //play audio
						if(!NetworkCheck.networkIsAvailable(this))
	    				{
	    					Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
	    				}      				
	    				else{
							// Audio goes to the built-in player when checkFileSupportStreaming
							// allows it, after stopping any running audio service; other audio is
							// streamed through another app. Audio that fails the SDK and https
							// test above falls through to the later branches.
							FileDetail.setFileItem(fileItem);
							if(CommonResource.checkFileSupportStreaming(fileItem)){ //play audio with the built-in audio player
								AudioPlayer.setAudioList(ListController.getAudioList(mFileList),fileItem);
								if( CommonResource.getCurrentAudioPlayerServiceIntent() !=null){
			  						stopService(CommonResource.getCurrentAudioPlayerServiceIntent());
			  						CommonResource.setCurrentAudioPlayerServiceIntent(null);
			  					}
								Intent intent = new Intent();		        
								intent.setClass(this, AudioPlayer.class);
								intent.putExtra("server", SelServer);
								intent.putExtra("session", session);
								startActivity(intent);
							}else{//play with default app  
								streamingAudioWithOtherApps();
							}
	    				}
						
						
					}
					else if(fileItem.getType().equals(CommonResource.PHOTO_TYPE)) 
					{// play photo
						if(!NetworkCheck.networkIsAvailable(this))
	    				{
	    					Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
	    				}	    				
	    				else{
	    					// The photo viewer gets every photo of this folder and starts at the
	    					// clicked one.
	    					PhotoPlayer.setPhotoList(ListController.getPhotoList(mFileList),fileItem);
	        				FileDetail.setFileItem(fileItem);
	        				Intent intent = new Intent();
	        				intent.putExtra("server", SelServer);
	        				intent.putExtra("session", session);
	                    	intent.setClass(this, PhotoPlayer.class);
	                    	startActivity(intent);
	    				}
					}
					else if( fileItem.getType().equals(CommonResource.VIDEO_TYPE) ) 
					{
						// From firmware 3.8.0 the video is streamed, using a transcoding URL when
						// checkFileSupportStreaming allows it and a download otherwise. Below
						// 3.8.0 the user is asked to download and open the file instead.
						if(!NetworkCheck.networkIsAvailable(this))
	    				{
	    					Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
	    				}
	    				else
						if( fileItem.getType().equals(CommonResource.VIDEO_TYPE) && !ErrorCode.validNASFWversion("3.8.0", session.getFirmwareVersion() ) )
							showConfirmDownloadAndOpenDialog( R.string.str_confirm_video_download );
						else
							{
							
							String videoPath =  fileItem.getPath();
								videoPath = videoPath .replace("func=download", "func=get_viewer");
							
							fileItem.setHttpPath(videoPath);
							
							DebugLog.log("NasFileList - videoPath: " + videoPath);
							
							VLCPlayerActivity.setVideoFile(fileItem, session);
							FileDetail.setFileItem(fileItem);
							if( CommonResource.getCurrentAudioPlayerServiceIntent() !=null){
								stopService(CommonResource.getCurrentAudioPlayerServiceIntent());
							}
							
							if(CommonResource.checkFileSupportStreaming(fileItem)){ //play with VLC Player    							
								try{
		    						Intent intent = new Intent();
		    						if(false){ //disable webDav feature
			        					if (session != null)
			        					{
			        						String strArr[] = fileItem.getWebDavPath().split("://");
			        						String webDavPath="";
			        						try {
												webDavPath = strArr[0] + "://" + URLEncoder.encode(session.getUsername(), "UTF-8") + ":" +URLEncoder.encode(session.getPassword(), "UTF-8") + "@" +strArr[1];
											} catch (UnsupportedEncodingException e1) {
												DebugLog.log(e1);
											}
		     						    	Uri uri = Uri.parse(webDavPath);
		          							String tempStr = strArr[0] + "://" + session.getUsername() + ":" + "*****" + "@" +strArr[1];
		          							ConfigDebugToast.show(this, "WebDav Link: " + tempStr, Toast.LENGTH_LONG);
		          							
		          							DebugLog.log("NasFileList - WebDav Link: " + tempStr);
										} else { 
											Uri uri = Uri.parse(fileItem.getWebDavPath());
          		    						ConfigDebugToast.show(this, "WebDav Link: " + fileItem.getWebDavPath(), Toast.LENGTH_LONG);
          		    						
          		    						DebugLog.log("NasFileList - fileItem.getWebDavPath(): " + fileItem.getWebDavPath());
									}
		    						}else{//transcoding
		    							// The transcoding URL is chosen with
		    							// SystemConfig.VIDEO_QUALITY_RULE and stored on
		    							// currentFile, which is the clicked row.
		    							String transcodingPath = CommonResource.getTranscodingFilePath(fileItem, SystemConfig.VIDEO_QUALITY_RULE);
	        							Uri uri = Uri.parse(transcodingPath);
	        							currentFile.setHttpPath(transcodingPath);
		    						}
		    						CommonResource.startOnlineVideoStreamingProcess(this, session, currentFile);	
		    					} catch (Exception e) {
		    						DebugLog.log(e);
			        				// A missing video player is detected from the exception text,
			        				// and a toast asks the user to install a suitable one.
			        				if(e.getMessage().contains("No Activity found to handle Intent"))
			        				{// no installed application can handle the video streaming intent
			        					// Show the alert
			        					Toast.makeText(this, getString(R.string.str_please_check_you_have_appropriate_video_player), Toast.LENGTH_LONG).show();
			        				}

			        				DebugLog.logE("error: " + e.getMessage());
			        			}
							}else{ 
								startOpenThread();
							}
						}
					}
					else if(fileItem.getType().equals(CommonResource.DOCUMENT_TYPE)) 
					{
						// Documents are always downloaded and opened, with no free-space check.
						if(!NetworkCheck.networkIsAvailable(this))
	    				{
	    					Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
	    				}	    				
	    				else{
							startOpenThread();						
	    				}
					}						
					else if(fileItem.getExtention().equalsIgnoreCase("vcf") && SelServer.isQGenie()){
						ContactsBackgroundTask contactsBackgroundTask = new ContactsBackgroundTask(NasFileList.this, SelServer, callback);
						contactsBackgroundTask.startDownloadContacts(fileItem);
					}
					else
					{
						// Any other file is downloaded and opened after checking that its size
						// fits in local free space.
						if(!NetworkCheck.networkIsAvailable(this))
	    				{
	    					Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
	    				}	    				
	    				else{
	    					if(CommonResource.hasAvailableSize(this, currentFile.getName(),Long.valueOf(currentFile.getSize()))){
								startOpenThread();              						    					
	    					}
						}
					}//default
					
				}
	}
	
	/**
	 * Flips the row's checkbox, copies its state into the adapter's isSelected, and recounts every
	 * position for the label.
	 */
	private void itemOnClickForMultiModeProgress(View view)
	{
		MultiSelectViewHolder viewHolder = (MultiSelectViewHolder)view.getTag();
		viewHolder.cBox.toggle();
	    int position = viewHolder.position;
	    if(mFileListAdapter != null)
	    {
	    	int checkCount = 0;
			int mcount = mFileListAdapter.getCount();
			mFileListAdapter.isSelected.put(position, viewHolder.cBox.isChecked());
			for (int i = 0; i < mcount; ++i) 
			{
				if(mFileListAdapter.isSelected.get(i))
				{
					checkCount++;
				}
			}
			TextView selectCount = (TextView) findViewById(R.id.selectCount);
			selectCount.setText(new StringBuilder().append(checkCount).toString());
	    }
	}
	
	/**
	 * For isQGenie() servers, on a worker thread, gathers the setup steps that are still pending:
	 * Wi-Fi security while security mode is "disabled", and an admin password change while the
	 * password is "admin". Each step can be silenced by its "don't show again" flag. With nothing
	 * pending, a firmware check runs when the battery reads above 30 and at most 100.
	 */
	@SuppressWarnings("deprecation")
	private void checkInitialPage() {
		if (SelServer.isQGenie()) {
			new Thread(new Runnable() {
				public void run() {
					setQgenieInfo();
					
					SharedPreferences preference = getSharedPreferences("qgenie_initial_setting", MODE_PRIVATE);
					int flag1 = preference.getInt("qgenie_dont_show_again_wifi", 0);
					boolean dontShowAgainFlag1 = false;
					if (flag1 != 0)
						dontShowAgainFlag1 = true;
					int flag2 = preference.getInt("qgenie_dont_show_again_admin", 0);
					boolean dontShowAgainFlag2 = false;
					if (flag2 != 0)
						dontShowAgainFlag2 = true;
					String wifiSecurityMode = Device.getWLANInfo().get("wl_security_mode").toString();
					ArrayList<String> initialFuncArray = new ArrayList<String>();
					if (wifiSecurityMode.equalsIgnoreCase("disabled")
												&& !dontShowAgainFlag1) {
						initialFuncArray.add("setupWiFiSecurity");
					}
							
					if ( SelServer.getPassword().equalsIgnoreCase("admin") && !dontShowAgainFlag2)
					{
						initialFuncArray.add("setupAdminPw");
					}	
					if(initialFuncArray.size() != 0){
						Intent intent = new Intent(NasFileList.this, InitializePageActivity.class);
						intent.putExtra("server", SelServer);
						intent.putStringArrayListExtra("array", initialFuncArray);
						startActivity(intent);
					}else{
						// A reading outside 31 to 100, for example a failed read, skips the
						// firmware check.
						int baterryPercentage = Device.getBaterryStatusWithTimeout(3000);
						if(baterryPercentage > 30 && baterryPercentage <= 100)
							firmwareCheck();
					}
				}
			}).start();
		}
	}
	/**
	 * Reacquires the session for SelServer. For admin sessions it copies the server name, host,
	 * ports, web URL and MAC into the static Device and Utilities fields.
	 */
	private void setQgenieInfo() {
		if (mErrorHandlingContext == null) {
			mErrorHandlingContext = new ErrorHandlingContext();
		} else {
			mErrorHandlingContext.reset();
		}
        session = SessionManager.getSingletonObject().acquireSession(SelServer, mErrorHandlingContext);
        if (session !=null ) {
        	if (session.isAdmin()) {
        		Utilities.HostName = session.getServer().getName();
        		Device.DriveIP = session.getServerHost();
        		Utilities.HostPort = session.getPort();
        		Device.DriveWebPort = session.getQWebPort();
        		Device.DriveWebURL = "http://"+session.getServerHost();
        		Device.DriveMacAddr = Utilities.getMacFromBssid(session.getServer().getMAC0());
        	}

        }        
	}
	/**
	 * Compares the device firmware with the version the update check reports, and offers the
	 * update only when compareFirmwareVersion says the server version is newer. Missing or empty
	 * versions show nothing.
	 */
	private void firmwareCheck() {
		final String currentFirmware = Device.getFirmwareVersion();
		//Check Firmware Update
		FirmwareUpdate firmware = new FirmwareUpdate(NasFileList.this, true, new FinishFirmwareCheckListener() {

			@Override
			public void didFinishFirmwareCheck(
					HashMap<String, String> firmwareInfo) {
				if (firmwareInfo != null) {
					
					final HashMap<String, String> firmware = firmwareInfo;
					String serverFirmware = firmware.get("version");
					if (currentFirmware != null && currentFirmware.length() != 0 && serverFirmware !=null && serverFirmware.length() != 0) {
						int compResult = Utilities.compareFirmwareVersion(serverFirmware, currentFirmware);
						if(compResult > 0){
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(NasFileList.this);
							alertDialog.setCancelable(false);
							alertDialog.setMessage(String.format(getResources().getString(R.string.download_new_fw),
									currentFirmware, serverFirmware));
							// The negative button, labelled yes, starts the download, while the
							// positive one, labelled no, only closes the dialog.
							alertDialog.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									startDownloadFw(firmware);		
								}
							});
							
							alertDialog.setPositiveButton(R.string.no, null);
							alertDialog.show();
						}
					}

					
				}
			}
		});
		firmware.startAutoFirmwareCheck();
	}
	/**
	 * Starts the firmware download with the version data returned by the check.
	 */
	private void startDownloadFw(HashMap<String, String> firmware) {
		FirmwareUpdate firmwate = new FirmwareUpdate(NasFileList.this);
		firmwate.startDownloadFw(firmware);
	}
	
	/**
	 * Callback used by firmwareCheck for the result of the firmware check.
	 */
	public interface FinishFirmwareCheckListener {
		public void didFinishFirmwareCheck(HashMap<String, String> firmwareInfo);
	}

	/**
	 * One step run inside BackgroundOperationTask.doInBackground. The implementations leave their
	 * result list in mTaskFileList.
	 */
	public interface doBackgroundOperation
	{
		public void invoke();
	}

	/**
	 * Thumbnails are loaded only for isToGoBox() sessions, and every other session skips this.
	 */
	private void startLoadingThumbnail() {
		if (session!=null && session.isToGoBox()) {
			stopLoadingThumb = false;			
			getThumb();
		}
	}

	/**
	 * Only sets the stop flag; a request already in flight still finishes.
	 */
	private void stopLoadingThumbnail() {
		if (session !=null && session.isToGoBox()) {
			stopLoadingThumb = true;
		}
	}
	
	// Loads the next missing photo thumbnail; every callback continues with the following one
	private void getThumb() {
		if (!stopLoadingThumb) {
			// Finds the first photo that still lacks a thumbnail and has not failed, and starts
			// one 80 by 80 load for it.
			for (final FileItem fileItem : mFileList) {
				if (fileItem.getType() == CommonResource.PHOTO_TYPE && SystemConfig.DISPLAY_PHOTO_THUMB == 1 && fileItem.getThumbnail() == null && !fileItem.getDownloadThumbnailFail()) {
					DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(MultiIconUtil.getIconFilterDrawableResId(fileItem))
							.showImageForEmptyUri(MultiIconUtil.getIconFilterDrawableResId(fileItem))
							.showImageOnFail(MultiIconUtil.getIconFilterDrawableResId(fileItem))
							.cacheInMemory(false).cacheOnDisc(false)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.build();
					ImageLoader imageLoader = CommonResource.getImageLoaderInstance(NasFileList.this.getApplicationContext());
					// Thumbnails are requested at 80 by 80 and never cached, so each load goes to
					// the server.
					ImageSize targetImageSize = new ImageSize(80, 80);
					String url = mFileListAdapter.generateUrl(session, fileItem);
					imageLoader.loadImage(url, targetImageSize, options, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							thumbRetry();
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							
							thumbRetry();
						}

						private void thumbRetry() {
							// Each failure or cancel raises the retry count until it reaches 2,
							// and the next failure marks the item failed. Starting from 0, the
							// third failure stops the retries, and every path calls getThumb to
							// continue.
							if(fileItem.getThumbRetryCount() == 2) {
								fileItem.setThumbnail(null);
								fileItem.setDownloadThumbnailFail(true);
							}
							else {
								fileItem.addThumbRetryCount();
							}
							getThumb();
						}
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							
							// A null or zero-sized image marks the item failed. Images within 80
							// by 80 are kept as they are; larger ones are scaled by 80 over the
							// longer side, for example 320x240 by 0.25 to 80x60.
							if (loadedImage != null && loadedImage.getWidth() != 0 && loadedImage.getHeight() != 0) {
								int width = loadedImage.getWidth();
								int height = loadedImage.getHeight();
								if (width <= 80 && height <= 80) {
									fileItem.setThumbnail(loadedImage);
									fileItem.setDownloadThumbnailFail(false);
								}
								else {
									float scaleRatio;
									if(width > height) {
										scaleRatio = 80.0F / width;
									}
									else {
										scaleRatio = 80.0F / height;
									}
									Matrix matrix = new Matrix();
									matrix.postScale(scaleRatio, scaleRatio);
									Bitmap bm = Bitmap.createBitmap(loadedImage, 0, 0, width, height, matrix, false);
									
									if ( bm != null) {
										fileItem.setThumbnail(bm);
										fileItem.setDownloadThumbnailFail(false);
										// Only scaled thumbnails are sent back to the server
										// through ThumbnailUploader.
										ThumbnailUploader uploader = new ThumbnailUploader();
										uploader.startUploadThumb(fileItem, session);
									}
									else {
										fileItem.setThumbnail(null);
										fileItem.setDownloadThumbnailFail(true);
									}
								}
								runOnUiThread(new Runnable(){
									@Override
									public void run() {
										try {
											// The item index minus the first visible position
											// gives the child index of the row, for example item
											// 15 with first visible 10 is child 5. Rows off screen
											// give no child, and any error is only printed.
											int fileItemIndex = mFileList.indexOf(fileItem);
											int index = mListView.getFirstVisiblePosition();
											View v = mListView.getChildAt(fileItemIndex - index);
									        mListView.getAdapter().getView(fileItemIndex, v, mListView);  
										}
										catch (Exception e) {
											e.printStackTrace();
										}
										// The chain continues only after the row has been redrawn
										// on the UI thread.
										getThumb();
									}
									
								});
							}
							else {
								fileItem.setThumbnail(null);
								fileItem.setDownloadThumbnailFail(true);
								getThumb();
							}
						}

					});
					// Only one request runs at a time. The loop stops at the first candidate, and
					// the callbacks restart the scan.
					return;
				}
			}
		}
	}
	/**
	 * Deletes the given names, each paired with its source folder, on the server. Each folder
	 * becomes a BackgroundDeleteTask, and the background task list opens when it finishes.
	 */
	public class AsyncMultiDeleteTask extends AsyncTask<Void, Void, NasDaemonTaskState> {
		
		private ProgressDialog mProgressDialog;
		private ArrayList<String> mNames = null;
		private ArrayList<String> mPaths = null;
		private NasDaemonTaskState mResult = new NasDaemonTaskState();

		public AsyncMultiDeleteTask(ArrayList<String> fileNames, ArrayList<String> paths) {
			mNames = fileNames;
			mPaths = paths;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// The dialog can be cancelled, and dismissing it cancels the task; so does any
				// failure to show it.
				mProgressDialog = ProgressDialog.show(NasFileList.this, null, getResources().getString(R.string.loading), true, true);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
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
				// Names are grouped by their source folder, and each folder is deleted from on its
				// own.
				for (String srcPath : new LinkedHashSet<String>(mPaths)) {
				ArrayList<String> srcNames = new ArrayList<String>();
				for (int i = 0; i < mNames.size(); i++) {
					if (srcPath.equals(mPaths.get(i))) {
						srcNames.add(mNames.get(i));
					}
				}
				mResult = ListController.multiDelete(session, srcPath, srcNames, srcNames.size(), null);
				// Status 1 or 6 registers the task and drops the folder's cached listing. Any
				// other status is stored as -3, and the task is still registered.
				if((mResult.getStatus() == 1) || (mResult.getStatus() == 6)) {
					BackgroundDeleteTask delete = new BackgroundDeleteTask.Builder()
					.setSession(LegacySession.toQCL(session))
					.setStartTime(TimeHelper.getDateTimeNow())
					.setPid(mResult.getPid())
					.setSource(srcPath)
					.setFileList(srcNames)
					.setState(mResult)
					.build();
					BackgroundTaskManager.getInstance().add(delete);
					String cacheDirectory = getCacheDir() + "/" + URLEncoder.encode(srcPath, "UTF-8");
					CacheParse.deleteCache(cacheDirectory);
				}
				else {
					mResult.setStatus(-3);
					BackgroundDeleteTask delete = new BackgroundDeleteTask.Builder()
		            											.setSession(LegacySession.toQCL(session))
		            											.setStartTime(TimeHelper.getDateTimeNow())
		            											.setPid(mResult.getPid())
		            											.setSource(srcPath)
		            											.setFileList(srcNames)
		            											.setState(mResult)
		            											.build();
					BackgroundTaskManager.getInstance().add(delete);
				}
				}
			} catch (Exception e) {
				DebugLog.log(e);
			}
			// Holds only the last folder's result. Exceptions end the loop, and the result is
			// returned as it stands.
			return mResult;
		}

		@Override
		protected void onCancelled() {
			DebugLog.log("NasFileList - onCancelled() called");
			if (mProgressDialog!= null && mProgressDialog.isShowing() && !NasFileList.this.isFinishing()) {
				mProgressDialog.dismiss();
			}
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(NasDaemonTaskState result) {
			super.onPostExecute(result);
			if (mProgressDialog!= null && mProgressDialog.isShowing() && !NasFileList.this.isFinishing()) {
				mProgressDialog.dismiss();
			}
			
			
			// Opens whatever the outcome, so the background task list shows the delete progress or
			// failure.
			Intent intent = new Intent(NasFileList.this, BackgroundTaskListActivity.class);
        	intent.putExtra("server", SelServer);
        	startActivity(intent);
		}
		
	}
	/**
	 * Fetches the next page of the current folder and appends it to the shown list. Results for a
	 * folder that is no longer current are dropped.
	 */
	private class BackgroundGetMoreFileTask extends
			AsyncTask<String, Integer, ArrayList<FileItem>> {
		private ArrayList<FileItem> mTaskFileList = null;
		private String mCurrentPath = "";
		private int mStart = 0;
		private int mCount = 500;
		public BackgroundGetMoreFileTask(String strCurrentPath, int start) {
			mCurrentPath = strCurrentPath;
			mStart = start;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The footer reads "loading" and stops reacting to clicks until the page arrives.
			numberofFiles.setText(getString(R.string.loading));
			numberofFiles.setOnClickListener(null);
		}

		@Override
		protected ArrayList<FileItem> doInBackground(String... params) {
			// At the share root nothing is fetched, and a null result steps the paging back.
			if (mLinkedCurrentFolderPath.size() > 0) {
				int sort_type = getSharedPreferences("qfile_preferences", 0).getInt("file_list_sorting_type", 0);
				int sort_direction = getSharedPreferences("qfile_preferences", 0).getInt("file_list_sorting_direction", 0);
                mTaskFileList = ListController.getFileListInFolder(session, mCurrentPath, NasFileList.this, mStart, mCount, serverRequestFailedHandler, true,sort_type,sort_direction);
			}

			return mTaskFileList;
		}

		@Override
		protected void onPostExecute(ArrayList<FileItem> result) {
			super.onPostExecute(result);
			if (mCurrentPath.equals(CommonResource.getCurrentFolderPath())) {
				if (result != null && result.size() > 0) {
					if (result.size() > 0) {
						if (mFileList != null) {
							mFileList.addAll(result);
							CommonResource.setFileList(mFileList);		
							int folderNumber = 0;
							int fileNumber = 0;
							for (FileItem fileItem : mFileList) {
								// Only FOLDER_TYPE items count as folders in this label.
								if (fileItem.getType().equals(CommonResource.FOLDER_TYPE)) {
									folderNumber ++;
								}
								else {
									fileNumber ++;
								}
							}
							String resutofFolderandFile = "";
							if (folderNumber > 0) {
								resutofFolderandFile = folderNumber + (folderNumber > 1 ? " " + getResources().getString(R.string.folders) : " " + getResources().getString(R.string.folder));
								if (fileNumber > 0) {
									resutofFolderandFile += ", ";
									resutofFolderandFile += fileNumber + ((fileNumber) > 1 ? " " + getResources().getString(R.string.files) : " " + getResources().getString(R.string.file));
									
								}
							}
							else if (fileNumber > 0){
								resutofFolderandFile = fileNumber + ((fileNumber) > 1 ? " " + getResources().getString(R.string.files) : " " + getResources().getString(R.string.file));
								
							}
							// The footer turns back into counts once this page reaches the total.
							// For example, with totalItem 1200, the page starting at 500 ends at
							// 1000 and keeps "more", while the page starting at 1000 shows the
							// counts.
							if (totalItem <= mStart + mCount) {
								
								numberofFiles.setText(resutofFolderandFile);
								numberofFiles.setOnClickListener(null);
							}
							else{
								numberofFiles.setText("more");
								numberofFiles.setOnClickListener(moreEvent);
							}
							numberofFiles.setPadding(0, 10, 0, 0);
						}
						if (mFileListAdapter !=null) {
							// The adapter appends the same new rows. Its own list is separate from
							// mFileList in this call, so both are updated.
							mFileListAdapter.addData(result);
							mFileListAdapter.notifyDataSetChanged();
						}
					}
				}
				else {
					// A null or empty result steps back to the previous page and turns the label
					// back into a "more" link so the page can be requested again.
					showStart = mStart - 500;
					numberofFiles.setText("more");
					numberofFiles.setOnClickListener(moreEvent);
				}
				
				// Thumbnails restart only for the folder that is still shown.
				startLoadingThumbnail();
			}
		}

		/**
		 * A cancelled page fetch restores the "more" link so the page can be requested again.
		 */
		@Override
		protected void onCancelled() {			
			super.onCancelled();
			numberofFiles.setText("more");
			numberofFiles.setOnClickListener(moreEvent);
		}

	}
	
	/**
	 * Runs one named folder operation on a worker thread and then redraws the list. The string
	 * passed to execute selects the doBackgroundOperation from mOperationMap, and every handler
	 * ends up leaving a listing in mTaskFileList.
	 */
	private class BackgroundOperationTask extends
	AsyncTask<String, Integer, ArrayList<FileItem>> {
		/**
		 * mErrorCode PERMISSION_DENIED makes onPostExecute show the permission warning.
		 */
		public static final int SUCCESS = 0;
		public static final int PERMISSION_DENIED = 1;

		/**
		 * Bundle keys read by the operation handlers. The callers in this activity use the same
		 * literal strings.
		 */
		public static final String PARAM_ADD_FOLDER = "addFolder";
		public static final String PARAM_DELETE_FILE = "deleteFile";
		public static final String PARAM_DELETE_PATH = "deletePath";
		public static final String PARAM_MULTI_DELETE_PATHS = "multiDeletePaths";
		public static final String PARAM_MULTI_DELETE_NAMES = "multiDeleteNames";

		public static final String PARAM_RENAME_OLD_FILE = "renameOldFile";
		public static final String PARAM_RENAME_NEW_FILE = "renameNewFile";
		public static final String PARAM_RENAME_PATH     = "renamePath";

		private String mCurrentPath = "";

		private ProgressDialog mProgressDialog = null;
		/**
		 * Silent tasks show no dialog and leave the screen alone until onPostExecute. It must be
		 * set after construction and before execute.
		 */
		private boolean mSilentMode = false;
		private Bundle mBundle = null;
		private HashMap<String, doBackgroundOperation> mOperationMap = new HashMap<String, doBackgroundOperation>();
		/**
		 * Set when the listing came from cache. onPostExecute then starts a silent server refresh.
		 */
		private boolean mDoListInBackground = false;
		private ArrayList<FileItem> mTaskFileList = null;
		private int mErrorCode = SUCCESS;
		/**
		 * True when SelServer matches a saved server on host (ignoring case), username, port and
		 * SSL prefix.
		 */
		private boolean mFoundNas = false;

		/**
		 * Name of the folder just created, so onPostExecute can select its row.
		 */
		private String mCreateNewFolderNameTemp = "";

		/**
		 * Each task registers its own handler instances. Constructing a task pauses the thumbnail
		 * chain.
		 */
		public BackgroundOperationTask(String strCurrentPath, Bundle bundle)
		{
			mCurrentPath = strCurrentPath;
			mBundle = bundle;

			mOperationMap.put("doListItemsInCurrentPathNoCache", new doListItemsInCurrentPathNoCache());
			mOperationMap.put("doListItemsInCurrentPath", new doListItemsInCurrentPath());
			mOperationMap.put("doAddFolderInCurrentPath", new doAddFolderInCurrentPath());
			mOperationMap.put("doDeletePath", new doDeletePath());
			mOperationMap.put("doRenamePath", new doRenamePath());
			mOperationMap.put("doMultipleDeletion", new doMultipleDeletion());

			stopLoadingThumbnail();
		}

		@Override
		protected void onPreExecute() {
			DebugLog.log("NasFileList - onPreExecute() called");
			super.onPreExecute();
			try {
				if (!mSilentMode) {
					// The screen is redrawn for the new path before the dialog appears, so the
					// breadcrumb changes right away.
					initViewComponents();
					mProgressDialog = ProgressDialog.show(NasFileList.this, null, getResources().getString(R.string.loading), true, true);
					mProgressDialog.setCancelable(true);
					mProgressDialog.setCanceledOnTouchOutside(false);
					// Dismissing the dialog, by the back key or by onPostExecute, calls
					// cancel(true). After the task has completed, that has no effect.
					mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface arg0) {
							cancel(true);
						}
					});
					if (mListView != null) {
						mListView.setOnScrollListener(null);
					}
				}
			}catch(Exception e)
			{
				DebugLog.log(e);
				cancel(true);
			}
			DebugLog.log("NasFileList - onPreExecute() left");
		}

		@Override
		protected ArrayList<FileItem> doInBackground(String... currentOperation) {
			DebugLog.log("NasFileList - doInBackground(String... currentOperation) called");
			try {
				if (currentOperation[0] != null)
				{
					if (mErrorHandlingContext == null) {
						mErrorHandlingContext = new ErrorHandlingContext();
					}
					else {
						mErrorHandlingContext.reset();
					}
					// The session is reacquired for SelServer on every run, so every handler uses
					// a fresh session.
					session = SessionManager.getSingletonObject().acquireSession(SelServer, mErrorHandlingContext);
					mDownloadService = CommonResource.getDownloadService();
					if (mDownloadService == null) {
						CommonResource.startDownloadService(NasFileList.this);
						mDownloadService = CommonResource.getDownloadService();
					}
					mUploadService = CommonResource.getUploadService();
					if (mUploadService == null) {
						CommonResource.startUploadService(NasFileList.this);
						mUploadService = CommonResource.getUploadService();
					}

					DebugLog.log("NasFileList - currentOperation: "+ currentOperation[0]);
					// An unknown operation name gives a null entry. The exception is logged and
					// the task returns the list as it stands, normally null.
					mOperationMap.get(currentOperation[0]).invoke();

					// Decides whether the add-server prompt is needed, after the listing, on this
					// worker thread.
					if (mConfirmAddServer) {
						ServerController sServerCtrl = new ServerController(NasFileList.this);
						ArrayList<Server> serverList = sServerCtrl.getServerList();
						for(Server server : serverList)
						{
							if (server.getHost().compareToIgnoreCase(SelServer.getHost()) == 0 &&
									server.getUsername().compareTo(SelServer.getUsername()) == 0 &&
									server.getPort().compareTo(SelServer.getPort()) == 0 &&
									server.getSSL().compareTo(SelServer.getSSL()) == 0)
							{
								mFoundNas = true;
								break;
							}
						}
					}
				}
				else {
					DebugLog.log("NasFileList - Shall not happen! currentOperation[0] is null!");
				}
			} catch (Exception e) {
				DebugLog.log(e);
			}

			if (mTaskFileList != null) {
				DebugLog.log("NasFileList - BackgroundOperationTask.this.mTaskFileList.size(): "+ mTaskFileList.size());
			}

			return mTaskFileList;
		}

		/**
		 * Non-silent tasks for the shown folder clear the list and show the cancelled notice.
		 * refreshFlag is reset in every case.
		 */
		@Override
		protected void onCancelled() {
			DebugLog.log("NasFileList - onCancelled() called");
			if (!mSilentMode)
			{
				if (mCurrentPath.equals(CommonResource.getCurrentFolderPath())){
					if (mTaskFileList != null && mTaskFileList.size() > 0) {
						mTaskFileList.clear();
					}
					if (mFileList != null) {
						DebugLog.log("Calling mFileList.clear()");
						mFileList.clear();
					}
					initCancelledNoticeView();
				}

				if (mProgressDialog != null) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				}

				mProgressDialog = null;
			}

			refreshFlag = false;
			super.onCancelled();
		}

		/**
		 * Updates the toolbar for the session type, then, if the task's folder is still current,
		 * redraws the list in the current pick mode. A null list shows the network error notice,
		 * and an empty one the empty-folder notice. It also restores the scroll position, selects
		 * a new folder, and chains a silent server refresh after a cached listing.
		 */
		@Override
		protected void onPostExecute(ArrayList<FileItem> fileList) {
			DebugLog.log("NasFileList - onPostExecute() called");
			super.onPostExecute(fileList);

			int mNewFilePoscount=0;
			boolean doUpdateView = false;

			if (session != null) {
				((TextView)findViewById(R.id.header_server)).setText(session.getServerName());
				((TextView)findViewById(R.id.header_server)).setSelected(true);
			}
			// isToGoBox() sessions hide the share-link, Airplay and DLNA buttons and show device
			// settings and contacts backup to admins only. Other sessions show the first three and
			// hide the last two.
			if (session != null && session.isToGoBox()) {
				((ImageView)findViewById(R.id.Sharelink_button)).setVisibility(View.GONE);
				((ImageView)findViewById(R.id.AirplayButton)).setVisibility(View.GONE);
				((ImageView)findViewById(R.id.DLNAButton)).setVisibility(View.GONE);
				if (session.isAdmin()) {
					((ImageView)findViewById(R.id.TogoboxSettings_button)).setVisibility(View.VISIBLE);
					((ImageView)findViewById(R.id.ContactsBackup_button)).setVisibility(View.VISIBLE);
				}
				else {
					((ImageView)findViewById(R.id.TogoboxSettings_button)).setVisibility(View.GONE);
					((ImageView)findViewById(R.id.ContactsBackup_button)).setVisibility(View.GONE);
				}
			}
			else {
				((ImageView)findViewById(R.id.Sharelink_button)).setVisibility(View.VISIBLE);
				((ImageView)findViewById(R.id.AirplayButton)).setVisibility(View.VISIBLE);
				((ImageView)findViewById(R.id.DLNAButton)).setVisibility(View.VISIBLE);
				((ImageView)findViewById(R.id.TogoboxSettings_button)).setVisibility(View.GONE);
				((ImageView)findViewById(R.id.ContactsBackup_button)).setVisibility(View.GONE);
			}

			if (!isCancelled())
			{
				// The shared file list is updated even when the folder has changed in the
				// meantime.
				CommonResource.setFileList(fileList);
				if (fileList != null) {
					DebugLog.log("NasFileList - fileList.size(): "+ fileList.size());
				}

				if (mCurrentPath.equals(CommonResource.getCurrentFolderPath())){
					doUpdateView = true;
				}

				if (doUpdateView)
				{
					if (mSilentMode)
					{
						initViewComponents();
					}

					//Start: update list view UI
					switch (currentPickMode) {
					case MODE_SINGLE_PICK:
						listViewForSingleParameterSetting();

						multiMenu.setVisibility(View.GONE);
						footerMenu.setVisibility(View.VISIBLE);

						((Button) findViewById(R.id.backButton)).setVisibility(View.VISIBLE);
						((Button) findViewById(R.id.homeButton)).setVisibility(View.VISIBLE);
						((Button) findViewById(R.id.multi_all)).setVisibility(View.INVISIBLE);

						if (currentPath.equals("/") || currentPath.equals("")) {
							((Button) findViewById(R.id.searchButton)).setVisibility(View.INVISIBLE);
							((Button) findViewById(R.id.multiselectbutton)).setVisibility(View.INVISIBLE);

							if (SelServer.isQGenie()) {
								((Button) findViewById(R.id.backButton)).setBackgroundResource(R.drawable.btn_home_qgenie_effect);
							}
							else {
								((Button) findViewById(R.id.backButton)).setBackgroundResource(R.drawable.btn_home_effect);
							}
							((Button) findViewById(R.id.homeButton)).setVisibility(View.INVISIBLE);
						} else {
							((Button) findViewById(R.id.searchButton)).setVisibility(View.VISIBLE);
							((Button) findViewById(R.id.multiselectbutton)).setVisibility(View.VISIBLE);

							if (SelServer.isQGenie()) {
								((Button) findViewById(R.id.backButton)).setBackgroundResource(R.drawable.btn_back_qgenie_effect);
							}
							else {
								((Button) findViewById(R.id.backButton)).setBackgroundResource(R.drawable.btn_back_effect);
							}
						}

						((Button) findViewById(R.id.button_Close)).setVisibility(View.INVISIBLE);
						break;
					case MODE_MULTI_PICK:
						listViewForMultiParameterSetting();

						footerMenu.setVisibility(View.GONE);
						multiMenu.setVisibility(View.VISIBLE);

						((Button) findViewById(R.id.backButton)).setVisibility(View.INVISIBLE);
						((Button) findViewById(R.id.homeButton)).setVisibility(View.INVISIBLE);
						((Button) findViewById(R.id.searchButton)).setVisibility(View.INVISIBLE);
						((Button) findViewById(R.id.multi_all)).setVisibility(View.VISIBLE);
						((Button) findViewById(R.id.multiselectbutton)).setVisibility(View.INVISIBLE);

						((Button) findViewById(R.id.button_Close)).setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
					//End: update list view UI

					if (fileList == null) {
						initNetworkErrorNoticeView();
					}
					else
					{
						if (fileList.size() > 0)
						{
							// At the root of a session with a Qsync sid, a Qsync row is inserted
							// at index 0 before counting.
							if ((mCurrentPath.equals("/") || mCurrentPath.equals("")) && session.getQsyncSid() != null && session.getQsyncSid().length() > 0)
							{
								FileItem qsyncItem = new FileItem();
								qsyncItem.setType(CommonResource.QSYNC_FOLDER_TYPE);
								fileList.add(0, qsyncItem);
							}

							setFileList(fileList, 0);
							// A newly created folder is looked up among the leading folders so it
							// can be selected below.
							mNewFilePoscount = getItemPositionInFileList(fileList, CommonResource.FOLDER_TYPE, mCreateNewFolderNameTemp);
						}
						else
						{
							initNoFileNoticeView();
						}
					}
					refreshFlag = false;
				}

				DebugLog.log("NasFileList - resumePosition: "+ resumePosition);
				// resumePosition is used only when it is within the list, including the footer;
				// otherwise the list shows its top.
				if(resumePosition != -1 && resumePosition < mListView.getCount()){
					mListView.setSelection(resumePosition);
				}
				else {
					mListView.setSelection(0);
				}

				if(mCreateNewFolderNameTemp.equals("") == false && mNewFilePoscount != -1){
					mListView.setSelection(mNewFilePoscount);
					mCreateNewFolderNameTemp = "";
				}

				mListView.setOnScrollListener(scrollEvent);

				// After a cached listing, a silent server refresh is stored in mBackgroundTask so
				// navigation can cancel it.
				if (mDoListInBackground)
				{
					if (mBackgroundTask != null) {
						mBackgroundTask.cancel(true);
						mBackgroundTask = null;
					}

					mBackgroundTask = new BackgroundOperationTask(mCurrentPath, null);
					mBackgroundTask.mSilentMode = true;
					mBackgroundTask.execute("doListItemsInCurrentPathNoCache");
				}

				if (!mSilentMode)
				{
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							DebugLog.log("NasFileList - mProgressDialog.dismiss()");
							mProgressDialog.dismiss();
						}
					}

					// The add-server prompt is shown once, by the first non-silent task, and only
					// when no saved server matched.
					if (mConfirmAddServer) {
						mConfirmAddServer = false;

						if (!mFoundNas) {
							showConfirmAddServerDialog();
						}
					}
				}

				if (mErrorCode == 1) {
					MessageDialog.show(NasFileList.this, R.string.warning, R.string.str_permission_denied);
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		/**
		 * Renames on the server, waits 3000 ms, then relists the folder within the same task.
		 * refreshFlag was set by the caller, so the listing skips the cache.
		 */
		private class doRenamePath implements doBackgroundOperation
		{
			@Override
			public void invoke() {
				String renamePath;
				String renameOldFile;
				String renameNewFile;
				try {
					if (mBundle != null) {
						renamePath = mBundle.getString("renamePath");
						renameOldFile = mBundle.getString("renameOldFile");
						renameNewFile = mBundle.getString("renameNewFile");

						if (renamePath != null && renameOldFile != null && renameNewFile != null) {
							ListController.rename(session, renamePath, renameOldFile, renameNewFile, serverRequestFailedHandler);
							Thread.sleep(3000);
							((doBackgroundOperation)mOperationMap.get("doListItemsInCurrentPath")).invoke();
						}
					}
				}
				catch(Exception e)
				{
					DebugLog.log(e);
				}
			}
		}


		/**
		 * Deletes one item. Status 1 or 6 registers a BackgroundDeleteTask, drops the folder's
		 * cache and relists; any other status leaves the list as it was.
		 */
		private class doDeletePath implements doBackgroundOperation
		{
			@Override
			public void invoke() {
				String deletePath;
				String deleteFile;
				try {
					if (mBundle != null) {
						deletePath = mBundle.getString("deletePath");
						deleteFile = mBundle.getString("deleteFile");

						if (deletePath != null && deleteFile != null) {
							NasDaemonTaskState result = ListController.deletePath(session, deletePath, deleteFile, serverRequestFailedHandler);
							if (result.getStatus() == 1 || result.getStatus() == 6)
							{
								ArrayList<String> fileList = new ArrayList<String>();
								fileList.add(deleteFile);
								BackgroundDeleteTask task = new BackgroundDeleteTask.Builder().
										setSession(LegacySession.toQCL(session)).setStartTime(TimeHelper.getDateTimeNow()).setPid(result.getPid()).
										setSource(deletePath).setFileList(fileList).setState(result).build();
								BackgroundTaskManager.getInstance().add(task);

								CacheParse.deleteCache(getCacheDir() + "/" + URLEncoder.encode(deletePath, "UTF-8"));
								((doBackgroundOperation)mOperationMap.get("doListItemsInCurrentPath")).invoke();
							}
						}
					}
				}
				catch(Exception e)
				{
					DebugLog.log(e);
				}
			}
		}

		/**
		 * Creates the folder under the current folder and always relists afterwards. Status 2 or
		 * 33 reports an existing name, 4 sets the permission error, and 9 shows the quota message.
		 */
		private class doAddFolderInCurrentPath implements doBackgroundOperation
		{
			@Override
			public void invoke() {
				if (mBundle != null) {
					String addPath = "";
					addPath = mBundle.getString("addFolder");
					mCreateNewFolderNameTemp = addPath;

					if (addPath != null && !addPath.equals("")) {
						int statusCode = ListController.addFolder(session, CommonResource.getCurrentFolderPath(), addPath,
								serverRequestFailedHandler);
						switch (statusCode)
						{
						case 2:
						case 33:
							DebugLog.log("NasFileList - Path Exists: "+ addPath);
							pathExistsHandler.sendEmptyMessage(0);
							break;

						case 4:
							mErrorCode = 1;
							break;
						case 9:
							// Code 9 shows the quota message; the fall-through into default only
							// breaks.
							mQuotaLimitExceededHandler.sendEmptyMessage(0);
						default:
							break;
						}
						((doBackgroundOperation)mOperationMap.get("doListItemsInCurrentPath")).invoke();
					}
				}
			}
		}

		/**
		 * Lists mCurrentPath. A pending search wins. Without a refresh and with a non-empty cache,
		 * the cached listing is parsed and a silent server refresh is requested; an empty parse
		 * falls back to the server. Otherwise the server is asked directly: the folder for a
		 * non-empty path, or the share list at the root.
		 */
		private class doListItemsInCurrentPath implements doBackgroundOperation {

			@Override
			public void invoke() {
				String xmlString = "";
                DebugLog.log("NasFileList - doListItemsInCurrentPath");
                if (! NetworkCheck.networkIsAvailable(NasFileList.this)) {
                    mTaskFileList = null;
                    noNetworkHandler.sendEmptyMessage(0);
                    return;
                }
				// The root's cache entry is read under the key "root".
				if (mCurrentPath.equals("/") || mCurrentPath.equals("")) {
					xmlString = FileController.read(
                            SelServer,
							"root",
							NasFileList.this);
				} else {
					xmlString = FileController.read(
                            SelServer,
							mCurrentPath,
							NasFileList.this);
				}
				DebugLog.log("NasFileList - FilterList: " + FilterList + ", refreshFlag: " + refreshFlag);
				DebugLog.log("NasFileList - xmlString(from cache): " + xmlString.toString());
				if (FilterList) {
                    int compareType = getSharedPreferences("qfile_preferences", MODE_PRIVATE)
                                    .getInt("file_list_sorting_type", 0);
                    int compareDirection = getSharedPreferences("qfile_preferences", MODE_PRIVATE)
                            .getInt("file_list_sorting_direction", 0);
					mTaskFileList = ListController.search(
						session,
						NasFileList.this,
						CommonResource.getCurrentFolderPath(),
						filter_key,
						compareType,
						compareDirection
						);

					FilterList = false;
					filter_key = "";
					mDoListInBackground = false;
				} else if (!refreshFlag && !xmlString.toString().equals("")) {
					// Use the cached listing; fall back to the server when it is empty
					if (mCurrentPath.equals("/") || mCurrentPath.equals("")) {
						// The cached root is parsed with parseRoot. isToGoBox() sessions that have
						// a Qsync sid also verify it.
						mTaskFileList = CacheParse.parseRoot(
								xmlString,
                                session);
						if (session.isToGoBox() &&
								(session.getQsyncSid() != null && session.getQsyncSid().length() > 0)) {
							AuthController.verifyQsyncSid(session, new ErrorHandlingContext());
						}

					} else {
						// The "show_hidden_files" preference is passed to CacheParse.parse, here
						// under the name sort.
						SharedPreferences setting = getSharedPreferences("qfile_preferences", MODE_PRIVATE);
						int sort = 0;
						if (setting != null){
							sort = setting.getInt("show_hidden_files", 0);
						}
						mTaskFileList = CacheParse.parse(
								xmlString,
                                NasFileList.this.session,
								sort
								);
					}
					// An empty cached listing is not trusted; the first page is fetched from the
					// server and no silent refresh follows.
					if (mTaskFileList != null &&
							mTaskFileList.size() == 0) {
						int compareType;
						int compareDirection;
						if (mLinkedCurrentFolderPath.size() > 0) {
                            compareType = getSharedPreferences("qfile_preferences", MODE_PRIVATE)
                                            .getInt("file_list_sorting_type", 0);
                            compareDirection = getSharedPreferences("qfile_preferences", MODE_PRIVATE)
                                            .getInt("file_list_sorting_direction", 0);
							mTaskFileList =
								ListController.getFileListInFolder(
										NasFileList.this.session,
										mCurrentPath,
										NasFileList.this,
										0,
										showCount,
										serverRequestFailedHandler,
										true,
										compareType,
										compareDirection);
						} else {
							mTaskFileList =
								ListController.getShareRootFolderList(
										NasFileList.this.session,
										NasFileList.this,
										serverRequestFailedHandler,
										true);
						}
						mDoListInBackground = false;
						refreshFlag = false;
					} else {
						// The cached listing is shown first, and onPostExecute then refreshes it
						// silently from the server.
						mDoListInBackground = true;
					}
					DebugLog.log("NasFileList - mDoListInBackground: " + mDoListInBackground);
				} else {
					// Refresh or no cache: the first showCount items are fetched from the server,
					// and refreshFlag is reset.
					int compareType;
					int compareDirection;
					if (mLinkedCurrentFolderPath.size() > 0) {
                        compareType = getSharedPreferences("qfile_preferences", MODE_PRIVATE)
                                        .getInt("file_list_sorting_type", 0);
                        compareDirection = getSharedPreferences("qfile_preferences", MODE_PRIVATE)
                                        .getInt("file_list_sorting_direction", 0);
						mTaskFileList =
							ListController.getFileListInFolder(
									NasFileList.this.session,
									mCurrentPath,
									NasFileList.this,
									0,
									showCount,
									serverRequestFailedHandler,
									true,
									compareType,
									compareDirection);
					} else {
						mTaskFileList =
							ListController.getShareRootFolderList(
									NasFileList.this.session,
									NasFileList.this,
									serverRequestFailedHandler,
									true);
					}
					refreshFlag = false;
				}
			}
		}

		/**
		 * Always asks the server, never the cache. Without a network mTaskFileList stays unset, so
		 * onPostExecute shows the network error notice.
		 */
		private class doListItemsInCurrentPathNoCache implements doBackgroundOperation {

			@Override
			public void invoke() {
				if (! NetworkCheck.networkIsAvailable(NasFileList.this)) {
					noNetworkHandler.sendEmptyMessage(0);
				} else if (FilterList) {
					int compareType = getSharedPreferences("qfile_preferences", MODE_PRIVATE)
									.getInt("file_list_sorting_type", 0);
					int compareDirection = getSharedPreferences("qfile_preferences", MODE_PRIVATE)
									.getInt("file_list_sorting_direction", 0);
					mTaskFileList = ListController.search(
						session,
						NasFileList.this,
						CommonResource.getCurrentFolderPath(),
						filter_key,
						compareType,
						compareDirection
						);

					FilterList = false;
					filter_key = "";
					mDoListInBackground = false;
				} else if (mLinkedCurrentFolderPath.size() > 0) {
					int compareType = getSharedPreferences("qfile_preferences", MODE_PRIVATE)
									.getInt("file_list_sorting_type", 0);
					int compareDirection = getSharedPreferences("qfile_preferences", MODE_PRIVATE)
									.getInt("file_list_sorting_direction", 0);
					mTaskFileList =
						ListController.getFileListInFolder(
								NasFileList.this.session,
								mCurrentPath,
								NasFileList.this,
								0,
								showCount,
								serverRequestFailedHandler,
								true,
								compareType,
								compareDirection);
				} else {
					mTaskFileList =
						ListController.getShareRootFolderList(
								NasFileList.this.session,
								NasFileList.this,
								serverRequestFailedHandler,
								true);
				}
			}
		}

		/**
		 * Deletes all names from the first folder in "multiDeletePaths", and only that folder's
		 * cache is dropped. Status 1 or 6 registers a BackgroundDeleteTask, and the folder is
		 * relisted either way.
		 */
		private class doMultipleDeletion implements doBackgroundOperation {

			@Override
			public void invoke() {
				try {
					if (mBundle != null) {
						ArrayList<String> paths =
								mBundle.getStringArrayList("multiDeletePaths");
						ArrayList<String> name =
								mBundle.getStringArrayList("multiDeleteNames");
						String checPath = paths.get(0);
                        NasDaemonTaskState state = new NasDaemonTaskState();
                        state = ListController.multiDelete(session, paths.get(0), name, name.size(), serverRequestFailedHandler);
						if(state.getStatus()== 1 || state.getStatus() == 6) {
                            CacheParse.deleteCache(NasFileList.this.getCacheDir()
                                    + "/"
                                    + URLEncoder.encode(checPath, "UTF-8"));
                            BackgroundTaskManager.getInstance().add(
                                    new BackgroundDeleteTask.Builder()
                                            .setSession(LegacySession.toQCL(NasFileList.this.session))
                                            .setStartTime(TimeHelper.getDateTimeNow())
                                            .setPid(state.getPid())
                                            .setSource(checPath)
                                            .setFileList(name)
                                            .setState(state)
                                            .build()

                            );
                        }
						mOperationMap.get("doListItemsInCurrentPath").invoke();
					}
				} catch (Exception e) {
					DebugLog.log(e);
				}
			}
		}
	}


	/**
	 * Watches one local copy of a server file. Any change marks it for upload back to mNasPath
	 * when backToSave runs.
	 */
	public static class FileObserverListener extends FileObserver {
		private String mNasPath = null;
		private String mLocalFile = null;
		private boolean mFileChanged = false;
		public FileObserverListener(String path,
				String local) {
			// The observer watches the local file path, not the server path.
			super(local);
			mNasPath = path;
			mLocalFile = local;
		}
		@Override
		public void onEvent(int event, String path) {
			// Masking with ALL_EVENTS drops flag bits, so MODIFY and ATTRIB match even when extra
			// flags are set.
			switch (event & FileObserver.ALL_EVENTS) {
			case FileObserver.MODIFY:{
				mFileChanged = true;
			} break;
			case FileObserver.ATTRIB:{
				mFileChanged = true;
			} break;
			}
		}

		/**
		 * Uploads the changed file back to its server folder, starts the upload service, and opens
		 * the upload center, then ends the watch. An unchanged file does nothing and stays
		 * watched.
		 */
		public void backToSave(Context context,
                               Server server) {
			if (mFileChanged) {
				FileItem item = FileItem.valueOf(new File(mLocalFile));
				UploadService uploadService = CommonResource.getUploadService();
				if(uploadService != null) {

					// When the upload queue is empty, the saved upload list preferences are
					// cleared before the new item is added.
					if(uploadService.getUploadList().size() == 0)
						context.getSharedPreferences("PreferencesUploadList", Context.MODE_PRIVATE).edit().clear().commit();
					uploadService.addUploadItem(server, item, mNasPath, true);
				}
				Intent intent = new Intent();
				intent.setClass(context, UploadService.class);
				intent.putExtra("server", server);
				context.startService(intent);

				Intent iintent = new Intent();
				// NEW_TASK is needed because context need not be an activity. CLEAR_TOP reuses an
				// existing upload center.
				iintent.setFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				iintent.putExtra("server", server);
				iintent.setClass(context, UploadCenter.class);
				context.startActivity(iintent);

				// Clears the static watch, which is this observer, so onResume does not upload the
				// file again.
				unmonitorFile();
			}
		}
	}
}
