package com.zendavel.qfile.model.filetransfer

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import com.zendavel.qfile.model.CoroutineService
import com.zendavel.qfile.model.filetransfer.autoupload.SettingChange
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * The bound service that runs the queued download or upload tasks of the task table: each
 * [triggerCheck] starts waiting tasks, up to [JOB_LIMIT] at once, and the notification shows the
 * remaining, failed and completed counts and each task's progress.
 */
abstract class TransferJobService<J : TransferJob<R>, R> : CoroutineService(), TransferJob.UpdateCallback {
    companion object {
        const val JOB_LIMIT = 2
    }

    inner class TransferBinder : Binder() {
        val service: TransferJobService<J, R>
            get() = this@TransferJobService
    }

    private val binder = TransferBinder()
    private val progressHelper by lazy { DebounceProgressInfoHelper(serviceScope) }

    /** The latest progress of each running task. */
    val progressInfoFlow: StateFlow<List<ProgressInfo>>
        get() = progressHelper.infoFlow

    /** 0 upload, 1 download: the background-task tab the notification opens. */
    protected abstract val startPageType: Int
    protected abstract val notificationId: Int
    protected abstract val channelId: String

    protected abstract suspend fun waitingTasks(size: Int, excludeIds: List<Long>): List<J>

    /** The tasks' counts as (remain, fail, complete). */
    protected abstract suspend fun taskCounts(): Triple<Int, Int, Int>

    /** Puts the failed and paused tasks back into the queue. */
    protected abstract suspend fun requeueFailAndPausedTasks()

    /** Puts the tasks paused by the Wi-Fi-only rule back into the queue. */
    protected abstract suspend fun requeueWifiOnlyTasks()

    private val notificationHelper by lazy {
        TransferNotificationHelper(startPageType, this, notificationId, channelId, channelId, enterForeground = false) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW))
            }
            true
        }
    }

    val manager: TransferJobManager<J, R> by lazy {
        object : TransferJobManager<J, R>(serviceScope + Dispatchers.IO, JOB_LIMIT) {
            override suspend fun getNextExecutableTask(size: Int): List<J> = waitingTasks(size, jobs.map { it.taskId })
            override fun onJobComplete(result: R?) {
                scope.launch { updateNotification() }
            }

            override fun onAllJobDone() {
                scope.launch { updateNotification() }
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        triggerCheck()
        return START_NOT_STICKY
    }

    /** Starts the waiting tasks that free slots allow. */
    fun triggerCheck() {
        manager.checkRunningJob()
    }

    suspend fun retryFailAndPauseTask() {
        requeueFailAndPausedTasks()
        triggerCheck()
    }

    /** Follows a changed setting: turning Wi-Fi-only on stops the tasks that run off Wi-Fi. */
    fun changeSetting(change: SettingChange) {
        if (change !is SettingChange.UploadWifiOnly) return
        serviceScope.launch(Dispatchers.IO) {
            if (change.new) {
                // connective type 2 is Wi-Fi
                if (com.lanmetro.common.library.util.QCL_NetworkCheck.getConnectiveType(this@TransferJobService) != 2) {
                    manager.cancelAllJob("Cancel By Wifi Only")
                }
            } else {
                requeueWifiOnlyTasks()
                triggerCheck()
            }
        }
    }

    private suspend fun updateNotification() {
        val (remain, fail, complete) = taskCounts()
        notificationHelper.showNotification(remain, fail, complete, 0)
    }

    override fun onProgressChange(progress: ProgressInfo) {
        progressHelper.notifyProgressData(progress)
        notificationHelper.showProgress(progress)
    }

    override fun onTaskStatusChange(taskId: Long, status: TaskStatus, error: TransferError?) {
        if (status != TaskStatus.Running) progressHelper.removeInfo(taskId)
    }
}
