package com.zendavel.qfile.model.session.legacy

import com.lanmetro.common.library.datastruct.QCL_Server

/** Turns the server's HTTPS login on or off ("1" / "0", as the server record keeps it). */
fun QCL_Server.setSecureLogin(secure: Boolean) {
    ssl = if (secure) "1" else "0"
}
