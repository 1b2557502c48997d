package com.zendavel.qfile.model.filebrowser

import android.os.Looper

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.isEsNas
import com.zendavel.qfile.common.ext.isQne
import com.zendavel.qfile.data.file.SystemInfo
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.ExtraInfo
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filestation.QfileApiShareDataManager
import com.zendavel.qfile.repository.servers.ServerExtraInfo
import com.lanmetro.common.library.datastruct.QCL_Session
import com.lanmetro.debugtools.DebugLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * Holds the thumbnail display state: a global show-thumbnail switch and, per server,
 * a [ThumbnailDisplayInfo] built from local records and refreshed from the server's system info.
 */
class ThumbnailDisplayStateModel {

    companion object {
        private const val TAG = "ThumbnailDisplayStateModel"
    }

    /** Global switch whether thumbnails are shown, persisted in [Settings]. */
    private val _showThumbnail = MutableStateFlow(false)
    val isShowThumbnail: StateFlow<Boolean> = _showThumbnail

    /** Thumbnail display state per server id. */
    private val serverThumbnailDisplayInfoMap = mutableMapOf<String, MutableStateFlow<ThumbnailDisplayInfo>>()

    /** Running check job per server id. */
    private val checkJobMap = mutableMapOf<String, CheckJob>()

    private val _notice = MutableStateFlow<ThumbnailNotice?>(null)

    /** Pending notice for the UI, cleared with [consumeNotice]. */
    val notice: StateFlow<ThumbnailNotice?> = _notice

    /**
     * Servers with an MMC installation in progress; the value tells whether the installing bar was dismissed.
     */
    private val installTracks = mutableMapOf<String, Boolean>()

    init {
        _showThumbnail.value = Settings().showThumbnail
    }

    fun showThumbnail(isShow: Boolean) {
        // Settings is written only when the value changes.
        if (isShow != _showThumbnail.value) {
            _showThumbnail.value = isShow
            val setting = Settings()
            setting.showThumbnail = isShow
        }
    }

    /**
     * Stores the client preference for a server and updates its state if the server is tracked.
     */
    fun setPreference(serverId: String, on: Boolean) {
        Settings().setThumbnailPreference(serverId, on)

        // Only existing flows are updated; others read the stored preference when their flow is
        // created.
        serverThumbnailDisplayInfoMap[serverId]?.let { state ->
            state.value = state.value.copy(isShow = on)
        }
    }

    /**
     * Emits the client preference of the given server; an empty id yields `false`.
     */
    fun remotePreference(serverId: String): Flow<Boolean> {
        // An empty id returns at once, so no state flow or record lookup is made for it.
        if (serverId.isEmpty()) return flowOf(false)
        // flow {} defers the suspending lookup until collection starts.
        return flow { emitAll(ensureRemoteThumbStateFlow(serverId)) }
            .map { it.isShow }
            .distinctUntilChanged()
    }

    /**
     * Applies the login result to the server's thumbnail state. QNE and ES NAS servers are skipped.
     */
    suspend fun applyLoginStatus(
        serverId: String,
        isAdmin: Boolean,
        loginSysInfo: QfileApi.Params.LoginSysInfo?,
        fromFailState: Boolean,
    ) {
        val server = ServerConnectionManager.getServerSuspend(serverId) ?: return
        if (server.isQne || server.isEsNas()) return
        // The role is applied before branching, so RoleOnly still updates isAdmin.
        ensureRemoteThumbStateFlow(serverId).run { update { it.copy(isAdmin = isAdmin) } }
        val qts = loginSysInfo?.sysInfo as? SystemInfo.Qts
        val path = ThumbnailGuidanceDecider.loginStatusAction(
            isFullLogin = loginSysInfo != null,
            hasLoginStatus = qts != null,
            fromFailState = fromFailState,
        )
        when (path) {
            LoginStatusAction.ApplyLoginStatus -> qts?.let {
                // isLoginFetch = true lets syncOnStatus treat this result as a login fetch.
                applySystemInfo(serverId, isAdmin, normalizeMmc(it), isLoginFetch = true)
            }
            LoginStatusAction.CheckAtLogin -> triggerCheckThumbnailJob(QfileApplication.appScope, serverId, atLogin = true)
            LoginStatusAction.RoleOnly -> Unit
        }
    }

