package com.zendavel.qfile.repository.filetransfer.upload

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zendavel.cloud.data.CloudObject

/** Where an upload goes besides a NAS folder; stored in the task's info_json column. */
sealed class UploadInfo {
    data class ShareLink(val prefix: String, val fid: String, val linkName: String) : UploadInfo()

    /** A cloud upload of the account shown as [accountDisplayName] into the space [driveId]. */
    class Cloud(accountDisplayName: String, driveId: String) : UploadInfo() {
        val qidDisplayName: String = accountDisplayName
        val spaceId: String = driveId
        var createdObjId: String = ""
        var objContent: CloudObject.ContentInfo? = null
        val multiPartEtagList: MutableList<String> = mutableListOf()
    }

    /** JSON with a "kind" tag naming the subclass; null and unknown kinds read as null. */
    class TypeConverter {
        @androidx.room.TypeConverter
        fun toJson(info: UploadInfo?): String? = info?.let {
            gson.toJsonTree(it).asJsonObject.apply { addProperty(KIND, it.javaClass.simpleName) }.toString()
        }

        @androidx.room.TypeConverter
        fun fromJson(json: String?): UploadInfo? {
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
