package com.zendavel.cachemanager;

/**
 * A cache entry's key: {@link #getKey()} is the text the entry is stored under within its group.
 */
public interface ICacheKey {
    String getKey();
}
