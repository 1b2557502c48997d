/*
 * Runs the menu tab of the bottom navigation: a parent fragment hosts MenuContentFragment, which
 * shows a card for the main NAS device and menu entries that open activities, web pages, the
 * helpdesk or login dialogs. Tab selection, window focus and new NAS sessions seen while RESUMED
 * each pass the app-wide main-server login state to MenuRootViewModel.updateServerState. On Main,
 * that method records the state and sets flags, then either loads the stored server on IO through
 * the file-level updateServerState, which fills name, account, host and icons, or clears the card
 * through resetToLoginNow. Clicks reach the fragment as one-shot view-model events, which it turns
 * into dialogs, activity starts or calls on the activity-wide SimpleLoginVm. The connection-method
 * dialog sends its choice back through a fragment result keyed by SELECT_CONNECTION_TYPE.
 */
package com.zendavel.qfile.ui.main.menu

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.google.android.material.badge.BadgeDrawable
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.showDeviceIcon
import com.zendavel.qfile.common.ext.toColoredString
import com.zendavel.qfile.databinding.MainPageBottomTabMenuBinding
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.model.session.SimpleLoginModel
import com.zendavel.qfile.ui.backgroundtask.BackgroundTasksActivity
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.image.GlideApp
import com.zendavel.qfile.ui.information.InformationActivity
import com.zendavel.qfile.ui.login.LoginAddServerDialogs
import com.zendavel.qfile.ui.login.SimpleLoginVm
import com.zendavel.qfile.ui.login.devices.FullScreenDeviceListFragment
import com.zendavel.qfile.ui.login.dialog.ConfirmLogoutDialog
import com.zendavel.qfile.ui.main.BaseMediaButtonFragment
import com.zendavel.qfile.ui.main.menu.offline.OfflineMainActivity
import com.zendavel.qfile.ui.main.menu.settings.SettingActivity
import com.zendavel.qfile.ui.main.menu.settings.autoupload.AutoUploadSettingActivity
import com.zendavel.qfile.ui.viewmodels.BaseMenuViewModel
import com.lanmetro.base.uiv2.common.ext.findToolbarOwner
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.fragment.container.QBU_ParentFragment
import com.lanmetro.base.uiv2.fragment.container.bottomnavigation.QBU_BottomNavigationFragment
import com.lanmetro.base.uiv2.login.ConnectMethod
import com.lanmetro.base.uiv2.login.SelectConnectionMethodDialog
import com.lanmetro.base.uiv2.login.binding.setOnSingleClickListener
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.wrapper2.helpdesk.QBW_CustomerPortal
import com.lanmetro.base.wrapper2.login.dialog.LoginDialogs
import com.lanmetro.base.wrapper2.login.process.LoginState
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.base.wrapper2.login.process.getConnectMethodsInfo
import com.lanmetro.base.wrapper2.login.qid.QBW_SelectQidRegionDialogFragment
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.login.QCL_CloudUtil
import com.lanmetro.common.library.util.QCL_UrlHelper
import com.lanmetro.customerportallibrary.util.QCP_QIDInfoStroageUtil
import com.lanmetro.dcs.DCS_UUID
import com.zendavel.qfile.ui.image.svg.DeviceIconModelNameWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import androidx.lifecycle.Observer
import com.zendavel.qfile.common.ext.toIcon
import com.lanmetro.common.library.util.QCL_RoomMigrationUtil

/**
 * Parent container of the menu tab; its first page is MenuContentFragment, which loadMenuOnSelect
 * later finds again as frontFragment.
 */
class MenuFragment : QBU_ParentFragment(), QBU_BottomNavigationFragment.MenuChild {
    companion object {
        /**
         * Serves as both the request key passed to SelectConnectionMethodDialog and the
         * childFragmentManager result key, so the two must stay equal for the chosen method to
         * reach the listener.
         */
        const val SELECT_CONNECTION_TYPE = "Select prefer connection"
    }

    override fun createStartFragment(): Fragment {
        return MenuContentFragment()
    }

