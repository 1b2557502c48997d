package com.zendavel.qfile.ui.main.menu.settings.develop.transfer.history

import com.zendavel.qfile.ui.main.menu.settings.develop.transfer.SpeedTestEnvironment
import com.zendavel.qfile.ui.main.menu.settings.develop.transfer.SpeedTestFileResult
import com.zendavel.qfile.ui.main.menu.settings.develop.transfer.SpeedTestRoundResult
import com.zendavel.qfile.ui.main.menu.settings.develop.transfer.SpeedTestSession
import com.zendavel.qfile.ui.main.menu.settings.develop.transfer.TransferSpeedStatistics
import com.zendavel.qfile.ui.main.menu.settings.develop.transfer.UploadSettingsSnapshot

/**
 * Bridges between a finished [SpeedTestSession] and the persisted Room entities, plus splitting a
 * saved resultText back into its header and detail lines for display.
 */
object SpeedTestHistoryMapper {

    /** Number of leading header lines in the persisted resultText. */
    private const val HEADER_LINES = 2

    /**
     * Whether a finished [session] should be saved to history: only sessions without a
     * terminal reason and with at least one round are persisted.
     */
    fun shouldSave(session: SpeedTestSession): Boolean = session.terminalReason == null &&
        session.rounds.isNotEmpty()

    /** Build the persisted run row from a finished [session] and its final [resultText]. */
    fun toRun(session: SpeedTestSession, resultText: String): SpeedTestRunEntity {
        // averageMbps and okRounds for the run both come from this summary of all rounds.
        val summary = TransferSpeedStatistics.summarize(session.rounds)
        val env: SpeedTestEnvironment = session.environment
        // Null when the session carries no upload settings; the four upload flags are then stored
        // as null rather than false.
        val upload: UploadSettingsSnapshot? = session.uploadSettings
        // type is stored as the enum constant's name, so callers of runs(type) and deleteAll(type)
        // must pass that same name.
        return SpeedTestRunEntity(
            type = session.type.name,
            startTimeMs = session.startTimeMs,
            appVersion = env.appVersion,
            device = env.device,
            nas = env.nas,
            qutkVersion = env.qutkVersion,
            connection = env.connection,
            network = env.network,
            useMobileData = upload?.useMobileData,
            generateThumbnail = upload?.generateThumbnail,
            useCreateDate = upload?.useCreateDateAsModifiedDate,
            checkFileIntegrity = upload?.checkFileIntegrity,
            sourceFileCount = session.source.fileCount,
            sourceTotalBytes = session.source.totalBytes,
            sourceLocation = session.source.location,
            destination = session.destination,
            roundsRequested = session.roundsRequested,
            averageMbps = summary.averageMbps,
            successfulRounds = summary.successfulRounds,
            resultText = resultText
        )
    }

    /** Build the persisted per-round rows for a finished [session]. */
    fun toRounds(session: SpeedTestSession): List<SpeedTestRoundEntity> {
        // Failed files are rendered as "name error", trimmed so a file with no error text gives
        // just its name, and joined with "; ". For example, files a (ok), b ("timeout") and c (no
        // error) give "b timeout; c". When every file succeeded the empty string becomes null.
        return session.rounds.map { result: SpeedTestRoundResult ->
            SpeedTestRoundEntity(
                round = result.round,
                successCount = result.successCount,
                totalCount = result.totalCount,
                successBytes = result.successBytes,
                transferMs = result.successTransferMs,
                wallClockMs = result.wallClockMs,
                mbps = TransferSpeedStatistics.roundMbps(result),
                errors = result.files
                    .filter { file: SpeedTestFileResult -> !file.isSuccess }
                    .joinToString("; ") { "${it.name} ${it.error.orEmpty()}".trim() }
                    .ifEmpty { null }
            )
        }
    }

    /** The leading header lines of a persisted [run]'s resultText. */
    fun header(run: SpeedTestRunEntity): List<String> =
        run.resultText.lines().take(HEADER_LINES)

    /** The per-round detail text of a persisted [run] (everything after the header lines). */
    fun detail(run: SpeedTestRunEntity): String =
        run.resultText.lines().drop(HEADER_LINES).joinToString("\n")
}
