/*
 * Converts an image file into a full-quality JPEG at a given path by decoding it through Glide and
 * recompressing it, and tests names for the HEIF and HEIC extensions. decodeImageToFile blocks the
 * calling thread on the Glide future until the bitmap is ready. Any exception is printed and
 * turned into an empty-string result.
 */
package com.zendavel.qfile.ui.image.heif

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.commom.ext.extension
import java.io.File
import java.io.FileOutputStream

object HeifDecodeUtil {
    fun decodeImageToFile(sourcePath: String, tempPath: String): String {
        try {
            val sourceFile = File(sourcePath)

            // Both caches are skipped, so each call decodes the source file again.
            val bitmap = Glide.with(QfileApplication.applicationContext).asBitmap().load(sourceFile)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).submit().get()

            val outputFile = File(tempPath)
            // The output is only scheduled for removal when the process exits normally, so it
            // remains usable until then.
            outputFile.deleteOnExit()
            FileOutputStream(outputFile).use { fileOutputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
            }
            return outputFile.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // An empty string means failure, and callers must check for it before using the path.
        return ""
    }

    fun isHeif(name: String): Boolean {
        val extension = name.extension()
        // A match only counts when the extension differs from the whole name. For example,
        // "photo.HEIC" passes case-insensitively.
        return (extension.isNotEmpty() && extension != name && (extension.equals("heif", true) ||
                extension.equals("heic", true)))

    }
}
