/*
 * Backs a screen of share links by keeping two observable lists: links the user created and links
 * shared with the user. It fills them first from the on-disk cache, then from the server, and
 * writes each successful fetch back to the cache. A single fetchingJob tracks the running list
 * fetch so refresh, sort and background refresh can cancel it or skip a new one, while a separate
 * job tracks deletions. Domain and IP data fetched alongside the lists feed createAllLinks, which
 * builds LAN and WAN URLs for one link and fills shareContent. Selection in action mode is kept as
 * a set of item references, reached by index through getList.
 */
package com.zendavel.qfile.ui.main.share.sharelink

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zendavel.cachemanager.type.TypeReference
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.getExternalPortDefaultValue
import com.zendavel.qfile.common.ext.getInternalPortDefaultValue
import com.zendavel.qfile.common.ext.parentPath
import com.zendavel.qfile.common.ext.toLiveData
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.DomainIpInfo
import com.zendavel.qfile.data.LinksSort
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.getTypeFrom
import com.zendavel.qfile.data.file.action.sharlink.CreatedLink
import com.zendavel.qfile.data.file.action.sharlink.CreatedLinkType
import com.zendavel.qfile.data.file.action.sharlink.ShareLinkItem
import com.zendavel.qfile.data.file.sharelinkmanagement.ShareLinkAllData
import com.zendavel.qfile.model.cache.QfileCache
import com.zendavel.qfile.model.filebrowser.RemoteLoadFail
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.ApiConst
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filestation.QfileApiShareDataManager
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.get_share_list.GetShareLinkList
import com.zendavel.qfile.ui.viewmodels.RefreshControl2
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.base.wrapper2.login.process.SessionState
import com.lanmetro.common.library.util.QCL_QNAPCommonResource
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import java.util.Locale

class LinksViewModel : ViewModel(), RefreshControl2 {

    /**
     * Cache keys; the two list keys share the "Sharelink" prefix and are saved per main server id.
     */
    companion object {
        private const val KEY_CACHE_PARENT = "Sharelink"
        private const val KEY_CACHE_BY_ME = "$KEY_CACHE_PARENT: Shared by me"
        private const val KEY_CACHE_WITH_ME = "$KEY_CACHE_PARENT: shared with me"

        private const val KEY_CACHE_DOMAIN = "DomainIPCache"
    }

    lateinit var currentSort: LinksSort

    // Set after the share links have been fetched successfully
    var dataFetchTime = 0L

    /**
     * Replaced from several coroutines; refreshContent and doSort cancel it, while
     * backgroundRefresh only checks whether it is still active.
     */
    @Volatile
    var fetchingJob: Job? = null

    /**
     * Gates all selection methods and decides whether doSort starts a new fetch.
     */
    @Volatile
    private var inActionMode = false

    /**
     * Holds only the delete coroutine, which cancel() stops; list fetches use fetchingJob instead.
     */
    private var job: Job? = null

    val sessions: SessionModel = QfileApplication.sessionModel

    val context: Context = QfileApplication.applicationContext

    private var mEnableCloudLink = false
    private var mIsWanUrlLink = false
    /**
     * Defaults that doSort falls back on when called without arguments.
     */
    var compareType: LinksSort = LinksSort.LinksName
    var compareDirection: Direction = Direction.ASC

    /**
     * Both lists start with no value; doSort and deleteLinks use !! on them, so a cache load or a
     * fetch must have filled them first.
     */
    val shareByMeList: MutableLiveData<List<ShareLinkItem>> = MutableLiveData()
    val linkWithMeList: MutableLiveData<List<ShareLinkItem>> = MutableLiveData()

    val mDomainIpInfo: MutableLiveData<DomainIpInfo?> = MutableLiveData(null)

    var itemList: List<FileItem> = emptyList()

    private val _isLoading = MutableLiveData<Boolean>()
    override val isLoading: LiveData<Boolean> = _isLoading.toLiveData()

    private val _isRefreshing = MutableLiveData<Boolean>()
    override val isRefreshing: LiveData<Boolean> = _isRefreshing.toLiveData()

    internal val _isFetching = MutableLiveData<Boolean>()
    override val isFetching: LiveData<Boolean> = _isFetching.toLiveData()

    private val _isDomainFetching = MutableLiveData<Boolean>()
    val isDomainFetching: LiveData<Boolean> = _isDomainFetching.toLiveData()

