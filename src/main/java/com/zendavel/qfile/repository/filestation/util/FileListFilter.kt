/*
 * Models search conditions as a sealed hierarchy and turns a list of them into one of three
 * outputs. These are QTS query parameters, QNE conditions built on QneListFilters, or a
 * space-separated Qsirch query. Each conversion walks the list in order with a when over the
 * concrete classes, so each condition adds its own terms, and kinds a target does not handle, such
 * as the Any objects, add nothing. Repeated conditions of one kind are not merged; each adds its
 * terms again. The displayStringId extensions give the string resource for each choice.
 */
package com.zendavel.qfile.repository.filestation.util

import androidx.annotation.StringRes
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.qne.QneListFilters
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One condition of an advanced search: the keyword, where, what type, how large, when modified
 * and whose. Times are in milliseconds; a size is [Size.Unit]s. [formatFilterString] turns a list
 * of them into the NAS's search parameters, [formatQsirchFilterString] into a Qsirch query.
 */
sealed class FileListFilter {
    /**
     * The keyword is passed as given to QTS and QNE; only the Qsirch query trims it and drops it
     * when blank.
     */
    class Keyword(val keyword: String) : FileListFilter()

    /**
     * Only the Qsirch query turns a Location into a term; the QTS and QNE parameters leave it out.
     */
    class Location(val folder: FileItem) : FileListFilter()

    /**
     * The objects compare by identity, which lets the Qsirch type map use them as keys.
     */
    sealed class Type : FileListFilter() {
        object Any : Type()
        object Music : Type()
        object Video : Type()
        object Photo : Type()
        object Documents : Type()
        object PDF : Type()
        object Email : Type()
        object MicrosoftOfficeDocuments : Type()
        object Word : Type()
        object Excel : Type()
        object PowerPoint : Type()
        object OnlyFolder : Type()
        object OnlyFile : Type()
        /**
         * The extension name is sent as given; for QTS it comes with searchType 1.
         */
        class Extension(var extensionName: String) : Type()
    }

    sealed class Size : FileListFilter() {
        /**
         * The multipliers in bytes are 1024 for KB, 1048576 for MB and 1073741824 for GB.
         */
        enum class Unit(val bytes: Long) { KB(1L shl 10), MB(1L shl 20), GB(1L shl 30) }

        object Any : Size()
        /**
         * A null unit counts as KB in bytes(), so the default size -1 with unit KB gives -1024
         * bytes.
         */
        class GreaterThan(var size: Long = -1, var unit: Unit? = Unit.KB) : Size()
        class LesserThan(var size: Long = -1, var unit: Unit? = Unit.KB) : Size()

        /** The size in bytes. */
        fun bytes(): Long = when (this) {
            is GreaterThan -> size * (unit ?: Unit.KB).bytes
            is LesserThan -> size * (unit ?: Unit.KB).bytes
            /**
             * Any has no bound and reports -1; none of the formatters sends a Size.Any.
             */
            Any -> -1
        }
    }

    /**
     * All times are epoch milliseconds, which the formatters turn into dates or seconds.
     */
    sealed class ModifiedDate : FileListFilter() {
        object Any : ModifiedDate()
        class Exactly(var dayStart: Long = 0, var dayEnd: Long = 0) : ModifiedDate()
        class Before(var time: Long = 0) : ModifiedDate()
        class After(var time: Long = 0) : ModifiedDate()
        class Between(var from: Long = 0, var to: Long = 0) : ModifiedDate()
    }

    /**
     * An empty name is still sent to QTS and QNE, while the Qsirch query drops it.
     */
    sealed class OwnerOrGroup : FileListFilter() {
        object Any : OwnerOrGroup()
        class Owner(var name: String = "") : OwnerOrGroup()
        class Group(var name: String = "") : OwnerOrGroup()
    }
}

/**
 * Every Extension maps to the same string, whatever its extension name.
 */
