package com.zendavel.qfile.repository.filetransfer.autoupload

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError
import com.zendavel.qfile.repository.filetransfer.upload.UploadInfo

/** One file found by an auto-upload config ([taskType]), to upload to [destRootPath]. */
@Entity(tableName = "AutoUploadTable", indices = [Index("server_uid", "status", "task_type", "source_path", "isSealed")])
data class AutoUploadTask(
    @PrimaryKey(autoGenerate = true) var uid: Long = 0,
    @ColumnInfo(name = "server_uid") var serverId: String = "",
    @ColumnInfo(name = "task_type") var taskType: Int = 0,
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
    @ColumnInfo(name = "check_charge") var checkCharge: Boolean = false,
    var error: TransferError = TransferError.None,
    @ColumnInfo(name = "add_time") var addTime: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "queue_time") var queueTime: Long = addTime,
    @ColumnInfo(name = "finish_time") var finishTime: Long = -1L,
    @ColumnInfo(name = "parent_task_id") var parentId: Long = -1L,
    @ColumnInfo(name = "transcode_upload_type") var transcodeUploadType: Int = 0,
    @ColumnInfo(name = "override_mode") var overrideMode: Int = 0,
    @ColumnInfo(name = "remote_modified_date_rule") var remoteModifiedDateRule: Int? = null,
    @ColumnInfo(name = "generate_thumbnail_for_remote") var generateThumbnail: Boolean? = null,
    @ColumnInfo(name = "dest_relative_path_structure") var destRelativePathStructure: Int = 0,
    @ColumnInfo(name = "source_limit_time") var sourceLimitTime: Long = 0,
    var isSealed: Boolean = false,
) {
    /** The shown path of the uploaded item: destination folder, its relative sub folder, its name. */
    fun fullDestDisplayPath(): String =
        listOf(destRootDisplay.trimEnd('/'), destRelative.trim('/'), name).filter { it.isNotEmpty() }.joinToString("/")
}
