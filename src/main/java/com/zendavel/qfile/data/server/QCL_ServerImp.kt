/*
 * Adapts a library QCL_Server record to the QnapServer interface, so the rest of the app reads and
 * edits server settings without touching the library type. Some values (uid, qid, the four
 * HTTP/HTTPS ports, localIpList, ddnsList, externalIp, firmwareVersion, isLoggedOut) are copied
 * once when the wrapper is built. Most other properties read and write straight through to the
 * wrapped object on every access. Numeric ports stored as strings fall back to defaults when they
 * do not parse. updateUserInput copies a whole login form onto the wrapped server in one call.
 */
package com.zendavel.qfile.data.server

import android.content.Context
import com.zendavel.qfile.R
import com.zendavel.qfile.model.session.Connections
import com.zendavel.qfile.model.session.LoginUserInput
import com.zendavel.qfile.model.session.legacy.setSecureLogin
import com.lanmetro.base.wrapper2.login.process.getConnectionMethods
import com.lanmetro.common.library.datastruct.QCL_Server

class QCL_ServerImp(private val server: QCL_Server) : QnapServer {
    /**
     * Copied at construction; assigning uid later changes only this wrapper, not server.uniqueID.
     */
    override var uid: String = server.uniqueID

    override val qid: String? = server.qid

    override val internalPort: Int = server.internalHttpPort
    override val internalSslPort: Int = server.internalHttpsPort
    override val externalPort: Int = server.externalHttpPort
    override val externalSslPort: Int = server.externalHttpsPort
    /**
     * Recomputed from the wrapped server on each read, so it follows later edits to that server.
     */
    override val availableConnectionMethods: List<Pair<Int, String>>
        get() {
            return server.getConnectionMethods()
        }

    /**
     * Takes only the values of the localIP map, in that map's iteration order; its keys are
     * dropped.
     */
    override val localIpList: List<String> = server.localIP.values.toList()

    override val ddnsList: List<String> = server.ddnsList

    override val externalIp: String = server.externalIP

    override val wrappedServer: QCL_Server = server

    /**
     * Two wrappers are equal when their wrapped servers are equal, even if they are different
     * wrapper objects; any other type falls back to identity.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is QCL_ServerImp -> {
                this.wrappedServer == other.wrappedServer
            }

            else -> this === other
        }
    }

    /**
     * Hashes the wrapped server, which keeps hashCode consistent with equals for
     * wrapper-to-wrapper comparisons.
     */
    override fun hashCode(): Int {
        return wrappedServer.hashCode()
    }

    override var name: String
        get() = server.name
        set(value) {
            server.name = value
        }

    override var modelName: String
        get() = server.displayModelName
        set(value) {
            server.displayModelName = value
        }
    override var internalModelName: String
        get() = server.internalModelName
        set(value) {
            server.internalModelName = value
        }
    override val firmwareVersion: String = server.fWversion
    override var hostType: Long
        get() = server.hostType
        set(value) {
            server.hostType = value
        }
    override var hostUrl: String
        get() = server.host
        set(value) {
            server.host = value
        }
    override var myQnapCloudUrl: String
        get() = server.mycloudnas
        set(value) {
            server.mycloudnas = value
        }
    override var username: String
        get() = server.username
        set(value) {
            server.username = value
        }
    override var password: String
        get() = server.password
        set(value) {
            server.password = value
        }
    override val cloudDeviceType: Int
        get() = server.cloudDeviceBelongType

    // The wrapped server keeps these flags as "1" / "0" strings
    override var secureLogin: Boolean
        get() = server.ssl == "1"
        set(value) {
            server.ssl = if (value) "1" else "0"
        }
    override var savePassword: Boolean
        get() = server.doRememberPassword == "1"
        set(value) {
            // Writes through setRememberPassword, while the getter reads doRememberPassword.
            server.setRememberPassword(if (value) "1" else "0")
        }
    override var isUseAutoPort: Boolean
        get() = server.isUseAutoPort()
        set(value) {
            server.setUseAutoPort(value)
        }