    private var mLocalIpList: List<String> = ArrayList()
    var shareContent: String = ""

    var mCreatedWanLinkUrl: MutableList<CreatedLink> = ArrayList()
    var mCreatedLanLinkUrl: MutableList<CreatedLink> = ArrayList()

    /**
     * One-shot events, so an observer that attaches later does not receive an old delete result or
     * failure again.
     */
    val deleteSuccessEvent = LiveEvent<Unit>()
    val failEvent = LiveEvent<RemoteLoadFail>()
    /**
     * Keeps the selected items themselves rather than indices, so membership follows ShareLinkItem
     * equality and survives reordering of a list.
     */
    private val selectReferenceSet = mutableSetOf<ShareLinkItem>()

    init {
        // Cached lists are posted first, and when either cache exists the loading spinner is
        // swapped for the fetching indicator while fresh data loads. The async is stored in
        // fetchingJob so a refresh started before it finishes can cancel it; both flags are
        // cleared once it returns.
        viewModelScope.launch {
            _isLoading.value = true
            if (loadCaches()) {
                _isLoading.value = false
                _isFetching.value = true
            }
            val initContent = async {
                initContent()
            }
            fetchingJob = initContent
            async { listenForChanges() }
            initContent.await()
            _isFetching.value = false
            _isLoading.value = false
        }

        // Collects share link update timestamps; collectLatest drops the handling of an older
        // value when a newer one arrives.
        viewModelScope.launch {
            QfileCache.sharelinkUpdateTimeMs.collectLatest(::shareLinkUpdated)
        }
    }

    override fun onRefresh() {
        refreshContent()
    }

    /**
     * Links first, then domain data, one after the other within the same job.
     */
    private suspend fun initContent() {
        getShareLinks()
        getDomainList()
    }

    fun refreshContent() {
        // Cancels any fetch in progress, including the one started by init. The domain fetch is a
        // child of the new job, so cancelling fetchingJob later stops it too.
        fetchingJob?.cancel()
        fetchingJob = viewModelScope.launch {
            async { getDomainList() }
            _isRefreshing.value = true
            _isFetching.value = true
            getShareLinks()
            _isRefreshing.value = false
            _isFetching.value = false
        }
    }

    fun backgroundRefresh() {
        // Unlike refreshContent, this never interrupts a running fetch; it returns at once while
        // one is active.
        if (fetchingJob?.isActive == true) return
        fetchingJob = viewModelScope.launch {
            _isFetching.value = true
            getShareLinks()
            _isFetching.value = false
        }
    }

    fun doSort(
            sortType: LinksSort = compareType,
            direction: Direction = compareDirection
    ) {
        // Throws if either list has never had a value. Sorting is local and synchronous; outside
        // action mode a server fetch is then started, replacing any running one.
        _isLoading.value = true
        val sortedByMe = shareByMeList.value!!.toMutableList().doSortBy(sortType, direction)
        val sortedWithMe = linkWithMeList.value!!.toMutableList().doSortBy(sortType, direction)

        shareByMeList.value = sortedByMe
        linkWithMeList.value = sortedWithMe

        _isLoading.value = false

        if (!inActionMode) {
            fetchingJob?.cancel()
            fetchingJob = viewModelScope.launch {
                _isFetching.value = true
                getShareLinks()
                _isFetching.value = false
            }
        }
    }

    private suspend fun fetchLinkByMe(api: QfileApi): CgiResult<ShareLinkAllData> {
        return api.shareLink.getShareLinkByMeList(null, null)
    }

    private suspend fun fetchLinkWithMe(api: QfileApi): CgiResult<ShareLinkAllData> {
        return api.shareLink.getLinkWithMeList(null, null)
    }

