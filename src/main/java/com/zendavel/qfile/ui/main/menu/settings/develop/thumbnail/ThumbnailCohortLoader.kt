/*
 * Gathers a fixed-size sample of image files from a folder, reading its listing page by page in
 * ascending file-name order on the IO dispatcher. Images with an empty cache key, or a key already
 * taken, are skipped, so every collected input has a distinct non-empty key. The result is Success
 * with exactly sampleCount inputs, InsufficientMedia if the folder runs out first, or Failed if a
 * page request or anything else throws; cancellation is rethrown rather than wrapped.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

import com.zendavel.qfile.common.LimitedList
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.Sort
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class ThumbnailCohortLoader {

    // Pages through the folder until sampleCount distinct images with a cache key are collected.
    suspend fun discover(
        api: QfileApi,
        folder: FileItem,
        sampleCount: Int,
    ): LoadedCohortResult = runCatching {
        // A negative sampleCount makes this constructor throw, which ends up as Failed.
        val inputs = ArrayList<TransientThumbnailInput>(sampleCount)
        val seenKeys = HashSet<String>()
        // Offset of the next page, advanced by the number of items actually returned.
        var start = 0

        suspend fun requestPage(): LimitedList<FileItem>? = withContext(Dispatchers.IO) {
            when (
                val result = api.list.getFilesInFolder(
                    folder,
                    start,
                    PAGE_SIZE,
                    Sort.FileName,
                    Direction.ASC,
                )
            ) {
                is CgiResult.Success -> result.data
                else -> null
            }
        }

        // With a sampleCount of zero no page is requested and an empty Success is returned.
        if (inputs.size < sampleCount) {
            var page = requestPage()
            while (true) {
                // A non-success listing result throws here, so the whole call reports Failed.
                val list = page ?: error("List request failed at start=$start")
                if (list.isEmpty()) break

                list.forEach { item ->
                    if (inputs.size >= sampleCount) return@forEach
                    if (item.type !is Type.File.Image) return@forEach
                    val cacheKey = item.cacheKey
                    if (cacheKey.isEmpty() || !seenKeys.add(cacheKey)) return@forEach
                    inputs += TransientThumbnailInput(cacheKey, item)
                }

                start += list.size
                // Example: total 1200 with pages of 500, 500, 200 moves start to 500, 1000, 1200,
                // then stops.
                if (start >= list.total) break
                if (inputs.size >= sampleCount) break
                page = requestPage()
            }
        }

        if (inputs.size < sampleCount) {
            LoadedCohortResult.InsufficientMedia
        } else {
            LoadedCohortResult.Success(inputs)
        }
    }.getOrElse { e ->
        if (e is CancellationException) throw e
        LoadedCohortResult.Failed(e)
    }

    companion object {
        /**
         * Number of items requested per listing call.
         */
        private const val PAGE_SIZE = 500
    }
}
