/*
 * Runs removal cleanup for a batch of auto-upload tasks: each task gets a fresh AutoUploadJob tied
 * to the caller's scope and the current session model, and its onTaskRemoved is called in list
 * order.
 */
package com.zendavel.qfile.model.filetransfer.autoupload

import android.content.Context
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.repository.filetransfer.autoupload.AutoUploadTask
import kotlinx.coroutines.CoroutineScope

internal class AfterTaskRemoved(
    private val tasks: List<AutoUploadTask>,
    private val context: Context
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Read once before the loop, so every job in the batch shares this session model.
        val sessionModel = QfileApplication.sessionModel

        tasks.forEach { task ->
            // Let each removed task's job run its cleanup, without reporting updates
            val job = AutoUploadJob(
                context = context,
                taskData = task,
                externalScope = scope,
                sessionModel = sessionModel,
                updateCallback = NoOpUpdateCallback
            )

            job.onTaskRemoved()
        }
    }
}
