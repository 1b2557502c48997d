package com.zendavel.qfile.model.session

import android.os.SystemClock
import com.zendavel.qfile.common.ext.isSecureLogin
import com.zendavel.qfile.data.file.SystemInfo
import com.zendavel.qfile.model.session.legacy.CommonFunctions
import com.zendavel.qfile.repository.filestation.CgiResult
import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo
import com.lanmetro.cerificate.CertificateHelper
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil
import com.lanmetro.common.library.datastruct.QCL_Session
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil
import com.lanmetro.common.library.util.QCL_NetworkCheck
import com.lanmetro.common.library.util.QCL_QNAPCommonResource
import com.lanmetro.debugtools.DebugLog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlockingK

@Deprecated(message = "for check old behavior only")
class QfileAuthLegacy : QBW_AuthenticationAPI {

    /**
     * Turns the login CGI reply into a session and reports the outcome through
     * resultController.errorCode. The return value is never null. On failure it is the blank
     * session made below, so callers must read errorCode and not test for null.
     */
    private fun onSystemLoginFinished(
        input: QBW_AuthInfo,
        res: ConnectResult<String>,
        tmpsid: String,
        inputQtoken: String,
        resultController: QBW_CommandResultController,
        cgiStartTime: Long,
        cgiEndTime: Long
    ): QCL_Session? {
        var session: QCL_Session? = null
        // Blank placeholder that every failure path returns. It is replaced with a filled session
        // only after authPassed is non-zero and the firmware check passes.
        session = QCL_Session()

        val server = input.server

        var loginTypeVal = 0
        // Boxed so the relay case can rewrite the address below and addCgiAnalytics receives the
        // same box.
        val forwardIP = Ref.ObjectRef<String>().apply { element = resultController.lastConnectionIP }
        val forwardPort = resultController.lastConnectionPort
        val varClient =
            input.vlinkController ?: resultController.vlinkController
        val loginStatusListener = input.loginStatusListener
        val prefix = if (server.isSecureLogin) "https://" else "http://"
        var cgiCategory: String = ""
        var cgiStep: String = ""
        // Success and Failure
        var cgiStatus: String = "Failure"
        // Success and others are empty
        var cgiReason: String = "Unknown Error"
        // True when no firmware version is saved and either MAC0 or qid is missing. The
        // rejected-login branch uses it to choose an error code.
        val isMOChCall = server.fWversion.isEmpty() && (server.getMAC0() == null || server.getMAC0().isEmpty() || server.qid == null || server.qid.isEmpty())
        val username = Connections.encodeString(server.username)

        // MyQNAPCloud relay server: connect through the local forward address.
        if (forwardIP.element.equals("my_qnap_cloud_link", ignoreCase = true) || forwardIP.element.equals("my_qnap_cloud_link_retry", ignoreCase = true)) {
            forwardIP.element = "127.0.0.1"
            // Login method 5 marks a relay login. It is stored in the session and also selects the
            // timeout and forward address for the permission request below.
            loginTypeVal = 5
        }
        // Only a successful, non-empty reply is parsed. Transport errors and empty bodies go to
        // the final else, which keeps the errorCode already set by the connection.
        if (res is ConnectResult.Success<String> && res.data.length > 0) {
            val cf = CommonFunctions(res.data)
            // A missing authPassed counts as "0" and leads to the two-step branch. A non-numeric
            // value makes Integer.parseInt throw.
            val status = cf.getTagValue("authPassed").let { tmpStatus ->
                if (tmpStatus.isEmpty()) "0" else tmpStatus
            }

            val needTwoStep = cf.getTagValue("need_2sv").let { tmpNeedTwoStep ->
                if (tmpNeedTwoStep.isEmpty()) "0" else tmpNeedTwoStep
            }

            // A qtoken passed in by the caller wins over the one in the reply.
            val qtoken = if (inputQtoken.isNotEmpty()) inputQtoken else cf.getTagValue("qtoken")
            val emergencyTryCount = cf.getTagValue("emergency_try_count").let { tmpTryCount ->
                if (tmpTryCount.isEmpty()) "0" else tmpTryCount
            }
            val emergencyTryLimit = cf.getTagValue("emergency_try_limit").let { tmpTryLimit ->
                if (tmpTryLimit.isEmpty()) "0" else tmpTryLimit
            }
            DebugLog.log(" loginTwoStepVerificationSecurityAnswer emergencyTryCount:$emergencyTryCount")
            DebugLog.log(" loginTwoStepVerificationSecurityAnswer emergencyTryLimit:$emergencyTryLimit")
            // These are set before branching, so every outcome, not only two-step, carries the
            // emergency counters.
            resultController.setEmergencyTryCount(emergencyTryCount)
            resultController.setEmergencyTryLimit(emergencyTryLimit)

            if (Integer.parseInt(status) != 0) {// login finished
                DebugLog.log("====Login success  Integer.parseInt(status)==")
                val isAdmin = cf.getTagValue("isAdmin") == "1"
                // Falls back to the sid given by the caller when the reply has no authSid.
                val sid = cf.getTagValue("authSid").let { tmpSid ->
                    if (tmpSid.isEmpty()) tmpsid else tmpSid
                }

                val mModelName = cf.getTagValue("DeviceModelName")
                val mTraditionModelName = cf.getTagValue("modelName")
                val mInternalModelName = cf.getTagValue("internalModelName")
                val mDisplayModelName = cf.getTagValue("displayModelName")
                var cuid = cf.getTagValue("cuid")

                val firmwareVersion: String = parseFirmwareVersion(cf.doc)
                // Minimum firmware is 1.1.2 for ES models and 4.0.0 for all others. These fail
                // with errorCode 73 and 11 respectively, and the placeholder session is returned.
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
                // A missing flag means false. Any value other than "0" means true, so "2" gives
                // true.
                val isStorageNetBackRepBoolean = (if (isStorageNetBackRep.isEmpty()) "0" else isStorageNetBackRep) != "0"
                val isZfs = cf.getTagValue("is_zfs")
                val isZfsBoolean = (if (isZfs.isEmpty()) "0" else isZfs) != "0"
                // Prefers the device's IPv4 address and tries the other family only when that is
                // empty.
                var ipv4 = QCL_NetworkCheck.getIPAddress(true)
                if (ipv4.isEmpty()) {
                    ipv4 = QCL_NetworkCheck.getIPAddress(false)
                }

                // The name reported by the NAS replaces the typed one before the session is built,
                // so the session and saved server carry the NAS's form of it.
                val tmpuserName = cf.getTagValue("username")
                if (tmpuserName.isNotEmpty()) {
                    server.username = tmpuserName
                }

                session = QCL_Session(server.name, forwardIP.element, server.username, server.password, isAdmin, sid, forwardPort, server.ssl, firmwareVersion, ipv4)

                val connectiveType = QCL_NetworkCheck.getConnectiveType()
                session.connectiveType = connectiveType
                // A model name starting with "tgb" (any case) switches to AWebPort. Admin is then
                // granted to anyone but guests. A non-numeric Battery value makes parseInt throw.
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

                // uptimeMillis is time since boot, not wall-clock time. Compare it only with other
                // uptimeMillis values.
                session.verifiedPeriod = SystemClock.uptimeMillis()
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

                cgiStatus = "Success"
                cgiReason = ""
                // The success event is sent before the CUID check. A CUID mismatch later sends no
                // second event.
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
                // No saved CUID (first login) passes. A saved CUID with a CUID in the reply must
                // match, ignoring case, unless isSkipCheckCuid is set. A saved CUID with none in
                // the reply passes.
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

                    // The saved CUID is written only when none is saved or the check is skipped.
                    // An empty reply CUID never overwrites it.
                    if (server.cuid == null || server.cuid.isEmpty() || input.isSkipCheckCuid) {
                        if (cuid.isNotEmpty()) {
                            server.cuid = cuid
                        }
                    }

                    DebugLog.log("====Login success  (bCheckMAC0Success == true)==")
                    session.server = server // need to set the server.cuid to session

                    // Blocks the calling thread until the system info request finishes. Only a QTS
                    // result is used. Otherwise the Qsync, transcode and function-bit fields stay
                    // as they were.
                    val systemInfo = runBlockingK { requestSystemInfo(server, session, resultController) }.let { result ->
                        if (result is CgiResult.Success) result.data as? SystemInfo.Qts else null
                    }
                    if(systemInfo != null) {
                        server.setQsyncVersion(systemInfo.qsyncVersion)
                        server.setQsyncFolderEnable(systemInfo.showQsync)
                        session.transcodeServerStatus = systemInfo.transcodeServerStatus
                        server.setFunctionBit(systemInfo.funcBit)
                    }

                    // Keep the last connection status on the server.
                    server.setLastConnectAddr(forwardIP.element)
                    server.setLastConnectType(resultController.lastConnectIPType)
                    server.setLastConnectPort(forwardPort)
                    server.cleanLoginRelatedList()

                    // Save the firmware version.
                    server.setFWversoin(firmwareVersion)
                    server.setModelName(mTraditionModelName)
                    server.setInternalModelName(mInternalModelName)
                    server.setDisplayModelName(mDisplayModelName)
                    server.setQtsHeroServer(isZfsBoolean)

                    // Logs only whether a qtoken exists, never its value.
                    DebugLog.log("qtoken: " + if (qtoken.isNullOrEmpty()) "empty" else "set")
                    server.setQtoken(qtoken)

                    // Remember that an SSL login succeeded.
                    if (session.ssl == "https://") {
                        server.setHasSSLLoginPass(true)
                    }

                    // Same-NAS confirmation comes from a relay (loopback) login or a matched CUID.
                    // A first login over a direct address gives false.
                    server.setSameNasConfirmSuccess(forwardIP.element.equals("127.0.0.1", ignoreCase = true) || isCuidMatched)

                    // Cloud ports are copied only when positive, so 0 keeps the stored value.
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
                    // The HTTP system port comes from the internal cloud port if known. Otherwise,
                    // for non-secure logins only, it is the fixed SSL-off port on relay or the
                    // connected port. Secure logins leave it unchanged. The SSL port below mirrors
                    // this.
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
                        // Only secure logins put the server's uniqueID on the certificate white
                        // list.
                        CertificateHelper.addWhiteList(server.uniqueID)
                    }

                    // Update the server info to the session.
                    session.server = server

                    // Returning here skips the permission check, LoginExtraInfo and systemSid, and
                    // leaves errorCode as it was.
                    if (resultController != null) {
                        if (resultController.isCancelled) {
                            return session // Do nothing if login was cancelled.
                        }

                        val wfmVersion = cf.getTagValue("WFM2")
                        // A missing or non-numeric WFM2 counts as 0. That gives errorCode 13 for
                        // admins, or logout with 14 for others.
                        val wfmVersionNumeric = wfmVersion.toIntOrNull() ?: 0
                        if (wfmVersionNumeric == 1) {
                            // Only non-admin users on firmware 4.0.0 or later are checked. The
                            // comparison is case-sensitive, so "Admin" is also checked.
                            if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", firmwareVersion) && server.username != "admin") {
                                cgiStatus = "Failure"
                                cgiReason = "Unknown Error"

                                // The URL carries the sid, so only the part before "&sid=" is
                                // logged.
                                var destinationUrl: kotlin.String = prefix + QCL_BoxServerUtil.transferHostNameToIP(forwardIP.element) + ":" + forwardPort + "/cgi-bin/sysinfoReq.cgi?appsjson=1&sid=" + sid
                                DebugLog.log("destUrl: " + destinationUrl.substringBefore("&sid="))

                                val loginTimeout = Connections.getTimeoutFromLoginMethod(loginTypeVal)
                                val result: ConnectResult<String> = Connections.doGet(
                                    destinationUrl,
                                    server.isSslCertificatePass,
                                    loginTimeout,
                                    server.uniqueID,
                                    "QNAP Qfile for Android 3.0.0",
                                    getForwardIpByMethod(loginTypeVal, varClient), resultController
                                )
                                if (resultController.isCancelled) {
                                    return session // Do nothing if login was cancelled.
                                }

                                when(result) {
                                    is ConnectResult.Success -> {
                                        if (result.data.isNotEmpty()) {
                                            // Case-sensitive substring search of the raw apps
                                            // reply.
                                            if ((result.data).contains("webFileManager", ignoreCase = false)) {
                                                // The user has File Station permission
                                                cgiStatus = "Success"
                                                cgiReason = ""
                                                resultController.errorCode = 0
                                            } else {
                                                // not in group filestation
                                                cgiReason = "FS Permission Deny"
                                                // Here the session is not logged out. An empty reply
                                                // or failed request logs out, though all three set
                                                // errorCode 15.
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
                            if (isAdmin) {
                                resultController.errorCode = 13
                            } else {
                                logout(session, resultController)
                                resultController.errorCode = 14
                            }
                        }
                    }
                    // Also reached with errorCode 13, 14 or 15, so the extra info and systemSid
                    // are attached in those cases too.
                    DebugLog.log("====Login SUCCESS===")


                    val loginExtraInfo = LoginExtraInfo(
                        isStorageNetBackRepBoolean,
                        isZfsBoolean,
                        mInternalModelName,
                        systemInfo)
                    session.setExtraInfo("LoginExtraInfo", loginExtraInfo)

                    session.systemSid = session.sid

                    packNeededInfo(server, session, systemInfo, loginExtraInfo, varClient?.cloudDeviceConnectionInfo)

                } else {
                    this.logout(session, resultController)
                    resultController.errorCode = 12
                    DebugLog.log("====Login fail:MAC0 error===")

                    // On a CUID mismatch, breakFlag ends the attempt. A non-empty newIP returns so
                    // the caller can retry there. Otherwise the caller is told to keep logging in.
                    if (resultController.breakFlag) return session

                    val tmpIP = resultController.newIP

                    if (tmpIP.isNotEmpty()) {
                        return session
                    } else {
                        resultController.setContinueLogin(true)
                    }
                }
            } else if (Integer.parseInt(status) == 0) {//two step verification happens...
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
                // 49 reports that two-step verification is needed. A missing lost_phone counts as
                // 0.
                resultController.errorCode = 49
                resultController.setLostPhone(Integer.parseInt(lostPhone))
                resultController.setEmergencyTryCount(emergencyTryCount)
                resultController.setEmergencyTryLimit(emergencyTryLimit)
            } else {
                if (resultController != null) {
                    val mDeviceModelName = cf.getTagValue("DeviceModelName")
                    val bTGBui = mDeviceModelName?.lowercase()?.startsWith("tgb") ?: false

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
            cgiReason = "Login Error"
            // 41 is reported as a certificate problem only for secure logins. 48 is reported as a
            // timeout.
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
}
