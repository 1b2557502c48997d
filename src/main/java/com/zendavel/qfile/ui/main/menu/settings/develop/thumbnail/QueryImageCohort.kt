/*
 * Times one listing of a folder's first limit items and counts the images among them, returning
 * null when the listing fails.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

import com.zendavel.qfile.common.LimitedList
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi

/**
 * First = folder total file count
 * Second = image count
 * Third = time
 */
suspend fun queryImageCohort(api: QfileApi, file: FileItem, limit: Int): Triple<Int, Int, Long>? {
    val settings = Settings()

    // The measured time covers only the getFilesInFolder call.
    val timeBeforeGetListFlow = System.currentTimeMillis()
    val result = api.list.getFilesInFolder(file, 0, limit, settings.sortType, settings.direction)

    // First, get result
    val data = (result as? CgiResult.Success)?.data as LimitedList<FileItem>? ?: return null
    val time = System.currentTimeMillis().minus(timeBeforeGetListFlow)

    // Third, count image
    val count = data.count { it.type is Type.File.Image  }
    // total is the whole folder's count, but count covers only listed items: limit 50 in a
    // 200-file folder gives (200, images among 50, ms).
    return Triple(data.total, count, time)
}
