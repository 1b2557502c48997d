package com.zendavel.qfile.model.filetransfer.autoupload.worker

import android.content.Context

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.commom.broadcastreceiver.connectivity.NetworkStateManager
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.broadcastreceiver.BatteryStateManager
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.model.filetransfer.ProgressInfo
import com.zendavel.qfile.model.filetransfer.TransferJob
import com.zendavel.qfile.model.filetransfer.autoupload.AlbumAutoUploadConfig
import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadJob
import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadJobRunner
import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadProgressManager
import com.zendavel.qfile.model.filetransfer.autoupload.FolderAutoUploadConfig
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError
import com.zendavel.qfile.repository.filetransfer.autoupload.AutoUploadTask
import com.lanmetro.base.wrapper2.login.process.SessionModel

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * A [AutoUploadJobRunner] specialized for the scheduled auto-upload Worker.
 *
 * It tracks the current retry attempt (reset after a successful job) and supports an
 * [isDrained] flag to know when the queue has finished processing.
 *
 * @property context Application context.
 * @param scope The coroutine scope.
 * @param initialRetryAttempt Current retry attempt count.
 */
class WorkerAutoUploadJobRunner(
    private val context: Context,
    scope: CoroutineScope,
    initialRetryAttempt: Int,
) : AutoUploadJobRunner(scope, JOB_LIMIT),
    TransferJob.UpdateCallback,
    NetworkStateManager.ConnectivityTypeListener {

    companion object {
        /** Job limit passed to [AutoUploadJobRunner]. */
        private const val JOB_LIMIT = 3
    }

    private var chargeJob: Job? = null
    private val session = QfileApplication.sessionModel
    private val autoUploadTable = QfileApplication.roomDb.autoUploads()
    val settings: Settings = Settings()
    private val drained = CompletableDeferred<Unit>()

    suspend fun awaitDrained() {
        drained.await()
    }

    /**
     * Volatile because the worker may read it on another thread while job results reset it.
     */
    @Volatile
    var retryAttempt: Int = initialRetryAttempt
        private set

    // ── State accessors ──

    val isDrained get() = drained.isCompleted

    override fun onBatchStart(startTimeMs: Long) {
    }

    /**
     * Checks whether any executable transferable file exists in DB.
     */
    suspend fun hasExecutableTask(): Boolean =
        loadExecutableTasks(1, emptyList()).isNotEmpty()

    // ── Worker-specific callbacks ──

    protected override fun onAnomalyRestart() {
        checkRunningJob()
    }

    protected override fun onLoopIdle() {
        // Completing twice is harmless. Once drained, it stays drained: isDrained remains true and
        // awaitDrained returns at once for the rest of this runner's life.
        drained.complete(Unit)
    }

    override fun onTaskStatusChange(taskId: Long, status: TaskStatus, error: TransferError?) {
    }

    override fun onProgressChange(progress: ProgressInfo) {
        AutoUploadProgressManager.notifyProgressData(progress)
    }

    // ── Abstract overrides ──

    protected override suspend fun loadExecutableTasks(size: Int, excludeUids: List<Long>): List<AutoUploadTask> {
        // With neither album nor folder auto-upload configured, no task is ever loaded.
        val hasAlbum = AlbumAutoUploadConfig.hasSetting()
        val hasFolder = FolderAutoUploadConfig.hasSetting()
        return try {
            when {
                hasAlbum && hasFolder ->
                    autoUploadTable.getLatestExecutableTasks(size, excludeUids)

                hasAlbum ->
                    autoUploadTable.getLatestExecutableAlbumAutoUploadTasks(size, excludeUids)

                hasFolder ->
                    autoUploadTable.getLatestExecutableFolderAutoUploadTasks(size, excludeUids)

                else -> emptyList()
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // A database failure returns an empty list, just like having no tasks, so
            // hasExecutableTask reports false instead of throwing.
            e.printStackTrace()
            emptyList()
        }
    }

    protected override fun createJob(task: AutoUploadTask): AutoUploadJob =
        AutoUploadJob(context, task, scope, session, this, this)

    protected override fun onJobResult(result: AutoUploadJob.JobResult) {
        AutoUploadProgressManager.removeInfo(result.id)
        // Only a success resets the count; a failed result leaves retryAttempt unchanged, and
        // nothing here increments it.
        if (result.isSuccess) retryAttempt = 0
    }

    // ── Network listener lifecycle ──

    fun registerGatingListeners() {
        QfileApplication.networkState.addListener(this)
        BatteryStateManager.init(context)
        // Cancels all running jobs when charging stops and uploadOnlyOnCharging is enabled.
        chargeJob = BatteryStateManager.isCharging
            .onEach {
                val isCharging = it as Boolean
                // The setting is read at each battery emission, so turning it on or off takes
                // effect without registering the listeners again.
                if (settings.autoUpload.uploadOnlyOnCharging && !isCharging) {
                    cancelAllJob("Cancel By Charge State Change")
                }
            }
            .launchIn(scope)
    }

    fun unregisterGatingListeners() {
        QfileApplication.networkState.removeListener(this)
        // Only the charge collector is cancelled; jobs that are already running keep going.
        chargeJob?.cancel()
    }

    /**
     * ConnectivityTypeListener implementation.
     * Whenever the network type changes, cancels the running jobs it no longer allows.
     */
    override fun onNetworkTypeChang(netType: Int) {
        // Video uploads over cellular are allowed and Wi-Fi only is off: nothing to cancel.
        if (netType != 1 && !settings.autoUpload.isWifiOnly && settings.autoUpload.allowVideoUploadUnderCellularNetwork) {
            // This early return does not apply to netType 1, so losing the network still cancels
            // jobs while Wi-Fi only is off and cellular video is allowed.
            return
        }
        scope.launch {
            // Only netType 1 and 3 cancel jobs; every other value leaves running jobs alone.
            when (netType) {
                1 -> cancelAllJob("Cancel By No network")
                // Cellular: cancel only video jobs, or every job when Wi-Fi only is set.
                3 -> {
                    if (!settings.autoUpload.isWifiOnly && !settings.autoUpload.allowVideoUploadUnderCellularNetwork) {
                        cancelJobs("Cancel By No network", predictForJob = { it.type == Type.File.Video }, predictForPendingTask = { it.isVideo })
                    } else {
                        cancelAllJob("Cancel By Wifi Only")
                    }
                }
            }
        }
    }
}
