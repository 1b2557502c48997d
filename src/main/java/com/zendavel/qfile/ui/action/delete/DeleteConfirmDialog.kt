/*
 * Confirms a delete: confirming publishes the pending task from the shared FileActionViewModel and
 * closes all dialogs, while cancelling clears that task and goes back one dialog.
 */
package com.zendavel.qfile.ui.action.delete

import androidx.fragment.app.viewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.action.FileActionViewModel
import com.lanmetro.base.uiv2.common.ext.findDialogHost
import com.lanmetro.base.uiv2.login.base.BaseMessageDialogFragment

class DeleteConfirmDialog : BaseMessageDialogFragment() {
    /**
     * Scoped to the parent fragment, so this dialog acts on the task that the parent set up.
     */
    private val actionVm by viewModels<FileActionViewModel>({ requireParentFragment() })

    override val title by lazy { getString(R.string.delete) }

    override val message by lazy { getString(R.string.areYouSure) }

    override fun onConfirm(isChecked: Boolean) {
        actionVm.publishTask()
        findDialogHost()?.popAllDialog()
    }

    override fun onCancel() {
        actionVm.clearTaskData()
        findDialogHost()?.navigateUp()
    }
}
