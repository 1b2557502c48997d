package com.zendavel.qfile.model.session

import android.content.Context
import android.os.Handler
import android.os.SystemClock
import com.zendavel.qfile.common.ext.isSecureLogin
import com.zendavel.qfile.model.session.legacy.CommonFunctions
import com.zendavel.qfile.qne.QneHelpUtils
import com.zendavel.qfile.qne.QneSystemListController
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.impl.qne.QneApi
import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.datastruct.QCL_Session
import com.lanmetro.common.library.util.QCL_AndroidDevice
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil
import com.lanmetro.common.library.util.QCL_PasswordEncode
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

@Deprecated(message = "for check old behavior only")
class QfileAuthLegacy: QBW_AuthenticationAPI {

    companion object {

        var APP_VERSION: String = "3.0.0"
        fun getUserAgent(isQsyncPath: Boolean): String =
            if (isQsyncPath) "QNAP Qsync for Android 3.0.0"
            else "QNAP Qfile for Android 3.0.0"

        fun getDeviceUUID(ctx: Context): String {
            val deviceUUID = QCL_AndroidDevice.getAndroidId(ctx)!!

            if (deviceUUID.length > 0) {
                return deviceUUID
            }

            return "android_id"
        }
    }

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

    private fun getCgiConnectPath(isQsyncCluster: Boolean): String =
        if (isQsyncCluster)
            "/cgi-bin/qsync2/cgi/connect"
        else
            "/cgi-bin/filemanager/wfm2Login.cgi"



    @Deprecated(message = "this is shared code, for qsync only")
    fun getQsyncCgiStatus(
        session: QCL_Session?,
        tryAgain: Boolean,
        resultCtrl: QBW_CommandResultController?
    ): Int {
        if (session != null) {
            if (tryAgain) {
                return 2
            } else if (session.qsyncSid == null
                || session.qsyncSid.equals("")
                || session.qsyncSid.length == 0) {
                if (session.server.isQsyncClusterMode) {
                    return getQsyncSid(
                        session,
                        1,
                        QnaplusCommandConstant.QSYNC_STATUS_CONNECTING,
                        resultCtrl
                    )
                } else {
                    return getQsyncSid(session, resultCtrl)
                }
            }
        }
        return 0;
    }

    @Deprecated(message = "this is shared code, for qsync only")
    override fun getQsyncSid(session: QCL_Session?, resultCtrl: QBW_CommandResultController?): Int {
        if (session == null) return 4

        try {
            var destUrl: String? = null
            val host = session.server.lastConnectAddr
            val ssl = session.server.isSSL
            if (host === "") {
                destUrl = (session.getSSL() + session.serverHost + session.port
                        + getPortNum(session))
            } else {
                destUrl = ((if (ssl) "https://" else "http://")
                        + host + getPortNum(session))
            }
            destUrl += getCgiConnectPath(session.server.isQsyncClusterMode)
            if (destUrl.length > 0) {
                DebugLog.log("destUrl: " + destUrl)
                val result = Connections.doGet(
                    destUrl,
                    session.server.isSslCertificatePass,
                    0,
                    session.server.getUniqueID(),
                    getUserAgent(true),
                    session.getXForwardIp(),
                    resultCtrl
                )
                if (result is ConnectResult.Success && result.data.length > 0) {
                    DebugLog.log("response: " + result.data)
                    val pf = CommonFunctions(result.data)
                    val errTag: String = pf.getErrorCode()

                    try {
                        val aFlag = errTag.toInt()
                        if (aFlag == 0) {
                            val qsyncSid = pf.getStringValue("sid")
                            DebugLog.log("qsyncSid: $qsyncSid")
                            if (qsyncSid != null) {
                                session.qsyncSid = qsyncSid
                            } else {
                                session.qsyncSid = ""
                            }
                            return 0
                        }
                    } catch (e: NumberFormatException) {
                        DebugLog.log(e)
                        return pf.getQsyncErrorCode(errTag)
                    }
                }
            }
        } catch (e: Exception) {
            DebugLog.log(e)
        }
        session.qsyncSid = ""

        return 2
    }



