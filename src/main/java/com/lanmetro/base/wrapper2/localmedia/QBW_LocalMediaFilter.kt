package com.lanmetro.base.wrapper2.localmedia

import android.content.Context
import android.provider.MediaStore
import com.lanmetro.base.wrapper.utility.QBW_DeviceAlbumHelper
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem
import java.text.SimpleDateFormat
import java.util.Locale

/** Finds the device's photos and videos by type, date and place. */
class QBW_LocalMediaFilter(private val context: Context?) {

    /**
     * @param cityQueryCondition a place name, matched against the album name and the path
     * @param dateQueryCondition "yyyy-MM-dd" or "yyyy-MM-dd/yyyy-MM-dd" (both days included)
     * @param mediaTypeQueryCondition "photo", "video", or null for both
     * @param excludeFolders items whose path contains one of these are left out
     */
    fun query(
        cityQueryCondition: String?,
        dateQueryCondition: String?,
        mediaTypeQueryCondition: String?,
        excludeFolders: List<String> = emptyList(),
    ): List<QCL_DeviceAlbumItem> {
        val ctx = context ?: return emptyList()
        val selection = StringBuilder()
        val args = ArrayList<String>()
        dateQueryCondition?.let { parseRange(it) }?.let { (from, to) ->
            selection.append("${MediaStore.MediaColumns.DATE_ADDED} >= ? AND ${MediaStore.MediaColumns.DATE_ADDED} < ?")
            args.add((from / 1000).toString())
            args.add((to / 1000).toString())
        }
        val result = ArrayList<QCL_DeviceAlbumItem>()
        val projection = arrayOf(
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION
        )
        if (mediaTypeQueryCondition != "video") {
            ctx.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection.copyOf(3),
                selection.toString().ifEmpty { null }, args.toTypedArray(), null)?.use {
                QBW_DeviceAlbumHelper.detectPhotoInDevice(it, QBW_DeviceAlbumHelper.TYPE_PHOTO, "", result)
            }
        }
        if (mediaTypeQueryCondition != "photo") {
            ctx.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                selection.toString().ifEmpty { null }, args.toTypedArray(), null)?.use {
                QBW_DeviceAlbumHelper.detectPhotoInDevice(it, QBW_DeviceAlbumHelper.TYPE_VIDEO, "", result)
            }
        }
        val city = cityQueryCondition?.trim()?.takeIf { it.isNotEmpty() }
        val kept = result.filter { item ->
            excludeFolders.none { item.fullPath.contains(it) } &&
                    (city == null || item.albumName.contains(city, true) || item.fullPath.contains(city, true))
        }.toMutableList()
        QBW_DeviceAlbumHelper.sortPhotos(kept)
        return kept
    }

    /** The range in ms, the end day included; null when the text is no date. */
    private fun parseRange(text: String): Pair<Long, Long>? {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val parts = text.split('/')
        return try {
            val from = format.parse(parts[0].trim())!!.time
            val to = format.parse(parts.getOrElse(1) { parts[0] }.trim())!!.time + 24L * 3600 * 1000
            from to to
        } catch (e: Exception) {
            null
        }
    }
}
