/*
 * Makes a cloud session for the qid the main remote session, then records in QidModel that cloud
 * storage was added for it.
 */
package com.zendavel.qfile.ui.main

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.qid.QidModel
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager

suspend fun MainActivity.MainFragment.loginCloudStorage(qid: String) {
    RemoteSessionManager.setMainRemoteSession(RemoteSession.Cloud(qid))

    val qidModel =
        QidModel(QfileApplication.applicationContext)
    qidModel.setCloudStorageAdded(qid, true)
}
