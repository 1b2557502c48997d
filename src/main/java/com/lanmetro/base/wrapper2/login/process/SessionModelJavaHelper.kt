package com.lanmetro.base.wrapper2.login.process

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.common.library.datastruct.QCL_Server
import kotlinx.coroutines.runBlocking

/** Blocking entry points into [SessionModel] for Java code on worker threads. */
object SessionModelJavaHelper {

    /** Signs in and waits; the error code also goes into ctx. */
    @JvmStatic
    fun acquireSession(
        server: QCL_Server,
        option: SessionModel.LoginOption?,
        ctx: QBW_CommandResultController?,
    ): SessionModel.SessionResult? {
        val result = runBlocking { SessionModel.getInstance().loginAsync(server, option)?.await() }
        ctx?.errorCode = result?.errorCode ?: 2
        return result
    }
}
