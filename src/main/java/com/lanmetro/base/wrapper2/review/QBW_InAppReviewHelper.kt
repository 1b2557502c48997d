package com.lanmetro.base.wrapper2.review

import android.app.Activity

/**
 * Asks the app store for its in-app review card. No app store is reachable from this build, so
 * the answer is always REVIEW_NOT_AVAILABLE, and the caller shows its own questionnaire instead.
 */
object QBW_InAppReviewHelper {
    const val REVIEW_SHOWN = 0
    const val REVIEW_NOT_AVAILABLE = -2

    suspend fun launchReview(activity: Activity): Int = REVIEW_NOT_AVAILABLE
}
