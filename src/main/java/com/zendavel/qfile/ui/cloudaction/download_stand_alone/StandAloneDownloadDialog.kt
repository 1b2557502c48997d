/*
 * Shows a dialog that downloads a list of cloud objects in the foreground and then opens or shares
 * the downloaded files. ForeGroundDownloadVm drives the work and signals through one-shot events:
 * a request for storage permission, the end of the download with its local paths, and
 * cancellation. Permission is asked through a child fragment whose result comes back on the child
 * fragment manager and either starts the download or cancels it. Opening is handed to the parent
 * fragment's ObjectActionViewModel, while sharing builds a send intent with a MIME type merged
 * from all downloaded files.
 */
package com.zendavel.qfile.ui.cloudaction.download_stand_alone

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.viewModels
import com.zendavel.cloud.data.CloudObject
import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.databinding.FileDownloadDialogBinding
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragment
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentArgs
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentResult
import com.zendavel.qfile.ui.cloudaction.ObjectActionViewModel
import com.zendavel.qfile.ui.main.filebrowser.MediaSharingDataVm
import com.zendavel.qfile.ui.viewmodels.SimpleViewModelFactory
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.login.base.BaseRoundDialogFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.common.library.sdcard.QCL_Uri
import com.lanmetro.debugtools.DebugLog
import kotlinx.parcelize.Parcelize
import java.io.File
import kotlin.reflect.full.createInstance

open class StandAloneDownloadDialog : BaseRoundDialogFragment() {

    /**
     * Values for Args.actionAfterDownload, checked once the download finishes; any other value
     * leaves the dialog open after a successful download.
     */
    companion object {
        const val OPEN_AFTER_DOWNLOAD = 0
        const val SEND_AFTER_DOWNLOAD = 1
    }

    /**
     * Read from the fragment arguments under this class's name as key.
     */
    @Parcelize
    data class Args(val actionAfterDownload: Int, val objList: List<CloudObject>): Parcelable

    lateinit var binding: FileDownloadDialogBinding

    /**
     * Outside taps do not close the dialog, so every exit goes through vm.onCancel or the download
     * results.
     */
    override var cancelOnTouchOutside = false
    val mediaShareData: MediaSharingDataVm by viewModels()
    val setting = Settings()

    /**
     * Shared with the parent fragment, so this dialog must be shown from a fragment's child
     * fragment manager or requireParentFragment throws.
     */
    private val actionVm : ObjectActionViewModel by viewModels(ownerProducer = {requireParentFragment()})

