package com.lanmetro.glidelib.heif

import android.content.Context
import android.graphics.Bitmap
import androidx.exifinterface.media.ExifInterface
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object HeifDecodeUtil {
    /** The EXIF tags carried over from the source image to the decoded JPEG. */
    private val EXIF_TAGS = arrayOf(
        ExifInterface.TAG_DATETIME,
        ExifInterface.TAG_DATETIME_ORIGINAL,
        ExifInterface.TAG_DATETIME_DIGITIZED,
        ExifInterface.TAG_SUBSEC_TIME,
        ExifInterface.TAG_SUBSEC_TIME_ORIGINAL,
        ExifInterface.TAG_SUBSEC_TIME_DIGITIZED,
        ExifInterface.TAG_OFFSET_TIME,
        ExifInterface.TAG_OFFSET_TIME_ORIGINAL,
        ExifInterface.TAG_OFFSET_TIME_DIGITIZED,
        ExifInterface.TAG_MAKE,
        ExifInterface.TAG_MODEL,
        ExifInterface.TAG_SOFTWARE,
        ExifInterface.TAG_ARTIST,
        ExifInterface.TAG_COPYRIGHT,
        ExifInterface.TAG_IMAGE_DESCRIPTION,
        ExifInterface.TAG_EXPOSURE_TIME,
        ExifInterface.TAG_F_NUMBER,
        ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY,
        ExifInterface.TAG_FOCAL_LENGTH,
        ExifInterface.TAG_FLASH,
        ExifInterface.TAG_WHITE_BALANCE,
        ExifInterface.TAG_GPS_LATITUDE,
        ExifInterface.TAG_GPS_LATITUDE_REF,
        ExifInterface.TAG_GPS_LONGITUDE,
        ExifInterface.TAG_GPS_LONGITUDE_REF,
        ExifInterface.TAG_GPS_ALTITUDE,
        ExifInterface.TAG_GPS_ALTITUDE_REF,
        ExifInterface.TAG_GPS_DATESTAMP,
        ExifInterface.TAG_GPS_TIMESTAMP,
    )

    /**
     * Decodes the image at [sourcePath] (HEIF/HEIC or any format Glide reads) into a JPEG at
     * [targetPath] and copies the source's EXIF dates, camera and location tags onto it. Glide
     * applies the source's rotation while decoding, so the copy is marked as upright. Blocks the
     * calling thread; the JPEG's absolute path, or "" when decoding or writing failed.
     */
    fun decodeImageToFileWithExif(sourcePath: String, targetPath: String, ctx: Context): String {
        val outputFile = File(targetPath)
        try {
            val bitmap = Glide.with(ctx.applicationContext).asBitmap().load(File(sourcePath))
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).submit().get()
            outputFile.parentFile?.mkdirs()
            FileOutputStream(outputFile).use { out ->
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) return ""
            }
        } catch (e: InterruptedException) {
            outputFile.delete()
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            outputFile.delete()
            return ""
        }
        // A source without readable EXIF still yields the decoded image.
        try {
            val source = ExifInterface(sourcePath)
            val target = ExifInterface(outputFile.absolutePath)
            EXIF_TAGS.forEach { tag -> source.getAttribute(tag)?.let { target.setAttribute(tag, it) } }
            target.setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL.toString())
            target.saveAttributes()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return outputFile.absolutePath
    }
}
