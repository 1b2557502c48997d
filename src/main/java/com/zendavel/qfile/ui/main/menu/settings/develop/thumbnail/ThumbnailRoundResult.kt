/*
 * Result of one measured round with its status, elapsed time and sequence-sorted rows.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

data class ThumbnailRoundResult(
    val requestedMode: ThumbnailConcurrencyMode,
    val round: Int,
    val elapsedMs: Long,
    val status: ThumbnailRoundStatus,
    val rows: List<ThumbnailLoadResult>,
)
