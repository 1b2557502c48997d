/*
 * Handles the result of EnableBatteryWhiteListDialog: any Result found under bundleKey triggers
 * the view model's settings recheck after the user comes back from the system page, whatever the
 * Result holds.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.EnableBatteryWhiteListDialog

class EnableBatteryResultListener(
    private val requestKey: String,
    private val bundleKey: String,
    private val manager: FragmentManager,
    private val fragment: SettingFolderAutoUploadFragment,
) : FragmentResultListener {
    override fun onFragmentResult(rKey: String, result: Bundle) {
        // Results sent under other request keys are skipped.
        if (rKey == requestKey) {
            val data = result.get(bundleKey) as? EnableBatteryWhiteListDialog.Result
            if (data != null) {
                fragment.vm.checkSettingAfterBackFromSystemPage()
            } else {
                // A missing or wrongly typed entry is only logged.
                Log.w(
                    "listenOnResult",
                    "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey"
                )
            }
        }
    }
}
