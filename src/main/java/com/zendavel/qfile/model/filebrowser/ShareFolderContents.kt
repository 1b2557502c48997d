/*
 * Lists a NAS's share folders and the folders under them for a file list page. The `opened` stack
 * runs from rootFolder down to the shown folder. Every navigation method first edits that stack
 * and then calls load. load publishes the levels and the current folder, cancels the previous load
 * and launches fetch in scope. fetch serves the root from the cached share list or from
 * BaseRemoteContent.getShareRoot, and any other folder from one file-list request. appendScope
 * must come before any navigation, since scope is lateinit and load reads it.
 */
package com.zendavel.qfile.model.filebrowser

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.LimitedList
import com.zendavel.qfile.common.ext.parsePath
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.Sort
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.doSortBy
import com.zendavel.qfile.model.filebrowser.cache.ProgressType
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import com.lanmetro.base.uiv2.login.vm.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The share folders of a NAS ([targetServerId]) and the folders under them, asked of the NAS on
 * every visit (no cache). The share folder list is kept until [refreshRootContent] asks for it
 * again, e.g. after a share folder was unlocked.
 */
open class ShareFolderContents(
    val targetServerId: String = QfileApplication.sessionModel.appMainServerId.value,
    private val onlyWritable: Boolean = false
) : BaseFileContent() {

    override lateinit var scope: CoroutineScope

    /**
     * fetch tests this instance by identity (===), so only this object gets the share list;
     * another item with the same path is listed as an ordinary folder.
     */
    val rootFolder: FileItem = FileItem(Path("", "My Nas"), source = Source.Remote, type = Type.Folder.ShareRoot, isRoot = true)

    /** The folders from the root down to the shown one. */
    private val opened = ArrayList<FileItem>()
    /**
     * Null means the NAS must be asked. fetch sets it after a root listing that got through, and
     * refresh at the root or refreshRootContent clears it.
     */
    private var shareFolders: List<FileItem>? = null
    /**
     * Each new load cancels this, so an earlier folder's fetch stops at its next suspension point.
     */
    private var loadJob: Job? = null

    override fun appendScope(scope: CoroutineScope) {
        this.scope = scope
    }

    override fun createRootContent() {
        opened.clear()
        opened.add(rootFolder)
        load()
    }

    /** Opens the folder of a "/share/sub" path string, its levels under the root. */
    override fun startContentWith(path: String) {
        val route = path.parsePath("/").path.map { Path(it, it) }
        opened.clear()
        opened.add(rootFolder)
        val parents = mutableListOf(rootFolder.path)
        // Each level's parents are the root path plus the levels before it, e.g. for Public then
        // photos, photos gets [root, Public].
        route.forEach { level ->
            opened.add(FileItem(level, parents.toList(), Source.Remote, Type.Folder))
            parents.add(level)
        }
        load()
    }

    override fun startContentWith(folder: FileItem?) {
        if (folder == null) {
            createRootContent()
            return
        }
        opened.clear()
        opened.add(rootFolder)
        // A root item shows the share list under rootFolder itself.
        if (!folder.isRoot) {
            // The levels above the folder (its parent path less the root) come back as folders.
            val parents = mutableListOf(rootFolder.path)
            folder.parentPath.orEmpty().filter { !it.isVirtual }.forEach { level ->
                opened.add(FileItem(level, parents.toList(), folder.source, Type.Folder))
                parents.add(level)
            }
            opened.add(folder)
        }
        load()
    }

    override fun navigateTo(folder: FileItem): Boolean {
        if (folder.type !is Type.Folder) return false
        opened.add(folder)
        load()
        return true
    }

    override fun navigateToFolderNotExist(folderName: String) {
        val current = opened.lastOrNull() ?: return
        // The name is pushed unchecked; its parents are the current folder's full path, and load
        // then lets the NAS say whether it exists.
        opened.add(FileItem(Path(folderName, folderName), current.fullPathList(), current.source, Type.Folder))
        load()
    }

    override fun navigateUp(level: Int) {
        // The root is never popped: a level deeper than the stack stops at the root, and 0 only
        // reloads.
        repeat(level) { if (opened.size > 1) opened.removeAt(opened.size - 1) }
        load()
    }

    override fun navigateToRoot() {
        while (opened.size > 1) opened.removeAt(opened.size - 1)
        load()
    }

    override fun loadMore(count: Int) {}

    override fun refresh(byUser: Boolean) {
        // Only a refresh at the root asks the NAS for the share list again; deeper refreshes keep
        // the cached one.
        if (opened.size <= 1) shareFolders = null
        load()
    }

    override fun sortBy(sort: Sort, direction: Direction) {
        currentSort = sort
        currentDirection = direction
        load()
    }

    /** Asks the NAS for its share folders again, and shows them if the root is shown. */
    fun refreshRootContent() {
        shareFolders = null
        if (opened.size <= 1) load()
    }

    private fun load() {
        // Covers a refresh or sortBy made before any start method filled the stack.
        if (opened.isEmpty()) opened.add(rootFolder)
        val folder = opened.last()
        _folderLevel.value = opened.map { it.path }
        _currentFolder.value = folder
        loadJob?.cancel()
        loadJob = scope.launch {
            _progressType.value = ProgressType.Loading
            val items = fetch(folder)
            _progressType.value = ProgressType.None
            if (items == null) {
                // On failure childList keeps its previous list; only the event is sent.
                _loadFailEvent.value = Event(RemoteLoadFail.NoNetwork)
                return@launch
            }
            // Sorting happens here for every folder, so the cached share list follows a later
            // sortBy too.
            val sorted = items.toMutableList().doSortBy(currentSort, currentDirection)
            _childList.value = LimitedList(sorted.size, sorted)
        }
    }

    /** The children of [folder]; null when the NAS could not be asked. */
    private suspend fun fetch(folder: FileItem): List<FileItem>? {
        // The cached list needs no session.
        if (folder === rootFolder) shareFolders?.let { return it }
        val session = QfileApplication.sessionModel.obtainSessionAsync(targetServerId)?.await()?.session ?: return null
        val api = QfileApi.createApi(session) ?: return null
        if (folder === rootFolder) {
            val (sessionFailed, folders) = BaseRemoteContent.getShareRoot(api, rootFolder, onlyWritable, true)
            // A refused listing (Fail) is cached and shown as empty; only a session error returns
            // null.
            if (sessionFailed) return null
            shareFolders = folders
            return folders
        }
        // Only items 0 to 1000 are asked for, and loadMore does nothing, so no further page
        // follows.
        return when (val result = api.list.getFilesInFolder(folder, 0, 1000, currentSort, currentDirection)) {
            is CgiResult.Success -> {
                val parents = folder.fullPathList()
                // Items without a parent get this folder's full path, so navigateTo on them keeps
                // the levels right.
                result.data.orEmpty().onEach { if (it.parentPath == null) it.parentPath = parents }
            }
            is CgiResult.Fail -> emptyList()
            is CgiResult.Error -> null
        }
    }
}
