package com.zendavel.qfile.ui.main.menu.settings.develop.filelist

import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.ui.viewmodels.RemoteData
import com.lanmetro.base.wrapper2.login.process.LoginState

suspend fun updateNasLoginState(
    loginState: LoginState,
    data: RemoteData,
    fragment: DevListPerformanceTestFragment
) {
    // The server name is looked up only once logged in; otherwise null is passed with the state.
    val serverName =
        if (loginState is LoginState.LoggedIn) {
            ServerConnectionManager.getServerSuspend((data as RemoteData.Nas).server.uniqueID)
                ?.name
        } else {
            null
        }
    // Posting runs the row update on the view's thread; data must be RemoteData.Nas. The list is
    // taken now, as the binding is cleared when the view is destroyed before the post runs.
    val list = fragment.binding.groupServerList
    list.post {
        list.notifyItemChanged(
            (data as RemoteData.Nas).server.uniqueID,
            loginState to serverName
        )
    }
}
