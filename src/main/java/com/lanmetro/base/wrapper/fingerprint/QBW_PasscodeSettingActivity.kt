/*
 * Shows two switches stacked in a vertical layout. The passcode switch acts only when it is turned
 * off: setPasscode("") removes the passcode and zeroes both flags, and the screen closes. The
 * fingerprint switch starts from the stored flag and writes each change straight back.
 */
package com.lanmetro.base.wrapper.fingerprint

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Switch
import androidx.appcompat.app.AppCompatActivity
import com.lanmetro.base.wrapper.R

/** Turns the passcode lock off, and the fingerprint unlock on or off. */
class QBW_PasscodeSettingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val passcode = Switch(this).apply {
            text = getString(R.string.passcode_lock)
            // Starts on; turning it back on does nothing, because only the off change is handled.
            isChecked = true
            setOnCheckedChangeListener { _, on ->
                if (!on) {
                    QBW_PasscodeUtil.setPasscode(this@QBW_PasscodeSettingActivity, "")
                    finish()
                }
            }
        }
        val fingerprint = Switch(this).apply {
            text = getString(R.string.passcode_use_biometrics_to_unlock)
            // Read once when the screen is built; later changes come only from this switch.
            isChecked = QBW_PasscodeUtil.isFingerprintEnabled(this@QBW_PasscodeSettingActivity)
            setOnCheckedChangeListener { _, on -> QBW_PasscodeUtil.setFingerprintEnabled(this@QBW_PasscodeSettingActivity, on) }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(passcode)
            addView(fingerprint)
        })
    }
}
