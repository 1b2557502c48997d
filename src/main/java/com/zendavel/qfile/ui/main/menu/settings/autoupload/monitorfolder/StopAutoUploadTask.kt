/*
 * Stops auto-upload through the control the activity returns when asked with true, if any.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

import com.zendavel.qfile.ui.base.BaseToolbarActivity

class StopAutoUploadTask(private val activity: BaseToolbarActivity) {
    suspend fun execute() {
        activity.getAutoUploadControl(true)?.stopAutoUpload(1)
    }
}
