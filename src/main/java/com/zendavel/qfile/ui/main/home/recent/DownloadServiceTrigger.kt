/*
 * Runs the activity's download-service check; a null service makes the call a no-op.
 */
package com.zendavel.qfile.ui.main.home.recent

import com.zendavel.qfile.ui.base.BaseToolbarActivity

internal class DownloadServiceTrigger(private val activity: BaseToolbarActivity) {
    suspend fun trigger() {
        activity.getDownloadService()?.triggerCheck()
    }
}
