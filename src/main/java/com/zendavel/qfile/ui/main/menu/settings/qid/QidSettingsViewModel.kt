/*
 * Backs the QID account settings screen: it loads the signed-in QID accounts through QidModel into
 * LiveData, tracks whether the device can use strong biometrics, and carries out sign-out and
 * biometric login changes. Each action runs in viewModelScope, moves storage and cloud calls to
 * Dispatchers.IO, and reports back through LiveData, LiveEvent and replaying SharedFlows.
 * refreshInternal is the shared reload step that init, pull-to-refresh, sign-out and biometric
 * disabling all end with, so the account list, the id set and the empty flag are set from one
 * result.
 */
package com.zendavel.qfile.ui.main.menu.settings.qid

import android.app.Application
import android.content.Context
import androidx.biometric.BiometricManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zendavel.cloud.QnapCloud
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.toLiveData
import com.zendavel.qfile.model.cache.QfileCache
import com.zendavel.qfile.model.qid.QidAccount
import com.zendavel.qfile.model.qid.QidModel
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.qsyncpro.SimplifyUtils
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.databind.SwitchHandler
import com.zendavel.qfile.ui.viewmodels.RefreshControl
import com.zendavel.tutkcontroller.VlinkController1_1
import com.lanmetro.base.uiv2.common.Event
import com.lanmetro.base.wrapper.loginmanager.cloud.QBW_CloudLinkInfoManager
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController
import com.zendavel.cerificate.CertificateHelper
import com.lanmetro.common.library.database.room.QCL_RoomDatabase
import com.lanmetro.common.library.database.room.entities.QidStatus
import com.lanmetro.common.library.login.QCL_CloudInfo
import com.lanmetro.common.library.login.QCL_CloudUtil
import com.lanmetro.debugtools.DebugLog
import com.lanmetro.glidelib.GlideUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Implements RefreshControl, so onRefresh and isLoading can drive a pull-to-refresh control.
 */
