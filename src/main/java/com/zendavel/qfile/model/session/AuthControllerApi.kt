package com.zendavel.qfile.model.session

import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filestation.impl.qne.QneApi
import com.zendavel.qfile.repository.filestation.impl.qts.QtsApi
import com.lanmetro.common.library.datastruct.QCL_Session

/**
 * The API that the login uses on a session it has just opened, before the login tags the session
 * with its [QfileApi.Params]: the QNE API when [isQne], else the QTS one.
 */
@JvmName("createApiForAuthControllerOf")
fun QCL_Session.createApiForAuthController(isQne: Boolean = false): QfileApi {
    val fw = firmwareVersion ?: ""
    val source = if (isQne) Source.Remote.QNE(fw) else Source.Remote.QTS(fw, server.internalModelName ?: "")
    val params = QfileApi.Params(server.uniqueID, "", source)
    params.connectInfo = QfileApi.connectInfoOf(this)
    return if (isQne) QneApi(params) else QtsApi(params)
}

fun createApiForAuthController(session: QCL_Session, isQne: Boolean = false): QfileApi =
    session.createApiForAuthController(isQne)
