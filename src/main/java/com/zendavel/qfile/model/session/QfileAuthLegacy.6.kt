package com.zendavel.qfile.model.session

import android.content.Context
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.ext.isSecureLogin
import com.zendavel.qfile.model.session.legacy.CommonFunctions
import com.zendavel.tutkcontroller.VlinkController1_1
import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.datastruct.QCL_Session
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil
import com.lanmetro.common.library.util.QCL_PasswordEncode
import com.lanmetro.debugtools.DebugLog
import java.io.UnsupportedEncodingException

@Deprecated(message = "for check old behavior only")
class QfileAuthLegacy : QBW_AuthenticationAPI {

    private val context: Context = QfileApplication.getApplicationContext()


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
            if (connectIP.equals("my_qnap_cloud_link", ignoreCase = true) || connectIP.equals("my_qnap_cloud_link_retry", ignoreCase = true)) {
                connectIP = "127.0.0.1"
                connectMethod = 5
            }

            updateLoginStatusToUI(loginStatusListener, connectIP, connectPort, connectVersion, connectType)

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
                val clientPublicIP = getLoginForwardIP(connectMethod, vlinkController)

                result = Connections.doGet(destUrl, passSSLCert, timeout, qid, userAgentWebSite, clientPublicIP, resultCtrl)
                cgi_analytics_end_time = System.currentTimeMillis()
            }

            return onSystemLoginFinished(authInfo, result, loginQuickUrl, prefix, resultCtrl, cgi_analytics_start_time, cgi_analytics_end_time)

        } catch (e: UnsupportedEncodingException) {
            cgi_analytics_result = "Exception Error"
            addLoginCgiAnalytics(cgi_analytics_system_name, cgi_analytics_action_name, cgi_analytics_start_time, cgi_analytics_end_time, connectIP, resultCtrl, cgi_analytics_status, cgi_analytics_result, server)
            e.printStackTrace()
        }

        return ret
    }

    private fun addLoginCgiAnalytics(cgi_analytics_system_name: String, cgi_analytics_action_name: String, cgi_analytics_start_time: Long, cgi_analytics_end_time: Long, connectIP: String, resultCtrOut: QBW_CommandResultController, cgi_analytics_status: String, cgi_analytics_result: String, server: QCL_Server, ucd_system_name: String? = null, ucd_action_name: String? = null, ucd_status: String? = null, ucd_result: String? = null) {
        QCL_PrivacyUtil.addCgiAnalytics(context, ucd_system_name ?: cgi_analytics_system_name, ucd_action_name ?: cgi_analytics_action_name, cgi_analytics_start_time, cgi_analytics_end_time, QCL_PrivacyUtil.getLogConnectType(QCL_PrivacyUtil.getIPConnectType(connectIP), resultCtrOut.getLastMyQNAPcloudLinkConnectType(), resultCtrOut.getLastMyQNAPcloudLinkVersion()), ucd_status ?: cgi_analytics_status, ucd_result ?: cgi_analytics_result, server.uniqueID)
    }

    private fun getLoginForwardIP(connectMethod: Int, vlinkController: VlinkController1_1?): String {
        var ret = ""
        if (connectMethod == 5 || connectMethod == 6) {
            ret = vlinkController?.cloudDeviceConnectionInfo?.clientPublicIp ?: ""
        }
        return ret
    }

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

            var is_local_link = false
            if (connectIP.equals("my_qnap_cloud_link", ignoreCase = true) || connectIP.equals("my_qnap_cloud_link_retry", ignoreCase = true) || connectIP.equals("127.0.0.1", ignoreCase = true)) {
                is_local_link = true
            }

            var clientPublicIP = ""
            if (is_local_link) {
                clientPublicIP = resultCtrl.getVlinkController()?.cloudDeviceConnectionInfo?.clientPublicIp ?: ""
            }

            try {
                val userName = Connections.encodeString(server.username)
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

    private fun addSystemLoginCgiAnalytics(cgi_analytics_system_name: String, cgi_analytics_action_name: String, cgi_analytics_start_time: Long, cgi_analytics_end_time: Long, connectIP: String, resultCtrOut: QBW_CommandResultController, cgi_analytics_status: String, cgi_analytics_result: String, server: QCL_Server, ucd_system_name: String? = null, ucd_action_name: String? = null, ucd_status: String? = null, ucd_result: String? = null) {
        QCL_PrivacyUtil.addCgiAnalytics(context, ucd_system_name ?: cgi_analytics_system_name, ucd_action_name ?: cgi_analytics_action_name, cgi_analytics_start_time, cgi_analytics_end_time, QCL_PrivacyUtil.getLogConnectType(QCL_PrivacyUtil.getIPConnectType(connectIP), resultCtrOut.getLastMyQNAPcloudLinkConnectType(), resultCtrOut.getLastMyQNAPcloudLinkVersion()), ucd_status ?: cgi_analytics_status, ucd_result ?: cgi_analytics_result, server.uniqueID)
    }

    private fun getSystemLoginForwardIP(connectMethod: Int, vlinkController: VlinkController1_1?): String {
        var ret = ""
        if (connectMethod == 5 || connectMethod == 6) {
            ret = vlinkController?.cloudDeviceConnectionInfo?.clientPublicIp ?: ""
        }
        return ret
    }
}
