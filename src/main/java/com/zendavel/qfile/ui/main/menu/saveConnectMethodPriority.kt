package com.zendavel.qfile.ui.main.menu

import com.zendavel.qfile.model.session.ServerConnectionManager
import com.lanmetro.base.uiv2.login.ConnectMethod
import com.lanmetro.common.library.datastruct.QCL_Server

/**
 * Keeps [connectMethod] as this server's preferred route: on the server object and in the stored
 * server entry, so that later logins try it first.
 */
suspend fun QCL_Server.saveConnectMethodPriority(connectMethod: ConnectMethod) {
    rememberLoginFirstPriority = true
    loginFirstPriority = connectMethod.connectType
    loginFirstPriorityAddress = connectMethod.address
    ServerConnectionManager.updateConnectionPreferSetting(uniqueID, true, connectMethod.connectType, connectMethod.address)
}
