/*
 * Backs the screen that edits one saved server. On creation it loads the server by id and copies
 * its fields into LiveData the layout binds to. It then keeps a save-enable flag that is
 * recomputed whenever a tracked field stops matching the stored server. Pressing save runs
 * checkUserInputAndConnection: a plain rename is written straight to storage through
 * doSaveSetting, while other changes first go through a session check whose outcome arrives as
 * one-shot LiveEvents. editServer is the shared reference every comparison reads, so
 * updateServerAndUserInputData must have set it before any check, save or connection-method list
 * runs.
 */
package com.zendavel.qfile.ui.login.editserver

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.getExternalPortDefaultValue
import com.zendavel.qfile.common.ext.getInternalPortDefaultValue
import com.zendavel.qfile.common.ext.getUserInputExternalPortDefaultValue
import com.zendavel.qfile.common.ext.getUserInputInternalPortDefaultValue
import com.zendavel.qfile.common.ext.isRememberPassword
import com.zendavel.qfile.common.ext.isSecureLogin
import com.zendavel.qfile.common.ext.replaceAllBy
import com.zendavel.qfile.common.ext.toBase64
import com.zendavel.qfile.model.filetransfer.autoupload.AlbumAutoUploadConfig
import com.zendavel.qfile.model.filetransfer.autoupload.FolderAutoUploadConfig
import com.zendavel.qfile.model.session.Connections
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.qsyncpro.common.IFDEF
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.databind.SwitchHandler
import com.lanmetro.base.uiv2.common.ext.combineAndCompute
import com.lanmetro.base.uiv2.login.ConnectMethod
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.base.wrapper2.login.process.LoginState
import com.lanmetro.base.wrapper2.login.process.LoginUserInput
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.base.wrapper2.login.process.SessionState
import com.lanmetro.base.wrapper2.login.process.getConnectionMethods
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.dcs.DCS_UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * serverId is looked up once in init, matched against sync and auto-upload targets, and used to
 * query session and login state.
 */
class EditDeviceViewModel(val serverId: String) : ViewModel() {
    // General
    val ctx: Context = QfileApplication.applicationContext
    /**
     * Shared application session model, used here for session state, login state, login and
     * session checks.
     */
    val sessionModel = QfileApplication.sessionModel
    val settings = Settings()
    /**
     * Assigned only by updateServerAndUserInputData, so any member reading it before the init
     * coroutine has loaded the server throws UninitializedPropertyAccessException; this includes
     * every member when the id is not found.
     */
    internal lateinit var editServer: QCL_Server
    /**
     * Set by appendLoginStation and passed unchanged to checkSessionAsync.
     */
    private var mStationTypeList: List<Int> = ArrayList()
    /**
     * Both task flags are reset to false in init and read by hasTransferTaskWithCurrentServer.
     */
    internal var hasDownloadTask = false
    internal var hasUploadTask = false
    /**
     * True when the stored album or folder auto-upload config targets this server's unique ID.
     */
    private var isAutoUploadServer = false
    /**
     * The real password is kept outside LiveData; only a masked form goes to displayPassword. It
     * is compared with editServer.password in the save checks and sent as the login password.
     */
    var realPassword: String = "" // hold real password

    // Section: Device
    val connectionName = MutableLiveData<String>()
    val editConnectionNameEvent = EventClickHandler()

    // Section: Url Address
    val url = MutableLiveData<String>()
    val editHostUrlEvent = EventClickHandler()

    // Section: Login Method
    val isQidLogin = MutableLiveData(false)

    // Section: Username
    val username = MutableLiveData<String>()
    val isUsernameEditable = MutableLiveData(false)
    val editUsernameEvent = EventClickHandler()

    // Section: qid error message
    val qidLoginErrorMessage = MutableLiveData<String>()

