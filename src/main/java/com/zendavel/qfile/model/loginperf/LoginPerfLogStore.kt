package com.zendavel.qfile.model.loginperf

import android.content.Context
import android.os.StatFs
import com.lanmetro.debugtools.DebugLog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * In-memory buffer for login perf logs, flushed to disk once per session.
 *
 * Each commit finalizes a capped buffer into one session file (written atomically
 * temp + rename). File name encodes metadata (epoch, status, totalMs, nasModel,
 * qidUid) read from [SessionMeta].
 *
 * Only slow or failed logins are persisted: healthy fast logins are dropped at
 * commit.
 */
object LoginPerfLogStore : DebugLog.LoginLogSink {

    private const val DIR_NAME = "login_perf"
    private const val FILE_PREFIX = ""
    private const val FILE_SUFFIX = ".log"
    private const val TMP_SUFFIX = ".tmp"
    private const val FIELD_SEPARATOR = '_'
    private const val FLAG_OK = ""
    private const val FLAG_FAIL = "fail"
    private const val EMPTY_FIELD = ""

    /** Completed sessions at or under this total duration are not persisted. */
    private const val SLOW_THRESHOLD_MS = 5000L

    /** Session buffer max chars. */
    private const val MAX_SESSION_CHARS = 5 * 1024 * 1024
    private const val TRUNCATION_MARKER =
        "[QNAPLOG] [LOGINLOG] Login perf log truncated - [limit:$MAX_SESSION_CHARS]"

    /** Session directory size cap; writes abort once it is reached. */
    private const val MAX_DIR_BYTES = 20L * 1024 * 1024

    /** Stop writing below this device free space. */
    private const val MIN_DEVICE_FREE_BYTES = 100L * 1024 * 1024

    private const val PERSIST_ONLY_UPLOADABLE = true
    private const val MAX_NAS_MODEL_LENGTH = 32
    private const val MAX_QID_UID_LENGTH = 64

