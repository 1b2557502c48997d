package com.zendavel.qfile.repository.filetransfer.backup

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A local file that was backed up ([type]) to [destination] (the server [destinationUid]); the
 * free-up-space job may delete the local copy. [state] 0 is pending, 1 confirmed, 2 to be removed.
 */
@Entity(tableName = "BackUpRecord")
data class BackupRecord(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val type: BackUpType,
    @ColumnInfo(name = "dest") val destination: BackupDestination,
    @ColumnInfo(name = "dest_id") val destinationUid: String?,
    val path: String,
    val fileSize: Long,
    val modifiedTime: Long,
    val state: Int,
) {
    /** A record under the names the migration uses; the inode is not kept. */
    constructor(
        taskType: BackUpType, destType: BackupDestination, serverUid: String?, path: String, fileSize: Long,
        @Suppress("UNUSED_PARAMETER") fileInode: Long, status: Int,
    ) : this(0, taskType, destType, serverUid, path, fileSize, -1L, status)

    val uid: Long
        get() = id
    val status: Int
        get() = state
    val serverUid: String?
        get() = destinationUid
}
