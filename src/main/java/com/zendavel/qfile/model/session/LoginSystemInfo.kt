/*
 * Fetches system info for the session held in a login-time reference, using the single-argument
 * auth-controller API.
 */
package com.zendavel.qfile.model.session

import com.zendavel.qfile.data.file.SystemInfo
import com.zendavel.qfile.repository.filestation.CgiResult
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.common.library.datastruct.QCL_Session

import kotlin.jvm.internal.Ref

suspend fun loginSystemInfo( session: Ref.ObjectRef<QCL_Session>  , resultCtrl : QBW_CommandResultController): CgiResult<SystemInfo> {
    // The session element is read once, when the call starts, and the result controller goes to
    // getSystemInfo unchanged.
    return createApiForAuthController(session.element)
        .getSystemInfo(resultCtrl)

}
