package com.zendavel.qfile.repository.filetransfer.download

import com.google.gson.Gson
import com.google.gson.JsonObject

/** Where a download comes from besides a NAS folder; stored in the task's info_json column. */
sealed class DownloadInfo {
    data class ShareLink(val prefix: String, val fid: String, val linkName: String) : DownloadInfo()

    data class Cloud(val qidDisplayName: String, val serverName: String, val fileId: String, val spaceId: String) : DownloadInfo()

    /** JSON with a "kind" tag naming the subclass; null and unknown kinds read as null. */
    class TypeConverter {
        @androidx.room.TypeConverter
        fun toJson(info: DownloadInfo?): String? = info?.let {
            gson.toJsonTree(it).asJsonObject.apply { addProperty(KIND, it.javaClass.simpleName) }.toString()
        }

        @androidx.room.TypeConverter
        fun fromJson(json: String?): DownloadInfo? {
            if (json.isNullOrEmpty()) return null
            val obj = gson.fromJson(json, JsonObject::class.java)
            return when (obj.get(KIND)?.asString) {
                "ShareLink" -> gson.fromJson(obj, ShareLink::class.java)
                "Cloud" -> gson.fromJson(obj, Cloud::class.java)
                else -> null
            }
        }
    }

    private companion object {
        const val KIND = "kind"
        val gson = Gson()
    }
}
