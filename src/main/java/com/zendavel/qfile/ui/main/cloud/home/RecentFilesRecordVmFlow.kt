/*
 * Adapts a flow of recent file records into a flow of cloud objects grouped by time. Each
 * collection collects the upstream flow and passes every emitted list through
 * RecentFilesRecordVmMapCollector.
 */
package com.zendavel.qfile.ui.main.cloud.home

import com.zendavel.cloud.data.CloudObject
import com.zendavel.qfile.repository.recent.RecentFileRecord
import com.zendavel.qfile.ui.main.home.recent.RecordTimeGroup
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RecentFilesRecordVmFlow(
    private val flow: Flow<List<RecentFileRecord>>,
    private val vm: CloudRecentFileFragment.RecentFilesRecordVm
) : Flow<Map<RecordTimeGroup, List<CloudObject>>> {

    override suspend fun collect(collector: FlowCollector<Map<RecordTimeGroup, List<CloudObject>>>) {
        flow.collect(RecentFilesRecordVmMapCollector(collector, vm))
    }
}
