/*
 * After a successful login, passes the session's server unique ID, its admin flag, the optional
 * login system info and the success info's fromFailState flag to the thumbnail display state.
 */
package com.zendavel.qfile

import com.zendavel.qfile.model.filebrowser.ThumbnailDisplay
import com.zendavel.qfile.repository.filestation.QfileApi
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.common.library.datastruct.QCL_Session

internal suspend fun applyThumbnailLoginStatus(
    session: QCL_Session,
    loginSysInfo: QfileApi.Params.LoginSysInfo?,
    successInfo: SessionModel.OnSuccessInfo,
) {
    ThumbnailDisplay.info.applyLoginStatus(
        session.server.uniqueID,
        session.isAdmin,
        loginSysInfo,
        successInfo.fromFailState
    )
}
