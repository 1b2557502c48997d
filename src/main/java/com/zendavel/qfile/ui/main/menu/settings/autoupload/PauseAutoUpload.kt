/*
 * Pauses auto-upload with argument 0 through the host activity's control; a missing activity or
 * control makes it a no-op.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload

import com.zendavel.qfile.ui.base.BaseToolbarActivity

internal suspend fun pauseAutoUpload(fragment: SettingAutoUploadFragment) {
    val activity = fragment.activity as? BaseToolbarActivity ?: return
    val control = activity.getAutoUploadControl()

    control?.pauseAutoUpload(0)
}
