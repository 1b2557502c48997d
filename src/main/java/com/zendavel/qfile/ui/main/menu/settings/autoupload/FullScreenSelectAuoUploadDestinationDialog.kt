/*
 * Full-screen dialog whose first page is SelectAutoUploadServerFragment, with the up button shown
 * even at the root.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload

import androidx.fragment.app.Fragment
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenToolbarDialogFragment
import kotlin.reflect.full.createInstance

class FullScreenSelectAuoUploadDestinationDialog: QBU_FullScreenToolbarDialogFragment() {
    override fun createInitialFragment(): Fragment {
        val fragment = SelectAutoUploadServerFragment::class.createInstance()
        // Forwards the dialog's own arguments; requireArguments throws if none were set.
        fragment.arguments = requireArguments()
        return fragment
    }

    override fun showUpAtRoot(): Boolean {
        return true
    }
}
