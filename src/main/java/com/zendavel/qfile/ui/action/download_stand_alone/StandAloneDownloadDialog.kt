/*
 * Drives a ForeGroundDownloadVm made from the argument list, with its default server and access
 * record. A storage-permission request from the model opens StoragePermissionHandlerFragment as a
 * child. The child's result, read through the child fragment manager, either starts the download
 * or cancels and closes. The finish event closes the dialog, then opens or sends the files. The
 * cancel button and the back key only ask the model to cancel; the dialog closes when the model's
 * cancelEvent fires.
 */
package com.zendavel.qfile.ui.action.download_stand_alone

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.databinding.FileDownloadDialogBinding
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.login.base.BaseRoundDialogFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.common.library.sdcard.QCL_Uri
import com.lanmetro.debugtools.DebugLog
import kotlinx.parcelize.Parcelize
import java.io.File
import kotlin.reflect.full.createInstance

/**
 * Downloads the picked NAS files with a progress dialog, then opens the first one in another app
 * ([StandAloneDownloadDialogArgs.downloadType] 0) or sends them all (1).
 */
class StandAloneDownloadDialog : BaseRoundDialogFragment() {

    companion object {
        /**
         * Any other downloadType value closes the dialog after the download and starts nothing.
         */
        const val OPEN_AFTER_DOWNLOAD = 0
        const val SEND_AFTER_DOWNLOAD = 1
    }

    @Parcelize
    data class StandAloneDownloadDialogArgs(val downloadType: Int, val fileItemList: List<FileItem>) : Parcelable

    lateinit var binding: FileDownloadDialogBinding

    /**
     * Taps outside do not close it, so only the model's cancel or finish events end it.
     */
    override var cancelOnTouchOutside = false

    /**
     * The args are read from the arguments bundle under this class's name; missing arguments
     * throw.
     */
    val args: StandAloneDownloadDialogArgs by ParcelableLazyArgument<StandAloneDownloadDialogArgs>(StandAloneDownloadDialogArgs::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    /**
     * The factory copies the list. Because the model is scoped to this fragment, it and its
     * running job outlive a rotation.
     */
    val vm: ForeGroundDownloadVm by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ForeGroundDownloadVm(args.fileItemList.toList()) as T
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FileDownloadDialogBinding.inflate(inflater, container, false)
        binding.vm = vm
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vm.needToGrantPermissionEvent.observe(viewLifecycleOwner, EventObserver {
            val permissionArgs = StoragePermissionHandlerFragmentArgs("", false, true, false, 0,
                QBU_AndroidResourceString.create(R.string.request_storage_permission_for_transfer, R.string.app_name),
                QBU_AndroidResourceString.create(R.string.request_storage_permission_for_transfer_after_reject, R.string.app_name))
            StoragePermissionHandlerFragment::class.createInstance().apply {
                arguments = Bundle().apply { putParcelable(StoragePermissionHandlerFragmentArgs::class.java.name, permissionArgs) }
            }.show(childFragmentManager, null)
        })
        // The child puts its result in the bundle under the same class name that keys the request;
        // a value of any other type is ignored.
        val key = StoragePermissionHandlerFragmentResult::class.java.name
        childFragmentManager.setFragmentResultListener(key, viewLifecycleOwner) { _, bundle ->
            val result = bundle.get(key) as? StoragePermissionHandlerFragmentResult ?: return@setFragmentResultListener
            if (result.isGrant) {
                vm.startDownload()
            } else {
                // A refusal cancels the model before closing, so no job is left to run.
                vm.onCancel()
                dismiss()
            }
        }
        vm.downloadFinishEvent.observe(viewLifecycleOwner, EventObserver { paths ->
            dismiss()
            // An empty list means no file arrived.
            if (paths.isEmpty()) {
                Toast.makeText(context, R.string.downloading_fail, Toast.LENGTH_SHORT).show()
                return@EventObserver
            }
            // ActivityNotFoundException is caught before Exception, its supertype; otherwise the
            // general branch would take it and no hint would show.
            try {
                // Opening takes only the first path; sending takes them all.
                if (args.downloadType == OPEN_AFTER_DOWNLOAD) openWithOtherApp(File(paths.first()))
                else if (args.downloadType == SEND_AFTER_DOWNLOAD) send(paths.map { File(it) })
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(requireContext(), R.string.str_please_check_you_have_appropriate_application_to_open_it, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                DebugLog.log(e)
            }
        })
        vm.cancelEvent.observe(viewLifecycleOwner) { dismiss() }
        binding.btnCancel.setOnClickListener { vm.onCancel() }
    }

    override fun onBackPressed(): Boolean {
        vm.onCancel()
        // Returning true keeps the back key from closing the dialog before the model has
        // cancelled.
        return true
    }

    private fun mimeTypeOf(file: File): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"

    private fun openWithOtherApp(file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(QCL_Uri.fromFile(file, requireContext(), intent), mimeTypeOf(file))
        // The read grant lets the chosen app open the file's uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(intent, getString(R.string.str_open_in)))
    }

    /** One file goes with ACTION_SEND, several with ACTION_SEND_MULTIPLE; one common type, else a wider one. */
    private fun send(files: List<File>) {
        val intent = Intent()
        val uris = files.map { QCL_Uri.fromFile(it, requireContext(), intent) }
        val types = files.map { mimeTypeOf(it) }.toSet()
        intent.type = types.singleOrNull()
            ?: types.map { it.substringBefore('/') }.toSet().singleOrNull()?.let { "$it/*" } ?: "*/*"
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (uris.size == 1) {
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_STREAM, uris[0])
        } else {
            intent.action = Intent.ACTION_SEND_MULTIPLE
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
        }
        startActivity(Intent.createChooser(intent, getString(R.string.str_send_a_copy)))
    }
}