    private val crashGuard = CoroutineExceptionHandler { _, throwable ->
        DebugLog.log("LoginPerf: STOP: background work threw $throwable")
    }
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + crashGuard)

    @Volatile private var appContext: Context? = null
    @Volatile private var installed = false

    private val bufferLock = Any()
    private val buffer = StringBuilder()
    private var truncated = false

    /** Metadata for one completed login session, used to build the file name. */
    data class SessionMeta(
        val qidUid: String,
        val nasModel: String,
        val success: Boolean,
        val totalMs: Long
    ) {
        /** Failed or slower than [SLOW_THRESHOLD_MS] logins are worth persisting. */
        fun isPendingUpload(): Boolean = !success || totalMs > SLOW_THRESHOLD_MS
    }

    fun install(context: Context) {
        appContext = context.applicationContext
        installed = true
        DebugLog.setLoginLogSink(this)
        scope.launch {
            sessionDir()?.let { deleteTempFiles(it) }
        }
    }

    fun uninstall() {
        installed = false
        DebugLog.setLoginLogSink(null)
        discardSession()
        scope.coroutineContext.cancelChildren()
    }

    override fun write(line: String) {
        val entry = "[${timestamp()}] $line"
        synchronized(bufferLock) {
            if (truncated) {
                // Past the cap, only environment snapshot lines are still kept.
                if (line.contains("Login environment")) {
                    buffer.append(entry).append('\n')
                }
                return
            }

            if (buffer.length + entry.length > MAX_SESSION_CHARS) {
                truncated = true
                buffer.append("[${timestamp()}] $TRUNCATION_MARKER").append('\n')
            } else {
                buffer.append(entry).append('\n')
            }
        }
    }

    /** Finalize one session file from buffered lines. Stores slow/failure logins only. */
    fun commitSession(meta: SessionMeta) {
        val content = takeBuffer()
        if (content == null) {
            DebugLog.log("LoginPerf: STOP: store skipped, no buffered lines (sink never fed)")
            return
        }
        if (!installed) {
            DebugLog.log("LoginPerf: STOP: store dropped, already uninstalled")
            return
        }
        if (!meta.isPendingUpload()) {
            DebugLog.log("LoginPerf: STOP: store dropped, fast success under ${SLOW_THRESHOLD_MS}ms (totalMs=${meta.totalMs})")
            return
        }
        scope.launch {
            // Uninstall may have happened after this work was enqueued.
            if (!installed) {
                DebugLog.log("LoginPerf: STOP: store cancelled, uninstalled mid-commit")
                return@launch
            }
            val dir = sessionDir()
            if (dir == null) {
                DebugLog.log("LoginPerf: STOP: store failed, no session directory")
                return@launch
            }
            if (!hasEnoughFreeStorage(dir)) {
                DebugLog.log("LoginPerf: STOP: store skipped, not enough free storage")
                return@launch
            }
            writeSession(dir, content, meta)
            DebugLog.log(
                "LoginPerf: store written: success=${meta.success} totalMs=${meta.totalMs} " +
                    "bytes=${content.length} pending=${listSessionFilesOldestFirst().size}"
            )
        }
    }

    fun discardSession() {
        takeBuffer()
    }

    internal fun snapshotSession(): String? = synchronized(bufferLock) {
        if (buffer.isEmpty()) null else buffer.toString()
    }

    internal fun takeBuffer(): String? = synchronized(bufferLock) {
        if (buffer.isEmpty()) {
            null
        } else {
            val content = buffer.toString()
            buffer.setLength(0)
            truncated = false
            content
        }
    }

    private fun timestamp(): String =
        SimpleDateFormat("", Locale.ROOT).format(Date())

    // region Disk operations

    private fun sessionDir(): File? {
        val ctx = appContext ?: return null
        val dir = File(ctx.filesDir ?: return null, DIR_NAME)
        return if (dir.exists() || dir.mkdirs()) dir else null
    }

    /** Whether [dir]'s volume has enough free space to keep writing. Fails open on error. */
    private fun hasEnoughFreeStorage(dir: File): Boolean = try {
        val stat = StatFs(dir.path)
        stat.blockSizeLong * stat.availableBlocksLong >= MIN_DEVICE_FREE_BYTES
    } catch (e: Exception) {
        DebugLog.log(e)
        true
    }

    /**
     * Write [body] into [dir] as one session file with the given [meta].
     * Atomic via temp file + rename; aborts (returns null) at [maxDirBytes].
     */
    internal fun writeSession(
        dir: File,
        body: String,
        meta: SessionMeta,
        nowMs: Long = System.currentTimeMillis(),
        maxDirBytes: Long = MAX_DIR_BYTES
    ): File? {
        if (directoryBytes(dir) >= maxDirBytes) return null

        val fileName = buildFileName(meta, nowMs)
        val tmp = File(dir, fileName + TMP_SUFFIX)
        val target = File(dir, fileName)
        return try {
            tmp.writeText(body)
            if (tmp.renameTo(target)) {
                target
            } else {
                tmp.delete()
                null
            }
        } catch (e: Exception) {
            DebugLog.log(e)
            tmp.delete()
            null
        }
    }

    internal fun directoryBytes(dir: File): Long =
        dir.listFiles { f -> f.isFile && f.name.endsWith(FILE_SUFFIX) }?.sumOf { it.length() } ?: 0L

    /**
     * Build the session file name from [meta] and [nowMs]. See class KDoc for the field layout.
     */
    internal fun buildFileName(meta: SessionMeta, nowMs: Long): String =
        buildString {
            append(FILE_PREFIX)
            append(nowMs).append(FIELD_SEPARATOR)
            append(if (meta.success) FLAG_OK else FLAG_FAIL).append(FIELD_SEPARATOR)
            append(meta.totalMs).append(FIELD_SEPARATOR)
            append(sanitize(meta.nasModel, MAX_NAS_MODEL_LENGTH)).append(FIELD_SEPARATOR)
            append(sanitize(meta.qidUid, MAX_QID_UID_LENGTH))
            append(FILE_SUFFIX)
        }

    /**
     * Parse a session file name back into metadata, or null if it is not a valid session file.
     */
    internal fun parseFileName(name: String): SessionMeta? {
        if (!name.startsWith(FILE_PREFIX) || !name.endsWith(FILE_SUFFIX)) return null
        val body = name.removeSuffix(FILE_SUFFIX)
        val parts = body.split(FIELD_SEPARATOR)
        // prefix + epoch + filename status flag + totalMs + nasModel + qidUid
        if (parts.size != 6) return null
        val totalMs = parts[3].toLongOrNull() ?: return null
        val success = when (parts[2]) {
            FLAG_OK -> true
            FLAG_FAIL -> false
            else -> return null
        }
        return SessionMeta(
            qidUid = parts[5].ifEmpty { EMPTY_FIELD },
            nasModel = parts[4].ifEmpty { EMPTY_FIELD },
            success = success,
            totalMs = totalMs
        )
    }

    /** Epoch embedded in a session file name (field 1), or null. */
    internal fun sessionEpochOf(name: String): Long? =
        name.removeSuffix(FILE_SUFFIX).split(FIELD_SEPARATOR).getOrNull(1)?.toLongOrNull()

    internal fun listSessionFilesOldestFirst(): List<File> {
        val dir = sessionDir() ?: return emptyList()
        return dir.listFiles { f -> f.isFile && f.name.endsWith(FILE_SUFFIX) }
            ?.sortedBy { f -> sessionEpochOf(f.name) ?: 0L }
            ?: emptyList()
    }

    internal fun deleteAllSessionFiles() {
        sessionDir()?.listFiles()?.forEach { it.delete() }
    }

    private fun deleteTempFiles(dir: File) {
        dir.listFiles { f -> f.isFile && f.name.endsWith(TMP_SUFFIX) }?.forEach { it.delete() }
    }

    private fun sanitize(value: String, maxLength: Int): String {
        if (value.isEmpty()) return EMPTY_FIELD
        return value.take(maxLength)
            .map { ch -> if (ch.isLetterOrDigit() && ch.code < 128 || ch == '.' || ch == '-') ch else '-' }
            .joinToString("")
            .trim('-')
            .ifEmpty { EMPTY_FIELD }
    }

    // endregion
}
