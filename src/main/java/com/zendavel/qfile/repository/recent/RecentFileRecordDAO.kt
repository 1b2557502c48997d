/*
 * Reads and writes RecentFileRecord rows in Room, with most queries scoped by server uid,
 * RecentType and path. Callers add entries through insertWithRecordTimeCheck. It inserts the row,
 * or, when a row with the same server, type and path already exists, only overwrites that row's
 * recordTime through updateRecordTime. Lists come back newest first and are capped at 100 rows by
 * default, either once or as a Flow. Rows can be removed per record, per server and type, or per
 * server.
 */
package com.zendavel.qfile.repository.recent

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.zendavel.qfile.data.file.RecentType
import kotlinx.coroutines.flow.Flow

@Dao
abstract class RecentFileRecordDAO {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract suspend fun insert(records: Iterable<RecentFileRecord>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract suspend fun insert(record: RecentFileRecord): Long

    /**
     * Passes each record in turn to the single-record overload, so every record gets its own
     * existence check and write.
     */
    open suspend fun insertWithRecordTimeCheck(records: Iterable<RecentFileRecord>, forceUpdate: Boolean = false) {
        records.forEach { record ->
            insertWithRecordTimeCheck(record, forceUpdate)
        }
    }

    // Existing records only get their record time refreshed unless forceUpdate is set.
    open suspend fun insertWithRecordTimeCheck(record: RecentFileRecord, forceUpdate: Boolean = false) {
        // forceUpdate skips the existence check and inserts the whole record even when a matching
        // row exists.
        if (forceUpdate || !isExist(record.serverUid, record.type, record.path)) {
            insert(record)
        } else {
            // Only the timestamp changes here. The caller's other fields, such as name, action and
            // size, are not written for a row that already exists.
            updateRecordTime(record.serverUid, record.type, record.path, record.recordTime)
        }
    }


    @Delete
    abstract suspend fun deleteRecords(records: Iterable<RecentFileRecord>)


    @Update
    abstract suspend fun updateRecord(record: RecentFileRecord)

    @Query("UPDATE ${RecentFileRecord.TABLE_NAME} SET recordTime = :recordTime WHERE serverUid = :serverId AND type = :type AND path = :path")
    abstract suspend fun updateRecordTime(serverId: String, type: RecentType, path: String, recordTime: Long): Int

    @Transaction
    open suspend fun updateRecordStatus(id: Long, status: Int) {
        getRecord(id)?.let {
            updateRecord(it.copy(status = status))
        }
    }

    @Query("SELECT * FROM ${RecentFileRecord.TABLE_NAME} WHERE uid is :id LIMIT 1")
    abstract fun getRecord(id: Long): RecentFileRecord?

    @Query("SELECT * FROM ${RecentFileRecord.TABLE_NAME} WHERE serverUid = :serverId AND type = :type AND path = :path LIMIT 1")
    abstract suspend fun getRecord(serverId: String, type: RecentType, path: String): RecentFileRecord?

    @Query("SELECT EXISTS (SELECT * FROM ${RecentFileRecord.TABLE_NAME} WHERE serverUid = :serverId AND type = :type AND path = :path LIMIT 1)")
    abstract suspend fun isExist(serverId: String, type: RecentType, path: String): Boolean

    @Query("SELECT * FROM ${RecentFileRecord.TABLE_NAME} WHERE serverUid = :serverId AND type = :type ORDER BY recordTime DESC LIMIT :limit")
    abstract suspend fun getRecords(serverId: String, type: RecentType, limit: Long = RecentFileRecord.MAX_RECORD_PER_SERVER_AND_TYPE.toLong()): List<RecentFileRecord>

    @Query("SELECT * FROM ${RecentFileRecord.TABLE_NAME} WHERE serverUid = :serverId AND type = :type ORDER BY recordTime DESC LIMIT :limit")
    abstract fun getRecordsFlow(serverId: String, type: RecentType, limit: Long = RecentFileRecord.MAX_RECORD_PER_SERVER_AND_TYPE.toLong()): Flow<List<RecentFileRecord>>

    @Query("DELETE FROM ${RecentFileRecord.TABLE_NAME} WHERE serverUid = :serverId AND type = :type")
    abstract suspend fun deleteRecords(serverId: String, type: RecentType)

    /**
     * Removes the server's records of every type.
     */
    @Query("DELETE FROM ${RecentFileRecord.TABLE_NAME} WHERE serverUid = :serverId")
    abstract suspend fun deleteRecords(serverId: String)
}
