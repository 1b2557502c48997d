/*
 * Turns off the stored connection preference for the server with this uniqueID, passing zero and
 * an empty string as type and address.
 */
package com.zendavel.qfile.ui.main.menu

import com.zendavel.qfile.model.session.ServerConnectionManager
import com.lanmetro.common.library.datastruct.QCL_Server

private suspend fun MenuFragment.MenuContentFragment.disableConnectionPreference(server: QCL_Server) {
    ServerConnectionManager.updateConnectionPreferSetting(server.uniqueID, false, 0, "")
}
