/*
 * Holds the timing and outcome summary for one concurrency mode, where missing averages, bounds
 * and throughput are represented as null.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

data class RouteStatistics(
    val mode: ThumbnailConcurrencyMode,
    val totalRows: Int,
    val successSampleSize: Int,
    val averageMs: Double?,
    val minMs: Long?,
    val maxMs: Long?,
    val roundCount: Int,
    val totalMeasuredMs: Long,
    val throughputImgsPerSec: Double?,
    val averageRoundElapsedMs: Double?,
    val nonSuccessOutcomeCounts: List<ThumbnailOutcomeCount>,
)
