/*
 * Drives playback on a remote render device, named by deviceId, by sending play, pause, stop,
 * seek, jump, previous and next requests through the server's media API and reflecting each
 * outcome in the state, index, progress and volume flows. Once a play list is set, a polling
 * coroutine fetches the device status in a loop. updateByStatue folds each status into those flows
 * and fetches the remote play list when its title changes. Between polls, FakeProgressTimer
 * advances the progress once a second. After setPlayData sends a new list that gets an id,
 * waitingSetListUpdate blocks the control actions and cuts short each status until the device
 * reports that id as its list title.
 */
package com.zendavel.qfile.model.media.multiizone

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.data.file.RecentType
import com.zendavel.qfile.model.media.MediaPlayManager
import com.zendavel.qfile.model.media.base.BasePlayer
import com.zendavel.qfile.model.media.base.IPlayer
import com.zendavel.qfile.model.media.base.MediaDataSource
import com.zendavel.qfile.model.media.base.MediaInfo
import com.zendavel.qfile.model.media.base.MediaPlayList
import com.zendavel.qfile.model.media.multizone.PlayerStatus
import com.zendavel.qfile.model.media.multizone.toMediaPlayList
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.recent.RecentFileRecord
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class DmcPlayer(scope: CoroutineScope, source: MediaDataSource, val deviceId: String) : BasePlayer(scope, source) {
    override val TAG: String = "DmcPlayer"
    private val sessions = QfileApplication.sessionModel
    /**
     * Last status fetched from the device. It stays null until doPrepare or a poll succeeds, and
     * any poll that fails resets it to null.
     */
    private var dmcStatus: PlayerStatus? = null
    private var pollingStatusJob: Job? = null
    /**
     * True from setPlayData sending a list that got an id until the first status whose
     * playlistTitle equals that id. While it is true, canDoAction refuses every control action.
     */
    private var waitingSetListUpdate: Boolean = false
    private var hasPlayList = false
    /**
     * While true, polled statuses do not overwrite the progress, so a dragged seek bar keeps the
     * user's position. onSeekBarPressed sets it and doSeek clears it once its request returns.
     */
    var isSeekBarPressed = false
    /**
     * Id the device returned for the last list sent by setPlayData. It becomes an empty string
     * once a matching status arrives, or when the first list is adopted from the device, and
     * doReset sets it to null.
     */
    var castPlayListId: String? = null

    // 用於DmcPlayer內部預測播放進度
    private val fakeTimer: FakeProgressTimer by lazy {
        FakeProgressTimer()
    }

    /**
     * Actions run only from Initialized onward in the State order, never while a request is
     * Loading, and never while a newly sent list awaits confirmation.
     */
    private fun canDoAction(): Boolean {
        return state.value >= IPlayer.State.Initialized && state.value != IPlayer.State.Loading &&
                waitingSetListUpdate == false
    }

    override suspend fun doPrepare() {
        super.doPrepare()
        val info = sessions.obtainSessionAsync()?.await()?.session?.let {
            QfileApi.createApi(it)
        }

        // Waits at most 10 s for the first status. A timeout, a missing session or a reply that is
        // not a PlayerStatus leaves dmcStatus null, so the volume below falls back to 0.
        dmcStatus = withTimeoutOrNull(START_PREPARE_TIMEOUT) {
            info?.media?.dmcGetPlayerStatus(deviceId)?.getDataOrNull() as? PlayerStatus
        }
        // The maximum comes from the render device MultizoneHelper finds, or 0 when none is found,
        // in which case changeVolume accepts only 0.
        _maxVolume.value =
            MultizoneHelper.getRenderDevice(deviceId)?.getMaxVolume() ?: 0
        _volume.value = dmcStatus?.volume ?: 0
    }

    override suspend fun doPlay() {
        if (!canDoAction()) return

        // Each action follows this pattern: mark Loading, call the device, and move to the target
        // state only when the reply data equals 1. Otherwise the state stays Loading until a
        // polled status replaces it.
        _state.value = IPlayer.State.Loading

        // Started before the request so the progress moves at once.
        fakeTimer.startFakeProgress()

        val session = sessions.obtainSessionAsync()?.await()?.session
        val info = session?.let {
            QfileApi.createApi(it)
        }

        val success = (info?.media?.dmcPlay(deviceId)?.getDataOrNull() ?: -1) == 1
        if (success) {
            _state.value = IPlayer.State.Playing
        }
    }

    override suspend fun doPause() {
        if (!canDoAction()) return
        _state.value = IPlayer.State.Loading

        // stop(true) freezes the estimate and publishes it as the last progress.
        fakeTimer.stop(true)

        val session = sessions.obtainSessionAsync()?.await()?.session
        val info = session?.let {
            QfileApi.createApi(it)
        }

        val success = (info?.media?.dmcPause(deviceId)?.getDataOrNull() ?: -1) == 1
        if (success) {
            _state.value = IPlayer.State.Paused
        }
    }

    override suspend fun doStop() {
        if (!canDoAction()) return

        _state.value = IPlayer.State.Loading

        fakeTimer.stop(true)

        val session = sessions.obtainSessionAsync()?.await()?.session
        val info = session?.let {
            QfileApi.createApi(it)
        }

        val success = (info?.media?.dmcStop(deviceId)?.getDataOrNull() ?: -1) == 1
        if (success) {
            _state.value = IPlayer.State.Stopped
        }
    }

    override suspend fun doJump(idx: Int) {
        // Jumping to the current index, or outside the list, does nothing.
        if (!canDoAction() || this.index.value == idx || idx < 0 || idx >= playList.getData().count()) return
        _state.value = IPlayer.State.Loading

        val session = sessions.obtainSessionAsync()?.await()?.session
        val info = session?.let {
            QfileApi.createApi(it)
        }

        val success = (info?.media?.dmcJump(deviceId, idx)?.getDataOrNull() ?: -1) == 1
        if (success) {
            if (idx >= 0 && idx < playList.getData().size) {
                addAccessRecord(playList.getData()[idx])
            }
            // The index is taken from the requested idx right away instead of waiting for a polled
            // currTrack, which also resets the progress to unknown.
            initiativeNotifyItemIndex(idx)
            _state.value = IPlayer.State.Playing
        }
    }

    override suspend fun doPrev() {
        if (!canDoAction()) return
        _state.value = IPlayer.State.Loading

        // The target is computed locally and clamped to the list. For example, at index 0 the
        // result is -1, clamped to 0.
        val index = (index.value - 1).coerceIn(playList.getData().indices)

        val session = sessions.obtainSessionAsync()?.await()?.session
        val info = session?.let {
            QfileApi.createApi(it)
        }

        val success = (info?.media?.dmcPrev(deviceId)?.getDataOrNull() ?: -1) == 1
        if (success) {
            initiativeNotifyItemIndex(index)
            if (index >= 0 && index < playList.getData().size) {
                addAccessRecord(playList.getData()[index])
            }
            _state.value = IPlayer.State.Playing
        }
    }

    override suspend fun doNext() {
        if (!canDoAction()) return
        _state.value = IPlayer.State.Loading

        // For example, at the last of 5 items, 4 + 1 = 5 is clamped back to 4.
        val index = (index.value + 1).coerceIn(playList.getData().indices)

        val session = sessions.obtainSessionAsync()?.await()?.session
        val info = session?.let {
            QfileApi.createApi(it)
        }

        val success = (info?.media?.dmcNext(deviceId)?.getDataOrNull() ?: -1) == 1
        if (success) {
            initiativeNotifyItemIndex(index)
            if (index >= 0 && index < playList.getData().size) {
                addAccessRecord(playList.getData()[index])
            }
            _state.value = IPlayer.State.Playing
        }
    }

    override suspend fun doSeek(seekTimeMs: Long) {
        if (!canDoAction()) return

        // Read before the state turns Loading, because afterwards the earlier state is gone.
        val wasPlaying = state.value == IPlayer.State.Playing
        _state.value = IPlayer.State.Loading

        // Shows the seek position at once and stops the fake timer so it cannot move the position
        // during the request.
        onSeekBarPressed(seekTimeMs)

        val session = sessions.obtainSessionAsync()?.await()?.session
        val info = session?.let {
            QfileApi.createApi(it)
        }

        val success = (info?.media?.dmcSeek(deviceId, seekTimeMs)?.getDataOrNull() ?: -1) == 1
        // Cleared even on failure, so later polls update the progress again.
        isSeekBarPressed = false

        if (success) {
            // This method never sets the state back from Loading. The next polled status sets it
            // from playerState.
            fakeTimer.updateCurrentTime(seekTimeMs, true)
            if (wasPlaying) {
                fakeTimer.startFakeProgress()
            }
        }
    }

    override suspend fun setPlayData(list: MediaPlayList) {
        playList = list
        startIndex = list.getStartIndex()

        // Empty or remote lists are not sent to the device. Any cached status is applied at once,
        // which includes the 5000 ms wait at the end of updateByStatue, and then polling starts.
        if (list.isEmpty() || list.isRemote()) {
            dmcStatus?.let {
                updateByStatue(it, null)
            }
            startPollingStatus()
            return
        }

        // Without a session nothing is sent and polling does not start.
        val api = sessions.obtainSessionAsync()?.await()?.session
            ?.let { QfileApi.createApi(it) } ?: return

        val start = list.getStartIndex()
        // Sends every item's path plus the start index. This local value shadows the property,
        // which takes it only when it is a non-empty string.
        val castPlayListId =
            api.media.dmcAddPlayList(deviceId, list.getData().map { it.path }, start)
                .getDataOrNull() as? String
        if (!castPlayListId.isNullOrEmpty()) {
            this.castPlayListId = castPlayListId
        }

        // When the device returned an id, until a polled status reports this playlist title,
        // updateByStatue ignores statuses from other lists.
        waitingSetListUpdate = !castPlayListId.isNullOrEmpty()
        startPollingStatus()
    }

    override suspend fun doReset() {
        super.doReset()
        // Stops the loop so no later status overwrites the reset flows.
        cancelPolling()
        castPlayListId = null
    }

    fun onSeekBarPressed(progress: Long) {
        isSeekBarPressed = true
        fakeTimer.stop(false)
        fakeTimer.updateCurrentTime(progress, true)
    }

    fun changeVolume(value: Int) {
        scope.launch {
            // Values outside 0..maxVolume are ignored. The volume flow takes the new value once
            // the request returns, whatever the reply.
            if (value < 0 || value > maxVolume.value) return@launch

            val session =
                sessions.obtainSessionAsync()?.await()?.session ?: return@launch
            val info = session.let {
                QfileApi.createApi(it)
            } ?: return@launch

            info.media.dmcSetVolume(deviceId, value)
            _volume.value = value
        }
    }

    fun changeVolumeAsync(value: Int): Deferred<Boolean> {
        return scope.async {
            // Unlike changeVolume, this does not update the volume flow. A true result means the
            // request was sent, not that the device accepted it.
            if (value < 0 || value > maxVolume.value) return@async false

            val session =
                sessions.obtainSessionAsync()?.await()?.session ?: return@async false
            val info = session.let {
                QfileApi.createApi(it)
            } ?: return@async false

            info.media.dmcSetVolume(deviceId, value)
            true
        }
    }

    private fun startPollingStatus() {
        // Cancelling first keeps a single polling loop alive.
        pollingStatusJob?.cancel()
        pollingStatusJob = scope.launch {
            while (isActive) {
                val api = sessions.obtainSessionAsync()?.await()?.session?.let {
                    QfileApi.createApi(it)
                }

                dmcStatus = api?.media?.dmcGetPlayerStatus(deviceId)
                    ?.getDataOrNull() as? PlayerStatus
                dmcStatus?.let {
                    updateByStatue(it, api)

                    // updateByStatue already waits 5000 ms, so a stopped device is asked again
                    // only after 10000 ms.
                    if (it.playerState == "STOP") {
                        delay(POLLING_INTERVAL_STOPPED)
                    }
                } ?: run {
                    // With no status the state drops to Initialized, which still lets canDoAction
                    // pass, and the loop waits 5000 ms before retrying.
                    _state.value = IPlayer.State.Initialized
                    delay(POLLING_INTERVAL_STOPPED)
                }
            }
        }
    }

    /**
     * Applies a status in this order: volume, track index, progress, play list, player state, then
     * a 5000 ms wait. The early return for a list that is not ours skips the last three steps,
     * including the wait.
     */
    private suspend fun updateByStatue(status: PlayerStatus, preparedApi: QfileApi?) {
        _volume.value = status.volume

        // A currTrack of -1 is ignored. The access record is written only when the local list's
        // uid matches the status title, since otherwise the index would point into another list.
        if (status.currTrack != -1 && status.currTrack != index.value) {
            _index.value = status.currTrack
            if (playList.getUid() == status.playlistTitle && status.currTrack >= 0 && status.currTrack < playList.getData().size) {
                addAccessRecord(playList.getData()[status.currTrack])
            }
        }

        if (status.totalTime != 0L) {
            if (!isSeekBarPressed) {
                // The device reports seconds. For example, currTime 75 and totalTime 300 become
                // 75000 and 300000 ms, which also re-anchor the fake timer.
                val currentTimeMs = status.currTime * 1000L
                val totalTimeMs = status.totalTime * 1000L
                fakeTimer.updateTime(
                    status.currTime * 1000L,
                    status.totalTime * 1000L
                )
                _progressInfo.value = IPlayer.ProgressInfo(currentTimeMs, totalTimeMs)
            } else {
                fakeTimer.stop(false)
            }
        } else {
            // A totalTime of 0 publishes -1/-1, meaning the length is unknown.
            _progressInfo.value = IPlayer.ProgressInfo(-1, -1)
        }
        // Decide whether the remote playlist has to be fetched before updating the state
        var needUpdatePlaylist = false
        // There are four cases. With no list on either side, nothing is fetched. With a local
        // list, the list is fetched only when the device title differs from its uid. While
        // waiting, only the confirming list is fetched and any other status is dropped. Otherwise
        // the device has a list and the local one is empty, so it is fetched.
        if (!status.hasPlaylist() && waitingSetListUpdate==false) {
            // only do nothing
        } else if (!playList.isEmpty() && waitingSetListUpdate==false) {
            // not first time,
            needUpdatePlaylist =
                (!playList.isEmpty() && status.playlistTitle != playList.getUid())
        } else if (waitingSetListUpdate){
            if (status.playlistTitle == castPlayListId){
                // the list was created by our own setPlayData
                castPlayListId = ""
                waitingSetListUpdate = false
                needUpdatePlaylist = true
            }else{
                // only do nothing because this list is not our call
                return
            }
        } else {
            // first time, just do it
            castPlayListId = ""
            needUpdatePlaylist = true
        }

        if (needUpdatePlaylist) {
            val api = preparedApi ?: sessions.obtainSessionAsync()?.await()?.session?.let {
                QfileApi.createApi(it)
            }

            // get playlist data from remote
            val cgi = api?.media?.dmcGetPlayList(status.playlistTitle, 0, 1000)
            cgi?.getDataOrNull()?.let {
                // api is non-null here because cgi could only come from it.
                val list = it.toMediaPlayList(api!!.info.source, status.playlistTitle)
                // 檢查重複的品項，重複的品項，我們尋求資料補全(資訊不完全)
                // 先把舊的資訊裝入Map<path,data>
                val currentMap = playList.getData().associateBy({ it.path }, { it })
                // 再將Map內的內容比對，沒比起來的就沒有了...
                list.getData().forEach {
                    // Items are matched by path. Items not in the old list keep the remote values,
                    // and addAccessRecord later skips any whose modified time is not positive.
                    val currentItem = currentMap[it.path]
                    if (currentItem != null) {
                        // 更新時間/大小
                        it.setModifiedTime(currentItem.getModifiedTime())
                        it.setSize(currentItem.getSize())
                    }
                }

                // The merged list goes to MediaPlayManager's DMC data together with the device's
                // current track. This method does not assign playList itself.
                MediaPlayManager.getDmcData().setPlayList(list, status.currTrack)

                if (status.currTrack >= 0 && status.currTrack < list.getData().size) {
                    addAccessRecord(list.getData()[status.currTrack])
                }
            }
        }
        // update state
        when (status.playerState) {
            "PLAY" -> {
                // The fake timer restarts only when the length is known and the seek bar is not
                // held. A playerState other than these three leaves the state unchanged.
                _state.value = IPlayer.State.Playing

                if (status.totalTime != 0L && !isSeekBarPressed) {
                    fakeTimer.startFakeProgress()
                }
            }

            "STOP" -> {
                _state.value = IPlayer.State.Stopped
            }

            "PAUSE" -> {
                _state.value = IPlayer.State.Paused

                fakeTimer.stop(false)
            }
        }
        // This wait paces the polling loop, and it also delays setPlayData's start of polling when
        // a cached status is applied.
        delay(POLLING_INTERVAL_STOPPED)
    }

    private fun initiativeNotifyItemIndex(value: Int) {
        // Only a real change resets the progress to -1/-1.
        if (value != index.value) {
            _index.value = value

            _progressInfo.value = IPlayer.ProgressInfo(-1, -1)
        }
    }

    private fun addAccessRecord(media: MediaInfo) {
        // Items without a positive modified time are not recorded. The insert runs on the IO
        // dispatcher and is dropped when there is no login server or server id.
        if (media.getModifiedTime() > 0) {
            scope.launch(Dispatchers.IO) {
                val server = ServerConnectionManager.getLoginServer() ?: return@launch
                val serverId = server.getUniqueID() ?: return@launch
                recentAccess.insertWithRecordTimeCheck(
                    RecentFileRecord(
                        serverUid = serverId,
                        type = RecentType.Opened,
                        name = media.getName(),
                        path = media.getPath(),
                        displayPath = media.getDisplayPath(),
                        modifiedTime = media.getModifiedTime(),
                        size = media.getSize(),
                        action = RecentFileRecord.Action.Opened
                    )
                )
            }
        }
    }

    private fun cancelPolling() {
        pollingStatusJob?.cancel()
        pollingStatusJob = null
    }

    private val _volume = MutableStateFlow(0)
    val volume: StateFlow<Int> = _volume

    private val _maxVolume = MutableStateFlow(0)
    val maxVolume: StateFlow<Int> = _maxVolume

    /**
     * Estimates the position between polls by counting up from the last polled time, adding one
     * period per tick on a Timer thread.
     */
    inner class FakeProgressTimer {
        private var timer: Timer? = null
        var currentTimeMs = 0L
        var totalTimeMs = 0L
        private val period = 1000L

        /**
         * With force, the value is published at once. Otherwise only the next tick shows it.
         */
        fun updateCurrentTime(value: Long, force: Boolean) {
            currentTimeMs = value
            if (force) {
                _progressInfo.value = IPlayer.ProgressInfo(currentTimeMs, totalTimeMs)
            }
        }

        /**
         * Stores the values without publishing them, because updateByStatue publishes the same
         * values itself.
         */
        fun updateTime(value: Long, total: Long) {
            currentTimeMs = value
            totalTimeMs = total
        }

        fun startFakeProgress() {
            // A cancelled Timer cannot be rescheduled, so each start creates a new one after
            // cancelling the old, which keeps two timers from both adding time.
            timer?.cancel()
            timer = Timer().apply {
                schedule(object : TimerTask() {
                    override fun run() {
                        // The first tick runs without delay. For example, from 298500 of 300000
                        // the ticks publish 299500 and then 300500, and the next tick stops, so
                        // the estimate can pass the total by less than one period.
                        if (currentTimeMs < totalTimeMs) {
                            currentTimeMs += period
                            _progressInfo.value = IPlayer.ProgressInfo(currentTimeMs, totalTimeMs)
                        } else {
                            stop(true)
                        }
                    }
                }, 0, period)
            }
        }

        fun stop(updateProgress: Boolean) {
            timer?.cancel()
            // Publishes only when both values are positive, so an unknown length of 0 never
            // produces a progress.
            if (updateProgress && currentTimeMs > 0 && totalTimeMs > 0)
                _progressInfo.value = IPlayer.ProgressInfo(currentTimeMs, totalTimeMs)
        }
    }

    companion object {
        const val POLLING_INTERVAL_ACTIVE = 3000L
        /**
         * Used for every polling wait, not only while the device is stopped.
         */
        const val POLLING_INTERVAL_STOPPED = 5000L
        /**
         * Limit on the first status request in doPrepare.
         */
        const val START_PREPARE_TIMEOUT = 10000L
    }
}
