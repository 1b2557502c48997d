/*
 * Builds the app-wide caches on one shared IO coroutine scope and registers JSON converters for
 * three value types on the generic cache manager. Kotlin runs property initializers and the init
 * block top to bottom when the object is first used. That order creates the scope before the
 * caches receive it and builds the manager before init registers converters on it. A separate
 * StateFlow holds the time of the last share-link change for observers.
 */
package com.zendavel.qfile.model.cache

import android.util.Log
import com.fasterxml.jackson.module.kotlin.readValue
import com.zendavel.cachemanager.CacheInterface.Deserializer
import com.zendavel.cachemanager.CacheInterface.Serializer
import com.zendavel.cachemanager.CacheManager
import com.zendavel.cachemanager.type.TypeReference
import com.zendavel.qfile.QfileApplication.Companion.applicationContext
import com.zendavel.qfile.common.JacksonUtil
import com.zendavel.qfile.common.LimitedList
import com.zendavel.qfile.common.toLimitedList
import com.zendavel.qfile.common.toSerializePair
import com.zendavel.qfile.data.DomainIpInfo
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.action.sharlink.ShareLinkItem
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.Pair

object QfileCache {

    private val mExceptionHandler = CoroutineExceptionHandler {_, throwable ->
        throwable.printStackTrace()
        Log.d("CacheManager", "Encounter error with coroutine exception !")
    }
    /**
     * SupervisorJob keeps one failed cache job from cancelling its siblings; the handler above
     * only logs what escapes them.
     */
    private val mScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + mExceptionHandler)

    val shareFileList = QfileFileListCache(applicationContext, mScope)
    val cloudObjCacheMgr = CloudObjCacheManager(applicationContext, mScope)
    val cloudSpaceCacheMgr = CloudSpaceCacheManager(applicationContext, mScope)
    val manager = CacheManager(applicationContext, mScope)

    init {
        val shareLinkListSerializer = object : Serializer<List<ShareLinkItem>> {
            override fun serialize(data: List<ShareLinkItem>): String {
                return JacksonUtil.jsonMapper.writeValueAsString(data)
            }
        }
        val shareLinkListDeserializer = object : Deserializer<List<ShareLinkItem>>{
            override fun deserialize(content: String): List<ShareLinkItem> {
                return JacksonUtil.jsonMapper.readValue(content)
            }
        }
        // Share-link lists are written as plain JSON arrays; Kotlin's reified readValue rebuilds
        // the element type on the way back.
        manager.registerTypeSerDes(null, object : TypeReference<List<ShareLinkItem>>() {}, shareLinkListSerializer, shareLinkListDeserializer)

        val domainIpSerilizer = object : Serializer<DomainIpInfo> {
            override fun serialize(data :DomainIpInfo): String {
                return JacksonUtil.jsonMapper.writeValueAsString(data)
            }
        }

        val domainIpDeserilizer = object : Deserializer<DomainIpInfo> {
            override fun deserialize(content: String): DomainIpInfo {
                return JacksonUtil.jsonMapper.readValue(content)
            }
        }
        manager.registerTypeSerDes(null, object : TypeReference<DomainIpInfo>(){}, domainIpSerilizer, domainIpDeserilizer)

        val nasFileListSerializer = object : Serializer<LimitedList<FileItem>> {
            override fun serialize(data: LimitedList<FileItem>): String {
                return JacksonUtil.jsonMapper.writeValueAsString(data.toSerializePair())
            }
        }

        val nasFileListDeserilizer = object : Deserializer<LimitedList<FileItem>>{
            override fun deserialize(content: String): LimitedList<FileItem> {
                // LimitedList is not written directly: it goes out as the Pair from
                // toSerializePair and comes back as Pair<Int, List<FileItem>>, so both helpers
                // must keep that shape.
                return JacksonUtil.jsonMapper.readValue<Pair<Int, List<FileItem>>>(content).toLimitedList()
            }
        }

        // Unlike the two registrations above, this one passes a name, "NasFileList".
        manager.registerTypeSerDes("NasFileList", object : TypeReference<LimitedList<FileItem>>(){}, nasFileListSerializer, nasFileListDeserilizer)
    }

    /**
     * Declared after init, so it is set only after the converters are registered, and it starts at
     * 0.
     */
    private val _sharelinkUpdateTimeMs = MutableStateFlow(0L)
    val sharelinkUpdateTimeMs = _sharelinkUpdateTimeMs as StateFlow<Long>

    /**
     * StateFlow ignores a value equal to the current one, so calling with 1000 and then 1000 again
     * notifies collectors only once.
     */
    fun notifyShareLinkContentChanged(listUpdateTime :Long = System.currentTimeMillis()) {
        _sharelinkUpdateTimeMs.value = listUpdateTime
    }
}
