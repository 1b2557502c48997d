/*
 * Shows the upload confirmation screen for a cloud destination and wires its dialogs and the
 * destination picker to a view model shared across the activity. Child dialogs (HEIF mode choice,
 * rename, leave confirmation) report back through fragment-result listeners registered in
 * doOnViewCreated. The destination picker reports back on the host's fragment manager. On leaving,
 * the fragment resets the shared view model. When the activity finishes without a task having been
 * added, it also asks the view model to free its internal cache space.
 */
package com.zendavel.qfile.ui.main.uploadcloud

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zendavel.cloud.data.CloudObject
import com.zendavel.qfile.R
import com.zendavel.qfile.common.QfileSharedPreferenceDefine
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.qid.QidModel
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.base.dialogfragment.SingleChoicesDialog
import com.zendavel.qfile.ui.destination.BaseConfirmDestinationFragment
import com.zendavel.qfile.ui.main.upload.UploadFileRenameDialog
import com.zendavel.qfile.ui.openbyintent.IntentHandleActivity
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgumentNullable
import com.lanmetro.base.uiv2.common.ext.isInsideDialog
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem
import com.lanmetro.debugtools.DebugLog
import java.io.File
import kotlin.coroutines.resume
import kotlin.reflect.full.createInstance
import kotlinx.coroutines.launch

class UploadCloudDestConfirmFragment : BaseConfirmDestinationFragment() {
    /**
     * Read lazily from arguments under the Args class name key; it stays null when absent, and
     * doOnBackPress treats null the same as disableConfirmDialog false.
     */
    val args: Args? by ParcelableLazyArgumentNullable<Args>(Args::class.java.name) { arguments }
    /**
     * activityViewModels scopes this instance to the host activity, so any fragment of that
     * activity asking for this class gets the same object.
     */
    @VisibleForTesting
    val uploadVm by activityViewModels<UploadItemCloudConfirmVm>()

    /**
     * Returns the same activity-scoped instance, so calls the base class makes through vm and
     * calls made here through uploadVm act on one object.
     */
    override val vm: UploadItemCloudConfirmVm by lazy {
        uploadVm
    }

    /**
     * One listener serves both the HEIF choice dialog and the leave dialog; it is registered for
     * both request keys in doOnViewCreated and branches on requestKey.
     */
    private val resultCb = FragmentResultListener { requestKey, result ->
        if (requestKey == SELECT_HEIF_MODE_RESULT){
            val index = result.getInt("SelectedIndex")
            // A negative index leaves the mode unchanged; any other index is used directly as a
            // position in heifSelections.
            if(index >= 0){
                uploadVm.uploadHeifMode.value = uploadVm.heifSelections[index]
            }
        } else if (requestKey == CONFIRM_LEAVE_UPLOAD_SELECT_DEST) {
            val messageDialogResult = result.getInt("Message Dialog Click Result")
            // Only result 0 leads to leaving; any other value keeps this screen open.
            if(messageDialogResult == 0){
                when {
                    // Checked first, so an IntentHandleActivity host wins even inside a dialog,
                    // and only this branch frees the cache before reset and finishes the activity.
                    activity is IntentHandleActivity -> {
                        uploadVm.freeInternalCacheSpace()
                        uploadVm.reset()
                        activity?.finish()
                    }
                    isInsideDialog -> {
                        findDialogHost().popAllDialog()
                        uploadVm.reset()
                    }
                    else -> {
                        findManageFragmentHost().popBackStack()
                        uploadVm.reset()
                    }
                }
            }
        }
    }

    override val loadImageCallback: (ImageView, Int, Any) -> Unit =
        { imageView: ImageView, placeHolder: Int, item: Any ->
            val destObject = when (item) {
                is FileItem -> {
                    // Only image, audio and video items get a path; it appends the item's path to
                    // its parent segments, so parents [a, b] and path c give toPathString of [a,
                    // b, c].
                    when (item.type) {
                        is Type.File.Image, is Type.File.Audio, is Type.File.Video -> {
                            val newList = item.parentPath?.toMutableList()?:mutableListOf()
                            newList.add(item.path)
                            newList.toPathString()
                        }
                        else -> {
                            ""
                        }
                    }
                }
                is QCL_DeviceAlbumItem -> {
                    item.thumbnailPath
                }
                is File -> {
                    item.absolutePath
                }
                else -> {
                    ""
                }
            }
            if (destObject.isNotEmpty()) {
                val bitmap = File(destObject)
                // DiskCacheStrategy.NONE keeps these local files out of Glide's disk cache; the
                // placeholder also stands in when the load fails.
                Glide.with(imageView).load(destObject).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(placeHolder).error(placeHolder)
                    .into(imageView)
            } else {
                // Clearing cancels any pending Glide request on a reused view, so an older image
                // cannot arrive after the placeholder is set.
                Glide.with(imageView).clear(imageView)
                imageView.setImageResource(placeHolder)
            }
        }

