package com.zendavel.qfile.ui.main.menu.settings.autoupload

import com.zendavel.qfile.ui.base.BaseToolbarActivity

/**
 * Pause the folder auto upload.
 */
internal suspend fun SettingAutoUploadFragment.pauseFolderAutoUpload() {
    (activity as? BaseToolbarActivity)?.getAutoUploadControl()?.let { autoUploadControl ->
        autoUploadControl.pauseAutoUpload(1)
    }
}
