/*
 * Room DAO for QidAccountExtraInfo rows, looked up by qid.
 */
package com.zendavel.qfile.repository.cloud

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert

@Dao
interface QidAccountExtraInfoDao {

    /**
     * Matches on the uid primary key, not qid, so a new object with uid 0 is inserted as a new
     * row.
     */
    @Upsert
    suspend fun saveInfo(info: QidAccountExtraInfo)

    @Query("SELECT * FROM ${QidAccountExtraInfo.TABLE_NAME} WHERE qid = :qid LIMIT 1")
    suspend fun getInfo(qid: String): QidAccountExtraInfo?

    @Query("DELETE FROM ${QidAccountExtraInfo.TABLE_NAME} WHERE qid = :qid")
    suspend fun delete(qid: String)
}
