package com.zendavel.qfile.repository.servers

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.fasterxml.jackson.module.kotlin.readValue
import com.zendavel.qfile.common.JacksonUtil

/**
 * What the app last learned of a server's thumbnails: whether media and document thumbnails
 * show, and which document extensions have one. One row a server; a uid of 0 lets Room assign it.
 */
@Entity(tableName = ServerExtraInfo.TABLE_NAME, indices = [Index(value = ["server_uid"], unique = true)])
data class ServerExtraInfo(
    @PrimaryKey(autoGenerate = true)
    val uid: Long = 0,
    @ColumnInfo(name = "server_uid")
    val serverId: String,
    val canShowMediaThumbnail: Boolean,
    val canShowDocThumbnail: Boolean,
    @ColumnInfo(defaultValue = "")
    val supportDocThumbSet: Set<String>,
) {
    companion object {
        const val TABLE_NAME = "Server_Extra_Information"

        /** Stores the extension set as a JSON array; an empty or unreadable value is no extension. */
        class TypeConverter {
            @androidx.room.TypeConverter
            fun docThumbSetToJson(set: Set<String>): String = JacksonUtil.jsonMapper.writeValueAsString(set)

            @androidx.room.TypeConverter
            fun jsonToDocThumbSet(json: String?): Set<String> = try {
                if (json.isNullOrEmpty()) emptySet() else JacksonUtil.jsonMapper.readValue<Set<String>>(json)
            } catch (e: Exception) {
                emptySet()
            }
        }
    }
}
