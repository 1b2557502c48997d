/*
 * Room entity for one notice row, identified by qid plus space, source, function and name, with
 * state recording whether the user has closed the notice.
 */
package com.zendavel.qfile.repository.cloud.notification

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = CloudNoticeRecord.TABLE_NAME)
data class CloudNoticeRecord(
    @PrimaryKey(autoGenerate = true) val id : Long = 0,
    @ColumnInfo(name = "qid") val qid: String,
    @ColumnInfo(name = "spaceId") val spaceId: String = "",
    @ColumnInfo(name = "sourceId") val sourceId: String = "",
    @ColumnInfo(name = "function") val function: String,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "state")
    val state: Int = DEFAULT
) {
    companion object {
        const val TABLE_NAME = "CloudNoticeRecord"
        /**
         * DEFAULT (0) means the notice still shows, which is what fileListSpaceErrorDisplayStatus
         * tests for; CLOSED_BY_USER is 1.
         */
        const val DEFAULT = 0
        const val CLOSED_BY_USER = 1
        /**
         * Values stored in the name column; FUNCTION_FILE_LIST_TOP_NOTIFICATION below is a value
         * for the function column instead.
         */
        const val GRACE_PERIOD_EXPIRED = "Grace period Expired"
        const val GRACE_PERIOD = "Grace period"
        const val SPACE_IS_FULL = "Space is full"
        const val SPACE_ALMOST_FULL = "Space almost full"
        const val FUNCTION_FILE_LIST_TOP_NOTIFICATION = "FileList top notification"
    }
}
