package com.zendavel.qfile.ui.cloud.dialog

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** How the check of a QID's cloud storage sign-in ended. */
sealed class CloudVerifyResult : Parcelable {
    abstract val qid: String

    @Parcelize
    data class Success(override val qid: String) : CloudVerifyResult()

    /** The sign-in has expired or was revoked: the QID must sign in again. */
    @Parcelize
    data class InvalidToken(override val qid: String) : CloudVerifyResult()

    @Parcelize
    data class NoNetwork(override val qid: String) : CloudVerifyResult()

    @Parcelize
    data class Failure(override val qid: String, val reason: String) : CloudVerifyResult()
}
