/*
 * Lets coroutine code ask the hosting activity's download service to run its check.
 */
package com.zendavel.qfile.ui.main.cloud

import com.zendavel.qfile.model.filetransfer.download.DownloadService
import com.zendavel.qfile.ui.base.BaseToolbarActivity

internal class DownloadCheckTrigger(private val activity: BaseToolbarActivity) {
    /**
     * A null service means the check is skipped.
     */
    suspend fun triggerDownloadCheck() {
        (activity.getDownloadService() as DownloadService?)?.triggerCheck()
    }
}
