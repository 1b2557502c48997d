package com.lanmetro.base.wrapper.qid;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/** Asks for the fingerprint (or other strong biometric) before a QID account is used. */
public class QBW_QidBiometricManager {

    public void showBiometricPrompt(Fragment fragment, BiometricPrompt.PromptInfo promptInfo,
                                    BiometricPrompt.AuthenticationCallback callback) {
        BiometricPrompt prompt = new BiometricPrompt(fragment,
                ContextCompat.getMainExecutor(fragment.requireContext()), callback);
        prompt.authenticate(promptInfo);
    }
}
