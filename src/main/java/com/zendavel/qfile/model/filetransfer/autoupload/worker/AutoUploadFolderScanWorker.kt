/*
 * Runs one folder scan as a WorkManager job and marks folder scanning in AutoUploadScanState while
 * it runs, clearing the mark in a finally block. The model is given a scope created by
 * coroutineScope, so any coroutines it launches there belong to this run.
 */
package com.zendavel.qfile.model.filetransfer.autoupload.worker

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadScanState
import com.zendavel.qfile.model.filetransfer.autoupload.FolderAutoUploadConfig
import com.zendavel.qfile.model.filetransfer.autoupload.FolderAutoUploadModel
import com.lanmetro.debugtools.DebugLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope

/**
 * Periodic Folder safety-net scan.
 *
 * Runs a single [FolderAutoUploadModel.scanOnce] and then enqueues upload work if anything
 * is pending. The scan trigger is not armed again here.
 */
class AutoUploadFolderScanWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    companion object {
        private const val TAG = "AutoUploadFolderScanWorker"
    }

    override suspend fun doWork(): Result {
        DebugLog.log("$TAG doWork: periodic Folder safety-net scan")

        // Read once; the same value decides whether the flag is later cleared, which keeps the set
        // and the clear paired.
        val userEnabled = FolderAutoUploadConfig.hasSetting()
        if (userEnabled) AutoUploadScanState.setFolderScanning(true)
        try {
            // coroutineScope returns only after every child launched in modelScope completes, so
            // upload work is enqueued after the scan's coroutines finish; a failure in one of them
            // cancels the scope and skips the enqueue.
            coroutineScope {
                val model = FolderAutoUploadModel(
                    applicationContext = applicationContext,
                    modelScope = this,
                    dispatcher = Dispatchers.IO
                ) {
                    // no notification from the worker
                }
                model.scanOnce()
            }
            AutoUploadWorkScheduler.enqueueUploadWorkIfHasWork(applicationContext)
        } finally {
            if (userEnabled) AutoUploadScanState.setFolderScanning(false)
        }
        return Result.success()
    }
}
