package com.zendavel.qfile.model.session

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.ext.toJsonObject
import com.zendavel.qfile.common.ext.urlEncode
import com.zendavel.qfile.data.file.SystemInfo
import com.zendavel.qfile.qne.QneHelpUtils
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.tutkcontroller.VlinkController1_1
import com.lanmetro.base.wrapper.authentication.oauth.QneOauthHelper
import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.cerificate.CertificateHelper
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.datastruct.QCL_Session
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil
import com.lanmetro.common.library.util.QCL_AndroidDevice
import com.lanmetro.common.library.util.QCL_NetworkCheck
import com.lanmetro.common.library.util.QCL_QNAPCommonResource
import com.lanmetro.debugtools.DebugLog
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.runBlocking

@Deprecated(message = "for check old behavior only")
class QfileAuthLegacy() : QBW_AuthenticationAPI {
    private val context: Context = QfileApplication.getApplicationContext()

    companion object {
        var APP_VERSION: String = "1.0.0"
        // The version in the agent is fixed text and does not follow APP_VERSION.
        fun getUserAgent(isQsyncPath: Boolean): String {
            return if (isQsyncPath) {
                "QNAP Qsync for Android 3.0.0"
            } else {
                "QNAP Qfile for Android 3.0.0"
            }
        }

        fun getDeviceUUID(ctx: Context): String {
            // When the Android id is empty, the literal "android_id" is sent as uid, so every such
            // device shares one value.
            val deviceId: String = QCL_AndroidDevice.getAndroidId(ctx)
            return if (deviceId.isNotEmpty()) {
                deviceId
            } else {
                "android_id"
            }
        }

        private fun loginAddCgiAnalytics(
            qfileAuthLegacy: QfileAuthLegacy,
            nasIp: Ref.ObjectRef<String?>,
            publicIp: Ref.ObjectRef<String?>,
            totalTime: Ref.LongRef,
            connTime: Ref.LongRef,
            isQuickConnectOrQBW: Ref.IntRef,
            ipInfo: Ref.IntRef,
            vpnClientIp: Ref.ObjectRef<String?>,
            connectMethodOverride: Ref.IntRef,
            connectHostname: Ref.ObjectRef<String>,
            connectPort: Ref.ObjectRef<String>,
            server: QCL_Server,
            forwardedForIpOverride: String? = null,
            nasIpOverride: String? = null
        ) {
            // Non-null overrides take the place of connectHostname and connectPort in the
            // analytics call.
            QCL_PrivacyUtil.addCgiAnalytics(
                qfileAuthLegacy.context,
                nasIp.element,
                publicIp.element,
                totalTime.element,
                connTime.element,
                QCL_PrivacyUtil.getLogConnectType(
                    isQuickConnectOrQBW.element,
                    ipInfo.element,
                    vpnClientIp.element,
                    connectMethodOverride.element
                ),
                forwardedForIpOverride ?: connectHostname.element,
                nasIpOverride ?: connectPort.element,
                server.getUniqueID()
            )
        }

        private fun loginGetForwardIpByMethod(
            connectMethod: Ref.IntRef,
            vlinkController: VlinkController1_1?
        ): String {
            // Only connect methods 5 and 6 read a client public IP. Every other method, a null
            // controller or missing connection info yields an empty string.
            if (connectMethod.element == 5 || connectMethod.element == 6) {
                val cloudDeviceConnectionInfo = vlinkController?.cloudDeviceConnectionInfo
                return cloudDeviceConnectionInfo?.getClientPublicIp() ?: ""
            } else {
                return ""
            }
        }
    }

