/*
 * Queues one waiting upload task that sends a local file into the remote folder holding the given
 * item. It then asks the upload service to check for work and notifies the fragment.
 */
package com.zendavel.qfile.ui.main.folder

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.ext.parentPath
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.ApiConst
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.upload.UploadTask
import com.zendavel.qfile.repository.filetransfer.upload.UploadTaskUtil
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import java.io.File

internal class FolderBaseUploadTaskAdder(
    private val localPath: String,
    private val remoteFile: FileItem,
    private val frag: FolderBaseFrag
) {
    suspend fun run() {
        // Strategy 1 is used when the server has no extra info or no strategy set.
        val uploadStrategy =
            ServerConnectionManager.getLoginServerExtraInfo()?.uploadConflictStrategy
                ?: 1
        val uploadTaskDao = QfileApplication.roomDb.uploads()
        // With no logged-in server id, nothing is queued and the fragment is not notified.
        val uId = ServerConnectionManager.getLoginServer()?.uniqueID ?: return

        val localFile = File(localPath)

        // local file path
        val localRealPath = localFile.absolutePath

        // remote path
        val remoteRelativePath = remoteFile.parentPath.let {
            (it?.toMutableList() ?: mutableListOf<Path>()).run {
                this.add(remoteFile.path)
                this.toPathString()
            }.parentPath()
        }
        val remoteDisplayPath = remoteFile.fullDisplayPathStringWithRealPathInfo.parentPath()
        val remoteMap =
            ApiConst.ensureRemoteMap(uId)
        // The display path is mapped through the server's remote map to get the stored remote
        // path.
        val remotePath = ApiConst.refineRemotePath(remoteDisplayPath, remoteMap)
        val filename = remoteFile.name
        val displayFile = remoteFile.name
        // length() gives 0 for a missing local file.
        val size = localFile.length()

        val uploadTask = UploadTask(
            0L, uId, localRealPath, "File", displayFile,
            remoteRelativePath, remotePath, filename, size,
            null, null, TaskStatus.Waiting, uploadStrategy
        )

        val allTasks = listOf(uploadTask)
        UploadTaskUtil.addTasks(uploadTaskDao, allTasks)
        val currentActivity = frag.activity
        // Without a toolbar activity, the service trigger is skipped, but the fragment is still
        // notified.
        if (currentActivity !is BaseToolbarActivity) {
            frag.onUploadTaskAdded()
            return
        }

        currentActivity.getUploadService()?.triggerCheck()

        frag.onUploadTaskAdded()
    }
}
