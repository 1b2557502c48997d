package com.zendavel.qfile.model.session

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.ext.isQne
import com.zendavel.qfile.common.ext.toJsonObject
import com.zendavel.qfile.commom.ext.isValidFW
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.SystemInfo
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.ExtraInfo
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filestation.QfileApiShareDataManager
import com.zendavel.tutkcontroller.definevalue.CloudDeviceConnectionInfo
import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI
import com.lanmetro.base.wrapper.loginmanager.QBW_ProgressUpdateCallback
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.datastruct.QCL_Session
import com.lanmetro.common.library.login.QCL_LoginClientUtil
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil
import com.lanmetro.common.library.util.QCL_AndroidDevice
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil
import com.lanmetro.common.library.util.QCL_VlinkInfoHelper
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.runBlocking
import java.util.Locale
import org.w3c.dom.Document
import org.w3c.dom.Element

/**
 * Kept only to compare against the old login behavior.
 */
@Deprecated("for check old behavior only")
class QfileAuthLegacy : QBW_AuthenticationAPI {
    /**
     * Returns the trimmed text of the first <version> inside the first <firmware>, or "" when
     * either is absent. For example, <firmware><version> 4.5.1 </version></firmware> gives
     * "4.5.1".
     */
    fun parseFirmwareVersion(doc: Document?): String {
        var qnpXmlParseResultString = ""

        if (doc != null) {
            doc.documentElement.normalize()
            DebugLog.log("Xml document root: " + doc.documentElement.nodeName)

            val nl = doc.getElementsByTagName("firmware")
            if (nl != null) {
                val firmwareNode = nl.item(0)
                // A firmware element with no children is skipped, and the result stays "".
                if (firmwareNode is Element && firmwareNode.hasChildNodes()) {
                    val versionNodeList = firmwareNode.getElementsByTagName("version")
                    if (versionNodeList != null) {
                        val versionNode = versionNodeList.item(0)
                        if (versionNode is Element) {
                            val versionNodes = versionNode.childNodes
                            if (versionNodes?.item(0) != null) {
                                qnpXmlParseResultString = versionNodes.item(0).nodeValue
                                DebugLog.log("Firmware Version: $qnpXmlParseResultString")
                            } else {
                                DebugLog.log("versionNodeList or versionNodeList.item(0) is null! wth!?")
                            }
                        } else {
                            DebugLog.log("versionNode is null! wth!?")
                        }
                    } else {
                        DebugLog.log("versionNodeList is null! wth!?")
                    }
                }
            }
        } else {
            DebugLog.log("doc is null! wth!?")
        }

        return qnpXmlParseResultString.trim()
    }

