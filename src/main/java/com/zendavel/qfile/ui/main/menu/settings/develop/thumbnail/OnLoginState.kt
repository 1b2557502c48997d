package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

import com.zendavel.qfile.ui.viewmodels.RemoteData
import com.lanmetro.base.wrapper2.login.process.LoginState
import kotlinx.coroutines.CoroutineScope

suspend fun onLoginState(scope: CoroutineScope, state: LoginState, data: RemoteData, fragment: DevThumbnailPerformanceTestFragment) {
    // Runs inside collectLatest, so the next state cancels this post and a stale state is never
    // shown after a newer one.
    postLoginState(state, data, fragment)
}
