/*
 * Lists devices to choose an upload target for shared content, auto-selecting one when only one
 * device is listed and no server is set yet. After login, it records the server in the shared
 * UploadItemConfirmVm and opens the destination confirmation screen with its confirm dialog
 * disabled. A back press asks for confirmation, and leaving clears the temporary files.
 */
package com.zendavel.qfile.ui.openbyintent.action_send

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.login.devices.SimpleDeviceListFragment
import com.zendavel.qfile.ui.main.upload.UploadDestConfirmFragment
import com.zendavel.qfile.ui.main.upload.UploadItemConfirmVm

class SelectActionContentServerFragment : SimpleDeviceListFragment() {
    override fun doOnLoginSuccess(serverId: String) {
        uploadVm.setUploadServer(serverId)
        // The server is set first, so the destination check runs against the chosen server.
        uploadVm.checkUploadDestinationState()

        findManageFragmentHost().replaceFragmentToHost(
            UploadDestConfirmFragment().apply {
                arguments = bundleOf(
                    UploadDestConfirmFragment.Args::class.java.name to UploadDestConfirmFragment.Args(
                        disableConfirmDialog = true
                    )
                )
            }
        )
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(view, savedInstanceState)
        findToolbarOwner().setTitle(getString(R.string.str_please_select_the_nas))
        serverListVm.serverList.observe(viewLifecycleOwner) { serverList ->
            if (serverList.size == 1 && uploadVm.noUploadServer()) {
                onServerClick(serverList.first())
            }
        }

        childFragmentManager.setFragmentResultListener("ConfirmLeave", viewLifecycleOwner) { requestKey, bundle ->
            if (requestKey == "ConfirmLeave") {
                // A missing key reads as 0 and takes the leave branch. Any other value does
                // nothing, so the user stays on the list.
                val result = bundle.getInt("Message Dialog Click Result", 0)
                when (result) {
                    0 -> {
                        // remove all files in temp folder
                        uploadVm.freeInternalCacheSpace()
                        activity?.finish()
                    }
                }
            }
        }
    }

    override fun doOnBackPress(): Boolean {
        // The request key "ConfirmLeave" must match the key of the listener registered in
        // doOnViewCreated.
        MessageDialog().apply {
            arguments = bundleOf(
                MessageDialog.MessageArg::class.java.name to MessageDialog.MessageArg(
                    "ConfirmLeave",
                    message = R.string.confirm_leave_upload_task_message,
                    showPositive = true,
                    showNegative = true
                )
            )
        }.show(childFragmentManager, null)
        // Returning true consumes the back press, so only the dialog's answer can close the
        // screen.
        return true
    }

    /**
     * We hold an vm here, so we can purge caches that are belong to this task.
     */
    val uploadVm: UploadItemConfirmVm by activityViewModels()

    override fun onDestroy() {
        super.onDestroy()
        // Caches are freed only when the activity is finishing and addSuccess is false, so
        // temporary files are kept once adding succeeded.
        if (activity?.isFinishing == true && uploadVm.addSuccess.not()) {
            uploadVm.freeInternalCacheSpace()
        }
    }
}
