/*
 * Shows cached search results under one folder and stores the search keyword on the result's cache
 * key. Starting or releasing the content clears that folder's earlier search cache, so old results
 * are not shown again.
 */
package com.zendavel.qfile.model.cloud

import com.zendavel.cloud.data.CloudObject
import com.zendavel.cloud.data.toPath
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.model.cache.CloudCacheKey
import com.zendavel.qfile.model.cache.QfileCache

class CloudSearchContentCached(searchFolder: CloudObject, searchFolderLevel: List<Path>, private val keyword :String)
    : ObjectContentsCached(searchFolder.qid, searchFolder.spaceId)
{
    override val rootFolder = searchFolder

    val rootFolderLevel = searchFolderLevel

    override fun launchCacheJob(pathContent: PathContent) {
        // 将搜索时使用的keyword存为扩展信息
        if (pathContent.cacheKey.specialKey == "virtual_path_search_result") {
            pathContent.cacheKey.extra = keyword
        }
        super.launchCacheJob(pathContent)
    }

    override fun startContentWith(folder: CloudObject, folderLevel: List<Path>?) {
        clearSearchCache()
        this._currentFolder.value = folder
        // The folder level passed in is ignored; the path always restarts with this single folder.
        super.startContentWith(folder, arrayListOf(folder.toPath()))
    }

    override fun release() {
        super.release()
        clearSearchCache()
    }

    /**
     * Clears the cached search result of the root folder
     */
    private fun clearSearchCache() {
        val cacheKey = CloudCacheKey(rootFolder.spaceId, rootFolder.id, "virtual_path_search_result")
        QfileCache.cloudObjCacheMgr.clear(this.currentQid, cacheKey, false)
    }

    override fun navigateToRoot() {
        // With three levels this calls navigateUp(2); with no level list it calls navigateUp(0).
        navigateUp((folderLevel.value?.size ?: 1) -1)
    }
}
