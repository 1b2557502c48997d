/*
 * Turns user commands, setting changes and system events (server logout and login, network,
 * charging, sleep) into task-table updates, cancel interrupts for running uploads and WorkManager
 * scheduling. Most actions run in one order: rewrite rows through the DAO from [table], send an
 * interrupt through AutoUploadInterruptChannel so running uploads of the affected tasks are
 * cancelled, then call kickUploadIfHasWork so the scheduler can enqueue upload work for any rows
 * left to upload. Requeue paths take their target status from queueStatusForType, which reads the
 * pause flags from Settings, so a paused type's tasks come back Stopped instead of Waiting.
 * restartModelAsync runs restartModel on the parallelism-one controlDispatcher and passes errors
 * to controlErrorHandler.
 */
package com.zendavel.qfile.model.filetransfer.autoupload

import android.content.Context
import androidx.work.ExistingWorkPolicy
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.model.filetransfer.autoupload.worker.AutoUploadWorkScheduler
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError
import com.zendavel.qfile.repository.filetransfer.autoupload.AutoUploadDao
import com.zendavel.qfile.repository.filetransfer.autoupload.AutoUploadTask
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * User and state-change actions on auto-upload tasks. Each action updates the task table,
 * sends the matching [AutoUploadInterrupt] through [AutoUploadInterruptChannel] and schedules
 * upload work where needed.
 *
 * Task type 0 is the album auto upload, task type 1 the folder auto upload.
 */
object AutoUploadControlActions {

