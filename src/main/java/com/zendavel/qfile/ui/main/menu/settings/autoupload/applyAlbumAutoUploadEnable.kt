package com.zendavel.qfile.ui.main.menu.settings.autoupload

import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.ui.base.BaseToolbarActivity

/**
 * Write the [isEnable] back to [Settings] and resume/pause album auto upload based on it.
 */
internal suspend fun SettingAutoUploadFragment.applyAlbumAutoUploadEnable(isEnable: Boolean) {
    // Stored before the control lookup, so the flag persists even when the activity exposes no
    // auto-upload control.
    Settings().autoUpload.album.isPaused = isEnable.not()
    (activity as? BaseToolbarActivity)?.getAutoUploadControl()?.let { autoUploadControl ->
        if (isEnable) {
            autoUploadControl.resumeAutoUpload(0)
        } else {
            autoUploadControl.pauseAutoUpload(0)
        }
    }
}
