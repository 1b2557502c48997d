/*
 * Wraps a downstream collector: each record list is grouped by the view model, and the resulting
 * map is emitted onward.
 */
package com.zendavel.qfile.ui.main.home.recent

import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.repository.recent.RecentFileRecord

import kotlinx.coroutines.flow.FlowCollector

internal class GroupedRecordCollector(
    private val collector: FlowCollector<Map<RecordTimeGroup, List<FileItem>>>,
    private val vm: RemoteRecentFileFragment.RecentFilesRecordVm
) : FlowCollector<List<RecentFileRecord>> {
    override suspend fun emit(value: List<RecentFileRecord>) {
        // The clock is read on every emission, so group boundaries follow each list's arrival
        // time.
        val groupedRecords =
            vm.generateGroupFileLists(System.currentTimeMillis(), value)
        collector.emit(groupedRecords)
    }
}
