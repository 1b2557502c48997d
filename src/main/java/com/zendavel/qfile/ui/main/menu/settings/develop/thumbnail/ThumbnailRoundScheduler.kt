/*
 * Expands a test config into the ordered list of rounds to run, each tagged with the concurrency
 * mode it uses and its 1-based round number.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

internal object ThumbnailRoundScheduler {

    fun schedule(config: ThumbnailTestConfig): List<ScheduledThumbnailRound> {
        return when (config.mode) {
            ThumbnailConcurrencyMode.C2,
            ThumbnailConcurrencyMode.C4 -> {
                (1..config.roundsPerRoute).map { round ->
                    ScheduledThumbnailRound(mode = config.mode, number = round)
                }
            }

            // Each compare round runs C2 and then C4 with the same round number.
            ThumbnailConcurrencyMode.COMPARE -> {
                (1..config.roundsPerRoute).flatMap { round ->
                    listOf(
                        ScheduledThumbnailRound(ThumbnailConcurrencyMode.C2, round),
                        ScheduledThumbnailRound(ThumbnailConcurrencyMode.C4, round),
                    )
                }
            }
        }
    }
}
