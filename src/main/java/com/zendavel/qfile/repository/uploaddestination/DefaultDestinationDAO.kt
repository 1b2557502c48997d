package com.zendavel.qfile.repository.uploaddestination

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
abstract class DefaultDestinationDAO {

    /** Writes the destination and returns its row id; a row with the same id is replaced. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insert(destination: UploadDestination): Long

    @Query("SELECT * FROM ${UploadDestination.tableName} WHERE server_uid = :serverUid")
    abstract suspend fun get(serverUid: String): UploadDestination?
}
