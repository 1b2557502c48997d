/*
 * Turns each record list from the source into time-grouped file items. Collecting it collects the
 * source through a GroupedRecordCollector that wraps the caller's collector.
 */
package com.zendavel.qfile.ui.main.home.recent

import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.repository.recent.RecentFileRecord

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class GroupedRecordFlow(
    private val source: Flow<List<RecentFileRecord>>,
    private val vm: RemoteRecentFileFragment.RecentFilesRecordVm
) : Flow<Map<RecordTimeGroup, List<FileItem>>> {
    override suspend fun collect(collector: FlowCollector<Map<RecordTimeGroup, List<FileItem>>>) {
        source.collect(GroupedRecordCollector(collector, vm))
    }
}
