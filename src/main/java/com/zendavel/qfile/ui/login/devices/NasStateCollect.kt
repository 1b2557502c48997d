/*
 * Stores the collected NAS login state, then updates its list row in a new coroutine on the given
 * scope.
 */
package com.zendavel.qfile.ui.login.devices

import com.lanmetro.base.wrapper2.login.process.LoginState
import com.zendavel.qfile.ui.viewmodels.RemoteData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun LoginDeviceListFragment.onNasStateCollected(
    loginState: LoginState,
    scope: CoroutineScope,
    remoteData: RemoteData,
) {
    // Set synchronously, before the update coroutine runs.
    cacheNasState = loginState
    scope.launch {
        updateNasState(loginState, remoteData)
    }
}
