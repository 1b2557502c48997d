/*
 * Shows a logged-out message dialog with positive and negative buttons as a child of the settings
 * fragment.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import android.os.Bundle
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import kotlin.reflect.full.createInstance

fun showLoggedOutMessage(fragment: SettingAlbumAutoUploadFragment) {
    val msgArg =
        MessageDialog.MessageArg(
            tag = "request_button_login_positive_click",
            dialogTitleRes = R.string.qsync_status_logged_out_message,
            showNegativeButton = true,
            showPositiveButton = true,
        )

    // The MessageArg is stored under the fully qualified name of the MessageArg class as its key.
    val bundle = Bundle().apply { putParcelable(MessageDialog.MessageArg::class.java.name, msgArg) }

    // createInstance throws if MessageDialog has no constructor that can be called without
    // arguments.
    val dialog = MessageDialog::class.createInstance().apply { arguments = bundle }

    dialog.show(fragment.childFragmentManager, null)
}
