package com.zendavel.qfile.data.file

/** Size and content counts of one NAS folder. */
data class FolderInfo(val size: Long, val fileCount: Int, val folderCount: Int)
