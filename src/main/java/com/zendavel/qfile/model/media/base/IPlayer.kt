package com.zendavel.qfile.model.media.base

import androidx.lifecycle.LiveData
import com.lanmetro.base.uiv2.login.vm.Event
import kotlinx.coroutines.flow.StateFlow

/** A player of a play list: its state and position, and the commands it takes. */
interface IPlayer {
    /** Ordered: a state at or above [Initialized] has a play list to work on. */
    enum class State { Idle, Error, Initialized, Loading, Playing, Paused, Stopped }

    /** The position and the length of the current item in ms; -1 when unknown. */
    data class ProgressInfo(val position: Long, val duration: Long)

    val state: StateFlow<State>
    val progressInfo: StateFlow<ProgressInfo>
    val index: StateFlow<Int>
    /** What the player asks of the screen that shows it (e.g. a video surface). */
    val viewRequestEvent: LiveData<Event<PlayerViewRequest>>

    fun play()
    fun pause()
    fun stop()
    fun next()
    fun prev()
    fun seek(positionMs: Long)
    fun jump(index: Int)
    fun release()
}