    /**
     * Common data fetcher for all kinds of shared links for this app.
     */
    internal suspend fun getShareLinks() {
        // Runs on the main dispatcher so LiveData.value can be set directly. When no API can be
        // built, a currentType of 1 reports NoNetwork and any other value reports
        // SessionVerifyFail.
        withContext(Dispatchers.Main) {
            try {
                val api = sessions.obtainSessionAsync()?.await()?.session?.let { QfileApi.createApi(it) }
                if (api == null) {
                    failEvent.value = if (QfileApplication.networkState.currentType == 1) {
                        RemoteLoadFail.NoNetwork
                    } else {
                        RemoteLoadFail.SessionVerifyFail
                    }
                    return@withContext
                }

                // Both lists are requested at the same time. awaitAll rethrows the first
                // exception, which the catch below logs, so getCompleted is only reached once both
                // have finished.
                val resultByMeDef = async { fetchLinkByMe(api) }
                val resultWithMeDef = async { fetchLinkWithMe(api) }
                listOf(resultByMeDef, resultWithMeDef).awaitAll()

                val resultByMe = resultByMeDef.getCompleted()
                val resultWithMe = resultWithMeDef.getCompleted()

                // An Error from either request drops the whole update: the failure is reported and
                // both lists and caches keep their previous contents, even if the other request
                // succeeded. A success with no data or no linkList maps to an empty list.
                var isError = (resultByMe is CgiResult.Error || resultWithMe is CgiResult.Error)

                if (isError) {
                    failEvent.value = RemoteLoadFail.SessionVerifyFail
                }

                val byMeDataList = (resultByMe as? CgiResult.Success)?.data
                    ?.linkList
                    ?.map(::toShareLinkItem) ?: emptyList()

                val withMeDataList = (resultWithMe as? CgiResult.Success)?.data
                    ?.linkList
                    ?.map(::toShareLinkItem) ?: emptyList()

                if (isError) {
                    return@withContext
                }

                shareByMeList.value = byMeDataList
                linkWithMeList.value = withMeDataList

                // Both lists are cached under the current main server id, and the fetch time is
                // then broadcast through the cache's share link notifier.
                val mainServerId = sessions.appMainServerId.value
                QfileCache.manager.saveCache(mainServerId, KEY_CACHE_BY_ME, byMeDataList.toList(),
                    object : TypeReference<List<ShareLinkItem>>() {})
                QfileCache.manager.saveCache(mainServerId, KEY_CACHE_WITH_ME, withMeDataList.toList(),
                    object : TypeReference<List<ShareLinkItem>>() {})

                dataFetchTime = System.currentTimeMillis()
                QfileCache.notifyShareLinkContentChanged(dataFetchTime)
            } catch (e: Exception) {
                DebugLog.log(e)
            }
        }
    }

    /**
     * Returns silently, without touching isDomainFetching, when no session or API is available.
     * Domain info already held by the share data manager is shown first, so the UI has a value
     * while the request runs.
     */
    internal suspend fun getDomainList() {
        withContext(Dispatchers.Main) {
            val session = sessions.obtainSessionAsync()?.await()?.session ?: return@withContext
            val api = QfileApi.createApi(session) ?: return@withContext

            _isDomainFetching.value = true

            QfileApiShareDataManager.getCacheShareData()?.cacheDomainIpInfo?.let {
                mDomainIpInfo.value = it
            }

            val result = api.list.getDomainList()
            val domainIpInfo = (result as? CgiResult.Success)?.data

            // A failed request, or a refine step that yields null, leaves the earlier value in
            // mDomainIpInfo and only clears the flag.
            val vDomainIpInfo = domainIpInfo?.refineMyQnapCloud()

            if (vDomainIpInfo == null) {
                _isDomainFetching.value = false
                return@withContext
            }

            mDomainIpInfo.value = vDomainIpInfo

            // On success the value is handed to the connection manager for this server and cached
            // under the server's uniqueID; caching is skipped when that id is empty.
            ServerConnectionManager.updateDomainIpInfo(session.server, vDomainIpInfo, null)

            val uniqueID = session.server.uniqueID
            if (uniqueID.isNotEmpty()) {
                QfileCache.manager.saveCache(uniqueID, KEY_CACHE_DOMAIN, vDomainIpInfo,
                    object : TypeReference<DomainIpInfo>() {})
            }

            _isDomainFetching.value = false
        }
    }

