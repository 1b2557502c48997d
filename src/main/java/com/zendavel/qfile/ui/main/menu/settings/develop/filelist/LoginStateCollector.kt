package com.zendavel.qfile.ui.main.menu.settings.develop.filelist

import com.zendavel.qfile.ui.viewmodels.RemoteData
import com.lanmetro.base.wrapper2.login.process.LoginState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.onLoginState(
    loginState: LoginState,
    data: RemoteData,
    fragment: DevListPerformanceTestFragment
) {
    // Launched in the receiver scope, so collectLatest does not cancel a pending name lookup.
    launch {
        updateNasLoginState(loginState, data, fragment)
    }
}
