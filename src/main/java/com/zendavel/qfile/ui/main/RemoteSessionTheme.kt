/*
 * Picks the main screen theme from the remote session's kind, following the server login state
 * only for NAS sessions.
 */
package com.zendavel.qfile.ui.main

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.session.RemoteSession

import kotlinx.coroutines.flow.collectLatest

suspend fun MainActivity.MainFragment.handleRemoteSession(remoteSession: RemoteSession) {
    when (remoteSession) {
        is RemoteSession.Nas -> {
            // Suspends while the state flow is collected, and each new state cancels an unfinished
            // theme update.
            QfileApplication.sessionModel.appMainServerLoginState().collectLatest {
                updateLoginTheme(it)
            }
        }
        is RemoteSession.Cloud -> {
            changeToMainLoginTheme()
        }
        RemoteSession.None -> {
            changeToNotLoginTheme()
        }
    }
}
