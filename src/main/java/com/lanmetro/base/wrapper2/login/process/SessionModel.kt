package com.lanmetro.base.wrapper2.login.process

import android.content.Context
import androidx.lifecycle.LiveData
import com.hadilq.liveevent.LiveEvent
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.datastruct.QCL_Session
import com.lanmetro.debugtools.DebugLog
import com.zendavel.qfile.common.ext.getInternalPortDefaultValue
import android.content.SharedPreferences
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.SharingStarted
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's sign-in state: logs in to servers through [QBW_SessionManager], keeps one login state
 * and one session state per server, follows the main server, and tells listeners about logins
 * that succeeded, main-server changes and logouts.
 */
class SessionModel private constructor(val context: Context) {

    companion object {
        const val LOGIN_SUCCESS = "login_success"
        const val LOGIN_ERROR_INCORRECT_LOGIN = "login_error_incorrect_login"
        const val LOGIN_ERROR_INCORRECT_LOGIN_WITH_COUNT = "login_error_incorrect_login_with_count"
        const val LOGIN_ERROR_INVALID_PARAMETER = "login_error_invalid_parameter"
        const val LOGIN_ERROR_NAS_UNREACHABLE = "login_error_nas_unreachable"
        const val LOGIN_ERROR_HOSTNAME_UNKNOWN = "login_error_hostname_unknown"
        const val LOGIN_ERROR_FAILED_TO_CONNECT = "login_error_failed_to_connect"
        const val LOGIN_ERROR_FAILED_TO_CONNECT_WITHOUT_WARNING = "login_error_failed_to_connect_without_warning"
        const val ERROR_LOGIN_CODE_NEED = "error_login_code_need"
        const val ERROR_LOGIN_SECURE_CODE_NEED = "error_login_secure_code_need"
        const val ERROR_LOGIN_SECURE_CODE_FAILED = "error_login_secure_code_failed"
        const val ERROR_LOGIN_SECURE_CODE_COMPLETE = "error_login_secure_code_complete"
        const val LOGIN_ERROR_OTHER = "login_error_other"

        /** Sessions verified within this many ms are handed out without asking the NAS again. */
        private const val REFRESH_INTERVAL_MS = 60_000L

        @Volatile
        private var instance: SessionModel? = null

        @JvmStatic
        fun createInstance(context: Context): SessionModel = synchronized(this) {
            instance ?: SessionModel(context.applicationContext ?: context).also { instance = it }
        }

        @JvmStatic
        fun getInstance(): SessionModel =
            instance ?: throw IllegalStateException("SessionModel.createInstance was not called")

        @JvmStatic
        fun init(context: Context) {
            createInstance(context)
        }

        /**
         * The UI's result name for a login error code of the result controller. A wrong password is
         * 3 at an address confirmed to be the NAS, 256 at one not confirmed (134: 2SV is forced).
         */
        @JvmStatic
        fun resultOf(errorCode: Int): String = when (errorCode) {
            0 -> LOGIN_SUCCESS
            3, 134, 256 -> LOGIN_ERROR_INCORRECT_LOGIN
            2 -> LOGIN_ERROR_FAILED_TO_CONNECT
            49 -> ERROR_LOGIN_CODE_NEED
            else -> LOGIN_ERROR_OTHER
        }
    }

    data class LoginOption @JvmOverloads constructor(
        var reLogin: Boolean = false,
        var preferConnectionType: Int = 0,
        var preferConnectionAddress: String = "",
        var allowFallbackToOtherPath: Boolean = true,
        var stationTypeList: List<Int>? = null,
        var changeMainServer: Boolean = false,
        var useBackgroundContext: Boolean = false,
        var isForceRememberPasswordToPwOnly: Boolean = false,
        var retryCount: Int = 0,
        var forceRememberPasswordTipsMsg: String? = null,
        var caller: String? = null,
        var appId: Any? = null,
        var configTypeList: List<Int>? = null,
        var dcsModuleId: Any? = null,
        var dcsApp: Any? = null,
        var appID: Any? = null,
        var triggerStatisticsUpdate: Boolean = false,
        var needSystemInfo: Boolean = false,
        var doUpdateDeviceServerConnection: Boolean = true,
        var appendServerIfConnectSuccess: Boolean = false,
        var forceVerify: Boolean = false,
    ) {
        /** The station logins asked for, under either name. */
        val stations: List<Int> get() = stationTypeList ?: configTypeList ?: emptyList()
    }

