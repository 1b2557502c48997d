/*
 * Gives the shared PlayerController a factory that builds VideoPlayer, an AudioPlayer that also
 * draws on a surface. The player asks the screen for a surface as soon as it is made and keeps the
 * VideoOutput it gets back. It sets that output on the current MediaPlayer and again in
 * onPlayerCreated, so it does not matter whether the surface or the player comes first.
 */
package com.zendavel.qfile.model.media.video

import android.content.Context
import android.media.MediaPlayer
import com.lanmetro.base.uiv2.login.vm.Event
import androidx.lifecycle.Lifecycle
import com.zendavel.qfile.model.media.PlayMode
import com.zendavel.qfile.model.media.PlayerController
import com.zendavel.qfile.model.media.audio.AudioPlayer
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.model.media.base.MediaDataSource
import com.zendavel.qfile.model.media.base.MediaInfo
import com.zendavel.qfile.model.media.base.PlayerViewRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * The video player of [MediaPlayManager][com.zendavel.qfile.model.media.MediaPlayManager]:
 * [useSelectPlayerType] is the engine the user picked.
 */
class VideoPlayController(
    context: Context,
    scope: CoroutineScope,
    source: MediaDataSource,
    val mode: StateFlow<PlayMode>,
) : PlayerController(scope, source, { s, src -> VideoPlayer(s, src, context) }) {
    enum class DevicePlayType { VLC, Native }

    var useSelectPlayerType: DevicePlayType = DevicePlayType.VLC

    // The JVM name avoids a clash with the setter the var already generates under
    // setUseSelectPlayerType.
    @JvmName("selectPlayerType")
    fun setUseSelectPlayerType(type: DevicePlayType) {
        useSelectPlayerType = type
    }

    /** Plays the video on the surface the screen hands in. */
    class VideoPlayer(scope: CoroutineScope, source: MediaDataSource, context: Context) :
        AudioPlayer(scope, source, context), PlayerViewRequest.SurfaceCallback {
        override val TAG: String = "VideoPlayer"
        private var output: VideoOutput? = null

        init {
            // postValue is used because the constructor may run off the main thread; the Event
            // wrapper lets the screen handle the request once.
            _viewRequestEvent.postValue(Event(PlayerViewRequest.VideoSurface(this)))
        }

        override fun setVideoPlaySurface(lifecycle: Lifecycle, output: VideoOutput) {
            this.output = output
            mediaPlayer?.setDisplay(output.videoSurface.holder)
        }

        /** A NAS video is asked for at its chosen quality (1 shl its code; 1 is the original), as BaseOpenFileFragment.getStreamUrl does. */
        override suspend fun dataSourceOf(media: MediaInfo): String? {
            val url = super.dataSourceOf(media)
            val video = media as? MediaInfo.Video
            // Example: 1080p is 1 shl 5 = 32, which has five trailing zeros and picks entry 4,
            // "1080". The original (1) gives entry -1, so format is null and the url is returned
            // unchanged.
            val format = listOf("240", "360", "480", "720", "1080").getOrNull(java.lang.Long.numberOfTrailingZeros(video?.selectedResolution ?: 1L) - 1)
            if (url == null || video == null || media.source is Source.Local || format == null) return url
            return url + "&format=mp4_$format" + if (video.isTranscodeSelected) "&rtt=1" else ""
        }

        override fun onPlayerCreated(player: MediaPlayer) {
            output?.let { player.setDisplay(it.videoSurface.holder) }
        }
    }
}
