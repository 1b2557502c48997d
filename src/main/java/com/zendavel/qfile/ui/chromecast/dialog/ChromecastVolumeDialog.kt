/*
 * Controls the cast device's volume through the seek bar from BaseVolumeControlDialog. The bar's
 * range is the phone's music stream maximum, and its start position scales the device volume to
 * that range. A Cast.Listener added in onViewCreated and removed in onDestroy keeps the bar in
 * step with volume changes reported by the device. Only a confirmed change is sent back, as a
 * percentage.
 */
package com.zendavel.qfile.ui.chromecast.dialog

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import com.google.android.gms.cast.Cast
import com.zendavel.chromecast.ChromeCastManager
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.ui.player.BaseVolumeControlDialog

class ChromecastVolumeDialog: BaseVolumeControlDialog() {

    val castManager: ChromeCastManager = QfileApplication.castManager

    private val maxProgress :Int by lazy {
        val audioManager = requireActivity().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    }

    /**
     * Computed once on first read, e.g. deviceVolume 0.5 with a maximum of 15 gives 7 after
     * truncation.
     */
    private val startProgressValue: Int by lazy {
        (progressMax * castManager.deviceVolume).toInt()
    }


    private val castListener = object : Cast.Listener(){
        override fun onVolumeChanged() {
            val progress = (progressMax * castManager.deviceVolume).toInt()
            binding.volumeSeekBar.progress = progress
        }
    }

    override val progressMax: Int
        get() {
            return maxProgress
        }

    override val startProgress: Int
        get() {
            return startProgressValue
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be paired with the removal in onDestroy, or the listener stays registered on the
        // shared cast manager.
        castManager.addCastListener(castListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        castManager.removeCastListener(castListener)
    }

    override fun onProgressChangeConfirm(progress: Int, max: Int) {
        // Scales the bar position to 0 to 100, e.g. progress 7 of 15 sends about 46.67.
        castManager.setVolume((100 * progress.toDouble()) / max)
    }

    /**
     * Left empty so that drag moves send nothing and only a confirmed position changes the device.
     */
    override fun onUserDragging() {}
}
