package com.zendavel.qfile.data.file

import com.zendavel.qfile.repository.recent.RecentFileRecord
import java.util.Date

/** Category bit of an item shown out of its folder (a recent or search result). */
private const val CATEGORY_OUT_OF_FOLDER = 16384

/** The remote folder this path string names, or null for the root. */
fun String.toFileItem(): FileItem? {
    val levels = this.toPathList()
    if (levels.isEmpty()) return null
    return FileItem(levels.last(), levels.dropLast(1), Source.Remote, Type.Folder)
}

/**
 * The file a recent-file record names: the levels of its path, shown with the names of its
 * display path when that has as many levels.
 */
fun RecentFileRecord.toFileItem(source: Source): FileItem {
    val real = path.toPathList()
    val shown = displayPath.toPathList().takeIf { it.size == real.size }
    val levels = real.mapIndexed { i, p -> if (shown != null) p.copy(display = shown[i].display) else p }
        .ifEmpty { listOf(Path(name, name)) }
    return FileItem(
        path = levels.last(),
        parentPath = levels.dropLast(1),
        source = source,
        type = if (isFolder) Type.Folder else getTypeFrom(name),
        attrs = Attrs.RecentFile(
            if (modifiedTime >= 0) Date(modifiedTime) else null, size, recordTime, type,
            remoteRecordId.isEmpty(), uid = uid, downloaded = status != 1, doPathRefined = shown != null
        ),
        category = CATEGORY_OUT_OF_FOLDER,
    )
}
