/*
 * Sends every event from the shared path event flow to a collector bound to the fragment.
 */
package com.zendavel.qfile.ui.main.folder

import com.zendavel.qfile.model.PathEventSender

internal class FolderBasePathEventObserver(private val frag: FolderBaseFrag) {
    suspend fun collect() {
        PathEventSender.event.collect(
            FolderBasePathEventCollector(frag)
        )
    }
}
