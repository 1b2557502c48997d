package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

import android.content.Context
import android.os.SystemClock
import androidx.room.Room
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.ext.parentPath
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.filetransfer.JobWrapper
import com.zendavel.qfile.model.filetransfer.ProgressInfo
import com.zendavel.qfile.model.filetransfer.TransferJob
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.QfileRoomDb
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Drives one Transfer Speed Test run: acquires a session for the selected server, expands the
 * user's selection into the set of files to transfer, executes them serially **rounds** times
 * through a real [TransferJob], and aggregates the result.
 */
class TransferSpeedTestRunner(context: Context) {
    internal val appContext = context.applicationContext

    /** Runs an upload speed test. */
    suspend fun runUpload(
        plan: UploadPlan,
        onProgress: (SpeedTestProgress) -> Unit,
        onUpdate: (SpeedTestSession) -> Unit = {},
    ): SpeedTestSession = withContext(Dispatchers.IO) { runUploadSpeedTest(plan, this@TransferSpeedTestRunner, onUpdate, onProgress) }

    /** Runs a download speed test. */
    suspend fun runDownload(
        plan: DownloadPlan,
        onProgress: (SpeedTestProgress) -> Unit,
        onUpdate: (SpeedTestSession) -> Unit = {},
    ): SpeedTestSession = withContext(Dispatchers.IO) { runDownloadSpeedTest(plan, this@TransferSpeedTestRunner, onUpdate, onProgress) }

    internal class Prepared(
        val api: QfileApi,
        val environment: SpeedTestEnvironment,
        val serverName: String,
    )

    /** Acquires the API session for [serverId] and collects environment info. Null when unavailable. */
    internal suspend fun prepare(serverId: String): Prepared? {
        val sessionResult = QfileApplication.sessionModel.obtainSessionAsync(serverId)?.await() ?: return null
        val session = sessionResult.session ?: return null
        val api = QfileApi.createApi(session) ?: return null
        val serverInfo = ServerConnectionManager.getServerSuspend(serverId)
        val environment = TransferSpeedEnvironmentCollector.collect(
            ctx = appContext,
            server = serverInfo,
            session = session,
            internalModelName = api.info.connectInfo.internalModelName,
        )
        return Prepared(api, environment, serverInfo?.name.orEmpty())
    }

    internal class MetricsRecorder : TransferJob.TransferMetricsListener {
        @Volatile var bytes = 0L
            private set

        /** How many times the transfer attempt was started. The first start plus any resume. */
        @Volatile var startCount = 0
            private set

        @Volatile private var startMs = -1L
        @Volatile private var endMs = -1L

        val durationMs: Long get() = if (startMs >= 0 && endMs >= startMs) endMs - startMs else 0L

        override fun onTransferStart(
            elapsedRealtimeMs: Long,
            startOffset: Long,
            totalSize: Long,
        ) {
            startMs = elapsedRealtimeMs
            endMs = -1L
            bytes = 0L
            startCount++
        }

        override fun onTransferEnd(elapsedRealtimeMs: Long, transferredBytes: Long) {
            if (startMs < 0) return
            endMs = elapsedRealtimeMs
            bytes = transferredBytes
        }
    }

    /** Builds a per-file result, carrying the failure reason when the file did not succeed. */
    internal fun fileResult(
        name: String,
        status: TaskStatus,
        error: TransferError,
        metrics: MetricsRecorder,
        verifiedByStat: Boolean,
    ): SpeedTestFileResult {
        val success = status == TaskStatus.Success
        return SpeedTestFileResult(
            name = name,
            isSuccess = success,
            bytes = metrics.bytes,
            transferMs = metrics.durationMs,
            error = if (success) null else (error.takeIf { it != TransferError.None }?.name ?: status.name),
            verifiedByStat = verifiedByStat,
            restarted = metrics.startCount > 1,
        )
    }

    /**
     * Runs [rounds] rounds of per-file transfers and aggregates a result per round.
     *
     * Each round uses its own in-memory [RoundTable], closed when the round ends. The second value
     * of the result is the reason the run stopped early, or null when all rounds ran.
     */
    internal suspend fun runRounds(
        serverId: String,
        rounds: Int,
        fileCount: Int,
        onProgress: (SpeedTestProgress) -> Unit,
        onRoundFinished: (List<SpeedTestRoundResult>) -> Unit,
        transferFile: suspend (table: RoundTable, index: Int, callback: TransferJob.UpdateCallback, roundScope: CoroutineScope) -> SpeedTestFileResult,
    ): Pair<List<SpeedTestRoundResult>, String?> {
        if (fileCount == 0) return emptyList<SpeedTestRoundResult>() to TERMINAL_NO_FILE
        val out = ArrayList<SpeedTestRoundResult>()
        // A fresh supervisor scope per run, handed to every transfer.
        val runScope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
        for (round in 1..rounds) {
            val table = RoundTable(
                Room.inMemoryDatabaseBuilder(appContext, QfileRoomDb::class.java).build(),
            )
            try {
                val files = ArrayList<SpeedTestFileResult>()
                val startedAt = SystemClock.elapsedRealtime()
                for (index in 0 until fileCount) {
                    coroutineContext.ensureActive()
                    // Stop once the app's main server is no longer the one under test.
                    if (QfileApplication.sessionModel.appMainServerId.value != serverId) {
                        return out to TERMINAL_SESSION_CHANGED
                    }
                    val callback = ProgressCallback(round, rounds, index + 1, fileCount, onProgress)
                    files += transferFile(table, index, callback, runScope)
                }
                out += SpeedTestRoundResult(round, files, SystemClock.elapsedRealtime() - startedAt)
                onRoundFinished(out.toList())
            } finally {
                table.close()
            }
        }
        return out to null
    }

