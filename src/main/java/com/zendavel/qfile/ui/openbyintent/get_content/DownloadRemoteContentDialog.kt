/*
 * Lets a user download remote files and hands their local URIs back to the activity that started
 * this dialog. The ForeGroundDownloadVm is built from the fragment arguments through
 * ViewModelFactory, and the dialog reacts to its events. A permission request shows a child
 * StoragePermissionHandlerFragment, whose result either starts or cancels the download. A finish
 * event becomes the activity result, and a cancel event closes the activity. The cancel button and
 * the back key both go through vm.onCancel.
 */
package com.zendavel.qfile.ui.openbyintent.get_content

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.databinding.FileDownloadDialogBinding
import com.zendavel.qfile.ui.action.download_stand_alone.ForeGroundDownloadVm
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragment
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentArgs
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentResult
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.login.base.BaseRoundDialogFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.common.library.sdcard.QCL_Uri
import kotlinx.parcelize.Parcelize
import java.io.File

class DownloadRemoteContentDialog : BaseRoundDialogFragment() {
    override val cancelOnTouchOutside: Boolean = false

    /**
     * Read lazily from the arguments bundle under the Args class name, so the arguments must be
     * set before first access or an IllegalStateException is thrown.
     */
    val args: Args by ParcelableLazyArgument<Args>(Args::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }
    val vm: ForeGroundDownloadVm by viewModels { ViewModelFactory(args.targetServerId, args.files.toList()) }

    lateinit var binding: FileDownloadDialogBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FileDownloadDialogBinding.inflate(inflater, container, false)
        binding.vm = vm

        // Without a lifecycle owner, LiveData expressions in the bound layout would not observe
        // changes and the layout would not update.
        binding.lifecycleOwner = viewLifecycleOwner

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The permission fragment is added to childFragmentManager, so its result reaches the
        // listener registered below on that same manager.
        vm.needToGrantPermissionEvent.observe(viewLifecycleOwner, EventObserver {
            StoragePermissionHandlerFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(StoragePermissionHandlerFragmentArgs::class.java.name,
                        StoragePermissionHandlerFragmentArgs(
                            checkWriteAbility = true,
                            requestReason = QBU_AndroidResourceString.create(R.string.request_storage_permission_for_transfer, R.string.app_name),
                            neverAskRedirectHint = QBU_AndroidResourceString.create(R.string.request_storage_permission_for_transfer_after_reject, R.string.app_name)
                        ))
                }
            }.show(childFragmentManager, null)
        })

        // The permission fragment reports its result under the result class name, used as both request and bundle key
        val resultKey = StoragePermissionHandlerFragmentResult::class.java.name
        childFragmentManager.setFragmentResultListener(resultKey, viewLifecycleOwner) { requestKey, bundle ->
            if (requestKey == resultKey) {
                // A missing or wrongly typed entry gives null, which only logs a warning, leaving
                // the dialog open with no download started.
                val result = bundle.get(resultKey) as? StoragePermissionHandlerFragmentResult
                if (result != null) {
                    if (result.isGrant) {
                        vm.startDownload()
                    } else {
                        // On denial, the download is cancelled and then the dialog is dismissed.
                        vm.onCancel()
                        dismiss()
                    }
                } else {
                    Log.w("listenOnResult", "Can't retrieve data with requestKey: $resultKey, bundle key: $resultKey")
                }
            }
        }

        vm.downloadFinishEvent.observe(viewLifecycleOwner, EventObserver {
            // An empty path list means nothing was downloaded, so the dialog shows a toast and
            // dismisses without setting an activity result.
            if (it.isEmpty()) {
                Toast.makeText(context, getString(R.string.error_file_does_not_exists), Toast.LENGTH_SHORT).show()
                dismiss()
            } else {
                val result = Intent()

                // With several paths, every URI goes into one ClipData, and data stays unset. For
                // example, three paths give a ClipData with three items. A single path is put in
                // data instead.
                if (it.size > 1) {
                    var clipData: ClipData? = null
                    it.forEach { path ->
                        val uri = QCL_Uri.fromFile(File(path), requireContext(), result)
                        if (clipData == null) {
                            // The first URI creates the ClipData, labelled "Paths" with no MIME
                            // types, and each later URI is appended to it.
                            clipData = ClipData("Paths", emptyArray(), ClipData.Item(uri))
                        } else {
                            clipData?.addItem(ClipData.Item(uri))
                        }
                    }
                    result.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                    result.clipData = clipData
                } else {
                    result.data = QCL_Uri.fromFile(File(it.first()), requireContext(), result)
                }
                // The result is set before finish so that the caller receives RESULT_OK together
                // with the URIs.
                activity?.setResult(Activity.RESULT_OK, result)
                activity?.finish()
            }
        })


        vm.cancelEvent.observe(viewLifecycleOwner) {
            // No result is set here, so the caller receives whatever result was set before, which
            // is RESULT_CANCELED if none was.
            this@DownloadRemoteContentDialog.activity?.finish()
        }

        binding.btnCancel.setOnClickListener {
            vm.onCancel()
        }
    }

    override fun onBackPressed(): Boolean {
        // Back goes through the same cancel path as the button rather than dismissing the dialog
        // directly.
        vm.onCancel()
        return true
    }

    /**
     * Parcelable so that it can be stored in the arguments bundle and read back by the args
     * delegate.
     */
    @Parcelize
    data class Args(val files: List<FileItem>, val targetServerId: String) : Parcelable

    class ViewModelFactory(var serverUid: String?, val files: List<FileItem>) : ViewModelProvider.NewInstanceFactory() {
        /**
         * Ignores modelClass and builds a ForeGroundDownloadVm from files and serverUid for every
         * request.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ForeGroundDownloadVm(files, serverUid, false) as T
        }
    }
}
