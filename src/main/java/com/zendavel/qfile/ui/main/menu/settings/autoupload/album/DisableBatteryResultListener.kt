/*
 * Receives fragment results from DisableBatteryWhiteListDialog. When the request key matches and
 * the dialog was not cancelled, it asks the view model to recheck the settings after the return
 * from the system page.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import android.os.Bundle
import android.util.Log

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener

import com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.DisableBatteryWhiteListDialog

class DisableBatteryResultListener(
    private val requestKey: String,
    private val bundleKey: String,
    private val manager: FragmentManager,
    private val fragment: SettingAlbumAutoUploadFragment
) : FragmentResultListener {
    override fun onFragmentResult(rKey: String, result: Bundle) {
        // Results under any other request key are dropped without a log.
        if (rKey == requestKey) {
            // A missing bundle key yields null, which falls into the else branch and is logged
            // like a value of the wrong type.
            val stored = result.get(bundleKey)
            when (stored) {
                is DisableBatteryWhiteListDialog.Result -> {
                    if (!stored.isCancel) {
                        fragment.vm.checkSettingAfterBackFromSystemPage()
                    }
                }
                else -> {
                    Log.w(
                        "listenOnResult",
                        "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey"
                    )
                }
            }
        }
    }
}
