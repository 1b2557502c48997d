/*
 * Carries one upload task through its stages. prepare marks the row Running, checks the source,
 * the network and the Wi-Fi-only setting, and gets an API from the session unless one was given.
 * doJob then uploads a folder or a file with that API and does nothing when no API was set. One of
 * the end handlers (success, error, cancel, unexpected error) writes the final status. Every
 * status change goes through the shared task object, which is saved to the upload table and
 * reported to the callback.
 */
package com.zendavel.qfile.model.filetransfer.upload

import android.content.Context
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.common.library.util.QCL_NetworkCheck
import com.lanmetro.debugtools.DebugLog
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.file.RecentType
import com.zendavel.qfile.model.filetransfer.TransferJob
import com.zendavel.qfile.model.filetransfer.autoupload.ConcurrentUploadRestrictionCallback
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError
import com.zendavel.qfile.repository.filetransfer.upload.UploadDao
import com.zendavel.qfile.repository.filetransfer.upload.UploadTask
import com.zendavel.qfile.repository.filetransfer.upload.UploadTaskUtil
import com.zendavel.qfile.repository.recent.RecentFileRecord
import com.zendavel.qfile.repository.recent.RecentFileRecordDAO
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Uploads one local file or folder of an [UploadTask] to the NAS folder [UploadTask.destRootPath].
 * A folder task creates the remote folder and queues one child task per visible entry. A file goes
 * up in chunks through the chunked-upload calls; the upload id is kept in the task, so that a
 * restarted task resumes at the size the NAS already holds. When done, the remote file is stat'ed
 * to check its size ([isSuccessVerifiedByStat]).
 */
