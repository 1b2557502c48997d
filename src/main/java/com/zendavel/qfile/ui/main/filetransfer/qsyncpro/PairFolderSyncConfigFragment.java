/*
 * Drives the settings screen shown while a new pair folder is being set up for sync, and finishes
 * that setup when Done is pressed. Global options are stored in the "qsync_preferences" shared
 * preferences: smart delete, file integrity check, auto-sync interval and transfer size limit. The
 * device and external SD quotas live in the storage info held by SettingsManager, and the conflict
 * policy is stored per server in the server profile database. Each row opens a dialog whose button
 * listeners, looked up by dialog id, save the choice and refresh the row's label. Done runs a
 * chain: battery-optimization prompt, then notification permission and channel prompts, then
 * onActionDone, which starts the verify-and-add thread kept on the shared view model. Returns from
 * system settings pages re-enter that chain through onBasisActivityResult.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.SwitchCompat;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.zendavel.qfile.qsyncpro.common.ExternalStorageManager;
import com.zendavel.qfile.qsyncpro.common.IFDEF;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.common_type.QsyncStorageInfo;
import com.zendavel.qfile.qsyncpro.core.FilterDirManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadCallback;
import com.zendavel.qfile.qsyncpro.preference.PreferenceDefineValue;
import com.zendavel.qfile.qsyncpro.settings.SettingsManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue;
import com.zendavel.qfile.ui.base.BasisFragment;
import com.zendavel.qfile.ui.main.filetransfer.FileTransferContentFragment;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.smart_delete.SmartDeleteViewModel;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.fragment.container.QBU_ParentFragment;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogDef;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.database.QCL_ServerProfileListDatabaseManager;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.sdcard.QCL_StorageHelper;
import com.lanmetro.common.library.util.QCL_FileSizeConvert;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.common.library.util.QCL_NotificationHelper;
import com.lanmetro.debugtools.DebugLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class PairFolderSyncConfigFragment extends BasisFragment {
    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreate, one per field of the
     * same meaning.
     */
    private static final String KEY_IS_SCROLL_TO_FILE_SIZE_LIMIT = "KEY_IS_SCROLL_TO_FILE_SIZE_LIMIT";
    private static final String KEY_IS_SCROLL_TO_QUOTA = "KEY_IS_SCROLL_TO_QUOTA";
    private static final String KEY_IS_SCROLL_TO_SMART_DELETE = "KEY_IS_SCROLL_TO_SMART_DELETE";
    private static final String KEY_SERVER_UNIQUE_ID = "KEY_SERVER_UNIQUE_ID";
    private static final String KEY_PAIR_FOLDER_INFO_LIST = "KEY_PAIR_FOLDER_INFO_LIST";
    private static final String KEY_IS_START_FROM_QSYNC_ENABLE_INSTALL = "KEY_IS_START_FROM_QSYNC_ENABLE_INSTALL";
    /**
     * Bytes in one mebibyte, 1,048,576; limitTransferArray is built from it, e.g. 200*MB =
     * 209,715,200.
     */
    private static final long MB = (1024 * 1024);
    /**
     * Restored from instance state; initAutoScroll reads the file-size flag and clears it so that
     * scroll happens once.
     */
    private boolean mIsScrollToFileSizeLimit = false;
    private boolean mIsScrollToQuota = false;
    private boolean mIsScrollToSmartDelete = false;
    private SwitchCompat switchCompatSmartDelete;
    private SwitchCompat switchCompatCheckFileIntegrity;
    private View filterSettingView;
    private View autoSyncIntervalView;
    private TextView autoSyncIntervalText;
    private View conflictPolicyView;
    private TextView conflictPolicyValueTextView;
    private View limitTransferFileSizeView;
    private View deviceSpaceView;
    private View externalSdSpaceView;
    /**
     * View model shared under PairFolderAddFragment's type. It holds the verify thread, and the
     * server id and previous pick for the conflict-policy dialog. It also holds the auto-sync
     * index waiting on battery settings and the flags for which notification channel pages were
     * already opened.
     */
    private PairFolderAddFragment.FragmentViewModel mVM;
    private String mServerUniqueId;
    /**
     * Pair folders to create; never null after onCreate, since both restore paths replace null
     * with an empty list. Only the first entry is used by doPairFolderAddTask.
     */
    private List<PairFolderInfo> mPairFolderInfoList = new ArrayList<>();
    /**
     * Turned into result code 1 when true and 0 when false in the final fragment result sent to
     * FileTransferContentFragment.
     */
    private boolean isStartFromQsyncEnableInstall = false;
    private SmartDeleteViewModel mVMSmartDelete;
    /**
     * Each launcher is registered in onCreate with a request code that onBasisActivityResult
     * handles: 1392 for the app notification page, 290 and 291 for battery settings, 1393 and 1394
     * for the two channel pages.
     */
    private ActivityResultLauncher<Intent> launcherNotificationSettings;
    private ActivityResultLauncher<Intent> launcherBatteryOptSettings;
    private ActivityResultLauncher<Intent> launcherBatteryOptSettingsForAutoSync;
    private ActivityResultLauncher<Intent> launcherNotificationQsync;
    /**
     * Opened only when the app notification permission is off; launched from the positive
     * listener's default branch.
     */
    private ActivityResultLauncher<Intent> launcherNotificationImport;
    //Common
    private static final int RESULT_CODE_LAUNCH_NOFI_SETTING = 1392;
    private static final int RESULT_CODE_LAUNCH_NOFI_QSYNC = 1393;//only available for Android 8+
    private static final int RESULT_CODE_LAUNCH_NOFI_IMPORT = 1394;//only available for Android 8+
    //Dialog Start
    private static final int DIALOG_ID_1 = 4079241;
    private static final int DIALOG_ID_2 = 4079242;
    private static final int DIALOG_ID_EXTERNAL_SD_QUOTA = 4079243;
    private static final int DIALOG_ID_DEVICE_QUOTA = 4079244;
    private static final int DIALOG_ID_5 = 4079245;
    private static final int DIALOG_ID_CONFLICT_POLICY = 4079246;
    private static final int DIALOG_ID_REQUEST_IGNORE_BATTERY_OPTIMIZATION = 4079247;
    private static final int DIALOG_ID_DISABLE_SMART_DELETE = 4079248;
    private static final int DIALOG_ID_CHECK_ENABLE_AUTO_SYNC = 4079249;
    private static final int DIALOG_ID_QSYNC_NOTIFICATION_SETTING = 4079250;
    private static final int DIALOG_ID_ENABLE_CHECK_FILE_INTEGRITY = 4079251;
    //Dialog End
    SharedPreferences preferences;
    @Override
    public void onCreateViewModel() {
        super.onCreateViewModel();
        mVM = obtainViewModel(PairFolderAddFragment.FragmentViewModel.class,null);
        mVMSmartDelete = obtainViewModel(QBU_ParentFragment.class, SmartDeleteViewModel.class, null);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        preferences = getContext().getSharedPreferences("qsync_preferences",  Context.MODE_PRIVATE);
        // Separate request codes keep the two battery prompts apart: 290 belongs to the Done flow
        // and continues it, 291 belongs to the auto-sync dialog and applies the pending interval.
        launcherBatteryOptSettings = registerActivityResultLauncher(290);
        launcherBatteryOptSettingsForAutoSync = registerActivityResultLauncher(291);
        launcherNotificationSettings = registerActivityResultLauncher(RESULT_CODE_LAUNCH_NOFI_SETTING);
        launcherNotificationQsync = registerActivityResultLauncher(RESULT_CODE_LAUNCH_NOFI_QSYNC);
        launcherNotificationImport = registerActivityResultLauncher(RESULT_CODE_LAUNCH_NOFI_IMPORT);
        super.onCreate(savedInstanceState);
        // Restores state after recreation; with no saved state the fields keep their defaults.
        if(savedInstanceState != null) {
            mIsScrollToFileSizeLimit = savedInstanceState.getBoolean(KEY_IS_SCROLL_TO_FILE_SIZE_LIMIT, false);
            mIsScrollToQuota = savedInstanceState.getBoolean(KEY_IS_SCROLL_TO_QUOTA, false);
            mIsScrollToSmartDelete = savedInstanceState.getBoolean(KEY_IS_SCROLL_TO_SMART_DELETE, false);
            mServerUniqueId = savedInstanceState.getString(KEY_SERVER_UNIQUE_ID);
            // A missing list key gives null here, replaced just below with an empty list so later
            // code can call size() safely.
            mPairFolderInfoList = savedInstanceState.getParcelableArrayList(KEY_PAIR_FOLDER_INFO_LIST);
            if(mPairFolderInfoList == null)
            {
                mPairFolderInfoList = new ArrayList<>();
            }
            isStartFromQsyncEnableInstall = savedInstanceState.getBoolean(KEY_IS_START_FROM_QSYNC_ENABLE_INSTALL, false);
        }
        // Fragment arguments, when present, are read after saved state and so override it; a
        // recreated fragment that still carries its arguments takes the server id, list and flag
        // from them again.
        BundleObj bundle = SimplifyUtils.Fragments.getBundleDataParcelable(this);
        if(bundle != null) {
            mServerUniqueId = bundle.serverUniqueId;
            mPairFolderInfoList = bundle.pairFolderInfoList;
            if(mPairFolderInfoList == null)
            {
                mPairFolderInfoList = new ArrayList<>();
            }
            isStartFromQsyncEnableInstall = bundle.isStartFromQsyncEnableInstall;
        }
        //add default include filters when qsync is not enable
        if(!QsyncStatusShared.getInstance().isQsyncEnabled()){
            FilterDirManager.getInstance(getContext()).addDefaultFilterStrings(mServerUniqueId);
        }

    }

    @Override
    protected QBU_BaseFragment.Config.Builder createConfig(QBU_BaseFragment.Config.Builder builder) {
        // The menu shared with the add screen is reused; doPrepareOptionMenu hides Save and Next
        // and shows only Done.
        return builder.setLayoutRes(R.layout.fragment_pair_folder_sync_config)
            .setToolbarTitle(getString(R.string.setting))
            .setOptionMenuId(R.menu.fragment_pair_folder_add_actions);
    }
    @Override
    protected void doOnViewCreated(View view, Bundle savedInstanceState) {
        // Fields are looked up first because initSwitchCompat builds its array from the switch
        // fields and the init calls below attach listeners to these views.
        filterSettingView = view.findViewById(R.id.item_filter_settings);
        switchCompatSmartDelete = view.findViewById(R.id.switchCompatSmartDelete);
        switchCompatCheckFileIntegrity = view.findViewById(R.id.switchCompatCheckFileIntegrity);
        autoSyncIntervalView = view.findViewById(R.id.auto_sync_interval);
        autoSyncIntervalText = view.findViewById(R.id.auto_sync_interval_text);
        conflictPolicyView = view.findViewById(R.id.group_conflict_policy);
        conflictPolicyValueTextView = view.findViewById(R.id.value_conflict_policy);
        limitTransferFileSizeView = view.findViewById(R.id.limit_transfer_file_size);
        deviceSpaceView = view.findViewById(R.id.device_space);
        externalSdSpaceView = view.findViewById(R.id.external_sd_space);
        // Order matters: initSwitchCompat reads the switch fields set above, and each init call
        // fills its label from stored settings before attaching its click listener.
        initSwitchCompat(view);
        linkSwitchCompatToOuterLayout(view);
        initAutoSyncInterval();
        initConflictPolicy();
        initFileSizeLimit();
        initQsyncQuota();
        initAutoScroll();
        // Opens filter settings for the server being set up, passing its id under "key_server_id"
        // and adding the fragment to the back stack.
        filterSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilterSettingsFragment fragment = new FilterSettingsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("key_server_id", mServerUniqueId);
                fragment.setArguments(bundle);
                SimplifyUtils.Fragments.insertFragmentToMainContainer(findManageFragmentHost(), fragment, true);
            }
        });
    }

    /**
     * Only delegates; the layout comes from the id set in createConfig.
     */
    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.doCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The list is copied into an ArrayList because putParcelableArrayList needs that type
        // while the field is declared as List.
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IS_SCROLL_TO_FILE_SIZE_LIMIT, mIsScrollToFileSizeLimit);
        outState.putBoolean(KEY_IS_SCROLL_TO_QUOTA, mIsScrollToQuota);
        outState.putBoolean(KEY_IS_SCROLL_TO_SMART_DELETE, mIsScrollToSmartDelete);
        outState.putString(KEY_SERVER_UNIQUE_ID, mServerUniqueId);
        outState.putParcelableArrayList(KEY_PAIR_FOLDER_INFO_LIST, new ArrayList<>(mPairFolderInfoList));
        outState.putBoolean(KEY_IS_START_FROM_QSYNC_ENABLE_INSTALL, isStartFromQsyncEnableInstall);
    }

    @Override
    protected void doPrepareOptionMenu(Menu menu) {
        MenuItem itemSave = menu.findItem(R.id.action_save);
        // Save and Next belong to the earlier add screen; this last step offers only Done.
        itemSave.setVisible(false);
        MenuItem itemNext = menu.findItem(R.id.action_next);
        itemNext.setVisible(false);
        MenuItem itemDone = menu.findItem(R.id.action_done);
        itemDone.setVisible(true);
        super.doPrepareOptionMenu(menu);
    }

    @Override
    protected boolean doOnOptionItemSelected(int menuItemId) {
        // Done first shows the battery-optimization prompt. When showRequestBatteryOptimizeDialog
        // returns true the flow goes straight on to the notification check. Otherwise it resumes
        // from that dialog's buttons: the negative handler for
        // DIALOG_ID_REQUEST_IGNORE_BATTERY_OPTIMIZATION, or request code 290 in
        // onBasisActivityResult after the settings page.
        if(menuItemId == R.id.action_done){
            if(DynamicPermissionManager.getInstance().showRequestBatteryOptimizeDialog(getActivity(), DIALOG_ID_REQUEST_IGNORE_BATTERY_OPTIMIZATION, false, getDialogPositiveOnClickListener(DIALOG_ID_REQUEST_IGNORE_BATTERY_OPTIMIZATION), getDialogNegativeOnClickListener(DIALOG_ID_REQUEST_IGNORE_BATTERY_OPTIMIZATION))){
                if(isQsyncNotificationOff()){
                    showQsyncNotificationSetting();
                }else{
                    onActionDone();
                }
            }
        }
        // The superclass still receives the item id after the Done handling.
        return super.doOnOptionItemSelected(menuItemId);
    }

    /**
     * True when the app notification permission is off or either of the two channels, named by the
     * numeric ids below, is disabled; any one of the three is enough to show the prompt.
     */
    private boolean isQsyncNotificationOff() {
        return !QCL_NotificationHelper.isNotificationPermissionEnable(getContext()) ||
            !QCL_NotificationHelper.isNotificationChannelEnabled(getContext(), String.valueOf(5664788)) ||
            !QCL_NotificationHelper.isNotificationChannelEnabled(getContext(), String.valueOf(5664789));
    }
    /**
     * The positive button opens the first disabled setting, in the order app permission, channel
     * 5664788, channel 5664789; the negative button skips the prompt and finishes setup through
     * onActionDone.
     */
    private void showQsyncNotificationSetting() {
        QBU_DialogManagerV2.showMessageDialog_2Btn(
            getContext(), DIALOG_ID_QSYNC_NOTIFICATION_SETTING,
            getString(R.string.allow_send_notification, getString(R.string.app_name)),
            getString(R.string.allow_synchronize_notification_explanation, getString(R.string.app_name), getString(R.string.synchronization), getString(R.string.subtitle_import)),
            null,
            true, R.string.str_go_to_settings_qsync, getDialogPositiveOnClickListener(DIALOG_ID_QSYNC_NOTIFICATION_SETTING),
            true, R.string.cancel, getDialogNegativeOnClickListener(DIALOG_ID_QSYNC_NOTIFICATION_SETTING),
            false, false
        );
    }
    /**
     * Final step of the Done chain, reached from the menu, the dialog listeners and activity
     * results. A non-empty server id is passed to TransferManager before the add task; an empty
     * one is only logged and the task still runs.
     */
    private void onActionDone(){
        DebugLog.log("[SYNC] - User choose BATTERY_OPTIMIZE result:" + DynamicPermissionManager.getInstance().isIgnoringBatteryOptimizations(getContext()) + ", server:" +mServerUniqueId);
        if(!TextUtils.isEmpty(mServerUniqueId)) {
            TransferManager.getInstance().residentLoginStageChanged(mServerUniqueId);
        }else{
            DebugLog.log("[SYNC] - serverUniqueId invalid");
        }
        doPairFolderAddTask();
    }
    /**
     * Verifies and adds only the first pair folder in the list, on a thread kept in the shared
     * view model; with an empty list nothing runs and the screen stays open. The first callback
     * reports the verify outcome, the second the add outcome.
     */
    protected void doPairFolderAddTask() {
        List<PairFolderInfo> list = mPairFolderInfoList;
        if(list != null && list.size() > 0) {
            PairFolderInfo pairInfo = list.get(0);
            QCL_Server server = SimplifyUtils.General.getServer(pairInfo.serverUniqueId);
            // The server is looked up by the pair's own server id, not mServerUniqueId, and the
            // pair's paths, sync method and enabled state go to the thread as given.
            mVM.mVerifyFolderInSpecialStatusThread = new PairFolderAddFragment.FragmentViewModel.VerifyFolderInSpecialStatusThread(true, server, pairInfo.remotePath, pairInfo.localPath, pairInfo.nasRealPath, pairInfo.syncMethod, pairInfo.isEnabled());
            mVM.mVerifyFolderInSpecialStatusThread.setCallback(getVerifyFolderInSpecialStatusThreadCallback(), getPairFolderAddCallback());
            mVM.mVerifyFolderInSpecialStatusThread.start();
        }
    }
    /**
     * Shows a progress dialog while the verify runs. A reason of 0 ends quietly; any other reason
     * shows a note dialog with errCode filled into both placeholders of the threshold message.
     */
    private IThreadCallback getVerifyFolderInSpecialStatusThreadCallback(){
        return new IThreadCallback() {
            @Override
            public void onThreadStart() {
                showProgressDialog(PairFolderSyncConfigFragment.this, true, false, false,null);
            }
            @Override
            public void onThreadCompletedUI() {
                showProgressDialog(PairFolderSyncConfigFragment.this, false, false, false,null);
            }
            @Override
            public void onThreadCompleted(int reason, int errCode, Object... objects) {
                if(reason == 0){
                    return;
                }
                runOnUiThread(PairFolderSyncConfigFragment.this, new Runnable() {
                    @Override
                    public void run() {
                        // Dialog id 2147483547 is the same one showDialogRuleChange uses for its
                        // message dialog.
                        QBU_DialogManagerV2.showMessageDialog_1Btn(getActivity(), 2147483547,
                            getString(R.string.str_note),
                            getString(R.string.error_message_folder_reach_max_file_threshold, String.valueOf(errCode), String.valueOf(errCode)),
                            R.string.ok,null);
                    }
                });
            }
            @Override
            public void onCancelled() {

            }
        };
    }

    /**
     * On success: hides progress, toasts, sends result 5479 with code 2 and finishes all fragments
     * in the host. Then it either reports to FileTransferContentFragment when the host is a
     * full-screen dialog fragment, or opens the pair folder list. onCancelled only toasts the
     * failure; onThreadCompleted does nothing.
     */
    private IThreadCallback getPairFolderAddCallback() {
        return new IThreadCallback() {
            @Override
            public void onThreadStart() {
                runOnUiThread(PairFolderSyncConfigFragment.this, () -> {
                    showProgressDialog(PairFolderSyncConfigFragment.this, true, false, false,null);
                });
            }
            @Override
            public void onThreadCompletedUI() {
                runOnUiThread(PairFolderSyncConfigFragment.this, () -> {
                    showProgressDialog(PairFolderSyncConfigFragment.this, false, false, false,null);
                    Toast.makeText(getContext(), getString(R.string.task_has_been_set_up), Toast.LENGTH_LONG).show();
                    setFragmentResult(5479, 2, null);

                    SimplifyUtils.Fragments.finishAllFragment(findManageFragmentHost(),getActivity());
                    if(SimplifyUtils.PublicClassOnly.isUseFullScreenDlgFragment(findManageFragmentHost())){
                        // Example: started from the sync-enable install flow gives result code 1
                        // on request 1385; any other start gives 0.
                        int resultCode = isStartFromQsyncEnableInstall ? 1 : 0;
                        setFragmentResult(PairFolderSyncConfigFragment.this, FileTransferContentFragment.class, 1385, resultCode, null);
                    }else {
                        // Added without the back stack flag, so the list screen replaces the
                        // finished setup screens.
                        PairFolderManageFragment fragment = SimplifyUtils.Fragments.newInstance(PairFolderManageFragment.class, (Parcelable) null);
                        SimplifyUtils.Fragments.addFragmentToMainContainer(findManageFragmentHost(), fragment, false);
                    }
                });
            }
            @Override
            public void onCancelled() {
                runOnUiThread(PairFolderSyncConfigFragment.this, () -> {
                    Toast.makeText(getContext(), getString(R.string.new_pair_folder_create_fail), Toast.LENGTH_LONG).show();
                });
            }

            @Override
            public void onThreadCompleted(int reason, int errCode, Object... objects) {

            }
        };
    }
    /**
     * Walks a flat array of triples (switch, preference key, default), with i % 3 picking the
     * slot. On slot 2 the triple is complete: i = 0, 1, 2 load the smart delete switch, its key
     * and false, then getBoolean(key, false) sets the switch. The listener is removed while the
     * stored state is set, so restoring it doesn't run listItemClickEvent with its toasts or
     * dialogs, and is then reattached.
     */
    private void initSwitchCompat(View view) {
        boolean isChecked;
        String key = "";
        Boolean value = false;
        SwitchCompat compat = null;
        // The array captures the switch fields as they are at this moment, so doOnViewCreated must
        // assign them before calling this; both defaults are false.
        Object[] arrayObject = {
            switchCompatSmartDelete, "pref_global_setting_smart_delete", value,
            switchCompatCheckFileIntegrity, "pref_global_setting_check_file_integrity", value
        };
        for(int i=0;i<arrayObject.length;i++) {
            switch (i % 3) {
                case 0: {
                    compat = (SwitchCompat) arrayObject[i];
                }break;
                case 1: {
                    key = (String) arrayObject[i];
                }break;
                default:{
                    value = (boolean) arrayObject[i];
                }
            }
            if((i % 3) == 2){
                isChecked = preferences.getBoolean(key, value);
                if(compat != null && compat != null) {
                    compat.setOnCheckedChangeListener(null);
                    compat.setChecked(isChecked);
                    compat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            listItemClickEvent.onClick(buttonView);
                        }
                    });
                }
            }
        }
    }
    /**
     * shareIds holds pairs of (switch id, row id). At each odd index the row is looked up; if
     * found, clicking the row toggles the switch at the previous index. That toggle fires the
     * switch's own checked listener just as a direct tap would. Rows absent from the layout are
     * skipped.
     */
    private void linkSwitchCompatToOuterLayout(View parent) {
        int[] shareIds = {
            R.id.switchCompatChargingOnly,R.id.item_device_charging_status,
            R.id.switchCompatSmartDelete,R.id.item_smart_delete,
            R.id.switchCompatCheckFileIntegrity,R.id.item_check_file_integrity
        };

        View view = null;
        int length = shareIds.length;
        for(int i=0; i<length; i++)
        {
            // The assignment inside the condition runs only at odd indexes because &&
            // short-circuits.
            if(((i%2)==1) && (view = parent.findViewById(shareIds[i])) != null)
            {
                SwitchCompat switchComp = parent.findViewById(shareIds[i-1]);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flipping the checked state is what routes the row click into
                        // listItemClickEvent for the switches that have a listener.
                        switchComp.setChecked(!switchComp.isChecked());
                    }
                });
            }
        }
    }

    /**
     * Shared by both switches' checked listeners; routes by view id to the matching handler, and
     * other ids are ignored.
     */
    private View.OnClickListener listItemClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){

                case R.id.switchCompatSmartDelete:
                    smartDeleteEvent.onClick(v);
                    break;
                case R.id.switchCompatCheckFileIntegrity:
                    checkFileIntegrityEvent.onClick(v);
                    break;
            }
        }
    };

    /**
     * Builds the interval labels exactly as initAutoSyncInterval does, with the debug entries
     * appended when that flag is on, so dialog positions line up with stored positions.
     */
    View.OnClickListener mAutoSyncIntervalOnClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int posSrc = preferences.getInt("auto_sync_interval_pos", 0);
            List<String> listInterval = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.limit_intrvallist)));
            List<String> listUnit = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.limit_intrvallist_unit)));
            if(IFDEF.DEBUG_ONLY.ENABLE_AUTOSYNC_DEBUG_OPTION)
            {
                listInterval.addAll(Arrays.asList(getResources().getStringArray(R.array.limit_intrvallist_debug)));
                listUnit.addAll(Arrays.asList(getResources().getStringArray(R.array.limit_intrvallist_unit_debug)));
            }
            // May reset an out-of-range stored position to 1 and save it, which is why the
            // position is read again right after.
            checkSelectPosValid(posSrc);
            posSrc = preferences.getInt("auto_sync_interval_pos", 0);
            List<String> listUnion = new ArrayList<>();
            for(int i=0;i<listInterval.size();i++) {
                listUnion.add(listInterval.get(i) + " " + listUnit.get(i));
            }
            String[] items = listUnion.toArray(new String[0]);
            // On Android 12 (S) and up, without permission to schedule exact alarms, the system
            // page for granting it opens instead and the dialog isn't shown, so the row must be
            // tapped again afterwards. The Settings constant is looked up by name through
            // reflection, and a missing field or access failure is only printed. The finally block
            // logs the missing permission in every case, even after startActivity succeeds.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            {
                AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                if(!alarmManager.canScheduleExactAlarms()) {
                    try {
                        Field field= Settings.class.getField("ACTION_REQUEST_SCHEDULE_EXACT_ALARM");
                        if(field != null) {
                            // The package URI makes the system page open for this app rather than
                            // a general list.
                            Uri packageUri =Uri.parse("package:com.zendavel.qfile");
                            Intent intent = new Intent((String) field.get(null), packageUri);
                            startActivity(intent);
                        }
                    } catch (NoSuchFieldException | IllegalAccessException e) {
                        e.printStackTrace();
                    }finally {
                        DebugLog.log("android.permission.SCHEDULE_EXACT_ALARM not granted");
                    }
                    return;
                }
            }
            // Single-choice dialog with the stored position preselected; the DIALOG_ID_1 positive
            // listener applies the choice.
            QBU_DialogMgr.getInstance()
                .createDialog(getContext(),QBU_DialogDef.SingleChoiceDialog)
                .setDialogId(DIALOG_ID_1)
                .setTitle(getString(R.string.sett_auto_sync_interval_title))
                .setMessageList(items)
                .setSelectIndex(posSrc)
                .setCancelable(true)
                .setPositiveBtnStringResId(R.string.done)
                .setNegativeBtnStringResId(R.string.cancel)
                .setPositiveBtnClickListener(getDialogPositiveOnClickListener(DIALOG_ID_1))
                .setShowPositiveBtn(true)
                .setShowNegativeBtn(true)
                .show();
        }
    };

    private View.OnClickListener conflictPolicyEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The policy is read and later saved for the valid qsync server; while a first pair is
            // set up there is none yet, and the server being set up (mServerUniqueId) stands for it.
            mVM.serverUniqueId = conflictPolicyServerUniqueId();
            QCL_ServerProfileListDatabaseManager qcl_serverProfileListDatabaseManager = new QCL_ServerProfileListDatabaseManager(getContext());
            // No stored row gives policy 5. The policy is mapped to a list position through
            // mOptionOrder, and a value not in that array falls back to position 0; if the policy
            // equals mOptionOrder[2], searchIndex is 2.
            ContentValues cv = qcl_serverProfileListDatabaseManager.query(mVM.serverUniqueId, "conflict_policy");
            int conflictPolicy = (cv != null)? (cv.getAsInteger("conflict_policy")) :(5);
            int searchIndex = 0;
            for(int i=0; i<PreferenceDefineValue.mOptionOrder.length; i++) {
                if(conflictPolicy == PreferenceDefineValue.mOptionOrder[i])
                {
                    searchIndex = i;
                    break;
                }
            }
            // Kept so the single-choice listener can tell a new pick from the one already saved.
            mVM.prevSingleChoiceSelected = searchIndex;
            QBU_DialogManagerV2.showSingleChoiceDialog(getContext(), DIALOG_ID_CONFLICT_POLICY, getString(R.string.str_conflict_policy), "",
                getResources().getStringArray(R.array.set_up_policies_to_handle_name_conflicts_during_file_synchronization), searchIndex, true, R.string.done, R.string.cancel, null, getDialogPositiveOnClickListener(DIALOG_ID_CONFLICT_POLICY), null, true, true);


        }
    };

    /**
     * When checked, saves true. When unchecked, nothing is saved yet: the switch stays off while
     * the confirm dialog decides. Its positive listener turns the feature off and restores the
     * lists; its negative listener re-checks the switch.
     */
    private View.OnClickListener smartDeleteEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v instanceof SwitchCompat){
                SharedPreferences.Editor editor = preferences.edit();
                if( ((SwitchCompat)v).isChecked()){
                    editor.putBoolean("pref_global_setting_smart_delete", true).apply();

                    //enable Smart Delete
                    boolean enabled = preferences.getBoolean("pref_global_setting_smart_delete", false);
                    // apply updates the in-memory preferences at once, so the read-back is true
                    // and the enabled message shows.
                    String message = enabled ? getString(R.string.enabled_smart_delete) : getString(R.string.disable_smart_delete);
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }else{
                    QBU_DialogManagerV2.showMessageDialog_2Btn(
                        getContext(), DIALOG_ID_DISABLE_SMART_DELETE,
                        getString(R.string.str_warning),
                        getString(R.string.confirm_disable_smart_delete_message),
                        null,
                        true, R.string.confirm, getDialogPositiveOnClickListener(DIALOG_ID_DISABLE_SMART_DELETE),
                        true, R.string.cancel, getDialogNegativeOnClickListener(DIALOG_ID_DISABLE_SMART_DELETE),
                        true, false
                    );
                }
            }
        }
    };
    /**
     * Turning on is held back until the warning is accepted, so cancelling leaves the switch off
     * and nothing saved. Turning off saves false at once with no dialog.
     */
    private View.OnClickListener checkFileIntegrityEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v instanceof SwitchCompat){
                if( ((SwitchCompat)v).isChecked()){
                    // Reverted silently so the switch doesn't show on while the warning is open;
                    // the positive listener checks it again.
                    setCheckFileIntegritySwitchSilently(false);
                    QBU_DialogManagerV2.showMessageDialog_2Btn(
                        getContext(), DIALOG_ID_ENABLE_CHECK_FILE_INTEGRITY,
                        getString(R.string.enable_file_integrity_check),
                        getString(R.string.check_file_integrity_qsync_warning_message),
                        null,
                        true, R.string.continue_login, getDialogPositiveOnClickListener(DIALOG_ID_ENABLE_CHECK_FILE_INTEGRITY),
                        true, R.string.cancel, getDialogNegativeOnClickListener(DIALOG_ID_ENABLE_CHECK_FILE_INTEGRITY),
                        true, false
                    );
                }else{
                    preferences.edit().putBoolean("pref_global_setting_check_file_integrity", false).apply();
                }
            }
        }
    };



    /**
     * Shows "label : interval unit" for the stored position, e.g. position 2 shows the third
     * interval and unit entries. The check may rewrite the position, so it is re-read before use.
     */
    protected void initAutoSyncInterval() {
        int posSrc = preferences.getInt("auto_sync_interval_pos", 0);
        List<String> listInterval = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.limit_intrvallist)));
        List<String> listUnit = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.limit_intrvallist_unit)));
        if(IFDEF.DEBUG_ONLY.ENABLE_AUTOSYNC_DEBUG_OPTION)
        {
            listInterval.addAll(Arrays.asList(getResources().getStringArray(R.array.limit_intrvallist_debug)));
            listUnit.addAll(Arrays.asList(getResources().getStringArray(R.array.limit_intrvallist_unit_debug)));
        }
        checkSelectPosValid(posSrc);
        posSrc = preferences.getInt("auto_sync_interval_pos", 0);
        if(autoSyncIntervalText != null)
        {
            autoSyncIntervalText.setText(getString(R.string.sett_auto_sync_interval_time)+ " : " + listInterval.get(posSrc) + " " + listUnit.get(posSrc));
        }
        if(autoSyncIntervalView != null)
        {
            autoSyncIntervalView.setOnClickListener(mAutoSyncIntervalOnClickEvent);
        }
    }

    /**
     * Returns the currently valid sync server when there is one, otherwise the server being set
     * up; used both to show and to save the policy.
     */
    private String conflictPolicyServerUniqueId() {
        String validServerUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
        return TextUtils.isEmpty(validServerUniqueId) ? mServerUniqueId : validServerUniqueId;
    }

    /**
     * Same lookup as conflictPolicyEvent but only fills the label. The row's click runs
     * conflictPolicyEvent, which repeats the lookup so the dialog reflects the latest saved value.
     */
    private void initConflictPolicy() {
        String selectedServerUniqueId = conflictPolicyServerUniqueId();
        QCL_ServerProfileListDatabaseManager qcl_serverProfileListDatabaseManager = new QCL_ServerProfileListDatabaseManager(getContext());
        ContentValues cv = qcl_serverProfileListDatabaseManager.query(selectedServerUniqueId, "conflict_policy");
        int conflictPolicy = (cv != null)? (cv.getAsInteger("conflict_policy")) :(5);
        int searchIndex = 0;
        for(int i=0; i<PreferenceDefineValue.mOptionOrder.length; i++) {
            if(conflictPolicy == PreferenceDefineValue.mOptionOrder[i])
            {
                searchIndex = i;
                break;
            }
        }
        // searchIndex is 0 or a position in mOptionOrder, so this array must have at least as many
        // entries as mOptionOrder.
        String str = getResources().getStringArray(R.array.set_up_policies_to_handle_name_conflicts_during_file_synchronization)[searchIndex];
        conflictPolicyValueTextView.setText(str);
        conflictPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conflictPolicyEvent.onClick(view);
            }
        });
    }

    /**
     * On first use seeds 209,715,200 bytes (200*MB, limitTransferArray[1]) at position 1 so value
     * and position agree. The label shows Unlimited only for the last position; other positions
     * show the stored byte count in readable form.
     */
    private void initFileSizeLimit() {
        if(!preferences.contains("limit_transfer_size"))
        {
            preferences.edit().putLong("limit_transfer_size", 209715200L)
                .putInt("limit_transfer_size_pos", 1).apply();
        }
        String text;
        long limit = preferences.getLong("limit_transfer_size", 209715200L);
        int posSrc = preferences.getInt("limit_transfer_size_pos", 1);
        // Example: with the seeded default, position 1 is not 4, so the label is the readable form
        // of 209,715,200 bytes.
        if(posSrc != limitTransferArray.length-1)
        {
            text = QCL_FileSizeConvert.bytesToHuman(getContext(), limit);
        }
        else
        {
            text = getString(R.string.unlimited);
        }
        TextView limitTransferRateTextView = getView().findViewById(R.id.limitTransferRateText);
        if(limitTransferRateTextView != null)
        {
            limitTransferRateTextView.setText(text);
        }
        limitTransferFileSizeView.setOnClickListener(limitTransferFileSizeEvent);
    }
    /**
     * A selected size equal to the total size is the Unlimited choice, because the quota dialogs
     * store the total for it, and it is shown as Unlimited. With no storage info the labels keep
     * their layout text, but the click listeners are attached either way.
     */
    private void initQsyncQuota() {
        QsyncStorageInfo qsyncStorageInfo = SettingsManager.getInstance().getQsyncStorageInfo();
        if(qsyncStorageInfo != null)
        {
            String text;

            if(qsyncStorageInfo.internalSDTotalSize == qsyncStorageInfo.internalSDSelectSize)
            {
                text = getString(R.string.unlimited);
            }
            else
            {
                text = QCL_FileSizeConvert.bytesToHuman(getContext(), qsyncStorageInfo.internalSDSelectSize);
            }
            TextView deviceSpaceSize = getView().findViewById(R.id.device_space_size);
            if(deviceSpaceSize != null)
            {
                deviceSpaceSize.setText(text);
            }

            updateExternalAndTotalSelectSizeDisplay();
        }

        deviceSpaceView.setOnClickListener(deviceSpaceEvent);
        externalSdSpaceView.setOnClickListener(externalSDSpaceEvent);
    }

    /**
     * The flag is cleared first so the scroll happens once per request. The scroll is posted so it
     * runs after layout, when getTop gives the row's real offset. getView is cast to ScrollView;
     * any exception, a failed cast included, is printed and the scroll skipped.
     */
    private void initAutoScroll() {
        try{
            if(mIsScrollToFileSizeLimit){
                mIsScrollToFileSizeLimit = false;
                final View V = limitTransferFileSizeView;
                final ScrollView scrollView = ((ScrollView) getView());
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, V.getTop());
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Choices for the transfer size limit, indexed by the stored "limit_transfer_size_pos"; the
     * last entry, Long.MAX_VALUE, stands for Unlimited. E.g. position 3 is 800*MB = 838,860,800
     * bytes.
     */
    private static final long [] limitTransferArray = {
        100*MB,
        200*MB,
        400*MB,
        800*MB,
        Long.MAX_VALUE,
    };
    /**
     * Labels in the same order as limitTransferArray; the fixed size of 5 and the four converted
     * entries must change along with that array.
     */
    private String [] getLimitTransferArray(){
        String [] arrayString = new String[5];
        arrayString[0] = QCL_FileSizeConvert.bytesToHuman(getContext(), limitTransferArray[0]);
        arrayString[1] = QCL_FileSizeConvert.bytesToHuman(getContext(), limitTransferArray[1]);
        arrayString[2] = QCL_FileSizeConvert.bytesToHuman(getContext(), limitTransferArray[2]);
        arrayString[3] = QCL_FileSizeConvert.bytesToHuman(getContext(), limitTransferArray[3]);
        arrayString[4] = getString(R.string.unlimited);
        return arrayString;
    }

    private View.OnClickListener limitTransferFileSizeEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //create array
            String [] itemArray = getLimitTransferArray();

            // Preselects the stored position, or 1 when none is stored, matching the default
            // seeded by initFileSizeLimit.
            int posSrc = preferences.getInt("limit_transfer_size_pos", 1);
            QBU_DialogManagerV2.showSingleChoiceDialog(getContext(), DIALOG_ID_2, getString(R.string.sett_limit_transfer_file_size),
                "", itemArray, posSrc , true, R.string.done, R.string.cancel, null, getDialogPositiveOnClickListener(DIALOG_ID_2), null, true, true);
        }
    };

    /**
     * Options are the sizes from createAvailableSizeOption followed by Unlimited, so Unlimited
     * sits at index sizeOptionArr.length; three sizes give four items with Unlimited at 3. The
     * stored dialog index is preselected, 1 when no storage info exists.
     */
    private View.OnClickListener deviceSpaceEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long fullSdSize = QCL_StorageHelper.getTotalSize(getContext(), true);
            long[] sizeOptionArr = QsyncStorageInfo.createAvailableSizeOption(getContext(), true);
            List<String> itemList = new ArrayList<>();
            for(int i=0;i< sizeOptionArr.length;i++) {
                itemList.add(QCL_FileSizeConvert.bytesToHuman(getContext(), sizeOptionArr[i]));
            }
            itemList.add(getString(R.string.unlimited));
            int xxx = 1;
            QsyncStorageInfo qsyncStorageInfo = SettingsManager.getInstance().getQsyncStorageInfo();

            if(qsyncStorageInfo != null)
            {
                xxx = qsyncStorageInfo.internalSDDialogSelectIndex;
            }
            QBU_DialogManagerV2.showSingleChoiceDialog(getContext(), DIALOG_ID_DEVICE_QUOTA, getString(R.string.quota), "",
                itemList.toArray(new String[0]), xxx , true, R.string.done, R.string.cancel, null, getDialogPositiveOnClickListener(DIALOG_ID_DEVICE_QUOTA), null, true, true);
        }
    };

    /**
     * Builds and shows the external SD quota list the same way as the device list, with the
     * external card's sizes.
     */
    private View.OnClickListener externalSDSpaceEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long externalSdTotalSize = QCL_StorageHelper.getTotalSize(getContext(), false);
            // A total of -1 means no external card, so a toast is shown and no dialog opens.
            if(externalSdTotalSize == -1)
            {
                Toast.makeText(getContext(), getString(R.string.external_sd_was_removed), Toast.LENGTH_LONG).show();
                return;
            }
            long[] sizeOptionArr = QsyncStorageInfo.createAvailableSizeOption(getContext(), false);

            List<String> itemList = new ArrayList<>();
            for(int i=0;i<sizeOptionArr.length;i++) {
                itemList.add(QCL_FileSizeConvert.bytesToHuman(getContext(), sizeOptionArr[i]));
            }
            itemList.add(getString(R.string.unlimited));
            int xxx = 1;
            QsyncStorageInfo qsyncStorageInfo = SettingsManager.getInstance().getQsyncStorageInfo();

            if(qsyncStorageInfo != null)
            {
                xxx = qsyncStorageInfo.externalSDDialogSelectIndex;
            }
            QBU_DialogManagerV2.showSingleChoiceDialog(getContext(), DIALOG_ID_EXTERNAL_SD_QUOTA, getString(R.string.quota), "",
                itemList.toArray(new String[0]), xxx , true, R.string.done, R.string.cancel, null, getDialogPositiveOnClickListener(DIALOG_ID_EXTERNAL_SD_QUOTA), null, true, true);
        }
    };

    /**
     * Reapplies transfer rules with the current network state and the given Wi-Fi and charging
     * flags, then shows the rule-change message.
     */
    private void showDialogRuleChange(boolean wifiOnly, boolean chargingOnly) {
        boolean networkAvailable = QCL_NetworkCheck.isNetworkAvailable(getContext());
        TransferManager.getInstance().transferRuleBySettings(networkAvailable, false, wifiOnly, chargingOnly);
        QBU_DialogManagerV2.showMessageDialog_1Btn(getContext(),
            2147483547, "",
            getString(R.string.str_wifi_only_rule_change_message), R.string.ok,null);
    }
    /**
     * Only checked when the debug intervals are off. When the stored position is not less than the
     * release list length, position 1 is applied and saved.
     */
    void checkSelectPosValid(int posSrc) {
        String [] array = getResources().getStringArray(R.array.limit_intrvallist);
        // Compared only with the release array; with five release entries, stored positions 0 to 4
        // pass and 5 or more become 1.
        if (IFDEF.DEBUG_ONLY.ENABLE_AUTOSYNC_DEBUG_OPTION == false) {
            if (posSrc >= array.length)
            {
                //out of range, fall back to option 1
                checkAutoSyncIntervalSelected(1);
            }
        }
    }
    /**
     * Maps a list position to an interval in milliseconds, saves the position and hands the
     * interval to TransferManager. It then refreshes the label and starts or cancels the charging
     * sync. Position 0 and any position without a case keep -1, which cancels. Example: position 4
     * gives 1*60*60*1000 = 3,600,000.
     */
    private void checkAutoSyncIntervalSelected(int select) {
        int value = -1;//maybe time should be 1sec or more
        switch (select) {
            case 1:
                value = 5*60*1000;
                break;
            case 2:
                value = 15*60*1000;
                break;
            case 3:
                value = 30*60*1000;
                break;
            case 4:
                value = 1*60*60*1000;
                break;
            case 5:
                value = 2*60*60*1000;
                break;
            case 6:
                value = 6*60*60*1000;
                break;
            case 7:
                value = 12*60*60*1000;
                break;
            case 8:
                // 24 hours is 86,400,000 ms, still within int range, so none of these products
                // overflow.
                value = 24*60*60*1000;
                break;
            case 9:
                // Position 9 first calls startAutoUpdateOnCharging(false, 65244L), then sets 0,
                // which is not -1, so the start below still runs with 0.
                TransferManager.getInstance().startAutoUpdateOnCharging(false, 65244L);
                value = 0;
                break;
            case 10:
                value = 10*1000;
                break;
            case 11:
                value = 20*1000;
                break;
        }

        DebugLog.log(String.format("[SYNC] - Set Auto sync when charging, interval:%s(s)", value));
        preferences.edit().putInt("auto_sync_interval_pos", select).apply();
        TransferManager.getInstance().setAutoUpdateOnCharging(value);
        List<String> listInterval = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.limit_intrvallist)));
        List<String> listUnit = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.limit_intrvallist_unit)));
        if(IFDEF.DEBUG_ONLY.ENABLE_AUTOSYNC_DEBUG_OPTION)
        {
            listInterval.addAll(Arrays.asList(getResources().getStringArray(R.array.limit_intrvallist_debug)));
            listUnit.addAll(Arrays.asList(getResources().getStringArray(R.array.limit_intrvallist_unit_debug)));
        }
        if(autoSyncIntervalText != null)
        {
            // Uses the same lists as the dialog, so position select names the chosen entry.
            autoSyncIntervalText.setText(getString(R.string.sett_auto_sync_interval_time) + " : " + listInterval.get(select) + " " + listUnit.get(select));
        }
        TransferManager tm = TransferManager.getInstance();
        // -1 is the only value that cancels; every mapped position, 0 included, starts the
        // schedule.
        if(value != -1){
            tm.startAutoUpdateOnCharging(true, value);
        }else{
            tm.cancelAutoUpdateOnCharging();
        }
    }

    /**
     * External label: Unlimited when the selected size equals the total, a size otherwise, and a
     * zero size when no card is inserted or there is no storage info. The total label shows
     * SettingsManager's combined available size.
     */
    private void updateExternalAndTotalSelectSizeDisplay() {
        boolean insertExternalSD = ExternalStorageManager.getInstance().isInsertExternalSD(getContext());
        QsyncStorageInfo qsyncStorageInfo = SettingsManager.getInstance().getQsyncStorageInfo();
        long totalSelectSize = SettingsManager.getInstance().getTotalQsyncAvailableSize(getContext());

        String text;
        TextView externalSdSpaceSize = getView().findViewById(R.id.external_sd_space_size);
        if(externalSdSpaceSize != null)
        {
            if(insertExternalSD == true && qsyncStorageInfo != null)
            {
                if(qsyncStorageInfo.externalSDTotalSize == qsyncStorageInfo.externalSDSelectSize)
                {
                    text = getString(R.string.unlimited);
                }
                else
                {
                    text = QCL_FileSizeConvert.bytesToHuman(getContext(), qsyncStorageInfo.externalSDSelectSize);
                }
            }
            else
            {
                text = QCL_FileSizeConvert.bytesToHuman(getContext(), 0L);
            }
            externalSdSpaceSize.setText(text);
        }

        TextView syncUseQuotaTotalTextView = getView().findViewById(R.id.sync_use_quota_total);
        if(syncUseQuotaTotalTextView != null)
        {
            syncUseQuotaTotalTextView.setText(QCL_FileSizeConvert.bytesToHuman(getContext(), totalSelectSize));
        }
    }

    /**
     * Out-of-range indexes and a null view leave the label unchanged.
     */
    private void setConflictPolicy(TextView view, int indexSelect){
        String [] array = getResources().getStringArray(R.array.set_up_policies_to_handle_name_conflicts_during_file_synchronization);
        if(indexSelect >= 0 && indexSelect < array.length)
        {
            if(view != null)
            {
                view.setText(array[indexSelect]);
            }
        }
    }

    /**
     * Removes the listener while setting the state so checkFileIntegrityEvent doesn't run and
     * reopen the warning, then reattaches the same routing listener.
     */
    private void setCheckFileIntegritySwitchSilently(boolean enable){
        switchCompatCheckFileIntegrity.setOnCheckedChangeListener(null);
        switchCompatCheckFileIntegrity.setChecked(enable);
        switchCompatCheckFileIntegrity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listItemClickEvent.onClick(buttonView);
            }
        });
    }

    //==============================================================================================================================
    // Override Start
    //==============================================================================================================================
    @Override
    public boolean doOnBackPress() {
        return false;
    }

    @Override
    public void doOnViewDestroyed() {

    }
    //==============================================================================================================================
    // Functions Of Dialog
    //To add DialogId, please modify below functions:
    //getDialogPositiveOnClickListener
    //getDialogNegativeOnClickListener
    //getSingleChoiceClickListener
    //==============================================================================================================================
    @Override
    public DialogInterface.OnClickListener getDialogPositiveOnClickListener(int dialogId){
        // Returns the positive-button listener for a dialog id, or null for ids not listed.
        switch (dialogId){
            case DIALOG_ID_QSYNC_NOTIFICATION_SETTING:{
                return new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onBasisActivityResult passes a channel id as which to open that
                        // channel's page directly. Any other value takes the default branch, which
                        // opens the first setting still off: app permission, then channel 5664788,
                        // then 5664789. If all three are on, nothing is launched.
                        switch (which){
                            case 5664788: {
                                Intent intent2 = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                                intent2.putExtra(Settings.EXTRA_APP_PACKAGE, QfileApplication.mAppContext.getPackageName());
                                intent2.putExtra(Settings.EXTRA_CHANNEL_ID, String.valueOf(5664788));
                                launcherNotificationQsync.launch(intent2);
                            }break;
                            case 5664789: {
                                Intent intent3 = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                                intent3.putExtra(Settings.EXTRA_APP_PACKAGE, QfileApplication.mAppContext.getPackageName());
                                intent3.putExtra(Settings.EXTRA_CHANNEL_ID, String.valueOf(5664789));
                                launcherNotificationImport.launch(intent3);
                            }break;
                            default:{
                                if (!QCL_NotificationHelper.isNotificationPermissionEnable(getContext())) {
                                    Intent intent = QCL_NotificationHelper.getNotificationSettingIntent(QfileApplication.mAppContext);
                                    launcherNotificationSettings.launch(intent);
                                } else if (!QCL_NotificationHelper.isNotificationChannelEnabled(getContext(), String.valueOf(5664788))) {
                                    Intent intent2 = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                                    intent2.putExtra(Settings.EXTRA_APP_PACKAGE, QfileApplication.mAppContext.getPackageName());
                                    intent2.putExtra(Settings.EXTRA_CHANNEL_ID, String.valueOf(5664788));
                                    launcherNotificationQsync.launch(intent2);
                                } else if (!QCL_NotificationHelper.isNotificationChannelEnabled(getContext(), String.valueOf(5664789))) {
                                    Intent intent3 = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                                    intent3.putExtra(Settings.EXTRA_APP_PACKAGE, QfileApplication.mAppContext.getPackageName());
                                    intent3.putExtra(Settings.EXTRA_CHANNEL_ID, String.valueOf(5664789));
                                    launcherNotificationImport.launch(intent3);
                                }
                            }
                        }

                    }
                };
            }
            case DIALOG_ID_REQUEST_IGNORE_BATTERY_OPTIMIZATION:{
                // Battery prompt of the Done flow; the callback is given the launcher registered
                // with code 290, and result 290 continues Done in onBasisActivityResult.
                return DynamicPermissionManager.getInstance().showRequestOptimizeDialogCallback(getActivity(), launcherBatteryOptSettings, -1);
            }
            case DIALOG_ID_1:{//setting
                return new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The pick is stored first so request code 291 can apply it after the
                        // battery settings page. With optimization already ignored, the dialog
                        // closes and the interval changes only if it differs from the stored one.
                        // Otherwise a battery prompt for auto sync is shown and nothing is saved
                        // yet.
                        mVM.autoSyncChooseIndex = which;
                        boolean isIgnoringBattery = DynamicPermissionManager.getInstance().isIgnoringBatteryOptimizations(getContext());
                        DebugLog.log("[SYNC] - User choose BATTERY_OPTIMIZE result:" + isIgnoringBattery);
                        if(isIgnoringBattery){
                            int posSrc = preferences.getInt("auto_sync_interval_pos", 0);
                            if(dialog != null )
                            {
                                dialog.dismiss();
                            }
                            if(posSrc != which)
                            {
                                checkAutoSyncIntervalSelected(which);
                            }
                        }else{
                            DynamicPermissionManager.getInstance().showRequestBatteryOptimizeDialog(getActivity(), DIALOG_ID_CHECK_ENABLE_AUTO_SYNC, true,
                                getDialogPositiveOnClickListener(DIALOG_ID_CHECK_ENABLE_AUTO_SYNC), getDialogNegativeOnClickListener(DIALOG_ID_CHECK_ENABLE_AUTO_SYNC));
                        }
                    }
                };
            }
            case DIALOG_ID_2:{//limit transfer file size
                return new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes limitTransferArray and the labels alike; e.g. which = 2
                        // saves 419,430,400 bytes (400*MB) at position 2.
                        dialog.dismiss();
                        //create array
                        String [] itemArray = getLimitTransferArray();
                        long limit = limitTransferArray[which];
                        preferences.edit().putLong("limit_transfer_size", limit)
                            .putInt("limit_transfer_size_pos", which).apply();
                        String text = itemArray[which];
                        TextView limitTransferRateTextView = getView().findViewById(R.id.limitTransferRateText);
                        if(limitTransferRateTextView != null)
                        {
                            limitTransferRateTextView.setText(text);
                        }

                        //restart the size-limited sync items of every pair folder server
                        QBW_ServerController controller = new QBW_ServerController(getContext());
                        Set<String> serverUniqueIdSet = FolderSyncPairManager.getInstance(getContext()).getPairFolderServerUniqueIdSet();
                        if(serverUniqueIdSet != null)
                        {
                            for(String serverUniqueId : serverUniqueIdSet){
                                // One worker thread per server. Each looks up the server, fetches
                                // from the database its sync items held back by the size limit,
                                // and starts them again. An item's action type is used as an
                                // ordinal of TypeCode.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        QCL_Server server = controller.getServer(serverUniqueId);
                                        ArrayList<QsyncItem> qsyncItemArrayList = TransferManager.getInstance().getDBTransferLimitTransferSizeList(server, TransferStatusDefineValue.TypeCode.TYPE_SYNC);
                                        if(qsyncItemArrayList != null) {
                                            for (QsyncItem item : qsyncItemArrayList) {
                                                TransferManager.getInstance().getTransferService().startItem(TransferStatusDefineValue.TypeCode.values()[item.getActionType()], item);
                                            }
                                        }
                                    }
                                }).start();
                            }
                        }
                    }
                };
            }
            case DIALOG_ID_EXTERNAL_SD_QUOTA://External SD QUOTA
            {
                return new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //External SD QUOTA
                        long externalSDTotalSize = QCL_StorageHelper.getTotalSize(getContext(), false);
                        long[] sizeOptionArr = QsyncStorageInfo.createAvailableSizeOption(getContext(), false);
                        QsyncStorageInfo qsyncStorageInfo = SettingsManager.getInstance().getQsyncStorageInfo();

                        if(qsyncStorageInfo != null)
                        {
                            qsyncStorageInfo.externalSDDialogSelectIndex = which;

                            if(which < sizeOptionArr.length)
                            {
                                qsyncStorageInfo.externalSDSelectSize = sizeOptionArr[which];
                            }
                            else
                            {
                                qsyncStorageInfo.externalSDSelectSize = externalSDTotalSize;
                            }

                            qsyncStorageInfo.externalSDTotalSize = externalSDTotalSize;
                            SettingsManager.getInstance().writeJsonQsyncStorageInfo();
                        }
                        updateExternalAndTotalSelectSizeDisplay();
                    }
                };
            }
            case DIALOG_ID_DEVICE_QUOTA://Device QUOTA
            {
                return new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //Device storage QUOTA
                        long fullSdSize = QCL_StorageHelper.getTotalSize(getContext(), true);
                        long[] sizeOptionArr = QsyncStorageInfo.createAvailableSizeOption(getContext(), true);
                        QsyncStorageInfo qsyncStorageInfo = SettingsManager.getInstance().getQsyncStorageInfo();
                        List<String> itemList = new ArrayList<>();
                        for(int i=0;i< sizeOptionArr.length;i++) {
                            itemList.add(QCL_FileSizeConvert.bytesToHuman(getContext(), sizeOptionArr[i]));
                        }
                        itemList.add(getString(R.string.unlimited));
                        String text;
                        if(qsyncStorageInfo != null)
                        {
                            qsyncStorageInfo.internalSDDialogSelectIndex = which;
                            if(which < sizeOptionArr.length)
                            {
                                qsyncStorageInfo.internalSDSelectSize = sizeOptionArr[which];
                            }
                            else
                            {
                                qsyncStorageInfo.internalSDSelectSize = fullSdSize;
                            }
                            qsyncStorageInfo.internalSDTotalSize = fullSdSize;
                            SettingsManager.getInstance().writeJsonQsyncStorageInfo();
                        }
                        text = itemList.get(which);
                        TextView deviceSpaceSize = getView().findViewById(R.id.device_space_size);
                        if(deviceSpaceSize != null)
                        {
                            deviceSpaceSize.setText(text);
                        }
                        updateExternalAndTotalSelectSizeDisplay();
                    }
                };
            }
            case DIALOG_ID_5:
            {
                return new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs the final setup step directly.
                        onActionDone();
                    }
                };
            }
            case DIALOG_ID_CONFLICT_POLICY:
            {
                // The conflict dialog's positive button uses the same listener as a row pick.
                return getSingleChoiceClickListener(dialogId);
            }
            case DIALOG_ID_CHECK_ENABLE_AUTO_SYNC:
            {
                // Battery prompt of the auto-sync dialog; the callback is given the launcher
                // registered with code 291.
                return DynamicPermissionManager.getInstance().showRequestOptimizeDialogCallback(getActivity(), launcherBatteryOptSettingsForAutoSync, -1);
            }
            case DIALOG_ID_DISABLE_SMART_DELETE:{
                return new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //check Network
                        if(!QCL_NetworkCheck.networkIsAvailable(getContext()))
                        {
                            Toast.makeText(getContext(), getString(R.string.noNetwork), Toast.LENGTH_LONG).show();
                            getDialogNegativeOnClickListener(DIALOG_ID_DISABLE_SMART_DELETE).onClick(dialog, which);
                            return;
                        }
                        //smart delete
                        preferences.edit().putBoolean("pref_global_setting_smart_delete", false).apply();
                        String selectedServerUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
                        mVMSmartDelete.RestoreAllMultipleSmartDeleteList(selectedServerUniqueId, mVMSmartDelete.IRestoreMultipleThreadCallback);
                        String message = preferences.getBoolean("pref_global_setting_smart_delete", false) ? getString(R.string.enabled_smart_delete) : getString(R.string.disable_smart_delete);
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                };
            }
            case DIALOG_ID_ENABLE_CHECK_FILE_INTEGRITY:{
                return new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves true first, then checks the switch without rerunning
                        // checkFileIntegrityEvent.
                        preferences.edit().putBoolean("pref_global_setting_check_file_integrity", true).apply();
                        setCheckFileIntegritySwitchSilently(true);
                    }
                };
            }
            default:
                return null;
        }
    }

    @Override
    public DialogInterface.OnClickListener getDialogNegativeOnClickListener(int dialogId) {
        // Returns a fresh listener that checks dialogId at click time. Declining the notification
        // prompt still finishes setup, and declining the battery prompt moves on to the
        // notification check. Cancelling smart-delete disable re-checks the switch silently; other
        // ids do nothing.
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(dialogId)
                {
                    case DIALOG_ID_QSYNC_NOTIFICATION_SETTING:{
                        onActionDone();
                        break;
                    }
                    case DIALOG_ID_REQUEST_IGNORE_BATTERY_OPTIMIZATION:{
                        if(isQsyncNotificationOff()){
                            showQsyncNotificationSetting();
                        }else{
                            onActionDone();
                        }
                    }break;
                    case DIALOG_ID_DISABLE_SMART_DELETE:{
                        switchCompatSmartDelete.setOnCheckedChangeListener(null);
                        switchCompatSmartDelete.setChecked(true);
                        switchCompatSmartDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                listItemClickEvent.onClick(buttonView);
                            }
                        });
                    }break;
                    case DIALOG_ID_5:
                        break;
                }
            }
        };
    }
    @Override
    public DialogInterface.OnClickListener getSingleChoiceClickListener(int dialogId) {
        switch (dialogId) {
            case DIALOG_ID_1:{//setting
                return new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A pick in the interval dialog is routed to the DIALOG_ID_1 positive
                        // listener.
                        getDialogPositiveOnClickListener(DIALOG_ID_1).onClick(dialog, which);
                    }
                };
            }
            case DIALOG_ID_CONFLICT_POLICY:{//conflict policy
                return new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves only when the pick differs from the one shown when the dialog
                        // opened; picking the same option leaves the dialog open. The saved value
                        // is mOptionOrder[which], stored for mVM.serverUniqueId, which
                        // conflictPolicyEvent set on opening.
                        if(mVM.prevSingleChoiceSelected != which)
                        {
                            setConflictPolicy(conflictPolicyValueTextView, which);
                            ContentValues cv = new ContentValues();
                            cv.put("conflict_policy", PreferenceDefineValue.mOptionOrder[which]);
                            QCL_ServerProfileListDatabaseManager qcl_serverProfileListDatabaseManager = new QCL_ServerProfileListDatabaseManager(getContext());
                            qcl_serverProfileListDatabaseManager.insertOrUpdate(cv, mVM.serverUniqueId);
                            dialog.dismiss();
                        }
                    }
                };
            }

            default:
                return super.getSingleChoiceClickListener(dialogId);
        }
    }

    @Override
    public void onBasisActivityResult(
        int requestCode, int resultCode, Intent data) {
        // Continues flows that left for a system page, keyed by the request code each launcher was
        // registered with in onCreate.
        super.onBasisActivityResult(requestCode, resultCode, data);
        switch(requestCode)
        {
            // Back from battery settings in the Done flow: go on to the notification check
            // whatever was chosen there.
            case 289:
            case 290:
            {
                if(isQsyncNotificationOff()){
                    showQsyncNotificationSetting();
                }else{
                    onActionDone();
                }
            }
            break;
            // Back from battery settings for auto sync: the interval picked before leaving is
            // applied only if optimization is now ignored and the pick differs from the stored
            // position. Otherwise a toast says the changes weren't applied.
            case 291:
            {
                boolean isAllowed = DynamicPermissionManager.getInstance().isIgnoringBatteryOptimizations(getContext());
                if(isAllowed)
                {
                    int posNow = preferences.getInt("auto_sync_interval_pos", 0);
                    if(posNow != mVM.autoSyncChooseIndex)
                    {
                        checkAutoSyncIntervalSelected(mVM.autoSyncChooseIndex);
                    }
                }
                else
                {
                    Toast.makeText(getContext(), R.string.changes_not_applied, Toast.LENGTH_LONG).show();
                }
            }
            break;
            // Back from the app notification page: setup finishes without checking the channels
            // again.
            case RESULT_CODE_LAUNCH_NOFI_SETTING: {
                onActionDone();
                break;
            }
            case RESULT_CODE_LAUNCH_NOFI_QSYNC:
            case RESULT_CODE_LAUNCH_NOFI_IMPORT:
                // Each channel page is marked asked when it returns, so each opens at most once
                // per view model and the loop ends in onActionDone. Back from channel 5664788 with
                // 5664789 off and not yet asked, 5664789 opens next; back from that, both are
                // marked and setup finishes.
                if(requestCode == RESULT_CODE_LAUNCH_NOFI_QSYNC){
                    mVM.isAskedNotificationChannelQsync = true;
                }
                if(requestCode == RESULT_CODE_LAUNCH_NOFI_IMPORT){
                    mVM.isAskedNotificationChannelImport = true;
                }
                // If app permission is still off, the channels aren't offered again and setup
                // simply finishes.
                if (QCL_NotificationHelper.isNotificationPermissionEnable(getContext())) {
                    if (!mVM.isAskedNotificationChannelQsync &&
                        !QCL_NotificationHelper.isNotificationChannelEnabled(getContext(), String.valueOf(5664788))) {
                        getDialogPositiveOnClickListener(DIALOG_ID_QSYNC_NOTIFICATION_SETTING).onClick(null, 5664788);
                    } else if (!mVM.isAskedNotificationChannelImport &&
                        !QCL_NotificationHelper.isNotificationChannelEnabled(getContext(), String.valueOf(5664789))) {
                        getDialogPositiveOnClickListener(DIALOG_ID_QSYNC_NOTIFICATION_SETTING).onClick(null, 5664789);
                    } else {
                        onActionDone();
                    }
                }else{
                    onActionDone();
                }
                break;
        }
    }




    /**
     * Arguments for this fragment, read in onCreate through getBundleDataParcelable. Fields are
     * written and read in the same order (string, typed list, byte), which the parcel format
     * requires; the flag travels as 1 or 0.
     */
    public static final class BundleObj implements Parcelable {
        private String serverUniqueId;
        private List<PairFolderInfo> pairFolderInfoList;
        private boolean isStartFromQsyncEnableInstall = false;

        public BundleObj(String serverUniqueId, List<PairFolderInfo> pairFolderInfoList, boolean isStartFromQsyncEnableInstall) {
            this.serverUniqueId = serverUniqueId;
            this.pairFolderInfoList = pairFolderInfoList;
            this.isStartFromQsyncEnableInstall = isStartFromQsyncEnableInstall;
        }


        protected BundleObj(Parcel in) {
            serverUniqueId = in.readString();
            // createTypedArrayList gives null when a null list was written, which onCreate
            // replaces with an empty list.
            pairFolderInfoList = in.createTypedArrayList(PairFolderInfo.CREATOR);
            isStartFromQsyncEnableInstall = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(serverUniqueId);
            dest.writeTypedList(pairFolderInfoList);
            dest.writeByte((byte) (isStartFromQsyncEnableInstall ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by the platform to rebuild the object, and arrays of it, from a parcel.
         */
        public static final Creator<BundleObj> CREATOR = new Creator<BundleObj>() {
            @Override
            public BundleObj createFromParcel(Parcel in) {
                return new BundleObj(in);
            }

            @Override
            public BundleObj[] newArray(int size) {
                return new BundleObj[size];
            }
        };
    }


}
