/*
 * Pairs a FileItem with a caller-supplied stableId string.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

import com.zendavel.qfile.data.file.FileItem

data class TransientThumbnailInput(
    val stableId: String,
    val fileItem: FileItem,
)
