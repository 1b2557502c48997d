/*
 * Photo player whose commands only set the state or move the index; nothing is loaded or timed, so
 * seek does nothing.
 */
package com.zendavel.qfile.model.media.base

import kotlinx.coroutines.CoroutineScope

/** Shows the photos of the list one at a time: the commands only move the index. */
class PhotoPlayer(scope: CoroutineScope, source: MediaDataSource) : BasePlayer(scope, source) {
    override val TAG: String = "PhotoPlayer"

    override suspend fun setPlayData(list: MediaPlayList) {
        playList = list
        startIndex = list.getStartIndex()
    }

    override suspend fun doPlay() {
        _state.value = IPlayer.State.Playing
    }

    override suspend fun doPause() {
        _state.value = IPlayer.State.Paused
    }

    override suspend fun doStop() {
        _state.value = IPlayer.State.Stopped
    }

    override suspend fun doJump(idx: Int) {
        // Out-of-range jumps are ignored. With 5 items, next at index 4 tries 5 and prev at 0
        // tries -1, and both leave the index where it is.
        if (idx in playList.getData().indices) _index.value = idx
    }

    override suspend fun doPrev() = doJump(_index.value - 1)
    override suspend fun doNext() = doJump(_index.value + 1)
    override suspend fun doSeek(seekTimeMs: Long) {}
}
