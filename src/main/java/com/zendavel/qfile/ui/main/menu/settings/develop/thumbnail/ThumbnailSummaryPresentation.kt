/*
 * Condenses one round result into display values: success and total row counts plus non-success
 * outcome tallies.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

internal object ThumbnailSummaryPresentation {

    fun round(result: ThumbnailRoundResult): ThumbnailRoundPresentation {
        // Counts every SUCCESS row whatever its data source, unlike the remote-only timing
        // statistics.
        val successCount = result.rows.count { it.outcome == ThumbnailRequestOutcome.SUCCESS }
        return ThumbnailRoundPresentation(
            requestedMode = result.requestedMode,
            round = result.round,
            status = result.status,
            elapsedMs = result.elapsedMs,
            successCount = successCount,
            totalCount = result.rows.size,
            issues = nonSuccessOutcomeCounts(result.rows),
        )
    }
}
