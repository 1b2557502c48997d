/*
 * Shows a logged-out message dialog with both positive and negative buttons on the child fragment
 * manager. Its settings are placed in a Bundle under the MessageArg class name. The dialog is
 * built by reflection, so MessageDialog needs a no-argument constructor.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

import android.os.Bundle
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import kotlin.reflect.full.createInstance

internal suspend fun SettingFolderAutoUploadFragment.showLoggedOutMessage() {
    val messageArg = MessageDialog.MessageArg(
        requestKey = "request_button_login_positive_click",
        bodyText = R.string.qsync_status_logged_out_message,
        showPositiveBtn = true,
        showNegativeBtn = true,
    )

    val arg = Bundle().apply {
        putParcelable(MessageDialog.MessageArg::class.java.name, messageArg)
    }

    MessageDialog::class.createInstance().also { dialog ->
        dialog.arguments = arg
        dialog.show(childFragmentManager, null)
    }
}
