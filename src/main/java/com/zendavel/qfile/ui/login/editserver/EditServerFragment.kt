/*
 * Lets the user edit a saved server's connection details and then log in with them. Click events
 * from EditDeviceViewModel open child dialogs keyed by the companion's request keys. Those dialogs
 * post fragment results, which resultListener routes back into the view model's live data,
 * checking ports on the way. Login outcomes arrive through loginCheckResult and then offer a
 * switch to the device, close the enclosing full-screen dialog, or return the result to
 * SelectServerFragment. The view model is built per server id from the arguments, so KEY_SERVER_ID
 * must be set before vm is first read.
 */
package com.zendavel.qfile.ui.login.editserver

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.EditDevicePageBinding
import com.zendavel.qfile.ui.base.BasisInterface
import com.zendavel.qfile.ui.base.dialogfragment.BaseEditTextDialog
import com.zendavel.qfile.ui.base.dialogfragment.InputPortDialog
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.base.dialogfragment.TextInputDialog
import com.zendavel.qfile.ui.databind.SwitchHandler
import com.zendavel.qfile.ui.main.filetransfer.SelectServerFragment
import com.lanmetro.base.uiv2.common.ext.findImplementOrNull
import com.lanmetro.base.uiv2.common.ext.isInsideDialog
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenDialogFragment
import com.lanmetro.base.uiv2.login.ConnectMethod
import com.lanmetro.base.uiv2.login.SelectConnectionMethodDialog
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2
import com.lanmetro.base.wrapper2.login.dialog.LoginDialogs
import com.lanmetro.common.library.datastruct.QCL_Session
import kotlin.reflect.full.createInstance
import kotlinx.coroutines.launch

open class EditServerFragment: QBU_BaseFragment(), BasisInterface.FragmentUtils<EditServerFragment> {
    companion object {
        /**
         * Each request key below doubles as the fragment result key that the matching child dialog
         * answers on; all of them are listed in doOnViewCreated so one shared listener receives
         * them.
         */
        const val SELECT_CONNECTION_TYPE = "Select prefer connection"
        const val LOGIN_TO_THIS_DEVICE = "Login to this device now"

        //define fragment result id
        const val EDIT_USERNAME = "Edit Username"
        const val EDIT_INTERNAL_PORT = "Edit Internal Port"
        const val EDIT_HOST = "Edit Host"
        const val EDIT_CONNECTION_NAME = "Edit Connection Name"
        const val EDIT_EXTERNAL_PORT = "Edit External Port"


        // define request key for start activity for result.
        const val REQ_GET_EDIT_SERVER_RESULT = 65298

        // define fragment parameters key
        const val KEY_SERVER_ID = "Target Edit Server ID"
        const val KEY_FORCE_ENABLE_REMEMBER_PASSWD = "force_enable_remember_passwd"
        const val KEY_REFRESH_SERVER_LIST = "refresh server data"
        const val KEY_LOGIN_RESULT = "key_login_result"
        const val REQUEST_GET_ON_SAVE_SUCCESS_NOTIFY = "SaveSuccess"
    }

    lateinit var binding: EditDevicePageBinding