    override fun onMenuSelect() {
        // The qualified super call runs the MenuChild interface's own onMenuSelect before the
        // toolbar title is set.
        super<QBU_BottomNavigationFragment.MenuChild>.onMenuSelect()
        findToolbarOwner().setTitle(getString(R.string.main_page_menu))
        // Without a view nothing is launched; viewLifecycleOwner cannot be read before the view
        // exists.
        view?.apply {
            viewLifecycleOwner.lifecycleScope.launch {
                loadMenuOnSelect()
            }
        }
    }

    /** On selecting the tab, the card reads the NAS's login state again. */
    private fun loadMenuOnSelect() {
        // Returns early when another page is on top of the container's stack.
        val page = frontFragment as? MenuContentFragment ?: return
        // For any session that is not a NAS, the card keeps what it shows.
        if (RemoteSessionManager.mainRemoteSession.value is RemoteSession.Nas) {
            page.viewModel.updateServerState(QfileApplication.sessionModel.appMainServerLoginState().value)
        }
    }

    /**
     * Shows the card and the menu entries. Its view model belongs to this fragment, while
     * simpleLogin is shared with the activity, so login calls and login events go through the
     * activity's model.
     */
    class MenuContentFragment : BaseMediaButtonFragment() {
        internal val viewModel: MenuRootViewModel by viewModels()
        val simpleLogin: SimpleLoginVm by activityViewModels()

        /** Follows the main session; for a NAS, its login state fills the card. */
        private suspend fun observeLoginStates() {
            // This holder is handed to handleRemoteSession so that whatever job it stores can
            // still be reached in the finally block.
            val serverStateJob = kotlin.jvm.internal.Ref.ObjectRef<kotlinx.coroutines.Job?>()
            try {
                RemoteSessionManager.mainRemoteSession.collect { handleRemoteSession(it, serverStateJob) }
            } finally {
                // Stopped with the view's STARTED state: the NAS state collector goes too.
                serverStateJob.element?.cancel()
            }
        }
        lateinit var binding: MainPageBottomTabMenuBinding
        /**
         * The reconnect handler reads this value to choose between the connection-method dialog
         * and a direct login; while it is null, reconnect does nothing.
         */
        var cacheState: LoginState? = null
        var backgroundTaskBadge: BadgeDrawable? = null
        /**
         * Kept so that doOnViewDestroyed can remove the same listener instance that was added to
         * the view tree observer.
         */
        private var focusListener: ViewTreeObserver.OnWindowFocusChangeListener? = null
        override fun createConfig(builder: QBU_BaseFragment.Config.Builder): QBU_BaseFragment.Config.Builder = builder
            .setToolbarTitleRes(R.string.main_page_menu)

        override fun doCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            // Setting vm and the view's lifecycleOwner lets the bound layout follow the view
            // model's LiveData only while the view exists.
            binding = MainPageBottomTabMenuBinding.inflate(inflater, container, false).apply {
                vm = viewModel
                lifecycleOwner = viewLifecycleOwner
            }
            return binding.root
        }