    class SessionResult(
        val session: QCL_Session?,
        val errorCode: Int,
        val stationSessions: Map<Int, QCL_Session> = emptyMap(),
        val stationErrorCodes: Map<Int, Int> = emptyMap(),
    ) {
        val result: String get() = resultOf(errorCode)
    }

    class CheckResult(
        val checkSuccess: Boolean,
        val errorCode: Int,
        val session: QCL_Session?,
        val stationErrorCodes: Map<Int, Int> = emptyMap(),
    ) {
        val result: String get() = resultOf(errorCode)
    }

    class OnSuccessInfo(
        val isLoginWithUI: Boolean,
        val fromFailState: Boolean,
        val isNewServer: Boolean,
        val migrationInfo: Pair<String, String>? = null,
    )

    val sessionScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The app's session preferences: the main server's id is kept there. */
    private val sessionPrefs: SharedPreferences =
        context.getSharedPreferences("SessionPref", Context.MODE_PRIVATE)
    private var mainServerId: String
        get() = sessionPrefs.getString("LoginServerID", null) ?: ""
        set(value) { sessionPrefs.edit().putString("LoginServerID", value).apply() }
    private val serverDb by lazy { QBW_ServerController(context) }
    private val loginStates = ConcurrentHashMap<String, MutableStateFlow<LoginState>>()
    private val sessionStates = ConcurrentHashMap<String, MutableStateFlow<SessionState>>()
    private val lastVerified = ConcurrentHashMap<String, Long>()
    // an event: an observer gets only those sent after it began to observe (a page opened later
    // would take an old login's end for its own)
    private val _loginEvent = LiveEvent<String?>()
    // each event reaches the observers, in order (postValue keeps only the last of quick ones)
    private val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())
    private fun sendLoginEvent(id: String?) = mainHandler.post { _loginEvent.value = id }
    // logins the user started, counted from the call until their end event is sent: a progress
    // dialog opened before the start event arrives waits for the end
    private val uiLogins = java.util.concurrent.atomic.AtomicInteger()
    val isUiLoginRunning: Boolean get() = uiLogins.get() > 0

    /** The server of the last login the user started; its progress dialog shows how it ended. */
    @Volatile
    var uiLoginId: String = ""
        private set
    private val _loginPrompt = MutableStateFlow<SessionState?>(null)

    /**
     * The question a running login waits on (Auth2StepError, SSLCertificateError or SSLRedirect,
     * of whichever server); null when none. The login progress dialog shows it.
     */
    val loginPrompt: StateFlow<SessionState?> = _loginPrompt
    private val successListeners = CopyOnWriteArrayList<suspend (QCL_Session, OnSuccessInfo) -> Unit>()
    private val serverChangeListeners = CopyOnWriteArrayList<(String, String, String) -> Unit>()
    private val logoutListeners = CopyOnWriteArrayList<(String) -> Unit>()
    @Volatile
    private var inSleepMode = false

    private val _appMainServerId = MutableStateFlow(mainServerId)
    val appMainServerId: StateFlow<String> = _appMainServerId

    @Volatile
    var isInitialized = false
        private set

    /** Picks up the saved main server; with force, signs in to it again. */
    fun init(force: Boolean = false) {
        _appMainServerId.value = mainServerId
        isInitialized = true
        if (force && _appMainServerId.value.isNotEmpty()) {
            obtainSessionAsync(forceNew = true)
        }
    }

    fun setInSleepMode(sleep: Boolean) {
        inSleepMode = sleep
    }

    fun loginState(serverId: String): StateFlow<LoginState> =
        loginStates.getOrPut(serverId) { MutableStateFlow(LoginState.NotLogin(serverId)) }

    fun sessionState(serverId: String): StateFlow<SessionState> =
        sessionStates.getOrPut(serverId) { MutableStateFlow(SessionState.None) }

    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    private val mainLoginState: StateFlow<LoginState> = _appMainServerId
        .flatMapLatest { id -> if (id.isEmpty()) MutableStateFlow<LoginState>(LoginState.NotLogin(id)) else loginState(id) }
        .stateIn(sessionScope, SharingStarted.Eagerly, LoginState.NotLogin(_appMainServerId.value))

    /** The main server's login state; NotLogin while no main server is chosen. */
    fun appMainServerLoginState(): StateFlow<LoginState> = mainLoginState

    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    fun currentLoginSessionState(): Flow<SessionState> =
        _appMainServerId.flatMapLatest { id -> sessionState(id) }

    /** The id of the server being signed in to while a login runs; null when it ended. */
    fun loginEvent(): LiveData<String?> = _loginEvent

    fun registerOnSuccessListener(listener: suspend (QCL_Session, OnSuccessInfo) -> Unit) {
        successListeners.add(listener)
    }

    fun registerServerChangeListener(listener: (String, String, String) -> Unit) {
        serverChangeListeners.add(listener)
    }

    fun registerServerLogoutListener(listener: (String) -> Unit) {
        logoutListeners.add(listener)
    }

    /**
     * Signs in to the server given, or to one made from the input; null without either. A server
     * signed in to with what the user typed is kept in the server list.
     */
    fun loginAsync(
        server: QCL_Server? = null,
        input: LoginUserInput? = null,
        option: LoginOption = LoginOption(),
    ): Deferred<SessionResult>? {
        val target = server ?: input?.wrapServer(context) ?: return null
        input?.fillUserInput(target)
        val loginOption = if (input != null) option.copy(appendServerIfConnectSuccess = true) else option
        uiLogins.incrementAndGet()
        return sessionScope.async { login(target, loginOption, true) }
    }

    fun loginAsync(server: QCL_Server, loginOption: LoginOption?): Deferred<SessionResult>? =
        loginAsync(server, null, loginOption ?: LoginOption())

    /** A session for the server (the main server by default), signing in when needed. */
    fun obtainSessionAsync(
        serverId: String? = null,
        forceNew: Boolean = false,
        isUpdate: Boolean = false,
        caller: String = "",
    ): Deferred<SessionResult> {
        val id = serverId ?: _appMainServerId.value
        val server = serverDb.getServer(id)?.let { refineServer(it) }
        if (id.isEmpty() || server == null) return CompletableDeferred(SessionResult(null, 2))
        // An update asks the NAS again once the last check is older than the refresh interval.
        val verify = forceNew ||
                (isUpdate && System.currentTimeMillis() - (lastVerified[id] ?: 0L) >= REFRESH_INTERVAL_MS)
        return sessionScope.async {
            login(server, LoginOption(forceVerify = verify, caller = caller), false)
        }
    }

    /**
     * Checks that the server can be signed in to with what it holds (and the input, when given),
     * without making it the main server.
     */
    fun checkSessionAsync(
        server: QCL_Server,
        input: LoginUserInput? = null,
        stationTypeList: List<Int>? = null,
        isLoginWithUI: Boolean = false,
        isMainServer: Boolean = false,
        doUpdateDeviceServerConnection: Boolean = false,
        isClearPreviousLoginFailCount: Boolean = false,
        isByDiscoveredServerFlag: Boolean = false,
        isNasConnected: Boolean = false,
        isTriggerStatisticsUpdate: Boolean = false,
        useBackupPort: Boolean = false,
        showModalDialog: Boolean = false,
        showAlertMessage: Boolean = false,
        showLoginDialog: Boolean = false,
        checkServerICTConfig: Boolean = false,
        isCheckSessionOnly: Boolean = false,
        doWelcomeCheck: Boolean = false,
    ): Deferred<CheckResult>? {
        val target = QCL_Server(server)
        input?.fillUserInput(target)
        if (isClearPreviousLoginFailCount) target.loginFailCount = 0
        if (isLoginWithUI) uiLogins.incrementAndGet()
        return sessionScope.async {
            val result = login(
                target,
                LoginOption(stationTypeList = stationTypeList, changeMainServer = isMainServer,
                    forceVerify = isCheckSessionOnly),
                isLoginWithUI
            )
            val session = result.session
            CheckResult(session != null && result.errorCode == 0, result.errorCode, session, result.stationErrorCodes)
        }
    }

    /** Verifies the server's session again, unless it was verified a moment ago. */
    fun refresh(serverId: String, ignoreIntervalCheck: Boolean = false) {
        val last = lastVerified[serverId] ?: 0L
        if (!ignoreIntervalCheck && System.currentTimeMillis() - last < REFRESH_INTERVAL_MS) return
        obtainSessionAsync(serverId, forceNew = true)
    }

    /** A QID sign-in finished in another screen: its servers are signed in to again. */
    suspend fun handleLoggedInQid(qid: String) {
        serverDb.serverList.filter { it.qid == qid }.forEach { server ->
            login(server, LoginOption(reLogin = true), false)
        }
    }

    /**
     * Signs the server out (on the NAS too) and marks it logged out. [isRemovingServer] tells that
     * the caller deletes the server's data next; the sign-out itself is the same.
     */
    fun logout(serverId: String, isRemovingServer: Boolean = false) {
        serverDb.getServer(serverId)?.let {
            QBW_SessionManager.getSingletonObject().logout(it, QBW_CommandResultController())
        }
        (loginState(serverId) as MutableStateFlow).value = LoginState.LoggedOut(serverId)
        (sessionState(serverId) as MutableStateFlow).value = SessionState.NoSid
        logoutListeners.forEach { it(serverId) }
    }

    private suspend fun login(server: QCL_Server, option: LoginOption, isLoginWithUI: Boolean): SessionResult {
        val begin = System.currentTimeMillis()
        ServerConnection.loginBegin(server, begin)
        var result: SessionResult? = null
        try {
            result = loginOnce(server, option, isLoginWithUI)
            return result
        } finally {
            ServerConnection.loginEnd(server, result, result == null, begin)
        }
    }

    /**
     * The state that asks the user what the NAS waits on; each callback gives [answer] (null ends
     * the login): the 2SV code, or "" to sign in again after trusting the certificate or turning
     * on secure login.
     */
    private fun promptOf(errorCode: Int, server: QCL_Server, answer: (String?) -> Unit): SessionState =
        when (errorCode) {
            49 -> SessionState.Auth2StepError(object : SessionState.HandleAuth2Step {
                override fun gotoLogin(code: String) { answer(code) }
                // The security-question way is not offered: it ends the login like cancel.
                override fun choseAuthQuestion() { answer(null) }
                override fun cancel() { answer(null) }
            }, showVerifyAnotherWay = false)
            41 -> SessionState.SSLCertificateError(object : SessionState.HandleCertificate {
                override fun acceptSSLCert() { server.setSslCertificatePass(true); answer("") }
                override fun cancel() { answer(null) }
            })
            else -> SessionState.SSLRedirect(object : SessionState.HandleSSLRedirect {
                // over https the NAS's own https port, as the login pages pick it when SSL is turned on
                override fun forceSslLogin() { server.setSSL("1"); server.port = server.getInternalPortDefaultValue(true).toString(); answer("") }
                override fun cancel() { answer(null) }
            })
        }

    private suspend fun loginOnce(server: QCL_Server, option: LoginOption, isLoginWithUI: Boolean): SessionResult {
        val id = server.uniqueID
        val loginFlow = loginState(id) as MutableStateFlow
        val sessionFlow = sessionState(id) as MutableStateFlow
        val fromFailState = loginFlow.value is LoginState.LoginFail || loginFlow.value is LoginState.LoggedOut
        val isNewServer = serverDb.getServer(id) == null
        loginFlow.value = LoginState.LoggingIn(id)
        sessionFlow.value = SessionState.Processing(server.name)
        if (isLoginWithUI) {
            uiLoginId = id
            sendLoginEvent(id)
        }
        try {
            val manager = QBW_SessionManager.getSingletonObject()
            if (option.reLogin) manager.removeAllSession(server)
            if (option.preferConnectionAddress.isNotEmpty()) {
                server.loginFirstPriority = option.preferConnectionType
                server.loginFirstPriorityAddress = option.preferConnectionAddress
                server.lastConnectAddr = option.preferConnectionAddress
            }
            var ctx = QBW_CommandResultController()
            var session = if (option.forceVerify) manager.acquireSessionForceVerify(server, ctx)
                          else manager.acquireSession(server, ctx)
            // The NAS waits on the user: a 2SV code (49), trust in its certificate (41, secure
            // login only) or a switch to https (129). A login the user started waits for the
            // answer, then goes on; one in the background fails with the code.
            while (isLoginWithUI && session.sid.isEmpty() && ctx.errorCode in intArrayOf(41, 49, 129)) {
                val answer = CompletableDeferred<String?>()
                // answered, the question is gone at once, before a dialog reopens the progress
                val prompt = promptOf(ctx.errorCode, server) { _loginPrompt.value = null; answer.complete(it) }
                sessionFlow.value = prompt
                _loginPrompt.value = prompt
                val code = try { answer.await() } finally { _loginPrompt.value = null }
                if (code == null) break // cancelled: the login fails with the NAS's code
                sessionFlow.value = SessionState.Processing(server.name)
                if (ctx.errorCode == 49) {
                    ctx.setSecurityCode(code); ctx.errorCode = 0
                    session = manager.acquireSessionWithSecurityCode(server, ctx)
                } else {
                    ctx = QBW_CommandResultController()
                    session = manager.acquireSession(server, ctx)
                }
            }
            if (session.sid.isEmpty()) {
                val code = if (ctx.errorCode == 0) 2 else ctx.errorCode
                if (code == 3 || code == 134 || code == 256) {
                    server.loginFailCount = server.loginFailCount + 1
                    serverDb.getServer(id)?.let { saved ->
                        saved.loginFailCount = server.loginFailCount
                        serverDb.updateServerNoChangeOrderToDB(id, saved)
                    }
                }
                loginFlow.value = LoginState.LoginFail(id, code)
                sessionFlow.value = when (code) {
                    3, 134, 256 -> SessionState.AuthenticationFail
                    else -> SessionState.NoSid
                }
                return SessionResult(null, code)
            }

            server.loginFailCount = 0
            // logged in once: the server lists log in to it without asking for its account again
            server.setIsNewServer(false)
            server.lastConnectAddr = ctx.lastConnectionIP.ifEmpty { server.lastConnectAddr }
            session.setServer(server)
            // a server not kept (a connection check before its page saves it) gets no post-login work
            val isSaved = !isNewServer || option.appendServerIfConnectSuccess
            if (isSaved) serverDb.updateServer(id, server)
            val oldMain = _appMainServerId.value
            if (option.changeMainServer || oldMain.isEmpty()) {
                mainServerId = id
                _appMainServerId.value = id
                if (oldMain != id) serverChangeListeners.forEach { it(oldMain, id, server.cuid) }
            }
            val stationSessions = HashMap<Int, QCL_Session>()
            val stationErrors = HashMap<Int, Int>()
            val stationResults = HashMap<Int, QBW_CommandResultController>()
            for (type in option.stations) {
                val stationCtx = QBW_CommandResultController()
                val stationSession = manager.loginStation(type, session, stationCtx)
                if (stationSession != null && stationSession.sid.isNotEmpty()) stationSessions[type] = stationSession
                stationErrors[type] = if (stationSession == null && stationCtx.errorCode == 0) 2 else stationCtx.errorCode
                stationCtx.errorCode = stationErrors[type]!!
                stationResults[type] = stationCtx
            }
            // the login pages read each station's result from the session (SimpleLoginModelImp)
            session.setExtraInfo("login_api_cmd_result_controller", stationResults)
            lastVerified[id] = System.currentTimeMillis()
            loginFlow.value = LoginState.LoggedIn(id, ctx.lastConnectionIP.ifEmpty { server.host })
            sessionFlow.value = SessionState.HasValidSid(id)
            val info = OnSuccessInfo(isLoginWithUI, fromFailState, isNewServer)
            if (isSaved) kotlinx.coroutines.runBlocking { successListeners.forEach { it(session, info) } }
            return SessionResult(session, 0, stationSessions, stationErrors)
        } catch (e: Exception) {
            DebugLog.log(e)
            loginFlow.value = LoginState.LoginFail(id, 2)
            sessionFlow.value = SessionState.UnknownError(exception = e, message = e.message)
            return SessionResult(null, 2)
        } finally {
            if (isLoginWithUI) mainHandler.post { uiLogins.decrementAndGet(); _loginEvent.value = null }
        }
    }
}