    /**
     * Collects candidate hosts in a fixed order: local IPv4 addresses, local IPv6 addresses in
     * brackets, DDNS names, then the external IP, skipping empty entries. Null domain info returns
     * an empty list, without adding the server's own host name.
     */
    private fun mapCreateLinks(fullHostName: String, domainIpInfo: DomainIpInfo?): List<CreatedLink> {
        if (domainIpInfo == null) return emptyList()

        val createdLinks = mutableListOf<CreatedLink>()
        domainIpInfo.localIpList?.forEach {
            if (it.isNotEmpty())
                createdLinks.add(CreatedLink(CreatedLinkType.CREATED_LINK_LOCAL, it))
        }
        domainIpInfo.local_ipv6_list?.forEach {
            if (it.isNotEmpty())
                createdLinks.add(CreatedLink(CreatedLinkType.CREATED_LINK_LOCAL, "[$it]"))
        }
        domainIpInfo.ddnsList?.forEach {
            if (it.isNotEmpty())
                createdLinks.add(CreatedLink(CreatedLinkType.CREATED_LINK_DDNS, it))
        }

        domainIpInfo.externalIp?.takeIf { it.isNotEmpty() }?.let {
            createdLinks.add(CreatedLink(CreatedLinkType.CREATED_LINK_EXTERNAL, it))
        }

        if (fullHostName.isNotEmpty()) {
            if (createdLinks.isNotEmpty()) {
                val exists = createdLinks.any { it.link.equals(fullHostName, true) }
                if (exists) return createdLinks
            }

            when {
                QCL_QNAPCommonResource.checkIsLanIP(fullHostName) ->
                    createdLinks.add(CreatedLink(CreatedLinkType.CREATED_LINK_LOCAL, fullHostName))
                QCL_QNAPCommonResource.isIPV6(fullHostName) ->
                    createdLinks.add(CreatedLink(CreatedLinkType.CREATED_LINK_LOCAL, "[$fullHostName]"))
                else -> createdLinks.add(CreatedLink(CreatedLinkType.CREATED_LINK_MYQNAPCLOUD, fullHostName))
            }
        }

        return createdLinks
    }

    /**
     * Builds the links for one share item on the IO dispatcher and returns them as (LAN, WAN).
     * hostMode 0 builds fresh URLs from the item's ssid and every candidate host, hostMode 1
     * classifies the item's existing link, and other values yield two empty lists. Apart from the
     * early returns, every path ends by rebuilding shareContent.
     */
    suspend fun createAllLinks(
        hostMode: Int,
        linkItem: ShareLinkItem,
        domainIpInfo: DomainIpInfo?
    ): Pair<List<CreatedLink>, List<CreatedLink>> = withContext(Dispatchers.IO) {
        // Get current server
        val server = ServerConnectionManager.qfileMainServer
            ?: return@withContext Pair(emptyList(), emptyList())

        val fullHostName = QCL_QNAPCommonResource.getFullHostName(server)

        val linkList = mapCreateLinks(fullHostName, domainIpInfo)

        val isLanLinkList = mutableListOf<CreatedLink>()
        val isWanLinkList = mutableListOf<CreatedLink>()

        if (hostMode == 0) {
            if (linkItem.ssid.isEmpty() || linkItem.link.isEmpty()) return@withContext Pair(emptyList(), emptyList())

            // The scheme follows the item's link: a link starting with "https" gives https URLs
            // and https default ports, anything else gives http.
            val isHttps = linkItem.link.startsWith("https")
            val http = if (isHttps) "https" else "http"

            // A smart link containing "smartshare" (case-sensitive) is put first in the WAN list,
            // unchanged.
            linkItem.smartLink?.takeIf { it.contains("smartshare") }?.let {
                isWanLinkList.add(CreatedLink(CreatedLinkType.CREATED_LINK_SMART_SHARE, it))
            }

            for (createdLink in linkList) {
                val type = createdLink.type
                // Local and unknown hosts count as LAN and use the internal port; every other type
                // uses the external port. With isUseAutoPort, a positive user-entered port wins,
                // and a blank, non-numeric or zero entry falls back to the default.
                val isLan = type == CreatedLinkType.CREATED_LINK_UNKNOWN || type == CreatedLinkType.CREATED_LINK_LOCAL

                val port = if (isLan) {
                    if (server.isUseAutoPort) {
                        server.userInputInternalPort.toIntOrNull()?.takeIf { it > 0 } ?: server.getInternalPortDefaultValue(isHttps)
                    } else {
                        server.getInternalPortDefaultValue(isHttps)
                    }
                } else {
                    if (server.isUseAutoPort) {
                        server.userInputExternalPort.toIntOrNull()?.takeIf { it > 0 } ?: server.getExternalPortDefaultValue(isHttps)
                    } else {
                        server.getExternalPortDefaultValue(isHttps)
                    }
                }

                val link = String.format(Locale.ROOT, "%s://%s:%d/share.cgi?ssid=%s", http, createdLink.link, port, linkItem.ssid)
                val list = if (isLan) {
                    isLanLinkList
                } else {
                    isWanLinkList
                }

                if (list.any { it.link.equals(link, true) }) continue
                val created = CreatedLink(createdLink.type, link)
                list.add(created)
            }
        } else if (hostMode == 1) {
            // The type starts as smart share when the link contains "SmartShare" in any case. Each
            // matching host list then overrides it in turn, so external beats DDNS, which beats
            // local. Matching is by plain substring.
            var type = CreatedLinkType.CREATED_LINK_UNKNOWN
            if (linkItem.link.contains("SmartShare", true)) {
                type = CreatedLinkType.CREATED_LINK_SMART_SHARE
            }

            domainIpInfo?.run {
                localIpList?.forEach {
                    if (it.isNotEmpty() && linkItem.link.contains(it)) {
                        type = CreatedLinkType.CREATED_LINK_LOCAL
                    }
                }

                local_ipv6_list?.forEach {
                    if (it.isNotEmpty() && linkItem.link.contains(it)) {
                        type = CreatedLinkType.CREATED_LINK_LOCAL
                    }
                }

                ddnsList?.forEach {
                    if (it.isNotEmpty() && linkItem.link.contains(it)) {
                        type = CreatedLinkType.CREATED_LINK_DDNS
                    }
                }

                externalIp?.takeIf { it.isNotEmpty() }?.let {
                    if (linkItem.link.contains(it)) {
                        type = CreatedLinkType.CREATED_LINK_EXTERNAL
                    }
                }
            }

            val tmpLink =
                linkItem.link.substringBefore("&fid=")
            if (type == CreatedLinkType.CREATED_LINK_LOCAL) {
                val createdLink = CreatedLink(type, tmpLink)
                isLanLinkList.add(createdLink)
            } else {
                val createdLink = CreatedLink(type, tmpLink)
                isWanLinkList.add(createdLink)
            }
        }

        // The text is built from mCreatedWanLinkUrl and mCreatedLanLinkUrl as they stand at this
        // call; the lists built here are only returned.
        createShareLinkMsg(hostMode, linkItem)
        return@withContext Pair(isLanLinkList, isWanLinkList)
    }

