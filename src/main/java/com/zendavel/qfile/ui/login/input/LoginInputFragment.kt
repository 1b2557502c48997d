/*
 * Hosts the server login form as a child fragment whose view model belongs to the parent fragment,
 * so the typed input, the selected server and the in-progress flag outlive this fragment's own
 * recreation. Arguments seed the view model once through updateInputData. The form's login click,
 * a QR-code scan result and a chosen account result all lead to LoginInputVm.doLogin, which packs
 * the fields into a LoginUserInput and starts a session check or a login on the shared session
 * model. Progress returns through the session model's login event and loginSuccessEvent, and
 * leaveLoginInput then hands a Result to whichever host opened the form.
 */
package com.zendavel.qfile.ui.login.input

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.getExternalPortDefaultValue
import com.zendavel.qfile.common.ext.getInternalPortDefaultValue
import com.zendavel.qfile.common.ext.isRememberPassword
import com.zendavel.qfile.common.ext.isSecureLogin
import com.zendavel.qfile.common.ext.replaceAllBy
import com.zendavel.qfile.databinding.LoginInputServerBinding
import com.zendavel.qfile.ui.login.qid.SelectQidAccountFragment
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.pre_main.PreMainActivity
import com.zendavel.qfile.ui.util.getActivityRootView
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.common.ext.isInsideDialog
import com.lanmetro.base.uiv2.common.ext.release
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.fragment.bottomsheet.QBU_MessageBottomSheetDialog
import com.lanmetro.base.uiv2.login.ConnectMethod
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.uiv2.widget.qrcodescanner.QBU_ScanDeviceQrCodeActivity
import com.lanmetro.base.wrapper2.login.dialog.LoginDialogs
import com.lanmetro.base.wrapper2.login.process.LoginState
import com.lanmetro.base.wrapper2.login.process.LoginUserInput
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.base.wrapper2.login.process.SessionState
import com.lanmetro.base.wrapper2.login.process.getConnectionMethods
import com.lanmetro.common.library.database.QCL_ServerListDatabaseManager
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.dcs.DCS_UUID
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * Wires view-model events to navigation and dialogs, and closes the form in one of three ways:
 * popping dialogs, popping the managing host, or replacing the activity when it runs inside
 * PreMainActivity.
 */
class LoginInputFragment : QBU_BaseFragment() {
    companion object {
        const val TAG = "LoginInputFragment"
    }

    /**
     * Launch arguments; only targetServer has no default. When targetServer is null the form is
     * not pre-filled, and a login takes the branch of doLogin that has no server.
     */
    @Parcelize
    data class Args(
        val targetServer: QCL_Server?,
        val qidLoginUserId: String = "",
        val isAccountEditable: Boolean = true,
        val setMainServerOnSuccess: Boolean = true,
        val showPasswordInputRegion: Boolean = false,
        val resetServerQtoken: Boolean = false
    ): Parcelable

    /**
     * Posted with the class name as both the request key and the bundle key, carrying the uniqueID
     * of the server that logged in, or an empty string when the session state turned null.
     */
    @Parcelize
    data class Result(
        val loginSuccessServerId: String
    ): Parcelable

    /**
     * Fields backed by SavedStateHandle (userSelectedServer, doingLogin) are restored after
     * process death, while plain fields such as waitingResult and setMainServerOnSuccess restart
     * at their defaults.
     */
    class LoginInputVm(state: SavedStateHandle) : InputServerViewModel(state) {
        /**
         * When true, doLogin posts connectionCheckEvent and runs checkSessionAsync instead of any
         * login.
         */
        var doConnectionCheckOnly = false
            private set
        private var setMainServerOnSuccess = true
        private var showPasswordRegion: Boolean = false
        /**
         * Set true only by the coroutine that awaits a login. A fresh view model starts with this
         * false while a restored doingLogin may be true; onViewCreated treats that pair as a login
         * with no awaiting coroutine in this instance and follows the session state instead.
         */
        var waitingResult: Boolean = false

        val sessions = QfileApplication.sessionModel
        /**
         * Null means no server has been applied yet, which is what isServerDataApplied reports.
         */
        private var mServer : MutableLiveData<QCL_Server?> = state.getLiveData("userSelectedServer", null)

        // Observe
        val connectionCheckEvent = LiveEvent<String>()
        val loginSuccessEvent = LiveEvent<String>()
        /**
         * Set true when a login deferred exists; it is cleared by clearAllData, by the login event
         * observer, or once the awaited result yields a session.
         */
        val doingLogin: MutableLiveData<Boolean> = state.getLiveData("doingLogin", false)

