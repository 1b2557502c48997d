/*
 * Watches one remote source's state and refreshes its server-list row on each change: main server
 * login state for a NAS, the account's API state for a cloud.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.filelist

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.ui.viewmodels.RemoteData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

suspend fun CoroutineScope.collectRemoteData(
    data: RemoteData,
    fragment: DevListPerformanceTestFragment
) {
    when (data) {
        is RemoteData.Nas -> {
            QfileApplication.sessionModel
                .appMainServerLoginState()
                .collectLatest { onLoginState(it, data, fragment) }
        }
        is RemoteData.Cloud -> {
            // collectLatest drops unfinished handling of a value once a newer one arrives.
            RemoteSessionManager
                .getCloudApi(data.qidAccount.account)
                .state
                .collectLatest { updateCloudState(fragment, data, it) }
        }
    }
}