    /**
     * Builds the share text in order: header, WAN links, a LAN heading with LAN links, closing
     * lines, the access code when present, and the expiry time. In hostMode 1 the formatted
     * template is replaced by the item's link plus a blank line, and the link lists are not used.
     * Each listed link is followed by a dashed separator.
     */
    private fun createShareLinkMsg(hostMode: Int, linkItem: ShareLinkItem) {
        DebugLog.log("linkItem = $linkItem")

        shareContent = String.format(context.getString(R.string.share_Content_template), context.getString(R.string.app_name))
        if (hostMode == 1) {
            shareContent = linkItem.link + "\n\n"
        } else {
            if (mCreatedWanLinkUrl.isNotEmpty()) {
                for (createdLink in mCreatedWanLinkUrl) {
                    shareContent += createdLink.link+"\n"
                    shareContent += "--------\n\n"
                }
            }

            if (mCreatedLanLinkUrl.isNotEmpty()) {
                shareContent += context.getString(R.string.str_sharelink_same_local_network) + "\n\n"
                for (createdLink in mCreatedLanLinkUrl) {
                    shareContent += createdLink.link+"\n"
                    shareContent += "--------\n\n"
                }
            }
        }

        shareContent += context.getString(R.string.share_Enjoy)+"\n"
        shareContent += context.getString(R.string.if_your_browser_cannot_open_the_shared_file)+"\n"

        if (linkItem.accessCode.isNotEmpty()) {
            shareContent += context.getString(R.string.password)+": "+linkItem.accessCode+"\n\n"
        }
        shareContent += context.getString(R.string.expire_in) + LinksHelper.convertToDisplayTime(linkItem.expiredMs)
    }

