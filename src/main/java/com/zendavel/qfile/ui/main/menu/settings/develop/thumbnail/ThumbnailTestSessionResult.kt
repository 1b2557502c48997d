/*
 * Collects one session's id, config and round results; terminalReason may be null, and
 * sessionContext defaults to null.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

data class ThumbnailTestSessionResult(
    val sessionId: String,
    val config: ThumbnailTestConfig,
    val rounds: List<ThumbnailRoundResult>,
    val terminalReason: String?,
    val sessionContext: PinnedThumbnailSessionContext? = null,
)
