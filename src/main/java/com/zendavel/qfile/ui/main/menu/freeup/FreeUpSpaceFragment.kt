/*
 * Shows how many files and bytes can be freed, then removes them either by moving them to the
 * system trash or by deleting them directly. The nested view model owns a FreeUpSpaceModel, scans
 * on creation, and exposes the model's state as LiveData that the fragment renders into the
 * binding. After the confirm dialog, on API 30 and above each batch from the model becomes
 * MediaStore URIs posted to the fragment, and the coroutine suspends until the trash request
 * result calls resumeFreeUp. Below API 30 files are deleted on the IO dispatcher while a progress
 * string drives a progress dialog. Both paths report a result count and rescan when finished.
 */
package com.zendavel.qfile.ui.main.menu.freeup

import android.app.Activity
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.FragmentFreeUpSpaceBinding
import com.zendavel.qfile.model.filetransfer.autoupload.MediaStoreUtil
import com.zendavel.qfile.model.filetransfer.freeup.FreeUpSpaceModel
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.binding.setOnSingleClickListener
import com.lanmetro.debugtools.DebugLog
import java.io.File
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

class FreeUpSpaceFragment : QBU_BaseFragment() {
    companion object {
        const val REQUEST_CONFIRM_FREE_UP = "Confirm free up"
        private const val BYTES_PER_MB = 1024L * 1024 // 1 MB
        private const val BYTES_PER_GB = 1024L * 1024 * 1024 // 1 GB
    }

    private var _binding: FragmentFreeUpSpaceBinding? = null
    /**
     * Throws IllegalStateException when read before doCreateView has set the binding.
     */
    val binding: FragmentFreeUpSpaceBinding
        get() = checkNotNull(_binding)
    private val vm: FreeUpSpaceViewModel by viewModels()

