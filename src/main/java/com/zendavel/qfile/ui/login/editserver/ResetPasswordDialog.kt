/*
 * Prompts for a server's password on top of the shared password dialog and, on confirm, hands the
 * entered text to the edit view model owned by the parent fragment, then dismisses.
 */
package com.zendavel.qfile.ui.login.editserver

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.base.dialogfragment.BasePasswordInputDialog
import com.zendavel.qfile.ui.base.dialogfragment.BasePasswordInputDialog.PasswordInputVM
import com.zendavel.qfile.ui.util.showSoftwareKeyBoard

class ResetPasswordDialog : BasePasswordInputDialog() {

    companion object {
        const val KEY_SERVER_ID = "Target server ID"
    }

    val serverId: String by lazy {
        // Throws if the dialog was created without KEY_SERVER_ID in its arguments.
        requireArguments().getString(KEY_SERVER_ID)!!
    }

    /**
     * Scoped to the parent fragment, so updates land in the instance the parent reads; the factory
     * is used only if that instance does not exist yet.
     */
    val editVm by viewModels<EditDeviceViewModel>(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { EditServerFragment.EditNasFactory(serverId) }
    )

    var userEditPassword = false

    override val allowEmptyPassword = true

    override fun onConfirm() {
        editVm.updatePassword(vm.password.value!!)
        dismiss()
    }

    override fun onCancel() {
        dismiss()
    }

    override fun initData(vm: PasswordInputVM) {
        vm.title.value = getString(R.string.password)
        vm.password.value = ""
        vm.positiveBtnText.value = getString(R.string.confirm)
        vm.negativeBtnText.value = getString(R.string.cancel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Delay so the keyboard opens after the dialog has been shown
        binding.etPassword.apply {
            postDelayed({
                activity?.let { showSoftwareKeyBoard(it, this) }
            }, 200L)
        }
    }

    fun getPassword(): String {
        // Prefers the real password once it has changed; otherwise falls back to the displayed
        // value, which must be non-null.
        return if (editVm.isPasswordChanged) editVm.realPassword
        else editVm.displayPassword.value!!
    }
}