        val isServerDataApplied: Boolean
            get() = mServer.value != null

        /**
         * distinctUntilChanged means writing an unchanged SSL or auto-port value does not
         * recompute ports. The !! reads require both LiveData to already hold values whenever
         * either one emits. These observeForever registrations are not removed in this class.
         */
        init {
            title.value = "Qfile Pro"

            // Register Event Observer
            useSsl.distinctUntilChanged().observeForever {
                updateAutoPortSetting(it, useAutoPort.value!!, mServer.value)
            }

            useAutoPort.distinctUntilChanged().observeForever {
                updateAutoPortSetting(useSsl.value!!, it, mServer.value)
            }

            loginClickEvent.event.observeForever(EventObserver {
                doLogin()
            })
        }

        /**
         * Empties the selected server before the base reset, so a later onViewCreated sees
         * isServerDataApplied false and applies its arguments again.
         */
        fun clearAllData() {
            mServer.value = null
            doingLogin.value = false
            reset()
        }

        /**
         * Copies a server record into the form. With updateInfoOnly true, the user name and
         * password fields keep what was typed, but realPassword, SSL, port and connection-priority
         * fields are still overwritten. The password watcher is stopped first and restarted last,
         * bracketing every write below.
         */
        fun updateInputData(
            server: QCL_Server,
            qidLoginUserId: String = "",
            updateInfoOnly: Boolean,
            editableAccount: Boolean = false,
            setMainServerOnSuccess: Boolean = false,
            showPasswordInputRegion: Boolean) {

            stopObserverUserInputPassword()

            mServer.value = server
            // A new server with an empty name shows the top icon and keeps the current title. Any
            // named server, new or saved, shows its name as the title.
            if(server.isNewServer) {
                if(server.name.isEmpty()) {
                    showTopIcon.value = true
                }else {
                    showTopIcon.value = false
                    title.value = server.name
                }
            }else {
                showTopIcon.value = false
                title.value = server.name
            }
            url.value = server.host
            savePassword.value = server.isRememberPassword
            editable.value = editableAccount

            if(!updateInfoOnly) {
                userName.value = server.username
                showPasswordToggle.value = server.isNewServer
                // Only the mask reaches the visible field. The real value goes to realPassword
                // below, and wrapUserInputData sends realPassword whenever it is non-empty, so the
                // mask itself is never sent.
                if(server.isRememberPassword) {
                    // Show a masked string instead of the saved password
                    password.value = server.password.replaceAllBy("*")
                }else {
                    password.value = ""
                }
            }

            // Written even when updateInfoOnly is true. If the server holds no password, this is
            // empty and wrapUserInputData falls back to the typed password field.
            realPassword = server.password
            useSsl.value = server.isSecureLogin
            useAutoPort.value = server.isUseAutoPort
            updateAutoPortSetting(server.isSecureLogin, server.isUseAutoPort, server)

            supportLoginWithQid.value = server.hasLoginCapability(2)
            showFirstPriorityRegion.value = !server.isNewServer
            // New servers always start with auto-detect on, while saved servers turn it on only
            // when connectMode is 0. wrapUserInputData later maps this flag to doLoginCheck: false
            // gives 1, and true or null gives 0.
            autoDetectBestConnectionMethods.value = if(server.isNewServer) true else server.connectMode == 0
            this.setMainServerOnSuccess = setMainServerOnSuccess
            this.showPasswordRegion = showPasswordInputRegion

            with(server) {
                updateUserPreferConnectionMethod(isRememberLoginFirstPriority, loginFirstPriority, loginFirstPriorityAddress)
            }

            observeUserInputPasswordChange()
        }

