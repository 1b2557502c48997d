package com.zendavel.qfile.ui.login.devices

import com.zendavel.cloud.CloudState
import com.zendavel.qfile.ui.viewmodels.RemoteData
import com.lanmetro.base.wrapper2.login.process.LoginState
import kotlinx.coroutines.CoroutineScope

// The collectors of the main entry's state in the device list: each state refreshes its row.

internal fun cloudStateCollector(
    fragment: LoginDeviceListFragment,
    remoteData: RemoteData,
): suspend (CloudState) -> Unit = { state -> fragment.updateCloudState(state, remoteData) }

/** A null state (no main server yet) leaves the row as it is. */
internal fun nasStateCollector(
    fragment: LoginDeviceListFragment,
    scope: CoroutineScope,
    remoteData: RemoteData,
): suspend (LoginState?) -> Unit = { state -> state?.let { fragment.onNasStateCollected(it, scope, remoteData) } }
