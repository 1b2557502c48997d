/*
 * Shows three switches: mobile-network use (stored inverted as Wi-Fi only), charging only, and
 * running in the background, which follows the system battery-optimization exemption.
 * setSwitchCompat loads all three without firing their listener, both when the view is created and
 * on every resume. A user toggle goes through one shared listener. For the network and charging
 * switches it writes the setting to QsyncStatusShared, reapplies transfer rules and shows a
 * notice. The background switch instead opens dialogs that can launch the system page through
 * launcherBatteryOptSettings. On return, a background poll updates the switch and the stored
 * preference.
 */
package com.zendavel.qfile.ui.main.filetransfer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager;
import com.zendavel.qfile.ui.base.BasisFragment;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.zendavel.qfile.ui.main.menu.settings.autoupload.SettingAutoUploadCommonFragment;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.fragment.container.QBU_ParentFragment;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

import java.util.concurrent.CompletableFuture;

public class FileTransferCenterGeneralSettingsFragment extends BasisFragment {
    /**
     * Dialog IDs that getDialogPositiveOnClickListener and getDialogNegativeOnClickListener use to
     * pick the listener for each battery dialog.
     */
    private static final int DIALOG_ID_REQEUST_IGNORE_BATTERY_OPTIMIZATION = 3387871;
    private static final int DIALOG_ID_CANCEL_IGNORE_BATTERY_OPTIMIZATION = 3387872;

    private SwitchCompat switchCompatWifiOnly;
    private SwitchCompat switchCompatChargingOnly;
    private SwitchCompat switchCompatRunInBackground;
    private SharedPreferences preferences;
    private TextView mAllowRunBackground;
    private View mDisplayNotification;

    private SettingAutoUploadCommonFragment.SimpleAutoUploadCommonSettingVm mAutoUploadCommonSettingVm;

    private ActivityResultLauncher<Intent> launcherBatteryOptSettings;

