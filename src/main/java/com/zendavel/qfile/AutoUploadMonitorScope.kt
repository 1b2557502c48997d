/*
 * Launches two independent collectors in the given scope that turn app-wide network and battery
 * flows into foreground auto-upload actions, running until the scope is cancelled.
 */
package com.zendavel.qfile

import com.zendavel.qfile.common.broadcastreceiver.BatteryStateManager
import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadControlActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

private class AutoUploadMonitorScope(private val application: QfileApplication) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scope.launch {
            QfileApplication.networkState.netTypeFlow.collectLatest { netType ->
                // Only network type 2 triggers the foreground auto-upload, after a short delay
                if (netType != 2) { return@collectLatest }
                // collectLatest cancels this block when a new network type arrives, so the action
                // fires only if type 2 lasts the full 3000 ms.
                delay(3000)
                AutoUploadControlActions.onForegroundNetworkAvailable(application.applicationContext)
            }
        }
        scope.launch {
            // Only true emissions trigger the charging action; false emissions are ignored.
            BatteryStateManager.isCharging.collectLatest { isCharging ->
                if (isCharging) {
                    AutoUploadControlActions.onForegroundCharging(application.applicationContext)
                }
            }
        }
    }
}
