package com.zendavel.cachemanager.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zendavel.cachemanager.ICacheSource

/**
 * The cache table as an [ICacheSource]. An entry too large for one row is stored as numbered
 * parts (see [CacheData.splitIfNeeded]) and joined again on read.
 */
@Dao
abstract class CacheDataDao : ICacheSource {

    @Query("SELECT * FROM STRING_CONTENT_CACHE WHERE groupId = :groupId AND cacheKey = :cacheKey ORDER BY part")
    abstract suspend fun getParts(groupId: String, cacheKey: String): List<CacheData>

    @Query("SELECT * FROM STRING_CONTENT_CACHE WHERE groupId = :groupId ORDER BY cacheKey, part")
    abstract suspend fun getGroup(groupId: String): List<CacheData>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertAll(rows: List<CacheData>): List<Long>

    @Query("DELETE FROM STRING_CONTENT_CACHE WHERE groupId = :groupId AND cacheKey = :cacheKey")
    abstract suspend fun deleteOne(groupId: String, cacheKey: String)

    @Query("SELECT COUNT(*) FROM STRING_CONTENT_CACHE")
    abstract suspend fun getTotalCount(): Int

    @Query("DELETE FROM STRING_CONTENT_CACHE")
    abstract override suspend fun deleteAll()

    @Query("DELETE FROM STRING_CONTENT_CACHE WHERE type = :type")
    abstract override suspend fun deleteType(type: String)

    @Query("DELETE FROM STRING_CONTENT_CACHE WHERE groupId = :groupId")
    abstract override suspend fun deleteGroup(groupId: String)

    override suspend fun getData(groupId: String, cacheKey: String): CacheData? = join(getParts(groupId, cacheKey))

    override suspend fun insertOrUpdate(groupId: String, cacheKey: String, type: String, data: String, cacheTimeMs: Long): List<Long> {
        val old = getParts(groupId, cacheKey)
        deleteOne(groupId, cacheKey)
        return insertAll(CacheData(groupId = groupId, type = type, cacheKey = cacheKey, content = data,
            cacheTimeMs = cacheTimeMs).splitIfNeeded(old.map { it.id }))
    }

    override suspend fun deleteKey(groupId: String, cacheKey: String, deleteRelated: Boolean) {
        deleteOne(groupId, cacheKey)
        if (deleteRelated) {
            findRelatedCacheKeyAndContent(groupId, cacheKey).forEach { deleteOne(groupId, it.cacheKey) }
        }
    }

    override suspend fun deleteKeys(groupId: String, cacheKeys: Array<String>) {
        cacheKeys.forEach { deleteOne(groupId, it) }
    }

    /** Related entries are the other keys of the group that begin with this key (its children). */
    override suspend fun findRelatedCacheKeyAndContent(groupId: String, cacheKey: String): List<CacheData> =
        getGroup(groupId).filter { it.cacheKey != cacheKey && it.cacheKey.startsWith(cacheKey) }
            .groupBy { it.cacheKey }.values.mapNotNull { join(it) }

    /**
     * Moves the entry (and, with updateRelated, its related entries, whose key prefix is replaced)
     * to the new key. The callback gets (old key, new key, content, type) and may return another
     * (key, content) pair.
     */
    override suspend fun changeKey(groupId: String, oldKey: String, newKey: String, updateRelated: Boolean,
                                   dataUpdateCallback: ((String, String, String?, String?) -> Pair<String, String>?)?) {
        val entries = listOfNotNull(getData(groupId, oldKey)) +
                if (updateRelated) findRelatedCacheKeyAndContent(groupId, oldKey) else emptyList()
        entries.forEach { entry ->
            val movedKey = newKey + entry.cacheKey.removePrefix(oldKey)
            val (key, content) = dataUpdateCallback?.invoke(entry.cacheKey, movedKey, entry.content, entry.type)
                ?: (movedKey to entry.content)
            deleteOne(groupId, entry.cacheKey)
            insertOrUpdate(groupId, key, entry.type, content, entry.cacheTimeMs)
        }
    }

    private fun join(parts: List<CacheData>): CacheData? = when (parts.size) {
        0 -> null
        1 -> parts[0]
        else -> parts[0].copy(content = parts.joinToString("") { it.content }, part = 0)
    }
}
