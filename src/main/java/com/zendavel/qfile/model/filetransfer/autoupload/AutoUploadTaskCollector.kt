package com.zendavel.qfile.model.filetransfer.autoupload

import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.autoupload.AutoUploadDao
import com.zendavel.qfile.repository.filetransfer.autoupload.AutoUploadTask
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Turns the files a scan found into auto-upload tasks of [taskType], leaving out the files that
 * already have a task. Upload rule 0 (as the rule page sets it) takes the files dated on or after
 * [fromDate], the older ones kept as sealed, finished tasks so that they are never uploaded; 1 (and
 * 2) every file.
 */
internal class AutoUploadTaskCollector(
    private val table: AutoUploadDao,
    private val taskType: Int,
    private val serverId: String,
    private val destRootPath: String,
    private val destRootDisplay: String,
    private val conflictRule: Int,
    private val uploadRule: Int,
    private val fromDate: String,
) {
    /** A found file: [dateMs] is when it was taken or changed, [relativeDir] the folder it goes to. */
    class Found(val file: File, val name: String, val dateMs: Long, val relativeDir: String, val structure: Int = 0)

    private val fromDateMs: Long by lazy {
        listOf("yyyy/MM/dd", "yyyy-MM-dd", "yyyy/M/d").firstNotNullOfOrNull {
            try {
                SimpleDateFormat(it, Locale.US).parse(fromDate)?.time
            } catch (e: Exception) {
                null
            }
        } ?: 0L
    }

    /** Adds the tasks of the new files; returns how many will be uploaded. */
    suspend fun add(found: List<Found>, remoteModifiedDateRule: Int?, generateThumbnail: Boolean?): Int = adding.withLock {
        val known = table.getSourcePaths(taskType).toHashSet()
        val now = System.currentTimeMillis()
        val fresh = found.filter { it.file.path !in known }.distinctBy { it.file.path }
        val tasks = fresh.map {
            val sealed = uploadRule == 0 && it.dateMs < fromDateMs
            AutoUploadTask(
                serverId = serverId, taskType = taskType, source = it.file.path, name = it.name,
                destRootPath = destRootPath, destRootDisplay = destRootDisplay, destRelative = it.relativeDir,
                size = it.file.length(), status = if (sealed) TaskStatus.Success else TaskStatus.Waiting,
                conflictStrategy = conflictRule, checkNetwork = true, checkCharge = true, addTime = now, queueTime = now,
                remoteModifiedDateRule = remoteModifiedDateRule, generateThumbnail = generateThumbnail,
                destRelativePathStructure = it.structure, sourceLimitTime = fromDateMs, isSealed = sealed,
            )
        }
        if (tasks.isNotEmpty()) table.addTasks(tasks)
        tasks.count { !it.isSealed }
    }

    companion object {
        /** Scans that overlap (two scan workers) add their tasks one after the other, or a file gets two tasks. */
        private val adding = Mutex()

        /** The folder a file dated [dateMs] goes to: 3 its year, 4 year/month, else none (see AlbumAutoUploadConfig.folderStruct). */
        fun dateFolder(structure: Int, dateMs: Long): String = when (structure) {
            3 -> "yyyy"
            4 -> "yyyy/MM"
            else -> null
        }?.let { SimpleDateFormat(it, Locale.US).format(Date(dateMs)) } ?: ""
    }
}
