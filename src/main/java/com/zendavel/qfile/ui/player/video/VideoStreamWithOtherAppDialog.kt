package com.zendavel.qfile.ui.player.video

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings

/**
 * Shown before a video first streams to another app. Confirming turns the message off (the
 * settings page can turn it on again) and hands player type 2 back under "Player Type", so the
 * page goes on to stream; cancelling streams nothing.
 */
class VideoStreamWithOtherAppDialog : AppCompatDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.other_video_player)
            .setMessage(R.string.str_open_video_suggestion_message)
            .setPositiveButton(R.string.ok) { _, _ ->
                Settings().showStreamToOtherAppMessage = false
                parentFragmentManager.setFragmentResult(
                    ChooseVideoPlayerDialog.RESULT_KEY,
                    bundleOf(ChooseVideoPlayerDialog.RESULT_KEY to 2)
                )
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }
}
