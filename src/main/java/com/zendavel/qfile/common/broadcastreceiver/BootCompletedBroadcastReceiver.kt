/*
 * Starts TransferService when this receiver fires, doing the work in a main-dispatcher coroutine
 * in the application scope. Nothing happens when the Qsync feature flag is off or Qsync is
 * disabled in the shared status. Otherwise the service starts as a plain service when the
 * battery-optimization whitelist flag is set, and as a foreground service when it is not.
 */
package com.zendavel.qfile.common.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.qsyncpro.common.IFDEF
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared
import com.zendavel.qfile.qsyncpro.transferstatus.TransferService
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BootCompletedBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // onReceive returns at once; the checks and the service start run later inside the
        // coroutine.
        QfileApplication.appScope.launch(Dispatchers.Main) {
            if (IFDEF.ENABLE_QSYNC_FUNC == false) return@launch
            if (QsyncStatusShared.getInstance().isQsyncEnabled == false) {
                DebugLog.log("240209 - @BootCompletedBroadcastReceiver, Qsync is not enabled")
                return@launch
            }


            val action = intent!!.action

            DebugLog.log(
                "240209 - Boot complete, Starting TransferService..." + ", action:" + action
            )

            val serviceIntent = Intent(context, TransferService::class.java)

            // Exceptions from starting the service are printed and not rethrown.
            try {
                if (IFDEF.ENABLE_WHITE_LIST_OF_BATTERY_OPTIMIZE) {
                    DebugLog.log("240209 - startService start")
                    context!!.startService(serviceIntent)
                } else {
                    DebugLog.log("240209 - startForegroundService start")
                    context!!.startForegroundService(serviceIntent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }
}
