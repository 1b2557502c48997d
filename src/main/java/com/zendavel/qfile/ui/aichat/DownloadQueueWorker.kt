package com.zendavel.qfile.ui.aichat

import com.zendavel.qfile.data.file.FileItem

/** Puts the files the assistant found into the download queue, for [handler]'s screen. */
class DownloadQueueWorker(private val handler: QfileAiActionHandler) {

    /** The number of files queued; 0 when none could be. */
    suspend fun addToDownloadQueue(files: List<FileItem>): Int = handler.addToDownloadQueue(files)
}
