/*
 * Waits five minutes and then, if the app is still marked as in background, closes prepared cloud
 * connections and drops all QUTK and cloud sessions on the IO dispatcher. Cancelling the calling
 * coroutine during the delay skips the teardown.
 */
package com.zendavel.qfile

import com.zendavel.qnapcloudlinkp2p.CloudAPIController
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun QfileApplication.qutkDisconnectCheck() {
    DebugLog.log("QutkConnection Check job Start, wait check timeout :300000 ms")
    delay(300000L)
    DebugLog.log("QutkConnection disconnect check Start!")
    // A foreground app returns here with its connections untouched.
    if(!QfileApplication._isInBackground.value) {
        return
    }
    DebugLog.log("QutkConnection Check, not in foreground!")
    withContext(Dispatchers.IO) {
        DebugLog.log("disconnect all in background!!")
        CloudAPIController.getInstance().closePreparedConnection()
        QBW_SessionManager.getSingletonObject().removeAllQUTK()
        CloudAPIController.getInstance().removeAllSession()
        DebugLog.log("QutkConnection released")
    }
}
