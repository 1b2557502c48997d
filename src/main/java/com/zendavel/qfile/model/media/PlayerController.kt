package com.zendavel.qfile.model.media

import com.zendavel.qfile.model.media.base.BasePlayer
import com.zendavel.qfile.model.media.base.IPlayer
import com.zendavel.qfile.model.media.base.MediaDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * One kind of media's player: [init] makes a fresh player of [mediaSource]'s list and starts it,
 * [release] stops it. [activePlayer] is the current one.
 */
open class PlayerController(
    private val scope: CoroutineScope,
    val mediaSource: MediaDataSource,
    private val factory: (CoroutineScope, MediaDataSource) -> BasePlayer,
) {
    private val _activePlayer = MutableStateFlow<IPlayer>(factory(scope, mediaSource))
    val activePlayer: StateFlow<IPlayer> = _activePlayer
    private var initialized = false

    fun isInitialized(): Boolean = initialized

    fun init() {
        _activePlayer.value.release()
        val player = factory(scope, mediaSource)
        _activePlayer.value = player
        initialized = true
        player.prepare()
        player.play()
    }

    fun release() {
        if (!initialized) return
        initialized = false
        _activePlayer.value.release()
    }
}
