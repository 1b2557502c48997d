/*
 * Shows a rename dialog for a storage space, fed by the pending SpaceTask.Rename held in the
 * action view model shared with the parent fragment. initData pulls that task and fills the input
 * with the current space name, so it must run before onConfirm reads the lateinit task. On
 * confirm, an empty name only shows a hint. A changed name is written into the task and published,
 * and the dialogs then close. Input length is capped at 50 by a filter added in onViewCreated, and
 * the hint text is formatted with the same limit.
 */
package com.zendavel.qfile.ui.cloudaction.rename

import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.core.view.postDelayed
import androidx.fragment.app.viewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.renameSelectionRange
import com.zendavel.qfile.common.ext.showSoftwareKeyBoard
import com.zendavel.qfile.model.backgroundtask.SpaceTask
import com.zendavel.qfile.ui.action.rename.BaseTextInputDialog
import com.zendavel.qfile.ui.base.dialog.viewmodel.TextInputVM
import com.zendavel.qfile.ui.cloudaction.SpaceActionViewModel
import com.lanmetro.base.uiv2.common.ext.findDialogHost

class SpaceRenameDialog : BaseTextInputDialog() {

    /**
     * Parent-fragment scope lets this dialog share the task that the parent prepared.
     */
    private val actionVm: SpaceActionViewModel by viewModels({ requireParentFragment() })

    lateinit var renameTask: SpaceTask.Rename

    override fun onConfirm() {
        // The input was seeded in initData, so a null value here makes the `!!` throw.
        vm.input.value!!.let { newName ->
            if (TextUtils.isEmpty(newName)) {
                Toast.makeText(
                    context,
                    getString(R.string.cloud_naming_hint, 50),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                // An unchanged name skips publishing but still closes all dialogs.
                if (renameTask.space.name != newName) {
                    renameTask.newName = newName
                    actionVm.publishTask()
                }
                findDialogHost()?.popAllDialog()
            }
        }
    }

    override fun onCancel() {
        actionVm.clearTaskData()
    }

    override fun initData(vm: TextInputVM) {
        // If the pending task is not a space rename, the task data is cleared and the dialogs
        // close.
        this.renameTask = actionVm.actionTask as? SpaceTask.Rename ?: run {
            onCancel()
            findDialogHost()?.popAllDialog()
            return
        }
        vm.title.value = getString(R.string.rename)
        vm.input.value = renameTask.space.name
        vm.positiveBtnText.value = getString(R.string.ok)
        vm.negativeBtnText.value = getString(R.string.cancel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On restore this delayed selection step is skipped.
        if (savedInstanceState == null) {
            view.postDelayed(200) {
                vm.input.value?.let { name ->
                    if (name.isNotEmpty()) {
                        val selection = name.renameSelectionRange()
                        context?.showSoftwareKeyBoard(binding.etInput)
                        binding.etInput.setSelection(selection.first, selection.last)
                    }
                }
            }
        }
        // space names are limited to 50 characters
        binding.etInput.filters = arrayOf(InputFilter.LengthFilter(50))
    }
}