class QidSettingsViewModel(
    application: Application
) : AndroidViewModel(application), RefreshControl {

    internal var isKeepDevice = false
    internal lateinit var qid: String
    internal var containQsync = false
    internal var containAutoUpload = false

    /**
     * Reads the application context on each access instead of using the application passed to the
     * constructor.
     */
    private val ctx: Context get() = QfileApplication.applicationContext
    /**
     * Starts as an empty list rather than null, so lookups and the summary see no accounts until
     * the first load posts.
     */
    private val _accountList = MutableLiveData<List<QidAccount>>().apply { value = emptyList() }
    val accountList = _accountList as LiveData<List<QidAccount>>

    // Account ids of the signed-in QIDs
    private var qidLoginUserIdSet = emptySet<String>()

    /**
     * Created on first use, which is on the IO dispatcher during the init refresh.
     */
    private val qidModel by lazy { QidModel(ctx) }
    private val vlinkController by lazy { VlinkController1_1(ctx) }
    /**
     * Stays false until the first refresh posts, so an empty state is not shown while loading.
     */
    val noQidAccount = MutableLiveData(false)

    val addNewQidEvent = EventClickHandler()
    val signOutQidClickEvent = EventClickHandler()
    /**
     * Carries biometricResultCode, the last BiometricManager.canAuthenticate code, or -1 if no
     * check has finished yet.
     */
    val enableBiometricAuthEvent = LiveEvent<Int>()
    val disableBiometricAuthEvent = LiveEvent<Unit>()
    val restartAutoUploadEvent = LiveEvent<Unit>()

    /**
     * Set only by checkBiometricCapability; init starts that check, but a toggle before it
     * finishes still sends -1.
     */
    var biometricResultCode = -1

    private val _isLoading = MutableLiveData<Boolean>()
    override val isLoading = _isLoading.toLiveData()

    private val _isSigningOut = MutableLiveData<Boolean>()
    val isSigningOut = _isSigningOut.toLiveData()
    val signOutFinishEvent = LiveEvent<Boolean>() // true when the only account was signed out

    val loseBiometricCapabilitiesEvent = LiveEvent<Unit>()

    val showBiometricSwitch = MutableLiveData(true)
    private val _biometricAuthEnabled = MutableLiveData<Boolean>()
    /**
     * When the value passed in is true the handler requests disabling, otherwise enabling with the
     * cached result code. The lambda always returns false, and _biometricAuthEnabled is written
     * only by updateBiometricSwitch.
     */
    val biometricAuthSwitch = SwitchHandler(_biometricAuthEnabled) {
        if (it) {
            disableBiometricAuthEvent.value = Unit
        } else {
            enableBiometricAuthEvent.value = biometricResultCode
        }
        false
    }

    /**
     * With replay = 1, a collector that subscribes later still receives the most recent emission.
     */
    private val _uiEvents = MutableSharedFlow<Event<UiEvent>>(replay = 1)
    val uiEvents = _uiEvents.asSharedFlow()

    private val _toastEvents = MutableSharedFlow<Event<Int>>(replay = 1)
    val toastEvent = _toastEvents.asSharedFlow()

    /**
     * Starts a local reload (updateFromCloud false) and, separately, a capability check that fills
     * showBiometricSwitch and biometricResultCode.
     */
    init {
        refresh()

        viewModelScope.launch {
            checkBiometricCapability()
        }
    }

    /**
     * Chooses by list size: 0 gives the sign-in string, 1 gives that account's nickName, and 3
     * gives the amount format filled with 3.
     */
    fun getQidSummaryString(ctx: Context, accountList: List<QidAccount>): String {
        return when (accountList.size) {
            0 -> {
                ctx.getString(R.string.qid_signin)
            }

            1 -> {
                accountList.first().nickName
            }

            else -> {
                ctx.getString(R.string.login_qid_amount_format_string, accountList.size)
            }
        }
    }

    /**
     * Matches on the account field, not nickName; returns null when no load has set the list or
     * nothing matches.
     */
    fun getAccountInfoByName(account: String): QidAccount? {
        return _accountList.value?.find { it.account == account }
    }

    /**
     * Reads the set that refreshInternal replaces on each reload, so it is empty before the first
     * load.
     */
    fun isQidLoginUserId(userId: String): Boolean {
        return qidLoginUserIdSet.contains(userId)
    }

    /**
     * Runs on the main dispatcher because _isLoading uses setValue; only refreshInternal moves to
     * IO.
     */
    fun refresh(updateFromCloud: Boolean = false) {
        viewModelScope.launch {
            _isLoading.value = true
            refreshInternal(updateFromCloud)
            _isLoading.value = false
        }
    }

    /**
     * Notifies when an account still uses biometric login while the device
     * can no longer authenticate with strong biometrics.
     */
    fun checkBiometricCapabilityWithAccount() {
        // Reads accountList.value from the IO thread; the event is posted only when strong
        // biometrics are unavailable and at least one account still has tokenRefreshBehavior
        // "biometric".
        viewModelScope.launch(Dispatchers.IO) {
            val biometricManager = BiometricManager.from(ctx)
            val authenticateResponse =
                biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            if (authenticateResponse != BiometricManager.BIOMETRIC_SUCCESS &&
                accountList.value?.firstOrNull { it.tokenRefreshBehavior == "biometric" } != null
            ) {
                loseBiometricCapabilitiesEvent.postValue(Unit)
            }
        }
    }

    /**
     * qidLoginUserIdSet is assigned at once, while the list and empty flag arrive later through
     * postValue on the main thread.
     */
    private suspend fun refreshInternal(updateFromCloud: Boolean = false) {
        withContext(Dispatchers.IO) {
            qidModel.refresh(updateFromCloud)
                .also {
                    _accountList.postValue(it)
                    qidLoginUserIdSet = it.map { it.account }.toSet()
                    checkBiometricCapability()
                    noQidAccount.postValue(it.isEmpty())
                }
        }
    }

    /**
     * Returns false when no server is stored under serverUniqueId; otherwise compares that
     * server's qid with the given one.
     */
    internal fun isQidServer(qid: String, serverUniqueId: String): Boolean {
        return SimplifyUtils.General.getServer(serverUniqueId)
            ?.let { server -> QCL_CloudUtil.compareTwoQidInfo(ctx, server.qid, qid) } ?: false
    }

    /**
     * Runs the whole sign-out on IO; _isSigningOut brackets it and is cleared on both success and
     * failure.
     */
    internal fun signOutQid(qid: String, isKeepDevice: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _isSigningOut.postValue(true)

            try {
                // Taken before anything is removed, so the finish event reports whether the last
                // remaining account was signed out.
                val isSingleAccount = accountList.value?.size == 1

                val vlinkController = VlinkController1_1(ctx)

                ServerConnectionManager.getLegacyDB().let {
                    // An empty qid skips all cleanup in this block, but the cloud device list is
                    // still deleted and the list reloaded below.
                    if (qid.isNotEmpty()) {
                        val remoteSession = Settings().session.mainRemoteSession
                        // Cloud-side cleanup runs only when the main session is a cloud session of
                        // this QID: the session is reset, cloud storage is marked not added, and
                        // caches, Glide files and Room rows keyed by qid are removed.
                        if (remoteSession is RemoteSession.Cloud && remoteSession.qid == qid) {
                            RemoteSessionManager.setMainRemoteSession(RemoteSession.None)
                            com.zendavel.qfile.model.qid.QidModel()
                                .setCloudStorageAdded(qid, false)

                            QfileCache.cloudObjCacheMgr.clear(qid)
                            QfileCache.cloudSpaceCacheMgr.clear(qid)
                            GlideUtil.clearCacheFileByPrefix(QfileApplication.applicationContext, qid)

                            QfileApplication.roomDb.let {
                                it.downloads().deleteAllWithServer(qid)
                                it.uploads().deleteAllWithServer(qid)
                                it.recentFileRecord().deleteRecords(qid)
                                it.qidAccountExtraInfo().delete(qid)
                            }
                        }

                        // Stays empty unless the main session is a NAS session; the isNotEmpty
                        // check below keeps an empty id from matching any server.
                        val connectedServerId = if (remoteSession is RemoteSession.Nas) {
                            remoteSession.serverId
                        } else {
                            ""
                        }
                        // If this returns null, the !! below throws into the catch, so the spinner
                        // stops and no finish event or reload happens.
                        val clickedQidServerList = it.getServerList(qid)
                        // Without keeping devices, each server of this QID loses its certificate
                        // and is deleted with its related data; if it is the connected NAS, that
                        // session is logged out first. The delete callback posts
                        // restartAutoUploadEvent.
                        if (!isKeepDevice) {
                            for (server in clickedQidServerList!!) {
                                CertificateHelper.removeCertification(server.uniqueID, ctx)
                                if (server.uniqueID == connectedServerId && connectedServerId.isNotEmpty()) {
                                    QfileApplication.sessionModel.logout(connectedServerId, true)
                                    RemoteSessionManager.setMainRemoteSession(RemoteSession.None)
                                }
                                ServerConnectionManager.deleteServerWithRelativeData(
                                    server.uniqueID
                                ) {
                                    restartAutoUploadEvent.postValue(Unit)
                                }
                            }
                        } else {
                            // Clear the belong type of all devices before keeping them.
                            clearCloudDeviceBelongType(ctx, qid)

                            // When keeping devices, the account is stored as REMOVED with tokens
                            // copied from the in-memory QidAccount and both timestamps set to now;
                            // nothing is written if the account is not in the list.
                            getAccountInfoByName(qid)?.let {
                                QCL_RoomDatabase.getInstance(ctx).qidAccount().upsert(
                                    com.lanmetro.common.library.database.room.entities.QidAccount(
                                        it.account,
                                        it.site,
                                        it.tokenRefreshBehavior,
                                        it.accessToken,
                                        it.refreshToken,
                                        it.nickName,
                                        it.email,
                                        it.phone,
                                        System.currentTimeMillis(),
                                        System.currentTimeMillis(),
                                        QidStatus.REMOVED,
                                    )
                                )
                            }
                        }

                        // Passes true here, while the biometric paths pass false.
                        vlinkController.signOutQid(QCL_CloudInfo("", qid, ""), true)

                        QnapCloud.getCredentialModel(ctx).removeCredential(qid)

                        // Receives the server list on both branches, including when devices are
                        // kept.
                        QBW_CloudLinkInfoManager.getInstance()
                            .clearServerCloudLinkInfoByQid(clickedQidServerList)
                    }
                }
                // Runs for every sign-out, empty qid included, before the finish event is posted.
                QCL_CloudUtil.deleteCloudDeviceListFromDB(ctx, qid)
                _isSigningOut.postValue(false)
                signOutFinishEvent.postValue(isSingleAccount)

                // Reload the account list after signing out.
                refreshInternal()

            } catch (e: Exception) {
                // Any failure only stops the spinner: no finish event is sent and the list is not
                // reloaded.
                e.printStackTrace()
                _isSigningOut.postValue(false)
            }
        }
    }

    /**
     * Resets the QID info on each stored server of this QID and saves it without changing the
     * server order.
     */
    private fun clearCloudDeviceBelongType(ctx: Context, qid: String) {
        var controller = QBW_ServerController(ctx)
        val serverList = controller.getServerList(qid)
        for (server in serverList) {
            server.resetQIDInfo()
            controller.updateServerNoChangeOrderToDB(server.getUniqueID(), server)
        }
    }

    /**
     * Pull-to-refresh is the only caller shown here that asks QidModel to update from the cloud.
     */
    override fun onRefresh() {
        refresh(updateFromCloud = true)
    }

    /**
     * The switch shows when strong biometrics work or are only not enrolled yet; any other code,
     * such as missing hardware, hides it. The code is cached in biometricResultCode and also
     * returned.
     */
    private suspend fun checkBiometricCapability(): Int {
        return withContext(Dispatchers.IO) {
            val biometricManager = BiometricManager.from(ctx)
            val authenticateResponse =
                biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            DebugLog.log("checkBiometricCapability result: $authenticateResponse")

            showBiometricSwitch.postValue(
                authenticateResponse == BiometricManager.BIOMETRIC_SUCCESS ||
                        authenticateResponse == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
            )
            biometricResultCode = authenticateResponse
            return@withContext authenticateResponse
        }
    }


    /**
     * Checks the biometric capability and sends the result to the UI.
     */
    fun onEnableBiometricAuth(account: String) = viewModelScope.launch {
        _isLoading.value = true

        val authenticateResponse =
            checkBiometricCapability()
        _uiEvents.emit(
            Event(UiEvent.CheckBiometricCapabilityResult(authenticateResponse))
        )

        _isLoading.value = false
    }

    /**
     * For each account on biometric login, signs out of the controller and resets its stored
     * credential to empty values with "default", then reloads the list.
     */
    fun confirmLoseBiometricCapabilities() {
        viewModelScope.launch {
            accountList.value?.forEach { qidAccount ->
                if (qidAccount.tokenRefreshBehavior == "biometric") {
                    vlinkController.signOutQid(
                        QCL_CloudInfo("", qidAccount?.account, ""),
                        false
                    )

                    val credentialModel =
                        QnapCloud.getCredentialModel(ctx)
                    credentialModel.setCloudCredentialSuspend(qidAccount.account, "", "", "default")
                }
            }
            refreshInternal()
        }
    }

    /**
     * Refreshes the account's token with biometric login and reloads the account list.
     */
    fun processBiometricAuthentication(account: String) {
        // Returns before showing loading if the account is not in the list. On success it reloads
        // only the list and empty flag through getAccountList, so qidLoginUserIdSet and the
        // capability check are not updated; on failure nothing is shown or reloaded.
        viewModelScope.launch(Dispatchers.Main) {
            val qidAccount = accountList.value?.find { it.account == account } ?: return@launch

            _isLoading.value = true
            val result = refreshBiometricToken(qidAccount)
            if (result) {
                _toastEvents.emit(Event(R.string.biometric_auth_enabled))

                val accounts = qidModel.getAccountList()
                _accountList.postValue(accounts)
                noQidAccount.postValue(accounts.isEmpty())
            }
            _isLoading.value = false
        }
    }

    /**
     * Turns off biometric login for the given QID.
     */
    fun disableBiometricAuthentication(qid: String) {
        // Signs out, clears the stored credential and reloads all on IO, with isLoading set on the
        // main thread around it.
        viewModelScope.launch {
            _isLoading.value = true

            withContext(Dispatchers.IO) {
                vlinkController.signOutQid(QCL_CloudInfo("", qid, ""), false)
                QnapCloud.getCredentialModel(ctx).setCloudCredentialSuspend(qid, "", "", "default")
                refreshInternal()
            }
            _isLoading.value = false
        }
    }

    /**
     * Moves the model's token refresh to IO and returns its Boolean result unchanged.
     */
    private suspend fun refreshBiometricToken(
        qidAccount: QidAccount
    ): Boolean = withContext(Dispatchers.IO) {
        return@withContext qidModel.refreshBiometricToken(qidAccount)
    }

    /**
     * True only when the account is found and its tokenRefreshBehavior is "biometric"; a missing
     * account gives false. Uses setValue, so it must be called on the main thread.
     */
    fun updateBiometricSwitch(account: String) {
        val isBiometric =
            _accountList.value?.firstOrNull { it.account == account }?.tokenRefreshBehavior ==
                    "biometric"

        _biometricAuthEnabled.value = isBiometric
    }
}
