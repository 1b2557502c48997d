package com.zendavel.qfile.ui.action.unlockshare

import androidx.fragment.app.viewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.action.FileActionDestinations
import com.zendavel.qfile.ui.action.FileActionViewModel
import com.lanmetro.base.uiv2.common.ext.findDialogHost
import com.lanmetro.base.uiv2.login.base.BaseMessageDialogFragment

/**
 * Tells that the share folder is locked and offers to unlock it: confirming goes on to the key
 * input, which runs the parent's pending unlock task.
 */
class DecryptShareFolderConfirmDialog : BaseMessageDialogFragment() {
    private val actionVm: FileActionViewModel by viewModels(ownerProducer = { requireParentFragment() })

    override val title: String by lazy { getString(R.string.str_this_folder_is_locked) }
    override val message: String by lazy { getString(R.string.menu_title_file_action_unlock_sharefolder) }

    override fun onConfirm(isChecked: Boolean) {
        findDialogHost()?.navigateTo(FileActionDestinations.showInputDecryptShareFolderInfoFullScreenDialog())
    }

    override fun onCancel() {
        actionVm.clearTaskData()
        findDialogHost()?.navigateUp() ?: this.dismiss()
    }
}
