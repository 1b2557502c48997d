/*
 * Renders every grouped map the view model emits, using collectLatest and a new renderer for each
 * map.
 */
package com.zendavel.qfile.ui.main.cloud.home

import kotlinx.coroutines.flow.collectLatest

internal class RecordListCollector(private val fragment: CloudRecentFileFragment) {

    suspend fun collect() {
        fragment.vm.recordListFlow.collectLatest { mapObj ->
            RecordListRenderer(fragment).render(mapObj)
        }
    }
}
