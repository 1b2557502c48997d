/*
 * Follows the thumbnail display info for the current main server and passes each changed value to
 * an info collector that updates the folder fragment.
 */
package com.zendavel.qfile.ui.main.folder

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.filebrowser.ThumbnailDisplay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

internal class FolderBaseFragThumbnailCollector(private val frag: FolderBaseFrag) {
    suspend fun collect() {
        // An empty server id ends collection at once.
        val serverId = QfileApplication.sessionModel.appMainServerId.value.ifEmpty {
            null
        } ?: return

        ThumbnailDisplay.info.remoteThumbnailDisplayInfo(serverId)
            .distinctUntilChanged().collectLatest {
                FolderBaseFragThumbnailInfoCollector(frag).emit(it)
            }
    }
}
