/*
 * Reads every image and video row from MediaStore, keeps the ones the saved album setting's source
 * picks, drops files under the download folder when the skip setting is on, and hands the rest to
 * AutoUploadTaskCollector with a destination folder and an upload name for each. scanOnce loads
 * the setting first and returns 0 when there is none or it is paused. Otherwise it returns what
 * the collector's add gives and marks the first scan as done.
 */
package com.zendavel.qfile.model.filetransfer.autoupload

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.Settings
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Scans the device's photos and videos (MediaStore) for the album auto-upload setting and queues
 * the new ones: the source picks all albums (1), the camera roll (2, DCIM) or the chosen albums (3); the
 * folder structure and naming rule give each file's destination folder and name.
 */
class AlbumAutoUploadModel(
    private val applicationContext: Context,
    private val dispatcher: CoroutineDispatcher,
) {
    private class Media(val path: String, val bucketId: String, val bucketName: String, val dateMs: Long)

    /**
     * A null cursor gives an empty list. DATE_TAKEN is used when it is above 0; otherwise
     * DATE_MODIFIED in seconds is scaled, so 1,000 s becomes 1,000,000 ms.
     */
    private fun query(uri: Uri): List<Media> {
        val projection = arrayOf(
            MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.DATE_MODIFIED,
        )
        val list = mutableListOf<Media>()
        applicationContext.contentResolver.query(uri, projection, null, null, null)?.use { c ->
            while (c.moveToNext()) {
                // Rows with no file path cannot be uploaded and are skipped.
                val path = c.getString(0) ?: continue
                // date taken is in ms, date modified in s
                val date = c.getLong(3).takeIf { it > 0 } ?: (c.getLong(4) * 1000)
                // A null bucket id or name is kept as an empty string.
                list += Media(path, c.getString(1).orEmpty(), c.getString(2).orEmpty(), date)
            }
        }
        return list
    }

    suspend fun scanOnce(): Int = withContext(dispatcher) {
        val config = AlbumAutoUploadConfig.loadSetting() ?: return@withContext 0
        if (!config.isEnable) return@withContext 0
        val settings = Settings().autoUpload
        val downloadFolder = Settings().downloadFolderPath.orEmpty()
        // The set is empty when customAlbums is null, which is the case for every source but 3.
        // With source 3 and an empty list, no file passes the filter.
        val albums = config.customAlbums.orEmpty().map { it.bucketId }.toSet()
        val media = (query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) + query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI))
            .filter {
                when (config.source) {
                    // The camera roll is matched by path alone: any file with /DCIM/ anywhere in
                    // its path counts.
                    2 -> it.path.contains("/DCIM/")
                    3 -> it.bucketId in albums
                    else -> true
                }
            }
            .filterNot { settings.skipDownloadFolder && downloadFolder.isNotEmpty() && it.path.startsWith(downloadFolder) }
        val found = media.map {
            val file = File(it.path)
            val dir = when (config.folderStruct) {
                0 -> it.bucketName
                // For example, /storage/emulated/0/DCIM/Camera/a.jpg with storage root
                // /storage/emulated/0 gives DCIM/Camera.
                2 -> file.parent.orEmpty().removePrefix(android.os.Environment.getExternalStorageDirectory().path).trim('/')
                else -> AutoUploadTaskCollector.dateFolder(config.folderStruct, it.dateMs)
            }
            AutoUploadTaskCollector.Found(file, uploadName(file, it.dateMs, config.namingRule), it.dateMs, dir, config.folderStruct)
        }
        val added = AutoUploadTaskCollector(
            QfileApplication.roomDb.autoUploads(), 0, config.targetServerId, config.destinationPath,
            config.destinationDisplayPath, config.fileConflictRule, config.uploadRule, config.fromDate,
        ).add(found, if (config.useCreateDateAsUploadModifiedDate) 1 else 0, settings.generateThumbnail)
        // The flag is set after every completed scan, even one that added nothing.
        settings.album.isDoFirstScan = true
        added
    }

    /** Naming rule 1 keeps the file's name; 0 names it by the date taken, keeping the extension. */
    private fun uploadName(file: File, dateMs: Long, namingRule: Int): String {
        if (namingRule == 1) return file.name
        // IMG.JPG gives ".JPG". A file without an extension gets no dot.
        val ext = file.extension.takeIf { it.isNotEmpty() }?.let { ".$it" }.orEmpty()
        // The time is formatted in the device's default time zone. Two files taken in the same
        // second get the same name.
        return SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date(dateMs)) + ext
    }
}
