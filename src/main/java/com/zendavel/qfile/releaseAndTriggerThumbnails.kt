/*
 * Releases the old server's thumbnail state flow and starts a thumbnail check job in appScope for
 * the new server; an empty ID skips its step.
 */
package com.zendavel.qfile

import com.zendavel.qfile.model.filebrowser.ThumbnailDisplay

internal fun releaseAndTriggerThumbnails(olderServerId: String, newServerID: String) {
    if (olderServerId.isNotEmpty()) {
        ThumbnailDisplay.info.releaseThumbStateFlow(olderServerId)
    }
    if (newServerID.isNotEmpty()) {
        ThumbnailDisplay.info.triggerCheckThumbnailJob(QfileApplication.appScope, newServerID, true)
    }
}