    /**
     * Executes [job] and suspends until it finishes. On cancel, the job is cancelled too and its
     * completion is remembered so a later run can wait for it to stop.
     */
    internal suspend fun <T> awaitJob(job: JobWrapper<T>, table: RoundTable) {
        val done = CompletableDeferred<Unit>()
        table.jobDone = done
        job.execute { done.complete(Unit) }
        try {
            done.await()
        } catch (e: CancellationException) {
            lingeringJob = done
            job.cancel("Task Removed")
            withContext(NonCancellable) {
                withTimeoutOrNull(JOB_CANCEL_WAIT_MS) { done.await() }
            }
            throw e
        }
    }

    /** Deletes a download's temporary file, if it exists. */
    internal fun deleteDownloadTemp(tempPath: String) {
        if (tempPath.isEmpty()) return
        File(tempPath).takeIf { it.exists() }?.delete()
    }

    /**
     * Resolves the selected local items to the files to upload. A folder expands to its visible
     * files, each with its directory relative to the folder's parent.
     */
    internal fun expandLocal(sources: List<FileItem>): List<UploadEntry> = sources.flatMap { item ->
        val pathList = item.parentPath?.toMutableList() ?: mutableListOf()
        pathList.add(item.path)
        val root = File(pathList.toPathString())
        if (root.isDirectory) {
            root.walkTopDown()
                .onEnter { it == root || !it.isHidden }
                .filter { it.isFile && !it.isHidden }
                .sortedBy { it.path }
                .map { file ->
                    val relative = file.parentFile?.relativeTo(root)?.path ?: ""
                    val relativeDir = listOf(root.name, relative)
                        .filter { it.isNotEmpty() }
                        .joinToString("/") { it.replace(File.separator, "/") }
                    UploadEntry(file, relativeDir)
                }
                .toList()
        } else {
            listOf(UploadEntry(root, ""))
        }
    }

    internal fun downloadEntry(file: FileItem): DownloadEntry {
        val pathList = file.parentPath?.toMutableList() ?: mutableListOf()
        pathList.add(file.path)
        val sourceRoot = pathList.toPathString().parentPath()
        return DownloadEntry(file, sourceRoot, file.path.real, file.name)
    }

    internal fun joinRemotePath(base: String, relative: String): String {
        if (relative.isEmpty()) return base
        return base.trimEnd('/') + "/" + relative
    }

    /** The parent shared by all [paths], or empty when they have none in common. */
    internal fun commonParent(paths: List<String>, separator: String): String =
        paths.map { it.trimEnd(*CharArray(0)).substringBeforeLast(separator, "") }
            .distinct()
            .singleOrNull() ?: ""

    internal fun unavailableEnvironment(): SpeedTestEnvironment =
        SpeedTestEnvironment(TransferSpeedEnvironmentCollector.appVersion(""), "", "", "", "", "")

    /** Reports a file's transfer progress together with its round and file position. */
    internal class ProgressCallback(
        private val round: Int,
        private val totalRounds: Int,
        private val fileIndex: Int,
        private val totalFiles: Int,
        private val onProgress: (SpeedTestProgress) -> Unit,
    ) : TransferJob.UpdateCallback {
        override fun onTaskStatusChange(taskId: Long, status: TaskStatus, error: TransferError?) = Unit
        override fun onProgressChange(progress: ProgressInfo) {
            onProgress(
                SpeedTestProgress(
                    round = round,
                    totalRounds = totalRounds,
                    fileIndex = fileIndex,
                    totalFiles = totalFiles,
                    fileName = progress.title,
                    percent = progress.progress,
                ),
            )
        }
    }

    /** One local file to upload and the directory, relative to the selection, it goes into. */
    internal data class UploadEntry(val file: File, val relativeDir: String)

    /** One remote file to download, with its source folder, source path and destination name. */
    internal data class DownloadEntry(
        val file: FileItem,
        val sourceRoot: String,
        val sourceRelative: String,
        val destRelative: String,
    )

    /**
     * An in-memory Room database for one round. [close] waits for [jobDone], when set, so a job
     * that is still running never writes to a closed database.
     */
    internal class RoundTable(val db: QfileRoomDb) {
        @Volatile
        var jobDone: CompletableDeferred<Unit>? = null

        fun close() {
            val done = jobDone
            if (done == null || done.isCompleted) {
                db.close()
            } else {
                done.invokeOnCompletion { db.close() }
            }
        }

    }

    companion object {
        private const val JOB_CANCEL_WAIT_MS = 5000L
        const val TERMINAL_NO_FILE = "No file to transfer"
        const val TERMINAL_SESSION_CHANGED = "Session changed"
        const val TERMINAL_SESSION_UNAVAILABLE = "Session unavailable"

        /** Completion of the last job that was cancelled, which may still be stopping. */
        @Volatile
        private var lingeringJob: CompletableDeferred<Unit>? = null

        fun isPreviousRunStopping(): Boolean {
            val job = lingeringJob
            return job != null && !job.isCompleted
        }

        suspend fun awaitPreviousRunStopped() {
            lingeringJob?.await()
        }
    }

    /** Inputs needed to run an upload speed test. */
    data class UploadPlan(
        val serverId: String,
        val destination: FileItem,
        val sources: List<FileItem>,
        val rounds: Int,
        val startTimeMs: Long = System.currentTimeMillis(),
    )

    /** Inputs needed to run a download speed test. */
    data class DownloadPlan(
        val serverId: String,
        val sources: List<FileItem>,
        val rounds: Int,
        val startTimeMs: Long = System.currentTimeMillis(),
    )
}
