package com.zendavel.qfile.ui.openbyintent.get_content

import android.os.Bundle
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.filebrowser.ThumbnailDisplay
import com.zendavel.qfile.ui.login.devices.SimpleDeviceListFragment
import kotlin.reflect.full.createInstance

/**
 * select account and force pick one entry of items for starting point.
 * and (re)pick files in selected account as final result.
 */
class SelectGetContentServer : SimpleDeviceListFragment() {
    /**
     * The thumbnail check runs in the application scope, so it outlives this fragment. Then the
     * remote picker opens with a null start path.
     */
    override fun doOnLoginSuccess(serverId: String) {
        ThumbnailDisplay.info.triggerCheckThumbnailJob(
            QfileApplication.appScope,
            serverId,
            true
        )
        findManageFragmentHost().apply {
            replaceFragmentToHost(SelectGetContentRemoteFiles::class.createInstance().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        SelectGetContentRemoteFiles.Args::class.java.name,
                        SelectGetContentRemoteFiles.Args(serverId, null)
                    )
                }
            })
        }
    }
}
