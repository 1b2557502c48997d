/*
 * Every member of QBW_AuthenticationAPI ends in the one QfileAuthLegacy instance held in legacy.
 * The by clause forwards the abstract members, and the overrides below forward the rest with the
 * same arguments, returning the result unchanged, null included. The wrapper adds no state or
 * checks of its own, so each call behaves exactly as the legacy object's does. LoginExtraInfo is a
 * separate value type, stored with a login under its key.
 */
package com.zendavel.qfile.model.session

import android.os.Handler
import com.zendavel.qfile.data.file.SystemInfo
import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI
import com.lanmetro.base.wrapper.loginmanager.QBW_ProgressUpdateCallback
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_SecurityLoginInfo
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.datastruct.QCL_Session

/**
 * The app's system login to a NAS (QBW_SessionManager's LOGIN_TYPE_SYSTEM): the login, two-step
 * verification, security login and logout of [QfileAuthLegacy], which does the work. Kotlin's
 * delegation leaves out the interface's default methods, so those are handed on here too.
 */
@Suppress("DEPRECATION")
class QfileAuth private constructor(private val legacy: QfileAuthLegacy) : QBW_AuthenticationAPI by legacy {

    /**
     * Each QfileAuth creates its own QfileAuthLegacy, and the private constructor keeps callers
     * from passing one in, so this class shares nothing between instances.
     */
    constructor() : this(QfileAuthLegacy())

    companion object {
        // Reachable without an instance; it returns the legacy class's user agent for either value
        // of isQsyncPath.
        fun getUserAgent(isQsyncPath: Boolean): String = QfileAuthLegacy.getUserAgent(isQsyncPath)
    }

    override fun startSecurityLogin(verifyType: Int, server: QCL_Server, resultController: QBW_CommandResultController): QBW_SecurityLoginInfo? =
        legacy.startSecurityLogin(verifyType, server, resultController)

    override fun cancelSecurityLogin(verifyType: Int, sessionId: String, server: QCL_Server, resultController: QBW_CommandResultController): QBW_SecurityLoginInfo? =
        legacy.cancelSecurityLogin(verifyType, sessionId, server, resultController)

    override fun loginWithSecurityLogin(authInfo: QBW_AuthInfo, securityLoginInfo: QBW_SecurityLoginInfo, resultController: QBW_CommandResultController): QCL_Session =
        legacy.loginWithSecurityLogin(authInfo, securityLoginInfo, resultController)

    override fun sendCodeMailStatus(session: QCL_Session?, resultController: QBW_CommandResultController?): Int =
        legacy.sendCodeMailStatus(session, resultController)

    override fun validVerify(session: QCL_Session?, resultController: QBW_CommandResultController?): Boolean =
        legacy.validVerify(session, resultController)

    override fun verifyValidServer(server: QCL_Server?, resultController: QBW_CommandResultController?): Boolean =
        legacy.verifyValidServer(server, resultController)

    override fun checkStationInstallStatusForV3(session: QCL_Session?, resultController: QBW_CommandResultController?): Int =
        legacy.checkStationInstallStatusForV3(session, resultController)

    /**
     * The two enableStation overloads forward to their legacy counterparts. This one takes
     * nullable arguments and reports progress through a Handler; the next one uses a
     * QBW_ProgressUpdateCallback.
     */
    override fun enableStation(session: Any?, resultController: QBW_CommandResultController?, progressDialogHandler: Handler?): Boolean =
        legacy.enableStation(session, resultController, progressDialogHandler)

    override fun enableStation(session: Any, resultController: QBW_CommandResultController, callback: QBW_ProgressUpdateCallback): Boolean =
        legacy.enableStation(session, resultController, callback)

    override fun installStation(session: Any, volumeId: String, resultController: QBW_CommandResultController, callback: QBW_ProgressUpdateCallback): Boolean =
        legacy.installStation(session, volumeId, resultController, callback)

    /** What the login learned of the NAS; each login stores it under [key] in the session. */
    data class LoginExtraInfo(
        val isStorageV2: Boolean = false,
        val isZFS: Boolean = false,
        val internalModelName: String = "",
        val sysInfo: SystemInfo? = null,
    ) {
        // With every default, the info means not storage V2, not ZFS, no model name and no system
        // info. copy() can fill it one field at a time.
        companion object {
            const val key = "LoginExtraInfo"
        }
    }
}
