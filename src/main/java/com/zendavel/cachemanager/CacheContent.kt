package com.zendavel.cachemanager

/**
 * One cache entry as held in memory: its data, when it was made and stored, and how it was fetched.
 * cacheTimeMs is -1 while nothing has been stored.
 */
data class CacheContent<out Key, out Data>(
    val groupId: String,
    val key: Key,
    val data: Data?,
    val createTimeMs: Long,
    val cacheTimeMs: Long = -1L,
    val state: CacheState = CacheState.NoCache,
    val fetchState: FetchState = FetchState.None,
    val lastFetchTimeMs: Long = -1L
) {
    enum class CacheState { NoCache, Cached }

    /**
     * Plain values, not an enum: a listener handles only the states it cares for, and each value
     * has the type FetchState, so a variable set to one can take another.
     */
    class FetchState private constructor(val name: String) {
        override fun toString() = name

        companion object {
            val None = FetchState("None")
            val Fetching = FetchState("Fetching")
            val FetchFail = FetchState("FetchFail")
            val Success = FetchState("Success")
        }
    }
}
