package com.zendavel.qfile.repository.recent

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import com.zendavel.qfile.data.file.RecentType

@Entity(tableName = RecentFileRecord.TABLE_NAME)
data class RecentFileRecord(
    @PrimaryKey(autoGenerate = true)
    var uid: Long = 0,
    val serverUid: String,
    val type: RecentType,
    val name: String,
    val path: String,
    val isFolder:Boolean = false,
    val displayPath: String = "",
    val remoteRecordId: String = "",
    val recordTime: Long = System.currentTimeMillis(),
    val modifiedTime: Long = -1,
    val size: Long = 0,
    val action: Action = Action.None,
    val status: Int = STATUS_NONE
) {

    enum class Action {
        None, Added, Moved, Copied, Opened, Synced, Deleted, Renamed, Uploaded, Downloaded, AutoUploaded, All;

        companion object {
            const val ACTION_NONE = 0L
            const val ACTION_ADDED = 0x1L
            const val ACTION_MOVED = 0x2L
            const val ACTION_COPIED = 0x4L
            const val ACTION_OPENED = 0x8L
            const val ACTION_SYNCED = 0x10L
            const val ACTION_DELETED = 0x20L
            const val ACTION_RENAMED = 0x40L
            const val ACTION_UPLOADED = 0x80L
            const val ACTION_DOWNLOADED = 0x100L
            const val ACTION_AUTO_UPLOADED = 0x200L
            /**
             * ORs together every single-action flag, which gives 0x3FF.
             */
            const val ACTION_ALL = 0x0200L or 0x0100L or 0x80L or 0x40L or 0x20L or 0x10L or 0x8L or 0x4L or 0x2L or 0x1L

            fun Action.toCode(): Long {
                return when (this) {
                    None -> ACTION_NONE
                    Added -> ACTION_ADDED
                    Moved -> ACTION_MOVED
                    Copied -> ACTION_COPIED
                    Opened -> ACTION_OPENED
                    Synced -> ACTION_SYNCED
                    Deleted -> ACTION_DELETED
                    Renamed -> ACTION_RENAMED
                    Uploaded -> ACTION_UPLOADED
                    Downloaded -> ACTION_DOWNLOADED
                    AutoUploaded -> ACTION_AUTO_UPLOADED
                    All -> ACTION_ALL
                }
            }

            /**
             * Only exact single-flag codes map back to their own constant, and 0 gives None. Any
             * other value, including a combined mask such as ACTION_ALL or 0x3, gives All.
             */
            fun fromQtsStatusCode(code: Long): Action{
                return when (code) {
                    ACTION_NONE -> None
                    ACTION_ADDED -> Added
                    ACTION_MOVED -> Moved
                    ACTION_COPIED -> Copied
                    ACTION_OPENED -> Opened
                    ACTION_SYNCED -> Synced
                    ACTION_DELETED -> Deleted
                    ACTION_RENAMED -> Renamed
                    ACTION_UPLOADED -> Uploaded
                    ACTION_DOWNLOADED -> Downloaded
                    ACTION_AUTO_UPLOADED -> AutoUploaded
                    else -> All
                }
            }
        }

        class Converter {
            @TypeConverter
            fun toJson(type: Action): String = type.name

            @TypeConverter
            fun toEnum(actionString: String): Action {
                // An empty stored string reads back as None. Any string that is not an exact
                // constant name makes valueOf throw IllegalArgumentException.
                return valueOf(actionString.ifEmpty { "None" })
            }
        }
    }

    companion object {
        const val STATUS_NONE = 0
        const val STATUS_FILE_NOT_EXIST = 1
        /**
         * Used as the default row limit in the DAO's list queries.
         */
        const val MAX_RECORD_PER_SERVER_AND_TYPE = 100
        const val TABLE_NAME = "RecentFilesRecord"
    }
}