    fun deleteLinks(ssidList: List<String>) {
        // Stored in job so cancel() can stop it. Links are deleted one at a time, in the given
        // order.
        job = viewModelScope.launch {
            _isLoading.value = true
            val deleted = mutableSetOf<String>()
            try {
                val session = sessions.obtainSessionAsync()?.await()?.session
                val api = session?.let { QfileApi.createApi(it) }
                if (api == null) {
                    // Without an API, session states None and HasValidSid report nothing,
                    // NoNetwork reports NoNetwork, and any other state reports a verification
                    // failure.
                    when (sessions.sessionState(sessions.appMainServerId.value).value) {
                        is SessionState.None,
                        is SessionState.HasValidSid
                            -> Unit
                        is SessionState.NoNetwork ->
                            failEvent.value = RemoteLoadFail.NoNetwork
                        else ->
                            failEvent.value = RemoteLoadFail.SessionVerifyFail
                    }
                    _isLoading.value = false
                    return@launch
                }
                ssidList.forEach {
                    // A response that is not a Success with data throws at the !!, which ends the
                    // loop there; ssids before it stay in deleted, and the rest are never sent.
                    val response = api.shareLink.deleteLinkNewVersion(it)
                    (response as? CgiResult.Success)?.data!!
                    deleted.add(it)
                }
            } catch (e: Exception) {
                DebugLog.log(e)
            }

            // The success event fires only when every requested ssid was deleted, so an empty
            // ssidList also fires it. Deleted items are still removed from the list on partial
            // failure, and the cache is rewritten only if something was actually removed.
            val idSet = deleted.toSet()
            val newList = shareByMeList.value!!.toMutableList()

            if (deleted.containsAll(ssidList)) deleteSuccessEvent.value = Unit

            if (newList.removeAll { idSet.contains(it.ssid) }) {
                shareByMeList.value = newList
                viewModelScope.launch {
                    refreshCachedLinks(newList)
                }
            }
            _isLoading.value = false
        }
    }

    /**
     * Skipped when no main server id is set; the time returned by saveCache is what gets
     * broadcast.
     */
    private suspend fun refreshCachedLinks(newList: List<ShareLinkItem>) {
        sessions.appMainServerId.value?.let {
            val updatedDateMs = QfileCache.manager.saveCache(it, KEY_CACHE_BY_ME, newList,
                object : TypeReference<List<ShareLinkItem>>() {})
            QfileCache.notifyShareLinkContentChanged(updatedDateMs)
        }
    }

    fun enterActionMode() {
        inActionMode = true
    }

    /**
     * The selection is cleared even when action mode was already off.
     */
    fun leaveActionMode() {
        if (inActionMode) {
            inActionMode = false
        }
        selectReferenceSet.clear()
    }

    fun isInActionMode() = inActionMode

    /**
     * Calls outside action mode and out-of-range indices are ignored. idx refers to the list's
     * current order, so it must match what the UI shows.
     */
    fun select(@LinksSVM.LinkType linkType: Int, idx: Int) {
        if (inActionMode) {
            getList(linkType)?.let { list ->
                if (idx in list.indices) {
                    selectReferenceSet.add(list[idx])
                }
            }
        }
    }

    fun deSelect(@LinksSVM.LinkType linkType: Int, idx: Int) {
        if (inActionMode) {
            getList(linkType)?.let { list ->
                if (idx in list.indices) {
                    selectReferenceSet.remove(list[idx])
                }
            }
        }
    }

    /**
     * Selecting all adds only the given list, but deselecting clears the whole set, including
     * items picked from the other list.
     */
    fun setAllSelectState(@LinksSVM.LinkType linkType: Int, isSelect: Boolean) {
        if (inActionMode) {
            getList(linkType)?.let { list ->
                if (isSelect) {
                    selectReferenceSet.addAll(list)
                } else {
                    selectReferenceSet.clear()
                }
            }
        }
    }

    /**
     * Returns false outside action mode, for an out-of-range index, or while the list has no
     * value.
     */
    fun isSelected(@LinksSVM.LinkType linkType: Int, idx: Int): Boolean {
        if (!inActionMode) return false
        getList(linkType)?.let { list ->
            if (idx in list.indices) {
                return selectReferenceSet.contains(list[idx])
            }
        }
        return false
    }

    /**
     * -1 signals that action mode is off, as distinct from 0 selected items.
     */
    fun selectedItemCount(): Int {
        return if (!inActionMode) -1 else {
            selectReferenceSet.size
        }
    }

    /**
     * Returns the selection regardless of action mode; the order follows the set, not either list.
     */
    fun getSelectedList(): List<ShareLinkItem> = selectReferenceSet.toList()

