/*
 * Reads a server description from an Intent's extras, finds the matching saved server or asks the
 * user to add it, then checks its session and reports the outcome through LiveData events.
 * checkIntentServer runs the whole flow in viewModelScope: it builds a QCL_Server with
 * retrieveServerFromIntent, then compares it with every saved server using isSameServer. When
 * nothing matches, it emits confirmAddServerEvent and suspends in waitConfirmEvent until the UI
 * resumes addServerContinuation with a Boolean. Until that happens, the coroutine stays suspended
 * unless the scope or the returned Job is cancelled.
 */
package com.zendavel.qfile.ui.openbyintent.autoupload

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.externalPort
import com.zendavel.qfile.common.ext.internalPort
import com.zendavel.qfile.common.ext.isRememberPassword
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.util.QCL_QNAPCommonResource
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.Continuation

class HandleIntentAutoUploadSettingVm : ViewModel() {
    val setting = Settings()
    val ctx = QfileApplication.applicationContext
    val sessions = QfileApplication.sessionModel

    /**
     * Emitted with false only when the Intent carries no extras at all.
     */
    val goToAutoUploadSettingEvent = LiveEvent<Boolean>()
    val leaveSettingEvent = LiveEvent<Unit>()
    val confirmAddServerEvent = MutableLiveData<Event<Unit>>()
    val loginCheckEvent = MutableLiveData<Event<String>>()

    /**
     * Set by waitConfirmEvent. An observer of confirmAddServerEvent resumes it with true to store
     * the Intent's server, or with false to emit leaveSettingEvent and stop.
     */
    var addServerContinuation: Continuation<Boolean>? = null

    val checkLoginSuccess = MutableLiveData<Event<String>>()
    val checkLoginFail = MutableLiveData<Event<QCL_Server?>>()

    /**
     * Suspends the caller until addServerContinuation is resumed. Cancelling the scope or the Job
     * also ends the wait, by cancelling it.
     */
    private suspend fun waitConfirmEvent() = suspendCancellableCoroutine<Boolean> {
        addServerContinuation = it
    }

    /**
     * Returns the Job so the caller can cancel it. If the Job ends cancelled or failed,
     * checkLoginFail receives Event(null) instead of a server.
     */
    fun checkIntentServer(openIntent: Intent): Job {
        return viewModelScope.launch {
            val server = retrieveServerFromIntent(openIntent)
            if (server == null) {
                goToAutoUploadSettingEvent.value = false
                return@launch
            }
            var existedServer: QCL_Server? = null
            // The loop never breaks, so when several saved servers match, the last match is the
            // one used.
            for (savedServer in ServerConnectionManager.getAllServer()) {
                DebugLog.log("savedServer Server info server.name: " + savedServer.name)
                DebugLog.log("savedServer Server info server.host: " + savedServer.host)
                DebugLog.log("savedServer Server info server.port: " + savedServer.port)
                DebugLog.log("savedServer Server info server.username: " + savedServer.username)
                DebugLog.log("savedServer Server info server.ssl: " + savedServer.isSSL)
                DebugLog.log("savedServer Server info server.rememberPassword: " + savedServer.isRememberPassword)
                DebugLog.log("savedServer Server info server.cuid: " + savedServer.cuid)
                DebugLog.log("savedServer Server info server.isUseAutoPort: " + savedServer.isUseAutoPort)
                DebugLog.log("savedServer Server info server.internalHttpPort: " + savedServer.internalPort(false))
                DebugLog.log("savedServer Server info server.internalHttpsPort: " + savedServer.internalPort(true))
                DebugLog.log("savedServer Server info server.externalHttpPort: " + savedServer.externalPort(false))
                DebugLog.log("savedServer Server info server.externalHttpsPort: " + savedServer.externalPort(true))
                DebugLog.log("savedServer Server info server.userInputInternalPort: " + savedServer.userInputInternalPort)
                DebugLog.log("savedServer Server info server.userInputExternalPort: " + savedServer.userInputExternalPort)

                val isSameServer = isSameServer(savedServer, server)

                if (isSameServer) {
                    existedServer = savedServer
                }
            }
            if (existedServer == null) {
                confirmAddServerEvent.value = Event(Unit)
                val confirmToAdd = waitConfirmEvent()
                delay(500L)
                if (!confirmToAdd) {
                    leaveSettingEvent.value = Unit
                    return@launch
                } else {
                    // newServer stores the Intent's server. latestServerUniqueID then names that
                    // new record, which is loaded back so the later steps work on the stored copy.
                    ServerConnectionManager.getLegacyDB().newServer(server)
                    val luuid = ServerConnectionManager.getLegacyDB().latestServerUniqueID
                    existedServer = ServerConnectionManager.getServerSuspend(luuid!!)
                }
            }
            if (existedServer == null) {
                return@launch
            }

            // Without a remembered password the session check is skipped. The server is sent
            // through checkLoginFail, so the observer knows which server to log in to.
            if (!existedServer!!.isRememberPassword) {
                checkLoginFail.postValue(Event(existedServer))
                return@launch
            }

            // check session
            loginCheckEvent.value = Event(existedServer!!.uniqueID)
            // A null Deferred leaves checkResult null, which falls into the failure branch below.
            val checkResult = sessions.checkSessionAsync(
                existedServer,
                isCheckSessionOnly = true
            )?.await()

            if (checkResult?.checkSuccess == true) {
                // The server object from the checked session replaces the stored record, so its
                // fields are persisted before success is reported.
                ServerConnectionManager.getLegacyDB().updateServer(existedServer!!.uniqueID, checkResult.session!!.server)
                checkLoginSuccess.postValue(Event(existedServer!!.uniqueID))
            } else {
                checkLoginFail.postValue(Event(existedServer))
            }
        }.also { job ->
            job.invokeOnCompletion {
                if (job.isCancelled) {
                    checkLoginFail.value = Event(null)
                }
            }
        }

    }

