package com.zendavel.qfile.model.loginperf

import android.content.Context
import android.os.Build
import com.zendavel.qfile.QfileApplication
import com.lanmetro.base.wrapper2.login.process.ServerConnection
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.login.QCL_CloudUtil
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil
import com.lanmetro.common.library.startupwizard.QCL_RegionUtil
import com.lanmetro.common.library.util.QCL_NetworkCheck
import com.lanmetro.debugtools.DebugLog
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import kotlin.ranges.LongRange
import kotlin.text.Regex

/**
 * Collects login-performance records on login.
 *
 * Capture runs whenever the upload target is configured. [install] skips (with a
 * `STOP:` log) when no upload site is configured for this cloud host; that build
 * registers nothing and records no login perf.
 *
 * Lifecycle:
 * - [install]: arms the login probe listener on [ServerConnection] and
 *   installs [LoginPerfLogStore].
 * - login **starts**: the previous log session is discarded
 *   ([LoginPerfLogStore.discardSession]) and a begin snapshot is taken
 *   (app foreground state, the server's new-server flag).
 * - login **ends**: the login environment line is logged, the session is
 *   committed via [LoginPerfLogStore.commitSession], and [LoginPerfUploader]
 *   is triggered.
 */
object LoginPerfCollector : ServerConnection.LoginPerfListener {

    @Volatile private var appContext: Context? = null

    /** Login state captured at login begin. */
    private data class BeginSnapshot(
        val isForeground: Boolean,
        val isNewServer: Boolean,
    )
    @Volatile private var beginSnapshot: BeginSnapshot? = null

    /** True while a login is between its begin and end callbacks. */
    val isLoginInProgress: Boolean get() = beginSnapshot != null

    fun install(context: Context) {
        // Only sites with a configured upload target record login perf. A cloud
        // site with no upload configured registers nothing at all: no listener
        // armed and no session files written. The early return happens before
        // LoginPerfLogStore.install so no rotation begins.
        if (!LoginPerfUploader.isUploadTargetConfigured()) {
            DebugLog.log("$TAG STOP: no blob collection for this cloud site, not collecting")
            return
        }
        // The application context is kept because this object lives as long as the process, beyond
        // any single Activity.
        appContext = context.applicationContext
        LoginPerfLogStore.install(context)
        ServerConnection.setLoginPerfListener(this)
        DebugLog.log("$TAG collecting ON, login probe armed")
    }

    fun uninstall() {
        // The listener is cleared first so no probe callback arrives after the store is
        // uninstalled.
        ServerConnection.setLoginPerfListener(null)
        LoginPerfLogStore.uninstall()
        beginSnapshot = null
    }

    // ─── Login-process probe ────────────────────────────────────────────────

    override fun onLoginBegin(server: QCL_Server, beginTimeMs: Long) {
        // Only one snapshot is kept. The first end to arrive consumes it, and a later end finds
        // none and is dropped.
        if (beginSnapshot != null) DebugLog.log("$TAG concurrent login, this record may interleave")
        // Start a fresh log session for this login only.
        LoginPerfLogStore.discardSession()
        beginSnapshot = BeginSnapshot(
            isForeground = !QfileApplication.isAppInBackGround.value,
            isNewServer = server.isNewServer,
        )
    }

