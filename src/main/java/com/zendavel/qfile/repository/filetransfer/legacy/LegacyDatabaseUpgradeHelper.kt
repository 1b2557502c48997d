package com.zendavel.qfile.repository.filetransfer.legacy

import android.database.Cursor
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError
import com.zendavel.qfile.repository.filetransfer.download.DownloadTask
import com.zendavel.qfile.repository.filetransfer.upload.UploadTask
import com.lanmetro.common.library.database.QCL_DownloadDatabaseManager
import com.lanmetro.common.library.database.QCL_UploadDatabaseManager
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Moves the transfer queues of the version 2 app (qcl_downloadinfotable and qcl_uploadinfotable
 * of the common database) into the Room tables: each old row becomes a task, then the old rows
 * go. A task the old app left running comes back waiting.
 */
class LegacyDatabaseUpgradeHelper(val settings: Settings) {

    /**
     * Runs on the IO dispatcher. A table that cannot be read is logged and left as it is, so the
     * other one still moves.
     */
    suspend fun doUpgrade(): Unit = withContext(Dispatchers.IO) {
        val context = QfileApplication.applicationContext
        try {
            val legacy = QCL_DownloadDatabaseManager(context)
            val tasks = legacy.readableDatabase.query(DOWNLOAD_TABLE, null, null, null, null, null, "_id ASC")
                .use { cursor -> generateSequence { if (cursor.moveToNext()) toDownloadTask(cursor) else null }.toList() }
            if (tasks.isNotEmpty()) QfileApplication.roomDb.downloads().addTasks(tasks)
            legacy.deleteAll()
            legacy.close()
            DebugLog.log("[LegacyDatabaseUpgradeHelper] download tasks moved: ${tasks.size}")
        } catch (e: Exception) {
            DebugLog.log(e)
        }
        try {
            val legacy = QCL_UploadDatabaseManager(context)
            val tasks = legacy.readableDatabase.query(UPLOAD_TABLE, null, null, null, null, null, "_id ASC")
                .use { cursor -> generateSequence { if (cursor.moveToNext()) toUploadTask(cursor) else null }.toList() }
            if (tasks.isNotEmpty()) QfileApplication.roomDb.uploads().addTasks(tasks)
            legacy.deleteAll()
            legacy.close()
            DebugLog.log("[LegacyDatabaseUpgradeHelper] upload tasks moved: ${tasks.size}")
        } catch (e: Exception) {
            DebugLog.log(e)
        }
    }

    /** A download row: from_path is the NAS folder, to_path the local file the row saves to. */
    private fun toDownloadTask(c: Cursor): DownloadTask {
        val name = c.text("source_file_name")
        val target = File(c.text("to_path").ifEmpty { name })
        val status = statusOf(c.text("task_status"))
        return DownloadTask(
            serverId = c.text("server_id"),
            sourceType = typeOf(c.text("content_type")),
            source = c.text("from_path"),
            sourceDisplay = c.text("from_path"),
            sourceRelative = name,
            destRoot = target.parent.orEmpty(),
            destRelative = c.text("destination_file_name").ifEmpty { target.name },
            name = name,
            size = c.text("file_size").toLongOrNull() ?: 0L,
            modifiedTime = timeOf(c.text("modify_time")),
            status = status,
            conflictStrategy = policyOf(c.text("overwrite_policy")),
            error = if (status == TaskStatus.Failed) TransferError.Unknown else TransferError.None,
            addTime = timeOf(c.text("insert_time")).takeIf { it > 0 } ?: System.currentTimeMillis(),
            finishTime = timeOf(c.text("complete_time")),
        ).apply { queueTime = addTime }
    }

    /** An upload row: from_path is the local file (or its folder), to_path the NAS folder. */
    private fun toUploadTask(c: Cursor): UploadTask {
        val name = c.text("source_file_name")
        val from = File(c.text("from_path"))
        val source = if (name.isEmpty() || from.name == name) from.path else File(from, name).path
        val status = statusOf(c.text("task_status"))
        return UploadTask(
            serverId = c.text("server_id"),
            source = source,
            sourceType = typeOf(c.text("content_type")),
            name = c.text("destination_file_name").ifEmpty { name },
            destRootPath = c.text("to_path"),
            destRootDisplay = c.text("to_path"),
            size = c.text("file_size").toLongOrNull() ?: 0L,
            status = status,
            conflictStrategy = policyOf(c.text("overwrite_policy")),
            error = if (status == TaskStatus.Failed) TransferError.Unknown else TransferError.None,
            addTime = timeOf(c.text("insert_time")).takeIf { it > 0 } ?: System.currentTimeMillis(),
            finishTime = timeOf(c.text("complete_time")),
        ).apply { queueTime = addTime }
    }

    private companion object {
        const val DOWNLOAD_TABLE = "qcl_downloadinfotable"
        const val UPLOAD_TABLE = "qcl_uploadinfotable"
        const val TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"

        fun Cursor.text(column: String): String {
            val index = getColumnIndex(column)
            return if (index < 0 || isNull(index)) "" else getString(index).orEmpty()
        }

        /**
         * The old task states: 0 waiting, 1 and 4 running (waiting again now), 2 done, 5
         * stopped, 6 skipped, 7 waiting for Wi-Fi (paused); any other code was a failure.
         */
        fun statusOf(value: String): TaskStatus = when (value.toIntOrNull() ?: 0) {
            0, 1, 4 -> TaskStatus.Waiting
            2 -> TaskStatus.Success
            5 -> TaskStatus.Stopped
            6 -> TaskStatus.Skipped
            7 -> TaskStatus.Paused
            else -> TaskStatus.Failed
        }

        fun typeOf(contentType: String): String = if (contentType.equals("Folder", true)) "Folder" else "File"

        /** The old overwrite policy (0 overwrite, 1 skip, 2 rename) is the conflict strategy; skip by default. */
        fun policyOf(value: String): Int = value.toIntOrNull()?.takeIf { it in 0..2 } ?: 1

        /** A stored "yyyy-MM-dd HH:mm:ss" time (or ms number) in ms; -1 when there is none. */
        fun timeOf(value: String): Long {
            if (value.isEmpty()) return -1L
            value.toLongOrNull()?.let { return it }
            return try {
                SimpleDateFormat(TIME_PATTERN, Locale.US).parse(value)?.time ?: -1L
            } catch (e: Exception) {
                -1L
            }
        }
    }
}
