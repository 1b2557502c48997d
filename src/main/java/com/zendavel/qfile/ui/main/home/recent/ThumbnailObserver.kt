/*
 * Follows thumbnail display info for the main server and applies each change to the fragment:
 * stored info, installing-bar visibility, a list redraw and a toolbar menu refresh.
 */
package com.zendavel.qfile.ui.main.home.recent

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.filebrowser.ThumbnailDisplay

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

internal class ThumbnailObserver(
    private val fragment: RemoteRecentFileFragment
) {
    suspend fun observe() {
        val nasId = QfileApplication.sessionModel.appMainServerId.value
        // An empty server id leaves nothing to observe, so the method returns at once.
        if (nasId.isEmpty()) return
        val infoFlow = ThumbnailDisplay.info.remoteThumbnailDisplayInfo(nasId).distinctUntilChanged()
        infoFlow.collectLatest { info ->
            fragment.thumbDisplayInfo = info
            fragment.binding.showMmcInstallingBar = info.showInstallingBar()
            fragment.binding.rvFilelist.notifyDataSetChanged()
            fragment.findToolbarOwner().invalidateOptionMenu()
        }
    }
}
