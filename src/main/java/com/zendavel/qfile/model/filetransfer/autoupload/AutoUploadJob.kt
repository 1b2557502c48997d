package com.zendavel.qfile.model.filetransfer.autoupload

import android.content.Context
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.common.library.util.QCL_NetworkCheck
import com.lanmetro.debugtools.DebugLog
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.broadcastreceiver.BatteryStateManager
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.getTypeFrom
import com.zendavel.qfile.model.filetransfer.TransferJob
import com.zendavel.qfile.model.filetransfer.upload.NasFileUpload
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError
import com.zendavel.qfile.repository.filetransfer.autoupload.AutoUploadDao
import com.zendavel.qfile.repository.filetransfer.autoupload.AutoUploadTask
import com.zendavel.qfile.repository.filetransfer.backup.BackUpType
import com.zendavel.qfile.repository.filetransfer.backup.BackupDestination
import com.zendavel.qfile.repository.filetransfer.backup.BackupRecord
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Uploads the file of one auto-upload task to [AutoUploadTask.destRootPath]/[AutoUploadTask.destRelative],
 * creating the missing folders. The auto-upload rules are checked first: Wi-Fi only (videos may
 * be allowed on cellular), charging only. While another job writes the same remote name, the task
 * stays Waiting and is handed back by the runner once the name is free.
 */
