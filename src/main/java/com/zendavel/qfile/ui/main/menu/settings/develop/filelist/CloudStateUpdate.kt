/*
 * Posts an account's new cloud state to its server-list row after 30 ms.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.filelist

import com.zendavel.cloud.CloudState
import com.zendavel.qfile.ui.viewmodels.RemoteData

fun updateCloudState(
    fragment: DevListPerformanceTestFragment,
    data: RemoteData,
    cloudState: CloudState
) {
    val list = fragment.binding.groupServerList
    list.postDelayed({
        // Throws ClassCastException on the view thread unless data is RemoteData.Cloud.
        list.notifyItemChanged(
            (data as RemoteData.Cloud).qidAccount.account,
            cloudState
        )
    }, 30L)
}
