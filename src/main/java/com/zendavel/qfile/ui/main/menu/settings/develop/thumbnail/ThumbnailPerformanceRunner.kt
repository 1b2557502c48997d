package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

/**
 * Branch order sets the precedence. A cancelled round stays CANCELLED even when its rows failed.
 */
fun classifyRoundStatus(
    cancelled: Boolean,
    setupFailed: Boolean,
    rows: List<ThumbnailLoadResult>,
): ThumbnailRoundStatus = when {
    cancelled -> ThumbnailRoundStatus.CANCELLED
    // A setup failure alone is not enough. At least one row must also be SUBMIT_FAILED or ABORTED.
    setupFailed && rows.any {
        it.outcome == ThumbnailRequestOutcome.SUBMIT_FAILED || it.outcome == ThumbnailRequestOutcome.ABORTED
    } -> ThumbnailRoundStatus.SUBMISSION_ABORTED
    rows.any { it.outcome == ThumbnailRequestOutcome.CANCELLED } -> ThumbnailRoundStatus.CANCELLED
    rows.any { it.outcome == ThumbnailRequestOutcome.LOAD_FAILED } -> ThumbnailRoundStatus.LOAD_FAILED
    rows.any { it.outcome == ThumbnailRequestOutcome.CACHE_HIT } -> ThumbnailRoundStatus.CACHE_HIT
    else -> ThumbnailRoundStatus.COMPLETE
}

fun selectFinishRemainingOutcome(
    cancelled: Boolean,
    submitTimePresent: Boolean,
): ThumbnailRequestOutcome = when {
    // Cancellation is checked first, so unsubmitted rows in a cancelled round become
    // NOT_SUBMITTED.
    cancelled && !submitTimePresent -> ThumbnailRequestOutcome.NOT_SUBMITTED
    cancelled -> ThumbnailRequestOutcome.CANCELLED
    !submitTimePresent -> ThumbnailRequestOutcome.SUBMIT_FAILED
    else -> ThumbnailRequestOutcome.ABORTED
}
