package com.zendavel.qfile.model.filetransfer.autoupload.worker

import android.content.Context
import android.content.pm.ServiceInfo
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadInterrupt
import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadInterruptChannel
import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadWakeSignal
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError
import com.lanmetro.common.library.sdcard.QCL_StorageHelper
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import com.zendavel.qfile.repository.filetransfer.TaskCount

/**
 * Upload loop: foregrounds the transfer, drives the uploads via [WorkerAutoUploadJobRunner],
 * listens for interrupts and wake signals, and treats "no executable task" as success.
 *
 * The coroutine root is a [supervisorScope] so one child crash does not take down the whole uploader.
 */
class AutoUploadUploadWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    override suspend fun getForegroundInfo(): ForegroundInfo {
        // The counts start at zero; the progress collector updates them once task counts arrive.
        val notification = AutoUploadWorkerNotifier(applicationContext).buildRunningNotification(0, 0, 0)
        return ForegroundInfo(
            -3,
            notification,
            ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC,
        )
    }

    override suspend fun doWork(): Result = supervisorScope {
        DebugLog.log("$TAG doWork: start upload loop")
        // Prepare the storage options helper before any transfer starts.
        QCL_StorageHelper.determineStorageOptions(applicationContext)
        val roomDb = QfileApplication.roomDb
        val taskDao = roomDb.autoUploads()
        val notifier = AutoUploadWorkerNotifier(applicationContext)
        // Counts are read only from this start time, so notification totals cover this session and
        // not earlier runs.
        val sessionStartTime = System.currentTimeMillis()
        val attempt = inputData.getInt("retry_attempt", 0)

        // Log unexpected errors from the stats/interrupt/signal jobs below so a crash there
        // does not fail the whole CoroutineWorker.
        val exceptionHandler = CoroutineExceptionHandler { _, t ->
            DebugLog.log("$TAG uncaught coroutine error: $t")
        }
        // Children launched on jobScope report failures to this handler; under supervisorScope a
        // failed child does not cancel its siblings or doWork.
        val jobScope = this + exceptionHandler

        // Put tasks left Running back to Waiting.
        taskDao.updateStatusByStatusGroup(arrayOf(TaskStatus.Running), TaskStatus.Waiting)

        val jobRunner = WorkerAutoUploadJobRunner(applicationContext, jobScope, attempt)

        // This returns before setForeground, so no running notification is shown, but paused or
        // failed tasks left from earlier runs can still get unblock or retry work.
        if (!jobRunner.hasExecutableTask()) {
            DebugLog.log("$TAG no executable task; skip foreground and finish")
            scheduleUnblockIfNeeded(attempt)
            return@supervisorScope Result.success()
        }
        notifier.cancelFinish()
        // The system may deny the foreground service; not fatal - stay in background and
        // cancel the running notification when the loop ends.
        val foregroundOk = try {
            setForeground(getForegroundInfo())
            true
        } catch (e: Exception) {
            DebugLog.log("$TAG setForeground denied, continue in background: $e")
            false
        }

        // Maintain progress notification; distinctUntilChanged skips repeated counts.
        jobScope.launch {
            taskDao.getTaskCountsFlow(sessionStartTime).distinctUntilChanged().collect { statusCounts ->
                val stats = statusCounts.aggregate()
                notifier.updateRunning(stats.remain, stats.fail, stats.complete)
            }
        }

        // Bridge worker interrupts: one task / one type / one server / everything.
        jobScope.launch {
            AutoUploadInterruptChannel.interrupts.collect { interrupt ->
                when (interrupt) {
                    is AutoUploadInterrupt.CancelTask -> {
                        jobRunner.cancelJob(interrupt.taskId, interrupt.reason)
                        // The task is cancelled if it is running and also dropped from the pending
                        // queue, so it is not started later.
                        jobRunner.removePendingTaskById(interrupt.taskId)
                    }
                    is AutoUploadInterrupt.CancelTasksByType -> jobRunner.cancelJobs(
                        interrupt.reason,
                        predictForJob = { it.task.taskType == interrupt.taskType },
                        predictForPendingTask = { it.taskType == interrupt.taskType },
                    )
                    is AutoUploadInterrupt.CancelTasksByServer -> jobRunner.cancelJobs(
                        interrupt.reason,
                        predictForJob = { it.task.serverId == interrupt.serverId },
                        predictForPendingTask = { it.serverUid == interrupt.serverId },
                    )
                    is AutoUploadInterrupt.CancelAll -> jobRunner.cancelAllJob(interrupt.reason)
                }
            }
        }
        // A wake signal during the loop may unblock queued work.
        jobScope.launch {
            AutoUploadWakeSignal.signals.collect {
                // Don't reopen gates on a stale signal once the loop is already done.
                if (!jobRunner.isDrained) jobRunner.checkRunningJob()
            }
        }

        try {
            jobRunner.registerGatingListeners()
            jobRunner.resetUploadRestriction()
            jobRunner.checkRunningJob()
            // Suspend until the queue is empty and the running job has returned.
            jobRunner.awaitDrained()
            val stats =
                taskDao.getTaskCountsFlow(sessionStartTime).first().aggregate()
            notifier.showFinish(fail = stats.fail, complete = stats.complete)
            // This uses the runner's retryAttempt rather than the input attempt, because the
            // runner may have changed it during the loop.
            scheduleUnblockIfNeeded(jobRunner.retryAttempt)
        } finally {
            jobRunner.unregisterGatingListeners()
            // This runs again in finally so the restriction is reset even when the loop ends by
            // cancellation or exception.
            jobRunner.resetUploadRestriction()
            // supervisorScope does not return until every child finishes, so the progress,
            // interrupt and wake-signal collectors launched above are cancelled here to let doWork
            // complete.
            coroutineContext.cancelChildren()
            if (!foregroundOk) notifier.cancelRunning()
            // NonCancellable lets the re-enqueue check and enqueue still run when the worker
            // itself is being stopped and this coroutine is already cancelled.
            withContext(NonCancellable) {
                // Re-enqueue only when executable work remains.
                if (jobRunner.hasExecutableTask()) {
                    // APPEND_OR_REPLACE chains the new run behind this one instead of dropping it
                    // while this worker is still active.
                    AutoUploadWorkScheduler.enqueueUploadWork(
                        applicationContext, jobRunner.retryAttempt, ExistingWorkPolicy.APPEND_OR_REPLACE,
                    )
                }
            }
        }
        Result.success()
    }

    /**
     * Queue "unblock" one-shots (wifi / charging / cellular network) when some tasks were paused
     * waiting on a restriction, and a retry one-shot (capped by attempt) when some tasks Failed.
     */
    private suspend fun scheduleUnblockIfNeeded(attempt: Int) {
        val roomDb = QfileApplication.roomDb
        val taskDao = roomDb.autoUploads()
        val settings = Settings()
        val pausedWifiOnly =
            taskDao.hasTaskWithGivenStatusAndError(arrayOf(TaskStatus.Paused), listOf(TransferError.WifiOnly))
        // The Wi-Fi branch applies only when Wi-Fi-only is on and a WifiOnly pause exists;
        // otherwise the charging rule is checked.
        val wantConstraint = when {
            settings.autoUpload.isWifiOnly && pausedWifiOnly -> true
            settings.autoUpload.uploadOnlyOnCharging ->
                taskDao.hasTaskWithGivenStatusAndError(
                    arrayOf(TaskStatus.Paused), listOf(TransferError.BatteryChargingOnly),
                )
            else -> false
        }
        // With Wi-Fi-only off, paused WifiOnly tasks come from the video-over-cellular restriction.
        val wantCellular = !settings.autoUpload.isWifiOnly
                && !settings.autoUpload.allowVideoUploadUnderCellularNetwork
                && pausedWifiOnly
        // At most one condition work is queued, and the Wi-Fi/charging constraint wins over the
        // cellular one.
        when {
            wantConstraint -> AutoUploadWorkScheduler.enqueueConditionWork(applicationContext)
            wantCellular -> AutoUploadWorkScheduler.enqueueConditionWork(
                applicationContext, requireUnmetered = true,
            )
        }
        val hasFailed = taskDao.getCount(arrayOf(TaskStatus.Failed)) > 0
        // With attempt 2 and a cap of 3, retry work is queued as attempt 3; once attempt reaches
        // the cap, no retry is queued.
        if (hasFailed && attempt < AutoUploadWorkScheduler.retryCap) {
            AutoUploadWorkScheduler.enqueueRetryWork(applicationContext, attempt + 1)
        }
    }

    companion object {
        private const val TAG = "AutoUploadUploadWorker"
    }
}

/**
 * Stopped counts nowhere; e.g. Running 2, Waiting 3, Failed 1, Stopped 4 gives (5, 1, 0). Empty
 * list gives zeros.
 */
internal fun List<TaskCount>.aggregate(): UploadCounts {
    var uploading = 0
    var failed = 0
    var done = 0
    forEach { item ->
        when (item.status) {
            TaskStatus.Running, TaskStatus.Paused, TaskStatus.Waiting -> uploading += item.count
            TaskStatus.Failed -> failed += item.count
            TaskStatus.Skipped, TaskStatus.Success -> done += item.count
            TaskStatus.Stopped -> Unit
        }
    }
    return UploadCounts(uploading, failed, done)
}
