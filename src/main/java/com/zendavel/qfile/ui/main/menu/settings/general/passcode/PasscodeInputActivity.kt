/*
 * Passcode entry screen built on the base passcode activity; once the entered passcode passes, it
 * records this through QfileApplication.markPasscodePassed.
 */
package com.zendavel.qfile.ui.main.menu.settings.general.passcode

import android.os.Bundle
import com.zendavel.qfile.QfileApplication
import com.lanmetro.base.wrapper.fingerprint.QBW_PasscodeInputActivity

class PasscodeInputActivity : QBW_PasscodeInputActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onPasscodePass() {
        QfileApplication.markPasscodePassed()
    }
}
