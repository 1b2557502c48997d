/*
 * Supplies a TransferJob.UpdateCallback that discards every progress and status change, for jobs
 * whose updates should not be reported, such as those built for removed tasks.
 */
package com.zendavel.qfile.model.filetransfer.autoupload

import com.zendavel.qfile.model.filetransfer.ProgressInfo
import com.zendavel.qfile.model.filetransfer.TransferJob
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError

internal object NoOpUpdateCallback : TransferJob.UpdateCallback {
    override fun onProgressChange(progress: ProgressInfo) = Unit
    override fun onTaskStatusChange(taskId: Long, status: TaskStatus, error: TransferError?) = Unit
}
