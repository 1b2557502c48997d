package com.zendavel.qfile.ui.aichat

import com.zendavel.qfile.data.file.FileItem
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem

/** Puts the device photos and videos the assistant found into the upload queue, for [handler]'s screen. */
class UploadQueueWorker(private val handler: QfileAiActionHandler) {

    /** The number of items queued into [destFolder]; 0 when none could be. */
    suspend fun addToUploadQueue(destFolder: FileItem, items: List<QCL_DeviceAlbumItem>): Int =
        handler.addToUploadQueue(destFolder, items)
}
