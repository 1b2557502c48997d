/*
 * Forwards auto-upload progress reports and removals to one shared debounce helper and republishes
 * that helper's progress-list flow to observers.
 */
package com.zendavel.qfile.model.filetransfer.autoupload

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.filetransfer.DebounceProgressInfoHelper
import com.zendavel.qfile.model.filetransfer.ProgressInfo
import kotlinx.coroutines.flow.Flow

/**
 * Process-wide debounced upload-progress store for auto-upload tasks.
 */
object AutoUploadProgressManager {
    /**
     * Created once, when this object is first accessed, and runs on the application-wide coroutine
     * scope.
     */
    private val helper = DebounceProgressInfoHelper(QfileApplication.appScope)
    val infoFlow: Flow<List<ProgressInfo>> = helper.infoFlow

    fun notifyProgressData(progressInfo: ProgressInfo) = helper.notifyProgressData(progressInfo)

    fun removeInfo(taskId: Long) = helper.removeInfo(taskId)
}
