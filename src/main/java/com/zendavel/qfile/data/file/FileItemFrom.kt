package com.zendavel.qfile.data.file

/** The remote folder this path string names, or null for the root. */
fun String.toFileItem(): FileItem? {
    val levels = this.toPathList()
    if (levels.isEmpty()) return null
    return FileItem(levels.last(), levels.dropLast(1), Source.Remote, Type.Folder)
}
