/*
 * Sends one setting change to the host activity's auto-upload control.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload

import com.zendavel.qfile.model.filetransfer.autoupload.SettingChange
import com.zendavel.qfile.ui.base.BaseToolbarActivity

private suspend fun applySettingChange(
    fragment: SettingAutoUploadFragment,
    change: SettingChange
) {
    // Does nothing if the activity is missing or not a BaseToolbarActivity.
    val activity = fragment.activity as? BaseToolbarActivity ?: return
    val control = activity.getAutoUploadControl(true)

    control?.changeSetting(change)
}
