/*
 * Stores and queries upload tasks in the Room table UploadTable. Room generates the abstract
 * queries; the concrete wrappers fix the status sets and stamp queue_time with the current clock.
 * Tasks fall into two paged lists: unfinished tasks by queue_time ascending, and finished ones by
 * queue_time descending. A scheduler pulls Waiting tasks oldest-first by add_time, and status
 * changes are bulk UPDATEs keyed by uid, status, error or server. Counts come back as suspend
 * calls, blocking calls, LiveData or Flow.
 */
package com.zendavel.qfile.repository.filetransfer.upload

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.zendavel.qfile.repository.filetransfer.TaskCount
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError
import kotlinx.coroutines.flow.Flow

@Dao
abstract class UploadDao {

    /**
     * Unfinished tasks (Running, Waiting, Paused, Stopped, Failed), earliest queue_time first. The
     * getter runs the query on every read, so each access yields a new PagingSource, which a Pager
     * needs after the old one is invalidated.
     */
    val waitingTaskSource: PagingSource<Int, UploadTask>
        get() = getTaskWithStatusAsc(
            TaskStatus.Running,
            TaskStatus.Waiting,
            TaskStatus.Paused,
            TaskStatus.Stopped,
            TaskStatus.Failed
        )

    /**
     * Finished tasks (Skipped, Success), most recent queue_time first.
     */
    val idleTaskSource: PagingSource<Int, UploadTask>
        get() = getTaskWithStatusDesc(
            TaskStatus.Skipped,
            TaskStatus.Success
        )

    /**
     * Returns the SQLite rowid of the written row; with REPLACE, a row holding the same primary
     * key is deleted and inserted again.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun addTask(task: UploadTask) : Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun addTasks(tasks: Iterable<UploadTask>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun addTasks(vararg task: UploadTask)

    /**
     * Matches the row by primary key; if no row matches, nothing changes.
     */
    @Update
    abstract suspend fun update(task: UploadTask)

    @Query("DELETE FROM UploadTable")
    abstract suspend fun deleteAll()

    @Query("DELETE FROM UploadTable WHERE uid = :id")
    abstract suspend fun delete(id: Long)

    @Query("DELETE FROM UploadTable WHERE server_uid = :serverUid")
    abstract suspend fun deleteAllWithServer(serverUid: String)

    @Query("DELETE FROM UploadTable WHERE status in (:status)")
    abstract suspend fun deleteAllWithStatus(vararg status: TaskStatus)

    /**
     * One row per status with the number of tasks in it.
     */
    @Query(
        "SELECT status, count(*) AS count" +
                " FROM UploadTable GROUP BY status"
    )
    abstract suspend fun getTaskCounts(): List<TaskCount>

    /**
     * Counts only tasks whose queue_time is strictly greater than timesAfter, and re-emits
     * whenever the table changes; a status with no matching tasks has no row in the list.
     */
    @Query(
        "SELECT status, count(*) AS count" +
                " FROM UploadTable WHERE queue_time > :timesAfter GROUP BY status"
    )
    abstract fun getTaskCountsFlow(timesAfter: Long): Flow<List<TaskCount>>

    @Query(
        "SELECT count(server_uid)" +
                " FROM UploadTable WHERE server_uid = :sererId"
    )
    /**
     * Not suspend, so it runs on the caller's thread.
     */
    abstract fun getTaskCount(sererId: String): Int

    @Query(
        "SELECT count(1)" +
                " FROM UploadTable WHERE server_uid = :sererId" +
                " AND dest_root_path = :destRootPath"+
                " AND queue_time = :queueTime"+
                " AND status in (:status)"
    )
    /**
     * Counts tasks that match the server, the destination root and the exact queue_time, and whose
     * status is one of the given ones.
     */
    abstract suspend fun getTaskCount(
        sererId: String,
        destRootPath: String,
        queueTime: Long,
        status: Array<TaskStatus>
    ): Int

    @Query("SELECT COUNT(uid) FROM UploadTable")
    abstract fun totalItemCount(): LiveData<Int>

    @Query("SELECT COUNT(uid) FROM UploadTable WHERE status in (:status)")
    abstract fun getCount(vararg status: TaskStatus): Int

