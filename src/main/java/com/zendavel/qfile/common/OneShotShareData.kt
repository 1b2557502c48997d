/*
 * Process-wide handoff map where the first getData for a key returns the value and removes it.
 */
package com.zendavel.qfile.common

object OneShotShareData {
    private val shareMap = mutableMapOf<String, Any>()
    fun putData(key: String, data: Any) {
        shareMap[key] = data
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getData(key: String): T {
        return (shareMap[key] as T).also {
            shareMap.remove(key)
        }
    }
}
