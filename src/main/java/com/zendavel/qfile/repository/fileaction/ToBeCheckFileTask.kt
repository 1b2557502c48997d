package com.zendavel.qfile.repository.fileaction

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/** The server's task id of a file action whose result is still to be checked. */
@Entity(
    tableName = "to_be_check_tasks",
    foreignKeys = [ForeignKey(entity = FileActionTask::class, parentColumns = ["uid"], childColumns = ["id"], onDelete = ForeignKey.CASCADE)]
)
data class ToBeCheckFileTask(@PrimaryKey val id: Long, val taskId: String)
