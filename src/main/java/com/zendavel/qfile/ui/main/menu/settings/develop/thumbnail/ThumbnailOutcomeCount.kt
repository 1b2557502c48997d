/*
 * How many requests in a round ended with one outcome.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

data class ThumbnailOutcomeCount(
    val outcome: ThumbnailRequestOutcome,
    val count: Int,
)