    // Section: Password
    val displayPassword = MutableLiveData<String>()
    val editPasswordEvent = EventClickHandler()
    val rememberPassword = MutableLiveData(false)
    /**
     * The lambda's Boolean decides whether the toggle goes through. When the sync feature flag is
     * off, every toggle is accepted.
     */
    var rememberPasswordSwitch = SwitchHandler(rememberPassword) {
        // check if session have auto upload task
        if (IFDEF.ENABLE_QSYNC_FUNC) {
            val folderConfig = QsyncStatusShared.getInstance().folderAutoUploadConfig
            val albumConfig = QsyncStatusShared.getInstance().albumAutoUploadConfig
            // The server counts as sync-bound if it is the sync target or the target of either
            // auto-upload config; a null config never counts.
            val isTargetServer = (QsyncStatusShared.getInstance().qsyncValidServerUniqueId == serverId)
            val isFolderAutoUploadConfig = if (folderConfig != null) (folderConfig.targetServerId == serverId) else false
            val isAlbumAutoUploadConfig = if (albumConfig != null) (albumConfig.targetServerId == serverId) else false

            if (isTargetServer || isFolderAutoUploadConfig || isAlbumAutoUploadConfig) {
                // The toggle is refused and a dialog event fires instead, so keep-logged-in cannot
                // change while the server feeds sync or auto upload.
                showNotAllowChangeKepMeLoggedInDlg.value = true
                false
            } else {
                true
            }
        } else {
            true
        }
    }
    val rememberPasswordSwitchEnabled = MutableLiveData(true)
    val rememberPasswordStringRes = MutableLiveData(R.string.qbu_2sv_keep_me_logged_in)
    val isSecureLogin = MutableLiveData<Boolean>()
    val secureLoginSwitch = SwitchHandler(isSecureLogin) { true }
    val useAutoPort = MutableLiveData<Boolean>() // if useAutoPort is false, use userInputExternalPort
    val autoPortSwitch = SwitchHandler(useAutoPort) { true }
    val userInputInternalPort = MutableLiveData<String>()
    val internalPortClickHandler = EventClickHandler()
    val userInputExternalPort = MutableLiveData<String>()
    val externalPortClickHandler = EventClickHandler()
    // The port row's subtitle: "Auto", or the typed internal/external ports.
    val autoPortValue = MediatorLiveData<String>().apply {
        // A null useAutoPort counts as auto because the test is != false. With auto off and ports
        // "8080" and "443", the subtitle becomes "8080/443", and a missing port shows as empty.
        val update = {
            value = if (useAutoPort.value != false) ctx.getString(R.string.str_auto)
            else "${userInputInternalPort.value.orEmpty()}/${userInputExternalPort.value.orEmpty()}"
        }
        // All three sources run the same update, so a change to any of them refreshes the
        // subtitle.
        addSource(useAutoPort) { update() }
        addSource(userInputInternalPort) { update() }
        addSource(userInputExternalPort) { update() }
    }
    /**
     * true maps to connectMode 0 and false to 1 when comparing with and saving to the server;
     * every toggle is accepted.
     */
    val autoDetectBestConnectionMethods =
        MutableLiveData(false)
    val autoDetectBestConnectionMethodsSwitchHandler =
        SwitchHandler(autoDetectBestConnectionMethods) {
            true
        }
    // Section: Connection method
    val showConnectionMethod = MutableLiveData(false)
    /**
     * These four rows are filled by updateConnectionInfo from the server's connection methods.
     */
    val lanIp = MutableLiveData<String>()
    val externalIp = MutableLiveData<String>()
    val ddns = MutableLiveData<String>()
    val myQnapCloud = MutableLiveData<String>()

    // save button enable
    val isSaveEnable = MediatorLiveData<Boolean>()

    // Live Event
    val noServerEvent = LiveEvent<Unit>()
    val loginProgressEvent = LiveEvent<Unit>()
    /**
     * Carries a login result code plus a fail count; the count is -1 unless the result reports
     * one.
     */
    val loginCheckResult = LiveEvent<Pair<String, Int>>()
    val saveSuccessEvent = LiveEvent<Unit>()
    val changeMainServerLoginResult = LiveEvent<Boolean>()
    /**
     * Fired by rememberPasswordSwitch when the server is bound to sync or auto upload.
     */
    val showNotAllowChangeKepMeLoggedInDlg = LiveEvent<Boolean>()
    val showLoginToAnotherDeviceDialog = LiveEvent<Unit>()
    val connectSettingEvent = LiveEvent<Unit>()

