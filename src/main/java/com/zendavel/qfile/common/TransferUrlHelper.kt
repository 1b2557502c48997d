/*
 * Lazily builds one shared TransferHttpServer, starts it with a server id on each URL request, and
 * maps a URL through it. close stops and discards the instance, so the next request builds a new
 * one.
 */
package com.zendavel.qfile.common

import com.zendavel.TransferHttpServer.Service.TransferHttpServer
import com.zendavel.qfile.QfileApplication

object TransferUrlHelper {
    private var transferServer: TransferHttpServer? = null
    const val NO_SERVER_ID = "no connect server id"
    /**
     * The server is created only on first use or after close, but startHttpServer is called on
     * every request with the given id.
     */
    private fun ensureTransferServerStart(serverId: String) {
        if (transferServer == null) {
            transferServer = TransferHttpServer(QfileApplication.applicationContext)
        }
        transferServer?.startHttpServer(serverId)
    }

    fun close() {
        transferServer?.stopHttpServer()
        transferServer = null
    }

    fun getLocalTransferUrl(url: String, serverId: String?): String {
        if (serverId == null) {
            ensureTransferServerStart(NO_SERVER_ID)
        } else {
            ensureTransferServerStart(serverId)
        }
        // Returns an empty string when there is no server or getTransferUrl returns null.
        return transferServer?.getTransferUrl(url) ?: ""
    }
}
