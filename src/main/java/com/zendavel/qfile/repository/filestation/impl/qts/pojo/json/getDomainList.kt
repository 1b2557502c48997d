/*
 * Immutable holders for a domain and address listing: top-level fields carry host names, list
 * strings, ports and a status, while the optional nested Data block carries structured IP and DDNS
 * entries. Every field has a default, so an instance can be built with no arguments.
 */
package com.zendavel.qfile.repository.filestation.impl.qts.pojo.json

data class getDomainList(val ddns_hn: String = "", val ddns_hn_list: String = "", val extPort: Int = -1,
                         val extSslPort: Int = -1, val ext_ip_list: String = "", val external_ip: String = "",
                         val host_ip: String = "", val ipv6Enable: Int = 0, val local_ip: String = "",
                         val local_ip_list: String = "", val local_ipv6_list: String = "",
                         val mycloudnas_hn: String = "", val port: Int = -1, val sslPort: Int = -1, val status: Int = -1,
                         val data: Data? = null) {

    /**
     * Both lists default to empty, not null, so callers can iterate them without a null check.
     */
    data class Data(val code: Int = 0, val ddns_list: List<DDNS> = listOf(), val ip_list: List<IP> = listOf(),
                    val myqnapcloud_ddns_status: Int = 0, val myqnapcloud_device_name: String = "",
                    val myqnapcloud_link_status: Int = 0, val qid: String = "", val region: String = "")

    /**
     * The interface property is wrapped in backticks because interface is a Kotlin keyword.
     */
    data class IP(val `interface`: String = "", val ip_addr: String = "", val ip_type: String = "",
                  val version: String = "") {

        /**
         * These constants are plain strings, and nothing here checks ip_type or version against
         * them.
         */
        companion object {
            const val EXTERNAL = "external_ip"
            const val LOCAL = "local_ip"

            const val IPV4 = "4"
            const val IPV6 = "6"
        }
    }

    data class DDNS(val hostname: String = "", val ip4: String = "", val provider: String = "")

}
