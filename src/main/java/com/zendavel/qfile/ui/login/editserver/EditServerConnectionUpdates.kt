package com.zendavel.qfile.ui.login.editserver

import com.zendavel.qfile.model.session.ServerConnectionManager
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_QidController
import com.lanmetro.common.library.datastruct.QCL_Server

// The saved-server updates of the edit page.

/**
 * A copy of the server, signed in by QID, filled with what its QID's cloud device list reports;
 * null when no device list has been fetched yet.
 */
internal fun EditDeviceViewModel.fetchQidServerInfo(server: QCL_Server): QCL_Server? {
    val qidController = QBW_QidController(ctx)
    if (qidController.cloudDeviceListCount == 0) return null
    return qidController.updateSimilarCloudDeviceToServer(QCL_Server(server))
}

/**
 * Saves [server]. With [userInput], what the user typed on the page (name, address, account,
 * password, SSL, ports) is taken from it first, so that fetched data does not undo an edit.
 */
internal fun ServerConnectionManager.updateServerAndUserInput(server: QCL_Server, userInput: QCL_Server?) {
    userInput?.let {
        server.name = it.name
        server.host = it.host
        server.username = it.username
        server.password = it.password
        server.setRememberPassword(it.doRememberPassword)
        server.ssl = it.ssl
        server.isUseAutoPort = it.isUseAutoPort
        server.userInputInternalPort = it.userInputInternalPort
        server.userInputExternalPort = it.userInputExternalPort
    }
    updateServer(server)
}

/**
 * Forgets how the saved server was reached last, so that the next login looks for a way again;
 * when the address or ports changed ([isConnectionInfoChange]), the preferred method goes too.
 */
internal fun ServerConnectionManager.invalidConnectionInformation(uid: String, isConnectionInfoChange: Boolean) {
    val stored = legacyDB.getServer(uid) ?: return
    stored.resetLastConnectionInfo()
    if (isConnectionInfoChange) {
        stored.clearConnectMethodPriority()
    }
    legacyDB.updateServer(uid, stored)
}
