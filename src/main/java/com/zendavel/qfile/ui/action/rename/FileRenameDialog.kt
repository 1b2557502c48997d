/*
 * Shows a rename prompt for the file in the pending task held by the parent fragment's action view
 * model, checks the typed name, and hands the change back to that view model. initData copies a
 * Rename task into the input state, or dismisses the dialog for any other task kind. onConfirm
 * publishes the task only when the name really changed. On first creation, the view selects part
 * of the prefilled name and shows the keyboard.
 */
package com.zendavel.qfile.ui.action.rename

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.isHiddenName
import com.zendavel.qfile.common.ext.isValidateFileName
import com.zendavel.qfile.common.ext.renameSelectionRange
import com.zendavel.qfile.common.ext.showSoftwareKeyBoard
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.ui.action.FileActionViewModel
import com.zendavel.qfile.ui.base.dialog.viewmodel.TextInputVM
import com.lanmetro.base.uiv2.common.ext.findDialogHost
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FileRenameDialog : BaseTextInputDialog() {

    /**
     * Scoped to the parent fragment, so this dialog reads and publishes the same task the parent
     * holds.
     */
    private val actionVm: FileActionViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    /**
     * Assigned only in initData when the task is a Rename, so onConfirm depends on that branch
     * having run.
     */
    lateinit var renameTask: FileTask.Rename

    override fun initData(vm: TextInputVM) {
        val task = actionVm.actionTask
        if (task is FileTask.Rename) {
            renameTask = task
            vm.title.value = getString(R.string.rename)
            vm.input.value = renameTask.file.name
            vm.positiveBtnText.value = getString(R.string.ok)
            vm.negativeBtnText.value = getString(R.string.cancel)
        } else {
            // renameTask is only initialized when the task is a Rename, so the dialogs close.
            onCancel()
            findDialogHost()?.popAllDialog()
        }
    }

    override fun onConfirm() {
        val inputValue = vm.input.value!!
        // Empty or invalid names show a toast and leave the dialog open.
        if (inputValue.isEmpty() || !inputValue.isValidateFileName()) {
            Toast.makeText(
                context,
                R.string.str_folder_name_is_empty,
                Toast.LENGTH_LONG
            ).show()
            return
        }

        // Folders may not take a name that isHiddenName accepts.
        if (renameTask.file.isFolder && inputValue.isHiddenName()){
            Toast.makeText(
                context,
                R.string.qcl_cannot_support_beginning_char,
                Toast.LENGTH_LONG
            ).show()
            return
        }
        // An unchanged name publishes nothing, but all dialogs still close.
        if (renameTask.file.name != inputValue){
            renameTask.newName = inputValue
            actionVm.publishTask()
        }

        this@FileRenameDialog.findDialogHost()?.popAllDialog()
    }

    override fun onCancel() {
        actionVm.clearTaskData()
        this@FileRenameDialog.findDialogHost()?.navigateUp()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipped when restoring from saved state.
        if(savedInstanceState==null) {
            lifecycleScope.launch {
                //Wait for window ready.
                delay(200)
                // Select the rename range of the prefilled name.
                val input = vm.input.value
                if (input.isNullOrEmpty()) {
                    return@launch
                }
                val range = input.renameSelectionRange()
                context?.let {
                    it.showSoftwareKeyBoard(binding.etInput)
                }
                // range.first and range.last serve as the selection's start and end.
                binding.etInput.setSelection(range.first, range.last)
            }
        }
    }
}