    override fun loginWithSystemSession(
        systemSession: QCL_Session?,
        commandResultController: QBW_CommandResultController?
    ): QCL_Session? {
        TODO("Not yet implemented")
    }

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
        val session = Ref.ObjectRef<QCL_Session>()
        // Every exception path falls through to the return at the end, so a failure inside the try
        // yields this empty or partly filled session, never null; only the explicit early returns
        // give null.
        session.element = QCL_Session()
        try {
            val encodedUserName = try {
                server.getUsername().urlEncode()
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }

            var accessToken = server.oauth_accessToken
            var refreshToken = server.oauth_refreshToken
            var tokenType = server.oauth_tokenType

            // Tokens are logged only as "***" or an empty string, so their values never reach the
            // log.
            DebugLog.log("loginByQNE  accessToken:" + (if (accessToken.isNullOrEmpty()) "" else "***"))
            DebugLog.log("loginByQNE  refreshToken:" + (if (refreshToken.isNullOrEmpty()) "" else "***"))
            DebugLog.log("loginByQNE  tokenType:$tokenType")

            // The token order is: an empty access token goes straight to a grant; a stored token
            // is validated; if it is invalid it is refreshed; if the refresh comes back empty, a
            // new grant with username and password follows.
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
                // Error codes 41 and 129 stop the login with null instead of falling back to
                // refresh or grant.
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
                if (qneOauthToken == null && (resultCtrl.errorCode == 41
                            || resultCtrl.errorCode == 129)
                ) {
                    return null
                }
                accessToken = qneOauthToken.accessToken
                refreshToken = qneOauthToken.refreshToken
                tokenType = qneOauthToken.tokenType
            }

            // This covers a grant or refresh that produced no usable token.
            if (TextUtils.isEmpty(accessToken)) {
                DebugLog.log("loginByQNE  TextUtils.isEmpty(accessToken)")
                return null
            }

            DebugLog.log("loginByQNE  accessToken2:" + (if (accessToken.isNullOrEmpty()) "" else "***"))
            DebugLog.log("loginByQNE  refreshToken2:" + (if (refreshToken.isNullOrEmpty()) "" else "***"))
            DebugLog.log("loginByQNE  tokenType2:$tokenType")

            // The address is recorded as tried only after a token was obtained for it.
            server.addAlreadyTryAddress(queryIP, connectPort)

            var ipAddress = QCL_NetworkCheck.getIPAddress(true)
            // If the first lookup yields an empty string, the second variant of the lookup is
            // used.
            if (ipAddress.isEmpty()) {
                ipAddress = QCL_NetworkCheck.getIPAddress(false)
            }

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

            val result = runBlocking {
                loginByQNESystemInfo(
                    session,
                    ipInfo,
                    resultCtrl
                )
            }
            // Any result other than a Success carrying SystemInfo.Qne ends the login with null,
            // even though tokens and the last address were already written to the server.
            val systemInfo = (result as? CgiResult.Success<*>)?.data as? SystemInfo.Qne ?: return null

