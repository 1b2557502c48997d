/*
 * Keeps a remote folder browser in step with a shared in-memory cache of file lists. Each visited
 * folder gets a PathContent, stored in folderDataMap under its display path. One coroutine
 * collects the cache flow of the current folder and pushes lists and progress states into the base
 * class's observable values. Navigating down (updateCurrentFolder) or up (navigateUp) swaps
 * currentFolderContent under folderContentLock and restarts that collector, and going up also
 * cancels and releases the cache entries of the folders left behind. Sort, rename and delete edits
 * rewrite the cached list and save it back, while a sort made in action mode is only saved when
 * action mode ends.
 */
package com.zendavel.qfile.model.filebrowser.cache

import android.util.Log

import com.zendavel.cachemanager.CacheContent
import com.zendavel.cachemanager.ShareMemoryCacheManager
import com.zendavel.qfile.commom.ext.removeBits
import com.zendavel.qfile.common.LimitedList
import com.zendavel.qfile.common.emptyLimitedList
import com.zendavel.qfile.common.toLimitedList
import com.zendavel.qfile.common.ext.getName
import com.zendavel.qfile.common.ext.parentPath
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.Sort
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.doSortBy
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.model.cache.CgiCacheData
import com.zendavel.qfile.model.cache.FileItemCacheKey
import com.zendavel.qfile.model.cache.QfileCache
import com.zendavel.qfile.model.filebrowser.BaseFileContent
import com.zendavel.qfile.model.filebrowser.RemoteLoadFail
import com.zendavel.qfile.model.filebrowser.ThumbnailDisplay
import com.zendavel.qfile.repository.filestation.isQsyncPath
import com.lanmetro.base.uiv2.login.vm.Event

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest

/**
 * The constructor flags work as follows. onlyFolder picks a separate special key for virtual roots
 * and turns off thumbnail checks. rootContainMyFavorite merges My Favorite items into the
 * writable-only share root and strips a category bit from non-virtual cache keys. checkCreateTime
 * refetches a cached list whose cache time is older than the PathContent that shows it.
 */
