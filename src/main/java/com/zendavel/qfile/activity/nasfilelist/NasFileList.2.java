package com.zendavel.qfile.activity.nasfilelist;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.errorhandling.ErrorCode;
import com.zendavel.common.errorhandling.ErrorHandlingContext;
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
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonFunctions;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.common.ConfigDebugToast;
import com.zendavel.qfile.common.SystemConfig;
import com.zendavel.qfile.common.component.FileItem;
import com.zendavel.qfile.common.component.Session;
import com.zendavel.qfile.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfile.common.uicomponent.MultiSelectViewHolder;
import com.zendavel.qfile.controller.ListController;
import com.zendavel.qfile.service.DownloadService;
import com.zendavel.qfile.service.UploadService;
import com.zendavel.qfile.uploadfile.UploadFolderSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

import org.talraren.filemanager.FileManagerActivity;
import org.talraren.filemanager.util.FileUtils;
import org.talraren.filemanager.util.MimeTypes;

public class NasFileList extends CommonActivity {
    private Session session = null;

    private ArrayList<FileItem> mFileList = null;

    /**
     * This is static and holds the adapter's own selection map, read by the multi-download thread.
     */
    private static Map<Integer, Boolean> mMultiSelectList;

    private static String downloadServiceFolderModePath = "";
    /**
     * Non-null only while multi-download setup is running.
     */
    private static Thread multiDownloadInitialThread = null;

    private boolean FilterList;
    private FileItem currentFile;
    private Dialog dialog;
    InputMethodManager imm;
    private MimeTypes mMimeTypes;
    private Thread openThread;
    private ProgressBar progress;

    private ListView mListView = null;
    private boolean refreshFlag = false;
    private final int REQ_TAKE_PICTURE = 1;
    private final int REQ_TAKE_VIDEO = 2;
    @SuppressWarnings("rawtypes")
    MultiSelectAdapter mFileListAdapter = null;

    private String currentPath = "";
    private String filter_key = "";
    private DownloadService mDownloadService = null;

    private boolean mConfirmAddServer = false;

    private int mLastItemSelectedPosition = 0;

    /**
     * These paging fields are static, so they are shared by every instance of this activity.
     * resumePosition -1 means no position to restore. showStart is the offset and showCount the
     * page size.
     */
    public static int resumePosition = -1;
    public static int showStart = 0;
    public static int showCount = 500;
    public static int cacheCount = 0;

    /**
     * The ordinal is passed to the adapter (0 single, 1 multi), so reordering these constants
     * changes the adapter mode.
     */
    private enum PickMode {
        MODE_SINGLE_PICK, MODE_MULTI_PICK
    }
    private PickMode currentPickMode = PickMode.MODE_SINGLE_PICK;

    private ErrorHandlingContext mErrorHandlingContext = null;

    /**
     * The scale is relative to an 800x480 base. A 1600-pixel-high window gives mScaleH 2.0.
     */
    public double mScaleH = SystemConfig.WINDOW_HEIGHT / 800.0;
    public double mScaleW = SystemConfig.WINDOW_WIDTH / 480.0;
    public boolean mHasCamera = false;

    public BackgroundOperationTask mBackgroundTask = null;

    private boolean mIsOnCreateCalled = false;

    private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<String>();
    /**
     * Pushed as one entry by QsyncFolderClickEvent and treated as one segment by pathEvent.
     */
    private String mQsyncFolderPath = "/home/.Qsync";

    private final String SETTING_TYPE_WIFI = "setupWiFiSecurity";
    private final String SETTING_TYPE_ADMIN_PW = "setupAdminPw";
    private boolean stopLoadingThumb = false;

