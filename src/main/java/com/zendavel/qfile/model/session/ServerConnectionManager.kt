/*
 * Keeps saved NAS server records and related state: reads come from the server controller and pass
 * through refineServer, and the login server is the record whose uid matches
 * Settings().session.mainServerID. Writes go back through the same controller. updateServer bumps
 * the loginServerUpdated flow when the main server changes, so other code can watch it. Deleting a
 * server can clear its auto-upload settings, QID account, caches, Room rows and per-server
 * preferences. A separate in-memory map caches each server's name and logged-out flag for 30
 * seconds.
 */
package com.zendavel.qfile.model.session

import android.content.ContentValues
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.CloudDeviceInfo
import com.zendavel.qfile.data.DomainIpInfo
import com.zendavel.qfile.model.cache.QfileCache
import com.zendavel.qfile.model.filebrowser.MmcInstallRunner
import com.zendavel.qfile.model.filebrowser.ThumbnailDisplay
import com.zendavel.qfile.model.filetransfer.autoupload.AlbumAutoUploadConfig
import com.zendavel.qfile.model.filetransfer.autoupload.FolderAutoUploadConfig
import com.zendavel.qfile.repository.servers.ServerExtraData
import com.zendavel.qfile.repository.servers.ServerExtraHelper
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_QidController
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController
import com.lanmetro.base.wrapper2.login.process.getConnectionMethods
import com.lanmetro.base.wrapper2.login.process.refineServer
import com.lanmetro.common.library.database.room.QCL_RoomDatabase
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.util.QCL_QNAPCommonResource
import com.lanmetro.debugtools.DebugLog
import com.lanmetro.glidelib.GlideUtil
import com.lanmetro.base.wrapper2.login.process.SessionModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import kotlin.jvm.JvmStatic

/**
 * Central manager for server connection data and state.
 * Consolidates server access from ServerDB, ServerExtraDB, and related stores.
 */
object ServerConnectionManager {

    private var lastCacheTime: Long = 0

    /**
     * Built on first access from the application context; every server read and write below goes
     * through this one instance.
     */
    private val serverDb: QBW_ServerController by lazy {
        QBW_ServerController(QfileApplication.applicationContext)
    }
    /**
     * Built over serverDb, so creating it also creates serverDb.
     */
    private val serverExtraInfoDb: ServerExtraHelper by lazy {
        ServerExtraHelper(QfileApplication.applicationContext, serverDb)
    }

    /**
     * Get main/login server with refined connection info.
     */
    fun getLoginServer(): QCL_Server? {
        // Yields null when no main server id is set or no record has that id; an empty id is still
        // passed to getServer, unlike getQfileMainServer.
        return Settings().session.mainServerID?.let { mainServerId ->
            serverDb.getServer(mainServerId)?.let { server ->
                refineServer(server)
            }
        }
    }

    fun getLoginServerId(): String? = Settings().session.mainServerID

    // Kotlin callers read these as properties as well as through the functions.
    val loginServer: QCL_Server? @JvmName("loginServerValue") get() = getLoginServer()
    val loginServerId: String? @JvmName("loginServerIdValue") get() = getLoginServerId()
    val qfileMainServer: QCL_Server? @JvmName("qfileMainServerValue") get() = getQfileMainServer()
    val allServer: List<QCL_Server> @JvmName("allServerValue") get() = getAllServer()

    /**
     * Get specific server by UID with refined connection info.
     */
    fun getServer(uid: String): QCL_Server? {
        // Returns refineServer's result, not the raw record.
        return serverDb.getServer(uid)?.let { server ->
            refineServer(server)
        }
    }

    /**
     * Same lookup as getServer, but the database read runs on Dispatchers.IO, so coroutines on the
     * main thread can call it.
     */
    suspend fun getServerSuspend(uid: String): QCL_Server? = withContext(Dispatchers.IO) {
        serverDb.getServer(uid)?.let { server ->
            refineServer(server)
        }
    }

    /**
     * Get Qfile main server with refined connection info.
     */
    fun getQfileMainServer(): QCL_Server? {
        // An empty id counts the same as no id, so the database is not queried.
        return Settings().session.mainServerID?.takeIf { it.isNotEmpty() }?.let { mainServerId ->
            serverDb.getServer(mainServerId)?.let { server ->
                refineServer(server)
            }
        }
    }

    /**
     * Get all servers with refined connection info.
     */
    fun getAllServer(): List<QCL_Server> {
        val serverList = serverDb.serverList
        // refineServer's return value is discarded here, so the returned list carries only what
        // refineServer changes on the objects themselves.
        for (server in serverList) {
            refineServer(server)
        }
        return serverList
    }

