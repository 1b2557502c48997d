/*
 * Maps each compression level to the text the request carries and to the string resource the
 * dialog shows.
 */
package com.zendavel.qfile.data.file.action.compress

import androidx.annotation.StringRes
import com.zendavel.qfile.R

/** Compression levels, in the order the dialog lists them. */
enum class CompressLevel(val value: String) {
    LEVEL_NORMAL("normal"),
    /**
     * LEVEL_MOST sends "large" but shows the maximum label.
     */
    LEVEL_MOST("large"),
    LEVEL_FAST("fast");

    companion object {
        @StringRes
        fun displayName(level: CompressLevel): Int = when (level) {
            LEVEL_NORMAL -> R.string.str_zip_level_normal
            LEVEL_MOST -> R.string.str_zip_level_maximum
            LEVEL_FAST -> R.string.str_zip_level_fast
        }
    }
}
