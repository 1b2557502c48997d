package com.zendavel.qfile.model.media.video.cayin

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Process-wide flag indicating that an "installing now" notice for the
 * CayinTranscoder install is pending and should be shown once.
 */
object CayinInstallingNoticePending {

    private val pending = AtomicBoolean(false)

    /**
     * Repeated set calls before a consume still produce a single true, and getAndSet lets only one
     * consumer see it.
     */
    fun set() = pending.set(true)

    /** Returns the current value and clears the flag. */
    fun consume(): Boolean = pending.getAndSet(false)
}