        /**
         * The !! reads mean url, userName, savePassword, useSsl, useAutoPort and
         * useUserPreferConnectMethod must all hold values, or this throws.
         */
        private fun wrapUserInputData() : LoginUserInput {
            val server = mServer.value

            // Ports are taken as changed unless the SSL option differs and the input equals the default port
            var hasInternalPortChanged = true
            var hasExternalPortChanged = true
            // Example: a saved server with SSL off is switched to SSL on, and its internal field
            // shows that server's SSL default. hasInternalPortChanged becomes false, so -1 is sent
            // for that port. If SSL was not toggled, both flags stay true and the typed ports are
            // sent as they are.
            if (server != null && server.isSecureLogin != useSsl.value!!) {
                hasInternalPortChanged = userInputInternalPort.value?.toIntOrNull() != server.getInternalPortDefaultValue(useSsl.value!!)
                hasExternalPortChanged = userInputExternalPort.value?.toIntOrNull() != server.getExternalPortDefaultValue(useSsl.value!!)
            }
            val serverName = server?.name ?: ""

            // -1 is sent both for an unchanged default and for a blank or non-numeric field,
            // because toIntOrNull returns null for those.
            val internalPort = if(hasInternalPortChanged) userInputInternalPort.value?.toIntOrNull() ?: -1 else -1
            val externalPort = if(hasExternalPortChanged) userInputExternalPort.value?.toIntOrNull() ?: -1 else -1

            val (userPreferMode, userPreferAddress) = getCurrentUserLoginPreferPair()

            return LoginUserInput(
                url = url.value!!,
                // Use the server's name, or the url when the name is empty
                inputName = serverName.takeIf { it.isNotEmpty() } ?: url.value!!,
                name = userName.value!!.trim(),
                password = realPassword.ifEmpty { password.value ?: "" },
                savePW = savePassword.value!!,
                useSSL = useSsl.value!!,
                useAutoPort = useAutoPort.value!!,
                portInternal = internalPort,
                portExternal = externalPort,
                firstPriority = useUserPreferConnectMethod.value!!,
                modeFirst = userPreferMode,
                addrFirst = userPreferAddress,
                doLoginCheck = if (autoDetectBestConnectionMethods.value == false) 1 else 0
            )
        }

        /**
         * With a selected server, the methods come straight from it. Otherwise a temporary server
         * is built from the current form, so the same non-null field rules as wrapUserInputData
         * apply.
         */
        fun getAvailableConnectionMethod() : List<ConnectMethod> {
            val methods = mServer.value?.run { getConnectionMethods(this) } ?: getConnectionMethods(wrapUserInputData().wrapServer(sessions.context))

            return methods.map {
                ConnectMethod(it.first, it.second)
            }
        }

        /**
         * Returns (0, "") unless the prefer-method switch is true. Even then, a null type or
         * address falls back to 0 or "" respectively.
         */
        private fun getCurrentUserLoginPreferPair(): Pair<Int, String> {
            var mode = 0
            var address = ""
            if (useUserPreferConnectMethod.value == true){
                mode = userPreferConnectType.value ?: 0
                address = userPreferConnectMethod.value ?: ""
            }

            return Pair(mode, address)
        }

        /**
         *  When only a connection check is requested, check the session of the selected server,
         *  else do the login directly
         */
        fun doLogin(qidUserId: String = "") {
            // Runs in the session model's scope rather than the view model's, so clearing this
            // view model does not cancel a login already started. Results go out through
            // postValue, which works from any thread.
            sessions.sessionScope.launch {
                val input = wrapUserInputData().let {
                    // A non-empty qidUserId sets loginWithQid to 2 and passes the id along; the
                    // account-selection result listener supplies selectedUserId here.
                    if(qidUserId.isNotEmpty()) {
                        it.copy(loginWithQid = 2, qidUserId = qidUserId)
                    }else {
                        it
                    }
                }

                // save to server for future usage
                mServer.value?.setPWUIShown(showPasswordRegion)

                // Connection-check mode does nothing without a selected server. The event carrying
                // the server's uniqueID is posted before the check starts.
                if(doConnectionCheckOnly) {
                    mServer.value?.let {server ->
                        connectionCheckEvent.postValue(server.uniqueID)
                        sessions.checkSessionAsync(
                            server,
                            input,
                            doWelcomeCheck = true
                        )
                    }
                }else {
                    // A saved server gets its cloud access permission written to the server list
                    // database before logging in. A new server logs in without that write, and
                    // with no server the login uses the input alone. All three branches use the
                    // same LoginOption, with changeMainServer taken from the arguments.
                    val loginDeferred = when {
                        mServer.value != null && !mServer.value!!.isNewServer -> {
                            // Reset cloud access permission before logging in to an existing server
                            mServer.value?.let {
                                QCL_ServerListDatabaseManager(QfileApplication.applicationContext)
                                    .setCloudAccessPermission(it.uniqueID, true)
                            }
                            sessions.loginAsync(mServer.value!!, input = input, option = SessionModel.LoginOption(
                                useBackgroundContext = true, doUpdateDeviceServerConnection = false, appID = DCS_UUID.APP.QFILE,
                                changeMainServer = setMainServerOnSuccess
                            ))
                        }
                        mServer.value != null -> sessions.loginAsync(mServer.value!!, input = input, option = SessionModel.LoginOption(
                            useBackgroundContext = true, doUpdateDeviceServerConnection = false, appID = DCS_UUID.APP.QFILE,
                                changeMainServer = setMainServerOnSuccess))
                        else -> sessions.loginAsync(input = input, option = SessionModel.LoginOption(
                            useBackgroundContext = true, doUpdateDeviceServerConnection = false, appID = DCS_UUID.APP.QFILE,
                                changeMainServer = setMainServerOnSuccess))
                    }

                    // A null deferred leaves both progress flags untouched. loginSuccessEvent
                    // fires only when the awaited session exists and isValid, and that session's
                    // server uniqueID becomes the Result id.
                    loginDeferred?.let {
                        doingLogin.postValue(true)
                        waitingResult = true
                        loginDeferred.await()?.session?.let {
                            doingLogin.postValue(false)
                            if(it.isValid) loginSuccessEvent.postValue(it.server.uniqueID)
                        }
                    }
                }
            }
        }
    }

