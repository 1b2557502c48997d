package com.zendavel.qfile.model.filetransfer.autoupload

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File

/** MediaStore look-ups: the content URI of a local file, and a content URI's name and size. */
object MediaStoreUtil {

    /**
     * The MediaStore content URIs of the local files [paths], in their order; a path that
     * MediaStore doesn't list is left out. The path is bound as a query argument.
     */
    @JvmStatic
    fun getUriFromPaths(context: Context, paths: List<String>): List<Uri> {
        val collection = MediaStore.Files.getContentUri("external")
        val result = ArrayList<Uri>(paths.size)
        paths.forEach { path ->
            context.contentResolver.query(
                collection,
                arrayOf(MediaStore.MediaColumns._ID),
                "${MediaStore.MediaColumns.DATA} = ?",
                arrayOf(path),
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    result.add(ContentUris.withAppendedId(collection, cursor.getLong(0)))
                }
            }
        }
        return result
    }

    /** The display name of [uri]; for a file URI, or when the provider names none, its last path segment. */
    @JvmStatic
    fun getFileName(context: Context, uri: Uri): String {
        if (uri.scheme == "file") return File(uri.path ?: "").name
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            val col = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (col >= 0 && cursor.moveToFirst()) cursor.getString(col)?.let { return it }
        }
        return uri.lastPathSegment ?: ""
    }

    /** The size in bytes of [uri]'s content; 0 when unknown. */
    @JvmStatic
    fun getFileSize(context: Context, uri: Uri): Long {
        if (uri.scheme == "file") return File(uri.path ?: "").length()
        context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use { cursor ->
            val col = cursor.getColumnIndex(OpenableColumns.SIZE)
            if (col >= 0 && cursor.moveToFirst() && !cursor.isNull(col)) return cursor.getLong(col)
        }
        return 0L
    }
}
