/*
 * Clears the preferred connection setting for the server's unique ID by passing false, connect
 * type 0 and an empty address.
 */
package com.zendavel.qfile.ui.login.devices

import com.zendavel.qfile.model.session.ServerConnectionManager
import com.lanmetro.common.library.datastruct.QCL_Server

internal class ResetPreferSettingAction(private val server: QCL_Server) {
    suspend fun run() {
        ServerConnectionManager.updateConnectionPreferSetting(server.uniqueID, false, 0, "")
    }
}
