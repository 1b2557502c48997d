/*
 * Shows a rename dialog for a cloud object, fed by the pending rename task held in the action view
 * model shared with the parent fragment. initData reads that task, fills the input with the
 * object's current name and sets the dialog texts; it must run before onConfirm, which reads the
 * lateinit task. On confirm the name is checked, and only a changed name is written into the task
 * and published. Cancelling clears the shared task data.
 */
package com.zendavel.qfile.ui.cloudaction.rename

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.core.view.postDelayed
import androidx.fragment.app.viewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.isHiddenName
import com.zendavel.qfile.common.ext.isValidateFileName
import com.zendavel.qfile.common.ext.renameSelectionRange
import com.zendavel.qfile.common.ext.showSoftwareKeyBoard
import com.zendavel.qfile.model.backgroundtask.ObjectTask
import com.zendavel.qfile.ui.action.rename.BaseTextInputDialog
import com.zendavel.qfile.ui.base.dialog.viewmodel.TextInputVM
import com.zendavel.qfile.ui.cloudaction.ObjectActionViewModel
import com.lanmetro.base.uiv2.common.ext.findDialogHost

class ObjectRenameDialog : BaseTextInputDialog() {

    /**
     * Scoped to the parent fragment, so this dialog sees the same pending task that the parent set
     * up.
     */
    private val actionVm: ObjectActionViewModel by viewModels({ requireParentFragment() })

    /**
     * Assigned only in initData; reading it before then throws.
     */
    lateinit var renameTask: ObjectTask.Rename

    override fun onConfirm() {
        // The input was seeded in initData, so a null value here makes the `!!` throw.
        vm.input.value!!.let { newName ->
            if (TextUtils.isEmpty(newName) || !newName.isValidateFileName()) {
                Toast.makeText(context, R.string.str_folder_name_is_empty, Toast.LENGTH_LONG).show()
                return
            }

            // The hidden-name check applies only to folders; files with such names pass.
            if (renameTask.obj.isFolder && newName.isHiddenName()) {
                Toast.makeText(context, R.string.qcl_cannot_support_beginning_char, Toast.LENGTH_LONG)
                    .show()
                return
            }
            // An unchanged name is not published, but the dialogs still close below.
            if (renameTask.obj.name != newName) {
                renameTask.newName = newName
                actionVm.publishTask()
            }
            // Reached only after both checks pass; a rejected name returns early and leaves the
            // dialog open for editing.
            findDialogHost()?.popAllDialog()
        }
    }

    override fun onCancel() {
        actionVm.clearTaskData()
    }

    override fun initData(vm: TextInputVM) {
        // If the pending task is not an object rename, the task data is cleared and the dialogs
        // close.
        this.renameTask = actionVm.actionTask as? ObjectTask.Rename ?: run {
            onCancel()
            findDialogHost()?.popAllDialog()
            return
        }
        vm.title.value = getString(R.string.rename)
        vm.input.value = renameTask.obj.name
        vm.positiveBtnText.value = getString(R.string.ok)
        vm.negativeBtnText.value = getString(R.string.cancel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only on first creation; after a restore, the delayed select and keyboard step is
        // skipped.
        if (savedInstanceState == null) {
            view.postDelayed(200) {
                vm.input.value?.let { name ->
                    if (name.isNotEmpty()) {
                        val selection = name.renameSelectionRange()
                        context?.showSoftwareKeyBoard(binding.etInput)
                        // The range's first and last values become the selection start and end.
                        binding.etInput.setSelection(selection.first, selection.last)
                    }
                }
            }
        }
    }
}
