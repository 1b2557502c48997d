/*
 * Keeps a SelectRemoteFileFragment's thumbnail display in step with the thumbnail settings of its
 * target server.
 */
package com.zendavel.qfile.ui.main.filebrowser

import com.zendavel.qfile.model.filebrowser.ThumbnailDisplay
import com.zendavel.qfile.model.filebrowser.ThumbnailDisplayStateModel

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun SelectRemoteFileFragment.observeThumbnailDisplay() {
    val serverID = targetServerID
    // With an empty server ID the call returns at once. Otherwise it suspends while the flow is
    // collected, and repeated equal values are skipped.
    if (serverID.isEmpty()) return
    ThumbnailDisplay.info
        .remoteThumbnailDisplayInfo(serverID)
        .distinctUntilChanged()
        .collectLatest { applyThumbnailDisplayInfo(it) }
}

private fun SelectRemoteFileFragment.applyThumbnailDisplayInfo(thumbnailDisplayInfo: ThumbnailDisplayStateModel.ThumbnailDisplayInfo) {
    // Stores the info, then redraws the whole list so that rows use it.
    this.thumbDisplayInfo = thumbnailDisplayInfo
    binding.fileContent.setShowThumbSwitch(thumbnailDisplayInfo.showDisplayThumbSwitch())
    binding.fileContent.rvFilelist.notifyDataSetChanged()
}
