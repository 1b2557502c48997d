package com.lanmetro.base.wrapper2.softwareupdate;

import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.lanmetro.debugtools.DebugLog;

import java.util.concurrent.TimeUnit;

/**
 * Asks the app store whether a newer version is out. Status codes: "0" none, "1" a flexible
 * update can be downloaded, "2" downloading, "3" an immediate update is required, "4" downloaded
 * and waiting to install, "5" installing. When the store cannot be reached the answer is "0".
 */
public class QBW_SoftwareUpdateManager {

    public static String softwareUpdateStatus = "0";
    public static AppUpdateInfo mAppUpdateInfo;
    public static int mAppUpdateType = AppUpdateType.FLEXIBLE;
    private static String sNewVersion = "";

    /** Blocks (up to 10 s) for the store's answer; call off the main thread. */
    public static String checkSoftwareUpdateStatus(Context context, String caller) {
        try {
            AppUpdateManager manager = AppUpdateManagerFactory.create(context);
            AppUpdateInfo info = Tasks.await(manager.getAppUpdateInfo(), 10, TimeUnit.SECONDS);
            mAppUpdateInfo = info;
            sNewVersion = info.availableVersionCode() > 0 ? String.valueOf(info.availableVersionCode()) : "";
            if (info.installStatus() == InstallStatus.DOWNLOADED) {
                return "4";
            }
            if (info.installStatus() == InstallStatus.DOWNLOADING || info.installStatus() == InstallStatus.PENDING) {
                return "2";
            }
            if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                return "5";
            }
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) && !info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    mAppUpdateType = AppUpdateType.IMMEDIATE;
                    return "3";
                }
                mAppUpdateType = AppUpdateType.FLEXIBLE;
                return "1";
            }
            return "0";
        } catch (Exception e) {
            DebugLog.log("software update check failed (" + caller + "): " + e.getMessage());
            return "0";
        }
    }

    public static void setSoftwareUpdateStatus(String status) {
        softwareUpdateStatus = status;
    }

    public static String getSoftwareUpdateStatus() {
        return softwareUpdateStatus;
    }

    /** The store's newer version, or "" when none is known. */
    public static String getNewVersion() {
        return sNewVersion;
    }

    /** Starts the store's update flow for the update found last. */
    public static void startUpdateApp(Context context, ActivityResultLauncher<IntentSenderRequest> launcher) {
        if (mAppUpdateInfo == null) {
            return;
        }
        AppUpdateManagerFactory.create(context).startUpdateFlowForResult(mAppUpdateInfo, launcher,
                AppUpdateOptions.newBuilder(mAppUpdateType).build());
    }
}
