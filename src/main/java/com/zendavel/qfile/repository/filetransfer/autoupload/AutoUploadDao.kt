/*
 * Room access object over AutoUploadTable, which acts as the persistent queue of auto-upload
 * tasks. Found files are inserted, and workers take the oldest Waiting rows through
 * getWaitingTasks. Status updates record progress, errors, finish times and fresh queue times.
 * Group updates move whole sets of tasks between states when network, charging or server
 * conditions change. Most list, count and flow queries skip sealed rows, but lookups by uid,
 * getSourcePaths, deletes and most bulk updates do not. The @Transaction methods run their two
 * statements as one unit.
 */
package com.zendavel.qfile.repository.filetransfer.autoupload

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.zendavel.qfile.repository.filetransfer.TaskCount
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError
import kotlinx.coroutines.flow.Flow

/**
 * Auto-upload tasks. Task type 0 is the album (photo) upload, 1 the folder upload. A sealed task
 * is a finished one that the list no longer shows but that is kept so its file is not uploaded
 * again.
 */
@Dao
abstract class AutoUploadDao {

    /** Adds found files; a task's uid is given by the table. */
    @Insert
    abstract suspend fun addTasks(tasks: List<AutoUploadTask>)

    /** The source paths the tasks of [taskType] already have, sealed ones included. */
    @Query("SELECT source_path FROM AutoUploadTable WHERE task_type = :taskType")
    abstract suspend fun getSourcePaths(taskType: Int): List<String>

    /**
     * Removes sealed rows as well, so getSourcePaths no longer reports their paths.
     */
    @Query("DELETE FROM AutoUploadTable")
    abstract suspend fun deleteAll()

    /**
     * Deletes every row of the server, whatever its type, status or seal.
     */
    @Query("DELETE FROM AutoUploadTable WHERE server_uid = :serverUid")
    abstract suspend fun deleteAllWithServer(serverUid: String)

    /**
     * Deletes every row of the type, sealed ones included.
     */
    @Query("DELETE FROM AutoUploadTable WHERE task_type = :taskType")
    abstract suspend fun deleteAllWithTaskType(taskType: Int)

    /**
     * Matches sealed rows too, not only the unsealed ones.
     */
    @Query("DELETE FROM AutoUploadTable WHERE status in (:status)")
    abstract suspend fun deleteAllWithStatus(status: Array<TaskStatus>)

    /** A finished task is sealed rather than deleted. */
    @Transaction
    open suspend fun deleteButSealedComplete(id: Long) {
        // The order matters. The task is sealed first, and then the row is deleted only if its
        // status is neither Success nor Skipped. A finished task therefore survives as sealed and
        // any other task is removed. The transaction applies both steps or neither.
        sealTask(id, arrayOf(TaskStatus.Success, TaskStatus.Skipped))
        deleteUnsealedTask(id, arrayOf(TaskStatus.Success, TaskStatus.Skipped))
    }

    @Transaction
    open suspend fun deleteAllButSealedComplete() {
        // Running tasks are in neither set and stay as they are.
        updateSealStateWithStatus(arrayOf(TaskStatus.Success, TaskStatus.Skipped), true)
        deleteAllWithStatus(arrayOf(TaskStatus.Waiting, TaskStatus.Stopped, TaskStatus.Failed, TaskStatus.Paused))
    }

    /**
     * Does nothing when the task is not in one of the given statuses.
     */
    @Query("UPDATE AutoUploadTable SET isSealed = 1 WHERE uid = :id AND status in (:status)")
    protected abstract suspend fun sealTask(id: Long, status: Array<TaskStatus>)

    /**
     * Deletes the row only when its status is outside keep.
     */
    @Query("DELETE FROM AutoUploadTable WHERE uid = :id AND status not in (:keep)")
    protected abstract suspend fun deleteUnsealedTask(id: Long, keep: Array<TaskStatus>)

    /**
     * With sealed false, this also unseals the matching rows.
     */
    @Query("UPDATE AutoUploadTable SET isSealed = :sealed WHERE status in (:status)")
    abstract suspend fun updateSealStateWithStatus(status: Array<TaskStatus>, sealed: Boolean)

    /**
     * Sealed rows are included, and the result is null when no row has the uid.
     */
    @Query("SELECT * FROM AutoUploadTable WHERE uid = :id")
    abstract suspend fun getTask(id: Long): AutoUploadTask?

    @Query("SELECT * FROM AutoUploadTable WHERE uid IN (:ids)")
    abstract suspend fun getTasks(ids: List<Long>): List<AutoUploadTask>

    /**
     * Returns every unsealed task, whatever its status or type.
     */
    @Query("SELECT * FROM AutoUploadTable WHERE isSealed = 0")
    abstract suspend fun getAllTask(): List<AutoUploadTask>

