package com.zendavel.qfile.common

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import java.io.File

object HeifDecodeUtil {
    /**
     * Decodes the image at [sourcePath] into the JPEG [target], keeping its EXIF tags, on the IO
     * dispatcher; a cancel (or timeout) interrupts the decode. The JPEG's path, or "" on failure.
     */
    suspend fun decodeImageToFileWithExif(ctx: Context, sourcePath: String, target: File): String =
        runInterruptible(Dispatchers.IO) {
            com.lanmetro.glidelib.heif.HeifDecodeUtil.decodeImageToFileWithExif(sourcePath, target.absolutePath, ctx)
        }
}
