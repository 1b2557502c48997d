/*
 * Releases the thumbnail state flow held for the given server id.
 */
package com.zendavel.qfile

import com.zendavel.qfile.model.filebrowser.ThumbnailDisplay

fun releaseServerThumbnails(serverId: String) {
    ThumbnailDisplay.info.releaseThumbStateFlow(serverId)
}
