package com.lanmetro.base.wrapper.fingerprint

import android.content.Context
import java.security.MessageDigest

/**
 * The app's passcode lock, kept in the "QBW_PASSCODE_INFO" preferences: whether it is on, whether
 * a fingerprint may stand in for it, and the passcode itself (as its SHA-256).
 */
object QBW_PasscodeUtil {
    const val PREFS = "QBW_PASSCODE_INFO"
    const val KEY_ENABLE = "QBW_PASSCODE_SETTING_ENABLE"
    const val KEY_FINGERPRINT_ENABLE = "QBW_PASSCODE_FINGERPRINT_ENABLE"
    private const val KEY_PASSCODE = "QBW_PASSCODE_HASH"

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun hash(passcode: String): String =
        MessageDigest.getInstance("SHA-256").digest(passcode.toByteArray())
            .joinToString("") { "%02x".format(it) }

    /** Sets the passcode; "" removes it and turns the lock (and fingerprint) off. */
    @JvmStatic
    fun setPasscode(ctx: Context, passcode: String) {
        val editor = prefs(ctx).edit()
        if (passcode.isEmpty()) {
            editor.remove(KEY_PASSCODE).putInt(KEY_ENABLE, 0).putInt(KEY_FINGERPRINT_ENABLE, 0)
        } else {
            editor.putString(KEY_PASSCODE, hash(passcode)).putInt(KEY_ENABLE, 1)
        }
        editor.apply()
    }

    @JvmStatic
    fun checkPasscode(ctx: Context, passcode: String): Boolean =
        prefs(ctx).getString(KEY_PASSCODE, null)?.let { it == hash(passcode) } ?: false

    @JvmStatic
    fun isFingerprintEnabled(ctx: Context): Boolean = prefs(ctx).getInt(KEY_FINGERPRINT_ENABLE, 0) == 1

    @JvmStatic
    fun setFingerprintEnabled(ctx: Context, enabled: Boolean) {
        prefs(ctx).edit().putInt(KEY_FINGERPRINT_ENABLE, if (enabled) 1 else 0).apply()
    }
}
