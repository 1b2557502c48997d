/*
 * Shows the last confirmation screen of an auto-upload setup and turns the user's choices into
 * saved auto-upload settings. init reads the working values from the shared preferences file
 * (mostly keys ending in "_temp"), shows them in summary rows and switches, and wires the row
 * clicks to toggle methods and choice dialogs. Those dialogs write straight back to the working
 * keys. The Done button stays disabled until the bottom of the scroll content has been visible.
 * Confirming runs onDoneProcess, which stops the sync service, copies the working values into
 * persistent keys chosen by mSetupType, updates the server record and restarts the service.
 * onDestroy resets the working keys.
 */
package com.zendavel.qfilehd.activity.autouploadasetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.zendavel.qfile.R;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.ServerRuntimeDataManager;
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.AutoUploadMonitorFolderSelectHelper;
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.ServerAutoUploadAlbumSelectHelper;
import com.zendavel.qfilehd.qsync.QsyncService;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Setup confirmation fragment. mSetupType is read once in init and then chooses the policy label
 * array, which rows are hidden, the action bar title and the preference key family that
 * onDoneProcess writes. Setup types 0 and 1 share the photo layout. Any other value takes the
 * folder-monitor branch, which the code itself labels file folder auto upload.
 */
public class AutoUploadConfirmFragment extends QBU_BaseFragment {
    /**
     * Setup type read from "auto_upload_process_type" in init: 0 or 1 for the photo variants, 2
     * for folder monitoring. It is 0 until init runs or when there are no preferences.
     */
    private int mSetupType = 0;
    private Activity mActivity = null;
    /**
     * Server looked up through the server controller by the stored working NAS id. It stays null
     * when the id is empty or unknown, and the rename-support check depends on it being set.
     */
    private QCL_Server SelServer = null;
    private View mRootView = null;
    private final static int INTERNAL_GROUP = 0;
    private final static int SDCARD_GROUP = 1;
    private SharedPreferences preferences;
    /**
     * Editor for the same preferences file. It is only created when preferences were available,
     * and the setters skip writing while it is null.
     */
    private SharedPreferences.Editor edit = null;
    /**
     * Scratch index shared by the subfolder and conflict dialogs. Each dialog reloads it from its
     * own working key when it opens, so whichever dialog is open last owns it.
     */
    private int userSelectItem = 0;
    private ScrollView scrollView;
    /**
     * Toggle mirrors kept as 0 or 1 rather than booleans. The toggle methods flip them from the
     * current switch state, and onDoneProcess writes several of them directly to preferences.
     */
    private int isWifiOnly = 0;
    private int hideStatusBar = 0;
    private int showNotificationBar = 1;
    private int useOrgName = 0;
    private int skipDownloadFolderFile = 1;
    private int chargeOnly = 0;
    private SwitchCompat wifiOnlyBtn = null;
    private SwitchCompat hideStatusbarBtn = null;
    private SwitchCompat showNotificationBarBtn = null;
    private SwitchCompat useOrgNameBtn = null;
    private SwitchCompat skipDownloadFolderBtn = null;
    private SwitchCompat foregroundServiceBtn = null;
    private SwitchCompat chargeOnlyBtn = null;
    private boolean supportRename = false;
    /**
     * Date shown in the start-from date picker. It is set from the stored by-date string in init
     * and from the picker on confirm. setUploadPolicySettingByString replaces it with a fresh
     * calendar for today whenever the date string is empty.
     */
    private Calendar mCalendar = new GregorianCalendar();
    private static final int MODE_START_FROM_NOW = 0;
    private static final int MODE_START_FROM_SOMEDAY = 1;
    private int mStartFrom = MODE_START_FROM_NOW;
    /**
     * Id of the rule radio checked most recently. The date dialog's cancel listener uses it to
     * check that radio again. It is NO_ID until a rule is first checked.
     */
    private int mCheckedRuleId = View.NO_ID;
    private AlertDialog startFromSettingsDialog = null;
    /**
     * Start date text in yyyy/MM/dd form. It is shown under the new-file radio and saved as the
     * by-date value. onDoneProcess clears it for every rule except "new files from a date".
     */
    private String mSpecificDate = "";
    private LinearLayout sourceListLL = null;
    /**
     * Every view added to sourceListLL by updateSource. The views are kept so the next rebuild can
     * remove exactly those rows before adding new ones.
     */
    private ArrayList<View> mSourcePathViewListMap = new ArrayList<View>();
    private ImageView mOpenCloseSourceList = null;
    /**
     * Whether the source path list is expanded. It survives list rebuilds because updateSource
     * applies it again after adding rows.
     */
    private boolean isOpen = false;
    private TextView mSourceListEdit = null;
    private boolean mNeedRefresh = false;
    private LinearLayout mSourcePathArea = null;
    private LinearLayout mSourcePathAreaList = null;
    private Button mDoneBtn = null;
    private LinearLayout llCheckBottom = null;
    /**
     * Latch set by the scroll and layout observers the first time the bottom of the content
     * becomes visible. It is never cleared afterwards, so Done stays enabled once enabled.
     */
    private boolean isBottomShow = false;
    /**
     * True when the hosting activity's intent carried the "fromWelCome" extra equal to 1. It
     * decides whether the source list is rebuilt and whether the empty-source check runs on Done.
     */
    private boolean mFromWelCome = false;

