/*
 * Shows a bottom sheet of actions for the cloud objects held in an ObjectActionViewModel that it
 * shares with its parent fragment. onViewCreated builds a bit mask of allowed actions from where
 * the objects are, their kind and count, then turns each set bit into a menu item in one of four
 * groups. A click either returns the raw action code to the parent through a fragment result, or
 * builds an ObjectTask on the shared view model and then opens a follow-up dialog or publishes the
 * task directly. Download first shows a storage permission fragment, and the result listener
 * registered in onViewCreated publishes the task once permission is granted.
 */
package com.zendavel.qfile.ui.cloudaction

import android.content.res.Resources
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.AnyRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import com.zendavel.cloud.data.CloudObject
import com.zendavel.cloud.data.attrs
import com.zendavel.cloud.data.category
import com.zendavel.cloud.data.defaultIconRes
import com.zendavel.qfile.R
import com.zendavel.qfile.commom.ext.addBits
import com.zendavel.qfile.commom.ext.hasBits
import com.zendavel.qfile.commom.ext.removeBits
import com.zendavel.qfile.commom.ext.toSingleBitList
import com.zendavel.qfile.data.cloud.action.ObjectAction
import com.zendavel.qfile.data.file.Attrs
import com.zendavel.qfile.data.file.RecentType
import com.zendavel.qfile.databinding.FileActionDialog2Binding
import com.zendavel.qfile.model.backgroundtask.ObjectTask
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragment
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentArgs
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentResult
import com.zendavel.qfile.ui.base.dialog.ProgressDialog
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.cloudaction.download_stand_alone.StandAloneDownloadDialog
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.common.ext.findDialogHost
import com.lanmetro.base.uiv2.fragment.bottomsheet.QBU_BaseBottomSheetDialogFragment
import com.lanmetro.base.uiv2.widget.recyclerview.QBU_ListGroupMenu
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * The parent fragment must own the shared view model: actionVm uses parentFragment!!, so attaching
 * this dialog without a parent throws on first access.
 */
class ObjectActionBottomSheetDialog : QBU_BaseBottomSheetDialogFragment() {
    companion object{
        /**
         * Used as both the request key and the bundle key in action-only mode, where the bundle
         * value is the Long action code.
         */
        const val OBJ_ACTION_KEY = "user selected obj action"
    }

    /**
     * A startAction of -1L means no preselected action; any other value runs that action at once
     * and no menu is built.
     */
    @Parcelize
    data class Args(
        val objTask: ObjectTask? = null,
        val getInputActionOnly: Boolean = false,
        val startAction: Long = -1L,
        val isInActionMode: Boolean = false,
        val showInfoHeaderOnSingleObj: Boolean = true,
        val atSearchRoot: Boolean = false
    ): Parcelable

    /**
     * Set in onCreateView, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FileActionDialog2Binding

    /**
     * Scoped to the parent fragment, so objList, folderLevel and actionTask are shared with the
     * parent and with the follow-up dialogs that read actionTask.
     */
    internal val actionVm by viewModels<ObjectActionViewModel>(ownerProducer = {parentFragment!!})

