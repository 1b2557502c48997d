/*
 * Turns device album items into UploadTasks aimed at destFolder on the current login server,
 * stores them through UploadTaskUtil, and asks the upload service to check for work. The conflict
 * strategy, refined remote folder, destination path and timestamp are shared by every task in the
 * batch. Items with an empty path or name are dropped, and the return value is the number of tasks
 * built, or 0 when no server is logged in or an exception is thrown.
 */
package com.zendavel.qfile.ui.aichat

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.ApiConst
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.upload.UploadTask
import com.zendavel.qfile.repository.filetransfer.upload.UploadTaskUtil
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem
import com.lanmetro.debugtools.DebugLog
import java.io.File

/**
 * Enqueues device media items to the upload queue and triggers the upload service check.
 * Items with an empty path or name are skipped.
 */
internal suspend fun QfileAiActionHandler.addToUploadQueue(
    destFolder: FileItem,
    items: List<QCL_DeviceAlbumItem>
): Int {
    return try {
        val serverId = ServerConnectionManager.loginServerId ?: return 0
        val remoteMap = ApiConst.ensureRemoteMap(serverId)
        val uploadConflictStrategy =
            ServerConnectionManager.legacyServerExtraDB.getExtra(serverId).uploadConflictStrategy
        // This is refined once because every item goes to the same destination folder.
        val currentFolderWithRealPathInfo =
            ApiConst.refineRemotePath(destFolder.fullDisplayPathStringWithRealPathInfo, remoteMap)

        // It is read once so all tasks in the batch get identical create and update times.
        val currentTimeMillis = System.currentTimeMillis()
        val uploadTasks: List<UploadTask> = items.mapNotNull { media ->
            val realPath = media.fullPath
            // An empty albumName falls back to the last segment of fullPath, so
            // "/sdcard/DCIM/a.jpg" gives "a.jpg". An empty fullPath leaves both values empty, and
            // the item is skipped.
            val fileName = media.albumName.ifEmpty { File(realPath).name }
            if (realPath.isEmpty() || fileName.isEmpty()) {
                DebugLog.logE(
                    "QfileAiActionHandler: Skip item, empty path or name: path=$realPath"
                )
                return@mapNotNull null
            }

            // This depends only on destFolder, so each task gets the same existingPath: the
            // destination's parents plus the folder itself.
            val pathWithItem: MutableList<Path> = destFolder.parentPath?.toMutableList() ?: mutableListOf()
            pathWithItem.add(destFolder.path)
            val currentPathWithRealName = pathWithItem.toPathString()

            // Every item is queued as type "File", with the destination folder as its remote path.
            UploadTask(
                serverId = serverId,
                type = "File",
                existingPath = currentPathWithRealName,
                localPath = realPath,
                name = fileName,
                remotePath = currentFolderWithRealPathInfo,
                realName = fileName,
                size = media.size,
                conflictStrategy = uploadConflictStrategy,
                status = TaskStatus.Waiting,
                createTime = currentTimeMillis,
                updateTime = currentTimeMillis,
            )
        }

        UploadTaskUtil.addTasks(QfileApplication.roomDb.uploads(), uploadTasks)
        DebugLog.log("QfileAiActionHandler: Added ${uploadTasks.size} files to upload queue")
        (activity as? BaseToolbarActivity)?.getUploadService()?.triggerCheck()
        // Skipped items are not counted, so this can be smaller than items.size.
        uploadTasks.size
    } catch (e: Exception) {
        DebugLog.logE("QfileAiActionHandler: addToUploadQueue exception")
        DebugLog.log(e)
        0
    }
}
