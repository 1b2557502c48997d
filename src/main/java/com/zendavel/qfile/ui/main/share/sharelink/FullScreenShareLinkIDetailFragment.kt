package com.zendavel.qfile.ui.main.share.sharelink

import androidx.fragment.app.Fragment
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenToolbarDialogFragment
import kotlin.reflect.full.createInstance

class FullScreenShareLinkIDetailFragment: QBU_FullScreenToolbarDialogFragment() {
    override fun showUpAtRoot() = true
    override fun createInitialFragment(): Fragment {
        return ShareLinkDetailFragment::class.createInstance().apply {
            // Hands the dialog's own arguments on unchanged. requireArguments throws if the dialog
            // was created without any.
            arguments = this@FullScreenShareLinkIDetailFragment.requireArguments()
        }
    }
}
