/*
 * Logs a server in on the calling thread and reports whether a session id came back. The running
 * job is kept in an AtomicReference so that cancelLogin, called from another thread, can stop
 * startLogin's wait. removeSession clears both session stores.
 */
package com.lanmetro.base.wrapper2.autotest

import com.zendavel.qnapcloudlinkp2p.CloudAPIController
import com.lanmetro.base.ui.activity.debuglog.autotest.QBU_AutoTestLoginFragment
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.debugtools.DebugLog
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking

/**
 * QBW2 override of the QBU auto-test login. Logs in through SessionModel.checkSessionAsync;
 * a positive result is "checkSuccess && session.sid not empty".
 *
 * Running-call tracking: a Deferred holds the in-flight SessionModel job so cancelLogin() can
 * stop it.
 */
class QBW_AutoTestLoginFragment : QBU_AutoTestLoginFragment() {

    /**
     * Holds a job only while startLogin is waiting on it. A null value means there is nothing to
     * cancel.
     */
    private val runningLogin = AtomicReference<Deferred<SessionModel.CheckResult>?>(null)

    override fun startLogin(server: QCL_Server?): Boolean {
        if (server == null) {
            return false
        }
        val job = try {
            DebugLog.log("QBW_AutoTestLoginFragment startLogin via QBW2 funnel, server: ${server.name}")
            // A null Deferred means SessionModel declined to start, so false is returned before
            // anything is stored.
            SessionModel.getInstance().checkSessionAsync(
                server, null, null, false
            ) ?: run {
                DebugLog.log("QBW_AutoTestLoginFragment startLogin refused by SessionModel, no login attempted")
                return false
            }
        } catch (throwable: Exception) {
            DebugLog.log("QBW_AutoTestLoginFragment startLogin failed: ${throwable.message}")
            return false
        }
        runningLogin.set(job)
        return try {
            // Blocks this thread until the job ends. If cancelLogin cancels it, await throws
            // CancellationException, and the catch below returns false.
            val result = runBlocking { job.await() }
            // A missing session and a null sid both count as empty.
            val hasSid = !result.session?.sid.isNullOrEmpty()
            DebugLog.log("QBW_AutoTestLoginFragment startLogin done, checkSuccess=${result.checkSuccess} sidEmpty=${!hasSid} error=${result.errorCode}")
            result.checkSuccess && hasSid
        } catch (throwable: Exception) {
            DebugLog.log("QBW_AutoTestLoginFragment startLogin failed: ${throwable.message}")
            false
        } finally {
            // Clears the slot only if it still holds this job, so a newer login stored meanwhile
            // stays cancellable.
            runningLogin.compareAndSet(job, null)
        }
    }

    override fun cancelLogin(): Boolean {
        // getAndSet hands the job to one caller only. The method returns false in every case.
        val job = runningLogin.getAndSet(null)
        DebugLog.log("QBW_AutoTestLoginFragment cancelLogin, running=${job != null}")
        job?.cancel()
        return false
    }

    override fun removeSession(server: QCL_Server?): Boolean {
        if (server == null) {
            return false
        }
        try {
            // If the first store throws, the second is skipped and the error is only logged.
            QBW_SessionManager.getSingletonObject().removeAllSession(server)
            CloudAPIController.getInstance().removeAllSession()
        } catch (throwable: Exception) {
            DebugLog.log("QBW_AutoTestLoginFragment removeSession failed: ${throwable.message}")
        }
        return false
    }

    private companion object {
        @Deprecated("")
        const val CALLER = "QBW_AutoTestLoginFragment"
    }
}
