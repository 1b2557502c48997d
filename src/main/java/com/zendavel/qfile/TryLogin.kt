/*
 * Refreshes a remote session's login. A cloud session verifies the token of the API wrapper for
 * its qid, a NAS session asks sessionModel for an updated session, and other kinds are ignored.
 */
package com.zendavel.qfile

import android.util.Log
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager

suspend fun QfileApplication.tryLogin(session : RemoteSession) {
    Log.i("QfileApplication","tryLogin : $session")
    when (session) {
        is RemoteSession.Cloud -> {
            val cloudApiWrapper = RemoteSessionManager.getCloudApi(session.qid)
            cloudApiWrapper.verifyToken()
        }

        is RemoteSession.Nas -> {
            sessionModel.obtainSessionAsync(isUpdate = true, caller = "Application App session AutoUpdate")
        }
        else -> Unit
    }
}
