/*
 * Opens the base text-input dialog with the parent's current link name and writes confirmed text
 * back to the parent's model, where the create-link page reads it. Cancelling changes nothing.
 */
package com.zendavel.qfile.ui.action.createsharelink

import com.zendavel.qfile.R
import com.zendavel.qfile.ui.action.rename.BaseTextInputDialog
import com.zendavel.qfile.ui.base.dialog.viewmodel.TextInputVM

/** Edits the name of the share link being created (its parent's [CreateShareLinkViewModel.linkName]). */
class InputLinkNameDialog : BaseTextInputDialog() {

    /**
     * Read on each use; throws when the parent is not the create-link fragment.
     */
    private val createLinkVm: CreateShareLinkViewModel
        get() = (requireParentFragment() as CreateShareLinkFullScreenDialogFragment.CreateShareLinkFrag).createLinkVm

    override fun initData(vm: TextInputVM) {
        vm.title.value = getString(R.string.name)
        vm.input.value = createLinkVm.linkName.value.orEmpty()
        vm.positiveBtnText.value = getString(R.string.ok)
        vm.negativeBtnText.value = getString(R.string.cancel)
    }

    /** A blank name keeps the old one. */
    override fun onConfirm() {
        // Stored trimmed, so "  a b " becomes "a b".
        vm.input.value?.trim()?.takeIf { it.isNotEmpty() }?.let { createLinkVm.linkName.value = it }
        dismiss()
    }

    override fun onCancel() {
        dismiss()
    }
}
