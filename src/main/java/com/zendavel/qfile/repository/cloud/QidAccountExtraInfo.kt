package com.zendavel.qfile.repository.cloud

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * qid has no unique index, so several rows may share one qid. A uid of 0 lets Room assign the key.
 */
@Entity(tableName = QidAccountExtraInfo.TABLE_NAME)
data class QidAccountExtraInfo(
    @PrimaryKey(autoGenerate = true)
    val uid: Long = 0,
    @ColumnInfo(name = "qid")
    val qid: String,
    @ColumnInfo(name = "isCloudStorageAdded",)
    var isCloudStorageAdded: Boolean = false
) {
    companion object {
        const val TABLE_NAME = "QidAccount_Extra_Information"
    }
}
