/*
 * Fetches and caches pages of cloud objects inside one space, as a CloudLayerCacheManager for
 * CloudObject. loadLayer first checks that the key has a space id. It then builds the sort and
 * kind lists and, inside ensureValidToken, calls one of three API methods chosen by specialKey:
 * search results, the recycle bin, or a folder's children. Cached text is turned back into a layer
 * by deserializeContent. getRealSize counts only non-virtual entries, and no local re-sort is
 * applied.
 */
package com.zendavel.qfile.model.cache

import android.content.Context
import android.text.TextUtils
import com.fasterxml.jackson.core.JsonProcessingException
import com.zendavel.cloud.CloudLayer
import com.zendavel.cloud.CloudResult
import com.zendavel.cloud.QnapCloudApiWrapper
import com.zendavel.cloud.data.CloudObject
import com.zendavel.cloud.data.CloudSort
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.CoroutineScope

class CloudObjCacheManager(ctx: Context, scope: CoroutineScope) : CloudLayerCacheManager<CloudObject>(ctx, scope) {
    override fun getTypeName(): String {
        return "CloudObjectLayer"
    }

    override suspend fun loadLayer(api: QnapCloudApiWrapper, offset: Int, cacheKey: CloudCacheKey): CloudResult<CloudLayer<CloudObject>> {

        // An empty or null spaceId returns an Exception result at once, without any API call.
        if (TextUtils.isEmpty(cacheKey.spaceId)) {
            DebugLog.log("spaceId should not be empty")
            return CloudResult.Exception(IllegalArgumentException("spaceId should not be empty"))
        }

        return api.ensureValidToken {
            // Unless the requested sort is already a Kind sort, Kind(false) is put first and the
            // requested sort follows, e.g. a name sort becomes [Kind(false), name sort].
            val sorts = if (cacheKey.sort is CloudSort.Kind) {
                listOf(cacheKey.sort as CloudSort.Kind)
            } else {
                listOf(CloudSort.Kind(false), cacheKey.sort)
            }

            // With onlyFolder only folders are requested; otherwise both folders and files are
            // requested.
            val kinds = if(cacheKey.onlyFolder){
                listOf(CloudObject.Kind.Folder)
            } else {
                listOf(CloudObject.Kind.Folder,  CloudObject.Kind.File)
            }
            when (cacheKey.specialKey) {
                "virtual_path_search_result" -> {
                    // The query comes from cacheKey.extra, which must be a non-null String here or
                    // the cast throws; the page offset is passed as filter.
                    it.searchObjects(
                        spaceId = cacheKey.spaceId,
                        queries = listOf<String>(cacheKey.extra as String),
                        objectId = cacheKey.parentId,
                        filter = offset,
                        sorts = sorts,
                        kinds = kinds
                    )
                }
                "virtual_path_recycle_bin" -> {
                    // The recycle bin listing does not use parentId, and the offset goes in as
                    // cursor.
                    it.getRecycleBin(
                        spaceId = cacheKey.spaceId,
                        cursor = offset,
                        sorts = sorts,
                        kinds = kinds
                    )
                }
                else -> {

                    // Any other specialKey, including an empty one, lists the children of
                    // parentId, with the offset passed as filter.
                    it.getObjectLayer(
                        spaceId = cacheKey.spaceId,
                        objectId = cacheKey.parentId,
                        filter = offset,
                        sorts = sorts,
                        kinds = kinds
                    )
                }
            }
        }
    }
    @Throws(JsonProcessingException::class)
    override fun deserializeContent(content: String): CloudLayer<CloudObject> {
        return CloudLayer.toCloudObjectLayer(content)
    }

    // Virtual entries (ids starting with "virtual_path") are not counted
    override fun getRealSize(cloudLayer: CloudLayer<CloudObject>)
            = cloudLayer.filter { !it.id.startsWith("virtual_path") }.size

    /**
     * The layer is returned as loaded; its order comes only from the sorts sent in loadLayer.
     */
    override fun doLayerLocalSort(cloudLayer: CloudLayer<CloudObject>, cacheKey: CloudCacheKey): CloudLayer<CloudObject> {
       return cloudLayer
    }

}