    @Query("SELECT COUNT(uid) FROM UploadTable WHERE status in (:status)")
    abstract fun getStatusItemCount(vararg status: TaskStatus): Int

    @Query("SELECT COUNT(uid) FROM UploadTable WHERE server_uid = :serverId AND status in (:status)")
    abstract suspend fun getStatusItemCountByServer(status: Array<TaskStatus>,serverId: String): Int

    /**
     * Unknown ids are simply missing from the result, and the order of rows isn't tied to the
     * order of ids.
     */
    @Query("SELECT * FROM UploadTable WHERE uid IN (:ids)")
    abstract fun getTasks(ids: List<Long>): List<UploadTask>

    /**
     * Null when no row has this uid.
     */
    @Query("SELECT * FROM UploadTable WHERE uid = :id")
    abstract suspend fun getTask(id: Long): UploadTask?

    @Query("SELECT * FROM UploadTable WHERE uid = :id")
    abstract fun getTaskFlow(id: Long): Flow<UploadTask>

    @Query("SELECT COUNT(uid) FROM UploadTable WHERE status in (:status)")
    abstract fun getStatusItemCountLiveData(vararg status: TaskStatus): LiveData<Int>

    @Query("SELECT * FROM UploadTable")
    abstract fun getAllTask(): List<UploadTask>

    @Query("SELECT COUNT(uid) FROM UploadTable WHERE status in (:status)")
    abstract fun getStatusItemCountFlow(vararg status: TaskStatus): Flow<Int>

    @Query("SELECT * FROM UploadTable WHERE status in (:status)")
    abstract fun getTaskWithStatus(vararg status: TaskStatus): List<UploadTask>

    /**
     * Returns the row with the smallest add_time among rows of this status; if several rows tie on
     * that time, only one is returned.
     */
    @Query("SELECT * FROM UploadTable WHERE status = :status AND add_time = (SELECT MIN(add_time) FROM UploadTable WHERE status = :status)")
    protected abstract suspend fun getLatestTaskOf(status: String): UploadTask?

    @Query("SELECT * FROM UploadTable WHERE status = :status AND uid in (SELECT uid FROM UploadTable WHERE status = :status ORDER BY add_time ASC LIMIT :itemSize) ORDER BY add_time")
    protected abstract suspend fun getLatestTasksOf(status: String, itemSize: Int = 1): List<UploadTask>

    /**
     * The excluded uids are filtered in both the subquery and the outer query, so LIMIT counts
     * only rows that aren't excluded; the outer query has no ORDER BY.
     */
    @Query("SELECT * FROM UploadTable WHERE status = :status AND  uid NOT IN (:excludeUIDs) AND uid IN (SELECT uid FROM UploadTable WHERE status = :status AND uid NOT IN (:excludeUIDs) ORDER BY add_time ASC LIMIT :itemSize)")
    protected abstract suspend fun getLatestTasksOfExcluding(status: String, itemSize: Int = 1, excludeUIDs: List<Long>): List<UploadTask>

    /**
     * The Waiting task with the earliest add_time, or null when no task is Waiting.
     */
    suspend fun getLatestExecutableTask(): UploadTask? = getLatestTaskOf("Waiting")

    /**
     * A null or empty exclusion list takes the plain query. Example: Waiting uids 4, 5, 6, 7 in
     * add_time order, size = 3 and excludeUIDs = [5] give 4, 6 and 7.
     */
    suspend fun getLatestExecutableTasks(size: Int, excludeUIDs: List<Long>? = null): List<UploadTask> = excludeUIDs?.let {
            if (it.isEmpty()) {
                getLatestTasksOf("Waiting", size)
            } else {
                getLatestTasksOfExcluding("Waiting", size, it)
            }
    } ?: run {
        getLatestTasksOf("Waiting", size)
    }

    /**
     * Like the overload below, but it also overwrites queue_time; queueTask uses it.
     */
    @Query("Update UploadTable SET status = :status, error = :error, queue_time = :queueTime WHERE  uid = :id ")
    protected abstract fun updateTaskStatus(id: Long, status: TaskStatus, error: TransferError = TransferError.None, queueTime: Long)

