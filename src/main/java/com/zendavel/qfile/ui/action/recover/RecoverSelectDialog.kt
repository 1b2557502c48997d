/*
 * Shares FileActionViewModel with the parent fragment, so its pending task is the one acted on.
 * Confirming publishes it and closes every dialog of the host; cancelling clears it and steps back
 * just one. Without a dialog host, both dismiss this dialog.
 */
package com.zendavel.qfile.ui.action.recover

import androidx.fragment.app.viewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.action.FileActionViewModel
import com.lanmetro.base.uiv2.common.ext.findDialogHost
import com.lanmetro.base.uiv2.login.base.BaseMessageDialogFragment

/** Confirms restoring the recycle-bin items that the parent's pending task holds. */
class RecoverSelectDialog : BaseMessageDialogFragment() {
    private val actionVm: FileActionViewModel by viewModels(ownerProducer = { requireParentFragment() })

    override val title: String by lazy { getString(R.string.recover) }
    override val message: String by lazy { getString(R.string.areYouSure) }

    override fun onConfirm(isChecked: Boolean) {
        actionVm.publishTask()
        findDialogHost()?.popAllDialog() ?: this.dismiss()
    }

    override fun onCancel() {
        actionVm.clearTaskData()
        findDialogHost()?.navigateUp() ?: this.dismiss()
    }
}
