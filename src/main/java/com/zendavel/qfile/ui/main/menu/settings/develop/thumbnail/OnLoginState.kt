package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

import com.zendavel.qfile.ui.viewmodels.RemoteData
import com.lanmetro.base.wrapper2.login.process.LoginState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun onLoginState(scope: CoroutineScope, state: LoginState, data: RemoteData, fragment: DevThumbnailPerformanceTestFragment) {
    // Launched separately, so the next state from collectLatest cannot cancel this post.
    scope.launch { postLoginState(state, data, fragment) }
}
