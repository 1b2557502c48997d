package com.zendavel.qfile.model.media

import android.content.Context
import android.provider.MediaStore
import com.lanmetro.base.wrapper.utility.QBW_DeviceAlbumHelper
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem
import com.lanmetro.debugtools.DebugLog
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One-off device-photo query.
 *
 * Both the sort order and the date filter act on `datetaken`:
 *   - sorted by `datetaken` (newest first), tie-broken by `date_modified`
 *   - optionally restricted to a date range, matched on the photo's *taken* date.
 *
 * ⚠️ `datetaken` is ms, `date_modified` is **seconds**, and `date_added` is **seconds**.
 * When `datetaken` is missing the match falls back to `date_added` (seconds); the WHERE
 * clause makes that fallback explicit so an undated photo is matched by when MediaStore
 * imported it.
 */
object AlbumDateFilterQuery {

    /**
     * Newest taken first. Rows with equal DATE_TAKEN fall back to DATE_MODIFIED (seconds), then to
     * _ID, so ties still come out in a fixed order.
     */
    private const val SORT_ORDER = "${MediaStore.Images.Media.DATE_TAKEN} DESC, " +
        "${MediaStore.Images.Media.DATE_MODIFIED} DESC, " +
        "${MediaStore.Images.Media._ID} DESC"

    private val PHOTO_PROJECTION = arrayOf(
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.DATE_MODIFIED,
        MediaStore.Images.Media.DATE_TAKEN,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Images.Media.MIME_TYPE,
        MediaStore.Images.Media.HEIGHT,
        MediaStore.Images.Media.WIDTH,
        MediaStore.Images.Media.ORIENTATION,
        MediaStore.Images.Media.SIZE
    )

    private val VIDEO_PROJECTION = arrayOf(
        MediaStore.Video.Media._ID,
        MediaStore.Video.Media.DATA,
        MediaStore.Video.Media.DATE_MODIFIED,
        MediaStore.Video.Media.DATE_TAKEN,
        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Video.Media.MIME_TYPE,
        MediaStore.Video.Media.HEIGHT,
        MediaStore.Video.Media.WIDTH,
        MediaStore.Video.Media.DURATION,
        MediaStore.Video.Media.SIZE
    )

    /**
     * @param bucketId the MediaStore `BUCKET_ID` to query.
     * @param filter the date range to restrict to; [DateFilter.Any] returns everything.
     * @param timeZone defaults to the device zone.
     */
    suspend fun query(
        context: Context,
        bucketId: String,
        filter: DateFilter,
        timeZone: TimeZone = TimeZone.getDefault()
    ): List<QCL_DeviceAlbumItem> = withContext(Dispatchers.IO) {
        // Both queries append into this one list, and it is then sorted as a whole.
        val result = ArrayList<QCL_DeviceAlbumItem>()

        // The bucket id is bound as an argument and never spliced into the SQL text.
        val whereClauses = mutableListOf("${MediaStore.Images.Media.BUCKET_ID} = ?")
        val whereArgs = mutableListOf(bucketId)

        // Arguments are appended in the same order as their placeholders appear in the joined
        // selection.
        buildDateSelection(filter, timeZone)?.let { (sql, args) ->
            whereClauses.add(sql)
            whereArgs.addAll(args)
        }

        // The date fragment comes wrapped in parentheses, so its OR stays inside this AND.
        val selection = whereClauses.joinToString(" AND ")
        val selectionArgs = whereArgs.toTypedArray()

        try {
            context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PHOTO_PROJECTION,
                selection,
                selectionArgs,
                SORT_ORDER
            )?.use { cursor ->
                // media type 1: photos
                QBW_DeviceAlbumHelper.detectPhotoInDevice(cursor, 1, bucketId, result)
            }

            // Uses the same selection and arguments as the photo query, so videos are held to the
            // same bucket and date range.
            context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                VIDEO_PROJECTION,
                selection,
                selectionArgs,
                SORT_ORDER
            )?.use { cursor ->
                // media type 2: videos
                QBW_DeviceAlbumHelper.detectPhotoInDevice(cursor, 2, bucketId, result)
            }

            // Interleave photos and videos.
            QBW_DeviceAlbumHelper.sortPhotos(result)

            DebugLog.log("AlbumDateFilterQuery: bucket=$bucketId, filter=$filter -> ${result.size} items")
        } catch (e: Exception) {
            // A failure in either query is only logged, and any photos read before it stay in the
            // returned list.
            DebugLog.log(e)
        }

        result
    }

    /**
     * Builds the WHERE fragment matching the photo's *taken* date (see the class KDoc).
     * Returns null when there is nothing to filter by.
     */
    internal fun buildDateSelection(
        filter: DateFilter,
        timeZone: TimeZone = TimeZone.getDefault()
    ): Pair<String, List<String>>? {
        // Null means DateFilter.Any, so only the bucket condition applies.
        val takenMs = filter.takenRangeMillis(timeZone) ?: return null
        // Comes from the same taken range, so this is null exactly when the line above is.
        val addedSec = filter.addedRangeSec(timeZone) ?: return null

        // A DATE_TAKEN that is null, zero or negative counts as missing, and only then does
        // DATE_ADDED decide the match. An inverted Between gives BETWEEN with its low end above
        // its high end, which matches no row.
        val sql = "(" +
            "(${MediaStore.Images.Media.DATE_TAKEN} BETWEEN ? AND ?) OR " +
            "((${MediaStore.Images.Media.DATE_TAKEN} IS NULL OR ${MediaStore.Images.Media.DATE_TAKEN} <= 0) " +
            "AND ${MediaStore.Images.Media.DATE_ADDED} BETWEEN ? AND ?)" +
            ")"

        // Must follow the placeholder order: taken start and end in ms, then added start and end
        // in seconds.
        val args = listOf(
            takenMs.first,
            takenMs.last,
            addedSec.first,
            addedSec.last
        ).map { it.toString() }
        return sql to args
    }
}
