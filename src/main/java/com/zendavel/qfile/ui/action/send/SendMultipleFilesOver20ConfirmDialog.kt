/*
 * Shows a single button. Whether confirmed or cancelled, the dialog only closes, stepping back in
 * its dialog host or dismissing itself when there is none.
 */
package com.zendavel.qfile.ui.action.send

import com.zendavel.qfile.R
import com.lanmetro.base.uiv2.common.ext.findDialogHost
import com.lanmetro.base.uiv2.login.base.BaseMessageDialogFragment

/** Tells that more than 20 files were picked to send; nothing is sent. */
class SendMultipleFilesOver20ConfirmDialog : BaseMessageDialogFragment() {

    override val title by lazy { getString(R.string.warning) }

    override val message by lazy { getString(R.string.send_multiple_files_over_20) }

    override val hasNegativeBtn: Boolean = false

    override fun onConfirm(isChecked: Boolean) {
        findDialogHost()?.navigateUp() ?: dismiss()
    }

    override fun onCancel() {
        findDialogHost()?.navigateUp() ?: dismiss()
    }
}
