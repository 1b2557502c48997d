/*
 * Confirming publishes the parent's pending task for the screen to run, but only once its data is
 * prepared; cancelling drops the task and the selected files. Either button then leaves through
 * the dialog host, or dismisses when there is none.
 */
package com.zendavel.qfile.ui.action

import androidx.fragment.app.viewModels
import com.zendavel.qfile.R
import com.lanmetro.base.uiv2.common.ext.findDialogHost
import com.lanmetro.base.uiv2.login.base.BaseMessageDialogFragment

/** Confirms ejecting the external disk that the parent's pending task holds. */
class EjectConfirmDialog : BaseMessageDialogFragment() {
    /**
     * The parent fragment's instance, so this dialog sees the task that the screen set up.
     */
    private val actionVm: FileActionViewModel by viewModels(ownerProducer = { requireParentFragment() })

    override val title: String by lazy { getString(R.string.menu_title_eject) }
    override val message: String by lazy { getString(R.string.eject_message_usb) }

    override fun onConfirm(isChecked: Boolean) {
        actionVm.publishTask()
        findDialogHost()?.navigateUp() ?: this.dismiss()
    }

    override fun onCancel() {
        actionVm.clearTaskData()
        findDialogHost()?.navigateUp() ?: this.dismiss()
    }
}
