/*
 * Marks album scanning in AutoUploadScanState around a single AlbumAutoUploadModel scan. The end
 * of the run is handled in a finally block, so the scanning state and the trigger are updated even
 * when the scan throws.
 */
package com.zendavel.qfile.model.filetransfer.autoupload.worker

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.zendavel.qfile.model.filetransfer.autoupload.AlbumAutoUploadConfig
import com.zendavel.qfile.model.filetransfer.autoupload.AlbumAutoUploadModel
import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadScanState
import com.lanmetro.debugtools.DebugLog

import kotlinx.coroutines.Dispatchers

/**
 * Album scan worker.
 *
 * Scans the album media once, enqueues upload work if anything is pending and,
 * while an album setting exists, arms the album scan trigger again.
 */
class AutoUploadAlbumScanWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    companion object {
        private const val TAG = "AutoUploadAlbumScanWorker"
    }

    override suspend fun doWork(): Result {
        DebugLog.log("$TAG doWork: scan album media")

        // Captured once, so the scanning flag is cleared only if this run set it, even if the
        // setting changes during the scan.
        val userEnabled = AlbumAutoUploadConfig.hasSetting()
        if (userEnabled) AutoUploadScanState.setAlbumScanning(true)
        try {
            AlbumAutoUploadModel(applicationContext, Dispatchers.IO).scanOnce()
            // Skipped when scanOnce throws; the exception then leaves doWork after the finally
            // block runs.
            AutoUploadWorkScheduler.enqueueUploadWorkIfHasWork(applicationContext)
        } finally {
            // Checked again instead of reusing userEnabled, so a setting removed during the scan
            // keeps the trigger from being armed.
            if (AlbumAutoUploadConfig.hasSetting()) {
                AutoUploadWorkScheduler.armAlbumScanTrigger(applicationContext)
            }
            if (userEnabled) AutoUploadScanState.setAlbumScanning(false)
        }
        return Result.success()
    }
}