    @Deprecated(message = "this is shared code, for qsync only")
    fun getQsyncSid(
        session: QCL_Session,
        retries: Int,
        qsyncStatus: Int,
        resultCtrl: QBW_CommandResultController?
    ): Int {
        var destUrl: String? = null
        val host: String = session.server.lastConnectAddr
        val ssl: Boolean = session.server.isSSL
        if (host === "") {
            destUrl = (session.getSSL() + session.serverHost + session.port
                    + getPortNum(session))
        } else {
            destUrl = ((if (ssl) "https://" else "http://")
                    + host + getPortNum(session))
        }
        destUrl += getCgiConnectPath(session.server.isQsyncClusterMode)
        if (destUrl.length > 0) {
            DebugLog.log("destUrl: " + destUrl)
            val result = Connections.doGet(
                destUrl,
                session.server.isSslCertificatePass,
                Connections.getTimeoutFromLoginMethod(1),
                session.server.getUniqueID(),
                getUserAgent(true),
                session.getXForwardIp(),
                resultCtrl
            )
            if (result is ConnectResult.Success && (result.data.length > 0)) {
                DebugLog.log("response: " + result.data)
                val ifs = CommonFunctions(result.data)
                var errTag: String? = null
                val validNASFwVersion: Boolean = QCL_FirmwareParserUtil.validNASFWversion("4",
                    session.server.getFwVersion()
                )
                if (QnaplusCommandConstant.QSYNC_TS_CHECK == retries && ifs.isNeedAdminToLogin(
                        getUserAgent(true)
                    )
                ) {
                    error = QnapControlConstantReal.QCL_COMMAND_ERROR_NEED_ADMIN
                    try {
                        if (validNASFwVersion && "admin" == ifs.getStringValue(
                                QnaplusCommandConstant.CONNECT_LOGIN_MESSAGE_TAG)
                        ) {
                            resultCtrl?.setLoginMessage(
                                ifs.getHtmlValue(QnaplusCommandConstant.CONNECT_LOGIN_MESSAGE_TAG)
                            )
                        } else {
                            resultCtrl?.setLoginMessage(
                                MyApplication.getInstance().getResources()
                                    .getString(R.string.account_setting_disabled)
                            )
                        }
                    } catch (e: Exception) {
                        DebugLog.log(e)
                    }
                    return 2
                }

                try {
                    errTag = ifs.getStringValue(QnaplusCommandConstant.CONNECT_ERROR_CODE_TAG)
                    val aFlag = errTag.toInt().toLong()
                    if (aFlag == 0L) {
                        errTag =
                            ifs.getStringValue(QnaplusCommandConstant.QSYNC_CONNECT_STATUS_TAG)
                        val status: Int = Integer.parseInt(errTag)
                        if (QnaplusCommandConstant.QSYNC_STATUS_CONNECTED == qsyncStatus) {
                            return status
                        } else if (status != qsyncStatus) {
                            if (status == QnaplusCommandConstant.QSYNC_STATUS_CONNECTING) {
                                return QnapControlConstantReal.QCL_COMMAND_ERROR_QSYNC_CONNECTING
                            } else if (status == QnaplusCommandConstant.QSNYC_STATUS_DEAMON_NOT_READY) {
                                if (validNASFwVersion) {
                                    return QnapControlConstantReal.QCL_COMMAND_ERROR_QSYNC_V30_SERVICE_NOT_RUN
                                } else {
                                    return QnapControlConstantReal.QCL_COMMAND_ERROR_QSYNC_SERVICE_NOT_RUN
                                }
                            } else if (status == QnaplusCommandConstant.QSNYC_STATUS_SERVER_NOT_FOUND) {
                                return QnapControlConstantReal.QCL_COMMAND_ERROR_QSYNC_DAEMON_SERVER_NOT_FOUND
                            }
                            return 2
                        }

                        val qsyncSid = ifs.getStringValue("sid")
                        DebugLog.log("qsyncSid: $qsyncSid")
                        if (qsyncSid != null) {
                            session.qsyncSid = qsyncSid
                        } else {
                            session.qsyncSid = ""
                        }
                        return 0
                    }
                } catch (e: NumberFormatException) {
                    DebugLog.log(e)
                    if (validNASFwVersion) {
                        return ifs.getQsyncV30ErrorCode(errTag!!)
                    } else {
                        return ifs.getQsyncErrorCode(errTag!!)
                    }
                }
            }
        }

        session.qsyncSid = ""
        return 2
    }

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