    private View.OnClickListener QsyncFolderClickEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The Qsync root is one list entry even though its path has two segments.
            mLinkedCurrentFolderPath.add(mQsyncFolderPath);
            CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);

            // Entering a new folder starts from the first page with no saved scroll position.
            showStart = 0;
            showCount = 500;
            resumePosition = -1 ;
            new NasFileList.BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute(new String[] { "doListItemsInCurrentPath" });
        }
    };

    private View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            if (v.getId() == mListView.getId()) {
                try {
                    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                    // Positions beyond mFileList get no menu.
                    if (info.position < mFileList.size()) {
                        FileItem downloadFile = mFileList.get(info.position);
                        menu.setHeaderTitle(downloadFile.getName());
                        // At the share root ("" or "/"), only the header title is set and no
                        // actions are offered.
                        if (!currentPath.toString().equals("") && !currentPath.toString().equals("/")  ) {
                            // Menu ids: 0 delete, 1 copy, 2 move, 3 rename, 6 download, 7 zip, 8
                            // extract, 9 share link.
                            if (downloadFile.getType() != CommonResource.FOLDER_TYPE ) {
                                menu.add(0, 6, 0, getResources().getString(R.string.download));
                            }
                            menu.add(0, 1, 0, getResources().getString(R.string.copy));

                            if (session != null) {
                                // On a ToGoBox only the admin gets rename, move and delete. Other
                                // servers offer them to every user.
                                if ((session.isToGoBox() && session.isAdmin()) || (!session.isToGoBox())){
                                    menu.add(0, 3, 0, getResources().getString(R.string.rename));
                                    menu.add(0, 2, 0, getResources().getString(R.string.move));
                                    menu.add(0, 0, 0, getResources().getString(R.string.delete));
                                }
                                if (session.isToGoBox()) {
                                    // Low battery while not charging: disable copy, move and delete
                                    if (!session.getServer().isCharging() && session.getServer().getBattery() <= 7){
                                        // findItem can return null because a ToGoBox user who is
                                        // not admin never had move or delete added.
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
                            // Share link, zip and extract are offered only for servers that are
                            // not ToGoBox.
                            if (session == null || !session.isToGoBox()) {
                                if (session != null) {
                                    // Share links need an admin session or session firmware of at
                                    // least 4.1.0.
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

    private View.OnClickListener enterRefreshEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!NetworkCheck.networkIsAvailable(NasFileList.this)) {
                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                refreshFlag=false;
            } else {
                refreshFlag=true;
                // Refresh resets paging and scroll state to the first page and cancels any listing
                // still running.
                resumePosition = -1;
                mLastItemSelectedPosition = 0;
                showStart = 0;
                showCount = 500;
                cacheCount = 0;
                if (mBackgroundTask != null) {
                    mBackgroundTask.cancel(true);
                    mBackgroundTask = null;
                }
                new NasFileList.BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute(new String[] { "doListItemsInCurrentPath" });
            }
        }
    };

    private View.OnClickListener filterEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!NetworkCheck.networkIsAvailable(NasFileList.this)) {
                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
            } else {
                FilterList = true;
                // The filter text is read when the button is tapped; later edits need another tap.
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

    private View.OnClickListener moreEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!NetworkCheck.networkIsAvailable(NasFileList.this)) {
                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
            } else {
                refreshFlag=true;
                // Each tap moves the page offset by 500: 0, then 500, then 1000.
                showStart += 500;
                // This follows the same +1 convention as onScroll, so -1 is the only value meaning
                // no position to restore.
                resumePosition = mFileListAdapter.getFirstVisibleItemPosition() + 1;
                DebugLog.log("NasFileList - moreEvent - resumePosition: " + resumePosition);
                // Thumbnails stop loading while the next page is fetched.
                stopLoadingThumbnail();
                new BackgroundGetMoreFileTask(CommonResource.getCurrentFolderPath(), showStart).execute();
            }
        }
    };

    private View.OnClickListener enterAddFolderEvent = new View.OnClickListener() {

        EditText et;

        @Override
        public void onClick(View v) {
            if (!NetworkCheck.networkIsAvailable(NasFileList.this)) {
                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(NasFileList.this);
                // The tag is parsed from its string form, and "0" means folders cannot be created
                // here. A tag that is not numeric throws.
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
                                // Invalid names only show a warning and the dialog closes without
                                // creating anything.
                                if (!CommonFunctions.validateFileName(et.getText().toString()))
                                {
                                    MessageDialog.show(NasFileList.this, R.string.warning, R.string.str_folder_name_is_empty);
                                }
                                else
                                {
                                    refreshFlag=true;
                                    Bundle bundle = new Bundle();
                                    // The refined name, not the raw text, is sent under the
                                    // "addFolder" key.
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
                    // The delay gives the dialog time to attach and focus the field; showSoftInput
                    // called straight after show() can be ignored.
                    et.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            keyboard.showSoftInput(et, 0);
                        }
                    }, 200);

                    break;
                }
                ShowHideUpperMene(8);
            }
        }
    };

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
                    // commit() writes synchronously, so the saved path is stored before the upload
                    // menu is used. Key and file names must match their readers.
                    settings.edit().putString("PreferencesPhotoUploadForderPath", CommonResource.getCurrentFolderPath()).commit();

                    break;
                }

                ShowHideUpperMene(8);
            }
        }
    };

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

                    // ToGoBox settings open only for plain HTTP sessions; other schemes get a
                    // message.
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

    private View.OnClickListener enterMoreMenuEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateUpperMenuStatus();
        }
    };

    private View.OnClickListener enterAirPlayEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showAirplayOptionMenu();
            ShowHideUpperMene(8);
        }
    };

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
                    // Pass one checks whether every row is selected. Pass two then clears all when
                    // they are, or selects all when any row is not.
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
                // The count shown is recounted from the map after the change.
                for (int i = 0; i < lCount; i++) {
                    if (mFileListAdapter.isSelected.get(i)) {
                        lSelectCount++;
                    }
                }
                ((TextView) findViewById(R.id.selectCount)).setText(lSelectCount + "");
            }
        }
    };

    private View.OnClickListener pickModeEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Switching needs at least one file in the list and an adapter wrapped by the header
            // adapter.
            if (mListView != null && mFileList != null && mFileList.size() >= 1) {

                HeaderViewListAdapter tHeaderViewListAdapter = (HeaderViewListAdapter) (mListView.getAdapter());

                if (tHeaderViewListAdapter != null) {
                    MultiSelectAdapter fileListAdapter = (MultiSelectAdapter) tHeaderViewListAdapter.getWrappedAdapter();

                    if (fileListAdapter != null) {

                        switch (currentPickMode) {
                        case MODE_SINGLE_PICK:
                            currentPickMode = PickMode.MODE_MULTI_PICK;
                            showMultiSelectMode();
                            // Thumbnails are not loaded in multi-select mode and resume when
                            // single mode returns.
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

                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(((EditText) NasFileList.this.findViewById(R.id.filter_edit)).getWindowToken(), 0);
                        }
                    }
                }
            }
        }
    };

    private View.OnClickListener backEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {

                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(((EditText) NasFileList.this.findViewById(R.id.filter_edit)).getWindowToken(), 0);
                }
                // Passing a null event sends this button through the same back handling as the
                // hardware key.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);

            } catch (NullPointerException e) {
                finish();
            }
        }
    };

    private View.OnClickListener homeEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(((EditText) NasFileList.this.findViewById(R.id.filter_edit)).getWindowToken(), 0);
            }
            // Thumbnails are stopped after finish() is called.
            finish();
            stopLoadingThumbnail();
        }
    };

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
                        // This is the adapter's own map, not a copy. Keys are list positions
                        // matching indices in mFileList.
                        final Map<Integer, Boolean> checkList = fileListAdapter.isSelected;
                        final ArrayList<String> name = new ArrayList<String>();
                        final ArrayList<String> paths = new ArrayList<String>();
                        final ArrayList<FileItem> items = new ArrayList<FileItem>();

                        // The map is stored statically so the download thread started below can
                        // read the same selection after this handler returns.
                        mMultiSelectList = checkList;

                        // The tag must be an Integer here, unlike the String tags parsed in the
                        // add-folder and upload handlers. Codes: 0 delete, 1 and 2 folder
                        // selector, 3 download, 4 upper menu, 5 zip, 6 share link.
                        final int action = (Integer) v.getTag();
                        if (action == 4) {
                            // action 4 toggles the upper menu
                            updateUpperMenuStatus();
                        } else {
                            // Same as action == 3.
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
                                    // The loop checks each selected row in index order. A per-item
                                    // exception is logged and the loop moves on to the next row.
                                    for (int i = 0; i < checkList.size(); i++) {
                                        try {
                                            if (checkList.get(i) == true) {
                                                // A single folder in a download selection aborts the
                                                // whole action after showing the alert. No partial
                                                // download is queued.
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

                                                // Search results carry their own folder; other items
                                                // live in the current folder.
                                                if (mFileList.get(i).getSearchPath() == null) {
                                                    paths.add(CommonResource.getCurrentFolderPath());
                                                } else {
                                                    paths.add(mFileList.get(i).getSearchPath());
                                                }

                                                DebugLog.log("NasFileList - i: " + i + ", mFileList.get(i).getSize(): " + mFileList.get(i).getSize());
                                                // Sizes are added as they are read. For example,
                                                // items of "100" and "250" give a running total of
                                                // 100, then 350, which is checked against free space
                                                // after each item.
                                                totalSelectedFileSize = totalSelectedFileSize +  Long.valueOf(mFileList.get(i).getSize());
                                                DebugLog.log("NasFileList - totalSelectedFileSize: " + totalSelectedFileSize);

                                                // stop when the selection does not fit into the free space
                                                if (action == 3) {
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
                                    // The first selected name is copied to a final local so the
                                    // UI-thread runnable can use it as the zip base name.
                                    final String originaCompressFilename = tempOriginalCompressFilename;

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            CommonResource.dismissLoadingProgressDialog();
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
                                                    case 3:

                                                        if (!CommonResource.checkDownloadFolderAvailable(NasFileList.this)) {
                                                            break;
                                                        }
                                                        // Only one download setup runs at a time. The static
                                                        // thread field is the guard, and the finish handler
                                                        // clears it.
                                                        if (multiDownloadInitialThread != null)
                                                            break;

                                                        CommonResource.showLoadingProgressDialog(NasFileList.this, false, false);
                                                        multiDownloadInitialThread = new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    File cacheFolder = getCacheDir();
                                                                    ArrayList<FileItem> fileItemList = mFileList;
                                                                    for (int i = 0; i < mMultiSelectList.size(); i++) {
                                                                        try {
                                                                            if (mMultiSelectList.get(i) == true) {
                                                                                String path = CommonResource.getCurrentFolderPath();
                                                                                FileItem fileItem = new FileItem(fileItemList.get(i));
                                                                                // Each download goes to the download root plus the
                                                                                // server name plus "/". The item is a copy, so the
                                                                                // listed FileItem is not changed.
                                                                                fileItem.setDownloadDestPath(SystemConfig.getDownloadPath(NasFileList.this) + session.getServerName() + "/");
                                                                                if (fileItem.getSearchPath() != null && fileItem.getSearchPath().length() > 0) {
                                                                                    path = fileItem.getSearchPath();
                                                                                }
                                                                                mDownloadService.addDownloadItem(SelServer, fileItem, path, true);


                                                                                // The folder of the item that made the service list
                                                                                // size 1 is recorded as the folder-mode path.
                                                                                if (mDownloadService.getDownloadList().size() == 1) {
                                                                                    if (fileItemList.get(i).getSearchPath() == null) {
                                                                                        downloadServiceFolderModePath = CommonResource.getCurrentFolderPath();
                                                                                    } else {
                                                                                        downloadServiceFolderModePath = fileItemList.get(i).getSearchPath();
                                                                                    }
                                                                                }
                                                                                // Cached files whose names contain the item name
                                                                                // (with "/" written as "-") are deleted for every
                                                                                // queued item.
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
                                                                    // The handler was created on the UI thread, so the
                                                                    // activity switch runs there and not on this worker
                                                                    // thread.
                                                                    mMultiDownloadInitializeFinishHandler.sendEmptyMessage(0);
                                                                } catch (Exception e) {
                                                                    DebugLog.log(e);
                                                                }
                                                            }
                                                        });

                                                        multiDownloadInitialThread.start();

                                                        break;
                                                    case 6:
                                                        Intent intent5 = ShareLinkSettingEx.createIntent(NasFileList.this, SelServer, CommonResource.getCurrentFolderPath(), items);
                                                        startActivity(intent5);
                                                        break;
                                                    case 5:
                                                        if (name != null && name.size() > 0) {
                                                            // the zip is named after the first item, without its extension
                                                            String zipFilename = originaCompressFilename;
                                                            // For example, "report.tar.gz" becomes "report.tar",
                                                            // and a name with no dot, such as "photos", stays as
                                                            // is.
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
                            // This runs right after the thread is started; it does not wait for
                            // the selection to be collected.
                            resetToSinglePickMode();
                        }
                    }
                }
            }
        }
    };

    private Handler mMultiDownloadInitializeFinishHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            try {
                // The guard is cleared first, so a later download can start even if opening
                // DownloadCenter throws.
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

    AdapterView.OnItemClickListener onUpdateItemCheckedStatusEvent = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            itemOnClickForMultiModeProgress(view);
        }

    };

    AdapterView.OnItemClickListener singleEvent = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            itemOnClickForSingleModeProgress(view);
        }
    };

    boolean downloadFlag = false;
    File downloadFile = null;
    private Handler dismissDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            downloadFlag = false;
            ListController.isloading = false;
            // In pick mode the file goes back to the caller as a URI and the activity finishes;
            // otherwise the file is opened in a viewer.
            if (SystemConfig.ACTION_GET_CONTENT == 1) {
                Intent intent = new Intent();
                Bundle bl = new Bundle();
                intent.putExtras(bl);
                DebugLog.log("content://com.zendavel.qfile" + downloadFile);
                DebugLog.log(Uri.parse("content://com.zendavel.qfile" + downloadFile).toString());
                intent.setData(Uri.parse("content://com.zendavel.qfile" + downloadFile));
                setResult(RESULT_OK, intent);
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
                    monitorFile(CommonResource.getCurrentFolderPath(),downloadFile.getAbsolutePath());
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No viewer available: stop monitoring the file.
                    unmonitorFile();
                    Toast.makeText(NasFileList.this, R.string.application_not_available, Toast.LENGTH_SHORT).show();
                }
                // The open thread is interrupted and the progress bar set to 100 on both paths
                // before the dialog closes.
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
            Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
        }
    };

    public Handler serverRequestFailedHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            Exception e = (Exception) message.obj;
            // A message without an Exception, or one whose message is null, is dropped without a
            // toast.
            if (e == null || e.getMessage() == null) {
                return;
            }
            String toastMesg = getString(R.string.error_generic) + e.getMessage();
            Bundle data = message.getData();
            if (data != null) {
                // The optional "response" extra is appended to the text.
                String response = data.getString("response");
                if (response != null) {
                    toastMesg +=  " response: " + response;
                }
            }
            ConfigDebugToast.show(NasFileList.this, toastMesg, Toast.LENGTH_LONG);
            DebugLog.log("NasFileList - Server request failed message: " + toastMesg);
        }
    };

    public Handler pathExistsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(NasFileList.this, getString(R.string.the_folder_or_file_name_already_exists_please_use_another_name), Toast.LENGTH_LONG).show();
        }
    };

    public Handler mQuotaLimitExceededHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(NasFileList.this, getString(R.string.quota_limit_exceeded), Toast.LENGTH_LONG).show();
        }
    };

    private Handler progressHandler = new Handler();
    private Runnable update_progress = new Runnable() {

        @Override
        public void run() {
            NasFileList.this.updateProgress();
        }

    };

    private View.OnClickListener pathEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Work on a copy so the Qsync rewrite does not change currentPath.
            String tempCurrentPath = new String(NasFileList.this.currentPath);
            // "/home/.Qsync" is kept as one entry in mLinkedCurrentFolderPath, but it would split
            // into two segments. Rewriting it to "/Qsync" keeps the segment count in step with the
            // number of entries that can be removed.
            if (mQsyncFolderPath.length() > 0 && tempCurrentPath.startsWith(mQsyncFolderPath)) {
                tempCurrentPath = tempCurrentPath.replace(mQsyncFolderPath, "/" + "Qsync");
            }
            // The path is split on "/" with a leading empty element, so count is the folder depth
            // plus one. For example, "/Share/a/b" gives ["", "Share", "a", "b"] and count 4. The
            // Qsync root was replaced by "/Qsync" just above. That makes it one segment, matching
            // the single entry pushed for it in mLinkedCurrentFolderPath.
            String[] paths = tempCurrentPath.split("/");
            int count = paths.length;
            boolean sharePermission = false;
            // From depth three on (count >= 4), PathView1..3 step back three, two or one levels.
            // PathView4 is then the current folder. Below that depth, tapping PathViewN removes
            // count - N entries.
            if (count >= 4) {
                sharePermission = true;
            }

            // Leave multi-select before changing folder, so selections do not carry over to a list
            // with different items.
            if(currentPickMode != null){
                resetToSinglePickMode();
            }

            resumePosition = -1;
            mLastItemSelectedPosition = 0;
            switch (id) {
            case R.id.PathView1:
                if (sharePermission) {
                    // Three removals from "/Share/a/b/c" leave "/Share". This assumes the linked
                    // path holds at least three entries whenever count >= 4.
                    mLinkedCurrentFolderPath.removeLast();
                    mLinkedCurrentFolderPath.removeLast();
                    mLinkedCurrentFolderPath.removeLast();
                    CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
                } else {
                    // For "/Share/a" (count 3), this removes two entries, one per segment past the
                    // first view.
                    for (int i = 1; i < count; i++) {
                        mLinkedCurrentFolderPath.removeLast();
                    }
                }
                break;
            case R.id.PathView2:
                // With count 2 there is nothing above PathView1, so this view is already the
                // current folder and nothing is reloaded.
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
            // At depth three or more, PathView4 is the current folder and the tap is ignored. At
            // shallower depths, the tap only reloads the current path.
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

            // Cancel the running listing first, so an older result cannot be shown after the newly
            // requested folder.
            if (mBackgroundTask != null) {
                mBackgroundTask.cancel(true);
                mBackgroundTask = null;
            }
            new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute(new String[] { "doListItemsInCurrentPath" });
        }

    };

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
            // For example, first visible row 12 stores 13. Row 0 stores -1 so the list is not
            // restored to an offset.
            if(firstVisibleItem > 0) {
                resumePosition = firstVisibleItem + 1;
            } else {
                resumePosition = -1;
            }
            DebugLog.log("NasFileList - resumePosition: " + resumePosition + ", firstVisibleItem: " + firstVisibleItem);
        }
    };

    AdapterView.OnItemSelectedListener itemListOnItemSelected = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            DebugLog.log("NasFileList - onItemSelected - position: " + position);
            // The previously focused row is made unfocusable so focus moves to the newly selected
            // row.
            if (adapterView.getFocusedChild() != null)
                adapterView.getFocusedChild().setFocusable(false);

            if(view != null) {
                view.setFocusable(true);
                view.requestFocus();
            }

            // This stored position is reset to 0 by refresh and path navigation.
            mLastItemSelectedPosition = position;

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }

    };

    private UploadService mUploadService = null;

    private final int ACTIVITY_RESULT_VCARD = 200;
    private File contactsImportFile = null;

    Handler.Callback callback = new Handler.Callback() {
        // The method always returns false, so by the Handler.Callback contract the Handler's own
        // handleMessage still runs afterwards.
        public boolean handleMessage(Message mesg) {
            if (mesg != null) {
                Bundle bundle = mesg.getData();
                boolean result = bundle.getBoolean("result");
                if (result) {
                    String filePath = bundle.getString("filePath");
                    if (contactsImportFile != null)
                        contactsImportFile = null;
                    contactsImportFile = new File(filePath);
                    // A zero-length export means there is nothing to import, so the file is
                    // deleted and no viewer is launched.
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
                    // The result comes back with request code 200, which is kept apart from the
                    // camera codes 1 and 2.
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

    View.OnClickListener itemOnClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DebugLog.log("NasFileList - itemOnClickEvent");
            itemOnClickForSingleModeProgress(v);
        }
    };

    View.OnClickListener detailOnClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String storage = null;
                MultiSelectViewHolder vh = (MultiSelectViewHolder) v.getTag();
                int index = vh.position;
                int headerViewCnt = mListView.getHeaderViewsCount();
                // Adapter positions count the list header rows. For example, position 3 with one
                // header is file index 2.
                index -= headerViewCnt;
                if (mFileList == null || index >= mFileList.size()) {
                    return;
                }

                FileItem tempFileItem = mFileList.get(index);
                storage = tempFileItem.getName().toUpperCase();
                // The name was upper-cased just before, and the compare ignores case, so "sd",
                // "SD", "usb" and "USB" all trigger an eject.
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
                            // The OK button reuses the refresh button's click handling instead of
                            // calling a reload directly.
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

    View.OnClickListener itemOnClickEventForMulitMode = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DebugLog.log("NasFileList - itemOnClickEventForMulitMode");
            itemOnClickForMultiModeProgress(v);
        }
    };
}
