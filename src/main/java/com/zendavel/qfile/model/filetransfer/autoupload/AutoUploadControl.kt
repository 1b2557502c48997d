package com.zendavel.qfile.model.filetransfer.autoupload

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

/**
 * What the screens can ask of auto-upload. A task type is 0 for album, 1 for folder auto-upload;
 * any other value means both.
 */
interface AutoUploadControl {
    fun pauseAutoUpload(taskType: Int)
    fun resumeAutoUpload(taskType: Int)
    fun startAutoUpload(taskType: Int, callFromUser: Boolean = false)
    fun stopAutoUpload(taskType: Int)
    fun changeSetting(changeType: SettingChange, taskType: Int = -1): Job
    fun startTask(taskId: Long)
    fun stopTask(taskId: Long)
    fun removeTask(taskId: Long)
    fun startAllIncomplete()
    fun forceOverwriteOnSkippedTask()
    fun stopAllIncomplete()
    fun removeAllIncomplete()
    fun removeAllComplete()
    fun removeAllTask()
    fun startAllIncompleteTaskSkipCheck(checkNetWork: Boolean, checkCharge: Boolean)
    fun retryFailAndPauseTask()
    fun triggerCheck()

    /** Whether the type's source is being scanned; null for an unknown type. */
    fun isAutoUploadScanning(uploadType: Int): Flow<Boolean>?
    fun startAllIncompleteTasksSkipNetworkCheck()
    fun stopAllTaskByWifiOnly()
    fun restartAllWifiOnlyTask()
}
