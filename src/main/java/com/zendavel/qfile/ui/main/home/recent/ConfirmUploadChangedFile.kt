package com.zendavel.qfile.ui.main.home.recent

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.ext.parentPath
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.ApiConst
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.upload.UploadTask
import com.zendavel.qfile.repository.filetransfer.upload.UploadTaskUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A file opened in another app and edited there: tells whether the local copy differs from the
 * file on the NAS, and queues its upload over the NAS file.
 */
class ConfirmUploadChangedFile {

    /** The NAS file as the NAS describes it now; null until asked, or when it could not be. */
    private var remoteNow: FileItem? = null

    /** Asks the NAS for the current attributes of [remoteFile]. */
    suspend fun queryRemoteFileAttr(remoteFile: FileItem) {
        remoteNow = null
        val session = QfileApplication.sessionModel.obtainSessionAsync()?.await()?.session ?: return
        val api = QfileApi.createApi(session) ?: return
        val result = api.list.getFile(remoteFile.fullDisplayPathStringWithRealPathInfo)
        remoteNow = (result as? CgiResult.Success)?.data
    }

    /**
     * Whether the local copy at [localPath] is other than the NAS file: its size differs, or it
     * was modified after the NAS file. Without the NAS's answer the opened item's attributes count.
     */
    fun isChanged(remoteFile: FileItem, localPath: String): Boolean {
        val local = File(localPath)
        if (!local.isFile) return false
        val attrs = (remoteNow ?: remoteFile).attrs ?: return true
        if (attrs.fileSize != local.length()) return true
        return attrs.modifiedTime < 0 || local.lastModified() > attrs.modifiedTime
    }

    /** Queues the upload of the local copy into [remoteFile]'s folder, under its name. */
    suspend fun uploadFileToServerDirect(remoteFile: FileItem, localPath: String) {
        val uId = ServerConnectionManager.getLoginServer()?.uniqueID ?: return
        val uploadStrategy = ServerConnectionManager.getLoginServerExtraInfo()?.uploadConflictStrategy ?: 1
        val localFile = File(localPath)
        val remoteDisplayPath = remoteFile.fullDisplayPathStringWithRealPathInfo.parentPath()
        val remotePath = ApiConst.refineRemotePath(remoteDisplayPath, ApiConst.ensureRemoteMap(uId))
        val uploadTask = UploadTask(
            serverId = uId,
            source = localFile.absolutePath,
            sourceType = "File",
            name = remoteFile.name,
            destRootPath = remotePath,
            destRootDisplay = remoteDisplayPath,
            size = localFile.length(),
            status = TaskStatus.Waiting,
            conflictStrategy = uploadStrategy
        )
        withContext(Dispatchers.IO) {
            UploadTaskUtil.addTasks(QfileApplication.roomDb.uploads(), listOf(uploadTask))
        }
    }
}
