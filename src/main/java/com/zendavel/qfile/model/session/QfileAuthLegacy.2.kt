package com.zendavel.qfile.model.session

import android.content.Context
import android.os.SystemClock
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.ext.isRememberPassword
import com.zendavel.qfile.common.ext.isSecureLogin
import com.zendavel.qfile.data.file.SystemInfo
import com.zendavel.qfile.model.session.legacy.CommonFunctions
import com.zendavel.qfile.repository.filestation.CgiResult
import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo
import com.lanmetro.base.wrapper.securitylogin.datastruct.QBW_SecurityLoginPrepare
import com.lanmetro.base.wrapper2.login.process.LoginHelper
import com.lanmetro.cerificate.CertificateHelper
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil
import com.lanmetro.common.library.datastruct.QCL_Session
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil
import com.lanmetro.common.library.util.QCL_NetworkCheck
import com.lanmetro.common.library.util.QCL_PasswordEncode
import com.lanmetro.common.library.util.QCL_QNAPCommonResource
import com.lanmetro.debugtools.DebugLog
import java.util.HashMap
import kotlinx.coroutines.runBlockingK

@Deprecated(level = DeprecationLevel.WARNING, message = "for check old behavior only")
class QfileAuthLegacy : QBW_AuthenticationAPI {
    private val context: Context = QfileApplication.getApplicationContext()

