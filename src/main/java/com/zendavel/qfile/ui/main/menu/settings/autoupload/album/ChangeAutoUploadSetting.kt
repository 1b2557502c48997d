/*
 * Passes one setting change to the activity's auto-upload control, which is requested with
 * willCreate = true. It does nothing if the activity is not a BaseToolbarActivity or no control is
 * returned.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import com.zendavel.qfile.model.filetransfer.autoupload.SettingChange
import com.zendavel.qfile.ui.base.BaseToolbarActivity

suspend fun changeAutoUploadSetting(fragment: SettingAlbumAutoUploadFragment, change: SettingChange) {
    val activity = fragment.activity as? BaseToolbarActivity ?: return
    val autoUpload = activity.getAutoUploadControl(willCreate = true) ?: return
    autoUpload.changeSetting(change)
}
