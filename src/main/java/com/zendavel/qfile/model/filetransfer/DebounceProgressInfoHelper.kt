package com.zendavel.qfile.model.filetransfer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Keeps the latest progress of each task and publishes them together in [infoFlow], at most once
 * every [intervalMs], so that fast transfers don't flood the screens.
 */
class DebounceProgressInfoHelper(private val scope: CoroutineScope, private val intervalMs: Long = 300L) {
    private val infos = LinkedHashMap<Long, ProgressInfo>()
    private val _infoFlow = MutableStateFlow<List<ProgressInfo>>(emptyList())
    val infoFlow: StateFlow<List<ProgressInfo>> = _infoFlow
    private var pending: Job? = null

    fun notifyProgressData(progressInfo: ProgressInfo) {
        synchronized(infos) {
            infos[progressInfo.taskId] = progressInfo
            if (pending?.isActive == true) return
            pending = scope.launch {
                delay(intervalMs)
                publish()
            }
        }
    }

    fun removeInfo(taskId: Long) {
        synchronized(infos) {
            if (infos.remove(taskId) != null) publish()
        }
    }

    private fun publish() {
        _infoFlow.value = synchronized(infos) { infos.values.toList() }
    }
}