    /**
     * Returns null when the Intent has no extras. String extras that are absent are read as null.
     */
    fun retrieveServerFromIntent(intent: Intent): QCL_Server? {
        var server: QCL_Server? = null
        val extras = intent.extras
        if (extras != null) {
            server = QCL_Server()
            server.name = extras.getString("server_name")
            server.host = extras.getString("server_host")
            server.port = extras.getString("server_port")
            server.username = extras.getString("username")
            server.password = extras.getString("password")
            server.setSSL(extras.getString("use_ssl"))
            server.setRememberPassword(extras.getString("remember_password"))
            // getBoolean defaults to false, so when the key is absent the ports entered by the
            // user are kept.
            server.isUseAutoPort = extras.getBoolean("use_auto_port")
            // -1 marks a port the Intent did not supply. The block below fills these from
            // server_port.
            server.setInternalHttpPort(extras!!.getInt("lan_port", -1))
            server.setInternalHttpsPort(extras.getInt("lan_ssl_port", -1))
            server.setExternalHttpPort(extras.getInt("internet_port", -1))
            server.setExternalHttpsPort(extras.getInt("internet_ssl_port", -1))
            // The user-entered port strings are kept only when auto port is off. Otherwise they
            // are set to empty strings.
            if (!server.isUseAutoPort) {
                server.userInputInternalPort = extras!!.getString("user_input_lan_port")
                server.userInputExternalPort = extras.getString("user_input_internet_port")
            } else {
                server.userInputInternalPort = ""
                server.userInputExternalPort = ""
            }

            // Only the port pair for the chosen protocol is filled. Example: server_port "8080",
            // not SSL, lan_port absent: internalHttpPort and externalHttpPort both become 8080 and
            // systemPort becomes "8080". A non-numeric server_port gives -1, so the unset ports
            // stay -1 and systemPort becomes "-1".
            val intentPort = server.port.toIntOrNull() ?: -1
            if (!server.isSSL) {
                if (server.internalHttpPort == -1) {
                    server.setInternalHttpPort(intentPort)
                }
                if (server.externalHttpPort == -1) {
                    server.setExternalHttpPort(intentPort)
                }
                if (server.systemPort != server.port) {
                    server.systemPort = intentPort.toString()
                }
            } else {
                if (server.internalHttpsPort == -1) {
                    server.setInternalHttpsPort(intentPort)
                }
                if (server.externalHttpsPort == -1) {
                    server.setExternalHttpsPort(intentPort)
                }
                if (server.systemSSLPort != server.port) {
                    server.systemSSLPort = intentPort.toString()
                }
            }


            // Each LAN IP is stored as both key and value of the localIP map.
            val lanIpList = extras.getStringArrayList("lan_ip_list")
            if (lanIpList != null) {
                val ddnsMap = HashMap<String, String>()
                for (item in lanIpList) {
                    ddnsMap[item] = item
                }
                server.localIP = ddnsMap
            }

            server.setAllDdnsToList(extras.getStringArrayList("ddns"))

            // The myqnapcloud value is added as one more DDNS entry, and the device name is taken
            // from it.
            val mqc = extras.getString("myqnapcloud")
            server.addDdns(mqc)
            server.deviceName = QCL_QNAPCommonResource.getDeviceNameFromMyqnapcloudDDNS(mqc)

            server.externalIP = extras.getString("external_ip")
            server.cuid = extras.getString("cuid")


            DebugLog.log("QuMagie Server info server.name: " + server.name)
            DebugLog.log("QuMagie Server info server.host: " + server.host)
            DebugLog.log("QuMagie Server info server.port: " + server.port)
            DebugLog.log("QuMagie Server info server.username: " + server.username)
            DebugLog.log("QuMagie Server info server.ssl: " + server.ssl)
            DebugLog.log("QuMagie Server info server.rememberPassword: " + server.isRememberPassword)
            DebugLog.log("QuMagie Server info server.isUseAutoPort: " + server.isUseAutoPort)
            DebugLog.log("QuMagie Server info server.internalHttpPort: " + server.internalHttpPort)
            DebugLog.log("QuMagie Server info server.internalHttpsPort: " + server.internalHttpsPort)
            DebugLog.log("QuMagie Server info server.externalHttpPort: " + server.externalHttpPort)
            DebugLog.log("QuMagie Server info server.externalHttpsPort: " + server.externalHttpsPort)
            DebugLog.log("QuMagie Server info server.userInputInternalPort: " + server.userInputInternalPort)
            DebugLog.log("QuMagie Server info server.userInputExternalPort: " + server.userInputExternalPort)
            DebugLog.log("QuMagie Server info server.cuid: " + server.cuid)
        }

        return server
    }

