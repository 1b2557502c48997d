/*
 * Turns on cloud access for the edited server in the server database and returns that call's
 * result.
 */
package com.zendavel.qfile.ui.login.editserver

import com.lanmetro.common.library.database.QCL_ServerListDatabaseManager

internal fun EditDeviceViewModel.checkUserInputCloudAccess(): Int {
    val serverDB = QCL_ServerListDatabaseManager(ctx)
    return serverDB.setCloudAccessPermission(editServer.uniqueID, true)
}
