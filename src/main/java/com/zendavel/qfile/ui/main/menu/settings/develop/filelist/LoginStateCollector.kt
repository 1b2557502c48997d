package com.zendavel.qfile.ui.main.menu.settings.develop.filelist

import com.zendavel.qfile.ui.viewmodels.RemoteData
import com.lanmetro.base.wrapper2.login.process.LoginState
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.onLoginState(
    loginState: LoginState,
    data: RemoteData,
    fragment: DevListPerformanceTestFragment
) {
    // Runs inside collectLatest, so a newer state cancels a pending name lookup and an older
    // state is never posted after it.
    updateNasLoginState(loginState, data, fragment)
}
