/*
 * Turns a finished session into timing figures for the C2 and C4 modes, plus a ratio comparing
 * their average load times. Each mode is summarised on its own from the session's rounds, and the
 * ratio is filled in only when both modes produced an average.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

internal object ThumbnailStatistics {

    fun calculate(session: ThumbnailTestSessionResult): ThumbnailStatisticsSummary {
        val c2 = routeStatistics(session, ThumbnailConcurrencyMode.C2)
        val c4 = routeStatistics(session, ThumbnailConcurrencyMode.C4)
        return ThumbnailStatisticsSummary(
            c2 = c2,
            c4 = c4,
            averageMultiplier = multiplier(c2?.averageMs, c4?.averageMs),
        )
    }

    private fun routeStatistics(
        session: ThumbnailTestSessionResult,
        mode: ThumbnailConcurrencyMode,
    ): RouteStatistics? {
        // Rounds whose inputs failed to refresh are left out entirely; rounds with any other
        // status, cancelled included, still add their rows and elapsed time.
        val rounds = session.rounds.filter {
            it.requestedMode == mode &&
                it.status != ThumbnailRoundStatus.ROUND_INPUT_REFRESH_FAILED
        }
        // A null result marks this mode as not run, which also leaves the multiplier null.
        if (rounds.isEmpty()) return null

        val rows = rounds.flatMap { it.rows }
        // Only successful loads fetched from the remote source count toward timing.
        val successfulDurations = rows
            .asSequence()
            .filter { it.outcome == ThumbnailRequestOutcome.SUCCESS && it.dataSource == REMOTE_DATA_SOURCE }
            .mapNotNull { it.loadDurationMs }
            .sorted()
            .toList()
        val failedOutcomeCounts = nonSuccessOutcomeCounts(rows)
        val totalRouteElapsedMs = rounds.sumOf { it.elapsedMs }

        return RouteStatistics(
            mode = mode,
            totalRows = rows.size,
            successSampleSize = successfulDurations.size,
            averageMs = successfulDurations.takeIf { it.isNotEmpty() }?.average(),
            minMs = successfulDurations.firstOrNull(),
            maxMs = successfulDurations.lastOrNull(),
            roundCount = rounds.size,
            totalMeasuredMs = totalRouteElapsedMs,
            throughputImgsPerSec = if (successfulDurations.isNotEmpty() && totalRouteElapsedMs > 0) {
                // Successes per second over the whole route; for example, 400 successes in 20,000
                // ms total gives 20.0.
                successfulDurations.size * 1_000.0 / totalRouteElapsedMs
            } else null,
            averageRoundElapsedMs = if (successfulDurations.isNotEmpty()) {
                totalRouteElapsedMs.toDouble() / rounds.size
            } else null,
            nonSuccessOutcomeCounts = failedOutcomeCounts,
        )
    }

    /**
     * The C2 average divided by the C4 average, so 120 ms over 60 ms gives 2.0; a zero C4 average
     * yields null instead of a division.
     */
    private fun multiplier(c2: Double?, c4: Double?): Double? {
        return if (c2 != null && c4 != null && c4 > 0.0) c2 / c4 else null
    }

    private const val REMOTE_DATA_SOURCE = "REMOTE"
}
