package com.zendavel.qfilehd.activity.passcode;

import com.lanmetro.base.wrapper.fingerprint.QBW_PasscodeInputActivity;

/**
 * The tablet app's passcode screen: QfileApplication opens it (input_mode 2, verify) when the app
 * returns to the foreground while the passcode is on, and a share link opened from outside opens
 * it once. The entry itself is QBW_PasscodeInputActivity's.
 */
public class PasscodeVerifyActivity extends QBW_PasscodeInputActivity {
}
