/*
 * Shows the saved NAS servers and cloud-storage accounts during login, with the current (main)
 * entry apart from the rest, and turns taps, menu choices and dialog results into logins, edits,
 * deletions and cloud sign-ins. remoteVm supplies the list, the click events and the expired-QID
 * events, while simpleLoginVm drives NAS logins and reports success, failure and progress. Most
 * child dialogs answer through fragment-result keys, and three of those keys share resultListener.
 * Each time the list changes, the job that collects the main entry's session state is restarted,
 * and onRemoteDataReLogin reads the cached NAS state it produces. Activity-result launchers start
 * the QID login activity and act on the QID it returns.
 */
package com.zendavel.qfile.ui.login.devices

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.zendavel.cloud.CloudState
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.LoginDeviceListBinding
import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadControlActions
import com.zendavel.qfile.model.qid.QidAccount
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.model.session.SimpleLoginModel
import com.zendavel.qfile.qsyncpro.common.IFDEF
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared
import com.zendavel.qfile.ui.base.BasisInterface
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.cloud.dialog.CloudConnectProgressDialog
import com.zendavel.qfile.ui.cloud.dialog.CloudVerifyResult
import com.zendavel.qfile.ui.login.LoginAddServerDialogs
import com.zendavel.qfile.ui.login.SimpleLoginVm
import com.zendavel.qfile.ui.login.dialog.ConfirmLogoutDialog
import com.zendavel.qfile.ui.login.editserver.EditServerFragment
import com.zendavel.qfile.ui.login.input.LoginInputFragment
import com.zendavel.qfile.ui.login.qid.QidTokenExpireDialog
import com.zendavel.qfile.ui.login.qid.SelectCloudStorageListFragment
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.RemoveNasProcessDlg
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.RemoveNasProcessVM
import com.zendavel.qfile.ui.viewmodels.RemoteData
import com.zendavel.qfile.ui.viewmodels.RemoteListViewModel
import com.zendavel.qfile.ui.widget.serverlist.GroupedRemoteListRecyclerView
import com.zendavel.tutkcontroller.VlinkController1_1
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.common.QBU_ViewModelStoreOwnerManager
import com.lanmetro.base.uiv2.common.ext.findImplementOrNull
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.fragment.container.QBU_ParentFragment
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenDialogFragment
import com.lanmetro.base.uiv2.login.ConnectMethod
import com.lanmetro.base.uiv2.login.SelectConnectionMethodDialog
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_QidController
import com.lanmetro.base.wrapper.qid.QBW_QidHelper
import com.lanmetro.base.wrapper2.login.dialog.LoginDialogs
import com.lanmetro.base.wrapper2.login.process.LoginState
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.base.wrapper2.login.process.getConnectMethodsInfo
import com.lanmetro.base.wrapper2.login.qid.QBW_SelectQidRegionDialogFragment
import com.lanmetro.base.wrapper2.login.qid.QidLoginActivity
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.login.QCL_CloudUtil
import com.lanmetro.dcs.DCS_UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Acts as the grouped list's click listener. Every listener is registered in doOnViewCreated; most
 * are tied to viewLifecycleOwner and go away with the view, but "Select Device Action" and
 * REQUEST_CONFIRM_DELETE use the fragment itself as owner.
 */