    /**
     * Read lazily from the arguments bundle under the Args class name, and throws if no arguments
     * were set.
     */
    internal val args by ParcelableLazyArgument<Args>(Args::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    /**
     * Shown and dismissed only by the isLoading observer below.
     */
    private val progress = ProgressDialog()

    /**
     * Assigned only at the end of onViewCreated, so it stays uninitialized when onViewCreated
     * returns early.
     */
    lateinit var objActionMenu: QBU_ListGroupMenu

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FileActionDialog2Binding.inflate(inflater, container, false)
        // Lets bound LiveData in the layout follow the view's lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both keys are the result class name, and the listener is on childFragmentManager because
        // the permission fragment is shown there.
        val requestKey = StoragePermissionHandlerFragmentResult::class.java.name
        val bundleKey = StoragePermissionHandlerFragmentResult::class.java.name
        // Registered before the early returns, so a download started through startAction still
        // receives the permission result.
        childFragmentManager.setFragmentResultListener(
            requestKey,
            viewLifecycleOwner
        ) { rKey, result ->
            if (rKey == requestKey) {
                (result[bundleKey] as? StoragePermissionHandlerFragmentResult)?.let { data ->
                    if (data.isGrant) {
                        // After a grant, only a Download task is published; any other pending task
                        // is left alone.
                        val objTask = actionVm.actionTask as? ObjectTask.Download
                        if (objTask != null) {
                            actionVm.publishTask()
                        }
                    }
                    // Once a result is parsed, all dialogs on the host close, whether permission
                    // was granted or denied.
                    findDialogHost()?.popAllDialog()
                    return@setFragmentResultListener
                }
                // Reached only when the bundle holds no StoragePermissionHandlerFragmentResult
                // under bundleKey.
                val error = "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey"
                Log.w("listenOnResult", error)
            }
        }
        // A preselected action runs immediately, and the rest of the menu setup is skipped.
        if (args.startAction != -1L) {
            onActionSelected(args.startAction)
            return
        }

        // With nothing to act on, no observer or menu is set up.
        if (actionVm.objList.isEmpty()) {
            return
        }

        actionVm.isLoading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                progress.show(requireContext())
            } else {
                progress.dismiss()
            }
        }


        // The header appears only for a single object when showInfoHeaderOnSingleObj is set, and
        // it is hidden for multiple objects.
        when (actionVm.objList.size) {
            1 -> {
                if (args.showInfoHeaderOnSingleObj) {
                    val item = actionVm.objList.first()
                    binding.showTop = true
                    updateHeaderView(item)
                }
            }
            0 -> {
                findDialogHost()?.navigateUp()
            }
            else -> {
                binding.showTop = false
            }
        }

        // The first object alone decides the recycle-bin, recent-file and category checks below.
        val item = actionVm.objList.first()

        // Each action code is one bit, and the mask collects them. For a plain object the else
        // branch gives 1+8192+16384+4096+512+16+2147483648, and later steps clear bits from that.
        var availActionMask = 0L

        // The order matters: objects inside the recycle bin folder come first, then the recycle
        // bin selected alone, then recent-file entries, then everything else.
        if (actionVm.sourceFolder.id == "virtual_path_recycle_bin") {
            // delete, detail, recover
            availActionMask = availActionMask.addBits(32768L, 512L, 4294967296L)
        } else if (actionVm.objList.size == 1 && item.id == "virtual_path_recycle_bin") {
            // open, empty recycle bin
            availActionMask = availActionMask.addBits(1L, 8589934592L)
        } else if (item.attrs is Attrs.RecentFile) { // recent files
            // Deleted recent entries get only detail (512). Other recent entries get open, open
            // parent folder, download and detail.
            availActionMask = when((item.attrs as Attrs.RecentFile).recentType) {
                RecentType.Deleted -> availActionMask.addBits(512L)
                else -> availActionMask.addBits(1L, 68719476736L, 16L, 512L)
            }
        }  else {
            // open, copy, move, rename, detail, download, recycle
            availActionMask = availActionMask.addBits(
                1L,
                8192L,
                16384L,
                4096L,
                512L,
                16L,
                2147483648L
            )
        }

        // obj is used only for the folder check below, and for a multi-selection it leaves out
        // recycled objects.
        var obj: List<CloudObject> = actionVm.objList
        if (actionVm.objList.size > 1) {
            // no open or rename for several objects
            availActionMask = availActionMask.removeBits(1L).removeBits(4096L)
            obj = actionVm.objList.filterNot {
                it.status == CloudObject.Status.Recycled
            }
        }

        // Any folder in obj clears copy (8192). For example, two files plus one folder lose copy
        // but keep move.
        for (ele in obj) {
            if (ele.kind == CloudObject.Kind.Folder) {
                availActionMask = availActionMask.removeBits(8192L)
            }
        }

        // Detail is offered only for a single object outside action mode.
        if (args.isInActionMode || actionVm.objList.size > 1) {
            availActionMask = availActionMask.removeBits(512L)
        }

        // Drop the open action for objects of category 2048
        if (item.category.hasBits(2048)) {
            availActionMask = availActionMask.removeBits(1L)
        }


        val rv = binding.rvFileActionMenu
        // This local shadows the field and is copied into it only after all menus are added.
        val objActionMenu = QBU_ListGroupMenu(rv)
        // The click callback receives the item's menuId, which is the Long action code.
        objActionMenu.setEnableMenuClickListener(menuClickCb)

        // There are four groups: open actions, download, file operations, and everything else (for
        // example detail and empty recycle bin).
        val gid1 = objActionMenu.data.addGroup()
        val gid2 = objActionMenu.data.addGroup()
        val gid3 = objActionMenu.data.addGroup()
        val gid4 = objActionMenu.data.addGroup()
        val getGroup: (Long) -> Int = { action ->
            when (action) {
                1L,
                2L,
                68719476736L -> gid1
                16L,
                32L -> gid2
                4096L,
                8192L,
                16384L,
                2147483648L,
                4294967296L,
                32768L -> gid3
                else -> gid4
            }
        }

        // toSingleBitList splits the mask into one value per set bit, and each is converted to
        // Long so it matches the codes in getGroup and onActionSelected.
        for (code in availActionMask.toSingleBitList()) {
            val action = code.toLong()
            // Resource ids that are zero or negative mean none: the title falls back to "No title"
            // and the icon to null.
            val title = ObjectAction.getActionString(action)
            val icon = ObjectAction.getActionIconRes(action)
            val data = QBU_ListGroupMenu.MenuData(
                    title = if (title > 0) getString(title) else "No title",
                    icon = if (icon > 0) {
                        // A missing drawable resource gives no icon instead of a crash.
                        try {
                            context?.let { ResourcesCompat.getDrawable(it.resources, icon, it.theme) }
                        } catch (e: Resources.NotFoundException) {
                            null
                        }
                    } else {
                        null
                    },
                    menuId = action,
                )
            objActionMenu.data.addMenu(getGroup(action), data)
        }
        // The added groups and menus reach the list only after submitChange.
        objActionMenu.data.submitChange()
        this.objActionMenu = objActionMenu
    }



    /**
     * Fills the single-object header with the object's name and default icon.
     */
    private fun updateHeaderView(item: CloudObject) {
        binding.filename = item.name
        binding.ivFolder.setImageResource(item.defaultIconRes)
    }

    /**
     * A click payload that is not a Long becomes null, then -1L, which ends in the fallback branch
     * of onActionSelected.
     */
    private val menuClickCb: (Any?) -> Unit = cb@{ it ->
        val clickedActionCode = (it as? Long)
        // In action-only mode, the code goes to the parent's fragment result listener and the
        // sheet closes without building any task.
        if (args.getInputActionOnly) {
            clickedActionCode?.let {
                DebugLog.log("ActionOnlyMode: selected action: $it")
                setFragmentResult(OBJ_ACTION_KEY, bundleOf(OBJ_ACTION_KEY to it))
            }
            findDialogHost()?.navigateUp()
            return@cb
        }
        onActionSelected(clickedActionCode?:-1L)
    }

    /**
     * The coroutine runs in the view model's scope. Each branch sets actionTask before navigating
     * because the next dialog reads it from the shared view model.
     */
    private fun onActionSelected(action: Long) {
        actionVm.viewModelScope.launch {
        if (action == 1L) { // open
            actionVm.apply {
                val obj = objList.first()
                // The path is folderLevel joined with "/" and prefixed with "/", so ["a","b"]
                // gives "/a/b".
                val task = ObjectTask.Open(
                    obj,
                    folderLevel.joinToString("/", "/")
                )
                obj.qid
                actionTask = task
                publishTask()
                findDialogHost()?.navigateUp()
            }
        } else if (action == 68719476736L) { // open parent folder
            actionVm.apply {
                val obj = objList.first()
                actionTask = ObjectTask.OpenParentFolder(obj)
                publishTask()
                findDialogHost()?.navigateUp()
            }
        } else if(action == 2L) { // open after download
            val objTask = ObjectTask.OpenAfterDownload(actionVm.objList.first())
            // Bypasses actionVm and hands the first object straight to the stand-alone download
            // dialog.
            findDialogHost()?.navigateTo(ObjectActionDestinations.showStandAloneDownloadDialog(StandAloneDownloadDialog.Args(0, listOf(objTask.obj))))
        } else if (action == 4096L) { // rename
            actionVm.apply {
                // The rename dialog picks up this task from the shared view model.
                actionTask = ObjectTask.Rename(objList.first())
                findDialogHost()?.navigateTo(ObjectActionDestinations.showObjectRenameDialog())
            }
        } else if(action == 8192L) { // copy
            actionVm.apply {
                // Selecting more than 100 objects closes this sheet and shows the error on the
                // host's manager, not the child manager of the closing sheet. For example, 101
                // objects give an error and no task.
                if (objList.size > 100) {
                    findDialogHost()?.navigateUp()
                    dismiss()
                    findDialogHost()?.hostManager?.let {
                        showErrorMessage(errorMessageAndRes = QBU_AndroidResourceString.createBuilder().append(requireContext(), R.string.can_only_select_up_to_item, 100).build(), manager = it)
                    }
                    return@apply
                }
                // Copy and move both lead to folder selection and differ only in the task type
                // stored here.
                actionTask = ObjectTask.Copy(objList)
                findDialogHost()?.navigateTo(ObjectActionDestinations.selectFolderDialog())
            }
        } else if(action == 16384L) { // move
            actionVm.apply {
                if (objList.size > 100) {
                    findDialogHost()?.navigateUp()
                    dismiss()
                    findDialogHost()?.hostManager?.let {
                        showErrorMessage(errorMessageAndRes = QBU_AndroidResourceString.createBuilder().append(requireContext(), R.string.can_only_select_up_to_item, 100).build(), manager = it)
                    }
                    return@apply
                }
                actionTask = ObjectTask.Move(objList)
                findDialogHost()?.navigateTo(ObjectActionDestinations.selectFolderDialog())
            }
        }  else if(action == 32768L) { // delete
            actionVm.apply {
                actionTask = ObjectTask.Delete(objList)
                // Delete and recycle open the same confirmation dialog, and the stored task tells
                // them apart.
                findDialogHost()?.navigateTo(ObjectActionDestinations.showRecycleConfirmDialog())
            }
        } else if(action == 8589934592L) { // empty recycle bin
            actionVm.apply {
                if (objList.size != 1 && objList.first().id != "virtual_path_recycle_bin") {
                    return@apply
                }
                // Targets the first object, which is expected to be the recycle bin entry itself.
                actionTask = ObjectTask.EmptyRecycle(objList.first())
                findDialogHost()?.navigateTo(ObjectActionDestinations.showEmptyRecycleConfirmDialog())
            }
        } else if(action == 16L) { // download
            actionVm.apply {
                // The task is stored first and published by the permission result listener in
                // onViewCreated only if access is granted.
                actionTask = ObjectTask.Download(objList, folderLevel)
                val arg = StoragePermissionHandlerFragmentArgs(
                    checkWriteAbility = true,
                    requestReason = QBU_AndroidResourceString.create(
                        R.string.request_storage_permission_for_transfer,
                        R.string.app_name
                    ),
                    neverAskRedirectHint = QBU_AndroidResourceString.create(
                        R.string.request_storage_permission_for_transfer_after_reject,
                        R.string.app_name
                    )
                )

                // It is shown on childFragmentManager so that the listener registered there
                // receives its result.
                StoragePermissionHandlerFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable(StoragePermissionHandlerFragmentArgs::class.java.name, arg)
                    }
                }.show(
                    childFragmentManager, null
                )
            }
        } else if(action == 2147483648L) { // recycle
            actionVm.apply {
                actionTask = ObjectTask.Recycle(objList)
                findDialogHost()?.navigateTo(ObjectActionDestinations.showRecycleConfirmDialog())
            }
        } else if(action == 4294967296L) { // recover
            actionVm.apply {
                // Recover publishes at once, with no confirmation dialog, and closes the sheet.
                actionTask = ObjectTask.Recover(objList)
                publishTask()
                dismiss()
            }
        } else if (action == 512L) { // detail
            actionVm.apply {
                // Passes the first object, folderLevel and this dialog's atSearchRoot flag to the
                // detail dialog.
                findDialogHost()?.navigateTo(ObjectActionDestinations.showObjectDetailDialog(ObjectDetailFullScreenDialog.ObjectDetailDialog.Args(objList.first(), folderLevel, this@ObjectActionBottomSheetDialog.args.atSearchRoot)))
            }
        } else {
            // Any other code, such as -1L, shows a toast. getString throws for an invalid id, and
            // that exception is only logged.
            try {
                Toast.makeText(context, "To do, implement action: ${getString(
                    ObjectAction.getActionString(action)
                )}", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                DebugLog.log(e)
            }
        }
        }
    }

    /**
     * Defaults to this fragment's childFragmentManager, while copy and move pass the host's
     * manager. Any exception while showing is logged and swallowed.
     */
    fun showErrorMessage(@AnyRes titleRes:Int = 0,
                         errorMessageAndRes: QBU_AndroidResourceString,
                         manager: FragmentManager = childFragmentManager) {
        try {
            MessageDialog.newInstance(
                titleRes = titleRes,
                errorMessage = errorMessageAndRes,
                isErrorMessage = true,
                positiveButtonTextRes = R.string.ok
            ).show(manager, null)
        }catch (e: Exception){
            DebugLog.log(e)
        }
    }
    /**
     * Builds the message argument from plain strings. Unlike the overload above, it lets
     * exceptions from show propagate.
     */
    fun showErrorMessage(title:String, errorMessage:String) {
        val arg = MessageDialog.MessageArg(
            message = errorMessage,
            title = title,
            isErrorMessage = true,
        )
        MessageDialog().apply {
            arguments = Bundle().apply {
                putParcelable(MessageDialog.MessageArg::class.java.name, arg)
            }
        }.show(childFragmentManager, null)
    }
}
