/*
 * Stores the chosen connection method as the preferred setting for the server, keyed by its unique
 * ID, with the flag set to true and the method's connect type and address.
 */
package com.zendavel.qfile.ui.login.devices

import com.zendavel.qfile.model.session.ServerConnectionManager
import com.lanmetro.base.uiv2.login.ConnectMethod
import com.lanmetro.common.library.datastruct.QCL_Server

internal class UpdatePreferSettingAction(
    private val server: QCL_Server,
    private val method: ConnectMethod
) {
    suspend fun run() {
        ServerConnectionManager.updateConnectionPreferSetting(
            server.uniqueID,
            true,
            method.connectType,
            method.address
        )
    }
}
