/*
 * Shows an EditServerFragment as the first page of a full-screen toolbar dialog.
 */
package com.zendavel.qfile.ui.login.editserver

import androidx.fragment.app.Fragment
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenToolbarDialogFragment
import kotlin.reflect.full.createInstance

class FullScreenEditServerFragment : QBU_FullScreenToolbarDialogFragment() {

    override fun createInitialFragment(): Fragment {
        return EditServerFragment::class.createInstance().apply {
            // requireArguments throws if this dialog was created without arguments, so callers
            // must always set them.
            arguments = this@FullScreenEditServerFragment.requireArguments()
        }
    }

    override fun showUpAtRoot(): Boolean = true
}