@StringRes
fun FileListFilter.Type.displayStringId(): Int = when (this) {
    FileListFilter.Type.Any -> R.string.any
    FileListFilter.Type.Music -> R.string.file_type_music
    FileListFilter.Type.Video -> R.string.file_type_video
    FileListFilter.Type.Photo -> R.string.file_type_photo
    FileListFilter.Type.Documents -> R.string.search_documents
    FileListFilter.Type.PDF -> R.string.search_pdf
    FileListFilter.Type.Email -> R.string.search_email
    FileListFilter.Type.MicrosoftOfficeDocuments -> R.string.search_ms_office
    FileListFilter.Type.Word -> R.string.search_word
    FileListFilter.Type.Excel -> R.string.search_excel
    FileListFilter.Type.PowerPoint -> R.string.search_powerpoint
    FileListFilter.Type.OnlyFolder -> R.string.search_folders_only
    FileListFilter.Type.OnlyFile -> R.string.search_files_only
    is FileListFilter.Type.Extension -> R.string.search_extension
}

@StringRes
fun FileListFilter.Size.displayStringId(): Int = when (this) {
    FileListFilter.Size.Any -> R.string.any
    is FileListFilter.Size.GreaterThan -> R.string.search_larger_than
    is FileListFilter.Size.LesserThan -> R.string.search_smaller_than
}

/**
 * Only the unit's label is chosen here; the multiplier lives in Unit.bytes.
 */
@StringRes
fun FileListFilter.Size.Unit.displayStringId(): Int = when (this) {
    FileListFilter.Size.Unit.KB -> R.string.search_unit_kb
    FileListFilter.Size.Unit.MB -> R.string.search_unit_mb
    FileListFilter.Size.Unit.GB -> R.string.search_unit_gb
}

@StringRes
fun FileListFilter.ModifiedDate.displayStringId(): Int = when (this) {
    FileListFilter.ModifiedDate.Any -> R.string.any
    is FileListFilter.ModifiedDate.Exactly -> R.string.is_exactly
    is FileListFilter.ModifiedDate.Before -> R.string.search_is_before
    is FileListFilter.ModifiedDate.After -> R.string.search_is_after
    is FileListFilter.ModifiedDate.Between -> R.string.is_between
}

@StringRes
fun FileListFilter.OwnerOrGroup.displayStringId(): Int = when (this) {
    FileListFilter.OwnerOrGroup.Any -> R.string.any
    is FileListFilter.OwnerOrGroup.Owner -> R.string.owner
    is FileListFilter.OwnerOrGroup.Group -> R.string.search_group
}

/**
 * Formats in the device's default time zone with US digits, so the same instant can fall on a
 * different day in another zone.
 */
private fun day(ms: Long): String = SimpleDateFormat("yyyy/MM/dd", Locale.US).format(Date(ms))

/**
 * The search parameters ("&key=value..", values URL-encoded) of [filters] for a NAS of [source]:
 * QNE takes "&filter=" conditions, QTS the search_ext fields (searchType 1 extension, 2 files,
 * 3 folders, 4 music, 5 video, 6 photo; fileSizeType 2 larger, 3 smaller, in bytes; dateType
 * 1 on, 2 before, 3 after, 4 between; ownerType 1 owner, 2 group). The location is the folder
 * searched, so it adds nothing here. Null when there is no condition.
 */
fun formatFilterString(filters: List<FileListFilter>, source: Source): String? {
    // Every source that is not QNE gets the QTS form.
    val out = if (source is Source.Remote.QNE) qneFilters(filters) else qtsFilters(filters)
    // When no condition produces a term, the empty result becomes null.
    return out.ifEmpty { null }
}

/**
 * The extension and the top-level function share the JVM signature (List, Source), so this one
 * needs its own JVM name.
 */
@JvmName("formatFilterStringOf")
fun List<FileListFilter>.formatFilterString(source: Source): String? = formatFilterString(this, source)

/**
 * URLEncoder writes a space as '+', which is rewritten to %20, while a literal '+' is already %2B
 * and stays. For example, "a b+c" becomes a%20b%2Bc.
 */
private fun enc(value: String): String = java.net.URLEncoder.encode(value, "UTF-8").replace("+", "%20")

/**
 * For example, Keyword("cat") and GreaterThan(5, MB) give
 * "&keyword=cat&fileSizeType=2&fileSize=5242880". Documents, PDF, Email and the Office types have
 * no QTS code and add nothing.
 */