    /**
     * IO-dispatcher form of getAllServer with the same in-place refinement.
     */
    suspend fun getAllServerSuspend(): List<QCL_Server> = withContext(Dispatchers.IO) {
        val serverList = serverDb.serverList
        for (server in serverList) {
            refineServer(server)
        }
        serverList
    }

    /**
     * Holds the time of the last update to the main server, starting at 0. A StateFlow does not
     * re-emit an equal value, so two updates in the same millisecond notify collectors once.
     */
    private val _loginServerUpdated = MutableStateFlow(0L)
    val loginServerUpdated: StateFlow<Long> = _loginServerUpdated

    /**
     * Update server in database.
     */
    fun updateServer(server: QCL_Server) {
        serverDb.updateServer(server.uniqueID, server)
        // Only an update to the main server bumps the flow; other servers are written silently.
        if (Settings().session.mainServerID == server.uniqueID) {
            _loginServerUpdated.value = System.currentTimeMillis()
        }
    }

    /**
     * Check if any server exists.
     */
    fun hasAnyServer(): Boolean {
        // legacyDB is the same serverDb instance; any stored record makes this true.
        return legacyDB.serverListDataCount > 0
    }

    /**
     * Delete server by UID.
     */
    suspend fun deleteServer(uid: String): Unit = withContext(Dispatchers.IO) {
        val settings = Settings()
        serverDb.deleteServer(uid)
        // Clearing the id makes getLoginServer return null afterwards. This path leaves caches and
        // related tables untouched, unlike deleteServerWithRelativeData.
        if (settings.session.mainServerID == uid) {
            settings.session.mainServerID = null
        }
    }

