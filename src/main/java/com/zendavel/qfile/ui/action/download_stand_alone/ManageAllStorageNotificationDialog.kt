/*
 * Tells the user that the app needs all-files storage access and sends the answer back as a
 * fragment result, with CONFIRM_GET_ALL_ACCESS as both the request key and the bundle key: true on
 * confirm, false on cancel, back press or touch outside.
 */
package com.zendavel.qfile.ui.action.download_stand_alone

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.zendavel.qfile.R
import com.lanmetro.base.uiv2.login.base.BaseMessageDialogFragment

class ManageAllStorageNotificationDialog : BaseMessageDialogFragment() {
    companion object {
        const val CONFIRM_GET_ALL_ACCESS = "get all access"
    }

    override val hasNegativeBtn: Boolean = false

    override val title: String by lazy { getString(R.string.str_note) }

    override val message: String by lazy { getString(R.string.need_manage_external_storage_permission_message, getString(R.string.app_name)) }

    override fun onConfirm(isChecked: Boolean) {
        setFragmentResult(CONFIRM_GET_ALL_ACCESS, bundleOf(CONFIRM_GET_ALL_ACCESS to true))
        dismiss()
    }

    override fun onCancel() {
        setFragmentResult(CONFIRM_GET_ALL_ACCESS, bundleOf(CONFIRM_GET_ALL_ACCESS to false))
        dismiss()
    }

    /**
     * Sends false but does not call dismiss, unlike onCancel.
     */
    override fun onCancelledTouchOutside() {
        setFragmentResult(CONFIRM_GET_ALL_ACCESS, bundleOf(CONFIRM_GET_ALL_ACCESS to false))
    }

    override fun onBackPressed(): Boolean {
        // Marks the dismissal as coming from a click or back press, then reports false through
        // onCancel; returning true consumes the back press.
        setDismissFromClickOrBack(true)
        onCancel()
        return true
    }
}
