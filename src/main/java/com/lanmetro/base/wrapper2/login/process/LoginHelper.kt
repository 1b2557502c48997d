package com.lanmetro.base.wrapper2.login.process

import android.content.Context
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem
import com.lanmetro.common.library.datastruct.QCL_Server

object LoginHelper {

    /**
     * Whether the sign-in screen must be shown before this address is tried: the server holds
     * neither a password nor a saved token, so there is nothing to sign in with. Returns what the
     * screen needs (the server and the address), or null to go on.
     */
    @JvmStatic
    fun showSecurityUI(
        context: Context,
        server: QCL_Server,
        item: QCL_IPInfoItem,
        resultCtrl: QBW_CommandResultController,
    ): Pair<QCL_Server, QCL_IPInfoItem>? {
        if (resultCtrl.isCancelled) return null
        val hasPassword = !server.password.isNullOrEmpty()
        val hasToken = !server.qtoken.isNullOrEmpty()
        return if (hasPassword || hasToken) null else Pair(server, item)
    }
}