    // prefer connection method
    val useUserPreferConnectMethod = MutableLiveData(false)
    val selectConnectionMethodClickEvent = EventClickHandler()
    /**
     * When the lambda receives false, the change is refused and the picker event fires instead.
     * Otherwise the preference resets to type 0 with an empty address and the change is accepted.
     * A picked method is applied through updateUserSelectConnectionMethod.
     */
    val useUserPreferSwitchHandler = SwitchHandler(useUserPreferConnectMethod) {
        if (!it) {
            selectConnectionMethodClickEvent.event.value = Event(Unit)
            return@SwitchHandler false
        }
        userPreferConnectType.value = 0
        userPreferConnectMethod.value = ""
        return@SwitchHandler true
    }
    val showFirstPriorityRegion = MutableLiveData(false) // for edit server
    /**
     * Type and address are loaded from the server only when its preference flag is set, so
     * otherwise they keep 0 and "".
     */
    val userPreferConnectType =
        MutableLiveData(0)     // 0: no connection method
    val userPreferConnectMethod = MutableLiveData("")            // connection method
    /**
     * Type 0 or an empty address shows the auto string, and types 4 and 5 show the cloud link
     * string. Any other type shows the address itself. The chosen text is then formatted into the
     * default_name resource.
     */
    val userPreferConnectMethodDisplay = userPreferConnectType.combineAndCompute(
        userPreferConnectMethod
    ) { type, method ->
        val str = when {
            type == 0 -> ctx.getString(R.string.str_auto)
            method!!.isEmpty() -> ctx.getString(R.string.str_auto)
            type == 4 || type == 5 -> ctx.getString(R.string.str_connect_via_cloudlink)
            else -> method
        }
        QfileApplication.applicationContext.getString(R.string.default_name, str)
    }
    /**
     * Posted on the application scope during init when the session already has a valid sid.
     */
    val checkSessionEvent = LiveEvent<Unit>()
    @Deprecated("not use in current spec")
    val loginServerDeleteEvent = MutableLiveData<Event<Unit>>()
    @Deprecated("not use in current spec")
    val updateTransferTaskEvent = LiveEvent<Boolean>()
    val isLoading = MutableLiveData(false)

    /**
     * Steps run in order on the main thread. The server is loaded first, so every later step can
     * read editServer.
     */
    init {
        isSaveEnable.value = false
        viewModelScope.launch {
            val server = ServerConnectionManager.getServer(serverId)
            // An unknown id fires noServerEvent and stops here, so no field is filled and no
            // observer or save source is attached.
            if (server == null) {
                noServerEvent.value = Unit
                return@launch
            }
            updateServerAndUserInputData(server)
            isAutoUploadServer =
                AlbumAutoUploadConfig.loadSetting()?.targetServerId == editServer.uniqueID
                        || FolderAutoUploadConfig.loadSetting()?.targetServerId == editServer.uniqueID
            withContext(Dispatchers.IO) {
                hasDownloadTask = false
                hasUploadTask = false
            }
            if (server.isNewServer || server.username.isEmpty()) {
                isUsernameEditable.value = true
            }
            // keep the port fields in line with the ssl and auto port switches
            isSecureLogin.distinctUntilChanged().observeForever {
                // Through distinctUntilChanged, a repeated value leaves the ports alone. The first
                // delivery of the already loaded values also runs once, replacing the loaded port
                // fields with updateAutoPortSetting's result ("-1" for both while auto port is
                // on).
                updateAutoPortSetting(it!!, useAutoPort.value!!, editServer)
            }
            // Both observers need isSecureLogin and useAutoPort to be non-null, which
            // updateServerAndUserInputData guarantees before they attach.
            useAutoPort.distinctUntilChanged().observeForever {
                updateAutoPortSetting(isSecureLogin.value!!, it!!, editServer)
            }
            if (sessionModel.sessionState(serverId).value is SessionState.HasValidSid) {
                QfileApplication.appScope.launch {
                    checkSessionEvent.postValue(Unit)
                }
            }
            viewModelScope.launch {
                hasTransferTaskWithCurrentServer()
            }
            // These are the fields checkSaveEnable compares, except realPassword, which
            // updatePassword handles itself. Each addSource also runs on its first delivery, so
            // the flag reflects the loaded state as soon as the sources are attached.
            listOf<LiveData<*>>(
                connectionName.distinctUntilChanged(),
                url.distinctUntilChanged(),
                useAutoPort,
                userInputInternalPort,
                userInputExternalPort,
                rememberPassword,
                isSecureLogin,
                username,
                useUserPreferConnectMethod,
                userPreferConnectType,
                userPreferConnectMethod,
                autoDetectBestConnectionMethods
            ).forEach {
                isSaveEnable.addSource(it.distinctUntilChanged()) {
                    isSaveEnable.value = checkSaveEnable()
                }
            }
        }
    }

