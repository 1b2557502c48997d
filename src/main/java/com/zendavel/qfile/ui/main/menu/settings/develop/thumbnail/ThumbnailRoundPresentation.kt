/*
 * Summary of one round for display: status, timing, successes and outcome counts.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

data class ThumbnailRoundPresentation(
    val requestedMode: ThumbnailConcurrencyMode,
    val round: Int,
    val status: ThumbnailRoundStatus,
    val elapsedMs: Long,
    val successCount: Int,
    val totalCount: Int,
    val issues: List<ThumbnailOutcomeCount>,
)
