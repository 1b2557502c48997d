/*
 * Applies each setting change in list order, passing 0 as the second argument to the host
 * activity's auto-upload control.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload

import com.zendavel.qfile.model.filetransfer.autoupload.SettingChange
import com.zendavel.qfile.ui.base.BaseToolbarActivity

private suspend fun applySettingChangesMode0(
    fragment: SettingAutoUploadFragment,
    changes: List<SettingChange>
) {
    val activity = fragment.activity as? BaseToolbarActivity ?: return
    val control = activity.getAutoUploadControl(true)
    // A null control or an empty list applies nothing.
    changes.forEach { change ->
        control?.changeSetting(change, 0)
    }
}
