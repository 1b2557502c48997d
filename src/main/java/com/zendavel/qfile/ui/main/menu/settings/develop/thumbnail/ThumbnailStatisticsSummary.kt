/*
 * Per-mode statistics, null for modes without rounds, plus their average ratio.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

internal data class ThumbnailStatisticsSummary(
    val c2: RouteStatistics?,
    val c4: RouteStatistics?,
    val averageMultiplier: Double?,
)
