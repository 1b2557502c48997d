/*
 * Reacts to path change events that concern the folder the browser fragment is showing. An event
 * is ignored while the fragment is hidden, or when its path differs from the current folder's id.
 * A cache-only update just shows a snackbar, while a full update also reloads the contents.
 */
package com.zendavel.qfile.ui.main.cloud

import com.zendavel.cloud.data.CloudObject
import com.zendavel.qfile.R
import com.zendavel.qfile.model.PathEventSender
import com.zendavel.qfile.model.PathEventSender.PathEvent
import com.zendavel.qfile.ui.widget.SnackHelper
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.flow.FlowCollector

internal class PathChangeCollector<T> constructor(
    private val fragment: ObjectBrowserFragment,
) : FlowCollector<PathEvent> {
    override suspend fun emit(event: PathEvent) {
        // A hidden fragment drops the event, and nothing here queues it for later.
        if (!fragment.isHidden) {
            DebugLog.log("Collect Path change event, Path: ${event.path}")
            val currentFolder: CloudObject? = fragment.vm.contents.currentFolder.value
            if (currentFolder?.id == event.path) {
                when (event.type) {
                    PathEventSender.EvenType.UpdateCacheOnly -> {
                        fragment.mSnackHelper.show(fragment.getString(R.string.data_has_been_changed))
                    }
                    // Shows both messages joined by one space, then refreshes the current
                    // contents.
                    PathEventSender.EvenType.Update -> {
                        fragment.mSnackHelper.show(
                            "${fragment.getString(R.string.data_has_been_changed)} " +
                                fragment.getString(R.string.page_will_be_reloaded)
                        )
                        fragment.vm.contents.refresh(false)
                    }
                }
            }
        }
    }
}
