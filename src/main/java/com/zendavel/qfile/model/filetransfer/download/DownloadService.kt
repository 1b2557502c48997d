/*
 * Builds download jobs from the waiting rows of the download table and answers the transfer
 * service's questions about that table: how many tasks are active, failed or done, and which ones
 * to requeue. Rows already handed out are passed in as excluded ids, so a call returns only new
 * work. A requeue turns failed or paused rows back into waiting ones with a fresh queue time,
 * which sends them behind the rows already waiting.
 */
package com.zendavel.qfile.model.filetransfer.download

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.filetransfer.TransferJobService
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError

/** Runs the waiting tasks of the download table, oldest queued first. */
class DownloadService : TransferJobService<DownloadJob, DownloadJob.JobResult>() {
    override val startPageType = 1
    override val notificationId = 0x444c
    override val channelId = "Download"

    /**
     * A getter, so each use asks the database for the DAO again rather than keeping one.
     */
    private val table get() = QfileApplication.roomDb.downloads()

    /**
     * Excluded ids are dropped before take, so size counts only new jobs; ties on queueTime fall
     * back to uid, e.g. size 2 with rows (uid 5, t 10), (uid 3, t 10), (uid 7, t 5) gives 7 then
     * 3.
     */
    override suspend fun waitingTasks(size: Int, excludeIds: List<Long>): List<DownloadJob> =
        table.getTaskWithStatus(TaskStatus.Waiting)
            .filter { it.uid !in excludeIds }
            .sortedWith(compareBy({ it.queueTime }, { it.uid }))
            .take(size)
            .map { DownloadJob(this, it, manager.scope, QfileApplication.sessionModel, this, table) }

    override suspend fun taskCounts(): Triple<Int, Int, Int> {
        val counts = table.getTaskCounts().associate { it.status to it.count }
        fun sum(vararg s: TaskStatus) = s.sumOf { counts[it] ?: 0 }
        // A status with no count row adds 0; Paused and Stopped rows fall into none of the three
        // totals.
        return Triple(sum(TaskStatus.Waiting, TaskStatus.Running), sum(TaskStatus.Failed), sum(TaskStatus.Success, TaskStatus.Skipped))
    }

    override suspend fun requeueFailAndPausedTasks() {
        table.getTaskWithStatus(TaskStatus.Failed, TaskStatus.Paused).forEach {
            it.status = TaskStatus.Waiting
            it.error = TransferError.None
            // A fresh queue time puts the row behind those already waiting, since waitingTasks
            // orders by queueTime.
            it.queueTime = System.currentTimeMillis()
            table.update(it)
        }
    }

    override suspend fun requeueWifiOnlyTasks() = table.queueTaskWithError(TransferError.WifiOnly)
}
