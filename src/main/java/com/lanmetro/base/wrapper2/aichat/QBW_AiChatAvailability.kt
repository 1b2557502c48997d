package com.lanmetro.base.wrapper2.aichat

import java.util.Locale

/**
 * Whether the on-device language model for the AI chat can be used. No such model exists in this
 * build, so it is UNAVAILABLE unless a test sets [testStatus].
 */
object QBW_AiChatAvailability {

    enum class Status { AVAILABLE, DOWNLOADABLE, DOWNLOADING, UNAVAILABLE }

    /** Set by tests only: the status to report instead of UNAVAILABLE. */
    @Volatile
    var testStatus: Status? = null

    private val supportedLanguages = setOf("en")

    suspend fun check(): Status = testStatus ?: Status.UNAVAILABLE

    /** Starts fetching the model; without one there is nothing to fetch. */
    suspend fun triggerDownload(): Boolean {
        if (testStatus == Status.DOWNLOADABLE) testStatus = Status.DOWNLOADING
        return testStatus == Status.DOWNLOADING
    }

    fun isDeviceLocaleSupported(): Boolean = Locale.getDefault().language in supportedLanguages
}
