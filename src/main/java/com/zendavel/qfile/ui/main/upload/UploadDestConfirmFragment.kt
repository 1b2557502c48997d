/*
 * Runs the upload confirmation screen: it shows thumbnails for the queued items, opens rename,
 * destination, duplicate-rule, HEIF-mode and file-integrity dialogs, and closes the flow once the
 * upload task is added. All state lives in an activity-scoped UploadItemConfirmVm, so this screen
 * and the destination picker read and write the same instance. Choices come back as fragment
 * results keyed by the companion constants and class names. Every listener is registered in
 * doOnViewCreated against viewLifecycleOwner. A back press goes through a leave-confirmation
 * dialog, and the temporary upload cache is freed when the activity finishes without a successful
 * add.
 */
package com.zendavel.qfile.ui.main.upload

import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zendavel.qfile.R
import com.zendavel.qfile.common.QfileSharedPreferenceDefine
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.base.dialogfragment.MaterialMessageDialog
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.base.dialogfragment.SingleChoicesDialog
import com.zendavel.qfile.ui.destination.BaseConfirmDestinationFragment
import com.zendavel.qfile.ui.openbyintent.IntentHandleActivity
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgumentNullable
import com.lanmetro.base.uiv2.common.ext.isInsideDialog
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem
import com.lanmetro.debugtools.DebugLog
import java.io.File
import kotlin.coroutines.resume
import kotlin.reflect.full.createInstance
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class UploadDestConfirmFragment : BaseConfirmDestinationFragment() {

    /**
     * Holds a single flag, stored in the parcel as the int 1 or 0; createFromParcel treats any
     * nonzero int as true, so the flag round-trips unchanged.
     */
    data class Args(val disableConfirmDialog: Boolean = false) : Parcelable {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (disableConfirmDialog) 1 else 0)
        }
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Args> = object : Parcelable.Creator<Args> {
                override fun createFromParcel(parcel: Parcel): Args = Args(parcel.readInt() != 0)
                override fun newArray(size: Int): Array<Args?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Null when the arguments bundle has no entry under the Args class name; doOnBackPress then
     * takes the always-confirm path.
     */
    val args by ParcelableLazyArgumentNullable<Args>(Args::class.java.name) { arguments }
    /**
     * activityViewModels gives every fragment of the hosting activity the same instance, so state
     * set on the destination picker is visible here.
     */
    private val uploadVm: UploadItemConfirmVm by activityViewModels()

    /**
     * Exposes that same shared instance to the base class, so base-class calls on vm and the
     * uploadVm calls here act on one object.
     */
    override val vm: UploadItemConfirmVm by lazy { uploadVm }


    /**
     * One listener serves three request keys; each key must also be registered with
     * childFragmentManager in doOnViewCreated, or results under that key are never delivered here.
     */
    private val resultCb = object : FragmentResultListener {
        override fun onFragmentResult(requestKey: String, result: Bundle) {
            when (requestKey) {
                SELECT_DUPLICATE_RESULT -> {
                    val selectedItem = result.getInt("SelectedIndex")
                    // A negative index is ignored and leaves the current policy as it was; any
                    // other index is read straight from the same list the dialog was built from.
                    if (selectedItem >= 0) {
                        uploadVm.duplicatePolicy.value = uploadVm.duplicateRuleSelections[selectedItem]
                    }
                }
                SELECT_HEIF_MODE_RESULT -> {
                    val selectedItem = result.getInt("SelectedIndex")
                    if (selectedItem >= 0) {
                        uploadVm.uploadHeifMode.value = uploadVm.heifSelections[selectedItem]
                    }
                }
                CONFIRM_LEAVE_UPLOAD_SELECT_DEST -> {
                    // Only button result 0 acts; any other value falls through and leaves the
                    // screen open.
                    when (result.getInt("Message Dialog Click Result")) {
                        0 -> {
                            val activity = activity
                            // When opened through IntentHandleActivity the whole activity closes,
                            // so the cache is freed here first. On the other path only this screen
                            // is popped, and reset runs without freeing the cache.
                            if (activity is IntentHandleActivity) {
                                uploadVm.freeInternalCacheSpace()
                                uploadVm.reset()
                                activity.finish()
                            } else {
                                if (isInsideDialog()) {
                                    findDialogHost().popAllDialog()
                                } else {
                                    findManageFragmentHost().popBackStack()
                                }
                                uploadVm.reset()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks a path to load for each row type. For a FileItem that is an image, audio or video, the
     * parent segments plus its own path are joined by toPathString; for example, parentPath [a, b]
     * and path c give the list [a, b, c]. Album items use thumbnailPath, File uses absolutePath,
     * and any other type gets an empty path.
     */
    override val loadImageCallback: (ImageView, Int, Any) -> Unit = { targetImgView: ImageView, resId: Int, item: Any ->
        val loadPath = when (item) {
            is FileItem -> {
                when (item.type) {
                    is Type.File.Image,
                    is Type.File.Audio,
                    is Type.File.Video -> {
                        (item.parentPath?.toMutableList() ?: mutableListOf())
                            .apply { add(item.path) }.toPathString()
                    }
                    else -> ""
                }
            }
            is QCL_DeviceAlbumItem -> {
                item.thumbnailPath
            }
            is File -> {
                item.absolutePath
            }
            else -> ""
        }

        if (loadPath.isNotEmpty()) {
            val cache = File(loadPath)
            // With the disk cache turned off, the image is decoded from the source path on each
            // load; resId serves as both placeholder and error image.
            Glide.with(targetImgView)
                .load(loadPath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(resId)
                .error(resId)
                .into(targetImgView)
        } else {
            // Clearing first cancels any request still bound to this view, so a recycled row
            // cannot later receive the image of the item it showed before.
            Glide.with(targetImgView).clear(targetImgView)
            targetImgView.setImageResource(resId)
        }

        Unit
    }

    override fun onItemRenameClick(item: Triple<String, Int, Any>, position: Int) {
        // The tag lookup stops repeated taps from stacking a second rename dialog. The rename
        // result is handled in doOnViewCreated by looking up an index in vm.selectedList.
        if (childFragmentManager.findFragmentByTag(TAG_UPLOAD_FILE_RENAME) == null) {
            val existingNames = ArrayList(vm.getUploadListNames(item.third))
            UploadFileRenameDialog.newInstance(item.first, position, existingNames)
                .show(childFragmentManager, TAG_UPLOAD_FILE_RENAME)
        }
    }

    override fun onItemDeleteClick(item: Triple<String, Int, Any>) {
        vm.doRemoveListItem(item)
    }

    /**
     * The current destination pair is passed to the picker as its Args. The picker's choice
     * returns through the host fragment manager listener registered in doOnViewCreated.
     */
    override fun onDestinationClick() {
        val pair = uploadVm.getUploadDestInfo()
        findManageFragmentHost().replaceFragmentToHost(
            SelectUploadDestinationFragment::class.createInstance().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        SelectUploadDestinationFragment.Args::class.java.name,
                        SelectUploadDestinationFragment.Args(pair.first, pair.second)
                    )
                }
            }
        )
    }

    override fun doOnBackPress(): Boolean {
        // Returns true when the back press is consumed. With disableConfirmDialog true, the dialog
        // appears only when canDoAction is false; true or null lets normal back handling run. When
        // args is null or the flag is false, the dialog always appears.
        return if (args?.disableConfirmDialog == true) {
            if (uploadVm.canDoAction.value == false) {
                showLeaveUploadDialog()
                return true
            } else {
                false
            }
        } else {
            showLeaveUploadDialog()
            true
        }
    }

    private fun showLeaveUploadDialog() {
        // Show back dialog if dialog not already shown
        if (childFragmentManager.findFragmentByTag(CONFIRM_LEAVE_UPLOAD_SELECT_DEST) == null) {
            MessageDialog::class.createInstance().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        MessageDialog.MessageArg::class.java.name,
                        MessageDialog.MessageArg(
                            CONFIRM_LEAVE_UPLOAD_SELECT_DEST,
                            null,
                            0,
                            null,
                            R.string.confirm_leave_upload_task_message,
                            null,
                            true,
                            true
                        )
                    )
                }
            }.show(childFragmentManager, CONFIRM_LEAVE_UPLOAD_SELECT_DEST)
        }
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        // super runs first because the lines below use binding and toolbar state that the base
        // class prepares.
        super.doOnViewCreated(view, savedInstanceState)

        findToolbarOwner().setTitle(getString(R.string.upload))
        binding.setAction(getString(R.string.upload))
        uploadVm.refreshPreference()
        // receive destination result
        val hostFragmentManager =
            findManageFragmentHost().hostFragmentManager
        val requestKey = SelectUploadDestinationFragment.Result::class.java.name
        // The picker uses the Result class name as both the request key and the bundle key.
        val resultKey = SelectUploadDestinationFragment.Result::class.java.name
        hostFragmentManager?.setFragmentResultListener(
            requestKey,
            viewLifecycleOwner,
            object : FragmentResultListener {
                override fun onFragmentResult(rKey: String, result: Bundle) {
                    if (rKey == requestKey) {
                        (result.get(resultKey) as? SelectUploadDestinationFragment.Result)?.let {
                            uploadVm.setUserSelectedNewDestination(it.selectFolder)
                        }
                            ?: run {
                                Log.w(
                                    "listenOnResult",
                                    "Can't retrieve data with requestKey: $requestKey, bundle key: $resultKey"
                                )
                            }
                    }
                }
            }
        )

        // Duplicated policy dialog
        uploadVm.duplicatePolicyClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            val duplicateRuleSelections = uploadVm.duplicateRuleSelections
            // A null policy is looked up as Skip. If the value is not in the list, indexOf returns
            // -1 and that is passed on as selectIndex.
            val selectedItem = duplicateRuleSelections.indexOf(uploadVm.duplicatePolicy.value ?: DuplicatedRule.Skip)
            SingleChoicesDialog.newInstance(
                requestKey = SELECT_DUPLICATE_RESULT,
                titleRes = R.string.duplicate_file_name_policy,
                choiceResList = duplicateRuleSelections.map { it.stringId() },
                selectIndex = selectedItem
            ).show(childFragmentManager, null)
        })
        childFragmentManager.setFragmentResultListener(SELECT_DUPLICATE_RESULT, viewLifecycleOwner,
            resultCb
        )

        uploadVm.uploadHeifClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            val heifSelections = uploadVm.heifSelections
            // A null HEIF mode is looked up as 2; a value missing from heifSelections yields -1.
            val selectedItem = heifSelections.indexOf(uploadVm.uploadHeifMode.value ?: 2)
            SingleChoicesDialog.newInstance(
                requestKey = SELECT_HEIF_MODE_RESULT,
                titleRes = R.string.sett_heif_file_upload,
                choiceResList = heifSelections.map { QfileSharedPreferenceDefine.HEIF.getHeifModeString(it) },
                selectIndex = selectedItem
            ).show(childFragmentManager, null)
        })
        childFragmentManager.setFragmentResultListener(SELECT_HEIF_MODE_RESULT, viewLifecycleOwner, resultCb)

        // Listen for rename result from UploadFileRenameDialog
        childFragmentManager.setFragmentResultListener(
            "upload_file_rename_result", viewLifecycleOwner
        ) { _, resultBundle ->
            val newFileName = resultBundle.getString("result_new_name")
            // A result without a name is logged and dropped, and the item keeps its old name.
            if (newFileName == null) {
                DebugLog.logE("UploadDestConfirm: rename result missing new name")
                return@setFragmentResultListener
            }
            val itemIndex = resultBundle.getInt("result_item_index")
            // The index is resolved against the current selectedList. If the list shrank while the
            // dialog was open, getOrNull returns null and the rename is skipped with a log.
            val item = vm.selectedList.value?.getOrNull(itemIndex)
            if (item != null) {
                vm.renameItem(item.third, newFileName)
            } else {
                DebugLog.logE("UploadDestConfirm: rename result item not found at index $itemIndex")
            }
        }

        uploadVm.addTaskFinishedEvent.observe(viewLifecycleOwner) {
            // On success inside a dialog host, all dialogs are popped and a "Confirm add upload
            // task" result is posted to the host manager for whoever opened the flow. A standalone
            // screen finishes its activity instead. On failure the user sees a toast and stays on
            // the screen.
            if (it) {
                if (isInsideDialog()) {
                    findDialogHost()?.let { dialogHost ->
                        dialogHost.popAllDialog()
                        dialogHost.hostManager.setFragmentResult(
                            "Confirm add upload task",
                            bundleOf(
                                "Confirm add upload task" to true
                            )
                        )
                    }
                } else {
                    activity?.finish()
                }
            } else {
                Toast.makeText(requireContext(), R.string.error_occurred, Toast.LENGTH_LONG).show()
            }
        }

        uploadVm.checkUploadTaskEvent.observe(viewLifecycleOwner) { cb ->
            DebugLog.log("[Bug32642] UploadDestConfirmFragment checkUploadTaskEvent received, activity=${activity?.javaClass?.simpleName}, scopeNull=${activity?.lifecycleScope==null}")
            // cb is a suspended continuation, so it must be resumed exactly once on every path.
            // The launch returns null only when there is no activity or lifecycle scope, and the
            // else branch below covers the other case.
            val job: Job? = activity?.lifecycleScope?.launch {
                val service = (activity as? BaseToolbarActivity)?.getUploadService()
                DebugLog.log("[Bug32642] UploadDestConfirmFragment getUploadService=${service!=null}")
                service?.triggerCheck()
            }
            if (job == null) {
                // No activity to launch on, resume manually so the caller isn't left waiting
                DebugLog.log("[Bug32642] UploadDestConfirmFragment lifecycleScope.launch returned null, resume manually")
                cb.resume(true)
            } else {
                // invokeOnCompletion also runs on cancellation, so cb is resumed even if the
                // activity's scope is cancelled before triggerCheck finishes.
                job.invokeOnCompletion { cause ->
                    DebugLog.log("[Bug32642] UploadDestConfirmFragment getUploadService job completed, cause=${cause?.message}")
                    cb.resume(true)
                }
            }
        }

        // The event's content is not read; each event simply shows the integrity warning, and its
        // answer arrives through the MaterialMessageDialog.Result listener below.
        uploadVm.enableCheckFileIntegrityEvent.observe(viewLifecycleOwner) { event->
            MaterialMessageDialog::class.createInstance().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        MaterialMessageDialog.Args::class.java.name,
                        MaterialMessageDialog.Args(
                            null,
                            null,
                            QBU_AndroidResourceString.create(R.string.enable_file_integrity_check),
                            null,
                            QBU_AndroidResourceString.create(R.string.file_integrity_check_warning_message),
                            getString(R.string.continue_login),
                            null,
                            getString(R.string.cancel),
                            true
                        )
                    )
                }
            }.show(childFragmentManager, "FileIntegrityWarningDialog")
        }

        childFragmentManager.setFragmentResultListener(
            MaterialMessageDialog.Result::class.java.name,
            viewLifecycleOwner,
            object : FragmentResultListener {
                override fun onFragmentResult(rKey: String, result: Bundle) {
                    val requestKey = MaterialMessageDialog.Result::class.java.name
                    if (rKey == requestKey) {
                        (result.get(requestKey) as? MaterialMessageDialog.Result)?.let {
                            // Only the positive button enables the integrity check. The other
                            // buttons do nothing, and a result missing from the bundle is logged.
                            if (it.clickedBtn == DialogInterface.BUTTON_POSITIVE) {
                                uploadVm.enableFileIntegrityCheck()
                            }
                        } ?: run {
                            @Suppress("KotlinConstantConditions")
                            Log.w(
                                "listenOnResult",
                                "Can't retrieve data with requestKey: $requestKey, bundle key: $requestKey"
                            )
                        }
                    }
                }
            }
        )

        // Confirm back dialog
        childFragmentManager.setFragmentResultListener(
            CONFIRM_LEAVE_UPLOAD_SELECT_DEST,
            viewLifecycleOwner,
            resultCb
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // isFinishing tells final teardown apart from a configuration change, so the cache is not
        // deleted on rotation. The addSuccess check keeps the temporary files of a task that was
        // added.
        if (activity?.isFinishing == true) {
            // Delete upload temp folder
            // only do when task haven't completed
            if (!vm.addSuccess) {
                vm.freeInternalCacheSpace()
            }
        }
    }

    /**
     * The first three values serve as fragment result request keys and, for the leave dialog, also
     * as its tag.
     */
    companion object {
        const val CONFIRM_LEAVE_UPLOAD_SELECT_DEST = "Confirm leave upload destination select"
        const val SELECT_DUPLICATE_RESULT = "Select Duplicate rule result"
        const val SELECT_HEIF_MODE_RESULT = "Select HEIF Mode result"
        private const val TAG_UPLOAD_FILE_RENAME = "UploadFileRenameDialog"
    }
}