    /**
     * Starts a check of the server's thumbnail status on the main thread.
     * A running check is kept, unless it is a regular check and a login check is requested;
     * then the regular one is cancelled and replaced.
     */
    fun triggerCheckThumbnailJob(scope: CoroutineScope, serverId: String, atLogin: Boolean = false) {
        // The job map is only touched on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            QfileApplication.appScope.launch { triggerCheckThumbnailJob(scope, serverId, atLogin) }
            return
        }
        // Only an active job counts; finished or cancelled entries are overwritten below.
        val existing = checkJobMap[serverId]?.takeIf { it.job.isActive }
        if (existing != null) {
            // A running login check is never replaced and a regular request never replaces
            // anything; only a login request cancels a running regular check.
            if (existing.atLogin || !atLogin) return
            existing.job.cancel()
        }
        // Runs on Main whatever the scope's dispatcher, so refresh and applySystemInfo touch the
        // maps on the main thread.
        val job = scope.launch(Dispatchers.Main) {
            val pair = obtainApi(serverId) ?: return@launch
            refresh(serverId, pair.first.isAdmin, pair.second, timeoutMs = 15000, isLoginFetch = atLogin)
        }
        checkJobMap[serverId] = CheckJob(job, atLogin = atLogin)
    }

    /**
     * Merges a system info result into the server's state, turns the preference off when the
     * status sync asks for it and saves the record.
     */
    private suspend fun applySystemInfo(
        serverId: String,
        isAdmin: Boolean,
        sysResult: SystemInfo.Qts,
        isLoginFetch: Boolean,
    ) {
        QfileApiShareDataManager.setExtraInfo(
            serverId,
            ExtraInfo(
                isAdminOfServer = isAdmin,
                showThumbnail = sysResult.showThumbnail,
                supportVideoTranscode = sysResult.supportVideoTranscode,
                supportedDocThumbnailExtension = sysResult.supportedDocThumbnailExtension,
            ),
        )
        // Recorded separately so a newly created flow starts from the last known mmcInstalled.
        Settings().setRecordedMmcInstalled(serverId, sysResult.mmcInstalled)
        ensureRemoteThumbStateFlow(serverId).apply {
            val prev = value
            val mergedRes = prev.copy(
                showMediaThumb = sysResult.showThumbnail,
                supportDocExtension = sysResult.supportedDocThumbnailExtension,
                isAdmin = isAdmin,
                mmcInstalled = sysResult.mmcInstalled,
            )
            // Uses the new mmcInstalled with the previous mmcInstalling, e.g. installing before
            // and mmcInstalled now true gives true.
            val installFinished = mergedRes.isMmcInstallFinished()

            // Tracking is dropped so a flow created later does not restore the installing flags.
            if (installFinished) installTracks.remove(serverId)

            // A finished installation clears the installing flags.
            if (installFinished) {
                value = mergedRes.copy(mmcInstalling = false, installingBarDismissed = false)
            }
            else
                value = mergedRes

            // Decided against prev, the state before this merge; installing counts only when it
            // was in progress and this result did not finish it.
            val sync = ThumbnailGuidanceDecider.syncOnStatus(
                prefOn = prev.isShow,
                installing = prev.mmcInstalling && !installFinished,
                prevShowable = prev.showMediaThumb,
                nowShowable = sysResult.showThumbnail,
                isLoginFetch = isLoginFetch,
            )
            if (sync != ThumbnailStatusSync.Keep) {
                DebugLog.log("ThumbnailDisplayStateModel preference turned off by status sync: $sync")
                // This also sets isShow = false on this same flow, so the saved record and later
                // readers see the updated value.
                setPreference(serverId, on = false)
                if (sync == ThumbnailStatusSync.TurnOffWithNotice) {
                    _notice.value = ThumbnailNotice(serverId, ThumbnailNoticeType.FsTurnedOff)
                }
            }
            // Only server-side capabilities are stored here; the preference lives in Settings and
            // mmcInstalled was recorded above.
            saveRecord(value)
        }
    }

    internal suspend fun saveRecord(thumbDisplayInfo: ThumbnailDisplayInfo) {
        QfileApplication.roomDb.serverExtraInfo().saveInfo(ServerExtraInfo(
            serverId = thumbDisplayInfo.serverId,
            canShowMediaThumbnail = thumbDisplayInfo.showMediaThumb,
            canShowDocThumbnail = thumbDisplayInfo.showDocThumb,
            supportDocThumbSet = thumbDisplayInfo.supportDocExtension,
        ))
    }

    /**
     * Fetches the server's system info now and returns the updated state,
     * or `null` when no session or no result is available.
     */
    suspend fun refreshNow(serverId: String): ThumbnailDisplayInfo? = withContext(Dispatchers.Main) {
        val pair = obtainApi(serverId)
        if (pair == null) {
            null
        } else {
            refresh(serverId, pair.first.isAdmin, pair.second, timeoutMs = 15000)
        }
    }

    suspend fun finishMmcInstallIfReady(serverId: String) {
        // The result is ignored; the installation is marked finished inside applySystemInfo once
        // MMC reports installed.
        refreshNow(serverId)
    }

    /**
     * Enables thumbnails on the server and refreshes the state.
     * Returns whether the server now shows media thumbnails.
     */
    suspend fun enableFsThumbnail(serverId: String): Boolean = withContext(Dispatchers.Main) {
        val pair = obtainApi(serverId) ?: return@withContext false
        val (session, api) = pair

        if (!sendEnableThumbnail(api)) return@withContext false

        val info = refresh(serverId, session.isAdmin, api, timeoutMs = 15000)
        // False also when the refresh fails or the server is not QTS.
        info?.showMediaThumb == true
    }

    /**
     * Sends the enable request to the server without refreshing the state.
     * Returns whether the request was accepted.
     */
    suspend fun enableFsSettingForInstall(serverId: String): Boolean = withContext(Dispatchers.Main) {
        val pair = obtainApi(serverId) ?: return@withContext false
        val (_, api) = pair

        // The state changes only at a later refresh.
        sendEnableThumbnail(api)
    }

    /**
     * Marks whether an MMC installation is in progress for the server.
     */
    fun setMmcInstalling(serverId: String, installing: Boolean) {
        // A new track starts with the bar not dismissed.
        if (installing) installTracks[serverId] = false else installTracks.remove(serverId)

        val state = serverThumbnailDisplayInfoMap[serverId]
        if (state != null) {
            state.value = state.value.copy(
                mmcInstalling = installing,
                installingBarDismissed = false,
            )
        }
    }

    /**
     * Hides the installing bar of a server whose installation is tracked.
     */
    fun dismissInstallingBar(serverId: String) {
        // Untracked servers are ignored, so a dismissal cannot be recorded before installing
        // starts.
        if (installTracks.containsKey(serverId)) {
            installTracks[serverId] = true
            serverThumbnailDisplayInfoMap[serverId]?.let { state ->
                state.value = state.value.copy(installingBarDismissed = true)
            }
        }
    }

    /**
     * Opens a valid session for the server and creates an API for it, or returns `null`.
     */
    internal suspend fun obtainApi(serverId: String): Pair<QCL_Session, QfileApi>? {
        // Session preparation runs on IO; a missing or invalid session returns null.
        val session = withContext(Dispatchers.IO) {
            ServerConnectionManager.prepareServerSessionSuspend(serverId)
        } ?.await()
        ?.session?.takeIf { it.isValid } ?: return null
        val api = QfileApi.createApi(session) ?: return null
        return session to api
    }

    suspend fun remoteThumbnailDisplayInfo(serverId: String): Flow<ThumbnailDisplayInfo> =
        ensureRemoteThumbStateFlow(serverId)

    fun forgetServer(serverId: String) {
        installTracks.remove(serverId)
        releaseThumbStateFlow(serverId)
    }

    /**
     * Cancels the server's check job and drops its state and notice.
     */
    fun releaseThumbStateFlow(serverId: String) {
        // installTracks is kept, so a flow created again for this server restores its installing
        // flags; forgetServer clears both.
        checkJobMap.remove(serverId)?.run { job.cancel() }
        serverThumbnailDisplayInfoMap.remove(serverId)
        dropNotice(serverId)
    }

    /** Clears the pending notice if it belongs to the server. */
    fun dropNotice(serverId: String) {
        // compareAndSet leaves a notice alone if it was replaced between the read and the clear.
        _notice.value?.takeIf { it.serverId == serverId }
            ?.let { _notice.compareAndSet(it, null) }
    }

    /**
     * Clears the notice if it is still the pending one.
     * @return whether this call cleared it
     */
    fun consumeNotice(notice: ThumbnailNotice): Boolean =
        _notice.compareAndSet(notice, null)

    /**
     * Fetches the system info and applies it. Returns `null` when the call fails or the server is not QTS.
     */
    internal suspend fun refresh(
        serverId: String,
        isAdmin: Boolean,
        api: QfileApi,
        timeoutMs: Int,
        isLoginFetch: Boolean = false,
    ): ThumbnailDisplayInfo? {
        val result = api.getSystemInfo(timeoutMs = timeoutMs)
        // A failed call or a success without data returns null and leaves the state untouched.
        val sysResult = (result as? CgiResult.Success<*>)?.data as SystemInfo? ?: return null
        // System info of another kind also leaves the state untouched.
        val sysResultQts = sysResult as? SystemInfo.Qts ?: return null
        applySystemInfo(serverId, isAdmin, normalizeMmc(sysResultQts), isLoginFetch)
        // Null if the flow was released while the refresh was running.
        return serverThumbnailDisplayInfoMap[serverId]?.value
    }

    /** Treats MMC as not installed when the decider reports a race between the two flags. */
    private fun normalizeMmc(sysResult: SystemInfo.Qts): SystemInfo.Qts =
        if (ThumbnailGuidanceDecider.isMmcRace(sysResult.showThumbnail, sysResult.mmcInstalled))
            /**
             * A reported race is treated as not installed, so isMmcInstallFinished stays false and
             * install tracking continues.
             */
            sysResult.copy(mmcInstalled = false) else sysResult

    /**
     * Sends `enable_thumbnail`; a status of 4 counts as failure.
     */
    private suspend fun sendEnableThumbnail(api: QfileApi): Boolean {
        val result = api.enableThumbnail()
        val status = (result as? CgiResult.Success<Int>)?.data
        // Any status except 4 counts as accepted, e.g. 0 gives true and 4 gives false; a
        // non-success result gives false.
        return if (status != null && status.toInt() != 4) {
            DebugLog.log("ThumbnailDisplayStateModel enable_thumbnail status=${status.toInt()}")
            true
        } else {
            DebugLog.log("ThumbnailDisplayStateModel enable_thumbnail failed: ${if (result is CgiResult.Success<Int>) "status=${result.data?.toInt()}" else result::class.java.simpleName}")
            false
        }
    }

    /**
     * Returns the server's state flow, creating it from the stored preference and records on first use.
     */
    internal suspend fun ensureRemoteThumbStateFlow(serverId: String): MutableStateFlow<ThumbnailDisplayInfo> {

        val existing = serverThumbnailDisplayInfoMap[serverId]
        if (existing != null) return existing
        // Wait until the database update has finished before reading records.
         QfileApplication.isDatabaseUpdating.first { !it }

        val server = ServerConnectionManager.getServerSuspend(serverId)
        // True only for a known server that is neither QNE nor ES NAS; an unknown server gives
        // false. It is stored as isQts.
        val isQne = server != null && !server.isQne && !server.isEsNas()
        val setting = Settings()
        val extraInfo = QfileApplication.roomDb.serverExtraInfo().getInfo(serverId)
        val defaults = ThumbnailDisplayInfo()
        val userOn = setting.isThumbnailPreferenceOn(serverId)
        val localMedia = extraInfo?.canShowMediaThumbnail ?: defaults.showMediaThumb
        val localDoc = extraInfo?.canShowDocThumbnail ?: defaults.showDocThumb
        val localDocExt = extraInfo?.supportDocThumbSet ?: defaults.supportDocExtension
        val recordedMmc = setting.recordedMmcInstalled(serverId)
        val installing = installTracks.containsKey(serverId)
        // Installing is true for any tracked server, dismissed only when the tracked value is
        // true; an untracked server gets false for both.
        val dismissed = installTracks[serverId] == true

        val newState = ThumbnailDisplayInfo(
            isShow = userOn,
            serverId = serverId,
            showMediaThumb = localMedia,
            showDocThumb = localDoc,
            supportDocExtension = localDocExt,
            isAdmin = false,
            mmcInstalled = recordedMmc,
            isQts = isQne,
            mmcInstalling = installing,
            installingBarDismissed = dismissed,
        )

        // The waits above can suspend, so another caller may have created the flow meanwhile;
        // getOrPut keeps that one so every collector shares a single flow, and newState is then
        // discarded.
        return serverThumbnailDisplayInfoMap.getOrPut(serverId) { MutableStateFlow(newState) }
    }

    private class CheckJob(
        val job: Job,
        val atLogin: Boolean,
    )

    data class ThumbnailNotice(val serverId: String, val type: ThumbnailNoticeType)

    /**
     * Thumbnail display state of one server.
     */
    data class ThumbnailDisplayInfo(
        /** Client preference for showing thumbnails on this server. */
        val isShow: Boolean = false,
        val serverId: String = "",
        val showMediaThumb: Boolean = false,
        val showDocThumb: Boolean = false,
        val supportDocExtension: Set<String> = setOf("pdf"),
        val isAdmin: Boolean = false,
        val mmcInstalled: Boolean? = false,
        val isQts: Boolean = false,
        /** An MMC installation is in progress. */
        val mmcInstalling: Boolean = false,
        val installingBarDismissed: Boolean = false,
    ) {
        /**
         * QTS servers get the switch even when neither thumbnail kind is enabled.
         */
        fun showDisplayThumbSwitch(): Boolean =
            isQts || showMediaThumb || showDocThumb

        /** The tracked installation has finished once MMC is reported as installed. */
        fun isMmcInstallFinished(): Boolean = mmcInstalling && mmcInstalled == true

        /**
         * The bar shows only while the client preference is on.
         */
        fun showInstallingBar(): Boolean =
            isShow && mmcInstalling && !installingBarDismissed

        fun turnOnDecision(): ThumbnailGuidanceDecision =
            ThumbnailGuidanceDecider.decide(showMediaThumb, mmcInstalled, isAdmin)
    }

}