    /**
     * Maps the default locale to a three-letter security-question language code. Any unmatched
     * language gives "ENG".
     */
    fun securityQuestionLanguageMapping(): String {
        val langSecQuesDefault = "ENG"
        var language = ""
        var localeCountry = ""
        var mappingLanguage = langSecQuesDefault
        try {
            language = Locale.getDefault().language
            DebugLog.log("language = $language")
            localeCountry = Locale.getDefault().country
            DebugLog.log("country is $localeCountry")
        } catch (e: Exception) {
            DebugLog.log("e = $e")
            // If reading the locale fails, English is used and no country is set.
            language = "ENG"
        }
        // Chinese uses the country to choose: TW gives "TCH" and every other country gives "SCH".
        if (language == "zh") {
            mappingLanguage = if (localeCountry.equals("TW", ignoreCase = true)) {
                "TCH"
            } else {
                "SCH"
            }
        } else if (language.equals("ja", ignoreCase = true)) {
            mappingLanguage = "JPN"
        } else if (language.equals("ro", ignoreCase = true)) {
            mappingLanguage = "ROM"
        } else if (language.equals("el", ignoreCase = true)) {
            mappingLanguage = "GRK"
        } else if (language.equals("de", ignoreCase = true)) {
            mappingLanguage = "GER"
        } else if (language.equals("es", ignoreCase = true)) {
            mappingLanguage = "SPA"
        } else if (language.equals("pl", ignoreCase = true)) {
            mappingLanguage = "POL"
        } else if (language.equals("nl", ignoreCase = true)) {
            mappingLanguage = "DUT"
        } else if (language.equals("cs", ignoreCase = true)) {
            mappingLanguage = "CZE"
        } else if (language.equals("it", ignoreCase = true)) {
            mappingLanguage = "ITA"
        } else if (language.equals("pt", ignoreCase = true)) {
            mappingLanguage = "POR"
        } else if (language.equals("hu", ignoreCase = true)) {
            mappingLanguage = "HUN"
        } else if (language.equals("fi", ignoreCase = true)) {
            mappingLanguage = "FIN"
        } else if (language.equals("fr", ignoreCase = true)) {
            mappingLanguage = "FRE"
        } else if (language.equals("ko", ignoreCase = true)) {
            mappingLanguage = "KOR"
        } else if (language.equals("th", ignoreCase = true)) {
            mappingLanguage = "THA"
        } else if (language.equals("ru", ignoreCase = true)) {
            mappingLanguage = "RUS"
        } else if (language.equals("da", ignoreCase = true)) {
            mappingLanguage = "DAN"
        } else if (language.equals("nb", ignoreCase = true)) {
            mappingLanguage = "NOR"
        } else if (language.equals("tr", ignoreCase = true)) {
            mappingLanguage = "TUR"
        } else if (language.equals("sv", ignoreCase = true)) {
            mappingLanguage = "SWE"
        } else if (language.equals("es", ignoreCase = true)) {
            mappingLanguage = "ESM"
        } else if (language.equals("en", ignoreCase = true)) {
            mappingLanguage = "ENG"
        }
        return mappingLanguage
    }

