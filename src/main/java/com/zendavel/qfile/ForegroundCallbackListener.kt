/*
 * Tracks foreground and background transitions in QfileApplication and QCL_PrivacyUtil and
 * enforces the passcode lock: going to background clears the pass flag when a passcode is enabled,
 * and later foreground entries or activity switches open PasscodeInputActivity until that flag is
 * set again.
 */
package com.zendavel.qfile

import android.app.Activity
import android.content.Intent
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.ui.main.menu.settings.general.passcode.PasscodeInputActivity
import com.lanmetro.base.ui.activity.passcode.QBU_ForegroundCallbacks
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil

internal class ForegroundCallbackListener : QBU_ForegroundCallbacks.Listener {
    override fun onBecameForeground(activity: Activity) {
        QfileApplication._isInBackground.value = false
        QCL_PrivacyUtil.setAPPInBackground(false)
        // Comparing with == false means a null flag does not open the passcode screen.
        if (Settings().isPasscodeEnable && QfileApplication.passcodePass.value == false) {
            val intent = Intent(activity, PasscodeInputActivity::class.java).apply {
                // NO_HISTORY keeps the passcode screen off the back stack once left, and
                // SINGLE_TOP avoids a second copy when it is already on top.
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION)
                putExtra("input_mode", 2)
            }
            activity.startActivity(intent)
        }
    }

    override fun onForegroundActivitySwitch(activity: Activity) {
        // The class-name check stops the passcode screen from launching itself again when it
        // becomes the current activity.
        if (Settings().isPasscodeEnable && QfileApplication.passcodePass.value == false &&
            activity.javaClass.name != PasscodeInputActivity::class.java.name
        ) {
            val intent = Intent(activity, PasscodeInputActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION)
                putExtra("input_mode", 2)
            }
            activity.startActivity(intent)
        }
    }

    override fun onBecameBackground() {
        QfileApplication._isInBackground.value = true
        QCL_PrivacyUtil.setAPPInBackground(true)
        if (Settings().isPasscodeEnable) {
            QfileApplication._passCodePass.value = false
        }
    }
}
