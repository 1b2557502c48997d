package com.lanmetro.base.wrapper.fingerprint

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

/** Hosts the passcode entry (with the fingerprint prompt when it is on). */
open class QBW_PasscodeInputActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = android.R.id.content + 1 }
        setContentView(container)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(container.id, QBW_BiometricFragment()).commit()
        }
    }

    /** Called when the passcode (or fingerprint) was accepted. */
    open fun onPasscodePass() {}
}
