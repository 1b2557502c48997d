/*
 * Turns each IPlayer command into a coroutine in scope that holds one Mutex while it runs, so a
 * subclass's do* calls never overlap even when they suspend. prepare copies the source's list and
 * start index into the subclass and raises the state. The subclass then writes state, progress and
 * index through the protected flows, which observers read as read-only StateFlows.
 */
package com.zendavel.qfile.model.media.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lanmetro.base.uiv2.login.vm.Event
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.repository.recent.RecentFileRecordDAO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A player that runs its commands one at a time in [scope] on the play list of [source]. A
 * subclass plays the items: it gets the list in [setPlayData] and the commands in the do* calls.
 */
abstract class BasePlayer(protected val scope: CoroutineScope, protected val source: MediaDataSource) : IPlayer {
    companion object {
        const val START_PREPARE_TIMEOUT = 10_000L
        const val POLLING_INTERVAL_STOPPED = 5_000L
    }

    abstract val TAG: String

    protected val _state = MutableStateFlow(IPlayer.State.Idle)
    override val state: StateFlow<IPlayer.State> = _state
    protected val _progressInfo = MutableStateFlow(IPlayer.ProgressInfo(-1, -1))
    override val progressInfo: StateFlow<IPlayer.ProgressInfo> = _progressInfo
    protected val _index = MutableStateFlow(0)
    override val index: StateFlow<Int> = _index
    protected val _viewRequestEvent = MutableLiveData<Event<PlayerViewRequest>>()
    override val viewRequestEvent: LiveData<Event<PlayerViewRequest>> = _viewRequestEvent

    protected var playList: MediaPlayList = MediaPlayList()
    protected var startIndex = 0

    protected val recentAccess: RecentFileRecordDAO
        get() = QfileApplication.roomDb.recentFileRecord()

    private val commandLock = Mutex()

    /**
     * Returns at once, with no result or error for the caller. The lock is not reentrant, but a
     * do* that calls a public command only launches another coroutine that waits for the lock, so
     * it does not deadlock.
     */
    private fun command(block: suspend () -> Unit) {
        scope.launch { commandLock.withLock { block() } }
    }

    /** Takes the source's list and gets ready to play from its start index. */
    fun prepare() = command {
        doPrepare()
        setPlayData(source.playList.value)
        _index.value = source.startIndex.value
        // Relies on the State order: Idle and Error are raised to Initialized, while a player that
        // is already Playing or Paused keeps its state when prepared again.
        if (_state.value < IPlayer.State.Initialized) _state.value = IPlayer.State.Initialized
    }

    open suspend fun doPrepare() {}
    abstract suspend fun setPlayData(list: MediaPlayList)
    abstract suspend fun doPlay()
    abstract suspend fun doPause()
    abstract suspend fun doStop()
    abstract suspend fun doJump(idx: Int)
    abstract suspend fun doPrev()
    abstract suspend fun doNext()
    abstract suspend fun doSeek(seekTimeMs: Long)

    /**
     * Clears only state and progress; the play list and index stay until the next prepare.
     */
    open suspend fun doReset() {
        _state.value = IPlayer.State.Idle
        _progressInfo.value = IPlayer.ProgressInfo(-1, -1)
    }

    override fun play() = command { doPlay() }
    override fun pause() = command { doPause() }
    override fun stop() = command { doStop() }
    override fun next() = command { doNext() }
    override fun prev() = command { doPrev() }
    override fun seek(positionMs: Long) = command { doSeek(positionMs) }
    override fun jump(index: Int) = command { doJump(index) }
    override fun release() = command { doReset() }
}