private fun qtsFilters(filters: List<FileListFilter>): String = buildString {
    // Every value, numbers included, goes through toString and then enc.
    fun add(key: String, value: kotlin.Any) = append('&').append(key).append('=').append(enc(value.toString()))
    filters.forEach { f ->
        when (f) {
            is FileListFilter.Keyword -> add("keyword", f.keyword)
            is FileListFilter.Type.Extension -> { add("searchType", 1); add("extensionName", f.extensionName) }
            // These are the searchType codes for the plain kinds; a second Type condition appends
            // another searchType key.
            FileListFilter.Type.OnlyFile -> add("searchType", 2)
            FileListFilter.Type.OnlyFolder -> add("searchType", 3)
            FileListFilter.Type.Music -> add("searchType", 4)
            FileListFilter.Type.Video -> add("searchType", 5)
            FileListFilter.Type.Photo -> add("searchType", 6)
            is FileListFilter.Size.GreaterThan -> { add("fileSizeType", 2); add("fileSize", f.bytes()) }
            is FileListFilter.Size.LesserThan -> { add("fileSizeType", 3); add("fileSize", f.bytes()) }
            is FileListFilter.ModifiedDate.Exactly -> { add("dateType", 1); add("date", day(f.dayStart)) }
            is FileListFilter.ModifiedDate.Before -> { add("dateType", 2); add("date", day(f.time)) }
            is FileListFilter.ModifiedDate.After -> { add("dateType", 3); add("date", day(f.time)) }
            is FileListFilter.ModifiedDate.Between -> { add("dateType", 4); add("date", day(f.from)); add("date2", day(f.to)) }
            is FileListFilter.OwnerOrGroup.Owner -> { add("ownerType", 1); add("owner", f.name) }
            is FileListFilter.OwnerOrGroup.Group -> { add("ownerType", 2); add("owner", f.name) }
            else -> {}
        }
    }
}

/**
 * Collects every condition on one QneListFilters and returns its string form, with sizes in bytes
 * and times in whole seconds.
 */
private fun qneFilters(filters: List<FileListFilter>): String {
    val q = QneListFilters()
    // Integer division drops the milliseconds, so 1500 ms becomes "1".
    val seconds = { ms: Long -> (ms / 1000L).toString() }
    filters.forEach { f ->
        when (f) {
            is FileListFilter.Keyword -> q.addFilter(QneListFilters.NAME, QneListFilters.SUBSTRING, f.keyword)
            is FileListFilter.Type.Extension -> q.addFilter(QneListFilters.EXTENSION_NAME, QneListFilters.EQUAL, f.extensionName)
            // The content type is sent as a lowercase word compared with EQUAL.
            FileListFilter.Type.OnlyFile -> q.addFilter(QneListFilters.CONTENT_TYPE, QneListFilters.EQUAL, "file")
            FileListFilter.Type.OnlyFolder -> q.addFilter(QneListFilters.CONTENT_TYPE, QneListFilters.EQUAL, "folder")
            FileListFilter.Type.Music -> q.addFilter(QneListFilters.CONTENT_TYPE, QneListFilters.EQUAL, "music")
            FileListFilter.Type.Video -> q.addFilter(QneListFilters.CONTENT_TYPE, QneListFilters.EQUAL, "video")
            FileListFilter.Type.Photo -> q.addFilter(QneListFilters.CONTENT_TYPE, QneListFilters.EQUAL, "photo")
            is FileListFilter.Size.GreaterThan -> q.addFilter(QneListFilters.SIZE, QneListFilters.GREATER, f.bytes().toString())
            is FileListFilter.Size.LesserThan -> q.addFilter(QneListFilters.SIZE, QneListFilters.LESS, f.bytes().toString())
            is FileListFilter.ModifiedDate.Exactly -> q.addDoubleConditionFilter(QneListFilters.MODIFY_TIME,
                QneListFilters.GREATER_OR_EQUAL, seconds(f.dayStart), QneListFilters.LESS_OR_EQUAL, (f.dayStart / 1000L + 86400L).toString())
            is FileListFilter.ModifiedDate.Before -> q.addFilter(QneListFilters.MODIFY_TIME, QneListFilters.LESS, seconds(f.time))
            is FileListFilter.ModifiedDate.After -> q.addFilter(QneListFilters.MODIFY_TIME, QneListFilters.GREATER, seconds(f.time))
            is FileListFilter.ModifiedDate.Between -> q.addDoubleConditionFilter(QneListFilters.MODIFY_TIME,
                QneListFilters.GREATER_OR_EQUAL, seconds(f.from), QneListFilters.LESS_OR_EQUAL, seconds(f.to))
            is FileListFilter.OwnerOrGroup.Owner -> q.addFilter(QneListFilters.OWNER_NAME, QneListFilters.EQUAL, f.name)
            is FileListFilter.OwnerOrGroup.Group -> q.addFilter(QneListFilters.GROUP_NAME, QneListFilters.EQUAL, f.name)
            else -> {}
        }
    }
    return q.toString()
}

