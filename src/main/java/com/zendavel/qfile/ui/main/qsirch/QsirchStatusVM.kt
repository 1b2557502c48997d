/*
 * Drives the Qsirch station on one server through a status check, enabling, installation and a
 * wait until it is ready, and reports each stage to the UI as a StatusEvent on a single LiveEvent.
 * The public entry points each cancel the job held in crtJob and launch a replacement on
 * Dispatchers.IO. The flows share crtCrc as the controller that carries the session, the last
 * error code and the cancel flag between calls. Every successful path ends in waitInitializing,
 * which polls getStationErrorCode every three seconds until it gets a terminal status. A missing
 * server or an absent or invalid session ends a flow with NoSystemSid.
 */
package com.zendavel.qfile.ui.main.qsirch

import android.os.Parcelable

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.system.data.SYSAppCenterQPKGEntry
import com.zendavel.qfile.data.qsirch.QsirchStatus
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.qsirch.AuthQsirchController
import com.zendavel.qfile.repository.qsirch.QsirchApi
import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.common.library.datastruct.QCL_NASControlInfo
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.datastruct.QCL_Session
import com.lanmetro.common.library.datastruct.QCL_VolumeInfo
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil
import com.lanmetro.debugtools.DebugLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize

class QsirchStatusVM : ViewModel() {
    sealed class StatusEvent : Parcelable {
        @Parcelize
        data class Finished(val isSuccess: Boolean) : StatusEvent()

        @Parcelize
        data object NoSystemSid : StatusEvent()

        @Parcelize
        data object NotEnableInstall : StatusEvent()

        @Parcelize
        data object NotEnableInstallNoAdmin : StatusEvent()

        /**
         * Carries the server's uniqueID and the volume list read from the controller after the
         * volume-selectability check.
         */
        @Parcelize
        data class SelectVolume(val serverId: String, val volumeList: List<QCL_VolumeInfo>):StatusEvent()

        @Parcelize
        data object Cancelled : StatusEvent()

        /**
         * Every post in this class uses the default empty processingString.
         */
        @Parcelize
        data class Installing(val processingString:String = ""):StatusEvent()

        @Parcelize
        data object Initializing : StatusEvent()

        @Parcelize
        data object Indexing : StatusEvent()

        @Parcelize
        data object CannotIndex : StatusEvent()

        @Parcelize
        data object Enabling:StatusEvent()
    }

    private val appContext = QfileApplication.applicationContext

    /**
     * Every flow posts to this with postValue, never setValue, because all of them run on
     * Dispatchers.IO.
     */
    val statusInfoUiEvent = LiveEvent<StatusEvent>()


    /**
     * Job of the flow that is currently running; each entry point and waitInitializing cancel it
     * before launching their own job.
     */
    private var crtJob: Job? = null
    /**
     * Controller for the current flow; cancel() sets its cancel flag, and the flows check
     * isCancelled as well as isActive after each server call before posting anything.
     */
    private var crtCrc: QBW_CommandResultController = QBW_CommandResultController()
    private var progressing:String = ""


