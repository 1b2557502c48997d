package com.zendavel.qfile.data.file

import com.zendavel.qfile.R
import com.zendavel.qfile.commom.ext.isValidFW
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.Sort

/** Category bit of an item found by a search. */
private const val CATEGORY_SEARCH_RESULT = 16384

fun FileItem.isSearchResultItem(): Boolean = category and CATEGORY_SEARCH_RESULT != 0

/**
 * Sorts the list in place (and returns it): folders first, then by [sort] in [direction]; names
 * compare without case, unknown sizes and times count as smallest. A null or [Sort.Relevance]
 * sort keeps the server's order of each group.
 */
fun MutableList<FileItem>.doSortBy(sort: Sort?, direction: Direction?): MutableList<FileItem> {
    val byField: Comparator<FileItem>? = when (sort) {
        Sort.FileName -> compareBy(String.CASE_INSENSITIVE_ORDER) { it.name }
        Sort.ModifiedDate -> compareBy { it.attr?.modifiedTime ?: -1L }
        Sort.FileSize -> compareBy { it.attr?.fileSize ?: -1L }
        else -> null
    }
    val ordered = if (byField != null && direction == Direction.DESC) byField.reversed() else byField
    val folderFirst = compareBy<FileItem> { if (it.isFolder) 0 else 1 }
    sortWith(if (ordered != null) folderFirst.then(ordered) else folderFirst)
    return this
}

/** The folder that holds [file], or null for an item at the root. */
fun getParent(file: FileItem): FileItem? {
    val levels = file.parentPath ?: return null
    if (levels.isEmpty()) return null
    return FileItem(levels.last(), levels.dropLast(1), file.source, Type.Folder, isVirtual = levels.last().isVirtual)
}

/** The folder that holds this item, or null for an item at the root. */
val FileItem.parent: FileItem?
    @JvmName("parentOf")
    get() = getParent(this)

/**
 * Whether a copy or move on this source can rename a file whose name is taken: always on QNE and
 * on this device, never on an ES NAS, otherwise from QTS firmware 4.3.0 on.
 */
fun Source.supportRename(): Boolean = when (this) {
    Source.Local -> true
    is Source.Remote.QNE -> true
    is Source.Remote.QTS -> !modelName.startsWith("es", true) && fwVersion.isValidFW("4.3.0")
    is Source.Remote -> fwVersion.isValidFW("4.3.0")
}

/** The icon of a remote device mounted over [protocol]. */
@Suppress("UNUSED_PARAMETER")
fun getRemoteDeviceIconByProtocol(protocol: String): Int = R.drawable.ico_remote
