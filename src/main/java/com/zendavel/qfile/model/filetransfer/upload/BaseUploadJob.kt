/*
 * Gives upload jobs a shared base: a TransferJob that carries its UploadTask and produces a
 * JobResult.
 */
package com.zendavel.qfile.model.filetransfer.upload

import com.zendavel.qfile.model.filetransfer.TransferJob
import com.zendavel.qfile.repository.filetransfer.upload.UploadTask
import kotlinx.coroutines.CoroutineScope

abstract class BaseUploadJob(
    val task: UploadTask,
    scope: CoroutineScope,
    cb: TransferJob.UpdateCallback
) : TransferJob<BaseUploadJob.JobResult>(scope, cb) {
    /**
     * Result type that fills TransferJob's type parameter; it holds only a Long id.
     */
    class JobResult(val id: Long)
}
