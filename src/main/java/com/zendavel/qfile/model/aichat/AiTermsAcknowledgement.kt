package com.zendavel.qfile.model.aichat

/**
 * The stored record that the user accepted the AI chat terms: the terms' version and the time of
 * acceptance, as "version@millis".
 */
object AiTermsAcknowledgement {
    private const val SEPARATOR = "@"

    fun encode(termsVersion: String, acceptedAtMillis: Long): String = "$termsVersion$SEPARATOR$acceptedAtMillis"

    /** True for a well-formed record (a version and a positive time); null or anything else is false. */
    fun isAcknowledged(stored: String?): Boolean {
        if (stored.isNullOrEmpty()) return false
        val version = stored.substringBeforeLast(SEPARATOR, "")
        val time = stored.substringAfterLast(SEPARATOR, "").toLongOrNull() ?: return false
        return version.isNotEmpty() && time > 0
    }
}
