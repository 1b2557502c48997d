package com.zendavel.qfile.model.filetransfer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Keeps up to [jobLimit] transfer jobs running in [scope]. [checkRunningJob] fills the free slots
 * from [getNextExecutableTask]; each finished job hands its result to [onJobComplete] and frees its
 * slot, and when no job is left and none can be had, [onAllJobDone] is called.
 */
abstract class TransferJobManager<J : TransferJob<R>, R>(val scope: CoroutineScope, private val jobLimit: Int) {
    private val mutex = Mutex()
    private val runningJobs = mutableListOf<J>()

    abstract suspend fun getNextExecutableTask(size: Int): List<J>
    abstract fun onJobComplete(result: R?)
    abstract fun onAllJobDone()

    /** A snapshot of the jobs that run now. */
    val jobs: List<J>
        get() = synchronized(runningJobs) { runningJobs.toList() }

    fun checkRunningJob() {
        scope.launch { fillJobs() }
    }

    private suspend fun fillJobs() {
        mutex.withLock {
            val free = jobLimit - synchronized(runningJobs) { runningJobs.size }
            if (free <= 0) return
            val next = getNextExecutableTask(free)
            if (next.isEmpty()) {
                if (synchronized(runningJobs) { runningJobs.isEmpty() }) onAllJobDone()
                return
            }
            next.forEach { job ->
                synchronized(runningJobs) { runningJobs.add(job) }
                job.execute { result ->
                    synchronized(runningJobs) { runningJobs.remove(job) }
                    onJobComplete(result)
                    checkRunningJob()
                }
            }
        }
    }

    fun isTaskRunning(taskId: Long): Boolean = jobs.any { it.taskId == taskId }

    /** Cancels the running job of [taskId], if any. */
    open suspend fun cancelJob(taskId: Long, reason: String, cancelResult: ((Boolean) -> Unit)? = null) =
        cancelJobs(reason, { it.taskId == taskId }, cancelResult)

    open suspend fun cancelAllJob(reason: String, cancelResult: ((Boolean) -> Unit)? = null) =
        cancelJobs(reason, { true }, cancelResult)

    /** Cancels the running jobs that [predictForJob] picks; [cancelResult] tells whether there was one. */
    open suspend fun cancelJobs(reason: String, predictForJob: (J) -> Boolean, cancelResult: ((Boolean) -> Unit)? = null) {
        val picked = jobs.filter(predictForJob)
        picked.forEach { it.cancel(reason) }
        cancelResult?.invoke(picked.isNotEmpty())
    }
}