    /**
     * Added to the context of the coroutine that restartModelAsync launches; the handler only logs
     * the exception and takes no other action.
     */
    internal val controlErrorHandler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
        DebugLog.log("AutoUploadControl error: $exception")
    }

    /** Runs control actions one at a time. */
    internal val controlDispatcher: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)

    /**
     * Arms the scan of one task type and enqueues a foreground catch-up so the first scan runs
     * immediately.
     */
    suspend fun enable(context: Context, taskType: Int) {
        // Any other taskType arms no scan, but the catch-up below is still enqueued.
        when (taskType) {
            0 -> AutoUploadWorkScheduler.armAlbumScanTrigger(context)
            1 -> AutoUploadWorkScheduler.armPeriodicScan(context)
        }
        // APPEND_OR_REPLACE adds to a pending catch-up chain, and starts a new chain if the
        // existing one has failed or been cancelled.
        AutoUploadWorkScheduler.foregroundCatchUp(context, ExistingWorkPolicy.APPEND_OR_REPLACE)
    }

    /** Cancels the scan of one task type and the tasks of that type. */
    suspend fun disable(context: Context, taskType: Int) {
        // Only scheduled work and running uploads are affected; the rows of this type keep their
        // current status.
        when (taskType) {
            0 -> AutoUploadWorkScheduler.cancelAlbumScan(context)
            1 -> AutoUploadWorkScheduler.cancelFolderScan(context)
        }
        AutoUploadInterruptChannel.send(AutoUploadInterrupt.CancelTasksByType(taskType, "Cancel By Model is not active"))
    }

    /** Pause one type: stops its waiting tasks, then cancels its tasks. */
    suspend fun pause(context: Context, taskType: Int) {
        // Only Waiting rows are changed in the table; rows of this type that are already Running
        // keep their status and are stopped only by the interrupt.
        table.updateStatusByStatusGroupAndTaskType(taskType, arrayOf(TaskStatus.Waiting), TaskStatus.Stopped, TransferError.None)
        AutoUploadInterruptChannel.send(AutoUploadInterrupt.CancelTasksByType(taskType, "Cancel By Model is not active"))
    }

    /** Resume one type: moves its failed and stopped tasks back to Waiting. */
    suspend fun resume(context: Context, taskType: Int) {
        // Paused rows are not included, so tasks paused for other reasons stay Paused. The kick
        // comes after the update so the scheduler can find the new Waiting rows.
        table.updateStatusByStatusGroupAndTaskType(taskType, arrayOf(TaskStatus.Failed, TaskStatus.Stopped), TaskStatus.Waiting, TransferError.None)
        kickUploadIfHasWork(context)
    }

    /** Queue one task and start the upload. */
    suspend fun startTask(context: Context, taskId: Long) {
        table.queueTask(taskId)
        kickUploadIfHasWork(context)
    }

    /** Stop one task. */
    suspend fun stopTask(context: Context, taskId: Long) {
        // The row is marked Stopped before the interrupt is sent.
        table.updateTaskStatus(taskId, TaskStatus.Stopped)
        AutoUploadInterruptChannel.send(AutoUploadInterrupt.CancelTask(taskId, "Cancel Task By User"))
    }

    /** Remove one task. Cleanup runs after the DB delete, and only for a task that was not running. */
    suspend fun removeTask(context: Context, taskId: Long) {
        // Read before the delete because the row is gone afterwards. It is null when the task does
        // not exist or is Running, so a running task still gets the interrupt but no cleanup.
        val taskToRemove = table.getTask(taskId)?.takeIf { it.status != TaskStatus.Running }
        table.deleteButSealedComplete(taskId)
        AutoUploadInterruptChannel.send(AutoUploadInterrupt.CancelTask(taskId, "Task Removed"))
        if (taskToRemove != null) afterTaskRemoved(context, listOf(taskToRemove))
    }

    /**
     * Start-all-incomplete: move failed / paused / stopped tasks to Waiting.
     */
    suspend fun startAllIncomplete(context: Context) {
        // With forceWaiting the pause setting is ignored: if the album type is paused, its Failed
        // rows still become Waiting.
        queueTasksWithStatusGroup(arrayOf(TaskStatus.Failed, TaskStatus.Paused, TaskStatus.Stopped), forceWaiting = true)
        kickUploadIfHasWork(context)
    }

    /**
     * Force overwrite on Skipped task, then queue the skipped tasks again.
     */
    suspend fun forceOverwriteOnSkippedTask(context: Context) {
        table.forceOverwriteOnSkippedTask()
        queueTasksWithStatusGroup(arrayOf(TaskStatus.Skipped), forceWaiting = true)
        kickUploadIfHasWork(context)
    }

    /** Stop-all-incomplete: stop every waiting/paused/running/failed task. */
    suspend fun stopAllIncomplete(context: Context) {
        // Running rows are marked Stopped in the table as well as interrupted by CancelAll;
        // Success and Skipped rows are left as they are.
        table.updateStatusByStatusGroup(
            arrayOf(TaskStatus.Waiting, TaskStatus.Paused, TaskStatus.Running, TaskStatus.Failed),
            TaskStatus.Stopped,
        )
        AutoUploadInterruptChannel.send(AutoUploadInterrupt.CancelAll("Cancel Task By User"))
    }

    /** Remove-all-incomplete: delete every non-complete task then clean queue and upload files. */
    suspend fun removeAllIncomplete(context: Context) {
        // This list omits Running, but the delete below includes Running, so running tasks are
        // deleted and interrupted without being passed to afterTaskRemoved.
        val taskToRemove = table.getTaskWithStatus(TaskStatus.Waiting, TaskStatus.Stopped, TaskStatus.Failed, TaskStatus.Paused)
        table.deleteAllWithStatus(
            arrayOf(TaskStatus.Waiting, TaskStatus.Running, TaskStatus.Stopped, TaskStatus.Failed, TaskStatus.Paused),
        )
        AutoUploadInterruptChannel.send(AutoUploadInterrupt.CancelAll("Task Removed"))
        afterTaskRemoved(context, taskToRemove)
    }

    /** Remove-all-task except running tasks, then clean queue and upload files. */
    suspend fun removeAllTask(context: Context) {
        // Every row except Running is passed to cleanup, whether or not deleteAllButSealedComplete
        // removes it.
        val taskToRemove = table.getAllTask().filter { it.status != TaskStatus.Running }
        table.deleteAllButSealedComplete()
        AutoUploadInterruptChannel.send(AutoUploadInterrupt.CancelAll("Task Removed"))
        afterTaskRemoved(context, taskToRemove)
    }

    /**
     * Remove-all-complete: seals the successful and skipped tasks.
     */
    suspend fun removeAllComplete(context: Context) {
        // No rows are deleted and no interrupt is sent; only the seal flag of finished rows is
        // set.
        table.updateSealStateWithStatus(arrayOf(TaskStatus.Success, TaskStatus.Skipped), true)
    }

    /**
     * Start-all-incomplete Task with the given network/charge check flags.
     */
    suspend fun startAllIncompleteTaskSkipCheck(context: Context, checkNetwork: Boolean, checkCharge: Boolean) {
        // Running uploads are cancelled first, then Paused, Running and Failed rows get the given
        // check flags and the Waiting status passed as the last argument.
        AutoUploadInterruptChannel.send(AutoUploadInterrupt.CancelAll("Setting Change"))
        table.updateCheckNetworkFlagForStatusGroup(
            arrayOf(TaskStatus.Paused, TaskStatus.Running, TaskStatus.Failed),
            checkNetwork,
            checkCharge,
            TaskStatus.Waiting,
        )
        kickUploadIfHasWork(context)
    }

    /**
     * Applies a changed auto-upload setting to the queued and running tasks.
     * [taskType] selects the album or folder settings for changes that are specific to one type.
     */
    suspend fun changeSetting(context: Context, changeType: SettingChange, taskType: Int = -1) {
        // taskType defaults to -1, so a type-specific change sent without a type matches neither
        // branch of the inner when and has no effect.
        when (changeType) {
            is SettingChange.UploadWifiOnly -> if (!changeType.new) {
                // Turning wifi-only off requeues the tasks that failed with a network-related
                // error, kicks the upload and replaces the condition work.
                restartWifiOnlyTasks()
                kickUploadIfHasWork(context)
                AutoUploadWorkScheduler.enqueueConditionWork(context, ExistingWorkPolicy.REPLACE)
            } else {
                AutoUploadWorkScheduler.enqueueConditionWork(context, ExistingWorkPolicy.REPLACE)
                // Only when currentType equals 3 are uploads interrupted and Waiting and Running
                // rows given the WifiOnly error; otherwise only the condition work above is
                // replaced.
                if (QfileApplication.networkState.currentType == 3) {
                    AutoUploadInterruptChannel.send(AutoUploadInterrupt.CancelAll("Cancel By Wifi Only"))
                    table.updateErrorByStatusGroup(TransferError.WifiOnly, arrayOf(TaskStatus.Waiting, TaskStatus.Running))
                    kickUploadIfHasWork(context)
                }
            }
            is SettingChange.UploadVideoUsingCellular -> if (changeType.new) {
                restartWifiOnlyTasks()
                kickUploadIfHasWork(context)
                AutoUploadWorkScheduler.enqueueConditionWork(context, ExistingWorkPolicy.REPLACE)
            } else if (QfileApplication.networkState.currentType != 2) {
                AutoUploadInterruptChannel.send(AutoUploadInterrupt.CancelAll("Setting Change"))
                kickUploadIfHasWork(context)
                AutoUploadWorkScheduler.enqueueConditionWork(context, ExistingWorkPolicy.REPLACE)
            }
            is SettingChange.UploadOnCharging -> if (!changeType.new) {
                // Dropping the charging requirement moves rows whose error is BatteryChargingOnly
                // back to Waiting.
                table.updateStatusByErrorType(TaskStatus.Waiting, TransferError.BatteryChargingOnly)
                kickUploadIfHasWork(context)
                AutoUploadWorkScheduler.enqueueConditionWork(context, ExistingWorkPolicy.REPLACE)
            } else {
                // Requiring charging changes no rows here; it only interrupts all uploads and
                // replaces the condition work.
                AutoUploadInterruptChannel.send(AutoUploadInterrupt.CancelAll("Setting Change"))
                kickUploadIfHasWork(context)
                AutoUploadWorkScheduler.enqueueConditionWork(context, ExistingWorkPolicy.REPLACE)
            }
            is SettingChange.ShowNotification -> {
                // Does not affect the tasks.
            }
            is SettingChange.ExcludeDownloadFolderContent -> {
                // Enqueues a catch-up scan and does not touch existing rows.
                AutoUploadWorkScheduler.foregroundCatchUp(context, ExistingWorkPolicy.APPEND_OR_REPLACE)
            }
            else -> when (taskType) {
                // Settings specific to one type go to the album or folder handler.
                0 -> changeAlbumSetting(context, changeType)
                1 -> changeFolderSetting(context, changeType)
            }
        }
    }

    /**
     * Re-applies the album and folder auto-upload settings: stops everything when neither is set,
     * otherwise disables the type without a setting and reconciles the scheduled work.
     */
    suspend fun restartModel(context: Context) {
        // androidWorkerEnabled comes from the album setting and is used for type 0;
        // cameraWorkerEnabled comes from the folder setting and is used for type 1.
        val androidWorkerEnabled = AlbumAutoUploadConfig.hasSetting()
        val cameraWorkerEnabled = FolderAutoUploadConfig.hasSetting()
        // With neither setting present, the unblock work is cancelled too, and the early return
        // skips reconcile and the catch-up.
        if (!androidWorkerEnabled && !cameraWorkerEnabled) {
            AutoUploadInterruptChannel.send(AutoUploadInterrupt.CancelAll("Cancel By Model is not active"))
            AutoUploadWorkScheduler.cancelAlbumScan(context)
            AutoUploadWorkScheduler.cancelFolderScan(context)
            AutoUploadWorkScheduler.cancelUnblockWork(context)
            return
        }
        // Each disable call also sends CancelTasksByType for its type.
        if (!androidWorkerEnabled) disable(context, 0)
        if (!cameraWorkerEnabled) disable(context, 1)
        AutoUploadWorkScheduler.reconcile(context)
        AutoUploadWorkScheduler.foregroundCatchUp(context, ExistingWorkPolicy.APPEND_OR_REPLACE)
    }

    /** Runs [restartModel] in the application scope on [controlDispatcher]. */
    fun restartModelAsync(context: Context = QfileApplication.applicationContext): Job =
        QfileApplication.appScope.launch(controlDispatcher + controlErrorHandler) {
            restartModel(context)
        }

    /**
     * Restart tasks with [TaskStatus.Failed] or [TaskStatus.Paused].
     */
    suspend fun retryFailAndPauseTask(context: Context) {
        // Unlike startAllIncomplete, this honours the pause setting: if the folder type is paused,
        // its Failed and Paused rows become Stopped while album rows become Waiting.
        queueTasksWithStatusGroup(arrayOf(TaskStatus.Failed, TaskStatus.Paused), forceWaiting = false)
        kickUploadIfHasWork(context)
    }

    /**
     * Cancels the retry work while sleeping; onLeaveSleep enqueues it again.
     */
    fun onEnterSleep(context: Context) {
        AutoUploadWorkScheduler.cancelRetryWork(context)
    }

    fun onLeaveSleep(context: Context) {
        AutoUploadWorkScheduler.enqueueRetryWork(context)
    }

    /**
     * Only album rows (type 0) for this serverId are changed.
     */
    suspend fun onServerLoggedOut(serverId: String) {
        withContext(Dispatchers.IO) {
            val taskType = 0
            // Rows that already carry the ServerLoggedOut error for this server are updated first,
            // so the rows tagged by the next call are not affected by this one during this call.
            table.updateStatusByErrorType(TaskStatus.Skipped, TransferError.ServerLoggedOut, serverId)
            // Running and Waiting rows for the server are set to Waiting with the ServerLoggedOut
            // error before the interrupt cancels the running uploads.
            table.updateStatusByStatusGroupAndTaskTypeAndServerId(
                taskType,
                serverId,
                arrayOf(TaskStatus.Running, TaskStatus.Waiting),
                TaskStatus.Waiting,
                TransferError.ServerLoggedOut,
            )
            AutoUploadInterruptChannel.send(
                AutoUploadInterrupt.CancelTasksByType(taskType, "Cancel By Model is not active"),
            )
        }
    }

    suspend fun onServerLoggedIn(context: Context, serverId: String) {
        withContext(Dispatchers.IO) {
            val taskType = 0
            // The rows returned here are the ones passed to the next update, so only tasks tagged
            // during this login are moved on.
            val affectedTask = table.updateErrorByTaskType(
                TransferError.ServerLoggedOut,
                serverId,
                TaskStatus.Paused,
                queueStatusForType(taskType),
                taskType,
            )
            table.updateStatusAndErrorByErrorTypeAndTaskIdForServerLogout(
                TaskStatus.Paused,
                TransferError.None,
                TransferError.ConnectionFail,
                TaskStatus.Failed,
                affectedTask,
            )
            // Kicked inside the IO context after both updates, so the scheduler sees the requeued
            // rows.
            kickUploadIfHasWork(context)
        }
    }

    /**
     * Only the album handler reacts to NamingRule, folder structure and create-date changes;
     * anything else is ignored.
     */
    private suspend fun changeAlbumSetting(
        context: Context,
        changeType: SettingChange,
    ) {
        when (changeType) {
            is SettingChange.NamingRule -> AutoUploadInterruptChannel.send(AutoUploadInterrupt.CancelTasksByType(0, "Setting Change"))
            is SettingChange.ServerAndDestination -> {
                AutoUploadInterruptChannel.send(AutoUploadInterrupt.CancelTasksByType(0, "Setting Change"))
                // The interrupt is sent before the rows are moved from oldServer to the new server
                // and destination, and the kick queues upload work once the rows are rewritten.
                table.updateNewServerAndDestination(0, changeType.oldServer, changeType.newServer, changeType.newDest, changeType.newDestDisplay)
                kickUploadIfHasWork(context)
            }
            is SettingChange.ConflictRule -> {
                AutoUploadInterruptChannel.send(AutoUploadInterrupt.CancelTasksByType(0, "Setting Change"))
                table.updateConflictStrategyByTaskType(0, changeType.new)
                kickUploadIfHasWork(context)
            }
            is SettingChange.UploadFolderStructureChange,
            is SettingChange.UploadUseCreateDateInsteadOfModifiedDate,
            is SettingChange.UploadHeifModeChange,
            -> {
                // No rows change here; interrupted album tasks are picked up again by the upload
                // work the kick enqueues.
                AutoUploadInterruptChannel.send(AutoUploadInterrupt.CancelTasksByType(0, "Setting Change"))
                kickUploadIfHasWork(context)
            }
            else -> {}
        }
    }

    /**
     * Folder tasks react only to server, conflict and HEIF changes.
     */
    private suspend fun changeFolderSetting(
        context: Context,
        changeType: SettingChange,
    ) {
        when (changeType) {
            is SettingChange.ServerAndDestination -> {
                AutoUploadInterruptChannel.send(AutoUploadInterrupt.CancelTasksByType(1, "Setting Change"))
                table.updateNewServerAndDestination(1, changeType.oldServer, changeType.newServer, changeType.newDest, changeType.newDestDisplay)
                kickUploadIfHasWork(context)
            }
            is SettingChange.ConflictRule -> {
                AutoUploadInterruptChannel.send(AutoUploadInterrupt.CancelTasksByType(1, "Setting Change"))
                table.updateConflictStrategyByTaskType(1, changeType.new)
                kickUploadIfHasWork(context)
            }
            is SettingChange.UploadHeifModeChange -> {
                // No rows change; interrupted folder tasks are picked up again by the kicked
                // upload work.
                AutoUploadInterruptChannel.send(AutoUploadInterrupt.CancelTasksByType(1, "Setting Change"))
                kickUploadIfHasWork(context)
            }
            else -> {}
        }
    }

    internal suspend fun restartWifiOnlyTasks() {
        // One timestamp is shared by both types, so requeued album and folder rows get the same
        // queue time.
        val now = System.currentTimeMillis()
        val wifiErrorGroup = arrayOf(TransferError.WifiOnly, TransferError.Unknown, TransferError.ConnectionFail, TransferError.NoNetwork)
        // Each type gets its status from queueStatusForType, so rows of a paused type become
        // Stopped, and the error is reset to None.
        table.updateStatusAndQueueTimeByErrorGroup(queueStatusForType(0), *wifiErrorGroup, newError = TransferError.None, queueTime = now, taskType = 0)
        table.updateStatusAndQueueTimeByErrorGroup(queueStatusForType(1), *wifiErrorGroup, newError = TransferError.None, queueTime = now, taskType = 1)
    }

    internal suspend fun restartChargeOnlyTasks() {
        val now = System.currentTimeMillis()
        // Uses the same update as restartWifiOnlyTasks, with BatteryChargingOnly in the group in
        // place of NoNetwork.
        val chargeErrorGroup = arrayOf(TransferError.WifiOnly, TransferError.Unknown, TransferError.ConnectionFail, TransferError.BatteryChargingOnly)
        table.updateStatusAndQueueTimeByErrorGroup(queueStatusForType(0), *chargeErrorGroup, newError = TransferError.None, queueTime = now, taskType = 0)
        table.updateStatusAndQueueTimeByErrorGroup(queueStatusForType(1), *chargeErrorGroup, newError = TransferError.None, queueTime = now, taskType = 1)
    }

    suspend fun onForegroundNetworkAvailable(context: Context) {
        // Both steps run on the IO dispatcher, whatever the caller's context.
        withContext(Dispatchers.IO) {
            restartWifiOnlyTasks()
            kickUploadIfHasWork(context)
        }
    }

    suspend fun onForegroundCharging(context: Context) {
        withContext(Dispatchers.IO) {
            restartChargeOnlyTasks()
            kickUploadIfHasWork(context)
        }
    }

    /** Status for newly queued tasks of a type: Stopped while that type is paused, otherwise Waiting. */
    internal fun queueStatusForType(taskType: Int): TaskStatus {
        // A new Settings object is read on every call, so the current pause flags are used.
        val settings = Settings()
        // Any type other than 0 or 1 returns Stopped. For example, type 0 with the album type
        // paused gives Stopped, type 0 unpaused gives Waiting, and -1 gives Stopped.
        val paused = when (taskType) {
            0 -> settings.autoUpload.album.isPaused
            1 -> settings.autoUpload.folder.isPaused
            else -> return TaskStatus.Stopped
        }
        if (paused) {
            return TaskStatus.Stopped
        }
        return TaskStatus.Waiting
    }

    private suspend fun queueTasksWithStatusGroup(statusGroup: Array<TaskStatus>, forceWaiting: Boolean) {
        // One timestamp is shared by both updates.
        val now = System.currentTimeMillis()
        val albumStatus = if (forceWaiting) TaskStatus.Waiting else queueStatusForType(0)
        val cameraStatus = if (forceWaiting) TaskStatus.Waiting else queueStatusForType(1)
        // Each type is updated separately because its target status may differ when only one type
        // is paused.
        table.updateStatusAndQueueTimeByStatusGroup(*statusGroup, status = albumStatus, queueTime = now, taskType = 0)
        table.updateStatusAndQueueTimeByStatusGroup(*statusGroup, status = cameraStatus, queueTime = now, taskType = 1)
    }

    private suspend fun afterTaskRemoved(context: Context, tasks: List<AutoUploadTask>) {
        // coroutineScope returns only after every coroutine that AfterTaskRemoved starts in this
        // scope has finished, and a failure in one of them is rethrown to the caller.
        coroutineScope {
            // Each removed task's job cleans up what it left on the NAS.
            AfterTaskRemoved(tasks, context)(this)
        }
    }

    internal suspend fun kickUploadIfHasWork(context: Context) {
        // The scheduler decides whether there is work; this only forwards the request.
        AutoUploadWorkScheduler.enqueueUploadWorkIfHasWork(context)
    }

    /**
     * The getter looks up the DAO from the application database on every access and caches
     * nothing.
     */
    internal val table: AutoUploadDao
        get() = QfileApplication.roomDb.autoUploads()

    private val NoOpUpdateCallback = object : AutoUploadUpdateCallback {
        override fun onUpdateResult(successTask: Map<Int, ArrayList<com.zendavel.qfile.repository.filetransfer.autoupload.AutoUploadTask>>?) = Unit
        override fun onUpdateFailResult(e: Exception?) = Unit
        override fun onTokenExpired() = Unit
        override fun onDeleteUpdateRecord() = Unit
    }

}
