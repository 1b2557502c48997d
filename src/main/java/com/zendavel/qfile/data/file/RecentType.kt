package com.zendavel.qfile.data.file

import androidx.room.TypeConverter

/** Kind of a recent-file record; rows store the constant's name. */
enum class RecentType {
    Opened, Uploaded, Deleted;

    class Converter {
        @TypeConverter
        fun toJson(type: RecentType): String = type.name

        @TypeConverter
        fun toEnum(typeString: String): RecentType = valueOf(typeString.ifEmpty { Opened.name })
    }
}
