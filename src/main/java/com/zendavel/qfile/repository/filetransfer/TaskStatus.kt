package com.zendavel.qfile.repository.filetransfer

/** The state of a transfer task; the database stores the constant's name. */
enum class TaskStatus {
    Waiting, Running, Paused, Stopped, Success, Failed, Skipped;

    class TypeConverter {
        /** An empty or unknown stored value reads as [Waiting]. */
        @androidx.room.TypeConverter
        fun stringToStatus(value: String?): TaskStatus = entries.firstOrNull { it.name == value } ?: Waiting

        @androidx.room.TypeConverter
        fun statusToString(status: TaskStatus): String = status.name
    }
}
