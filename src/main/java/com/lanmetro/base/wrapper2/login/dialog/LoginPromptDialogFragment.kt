package com.lanmetro.base.wrapper2.login.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.lanmetro.base.uiv2.common.ext.findDialogHost
import com.lanmetro.base.wrapper2.R
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.base.wrapper2.login.process.SessionState

/**
 * Asks what a running login waits on ([SessionModel.loginPrompt]): the 2SV code, trust in the
 * NAS's certificate, or secure login. Confirm answers the state's callback and asks the dialog
 * host to show the login progress again ("KEY_SECURITY_LOGIN_SHOW_ERROR_REQUEST"); confirming
 * secure login also tells the host to turn its SSL option on ("Confirm Using secure login").
 * Cancel ends the login.
 */
class LoginPromptDialogFragment : DialogFragment() {

    private var prompt: SessionState? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        prompt = SessionModel.getInstance().loginPrompt.value
        val code = EditText(requireContext()).apply { id = android.R.id.edit }
        val builder = AlertDialog.Builder(requireContext())
            .setPositiveButton(R.string.confirm) { _, _ -> confirm(code.text.toString()) }
            .setNegativeButton(R.string.cancel) { _, _ ->
                when (val p = prompt) {
                    is SessionState.Auth2StepError -> p.cb?.cancel()
                    is SessionState.SSLCertificateError -> p.cb?.cancel()
                    is SessionState.SSLRedirect -> p.cb?.cancel()
                    else -> {}
                }
            }
        when (prompt) {
            is SessionState.Auth2StepError -> builder.setTitle(R.string.str_failed_two_step_failure).setView(code)
            is SessionState.SSLCertificateError -> builder.setMessage(R.string.str_failed_sslcertificate_failure)
            is SessionState.SSLRedirect -> builder.setMessage(R.string.force_ssl_redirect)
            else -> builder.setMessage(R.string.login_failed) // the login ended meanwhile
        }
        isCancelable = false
        return builder.create()
    }

    private fun confirm(code: String) {
        val host = findDialogHost().hostManager
        when (val p = prompt) {
            is SessionState.Auth2StepError -> p.cb?.gotoLogin(code)
            is SessionState.SSLCertificateError -> p.cb?.acceptSSLCert()
            is SessionState.SSLRedirect -> {
                p.cb?.forceSslLogin()
                host.setFragmentResult("Confirm Using secure login", Bundle())
            }
            else -> return
        }
        host.setFragmentResult("KEY_SECURITY_LOGIN_SHOW_ERROR_REQUEST", bundleOf("KEY_SECURITY_LOGIN_SHOW_ERROR_REQUEST" to true))
    }
}
