package com.zendavel.qfile.model.filetransfer.autoupload.worker

import android.content.Context
import android.provider.MediaStore
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.model.filetransfer.autoupload.AlbumAutoUploadConfig
import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadWakeSignal
import com.zendavel.qfile.model.filetransfer.autoupload.FolderAutoUploadConfig
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.lanmetro.common.library.definevalue.QCL_FileTransferPolicy
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Enqueues and cancels the auto-upload works, each under a fixed unique name:
 *  1. Event-driven scan: MediaStore URI trigger → Album scan (REPLACE re-registers by default)
 *  2. Catch-up scan: one-time Album + Folder scan, enqueued on foreground (KEEP by default)
 *  3. Periodic scan: Folder scan every 15 minutes (KEEP)
 *  4. Upload work, plus condition / retry works gated by network/charging constraints or a retry delay
 */
object AutoUploadWorkScheduler {

    /**
     * These names key unique work that WorkManager persists. Renaming one leaves work enqueued
     * under the old name, which the cancel methods here no longer reach.
     */
    const val ALBUM_SCAN_WORK = "auto_upload_album_scan"
    const val FOLDER_PERIODIC_SCAN_WORK = "auto_upload_folder_periodic_scan"
    const val ALBUM_CATCH_UP_SCAN_WORK = "auto_upload_album_catchup_scan"
    const val FOLDER_CATCH_UP_SCAN_WORK = "auto_upload_folder_catchup_scan"
    const val UPLOAD_WORK = "auto_upload_upload"
    const val CONDITION_WORK = "auto_upload_condition"
    const val RETRY_WORK = "auto_upload_retry"

    /** AutoUploadUnblockWorker purposes (carried via [KEY_PURPOSE]), used to distinguish retry-interval waits and condition waits */
    const val PURPOSE_CONDITION = 0
    /**
     * These values are stored in the input data of pending works, so changing them makes already
     * enqueued works read the wrong purpose.
     */
    const val PURPOSE_RETRY = 1
    internal const val KEY_PURPOSE = "purpose"
    internal const val KEY_RETRY_ATTEMPT = "retry_attempt"
    /** Retry cap: the number of retry intervals defined in QCL_FileTransferPolicy. */
    val retryCap: Int get() = QCL_FileTransferPolicy.THRESHOLDS_LONGER_AUTO_RETRY_INTERVAL_IN_SECONDS.size

    // Coalesce burst MediaStore changes (e.g. multiple new photos) into one album scan;
    // the trigger fires on any change under the URI, so the constraint debounces repeats.
    private const val TRIGGER_UPDATE_DELAY_SEC = 5L
    /**
     * The scan waits for 5 s without new changes but never more than 10 s after the first one, so
     * a steady stream of changes still gets scanned.
     */
    private const val TRIGGER_MAX_DELAY_SEC = 10L
    /**
     * 15 minutes is the smallest interval WorkManager allows for periodic work.
     */
    private const val PERIODIC_SCAN_INTERVAL_MIN = 15L

    /** Re-arm the album scan trigger and the folder periodic scan for whichever auto-upload is configured */
    suspend fun reconcile(context: Context) = withContext(Dispatchers.IO) {
        val albumUploadEnabled = AlbumAutoUploadConfig.hasSetting()
        val folderUploadEnabled = FolderAutoUploadConfig.hasSetting()
        if (albumUploadEnabled) {
            // KEEP leaves an already armed trigger untouched, so repeated reconcile calls do not
            // restart its pending delay. This method only arms works and never cancels the ones
            // for a disabled upload.
            armAlbumScanTrigger(context, ExistingWorkPolicy.KEEP)
        }
        if (folderUploadEnabled) {
            armPeriodicScan(context)
        }
    }

