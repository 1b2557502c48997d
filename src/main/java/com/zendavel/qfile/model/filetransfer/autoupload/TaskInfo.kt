/*
 * Carries an auto-upload task's uid, server, task type and video flag for
 * ConcurrentUploadRestriction's pending-task view.
 */
package com.zendavel.qfile.model.filetransfer.autoupload

import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.getTypeFrom
import com.zendavel.qfile.model.filetransfer.ConcurrentUploadRestriction
import com.zendavel.qfile.repository.filetransfer.autoupload.AutoUploadTask

/** What the upload restriction keeps of an auto-upload task. */
data class TaskInfo(
    override val uid: Long,
    val serverUid: String,
    val taskType: Int,
    val isVideo: Boolean,
) : ConcurrentUploadRestriction.PendingTask {
    /**
     * isVideo is judged from the task's file name alone, through getTypeFrom.
     */
    constructor(task: AutoUploadTask) : this(task.uid, task.serverId, task.taskType, getTypeFrom(task.name) == Type.File.Video)
}