    private fun showLeaveUploadDialog(){
        // The tag lookup keeps repeated back presses from stacking a second leave dialog while one
        // is showing.
        if (childFragmentManager.findFragmentByTag(CONFIRM_LEAVE_UPLOAD_SELECT_DEST) == null) {
            MessageDialog::class.createInstance().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        MessageDialog.MessageArg::class.java.name,
                        MessageDialog.MessageArg(
                            CONFIRM_LEAVE_UPLOAD_SELECT_DEST,
                            messageResId = R.string.confirm_leave_upload_task_message,
                            showPositiveButton = true,
                            showNegativeButton = true
                        )
                    )
                }
            }.show(childFragmentManager, CONFIRM_LEAVE_UPLOAD_SELECT_DEST)
        }
    }

    companion object{
        const val SELECT_HEIF_MODE_RESULT = "Select HEIF Mode result"
        private const val TAG_UPLOAD_FILE_RENAME = "UploadFileRenameDialog"
        const val CONFIRM_LEAVE_UPLOAD_SELECT_DEST = "Confirm leave upload destination select"
    }

    /**
     * The dialog gets the item's name, its position and the names from getUploadListNames; its
     * answer comes back through the upload_file_rename_result listener.
     */
    override fun onItemRenameClick(item: Triple<String, Int, Any>, position: Int) {
        if (childFragmentManager.findFragmentByTag(TAG_UPLOAD_FILE_RENAME) == null) {
            val existingNames = ArrayList(vm.getUploadListNames(item.third))
            UploadFileRenameDialog.newInstance(item.first, position, existingNames)
                .show(childFragmentManager, TAG_UPLOAD_FILE_RENAME)
        }
    }

    override fun onItemDeleteClick(item: Triple<String, Int, Any>) {
        vm.doRemoveListItem(item)
    }

    override fun onDestinationClick() {
        val destLevel = uploadVm.crtFolderLevel
        val destinationCloudObject: CloudObject?
        val destinationLevel: List<Path>
        // If any level of the current path is virtual, the picker starts at the
        // virtual_path_my_spaces root with uploadTo's path fields blanked; otherwise it opens at
        // the current folder.
        if (destLevel.any { it.real.contains("virtual_path") }){
            //reset uploadTo & folderLevel
            destinationCloudObject = uploadVm.uploadTo?.copy(path = "", mPathIndex = "", displayPath = "")
            destinationLevel = listOf(Path("", "virtual_path_my_spaces"))
        } else {
            destinationCloudObject = uploadVm.uploadTo
            destinationLevel = uploadVm.crtFolderLevel
        }
        // The picker's choice returns through the listener that doOnViewCreated registers on the
        // host fragment manager.
        findManageFragmentHost().replaceFragmentToHost(
            SelectUploadCloudDestinationFragment::class.createInstance().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        SelectUploadCloudDestinationFragment.Args::class.java.name,
                        SelectUploadCloudDestinationFragment.Args(
                            uploadVm.uploadQid,
                            destinationCloudObject,
                            destinationLevel
                        )
                    )
                }
            }
        )
    }

    override fun doOnBackPress(): Boolean {
        // Without args or with disableConfirmDialog false, always ask before leaving.
        // With disableConfirmDialog true, ask only while no action can be done yet.
        val shouldShowDialog = args?.let { args ->
            if (args.disableConfirmDialog) {
                // A null canDoAction is not false, so it skips the dialog just like true does.
                uploadVm.canDoAction.value == false
            } else {
                true
            }
        } ?: true
        // Returning true means the leave dialog was shown and leaving waits on its result in
        // resultCb.
        return if (shouldShowDialog) {
            showLeaveUploadDialog()
            true
        } else {
            false
        }
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(view, savedInstanceState)
        findToolbarOwner().setTitle(getString(R.string.upload))
        uploadVm.refreshPreference()
        // Registered on the host's manager, where the picker posts its result; if that manager is
        // null, no listener is set and a picked destination is not applied.
        findManageFragmentHost().hostFragmentManager?.let { parentManager ->
            val resultBundleKey = SelectUploadCloudDestinationFragment.Result::class.java.name
            // The request key and the bundle key are the same Result class name.
            val requestKey = resultBundleKey // use the same key
            parentManager.setFragmentResultListener(requestKey, viewLifecycleOwner) { rKey, result ->
                if (rKey == requestKey) {
                    val argsBundle = result.get(resultBundleKey)
                    if (argsBundle is SelectUploadCloudDestinationFragment.Result) {
                        uploadVm.setUserSelectedNewDestination(argsBundle.selectFolder, argsBundle.newFolderLevel)
                    } else {
                        Log.w("listenOnResult", "Can't retrieve data with requestKey: $requestKey, bundle key: $resultBundleKey")
                    }
                }
            }
        }
        // Duplicate-rule and file-integrity rows are hidden on this screen.
        binding.duplicateRule.root.isVisible = false
        binding.checkFileIntegrity.root.isVisible = false

        uploadVm.uploadHeifClickHandler.event.observe(viewLifecycleOwner, EventObserver{
            // With no mode set, 2 is used; if that value is not in heifSelections, indexOf gives
            // -1 and the dialog opens with that index.
            val selectedMode = uploadVm.uploadHeifMode.value?: 2
            val index = uploadVm.heifSelections.indexOf(selectedMode)
            val selections = uploadVm.heifSelections.map { QfileSharedPreferenceDefine.HEIF.getHeifModeString(it) }
            val selectionsDialog = SingleChoicesDialog.newInstance(
                requestKey = SELECT_HEIF_MODE_RESULT,
                titleRes = R.string.sett_heif_file_upload,
                choiceResList = selections,
                selectIndex = index)
            selectionsDialog.show(childFragmentManager,null)
        } )

        childFragmentManager.setFragmentResultListener(
            SELECT_HEIF_MODE_RESULT,
            viewLifecycleOwner,
            resultCb
        )

        // The posted index is looked up in selectedList; a missing name or an out-of-range index
        // is logged and the result is dropped.
        childFragmentManager.setFragmentResultListener("upload_file_rename_result", viewLifecycleOwner) { _, result ->
            val newName = result.getString("result_new_name") ?: run {
                DebugLog.logE("UploadCloudDestConfirm: rename result missing new name")
                return@setFragmentResultListener
            }
            val index = result.getInt("result_item_index")
            val item = vm.selectedList.value?.getOrNull(index) ?: run {
                DebugLog.logE("UploadCloudDestConfirm: rename result item not found at index $index")
                return@setFragmentResultListener
            }
            vm.renameItem(item.third, newName)
        }

        // Inside a dialog host, all dialogs are popped and the host manager gets "Confirm add
        // upload task" set to true; otherwise the activity finishes.
        uploadVm.addTaskSuccessEvent.observe(viewLifecycleOwner){
            if(isInsideDialog){
                findDialogHost()?.let {
                    it.popAllDialog()
                    it.hostManager.setFragmentResult("Confirm add upload task", bundleOf("Confirm add upload task" to true))
                }
            } else {
                activity?.finish()
            }
        }
        // Ask the upload service to re-check its tasks, then resume the waiting caller.
        uploadVm.checkUploadTaskEvent.observe(viewLifecycleOwner) {
            // invokeOnCompletion resumes the waiting continuation with true once the job ends,
            // whether triggerCheck ran or no service was found.
            activity?.lifecycleScope?.launch {
                (activity as? BaseToolbarActivity)?.getUploadService()?.triggerCheck()
            }?.invokeOnCompletion { _ -> it.resume(true) }
        }
        // The same resultCb handles the leave dialog, matching the key showLeaveUploadDialog uses
        // for its MessageArg.
        childFragmentManager.setFragmentResultListener(
            CONFIRM_LEAVE_UPLOAD_SELECT_DEST,
            viewLifecycleOwner,
            resultCb
        )
        initUI()
    }

    private fun initUI() {
        val destNameTextView: TextView = binding.destFolder.tvQidShortName
        binding.action = getString(R.string.upload)
        binding.destFolder.ivFolder.isGone = true
        binding.destFolder.ivQidAccountGraph.isVisible = true
        destNameTextView.isVisible = true
        // A null context means the fragment is no longer attached, so the avatar text is left as
        // it is.
        activity?.lifecycleScope?.launch {
            val context = context ?: return@launch
            QidModel(context).getAccount(uploadVm.uploadQid)?.let { qidAccount ->
                if (qidAccount.thumbFile?.exists() == true) {
                    destNameTextView.text = ""
                } else {
                    if (qidAccount.nickName.isNotEmpty())
                        destNameTextView.text = qidAccount.nickName[0].toString()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cache is freed only when the activity itself is finishing and no task was added, so a
        // destroy that does not finish the activity keeps the cache.
        if (activity?.isFinishing == true) {
            if (!vm.addSuccess) {
                vm.freeInternalCacheSpace()
            }
        }
    }

    data class Args(
        // When false, back press always asks for confirmation before leaving.
        val disableConfirmDialog: Boolean = false
    ) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Stored as an int, 1 or 0; createFromParcel reads any nonzero value as true, and both
            // sides must keep the same field order.
            dest.writeInt(if (this.disableConfirmDialog) 1 else 0)
        }

        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<Args> = object : Parcelable.Creator<Args> {
                // Returns an array of nulls of the requested size, to be filled by the Parcelable
                // framework.
                override fun newArray(size: Int): Array<Args?> {
                    return arrayOfNulls(size)
                }

                override fun createFromParcel(parcel: Parcel): Args {
                    val disableConfirmDialog = parcel.readInt() != 0
                    return Args(disableConfirmDialog)
                }
            }
        }
    }
}
