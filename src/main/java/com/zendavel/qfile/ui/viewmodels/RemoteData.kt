package com.zendavel.qfile.ui.viewmodels

import com.zendavel.qfile.model.qid.QidAccount
import com.lanmetro.base.wrapper2.login.process.LoginState
import com.lanmetro.common.library.datastruct.QCL_Server

/** One entry of the remote list: a NAS, or the cloud storage of a QID account. */
sealed class RemoteData {
    /**
     * @property host what the row shows under the name: the address, or the login state
     * @property nickName the QID account's e-mail, phone or nickname, when the NAS was added by QID
     * @property loginState the login state the row was made for, when known
     * @property name the user's display name for a QID sign-in, else empty
     */
    data class Nas(
        val server: QCL_Server,
        val host: String,
        val nickName: String,
        val loginState: LoginState? = null,
        val name: String = "",
    ) : RemoteData() {
        /** The QID account the NAS was added by, as the row names it. */
        val qidDisplayName: String get() = nickName

        /** The user's display name for a QID sign-in, else empty. */
        val qidLoginDisplayUsername: String get() = name
    }

    data class Cloud(val qidAccount: QidAccount) : RemoteData()
}
