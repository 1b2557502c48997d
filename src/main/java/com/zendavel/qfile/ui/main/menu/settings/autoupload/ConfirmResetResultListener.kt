/*
 * Handles the fragment result from the reset-confirmation dialog. When the user confirmed, it
 * calls the fragment's intentSettingVm.checkIntentServer with the hosting activity's current
 * intent. When the user declined, it does nothing.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import com.zendavel.qfile.ui.openbyintent.autoupload.ConfirmResetAutoUploadSettingWithIntentServerDialog

class ConfirmResetResultListener(private val requestKey: String,
                                 private val bundleKey: String,
                                 private val manager: FragmentManager,
                                 private val fragment: SettingAutoUploadFragment) : FragmentResultListener {
    override fun onFragmentResult(rKey: String, result: Bundle) {
        // Results for any other request key are ignored.
        if(rKey != requestKey) return
        // A missing entry or a value of another type gives null here, which leads to the warning
        // below.
        val data = result.get(bundleKey) as? ConfirmResetAutoUploadSettingWithIntentServerDialog.Result
        if (data != null) {
            if (data.confrim) {
                fragment.intentSettingVm.checkIntentServer(fragment.requireActivity().intent)
            }
        } else {
            // A missing payload is only logged.
            Log.w("listenOnResult", "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey")
        }
    }
}
