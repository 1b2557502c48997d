/*
 * Names the two backup destinations and lets Room store each one as its Int value.
 */
package com.zendavel.qfile.repository.filetransfer.backup

enum class BackupDestination(val value: Int) {
    NAS(0),
    MyQnapStorage(1);

    class TypeConverter {
        @androidx.room.TypeConverter
        fun fromBackUpDestination(value : BackupDestination) : Int {
            return value.value
        }
        @androidx.room.TypeConverter
        fun toBackUpDestination(value : Int) : BackupDestination {
            return fromValue(value)
        }
    }

    companion object {
        /**
         * Unknown numbers fall back to NAS, so reading 5 gives NAS rather than failing.
         */
        fun fromValue(value: Int) : BackupDestination {
            return BackupDestination.entries.find { it.value == value }?: NAS
        }
    }
}
