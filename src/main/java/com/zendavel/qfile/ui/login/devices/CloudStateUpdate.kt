/*
 * Caches the latest cloud state and refreshes the matching cloud account row in the server list.
 */
package com.zendavel.qfile.ui.login.devices

import com.zendavel.cloud.CloudState
import com.zendavel.qfile.ui.viewmodels.RemoteData

internal fun LoginDeviceListFragment.updateCloudState(
    state: CloudState,
    remoteData: RemoteData,
) {
    cacheCloudState = state

    binding.groupServerList.postDelayed(
        {
            // Runs after a delay of 30. The row is keyed by account, and the cast throws if
            // remoteData is not RemoteData.Cloud.
            binding.groupServerList.notifyItemChanged((remoteData as RemoteData.Cloud).qidAccount.account, state)
        },
        30,
    )
}
