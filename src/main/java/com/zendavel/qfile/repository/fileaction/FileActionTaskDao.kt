package com.zendavel.qfile.repository.fileaction

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
abstract class FileActionTaskDao {

    @Query("DELETE FROM FileActionTable")
    abstract suspend fun deleteAll()

    @Query("DELETE FROM FileActionTable WHERE server_uid = :serverUid")
    abstract suspend fun deleteAllWithServer(serverUid: String)

    @Query("SELECT COUNT(uid) FROM FileActionTable WHERE status = :status")
    protected abstract fun getStatusCountFlow(status: String): Flow<Int>

    /** Adds a file action; returns its uid. */
    @Insert
    abstract suspend fun insert(task: FileActionTask): Long

    /** Keeps the server's task id of file action [ToBeCheckFileTask.id] until its result is known. */
    @Insert
    abstract suspend fun insertToBeCheck(task: ToBeCheckFileTask)

    @Query("UPDATE FileActionTable SET status = :status, error_code = :errorCode WHERE uid = :uid")
    abstract suspend fun updateStatus(uid: Long, status: String, errorCode: Int)

    @Query("DELETE FROM to_be_check_tasks WHERE id = :id")
    abstract suspend fun deleteToBeCheck(id: Long)

    /** Every file action, newest first (the background tasks' file operations). */
    @Query("SELECT * FROM FileActionTable ORDER BY uid DESC")
    abstract suspend fun getAll(): List<FileActionTask>

    /** File actions still running on their server. */
    fun runningTaskCount(): Flow<Int> = getStatusCountFlow("Processing")
}
