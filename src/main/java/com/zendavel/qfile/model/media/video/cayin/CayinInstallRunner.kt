/*
 * Runs the Cayin setup in the background, with at most one run per server ID at a time.
 * launchSetUp claims the ID in a synchronized set, then on an IO coroutine obtains a session,
 * builds a command controller and passes both to CayinInstallHelper.runSetUp. Whatever the
 * outcome, the finally block clears CayinReadyCache and releases the ID. This means isInstalling
 * reports true from the launch call until that coroutine ends.
 */
package com.zendavel.qfile.model.media.video.cayin

import android.content.Context
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.model.system.QpkgInstallHelper
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.debugtools.DebugLog
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Singleton owner of the Cayin install lifecycle.
 *
 * - [launchSetUp] is fire-and-forget on a process-wide scope; the caller does not
 *   hold an Activity reference, so the install survives any caller lifecycle event.
 * - State is keyed by serverId, so only one install per server runs at a time.
 */
object CayinInstallRunner {

    private const val TAG = "CayinInstallRunner "

    /**
     * SupervisorJob keeps one failed child from cancelling the scope and the runs for other
     * servers.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val installingServers: MutableSet<String> =
        Collections.synchronizedSet(mutableSetOf<String>())

    fun isInstalling(serverId: String): Boolean = installingServers.contains(serverId)

    fun isMainServerInstalling(): Boolean {
        // With no main server connected, nothing can be installing for it, so this returns false.
        val serverId = ServerConnectionManager.getQfileMainServer()?.uniqueID ?: return false
        return isInstalling(serverId)
    }

    suspend fun prepareSetUp(context: Context, serverId: String): QpkgInstallHelper.SetupPreparation? =
        CayinInstallHelper.prepareSetUp(context, serverId)

    fun launchSetUp(context: Context, serverId: String, volumeId: String = "") {
        // add returns false when the ID is already present, so checking and claiming happen in one
        // step.
        if (!installingServers.add(serverId)) {
            DebugLog.log("${TAG}already installing for $serverId, skip")
            return
        }
        // Only the application context enters the coroutine, so a long run does not hold the
        // caller's Activity.
        val appContext = context.applicationContext
        scope.launch {
            try {
                val session = QfileApplication.sessionModel
                    .obtainSessionAsync(serverId)?.await()?.session
                if (session == null || !session.isValid) {
                    DebugLog.log("${TAG}no valid session for $serverId")
                    // This early return still passes through finally, which releases the ID.
                    return@launch
                }
                val controller = QBW_CommandResultController().apply { setQdkSystem(session) }
                val ok = CayinInstallHelper.runSetUp(appContext, session, volumeId, controller)
                DebugLog.log("${TAG}setUp finished for $serverId, success=$ok")
            } catch (e: Exception) {
                DebugLog.log("${TAG}setUp error: ${e.message}")
            } finally {
                // Drops any CayinInfo cached before the run, so readers see none until it is put
                // again.
                CayinReadyCache.invalidate()
                installingServers.remove(serverId)
            }
        }
    }
}
