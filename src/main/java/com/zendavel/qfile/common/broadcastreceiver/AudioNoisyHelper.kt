/*
 * Lets a caller react to the audio-becoming-noisy broadcast. The caller registers with a Context
 * and sets becomeNoisyCallback; the inner receiver invokes the callback when that intent arrives.
 * Unregister with the same Context when done.
 */
package com.zendavel.qfile.common.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager

class AudioNoisyHelper {
    var becomeNoisyCallback: (() -> Unit)? = null

    /**
     * One receiver instance is created on first use, so unListenNoisyEvent unregisters the same
     * object that was registered.
     */
    private val receiver: AudioNoisyReceiver by lazy {
        AudioNoisyReceiver()
    }

    fun listenerAudioNoisyEvent(ctx: Context) {
        ctx.registerReceiver(
            receiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        )
    }

    fun unListenNoisyEvent(ctx: Context) {
        ctx.unregisterReceiver(receiver)
    }

    inner class AudioNoisyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
                becomeNoisyCallback?.invoke()
            }
        }
    }
}
