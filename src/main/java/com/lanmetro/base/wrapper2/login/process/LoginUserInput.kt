package com.lanmetro.base.wrapper2.login.process

import android.content.Context
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.util.QCL_QNAPCommonResource
import java.util.UUID

/**
 * What the user typed to reach a NAS. A port of -1 (or 0) means "not given": the server keeps the
 * one it has (a new one the NAS's default).
 */
data class LoginUserInput(
    val url: String,
    val name: String = "",
    val username: String,
    val password: String,
    val rememberPassword: Boolean,
    val isSecureLogin: Boolean,
    val useAutoPort: Boolean = true,
    val internalPort: Int = -1,
    val externalPort: Int = -1,
    val useUserPreferConnectMethod: Boolean = false,
    val userPreferConnectType: Int = 0,
    val userPreferConnectMethod: String = "",
    val connectMode: Int = 0,
    /** 2 when the login goes through the QID account [qidUserId]; 0 otherwise. */
    val loginWithQid: Int = 0,
    val qidUserId: String = "",
) {
    /** The login screen's names for the same input. */
    constructor(
        doLoginCheck: Int,
        url: String,
        inputName: String,
        name: String,
        password: String,
        savePW: Boolean,
        useSSL: Boolean,
        useAutoPort: Boolean,
        portInternal: Int,
        portExternal: Int,
        firstPriority: Boolean,
        modeFirst: Int,
        addrFirst: String,
    ) : this(
        url, inputName, name, password, savePW, useSSL, useAutoPort, portInternal, portExternal,
        firstPriority, modeFirst, addrFirst, doLoginCheck
    )

    /** Writes the input into this server. */
    fun fillUserInput(server: QCL_Server) {
        server.host = url
        if (name.isNotEmpty()) server.name = name
        server.username = username
        server.password = password
        server.setRememberPassword(if (rememberPassword) "1" else "0")
        server.ssl = if (isSecureLogin) "1" else "0"
        server.isUseAutoPort = useAutoPort
        if (internalPort > 0) {
            server.userInputInternalPort = internalPort.toString()
            server.port = server.userInputInternalPort
        }
        if (externalPort > 0) server.userInputExternalPort = externalPort.toString()
        server.isRememberLoginFirstPriority = useUserPreferConnectMethod
        server.loginFirstPriority = userPreferConnectType
        server.loginFirstPriorityAddress = userPreferConnectMethod
        server.connectMode = connectMode
    }

    /** A new server made from the input alone. */
    fun wrapServer(context: Context): QCL_Server = QCL_Server().also {
        it.uniqueID = UUID.randomUUID().toString()
        fillUserInput(it)
        if (it.name.isEmpty()) it.name = url
        // no port typed: the NAS's default one
        if (it.port.isEmpty()) it.port = if (isSecureLogin) QCL_QNAPCommonResource.SYSTEM_PORT_SSL_ON else QCL_QNAPCommonResource.SYSTEM_PORT_SSL_OFF
    }
}

/** Whether the server keeps its password (read as the app's QCL_Server.isRememberPassword does). */
fun QCL_Server.isRememberPassword(): Boolean = doRememberPassword == "1"
