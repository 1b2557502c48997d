/*
 * Defines the app-facing view of a saved NAS server: its identity, its addresses and ports, its
 * login credentials and flags, and the user's connection preferences. Properties declared var can
 * be edited and written back, while val ones are read-only to callers.
 */
package com.zendavel.qfile.data.server

import android.content.Context
import com.zendavel.qfile.model.session.LoginUserInput

interface QnapServer {
    val qid: String?
    val internalPort: Int
    val internalSslPort: Int
    val externalPort: Int
    val externalSslPort: Int

    @Suppress("unused")
    val localIpList: List<String>

    @Suppress("unused")
    val ddnsList: List<String>

    @Suppress("unused")
    val externalIp: String
    /**
     * Typed Any, so callers must cast it to reach the concrete server object underneath.
     */
    val wrappedServer: Any
    var uid: String
    var name: String
    val port: Int

    @Suppress("unused")
    val systemPort: Int

    @Suppress("unused")
    val systemPortSsl: Int

    var modelName: String
    var internalModelName: String
    val firmwareVersion: String
    var hostType: Long
    var hostUrl: String
    var myQnapCloudUrl: String
    var username: String
    var password: String

    @Suppress("unused")
    val cloudDeviceType: Int
    var secureLogin: Boolean
    var savePassword: Boolean
    var isUseAutoPort: Boolean
    var userInputInternalPort: String
    var userInputExternalPort: String
    var lastConnectAddr: String
    var lastConnectPort: String
    var isNeverLogined: Boolean
    var isRememberConnectMethod: Boolean
    var userPreferConnectionType: Int
    var userPreferConnectionMethod: String
    val isLoggedOut: Boolean
    /**
     * Returns the HTTPS port when ssl is true and the HTTP port otherwise; externalPort and
     * systemPort follow the same rule.
     */
    fun internalPort(ssl: Boolean): Int
    fun externalPort(ssl: Boolean): Int
    fun systemPort(ssl: Boolean): Int

    @Suppress("unused")
    fun updateUserInput(userInput: LoginUserInput)
    val availableConnectionMethods: List<Pair<Int, String>>
    /**
     * Takes a Context so that an implementation can return a localized label instead of a raw
     * address.
     */
    fun lastConnectMethod(ctx: Context): String
}
