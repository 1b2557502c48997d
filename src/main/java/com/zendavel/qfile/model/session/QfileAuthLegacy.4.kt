package com.zendavel.qfile.model.session

import android.util.Base64
import com.zendavel.qfile.common.ext.isSecureLogin
import com.zendavel.qfile.common.ext.toJsonObject
import com.zendavel.qfile.model.session.Connections.doGet
import com.zendavel.qfile.model.session.Connections.encodeString
import com.zendavel.qfile.model.session.Connections.getTimeoutFromLoginMethod
import com.zendavel.qfile.model.session.legacy.CommonFunctions
import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_SecurityLoginInfo
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.datastruct.QCL_Session
import com.lanmetro.common.library.util.QCL_PasswordEncode
import com.lanmetro.debugtools.DebugLog

@Deprecated("for check old behavior only")
class QfileAuthLegacy : QBW_AuthenticationAPI {

    override fun startSecurityLogin(
        verifyType: Int,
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
            val connectionTimeout =
                getTimeoutFromLoginMethod(isVlinkLogin)
            val sslCertificatePass = server.isSslCertificatePass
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
                        val dataJson = json.getJSONObject("data")
                        if (dataJson != null) {
                            securityLoginInfo.authPass = dataJson.optInt("auth_pass", 0)
                            securityLoginInfo.sessionId = dataJson.optString("session", "")
                            securityLoginInfo.remain = dataJson.optInt("remain", 0)
                            val qrCodeString = dataJson.optString("qr_code", "")
                            if (qrCodeString.isNotEmpty()) {
                                val qrCodeBytes =
                                    Base64.decode(qrCodeString, Base64.DEFAULT)
                                securityLoginInfo.qrCodeBytes = qrCodeBytes
                            }
                            securityLoginInfo.verifyCode = dataJson.optString("verify_code", "")
                            securityLoginInfo.errorCode = dataJson.optInt("error_code", 0)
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
                val beforeLoginTime = System.currentTimeMillis()
                val sslCertificatePass = server.isSslCertificatePass
                val loginResult = doGet(
                    destUrl,
                    sslCertificatePass,
                    uniqueId = server.uniqueID,
                    userAgent = "QNAP Qfile for Android 3.0.0",
                    clientPublicIp = vlinkController?.cloudDeviceConnectionInfo?.clientPublicIp,
                    ctx = commandResultController
                )
                val afterLoginTime = System.currentTimeMillis()
                if (loginResult is ConnectResult.Success && loginResult.data.isNotEmpty()) {
                    val cf = CommonFunctions(loginResult.data)
                    val getAuthPass = cf.getTagValue("authPassed")
                    val authPass = if (getAuthPass.isEmpty()) "0" else getAuthPass
                    if (authPass.toInt() != 0) {
                        val passedSecurityLoginInfo = QBW_SecurityLoginInfo()
                        passedSecurityLoginInfo.qtoken = cf.getTagValue("qtoken")
                        passedSecurityLoginInfo.sid = cf.getTagValue("authSid")
                        passedSecurityLoginInfo.authPass = 1
                        val authSid: String = passedSecurityLoginInfo.sid
                        val qtoken: String = passedSecurityLoginInfo.qtoken
                        session = onSystemLoginFinished(
                            authInfo,
                            loginResult,
                            authSid,
                            qtoken,
                            commandResultController,
                            beforeLoginTime,
                            afterLoginTime
                        )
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
                    clientPublicIp = vlinkController?.cloudDeviceConnectionInfo?.clientPublicIp,
                    ctx = commandResultController
                )
                if (resultString is ConnectResult.Success && resultString.data.isNotEmpty()) {
                    val securityLoginInfo2 = QBW_SecurityLoginInfo()
                    val json =
                        resultString.data.toJsonObject()
                    if (json != null) {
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
                commandResultController.errorCode = 0
                destUrl = serverPrefix + lastConnectionIp + ":" + lastConnectionPort +
                        "/cgi-bin/authLogin.cgi?sid=" + tempSecurityLoginInfo.sid +
                        "&service=1&serviceKey=1&force_to_check_2sv=1" + loginAuthInfo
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
                )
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

}
