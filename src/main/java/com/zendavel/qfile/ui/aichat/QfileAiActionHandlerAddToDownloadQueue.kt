/*
 * Builds one DownloadTask for each remote FileItem, writes the whole batch to the Room downloads
 * table, then asks the download service to check for work when the activity is a
 * BaseToolbarActivity. The login server id, the login server and the device download folder are
 * read first, and if any is missing the function returns 0 before building any task. All tasks
 * share one conflict strategy and one local target folder, and any exception is logged and
 * reported as 0, which is also the result for an empty list.
 */
package com.zendavel.qfile.ui.aichat

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.getName
import com.zendavel.qfile.common.ext.parentPath
import com.zendavel.qfile.common.ext.toRegularPath
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.ApiConst
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.download.DownloadTask
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.lanmetro.debugtools.DebugLog

/**
 * Enqueues remote files to the download queue and triggers the download service check.
 * Returns the number of queued tasks, or 0 on failure.
 */
internal suspend fun QfileAiActionHandler.addToDownloadQueue(files: List<FileItem>): Int {
    return try {
        val serverId = ServerConnectionManager.loginServerId ?: return 0
        val loginServer = ServerConnectionManager.loginServer ?: return 0
        // The server name becomes a subfolder under the device download folder, and a fixed
        // placeholder is used when the name is null so the files still get a folder.
        val serverUniqueId = loginServer.name ?: "No Name Found"
        val settings = Settings()
        val downloadConflictStrategy =
            ServerConnectionManager.legacyServerExtraDB.getExtra(serverId).downloadConflictStrategy
        val deviceDownloadPath = settings.downloadFolderPath ?: return 0
        val deviceDownloadRootPath = listOf(deviceDownloadPath, serverUniqueId).toRegularPath(true, false)
        val remoteMap = ApiConst.ensureRemoteMap(serverId)

        val downloadTasks = files.map { file ->
            val fullPath = file.fullDisplayPathStringWithRealPathInfo
            // The task's remote path is the item's parent folder after refinement through the
            // server's remote map, not the item itself.
            val remoteItemFullPath = fullPath.parentPath()
            val remoteItemFullPathWithRealPathInfo = ApiConst.refineRemotePath(remoteItemFullPath, remoteMap)

            // existingPath comes from the item's own Path chain (its parents plus its own path),
            // separate from the display path used for remotePath.
            val pathWithItem: MutableList<Path> = file.parentPath?.toMutableList() ?: mutableListOf()
            pathWithItem.add(file.path)
            val currentPathWithRealName = pathWithItem.toPathString()

            val existingPath = currentPathWithRealName.parentPath()
            var name = currentPathWithRealName.getName()
            // A top-level item directly under the root keeps no existing name
            if (existingPath.contains(name) && existingPath.replace(name, "") == "/") {
                name = ""
            }

            // Missing attributes give size 0 and modified time -1, and every task starts as
            // Waiting.
            DownloadTask(
                serverId = serverId,
                type = if (file.isFolder) {
                    "Folder"
                } else {
                    "File"
                },
                existingPath = existingPath,
                remotePath = remoteItemFullPathWithRealPathInfo,
                existingName = name,
                name = file.name,
                targetPath = deviceDownloadRootPath,
                realName = file.name,
                size = file.attr?.fileSize ?: 0L,
                lastModifiedTime = file.attr?.modifiedTime ?: -1L,
                conflictStrategy = downloadConflictStrategy,
                status = TaskStatus.Waiting,
            )
        }

        // All tasks are stored in one call before the service is triggered, so its check can find
        // them.
        QfileApplication.roomDb.downloads().addTasks(downloadTasks)
        DebugLog.log("QfileAiActionHandler: Added ${downloadTasks.size} files to download queue")
        (activity as? BaseToolbarActivity)?.getDownloadService()?.triggerCheck()
        // The count equals the number of files, because map keeps every item.
        downloadTasks.size
    } catch (e: Exception) {
        DebugLog.logE("QfileAiActionHandler: addToDownloadQueue exception")
        DebugLog.log(e)
        0
    }
}
