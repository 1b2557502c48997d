package com.lanmetro.glidelib

import android.content.Context
import com.bumptech.glide.Glide
import java.io.File

object GlideUtil {
    /**
     * Deletes the cached image files whose names begin with the prefix (a server or account id),
     * in Glide's photo cache folder and the app's cache folder.
     */
    @JvmStatic
    fun clearCacheFileByPrefix(context: Context, prefix: String?) {
        if (prefix.isNullOrEmpty()) return
        listOfNotNull(Glide.getPhotoCacheDir(context), context.cacheDir).forEach { dir ->
            dir.listFiles { file: File -> file.name.startsWith(prefix) }?.forEach { it.deleteRecursively() }
        }
    }
}
