/*
 * Applies each change in list order through a single auto-upload control. An empty list changes
 * nothing.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

import com.zendavel.qfile.model.filetransfer.autoupload.SettingChange
import com.zendavel.qfile.ui.base.BaseToolbarActivity

internal suspend fun SettingFolderAutoUploadFragment.updateSettings(settings: List<SettingChange>) {
    // Without a BaseToolbarActivity host or a control, every change is skipped.
    val baseActivity = activity as? BaseToolbarActivity ?: return

    baseActivity.getAutoUploadControl(willCreate = true)
        ?.let { control ->
            settings.forEach { change ->
                control.changeSetting(change, 1)
            }
        }
}
