package com.zendavel.qfile.model

import android.app.Service
import kotlinx.coroutines.CoroutineExceptionHandler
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
    protected val serviceScope: CoroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main.immediate + CoroutineExceptionHandler { _, throwable -> onCoroutineError(throwable) }
    )

    /** Called with an uncaught failure of work launched in [serviceScope]. */
    open fun onCoroutineError(throwable: Throwable) {
    }

    override fun onDestroy() {
        serviceScope.cancel()
        super.onDestroy()
    }
}
