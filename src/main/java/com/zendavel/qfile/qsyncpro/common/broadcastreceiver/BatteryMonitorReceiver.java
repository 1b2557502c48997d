/*
 * Tracks whether the device is charging over USB, AC or wireless and tells every listener when
 * that combination changes. Listeners sit in a static map keyed by caller-chosen names. The first
 * startMonitor registers this single receiver for ACTION_BATTERY_CHANGED, and stopMonitor
 * unregisters it once the last listener leaves. The last seen charge flags are cached statically
 * and compared on each battery broadcast, so battery level changes alone never reach listeners.
 */
package com.zendavel.qfile.qsyncpro.common.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.lanmetro.debugtools.DebugLog;

import java.util.HashMap;
import java.util.Iterator;

public final class BatteryMonitorReceiver extends BroadcastReceiver {
    /**
     * Listener registry keyed by name; putting an existing key replaces its listener.
     */
    private static HashMap<String, IPowerConnection> mHashMap = new HashMap<>();
    private static BatteryMonitorReceiver sInstance;
    /**
     * Guards against registering this receiver twice.
     */
    private static boolean isRegister ;
    private static boolean mUsbCharge = false;
    private static boolean mACCharge = false;
    private static boolean mWirelessCharge = false;


    /**
     * At most one argument is true, naming the USB, AC or wireless plug type; all three are false
     * on battery or any other plug type.
     */
    public interface IPowerConnection {
        void onPowerChanged(boolean isUsbCharge, boolean isACCharge, boolean isWirelessChargeState);
    }

    public static BatteryMonitorReceiver getInstance() {
        if (sInstance == null) {
            sInstance = new BatteryMonitorReceiver();
        }
        return sInstance;
    }

    private BatteryMonitorReceiver() {
    }

    /**
     * The listener is stored before registering, so it is already in the map when the system
     * delivers the current sticky battery intent right after registration.
     */
    public void startMonitor(Context paramContext, String paramString, IPowerConnection paramIPowerConnection) {
        if (mHashMap != null) {
            mHashMap.put(paramString, paramIPowerConnection);
        }
        setRegister(paramContext);
    }

    public void stopMonitor(Context paramContext, String paramString) {
        if (mHashMap != null) {
            mHashMap.remove(paramString);
        }
        if (mHashMap.size() == 0) {
            // Unregistering also resets the cached flags to false, so after a restart a device
            // that is already charging counts as a change and listeners hear of it at once.
            stopReceiver(paramContext);
        }
    }

    private void setRegister(Context paramContext) {
        try {
            if (!isRegister) {
                paramContext.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                isRegister = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopReceiver(Context paramContext) {
        try {
            if (paramContext == null || !isRegister) {
                return;
            }
            try {
                paramContext.unregisterReceiver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isRegister = false;
            mUsbCharge = false;
            mACCharge = false;
            mWirelessCharge = false;
        } catch (Exception e) {
            e.printStackTrace();
            // The registration flag is cleared even when cleanup throws, so the next startMonitor
            // tries to register again.
            isRegister = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Example: a USB cable gives EXTRA_PLUGGED equal to BATTERY_PLUGGED_USB, so
            // isUsbCharge is true and the other two are false; a missing extra yields -1 and all
            // three false.
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean isUsbCharge = plugged == BatteryManager.BATTERY_PLUGGED_USB;
            boolean isACCharge = plugged == BatteryManager.BATTERY_PLUGGED_AC;
            boolean isWirelessChargeState = plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // Listeners run only when at least one flag differs from its cached value. The cache
            // is updated first, so a listener that throws ends the loop for the rest, and the same
            // state is not delivered again.
            if (mUsbCharge != isUsbCharge || mACCharge != isACCharge || mWirelessCharge != isWirelessChargeState) {
                mUsbCharge = isUsbCharge;
                mACCharge = isACCharge;
                mWirelessCharge = isWirelessChargeState;
                Iterator<String> iterator = mHashMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    IPowerConnection iPowerConnection = mHashMap.get(key);
                    iPowerConnection.onPowerChanged(isUsbCharge, isACCharge, isWirelessChargeState);
                    DebugLog.log("BatteryMonitor, onPowerChanged:" + key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