    fun getQsyncCgiStatus(session: QCL_Session, tryAgain: Boolean, resultCtrl: QBW_CommandResultController?): Int {
        val startTime = System.currentTimeMillis()
        var cgiStatus = STATUS_QSYNC_CGI_VALID
        var showQsync: Boolean
        var qsyncVersion: String? = ""
        try {
            // showQsync starts as true, so a failed or non-Qts result continues with an empty
            // version and yields VALID.
            showQsync = true
            if (tryAgain) {
                // runBlocking holds the calling thread until the request returns.
                val cgiResult = runBlocking { getQsyncCgiStatusRequest(session, resultCtrl) }
                (cgiResult as? CgiResult.Success?)?.data?.let { qts ->
                    (qts as? SystemInfo.Qts?)?.let {
                        showQsync = it.showQsync
                        qsyncVersion = it.qsyncVersion
                    }
                }
            } else {
                val server = session.server
                if (server != null) {
                    showQsync = server.isQsyncFolderEnable
                    qsyncVersion = session.server.qsyncVersion
                }
            }

            // For example, qsync "4.1.0" meets the "4.0.0" minimum and gives NEED_HELP. A null or
            // empty version gives VALID.
            if (showQsync) {
                val version = qsyncVersion
                cgiStatus =
                        if (version != null && !version.isEmpty() && QCL_FirmwareParserUtil.validNASFWversion(
                                        MIN_NEED_HELP_CGI_NAS_FW, version
                                )
                        ) {
                            STATUS_QSYNC_CGI_NEED_HELP
                        } else {
                            STATUS_QSYNC_CGI_VALID
                        }
            } else {
                cgiStatus = STATUS_QSYNC_CGI_INVALID
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cgiStatus
    }

    private fun verifyQsyncSid(session: QCL_Session, ctx: QBW_CommandResultController?): Int {
        return verifyQsyncSid(session, ctx, STATUS_QSYNC_CGI_UNKNOWN)
    }

    /**
     * Returns 0 when the sid is accepted. Returns -1 when the CGI is unusable or the service is
     * disabled, -2 when the user is disabled, and 1 for any other failure.
     */
    private fun verifyQsyncSid(session: QCL_Session, ctx: QBW_CommandResultController?, cgiStatusParam: Int): Int {
        val startTime = System.currentTimeMillis()
        var qsyncSidStatus = 0
        var qbox_function_enable = 0
        var qbox_user_enable = 0
        try {
            // 0:CGI invalid, 1:CGI valid, 2:need help (qsync 4.0.0 and above), 3:not yet queried
            val qsyncCGIStatus = if (cgiStatusParam == STATUS_QSYNC_CGI_UNKNOWN) {
                // With no known status, the NAS is queried now, which blocks through
                // getQsyncCgiStatus.
                getQsyncCgiStatus(session, true, ctx)
            } else {
                cgiStatusParam
            }
            if (qsyncCGIStatus == STATUS_QSYNC_CGI_INVALID) {
                // qsync cgi can not use
                return -1
            }
            // NEED_HELP routes the request to the qsync CGI. VALID routes it to the file manager
            // CGI.
            val getQsyncCluster = qsyncCGIStatus == STATUS_QSYNC_CGI_NEED_HELP
            val cgiConnectionPath = getCgiConnectPath(getQsyncCluster)
            val funcStartTime = System.currentTimeMillis()
            // The CGI path ends in "?", so the query starts right after it. NEED_HELP gives
            // "/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_get_qbox_info&sid=…" and VALID gives the same
            // under "filemanager/utilRequest.cgi?".
            val destUrl = session.ssl + session.serverHost + session.port + CGI_BIN + cgiConnectionPath + "func=qbox_get_qbox_info&sid=" + session.qsyncSid
            // Only the part before "sid=" is logged, so the session id never reaches the log.
            DebugLog.log("destUrl: " + destUrl.substringBefore("sid=") + "sid=***")
            val getResponse = doGet(destUrl, session.server.isSslCertificatePass, null, session.server.uniqueID, getUserAgent(false), session.xForwardIp, ctx)
            // Any non-success connect result becomes an empty body. If no JSON object comes out of
            // it, both flags fall back to 0.
            val response = if (getResponse is ConnectResult.Success) getResponse.data else ""

            DebugLog.log("response: $response")

            val json = response.toJsonObject()

            qbox_function_enable = json?.optInt(JSON_KEY_QBOX_FUNCTION_ENABLE, 0) ?: 0
            qbox_user_enable = json?.optInt(JSON_KEY_QBOX_USER_ENABLE, 0) ?: 0

            // Only when both flags are exactly 1 is the sid still usable.
            qsyncSidStatus = if (qbox_function_enable == 1 && qbox_user_enable == 1) {
                0
            } else {
                1
            }

            // A rejected sid is cleared so that no later request reuses it.
            if (qsyncSidStatus != 0) {
                session.qsyncSid = ""
            }

        } catch (e: Exception) {
            DebugLog.log(e)
            // A thrown error also clears the sid and reports the generic failure 1, not -1 or -2.
            session.qsyncSid = ""
            return 1
        }

        // The function-disabled check comes before the user-disabled check. A flag holding any
        // value other than 0 or 1, such as 2, keeps the result at 1.
        if (qsyncSidStatus != 0) {
            qsyncSidStatus = if (qbox_function_enable == 0) {
                -1 // QSYNC service is disabled
            } else if (qbox_user_enable == 0) {
                -2 // User account is disabled
            } else {
                1
            }
        }

        return qsyncSidStatus
    }

    private fun verifyQsyncSid2(user: QCL_Session?, ctx: QBW_CommandResultController) {
        user?.let {
            // Nothing is sent unless a qsync sid exists and the firmware meets the 4.0.0 minimum.
            if (TextUtils.isEmpty(it.qsyncSid) || !QCL_FirmwareParserUtil.validNASFWversion(MIN_NEED_HELP_CGI_NAS_FW, it.firmwareVersion)) {
                return
            }
            val getQsyncCluster = true
            val cgiConnectionPath = getCgiConnectPath(getQsyncCluster)
            val destUrl = it.ssl + it.serverHost + it.port + CGI_BIN + cgiConnectionPath + "sid=" + it.qsyncSid
            DebugLog.log("verifyQsyncSid2 destUrl: " + destUrl.substringBefore("sid=") + "sid=***")

            val getResponse = doGet(destUrl, it.server.isSslCertificatePass, null, it.server.uniqueID, getUserAgent(false), it.xForwardIp, ctx)
            val response = if (getResponse is ConnectResult.Success) getResponse.data else ""

            DebugLog.log("verifyQsyncSid2 response: $response")

            val json = response.toJsonObject()

            // A status of 0 starts a new getQsyncSid call. That includes the default used when the
            // key or the JSON is missing.
            val status = json?.optInt("status", 0) ?: 0
            if (status == 0) {
                DebugLog.log("get Qsync sid! ")
                getQsyncSid(it, ctx)
            }
        }
    }

    /**
     * Both paths end in "?" so callers can append query parameters directly.
     */
    private fun getCgiConnectPath(isQsync: Boolean): String {
        if (isQsync) {
            return "qsync/qsyncsrv.cgi?"
        }
        return "filemanager/utilRequest.cgi?"
    }

    private fun getLoginAuthInfo(account: String?): String {
        val context = QfileApplication.applicationContext
        val vlinkInfo = QCL_VlinkInfoHelper.loadDataFromAsset(context)
        // The !! throws if the asset data cannot be loaded.
        val appId = vlinkInfo!!.mAuthAppId
        return QCL_LoginClientUtil.generateClientParam(context, appId, account)
    }

    private fun packNeededInfo(
        server: QCL_Server,
        session: QCL_Session,
        sysInfo: SystemInfo?,
        loginExtraInfo: LoginExtraInfo?,
        cloudDeviceConnectionInfo: CloudDeviceConnectionInfo?,
    ) {
        val showThumbnail: Boolean
        val supportedDocThumbnailExtensionSet: Set<String>
        val supportVideoTranscode: Boolean
        val fwVersion: String = session.firmwareVersion
        var internalModelName = ""

        val qtsInfo = sysInfo as? SystemInfo.Qts
        // If sysInfo is not Qts, thumbnails stay allowed, no document extensions are listed and
        // video transcoding is off.
        showThumbnail = qtsInfo?.showThumbnail ?: true
        supportedDocThumbnailExtensionSet = qtsInfo?.supportedDocThumbnailExtension ?: emptySet()
        supportVideoTranscode = qtsInfo?.supportVideoTranscode ?: false

        val deviceUUID: String = server.uniqueID
        val ipConnectType: Int = QCL_PrivacyUtil.getIPConnectType(session.serverHost)
        val myQNAPcloudLinkVersion: String? = session.myQNAPcloudLinkVersion
        val myQNAPcloudlinkConnection: String? = session.myQNAPcloudLinkConnectType
        val logConnectType: String = QCL_PrivacyUtil.getLogConnectType(
            ipConnectType, myQNAPcloudlinkConnection, myQNAPcloudLinkVersion
        )
        // QNE sources carry only the firmware version. The internal model name is read for QTS
        // alone.
        val source = if (server.isQne) {
            Source.Remote.QNE(fwVersion)
        } else {
            internalModelName = server.internalModelName
            Source.Remote.QTS(fwVersion, internalModelName)
        }
        val qfileApiParam = QfileApi.Params(
            deviceUUID, logConnectType, source, sysInfo, cloudDeviceConnectionInfo
        ).apply {
            userName = server.username
            isAdmin = session.isAdmin
            firmware = session.firmwareVersion
            zfs = loginExtraInfo?.isZFS ?: false
            storageV2 = loginExtraInfo?.isStorageV2 ?: false
            allowThumbnail = showThumbnail
            // The qsync CGI counts as usable from qsync 4.0.0 on. A null or empty version means it
            // is not.
            canUseQsyncCgi = if (server.qsyncVersion != null && server.qsyncVersion.isNotEmpty()) {
                server.qsyncVersion.isValidFW("4.0.0")
            } else {
                false
            }
        }
        // Readers must look this up with the same key string.
        session.setExtraInfo("Qfile Api Parameter", qfileApiParam)

        // Shared data is keyed by device UUID, so a later login to the same device replaces this
        // entry.
        QfileApiShareDataManager.setExtraInfo(
                deviceUUID, ExtraInfo(
                session.isAdmin, showThumbnail, supportVideoTranscode, supportedDocThumbnailExtensionSet
        )
        )
    }

    private fun getPasswordAuthFailedErrorCodeByCuidCheckStatus(status: Int): Int {
        // Only status 1 maps to 3. Every other status, 0 included, maps to 256.
        return if (status == 1) {
            3
        } else {
            256
        }
    }

    /**
     * Station install and enable operations are not handled here. Each one reports false, or 0 for
     * the status.
     */
    override fun installStation(
        context: Any,
        volumeId: String,
        commandResultController: QBW_CommandResultController,
        callback: QBW_ProgressUpdateCallback,
    ): Boolean {
        return false
    }

    override fun installStation(
        context: Any,
        volumeId: String,
        commandResultController: QBW_CommandResultController,
        progressDialogHandler: Handler,
    ): Boolean {
        return false
    }

    override fun getStationInstallStatus(commandResultController: QBW_CommandResultController): Int {
        return 0
    }

    override fun enableStation(
        context: Any,
        commandResultController: QBW_CommandResultController,
        callback: QBW_ProgressUpdateCallback,
    ): Boolean {
        return false
    }

    override fun enableWebServer(context: Any, commandResultController: QBW_CommandResultController): Boolean {
        return false
    }

    override fun isInstallStationVolumeSelectable(commandResultController: QBW_CommandResultController): Boolean {
        return false
    }

    override fun updateQDKServerInfo(session: QCL_Session) {}

    companion object {
        var APP_VERSION = "1.0.0"
        private const val MIN_NEED_HELP_CGI_NAS_FW = "4.0.0"
        const val STATUS_QSYNC_CGI_INVALID = 0
        const val STATUS_QSYNC_CGI_NEED_HELP = 2
        const val STATUS_QSYNC_CGI_VALID = 1
        // CGI status not yet queried from the NAS
        private const val STATUS_QSYNC_CGI_UNKNOWN = 3
        const val CGI_BIN = "/cgi-bin/"
        const val JSON_KEY_QBOX_FUNCTION_ENABLE = "qbox_function_enable"
        const val JSON_KEY_QBOX_USER_ENABLE = "qbox_user_enable"


        /**
         * The qsync agent string is returned only when true is passed. The calls in this class
         * pass false.
         */
        fun getUserAgent(isQsyncPath: Boolean): String {
            var userAgent = "QNAP Qfile for Android 3.0.0"
            if (isQsyncPath) {
                userAgent = "QNAP Qsync for Android 3.0.0"
            }
            return userAgent
        }

        /**
         * Gets the device uuid.
         *
         * @param ctx the ctx
         * @return the device uuid
         */
        fun getDeviceUUID(ctx: Context): String {
            // The !! throws if no Android id is returned at all.
            var deviceId = QCL_AndroidDevice.getAndroidId(ctx)

            if (deviceId!!.isNotEmpty()) {
                return deviceId
            } else {
                // An empty Android id is replaced by the literal "android_id", so every such
                // device shares that id.
                deviceId = "android_id"
            }

            return deviceId
        }
    }

    data class LoginExtraInfo(
        val isStorageV2: Boolean = false,
        val isZFS: Boolean = false,
        val internalModelName: String = "",
        val sysInfo: SystemInfo? = null,
    ) {
        companion object {
            const val key = "LoginExtraInfo"
        }
    }
}
