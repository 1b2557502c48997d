package com.zendavel.qfile.data.file.action

/** What a file action request returned: its [status] and, for a background task, its [pid]. */
data class FileActionResult(val status: FileAction.Status, val pid: String = "")