    /**
     * Reading vm first triggers the lazy serverId, so the fragment needs arguments holding
     * KEY_SERVER_ID by then, or requireArguments or the !! throws.
     */
    val vm : EditDeviceViewModel by viewModels{ EditNasFactory(serverId) }
    /**
     * Ignores modelClass and always builds an EditDeviceViewModel for the given server id, so it
     * only suits the vm delegate above.
     */
    class EditNasFactory(val serverId: String): ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return EditDeviceViewModel(serverId) as T
        }
    }

    val serverId: String by lazy { requireArguments().getString(KEY_SERVER_ID)!! }
    private var forceEnableRememberPassWd: Boolean? = null
    /**
     * Starts true; doOnViewCreated clears it when remember-password is forced, which sends
     * checkLoginResult down its result-returning branch.
     */
    private var isNeedSwitchToMainServer = true


    /**
     * Dispatches every child dialog result by its request key; keys not matched by any branch are
     * ignored.
     */
    private val resultListener: (String, Bundle) -> Unit = { bundle: String, result: Bundle ->
        when(bundle){
            EDIT_USERNAME -> vm.username.value = result.getString("user input text string")
            EDIT_HOST -> vm.url.value = result.getString("user input text string")
            EDIT_CONNECTION_NAME -> vm.connectionName.value = result.getString("user input text string")

            // Ports are stored as the raw string only after parsing into 1..65535: "8080" is kept
            // as "8080", while "0", "70000" or "abc" leave the old value and show an error dialog.
            EDIT_INTERNAL_PORT -> {
                val port = result.getString("input port")?.toIntOrNull()
                if (port != null && port in 1..65535) {
                    vm.userInputInternalPort.value = result.getString("input port")
                } else {
                    showPortErrorDialog()
                }
            }

            EDIT_EXTERNAL_PORT -> {
                val port = result.getString("input port")?.toIntOrNull()
                if (port != null && port in 1..65535) {
                    vm.userInputExternalPort.value = result.getString("input port")
                } else {
                    showPortErrorDialog()
                }
            }

            SELECT_CONNECTION_TYPE -> {
                // The !! expects the selection dialog to always put a ConnectMethod under this
                // key.
                val connectType = result.getParcelable<ConnectMethod>("Select Connection methods")!!
                vm.updateUserSelectConnectionMethod(connectType.connectType, connectType.address)
            }

            LOGIN_TO_THIS_DEVICE -> {
                // 0: log in to this device now, 1: only notify that the server was saved
                when(result.getInt("Message Dialog Click Result", 1)){
                    0 -> {
                        with(vm) {
                            viewModelScope.launch {
                                // Login runs in the view model's scope, so it is not cancelled
                                // with this view; its outcome comes back through loginCheckResult.
                                doLoginWithServerNow()
                            }
                        }
                    }
                    1 -> {
                        val bundle = Bundle().apply {
                            putBoolean(KEY_REFRESH_SERVER_LIST, true)
                        }
                        // Tells the parent the server was saved and its server list should be
                        // refreshed.
                        setFragmentResult(REQUEST_GET_ON_SAVE_SUCCESS_NOTIFY, bundle)
                    }
                    else -> TODO("Cases! not catched")
                }
            }
        }
    }


    /**
     * With switching enabled, only a result of 0 acts: a server other than the app's main one
     * prompts to log in to it now, while the main server closes the enclosing dialog. Other
     * results do nothing in that branch.
     */
    open fun checkLoginResult(serverId: String, loginResult: Int){
        if (isNeedSwitchToMainServer){
            if (loginResult == 0) {
                if(serverId != vm.sessionModel.appMainServerId.value) {
                    MessageDialog.newInstance(LOGIN_TO_THIS_DEVICE, R.string.switch_to_this_device_now, message = R.string.save_device_success_hint,
                        positiveButtonText = R.string.log_in, isCancelable = true, hasCancelButton = true)
                        .show(childFragmentManager, null)
                }
                else {
                    onLoginSuccess()
                }
            }
        }
        else {
            // This branch builds its bundle from the latest vm.loginCheckResult value, and the
            // local loginResult shadows the parameter.
            val serverID = vm.loginCheckResult.value?.first
            val loginResult = vm.loginCheckResult.value!!.second
            val bundle = Bundle().apply {
                putString(KEY_SERVER_ID, serverID)
                putInt(KEY_LOGIN_RESULT, loginResult)
            }
            setQsyncWrapperedFragmentResult(REQ_GET_EDIT_SERVER_RESULT, Activity.RESULT_OK, bundle)
        }
    }

    open fun changeToMainServerSuccess(){
        onLoginSuccess()
    }


    /**
     * Only dismisses when hosted in a dialog, looking for a QBU_FullScreenDialogFragment among the
     * ancestors but not this fragment itself.
     */
    fun onLoginSuccess(){
        if(isInsideDialog()){
            (findImplementOrNull<QBU_FullScreenDialogFragment>(includeSelf = false)?.dismiss())
        }
    }

    override fun createConfig(configBuilder: Config.Builder): Config.Builder {
        return configBuilder.setToolbarTitleRes(R.string.edit_login_info)
    }

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EditDevicePageBinding.inflate(inflater, container, false).apply {
            // The layout binds live data from vm, so the view's lifecycle owner is set for the
            // bindings to update.
            lifecycleOwner = viewLifecycleOwner     // for live-data binding
            vm = this@EditServerFragment.vm
        }
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without arguments this stays null, and a missing key gives false; either way the forced
        // block below is skipped.
        forceEnableRememberPassWd = arguments?.getBoolean(KEY_FORCE_ENABLE_REMEMBER_PASSWD, false)
        if(forceEnableRememberPassWd == true) {
            vm.appendLoginStation(listOf(QCL_Session.LOGIN_TYPE_QSYNC))
            vm.rememberPassword.value = true
            vm.rememberPasswordSwitchEnabled.value = false
            // Replaces the switch handler with one over the same rememberPassword data and a
            // lambda that returns false.
            vm.rememberPasswordSwitch = SwitchHandler(vm.rememberPassword) { false }
            isNeedSwitchToMainServer = false
        }

        /**
         * setup click event
         */
        vm.editConnectionNameEvent.event.observe(viewLifecycleOwner, EventObserver{
            // Each edit dialog is seeded with the current value, or an empty string when none is
            // set.
            TextInputDialog.newInstance(
                BaseEditTextDialog.EditTextArgs(EDIT_CONNECTION_NAME, hintRes = R.string.connection_name, inputText = vm.connectionName.value ?: "")
            ).show(childFragmentManager, null)
        })


        vm.editHostUrlEvent.event.observe(viewLifecycleOwner, EventObserver{
            TextInputDialog.newInstance(
                BaseEditTextDialog.EditTextArgs(EDIT_HOST, hintRes = R.string.serverHost, inputText = vm.url.value ?: "")
            ).show(childFragmentManager, null)
        })


        vm.editUsernameEvent.event.observe(viewLifecycleOwner, EventObserver{
            TextInputDialog.newInstance(
                BaseEditTextDialog.EditTextArgs(EDIT_USERNAME, hintRes = R.string.username, inputText = vm.username.value ?: "")
            ).show(childFragmentManager, null)
        })

        vm.editPasswordEvent.event.observe(viewLifecycleOwner, EventObserver{
            // The password dialog gets the server id under its own key rather than KEY_SERVER_ID.
            val resetPasswordDialog = ResetPasswordDialog::class.createInstance()
            resetPasswordDialog.arguments = bundleOf("Target server ID" to serverId)
            resetPasswordDialog.show(childFragmentManager,null)
        })


        vm.internalPortClickHandler.event.observe(viewLifecycleOwner, EventObserver{
            // No dialog opens while the stored port is null; toInt relies on the string being
            // numeric, which holds for values set through resultListener.
            vm.userInputInternalPort.value?.let { internalPort ->
                val title = getString(R.string.lan_port)
                val message = getString(R.string.internal_port_description_refined)
                InputPortDialog.newInstance(EDIT_INTERNAL_PORT, title, message, internalPort.toInt()).show(childFragmentManager, null)
            }
        })


        vm.externalPortClickHandler.event.observe(viewLifecycleOwner, EventObserver{
            vm.userInputExternalPort.value?.let { externalPort ->
                val title = getString(R.string.internet_port)
                val message = getString(R.string.external_port_description_refined)
                InputPortDialog.newInstance(EDIT_EXTERNAL_PORT, title, message, externalPort.toInt()).show(childFragmentManager, null)
            }
        })

        vm.selectConnectionMethodClickEvent.event.observe(viewLifecycleOwner, EventObserver{
            val connectTypes = vm.getAvailableConnectionMethod()
            // indexOf gives -1 when no listed method equals the current type and address, with 0
            // and "" used for missing values.
            val defaultSelect = connectTypes.indexOf(ConnectMethod(vm.userPreferConnectType.value ?: 0, vm.userPreferConnectMethod.value ?: ""))
            SelectConnectionMethodDialog.newInstance(SELECT_CONNECTION_TYPE, defaultSelect, connectTypes).show(childFragmentManager, null)
        })


        vm.loginProgressEvent.observe(viewLifecycleOwner) {
            // Each emission navigates the dialog host to a fresh progress dialog.
            dialogHost.navigateTo(LoginDialogs.progressDialog())
        }

        vm.loginCheckResult.observe(viewLifecycleOwner){
            checkLoginResult(it.first, it.second)
        }

        vm.saveSuccessEvent.observe(viewLifecycleOwner){
            val bundle = Bundle().apply {
                putBoolean(KEY_REFRESH_SERVER_LIST, true)
            }
            setFragmentResult(REQUEST_GET_ON_SAVE_SUCCESS_NOTIFY, bundle)
        }

        vm.changeMainServerLoginResult.observe(viewLifecycleOwner){
            if(it) changeToMainServerSuccess()
        }

        vm.showNotAllowChangeKepMeLoggedInDlg.observe(viewLifecycleOwner){
            if(it){
                // If context is null the message stays empty and the dialog is still shown with
                // that text.
                var msg = ""
                context?.let {context->
                    val keepMeLoggedIn = context.getString(R.string.qbu_2sv_keep_me_logged_in) ?: ""
                    msg = context.getString(R.string.notify_force_select_remember_password, keepMeLoggedIn) ?: ""
                }
                QBU_DialogManagerV2.showMessageDialog_1Btn(context,0, null, msg, R.string.ok, null)
            }
        }
        vm.showLoginToAnotherDeviceDialog.observe(viewLifecycleOwner){
            MessageDialog.newInstance(null, R.string.login_failed, message = R.string.login_to_another_device_warning,
                isCancelable = true, hasCancelButton = false).show(childFragmentManager, null)
        }

        // These listeners sit on the dialog host's manager, not childFragmentManager, so they
        // catch results posted by dialogs that host shows.
        findDialogHost().hostManager.setFragmentResultListener("Confirm Using secure login", viewLifecycleOwner){ _, _ ->
            vm.isSecureLogin.value = true
        }
        findDialogHost().hostManager.setFragmentResultListener("KEY_SECURITY_LOGIN_SHOW_ERROR_REQUEST", viewLifecycleOwner){ _, bundle: Bundle ->
            if(bundle.getBoolean("KEY_SECURITY_LOGIN_SHOW_ERROR_REQUEST")){
                dialogHost.navigateTo(LoginDialogs.progressDialog())
            }
        }



        val fragmentResultKeyList = listOf(
            EDIT_CONNECTION_NAME, EDIT_HOST, EDIT_USERNAME, EDIT_INTERNAL_PORT, EDIT_EXTERNAL_PORT,
            SELECT_CONNECTION_TYPE, LOGIN_TO_THIS_DEVICE)

        for(fragmentResultKey in fragmentResultKeyList){
            // Registered with the fragment, not the view, as lifecycle owner; when the view is
            // recreated, registering the same key again replaces the earlier listener.
            childFragmentManager.setFragmentResultListener(fragmentResultKey, this){ requestKey, result ->
                resultListener(requestKey, result)
            }
        }
    }

    override fun doOnViewDestroyed() {
    }

    override fun doOnBackPress(): Boolean {
        return false
    }

    private fun setQsyncWrapperedFragmentResult(requestCode: Int, resultCode: Int, result: Bundle?){
        requestCode.toString()
        // A passed bundle is changed in place; null gets a new one. The result code is added under
        // FRAGMENT_RESULT_CODE as well as passed as an argument.
        val args = result ?: Bundle()
        args.putInt("FRAGMENT_RESULT_CODE", resultCode)
        setFragmentResult(this, SelectServerFragment::class.java, requestCode, resultCode, args)
    }

    private fun showPortErrorDialog() {
        val title = getString(R.string.error)
        val message = getString(R.string.port_number_hint)
        // showNow puts the error dialog on the parent's manager at once, so it does not wait for
        // pending transactions.
        MessageDialog.newInstance("PortError", 0, title, 0, message, isCancelable = true).showNow(parentFragmentManager, null)
    }

}
