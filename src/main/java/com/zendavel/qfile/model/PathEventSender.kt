package com.zendavel.qfile.model

import com.zendavel.qfile.model.backgroundtask.FileTaskInfo
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Tells the open folder pages that a folder's content changed on its server (a finished upload
 * or file action), so that the page showing it reloads or patches its cache.
 */
object PathEventSender {

    /** [Update] reloads the folder; [UpdateCacheOnly] only edits the cached listing. */
    enum class EvenType { Update, UpdateCacheOnly }

    /** [destPath] is the changed folder's whole path (a cloud folder's id); [taskInfo] the action that changed it. */
    data class PathEvent(
        val destPath: String,
        val type: EvenType = EvenType.Update,
        val taskInfo: FileTaskInfo? = null,
    ) {
        val path: String
            get() = destPath
    }

    private val _event = MutableSharedFlow<PathEvent>(extraBufferCapacity = 16)
    val event: SharedFlow<PathEvent> = _event.asSharedFlow()

    /** False when the buffer is full and the event is dropped. */
    fun tryEmit(event: PathEvent): Boolean = _event.tryEmit(event)
}
