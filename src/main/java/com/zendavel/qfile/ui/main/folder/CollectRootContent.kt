/*
 * Mirrors the cached root folder list for one server into the view model's rootFolders and
 * progressType LiveData. It collects the cache flow with collectLatest, so a new emission cancels
 * handling of the previous one. With no cache and no fetch yet, it shows loading and invalidates
 * the key. With no cache and a failed fetch, it clears progress and publishes an empty list. With
 * cached data, it always publishes that data, then refreshes it if the data is older than the view
 * model. postValue is used throughout, so updates can come from any thread.
 */
package com.zendavel.qfile.ui.main.folder

import com.zendavel.cachemanager.CacheContent
import com.zendavel.qfile.model.cache.QfileCache
import com.zendavel.qfile.model.filebrowser.cache.ProgressType
import kotlinx.coroutines.flow.collectLatest

/**
 * cacheRootKeyItem must be set before this is called, because every !! below throws on null. The
 * call suspends for as long as the flow keeps emitting.
 */
suspend fun FolderRootContentFragment.SharedRemoteRootFolderVm.collectRootContent(serverId: String) {
    QfileCache.shareFileList.getCacheFlow(serverId, cacheRootKeyItem!!).collectLatest { cacheContent ->
        when (cacheContent.state) {
            CacheContent.CacheState.NoCache -> {
                when (cacheContent.fetchState) {
                    CacheContent.FetchState.None -> {
                        progressType.postValue(ProgressType.Loading)
                        QfileCache.shareFileList.invalidate(serverId, cacheRootKeyItem!!)
                    }
                    // A failed first fetch ends the loading state with an empty list, so the view
                    // shows no folders and keeps no spinner. Any other fetch state leaves both
                    // values unchanged.
                    CacheContent.FetchState.FetchFail -> {
                        progressType.postValue(ProgressType.None)
                        rootFolders.postValue(listOf())
                    }
                    else -> {
                    }
                }
            }
            CacheContent.CacheState.Cached -> {
                when (cacheContent.fetchState) {
                    CacheContent.FetchState.None -> {
                        rootFolders.postValue(cacheContent.data?.data ?: listOf())
                    }
                    CacheContent.FetchState.FetchFail -> {
                        rootFolders.postValue(cacheContent.data?.data ?: listOf())
                    }
                    CacheContent.FetchState.Success -> {
                        rootFolders.postValue(cacheContent.data?.data ?: listOf())
                    }
                }
                // Cache older than this view model: refresh it from the server
                if (createTime > cacheContent.cacheTimeMs && cacheContent.fetchState != CacheContent.FetchState.FetchFail) {
                    // Example: createTime 5000 and cacheTimeMs 3000 trigger a refresh. After a
                    // failed fetch there is no refresh, so a failure does not set off a new
                    // invalidate on every emission.
                    progressType.postValue(
                        ProgressType.RemoteFetching
                    )
                    QfileCache.shareFileList.invalidate(serverId, cacheRootKeyItem!!)
                } else {
                    progressType.postValue(ProgressType.None)
                }
            }
        }
    }
}
