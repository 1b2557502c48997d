/*
 * Asks the user to confirm deleting a device, with the request key, ids and optional message all
 * read lazily from the fragment arguments. Confirming sends a fragment result under that request
 * key carrying exactly one id and then dismisses; cancelling only dismisses.
 */
package com.zendavel.qfile.ui.login.devices

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.zendavel.qfile.R
import com.lanmetro.base.uiv2.login.base.BaseMessageDialogFragment

class ConfirmDeleteDeviceDialog : BaseMessageDialogFragment() {

    companion object {
        const val REQUEST_KEY = "request key"
        const val KEY_SERVER_ID = "delete server id"
        const val KEY_CLOUD_STORAGE_ID = "delete Cloud Storage id"
        const val DLG_MESSAGE = "dlg_message"
    }

    val requestKey: String by lazy { arguments?.getString(REQUEST_KEY) ?: "" }
    val deleteServerId: String by lazy { arguments?.getString(KEY_SERVER_ID) ?: "" }
    val deleteCloudStorageId: String by lazy { arguments?.getString(KEY_CLOUD_STORAGE_ID) ?: "" }
    override val title: String by lazy { getString(R.string.confrimDelete) }

    /**
     * A message passed in the arguments replaces the default delete hint.
     */
    override val message: String by lazy {
        arguments?.getString(DLG_MESSAGE) ?: getString(R.string.delete_device_hint)
    }

    override fun onConfirm(isChecked: Boolean) {
        // The cloud storage id wins: when it is set, the server id is left out of the result even
        // if it was also passed.
        val bundle = if (deleteCloudStorageId.isNotEmpty()) {
            bundleOf(KEY_CLOUD_STORAGE_ID to deleteCloudStorageId)
        } else {
            bundleOf(KEY_SERVER_ID to deleteServerId)
        }
        // Only a listener registered under the same request key that the caller put in the
        // arguments receives this bundle.
        setFragmentResult(requestKey, bundle)
        dismiss()
    }

    override fun onCancel() {
        dismiss()
    }
}
