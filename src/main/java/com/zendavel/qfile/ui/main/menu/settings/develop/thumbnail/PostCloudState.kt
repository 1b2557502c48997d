package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

import com.zendavel.cloud.CloudState
import com.zendavel.qfile.ui.viewmodels.RemoteData

// Update the account's row with the new cloud state after a short delay
fun postCloudState(
    fragment: DevThumbnailPerformanceTestFragment, data: RemoteData, cloudState: CloudState
) = fragment.binding.groupServerList.postDelayed({
    // Throws ClassCastException unless data is RemoteData.Cloud; the row is keyed by account.
    fragment.binding.groupServerList.notifyItemChanged((data as RemoteData.Cloud).qidAccount.account, cloudState)
}, 30)
