/*
 * When a network becomes available in the foreground, restarts Wi-Fi-only tasks and then kicks the
 * upload, unless neither album nor folder auto-upload has a setting.
 */
package com.zendavel.qfile.model.filetransfer.autoupload

import android.content.Context

internal class OnForegroundNetworkAvailable(private val context: Context) {
    suspend operator fun invoke() {
        if (AlbumAutoUploadConfig.hasSetting().not() && FolderAutoUploadConfig.hasSetting().not()) return
        AutoUploadControlActions.restartWifiOnlyTasks()
        AutoUploadControlActions.kickUploadIfHasWork(context)
    }
}
