package com.zendavel.qfile.model.filetransfer.autoupload

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * "Wake the auto-upload service" trigger bus. A transient event stream without payload, not a
 * fetchable-state container; at most one undelivered wake is buffered.
 */
object AutoUploadWakeSignal {
    private val _signals = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val signals: SharedFlow<Unit> = _signals.asSharedFlow()

    fun wake() {
        // tryEmit never suspends or fails here. With one slot and DROP_OLDEST, repeated wakes
        // collapse into a single pending one.
        _signals.tryEmit(Unit)
    }
}