    /**
     * Turns each (type, address) pair from editServer into a ConnectMethod; requires the server to
     * be loaded.
     */
    fun getAvailableConnectionMethod(): List<ConnectMethod> =
        editServer.getConnectionMethods().map {
            ConnectMethod(it.first, it.second)
        }

    /**
     * Flipping the value fires the useAutoPort observer, which rewrites both port fields.
     */
    fun triggerAutoPortSwitch() {
        useAutoPort.value = !(useAutoPort.value!!)
    }

    // Row actions of the edit_server_info layout (EditServerInfoBinding).
    fun connectMethodSetting() {
        connectSettingEvent.value = Unit
    }

    fun deleteNas() {
        loginServerDeleteEvent.value = Event(Unit)
    }

    // A password that is not kept is shown as none on the password row.
    fun getResetPasswordHintString(ctx: Context, rememberPassword: Boolean): String =
        if (rememberPassword) "" else ctx.getString(R.string.noPassword)

    /**
     * Sets the LiveData directly, so the preference turns on together with the picked type and
     * address, and the save sources recompute isSaveEnable.
     */
    fun updateUserSelectConnectionMethod(connectType: Int, address: String) {
        useUserPreferConnectMethod.value = true
        userPreferConnectType.value = connectType
        userPreferConnectMethod.value = address
    }

    /**
     * A changed name alone enables save; otherwise save is enabled only when a field that needs a
     * login check differs.
     */
    internal fun checkSaveEnable(): Boolean =
        if (connectionName.value != editServer.name) {
            true
        } else {
            isValueChangeNeedToLogin()
        }

    /**
     * Returns true on the first field that differs from editServer. The typed ports are compared
     * only while auto port is off, so stale port text is ignored under auto.
     */
    private fun isValueChangeNeedToLogin(): Boolean {
        if (useAutoPort.value == false) {
            if (userInputInternalPort.value != editServer.userInputInternalPort) {
                return true
            }
            if (userInputExternalPort.value != editServer.userInputExternalPort) {
                return true
            }
        }
        if (url.value != editServer.host) {
            return true
        }
        if (useAutoPort.value != editServer.isUseAutoPort) {
            return true
        }
        if (isSecureLogin.value != editServer.isSecureLogin) {
            return true
        }
        if (rememberPassword.value != editServer.isRememberPassword()) {
            return true
        }
        if (username.value != editServer.username) {
            return true
        }
        if (realPassword != editServer.password) {
            return true
        }
        if (useUserPreferConnectMethod.value != editServer.isRememberLoginFirstPriority) {
            return true
        }
        if (userPreferConnectType.value != editServer.loginFirstPriority) {
            return true
        }
        if (userPreferConnectMethod.value != editServer.loginFirstPriorityAddress) {
            return true
        }
        // autoDetect false gives 1 and true or null gives 0, which is then compared with
        // connectMode. For example, autoDetect on with stored mode 1 compares 0 with 1 and returns
        // true.
        if ((if (autoDetectBestConnectionMethods.value == false) 1 else 0) != editServer.connectMode) {
            return true
        }
        return false
    }