        override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
            // Tapping the device card opens the editor for the current server. Nothing happens
            // without a server or without a uniqueID; open dialogs are popped first so the editor
            // does not stack on top of them.
            binding.menuItemNasDevice.vClickRegion.setOnSingleClickListener {
                (viewModel.server)?.let { server ->
                    server.uniqueID?.let { id ->
                        findDialogHost().popAllDialog()
                        findDialogHost().navigateTo(LoginAddServerDialogs.editServerData(id))
                    }
                }
            }
            // EventObserver handles each app-start event once, so a login of the main server
            // starts once per event.
            QfileApplication.appStartLoginEvent.observe(viewLifecycleOwner, EventObserver {
                simpleLogin.login.doLoginMain(false)
            })
            viewModel.enterLogin.event.observe(viewLifecycleOwner, EventObserver {
                findDialogHost().popAllDialog()
                // This event needs a loaded server, because viewModel.server is read with !!.
                simpleLogin.login.doLogin(viewModel.server!!, true)
            })
            viewModel.enterReconnect.event.observe(viewLifecycleOwner, EventObserver {
                // For NotLogin, LoggingIn or LoggedIn, the user picks a connection method, but
                // only when getConnectMethodsInfo returns info. Any other state, such as LoggedOut
                // or LoginFail, logs in again at once. For example, LoginFail calls
                // doLogin(server, true) with no dialog.
                cacheState?.let {
                    when (it) {
                        is LoginState.NotLogin,
                        is LoginState.LoggingIn,
                        is LoginState.LoggedIn -> {
                            (viewModel.server)?.let { server ->
                                server.getConnectMethodsInfo()?.let { connectMethods ->
                                    SelectConnectionMethodDialog.newInstance(
                                        SELECT_CONNECTION_TYPE,
                                        connectMethods.first,
                                        connectMethods.second,
                                        true,
                                        connectMethods.third
                                    ).showNow(childFragmentManager, null)
                                }
                            }
                        }
                        else -> {
                            (viewModel.server)?.let { server ->
                                findDialogHost().popAllDialog()
                                simpleLogin.login.doLogin(server, true)
                            }
                        }
                    }
                }
            })
            viewModel.enterLogout.event.observe(viewLifecycleOwner, EventObserver {
                // The logout confirmation is shown with empty arguments in this fragment's child
                // manager.
                ConfirmLogoutDialog().apply { arguments = bundleOf() }
                    .show(childFragmentManager, null)
            })
            viewModel.enterLoginNow.event.observe(viewLifecycleOwner, EventObserver {
                // When servers are known, the full-screen device list opens on the activity's
                // manager, so it covers the whole activity. When none are known, the add-device
                // dialog opens instead.
                if (ServerConnectionManager.hasAnyServer()) {
                    activity?.let {
                        FullScreenDeviceListFragment()
                            .show(it.supportFragmentManager, "DeviceListOpenInMainActivity")
                    }
                } else {
                    findDialogHost().popAllDialog()
                    findDialogHost().navigateTo(LoginAddServerDialogs.addDeviceDialog())
                }
            })
            viewModel.enterOffline.event.observe(viewLifecycleOwner, EventObserver {
                val OfflineIntent = Intent(requireActivity(), OfflineMainActivity::class.java)
                startActivity(OfflineIntent)
            })
            viewModel.enterBackgroundTask.event.observe(viewLifecycleOwner, EventObserver {
                val backgroundTaskIntent =
                    Intent(requireActivity(), BackgroundTasksActivity::class.java)
                startActivity(backgroundTaskIntent)
            })
            viewModel.enterAutoUpload.event.observe(viewLifecycleOwner, EventObserver {
                val autoUploadIntent =
                    Intent(requireActivity(), AutoUploadSettingActivity::class.java)
                startActivity(autoUploadIntent)
            })
            viewModel.enterSettings.event.observe(viewLifecycleOwner, EventObserver {
                val settingsIntent = Intent(requireActivity(), SettingActivity::class.java)
                startActivity(settingsIntent)
            })
            viewModel.enterCommunity.event.observe(viewLifecycleOwner, EventObserver {
                // The community, help and FAQ entries each open a URL built by QCL_UrlHelper,
                // using an ACTION_VIEW intent.
                val communityIntent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(QCL_UrlHelper.getCommunityUrl()))
                startActivity(communityIntent)
            })
            viewModel.enterHelp.event.observe(viewLifecycleOwner, EventObserver {
                // The help URL is built from the fixed app and version strings given here.
                val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(QCL_UrlHelper.getAppHelpUrl("qfile-pro", "4.x")))
                startActivity(intent)
            })
            viewModel.enterFAQ.event.observe(viewLifecycleOwner, EventObserver {
                val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(QCL_UrlHelper.getAppFAQLink("Qfile")))
                startActivity(intent)
            })
            viewModel.enterContactSupport.event.observe(viewLifecycleOwner, EventObserver {
                // If any of the stored user id, access token or refresh token is empty, the cloud
                // info table is checked. When it has no rows, the region picker opens, and its
                // result reaches the helpdesk through listenRegionResult. In every other case the
                // helpdesk opens with an empty region. For example, with all three values stored,
                // gotoHelpdesk("") runs at once.
                var userId = QCP_QIDInfoStroageUtil.getQCPUserId(context)
                var accessToken = QCP_QIDInfoStroageUtil.getQCPAccessToken(context)
                var refreshToken = QCP_QIDInfoStroageUtil.getQCPRefreshToken(context)
                if ((TextUtils.isEmpty(userId) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(refreshToken))) {
                    var cursor = QCL_CloudUtil.getCloudInfoDatabaseManager(requireContext()).query()
                    if (cursor != null) {
                        // Only the row count is used, and the cursor is closed before any branch
                        // runs.
                        cursor.moveToFirst()
                        val count = cursor.count
                        cursor.close()
                        if (count == 0) {
                            QBW_SelectQidRegionDialogFragment.showDialog(this)
                        } else {
                            gotoHelpdesk("")
                        }
                    } else {
                        gotoHelpdesk("")
                    }
                } else {
                    gotoHelpdesk("")
                }
            })
            // Registered on every view creation; the region picked in the dialog becomes the
            // helpdesk sign-in site.
            QBW_SelectQidRegionDialogFragment.listenRegionResult(this) { region ->
                gotoHelpdesk(region)
            }
            viewModel.enterInformation.event.observe(viewLifecycleOwner, EventObserver {
                val infoIntent = Intent(requireContext(), InformationActivity::class.java)
                startActivity(infoIntent)
            })
            // flowWithLifecycle only collects while RESUMED, and lastSession lives in the launched
            // coroutine, so it survives pauses. If session A is re-emitted after a resume, no
            // refresh happens; a new NAS session B triggers one. Any session, NAS or not, is saved
            // in lastSession, so the sequence A, then a non-NAS session, then A refreshes A again.
            viewLifecycleOwner.lifecycleScope.launch {
                var lastSession: RemoteSession? = null
                RemoteSessionManager.mainRemoteSession
                    .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
                    .collectLatest { remoteSession ->
                        if (remoteSession is RemoteSession.Nas && remoteSession != lastSession) {
                            viewModel.updateServerState(QfileApplication.sessionModel.appMainServerLoginState().value)
                        }
                        lastSession = remoteSession
                    }
            }
            // A null wrapper, which resetToLoginNow sets, shows the default device drawable.
            viewModel.deviceIcon.observe(viewLifecycleOwner) { wrapper ->
                if (wrapper == null) {
                    GlideApp.with(this)
                        .load(R.drawable.ic_nas_0b_t1)
                        .into(binding.menuItemNasDevice.ivIcon)
                } else {
                    GlideApp.with(this)
                        .showDeviceIcon(wrapper, binding.menuItemNasDevice.ivIcon)
                }
            }
            // A result carrying ServerId opens the editor for that server; a result without an id
            // is ignored.
            dialogHost.hostManager
                .setFragmentResultListener("Show edit connection page", viewLifecycleOwner) { requestKey, result ->
                    val id = result.getString("ServerId") ?: return@setFragmentResultListener
                    findDialogHost().popAllDialog()
                    findDialogHost().navigateTo(LoginAddServerDialogs.editServerData(id))
                }

            // Only failure code 263 is handled here; other codes are ignored.
            simpleLogin.login.loginFailEvent.observe(viewLifecycleOwner) {
                // 263: the account is already signed in on another device
                if (it.second == 263) {
                    findDialogHost().popAllDialog()
                    MessageDialog.newInstance(
                        null,
                        R.string.login_failed,
                        null,
                        R.string.login_to_another_device_warning,
                        null,
                        null,
                        true,
                        false,
                        0,
                        0,
                        false
                    ).show(childFragmentManager, null)
                }
            }

            // Shows the progress dialog and returns true only while this fragment is not hidden;
            // when hidden it shows nothing and returns false.
            simpleLogin.login.showLoginUI.addListener(viewLifecycleOwner,
                object : SimpleLoginModel.LoginProgressUIListener {
                    override fun showLoginProgress(): Boolean {
                        if (!isHidden) {
                            dialogHost.navigateTo(LoginDialogs.progressDialog())
                            return true
                        }
                        return false
                    }
                }
            )
            // repeatOnLifecycle starts observeLoginStates each time the view reaches STARTED. It
            // cancels the work when the view drops below STARTED, which runs the finally block
            // that cancels the state job.
            viewLifecycleOwner.lifecycleScope.launch() {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    observeLoginStates()
                }
            }

            // Each time the window gains focus while the session is a NAS, the card is filled
            // again from the current login state.
            val listener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
                if (hasFocus) {
                    if (RemoteSessionManager.mainRemoteSession.value is RemoteSession.Nas) {
                        val state= QfileApplication.sessionModel.appMainServerLoginState().value
                        viewModel.updateServerState(state)
                    }
                }
            }
            focusListener = listener
            // The listener is added to the same view that doCreateView returned as binding.root,
            // so doOnViewDestroyed can remove it from there.
            view.viewTreeObserver?.addOnWindowFocusChangeListener(listener)

            // When the result's flag is true, the login progress dialog is shown.
            findDialogHost()
                .hostManager
                .setFragmentResultListener(
                    "KEY_SECURITY_LOGIN_SHOW_ERROR_REQUEST",
                    viewLifecycleOwner,
                ) { requestKey, result ->
                    if (result.getBoolean("KEY_SECURITY_LOGIN_SHOW_ERROR_REQUEST")) {
                        findDialogHost().navigateTo(LoginDialogs.progressDialog())
                    }
                }

            // If remembered, the chosen method is stored on the server as its first priority and
            // saved, and then a normal login runs. If not, the stored priority is cleared and the
            // fields are reset, and a one-off login runs with the chosen type and address.
            // runBlocking makes the save or clear finish before doLogin is called.
            childFragmentManager.setFragmentResultListener(
                SELECT_CONNECTION_TYPE,
                viewLifecycleOwner
            ) { requestKey, result ->
                result.getParcelable<ConnectMethod>("Select Connection methods")
                    ?.let { connectMethod ->
                        val dontAskAgain = result.getBoolean("Remembered selected connection")
                        viewModel.server?.let { server ->
                            if (dontAskAgain) {
                                server.rememberLoginFirstPriority = true
                                server.loginFirstPriority = connectMethod.connectType
                                server.loginFirstPriorityAddress = connectMethod.address
                                runBlocking {
                                    server.saveConnectMethodPriority(connectMethod)
                                }
                                simpleLogin.login.doLogin(server, true)
                            } else {
                                runBlocking {
                                    server.clearConnectMethodPriority()
                                }
                                server.rememberLoginFirstPriority = false
                                // These reset values replace whatever priority was remembered
                                // before.
                                server.loginFirstPriority = 0
                                server.loginFirstPriorityAddress = ""
                                // Only the connect type and the address come from the user's
                                // choice; the other positional arguments are fixed here.
                                val option = SessionModel.LoginOption(
                                    true,
                                    connectMethod.connectType,
                                    connectMethod.address,
                                    false,
                                    null,
                                    false,
                                    false,
                                    false,
                                    0,
                                    null,
                                    null,
                                    DCS_UUID.APP.QFILE
                                )
                                simpleLogin.login.doLogin(server, option)
                            }
                        }
                    }
            }
        }

        /**
         * Server details are added only while the main server is LoggedIn, and the sign-in site is
         * set only for a non-empty region. Any exception is printed and swallowed, so a failed
         * start leaves the user on the menu.
         */
        private fun gotoHelpdesk(region: String) {
            try {
                val customerPortal = QBW_CustomerPortal(3)
                if (QfileApplication.sessionModel.appMainServerLoginState().value is LoginState.LoggedIn) {
                    // getLoginServer is called for each field, and a null server passes null
                    // values to the portal.
                    customerPortal.setFirmware(ServerConnectionManager.getLoginServer()?.getFWversion())
                    customerPortal.setNasModel(ServerConnectionManager.getLoginServer()?.modelName)
                    customerPortal.setNasDisplay(ServerConnectionManager.getLoginServer()?.displayModelName)
                }
                if(!TextUtils.isEmpty(region)) {
                    customerPortal.setSigninUrlSite(region);
                }
                customerPortal.start(context)
            } catch(e:Exception) {
                e.printStackTrace()
            }
         }

        override fun doOnViewDestroyed() {
            // Without this removal, focus changes after the view is destroyed would still call
            // updateServerState.
            focusListener?.let { binding.root.viewTreeObserver.removeOnWindowFocusChangeListener(it) }
            focusListener = null
        }

        override fun doOnBackPress(): Boolean {
            // Returning false leaves the back press to others.
            return false
        }
    }

    /**
     * Holds the card's data. Each getter picks its text from state, and updateServerState advances
     * contentChangeTimeMs at the end of every update.
     */
    class MenuRootViewModel : BaseMenuViewModel() {
        val deviceIcon = MutableLiveData<DeviceIconModelNameWrapper?>()
        /**
         * Set by the file-level updateServerState once the lookup succeeds, and read by the click
         * handlers; resetToLoginNow does not clear it.
         */
        var server: QCL_Server? = null
        /**
         * Null means no login state has been given yet, so the getters show placeholder texts.
         */
        private var state: LoginState? = null

        override fun getConnectionName(ctx: Context, changeTimeMs: Long): String {
            // A null state shows the generic device name instead of the last loaded name.
            return if (state == null) ctx.getString(R.string.your_qnap_device) else connectionName
        }
        override fun getAccount(ctx: Context, changeTimeMs: Long): String {
            return if (state == null) ctx.getString(R.string.not_logined) else account
        }
        override fun getHostUrl(ctx: Context, changeTimeMs: Long): CharSequence {
            return when (state) {
                null -> ""
                is LoginState.NotLogin,
                is LoginState.LoggingIn -> {
                    ctx.getString(R.string.logging_in)
                }
                is LoginState.LoggedOut -> {
                    ctx.getString(R.string.logged_out)
                        .toColoredString(
                            ctx,
                            LoginState.StatusColor.LoginFail.colorRes
                        )
                }
                is LoginState.LoginFail -> {
                    ctx.getString(R.string.connection_failed)
                        .toColoredString(
                            ctx,
                            LoginState.StatusColor.LoginFail.colorRes
                        )
                }
                else -> {
                    if (host == "127.0.0.1")
                        ctx.getString(R.string.str_connect_via_cloudlink)
                    else
                        host
                }
            }
        }

        override fun getDotColor(ctx: Context, changeTimeMs: Long): Int {
            return ctx.getColor(dotColorId)
        }

        /**
         * Runs on Main. The state is stored first so the getters read it, the stored server is
         * then loaded on IO or the card is cleared, and the dot color and timestamp are set last.
         */
        fun updateServerState(loginState: LoginState?) {
            viewModelScope.launch(Dispatchers.Main) {
                state = loginState
                // Every non-null state carries a serverId; null maps to "" and so leads to
                // resetToLoginNow.
                val serverId: String = when (loginState) {
                    is LoginState.LoggedIn -> {
                        loginState.serverId
                    }

                    is LoginState.LoggingIn -> {
                        loginState.serverId
                    }

                    is LoginState.LoggedOut -> {
                        loginState.serverId
                    }

                    is LoginState.LoginFail -> {
                        loginState.serverId
                    }

                    is LoginState.NotLogin -> {
                        loginState.serverId
                    }

                    null -> {
                        ""
                    }
                }
                // True for any non-null state other than LoggedOut, so LoginFail also counts.
                isLoggedIn.value = (state != null && state !is LoginState.LoggedOut)
                reloginIconRes.value = when (loginState) {
                    is LoginState.NotLogin,
                    is LoginState.LoggedIn,
                    is LoginState.LoggingIn -> R.drawable.ic_icon_reconnect
                    else -> R.drawable.icon_reconnect_n
                }
                // LoggedOut gives false, LoginFail gives true, and a null state gives false. Any
                // other state uses the server held so far; for those states, the file-level helper
                // posts the value again from the newly loaded server.
                canShowReconnect.value = state?.let {
                    when (it) {
                        is LoginState.LoggedOut -> false

                        is LoginState.LoginFail -> true

                        else -> server?.connectMode == 0
                    }
                } ?: false
                if (serverId.isNotEmpty()) {
                    showStatusDot.value = true
                    // The load runs on IO. hasMainDevice is only set back on Main after it
                    // returns, and stays false when the load reset the card.
                    withContext(Dispatchers.IO) {
                        loadServerOnIo(serverId, loginState)
                    }
                    // Stays false when the loaded id was not found, because resetToLoginNow set
                    // showStatusDot to false during the load.
                    hasMainDevice.value = showStatusDot.value == true
                } else {
                    resetToLoginNow()
                }
                // A null state falls back to the Unknown color.
                dotColorId = loginState?.toStatusColor()?.colorRes ?: LoginState.StatusColor.Unknown.colorRes
                // Written after every other field, so anything keyed on it sees the finished
                // update.
                contentChangeTimeMs.value = System.currentTimeMillis()
            }
        }

        /** Fills the card from the stored server [serverId]; a non-empty id comes with a state. */
        private suspend fun loadServerOnIo(serverId: String, loginState: LoginState?) {
            // Hands this model to the file-level updateServerState; with a null state it does
            // nothing.
            loginState?.let { updateServerState(serverId, this, it) }
        }

        /**
         * Switches to Main so the LiveData can be set directly even when called from the IO load;
         * it is also used when a server id no longer resolves.
         */
        internal suspend fun resetToLoginNow() {
            withContext(Dispatchers.Main) {
                showStatusDot.value = false
                connectionName = ""
                account = ""
                host = ""
                deviceIcon.value = null
                hasMainDevice.value = false
            }
        }
    }
}

