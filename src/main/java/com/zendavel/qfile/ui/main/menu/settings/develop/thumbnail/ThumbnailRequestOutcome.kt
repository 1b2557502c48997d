/*
 * Terminal outcome recorded for each thumbnail request in a round.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

enum class ThumbnailRequestOutcome {
    SUCCESS,
    LOAD_FAILED,
    CACHE_HIT,
    CANCELLED,
    NOT_SUBMITTED,
    SUBMIT_FAILED,
    ABORTED,
}
