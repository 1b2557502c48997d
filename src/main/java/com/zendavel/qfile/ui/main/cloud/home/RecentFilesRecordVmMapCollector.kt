/*
 * Sits between the record flow and its downstream collector, and regroups every list as it
 * arrives.
 */
package com.zendavel.qfile.ui.main.cloud.home

import com.zendavel.cloud.data.CloudObject
import com.zendavel.qfile.repository.recent.RecentFileRecord
import com.zendavel.qfile.ui.main.home.recent.RecordTimeGroup
import kotlinx.coroutines.flow.FlowCollector

/**
 * Converts List<RecentFileRecord> to Map<RecordTimeGroup, List<CloudObject>> and forwards to inner collector.
 */
class RecentFilesRecordVmMapCollector<T>(
    private val collector: FlowCollector<Map<RecordTimeGroup, List<CloudObject>>>,
    private val vm: CloudRecentFileFragment.RecentFilesRecordVm
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        @Suppress("UNCHECKED_CAST")
        val list: List<RecentFileRecord> = value as List<RecentFileRecord>
        // Grouping uses the clock at emit time, so the same records can fall into different groups
        // if they are emitted again later.
        val mapped = vm.generateGroupObjLists(System.currentTimeMillis(), list)
        collector.emit(mapped)
    }
}
