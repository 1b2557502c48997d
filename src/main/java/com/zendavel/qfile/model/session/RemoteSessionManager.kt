/*
 * Holds the app's main remote session (a NAS server, a cloud account or none) as a StateFlow, and
 * turns a session into display data for the UI. The flow starts from the value stored in Settings.
 * setMainRemoteSession writes the new choice to Settings before publishing it, so observers and
 * the stored value agree. getRemoteData and getMainRemoteData look up a NAS session in serverDb or
 * a cloud session in qidDb, and for a NAS also build a host label and a nickname. getCloudApi
 * keeps one API wrapper per qid, guarded by a mutex.
 */
package com.zendavel.qfile.model.session

import android.text.TextUtils
import com.zendavel.cloud.QnapCloud
import com.zendavel.cloud.QnapCloudApiWrapper
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.model.qid.QidModel
import com.zendavel.qfile.ui.viewmodels.RemoteData
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController
import com.lanmetro.base.wrapper2.login.process.LoginState
import com.lanmetro.base.wrapper2.login.process.refineServer
import com.lanmetro.common.library.login.QCL_CloudUtil
import com.lanmetro.common.library.util.QCL_RoomMigrationUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object RemoteSessionManager {
    /**
     * Built on first access, so the application context must be ready by then.
     */
    private val serverDb: QBW_ServerController by lazy {
        QBW_ServerController(QfileApplication.getApplicationContext())
    }

    val qidDb: QidModel by lazy {
        QidModel(QfileApplication.getApplicationContext())
    }

    /**
     * Read from Settings once, when the object is first used; after that the value changes only
     * through setMainRemoteSession.
     */
    private val _mainRemoteSession: MutableStateFlow<RemoteSession> = MutableStateFlow(Settings().session.mainRemoteSession)
    /**
     * Read-only view of the same flow, so callers cannot set the value themselves.
     */
    val mainRemoteSession = _mainRemoteSession as StateFlow<RemoteSession>

    private val qnapCloud: QnapCloud = QnapCloud(QfileApplication.getApplicationContext())

    /**
     * Guards cloudApiRefMap; every access to the map happens inside withLock in getCloudApi.
     */
    private val cloudApiLMutex = Mutex()
    /**
     * Keyed by qid; the shown code adds entries but never removes them.
     */
    private val cloudApiRefMap = mutableMapOf<String, QnapCloudApiWrapper>()

    /**
     * mainServerID is updated only for a Nas session, so switching to Cloud or None keeps the
     * previous server id; startPageAfterLogin is set to 1 every time.
     */
    fun setMainRemoteSession(remoteSession: RemoteSession) {
        val settings = Settings()
        settings.session.apply {
            if (remoteSession is RemoteSession.Nas) {
                mainServerID = remoteSession.serverId
            }
        }
        settings.session.mainRemoteSession = remoteSession
        settings.startPageAfterLogin = 1
        _mainRemoteSession.value = remoteSession
    }

    fun isCloud(): Boolean {
        return _mainRemoteSession.value is RemoteSession.Cloud
    }

    /**
     * Creates the wrapper with qnapCloud.getApi the first time a qid is asked for, then returns
     * the cached one; holding the lock means two concurrent first calls for the same qid get one
     * wrapper, and the entry is always set before the read below.
     */
    suspend fun getCloudApi(qid: String): QnapCloudApiWrapper {
        return cloudApiLMutex.withLock {
            if (cloudApiRefMap[qid] == null) {
                cloudApiRefMap[qid] = qnapCloud.getApi(qid)
            }
            cloudApiRefMap[qid]!!
        }
    }

    /**
     * Returns null for None, for a Nas with an empty serverId, for a server that serverDb does not
     * find or that refineServer turns into null, and for a Cloud qid with no account.
     */
    suspend fun getRemoteData(session: RemoteSession): RemoteData? {
        val context = QfileApplication.getApplicationContext()
        return when (session) {
            is RemoteSession.None -> {
                return null
            }

            is RemoteSession.Nas -> {
                if (TextUtils.isEmpty(session.serverId)) {
                    return null
                }
                // The nickname is the email if it is non-empty, otherwise the phone if non-empty,
                // otherwise the nick info as returned, which may itself be empty.
                serverDb.getServer(session.serverId)?.refineServer()?.let { server ->
                    val nickName = QCL_CloudUtil.getEmailInfo(context, server.qid)
                            .takeIf { it.isNotEmpty() }
                            ?: QCL_CloudUtil.getPhoneInfo(context, server.qid)
                                    .takeIf { it.isNotEmpty() }
                            ?: QCL_CloudUtil.getNickInfo(context, server.qid)

                    // The label follows the app's main server login state, whichever server this
                    // session names; only the else branch reads this server's stored host.
                    val host = when (val loginState = QfileApplication.sessionModel.appMainServerLoginState().value) {
                        is LoginState.NotLogin,
                        is LoginState.LoggingIn -> context.getString(R.string.logging_in)
                        is LoginState.LoggedIn ->
                            loginState.currentHost.takeIf {
                                it != "127.0.0.1"
                            } ?: context.getString(R.string.str_connect_via_cloudlink)
                        is LoginState.LoggedOut -> context.getString(R.string.logged_out)
                        is LoginState.LoginFail -> context.getString(R.string.connection_failed)
                        else -> server.host.takeIf {
                            it != "127.0.0.1"
                        } ?: context.getString(R.string.str_connect_via_cloudlink)
                    }

                    RemoteData.Nas(
                            server = server,
                            host = host,
                            nickName = nickName
                    )
                }
            }

            is RemoteSession.Cloud -> {
                qidDb.getAccount(session.qid)?.let { account ->
                    RemoteData.Cloud(account)
                }
            }
        }
    }

    /**
     * Does the same lookup as getRemoteData, but for the mainRemoteSession value read once at call
     * time; it also fills name for servers that use login method 2.
     */
    suspend fun getMainRemoteData() : RemoteData? {
        return when (val session = _mainRemoteSession.value) {
            is RemoteSession.None -> {
                return null
            }

            is RemoteSession.Nas -> {
                if (TextUtils.isEmpty(session.serverId)) {
                    return null
                }
                val context = QfileApplication.getApplicationContext()
                serverDb.getServer(session.serverId)?.refineServer()?.let { server ->
                    val nickName = QCL_CloudUtil.getEmailInfo(context, server.qid)
                            .takeIf { it.isNotEmpty() }
                            ?: QCL_CloudUtil.getPhoneInfo(context, server.qid)
                                    .takeIf { it.isNotEmpty() }
                            ?: QCL_CloudUtil.getNickInfo(context, server.qid)

                    val host = when (val loginState = QfileApplication.sessionModel.appMainServerLoginState().value) {
                        is LoginState.NotLogin,
                        is LoginState.LoggingIn -> context.getString(R.string.logging_in)
                        is LoginState.LoggedIn ->
                            loginState.currentHost.takeIf {
                                it != "127.0.0.1"
                            } ?: context.getString(R.string.str_connect_via_cloudlink)
                        is LoginState.LoggedOut -> context.getString(R.string.logged_out)
                        is LoginState.LoginFail -> context.getString(R.string.connection_failed)
                        else -> server.host.takeIf {
                            it != "127.0.0.1"
                        } ?: context.getString(R.string.str_connect_via_cloudlink)
                    }

                    // Login method 2 signs in with a QID, whose display name is looked up separately
                    val name = if (server.loginMethod == 2) {
                        // A missing display name becomes "", the same value used for every other
                        // login method.
                        QCL_RoomMigrationUtil.getQidDisplayName(context, server.qidLoginUserId) ?: ""
                    } else {
                        ""
                    }

                    RemoteData.Nas(
                            server = server,
                            host = host,
                            nickName = nickName,
                            name = name
                    )
                }
            }

            is RemoteSession.Cloud -> {
                qidDb.getAccount(session.qid)?.let { account ->
                    RemoteData.Cloud(account)
                }
            }
        }
    }

}
