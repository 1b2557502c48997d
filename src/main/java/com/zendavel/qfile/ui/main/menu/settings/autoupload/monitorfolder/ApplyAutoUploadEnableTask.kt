/*
 * Turns folder auto-upload on or off: the stored paused flag is set to the opposite of isEnable
 * first, then the hosting activity's auto-upload control is resumed, or paused after a toast.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

import android.widget.Toast
import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.ui.base.BaseToolbarActivity

class ApplyAutoUploadEnableTask(
    private val isEnable: Boolean,
    private val fragment: SettingFolderAutoUploadFragment
) {
    suspend fun execute() {
        Settings().autoUpload.folder.isPaused = !isEnable
        // Without a BaseToolbarActivity host only the stored flag changes.
        val activity = fragment.activity as? BaseToolbarActivity ?: return
        activity.getAutoUploadControl()?.apply {
            if (this@ApplyAutoUploadEnableTask.isEnable) {
                resumeAutoUpload(1)
            } else {
                fragment.activity?.let {
                    Toast.makeText(it, R.string.autouplod_has_been_paused, Toast.LENGTH_SHORT).show()
                }
                pauseAutoUpload(1)
            }
        }
    }
}
