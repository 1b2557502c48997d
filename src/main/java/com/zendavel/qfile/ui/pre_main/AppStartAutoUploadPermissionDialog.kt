/*
 * Asks the user to grant storage access for auto upload and reports the choice to the parent
 * fragment manager under the caller's request key, as a boolean under ConfirmResult: true on
 * confirm, false on cancel.
 */
package com.zendavel.qfile.ui.pre_main

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.zendavel.qfile.R
import com.lanmetro.base.uiv2.login.base.BaseMessageDialogFragment

class AppStartAutoUploadPermissionDialog : BaseMessageDialogFragment() {
    companion object {
        const val ConfirmResult = "ConfirmResult"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
    /**
     * Without a RequestKey argument, results go to a fixed fallback key, so callers must pass one
     * to receive the result.
     */
    val requestKey: String by lazy {
        arguments?.getString("RequestKey") ?: "No Request Key"
    }

    override val title: String by lazy {
        getString(R.string.auto_upload)
    }

    override val message: String by lazy {
        // Before API 30 the text pairs a rationale with a storage description; from API 30 it asks
        // for manage-external-storage access instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            getString(R.string.qbu_permission_rationale, getString(R.string.auto_upload)) + "\n" +
                    getString(R.string.qbu_permission_descr_storage)
        } else {
            getString(R.string.need_manage_external_storage_permission, getString(R.string.auto_upload))
        }
    }

    override fun onConfirm(isChecked: Boolean) {
        dismiss()
        parentFragmentManager.setFragmentResult(requestKey, bundleOf(ConfirmResult to true))
    }

    override fun onCancel() {
        dismiss()
        parentFragmentManager.setFragmentResult(requestKey, bundleOf(ConfirmResult to false))
    }

    override fun onBackPressed(): Boolean {
        return true
    }
}
