/*
 * Asks the activity's download service to run a check, and does nothing when there is no service.
 */
package com.zendavel.qfile.ui.main.cloud.home

import com.zendavel.qfile.ui.base.BaseToolbarActivity

internal class DownloadCheckTask(private val activity: BaseToolbarActivity) {
    suspend fun run() {
        activity.getDownloadService()?.triggerCheck()
    }
}
