package com.zendavel.qfile.model.media

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.media.audio.AudioPlayer
import com.zendavel.qfile.model.media.base.MediaDataSource
import com.zendavel.qfile.model.media.base.PhotoPlayer
import com.zendavel.qfile.model.media.multizone.RenderDevice
import com.zendavel.qfile.model.media.video.VideoPlayController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The app's players: the screens put a play list into a data source (audioData, videoData,
 * photoData, dmcData) and start the kind's player ([audio], [video], [photo]). [playMode] tells
 * where the media plays.
 */
object MediaPlayManager {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val _playMode = MutableStateFlow<PlayMode>(PlayMode.Device)
    val playMode: StateFlow<PlayMode> = _playMode

    val audioData = MediaDataSource()
    val videoData = MediaDataSource()
    val photoData = MediaDataSource()

    /** The list a NAS renderer plays. */
    @get:JvmName("dmcDataSource")
    val dmcData = MediaDataSource()

    fun getDmcData(): MediaDataSource = dmcData

    /** The renderer [PlayMode.MultiZone] plays on. */
    var multizoneDevice: RenderDevice? = null
        private set

    val audio: PlayerController by lazy {
        PlayerController(scope, audioData) { s, src -> AudioPlayer(s, src, QfileApplication.applicationContext) }
    }

    val video: VideoPlayController by lazy {
        VideoPlayController(QfileApplication.applicationContext, scope, videoData, playMode)
    }

    val photo: PlayerController by lazy { PlayerController(scope, photoData) { s, src -> PhotoPlayer(s, src) } }

    /** Plays [dmcData] on [device] instead of this device. */
    fun playOnMultizone(device: RenderDevice) {
        multizoneDevice = device
        _playMode.value = PlayMode.MultiZone(device.deviceId)
    }

    /** Plays on this device again. */
    fun playOnDevice() {
        multizoneDevice = null
        _playMode.value = PlayMode.Device
    }
}
