package com.zendavel.qfile.ui.player.video

import android.content.Context
import android.media.AudioManager
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity

/**
 * Changes the music volume and the window's brightness by a share of their range, and reports
 * each new value: (0, volume step) or (1, brightness percent).
 */
class SystemAdjustHelper(
    private val activityCallback: () -> FragmentActivity,
    private val valueAdjustedCallback: (type: Int, value: Int) -> Unit
) {
    private var volumeRest = 0f

    /** [ratio] of the whole range, positive up; fractions of a step add up over calls. */
    fun adjustVolume(ratio: Float) {
        val audio = activityCallback().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        volumeRest += ratio * max
        val steps = volumeRest.toInt()
        if (steps == 0) return
        volumeRest -= steps
        val volume = (audio.getStreamVolume(AudioManager.STREAM_MUSIC) + steps).coerceIn(0, max)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
        valueAdjustedCallback(0, volume)
    }

    /** [ratio] of the whole range, positive brighter; starts from half when the window follows the system. */
    fun adjustBrightness(ratio: Float) {
        val window = activityCallback().window
        val attrs = window.attributes
        val current = if (attrs.screenBrightness < 0) 0.5f else attrs.screenBrightness
        attrs.screenBrightness = (current + ratio).coerceIn(0.01f, 1f)
        window.attributes = attrs
        valueAdjustedCallback(1, (attrs.screenBrightness * 100).toInt())
    }

    /** Gives the brightness back to the system setting. */
    fun resetBrightness() {
        val window = activityCallback().window
        window.attributes = window.attributes.apply { screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE }
    }
}
