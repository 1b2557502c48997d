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
)
