package com.zendavel.cachemanager

import com.zendavel.cachemanager.database.CacheData

/**
 * Abstract interface for cache storage backend.
 */
interface ICacheSource {

    /** Get a single cache entry, or null if absent. */
    suspend fun getData(groupId: String, cacheKey: String): CacheData?

    /** Insert or update cache entries. */
    suspend fun insertOrUpdate(
        groupId: String,
        cacheKey: String,
        type: String,
        data: String,
        cacheTimeMs: Long
    ): List<Long>

    /** Delete all cache entries. */
    suspend fun deleteAll()

    /** Delete all entries of the given cache type. */
    suspend fun deleteType(type: String)

    /** Delete entries by group ID. */
    suspend fun deleteGroup(groupId: String)

    /** Delete an entry by cache key, optionally together with its related entries. */
    suspend fun deleteKey(groupId: String, cacheKey: String, deleteRelated: Boolean)

    /** Delete entries by cache keys. */
    suspend fun deleteKeys(groupId: String, cacheKeys: Array<String>)

    /** Find entries related to the given cache key. */
    suspend fun findRelatedCacheKeyAndContent(
        groupId: String,
        cacheKey: String
    ): List<CacheData>

    /**
     * Change a cache key, optionally together with its related entries.
     * The callback supplies the new key and content for each changed entry.
     */
    suspend fun changeKey(
        groupId: String,
        oldKey: String,
        newKey: String,
        updateRelated: Boolean,
        dataUpdateCallback: ((String, String, String?, String?) -> Pair<String, String>?)?
    )
}
