/*
 * Handles the result of DisableBatteryWhiteListDialog: a Result stored under bundleKey makes the
 * fragment's view model recheck settings after the return from the system page, and the result's
 * contents are not read.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.DisableBatteryWhiteListDialog

class DisableBatteryResultListener(
    private val requestKey: String,
    private val bundleKey: String,
    private val manager: FragmentManager,
    private val fragment: SettingFolderAutoUploadFragment,
) : FragmentResultListener {
    override fun onFragmentResult(rKey: String, result: Bundle) {
        // Results under other request keys are ignored.
        if (rKey == requestKey) {
            val data = result.get(bundleKey) as? DisableBatteryWhiteListDialog.Result
            if (data != null) {
                fragment.vm.checkSettingAfterBackFromSystemPage()
            } else {
                // An absent or differently typed entry is only logged.
                Log.w(
                    "listenOnResult",
                    "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey"
                )
            }
        }
    }
}
