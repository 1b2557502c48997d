package com.zendavel.qfile.model.filebrowser

import androidx.lifecycle.LiveData
import com.zendavel.qfile.common.LimitedList
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.Sort
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.model.filebrowser.cache.ProgressType
import com.lanmetro.base.uiv2.login.vm.Event
import kotlinx.coroutines.CoroutineScope

/**
 * One folder tree being browsed by a file list page: the folder shown, its path from the root,
 * its (paged) children, the loading state, and the selection of action mode.
 */
interface FileContent {
    val isLoading: LiveData<Boolean>
    val progressType: LiveData<ProgressType>
    val currentFolder: LiveData<FileItem>
    val folderLevel: LiveData<List<Path>>
    val childList: LiveData<LimitedList<FileItem>?>
    val loadFailEvent: LiveData<Event<Any>>

    /** The scope the content loads in; set before anything is started. */
    fun appendScope(scope: CoroutineScope)

    fun startContentWith(path: String)
    fun startContentWith(folder: FileItem?)
    fun createRootContent()

    fun navigateTo(folder: FileItem): Boolean
    fun navigateToFolderNotExist(folderName: String)
    fun navigateUp(level: Int = 1)
    fun navigateToRoot()
    fun loadMore(count: Int = 0)
    fun refresh(byUser: Boolean = true)
    fun sortBy(sort: Sort, direction: Direction)
    fun release()

    fun isInActionMode(): Boolean
    fun enterActionMode()
    fun leaveActionMode()
    fun select(idx: Int)
    fun deSelect(idx: Int)
    fun isSelected(idx: Int): Boolean
    fun setAllSelectState(isSelect: Boolean)
    fun selectedItemCount(): Int
    fun getSelectedList(): List<FileItem>
}
