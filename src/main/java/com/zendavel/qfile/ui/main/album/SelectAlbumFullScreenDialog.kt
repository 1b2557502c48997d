package com.zendavel.qfile.ui.main.album

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenToolbarDialogFragment

/**
 * The full-screen album picker for an upload: starts at the device's albums ([AllAlbumsFragment]);
 * an album opens its photos and videos for selection. The pages share one AlbumContentViewModel
 * (owned by the dialog's toolbar page) and read the upload target from the dialog's
 * [SelectAlbumContentDialogArgs], which they get passed on.
 */
class SelectAlbumFullScreenDialog : QBU_FullScreenToolbarDialogFragment() {

    override fun showUpAtRoot() = true

    override fun createInitialFragment(): Fragment =
        createRefKtInstance<AllAlbumsFragment>().apply {
            arguments = Bundle(this@SelectAlbumFullScreenDialog.requireArguments())
        }
}
