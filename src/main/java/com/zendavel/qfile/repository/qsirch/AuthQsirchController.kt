/*
 * Lets an existing NAS system session stand in for a login to the search service that QsirchApi
 * talks to, and drives the install and enable steps for its app-center package (the entry with
 * qpkgType 11). loginWithSystemSession screens the server, then calls verify, which blocks on
 * QsirchApi.getStatus and turns the status into crc.errorCode. When verify reports codes 80, 2 or
 * 97, it hands off to checkQpkgStatus, which inspects the package. installStation queries and
 * installs the package, then waitInstalling polls its progress through setStationInstallStatus.
 * Every method reports through the shared QBW_CommandResultController, which carries the session
 * (qdkSystem), error codes, station statuses and the volume list. Several methods block the
 * calling thread for many seconds through runBlocking and Thread.sleep.
 */
package com.zendavel.qfile.repository.qsirch

import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils

import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.isEsNas
import com.zendavel.qfile.common.ext.isQneNas
import com.zendavel.qfile.common.ext.isSupportQsirch
import com.zendavel.qfile.common.system.SystemApi
import com.zendavel.qfile.common.system.data.SYSAppCenterQPKGEntry
import com.zendavel.qfile.data.qsirch.QsirchStatus
import com.zendavel.qfile.model.session.QfileAuth
import com.zendavel.qfile.repository.filestation.CgiResult
import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI
import com.lanmetro.base.wrapper.loginmanager.QBW_ProgressUpdateCallback
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_SecurityLoginInfo
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.datastruct.QCL_Session
import com.lanmetro.common.library.datastruct.QCL_VolumeInfo
import com.lanmetro.common.library.util.QCL_NetworkCheck
import com.lanmetro.debugtools.DebugLog

import kotlinx.coroutines.runBlocking

/**
 * Holds no state besides the Android context. Each result goes either to the return value or to
 * fields on the passed controller.
 */
class AuthQsirchController(private val context: Context) : QBW_AuthenticationAPI {
    override fun login(authInfo: QBW_AuthInfo?, controller: QBW_CommandResultController?): QCL_Session? {
        TODO("Not yet implemented")
    }

