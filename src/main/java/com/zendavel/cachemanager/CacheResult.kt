package com.zendavel.cachemanager

/** What a lookup found: the data (null on a miss) and when it was stored (-1 on a miss). */
data class CacheResult<T>(val data: T?, val cacheTimeMs: Long = -1L, val fromFetcher: Boolean = false)
