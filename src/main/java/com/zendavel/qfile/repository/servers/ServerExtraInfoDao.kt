package com.zendavel.qfile.repository.servers

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ServerExtraInfoDao {

    /** A save for a server that has a row replaces that row. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveInfo(info: ServerExtraInfo)

    @Query("SELECT * FROM ${ServerExtraInfo.TABLE_NAME} WHERE server_uid = :serverId")
    suspend fun getInfo(serverId: String): ServerExtraInfo?

    @Query("DELETE FROM ${ServerExtraInfo.TABLE_NAME} WHERE server_uid = :serverId")
    suspend fun delete(serverId: String)
}