class LoginDeviceListFragment : QBU_BaseFragment(), 
    GroupedRemoteListRecyclerView.OnServerClickListener, BasisInterface.FragmentUtils<LoginDeviceListFragment> {

    companion object {
        /**
         * Values pushed into LoginDeviceListFragmentVM's state flow. That flow starts at 0, so 0
         * means neither event has been sent yet.
         */
        const val TARGET_FRAGMENT_ON_VIEW_CREATED = 1
        const val TARGET_FRAGMENT_ON_VIEW_DESTROY = -1
        /**
         * Used both as child fragment-result request keys and as the "request key" argument handed
         * to the dialogs that answer on them.
         */
        const val REQUEST_SELECT_CONNECTION_TYPE = "Select prefer connection"
        const val REQUEST_CONFIRM_DELETE = "Confirm Delete NAS"
    }

    /**
     * Supplies allRemote (a pair of the main entry and the other entries), the add-device and
     * add-cloud click handlers, expired QIDs and the auto-upload restart event.
     */
    internal val remoteVm: RemoteListViewModel by viewModels()
    private val simpleLoginVm: SimpleLoginVm by viewModels()
    lateinit var binding: LoginDeviceListBinding
    /**
     * Created only when IFDEF.ENABLE_QSYNC_FUNC is set; deleteServerWithPairedFolder requires it
     * to be non-null.
     */
    private var mRemoveNasProcessVM: RemoveNasProcessVM? = null
    /**
     * Only one collection of the main session state runs at a time; it is cancelled and replaced
     * on each allRemote emission.
     */
    private var collectMainSessionStateJob: Job? = null

    /**
     * Last known login state of the main NAS. launchCollectJob resets it to null, and while it is
     * null a NAS re-login tap does nothing.
     */
    internal var cacheNasState: LoginState? = null
    internal var cacheCloudState: CloudState? = null

    /**
     * The paired server id is read once, at attach time, so the removal callback deletes the id
     * captured here, not one read when the callback fires.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(IFDEF.ENABLE_QSYNC_FUNC) {
            val qsyncValidServerUniqueId = QsyncStatusShared.getInstance().qsyncValidServerUniqueId
            mRemoveNasProcessVM = obtainViewModel(
                this,
                QBU_ParentFragment::class.java,
                RemoveNasProcessVM::class.java
            ) { requestCode, data ->
                if (requestCode == RemoveNasProcessVM.CALLBACK_ID_1) {
                    // When the NAS-removal process reports CALLBACK_ID_1, only the server entry
                    // captured above is deleted, through deleteServerOnly.
                    deleteServerOnly(qsyncValidServerUniqueId!!)
                }
            }
        }
        // fragmentVM stays null unless some other component has already registered the ViewModel
        // with the shared store manager, so every use of it is null-safe.
        if (QBU_ViewModelStoreOwnerManager.getInstance().hasViewModel(LoginDeviceListFragmentVM::class.java)) {
            fragmentVM = QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(
                LoginDeviceListFragmentVM::class.java
            )
        }
    }

    /**
     * Binds remoteVm as the layout's refresh controller and wires its two click handlers. The
     * loading indicator starts hidden.
     */
    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LoginDeviceListBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.remoteDataRefreshCtrl = remoteVm
        binding.addDeviceClickHandler = remoteVm.addDeviceClickHandler
        binding.addCloudStorageClickHandler = remoteVm.addCloudStorageClickHandler
        binding.hideLoading = true
        return binding.root
    }

    /**
     * Registers every observer and result listener for this view. It runs again each time the view
     * is recreated, which is why most registrations use viewLifecycleOwner.
     */
    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        findToolbarOwner().setTitle(getString(R.string.device_list))
        // Tells any holder of the shared ViewModel that the list is now on screen.
        fragmentVM?.setShowStateFlow(TARGET_FRAGMENT_ON_VIEW_CREATED)
        val rvGroupedServerList = binding.groupServerList
        rvGroupedServerList.prepare()
        rvGroupedServerList.listener = this
        // With a main entry, it is shown as current and the others are listed below it; without
        // one, all entries go into a single list. The empty state shows only when both are absent,
        // for example a null main entry and an empty list.
        remoteVm.allRemote.observe(viewLifecycleOwner) { (mainRemoteData, otherRemoteDataList) ->
            binding.showNoContent = mainRemoteData == null && otherRemoteDataList.isEmpty()
            // The previous collection belongs to the old main entry, so it is dropped before the
            // list is rebuilt.
            collectMainSessionStateJob?.cancel()
            collectMainSessionStateJob = null

            rvGroupedServerList.clearAllChild()
            if (mainRemoteData != null) {
                rvGroupedServerList.setCurrentRemoteData(mainRemoteData, true)
                rvGroupedServerList.addOtherRemoteDataList(otherRemoteDataList)

                launchCollectJob(mainRemoteData)
            } else {
                rvGroupedServerList.addRemoteDataList(otherRemoteDataList)
            }
        }
        // The dialog stack is cleared first, so the add-device dialog becomes the only dialog
        // shown.
        remoteVm.addDeviceClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            dialogHost.popAllDialog()
            dialogHost.navigateTo(LoginAddServerDialogs.addDeviceDialog())
        })
        remoteVm.addCloudStorageClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            // Runs on the ViewModel's scope on the IO dispatcher, so it is not cancelled when the
            // view is destroyed.
            remoteVm.viewModelScope.launch(Dispatchers.IO) {
                addCloudStorage(this@LoginDeviceListFragment)
            }
        })
        // An empty site means nothing was chosen. "CHINA" shows an unsupported-region message, and
        // any other site starts QID login with that site as an extra.
        QBW_SelectQidRegionDialogFragment.listenRegionResult(
            this
        ) { qidLoginUrlSite ->
            if (qidLoginUrlSite.isEmpty()) {
                // Nothing was chosen, so neither the message nor the QID login is started.
                return@listenRegionResult
            }
            if(qidLoginUrlSite == "CHINA") {
                MessageDialog.newInstance(
                    "CloudStorageNotSupportChinaRegion",
                    R.string.service_unavailable,
                    null,
                    0,
                    null,
                    QBU_AndroidResourceString.createBuilder()
                        .append(requireContext(), R.string.qnap_storage_not_supported_in_china_region, R.string.myqnapcloud_storage)
                        .build(),
                    false,
                    false,
                    R.string.ok,
                    0,
                    false,
                )
                    .show(childFragmentManager, null)
            } else {
                // The result comes back to loginCloudStorage, which checks the returned site
                // again.
                val intent = Intent(activity, QidLoginActivity::class.java)
                intent.putExtra("qidLoginUrlSite", qidLoginUrlSite)
                loginCloudStorage.launch(intent)
            }
        }
        // The message above uses this key as its request key, so answering it reopens the region
        // picker. The user can keep choosing until a supported region is picked or nothing is
        // picked.
        childFragmentManager.setFragmentResultListener("CloudStorageNotSupportChinaRegion", viewLifecycleOwner) { requestKey, bundle ->
            if(requestKey == "CloudStorageNotSupportChinaRegion") {
                QBW_SelectQidRegionDialogFragment.showDialog(this@LoginDeviceListFragment)
            }
        }
        // Only the first QID in each event is offered for re-login; the rest of the collection is
        // ignored here.
        remoteVm.expiredQids.observe(viewLifecycleOwner, EventObserver {
            val defArgs = QidTokenExpireDialog.Args(it.first())
            val bundle = Bundle()
            bundle.putParcelable(QidTokenExpireDialog.Args::class.java.name, defArgs)
            QidTokenExpireDialog()
                .apply { arguments = bundle }
                .show(childFragmentManager, null)
        })
        // Starts QID login for the account named under "expired qid". The sign-in site is derived
        // from that QID, "targetServer" is put explicitly as null, and loginQid refreshes the list
        // on success.
        childFragmentManager.setFragmentResultListener(
            "confirm Qid expired",
            viewLifecycleOwner
        ) { _, result ->
            val assignedQid = result.getString("expired qid") ?: return@setFragmentResultListener

            val intent = Intent(activity, QidLoginActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable(
                "targetServer",
                null
            )
            bundle.putString(
                "assignedQid",
                assignedQid
            )
            bundle.putString(
                "qidLoginUrlSite",
                QCL_CloudUtil.getSigninSiteByQid(requireContext(), assignedQid)
            )
            intent.putExtras(bundle)
            loginQid.launch(intent)
        }
        // loginResult.third marks a re-login, and re-logins are ignored here. A first login
        // dismisses any enclosing full-screen dialog and runs onLoginSucceeded in the activity's
        // lifecycleScope, so it is not cancelled by the destruction of this fragment's view.
        simpleLoginVm.login.loginSuccessEvent.observe(viewLifecycleOwner) { loginResult ->
            val isRelogin = loginResult.third
            if (!isRelogin) {
                (findImplementOrNull(
                    false,
                    QBU_FullScreenDialogFragment::class.java
                ))?.dismiss()
                activity?.lifecycleScope?.launch {
                    onLoginSucceeded(loginResult)
                }
            }
        }
        // Every failure clears the dialog stack, but a message is shown only when the failure's
        // second value equals 263.
        simpleLoginVm.login.loginFailEvent.observe(viewLifecycleOwner) {
            dialogHost.popAllDialog()
            if (it.second == 263) {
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
                )
                    .show(childFragmentManager, null)
            }
        }
        // Answers from DeviceActionBottomSheetDialog, built in onRemoteDataInfoClick, carry either
        // "Select Server" or "Select Cloud Storage" together with the chosen menu item id.
        childFragmentManager.setFragmentResultListener(
            "Select Device Action",
            this
        ) { requestKey, result ->
            val selectMenuKey =
                result.getInt("Device Select MenuKey")
            if (result.containsKey("Select Server")) {
                val serverData = result.getParcelable<QCL_Server>("Select Server")!!
                when (selectMenuKey) {
                    R.id.delete_device -> {
                        // A server paired for sync goes through RemoveNasProcessDlg, whose
                        // CALLBACK_ID_1 handler in onAttach then deletes the entry.
                        if (QsyncStatusShared.getInstance().isQsyncPairedServer(serverData.uniqueID)) {
                            deleteServerWithPairedFolder(serverData.uniqueID)
                        } else {
                            // Both references start empty and are passed to loadDeletePairs;
                            // whatever it leaves in them is compared with the chosen server id.
                            val qSyncPro_DeletePairedServerListener = Ref.ObjectRef<String>()
                            val qdmServerUniqueID = Ref.ObjectRef<String>()
                            // runBlocking blocks the calling thread until loadDeletePairs returns,
                            // so the comparison below sees its results.
                            runBlocking {
                                loadDeletePairs(qSyncPro_DeletePairedServerListener, qdmServerUniqueID)
                            }

                            // A match adds an explanatory message to the confirmation. Either way
                            // the dialog gets REQUEST_CONFIRM_DELETE and "delete server id", which
                            // resultListener reads to call deleteServerOnly.
                            if(qSyncPro_DeletePairedServerListener.element == serverData.uniqueID || qdmServerUniqueID.element == serverData.uniqueID) {
                                ConfirmDeleteDeviceDialog()
                                    .apply {
                                        arguments = bundleOf(
                                            "dlg_message" to getString(R.string.how_do_you_want_to_remove_this_nas_from_qfile),
                                            "request key" to REQUEST_CONFIRM_DELETE,
                                            "delete server id" to serverData.uniqueID,
                                        )
                                    }
                                    .show(childFragmentManager, null)
                            } else {
                                ConfirmDeleteDeviceDialog()
                                    .apply {
                                        arguments = bundleOf(
                                            "request key" to REQUEST_CONFIRM_DELETE,
                                            "delete server id" to serverData.uniqueID,
                                        )
                                    }
                                    .show(childFragmentManager, null)
                            }
                        }
                    }
                    // Replaces the hosted fragment with the server editor for this server id; the
                    // same path is taken from "Show edit connection page".
                    R.id.edit_device -> {
                        val manager = findManageFragmentHost()
                        val fragment = EditServerFragment()
                            .apply {
                                arguments = bundleOf(
                                    "Target Edit Server ID" to serverData.uniqueID
                                )
                            }
                        manager.replaceFragmentToHost(fragment)
                    }
                    R.id.login_device ->
                        simpleLoginVm.login.doLogin(serverData, false)
                    R.id.logout_device -> {
                        // The logout confirmation is given an empty bundle, so no server id is
                        // passed to it.
                        ConfirmLogoutDialog()
                            .apply {
                                arguments = bundleOf()
                            }
                            .show(childFragmentManager, null)
                    }
                }
            } else if (result.containsKey("Select Cloud Storage")) {
                // Only delete and login are handled for cloud entries. Login makes this account
                // the main session and closes the list straight away, with no progress dialog.
                val qidAccount = result.getParcelable<QidAccount>("Select Cloud Storage")!!
                if (selectMenuKey == R.id.delete_device) {
                    ConfirmDeleteDeviceDialog()
                        .apply {
                                arguments = bundleOf(
                                    "request key" to REQUEST_CONFIRM_DELETE,
                                    "delete Cloud Storage id" to qidAccount.account,
                                )
                                    }
                                    .show(childFragmentManager, null)
                } else if (selectMenuKey == R.id.login_device) {
                    RemoteSessionManager.setMainRemoteSession(RemoteSession.Cloud(qidAccount.account))
                    exit()
                }
            }
        }

        // A null login event refreshes the list so the entries show the current state.
        simpleLoginVm.login.sessionModel.loginEvent().observe(viewLifecycleOwner) {
            if (it == null) {
                remoteVm.refresh()
            }
        }
        // Returning true after replacing the dialog stack with the progress dialog reports that
        // this fragment showed the progress UI.
        simpleLoginVm.login.showLoginUI.addListener(viewLifecycleOwner,
            object : SimpleLoginModel.LoginProgressUIListener {
                override fun showLoginProgress(): Boolean {
                    dialogHost.popAllDialog()
                    dialogHost.navigateTo(LoginDialogs.progressDialog())
                    return true
                }
            }
        )

        // Request key and result key are the same class name, and listenOnChildResult builds the
        // listener from both.
        val requestKey = LoginInputFragment.Result::class.java.name
        val resultKey = LoginInputFragment.Result::class.java.name

        childFragmentManager.setFragmentResultListener(requestKey, viewLifecycleOwner,
            listenOnChildResult(requestKey, resultKey, childFragmentManager, this))
        val qidRequestKey = SelectCloudStorageListFragment.Result::class.java.name
        val qidResultKey = SelectCloudStorageListFragment.Result::class.java.name

        childFragmentManager.setFragmentResultListener(
            qidRequestKey,
            viewLifecycleOwner,
            listenOnChildResult(qidRequestKey, qidResultKey, childFragmentManager, this))

        // "SaveSuccess" is registered with the fragment's own setFragmentResultListener, not on
        // childFragmentManager like the other keys, and has no view owner.
        setFragmentResultListener("SaveSuccess", resultListener)
        childFragmentManager.setFragmentResultListener(REQUEST_CONFIRM_DELETE, this) { requestKey, result ->
            resultListener(requestKey, result)
        }
        childFragmentManager.setFragmentResultListener(REQUEST_SELECT_CONNECTION_TYPE, viewLifecycleOwner) { requestKey, result ->
            resultListener(requestKey, result)
        }
        // This key is heard on the dialog host's manager, not on childFragmentManager, so it
        // serves results posted by dialogs in that host.
        dialogHost.hostManager.setFragmentResultListener("Show edit connection page", viewLifecycleOwner) { requestKey, result ->
            val serverId = result.getString("ServerId") ?: return@setFragmentResultListener

            val manager = findManageFragmentHost()
            val fragment = EditServerFragment()
                .apply {
                    arguments = bundleOf(
                        "Target Edit Server ID" to serverId
                    )
                }
            manager.replaceFragmentToHost(fragment)
        }
        // retryOnQidSuccess is handed over as the launcher for a retry through QID login. A
        // Success result closes the list and returns true; any other result returns false.
        CloudConnectProgressDialog.listenOnCloudVerifyResults(this@LoginDeviceListFragment, retryOnQidSuccess) {
            if(it is CloudVerifyResult.Success) {
                exit()
                true
            } else {
                false
            }
        }
        // Every restart event starts the auto-upload model again asynchronously.
        remoteVm.apply {
            restartAutoUploadEvent.observe(viewLifecycleOwner) {
                AutoUploadControlActions.restartModelAsync()
            }
        }
    }

    /**
     * Shared handler for "SaveSuccess", REQUEST_CONFIRM_DELETE and REQUEST_SELECT_CONNECTION_TYPE;
     * any other key falls through the when and does nothing.
     */
    private val resultListener: (String, Bundle) -> Unit = { requestKey, result ->
        when (requestKey) {
            "SaveSuccess" -> {
                // The flag defaults to false, so a save without it leaves the list as it is.
                val needRefresh = result.getBoolean("refresh server data", false)
                if (needRefresh) {
                    remoteVm.refresh()
                }
            }
            REQUEST_CONFIRM_DELETE -> {
                // When both keys are present, the server id wins and the cloud entry is not
                // deleted.
                if(result.containsKey("delete server id")) {
                    val deleteTarget = result.getString("delete server id")!!
                    deleteServerOnly(deleteTarget)
                } else if (result.containsKey("delete Cloud Storage id")) {
                    val deleteTarget = result.getString("delete Cloud Storage id")
                    deleteCloudStorageOnly(deleteTarget)
                }
            }
            // Applies the method chosen in SelectConnectionMethodDialog to the main entry.
            // Remembering stores it as first priority, saves it and logs in normally. Not
            // remembering clears any stored priority and logs in once with the choice as a
            // preference that may fall back to other paths.
            REQUEST_SELECT_CONNECTION_TYPE -> {
                val connectMethod = result.getParcelable<ConnectMethod>("Select Connection methods")!!
                val isRemember = result.getBoolean("Remembered selected connection")

                // Uses the current main entry from allRemote. A null entry or a cloud entry
                // reaches the else branch, so nothing happens.
                remoteVm.allRemote.value?.first.let { remoteData ->
                    when(remoteData) {
                        is RemoteData.Nas -> {
                            val serverData = remoteData.server
                            if(isRemember) {
                                serverData.setRememberLoginFirstPriority(true)
                                serverData.setLoginFirstPriority(connectMethod.connectType)
                                serverData.setLoginFirstPriorityAddress(connectMethod.address)
                                // The stored priority is saved before the login starts, because
                                // runBlocking waits for rememberLoginPriority to return.
                                runBlocking {
                                    rememberLoginPriority(serverData, connectMethod)
                                }
                                simpleLoginVm.login.doLogin(serverData,true)
                            }
                            else {
                                // If user quite select not remember and select again, it will clear remember.
                                runBlocking {
                                    clearLoginPriority(serverData)
                                }
                                serverData.setRememberLoginFirstPriority(false)
                                serverData.setLoginFirstPriority(0)
                                serverData.setLoginFirstPriorityAddress("")
                                simpleLoginVm.login.doLogin(
                                    serverData,
                                    SessionModel.LoginOption(
                                        allowFallbackToOtherPath = true,
                                        preferConnectionType = connectMethod.connectType,
                                        preferConnectionAddress = connectMethod.address,
                                        dcsApp = DCS_UUID.APP.QFILE,
                                    )
                                )
                            }
                        }
                        else -> {
                            // do nothing
                        }
                    }
                }
            }
        }
    }
    /**
     * Started from the expired-QID listener. Only RESULT_OK refreshes the list.
     */
    internal val loginQid = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        remoteVm.refresh()
    }

    /**
     * Needs RESULT_OK and a returned "Logged_In_QID". The QID is then verified again through a
     * visible CloudConnectProgressDialog, whose result reaches the listener registered in
     * doOnViewCreated.
     */
    private val retryOnQidSuccess = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if(it.resultCode != Activity.RESULT_OK) return@registerForActivityResult

        val loginQid = it.data?.getStringExtra("Logged_In_QID")
        if(loginQid != null) {
            val defArgs = CloudConnectProgressDialog.Args(
                targetQid = loginQid,
                showDialog = true
            )
            val bundle = Bundle()
            bundle.putParcelable(CloudConnectProgressDialog.Args::class.java.name, defArgs)
            CloudConnectProgressDialog()
                .apply { arguments = bundle }
                .show(childFragmentManager, null)
        }
    }
    /**
     * Acts only when both the QID and the site extras are present, whatever the result code.
     * "CHINA" shows the unsupported-region message, which can reopen the region picker; any other
     * site completes the cloud-storage login.
     */
    private val loginCloudStorage =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            val qid = it.data?.getStringExtra("Logged_In_QID")
            if(qid != null) {
                val site = it.data?.getStringExtra("QID_Login_Url_Site")
                if(site != null) {
                    if(site == "CHINA") {
                        MessageDialog.newInstance(
                            "CloudStorageNotSupportChinaRegion",
                            R.string.service_unavailable,
                            null,
                            0,
                            null,
                            QBU_AndroidResourceString.createBuilder()
                                .append(requireContext(), R.string.qnap_storage_not_supported_in_china_region, R.string.myqnapcloud_storage)
                                .build(),
                            false,
                            false,
                            R.string.ok,
                            0,
                            false,
                        )
                            .show(childFragmentManager, null)
                    } else {
                        // refresh and exit do not wait for this coroutine, so the list may refresh
                        // before the new cloud entry has been stored.
                        remoteVm.viewModelScope.launch {
                            completeCloudStorageLogin(qid, this@LoginDeviceListFragment)
                        }
                        remoteVm.refresh()
                        exit()
                    }
                }
            }
        }

    private fun deleteServerWithPairedFolder(qsyncServerUniqueId: String) {
        // Throws IllegalStateException when the removal ViewModel was never created, which happens
        // when IFDEF.ENABLE_QSYNC_FUNC is off.
        checkNotNull(mRemoveNasProcessVM)
        RemoveNasProcessDlg().showDlg(context, this, true, qsyncServerUniqueId)
    }

    /**
     * Runs on the ViewModel's scope, so the deletion goes on after this view is destroyed.
     */
    private fun deleteServerOnly(qClServerId: String) {
        remoteVm.viewModelScope.launch {
            remoteVm.deleteServer(qClServerId)
        }
    }

    /**
     * cloudStorage is null when the confirmation bundle maps the cloud-storage key to no value.
     */
    private fun deleteCloudStorageOnly(cloudStorage: String?) {
        remoteVm.viewModelScope.launch {
            removeCloudStorage(cloudStorage, this@LoginDeviceListFragment)
        }
    }

    /**
     * Tells any holder of the shared ViewModel that the list view is gone.
     */
    override fun doOnViewDestroyed() {
        fragmentVM?.setShowStateFlow(TARGET_FRAGMENT_ON_VIEW_DESTROY)
    }

    /**
     * The tapped entry is already the main one, so the list just closes.
     */
    override fun onCurrentRemoteDataClick(remoteData: RemoteData) {
        exit()
    }

    /**
     * A NAS with no username, or one marked new, opens the server-data input dialog. Any other NAS
     * becomes the main server. A cloud entry is verified through a visible
     * CloudConnectProgressDialog.
     */
    override fun onOtherRemoteDataClick(remoteData: RemoteData) {
        when (remoteData) {
            is RemoteData.Nas -> {
                val server = remoteData.server
                val userName = server.getUsername()
                if (userName.isEmpty() || server.isNewServer) {
                    dialogHost.apply {
                        popAllDialog()
                        navigateTo(
                            LoginAddServerDialogs.inputServerData(
                                server
                            )
                        )
                    }
                } else {
                    simpleLoginVm.login.changeMainServer(server)
                }
            }
            is RemoteData.Cloud -> {
                val defArgs = CloudConnectProgressDialog.Args(
                    targetQid = remoteData.qidAccount.account,
                    showDialog = true
                )
                val bundle = Bundle()
                bundle.putParcelable(CloudConnectProgressDialog.Args::class.java.name, defArgs)
                CloudConnectProgressDialog()
                    .apply { arguments = bundle }
                    .show(childFragmentManager, null)
            }
        }
    }

    /**
     * Builds the action sheet's arguments. For the main NAS, login is offered only when its state
     * is LoggedOut and logout otherwise; other NAS entries get only the server. Cloud entries
     * never offer edit, and the main one also hides logout.
     */
    override fun onRemoteDataInfoClick(remoteData: RemoteData, isMainServer: Boolean) {
        when (remoteData) {
            is RemoteData.Nas -> {
                val server = remoteData.server
                val deviceActionBottomSheetDialog = if (isMainServer) {
                    // A null state holder makes this false, so such a server is offered logout
                    // rather than login.
                    val isMainServerNotLogin = QfileApplication.sessionModel.loginState(server.uniqueID)?.value is LoginState.LoggedOut
                    DeviceActionBottomSheetDialog()
                        .apply {
                            arguments = bundleOf(
                                "Select Server" to server,
                                "Show login menu item" to isMainServerNotLogin,
                                "Show logout menu item" to !isMainServerNotLogin
                            )
                        }
                } else {
                    DeviceActionBottomSheetDialog()
                        .apply {
                            arguments = bundleOf(
                                "Select Server" to server
                            )
                        }
                }
                deviceActionBottomSheetDialog.show(childFragmentManager, null)
            }
            is RemoteData.Cloud -> {
                val qidAccount = remoteData.qidAccount
                val deviceActionBottomSheetDialog = if (isMainServer) {
                    DeviceActionBottomSheetDialog()
                        .apply {
                            arguments = bundleOf(
                                "Select Cloud Storage" to qidAccount,
                                "Show logout menu item" to false,
                                "Show edit menu item" to false,
                            )
                        }
                } else {
                    DeviceActionBottomSheetDialog()
                        .apply {
                            arguments = bundleOf(
                                "Select Cloud Storage" to qidAccount,
                                "Show edit menu item" to false
                            )
                        }
                }
                deviceActionBottomSheetDialog.show(childFragmentManager, null)
            }
        }
    }

    /**
     * For a NAS, the cached state decides: NotLogin, LoggingIn or LoggedIn open the
     * connection-method picker, answered in resultListener, and any other state logs in again
     * directly. With no cached state nothing happens. A cloud entry gets a progress dialog without
     * showDialog set.
     */
    override fun onRemoteDataReLogin(remoteData: RemoteData) {
        when (remoteData) {
            is RemoteData.Nas -> {
                cacheNasState?.let { nasState ->
                    val serverData = remoteData.server

                    if (nasState is LoginState.NotLogin || nasState is LoginState.LoggingIn || nasState is LoginState.LoggedIn) {
                        val connectMethodsInfo = serverData.getConnectMethodsInfo()
                        // showNow adds the dialog synchronously, before this method returns.
                        SelectConnectionMethodDialog.newInstance(
                            REQUEST_SELECT_CONNECTION_TYPE,
                            connectMethodsInfo.first,
                            connectMethodsInfo.second,
                            true,
                            connectMethodsInfo.third,
                        )
                            .showNow(childFragmentManager, null)
                    } else {
                        simpleLoginVm.login.doLogin(serverData, true)
                    }
                }
            }
            is RemoteData.Cloud -> {
                val defArgs = CloudConnectProgressDialog.Args(
                    targetQid = remoteData.qidAccount.account
                )
                val bundle = Bundle()
                bundle.putParcelable(CloudConnectProgressDialog.Args::class.java.name, defArgs)
                CloudConnectProgressDialog()
                    .apply { arguments = bundle }
                    .show(childFragmentManager, null)
            }
        }
    }

    /**
     * The three removal dialog ids get their positive-button listener from a new
     * RemoveNasProcessDlg; every other id goes to the base class.
     */
    override fun getDialogPositiveOnClickListener(dialogId: Int): DialogInterface.OnClickListener {
        return when (dialogId) {
            RemoveNasProcessDlg.DIALOG_ID_DELETE_SYNC_NO_OPTION,
            RemoveNasProcessDlg.DIALOG_ID_DELETE_SYNC_WITH_OPTION,
            RemoveNasProcessDlg.DIALOG_ID_DELETE_SYNC_CONFIRM_DELETE -> RemoveNasProcessDlg().getDialogPositiveOnClickListener(
                context,
                this,
                dialogId
            )
            else -> super.getDialogPositiveOnClickListener(dialogId)
        }
    }

    /**
     * Shows the loading indicator, waits for refreshCloudDevice, then hides the indicator. It runs
     * in the fragment's lifecycle scope, not the view's.
     */
    private fun refreshQidStatus(qid: String, forceBiometric: Boolean = false) {
        lifecycle.coroutineScope.launch {
            binding.apply {
                hideLoading = false
            }
            QBW_QidHelper.refreshCloudDevice(
                /* qid = */ qid,
                /* qidController = */ QBW_QidController(context),
                /* vlinkController = */ VlinkController1_1(context),
                /* activity = */ activity,
                /* isNeedBiometricAuth = */ false,
                /* callback = */ tokenExpireCallback,
                /* isShowAlertDialogIfFailed = */ true
            )
            binding.apply {
                hideLoading = true
            }
        }
    }

    /**
     * Clears both cached states so no stale state is used for the new main entry.
     * repeatOnLifecycle collects only while the fragment is RESUMED; it cancels the block when the
     * fragment pauses and starts it again on resume.
     */
    private fun launchCollectJob(mainRemoteData: RemoteData) {
        collectMainSessionStateJob?.cancel()
        cacheNasState = null
        cacheCloudState = null
        collectMainSessionStateJob = lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                collectMainSessionState(mainRemoteData)
            }
        }
    }

    internal fun exit() {
        // A hosting dialog is dismissed only when it is a top-level one; otherwise the dialog host is cleared.
        val dialogFragment = findImplementOrNull(false, DialogFragment::class.java)
        if (dialogFragment != null && dialogFragment.parentFragment == null) {
            dialogFragment.dismiss()
            return
        }
        findDialogHost().popAllDialog()
    }

    /**
     * Returns the builder unchanged, so the base configuration is used.
     */
    override fun createConfig(builder: QBU_BaseFragment.Config.Builder): QBU_BaseFragment.Config.Builder {
        return builder
    }

    override fun doOnBackPress(): Boolean {
        return false
    }

    /**
     * Holds the list's visibility signal: 0 at start, 1 after the view is created, -1 after it is
     * destroyed. Other screens read it through getShowStateFlow as a read-only StateFlow.
     */
    class LoginDeviceListFragmentVM : ViewModel() {
        private val _isLoginDeviceListFragmentShowStateFlow: MutableStateFlow<Int> = MutableStateFlow(0)
        private var isLoginDeviceListFragmentShowStateFlow = _isLoginDeviceListFragmentShowStateFlow as StateFlow<Int>
        fun getShowStateFlow(): StateFlow<Int> {
            return isLoginDeviceListFragmentShowStateFlow
        }
        fun setShowStateFlow(value: Int) {
            _isLoginDeviceListFragmentShowStateFlow.value = value
        }
    }
    /**
     * Declared last but assigned only in onAttach, and only when the shared store manager already
     * holds this ViewModel.
     */
    private var fragmentVM: LoginDeviceListFragmentVM? = null
}
