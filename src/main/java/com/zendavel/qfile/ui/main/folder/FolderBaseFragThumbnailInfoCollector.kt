/*
 * Applies each thumbnail display info to the folder fragment by storing it, setting the switch and
 * installing-bar flags, then redrawing the list so the rows use the new state.
 */
package com.zendavel.qfile.ui.main.folder

import com.zendavel.qfile.model.filebrowser.ThumbnailDisplayStateModel
import kotlinx.coroutines.flow.FlowCollector

internal class FolderBaseFragThumbnailInfoCollector(
    private val frag: FolderBaseFrag
) : FlowCollector<ThumbnailDisplayStateModel.ThumbnailDisplayInfo> {
    override suspend fun emit(value: ThumbnailDisplayStateModel.ThumbnailDisplayInfo) {
        frag.thumbDisplayInfo = value
        frag.binding.showThumbSwitch = value.showDisplayThumbSwitch()
        frag.binding.showMmcInstallingBar = value.showInstallingBar()
        frag.binding.rvFilelist.notifyDataSetChanged()
    }
}
