package com.zendavel.qfile.model.media.video.cayin

import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.CayinInfo
import java.util.concurrent.atomic.AtomicReference

/**
 * Process-wide cache for the latest [CayinInfo]. Cleared whenever an install
 * attempt finishes.
 */
object CayinReadyCache {

    /**
     * One slot that is not keyed by server; get returns whatever put stored last.
     */
    private val cached = AtomicReference<CayinInfo?>(null)

    fun put(info: CayinInfo) = cached.set(info)

    fun get(): CayinInfo? = cached.get()

    /**
     * The install runner calls this after every attempt, so get returns null until the next put.
     */
    fun invalidate() = cached.set(null)
}
