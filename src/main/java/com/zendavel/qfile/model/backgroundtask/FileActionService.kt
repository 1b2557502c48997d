package com.zendavel.qfile.model.backgroundtask

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.ext.toSizeString
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.PathEventSender
import com.zendavel.qfile.model.filetransfer.ProgressInfo
import com.zendavel.qfile.repository.fileaction.FileActionTask
import com.zendavel.qfile.repository.fileaction.FileActionTaskDao
import com.zendavel.qfile.repository.fileaction.ToBeCheckFileTask
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import com.lanmetro.base.wrapper2.login.process.SessionModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Follows the file actions that go on on the NAS in the background (copy, move, delete, compress,
 * extract, encrypt, decrypt): each submitted task is kept as a FileActionTable row, with the NAS's
 * task id, and its status is asked for until the NAS has done it. Then the row gets the result and
 * the folders it changed are told through [PathEventSender].
 */
open class FileActionService : Service() {

    inner class FileActionServiceBinder : Binder() {
        val service: FileActionService
            get() = this@FileActionService
    }

    private val binder = FileActionServiceBinder()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var following = 0
    private val progress = MutableStateFlow<List<ProgressInfo>>(emptyList())

    /** The NAS's last report of each running task (by row uid): its percent, and its speed as the message. */
    val progressInfoFlow: StateFlow<List<ProgressInfo>> = progress

    protected open val dao: FileActionTaskDao
        get() = QfileApplication.roomDb.fileTasks()

    protected open suspend fun obtainApi(serverUID: String): QfileApi.AllApi? =
        SessionModel.getInstance().obtainSessionAsync(serverUID).await().session?.let { QfileApi.createApi(it) }?.all

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    /** Submits (server id, task, NAS task id) without waiting for it to be recorded. */
    fun submitTask(serverId: String, task: FileTask, pid: String) {
        scope.launch { suspendSubmitTask(serverId, task, pid) }
    }

    /** Records the task and starts following it; a task that no NAS task follows is dropped. */
    suspend fun suspendSubmitTask(serverId: String, task: FileTask, pid: String) {
        val info = infoOf(task) ?: return
        if (pid.isEmpty()) return
        val uid = dao.insert(
            FileActionTask(serverUid = serverId, action = info.action, status = STATUS_PROCESSING, dataJson = info.toJson())
        )
        dao.insertToBeCheck(ToBeCheckFileTask(uid, pid))
        following++
        scope.launch {
            try {
                val status = follow(uid, serverId, info, pid)
                dao.updateStatus(uid, statusName(status.first), status.second)
                dao.deleteToBeCheck(uid)
                if (status.first is FileAction.Status.Success) notifyFolders(task, info)
            } finally {
                progress.value = progress.value.filter { it.taskId != uid }
                if (--following == 0) stopSelf()
            }
        }
    }

    /** Asks for the task's status until it is no longer running: (status, NAS error code). */
    private suspend fun follow(uid: Long, serverId: String, info: FileTaskInfo, pid: String): Pair<FileAction.Status, Int> {
        var errors = 0
        while (true) {
            val api = obtainApi(serverId) ?: return FileAction.Status.RemoteServerConnectFail to 0
            when (val r = api.getTaskStatus(info.actionCode(), pid, false)) {
                is CgiResult.Success -> {
                    errors = 0
                    val s = r.data ?: return FileAction.Status.Success to 0
                    if (s.status !is FileAction.Status.Processing && s.status !is FileAction.Status.Prepare) {
                        return s.status to s.errorCode
                    }
                    progress.value = progress.value.filter { it.taskId != uid } +
                        ProgressInfo(uid, s.progress, 100, s.speed.toDouble(), s.fileName, "${s.speed.toSizeString()}/s")
                }
                is CgiResult.Fail -> return FileAction.Status.Failure to 0
                is CgiResult.Error -> if (++errors >= MAX_CONNECT_ERRORS) {
                    return FileAction.Status.RemoteServerConnectFail to 0
                }
            }
            delay(CHECK_INTERVAL_MS)
        }
    }

    companion object {
        /** Tells the open folder pages that [task], done on the NAS, changed their folders: each is listed again. */
        fun notifyFolders(task: FileTask, info: FileTaskInfo) {
            fun parentOf(f: FileItem) = (f.parentPath ?: emptyList()).toPathString()
            when (task) {
                // reloaded, not patched: a recycle bin may have come into the folder
                is FileTask.Delete -> task.files.map { parentOf(it) }.distinct().forEach {
                    PathEventSender.tryEmit(PathEventSender.PathEvent(it, PathEventSender.EvenType.Update, info))
                }
                is FileTask.Move -> (task.files.map { parentOf(it) } + listOfNotNull(task.destination?.toPathString(true)))
                    .distinct().forEach { PathEventSender.tryEmit(PathEventSender.PathEvent(it)) }
                else -> destinationOf(task)?.let { PathEventSender.tryEmit(PathEventSender.PathEvent(it.toPathString(true))) }
            }
        }


        const val STATUS_PROCESSING = "Processing"
        private const val CHECK_INTERVAL_MS = 2000L
        private const val MAX_CONNECT_ERRORS = 5

        /** The row's status: "Processing", "Success" or the failure's name. */
        fun statusName(status: FileAction.Status): String = status.javaClass.simpleName

        private fun destinationOf(task: FileTask): FileItem? = when (task) {
            is FileTask.Copy -> task.destination
            is FileTask.Compress -> task.destination
            is FileTask.Extract -> task.destination
            is FileTask.Encrypt -> task.destination
            is FileTask.Decrypt -> task.destination
            else -> null
        }

        /** What the row keeps of a task that the NAS runs on; null for other tasks. */
        fun infoOf(task: FileTask): FileTaskInfo? {
            fun real(files: List<FileItem>) = files.map { it.toPathString(true) }
            fun folders(files: List<FileItem>) = files.map { it.isFolder }
            val dest = destinationOf(task)?.toPathString(true)
            return when (task) {
                is FileTask.Copy -> dest?.let { FileTaskInfo.Copy(real(task.files), folders(task.files), it) }
                is FileTask.Move -> task.destination?.let { FileTaskInfo.Move(real(task.files), folders(task.files), it.toPathString(true)) }
                is FileTask.Delete -> FileTaskInfo.Delete(real(task.files), folders(task.files))
                is FileTask.Encrypt -> dest?.let { FileTaskInfo.Encrypt(real(task.files), folders(task.files), it) }
                is FileTask.Decrypt -> dest?.let { FileTaskInfo.Decrypt(real(task.files), folders(task.files), it) }
                is FileTask.Compress -> dest?.let { FileTaskInfo.Compress(real(task.files), it.trimEnd('/') + "/" + task.compressName) }
                is FileTask.Extract -> dest?.let { FileTaskInfo.Extract(task.file.toPathString(true), it) }
                else -> null
            }
        }
    }
}
