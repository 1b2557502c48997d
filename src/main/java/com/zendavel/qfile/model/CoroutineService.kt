package com.zendavel.qfile.model

import android.app.Service
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * A Service with a coroutine scope that lives as long as the service: work launched in
 * [serviceScope] is cancelled in onDestroy.
 */
abstract class CoroutineService : Service() {
    @JvmField
    protected val serviceScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    override fun onDestroy() {
        serviceScope.cancel()
        super.onDestroy()
    }
}
