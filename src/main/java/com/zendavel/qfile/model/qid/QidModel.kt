package com.zendavel.qfile.model.qid

import android.content.Context
import android.database.Cursor
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.repository.cloud.QidAccountExtraInfo
import com.zendavel.tutkcontroller.definevalue.CloudDeviceInfo
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_QidController
import com.lanmetro.base.wrapper.qid.QBW_QidHelper
import com.lanmetro.common.library.database.QCL_QidInfoDatabaseManager
import com.lanmetro.common.library.login.QCL_CloudUtil
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The QNAP IDs signed in on this device (the stored QID information), whether each one's cloud
 * storage was added to the app, and the NAS devices each one owns (asked of the QID service).
 */
class QidModel(context: Context = QfileApplication.applicationContext) {

    private val appContext: Context = context.applicationContext
    private val qidController by lazy { QBW_QidController(appContext) }

    suspend fun getAccountList(): List<QidAccount> = withContext(Dispatchers.IO) {
        val db = QCL_CloudUtil.getCloudInfoDatabaseManager(appContext)
        val dao = QfileApplication.roomDb.qidAccountExtraInfo()
        try {
            (db.query()?.use { c -> buildList { while (c.moveToNext()) add(c.toAccount()) } } ?: emptyList())
                .map { it.copy(isCloudStorageAdded = dao.getInfo(it.account)?.isCloudStorageAdded == true) }
        } finally {
            db.close()
        }
    }

    suspend fun getAccount(qid: String): QidAccount? = getAccountList().firstOrNull { it.account == qid }

    suspend fun setCloudStorageAdded(account: String, isCloudStorageAdded: Boolean) = withContext(Dispatchers.IO) {
        val dao = QfileApplication.roomDb.qidAccountExtraInfo()
        val info = dao.getInfo(account)?.also { it.isCloudStorageAdded = isCloudStorageAdded }
            ?: QidAccountExtraInfo(qid = account, isCloudStorageAdded = isCloudStorageAdded)
        dao.saveInfo(info)
    }

    /** The accounts whose cloud storage was added to the app. */
    suspend fun getCloudStorageList(): List<QidAccount> = withContext(Dispatchers.IO) {
        getAccountList().filter { it.isCloudStorageAdded }
    }

    /** The accounts, after asking the service for each one's devices when [updateFromCloud]. */
    suspend fun refresh(updateFromCloud: Boolean): List<QidAccount> {
        if (updateFromCloud) refreshQidServers()
        return getAccountList()
    }

    /**
     * Asks the service for the devices of every account: the QIDs whose sign-in expired, and
     * whether a request failed otherwise.
     */
    suspend fun refreshQidServers(): Pair<List<String>, Boolean> {
        val expired = mutableListOf<String>()
        var failed = false
        for (account in getAccountList()) {
            val result = getServerList(account.account)
            if (result == null) failed = true else if (result.second) expired.add(account.account)
        }
        return expired to failed
    }

    /**
     * The devices of the QID (also handed to the cloud device list) and whether its sign-in
     * expired; null when the QID is not signed in here or the service could not be asked.
     */
    suspend fun getServerList(qid: String): Pair<List<CloudDeviceInfo>, Boolean>? = withContext(Dispatchers.IO) {
        val account = getAccount(qid) ?: return@withContext null
        val url = QBW_QidHelper.getServiceUrl(appContext) + "/v1/devices"
        try {
            val json = try {
                QBW_QidHelper.request(url, "GET", account.accessToken, null)
            } catch (e: QBW_QidHelper.ExpiredException) {
                val access = QBW_QidHelper.refreshToken(appContext, qid, account.refreshToken)
                QBW_QidHelper.request(url, "GET", access, null)
            }
            val devices = QBW_QidHelper.parseDevices(qid, json)
            qidController.setCloudDeviceList(qid, devices)
            devices to false
        } catch (e: QBW_QidHelper.ExpiredException) {
            emptyList<CloudDeviceInfo>() to true
        } catch (e: Exception) {
            DebugLog.log("QidModel: devices of $qid not fetched: ${e.message}")
            null
        }
    }

    /** Renews the tokens of an account whose tokens are renewed after a biometric check. */
    suspend fun refreshBiometricToken(qidAccount: QidAccount): Boolean = withContext(Dispatchers.IO) {
        try {
            QBW_QidHelper.refreshToken(appContext, qidAccount.account, qidAccount.refreshToken).isNotEmpty()
        } catch (e: Exception) {
            DebugLog.log("QidModel: token of ${qidAccount.account} not renewed: ${e.message}")
            false
        }
    }

    private fun Cursor.toAccount(): QidAccount {
        fun text(column: String): String = getColumnIndex(column).takeIf { it >= 0 }?.let { getString(it) } ?: ""
        return QidAccount(
            account = text(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_QID),
            site = text(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_QID_SITE),
            tokenRefreshBehavior = text(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_TOKEN_REFRESH_BEHAVIOR),
            accessToken = text(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_ACCESS_TOKEN),
            refreshToken = text(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_REFRESH_TOKEN),
            nickName = text(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_QID_DISPLAY_NAME),
            email = text(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_QID_EMAIL),
            phone = text(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_QID_PHONE),
            userId = text(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_QID_USER_ID),
            timeUsed = text(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_TIME_USED),
        )
    }
}