    /**
     * Parsed lazily on first use and throws if the fragment has no arguments.
     */
    val args: Args by ParcelableLazyArgument<Args>(Args::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }
    /**
     * The factory receives a copy of the object list.
     */
    val vm: ForeGroundDownloadVm by viewModels {
        SimpleViewModelFactory {
            ForeGroundDownloadVm(args.objList.toList())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        //set binding
        binding = FileDownloadDialogBinding.inflate(inflater, container, false)
        //binding data
        binding.vm = vm
        // Needed so LiveData used by the layout binding updates with the view's lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val dialog = this

        // Shown as a child fragment so that its result reaches the listener registered on
        // childFragmentManager below.
        vm.needToGrantPermissionEvent.observe(viewLifecycleOwner, EventObserver{
            val permissionArgs = StoragePermissionHandlerFragmentArgs("", false, true, false, 0,
                QBU_AndroidResourceString.create(R.string.request_storage_permission_for_transfer, R.string.app_name),
                QBU_AndroidResourceString.create(R.string.request_storage_permission_for_transfer_after_reject, R.string.app_name))
            val permissionFragment = StoragePermissionHandlerFragment::class.createInstance()
            permissionFragment.arguments = Bundle().apply {
                putParcelable(StoragePermissionHandlerFragmentArgs::class.java.name, permissionArgs)
            }
            permissionFragment.show(childFragmentManager, null)
        })

        // Result of the storage permission request shown as a child fragment
        val requestKey = StoragePermissionHandlerFragmentResult::class.java.name
        val bundleKey = StoragePermissionHandlerFragmentResult::class.java.name
        // Granting starts the download; refusing cancels the view model's work and closes the
        // dialog.
        childFragmentManager.setFragmentResultListener(requestKey, viewLifecycleOwner, FragmentResultListener { rKey, bundle ->
            if (rKey == requestKey) {
                val result = bundle.get(bundleKey) as? StoragePermissionHandlerFragmentResult
                if (result != null) {
                    if (result.isGrant) {
                        vm.startDownload()
                    } else {
                        vm.onCancel()
                        dialog.dismiss()
                    }
                } else {
                    // A result without the expected payload is only logged and the dialog stays
                    // open.
                    Log.w("listenOnResult", "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey")
                }
            }
        })

        // An empty list of paths counts as a failed download.
        vm.downloadFinishEvent.observe(viewLifecycleOwner, EventObserver {
                lisOfDownloadedPaths ->
            if (lisOfDownloadedPaths.isEmpty()) {
                Toast.makeText(context, getString(R.string.downloading_fail), Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            } else {
                val ac = args.actionAfterDownload
                when (ac) {
                    OPEN_AFTER_DOWNLOAD -> {
                        try {
                            val file = File(lisOfDownloadedPaths.first())
                            // Only the first downloaded path is opened; the parent's view model
                            // does the opening.
                            actionVm.openAfterDownloadEvent.postValue(file)
                            dialog.dismiss()
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(requireContext(), R.string.str_please_check_you_have_appropriate_application_to_open_it, Toast.LENGTH_SHORT).show()
                        } catch (e: Exception) {
                            DebugLog.log(e)
                        }
                    }
                    SEND_AFTER_DOWNLOAD -> {
                        val shareIntent = Intent()
                        // Each local path becomes a Uri before the type and action are set on the
                        // same intent.
                        val uriList = lisOfDownloadedPaths.map {
                            QCL_Uri.fromFile(File(it), requireContext(), shareIntent)
                        }

                        shareIntent.type = getMimeTypeFromUris(uriList)
                        shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        // One file uses ACTION_SEND with a single stream; more files use
                        // ACTION_SEND_MULTIPLE with a list.
                        if (uriList.size == 1) {
                            shareIntent.action = Intent.ACTION_SEND
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uriList[0])
                        } else {
                            shareIntent.action = Intent.ACTION_SEND_MULTIPLE
                            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uriList))
                        }

                        dialog.dismiss()

                        startActivity(Intent.createChooser(shareIntent, getString(R.string.str_send_a_copy)))
                    }
                }
            }
        })

        vm.cancelEvent.observe(viewLifecycleOwner) {
            dialog.dismiss()
        }

        // Cancel does not dismiss directly; the dialog closes when the view model emits
        // cancelEvent.
        binding.btnCancel.setOnClickListener { vm.onCancel()}
    }

    /**
     * Returning true consumes the back press so it is treated as a cancel instead of closing the
     * dialog.
     */
    override fun onBackPressed(): Boolean {
        vm.onCancel()
        return true
    }

    fun getMimeTypeFromUris(uris: List<Uri>): String {
        // A set, so repeated types from several files count once.
        val mimeTypes = HashSet<String>()
        val subTypeOfTypeMap = HashMap<String, ArrayList<String>>()
        uris.forEach {
            val typeOfUri = context?.contentResolver?.getType(it)
            typeOfUri?.run{
                mimeTypes.add(this)
            }
        }
        mimeTypes.forEach{
            val (type, subType) = it.split("/")
            if (type.isNotEmpty()) {
                // Appends the subtype to the list for its main type, creating the list on first
                // sight.
                subTypeOfTypeMap[type] = (subTypeOfTypeMap[type]?.also { list -> list.add(subType) } ?: ArrayList<String>().also { it.add(subType) })
            }
        }
        var resultType = "*/*"
        // A narrower type is only possible when every known type shares one main type.
        if (subTypeOfTypeMap.size == 1) {
            val (type, subTypeList) = subTypeOfTypeMap.entries.first()
            resultType = if(subTypeList.size == 1) {
                "$type/${subTypeList[0]}"
            } else {
                "$type/*"
            }
        }
        return resultType
    }
}
