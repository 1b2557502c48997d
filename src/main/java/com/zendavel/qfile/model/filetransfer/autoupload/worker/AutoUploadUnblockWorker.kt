package com.zendavel.qfile.model.filetransfer.autoupload.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.broadcastreceiver.BatteryStateManager
import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadControlActions
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError
import com.zendavel.qfile.repository.filetransfer.autoupload.AutoUploadDao
import com.lanmetro.debugtools.DebugLog

/**
 * Requeues blocked auto-upload tasks and then kicks the upload work.
 *
 *  - Condition path: if on WiFi → requeue tasks blocked by network errors
 *    (WifiOnly, Unknown, ConnectionFail, NoNetwork). If charging is not required
 *    or the battery is charging → requeue tasks blocked by WifiOnly, Unknown,
 *    ConnectionFail and BatteryChargingOnly.
 *  - Retry path: requeue failed tasks.
 *
 * All requeued tasks are given a new queue-time.
 * Afterwards the upload work is enqueued via [AutoUploadWorkScheduler.enqueueUploadWork].
 */
class AutoUploadUnblockWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        val dao = QfileApplication.roomDb.autoUploads()
        val now = System.currentTimeMillis()
        // Only purpose 1 takes the retry path; any other value, including a missing key (read as
        // 0), takes the condition path.
        val purpose = inputData.getInt("purpose", 0)
        // Passed unchanged to the upload work on both paths; a missing key is passed on as 0.
        val retryAttempt = inputData.getInt("retry_attempt", 0)

        if (purpose == 1) {
            // The count check skips the requeue when no task is in Failed.
            if (dao.getCount(taskStatus = arrayOf(TaskStatus.Failed)) > 0) {
                requeueByStatus(dao, now, taskStatus = arrayOf(TaskStatus.Failed))
            }
            DebugLog.log("AutoUploadUnblockWorker retry pass (retry=$retryAttempt) -> kick upload")
        } else {
            val settings = Settings()
            // network type 2 is WiFi
            val isWifi = QfileApplication.networkState.currentType == 2
            BatteryStateManager.init(applicationContext)
            // Short-circuit: when charging is not required this is true without reading the
            // battery state, so such tasks are requeued even on battery.
            val isCharging = !settings.autoUpload.uploadOnlyOnCharging ||
                BatteryStateManager.isCharging.value

            if (isWifi) {
                requeueByError(
                    dao, now,
                    errorType = arrayOf(
                        TransferError.WifiOnly,
                        TransferError.Unknown,
                        TransferError.ConnectionFail,
                        TransferError.NoNetwork
                    )
                )
            }

            // Independent of the WiFi pass, so on WiFi while charging both passes run and share
            // the same queue time.
            if (isCharging) {
                requeueByError(dao, now, errorType = arrayOf(TransferError.WifiOnly, TransferError.Unknown, TransferError.ConnectionFail, TransferError.BatteryChargingOnly))
            }
            DebugLog.log("AutoUploadUnblockWorker condition pass (onWifi=$isWifi, chargeOk=$isCharging) -> kick upload")
        }

        // Upload work is enqueued on both paths, even when nothing was requeued.
        AutoUploadWorkScheduler.enqueueUploadWork(applicationContext, retryAttempt)
        return Result.success()
    }

    /** Requeue all tasks of the given types whose current error is one of [errorType]. */
    private suspend fun requeueByError(dao: com.zendavel.qfile.repository.filetransfer.autoupload.AutoUploadDao, now: Long, errorType: Array<TransferError>,) {
        for (taskType in TASK_TYPES) {
            // Each task type is updated separately because its queue status comes from
            // queueStatusForType.
            dao.updateStatusAndQueueTimeByErrorGroup(
                status = AutoUploadControlActions.queueStatusForType(taskType),
                filterErrorTypes = *errorType,
                newError = TransferError.None,
                queueTime = now,
                taskType = taskType
            )
        }
    }

    private suspend fun requeueByStatus(dao: com.zendavel.qfile.repository.filetransfer.autoupload.AutoUploadDao, now: Long, taskStatus: Array<TaskStatus>) {
        for (taskType in TASK_TYPES) {
            dao.updateStatusAndQueueTimeByStatusGroup(
                filterStatuses = *taskStatus,
                status = AutoUploadControlActions.queueStatusForType(taskType),
                queueTime = now,
                taskType = taskType
            )
        }
    }

    companion object {
        private const val TAG = "AutoUploadUnblockWorker"
        /**
         * Only these task types are requeued; a type missing here is never touched by either pass.
         */
        private val TASK_TYPES = intArrayOf(0, 1)
    }
}