    /**
     * Type 0 is the by-me list; every other value selects the with-me list. Either may be null
     * before the first load.
     */
    fun getList(@LinksSVM.LinkType linkType: Int) =
            if (linkType == 0) {
                shareByMeList.value
            } else {
                linkWithMeList.value
            }

    fun getListSize(@LinksSVM.LinkType linkType: Int) : Int? {
        return if (linkType == 0) {
            shareByMeList.value?.size
        } else {
            linkWithMeList.value?.size
        }
    }

    /**
     * Stops only a delete in progress; list fetches keep running.
     */
    fun cancel() {
        job?.cancel()
        job = null
    }

    /**
     * The icon is chosen in order: multiple-item, then folder, then the file type's default icon.
     * Only image, audio and video files also get a thumbnail URL derived from the download link
     * and file name.
     */
    fun toShareLinkItem(data: GetShareLinkList.Datas): ShareLinkItem {
        val theFileName = data.filename
        val type = theFileName.getTypeFrom()

        var thumbUrl = ""

        @DrawableRes
        val icon = when {
            data.multiple == 1 -> {
                R.drawable.icon_file_type_multiple
            }
            data.isfolder == 1 -> {
                R.drawable.icon_file_type_folder
            }
            else -> {
                val defaultIcon = type.defaultIconRes
                if (type is Type.File.Image || type is Type.File.Audio || type is Type.File.Video) {
                    thumbUrl = LinksHelper.generateShareLinkThumbUrl(data.download_link, theFileName)
                }
                defaultIcon
            }
        }

        // theFileType receives the file name, and displayFileUrl is the file's parent path passed
        // through the API constants' path refinement.
        return ShareLinkItem(
            linkName = data.link_name,
            link = data.download_link,
            size = data.filesize,
            previewUrl = "",
            startDateStr = data.start_time,
            expiredDateStr = data.expire_time,
            theFileType = data.filename,
            creator = data.creator,
            ssid = data.ssid,
            displayFileUrl = ApiConst.refineQsyncPath(data.filename.parentPath()),
            thumbnailResId = icon,
            showThumbUrl = thumbUrl,
            isAllAvailable = data.all_available,
            smartLink = data.smart_link,
            accessCode = data.access_code
        )
    }

    private suspend fun listenForChanges() {
    }

    /**
     * Returns false at once when there is no main server id. Values are posted, so they reach
     * observers on a later main-thread pass rather than at return. Domain info is posted even when
     * absent, clearing any earlier value; only the two list caches decide the return value.
     */
    private suspend fun loadCaches(): Boolean {
        val mainServerId = sessions.appMainServerId.value ?: return false
        val byMeCache = QfileCache.manager.getCache(mainServerId, KEY_CACHE_BY_ME,
            object : TypeReference<List<ShareLinkItem>>() {}, null)
        val withMeCache = QfileCache.manager.getCache(mainServerId, KEY_CACHE_WITH_ME,
            object : TypeReference<List<ShareLinkItem>>() {}, null)
        val domainCache = QfileCache.manager.getCache(mainServerId, KEY_CACHE_DOMAIN,
            object : TypeReference<DomainIpInfo>() {}, null)

        byMeCache?.data?.let(shareByMeList::postValue)
        withMeCache?.data?.let(linkWithMeList::postValue)
        mDomainIpInfo.postValue(domainCache?.data)

        return byMeCache != null || withMeCache != null
    }

    /**
     * Declared as a member, so it is usable only inside this view model. Descending name order
     * reverses an ascending sort, which also reverses the order of equal names, while the other
     * descending sorts keep equal items in their original order.
     */
    fun List<ShareLinkItem>.doSortBy(
        sort: LinksSort,
        direction: Direction
    ): List<ShareLinkItem> = when (direction) {
        is Direction.ASC -> {
            when (sort) {
                LinksSort.LinksName -> sortedBy { it.name }
                LinksSort.Size -> sortedBy { it.getSizeValue() }
                LinksSort.Expire -> sortedBy { it.expiredMs }
            }
        }
        is Direction.DESC -> {
            when (sort) {
                LinksSort.LinksName -> sortedBy { it.name }.reversed()
                LinksSort.Size -> sortedByDescending { it.getSizeValue() }
                LinksSort.Expire -> sortedByDescending { it.expiredMs }
            }
        }
    }

    private fun shareLinkUpdated(updateTimeMs: Long) {
    }
}
