/*
 * Keeps a per-folder record of cached cloud content while the user moves through a folder
 * hierarchy, and publishes the current folder, breadcrumb path, layer and progress state through
 * the inherited live values. Each navigation builds a PathContent keyed by a CloudCacheKey and
 * starts one coroutine that collects that key's flow from QfileCache.cloudObjCacheMgr. That
 * coroutine turns cache and fetch states into progress updates and remote fetch requests. Sorting,
 * renames and deletions are applied to the local layer and written back with save and invalidate.
 * Action mode tracks selected objects and holds back saving a sort until the mode ends.
 */
package com.zendavel.qfile.model.cloud

import android.util.Log

import com.zendavel.cachemanager.CacheContent
import com.zendavel.cachemanager.ShareMemoryCacheManager
import com.zendavel.cloud.CloudLayer
import com.zendavel.cloud.toCloudLayer
import com.zendavel.cloud.data.CloudObject
import com.zendavel.cloud.data.CloudSort
import com.zendavel.cloud.data.doSortBy
import com.zendavel.cloud.data.toPath
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.model.backgroundtask.ObjectTask
import com.zendavel.qfile.model.cache.CloudCacheKey
import com.zendavel.qfile.model.cache.QfileCache
import com.zendavel.qfile.model.filebrowser.ThumbnailDisplay
import com.zendavel.qfile.model.filebrowser.cache.ProgressType
import com.lanmetro.base.uiv2.login.vm.Event

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

/**
 * The Model class supports object data caching via CacheManager.
 *
 * It is more complex than [BaseObjectContent] because of the life-time(release/cancel...) maintenance.
 */
