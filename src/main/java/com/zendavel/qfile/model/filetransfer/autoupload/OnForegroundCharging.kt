/*
 * On foreground charging, restarts charge-only tasks and then kicks the upload, skipping both
 * unless album or folder auto-upload has a setting.
 */
package com.zendavel.qfile.model.filetransfer.autoupload

import android.content.Context

internal class OnForegroundCharging(private val context: Context) {
    suspend operator fun invoke() {
        if (AlbumAutoUploadConfig.hasSetting().not() && FolderAutoUploadConfig.hasSetting().not()) return
        AutoUploadControlActions.restartChargeOnlyTasks()
        AutoUploadControlActions.kickUploadIfHasWork(context)
    }
}
