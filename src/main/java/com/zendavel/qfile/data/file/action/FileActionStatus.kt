package com.zendavel.qfile.data.file.action

/**
 * One background task on the NAS: which [fileAction] bit it runs, its [taskId], how far it is
 * ([status], [progress] 0-100), the NAS's [errorCode] (0 if none) and the [fileName] it works on.
 */
data class FileActionStatus(
    val fileAction: Long,
    val taskId: String,
    val status: FileAction.Status,
    val progress: Int,
    val errorCode: Int = 0,
    val fileName: String = "",
)
