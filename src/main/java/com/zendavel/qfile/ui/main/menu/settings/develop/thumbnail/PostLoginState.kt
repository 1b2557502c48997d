/*
 * Posts a NAS server's login state to its row in the server list, paired with the server's name
 * once logged in.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.ui.viewmodels.RemoteData
import com.lanmetro.base.wrapper2.login.process.LoginState

suspend fun postLoginState(
    loginState: LoginState, data: RemoteData, fragment: DevThumbnailPerformanceTestFragment
) {
    // The suspending name lookup runs only for LoggedIn; any other state is paired with a null
    // name.
    val name = (loginState as? LoginState.LoggedIn)?.let {
        ServerConnectionManager.getServerSuspend((data as RemoteData.Nas).server.uniqueID)?.name
    }
    // Update the server's row with the login state and the server name
    fragment.binding.groupServerList.post {
        fragment.binding.groupServerList.notifyItemChanged((data as RemoteData.Nas).server.uniqueID, loginState to name)
    }
}
