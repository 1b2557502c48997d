package com.zendavel.cloud

/** The outcome of one cloud API call. */
sealed class CloudResult<out T> {
    data class Success<out T>(val data: T) : CloudResult<T>()

    /**
     * The server refused the call: HTTP status, the API's error code and message. [Exception] is an
     * Error too, so a caller that handles Success, InvalidToken and Error handles every result.
     */
    open class Error(
        val httpCode: Int,
        val code: String,
        val errorMsg: String?,
        val multiOpErrors: List<MultiOperationError> = emptyList()
    ) : CloudResult<Nothing>() {
        override fun toString() = "Error(httpCode=$httpCode, code=$code, errorMsg=$errorMsg, multiOpErrors=$multiOpErrors)"
    }

    /** The access token is missing, expired or revoked. */
    object InvalidToken : CloudResult<Nothing>()

    /** The call did not complete (no connection, unreadable reply ...): httpCode -1. */
    class Exception(val e: Throwable) : Error(-1, "", e.toString()) {
        override fun toString() = "Exception($e)"
    }
}

/** One object's failure in a call on several objects. */
data class MultiOperationError(val id: String = "", val code: String = "", val message: String = "")

/** The state of a QID account's cloud login. */
sealed class CloudState {
    /** The QID account the state belongs to. */
    abstract val qid: String

    data class NotVerified(override val qid: String = "") : CloudState()
    data class Verifying(override val qid: String = "") : CloudState()
    data class Valid(override val qid: String = "") : CloudState()
    data class InvalidToken(override val qid: String = "") : CloudState()
    data class NoNetwork(override val qid: String = "") : CloudState()
    data class Error(override val qid: String = "", val reason: String = "") : CloudState()
}
