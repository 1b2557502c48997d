/*
 * Room row pairing a server id with a path and a JSON payload; an id of 0 lets Room generate the
 * key.
 */
package com.zendavel.qfile.repository.uploaddestination

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = UploadDestination.tableName)
data class UploadDestination(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    val serverId: String,
    val path: String,
    val dataJson: String,
) {
    companion object {
        const val tableName = "Qfile_Default_Upload_Destination"
    }
}
