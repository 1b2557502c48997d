/*
 * Runs one DownloadTask as a TransferJob. prepare marks the task Running, checks the network and
 * the Wi-Fi-only rule, and gets a NAS API from the session unless an API was passed in or the task
 * is a cloud file. doJob then either lists a folder into child tasks or streams a file. The
 * onSuccess, onError and onCancel hooks turn the outcome into a task status. Each status change
 * goes through updateStatus, which writes it to downloadTable and reports it through cb. The
 * shared task object is changed in place, and destinationTempPath ties the partial file that doJob
 * writes to the cleanup in onTaskRemoved.
 */
package com.zendavel.qfile.model.filetransfer.download

import android.content.Context
import android.util.Log
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.common.library.util.QCL_NetworkCheck
import com.lanmetro.debugtools.DebugLog
import com.zendavel.cloud.CloudResult
import com.zendavel.qfile.common.CommonResource
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.model.filetransfer.TransferJob
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.repository.cloud.util.TransferCloudUtil
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError
import com.zendavel.qfile.repository.filetransfer.download.DownloadDao
import com.zendavel.qfile.repository.filetransfer.download.DownloadInfo
import com.zendavel.qfile.repository.filetransfer.download.DownloadTask
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * Downloads one NAS file or folder, or one cloud-drive file ([DownloadInfo.Cloud]: its account is
 * [DownloadTask.serverId]), of a [DownloadTask] into [DownloadTask.destRoot]. The remote
 * item is [DownloadTask.source]/[DownloadTask.sourceRelative] (or the task's name when there is no
 * relative path); the local one is [DownloadTask.destRoot]/[DownloadTask.destRelative] (or the
 * name). A folder task creates the local folder and queues one child task per remote entry. A file
 * is written to [destinationTempPath] first, resumed from its length, and renamed when complete.
 */
