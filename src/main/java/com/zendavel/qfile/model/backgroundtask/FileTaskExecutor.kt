package com.zendavel.qfile.model.backgroundtask

import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.toRegularPath
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filetransfer.download.DownloadTask
import com.zendavel.qfile.data.file.action.FileActionResult
import com.zendavel.qfile.data.file.action.compress.CompressFormat
import com.zendavel.qfile.data.file.action.compress.CompressLevel
import com.zendavel.qfile.data.file.action.compress.CompressUpdateMode
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.FailReason
import com.zendavel.qfile.repository.filestation.QfileApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs a [FileTask] that is one request to the NAS (rename, new folder, copy, move, delete,
 * recover, empty recycle bin, encrypt, decrypt, extract, compress, lock/unlock a share folder,
 * eject an external disk, favourites, delete transcodes), or queues a download (the download service fetches the files).
 * Tasks that open or share files are not run here.
 */
open class FileTaskExecutor {

    class TaskResult(val task: FileTask, val status: FileAction.Status, val extra: Any? = null)

    /** The API of [serverUID]'s session; null when it can't be signed in. */
    protected open suspend fun obtainApi(serverUID: String): QfileApi? =
        SessionModel.getInstance().obtainSessionAsync(serverUID).await().session?.let { QfileApi.createApi(it) }

    /** Null when the server has no session, or the task is not one request to the NAS. */
    open suspend fun execute(task: FileTask, serverUID: String): TaskResult? = withContext(Dispatchers.IO) {
        val api = obtainApi(serverUID) ?: return@withContext null
        val result: CgiResult<Any> = when (task) {
            is FileTask.Rename -> api.list.rename(task.file, task.newName)
            is FileTask.CreateFolder -> api.list.newFolder(task.fileItem, task.fileName)
            is FileTask.Copy -> api.list.copy(task.files, task.destination, task.rules)
            is FileTask.Move -> api.list.move(task.files, task.destination, task.rules)
            is FileTask.Delete -> api.list.delete(task.files)
            is FileTask.Recover -> api.list.recover(task.files, null)
            is FileTask.EmptyRecycle -> api.list.emptyRecycleBin(task.recycleBin)
            is FileTask.Encrypt -> api.cypher.encrypt(task.files, task.destination, task.password, task.rules, task.keepFile)
            is FileTask.Decrypt -> api.cypher.decrypt(task.files, task.destination, task.password, task.rules)
            is FileTask.Extract -> api.extract.extract(task.file, null, task.destination, task.password, null, null, null)
            is FileTask.Compress -> api.compress.doCompress(task.files, task.destination, task.compressName, task.password,
                CompressLevel.values().find { it.value == task.level }, CompressFormat.values().find { it.value == task.format },
                CompressUpdateMode.values().find { it.value == task.updateMode })
            is FileTask.UnlockShareFolder -> api.cypher.unlockSharedFolder(task.shareFolder, task.decryptKey, task.saveKey)
            is FileTask.LockShareFolder -> api.cypher.lockSharedFolder(task.shareFolder)
            is FileTask.Eject -> eject(api, task.folder)
            is FileTask.DeleteTranscode -> api.transcode.deleteTranscode(task.files, null)
            is FileTask.AddMyFavorite, is FileTask.RemoveMyFavorite -> updateFavorites(api, task)
            is FileTask.Download -> addDownloadFiles(task.files, serverUID)
            else -> return@withContext null
        }
        TaskResult(task, statusOf(result), (result as? CgiResult.Success)?.data)
    }

    /** Queues [files] in the download table, to be saved under "<download folder>/<server name>". */
    private suspend fun addDownloadFiles(files: List<FileItem>, serverUID: String): CgiResult<Any> {
        val serverName = ServerConnectionManager.getServerSuspend(serverUID)?.name ?: "No Name Found"
        val downloadDir = listOf(Settings().downloadFolderPath!!, serverName).toRegularPath(true)
        val conflictStrategy = ServerConnectionManager.legacyServerExtraDB.getExtra(serverUID).downloadConflictStrategy
        QfileApplication.roomDb.downloads().addTasks(files.map {
            DownloadTask(serverId = serverUID, sourceType = if (it.isFolder) "Folder" else "File", source = it.normalizedParentPath,
                sourceDisplay = it.normalizedParentPath, sourceRelative = it.path.real.substringAfterLast('/'), destRoot = downloadDir,
                name = it.name, size = it.attr?.fileSize ?: 0L, modifiedTime = it.attr?.modifiedTime ?: -1L, conflictStrategy = conflictStrategy)
        })
        return CgiResult.Success(files)
    }

    /** Favourites are written as one list: the current list with the task's folders added or taken out. */
    private suspend fun updateFavorites(api: QfileApi, task: FileTask): CgiResult<Any> {
        val current = when (val r = api.all.getMyFavorite()) {
            is CgiResult.Success -> r.data.orEmpty()
            is CgiResult.Fail -> return r
            is CgiResult.Error -> return r
        }
        fun key(f: com.zendavel.qfile.data.file.FileItem) = f.toPathString(true)
        val updated = when (task) {
            is FileTask.AddMyFavorite -> current + task.folders.filter { f -> current.none { key(it) == key(f) } }
            is FileTask.RemoveMyFavorite -> current.filter { c -> task.folders.none { key(it) == key(c) } }
            else -> current
        }
        return api.all.setMyFavorite(updated)
    }

    /** Ejects the external disk whose share root is [folder]: the NAS's disk of that share name. */
    private suspend fun eject(api: QfileApi, folder: FileItem): CgiResult<Any> {
        val disks = when (val r = api.disk.getExternalDisks()) {
            is CgiResult.Success -> r.data.orEmpty()
            is CgiResult.Fail -> return r
            is CgiResult.Error -> return r
        }
        val disk = disks.firstOrNull { it.name == folder.path.real.trimEnd('/').substringAfterLast('/') }
            ?: return CgiResult.Fail(FailReason.FileActionError(FileAction.Status.FileNotExist))
        return if (disk.isSmb) api.disk.removeExternalSMBDisk(disk.index) else api.disk.removeExternalDisk(disk.index)
    }

    private fun statusOf(result: CgiResult<Any>): FileAction.Status = when (result) {
        is CgiResult.Success -> when (val data = result.data) {
            is FileActionResult -> data.status
            is Boolean -> if (data) FileAction.Status.Success else FileAction.Status.Failure
            else -> FileAction.Status.Success
        }
        is CgiResult.Fail -> (result.failReason as? FailReason.FileActionError)?.status ?: FileAction.Status.Failure
        is CgiResult.Error -> FileAction.Status.RemoteServerConnectFail
    }
}
