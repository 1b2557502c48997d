/*
 * Works out whether the QPKG of the given type still needs installing, needs enabling or is
 * already ready, sends the matching install or enable request, and polls its status until it is
 * ready. Each entry point builds a status request from qpkgType, passes the result through
 * decideSetupStep, and uses SystemApi for every call to the NAS. The suspend methods move that
 * blocking work onto Dispatchers.IO. Every method takes a QBW_CommandResultController, and polling
 * stops once that controller reports it is cancelled.
 */
package com.zendavel.qfile.model.system

import android.content.Context

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.system.SystemApi
import com.zendavel.qfile.common.system.data.SYSAppCenterQPKGEntry
import com.zendavel.qfile.model.session.QfileAuth
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.common.library.datastruct.QCL_Session
import com.lanmetro.debugtools.DebugLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Install / enable a specific QPKG and wait until it reaches the Ready state.
 */
class QpkgInstallHelper(
    private val qpkgType: Int,
    private val qpkgName: String
) {
    /**
     * Prefix for every log line, so messages from helpers for different packages can be told
     * apart.
     */
    private val tag = "QpkgInstallHelper[$qpkgName] "

    enum class SetupStep {
        INSTALL,
        ENABLE,
        READY
    }

    /**
     * Result handed to the setup screen; selectableVolumes is empty whenever no volume choice
     * should be offered, and installInProgress defaults to false.
     */
    data class SetupPreparation(
        val step: SetupStep,
        val selectableVolumes: List<QpkgVolume>,
        val installInProgress: Boolean = false
    )

    suspend fun prepareSetUp(
        context: Context,
        serverId: String
    ): SetupPreparation? = withContext(Dispatchers.IO) {
        /**
         * Returns null, not an exception, when no session is obtained or it is not valid.
         */
        val session = QfileApplication.sessionModel
            .obtainSessionAsync(serverId)?.await()?.session
            ?.takeIf { it.isValid } ?: run {
            DebugLog.log(tag + "prepareSetUp no valid session for $serverId")
            return@withContext null
        }
        /**
         * The controller is built here and bound to the session, so each SystemApi call below
         * shares it.
         */
        val crc = QBW_CommandResultController().apply { setQdkSystem(session) }
        try {
            // The application context is passed on so the blocking queries do not hold on to an
            // Activity context.
            prepareSetUpOrNull(context.applicationContext, session, crc)
        } catch (e: Exception) {
            DebugLog.log(tag + "prepareSetUp error: ${e.message}")
            null
        }
    }

    /**
     * Flattens a failed volume query into an empty list, so callers cannot tell a failure from
     * "nothing to choose".
     */
    private fun selectableVolumesForInstall(
        context: Context,
        session: QCL_Session,
        crc: QBW_CommandResultController
    ): List<QpkgVolume> = selectableVolumesOrNull(context, session, crc) ?: emptyList()

    private fun selectableVolumesOrNull(
        context: Context,
        session: QCL_Session,
        crc: QBW_CommandResultController
    ): List<QpkgVolume>? {
        // Without login info, or on non-Storage-V2 storage, the result is an empty list: no choice
        // is offered, and this is not a failure.
        val loginExtraInfo = (session.getExtraInfo("LoginExtraInfo")
            as? QfileAuth.LoginExtraInfo) ?: return emptyList()
        if (!loginExtraInfo.isStorageV2) {
            return emptyList()
        }
        val availableAppsList = SystemApi.getAvailableAppsList(context, session, crc)
        val availableAppEntry = availableAppsList?.firstOrNull {
            it.qpkgName.equals(qpkgName, true)
        }
        // Only values 1 and 3 of installToVolumeSelectable allow a choice; a missing app list or
        // entry does not stop the volume lookup.
        if (availableAppEntry != null &&
            availableAppEntry.installToVolumeSelectable != 1 &&
            availableAppEntry.installToVolumeSelectable != 3
        ) {
            return emptyList()
        }
        val volumes = if (loginExtraInfo.isZFS) {
            // On ZFS an empty pool list becomes null through takeIf, so it ends as a failed query
            // rather than an empty choice.
            SystemApi.getStorageSnapshotsPoolInfoList(context, session, crc)
                ?.takeIf { it.isNotEmpty() }
                ?.map {
                    QpkgVolume(
                        context.getString(R.string.storage_pool) + " :" + it.poolID,
                        it.poolID
                    )
                }
        } else {
            SystemApi.getVolumeInfo(context, session, crc)
                ?.filter { it.volumeStatus >= 0 }
                ?.map {
                    QpkgVolume(
                        it.volumeLabel,
                        it.volumeNumber
                    )
                }
        }
        return selectableOrNull(volumes)
    }

    /**
     * Returns null when the status query fails, or when the volume list is needed but its
     * query failed.
     *
     * This keeps query failures distinct from the valid result "no selectable storage
     * volume" (an empty list).
     */
    fun prepareSetUpOrNull(
        context: Context,
        session: QCL_Session,
        crc: QBW_CommandResultController
    ): SetupPreparation? {
        // A failed status query ends the whole preparation with null.
        val status = queryStatusOrNull(context, session, crc) ?: return null
        val step = decideSetupStep(status.isInstalled, status.isEnabled)
        val installInProgress = isInstallInProgress(status.qpkgStatus)
        // Volumes are only looked up when an install is still to be started; while one is running,
        // the list stays empty.
        val selectableVolumes = if (step == SetupStep.INSTALL && !installInProgress) {
            selectableVolumesOrNull(context, session, crc) ?: run {
                DebugLog.log(tag + "prepareSetUpOrNull volume list query failed")
                return null
            }
        } else {
            emptyList()
        }

        DebugLog.log(
            tag + "prepareSetUpOrNull step=$step, selectableVolumes=${selectableVolumes.size}, " +
                "qpkgStatus=${status.qpkgStatus}"
        )
        return SetupPreparation(step, selectableVolumes, installInProgress)
    }

    fun prepareSetUp(
        context: Context,
        session: QCL_Session,
        crc: QBW_CommandResultController
    ): SetupPreparation {
        // queryEntry falls back to the bare request on failure, so this overload never returns
        // null and decides the step from that entry's default flags.
        val status = queryEntry(context, session, crc)
        val step = decideSetupStep(status.isInstalled, status.isEnabled)
        val selectableVolumes = if (step == SetupStep.INSTALL) {
            selectableVolumesForInstall(context, session, crc)
        } else {
            emptyList()
        }
        // Unlike prepareSetUpOrNull, volumes are looked up here even while an install is in
        // progress.
        val installInProgress = isInstallInProgress(status.qpkgStatus)
        DebugLog.log(
            tag + "prepareSetUp step=$step, selectableVolumes=${selectableVolumes.size}, " +
                "qpkgStatus=${status.qpkgStatus}"
        )
        return SetupPreparation(step, selectableVolumes, installInProgress)
    }

    fun queryStatusOrNull(
        context: Context,
        session: QCL_Session,
        crc: QBW_CommandResultController
    ): SYSAppCenterQPKGEntry? {
        val request = SYSAppCenterQPKGEntry().apply { setQpkgType(qpkgType) }
        val response = SystemApi.getQPKGStatus(context, session, request, crc)
        // A response that is the request object itself counts as no answer, giving null, so
        // failure stays separate from a real status.
        return response?.takeUnless { it === request }
    }

    /**
     * Sends a single install or enable request with no polling; READY sends nothing and returns
     * false.
     */
    fun sendSetUp(
        context: Context,
        session: QCL_Session,
        entry: SYSAppCenterQPKGEntry,
        volumeId: String,
        crc: QBW_CommandResultController
    ): Boolean {
        val step = decideSetupStep(entry.isInstalled, entry.isEnabled)
        DebugLog.log(
            tag + "sendSetUp step=$step (installed=${entry.isInstalled}, enabled=${entry.isEnabled})"
        )
        return when (step) {
            SetupStep.INSTALL -> SystemApi.installQPKG(context, session, entry, volumeId, crc)
            SetupStep.ENABLE -> SystemApi.enableQPKG(context, session, entry, crc)
            SetupStep.READY -> false
        }
    }

    suspend fun runSetUp(
        context: Context,
        session: QCL_Session,
        volumeId: String?,
        crc: QBW_CommandResultController
    ): Boolean = withContext(Dispatchers.IO) {
        val status = queryEntry(context, session, crc)
        val step = decideSetupStep(status.isInstalled, status.isEnabled)
        DebugLog.log(tag + "runSetUp step=$step (installed=${status.isInstalled}, enabled=${status.isEnabled})")

        when (step) {
            SetupStep.READY -> true
            SetupStep.INSTALL -> {
                // The install result is checked because a refused install would otherwise poll for
                // up to ten minutes.
                val pass = SystemApi.installQPKG(context, session, status, volumeId, crc)
                if (!pass) {
                    DebugLog.log(tag + "installQPKG returned false")
                    return@withContext false
                }
                waitUntilReady(context, session, status, crc)
                    .also { if (!it) DebugLog.log(tag + "wait install ready failed/timeout") }
            }
            SetupStep.ENABLE -> {
                // The enable result is ignored; only the polling that follows decides success.
                SystemApi.enableQPKG(context, session, status, crc)
                waitUntilReady(context, session, status, crc)
                    .also { if (!it) DebugLog.log(tag + "wait enable ready failed/timeout") }
            }
        }
    }

    suspend fun waitUntilReady(
        context: Context,
        session: QCL_Session,
        crc: QBW_CommandResultController
    ): Boolean = withContext(Dispatchers.IO) {
        // Reads the current entry first, so the polls below reuse its request fields.
        val status = queryEntry(context, session, crc)
        waitUntilReady(context, session, status, crc)
    }

    private fun queryEntry(
        context: Context,
        session: QCL_Session,
        crc: QBW_CommandResultController
    ): SYSAppCenterQPKGEntry = SYSAppCenterQPKGEntry().apply {
        setQpkgType(qpkgType)
    }.let { request ->
        SystemApi.getQPKGStatus(context, session, request, crc) ?: request
    }

    /**
     * Query QPKG status repeatedly until:
     *  - installed && enabled && qpkgStatus == Ready (5) → true
     *  - [MAX_POLL] polls exhausted                       → false
     *  - crc.isCancelled                                  → false
     */
    private suspend fun waitUntilReady(
        context: Context,
        session: QCL_Session,
        status: SYSAppCenterQPKGEntry,
        crc: QBW_CommandResultController
    ): Boolean {
        // Each pass checks cancellation, queries once and returns on readiness; otherwise it
        // sleeps, so the worst case is 200 polls with a 3 s wait after each, including the last.
        for (poll in 0 until MAX_POLL) {
            if (crc.isCancelled) return false
            // Any failed status query ends the wait at once with false, with no retry.
            val response = SystemApi.getQPKGStatus(context, session, status, crc) ?: return false
            DebugLog.log(
                tag + "waitUntilReady poll#${poll + 1} installed=${response.isInstalled} " +
                    "enabled=${response.isEnabled} qpkgStatus=${response.qpkgStatus}"
            )
            if (response.isInstalled && response.isEnabled &&
                response.qpkgStatus == 5
            ) {
                return true
            }
            delay(POLL_INTERVAL_MS)
        }
        return false
    }

    companion object {
        /** Fallback timeout: 200 × 3s = 10 min */
        private const val MAX_POLL = 200
        private const val POLL_INTERVAL_MS = 3_000L

        /**
         * A list of one volume yields an empty list, because there is nothing to pick; for example
         * [A] gives [] while [A, B] is returned unchanged, and a null query result stays null.
         */
        fun selectableOrNull(found: List<QpkgVolume>?): List<QpkgVolume>? = when {
            found == null -> null
            found.size > 1 -> found
            else -> emptyList()
        }

        /**
         * Installation is checked first, so a package that is neither installed nor enabled gives
         * INSTALL, not ENABLE.
         */
        fun decideSetupStep(isInstalled: Boolean, isEnabled: Boolean): SetupStep = when {
            !isInstalled -> SetupStep.INSTALL
            !isEnabled -> SetupStep.ENABLE
            else -> SetupStep.READY
        }

        /**
         * Only status codes 0 to 3 count as an install in progress; every other value, including
         * 5, gives false.
         */
        fun isInstallInProgress(qpkgStatus: Int): Boolean = when (qpkgStatus) {
            0, 1, 2, 3 -> true
            else -> false
        }
    }
}
