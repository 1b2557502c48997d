package com.lanmetro.base.wrapper2.login.dialog

import com.lanmetro.base.uiv2.fragment.QBU_DialogDestination

/** The dialogs of the sign-in flow, as destinations for a dialog host. */
object LoginDialogs {

    /** The tag the progress dialog is shown (and popped) under. */
    const val TAG_LOGIN_PROGRESS = "Login progress Dialog"

    @JvmStatic
    fun progressDialog(): QBU_DialogDestination =
        QBU_DialogDestination(TAG_LOGIN_PROGRESS, LoginProgressDialogFragment::class.java.name)

    /** The question a running login waits on (2SV code, certificate, secure login). */
    @JvmStatic
    fun promptDialog(): QBU_DialogDestination =
        QBU_DialogDestination("Login prompt Dialog", LoginPromptDialogFragment::class.java.name)
}
