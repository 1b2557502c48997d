/*
 * Chooses the next dialog when adding cloud storage: the storage picker if any cloud info is
 * stored, otherwise the region picker.
 */
package com.zendavel.qfile.ui.login.devices

import com.zendavel.qfile.ui.login.LoginAddServerDialogs
import com.lanmetro.base.wrapper2.login.qid.QBW_SelectQidRegionDialogFragment
import com.lanmetro.common.library.login.QCL_CloudUtil

internal fun LoginDeviceListFragment.showCloudStorageOrRegionDialog() {
    val database = QCL_CloudUtil.getCloudInfoDatabaseManager(requireContext()).query()
    val hasCloudInfo = database.count > 0
    // The query result is closed before branching, since only its row count is needed.
    database.close()
    if (hasCloudInfo) {
        dialogHost.popAllDialog()
        dialogHost.navigateTo(LoginAddServerDialogs.selectCloudStorage())
    } else {
        QBW_SelectQidRegionDialogFragment.showDialog(this)
    }
}
