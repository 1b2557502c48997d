/*
 * Immutable progress snapshot: requested mode, round out of roundsPerRoute, and completed out of
 * total items.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

data class ThumbnailTestProgress(
    val requestedMode: ThumbnailConcurrencyMode,
    val round: Int,
    val roundsPerRoute: Int,
    val completedItems: Int,
    val totalItems: Int,
)
