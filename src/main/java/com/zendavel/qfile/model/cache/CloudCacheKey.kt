/*
 * Identifies a cached cloud listing by space, parent and folder-only flag, and turns them into the
 * string key the cache uses.
 */
package com.zendavel.qfile.model.cache

import com.zendavel.cachemanager.ICacheKey
import com.zendavel.cloud.data.CloudSort

class CloudCacheKey(
    val spaceId: String = "",
    val parentId: String = "",
    val specialKey: String = "",
    var sort: CloudSort = CloudSort.Name(),
    val onlyFolder: Boolean = false,
    var extra: Any? = null
) : ICacheKey {

    companion object {
        const val PREFIX_ALL: String = "ALL:"
        const val PREFIX_FOLDER: String = "Folder:"
    }

    override fun getKey(): String {
        // A non-empty specialKey replaces parentId, so space "s1", specialKey "recent" and
        // onlyFolder true give "Folder:s1_recent"; sort and extra never enter the key.
        val parentId = if (specialKey.isEmpty()) parentId else specialKey
        return "${if (onlyFolder) PREFIX_FOLDER else PREFIX_ALL}${spaceId}_$parentId"
    }

    override fun toString(): String {
        return getKey()
    }
}
