@file:JvmName("ConnectionMethods")

package com.lanmetro.base.wrapper2.login.process

import com.lanmetro.base.uiv2.login.ConnectMethod
import com.lanmetro.common.library.datastruct.QCL_Server

/** Connection types as the login screens show them. */
const val CONNECT_TYPE_LAN = 1
const val CONNECT_TYPE_EXTERNAL_IP = 2
const val CONNECT_TYPE_MYQNAPCLOUD = 3
const val CONNECT_TYPE_DDNS = 7

/**
 * The ways this server can be reached, as (connection type, address): its LAN addresses, the
 * external IP, the DDNS names, then its myQNAPcloud name. Each address appears once.
 */
@JvmName("getConnectionMethodsOf")
fun getConnectionMethods(server: QCL_Server): List<Pair<Int, String>> {
    val methods = LinkedHashMap<String, Int>()
    fun add(type: Int, address: String?) {
        val a = address?.trim().orEmpty()
        if (a.isNotEmpty() && !methods.containsKey(a)) methods[a] = type
    }
    add(CONNECT_TYPE_LAN, server.host.takeIf { isLanAddress(it) })
    server.localIP?.values?.forEach { add(CONNECT_TYPE_LAN, it) }
    add(CONNECT_TYPE_EXTERNAL_IP, server.externalIP)
    server.ddnsList?.forEach { add(CONNECT_TYPE_DDNS, it) }
    add(CONNECT_TYPE_DDNS, server.host.takeIf { !isLanAddress(it) && !isMyQnapCloudName(it) })
    add(CONNECT_TYPE_MYQNAPCLOUD, server.mycloudnas)
    add(CONNECT_TYPE_MYQNAPCLOUD, server.host.takeIf { isMyQnapCloudName(it) })
    return methods.map { (address, type) -> Pair(type, address) }
}

fun QCL_Server.getConnectionMethods(): List<Pair<Int, String>> = getConnectionMethods(this)

/**
 * The server made ready to connect: a remembered preferred address that the server no longer
 * has is dropped, and a server without a name is named after its host.
 */
@JvmName("refineServerOf")
fun refineServer(server: QCL_Server): QCL_Server {
    if (server.name.isNullOrEmpty()) server.name = server.host
    if (server.loginFirstPriorityAddress.isNotEmpty()
        && getConnectionMethods(server).none { it.second == server.loginFirstPriorityAddress }
    ) {
        server.loginFirstPriorityAddress = ""
        server.loginFirstPriority = 0
    }
    return server
}

fun QCL_Server.refineServer(): QCL_Server = refineServer(this)

private fun isMyQnapCloudName(host: String?): Boolean =
    host != null && host.lowercase().endsWith(".myqnapcloud.com")

/** Private (RFC 1918), link-local and loopback IPv4 addresses. */
internal fun isLanAddress(host: String?): Boolean {
    val parts = host?.split('.')?.mapNotNull { it.toIntOrNull() } ?: return false
    if (parts.size != 4 || parts.any { it !in 0..255 }) return false
    return parts[0] == 10 || parts[0] == 127
            || (parts[0] == 172 && parts[1] in 16..31)
            || (parts[0] == 192 && parts[1] == 168)
            || (parts[0] == 169 && parts[1] == 254)
}

/**
 * What the connection-method picker shows for this server: the index to preselect (the
 * remembered preferred method, else the first), the methods, and the index of the method the
 * last connection used (-1 when none of them).
 */
fun QCL_Server.getConnectMethodsInfo(): Triple<Int, List<ConnectMethod>, Int> {
    val methods = getConnectionMethods(this).map { ConnectMethod(it.first, it.second) }
    val preferred = methods.indexOfFirst { it.address == loginFirstPriorityAddress }.coerceAtLeast(0)
    val connected = methods.indexOfFirst { it.address == lastConnectAddr }
    return Triple(preferred, methods, connected)
}
