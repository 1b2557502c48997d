package com.zendavel.qfile.repository.filetransfer.upload

/** Adds upload tasks to the table. */
object UploadTaskUtil {
    /** Rows go in batches, so that a folder of thousands of files doesn't hold one long transaction. */
    private const val BATCH_SIZE = 500

    suspend fun addTasks(dao: UploadDao, tasks: List<UploadTask>) {
        tasks.chunked(BATCH_SIZE).forEach { dao.addTasks(it) }
    }
}
