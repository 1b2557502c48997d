package com.zendavel.qfile.model.filebrowser

import android.os.Environment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zendavel.qfile.common.LimitedList
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.Sort
import com.zendavel.qfile.data.file.Attrs
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.data.file.getTypeFrom
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.filebrowser.cache.ProgressType
import com.zendavel.qfile.ui.viewmodels.StoragePermission
import com.zendavel.qfile.ui.viewmodels.StoragePermissionChecker
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The folders of this device, from the storage root or the download folder ([RootAt]). A folder
 * outside the app's own storage is listed only with the storage permission; without it
 * [needToGrantPermissionEvent] asks for it. In search mode the list holds the files under the
 * search folder whose names hold the key. A local item's path string, real or displayed, is its absolute path.
 */
class LocalFolderContents(private val rootAt: RootAt, private val rootFolder: String? = null) : BaseFileContent(),
    StoragePermission by StoragePermissionChecker() {

    enum class RootAt { StorageRoot, DownloadFolder }

    override lateinit var scope: CoroutineScope

    /** The folders from the root down to the current one. */
    private val dirs = ArrayList<File>()
    private var loadJob: Job? = null

    private var searchMode = false
    private var searchKey = ""
    private var searchPath = ""
    private val searchResultCount = MutableLiveData(0)
    val searchResultCountLiveData: LiveData<Int> = searchResultCount

    override fun appendScope(scope: CoroutineScope) {
        this.scope = scope
    }

    /** [rootFolder] when given, else the folder [rootAt] names. */
    private fun rootDir(): File = rootFolder?.let { File(it) } ?: when (rootAt) {
        RootAt.StorageRoot -> Environment.getExternalStorageDirectory()
        RootAt.DownloadFolder -> settings.downloadFolderPath?.takeIf { it.isNotEmpty() }?.let { File(it) }
            ?: Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    }

    override fun createRootContent() {
        dirs.clear()
        dirs.add(rootDir())
        load()
    }

    /** Opens [path]; a path under the root keeps the levels from the root. */
    override fun startContentWith(path: String) {
        val root = rootDir()
        dirs.clear()
        var dir: File? = File(path)
        val chain = ArrayList<File>()
        while (dir != null && dir.absolutePath != root.absolutePath) {
            chain.add(0, dir)
            dir = dir.parentFile
        }
        if (dir != null) dirs.add(root)
        dirs.addAll(chain)
        load()
    }

    override fun startContentWith(folder: FileItem?) {
        if (folder == null) createRootContent() else startContentWith(folder.fullPathList().toPathString())
    }

    override fun navigateTo(folder: FileItem): Boolean {
        if (folder.type !is Type.Folder) return false
        dirs.add(File(folder.fullPathList().toPathString()))
        load()
        return true
    }

    override fun navigateToFolderNotExist(folderName: String) {
        navigateUp(1)
    }

    override fun navigateUp(level: Int) {
        repeat(level) { if (dirs.size > 1) dirs.removeAt(dirs.size - 1) }
        load()
    }

    override fun navigateToRoot() {
        while (dirs.size > 1) dirs.removeAt(dirs.size - 1)
        load()
    }

    override fun loadMore(count: Int) {}

    override fun refresh(byUser: Boolean) {
        load()
    }

    override fun sortBy(sort: Sort, direction: Direction) {
        currentSort = sort
        currentDirection = direction
        load()
    }

    /** Creates [name] in the current folder and opens it; nothing happens if it can't be made. */
    fun createAndEnterFolder(name: String) {
        val current = dirs.lastOrNull() ?: return
        scope.launch {
            val folder = File(current, name)
            val made = withContext(Dispatchers.IO) { folder.isDirectory || folder.mkdirs() }
            if (made) {
                dirs.add(folder)
                load()
            }
        }
    }

    fun setSearchMode(isInSearchMode: Boolean, key: String, path: String) {
        searchMode = isInSearchMode
        searchKey = key
        searchPath = path
    }

    fun isInSearchMode(): Boolean = searchMode

    fun getSearchKey(): String = searchKey

    private fun load() {
        val current = dirs.lastOrNull() ?: return
        _folderLevel.value = dirs.map { dir -> Path(dir.absolutePath, dir.name) }
        _currentFolder.value = toFileItem(current)
        loadJob?.cancel()
        loadJob = scope.launch {
            if (!hasStoragePermission(current.absolutePath)) {
                _childList.value = LimitedList()
                return@launch
            }
            _progressType.value = ProgressType.Loading
            val items = withContext(Dispatchers.IO) {
                val files = if (searchMode && searchKey.isNotEmpty()) {
                    val searchRoot = File(searchPath.ifEmpty { current.absolutePath })
                    searchRoot.walkTopDown()
                        .filter { it.name.contains(searchKey, ignoreCase = true) && it.absolutePath != searchRoot.absolutePath }
                        .toList()
                } else {
                    current.listFiles()?.toList() ?: emptyList()
                }
                sort(files.filter { !it.isHidden }).map { toFileItem(it) }
            }
            if (searchMode) searchResultCount.value = items.size
            _childList.value = LimitedList(items.size, items.toMutableList())
            _progressType.value = ProgressType.None
        }
    }

    /** Folders first, then by the sort of the settings. */
    private fun sort(files: List<File>): List<File> {
        val comparator: Comparator<File> = when (currentSort) {
            Sort.ModifiedDate -> compareBy { it.lastModified() }
            Sort.FileSize -> compareBy { it.length() }
            else -> compareBy(String.CASE_INSENSITIVE_ORDER) { it.name }
        }
        val ordered = if (currentDirection is Direction.DESC) comparator.reversed() else comparator
        return files.sortedWith(compareBy<File> { !it.isDirectory }.then(ordered))
    }

    /** The item's parent is its folder's absolute path, so its path string, real or displayed (the upload source), is the file's. */
    private fun toFileItem(file: File): FileItem = FileItem(
        path = Path(file.name, file.name),
        parentPath = listOfNotNull(file.parentFile?.let { Path(it.absolutePath, it.absolutePath) }),
        source = Source.Local,
        type = if (file.isDirectory) Type.Folder else getTypeFrom(file.name),
        attrs = Attrs.LocalFile(lastModify = file.lastModified(), size = file.length()),
        isLocal = true,
        // what a device file allows; the NAS's own actions (links, downloads, archives, ciphers) don't apply
        actions = FileAction.detail or FileAction.rename or FileAction.copy or FileAction.move or FileAction.delete or
            if (file.isDirectory) 0L else FileAction.open or FileAction.share,
    )
}
