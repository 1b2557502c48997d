/*
 * Pairs each update mode with its one-letter request code and with the string resource that names
 * it on screen; displayName is an exhaustive when, so a new constant needs a branch there.
 */
package com.zendavel.qfile.data.file.action.compress

import androidx.annotation.StringRes
import com.zendavel.qfile.R

/** What compressing into an existing archive does with the files already in it. */
enum class CompressUpdateMode(val value: String) {
    MODE_ADD_OVERWRITE("a"),
    MODE_ADD_UPDATE("u"),
    MODE_UPDATE_EXISTING("f"),
    MODE_SYNCHRONIZED("s");

    companion object {
        @StringRes
        fun displayName(mode: CompressUpdateMode): Int = when (mode) {
            MODE_ADD_OVERWRITE -> R.string.str_add_and_replace_files
            MODE_ADD_UPDATE -> R.string.str_update_and_add_files
            MODE_UPDATE_EXISTING -> R.string.str_update_existing_files
            MODE_SYNCHRONIZED -> R.string.str_synchronize_files
        }
    }
}
