/*
 * Identifies one scheduled round by its concurrency mode and number.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

data class ScheduledThumbnailRound(
    val mode: ThumbnailConcurrencyMode,
    val number: Int,
)
