/*
 * Confirmation dialog for logging out of the main server. Confirming marks the session as logged
 * out right away, then runs the logout in the background.
 */
package com.zendavel.qfile.ui.login.dialog

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.logOutServer
import com.lanmetro.base.uiv2.login.base.BaseMessageDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Asks before the main NAS is logged out; on yes it is signed out and marked logged out. */
class ConfirmLogoutDialog : BaseMessageDialogFragment() {
    override val title: String by lazy { getString(R.string.logout) }
    override val message: String by lazy { getString(R.string.confirm_logout_message) }

    override fun onConfirm(isChecked: Boolean) {
        val settings = Settings()
        val serverId = settings.session.mainServerID
        // With no main server id, confirming only closes the dialog.
        if (!serverId.isNullOrEmpty()) {
            // Set before the IO work starts, so the flag already holds while the logout is still
            // running.
            settings.session.mainServerLoggedOut = true
            // Launched on the application scope rather than the dialog's, so the logout keeps
            // going after dismiss.
            QfileApplication.appScope.launch(Dispatchers.IO) {
                QfileApplication.sessionModel.logout(serverId)
                logOutServer(serverId)
            }
        }
        dismiss()
    }

    override fun onCancel() {
        dismiss()
    }
}