    override fun sendSecurityCodeByMail(
            server: QCL_Server,
            resultCtrl: QBW_CommandResultController,
    ): Int {

            var resultFromNas = 0

            val host = resultCtrl.lastConnectionIP
            val port = resultCtrl.lastConnectionPort
            var nasPassword = "&pwd=" + QCL_PasswordEncode.ezEncode(server.password)
            var protocol = if (server.isSecureLogin) "https://" else "http://"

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
                    types = 5
                    connectionPath = "127.0.0.1"
                }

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


    override fun sendCodeMailStatus(user: QCL_Session?, resultCtrl: QBW_CommandResultController?): Int {
        return 0
    }

    override fun verify(session: QCL_Session, resultCtrl: QBW_CommandResultController?): Boolean {
        try {
            if (QneHelpUtils.isQNEServer(session.server)) {
                val qneApi = session.createApiForAuthController(true) as? QneApi
                if (qneApi == null) {
                    DebugLog.log("qne verify fail! cerateApi Fail")
                    return false
                }
                val result = runBlocking { qneApi.verifyExpiredTime(resultCtrl) }
                val expiredTime = (result as? CgiResult.Success)?.data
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

                if((authPassed.toIntOrNull() ?: 0) == 1) {
                    session.isAdmin = (pf.getTagValue("isAdmin") == "1")
                    session.setVerifiedPeriod(SystemClock.uptimeMillis())
                    resultCtrl?.setErrorCode(0)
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

    private fun verifyQsyncSid2(user: QCL_Session, ctx: QBW_CommandResultController?) {
    }

    override fun validVerify(session: QCL_Session?, resultCtrl: QBW_CommandResultController?): Boolean {
        return false
    }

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

    override fun enableStation(obj: Any?, commandResultController: QBW_CommandResultController?, progressDialogHandler: Handler?): Boolean {
        val session: QCL_Session? = if(obj is QCL_Session) obj else null
        if(session == null)
            return false

        val server = session.server
        if(server != null && QneHelpUtils.isQNEServer(server))
            return false

        server.lastConnectAddr.equals("127.0.0.1", true)

        try {
            val destUrl: String = if(server.isSSL) {
                "https//"
            }
            else {
                "http://" + server.lastConnectAddr + ":" + server.lastConnectAddr + "/cgi-bin/application/appRequest.cgi?&subfunc=web_file_mgmt&apply=1&chk_Webfs=1&chk_Port=0&chk_LogoWebfs=1&sid="+session.sid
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

                if (ctx?.isCancelled() == true) {
                    return false
                }

                if (result != null) {
                    val pf = CommonFunctions(result.data)
                    val status = pf.getTagValue("WFM2").toIntOrNull() ?: 0
                    val adminStatus = pf.getTagValue("isAdmin")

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
                            } else {
                                ctx?.setErrorCode(0)
                                return true
                            }
                        } else {
                            ctx?.setErrorCode(0)
                            return true
                        }
                    } else {
                        if (session.isAdmin) {
                            ctx?.setErrorCode(13)
                        } else {
                            ctx?.setErrorCode(14)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            DebugLog.log(e)
        }

        ctx?.setErrorCode(2)

        return false
    }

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

    override fun checkStationInstallStatusForV3(session: QCL_Session?, cmdResultCtrl: QBW_CommandResultController?): Int {
        return 0;
    }


}