    override fun createConfig(builder: Config.Builder) = builder.setTag(TAG)

    /**
     * Read lazily under the Args class name, so touching args when there is no arguments bundle
     * throws IllegalStateException.
     */
    val args: Args by ParcelableLazyArgument<Args>(Args::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }
    /**
     * Owned by the parent fragment, so the same instance survives this fragment's recreation and
     * is shared with anything else asking that parent for LoginInputVm.
     */
    val vm : LoginInputVm by viewModels(ownerProducer = {requireParentFragment()})

    lateinit var binding : LoginInputServerBinding
    /**
     * Clears the view model and then releases it from the parent's store, so the next login form
     * starts empty. Returning false means this fragment does not consume the back press.
     */
    override fun doOnBackPress(): Boolean {
        vm.clearAllData()
        // Login input is a child of its parent fragment, which owns the view model store
        requireParentFragment().viewModelStore.release<LoginInputVm>()

        return false
    }

    override fun doCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LoginInputServerBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = vm
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {

        findToolbarOwner()?.title = ""

        // Override the ScrollView touch event so it will handle when touch outside the scroll content
        binding.includeInputServer.scrollTouchOverlay.setOnTouchListener { _, event ->
            binding.includeInputServer.nsInputServer.dispatchTouchEvent(event)
            true
        }

        // Arguments seed the form only on first creation and only while the view model is still
        // empty, so a restored or shared view model keeps what the user typed.
        if (savedInstanceState == null && args.targetServer != null && !vm.isServerDataApplied) {
            vm.updateInputData(args.targetServer!!, args.qidLoginUserId, false, args.isAccountEditable, args.setMainServerOnSuccess, args.showPasswordInputRegion)
        }

        DebugLog.log("LoginInputVM_Info: vm.doingLogin ${vm.doingLogin.value}, vm.waitingResult: ${vm.waitingResult}")
        // While resumed, collects the shared login session state. A valid sid that is still
        // finishing reopens the progress dialog, a finished one leaves with its server ID, and a
        // null state leaves with an empty id. The cancel() after collect ends the coroutine if the
        // flow ever completes.
        if(vm.doingLogin.value == true && !vm.waitingResult) {
            lifecycleScope.launch {
                lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    QfileApplication.sessionModel.currentLoginSessionState().collect { sessionState ->
                        DebugLog.log("LoginInputVM_Info: Recycled Valid state collected $sessionState")
                        when(sessionState) {
                            is SessionState.HasValidSid -> {
                                DebugLog.log("LoginInputVM_Info: SessionState.HasValidSid, isFinishing = ${sessionState.isFinishing}")
                                if(sessionState.isFinishing) {
                                    // Show the progress dialog again
                                    dialogHost.navigateTo(LoginDialogs.progressDialog())
                                }else leaveLoginInput(sessionState.serverID)
                            }
                            null -> leaveLoginInput("")
                            else -> Unit
                        }
                    }

                    cancel()
                }
            }
        }

        vm.moreOptionClickEvent.event.observe(viewLifecycleOwner, EventObserver {
            findManageFragmentHost().replaceFragmentToHost(LoginInputMoreOptionFragment())
        })

        vm.sessions.loginEvent().observe(viewLifecycleOwner) {
            // A null login event ends the progress and closes every dialog (but a failed login's);
            // any other value shows progress.
            if(it == null) {
                vm.markDoingLogIn(false)
                // a failed login's progress dialog stays, showing why
                if (vm.sessions.loginState(vm.sessions.uiLoginId).value !is LoginState.LoginFail) dialogHost.popAllDialog()
            }else {
                vm.markDoingLogIn(true)
                dialogHost.navigateTo(LoginDialogs.progressDialog())
            }
        }

