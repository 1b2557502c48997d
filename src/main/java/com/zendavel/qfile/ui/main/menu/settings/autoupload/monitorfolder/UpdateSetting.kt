/*
 * Sends one setting change to the activity's auto-upload control, which is requested with
 * willCreate set to true.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

import com.zendavel.qfile.model.filetransfer.autoupload.SettingChange
import com.zendavel.qfile.ui.base.BaseToolbarActivity

internal suspend fun SettingFolderAutoUploadFragment.updateSetting(change: SettingChange) {
    // Nothing happens if the host is not a BaseToolbarActivity or no control comes back.
    val baseActivity = activity as? BaseToolbarActivity ?: return

    baseActivity.getAutoUploadControl(willCreate = true)
        ?.changeSetting(change)
}
