package com.zendavel.qfile

import com.zendavel.qfile.qsyncpro.common.IFDEF
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager
import kotlinx.coroutines.flow.FlowCollector

// Switches the transfer service to Qsync mode when a valid Qsync server is configured.
internal class QsyncValidityCollector<T>(
    private val application: QfileApplication,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Acts only on false. It also needs the Qsync feature flag and a non-empty valid server
        // ID.
        if (value) return
        if (!IFDEF.ENABLE_QSYNC_FUNC) return
        if (QsyncStatusShared.getInstance().getQsyncValidServerUniqueId().isNullOrEmpty()) return
        TransferManager.getInstance().changeService(application.applicationContext, true)
    }
}
