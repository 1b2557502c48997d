/*
 * Confirms emptying the recycle bin: confirm publishes the shared pending task, cancel clears it,
 * and then the dialog closes.
 */
package com.zendavel.qfile.ui.cloudaction.delete

import androidx.fragment.app.viewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.cloudaction.ObjectActionViewModel
import com.lanmetro.base.uiv2.common.ext.findDialogHost
import com.lanmetro.base.uiv2.login.base.BaseMessageDialogFragment

class EmptyRecycleConfirmDialog: BaseMessageDialogFragment() {
    private val actionVm: ObjectActionViewModel by viewModels(ownerProducer = { requireParentFragment() })

    override val title: String by lazy { getString(R.string.qcl_empty_recycle_bin) }
    override val message: String by lazy { getString(R.string.areYouSure) }

    override fun onConfirm(isChecked: Boolean) {
        actionVm.publishTask()
        // If no dialog host is found, navigateUp is skipped and the dialog dismisses itself, so it
        // still closes.
        findDialogHost()?.navigateUp() ?: this.dismiss()
    }

    override fun onCancel() {
        actionVm.clearTaskData()
        findDialogHost()?.navigateUp() ?: this.dismiss()
    }
}