        vm.scanQrCodeClickEvent.event.observe(viewLifecycleOwner, EventObserver { goScanQrCode() })

        vm.loginSuccessEvent.observe(viewLifecycleOwner) {loginId ->
            leaveLoginInput(loginId)
        }

        // This result only switches SSL on; the view model's distinctUntilChanged observer on
        // useSsl then recomputes the port settings.
        dialogHost.hostManager.setFragmentResultListener("Confirm Using secure login", viewLifecycleOwner) { _, _ ->
            vm.useSsl.value = true
        }

        // When the bundle flag is true, the in-progress mark is cleared and the progress dialog is
        // navigated to again.
        dialogHost.hostManager.setFragmentResultListener("KEY_SECURITY_LOGIN_SHOW_ERROR_REQUEST", viewLifecycleOwner) { _, bundle ->
            if(bundle.getBoolean("KEY_SECURITY_LOGIN_SHOW_ERROR_REQUEST")) {
                vm.markDoingLogIn(false)
                dialogHost.navigateTo(LoginDialogs.progressDialog())
            }
        }

        vm.loginWithQidClickEvent.event.observe(viewLifecycleOwner, EventObserver { findManageFragmentHost().replaceFragmentToHost(SelectQidAccountFragment()) })
        vm.loginWithQidInfoClickEvent.event.observe(viewLifecycleOwner, EventObserver { QBU_MessageBottomSheetDialog.newInstance(
            title = QBU_AndroidResourceString.create(R.string.login_with_qnap_id),
            description = QBU_AndroidResourceString.create(R.string.qid_login_hint)
        ).show(childFragmentManager, "LoginWithQidInfo") })

        // The request key and the bundle key are both the selection Result class name. A missing
        // or wrongly typed result only logs a warning and starts no login.
        SelectQidAccountFragment.Result::class.java.name.let { key ->
            val dataKey = SelectQidAccountFragment.Result::class.java.name
            parentFragmentManager.setFragmentResultListener(key, viewLifecycleOwner){ rKey, result ->
                if(rKey == key) {
                    (result.get(dataKey) as? SelectQidAccountFragment.Result)?.let {
                        vm.doLogin(it.selectedUserId)
                    } ?: Log.w("listenOnResult", "Can't retrieve data with requestKey: $key, bundle key: $dataKey")
                }
            }
        }

        // The password field's visibility follows the argument, while the remember-password switch
        // is hidden no matter what the server has saved.
        binding.includeInputServer.tilInputPassword.isVisible = args.showPasswordInputRegion
        binding.includeInputServer.switchRememberPw.isVisible = false
    }

    /**
     * Inside a dialog, closes every dialog and posts the Result through the dialog host's manager.
     * Otherwise, from PreMainActivity it starts MainActivity and finishes without posting any
     * Result; from anywhere else it pops the managing host and posts the Result on the parent
     * fragment manager.
     */
    fun leaveLoginInput(loginId: String) {
        if(isInsideDialog) {
            findDialogHost()?.let {
                it.popAllDialog()
                val result = Result(loginSuccessServerId = loginId)
                it.hostManager.setFragmentResult(Result::class.java.name, bundleOf(Result::class.java.name to result))
            }
        }else {
            if(activity is PreMainActivity) {
                startActivity(Intent(requireActivity(), MainActivity::class.java))
                activity?.finish()
                return
            }
            findManageFragmentHost().popBackStack()
            val result = Result(loginSuccessServerId = loginId)
            parentFragmentManager.setFragmentResult(Result::class.java.name, bundleOf(Result::class.java.name to result))
        }
    }

    private fun goScanQrCode() {
        QBU_ScanDeviceQrCodeActivity.gotoScanQRcodePage(activity, scanQrCodeLauncher)
    }

    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the fragment starts. A successful scan carrying a server extra refills the form using this
     * fragment's arguments and logs in at once; a cancel or a missing extra does nothing.
     */
    private val scanQrCodeLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            if (it.data?.hasExtra("qcl_server_from_qrcode") == true) {
                it.data?.getParcelableExtra<QCL_Server>("qcl_server_from_qrcode")?.let { qrCodeServer ->
                    vm.updateInputData(qrCodeServer, args.qidLoginUserId, false, args.isAccountEditable, args.setMainServerOnSuccess, args.showPasswordInputRegion)
                    vm.doLogin()
                }
            }
        }
    }

    override fun doOnViewDestroyed() {
        // Clears the activity root background, but only when the host activity is PreMainActivity.
        if(activity is PreMainActivity) {
            getActivityRootView()?.run {
                background = null
            }
        }
    }
}
