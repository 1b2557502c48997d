/*
 * Periodically inspects the upload and download task tables while a lifecycle owner is resumed and
 * hands retrying to caller-supplied suspend callbacks. Uploads and downloads are tallied and
 * decided separately on each pass, and the callbacks run inside the same loop.
 */
package com.zendavel.qfile.model.filetransfer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object TransferServiceUtil {
    /**
     * Starts a coroutine that, while the owner is resumed, checks db task counts every 60 sec and
     * retries failed or paused tasks when no task is waiting or running.
     */
    fun checkAndRetryTasksWhenAppInForeground(owner: LifecycleOwner,
                                               uploadRetryCheckCb: suspend () -> Unit,
                                               downloadRetryCheckCb: suspend () -> Unit) {
        owner.lifecycleScope.launch {
            // The block is cancelled when the owner drops below RESUMED and started afresh on the
            // next resume, so the one-minute countdown restarts each time.
            owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                DebugLog.logS("checkAndRetryTaskWhenForeground", "start")
                while (this.isActive) {
                    DebugLog.logS("checkAndRetryTaskWhenForeground", "running! wait 60s")
                    // The wait comes before the first check, so nothing is checked until a full
                    // minute of being resumed has passed.
                    delay(60000)
                    var uploadActiveTasks = 0
                    var uploadErrorTasks = 0
                    // Each row pairs a status with its count, and statuses other than the four
                    // matched here are ignored.
                    QfileApplication.roomDb.uploads().getTaskCounts().forEach {
                        when (it.status) {
                            TaskStatus.Waiting, TaskStatus.Running -> {
                                uploadActiveTasks += it.count
                            }
                            TaskStatus.Failed, TaskStatus.Paused -> {
                                uploadErrorTasks += it.count
                            }
                            else -> {}
                        }
                    }
                    // For example, Failed=2 and Paused=1 with nothing Waiting or Running gives 0
                    // active and 3 errors, so a retry runs. One Waiting task would block it.
                    if (uploadActiveTasks == 0 && uploadErrorTasks > 0) {
                        DebugLog.logS("checkAndRetryTaskWhenForeground", "Has pending error & paused uploadTasks, do retry")
                        uploadRetryCheckCb.invoke()
                    }

                    // Downloads are decided on their own, so they can retry while uploads are
                    // busy.
                    var downloadActiveTasks = 0
                    var downloadErrorTasks = 0
                    QfileApplication.roomDb.downloads().getTaskCounts().forEach {
                        when (it.status) {
                            TaskStatus.Waiting, TaskStatus.Running -> {
                                downloadActiveTasks += it.count
                            }
                            TaskStatus.Failed, TaskStatus.Paused -> {
                                downloadErrorTasks += it.count
                            }
                            else -> {}
                        }
                    }
                    if (downloadActiveTasks == 0 && downloadErrorTasks > 0) {
                        DebugLog.logS("checkAndRetryTaskWhenForeground", "Has pending error & paused downloadTasks, do retry")
                        // The next wait begins only after this callback returns.
                        downloadRetryCheckCb.invoke()
                    }
                }
            }
        }
    }
}
