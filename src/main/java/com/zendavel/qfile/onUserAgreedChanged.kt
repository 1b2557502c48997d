/*
 * Finishes startup after user agreement, but only in the foreground: runs the auto-upload catch-up
 * and BatteryStateManager init in sequence, then runs four independent init steps concurrently.
 */
package com.zendavel.qfile

import com.zendavel.qfile.common.broadcastreceiver.BatteryStateManager
import com.zendavel.qfile.model.filetransfer.autoupload.worker.AutoUploadWorkScheduler
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun QfileApplication.onUserAgreedChanged(isInBackground: Boolean) {
    if (isInBackground) return
    AutoUploadWorkScheduler.foregroundCatchUp(applicationContext)
    BatteryStateManager.init(applicationContext)

    // coroutineScope returns only after all four async blocks finish, and a failure in one cancels
    // the rest.
    coroutineScope {
        // Run the remaining independent init steps concurrently.
        async { outerDeps.controllerProvider().get().transferStart(applicationContext) }
        async { await().getRemoteSessionManager(ProjectConfig.KEY_APP, applicationContext).initRemoteSessionManager(this@onUserAgreedChanged) }
        async { triggerLauncheSessionRestore() }
        async { initNetworkMonitorStore() }
    }
}
