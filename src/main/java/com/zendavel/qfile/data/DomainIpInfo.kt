package com.zendavel.qfile.data

/**
 * The addresses a NAS can be reached at, from func=get_domain_ip_list: LAN addresses, DDNS names,
 * the external address and the web ports (-1 when not reported).
 */
data class DomainIpInfo(
    val localIpList: List<String>? = null,
    val local_ipv6_list: List<String>? = null,
    val ddnsList: List<String>? = null,
    val myQnapCloud: String? = null,
    val deviceName: String? = null,
    val externalIp: String? = null,
    val port: Int = -1,
    val sslPort: Int = -1,
    val extPort: Int = -1,
    val extSslPort: Int = -1,
) {
    /** The cloud DDNS name counts as one of the DDNS names: it is added when missing. */
    fun refineMyQnapCloud(): DomainIpInfo {
        val cloud = myQnapCloud?.takeIf { it.isNotEmpty() } ?: return this
        val list = ddnsList ?: emptyList()
        return if (list.any { it.equals(cloud, true) }) this else copy(ddnsList = list + cloud)
    }
}
