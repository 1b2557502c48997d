/*
 * Keeps one shared-state holder per server id, created on first lookup and held until
 * removeShareData drops it. Each public accessor falls back to the session's main server id when
 * given null, so even a read creates the entry for an unseen id. An empty id yields null: getters
 * then return null and setters do nothing.
 */
package com.zendavel.qfile.repository.filestation

import com.zendavel.qfile.QfileApplication

object QfileApiShareDataManager {
    class ServerShareData(val serverId: String) {
        /**
         * Built only on first access, so a holder used just for connect or extra info never
         * constructs it.
         */
        val cgiShare: CgiShareDataImp by lazy { CgiShareDataImp(serverId) }
        var connectInfo: ConnectInfo? = null
        var extraInfo: ExtraInfo? = null
    }

    private val serverShareDataMap: MutableMap<String, ServerShareData> = LinkedHashMap()

    private fun getShareData(uid: String): ServerShareData? {
        if (uid.isEmpty()) {
            return null
        }
        // Check and insert run under one lock, so two threads asking for the same new id get the
        // same holder.
        synchronized(serverShareDataMap) {
            if (serverShareDataMap.containsKey(uid)) {
                return serverShareDataMap[uid]
            } else {
                val serverShareData = ServerShareData(uid)
                serverShareDataMap[uid] = serverShareData
                return serverShareData
            }
        }
    }

    fun removeShareData(uid: String) {
        synchronized(serverShareDataMap) {
            serverShareDataMap.remove(uid)
        }
    }

    fun getCacheShareData(uid: String? = null): CgiShareData? {
        return getShareData(uid ?: QfileApplication.sessionModel.appMainServerId.value)?.cgiShare
    }

    fun getCacheUpdateInterface(uid: String? = null): CgiShareData.UpdateCallback? {
        return getShareData(uid ?: QfileApplication.sessionModel.appMainServerId.value)?.cgiShare as? CgiShareData.UpdateCallback
    }

    fun getExtraInfo(uid: String? = null): ExtraInfo? {
        return getShareData(uid ?: QfileApplication.sessionModel.appMainServerId.value)?.extraInfo
    }

    fun setExtraInfo(uid: String? = null, info: ExtraInfo) {
        getShareData(uid ?: QfileApplication.sessionModel.appMainServerId.value)?.extraInfo = info
    }

    fun getConnectInfo(uid: String? = null): ConnectInfo? {
        return getShareData(uid ?: QfileApplication.sessionModel.appMainServerId.value)?.connectInfo
    }

    fun setConnectInfo(uid: String? = null, info: ConnectInfo) {
        getShareData(uid ?: QfileApplication.sessionModel.appMainServerId.value)?.connectInfo = info
    }
}
