package com.zendavel.qfile.model.filetransfer.autoupload.worker

import com.zendavel.qfile.repository.filetransfer.TaskCount
import com.zendavel.qfile.repository.filetransfer.TaskStatus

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
