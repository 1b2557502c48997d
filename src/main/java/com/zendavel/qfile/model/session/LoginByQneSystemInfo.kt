/*
 * Fetches system info during login, picking the auth-controller API by whether the IP entry is
 * marked as a QNE login.
 */
package com.zendavel.qfile.model.session

import com.zendavel.qfile.data.file.SystemInfo
import com.zendavel.qfile.repository.filestation.CgiResult
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem
import com.lanmetro.common.library.datastruct.QCL_Session

import kotlin.jvm.internal.Ref

suspend fun loginByQneSystemInfo(session: Ref.ObjectRef<QCL_Session>, ipInfo: QCL_IPInfoItem, cancelCtrl : QBW_CommandResultController): CgiResult<SystemInfo> {
    // Only the reference's current element is read; the reference itself is not reassigned here.
    return createApiForAuthController(session.element,ipInfo.isQNELogin)
            .getSystemInfo(cancelCtrl)
}
