package com.zendavel.qfile.model.filetransfer.autoupload

/**
 * Interrupt signal sent through [AutoUploadInterruptChannel] to cancel pending or running
 * auto-upload tasks.
 */
sealed interface AutoUploadInterrupt {
    /** Human-readable cause of the interrupt. */
    val reason: String

    /** Cancel every auto-upload task. */
    data class CancelAll(override val reason: String) : AutoUploadInterrupt

    /** Cancel only tasks bound to a specific server. */
    data class CancelTasksByServer(
        val serverId: String,
        override val reason: String,
    ) : AutoUploadInterrupt

    /** Cancel only tasks of a specific task type. */
    data class CancelTasksByType(
        val taskType: Int,
        override val reason: String,
    ) : AutoUploadInterrupt

    /** Cancel a single task by its [com.zendavel.qfile.repository.filetransfer.autoupload.AutoUploadTask.uid]. */
    data class CancelTask(
        val taskId: Long,
        override val reason: String,
    ) : AutoUploadInterrupt
}
