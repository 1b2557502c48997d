package com.zendavel.qfile.model.filetransfer.autoupload

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.filetransfer.ConcurrentUploadRestriction
import com.zendavel.qfile.model.filetransfer.TransferJobManager
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.autoupload.AutoUploadTask
import kotlinx.coroutines.CoroutineScope

/**
 * Shared batch dispatch and concurrent-upload-restriction bookkeeping for auto-upload runners.
 *
 * Subclasses implement:
 * - [loadExecutableTasks] to load candidate tasks
 * - [createJob] to construct the source-specific job
 * - [onBatchStart] to seed source-specific state for a fresh batch
 * - [onJobResult] to handle a finished job
 * - [onAnomalyRestart] to restart after an inconsistent lock state
 *
 * And may override [onLoopIdle].
 */
abstract class AutoUploadJobRunner(
    scope: CoroutineScope,
    jobLimit: Int,
) : TransferJobManager<AutoUploadJob, AutoUploadJob.JobResult>(scope, jobLimit), ConcurrentUploadRestrictionCallback {
    private val autoUploadTable = QfileApplication.roomDb.autoUploads()

    private val uploadRestriction by lazy { ConcurrentUploadRestriction<TaskInfo>() }

    /**
     * -1 means no batch is running. The first non-empty batch sets it, and an empty poll resets
     * it.
     */
    private var startUploadTimeMs: Long = -1

    protected abstract suspend fun loadExecutableTasks(
        size: Int,
        excludeUids: List<Long>,
    ): List<AutoUploadTask>

    protected abstract fun createJob(task: AutoUploadTask): AutoUploadJob

    /**
     * Called on the first non-empty batch since the previous batch — i.e. whenever
     * [startUploadTimeMs] was reset to `-1`.
     */
    protected abstract fun onBatchStart(startTimeMs: Long)

    /** Called when all jobs are done but upload locks were still held or pending; the locks have been reset. */
    protected abstract fun onAnomalyRestart()

    /**
     * Called from [onAllJobDone] when no upload lock is held or pending.
     *
     * Default no-op.
     */
    protected open fun onLoopIdle() {}

    /**
     * A null result carries nothing to report and is ignored.
     */
    override fun onJobComplete(result: AutoUploadJob.JobResult?) {
        result?.let { onJobResult(it) }
    }

    protected abstract fun onJobResult(result: AutoUploadJob.JobResult)

    /**
     * Collects up to [size] jobs: pending tasks that are still waiting first, then freshly loaded
     * tasks. On the first non-empty batch since the previous one, stamps the start time, re-stamps
     * the queue time of all waiting rows and notifies [onBatchStart].
     */
    override suspend fun getNextExecutableTask(size: Int): List<AutoUploadJob> {
        // Pending tasks that are no longer waiting are dropped from the restriction as we go.
        val (list, pendingList) = uploadRestriction.getPendingTaskLists(size)
        val readyList = mutableListOf<AutoUploadTask>()
        val readyIdList = mutableListOf<Long>()
        if (list.isNotEmpty()) {
            // A pending task whose row has left Waiting releases its pending slot instead of being
            // dispatched.
            for (task in autoUploadTable.getTasks(list)) {
                if (task.status != TaskStatus.Waiting) {
                    uploadRestriction.removePendingTask(task.uid)
                    continue
                }
                readyList.add(task)
                readyIdList.add(task.uid)
            }
        }
        // Fill only what is left: with size 5 and 2 pending tasks still waiting, 3 fresh tasks are
        // loaded.
        if (size - readyList.size > 0) {
            // Excluding ready and still-pending ids keeps a task that is already queued or waiting
            // for a lock from being loaded twice.
            readyList.addAll(loadExecutableTasks(size - readyList.size, readyIdList + pendingList))
        }

        if (readyList.isEmpty()) {
            // Nothing left to dispatch; the next non-empty batch starts a new one.
            if (startUploadTimeMs != -1L) {
                startUploadTimeMs = -1
            }
            return emptyList()
        }

        // Every Waiting row gets the batch start as its queue time. The in-memory copies were read
        // before this update, so they are stamped too, keeping jobs consistent with the table.
        if (startUploadTimeMs == -1L) {
            startUploadTimeMs = System.currentTimeMillis()
            onBatchStart(startUploadTimeMs)

            autoUploadTable.updateStatusAndQueueTimeByStatusGroup(
                groupStatus = arrayOf(TaskStatus.Waiting),
                toStatus = TaskStatus.Waiting,
                queueTime = startUploadTimeMs,
            )
            readyList.forEach {
                it.queueTime = startUploadTimeMs
            }
        }

        return readyList.map { createJob(it) }
    }

    override fun onAllJobDone() {
        val (processing, waiting) = uploadRestriction.restrictionState
        // With no lock held or pending after every job ended, the loop finished cleanly.
        if (processing <= 0 && waiting <= 0) {
            onLoopIdle()
            return
        }
        // Locks are still held or pending with no job running: reset them and restart.
        uploadRestriction.reset()
        onAnomalyRestart()
    }

    override suspend fun cancelAllJob(
        reason: String,
        cancelResult: ((Boolean) -> Unit)?,
    ) {
        // Drop all held and pending upload locks before cancelling.
        uploadRestriction.reset()
        super.cancelAllJob(reason, cancelResult)
    }

    suspend fun cancelJobs(
        reason: String,
        predictForJob: (AutoUploadJob) -> Boolean,
        predictForPendingTask: (TaskInfo) -> Boolean,
        cancelResult: ((Boolean) -> Unit)? = null,
    ) {
        // Pending tasks are not jobs yet, so predictForJob cannot reach them. They are removed
        // from the restriction separately.
        uploadRestriction.removePendingTask(predictForPendingTask)
        super.cancelJobs(reason, predictForJob, cancelResult)
    }

    override fun lockUpload(
        path: String,
        name: String,
        info: TaskInfo,
    ): Boolean = uploadRestriction.acquireLock(path, name, info)

    override fun releaseUpload(
        path: String,
        name: String,
        info: TaskInfo,
    ) {
        uploadRestriction.releaseLock(path, name, info)
    }

    fun removePendingTaskById(taskId: Long) {
        uploadRestriction.removePendingTask(taskId)
    }

    fun resetUploadRestriction() {
        uploadRestriction.reset()
    }
}
