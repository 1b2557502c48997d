/*
 * Builds and publishes the list of remote destinations (NAS servers and cloud storage accounts)
 * and handles deleting either kind. Every path rebuilds the list through createRemoteDataList,
 * which splits out the current main remote and sorts the rest newest first. Startup runs a qid
 * server refresh in the application scope and keeps its Deferred in initialQidUpdate, so a pull
 * refresh that arrives before the startup code consumes it awaits that result instead of starting
 * a second refresh. Session checks go through checkSessionJob, and a new check is only launched
 * when none is tracked or the tracked one has completed.
 */
package com.zendavel.qfile.ui.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.toLiveData
import com.zendavel.qfile.model.cache.QfileCache
import com.zendavel.qfile.model.filetransfer.autoupload.AlbumAutoUploadConfig
import com.zendavel.qfile.model.filetransfer.autoupload.FolderAutoUploadConfig
import com.zendavel.qfile.model.qid.QidModel
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared
import com.zendavel.qfile.repository.filestation.QfileApiShareDataManager
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.common.library.login.QCL_CloudUtil
import com.lanmetro.common.library.util.QCL_RoomMigrationUtil
import com.lanmetro.debugtools.DebugLog
import com.lanmetro.glidelib.GlideUtil
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.Volatile
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RemoteListViewModel(): ViewModel(), RefreshControl {

    /**
     * Job of the latest obtainSessionAsync call; null until the first check is launched, and it is
     * not cleared after completion.
     */
    @Volatile
    private var checkSessionJob: Job? = null

    /**
     * Pending startup qid refresh; first is the list of expired qids, second is true when fetching
     * cloud servers failed. It is reset to null once init has awaited it and rebuilt the list.
     */
    @Volatile
    private var initialQidUpdate: Deferred<Pair<List<String>, Boolean>>? = null

    val ctx = QfileApplication.applicationContext

    /**
     * First is the main remote or null; second is every other remote, already sorted.
     */
    private val _allRemote = MutableLiveData<Pair<RemoteData?, List<RemoteData>>>()
    val allRemote: LiveData<Pair<RemoteData?, List<RemoteData>>> = _allRemote.toLiveData()

    private val qidModel by lazy {
        QidModel()
    }

    private val _isLoading = MutableLiveData<Boolean>()
    override val isLoading: MutableLiveData<Boolean>
        get() = _isLoading

    private val _expiredQids = MutableLiveData<Event<List<String>>>()
    val expiredQids: LiveData<Event<List<String>>> = _expiredQids.toLiveData()

    val loginServerDeleteEvent = MutableLiveData<Event<Unit>>()

    /**
     * Posted instead of the expired-qid event when the qid refresh reports a failure.
     */
    val getCloudServerFailEvent = LiveEvent<Unit>()

    /**
     * Selects which refresh onRefresh performs; when true, a pull refresh also refreshes qid
     * servers.
     */
    var pullRefreshAlsoRefreshQid = true

    val addDeviceClickHandler = EventClickHandler()
    val addCloudStorageClickHandler = EventClickHandler()
    val restartAutoUploadEvent = LiveEvent<Unit>()

    init {

        refresh(true)

        // The Deferred lives in appScope, so clearing this ViewModel cancels only the await below,
        // not the refresh itself.
        viewModelScope.launch {
            initialQidUpdate = QfileApplication.appScope.async {
                qidModel.refreshQidServers()
            }
            initialQidUpdate?.invokeOnCompletion {
                DebugLog.log("ServerList AppScope QidInfo refresh finished")
            }
            initialQidUpdate?.await()
            _allRemote.value = createRemoteDataList()
            initialQidUpdate = null
        }
    }

    /**
     * Runs on the main dispatcher of viewModelScope, so isLoading is set with value rather than
     * postValue around the rebuild.
     */
    fun refresh(doSessionchek: Boolean = false) {
        viewModelScope.launch {
            _isLoading.value = true
            _allRemote.value = createRemoteDataList()
            _isLoading.value = false
        }

        // a finished session check is always restarted, a first one only on request
        if ((doSessionchek && checkSessionJob == null) || checkSessionJob?.isCompleted == true) {
            checkSessionJob = viewModelScope.launch {
                QfileApplication.sessionModel.obtainSessionAsync(null, true)
            }
        }
    }

    /**
     * Runs on the IO dispatcher and returns the main remote paired with the sorted remaining
     * remotes.
     */
    private suspend fun createRemoteDataList() = withContext(Dispatchers.IO) {
        val mainRemoteData = RemoteSessionManager.getMainRemoteData()
        var nasList = ServerConnectionManager.allServer
        var cloudList = QidModel().getCloudStorageList()
        val qidList = nasList.map { it.qid }.toSet()
        val accountMap = HashMap<String, String>()

        // Account label per distinct qid: email, then phone, then nickname, taking the first that
        // is not empty; it stays empty if all three are.
        for (qid in qidList) {
            var accountName = QCL_CloudUtil.getEmailInfo(ctx, qid)
            if (accountName.isEmpty()) {
                accountName = QCL_CloudUtil.getPhoneInfo(ctx, qid)
            }
            if (accountName.isEmpty()) {
                accountName = QCL_CloudUtil.getNickInfo(ctx, qid)
            }
            accountMap[qid]=accountName
        }

        // The main remote is removed from its own list so it is not shown twice; callers receive
        // it separately as the first value of the pair.
        when (mainRemoteData) {
            is RemoteData.Nas -> {
                nasList = nasList.filter { it.uniqueID != mainRemoteData.server.uniqueID }
            }
            is RemoteData.Cloud -> {
                cloudList = cloudList.filter { it.account != mainRemoteData.qidAccount.account }
            }
            else -> {}
        }

        val combinedList = nasList.map {
            RemoteData.Nas(
                it,
                it.host,
                accountMap[it.qid] ?: it.host,
                null,
                QCL_RoomMigrationUtil.getQidDisplayName(ctx, it.qidLoginUserId)?.ifEmpty { it.username } ?: it.username
            )
        } + cloudList.map { RemoteData.Cloud(it) }

        // Nas entries sort by the server's modifiedTime and Cloud entries by the account's
        // timeUsed, both in this pattern; a value in another format makes parse throw.
        val timeFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val sortedList = combinedList.sortedByDescending {
            when (it) {
                is RemoteData.Nas -> timeFormatter.parse(it.server.modifiedTime)
                is RemoteData.Cloud -> timeFormatter.parse(it.qidAccount.timeUsed)
            }
        }
        return@withContext Pair(mainRemoteData, sortedList)
    }

    /**
     * Uses the startup Deferred while it is still set, awaiting it even if already finished,
     * otherwise starts a fresh qid refresh.
     */
    private fun refreshRemoteDataWithQidUpdate() {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.postValue(true)
            val refreshResult = initialQidUpdate?.let {
                if (it.isActive) {
                    DebugLog.log("ServerList AppScope QidInfo refresh not finished, wait for its result")
                }
                it.await()
            } ?: qidModel.refreshQidServers()
            val expired = refreshResult.first
            // A failure report takes priority: expired qids are only posted when the fetch did not
            // fail.
            if (refreshResult.second) {
                getCloudServerFailEvent.postValue(Unit)
            } else if (expired.isNotEmpty()) {
                _expiredQids.postValue(Event(expired))
            }
            _allRemote.postValue(createRemoteDataList())
            _isLoading.postValue(false)
        }

        // Unlike refresh, this starts a session check even on the first call, as long as none is
        // running.
        if (checkSessionJob == null || checkSessionJob?.isCompleted == true) {
            checkSessionJob = viewModelScope.launch {
                QfileApplication.sessionModel.obtainSessionAsync(null, true)
            }
        }
    }

    override fun onRefresh() {
        if (pullRefreshAlsoRefreshQid) {
            refreshRemoteDataWithQidUpdate()
        } else {
            refresh()
        }
    }

    /**
     * Suspends on the IO dispatcher, so LiveData is updated with postValue; isLoading is reset on
     * both the early return and the normal end.
     */
    suspend fun deleteServer(serverId: String) {
        withContext(Dispatchers.IO) {
            _isLoading.postValue(true)
            // Qsync Check
            if (QsyncStatusShared.getInstance().isQsyncPairedServer(serverId)) {
                DebugLog.log("This server had Qsync paired folder, can not delete directly")
                _isLoading.postValue(false)
                return@withContext
            }
            // main session control
            val targetServer = ServerConnectionManager.getQfileMainServer()
            // Logging out the main server happens before its records are deleted below.
            if (targetServer?.uniqueID == serverId) {
                QfileApplication.sessionModel.logout(serverId, true)
            }
            val mainRemoteSession = Settings().session.mainRemoteSession
            if (mainRemoteSession is RemoteSession.Nas && mainRemoteSession.serverId == serverId) {
                RemoteSessionManager.setMainRemoteSession(RemoteSession.None)
            }
            // auto-upload
            val albumAutoUploadId = AlbumAutoUploadConfig.getSettingServerId()
            if (serverId != albumAutoUploadId) {
                FolderAutoUploadConfig.getSettingServerId()
            }
            // delete server and data
            ServerConnectionManager.deleteServerWithRelativeData(serverId) { shouldRestartFolderAuto ->
                restartAutoUploadEvent.postValue(Unit)
            }
            // share link
            QfileApiShareDataManager.removeShareData(serverId)
            // refresh list
            _allRemote.postValue(createRemoteDataList())
            _isLoading.postValue(false)
        }
    }

    /**
     * Removes a cloud account and everything stored under its qid, then rebuilds the list on the
     * IO dispatcher.
     */
    suspend fun deleteCloudStorage(qid: String) {
        withContext(Dispatchers.IO) {
            _isLoading.postValue(true)
            // main remote session control
            val mainRemoteSession = Settings().session.mainRemoteSession
            // A main remote session pointing at this account is reset to None so the list no
            // longer treats it as main.
            if (mainRemoteSession is RemoteSession.Cloud && mainRemoteSession.qid == qid) {
                RemoteSessionManager.setMainRemoteSession(RemoteSession.None)
            }

            // clear from account list
            QidModel().setCloudStorageAdded(qid, false)
            // clear cloud cache
            QfileCache.cloudObjCacheMgr.clear(qid)
            QfileCache.cloudSpaceCacheMgr.clear(qid)
            // clear image cache
            GlideUtil.clearCacheFileByPrefix(QfileApplication.applicationContext, qid)
            val roomDb = QfileApplication.roomDb
            // Transfer and recent-file records are keyed by the qid as their server id.
            roomDb.downloads().deleteAllWithServer(qid)
            roomDb.uploads().deleteAllWithServer(qid)
            roomDb.recentFileRecord().deleteRecords(qid)
            roomDb.qidAccountExtraInfo().delete(qid)
            // refresh list
            _allRemote.postValue(createRemoteDataList())
            _isLoading.postValue(false)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // viewModelScope jobs are cancelled by the framework as well; the appScope qid refresh is
        // not affected.
        checkSessionJob?.cancel()
    }
}