class AutoUploadJob(
    private val context: Context,
    taskData: AutoUploadTask,
    externalScope: CoroutineScope,
    private val sessionModel: SessionModel,
    updateCallback: TransferJob.UpdateCallback,
    private val restrictionCallback: ConcurrentUploadRestrictionCallback? = null,
    private val autoUploadTable: AutoUploadDao = QfileApplication.roomDb.autoUploads(),
    private var api: QfileApi? = null,
) : TransferJob<AutoUploadJob.JobResult>(externalScope, updateCallback) {

    class JobResult(val id: Long, val isSuccess: Boolean)

    val task: AutoUploadTask = taskData

    /** The file's type by its name, e.g. [Type.File.Video]. */
    val type: Type = getTypeFrom(taskData.name)

    override val taskId: Long
        get() = task.uid
    override val taskName: String
        get() = task.name

    private val info = TaskInfo(taskData)
    private var lockedName: String? = null
    private var waitingForName = false

    private val destFolder: String
        get() = listOf(task.destRootPath.trimEnd('/'), task.destRelative.trim('/')).filter { it.isNotEmpty() }.joinToString("/")

    private suspend fun updateStatus(status: TaskStatus, error: TransferError = TransferError.None) {
        task.status = status
        task.error = error
        autoUploadTable.updateTaskStatus(task.uid, status, error, task.finishTime)
        cb.onTaskStatusChange(task.uid, status, error)
    }

    override suspend fun prepare(): Unit = withContext(Dispatchers.IO) {
        updateStatus(TaskStatus.Running)
        if (!File(task.source).exists()) throw jobError(TransferError.SourceDeleted.name)
        val settings = Settings().autoUpload
        if (!QCL_NetworkCheck.networkIsAvailable(context)) TransferError.NoNetwork.throwIfNotCancel()
        // connective type 2 is Wi-Fi; a video may go over cellular when that is allowed
        if (task.checkNetwork && settings.isWifiOnly && QCL_NetworkCheck.getConnectiveType() != 2 &&
            !(type == Type.File.Video && settings.allowVideoUploadUnderCellularNetwork)) {
            TransferError.WifiOnly.throwIfNotCancel()
        }
        if (task.checkCharge && settings.uploadOnlyOnCharging && !BatteryStateManager.isCharging.value) {
            TransferError.BatteryChargingOnly.throwIfNotCancel()
        }
        if (api == null) {
            val session = sessionModel.obtainSessionAsync(task.serverId).await().session
            if (session == null) TransferError.ServerLoggedOut.throwIfNotCancel()
            api = session?.let { QfileApi.createApi(it) }
            if (api == null) TransferError.ConnectionFail.throwIfNotCancel()
        }
    }

    /**
     * Creates each missing folder of [destFolder] below its share folder (a default destination such
     * as /home/Camera Uploads/<model> is made on the first upload); a share that is gone is a
     * destination that disappeared.
     */
    private suspend fun ensureFolder(api: QfileApi) {
        if (api.list.getFile(destFolder) is CgiResult.Success) return
        val names = destFolder.split('/').filter { it.isNotEmpty() }
        var parent = "/" + names.first()
        if (api.list.getFile(parent) !is CgiResult.Success) {
            throw jobError(TransferError.AutoUploadDestPathDisappeared.name)
        }
        names.drop(1).forEach { name ->
            val path = "$parent/$name"
            // a folder that stands once the create failed (another job made it) is there to use
            if (api.list.getFile(path) !is CgiResult.Success && api.list.newFolder(parent, name) !is CgiResult.Success &&
                api.list.getFile(path) !is CgiResult.Success) {
                throw jobError(TransferError.RemoteFolderNoPermission.name)
            }
            parent = path
        }
    }

    override suspend fun doJob(): Unit = withContext(Dispatchers.IO) {
        val api = api ?: return@withContext
        ensureFolder(api)
        val restriction = restrictionCallback
        if (restriction != null) {
            if (!restriction.lockUpload(destFolder, task.name, info)) {
                waitingForName = true
                return@withContext
            }
            lockedName = task.name
        }
        val upload = NasFileUpload(api, File(task.source), destFolder, task.name, task.conflictStrategy,
            { offset, total -> beginToCountSize(offset, total) }, { increaseTransferredSize(it) }, Settings().autoUpload.isEnableUploadHashCheck)
        task.size = File(task.source).length()
        upload.run(task.uploadId) { task.uploadId = it }
        notifyTransferEnd()
    }

    private fun releaseName() {
        lockedName?.let { restrictionCallback?.releaseUpload(destFolder, it, info) }
        lockedName = null
    }

    override suspend fun onSuccess(): JobResult {
        releaseName()
        if (waitingForName) {
            // Another job writes this name: the task waits until the runner hands it back.
            updateStatus(TaskStatus.Waiting)
            return JobResult(task.uid, false)
        }
        task.finishTime = System.currentTimeMillis()
        updateStatus(TaskStatus.Success)
        // the backed-up file is what free up space offers to delete (task type 0 album, 1 folder)
        QfileApplication.roomDb.backupRecord().insert(BackupRecord(type = if (task.taskType == 0) BackUpType.AlbumAutoUpload else BackUpType.FolderAutoUpload,
            destination = BackupDestination.NAS, destinationUid = task.serverId, path = task.source, fileSize = task.size,
            modifiedTime = File(task.source).lastModified(), state = 0))
        delay(TASK_UPDATE_DELAY)
        return JobResult(task.uid, true)
    }

    override suspend fun onError(error: TransferError?, e: Throwable?): JobResult {
        releaseName()
        DebugLog.log("[AutoUploadJob] uid=${task.uid} error=$error cause=$e")
        when (error) {
            TransferError.WifiOnly, TransferError.BatteryChargingOnly -> updateStatus(TaskStatus.Paused, error)
            TransferError.ServerLoggedOut -> {
                autoUploadTable.updateStatusByStatusGroupAndTaskTypeAndServerId(task.taskType, task.serverId,
                    arrayOf(TaskStatus.Running, TaskStatus.Waiting), TaskStatus.Paused, error)
                cb.onTaskStatusChange(task.uid, TaskStatus.Paused, error)
            }
            TransferError.DestinationAlreadyExist -> updateStatus(TaskStatus.Skipped, error)
            else -> updateStatus(TaskStatus.Failed, error ?: TransferError.Unknown)
        }
        delay(TASK_UPDATE_DELAY)
        return JobResult(task.uid, false)
    }

    override suspend fun onUnexpectedErrorOccur(e: Throwable?): JobResult {
        releaseName()
        updateStatus(TaskStatus.Failed, TransferError.Unknown)
        return JobResult(task.uid, false)
    }

    override suspend fun onCancel(reason: String?): JobResult {
        releaseName()
        when (reason) {
            "Cancel By No network" -> updateStatus(TaskStatus.Failed, TransferError.NoNetwork)
            "Cancel By Wifi Only" -> updateStatus(TaskStatus.Paused, TransferError.WifiOnly)
            "Cancel By Charge State Change" -> updateStatus(TaskStatus.Paused, TransferError.BatteryChargingOnly)
            "Cancel Task By User" -> updateStatus(TaskStatus.Stopped, TransferError.General)
            "Task Removed" -> onTaskRemoved()
            // A setting or login change runs the task again with the new state.
            else -> updateStatus(TaskStatus.Waiting)
        }
        return JobResult(task.uid, false)
    }

    /** The NAS drops the partial upload of a removed task. */
    override suspend fun onTaskRemoved() {
        val id = task.uploadId.takeIf { it.isNotEmpty() } ?: return
        val api = api ?: sessionModel.obtainSessionAsync(task.serverId).await().session?.let { QfileApi.createApi(it) }
        api?.transfer?.deleteChunkUpload(id, destFolder)
    }
}
