/*
 * Pauses album auto upload through the hosting activity's control, then shows a paused toast.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import android.widget.Toast

import com.zendavel.qfile.R
import com.zendavel.qfile.ui.base.BaseToolbarActivity

suspend fun pauseAutoUploadAction(fragment: SettingAlbumAutoUploadFragment) {
    // Returns quietly when the fragment is detached or its activity is not a BaseToolbarActivity.
    val activity = fragment.activity as? BaseToolbarActivity ?: return
    activity.getAutoUploadControl()?.pauseAutoUpload(0)
    // The toast is still shown when the control is null.
    Toast.makeText(
        activity,
        R.string.autouplod_has_been_paused,
        Toast.LENGTH_SHORT,
    ).show()
}
