/*
 * Rebuilds the recent-files list from each grouped map the view model emits: the list is cleared,
 * refilled row by row under each time group, and its empty state updated.
 */
package com.zendavel.qfile.ui.main.home.recent

import com.zendavel.qfile.data.file.FileItem

import kotlinx.coroutines.flow.collectLatest

internal class RecordListObserver(
    private val fragment: RemoteRecentFileFragment
) {
    suspend fun observe() {
        // collectLatest cancels an unfinished rebuild as soon as a newer map arrives.
        fragment.vm.recordListFlow.collectLatest { records: Map<RecordTimeGroup, List<FileItem>> ->
            fragment.binding.hideLoading = true

            // Make sure to clear all on update.
            fragment.binding.rvFilelist.clearAllChild()

            var hasItems = false
            for ((timeGroup, items) in records) {
                // Empty groups don't count, so {Today: []} still shows the empty view.
                hasItems = hasItems or items.isNotEmpty()
                for (item in items) {
                    fragment.binding.rvFilelist.addTimeGroup(timeGroup, item)
                }
            }
            fragment.binding.isShowEmpty = !hasItems
            if (!hasItems) {
                fragment.binding.fabMenu.showMenuButton(true)
            }
            fragment.binding.rvFilelist.addBottomPadding()
            fragment.binding.rvFilelist.notifyDataSetChanged()
        }
    }
}
