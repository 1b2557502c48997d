/*
 * Describes one search hit read from JSON with Jackson and turns it into the app's FileItem. Each
 * enum reads and writes its value string. Two snake_case keys are renamed. Parcelize lets a hit,
 * with its nested Highlight, travel between Android components.
 */
package com.zendavel.qfile.data.qsirch

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonEnumDefaultValue
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.fasterxml.jackson.annotation.JsonValue
import com.zendavel.qfile.data.file.Attrs
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.getTypeFrom
import com.zendavel.qfile.data.file.toPathList
import kotlinx.parcelize.Parcelize

/**
 * Null properties are left out when written. Every property has a default, so an instance can be
 * built with no arguments; Highlight() here is built that way.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
@Parcelize
data class QsirchItem(
    val extension: String = "",
    val hidden: Boolean = false,
    val language: List<String> = emptyList(),
    val source: String = "",
    val privilege: String = "",
    val type: Type = Type.File,
    val path: String = "",
    val modified: String = "",
    val id: String = "",
    val group: String = "",
    val owner: String = "",
    val created: String = "",
    val size: Long = 0,
    val name: String = "",
    val category: List<Category> = emptyList(),
    val title: String = "",
    val content: String = "",
    val highlight: Highlight = Highlight(),
    @JsonProperty("ocr_status")
    val ocrStatus: Int = 0,
    @JsonProperty("cloud_file")
    val cloudFile: Boolean = false
) : Parcelable {

    /**
     * Builds a FileItem whose path and display name are both the joined filename, with a parent
     * path split from the path string; a null source becomes Source.Remote. Only Type.Dir maps to
     * Folder; every other hit is typed from its filename.
     */
    fun toFileItem(source: Source? = null): FileItem {
        // Joined with a dot when there is an extension: "report" + "pdf" gives "report.pdf", "README"
        // stays "README".
        val filename = if (extension.isEmpty()) name else "$name.$extension"
        return FileItem(
            path = Path(
                filename,
                filename
            ),
            parentPath = this.path.toPathList(),
            source = source ?: Source.Remote,
            type = if (type == Type.Dir) com.zendavel.qfile.data.file.Type.Folder else filename.getTypeFrom(),
            attrs = Attrs.File(
                size = size,
                owner = owner,
                modifyTime = modified
            ),
            262144
        )
    }

    /**
     * Written and read as value, so MicrosoftOfficeDocuments appears as the spaced "Microsoft
     * Office Documents". Undefined is marked as Jackson's fallback for unknown strings when the
     * mapper enables that feature.
     */
    enum class Category(@get:JsonValue val value: String) {
        @JsonEnumDefaultValue Undefined("Undefined"),
        Images(value = "Images"),
        Documents(value = "Documents"),
        Videos(value = "Videos"),
        Music(value = "Music"),
        Email(value = "Email"),
        PDF(value = "PDF"),
        MicrosoftOfficeDocuments(value = "Microsoft Office Documents"),
        Word(value = "Word"),
        Excel(value = "Excel"),
        PowerPoint(value = "PowerPoint");
    }

    @Parcelize
    data class Highlight(
        val content: String = ""
    ) : Parcelable

    /**
     * File is the marked fallback for unknown strings, so only an exact "dir" is treated as a
     * folder by toFileItem.
     */
    enum class Type(@get:JsonValue val value: String) {
        @JsonEnumDefaultValue File(value = "file"),
        Dir(value = "dir");
    }
}
