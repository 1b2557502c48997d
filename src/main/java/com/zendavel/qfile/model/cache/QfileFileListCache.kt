/*
 * Loads a NAS folder listing page by page into a shared-memory cache keyed by FileItemCacheKey,
 * and stores each entry as JSON through CgiCacheData. fetchData picks the item range to load: it
 * restarts from zero on invalidate, or continues after the cached items until the cached size
 * reaches the total. It then gets a QfileApi for the server group from getAvailableApi and calls
 * loadFolderList. Special keys return a whole list in one call. Ordinary folders are fetched one
 * page at a time, and fetchData appends each page to the previous data, or keeps the previous data
 * when the load fails.
 */
package com.zendavel.qfile.model.cache

import android.content.Context
import android.util.Log
import com.fasterxml.jackson.core.JsonProcessingException
import com.zendavel.cachemanager.CacheContent
import com.zendavel.cachemanager.ShareMemoryCacheManager
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.commom.ext.isValidFW
import com.zendavel.qfile.common.LimitedList
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.emptyLimitedList
import com.zendavel.qfile.common.toLimitedList
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.model.filebrowser.BaseRemoteContent
import com.zendavel.qfile.model.filebrowser.RemoteLoadFail
import com.zendavel.qfile.model.filebrowser.RemoteLoadFail.CannotConnectToRemoteServer
import com.zendavel.qfile.model.filebrowser.RemoteLoadFail.FolderNotExist
import com.zendavel.qfile.model.filebrowser.RemoteLoadFail.HybridMountUploadFail
import com.zendavel.qfile.model.filebrowser.RemoteLoadFail.NoNetwork
import com.zendavel.qfile.model.filebrowser.RemoteLoadFail.NotSpecify
import com.zendavel.qfile.model.filebrowser.RemoteLoadFail.PermissionDenied
import com.zendavel.qfile.model.filebrowser.RemoteLoadFail.SessionVerifyFail
import com.zendavel.qfile.model.questionnaire.QfileQuestionnaires
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.FailReason
import com.zendavel.qfile.repository.filestation.QfileApi
import kotlinx.coroutines.CoroutineScope

/**
 * Type parameters: the cache key, the stored payload (CgiCacheData) and the error type
 * (RemoteLoadFail) that is reported with each FetchResult.
 */
class QfileFileListCache(ctx: Context, scope: CoroutineScope) : ShareMemoryCacheManager<FileItemCacheKey, CgiCacheData, RemoteLoadFail>(ctx, scope) {

    @Throws(JsonProcessingException::class)
    override fun deserializeContent(content: String): CgiCacheData {
        // A JsonProcessingException from parsing is not caught here and propagates to the caller.
        val data = CgiCacheData.toData(content)
        return CgiCacheData(data)
    }

    override fun serializeData(data: CgiCacheData): String {
        return CgiCacheData.toJsonString(data.data)
    }

    /**
     * Explicitly list the page size for each kind of cacheKey here.
     */
    private fun itemsPerFetch(cacheKey: FileItemCacheKey): Int {
        // A folder-only key loads 2000 items per page and any other key loads 500, so the first
        // full-listing fetch covers 0..499.
        return if (cacheKey.onlyFolder) 2000 else 500
    }

    override fun getTypeName() : String {
        return "NasFileList"
    }

