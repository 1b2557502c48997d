/*
 * Reacts to path change events that name the folder the fragment is showing. An Update event shows
 * a notice and reloads the listing. An UpdateCacheOnly event shows a shorter notice and, for
 * delete tasks, removes the deleted items from the cached listing.
 */
package com.zendavel.qfile.ui.main.folder

import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.PathEventSender
import com.zendavel.qfile.model.backgroundtask.FileTaskInfo
import com.zendavel.qfile.model.filebrowser.cache.BaseRemoteContentCached
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.flow.FlowCollector

internal class FolderBasePathEventCollector(
    private val frag: FolderBaseFrag
) : FlowCollector<PathEventSender.PathEvent> {
    override suspend fun emit(value: PathEventSender.PathEvent) {
        // Events that arrive while the fragment is hidden are dropped.
        if (frag.isHidden) {
            return
        }
        DebugLog.log("Collect Path change event, Path: ${value.path}")
        // The shown folder's path is its parent segments plus its own path, in the same string
        // form as event paths; it is null when no folder is loaded.
        val currentPath = (frag.vm.contents.currentFolder.value as FileItem?)?.run {
            (this.parentPath?.toMutableList() ?: mutableListOf<Path>()).let {
                it.add(this.path)
                it.toPathString()
            }
        }
        if (currentPath == value.path) {
            when (value.type) {
                PathEventSender.EvenType.Update -> {
                    frag.mSnackHelper.show(
                        frag.getString(R.string.data_has_been_changed) + " " + frag.getString(
                            R.string.page_will_be_reloaded
                        ),
                    )
                    frag.vm.contents.refresh(false)
                }

                PathEventSender.EvenType.UpdateCacheOnly -> {
                    frag.mSnackHelper.show(
                        frag.getString(R.string.data_has_been_changed),
                    )
                    // Only delete tasks change the cache, and only when the contents are cached
                    // remote contents; other task types and a null task info just show the notice.
                    value.taskInfo?.run {
                        when (this) {
                            is FileTaskInfo.Delete -> {
                                (frag.contents as? BaseRemoteContentCached)?.deleteItemAndSaveCache(filesReal)
                            }

                            else -> {}
                        }
                    }
                }
            }
        }
    }
}