/**
 * Runs on IO from loadServerOnIo. If the id is not stored, the card is reset. Otherwise plain
 * fields are written directly and LiveData values are posted, so they arrive on Main later.
 */
private suspend fun updateServerState(serverId: String, model: MenuFragment.MenuRootViewModel, state: LoginState) {
    val server = ServerConnectionManager.getServer(serverId) ?: run {
        model.resetToLoginNow()
        return
	}
	
	model.server = server
	model.connectionName = server.name
	// Login method 2 uses the QID display name when one is stored
	model.account = if (server.loginMethod == 2) {
		// A null or empty display name falls back to the username.
		val displayName = QCL_RoomMigrationUtil.getQidDisplayName(QfileApplication.applicationContext, server.qidLoginUserId)
		if (displayName.isNullOrEmpty()) {
		    server.username
		} else {
		    displayName
		}
	} else {
	    server.username
	}
	
	// The host currently in use while LoggedIn takes the place of the stored host.
	model.host = (state as? LoginState.LoggedIn)?.currentHost ?: server.host
	model.deviceIcon.postValue(server.toIcon())

	// Each known belong type from 0 to 5 maps to its cloud badge; any other value posts 0.
	val cloudIcon = when (server.cloudDeviceBelongType) {
		0 -> R.drawable.qbu_cloud_mine_nas
		1 -> R.drawable.qbu_cloud_share_nas
		2 -> R.drawable.qbu_cloud_mine_nas_disable
		3 -> R.drawable.qbu_cloud_share_nas_disable
		4 -> R.drawable.qbu_cloud_org
		5 -> R.drawable.qbu_cloud_org_disable
		else -> 0
	}
	model.cloudIconRes.postValue(cloudIcon)
	// For states other than LoggedOut and LoginFail, the value set earlier on Main is replaced by
	// one based on the loaded server.
	if (state !is LoginState.LoggedOut && state !is LoginState.LoginFail) {
		model.canShowReconnect.postValue(server.connectMode == 0)
	}
}

private suspend fun obtainSession() {
    QfileApplication.sessionModel.obtainSessionAsync(forceNew = true)
}

private class SamObserver<T>(
	private val function: (T) -> Unit
) : Observer<T> {
	override fun onChanged(value: T) = function(value)

	/**
	 * Two wrappers of the same function compare equal and hash alike, so they match each other as
	 * observers.
	 */
	override fun equals(other: Any?): Boolean = other is SamObserver<*> && function == other.function

	override fun hashCode(): Int = function.hashCode()
}
