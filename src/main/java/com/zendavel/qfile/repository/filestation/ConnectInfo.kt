package com.zendavel.qfile.repository.filestation

/**
 * Where and as whom one logged-in NAS session talks: host, port, scheme and the session ids that
 * the CGI calls carry. [urlPrefix] is "http(s)://host:port" with an IPv6 host in brackets.
 */
data class ConnectInfo(
    val host: String,
    val port: Int,
    val ssl: Boolean,
    val sid: String,
    val qsyncSid: String,
    val qsyncVersion: String,
    val userName: String,
    val internalModelName: String,
    val oauthSid: String,
    val forwardIp: String,
) {
    fun getHostUrl(): String = host

    val urlPrefix: String
        get() {
            val h = if (host.contains(":") && !host.startsWith("[")) "[$host]" else host
            return (if (ssl) "https://" else "http://") + h + ":" + port
        }
}