    /**
     * Mirror of the check above, returning false on any non-preference change.
     */
    private fun isConnectionMethodChangeOnly(): Boolean {
        if (useAutoPort.value == false) {
            if (userInputInternalPort.value != editServer.userInputInternalPort) {
                return false
            }
            if (userInputExternalPort.value != editServer.userInputExternalPort) {
                return false
            }
        }
        if (url.value != editServer.host) {
            return false
        }
        if (useAutoPort.value != editServer.isUseAutoPort) {
            return false
        }
        if (isSecureLogin.value != editServer.isSecureLogin) {
            return false
        }
        if (rememberPassword.value != editServer.isRememberPassword()) {
            return false
        }
        if (username.value != editServer.username) {
            return false
        }
        if (realPassword != editServer.password) {
            return false
        }
        // The preference block returns false only when the on/off flag differs while the type and
        // address both still match.
        if (useUserPreferConnectMethod.value != editServer.isRememberLoginFirstPriority
            && userPreferConnectType.value == editServer.loginFirstPriority
            && userPreferConnectMethod.value == editServer.loginFirstPriorityAddress
        ) {
            return false
        }
        return true
    }

    /**
     * Replaces the list sent with the next session check.
     */
    fun appendLoginStation(stationTypeList: List<Int>) {
        mStationTypeList = stationTypeList
    }

    /**
     * realPassword is not a save source, so the save flag is recomputed here by hand.
     */
    fun updatePassword(newPassword: String) {
        realPassword = newPassword
        isPasswordChanged = true
        // The mask is built from the Base64 form, not from the raw text.
        displayPassword.value = newPassword.toBase64().replaceAllBy("*")
        isSaveEnable.value = checkSaveEnable()
    }

    /**
     * Both conditions must hold: the id equals the main server id, and that server's login state
     * is LoggedIn.
     */
    fun isMainLoggedInServer(): Boolean {
        return serverId == settings.session.mainServerID
                && sessionModel.loginState(serverId)?.value is LoginState.LoggedIn
    }

    /**
     * Runs on Main because it writes LiveData values. editServer is assigned first, so comparisons
     * triggered by these writes read the new server.
     */
    internal suspend fun updateServerAndUserInputData(server: QCL_Server) {
        withContext(Dispatchers.Main) {
            editServer = server
            // Section: Login Method
            isQidLogin.value = (server.loginMethod == 2)
            // Section: Device Name
            connectionName.value = server.name
            username.value = server.username
            if (server.loginMethod == 2) {
                // For loginMethod 2, an IO child job stores a non-null fetchQidServerInfo result
                // through updateServerAndUserInput. The fields below are set without waiting for
                // it, but withContext returns only after the job ends.
                async(Dispatchers.IO) {
                    fetchQidServerInfo(server)?.let {
                        ServerConnectionManager.updateServerAndUserInput(
                            it,
                            server
                        )
                    }
                }
            }
            // Reloading resets the real password, its mask and the changed flag to the stored
            // values.
            realPassword = server.password
            displayPassword.value = (server.password.toBase64()).replaceAllBy("*")
            rememberPassword.value = server.isRememberPassword()
            isPasswordChanged = false
            // Section: Connection Location
            url.value = server.host
            // The connection rows are rebuilt from the server's connection methods.
            updateConnectionInfo(server)
            useAutoPort.value = server.isUseAutoPort
            isSecureLogin.value = server.isSecureLogin
            userInputInternalPort.value = server.userInputInternalPort
            userInputExternalPort.value = server.userInputExternalPort
            // Section: Better Connect Method
            useUserPreferConnectMethod.value = server.isRememberLoginFirstPriority
            // The first-priority region is hidden for a new server.
            showFirstPriorityRegion.value = !server.isNewServer
            // When the flag is off, type and address keep their previous values.
            if (server.isRememberLoginFirstPriority) {
                userPreferConnectType.value = server.loginFirstPriority
                userPreferConnectMethod.value = server.loginFirstPriorityAddress
            }
            // connectMode 0 means auto-detect is on; any other mode turns it off.
            autoDetectBestConnectionMethods.value = (server.connectMode == 0)
        }
    }