class UploadJob(
    private val ctx: Context,
    task: UploadTask,
    scope: CoroutineScope,
    private val sessionModel: SessionModel?,
    cb: TransferJob.UpdateCallback,
    val restrictionCallback: ConcurrentUploadRestrictionCallback?,
    private val uploadTable: UploadDao,
    private val recentFileTable: RecentFileRecordDAO?,
    private var api: QfileApi? = null,
) : BaseUploadJob(task, scope, cb) {

    override val taskId: Long
        get() = task.uid
    override val taskName: String
        get() = task.name

    /** True when the remote file was found with the local file's size after the upload. */
    var isSuccessVerifiedByStat = false
        private set

    /**
     * Set only after a file upload returns; while it is empty, as for folders or failed runs,
     * onSuccess uses task.name.
     */
    private var uploadedName = ""

    /**
     * The row is saved before the callback fires, so the table and listeners see the same status.
     */
    private suspend fun updateStatus(status: TaskStatus, error: TransferError = TransferError.None) {
        task.status = status
        task.error = error
        uploadTable.update(task)
        cb.onTaskStatusChange(task.uid, status, error)
    }

    /**
     * The source check comes first and throws directly, so a missing file reports SourceDeleted
     * even when offline.
     */
    override suspend fun prepare(): Unit = withContext(Dispatchers.IO) {
        updateStatus(TaskStatus.Running)
        if (!File(task.source).exists()) {
            DebugLog.log("[UploadJob] uid=${task.uid} source missing -> SourceDeleted, source=${task.source}")
            throw jobError(TransferError.SourceDeleted.name)
        }
        if (!QCL_NetworkCheck.networkIsAvailable(ctx)) {
            TransferError.NoNetwork.throwIfNotCancel()
        }
        // connective type 2 is Wi-Fi
        if (task.checkNetwork && Settings().isWifiOnly && QCL_NetworkCheck.getConnectiveType() != 2) {
            // Only applies when the task asks for a network check and the Wi-Fi-only setting is
            // on.
            TransferError.WifiOnly.throwIfNotCancel()
        }
        // An API passed to the constructor skips the session lookup.
        if (api == null) {
            val session = sessionModel?.obtainSessionAsync(task.serverId)?.await()?.session
            if (session == null) TransferError.ServerLoggedOut.throwIfNotCancel()
            api = session?.let { QfileApi.createApi(it) }
            // If these raise nothing, api stays null and doJob returns without uploading.
            if (api == null) TransferError.ConnectionFail.throwIfNotCancel()
        }
    }

    override suspend fun doJob(): Unit = withContext(Dispatchers.IO) {
        // Copies the field into a local so the null check holds for the whole call.
        val api = api ?: return@withContext
        // Any sourceType other than "Folder" goes up as a file.
        if (task.sourceType == "Folder") uploadFolder(api) else uploadFile(api)
    }

    /**
     * Trims trailing slashes before joining, e.g. "/Public/" with "a.jpg" gives "/Public/a.jpg",
     * and "/" gives "/a.jpg".
     */
    private fun remotePathOf(name: String) = task.destRootPath.trimEnd('/') + "/" + name

    /** Creates the remote folder and queues one task per visible local entry. */
    private suspend fun uploadFolder(api: QfileApi) {
        val folder = remotePathOf(task.name)
        // An existing remote folder is reused; only a missing one is created, so a requeued folder
        // task does not fail on its own folder.
        if (api.list.getFile(folder) !is CgiResult.Success) {
            val created = api.list.newFolder(task.destRootPath, task.name)
            if (created !is CgiResult.Success) {
                created.getDataOrError()
                TransferError.RemoteFolderNoPermission.throwIfNotCancel()
            }
        }
        // listFiles is null when the source cannot be listed as a folder, which yields no
        // children. Each child targets this folder's remote path, inherits the parent's settings
        // and queue time, and records this task as its parent.
        val children = File(task.source).listFiles()?.filterNot { it.isHidden }?.map { child ->
            UploadTask(
                serverId = task.serverId,
                source = child.absolutePath,
                sourceType = if (child.isDirectory) "Folder" else "File",
                name = child.name,
                destRootPath = folder,
                destRootDisplay = task.destRootDisplay.trimEnd('/') + "/" + task.name,
                destRelative = child.name,
                size = if (child.isDirectory) 0 else child.length(),
                info = task.info,
                conflictStrategy = task.conflictStrategy,
                checkNetwork = task.checkNetwork,
                queueTime = task.queueTime,
                parentId = task.uid,
                transcodeUploadType = task.transcodeUploadType,
                remoteModifiedDateRule = task.remoteModifiedDateRule,
                generateThumbnail = task.generateThumbnail,
            )
        } ?: emptyList()
        // Children only enter the table here; this job uploads none of them itself.
        if (children.isNotEmpty()) UploadTaskUtil.addTasks(uploadTable, children)
    }

    private suspend fun uploadFile(api: QfileApi) {
        // The two callbacks pass chunk progress to the base job's counters; the hash check follows
        // the current setting.
        val upload = NasFileUpload(api, File(task.source), task.destRootPath, task.name, task.conflictStrategy,
            { offset, total -> beginToCountSize(offset, total) }, { increaseTransferredSize(it) }, Settings().isEnableUploadHashCheck)
        // The size is read again from disk, so the row and the recent-file record show the file as
        // it is now.
        task.size = File(task.source).length()
        // Each id change is saved at once: the new id when an upload starts and an empty one when
        // it ends, so a restarted task either resumes or starts over. A false result from the size
        // check does not fail the task.
        isSuccessVerifiedByStat = upload.run(task.uploadId) {
            task.uploadId = it
            uploadTable.update(task)
        }
        uploadedName = upload.uploadedName
        notifyTransferEnd()
    }

    /**
     * finishTime is set before updateStatus so it is saved in the same row write.
     */
    override suspend fun onSuccess(): JobResult {
        task.finishTime = System.currentTimeMillis()
        updateStatus(TaskStatus.Success)
        // Folders get no recent-file entry; the name falls back to task.name when the NAS reported
        // none.
        if (task.sourceType != "Folder") {
            recentFileTable?.insertWithRecordTimeCheck(
                RecentFileRecord(
                    serverUid = task.serverId, type = RecentType.Uploaded, name = uploadedName.ifEmpty { task.name },
                    path = task.destRootPath.trimEnd('/') + "/" + uploadedName.ifEmpty { task.name },
                    displayPath = task.destRootDisplay.trimEnd('/') + "/" + uploadedName.ifEmpty { task.name }, modifiedTime = File(task.source).lastModified(),
                    size = task.size, action = RecentFileRecord.Action.Uploaded
                )
            )
        }
        delay(TASK_UPDATE_DELAY)
        return JobResult(task.uid)
    }

    /**
     * WifiOnly pauses every Running or Waiting row of the table, ServerLoggedOut only those of
     * this task's server. An existing destination counts as Skipped, and any other error, or null,
     * as Failed.
     */
    override suspend fun onError(error: TransferError?, e: Throwable?): JobResult {
        when (error) {
            TransferError.WifiOnly -> uploadTable.updateStatusByStatusGroup(
                TaskStatus.Running, TaskStatus.Waiting, status = TaskStatus.Paused, error = error, finishTime = System.currentTimeMillis())
            TransferError.ServerLoggedOut -> uploadTable.updateStatusByServerIdAndStatusGroup(
                task.serverId, TaskStatus.Running, TaskStatus.Waiting, status = TaskStatus.Paused, error = error)
            TransferError.DestinationAlreadyExist -> {
                task.finishTime = System.currentTimeMillis()
                updateStatus(TaskStatus.Skipped, error)
            }
            else -> {
                task.finishTime = System.currentTimeMillis()
                updateStatus(TaskStatus.Failed, error ?: TransferError.Unknown)
            }
        }
        // The group updates change only the table, so this task's in-memory copy is set to match
        // and the callback is told.
        if (error == TransferError.WifiOnly || error == TransferError.ServerLoggedOut) {
            task.status = TaskStatus.Paused
            task.error = error
            cb.onTaskStatusChange(task.uid, TaskStatus.Paused, error)
        }
        delay(TASK_UPDATE_DELAY)
        return JobResult(task.uid)
    }

    /**
     * Unlike onError, no finishTime is set and there is no delay before returning.
     */
    override suspend fun onUnexpectedErrorOccur(e: Throwable?): JobResult {
        updateStatus(TaskStatus.Failed, TransferError.Unknown)
        return JobResult(task.uid)
    }

    override suspend fun onCancel(reason: String?): JobResult {
        // Reasons are matched as exact strings; any other reason leaves the row unchanged. A login
        // state change requeues the task at the back with a new queue time.
        when (reason) {
            "Cancel By login State Change" -> {
                task.queueTime = System.currentTimeMillis()
                updateStatus(TaskStatus.Waiting)
            }
            "Cancel Task By User" -> updateStatus(TaskStatus.Stopped, TransferError.General)
            "Cancel By No network" -> updateStatus(TaskStatus.Failed, TransferError.NoNetwork)
            "Cancel By Wifi Only" -> updateStatus(TaskStatus.Paused, TransferError.WifiOnly)
            "Task Removed" -> onTaskRemoved()
        }
        return JobResult(task.uid)
    }

    /** The NAS drops the partial upload of a removed task. */
    override suspend fun onTaskRemoved() {
        // With no upload id there is nothing to drop. Without an existing API one is made from the
        // session; when neither exists, no call is sent.
        val id = task.uploadId.takeIf { it.isNotEmpty() } ?: return
        (api ?: sessionModel?.obtainSessionAsync(task.serverId)?.await()?.session?.let { QfileApi.createApi(it) })
            ?.transfer?.deleteChunkUpload(id, task.destRootPath)
    }
}
