/*
 * Hooks app-wide listeners to the application context for the transfer screen. One collector
 * watches storage-volume changes and passes mount and unmount events to ExternalStorageManager.
 * One receiver handles the auto-sync interval broadcast, and another handles screen on and off.
 * Each method uses QfileApplication.mAppContext rather than a screen's context, so the
 * registrations are not tied to one screen's lifetime. Only the alarm receiver is kept in a field,
 * which lets later calls see that it is already registered.
 */
package com.zendavel.qfile.qsyncpro.transferstatus;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.qsyncpro.common.ExternalStorageManager;
import com.zendavel.qfile.qsyncpro.common.broadcastreceiver.AlarmReceiver;
import com.zendavel.qfile.qsyncpro.common.broadcastreceiver.ScreenStateReceiver;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.zendavel.qfile.ui.base.JavaCoroutineAgent;
import com.lanmetro.common.library.sdcard.QCL_VolumeChangeHelper;
import com.lanmetro.debugtools.DebugLog;

import kotlinx.coroutines.CoroutineScope;

public class TransferServiceVM extends BasisInterface.FragmentUtils.BasisViewModel {
    /**
     * Holds the registered alarm receiver; a non-null value means registration already happened
     * for this view model, so later calls skip it.
     */
    private AlarmReceiver mAlarmReceiver = null;

    void registerExternalStorageManager(CoroutineScope coroutineScope) {
        Context appContext = QfileApplication.mAppContext;
        // Volume changes are collected only on API 30 and up; on older releases the producer
        // yields null. DISTINCT_UNTIL_CHANGED drops a report identical to the previous one.
        JavaCoroutineAgent.INSTANCE.executeResidentFlow(coroutineScope, context -> {
            if (Build.VERSION.SDK_INT >= 30) {
                return QCL_VolumeChangeHelper.INSTANCE.collectVolumeChangeInfo(appContext);
            }
            return null;
        }, volumeChangeInfo -> {
            try {
                DebugLog.log("240415 - VolumeChangeInfo:" + volumeChangeInfo);

                final String uuid = volumeChangeInfo.getUuid();
                final String path = volumeChangeInfo.getPath();
                // Only mounted and unmounted states reach ExternalStorageManager, each with the
                // volume's uuid and path; any other state, such as removed or checking, is
                // ignored.
                switch (volumeChangeInfo.getState()) {
                    case Environment.MEDIA_MOUNTED:
                        ExternalStorageManager.getInstance().onExternalStorageMounted(appContext, uuid, path);
                        break;
                    case Environment.MEDIA_UNMOUNTED:
                        ExternalStorageManager.getInstance().onExternalStorageEject(appContext, uuid, path);
                        break;
                }
            } catch (Exception e) {
                // Errors from the storage manager or the info object are logged here instead of
                // being thrown out of the collector callback.
                DebugLog.log(e);
            }
        }, JavaCoroutineAgent.FLOW_OPERATOR.DISTINCT_UNTIL_CHANGED);
    }

    void registerAlarmReceiver() {
        Context appContext = QfileApplication.mAppContext;
        try {
            if (mAlarmReceiver == null) {
                DebugLog.log("190620 - registerAlarmReceiver: Creating new AlarmReceiver instance");
                mAlarmReceiver = new AlarmReceiver();

                IntentFilter intentFilter = new IntentFilter();
                String actionString = "com.zendavel.qfile.qsyncpro.autosync.interval";
                intentFilter.addAction(actionString);

                DebugLog.log("190620 - registerAlarmReceiver: IntentFilter action=" + actionString);

                // Android 13 added the exported or not-exported flag for runtime receivers;
                // RECEIVER_NOT_EXPORTED keeps other apps from sending this action to the receiver.
                if (Build.VERSION.SDK_INT >= 33) { // Android 13 (TIRAMISU)
                    appContext.registerReceiver(mAlarmReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                    DebugLog.log("190620 - registerAlarmReceiver: Registered with RECEIVER_NOT_EXPORTED (Android 13+) - needed for AlarmManager broadcasts");
                } else {
                    appContext.registerReceiver(mAlarmReceiver, intentFilter);
                    DebugLog.log("190620 - registerAlarmReceiver: Registered without flags (Android < 13)");
                }
            } else {
                DebugLog.log("190620 - registerAlarmReceiver: AlarmReceiver already registered, skipping");
            }
            DebugLog.log("registerAlarmReceiver finished");
        } catch (Exception e) {
            DebugLog.log("registerAlarmReceiver error!");
            e.printStackTrace();
        }
    }

    void registerScreenStateReceiver() {
        Context appContext = QfileApplication.mAppContext;
        try {
            // Screen on and off broadcasts reach only receivers registered at runtime, not ones
            // declared in the manifest, so this call is what delivers them. The same shared
            // ScreenStateReceiver instance is passed on every call.
            ScreenStateReceiver receiver = ScreenStateReceiver.getInstance();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            appContext.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
