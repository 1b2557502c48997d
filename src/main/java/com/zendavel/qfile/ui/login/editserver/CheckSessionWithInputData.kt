/*
 * Awaits a session check for the edited server and reports it via loginCheckResult as a pair of
 * server id and station error code. Failures are reported at once. On success, if Qsync is on and
 * uses this very server, the server is migrated and the migration callback reports the result.
 * Otherwise the user's input is written into the server and saved.
 */
package com.zendavel.qfile.ui.login.editserver

import android.os.Handler
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared
import com.lanmetro.base.wrapper2.login.process.LoginUserInput
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

internal suspend fun EditDeviceViewModel.checkSessionWithInputData(input: LoginUserInput, checkDeferred: Deferred<SessionModel.CheckResult>) {
    val checkResult = checkDeferred.await()
    if (!checkResult.checkSuccess) {
        // Only code 263 raises the another-device dialog; the failure is still reported below.
        if (checkResult.errorCode == 263) {
            showLoginToAnotherDeviceDialog.value = Unit
        }

        loginCheckResult.value =
            Pair(editServer.uniqueID, checkResult.stationErrorCodes.values.firstOrNull() ?: 2)
        return
    }

    val qsyncEnabled = QsyncStatusShared.getInstance().isQsyncEnabled
    val qsyncServerUniqueId = QsyncStatusShared.getInstance().qsyncValidServerUniqueId
    if (qsyncEnabled && editServer.uniqueID == qsyncServerUniqueId) {
        checkResult.session?.let {
            if (it.server == null) {
                // With no server or no session, nothing is migrated and the code falls through to
                // report the result below.
                DebugLog.log("230412 - newServer is null")
            } else {
                val migrateSuccessCallback = Handler.Callback {
                    viewModelScope.launch {
                        migrateSessionResult(input, this@checkSessionWithInputData, checkResult)
                    }

                    // Returning false tells the Handler this callback did not fully handle the
                    // message.
                    false
                }

                QsyncStatusShared.getInstance().doMigrateSameNas(QfileApplication.applicationContext, editServer, it.server, migrateSuccessCallback)
                // The result is reported by the migration callback
                return
            }
        } ?: run {
            DebugLog.log("230412 - newSession is null")
        }
    } else {
        input.fillUserInput(editServer)
        updateServerAndUserInputData(editServer)
    }

    loginCheckResult.value =
        Pair(editServer.uniqueID, checkResult.stationErrorCodes.values.firstOrNull() ?: 0)
}
