package com.zendavel.qfile.ui.openbyintent.autoupload

import com.zendavel.qfile.R
import com.lanmetro.base.uiv2.login.base.BaseMessageDialogFragment

/**
 * Asked on back while the auto-upload setup opened by another app's intent is on screen: leaving
 * closes the setup screen (the activity), staying keeps it.
 */
class ConfirmLeaveAutoUploadSettingDialog : BaseMessageDialogFragment() {

    override val title by lazy { getString(R.string.warning) }

    override val message by lazy { getString(R.string.confirm_leave_auto_upload_setting) }

    override fun onConfirm(isChecked: Boolean) {
        dismiss()
        activity?.finish()
    }

    override fun onCancel() {
        dismiss()
    }
}