    override fun onLoginEnd(
        server: QCL_Server,
        result: SessionModel.SessionResult?,
        cancelled: Boolean,
        beginTimeMs: Long,
        endTimeMs: Long,
        userDialogWaitMs: Long,
    ) {
        val ctx = appContext ?: run {
            DebugLog.log("$TAG STOP: probe end dropped, no context (install never ran)")
            return
        }
        // The snapshot is read and cleared together, so any end that gets past the context check
        // leaves isLoginInProgress false.
        val snapshot = beginSnapshot
        beginSnapshot = null
        if (snapshot == null) {
            DebugLog.log("$TAG STOP: probe end dropped, no begin snapshot (toggle turned on mid-login)")
            // Drop the session so this orphan login's lines are not attributed
            // to a later, unrelated record.
            LoginPerfLogStore.discardSession()
            return
        }

        val session = result?.session
        // A null result gives status 6, which counts as success below.
        val status = result?.errorCode ?: 6
        // Success is a valid session, a user-cancelled flow, or status 6.
        val success = (session != null && session.isValid)
            || cancelled
            || status == 6

        // Login-process span from the session log, minus dialog waits; without
        // it, falls back to the job's duration minus the reported dialog wait.
        val spanMs = loginProcessSpanMs(LoginPerfLogStore.snapshotSession()?.lines().orEmpty())
        // The fallback is clamped at zero, so a reported dialog wait longer than the job never
        // gives a negative total.
        val totalProcessMs = spanMs
            ?: ((endTimeMs - beginTimeMs) - userDialogWaitMs).coerceAtLeast(0L)

        // QID user id: from the server profile, else looked up from the stored QID info.
        val qidUid = (server.qidLoginUserId ?: "").ifEmpty {
            runCatching {
                (server.qid ?: "").ifEmpty { null }?.let { QCL_CloudUtil.getQidInfoFromDB(ctx, it)?.getAsString("qid_user_id") }
            }.getOrNull().orEmpty()
        }
        val nasModel = server.displayModelName.orEmpty()
        // Entries are written to the environment line in this order. Optional entries are left out
        // when empty rather than written blank.
        val entries = buildList {
            if (nasModel.isNotEmpty()) add("nas model" to nasModel)
            (server.getFWversion() ?: "").ifEmpty { null }?.let { add("fw" to it) }
            if (qidUid.isNotEmpty()) add("qid region" to QCL_RegionUtil.getCurrentRegion(ctx))
            networkTypeName(ctx)?.let { add("network" to it) }
            add("use ssl" to flag(server.isSSL))
            add("auto port" to flag(server.isUseAutoPort))
            add("detect connection" to flag(server.getConnectMode() == 0))
            add("new server" to flag(snapshot.isNewServer))
            session?.let { s ->
                // Connection type derived from the session host and the myQNAPcloud link.
                QCL_PrivacyUtil.getLogConnectType(
                    QCL_PrivacyUtil.getIPConnectType(s.serverHost),
                    s.myQNAPcloudLinkConnectType,
                    s.myQNAPcloudLinkVersion,
                )?.ifEmpty { null }?.let { add("connect_type" to it) }
            }
            (Build.MODEL ?: "").ifEmpty { null }?.let { add("device" to it) }
            (Build.VERSION.RELEASE ?: "").ifEmpty { null }?.let { add("os" to it) }
            add("app" to "4.6.4.1201")
            if (qidUid.isNotEmpty()) add("qid uid" to qidUid)
            (server.uniqueID ?: "").ifEmpty { null }?.let { add("profile uid" to it) }
            add("status" to status.toString())
            add("app state" to if (snapshot.isForeground) "Foreground" else "Background")
            add("total" to formatSeconds(totalProcessMs))
            if (userDialogWaitMs > 0L) add("ui wait" to formatSeconds(userDialogWaitMs))
            add("success" to if (success) "1" else "0")
        }

        DebugLog.log("$TAG probe end: success=$success status=$status totalMs=$totalProcessMs uiWaitMs=$userDialogWaitMs from=${if (spanMs != null) "login-process" else "job"}")
        DebugLog.logLoginTimeInfo(buildEnvLine(entries))
        LoginPerfLogStore.commitSession(
            LoginPerfLogStore.SessionMeta(
                qidUid,
                nasModel,
                success,
                totalProcessMs,
            )
        )
        LoginPerfUploader.maybeUpload(ctx)
    }

    // ─── Parsing helpers ────────────────────────────────────────────────────

    /**
     * A timestamped `[LOGINLOG]`-tagged line: group 1 is the stamp, group 2 the
     * message. Only these lines count. The start/end markers inside the message
     * are matched by exact shape so unrelated "end" lines never match.
     */
    private val LOGINLOG_LINE =
        Regex("""^\[(\d{4}-\d{2}-\d{2} \d{2}:\d{2}:\d{2}\.\d{3})] .*?\[LOGINLOG] (.*)$""")

    /**
     * The optional tag after " :" may not contain spaces, and only the end marker accepts a
     * trailing " : detail".
     */
    private val PROCESS_START = Regex("""^${Regex.escape("Login process")}( :\S+)? start$""")
    private val PROCESS_END = Regex("""^${Regex.escape("Login process")}( :\S+)? end( : .*)?$""")

