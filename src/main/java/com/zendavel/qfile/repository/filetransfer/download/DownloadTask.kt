package com.zendavel.qfile.repository.filetransfer.download

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError

/** One file or folder to download from [source] into [destRoot]/[destRelative]. */
@Entity(tableName = "DownloadTable", indices = [Index("server_uid", "status")])
data class DownloadTask(
    @PrimaryKey(autoGenerate = true) var uid: Long = 0,
    @ColumnInfo(name = "server_uid") var serverId: String = "",
    @ColumnInfo(name = "source_type") var sourceType: String = "File",
    var source: String = "",
    @ColumnInfo(name = "source_display") var sourceDisplay: String = "",
    @ColumnInfo(name = "source_relative") var sourceRelative: String = "",
    @ColumnInfo(name = "dest_relative") var destRelative: String = "",
    @ColumnInfo(name = "dest_root") var destRoot: String = "",
    var name: String = "",
    @ColumnInfo(name = "file_size") var size: Long = 0,
    @ColumnInfo(name = "remote_last_modified") var modifiedTime: Long = -1L,
    @ColumnInfo(name = "info_json") var info: DownloadInfo? = null,
    var status: TaskStatus = TaskStatus.Waiting,
    @ColumnInfo(name = "conflict_strategy") var conflictStrategy: Int = 0,
    @ColumnInfo(name = "check_network") var checkNetwork: Boolean = true,
    var error: TransferError = TransferError.None,
    @ColumnInfo(name = "add_time") var addTime: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "queue_time") var queueTime: Long = addTime,
    @ColumnInfo(name = "finish_time") var finishTime: Long = -1L,
    @ColumnInfo(name = "parent_task_id") var parentId: Long = -1L,
) {
    /*
     * The callers build tasks under other parameter names; each form maps onto the columns.
     */

    /** A cloud-drive object: [id] is its parent folder's id, [path] that folder's shown path. */
    constructor(
        qid: String, type: String, id: String, path: String, sharedFolder: String, name: String, targetFolder: String,
        fileName: String, size: Long, modifiedTime: Long, downloadInfo: DownloadInfo, status: TaskStatus, conflictStrategy: Int,
    ) : this(serverId = qid, sourceType = type, source = id, sourceDisplay = path.ifEmpty { sharedFolder }, destRoot = targetFolder,
        destRelative = fileName, name = name, size = size, modifiedTime = modifiedTime, info = downloadInfo, status = status,
        conflictStrategy = conflictStrategy)

    /** A NAS item in the folder [existingPath] (shown as [remotePath]), saved under [targetPath]. */
    constructor(
        serverId: String, type: String, existingPath: String, remotePath: String, existingName: String, name: String,
        targetPath: String, realName: String, size: Long, lastModifiedTime: Long, conflictStrategy: Int, status: TaskStatus,
    ) : this(serverId = serverId, sourceType = type, source = existingPath, sourceDisplay = remotePath,
        sourceRelative = existingName.ifEmpty { realName }, destRoot = targetPath, destRelative = name, name = name, size = size,
        modifiedTime = lastModifiedTime, conflictStrategy = conflictStrategy, status = status)

    /** A NAS item at [sourceRelativePath] below [sourcePath], saved in the download folder. */
    constructor(
        serverId: String, taskType: String, sourcePath: String, rootPath: String, sourceRelativePath: String,
        destinationRelativePath: String, name: String, size: Long, modify: Long, status: TaskStatus, priority: Int,
    ) : this(serverId = serverId, sourceType = taskType, source = sourcePath.ifEmpty { rootPath }, sourceDisplay = rootPath,
        sourceRelative = sourceRelativePath, destRelative = destinationRelativePath, name = name, size = size,
        modifiedTime = modify, status = status)

    /** The shown path of the remote item: its source folder and its relative path (or name). */
    fun sourceFullDisplayPath(): String = sourceDisplay.trimEnd('/') + "/" + sourceRelative.trim('/').ifEmpty { name }
}
