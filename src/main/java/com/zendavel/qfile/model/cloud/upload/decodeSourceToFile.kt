/*
 * Decodes job.task.source into file's absolute path via HeifDecodeUtil and returns its string
 * result.
 */
package com.zendavel.qfile.model.cloud.upload

import com.lanmetro.glidelib.heif.HeifDecodeUtil
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runInterruptible

suspend fun CoroutineScope.decodeSourceToFile(job: UploadCloudJob, file: File): String {
    // Cancelling the coroutine interrupts the blocking decode.
    return runInterruptible {
        HeifDecodeUtil.decodeImageToFileWithExif(job.task.source, file.absolutePath, job.ctx)
    }
}
