/*
 * Saves the edited server through ServerConnectionManager.
 */
package com.zendavel.qfile.ui.login.editserver

import com.zendavel.qfile.model.session.ServerConnectionManager

internal fun EditDeviceViewModel.saveEditedServer() {
    ServerConnectionManager.updateServer(editServer)
}
