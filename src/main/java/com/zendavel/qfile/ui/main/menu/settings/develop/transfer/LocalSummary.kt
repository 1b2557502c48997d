/*
 * Builds the text summary of a local source selection. Each FileItem is resolved to a file path,
 * the byte size of every counted file is collected, and the file count, total size and largest
 * size are formatted as a "local" source.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.toPathString
import java.io.File

internal suspend fun localSummary(files: List<FileItem>): String {
    // Sizes of every visible file in the selection; folders are walked without entering hidden ones
    val sizes = files.flatMap { item ->
        val path = (item.parentPath?.toMutableList() ?: mutableListOf()).apply { add(item.path) }
        val file = File(path.toPathString())
        if (file.isDirectory) {
            file.walkTopDown()
                .onEnter { it == file || !it.isHidden }
                .filter { it.isFile && !it.isHidden }
                .map { it.length() }
                .toList()
        } else {
            // A path that is not a directory counts as one file even if it does not exist, in
            // which case File.length gives 0.
            listOf(file.length())
        }
    }
    // For example, sizes 10 and 30 give count 2, total 40 and largest 30. An empty list gives 0, 0
    // and 0, because maxOrNull returns null.
    return TransferSpeedResultFormatter.formatSource(
        SpeedTestSourceSummary(sizes.size, sizes.sum(), sizes.maxOrNull() ?: 0L, "local")
    )
}
