/*
 * Extends the passcode input screen so that each resume in passcode mode, with biometrics enabled
 * and a strong sensor enrolled, shows a biometric prompt bound to a newly generated keystore AES
 * cipher. A flag stops a second prompt from being stacked while one is up. The callback clears the
 * flag on error or success. A success whose crypto object carries this same cipher sets the
 * activity result to OK, then either opens passcode settings (mode 3) or reports the pass, and
 * finishes.
 */
package com.lanmetro.base.wrapper.fingerprint

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.lanmetro.base.wrapper.R
import com.lanmetro.debugtools.DebugLog
import java.util.concurrent.Executor
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * A fragment that is used to ask user to enter biometrics (fingerprint, iris, face, etc.)
 */
class QBW_BiometricFragment : QBW_PasscodeInputFragment() {

    /**
     * Provider name passed to KeyGenerator so the key is created in the Android keystore.
     */
    private val ANDROID_KEYSTORE_NAME = "AndroidKeyStore"
    /**
     * Every attempt generates a key under this one alias.
     */
    private val BIOMETRIC_KEY_STORE_ALIAS = "default_key"
    private var cipher : Cipher? = null
    private var biometricPrompt :BiometricPrompt?=null
    /**
     * True while a prompt is showing, which keeps attemptBiometricAuth from opening another one on
     * later resumes.
     */
    private var biometicIsShow:Boolean = false
    override fun onResume() {
        super.onResume()
        if (canShowBiometricPrompt()) {
            attemptBiometricAuth()
        }
    }

    // mode 2: passcode input
    private fun canShowBiometricPrompt() = (mode == 2) && enableTouchId && isStrongBiometricAvailable(mActivity)

    private fun attemptBiometricAuth() {
        try {
            if(!biometicIsShow){
                // Without a context no executor is built, so the prompt below is skipped and the
                // flag stays false.
                var mExecutor: Executor? = null
                if(context != null){
                    mExecutor = ContextCompat.getMainExecutor(context!!)
                }
                val mBiometricPromptAuthenticationCallback : BiometricPrompt.AuthenticationCallback = getAuthenticationCallback()
                cipher = getCipher()
                // The key requires user authentication, so init succeeds, but the cipher becomes
                // usable only after the prompt authenticates it.
                cipher!!.init(Cipher.ENCRYPT_MODE, getStrongBiometricAuthenticationKey())
                DebugLog.log("attemptBiometricAuth cipher : ${cipher}")
                val promptTitle = String.format(getString(R.string.ublock_app) , mAppName)
                val promptDescription = getString(R.string.passcode_use_biometrics_to_unlock)
                val biometricPromptInfo = BiometricPrompt.PromptInfo.Builder()
                    .setTitle(promptTitle)
                    .setDescription(promptDescription)
                    .setNegativeButtonText(getString(android.R.string.cancel))
                    .setAllowedAuthenticators(BIOMETRIC_STRONG)
                    .build()
                if(mExecutor != null){
                    biometricPrompt = BiometricPrompt(this, mExecutor, mBiometricPromptAuthenticationCallback)
                    // Wrapping the cipher ties the prompt to the key, which lets the success
                    // callback compare the returned cipher with this field.
                    biometricPrompt!!.authenticate(biometricPromptInfo, BiometricPrompt.CryptoObject(cipher!!))
                    biometicIsShow = true

                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getBiometricKeyGenParameterSpec() : KeyGenParameterSpec{
        val builder : KeyGenParameterSpec.Builder = KeyGenParameterSpec.Builder(BIOMETRIC_KEY_STORE_ALIAS, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
            .setUserAuthenticationRequired(true)
            .setInvalidatedByBiometricEnrollment(true)
        // On API 30 and up, timeout 0 with AUTH_BIOMETRIC_STRONG requires a fresh strong biometric
        // for each use. Older versions express the same requirement with -1.
        if(Build.VERSION.SDK_INT >= 30){
            builder.setUserAuthenticationParameters(0, KeyProperties.AUTH_BIOMETRIC_STRONG)
        }else{
            builder.setUserAuthenticationValidityDurationSeconds(-1)
        }
        return builder.build()
    }

    private fun getStrongBiometricAuthenticationKey() : SecretKey {
        val keyGenerator : KeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE_NAME)
        keyGenerator.init(getBiometricKeyGenParameterSpec())
        return keyGenerator.generateKey()
    }

    private fun getCipher(): Cipher {
        return Cipher.getInstance("${KeyProperties.KEY_ALGORITHM_AES}/${KeyProperties.BLOCK_MODE_CBC}/${KeyProperties.ENCRYPTION_PADDING_PKCS7}")
    }

    private fun isStrongBiometricAvailable(context:Context ):Boolean{
        val biometricManager = BiometricManager.from(context)
        // Any result other than success disables the prompt, including the listed hardware and
        // enrollment errors.
        return when (biometricManager.canAuthenticate(BIOMETRIC_STRONG)) {
            BiometricManager.BIOMETRIC_SUCCESS -> true
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> false
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> false
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> false
            else -> false
        }
    }

    private fun getAuthenticationCallback() : BiometricPrompt.AuthenticationCallback{
        return object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                DebugLog.log("onAuthenticationError")
                // Errors include the user cancelling, and clearing the flag lets the next resume
                // show the prompt again.
                biometicIsShow = false
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                DebugLog.log("onAuthenticationSucceeded")
                biometicIsShow = false
                // Passes only when the returned crypto object holds the same Cipher instance this
                // fragment created. Anything else goes to the failure branch.
                if(result.cryptoObject != null && cipher != null && result.cryptoObject!!.cipher == cipher){
                    mActivity.setResult(Activity.RESULT_OK)
                    // mode 3: after countdown
                    if (mode == 3) {
                        // Opens the passcode settings screen and closes this one.
                        val intent = Intent(mActivity, QBW_PasscodeSettingActivity::class.java)
                        startActivity(intent)
                        mActivity.finish()

                    } else {
                        notifyPasscodePass()
                        mActivity.finish()
                    }
                    super.onAuthenticationSucceeded(result)
                }else{
                    if(result.cryptoObject != null && result.cryptoObject!!.cipher != cipher){
                        DebugLog.log("result.cryptoObject!!.cipher : ${result.cryptoObject!!.cipher}")
                        DebugLog.log("mCipher : ${cipher}")
                    }
                    // Calls the base failure handler, not this object's override, so the flag
                    // stays false as set above.
                    super.onAuthenticationFailed()
                }
            }

            override fun onAuthenticationFailed() {
                // A rejected biometric leaves the prompt open, so the flag remains true.
                biometicIsShow = true
                DebugLog.log("onAuthenticationFailed")
                super.onAuthenticationFailed()
            }
        }
    }

}
