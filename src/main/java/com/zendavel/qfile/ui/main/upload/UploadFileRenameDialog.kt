/*
 * Dialog that renames one upload entry, seeding the text input from the Args passed to
 * newInstance. On confirm the name goes through the checks in order, and the first one that fails
 * shows its error and keeps the dialog open. A passing name is sent with the entry's index as a
 * fragment result under KEY_RESULT; cancelling dismisses without a result. Editing the text clears
 * any shown error.
 */
package com.zendavel.qfile.ui.main.upload

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.exceedsFileNameLimit
import com.zendavel.qfile.common.ext.isHiddenName
import com.zendavel.qfile.common.ext.isSystemReservedFileName
import com.zendavel.qfile.common.ext.isValidateFileName
import com.zendavel.qfile.common.ext.renameSelectionRange
import com.zendavel.qfile.common.ext.showSoftwareKeyBoard
import com.zendavel.qfile.ui.action.rename.BaseTextInputDialog
import com.zendavel.qfile.ui.base.dialog.viewmodel.TextInputVM
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

class UploadFileRenameDialog: BaseTextInputDialog() {

    @Parcelize
    data class Args(val currentName: String, val itemIndex: Int, val existingNames: ArrayList<String>): Parcelable

    companion object {
        const val KEY_ARGS = "upload_file_rename_args"
        const val KEY_RESULT = "upload_file_rename_result"
        const val RESULT_NEW_NAME = "result_new_name"
        const val RESULT_ITEM_INDEX = "result_item_index"

        fun newInstance(
            currentName: String,
            itemIndex: Int,
            existingNames: ArrayList<String>
        ): UploadFileRenameDialog {
            val dialog = UploadFileRenameDialog()
            dialog.arguments = bundleOf(
                KEY_ARGS to Args(currentName, itemIndex, existingNames)
            )
            return dialog
        }
    }

    private val args: Args by lazy {
        // Throws if the dialog was built without newInstance, because the Args are then absent.
        arguments?.getParcelable<Args>(KEY_ARGS)!!
    }

    override fun initData(vm: TextInputVM) {
        vm.title.value = getString(R.string.rename)
        vm.input.value = args.currentName
        vm.positiveBtnText.value = getString(R.string.ok)
        vm.negativeBtnText.value = getString(R.string.cancel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vm.input.observe(viewLifecycleOwner) {
            if (vm.errorText.value != null) vm.errorText.value = null
        }
        // Skipped after recreation, so the selection the user already had is not replaced.
        if (savedInstanceState == null) {
            // lifecycleScope cancels this wait if the dialog is destroyed before 200 ms pass.
            lifecycleScope.launch {
                delay(200L)
                val input = vm.input.value
                if (!input.isNullOrEmpty() && input.isNotEmpty()) {
                    // The range's first and last become the start and end of the text selection.
                    val range = input.renameSelectionRange()
                    context?.showSoftwareKeyBoard(binding.etInput)
                    binding.etInput.setSelection(range.first, range.last)
                }
            }
        }
    }

    override fun onConfirm() {
        // A null input becomes empty and so fails the first check.
        val newName = vm.input.value ?: ""

        // Trimming is only for this test, so a name of only spaces is rejected, while a passing
        // name is returned untrimmed.
        if (TextUtils.isEmpty(newName.trim()) ||
            !newName.isValidateFileName() ||
            newName.isHiddenName()
        ) {
            vm.errorText.value =
                getString(R.string.upload_rename_invalid_name)
            return
        }
        if (newName.isSystemReservedFileName()) {
            vm.errorText.value =
                getString(R.string.upload_rename_reserved_name)
            return
        }
        if (newName.exceedsFileNameLimit()) {
            vm.errorText.value =
                getString(R.string.upload_rename_exceeds_limit)
            return
        }
        // Exact, case-sensitive match, so "a.txt" passes when only "A.txt" exists.
        if (args.existingNames.contains(newName)) {
            vm.errorText.value =
                getString(R.string.upload_rename_duplicate_name)
            return
        }

        // The receiver reads RESULT_NEW_NAME and RESULT_ITEM_INDEX from this bundle to know which
        // entry to rename.
        setFragmentResult(KEY_RESULT, bundleOf(
            RESULT_NEW_NAME to newName,
            RESULT_ITEM_INDEX to args.itemIndex
        ))
        // Set before dismiss so the flag is already in place while dismissal runs.
        dismissFromClickOrBack = true
        dismiss()
    }

    /**
     * Closes with no fragment result, so the listener on KEY_RESULT is not called.
     */
    override fun onCancel() {
        dismissFromClickOrBack = true
        dismiss()
    }
}
