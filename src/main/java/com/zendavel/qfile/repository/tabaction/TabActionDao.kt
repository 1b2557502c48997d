/*
 * Reads and writes TabActionInfo rows through Room, grouped by tabFrom. addTabData replaces any
 * row sharing a uid, and delete clears a whole group at once.
 */
package com.zendavel.qfile.repository.tabaction

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TabActionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addTabData(tabList:List<TabActionInfo>)

    @Query(value = "DELETE FROM ${TabActionInfo.tableName} WHERE tabFrom =:tabFrom")
    suspend fun delete(tabFrom: String)

    @Query(value = "Select * FROM ${TabActionInfo.tableName} WHERE tabFrom =:tabFrom")
    suspend fun getTabData(tabFrom: String): List<TabActionInfo>
}