            val newCuid = systemInfo.cuid
            if (newCuid.isNotEmpty()) {
                val oldCuid = server.getCuid()
                // A different non-empty cuid means another NAS now answers at this address. The
                // session is returned before firmware, ports and vlink id are stored, unless
                // skipCuidCheck is set.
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
            // uptimeMillis is not affected by wall-clock changes, so the verified period stays
            // monotonic.
            session.element.verifiedPeriod = SystemClock.uptimeMillis()
            session.element.loginMethod = method

            val connectInfo = vlinkCtrl?.cloudDeviceConnectionInfo
            // A vlink id from the cloud connection info takes precedence; otherwise the server
            // keeps its stored one.
            val vlinkId = if (connectInfo?.getVlinkId() != null) {
                connectInfo.getVlinkId() ?: ""
            } else {
                server.getVlinkId()
            }
            server.setVlinkId(vlinkId)

            server.setHostType("QNE")
            server.setPort(connectPort)
            // The system port is overwritten with the connect port only when the server is set to
            // try its default port.
            if (server.getTryDefaultPort()) {
                server.setSystemPort(connectPort)
            }
            server.setLastConnectPort(connectPort)
            server.cleanLoginRelatedList()
            server.setFWversoin(systemInfo.version)
            server.setModelName(systemInfo.name)
            server.setInternalModelName(systemInfo.name)
            server.setDisplayModelName(systemInfo.displayName)
            server.setQtoken("")

            if (session.element.getSSL() == "https://") {
                server.setHasSSLLoginPass(true)
            }
            // A loopback address is always treated as the same NAS; a cuid mismatch has already
            // returned before this point.
            if (queryIP.equals("127.0.0.1", ignoreCase = true)) {
                server.setSameNasConfirmSuccess(true)
            }

            if (vlinkCtrl != null) {
                val connectInfo1 = vlinkCtrl.cloudDeviceConnectionInfo
                if (connectInfo1 != null) {
                    server.setInternalHttpPort(connectInfo1.getInternalPort())
                    server.setInternalHttpsPort(connectInfo1.getInternalSslPort())
                    server.setExternalHttpPort(connectInfo1.getExternalPort())
                    server.setExternalHttpsPort(connectInfo1.getExternalSslPort())
                }
            }

            // Internal ports reported by the cloud link take priority. Without them, cloud-link
            // and loopback connections use the fixed defaults, and other connections use the port
            // just connected to. The branches check server.getSSL() against "0" and "1".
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

            // The timestamp is taken again after all server updates, so it marks the end of login.
            session.element.verifiedPeriod = SystemClock.uptimeMillis()
            session.element.server = server

            packNeededInfo(
                server, session.element, systemInfo, null,
                vlinkCtrl?.cloudDeviceConnectionInfo
            )

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return session.element
    }

    override fun getQsyncSid(session: QCL_Session, resultCtrl: QBW_CommandResultController?): Int {
        var sid = 0
        var status = 0
        try {
            session.setQsyncSid("")
            // QNE servers get an empty Qsync sid and return 0, the same code as success.
            if (QneHelpUtils.isQNEServer(session.getServer())) {
                return sid
            }
            status = getQsyncCgiStatus(session, false, resultCtrl)
            // A CGI status of 0 returns -1; status 2 selects the Qsync CGI path.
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
            // A missing JSON object or status falls into the retry branch.
            val jsonResult = response.toJsonObject()
            val statusVal = jsonResult?.getInt("status")
            if (statusVal != null && statusVal == 0) {
                // statusVal being non-null implies jsonResult is non-null, so the assertion cannot
                // fail here.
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
            // Passing 3 makes the retry look up the CGI status again, because the failure may have
            // happened before or during that lookup.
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
        var sid = 0
        var status = qsyncStatus
        try {
            session.setQsyncSid("")
            // let the Thread waiting get SID.
            Thread.sleep(1000)
            // Retries 0 through 5 send requests, which is six attempts after the first call. The
            // seventh call only sleeps and returns 1, so a full failure waits about seven seconds.
            if (retries <= 5) {
                // ES NAS models return 1 without sending any request.
                if (session.getServer() != null &&
                    QCL_QNAPCommonResource.isESNAS(session.getServer().getInternalModelName())
                ) {
                    return 1
                }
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

                // Unlike the first overload, an empty response returns 1 straight away with no
                // retry.
                if (response.isNotEmpty()) {
                    DebugLog.log("response: $response")
                    val jsonResult = response.toJsonObject()
                    val statusVal = jsonResult?.getInt("status")
                    if (statusVal != null && statusVal == 0) {
                        val sidVal = jsonResult!!.getString("sid")
                        if (sidVal.isNotEmpty()) {
                            session.setQsyncSid(sidVal)
                            // Verification uses its own controller, so its errors do not change
                            // resultCtrl.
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
            DebugLog.log(e)
            sid = 1
        } catch (e: Exception) {
            DebugLog.log(e)
            sid =
                if (resultCtrl != null && !resultCtrl.isCancelled()) {
                    getQsyncSid(session, retries + 1, status, resultCtrl)
                } else {
                    1
                }
        }

        return sid
    }

}
