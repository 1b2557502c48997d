package com.zendavel.qfile.model.media.video.cayin

import android.content.Context
import com.zendavel.qfile.model.session.ConnectResult
import com.zendavel.qfile.model.session.Connections
import com.zendavel.qfile.model.system.QpkgInstallHelper
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.common.library.datastruct.QCL_Session
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Installs CAYIN Media Viewer through [QpkgInstallHelper] and activates its
 * basic license via the CAYIN `app_activate` API after a successful setup.
 */
object CayinInstallHelper {

    private const val TAG = "CayinInstallHelper "

    /** Human‑readable app name. */
    const val DISPLAY_NAME: String = "CAYIN Media Viewer"

    private val qpkg: QpkgInstallHelper = QpkgInstallHelper(
        12,
        "CayinMediaViewer"
    )

    /** Delegates to [QpkgInstallHelper.prepareSetUp]. */
    suspend fun prepareSetUp(context: Context, serverId: String): QpkgInstallHelper.SetupPreparation? =
        qpkg.prepareSetUp(context, serverId)

    /**
     * Runs [QpkgInstallHelper.runSetUp] on the IO dispatcher and, if it
     * succeeds, returns the result of [activateBasicLicense].
     */
    suspend fun runSetUp(
        context: Context,
        session: QCL_Session,
        volumeId: String?,
        crc: QBW_CommandResultController,
    ): Boolean = withContext(Dispatchers.IO) {
        // Activation is attempted only after the package setup reports success, so a failed setup
        // returns false without any request to the CAYIN API.
        if (!qpkg.runSetUp(context, session, volumeId, crc)) return@withContext false

        DebugLog.log("${TAG}runSetUp reached activateBasicLicense")
        activateBasicLicense(context, session, crc)
    }

    /**
     * Basic license activation via the CAYIN QPKG API.
     *
     * Returns false when cancelled, when the session has no server id, or
     * when the request fails; failures are logged.
     */
    suspend fun activateBasicLicense(
        context: Context?,
        session: QCL_Session,
        crc: QBW_CommandResultController,
    ): Boolean {
        // Checked before the request is built, so a setup cancelled at this point never sends the
        // activation POST.
        if (crc.isCancelled()) return false

        val serverId = session.server?.uniqueID
        // An empty id is treated the same as a missing one.
        if (serverId.isNullOrEmpty()) {
            DebugLog.log("${TAG}activateBasicLicense no serverId")
            return false
        }

        val url = String.format(ACTIVATE_URL, session.ssl, session.serverHost, session.portString)
        DebugLog.log("${TAG}activateBasicLicense POST $url")

        val headers = mapOf(
            "Content-Type" to JSON_MEDIA_TYPE,
            "Accept" to JSON_MEDIA_TYPE
        )
        val requestBody = "{\"sid\":\"${session.sid}\"}"

        val result = Connections.doConnectionSuspend(
            "POST", url, requestBody, headers, null,
            ACTIVATE_TIMEOUT_MS, false, serverId, true, crc, null
        )

        // Only Success counts as activated; Fail and Error both return false after logging.
        return when (result) {
            is ConnectResult.Success<*> -> {
                DebugLog.log("${TAG}activateBasicLicense success")
                true
            }

            is ConnectResult.Fail -> {
                DebugLog.log("${TAG}activateBasicLicense fail, HTTP ${result.httpCode}")
                false
            }

            is ConnectResult.Error -> {
                DebugLog.log("${TAG}activateBasicLicense error: ${result.exception.message}")
                false
            }
        }
    }

    /**
     * 60000 ms is 60 seconds.
     */
    private const val ACTIVATE_TIMEOUT_MS = 60000

    private const val ACTIVATE_URL = "%s%s:%s/cgi-bin/qpkg/CayinMediaViewer/api/app_activate"

    private const val JSON_MEDIA_TYPE = "application/json"
}
