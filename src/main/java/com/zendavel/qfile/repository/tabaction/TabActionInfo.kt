/*
 * Room row for one tab within a tabFrom group, with its position, name and visibility; a uid of 0
 * lets Room assign one.
 */
package com.zendavel.qfile.repository.tabaction

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = TabActionInfo.tableName)
data class TabActionInfo(
    @PrimaryKey(autoGenerate = true)
    val uid: Long = 0L,
    val tabFrom: String,
    val index: Int,
    val tabName: String,
    val isShow: Boolean,
){
    companion object{
        const val tableName = "TabActionTable"
    }
}
