/*
 * Tells the auto-upload controls that the session's server, identified by its unique ID, has
 * logged in.
 */
package com.zendavel.qfile

import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadControlActions
import com.lanmetro.common.library.datastruct.QCL_Session

internal suspend fun QfileApplication.onServerLoggedInAutoUpload(session: QCL_Session) {
    AutoUploadControlActions.onServerLoggedIn(applicationContext, session.server.uniqueID)
}
