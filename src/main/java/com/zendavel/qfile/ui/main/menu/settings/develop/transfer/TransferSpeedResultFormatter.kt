/*
 * Turns speed-test data into plain-text report lines: a header of environment and settings, one
 * line per round and, for a finished test, a summary block. formatHeader builds the header from
 * separate values before a session exists. formatInProgress adds the rounds recorded so far, and
 * format also appends averages taken from TransferSpeedStatistics. Numbers print with two decimals
 * in US locale, missing values print as a dash, and lines are joined with newline characters.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TransferSpeedResultFormatter {

    private const val SEPARATOR = "--"

    fun formatHeader(
        type: SpeedTestType,
        startTimeMs: Long,
        environment: SpeedTestEnvironment,
        uploadSettings: UploadSettingsSnapshot?,
        source: String,
        destination: String,
        rounds: Int
    ): String {
        return headerLines(type, startTimeMs, environment, uploadSettings, source, destination, rounds).joinToString("\n")
    }

    fun formatInProgress(session: SpeedTestSession): String {
        // There is no summary block and no trailing separator here, so the text grows by one round
        // line per recorded round.
        val lines = headerLines(session) + SEPARATOR + session.rounds.map { formatRound(it) }
        return lines.joinToString("\n")
    }

    fun format(session: SpeedTestSession): String {
        val lines = headerLines(session).toMutableList()
        lines += SEPARATOR
        lines += session.rounds.map { formatRound(it) }
        lines += SEPARATOR
        val summary = TransferSpeedStatistics.summarize(session.rounds)
        // Averages use every round with at least one success, while the successful-rounds count
        // below includes only rounds marked isAllSuccess, so a partial round can shape the speed
        // without counting as successful.
        lines += "Average: ${formatMbps(summary.averageMbps)} MB/s, ${formatDecimal(summary.averageSecondsPerRound)} s per round"
        lines += "Min / Max: ${formatMbps(summary.minMbps)} / ${formatMbps(summary.maxMbps)} MB/s"
        lines += "Successful rounds: ${summary.successfulRounds}/${summary.totalRounds}"
        lines += "(1 MB = 1,048,576 bytes; speed = successful bytes / transfer time)"
        return lines.joinToString("\n")
    }

    private fun headerLines(session: SpeedTestSession): List<String> {
        // Uses the requested round count rather than the number of rounds recorded so far, so the
        // header stays the same while a test runs.
        return headerLines(
            type = session.type,
            startTimeMs = session.startTimeMs,
            environment = session.environment,
            uploadSettings = session.uploadSettings,
            source = formatSource(session.source),
            destination = session.destination,
            rounds = session.roundsRequested
        )
    }

    private fun headerLines(
        type: SpeedTestType,
        startTimeMs: Long,
        environment: SpeedTestEnvironment,
        uploadSettings: UploadSettingsSnapshot?,
        source: String,
        destination: String,
        rounds: Int
    ): List<String> {
        val isUpload = type == SpeedTestType.UPLOAD
        val lines = mutableListOf<String>()
        lines += "== Qfile Android ${if (isUpload) "上傳測速" else "下載測速"} =="
        lines += "Date: ${formatDate(startTimeMs)}"
        lines += "App: ${environment.appVersion}"
        lines += "Device: ${environment.device}"
        lines += "NAS: ${environment.nas}"
        lines += "QUTK: ${environment.qutkVersion}"
        lines += "Connection: ${environment.connection}"
        lines += "Network: ${environment.network}"
        // The MD5 line is printed only when a settings snapshot was given; every other header line
        // is always printed.
        if (uploadSettings != null) {
            lines += "Upload MD5 check: ${onOff(uploadSettings.checkFileIntegrity)}"
        }
        lines += "Source: $source"
        lines += "Destination: $destination"
        lines += "Conflict policy: Rename (forced during the test)"
        lines += "Rounds: $rounds"
        return lines
    }

    internal fun formatRound(round: SpeedTestRoundResult): String {
        // isAllSuccess is checked first; otherwise zero successes give FAIL and anything else,
        // such as 3 of 5, gives PARTIAL.
        val status = when {
            round.isAllSuccess -> "OK"
            round.successCount == 0 -> "FAIL"
            else -> "PARTIAL"
        }
        return buildString {
            append("Round ${round.round}: $status ${round.successCount}/${round.totalCount}, ")
            // Example: 52,428,800 successful bytes in 4,000 ms print as 50.00 MB in 4.00 s, 12.50
            // MB/s; with zero bytes or zero time the speed prints as a dash.
            append("${formatDecimal(TransferSpeedStatistics.mb(round.successBytes))} MB in ")
            append("${formatDecimal(TransferSpeedStatistics.seconds(round.successTransferMs))} s, ")
            append("${formatMbps(TransferSpeedStatistics.roundMbps(round))} MB/s")
            val verifiedByStat = round.files.count { it.verifiedByStat }
            if (verifiedByStat > 0) {
                append(" [verified by stat: $verifiedByStat]")
            }
            val restarted = round.files.count { it.restarted }
            if (restarted > 0) {
                append(" [restarted: $restarted]")
            }
            val failed = round.files.filter { !it.isSuccess }
            if (failed.isNotEmpty()) {
                val first = failed.first()
                // Only the first failed file is named, and trimEnd drops the trailing space when
                // it has no error text; a count of the rest follows, e.g. (+2 more) for three
                // failures.
                append(", error: ${first.name} ${first.error.orEmpty()}".trimEnd())
                if (failed.size > 1) {
                    append(" (+${failed.size - 1} more)")
                }
            }
        }
    }

    internal fun formatSource(source: SpeedTestSourceSummary): String {
        return buildString {
            append("${source.fileCount} file(s), ")
            append("${formatDecimal(TransferSpeedStatistics.mb(source.totalBytes))} MB total, ")
            append("largest ${formatDecimal(TransferSpeedStatistics.mb(source.largestBytes))} MB ")
            append("(${source.location})")
        }
    }

    private fun formatMbps(value: Double?): String {
        return value?.let { formatDecimal(it) } ?: "-"
    }

    private fun formatDecimal(value: Double?): String {
        // Locale.US keeps a dot as the decimal mark whatever the device locale is.
        return value?.let { String.format(Locale.US, "%.2f", it) } ?: "-"
    }

    private fun onOff(value: Boolean): String = if (value) "On" else "Off"

    private fun formatDate(timeMs: Long): String {
        // A new formatter is built on each call, and the time is rendered in the device's default
        // time zone.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(timeMs))
    }
}
