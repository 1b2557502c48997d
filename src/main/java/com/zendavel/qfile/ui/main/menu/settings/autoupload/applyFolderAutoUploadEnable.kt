package com.zendavel.qfile.ui.main.menu.settings.autoupload

import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.ui.base.BaseToolbarActivity

/**
 * Write the [isEnable] back to [Settings] and resume/pause folder auto upload based on it.
 */
internal suspend fun SettingAutoUploadFragment.applyFolderAutoUploadEnable(isEnable: Boolean) {
    // Stored before the control lookup, so the flag persists without a control. The folder calls
    // use 1, as pauseFolderAutoUpload does.
    Settings().autoUpload.folder.isPaused = isEnable.not()
    (activity as? BaseToolbarActivity)?.getAutoUploadControl()?.let { autoUploadControl ->
        if (isEnable) {
            autoUploadControl.resumeAutoUpload(1)
        } else {
            autoUploadControl.pauseAutoUpload(1)
        }
    }
}
