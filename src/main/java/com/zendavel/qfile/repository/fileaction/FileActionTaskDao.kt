package com.zendavel.qfile.repository.fileaction

import androidx.room.Dao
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

    /** File actions still running on their server. */
    fun runningTaskCount(): Flow<Int> = getStatusCountFlow("Processing")
}