    fun checkStationStatus(serverId: String) {
        crtJob?.cancel()
        crtJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                // The controller is replaced inside the coroutine, so a cancel() that arrives
                // before this line reaches the previous controller; the cancelled job still stops
                // the flow.
                crtCrc = QBW_CommandResultController()
                val (getErrorCodeSuccess, errorCode) = getStationErrorCode(serverId, crtCrc)
                // getStationErrorCode returns (false, 6) when cancelled, so this check has to come
                // before the failure branch, otherwise a cancel would be reported as NoSystemSid.
                if(!isActive || crtCrc.isCancelled){
                    return@launch
                }
                when {
                    !getErrorCodeSuccess -> {
                        DebugLog.log("Qsirch getStationErrorCode failed. ErrorCode: $errorCode")
                        statusInfoUiEvent.postValue(StatusEvent.NoSystemSid)
                    }

                    else -> {
                        DebugLog.log("Qsirch checkStationStatus errorCode: $errorCode")
                        // For example, 529 hands over to waitInitializing, which posts
                        // Initializing and then Indexing on its first poll.
                        when (errorCode) {
                            0 -> {
                                statusInfoUiEvent.postValue(StatusEvent.Finished(true))
                            }

                            2 -> {
                                statusInfoUiEvent.postValue(StatusEvent.NoSystemSid)
                            }

                            116 -> {
                                statusInfoUiEvent.postValue(StatusEvent.NotEnableInstall)
                            }

                            520 -> {
                                statusInfoUiEvent.postValue(StatusEvent.NotEnableInstallNoAdmin)
                            }

                            528 -> {
                                // waitInitializing cancels crtJob, which is this coroutine, and
                                // polls in a new job, so the call has to be the last step here.
                                waitInitializing(serverId)
                            }

                            529 -> {
                                waitInitializing(serverId)
                            }

                            530 -> {
                                statusInfoUiEvent.postValue(StatusEvent.CannotIndex)
                            }

                            6 -> {
                                statusInfoUiEvent.postValue(StatusEvent.Cancelled)
                            }

                            else -> {
                                statusInfoUiEvent.postValue(StatusEvent.Finished(false))
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception from the lookup ends the check as Finished(false).
                DebugLog.log(e)
                statusInfoUiEvent.postValue(StatusEvent.Finished(false))
            }
        }
    }

    fun cancel() {
        // The controller is cancelled before the job so that a flow blocked in a server call sees
        // isCancelled when that call returns.
        crtCrc.cancel()
        crtJob?.cancel()
        // Posted unconditionally, even when no flow is running.
        statusInfoUiEvent.postValue(StatusEvent.Cancelled)
    }

    /**
     * Posts SelectVolume and stops when the NAS reports that volumes can be chosen; otherwise it
     * installs right away on the default volume.
     */
    private suspend fun prepareInstallStation(authApi : QBW_AuthenticationAPI, server: QCL_Server, crc: QBW_CommandResultController) {
        withContext(Dispatchers.IO){
            var shouldSelectVolume = false
            // Volume selectability is only queried when the firmware string is non-empty and
            // passes validNASFWversion against "4.2.1".
            if (server.fWversion.isNotEmpty() && QCL_FirmwareParserUtil.validNASFWversion(
                    "4.2.1",
                    server.fWversion
                )
            ) {
                shouldSelectVolume = getVolumeForInstallStation(authApi,crc)
                DebugLog.log("Qsirch hasVolume: $shouldSelectVolume, errorCode: ${crc.errorCode}")
                if (crc.isCancelled) {
                    return@withContext
                } else if (shouldSelectVolume) {
                    val volumeList = crc.volumeInfoArrayList
                    // Returns without installing; no further event is posted by this flow.
                    statusInfoUiEvent.postValue(StatusEvent.SelectVolume(server.uniqueID, volumeList))
                    return@withContext
                }
            }
            // The same controller is passed on, so the session and cancel flag carry over into the
            // install job.
            installStation(authApi, server.uniqueID, "",crc)
        }
    }

    /**
     * Launches a new job that replaces crtJob; when it is reached from prepareInstallStation, this
     * cancels the enableOrInstallStation job it is running in, and the install continues in the
     * new job.
     */
    fun installStation(tempAuthAPI:QBW_AuthenticationAPI?, serverId: String, selectVolumeNo: String = "", crc: QBW_CommandResultController) {
        crtJob?.cancel()
        crtCrc = crc
        crtJob = viewModelScope.launch(Dispatchers.IO) {
            val server = ServerConnectionManager.getServerSuspend(serverId)
            if (server == null) {
                DebugLog.log("Qsirch installStation no server")
                statusInfoUiEvent.postValue(StatusEvent.NoSystemSid)
                return@launch
            }

            //Make sure  crc have a correct sid
            var sysSession = crc.qdkSystem as? QCL_Session
            // A cached session is fetched only when crc holds no QCL_Session; an invalid session
            // already held by crc is not replaced but ends the flow.
            if(sysSession == null){
                val cachedSession = QfileApplication.sessionModel.obtainSessionAsync(serverId)?.await()
                sysSession = cachedSession?.session
            }
            if(sysSession == null || !sysSession.isValid){
                DebugLog.log("Qsirch enableOrInstallStation getSession failed.")
                statusInfoUiEvent.postValue(StatusEvent.NoSystemSid)
                return@launch
            }
            // Written back so that the later install calls made through crc use the same session.
            crc.qdkSystem = sysSession
            if(!isActive || crc.isCancelled){
                return@launch
            }
            // Without a supplied API, a fresh AuthQsirchController built on the application
            // context is used.
            val authApi = tempAuthAPI ?: AuthQsirchController(appContext)
            try {
                // Posted before the install status query, so the UI shows Installing even when the
                // status is 5 and the install step is skipped.
                statusInfoUiEvent.postValue(StatusEvent.Installing())
                val statusCode = authApi.getStationInstallStatus(crc)
                if(!isActive || crc.isCancelled){
                    return@launch
                }
                // Status code 5 skips the install call and goes straight to polling.
                if(statusCode == 5){
                    waitInitializing(server.uniqueID)
                    return@launch
                }
                // Built from the IP and port last recorded on crc together with the server.
                val controlInfo: QCL_NASControlInfo? = QCL_NASControlInfo.Builder()
                    .setConnectionIp(crc.lastConnectionIP)
                    .setConnectionPort(crc.lastConnectionPort)
                    .setServer(server)
                    .build()
                val result = authApi.installStation(controlInfo,selectVolumeNo,crc, null as android.os.Handler?)
                if(!isActive || crc.isCancelled){
                    return@launch
                }
                if (result) {
                    waitInitializing(server.uniqueID)
                } else {
                    statusInfoUiEvent.postValue(StatusEvent.Finished(false))
                }
            } catch (e: Exception) {
                DebugLog.log("Install Qsirch station failed: ${e.message}")
                statusInfoUiEvent.postValue(StatusEvent.Finished(false))
                e.printStackTrace()
            }
        }
    }

    fun enableOrInstallStation(serverId: String) {
        crtJob?.cancel()
        crtJob = viewModelScope.launch(Dispatchers.IO) {
            // Enabling is posted first, before the server lookup, so the UI gets it even when the
            // flow ends at once with NoSystemSid.
            statusInfoUiEvent.postValue(StatusEvent.Enabling)
            val server = ServerConnectionManager.getServerSuspend(serverId)
            if (server == null) {
                DebugLog.log("Qsirch enableOrInstallStation no server")
                statusInfoUiEvent.postValue(StatusEvent.NoSystemSid)
                return@launch
            }

            //Make sure crc have a correct sid
            crtCrc = QBW_CommandResultController()
            val cachedSession = QfileApplication.sessionModel.obtainSessionAsync(serverId)?.await()
            val sysSession = cachedSession?.session
            if(sysSession == null || !sysSession.isValid){
                DebugLog.log("Qsirch enableOrInstallStation getSession failed.")
                statusInfoUiEvent.postValue(StatusEvent.NoSystemSid)
                return@launch
            }
            crtCrc.qdkSystem = sysSession

            val authApi = AuthQsirchController(appContext)
            // The outcome is read back from crtCrc.errorCode rather than from a return value.
            authApi.checkQpkgStatus(sysSession, crtCrc)
            if(!isActive || crtCrc.isCancelled){
                return@launch
            }

            DebugLog.log("Qsirch enableOrInstallStation checkQpkgStatus errorCode:${crtCrc.errorCode}.")
            when (crtCrc.errorCode) {
                0 -> {
                    waitInitializing(serverId)
                }

                521 -> {
                    statusInfoUiEvent.postValue(StatusEvent.Installing())
                    // A temporary entry with qpkgType 11 is the only input waitInstalling gets
                    // besides the session and controller.
                    val tmpQpkg = SYSAppCenterQPKGEntry()
                    tmpQpkg.qpkgType = 11
                    val result = authApi.waitInstalling(sysSession, tmpQpkg, crtCrc, null)
                    if (result) {
                        waitInitializing(serverId)
                    } else if (isActive && !crtCrc.isCancelled) {
                        statusInfoUiEvent.postValue(StatusEvent.Finished(false))
                    }
                }

                516 -> {
                    // Enabling runs inside this job; only a successful enable moves on to polling.
                    enableStation(authApi, sysSession, serverId, crtCrc)
                }

                517,
                519 -> {
                    statusInfoUiEvent.postValue(StatusEvent.NotEnableInstallNoAdmin)
                }

                // Ends either in SelectVolume or in an installStation job that replaces this one.
                518 -> {
                    prepareInstallStation(authApi, server, crtCrc)
                }

                else -> {
                    statusInfoUiEvent.postValue(StatusEvent.NoSystemSid)
                }
            }
        }
    }

    /**
     * Enables the station with the given session and starts polling on success; it posts
     * Finished(false) on failure.
     */
    private suspend fun enableStation(authApi: QBW_AuthenticationAPI,systemSession: QCL_Session,serverId: String,crc: QBW_CommandResultController){
        withContext(Dispatchers.IO){
            val isSuccess =  authApi.enableStation(systemSession, crc, null as android.os.Handler?)
            // On cancellation it returns without posting; isActive is not checked here.
            if(crc.isCancelled){
                return@withContext
            }
            if (isSuccess) {
                waitInitializing(serverId)
            } else {
                statusInfoUiEvent.postValue(StatusEvent.Finished(false))
            }
        }
    }

    /**
     * Polls the station status until it reaches a terminal code, posting an event only when the
     * code changes.
     */
    private fun waitInitializing(serverId: String) {
        crtJob?.cancel()
        crtJob = viewModelScope.launch(Dispatchers.IO) {
            // A fresh controller is created, so cancel() reaches this loop only after this
            // assignment; before that, the job cancellation and the isActive checks stop it.
            crtCrc = QBW_CommandResultController()
            statusInfoUiEvent.postValue(StatusEvent.Initializing)
            // -1 matches no status, so the first poll always posts; for codes 528, 528, 529, 0 the
            // posts are Initializing (twice with the one above), Indexing and Finished(true).
            var lastErrorCode = -1
            while (true) {
                val (getErrorCodeSuccess, errorCode) = getStationErrorCode(serverId, crtCrc)
                DebugLog.log("Qsirch waitInitializing errorCode: $getErrorCodeSuccess, errorCode:$errorCode")
                // When a failed read came from cancellation (false, 6), this branch is skipped and
                // the check below returns without posting.
                if (!getErrorCodeSuccess && !crtCrc.isCancelled) {
                    statusInfoUiEvent.postValue(StatusEvent.NoSystemSid)
                    break
                }
                if(!isActive || crtCrc.isCancelled){
                    return@launch
                }
                // A repeated 528 or 529 keeps polling without posting again; 0, 530 and any other
                // code post once and end the loop.
                if(lastErrorCode != errorCode){
                    when(errorCode){
                        0 -> {
                            statusInfoUiEvent.postValue(StatusEvent.Finished(true))
                            break
                        }
                        528 -> {
                            statusInfoUiEvent.postValue(StatusEvent.Initializing)
                        }
                        529 -> {
                            statusInfoUiEvent.postValue(StatusEvent.Indexing)
                        }
                        530 -> {
                            statusInfoUiEvent.postValue(StatusEvent.CannotIndex)
                            break
                        }
                        else -> {
                            statusInfoUiEvent.postValue(StatusEvent.NoSystemSid)
                            break
                        }
                    }
                    lastErrorCode = errorCode
                }
                // Three seconds between polls; delay is cancellable, so cancelling crtJob ends the
                // loop here.
                delay(3000)
                if(!isActive){
                    break
                }
            }
        }
    }

    /**
     * Queries the Qsirch status of the server.
     *
     * The first value tells whether the status could be read; the second is the error code:
     * 0 ready, 528 initializing, 529 indexing, 530 cannot index, 116 not available for an admin,
     * 520 not available for a non-admin, 6 cancelled, 2 no valid session or failure.
     */
    private suspend fun getStationErrorCode(serverId: String,crc: QBW_CommandResultController): Pair<Boolean, Int> {
        // The session is obtained again on each call, so every poll uses whatever session
        // sessionModel currently holds.
        return withContext(Dispatchers.IO) {
            try {
                val server = ServerConnectionManager.getServerSuspend(serverId)
                val cachedSession = QfileApplication.sessionModel.obtainSessionAsync(serverId)?.await()
                val session = cachedSession?.session
                if(session == null || !session.isValid){
                    return@withContext Pair(false, 2)
                }
                // A null API is treated the same as a missing session.
                val api = QsirchApi.createQsirchApi(session) ?: return@withContext Pair(false, 2)
                val statusResult = api.getStatus()
                // Checked after the status request returns, so a cancel during the request
                // discards its result.
                if(crc.isCancelled){
                    return@withContext Pair(false, 6) //cancelled
                }
                // Only a Success result carries data; Fail, Error and any other result go to the
                // run block below.
                val statusInfo = if (statusResult is CgiResult.Success) statusResult.data else null

                val newErrorCode = statusInfo?.let {
                    DebugLog.log("Qsirch status: ${it.status}")
                    // For example, Paused maps to 530 and makes waitInitializing stop with
                    // CannotIndex; any status not listed maps to 2.
                    when (it.status) {
                        QsirchStatus.Status.Ready -> 0
                        QsirchStatus.Status.Initializing -> 528
                        QsirchStatus.Status.Indexing -> 529
                        QsirchStatus.Status.Busy,
                        QsirchStatus.Status.Pressure,
                        QsirchStatus.Status.NoExtractor,
                        QsirchStatus.Status.Paused -> 530

                        else -> 2
                    }
                } ?: run {
                    when (statusResult) {
                        is CgiResult.Fail -> DebugLog.log("Failed to get Qsirch status: ${statusResult.failReason}")
                        is CgiResult.Error -> DebugLog.log("Error getting Qsirch status: ${statusResult.exception}")
                        else -> {}
                    }
                    // An unreadable status still returns true as the first value, with 116 for an
                    // admin session and 520 otherwise, so callers treat it as a read status.
                    if (session.isAdmin) {
                        116
                    } else {
                        520
                    }
                }

                // Stored on crc so that later reads of crc.errorCode see it; the returned code is
                // read back from there.
                crc.errorCode = newErrorCode
                return@withContext Pair(true, crc.errorCode)
            } catch (e: Exception) {
                DebugLog.log(e)
            }
            // Reached only when an exception was caught above.
            return@withContext Pair(false, 2)
        }
    }

    /**
     * Any exception counts as "not selectable", so prepareInstallStation then installs without a
     * volume choice.
     */
    private suspend fun getVolumeForInstallStation(authAPI: QBW_AuthenticationAPI, crc:QBW_CommandResultController):Boolean{
        return withContext(Dispatchers.IO){
            try {
                return@withContext authAPI.isInstallStationVolumeSelectable(crc)
            }catch (e: Exception){
                DebugLog.log(e)
            }
            return@withContext false
        }
    }
}
