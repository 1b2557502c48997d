/*
 * Fetches paged cloud listings into a shared-memory cache and leaves the loading, size counting
 * and sorting of each listing type to subclasses. fetchData first refuses to fetch when the
 * network state type is 0 or 1, reporting NoNetwork. It then starts at offset 0 when invalidating,
 * or otherwise continues from the previous layer's real size. Next it calls loadLayer, appends the
 * new page to earlier ones, and sorts the result with doLayerLocalSort. Results are mapped to
 * fetch states and CloudLoadFail reasons, and cached layers are serialized to JSON.
 */
package com.zendavel.qfile.model.cache

import android.content.Context
import com.zendavel.cachemanager.CacheContent
import com.zendavel.cachemanager.ShareMemoryCacheManager
import com.zendavel.cloud.CloudLayer
import com.zendavel.cloud.CloudResult
import com.zendavel.cloud.QnapCloudApiWrapper
import com.zendavel.cloud.toCloudLayer
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.cloud.CloudLoadFail
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.CoroutineScope

abstract class CloudLayerCacheManager<T> (
    ctx: Context,
    scope: CoroutineScope
) : ShareMemoryCacheManager<CloudCacheKey, CloudLayer<T>, CloudLoadFail>(ctx, scope) {

    override suspend fun fetchData(
        groupId: String,
        cacheKey: CloudCacheKey,
        invalidate: Boolean,
        previousData: CloudLayer<T>?
    ): ShareMemoryCacheManager.FetchResult<CloudLayer<T>, CloudLoadFail> {
        val currentType = QfileApplication.networkState.currentType
        if (currentType == 0 || currentType == 1) {
            return ShareMemoryCacheManager.FetchResult(CacheContent.FetchState.FetchFail, null, CloudLoadFail.NoNetwork)
        }

        // Without invalidate this is a load-more request, so nothing is fetched when there is no
        // previous layer or its end was already reached.
        val offset = if (invalidate) 0
        else {
            if (previousData == null || previousData.isEndReached) {
                return ShareMemoryCacheManager.FetchResult(CacheContent.FetchState.None, null)
            }
            getRealSize(previousData)
        }

        DebugLog.log("Fetch groupId:$groupId, key: $cacheKey, offset: $offset")

        // The API is chosen by groupId, so each group fetches through its own session.
        val api = RemoteSessionManager.getCloudApi(groupId)

        val result = loadLayer(api, offset, cacheKey)
        val showLayer = (result as? CloudResult.Success)?.data ?: CloudLayer()

        return when (result) {
            is CloudResult.Success -> {
                // Loading more pages appends the new page to the previously cached items
                val newData = if (previousData != null && !invalidate) {
                    // A new list is built instead of changing the cached layer; 50 cached items
                    // plus a 20-item page give 70, with the cursor and end flag taken from the new
                    // page.
                    val list = ArrayList<T>()
                    list.addAll(previousData.data)
                    list.addAll(showLayer.data)
                    list.toCloudLayer(showLayer.cursor, showLayer.isEndReached)
                } else {
                    showLayer
                }.run { doLayerLocalSort(this, cacheKey) }
                ShareMemoryCacheManager.FetchResult(CacheContent.FetchState.Success, newData, null)
            }
            is CloudResult.Error -> ShareMemoryCacheManager.FetchResult(CacheContent.FetchState.FetchFail, previousData, CloudLoadFail.NotSpecified)
            is CloudResult.InvalidToken -> ShareMemoryCacheManager.FetchResult(CacheContent.FetchState.FetchFail, null, CloudLoadFail.InvalidToken)
            else -> ShareMemoryCacheManager.FetchResult(CacheContent.FetchState.FetchFail, null, CloudLoadFail.NotSpecified)
        }
    }

    override fun serializeData(data: CloudLayer<T>): String {
        return CloudLayer.toJsonString(data)
    }

    /**
     * Only an exact key match counts as related, so the Folder: and ALL: keys for the same folder
     * stay separate.
     */
    override fun isRelatedKey(key: String, toBeCheckedKey: String): Boolean {
        return key == toBeCheckedKey
    }

    protected abstract suspend fun loadLayer(api: QnapCloudApiWrapper, offset: Int, cacheKey: CloudCacheKey): CloudResult<out CloudLayer<T>>
    /**
     * Its value becomes the offset for the next page request.
     */
    protected abstract fun getRealSize(cloudLayer: CloudLayer<T>): Int
    protected abstract fun doLayerLocalSort(cloudLayer: CloudLayer<T>, cacheKey: CloudCacheKey): CloudLayer<T>
}
