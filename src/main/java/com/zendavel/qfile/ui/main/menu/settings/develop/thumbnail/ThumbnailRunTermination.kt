/*
 * Builds a session result that marks a run as stopped by cancellation, keeping whatever rounds and
 * pinned context were gathered before it stopped.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

internal object ThumbnailRunTermination {

    private const val CANCELLED = "CANCELLED"

    fun cancelled(
        sessionId: String,
        config: ThumbnailTestConfig,
        sessionContext: PinnedThumbnailSessionContext? = null,
        rounds: List<ThumbnailRoundResult> = emptyList(),
    ): ThumbnailTestSessionResult {
        // The defaults let a run be cancelled before any round exists.
        return ThumbnailTestSessionResult(
            sessionId = sessionId,
            config = config,
            rounds = rounds,
            terminalReason = CANCELLED,
            sessionContext = sessionContext,
        )
    }
}