    @Query("SELECT * FROM AutoUploadTable WHERE isSealed = 0 AND status in (:status)")
    abstract suspend fun getTaskWithStatus(vararg status: TaskStatus): List<AutoUploadTask>

    /**
     * Counts the same rows as getTaskWithStatus returns for those statuses.
     */
    @Query("SELECT COUNT(uid) FROM AutoUploadTable WHERE isSealed = 0 AND status in (:taskStatus)")
    abstract suspend fun getCount(taskStatus: Array<TaskStatus>): Int

    /**
     * This query does not suspend, and Room by default rejects database access on the main thread,
     * so it must be called from a background thread.
     */
    @Query("SELECT COUNT(uid) FROM AutoUploadTable WHERE isSealed = 0 AND status in (:status)")
    abstract fun getStatusItemCount(vararg status: TaskStatus): Int

    /**
     * Returns the count as a Long, unlike the Int counts above.
     */
    @Query("SELECT COUNT(uid) FROM AutoUploadTable WHERE isSealed = 0 AND status in (:status) AND server_uid = :serverId AND task_type = :taskType")
    abstract suspend fun getStatusItemCountByServerAndType(status: Array<TaskStatus>, serverId: String, taskType: Int): Long

    /**
     * Room runs the count again and emits whenever AutoUploadTable changes; activeCountFlow and
     * incompleteCountFlow supply the status sets.
     */
    @Query("SELECT COUNT(uid) FROM AutoUploadTable WHERE isSealed = 0 AND status in (:status)")
    protected abstract fun getStatusItemCountFlow(vararg status: TaskStatus): Flow<Int>

    /**
     * The comparison yields 0 or 1, which is read as false or true.
     */
    @Query("SELECT count(1) > 0 FROM AutoUploadTable WHERE isSealed = 0 AND status in (:status)")
    abstract suspend fun hasTaskWithStatus(vararg status: TaskStatus): Boolean

    @Query("SELECT count(1) > 0 FROM AutoUploadTable WHERE isSealed = 0 AND status in (:status) AND error in (:errors)")
    abstract suspend fun hasTaskWithGivenStatusAndError(status: Array<TaskStatus>, errors: List<TransferError>): Boolean

    /** Status counts of the tasks queued after [timesAfter]. */
    @Query("SELECT status, COUNT(*) AS count FROM AutoUploadTable WHERE isSealed = 0 AND queue_time > :timesAfter GROUP BY status")
    abstract fun getTaskCountsFlow(timesAfter: Long): Flow<List<TaskCount>>

    /**
     * queue_time must be strictly greater, so with the default 0 only rows with a positive queue
     * time are counted.
     */
    @Query("SELECT status, COUNT(*) AS count FROM AutoUploadTable WHERE isSealed = 0 AND task_type = :taskType AND queue_time > :timesAfter GROUP BY status")
    abstract fun getTaskCountsFlowByType(taskType: Int, timesAfter: Long = 0L): Flow<List<TaskCount>>

    /** When the last task of [taskType] finished; null when none has. */
    @Query("SELECT MAX(finish_time) FROM AutoUploadTable WHERE task_type = :taskType AND status = 'Success'")
    abstract suspend fun getUploadFinishTime(taskType: Int): Long?

    @Query("SELECT * FROM AutoUploadTable WHERE isSealed = 0 AND status = 'Waiting' AND task_type in (:taskTypes) AND uid NOT IN (:excludeUids) ORDER BY queue_time ASC, uid ASC LIMIT :size")
    protected abstract suspend fun getWaitingTasks(taskTypes: IntArray, size: Int, excludeUids: List<Long>): List<AutoUploadTask>

    /** The oldest queued tasks of both types, leaving out the ones already taken. */
    suspend fun getLatestExecutableTasks(size: Int, excludeUids: List<Long> = emptyList()) =
        getWaitingTasks(intArrayOf(0, 1), size, excludeUids)

    /**
     * Returns only album tasks, oldest queue_time first with uid breaking ties; with no excluded
     * uids, nothing is left out.
     */
    suspend fun getLatestExecutableAlbumAutoUploadTasks(size: Int, excludeUids: List<Long> = emptyList()) =
        getWaitingTasks(intArrayOf(0), size, excludeUids)

    /**
     * Returns only folder tasks, in the same order.
     */
    suspend fun getLatestExecutableFolderAutoUploadTasks(size: Int, excludeUids: List<Long> = emptyList()) =
        getWaitingTasks(intArrayOf(1), size, excludeUids)

    /** [finishTime] is kept for [getUploadFinishTime] (-1 while the task has not finished). */
    @Query("UPDATE AutoUploadTable SET status = :status, error = :error, finish_time = :finishTime WHERE uid = :id")
    abstract suspend fun updateTaskStatus(id: Long, status: TaskStatus, error: TransferError = TransferError.None, finishTime: Long = -1L)

