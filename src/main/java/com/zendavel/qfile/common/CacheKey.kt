package com.zendavel.qfile.common

object CacheKey {
    /**
     * The key an image loaded for the file at [path] is cached under; [version] (its modification
     * time) makes a changed file get a new key.
     */
    fun getCacheKey(path: String, version: String): String = "$path@$version"
}
