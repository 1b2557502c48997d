/*
 * Feeds the shared path event flow into a collector bound to the fragment, suspending while
 * collection lasts.
 */
package com.zendavel.qfile.ui.main.cloud

import com.zendavel.qfile.model.PathEventSender

internal class PathEventCollection constructor(private val fragment: ObjectBrowserFragment) {
    suspend fun collectPathEvents() {
        PathEventSender.event.collect(PathChangeCollector<Any?>(fragment))
    }
}