    override suspend fun fetchData(
        groupId: String,
        cacheKey: FileItemCacheKey,
        invalidate: Boolean,
        previousData: CgiCacheData?
    ): FetchResult<CgiCacheData, RemoteLoadFail> {
        val range = when {
            // Example for a full listing with 500 items cached out of a total of 1200: the else
            // branch gives the range 500..999. The upper bound is capped at the total.
            invalidate -> IntRange(0, itemsPerFetch(cacheKey) - 1)
            // Without invalidate and with no cached data, nothing is loaded and the state is None.
            previousData == null -> return FetchResult(CacheContent.FetchState.None, null)
            // The cached list already holds the full total, so there is no further page to load.
            previousData.data.size >= previousData.data.total -> return FetchResult(CacheContent.FetchState.None, null)
            else -> {
                IntRange(previousData.data.size, (previousData.data.size + itemsPerFetch(cacheKey) - 1).coerceAtMost(previousData.data.total))
            }
        }
        Log.i("CacheTest", "Fetch groupId:$groupId, key: $cacheKey, range: $range")

        var fetchState = CacheContent.FetchState.Success
        var fetchError: RemoteLoadFail? = null
        var newData: CgiCacheData
        // With no API, the error depends on networkState.currentType: a value of 1 gives NoNetwork
        // and any other value gives SessionVerifyFail. Both cases keep the previous items, or an
        // empty list when there are none.
        val api = getAvailableApi(groupId) ?: return if (QfileApplication.networkState.currentType == 1) {
            fetchState = CacheContent.FetchState.FetchFail
            fetchError = NoNetwork
            newData = previousData?.let { CgiCacheData(it.data) } ?: CgiCacheData(emptyLimitedList())
            FetchResult(fetchState, newData, fetchError)
        } else {
            fetchState = CacheContent.FetchState.FetchFail
            fetchError = SessionVerifyFail
            newData = previousData?.let { CgiCacheData(it.data) } ?: CgiCacheData(emptyLimitedList())
            FetchResult(fetchState, newData, fetchError)
        }

        newData = run {
            // successCall is true only for the paged folder path. All special keys return false.
            val (newFiles, fail, successCall) = loadFolderList(api, range, cacheKey)

            var realError = false
            // a result counts as valid when it has no error or a folder related error
            val validResult = when (fail) {
                FolderNotExist,
                PermissionDenied,
                CannotConnectToRemoteServer,
                HybridMountUploadFail -> {
                    // Folder-related failures count as valid, so usage is still recorded.
                    // realError then makes the cache hold an empty list.
                    realError = true
                    true
                }
                null -> true
                else -> false
            }
            if (validResult) {
                // This runs for every valid result, including the folder-related failures.
                QfileQuestionnaires.recordFunctionUsage("QFile File Browse satisfaction")
            }

            if (successCall) {
                if (realError) {
                    // The error is reported, but fetchState stays Success and the cached items are
                    // replaced by an empty list.
                    fetchError = fail
                    return@run CgiCacheData(emptyLimitedList())
                }
                if (validResult) {
                    // The first page, or a forced reload, replaces the cache with the new page
                    // alone.
                    if (previousData == null || invalidate) {
                        fetchError = fail
                        return@run CgiCacheData(newFiles)
                    }
                    // log only when the new page directly continues the cached list
                    if (previousData.data.total != newFiles.total) {
                        //donothing
                    } else if (previousData.data.size != range.first) {
                        //donothing
                    } else {
                        Log.i("CacheTest", "Content size the same do Merge")
                    }
                    // The merged list is the previous items followed by the new page, with the
                    // total taken from the new page. For example, 500 cached plus 500 new with a
                    // total of 1200 gives 1000 items and a total of 1200.
                    val dataList = mutableListOf<FileItem>()
                    dataList.addAll(previousData.data)
                    dataList.addAll(newFiles)
                    return@run CgiCacheData(dataList.toLimitedList(newFiles.total))
                } else {
                    // An invalid result keeps the previous items and marks the fetch as failed.
                    fetchState = CacheContent.FetchState.FetchFail
                    fetchError = fail
                    return@run previousData?.let { CgiCacheData(it.data) } ?: CgiCacheData(newFiles)
                }
            } else if (!validResult) {
                fetchState = CacheContent.FetchState.FetchFail
                fetchError = fail
                previousData?.let { CgiCacheData(it.data) } ?: CgiCacheData(newFiles)
            } else {
                CgiCacheData(newFiles)
            }
        }
        return FetchResult(fetchState, newData, fetchError)
    }

