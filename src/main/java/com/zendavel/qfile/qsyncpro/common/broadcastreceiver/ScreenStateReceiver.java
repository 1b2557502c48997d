/*
 * Records the latest screen on or off broadcast in a static flag that isScreenOn returns; the flag
 * changes only once a caller registers the getInstance receiver for those actions.
 */
package com.zendavel.qfile.qsyncpro.common.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanmetro.debugtools.DebugLog;

public class ScreenStateReceiver extends BroadcastReceiver {


    private static ScreenStateReceiver ourInstance;
    /**
     * False until the first ACTION_SCREEN_ON arrives, so the screen reads as off before any
     * broadcast is received.
     */
    private static boolean isScreenOnValue;

    public static ScreenStateReceiver getInstance() {
        if (ourInstance == null) {
            ourInstance = new ScreenStateReceiver();
        }
        return ourInstance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            DebugLog.log("190702 - BatteryMonitor, intent:" + intent.getAction());
            // A null action or any other action leaves the flag unchanged.
            if (intent.getAction() != null) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    isScreenOnValue = true;
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    isScreenOnValue = false;
                }
            }
        }
    }

    public static boolean isScreenOn() {
        return isScreenOnValue;
    }
}