    suspend fun deleteServerWithRelativeData(
        uid: String,
        autoUploadRestartCallback: (suspend (Boolean) -> Unit)
    ): Unit = withContext(Dispatchers.IO) {
        val settings = Settings()
        if (settings.session.mainServerID == uid) {
            settings.session.mainServerID = null
        }
        // settingCount counts configured auto-upload kinds (album, folder), and removeCount counts
        // those bound to this uid. Example: album on this uid and folder on another gives 2 vs 1,
        // so the callback gets true.
        var autoUploadSettingCount = 0
        var autoUploadRemoveCount = 0
        AlbumAutoUploadConfig.getSettingServerId().takeIf { it.isNotEmpty() }?.let {
            autoUploadSettingCount++
            if (it == uid) {
                AlbumAutoUploadConfig.removeSetting()
                autoUploadRemoveCount++
            }
        }
        FolderAutoUploadConfig.getSettingServerId().takeIf { it.isNotEmpty() }?.let {
            autoUploadSettingCount++
            if (it == uid) {
                FolderAutoUploadConfig.removeSetting()
                autoUploadRemoveCount++
            }
        }
        DebugLog.log("deleteServerWithRelativeData $uid, autoUploadSettingCount: $autoUploadSettingCount, autoUploadRemoveCount: $autoUploadRemoveCount")
        if (autoUploadSettingCount > 0) {
            try {
                // false means every configured auto-upload was removed; true means at least one
                // remains. With none configured, the callback is not called.
                if (autoUploadSettingCount == autoUploadRemoveCount) {
                    autoUploadRestartCallback(false)
                } else {
                    autoUploadRestartCallback(true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Read before deleteServer below, because the QID user id is only available from the
        // stored record.
        val refined = serverDb.getServer(uid)?.let {
            refineServer(it)
        }

        // The QID account row is deleted only when the server has a non-empty login user id.
        refined?.qidLoginUserId?.takeIf { it.isNotEmpty() }?.let { userId ->
            QCL_RoomDatabase.getInstance(QfileApplication.applicationContext).qidAccount().deleteByUserId(userId)
        }

        serverDb.deleteServer(uid)
        QfileCache.shareFileList.clear(uid)
        // Thumbnail cache files are matched by a name prefix equal to the uid.
        GlideUtil.clearCacheFileByPrefix(QfileApplication.applicationContext, uid)
        // These two calls switch to the main dispatcher, then execution returns to IO for the Room
        // deletions.
        withContext(Dispatchers.Main) {
            ThumbnailDisplay.info.forgetServer(uid)
            MmcInstallRunner.cancelTrack(uid)
        }
        // Removes every task, record and extra-info row tied to this uid across the Room tables.
        QfileApplication.roomDb.let { roomDB ->
            roomDB.downloads().deleteAllWithServer(uid)
            roomDB.uploads().deleteAllWithServer(uid)
            roomDB.autoUploads().deleteAllWithServer(uid)
            roomDB.fileTasks().deleteAllWithServer(uid)
            roomDB.recentFileRecord().deleteRecords(uid)
            roomDB.serverExtraInfo().delete(uid)
        }
        // Per-server preferences are keyed by uid and dropped last.
        Settings().let {
            it.removeThumbnailPreference(uid)
            it.removeRecordedMmcInstalled(uid)
        }
    }

    /** A session for the server (signing in when needed); null when the server is not known. */
    suspend fun prepareServerSessionSuspend(uid: String): Deferred<SessionModel.SessionResult>? =
        withContext(Dispatchers.IO) {
            // getServer serves only as an existence check; its refined result is discarded. The
            // caller awaits the returned Deferred for the session outcome.
            getServer(uid)?.let { QfileApplication.sessionModel.obtainSessionAsync(uid, caller = "prepareServerSession") }
        }

    /**
     * Drops what was cached from a server that logged out: its file lists and, with
     * [clearThumbnails], its cached thumbnail files.
     */
    suspend fun removeLoggedOutServerCache(uid: String, clearThumbnails: Boolean): Unit = withContext(Dispatchers.IO) {
        QfileCache.shareFileList.clear(uid)
        if (clearThumbnails) GlideUtil.clearCacheFileByPrefix(QfileApplication.applicationContext, uid)
    }

    suspend fun updateDomainIpInfo(server: QCL_Server, domainIPList: DomainIpInfo, cloudInfo: CloudDeviceInfo?): Unit =
        withContext(Dispatchers.IO) {
            // Each address is stored as both key and value, so duplicates across the IPv4 and IPv6
            // lists collapse. server.localIP is replaced wholesale, and becomes empty when both
            // lists are null.
            val localIPListHash: MutableMap<String, String> = HashMap()
            domainIPList.localIpList?.forEach {
                localIPListHash[it] = it
            }
            domainIPList.local_ipv6_list?.forEach {
                localIPListHash[it] = it
            }
            server.localIP = localIPListHash
            // A non-empty device name wins; otherwise a name is derived from the myQNAPcloud DDNS
            // value. With neither, the old name stays.
            if (!domainIPList.deviceName.isNullOrEmpty()) {
                server.deviceName = domainIPList.deviceName!!
            } else if (!domainIPList.myQnapCloud.isNullOrEmpty()) {
                server.setDeviceName(QCL_QNAPCommonResource.getDeviceNameFromMyqnapcloudDDNS(domainIPList.myQnapCloud))
            }
            // The DDNS list is replaced only when ddnsList is non-null, with the myQNAPcloud host
            // appended last. A myQNAPcloud value alone is not stored here.
            domainIPList.ddnsList?.let {
                val ddnsList = mutableListOf<String>()
                ddnsList.addAll(it)
                domainIPList.myQnapCloud?.let { it -> ddnsList.add(it) }
                server.allDdnsToList = ddnsList
            }
            domainIPList.externalIp?.let {
                server.externalIP = it
            }
            // Port values of zero or below mean "unknown" and leave the stored port as it was.
            domainIPList.port.takeIf { it > 0 }?.let {
                server.internalHttpPort = it
            }
            domainIPList.sslPort.takeIf { it > 0 }?.let {
                server.internalHttpsPort = it
            }
            domainIPList.extPort.takeIf { it > 0 }?.let {
                server.externalHttpPort = it
            }
            domainIPList.extSslPort.takeIf { it > 0 }?.let {
                server.externalHttpsPort = it
            }
            server.unknownDomainIP = false
            // Cloud ports are applied after the domain ones, so they win. Example: port 8080 from
            // domainIPList and cloud internalPort 80 gives internalHttpPort 80.
            cloudInfo?.let { cloud ->
                cloud.internalPort.takeIf { it > 0 }?.let {
                    server.internalHttpPort = it
                }
                cloud.internalSslPort.takeIf { it > 0 }?.let {
                    server.internalHttpsPort = it
                }
                cloud.externalPort.takeIf { it > 0 }?.let {
                    server.externalHttpPort = it
                }
                cloud.externalSslPort.takeIf { it > 0 }?.let {
                    server.externalHttpsPort = it
                }
            }
            // The system port strings mirror the internal ports once those are known.
            if (server.internalHttpPort > 0) {
                server.setSystemPort(server.internalHttpPort.toString())
            }
            if (server.internalHttpsPort > 0) {
                server.setSystemSSLPort(server.internalHttpsPort.toString())
            }
            server.updateModifiedTime()
            QBW_QidController(QfileApplication.applicationContext).let { qidCtrl ->
                if (qidCtrl.cloudDeviceListCount != 0) {
                    qidCtrl.updateSimilarCloudDeviceToServer(server)
                }
            }
            // A remembered preference that has an address but a priority of 0 is resolved by
            // finding the connection method with that address and taking its type. indexOfFirst
            // returns -1 on no match, which fails the indices check and leaves priority at 0.
            if (server.isRememberLoginFirstPriority && server.loginFirstPriority == 0
                && server.loginFirstPriorityAddress.isNotEmpty()
            ) {
                val connectionMethods = getConnectionMethods(server)
                val preferPosition = connectionMethods
                    .indexOfFirst { it.second == server.loginFirstPriorityAddress }
                if (preferPosition in connectionMethods.indices) {
                    server.loginFirstPriority = connectionMethods[preferPosition].first
                }
            }
            // Persists the merged record and notifies loginServerUpdated when it is the main
            // server.
            updateServer(server)
        }

    /*
     *   update service name (NAS name) for cached server list
     */
    private val cacheInfoMap: MutableMap<String, Triple<Long, String, Boolean>> = mutableMapOf()

    /**
     * Changes only the logged-out flag of an existing entry and keeps its timestamp, so the
     * 30-second window is not extended. Missing entries and unknown servers are left alone.
     */
    fun updateCacheServerLogoutInfo(serverId: String) {
        val serverItem = serverDb.getServer(serverId)?.let {
            refineServer(it)
        } ?: return
        cacheInfoMap[serverId]?.let {
            cacheInfoMap[serverId] = it.copy(third = serverItem.isLoggedOut())
        }
    }

    fun getServerInfo(uid: String): Pair<String, Boolean> {
        val cachedInfo = cacheInfoMap[uid]
        // Entries younger than 30,000 ms are reused. Example: cached at t=0, a call at 29,999 uses
        // the cache, while one at 30,000 reloads.
        val isCacheValid = cachedInfo != null &&
                (System.currentTimeMillis() - cachedInfo.first) < 30_000

        if (!isCacheValid) {
            val server = getServer(uid)
            // An unknown server is cached as ("Server not found!", false) for the same 30 seconds.
            cacheInfoMap[uid] = Triple(System.currentTimeMillis(), server?.name ?: "Server not found!", server?.isLoggedOut() ?: false)
        }

        return cacheInfoMap[uid]?.let { it.second to it.third } ?: ("Server not found!" to false)
    }

    fun clearServerNameCache(uid: String) {
        // Removing the entry forces the next getServerInfo call to reload from the database.
        if (cacheInfoMap.containsKey(uid)) cacheInfoMap.remove(uid)
    }

    /*
     *   return server extra info
     */
    fun getServerExtraData(uid: String): ServerExtraData? {
        // An empty uid returns null without querying.
        return if (uid.isNotEmpty()) serverExtraInfoDb.getExtra(uid) else null
    }

    fun getLoginServerExtraInfo(): ServerExtraData? {
        // Unlike getServerExtraData, an empty main server id is still passed to getExtra.
        return Settings().session.mainServerID?.let {
            serverExtraInfoDb.getExtra(it)
        }
    }

    //Make login state become logout
    suspend fun resetQtoken(serverUid: String): Unit = withContext(Dispatchers.IO) {
        // Writes only the qtoken column; the rest of the record is unchanged.
        serverDb.updateContentValue(serverUid, ContentValues().apply {
            put("qtoken", "")
        })
    }

    suspend fun updateConnectionPreferSetting(
        serverUid: String,
        rememberConnectionSetting: Boolean = false,
        userPreferConnectionType: Int = 0,
        userPreferConnectionAdress: String = ""
    ): Unit = withContext(Dispatchers.IO) {
        // The default arguments write false, 0 and an empty address, which clears a stored
        // connection preference.
        serverDb.updateContentValue(serverUid, ContentValues().apply {
            put("remember_login_first_priority", rememberConnectionSetting)
            put("login_first_priority", userPreferConnectionType)
            put("login_first_priority_address", userPreferConnectionAdress)
        })
    }

    val qidCtrl by lazy {
        QBW_QidController(QfileApplication.applicationContext)
    }

    @JvmStatic
    val legacyDB: QBW_ServerController @JvmName("legacyDBValue") get() = serverDb

    @JvmStatic
    fun getLegacyDB(): QBW_ServerController = serverDb

    /**
     * This initializer runs when the object is first loaded, so touching ServerConnectionManager
     * at all creates both serverExtraInfoDb and serverDb.
     */
    @JvmStatic
    val legacyServerExtraDB: ServerExtraHelper = serverExtraInfoDb
}
