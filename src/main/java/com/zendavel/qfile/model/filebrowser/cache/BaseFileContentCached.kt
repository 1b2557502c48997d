/*
 * Defines the cache entry for one folder: its cache key, its item list (null until loaded), when
 * it was entered, and its fetch job.
 */
package com.zendavel.qfile.model.filebrowser.cache

import com.zendavel.qfile.common.LimitedList
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.model.filebrowser.BaseFileContent

import kotlinx.coroutines.Job

abstract class BaseFileContentCached: BaseFileContent() {
    /**
     * enterTime defaults to the creation time in epoch milliseconds.
     */
    data class PathContent(
            val cacheKey: String,
            val folder: FileItem,
            var content: LimitedList<FileItem>? = null,
            var enterTime: Long = System.currentTimeMillis(),
            var fetchJob: Job? = null
    )
}
