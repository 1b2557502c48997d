/*
 * Builds upload jobs from the upload table's executable rows and reports counts and requeues for
 * the transfer service. Each row becomes a cloud upload job when its info is cloud info, and a NAS
 * UploadJob otherwise. The counting groups match the download service's. Both requeues are left to
 * single DAO calls.
 */
package com.zendavel.qfile.model.filetransfer.upload

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.cloud.upload.UploadCloudJob
import com.zendavel.qfile.model.filetransfer.TransferJobService
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError
import com.zendavel.qfile.repository.filetransfer.upload.UploadInfo

/** Runs the waiting tasks of the upload table (to a NAS or the cloud drive), oldest added first. */
class UploadService : TransferJobService<BaseUploadJob, BaseUploadJob.JobResult>() {
    override val startPageType = 0
    override val notificationId = 0x554c
    override val channelId = "Upload"

    private val table get() = QfileApplication.roomDb.uploads()

    /**
     * NAS jobs get the recent-file DAO, so finished NAS uploads are recorded as recent files, and
     * get no concurrent-upload restriction callback.
     */
    override suspend fun waitingTasks(size: Int, excludeIds: List<Long>): List<BaseUploadJob> =
        table.getLatestExecutableTasks(size, excludeIds).map {
            // a task to the cloud drive goes through its account's cloud API
            (it.info as? UploadInfo.Cloud)?.let { cloud -> UploadCloudJob(this, it, cloud, manager.scope, this) }
                ?: UploadJob(this, it, manager.scope, QfileApplication.sessionModel, this, null, table, QfileApplication.roomDb.recentFileRecord())
        }

    override suspend fun taskCounts(): Triple<Int, Int, Int> {
        val counts = table.getTaskCounts().associate { it.status to it.count }
        fun sum(vararg s: TaskStatus) = s.sumOf { counts[it] ?: 0 }
        // Waiting and Running count as active, Success and Skipped as done; Paused and Stopped
        // rows are in none of the totals.
        return Triple(sum(TaskStatus.Waiting, TaskStatus.Running), sum(TaskStatus.Failed), sum(TaskStatus.Success, TaskStatus.Skipped))
    }

    override suspend fun requeueFailAndPausedTasks() = table.queueTasksWithStatusGroup(TaskStatus.Failed, TaskStatus.Paused)

    override suspend fun requeueWifiOnlyTasks() = table.queueTaskWithError(TransferError.WifiOnly)
}
