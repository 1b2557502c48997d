/*
 * The data access calls for DownloadTable: inserts that replace a row with the same key, a delete
 * and a count per server, lookups by id or by status, status counts as single values or as flows,
 * and an update that puts tasks back in the queue by their error. The plain methods below sit on
 * top of these: update rewrites a row through addTask, the two count flows fix their status sets,
 * and queueTaskWithError supplies Waiting, a cleared error and the current time. The calls that do
 * not suspend block the calling thread.
 */
package com.zendavel.qfile.repository.filetransfer.download

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zendavel.qfile.repository.filetransfer.TaskCount
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError
import kotlinx.coroutines.flow.Flow

@Dao
abstract class DownloadDao {

    /**
     * Returns the row id; a uid of 0 gets a new key, any other uid replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun addTask(task: DownloadTask): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun addTasks(tasks: List<DownloadTask>)

    @Query("DELETE FROM DownloadTable WHERE server_uid = :serverUid")
    abstract suspend fun deleteAllWithServer(serverUid: String)

    /**
     * One entry per status present in the table; a status with no rows is not in the list.
     */
    @Query("SELECT status, COUNT(*) AS count FROM DownloadTable GROUP BY status")
    abstract suspend fun getTaskCounts(): List<TaskCount>

    @Query("SELECT COUNT(uid) FROM DownloadTable WHERE server_uid = :serverId")
    abstract fun getTaskCount(serverId: String): Int

    /**
     * Throws when no row has this uid instead of returning null.
     */
    @Query("SELECT * FROM DownloadTable WHERE uid = :id")
    abstract suspend fun getTask(id: Long): DownloadTask

    @Query("SELECT * FROM DownloadTable WHERE status in (:status)")
    abstract fun getTaskWithStatus(vararg status: TaskStatus): List<DownloadTask>

    @Query("SELECT COUNT(uid) FROM DownloadTable WHERE status in (:status)")
    abstract fun getStatusItemCount(vararg status: TaskStatus): Int

    @Query("SELECT COUNT(uid) FROM DownloadTable WHERE status in (:status)")
    abstract fun getStatusItemCountFlow(vararg status: TaskStatus): Flow<Int>

    @Query("SELECT count(1) > 0 FROM DownloadTable WHERE status in (:status) AND error in (:errors)")
    abstract suspend fun hasTaskWithGivenStatusAndError(status: Array<TaskStatus>, errors: List<TransferError>): Boolean

    /**
     * Selects rows by error alone, so a task of any status whose error is listed is reset.
     */
    @Query("UPDATE DownloadTable SET status = :status, error = :errorResetTo, queue_time = :queueTime WHERE error in (:errors)")
    protected abstract suspend fun updateStatusAndQueueTimeByErrorGroup(status: TaskStatus, errors: Array<out TransferError>, errorResetTo: TransferError, queueTime: Long)

    /** Writes the task's row again (insert or replace by uid). */
    suspend fun update(task: DownloadTask) {
        // Works as an update only because the insert replaces on a matching uid; a task whose uid
        // is still 0 becomes a new row.
        addTask(task)
    }

    /**
     * Emits again each time DownloadTable changes.
     */
    fun activeCountFlow(): Flow<Int> = getStatusItemCountFlow(TaskStatus.Running, TaskStatus.Waiting)

    fun incompleteCountFlow(): Flow<Int> = getStatusItemCountFlow(
        TaskStatus.Running, TaskStatus.Waiting, TaskStatus.Paused, TaskStatus.Stopped, TaskStatus.Failed
    )

    /** Tasks that stopped on one of [errors] wait again, their error cleared. */
    suspend fun queueTaskWithError(vararg errors: TransferError) =
        updateStatusAndQueueTimeByErrorGroup(TaskStatus.Waiting, errors, TransferError.None, System.currentTimeMillis())
}