    private FileTransferCenterGeneralSettingsVM mVM;
    /**
     * Shared by all three switches and dispatched by view id; any code that sets a switch
     * programmatically must detach it first or it will rerun this logic.
     */
    private CompoundButton.OnCheckedChangeListener mSwitchCompatOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            boolean isCheckedState = buttonView.isChecked();
            switch (buttonView.getId())
            {
                case R.id.switchCompatWifiOnly:
                    // The switch means "use mobile network", so checked stores Wi-Fi only as false
                    // and unchecked stores it as true.
                    boolean isWifiOnly = !isCheckedState;
                    QsyncStatusShared.getInstance().setAutoUploadWiFiOnly(isWifiOnly);
                    // Mirrors the checked state into the auto-upload view model scoped to the
                    // parent fragment.
                    mAutoUploadCommonSettingVm.getUsingMobileNetwork().setValue(isCheckedState);
                    showDialogRuleChange(buttonView.getId(), true, false);
                    break;
                case R.id.switchCompatChargingOnly:
                    QsyncStatusShared.getInstance().setAutoUploadChargingOnly(isCheckedState);
                    showDialogRuleChange(buttonView.getId(), false, true);
                    break;
                case R.id.switchCompatAllowRunInTheBackground:
                    // Decides from the current system exemption, not from the switch's new
                    // position; the dialog listeners or the poll after returning set the switch
                    // afterwards.
                    boolean isIgnoringBatteryOptimizations = DynamicPermissionManager.getInstance().isIgnoringBatteryOptimizations(getContext());
                    DebugLog.log("[SYNC] - User choose BATTERY_OPTIMIZE result:" + isIgnoringBatteryOptimizations);

                    if(isIgnoringBatteryOptimizations)
                    {
                        // Already exempted: offer to open the system battery optimization settings, or cancel.
                        QBU_DialogManagerV2.showMessageDialog_2Btn(getContext()
                                , DIALOG_ID_CANCEL_IGNORE_BATTERY_OPTIMIZATION
                                , getString(R.string.str_prevent_this_app_from_running_in_the_background_qsync, getString(R.string.app_name))
                                , getString(R.string.str_prevent_this_app_battery_whitelist_message, getString(R.string.app_name), getString(R.string.app_name), getString(R.string.app_name))
                                , 0
                                , null
                                , true, R.string.str_go_to_settings_qsync, getDialogPositiveOnClickListener(DIALOG_ID_CANCEL_IGNORE_BATTERY_OPTIMIZATION)
                                , true, R.string.cancel, getDialogNegativeOnClickListener(DIALOG_ID_CANCEL_IGNORE_BATTERY_OPTIMIZATION)
                                , false, false, null);
                    }
                    else
                    {
                        // Not yet exempted: show the request dialog, whose positive button goes
                        // through showRequestOptimizeDialogCallback with the launcher.
                        DynamicPermissionManager.getInstance()
                                .showRequestBatteryOptimizeDialog(
                                        getActivity()
                                        , DIALOG_ID_REQEUST_IGNORE_BATTERY_OPTIMIZATION
                                        , true
                                        , getDialogPositiveOnClickListener(DIALOG_ID_REQEUST_IGNORE_BATTERY_OPTIMIZATION)
                                        , getDialogNegativeOnClickListener(DIALOG_ID_REQEUST_IGNORE_BATTERY_OPTIMIZATION));
                    }

                    break;
            }
        }
    };

    @Override
    protected void doOnViewDestroyed() {

    }

    @Override
    protected QBU_BaseFragment.Config.Builder createConfig(QBU_BaseFragment.Config.Builder builder)
    {
        QBU_BaseFragment.Config.Builder builderResult = builder
                .setLayoutRes(R.layout.fragment_file_transfer_general_config)
                .setToolbarTitle(getString(R.string.setting));

        return builderResult;
    }

    /**
     * The parameter named savedInstanceState is the root View; the views must be looked up before
     * setSwitchCompat and linkSwitchCompatToOuterLayout use them.
     */
    @Override
    protected void doOnViewCreated(View savedInstanceState, Bundle bundle)
    {
        switchCompatWifiOnly = (SwitchCompat) savedInstanceState.findViewById(R.id.switchCompatWifiOnly);
        switchCompatChargingOnly = (SwitchCompat) savedInstanceState.findViewById(R.id.switchCompatChargingOnly);
        switchCompatRunInBackground = (SwitchCompat) savedInstanceState.findViewById(R.id.switchCompatAllowRunInTheBackground);
        mDisplayNotification = savedInstanceState.findViewById(R.id.item_allow_display_background_system_notification);
        mAllowRunBackground = (TextView) savedInstanceState.findViewById(R.id.title_allow_run_in_the_background);
        setSwitchCompat();
        linkSwitchCompatToOuterLayout(savedInstanceState);

        init();
    }

    @Override
    public void onCreateViewModel()
    {
        super.onCreateViewModel();
        // The callback ignores every flag, so this view model sends nothing back to the UI.
        mVM = obtainViewModel(QBU_ParentFragment.class, FileTransferCenterGeneralSettingsFragment.FileTransferCenterGeneralSettingsVM.class, new BasisInterface.FragmentUtils.ViewModelCallback() {
            @Override
            public void callbackToUI(int flag, Object... args) {

            }
        });
        // The auto-upload view model is obtained only when this fragment is nested; otherwise the
        // field stays null.
        if (getParentFragment() != null) {
            mAutoUploadCommonSettingVm = new ViewModelProvider(getParentFragment()).get(SettingAutoUploadCommonFragment.SimpleAutoUploadCommonSettingVm.class);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        // Private preferences file that holds the last recorded exemption under
        // pref_preferences_ignore_battery_optimization.
        preferences = getContext().getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);

        super.onCreate(savedInstanceState);
        // Same request code that onBasisActivityResult matches in its case 290.
        launcherBatteryOptSettings = registerActivityResultLauncher(290);
    }

    private void init()
    {
        mAllowRunBackground.setText(getString(R.string.ignore_battery_optimize_dlg_title, getString(R.string.app_name)));

        mDisplayNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotificationConfig(getContext());
            }
        });
    }

    private void openNotificationConfig(Context context)
    {
        final Intent intent = new Intent
                ();
        // Opens the system notification settings for this app, identified by its package name in
        // the extra.
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * Walks tempArray as triples of (switch, key, default) and applies each one on its third
     * element. For example, i=3 reads the charging switch, i=4 reads "charging_only", and i=5
     * applies it.
     */
    private void setSwitchCompat()
    {
        SwitchCompat switchCompat = null;
        String viewId = "";
        boolean defaultVal = false;
        // The background default is evaluated once, when the array is built.
        Object[] tempArray =  new Object[]{switchCompatWifiOnly       , "wifi_only"  , false,
                                           switchCompatChargingOnly    , "charging_only"   , false,
                                           switchCompatRunInBackground , "pref_preferences_ignore_battery_optimization", DynamicPermissionManager.getInstance().isIgnoringBatteryOptimizations(getContext())};

        for(int i=0;i<tempArray.length;i++)
        {
            switch (i%3)
            {
                case 0:
                    switchCompat = (SwitchCompat) tempArray[i];
                    break;
                case 1:
                    viewId = (String) tempArray[i];
                    break;
                case 2:
                    defaultVal = (boolean) tempArray[i];
                    break;
                default:
                    return;
            }

            // Waits until a whole triple has been read before applying it.
            if((i%3)!=2) continue;

            boolean isChecked = defaultVal;
            switch (viewId)
            {
                case "wifi_only":
                    // Inverted: Wi-Fi only on leaves the mobile-network switch off.
                    isChecked = !QsyncStatusShared.getInstance().isAutoUploadWiFiOnly();
                    break;
                case "charging_only":
                    isChecked = QsyncStatusShared.getInstance().isAutoUploadChargingOnly();
                    break;
                case "pref_preferences_ignore_battery_optimization":
                    isChecked = DynamicPermissionManager.getInstance().isIgnoringBatteryOptimizations(getContext());
                    break;
                default:
                    isChecked = preferences.getBoolean(viewId, defaultVal);
                    break;
            }
            if(switchCompat==null || switchCompat == null) continue;

            // Detaching first keeps setChecked from writing settings, reapplying rules or opening
            // dialogs.
            switchCompat.setOnCheckedChangeListener(null);
            switchCompat.setChecked(isChecked);
            switchCompat.setOnCheckedChangeListener(mSwitchCompatOnCheckedChangeListener);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads on every resume so the switches show changes made outside this screen, such as
        // on the system battery page.
        setSwitchCompat();
    }

    /**
     * viewIds holds (switch, row) pairs, and each odd index wires the row to toggle the switch
     * just before it. For example, i=1 makes item_network_transfer_status toggle
     * switchCompatWifiOnly. The listener stays attached, so tapping a row acts like tapping the
     * switch.
     */
    private void linkSwitchCompatToOuterLayout(View savedInstanceState)
    {
        int[] viewIds = new int[]{R.id.switchCompatWifiOnly,             R.id.item_network_transfer_status,           R.id.switchCompatChargingOnly,
                                  R.id.item_device_charging_status,      R.id.switchCompatAllowRunInTheBackground,    R.id.item_allow_app_run_in_the_background};
        for(int i=0;i<viewIds.length;i++)
        {
            if(i%2==1)
            {
                ViewGroup viewGroup = savedInstanceState.findViewById(viewIds[i]);
                // A row missing from the layout is skipped and its switch is left unwired.
                if(viewGroup == null) continue;
                SwitchCompat switchCompact = savedInstanceState.findViewById(viewIds[i-1]);
                viewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        switchCompact.setChecked(!switchCompact.isChecked());
                    }
                });
            }
        }
    }

    /**
     * First reapplies transfer rules through TransferManager using the current network
     * availability, then shows a one-button notice for the switch that changed.
     */
    private void showDialogRuleChange(int switchViewId, boolean isWifiOnly, boolean isChargingOnly)
    {
        String message = "";
        boolean isNetworkAvailable = QCL_NetworkCheck.isNetworkAvailable(getContext());
        TransferManager.getInstance()
                .transferRuleBySettings(isNetworkAvailable
                        , false
                        , isWifiOnly
                        , isChargingOnly);
        if(switchViewId == R.id.switchCompatWifiOnly)
        {
            // Reads the Wi-Fi-only value already written by the listener: true picks
            // wifi_only_disable_message and false picks wifi_only_enable_message.
            message = QsyncStatusShared.getInstance().isAutoUploadWiFiOnly()?getString(R.string.wifi_only_disable_message):getString(R.string.wifi_only_enable_message);
            QBU_DialogManagerV2.showMessageDialog_1Btn(getContext(), 2147483547, getString(R.string.str_wifi_only_rule_change_message), message, R.string.confirm, null);
        }
        else if(switchViewId == R.id.switchCompatChargingOnly)
        {
            QBU_DialogManagerV2.showMessageDialog_1Btn(getContext(), 2147483547, "", getString(R.string.str_wifi_only_rule_change_message), R.string.ok, null);
        }
    }

    @Override
    public void onBasisActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onBasisActivityResult(requestCode, resultCode, data);

        // Only the battery-settings launcher's code is handled; every other code goes to the base
        // class alone.
        switch (requestCode)
        {
            case 290:
                checkBatteryOptimizationStateOnBackFromSystemPage();
                break;
        }
    }

    /**
     * Shows a progress dialog, then on a background thread checks the exemption up to 7 times, 500
     * ms apart, so at most 6 sleeps or about 3 s. At the first value that differs from the stored
     * one, the switch and the preference are updated on the UI thread. If nothing changes, neither
     * is touched.
     */
    private void checkBatteryOptimizationStateOnBackFromSystemPage()
    {
        final Context context = requireContext();
        QBU_DialogManagerV2.showColorfulProgressDialog(context, true, true, getString(R.string.str_loading), null);

        // The baseline is read once, before the async task starts.
        boolean isShowTempVal = preferences.getBoolean("pref_preferences_ignore_battery_optimization", false);
        CompletableFuture.runAsync(() -> {
            for(int i=0;i<7;i++)
            {
                boolean isIgnoringResult = DynamicPermissionManager.getInstance().isIgnoringBatteryOptimizations(context);
                if(isIgnoringResult != isShowTempVal)
                {
                    // The UI update is skipped when the fragment is being removed or has no view,
                    // but the loop still stops.
                    if(!isRemoving() && getView() != null)
                    {
                        getView().post(() -> {
                            switchCompatRunInBackground.setOnCheckedChangeListener(null);
                            switchCompatRunInBackground.setChecked(isIgnoringResult);
                            switchCompatRunInBackground.setOnCheckedChangeListener(mSwitchCompatOnCheckedChangeListener);
                            preferences.edit().putBoolean("pref_preferences_ignore_battery_optimization", isIgnoringResult).apply();
                        });
                    }
                    break;
                }

                // Stops after the seventh check so it does not sleep needlessly.
                if(i==6) break;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }

            // Closes the progress dialog on the main thread using the context captured on the
            // calling thread.
            new Handler(Looper.getMainLooper()).post(() -> QBU_DialogManagerV2.closeColorfulProgressDialog(context));
        });
    }

    public static class FileTransferCenterGeneralSettingsVM extends BasisInterface.FragmentUtils.BasisViewModel {

    }

    /**
     * Both battery dialogs hand launcherBatteryOptSettings to the manager so the system page can
     * be opened; any other dialog ID gets null.
     */
    @Override
    public DialogInterface.OnClickListener getDialogPositiveOnClickListener(int dialogId)
    {
        if(dialogId == DIALOG_ID_REQEUST_IGNORE_BATTERY_OPTIMIZATION)
        {
            return DynamicPermissionManager.getInstance().showRequestOptimizeDialogCallback(requireActivity(), launcherBatteryOptSettings, -1);
        }
        else if(dialogId == DIALOG_ID_CANCEL_IGNORE_BATTERY_OPTIMIZATION)
        {
            return DynamicPermissionManager.getInstance().openBatteryOptimizeSystmeSettingDialogCallback(requireActivity(), launcherBatteryOptSettings, -1);
        }

        return null;
    }
    @Override
    public DialogInterface.OnClickListener getDialogNegativeOnClickListener(int dialogId)
    {
        if(dialogId == DIALOG_ID_REQEUST_IGNORE_BATTERY_OPTIMIZATION)
        {
            // Request declined: the switch is reset to the real exemption state without firing the
            // listener.
            return (d, w) -> {
                boolean isIgnoring = DynamicPermissionManager.getInstance().isIgnoringBatteryOptimizations(requireContext());
                switchCompatRunInBackground.setOnCheckedChangeListener(null);
                switchCompatRunInBackground.setChecked(isIgnoring);
                switchCompatRunInBackground.setOnCheckedChangeListener(mSwitchCompatOnCheckedChangeListener);
            };
        }
        else if(dialogId == DIALOG_ID_CANCEL_IGNORE_BATTERY_OPTIMIZATION)
        {
            // Cancel on the exemption dialog forces the switch back on only while the app is still
            // exempt; otherwise the switch is left as it is.
            return (d, w) -> {
                if(DynamicPermissionManager.getInstance().isIgnoringBatteryOptimizations(requireContext()))
                {
                    switchCompatRunInBackground.setOnCheckedChangeListener(null);
                    switchCompatRunInBackground.setChecked(true);
                    switchCompatRunInBackground.setOnCheckedChangeListener(mSwitchCompatOnCheckedChangeListener);
                }
            };
        }

        return null;
    }
}
