package com.zendavel.qfile.ui.action.encrypt

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.base.dialogfragment.PasswordProtectionDialog

/**
 * Asks for the encryption password twice; a confirmed password goes back to the encrypt form as
 * the "verify_password" result.
 */
class FileEncryptPasswordDialog : PasswordProtectionDialog() {

    override fun initData(vm: PasswordProtectionVM) {
        vm.title.value = getString(R.string.str_encryption_password)
        vm.positiveBtnText.value = getString(R.string.ok)
        vm.negativeBtnText.value = getString(R.string.cancel)
    }

    override fun onConfirm(validPassword: String) {
        setFragmentResult("verify_password", bundleOf("verify_password" to validPassword))
        dismiss()
    }

    override fun onCancel() {
        dismiss()
    }
}