abstract class BaseRemoteContentCached(
    val onlyFolder: Boolean = false,
    val rootContainMyFavorite: Boolean = false,
    val checkCreateTime: Boolean = true
) : BaseFileContent() {
    /**
     * Keys are the display-format path string of the folder's full level list, for example the
     * string built from [root, a, b]. updateCurrentFolder adds or overwrites an entry, and
     * navigateUp removes the entries of the levels it leaves. This map is changed outside
     * folderContentLock.
     */
    protected val folderDataMap: MutableMap<String, PathContent> = mutableMapOf()

    /**
     * This is the content whose cache flow the collector watches. It is replaced under
     * folderContentLock, and the collector, the edit methods and refresh read it inside that lock.
     */
    @Volatile
    protected var currentFolderContent: PathContent? = null

    /**
     * This is set by sortBy when the order changes during action mode. While it is set, loadMore
     * does nothing, and leaveActionMode saves and invalidates the re-sorted list.
     */
    @Volatile
    private var sortChangedInActionMode = false

    /**
     * navigateTo, navigateUp, loadMore, sortBy and the action-mode methods return early while this
     * is false. Nothing in this class sets it.
     */
    @Volatile
    protected var initialized = false

    /**
     * select, deSelect, setAllSelectState, isSelected and selectedItemCount only act while this is
     * true.
     */
    @Volatile
    private var isInActionMode = false

    /**
     * At most one collector is kept: launchCacheJob cancels the previous one before starting the
     * next.
     */
    @Volatile
    private var collectCacheJob: Job? = null

    @Volatile
    private var collectMyFavoriteJob: Job? = null

    var checkThumbJob: Job? = null

    /** Clicks on the list's make-thumbnail entry. */
    val thumbClickEvent = MutableSharedFlow<Unit>()

    /**
     * The key is built once, on first access, with the sort and direction in effect at that
     * moment, so later sortBy calls do not change it. Being lazy also means the abstract
     * rootFolder is read only after construction.
     */
    val favoriteCacheKey by lazy {
        FileItemCacheKey(rootFolder, "MyFavoriteRoot", currentSort, currentDirection, onlyFolder)
    }

    /**
     * This holds the last cached favourites list, with each item's parentPath rewritten to the
     * root. It is placed ahead of the writable-only share root's own children.
     */
    var myFavorite: LimitedList<FileItem>? = null

    // reference set for selecting items
    private val selectReferenceSet = mutableSetOf<FileItem>()

    internal val folderContentLock = Any()
    /**
     * The listener is registered in init and removed in release. A failure raises a load-fail
     * event only when failInfo is present and isOwnFetchFail accepts the group and key for this
     * server and this model's own keys.
     */
    private val fetchFailListener = object : ShareMemoryCacheManager.FailEventListener<RemoteLoadFail> {
        override fun onFetchFail(group: String, key: String, failInfo: RemoteLoadFail?) {
            if (failInfo != null && isOwnFetchFail(group, key, currentServerId, ownCacheKeys())) {
                _loadFailEvent.postValue(Event(failInfo))
            }
        }
    }

    init {
        ThumbnailDisplay.info
        // Because every instance registers here, each one needs release() to unregister its
        // listener.
        QfileCache.shareFileList.addFailEventLister(fetchFailListener)
    }

    /**
     * Returns the current folder's key plus the favourites key when rootContainMyFavorite is set.
     * For example, with no current folder and rootContainMyFavorite false, the list is empty.
     */
    private fun ownCacheKeys(): List<String> {
        return listOfNotNull(
            currentFolderContent?.cacheKey?.key,
            if (rootContainMyFavorite) favoriteCacheKey.key else null
        )
    }

    abstract val rootFolder: FileItem

    abstract val currentServerId: String

    /**
     * Cancels and releases the cache entry of every folder still in folderDataMap. Here
     * ignoreActive is false, whereas navigateUp passes true when releasing folders it leaves.
     */
    override fun release() {
        folderDataMap.entries.forEach {
            QfileCache.shareFileList.cancel(currentServerId, it.value.cacheKey)
            QfileCache.shareFileList.release(currentServerId, it.value.cacheKey, ignoreActive = false)
        }
        QfileCache.shareFileList.removeFailEventListener(fetchFailListener)
    }

    /**
     * Returns false when the model is not initialized, the item is not a folder, or a child list
     * is shown and does not contain the item. While the child list is still null (loading), the
     * membership check is skipped.
     */
    override fun navigateTo(folder: FileItem): Boolean {
        log("navigate to $folder")
        if (!initialized) {
            log("Model not initialized")
            return false
        }
        if (!folder.isFolder) {
            log("Target fileItem is not a folder")
            return false
        }
        _childList.value?.let {
            if (!it.contains(folder)) {
                log("navigate folder not in its child list.")
                return false
            }
        }
        updateCurrentFolder(folder)
        return true
    }

    // navigates into a child folder that is not in the current child list
    override fun navigateToFolderNotExist(folderName: String) {
        // Builds a folder item one level below the current folder, using folderName for both Path
        // fields and Type.Folder. After switching to it, the cached list of the previous folder is
        // invalidated, because that list did not contain this folder.
        currentFolder.value?.also {
            val currentParent = it.parentPath?.toMutableList() ?: mutableListOf()
            currentParent.add(it.path)
            val notExistFolder = it.copy(
                Path(folderName, folderName),
                currentParent,
                it.source,
                Type.Folder,
                null
            )
            // The old content is captured here because updateCurrentFolder replaces the field.
            val currentFolderContent = currentFolderContent
            updateCurrentFolder(notExistFolder)
            if (currentFolderContent != null) {
                QfileCache.shareFileList.invalidate(currentServerId, currentFolderContent.cacheKey)
            }
        }
    }

    /**
     * The map key is the display string of parentPath plus path. For example, parentPath [a] with
     * path b gives the level list [a, b]. Any stored entry for the same path is replaced by a
     * fresh PathContent, with a new createTime and fetchTime -1. Progress is set to Loading and
     * the child list to null until the collector posts data.
     */
    protected fun updateCurrentFolder(folder: FileItem) {
        val currentParent = folder.parentPath?.toMutableList() ?: mutableListOf()
        currentParent.add(folder.path)
        val mergeName = currentParent.toPathString(isDisplayFormat = true)
        log("folder display name = $mergeName")

        var updatedFolderItem = folder
        // Only the cache key's item loses the bit; _currentFolder still receives the original
        // folder.
        if (!folder.isVirtual && rootContainMyFavorite) {
            // drop the My Favorite category bit (16) from the cached folder item
            updatedFolderItem = folder.copy(category = folder.category.removeBits(16))
        }

        // Virtual folders map to a special key by name, and every other folder uses an empty
        // special key. The onlyFolder flag separates the writable-only share root from the full
        // one.
        val specKey = if (folder.isVirtual) {
            when (folder.name) {
                "My Favorite" -> "MyFavoriteRoot"
                ".Qtf_TeamFolder" -> "TeamFolderRoot"
                else -> if (onlyFolder) "ShareFolderRoot But only Writable folder" else "ShareFolderRoot"
            }
        } else ""
        val mergeCacheKey =
            FileItemCacheKey(updatedFolderItem, specKey, currentSort, currentDirection, onlyFolder)
        // Virtual contents never report a sort or direction change, so sortBy and navigateUp never
        // re-sort them.
        val checkSortType = !folder.isVirtual
        val updatedPathContent = PathContent(mergeCacheKey, checkSortType)

        folderDataMap[mergeName] = updatedPathContent

        // The swap happens under the lock because the collector reads currentFolderContent inside
        // the same lock.
        synchronized(folderContentLock) {
            this.currentFolderContent = updatedPathContent
        }

        launchCacheJob(updatedPathContent)

        _progressType.value = ProgressType.Loading
        _currentFolder.value = folder

        val folderLevel = folder.parentPath?.toMutableList() ?: mutableListOf()
        folderLevel.add(folder.path)
        _folderLevel.value = folderLevel
        _childList.value = null
    }

    /**
     * The collector runs on Dispatchers.IO, which is why it uses postValue. Its body holds
     * folderContentLock. The isActive check drops an emission whose job was cancelled by a newer
     * launchCacheJob while it waited for the lock.
     */
    private fun launchCacheJob(pathContent: PathContent) {
        collectCacheJob?.cancel()
        collectCacheJob = scope.launch(Dispatchers.IO) {
            QfileCache.shareFileList.getCacheFlow(currentServerId, pathContent.cacheKey)
                .collectLatest { cacheContent ->
                    synchronized(folderContentLock) {
                        if (!isActive) {
                            return@collectLatest
                        }

                        // NoCache with no fetch started requests one through invalidate. NoCache
                        // after a failed fetch shows an empty list and retries once. Fetching is
                        // ignored. Cached publishes the list and may request a refresh.
                        when (cacheContent.state) {
                            CacheContent.CacheState.NoCache -> {
                                when (cacheContent.fetchState) {
                                    CacheContent.FetchState.None -> {
                                        _progressType.postValue(ProgressType.Loading)
                                        currentFolderContent?.let {
                                            QfileCache.shareFileList.invalidate(
                                                currentServerId,
                                                it.cacheKey
                                            )
                                            triggerCheckThumbnailJob()
                                            // Recording fetchTime marks that this content has
                                            // already asked for a fetch. The fail-retry and
                                            // staleness checks below only refetch while it is
                                            // still -1.
                                            it.fetchTime = System.currentTimeMillis()
                                        }

                                    }
                                    CacheContent.FetchState.FetchFail -> {
                                        _progressType.postValue(ProgressType.None)
                                        _childList.postValue(emptyLimitedList())
                                        currentFolderContent?.also {
                                            // some remote error retry again to get data
                                            if (it.fetchTime == -1L) {
                                                _progressType.postValue(ProgressType.RemoteFetching)
                                                QfileCache.shareFileList.invalidate(
                                                    currentServerId,
                                                    it.cacheKey
                                                )
                                                // With fetchTime now set, a later failure on the
                                                // same PathContent shows the empty list without
                                                // retrying again. For example, a fresh content
                                                // (fetchTime -1) that meets an old failure retries
                                                // once.
                                                it.fetchTime = System.currentTimeMillis()
                                            }
                                        }
                                    }
                                    CacheContent.FetchState.Fetching -> {
                                    }
                                }
                            }
                            CacheContent.CacheState.Cached -> {
                                // A null data payload is treated as an empty list.
                                val cacheData =
                                    (cacheContent.data as CgiCacheData?)?.data
                                        ?: emptyLimitedList()

                                // If a list is already shown and the latest refetch failed, the
                                // shown list is kept unchanged.
                                if ((currentFolderContent!!.childList != null)
                                    && (cacheContent.fetchState == CacheContent.FetchState.FetchFail)) {
                                    // keep the current list when a refetch failed
                                } else {
                                    // A different list instance is reposted only if its contents
                                    // differ. The same instance is always reposted, which covers a
                                    // list saved back by sortBy or navigateUp.
                                    val needNotifyUpdate =
                                        if (currentFolderContent!!.childList !== cacheData) {
                                            currentFolderContent!!.childList != cacheData
                                        } else {
                                            true
                                        }
                                    currentFolderContent!!.childList = cacheData

                                    // For the writable-only share root with favourites, the
                                    // favourites are posted first, followed by this content's
                                    // children. This happens on every cached emission, whatever
                                    // needNotifyUpdate says.
                                    if (rootContainMyFavorite && currentFolderContent?.cacheKey?.specialKey == "ShareFolderRoot But only Writable folder") {
                                        val list = mutableListOf<FileItem>()
                                        myFavorite?.let { list.addAll(it) }
                                        pathContent.childList?.let { list.addAll(it) }
                                        _childList.postValue(list.toLimitedList())
                                    } else if (needNotifyUpdate) {
                                        _childList.postValue(cacheData)
                                    }
                                }
                                // The cache entry counts as stale when it is older than this
                                // PathContent. Example: content created at 1000 ms, cache saved at
                                // 900 ms. The cached list is shown, and one refetch is requested
                                // if fetchTime is still -1. Otherwise progress is cleared.
                                if (checkCreateTime && currentFolderContent!!.createTime > cacheContent.cacheTimeMs) {
                                    if (currentFolderContent!!.fetchTime < 0) {
                                        _progressType.postValue(ProgressType.RemoteFetching)
                                        QfileCache.shareFileList.invalidate(
                                            currentServerId,
                                            currentFolderContent!!.cacheKey
                                        )
                                        triggerCheckThumbnailJob()
                                        currentFolderContent!!.fetchTime =
                                            System.currentTimeMillis()
                                    } else {
                                        _progressType.postValue(ProgressType.None)
                                    }
                                } else {
                                    _progressType.postValue(ProgressType.None)
                                }
                            }
                        }
                    }
                }
        }
    }

    /**
     * This collector is launched on the scope's own dispatcher rather than IO, and it sets
     * _childList.value directly. Its reference is overwritten on each call.
     */
    protected fun launchMyFavoriteJob() {
        collectMyFavoriteJob = scope.launch {
            QfileCache.shareFileList.getCacheFlow(currentServerId, favoriteCacheKey)
                .collectLatest { cacheContent ->
                    if (!isActive) {
                        return@collectLatest
                    }

                    when (cacheContent.state) {
                        CacheContent.CacheState.NoCache -> {
                            // Any NoCache state of the favourites key, whatever its fetch state,
                            // requests a fetch.
                            QfileCache.shareFileList.invalidate(currentServerId, favoriteCacheKey)
                        }
                        CacheContent.CacheState.Cached -> {
                            // The favourite items are changed in place so that they appear as
                            // children of the root.
                            val parentPath = listOf(rootFolder.path)
                            myFavorite = (cacheContent.data as CgiCacheData?)?.data.also {
                                it?.forEach { fileItem -> fileItem.parentPath = parentPath }
                            }
                            synchronized(folderContentLock) {
                                // Favourites are merged here only when the writable-only root
                                // already has children. Otherwise the collector's Cached branch
                                // merges them once the folder list arrives.
                                if (currentFolderContent?.cacheKey?.specialKey == "ShareFolderRoot But only Writable folder" && !currentFolderContent?.childList.isNullOrEmpty()) {
                                    val list = mutableListOf<FileItem>()
                                    myFavorite?.let { list.addAll(it) }
                                    currentFolderContent?.childList?.let { list.addAll(it) }
                                    _childList.value = list.toLimitedList()
                                }
                            }
                        }
                    }
                }
        }
    }

    /**
     * The level is clamped to size - 1, so the first entry is never removed. Example: levels
     * [root, a, b] with navigateUp(5) give level 2. The entries for the display paths of [root, a,
     * b] and [root, a] are cancelled and released, and the target becomes [root].
     */
    override fun navigateUp(level: Int) {
        if (!initialized) {
            log("Model not initialized")
            return
        }
        if (level <= 0) {
            return
        }
        _folderLevel.value?.also {
            collectCacheJob?.cancel()
            collectCacheJob = null

            // calculate target move index
            val targetPathList = mutableListOf<Path>().apply {
                addAll(it)
            }
            @Suppress("NAME_SHADOWING")
            val level = if (level >= it.size) {
                it.size - 1
            } else {
                level
            }
            log("Up level $level")

            if (level == 0) {
                return@also
            }

            log("Cancel CacheManager Job, and release cache data in model")
            // Each pass removes the entry for the current deepest path and then drops that last
            // element.
            for (i in 0 until level) {
                val key = targetPathList.toPathString(isDisplayFormat = true)
                log("Remove path data: $key")
                if (folderDataMap.containsKey(key)) {
                    folderDataMap[key]?.also {
                        val cacheKey = it.cacheKey
                        QfileCache.shareFileList.cancel(currentServerId, cacheKey)
                        // ignoreActive = true releases the entry even though it may still be
                        // observed.
                        QfileCache.shareFileList.release(currentServerId, cacheKey, ignoreActive = true)
                    }
                    folderDataMap.remove(key)
                }

                targetPathList.removeAt(targetPathList.lastIndex)
            }

            // update content
            val source = currentFolderContent?.cacheKey?.file?.source ?: Source.Remote.QTS()
            val key = targetPathList.toPathString(isDisplayFormat = true)
            log("Current Path : $key")
            var category = 0

            val fileRealPath = targetPathList.toPathString()
            if (fileRealPath.isQsyncPath()) {
                // Qsync category bit
                category = 4
            }


                // When there is no stored content for the target, for example because it was never
                // visited through this model, the folder item is rebuilt from the path list alone.
                val updatedPathContent = folderDataMap[key]
                if (updatedPathContent == null) {

                    val last = targetPathList.last()
                    // A folder is treated as virtual only when its display name is one of these
                    // three.
                    val isVirtualFolder = when (last.display) {
                        "My Nas" -> true
                        ".Qtf_TeamFolder" -> true
                        "My Favorite" -> true
                        else -> false
                    }
                    // The exact path /home/.Qsync is typed as the Qsync root, which is checked
                    // before the virtual case.
                    val type = if (fileRealPath == "/home/.Qsync") {
                        Type.Folder.ShareRoot.QsyncRoot
                    } else if (isVirtualFolder) {
                        Type.Folder.ShareRoot
                    } else {
                        Type.Folder
                    }
                    val fileItem = if(isVirtualFolder){
                        FileItem(
                            last,
                            targetPathList.slice(0 until targetPathList.lastIndex),
                            source,
                            type,
                            category = category,
                            isVirtual = true
                        )
                    }else{
                        FileItem(
                            last,
                            targetPathList.slice(0 until targetPathList.lastIndex),
                            source,
                            type,
                            category = category,
                            isVirtual = false
                        )
                    }


                    val newContent: PathContent
                    synchronized(folderContentLock) {
                        // Here .Qtf_TeamFolder maps to TeamFolderRoot, and every other virtual
                        // name maps to a share-root key.
                        val specKey = if (isVirtualFolder) {
                            when (last.display) {
                                ".Qtf_TeamFolder" -> "TeamFolderRoot"
                                else -> if (onlyFolder) "ShareFolderRoot But only Writable folder" else "ShareFolderRoot"
                            }
                        } else ""

                        // Virtual contents use a key without sort or direction and never check for
                        // order changes. Ordinary folders carry the current sort, direction and
                        // onlyFolder.
                        newContent =
                            if (isVirtualFolder) {
                                PathContent(
                                    FileItemCacheKey(fileItem, specKey),
                                    false
                                )
                            }
                            else {
                                PathContent(
                                    FileItemCacheKey(
                                        fileItem,
                                        "",
                                        currentSort,
                                        currentDirection,
                                        onlyFolder
                                    ),
                                    true
                                )
                            }
                        folderDataMap[key] = newContent


                        currentFolderContent = newContent
                        // Launching while holding the lock only schedules the job. Its body waits
                        // on the same lock until this block exits.
                        launchCacheJob(newContent)
                    }

                    _currentFolder.value = fileItem
                    _folderLevel.value = targetPathList
                    _childList.value = null
                } else {
                synchronized(folderContentLock) {
                    currentFolderContent = updatedPathContent
                }
                // If the stored order differs from the current sort, the list is re-sorted
                // (keeping its total), saved, and invalidated. The collector started below then
                // publishes the saved list, since it is a different instance with a different
                // order.
                if (
                    updatedPathContent.isSortOrDirectionChanged(
                        currentSort,
                        currentDirection
                    )
                ) {
                    updatedPathContent.cacheKey.sort = currentSort
                    updatedPathContent.cacheKey.direction = currentDirection
                    updatedPathContent.childList?.let { list ->
                        val sortList = list.doSortBy(currentSort, currentDirection)
                            .toLimitedList(list.total)
                        val childList = sortList ?: emptyLimitedList()
                        QfileCache.shareFileList.save(
                            currentServerId,
                            updatedPathContent.cacheKey,
                            CgiCacheData(childList)
                        )
                        QfileCache.shareFileList.invalidate(
                            currentServerId,
                            updatedPathContent.cacheKey
                        )
                    }
                } else {
                    // When the order is unchanged, the stored list is shown at once, without
                    // waiting for the cache.
                    _childList.value = updatedPathContent.childList
                }
                _currentFolder.value = updatedPathContent.cacheKey.file
                _folderLevel.value = targetPathList
                launchCacheJob(updatedPathContent)
            }
        }
    }

    /**
     * Goes up size - 1 levels. If no level list exists, this becomes navigateUp(0), which does
     * nothing.
     */
    override fun navigateToRoot() {
        val level = _folderLevel.value?.size ?: 1
        navigateUp(level - 1)
    }

    override fun loadMore(count: Int) {
        if (!initialized) {
            log("Model not initialized")
            return
        }
        _childList.value?.also {
            // More is requested only when some items are shown and fewer than the list's total.
            if (it.size > 0 && it.size < it.total) {
                synchronized(folderContentLock) {
                    if (!sortChangedInActionMode) {
                        log("do load more")
                        QfileCache.shareFileList.loadMore(
                            currentServerId,
                            currentFolderContent!!.cacheKey
                        )
                        triggerCheckThumbnailJob()
                        _progressType.value = ProgressType.LoadMore
                    }
                }
            }
        }
    }

    /**
     * Unlike the other entry points, refresh has no initialized check. It does nothing when there
     * is no current content.
     */
    override fun refresh(byUser: Boolean) {
        if (byUser) {
            _progressType.value = ProgressType.RemoteFetching
        }
        synchronized(folderContentLock) {
            currentFolderContent?.let {
                QfileCache.shareFileList.invalidate(currentServerId, it.cacheKey)
                triggerCheckThumbnailJob()
                // this root also lists My Favorite items, so refresh them together
                if (rootContainMyFavorite && it.cacheKey.specialKey == "ShareFolderRoot But only Writable folder") {
                    QfileCache.shareFileList.invalidate(currentServerId, favoriteCacheKey)
                }
            }
        }
    }

    override fun sortBy(sort: Sort, direction: Direction) {
        if (!initialized) {
            log("Model not initialized")
            return
        }

        // The current sort is stored even when there is no content, so keys built on the next
        // navigation use it.
        currentSort = sort
        currentDirection = direction

        synchronized(folderContentLock) {
            currentFolderContent?.let {
                if (it.isSortOrDirectionChanged(sort, direction)) {
                    // The key's sort and direction are changed in place on the same object the
                    // cache manager was given. The list is re-sorted locally and shown at once.
                    it.cacheKey.sort = sort
                    it.cacheKey.direction = direction
                    it.applySortCondition(sort, direction)
                    _childList.value = it.childList
                    // In action mode, saving to the cache is deferred. leaveActionMode saves and
                    // invalidates once the mode ends.
                    if (isInActionMode) {
                        sortChangedInActionMode = true
                    } else {
                        val childList = it.childList
                        QfileCache.shareFileList.save(
                            currentServerId,
                            it.cacheKey,
                            CgiCacheData(childList ?: emptyLimitedList())
                        )
                        QfileCache.shareFileList.invalidate(currentServerId, it.cacheKey)
                    }
                }
            }
        }
    }

    /**
     * Copies the shown list under the lock, gives every item whose name equals oldName the new
     * name in both Path fields, and saves the result under the current key. It does nothing when
     * there is no content or no shown list.
     */
    fun saveRenameChange(renameTask: FileTask.Rename) {
        scope.launch(Dispatchers.IO) {
            val oldName = renameTask.oldName
            val list = mutableListOf<FileItem>()
            lateinit var cacheKey: FileItemCacheKey
            synchronized(folderContentLock) {
                val content = currentFolderContent ?: return@launch
                cacheKey = content.cacheKey

                val child = _childList.value ?: return@launch
                list.addAll(child)
            }
            list.replaceAll {
                var item = it
                if (it.name == oldName) {
                    item = it.copy(
                        path = Path(renameTask.newName, renameTask.newName)
                    )
                }
                item
            }
            list.doSortBy(currentSort, currentDirection)
            QfileCache.shareFileList.save(currentServerId, cacheKey, CgiCacheData(list.toLimitedList()))
        }
    }

    /**
     * The shown list is copied under the lock, and the current folder's real path string is built
     * from its parentPath plus path. A deleted path counts only when its parentPath() equals that
     * string. Names are de-duplicated, every item with a matching name is removed, and the rest is
     * saved under the current key.
     */
    fun deleteItemAndSaveCache(deletedFilePathList: List<String>) {
        scope.launch(Dispatchers.IO) {
            lateinit var cacheKey: FileItemCacheKey
            val list = mutableListOf<FileItem>()
            var key = ""
            synchronized(folderContentLock) {
                val content = currentFolderContent ?: return@launch
                cacheKey = content.cacheKey

                _childList.value?.let {
                    list.addAll(it)
                }

                val currentFolder = _currentFolder.value ?: return@launch
                val folderLevel = currentFolder.parentPath?.toMutableList() ?: mutableListOf()
                folderLevel.add(currentFolder.path)
                key = folderLevel.toPathString()
            }

            val availableList = deletedFilePathList.filter {
                it.parentPath() == key
            }

            val deleteList = availableList.map {
                it.getName()
            }

            deleteList.toSet().forEach {
                list.removeIf { removeItem ->
                    removeItem.name == it
                }
            }

            QfileCache.shareFileList.save(currentServerId, cacheKey, CgiCacheData(list.toLimitedList()))
        }
    }

    /**
     * Saves an empty list under the current key, and does nothing when there is no current
     * content.
     */
    fun deleteAllAndSaveCache() {
        scope.launch(Dispatchers.IO) {
            lateinit var cacheKey: FileItemCacheKey
            synchronized(folderContentLock) {
                val content = currentFolderContent ?: return@launch
                cacheKey = content.cacheKey
            }

            QfileCache.shareFileList.save(
                currentServerId,
                cacheKey,
                CgiCacheData(emptyLimitedList())
            )
        }
    }

    /**
     * Stops the collector only. currentFolderContent and folderDataMap are left as they are.
     */
    protected fun cancelCollectJob() {
        collectCacheJob?.cancel()
        collectCacheJob = null
    }

    override fun enterActionMode() {
        if (!initialized) {
            return
        }
        isInActionMode = true
        // The flag is cleared so that only sorts made during this action mode are deferred.
        sortChangedInActionMode = false
    }

    /**
     * Clears the selection. If the order changed during action mode, the re-sorted list is saved
     * and invalidated, and then the flag is reset.
     */
    override fun leaveActionMode() {
        if (!initialized) {
            return
        }
        if (isInActionMode) {
            isInActionMode = false
        }
        selectReferenceSet.clear()
        synchronized(folderContentLock) {
            currentFolderContent?.let {
                if (sortChangedInActionMode) {
                    val childList = it.childList
                    QfileCache.shareFileList.save(
                        currentServerId,
                        it.cacheKey,
                        CgiCacheData(childList ?: emptyLimitedList())
                    )
                    QfileCache.shareFileList.invalidate(currentServerId, it.cacheKey)
                }
            }
        }
        sortChangedInActionMode = false
    }

    override fun isInActionMode(): Boolean {
        return isInActionMode
    }

    /**
     * Indexes into the list currently shown. Out-of-range indexes and calls outside action mode
     * are ignored. Matching in the set uses FileItem equality.
     */
    override fun select(idx: Int) {
        if (isInActionMode) {
            _childList.value?.also {
                if (idx >= 0 && idx < it.size) {
                    selectReferenceSet.add(it[idx])
                }
            }
        }
    }

    override fun deSelect(idx: Int) {
        if (isInActionMode) {
            _childList.value?.also {
                if (idx >= 0 && idx < it.size) {
                    selectReferenceSet.remove(it[idx])
                }
            }
        }
    }

    /**
     * Selecting all adds every shown item, and deselecting empties the whole set. Both do nothing
     * outside action mode or when no list is shown.
     */
    override fun setAllSelectState(isSelect: Boolean) {
        if (isInActionMode) {
            _childList.value?.also {
                if (isSelect) {
                    selectReferenceSet.addAll(it)
                } else {
                    selectReferenceSet.clear()
                }
            }
        }
    }

    /**
     * Returns false outside action mode, when no list is shown, or when the index is out of range.
     */
    override fun isSelected(idx: Int): Boolean {
        return if (!isInActionMode) {
            false
        } else {
            _childList.value?.let {
                if (idx >= 0 && idx < it.size) {
                    selectReferenceSet.contains(it[idx])
                } else {
                    false
                }
            } ?: false
        }
    }

    override fun selectedItemCount(): Int {
        return if (!isInActionMode) {
            -1
        } else {
            selectReferenceSet.size
        }
    }

    /**
     * Returns a copy and is not gated by action mode. leaveActionMode empties the set.
     */
    override fun getSelectedList(): List<FileItem> {
        return selectReferenceSet.toList()
    }

    private fun log(msg: String) {
        Log.i("FolderModel", msg)
    }

    internal fun triggerCheckThumbnailJob() {
        // Folder-only models never check thumbnails.
        if (onlyFolder) {
            return
        }
        ThumbnailDisplay.info.triggerCheckThumbnailJob(scope, currentServerId)
    }

    /**
     * Holds one folder's state: its cache key, the last list received, when it was created and
     * when this model first requested a fetch. checkSortAndDirection is false for virtual folders.
     */
    class PathContent(val cacheKey: FileItemCacheKey, val checkSortAndDirection: Boolean) {
        var childList: LimitedList<FileItem>? = null

        val createTime = System.currentTimeMillis()
        /**
         * -1 means no fetch has been requested yet. The collector sets it to the current time when
         * it invalidates.
         */
        var fetchTime = -1L

        fun isSortOrDirectionChanged(sort: Sort?, dir: Direction?): Boolean {
            if (checkSortAndDirection) {
                // Compares against the key's stored sort and direction, which sortBy and
                // navigateUp update in place.
                return cacheKey.sort != sort || cacheKey.direction != dir
            }
            return false
        }

        fun applySortCondition(sort: Sort, dir: Direction) {
            // A null list stays null, and the re-sorted list keeps the original total.
            val list = this.childList?.let { list ->
                list.doSortBy(sort, dir)?.toLimitedList(list.total)
            }
            childList = list
        }
    }
}