    private suspend fun loadFolderList(
        api: QfileApi,
        range: IntRange,
        cacheKey: FileItemCacheKey
    ): Triple<LimitedList<FileItem>, RemoteLoadFail?, Boolean> {
        val folder = cacheKey.file

        // Special keys ignore the range and return their complete list from a single call.
        if (cacheKey.specialKey.isNotEmpty()) {
            return when (cacheKey.specialKey) {
                "ShareFolderRoot" -> {
                    val res = BaseRemoteContent.getShareRoot(api, cacheKey.file, false, true)
                    // A true first element of the pair returned by getShareRoot is reported as
                    // SessionVerifyFail.
                    val loadFail = if (res.first) SessionVerifyFail else null
                    Triple(res.second.toLimitedList(), loadFail, false)
                }
                "TeamFolderRoot" -> {
                    val rootFolder = cacheKey.file
                    val directoryList = rootFolder.parentPath?.toMutableList() ?: mutableListOf()
                    directoryList.add(rootFolder.path)
                    // A Fail result yields an empty list with no error, and an Error result yields
                    // SessionVerifyFail.
                    val cgiResult = api.qsync.getTeamFolders(QfileApi.QsyncApi.EventType.ShareWithMe)
                    when (cgiResult) {
                        is CgiResult.Success -> {
                            // Each team folder gets as its parent path the key folder's parent
                            // path followed by the key folder itself.
                            val parentPath = folder.parentPath?.toMutableList() ?: mutableListOf()
                            parentPath.add(folder.path)
                            // forEach returns Unit, so the following let runs whenever data is
                            // non-null and the list is returned without a Fail.
                            cgiResult.data?.forEach { fileItem ->
                                fileItem.parentPath = parentPath
                            }?.let {
                                cgiResult.data?.toLimitedList()?.let {
                                    return Triple(it, null, false)
                                }
                            }
                            Triple(emptyLimitedList(), null, false)
                        }
                        is CgiResult.Fail -> {
                            Triple(emptyLimitedList(), null, false)
                        }
                        is CgiResult.Error -> {
                            Triple(emptyLimitedList(), SessionVerifyFail, false)
                        }
                    }
                }
                "MyFavoriteRoot" -> {
                    val cgiResult = api.getMyFavorite()
                    // Only an Error result maps to SessionVerifyFail. A Fail result gives an empty
                    // list with no error.
                    var loadFail = when (cgiResult) {
                        is CgiResult.Error -> SessionVerifyFail
                        else -> null
                    }
                    val pathArray = if (cgiResult is CgiResult.Success) cgiResult.data else null
                    if (pathArray != null) {
                        // Each favorite is re-parented under the key folder, in the same way as
                        // the team folders.
                        val parentPath = folder.parentPath?.toMutableList() ?: mutableListOf()
                        parentPath.add(folder.path)

                        for (list in pathArray) {
                            list.parentPath = parentPath
                        }
                        val newFiles = pathArray?.toLimitedList()
                        if (newFiles != null) {
                            return Triple(newFiles, loadFail, false)
                        }
                    }
                    return Triple(emptyLimitedList(), loadFail, false)
                }
                "ShareFolderRoot But only Writable folder" -> {
                    // This is the same as the share root branch, except that the third argument
                    // passed to getShareRoot is true.
                    val res = BaseRemoteContent.getShareRoot(api, cacheKey.file, true, true)
                    val loadFail = if (res.first) SessionVerifyFail else null
                    Triple(res.second.toLimitedList(), loadFail, false)
                }
                else -> {
                    // invalid key, return empty result
                    Triple(emptyLimitedList(), null, false)
                }
            }
        } else {
            // On later pages of the Qsync root the cached team-folder entry is not part of the server offset
            val serverOffset = if (range.first > 0 && folder.type is Type.Folder.ShareRoot.QsyncRoot && isValidFW(api.info.firmware, "4.3.0")) range.first - 1 else range.first
            // The folder-only call passes the offset and the hidden-file setting but no count. The
            // full listing passes the range length and needs sort and direction to be non-null,
            // otherwise the !! throws.
            val fileListResult = if (cacheKey.onlyFolder) {
                api.list.getFolderList(folder, serverOffset, Settings().showHiddenFile)
            } else {
                api.list.getFilesInFolder(folder, serverOffset, range.last - range.first + 1, cacheKey.sort!!, cacheKey.direction!!)
            }

            var loadFail: RemoteLoadFail? = null
            var newFiles: LimitedList<FileItem>
            when(fileListResult) {
                is CgiResult.Success -> {
                    newFiles = fileListResult.data ?: emptyLimitedList()
                }
                is CgiResult.Fail -> {
                    // A Fail whose reason is not a FileActionError is reported as NotSpecify.
                    val reason = fileListResult.failReason as? FailReason.FileActionError
                    // This default also applies when the FileActionError status is not one of the
                    // three mapped cases.
                    loadFail = NotSpecify
                    if (reason != null) {
                        loadFail = when(reason.status) {
                            is FileAction.Status.FileNotExist -> FolderNotExist
                            is FileAction.Status.PermissionDenied -> PermissionDenied
                            is FileAction.Status.RemoteServerConnectFail -> CannotConnectToRemoteServer
                            else -> NotSpecify
                        }
                    }
                    newFiles = emptyLimitedList()
                }
                is CgiResult.Error -> {
                    // An Error result always counts as a session failure, whatever it carries.
                    loadFail = SessionVerifyFail
                    newFiles = emptyLimitedList()
                }
            }

            // Qsync root also lists the team folder entry on supported firmware
            if (folder.type is Type.Folder.ShareRoot.QsyncRoot) {
                val list = mutableListOf<FileItem>()
                var addCount = 0
                // The team-folder entry is prepended, on the first page only, when isValidFW
                // accepts the firmware against 4.3.0.
                if (isValidFW(api.info.firmware, "4.3.0")) {
                    if (range.first == 0) list.add(0, FileItem(Path.from("", ".Qtf_TeamFolder"), parentPath = (folder.parentPath?.toMutableList() ?: mutableListOf<Path>()).apply { add(folder.path) }, source = Source.Remote.QTS(), type = Type.Folder.ShareRoot.QsyncRoot.TeamFolderRoot, isReadOnly = true))
                    // The count is raised on every page, not just the first, so the total always
                    // includes the entry. For example, a server total of 800 gives a cached total
                    // of 801.
                    addCount++
                }
                list.addAll(newFiles)
                newFiles = (list).toLimitedList(newFiles.total + addCount)
            }

            // true marks a paged folder listing, which lets fetchData merge the page and handle
            // folder errors.
            return Triple(newFiles, loadFail, true)
        }
    }

    /**
     * Returns null when the server is unknown or no session is obtained. The session is awaited
     * before the API is built from it.
     */
    private suspend fun getAvailableApi(serverUid: String): QfileApi? {
        val loginModel =
            ServerConnectionManager.getServerSuspend(serverUid) ?: return null
        val session = QfileApplication.sessionModel.obtainSessionAsync(serverUid)?.await()

        session?.session?.let {
            val api = QfileApi.createApi(it)
            return api
        } ?: return null
    }

    override fun isRelatedKey(key: String, toBeCheckedKey: String): Boolean {
        // No key is ever treated as related to another.
        return false
    }
}
