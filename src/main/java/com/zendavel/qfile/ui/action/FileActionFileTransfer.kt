package com.zendavel.qfile.ui.action

import android.content.Context
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.ext.parentPath
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.ApiConst
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.upload.UploadTask
import com.zendavel.qfile.repository.filetransfer.upload.UploadTaskUtil
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import java.io.File

/** Transfers that file actions start. */
object FileActionFileTransfer {

    /**
     * Queues an upload of the local file [localPath] into the folder of [remoteFile] on [serverId]
     * (the login server when null), named [fileName] (the remote file's name when null). With
     * [overwrite] the upload replaces a file of that name, otherwise the server's upload rule
     * (skip when none is stored) decides. Returns false when no server is known and nothing was
     * queued. The upload service is told to look for work when [context] is a toolbar activity.
     */
    suspend fun addUploadTask(
        context: Context,
        localPath: String,
        fileName: String?,
        remoteFile: FileItem,
        serverId: String?,
        overwrite: Boolean
    ): Boolean {
        val uId = serverId ?: ServerConnectionManager.getLoginServer()?.uniqueID ?: return false
        val conflictStrategy = if (overwrite) {
            DuplicatedRule.Overwrite.toPreferenceValue()
        } else {
            ServerConnectionManager.getServerExtraData(uId)?.uploadConflictStrategy ?: DuplicatedRule.Skip.toPreferenceValue()
        }
        val localFile = File(localPath)
        val remoteDisplayPath = remoteFile.fullDisplayPathStringWithRealPathInfo.parentPath()
        val uploadTask = UploadTask(
            serverId = uId,
            source = localFile.absolutePath,
            sourceType = "File",
            name = fileName ?: remoteFile.name,
            destRootPath = ApiConst.refineRemotePath(remoteDisplayPath, ApiConst.ensureRemoteMap(uId)),
            destRootDisplay = remoteDisplayPath,
            size = localFile.length(),
            status = TaskStatus.Waiting,
            conflictStrategy = conflictStrategy
        )
        UploadTaskUtil.addTasks(QfileApplication.roomDb.uploads(), listOf(uploadTask))
        (context as? BaseToolbarActivity)?.getUploadService()?.triggerCheck()
        return true
    }
}