    /**
     * Writes the error together with the status and sets a new queue time.
     */
    @Query("UPDATE AutoUploadTable SET status = :status, error = :error, queue_time = :queueTime WHERE uid = :id")
    protected abstract suspend fun updateTaskStatusAndQueueTime(id: Long, status: TaskStatus, error: TransferError, queueTime: Long)

    /**
     * Puts the task back to Waiting with no error and the current time, so it sorts after the
     * tasks already waiting.
     */
    suspend fun queueTask(id: Long) = updateTaskStatusAndQueueTime(id, TaskStatus.Waiting, TransferError.None, System.currentTimeMillis())

    /**
     * Changes rows of both types and sealed rows too.
     */
    @Query("UPDATE AutoUploadTable SET status = :status, error = :error WHERE status in (:statusGroup)")
    abstract suspend fun updateStatusByStatusGroup(statusGroup: Array<TaskStatus>, status: TaskStatus, error: TransferError = TransferError.None)

    /**
     * Limited to one type, but it still reaches sealed rows.
     */
    @Query("UPDATE AutoUploadTable SET status = :status, error = :error WHERE task_type = :taskType AND status in (:statusGroup)")
    abstract suspend fun updateStatusByStatusGroupAndTaskType(taskType: Int, statusGroup: Array<TaskStatus>, status: TaskStatus, error: TransferError)

    /**
     * Limits the change to one type and one server.
     */
    @Query("UPDATE AutoUploadTable SET status = :status, error = :error WHERE task_type = :taskType AND server_uid = :serverId AND status in (:statusGroup)")
    abstract suspend fun updateStatusByStatusGroupAndTaskTypeAndServerId(taskType: Int, serverId: String, statusGroup: Array<TaskStatus>, status: TaskStatus, error: TransferError)

    /**
     * Arguments after the vararg must be named at the call, as the wrapper below does. Every
     * matched row gets the same queue time, so uid decides their order.
     */
    @Query("UPDATE AutoUploadTable SET status = :status, queue_time = :queueTime WHERE task_type = :taskType AND status in (:filterStatuses)")
    abstract suspend fun updateStatusAndQueueTimeByStatusGroup(vararg filterStatuses: TaskStatus, status: TaskStatus, queueTime: Long, taskType: Int)

    /** The same for the tasks of both types. */
    suspend fun updateStatusAndQueueTimeByStatusGroup(groupStatus: Array<TaskStatus>, toStatus: TaskStatus, queueTime: Long) {
        // Runs one update per type, album first and then folder; rows with any other task_type
        // value are untouched.
        updateStatusAndQueueTimeByStatusGroup(*groupStatus, status = toStatus, queueTime = queueTime, taskType = 0)
        updateStatusAndQueueTimeByStatusGroup(*groupStatus, status = toStatus, queueTime = queueTime, taskType = 1)
    }

    /**
     * Selects rows by error alone, whatever their current status, and replaces that error with
     * newError.
     */
    @Query("UPDATE AutoUploadTable SET status = :status, error = :newError, queue_time = :queueTime WHERE task_type = :taskType AND error in (:filterErrorTypes)")
    abstract suspend fun updateStatusAndQueueTimeByErrorGroup(status: TaskStatus, vararg filterErrorTypes: TransferError, newError: TransferError, queueTime: Long, taskType: Int)

    /**
     * errorGroup is compared with task_type, and errors is matched against the stored error names.
     */
    @Query("UPDATE AutoUploadTable SET status = :status, error = :newError, queue_time = :queueTime WHERE task_type = :errorGroup AND server_uid = :originalServerId AND error in (:errors)")
    abstract suspend fun updateStatusAndQueueTimeByErrorGroupAndServerId(status: TaskStatus, originalServerId: String, errors: Array<out TransferError>, newError: TransferError, errorGroup: Int, queueTime: Long)

    /**
     * Selects by server and status only, so rows of both types change.
     */
    @Query("UPDATE AutoUploadTable SET status = :status, error = :error WHERE server_uid = :originalServerId AND status in (:originalStatusGroup)")
    abstract suspend fun updateStatusByServerIdAndStatusGroup(originalServerId: String, originalStatusGroup: Array<TaskStatus>, status: TaskStatus, error: TransferError)

    /** Matched tasks stop as Failed with [error]. */
    @Query("UPDATE AutoUploadTable SET status = 'Failed', error = :error WHERE status in (:statusGroup)")
    abstract suspend fun updateErrorByStatusGroup(error: TransferError, statusGroup: Array<TaskStatus>)

