package com.zendavel.qfile.repository.filetransfer.autoupload

import com.zendavel.qfile.repository.filetransfer.TaskStatus

/** What the backup records take over from an album auto-upload task: its file, server and status. */
data class AutoUploadBackupInfo(val uid: Long, val path: String, val serverUid: String?, val status: TaskStatus)
