/*
 * Inflates the volume layout and connects its seek bar to the subclass. The maximum and starting
 * position come from the abstract values. Every user move calls onUserDragging, and lifting the
 * finger reports the final progress with its maximum.
 */
package com.zendavel.qfile.ui.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.zendavel.qfile.databinding.BaseVolumeControlBinding
import com.lanmetro.base.uiv2.login.base.BaseRoundDialogFragment

/**
 * A volume slider from 0 to [progressMax], starting at [startProgress]. Subclasses hear each
 * drag ([onUserDragging]) and the value the user lets go at ([onProgressChangeConfirm]).
 */
abstract class BaseVolumeControlDialog : BaseRoundDialogFragment() {

    /**
     * Set in onCreateView; reading it earlier throws.
     */
    lateinit var binding: BaseVolumeControlBinding

    abstract val progressMax: Int

    abstract val startProgress: Int

    abstract fun onProgressChangeConfirm(progress: Int, max: Int)

    abstract fun onUserDragging()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BaseVolumeControlBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Max is set before progress because progress is clamped to the max in force at the time;
        // with the default max of 100 still in place, a start of 150 would be cut to 100.
        binding.volumeSeekBar.max = progressMax
        binding.volumeSeekBar.progress = startProgress
        binding.volumeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Changes made in code, such as the starting value set above, are not counted as
                // dragging.
                if (fromUser) onUserDragging()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            // Called when a touch ends, so a tap and release also confirms the current value.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                onProgressChangeConfirm(seekBar.progress, seekBar.max)
            }
        })
    }
}
