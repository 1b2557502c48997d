package com.zendavel.qfile.data.file

import android.content.Context
import android.text.format.Formatter
import com.zendavel.qfile.R

/** Size and content counts of one NAS folder. */
data class FolderInfo(val size: Long, val fileCount: Int, val folderCount: Int) {

    /** The size with the counts as a folder's details show it, e.g. "1.5 MB (12 files, 3 folders)". */
    fun getInfoString(ctx: Context): String =
        "${Formatter.formatFileSize(ctx, size)} ($fileCount ${ctx.getString(R.string.files)}, " +
            "$folderCount ${ctx.getString(R.string.folders).lowercase()})"
}
