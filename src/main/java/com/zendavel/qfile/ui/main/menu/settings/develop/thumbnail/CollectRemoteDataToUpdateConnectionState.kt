/*
 * Keeps a remote's row in the thumbnail test fragment's server list up to date by collecting its
 * connection state without end. A NAS follows the app's main server login state through
 * onLoginState, and a cloud account follows its cloud API state through postCloudState. The return
 * type is Nothing because the function only ends by throwing.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.ui.viewmodels.RemoteData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

suspend fun collectRemoteDataToUpdateConnectionState(scope: CoroutineScope, data: RemoteData, fragment: DevThumbnailPerformanceTestFragment): Nothing = when (data) {
    is RemoteData.Nas -> {
        // collectLatest restarts the block per state, cancelling a post still waiting for the
        // server name.
        QfileApplication.sessionModel.appMainServerLoginState().collectLatest() { state ->
            onLoginState(scope, state, data, fragment)
        }
        error("SharedFlow never completes, this call should never return.")
    }

    is RemoteData.Cloud -> {
        val account = data.qidAccount.account
        val api = RemoteSessionManager.getCloudApi(account)
        api.state.collectLatest { cloudState ->
            postCloudState(fragment, data, cloudState)
        }
        // Reached only if the state flow completes; throwing here keeps the Nothing return type
        // valid.
        error("SharedFlow never completes, this call should never return.")
    }
}
