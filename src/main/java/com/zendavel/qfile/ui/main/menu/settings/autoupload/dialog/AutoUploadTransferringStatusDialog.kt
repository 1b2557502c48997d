/*
 * Shows a dialog that reports auto-upload progress for the task type passed in Args.
 * onCreateDialog inflates the binding and builds the AlertDialog around it, and onCreateView
 * returns that same root, so onCreateDialog must run first. onViewCreated then starts two
 * collectors that run only while the view lifecycle is RESUMED. One turns per-status task counts
 * from the Room auto-upload table into a remaining-items or completed message. The other switches
 * the title between scanning-and-uploading and uploading.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.toHtmlUrl
import com.zendavel.qfile.databinding.DialogAutoUploadTransferStatusBinding
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.ui.backgroundtask.BackgroundTasksActivity
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

class AutoUploadTransferringStatusDialog :
    DialogFragment() {

    companion object {

        const val LEARN_MORE_URL =
            "https://vendor.example/go/how-to/faq/article/how-does-scan-and-upload-work?mode=mobile-app&lang=en-us"
    }

    @Parcelize
    data class Args(
        val taskType: Int
    ) : Parcelable

    /**
     * Read lazily from the arguments bundle under the Args class name; a fragment created without
     * an arguments bundle throws IllegalStateException on first access.
     */
    val args: Args by ParcelableLazyArgument(Args::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    /**
     * Assigned in onCreateDialog and read by onCreateView and onViewCreated; reading it before
     * onCreateDialog throws UninitializedPropertyAccessException.
     */
    lateinit var customView: DialogAutoUploadTransferStatusBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = AlertDialog.Builder(requireContext())
            .setTitle(R.string.str_auto_upload_status)

        customView =
            DialogAutoUploadTransferStatusBinding.inflate(layoutInflater).apply {
                val learnMoreTextTemplate = getString(R.string.str_learn_more)
                setLearnMoreUrl(learnMoreTextTemplate.toHtmlUrl(LEARN_MORE_URL))
            }


        return dialogBuilder
            .setView(customView.root)
            .setPositiveButton(R.string.view_detail) { _, _ ->
                startActivity(
                    BackgroundTasksActivity.createIntent(
                        requireActivity(),
                        2,
                        0
                    )
                )
            }
            .setNegativeButton(R.string.str_close) { _, _ -> dismiss() }
            .create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return customView.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        customView.lifecycleOwner = viewLifecycleOwner
        // Default title, shown until the scanning flow below emits, or kept if that flow is never
        // collected.
        customView.transferStatusTitle = getString(R.string.scanning_and_uploading)

        lifecycleScope.launch {
            // Both child collectors are cancelled when the view drops below RESUMED and relaunched
            // on the next resume, so the Room and scanning flows are not collected while the
            // dialog is paused.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {

                launch {
                    val autoUploadRoomDB = QfileApplication.roomDb.autoUploads()

                    autoUploadRoomDB
                        .getTaskCountsFlowByType(args.taskType)
                        .collectLatest { countResult ->
                            // Only waiting and running tasks count as remaining
                            val totalUnCompletedTaskCountResult = countResult.sumOf {
                                when (it.status) {
                                    TaskStatus.Waiting,
                                    TaskStatus.Running
                                    -> it.count
                                    else -> 0
                                }
                            }

                            // An empty count list also sums to 0, so having no tasks of this type
                            // shows the completed text.
                            if (totalUnCompletedTaskCountResult != 0) {
                                val remainingItemTextTemplate = getString(R.string.remaining_item)
                                // The count is passed as a string to String.format on the
                                // remaining-item template, so 4 fills the template's placeholder
                                // with "4".
                                customView.transferStatus = remainingItemTextTemplate.format(
                                    totalUnCompletedTaskCountResult.toString()
                                )
                            } else {
                                customView.transferStatus = getString(R.string.transfer_file_complete)
                            }
                        }
                }

                launch {
                    // If the host is not a BaseToolbarActivity, only this collector ends and the
                    // title stays as last set.
                    val baseActivity = (activity as? BaseToolbarActivity) ?: return@launch
                    // A null control or a null flow skips collection through the safe calls;
                    // distinctUntilChanged avoids reassigning the title when the same scanning
                    // state repeats.
                    baseActivity.getAutoUploadControl()?.isAutoUploadScanning(args.taskType)
                        ?.distinctUntilChanged()
                        ?.collectLatest { isScan ->
                            customView.transferStatusTitle = if (isScan) {
                                getString(R.string.scanning_and_uploading)
                            } else {
                                getString(R.string.uploading)
                            }
                        }

                }
            }
        }
    }

    override fun getTheme(): Int {
        return R.style.Theme_QBU_Theme_Dialog_Round
    }
}