abstract class BaseObjectContentCached(
    val onlyFolder: Boolean = false
) :
    BaseObjectContent() {
    /** current id of the Cloud */
    abstract val currentQid: String

    /** the root folder of the current Cloud */
    abstract val rootFolder: CloudObject

    /**
     * The flag for the cached data(folder object content) has been initialized or not.
     */
    @Volatile
    protected var initialized: Boolean = false

    var checkThumbJob: Job? = null

    /**
     * Per-folder cache record. createTime and fetchTime decide in launchCacheJob whether cached
     * data is stale and whether a remote fetch has already been asked for.
     */
    class PathContent(
        val cacheKey: CloudCacheKey,
        val checkSort: Boolean
    ) {
        /**
         * Last layer taken from the cache for this folder. It stays null until the collector
         * delivers Cached data, or after navigateToFolderNotExist clears it.
         */
        var crtLayer: CloudLayer<CloudObject>? = null
        val createTime = System.currentTimeMillis()
        //if the cache manager try to do remote fetching, this one will record the fetch time
        var fetchTime = -1L
        /**
         * When checkSort is false the sort is never treated as changed. Both constructions in this
         * class pass true.
         */
        fun isSortChanged(sort: CloudSort): Boolean {
            return if (checkSort) {
                cacheKey.sort != sort
            } else {
                false
            }
        }

        fun applySortCondition(sort: CloudSort) {
            // Re-sorts the held layer and keeps its cursor and isEndReached, so paging continues
            // from the same point. A null layer stays null.
            crtLayer = crtLayer?.doSortBy(sort)?.toCloudLayer(crtLayer!!.cursor, crtLayer!!.isEndReached)
        }
    }

    /**
     * the data map for caching the folder content of a [Cloud].
     * key is the object id(file/folder).
     * Data of [CloudLayer] is cached in [QfileCache.cloudObjCacheMgr]
     */
    protected val folderDataMap = mutableMapOf<String, PathContent>()

    /**
     * Current content of folder that user browse
     */
    internal var currentFolderContent: PathContent? = null
    /**
     * Guards swaps of currentFolderContent and the handling of each cache emission, so a
     * navigation cannot replace the content while an emission is being applied.
     */
    internal val folderContentLock = Any()


    /**
     * Define the currently collecting job of the [QfileCache.cloudObjCacheMgr]
     */
    @Volatile
    private var collectCacheJob: Job? = null

    @Volatile
    private var collectMyFavoriteJob: Job? = null

    /**
     * Holds the selected objects themselves, not their indexes, so a selection survives re-sorting
     * of the current layer.
     */
    private val selectReferenceSet = mutableSetOf<CloudObject>()

    @Volatile
    private var inActionMode = false

    /**
     * Set by sortBy when the sort changes in action mode. While set, loadMore does nothing, and
     * leaveActionMode saves the re-sorted layer and clears the flag.
     */
    @Volatile
    private var sortChangedInActionMode: Boolean = false

    /**
     * Undoes the listener registration made in init.
     */
    override fun release() {
        QfileCache.cloudObjCacheMgr.removeFailEventListener(fetchFailListener)
    }

    /**
     * This property is declared above the init block, so it is initialized before init registers
     * it. Moving init above this property would register a null reference.
     */
    private val fetchFailListener = object : ShareMemoryCacheManager.FailEventListener<CloudLoadFail> {
        override fun onFetchFail(group: String, key: String, failInfo: CloudLoadFail?) {
            // A null failInfo is ignored. Otherwise the failure is wrapped in an Event and posted,
            // so it can be called from a background thread.
            failInfo?.run {
                _loadFailEvent.postValue(Event(this))
            }
        }
    }

    init {
        ThumbnailDisplay.info
        QfileCache.cloudObjCacheMgr.addFailEventLister(fetchFailListener)
    }

    /**
     * Navigate to the target [folder]
     *
     * If target is not a [CloudObject.Kind.Folder], false will be returned
     */
    override fun navigateTo(folder: CloudObject): Boolean {
        // The folder is accepted only if the model is initialized, the target is a folder and,
        // when a layer is shown, the layer contains it. If no layer is loaded yet, the child check
        // is skipped.
        log("navigate to $folder")

        if (!initialized) {
            log("Model not initialized")
            return false
        }

        if (folder.kind != CloudObject.Kind.Folder) {
            log("Target fileItem is not a folder")
            return false
        }

        //should check the navigate fileItem is within the current level.
        _currentLayer.value?.run {
            if (!contains(folder)) {
                log("navigate folder not in its child list.")
                return false
            }
        }

        updateCurrentFolder(folder)

        return true
    }

    override fun navigateToFolderNotExist(folder: CloudObject) {
        // The previous content is captured before the switch. Its layer is then cleared and its
        // key invalidated, so coming back to that folder reloads it instead of showing the missing
        // folder's old entries.
        val originContent = currentFolderContent
        updateCurrentFolder(folder)
        if (originContent != null) {
            originContent.crtLayer = null
            QfileCache.cloudObjCacheMgr.invalidate(currentQid, originContent.cacheKey)
        }
    }

    protected fun updateCurrentFolder(folder: CloudObject) {
        // The search-result virtual path is cached under the root folder's id. Its specialKey
        // separates it from the real root listing.
        val id = if (folder.id == "virtual_path_search_result") {
            rootFolder.id
        } else {
            folder.id
        }
        log("folder object id = $id")
        // Examples: "virtual_path_search_result" gives id = rootFolder.id and specialKey equal to
        // the folder id. Any other "virtual_path" id gives both values equal to that id. An
        // ordinary folder gives its own id and an empty specialKey.
        val specialKey = if (folder.id.startsWith("virtual_path")) {
            folder.id
        } else {
            ""
        }
        val cacheKey = CloudCacheKey(folder.spaceId, id, specialKey, currentSort, onlyFolder)
        //update the new content to the map.
        PathContent(cacheKey, true).also {
            folderDataMap[folder.id] = it
            synchronized(folderContentLock) {
                currentFolderContent = it
            }
            launchCacheJob(it)
        }
        // The UI shows loading and the layer is cleared at the end. The folder's items appear only
        // when the collector posts them.
        _progressType.value = ProgressType.Loading

        val newPath = folder.toPath()

        _currentFolder.value = folder
        val folderLevelList = _folderLevel.value
        //according to the child layer to check if need to clear or append the path
        if (folderLevelList.isNullOrEmpty()) {
            val path = Path(
                "virtual_path_my_spaces",
                ctx.getString(R.string.my_spaces)
            )
            _folderLevel.value = arrayListOf(path, folder.toPath())
        } else if (folderLevelList.isEmpty() ||
            folderLevelList.last().real != newPath.real
        ) {
            // Later navigations append a path only when the last breadcrumb's real value differs,
            // so re-entering the same folder does not duplicate it.
            _folderLevel.value = ArrayList<Path>().apply {
                addAll(_folderLevel.value!!)
                add(folder.toPath())
            }
        }

        _currentLayer.value = null
    }


    protected open fun launchCacheJob(pathContent: PathContent) {
        // Cancelling the earlier collector leaves only one folder's flow updating the shared live
        // values.
        collectCacheJob?.cancel()

        collectCacheJob = scope.launch(Dispatchers.IO) {
            // collectLatest drops an unfinished handling when a newer emission arrives. Handlers
            // act on currentFolderContent, not on pathContent.
            QfileCache.cloudObjCacheMgr.getCacheFlow(currentQid, pathContent.cacheKey).collectLatest { cacheContent ->
                synchronized(folderContentLock) {
                    // A cancelled collector may still be waiting on the lock after a newer
                    // navigation. This check stops it from changing the state of the new folder.
                    if (!isActive) return@collectLatest
                    when (cacheContent.state) {
                        CacheContent.CacheState.NoCache -> {
                            when (cacheContent.fetchState) {
                                // No data and no fetch under way: invalidating the key asks the
                                // cache manager to fetch, and fetchTime records that a fetch was
                                // requested.
                                CacheContent.FetchState.None -> {
                                    _progressType.postValue(ProgressType.Loading)
                                    //if the fetch state is none, that means fetch is not ready to start
                                    currentFolderContent?.run {
                                        QfileCache.cloudObjCacheMgr.invalidate(currentQid, cacheKey)
                                        triggerCheckThumbnailJob()
                                        fetchTime = System.currentTimeMillis()
                                    }
                                }

                                // A failed fetch with no cache shows an empty layer. It retries
                                // once only if this content never fetched. For example, the first
                                // failure with fetchTime -1 re-invalidates and sets fetchTime, and
                                // a second failure leaves the empty layer.
                                CacheContent.FetchState.FetchFail -> {
                                    _progressType.postValue(ProgressType.None)
                                    _currentLayer.postValue(CloudLayer())
                                    currentFolderContent?.run {
                                        if (fetchTime == -1L) {
                                            _progressType.postValue(ProgressType.RemoteFetching)
                                            QfileCache.cloudObjCacheMgr.invalidate(currentQid, cacheKey)
                                            fetchTime = System.currentTimeMillis()
                                        }
                                    }
                                }

                                else -> {
                                }
                            }
                        }

                        // A missing data field is treated as an empty layer.
                        CacheContent.CacheState.Cached -> {
                            //if the cache state is cached, that means it should has data fetched.
                            val newLayer = cacheContent.data ?: CloudLayer<CloudObject>()
                            //fetch fail on an existing layer means the data is not changed, keep it
                            if (currentFolderContent!!.crtLayer == null ||
                                cacheContent.fetchState != CacheContent.FetchState.FetchFail
                            ) {
                                // Posting is skipped only when the new layer equals the held one
                                // but is a different instance. The same instance, or unequal
                                // content, is posted.
                                val isDataChange = currentFolderContent!!.crtLayer === newLayer ||
                                        currentFolderContent!!.crtLayer != newLayer

                                currentFolderContent!!.crtLayer = newLayer
                                if (isDataChange)
                                    _currentLayer.postValue(newLayer)
                            }

                            //if the cached data is older than the current content, start to fetch
                            if (currentFolderContent!!.createTime > cacheContent.cacheTimeMs) {
                                //the data is not fetched successfully. Starting to fetch
                                if (currentFolderContent!!.fetchTime < 0) {
                                    _progressType.postValue(ProgressType.RemoteFetching)
                                    QfileCache.cloudObjCacheMgr.invalidate(currentQid, currentFolderContent!!.cacheKey)
                                    triggerCheckThumbnailJob()
                                    currentFolderContent!!.fetchTime = System.currentTimeMillis()
                                } else {
                                    //the currentPathContent has fetched already.
                                    _progressType.postValue(ProgressType.None)
                                }
                            } else {
                                //the cached data is up to date
                                _progressType.postValue(ProgressType.None)
                            }

                            //end of CacheState.Cached
                        }
                    }
                }
            }
        }
    }

    override fun navigateUp(level: Int) {
        if (!initialized) {
            log("Model not initialized")
        } else if (level <= 0) {
            return
        } else {
            // Steps up to `level` breadcrumb entries, then reuses or rebuilds the target folder's
            // content. The first breadcrumb entry is never removed.
            val folderLevelList = _folderLevel.value
            if (folderLevelList.isNullOrEmpty()) {
                return
            } else {

                //try to cancel the previous collect job to prevent double jobs
                collectCacheJob?.cancel()
                collectCacheJob = null

                val newFolderLevelList = ArrayList<Path>().apply {
                    addAll(folderLevelList)
                }

                // The clamp keeps at least one entry. With 4 entries, level 5 becomes 3 and leaves
                // only the first entry, and level 2 leaves two entries.
                val upLevel = if (level < folderLevelList.size) {
                    level
                } else {
                    folderLevelList.size - 1
                }

                log("Up level $upLevel")

                if (upLevel == 0) {
                    return
                }

                log("Cancel CacheManager Job, and release cache data in model")
                // Each popped path cancels any fetch for its key and releases its cached data
                // before its map entry is dropped, so leaving a folder frees its cache.
                repeat(upLevel) {
                    val path = newFolderLevelList.last()
                    if (folderDataMap.containsKey(path.real)) {
                        log("Remove path data: ${path.real}")
                        folderDataMap[path.real]?.cacheKey?.run {
                            QfileCache.cloudObjCacheMgr.cancel(currentQid, this)
                            QfileCache.cloudObjCacheMgr.release(currentQid, this, true)
                        }
                        folderDataMap.remove(path.real)
                    }
                    newFolderLevelList.removeAt(newFolderLevelList.size - 1)
                }

                val targetPath = if (newFolderLevelList.isEmpty()) null else newFolderLevelList.last()

                //look up the content of the target path
                val pathContent = folderDataMap[targetPath?.real]
                // No record exists for the target, so a new one is built from the root's spaceId
                // and the path's real id. That id is empty if no path remains.
                if (pathContent == null) {
                    //if the content is not present, create a new one
                    val parentId = targetPath?.real ?: ""
                    synchronized(folderContentLock) {
                        val cacheKey = CloudCacheKey(rootFolder.spaceId, parentId)
                        PathContent(cacheKey, true).also {
                            folderDataMap[parentId] = it
                            currentFolderContent = it
                            launchCacheJob(it)
                        }
                    }

                    _currentFolder.value = rootFolder
                    // The second assignment replaces the root folder value with an object for the
                    // target path. Observers of _currentFolder may see both values.
                    _currentFolder.value = CloudObject(
                        currentQid, rootFolder.spaceId,
                        parentId, display = targetPath?.display ?: ""
                    )
                    _folderLevel.value = ArrayList<Path>().apply {
                        addAll(newFolderLevelList)
                    }
                    _currentLayer.value = null
                } else {
                    synchronized(folderContentLock) {
                        currentFolderContent = pathContent
                    }
                    val ck = pathContent.cacheKey
                    // Virtual folders were stored with their virtual id as specialKey, so that id
                    // is restored in place of the parent id.
                    val id = ck.specialKey.ifEmpty { ck.parentId }
                    _currentFolder.value = CloudObject(
                        currentQid,
                        ck.spaceId,
                        id,
                        display = targetPath?.display ?: ""
                    )

                    //avoid re-launch cache job, if sort is change, update manually.
                    if (pathContent.isSortChanged(currentSort)) {
                        ck.sort = currentSort
                        pathContent.crtLayer?.run {
                            val newLayer = doSortBy(currentSort).toCloudLayer(cursor, isEndReached)
                            QfileCache.cloudObjCacheMgr.save(currentQid, ck, newLayer)
                            QfileCache.cloudObjCacheMgr.invalidate(currentQid, ck)
                        }
                    } else {
                        if (pathContent.crtLayer == null) {
                            launchCacheJob(pathContent)
                        } else {
                            _currentLayer.value = pathContent.crtLayer
                        }
                    }

                    _folderLevel.value = ArrayList<Path>().apply {
                        addAll(newFolderLevelList)
                    }

                    launchCacheJob(pathContent)
                }
            }
        }
    }

    /**
     * Navigate to the root directory of the Cloud
     */
    override fun navigateToRoot() {
        // Example: with 4 breadcrumb entries this calls navigateUp(3). With no list it passes 0,
        // which returns at once.
        navigateUp((_folderLevel.value?.size ?: 1) - 1)
    }

    override fun loadMore() {
        if (!initialized) {
            log("Model not initialized")
            return
        }

        val currentLayer = _currentLayer.value
        // Skipped before the first layer arrives and once the source reports the end of the list.
        if (currentLayer == null || currentLayer.isEndReached) {
            //no initialized or end of the content list
            return
        }
        synchronized(folderContentLock) {
            // Blocked while a sort done in action mode is unsaved. Paging the cached key would
            // otherwise run on data that does not match the locally re-sorted layer.
            if (!sortChangedInActionMode) {
                log("do load more")
                // Asserts that a folder is current. A shown layer implies an earlier navigation
                // set one.
                val pathContent = currentFolderContent!!
                QfileCache.cloudObjCacheMgr.loadMore(currentQid, pathContent.cacheKey)
                //Trigger refresh for thumbnail job when load more data.
                triggerCheckThumbnailJob()
                _progressType.value = ProgressType.LoadMore
            }
        }
    }

    /**
     * force to refresh current data.
     */
    //when refresh by User, should show the refresh progress.
    override fun refresh(byUser: Boolean) {
        if (byUser) {
            // Only user-started refreshes show the remote-fetch progress. Other refreshes change
            // nothing on screen until data arrives through the collector.
            _progressType.value = ProgressType.RemoteFetching
        }
        synchronized(this@BaseObjectContentCached.folderContentLock) {
            this@BaseObjectContentCached.currentFolderContent?.run {
                // The new data reaches the UI only through the collector started in
                // launchCacheJob.
                QfileCache.cloudObjCacheMgr.invalidate(this@BaseObjectContentCached.currentQid, cacheKey)
                this@BaseObjectContentCached.triggerCheckThumbnailJob()
            }
        }
    }

    override fun sortBy(sort: CloudSort) {
        if (!initialized) {
            log("Model not initialized")
            return
        }
        //should always cache latest sort for next new path
        this.currentSort = sort
        //try apply the sort on current page
        synchronized(folderContentLock) {
            currentFolderContent?.run {
                //only do sorting is sort condition is change, avoid unnecessary sort
                if (isSortChanged(sort)) {
                    this.cacheKey.sort = sort
                    this.applySortCondition(sort)
                    _currentLayer.value = crtLayer
                    // In action mode the re-sorted layer is shown but not saved, so indexes stay
                    // tied to the displayed list. leaveActionMode writes it later.
                    if (inActionMode) {
                        // should reach the all data,then can update the data.
                        sortChangedInActionMode = true
                    }else{
                        // Saving the re-sorted layer and then invalidating makes the cache hold
                        // the new order while a fresh fetch runs with the updated key sort.
                        QfileCache.cloudObjCacheMgr.save(currentQid, cacheKey, crtLayer ?: CloudLayer())
                        QfileCache.cloudObjCacheMgr.invalidate(currentQid, currentFolderContent!!.cacheKey)
                    }
                }
            }
        }
    }

    /**
     * the method will cache the data when rename file or folder success
     * @param - renameTask @see com.zendavel.qfile.model.backgroundtask.ObjectTask.Rename
     */
    open fun saveRenameChange(renameTask: ObjectTask.Rename) {
        // The key and a copy of the shown items are taken under the lock. Renaming and sorting
        // then run outside it on the IO dispatcher.
        scope.launch(Dispatchers.IO) {
            val oldName: String = renameTask.oldName

            var cacheKey: CloudCacheKey? = null
            val newList = mutableListOf<CloudObject>()
            synchronized(folderContentLock) {
                currentFolderContent?.also {
                    cacheKey = it.cacheKey
                } ?: return@launch
                _currentLayer.value?.also {
                    newList.addAll(it)
                } ?: return@launch
            }
            // Only the entry whose id matches the renamed object changes display. The list is then
            // re-sorted, because a new name can move it under a name-based sort.
            newList.replaceAll {
                if (it.id == renameTask.obj.id)
                    it.copy(
                        display = renameTask.newName
                    )
                else
                    it
            }
            val sortedList = newList.doSortBy(currentSort)

            // Cursor and end flag come from the held layer. If no layer is held, nothing is saved.
            currentFolderContent?.crtLayer?.also {
                QfileCache.cloudObjCacheMgr.save(
                    currentQid, cacheKey!!, sortedList.toCloudLayer(
                        it.cursor,
                        it.isEndReached
                    )
                )
            }
        }
    }


    /**
     * the method will remove [removedObjList] object list and then save to cache
     * @param removedObjList the removed objects
     */
    fun removeItemAndSaveCache(removedObjList: List<CloudObject>) {
        scope.launch(Dispatchers.IO) {
            var cacheKey: CloudCacheKey? = null
            var currentLy: CloudLayer<CloudObject> = CloudLayer()
            var currentFolder = CloudObject()
            synchronized(folderContentLock) {
                currentFolderContent?.also {
                    cacheKey = it.cacheKey
                } ?: return@launch
                _currentLayer.value?.also {
                    // A new layer is built from the shown layer's cursor, end flag and data, and
                    // its entries are removed before saving.
                    currentLy = CloudLayer(it.cursor, it.isEndReached, it.data)
                } ?: return@launch

                _currentFolder.value?.run {
                    currentFolder = this
                } ?: return@launch
            }

            // In virtual folders such as search results, every removed id is dropped. In a real
            // folder only direct children go. For example, in folder A, removing objects whose
            // parents are A and B drops only A's child.
            val deleteIds = if (currentFolder.id.startsWith("virtual_path")) {
                removedObjList.map { it.id }.toSet()
            } else {
                removedObjList.filter { it.parentId == currentFolder.id }.map { it.id }.toSet()
            }
            deleteIds.forEach { id ->
                currentLy.removeIf { id == it.id }
            }
            QfileCache.cloudObjCacheMgr.save(currentQid, cacheKey!!, currentLy)
        }
    }

    /**
     * Stores an empty layer under the target folder's own key, so a later visit to it finds no
     * cached children.
     */
    fun removeAllChildAndSaveCache(targetObj: CloudObject) {
        scope.launch(Dispatchers.IO) {
            val cacheKey = CloudCacheKey(targetObj.spaceId, targetObj.id)
            QfileCache.cloudObjCacheMgr.save(currentQid, cacheKey, CloudLayer())
        }
    }

    /**
     * Only stops collecting. Map entries and cached data are kept.
     */
    protected fun cancelCollectJob() {
        collectCacheJob?.cancel()
        collectCacheJob = null
    }

    override fun enterActionMode() {
        if (!initialized) {
            return
        }
        // Entering resets the deferred-sort flag, so only sorts made during this action mode are
        // saved on leaving.
        inActionMode = true
        sortChangedInActionMode = false
    }

    override fun leaveActionMode() {
        if (!initialized) {
            return
        }
        if (inActionMode) {
            inActionMode = false
        }
        // Selections are cleared on every exit, even if action mode was not active.
        selectReferenceSet.clear()

        //Upon exit action mode, update data to cache.
        synchronized(folderContentLock) {
            currentFolderContent?.run {
                if (sortChangedInActionMode) {
                    // Writes the sort deferred by sortBy, then invalidates the key as sortBy does
                    // outside action mode.
                    QfileCache.cloudObjCacheMgr.save(currentQid, cacheKey, crtLayer ?: CloudLayer())
                    QfileCache.cloudObjCacheMgr.invalidate(
                        currentQid,
                        currentFolderContent!!.cacheKey
                    )
                }
            }
        }
        sortChangedInActionMode = false
    }

    override fun isInActionMode(): Boolean {
        return inActionMode
    }

    override fun select(idx: Int) {
        if (inActionMode) {
            _currentLayer.value?.let {
                // Indexes outside the shown layer are ignored. The selection stores the object
                // found at that index.
                if (idx in 0 until it.size) {
                    selectReferenceSet.add(it[idx])
                }
            }
        }
    }

    override fun deSelect(idx: Int) {
        if (inActionMode) {
            _currentLayer.value?.let {
                if (idx in 0 until it.size) {
                    selectReferenceSet.remove(it[idx])
                }
            }
        }
    }

    override fun setAllSelectState(isSelect: Boolean) {
        if (inActionMode) {
            _currentLayer.value?.let {
                if (isSelect) {
                    // Selecting all adds every object in the current layer. Objects loaded later
                    // by loadMore are not added.
                    selectReferenceSet.addAll(it)
                } else {
                    selectReferenceSet.clear()
                }
            }
        }
    }

    override fun isSelected(idx: Int): Boolean {
        if (!inActionMode) {
            return false
        }
        _currentLayer.value?.let {
            if (idx in 0 until it.size) {
                return selectReferenceSet.contains(it[idx])
            }
            return false
        }
        return false
    }

    override fun selectedItemCount(): Int {
        if (!inActionMode) {
            // -1 signals that action mode is off, which is distinct from zero selected items.
            return -1
        }
        return selectReferenceSet.size
    }

    override fun getSelectedList(): List<CloudObject> {
        // Returns the set's contents whether or not action mode is active.
        return selectReferenceSet.toList()
    }

    private fun log(msg: String) {
        Log.i("FolderModel", msg)
    }

    internal fun triggerCheckThumbnailJob() {
        // Folder-only models skip thumbnail checks.
        if (!onlyFolder) {
            ThumbnailDisplay.info.triggerCheckThumbnailJob(scope, currentQid)
        }
    }
}