    /** Tasks that stopped on [error] get [status]; with a [serverId], only that server's. */
    @Query("UPDATE AutoUploadTable SET status = :status WHERE error = :error AND (:serverId IS NULL OR server_uid = :serverId)")
    abstract suspend fun updateStatusByErrorType(status: TaskStatus, error: TransferError, serverId: String? = null)

    /**
     * Sets both check flags, the status and the queue time on every row in the status group.
     */
    @Query("UPDATE AutoUploadTable SET check_network = :checkNetwork, check_charge = :checkCharge, status = :status, queue_time = :queueTime WHERE status in (:statusGroup)")
    protected abstract suspend fun updateCheckFlagsForStatusGroup(statusGroup: Array<TaskStatus>, checkNetwork: Boolean, checkCharge: Boolean, status: TaskStatus, queueTime: Long)

    /**
     * Writes checkCharge as well as checkNetwork, and stamps the current time as the queue time.
     */
    suspend fun updateCheckNetworkFlagForStatusGroup(statusGroup: Array<TaskStatus>, checkNetwork: Boolean, checkCharge: Boolean, status: TaskStatus) =
        updateCheckFlagsForStatusGroup(statusGroup, checkNetwork, checkCharge, status, System.currentTimeMillis())

    /**
     * Reads sealed rows too.
     */
    @Query("SELECT uid FROM AutoUploadTable WHERE error = :error AND server_uid = :serverId AND status = :status AND task_type = :taskType")
    protected abstract suspend fun getTaskIdsWithError(error: TransferError, serverId: String, status: TaskStatus, taskType: Int): List<Long>

    /**
     * Clears the error to None along with setting the new status.
     */
    @Query("UPDATE AutoUploadTable SET status = :status, error = 'None', queue_time = :queueTime WHERE uid IN (:ids)")
    protected abstract suspend fun updateStatusOfTasks(ids: List<Long>, status: TaskStatus, queueTime: Long)

    /**
     * The server's [status] tasks of [taskType] that stopped on [error] get [newStatus] and lose
     * the error. Returns their ids.
     */
    @Transaction
    open suspend fun updateErrorByTaskType(error: TransferError, serverId: String, status: TaskStatus, newStatus: TaskStatus, taskType: Int): List<Long> {
        // The ids are read first so that the same set can be returned to the caller, and the
        // transaction keeps the read and the update together.
        val ids = getTaskIdsWithError(error, serverId, status, taskType)
        // An empty id list skips the update, and the empty list is returned.
        if (ids.isNotEmpty()) updateStatusOfTasks(ids, newStatus, System.currentTimeMillis())
        return ids
    }

    /** Among [ids], the tasks in [status] with [error] get [newStatus] and [newError]. */
    @Query("UPDATE AutoUploadTable SET status = :newStatus, error = :newError WHERE uid IN (:ids) AND status = :status AND error = :error")
    abstract suspend fun updateStatusAndErrorByErrorTypeAndTaskIdForServerLogout(status: TaskStatus, error: TransferError, newError: TransferError, newStatus: TaskStatus, ids: List<Long>)

    /**
     * The quoted status names match what TaskStatus.TypeConverter stores, so renaming a TaskStatus
     * constant changes what these queries match. Finished and sealed tasks keep their old server
     * and destination.
     */
    @Query("UPDATE AutoUploadTable SET server_uid = :newServer, dest_root_path = :newDest, dest_root_display_path = :newDestDisplay WHERE task_type = :taskType AND server_uid = :oldServer AND isSealed = 0 AND status != 'Success' AND status != 'Skipped'")
    abstract suspend fun updateNewServerAndDestination(taskType: Int, oldServer: String, newServer: String, newDest: String, newDestDisplay: String)

    /**
     * Skipped tasks are included, unlike Success ones, while sealed rows are left out.
     */
    @Query("UPDATE AutoUploadTable SET conflict_strategy = :conflictStrategy WHERE task_type = :taskType AND isSealed = 0 AND status != 'Success'")
    abstract suspend fun updateConflictStrategyByTaskType(taskType: Int, conflictStrategy: Int)

    /** Only the conflict strategy changes; requeueing is up to the caller. */
    @Query("UPDATE AutoUploadTable SET conflict_strategy = 0 WHERE status = 'Skipped' AND isSealed = 0")
    abstract suspend fun forceOverwriteOnSkippedTask()

    /**
     * Counts the tasks that are waiting or running.
     */
    fun activeCountFlow(): Flow<Int> = getStatusItemCountFlow(TaskStatus.Running, TaskStatus.Waiting)

    /**
     * Counts every unsealed task not yet in Success or Skipped.
     */
    fun incompleteCountFlow(): Flow<Int> = getStatusItemCountFlow(
        TaskStatus.Running, TaskStatus.Waiting, TaskStatus.Paused, TaskStatus.Stopped, TaskStatus.Failed
    )
}
