/*
 * One timed row per thumbnail request in a measured round, keyed by session, mode, round and
 * 1-based sequence.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

data class ThumbnailLoadResult(
    val sessionId: String,
    val requestedMode: ThumbnailConcurrencyMode,
    val round: Int,
    val sequence: Int,
    val stableId: String,
    val submittedAtElapsedMs: Long?,
    val terminalAtElapsedMs: Long?,
    val loadDurationMs: Long?,
    val outcome: ThumbnailRequestOutcome,
    val dataSource: String?,
    val targetWidth: Int,
    val targetHeight: Int,
)
