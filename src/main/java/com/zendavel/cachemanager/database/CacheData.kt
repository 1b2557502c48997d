package com.zendavel.cachemanager.database

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

// Data class for Room entity
@Entity(
    tableName = CacheData.TABLE_NAME,
    indices = [Index(value = ["groupId", "cacheKey", "part"], unique = true)]
)
data class CacheData(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val groupId: String,
    val type: String,
    val cacheKey: String,
    val content: String,
    val cacheTimeMs: Long = System.currentTimeMillis(),
    val part: Int = 0,
)
{

    /**
     * Splits the content into numbered parts (starting at 1) when it is too large,
     * reusing the ids from [preservedIdList] by position where present.
     */
    fun splitIfNeeded(preservedIdList: List<Long>? = null): List<CacheData> {
        // Length times two approximates the UTF-16 byte size. For example, 1,000,001 chars gives
        // 2,000,002, which is over the limit, and chunking by 1,000,000 chars yields parts 1 and
        // 2.
        return if (content.length * 2 > WINDOW_LIMIT) {
            content.chunked(WINDOW_LIMIT / 2).mapIndexed { index, chunk ->
                val preserveId = preservedIdList?.getOrNull(index) ?: 0L
                copy(id = preserveId, content = chunk, part = index + 1)
            }
        } else {
            // An unsplit row keeps its own part value, 0 by default, while split rows number from
            // 1.
            listOf(this)
        }
    }

    companion object {
        const val TABLE_NAME = "STRING_CONTENT_CACHE"
        const val WINDOW_LIMIT = 2000000
    }
}
