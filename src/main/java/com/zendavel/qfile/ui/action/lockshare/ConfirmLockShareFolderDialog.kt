/*
 * Shares FileActionViewModel with the parent fragment, so publishTask and clearTaskData act on the
 * task the parent stored. Confirming publishes it and cancelling drops it. Either way the dialog
 * steps back in its dialog host, or dismisses itself when it has none.
 */
package com.zendavel.qfile.ui.action.lockshare

import androidx.fragment.app.viewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.action.FileActionViewModel
import com.lanmetro.base.uiv2.common.ext.findDialogHost
import com.lanmetro.base.uiv2.login.base.BaseMessageDialogFragment

/** Confirms locking the encrypted share folder that the parent's pending task holds. */
class ConfirmLockShareFolderDialog : BaseMessageDialogFragment() {
    private val actionVm: FileActionViewModel by viewModels(ownerProducer = { requireParentFragment() })

    override val title: String by lazy { getString(R.string.menu_title_lockShareFolder) }
    override val message: String by lazy { getString(R.string.areYouSure) }

    override fun onConfirm(isChecked: Boolean) {
        actionVm.publishTask()
        findDialogHost()?.navigateUp() ?: this.dismiss()
    }

    override fun onCancel() {
        actionVm.clearTaskData()
        findDialogHost()?.navigateUp() ?: this.dismiss()
    }
}
