/*
 * Runs a NAS advanced search under a folder with a list of filters and returns the matches, or
 * null on any failure. A session is obtained and an API is built for it. The filters are
 * serialised for the folder's source and the results are sorted by file name in ascending order.
 * Items that come back without a parent path are given the searched folder's full path.
 */
package com.zendavel.qfile.ui.aichat

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.Sort
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filestation.util.FileListFilter
import com.zendavel.qfile.repository.filestation.util.formatFilterString
import com.lanmetro.debugtools.DebugLog

suspend fun queryNasFiles(
    filters: List<FileListFilter>,
    folder: FileItem
): List<FileItem>? {
    try {
        val sessionModel = QfileApplication.sessionModel
        // A session is requested on every call. If none is available, no API exists and the
        // function returns null.
        val session = sessionModel.obtainSessionAsync()?.await()?.session
        val api = session?.let { QfileApi.createApi(it) }
        if (api == null) {
            DebugLog.logE("QfileAiActionHandler: Failed to create QfileApi")
            return null
        }

        val sharedFolderLocation = folder.source

        val filterString = formatFilterString(filters, sharedFolderLocation)
        DebugLog.log("QfileAiActionHandler: queryNasFiles filterString=$filterString")

        // The search is scoped to the given folder. The results come back in a paged container
        // that is flattened with toList.
        val result = api.list.advancedSearch(
            folder,
            filterString,
            Sort.FileName,
            Direction.ASC
        )

        if (result is CgiResult.Success) {
            val pagedResult = result.data
            val files = pagedResult?.toList() ?: emptyList()
            // Results without a parent path get the searched folder's full path
            val pathDeque = folder.getParentPath()?.toMutableList() ?: mutableListOf()
            pathDeque.add(folder.path)
            files.forEach { file ->
                if (file.getParentPath() == null) {
                    // Every item missing a parent receives the same pathDeque list object, so
                    // changing one item's list changes it for all of them.
                    file.parentPath = pathDeque
                }
            }
            DebugLog.log("QfileAiActionHandler: queryNasFiles total=${pagedResult?.total}, returned=${files.size}")
            return files
        } else {
            DebugLog.logE("QfileAiActionHandler: advancedSearch failed")
            return null
        }
    } catch (e: Exception) {
        DebugLog.logE("QfileAiActionHandler: queryNasFiles exception")
        DebugLog.log(e)
        // Exceptions are logged and turned into null, the same result as a failed search.
        return null
    }
}
