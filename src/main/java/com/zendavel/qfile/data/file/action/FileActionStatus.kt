package com.zendavel.qfile.data.file.action

/**
 * One background task on the NAS: which [fileAction] bit it runs, its [taskId], how far it is
 * ([status], [progress] 0-100), the NAS's [errorCode] (0 if none), the [fileName] it works on and
 * its [speed] in bytes a second.
 */
data class FileActionStatus(
    val fileAction: Long,
    val taskId: String,
    val status: FileAction.Status,
    val progress: Int,
    val errorCode: Int = 0,
    val fileName: String = "",
    val speed: Long = 0,
)
