/*
 * Collects the login state for the chosen remote and feeds each value to a collector built for the
 * fragment. Cloud state comes from the account's session wrapper, and NAS state comes from the
 * main server login state. run suspends while collecting, and any other remote kind returns at
 * once.
 */
package com.zendavel.qfile.ui.login.devices

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.ui.viewmodels.RemoteData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class LaunchCollectJobAction(
    private val fragment: LoginDeviceListFragment,
    private val remoteData: RemoteData
) {
    suspend fun run(scope: CoroutineScope) {
        when (remoteData) {
            is RemoteData.Cloud -> {
                val qid = remoteData.qidAccount.account
                val wrapper = RemoteSessionManager.getCloudApi(qid)
                wrapper.state.collectLatest(cloudStateCollector(fragment, remoteData))
                // collectLatest returns only if the flow completes, so reaching this line ends run
                // with an exception.
                throw IllegalStateException("SharedFlow never completes, this call should never return.")
            }
            is RemoteData.Nas -> {
                val loginState = QfileApplication.sessionModel.appMainServerLoginState()
                loginState.collectLatest(nasStateCollector(fragment, scope, remoteData))
                // As in the cloud branch, the NAS branch throws here if the flow ever completes.
                throw IllegalStateException("SharedFlow never completes, this call should never return.")
            }
            else -> {}
        }
    }
}
