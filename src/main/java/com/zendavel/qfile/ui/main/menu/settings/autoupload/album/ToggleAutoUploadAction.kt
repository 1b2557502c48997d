/*
 * Sets the album paused flag to the inverse of isEnable on a new Settings instance, then resumes
 * or pauses auto upload through the activity's control.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import android.widget.Toast

import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.ui.base.BaseToolbarActivity

suspend fun toggleAutoUploadAction(fragment: SettingAlbumAutoUploadFragment, isEnable: Boolean) {
    val setting = Settings()
    // This runs before the activity check, so the flag is set even when the next line returns
    // early.
    setting.autoUpload.album.isPaused = !isEnable
    val activity = fragment.activity as? BaseToolbarActivity ?: return
    activity.getAutoUploadControl()?.run {
        if (isEnable) {
            resumeAutoUpload(0)
        } else {
            pauseAutoUpload(0)
            // The toast appears only when pausing and only when a control was found.
            fragment.activity?.let {
                Toast.makeText(
                    it,
                    R.string.autouplod_has_been_paused,
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }
}
