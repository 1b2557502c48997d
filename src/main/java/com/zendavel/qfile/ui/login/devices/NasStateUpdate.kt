/*
 * Resolves the server name when a NAS is logged in, then posts a row update carrying the login
 * state and that name.
 */
package com.zendavel.qfile.ui.login.devices

import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.ui.viewmodels.RemoteData
import com.lanmetro.base.wrapper2.login.process.LoginState

internal suspend fun LoginDeviceListFragment.updateNasState(
    loginState: LoginState,
    remoteData: RemoteData,
) {
    // The server name is only looked up once the NAS is logged in
    val name =
        if (loginState is LoginState.LoggedIn) {
            // Suspends for the lookup, and the cast throws if remoteData is not RemoteData.Nas.
            ServerConnectionManager.getServerSuspend((remoteData as RemoteData.Nas).server.uniqueID)?.name
        } else {
            null
        }

    // Queued on the list view and keyed by the server's unique id.
    binding.groupServerList.post {
        binding.groupServerList.notifyItemChanged((remoteData as RemoteData.Nas).server.uniqueID, Pair(loginState, name))
    }
}
