package com.zendavel.qfile.repository.filetransfer.upload

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError

/** One file or folder to upload from the device to [destRootPath]/[destRelative]. */
@Entity(tableName = "UploadTable", indices = [Index("server_uid", "status", "queue_time")])
data class UploadTask(
    @PrimaryKey(autoGenerate = true) var uid: Long = 0,
    @ColumnInfo(name = "server_uid") var serverId: String = "",
    @ColumnInfo(name = "source_path") var source: String = "",
    @ColumnInfo(name = "source_type") var sourceType: String = "File",
    var name: String = "",
    @ColumnInfo(name = "dest_root_path") var destRootPath: String = "",
    @ColumnInfo(name = "dest_root_display_path") var destRootDisplay: String = "",
    @ColumnInfo(name = "dest_relative_path") var destRelative: String = "",
    @ColumnInfo(name = "file_size") var size: Long = 0,
    @ColumnInfo(name = "info_json") var info: UploadInfo? = null,
    @ColumnInfo(name = "upload_id") var uploadId: String = "",
    var status: TaskStatus = TaskStatus.Waiting,
    @ColumnInfo(name = "conflict_strategy") var conflictStrategy: Int = 0,
    @ColumnInfo(name = "check_network") var checkNetwork: Boolean = true,
    var error: TransferError = TransferError.None,
    @ColumnInfo(name = "add_time") var addTime: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "queue_time") var queueTime: Long = addTime,
    @ColumnInfo(name = "finish_time") var finishTime: Long = -1L,
    @ColumnInfo(name = "parent_task_id") var parentId: Long = -1L,
    @ColumnInfo(name = "transcode_upload_type") var transcodeUploadType: Int = 0,
    @ColumnInfo(name = "remote_modified_date_rule") var remoteModifiedDateRule: Int? = null,
    @ColumnInfo(name = "generate_thumbnail_for_remote") var generateThumbnail: Boolean? = null,
) {
    /*
     * The callers build tasks under other parameter names; each form maps onto the columns.
     */

    /** A device file ([localPath]) to the NAS folder [existingPath], shown as [remotePath]. */
    constructor(
        serverId: String, type: String, existingPath: String, localPath: String, name: String, remotePath: String,
        realName: String, size: Long, conflictStrategy: Int, status: TaskStatus, createTime: Long, updateTime: Long,
    ) : this(serverId = serverId, source = localPath, sourceType = type, name = realName.ifEmpty { name },
        destRootPath = existingPath, destRootDisplay = remotePath, size = size, status = status,
        conflictStrategy = conflictStrategy, addTime = createTime, queueTime = updateTime)

    /**
     * A device item ([localPath], "File" or "Folder") to the folder [remoteId] (shown as
     * [remoteFolderPath]) of a share link; [remotePath] is the server id the link tasks carry.
     */
    constructor(
        remotePath: String, localPath: String, localIsDir: String, localFileName: String, remoteId: String,
        remoteFolderPath: String, fileName: String, size: Long, shareLink: UploadInfo.ShareLink? = null,
        createdTimeStamp: Long, updatedTimeStamp: Long, status: TaskStatus, conflictPolicy: Int?,
    ) : this(serverId = remotePath, source = localPath, sourceType = localIsDir, name = localFileName,
        destRootPath = remoteId, destRootDisplay = remoteFolderPath, destRelative = fileName, size = size, info = shareLink,
        status = status, conflictStrategy = conflictPolicy ?: 1, addTime = createdTimeStamp, queueTime = updatedTimeStamp)

    /** A device file ([localPath]) saved as [destination] in the NAS folder [path] (shown as [displayPath]). */
    constructor(
        serverId: String, localPath: String, fileType: String, source: String = "", displayPath: String, path: String,
        destination: String, fileSizeInByte: Long, shareLink: UploadInfo? = null, status: TaskStatus, conflictRule: Int,
        createTime: Long, modifyTime: Long, remoteModifiedTimeRule: Int?, generateThumbnail: Boolean?,
    ) : this(serverId = serverId, source = localPath, sourceType = fileType, name = destination.ifEmpty { source },
        destRootPath = path, destRootDisplay = displayPath, size = fileSizeInByte, info = shareLink, status = status,
        conflictStrategy = conflictRule, addTime = createTime, queueTime = modifyTime,
        remoteModifiedDateRule = remoteModifiedTimeRule, generateThumbnail = generateThumbnail)

    /**
     * The columns in order, as the folder page and a cloud folder upload add a file; a null
     * [uploadId] is no upload started yet.
     */
    constructor(
        uid: Long, serverId: String, source: String, sourceType: String, name: String, destRootPath: String,
        destRootDisplay: String, destRelative: String, size: Long, info: UploadInfo?, uploadId: String?,
        status: TaskStatus, conflictStrategy: Int, checkNetwork: Boolean = true, parentId: Long = -1L,
    ) : this(uid = uid, serverId = serverId, source = source, sourceType = sourceType, name = name,
        destRootPath = destRootPath, destRootDisplay = destRootDisplay, destRelative = destRelative, size = size,
        info = info, uploadId = uploadId ?: "", status = status, conflictStrategy = conflictStrategy,
        checkNetwork = checkNetwork, parentId = parentId)

    /** A device file ([filePath]) to the NAS folder [destinationPath], as the transfer speed test adds it. */
    constructor(
        serverId: String, filePath: String, type: String, name: String, destinationPath: String,
        destinationDisplayPath: String, displayName: String, fileSize: Long, status: TaskStatus, conflictPolicy: Int,
        @Suppress("UNUSED_PARAMETER") isSpeedTest: Boolean, useCreateDateAsModifiedDate: Int, generateThumbnail: Boolean?,
    ) : this(serverId = serverId, source = filePath, sourceType = type, name = name, destRootPath = destinationPath,
        destRootDisplay = destinationDisplayPath, destRelative = displayName, size = fileSize, status = status,
        conflictStrategy = conflictPolicy, remoteModifiedDateRule = useCreateDateAsModifiedDate,
        generateThumbnail = generateThumbnail)

    /**
     * A device item ([path], "File" or "Folder") uploaded as [targetFilename] to the cloud folder
     * [destinationPath] (an object id, shown as [destinationDisplayPath]) of the account [qid].
     * The upload queue has no priorities, so [priority] is not kept.
     */
    constructor(
        qid: String, path: String, fileType: String, fileName: String, destinationPath: String,
        destinationDisplayPath: String, targetFilename: String, taskStatus: TaskStatus, fileSize: Long,
        targetLocation: UploadInfo?, priority: Int, createTime: Long = System.currentTimeMillis(),
        updateTime: Long = createTime, remoteModifiedTimeRule: Int?,
    ) : this(serverId = qid, source = path, sourceType = fileType, name = targetFilename.ifEmpty { fileName },
        destRootPath = destinationPath, destRootDisplay = destinationDisplayPath, destRelative = fileName,
        size = fileSize, info = targetLocation, status = taskStatus, addTime = createTime, queueTime = updateTime,
        remoteModifiedDateRule = remoteModifiedTimeRule)

    val isFolder: Boolean
        get() = sourceType == "Folder"

    val isFile: Boolean
        get() = !isFolder

    /** The shown path of the uploaded item: its destination folder and its name. */
    fun fullDestDisplayPath(): String = destRootDisplay.trimEnd('/') + "/" + name

    /** The real path of the uploaded item on the NAS: its destination folder and its name. */
    fun fullDestPath(): String = destRootPath.trimEnd('/') + "/" + name
}
