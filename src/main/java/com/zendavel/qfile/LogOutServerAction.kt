/*
 * Relays a server logout to the auto-upload control actions for that server id.
 */
package com.zendavel.qfile

import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadControlActions

suspend fun logOutServer(serverId: String) {
    AutoUploadControlActions.onServerLoggedOut(serverId)
}
