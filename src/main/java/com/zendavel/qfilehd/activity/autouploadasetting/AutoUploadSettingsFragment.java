/*
 * Runs the auto-upload settings screen for two upload flows, photo albums and monitored folders.
 * For each flow it shows either a set-up prompt or the current configuration, and it reads and
 * writes the switches and rules in the "qfile_preferences" store, committing each change at once.
 * init binds the views and parses an optional set-up intent. onResume then acts on the public
 * static mShowUploadAllPhotoConfirmStatus flag and refreshes the screen through updateOtherSetting
 * and updatePhotoAutoUploadLayout. Set-up starts with a permission check and then
 * checkHasResumeData, which either restores saved settings or falls through startSetupNormalCase
 * to a source picker and ChoosePhotoAutoUploadServer. QsyncService work runs on plain threads that
 * report back through Handler fields, wrapped by progressDialogShow and progressDialogDismiss, and
 * isNASType, read once in init, picks the server, album list and preference keys for every photo
 * path.
 */
package com.zendavel.qfilehd.activity.autouploadasetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.zendavel.qfile.R;
import com.zendavel.qfilehd.activity.Interface.IDrawerSetInfo;
import com.zendavel.qfilehd.activity.globalsettings.ChooseSDCardSubFolderDialog;
import com.zendavel.qfilehd.activity.serverlogin.ChoosePhotoAutoUploadServer;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.zendavel.qfilehd.common.ServerRuntimeDataManager;
import com.zendavel.qfilehd.common.component.AlbumDisplayInfo;
import com.zendavel.qfilehd.common.uicomponent.SelectAlbumTwoLineAdapter;
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.AutoUploadMonitorFolderSelectHelper;
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.ServerAutoUploadAlbumSelectHelper;
import com.zendavel.qfilehd.qsync.QsyncService;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.widget.dialog.QBU_UtilViewHolder;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogMgr;
import com.lanmetro.base.ui.widget.permission.QBU_DynamicPermissionCallback;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoUploadSettingsFragment extends QBU_BaseFragment {
    /**
     * EVENT_QNAP and EVENT_QGENIE are the values expected under the "auto_upload_server_type"
     * preference, and EVENT_QNAP, the default, makes isNASType true. They are also the process
     * types the photo flow passes to gotoSetupComplete.
     */
    private static final int EVENT_QNAP = 0;
    private static final int EVENT_QGENIE = 1;
    private static final int EVENT_OPENIN = 2;
    /**
     * EVENT_MONITORFOLDER (3) is the data type the monitored-folder flow passes to
     * checkHasResumeData, saveAutoUploadResumeData and resumeAutouploadData. The photo flow passes
     * 1 or 2 there instead, depending on isNASType.
     */
    private static final int EVENT_MONITORFOLDER = 3;
    public static final int CHANGE_TYPE_AUTOUPLOAD = 0;
    public static final int CHANGE_TYPE_MONITOR = 1;
    public static final int CHANGE_TYPE_NONE = -1;
    /**
     * These two values share mShowUploadAllPhotoConfirmStatus with the UPLOAD_ALLFILE_* values
     * below. onResume treats 3 as a changed photo upload path and 4 as a changed monitored-folder
     * path, and rewrites the pending tasks of that flow.
     */
    public static final int CHANGE_UPLOADPATH_DIRECT_AUTOUOLOAD = 3;
    public static final int CHANGE_UPLOADPATH_DIRECT_MONITOR = 4;
    public static final int UPLOAD_ALLFILE_CONFIRM_NONE = 0;
    public static final int UPLOAD_ALLFILE_CONFIRM_SHOW = 1;
    public static final int MONITOR_UPLOAD_ALLFILE_CONFIRM_SHOW = 2;
    /**
     * Static, so the value belongs to the class rather than to one fragment instance and stays set
     * until onResume reads it. onResume resets it to UPLOAD_ALLFILE_CONFIRM_NONE after acting on
     * 1, 3 or 4, and also on 2.
     */
    public static int mShowUploadAllPhotoConfirmStatus = UPLOAD_ALLFILE_CONFIRM_NONE;
    private static final int UPDATE_OVERWRITE_POLICY_UPLOAD = 0;
    private static final int UPDATE_OVERWRITE_POLICY_DOWNLOAD = 1;
    private Activity mActivity = null;
    private QCL_Server mServer = null;
    private View mRootView = null;
    /**
     * Set by init only when the launch intent carries the set-up action with extras. onResume
     * clears it and runs checkAlreadySetupAutoUpload instead of the confirm-status handling.
     */
    private boolean doSetupAutoUpload = false;
    /**
     * Chooses, for the whole screen, whether the photo flow uses the NAS server, album list 11 and
     * the unprefixed preference keys, or the other server, list 12 and the qgenie_-prefixed keys.
     * The monitored-folder section is shown only when this is true.
     */
    private boolean isNASType = true;
    /**
     * A single editor created in init and reused by the toggle methods. Each write is committed
     * right away, so the background rule checks that read preferences back see the new value.
     */
    private SharedPreferences.Editor edit = null;
    private SharedPreferences preferences = null;
    private LinearLayout mllAutoUploadSetupNow = null;
    private LinearLayout mllAutoUploadPhotosInfoAll = null;
    private LinearLayout mllMonitorFileAllSetting = null;
    private LinearLayout mllMonitorFileSetupNow = null;
    private LinearLayout mllMonitorFilesInfoAll = null;
    private TextView photoautouploadserverTextView = null;
    private TextView photoautouploadfolderTextView = null;
    private TextView photoautouploadruleTextView = null;
    private TextView photoautouploadselectalbumTextView = null;
    private SwitchCompat enableAutoUploadBtn = null;
    private SwitchCompat useOrinameAutoUploadBtn = null;
    private SwitchCompat enableMonitorFileBtn = null;
    private SwitchCompat skipDownloadFolderBtn = null;
    private SwitchCompat chargeOnlyBtn = null;
    private TextView autouploadserverTextViewMonitorFolder = null;
    private TextView autouploadfolderTextViewMonitorFolder = null;

    private TextView autouploadselectalbumTextViewMonitorFolderTitle = null;
    private TextView autouploadselectalbumTextViewMonitorFolder = null;
    private TextView autouploadrulesTextViewMonitorFolder = null;

    private ImageView mOpenCloseSourceList = null;
    private boolean isOpen = false;
    private LinearLayout sourceListLL = null;
    /**
     * Records every row view updateSource has added to sourceListLL, so the next refresh can
     * remove exactly those rows before it rebuilds the list.
     */
    private ArrayList<View> mSourcePathViewListMap = new ArrayList<View>();

    /**
     * Album selections for the two photo variants. init loads them through
     * ServerAutoUploadAlbumSelectHelper. The custom album dialog refills them from MediaStore and
     * copies the selection flags back from mAlbumsListSort.
     */
    private ArrayList<QCL_DeviceAlbumItem> mNASAlbumsList = new ArrayList<QCL_DeviceAlbumItem>();
    private ArrayList<QCL_DeviceAlbumItem> mQgenieAlbumsList = new ArrayList<QCL_DeviceAlbumItem>();
    /**
     * Folders chosen for monitored upload. changeMonitorFolderPath replaces its contents, and
     * updatePhotoAutoUploadLayout reloads it from AutoUploadMonitorFolderSelectHelper.
     */
    private ArrayList<QCL_DeviceAlbumItem> mMonitorFolderList = new ArrayList<QCL_DeviceAlbumItem>();
    /**
     * Source policy picked in the album source dialog: 1, 2 or 3, which getSelectAlbumString shows
     * as all content, camera roll only and custom folder. onResume stores it under
     * "auto_upload_select_source_temp".
     */
    private int mServerAutoUploadSelectAlbumpolicy = 0;
    private int mQgenieAutoUploadSelectAlbumpolicy = 0;
    /**
     * The server built from the set-up intent in init. While it is non-null a set-up request is
     * pending, and gotoChoosePhotoAutoUploadServer sends it in place of mServer.
     */
    private QCL_Server serverSetupAutoUoload = null;
    /**
     * Sorted display copy of the current album list. Each entry keeps its index in the unsorted
     * list, so selections can be written back after sorting.
     */
    private ArrayList<AlbumDisplayInfo> mAlbumsListSort = new ArrayList<AlbumDisplayInfo>();
    private int mCheckAlbumSelectCount = 0;
    private Button mCheckAlbumPosButton = null;
    /**
     * Static, so the confirm and cancel buttons dismiss the last custom album dialog created by
     * any instance of this class.
     */
    private static AlertDialog autoUploadCustomAlertDialog = null;
    private boolean mIsSelectAllAlbum = false;

    /**
     * False only while the album adapter's click handler sets the select-all box from code. The
     * checkbox listener then skips its select or clear loop and sets the flag back to true.
     */
    private boolean isFromUser = true;

    private SwitchCompat wifiOnlyBtn = null;
    private SwitchCompat hideStatusbarBtn = null;
    private SwitchCompat showNotificationBarBtn = null;
    private SwitchCompat foregroundServiceBtn = null;
    /**
     * Scratch index shared by the album source picker and the conflict-rule dialog. Each dialog
     * seeds it before it shows its list.
     */
    private int userSelectItem = 0;
    private Intent mIntent = null;

    /**
     * Cached by checkOverwriteSettingValue from CommonResource.supportRename. isSupportRename and
     * updatePhotoAutoUploadLayout read these flags to choose between the conflict lists with and
     * without a rename entry.
     */
    private boolean supportAutoUploadRename = false;
    private boolean supportMonitorRename = false;
    /**
     * A new controller is created by each checkHasResumeData call, and dialogOnCancelListener
     * cancels the current one.
     */
    private QBW_CommandResultController mCancelController = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The launching intent arrives as a Parcelable argument under "Intent". A missing
            // bundle leaves mIntent null, and any exception during the read is only logged.
            Bundle bundle = getArguments();
            mIntent = (bundle == null ? null : (Intent) bundle.getParcelable("Intent"));
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    @Override
    protected int getIdFragmentContentLayout() {
        return R.layout.hd_audoupload_setting;
    }

    @Override
    protected boolean init(ViewGroup rootView) {
        // Binds every view, loads the stored settings into the switches and parses a set-up
        // request from mIntent. It returns true whether or not the intent held one.
        mRootView = rootView;
        mActivity = getActivity();
        if (mActivity != null) {
            // Puts a new controller into ServerRuntimeDataManager. The getServerController calls
            // made throughout this fragment read it back.
            ServerRuntimeDataManager.setServerController(new QBW_ServerController(mActivity.getApplicationContext()));
            preferences = mActivity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
            if (preferences != null) {
                edit = preferences.edit();
            }
        }
        // The lists are keyed by 11, 12 and 51, the same values the reset paths later pass to
        // removeAllAlbum and removeAllMonitorFolder.
        mNASAlbumsList = ServerAutoUploadAlbumSelectHelper.getAlbumList(11);
        mQgenieAlbumsList = ServerAutoUploadAlbumSelectHelper.getAlbumList(12);
        AutoUploadMonitorFolderSelectHelper.loadMonitorFolderListFromDB(mActivity, 51);
        mMonitorFolderList = AutoUploadMonitorFolderSelectHelper.getMonitorFolderList(51);
        if (mRootView != null) {
            // Any stored value other than EVENT_QNAP, EVENT_QGENIE included, selects the non-NAS
            // variant.
            int currentEvent = preferences.getInt("auto_upload_server_type", EVENT_QNAP);
            isNASType = (currentEvent == EVENT_QNAP ? true : false);
            mllAutoUploadSetupNow = (LinearLayout) mRootView.findViewById(R.id.setupnowFrameLayout);
            mllAutoUploadPhotosInfoAll = (LinearLayout) mRootView.findViewById(R.id.auto_upload_photos_info_container);
            photoautouploadserverTextView = (TextView) mRootView.findViewById(R.id.photoautouploadserverTextView);
            photoautouploadfolderTextView = (TextView) mRootView.findViewById(R.id.photoautouploadfolderTextView);
            photoautouploadruleTextView = (TextView) mRootView.findViewById(R.id.upload_rule_text);
            photoautouploadselectalbumTextView = (TextView) mRootView.findViewById(R.id.photoautouploadselectalbumTextView);
            mllMonitorFileAllSetting = (LinearLayout) mRootView.findViewById(R.id.auto_upload_from_monitor_folder);
            mllMonitorFileSetupNow = (LinearLayout) mRootView.findViewById(R.id.setupnowFrameLayout_monitorfolder);
            mllMonitorFilesInfoAll = (LinearLayout) mRootView.findViewById(R.id.monitor_file_info_container);
            autouploadfolderTextViewMonitorFolder = (TextView) mRootView.findViewById(R.id.autouploadfolderTextView_monitorfolder);
            autouploadserverTextViewMonitorFolder = (TextView) mRootView.findViewById(R.id.autouploadserverTextView_monitorfolder);
            autouploadrulesTextViewMonitorFolder = (TextView) mRootView.findViewById(R.id.monitor_upload_rule_text);
            autouploadselectalbumTextViewMonitorFolderTitle = (TextView) mRootView.findViewById(R.id.autouploadselectalbumTextView_monitorfolder_title);
            autouploadselectalbumTextViewMonitorFolder = (TextView) mRootView.findViewById(R.id.autouploadselectalbumTextView_monitorfolder);

            // A stored pause value of 0 means running, so the switch shows checked. Which key is
            // read depends on the variant.
            int pausePhotoAutoUploadValue = 0;
            if (isNASType)
                pausePhotoAutoUploadValue = preferences.getInt("pause_photo_auto_upload", 0);
            else
                pausePhotoAutoUploadValue = preferences.getInt("pause_qgenie_photo_auto_upload", 0);
            enableAutoUploadBtn = (SwitchCompat) mRootView.findViewById(R.id.enable_auto_upload_Btn);
            enableAutoUploadBtn.setChecked((pausePhotoAutoUploadValue == 0) ? true : false);
            useOrinameAutoUploadBtn = (SwitchCompat) mRootView.findViewById(R.id.use_oriname_auto_upload_Btn);
            enableMonitorFileBtn = (SwitchCompat) mRootView.findViewById(R.id.enable_monitor_file_Btn);
            int pauseMonitorFileValue = preferences.getInt("pause_monitorfolder_auto_upload", 0);
            enableMonitorFileBtn.setChecked((pauseMonitorFileValue == 0) ? true : false);
            skipDownloadFolderBtn = (SwitchCompat) mRootView.findViewById(R.id.skip_download_folder_Btn);
            if (mRootView.findViewById(R.id.skip_download_folder) != null) {
                TextView textView = (TextView) mRootView.findViewById(R.id.skip_download_folder);
                // The label resource is a format string, and it receives the app name as its
                // argument.
                String skipDownloadFolderString = getString(com.zendavel.media.R.string.str_skip_download_folder);
                textView.setText(String.format(skipDownloadFolderString, getString(R.string.appName)));
            }
            chargeOnlyBtn = (SwitchCompat) mRootView.findViewById(R.id.auto_upload_charge_only_Btn);
            wifiOnlyBtn = (SwitchCompat) mRootView.findViewById(R.id.wifi_only_Btn);
            hideStatusbarBtn = (SwitchCompat) mRootView.findViewById(R.id.hide_status_Btn);
            showNotificationBarBtn = (SwitchCompat) mRootView.findViewById(R.id.checkBoxShowTransferStatusNotification);
            foregroundServiceBtn = (SwitchCompat) mRootView.findViewById(R.id.foreground_service_Btn);
            // When Wi-Fi-only has no stored value, its default comes from
            // CommonResource.getWifiOnlyDefaultValue. In these ints 1 means on. The notification
            // switch defaults to 1 and the remaining switches default to 0.
            int wifiOnlyPreferenceValue = preferences.getInt("wifi_only_atuo_upload", CommonResource.getWifiOnlyDefaultValue(mActivity));
            if (wifiOnlyBtn != null) {
                wifiOnlyBtn.setChecked((wifiOnlyPreferenceValue == 1) ? true : false);
            }
            int hideStatusbarPreferenceValue = preferences.getInt("hide_autoupload_statusbar", 0);
            if (hideStatusbarBtn != null) {
                hideStatusbarBtn.setChecked((hideStatusbarPreferenceValue == 1) ? true : false);
            }
            int showNotificationBarPreferenceValue = preferences.getInt("show_transfer_status_notification", 1);
            if (showNotificationBarBtn != null) {
                showNotificationBarBtn.setChecked((showNotificationBarPreferenceValue == 1) ? true : false);
            }

            int skipDownloadFolderPreferenceValue = preferences.getInt("skip_downloadfolder", 0);
            if (skipDownloadFolderBtn != null) {
                skipDownloadFolderBtn.setChecked((skipDownloadFolderPreferenceValue == 1) ? true : false);
            }
            int chargeOnlyPreferenceValue = preferences.getInt("battery_charge_atuo_upload", 0);
            if (chargeOnlyBtn != null) {
                chargeOnlyBtn.setChecked((chargeOnlyPreferenceValue == 1) ? true : false);
            }
            // This switch is not backed by a stored int like the others. It shows whatever
            // CommonResource.isAutoUploadBackgroundSettingEnable returns.
            boolean isForegroundServiceEnable = CommonResource.isAutoUploadBackgroundSettingEnable(getActivity());
            if (foregroundServiceBtn != null) {
                foregroundServiceBtn.setChecked(isForegroundServiceEnable);
            }
            mOpenCloseSourceList = (ImageView) mRootView.findViewById(R.id.im_source_toggle);
            mOpenCloseSourceList.setOnClickListener(showhideSourcePathClickListener);
            sourceListLL = (LinearLayout) mRootView.findViewById(R.id.source_list_path_ll);
            // Whole rows, and not only their switches, receive listItemClickEvent, so a tap
            // anywhere on a row triggers that setting. Ids missing from the current layout are
            // skipped by the null check.
            int[] rId = {
                    R.id.setupnowFrameLayout,
                    R.id.setupnowFrameLayout_monitorfolder,
                    R.id.remove_auto_upload,
                    R.id.remove_monitor_file,
                    R.id.auto_upload_confilc_rule, R.id.monitor_confilc_rule,
                    R.id.enable_monitor_file,
                    R.id.hide_status_bar,
                    R.id.display_tansfer_notification_bar,
                    R.id.wifi_only_auto_upload,
                    R.id.skip_download_folder_file,
                    R.id.enable_auto_upload,
                    R.id.use_oriname_auto_upload,
                    R.id.foreground_service_setting,
                    R.id.auto_upload_charge_only_area,
            };
            for (int iIndex = 0; iIndex < rId.length; iIndex++) {
                View view = mRootView.findViewById(rId[iIndex]);
                if (view != null) {
                    view.setOnClickListener(listItemClickEvent);
                }
            }
        }
        // If mIntent is null, getAction throws and the catch only logs. doSetupAutoUpload and
        // serverSetupAutoUoload then keep their earlier values.
        try {
            Intent intent = mIntent;
            String action = intent.getAction();
            doSetupAutoUpload = false;
            serverSetupAutoUoload = null;
            // Only this action with a non-null extras bundle creates a pending server. Any other
            // action leaves doSetupAutoUpload false and serverSetupAutoUoload null.
            if (action != null && action.compareTo("com.zendavel.common.intent.action.SETUP_AUTOUPLOAD") == 0) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String name = bundle.getString("server_name");
                    String host = bundle.getString("server_host");
                    String port = bundle.getString("server_port");
                    String userName = bundle.getString("username");
                    String passWord = bundle.getString("password");
                    // use_ssl defaults to "0" and use_auto_port defaults to true when absent. The
                    // int ports fall back to 0 through Bundle.getInt.
                    String useSSL = bundle.getString("use_ssl", "0");
                    String rememberPassword = bundle.getString("remember_password");
                    boolean useAutoPort = bundle.getBoolean("use_auto_port", true);
                    int internalHttpPort = bundle.getInt("lan_port");
                    int internalHttpPS = bundle.getInt("lan_ssl_port");
                    int externalHttpPort = bundle.getInt("internet_port");
                    int externalHttpPS = bundle.getInt("internet_ssl_port");
                    String internalPort = bundle.getString("user_input_lan_port");
                    String externalPort = bundle.getString("user_input_internet_port");
                    HashMap<String, String> localIPList = (HashMap<String, String>) bundle.getSerializable("lan_ip_list");
                    String myQnapCloud = bundle.getString("myqnapcloud");
                    String ddnsListString = bundle.getString("ddns");
                    String exIP = bundle.getString("external_ip");
                    String mac0 = bundle.getString("mac0");
                    serverSetupAutoUoload = new QCL_Server();
                    serverSetupAutoUoload.setName(name);
                    serverSetupAutoUoload.setHost(host);
                    serverSetupAutoUoload.setPort(port);
                    serverSetupAutoUoload.setUsername(userName);
                    serverSetupAutoUoload.setPassword(passWord);
                    serverSetupAutoUoload.setRememberPassword(rememberPassword);
                    serverSetupAutoUoload.setInternalHttpPort(internalHttpPort);
                    serverSetupAutoUoload.setInternalHttpsPort(internalHttpPS);
                    serverSetupAutoUoload.setExternalHttpPort(externalHttpPort);
                    serverSetupAutoUoload.setExternalHttpsPort(externalHttpPS);
                    serverSetupAutoUoload.setSSL(useSSL);
                    serverSetupAutoUoload.setMAC0(mac0);
                    serverSetupAutoUoload.setExternalIP(exIP);
                    serverSetupAutoUoload.setDdnsListString(ddnsListString);
                    serverSetupAutoUoload.setMycloudnas(myQnapCloud);
                    serverSetupAutoUoload.setLocalIP(localIPList);
                    // Only a host equal to QCL_Server.QTS_HOST marks the server with
                    // setTVRemoteServer(true).
                    if (host != null && !host.isEmpty() && host.equals(QCL_Server.QTS_HOST))
                        serverSetupAutoUoload.setTVRemoteServer(true);
                    serverSetupAutoUoload.setUserInputInternalPort(internalPort);
                    serverSetupAutoUoload.setUserInputExternalPort(externalPort);
                    serverSetupAutoUoload.setUseAutoPort(useAutoPort);
                    // onResume consumes this flag and runs checkAlreadySetupAutoUpload with the
                    // server built above.
                    doSetupAutoUpload = true;
                }
            }
        } catch (Exception ee) {
            DebugLog.log(ee);
        }

        return true;
    }

    /**
     * Runs on each onResume, before the layout refresh. For each configured server (the photo
     * server of the current variant, and the monitored-folder server) it makes the info row open
     * path selection only when no destination path can be displayed, and it caches whether that
     * server supports rename.
     */
    private void checkOverwriteSettingValue() {
        QBW_ServerController qbwServerController = ServerRuntimeDataManager.getServerController();
        QCL_Server qsyncServer = null;
        if (isNASType)
            qsyncServer = qbwServerController.getQsyncServer();
        else
            qsyncServer = qbwServerController.getQGenieAutoUploadServer();
        if (qsyncServer != null) {
            String uploadPathDisplayString = CommonResource.getDisplayPhotoAutoUploadPath(getActivity(), qsyncServer);
            // A null or empty display path makes the row clickable, and listItemClickEvent sends
            // the click to setupAutoUploadPath. With a path present, no listener is attached here.
            if ((uploadPathDisplayString == null) || (uploadPathDisplayString.isEmpty())) {
                View view = mRootView.findViewById(R.id.info_auto_upload);
                if (view != null)
                    view.setOnClickListener(listItemClickEvent);
            }
            supportAutoUploadRename = CommonResource.supportRename(qsyncServer);
        }
        // The monitored-folder server is checked whatever the value of isNASType.
        QCL_Server qsyncMonitorServer = qbwServerController.getMonitorFolderAutoUploadServer();
        if (qsyncMonitorServer != null) {
            String uploadPathDisplayString = CommonResource.getDisplayMonitorFolderUploadPath(this.getActivity(), qsyncMonitorServer);
            if ((uploadPathDisplayString == null) || (uploadPathDisplayString.isEmpty())) {
                View view = mRootView.findViewById(R.id.info_monitor_file);
                if (view != null)
                    view.setOnClickListener(listItemClickEvent);
            }
            supportMonitorRename = CommonResource.supportRename(qsyncMonitorServer);
        }
    }

    /**
     * Picks the message from the stored Wi-Fi-only value. 1 says uploading starts once Wi-Fi
     * connects, and any other value says uploading is already active. Exceptions while building
     * the dialog are only printed.
     */
    private void showUploadActiveMessage() {
        try {
            int wifiOnlyPreferenceValue = preferences.getInt("wifi_only_atuo_upload", CommonResource.getWifiOnlyDefaultValue(mActivity));
            String message = (wifiOnlyPreferenceValue == 1) ? mActivity.getString(com.zendavel.media.R.string.str_auto_upload_will_be_active_when_wifi_connect) : mActivity.getString(com.zendavel.media.R.string.str_auto_upload_is_active_please_note);
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(com.zendavel.media.R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the monitored-folder switch. The new pause value equals the old checked state: tapping
     * a checked switch gives 1, which stops incomplete monitor_folder tasks and unchecks the
     * switch. Tapping an unchecked switch gives 0, which puts the tasks back to waiting and shows
     * the active message.
     */
    private void changeMonitorFileSetting() {
        int pauseMonitorFileValue = enableMonitorFileBtn.isChecked() ? 1 : 0;
        final QBW_ServerController qbwServerController = ServerRuntimeDataManager.getServerController();
        if (pauseMonitorFileValue == 1) {
            progressDialogShow();
            // Task state changes run off the UI thread, and dismissDialogHandler closes the
            // progress dialog when they finish.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The server id is read when the thread runs, not when the tap happens.
                    QsyncService.setAllIncompletedTaskToStoppedByServer(qbwServerController.getMonitorFolderAutoUploadServerId(), "monitor_folder");
                    dismissDialogHandler.sendEmptyMessage(0);
                }
            }).start();
        } else {
            progressDialogShow();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    QsyncService.setAllIncompletedTaskToWaitingByServer(qbwServerController.getMonitorFolderAutoUploadServerId(), "monitor_folder");
                    dismissDialogHandler.sendEmptyMessage(0);
                }
            }).start();
        }
        // XOR with 1 flips the value: pause 1 shows unchecked and pause 0 shows checked.
        enableMonitorFileBtn.setChecked((pauseMonitorFileValue ^ 1) != 0);

        // The preference is written at once and does not wait for the task thread to finish.
        if (edit != null) {
            edit.putInt("pause_monitorfolder_auto_upload", pauseMonitorFileValue);
            edit.commit();
        }
        if (pauseMonitorFileValue == 0)
            showUploadActiveMessage();
    }


    /**
     * Flips the original-file-name switch and stores the new state directly, with 1 meaning on,
     * unlike the pause keys, which store the inverse. For example, a checked switch gives value 1,
     * so the switch unchecks and 0 is stored under the key for the current variant.
     */
    private void changeUseOrgNameSetting() {
        int userNameSetingValue = useOrinameAutoUploadBtn.isChecked() ? 1 : 0;
        useOrinameAutoUploadBtn.setChecked((userNameSetingValue ^ 1) == 1 ? true : false);
        if ((edit != null) && (isNASType)) {
            edit.putInt("photo_upload_use_original_filename", userNameSetingValue ^ 1);
            edit.commit();
        } else if (edit != null) {
            edit.putInt("qgenie_photo_upload_use_original_filename", userNameSetingValue ^ 1);
            edit.commit();
        }
    }

    /**
     * Follows the same pattern as changeMonitorFileSetting for the photo flow. The tasks are
     * selected by the current variant's server id and the auto_upload tag. The id is captured in
     * the final taskServerID before either thread starts.
     */
    private void changeEnableAutoUploadSetting() {
        int pausePhotoUploadSettingValue = enableAutoUploadBtn.isChecked() ? 1 : 0;
        final QBW_ServerController qbwServerController = ServerRuntimeDataManager.getServerController();
        String serverID = null;
        if (isNASType)
            serverID = qbwServerController.getQsyncServerId();
        else
            serverID = qbwServerController.getQGenieAutoUploadServerId();
        final String taskServerID = serverID;
        if (pausePhotoUploadSettingValue == 1) {
            progressDialogShow();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    QsyncService.setAllIncompletedTaskToStoppedByServer(taskServerID, "auto_upload");
                    dismissDialogHandler.sendEmptyMessage(0);
                }
            }).start();
        } else {
            progressDialogShow();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    QsyncService.setAllIncompletedTaskToWaitingByServer(taskServerID, "auto_upload");
                    dismissDialogHandler.sendEmptyMessage(0);
                }
            }).start();
        }
        // The key follows the variant, and these are the same keys that init and
        // updatePhotoAutoUploadLayout read back.
        if ((edit != null) && (isNASType)) {
            edit.putInt("pause_photo_auto_upload", pausePhotoUploadSettingValue);
            edit.commit();
        } else if (edit != null) {
            edit.putInt("pause_qgenie_photo_auto_upload", pausePhotoUploadSettingValue);
            edit.commit();
        }
        // The switch is set after the preference is written, so a refresh triggered in between
        // would still show the stored state.
        enableAutoUploadBtn.setChecked((pausePhotoUploadSettingValue ^ 1) == 1 ? true : false);
        if (pausePhotoUploadSettingValue == 0)
            showUploadActiveMessage();
    }

    /**
     * Flips Wi-Fi-only and stores 1 for on. The value must be committed before
     * showDialogWifiOnlyRuleChange runs, because that method reads it back from preferences
     * instead of taking it as an argument.
     */
    private void changeWifiOnlySetting() {
        int wifiOnlySettingValue = wifiOnlyBtn.isChecked() ? 1 : 0;
        wifiOnlyBtn.setChecked((wifiOnlySettingValue ^ 1) == 1 ? true : false);
        if (edit != null) {
            edit.putInt("wifi_only_atuo_upload", wifiOnlySettingValue ^ 1);
            edit.commit();
        }
        showDialogWifiOnlyRuleChange();
    }

    /**
     * Applies the new Wi-Fi rule to the transfer tasks on a worker thread and meanwhile shows an
     * information dialog on the calling thread. The progress dialog stays up until the worker
     * posts to dismissDialogHandler.
     */
    private void showDialogWifiOnlyRuleChange() {
        final int wifiOnly = preferences.getInt("wifi_only_atuo_upload", CommonResource.getWifiOnlyDefaultValue(mActivity));
        progressDialogShow();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no network available nothing is restarted or paused, whatever the rule.
                boolean isNetworkAvailable = QCL_NetworkCheck.networkIsAvailable(mActivity);
                if (wifiOnly == 1) {
                    if (isNetworkAvailable) {
                        int networkConnectionType = QCL_NetworkCheck.getConnectiveType();
                        // 2 is the Wi-Fi connection type
                        if (networkConnectionType == 2) {
                            // Every QsyncService call is guarded by isReady. When the service is
                            // not ready the rule is only stored and no task changes.
                            if (QsyncService.isReady()) {
                                QsyncService.startAllWifiOnlyFailedTasks();
                            }
                        } else {
                            if (QsyncService.isReady()) {
                                QsyncService.pauseAllTasks();
                            }
                        }
                    }
                } else {
                    // With Wi-Fi-only off, any available network is enough to restart the tasks
                    // that failed under the Wi-Fi rule.
                    if (isNetworkAvailable) {
                        if (QsyncService.isReady()) {
                            QsyncService.startAllWifiOnlyFailedTasks();
                        }
                    }
                }
                dismissDialogHandler.sendEmptyMessage(0);
            }
        }).start();
        // The base message is always shown. A second line, separated by CR LF, is added only when
        // CommonResource reports the sync service active, and its wording follows the new rule.
        String message = mActivity.getString(com.zendavel.media.R.string.str_wifi_only_rule_change_message);
        boolean isQSyncServiceActive = CommonResource.isQSyncServiceActive(mActivity);
        if (wifiOnly == 1) {
            if (isQSyncServiceActive) {
                message += "\r\n" + mActivity.getString(com.zendavel.media.R.string.str_auto_upload_will_be_active_when_wifi_connect);
            }
        } else {
            if (isQSyncServiceActive) {
                message += "\r\n" + mActivity.getString(com.zendavel.media.R.string.str_auto_upload_is_active_please_note);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(com.zendavel.media.R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * When charge-only is on and the device is not charging, this pauses all tasks. Otherwise it
     * restarts the tasks that failed under the charge rule. The dialog uses the same rule-change
     * message string as the Wi-Fi toggle and adds no second line.
     */
    private void showDialogChargeOnlyRuleChange() {
        final int chargeOnly = preferences.getInt("battery_charge_atuo_upload", 0);
        progressDialogShow();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (chargeOnly == 1) {
                    if (!CommonResource.isChargingForAutoUpload()) {
                        if (QsyncService.isReady()) {
                            QsyncService.pauseAllTasks();
                        }
                    } else {
                        if (QsyncService.isReady()) {
                            QsyncService.startAllChargeOnlyFailedTasks();
                        }
                    }
                } else {
                    if (QsyncService.isReady()) {
                        QsyncService.startAllChargeOnlyFailedTasks();
                    }
                }
                dismissDialogHandler.sendEmptyMessage(0);
            }
        }).start();
        String message = mActivity.getString(com.zendavel.media.R.string.str_wifi_only_rule_change_message);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(com.zendavel.media.R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Below Android 6.0 (API 23) the setting is a stored preference toggled here. From 6.0 on,
     * this method only sends the user to the battery whitelist request. The switch is then
     * refreshed from isAutoUploadBackgroundSettingEnable, by cancel or later by updateOtherSetting
     * in onResume.
     */
    private void foregroundServiceSetting() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // isEnable is the target state, the inverse of what the switch shows now.
            final boolean isEnable = !foregroundServiceBtn.isChecked();
            // Turning the setting on needs a confirmation, while turning it off is applied at
            // once.
            if (isEnable) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String message = getString(com.zendavel.media.R.string.str_notify_user_enable_auto_upload);
                String btnOk = getString(com.zendavel.media.R.string.str_background_upload);
                message = String.format(message, btnOk);
                builder.setTitle(com.zendavel.media.R.string.str_background_upload);
                builder.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(com.zendavel.media.R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // On confirm, stores the flag, sets the switch, then stops
                                // QsyncService and starts it again through CommonResource on a
                                // worker thread. The stop comes first, so the started instance is
                                // a new one.
                                if (edit != null) {
                                    edit.putInt("auto_upload_foreground_service", isEnable ? 1 : 0);
                                    edit.commit();
                                }
                                foregroundServiceBtn.setChecked(isEnable);
                                try {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent stopIntent = new Intent(mActivity, QsyncService.class);
                                            mActivity.stopService(stopIntent);
                                            CommonResource.startQsyncService(getActivity());
                                        }
                                    }).start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        // Cancel sets the switch back from the effective setting, so it never
                        // shows a state that was not stored.
                        boolean isForegroundServiceEnable = CommonResource.isAutoUploadBackgroundSettingEnable(getActivity());
                        if (foregroundServiceBtn != null) {
                            foregroundServiceBtn.setChecked(isForegroundServiceEnable);
                        }
                    }
                }).show();
            } else {
                if (edit != null) {
                    edit.putInt("auto_upload_foreground_service", isEnable ? 1 : 0);
                    edit.commit();
                }
                foregroundServiceBtn.setChecked(isEnable);
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Intent stopIntent = new Intent(mActivity, QsyncService.class);
                            mActivity.stopService(stopIntent);
                            CommonResource.startQsyncService(getActivity());
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            boolean isForegroundServiceEnable = CommonResource.isAutoUploadBackgroundSettingEnable(getActivity());
            int titleResid = R.string.str_let_this_app_run_in_the_background;
            int messageResid = R.string.str_turning_off_battery_optimization_to_let_run_in_background;
            // Title and message follow the current state. When background running is allowed now,
            // the dialog offers to prevent it, and otherwise it offers to allow it.
            if (isForegroundServiceEnable) {
                titleResid = R.string.str_prevent_this_app_from_running_in_the_background;
                messageResid = R.string.str_turning_on_battery_optimization_prevent_from_running_in_the_background;
            }
            String title = getString(titleResid);
            String message = getString(messageResid);
            String btnOk = getString(R.string.str_go_to_settings);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(btnOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            try {
                                // An exception from the whitelist request is only printed, and the
                                // switch is left as it is until the next refresh.
                                CommonResource.requestToBatteryWhiteList(getActivity());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                    boolean isForegroundServiceEnable = CommonResource.isAutoUploadBackgroundSettingEnable(getActivity());
                    if (foregroundServiceBtn != null) {
                        foregroundServiceBtn.setChecked(isForegroundServiceEnable);
                    }
                }
            }).show();
        }
    }

    /**
     * Stores the inverse of the current switch (1 = hide) and sets the switch to match. It then
     * calls the hosting activity, which must implement IDrawerSetInfo or the cast throws, with
     * true when hiding is off.
     */
    private void hideStatusBarSetting() {
        int hideStatusbarSettingValue = (!hideStatusbarBtn.isChecked()) ? 1 : 0;
        if (edit != null) {
            edit.putInt("hide_autoupload_statusbar", hideStatusbarSettingValue);
            edit.commit();
        }
        hideStatusbarBtn.setChecked(hideStatusbarSettingValue == 1 ? true : false);
        if (mActivity != null)
            ((IDrawerSetInfo) mActivity).enableAutoUploadStatus(!hideStatusbarBtn.isChecked());
    }

    /**
     * Applies the same flip as hideStatusBarSetting to show_transfer_status_notification. It also
     * calls enableAutoUploadStatus, passing the inverse of the new switch state.
     */
    private void showNotificationBarSetting() {
        int showNotificationBarSettingValue = (!showNotificationBarBtn.isChecked()) ? 1 : 0;
        if (edit != null) {
            edit.putInt("show_transfer_status_notification", showNotificationBarSettingValue);
            edit.commit();
        }
        showNotificationBarBtn.setChecked(showNotificationBarSettingValue == 1 ? true : false);
        if (mActivity != null)
            ((IDrawerSetInfo) mActivity).enableAutoUploadStatus(!showNotificationBarBtn.isChecked());
    }

    /**
     * Flips the skip-download-folder switch and stores 1 when it becomes checked. No task is
     * touched.
     */
    private void skipDownloadFilderSetting() {
        int skipDownloadFolderSettingValue = skipDownloadFolderBtn.isChecked() ? 1 : 0;
        skipDownloadFolderBtn.setChecked((skipDownloadFolderSettingValue ^ 1) == 1 ? true : false);
        if (edit != null) {
            edit.putInt("skip_downloadfolder", skipDownloadFolderSettingValue ^ 1);
            edit.commit();
        }
    }

    /**
     * Flips charge-only and commits it before showDialogChargeOnlyRuleChange, which reads the
     * value back from preferences.
     */
    private void chargeOnlySetting() {
        int chargeOnlySettingValue = chargeOnlyBtn.isChecked() ? 1 : 0;
        chargeOnlyBtn.setChecked((chargeOnlySettingValue ^ 1) == 1 ? true : false);
        if (edit != null) {
            edit.putInt("battery_charge_atuo_upload", chargeOnlySettingValue ^ 1);
            edit.commit();
        }
        showDialogChargeOnlyRuleChange();
    }

    /**
     * Clears the shared upload album selection, then lets the user pick folders starting at "/". A
     * non-empty pick replaces mMonitorFolderList and continues to server selection. An empty or
     * null pick changes nothing.
     */
    private void changeMonitorFolderPath() {
        CommonResource.clearSelectUploadAlbumList();
        ChooseSDCardSubFolderDialog.showWithStoragePermission(mActivity, "/", new ChooseSDCardSubFolderDialog.OnChooseFolderDialogListener() {
            @Override
            public void onChooseFolder(List<String> selectedFolders) {
                if (selectedFolders != null && selectedFolders.size() != 0) {
                    mMonitorFolderList.clear();
                    for (int i = 0; i < selectedFolders.size(); i++) {
                        QCL_DeviceAlbumItem folderItem = new QCL_DeviceAlbumItem();
                        // entry format: "<folder type>:<root path>:<sub path>"
                        String[] folderParts = selectedFolders.get(i).split(":");
                        // For example, "1:/storage/ABCD:/Pictures" gives root "/storage/ABCD" and
                        // full path "/storage/ABCD/Pictures". Any first part other than "0" yields
                        // folder type 1.
                        String fullPath = folderParts[1] + folderParts[2];
                        if (folderParts[0].equals("0"))
                            folderItem.setFolderType(0);
                        else
                            folderItem.setFolderType(1);
                        folderItem.setFullPath(fullPath);
                        // The album name is taken from the full path through
                        // CommonResource.getFileName, and the old-flow summary in
                        // updatePhotoAutoUploadLayout lists these names.
                        folderItem.setAlbumName(CommonResource.getFileName(fullPath));
                        folderItem.setRootPath(folderParts[1]);
                        mMonitorFolderList.add(folderItem);
                    }
                    // Server selection starts only after the whole list is rebuilt. If the server
                    // list is empty, the new folders stay in memory only.
                    gotoChooseMonitorFolderAutoUploadServer();
                }
            }
        });
    }

    /**
     * Sends a switch's checked-change to the same handlers the row taps use. The isChecked
     * argument is ignored because each handler reads and flips the switch itself. Exceptions are
     * printed, not rethrown.
     */
    private CompoundButton.OnCheckedChangeListener switchClickEvent = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                switch (buttonView.getId()) {
                    case R.id.auto_upload_charge_only_Btn:
                        chargeOnlySetting();
                        break;
                    case R.id.checkBoxShowTransferStatusNotification:
                        showNotificationBarSetting();
                        break;
                    case R.id.enable_auto_upload_Btn:
                        changeEnableAutoUploadSetting();
                        break;
                    case R.id.enable_monitor_file_Btn:
                        changeMonitorFileSetting();
                        break;
                    case R.id.hide_status_Btn:
                        hideStatusBarSetting();
                        break;
                    case R.id.skip_download_folder_Btn:
                        skipDownloadFilderSetting();
                        break;
                    case R.id.use_oriname_auto_upload_Btn:
                        changeUseOrgNameSetting();
                        break;
                    case R.id.wifi_only_Btn:
                        changeWifiOnlySetting();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Routes by view id. Several cases accept both a row and an inner text or button id, so either
     * view triggers the same action. Handlers held in fields are called with a null view, and none
     * of them reads it.
     */
    private View.OnClickListener listItemClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.setupnowFrameLayout:
                case R.id.setupnowbtn:
                    setupPhotoAutoUploadEvent.onClick(null);
                    break;
                case R.id.setupnowFrameLayout_monitorfolder:
                case R.id.setupnowbtn_monitorfolder:
                    setupMonitorFolderAutoUploadEvent.onClick(null);
                    break;
                case R.id.info_auto_upload:
                    setupAutoUploadPath.onClick(null);
                    break;
                case R.id.info_monitor_file:
                    setupMonitorFilePath.onClick(null);
                    break;
                case R.id.upload_confilc_text:
                case R.id.auto_upload_confilc_rule:
                    // The photo conflict row edits the preference key of the current variant,
                    // while both variants display into the same text view.
                    if (isNASType) {
                        fileConflictNASByEvent.onClick(null);
                    } else {
                        fileConflictQgenieByEvent.onClick(null);
                    }
                    break;
                case R.id.monitor_confilc_rule:
                case R.id.monitor_confilc_text:
                    fileConflictMonitorByEvent.onClick(null);
                    break;
                case R.id.remove_auto_upload:
                case R.id.remove_auto_upload_text:
                    resetPhotoAutoUploadEvent.onClick(null);
                    break;
                case R.id.remove_monitor_file:
                case R.id.remove_monitor_file_text:
                    resetMonitorFileUploaEvent.onClick(null);
                    break;
                // The following cases toggle a setting through the same methods that
                // switchClickEvent uses, so a row tap and a switch change behave the same way.
                case R.id.enable_monitor_file:
                    changeMonitorFileSetting();
                    break;
                case R.id.skip_download_folder_file:
                    skipDownloadFilderSetting();
                    break;
                case R.id.enable_auto_upload:
                    changeEnableAutoUploadSetting();
                    break;
                case R.id.wifi_only_auto_upload:
                    changeWifiOnlySetting();
                    break;
                case R.id.hide_status_bar:
                    hideStatusBarSetting();
                    break;
                case R.id.display_tansfer_notification_bar:
                    showNotificationBarSetting();
                    break;
                case R.id.use_oriname_auto_upload:
                    changeUseOrgNameSetting();
                    break;
                case R.id.foreground_service_setting:
                    foregroundServiceSetting();
                    break;
                case R.id.auto_upload_charge_only_area:
                    chargeOnlySetting();
                    break;
                default:
            }
        }
    };

    /**
     * Set-up continues only after DynamicPermissionManager reports the permission granted. A
     * denial shows a short toast and stops.
     */
    private View.OnClickListener setupMonitorFolderAutoUploadEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DynamicPermissionManager.getInstance().checkPermission(
                    getActivity(),
                    200,
                    new QBU_DynamicPermissionCallback() {
                        @Override
                        public void onPermissionsGranted() {
                            checkHasResumeData(EVENT_MONITORFOLDER);
                        }

                        @Override
                        public void onPermissionsDenied(ArrayList<Integer> deniedPermissions) {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(com.zendavel.media.R.string.str_collection_no_permission), Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        }
    };

    /**
     * Runs on the handler's thread. It closes the progress dialog, applies the saved
     * monitored-folder data under EVENT_MONITORFOLDER, then opens the confirm screen with process
     * type 2 and fromWelcome true.
     */
    public Handler setupMonitorFolderResumeUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                progressDialogDismiss();
                CommonResource.resumeAutouploadData(getActivity(), EVENT_MONITORFOLDER);
                gotoSetupComplete(2, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The normal monitored-folder path: it closes the progress dialog and opens the folder picker
     * in changeMonitorFolderPath.
     */
    public Handler setupMonitorFolderUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                progressDialogDismiss();
                changeMonitorFolderPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Passes data type 1 for the NAS variant and 2 otherwise to checkHasResumeData, the same
     * mapping that setupAutoUploadResumeUIHandler uses.
     */
    private View.OnClickListener setupPhotoAutoUploadEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DynamicPermissionManager.getInstance().checkPermission(
                    getActivity(),
                    200,
                    new QBU_DynamicPermissionCallback() {
                        @Override
                        public void onPermissionsGranted() {
                            checkHasResumeData((isNASType) ? 1 : 2);
                        }

                        @Override
                        public void onPermissionsDenied(ArrayList<Integer> deniedPermissions) {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(com.zendavel.media.R.string.str_collection_no_permission), Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        }
    };

    /**
     * Applies the saved photo settings, then opens the confirm screen with EVENT_QNAP or
     * EVENT_QGENIE as the process type and fromWelcome true.
     */
    public Handler setupAutoUploadResumeUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                progressDialogDismiss();
                CommonResource.resumeAutouploadData(getActivity(), (isNASType) ? 1 : 2);
                gotoSetupComplete((isNASType) ? EVENT_QNAP : EVENT_QGENIE, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The normal photo path: it closes the progress dialog and opens the album source picker.
     */
    public Handler setupAutoUploadUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                progressDialogDismiss();
                showAutoUploadSelectAlbum();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Device type 0 selects mNASAlbumsList and 1 selects mQgenieAlbumsList throughout the album
     * helpers below.
     */
    private View.OnClickListener customAutoUplodByEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int deviceType = isNASType ? 0 : 1;
            showAutoUploadCustomAlbumDlg(deviceType);
        }
    };
    /**
     * Flips isOpen. The source list is shown when open, and the one-line summary text is hidden
     * when open and shown when closed.
     */
    private View.OnClickListener showhideSourcePathClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (sourceListLL != null) {
                isOpen = !isOpen;
                sourceListLL.setVisibility(isOpen ? View.VISIBLE : View.GONE);
                mOpenCloseSourceList.setImageResource(isOpen ? R.drawable.ic_unfold_gray : R.drawable.ic_fold_gray);
                mRootView.findViewById(R.id.monitor_upload_source_list_text).setVisibility(isOpen ? View.GONE : View.VISIBLE);
            }
        }
    };

    /**
     * Conflict rules are stored per variant under different keys, but both variants show them in
     * the same upload_confilc_text view.
     */
    private View.OnClickListener fileConflictNASByEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            processSelectConflict("upload_conflict_rule_nas", R.id.upload_confilc_text);
        }
    };

    private View.OnClickListener fileConflictQgenieByEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            processSelectConflict("upload_conflict_rule_qgenie", R.id.upload_confilc_text);
        }
    };

    /**
     * Active only while the current photo server has no displayable destination path. It opens
     * ChoosePhotoAutoUploadServer for that server with tasktype 0.
     */
    private View.OnClickListener setupAutoUploadPath = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            QBW_ServerController qbwServerController = ServerRuntimeDataManager.getServerController();
            QCL_Server qsyncServer = null;
            if (isNASType)
                qsyncServer = qbwServerController.getQsyncServer();
            else {
                qsyncServer = qbwServerController.getQGenieAutoUploadServer();
            }
            if (qsyncServer != null) {
                String uploadPathDisplayString = CommonResource.getDisplayPhotoAutoUploadPath(getActivity(), qsyncServer);
                if ((uploadPathDisplayString == null) || (uploadPathDisplayString.isEmpty())) {
                    Intent intent = ChoosePhotoAutoUploadServer.createIntent(getActivity());
                    intent.setAction("login_with_selectserver");
                    Bundle b = new Bundle();
                    b.putParcelable("targetServer", qsyncServer);
                    b.putInt("tasktype", 0);
                    intent.putExtras(b);
                    getActivity().startActivity(intent);
                }
            }
        }
    };

    /**
     * The monitored-folder counterpart of setupAutoUploadPath. It uses tasktype 1 and the monitor
     * display path.
     */
    private View.OnClickListener setupMonitorFilePath = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            QBW_ServerController qbwServerController = ServerRuntimeDataManager.getServerController();
            QCL_Server qsyncServer = qbwServerController.getMonitorFolderAutoUploadServer();
            if (qsyncServer != null) {
                String uploadPathDisplayString = CommonResource.getDisplayMonitorFolderUploadPath(getActivity(), qsyncServer);
                if ((uploadPathDisplayString == null) || (uploadPathDisplayString.isEmpty())) {
                    Intent intent = ChoosePhotoAutoUploadServer.createIntent(getActivity());
                    intent.setAction("login_with_selectserver");
                    Bundle b = new Bundle();
                    b.putParcelable("targetServer", qsyncServer);
                    b.putInt("tasktype", 1);
                    intent.putExtras(b);
                    getActivity().startActivity(intent);
                }
            }
        }
    };

    private View.OnClickListener fileConflictMonitorByEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            processSelectConflict("monitorfolder_autoupload_upload_rule", R.id.monitor_confilc_text);
        }
    };

    /**
     * Cancelling the progress dialog cancels the controller made by the latest checkHasResumeData,
     * and that check's worker thread then returns without acting on its result.
     */
    private DialogInterface.OnCancelListener dialogOnCancelListener = new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
            if (mCancelController != null)
                mCancelController.cancel();
            DebugLog.log("dialogOnCancelListener");
            if (dialog != null)
                dialog.dismiss();
        }
    };

    /**
     * After a confirmation naming the server, removes the monitored-folder setup on a worker
     * thread and then refreshes the layout and restarts the service through updateAutoUIHandler.
     */
    private View.OnClickListener resetMonitorFileUploaEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                QBW_ServerController qbwServerController = ServerRuntimeDataManager.getServerController();
                if (qbwServerController != null) {
                    QCL_Server qsyncServer = qbwServerController.getMonitorFolderAutoUploadServer();
                    if (qsyncServer != null) {
                        new AlertDialog.Builder(mActivity).setCancelable(false)
                                .setTitle(qsyncServer.getName())
                                .setMessage(mActivity.getResources().getString(com.zendavel.media.R.string.str_are_you_sure_to_remove_this_setting))
                                .setPositiveButton(mActivity.getString(com.zendavel.media.R.string.str_ok), new Dialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressDialogShow();
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                QBW_ServerController qbwServerController = ServerRuntimeDataManager.getServerController();
                                                // Resume data is saved with EVENT_MONITORFOLDER, the
                                                // type value that checkHasResumeData and isResumable
                                                // are later called with, and before anything is
                                                // cleared.
                                                CommonResource.saveAutoUploadResumeData(getActivity(), EVENT_MONITORFOLDER);
                                                // The server id is read here, before the next line
                                                // clears it, so the tasks of that server can still
                                                // be found.
                                                QsyncService.removeTasksByMonitorServerID(qbwServerController.getMonitorFolderAutoUploadServerId(), false);
                                                qbwServerController.setMonitorFolderUploadServerByServerID("");
                                                SharedPreferences.Editor edit = preferences.edit();

                                                // A throwaway editor is created in this thread, and
                                                // each write is committed one by one.
                                                edit.putInt("reset_monitorfolder_auto_upload", 1).commit();
                                                Intent intent = new Intent(mActivity, QsyncService.class);
                                                // The service is stopped here. updateAutoUIHandler
                                                // starts it again after the layout refresh.
                                                mActivity.stopService(intent);
                                                resetAutoPhotoUploadInfo();
                                                edit.putInt("auto_upload_select_monitor_folder", 0).commit();
                                                mMonitorFolderList.clear();
                                                CommonResource.updateAutoUploadMonitorPath(getActivity(), 2, "", "");
                                                // The in-memory list, the stored path and the stored
                                                // folder list are all cleared, so the next refresh
                                                // shows the set-up prompt.
                                                AutoUploadMonitorFolderSelectHelper.removeAllMonitorFolder(mActivity, 51);

                                                resetMonitorFolderData();
                                                updateAutoUIHandler.sendEmptyMessage(0);
                                            }
                                        }).start();
                                    }
                                }).setNegativeButton(mActivity.getResources().getString(R.string.cancel), new Dialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
                    }
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    };

    /**
     * Removes the photo setup for the current variant after a confirmation naming its server. Each
     * branch clears its own server id, album list and selection key, then refreshes through a
     * handler that restarts the service.
     */
    private View.OnClickListener resetPhotoAutoUploadEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                QBW_ServerController qbwServerController = ServerRuntimeDataManager.getServerController();
                if (qbwServerController != null) {
                    if (isNASType) {
                        QCL_Server qsyncServer = qbwServerController.getQsyncServer();

                        if (qsyncServer != null) {
                            new AlertDialog.Builder(mActivity).setCancelable(false)
                                    .setTitle(qsyncServer.getName())
                                    .setMessage(mActivity.getResources().getString(com.zendavel.media.R.string.str_are_you_sure_to_remove_this_setting))
                                    .setPositiveButton(mActivity.getString(com.zendavel.media.R.string.str_ok), new Dialog.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressDialogShow();
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    QBW_ServerController qbwServerController = ServerRuntimeDataManager.getServerController();
                                                    CommonResource.saveAutoUploadResumeData(getActivity(), 1);
                                                    // The server id is read before
                                                    // setQsyncServerByServerID("") clears it on the next
                                                    // line.
                                                    QsyncService.removeTasksByServerID(qbwServerController.getQsyncServerId(), false);
                                                    qbwServerController.setQsyncServerByServerID("");
                                                    SharedPreferences.Editor edit = preferences.edit();

                                                    if (isNASType)
                                                        edit.putInt("reset_photo_auto_upload", 1).commit();
                                                    else {
                                                        edit.putInt("reset_qgenie_photo_auto_upload", 1).commit();
                                                    }
                                                    Intent intent = new Intent(mActivity, QsyncService.class);
                                                    mActivity.stopService(intent);
                                                    resetAutoPhotoUploadInfo();
                                                    // Called after the id is cleared, because
                                                    // unregisterAllAutoUploadObserver only acts when
                                                    // both photo server ids are empty.
                                                    unregisterAllAutoUploadObserver();
                                                    edit.putInt("auto_upload_select_folder", 0).commit();
                                                    CommonResource.updateAutoUploadMonitorPath(getActivity(), 0, "", "");
                                                    mNASAlbumsList.clear();
                                                    ServerAutoUploadAlbumSelectHelper.removeAllAlbum(mActivity, 11);
                                                    updateQNAPAutoUIHandler.sendEmptyMessage(0);
                                                }
                                            }).start();
                                        }
                                    }).setNegativeButton(mActivity.getResources().getString(R.string.cancel), new Dialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create().show();
                        }
                    } else {
                        // The non-NAS branch mirrors the NAS branch with its own server id, album
                        // list 12 and the selection key with the qgenie suffix.
                        QCL_Server qGenieServer = qbwServerController.getQGenieAutoUploadServer();
                        if (qGenieServer != null) {
                            new AlertDialog.Builder(mActivity).setCancelable(false)
                                    .setTitle(qGenieServer.getName())
                                    .setMessage(mActivity.getResources().getString(com.zendavel.media.R.string.str_are_you_sure_to_remove_this_setting))

                                    .setPositiveButton(mActivity.getString(com.zendavel.media.R.string.str_ok), new Dialog.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressDialogShow();
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    QBW_ServerController qbwServerController = ServerRuntimeDataManager.getServerController();
                                                    CommonResource.saveAutoUploadResumeData(getActivity(), 2);
                                                    QsyncService.removeTasksByServerID(qbwServerController.getQGenieAutoUploadServerId(), false);
                                                    qbwServerController.setQGenieAutoUploadServerByServerID("");
                                                    SharedPreferences.Editor edit = preferences.edit();
                                                    if (isNASType)
                                                        edit.putInt("reset_photo_auto_upload", 1).commit();
                                                    else {
                                                        edit.putInt("reset_qgenie_photo_auto_upload", 1).commit();
                                                    }
                                                    Intent intent = new Intent(mActivity, QsyncService.class);
                                                    mActivity.stopService(intent);
                                                    resetAutoPhotoUploadInfo();
                                                    edit.putInt("auto_upload_select_folder_qgenie", 0).commit();
                                                    CommonResource.updateAutoUploadMonitorPath(getActivity(), 1, "", "");
                                                    mQgenieAlbumsList.clear();
                                                    ServerAutoUploadAlbumSelectHelper.removeAllAlbum(mActivity, 12);
                                                    unregisterAllAutoUploadObserver();
                                                    updateAutoUIHandler.sendEmptyMessage(0);
                                                }
                                            }).start();
                                        }
                                    }).setNegativeButton(mActivity.getResources().getString(R.string.cancel), new Dialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create().show();
                        }
                    }
                }
            } catch (Resources.NotFoundException ee) {
                ee.printStackTrace();
            }
        }
    };

    /**
     * Handlers built with the no-argument constructor use the looper of the thread that creates
     * the fragment, and worker threads post here to touch the dialog and views.
     */
    public Handler dismissDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialogDismiss();
        }
    };

    /**
     * Refreshes the layout, closes the dialog and starts the sync service again after the NAS
     * photo reset. Unlike updateAutoUIHandler, it has no try/catch.
     */
    public Handler updateQNAPAutoUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updatePhotoAutoUploadLayout();
            progressDialogDismiss();
            CommonResource.startQsyncService(getActivity());
        }
    };

    public Handler updateAutoUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                updatePhotoAutoUploadLayout();
                progressDialogDismiss();
                CommonResource.startQsyncService(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Entry point of both set-up flows after the permission check. With no network it shows a
     * toast and stops. Otherwise it offers to restore saved settings when there are any, and it
     * falls back to startSetupNormalCase on refusal, failure or a result code it does not know.
     */
    private void checkHasResumeData(final int dataType) {
        if (!QCL_NetworkCheck.networkIsAvailable(getActivity())) {
            Toast.makeText(getActivity(), com.zendavel.media.R.string.noNetwork, Toast.LENGTH_LONG).show();
            return;
        } else {
            // Each attempt gets a new controller, so a cancel only affects the latest check.
            mCancelController = new QBW_CommandResultController();
        }

        if (CommonResource.checkHasResumeData(getActivity(), dataType)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(com.zendavel.media.R.string.str_welcom_back);
            builder.setMessage(com.zendavel.media.R.string.str_would_you_like_to_apply_the_setting);
            builder.setPositiveButton(com.zendavel.media.R.string.yes,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            progressDialogShow();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Copied into a local variable, so a later attempt that
                                    // replaces mCancelController does not change which controller
                                    // this thread checks.
                                    QBW_CommandResultController mControllerResume = mCancelController;
                                    // Result codes handled here: 1 means the server setting was
                                    // not found and 2 means the source was not found. 3 shows the
                                    // failed-to-check-destination text. 999 means resumable, and
                                    // any other value starts a fresh set-up.
                                    int resultValue = CommonResource.isResumable(getActivity(), dataType, mControllerResume);
                                    progressDialogDismiss();
                                    if(mControllerResume.isCancelled())
                                        return;
                                    if (resultValue == 1
                                            || resultValue == 2
                                            || resultValue == 3) {
                                        // The error dialog must be built on the UI thread, because
                                        // this runnable is on a worker thread.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    String errorMsg = getActivity().getResources().getString(com.zendavel.media.R.string.str_failed_to_check_destination);
                                                    if (resultValue == 1)
                                                        errorMsg = getActivity().getResources().getString(com.zendavel.media.R.string.str_server_setting_not_found);
                                                    else if (resultValue == 2)
                                                        errorMsg = getActivity().getResources().getString(com.zendavel.media.R.string.str_source_not_found);
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                                    builder.setMessage(errorMsg);
                                                    builder.setPositiveButton(com.zendavel.media.R.string.confirm,
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog,
                                                                                    int which) {
                                                                    dialog.dismiss();
                                                                    // After an error, both the confirm button and a
                                                                    // cancel, including a tap outside, fall back to a
                                                                    // fresh set-up.
                                                                    startSetupNormalCase(dataType);
                                                                }
                                                            });
                                                    AlertDialog dialog = builder.create();
                                                    dialog.setCanceledOnTouchOutside(true);
                                                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                        @Override
                                                        public void onCancel(DialogInterface dialog) {
                                                            dialog.dismiss();
                                                            startSetupNormalCase(dataType);
                                                        }
                                                    });
                                                    dialog.show();
                                                } catch (Resources.NotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                    } else if (resultValue == 999) {
                                        // Data types 1 and 2 resume the photo flow, and any other
                                        // type resumes the monitored-folder flow.
                                        if (dataType == 1 || dataType == 2)
                                            setupAutoUploadResumeUIHandler.sendEmptyMessage(0);
                                        else
                                            setupMonitorFolderResumeUIHandler.sendEmptyMessage(0);
                                    } else
                                        startSetupNormalCase(dataType);
                                }
                            }).start();
                        }
                    });
            builder.setNegativeButton(com.zendavel.media.R.string.no,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Declining the restore goes straight to a fresh set-up. The saved
                            // data is not removed here.
                            startSetupNormalCase(dataType);
                        }
                    });
            AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        } else {
            startSetupNormalCase(dataType);
        }
    }

    /**
     * Data types 1 and 2 go to the photo source picker, and any other type goes to the folder
     * picker. The calls go through handlers because the caller may be a worker thread.
     */
    private void startSetupNormalCase(int dataType) {
        if (dataType == 1 || dataType == 2)
            setupAutoUploadUIHandler.sendEmptyMessage(0);
        else
            setupMonitorFolderUIHandler.sendEmptyMessage(0);
    }


    /**
     * Shows the source choices from R.array.autouplod_source_lists with the first item
     * preselected. The choice is posted to the UI thread, so it is safe to call from a handler.
     */
    private void showAutoUploadSelectAlbum() {
        try {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reset to 0 to match the preselected item, so OK without a tap counts as
                        // the first item.
                        userSelectItem = 0;
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
                        alertDialogBuilder.setTitle(com.zendavel.media.R.string.select_source);
                        alertDialogBuilder.setSingleChoiceItems(R.array.autouplod_source_lists, 0,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        userSelectItem = which;
                                    }
                                });
                        alertDialogBuilder.setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        // Stores the list index plus one as the policy for the
                                        // current variant. For example, the third item (index 2)
                                        // stores 3 and opens the custom album dialog.
                                        if (isNASType)
                                            mServerAutoUploadSelectAlbumpolicy = userSelectItem + 1;
                                        else
                                            mQgenieAutoUploadSelectAlbumpolicy = userSelectItem + 1;
                                        // The first two choices clear the album list, since no
                                        // custom selection applies, and go straight to server
                                        // selection.
                                        if (userSelectItem == 0 || userSelectItem == 1) {
                                            if (isNASType) {
                                                mNASAlbumsList.clear();
                                                gotoChoosePhotoAutoUploadServer();
                                            } else {
                                                mQgenieAlbumsList.clear();
                                                gotoChoosePhotoAutoUploadQGenie();
                                            }
                                        } else
                                            customAutoUplodByEvent.onClick(null);
                                    }
                                });
                        alertDialogBuilder.setNegativeButton(R.string.cancel, null);
                        AlertDialog autoUploadSelectAlertDialog = alertDialogBuilder.create();
                        autoUploadSelectAlertDialog.setCanceledOnTouchOutside(true);
                        autoUploadSelectAlertDialog.show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the same three source choices through QBU_DialogManagerV2. folderChoiseList runs in
     * parallel with arrayChoiceList and holds the policy values 1, 2 and 3.
     */
    private void showSelectAlbum(final int deviceType) {
        final ArrayList<HashMap<String, Object>> arrayChoiceList = new ArrayList<HashMap<String, Object>>();
        final ArrayList<Integer> folderChoiseList = new ArrayList<Integer>();
        String strAllcontent = getResources().getString(com.zendavel.media.R.string.all_content_in_the_photo_library);
        HashMap<String, Object> itemMap = new HashMap<String, Object>();
        itemMap.put("item_master_info", strAllcontent);
        arrayChoiceList.add(itemMap);
        folderChoiseList.add(1);
        String strCameraRoll = getResources().getString(com.zendavel.media.R.string.only_camera_roll);
        HashMap<String, Object> itemMap1 = new HashMap<String, Object>();
        itemMap1.put("item_master_info", strCameraRoll);
        arrayChoiceList.add(itemMap1);
        folderChoiseList.add(2);

        String strCustomSelect = getResources().getString(com.zendavel.media.R.string.custom_folder);
        HashMap<String, Object> itemMap2 = new HashMap<String, Object>();
        itemMap2.put("item_master_info", strCustomSelect);
        arrayChoiceList.add(itemMap2);
        folderChoiseList.add(3);

        QBU_DialogManagerV2.showMultiItemDialog(mActivity, getResources().getString(com.zendavel.media.R.string.select_source), arrayChoiceList, false, false, null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (QBU_DialogMgr.getInstance() != null) {
                    QBU_DialogMgr.getInstance().closeDialog();
                }
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QBU_UtilViewHolder newParams = (QBU_UtilViewHolder) v.getTag();
                // A tapped view without a QBU_UtilViewHolder tag counts as position 0.
                int position = 0;
                if (newParams != null)
                    position = newParams.position;
                if (deviceType == 0)
                    mServerAutoUploadSelectAlbumpolicy = folderChoiseList.get(position);
                else
                    mQgenieAutoUploadSelectAlbumpolicy = folderChoiseList.get(position);
                if (QBU_DialogMgr.getInstance() != null) {
                    QBU_DialogMgr.getInstance().closeDialog();
                }
                // The branch is chosen by comparing the tapped entry's text with the two fixed
                // strings. Any other entry opens the custom album dialog.
                if (arrayChoiceList.get(position).containsValue(strAllcontent) || arrayChoiceList.get(position).containsValue(strCameraRoll)) {
                    if (deviceType == 0) {
                        mNASAlbumsList.clear();
                        gotoChoosePhotoAutoUploadServer();
                    } else {
                        mQgenieAlbumsList.clear();
                        gotoChoosePhotoAutoUploadQGenie();
                    }
                } else
                    customAutoUplodByEvent.onClick(null);
            }
        });
    }

    /**
     * Turns a MediaStore cursor into one album per bucket id and appends new ones to the list of
     * the given device type. The cursor is closed after the loop.
     */
    private void detectAlbumInDevice2(Cursor cursor, int deviceType) {
        try {
            Map<String, String> albumNameList = new HashMap<String, String>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QCL_DeviceAlbumItem newAlbum = new QCL_DeviceAlbumItem();
                    newAlbum.setBucketId(cursor.getString(cursor.getColumnIndex
                            (MediaStore.Images.Media.BUCKET_ID)));
                    // albumNameList records the bucket ids seen in this cursor, so the first row
                    // of each bucket wins. Given the DATE_TAKEN DESC order, that row is the
                    // bucket's newest item, and its id and file path become the album id and
                    // thumbnail.
                    if (albumNameList.get(newAlbum.getBucketId()) == null) {
                        newAlbum.setAlbumName(cursor.getString(cursor.getColumnIndex
                                (MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                        albumNameList.put(newAlbum.getBucketId(), newAlbum.getAlbumName());
                        newAlbum.setAlbumId(String.valueOf(cursor.getLong(cursor
                                .getColumnIndex(MediaStore.Images.Media._ID))));
                        newAlbum.setThumbnailPath(cursor.getString(cursor.getColumnIndex
                                (MediaStore.Images.Media.DATA)));
                        // hasConflictAlbum also skips buckets added from an earlier cursor. A
                        // bucket found in the image query is therefore not added again from the
                        // video query.
                        if (deviceType == 0) {
                            if (!hasConflictAlbum(deviceType, newAlbum.getBucketId()))
                                mNASAlbumsList.add(newAlbum);
                        } else {
                            if (!hasConflictAlbum(deviceType, newAlbum.getBucketId()))
                                mQgenieAlbumsList.add(newAlbum);
                        }
                    }
                }
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads every row without a per-cursor map and relies on hasConflictAlbum alone to keep one
     * entry per bucket, so here too the first row of each bucket is kept.
     */
    private void detectAlbumInDevice(Cursor cursor, int deviceType) {
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    QCL_DeviceAlbumItem newAlbum = new QCL_DeviceAlbumItem();
                    newAlbum.setBucketId(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
                    newAlbum.setAlbumName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                    newAlbum.setAlbumId(String.valueOf(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))));
                    String datetime = cursor.getString(cursor.getColumnIndex("datetaken"));
                    newAlbum.setThumbnailPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    if (deviceType == 0) {
                        if (!hasConflictAlbum(deviceType, newAlbum.getBucketId()))
                            mNASAlbumsList.add(newAlbum);
                    } else {
                        if (!hasConflictAlbum(deviceType, newAlbum.getBucketId()))
                            mQgenieAlbumsList.add(newAlbum);
                    }
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear scan of the list for the device type, with 0 meaning the NAS list. If bucketID is
     * null, equals throws, the catch prints it and the method reports no conflict.
     */
    private boolean hasConflictAlbum(int deviceType, String bucketID) {
        boolean result = false;
        try {
            if (deviceType == 0) {
                for (int iIndex = 0; iIndex < mNASAlbumsList.size(); iIndex++) {
                    if (bucketID.equals(mNASAlbumsList.get(iIndex).getBucketId())) {
                        result = true;
                        break;
                    }
                }
            } else {
                for (int iIndex = 0; iIndex < mQgenieAlbumsList.size(); iIndex++) {
                    if (bucketID.equals(mQgenieAlbumsList.get(iIndex).getBucketId())) {
                        result = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Clears the list of the given device type, then fills it from the external image store
     * followed by the video store, both newest first. Images therefore take precedence for buckets
     * that hold both.
     */
    private void getAlbumListFromDevice(int deviceType) {
        if (deviceType == 0)
            mNASAlbumsList.clear();
        else
            mQgenieAlbumsList.clear();
        String[] projection = {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATA
        };
        Cursor cursor = mActivity.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null, // No where clause
                null, // No where clause arguments
                MediaStore.Images.Media.DATE_TAKEN + " DESC");

        detectAlbumInDevice2(cursor, deviceType);
        {
            String[] projectionVideo = {MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.BUCKET_ID,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.DATE_TAKEN,
                    MediaStore.Video.Media.DATA
            };
            cursor = mActivity.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projectionVideo,
                    null, // No where clause
                    null, // No where clause arguments
                    MediaStore.Video.Media.DATE_TAKEN + " DESC");
            detectAlbumInDevice2(cursor, deviceType);
        }
    }

    /**
     * Rebuilds the album list from the device, shows it sorted with a select-all box, and on
     * confirm copies the choices back and moves on to server selection. Any exception is logged
     * and no dialog is shown.
     */
    private void showAutoUploadCustomAlbumDlg(final int deviceType) {
        try {

            getAlbumListFromDevice(deviceType);
            mAlbumsListSort = new ArrayList<AlbumDisplayInfo>();

            int albumSize = (deviceType == 0 ? mNASAlbumsList.size() : mQgenieAlbumsList.size());
            QCL_DeviceAlbumItem item = null;
            for (int i = 0; i < albumSize; i++) {
                item = (deviceType == 0 ? mNASAlbumsList.get(i) : mQgenieAlbumsList.get(i));
                if (item != null) {
                    // The loop index i is stored as the original index, so the sorted entry can
                    // later find its item in the unsorted list.
                    AlbumDisplayInfo displayItem = new AlbumDisplayInfo(item.getBucketId(),
                            item.getAlbumName(),
                            CommonResource.getDeviceAlbumPath(item.getThumbnailPath()), i,
                            item.getThumbnailPath());
                    mAlbumsListSort.add(displayItem);
                }
            }

            // Null names sort last, "Camera" comes first, then "Screenshots", then everything else
            // by QCL_HelperUtil.compareString. For example, Zoo, Screenshots, null, Camera becomes
            // Camera, Screenshots, Zoo, null.
            Collections.sort(mAlbumsListSort, new Comparator<Object>() {
                @Override
                public int compare(Object a, Object b) {
                    int result = 0;
                    try {
                        AlbumDisplayInfo albumA = (AlbumDisplayInfo) a;
                        AlbumDisplayInfo albumB = (AlbumDisplayInfo) b;
                        String albumNameA = albumA.getAlbumName();
                        String albumNameB = albumB.getAlbumName();
                        if (albumNameA == null)
                            return 1;
                        else if (albumNameB == null)
                            return -1;
                        else if (albumNameA.equals("Camera") || albumNameB.equals("Camera")) {
                            return albumNameA.equals("Camera") ? -1 : 1;
                        } else if (albumNameA.equals("Screenshots") || albumNameB.equals("Screenshots")) {
                            return albumNameA.equals("Screenshots") ? -1 : 1;
                        } else
                            result = QCL_HelperUtil.compareString(albumNameA, albumNameB);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }
            });
            // Every new dialog starts with nothing selected and the select-all state off.
            mIsSelectAllAlbum = false;
            mCheckAlbumSelectCount = 0;

            // Each adapter row shows the album name as the main line and its device path as the
            // second line, in sorted order.
            List<Map<String, Object>> data = new ArrayList<>();
            Map<String, Object> item1;
            for (int i = 0; i < mAlbumsListSort.size(); i++) {
                String album = mAlbumsListSort.get(i).getAlbumName();

                item1 = new HashMap<>();
                item1.put("item_master_info", album);
                String albumPath = mAlbumsListSort.get(i).getAlbumPath();
                item1.put("item_slave_info", albumPath);
                data.add(item1);
            }

            View pickerView = View.inflate(mActivity, R.layout.widget_multi_item_listview, null);
            final ListView listViewItems = (ListView) pickerView.findViewById(com.zendavel.media.R.id.listView_Items);
            final CheckBox checkBoxSelectAll = (CheckBox) pickerView.findViewById(R.id.checkBox_SelectAll);
            checkBoxSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        // A user tap flips every row to the opposite of mIsSelectAllAlbum and
                        // enables confirm only when the list is not empty. A change made from code
                        // skips the loop, but the flag is still flipped, so it keeps tracking the
                        // box.
                        if (isFromUser) {

                            if (mIsSelectAllAlbum) {
                                for (int i = 0; i < albumSize; i++) {
                                    mAlbumsListSort.get(i).setSelect(false);
                                    listViewItems.setItemChecked(i, false);
                                }
                                if (mCheckAlbumPosButton != null)
                                    mCheckAlbumPosButton.setEnabled(false);
                            } else {
                                for (int i = 0; i < albumSize; i++) {
                                    mAlbumsListSort.get(i).setSelect(true);
                                    listViewItems.setItemChecked(i, true);
                                }
                                if (mCheckAlbumPosButton != null && albumSize > 0)
                                    mCheckAlbumPosButton.setEnabled(true);
                            }
                        }
                        isFromUser = true;

                        listViewItems.invalidateViews();
                        // The flip runs for both user and code changes. For example, after
                        // select-all (true), deselecting one row makes the adapter uncheck the box
                        // from code, and this line sets the flag back to false.
                        mIsSelectAllAlbum = !mIsSelectAllAlbum;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mCheckAlbumPosButton = (Button) pickerView.findViewById(com.zendavel.media.R.id.button_confirm);
            mCheckAlbumPosButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Confirm does nothing while no album is selected, so the dialog stays open.
                    boolean isNone = true;
                    for (int i = 0; i < albumSize; i++) {
                        if (mAlbumsListSort.get(i).isSelect()) {
                            isNone = false;
                            break;
                        }
                    }
                    if (isNone) {
                        return;
                    } else {
                        // The selection flags are copied to the unsorted list by each entry's
                        // original index on a worker thread. The bounds check skips any index
                        // beyond the current list size.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AlbumDisplayInfo dpInfo;
                                    // Update selection list
                                    if (deviceType == 0) {
                                        for (int j = 0; j < albumSize; j++) {
                                            dpInfo = mAlbumsListSort.get(j);
                                            if (mNASAlbumsList != null && mNASAlbumsList.size() > 0 && (dpInfo.getAlbumOrgIdx() < mNASAlbumsList.size()))
                                                mNASAlbumsList.get(dpInfo.getAlbumOrgIdx()).setSelect(dpInfo.isSelect());
                                        }
                                    } else {
                                        for (int j = 0; j < albumSize; j++) {
                                            dpInfo = mAlbumsListSort.get(j);
                                            if (mQgenieAlbumsList != null && mQgenieAlbumsList.size() > 0 && (dpInfo.getAlbumOrgIdx() < mQgenieAlbumsList.size()))
                                                mQgenieAlbumsList.get(dpInfo.getAlbumOrgIdx()).setSelect(dpInfo.isSelect());
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                    // The dialog closes and server selection starts right after the copy thread is
                    // started, without waiting for it.
                    autoUploadCustomAlertDialog.dismiss();
                    if (deviceType == 0)
                        gotoChoosePhotoAutoUploadServer();
                    else
                        gotoChoosePhotoAutoUploadQGenie();
                }
            });
            // Disabled until at least one album is selected, through the select-all box or the
            // adapter's click handler.
            mCheckAlbumPosButton.setEnabled(false);
            Button cancelTabletButton = (Button) pickerView.findViewById(com.zendavel.media.R.id.button_Cancel);
            cancelTabletButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    autoUploadCustomAlertDialog.dismiss();
                }
            });
            SelectAlbumTwoLineAdapter selectAlbumAdapter = new SelectAlbumTwoLineAdapter(mActivity, data, mAlbumsListSort, R.layout.album_base_list_item, new String[]{"item_master_info", "item_slave_info"}, new int[]{com.zendavel.media.R.id.textView_MasterDescriptor, com.zendavel.media.R.id.textView_SlaveDescriptor});
            // The handler reads the selection flags already stored on the AlbumDisplayInfo entries
            // and does not change them. It only updates the confirm button and the select-all box.
            selectAlbumAdapter.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int position = 0;
                        QBU_UtilViewHolder newParams = (QBU_UtilViewHolder) view.getTag();
                        if (newParams != null)
                            position = newParams.position;
                        if (position >= mAlbumsListSort.size())
                            return;
                        if (mCheckAlbumPosButton != null) {
                            boolean isNone = true;
                            for (int i = 0; i < albumSize; i++) {
                                if (mAlbumsListSort.get(i).isSelect()) {
                                    isNone = false;
                                    break;
                                }
                            }
                            mCheckAlbumPosButton.setEnabled(!isNone);
                        }
                        if (checkBoxSelectAll != null) {
                            boolean isSelectAll = true;
                            for (int i = 0; i < albumSize; i++) {
                                if (!mAlbumsListSort.get(i).isSelect()) {
                                    isSelectAll = false;
                                    break;
                                }
                            }
                            // The box is changed only when it disagrees with the rows. isFromUser
                            // is cleared first, so the checkbox listener does not select or clear
                            // every row in response.
                            if (checkBoxSelectAll.isChecked() && !isSelectAll || !checkBoxSelectAll.isChecked() && isSelectAll) {
                                isFromUser = false;
                                checkBoxSelectAll.setChecked(isSelectAll);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            listViewItems.setAdapter(selectAlbumAdapter);
            listViewItems.setItemsCanFocus(true);
            listViewItems.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listViewItems.setFocusable(true);
            listViewItems.requestFocus();

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);
            String title = mActivity.getString(com.zendavel.media.R.string.custom_folder);
            if (title != null && !title.equals("")) {
                dialogBuilder.setTitle(title);
            }

            // Not cancelable, so only the confirm and cancel buttons close the dialog.
            dialogBuilder.setCancelable(false);
            autoUploadCustomAlertDialog = dialogBuilder.setView(pickerView).create();
            autoUploadCustomAlertDialog.show();
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Opens ChoosePhotoAutoUploadServer only when at least one server is saved, and with none
     * nothing happens. The three launchers all set FLAG_ACTIVITY_CLEAR_TOP and autoLogin true.
     * They differ only in their chooseFrom value and in the server extra.
     */
    private void gotoChoosePhotoAutoUploadQGenie() {
        QBW_ServerController qbwServerController = ServerRuntimeDataManager.getServerController();
        if (qbwServerController != null) {
            ArrayList<QCL_Server> serverList = qbwServerController.getServerList();
            if (serverList != null && serverList.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("chooseFrom", "QGenie");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("autoLogin", true);
                intent.putExtra("server", mServer);
                intent.setClass(mActivity, ChoosePhotoAutoUploadServer.class);
                this.startActivity(intent);
            }
        }
    }

    private void gotoChooseMonitorFolderAutoUploadServer() {
        QBW_ServerController qbwServerController = ServerRuntimeDataManager.getServerController();
        if (qbwServerController != null) {
            ArrayList<QCL_Server> serverList = qbwServerController.getServerList();
            if (serverList != null && serverList.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("chooseFrom", "MonitorFolder");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("autoLogin", true);
                intent.putExtra("server", mServer);
                intent.setClass(mActivity, ChoosePhotoAutoUploadServer.class);
                this.startActivity(intent);
            }
        }
    }

    /**
     * The photo launcher for the NAS variant prefers the server from a pending set-up intent over
     * mServer.
     */
    private void gotoChoosePhotoAutoUploadServer() {
        QBW_ServerController qbwServerController = ServerRuntimeDataManager.getServerController();
        if (qbwServerController != null) {
            ArrayList<QCL_Server> serverList = qbwServerController.getServerList();
            if (serverList != null && serverList.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("chooseFrom", "QNAP");
                intent.putExtra("autoLogin", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (serverSetupAutoUoload != null)
                    intent.putExtra("server", serverSetupAutoUoload);
                else
                    intent.putExtra("server", mServer);
                intent.setClass(mActivity, ChoosePhotoAutoUploadServer.class);
                this.startActivity(intent);
            }
        }
    }

    /**
     * Stores the subfolder choice under the key of the current variant and shows it with its label
     * from R.array.subfolder_lists. An index outside the array writes nothing and leaves the text
     * unchanged.
     */
    private void setSubfolderSettingByString(TextView subfolderTextView, int resultValue) {
        String[] subfolderSettingStrings = getResources().getStringArray(R.array.subfolder_lists);
        if (resultValue >= 0 && resultValue < subfolderSettingStrings.length) {
            if (edit != null) {
                if (isNASType)
                    edit.putInt("nas_autoupload_to_single_folder", resultValue);
                else
                    edit.putInt("qgenie_autoupload_to_single_folder", resultValue);
                edit.commit();
            }
            if (subfolderTextView != null) {
                String subfolderSettingString = getString(com.zendavel.media.R.string.str_subfolder) + ": ";
                subfolderSettingString += subfolderSettingStrings[resultValue];
                subfolderTextView.setText(subfolderSettingString);
            }
        }
    }

    @Override
    protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    protected void doPrepareOptionsMenu(Menu menu) {
    }

    @Override
    protected boolean doOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public String getActionBarTitleString() {
        return getString(com.zendavel.media.R.string.auto_upload);
    }

    @Override
    public String getActionBarSubtitleString() {
        return null;
    }

    @Override
    protected boolean hasFragmentOptionsMenu() {
        return false;
    }

    @Override
    protected void deinit() {
    }

    @Override
    protected void doConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public boolean processBackPressed() {
        return false;
    }

    /**
     * Handles a pending path change or confirm request first, then refreshes the rename flags, the
     * switches and the layout. Any exception is printed and the rest of the refresh is skipped.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            if (mShowUploadAllPhotoConfirmStatus == CHANGE_UPLOADPATH_DIRECT_MONITOR || mShowUploadAllPhotoConfirmStatus == CHANGE_UPLOADPATH_DIRECT_AUTOUOLOAD) {
                final boolean isAutoUpload = (mShowUploadAllPhotoConfirmStatus == CHANGE_UPLOADPATH_DIRECT_AUTOUOLOAD ? true : false);
                // The flag is cleared before the thread starts, so a second onResume does not
                // rewrite the tasks twice.
                mShowUploadAllPhotoConfirmStatus = UPLOAD_ALLFILE_CONFIRM_NONE;
                progressDialogShow();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String newDownloadPathTagString = "";
                        String displayDownloadPathString = "";
                        QBW_ServerController qbwServerController = ServerRuntimeDataManager.getServerController();
                        String taskJobUnQueID = "";
                        QCL_Server qsyncServer = null;
                        int newUseLocalInbox = 0;
                        if (isAutoUpload) {
                            taskJobUnQueID = "auto_upload";
                            if (isNASType)
                                qsyncServer = qbwServerController.getQsyncServer();
                            else
                                qsyncServer = qbwServerController.getQGenieAutoUploadServer();
                            if (qsyncServer != null) {
                                newDownloadPathTagString = CommonResource.getPhotoAutoUploadPath(getActivity(), qsyncServer);
                                displayDownloadPathString = CommonResource.getDisplayPhotoAutoUploadPath(getActivity(), qsyncServer);
                            }
                            // The value passed as newUseLocalInbox is 0 for the NAS variant, 1 for
                            // the other variant and 2 for monitored folders.
                            newUseLocalInbox = (isNASType == true) ? 0 : 1;
                        } else {
                            qsyncServer = qbwServerController.getMonitorFolderAutoUploadServer();
                            taskJobUnQueID = "monitor_folder";
                            if (qsyncServer != null) {
                                newDownloadPathTagString = CommonResource.getMonitorFolderUploadPath(getActivity(), qsyncServer);
                                displayDownloadPathString = CommonResource.getDisplayMonitorFolderUploadPath(getActivity(), qsyncServer);
                            }
                            newUseLocalInbox = 2;
                        }
                        // Rewrites the pending tasks' paths, stops the service, then lets
                        // updateAutoUIHandler refresh the layout and start the service again.
                        // Without a configured server nothing is posted.
                        if (qsyncServer != null) {
                            QsyncService.setAllIncompletedTaskUploadPathByServer(qsyncServer.getUniqueID(), taskJobUnQueID, newDownloadPathTagString, displayDownloadPathString, newUseLocalInbox);
                            Intent intent = new Intent(mActivity, QsyncService.class);
                            mActivity.stopService(intent);
                            updateAutoUIHandler.sendEmptyMessage(0);
                        }
                    }
                }).start();
            }
            // Confirm requests are handled only when no set-up intent is pending. A pending set-up
            // intent takes precedence and leaves the flag for a later resume.
            if (!doSetupAutoUpload) {
                if (mShowUploadAllPhotoConfirmStatus == UPLOAD_ALLFILE_CONFIRM_SHOW) {
                    SharedPreferences.Editor edit = preferences.edit();
                    if (!isNASType) {
                        // The album list and the policy of the current variant are handed to
                        // CommonResource before the confirm screen opens with fromWelcome false.
                        CommonResource.setSelectUploadAlbumList(mQgenieAlbumsList);
                        edit.putInt("auto_upload_select_source_temp", mQgenieAutoUploadSelectAlbumpolicy).commit();
                        gotoSetupComplete(EVENT_QGENIE, false);
                    } else {
                        CommonResource.setSelectUploadAlbumList(mNASAlbumsList);
                        edit.putInt("auto_upload_select_source_temp", mServerAutoUploadSelectAlbumpolicy).commit();
                        gotoSetupComplete(EVENT_QNAP, false);
                    }
                    mShowUploadAllPhotoConfirmStatus = UPLOAD_ALLFILE_CONFIRM_NONE;
                } else if (mShowUploadAllPhotoConfirmStatus == MONITOR_UPLOAD_ALLFILE_CONFIRM_SHOW) {
                    CommonResource.setSelectUploadAlbumList(mMonitorFolderList);
                    gotoSetupComplete(2, false);
                    mShowUploadAllPhotoConfirmStatus = UPLOAD_ALLFILE_CONFIRM_NONE;
                    // Returns early, so for the monitored-folder confirm the settings refresh
                    // below is skipped on this resume.
                    return;
                }
            } else {
                doSetupAutoUpload = false;
                checkAlreadySetupAutoUpload();
            }
            // checkOverwriteSettingValue must run before updatePhotoAutoUploadLayout, because the
            // layout reads the rename flags it caches.
            checkOverwriteSettingValue();
            updateOtherSetting();
            updatePhotoAutoUploadLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePhotoAutoUploadLayout();
    }

    /**
     * Stores processType under "auto_upload_process_type" and starts AutoUploadConfirmActivity
     * with fromWelCome set to 1 or 0. Nothing happens when the fragment has no activity.
     */
    public void gotoSetupComplete(int processType, boolean fromWelcome) {
        try {
            if (mActivity != null) {
                if (preferences != null) {
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putInt("auto_upload_process_type", processType);
                    edit.commit();
                }
                Intent intent = new Intent(mActivity,
                        AutoUploadConfirmActivity.class);
                intent.putExtra("fromWelCome", (fromWelcome ? 1 : 0));
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With a pending set-up server, asks whether to replace an existing photo setup first. Confirm
     * resets it and goes on to checkAlreadyHasThisNas, and cancel drops the pending server. Only
     * getQsyncServer is checked, not the other variant's server.
     */
    private void checkAlreadySetupAutoUpload() {
        try {
            if (serverSetupAutoUoload != null) {
                QBW_ServerController qbwServerController = ServerRuntimeDataManager.getServerController();
                QCL_Server qsyncServer = null;
                if (qbwServerController != null)
                    qsyncServer = qbwServerController.getQsyncServer();
                if (qsyncServer != null) {
                    QBU_DialogManagerV2.showMessageDialog(mActivity, getString(com.zendavel.media.R.string.remove), getString(R.string.qfile_has_been_set_for_automatic_uploading),
                            false, "", null,
                            com.zendavel.media.R.string.confirm, R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    resetQNAPAutoUploadSetting();
                                    checkAlreadyHasThisNas();
                                }

                            }, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    serverSetupAutoUoload = null;
                                }
                            });
                } else
                    checkAlreadyHasThisNas();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a worker thread, looks for a saved server matching the set-up server. A match copies its
     * unique id and starts photo set-up. Otherwise it asks whether to save the connection first.
     */
    private void checkAlreadyHasThisNas() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (serverSetupAutoUoload != null) {
                        QBW_ServerController qbwServerController = new QBW_ServerController(mActivity.getApplicationContext());
                        ArrayList<QCL_Server> serverList = qbwServerController.getServerList();
                        boolean hasFind = false;
                        for (QCL_Server server : serverList) {
                            // A match needs the same host ignoring case, the same username and the
                            // same SSL value. Then either both sides use auto ports, or both use
                            // manual ports with equal user-entered LAN and internet ports. Mixed
                            // port modes never match.
                            if (server.getHost().compareToIgnoreCase(serverSetupAutoUoload.getHost()) == 0 &&
                                    server.getUsername().compareTo(serverSetupAutoUoload.getUsername()) == 0 &&
                                    server.getSSL().compareTo(serverSetupAutoUoload.getSSL()) == 0) {
                                if (server.isUseAutoPort() && (serverSetupAutoUoload.isUseAutoPort())) {
                                    serverSetupAutoUoload.setUniqueID(server.getUniqueID());
                                    hasFind = true;
                                    break;
                                } else if (!(server.isUseAutoPort() || serverSetupAutoUoload.isUseAutoPort())) {
                                    if (server.getUserInputInternalPort().equals(serverSetupAutoUoload.getUserInputInternalPort()) &&
                                            server.getUserInputExternalPort().equals(serverSetupAutoUoload.getUserInputExternalPort())) {
                                        serverSetupAutoUoload.setUniqueID(server.getUniqueID());
                                        hasFind = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (hasFind) {
                            setupPhotoAutoUploadEvent.onClick(null);
                            return;
                        } else {
                            QBU_DialogManagerV2.showMessageDialog(mActivity, getString(com.zendavel.media.R.string.save_to_nas_list), getString(com.zendavel.media.R.string.do_you_want_to_save_this_connection), false, "", null,
                                    com.zendavel.media.R.string.confirm, R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            QBW_ServerController qbwServerController = new QBW_ServerController(mActivity.getApplicationContext());
                                            serverSetupAutoUoload.updateModifiedTime();
                                            CommonResource.addServerAndRelateInfo(mActivity, serverSetupAutoUoload);
                                            // The saved server takes the newest unique id reported
                                            // by the controller, and it is kept only when that id
                                            // is non-empty.
                                            String newServerID = ServerRuntimeDataManager.getServerController().getLatestServerUniqueID();
                                            if (newServerID != null && !newServerID.equals(""))
                                                serverSetupAutoUoload.setUniqueID(newServerID);
                                            SharedPreferences.Editor sharedUploadInfo = preferences.edit();
                                            // second_launch is set to 1 only on this save path.
                                            sharedUploadInfo.putInt("second_launch", 1).commit();
                                            setupPhotoAutoUploadEvent.onClick(null);
                                        }

                                    }, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            serverSetupAutoUoload = null;
                                        }
                                    });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Re-reads the same stored values and defaults as init, so changes made on other screens,
     * including the battery setting, show up on each resume.
     */
    private void updateOtherSetting() {
        try {
            int wifiOnlyPreferenceValue = preferences.getInt("wifi_only_atuo_upload", CommonResource.getWifiOnlyDefaultValue(mActivity));
            if (wifiOnlyBtn != null) {
                wifiOnlyBtn.setChecked((wifiOnlyPreferenceValue == 1) ? true : false);
            }
            int hideStatusbarPreferenceValue = preferences.getInt("hide_autoupload_statusbar", 0);
            if (hideStatusbarBtn != null) {
                hideStatusbarBtn.setChecked((hideStatusbarPreferenceValue == 1) ? true : false);
            }
            int showNotificationBarPreferenceValue = preferences.getInt("show_transfer_status_notification", 1);
            if (showNotificationBarBtn != null) {
                showNotificationBarBtn.setChecked((showNotificationBarPreferenceValue == 1) ? true : false);
            }
            boolean isForegroundServiceEnable = CommonResource.isAutoUploadBackgroundSettingEnable(getActivity());
            if (foregroundServiceBtn != null) {
                foregroundServiceBtn.setChecked(isForegroundServiceEnable);
            }
            int skipDownloadFolderPreferenceValue = preferences.getInt("skip_downloadfolder", 0);
            if (skipDownloadFolderBtn != null) {
                skipDownloadFolderBtn.setChecked((skipDownloadFolderPreferenceValue == 1) ? true : false);
            }
            int chargeOnlyPreferenceValue = preferences.getInt("battery_charge_atuo_upload", 0);
            if (chargeOnlyBtn != null) {
                chargeOnlyBtn.setChecked((chargeOnlyPreferenceValue == 1) ? true : false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * resultValue 0 means date-based upload. The rule row and its divider are shown only when a
     * date string is stored, with text such as "from 2020/01/01" after the label. Value 1 shows
     * the upload-all text, and any other value shows the compare-and-resume text, with both rows
     * visible.
     */
    private void updateUploadRuleUI(boolean isPhotoAutoupload, int resultValue, String dateSelectOK) {
        boolean isSelectCompareMethod = (resultValue == 0 ? true : false);
        if (isSelectCompareMethod) {
            boolean hasCompareDate = (dateSelectOK == null || dateSelectOK.isEmpty() ? false : true);
            if (isPhotoAutoupload) {
                if (hasCompareDate)
                    photoautouploadruleTextView.setText(getString(com.zendavel.media.R.string.str_upload_files_added_from) + " " + dateSelectOK);
                if (mRootView.findViewById(R.id.auto_upload_upload_rule) != null) {
                    mRootView.findViewById(R.id.auto_upload_upload_rule).setVisibility(hasCompareDate ? View.VISIBLE : View.GONE);
                }
                if (mRootView.findViewById(R.id.divider_auto_upload_upload_rule) != null) {
                    mRootView.findViewById(R.id.divider_auto_upload_upload_rule).setVisibility(hasCompareDate ? View.VISIBLE : View.GONE);
                }
            } else {
                if (hasCompareDate)
                    autouploadrulesTextViewMonitorFolder.setText(getString(com.zendavel.media.R.string.str_upload_files_added_from) + " " + dateSelectOK);
                if (mRootView.findViewById(R.id.monitor_upload_rule) != null) {
                    mRootView.findViewById(R.id.monitor_upload_rule).setVisibility(hasCompareDate ? View.VISIBLE : View.GONE);
                }
                if (mRootView.findViewById(R.id.divider_monitor_upload_rule) != null) {
                    mRootView.findViewById(R.id.divider_monitor_upload_rule).setVisibility(hasCompareDate ? View.VISIBLE : View.GONE);
                }
            }
        } else {
            // The photo flow uses the upload-all-photos string, while monitored folders use the
            // upload-all-files string.
            if (isPhotoAutoupload)
                photoautouploadruleTextView.setText(resultValue == 1 ? getString(com.zendavel.media.R.string.upload_all_photos) : getString(com.zendavel.media.R.string.str_compare_destination_and_resume_upload));
            else
                autouploadrulesTextViewMonitorFolder.setText(resultValue == 1 ? getString(com.zendavel.media.R.string.upload_all_files) : getString(com.zendavel.media.R.string.str_compare_destination_and_resume_upload));
            int ruleViewId = isPhotoAutoupload ? R.id.auto_upload_upload_rule : R.id.monitor_upload_rule;
            int ruleDividerId = isPhotoAutoupload ? R.id.divider_auto_upload_upload_rule : R.id.divider_monitor_upload_rule;
            if (mRootView.findViewById(ruleViewId) != null) {
                mRootView.findViewById(ruleViewId).setVisibility(View.VISIBLE);
            }
            if (mRootView.findViewById(ruleDividerId) != null) {
                mRootView.findViewById(ruleDividerId).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null item gives the edit-source placeholder row. A title row shows the storage type in
     * bold, with type 0 as internal. Any other row shows the full path with its spacer. The delete
     * icon is always hidden.
     */
    private View addSourcePathListArea(QCL_DeviceAlbumItem pathItem, boolean isTitle) {
        View sourcePathView = View.inflate(mActivity, R.layout.autoupload_sourcepath_item, null);
        TextView areaTextTextView = (TextView) sourcePathView.findViewById(R.id.autoupload_source_path_detail);
        TextView textSpace = (TextView) sourcePathView.findViewById(R.id.autoupload_source_path_space);
        try {
            if (pathItem == null) {
                areaTextTextView.setText(R.string.str_edit_file_auto_upload_source);
            } else {
                if (isTitle) {
                    if (areaTextTextView != null) {
                        areaTextTextView.setTypeface(areaTextTextView.getTypeface(), Typeface.BOLD);
                        areaTextTextView.setText(pathItem.getFolderType() == 0 ? R.string.str_internal_storage : R.string.str_external_storage_space);
                    }
                } else {
                    if (areaTextTextView != null) {
                        areaTextTextView.setText(pathItem.getFullPath());
                    }
                    textSpace.setVisibility(View.VISIBLE);
                }
            }
            sourcePathView.findViewById(R.id.im_source_delete).setVisibility(View.GONE);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return sourcePathView;
    }

    /**
     * Rebuilds the source rows in sourceListLL from mMonitorFolderList, removing only the rows it
     * added last time. With an empty list, the old rows are removed and the visibility is left
     * unchanged.
     */
    private void updateSource() {
        if (sourceListLL != null) {
            if (mSourcePathViewListMap == null) {
                mSourcePathViewListMap = new ArrayList<View>();
            } else if (mSourcePathViewListMap != null && mSourcePathViewListMap.size() > 0) {
                int originSize = mSourcePathViewListMap.size();
                for (int iSourcePath = 0; iSourcePath < originSize; iSourcePath++) {
                    View targetView = mSourcePathViewListMap.get(iSourcePath);
                    if (targetView != null && sourceListLL != null) {
                        sourceListLL.removeView(targetView);
                    }
                }
                mSourcePathViewListMap.clear();
            }
            if (mMonitorFolderList != null && mMonitorFolderList.size() > 0) {
                int sourceDisplaySize = mMonitorFolderList.size();
                // Regroups the folders so that type 0 comes before type 1, keeping the original
                // order inside each group. This fragment assigns only these two types.
                ArrayList<QCL_DeviceAlbumItem> typeMonitorFolderList = new ArrayList<QCL_DeviceAlbumItem>();
                for (QCL_DeviceAlbumItem item : mMonitorFolderList) {
                    if (item.getFolderType() == 0)
                        typeMonitorFolderList.add(item);
                }
                for (QCL_DeviceAlbumItem item : mMonitorFolderList) {
                    if (item.getFolderType() == 1)
                        typeMonitorFolderList.add(item);
                }

                int showTitleNumNormal = 0;
                int showTitleNumExternal = 0;
                for (int iShowSource = 0; iShowSource < sourceDisplaySize; iShowSource++) {
                    QCL_DeviceAlbumItem pathItem = typeMonitorFolderList.get(iShowSource);
                    if (pathItem.getFolderType() == 0)
                        showTitleNumNormal++;
                    else
                        showTitleNumExternal++;

                    // A title row is added before the first folder of each type. For example, ext
                    // A, int B, ext C gives the internal title, B, the external title, A, C.
                    int showTitleNum = (pathItem.getFolderType() == 0 ? showTitleNumNormal : showTitleNumExternal);
                    if ((showTitleNum == 1)) {
                        View sourceTitleView = addSourcePathListArea(pathItem, true);
                        sourceListLL.addView(sourceTitleView);
                        mSourcePathViewListMap.add(sourceTitleView);
                    }
                    View sourcePathView = addSourcePathListArea(pathItem, false);
                    sourceListLL.addView(sourcePathView);
                    mSourcePathViewListMap.add(sourcePathView);
                }
                sourceListLL.setVisibility(isOpen ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Refreshes both sections from the controller and the stored preferences, showing either the
     * info block or the set-up prompt for each. Nothing changes when no server is saved or when
     * QCL_BoxServerUtil.isTASDevice returns true. Exceptions are printed.
     */
    private void updatePhotoAutoUploadLayout() {
        try {
            QBW_ServerController qbwServerController = ServerRuntimeDataManager.getServerController();
            if (qbwServerController != null) {
                ArrayList<QCL_Server> serverList = qbwServerController.getServerList();
                if (serverList != null && serverList.size() > 0) {
                    if (!QCL_BoxServerUtil.isTASDevice()) {
                        QCL_Server qsyncServer = null;
                        if (isNASType)
                            qsyncServer = qbwServerController.getQsyncServer();
                        else
                            qsyncServer = qbwServerController.getQGenieAutoUploadServer();
                        if (qsyncServer != null) {
                            int pausePhotoAutoUploadValue = 0;
                            if (isNASType)
                                pausePhotoAutoUploadValue = preferences.getInt("pause_photo_auto_upload", 0);
                            else
                                pausePhotoAutoUploadValue = preferences.getInt("pause_qgenie_photo_auto_upload", 0);
                            // Both photo switches are re-read from the keys of the current variant
                            // each time, so their shown state always follows the stored values.
                            enableAutoUploadBtn.setChecked((pausePhotoAutoUploadValue == 0) ? true : false);
                            int useSourceNameValue = 0;
                            if (isNASType)
                                useSourceNameValue = preferences.getInt("photo_upload_use_original_filename", 0);
                            else
                                useSourceNameValue = preferences.getInt("qgenie_photo_upload_use_original_filename", 0);
                            useOrinameAutoUploadBtn.setChecked((useSourceNameValue == 1) ? true : false);
                            int selectAlbumValue = 1;
                            if (isNASType)
                                selectAlbumValue = preferences.getInt("auto_upload_select_folder", 1);
                            else
                                selectAlbumValue = preferences.getInt("auto_upload_select_folder_qgenie", 1);
                            photoautouploadselectalbumTextView.setText(getString(com.zendavel.media.R.string.auto_upload_source) + ": " + getSelectAlbumString(selectAlbumValue));
                            photoautouploadserverTextView.setText(getString(com.zendavel.media.R.string.str_nas) + " " + qsyncServer.getName());
                            photoautouploadfolderTextView.setText(getString(com.zendavel.media.R.string.str_destination_path) + ": " + CommonResource.getDisplayPhotoAutoUploadPath(getActivity(), qsyncServer));
                            //upload rule
                            String photoCompareDateValueString = preferences.getString((isNASType ? "photo_auto_upload_existing_photos_bydate" : "qgenie_photo_auto_upload_existing_photos_bydate"), "");
                            int photoCompareMethodValue = preferences.getInt((isNASType ? "photo_auto_upload_existing_photos" : "qgenie_photo_auto_upload_existing_photos"), 0);

                            updateUploadRuleUI(true, photoCompareMethodValue, photoCompareDateValueString);
                            {
                                // A stored value of 0 is the default for the subfolder setting,
                                // and setSubfolderSettingByString writes the value back as it
                                // displays it.
                                int subfolderResultValue = (isNASType ? preferences.getInt("nas_autoupload_to_single_folder", 0) : preferences.getInt("qgenie_autoupload_to_single_folder", 0));
                                TextView subfolderTextViewSetting = (TextView) mRootView.findViewById(R.id.photoautouploadsubfolderTextView);
                                setSubfolderSettingByString(subfolderTextViewSetting, subfolderResultValue);
                            }
                            // The stored conflict value is 1-based, and the display helpers take a
                            // 0-based index. For example, a stored 2 selects the second list
                            // entry.
                            int conflictOverWriteValue = CommonResource.getUploadConflictSettingValue(mActivity, isNASType ? 0 : 1, CommonResource.supportRename(qsyncServer));

                            TextView fileConflictTextView = (TextView) mRootView.findViewById(R.id.upload_confilc_text);
                            setFileConflictByString(fileConflictTextView, conflictOverWriteValue - 1, (isNASType ? "upload_conflict_rule_nas" : "upload_conflict_rule_qgenie"), supportAutoUploadRename);

                            mllAutoUploadPhotosInfoAll.setVisibility(View.VISIBLE);
                            mllAutoUploadSetupNow.setVisibility(View.GONE);
                        } else {
                            mllAutoUploadPhotosInfoAll.setVisibility(View.GONE);
                            mllAutoUploadSetupNow.setVisibility(View.VISIBLE);
                        }
                        // The monitored-folder section exists only for the NAS variant and is
                        // hidden completely otherwise.
                        if (isNASType) {
                            QCL_Server qsyncMonitorFileServer = qbwServerController.getMonitorFolderAutoUploadServer();
                            if (qsyncMonitorFileServer != null) {
                                int pauseMonitorFileValue = preferences.getInt("pause_monitorfolder_auto_upload", 0);
                                enableMonitorFileBtn.setChecked((pauseMonitorFileValue == 0) ? true : false);

                                // The new flow shows a source count with an expandable path list,
                                // and the old flow shows the folder names in one line. Both show
                                // the server and the destination path.
                                boolean isMonitorNewFlow = CommonResource.isMonitorNewFlow(getActivity());
                                View monitorOldSourceView = mRootView.findViewById(R.id.info_monitor_file);
                                View monitorNewSourceView = mRootView.findViewById(R.id.info_monitor_file_new_source);
                                mMonitorFolderList = AutoUploadMonitorFolderSelectHelper.getMonitorFolderList(51);
                                if (isMonitorNewFlow) {
                                    monitorOldSourceView.setVisibility(View.GONE);

                                    monitorNewSourceView.setVisibility(View.VISIBLE);
                                    TextView newDestinationServer = (TextView) mRootView.findViewById(R.id.info_monitor_file_new_destination_text);
                                    TextView newDestinationPath = (TextView) mRootView.findViewById(R.id.info_monitor_file_new_destination_path_text);
                                    newDestinationServer.setText(getString(com.zendavel.media.R.string.str_nas) + " " + qsyncMonitorFileServer.getName());
                                    newDestinationPath.setText(CommonResource.getDisplayMonitorFolderUploadPath(getActivity(), qsyncMonitorFileServer));
                                    TextView newSourceTitle = ((TextView) mRootView.findViewById(R.id.source_list_text));
                                    String sourceCountString = String.format(getString(R.string.str_monitor_source_count), mMonitorFolderList.size());
                                    newSourceTitle.setText(sourceCountString);
                                    newSourceTitle.setOnClickListener(showhideSourcePathClickListener);
                                    {
                                        try {
                                            DisplayMetrics metrics = new DisplayMetrics();
                                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                            // Caps the source title at two thirds of the screen
                                            // width, for example 720 px on a 1080 px wide display.
                                            newSourceTitle.setMaxWidth((metrics.widthPixels * 2 / 3));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    mRootView.findViewById(R.id.monitor_upload_source_list_text).setOnClickListener(showhideSourcePathClickListener);
                                    mRootView.findViewById(R.id.source_list_title).setOnClickListener(showhideSourcePathClickListener);
                                    updateSource();
                                } else {
                                    monitorOldSourceView.setVisibility(View.VISIBLE);

                                    monitorNewSourceView.setVisibility(View.GONE);
                                    String sourceName = "";

                                    // Joins the folder names in brackets with a slash between
                                    // them, for example A and B become "[A]/[B]", and an empty
                                    // list gives an empty string.
                                    for (int iIndex = 0; mMonitorFolderList != null && iIndex < mMonitorFolderList.size(); iIndex++) {
                                        sourceName += "[" + mMonitorFolderList.get(iIndex).getAlbumName() + "]";
                                        if (iIndex != (mMonitorFolderList.size() - 1))
                                            sourceName += "/";
                                    }
                                    autouploadselectalbumTextViewMonitorFolderTitle.setText(getString(com.zendavel.media.R.string.auto_upload_source) + ": ");
                                    autouploadselectalbumTextViewMonitorFolder.setText(sourceName);

                                    autouploadserverTextViewMonitorFolder.setText(getString(com.zendavel.media.R.string.str_nas) + " " + qsyncMonitorFileServer.getName());
                                    autouploadfolderTextViewMonitorFolder.setText(getString(com.zendavel.media.R.string.str_destination_path) + ": " + CommonResource.getDisplayMonitorFolderUploadPath(getActivity(), qsyncMonitorFileServer));
                                }
                                String monitorFileCompareDateValueString = preferences.getString("monitorfolder_auto_upload_existing_file_bydate", "");
                                int monitorFileCompareValue = preferences.getInt("monitorfolder_auto_upload_existing_file", 0);
                                updateUploadRuleUI(false, monitorFileCompareValue, monitorFileCompareDateValueString);
                                int conflictOverWriteValue = CommonResource.getUploadConflictSettingValue(mActivity, 2, CommonResource.supportRename(qsyncMonitorFileServer));
                                TextView fileConflictTextView = (TextView) mRootView.findViewById(R.id.monitor_confilc_text);
                                // The monitor rule text uses the supportMonitorRename flag cached
                                // in checkOverwriteSettingValue to choose its list.
                                setFileConflictByString(fileConflictTextView, conflictOverWriteValue - 1, "monitorfolder_autoupload_upload_rule", supportMonitorRename);
                                mllMonitorFilesInfoAll.setVisibility(View.VISIBLE);
                                mllMonitorFileSetupNow.setVisibility(View.GONE);
                            } else {
                                mllMonitorFilesInfoAll.setVisibility(View.GONE);
                                mllMonitorFileSetupNow.setVisibility(View.VISIBLE);
                            }
                            mllMonitorFileAllSetting.setVisibility(View.VISIBLE);
                        } else
                            mllMonitorFileAllSetting.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the NAS, QGenie and monitor keys look up rename support. Any other key gets the list
     * without rename.
     */
    private boolean isSupportRename(String preferenceName) {
        if (preferenceName != null && !preferenceName.isEmpty()) {
            boolean supportRename = false;
            QBW_ServerController qbwServerController = ServerRuntimeDataManager.getServerController();
            // The flags read here are cached by checkOverwriteSettingValue on each resume, and
            // they stay false when that server is not configured.
            if (preferenceName.equalsIgnoreCase("upload_conflict_rule_nas"))
                supportRename = supportAutoUploadRename;
            else if (preferenceName.equalsIgnoreCase("upload_conflict_rule_qgenie"))
                supportRename = supportAutoUploadRename;
            else if (preferenceName.equalsIgnoreCase("monitorfolder_autoupload_upload_rule"))
                supportRename = supportMonitorRename;
            return supportRename;
        }
        return false;
    }

    /**
     * Shows the conflict choices for the given preference key with the stored choice preselected.
     * A new selection is stored and shown in the view with id displayID.
     */
    private void processSelectConflict(final String preferenceName, final int displayID) {
        // The stored value is 1-based, so nothing stored (0) becomes -1, which preselects no item.
        // A stored 3 preselects the third item.
        final int originValue = preferences.getInt(preferenceName, 0) - 1;
        final boolean supportRename = isSupportRename(preferenceName);
        int arrayID = supportRename ? R.array.fileconfict_rename_lists : R.array.fileconfict_lists;
        userSelectItem = originValue;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        alertDialogBuilder.setTitle(com.zendavel.media.R.string.upload_confilc);
        alertDialogBuilder.setSingleChoiceItems(arrayID, originValue,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        userSelectItem = which;
                    }
                });
        alertDialogBuilder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Only a changed choice is written. If the user presses OK without
                        // tapping, userSelectItem still equals originValue.
                        if (originValue != userSelectItem) {
                            TextView fileConflictTextView = (TextView) mRootView.findViewById(displayID);
                            setFileConflictByString(fileConflictTextView, userSelectItem, preferenceName, supportRename);
                        }
                    }
                });
        alertDialogBuilder.setNegativeButton(R.string.cancel, null);
        AlertDialog uploadConfilctAlertDialog = alertDialogBuilder.create();
        uploadConfilctAlertDialog.setCanceledOnTouchOutside(true);
        uploadConfilctAlertDialog.show();
    }

    /**
     * Chooses the list with or without rename, stores resultValue plus one under preferenceString
     * and shows the matching text. An index outside the chosen list is ignored.
     */
    private void setFileConflictByString(TextView textView, int resultValue, String preferenceString, boolean supportRename) {
        String[] totalLists = getResources().getStringArray(R.array.fileconfict_lists);
        if (supportRename) {
            totalLists = getResources().getStringArray(R.array.fileconfict_rename_lists);
        }
        if (resultValue >= 0 && resultValue < totalLists.length) {
            if (edit != null) {
                edit.putInt(preferenceString, resultValue + 1);
                edit.commit();
            }
            if (textView != null)
                textView.setText(totalLists[resultValue]);
        }
    }

    /**
     * Maps the stored source policy to its label. Any value other than 1, 2 or 3 shows the
     * all-content text, the same as 1.
     */
    private String getSelectAlbumString(int value) {
        String album_source = null;
        switch (value) {
            case 1:
                album_source = getResources().getString(com.zendavel.media.R.string.all_content_in_the_photo_library);
                break;
            case 2:
                album_source = getResources().getString(com.zendavel.media.R.string.only_camera_roll);
                break;
            case 3:

                album_source = getResources().getString(com.zendavel.media.R.string.custom_folder);
                break;
            default:
                album_source = getResources().getString(com.zendavel.media.R.string.all_content_in_the_photo_library);
                break;
        }
        return album_source;
    }

    /**
     * Keeps at most one progress dialog. A dialog already showing is reused. Otherwise any stale
     * one is dismissed and a new one is created that cannot be cancelled by touch or by the
     * cancelable flag. It is not shown when the activity is finishing.
     */
    public void progressDialogShow() {
        try {
            if (loadingProgressDialog != null && loadingProgressDialog.isShowing())
                return;
            progressDialogDismiss();
            loadingProgressDialog = QBU_DialogManagerV2.showTransparentDialog(getActivity(), false, true, "");
            loadingProgressDialog.setCancelable(false);
            loadingProgressDialog.setCanceledOnTouchOutside(false);
            if (!getActivity().isFinishing())
                loadingProgressDialog.show();
            loadingProgressDialog.setOnCancelListener(dialogOnCancelListener);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Dismisses and forgets the dialog only while the activity is not finishing. Otherwise the
     * reference is kept.
     */
    public void progressDialogDismiss() {
        if (loadingProgressDialog != null && !getActivity().isFinishing()) {
            loadingProgressDialog.dismiss();
            loadingProgressDialog = null;
        }
    }

    private Dialog loadingProgressDialog = null;

    private void resetAutoPhotoUploadInfo() {
        CommonResource.resetAutoPhotoUploadInfo();
    }

    /**
     * Clears the NAS photo setup on the calling thread before a set-up intent is applied. The
     * service is stopped only when CommonResource reports that no auto-upload setting remains.
     */
    private void resetQNAPAutoUploadSetting() {
        ServerRuntimeDataManager.getServerController().setQsyncServerByServerID("");
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("reset_photo_auto_upload", 1).commit();
        if (!CommonResource.hasAmyAutoUplodSetting()) {
            Intent intent = new Intent(mActivity, QsyncService.class);
            mActivity.stopService(intent);
        }
        updatePhotoAutoUploadLayout();
        resetAutoPhotoUploadInfo();
        unregisterAllAutoUploadObserver();
        // Resets the NAS album selection key and list 11, matching the reset done by
        // resetPhotoAutoUploadEvent.
        edit.putInt("auto_upload_select_folder", 0).commit();
        mNASAlbumsList.clear();
        ServerAutoUploadAlbumSelectHelper.removeAllAlbum(mActivity, 11);
    }

    /**
     * Unregisters the auto-upload observers only when both photo server ids are empty, so that a
     * configured variant keeps its observers. Any exception, including from a null id, is printed.
     */
    private void unregisterAllAutoUploadObserver() {
        try {
            QBW_ServerController qbwServerController = ServerRuntimeDataManager.getServerController();
            String phototQNAPUniqueID = qbwServerController.getQsyncServerId();
            String photoQgenieUniqueID = qbwServerController.getQGenieAutoUploadServerId();
            if (phototQNAPUniqueID.equals("") && photoQgenieUniqueID.equals(""))
                QsyncService.unregisterAllAutoUploadObserver();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the service's pre-upload comparison list and its monitored folders after a
     * monitored-folder reset.
     */
    private void resetMonitorFolderData() {
        QsyncService.removeBeforeCompareFileList();
        QsyncService.removeAllMonitorFolder();
    }
}
