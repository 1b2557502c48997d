/*
 * Lists servers and turns a tap into one of several login paths: a confirm dialog for a logged-out
 * session, the add-server input dialog for a new server or one without a username, or a direct
 * login through simpleLoginVm. Login results arrive two ways, as LiveData events from
 * simpleLoginVm.login and as a fragment result posted by a child login page, and both end in the
 * abstract doOnLoginSuccess. serverListVm.selectedServer carries the tapped server from the
 * confirm dialog to its positive-button listener, so it must be set before that dialog is shown.
 */
package com.zendavel.qfile.ui.login.devices

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.viewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.model.session.SimpleLoginModel
import com.zendavel.qfile.ui.base.BaseServerListFragment
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.login.LoginAddServerDialogs
import com.zendavel.qfile.ui.login.SimpleLoginVm
import com.zendavel.qfile.ui.login.input.LoginInputFragment
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogCallback
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2
import com.lanmetro.base.wrapper2.login.dialog.LoginDialogs
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.common.library.datastruct.QCL_Server
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class SimpleDeviceListFragment: BaseServerListFragment(), QBU_DialogCallback {
    protected val simpleLoginVm: SimpleLoginVm by viewModels()
    protected val serverListVm: SimpleServerListVm by viewModels()

    /**
     * Resolves to the same instance as serverListVm, so the base class's list handling and this
     * class's selectedServer state share one ViewModel.
     */
    override val nasListCtrl : SimpleServerListVm by lazy {
        serverListVm
    }

    /**
     * The positive-button listener compares against this id to know the click came from the
     * logged-out confirmation dialog.
     */
    private val DIALOG_ID_CHECK_IS_LOGGED_OUT_SERVER = 3505001

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(view, savedInstanceState)

        with(simpleLoginVm.login) {
            loginSuccessEvent.observe(viewLifecycleOwner) { (serverId, _) ->
                dialogHost.popAllDialog()
                doOnLoginSuccess(serverId)
            }
            loginFailEvent.observe(viewLifecycleOwner) { (server, code) ->
                dialogHost.popAllDialog()
                // Only codes 3 and 263 get a follow-up UI; any other failure code just closes the
                // open dialogs.
                when (code) {
                    3 -> {
                        dialogHost.navigateTo(LoginAddServerDialogs.inputServerData(server))
                    }
                    263 -> {
                        val dialog = MessageDialog.newInstance(
                                titleRes = R.string.login_failed,
                                messageRes = R.string.login_to_another_device_warning,
                                showPositiveBtn = true,
                                showNegativeBtn = false
                        )
                        dialog.show(childFragmentManager, null)
                    }
                }
            }
        }

        simpleLoginVm.login.showLoginUI.addListener(viewLifecycleOwner, object: SimpleLoginModel.LoginProgressUIListener {
            override fun showLoginProgress(): Boolean {
                with(dialogHost) {
                    popAllDialog()
                    navigateTo(LoginDialogs.progressDialog())
                }
                return true
            }
        })

        // the login result of a child login page is stored under the result class name
        val resultKey = LoginInputFragment.Result::class.java.name
        // Registered on childFragmentManager, so it only hears results set by child fragments
        // under resultKey; the Result object is read from the bundle under that same key.
        childFragmentManager.setFragmentResultListener(resultKey, viewLifecycleOwner, FragmentResultListener { rKey, result ->
            if (rKey == resultKey) {
                // If the entry is missing or of another type the safe cast yields null, and the
                // code falls through to the warning log without calling doOnLoginSuccess.
                val loginResult = result.get(resultKey) as? LoginInputFragment.Result
                if (loginResult != null) {
                    doOnLoginSuccess(loginResult.loginSuccessServerId)
                    return@FragmentResultListener
                }
                Log.w("listenOnResult", "Can't retrieve data with requestKey: $resultKey, bundle key: $resultKey")
            }
        })
    }

    abstract fun doOnLoginSuccess(serverId: String)

    override fun onServerClick(server: QCL_Server) {
        // blockLogin is checked first, so a subclass can stop a tap before any dialog or login
        // starts.
        if (blockLogin(server)) return

        if (server.isLoggedOut) {
            // session invalid
            serverListVm.selectedServer = server
            QBU_DialogManagerV2.showMessageDialog_2Btn(
                    context, DIALOG_ID_CHECK_IS_LOGGED_OUT_SERVER,
                    getString(R.string.check_is_logged_in_title),
                    getString(R.string.check_is_logged_in_message),
                    null,
                    true,
                    R.string.ok, getDialogPositiveOnClickListener(DIALOG_ID_CHECK_IS_LOGGED_OUT_SERVER),
                    true, R.string.cancel, null,
                    false, false
            )
            return
        } else if (server.isNewServer || server.username.isEmpty()) {
            // when the server is not added in local or has no username
            with(dialogHost) {
                // A server already saved locally still goes to the input dialog when its username
                // is empty, since a login needs one.
                popAllDialog()
                navigateTo(LoginAddServerDialogs.inputServerData(server))
            }
            return
        }

        if (server.isLoggedOut) {
            simpleLoginVm.login.doLoginCheck(server)
            return
        }

        // do login
        val loginServer = getLoginOptions(server)
        // With the default getLoginOptions this passes null options; subclasses override it to
        // supply them.
        simpleLoginVm.login.doLogin(server, loginServer)
    }

    protected open fun getLoginOptions(server: QCL_Server): SessionModel.LoginOption? {
        return null
    }

    protected open fun blockLogin(server: QCL_Server): Boolean {
        return false
    }

    override fun getDialogPositiveOnClickListener(dialogId: Int): DialogInterface.OnClickListener? {
        // Built for any dialog id, but it only acts for the logged-out dialog, and it does nothing
        // when no server was selected.
        return DialogInterface.OnClickListener { dialog, which ->
            if (dialogId == DIALOG_ID_CHECK_IS_LOGGED_OUT_SERVER) {
                val selectedServer = serverListVm.selectedServer
                if (selectedServer != null) {
                    val loginServer = getLoginOptions(selectedServer)
                    simpleLoginVm.login.doLogin(selectedServer, loginServer)
                }
            }
        }
    }

    class SimpleServerListVm: BaseServerListFragment.BaseServerListViewModel() {
        var selectedServer: QCL_Server? = null   // for query is logged out server

        init {
            // Runs when viewModels() first creates the ViewModel, so the list starts loading
            // before any view code asks for it.
            refresh()
        }

        var qsyncServerID = ""

        /**
         * withContext(Dispatchers.IO) moves the server fetch off the main thread and returns its
         * result to the caller.
         */
        override suspend fun getServerListContent() = withContext(Dispatchers.IO) {
            ServerConnectionManager.getAllServer()
        }
    }
}
