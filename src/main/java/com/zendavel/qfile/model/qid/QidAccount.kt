package com.zendavel.qfile.model.qid

import android.os.Parcelable
import java.io.File
import kotlinx.parcelize.Parcelize

/**
 * A QNAP ID signed in on this device: [account] is the QID itself; the tokens, profile and
 * [timeUsed] (last use, "yyyy/MM/dd HH:mm:ss") come from the stored QID information.
 */
@Parcelize
data class QidAccount(
    val account: String,
    val site: String = "",
    val tokenRefreshBehavior: String = "",
    val accessToken: String = "",
    val refreshToken: String = "",
    val nickName: String = "",
    val email: String = "",
    val phone: String = "",
    val userId: String = "",
    val timeUsed: String = "",
    val thumbFile: File? = null,
    /** Whether the account's cloud storage was added to the app (its extra information). */
    val isCloudStorageAdded: Boolean = false,
) : Parcelable {

    /** The name shown for the account: its nickname, else its e-mail, phone or QID. */
    val displayName: String
        get() = nickName.ifEmpty { displayAccount }

    /** The account as the user signed in: e-mail, else phone, else the QID. */
    val displayAccount: String
        get() = email.ifEmpty { phone.ifEmpty { account } }
}
