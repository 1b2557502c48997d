/*
 * Watches network type emissions and tells LoginPerfUploader when the network comes back, keeping
 * the previous connected state in a Ref passed in by the caller.
 */
package com.zendavel.qfile

import com.zendavel.qfile.model.loginperf.LoginPerfUploader
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class NetworkRestoreCollector<T>(
    private val wasConnected: Ref.ObjectRef<Boolean?>,
    private val application: QfileApplication,
) : FlowCollector<Int> {
    override suspend fun emit(networkType: Int) {
        // Network types 0 and 1 count as disconnected.
        val isConnected = networkType != 0 && networkType != 1

        // Only a known false-to-true change fires; while element is still null, the emission just
        // records the state.
        if (wasConnected.element == false && isConnected) {
            LoginPerfUploader.onNetworkRestored(application.applicationContext)
        }

        wasConnected.element = isConnected
    }
}
