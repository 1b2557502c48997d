/*
 * Implements AutoUploadControl by running each command as a coroutine on the application scope,
 * where it forwards to AutoUploadControlActions or, for triggerCheck, to AutoUploadWorkScheduler.
 * Every public method returns as soon as the coroutine is launched, without waiting for the action
 * to finish. Only changeSetting hands its Job back to the caller. Task type 0 selects album upload
 * and 1 selects folder upload. Start and stop treat any other type as both, while the scanning
 * query treats it as unknown.
 */
package com.zendavel.qfile.model.filetransfer.autoupload

import android.content.Context

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.filetransfer.autoupload.worker.AutoUploadWorkScheduler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow

class WorkerAutoUploadControl : AutoUploadControl {

    /**
     * This getter reads the application context on every access, so the class never holds an
     * Activity context.
     */
    val context: Context
        get() = QfileApplication.applicationContext

    /**
     * Each command passes through here, which combines the shared control dispatcher with the
     * shared error handler and returns the launched Job.
     */
    private fun launchIo(block: suspend CoroutineScope.() -> Unit) =
        QfileApplication.appScope.launch(
            AutoUploadControlActions.controlDispatcher + AutoUploadControlActions.controlErrorHandler,
            block = block,
        )

    override fun pauseAutoUpload(taskType: Int) {
        launchIo { AutoUploadControlActions.pause(context, taskType) }
    }

    override fun resumeAutoUpload(taskType: Int) {
        launchIo { AutoUploadControlActions.resume(context, taskType) }
    }

    override fun startAutoUpload(taskType: Int, callFromUser: Boolean) {
        launchIo {
            // For example, taskType 2 skips this branch and enables both 0 and 1.
            if (taskType == 0 || taskType == 1) {
                AutoUploadControlActions.enable(context, taskType)
            } else {
                // Any other type enables both album (0) and folder (1) upload
                AutoUploadControlActions.enable(context, 0)
                AutoUploadControlActions.enable(context, 1)
            }
        }
    }

    override fun stopAutoUpload(taskType: Int) {
        launchIo {
            // This follows the same rule as startAutoUpload, so a type of 2 disables both album
            // and folder upload.
            if (taskType == 0 || taskType == 1) {
                AutoUploadControlActions.disable(context, taskType)
            } else {
                // Any other type disables both album (0) and folder (1) upload
                AutoUploadControlActions.disable(context, 0)
                AutoUploadControlActions.disable(context, 1)
            }
        }
    }

    /**
     * Because this returns the Job, a caller can join it to wait for the setting change to
     * complete.
     */
    override fun changeSetting(changeType: SettingChange, taskType: Int): Job = launchIo {
        AutoUploadControlActions.changeSetting(context, changeType, taskType)
    }

    override fun startTask(taskId: Long) {
        launchIo { AutoUploadControlActions.startTask(context, taskId) }
    }

    override fun stopTask(taskId: Long) {
        launchIo { AutoUploadControlActions.stopTask(context, taskId) }
    }

    override fun removeTask(taskId: Long) {
        launchIo { AutoUploadControlActions.removeTask(context, taskId) }
    }

    override fun startAllIncomplete() {
        launchIo { AutoUploadControlActions.startAllIncomplete(context) }
    }

    override fun forceOverwriteOnSkippedTask() {
        launchIo { AutoUploadControlActions.forceOverwriteOnSkippedTask(context) }
    }

    override fun stopAllIncomplete() {
        launchIo { AutoUploadControlActions.stopAllIncomplete(context) }
    }

    override fun removeAllIncomplete() {
        launchIo { AutoUploadControlActions.removeAllIncomplete(context) }
    }

    override fun removeAllComplete() {
        launchIo { AutoUploadControlActions.removeAllComplete(context) }
    }

    override fun removeAllTask() {
        launchIo { AutoUploadControlActions.removeAllTask(context) }
    }

    override fun startAllIncompleteTaskSkipCheck(checkNetWork: Boolean, checkCharge: Boolean) {
        launchIo { AutoUploadControlActions.startAllIncompleteTaskSkipCheck(context, checkNetWork, checkCharge) }
    }

    override fun retryFailAndPauseTask() {
        launchIo { AutoUploadControlActions.retryFailAndPauseTask(context) }
    }

    /**
     * This call goes straight to the work scheduler rather than through AutoUploadControlActions.
     */
    override fun triggerCheck() {
        launchIo { AutoUploadWorkScheduler.enqueueUploadWorkIfHasWork(context) }
    }

    /**
     * Types other than 0 and 1 yield null, so a type of 2 returns no flow even though start and
     * stop treat 2 as both.
     */
    override fun isAutoUploadScanning(uploadType: Int): Flow<Boolean>? = when (uploadType) {
        0 -> AutoUploadScanState.albumScanning
        1 -> AutoUploadScanState.folderScanning
        else -> null
    }

    // No-ops in this implementation
    override fun startAllIncompleteTasksSkipNetworkCheck() {}
    override fun stopAllTaskByWifiOnly() {}
    override fun restartAllWifiOnlyTask() {}
}
