/*
 * Writes one thumbnail test session to a timestamped CSV file and reports where it went. export
 * moves to the IO dispatcher, builds the file name from the current time, then picks MediaStore
 * Downloads on Android 10 and later or the app's external Documents folder on older releases. Both
 * storage paths hand an OutputStream to writeCsv. writeCsv writes a metadata header row, one
 * metadata value row, a blank line, the data headers, then one row per recorded row of every
 * round. Every row ends with CRLF, and each result carries a Uri plus a readable location string.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ThumbnailCsvExporter(
    private val context: Context
) {

    suspend fun export(session: ThumbnailTestSessionResult): CsvExportResult = withContext(Dispatchers.IO) {
        // Only the yyyyMMdd-HHmmss part varies; the quoted text is literal, so two exports within
        // the same second get the same name.
        val fileName = SimpleDateFormat(FILE_NAME_PATTERN, Locale.US).format(Date())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            exportToMediaStore(fileName, session)
        } else {
            exportToAppStorage(fileName, session)
        }
    }

    private fun exportToMediaStore(
        fileName: String,
        session: ThumbnailTestSessionResult
    ): CsvExportResult {
        val resolver = context.contentResolver
        // The entry stays pending (hidden) until the file has been fully written.
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, CSV_MIME_TYPE)
            put(MediaStore.MediaColumns.RELATIVE_PATH, MEDIA_STORE_DIRECTORY)
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        // A null from insert is turned into an IOException, so callers see one failure type for
        // storage problems.
        val uri = resolver.insert(
            MediaStore.Downloads.EXTERNAL_CONTENT_URI,
            contentValues
        ) ?: throw IOException("MediaStore insert failed for $fileName")
        // Any failure after the insert, cancellation included, deletes the pending entry so no
        // empty placeholder is left in Downloads, then rethrows.
        try {
            resolver.openOutputStream(uri)?.use { output ->
                writeCsv(output, session)
            } ?: throw IOException("Unable to open output stream for $uri")
            // Clearing first makes the update change only IS_PENDING, which makes the finished
            // file visible to other apps.
            contentValues.clear()
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
            resolver.update(uri, contentValues, null, null)
        } catch (error: Throwable) {
            resolver.delete(uri, null, null)
            throw error
        }
        // displayLocation here is the relative Downloads path, not an absolute file path.
        return CsvExportResult(
            uri = uri,
            displayLocation = "$MEDIA_STORE_DIRECTORY/$fileName"
        )
    }

    private fun exportToAppStorage(
        fileName: String,
        session: ThumbnailTestSessionResult
    ): CsvExportResult {
        // getExternalFilesDir returns null when shared storage is unavailable, and that case
        // becomes an IOException.
        val directory = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
            ?: throw IOException("External storage unavailable")
        val file = File(directory, fileName)
        // outputStream truncates any existing file with the same name, so a same-second export
        // replaces the earlier one.
        file.outputStream().use { output ->
            writeCsv(output, session)
        }
        return CsvExportResult(
            uri = Uri.fromFile(file),
            displayLocation = file.absolutePath
        )
    }

    private fun writeCsv(
        output: OutputStream,
        session: ThumbnailTestSessionResult
    ) {
        // Closing the buffered writer flushes all text and closes the underlying stream, so the
        // data is complete before the MediaStore entry is un-pended.
        OutputStreamWriter(
            output,
            Charsets.UTF_8
        ).buffered().use { writer ->
            val environment = environmentValues(session.sessionContext)
            // CsvEncoder builds the cell text and separators; this helper only adds the CRLF line
            // ending.
            fun writeRow(values: List<Any?>) {
                writer.append(CsvEncoder.row(values))
                writer.append(CRLF)
            }

            // The nine metadata headers line up by position with the nine values below, ending
            // with chunk_size, which gets the fixed 24.
            writeRow(METADATA_HEADERS)
            writeRow(
                listOf(
                    PAGE_VALUE,
                    environment.appVersion,
                    environment.deviceModel,
                    environment.androidVersion,
                    environment.nasModel,
                    environment.firmwareVersion,
                    environment.connectType,
                    sourceConcurrencyValue(session.config.mode),
                    24
                )
            )
            // A blank line separates the metadata block from the data rows.
            writer.append(CRLF)
            // Each data row's ten values follow DATA_HEADERS order, so both lists must change
            // together.
            writeRow(DATA_HEADERS)
            // Rows follow round order, then row order within a round, and round_elapsed_ms repeats
            // the round's elapsed time on each of its rows. A session with no rounds writes only
            // the headers.
            session.rounds.forEach { round ->
                round.rows.forEach { row ->
                    writeRow(
                        listOf(
                            row.requestedMode.name,
                            row.round,
                            round.elapsedMs,
                            row.sequence,
                            row.stableId,
                            row.submittedAtElapsedMs,
                            row.terminalAtElapsedMs,
                            row.loadDurationMs,
                            row.outcome.name,
                            row.dataSource
                        )
                    )
                }
            }
        }
    }

    private fun sourceConcurrencyValue(
        mode: ThumbnailConcurrencyMode
    ): String {
        // The when is exhaustive over the enum, so adding a mode forces a value here; COMPARE is
        // written as "2+4".
        return when (mode) {
            ThumbnailConcurrencyMode.C2 -> "2"
            ThumbnailConcurrencyMode.C4 -> "4"
            ThumbnailConcurrencyMode.COMPARE -> "2+4"
        }
    }

    private fun environmentValues(
        sessionContext: PinnedThumbnailSessionContext?
    ): EnvironmentValues {
        // From API 33 the PackageInfoFlags overload is used; older releases take the deprecated
        // int-flag call.
        val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.PackageInfoFlags.of(0)
            )
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0)
        }
        // Null values become empty strings, so a missing session context gives three empty cells
        // instead of the text null.
        return EnvironmentValues(
            appVersion = packageInfo.versionName.orEmpty(),
            deviceModel = Build.MODEL.orEmpty(),
            androidVersion = Build.VERSION.RELEASE.orEmpty(),
            nasModel = sessionContext?.nasModel.orEmpty(),
            firmwareVersion = sessionContext?.firmwareVersion.orEmpty(),
            connectType = sessionContext?.connectType.orEmpty()
        )
    }

    private data class EnvironmentValues(
        val appVersion: String,
        val deviceModel: String,
        val androidVersion: String,
        val nasModel: String,
        val firmwareVersion: String,
        val connectType: String
    )

    companion object {
        private const val MEDIA_STORE_DIRECTORY = "Download/Qfile"
        private const val CSV_MIME_TYPE = "text/csv"
        private const val FILE_NAME_PATTERN = "'qfile-thumbnail-performance-'yyyyMMdd-HHmmss'.csv'"
        private const val PAGE_VALUE = "FOLDER"
        private const val CRLF = "\r\n"
        internal val METADATA_HEADERS = listOf(
            "page",
            "app_version",
            "device_model",
            "android_version",
            "nas_model",
            "firmware_version",
            "connect_type",
            "source_concurrency",
            "chunk_size"
        )
        internal val DATA_HEADERS = listOf(
            "requested_mode",
            "round",
            "round_elapsed_ms",
            "sequence",
            "stable_id",
            "submitted_at_elapsed_ms",
            "terminal_at_elapsed_ms",
            "load_duration_ms",
            "outcome",
            "data_source"
        )
    }
}
