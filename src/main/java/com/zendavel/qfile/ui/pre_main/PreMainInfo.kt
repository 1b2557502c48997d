/*
 * A parcelable set of launch flags that decide which pre-main pages appear and in what order.
 * Pages are derived lazily and are not parceled, so they are rebuilt from the flags after
 * unparceling. getNextPage walks that list, and enterPreMainFlow reports whether it has any
 * entries.
 */
package com.zendavel.qfile.ui.pre_main

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class PreMainInfo(
    /* first launch for tutorial */
    val firstLaunch: Boolean = false,
    /* had agreed service policy */
    val serviceAgreed: Boolean = false,
    /* a new app version is available */
    val hasNewVersionApp: Boolean = false,
    /* QID promote */
    val QidPromoted : Boolean = true,
    /* recording log */
    val isLogRecording: Boolean = false,
    /* auto upload permission */
    val showAutoUploadPermission: Boolean = false
): Parcelable {

    @IgnoredOnParcel
    val pages: List<PreMainPages> by lazy { createPageQueue() }

    /**
     * The order is fixed and each page is added at most once. serviceAgreed and QidPromoted add
     * pages when false; QidPromoted defaults to true. For example, serviceAgreed=false and
     * firstLaunch=true with the other defaults give [ServiceAgreement, Tutorial].
     */
    private fun createPageQueue() = buildList {
        if(serviceAgreed.not()) { add(PreMainPages.ServiceAgreement) }

        if(hasNewVersionApp) { add(PreMainPages.AppUpdate) }

        if(firstLaunch) { add(PreMainPages.Tutorial) }

        if(QidPromoted.not()) { add(PreMainPages.QidPromote) }

        if(showAutoUploadPermission) { add(PreMainPages.AutoUploadPermission) }

        if(isLogRecording) { add(PreMainPages.LogIsRecording) }
    }

    /**
     * With [ServiceAgreement, Tutorial], ServiceAgreement gives Tutorial, Tutorial gives null, and
     * a page not in the list also gives null.
     */
    fun getNextPage(currentPage: PreMainPages): PreMainPages?
    {
        val currentPageIndex = pages.indexOf(currentPage)
        if(currentPageIndex < 0) { return null }

        return pages.getOrNull(currentPageIndex + 1)
    }

    fun enterPreMainFlow(): Boolean {
        // Repeats each condition of createPageQueue, so the two must change together.
        return firstLaunch || serviceAgreed.not() || hasNewVersionApp || QidPromoted.not() || isLogRecording || showAutoUploadPermission
    }
}