/**
 * The Qsirch query of [filters]: the keyword, then "type:", "ext:", "size:", "modified:",
 * "owner:"/"group:" and "path:" terms. Null when there is no condition.
 */
fun formatQsirchFilterString(filters: List<FileListFilter>): String? {
    // Only values containing whitespace are quoted, so My Docs becomes "My Docs" and other values
    // go bare.
    fun quoted(v: String) = if (v.any { it.isWhitespace() }) "\"$v\"" else v
    // Uses dashes, unlike the slashes of the QTS date, and the default time zone.
    fun date(ms: Long) = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(ms))
    // Any and Extension have no entry, so Any yields no term; Extension is handled before this map
    // is reached.
    val types = mapOf(FileListFilter.Type.Music to "music", FileListFilter.Type.Video to "video",
        FileListFilter.Type.Photo to "photo", FileListFilter.Type.Documents to "document", FileListFilter.Type.PDF to "pdf",
        FileListFilter.Type.Email to "email", FileListFilter.Type.MicrosoftOfficeDocuments to "office",
        FileListFilter.Type.Word to "word", FileListFilter.Type.Excel to "excel", FileListFilter.Type.PowerPoint to "powerpoint",
        FileListFilter.Type.OnlyFolder to "folder", FileListFilter.Type.OnlyFile to "file")
    // Extension must be matched before the general Type branch, which would look it up in the map
    // and find nothing. Each filter gives at most one term, in list order.
    val terms = filters.mapNotNull { f ->
        when (f) {
            is FileListFilter.Keyword -> f.keyword.trim().ifEmpty { null }
            is FileListFilter.Type.Extension -> f.extensionName.ifEmpty { null }?.let { "ext:" + quoted(it) }
            is FileListFilter.Type -> types[f]?.let { "type:$it" }
            is FileListFilter.Size.GreaterThan -> "size:>" + f.bytes()
            is FileListFilter.Size.LesserThan -> "size:<" + f.bytes()
            is FileListFilter.ModifiedDate.Exactly -> "modified:" + date(f.dayStart)
            is FileListFilter.ModifiedDate.Before -> "modified:<" + date(f.time)
            is FileListFilter.ModifiedDate.After -> "modified:>" + date(f.time)
            is FileListFilter.ModifiedDate.Between -> "modified:" + date(f.from) + ".." + date(f.to)
            is FileListFilter.OwnerOrGroup.Owner -> f.name.ifEmpty { null }?.let { "owner:" + quoted(it) }
            is FileListFilter.OwnerOrGroup.Group -> f.name.ifEmpty { null }?.let { "group:" + quoted(it) }
            is FileListFilter.Location -> "path:" + quoted(f.folder.toPathString(true))
            else -> null
        }
    }
    // Terms are joined by single spaces; for example, Keyword(" report ") and LesserThan(2, KB)
    // give "report size:<2048". No terms gives null.
    return terms.joinToString(" ").ifEmpty { null }
}

/**
 * Needs its own JVM name for the same signature clash as formatFilterStringOf.
 */
@JvmName("formatQsirchFilterStringOf")
fun List<FileListFilter>.formatQsirchFilterString(): String? = formatQsirchFilterString(this)
