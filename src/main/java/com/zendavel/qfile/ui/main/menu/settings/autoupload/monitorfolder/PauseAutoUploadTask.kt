/*
 * Pauses auto-upload via the hosting BaseToolbarActivity's control, if one is returned, then shows
 * the paused toast either way; without such an activity it does nothing.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

import android.widget.Toast
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.base.BaseToolbarActivity

class PauseAutoUploadTask(private val fragment: SettingFolderAutoUploadFragment) {
    suspend fun execute() {
        val activity = fragment.activity as? BaseToolbarActivity ?: return
        activity.getAutoUploadControl()?.pauseAutoUpload(1)
        Toast.makeText(activity, R.string.autouplod_has_been_paused, Toast.LENGTH_SHORT).show()
    }
}
