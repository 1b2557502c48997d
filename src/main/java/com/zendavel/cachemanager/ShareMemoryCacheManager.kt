/*
 * Keeps an in-memory cache of fetched data, split by group and key and backed by a persistent
 * ICacheSource, and pushes each change to observers through a StateFlow or through listeners bound
 * to a lifecycle. The public methods only launch coroutines on mScope, and the private suspend
 * methods do the work. mAccessCacheMutex guards the dispatcher map and the store calls, and
 * mFetchJobMutex guards the running fetch jobs; where a method takes both, it takes the fetch-job
 * mutex first. A dispatcher is built lazily from stored content, fetches go through the subclass's
 * fetchData and end in updateCache, and clear or release calls release dispatchers so that later
 * access builds fresh ones.
 */
package com.zendavel.cachemanager

import android.content.Context
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.fasterxml.jackson.core.JsonProcessingException
import com.zendavel.cachemanager.util.CacheUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Subclasses supply fetching, serialization and the related-key rule. Without a scope, work runs
 * on Dispatchers.IO under a SupervisorJob, so one failed job does not cancel the others, and
 * uncaught exceptions go to mExceptionHandler. Without a cacheSource, the table from CacheUtil's
 * default database is used.
 */
abstract class ShareMemoryCacheManager<Key : ICacheKey, Data, FailInfo>(private val ctx: Context,
                                                                        scope: CoroutineScope? = null,
                                                                        cacheSource: ICacheSource? = null) {
    companion object {
        const val TAG = "CacheManager"
    }

    /**
     * Handled by updateCache. Success with non-null data is persisted and stored, None changes
     * nothing, and any other state keeps the cached fields but replaces data and fetchState. A
     * non-null failInfo is also sent to the fail listeners.
     */
    data class FetchResult<Data, FailInfo>(val fetchState: CacheContent.FetchState, val data: Data? = null, val failInfo: FailInfo? = null)

    /**
     * isInvalidate tells launchInvalidateFetchJob whether a running job can be reused (an
     * invalidate) or must be cancelled (a load more).
     */
    private data class FetchJob(val isInvalidate: Boolean = false, val job: Job)

    interface CacheDataSource<CacheContentType> {
        fun listen(lifecycle: Lifecycle, listener: CachePageListener<CacheContentType>)
    }

    interface CachePageListener<CacheContentType> {
        fun onCacheDataUpdate(cacheContent: CacheContentType)
    }

    interface FailEventListener<FailInfo> {
        fun onFetchFail(group: String, key: String, failInfo: FailInfo?)
    }

    /**
     * Holds the live content of one group and key for both kinds of observer. releaseContent is an
     * empty content (null data, time -1) that is published when the dispatcher is released.
     */
    private class CacheDispatcher<CacheContentType>(initialCacheContent: CacheContentType,
                                                    val releaseContent: CacheContentType)
        : CacheDataSource<CacheContentType> {
        companion object {
            const val KEEP_IN_MEMORY_TIMEOUT = 2 * 60 * 1000
        }

        private val _cacheFlow = MutableStateFlow(initialCacheContent)
        /**
         * Each collector first receives the current value, as a StateFlow always provides, and its
         * collection ends once the dispatcher is released.
         */
        val cacheFlow: Flow<CacheContentType>
            get() = _cacheFlow.takeWhile { !isReleased }
        var cacheData: CacheContentType = initialCacheContent
            private set

        private val javaListeners = mutableListOf<CachePageListener<CacheContentType>>()
        var isReleased = false
            private set
        /**
         * Refreshed on every notify and whenever isLivingDispatcher finds an observer. It is
         * written both inside and outside the listener lock, hence volatile.
         */
        @Volatile var releaseCheckTimeMs = 0L

        /**
         * No listener can exist yet, so this only stamps releaseCheckTimeMs.
         */
        init {
            notifyListener()
        }

        /**
         * StateFlow skips a value equal to the current one, so flow collectors miss an update that
         * is equal to the current content, while Java listeners are still called.
         */
        fun updateCacheData(newContent: CacheContentType) {
            cacheData = newContent
            _cacheFlow.value = cacheData
            notifyListener()
        }

        fun notifyListener() {
            synchronized(javaListeners) {
                releaseCheckTimeMs = System.currentTimeMillis()
                // Listeners run synchronously on the updating thread while it holds this lock, and
                // from updateCache and saveCacheData also while it holds mAccessCacheMutex.
                javaListeners.forEach { it.onCacheDataUpdate(cacheData) }
            }
        }

        suspend fun release() {
            synchronized(javaListeners) {
                javaListeners.clear()
            }
            // isReleased is set before releaseContent is published, so takeWhile in cacheFlow ends
            // collectors' flows instead of handing them the empty content.
            isReleased = true
            _cacheFlow.value = releaseContent
        }

        /**
         * Counts Java listeners and flow subscribers; any observer refreshes the timestamp and
         * yields true. Every call in this class passes true, so only the observer count matters
         * there. With false and no observers, the timestamp decides: a last check 130000 ms ago
         * exceeds KEEP_IN_MEMORY_TIMEOUT (120000) and returns true.
         */
        fun isLivingDispatcher(ignoreTimeCheck: Boolean): Boolean {
            //check flow listener
            val listenerCount = synchronized(javaListeners) {
                javaListeners.size
            }
            if (listenerCount > 0 || _cacheFlow.subscriptionCount.value > 0) {
                releaseCheckTimeMs = System.currentTimeMillis()
                return true
            }

            if (ignoreTimeCheck) {
                return false
            }

            //check time out
            if (System.currentTimeMillis() - releaseCheckTimeMs > KEEP_IN_MEMORY_TIMEOUT) {
                return true
            }
            return false
        }

        /**
         * The listener is added on every resume, with duplicates skipped, and removed only on
         * destroy, so it stays registered while paused. It gets no immediate callback, only the
         * next notify.
         */
        override fun listen(lifecycle: Lifecycle, listener: CachePageListener<CacheContentType>) {

            lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onResume(owner: LifecycleOwner) {
                    synchronized(javaListeners) {
                        if (!javaListeners.contains(listener)) {
                            javaListeners.add(listener)
                        }
                    }
                }

                override fun onDestroy(owner: LifecycleOwner) {
                    synchronized(javaListeners) {
                        javaListeners.remove(listener)
                    }
                }
            })
        }
    }

    private val mExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        log(throwable.localizedMessage ?: "")
        throwable.printStackTrace()
    }

    /**
     * groupId to key string to dispatcher; read and written only under mAccessCacheMutex.
     */
    private val mGroupCacheMap = mutableMapOf<String, MutableMap<String, CacheDispatcher<CacheContent<Key, Data?>>>>()
    private val mAccessCacheMutex = Mutex()
    /**
     * At most one tracked fetch per (groupId, key.key); guarded by mFetchJobMutex.
     */
    private val mFetchJobs = mutableMapOf<Pair<String, String>, FetchJob>()
    private val mFetchJobMutex = Mutex()
    private val failEventListeners = mutableListOf<FailEventListener<FailInfo>>()

    private val mScope = scope
            ?: CoroutineScope(Dispatchers.IO + SupervisorJob() + mExceptionHandler)

    private val mCacheSource: ICacheSource = cacheSource
            ?: CacheUtil.getDefaultCacheDatabase(ctx).cacheTable()

    /**
     * For a new or released key, this reads and deserializes the stored content while holding the
     * lock.
     */
    suspend fun getCacheFlow(groupId: String, key: Key): Flow<CacheContent<Key, Data?>> {
        return mAccessCacheMutex.withLock {
            ensureGroupMapExist(groupId)
            ensureCacheContentExist(groupId, key)
            mGroupCacheMap[groupId]!![key.key]!!.cacheFlow
        }
    }

    /**
     * Blocks the calling thread until the lock is free and, for a new key, until the store has
     * been read. Callers then attach listeners through listen.
     */
    @Throws(InterruptedException::class)
    fun getPageSource(groupId: String, key: Key): CacheDataSource<CacheContent<Key, Data?>> {
        var dispatcher: CacheDispatcher<CacheContent<Key, Data?>>? = null
        runBlocking {
            mAccessCacheMutex.withLock {
                ensureCacheContentExist(groupId, key)
                dispatcher = mGroupCacheMap[groupId]!![key.key]!!
            }
        }
        return dispatcher!!
    }

    /**
     * Fire-and-forget. Each public call launches its own coroutine, so two calls do not
     * necessarily reach the locks in the order they were made.
     */
    fun invalidate(groupId: String, cacheKey: Key) {
        mScope.launch {
            launchInvalidateFetchJob(groupId, cacheKey)
        }
    }

    fun loadMore(groupId: String, cacheKey: Key) {
        mScope.launch {
            launchLoadMoreJob(groupId, cacheKey)
        }
    }

    fun clear(groupId: String, cacheKey: Key, clearRelated: Boolean) {
        // Started on the caller's thread: it holds the lock before a flow the caller asks for next.
        mScope.launch(start = CoroutineStart.UNDISPATCHED) {
            clearCacheData(groupId, cacheKey, clearRelated)
        }
    }

    fun clear(groupId: String) {
        mScope.launch {
            clearCacheData(groupId)
        }
    }

    fun clearAll() {
        mScope.launch {
            clearAllCacheData()
        }
    }

    fun save(groupId: String, cacheKey: Key, newData: Data) {
        mScope.launch {
            saveCacheData(groupId, cacheKey, newData)
        }
    }

    fun cancel(groupId: String, cacheKey: Key) {
        mScope.launch {
            cancelJob(groupId, cacheKey)
        }
    }

    /**
     * Passes true, so dispatchers that still have listeners or flow subscribers stay in memory.
     */
    fun releaseUnusedCache() {
        mScope.launch {
            release(true)
        }
    }

    /**
     * With ignoreActive, a dispatcher that still has observers is kept.
     */
    fun release(groupId: String, cacheKey: Key, ignoreActive: Boolean) {
        mScope.launch {
            releaseByKey(groupId, cacheKey, ignoreActive)
        }
    }

    fun release(groupId: String) {
        mScope.launch {
            releaseByGroup(groupId)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun launchInvalidateFetchJob(groupId: String, cacheKey: Key) {
        /*
         做一次invalidate，有以下情況
         1. 正在invalidate，新的invalidate需求不需要產生一個新的job
         2. 正在loadMore，新的invalidate需要取消loadMore
         3. 無任何job，直接開始invalidate job
         */
        mFetchJobMutex.withLock {
            // An entry can still be present after its job has completed, because removal happens
            // later in the completion handler; hence the isCompleted checks.
            val fetchJob = mFetchJobs[groupId to cacheKey.key]
            if (fetchJob != null) {
                if (fetchJob.isInvalidate) {
                    if (!fetchJob.job.isCompleted) {
                        return //already invalidate
                    }
                } else {
                    if (!fetchJob.job.isCompleted) {
                        // The new job then replaces this entry, and the identity check in the old
                        // job's completion handler leaves the new entry in place.
                        fetchJob.job.cancel()
                    }
                }
            }
            mAccessCacheMutex.withLock {
                ensureCacheContentExist(groupId, cacheKey)
                // The current data is passed as previousData even when invalidating; it may be
                // null.
                val data: Data? = mGroupCacheMap[groupId]!![cacheKey.key]!!.cacheData.data
                launchFetchJob(groupId, cacheKey, true, data)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun launchLoadMoreJob(groupId: String, cacheKey: Key) {
        val data = mFetchJobMutex.withLock {
            mFetchJobs[groupId to cacheKey.key]?.job?.isCompleted
        }
        mFetchJobMutex.withLock {
            mAccessCacheMutex.withLock {
                ensureCacheContentExist(groupId, cacheKey)
                val cacheContent: CacheContent<Key, Data?> = mGroupCacheMap[groupId]!![cacheKey.key]!!.cacheData
                val previousData = cacheContent.data
                // Load more needs existing data. Returning here leaves both withLock blocks, which
                // releases both mutexes.
                if (previousData == null) {
                    return
                }
                val job = mFetchJobs[groupId to cacheKey.key]
                // No load more starts while any fetch for this key is running, including an
                // invalidate.
                if (job == null || job.job.isCompleted) {
                    launchFetchJob(groupId, cacheKey, false, previousData)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun saveCacheData(groupId: String, cacheKey: Key, newData: Data) {
        mAccessCacheMutex.withLock {
            ensureGroupMapExist(groupId)
            val cacheMap = mGroupCacheMap[groupId]!!
            val nowTime = System.currentTimeMillis()
            val content = CacheContent<Key, Data?>(groupId, cacheKey, newData, nowTime, nowTime,
                    CacheContent.CacheState.Cached)
            // Persisted before memory is updated. A released or missing dispatcher is replaced by
            // a new one that starts with this content.
            mCacheSource.insertOrUpdate(groupId, cacheKey.key, getTypeName(),
                    serializeData(newData), content.createTimeMs)
            val dispatcher = cacheMap[cacheKey.key]
            if (dispatcher != null && !dispatcher.isReleased) {
                dispatcher.updateCacheData(content)
            } else {
                cacheMap[cacheKey.key] = CacheDispatcher(content, CacheContent(groupId, cacheKey, null,
                        -1L))
            }
        }
    }

    /**
     * Callers must hold mFetchJobMutex, since this writes mFetchJobs. fetchData runs without any
     * lock, and only updateCache takes mAccessCacheMutex.
     */
    private suspend fun launchFetchJob(groupId: String, cacheKey: Key, invalidate: Boolean, previousData: Data? = null) {
        val job = mScope.launch {
            val fetchResult = fetchData(groupId, cacheKey, invalidate, previousData)
            updateCache(groupId, cacheKey, fetchResult)
        }
        mFetchJobs[groupId to cacheKey.key] = FetchJob(invalidate, job)
        // The completion handler is not a suspend function, so runBlocking waits for the mutex on
        // the thread that completes the job.
        job.invokeOnCompletion {
            runBlocking {
                mFetchJobMutex.withLock {
                    // Removes the entry only if it still belongs to this job, so a later
                    // replacement is not dropped.
                    if (mFetchJobs[groupId to cacheKey.key]?.job === job) {
                        mFetchJobs.remove(groupId to cacheKey.key)
                    }
                }
            }
        }
    }

    /**
     * Removing the entry at once lets a following invalidate or loadMore start a new job without
     * waiting for the completion handler.
     */
    private suspend fun cancelJob(groupId: String, cacheKey: Key) {
        mFetchJobMutex.withLock {
            val key = groupId to cacheKey.key
            if (mFetchJobs.containsKey(key)) {
                mFetchJobs[key]?.job?.cancel()
                mFetchJobs.remove(key)
            }
        }
    }

    /**
     * Returning null makes updateCache mark FetchFail and notify fail listeners with null
     * failInfo. invalidate is false for load more, and previousData is then non-null.
     */
    protected abstract suspend fun fetchData(groupId: String, cacheKey: Key, invalidate: Boolean, previousData: Data?): FetchResult<Data, FailInfo>?

    protected abstract fun isRelatedKey(key: String, toBeCheckedKey: String): Boolean

    protected abstract fun getTypeName(): String

    protected abstract fun serializeData(data: Data): String

    /**
     * A throw here is caught when content is loaded from the store, and the key then starts empty.
     */
    @Throws(JsonProcessingException::class)
    protected abstract fun deserializeContent(content: String): Data


    /**
     * Matching dispatchers are released but stay in the map. ensureCacheContentExist replaces them
     * on next access, after this deletion, so that access reads the store again. clearRelated is
     * passed only to the store.
     */
    private suspend fun clearCacheData(groupId: String, cacheKey: Key, clearRelated: Boolean) {
        mAccessCacheMutex.withLock {
            val removeList = mutableListOf<String>()
            val groupMap = mGroupCacheMap[groupId]
            if (groupMap != null) {
                groupMap.forEach {
                    if (isRelatedKey(cacheKey.key, it.key)) {
                        removeList.add(it.key)
                    }
                }
                removeList.forEach {
                    groupMap[it]?.release()
                }
            }
            mCacheSource.deleteKey(groupId, cacheKey.key, clearRelated)
        }
    }

    /**
     * Removes the group from memory and from the store.
     */
    private suspend fun clearCacheData(groupId: String) {
        mAccessCacheMutex.withLock {
            val cacheDataMap = mGroupCacheMap.remove(groupId)
            cacheDataMap?.values?.forEach {
                it.release()
            }
            mCacheSource.deleteGroup(groupId)
        }
    }

    private suspend fun clearAllCacheData() {
        mAccessCacheMutex.withLock {
            mGroupCacheMap.values.forEach {
                it.values.forEach {
                    it.release()
                }
                it.clear()
            }
            mGroupCacheMap.clear()
            mCacheSource.deleteAll()
        }
    }

    /**
     * The dispatcher may have been released while the fetch ran; ensureCacheContentExist then
     * builds a fresh one from the store, and the result is applied to it. Example:
     * FetchResult(FetchFail, null, x) copies the content with data null, lastFetchTimeMs now and
     * FetchFail, and x goes to the fail listeners.
     */
    private suspend fun updateCache(groupId: String, cacheKey: Key, fetchResult: FetchResult<Data, FailInfo>?) {
        mAccessCacheMutex.withLock {
            ensureCacheContentExist(groupId, cacheKey)
            val dispatcher = mGroupCacheMap[groupId]!![cacheKey.key]!!
            if (fetchResult == null) {
                val newContent = dispatcher.cacheData.copy(
                        lastFetchTimeMs = System.currentTimeMillis(),
                        fetchState = CacheContent.FetchState.FetchFail)
                notifyFailEvent(groupId, cacheKey.key, null)
                dispatcher.updateCacheData(newContent)
                return
            }
            val data = fetchResult.data
            val newContent = if (fetchResult.fetchState == CacheContent.FetchState.Success && data != null) {
                val nowTime = System.currentTimeMillis()
                mCacheSource.insertOrUpdate(groupId, cacheKey.key, getTypeName(),
                        serializeData(data), nowTime)
                CacheContent(groupId, cacheKey, data,
                        nowTime, nowTime,
                        CacheContent.CacheState.Cached, CacheContent.FetchState.Success)
            } else if (fetchResult.fetchState == CacheContent.FetchState.None) {
                return
            } else {
                dispatcher.cacheData.copy(data = data, lastFetchTimeMs = System.currentTimeMillis(), fetchState = fetchResult.fetchState)
            }
            if (fetchResult.failInfo != null) {
                notifyFailEvent(groupId, cacheKey.key, fetchResult.failInfo)
            }
            dispatcher.updateCacheData(newContent)
        }
    }

    private fun notifyFailEvent(groupId: String, cacheKey: String, failInfo: FailInfo?) {
        // Launched so that listeners do not run under mAccessCacheMutex. Each listener's exception
        // is caught, so the listeners after it are still called.
        mScope.launch(Dispatchers.IO) {
            synchronized(failEventListeners) {
                failEventListeners.forEach {
                    try {
                        it.onFetchFail(groupId, cacheKey, failInfo)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Adding the same listener twice registers it once.
     */
    fun addFailEventLister(listener: FailEventListener<FailInfo>) {
        synchronized(failEventListeners) {
            if (!failEventListeners.contains(listener)) {
                failEventListeners.add(listener)
            }
        }
    }

    fun removeFailEventListener(listener: FailEventListener<FailInfo>): Boolean {
        synchronized(failEventListeners) {
            return failEventListeners.remove(listener)
        }
    }

    private fun ensureGroupMapExist(groupId: String) {
        if (mGroupCacheMap[groupId] == null) {
            mGroupCacheMap[groupId] = mutableMapOf()
        }
    }

    /**
     * Callers must hold mAccessCacheMutex. A missing or released dispatcher is replaced, and a new
     * one starts from stored content.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun ensureCacheContentExist(groupId: String, cacheKey: Key) {
        ensureGroupMapExist(groupId)
        val cacheMap = mGroupCacheMap[groupId]!!
        val dispatcher = cacheMap[cacheKey.key]
        if (dispatcher == null || dispatcher.isReleased) {
            cacheMap[cacheKey.key] = CacheDispatcher(createInitialCacheContent(groupId, cacheKey) as CacheContent<Key, Data?>,
                    CacheContent(groupId, cacheKey, null, -1L))
        }
    }

    /**
     * Stored content keeps its cacheTimeMs and Cached state. With no stored row, or content that
     * fails to deserialize, the key starts with null data and the current time.
     */
    private suspend fun createInitialCacheContent(groupId: String, cacheKey: Key): CacheContent<Key, Data?> {
        val storeContent = mCacheSource.getData(groupId, cacheKey.key)
        if (storeContent == null) {
            return CacheContent(groupId, cacheKey, null,
                    System.currentTimeMillis())
        }
        return try {
            val data = deserializeContent(storeContent.content)
            CacheContent(groupId, cacheKey, data,
                    System.currentTimeMillis(),
                    storeContent.cacheTimeMs,
                    CacheContent.CacheState.Cached)
        } catch (e: Exception) {
            CacheContent(groupId, cacheKey, null,
                    System.currentTimeMillis())
        }
    }

    /**
     * With ignoreActive, only dispatchers without observers are released, removed through the
     * iterator because the map is being traversed. Group maps are kept even when they become
     * empty.
     */
    private suspend fun release(ignoreActive: Boolean) {
        mAccessCacheMutex.withLock {
            mGroupCacheMap.values.forEach {
                if (ignoreActive) {
                    val iterator = it.iterator()
                    while (iterator.hasNext()) {
                        val entry = iterator.next()
                        if (entry.value.isLivingDispatcher(true)) {
                            continue
                        }
                        entry.value.release()
                        iterator.remove()
                    }
                } else {
                    it.values.forEach {
                        it.release()
                    }
                    it.clear()
                }
            }
        }
    }

    private suspend fun releaseByKey(groupId: String, cacheKey: Key, ignoreActive: Boolean) {
        mAccessCacheMutex.withLock {
            val key = cacheKey.key
            val groupMap = mGroupCacheMap[groupId] ?: return@withLock
            val dispatcher = groupMap[key] ?: return@withLock
            if (ignoreActive && dispatcher.isLivingDispatcher(true)) {
                return@withLock
            }
            val removeDispatcher = groupMap.remove(key)
            removeDispatcher?.release()
        }
    }

    /**
     * Releases the group from memory only; unlike clear, the stored data stays.
     */
    private suspend fun releaseByGroup(groupId: String) {
        mAccessCacheMutex.withLock {
            val groupMap = mGroupCacheMap.remove(groupId) ?: return@withLock
            groupMap.values.forEach {
                it.release()
            }
            groupMap.clear()
        }
    }

    private fun log(msg: String) {
        Log.d(TAG, msg)
    }
}
