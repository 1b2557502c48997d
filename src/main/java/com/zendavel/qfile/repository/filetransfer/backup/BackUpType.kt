/*
 * Names the three backup task types and lets Room store each one as its Int value.
 */
package com.zendavel.qfile.repository.filetransfer.backup

enum class BackUpType(val value: Int) {
    Upload(0),
    AlbumAutoUpload(1),
    FolderAutoUpload(2);

    class TypeConverter {
        @androidx.room.TypeConverter
        fun fromBackUpType(value : BackUpType) : Int {
            return value.value
        }
        @androidx.room.TypeConverter
        fun toBackUpType(value : Int) : BackUpType {
            return fromValue(value)
        }
    }

    companion object {
        /**
         * Unknown numbers fall back to Upload, so reading 7 gives Upload.
         */
        fun fromValue(value: Int) : BackUpType {
            return BackUpType.entries.find { it.value == value }?: Upload
        }
    }
}
