/*
 * Fetches system info for an existing session by building an auth-controller API and querying it.
 */
package com.zendavel.qfile.model.session

import com.zendavel.qfile.data.file.SystemInfo
import com.zendavel.qfile.repository.filestation.CgiResult
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.common.library.datastruct.QCL_Session

suspend fun getQsyncCgiStatusSystemInfo(session: QCL_Session, resultCtrl : QBW_CommandResultController): CgiResult<SystemInfo> {
    // Called with only the session, unlike the QNE login variant, which also passes a login-mode
    // flag.
    return createApiForAuthController(session)
            .getSystemInfo(resultCtrl)
}
