/*
 * Possible end states recorded for one executed thumbnail test round.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

enum class ThumbnailRoundStatus {
    COMPLETE,
    LOAD_FAILED,
    CACHE_HIT,
    CANCELLED,
    SUBMISSION_ABORTED,
    ROUND_INPUT_REFRESH_FAILED,
}
