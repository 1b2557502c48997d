/*
 * Deletes a cloud storage through the remote view model and skips null or empty ids.
 */
package com.zendavel.qfile.ui.login.devices

import android.text.TextUtils

suspend fun LoginDeviceListFragment.runDeleteCloudStorage(qid: String?) {
    if (!TextUtils.isEmpty(qid)) {
        remoteVm.deleteCloudStorage(qid!!)
    }
}