class DownloadJob(
    private val ctx: Context,
    val task: DownloadTask,
    scope: CoroutineScope,
    private val sessionModel: SessionModel?,
    cb: TransferJob.UpdateCallback,
    private val downloadTable: DownloadDao,
    private var api: QfileApi? = null,
) : TransferJob<DownloadJob.JobResult>(scope, cb) {

    /**
     * isSuccess is true only from onSuccess; every other hook returns false.
     */
    class JobResult(val id: Long, val isSuccess: Boolean)

    companion object {
        /**
         * Appended to the final target's path, so the partial file sits beside the file it
         * becomes.
         */
        const val TEMP_SUFFIX = ".download"
        /**
         * Read and write buffer of 64 KiB; progress is counted once per filled read.
         */
        private const val BUFFER_SIZE = 64 * 1024
        /**
         * Entries asked for per listing call while a folder is expanded.
         */
        private const val LIST_PAGE_SIZE = 500
    }

    override val taskId: Long
        get() = task.uid
    override val taskName: String
        get() = task.name

    /** The partial file the bytes go to until the download completes. */
    var destinationTempPath: String = ""
        /**
         * Set by downloadFile once the target is resolved, and reset to "" after a successful
         * rename.
         */
        private set

    /**
     * Trims slashes and falls back to the task's name. For example, sourceRelative "/x/y/" gives
     * "x/y", and with source "/Public/" the remotePath is "/Public/x/y".
     */
    private val remoteRelative: String
        get() = task.sourceRelative.trim('/').ifEmpty { task.name }

    /** The remote item's path. */
    val remotePath: String
        get() = task.source.trimEnd('/') + "/" + remoteRelative

    /** The local item's file; a task without a root goes to the download folder. */
    val destinationFile: File
        get() = File(task.destRoot.ifEmpty { Settings().downloadFolderPath.orEmpty() }, task.destRelative.trim('/').ifEmpty { task.name })

    /**
     * Changes the in-memory task, stores it, then notifies cb, so listeners that read the table
     * already see the new state.
     */
    private suspend fun updateStatus(status: TaskStatus, error: TransferError = TransferError.None) {
        task.status = status
        task.error = error
        downloadTable.update(task)
        cb.onTaskStatusChange(task.uid, status, error)
    }

    /**
     * The task is marked Running before any check, so a failing check moves it from Running to its
     * error state.
     */
    override suspend fun prepare(): Unit = withContext(Dispatchers.IO) {
        updateStatus(TaskStatus.Running)
        if (!QCL_NetworkCheck.networkIsAvailable(ctx)) {
            TransferError.NoNetwork.throwIfNotCancel()
        }
        // connective type 2 is Wi-Fi
        if (task.checkNetwork && Settings().isWifiOnly && QCL_NetworkCheck.getConnectiveType() != 2) {
            TransferError.WifiOnly.throwIfNotCancel()
        }
        // a cloud-drive file is fetched through its account's cloud API, not a NAS session
        if (api == null && task.info !is DownloadInfo.Cloud) {
            // A missing session or a missing API each raises its own error, which onError maps to
            // a pause or a failure.
            val session = sessionModel?.obtainSessionAsync(task.serverId)?.await()?.session
            if (session == null) TransferError.ServerLoggedOut.throwIfNotCancel()
            api = session?.let { QfileApi.createApi(it) }
            if (api == null) TransferError.ConnectionFail.throwIfNotCancel()
        }
    }

    /**
     * Uses the API that prepare set or that was passed to the constructor; a cloud task never
     * needs one.
     */
    override suspend fun doJob(): Unit = withContext(Dispatchers.IO) {
        val cloud = task.info as? DownloadInfo.Cloud
        if (cloud != null) return@withContext downloadFile { offset -> openCloudFile(cloud, offset) }
        val api = api ?: return@withContext
        if (task.sourceType == "Folder") {
            downloadFolder(api)
        } else {
            downloadFile { offset -> openNasFile(api, offset) }
        }
    }

    /** The cloud object's content from [offset], at the address its latest record gives. */
    private suspend fun openCloudFile(cloud: DownloadInfo.Cloud, offset: Long): QfileApi.DownloadHandler? {
        // A 404 means the cloud object is gone; any other error or a missing contentInfo becomes
        // ConnectionFail.
        val r = RemoteSessionManager.getCloudApi(task.serverId).getObject(cloud.fileId, cloud.spaceId)
        if (r is CloudResult.Error && r.httpCode == 404) TransferError.SourceDeleted.throwIfNotCancel()
        val obj = (r as? CloudResult.Success)?.data ?: throw jobError(TransferError.ConnectionFail.name)
        // The object's size fills in a task size that is not yet known, so the later length check
        // can use it.
        if (task.size <= 0) task.size = obj.size
        val contentInfo = obj.contentInfo ?: throw jobError(TransferError.ConnectionFail.name)
        return TransferCloudUtil.createDownloadHandler(contentInfo, offset, task.size)
    }

    /** The NAS file's content from [offset]. */
    private suspend fun openNasFile(api: QfileApi, offset: Long): QfileApi.DownloadHandler {
        // The NAS answers a download of a missing file with a status reply, so the file is looked
        // up first; its size stands in when the task has none.
        when (val stat = api.list.getFile(remotePath)) {
            is CgiResult.Fail -> TransferError.SourceDeleted.throwIfNotCancel()
            is CgiResult.Error -> throw jobError(TransferError.ConnectionFail.name, stat.exception)
            is CgiResult.Success -> if (task.size <= 0) task.size = stat.data?.attr?.fileSize ?: 0L
        }
        // For example, "/Public/a/b.txt" gives folder "/Public/a" and name "b.txt"; "/b.txt" gives
        // an empty folder, which becomes "/".
        val remoteFolder = remotePath.substringBeforeLast('/').ifEmpty { "/" }
        val remoteName = remotePath.substringAfterLast('/')
        return api.transfer.startDownload(remoteFolder, remoteName, offset, 0)
    }

    /** Creates the local folder and queues one task per remote entry, each one level deeper. */
    private suspend fun downloadFolder(api: QfileApi) {
        val folder = destinationFile
        // mkdirs is false for a folder that already exists, so only a folder that is still missing
        // after the call fails.
        if (!folder.mkdirs() && !folder.isDirectory) TransferError.PermissionDenied.throwIfNotCancel()
        var start = 0
        val children = mutableListOf<DownloadTask>()
        while (true) {
            // Pages until a page comes back empty or start reaches the reported total. For
            // example, a total of 1200 reads pages of 500, 500 and 200, at starts 0, 500 and 1000.
            val page = api.list.getFilesInFolder(remotePath, start, LIST_PAGE_SIZE, null, null)
            if (page is CgiResult.Fail) {
                DebugLog.log("[DownloadJob] uid=${task.uid} list failed: ${page.failReason}")
                TransferError.SourceDeleted.throwIfNotCancel()
            }
            val items = page.getDataOrError() ?: break
            items.forEach { item ->
                val childName = item.path.real.substringAfterLast('/').ifEmpty { item.name }
                // A child's remote path takes the last segment of the entry's real path, while its
                // local path and name use the displayed name. Each child keeps this task's info,
                // conflict rule, network check and queue time, and points back through parentId.
                children += DownloadTask(
                    serverId = task.serverId,
                    sourceType = if (item.isFolder) "Folder" else "File",
                    source = task.source,
                    sourceDisplay = task.sourceDisplay,
                    sourceRelative = "$remoteRelative/$childName",
                    destRelative = task.destRelative.trim('/').ifEmpty { task.name } + "/" + item.name,
                    destRoot = task.destRoot,
                    name = item.name,
                    size = item.attr?.fileSize ?: 0L,
                    modifiedTime = item.attr?.modifiedTime ?: -1L,
                    info = task.info,
                    conflictStrategy = task.conflictStrategy,
                    checkNetwork = task.checkNetwork,
                    queueTime = task.queueTime,
                    parentId = task.uid,
                )
            }
            start += items.size
            if (items.isEmpty() || start >= items.total) break
        }
        // All children are stored in one call after the listing ends, so a page that fails stores
        // none of them.
        if (children.isNotEmpty()) downloadTable.addTasks(children)
    }

    /** The file the download is saved as, after the conflict rule: 0 overwrite, 1 skip, 2 rename. */
    private fun resolveTarget(target: File): File {
        // The conflict rule applies only when the target already exists. Rule 1 and any unknown
        // rule throw DestinationAlreadyExist, which onError records as Skipped.
        if (!target.exists()) return target
        return when (task.conflictStrategy) {
            0 -> target
            2 -> {
                // Numbers the name before its last dot. For example, "photo.jpg" tries
                // "photo(1).jpg", then "photo(2).jpg", and so on. A leading dot does not count as
                // an extension, so ".profile" becomes ".profile(1)".
                val dot = target.name.lastIndexOf('.').takeIf { it > 0 } ?: target.name.length
                val base = target.name.substring(0, dot)
                val ext = target.name.substring(dot)
                generateSequence(1) { it + 1 }.map { File(target.parentFile, "$base($it)$ext") }.first { !it.exists() }
            }
            else -> throw jobError(TransferError.DestinationAlreadyExist.name)
        }
    }

    /** Writes the content that [open] gives from an offset to the task's file. */
    private suspend fun downloadFile(open: suspend (Long) -> QfileApi.DownloadHandler?) {
        // The renamed target and its temp path are fixed before any byte is read, so a resumed run
        // under rule 2 may pick a new name and a new temp file.
        val target = resolveTarget(destinationFile)
        val dir = target.parentFile
        // another job may make the folder meanwhile: only a folder that is still missing fails
        if (dir != null && !dir.mkdirs() && !dir.isDirectory) TransferError.PermissionDenied.throwIfNotCancel()
        val temp = File(target.path + TEMP_SUFFIX)
        destinationTempPath = temp.path
        // An existing partial file resumes the download at its length, and the stream is then
        // opened to append instead of truncate.
        val offset = if (temp.exists()) temp.length() else 0L
        val handler = open(offset) ?: throw jobError(TransferError.ConnectionFail.name)
        try {
            val input = handler.inputStream
            if (input == null) {
                TransferError.ConnectionFail.throwIfNotCancel()
                return
            }
            // contentLength counts only the remaining bytes, so the full size is offset plus that.
            // For example, offset 1000 and contentLength 4000 give 5000; an unknown length falls
            // back to the task size. Only the remaining part, total minus offset, is checked
            // against the size limit.
            val total = if (handler.contentLength >= 0) offset + handler.contentLength else task.size
            // the download folder's size limit of the settings, checked as the older screens do
            if (!CommonResource.checkDownloadFolderAvailableSizeFromIndex(ctx, total - offset, Settings().downloadFolderSizeIndex)) {
                TransferError.SizeOverLimit.throwIfNotCancel()
            }
            beginToCountSize(offset, total)
            try {
                FileOutputStream(temp, offset > 0).use { out ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    while (true) {
                        // Checking for cancellation before each read stops the loop within one
                        // buffer of a cancel.
                        kotlin.coroutines.coroutineContext.ensureActive()
                        val n = input.read(buffer)
                        if (n < 0) break
                        out.write(buffer, 0, n)
                        increaseTransferredSize(n.toLong())
                    }
                }
            } catch (e: IOException) {
                Log.w("DownloadJob", "download of ${task.uid} broke: $e")
                // A broken write with no usable space left is reported as NoSpace; any other
                // IOException becomes ConnectionFail.
                if (dir != null && dir.usableSpace <= 0) TransferError.NoSpace.throwIfNotCancel()
                throw jobError(TransferError.ConnectionFail.name, e)
            }
            notifyTransferEnd()
        } finally {
            // The handler is closed on every way out of the stream block, including the errors
            // thrown above.
            handler.close()
        }
        // The check runs only when a size is known; the open functions fill in task.size when it
        // was 0 or less.
        if (task.size > 0 && temp.length() != task.size) {
            DebugLog.log("[DownloadJob] uid=${task.uid} size ${temp.length()} != ${task.size}")
            TransferError.TransferredSizeIncorrect.throwIfNotCancel()
        }
        // Under the overwrite rule the old file is deleted first, so the rename does not meet an
        // existing file.
        if (target.exists() && !target.delete()) TransferError.PermissionDenied.throwIfNotCancel()
        if (!temp.renameTo(target)) TransferError.PermissionDenied.throwIfNotCancel()
        // Child tasks carry -1 when the NAS gives no modified time, and then the file keeps its
        // own time.
        if (task.modifiedTime > 0) target.setLastModified(task.modifiedTime)
        destinationTempPath = ""
    }

    /**
     * Records the finish time before the status write, then waits TASK_UPDATE_DELAY before
     * returning.
     */
    override suspend fun onSuccess(): JobResult {
        task.finishTime = System.currentTimeMillis()
        updateStatus(TaskStatus.Success)
        delay(TASK_UPDATE_DELAY)
        return JobResult(task.uid, true)
    }

    /**
     * Wi-Fi-only pauses every Running or Waiting download in the table, while a logout pauses only
     * this server's. This task is itself Running in the table, so the loop stores its paused state
     * too; the in-memory copy is then set to match. This branch returns early, without the delay.
     */
    override suspend fun onError(error: TransferError?, e: Throwable?): JobResult {
        when (error) {
            // Wi-Fi-only pauses every waiting download; a logout pauses the server's downloads.
            TransferError.WifiOnly, TransferError.ServerLoggedOut -> {
                downloadTable.getTaskWithStatus(TaskStatus.Running, TaskStatus.Waiting)
                    .filter { error == TransferError.WifiOnly || it.serverId == task.serverId }
                    .forEach { downloadTable.update(it.apply { status = TaskStatus.Paused; this.error = error }) }
                task.status = TaskStatus.Paused
                task.error = error
                cb.onTaskStatusChange(task.uid, TaskStatus.Paused, error)
                return JobResult(task.uid, false)
            }
            // A target that exists under the skip rule ends as Skipped, not Failed.
            TransferError.DestinationAlreadyExist -> {
                task.finishTime = System.currentTimeMillis()
                updateStatus(TaskStatus.Skipped, error)
            }
            else -> {
                task.finishTime = System.currentTimeMillis()
                updateStatus(TaskStatus.Failed, error ?: TransferError.Unknown)
            }
        }
        delay(TASK_UPDATE_DELAY)
        return JobResult(task.uid, false)
    }

    override suspend fun onUnexpectedErrorOccur(e: Throwable?): JobResult {
        updateStatus(TaskStatus.Failed, TransferError.Unknown)
        return JobResult(task.uid, false)
    }

    /**
     * A login change puts the task back as Waiting with a fresh queue time. A reason not listed
     * here changes nothing and only returns a failed result.
     */
    override suspend fun onCancel(reason: String?): JobResult {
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
        return JobResult(task.uid, false)
    }

    /** The partial file goes with its task. */
    override suspend fun onTaskRemoved() {
        // Deletes the recorded partial file. When no path is recorded, it falls back to the temp
        // name beside the unrenamed target.
        destinationTempPath.takeIf { it.isNotEmpty() }?.let { File(it).delete() }
            ?: File(destinationFile.path + TEMP_SUFFIX).delete()
    }
}
