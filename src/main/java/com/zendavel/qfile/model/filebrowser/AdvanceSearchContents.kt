/*
 * Shows an advanced search result as a browsable tree: a virtual result level on top, and NAS
 * folders opened beneath it kept as a stack in opened. Every navigation step ends in load, which
 * publishes the breadcrumb and current folder, cancels the previous job, and then either shows the
 * cached result or launches a search or a folder listing in scope. The root result is cached in
 * resultList, so going back to the root does not search again. appendScope must run before
 * anything that loads.
 */
package com.zendavel.qfile.model.filebrowser

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.LimitedList
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.Sort
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.doSortBy
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.model.filebrowser.cache.ProgressType
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.qsirch.QsirchApi
import com.lanmetro.base.uiv2.login.vm.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The result of an advanced search under [rootFolder]: level 1 is the result list (a virtual
 * level), deeper levels are folders of the result opened like any NAS folder. [filterString] is
 * the file-list filter of the NAS search, or the query when [isQsirch]; [preloadedFiles], when
 * given, is the result already (no search is run).
 */
class AdvanceSearchContents(
    private val rootFolder: FileItem,
    private val filterString: String,
    private val isQsirch: Boolean = false,
    private val preloadedFiles: List<FileItem>? = null
) : BaseFileContent() {

    /**
     * Read by load; calling any navigation before appendScope throws because this is still
     * uninitialised.
     */
    override lateinit var scope: CoroutineScope

    /**
     * The first breadcrumb entry: an empty real path with the localised result label.
     */
    private val resultLevel = Path("", ctx.getString(R.string.search_result))
    /**
     * Stands as the current folder at the result level; it takes the search root's source.
     */
    private val resultFolder = FileItem(resultLevel, emptyList(), rootFolder.source, Type.Folder, isVirtual = true, isRoot = true)

    /** The folders opened from the result, in order. */
    private val opened = ArrayList<FileItem>()
    /**
     * Null until the root level has loaded once; a Fail result caches an empty list.
     */
    private var resultList: MutableList<FileItem>? = null
    /**
     * Kept so each load cancels the one before and a slow earlier result can't overwrite a newer
     * one.
     */
    private var loadJob: Job? = null

    override fun appendScope(scope: CoroutineScope) {
        this.scope = scope
    }

    override fun createRootContent() {
        opened.clear()
        // Searches only while nothing is cached; later calls show the cached result.
        load(fetchResult = resultList == null)
    }

    override fun startContentWith(path: String) {
        // The path is not used: content always starts at the result level.
        createRootContent()
    }

    override fun startContentWith(folder: FileItem?) {
        createRootContent()
        if (folder != null && folder.type is Type.Folder) navigateTo(folder)
    }

    override fun navigateTo(folder: FileItem): Boolean {
        // Files are refused and nothing changes.
        if (folder.type !is Type.Folder) return false
        opened.add(folder)
        load(fetchResult = false)
        return true
    }

    override fun navigateToFolderNotExist(folderName: String) {
        // A folder that no longer exists is left by going up one level.
        navigateUp(1)
    }

    override fun navigateUp(level: Int) {
        // Extra levels are ignored: with two folders open, navigateUp(5) empties the stack and
        // shows the result.
        repeat(level) { if (opened.isNotEmpty()) opened.removeAt(opened.size - 1) }
        load(fetchResult = false)
    }

    override fun navigateToRoot() {
        opened.clear()
        load(fetchResult = false)
    }

    /**
     * No paging: listFolder asks for up to 1000 entries at once.
     */
    override fun loadMore(count: Int) {}

    override fun refresh(byUser: Boolean) {
        // At the result level this searches again (or re-sorts the preloaded list); inside a
        // folder it lists that folder again.
        load(fetchResult = opened.isEmpty())
    }

    override fun sortBy(sort: Sort, direction: Direction) {
        currentSort = sort
        currentDirection = direction
        // The cache is sorted in place; an open folder is listed again with the new sort.
        resultList?.doSortBy(sort, direction)
        load(fetchResult = false)
    }

    /** Renames the entry of [renameTask] in the shown result, keeping the sort. */
    fun saveRenameChange(renameTask: FileTask.Rename) {
        val shown = _childList.value ?: return
        val renamed = shown.map {
            // The entry is matched by old name and parent, and its path is replaced by one built
            // from the new name; the list is then re-sorted.
            if (it.name == renameTask.oldName && it.parentPath == renameTask.file.parentPath) it.copy(path = Path(renameTask.newName, renameTask.newName)) else it
        }.toMutableList().doSortBy(currentSort, currentDirection)
        // Only the result level's cache changes; an open folder is listed afresh on its next load.
        if (opened.isEmpty()) resultList = ArrayList(renamed)
        // The larger total is kept so the shown count never drops below the known one.
        _childList.value = LimitedList(maxOf(shown.total, renamed.size), renamed)
    }

    private fun load(fetchResult: Boolean) {
        // With A and B open, the breadcrumb is result, A, B.
        _folderLevel.value = listOf(resultLevel) + opened.map { it.path }
        _currentFolder.value = opened.lastOrNull() ?: resultFolder
        loadJob?.cancel()
        val folder = opened.lastOrNull()
        // Shows the cache without a request only at the result level, with a cache present and no
        // fetch asked for.
        if (folder == null && !fetchResult && resultList != null) {
            _progressType.value = ProgressType.None
            resultList?.let { _childList.value = LimitedList(it.size, it.toMutableList()) }
            return
        }
        loadJob = scope.launch {
            _progressType.value = ProgressType.Loading
            val items: List<FileItem>? = if (folder != null) listFolder(folder) else search()
            _progressType.value = ProgressType.None
            // Null means no session, no API or an Error; a Fail arrives as an empty list and shows
            // as empty, with no fail event.
            if (items == null) {
                _loadFailEvent.value = Event(RemoteLoadFail.NoNetwork)
                return@launch
            }
            val sorted = items.toMutableList()
            // Only the result level's list is cached.
            if (folder == null) resultList = sorted
            _childList.value = LimitedList(sorted.size, sorted)
        }
    }

    /** The search result; null when the NAS could not be asked. */
    private suspend fun search(): List<FileItem>? {
        // A preloaded result is copied and sorted with the current sort; the NAS is not asked.
        preloadedFiles?.let { return it.toMutableList().doSortBy(currentSort, currentDirection) }
        val session = QfileApplication.sessionModel.obtainSessionAsync()?.await()?.session ?: return null
        if (isQsirch) {
            val api = QsirchApi.createQsirchApi(session) ?: return null
            // Qsirch hits become FileItems with the search root's source; Fail gives an empty
            // result, Error gives null.
            return when (val result = api.search(filterString, currentSort, currentDirection)) {
                is CgiResult.Success -> result.data?.items.orEmpty().map { it.toFileItem(rootFolder.source) }
                is CgiResult.Fail -> emptyList()
                is CgiResult.Error -> null
            }
        }
        val api = QfileApi.createApi(session) ?: return null
        return when (val result = api.list.advancedSearch(rootFolder, filterString, currentSort, currentDirection)) {
            is CgiResult.Success -> {
                val parents = rootFolder.fullPathList()
                // Entries the NAS left without a parent get the search root's full path list, set
                // in place.
                result.data.orEmpty().onEach { if (it.parentPath == null) it.parentPath = parents }
            }
            is CgiResult.Fail -> emptyList()
            is CgiResult.Error -> null
        }
    }

    /** The children of [folder]; null when the NAS could not be asked. */
    private suspend fun listFolder(folder: FileItem): List<FileItem>? {
        val session = QfileApplication.sessionModel.obtainSessionAsync()?.await()?.session ?: return null
        val api = QfileApi.createApi(session) ?: return null
        // Only the first 1000 entries, from offset 0, are listed.
        return when (val result = api.list.getFilesInFolder(folder, 0, 1000, currentSort, currentDirection)) {
            is CgiResult.Success -> {
                val parents = folder.fullPathList()
                result.data.orEmpty().onEach { if (it.parentPath == null) it.parentPath = parents }
            }
            is CgiResult.Fail -> emptyList()
            is CgiResult.Error -> null
        }
    }
}
