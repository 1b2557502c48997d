/*
 * Handles an alarm broadcast whose "msg" extra is "start" or "cancel". It turns charging-time auto
 * update on or off in SyncFileManager and, for "start", also in TransferManager, using the
 * interval stored in the "qsync_preferences" file.
 */
package com.zendavel.qfile.qsyncpro.common.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager;
import com.lanmetro.debugtools.DebugLog;

public class AlarmReceiver extends BroadcastReceiver {
    public static final String INTENT_NAME = "com.zendavel.qfile.qsyncpro.autosync.interval";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            DebugLog.log("190620 - AlarmReceiver: context or intent is null, returning");
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String str = null;
            try {
                // The cast has its own try, so an extra of another type is logged and then treated
                // like a missing message, which ends the method.
                str = (String) bundle.get("msg");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (str != null) {
                long duration = 20000;
                try {
                    // The stored interval replaces the 20000 default, and -1 is passed on when
                    // "auto_sync_interval" was never saved; 20000 stays only if reading the
                    // preferences itself throws.
                    duration = context.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE).getInt("auto_sync_interval", -1);
                    DebugLog.log("180910 - AlarmReceiver, msg:"+str+", interval:"+duration);
                    if (str.equals("start")) {
                        SyncFileManager.getInstance(context).doAutoUpdateOnCharging(true, duration);
                    } else if (str.equals("cancel")) {
                        SyncFileManager.getInstance(context).doAutoUpdateOnCharging(false, -1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Because this runs in finally, TransferManager still gets the "start" request
                    // when the SyncFileManager call throws; "cancel" leaves TransferManager
                    // untouched.
                    if (str.equals("start")) {
                        TransferManager.getInstance().startAutoUpdateOnCharging(true, duration);
                    }
                }
            }
        }
    }
}
