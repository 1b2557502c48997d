package com.zendavel.qfile.ui.player.video

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.model.media.MediaPlayManager
import com.zendavel.qfile.model.media.base.IPlayer
import com.zendavel.qfile.model.media.base.MediaInfo
import com.zendavel.qfile.model.media.base.PlayerViewRequest
import com.zendavel.qfile.model.media.video.VideoPlayController

/**
 * The video screen's view of [MediaPlayManager.video]: the active player, its state, position and
 * current item, and the one-shot notices of the gestures (volume or brightness set, drag seek).
 */
class VideoPlayVm : ViewModel() {

    val videoPlayerCtrl: VideoPlayController = MediaPlayManager.video

    val activePlayer: LiveData<IPlayer> = videoPlayerCtrl.activePlayer.asLiveData()

    val state: LiveData<IPlayer.State> = activePlayer.switchMap { it.state.asLiveData() }

    val position: LiveData<IPlayer.ProgressInfo> = activePlayer.switchMap { it.progressInfo.asLiveData() }

    /** The item at the player's index, null before the list is known. */
    val currentMedia: LiveData<MediaInfo?> = MediatorLiveData<MediaInfo?>().apply {
        val list = videoPlayerCtrl.mediaSource.playList.asLiveData()
        val index = activePlayer.switchMap { it.index.asLiveData() }
        fun update() {
            value = list.value?.getData()?.getOrNull(index.value ?: -1)
        }
        addSource(list) { update() }
        addSource(index) { update() }
    }

    /** (0 volume or 1 brightness, the new value) set by a gesture. */
    val systemSettingAdjustedEvent = LiveEvent<Pair<Int, Int>>()

    /** (offset, target) in ms of a drag seek in progress. */
    val dragSeekEvent = LiveEvent<Pair<Long, Long>>()

    /** The surface the player asked for, kept until the surface view takes it. */
    @set:JvmName("assignSurfaceViewRequest")
    var surfaceViewRequest: PlayerViewRequest.VideoSurface? = null

    fun setSurfaceViewRequest(request: PlayerViewRequest.VideoSurface) {
        surfaceViewRequest = request
    }

    fun triggerPlayPause() {
        val player = activePlayer.value ?: return
        if (state.value == IPlayer.State.Playing) player.pause() else player.play()
    }
}