    override val port: Int
        get() {
            // A blank or non-numeric stored port, such as "" or "abc", yields -1 instead of
            // throwing.
            return server.port.toIntOrNull() ?: -1
        }

    override val systemPort: Int
        get() {
            // Falls back to the non-SSL default from Connections when the stored string does not
            // parse.
            return server.systemPort.toIntOrNull() ?: Connections.getDefaultPort(false)
        }

    override val systemPortSsl: Int
        get() {
            return server.systemSSLPort.toIntOrNull() ?: Connections.getDefaultPort(true)
        }

    override fun internalPort(ssl: Boolean): Int {
        return if (ssl) server.internalHttpsPort else server.internalHttpPort
    }

    override fun externalPort(ssl: Boolean): Int {
        return if (ssl) server.externalHttpsPort else server.externalHttpPort
    }

    /**
     * Same parsing as systemPort and systemPortSsl, chosen by the flag; for example, ssl=true with
     * systemSSLPort "443x" returns Connections.getDefaultPort(true).
     */
    override fun systemPort(ssl: Boolean): Int {
        val p = if (ssl) {
            server.systemSSLPort
        } else {
            server.systemPort
        }
        return p.toIntOrNull() ?: Connections.getDefaultPort(ssl)
    }

    override var userInputInternalPort: String
        get() = server.userInputInternalPort
        set(value) {
            server.userInputInternalPort = value
        }

    override var userInputExternalPort: String
        get() = server.userInputExternalPort
        set(value) {
            server.userInputExternalPort = value
        }

    override var lastConnectAddr: String
        get() {
            return server.lastConnectAddr
        }
        set(value) {
            server.lastConnectAddr = value
        }
    override var lastConnectPort: String
        get() {
            return server.lastConnectPort
        }
        set(value) {
            server.lastConnectPort = value
        }

    override var isNeverLogined: Boolean
        get() = server.isNewServer
        set(value) {
            server.setIsNewServer(value)
        }

    override val isLoggedOut: Boolean = server.isLoggedOut

    override var isRememberConnectMethod: Boolean
        get() = server.isRememberLoginFirstPriority
        set(value) {
            server.isRememberLoginFirstPriority = value
        }

    override var userPreferConnectionType: Int
        get() = server.loginFirstPriority
        set(value) {
            server.loginFirstPriority = value
        }
    override var userPreferConnectionMethod: String
        get() = server.loginFirstPriorityAddress
        set(value) {
            server.loginFirstPriorityAddress = value
        }

    override fun lastConnectMethod(ctx: Context): String {
        return if (lastConnectAddr == "127.0.0.1") {
            ctx.getString(R.string.str_connect_via_cloudlink)
        } else {
            server.lastConnectAddr
        }
    }

    /**
     * Runs with the wrapped server as receiver, so each bare assignment below sets a field on
     * server, not on this wrapper.
     */
    override fun updateUserInput(userInput: LoginUserInput) = server.run {
        host = userInput.url
        mycloudnas = userInput.myQnapCloudUrl
        username = userInput.userName
        password = userInput.password
        isUseAutoPort = userInput.useAutoPort
        // Sets the SSL flag through the imported setSecureLogin extension rather than through this
        // wrapper's secureLogin setter.
        setSecureLogin(userInput.useSsl)
        setRememberPassword(if (userInput.savePassword) "1" else "0")
        // A port of 0 or below leaves the previously stored user-input port unchanged, rather than
        // clearing it.
        if (userInput.internalPort > 0) userInputInternalPort = userInput.internalPort.toString()
        if (userInput.externalPort > 0) userInputExternalPort = userInput.externalPort.toString()
        isRememberLoginFirstPriority = userInput.rememberLoginPriority
        loginFirstPriority = userInput.userPreferConnectType
        loginFirstPriorityAddress = userInput.userPreferConnectMethod
    }
}
