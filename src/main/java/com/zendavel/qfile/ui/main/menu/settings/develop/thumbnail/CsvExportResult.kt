package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

import android.net.Uri

/**
 * Result of a CSV export: the written file's [uri] and a human-readable
 * [displayLocation].
 */
data class CsvExportResult(
    val uri: Uri,
    val displayLocation: String,
)
