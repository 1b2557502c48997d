package com.zendavel.cachemanager

interface CacheInterface {
    interface Serializer<T> {
        fun serialize(data: T): String
    }

    interface Deserializer<T> {
        fun deserialize(content: String): T
    }

    /** Cache-aside source: tells whether a stored entry is stale and fetches a fresh one. */
    interface RefreshFetcher<T> {
        fun isExpired(cacheTimeMs: Long): Boolean
        suspend fun fetch(): T?
    }
}
