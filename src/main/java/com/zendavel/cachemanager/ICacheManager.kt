package com.zendavel.cachemanager

import com.zendavel.cachemanager.type.TypeReference
import kotlinx.coroutines.runBlocking

/**
 * Unified cache manager specification.
 *
 * Entries are stored per group and cache key, typed by a TypeReference.
 */
interface ICacheManager {

    /** Register TypeReference class alias & serializers. */
    fun <T : Any> registerTypeSerDes(
        typeAlias: String?,
        typeInfo: TypeReference<T>?,
        serializer: CacheInterface.Serializer<in T>?,
        deserializer: CacheInterface.Deserializer<T>?
    )

    /** Get cache (suspend). Optionally pass a RefreshFetcher for cache-aside logic. */
    suspend fun <T : Any> getCache(
        group: String,
        cacheKey: Any,
        typeInfo: TypeReference<T>,
        fetcher: CacheInterface.RefreshFetcher<T>? = null
    ): CacheResult<T>

    /** Get cache (blocking). Optionally pass a RefreshFetcher for cache-aside logic. */
    @Throws(InterruptedException::class)
    fun <T : Any> getCacheBlocking(
        group: String,
        cacheKey: Any,
        typeInfo: TypeReference<T>,
        fetcher: CacheInterface.RefreshFetcher<T>? = null
    ): CacheResult<T> = runBlocking {
        // Blocks the calling thread until the suspend lookup, including any fetcher refresh,
        // finishes; interrupting that thread while it waits surfaces as InterruptedException.
        getCache(group, cacheKey, typeInfo, fetcher)
    }

    /** Save/update cache. */
    suspend fun <T : Any> saveCache(
        group: String,
        cacheKey: Any,
        data: T?,
        typeInfo: TypeReference<T>
    ): Long

    /** Save/update cache (blocking). */
    @Throws(InterruptedException::class)
    fun <T : Any> saveCacheBlocking(
        group: String,
        cacheKey: String,
        data: T?,
        typeInfo: TypeReference<T>
    ): Long = runBlocking {
        // Blocks the calling thread until the save completes. The String key is passed through
        // unchanged to the suspend save, which accepts any key type.
        saveCache(group, cacheKey, data, typeInfo)
    }

    /** Get active datasource for querying. */
    fun getCacheSource(): ICacheSource?
}
