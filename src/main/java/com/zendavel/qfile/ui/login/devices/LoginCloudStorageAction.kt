/*
 * Makes the cloud session for the given account the main remote session, then records in QidModel
 * that cloud storage was added for that account.
 */
package com.zendavel.qfile.ui.login.devices

import com.zendavel.qfile.model.qid.QidModel
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager

internal class LoginCloudStorageAction(
    private val qid: String,
    private val fragment: LoginDeviceListFragment
) {
    suspend fun run() {
        RemoteSessionManager.setMainRemoteSession(RemoteSession.Cloud(qid))
        QidModel(fragment.requireContext())
            .setCloudStorageAdded(qid, true)
    }
}
