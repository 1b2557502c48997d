/*
 * Confirms a deletion: confirming publishes the task held in the parent fragment's shared view
 * model, cancelling clears it, and both close through the dialog host.
 */
package com.zendavel.qfile.ui.cloudaction.delete

import androidx.fragment.app.viewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.cloudaction.ObjectActionViewModel
import com.lanmetro.base.uiv2.common.ext.findDialogHost
import com.lanmetro.base.uiv2.login.base.BaseMessageDialogFragment

class DeleteConfirmDialog : BaseMessageDialogFragment() {
   /**
    * Shares the parent fragment's view model instance, so it acts on the task the parent prepared.
    */
   private val actionVm: ObjectActionViewModel by viewModels(ownerProducer = { requireParentFragment() })

    override val title: String by lazy { getString(R.string.delete) }
    override val message: String by lazy { getString(R.string.areYouSure) }

    override fun onConfirm(isChecked: Boolean) {
        actionVm.publishTask()
        findDialogHost()?.navigateUp()
    }

    override fun onCancel() {
        actionVm.clearTaskData()
        findDialogHost()?.navigateUp()
    }
}
