package com.zendavel.cloud.data

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import java.util.Date

/**
 * A file or folder in a cloud space, as the cloud API returns it. [extra] holds app-side values
 * (type, attributes, category) that are neither sent nor stored.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class CloudObject(
    val qid: String = "",
    val spaceId: String = "",
    val id: String = "",
    val parentId: String = "",
    var name: String = "",
    val kind: String = Kind.File,
    val display: String = "",
    val size: Long = 0L,
    val modified: Date? = null,
    val status: Int = Status.Active,
    val contentInfo: ContentInfo? = null,
    /** The account that created the object. */
    val creator: CreatorInfo? = null,
    /** Where the app found the object: its folder path, that path's id index and shown form. */
    val path: String = "",
    val mPathIndex: String = "",
    val displayPath: String = ""
) : Parcelable {

    // A display given (a new name, the folder opened) is the name the rows show.
    init {
        if (display.isNotEmpty()) name = display
    }

    /** The API's object kinds. */
    object Kind {
        const val Folder = "folder"
        const val File = "file"
    }

    /** Where the object is: in its folder, or in the space's recycle bin. */
    object Status {
        const val Active = 0
        const val Recycled = 1
    }

    /** Where and how the object's content is uploaded (one URL, or one per part). */
    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class ContentInfo(
        val method: String = "PUT",
        val url: String = "",
        val header: Map<String, List<String>> = emptyMap(),
        val multipartInfo: MultipartInfo? = null
    ) : Parcelable

    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class CreatorInfo(val id: String = "", val name: String = "") : Parcelable

    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class MultipartInfo(
        val uploadId: String = "",
        val partSize: Long = 0L,
        val urls: List<String>? = null
    ) : Parcelable

    @get:JsonIgnore
    val modifiedTime: Date?
        get() = modified

    @get:JsonIgnore
    val isFolder: Boolean
        get() = kind == Kind.Folder

    @IgnoredOnParcel
    @get:JsonIgnore
    val extra: MutableMap<String, Any?> = mutableMapOf()
}
