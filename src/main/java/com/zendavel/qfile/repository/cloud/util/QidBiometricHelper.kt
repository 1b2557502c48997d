/*
 * Shows a biometric prompt over a fragment that accepts only strong biometrics and offers a cancel
 * button. Display is handed to QBW_QidBiometricManager. The caller learns the outcome only through
 * the supplied authentication callback.
 */
package com.zendavel.qfile.repository.cloud.util

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import com.zendavel.qfile.R
import com.lanmetro.base.wrapper.qid.QBW_QidBiometricManager

object QidBiometricHelper {

    fun showBiometricPrompt(fragment: Fragment, callBack: BiometricPrompt.AuthenticationCallback) {
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(fragment.getString(R.string.biometric_auth_required))
            .setNegativeButtonText(fragment.getString(R.string.cancel))
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            .build()
        QBW_QidBiometricManager().apply {
            showBiometricPrompt(fragment, promptInfo, callBack)
        }
    }
}
