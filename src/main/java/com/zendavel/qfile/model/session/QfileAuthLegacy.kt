/*
 * Authenticates the app against a NAS and keeps the shared QCL_Session and QCL_Server in step with
 * what the NAS reports. login walks the caller's address list and sends authLogin.cgi per address,
 * or OAuth through loginByQNE. It parses the XML tags and, on success, copies firmware, model,
 * cuid, ports and tokens onto the server. Outcomes travel through QBW_CommandResultController:
 * error codes, the last address, port and item, and a continue flag. The two-step, security-code,
 * question and mail calls rebuild their URLs from that saved address, so they need a prior login;
 * other methods fetch, check and drop the sync sid.
 */
package com.zendavel.qfile.model.session

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.session.QfileAuth.LoginExtraInfo
import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil
import com.lanmetro.common.library.login.myqnapcloudlink.QCL_CloudLinkUtil
import com.lanmetro.common.library.util.QCL_AndroidDevice
import android.os.SystemClock
import com.zendavel.qfile.common.ext.isRememberPassword
import com.zendavel.qfile.common.ext.isSecureLogin
import com.zendavel.qfile.data.file.SystemInfo
import com.zendavel.common.qtshttpapi.util.CommonFunctions
import com.zendavel.qfile.repository.filestation.CgiResult
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo
import com.lanmetro.base.wrapper.securitylogin.datastruct.QBW_SecurityLoginPrepare
import com.lanmetro.base.wrapper2.login.process.LoginHelper
import com.zendavel.cerificate.CertificateHelper
import com.lanmetro.common.library.datastruct.QCL_Session
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil
import com.lanmetro.common.library.util.QCL_NetworkCheck
import com.lanmetro.common.library.util.QCL_PasswordEncode
import com.lanmetro.common.library.util.QCL_QNAPCommonResource
import com.lanmetro.debugtools.DebugLog
import java.util.HashMap
import kotlinx.coroutines.runBlocking
import android.os.Build
import com.zendavel.qfile.common.ext.toJsonObject
import com.zendavel.qfile.common.ext.urlEncode
import com.zendavel.qfile.qne.QneHelpUtils
import com.zendavel.tutkcontroller.VlinkController1_1
import com.lanmetro.base.wrapper.authentication.oauth.QneOauthHelper
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem
import com.lanmetro.common.library.datastruct.QCL_Server
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import android.util.Base64
import com.zendavel.qfile.model.session.Connections.doGet
import com.zendavel.qfile.model.session.Connections.encodeString
import com.zendavel.qfile.model.session.Connections.getTimeoutFromLoginMethod
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_SecurityLoginInfo
import java.io.UnsupportedEncodingException
import android.os.Handler
import com.zendavel.qfile.qne.QneSystemListController
import com.zendavel.qfile.repository.filestation.impl.qne.QneApi
import org.json.JSONObject
import com.zendavel.qfile.common.ext.isQne
import com.zendavel.qfile.commom.ext.isValidFW
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.repository.filestation.ExtraInfo
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filestation.QfileApiShareDataManager
import com.zendavel.tutkcontroller.definevalue.CloudDeviceConnectionInfo
import com.lanmetro.base.wrapper.loginmanager.QBW_ProgressUpdateCallback
import com.lanmetro.common.library.login.QCL_LoginClientUtil
import com.lanmetro.common.library.util.QCL_VlinkInfoHelper
import java.util.Locale
import org.w3c.dom.Document
import org.w3c.dom.Element

/**
 * Construction reads the app's own package info, so the constructor can throw
 * PackageManager.NameNotFoundException. Every instance writes the companion's APP_VERSION, which
 * the sync sid URLs send as Qsync_client_version.
 */
@Deprecated("for check old behavior only")
class QfileAuthLegacy @Throws(PackageManager.NameNotFoundException::class) constructor() : QBW_AuthenticationAPI {

    /**
     * Taken from the application once at construction. It is used for analytics, the device id,
     * the OAuth helper calls and the QNE station lookup.
     */
    val context: Context = QfileApplication.getApplicationContext()

    /**
     * Shared by every instance. APP_VERSION is the only mutable member here, and each constructor
     * overwrites it.
     */
    companion object {

        const val QFILE_AGENT_NAME: String = "QNAP Qfile for Android"
        // The login, security and sync requests below pass this same text as a literal user agent
        // instead of referring to the constant, so changing it here alone does not change those
        // requests.
        const val AGENT_NAME: String = "QNAP Qfile for Android 3.0.0"
        private const val AGENT_NAME_QSYNC: String = "QNAP Qsync for Android 3.0.0"
        // login, loginWithSecurityLogin and loginTwoStepVerification write this same query
        // fragment inline into their authLogin.cgi URLs rather than using the constant.
        const val LOGIN_SUB_TAG: String = "&service=1&serviceKey=1&force_to_check_2sv=1"
        const val QSYNC_HIDDEN = 0
        const val QSYNC_UTILREQUEST = 1
        const val QSYNC_QSYNCCSRV = 2
        const val QSYNC_UNKNOWN = 3
        const val WMF2_SUCCESS = 0
        const val WMF2_FAILED = 1
        const val WMF2_QSYNC_NOT_ENABLE = -1
        const val WMF2_NOT_QSYNC_USER = -2
        // The methods below build the same two prefixes inline from server.isSecureLogin instead
        // of using these constants.
        const val SSLOFF: String = "http://"
        const val SSLON: String = "https://"
        const val FILESTATION_IS_ENABLE = 0
        const val FILESTATION_IS_NOT_INSTALL = 1
        const val FILESTATION_IS_NOT_ENABLE = 2
        private const val MAX_LOGIN_RETRY_COUNT = 5
        // Holds "1.0.0" until an instance's init replaces it with the package versionName.
        var APP_VERSION: String = "1.0.0"
        const val TWO_STEP_VERIFY_BY_ANSWER = 0
        const val TWO_STEP_VERIFY_BY_CODE = 1
        const val TWO_STEP_VERIFY_BY_NORMAL = 2

        // Picks the agent string by path. Every call in this class passes false, so the requests
        // built here that use it send AGENT_NAME.
        fun getUserAgent(isQsyncPath: Boolean): String {
            return if (isQsyncPath) {
                AGENT_NAME_QSYNC
            } else {
                AGENT_NAME
            }
        }

        // Returns the Android ID when it is non-empty and the literal "android_id" otherwise. A
        // null ID makes the !! throw NullPointerException, which the sync sid callers catch in
        // their generic handlers.
        fun getDeviceUUID(ctx: Context): String {
            val androidId = QCL_AndroidDevice.getAndroidId(ctx)
            if (androidId!!.isNotEmpty()) {
                return androidId
            }
            return "android_id"

        }
            // Every analytics write in login goes through here. Callers pass their running status
            // and reason variables, so those must be set before the call. The row is keyed by
            // server.getUniqueID() and its connect type combines IP type, relay type, address and
            // link version.
            private fun loginAddCgiAnalytics(
            system: String,
            action: String,
            startTime: Long,
            endTime: Long,
            ipType: Int,
            cloudLinkConnectType: Int,
            connectAddress: String,
            cloudLinkVersion: Int,
            status: String,
            reason: String,
            server: QCL_Server,
            statusOverride: String? = null,
            reasonOverride: String? = null
        ) {
            // Non-null overrides take the place of the status and the reason in the analytics
            // call.
            QCL_PrivacyUtil.addCgiAnalytics(
                QfileApplication.applicationContext,
                system,
                action,
                startTime,
                endTime,
                QCL_PrivacyUtil.getLogConnectType(ipType, cloudLinkConnectType, connectAddress, cloudLinkVersion),
                statusOverride ?: status,
                reasonOverride ?: reason,
                server.getUniqueID()
            )
        }

        // Only connection methods 5 and 6 carry a forwarded address: the client public IP from the
        // vlink connection info, or "" when the controller or its info is missing. Every other
        // method yields "", e.g. method 0 gives "" even with a live vlinkController.
        private fun loginGetForwardIpByMethod(
            connectMethod: Int,
            vlinkController: VlinkController1_1?
        ): String {
            if (connectMethod == 5 || connectMethod == 6) {
                val cloudDeviceConnectionInfo = vlinkController?.cloudDeviceConnectionInfo
                return cloudDeviceConnectionInfo?.getClientPublicIp() ?: ""
            } else {
                return ""
            }
        }
            // A sync version at or above this firmware string makes getQsyncCgiStatus answer
            // NEED_HELP, which selects the qsyncsrv.cgi path. verifyQsyncSid2 also compares the
            // session firmware against it.
            private const val MIN_NEED_HELP_CGI_NAS_FW = "4.0.0"
        // getQsyncCgiStatus returns one of these three values; 0 makes the sid callers return -1
        // without sending any request.
        const val STATUS_QSYNC_CGI_INVALID = 0
        const val STATUS_QSYNC_CGI_NEED_HELP = 2
        const val STATUS_QSYNC_CGI_VALID = 1
        // CGI status not yet queried from the NAS
        private const val STATUS_QSYNC_CGI_UNKNOWN = 3
        // Joined directly after host and port in the verify URLs, so the paths from
        // getCgiConnectPath must not start with a slash.
        const val CGI_BIN = "/cgi-bin/"
        // Keys read from the qbox_get_qbox_info JSON in verifyQsyncSid; a missing key reads as 0.
        const val JSON_KEY_QBOX_FUNCTION_ENABLE = "qbox_function_enable"
        const val JSON_KEY_QBOX_USER_ENABLE = "qbox_user_enable"


}

    /**
     * getPackageInfo throws NameNotFoundException when the package is not found, which is why the
     * constructor declares it. A null versionName falls back to "1.0.0".
     */
    init {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        var version = info.versionName
        if (version == null) {
            version = "1.0.0"
        }
        APP_VERSION = version
    }

