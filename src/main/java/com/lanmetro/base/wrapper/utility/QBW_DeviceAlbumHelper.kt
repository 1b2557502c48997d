package com.lanmetro.base.wrapper.utility

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem
import java.io.File

/** Reads the device's photo and video albums (MediaStore buckets) and their items. */
object QBW_DeviceAlbumHelper {

    const val TYPE_PHOTO = 1
    const val TYPE_VIDEO = 2

    /**
     * Turns each row of a MediaStore photo (type 1) or video (type 2) cursor into an item of the
     * bucket and adds it to [result]. The cursor must hold _ID and DATA; DURATION and SIZE are
     * used when present.
     */
    @JvmStatic
    fun detectPhotoInDevice(cursor: Cursor, mediaType: Int, bucketId: String, result: MutableList<QCL_DeviceAlbumItem>) {
        val idCol = cursor.getColumnIndex(MediaStore.MediaColumns._ID)
        val dataCol = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
        val durationCol = cursor.getColumnIndex(MediaStore.Video.Media.DURATION)
        val sizeCol = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)
        while (cursor.moveToNext()) {
            val path = if (dataCol >= 0) cursor.getString(dataCol) ?: continue else continue
            result.add(QCL_DeviceAlbumItem().apply {
                albumId = if (idCol >= 0) cursor.getLong(idCol).toString() else ""
                this.bucketId = bucketId
                // an item's own name (its readers upload it under this name)
                albumName = File(path).name
                fullPath = path
                thumbnailPath = path
                rootPath = File(path).parent ?: ""
                folderType = mediaType
                itemType = mediaType
                size = if (sizeCol >= 0) cursor.getLong(sizeCol) else File(path).length()
                duration = if (mediaType == TYPE_VIDEO && durationCol >= 0) cursor.getLong(durationCol).toString() else ""
            })
        }
    }

    /** Newest first, by the file's modification time; photos and videos mixed. */
    @JvmStatic
    fun sortPhotos(items: MutableList<QCL_DeviceAlbumItem>) {
        items.sortByDescending { File(it.fullPath).lastModified() }
    }

    /** One item per album (bucket) that holds photos or videos, showing its newest item. */
    @JvmStatic
    fun getAlbumListFromDevice(context: Context): Collection<QCL_DeviceAlbumItem> {
        val albums = LinkedHashMap<String, QCL_DeviceAlbumItem>()
        val newest = HashMap<String, Long>()
        val projection = arrayOf(
            MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED
        )
        for ((uri, type) in listOf(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI to TYPE_PHOTO,
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI to TYPE_VIDEO
        )) {
            context.contentResolver.query(uri, projection, null, null,
                "${MediaStore.MediaColumns.DATE_MODIFIED} DESC")?.use { c ->
                while (c.moveToNext()) {
                    val bucket = c.getString(0) ?: continue
                    val modified = c.getLong(3)
                    if (albums.containsKey(bucket) && (newest[bucket] ?: Long.MIN_VALUE) >= modified) continue
                    newest[bucket] = modified
                    val path = c.getString(2) ?: ""
                    albums[bucket] = QCL_DeviceAlbumItem().apply {
                        bucketId = bucket
                        albumId = bucket
                        albumName = c.getString(1) ?: ""
                        thumbnailPath = path
                        fullPath = File(path).parent ?: ""
                        rootPath = fullPath
                        folderType = type
                    }
                }
            }
        }
        return albums.values
    }
}