    /**
     * server1 is the saved server and server2 the one from the Intent. The host is not compared.
     * Username, remember-password flag, SSL flag and cuid must all be equal. A different port
     * still matches when it equals one of server1's ports for server2's protocol. Example: both
     * SSL, server1.port "8081" with internalHttpsPort 443, server2.port "443": a match.
     */
    fun isSameServer(server1: QCL_Server, server2: QCL_Server): Boolean {
        var isSameCuid = false
        var isSameOthers = false

        isSameOthers =
            ((server1.username == server2.username) && (server1.isRememberPassword == server2.isRememberPassword)
                    && (server1.isSSL == server2.isSSL))
        isSameCuid = server1.cuid == server2.cuid

        if (!isSameOthers || !isSameCuid) {
            return false
        }

        if (server2.port != server1.port) { // different port: still the same if it matches one of server1's known ports
            // A non-numeric port becomes -1. It then matches only if one of server1's compared
            // ports is -1 or its system port string parses to -1.
            val portFromDdns = server2.port.toIntOrNull()?: -1
            if (server2.isSSL) {
                if (portFromDdns != server1.internalHttpsPort
                    && portFromDdns != server1.externalHttpsPort
                    && portFromDdns != server1.systemSSLPort?.toIntOrNull()) {
                    return false
                }
            } else {
                if (portFromDdns != server1.internalHttpPort
                    && portFromDdns != server1.externalHttpPort
                    && portFromDdns != server1.systemPort?.toIntOrNull()) {
                    return false
                }
            }
        }

        return true
    }
}
