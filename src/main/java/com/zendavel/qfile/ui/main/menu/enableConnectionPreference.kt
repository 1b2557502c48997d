/*
 * Enables the stored connection preference for a server, keyed by its uniqueID and filled with the
 * chosen method's connect type and address.
 */
package com.zendavel.qfile.ui.main.menu

import com.zendavel.qfile.model.session.ServerConnectionManager
import com.lanmetro.base.uiv2.login.ConnectMethod
import com.lanmetro.common.library.datastruct.QCL_Server

private suspend fun MenuFragment.MenuContentFragment.enableConnectionPreference(server: QCL_Server, method: ConnectMethod) {
    ServerConnectionManager.updateConnectionPreferSetting(
        server.uniqueID,
        true,
        method.connectType,
        method.address
    )
}
