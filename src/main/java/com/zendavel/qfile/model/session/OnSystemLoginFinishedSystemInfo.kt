/*
 * Queries system info once system login finishes, reading the session from a shared reference and
 * building the single-argument auth-controller API.
 */
package com.zendavel.qfile.model.session

import com.zendavel.qfile.data.file.SystemInfo
import com.zendavel.qfile.repository.filestation.CgiResult
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.common.library.datastruct.QCL_Session

import kotlin.jvm.internal.Ref

suspend fun onSystemLoginFinishedSystemInfo(session: Ref.ObjectRef<QCL_Session> ,resultCtrl: QBW_CommandResultController):CgiResult<SystemInfo> {
                // The body matches loginSystemInfo, so both return the same kind of result for the
                // same session.
                return createApiForAuthController(session.element)
                    .getSystemInfo(resultCtrl)
}
