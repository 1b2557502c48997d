package com.zendavel.qfile.repository.fileaction

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** A file action (copy, move, delete ...) run on a server; its parameters are in [dataJson]. */
@Entity(tableName = "FileActionTable", indices = [Index("server_uid", "state")])
data class FileActionTask(
    @PrimaryKey(autoGenerate = true) var uid: Long = 0,
    @ColumnInfo(name = "server_uid") var serverUid: String = "",
    var action: String = "",
    var status: String = "",
    @ColumnInfo(name = "error_code") var errorCode: Int = 0,
    @ColumnInfo(name = "data_json") var dataJson: String = "",
    var state: Int = 0,
    @ColumnInfo(name = "add_time") var addTime: Long = System.currentTimeMillis(),
)
