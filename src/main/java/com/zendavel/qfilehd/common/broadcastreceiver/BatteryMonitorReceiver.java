/*
 * Tracks how the device is plugged in and tells listeners, keyed by group name, when that changes.
 * All state is static and is shared through a lazily created singleton. startMonitor records the
 * listener and marks its group as pending, then either replays the current battery broadcast
 * through onReceive or registers the receiver. onReceive notifies every listener when the plug
 * state changes, and otherwise notifies only the pending groups. When the QsyncService group is
 * notified, the charging flag is also pushed to CommonResource and Qsync tasks may be started or
 * cancelled. Removing the last group unregisters the receiver.
 */
package com.zendavel.qfilehd.common.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.qsync.QsyncService;
import com.lanmetro.debugtools.DebugLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class BatteryMonitorReceiver extends BroadcastReceiver {
    private static BatteryMonitorReceiver 			sInstance;
    /**
     * Listeners by group; putting the same group again replaces its listener.
     */
    private static HashMap<String, IPowerConnection>mHashMap = new HashMap<String, IPowerConnection>();
    private static boolean							isRegister = false;
    private static boolean							mUsbCharge = false;
    private static boolean							mACCharge = false;
    private static boolean							mWirelessCharge = false;
    /**
     * Groups added since the last handled broadcast; each one gets a single callback with the
     * current state, even when nothing changed.
     */
    private static HashSet<String>					mPendingGroups = new HashSet<String>();

    public interface IPowerConnection {
        void onPowerChanged(boolean isUsbCharge, boolean isACCharge, boolean isWirelessCharge);
    }

    /**
     * Created on the first call, without synchronization.
     */
    public static BatteryMonitorReceiver getInstance() {
        if (sInstance == null) {
            sInstance = new BatteryMonitorReceiver();
        }
        return sInstance;
    }

    private BatteryMonitorReceiver () {
    }
    public void startMonitor (Context context, String group, IPowerConnection listener ){
        if (mHashMap != null) {
            mHashMap.put(group, listener);
            mPendingGroups.add(group);
        }
        if (isRegister) {
            // Registering a null receiver only returns the last sticky battery intent, which is
            // fed to onReceive so the new group hears the current state at once. On the first
            // start, the real registration below delivers that sticky intent instead.
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null) {
                onReceive(context, battery);
            }
        }
        setRegister(context);
    }

    public void stopMonitor (Context context, String group) {
        if (mHashMap != null) {
            mHashMap.remove(group);
        }

        // The receiver is unregistered only when no group is left.
        if (mHashMap.size()==0) {
            stopReceiver(context);
        }
    }


    private void setRegister(Context context) {
        if (!isRegister) {
    		context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    		isRegister = true;
        }
    }

    public void stopReceiver(Context context) {
    	if (context != null && isRegister) {
    		context.unregisterReceiver(this);
    		isRegister = false;
    		// Clearing the cached flags makes the first broadcast after re-registration count as a
    		// change.
    		mUsbCharge = false;
    		mACCharge = false;
    		mWirelessCharge = false;
    	}
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives -1, which matches none of the three plug types, so all three flags
        // become false.
        int status = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean usbCharge = status == BatteryManager.BATTERY_PLUGGED_USB;
        boolean acCharge = status == BatteryManager.BATTERY_PLUGGED_AC;
        boolean wirelessCharge = status == BatteryManager.BATTERY_PLUGGED_WIRELESS;
        // Observers hear about changes, and a newly started group hears the current state once.
        boolean changed = (mUsbCharge!=usbCharge) || (mACCharge!=acCharge) || (mWirelessCharge!=wirelessCharge);
        if ( changed || !mPendingGroups.isEmpty() ) {
            // status is changed (usbCharge, acCharge or wirelessCharge) or a group is new. Notify observers.
            mUsbCharge = usbCharge;
            mACCharge = acCharge;
            mWirelessCharge = wirelessCharge;
    		Set<String> set = mHashMap.keySet();
    		for (String key : set) {
    			IPowerConnection observer  = mHashMap.get(key);
                // When nothing changed, only pending groups are called. Example: group A is
                // already registered and group B has just started, with the same plug state, so
                // only B is notified.
                if (!changed && !mPendingGroups.contains(key)) {
                    continue;
                }

                if (key.equals("QsyncService")) {
                    // Charging means any of the three sources. Qsync tasks are started or
                    // cancelled only when the auto battery charge setting is 1 and the service is
                    // ready.
                    boolean isCharging = mACCharge|mUsbCharge|mWirelessCharge;
                    CommonResource.setChargingForAutoUpload(isCharging);
                    if (CommonResource.getAutoBatteryChargeValue(context)==1) {
                        if (isCharging) {
                            if (QsyncService.isReady()) {
                                QsyncService.startAllChargeOnlyFailedTasks();
                            }
                        }
                        else {
                            if (QsyncService.isReady()) {
                                QsyncService.cancelAllRunningTasksToChargeOnlyFail();
                            }
                        }
                    }
                }

                observer.onPowerChanged(usbCharge, acCharge, wirelessCharge);
                DebugLog.log("BatteryMonitor, onPowerChanged:"+key);
    		}
            // Cleared after the loop so that each pending group is served once.
            mPendingGroups.clear();
        }
    }
}
