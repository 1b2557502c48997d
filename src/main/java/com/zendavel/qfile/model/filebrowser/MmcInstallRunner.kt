package com.zendavel.qfile.model.filebrowser

import android.content.Context
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.system.QpkgInstallHelper
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.common.library.datastruct.QCL_Session
import com.lanmetro.debugtools.DebugLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * App-scoped runner for the Multimedia Console (MMC) QPKG install.
 *
 * Runs in its own scope rather than a UI/ViewModel scope so it is not tied to a
 * screen's lifecycle. The install is settled in the background through the
 * shared [QpkgInstallHelper]; [ThumbnailDisplayStateModel.finishMmcInstallIfReady]
 * is called afterwards to settle the installing state.
 */
object MmcInstallRunner {
    /**
     * The trailing space separates the tag from each message it is joined to.
     */
    private const val TAG = "MmcInstallRunner "
    const val DISPLAY_NAME = "Multimedia Console"

    /** Outcome of [startInstall], so callers can decide whether to show a "kicking off" state. */
    enum class StartResult { Installing, AlreadyInstalled, Failed }

    // SupervisorJob so one failed job does not cancel the waitUntilReady jobs for other servers.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val qpkg = QpkgInstallHelper(
        10,
        "MultimediaConsole",
    )

    /**
     * Holds at most one tracking job per server id. Finished jobs stay here until they are
     * replaced by track or removed by cancelTrack.
     */
    private val trackJobs: MutableMap<String, Job> = mutableMapOf()

    /**
     * Prepare the setup for the install. Returns null when no valid session is
     * available or the preparation fails.
     */
    suspend fun prepareInstall(context: Context, serverId: String): QpkgInstallHelper.SetupPreparation? =
        withContext(Dispatchers.IO) {
            val session = obtainSession(serverId) ?: return@withContext null
            val apiCommandResultController = QBW_CommandResultController().apply { setQdkSystem(session) }
            try {
                // A thrown error and a missing session both yield null, so callers cannot tell
                // them apart.
                qpkg.prepareSetUpOrNull(context.applicationContext, session, apiCommandResultController)
            } catch (e: Exception) {
                DebugLog.log(TAG + "prepareInstall error: " + e.message)
                null
            }
        }

    /**
     * Resolve the MMC entry, decide whether a setup is actually needed, and send
     * it. Safe to call repeatedly: if an install is already in progress on the
     * server it is not re-sent.
     *
     * @param volumeId the volume to install to; empty for the default.
     */
    suspend fun startInstall(context: Context, serverId: String, volumeId: String = ""): StartResult =
        withContext(Dispatchers.IO) {
            val appContext = context.applicationContext
            val session = obtainSession(serverId) ?: return@withContext StartResult.Failed
            val apiCommandResultController = QBW_CommandResultController().apply { setQdkSystem(session) }
            try {
                val status = qpkg.queryStatusOrNull(appContext, session, apiCommandResultController)
                    ?: run {
                        DebugLog.log(TAG + "startInstall status query failed")
                        return@withContext StartResult.Failed
                    }
                // This check comes before decideSetupStep so that repeated calls do not send a
                // second setup while one is running.
                if (QpkgInstallHelper.isInstallInProgress(status.qpkgStatus)) {
                    DebugLog.log(TAG + "install already in progress, not re-sending")
                    return@withContext StartResult.Installing
                }
                // Only installed and enabled counts as READY. Any other combination leads to
                // sending a setup.
                val step = QpkgInstallHelper.decideSetupStep(status.isInstalled, status.isEnabled)
                if (step == QpkgInstallHelper.SetupStep.READY) {
                    DebugLog.log(TAG + "already installed and enabled, not sending")
                    return@withContext StartResult.AlreadyInstalled
                }
                // An empty volumeId asks for the default volume.
                val accepted = qpkg.sendSetUp(appContext, session, status, volumeId, apiCommandResultController)
                DebugLog.log(TAG + "startInstall accepted=$accepted")
                if (accepted) StartResult.Installing else StartResult.Failed
            } catch (e: Exception) {
                DebugLog.log(TAG + "startInstall error: " + e.message)
                StartResult.Failed
            }
        }

    /**
     * Observe an install until the status settles, then let
     * [ThumbnailDisplayStateModel.finishMmcInstallIfReady] settle the installing
     * state. No-op when already tracking.
     */
    fun track(context: Context, serverId: String) {
        val existing = trackJobs[serverId]
        // An active job means the wait is already running, so nothing new starts. A finished or
        // cancelled job is replaced by a new one.
        if (existing != null && existing.isActive) return
        // The job runs in the app-wide scope and can outlive the caller, so it keeps only the
        // application context.
        val appContext = context.applicationContext
        trackJobs[serverId] = scope.launch {
            try {
                // Without a session this returns before finishMmcInstallIfReady, so the installing
                // state is not settled by this job.
                val session = obtainSession(serverId) ?: return@launch
                val client = qpkg
                val controller = QBW_CommandResultController().apply { setQdkSystem(session) }
                val ready = client.waitUntilReady(appContext, session, controller)
                DebugLog.log(TAG + "waitUntilReady finished, ready=$ready")
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                DebugLog.log(TAG + "waitUntilReady error: " + e.message)
            }
            // Runs whether waiting succeeded or failed.
            try {
                ThumbnailDisplay.info.finishMmcInstallIfReady(serverId)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                DebugLog.log(TAG + "finishMmcInstallIfReady error: " + e.message)
            }
        }
    }

    /** Stop tracking an install. */
    fun cancelTrack(serverId: String) {
        // The job is removed as well as cancelled, so the next track call always launches a fresh
        // one.
        trackJobs.remove(serverId)?.cancel()
    }

    private suspend fun obtainSession(serverId: String): QCL_Session? {
        val sessionResult = QfileApplication.sessionModel.obtainSessionAsync(serverId)?.await()
        val session = sessionResult?.session
        // A session that exists but is not valid is treated the same as no session.
        if (session == null || !session.isValid) {
            DebugLog.log(TAG + "no valid session for $serverId")
            return null
        }
        return session
    }
}