    /**
     * Reports the address being tried to the listener. It does nothing when the listener is null
     * or the address or port is empty, and it swallows any exception so the login loop keeps
     * going.
     */
    private fun updateLoginStatusToUI(statusListener: QBW_LoginStatusListener?, connectAddr: String?, port: String?, connectVersion:Int, connectType:Int) {
            if (statusListener == null || TextUtils.isEmpty(connectAddr) || TextUtils.isEmpty(port)) {
                return
            }
            try {
                var modifyConnectAddr = connectAddr
                // Both cloud-link alias strings, compared case-insensitively, collapse to loopback
                // first, so the next check turns them into the connect-type display text for the
                // given version and type.
                if (modifyConnectAddr.equals("my_qnap_cloud_link", ignoreCase = true) ||
                    modifyConnectAddr.equals("my_qnap_cloud_link_retry", ignoreCase = true)) {
                    modifyConnectAddr = "127.0.0.1"
                }
                // Cloud-link connections are shown by their connect type instead of the loopback address
                if (modifyConnectAddr.equals("127.0.0.1", ignoreCase = true)) {
                    modifyConnectAddr = QCL_CloudLinkUtil.getConnectTypeDisplayString(connectVersion, connectType)
                }
                // The display text also passes through transferHostNameToIP before the listener
                // sees it.
                statusListener.notifyConnectionTypeChange(QCL_BoxServerUtil.transferHostNameToIP(modifyConnectAddr))
            }catch (e: Exception) {
                e.printStackTrace()
            }
    }
    /**
     * Tries each QCL_IPInfoItem in order. It returns on the first outcome that ends the login:
     * success, two-step, SSL redirect, certificate error, probe info, firmware limit, cuid
     * conflict with breakFlag or newIP, or cancellation. A failed address sets
     * setContinueLogin(true) and moves on. If every item fails, the last session, usually empty,
     * is returned. Callers judge the result by resultCtrl.errorCode, because a success with a
     * station-permission problem still returns a filled session with a non-zero code.
     */
    override fun login(
        authInfo: QBW_AuthInfo,
        resultCtrl: QBW_CommandResultController
    ): QCL_Session {
        // Stays an empty QCL_Session until a success path replaces it, so every early return
        // before that hands back a session with no sid.
        var session = QCL_Session()
        var connectAddress = ""
        var connectIpType = -1
        var sessionMethod = 0
        val vlinkController = authInfo.vlinkController
        val server = authInfo.server
        // Ports already tried for the current item, keyed and valued by the port string. It is
        // cleared for each item so the auto-port retry never asks the same address and port twice
        // in one pass.
        val alinkRetryTry = HashMap<String?, String?>()
        QCL_PasswordEncode.ezEncode(server.password)
        val loginStatusListener: QBW_LoginStatusListener? = authInfo.loginStatusListener
        // Chosen once from isSecureLogin and used for every address, so one call never mixes http
        // and https.
        val prefix = if (server.isSecureLogin) "https://" else "http://"
        // Overwritten from each item. These live outside the loop so the catch block can still
        // report the item that threw.
        var myQnapcloudLlinkRelayType = -99
        var myQnapcloudLinkVersion = 2
        var startTime: Long = 0
        var endTime: Long = 0
        var statusCategoryStr = ""
        var statusActionStr = ""
        // Every analytics write reports Failure with this reason unless a branch has changed them
        // first.
        var resultStatus = "Failure"
        var statusInfoStr = "Unknown Error"
        try {
            // No firmware version and no device identity known yet: a failed password check is reported directly
            val cgiCanGo = server.getFWversion().isEmpty() &&
                    (server.getMAC0().isNullOrEmpty() || server.qid.isNullOrEmpty())

            // Each item is one candidate address. The loop reaches the next item only when an
            // attempt neither returns nor throws.
            for (item in authInfo.ipInfoList) {
                // Checked once per item. Later checks at the response and permission steps also
                // stop a cancelled login.
                if (resultCtrl.isCancelled) {
                    return session
                }
                // Reset for each item so the caller only sees true when this item's attempt asked
                // for the next address.
                resultCtrl.setContinueLogin(false)
                alinkRetryTry.clear()
                myQnapcloudLlinkRelayType = item.myQNAPcloudLinkConnectType
                myQnapcloudLinkVersion = item.myQNAPcloudLinkVersion
                // Lowercased so the alias and loopback comparisons and the already-tried lookup
                // all see one spelling.
                connectAddress = item.address.lowercase()
                connectIpType = item.connectIPType
                // The method drives both the timeout from getTimeoutFromLoginMethod and, for
                // methods 5 and 6, the forwarded client address.
                sessionMethod = item.toSessionMethod()
                var connectPort = item.port
                // A blank, zero, negative or non-numeric item port means "use the server's port".
                // "" and "abc" become 0 and "0" stays 0, so all three take server.port, while
                // "8080" is kept.
                val tempPort = connectPort.toIntOrNull() ?: 0
                if (tempPort < 1) //resolve "" or "0" case
                {
                    connectPort = server.port
                }
                // Skip addresses already tried, except one-try items and relay connections (type 5)
                if (!item.oneTry && server.isAlreadyTry(connectAddress, connectPort) && connectIpType != 5) {
                    // Setting continue before skipping keeps the caller willing to try later items
                    // even when this address was already used.
                    resultCtrl.setContinueLogin(true)
                    continue
                }
                if (connectAddress.equals(
                        "my_qnap_cloud_link",
                        ignoreCase = true
                    ) || connectAddress.equals(
                        "my_qnap_cloud_link_retry",
                        ignoreCase = true
                    )
                ) {
                    // From here on the alias is treated as loopback. That selects the cloud-link
                    // port rules later and marks the NAS as confirmed.
                    connectAddress = "127.0.0.1"
                }
                updateLoginStatusToUI(
                    loginStatusListener, connectAddress, connectPort,
                    item.myQNAPcloudLinkVersion, myQnapcloudLlinkRelayType
                )

                // Stored before any request so the two-step, security-code and question calls can
                // rebuild the URL from the controller even when this attempt returns early.
                resultCtrl.setLastConnectIPType(item.connectIPType)
                resultCtrl.setLastConnectionIP(connectAddress)
                // The cuid saved before this attempt. The check further down compares the response
                // against this copy, since server.cuid may be overwritten during success handling.
                val cUID: String? = server.cuid
                val loginTimeout = Connections.getTimeoutFromLoginMethod(sessionMethod)
                // Cleared for each item so a previous address's timing or reason is not written
                // against this one.
                statusActionStr = ""
                statusCategoryStr = ""
                startTime = 0
                endTime = 0
                resultStatus = "Failure"
                statusInfoStr = "Unknown Error"

                // A non-null result stops the whole login with code 261. It leaves the ip, port,
                // item and probe info on the controller for the caller to continue from.
                val probeUserInfo = LoginHelper.showSecurityUI(context, server, item, resultCtrl)
                if (probeUserInfo != null) {
                    resultCtrl.errorCode = 261
                    resultCtrl.setLastConnectionIP(connectAddress)
                    resultCtrl.setLastConnectionPort(connectPort)
                    resultCtrl.setLastConnectItem(item)
                    resultCtrl.setProbeUserInfo(probeUserInfo)
                    return session
                }

                // Set only when the response's cuid matches the saved one or the cuid check is
                // skipped; loopback connections are treated as confirmed regardless.
                var isSameNas = false
                var loginResult = true
                // Normally runs once. A second pass runs only when the qtoken login is rejected
                // and loginResult is set back to true to retry with the password.
                while (loginResult) {
                    loginResult = false
                    // Rebuilt on every pass so that, after the qtoken has been cleared, the second
                    // pass sends the encoded password instead.
                    var sysLoginPwd = "&pwd=" + QCL_PasswordEncode.ezEncode(server.password)
                    server.cleanAlreadyConnectList()
                    // This branch authenticates by OAuth token in loginByQNE instead of by
                    // authLogin.cgi.
                    if (item.isQNELogin) {
                        val loginSession = loginByQNE(
                            server, item, QCL_BoxServerUtil.transferHostNameToIP(connectAddress),
                            sessionMethod, connectPort, authInfo.isSkipCheckCuid,
                            vlinkController, resultCtrl
                        )
                        // null means the token step stopped on code 41 or 129, produced no access
                        // token, or the system info was not QNE data. In each case this item ends
                        // without a return and the loop moves on.
                        if (loginSession != null) {
                            session = loginSession
                            // The certificate and SSL-redirect codes stop the whole login here so
                            // the caller can act on them with lastConnectionIP set.
                            if (resultCtrl.errorCode == 41 && server.isSecureLogin) {
                                resultCtrl.setLastConnectionIP(connectAddress)
                                return session
                            }
                            if (resultCtrl.errorCode == 129) {
                                resultCtrl.setLastConnectionIP(connectAddress)
                                return session
                            }

                            //Login success case
                            if (session.sid.isNotEmpty() &&
                                server.isSameNasConfirmSuccess
                            ) {
                                // Only a session with a sid on a confirmed NAS is checked for the
                                // file station app. A result of 0 returns the session with code 0.
                                // Any other result returns a new empty session, and
                                // checkStationInstallStatus has already set 144 or 145. Without a
                                // sid or confirmation, the pass ends and the next item is tried.
                                val stationInstall =
                                    checkStationInstallStatus(session, resultCtrl)
                                if (stationInstall == 0) {
                                    resultCtrl.errorCode = 0
                                    return session
                                }
                                return QCL_Session()
                            }
                        }
                    } else {
                        // With remember-password and a saved qtoken, the first pass logs in by
                        // qtoken. A rejection then clears the token and loops back to a password
                        // pass.
                        var needLoginBySid = false
                        if (server.isRememberPassword && server.qtoken.isNotEmpty()) {
                            sysLoginPwd = "&qtoken=" + server.qtoken
                            needLoginBySid = true
                        }
                        // The encoded username goes into every authLogin URL of this pass and into
                        // the guest comparison further down.
                        val encodedUsername = Connections.encodeString(server.username)
                        statusCategoryStr = "NAS System"
                        statusActionStr = "Login"
                        startTime = System.currentTimeMillis()
                        resultStatus = "Failure"
                        statusInfoStr = "Unknown Error"
                        val loginHostIp = QCL_BoxServerUtil.transferHostNameToIP(connectAddress)
                        // Client parameters appended to every authLogin URL. They are computed per
                        // pass from the vlink asset and the account.
                        val loginAuthInfo = getLoginAuthInfo(server.username)
                        DebugLog.logLoginTimeStart(
                            String.format(
                                "System Login %s",
                                loginHostIp
                            )
                        )
                        // remme=1 is sent on this request, but the auto-port retry below builds
                        // its URL without it.
                        val destUrl =
                            prefix + loginHostIp + ":" + connectPort + "/cgi-bin/authLogin.cgi?user=" +
                                    encodedUsername + sysLoginPwd + "&service=1&serviceKey=1&force_to_check_2sv=1&remme=1" + loginAuthInfo
                        // Only the part before the query is logged, because the query carries the
                        // encoded password or qtoken.
                        DebugLog.log("destUrl: " + destUrl.substringBefore("?"))
                        startTime = System.currentTimeMillis()
                        // The forwarded address argument is non-empty only for methods 5 and 6,
                        // from loginGetForwardIpByMethod.
                        val doGetResp = Connections.doGet(
                            destUrl,
                            server.isSslCertificatePass,
                            loginTimeout,
                            server.uniqueID,
                            "QNAP Qfile for Android 3.0.0",
                            loginGetForwardIpByMethod(sessionMethod, vlinkController),
                            resultCtrl
                        )
                        endTime = System.currentTimeMillis()
                        // Marked as tried whatever the outcome. A later item with the same address
                        // and port is then skipped unless it is a one-try or type 5 item.
                        server.addAlreadyTryAddress(connectAddress, connectPort)
                        alinkRetryTry[connectPort] = connectPort
                        DebugLog.logLoginTimeEnd(
                            String.format(
                                "System Login %s",
                                loginHostIp
                            )
                        )
                        // Success yields the body. A Fail other than 129 and any Error yield "",
                        // which the empty-response handling below turns into a connection failure.
                        var responseString = when (doGetResp) {
                            is ConnectResult.Success -> doGetResp.data
                            is ConnectResult.Fail -> {
                                // SSL redirect: stop the login on this address
                                if (doGetResp.errorCode == 129) {
                                    resultCtrl.setLastConnectionIP(connectAddress)
                                    loginAddCgiAnalytics(
                                        statusCategoryStr,
                                        statusActionStr,
                                        startTime,
                                        endTime,
                                        connectIpType,
                                        myQnapcloudLlinkRelayType,
                                        connectAddress,
                                        myQnapcloudLinkVersion,
                                        resultStatus,
                                        statusInfoStr,
                                        server,
                                        resultStatus,
                                        "SSL Redirect"
                                    )
                                    return session
                                }
                                ""
                            }
                            is ConnectResult.Error -> {
                                // Error results are mapped to a login code first, so the checks
                                // below and the empty-response reasons can read it.
                                resultCtrl.errorCode = doGetResp.toLoginResultCode()
                                if (resultCtrl.errorCode == 41 && server.isSecureLogin) {
                                    resultCtrl.setLastConnectionIP(connectAddress)
                                    loginAddCgiAnalytics(
                                        statusCategoryStr,
                                        statusActionStr,
                                        startTime,
                                        endTime,
                                        connectIpType,
                                        myQnapcloudLlinkRelayType,
                                        connectAddress,
                                        myQnapcloudLinkVersion,
                                        resultStatus,
                                        statusInfoStr,
                                        server,
                                        resultStatus,
                                        "No Certificate"
                                    )
                                    return session
                                }
                                // The empty string from here still reaches the failure branch
                                // below. That branch reports Timeout for code 48 again and then
                                // overwrites the code with 2.
                                if (resultCtrl.errorCode == 48) {
                                    statusInfoStr = "Timeout"
                                }
                                ""
                            }
                        }

                        // A tgb model, matched after lowercasing so "TGB-..." counts too, ends the
                        // login here with code 146 and the still-empty session.
                        if (responseString.isNotEmpty()) {
                            val commonFunctions = CommonFunctions(responseString)
                            var authPassed = commonFunctions.getTagValue("authPassed")
                            if (authPassed.isEmpty()) authPassed = "0"

                            var need2Sv = commonFunctions.getTagValue("need_2sv")
                            if (need2Sv.isEmpty()) need2Sv = "0"

                            val modelName =
                                commonFunctions.getTagValue("DeviceModelName")
                            val loginModelName = modelName.lowercase()
                            // ToGo box models are not supported here
                            if (loginModelName.startsWith("tgb")
                            ) {
                                resultCtrl.errorCode = 146
                                return session
                            }
                        } else {
                            // Retry once on the server's own port when auto port is on
                            if (server.isUseAutoPort) {
                                // currentPort is the server's own port. The retry only runs when
                                // that port is not already in alinkRetryTry and not already tried
                                // for this address.
                                var currentPort = server.port
                                // Example: item port "8080" returned nothing and server.port "443"
                                // is not yet tried, so the retry asks port 443. If server.port
                                // were "8080", the alinkRetryTry entry would block it. Loopback
                                // and empty addresses never retry.
                                if (responseString.isEmpty()
                                    && !connectAddress.equals(
                                        "127.0.0.1",
                                        ignoreCase = true
                                    )
                                    && alinkRetryTry[currentPort] == null
                                    && (!server.isAlreadyTry(connectAddress, currentPort))
                                    && connectAddress.isNotEmpty()
                                ) {
                                    // The failed first attempt is logged here, before the retry
                                    // overwrites startTime and endTime.
                                    loginAddCgiAnalytics(
                                        statusCategoryStr,
                                        statusActionStr,
                                        startTime,
                                        endTime,
                                        connectIpType,
                                        myQnapcloudLlinkRelayType,
                                        connectAddress,
                                        myQnapcloudLinkVersion,
                                        resultStatus,
                                        statusInfoStr,
                                        server,
                                        resultStatus,
                                        statusInfoStr
                                    )
                                    // Sends the same request on the server's own port; unlike the
                                    // first URL, it omits remme=1.
                                    val retryUrl = prefix + QCL_BoxServerUtil.transferHostNameToIP(
                                        connectAddress
                                    ) + ":" + currentPort + "/cgi-bin/authLogin.cgi?user=" +
                                            encodedUsername + sysLoginPwd + "&service=1&serviceKey=1&force_to_check_2sv=1" + getLoginAuthInfo(
                                        server.username
                                    )
                                    DebugLog.log("destUrl: " + retryUrl.substringBefore("?"))
                                    startTime = System.currentTimeMillis()
                                    val retryResp = Connections.doGet(
                                        retryUrl,
                                        server.isSslCertificatePass,
                                        loginTimeout,
                                        server.uniqueID,
                                        "QNAP Qfile for Android 3.0.0",
                                        loginGetForwardIpByMethod(sessionMethod, vlinkController),
                                        resultCtrl
                                    )
                                    endTime = System.currentTimeMillis()
                                    // Both trackers are updated so neither this item nor a later
                                    // one repeats the port.
                                    server.addAlreadyTryAddress(connectAddress, currentPort)
                                    alinkRetryTry[currentPort] = currentPort
                                    // Only a successful result replaces the empty response; any
                                    // failure leaves it empty for the failure branch below.
                                    if (retryResp is ConnectResult.Success) {
                                        responseString = retryResp.data
                                    }
                                    if (responseString.isNotEmpty()) {
                                        val commonFunctions = CommonFunctions(responseString)
                                        var localAuthPassed =
                                            commonFunctions.getTagValue("authPassed")
                                        if (localAuthPassed.isEmpty()) localAuthPassed = "0"
                                        // A response whose authPassed is not exactly 1 keeps the
                                        // item's port. A passing one switches connectPort to the
                                        // server's port, so the session and lastConnectPort record
                                        // the port that worked. Example: the retry on 443 returns
                                        // authPassed 1, so connectPort becomes "443". A
                                        // non-numeric value makes parseInt throw into the outer
                                        // catch.
                                        if (Integer.parseInt(localAuthPassed) != 1) {
                                            currentPort = connectPort
                                        }
                                        var need2Sv = commonFunctions.getTagValue("need_2sv")
                                        if (need2Sv.isEmpty()) need2Sv = "0"
                                        connectPort = currentPort
                                    }
                                }
                            }
                        }

                        // A cancelled controller returns the session unchanged and skips analytics
                        // and error codes.
                        if (!resultCtrl.isCancelled) {
                            // Empty means every request of this pass failed. The reason reflects
                            // the last code before that code is forced to 2.
                            if (responseString.isEmpty()) {
                                statusCategoryStr = "NAS System"
                                statusActionStr = "Login"
                                resultStatus = "Failure"
                                statusInfoStr = "Login Error"
                                if (resultCtrl.errorCode == 41 && server.isSecureLogin) {
                                    statusInfoStr = "No Certificate"
                                } else if (resultCtrl.errorCode == 48) {
                                    statusInfoStr = "Timeout"
                                } else if (resultCtrl.errorCode == 4) {
                                    statusInfoStr = "Exception Error"
                                }
                                loginAddCgiAnalytics(
                                    statusCategoryStr,
                                    statusActionStr,
                                    startTime,
                                    endTime,
                                    connectIpType,
                                    myQnapcloudLlinkRelayType,
                                    connectAddress,
                                    myQnapcloudLinkVersion,
                                    resultStatus,
                                    statusInfoStr,
                                    server
                                )
                                // Code 2 replaces the request's own code after analytics used it,
                                // so the caller sees one failure code for any empty response.
                                resultCtrl.errorCode = 2
                                DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===")
                                // breakFlag keeps the continue flag false, so the caller stops
                                // even though the loop here still goes on to the next item.
                                if (!resultCtrl.breakFlag) {
                                    resultCtrl.setContinueLogin(true)
                                }
                            } else {
                                val commonFunctions = CommonFunctions(responseString)
                                // A missing authPassed counts as rejected. A non-numeric one makes
                                // Integer.parseInt throw, which the outer catch turns into code 2.
                                val cgiStatus = commonFunctions.getTagValue("authPassed").ifEmpty { "0" }
                                val qToken = commonFunctions.getTagValue("qtoken")
                                var nedd2SV = commonFunctions.getTagValue("need_2sv")
                                if (nedd2SV.isEmpty()) nedd2SV = "0"
                                var force2SV = commonFunctions.getTagValue("force_2sv")
                                if (force2SV.isEmpty()) force2SV = "0"

                                // Two separate flags can demand two-step verification; either one
                                // set to 1 selects the two-step branch below.
                                val need_2_step_verification =
                                    if (commonFunctions.getTagValue("need_2_step_verification")
                                            .isEmpty()
                                    ) "0"
                                    else
                                        commonFunctions.getTagValue("need_2_step_verification")

                                DebugLog.log("need_2_step_verification:$need_2_step_verification")

                                //====Login success and get SID
                                if (Integer.parseInt(cgiStatus) != 0) {
                                    // Any non-zero authPassed is a success here, e.g. "1" or "2".
                                    DebugLog.log("====Login success  status" + Integer.parseInt(cgiStatus) + "==")
                                    val sAdmin: String
                                    val sIsAdmin: Boolean
                                    val firWareVersion: String
                                    val sSid: String
                                    val sModelName: String?
                                    val internalModelName: String?
                                    val displayModelName: String?
                                    val displayName: String?
                                    var cuidForAnalytics: String?
                                    sAdmin = commonFunctions.getTagValue("isAdmin")
                                    // Only the exact text "1" makes the user an admin.
                                    sIsAdmin = (sAdmin == "1")
                                    sSid = commonFunctions.getTagValue("authSid")
                                    sModelName =
                                        commonFunctions.getTagValue("DeviceModelName")
                                    internalModelName =
                                        commonFunctions.getTagValue("internalModelName")
                                    displayModelName =
                                        commonFunctions.getTagValue("displayModelName")
                                    displayName = commonFunctions.getTagValue("modelName")
                                    cuidForAnalytics = commonFunctions.getTagValue("cuid")
                                    // Read from the firmware/version element of the response
                                    // document. An empty result fails the version checks below.
                                    firWareVersion = parseFirmwareVersion(commonFunctions.doc)
                                    session.setDeviceModelName(sModelName)
                                    // ES models need firmware 1.1.2 or later and all others need
                                    // 4.0.0 or later. E.g. "3.8.1" on a non-ES model fails with
                                    // code 11 and a "FW Error" row; ES failures use code 73.
                                    if (QCL_QNAPCommonResource.isESNAS(internalModelName)) {
                                        if (!QCL_FirmwareParserUtil.validNASFWversion("1.1.2", firWareVersion)) {
                                            logout(session, resultCtrl)
                                            resultCtrl.errorCode = 73
                                            DebugLog.log("====Login fail LOGIN_QFILE_FW_LIMIT===")
                                            resultStatus = "FW Error"
                                            loginAddCgiAnalytics(
                                                statusCategoryStr,
                                                statusActionStr,
                                                startTime,
                                                endTime,
                                                connectIpType,
                                                myQnapcloudLlinkRelayType,
                                                connectAddress,
                                                myQnapcloudLinkVersion,
                                                resultStatus,
                                                statusInfoStr,
                                                server,
                                                "Failure",
                                                "FW Error"
                                            )
                                            return session
                                        }
                                    } else {
                                        if (!QCL_FirmwareParserUtil.validNASFWversion("4.0.0", firWareVersion)) {
                                            logout(session, resultCtrl)
                                            resultCtrl.errorCode = 11
                                            loginAddCgiAnalytics(
                                                statusCategoryStr,
                                                statusActionStr,
                                                startTime,
                                                endTime,
                                                connectIpType,
                                                myQnapcloudLlinkRelayType,
                                                connectAddress,
                                                myQnapcloudLinkVersion,
                                                resultStatus,
                                                statusInfoStr,
                                                server,
                                                "Failure",
                                                "FW Error"
                                            )
                                            DebugLog.log("====Login fail LOGIN_QFILE_FW_LIMIT===")
                                            return session
                                        }
                                    }
                                    // Port tags missing from the response become empty strings on
                                    // the session.
                                    var qwebPort = commonFunctions.getTagValue("QWebPort")
                                    val qwebSSLPort =
                                        commonFunctions.getTagValue("QWebSSLPort")
                                    val wfmPort = commonFunctions.getTagValue("wfmPort")
                                    val wfmSSLPort = commonFunctions.getTagValue("wfmSSLPort")
                                    // The first address lookup wins; the second lookup is only
                                    // made when the first is empty.
                                    val clientIP = QCL_NetworkCheck.getIPAddress(true)
                                    val clientIP4 =
                                        if (clientIP.isNotEmpty()) clientIP else {
                                            QCL_NetworkCheck.getIPAddress(false)
                                        }

                                    // A username returned by the NAS replaces the stored one, so
                                    // the session and later requests use the NAS's spelling.
                                    val sessionUsername = commonFunctions.getTagValue("username")
                                    if (sessionUsername.isNotEmpty()) server.username = sessionUsername

                                    // connectPort here is the port that answered, which may be the
                                    // server's own port after the auto-port retry.
                                    session = QCL_Session(
                                        server.name, connectAddress, server.username,
                                        server.password, sIsAdmin, sSid, connectPort,
                                        server.ssl, firWareVersion, clientIP4
                                    )
                                    // Both flags read a missing tag as "0"; any other value, not
                                    // only "1", counts as true.
                                    var storageTech = commonFunctions.getTagValue("storage_v2")
                                    if (storageTech.isEmpty()) storageTech = "0"
                                    val usingStorageTech = storageTech != "0"
                                    var isZFS = commonFunctions.getTagValue("is_zfs")
                                    if (isZFS.isEmpty()) isZFS = "0"
                                    val usingFS = isZFS != "0"
                                    // The connective type is sampled now and stored on the
                                    // session.
                                    session.setConnectiveType(QCL_NetworkCheck.getConnectiveType())
                                    // The forwarded client address is kept on the session only for
                                    // methods 5 and 6. Later requests that pass session.xForwardIp
                                    // reuse it.
                                    if (sessionMethod == 5 || sessionMethod == 6) {
                                        session.setXForwardIp(
                                            loginGetForwardIpByMethod(sessionMethod, vlinkController)
                                        )
                                    }
                                    // tgb devices take their web port from AWebPort and count as
                                    // admin unless the login is guest. They also report battery
                                    // and charging to the listener and the server.
                                    if (sModelName != null && sModelName.lowercase()
                                            .startsWith("tgb")
                                    ) {
                                        session.setIsToGoBox(true)
                                        qwebPort = commonFunctions.getTagValue("AWebPort")
                                        server.setIsQGenie(true)
                                        session.setAdmin(
                                            (!server.isGuestLogin && server.username.lowercase() != "guest")
                                        )
                                        val batteryStr =
                                            commonFunctions.getTagValue("Battery")
                                        val chargingStr =
                                            commonFunctions.getTagValue("Charging")
                                        if (loginStatusListener != null) loginStatusListener.notifyBatteryInfo(
                                            batteryStr,
                                            chargingStr
                                        )
                                        // A non-numeric Battery value makes Integer.parseInt
                                        // throw, which the outer catch reports as code 2.
                                        if (batteryStr.isNotEmpty()) {
                                            server.setBattery(Integer.parseInt(batteryStr))
                                        }
                                        if (chargingStr.isNotEmpty()) {
                                            server.setCharging(chargingStr != "0")
                                        }
                                    } else {
                                        session.setIsToGoBox(false)
                                        server.setIsQGenie(false)
                                    }

                                    // uptimeMillis counts from device boot, so the verified period
                                    // is only comparable with other uptime readings.
                                    session.setVerifiedPeriod(SystemClock.uptimeMillis())
                                    session.setLoginMethod(sessionMethod)
                                    // The live vlink connection's ID wins over the one saved on
                                    // the server.
                                    if (vlinkController?.cloudDeviceConnectionInfo != null) {
                                        session.setVlinkId(vlinkController.cloudDeviceConnectionInfo.vlinkId)
                                    } else {
                                        session.setVlinkId(server.vlinkId)
                                    }

                                    session.setQWebPort(qwebPort)
                                    session.setQWebSSLPort(qwebSSLPort)
                                    session.setWfmPort(wfmPort)
                                    session.setWfmSSLPort(wfmSSLPort)

                                    // The login row is written as Success before the cuid and
                                    // permission checks, so a later cuid conflict still leaves
                                    // this success row.
                                    resultStatus = "Success"
                                    statusInfoStr = ""
                                    loginAddCgiAnalytics(
                                        statusCategoryStr,
                                        statusActionStr,
                                        startTime,
                                        endTime,
                                        connectIpType,
                                        myQnapcloudLlinkRelayType,
                                        connectAddress,
                                        myQnapcloudLinkVersion,
                                        resultStatus,
                                        statusInfoStr,
                                        server
                                    )

                                    // Treated as "no cuid reported" from here on.
                                    if (cuidForAnalytics == null) cuidForAnalytics = ""

                                    //check cuid for same NAS Login, block a different NAS
                                    var bCheckCUIDSuccess = true
                                    // Example: a saved "ABC" and a response "abc" match
                                    // case-insensitively and set isSameNas. A response "XYZ" fails
                                    // unless isSkipCheckCuid. An empty response cuid passes
                                    // without confirming. With no saved cuid, the check passes and
                                    // the analytics step becomes Mac0.
                                    if (cUID != null && cUID.isNotEmpty()) {
                                        if (cuidForAnalytics.isNotEmpty()) {
                                            if (!authInfo.isSkipCheckCuid && !cuidForAnalytics.equals(
                                                    cUID,
                                                    ignoreCase = true
                                                )
                                            ) {
                                                bCheckCUIDSuccess = false
                                            } else {
                                                isSameNas = true
                                            }
                                        }
                                    } else {
                                        startTime = System.currentTimeMillis()
                                        statusActionStr = "Mac0"
                                        statusCategoryStr = "NAS System"
                                    }

                                    // A failed check skips all server updates and goes to the MAC0
                                    // error branch with code 12.
                                    if (bCheckCUIDSuccess) {
                                        // The response cuid is only adopted when none is saved or
                                        // the check is skipped, so a mismatching NAS never
                                        // overwrites it.
                                        if (server.cuid.isNullOrEmpty() || authInfo.isSkipCheckCuid) {
                                            if (cuidForAnalytics.isNotEmpty()) server.cuid =
                                                cuidForAnalytics
                                        }

                                        // Only tgb sessions fill MAC0, and only when the server
                                        // has none yet.
                                        val mac0Mad = if (session.isToGoBox) { commonFunctions.getTagValue("AMac") } else {""}
                                        if (mac0Mad.isNotEmpty()) {
                                            if (server.getMAC0().isEmpty()) server.setMAC0(mac0Mad)
                                        }

                                        DebugLog.log("====Login success  (bCheckMAC0Success == true)==")
                                        // Attached before the system info call so that call sees
                                        // the server.
                                        session.setServer(server)

                                        // runBlocking blocks the calling thread until the system
                                        // info request finishes; the Ref only carries the session
                                        // into the call.
                                        val result = runBlocking { loginSystemInfo(Ref.ObjectRef<QCL_Session>().also { it.element = session }, resultCtrl) }
                                        val systemInfo = if (result is CgiResult.Success<*>) {
                                            result.data
                                        } else {
                                            null
                                        }
                                        // Any result other than Success with QTS data leaves
                                        // qtsInfo null. The sync version, folder flag, transcode
                                        // status and function bits then keep their old values.
                                        val qtsInfo = systemInfo as? SystemInfo.Qts

                                        if (qtsInfo != null) {
                                            server.setQsyncVersion(qtsInfo.qsyncVersion)
                                            server.setQsyncFolderEnable(qtsInfo.showQsync)
                                            session.setTranscodeServerStatus(qtsInfo.transcodeServerStatus)
                                            server.setFunctionBit(qtsInfo.funcBit.toLong())
                                        }

                                        // The address, type and port recorded here are what
                                        // enableStation later reads to build its URL.
                                        server.setLastConnectAddr(connectAddress)
                                        server.setLastConnectType(item.connectIPType)
                                        server.setLastConnectPort(connectPort)
                                        server.cleanLoginRelatedList()
                                        server.setFWversoin(firWareVersion)
                                        server.setModelName(displayName)
                                        server.setInternalModelName(internalModelName)
                                        server.setDisplayModelName(displayModelName)
                                        server.setQtsHeroServer(usingFS)
                                        // A null displayModelName makes !! throw, which the outer
                                        // catch turns into code 2 and ends the login.
                                        if (displayModelName!!.startsWith(QCL_BoxServerUtil.TAS_DEVICE)) {
                                            server.setTVRemoteServer(true)
                                        }
                                        // A TAS device on auto mode takes the display model as its
                                        // name only when the name is empty or still the default.
                                        if (server.isTVRemoteByAuto && QCL_BoxServerUtil.isTASDevice()) {
                                            if (server.name.isEmpty() || server.name == QCL_BoxServerUtil.TAS_DEFAULT_MODULENAME) {
                                                server.name = displayModelName
                                            }
                                        }
                                        // An empty or missing qtoken keeps the saved one.
                                        if (qToken != null && qToken.isNotEmpty()) {
                                            server.qtoken = qToken
                                        }

                                        if (session.ssl == "https://") {
                                            server.setHasSSLLoginPass(true)
                                        }

                                        // Loopback counts as confirmed; any other address depends
                                        // on the cuid match.
                                        server.setSameNasConfirmSuccess(
                                            if (connectAddress.equals(
                                                    "127.0.0.1",
                                                    ignoreCase = true
                                                )
                                            ) true else isSameNas
                                        )
                                        // Only positive ports from the cloud connection overwrite
                                        // the server's, so a zero leaves an earlier value in
                                        // place.
                                        if ((vlinkController != null) && (vlinkController.cloudDeviceConnectionInfo != null)) {
                                            if (vlinkController.cloudDeviceConnectionInfo.internalPort > 0) {
                                                server.internalHttpPort =
                                                    vlinkController.cloudDeviceConnectionInfo.internalPort
                                            }
                                            if (vlinkController.cloudDeviceConnectionInfo.internalSslPort > 0) {
                                                server.internalHttpsPort =
                                                    vlinkController.cloudDeviceConnectionInfo.internalSslPort
                                            }
                                        }
                                        if ((vlinkController != null) && (vlinkController.cloudDeviceConnectionInfo != null)) {
                                            if (vlinkController.cloudDeviceConnectionInfo.externalPort > 0) {
                                                server.externalHttpPort =
                                                    vlinkController.cloudDeviceConnectionInfo.externalPort
                                            }
                                            if (vlinkController.cloudDeviceConnectionInfo.externalSslPort > 0) {
                                                server.externalHttpsPort =
                                                    vlinkController.cloudDeviceConnectionInfo.externalSslPort
                                            }
                                        }
                                        // Example: internalHttpPort 8080 gives systemPort "8080".
                                        // Without it, a plain-http direct login stores the port
                                        // that answered, and a cloud-link or loopback one stores
                                        // SYSTEM_PORT_SSL_OFF. A secure login leaves systemPort
                                        // unchanged.
                                        if (server.internalHttpPort > 0) {
                                            server.systemPort = server.internalHttpPort.toString()
                                        } else if (!server.isSecureLogin) {
                                            if (!item.isConnectByCloudLink && !connectAddress.equals(
                                                    "127.0.0.1",
                                                    ignoreCase = true
                                                )
                                            ) {
                                                server.systemPort = connectPort
                                            } else {
                                                server.systemPort = QCL_QNAPCommonResource.SYSTEM_PORT_SSL_OFF
                                            }
                                        }
                                        // The server's unique ID goes on the certificate whitelist
                                        // only when its ssl setting is "1".
                                        if (server.ssl == "1") {
                                            CertificateHelper.addWhiteList(server.uniqueID)
                                        }

                                        session.setServer(server)

                                        // Cancelled after the server was updated: the session is
                                        // returned without the permission check, extra info or API
                                        // parameters.
                                        if (resultCtrl.isCancelled) {
                                            return session
                                        }

                                        // A missing or non-numeric WFM2 counts as 0.
                                        val WFM2 = commonFunctions.getTagValue("WFM2").toIntOrNull() ?: 0
                                        // With WFM2 1, non-admin accounts on firmware 4.0.0 or
                                        // later are checked against the apps list, while the
                                        // account named admin and older firmware pass with 0.
                                        // Without WFM2 1, non-admins are logged out with 14 and
                                        // admins get 13. All these cases still return the session
                                        // below.
                                        if (WFM2 == 1) {
                                            if (QCL_FirmwareParserUtil.validNASFWversion(
                                                    "4.0.0",
                                                    firWareVersion
                                                )
                                            ) {
                                                //no need to verify permission when NAS account is 'admin'
                                                if (server.username != "admin") {
                                                    startTime =
                                                        System.currentTimeMillis()
                                                    resultStatus = "Failure"
                                                    statusInfoStr = "Unknown Error"

                                                    // The sid in this query is the one just issued by
                                                    // the login response.
                                                    val destUrl = prefix +
                                                            QCL_BoxServerUtil.transferHostNameToIP(
                                                                connectAddress
                                                            ) +
                                                            ":" +
                                                            connectPort +
                                                            "/cgi-bin/sysinfoReq.cgi?" +
                                                            "appsjson=1&sid=" + sSid
                                                    DebugLog.log("destUrl: " + destUrl.substringBefore("?"))

                                                    // Uses the same method-based timeout and forwarded
                                                    // address as the login request.
                                                    val doGetResp = Connections.doGet(
                                                        destUrl,
                                                        server.isSslCertificatePass,
                                                        Connections.getTimeoutFromLoginMethod(sessionMethod),
                                                        server.uniqueID,
                                                        "QNAP Qfile for Android 3.0.0",
                                                        loginGetForwardIpByMethod(sessionMethod, vlinkController),
                                                        resultCtrl
                                                    )

                                                    // Cancellation after the permission request skips
                                                    // its result and analytics, and returns the session
                                                    // with whatever code was set.
                                                    if (resultCtrl.isCancelled) {
                                                        return session
                                                    }

                                                    // Permission is decided by the apps list text
                                                    // containing "webFileManager". Without it, admins
                                                    // get 15 and others 514. An empty or failed answer
                                                    // also logs the session out.
                                                    if (doGetResp is ConnectResult.Success && doGetResp.data.isNotEmpty()) {
                                                        if (doGetResp.data.contains("webFileManager")) {
                                                            resultStatus = "Success"
                                                            statusInfoStr = ""
                                                            resultCtrl.errorCode = 0

                                                        } else {
                                                            statusInfoStr = "FS Permission Deny"
                                                            resultCtrl.errorCode = if (sIsAdmin) 15 else 514
                                                        }
                                                    } else {
                                                        logout(session, resultCtrl)
                                                        resultCtrl.errorCode = if (sIsAdmin) 15 else 514
                                                        statusInfoStr = "FS Permission Deny"
                                                    }

                                                    statusCategoryStr = "NAS System"
                                                    statusActionStr = "Get Premission"

                                                    loginAddCgiAnalytics(
                                                        statusCategoryStr,
                                                        statusActionStr,
                                                        startTime,
                                                        endTime,
                                                        connectIpType,
                                                        myQnapcloudLlinkRelayType,
                                                        connectAddress,
                                                        myQnapcloudLinkVersion,
                                                        resultStatus,
                                                        statusInfoStr,
                                                        server
                                                    )
                                                } else {
                                                    resultCtrl.errorCode = 0
                                                }
                                            } else {
                                                resultCtrl.errorCode = 0
                                            }
                                        } else if (!sIsAdmin) {
                                            logout(session, resultCtrl)
                                            resultCtrl.errorCode = 14
                                        } else {
                                            resultCtrl.errorCode = 13
                                        }

                                        // internalModelName!! throws when the tag value is null,
                                        // which the outer catch reports as code 2.
                                        val loginExtraInfo = LoginExtraInfo(
                                            usingStorageTech,
                                            usingFS,
                                            internalModelName!!,
                                            qtsInfo
                                        )
                                        // Stored under "LoginExtraInfo" before packNeededInfo, so
                                        // both the session and the API parameters carry the
                                        // storage and ZFS flags.
                                        session.setExtraInfo("LoginExtraInfo", loginExtraInfo)
                                        packNeededInfo(
                                            server,
                                            session,
                                            qtsInfo,
                                            loginExtraInfo,
                                            vlinkController?.cloudDeviceConnectionInfo
                                        )
                                        DebugLog.log("====Login SUCCESS===")
                                        // Returned even when the permission step set 13, 14, 15 or
                                        // 514, so the session is filled but the code reports the
                                        // problem.
                                        return session
                                    } else {
                                        // cuid mismatch: the session is logged out with code 12.
                                        // breakFlag or a newIP on the controller returns now;
                                        // otherwise the caller is told to continue and the loop
                                        // tries the next item.
                                        logout(session, resultCtrl)
                                        resultCtrl.errorCode = 12
                                        DebugLog.log("====Login fail:MAC0 error===")
                                        if (resultCtrl.breakFlag) {
                                            return session
                                        }
                                        val newIP = resultCtrl.newIP
                                        if (newIP.isNotEmpty()) {
                                            return session
                                        }
                                        resultCtrl.setContinueLogin(true)
                                    }
                                } else if (Integer.parseInt(cgiStatus) == 0 && (Integer.parseInt(nedd2SV) == 1 || Integer.parseInt(need_2_step_verification) == 1)) {
                                    // Reached when authPassed is 0 and either two-step flag is 1.
                                    // The row keeps status Failure with reason Need Two Step.
                                    statusInfoStr = "Need Two Step"
                                    statusActionStr = "Two Step Login"
                                    loginAddCgiAnalytics(
                                        statusCategoryStr,
                                        statusActionStr,
                                        startTime,
                                        endTime,
                                        connectIpType,
                                        myQnapcloudLlinkRelayType,
                                        connectAddress,
                                        myQnapcloudLinkVersion,
                                        resultStatus,
                                        statusInfoStr,
                                        server
                                    )

                                    // Missing lost_phone and emergency tags become "0", so the
                                    // parseInt and the controller setters get a number.
                                    var lostPhone =
                                        commonFunctions.getTagValue("lost_phone")
                                    if (lostPhone.isEmpty()) lostPhone = "0"

                                    var emergencyTryCount =
                                        commonFunctions.getTagValue("emergency_try_count")
                                    if (emergencyTryCount.isEmpty()) emergencyTryCount = "0"

                                    var emergencyLimit =
                                        commonFunctions.getTagValue("emergency_try_limit")
                                    if (emergencyLimit.isEmpty()) emergencyLimit = "0"

                                    //for 2 step verification usage
                                    resultCtrl.errorCode = 49
                                    resultCtrl.setLostPhone(Integer.parseInt(lostPhone))
                                    resultCtrl.setEmergencyTryCount(emergencyTryCount)
                                    resultCtrl.setEmergencyTryLimit(emergencyLimit)
                                    // Saved so startSecurityLogin, loginWithSecurityLogin and
                                    // loginTwoStepVerification can reach the same address and
                                    // port.
                                    resultCtrl.setLastConnectionIP(connectAddress)
                                    resultCtrl.setLastConnectionPort(connectPort)
                                    resultCtrl.setLastConnectItem(item)

                                    val securityLoginPrepare =
                                        QBW_SecurityLoginPrepare()
                                    securityLoginPrepare.need2sv = true
                                    // lost_phone "1" enables the mail route and "2" the
                                    // question-and-answer route; other values enable neither.
                                    if (lostPhone == "1") {
                                        securityLoginPrepare.sendEmailEnabled = true
                                    } else if (lostPhone == "2") {
                                        securityLoginPrepare.questionAnswerEnabled = true
                                    }
                                    // With need_2_step_verification 1, the allowed methods are
                                    // read from the NAS's *_en tags, where "1" enables. With only
                                    // need_2sv set, the security code route is assumed and
                                    // last_auth_type is 1.
                                    if (Integer.parseInt(need_2_step_verification) == 1) {

                                        var lastSV =
                                            commonFunctions.getTagValue("last_2sv")
                                        if (lastSV.isEmpty()) lastSV = "-1"

                                        securityLoginPrepare.qrCodeEnabled = commonFunctions.getTagValue("qrcode_en") == "1"
                                        securityLoginPrepare.securityCodeEnabled = commonFunctions.getTagValue("security_code_en") == "1"
                                        securityLoginPrepare.approveLoginEnabled = commonFunctions.getTagValue("approve_login_en") == "1"
                                        securityLoginPrepare.verifyCodeEnabled = commonFunctions.getTagValue("vcode_en") == "1"
                                    } else {
                                        securityLoginPrepare.last_auth_type = 1
                                        securityLoginPrepare.securityCodeEnabled = true
                                    }

                                    resultCtrl.setSecurityLoginPrepare(
                                        securityLoginPrepare
                                    )

                                    // Returns the empty session with code 49; the caller goes on
                                    // through the security-login methods.
                                    return session
                                } else {
                                    //====Login fail  status = 0 (err pwd)===
                                    if (Integer.parseInt(cgiStatus) == 0) {
                                        // authPassed 0 with force_2sv 1 stops the whole login with
                                        // code 134, before the password failure handling.
                                        if (Integer.parseInt(force2SV) == 1) {
                                            resultCtrl.errorCode = 134
                                            return session
                                        }
                                    }

                                    // Checked again here because this branch decides the guest and
                                    // password errors for tgb models.
                                    val modelName =
                                        commonFunctions.getTagValue("DeviceModelName")
                                    var isToGoBox = false
                                    if (modelName != null) {
                                        val loginModelName =
                                            modelName.lowercase()
                                        isToGoBox =
                                            loginModelName.startsWith("tgb")
                                    }
                                    // tgb models, and servers with no firmware and no MAC0 or qid
                                    // yet, report the failure at once. The continue flag stays
                                    // false, so the caller stops after this item.
                                    if (isToGoBox || cgiCanGo) {
                                        // The URL-encoded name is compared, which for "guest" is
                                        // the same text.
                                        if (isToGoBox && encodedUsername.equals(
                                                "guest",
                                                ignoreCase = true
                                            )
                                        ) {
                                            resultCtrl.errorCode = 39
                                            DebugLog.log(
                                                "====Login fail LOGIN_QGENIE_GUEST_NO_PERMISSION==="
                                            )
                                            statusInfoStr = "FS Permission Deny"
                                        } else {
                                            // checkCuidStatus 1 gives code 3 and any other value
                                            // gives 256, through
                                            // getPasswordAuthFailedErrorCodeByCuidCheckStatus.
                                            resultCtrl.errorCode =
                                                getPasswordAuthFailedErrorCodeByCuidCheckStatus(item.checkCuidStatus)
                                            DebugLog.log("====Login fail WRONG_USERNAME_OR_PASSWORD===")
                                            statusInfoStr = "Username Pwd Error"
                                        }

                                        statusActionStr = "Login"
                                        loginAddCgiAnalytics(
                                            statusCategoryStr,
                                            statusActionStr,
                                            startTime,
                                            endTime,
                                            connectIpType,
                                            myQnapcloudLlinkRelayType,
                                            connectAddress,
                                            myQnapcloudLinkVersion,
                                            resultStatus,
                                            statusInfoStr,
                                            server
                                        )
                                    } else {
                                        // A rejected qtoken is dropped from the server, and the
                                        // while loop runs again with the password.
                                        if (needLoginBySid) {
                                            server.qtoken = ""
                                            // continue restarts the while loop, not the for loop,
                                            // so the same item is retried.
                                            loginResult = true //cgi fail turn to normal login
                                            continue
                                        } else {
                                            //====Login fail  status = 0 (err pwd)===
                                            resultCtrl.errorCode =
                                                getPasswordAuthFailedErrorCodeByCuidCheckStatus(item.checkCuidStatus)
                                            // Reached on a rejected password for a server whose
                                            // identity is already known and without a qtoken.
                                            DebugLog.log("====Login fail WRONG_USERNAME_OR_PASSWORD===")
                                            statusInfoStr = "Username Pwd Error"
                                            statusCategoryStr = "NAS System"
                                            statusActionStr = "Login"
                                            loginAddCgiAnalytics(
                                                statusCategoryStr,
                                                statusActionStr,
                                                startTime,
                                                endTime,
                                                connectIpType,
                                                myQnapcloudLlinkRelayType,
                                                connectAddress,
                                                myQnapcloudLinkVersion,
                                                resultStatus,
                                                statusInfoStr,
                                                server
                                            )
                                            // Only items with checkCuidStatus 0 ask the caller to
                                            // try the next address; otherwise the continue flag
                                            // stays false.
                                            if (item.checkCuidStatus == 0) {
                                                //try next ip
                                                if (!resultCtrl.breakFlag) {
                                                    resultCtrl.setContinueLogin(true)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Cancelled before the response was handled: returns without analytics
                            // or codes.
                            return session
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, including parse errors and the !! checks above, ends the login with
            // one Exception Error row whose start and end times are equal.
            val currentTime = System.currentTimeMillis()
            QCL_PrivacyUtil.addCgiAnalytics(
                context, "NAS System", "Login", currentTime, currentTime,
                QCL_PrivacyUtil.getLogConnectType(
                    connectIpType,
                    myQnapcloudLlinkRelayType,
                    connectAddress,
                    myQnapcloudLinkVersion
                ), "Failure", "Exception Error", server.uniqueID
            )
            // A cancelled login keeps its existing code instead of getting 2.
            if (!resultCtrl.isCancelled) {
                resultCtrl.errorCode = 2
                resultCtrl.setContinueLogin(false)
            }
            DebugLog.log(e)
        }

        // Reached after every item was tried without a returning outcome, or after the catch.
        return session
    }

    override fun loginWithSystemSession(
        systemSession: QCL_Session?,
        commandResultController: QBW_CommandResultController?
    ): QCL_Session? {
        TODO("Not yet implemented")
    }

    /**
     * Logs in by OAuth. It reuses the server's access token if the NAS accepts it, otherwise
     * refreshes it, otherwise grants a new one with the password. The token becomes the session
     * sid, and system info then decides the cuid, firmware, model and ports. Returns null on 41 or
     * 129 during the token steps, with no token, or without QNE system info. A cuid conflict
     * returns the session early with same-NAS confirmation false.
     */
    private fun loginByQNE(
        server: QCL_Server,
        ipInfo: QCL_IPInfoItem,
        queryIP: String,
        method: Int,
        connectPort: String,
        skipCuidCheck: Boolean,
        vlinkCtrl: VlinkController1_1?,
        resultCtrl: QBW_CommandResultController
    ): QCL_Session? {
        // Held in a Ref so the suspend helper receives the session through the Ref.
        val session = Ref.ObjectRef<QCL_Session>()
        session.element = QCL_Session()
        try {
            // An encoding failure leads to a grant with an empty username rather than an abort.
            val encodedUserName = try {
                server.getUsername().urlEncode()
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }

            var accessToken = server.oauth_accessToken
            var refreshToken = server.oauth_refreshToken
            var tokenType = server.oauth_tokenType

            // Token values are masked; only their presence is logged.
            DebugLog.log("loginByQNE  accessToken:" + (if (accessToken.isNullOrEmpty()) "" else "***"))
            DebugLog.log("loginByQNE  refreshToken:" + (if (refreshToken.isNullOrEmpty()) "" else "***"))
            DebugLog.log("loginByQNE  tokenType:$tokenType")

            // An empty saved token skips validation and goes straight to a grant.
            var needRefreshToken = accessToken.isEmpty()
            if (!needRefreshToken) {
                val isValidToken = QneOauthHelper.isValidToken(
                    context,
                    server,
                    queryIP,
                    connectPort,
                    accessToken,
                    resultCtrl
                )
                // The certificate and SSL-redirect codes end the call with null so login can stop
                // on them; any other invalid token is refreshed.
                if (!isValidToken) {
                    if (resultCtrl.errorCode == 41
                        || resultCtrl.errorCode == 129
                    ) {
                        return null
                    }
                    val refreshedToken = QneOauthHelper.refreshAccessToken(
                        context,
                        server,
                        queryIP,
                        connectPort,
                        refreshToken,
                        resultCtrl
                    )
                    // An empty refreshed token falls through to a full grant.
                    accessToken = refreshedToken
                    needRefreshToken = TextUtils.isEmpty(accessToken)
                }
            }
            if (needRefreshToken) {
                DebugLog.log("loginByQNE  grantNewToken >>>>QneOauthHelper.grantOAuthToken")
                val qneOauthToken = QneOauthHelper.grantOAuthToken(
                    context,
                    server,
                    queryIP,
                    connectPort,
                    encodedUserName,
                    server.getPassword(),
                    resultCtrl
                )
                // A null token with 41 or 129 returns null, as in the validation step.
                if (qneOauthToken == null && (resultCtrl.errorCode == 41
                            || resultCtrl.errorCode == 129)
                ) {
                    return null
                }
                accessToken = qneOauthToken.accessToken
                refreshToken = qneOauthToken.refreshToken
                tokenType = qneOauthToken.tokenType
            }

            // No usable token after all three steps ends the call with null.
            if (TextUtils.isEmpty(accessToken)) {
                DebugLog.log("loginByQNE  TextUtils.isEmpty(accessToken)")
                return null
            }

            DebugLog.log("loginByQNE  accessToken2:" + (if (accessToken.isNullOrEmpty()) "" else "***"))
            DebugLog.log("loginByQNE  refreshToken2:" + (if (refreshToken.isNullOrEmpty()) "" else "***"))
            DebugLog.log("loginByQNE  tokenType2:$tokenType")

            // The address is marked as tried only once a token exists.
            server.addAlreadyTryAddress(queryIP, connectPort)

            var ipAddress = QCL_NetworkCheck.getIPAddress(true)
            if (ipAddress.isEmpty()) {
                ipAddress = QCL_NetworkCheck.getIPAddress(false)
            }

            // The access token doubles as the sid, and the session always marks the user as admin.
            // Firmware stays empty until system info arrives.
            session.element = QCL_Session(
                server.getName(),
                queryIP,
                server.getUsername(),
                server.getPassword(),
                true,
                accessToken,
                connectPort,
                server.getSSL(),
                "",
                ipAddress
            )
            // Tokens are written to both session and server, so the next login starts from the
            // validation step with them.
            session.element.oauth_accessToken = accessToken
            session.element.oauth_refreshToken = refreshToken
            session.element.oauth_tokenType = tokenType

            server.setLastConnectAddr(queryIP)
            server.setLastConnectType(ipInfo.getConnectIPType())
            server.oauth_accessToken = accessToken
            server.oauth_refreshToken = refreshToken
            server.oauth_tokenType = tokenType
            session.element.loginMethod = method
            session.element.server = server

            // runBlocking blocks the current thread until the system info request returns.
            val result = runBlocking {
                loginByQneSystemInfo(
                    session,
                    ipInfo,
                    resultCtrl
                )
            }
            // Anything but Success carrying QNE system info returns null, even though the server
            // already holds the new tokens.
            val systemInfo = (result as? CgiResult.Success<*>)?.data as? SystemInfo.Qne ?: return null

            // Example: a saved cuid "A1" and a response "a1" match and confirm the NAS. A response
            // "B2" without skipCuidCheck clears confirmation and returns before firmware, ports
            // and API parameters are set. An empty response cuid leaves confirmation as it was
            // unless the address is loopback.
            val newCuid = systemInfo.cuid
            if (newCuid.isNotEmpty()) {
                val oldCuid = server.getCuid()
                if (oldCuid.isNotEmpty() && !oldCuid.equals(newCuid, ignoreCase = true) && !skipCuidCheck) {
                    server.setSameNasConfirmSuccess(false)
                    return session.element
                }
                server.setSameNasConfirmSuccess(true)
                server.setCuid(newCuid)
            }
            val connectiveType = QCL_NetworkCheck.getConnectiveType()
            session.element.firmwareVersion = systemInfo.version
            session.element.connectiveType = connectiveType
            session.element.setIsToGoBox(false)
            server.setIsQGenie(false)
            session.element.verifiedPeriod = SystemClock.uptimeMillis()
            session.element.loginMethod = method

            val connectInfo = vlinkCtrl?.cloudDeviceConnectionInfo
            // The live vlink ID wins; otherwise the server keeps its own.
            val vlinkId = if (connectInfo?.getVlinkId() != null) {
                connectInfo.getVlinkId() ?: ""
            } else {
                server.getVlinkId()
            }
            server.setVlinkId(vlinkId)

            server.setHostType("QNE")
            server.setPort(connectPort)
            // systemPort follows the connect port only when the server is set to try the default
            // port; the internal-port rules below can still override it.
            if (server.getTryDefaultPort()) {
                server.setSystemPort(connectPort)
            }
            server.setLastConnectPort(connectPort)
            server.cleanLoginRelatedList()
            server.setFWversoin(systemInfo.version)
            server.setModelName(systemInfo.name)
            server.setInternalModelName(systemInfo.name)
            server.setDisplayModelName(systemInfo.displayName)
            // The password path's qtoken does not apply to this host, so it is cleared.
            server.setQtoken("")

            if (session.element.getSSL() == "https://") {
                server.setHasSSLLoginPass(true)
            }
            if (queryIP.equals("127.0.0.1", ignoreCase = true)) {
                server.setSameNasConfirmSuccess(true)
            }

            // Unlike login, all four ports are copied as they are, zeros included.
            if (vlinkCtrl != null) {
                val connectInfo1 = vlinkCtrl.cloudDeviceConnectionInfo
                if (connectInfo1 != null) {
                    server.setInternalHttpPort(connectInfo1.getInternalPort())
                    server.setInternalHttpsPort(connectInfo1.getInternalSslPort())
                    server.setExternalHttpPort(connectInfo1.getExternalPort())
                    server.setExternalHttpsPort(connectInfo1.getExternalSslPort())
                }
            }

            // The internal HTTP port wins. Otherwise, with ssl "0", cloud-link or loopback
            // connections use SYSTEM_PORT_SSL_OFF and direct ones use the connect port.
            if (server.getInternalHttpPort() > 0) {
                server.setSystemPort(server.getInternalHttpPort().toString() + "")
            } else if (server.getSSL() == "0") {
                if (ipInfo.isConnectByCloudLink() || queryIP
                        .equals("127.0.0.1", ignoreCase = true)
                ) {
                    server.setSystemPort(QCL_QNAPCommonResource.SYSTEM_PORT_SSL_OFF)
                } else {
                    server.setSystemPort(connectPort)
                }
            }

            // The same rule applies to the SSL port, with ssl "1" and SYSTEM_PORT_SSL_ON.
            if (server.getInternalHttpsPort() > 0) {
                server.setSystemSSLPort(server.getInternalHttpsPort().toString() + "")
            } else if (server.getSSL() == "1") {
                if (ipInfo.isConnectByCloudLink() || queryIP
                        .equals("127.0.0.1", ignoreCase = true)
                ) {
                    server.setSystemSSLPort(QCL_QNAPCommonResource.SYSTEM_PORT_SSL_ON)
                } else {
                    server.setSystemSSLPort(connectPort)
                }
            }

            if (server.getSSL() == "1") {
                CertificateHelper.addWhiteList(server.getUniqueID())
            }

            session.element.verifiedPeriod = SystemClock.uptimeMillis()
            session.element.server = server

            // No login extra info exists here, so the API parameters report zfs and storageV2 as
            // false.
            packNeededInfo(
                server, session.element, systemInfo, null,
                vlinkCtrl?.cloudDeviceConnectionInfo
            )

        } catch (ex: Exception) {
            // Exceptions return whatever session the element holds, empty or partly filled.
            ex.printStackTrace()
        }

        return session.element
    }

    /**
     * Returns 0 on success with session.qsyncSid set, and -1 when the sync CGI is unavailable. -1
     * or -2 from the NAS are returned as they are; anything else goes to the retrying overload.
     * QNE servers return 0 without any request and with qsyncSid left empty.
     */
    override fun getQsyncSid(session: QCL_Session, resultCtrl: QBW_CommandResultController?): Int {
        var sid = 0
        var status = 0
        try {
            // Cleared first so any failure leaves no stale sid on the session.
            session.setQsyncSid("")
            if (QneHelpUtils.isQNEServer(session.getServer())) {
                return sid
            }
            // Uses the server's cached sync flags (tryAgain false), so no system info request is
            // made here.
            status = getQsyncCgiStatus(session, false, resultCtrl)
            if (status == 0) {
                return -1
            }
            // Status 2 selects qsyncsrv.cgi; status 1 selects utilRequest.cgi.
            val qsyncPath = status == 2
            val append = getCgiConnectPath(qsyncPath)
            // Manufacturer "Acme" and model "X1" give "Acme_X1", which is URL-encoded into
            // qbox_computer.
            val model = Build.MANUFACTURER + "_" + Build.MODEL
            val encodedCompName = Connections.encodeString(model)
            val serverUrl =
                session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" +
                        append + "func=qbox_get_sid&qbox_device_type=2&qbox_computer=" +
                        encodedCompName + "&sid=" + session.getSid() +
                        "&uid=" + getDeviceUUID(context) +
                        "&Qsync_client_version=" + APP_VERSION
            DebugLog.log("destUrl: $serverUrl")

            var response = ""
            // A timeout of 0 is passed here, unlike the login requests.
            val result = Connections.doGet(
                serverUrl,
                session.getServer().isSslCertificatePass(),
                0,
                session.getServer().getUniqueID(),
                "QNAP Qfile for Android 3.0.0",
                session.getXForwardIp(),
                resultCtrl
            )
            if (result is ConnectResult.Success<*>) {
                response = result.data as String
            }
            DebugLog.log("response: $response")
            // A body that is not JSON gives null, so statusVal is null and the retry path is
            // taken.
            val jsonResult = response.toJsonObject()
            val statusVal = jsonResult?.getInt("status")
            // Status 0 with a non-empty sid stores it; status 0 with an empty sid goes to the
            // retry overload.
            if (statusVal != null && statusVal == 0) {
                val sidVal = jsonResult!!.getString("sid")
                if (sidVal.isNotEmpty()) {
                    session.setQsyncSid(sidVal)
                    sid = 0
                } else {
                    sid = getQsyncSid(session, 0, status, resultCtrl)
                }
            } else {
                // -1 and -2 are returned as they are, any other status is retried
                if (statusVal != null && statusVal == -1 || statusVal != null && statusVal == -2) {
                    sid = statusVal
                } else {
                    sid = getQsyncSid(session, 0, status, resultCtrl)
                }
            }
        } catch (e: Exception) {
            DebugLog.log(e)
            // Status 3 makes the retry overload look up the CGI status again before asking.
            sid = getQsyncSid(session, 0, 3, resultCtrl)
        }
        return sid
    }

    /**
     * Fetches the Qsync sid again, waiting one second before each try and giving up after the
     * fifth retry. A qsyncStatus of 3 makes it look up the CGI status first.
     */
    fun getQsyncSid(
        session: QCL_Session,
        retries: Int,
        qsyncStatus: Int,
        resultCtrl: QBW_CommandResultController?
    ): Int {
        // Returns 0 on success, and 1 for ES models, empty responses, exhausted retries or
        // interruption. It returns -1 when the CGI is unavailable or the NAS answers -1, and -2
        // when the NAS answers -2.
        var sid = 0
        var status = qsyncStatus
        try {
            // Cleared first so a failure leaves the session without a sid.
            session.setQsyncSid("")
            // let the Thread waiting get SID.
            Thread.sleep(1000)
            // Calls with retries 0 through 5 send a request, and the call with 6 returns 1.
            // Starting from 0, the worst case is seven calls and seven one-second sleeps.
            if (retries <= 5) {
                // ES models return 1 before any request.
                if (session.getServer() != null &&
                    QCL_QNAPCommonResource.isESNAS(session.getServer().getInternalModelName())
                ) {
                    return 1
                }
                // Status 3 is resolved from the cached server flags; if that gives 0, the method
                // returns -1.
                if (status == 3) {
                    status = getQsyncCgiStatus(session, false, resultCtrl)
                }
                if (status == 0) {
                    return -1
                }
                val qsyncPath = status == 2
                val append = getCgiConnectPath(qsyncPath)
                val model = Build.MANUFACTURER + "_" + Build.MODEL
                val encodedCompName = Connections.encodeString(model)
                val serverUrl =
                    session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" +
                            append + "func=qbox_get_sid&qbox_device_type=2&qbox_computer=" +
                            encodedCompName + "&sid=" + session.getSid() +
                            "&uid=" + getDeviceUUID(context) +
                            "&Qsync_client_version=" + APP_VERSION
                DebugLog.log("destUrl: $serverUrl")

                var response = ""
                // Sent with timeout 0, like the first overload.
                val result = Connections.doGet(
                    serverUrl,
                    session.getServer().isSslCertificatePass(),
                    0,
                    session.getServer().getUniqueID(),
                    "QNAP Qfile for Android 3.0.0",
                    session.getXForwardIp(),
                    resultCtrl
                )
                if (result is ConnectResult.Success<*>) {
                    response = result.data as String

                }

                // An empty response ends with 1 instead of retrying.
                if (response.isNotEmpty()) {
                    DebugLog.log("response: $response")
                    val jsonResult = response.toJsonObject()
                    val statusVal = jsonResult?.getInt("status")
                    if (statusVal != null && statusVal == 0) {
                        val sidVal = jsonResult!!.getString("sid")
                        if (sidVal.isNotEmpty()) {
                            session.setQsyncSid(sidVal)
                            // verifyQsyncSid runs with a fresh controller and its result is not
                            // returned. It clears session.qsyncSid when the service or user flag
                            // is not 1, so a 0 here can still leave the sid empty.
                            verifyQsyncSid(
                                session,
                                QBW_CommandResultController(),
                                status
                            )
                            sid = 0
                        } else {
                            sid = getQsyncSid(session, retries + 1, status, resultCtrl)
                        }
                    } else {
                        // -1 and -2 are returned as they are, any other status is retried
                        if (statusVal != null && statusVal == -1 || statusVal != null && statusVal == -2) {
                            sid = statusVal
                        } else {
                            sid = getQsyncSid(session, retries + 1, status, resultCtrl)
                        }
                    }
                } else {
                    sid = 1
                }
            } else {
                sid = 1
            }
        } catch (e: InterruptedException) {
            // Interruption during the sleep ends with 1.
            DebugLog.log(e)
            sid = 1
        } catch (e: Exception) {
            DebugLog.log(e)
            // Other exceptions retry only while the caller's controller exists and is not
            // cancelled; a null controller ends with 1.
            sid =
                if (resultCtrl != null && !resultCtrl.isCancelled()) {
                    getQsyncSid(session, retries + 1, status, resultCtrl)
                } else {
                    1
                }
        }

        return sid
    }

    /**
     * Starts one verification route at the address the last login saved on the controller, and
     * returns the NAS's "data" object as QBW_SecurityLoginInfo. Types 2 (qr_code op 2), 8
     * (verification_code op 1) and 4 (approve op 1) send user and password; 16 and 32 send the
     * same qr_code and approve requests with only the user. Returns null for an empty address, any
     * other type, or a failed or empty response.
     */
    override fun startSecurityLogin(
        verifyType: Int,
        server: QCL_Server,
        ctx: QBW_CommandResultController
    ): QBW_SecurityLoginInfo? {
        // Set by login before it returned with the two-step code; empty when no login has run on
        // this controller.
        var lastConnectionIP = ctx.lastConnectionIP // getLastConnectionIP()
        val ssl = server.isSecureLogin
        val lastConnectionPort = ctx.lastConnectionPort
        val serverPrefix = if (ssl) "https://" else "http://"
        var destUrl = ""
        val vlinkController = ctx.vlinkController

        if (lastConnectionIP.isEmpty())
            return null

        // 5 selects the cloud link timeout, 0 the direct one
        val isVlinkLogin: Int =
            if (lastConnectionIP.equals("my_qnap_cloud_link", ignoreCase = true) || lastConnectionIP.equals(
                    "my_qnap_cloud_link_retry",
                    ignoreCase = true
                )
            ) {
                // The alias becomes loopback for the request host.
                lastConnectionIP = "127.0.0.1"
                5
            } else {
                0
            }

        try {
            // Host names are resolved to an IP before the URL is built.
            lastConnectionIP = QCL_BoxServerUtil.transferHostNameToIP(lastConnectionIP)
            val user = encodeString(server.username)
            val pw = QCL_PasswordEncode.ezEncode(server.password)
            val loginAuthInfo = getLoginAuthInfo(server.username)
            when (verifyType) {
                2 -> {
                    destUrl =
                        serverPrefix + lastConnectionIP + ":" + lastConnectionPort +
                                "/cgi-bin/authLogin.cgi?user=" + user +
                                "&pwd=" + pw + "&func=qr_code&op=2" + loginAuthInfo
                }

                8 -> {
                    destUrl =
                        serverPrefix + lastConnectionIP + ":" + lastConnectionPort +
                                "/cgi-bin/authLogin.cgi?user=" + user +
                                "&pwd=" + pw + "&func=verification_code&op=1" + loginAuthInfo
                }

                4 -> {
                    destUrl =
                        serverPrefix + lastConnectionIP + ":" + lastConnectionPort +
                                "/cgi-bin/authLogin.cgi?user=" + user +
                                "&pwd=" + pw + "&func=approve&op=1" + loginAuthInfo
                }

                16 -> {
                    destUrl =
                        serverPrefix + lastConnectionIP + ":" + lastConnectionPort + "/cgi-bin/authLogin.cgi?user=" + user + "&func=qr_code&op=2" + loginAuthInfo
                }

                32 -> {
                    destUrl =
                        serverPrefix + lastConnectionIP + ":" + lastConnectionPort + "/cgi-bin/authLogin.cgi?user=" + user + "&func=approve&op=1" + loginAuthInfo
                }

                else -> return null
            }
            // Only the alias picks method 5's timeout; a saved loopback or direct address uses
            // method 0.
            val connectionTimeout =
                getTimeoutFromLoginMethod(isVlinkLogin)
            val sslCertificatePass = server.isSslCertificatePass
            // The forwarded address is the vlink client public IP whenever one exists, not limited
            // to methods 5 and 6 as in login.
            val result = doGet(
                destUrl,
                sslCertificatePass,
                connectionTimeout,
                server.uniqueID,
                "QNAP Qfile for Android 3.0.0",
                vlinkController?.cloudDeviceConnectionInfo?.clientPublicIp,
                ctx
            )
            if (result is ConnectResult.Success) {
                if (result.data.isNotEmpty()) {
                    val securityLoginInfo = QBW_SecurityLoginInfo()
                    val json = result.data.toJsonObject()
                    if (json != null) {
                        // getJSONObject throws JSONException when "data" is missing, and the catch
                        // below turns that into null.
                        val dataJson = json.getJSONObject("data")
                        if (dataJson != null) {
                            securityLoginInfo.authPass = dataJson.optInt("auth_pass", 0)
                            securityLoginInfo.sessionId = dataJson.optString("session", "")
                            securityLoginInfo.remain = dataJson.optInt("remain", 0)
                            val qrCodeString = dataJson.optString("qr_code", "")
                            if (qrCodeString.isNotEmpty()) {
                                // The QR image arrives Base64-encoded; a decoding failure throws
                                // IllegalArgumentException and ends in null.
                                val qrCodeBytes =
                                    Base64.decode(qrCodeString, Base64.DEFAULT)
                                securityLoginInfo.qrCodeBytes = qrCodeBytes
                            }
                            securityLoginInfo.verifyCode = dataJson.optString("verify_code", "")
                            securityLoginInfo.errorCode = dataJson.optInt("error_code", 0)
                        }
                    }
                    // A body that is not JSON still returns an info object with all defaults.
                    return securityLoginInfo
                }
            }
        } catch (ex: Exception) {
            DebugLog.log(ex)
        }
        return null
    }

    /**
     * Cancels a route started by startSecurityLogin. Each type sends op=3 with the NAS session ID
     * returned then, and no credentials. Returns an info object whose errorCode is set only if the
     * top-level JSON has error_code. Returns null for an empty address, an unknown type, or a
     * failed or empty response.
     */
    override fun cancelSecurityLogin(
        verifyType: Int,
        sessionId: String,
        server: QCL_Server,
        ctx: QBW_CommandResultController
    ): QBW_SecurityLoginInfo? {
        var lastConnectionIP = ctx.lastConnectionIP // getLastConnectionIP()
        val ssl = server.isSecureLogin
        val lastConnectionPort = ctx.lastConnectionPort
        val serverPrefix = if (ssl) "https://" else "http://"
        var destUrl = ""
        val vlinkController = ctx.vlinkController

        if (lastConnectionIP.isEmpty())
            return null

        // 5 selects the cloud link timeout, 0 the direct one
        val isVlinkLogin: Int =
            if (lastConnectionIP.equals("my_qnap_cloud_link", ignoreCase = true) || lastConnectionIP.equals(
                    "my_qnap_cloud_link_retry",
                    ignoreCase = true
                )
            ) {
                lastConnectionIP = "127.0.0.1"
                5
            } else {
                0
            }

        try {
            lastConnectionIP = QCL_BoxServerUtil.transferHostNameToIP(lastConnectionIP)
            // 2 and 16 both cancel qr_code, 4 and 32 both cancel approve, and 8 cancels
            // verification_code.
            when (verifyType) {
                2 -> {
                    destUrl =
                        serverPrefix + lastConnectionIP + ":" + lastConnectionPort +
                                "/cgi-bin/authLogin.cgi?session=" + sessionId +
                                "&func=qr_code&op=3" + getLoginAuthInfo(server.username)
                }

                8 -> {
                    destUrl =
                        serverPrefix + lastConnectionIP + ":" + lastConnectionPort +
                                "/cgi-bin/authLogin.cgi?session=" + sessionId +
                                "&func=verification_code&op=3" + getLoginAuthInfo(server.username)
                }

                4 -> {
                    destUrl =
                        serverPrefix + lastConnectionIP + ":" + lastConnectionPort +
                                "/cgi-bin/authLogin.cgi?session=" + sessionId +
                                "&func=approve&op=3" + getLoginAuthInfo(server.username)
                }

                16 -> {
                    destUrl =
                        serverPrefix + lastConnectionIP + ":" + lastConnectionPort + "/cgi-bin/authLogin.cgi?session=" + sessionId +
                                "&func=qr_code&op=3" + getLoginAuthInfo(server.username)
                }

                32 -> {
                    destUrl =
                        serverPrefix + lastConnectionIP + ":" + lastConnectionPort + "/cgi-bin/authLogin.cgi?session=" + sessionId +
                                "&func=approve&op=3" + getLoginAuthInfo(server.username)
                }

                else -> return null
            }
            val connectionTimeout =
                getTimeoutFromLoginMethod(isVlinkLogin)
            val sslCertificatePass = server.isSslCertificatePass
            // The forwarded address follows the same rule as in startSecurityLogin.
            val result = doGet(
                destUrl,
                sslCertificatePass,
                connectionTimeout,
                server.uniqueID,
                "QNAP Qfile for Android 3.0.0",
                vlinkController?.cloudDeviceConnectionInfo?.clientPublicIp,
                ctx
            )
            if (result is ConnectResult.Success) {
                if (result.data.isNotEmpty()) {
                    val securityLoginInfo = QBW_SecurityLoginInfo()
                    val json = result.data.toJsonObject()
                    if (json != null) {
                        // The cancel answer is read at the top level, not under "data" as in
                        // startSecurityLogin.
                        if (json.has("error_code")) {
                            securityLoginInfo.errorCode = json.getInt("error_code")
                        }
                    }
                    return securityLoginInfo
                }
            }
        } catch (ex: Exception) {
            DebugLog.log(ex)
        }
        return null
    }

    /**
     * Completes a security login at the controller's last address. Types 1, 64 and 128 send the
     * security code with the account in one authLogin request and finish from that response. Types
     * 2/16, 4/32 and 8 ask the NAS about the pending session; on auth_pass 1 they log in again by
     * the returned sid before finishing. The outcome is left in the session extra
     * "SECURITY_LOGIN_INFO": authPass 1 on success, authPass 0 or null on failure, with the
     * errorCode on the controller.
     */
    override fun loginWithSecurityLogin(
        authInfo: QBW_AuthInfo,
        securityLoginInfo: QBW_SecurityLoginInfo,
        commandResultController: QBW_CommandResultController
    ): QCL_Session {
        var session = QCL_Session()

        val server: QCL_Server = authInfo.server
        var lastConnectionIp = commandResultController.lastConnectionIP
        val lastConnectionPort = commandResultController.lastConnectionPort
        val vlinkController = commandResultController.vlinkController
        val ssl = server.isSecureLogin
        val serverPrefix = if (ssl) "https://" else "http://"

        // Without a saved address, the empty session returns with no extra info at all.
        if (lastConnectionIp.isEmpty())
            return session

        // 5 selects the cloud link timeout, 0 the direct one
        val isVlinkLogin: Int =
            when {
                lastConnectionIp.equals(
                    "my_qnap_cloud_link",
                    ignoreCase = true
                ) || lastConnectionIp.equals(
                    "my_qnap_cloud_link_retry",
                    ignoreCase = true
                )
                -> {
                    lastConnectionIp = "127.0.0.1"
                    5
                }

                else -> {
                    0
                }
            }

        try {
            lastConnectionIp = QCL_BoxServerUtil.transferHostNameToIP(lastConnectionIp)
            val verifyType = securityLoginInfo.verifyType
            val loginAuthInfo = getLoginAuthInfo(server.username)
            var tempSecurityLoginInfo: QBW_SecurityLoginInfo? = null

            var destUrl: String
            // Type 128 omits pwd; types 1 and 64 send it.
            if (verifyType == 1 || verifyType == 64 || verifyType == 128) {
                // The security code is sent together with the account credentials
                val user = encodeString(server.username)
                val pw = QCL_PasswordEncode.ezEncode(server.password)
                destUrl = if (verifyType == 128) {
                    serverPrefix + lastConnectionIp + ":" + lastConnectionPort +
                            "/cgi-bin/authLogin.cgi?security_code=" + securityLoginInfo.verifyCode +
                            "&user=" + user + "&serviceKey=1&service=1&force_to_check_2sv=1&remme=1" + loginAuthInfo
                } else {
                    serverPrefix + lastConnectionIp + ":" + lastConnectionPort +
                            "/cgi-bin/authLogin.cgi?security_code=" + securityLoginInfo.verifyCode +
                            "&user=" + user + "&pwd=" + pw + "&serviceKey=1&service=1&force_to_check_2sv=1&remme=1" + loginAuthInfo
                }
                // The timings bracket only this request and go to onSystemLoginFinished for
                // analytics.
                val beforeLoginTime = System.currentTimeMillis()
                val sslCertificatePass = server.isSslCertificatePass
                // Named arguments leave the timeout at doGet's default, unlike the sid login
                // below.
                val loginResult = doGet(
                    destUrl,
                    sslCertificatePass,
                    uniqueId = server.uniqueID,
                    userAgent = "QNAP Qfile for Android 3.0.0",
                    xForwardIp = vlinkController?.cloudDeviceConnectionInfo?.clientPublicIp,
                    resultCtrl = commandResultController
                )
                val afterLoginTime = System.currentTimeMillis()
                if (loginResult is ConnectResult.Success && loginResult.data.isNotEmpty()) {
                    val cf = CommonFunctions(loginResult.data)
                    val getAuthPass = cf.getTagValue("authPassed")
                    val authPass = if (getAuthPass.isEmpty()) "0" else getAuthPass
                    // Any non-zero authPassed passes. A non-numeric value makes toInt throw, and
                    // the catch returns the empty session without extra info.
                    if (authPass.toInt() != 0) {
                        val passedSecurityLoginInfo = QBW_SecurityLoginInfo()
                        passedSecurityLoginInfo.qtoken = cf.getTagValue("qtoken")
                        passedSecurityLoginInfo.sid = cf.getTagValue("authSid")
                        passedSecurityLoginInfo.authPass = 1
                        val authSid: String = passedSecurityLoginInfo.sid
                        val qtoken: String = passedSecurityLoginInfo.qtoken
                        // The response already holds the login result, so it is passed as is; the
                        // sid and qtoken read here are fallbacks for missing tags.
                        session = onSystemLoginFinished(
                            authInfo,
                            loginResult,
                            authSid,
                            qtoken,
                            commandResultController,
                            beforeLoginTime,
                            afterLoginTime
                        ) ?: QCL_Session()
                        // Codes set by onSystemLoginFinished, such as the permission codes, mark
                        // the info as not passed.
                        if (commandResultController.errorCode != 0) {
                            passedSecurityLoginInfo.authPass = 0
                        }
                        session.setExtraInfo(
                            "SECURITY_LOGIN_INFO",
                            passedSecurityLoginInfo
                        )
                        return session
                    }
                }
            } else {
                // 2 and 16 poll qr_code and 4 and 32 poll approve, both with op 4; 8 submits the
                // verification code with op 7.
                destUrl = when (verifyType) {
                    2, 16 -> serverPrefix + lastConnectionIp + ":" + lastConnectionPort +
                            "/cgi-bin/authLogin.cgi?session=" + securityLoginInfo.sessionId +
                            "&func=qr_code&op=4&remme=1" + loginAuthInfo

                    4, 32 -> serverPrefix + lastConnectionIp + ":" + lastConnectionPort +
                            "/cgi-bin/authLogin.cgi?session=" + securityLoginInfo.sessionId +
                            "&func=approve&op=4&remme=1" + loginAuthInfo

                    8 -> serverPrefix + lastConnectionIp + ":" + lastConnectionPort +
                            "/cgi-bin/authLogin.cgi?session=" + securityLoginInfo.sessionId +
                            "&verify_code=" + securityLoginInfo.verifyCode +
                            "&func=verification_code&op=7&remme=1" + loginAuthInfo

                    else -> {
                        // Unknown types end with the extra info set to null.
                        session.setExtraInfo("SECURITY_LOGIN_INFO", null)
                        return session
                    }
                }
                val sslCertificatePass = server.isSslCertificatePass
                val resultString = doGet(
                    destUrl,
                    sslCertificatePass,
                    uniqueId = server.uniqueID,
                    userAgent = "QNAP Qfile for Android 3.0.0",
                    xForwardIp = vlinkController?.cloudDeviceConnectionInfo?.clientPublicIp,
                    resultCtrl = commandResultController
                )
                if (resultString is ConnectResult.Success && resultString.data.isNotEmpty()) {
                    val securityLoginInfo2 = QBW_SecurityLoginInfo()
                    val json =
                        resultString.data.toJsonObject()
                    if (json != null) {
                        // A missing "data" throws JSONException, and the catch returns the session
                        // without extra info.
                        val dataJson = json.getJSONObject("data")
                        if (dataJson != null) {
                            securityLoginInfo2.authPass = dataJson.optInt("auth_pass", 0)
                            securityLoginInfo2.qtoken = dataJson.optString("qtoken", "")
                            securityLoginInfo2.sid = dataJson.optString("sid", "")
                            securityLoginInfo2.remain = dataJson.optInt("remain", 0)
                            securityLoginInfo2.errorCode = dataJson.optInt("error_code", 0)
                        }
                    }
                    tempSecurityLoginInfo = securityLoginInfo2
                }
            }

            // A passed verification is completed by a login with the returned sid
            if (tempSecurityLoginInfo != null && tempSecurityLoginInfo.authPass == 1) {
                // Cleared so the check after onSystemLoginFinished only sees codes from this sid
                // login.
                commandResultController.errorCode = 0
                // The sid from the poll replaces user and password for this request.
                destUrl = serverPrefix + lastConnectionIp + ":" + lastConnectionPort +
                        "/cgi-bin/authLogin.cgi?sid=" + tempSecurityLoginInfo.sid +
                        "&service=1&serviceKey=1&force_to_check_2sv=1" + loginAuthInfo
                // Only the path is logged, since the query carries the sid.
                DebugLog.log("destUrl: " + serverPrefix + lastConnectionIp + ":" + lastConnectionPort + "/cgi-bin/authLogin.cgi")
                val beforeLoginTime = System.currentTimeMillis()
                val connectionTimeout = getTimeoutFromLoginMethod(isVlinkLogin)
                val sslCertificatePass = server.isSslCertificatePass
                val loginResult = doGet(
                    destUrl,
                    sslCertificatePass,
                    connectionTimeout,
                    server.uniqueID,
                    "QNAP Qfile for Android 3.0.0",
                    vlinkController?.cloudDeviceConnectionInfo?.clientPublicIp,
                    commandResultController
                )
                val afterLoginTime = System.currentTimeMillis()
                val authSid: String = tempSecurityLoginInfo.sid
                val qtoken: String = tempSecurityLoginInfo.qtoken
                session = onSystemLoginFinished(
                    authInfo,
                    loginResult,
                    authSid,
                    qtoken,
                    commandResultController,
                    beforeLoginTime,
                    afterLoginTime
                ) ?: QCL_Session()
                // On any error, type 8 keeps the info with authPass 0 for the caller; other types
                // get null.
                if (commandResultController.errorCode != 0) {
                    if (verifyType == 8) {
                        tempSecurityLoginInfo.authPass = 0
                        session.setExtraInfo("SECURITY_LOGIN_INFO", tempSecurityLoginInfo)
                        return session
                    }
                    session.setExtraInfo("SECURITY_LOGIN_INFO", null)
                    return session
                }
                session.setExtraInfo("SECURITY_LOGIN_INFO", tempSecurityLoginInfo)
                return session
            }

            // Reached when the code route failed or the poll did not pass. Type 8 stores null;
            // others store the poll result, which may also be null.
            DebugLog.log("loginWithSecurityLogin failed")
            if (verifyType == 8) {
                session.setExtraInfo("SECURITY_LOGIN_INFO", null)
                return session
            }
            session.setExtraInfo("SECURITY_LOGIN_INFO", tempSecurityLoginInfo)
        } catch (ex: Exception) {
            DebugLog.log(ex)
        }
        return session
    }

    /**
     * Turns an authLogin response into a session, repeating login's success handling without the
     * address loop. That covers firmware limits, tgb fields, the cuid check, server updates,
     * station permission and API parameters. It always returns a session, which is empty on every
     * failure path. Address and port come from the controller's last connection, and the method is
     * 5 only for the cloud-link alias, 0 otherwise.
     */
    private fun onSystemLoginFinished(
        input: QBW_AuthInfo,
        res: ConnectResult<String>?,
        tmpsid: String,
        inputQtoken: String,
        resultController: QBW_CommandResultController,
        cgiStartTime: Long,
        cgiEndTime: Long
    ): QCL_Session? {
        var session: QCL_Session? = null
        session = QCL_Session()

        val server = input.server

        var loginTypeVal = 0
        // A Ref, so addCgiAnalytics reads the address after the alias has been replaced.
        val forwardIP = Ref.ObjectRef<String>().apply { element = resultController.lastConnectionIP }
        val forwardPort = resultController.lastConnectionPort
        // The controller's vlinkController is used only when the input carries none.
        val varClient =
            input.vlinkController ?: resultController.vlinkController
        val loginStatusListener = input.loginStatusListener
        val prefix = if (server.isSecureLogin) "https://" else "http://"
        // Category and step start empty, so rows written before the cuid step carry an empty
        // category and step.
        var cgiCategory: String = ""
        var cgiStep: String = ""
        // Success and Failure
        var cgiStatus: String = "Failure"
        // Success and others are empty
        var cgiReason: String = "Unknown Error"
        // True for a server with no firmware and no MAC0 or qid yet; it decides how a rejected
        // login is reported below.
        val isMOChCall = server.fWversion.isEmpty() && (server.getMAC0() == null || server.getMAC0().isEmpty() || server.qid == null || server.qid.isEmpty())
        val username = Connections.encodeString(server.username)

        // MyQNAPCloud relay server: connect through the local forward address.
        if (forwardIP.element.equals("my_qnap_cloud_link", ignoreCase = true) || forwardIP.element.equals("my_qnap_cloud_link_retry", ignoreCase = true)) {
            // loginTypeVal 5 picks the cloud timeout and forwarded address for the permission
            // request.
            forwardIP.element = "127.0.0.1"
            loginTypeVal = 5
        }
        if (res is ConnectResult.Success<String> && res.data.length > 0) {
            val cf = CommonFunctions(res.data)
            // A missing authPassed counts as "0", a rejected login. A non-numeric
            // value makes Integer.parseInt throw.
            val status = cf.getTagValue("authPassed").let { tmpStatus ->
                if (tmpStatus.isEmpty()) "0" else tmpStatus
            }

            val needTwoStep = cf.getTagValue("need_2sv").let { tmpNeedTwoStep ->
                if (tmpNeedTwoStep.isEmpty()) "0" else tmpNeedTwoStep
            }

            // A qtoken passed in wins over the response's tag.
            val qtoken = if (inputQtoken.isNotEmpty()) inputQtoken else cf.getTagValue("qtoken")
            val emergencyTryCount = cf.getTagValue("emergency_try_count").let { tmpTryCount ->
                if (tmpTryCount.isEmpty()) "0" else tmpTryCount
            }
            val emergencyTryLimit = cf.getTagValue("emergency_try_limit").let { tmpTryLimit ->
                if (tmpTryLimit.isEmpty()) "0" else tmpTryLimit
            }
            DebugLog.log(" loginTwoStepVerificationSecurityAnswer emergencyTryCount:$emergencyTryCount")
            DebugLog.log(" loginTwoStepVerificationSecurityAnswer emergencyTryLimit:$emergencyTryLimit")
            // Stored before branching, so every outcome, success included, updates the emergency
            // counters.
            resultController.setEmergencyTryCount(emergencyTryCount)
            resultController.setEmergencyTryLimit(emergencyTryLimit)

            if (Integer.parseInt(status) != 0) {// login finished
                DebugLog.log("====Login success  Integer.parseInt(status)==")
                val isAdmin = cf.getTagValue("isAdmin") == "1"
                // The response's authSid wins; the passed sid fills in when the tag is missing.
                val sid = cf.getTagValue("authSid").let { tmpSid ->
                    if (tmpSid.isEmpty()) tmpsid else tmpSid
                }

                val mModelName = cf.getTagValue("DeviceModelName")
                val mTraditionModelName = cf.getTagValue("modelName")
                val mInternalModelName = cf.getTagValue("internalModelName")
                val mDisplayModelName = cf.getTagValue("displayModelName")
                var cuid = cf.getTagValue("cuid")

                val firmwareVersion: String = parseFirmwareVersion(cf.doc)
                // The same limits as login apply: ES models need 1.1.2 and others 4.0.0. A failure
                // returns the empty session with 73 or 11.
                if (QCL_QNAPCommonResource.isESNAS(mInternalModelName)) {
                    if (!QCL_FirmwareParserUtil.validNASFWversion("1.1.2", firmwareVersion)) {
                        this.logout(session, resultController)
                        resultController.errorCode = 73
                        DebugLog.log("====Login fail LOGIN_QFILE_FW_LIMIT===")
                        cgiReason = "FW Error"
                        addCgiAnalytics(
                            cgiCategory,
                            cgiStep,
                            cgiStartTime,
                            cgiEndTime,
                            forwardIP,
                            resultController,
                            cgiStatus,
                            cgiReason,
                            loginDestination = server
                        )
                        return session
                    }
                } else {
                    if (!QCL_FirmwareParserUtil.validNASFWversion("4.0.0", firmwareVersion)) {
                        this.logout(session, resultController)
                        resultController.errorCode = 11
                        DebugLog.log("====Login fail LOGIN_QFILE_FW_LIMIT===")
                        cgiReason = "FW Error"
                        addCgiAnalytics(
                            cgiCategory,
                            cgiStep,
                            cgiStartTime,
                            cgiEndTime,
                            forwardIP,
                            resultController,
                            cgiStatus,
                            cgiReason,
                            loginDestination = server
                        )
                        return session
                    }
                }

                var qwebPort = cf.getTagValue("QWebPort")
                val qwebPortSSL = cf.getTagValue("QWebSSLPort")

                val wfmPort = cf.getTagValue("wfmPort")
                val wfmSSLPort = cf.getTagValue("wfmSSLPort")
                val isStorageNetBackRep = cf.getTagValue("storage_v2")
                // Missing tags read as "0"; any other value counts as true.
                val isStorageNetBackRepBoolean = (if (isStorageNetBackRep.isEmpty()) "0" else isStorageNetBackRep) != "0"
                val isZfs = cf.getTagValue("is_zfs")
                val isZfsBoolean = (if (isZfs.isEmpty()) "0" else isZfs) != "0"
                var ipv4 = QCL_NetworkCheck.getIPAddress(true)
                if (ipv4.isEmpty()) {
                    ipv4 = QCL_NetworkCheck.getIPAddress(false)
                }

                val tmpuserName = cf.getTagValue("username")
                if (tmpuserName.isNotEmpty()) {
                    server.username = tmpuserName
                }

                // The session uses the controller's saved address and port, not values from the
                // response.
                session = QCL_Session(server.name, forwardIP.element, server.username, server.password, isAdmin, sid, forwardPort, server.ssl, firmwareVersion, ipv4)

                val connectiveType = QCL_NetworkCheck.getConnectiveType()
                session.connectiveType = connectiveType
                // The same tgb handling as login: AWebPort replaces QWebPort and admin is derived
                // from guest status.
                if (mModelName!=null && mModelName.lowercase().startsWith("tgb")) {//this is ToGoBox
                    session.setIsToGoBox(true)
                    qwebPort = cf.getTagValue("AWebPort")
                    server.setIsQGenie(true)
                    session.setAdmin(!server.isGuestLogin && !server.username.lowercase().equals("guest"))

                    val battery = cf.getTagValue("Battery")
                    val charging = cf.getTagValue("Charging")
                    loginStatusListener?.notifyBatteryInfo(battery, charging)
                    if (battery.isNotEmpty()) {
                        server.setBattery(Integer.parseInt(battery))
                    }
                    if (charging.isNotEmpty()) {
                        server.setCharging(charging != "0")
                    }
                } else {
                    session.setIsToGoBox(false)
                    server.setIsQGenie(false)
                }

                session.verifiedPeriod = SystemClock.uptimeMillis()
                // Only 0 or 5 can be stored here.
                session.loginMethod = loginTypeVal

                // Relay server: keep the vlink ID in the session
                if (varClient  != null && varClient.cloudDeviceConnectionInfo != null) {
                    session.vlinkId = varClient.cloudDeviceConnectionInfo.vlinkId
                } else {
                    session.vlinkId = server.vlinkId
                }
                session.qWebPort = qwebPort
                session.setQWebSSLPort(qwebPortSSL)
                session.wfmPort = wfmPort
                session.wfmSSLPort = wfmSSLPort

                // Written as Success before the cuid check, as in login.
                cgiStatus = "Success"
                cgiReason = ""
                addCgiAnalytics(
                    cgiCategory,
                    cgiStep,
                    cgiStartTime,
                    cgiEndTime,
                    forwardIP,
                    resultController,
                    cgiStatus,
                    cgiReason,
                    loginDestination = server
                )

                // Prevent logging in to another unit's IP with the saved CUID: the CUID must match.
                if (cuid == null) cuid = ""
                // Example: no saved cuid passes and sets the step to Mac0. A saved "A1" with a
                // response "a1" passes and confirms. A response "B2" passes only with
                // isSkipCheckCuid. An empty response cuid passes without confirming.
                val oldCUID = server.cuid
                var bCheckMAC0Success = false
                var isCuidMatched = false
                if (oldCUID == null || oldCUID.isEmpty() ) {
                    cgiStep = "Mac0"
                    cgiCategory = "NAS System"
                    bCheckMAC0Success = true
                } else if (cuid.isNotEmpty()) {
                    isCuidMatched = input.isSkipCheckCuid || cuid.equals(oldCUID, ignoreCase = true)
                    bCheckMAC0Success = isCuidMatched
                } else {
                    bCheckMAC0Success = true
                }
                if (bCheckMAC0Success) {
                    // ToGoBox: use the AMac as MAC0 when none is saved
                    var amac: String = if (session.isToGoBox) {
                        cf.getTagValue("AMac")
                    } else {
                        ""
                    }

                    if (amac.isNotEmpty()) {
                        if (server.getMAC0().isEmpty()) {
                            server.setMAC0(amac)
                        }
                    }

                    // The reported cuid is adopted only when none is saved or the check is
                    // skipped.
                    if (server.cuid == null || server.cuid.isEmpty() || input.isSkipCheckCuid) {
                        if (cuid.isNotEmpty()) {
                            server.cuid = cuid
                        }
                    }

                    DebugLog.log("====Login success  (bCheckMAC0Success == true)==")
                    // Set before the system info call so that call sees the server and its cuid.
                    session.server = server // need to set the server.cuid to session

                    // runBlocking blocks the current thread; non-QTS or failed results leave the
                    // sync fields untouched.
                    val systemInfo = runBlocking { onSystemLoginFinishedSystemInfo(Ref.ObjectRef<QCL_Session>().also { it.element = session }, resultController) }.let { result ->
                        if (result is CgiResult.Success<*>) result.data as? SystemInfo.Qts else null
                    }
                    if(systemInfo != null) {
                        server.setQsyncVersion(systemInfo.qsyncVersion)
                        server.setQsyncFolderEnable(systemInfo.showQsync)
                        session.transcodeServerStatus = systemInfo.transcodeServerStatus
                        server.setFunctionBit(systemInfo.funcBit.toLong())
                    }

                    // Keep the last connection status on the server.
                    server.setLastConnectAddr(forwardIP.element)
                    // The connect type comes from what login stored on the controller.
                    server.setLastConnectType(resultController.lastConnectIPType)
                    server.setLastConnectPort(forwardPort)
                    server.cleanLoginRelatedList()

                    // Save the firmware version.
                    server.setFWversoin(firmwareVersion)
                    server.setModelName(mTraditionModelName)
                    server.setInternalModelName(mInternalModelName)
                    server.setDisplayModelName(mDisplayModelName)
                    server.setQtsHeroServer(isZfsBoolean)

                    DebugLog.log("qtoken: " + if (qtoken.isNullOrEmpty()) "empty" else "set")
                    // Written even when empty, so a login that gets no qtoken from either source
                    // clears the saved one. Example: loginTwoStepVerification passes "", and a
                    // response without qtoken leaves the server with "".
                    server.setQtoken(qtoken)

                    // Remember that an SSL login succeeded.
                    if (session.ssl == "https://") {
                        server.setHasSSLLoginPass(true)
                    }

                    // Loopback or a cuid match confirms the NAS; a skipped check counts as a
                    // match.
                    server.setSameNasConfirmSuccess(forwardIP.element.equals("127.0.0.1", ignoreCase = true) || isCuidMatched)

                    if (varClient != null && varClient.cloudDeviceConnectionInfo != null) {
                        if (varClient.cloudDeviceConnectionInfo.internalPort > 0) {
                            server.internalHttpPort = varClient.cloudDeviceConnectionInfo.internalPort
                        }
                        if (varClient.cloudDeviceConnectionInfo.internalSslPort > 0) {
                            server.internalHttpsPort = varClient.cloudDeviceConnectionInfo.internalSslPort
                        }
                    }
                    if (varClient != null && varClient.cloudDeviceConnectionInfo != null) {
                        if (varClient.cloudDeviceConnectionInfo.externalPort > 0) {
                            server.externalHttpPort = varClient.cloudDeviceConnectionInfo.externalPort
                        }
                        if (varClient.cloudDeviceConnectionInfo.externalSslPort > 0) {
                            server.externalHttpsPort = varClient.cloudDeviceConnectionInfo.externalSslPort
                        }
                    }
                    // Unlike login, only loopback, not the cloud-link item flag, selects
                    // SYSTEM_PORT_SSL_OFF; secure logins leave systemPort unchanged.
                    if (server.internalHttpPort > 0) {
                        server.setSystemPort(server.internalHttpPort.toString())
                    } else {
                        if (!server.isSecureLogin) {
                            if (forwardIP.element == "127.0.0.1") {
                                server.setSystemPort(QCL_QNAPCommonResource.SYSTEM_PORT_SSL_OFF)
                            } else {
                                server.setSystemPort(forwardPort)
                            }
                        }
                    }

                    // The SSL port follows the same rule, with SYSTEM_PORT_SSL_ON for secure
                    // logins.
                    if (server.internalHttpsPort > 0) {
                        server.setSystemSSLPort(server.internalHttpsPort.toString())
                    } else {
                        if (server.isSecureLogin) {
                            if (forwardIP.element == "127.0.0.1") {
                                server.setSystemSSLPort(QCL_QNAPCommonResource.SYSTEM_PORT_SSL_ON)
                            } else {
                                server.setSystemSSLPort(forwardPort)
                            }
                        }
                    }

                    // Add the server to the certificate white list.
                    if (server.isSecureLogin) {
                        // Whitelisted by isSecureLogin here, where login checks server.ssl == "1".
                        CertificateHelper.addWhiteList(server.uniqueID)
                    }

                    // Update the server info to the session.
                    session.server = server

                    if (resultController != null) {
                        // Cancelled: the session is returned without the permission check, extra
                        // info or API parameters.
                        if (resultController.isCancelled) {
                            return session // Do nothing if login was cancelled.
                        }

                        val wfmVersion = cf.getTagValue("WFM2")
                        val wfmVersionNumeric = wfmVersion.toIntOrNull() ?: 0
                        if (wfmVersionNumeric == 1) {
                            // Firmware 4.0.0 or later together with a user other than admin is
                            // checked against the apps list; every other case with WFM2 1 gets 0.
                            if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", firmwareVersion) && server.username != "admin") {
                                cgiStatus = "Failure"
                                cgiReason = "Unknown Error"

                                var destinationUrl: kotlin.String = prefix + QCL_BoxServerUtil.transferHostNameToIP(forwardIP.element) + ":" + forwardPort + "/cgi-bin/sysinfoReq.cgi?appsjson=1&sid=" + sid
                                // Logged up to the sid, so the sid stays out of the log.
                                DebugLog.log("destUrl: " + destinationUrl.substringBefore("&sid="))

                                val loginTimeout = Connections.getTimeoutFromLoginMethod(loginTypeVal)
                                val result: ConnectResult<String> = Connections.doGet(
                                    destinationUrl,
                                    server.isSslCertificatePass,
                                    loginTimeout,
                                    server.uniqueID,
                                    "QNAP Qfile for Android 3.0.0",
                                    loginGetForwardIpByMethod(loginTypeVal, varClient), resultController
                                )
                                if (resultController.isCancelled) {
                                    return session // Do nothing if login was cancelled.
                                }

                                // Admins and non-admins both get 15 here, where login gives
                                // non-admins 514; failed or empty answers also log out.
                                when(result) {
                                    is ConnectResult.Success -> {
                                        if (result.data.isNotEmpty()) {
                                            if ((result.data).contains("webFileManager", ignoreCase = false)) {
                                                // The user has File Station permission
                                                cgiStatus = "Success"
                                                cgiReason = ""
                                                resultController.errorCode = 0
                                            } else {
                                                // not in group filestation
                                                cgiReason = "FS Permission Deny"
                                                resultController.errorCode = 15
                                            }
                                        } else {
                                            // apps.json fail
                                            logout(session, resultController)
                                            resultController.errorCode = 15
                                            cgiReason = "FS Permission Deny"
                                        }
                                    }
                                    else -> {
                                        logout(session, resultController)
                                        resultController.errorCode = 15
                                        cgiReason = "FS Permission Deny"
                                    }
                                }

                                cgiStep = "Get Premission"
                                addCgiAnalytics(
                                    cgiCategory,
                                    cgiStep,
                                    cgiStartTime,
                                    cgiEndTime,
                                    forwardIP,
                                    resultController,
                                    cgiStatus,
                                    cgiReason,
                                    loginDestination = server
                                )
                            } else {
                                resultController.errorCode = 0
                            }
                        } else {
                            // Without WFM2 1, admins get 13 and non-admins are logged out with 14.
                            if (isAdmin) {
                                resultController.errorCode = 13
                            } else {
                                logout(session, resultController)
                                resultController.errorCode = 14
                            }
                        }
                    }
                    DebugLog.log("====Login SUCCESS===")


                    // systemInfo may be null here; packNeededInfo then uses its default thumbnail
                    // and transcode settings.
                    val loginExtraInfo = LoginExtraInfo(
                        isStorageNetBackRepBoolean,
                        isZfsBoolean,
                        mInternalModelName,
                        systemInfo)
                    session.setExtraInfo("LoginExtraInfo", loginExtraInfo)

                    // systemSid copies the system login sid onto its own field.
                    session.systemSid = session.sid

                    packNeededInfo(server, session, systemInfo, loginExtraInfo, varClient?.cloudDeviceConnectionInfo)

                } else {
                    // The same cuid-mismatch handling as login: code 12, and continue unless
                    // breakFlag or newIP.
                    this.logout(session, resultController)
                    resultController.errorCode = 12
                    DebugLog.log("====Login fail:MAC0 error===")

                    if (resultController.breakFlag) return session

                    val tmpIP = resultController.newIP

                    if (tmpIP.isNotEmpty()) {
                        return session
                    } else {
                        resultController.setContinueLogin(true)
                    }
                }
            } else if (Integer.parseInt(status) == 0 && Integer.parseInt(needTwoStep) == 1) {//two step verification happens...
                // Only need_2sv decides two-step here; need_2_step_verification is not read. The
                // returned session is empty with code 49.
                cgiReason = "Need Two Step"
                addCgiAnalytics(
                    cgiCategory,
                    cgiStep,
                    cgiStartTime,
                    cgiEndTime,
                    forwardIP,
                    resultController,
                    cgiStatus,
                    cgiReason,
                    loginDestination = server
                )

                val lostPhone = cf.getTagValue("lost_phone").let { tmpLostPhone ->
                    if (tmpLostPhone.isEmpty()) "0" else tmpLostPhone
                }
                resultController.errorCode = 49
                resultController.setLostPhone(Integer.parseInt(lostPhone))
                resultController.setEmergencyTryCount(emergencyTryCount)
                resultController.setEmergencyTryLimit(emergencyTryLimit)
            } else {
                if (resultController != null) {
                    val mDeviceModelName = cf.getTagValue("DeviceModelName")
                    val bTGBui = mDeviceModelName?.lowercase()?.startsWith("tgb") ?: false

                    // A rejected login outside tgb reports 2 whether or not the server is new. tgb
                    // models get 39 for guest and 3 otherwise. The row is written with step Two
                    // Step Login.
                    if (!isMOChCall && !bTGBui) {
                        cgiReason = "Login Error"
                        resultController.errorCode = 2
                        DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===")
                    } else if (bTGBui) {
                        if (username.equals("guest", ignoreCase = true)) {
                            //isGuest
                            resultController.errorCode = 39
                            DebugLog.log("====Login fail LOGIN_QGENIE_GUEST_NO_PERMISSION===")
                            cgiReason = "FS Permission Deny"
                        } else {
                            // wrong username or password
                            resultController.errorCode = 3
                            DebugLog.log("====Login fail WRONG_USERNAME_OR_PASSWORD===")
                            cgiReason = "Username Pwd Error"
                        }
                    } else {
                        cgiReason = "Login Error"
                        resultController.errorCode = 2
                        DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===")
                    }
                }
                cgiStep = "Two Step Login"
                addCgiAnalytics(
                    cgiCategory,
                    cgiStep,
                    cgiStartTime,
                    cgiEndTime,
                    forwardIP,
                    resultController,
                    cgiStatus,
                    cgiReason,
                    loginDestination = server
                )
            }
        } else {
            // No body: the reason is No Certificate for 41 on a secure login, Timeout for 48, and
            // Login Error otherwise. The controller's code is left as the request set it.
            cgiReason = "Login Error"
            if (resultController.errorCode == 41 && server.isSecureLogin) {
                cgiReason = "No Certificate"
            } else if (resultController.errorCode == 48) {
                cgiReason = "Timeout"
            }
            cgiStep = "Two Step Login"
            addCgiAnalytics(
                cgiCategory,
                cgiStep,
                cgiStartTime,
                cgiEndTime,
                forwardIP,
                resultController,
                cgiStatus,
                cgiReason,
                loginDestination = server
            )
        }
        return session
    }
    /**
     * Sends the second factor to the controller's last address and finishes through
     * onSystemLoginFinished. verifyType 1 sends security_code, 2 sends only user and password, and
     * any other type sends the encoded security_answer. Empty strings are passed as sid and
     * qtoken, so the session takes both from the response. With no saved address, no request is
     * made and onSystemLoginFinished records a Login Error and returns the empty session.
     */
    override fun loginTwoStepVerification(authInfo: QBW_AuthInfo, resultCtrl: QBW_CommandResultController, verifyType: Int): QCL_Session {
        val ret = QCL_Session()
        val server = authInfo.server
        val vlinkController = authInfo.vlinkController
        var result: ConnectResult<String>? = null
        val password = QCL_PasswordEncode.ezEncode(server.password)
        var connectIP = resultCtrl.lastConnectionIP
        val connectPort = resultCtrl.lastConnectionPort
        val connectVersion = resultCtrl.lastMyQNAPcloudLinkVersion
        val connectType = resultCtrl.lastMyQNAPcloudLinkConnectType
        var connectMethod = 0
        val loginStatusListener = authInfo.loginStatusListener

        var securityQA = ""
        var loginQuickUrl = ""
        var userName = ""
        var destUrl = ""
        var loginAuthInfo: String? = ""
        var prefix = ""

        val cgi_analytics_system_name = "NAS System"
        val cgi_analytics_action_name = "Two Step Login"
        var cgi_analytics_start_time: Long = 0
        var cgi_analytics_end_time: Long = 0
        var cgi_analytics_status = "Failure"
        var cgi_analytics_result = "Unknown Error"

        try {
            // The alias becomes loopback with method 5, which sets the timeout and the forwarded
            // address.
            if (connectIP.equals("my_qnap_cloud_link", ignoreCase = true) || connectIP.equals("my_qnap_cloud_link_retry", ignoreCase = true)) {
                connectIP = "127.0.0.1"
                connectMethod = 5
            }

            updateLoginStatusToUI(loginStatusListener, connectIP, connectPort, connectVersion, connectType)

            // The answer is URL-encoded; the security code that replaces it for type 1 is inserted
            // as is.
            securityQA = "security_answer=" + Connections.encodeString(resultCtrl.getSecurityAnswer())
            if (verifyType == 1)
                securityQA = "security_code=" + resultCtrl.getSecurityCode()

            if (server.getFWversion().isNullOrEmpty() &&
                (server.getMAC0().isNullOrEmpty() ||
                        server.getQid().isNullOrEmpty())) {
            }

            userName = Connections.encodeString(server.username)
            val secure = if (server.isSecureLogin) "https://" else "http://"
            if (connectIP.isNotEmpty()) {
                var target_ip = QCL_BoxServerUtil.transferHostNameToIP(connectIP)
                loginAuthInfo = getLoginAuthInfo(server.username)
                // Type 2 omits the answer and remme=1.
                destUrl = if (verifyType == 2) {
                    secure + target_ip + ":" + connectPort + "/cgi-bin/authLogin.cgi?user=" + userName + "&pwd=" + password + "&service=1&serviceKey=1&force_to_check_2sv=1" + loginAuthInfo
                } else {
                    secure + target_ip + ":" + connectPort + "/cgi-bin/authLogin.cgi?" + securityQA + "&user=" + userName + "&pwd=" + password + "&service=1&serviceKey=1&force_to_check_2sv=1&remme=1" + loginAuthInfo
                }
                // The query holds the password and the answer, so only the part before it is logged
                DebugLog.log("destUrl: " + destUrl.substringBefore("?"))
                cgi_analytics_start_time = System.currentTimeMillis()
                val timeout = Connections.getTimeoutFromLoginMethod(connectMethod)
                val passSSLCert = server.isSslCertificatePass
                val qid = server.uniqueID
                val userAgentWebSite = "QNAP Qfile for Android 3.0.0"
                // Non-empty only for method 5 here, since method 6 is never set in this method.
                val clientPublicIP = getLoginForwardIP(connectMethod, vlinkController)

                result = Connections.doGet(destUrl, passSSLCert, timeout, qid, userAgentWebSite, clientPublicIP, resultCtrl)
                cgi_analytics_end_time = System.currentTimeMillis()
            }

            // A null session from onSystemLoginFinished becomes an empty one, so callers always
            // get a session.
            return onSystemLoginFinished(authInfo, result, loginQuickUrl, prefix, resultCtrl, cgi_analytics_start_time, cgi_analytics_end_time) ?: QCL_Session()

        } catch (e: UnsupportedEncodingException) {
            // Only encoding failures are caught here; any other exception reaches the caller.
            cgi_analytics_result = "Exception Error"
            addLoginCgiAnalytics(cgi_analytics_system_name, cgi_analytics_action_name, cgi_analytics_start_time, cgi_analytics_end_time, connectIP, resultCtrl, cgi_analytics_status, cgi_analytics_result, server)
            e.printStackTrace()
        }

        return ret
    }

    /**
     * The connect type comes from classifying connectIP, plus the controller's last cloud link
     * type and version. Each ucd value, when non-null, replaces its cgi counterpart.
     */
    private fun addLoginCgiAnalytics(cgi_analytics_system_name: String, cgi_analytics_action_name: String, cgi_analytics_start_time: Long, cgi_analytics_end_time: Long, connectIP: String, resultCtrOut: QBW_CommandResultController, cgi_analytics_status: String, cgi_analytics_result: String, server: QCL_Server, ucd_system_name: String? = null, ucd_action_name: String? = null, ucd_status: String? = null, ucd_result: String? = null) {
        QCL_PrivacyUtil.addCgiAnalytics(context, ucd_system_name ?: cgi_analytics_system_name, ucd_action_name ?: cgi_analytics_action_name, cgi_analytics_start_time, cgi_analytics_end_time, QCL_PrivacyUtil.getLogConnectType(QCL_PrivacyUtil.getIPConnectType(connectIP), resultCtrOut.getLastMyQNAPcloudLinkConnectType(), resultCtrOut.getLastMyQNAPcloudLinkVersion()), ucd_status ?: cgi_analytics_status, ucd_result ?: cgi_analytics_result, server.uniqueID)
    }

    /**
     * Same rule as loginGetForwardIpByMethod: methods 5 and 6 give the vlink client public IP or
     * "", and other methods give "".
     */
    private fun getLoginForwardIP(connectMethod: Int, vlinkController: VlinkController1_1?): String {
        var ret = ""
        if (connectMethod == 5 || connectMethod == 6) {
            ret = vlinkController?.cloudDeviceConnectionInfo?.clientPublicIp ?: ""
        }
        return ret
    }

    /**
     * Asks the NAS for the user's security question, in the device language, at the last login
     * address. security_question_no "4" returns security_question_text. Anything else, including a
     * missing tag read as "0", returns system_question_text. Returns "" when no address is saved,
     * the request fails, or an exception occurs.
     */
    override fun getSecurityQuestion(server: QCL_Server, resultCtrl: QBW_CommandResultController): String {
        var securityQuestion = ""
        var securityQuestionNum = "0"
        val password = QCL_PasswordEncode.ezEncode(server.password)
        var connectIP = resultCtrl.lastConnectionIP
        val connectPort = resultCtrl.lastConnectionPort
        var connectMethod = 0
        val secure = if (server.isSecureLogin) "https://" else "http://"

        if (connectIP.isNotEmpty()) {
            if (connectIP.equals("my_qnap_cloud_link", ignoreCase = true) || connectIP.equals("my_qnap_cloud_link_retry", ignoreCase = true)) {
                connectIP = "127.0.0.1"
                connectMethod = 5
            }

            // After the remap above the alias comparisons never match, so only loopback, including
            // a remapped alias, counts as local.
            var is_local_link = false
            if (connectIP.equals("my_qnap_cloud_link", ignoreCase = true) || connectIP.equals("my_qnap_cloud_link_retry", ignoreCase = true) || connectIP.equals("127.0.0.1", ignoreCase = true)) {
                is_local_link = true
            }

            var clientPublicIP = ""
            if (is_local_link) {
                // Only local links send the vlink client public IP.
                clientPublicIP = resultCtrl.getVlinkController()?.cloudDeviceConnectionInfo?.clientPublicIp ?: ""
            }

            try {
                val userName = Connections.encodeString(server.username)
                // q_lang comes from securityQuestionLanguageMapping, e.g. "JPN" on a Japanese
                // locale.
                var destUrl = secure + QCL_BoxServerUtil.transferHostNameToIP(connectIP) + ":" +
                        connectPort + "/cgi-bin/authLogin.cgi?get_question=1&user=" + userName +
                        "&pwd=" + password + "&remme=1&service=1&serviceKey=1&force_to_check_2sv=1&q_lang=" + securityQuestionLanguageMapping()

                // The query holds the password, so only the part before it is logged
                DebugLog.log("destUrl: " + destUrl.substringBefore("?"))

                val timeout = Connections.getTimeoutFromLoginMethod(connectMethod)
                val passSSLCert = server.isSslCertificatePass
                val qid = server.uniqueID
                val userAgentWebSite = "QNAP Qfile for Android 3.0.0"
                val result = Connections.doGet(destUrl, passSSLCert, timeout, qid, userAgentWebSite, clientPublicIP, resultCtrl)

                if (result is ConnectResult.Success && result.data.isNotEmpty()) {
                    val common_functions = CommonFunctions(result.data)
                    if (common_functions.getTagValue("security_question_no").isEmpty()) {
                        securityQuestionNum = "0"
                    } else {
                        securityQuestionNum = common_functions.getTagValue("security_question_no")
                    }
                    when {
                        securityQuestionNum.equals("4", ignoreCase = true) -> securityQuestion = common_functions.getTagValue("security_question_text")
                        else -> securityQuestion = common_functions.getTagValue("system_question_text")
                    }
                }
            } catch (e: Exception) {
                DebugLog.log(e)
            }
        }

        return securityQuestion
    }

    /**
     * Same connect-type derivation and overrides as addLoginCgiAnalytics.
     */
    private fun addSystemLoginCgiAnalytics(cgi_analytics_system_name: String, cgi_analytics_action_name: String, cgi_analytics_start_time: Long, cgi_analytics_end_time: Long, connectIP: String, resultCtrOut: QBW_CommandResultController, cgi_analytics_status: String, cgi_analytics_result: String, server: QCL_Server, ucd_system_name: String? = null, ucd_action_name: String? = null, ucd_status: String? = null, ucd_result: String? = null) {
        QCL_PrivacyUtil.addCgiAnalytics(context, ucd_system_name ?: cgi_analytics_system_name, ucd_action_name ?: cgi_analytics_action_name, cgi_analytics_start_time, cgi_analytics_end_time, QCL_PrivacyUtil.getLogConnectType(QCL_PrivacyUtil.getIPConnectType(connectIP), resultCtrOut.getLastMyQNAPcloudLinkConnectType(), resultCtrOut.getLastMyQNAPcloudLinkVersion()), ucd_status ?: cgi_analytics_status, ucd_result ?: cgi_analytics_result, server.uniqueID)
    }

    /**
     * Same rule as getLoginForwardIP.
     */
    private fun getSystemLoginForwardIP(connectMethod: Int, vlinkController: VlinkController1_1?): String {
        var ret = ""
        if (connectMethod == 5 || connectMethod == 6) {
            ret = vlinkController?.cloudDeviceConnectionInfo?.clientPublicIp ?: ""
        }
        return ret
    }
    /**
     * Returns a port suffix with its colon, or "" where the URL needs none. One serviceIdentifier
     * yields ":9982". The other, on a WAN network, yields "" for the cloud link domains and ":443"
     * otherwise. A null session, a non-WAN network or any other identifier yields "".
     */
    @Deprecated(message = "this is shared code, for qsync only")
    fun getPortNum(session: QCL_Session?): String? {
        if (session != null) {
            if (session.INTERNAL_PATH === "connect") {
                return ""
            }
            if (session.server.serviceIdentifier == "qnap") {
                return ":9982"
            } else if (session.server.serviceIdentifier == "qsync") {
                val wanDomain = session.server.wanIPDomainName
                if (session.networkType == QCL_Session.NETWORK_TYPE_WAN) {
                    if (wanDomain != null
                        && wanDomain.length > 0
                        && (wanDomain.equals(QCL_Server.MY_QNAP_CLOUD_LINK_SHORTENED, true)
                                ||
                                wanDomain.equals(QCL_Server.MY_QNAP_CLOUD_LINK, true))) {
                        return ""
                    } else {
                        return ":443"
                    }
                }
            }
        }
        return ""
    }

    /**
     * Both paths end with "?", so callers append the query directly after them.
     */
    private fun getCgiConnectPath(isQsync: Boolean): String {
        if (isQsync) {
            return "qsync/qsyncsrv.cgi?"
        }
        return "filemanager/utilRequest.cgi?"
    }

    /**
     * Decides which sync CGI to use: 0 when the sync folder is hidden, 2 when the sync version is
     * 4.0.0 or later, and 1 otherwise. tryAgain asks the NAS through system info; without it, the
     * server's cached flags are used. Example: version "4.1.0" gives 2, and "3.9.0" or "" gives 1.
     */
    fun getQsyncCgiStatus(session: QCL_Session, tryAgain: Boolean, resultCtrl: QBW_CommandResultController?): Int {
        val startTime = System.currentTimeMillis()
        var cgiStatus = STATUS_QSYNC_CGI_VALID
        var showQsync: Boolean
        var qsyncVersion: String? = ""
        try {
            // Defaults to shown, so a failed system info request or a null server ends in 1.
            showQsync = true
            if (tryAgain) {
                val cgiResult = runBlocking { getQsyncCgiStatusSystemInfo(session, resultCtrl ?: QBW_CommandResultController()) }
                (cgiResult as? CgiResult.Success<*>?)?.data?.let { qts ->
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
            // An exception keeps whatever status was set, which is 1 unless it was assigned first.
            e.printStackTrace()
        }
        return cgiStatus
    }

    /**
     * Drops the sync sid on the NAS through wfm2Logout.cgi. QNE servers return false, and an
     * unavailable CGI returns true without a request. Only a JSON answer with status 0 clears
     * session.qsyncSid and returns true. Non-JSON, other statuses, an empty host or a failed
     * request return false.
     */
    override fun qsyncLogout(session: QCL_Session, resultCtrl: QBW_CommandResultController?): Boolean {
        try {
            if (QneHelpUtils.isQNEServer(session.server)) {
                return false
            }

            val status = getQsyncCgiStatus(
                session,
                false,
                resultCtrl
            )

            if (status == 0) {
                return true
            }

            getCgiConnectPath(status == 2)
            val serverHost = session.serverHost
            val retValue: Boolean
            if(serverHost.length > 0) {
                val destUrl = session.getSSL() + session.serverHost + session.port + "/cgi-bin/filemanager/wfm2Logout.cgi?sid=" + session.qsyncSid + "&logout=1"
                DebugLog.log("destUrl: $destUrl")
                val result = Connections.doGet(
                    destUrl,
                    session.server.isSslCertificatePass,
                    uniqueId = session.server.uniqueID,
                    userAgent = getUserAgent(false),
                    xForwardIp = session.getXForwardIp(),
                    resultCtrl = resultCtrl
                )

                if (result is ConnectResult.Success) {
                    val jsonResult: Result<JSONObject> = try {
                        Result.success(JSONObject(result.data))
                    } catch (exception: Throwable) {
                        Result.failure(exception)
                    }

                    retValue = if (jsonResult.isSuccess) {
                        // A missing status reads as -1, which counts as failure.
                        val error = jsonResult.getOrThrow().optInt("status", -1)
                        if (error == 0) {
                            session.qsyncSid = ""
                            true
                        } else {
                            false
                        }
                    } else {
                        val exception = jsonResult.exceptionOrNull()
                        false
                    }
                } else {
                    retValue = false
                }
            } else {
                retValue = false
            }
            return retValue
        } catch (e: Exception) {
            DebugLog.log(e)
        }
        return false
    }


    /**
     * Asks the NAS to mail a security code to the user at the last login address. It returns
     * send_result as a number, and 0 when that tag is missing or non-numeric or the request fails.
     * The emergency try count and limit are copied to the controller whenever a body arrives.
     */
    override fun sendSecurityCodeByMail(
            server: QCL_Server,
            resultCtrl: QBW_CommandResultController,
    ): Int {

            var resultFromNas = 0

            val host = resultCtrl.lastConnectionIP
            val port = resultCtrl.lastConnectionPort
            var nasPassword = "&pwd=" + QCL_PasswordEncode.ezEncode(server.password)
            var protocol = if (server.isSecureLogin) "https://" else "http://"

            // Only an explicit Boolean false sends the request without the password; null or any
            // other value sends it with the password.
            var remember: Any? = resultCtrl.getExtraInfo("send security code email with password")

            if (host.isNotEmpty()) {
                var connectionPath = host
                var types = 0
                var publicIp = ""

                if (connectionPath.equals(
                        "my_qnap_cloud_link",
                        true
                    ) ||
                    connectionPath.equals(
                        "my_qnap_cloud_link_retry",
                        true
                    )
                ) {
                    // The alias becomes loopback with method 5 for the timeout.
                    types = 5
                    connectionPath = "127.0.0.1"
                }

                // After the remap only loopback matches, so only local links send the vlink client
                // public IP.
                if (connectionPath.equals(
                        "my_qnap_cloud_link",
                        true
                    ) ||
                    connectionPath.equals(
                        "my_qnap_cloud_link_retry",
                        true
                    ) ||
                    connectionPath.equals(
                        "127.0.0.1",
                        true
                    )
                ) {
                    if (resultCtrl?.getVlinkController() != null &&
                        resultCtrl.getVlinkController().getCloudDeviceConnectionInfo() != null
                    ) {
                        publicIp =
                            resultCtrl.getVlinkController().getCloudDeviceConnectionInfo()
                                ?.clientPublicIp.orEmpty()
                    }
                }

                try {
                    val encodedUsername = Connections.encodeString(server.username)

                    val hostString =
                        QCL_BoxServerUtil.transferHostNameToIP(connectionPath)

                    if (remember is Boolean && !remember) {
                        // This URL carries no password, so it is logged in full.
                        val destUrl = "$protocol$hostString:$port/cgi-bin/authLogin.cgi?send_mail=1&serviceKey=1&user=$encodedUsername"

                        DebugLog.log("destUrl: $destUrl")

                        var timeout = Connections.getTimeoutFromLoginMethod(types)

                        val result = Connections.doGet(
                            destUrl,
                            server.isSslCertificatePass,
                            timeout,
                            server.uniqueID,
                            getUserAgent(false),
                            publicIp,
                            resultCtrl
                        )

                        if (result is ConnectResult.Success && result.data.isNotEmpty()) {
                            val pf = CommonFunctions(result.data)
                            var senResult = pf.getTagValue("send_result")
                            val emergencyTryCount = pf.getTagValue("emergency_try_count")
                            val emergencyTryLimit = pf.getTagValue("emergency_try_limit")

                            val emergencyTryCountValue =
                                emergencyTryCount.ifEmpty { "0" }
                            val emergencyTryLimitValue =
                                emergencyTryLimit.ifEmpty { "0" }
                            DebugLog.log(" sendSecurityCodeByMail emergencyTryCount:$emergencyTryCountValue")
                            DebugLog.log(" sendSecurityCodeByMail emergencyTryLimit:$emergencyTryLimitValue")

                            resultCtrl?.emergencyTryCount = emergencyTryCountValue
                            resultCtrl?.emergencyTryLimit = emergencyTryLimitValue

                            if (!senResult.isNullOrEmpty()) {
                                resultFromNas = senResult.toIntOrNull() ?: 0

                            }
                        }
                    } else {
                        val destUrl = "$protocol$hostString:$port/cgi-bin/authLogin.cgi?send_mail=1&user=$encodedUsername$nasPassword&service=1&serviceKey=1&force_to_check_2sv=1&remme=1"

                        // the encoded password must not reach the log
                        DebugLog.log("destUrl: " + destUrl.replace(nasPassword, "&pwd=***"))

                        var timeout = Connections.getTimeoutFromLoginMethod(types)

                        val result = Connections.doGet(
                            destUrl,
                            server.isSslCertificatePass,
                            timeout,
                            server.uniqueID,
                            getUserAgent(false),
                            publicIp,
                            resultCtrl
                        )

                        if (result is ConnectResult.Success && result.data.isNotEmpty()) {
                            val pf = CommonFunctions(result.data)
                            var senResult = pf.getTagValue("send_result")
                            val emergencyTryCount = pf.getTagValue("emergency_try_count")
                            val emergencyTryLimit = pf.getTagValue("emergency_try_limit")

                            val emergencyTryCountValue =
                                emergencyTryCount.ifEmpty { "0" }
                            val emergencyTryLimitValue =
                                emergencyTryLimit.ifEmpty { "0" }
                            DebugLog.log(" sendSecurityCodeByMail emergencyTryCount:$emergencyTryCountValue")
                            DebugLog.log(" sendSecurityCodeByMail emergencyTryLimit:$emergencyTryLimitValue")

                            resultCtrl?.emergencyTryCount = emergencyTryCountValue
                            resultCtrl?.emergencyTryLimit = emergencyTryLimitValue

                            if (!senResult.isNullOrEmpty()) {
                                resultFromNas = senResult.toIntOrNull() ?: 0

                            }
                        }
                    }


                } catch (e: Exception) {
                    DebugLog.log(e)
                }
            }

        return resultFromNas
    }


    /**
     * Always reports 0 without contacting the NAS.
     */
    override fun sendCodeMailStatus(user: QCL_Session?, resultCtrl: QBW_CommandResultController?): Int {
        return 0
    }

    /**
     * Checks that a session is still valid. QNE sessions ask for the token's expiry time through
     * the session's API. Others first query authLogin.cgi without a sid and reject a NAS whose
     * ha_as_role is passive, then query with the sid. authPassed "1" refreshes admin status and
     * the verified time, sets 0 and re-checks the sync sid; any other value sets 3. Failures set
     * 2, and both requests pass a 15 * 1000 timeout.
     */
    override fun verify(session: QCL_Session, resultCtrl: QBW_CommandResultController?): Boolean {
        try {
            if (QneHelpUtils.isQNEServer(session.server)) {
                val qneApi = session.createApiForAuthController(true) as? QneApi
                if (qneApi == null) {
                    DebugLog.log("qne verify fail! cerateApi Fail")
                    return false
                }
                val result = runBlocking { verifyExpiredTime(qneApi, resultCtrl ?: QBW_CommandResultController()) }
                val expiredTime = (result as? CgiResult.Success<*>)?.data
                if (expiredTime != null) {
                    DebugLog.log("qne verify success, expiredTime $expiredTime")
                    return true
                }
                DebugLog.log("qne verify fail!!")
                return false
            }

            val serverHost = session.serverHost
            if (serverHost == null || serverHost.isEmpty()) {
                resultCtrl?.setErrorCode(2)
                return false
            }

            val server = session.server
            var destUrl = session.getSSL() + serverHost + session.port + "/cgi-bin/authLogin.cgi"
            var response = Connections.doGet(destUrl, server.isSslCertificatePass, 15 * 1000, server.uniqueID, getUserAgent(false), resultCtrl = resultCtrl)

            // run lets the failure branch set 2 and return false from verify itself.
            val result = if(response is ConnectResult.Success && response.data.length > 0) response else return run {
                resultCtrl?.setErrorCode(2)
                false
            }

            val pf = CommonFunctions(result.data)
            val tmp = pf.getTagValue("ha_as_role")
            //NAS which High Availability feature is not active is not supported
            if(tmp == "passive") {
                resultCtrl?.setErrorCode(2)
                return false
            }

            destUrl = session.getSSL() + serverHost + session.port + "/cgi-bin/authLogin.cgi?sid="+session.sid
            DebugLog.log("destUrl: $destUrl")

            response = Connections.doGet(destUrl, server.isSslCertificatePass, 15*1000, server.getUniqueID(), getUserAgent(false), resultCtrl = resultCtrl)

            if(response is ConnectResult.Success && response.data.length > 0)
            {
                val pf = CommonFunctions(response.data)
                val authPassed = pf.getTagValue("authPassed")

                // Only exactly 1 passes here, while login accepts any non-zero authPassed.
                if((authPassed.toIntOrNull() ?: 0) == 1) {
                    session.isAdmin = (pf.getTagValue("isAdmin") == "1")
                    session.setVerifiedPeriod(SystemClock.uptimeMillis())
                    resultCtrl?.setErrorCode(0)
                    // The sync sid is re-checked after a successful verify and fetched again when
                    // the NAS rejects it.
                    verifyQsyncSid2(session, resultCtrl)
                    return true
                }
                resultCtrl?.setErrorCode(3)
                return false
            }
        } catch(e: Exception) {
            DebugLog.log(e)
        }

        resultCtrl?.setErrorCode(2)
        return false
    }

    /**
     * Runs only when a sync sid exists and the session firmware is 4.0.0 or later, always on
     * qsyncsrv.cgi. A status of 0, which includes a missing status or a non-JSON body, fetches a
     * new sid through getQsyncSid.
     */
    private fun verifyQsyncSid2(user: QCL_Session?, ctx: QBW_CommandResultController?) {
        user?.let {
            if (TextUtils.isEmpty(it.qsyncSid) || !QCL_FirmwareParserUtil.validNASFWversion(MIN_NEED_HELP_CGI_NAS_FW, it.firmwareVersion)) {
                return
            }
            val getQsyncCluster = true
            val cgiConnectionPath = getCgiConnectPath(getQsyncCluster)
            val destUrl = it.ssl + it.serverHost + it.port + CGI_BIN + cgiConnectionPath + "sid=" + it.qsyncSid
            // The sid is masked in the log.
            DebugLog.log("verifyQsyncSid2 destUrl: " + destUrl.substringBefore("sid=") + "sid=***")

            // A null timeout is passed.
            val getResponse = doGet(destUrl, it.server.isSslCertificatePass, null, it.server.uniqueID, getUserAgent(false), it.xForwardIp, ctx)
            val response = if (getResponse is ConnectResult.Success) getResponse.data else ""

            DebugLog.log("verifyQsyncSid2 response: $response")

            val json = response.toJsonObject()

            val status = json?.optInt("status", 0) ?: 0
            if (status == 0) {
                DebugLog.log("get Qsync sid! ")
                getQsyncSid(it, ctx)
            }
        }
    }

    /**
     * Always false.
     */
    override fun validVerify(session: QCL_Session?, resultCtrl: QBW_CommandResultController?): Boolean {
        return false
    }

    /**
     * Logs the system session out. A null session returns false without setting a code, and QNE
     * sessions return false and leave the code alone. A non-empty answer clears the sid and sets
     * 0. Anything else, including an empty host or an exception, sets 2 unless cancelled.
     */
    override fun logout(user: QCL_Session?, resultCtrl: QBW_CommandResultController?): Boolean {
        if(user == null)
            return false

        try {
            if (QneHelpUtils.isQNEServer(user.server)) {
                return false
            }

            if (user.serverHost.length > 0) {
                DebugLog.log("user.getServerHost(): " + user.serverHost)
                DebugLog.log("user.getPort(): " + user.port)

                val destUrl =
                    user.getSSL() + user.serverHost + user.port + "/cgi-bin/authLogout.cgi?sid=" + user.sid + "&logout=1"

                DebugLog.log("destUrl: $destUrl")

                val response = Connections.doGet(
                    destUrl,
                    user.server.isSslCertificatePass,
                    uniqueId = user.server.uniqueID,
                    userAgent = getUserAgent(false),
                    xForwardIp = user.xForwardIp,
                    resultCtrl = resultCtrl
                )

                val result =
                    if ((response is ConnectResult.Success) && (response.data.isNotEmpty())) response else null

                return if (result != null) {
                    DebugLog.log("response: " + result + ".data")
                    user.sid = ""
                    resultCtrl?.setErrorCode(0)
                    true
                } else {
                    if (resultCtrl != null && !resultCtrl.isCancelled()) {
                        resultCtrl.setErrorCode(2)
                    }
                    false
                }
            }
        } catch (e: Exception) {
            DebugLog.log(e)
        }
        if (resultCtrl != null && !resultCtrl.isCancelled()) {
            resultCtrl.setErrorCode(2)
        }

        return false
    }

    override fun verifyValidServer(server: QCL_Server?, resultCtrl: QBW_CommandResultController?): Boolean {
        return false
    }

    /**
     * Asks the NAS to enable the web file manager through appRequest.cgi, using the session's sid
     * and the server's last connect address and port. It returns true only when the answer's
     * authPassed is non-zero. Only NumberFormatException is caught, so other exceptions reach the
     * caller.
     */
    override fun enableStation(obj: Any?, commandResultController: QBW_CommandResultController?, progressDialogHandler: Handler?): Boolean {
        val session: QCL_Session? = if(obj is QCL_Session) obj else null
        if(session == null)
            return false

        val server = session.server
        if(server != null && QneHelpUtils.isQNEServer(server))
            return false

        server.lastConnectAddr.equals("127.0.0.1", true)

        try {
            // The address and port come from what the last login stored on the server, not from
            // the session host.
            val destUrl: String = if(server.isSSL) {
                "https://" + server.lastConnectAddr + ":" + server.lastConnectPort + "/cgi-bin/application/appRequest.cgi?&subfunc=web_file_mgmt&apply=1&chk_Webfs=1&chk_Port=0&chk_LogoWebfs=1&sid="+session.sid
            }
            else {
                "http://" + server.lastConnectAddr + ":" + server.lastConnectPort + "/cgi-bin/application/appRequest.cgi?&subfunc=web_file_mgmt&apply=1&chk_Webfs=1&chk_Port=0&chk_LogoWebfs=1&sid="+session.sid
            }

            val response = Connections.doGet(
                destUrl,
                server.isSslCertificatePass,
                uniqueId = server.uniqueID,
                userAgent = getUserAgent(false),
                xForwardIp = session.xForwardIp,
                resultCtrl = commandResultController
            )

            val result =
                if((response is ConnectResult.Success) && (response.data.isNotEmpty())) response else null

            if(null != result) {
                val pf = CommonFunctions(result.data)
                var errorCode = pf.getTagValue("authPassed")
                errorCode = if(errorCode.isEmpty()) "0" else errorCode

                val status = errorCode.toInt()
                if(status != 0) {
                    return true
                }
            }
        }
        catch(e: NumberFormatException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Re-checks file manager access for an existing session with the same rules as login's
     * permission step; QNE sessions go through verify instead. WFM2 1 with firmware 4.0.0 or later
     * and a non-admin user needs "webFileManager" in the apps list, else 15 for admins and 514
     * otherwise. The admin account and older firmware pass with 0. Without WFM2 1, admins get 13
     * and others 14.
     */
    override fun validateStationStatus(session: QCL_Session, ctx: QBW_CommandResultController?): Boolean {

        try {
            if (QneHelpUtils.isQNEServer(session.server)) {
                return verify(session, ctx)
            }

            val host = session.serverHost
            if (host !== "") {
                val destUrl = session.getSSL() + host + session.port + "/cgi-bin/authLogin.cgi"

                DebugLog.log("destUrl: $destUrl")

                var isAdmin = false

                val response = Connections.doGet(
                    destUrl,
                    session.server.isSslCertificatePass,
                    uniqueId = session.server.uniqueID,
                    userAgent = getUserAgent(false),
                    xForwardIp = session.xForwardIp,
                    resultCtrl = ctx
                )

                val result =
                    if ((response is ConnectResult.Success) && (response.data.isNotEmpty())) response else null

                DebugLog.log("response: $destUrl")

                // A cancelled controller returns false without changing the code.
                if (ctx?.isCancelled() == true) {
                    return false
                }

                if (result != null) {
                    val pf = CommonFunctions(result.data)
                    // A missing or non-numeric WFM2 counts as 0.
                    val status = pf.getTagValue("WFM2").toIntOrNull() ?: 0
                    val adminStatus = pf.getTagValue("isAdmin")

                    // The response's isAdmin only decides between 15 and 514 below.
                    if (adminStatus == "1") {
                        isAdmin = true
                    }

                    if (status == 1) {
                        if (QCL_FirmwareParserUtil.validNASFWversion(
                                "4.0.0",
                                session.firmwareVersion
                            )
                        ) {
                            if (session.username != "admin") {
                                val response = Connections.doGet(
                                    session.getSSL() + host + session.port + "/cgi-bin/sysinfoReq.cgi?appsjson=1&sid=" + session.sid,
                                    session.server.isSslCertificatePass,
                                    uniqueId = session.server.uniqueID,
                                    userAgent = getUserAgent(false),
                                    xForwardIp = session.xForwardIp,
                                    resultCtrl = ctx
                                )

                                if (ctx?.isCancelled() == true) {
                                    return false
                                }

                                if ((response is ConnectResult.Success) && (response.data.isNotEmpty())) {
                                    if (response.data.contains("webFileManager")) {
                                        ctx?.setErrorCode(0)
                                        return true
                                    } else {
                                        if (isAdmin) {
                                            ctx?.setErrorCode(15)
                                        } else {
                                            ctx?.setErrorCode(514)
                                        }
                                    }
                                } else {
                                    logout(session, ctx)
                                    if (isAdmin) {
                                        ctx?.setErrorCode(15)
                                    } else {
                                        ctx?.setErrorCode(514)
                                    }
                                }
                                return false
                            } else {
                                ctx?.setErrorCode(0)
                                return true
                            }
                        } else {
                            ctx?.setErrorCode(0)
                            return true
                        }
                    } else {
                        // Here the session's stored admin flag decides, not the response's.
                        if (session.isAdmin) {
                            ctx?.setErrorCode(13)
                        } else {
                            ctx?.setErrorCode(14)
                        }
                        return false
                    }
                }
            }
        } catch (e: Exception) {
            DebugLog.log(e)
        }

        // Reached on no answer, an exception, or a host that fails the check above.
        ctx?.setErrorCode(2)

        return false
    }

    /**
     * Synchronized on this instance, so concurrent callers run one at a time. Returns 0 when the
     * file station package named in the loop is active. Returns 2 when it is present but inactive
     * (station status 1, code 144). Returns 1 when it is absent, the list is empty or the lookup
     * threw (station status 2, code 145). The first package with that name, compared
     * case-insensitively, decides.
     */
    @Synchronized private fun checkStationInstallStatus(session: QCL_Session, cmdResultCtrl: QBW_CommandResultController): Int {
        val qmStatus = try {
            QneSystemListController.getQneAllAppStatus(session, cmdResultCtrl)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if(qmStatus == null || qmStatus.packages.size == 0) {
            cmdResultCtrl.setStationStatus(2)
            cmdResultCtrl.setErrorCode(145)
            return 1
        }
        for(app in qmStatus.packages) {
            if(app.name.equals("qne-file-station", true)) {
                if(app.active_state.equals("active", true)==true) {
                    //installed and enabled
                    return 0
                }
                //installed but disabled
                cmdResultCtrl.setStationStatus(1)
                cmdResultCtrl.setErrorCode(144)
                return 2
            }
        }

        cmdResultCtrl.setStationStatus(2)
        cmdResultCtrl.setErrorCode(145)

        return 1
    }

    /**
     * Always 0.
     */
    override fun checkStationInstallStatusForV3(session: QCL_Session?, cmdResultCtrl: QBW_CommandResultController?): Int {
        return 0;
    }


    /**
     * Returns the trimmed text of the first version element inside the first firmware element, or
     * "" when the document or either element is missing. Example: a firmware element holding
     * version " 5.1.0 " yields "5.1.0". Only the first child node of version is read.
     */
    fun parseFirmwareVersion(doc: Document?): String {
        var qnpXmlParseResultString = ""

        if (doc != null) {
            // normalize merges adjacent text nodes, so that first child holds the whole version
            // text.
            doc.documentElement.normalize()
            DebugLog.log("Xml document root: " + doc.documentElement.nodeName)

            val nl = doc.getElementsByTagName("firmware")
            if (nl != null) {
                val firmwareNode = nl.item(0)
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
     * Maps the device locale to the three-letter code sent as q_lang. zh splits by country: TW
     * gives TCH and any other country SCH. Example: ja_JP gives JPN, and vi_VN is not listed, so
     * it gives the default ENG.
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
            // A failed locale read falls back to ENG.
            language = "ENG"
        }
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

    /**
     * STATUS_QSYNC_CGI_UNKNOWN makes the main overload ask the NAS for the CGI status instead of
     * reusing a known one.
     */
    private fun verifyQsyncSid(session: QCL_Session, ctx: QBW_CommandResultController?): Int {
        return verifyQsyncSid(session, ctx, STATUS_QSYNC_CGI_UNKNOWN)
    }

    /**
     * Checks the current sync sid with qbox_get_qbox_info and returns 0 when both
     * qbox_function_enable and qbox_user_enable are 1. Otherwise it clears session.qsyncSid and
     * returns -1 when the function flag is 0, -2 when the user flag is 0, and 1 for other values.
     * An invalid CGI returns -1 without a request and without clearing; an exception clears the
     * sid and returns 1.
     */
    private fun verifyQsyncSid(session: QCL_Session, ctx: QBW_CommandResultController?, cgiStatusParam: Int): Int {
        val startTime = System.currentTimeMillis()
        var qsyncSidStatus = 0
        var qbox_function_enable = 0
        var qbox_user_enable = 0
        try {
            // 0:CGI invalid, 1:CGI valid, 2:need help (qsync 4.0.0 and above), 3:not yet queried
            val qsyncCGIStatus = if (cgiStatusParam == STATUS_QSYNC_CGI_UNKNOWN) {
                getQsyncCgiStatus(session, true, ctx)
            } else {
                cgiStatusParam
            }
            if (qsyncCGIStatus == STATUS_QSYNC_CGI_INVALID) {
                // qsync cgi can not use
                return -1
            }
            val getQsyncCluster = qsyncCGIStatus == STATUS_QSYNC_CGI_NEED_HELP
            val cgiConnectionPath = getCgiConnectPath(getQsyncCluster)
            val funcStartTime = System.currentTimeMillis()
            // The sid is in the query, so the log line masks it.
            val destUrl = session.ssl + session.serverHost + session.port + CGI_BIN + cgiConnectionPath + "func=qbox_get_qbox_info&sid=" + session.qsyncSid
            DebugLog.log("destUrl: " + destUrl.substringBefore("sid=") + "sid=***")
            // A null timeout is passed.
            val getResponse = doGet(destUrl, session.server.isSslCertificatePass, null, session.server.uniqueID, getUserAgent(false), session.xForwardIp, ctx)
            val response = if (getResponse is ConnectResult.Success) getResponse.data else ""

            DebugLog.log("response: $response")

            val json = response.toJsonObject()

            // Missing keys or a non-JSON body read as 0, which ends in -1 below.
            qbox_function_enable = json?.optInt(JSON_KEY_QBOX_FUNCTION_ENABLE, 0) ?: 0
            qbox_user_enable = json?.optInt(JSON_KEY_QBOX_USER_ENABLE, 0) ?: 0

            qsyncSidStatus = if (qbox_function_enable == 1 && qbox_user_enable == 1) {
                0
            } else {
                1
            }

            if (qsyncSidStatus != 0) {
                session.qsyncSid = ""
            }

        } catch (e: Exception) {
            DebugLog.log(e)
            session.qsyncSid = ""
            return 1
        }

        // Example: function 1 and user 0 give -2, function 0 and user 1 give -1, and function 2
        // and user 1 give 1.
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

    /**
     * Reads the vlink asset on each call and builds the client parameters appended to authLogin
     * URLs from its app ID and the account. A null asset result makes !! throw, which the calling
     * method's catch handles.
     */
    private fun getLoginAuthInfo(account: String?): String {
        val context = QfileApplication.applicationContext
        val vlinkInfo = QCL_VlinkInfoHelper.loadDataFromAsset(context)
        val appId = vlinkInfo!!.mAuthAppId
        return QCL_LoginClientUtil.generateClientParam(context, appId, account)
    }

    /**
     * Builds the API parameters for this login and stores them on the session under "Qfile Api
     * Parameter". It also publishes thumbnail and transcode settings to QfileApiShareDataManager
     * under the server's unique ID. Without QTS system info, thumbnails default to on, document
     * thumbnail extensions to none, and video transcode to off. Without login extra info, zfs and
     * storageV2 are false.
     */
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
        showThumbnail = qtsInfo?.showThumbnail ?: true
        supportedDocThumbnailExtensionSet = qtsInfo?.supportedDocThumbnailExtension ?: emptySet()
        supportVideoTranscode = qtsInfo?.supportVideoTranscode ?: false

        val deviceUUID: String = server.uniqueID
        // The log connect type is derived from the session's host and its cloud link version and
        // type.
        val ipConnectType: Int = QCL_PrivacyUtil.getIPConnectType(session.serverHost)
        val myQNAPcloudLinkVersion: Int = session.myQNAPcloudLinkVersion
        val myQNAPcloudlinkConnection: Int = session.myQNAPcloudLinkConnectType
        val logConnectType: String = QCL_PrivacyUtil.getLogConnectType(
            ipConnectType, myQNAPcloudlinkConnection, myQNAPcloudLinkVersion
        )
        // QNE servers get a QNE source with the firmware only; others also carry the internal
        // model name.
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
            // Example: sync version "4.0.1" enables the sync CGI, while "3.9" or an empty or null
            // version does not.
            canUseQsyncCgi = if (server.qsyncVersion != null && server.qsyncVersion.isNotEmpty()) {
                server.qsyncVersion.isValidFW("4.0.0")
            } else {
                false
            }
        }
        session.setExtraInfo("Qfile Api Parameter", qfileApiParam)

        // Keyed by device UUID, so a later login to the same server replaces these values.
        QfileApiShareDataManager.setExtraInfo(
                deviceUUID, ExtraInfo(
                session.isAdmin, showThumbnail, supportVideoTranscode, supportedDocThumbnailExtensionSet
        )
        )
    }

    /**
     * Only status 1 maps to 3; any other value, including 0, maps to 256.
     */
    private fun getPasswordAuthFailedErrorCodeByCuidCheckStatus(status: Int): Int {
        return if (status == 1) {
            3
        } else {
            256
        }
    }

    /**
     * These install, enable and web server entries return false, 0 or nothing without sending a
     * request.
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

    /** Records one step of the login for the analytics, by the address the login went to. */
    private fun addCgiAnalytics(
        category: String,
        step: String,
        startTime: Long,
        endTime: Long,
        forwardIP: Ref.ObjectRef<String>,
        resultController: QBW_CommandResultController,
        status: String,
        reason: String,
        loginDestination: QCL_Server
    ) {
        // The address after alias replacement is used, falling back to the controller's last
        // address. The cloud link type and version are passed as 0, so these rows carry only the
        // IP classification.
        val address = forwardIP.element ?: resultController.lastConnectionIP ?: ""
        QCL_PrivacyUtil.addCgiAnalytics(
            context, category, step, startTime, endTime,
            QCL_PrivacyUtil.getLogConnectType(QCL_PrivacyUtil.getIPConnectType(address), 0, 0),
            status, reason, loginDestination.uniqueID
        )
    }
}