    /** Enqueue one-time catch-up scans for the configured album / folder auto-upload */
    suspend fun foregroundCatchUp(
        context: Context,
        policy: ExistingWorkPolicy = ExistingWorkPolicy.KEEP
    ) = withContext(Dispatchers.IO) {
        val albumUploadEnabled = AlbumAutoUploadConfig.hasSetting()
        val folderUploadEnabled = FolderAutoUploadConfig.hasSetting()
        // With nothing configured, return before touching WorkManager.
        if (!albumUploadEnabled && !folderUploadEnabled) return@withContext
        val workManager = WorkManager.getInstance(context)
        if (folderUploadEnabled) {
            val folderCatchUp = OneTimeWorkRequestBuilder<AutoUploadFolderScanWorker>().build()
            // Album and folder use separate unique names, so one catch-up cannot replace or block
            // the other.
            workManager.enqueueUniqueWork(FOLDER_CATCH_UP_SCAN_WORK, policy, folderCatchUp)
        }
        if (albumUploadEnabled) {
            val albumCatchUp = OneTimeWorkRequestBuilder<AutoUploadAlbumScanWorker>().build()
            workManager.enqueueUniqueWork(ALBUM_CATCH_UP_SCAN_WORK, policy, albumCatchUp)
        }
    }

    fun armAlbumScanTrigger(
        context: Context,
        policy: ExistingWorkPolicy = ExistingWorkPolicy.REPLACE
    ) {
        // A content URI trigger fires its one-time work only once, so the trigger must be enqueued
        // again after each scan to keep listening.
        val constraints = Constraints.Builder()
            .addContentUriTrigger(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true) // true: listen to subdirectories
            .addContentUriTrigger(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true)
            .setTriggerContentUpdateDelay(TRIGGER_UPDATE_DELAY_SEC, TimeUnit.SECONDS)
            .setTriggerContentMaxDelay(TRIGGER_MAX_DELAY_SEC, TimeUnit.SECONDS)
            .build()

        val request = OneTimeWorkRequestBuilder<AutoUploadAlbumScanWorker>()
            .setConstraints(constraints)
            .build()

        // Default REPLACE re-registers the trigger with the current constraints; reconcile() passes KEEP.
        WorkManager.getInstance(context)
            .enqueueUniqueWork(ALBUM_SCAN_WORK, policy, request)
    }

    fun armPeriodicScan(context: Context) {
        val request = PeriodicWorkRequestBuilder<AutoUploadFolderScanWorker>(
            PERIODIC_SCAN_INTERVAL_MIN, TimeUnit.MINUTES
        ).build()
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork(FOLDER_PERIODIC_SCAN_WORK, ExistingPeriodicWorkPolicy.KEEP, request)
    }

    /** (Re) enqueue the upload work, carrying [retryAttempt] (0=fresh / >0=the i-th retry).
     * [policy]: defaults to KEEP, so an already enqueued upload work is not duplicated.*/
    fun enqueueUploadWork(
        context: Context, retryAttempt: Int = 0,
        policy: ExistingWorkPolicy = ExistingWorkPolicy.KEEP
    ) {
        val request = OneTimeWorkRequestBuilder<AutoUploadUploadWorker>()
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .setInputData(workDataOf(KEY_RETRY_ATTEMPT to retryAttempt))
            .build()
        WorkManager.getInstance(context).enqueueUniqueWork(UPLOAD_WORK, policy, request)
        // The wake signal is sent even when KEEP ignored the new request.
        AutoUploadWakeSignal.wake()
    }

    /** Enqueue an upload work when a Waiting task exists. */
    suspend fun enqueueUploadWorkIfHasWork(context: Context) {
        val hasWork = QfileApplication.roomDb.autoUploads().hasTaskWithStatus(TaskStatus.Waiting)
        if (hasWork) {
            enqueueUploadWork(context)
        }
    }

    /** Gate Constraints:
     * WiFi only = UNMETERED; not WiFi only = CONNECTED; only on charging = setRequiresCharging(true).
     * [requireUnmetered]: Force UNMETERED regardless of the WiFi only setting.*/
    private fun gateConstraints(requireUnmetered: Boolean = false): Constraints {
        // Settings are read at enqueue time. A work that is already enqueued keeps the constraints
        // it was built with.
        val preference = Settings().autoUpload
        val builder = Constraints.Builder()
            .setRequiredNetworkType(
                if (preference.isWifiOnly || requireUnmetered) NetworkType.UNMETERED else NetworkType.CONNECTED
            )
        if (preference.uploadOnlyOnCharging) {
            builder.setRequiresCharging(true)
        }
        return builder.build()
    }

