package com.zendavel.qfile.model.session

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import com.zendavel.qfile.QfileApplication
import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil
import com.lanmetro.common.library.login.myqnapcloudlink.QCL_CloudLinkUtil
import com.lanmetro.common.library.util.QCL_AndroidDevice

@Deprecated("for check old behavior only")
class QfileAuthLegacy @Throws(PackageManager.NameNotFoundException::class) constructor() : QBW_AuthenticationAPI {

    val context: Context = QfileApplication.getApplicationContext()

    companion object {

        const val QFILE_AGENT_NAME: String = "QNAP Qfile for Android"
        const val AGENT_NAME: String = "QNAP Qfile for Android 3.0.0"
        private const val AGENT_NAME_QSYNC: String = "QNAP Qsync for Android 3.0.0"
        // This starts with "&", so it has to be appended after existing query parameters.
        const val LOGIN_SUB_TAG: String = "&service=1&serviceKey=1&force_to_check_2sv=1"
        const val QSYNC_HIDDEN = 0
        const val QSYNC_UTILREQUEST = 1
        const val QSYNC_QSYNCCSRV = 2
        const val QSYNC_UNKNOWN = 3
        const val WMF2_SUCCESS = 0
        const val WMF2_FAILED = 1
        const val WMF2_QSYNC_NOT_ENABLE = -1
        const val WMF2_NOT_QSYNC_USER = -2
        const val SSLOFF: String = "http://"
        const val SSLON: String = "https://"
        const val FILESTATION_IS_ENABLE = 0
        const val FILESTATION_IS_NOT_INSTALL = 1
        const val FILESTATION_IS_NOT_ENABLE = 2
        private const val MAX_LOGIN_RETRY_COUNT = 5
        // This is a shared companion value that every construction overwrites, and it stays
        // "1.0.0" until the first instance exists.
        var APP_VERSION: String = "1.0.0"
        const val TWO_STEP_VERIFY_BY_ANSWER = 0
        const val TWO_STEP_VERIFY_BY_CODE = 1
        const val TWO_STEP_VERIFY_BY_NORMAL = 2

        fun getUserAgent(isQsyncPath: Boolean): String {
            return if (isQsyncPath) {
                AGENT_NAME_QSYNC
            } else {
                AGENT_NAME
            }
        }

        fun getDeviceUUID(ctx: Context): String {
            val androidId = QCL_AndroidDevice.getAndroidId(ctx)
            // An empty id falls back to one fixed placeholder, which every such device then
            // shares.
            if (androidId!!.isNotEmpty()) {
                return androidId
            }
            return "android_id"

        }
    }

    init {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        var version = info.versionName
        // versionName may be null, and the same default as APP_VERSION is used then.
        if (version == null) {
            version = "1.0.0"
        }
        APP_VERSION = version
    }

    private fun updateLoginStatusToUI(statusListener: QBW_LoginStatusListener?, connectAddr: String?, port: String?, connectVersion:Int, connectType:Int) {
            // The method returns silently without a listener, address or port, and the port is
            // only checked for emptiness.
            if (statusListener == null || TextUtils.isEmpty(connectAddr) || TextUtils.isEmpty(port)) {
                return
            }
            try {
                var modifyConnectAddr = connectAddr
                if (modifyConnectAddr.equals("my_qnap_cloud_link", ignoreCase = true) ||
                    modifyConnectAddr.equals("my_qnap_cloud_link_retry", ignoreCase = true)) {
                    modifyConnectAddr = "127.0.0.1"
                }
                // Cloud-link connections are shown by their connect type instead of the loopback address
                if (modifyConnectAddr.equals("127.0.0.1", ignoreCase = true)) {
                    modifyConnectAddr = QCL_CloudLinkUtil.getConnectTypeDisplayString(connectVersion, connectType)
                }
                statusListener.notifyConnectionTypeChange(QCL_BoxServerUtil.transferHostNameToIP(modifyConnectAddr))
            }catch (e: Exception) {
                e.printStackTrace()
            }
    }
}
