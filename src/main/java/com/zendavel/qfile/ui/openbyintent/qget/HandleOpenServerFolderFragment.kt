/*
 * Takes an external browse-folder intent, builds a server and a folder path from its extras, finds
 * or adds a matching saved server, runs a session check, and then reopens the main screen at that
 * folder or finishes the activity. The fragment starts handleIntent only on first creation and
 * turns the view model's events into dialogs and navigation. When no saved server matches, the
 * coroutine waits on addServerContinuation until the confirm dialog's fragment result resumes it
 * with true or false. Every failure path raises failEvent or checkLoginFail, and both finish the
 * activity.
 */
package com.zendavel.qfile.ui.openbyintent.qget

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.isSecureLogin
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.ui.base.dialog.ProgressDialog
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.main.MainActivity
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.wrapper2.login.dialog.LoginDialogs
import com.lanmetro.common.library.datastruct.QCL_Server

import kotlin.coroutines.Continuation

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class HandleOpenServerFolderFragment : QBU_BaseFragment() {

    companion object {
        /**
         * Request key for both the confirm dialog and the result listener registered in
         * doOnViewCreated, so the dialog's answer reaches that listener.
         */
        const val REQUEST_CONFIRM_ADD_SERVER = "Confirm Add Server from Qget"
        /**
         * Extra keys on the MainActivity intent for the server unique ID and the folder to open.
         */
        const val QAPP_SERVER_ID = "server from Qapp"
        const val START_FOLDER = "Start Folder"
    }

    var failFinishJob: Job? = null
    val progressDialog = ProgressDialog()

    val vm: OpenServerPathVm by viewModels()

    /**
     * Kept in a ViewModel, so the running job and the pending continuation outlive a recreated
     * view.
     */
    class OpenServerPathVm : ViewModel() {
        val ctx = QfileApplication.applicationContext
        val sessions = QfileApplication.sessionModel
        // Assigned only after the extras parse, which happens before checkLoginSuccess can fire
        // and read it.
        lateinit var destPath: String

        // Set by waitConfirmEvent and resumed by the fragment result listener.
        var addServerContinuation: Continuation<Boolean>? = null

        val failEvent = LiveEvent<Unit>()

        val loginCheckEvent = MutableLiveData<Event<String>>()
        val checkLoginSuccess = MutableLiveData<Event<String>>()
        val checkLoginFail = MutableLiveData<Event<String>>()
        val confirmAddServerEvent = MutableLiveData<Event<Unit>>()

        // Returns the launched job. Each early exit before the login check raises failEvent. After
        // the check, success emits the server's unique ID and failure emits an empty string.
        fun handleIntent(intent: Intent): Job {
            val handleJob = viewModelScope.launch {
                // Repeats the fragment's action check, so a call with any other action still ends
                // in failEvent.
                if (intent.action != "com.zendavel.common.intent.action.BROWSE_FOLDER") { failEvent.value = Unit;return@launch }
                val serverInfo = intent.extras ?: run { failEvent.value = Unit;return@launch }

                val (destServer, targetPath) = retrieveServerPathFromBundle(serverInfo) ?: run {
                    failEvent.value = Unit
                    return@launch
                }
                // Save destination path.
                destPath = targetPath

                // Matches host case-insensitively and requires the same username, port and
                // secure-login flag. Name and password are not compared, so "NAS.local" matches a
                // saved "nas.local". If several saved servers match, the last one in the list
                // wins.
                var destServer2 = ServerConnectionManager.getAllServer().lastOrNull {
                    it.host.equals(destServer.host, ignoreCase = true) &&
                            it.username == destServer.username &&
                            (it.portInt == destServer.portInt) &&
                            (it.isSecureLogin == destServer.isSecureLogin)
                }
                if(destServer2 == null){
                    // Shows the confirm dialog, then suspends until the user answers.
                    confirmAddServerEvent.value = Event(Unit)
                    val confirmOk = waitConfirmEvent()
                    delay(500)
                    if(confirmOk){
                        // Reads the new server back through the legacy DB's latest unique ID, so
                        // login uses the ID the DB assigned, not the intent's server_id.
                        ServerConnectionManager.getLegacyDB().newServer(destServer)
                        val latestUniqueID = ServerConnectionManager.getLegacyDB().getLatestServerUniqueID()
                        destServer2 = ServerConnectionManager.getServer(latestUniqueID!!)
                    }else{
                        failEvent.value = Unit
                        return@launch
                    }
                }

                // If that lookup returns null, the job ends without raising any event.
                destServer2 ?: return@launch

                val destServerUid = destServer2.uniqueID
                // Do login & session check
                loginCheckEvent.value = Event(destServerUid)
                val checkJob = sessions.checkSessionAsync(destServer2,
                    useBackupPort = true,
                    showModalDialog = true,
                    showAlertMessage = true,
                    showLoginDialog = true,
                    checkServerICTConfig = false
                )
                // A null deferred or a null result ends the job without raising any event.
                checkJob ?: return@launch
                checkJob.await().also {
                    it ?: return@also
                    if (it.checkSuccess) {
                        checkLoginSuccess.value = Event(destServerUid)
                    }
                    else {
                        checkLoginFail.value = Event("")
                    }
                }

            }
            // Cancellation, for example when viewModelScope is cancelled, is reported as a login
            // failure so the activity finishes.
            handleJob.invokeOnCompletion {
                if(handleJob.isCancelled) {
                    checkLoginFail.value = Event("")
                }
            }
            return handleJob
        }

        // Only stores the continuation. A cancelled scope cancels this wait.
        internal suspend fun waitConfirmEvent(): Boolean = suspendCancellableCoroutine<Boolean> {
            addServerContinuation = it
        }

        // Returns null only when nas_folder_path is missing. Other extras may be null and are
        // passed through unchanged. The server_id value becomes both the ID and the unique ID.
        internal fun retrieveServerPathFromBundle(bundle: Bundle): Pair<QCL_Server, String>? {
            val serverId = bundle.getString("server_id")
            val serverName = bundle.getString("server_name")
            val host = bundle.getString("server_host")
            val port = bundle.getString("server_port")
            val username = bundle.getString("username")
            val password = bundle.getString("password")
            val useSsl = bundle.getString("use_ssl")
            val folderPath = bundle.getString("nas_folder_path") ?: return null

            val server = QCL_Server()
            server.setID(serverId)
            server.setUniqueID(serverId)
            server.setName(serverName)
            server.setHost(host)
            server.setPort(port)
            server.setUsername(username)
            server.setPassword(password)
            server.setSSL(useSsl)
            // The port goes to the SSL port only when use_ssl is exactly "1". For example, "1"
            // with "443" sets the system SSL port, while "0" or null sets the plain system port.
            if (!useSsl.isNullOrEmpty() && useSsl == "1") {
                server.setSystemSSLPort(port)
            } else {
                server.setSystemPort(port)
            }
            if (!host.isNullOrEmpty() && host == QCL_Server.QTS_HOST) {
                server.setTVRemoteServer(true)
            }
            return Pair(server, folderPath)
        }

        fun notifyLoginSuccess(successServerUid: String) {

        }
    }

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A bare FrameLayout: the fragment shows nothing itself and only hosts dialogs.
        return FrameLayout(requireContext())
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        // Start checking user request.

        if(savedInstanceState == null) {
            val act = activity?.intent?.action ?: ""
            if(act == "com.zendavel.common.intent.action.BROWSE_FOLDER"){
                vm.handleIntent(activity?.intent!!)
            }
        }

        vm.failEvent.observe(viewLifecycleOwner){
            activity?.finish()
        }

        vm.checkLoginSuccess.observe(viewLifecycleOwner, EventObserver{serverUid->
            val mainActIntent = Intent(requireContext(), MainActivity::class.java)
            // FLAG_ACTIVITY_SINGLE_TOP lets an existing MainActivity at the top receive these
            // extras instead of a new instance being created.
            mainActIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            mainActIntent.putExtra(QAPP_SERVER_ID, serverUid)
            mainActIntent.putExtra(START_FOLDER, vm.destPath)

            activity?.finish()
            activity?.startActivity(mainActIntent)

        })

        vm.loginCheckEvent.observe(viewLifecycleOwner, EventObserver {
            val parentHost = dialogHost.also { host->
                host.popAllDialog()
            }
            parentHost.navigateTo(LoginDialogs.progressDialog())
        })

        vm.checkLoginFail.observe(viewLifecycleOwner, EventObserver {
            activity?.finish()
        })

        vm.confirmAddServerEvent.observe(viewLifecycleOwner, EventObserver {
            val fm = MessageDialog.newInstance(
                REQUEST_CONFIRM_ADD_SERVER,
                titleResId = R.string.str_confirm_add_nas,
                showCancelBtn = true,
                okBtnResId = R.string.ok,
                cancelBtnResId = R.string.cancel
            )
            fm.show(childFragmentManager, null)
        })

        childFragmentManager.setFragmentResultListener(REQUEST_CONFIRM_ADD_SERVER, this, FragmentResultListener { _, result ->
            val resultCode = result.getInt("Message Dialog Click Result", 1)
            if(resultCode == 0){
                vm.addServerContinuation?.resumeWith(Result.success(true))
            }else{
                vm.addServerContinuation?.resumeWith(Result.success(false))
            }
        })

    }

    override fun doOnViewDestroyed() {}
    override fun doOnBackPress(): Boolean {
        return false
    }
}
