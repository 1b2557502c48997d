/*
 * Makes the given NAS the main remote session and shows a short toast naming that server.
 */
package com.zendavel.qfile.ui.login.devices

import android.widget.Toast
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.model.session.ServerConnectionManager

internal fun LoginDeviceListFragment.switchToNas(triple: Triple<String, String, Boolean>) {
    // The first value keys both the session and the server lookup below. The third value is not
    // read.
    RemoteSessionManager.setMainRemoteSession(RemoteSession.Nas(triple.first, triple.second))

    // If no server matches, the name passed to the string is null.
    val serverName = ServerConnectionManager.getServer(triple.first)?.name

    Toast.makeText(
        QfileApplication.applicationContext,
        getString(R.string.change_to_nas, serverName),
        Toast.LENGTH_SHORT,
    ).show()
}