    /**
     * Does not authenticate anything. On success it hands back the same systemSession; on every
     * failure it returns a new empty QCL_Session, so callers must read crc.errorCode, not test for
     * null. Checks run in order: a missing session, sid or server gives 2, an ES or QNE server
     * gives 59, a known firmware without support gives 61, and only then is the service queried.
     */
    override fun loginWithSystemSession(systemSession: QCL_Session?, crc: QBW_CommandResultController): QCL_Session? {
        if (systemSession == null || TextUtils.isEmpty(systemSession.sid) || systemSession.server == null) {
            crc.errorCode = 2
            return QCL_Session()
        }

        val nas = systemSession.server

        if (nas.isEsNas() || nas.isQneNas()) {
            // ES and QNE NAS are rejected
            crc.errorCode = 59
            return QCL_Session()
        }

        // An empty firmware version skips the support test entirely and goes straight to verify.
        if (!TextUtils.isEmpty(nas.fWversion)) {
            if (!nas.isSupportQsirch()) {
                // Firmware is known but reports no Qsirch support
                crc.errorCode = 61
                return QCL_Session()
            }
        }

        // The Boolean from verify is ignored; only the error code it writes steers the branch
        // below. If no API could be built, crc keeps whatever code it already had.
        verify(systemSession,crc)
        when (crc.errorCode) {
            // An initializing service (528) still returns the live session, and the code stays 528
            // for the caller to see.
            0, 528 -> {//0:Qsirch ready, 528:Qsirch in an initializing state
            }
            else -> {
                try {
                    // Only these three codes lead to the package check and an empty session. For
                    // example, verify sets 2 for an unknown status, and checkQpkgStatus then
                    // replaces it with 520, 521, 0 or a 51x code. Any other non-zero code still
                    // returns systemSession.
                    if (crc.errorCode == 80 || crc.errorCode == 2 || crc.errorCode ==97) {
                        checkQpkgStatus(systemSession, crc)
                        return QCL_Session()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // The finally block also runs after the early return above, so a code of 81 is
                    // rewritten to 0 before the caller reads it.
                    if (crc.errorCode == 81)
                    {
                        DebugLog.log("Transfer errorcode from EVENT_RESULT_OK to LOGIN_SUCCESS")
                        crc.errorCode = 0
                    }
                }
            }
        }

        return systemSession
    }

    override fun loginTwoStepVerification(authInfo: QBW_AuthInfo?, controller: QBW_CommandResultController?, verifyType: Int): QCL_Session? {
        TODO("Not yet implemented")
    }

    override fun logout(session: QCL_Session?, controller: QBW_CommandResultController?): Boolean {
        return false
    }

    /**
     * Returns false without touching crc when the session is null or createQsirchApi yields null.
     * Otherwise it blocks on getStatus. A result that is not CgiResult.Success, or whose data is
     * not a QsirchStatus, gives a null status and falls to the else branch.
     */
    override fun verify(session: QCL_Session?, crc: QBW_CommandResultController?): Boolean {
        if (session != null) {
            val qsirchApi = QsirchApi.createQsirchApi(session)
            qsirchApi?.let { api ->
                return runBlocking {
                    val result = api.getStatus()
                    val status = (result as? CgiResult.Success<*>)?.data as? QsirchStatus
                    // Ready, Indexing, Busy, Pressure, NoExtractor and Paused all count as usable
                    // (code 0, true). Only Initializing gives 528, and everything else, null
                    // included, gives 2.
                    when (status?.status) {
                        QsirchStatus.Status.Ready -> {
                            crc?.errorCode = 0
                            return@runBlocking true
                        }

                        QsirchStatus.Status.Initializing -> {
                            crc?.errorCode = 528
                            return@runBlocking false
                        }

                        QsirchStatus.Status.Indexing -> {
                            crc?.errorCode = 0
                            return@runBlocking true
                        }

                        QsirchStatus.Status.Busy -> {
                            crc?.errorCode = 0
                            return@runBlocking true
                        }

                        QsirchStatus.Status.Pressure -> {
                            crc?.errorCode = 0
                            return@runBlocking true
                        }

                        QsirchStatus.Status.NoExtractor -> {
                            crc?.errorCode = 0
                            return@runBlocking true
                        }

                        QsirchStatus.Status.Paused -> {
                            crc?.errorCode = 0
                            return@runBlocking true
                        }

                        else -> {
                            crc?.errorCode = 2
                            return@runBlocking false
                        }
                    }
                }
            }
        }

        return false
    }

    /**
     * Reads the session from crc.qdkSystem rather than taking it as a parameter. Returns the
     * package's qpkgStatus and also publishes it into crc through setStationInstallStatus. Returns
     * -1 with code 82 for a missing session or any exception, and with code 104 when there is no
     * network.
     */
    override fun getStationInstallStatus(crc: QBW_CommandResultController): Int {
        val session = crc.qdkSystem as? QCL_Session
        var systemQpkgStatus: SYSAppCenterQPKGEntry
        if (session == null) {
            crc.errorCode = 82
            return -1
        }
        val item = SYSAppCenterQPKGEntry()
        item.qpkgType = 11
        // The first query runs after the network check and inside the try. The second query
        // reuses the entry it returns.
        try {
            if (!QCL_NetworkCheck.isNetworkAvailable(context)) {
                crc.errorCode = 104
                return -1
            }
            // If getQPKGStatus returns null, the non-null assertion throws, and the catch below
            // reports it as code 82 with -1.
            systemQpkgStatus = SystemApi.getQPKGStatus(context, session, item, crc)!!
            systemQpkgStatus = SystemApi.getQPKGStatus(context, session, systemQpkgStatus, crc)!!
            setStationInstallStatus(crc, systemQpkgStatus, "getStationInstallStatus")
            DebugLog.log("Qsirch getStationInstallStatus() status: " + systemQpkgStatus.qpkgStatus)
        } catch (e: Exception) {
            e.printStackTrace()
            crc.errorCode = 82
            return -1
        }
        return systemQpkgStatus.qpkgStatus
    }

    /**
     * Returns false at once unless the login extra info marks storage V2. The matching app entry
     * can also end the check early. Otherwise it fills crc's volume list with candidates and
     * reports whether there is more than one to choose from.
     */
    override fun isInstallStationVolumeSelectable(crc: QBW_CommandResultController): Boolean {
        val session = crc.qdkSystem as? QCL_Session
        if (session == null) {
            crc.errorCode = 82
            return false
        }
        val loginExtraInfo = session.getExtraInfo("LoginExtraInfo")
        val extraInfo = loginExtraInfo as? QfileAuth.LoginExtraInfo ?: return false
        val isV2 = extraInfo.isStorageV2
        val isZFS = extraInfo.isZFS
        if (!isV2) {
            return false
        }
        var canSelectNum = 0
        try {
            var entries = SystemApi.getAvailableAppsList(context, session, crc)
            for (entry in entries) {
                // When the app entry's installToVolumeSelectable is 1 or 3, the break leaves the
                // loop and volume collection goes on. Any other value returns false. With no
                // matching entry at all, collection also goes on.
                if (entry.qpkgName.equals("Qsirch", ignoreCase = true)) {
                    val installToVolumeSelectable = entry.installToVolumeSelectable
                    return if (installToVolumeSelectable == 1 || installToVolumeSelectable == 3) {
                        break
                    } else {
                        false
                    }
                }
            }
            // On ZFS each storage pool becomes a candidate, labelled as the storage_pool string
            // plus " :" and the pool ID. The pool ID is also used as the volume number.
            if (isZFS) { // zfs feature
                val poolInfos = SystemApi.getStorageSnapshotsPoolInfoList(context, session, crc)
                poolInfos?.let {
                    for (info in poolInfos) {
                        val volumeInfo = QCL_VolumeInfo(true)
                        volumeInfo.setVolumeLabel(context.getString(R.string.storage_pool) + " :" + info.poolID)
                        volumeInfo.setVolumeNumber(info.poolID)
                        crc.setVolumeInfoArrayList(volumeInfo)
                        canSelectNum++
                    }
                }
            } else {
                val volumeInfos = SystemApi.getVolumeInfo(context, session, crc)
                volumeInfos?.let {
                    for (srcVolume in it) {
                        // skip volumes with a negative status
                        val volumeStatus = srcVolume.volumeStatus
                        if (volumeStatus >= 0) {
                            val volumeInfo = QCL_VolumeInfo()
                            volumeInfo.setVolumeLabel(srcVolume.volumeLabel)
                            volumeInfo.setVolumeNumber(srcVolume.volumeNumber)
                            crc.setVolumeInfoArrayList(volumeInfo)
                            canSelectNum++
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        // Candidates already added to crc stay there either way. For example, a single pool gives
        // canSelectNum 1 and returns false, while two usable volumes give true.
        return canSelectNum > 1
    }

    /**
     * Uses crc.qdkSystem as the session. It marks install status 1 before any request, resolves
     * the package entry, asks installQPKG to install onto installedVolumeId, and only if that
     * succeeds polls until the install ends. An exception before or during installQPKG leaves the
     * result false.
     */
    override fun installStation(system: Any?, installedVolumeId: String, crc: QBW_CommandResultController, progressDialogHandler: Handler?): Boolean {
        var success = false
        DebugLog.log("Qsirch installStation()")
        val startTime = System.currentTimeMillis()
        val session = crc.qdkSystem as QCL_Session?
        if (session == null || TextUtils.isEmpty(session.sid)) {
            DebugLog.log("systemSession is null")
            crc.errorCode = 82
            return false
        }
        crc.setStationInstallStatus(1)
        var systemQpkgStatus = SYSAppCenterQPKGEntry()
        try {
            systemQpkgStatus.qpkgType = 11
            // The server-filled entry replaces the blank one, so installQPKG and the polling loop
            // both work from the queried fields.
            systemQpkgStatus = SystemApi.getQPKGStatus(context, session, systemQpkgStatus, crc)
            success = SystemApi.installQPKG(context, session, systemQpkgStatus, installedVolumeId, crc)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (success) {
            success = waitInstalling(session, systemQpkgStatus, crc, progressDialogHandler)
        }
        DebugLog.log("Qsirch installStation() time: " + (System.currentTimeMillis() - startTime) + "ms ,result: " + success)
        return success
    }

    /**
     * Each round first checks the network (104) and cancellation (94), then refreshes the entry. A
     * null entry or status -1 stops polling, and status 5 means success. Otherwise it publishes
     * progress, posts a message with what 10 and obj crc, and sleeps 3 s. For example, statuses 0,
     * 1, 3, 5 give three progress messages and about 9 s of polling before success.
     */
    fun waitInstalling(systemSession: QCL_Session, systemQpkgStatus: SYSAppCenterQPKGEntry, crc: QBW_CommandResultController, progressDialogHandler: Handler?): Boolean {

        var success = false
        try {
            while (true) {
                if (!QCL_NetworkCheck.isNetworkAvailable(context)) {
                    crc.errorCode = 104
                    break
                } else if (crc.isCancelled) {
                    crc.errorCode = 94
                    break
                }

                val status: SYSAppCenterQPKGEntry? = SystemApi.getQPKGStatus(context, systemSession, systemQpkgStatus, crc)
                if (status == null) {
                    break
                }

                DebugLog.log("Qsirch installStation() status: " + status.qpkgStatus)

                val nQpkgStatus: Int = status.qpkgStatus
                if (nQpkgStatus == -1) {
                    break
                } else if (nQpkgStatus == 5) // qpkgStatus: 5 --> finished install station, done.
                {
                    success = true
                    break
                }

                setStationInstallStatus(crc, status, "installStation")

                if (progressDialogHandler != null) {
                    val m = Message.obtain(progressDialogHandler)
                    m.what = 10
                    m.obj = crc
                    progressDialogHandler.sendMessage(m)
                }

                Thread.sleep(3000)

                DebugLog.log("installStation qpkg status:" + status.qpkgStatus)

                // This test uses the status fetched before the sleep. Any value outside 0–3, such
                // as 4, ends polling with success still false.
                if (!(status.qpkgStatus == 1 || status.qpkgStatus == 3 || status.qpkgStatus == 0 || status.qpkgStatus == 2)) {
                    break
                }
            }
        } catch (e: Exception) {
            // any failure stops polling
        }
        try {
            // This fixed 12 s wait runs after every exit from the loop, including cancel and
            // failure, so the call always blocks for at least that long.
            Thread.sleep(12000)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        return success
    }

    /**
     * Treats the `system` argument as the session. The result is whatever enableQPKG returned. The
     * follow-up status query only decides whether to wait 18 s, which happens whenever the status
     * is not 5. If an exception occurs, qpkgStatus stays 0, so the wait still happens. A true
     * success can then come back alongside code 82.
     */
    override fun enableStation(system: Any?, crc: QBW_CommandResultController, progressDialogHandler: Handler?): Boolean {
        var qpkgStatus = 0
        var success = false
        val startTime = System.currentTimeMillis()
        val systemSession = system as QCL_Session?
        if (systemSession == null || TextUtils.isEmpty(systemSession.sid)) {
            DebugLog.log("systemSession is null")
            crc.errorCode = 82
            return false
        }
        var systemQpkgStatus = SYSAppCenterQPKGEntry()
        try {
            systemQpkgStatus.qpkgType = 11
            val Ok = SystemApi.enableQPKG(context, systemSession, systemQpkgStatus, crc)
            success = Ok
            systemQpkgStatus = SystemApi.getQPKGStatus(context, systemSession, systemQpkgStatus, crc)
            qpkgStatus = systemQpkgStatus.qpkgStatus
            DebugLog.log("Qsirch enable status: $qpkgStatus")
        } catch (e: Exception) {
            e.printStackTrace()
            crc.errorCode = 82
        }
        if (qpkgStatus != 5) {
            try {
                Thread.sleep(18000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
        DebugLog.log("Qsirch enableStation() time: " + (System.currentTimeMillis() - startTime) + "ms ,result: " + success)
        return success
    }

    override fun enableWebServer(systemSession: Any?, crc: QBW_CommandResultController?): Boolean {
        TODO("Not yet implemented")
    }

    override fun validateStationStatus(systemSession: QCL_Session, crc: QBW_CommandResultController): Boolean {
        return true
    }

    /**
     * Maps the server's qpkgStatus 0, 1, 2 and 3 to controller install statuses 2, 3, 4 and 5. A
     * percentage of -1 is not forwarded. For example, status 1 at 40% gives install status 3 and
     * downloading progress 40. Every other value, including 5, gives install status 0.
     */
    private fun setStationInstallStatus(crc: QBW_CommandResultController, entryStatus: SYSAppCenterQPKGEntry, debugMessage: String) {
        when (entryStatus.qpkgStatus) {
            0 -> {
                crc.setStationInstallStatus(2)
                DebugLog.log("$debugMessage: queue")
            }

            1 -> {
                crc.setStationInstallStatus(3)
                DebugLog.log(debugMessage + ": " + "download: " + entryStatus.qpkgDownloadPercent + "%")
                if (entryStatus.qpkgDownloadPercent != -1) {
                    crc.setStationDownloadingProgress(entryStatus.qpkgDownloadPercent)
                }
            }

            2 -> {
                crc.setStationInstallStatus(4)
                DebugLog.log("$debugMessage: download complete")
            }

            3 -> {
                DebugLog.log(debugMessage + ": " + "install: " + entryStatus.qpkgInstallPercent + "%")
                crc.setStationInstallStatus(5)
                if (entryStatus.qpkgInstallPercent != -1) {
                    crc.setStationInstallingProgress(entryStatus.qpkgInstallPercent)
                }
            }

            else -> {
                crc.setStationInstallStatus(0)
                DebugLog.log("$debugMessage: unknown")
            }
        }
    }

    private fun getQpkgStatus(systemSession: QCL_Session?, controller: QBW_CommandResultController, qpkgtype: Int): SYSAppCenterQPKGEntry? {
        DebugLog.log("Qsirch getQpkgStatus()")
        val qsirchQpkgStatus: SYSAppCenterQPKGEntry
        try {
            qsirchQpkgStatus = SYSAppCenterQPKGEntry()
            qsirchQpkgStatus.qpkgType = qpkgtype
            return SystemApi.getQPKGStatus(context, systemSession, qsirchQpkgStatus, controller)
        } catch (e: Exception) {
            DebugLog.logE(e.toString())
        }
        return null
    }

    /**
     * A null entry sets 520. The stationStatus becomes 1 when the package is installed but
     * disabled, and 2 when it is neither installed nor enabled. When it is enabled, stationStatus
     * keeps whatever value crc already held.
     */
    fun checkQpkgStatus(systemSession: QCL_Session, crc: QBW_CommandResultController) {
        val nQpkgType = 11
        val sysAppCenterQPKGEntry = SystemApi.getQPKGStatus(context, systemSession, SYSAppCenterQPKGEntry(nQpkgType), crc)
        if (sysAppCenterQPKGEntry == null) {
            crc.errorCode = 520
            return
        }
        val qsirchStatus: Int
        if (sysAppCenterQPKGEntry.isEnabled || sysAppCenterQPKGEntry.isInstalled) {
            if (!sysAppCenterQPKGEntry.isEnabled) {
                crc.stationStatus = 1
            }
        } else {
            crc.stationStatus = 2
        }
        val qpkgStatus = sysAppCenterQPKGEntry.qpkgStatus
        DebugLog.log("qpkgStatus:$qpkgStatus")
        // Statuses 1, 2 and 3 are the download and install phases that setStationInstallStatus
        // reports, so the check stops here with 521 and no wait.
        if (qpkgStatus == 1 || qpkgStatus == 3 || qpkgStatus == 2) {
            crc.errorCode = 521
            return
        } else if (sysAppCenterQPKGEntry.isEnabled && sysAppCenterQPKGEntry.isInstalled && qpkgStatus == 5) {
            // fixed delay before reporting the ready package as success
            try {
                Thread.sleep(18000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            qsirchStatus = 0
        } else {
            // For example, a package that is not installed gives stationStatus 2, which is 518 for
            // an admin session and 519 otherwise. A disabled package gives 516 or 517. Any other
            // stationStatus gives 2.
            qsirchStatus = when (crc.stationStatus) {
                2 -> if (systemSession.isAdmin) 518 else 519
                1 -> if (systemSession.isAdmin) 516 else 517
                else -> 2
            }
        }
        crc.errorCode = qsirchStatus
    }

    /**
     * Both overloads that take a QBW_ProgressUpdateCallback return false without any request; the
     * Handler-based overloads above carry the work.
     */
    override fun enableStation(system: Any?, crc: QBW_CommandResultController?, progressDialogHandler: QBW_ProgressUpdateCallback?): Boolean {
        return false
    }

    override fun installStation(system: Any?, installedVolumeId: String?, crc: QBW_CommandResultController?, progressDialogHandler: QBW_ProgressUpdateCallback?): Boolean {
        return false
    }

    /**
     * Copies the session's own sid into its Qsync sid slot and always returns 0. A null session is
     * simply skipped.
     */
    override fun getQsyncSid(systemSession: QCL_Session?, crc: QBW_CommandResultController?): Int {
        if (systemSession != null) {
            systemSession.setQsyncSid(systemSession.sid)
        }
        return 0
    }

    override fun qsyncLogout(session: QCL_Session?, crc: QBW_CommandResultController?): Boolean {
        return false
    }

    override fun sendSecurityCodeByMail(server: QCL_Server?, controller: QBW_CommandResultController?): Int {
        TODO("Not yet implemented")
    }

    override fun getSecurityQuestion(server: QCL_Server?, controller: QBW_CommandResultController?): String {
        TODO("Not yet implemented")
    }

    override fun updateQDKServerInfo(session: QCL_Session?) {
        TODO("Not yet implemented")
    }

    override fun startSecurityLogin(verifyType: Int, server: QCL_Server?, ctx: QBW_CommandResultController?): QBW_SecurityLoginInfo {
        TODO("Not yet implemented")
    }

    override fun cancelSecurityLogin(verifyType: Int, strID: String?, server: QCL_Server?, ctx: QBW_CommandResultController?): QBW_SecurityLoginInfo {
        TODO("Not yet implemented")
    }

    override fun loginWithSecurityLogin(authInfo: QBW_AuthInfo?, securityLoginInfo: QBW_SecurityLoginInfo?, controller: QBW_CommandResultController?): QCL_Session? {
        TODO("Not yet implemented")
    }

}