    /**
     * Sorts each (type, address) pair into one of four rows by type 1, 2, 7 or 3, ignoring other
     * types. Each row is joined with ", ", so two type-1 addresses a and b give lanIp "a, b".
     */
    internal fun updateConnectionInfo(server: QCL_Server) {
        val localIps = mutableListOf<String>()
        val remoteIps = mutableListOf<String>()
        val ddnsList = mutableListOf<String>()
        val qidList = mutableListOf<String>()
        server.getConnectionMethods().forEach {
            when (it.first) {
                1 -> localIps.add(it.second)
                2 -> remoteIps.add(it.second)
                7 -> ddnsList.add(it.second)
                3 -> qidList.add(it.second)
                else -> {}
            }
        }
        // The section is hidden only when all four lists are empty.
        showConnectionMethod.value = !(localIps.isEmpty() and remoteIps.isEmpty() and ddnsList.isEmpty() and qidList.isEmpty())

        lanIp.value = localIps.joinToString(separator = ", ")
        externalIp.value = remoteIps.joinToString(separator = ", ")
        ddns.value = ddnsList.joinToString(separator = ", ")
        myQnapCloud.value = qidList.joinToString(separator = ", ")
    }

    /**
     * Ports are written back as strings; -1 is stored as "-1".
     */
    private fun updateAutoPortSetting(isSSL: Boolean, isAutoPort: Boolean, server: QCL_Server?) {
        var internalPort: Int
        var externalPort: Int
        // Auto port always gives -1 for both ports. Otherwise, with no server, both ports take the
        // Connections default for the chosen scheme.
        if (isAutoPort) {
            internalPort = -1
            externalPort = -1
        } else {
            if (server == null) {
                internalPort = Connections.getDefaultPort(isSSL)
                externalPort = Connections.getDefaultPort(isSSL)
            } else {
                // When the scheme differs from the stored one, the server's defaults for the new
                // scheme are used; when it matches, the user-input defaults for it are used.
                if (isSSL != server.isSecureLogin) {
                    internalPort = server.getInternalPortDefaultValue(isSSL)
                    externalPort = server.getExternalPortDefaultValue(isSSL)
                } else {
                    internalPort = server.getUserInputInternalPortDefaultValue(isSSL)
                    externalPort = server.getUserInputExternalPortDefaultValue(isSSL)
                }
            }
        }
        userInputInternalPort.value = internalPort.toString()
        userInputExternalPort.value = externalPort.toString()
    }

    // for check if it's processing save button
    private var checkSaveJob: Job? = null
    /**
     * A tap while an earlier save job is still active is ignored, so double taps do not start two
     * checks.
     */
    fun onSaveClick() {
        checkSaveJob?.let {
            if (it.isActive) {
                // currently, is double click check save user input
                return
            }
        }
        // do check and save things
        checkSaveJob = viewModelScope.launch {
            checkUserInputAndConnection()
            // Clearing the reference lets the next tap start a new job.
            checkSaveJob = null
        }
    }

    fun doLoginWithServerNow() {
        viewModelScope.launch {
            val sModel = sessionModel.loginAsync(
                editServer,
                loginOption = SessionModel.LoginOption(
                    appendServerIfConnectSuccess = true,
                    appId = DCS_UUID.APP.QFILE
                )
            )
            // A null deferred from loginAsync gives a null result, which reports failure.
            val sessionResult = sModel?.await()
            // Success needs a result with a non-null, valid session.
            val isLoginSuccess = (sessionResult != null && sessionResult.session != null && sessionResult.session!!.isValid)
            changeMainServerLoginResult.value = isLoginSuccess
        }
    }

    /**
     * Set true by updatePassword and back to false whenever the server is reloaded.
     */
    var isPasswordChanged = false

