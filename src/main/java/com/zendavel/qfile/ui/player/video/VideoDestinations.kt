package com.zendavel.qfile.ui.player.video

import android.os.Bundle
import com.zendavel.qfile.ui.main.filebrowser.ChooseTranscodeResolutionDialog
import com.zendavel.qfile.ui.main.filebrowser.ChooseTranscodeResolutionDialog.ChooseTranscodeResolutionDialogArgs
import com.lanmetro.base.uiv2.fragment.QBU_DialogDestination

/**
 * The video dialogs opened through a dialog host. Each call builds a new destination that pairs
 * the dialog's simple name with its class name.
 */
object VideoDestinations {
    /** Lists the players; the pick comes back under "Player Type" to the page that hosts it. */
    fun showChooseVideoPlayerDialog() =
        QBU_DialogDestination("ChooseVideoPlayerDialog", ChooseVideoPlayerDialog::class.java.name, null, "", false)

    /** Explains streaming to another app before it happens. */
    fun showVideoStreamWithOtherAppDialog() =
        QBU_DialogDestination("VideoStreamWithOtherAppDialog", VideoStreamWithOtherAppDialog::class.java.name, null, "", false)

    /** The args are stored under the args class's name, where the dialog reads them. */
    fun showChooseTranscodeResolutionDialog(args: ChooseTranscodeResolutionDialogArgs) =
        QBU_DialogDestination("ChooseTranscodeResolutionDialog", ChooseTranscodeResolutionDialog::class.java.name, Bundle().apply {
            putParcelable(ChooseTranscodeResolutionDialogArgs::class.java.name, args)
        }, "", false)
}