    /**
     * Changes only status and error; queue_time stays as it was.
     */
    @Query("Update UploadTable SET status = :status, error = :error WHERE  uid = :id ")
    abstract fun updateTaskStatus(id: Long, status: TaskStatus, error: TransferError = TransferError.None)

    /**
     * Because statusGroup is a vararg in first place, the later arguments must be named. The
     * default finishTime writes -1 into queue_time, so these rows sort first in waitingTaskSource
     * and never pass getTaskCountsFlow's filter for any timesAfter of -1 or more.
     */
    @Query("Update UploadTable SET status = :status, error = :error, queue_time = :finishTime WHERE status in (:statusGroup)")
    abstract suspend fun updateStatusByStatusGroup(vararg statusGroup: TaskStatus, status: TaskStatus, error: TransferError = TransferError.None, finishTime: Long = -1L)

    @Query("Update UploadTable SET status = :status, error = :error, queue_time = :queueTime WHERE status in (:statusGroup)")
    protected abstract suspend fun updateStatusAndQueueTimeByStatusGroup(vararg statusGroup: TaskStatus, status: TaskStatus, error: TransferError = TransferError.None, queueTime: Long = -1L)

    /**
     * Writes the raw integer to every row whose status is in the group;
     * forceOverwriteOnSkippedTask passes 0.
     */
    @Query("Update UploadTable SET  conflict_strategy = :conflictStrategy WHERE status in (:statusGroup)")
    abstract suspend fun setConflictStrategyOnStatusGroup(conflictStrategy: Int, vararg statusGroup: TaskStatus)

    /**
     * Selects rows by error alone, whatever their status, and sets error to errorResetTo.
     */
    @Query("Update UploadTable SET status = :status, error = :errorResetTo WHERE error in (:errors)")
    abstract suspend fun updateStatusByErrorGroup(status: TaskStatus, vararg errors: TransferError, errorResetTo: TransferError = TransferError.None)

    /**
     * Touches only rows whose status is in the group and whose error equals the given one. The
     * default queueTime is read from the clock on each call; the error value itself is left
     * unchanged.
     */
    @Query("Update UploadTable SET check_network = :checkNetwork, status = :status, queue_time = :queueTime WHERE status in (:statusGroup) AND error = :error")
    abstract suspend fun updateCheckNetworkFlagForErrorAndStatus(vararg statusGroup: TaskStatus,error: TransferError, checkNetwork: Boolean,status: TaskStatus, queueTime: Long = System.currentTimeMillis())

    /**
     * Error is set to the value it is matched on, so only status actually changes.
     */
    @Query("Update UploadTable SET status = :status, error = :error WHERE error = :error")
    abstract suspend fun updateStatusByErrorType(status: TaskStatus, error: TransferError)

    @Query("Update UploadTable SET status = :status, error = :errorResetTo, queue_time = :queueTime WHERE error in (:errors)")
    protected abstract suspend fun updateStatusAndQueueTimeByErrorGroup(status: TaskStatus, vararg errors: TransferError, errorResetTo: TransferError = TransferError.None, queueTime: Long)

    /**
     * Rows match on server and status group only; error is written, not matched.
     */
    @Query("Update UploadTable SET status = :status, error = :error, queue_time = :queueTime WHERE server_uid = :serverUid AND status in (:statusGroup)")
    protected abstract suspend fun updateStatusAndQueueTimeByServerIdAndStatusGroupOrError(serverUid: String, vararg statusGroup: TaskStatus, status: TaskStatus, error: TransferError = TransferError.None, queueTime: Long = -1L)

    @Query("Update UploadTable SET status = :status, error = :error WHERE server_uid = :serverUid AND status in (:statusGroup)")
    abstract suspend fun updateStatusByServerIdAndStatusGroup(serverUid: String, vararg statusGroup: TaskStatus, status: TaskStatus, error: TransferError = TransferError.None)

    /**
     * SQLite gives 1 or 0, which maps to true or false; a row must match both the status list and
     * the error list.
     */
    @Query("SELECT count(1) > 0  FROM UploadTable  WHERE status in (:status)  AND   error in (:errors)")
    abstract suspend fun hasTaskWithGivenStatusAndError(status: Array<TaskStatus>, errors: List<TransferError>): Boolean

