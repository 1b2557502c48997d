/*
 * Runs the app's audio playback as a service. Notification and media-session buttons arrive as
 * intents carrying EXTRA_ACTION, and onStartCommand passes each one to whichever audio player is
 * active at that moment. onCreate starts listening for the output becoming noisy and opens the
 * media session. It then mirrors each state of the active player into isAudioPlaying and into the
 * session's playback state. onDestroy stops the listener, releases the session and clears the
 * flag.
 */
package com.zendavel.qfile.model.media.audio

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.support.v4.media.session.PlaybackStateCompat
import com.zendavel.qfile.common.MediaSessionHelper
import com.zendavel.qfile.common.broadcastreceiver.AudioNoisyHelper
import com.zendavel.qfile.model.CoroutineService
import com.zendavel.qfile.model.media.MediaPlayManager
import com.zendavel.qfile.model.media.base.IPlayer
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch

/**
 * Keeps audio playing with the app in the background and takes the playback actions of the
 * notification and media session ("play", "pause", "next", "prev", "stop"); holds the media
 * session ([MediaSessionHelper]) while it runs and pauses when the output is about to become noisy
 * (headphones unplugged).
 */
class AudioService : CoroutineService() {
    companion object {
        const val EXTRA_ACTION = "audio action"
        private val _isAudioPlaying = MutableStateFlow(false)

        /** True while the audio player plays. */
        val isAudioPlaying: StateFlow<Boolean> = _isAudioPlaying

        /**
         * The action's hash is the request code, so each action keeps its own PendingIntent.
         * Intents that differ only in extras match, so a shared code with FLAG_UPDATE_CURRENT
         * would make every button send the last action.
         */
        fun getActionPendingIntent(context: Context, action: String): PendingIntent =
            PendingIntent.getService(
                context, action.hashCode(),
                Intent(context, AudioService::class.java).putExtra(EXTRA_ACTION, action),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
    }

    private val noisyHelper = AudioNoisyHelper().apply {
        // The player is read when the event fires, so the pause reaches whichever player is active
        // then.
        becomeNoisyCallback = { MediaPlayManager.audio.activePlayer.value.pause() }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    override fun onCreate() {
        super.onCreate()
        noisyHelper.listenerAudioNoisyEvent(this)
        MediaSessionHelper.initializeSession(this)
        serviceScope.launch {
            // flatMapLatest drops the old player's state flow whenever the active player changes,
            // so only the current player's states reach the session. Idle, Error, Initialized,
            // Loading and Stopped all become STATE_STOPPED.
            MediaPlayManager.audio.activePlayer.flatMapLatest { it.state }.collect {
                _isAudioPlaying.value = it == IPlayer.State.Playing
                val player = MediaPlayManager.audio.activePlayer.value
                MediaSessionHelper.updatePlayerState(MediaSessionHelper.makePlayState(when (it) {
                    IPlayer.State.Playing -> PlaybackStateCompat.STATE_PLAYING
                    IPlayer.State.Paused -> PlaybackStateCompat.STATE_PAUSED
                    else -> PlaybackStateCompat.STATE_STOPPED
                }, player.progressInfo.value.position, player.index.value))
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val player = MediaPlayManager.audio.activePlayer.value
        // A null intent or an unknown action does nothing, and "stop" is the only action that ends
        // the service.
        when (intent?.getStringExtra(EXTRA_ACTION)) {
            "play" -> player.play()
            "pause" -> player.pause()
            "next" -> player.next()
            "prev" -> player.prev()
            "stop" -> {
                MediaPlayManager.audio.release()
                stopSelf()
            }
        }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        noisyHelper.unListenNoisyEvent(this)
        MediaSessionHelper.release()
        // The flag lives in the companion and outlives the service, so it is cleared here.
        _isAudioPlaying.value = false
        super.onDestroy()
    }
}
