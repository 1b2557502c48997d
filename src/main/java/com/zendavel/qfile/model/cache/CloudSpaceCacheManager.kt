/*
 * Caches the list of cloud spaces, paging it through the API cursor and re-sorting cached layers
 * on the device. loadLayer handles only plain keys, and any specialKey yields an Exception result.
 * doLayerLocalSort rewrites the layer's data in place using doSortBy. getCacheContentDirectly
 * skips the base manager: it reads one entry from the default cache database and deserializes it.
 */
package com.zendavel.qfile.model.cache

import android.content.Context
import com.zendavel.cachemanager.CacheContent
import com.zendavel.cachemanager.util.CacheUtil
import com.zendavel.cloud.CloudLayer
import com.zendavel.cloud.CloudResult
import com.zendavel.cloud.QnapCloudApiWrapper
import com.zendavel.cloud.data.CloudSpace
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.data.cloud.action.doSortBy
import kotlinx.coroutines.CoroutineScope

class CloudSpaceCacheManager(ctx: Context, scope: CoroutineScope) : CloudLayerCacheManager<CloudSpace>(ctx, scope) {
    override fun getTypeName(): String {
        return "CloudSpaceLayer"
    }

    override suspend fun loadLayer(api: QnapCloudApiWrapper, offset: Int, cacheKey: CloudCacheKey): CloudResult<CloudLayer<CloudSpace>> {

        // Any non-empty specialKey is rejected before a token check or network call.
        if (cacheKey.specialKey.isNotEmpty()) {
            CloudLayer<CloudSpace>().let {
                return CloudResult.Exception(IllegalArgumentException("specialKey")) // todo 處理特殊 key case
            }
        }

        return api.ensureValidToken {
            // Only the key's own sort is sent; no Kind sort is added in front.
            it.getSpaceLayer(sorts = listOf(cacheKey.sort), cursor = offset)
        }
    }

    /**
     * Every entry counts toward the size, with nothing filtered out.
     */
    override fun getRealSize(cloudLayer: CloudLayer<CloudSpace>) = cloudLayer.size
    
    override fun deserializeContent(content: String): CloudLayer<CloudSpace> {
        return CloudLayer.toCloudSpaceLayer(content)
    }

    override fun doLayerLocalSort(cloudLayer: CloudLayer<CloudSpace>, cacheKey: CloudCacheKey): CloudLayer<CloudSpace> {
        val sortedSpaceList = cloudLayer.doSortBy(cacheKey.sort)
        // The sorted list is built before clear runs, while the data is still present. The same
        // layer object is then filled again and returned, so the caller's instance is changed.
        cloudLayer.data.clear()
        cloudLayer.data.addAll(sortedSpaceList)
        return cloudLayer
    }


    // Reads the cached layer straight from the cache database
    suspend fun getCacheContentDirectly(groupId: String, cacheKey: CloudCacheKey) : CacheContent<CloudCacheKey, CloudLayer<CloudSpace>> {
        // The entry is looked up by groupId and the key's string form.
        val cacheInfo = CacheUtil.getDefaultCacheDatabase(QfileApplication.applicationContext).cacheTable().getData(
            groupId, cacheKey.key)
        // On a miss, the content has a null layer and the current time, and the constructor's
        // default state.
        if (cacheInfo == null) {
            return CacheContent(groupId, cacheKey, null, System.currentTimeMillis())
        }
        val cloudObjectLayer : CloudLayer<CloudSpace>? = deserializeContent(cacheInfo.content)
        // On a hit, the content is marked Cached and holds both the current time and the stored
        // cacheTimeMs.
        return CacheContent(groupId, cacheKey, cloudObjectLayer, System.currentTimeMillis(), cacheInfo.cacheTimeMs, CacheContent.CacheState.Cached)

    }
}