    /**
     * Returns whether connection info changed, along with the wrapped input. The name cache is
     * cleared whether or not it changed.
     */
    suspend fun checkUserInput(): Pair<Boolean, LoginUserInput> =
        withContext(Dispatchers.Main) {
            val loginUserInput = wrapUserInputData()
            // The host or the auto-port flag differing counts as a change. So does either typed
            // port string differing from the stored one, but only while auto port is off.
            val isConnectionInfoChange = if (editServer.host != loginUserInput.url) {
                true
            } else if (editServer.isUseAutoPort != loginUserInput.useAutoPort) {
                true
            } else if ((!loginUserInput.useAutoPort) && (editServer.userInputExternalPort != userInputExternalPort.value)) {
                true
            } else (!loginUserInput.useAutoPort) && (editServer.userInputInternalPort != userInputInternalPort.value)
            // Cached connection information is dropped and invalidated on IO before the check, so
            // the session check does not reuse old routes.
            if (isConnectionInfoChange) {
                withContext(Dispatchers.IO) {
                    // drop the cached connection information
                    editServer.deleteDefaultConnectionInformation()
                    ServerConnectionManager.invalidConnectionInformation(
                        editServer.uniqueID,
                        isConnectionInfoChange = true
                    )
                }
            }
            ServerConnectionManager.clearServerNameCache(editServer.uniqueID)

            Pair(isConnectionInfoChange, loginUserInput)
        }

    /**
     * Throws NullPointerException if url, name, username or any of the three switches is null.
     */
    fun wrapUserInputData(): LoginUserInput {
        // tricky way to calculate userInputPort value
        val isSSL = isSecureLogin.value!!
        val needFillInternalPort: Boolean
        val needFillExternalPort: Boolean
        // After a scheme switch, a port field equal to the server's default for the new scheme is
        // sent as -1. When the scheme is unchanged, the typed value is always used.
        if (editServer.isSecureLogin != isSSL) {
            needFillInternalPort = !(userInputInternalPort.value?.let {
                it.toIntOrNull() == editServer.getInternalPortDefaultValue(isSSL)
            } ?: false)
            needFillExternalPort = !(userInputExternalPort.value?.let {
                it.toIntOrNull() == editServer.getExternalPortDefaultValue(isSSL)
            } ?: false)
        } else {
            needFillInternalPort = true
            needFillExternalPort = true
        }
        // Text that does not parse as an Int, or a null field, also becomes -1. For example,
        // switching to SSL with the internal field still at getInternalPortDefaultValue(true)
        // sends -1, while a different typed number is sent as is.
        val internalPortValue = if (needFillInternalPort) {
            userInputInternalPort.value?.toIntOrNull() ?: -1
        } else {
            -1
        }
        val externalPortValue = if (needFillExternalPort) {
            userInputExternalPort.value?.toIntOrNull() ?: -1
        } else {
            -1
        }
        return LoginUserInput(
            url = url.value!!,
            name = connectionName.value!!,
            username = username.value!!,
            password = realPassword,
            rememberPassword = rememberPassword.value!!,
            isSecureLogin = isSecureLogin.value!!,
            useAutoPort = useAutoPort.value!!,
            internalPort = internalPortValue,
            externalPort = externalPortValue,
            useUserPreferConnectMethod = useUserPreferConnectMethod.value ?: false,
            userPreferConnectType = userPreferConnectType.value ?: 0,
            userPreferConnectMethod = userPreferConnectMethod.value ?: "",
            connectMode = if (autoDetectBestConnectionMethods.value == true) {
                // Only an explicit true gives mode 0; false or null gives 1.
                0
            } else {
                1
            }
        )
    }

    /**
     * Runs on Main so the LiveData writes and the event stay on the main thread; only the storage
     * write moves to IO.
     */
    suspend fun doSaveSetting() {
        withContext(Dispatchers.Main) {
            val loginUserInput = wrapUserInputData()
            // Only the name is copied from the input onto editServer before it is stored.
            editServer.name = loginUserInput.name
            withContext(Dispatchers.IO) {
                ServerConnectionManager.updateServerAndUserInput(editServer, null)
            }
            // Reloading resets every field, including the password mask, from editServer.
            updateServerAndUserInputData(editServer)
            ServerConnectionManager.clearServerNameCache(editServer.uniqueID)
            // The success event fires after storage and cache work finish.
            saveSuccessEvent.value = Unit
        }
    }

    suspend fun checkUserInputAndConnection() {
        withContext(Dispatchers.Main) {
            // A change that needs a login check goes to the session check, which saves only on
            // some results. Otherwise the settings are saved at once.
            if (isValueChangeNeedToLogin()) {
                checkSessionWithInputData()
            } else {
                doSaveSetting()
            }
        }
    }

