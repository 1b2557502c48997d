/*
 * Reads the album and folder auto upload server ids together for the device list.
 */
package com.zendavel.qfile.ui.login.devices

import com.zendavel.qfile.model.filetransfer.autoupload.AlbumAutoUploadConfig
import com.zendavel.qfile.model.filetransfer.autoupload.FolderAutoUploadConfig

internal suspend fun loadAutoUploadServerIds(): Pair<String?, String?> {
    val albumServerId = AlbumAutoUploadConfig.getSettingServerId()
    val folderServerId = FolderAutoUploadConfig.getSettingServerId()
    // The pair is ordered album first, folder second, and either id may be null.
    return albumServerId to folderServerId
}
