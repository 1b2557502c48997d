/*
 * Shows the username as the QID account followed by the login name, e.g. "qidname (admin)".
 */
package com.zendavel.qfile.ui.login.editserver

import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.util.QCL_RoomMigrationUtil

internal suspend fun EditDeviceViewModel.updateUsernameDisplay(currentServer: QCL_Server) {
    val qidAccount = QCL_RoomMigrationUtil.getQidAccount(ctx, currentServer.qidLoginUserId)
        ?: ""
    if (qidAccount.isNotEmpty()) {
        username.postValue("$qidAccount (${currentServer.username})")
    }
}
