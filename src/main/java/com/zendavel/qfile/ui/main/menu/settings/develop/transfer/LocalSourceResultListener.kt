/*
 * Receives fragment results and, when the request key matches, passes the chosen local source
 * files to the speed-test fragment's view model through setSources.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener

class LocalSourceResultListener(
    private val requestKey: String,
    private val bundleKey: String,
    private val manager: FragmentManager,
    private val fragment: DevTransferSpeedTestFragment
) : FragmentResultListener {
    override fun onFragmentResult(rKey: String, result: Bundle) {
        // Results carrying other request keys are ignored without logging. A matching key whose
        // bundle value is missing or is not a local source Result only logs a warning.
        if (rKey == requestKey) {
            (result.get(bundleKey) as? TransferSpeedLocalSourceFragment.Result)?.also {
                fragment.vm.setSources(it.files)
            } ?: run {
                Log.w(
                    "listenOnResult",
                    "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey"
                )
            }
        }
    }
}
