package com.zendavel.qfile.ui.player.music

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import com.zendavel.qfile.model.media.MediaPlayManager
import com.zendavel.qfile.model.media.base.IPlayer
import com.zendavel.qfile.model.media.base.MediaPlayList

/**
 * The music screen's view of [MediaPlayManager.audio]: the active player, its play list, the
 * playing index (and both together) and whether the list plays shuffled.
 */
class AudioPlayVm : ViewModel() {

    val activePlayer: LiveData<IPlayer> = MediaPlayManager.audio.activePlayer.asLiveData()

    val playList: LiveData<MediaPlayList> = MediaPlayManager.audioData.playList.asLiveData()

    val index: LiveData<Int> = activePlayer.switchMap { it.index.asLiveData() }

    val indexAndList: LiveData<Pair<Int?, MediaPlayList?>> = MediatorLiveData<Pair<Int?, MediaPlayList?>>().apply {
        addSource(index) { value = it to playList.value }
        addSource(playList) { value = index.value to it }
    }

    val shuffleMode: LiveData<Boolean> = playList.map { it.useShuffledList }
}
