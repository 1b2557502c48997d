/*
 * Shows a bottom-sheet menu of actions for the cloud spaces held in a view model it shares with
 * its parent fragment, or runs a preset action right away. onViewCreated first listens for a
 * storage-permission result from child fragments. It then either dispatches Args.startAction,
 * closes when the space list is empty, or builds a grouped menu from an action bitmask. Menu
 * clicks and preset actions both go through onActionSelected, which for the rename bit stores a
 * rename task in the view model and navigates to the rename dialog.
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
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zendavel.cloud.data.CloudSpace
import com.zendavel.qfile.R
import com.zendavel.qfile.commom.ext.addBits
import com.zendavel.qfile.commom.ext.toSingleBitList
import com.zendavel.qfile.data.cloud.action.ObjectAction
import com.zendavel.qfile.databinding.FileActionDialog2Binding
import com.zendavel.qfile.model.backgroundtask.SpaceTask
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentResult
import com.zendavel.qfile.ui.base.dialog.ProgressDialog
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.common.ext.findDialogHost
import com.lanmetro.base.uiv2.widget.recyclerview.QBU_ListGroupMenu
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import kotlin.reflect.full.createInstance

class SpaceActionBottomSheetDialog : BottomSheetDialogFragment(){
    lateinit var binding : FileActionDialog2Binding
    /**
     * Scoped to the parent fragment, so spaceList and actionTask are shared with it;
     * parentFragment!! throws if this sheet is not hosted by a fragment.
     */
    private val actionVm           by viewModels<SpaceActionViewModel>(ownerProducer = { parentFragment!! })

    /**
     * Args are read lazily from the arguments bundle under the Args class name, and a missing
     * bundle throws on first access.
     */
    private val args by ParcelableLazyArgument<Args>(Args::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }
    private val progress = ProgressDialog()
    /**
     * A payload that is not a Long becomes -1L, which onActionSelected does not treat as rename,
     * so it falls through to the toast branch.
     */
    private val menuClickCb : (Any?)->Unit = { cb ->
        (cb as? Long)
            .let { it ?: -1L }
            .let { onActionSelected(it) }
    }

    lateinit var spaceActionMenu : QBU_ListGroupMenu

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FileActionDialog2Binding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val resultKey = StoragePermissionHandlerFragmentResult::class.java.name
        // The listener is bound to the view lifecycle; a result carrying
        // StoragePermissionHandlerFragmentResult pops every dialog on the host, and anything else
        // is only logged.
        childFragmentManager.setFragmentResultListener(resultKey, viewLifecycleOwner) { requestKey, result ->
            if (requestKey == resultKey) {
                val data = result.get(resultKey) as? StoragePermissionHandlerFragmentResult
                if (data != null) {
                    val hostFragment = findDialogHost()
                    hostFragment?.popAllDialog()
                } else {
                    Log.w("listenOnResult", "Can't retrieve data with requestKey: $resultKey, bundle key: $resultKey")
                }
            }
        }

        // A preset action skips the loading observer, the header and the menu entirely.
        if (args.startAction != -1L) {
            onActionSelected(args.startAction)
            return
        }

        // An empty space list closes the sheet before any observer or menu is set up.
        if(actionVm.spaceList.isEmpty()) {
            findDialogHost()?.navigateUp()
            return
        }

        // The loading flag drives the progress dialog, showing it on true and dismissing it on
        // false.
        actionVm.isLoading().observe(viewLifecycleOwner) { value ->
            if (value) {
                progress.show(requireContext())
            } else {
                progress.dismiss()
            }
        }

        // The header appears only for exactly one space when args allow it; with several spaces it
        // is hidden.
        when (actionVm.spaceList.size) {
            1 -> {
                if (args.showInfoHeaderOnSingleObj) {
                    binding.showTop = true
                    updateHeaderView(actionVm.spaceList.first())
                }
            }
            0 -> {
                findDialogHost()?.navigateUp()
            }
            else -> {
                binding.showTop = false
            }
        }

        // 4096L is the rename space action bit
        var allActionArg = 0L
        // The mask starts at zero and only the rename bit is added, so actionList is derived from
        // that single bit.
        allActionArg = addBits(allActionArg, 4096L)
        val actionList = allActionArg.toSingleBitList()

        spaceActionMenu = QBU_ListGroupMenu(binding.rvFileActionMenu)
        spaceActionMenu.setEnableMenuClickListener(menuClickCb)
        // Groups are added in order, so rename items land in the first group and every other
        // action in the second.
        val folderOpGroup =  spaceActionMenu.data.addGroup()
        val fileActGroup = spaceActionMenu.data.addGroup()
        actionList.forEach {  action ->
            val titleRes = if(action == 4096L) {
                R.string.rename_space
            } else {
                ObjectAction.getActionString(action)
            }

            val iconRes = ObjectAction.getActionIconRes(action)

            // A non-positive resource id means no string, so a fixed fallback title is used
            // instead.
            val title = if(titleRes > 0) {
                getString(titleRes)
            } else {
                // Placeholder title for actions without a string resource
                "No title"
            }

            // The icon is loaded only for a positive id, and it is null when the context is gone
            // or the resource is missing. The action value is the payload handed back to
            // menuClickCb.
            val menuData = QBU_ListGroupMenu.MenuData(
                title,
                iconRes.takeIf { it > 0 }?.let { res ->
                    try { context?.let { ctx -> ResourcesCompat.getDrawable(ctx.resources, res, ctx.theme) } } catch (ex : Resources.NotFoundException) { null }
                },
                action
            )

            val group = when (action) {
                4096L -> folderOpGroup
                else -> fileActGroup
            }

            spaceActionMenu.data.addMenu(group, menuData)
        }
        // The groups and menus added above are applied to the list in one step.
        spaceActionMenu.data.submitChange()
    }

    private fun updateHeaderView(space : CloudSpace) {
        binding.filename = space.name
        binding.ivFolder.setImageResource(R.drawable.icon_myqnapcloud)
    }

    private fun onActionSelected(action: Long) {
        // This runs in the view model's scope, so it is not cancelled with this view; rename
        // always takes the first space, even when several are listed.
        actionVm.viewModelScope.launch{
            if (action == 4096L) {

                actionVm.actionTask = SpaceTask.Rename(space = actionVm.spaceList.first())

                findDialogHost()?.navigateTo(
                    SpaceActionDestinations.showSpaceRenameDialog()
                )
            } else {
                try {
                    // Other actions only show a toast, and any exception from the string lookup or
                    // the toast is logged rather than thrown.
                    val content = "To do, implement action: ${getString(ObjectAction.getActionString(action))}"
                    val toast = Toast.makeText(context, content, Toast.LENGTH_SHORT)
                    toast.show()
                } catch (e: Exception) {
                    DebugLog.log(e)
                }
            }
        }
    }

    /**
     * This resource-based variant shows on childFragmentManager unless another manager is passed,
     * and it logs failures instead of throwing.
     */
    fun showErrorMessage(@StringRes titleRes: Int = 0, @StringRes errorMessageRes: Int, manager: FragmentManager = childFragmentManager) {
        try {
            val dialog = MessageDialog.newInstance(null, titleRes, null, errorMessageRes, null, null, true, false, R.string.ok)
            dialog.show(manager, null)
        } catch (ex: Exception) {
            DebugLog.log(ex)
        }
    }

    fun showErrorMessage(title: String, errorMessage: String) {

        // This variant passes the title and message as text, with both resource ids left at zero.
        val arg = MessageDialog.MessageArg(null, title, 0, errorMessage, 0, null, true, false)

        val bundle = Bundle().apply {
            putParcelable(
                MessageDialog.MessageArg::class.java.name, arg
            )
        }

        // The dialog is built through its no-argument constructor, and it receives its arguments
        // under the MessageArg class name, as MessageDialog expects; unlike the other overload,
        // failures here are not caught.
        val dialog = MessageDialog::class.createInstance()

        dialog.arguments = bundle

        dialog.show(childFragmentManager, null)
    }

    /**
     * A startAction of -1L means the menu is shown; any other value is dispatched at once, and
     * showInfoHeaderOnSingleObj only matters when exactly one space is listed.
     */
    @Parcelize
    data class Args(
        val spaceTask : SpaceTask? = null,
        val startAction : Long = -1L,
        val showInfoHeaderOnSingleObj : Boolean = true,
    ) : Parcelable

    companion object {
        const val SPACE_ACTION_KEY      = "user selected space action"
    }
}
