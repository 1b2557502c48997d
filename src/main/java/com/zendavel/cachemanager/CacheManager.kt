/*
 * Serves typed entries from a memory map first and from the persistent source on a miss,
 * deserializing stored text with the SerDes registered for the requested type. Each value found in
 * the source is also put in memory. When a fetcher is given and nothing was found or the entry is
 * stale, getCache fetches and stores the result through saveCache, which writes to both layers.
 * One Mutex guards both layers. The fetch runs outside it, so a slow fetch does not block other
 * calls. Entries match on group, key text and type alias, so reading a key with another registered
 * type misses.
 */
package com.zendavel.cachemanager

import android.content.Context
import com.zendavel.cachemanager.type.TypeReference
import com.zendavel.cachemanager.util.CacheUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Typed key/value cache: a memory layer over a persistent [ICacheSource] (the Room cache table by
 * default). Types are stored as text through the serializers registered per [TypeReference].
 */
class CacheManager(ctx: Context, @Suppress("unused") private val scope: CoroutineScope? = null,
                   cacheSource: ICacheSource? = null) : ICacheManager {

    private class SerDes(val alias: String, val serializer: CacheInterface.Serializer<Any>?,
                         val deserializer: CacheInterface.Deserializer<Any>?)

    private class MemoryEntry(val typeName: String, val data: Any, val cacheTimeMs: Long)

    private val source: ICacheSource = cacheSource ?: CacheUtil.getDefaultCacheDatabase(ctx).cacheTable()
    /**
     * Guarded by synchronized rather than the Mutex, because registration is not a suspend call.
     */
    private val serDes = mutableMapOf<java.lang.reflect.Type, SerDes>()
    private val memory = mutableMapOf<Pair<String, String>, MemoryEntry>()
    private val mutex = Mutex()

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> registerTypeSerDes(typeAlias: String?, typeInfo: TypeReference<T>?,
                                              serializer: CacheInterface.Serializer<in T>?,
                                              deserializer: CacheInterface.Deserializer<T>?) {
        typeInfo ?: return
        synchronized(serDes) {
            // Registering a type again replaces its entry. The alias defaults to the type name and
            // is stored with each row, so changing it makes older rows unreadable as that type.
            serDes[typeInfo.type] = SerDes(typeAlias ?: typeInfo.typeName,
                serializer as CacheInterface.Serializer<Any>?, deserializer as CacheInterface.Deserializer<Any>?)
        }
    }

    private fun serDesOf(typeInfo: TypeReference<*>): SerDes =
        synchronized(serDes) { serDes[typeInfo.type] }
            ?: throw IllegalArgumentException("No serializer registered for ${typeInfo.typeName}")

    /** Keys are compared by their text: an [ICacheKey]'s key, else toString(). */
    private fun keyText(cacheKey: Any): String = if (cacheKey is ICacheKey) cacheKey.key else cacheKey.toString()

    @Suppress("UNCHECKED_CAST")
    override suspend fun <T : Any> getCache(group: String, cacheKey: Any, typeInfo: TypeReference<T>,
                                            fetcher: CacheInterface.RefreshFetcher<T>?): CacheResult<T> {
        val key = keyText(cacheKey)
        val ser = serDesOf(typeInfo)
        var found: CacheResult<T> = mutex.withLock {
            val mem = memory[group to key]
            // A memory entry stored under another alias is ignored, and the source is checked
            // instead.
            if (mem != null && mem.typeName == ser.alias) {
                CacheResult(mem.data as T, mem.cacheTimeMs)
            } else {
                val row = source.getData(group, key)
                val data = if (row != null && row.type == ser.alias) {
                    // A missing deserializer or one that throws counts as a miss; the stored row
                    // is left in place.
                    try { ser.deserializer?.deserialize(row.content) as T? } catch (e: Exception) { null }
                } else null
                if (row != null && data != null) {
                    memory[group to key] = MemoryEntry(ser.alias, data, row.cacheTimeMs)
                    CacheResult(data, row.cacheTimeMs)
                } else CacheResult(null)
            }
        }
        // When the fetch returns null, the cached result is returned even if it is stale.
        if (fetcher != null && (found.data == null || fetcher.isExpired(found.cacheTimeMs))) {
            val fresh = fetcher.fetch()
            if (fresh != null) {
                // The time saveCache stored the data becomes the result's cache time.
                found = CacheResult(fresh, saveCache(group, cacheKey, fresh, typeInfo), true)
            }
        }
        return found
    }

    /** Stores the data (null removes the entry) and returns the time it was stored. */
    override suspend fun <T : Any> saveCache(group: String, cacheKey: Any, data: T?, typeInfo: TypeReference<T>): Long {
        val key = keyText(cacheKey)
        val ser = serDesOf(typeInfo)
        val now = System.currentTimeMillis()
        mutex.withLock {
            if (data == null) {
                memory.remove(group to key)
                source.deleteKey(group, key, false)
            } else {
                // Serializing happens before any write, so a missing serializer throws and leaves
                // both layers unchanged.
                val text = ser.serializer?.serialize(data)
                    ?: throw IllegalArgumentException("No serializer registered for ${typeInfo.typeName}")
                source.insertOrUpdate(group, key, ser.alias, text, now)
                // Memory keeps the object passed in, not a deserialized copy, so later reads
                // return this same instance until it is evicted or replaced.
                memory[group to key] = MemoryEntry(ser.alias, data, now)
            }
        }
        return now
    }

    override fun getCacheSource(): ICacheSource = source
}
