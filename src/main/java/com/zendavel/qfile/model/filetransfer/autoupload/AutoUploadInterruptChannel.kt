package com.zendavel.qfile.model.filetransfer.autoupload

import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Process-wide holder for the auto-upload interrupt signal. Any number of collectors
 * can observe a single process-wide [AutoUploadInterrupt]; when nobody is collecting,
 * [send] logs it and the interrupt is dropped.
 *
 * Pattern-match on the subtype at the collection site to decide what each receiver should do.
 */
object AutoUploadInterruptChannel {
    private const val TAG = "AutoUploadInterruptChannel"

    /**
     * Up to 16 interrupts can queue behind slow collectors before emit suspends; with no replay, a
     * later subscriber never sees earlier interrupts.
     */
    private val _interrupts = MutableSharedFlow<AutoUploadInterrupt>(extraBufferCapacity = 16)
    val interrupts: SharedFlow<AutoUploadInterrupt> = _interrupts.asSharedFlow()

    suspend fun send(interrupt: AutoUploadInterrupt) {
        // The count is only a snapshot for the log; emit still runs, and with no subscriber it
        // returns at once without delivering.
        val collectors = _interrupts.subscriptionCount.value
        if (collectors == 0) {
            DebugLog.log("$TAG no collector; dropping interrupt (nothing in flight): $interrupt")
        }
        _interrupts.emit(interrupt)
    }
}
