/*
 * Represents three cohort-load outcomes: loaded inputs, too little media, or a failure carrying
 * its thrown cause.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

/** Result of loading a thumbnail cohort. */
sealed class LoadedCohortResult {
    data class Success(val inputs: List<TransientThumbnailInput>) : LoadedCohortResult()

    object InsufficientMedia : LoadedCohortResult()

    data class Failed(val cause: Throwable) : LoadedCohortResult()
}
