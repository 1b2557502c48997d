package com.zendavel.qfile.repository.filestation

/**
 * The outcome of one NAS request: [Success] with the parsed data, [Fail] when the NAS answered
 * with a refusal or an unreadable reply, [Error] when no answer came (network, session).
 */
sealed class CgiResult<out T> {
    class Success<out T>(val data: T?) : CgiResult<T>()
    class Fail(val failReason: FailReason? = null) : CgiResult<Nothing>()
    class Error(val exception: Exception) : CgiResult<Nothing>() {
        /** [exception], under its short name. */
        val e: Exception get() = exception
    }

    /** The data of a [Success], else null. */
    fun getDataOrNull(): T? = (this as? Success<T>)?.data
}