    /**
     * Any result other than RESULT_OK, including the user dismissing the system dialog, resumes
     * the waiting batch with false.
     */
    private val trashLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                vm.resumeFreeUp(true)
            } else {
                vm.resumeFreeUp(false)
            }
        }

    /**
     * Sizes of 1073741824 bytes (1 GB in binary units) and above use the GB scale; everything
     * smaller uses MB.
     */
    private fun isGbScale(sizeBytes: Long) = sizeBytes >= BYTES_PER_GB

    /**
     * For example, 1610612736 bytes gives "1.50" on the GB scale and 524288000 bytes gives
     * "500.00" on the MB scale. Locale.US keeps the decimal separator a dot whatever the device
     * locale.
     */
    private fun formatSizeNumber(sizeBytes: Long): String {
        val scaled = if (isGbScale(sizeBytes)) {
            sizeBytes.toDouble() / BYTES_PER_GB
        } else {
            sizeBytes.toDouble() / BYTES_PER_MB
        }
        return String.format(Locale.US, "%.2f", scaled)
    }

    /**
     * Uses the same threshold as formatSizeNumber, so the number and the unit always agree.
     */
    private fun formatSizeWithUnit(sizeBytes: Long): String {
        val unitRes = if (isGbScale(sizeBytes)) {
            R.string.qcl_str_size_gb
        } else {
            R.string.qcl_str_size_mb
        }
        return "${formatSizeNumber(sizeBytes)} ${getString(unitRes)}"
    }

    private fun buildTrashConfirmMessage(scannedInfo: FreeUpSpaceModel.State.SCANNED): String {
        val base = getString(
            R.string.free_up_space_trash_confirm_message,
            scannedInfo.scannedFiles,
            formatSizeWithUnit(scannedInfo.scannedSize)
        )
        // Above 2000 files the batch notice is appended after a blank line; 2000 is the value
        // passed to FreeUpSpaceModel on the trash path.
        return if (scannedInfo.scannedFiles > 2000) {
            "$base\n\n${getString(R.string.free_up_space_batch_notice)}"
        } else {
            base
        }
    }

    class FreeUpSpaceViewModel : ViewModel() {
        // Android 11+ trash is batched when there are more than 2000 files
        val doTrash = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        /**
         * Receives 2000 when trashing and 0 when deleting directly.
         */
        private val freeUpSpace = FreeUpSpaceModel(
            if (doTrash) 2000 else 0
        )
        /**
         * Lets freeUpSpace ignore new requests while a run is active and lets cancelFreeUp stop
         * it.
         */
        private var freeUpJob: Job? = null

        val state = freeUpSpace.state.asLiveData()
        val trashItemReachSizeEvent = LiveEvent<Continuation<Boolean>>()
        /**
         * Posts one batch of URIs at a time; the fragment turns each batch into a system trash
         * request.
         */
        val trashRequest = LiveEvent<List<Uri>>()
        // Continuation used to wait for the trash batch result from FreeUpSpaceFragment
        private var freeUpContinuation: Continuation<Boolean>? = null
        /**
         * Set only through resumeFreeUp with isError and reset at the start of every trash run.
         * After the loop it decides whether a failure is reported.
         */
        private var freeUpHadError = false

        /**
         * Non-null only while a direct delete runs, holding the "deleting n/total" text. The
         * fragment shows the progress dialog exactly while it is non-null.
         */
        private val _deleteInfo = MutableStateFlow<String?>(null)
        val deleteInfo: StateFlow<String?> = _deleteInfo
        /**
         * Carries a failure count: 0 gives the success dialog and any other value gives the
         * failure dialog.
         */
        val deleteResult = LiveEvent<Int>()

        init {
            viewModelScope.launch {
                // Scans only when the model reports IDLE.
                if (freeUpSpace.state.value == FreeUpSpaceModel.State.IDLE) {
                    freeUpSpace.scan()
                }
            }
        }

        /**
         * Called by [FreeUpSpaceFragment] to resume or abort the freeUp loop after
         * receiving the trash confirmation result
         */
        fun resumeFreeUp(continueFreeUp: Boolean, isError: Boolean = false) {
            if (isError) freeUpHadError = true
            // Wakes the coroutine suspended in doTrashWork. Clearing the field afterwards makes a
            // result with no pending batch a no-op.
            freeUpContinuation?.resume(continueFreeUp)
            freeUpContinuation = null
        }

        fun refresh() {
            viewModelScope.launch {
                freeUpSpace.scan()
            }
        }

        fun freeUpSpace() {
            freeUpJob?.let {
                // A second call while a run is still active is ignored rather than starting a
                // parallel run.
                if (it.isActive) return
            }
            freeUpJob = if (doTrash) {
                doTrashWork()
            } else {
                doDeleteWork()
            }
        }

        fun cancelFreeUp() {
            freeUpJob?.cancel()
            freeUpJob = null
        }

        private fun doDeleteWork(): Job {
            // Declared outside the coroutine so the completion handler can read the failure count
            // and scan the paths not yet reported.
            var deleteFailCount = 0
            val deletedPath = mutableListOf<String>()
            return viewModelScope.launch(Dispatchers.IO) {
                freeUpSpace.freeUp { deleteList, offset, totalSize ->
                    for ((i, path) in deleteList.withIndex()) {
                        // Returning false tells the model to stop once the job is cancelled. The
                        // check is repeated after each delete.
                        if (!isActive) return@freeUp false
                        val file = File(path)
                        // A thrown exception counts the same as delete() returning false: one more
                        // failure.
                        val deleteSuccess = try {
                            file.delete()
                        } catch (_: Exception) {
                            false
                        }
                        // The position is global across batches. For example, index 0 of a batch
                        // at offset 200 out of 500 shows "201/500".
                        _deleteInfo.value = QfileApplication.applicationContext.getString(R.string.deleting) + " ${i + offset + 1}/$totalSize"
                        if (deleteSuccess) {
                            deletedPath.add(path)
                            // The media scanner is told about deletions in groups of 100. Clearing
                            // the list leaves only the remainder for the completion handler.
                            if (deletedPath.size >= 100) {
                                MediaScannerConnection.scanFile(
                                    QfileApplication.applicationContext,
                                    deletedPath.toTypedArray(), null, null
                                )
                                deletedPath.clear()
                            }
                        } else {
                            deleteFailCount += 1
                        }
                        if (!isActive) return@freeUp false
                    }
                    return@freeUp true
                }
            }.apply {
                // Runs on success, failure and cancellation. Setting the progress text to null
                // closes the dialog, and refresh rescans so the screen shows what is left.
                invokeOnCompletion { throwable ->
                    _deleteInfo.value = null
                    refresh()
                    // A cancelled run posts no result dialog, but its deleted paths are still
                    // scanned.
                    if (throwable !is CancellationException) {
                        deleteResult.postValue(deleteFailCount)
                    }
                    if (deletedPath.isNotEmpty()) {
                        MediaScannerConnection.scanFile(
                            QfileApplication.applicationContext,
                            deletedPath.toTypedArray(), null, null
                        )
                    }
                }
            }
        }

        private fun doTrashWork(): Job {
            return viewModelScope.launch(Dispatchers.IO) {
                // Reset here because the same view model can run several freeUp passes.
                freeUpHadError = false
                var hasCancelOrError = false
                freeUpSpace.freeUp { trashList, _, _ ->
                    val uriList = MediaStoreUtil.getUriFromPaths(
                        QfileApplication.applicationContext,
                        trashList
                    )
                    if (uriList.size != trashList.size) {
                        DebugLog.logE(
                            "FreeUpSpace: getUriFromPaths resolved ${uriList.size} of ${trashList.size} paths"
                        )
                    }
                    // Stores the continuation before posting the URIs, so even an immediate answer
                    // from the fragment finds it.
                    val result = suspendCancellableCoroutine<Boolean> { continuation ->
                        freeUpContinuation = continuation
                        trashRequest.postValue(uriList)
                    }
                    // Any declined, failed or empty batch marks the run, and returning false tells
                    // the model to stop.
                    if (!result) hasCancelOrError = true
                    return@freeUp result
                }
                // An error posts 1, so the failure dialog appears. A run that the user declined
                // posts nothing. Only a run where every batch was confirmed posts 0.
                if (freeUpHadError) {
                    deleteResult.postValue(1)
                } else if (!hasCancelOrError) {
                    deleteResult.postValue(0)
                }
            }.apply {
                invokeOnCompletion {
                    refresh()
                }
            }
        }

    }

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder.setToolbarTitleRes(R.string.free_up_space)
    }

    override fun doCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFreeUpSpaceBinding.inflate(inflater)
        // Lets data-bound views follow the view lifecycle rather than the fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.srRoot.setOnRefreshListener {
            // Hides the swipe spinner at once; progress is shown through hideLoading while the
            // state is SCANNING.
            binding.srRoot.isRefreshing = false
            vm.refresh()
        }
        // PROCESSING leaves the last rendered values unchanged.
        vm.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is FreeUpSpaceModel.State.IDLE -> {
                    binding.hideLoading = true
                    binding.titleString = ""
                    binding.buttonString = ""
                    binding.descriptionString = getString(R.string.no_files_to_free_up)
                    binding.showHint = false
                }

                is FreeUpSpaceModel.State.SCANNING -> {
                    binding.hideLoading = false
                }

                is FreeUpSpaceModel.State.SCANNED -> {
                    binding.hideLoading = true
                    binding.showHint = true
                    binding.titleString =
                        getString(
                            R.string.backed_items_template,
                            state.scannedFiles.toString()
                        )
                    binding.descriptionString =
                        getString(R.string.free_up_space_function_description)
                    // The button text picks the GB or MB string with the same threshold as
                    // formatSizeNumber, so, for example, 524288000 bytes reads as 500.00 with the
                    // MB template.
                    binding.buttonString =
                        getString(
                            if (isGbScale(state.scannedSize)) R.string.free_up_space_gb else R.string.free_up_space_mb,
                            formatSizeNumber(state.scannedSize)
                        )
                }

                is FreeUpSpaceModel.State.PROCESSING -> {
                }
            }
        }

        binding.btnFreeUp.setOnSingleClickListener {
            // Clicks do nothing unless a scan result is present, because the confirm message needs
            // its file count and size.
            val state = vm.state.value as? FreeUpSpaceModel.State.SCANNED ?: return@setOnSingleClickListener
            // The trash path gets a size-aware message and a move-to-trash button; the delete path
            // shows a generic confirmation.
            if (vm.doTrash) {
                MessageDialog.newInstance(
                    REQUEST_CONFIRM_FREE_UP,
                    requestTitleRes = R.string.free_up_space,
                    isPositiveButtonEnable = true,
                    isNegativeButtonEnable = true,
                    positiveButtonTextRes = R.string.free_up_space_move_to_trash,
                    messageString = buildTrashConfirmMessage(state)
                ).show(childFragmentManager, null)
            } else {
                MessageDialog.newInstance(
                    REQUEST_CONFIRM_FREE_UP,
                    requestTitleRes = R.string.delete,
                    isPositiveButtonEnable = true,
                    isNegativeButtonEnable = true,
                    messageRes = R.string.confrimDelete
                ).show(childFragmentManager, null)
            }
        }

        // Delivered through LiveEvent, so each batch reaches an observer once and is not replayed
        // on rotation.
        vm.trashRequest.observe(viewLifecycleOwner) { uriList ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // No MediaStore match: resume as failed so the suspended freeUp loop does not wait forever.
                if (uriList.isEmpty()) {
                    DebugLog.logE("FreeUpSpace: no MediaStore match for selected files, nothing to trash")
                    vm.resumeFreeUp(false, true)
                    return@observe
                }
                try {
                    // Passing true asks MediaStore to move the items into the trash rather than
                    // restore them.
                    val pendingIntent = MediaStore.createTrashRequest(
                        requireContext().contentResolver,
                        uriList,
                        true
                    )
                    val intentSenderRequest = IntentSenderRequest.Builder(
                        pendingIntent.intentSender
                    ).build()
                    trashLauncher.launch(intentSenderRequest)
                } catch (e: Exception) {
                    DebugLog.log(e)
                    DebugLog.logE(
                        "FreeUpSpace: createTrashRequest/launch failed, uris=${uriList.size}, " +
                            "${e.javaClass.simpleName}: ${e.message}"
                    )
                    // Resumes as an error so the loop ends and the failure dialog is shown instead
                    // of waiting.
                    vm.resumeFreeUp(false, true)
                }
            }
        }

        childFragmentManager.setFragmentResultListener(
            REQUEST_CONFIRM_FREE_UP,
            viewLifecycleOwner
        ) { _, result: Bundle ->
            val clickResult = result.getInt("Message Dialog Click Result", 1)
            if (clickResult == 0) {
                vm.freeUpSpace()
            }
        }
        // Only the null or non-null state matters here, so the dialog is not reopened for every
        // progress update.
        viewLifecycleOwner.lifecycleScope.launch {
            vm.deleteInfo
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .map { it != null }
                .collect { shouldShow ->
                    val existing = childFragmentManager.findFragmentByTag("DeleteProgress")
                    if (shouldShow) {
                        // The tag lookup avoids stacking a second dialog when collection restarts
                        // with the lifecycle while one is still shown.
                        if (existing == null) {
                            DeleteProgressDialog().show(childFragmentManager, "DeleteProgress")
                        }
                    } else {
                        (existing as? DeleteProgressDialog)?.dismiss()
                    }
                }
        }
        // On the trash path a count of 1 stands for an error, not for one failed file.
        vm.deleteResult.observe(viewLifecycleOwner) { errorCount ->
            if (errorCount == 0) {
                MessageDialog.newInstance(
                    requestTitleRes = R.string.delete_successful,
                    isPositiveButtonEnable = true
                ).show(childFragmentManager, null)
            } else {
                MessageDialog.newInstance(
                    requestTitleRes = R.string.delete_failed,
                    messageRes = R.string.delete_fail_message_for_freeup_space,
                    isPositiveButtonEnable = true
                ).show(childFragmentManager, null)
            }
        }
    }

    override fun doOnViewDestroyed() {
    }
}
