/*
 * Tracks whether the device is on external power by listening for battery-changed broadcasts and
 * publishing the result as a StateFlow. init and release are synchronized on the object, and
 * isMonitored keeps the receiver from being registered twice.
 */
package com.zendavel.qfile.common.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.util.Log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object BatteryStateManager {
    private var isMonitored = false
    /**
     * Stays false until the first broadcast arrives.
     */
    private val _isCharging = MutableStateFlow(false)
    val isCharging: StateFlow<Boolean>
        get() = _isCharging
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing intent or extra gives -1, which matches none of the plug constants, so
            // isCharging becomes false.
            val pluggedStatus = intent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) ?: -1
            _isCharging.value =
                pluggedStatus == BatteryManager.BATTERY_PLUGGED_AC || pluggedStatus == BatteryManager.BATTERY_PLUGGED_USB || pluggedStatus == BatteryManager.BATTERY_PLUGGED_WIRELESS || pluggedStatus == BatteryManager.BATTERY_PLUGGED_DOCK
        }
    }

    @Synchronized
    fun init(ctx: Context) {
        if (!isMonitored) {
            try {
                Log.i("BatteryStateManager", "init")
                ctx.registerReceiver(
                    receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                )
                // This is set only after registration succeeds, so a failed init can be retried.
                isMonitored = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @Synchronized
    fun release(ctx: Context) {
        if (isMonitored) {
            Log.i("BatteryStateManager", "deinit")
            try {
                ctx.unregisterReceiver(receiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // This is cleared even if unregistering throws, so a later init registers again.
            isMonitored = false
        }
    }
}