    override fun login(
        authInfo: QBW_AuthInfo,
        resultCtrl: QBW_CommandResultController
    ): QCL_Session {
        var session = QCL_Session()
        var connectAddress = ""
        var connectIpType = -1
        var sessionMethod = 0
        val vlinkController = authInfo.vlinkController
        val server = authInfo.server
        val alinkRetryTry = HashMap<String?, String?>()
        QCL_PasswordEncode.ezEncode(server.password)
        val loginStatusListener: QBW_LoginStatusListener? = authInfo.loginStatusListener
        val prefix = if (server.isSecureLogin) "https://" else "http://"
        var myQnapcloudLlinkRelayType = -99
        var myQnapcloudLinkVersion = 2
        var startTime: Long = 0
        var endTime: Long = 0
        var statusCategoryStr = ""
        var statusActionStr = ""
        var resultStatus = "Failure"
        var statusInfoStr = "Unknown Error"
        try {
            // No firmware version and no device identity known yet: a failed password check is reported directly
            val cgiCanGo = server.getFWversion().isEmpty() &&
                    (server.getMAC0().isNullOrEmpty() || server.qid.isNullOrEmpty())

            for (item in authInfo.ipInfoList) {
                if (resultCtrl.isCancelled) {
                    return session
                }
                resultCtrl.setContinueLogin(false)
                alinkRetryTry.clear()
                myQnapcloudLlinkRelayType = item.myQNAPcloudLinkConnectType
                myQnapcloudLinkVersion = item.myQNAPcloudLinkVersion
                connectAddress = item.address.lowercase()
                connectIpType = item.connectIPType
                sessionMethod = item.toSessionMethod()
                var connectPort = item.port
                val tempPort = connectPort.toIntOrNull() ?: 0
                if (tempPort < 1) //resolve "" or "0" case
                {
                    connectPort = server.port
                }
                // Skip addresses already tried, except one-try items and relay connections (type 5)
                if (!item.oneTry && server.isAlreadyTry(connectAddress, connectPort) && connectIpType != 5) {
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
                    connectAddress = "127.0.0.1"
                }
                updateLoginStatusToUI(
                    loginStatusListener, connectAddress, connectPort,
                    item.myQNAPcloudLinkVersion, myQnapcloudLlinkRelayType
                )

                resultCtrl.setLastConnectIPType(item.connectIPType)
                resultCtrl.setLastConnectionIP(connectAddress)
                val cUID: String? = server.cuid
                val loginTimeout = Connections.getTimeoutFromLoginMethod(sessionMethod)
                statusActionStr = ""
                statusCategoryStr = ""
                startTime = 0
                endTime = 0
                resultStatus = "Failure"
                statusInfoStr = "Unknown Error"

                val probeUserInfo = LoginHelper.showSecurityUI(context, server, item, resultCtrl)
                if (probeUserInfo != null) {
                    resultCtrl.errorCode = 261
                    resultCtrl.setLastConnectionIP(connectAddress)
                    resultCtrl.setLastConnectionPort(connectPort)
                    resultCtrl.setLastConnectItem(item)
                    resultCtrl.setProbeUserInfo(probeUserInfo)
                    return session
                }

                var isSameNas = false
                var loginResult = true
                while (loginResult) {
                    loginResult = false
                    var sysLoginPwd = "&pwd=" + QCL_PasswordEncode.ezEncode(server.password)
                    server.cleanAlreadyConnectList()
                    if (item.isQNELogin) {
                        val loginSession = loginByQNE(
                            server, item, QCL_BoxServerUtil.transferHostNameToIP(connectAddress),
                            sessionMethod, connectPort, authInfo.isSkipCheckCuid,
                            vlinkController, resultCtrl
                        )
                        if (loginSession != null) {
                            session = loginSession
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
                        var needLoginBySid = false
                        if (server.isRememberPassword && server.qtoken.isNotEmpty()) {
                            sysLoginPwd = "&qtoken=" + server.qtoken
                            needLoginBySid = true
                        }
                        val encodedUsername = Connections.encodeString(server.username)
                        statusCategoryStr = "NAS System"
                        statusActionStr = "Login"
                        startTime = System.currentTimeMillis()
                        resultStatus = "Failure"
                        statusInfoStr = "Unknown Error"
                        val loginHostIp = QCL_BoxServerUtil.transferHostNameToIP(connectAddress)
                        val loginAuthInfo = getLoginAuthInfo(server.username)
                        DebugLog.logLoginTimeStart(
                            String.format(
                                "System Login %s",
                                loginHostIp
                            )
                        )
                        val destUrl =
                            prefix + loginHostIp + ":" + connectPort + "/cgi-bin/authLogin.cgi?user=" +
                                    encodedUsername + sysLoginPwd + "&service=1&serviceKey=1&force_to_check_2sv=1&remme=1" + loginAuthInfo
                        DebugLog.log("destUrl: " + destUrl.substringBefore("?"))
                        startTime = System.currentTimeMillis()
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
                        server.addAlreadyTryAddress(connectAddress, connectPort)
                        alinkRetryTry[connectPort] = connectPort
                        DebugLog.logLoginTimeEnd(
                            String.format(
                                "System Login %s",
                                loginHostIp
                            )
                        )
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
                                if (resultCtrl.errorCode == 48) {
                                    statusInfoStr = "Timeout"
                                }
                                ""
                            }
                        }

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
                                var currentPort = server.port
                                if (responseString.isEmpty()
                                    && !connectAddress.equals(
                                        "127.0.0.1",
                                        ignoreCase = true
                                    )
                                    && alinkRetryTry[currentPort] == null
                                    && (!server.isAlreadyTry(connectAddress, currentPort))
                                    && connectAddress.isNotEmpty()
                                ) {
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
                                    server.addAlreadyTryAddress(connectAddress, currentPort)
                                    alinkRetryTry[currentPort] = currentPort
                                    if (retryResp is ConnectResult.Success) {
                                        responseString = retryResp.data
                                    }
                                    if (responseString.isNotEmpty()) {
                                        val commonFunctions = CommonFunctions(responseString)
                                        var localAuthPassed =
                                            commonFunctions.getTagValue("authPassed")
                                        if (localAuthPassed.isEmpty()) localAuthPassed = "0"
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

                        if (!resultCtrl.isCancelled) {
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
                                resultCtrl.errorCode = 2
                                DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===")
                                if (!resultCtrl.breakFlag) {
                                    resultCtrl.setContinueLogin(true)
                                }
                            } else {
                                val commonFunctions = CommonFunctions(responseString)
                                val cgiStatus = commonFunctions.getTagValue("authPassed")
                                val qToken = commonFunctions.getTagValue("qtoken")
                                var nedd2SV = commonFunctions.getTagValue("need_2sv")
                                if (nedd2SV.isEmpty()) nedd2SV = "0"
                                var force2SV = commonFunctions.getTagValue("force_2sv")
                                if (force2SV.isEmpty()) force2SV = "0"

                                val need_2_step_verification =
                                    if (commonFunctions.getTagValue("need_2_step_verification")
                                            .isEmpty()
                                    ) "0"
                                    else
                                        commonFunctions.getTagValue("need_2_step_verification")

                                DebugLog.log("need_2_step_verification:$need_2_step_verification")

                                //====Login success and get SID
                                if (Integer.parseInt(cgiStatus) != 0) {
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
                                    firWareVersion = parseFirmwareVersion(commonFunctions.doc)
                                    session.setDeviceModelName(sModelName)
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
                                    var qwebPort = commonFunctions.getTagValue("QWebPort")
                                    val qwebSSLPort =
                                        commonFunctions.getTagValue("QWebSSLPort")
                                    val wfmPort = commonFunctions.getTagValue("wfmPort")
                                    val wfmSSLPort = commonFunctions.getTagValue("wfmSSLPort")
                                    val clientIP = QCL_NetworkCheck.getIPAddress(true)
                                    val clientIP4 =
                                        if (clientIP.isNotEmpty()) clientIP else {
                                            QCL_NetworkCheck.getIPAddress(false)
                                        }

                                    val sessionUsername = commonFunctions.getTagValue("username")
                                    if (sessionUsername.isNotEmpty()) server.username = sessionUsername

                                    session = QCL_Session(
                                        server.name, connectAddress, server.username,
                                        server.password, sIsAdmin, sSid, connectPort,
                                        server.ssl, firWareVersion, clientIP4
                                    )
                                    var storageTech = commonFunctions.getTagValue("storage_v2")
                                    if (storageTech.isEmpty()) storageTech = "0"
                                    val usingStorageTech = storageTech != "0"
                                    var isZFS = commonFunctions.getTagValue("is_zfs")
                                    if (isZFS.isEmpty()) isZFS = "0"
                                    val usingFS = isZFS != "0"
                                    session.setConnectiveType(QCL_NetworkCheck.getConnectiveType())
                                    if (sessionMethod == 5 || sessionMethod == 6) {
                                        session.setXForwardIp(
                                            loginGetForwardIpByMethod(sessionMethod, vlinkController)
                                        )
                                    }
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

                                    session.setVerifiedPeriod(SystemClock.uptimeMillis())
                                    session.setLoginMethod(sessionMethod)
                                    if (vlinkController?.cloudDeviceConnectionInfo != null) {
                                        session.setVlinkId(vlinkController.cloudDeviceConnectionInfo.vlinkId)
                                    } else {
                                        session.setVlinkId(server.vlinkId)
                                    }

                                    session.setQWebPort(qwebPort)
                                    session.setQWebSSLPort(qwebSSLPort)
                                    session.setWfmPort(wfmPort)
                                    session.setWfmSSLPort(wfmSSLPort)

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

                                    if (cuidForAnalytics == null) cuidForAnalytics = ""

                                    //check cuid for same NAS Login, block a different NAS
                                    var bCheckCUIDSuccess = true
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

                                    if (bCheckCUIDSuccess) {
                                        if (server.cuid.isNullOrEmpty() || authInfo.isSkipCheckCuid) {
                                            if (cuidForAnalytics.isNotEmpty()) server.cuid =
                                                cuidForAnalytics
                                        }

                                        val mac0Mad = if (session.isToGoBox) { commonFunctions.getTagValue("AMac") } else {""}
                                        if (mac0Mad.isNotEmpty()) {
                                            if (server.getMAC0().isEmpty()) server.setMAC0(mac0Mad)
                                        }

                                        DebugLog.log("====Login success  (bCheckMAC0Success == true)==")
                                        session.setServer(server)

                                        val result = runBlockingK { querySystemInfo(session, resultCtrl) }
                                        val systemInfo = if (result is CgiResult.Success) {
                                            result.data
                                        } else {
                                            null
                                        }
                                        val qtsInfo = systemInfo as? SystemInfo.Qts

                                        if (qtsInfo != null) {
                                            server.setQsyncVersion(qtsInfo.qsyncVersion)
                                            server.setQsyncFolderEnable(qtsInfo.showQsync)
                                            session.setTranscodeServerStatus(qtsInfo.transcodeServerStatus)
                                            server.setFunctionBit(qtsInfo.funcBit)
                                        }

                                        server.setLastConnectAddr(connectAddress)
                                        server.setLastConnectType(item.connectIPType)
                                        server.setLastConnectPort(connectPort)
                                        server.cleanLoginRelatedList()
                                        server.setFWversoin(firWareVersion)
                                        server.setModelName(displayName)
                                        server.setInternalModelName(internalModelName)
                                        server.setDisplayModelName(displayModelName)
                                        server.setQtsHeroServer(usingFS)
                                        if (displayModelName!!.startsWith(QCL_BoxServerUtil.TAS_DEVICE)) {
                                            server.setTVRemoteServer(true)
                                        }
                                        if (server.isTVRemoteByAuto && QCL_BoxServerUtil.isTASDevice()) {
                                            if (server.name.isEmpty() || server.name == QCL_BoxServerUtil.TAS_DEFAULT_MODULENAME) {
                                                server.name = displayModelName
                                            }
                                        }
                                        if (qToken != null && qToken.isNotEmpty()) {
                                            server.qtoken = qToken
                                        }

                                        if (session.ssl == "https://") {
                                            server.setHasSSLLoginPass(true)
                                        }

                                        server.setSameNasConfirmSuccess(
                                            if (connectAddress.equals(
                                                    "127.0.0.1",
                                                    ignoreCase = true
                                                )
                                            ) true else isSameNas
                                        )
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
                                        if (server.ssl == "1") {
                                            CertificateHelper.addWhiteList(server.uniqueID)
                                        }

                                        session.setServer(server)

                                        if (resultCtrl.isCancelled) {
                                            return session
                                        }

                                        val WFM2 = commonFunctions.getTagValue("WFM2").toIntOrNull() ?: 0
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

                                                    val destUrl = prefix +
                                                            QCL_BoxServerUtil.transferHostNameToIP(
                                                                connectAddress
                                                            ) +
                                                            ":" +
                                                            connectPort +
                                                            "/cgi-bin/sysinfoReq.cgi?" +
                                                            "appsjson=1&sid=" + sSid
                                                    DebugLog.log("destUrl: " + destUrl.substringBefore("?"))

                                                    val doGetResp = Connections.doGet(
                                                        destUrl,
                                                        server.isSslCertificatePass,
                                                        Connections.getTimeoutFromLoginMethod(sessionMethod),
                                                        server.uniqueID,
                                                        "QNAP Qfile for Android 3.0.0",
                                                        loginGetForwardIpByMethod(sessionMethod, vlinkController),
                                                        resultCtrl
                                                    )

                                                    if (resultCtrl.isCancelled) {
                                                        return session
                                                    }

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

                                        val loginExtraInfo = LoginExtraInfo(
                                            usingStorageTech,
                                            usingFS,
                                            internalModelName!!,
                                            qtsInfo
                                        )
                                        session.setExtraInfo("LoginExtraInfo", loginExtraInfo)
                                        packNeededInfo(
                                            server,
                                            session,
                                            qtsInfo,
                                            loginExtraInfo,
                                            vlinkController?.cloudDeviceConnectionInfo
                                        )
                                        DebugLog.log("====Login SUCCESS===")
                                        return session
                                    } else {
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
                                    resultCtrl.setLastConnectionIP(connectAddress)
                                    resultCtrl.setLastConnectionPort(connectPort)
                                    resultCtrl.setLastConnectItem(item)

                                    val securityLoginPrepare =
                                        QBW_SecurityLoginPrepare()
                                    securityLoginPrepare.need2sv = true
                                    if (lostPhone == "1") {
                                        securityLoginPrepare.sendEmailEnabled = true
                                    } else if (lostPhone == "2") {
                                        securityLoginPrepare.questionAnswerEnabled = true
                                    }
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

                                    return session
                                } else {
                                    //====Login fail  status = 0 (err pwd)===
                                    if (Integer.parseInt(cgiStatus) == 0) {
                                        if (Integer.parseInt(force2SV) == 1) {
                                            resultCtrl.errorCode = 134
                                            return session
                                        }
                                    }

                                    val modelName =
                                        commonFunctions.getTagValue("DeviceModelName")
                                    var isToGoBox = false
                                    if (modelName != null) {
                                        val loginModelName =
                                            modelName.lowercase()
                                        isToGoBox =
                                            loginModelName.startsWith("tgb")
                                    }
                                    if (isToGoBox || cgiCanGo) {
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
                                        if (needLoginBySid) {
                                            server.qtoken = ""
                                            loginResult = true //cgi fail turn to normal login
                                            continue
                                        } else {
                                            //====Login fail  status = 0 (err pwd)===
                                            resultCtrl.errorCode =
                                                getPasswordAuthFailedErrorCodeByCuidCheckStatus(item.checkCuidStatus)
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
                            return session
                        }
                    }
                }
            }
        } catch (e: Exception) {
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
            if (!resultCtrl.isCancelled) {
                resultCtrl.errorCode = 2
                resultCtrl.setContinueLogin(false)
            }
            DebugLog.log(e)
        }

        return session
    }

}
