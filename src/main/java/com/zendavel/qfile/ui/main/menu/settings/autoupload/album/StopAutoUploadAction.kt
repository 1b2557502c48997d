/*
 * Stops auto upload through the activity's control and does nothing when no control is returned.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import com.zendavel.qfile.ui.base.BaseToolbarActivity

suspend fun stopAutoUploadAction(activity: BaseToolbarActivity) {
    activity.getAutoUploadControl(true)?.stopAutoUpload(0)
}
