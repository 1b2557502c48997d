/*
 * Shared helpers that tally non-success request outcomes in a fixed order; both round
 * presentations and route statistics use them.
 */
@file:JvmName("ThumbnailSummaryPresentationKt")

package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

/**
 * Fixes the order in which issues are listed; an outcome not in this list, such as SUCCESS, is
 * never counted.
 */
internal val NON_SUCCESS_OUTCOME_DISPLAY_ORDER = listOf(
    ThumbnailRequestOutcome.LOAD_FAILED,
    ThumbnailRequestOutcome.SUBMIT_FAILED,
    ThumbnailRequestOutcome.ABORTED,
    ThumbnailRequestOutcome.CACHE_HIT,
    ThumbnailRequestOutcome.CANCELLED,
    ThumbnailRequestOutcome.NOT_SUBMITTED,
)

// Counts per non-success outcome in display order, skipping outcomes that never occurred.
internal fun nonSuccessOutcomeCounts(
    rows: List<ThumbnailLoadResult>,
): List<ThumbnailOutcomeCount> {
    val countsByOutcome = rows.groupingBy { it.outcome }.eachCount()
    return NON_SUCCESS_OUTCOME_DISPLAY_ORDER.mapNotNull { outcome ->
        countsByOutcome[outcome]?.takeIf { it > 0 }?.let { ThumbnailOutcomeCount(outcome, it) }
    }
}