    @Query("SELECT * FROM UploadTable WHERE status in (:status) ORDER BY queue_time ASC")
    protected abstract fun getTaskWithStatusAsc(vararg status: TaskStatus): PagingSource<Int, UploadTask>

    @Query("SELECT * FROM UploadTable WHERE status in (:status) ORDER BY queue_time DESC")
    protected abstract fun getTaskWithStatusDesc(vararg status: TaskStatus): PagingSource<Int, UploadTask>

    /**
     * Running plus Waiting.
     */
    fun activeCount(): LiveData<Int> {
        return getStatusItemCountLiveData(TaskStatus.Running, TaskStatus.Waiting)
    }

    fun failedCount(): LiveData<Int> {
        return getStatusItemCountLiveData(TaskStatus.Failed)
    }

    /**
     * Stopped plus Skipped, which is not the same set as idleTaskSource (Skipped plus Success).
     */
    fun idleCount(): LiveData<Int> {
        return getStatusItemCountLiveData(TaskStatus.Stopped, TaskStatus.Skipped)
    }

    fun successCount(): LiveData<Int> {
        return getStatusItemCountLiveData(TaskStatus.Success)
    }

    /**
     * The same status set as idleTaskSource, so it matches the size of that list.
     */
    fun completeCount(): LiveData<Int> {
        return getStatusItemCountLiveData(TaskStatus.Success, TaskStatus.Skipped)
    }

    fun activeCountFlow(): Flow<Int> {
        return getStatusItemCountFlow(TaskStatus.Running, TaskStatus.Waiting)
    }

    /**
     * The same status set as waitingTaskSource, so it matches the size of that list.
     */
    fun incompleteCountFlow(): Flow<Int> {
        return getStatusItemCountFlow(
            TaskStatus.Running,
            TaskStatus.Waiting,
            TaskStatus.Paused,
            TaskStatus.Stopped,
            TaskStatus.Failed
        )
    }

    /**
     * Makes one task Waiting, clears its error and stamps the current time into queue_time, which
     * places it behind earlier queued tasks in waitingTaskSource.
     */
    suspend fun queueTask(id: Long) {
        updateTaskStatus(id, TaskStatus.Waiting, TransferError.None, System.currentTimeMillis())
    }

    /**
     * Marks every task in the group Failed with the given error; finishTime keeps its default, so
     * their queue_time becomes -1.
     */
    suspend fun updateErrorByStatusGroup(error: TransferError, vararg statusGroup: TaskStatus) {
        return updateStatusByStatusGroup(statusGroup = statusGroup, status = TaskStatus.Failed, error = error)
    }
    /**
     * Sets every task in the group to Waiting with error None; all of them share one queueTime,
     * read once per call unless one is passed in.
     */
    suspend fun queueTasksWithStatusGroup(vararg statusGroup: TaskStatus, queueTime: Long = System.currentTimeMillis()) {
        return updateStatusAndQueueTimeByStatusGroup(
            statusGroup = statusGroup,
            status = TaskStatus.Waiting,
            queueTime = queueTime
        )
    }

    /**
     * Re-queues tasks with any of the errors, whatever their status, and resets their error to
     * None.
     */
    suspend fun queueTaskWithError(vararg errors: TransferError) {
        updateStatusAndQueueTimeByErrorGroup(
            status = TaskStatus.Waiting,
            errors = errors,
            queueTime = System.currentTimeMillis()
        )
    }

    /**
     * Only this server's Paused and Failed tasks are re-queued; its Running, Stopped, Skipped and
     * Success tasks are left alone.
     */
    suspend fun queueServerTasks(serverUid: String) {
        updateStatusAndQueueTimeByServerIdAndStatusGroupOrError(
            serverUid = serverUid,
            statusGroup = arrayOf(TaskStatus.Paused, TaskStatus.Failed),
            status = TaskStatus.Waiting,
            queueTime = System.currentTimeMillis()
        )
    }

    /**
     * Changes the conflict strategy only; the tasks stay Skipped until something re-queues them.
     */
    suspend fun forceOverwriteOnSkippedTask() {
        setConflictStrategyOnStatusGroup(0, TaskStatus.Skipped)
    }
}