    /**
     * Opens the source path editor with request code 113. That code is the one onActivityResult
     * checks.
     */
    private View.OnClickListener gotoSourceListEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivity, AutoUploadSourcePathEditActivity.class);
            mActivity.startActivityForResult(intent, 113);
        }
    };

    /**
     * Expands or collapses the source path rows and swaps the arrow icon to match. The null check
     * is needed because sourceListLL is only looked up in updateSource, so clicks before the first
     * rebuild do nothing.
     */
    private View.OnClickListener showhideSourcePathClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (sourceListLL != null) {
                isOpen = !isOpen;
                sourceListLL.setVisibility(isOpen ? View.VISIBLE : View.GONE);
                mOpenCloseSourceList.setImageResource(isOpen ? R.drawable.ic_unfold_gray : R.drawable.ic_fold_gray);
            }
        }
    };

    /**
     * Builds and shows the start-from date dialog each time a message arrives. The new-file
     * radio's click listener sends an empty message here, so every click inflates a new dialog and
     * replaces startFromSettingsDialog.
     */
    private Handler onClickStartFromSettingsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                View view = factory.inflate(R.layout.hd_autoupload_starttime_settings, null);
                final DatePicker startFromDatePicker = (DatePicker) view.findViewById(R.id.StartFromDatePicker);
                // Preloads the picker with mCalendar, so it opens on the saved date or on today's
                // date.
                updateDatePicker(startFromDatePicker);
                Button cancelBtn = (Button) view.findViewById(R.id.button_Cancel);
                if (cancelBtn != null) {
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (null != startFromSettingsDialog) {
                                startFromSettingsDialog.cancel();
                            }
                        }
                    });
                }

                Button doneBtn = (Button) view.findViewById(R.id.button_confirm);
                if (doneBtn != null) {
                    doneBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirm path. java.util.Date counts years from 1900, so the picker
                            // year has 1900 subtracted. The month is zero based in both DatePicker
                            // and Date, so it passes through unchanged. Passing rule 0 re-renders
                            // the radio labels with the new date, checks the new-file radio and
                            // records its id in mCheckedRuleId.
                            mStartFrom = MODE_START_FROM_SOMEDAY;
                            SimpleDateFormat sdformat = new SimpleDateFormat("yyyy/MM/dd");
                            DebugLog.log("0912 startFromDatePicker.getYear():" + startFromDatePicker.getYear());
                            DebugLog.log("0912  startFromDatePicker.getMonth():" + startFromDatePicker.getMonth());
                            DebugLog.log("0912 startFromDatePicker.getDayOfMonth():" + startFromDatePicker.getDayOfMonth());
                            Date java_date = new Date(startFromDatePicker.getYear() - 1900, startFromDatePicker.getMonth(), startFromDatePicker.getDayOfMonth());
                            mCalendar.setTime(java_date);
                            String mstrDate = sdformat.format(java_date);
                            setUploadPolicySettingByString(0, mstrDate);
                            if (null != startFromSettingsDialog) {
                                startFromSettingsDialog.dismiss();
                            }
                        }
                    });
                    // The dialog is created before its content view is set so that
                    // startFromSettingsDialog already exists when the Cancel and Done buttons
                    // inside the view are pressed.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle(R.string.str_upload_files_added_from);
                    startFromSettingsDialog = dialog.create();
                    // Cancel, back or a tap outside puts the previous radio back.
                    startFromSettingsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            // The new-file radio is already checked by the click that opened this
                            // dialog. mCheckedRuleId still holds the earlier rule because the
                            // shared checked listener is only attached to the all-file and resume
                            // radios, and the new-file id is recorded only when the date is
                            // confirmed.
                            RadioButton prevRuleBtn = mRootView.findViewById(mCheckedRuleId);
                            if (prevRuleBtn != null) {
                                prevRuleBtn.setChecked(true);
                            }
                        }
                    });
                    startFromSettingsDialog.setView(view);
                    startFromSettingsDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Maps a switch's own id to the toggle method for that setting. These ids are the switch
     * views, while listItemClickEvent handles the rows that contain them.
     */
    private CompoundButton.OnCheckedChangeListener switchClickEvent = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                int id = buttonView.getId();
                switch (id) {
                    case R.id.checkBoxShowTransferStatusNotification:
                        showNotificationBarSetting();
                        break;
                    case R.id.hide_status_Btn:
                        hideStatusBarSetting();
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
     * Shared click handler that init attaches to every row id in listTouchId. It dispatches on the
     * clicked view's id, and any exception is printed rather than propagated.
     */
    private View.OnClickListener listItemClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int id = v.getId();
                switch (id) {
                    case R.id.wifi_only_auto_upload:
                        changeWifiOnlySetting();
                        break;
                    case R.id.file_conflict_rule:
                        // Both dialog listeners ignore their View argument, so passing null reuses
                        // them without a real view.
                        fileConflictByEvent.onClick(null);
                        break;
                    case R.id.destination_subfolder_info:
                        subfolderByEvent.onClick(null);
                        break;
                    case R.id.foreground_service_setting:
                        foregroundServiceSetting();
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
                    case R.id.skip_download_folder_file:
                        // Skip-download-folder and charge-only have no mirror toggle method. The
                        // switch state itself is the value that onDoneProcess reads later.
                        skipDownloadFolderBtn.setChecked(!skipDownloadFolderBtn.isChecked());
                        break;
                    case R.id.cancelButton:
                        if (mActivity != null) {
                            mActivity.finish();
                        }
                        break;
                    // Done flow. For setup type 2, the source list must be non-empty when the new
                    // monitor flow is on or the screen was not opened from welcome. For example,
                    // type 2 with the new flow off and opened from welcome goes straight to the
                    // success dialog without checking. Every other setup type always goes straight
                    // to the success dialog.
                    case R.id.doneButton:
                        boolean isMonitorNewFlow = CommonResource.isMonitorNewFlow(getActivity());
                        if (mSetupType == 2) {
                            if (isMonitorNewFlow || !mFromWelCome) {
                                ArrayList<QCL_DeviceAlbumItem> list = CommonResource.getSelectUploadAlbumList();
                                if (list == null || list.size() == 0) {
                                    String msg = mActivity.getString(R.string.str_no_folder_in_list);
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
                                    dialog.setMessage(msg)
                                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                                    dialog.create().show();
                                } else {
                                    showDialogAutoUploadSetupSuccess();
                                }
                            } else {
                                showDialogAutoUploadSetupSuccess();
                            }
                        } else {
                            showDialogAutoUploadSetupSuccess();
                        }
                        break;
                    case R.id.auto_upload_charge_only_area:
                        // Charge-only flips its switch and then shows the same notice as the
                        // Wi-Fi-only change.
                        chargeOnlyBtn.setChecked(!chargeOnlyBtn.isChecked());
                        showDialogWifiOnlyRuleChange();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Subfolder choice dialog. It opens on the working key's index, and OK writes through
     * setSubfolderSettingByString only when the index changed. Cancel, back or a tap outside leave
     * both the key and the label unchanged.
     */
    private View.OnClickListener subfolderByEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int prevSelected = preferences.getInt("auto_upload_subfolder_temp", 0);
            userSelectItem = prevSelected;
            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
            dialog.setTitle(R.string.str_do_you_want_to_upload_to_signal_folder);
            dialog.setSingleChoiceItems(R.array.subfolder_lists, prevSelected, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    userSelectItem = which;
                }
            });
            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (prevSelected != userSelectItem) {
                        setSubfolderSettingByString((TextView) mRootView.findViewById(R.id.destination_subfolder_select), userSelectItem);
                    }
                }
            });
            dialog.setNegativeButton(R.string.cancel, null);

            AlertDialog alert = dialog.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
    };

    /**
     * Conflict rule dialog. It picks the same rename or plain array as setFileConfictByString, so
     * the chosen index maps to the same label there. The value is stored zero based in the working
     * key.
     */
    private View.OnClickListener fileConflictByEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int listresid = R.array.fileconfict_lists;
            if (supportRename) {
                listresid = R.array.fileconfict_rename_lists;
            }
            final int prevSelected = preferences.getInt("auto_upload_conflict_temp", 0);
            userSelectItem = prevSelected;
            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
            dialog.setTitle(R.string.upload_confilc);
            dialog.setSingleChoiceItems(listresid, prevSelected, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    userSelectItem = which;
                }
            });
            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (prevSelected != userSelectItem) {
                        setFileConfictByString((TextView) mRootView.findViewById(R.id.file_conflict_select), userSelectItem);
                    }
                }
            });
            dialog.setNegativeButton(R.string.cancel, null);

            AlertDialog alert = dialog.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
    };

    @Override
    protected int getIdFragmentContentLayout() {
        // Layout inflated by the base fragment. init receives the resulting view group as its
        // root.
        return R.layout.hd_audoupload_confirm;
    }

    @Override
    protected boolean hasFragmentOptionsMenu() {
        return false;
    }

    /**
     * Reads the working preferences into the views and wires all listeners. Every step is inside
     * one try, so an exception, including a null activity when calling getIntent, stops the
     * remaining setup silently. It returns false on every path.
     */
    @Override
    protected boolean init(ViewGroup viewGroup) {
        mRootView = viewGroup;
        mActivity = getActivity();
        try {
            // With no activity, preferences stays null and every preference-dependent block below
            // is skipped.
            preferences = (null != mActivity) ? mActivity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE) : null;
            Intent intent = mActivity.getIntent();
            if (null != intent) {
                mFromWelCome = intent.getIntExtra("fromWelCome", 0) == 1;
            }

            if (mRootView != null) {
                // done button stays disabled until the bottom of the settings has been shown
                isBottomShow = false;
                mDoneBtn = mRootView.findViewById(R.id.doneButton);
                if (mDoneBtn != null) {
                    mDoneBtn.setEnabled(false);
                }
                scrollView = mRootView.findViewById(R.id.myscrollview);
                // diff is the content bottom minus the visible window's bottom edge. For example,
                // a child bottom of 2000 with a height of 800 and a scrollY of 1200 gives 0, so
                // the user has reached the end and Done is enabled once.
                scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    public void onScrollChanged() {
                        View view = scrollView.getChildAt(0);
                        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
                        if (diff <= 0) {
                            DebugLog.log("scroll view is at bottom !!!");
                            if (!isBottomShow && mDoneBtn != null) {
                                mDoneBtn.setEnabled(true);
                                isBottomShow = true;
                            }
                        }
                    }
                });
                // Covers content short enough to need no scrolling, where no scroll event would
                // ever fire. For example, a child bottom of 600 inside an 800 pixel view at
                // scrollY 0 enables Done as soon as layout completes. The height check keeps it
                // from firing before the view has been measured.
                scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        View view = scrollView.getChildAt(0);
                        if (!isBottomShow && mDoneBtn != null && view != null && scrollView.getHeight() > 0
                                && view.getBottom() <= scrollView.getHeight() + scrollView.getScrollY()) {
                            mDoneBtn.setEnabled(true);
                            isBottomShow = true;
                        }
                    }
                });

                if (preferences != null) {
                    mSetupType = preferences.getInt("auto_upload_process_type", 0);
                    // Defaults to 1 here, unlike the 0 in the field initializer.
                    useOrgName = preferences.getInt("auto_upload_original_name_default_value_temp", 1);
                    edit = preferences.edit();
                    QBW_ServerController qsc = ServerRuntimeDataManager.getServerController();
                    if (qsc != null) {
                        // An empty stored id skips the lookup, which leaves SelServer null and the
                        // destination name unset.
                        String nasid = preferences.getString("auto_upload_select_nasid_temp", "");
                        if (null != nasid && !nasid.isEmpty()) {
                            SelServer = qsc.getServer(nasid);
                            if (SelServer != null) {
                                TextView nasname = mRootView.findViewById(R.id.destination_nas_select);
                                if (nasname != null) {
                                    nasname.setText(SelServer.getName());
                                }
                            }
                        }
                    }
                    // Rename support switches the conflict lists to the rename variant and changes
                    // the default conflict index chosen below.
                    if (SelServer != null && CommonResource.supportRename(SelServer)) {
                        supportRename = true;
                    }
                    String displayFolder = preferences.getString("auto_upload_select_folder_temp", "");
                    String displayfolderName = preferences.getString("auto_upload_select_display_folder_temp", "");
                    if (null != displayFolder && !displayFolder.isEmpty()) {
                        // A non-empty display name replaces the stored path in the label. See
                        // getDisplayPhotoAutoUploadPath.
                        displayFolder = getDisplayPhotoAutoUploadPath(displayFolder, displayfolderName);
                        TextView folderName = mRootView.findViewById(R.id.destination_folder_select);
                        if (folderName != null) {
                            folderName.setText(displayFolder);
                        }
                    }
                    TextView sourceInfo = mRootView.findViewById(R.id.source_info_text);
                    // Photo setups show one label for the stored source kind. Folder monitoring
                    // joins the selected album names instead, for example albums A and B become
                    // "[A]/[B]", and a null list gives an empty label.
                    if (mSetupType != 2) {
                        int sourceType = preferences.getInt("auto_upload_select_source_temp", 1);
                        if (sourceInfo != null) {
                            sourceInfo.setText(getSelectAlbumString(sourceType));
                        }
                    } else {
                        String uploadContent = "";
                        ArrayList<QCL_DeviceAlbumItem> sourceList = CommonResource.getSelectUploadAlbumList();
                        if (sourceList != null) {
                            for (int sourceIndex = 0; sourceIndex < sourceList.size(); sourceIndex++) {
                                uploadContent += "[" + sourceList.get(sourceIndex).getAlbumName() + "]";
                                if (sourceIndex != (sourceList.size() - 1)) {
                                    uploadContent += "/";
                                }
                            }
                        }
                        if (sourceInfo != null) {
                            sourceInfo.setText(uploadContent);
                        }
                    }

                    // The stored date is parsed into mCalendar before the labels are built.
                    // setUploadPolicySettingByString then either keeps that date as the displayed
                    // text or, when the date is empty, resets the calendar to today. Rule 2, the
                    // resume rule, is the default.
                    int uploadRule = preferences.getInt("auto_upload_rule_temp", 2);
                    String ruleByDate = preferences.getString("auto_upload_rule_bydate_temp", "");
                    updateCalendar(ruleByDate);
                    setUploadPolicySettingByString(uploadRule, ruleByDate);

                    RadioButton newFileBtn = mRootView.findViewById(R.id.uploadNewFileButton);
                    if (newFileBtn != null) {
                        newFileBtn.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // A click, not a check change, opens the date dialog, so clicking
                                // the radio again while it is checked still reopens the picker.
                                onClickStartFromSettingsHandler.sendEmptyMessage(0);
                            }
                        });
                    }
                    // Records a rule only when its radio becomes checked. The unchecking callback
                    // from the other radio in the group is ignored.
                    CompoundButton.OnCheckedChangeListener ruleCheckedListener = new CompoundButton.OnCheckedChangeListener() {
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                mCheckedRuleId = buttonView.getId();
                            }
                        }
                    };
                    RadioButton allFileRadio = mRootView.findViewById(R.id.uploadAllFileButton);
                    if (allFileRadio != null) {
                        allFileRadio.setOnCheckedChangeListener(ruleCheckedListener);
                    }
                    RadioButton resumeRadio = mRootView.findViewById(R.id.uploadResumeButton);
                    if (resumeRadio != null) {
                        resumeRadio.setOnCheckedChangeListener(ruleCheckedListener);
                    }

                    // Passing through the setter also copies the default into
                    // "auto_upload_subfolder_temp", which the subfolder dialog then opens on. An
                    // out-of-range value writes nothing.
                    int subfolder = preferences.getInt("auto_upload_subfolder_default_value_temp", 0);
                    setSubfolderSettingByString((TextView) mRootView.findViewById(R.id.destination_subfolder_select), subfolder);

                    int confict = preferences.getInt("auto_upload_conflict_default_value_temp", -1);
                    if (confict == -1) {
                        // no stored default, pick one by rename support
                        confict = 0;
                        if (supportRename) {
                            confict = 1;
                        }
                    } else {
                        confict = confict - 1; // stored rule values start from 1
                    }
                    // Like the subfolder row, this call also commits the chosen index to the
                    // working conflict key, so onDoneProcess saves it even if the dialog is never
                    // opened.
                    setFileConfictByString((TextView) mRootView.findViewById(R.id.file_conflict_select), confict);


                    wifiOnlyBtn = mRootView.findViewById(R.id.wifi_only_Btn);
                    hideStatusbarBtn = mRootView.findViewById(R.id.hide_status_Btn);
                    showNotificationBarBtn = mRootView.findViewById(R.id.checkBoxShowTransferStatusNotification);
                    skipDownloadFolderBtn = mRootView.findViewById(R.id.skip_download_folder_Btn);
                    chargeOnlyBtn = mRootView.findViewById(R.id.auto_upload_charge_only_Btn);
                    foregroundServiceBtn = mRootView.findViewById(R.id.foreground_service_Btn);
                    if (mRootView.findViewById(R.id.skip_download_folder) != null) {
                        TextView skipDownloadFolderTV = mRootView.findViewById(R.id.skip_download_folder);
                        // Fills the app name into the formatted skip-download text.
                        skipDownloadFolderTV.setText(String.format(getString(R.string.str_skip_download_folder), getString(R.string.appName)));
                    }

                    // When the key was never saved, the default comes from CommonResource rather
                    // than a constant.
                    isWifiOnly = preferences.getInt("wifi_only_atuo_upload", CommonResource.getWifiOnlyDefaultValue(mActivity));
                    if (wifiOnlyBtn != null) {
                        wifiOnlyBtn.setChecked((isWifiOnly == 1));
                    }
                    hideStatusBar = preferences.getInt("hide_autoupload_statusbar", 0);
                    if (hideStatusbarBtn != null) {
                        hideStatusbarBtn.setChecked((hideStatusBar == 1));
                    }
                    showNotificationBar = preferences.getInt("show_transfer_status_notification", 1);
                    if (showNotificationBarBtn != null) {
                        showNotificationBarBtn.setChecked((showNotificationBar == 1));
                    }

                    // The background switch reflects the current state reported by CommonResource,
                    // not a value saved by this screen. onResume refreshes it the same way.
                    boolean isBackgroundEnable = CommonResource.isAutoUploadBackgroundSettingEnable(getActivity());
                    if (foregroundServiceBtn != null) {
                        foregroundServiceBtn.setChecked(isBackgroundEnable);
                    }

                    useOrgNameBtn = mRootView.findViewById(R.id.use_oriname_auto_upload_Btn);
                    skipDownloadFolderFile = preferences.getInt("skip_downloadfolder", 0);
                    if (skipDownloadFolderBtn != null) {
                        skipDownloadFolderBtn.setChecked((skipDownloadFolderFile == 1));
                    }

                    chargeOnly = preferences.getInt("battery_charge_atuo_upload", 0);
                    if (chargeOnlyBtn != null) {
                        chargeOnlyBtn.setChecked((chargeOnly == 1));
                    }
                    // Folder monitoring hides the original-name and subfolder rows together with
                    // their dividers, and leaves the original-name switch in its layout state.
                    // Only photo setups apply the stored original-name value.
                    if (mSetupType == 2) {
                        if (mRootView.findViewById(R.id.use_oriname_auto_upload_divider) != null) {
                            mRootView.findViewById(R.id.use_oriname_auto_upload_divider).setVisibility(View.GONE);
                        }

                        if (mRootView.findViewById(R.id.use_oriname_auto_upload) != null) {
                            mRootView.findViewById(R.id.use_oriname_auto_upload).setVisibility(View.GONE);
                        }

                        if (mRootView.findViewById(R.id.destination_subfolder_info_divider) != null) {
                            mRootView.findViewById(R.id.destination_subfolder_info_divider).setVisibility(View.GONE);
                        }

                        if (mRootView.findViewById(R.id.destination_subfolder_info) != null) {
                            mRootView.findViewById(R.id.destination_subfolder_info).setVisibility(View.GONE);
                        }
                    } else {
                        useOrgNameBtn.setChecked((useOrgName == 1));
                    }
                }

                if (mRootView.findViewById(R.id.Policy_rules_notes) != null) {
                    TextView policyNote = mRootView.findViewById(R.id.Policy_rules_notes);
                    policyNote.setText(String.format(getString(R.string.str_compares_the_contents_of_the_source_and_dest), getString(R.string.str_compare_destination_and_resume_upload)));
                }

                // Row ids that share listItemClickEvent. Any id missing from the layout is skipped
                // by the null check.
                int[] listTouchId = {
                        R.id.destination_subfolder_info,
                        R.id.upload_all_file_now,
                        R.id.file_conflict_rule,
                        R.id.cancelButton,
                        R.id.doneButton,
                        R.id.use_oriname_auto_upload,
                        R.id.wifi_only_auto_upload,
                        R.id.hide_status_bar,
                        R.id.display_tansfer_notification_bar,
                        R.id.skip_download_folder_file,
                        R.id.foreground_service_setting,
                        R.id.auto_upload_charge_only_area
                };

                for (int itemIndex = 0; itemIndex < listTouchId.length; itemIndex++) {
                    View view = mRootView.findViewById(listTouchId[itemIndex]);
                    if (view != null) {
                        view.setOnClickListener(listItemClickEvent);
                    }
                }

                // Both source areas are looked up here so that onResume and onConfigurationChanged
                // can switch between the summary text and the editable list.
                mSourcePathArea = (LinearLayout) mRootView.findViewById(R.id.source_list_data);
                mSourcePathAreaList = (LinearLayout) mRootView.findViewById(R.id.source_list_ll);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Rebuilds the expandable source list from the shared selected album list. It is called from
     * onResume and on configuration changes, so it first removes the rows from any earlier
     * rebuild. Exceptions are printed and leave the list as far as it got.
     */
    private void updateSource() {
        try {
            mSourcePathArea.setVisibility(View.GONE);
            // Hides the one-line source summary and shows the list area in its place.
            mSourcePathAreaList.setVisibility(View.VISIBLE);

            sourceListLL = (LinearLayout) mRootView.findViewById(R.id.source_list_path_ll);
            mSourceListEdit = (TextView) mRootView.findViewById(R.id.im_source_edit);
            mSourceListEdit.setOnClickListener(gotoSourceListEditClickListener);
            mOpenCloseSourceList = (ImageView) mRootView.findViewById(R.id.im_source_toggle);
            mOpenCloseSourceList.setOnClickListener(showhideSourcePathClickListener);
            TextView sourceExpand = mRootView.findViewById(R.id.source_list_text);
            sourceExpand.setOnClickListener(showhideSourcePathClickListener);
            // Caps the two header labels at fractions of the screen width. For example, 1080
            // pixels gives the count label 540 and the edit label 270. A failure here only skips
            // the caps.
            try {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                int maxExpand = width / 2;
                sourceExpand.setMaxWidth(maxExpand);
                int maxEdit = width / 4;
                mSourceListEdit.setMaxWidth(maxEdit);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (sourceListLL != null) {
                // Removing the tracked rows before adding new ones keeps repeated resumes from
                // stacking duplicate rows.
                if (mSourcePathViewListMap == null) {
                    mSourcePathViewListMap = new ArrayList<View>();
                } else if (mSourcePathViewListMap != null && mSourcePathViewListMap.size() > 0) {
                    for (int i = 0; i < mSourcePathViewListMap.size(); i++) {
                        View preSourceView = mSourcePathViewListMap.get(i);
                        if (preSourceView != null && sourceListLL != null) {
                            sourceListLL.removeView(preSourceView);
                        }
                    }
                    mSourcePathViewListMap.clear();
                }

                ArrayList<QCL_DeviceAlbumItem> selectSourceList = CommonResource.getSelectUploadAlbumList();
                // An empty or missing list still gets one placeholder row prompting the user to
                // edit the sources, and the count shows 0.
                if (selectSourceList == null || selectSourceList.size() <= 0) {
                    View sourceView = addSourcePathListArea(null, true);
                    sourceListLL.addView(sourceView);
                    mSourcePathViewListMap.add(sourceView);
                    sourceExpand.setText(String.format(getString(R.string.str_monitor_source_count), 0));
                } else {
                    int sourceCount = selectSourceList.size();
                    // sort: internal storage paths first, then external ones
                    ArrayList<QCL_DeviceAlbumItem> internalPathList = new ArrayList<QCL_DeviceAlbumItem>();
                    for (QCL_DeviceAlbumItem sourcePath : selectSourceList) {
                        if (sourcePath.getFolderType() == 0) {
                            internalPathList.add(sourcePath);
                        }
                    }
                    // Folder type 1 entries are appended after all type 0 entries, so each storage
                    // group is contiguous.
                    for (QCL_DeviceAlbumItem sourcePath : selectSourceList) {
                        if (sourcePath.getFolderType() == 1) {
                            internalPathList.add(sourcePath);
                        }
                    }

                    //display
                    int internalCount = 0;
                    int exertareSpaceCount = 0;
                    for (int sourceIndex = 0; sourceIndex < sourceCount; sourceIndex++) {
                        QCL_DeviceAlbumItem sourceItem = internalPathList.get(sourceIndex);
                        int srcType = sourceItem.getFolderType();
                        if (srcType == 0) {
                            internalCount++;
                        } else {
                            exertareSpaceCount++;
                        }
                        int currentTypeSourceCount = srcType == 0 ? internalCount : exertareSpaceCount;
                        if (currentTypeSourceCount == 1) {
                            View sourceView = addSourcePathListArea(sourceItem, true);
                            sourceListLL.addView(sourceView);
                            mSourcePathViewListMap.add(sourceView);
                        }
                        View sourceItemView = addSourcePathListArea(sourceItem, false);
                        sourceListLL.addView(sourceItemView);
                        mSourcePathViewListMap.add(sourceItemView);
                    }
                    sourceExpand.setText(String.format(getString(R.string.str_monitor_source_count), sourceCount));
                    // Applies the remembered expand state to the fresh rows.
                    sourceListLL.setVisibility(isOpen ? View.VISIBLE : View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one row of the source list. A null item gives the placeholder prompt. A header
     * shows a bold storage label for folder type 0 or any other type. An item shows its full path
     * and reveals the extra spacing view. The delete icon is always hidden because the list can
     * only be changed through the editor.
     */
    private View addSourcePathListArea(QCL_DeviceAlbumItem sourceItem, boolean isGroupTitle) {
        View sourcePathView = View.inflate(mActivity, R.layout.autoupload_sourcepath_item, null);
        TextView sourcePathTV = (TextView) sourcePathView.findViewById(R.id.autoupload_source_path_detail);
        TextView sourcePathSpaceTV = (TextView) sourcePathView.findViewById(R.id.autoupload_source_path_space);
        try {
            if (sourceItem == null) {
                sourcePathTV.setText(R.string.str_edit_file_auto_upload_source);
            } else {
                if (isGroupTitle) {
                    if (sourcePathTV != null) {
                        sourcePathTV.setTypeface(sourcePathTV.getTypeface(), Typeface.BOLD);
                        int type = sourceItem.getFolderType();
                        sourcePathTV.setText(type == 0 ? R.string.str_internal_storage : R.string.str_external_storage_space);
                    }
                } else {
                    if (sourcePathTV != null) {
                        sourcePathTV.setText(sourceItem.getFullPath());
                    }
                    sourcePathSpaceTV.setVisibility(View.VISIBLE);
                }
            }
            ImageView deleteSourece = (ImageView) sourcePathView.findViewById(R.id.im_source_delete);
            deleteSourece.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sourcePathView;
    }

    /**
     * Initializes the picker from mCalendar. The change listener does nothing, because the date is
     * read from the picker only when Done is pressed.
     */
    private void updateDatePicker(DatePicker datePicker) {
        if (null != datePicker) {
            datePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                }
            });
        }
    }

    /**
     * Parses a yyyy/MM/dd string by fixed positions: year from chars 0 to 3, month from 5 and 6,
     * day from 8 on. Month "03" becomes Calendar.MONTH 2. All three numbers are parsed before any
     * field is set, so a malformed string throws, is printed and leaves the calendar unchanged.
     * Null or empty input returns at once.
     */
    private void updateCalendar(String bydate) {
        try {
            if (bydate == null || bydate.isEmpty()) {
                return;
            }
            String strYear = bydate.substring(0, 4);
            String strDate = bydate.substring(5, 7);
            String strDay = bydate.substring(8);
            int int_year = Integer.valueOf(strYear);
            int int_date = Integer.valueOf(strDate);
            int int_day = Integer.valueOf(strDay);
            mCalendar.set(Calendar.YEAR, int_year);
            mCalendar.set(Calendar.MONTH, int_date - 1);
            mCalendar.set(Calendar.DAY_OF_MONTH, int_day);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds all three rule radio labels and checks the one for resid: 0 is new files from a
     * date, 1 is all files, and any other value is resume. It needs the policy arrays to hold at
     * least two entries. Only Resources.NotFoundException is caught, so other errors reach the
     * caller.
     */
    private void setUploadPolicySettingByString(int resid, String bydate) {
        try {
            if (null == bydate || bydate.isEmpty()) {
                // No stored date means the picker starts on today and the label shows today's date
                // in the same yyyy/MM/dd form used when saving.
                mCalendar = new GregorianCalendar();
                SimpleDateFormat sdformat = new SimpleDateFormat("yyyy/MM/dd");
                String mStrdate = sdformat.format(mCalendar.getTime());
                mSpecificDate = mStrdate;
            } else {
                mSpecificDate = bydate;
            }

            String[] list = null;
            if (mSetupType == 2) {
                list = getResources().getStringArray(R.array.uploadpolicyfile_lists);
            } else {
                list = getResources().getStringArray(R.array.uploadpolicyphoto_lists);
            }
            RadioButton newFileBtn = mRootView.findViewById(R.id.uploadNewFileButton);
            if (newFileBtn != null) {
                newFileBtn.setText(Html.fromHtml("<font color='-16777216'>" + list[0] + "</font><br /><font color='-7829368'>" + mSpecificDate + "</font>"));
            }

            RadioButton resumeBtn = mRootView.findViewById(R.id.uploadResumeButton);
            if (resumeBtn != null) {
                resumeBtn.setText(Html.fromHtml("<font color='-16777216'><br />" + getResources().getString(R.string.str_compare_destination_and_resume_upload) + "</font><br /><font color='-7829368'>" + String.format(getString(R.string.str_compares_the_contents_of_the_source_and_dest), getString(R.string.str_compare_destination_and_resume_upload)) + "</font>"));
            }

            RadioButton allFileBtn = mRootView.findViewById(R.id.uploadAllFileButton);
            if (allFileBtn != null) {
                allFileBtn.setText(Html.fromHtml("<font color='-16777216'>" + list[1] + "</font>"));
            }

            RadioButton policyRuleButton = null;
            // Values other than 0 or 1, including the default 2, select the resume radio.
            if (resid == 0) {
                policyRuleButton = mRootView.findViewById(R.id.uploadNewFileButton);
            } else if (resid == 1) {
                policyRuleButton = mRootView.findViewById(R.id.uploadAllFileButton);
            } else {
                policyRuleButton = mRootView.findViewById(R.id.uploadResumeButton);
            }
            if (policyRuleButton != null) {
                // Checking the radio also records its id, so a later cancel of the date dialog can
                // check this radio again.
                policyRuleButton.setChecked(true);
                mCheckedRuleId = policyRuleButton.getId();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores a subfolder choice in the working key and shows its label. An index outside the
     * subfolder array returns without writing, leaving both the key and the label unchanged.
     */
    private void setSubfolderSettingByString(TextView tv, int select) {
        String[] lists = getResources().getStringArray(R.array.subfolder_lists);

        if (select < 0 || select >= lists.length) {
            return;
        }
        if (edit != null) {
            edit.putInt("auto_upload_subfolder_temp", select);
            edit.commit();
        }
        if (tv != null) {
            tv.setText(lists[select]);
        }
    }

    /**
     * Same contract as the subfolder setter, but with the array chosen by supportRename. For
     * example, index 1 is accepted only if the chosen array has at least two entries.
     */
    private void setFileConfictByString(TextView tv, int select) {
        String[] lists = getResources().getStringArray(R.array.fileconfict_lists);
        if (supportRename) {
            lists = getResources().getStringArray(R.array.fileconfict_rename_lists);
        }

        if (select < 0 || select >= lists.length) {
            return;
        }

        if (edit != null) {
            edit.putInt("auto_upload_conflict_temp", select);
            edit.commit();
        }

        if (tv != null) {
            tv.setText(lists[select]);
        }
    }

    /**
     * The new value is the inverse of the switch's current state, and the switch is then set to
     * match. The mirror field and the switch always agree after the call.
     */
    private void changeUseOrgNameSetting() {
        useOrgName = (useOrgNameBtn.isChecked() ? 0 : 1);
        useOrgNameBtn.setChecked((useOrgName == 1));
    }

    /**
     * Flips Wi-Fi-only the same way and then tells the user that the rule change is noted.
     */
    private void changeWifiOnlySetting() {
        isWifiOnly = (wifiOnlyBtn.isChecked() ? 0 : 1);
        wifiOnlyBtn.setChecked((isWifiOnly == 1));
        showDialogWifiOnlyRuleChange();
    }

    /**
     * Informational notice. It is not cancelable, so only its confirm button closes it.
     */
    private void showDialogWifiOnlyRuleChange() {
        String msg = mActivity.getString(R.string.str_wifi_only_rule_change_message);
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        dialog.setMessage(msg).setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        dialog.create().show();
    }

    private void hideStatusBarSetting() {
        hideStatusBar = (hideStatusbarBtn.isChecked() ? 0 : 1);
        hideStatusbarBtn.setChecked((hideStatusBar == 1));
    }

    private void showNotificationBarSetting() {
        showNotificationBar = (showNotificationBarBtn.isChecked() ? 0 : 1);
        showNotificationBarBtn.setChecked((showNotificationBar == 1));
    }

    /**
     * Below API 23 (M), background upload is a preference flag. Turning it on asks for
     * confirmation first, and declining puts the switch back to the reported state. Turning it off
     * saves at once. On M and later, the dialog offers the system battery-optimization settings
     * instead, and onResume picks up the result when the user returns.
     */
    private void foregroundServiceSetting() {
        int backgroundSetting = Build.VERSION.SDK_INT;
        if (backgroundSetting < Build.VERSION_CODES.M) {
            // The requested value is the opposite of the current switch state, computed before any
            // dialog changes the switch.
            final int isBackground = (foregroundServiceBtn.isChecked() ? 0 : 1);
            String warningMsg = String.format(getString(R.string.str_notify_user_enable_auto_upload), getString(R.string.str_background_upload));
            if (isBackground == 1) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setTitle(R.string.str_background_upload);
                dialog.setMessage(warningMsg).setCancelable(false)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                if (edit != null) {
                                    edit.putInt("auto_upload_foreground_service", isBackground);
                                    edit.commit();
                                }
                                foregroundServiceBtn.setChecked((isBackground == 1));
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                boolean isBackgroundEnable = CommonResource.isAutoUploadBackgroundSettingEnable(getActivity());
                                if (null != foregroundServiceBtn) {
                                    foregroundServiceBtn.setChecked(isBackgroundEnable);
                                }
                            }
                        }
                ).show();
            } else {
                if (edit != null) {
                    edit.putInt("auto_upload_foreground_service", isBackground);
                    edit.commit();
                }
                foregroundServiceBtn.setChecked((isBackground == 1 ? true : false));
            }
        } else {
            // The title and message depend on whether background running is currently allowed, so
            // the same row serves both to turn it on and to turn it off.
            boolean isBackgroundEnable = CommonResource.isAutoUploadBackgroundSettingEnable(getActivity());
            String warningMsg = (isBackgroundEnable ? getString(R.string.str_prevent_this_app_from_running_in_the_background) : getString(R.string.str_let_this_app_run_in_the_background));
            String messageMsg = (isBackgroundEnable ? getString(R.string.str_turning_on_battery_optimization_prevent_from_running_in_the_background) : getString(R.string.str_turning_off_battery_optimization_to_let_run_in_background));
            String goBtnMsg = getString(R.string.str_go_to_settings);

            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle(warningMsg);
            dialog.setMessage(messageMsg).setCancelable(false)
                    .setPositiveButton(goBtnMsg, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            try {
                                CommonResource.requestToBatteryWhiteList(getActivity());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            boolean isBackgroundEnable = CommonResource.isAutoUploadBackgroundSettingEnable(getActivity());
                            if (null != foregroundServiceBtn) {
                                foregroundServiceBtn.setChecked(isBackgroundEnable);
                            }
                        }
                    }).show();

        }
    }

    /**
     * Builds the final confirmation message: a folder-monitor note for setup type 2, a Wi-Fi or
     * general activation note, and a background reminder when background running is off. Only its
     * confirm button runs onDoneProcess, and cancel keeps the user on this screen.
     */
    private void showDialogAutoUploadSetupSuccess() {
        String msg = "";
        String prename_msg = "";
        if (mSetupType == 2) {
            prename_msg += "\t" + mActivity.getString(R.string.qcl_str_monitor_auto_upload_note) + "\n" + "\n";
        }

        if (isWifiOnly == 1) {
            msg = prename_msg + "\t" + mActivity.getString(R.string.str_auto_upload_will_be_active_when_wifi_connect);
        } else {
            msg = prename_msg + "\t" + mActivity.getString(R.string.str_auto_upload_is_active_please_note);
        }
        boolean isBackgroundEnable = CommonResource.isAutoUploadBackgroundSettingEnable(mActivity);
        if (!isBackgroundEnable) {
            String subMsg = "\n" + "\n" + "\t" + String.format(getString(R.string.str_confirm_autoupload_is_enable), getString(R.string.str_background_upload));
            msg += subMsg;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        dialog.setMessage(msg).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                onDoneProcess();
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        dialog.create().show();
    }

    /**
     * Maps the stored source kind to its label: 2 and 3 have their own strings, and every other
     * value, including the default 1, shows the whole-library label.
     */
    private String getSelectAlbumString(int resid) {
        String state = "";
        switch (resid) {
            case 2: {
                state = getResources().getString(R.string.only_camera_roll);
            }
            break;
            case 3: {
                state = getResources().getString(R.string.custom_folder);
            }
            break;
            default: {
                state = getResources().getString(R.string.all_content_in_the_photo_library);
            }
            break;
        }
        return state;
    }

    /**
     * Commits the confirmed setup. It stops the sync service, writes the shared switches, then
     * writes the per-type keys, updates the server and restarts the service before finishing the
     * activity. Nothing is written when edit is null, and any exception is printed without rolling
     * back keys already committed.
     */
    private void onDoneProcess() {
        try {
            QBW_ServerController qsc = ServerRuntimeDataManager.getServerController();
            if (edit != null) {
                final Intent qsyncService = new Intent(mActivity, QsyncService.class);
                // The service intent is created here, stopped before any key changes, and started
                // again only at the end of each branch.
                mActivity.stopService(qsyncService);
                edit.putInt("hide_autoupload_statusbar", hideStatusBar).commit();
                edit.putInt("show_transfer_status_notification", showNotificationBar).commit();
                edit.putInt("wifi_only_atuo_upload", isWifiOnly).commit();

                RadioButton allFileBtn = mRootView.findViewById(R.id.uploadAllFileButton);
                RadioButton newFileBtn = mRootView.findViewById(R.id.uploadNewFileButton);

                // Rule mapping for saving: all files is 1 and clears the date, the new-file radio
                // is 0 and keeps the date, and otherwise the rule is 2 and the date is cleared.
                // Only rule 0 saves a non-empty by-date value.
                int uploadRule = 2;
                if (allFileBtn != null && allFileBtn.isChecked()) {
                    mSpecificDate = "";
                    uploadRule = 1;
                } else if (newFileBtn != null && newFileBtn.isChecked()) {
                    uploadRule = 0;
                } else {
                    mSpecificDate = "";
                }

                if (skipDownloadFolderBtn.isChecked()) {
                    edit.putInt("skip_downloadfolder", 1).commit();
                } else {
                    edit.putInt("skip_downloadfolder", 0).commit();
                }

                if (chargeOnlyBtn.isChecked()) {
                    edit.putInt("battery_charge_atuo_upload", 1).commit();
                } else {
                    edit.putInt("battery_charge_atuo_upload", 0).commit();
                }

                // Photo setup type 0. It deletes resume data for category 1, sets the reset flag,
                // clears the rule check and pause flags, and saves the rule and date under the
                // "photo_" keys.
                if (mSetupType == 0) {
                    CommonResource.deleteAutoUploadResumeData(getActivity(), 1);
                    edit.putInt("reset_photo_auto_upload", 1).commit();
                    edit.putInt("photo_auto_upload_rule_check", 0).commit();
                    edit.putInt("photo_auto_upload_existing_photos", uploadRule).commit();
                    edit.putInt("pause_photo_auto_upload", 0).commit();
                    edit.putString("photo_auto_upload_existing_photos_bydate", mSpecificDate).commit();

                    // Here the source kind defaults to 0, while init shows 1 for a missing key.
                    // Both end up with the whole-library label.
                    int displayselect = preferences.getInt("auto_upload_select_source_temp", 0);
                    edit.putInt("auto_upload_select_folder", displayselect).commit();

                    if (SelServer != null) {
                        SelServer.setEnableAutoUpload(true);
                    }
                    String display = preferences.getString("auto_upload_select_folder_temp", "");
                    String displayName = preferences.getString("auto_upload_select_display_folder_temp", "");
                    // Null preference strings are turned into empty strings so the server and
                    // monitor-path calls always receive non-null values.
                    if (displayName == null) {
                        displayName = "";
                    }
                    if (display == null) {
                        display = "";
                    }
                    SelServer.setPhotoAutoUploadAllPath(display, displayName);
                    CommonResource.updateAutoUploadMonitorPath(getActivity(), 0, display, displayName);

                    display = preferences.getInt("auto_upload_subfolder_temp", 0) + "";
                    edit.putInt("nas_autoupload_to_single_folder", Integer.valueOf(display)).commit();

                    // The working conflict index is zero based, while the saved rule starts at 1.
                    // For example, index 0 is saved as 1, which init turns back into 0 by
                    // subtracting one.
                    display = preferences.getInt("auto_upload_conflict_temp", 0) + "";
                    edit.putInt("upload_conflict_rule_nas", Integer.valueOf(display) + 1).commit();

                    if (useOrgNameBtn.isChecked()) {
                        edit.putInt("photo_upload_use_original_filename", 1).commit();
                    } else {
                        edit.putInt("photo_upload_use_original_filename", 0).commit();
                    }

                    if (qsc != null && SelServer != null) {
                        qsc.updateServer(SelServer.getUniqueID(), SelServer);
                    }

                    // The album table is rewritten on a worker thread. All entries for category 11
                    // are removed, then every selected album is added as a copy holding only its
                    // id, name and bucket. Only after that does the service restart and the
                    // activity finish, so the service starts with the new albums in place.
                    new Thread(new Runnable() {
                        public void run() {
                            ServerAutoUploadAlbumSelectHelper.removeAllAlbum(mActivity, 11);
                            ArrayList<QCL_DeviceAlbumItem> selectAlbums = CommonResource.getSelectUploadAlbumList();
                            int size = selectAlbums.size();
                            for (int i = 0; i < size; i++) {
                                if (selectAlbums.get(i).isSelect()) {
                                    QCL_DeviceAlbumItem item = new QCL_DeviceAlbumItem();
                                    item.setAlbumId(selectAlbums.get(i).getAlbumId());
                                    item.setAlbumName(selectAlbums.get(i).getAlbumName());
                                    item.setBucketId(selectAlbums.get(i).getBucketId());
                                    ServerAutoUploadAlbumSelectHelper.addAlbum(selectAlbums.get(i).getBucketId(), item, mActivity, 11);
                                }
                            }

                            mActivity.startService(qsyncService);
                            if (null != mActivity) {
                                mActivity.finish();
                            }
                        }
                    }).start();
                } else if (mSetupType == 1) {
                    CommonResource.deleteAutoUploadResumeData(getActivity(), 2);
                    edit.putInt("reset_qgenie_photo_auto_upload", 1).commit();
                    edit.putInt("qgenie_photo_auto_upload_rule_check", 0).commit();
                    edit.putInt("qgenie_photo_auto_upload_existing_photos", uploadRule).commit();
                    edit.putInt("pause_qgenie_photo_auto_upload", 0).commit();
                    edit.putString("qgenie_photo_auto_upload_existing_photos_bydate", mSpecificDate).commit();

                    int displayselect = preferences.getInt("auto_upload_select_source_temp", 0);
                    edit.putInt("auto_upload_select_folder_qgenie", displayselect).commit();

                    if (SelServer != null) {
                        SelServer.setEnableAutoUpload(true);
                    }
                    String display = preferences.getString("auto_upload_select_folder_temp", "");
                    String displayName = preferences.getString("auto_upload_select_display_folder_temp", "");
                    if (displayName == null) {
                        displayName = "";
                    }
                    if (display == null) {
                        display = "";
                    }
                    SelServer.setPhotoAutoUploadAllPath(display, displayName);
                    CommonResource.updateAutoUploadMonitorPath(getActivity(), 1, display, displayName);

                    display = preferences.getInt("auto_upload_subfolder_temp", 0) + "";
                    edit.putInt("qgenie_autoupload_to_single_folder", Integer.valueOf(display)).commit();

                    display = preferences.getInt("auto_upload_conflict_temp", 0) + "";
                    edit.putInt("upload_conflict_rule_qgenie", Integer.valueOf(display) + 1).commit();

                    if (useOrgNameBtn.isChecked()) {
                        edit.putInt("qgenie_photo_upload_use_original_filename", 1).commit();
                    } else {
                        edit.putInt("qgenie_photo_upload_use_original_filename", 0).commit();
                    }

                    if (qsc != null && SelServer != null) {
                        qsc.updateServer(SelServer.getUniqueID(), SelServer);
                    }

                    new Thread(new Runnable() {
                        public void run() {
                            ServerAutoUploadAlbumSelectHelper.removeAllAlbum(mActivity, 12);

                            ArrayList<QCL_DeviceAlbumItem> selectAlbums = CommonResource.getSelectUploadAlbumList();
                            int size = selectAlbums.size();
                            for (int i = 0; i < size; i++) {
                                if (selectAlbums.get(i).isSelect()) {
                                    QCL_DeviceAlbumItem item = new QCL_DeviceAlbumItem();
                                    item.setAlbumId(selectAlbums.get(i).getAlbumId());
                                    item.setAlbumName(selectAlbums.get(i).getAlbumName());
                                    item.setBucketId(selectAlbums.get(i).getBucketId());
                                    ServerAutoUploadAlbumSelectHelper.addAlbum(selectAlbums.get(i).getBucketId(), item, mActivity, 12);
                                }
                            }

                            mActivity.startService(qsyncService);
                            if (null != mActivity) {
                                mActivity.finish();
                            }
                        }
                    }).start();
                } else { // File folder auto upload
                    CommonResource.deleteAutoUploadResumeData(getActivity(), 3);
                    edit.putInt("reset_monitorfolder_auto_upload", 1).commit();
                    edit.putInt("monitorfolder_auto_upload_rule_check", 0).commit();
                    edit.putInt("monitorfolder_auto_upload_existing_file", uploadRule).commit();
                    edit.putInt("pause_monitorfolder_auto_upload", 0).commit();
                    edit.putString("monitorfolder_auto_upload_existing_file_bydate", mSpecificDate).commit();
                    if (SelServer != null) {
                        SelServer.setMonitorFolderServer(true);
                    }

                    String display = preferences.getString("auto_upload_select_folder_temp", "");
                    String displayName = preferences.getString("auto_upload_select_display_folder_temp", "");
                    if (displayName == null) {
                        displayName = "";
                    }
                    if (display == null) {
                        display = "";
                    }
                    SelServer.setMonitorFolderUploadAllPath(display, displayName);
                    CommonResource.updateAutoUploadMonitorPath(getActivity(), 2, display, displayName);

                    display = preferences.getInt("auto_upload_conflict_temp", 0) + "";
                    edit.putInt("monitorfolder_autoupload_upload_rule", Integer.valueOf(display) + 1).commit();

                    if (qsc != null && SelServer != null) {
                        qsc.updateServer(SelServer.getUniqueID(), SelServer);
                    }
                    // The new-flow flag is set only when the screen was not opened from welcome.
                    if (!mFromWelCome) {
                        edit.putInt("monitorfolder_auto_upload_source_new_flow", 1).commit();
                    }
                    //save list
                    ArrayList<QCL_DeviceAlbumItem> uploadAlbumList = CommonResource.getSelectUploadAlbumList();
                    // The done handler refuses an empty list when the new flow is on or the screen
                    // was not opened from welcome. A non-empty list is saved by the worker, which
                    // restarts the service and finishes the activity; an empty one does both here.
                    if (uploadAlbumList != null && uploadAlbumList.size() > 0) {

                        // The worker reads this copy because it clears the shared list it came
                        // from. Copying on the calling thread also fixes the contents before the
                        // worker starts.
                        final ArrayList<QCL_DeviceAlbumItem> borrowList = new ArrayList<QCL_DeviceAlbumItem>();
                        for (int i = 0; i < uploadAlbumList.size(); i++) {
                            QCL_DeviceAlbumItem item = new QCL_DeviceAlbumItem();
                            item.setAlbumName(uploadAlbumList.get(i).getAlbumName());
                            item.setFullPath(uploadAlbumList.get(i).getFullPath());
                            item.setFolderType(uploadAlbumList.get(i).getFolderType());
                            item.setRootPath(uploadAlbumList.get(i).getRootPath());
                            borrowList.add(item);
                        }

                        new Thread(new Runnable() {
                            public void run() {
                                // All entries for monitor category 51 are replaced with the copied
                                // folders. The shared selection is cleared only after they are
                                // saved, and then the service restarts and the activity finishes.
                                AutoUploadMonitorFolderSelectHelper.removeAllMonitorFolder(mActivity, 51);
                                for (int i = 0; i < borrowList.size(); i++) {
                                    QCL_DeviceAlbumItem item = new QCL_DeviceAlbumItem();
                                    item.setAlbumName(borrowList.get(i).getAlbumName());
                                    item.setFullPath(borrowList.get(i).getFullPath());
                                    item.setFolderType(borrowList.get(i).getFolderType());
                                    item.setRootPath(borrowList.get(i).getRootPath());
                                    AutoUploadMonitorFolderSelectHelper.addMonitorFolder(item, mActivity, 51);
                                }
                                CommonResource.clearSelectUploadAlbumList();
                                mActivity.startService(qsyncService);
                                if (null != mActivity) {
                                    mActivity.finish();
                                }
                            }
                        }).start();
                    } else {
                        mActivity.startService(qsyncService);
                        mActivity.finish();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Puts every working key back to its starting value so the next setup begins fresh. Called
     * from onDestroy, it runs whether the setup was confirmed or abandoned. The conflict default
     * returns to -1, which init reads as no stored default.
     */
    private void resetAllTempKey() {
        edit.putString("auto_upload_select_display_folder_temp", "").commit();
        edit.putString("auto_upload_select_folder_temp", "").commit();
        edit.putString("auto_upload_select_nasid_temp", "").commit();
        edit.putInt("auto_upload_select_source_temp", 0).commit();
        edit.putInt("auto_upload_subfolder_temp", 1).commit();
        edit.putInt("auto_upload_conflict_temp", 0).commit();
        edit.putInt("auto_upload_rule_temp", 2).commit();
        edit.putString("auto_upload_rule_bydate_temp", "").commit();
        edit.putInt("auto_upload_subfolder_default_value_temp", 0).commit();
        edit.putInt("auto_upload_original_name_default_value_temp", 1).commit();
        edit.putInt("auto_upload_conflict_default_value_temp", -1).commit();
    }

    /**
     * Display form of a destination. The hidden-folder prefix is rewritten to its shorter form,
     * and a non-empty display name, when present, replaces the path entirely. A null folder with
     * no name gives an empty string.
     */
    public String getDisplayPhotoAutoUploadPath(String displayFolder, String displayName) {
        String DisplayPath = "";
        if (displayFolder != null) {
            displayFolder = displayFolder.replace("/home/.Qsync", "/Qsync");
            DisplayPath = displayFolder;
        }
        if (displayName != null && !displayName.isEmpty()) {
            DisplayPath = displayName;
        }
        return DisplayPath;
    }

    private void changeUploadAllPhotoNow() {

    }

    @Override
    public String getActionBarTitleString() {
        // Folder monitoring gets the file title, and every other setup type gets the photo and
        // video title.
        if (mSetupType == 2) {
            return getString(R.string.str_file_auto_upload_setting);
        } else {
            return getString(R.string.photo_and_video_auto_upload);
        }
    }

    @Override
    public String getActionBarSubtitleString() {
        return null;
    }

    /**
     * Refreshes the background switch on every resume, which picks up changes the user made in the
     * system battery settings. For folder monitoring under the same condition as the Done check,
     * the editable source list is rebuilt, so edits made in the source editor appear on return;
     * otherwise the summary text is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean isBackgroundEnable = CommonResource.isAutoUploadBackgroundSettingEnable(getActivity());
        if (foregroundServiceBtn != null) {
            foregroundServiceBtn.setChecked(isBackgroundEnable);
        }
        boolean monitorNewFlow = CommonResource.isMonitorNewFlow(getActivity());
        if (mSetupType == 2 && (monitorNewFlow || !mFromWelCome)) {
            updateSource();
        } else {
            mSourcePathArea.setVisibility(View.VISIBLE);
            mSourcePathAreaList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Repeats the resume layout decision after a configuration change, so the source list is
        // rebuilt against the new screen width limits.
        boolean monitorNewFlow = CommonResource.isMonitorNewFlow(getActivity());
        if (mSetupType == 2 && (monitorNewFlow || !mFromWelCome)) {
            updateSource();
        } else {
            mSourcePathArea.setVisibility(View.VISIBLE);
            mSourcePathAreaList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void deinit() {

    }

    @Override
    public void onDestroy() {
        // The working keys are cleared only when the fragment is destroyed, not when it is paused,
        // so returning from the source editor or the system settings keeps the in-progress
        // choices.
        super.onDestroy();
        resetAllTempKey();
    }

    @Override
    protected void doPrepareOptionsMenu(Menu menu) {

    }

    @Override
    protected void doCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

    }

    @Override
    protected boolean doOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean processBackPressed() {
        return false;
    }

    @Override
    protected void doConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 113 is the request code used when opening the source editor. A successful result only
        // sets mNeedRefresh, and the list itself is rebuilt in onResume.
        if (requestCode == 113) {
            if (resultCode == Activity.RESULT_OK) {
                mNeedRefresh = true;
            }
        }
    }
}