    /** Login-dialog stages whose wait time is wizard time, not login work. */
    private val WIZARD_STAGES = listOf("User Dialog", "Security Verify", "Input Password")
    /**
     * Group 1 is the stage name and group 2 is start or end, with an optional " : detail" tail.
     */
    private val DIALOG = Regex("""^(${WIZARD_STAGES.joinToString("|") { Regex.escape(it) }}) (start|end)( : .*)?$""")

    /**
     * Time from the first login-process start to the last login-process end,
     * minus dialog waits clipped to that span. Returns null when either marker
     * is missing or the end precedes the start.
     */
    internal fun loginProcessSpanMs(lines: List<String>): Long? {
        val formatter = STAMP_FORMATTER
        var start: Long? = null
        var end: Long? = null
        // Open dialog stages by name, and the closed start..end dialog ranges.
        val openDialog = HashMap<String, Long>()
        val dialogs = ArrayList<LongRange>()
        for (line in lines) {
            val m = LOGINLOG_LINE.matchEntire(line) ?: continue
            // A line whose stamp fails to parse is skipped instead of failing the whole span.
            // Stamps use the default zone, and only differences between them are used.
            val millis = runCatching {
                LocalDateTime.parse(m.groupValues[1], formatter)
                    .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
            }.getOrNull() ?: continue
            val msg = m.groupValues[2].trim()
            // Only the first start is kept while every end overwrites, so the span runs from the
            // earliest start to the latest end.
            if (PROCESS_START.matches(msg)) { if (start == null) start = millis; continue }
            if (PROCESS_END.matches(msg)) { end = millis; continue }
            val dm = DIALOG.matchEntire(msg) ?: continue
            // An end with no open start of the same name is ignored. A repeated start overwrites
            // the earlier open time, and a dialog never closed adds no wait.
            if (dm.groupValues[2] == "start") openDialog[dm.groupValues[1]] = millis
            else openDialog.remove(dm.groupValues[1])?.let { dialogs += it..millis }
        }
        val s = start ?: return null
        val e = end ?: return null
        if (e < s) return null
        var wait = 0L
        var covered = s
        // Dialog ranges are walked in start order, and `covered` marks how far wait has already
        // been counted, so overlapping dialogs are never subtracted twice. For a span of 0..10000
        // with dialogs 1000..4000 and 3000..5000, the wait is 3000 + 1000 = 4000 and the result is
        // 6000.
        for (w in dialogs.sortedBy { it.first }) {
            val wLo = max(w.first, covered)
            val wHi = min(w.last, e)
            // Dialogs lying wholly before the start or after the end clip to an empty range and
            // add nothing.
            if (wHi > wLo) {
                wait += wHi - wLo
                covered = wHi
            }
        }
        return (e - s - wait).coerceAtLeast(0L)
    }

    /**
     * For [("fw","5.1"),("use ssl","1")] this gives "Login environment - [fw:5.1][use ssl:1]".
     */
    internal fun buildEnvLine(entries: List<Pair<String, String>>): String =
        entries.joinToString(separator = "", prefix = "Login environment - ") { "[${it.first}:${it.second}]" }

    /** Seconds with fixed 3-decimal precision and a `s` suffix (e.g. `1.234s`). */
    internal fun formatSeconds(ms: Long): String = String.format(Locale.ROOT, "%.3fs", ms / 1000.0)

    /** Numeric flag value for the info fields: `1` (true) or `0` (false). */
    private fun flag(value: Boolean): String = if (value) "1" else "0"

    /**
     * Any code other than 1, 2 or 3 yields null, and the network entry is omitted.
     */
    private fun networkTypeName(ctx: Context): String? = when (QCL_NetworkCheck.getConnectiveType(ctx)) {
        // The set is exactly Wifi / Cellular / None.
        2 -> "Wifi"
        3 -> "Cellular"
        1 -> "None"
        else -> null
    }

    private const val TAG = "LoginPerf:"
    private const val STAMP_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS"
    private val STAMP_FORMATTER = DateTimeFormatter.ofPattern(STAMP_FORMAT, Locale.ROOT)
}
