/*
 * Times one file-list request, returning the total item count and elapsed milliseconds, or null
 * when the request does not succeed.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.filelist

import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.Sort
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi

suspend fun queryFileList(
    api: QfileApi,
    file: FileItem,
    start: Int,
    limits: Int,
    sort: Sort,
    direction: Direction
): Pair<Int, Long>? {
    val startTime = System.currentTimeMillis()
    val data = (api.list.getFilesInFolder(
        file,
        start,
        limits,
        sort,
        direction
    ) as? CgiResult.Success)?.data ?: return null
    // Elapsed time uses wall-clock milliseconds, e.g. start 1000, end 1250 gives 250.
    return data.total to (System.currentTimeMillis() - startTime)
}