    suspend fun checkSessionWithInputData() {
        withContext(Dispatchers.Main) {
            // Runs first so that stale connection info is invalidated before the session is
            // checked.
            val userInput = checkUserInput()
            editServer.setPWUIShown(true)
            // Check Session State.
            val isMainServer = (editServer.uniqueID == settings.session.mainServerID)
            // If checkSessionAsync returns null, nothing below runs and no event fires.
            sessionModel.checkSessionAsync(
                editServer,
                userInput.second,
                mStationTypeList,
                true,
                isMainServer,
                true,
                isClearPreviousLoginFailCount = true
            )?.let { deferred ->
                loginProgressEvent.value = Unit
                // The progress event fires before this job awaits the result.
                viewModelScope.launch {
                    deferred.await()?.let {
                        // Each result code decides which event fires and whether the settings are
                        // saved.
                        when (it.result) {
                            SessionModel.LOGIN_SUCCESS,
                            SessionModel.LOGIN_ERROR_INCORRECT_LOGIN -> {
                                // Success and a plain incorrect login both report with count -1,
                                // but only success saves.
                                loginCheckResult.value = Pair(it.result, -1)
                                if (it.result == SessionModel.LOGIN_SUCCESS) {
                                    withContext(Dispatchers.Main) {
                                        // ok, save to db
                                        doSaveSetting()
                                    }
                                }
                            }
                            SessionModel.LOGIN_ERROR_INCORRECT_LOGIN_WITH_COUNT -> {
                                // The fail count comes from the checked session's server when
                                // present and falls back to the current value.
                                editServer.loginFailCount =
                                    (it.session?.server?.loginFailCount ?: editServer.loginFailCount)
                                loginCheckResult.value = Pair(it.result, editServer.loginFailCount)
                            }
                            // Connection failures clear the name cache and report with -1.
                            SessionModel.LOGIN_ERROR_INVALID_PARAMETER,
                            SessionModel.LOGIN_ERROR_NAS_UNREACHABLE,
                            SessionModel.LOGIN_ERROR_HOSTNAME_UNKNOWN,
                            SessionModel.LOGIN_ERROR_FAILED_TO_CONNECT,
                            SessionModel.LOGIN_ERROR_FAILED_TO_CONNECT_WITHOUT_WARNING -> {
                                ServerConnectionManager.clearServerNameCache(editServer.uniqueID)
                                loginCheckResult.value = Pair(it.result, -1)
                                // For the main server a dialog offers another device; other
                                // servers get loginProgressEvent again.
                                if (editServer.uniqueID == settings.session.mainServerID) {
                                    showLoginToAnotherDeviceDialog.value = Unit
                                } else {
                                    loginProgressEvent.value = Unit
                                }
                            }
                            // These verification-code results fire no event and save nothing.
                            SessionModel.ERROR_LOGIN_CODE_NEED,
                            SessionModel.ERROR_LOGIN_SECURE_CODE_NEED,
                            SessionModel.ERROR_LOGIN_SECURE_CODE_FAILED,
                            SessionModel.ERROR_LOGIN_SECURE_CODE_COMPLETE -> {
                                // nothing to do here
                            }
                            else -> {
                                // Any other result restores the typed name and saves.
                                ServerConnectionManager.clearServerNameCache(editServer.uniqueID)
                                editServer.name = connectionName.value!!
                                doSaveSetting()
                            }
                        }
                    }
                }
            }
        }
    }

    // check if session has qsync auto upload task
    private suspend fun hasTransferTaskWithCurrentServer(): Boolean =
        withContext(Dispatchers.IO) {
            // Runs on IO, so the deprecated event is updated with postValue. If either task flag
            // is set, it posts isAutoUploadServer and returns true.
            if (hasDownloadTask || hasUploadTask) {
                updateTransferTaskEvent.postValue(isAutoUploadServer)
                true
            } else {
                // With neither flag set, an auto-upload server posts true and returns true; any
                // other server returns false without posting.
                if (isAutoUploadServer) {
                    updateTransferTaskEvent.postValue(true)
                    true
                } else {
                    false
                }
            }
        }

}