    /** Enqueue the unblock work with [PURPOSE_CONDITION], gated by the network / charging constraints.
     * [requireUnmetered]: Force UNMETERED network.*/
    fun enqueueConditionWork(
        context: Context,
        policy: ExistingWorkPolicy = ExistingWorkPolicy.KEEP,
        requireUnmetered: Boolean = false
    ) {
        val request = OneTimeWorkRequestBuilder<AutoUploadUnblockWorker>()
            .setConstraints(gateConstraints(requireUnmetered))
            .setInputData(workDataOf(KEY_PURPOSE to PURPOSE_CONDITION))
            .build()
        // Under KEEP, a pending condition work keeps its old constraints. Pass REPLACE to apply
        // changed settings or requireUnmetered.
        WorkManager.getInstance(context).enqueueUniqueWork(CONDITION_WORK, policy, request)
    }

    /** Schedule the unblock work with [PURPOSE_RETRY]: it waits the interval (seconds) for the [retryAttempt]-th retry
     * from QCL_FileTransferPolicy.THRESHOLDS_LONGER_AUTO_RETRY_INTERVAL_IN_SECONDS, clamped to the last entry.
     * [retryAttempt] <= 0 means no delay.*/
    fun enqueueRetryWork(context: Context, retryAttempt: Int = 0, policy: ExistingWorkPolicy = ExistingWorkPolicy.KEEP) {
        val intervals = QCL_FileTransferPolicy.THRESHOLDS_LONGER_AUTO_RETRY_INTERVAL_IN_SECONDS
        // Attempt n waits intervals[n - 1], and attempts past the end reuse the last entry. For
        // example, with 3 intervals, attempt 1 uses index 0 and attempt 5 uses index min(4, 2) =
        // 2.
        val delaySeconds = if (retryAttempt <= 0) 0
        else intervals[minOf(retryAttempt - 1, intervals.size - 1)]
        // No constraints are set, so this wait ends on time alone. Network and charging gates
        // belong to the condition work.
        val request = OneTimeWorkRequestBuilder<AutoUploadUnblockWorker>()
            .setInitialDelay(delaySeconds.toLong(), TimeUnit.SECONDS)
            .setInputData(
                workDataOf(KEY_PURPOSE to PURPOSE_RETRY, KEY_RETRY_ATTEMPT to retryAttempt)
            )
            .build()
        WorkManager.getInstance(context).enqueueUniqueWork(RETRY_WORK, policy, request)
    }

    /** Cancel the pending retry work */
    fun cancelRetryWork(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork(RETRY_WORK)
    }
    /**
     * Both works run AutoUploadUnblockWorker, so they are cancelled together.
     */
    fun cancelUnblockWork(context: Context) {
        WorkManager.getInstance(context).also {
            it.cancelUniqueWork(CONDITION_WORK)
            it.cancelUniqueWork(RETRY_WORK)
        }
    }
    /**
     * This cancels the content trigger and any pending catch-up, so neither path starts another
     * album scan.
     */
    fun cancelAlbumScan(context: Context) {
        WorkManager.getInstance(context).also {
            it.cancelUniqueWork(ALBUM_SCAN_WORK)
            it.cancelUniqueWork(ALBUM_CATCH_UP_SCAN_WORK)
        }
    }
    /**
     * This cancels the periodic schedule and any pending catch-up together.
     */
    fun cancelFolderScan(context: Context) {
        WorkManager.getInstance(context).also {
            it.cancelUniqueWork(FOLDER_PERIODIC_SCAN_WORK)
            it.cancelUniqueWork(FOLDER_CATCH_UP_SCAN_WORK)
        }
    }
    fun cancelUploadWork(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork(UPLOAD_WORK)
    }
}
