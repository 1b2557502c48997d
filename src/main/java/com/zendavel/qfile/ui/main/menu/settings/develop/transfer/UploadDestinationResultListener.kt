/*
 * Receives the upload destination chosen in the destination picker and stores the selected folder
 * in the speed-test view model.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import com.zendavel.qfile.ui.main.upload.SelectUploadDestinationFragment

class UploadDestinationResultListener(
    private val requestKey: String,
    private val bundleKey: String,
    private val manager: FragmentManager,
    private val fragment: DevTransferSpeedTestFragment
) : FragmentResultListener {
    override fun onFragmentResult(rKey: String, result: Bundle) {
        // Results with other request keys are skipped.
        if (rKey == requestKey) {
            (result.get(bundleKey) as? SelectUploadDestinationFragment.Result)?.also {
                // The view model's destination is set only from a
                // SelectUploadDestinationFragment.Result. Any other value under the bundle key
                // leads to the warning below, and the destination stays unchanged.
                fragment.vm.setDestination(it.selectFolder)
            } ?: run {
                Log.w(
                    "listenOnResult",
                    "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey"
                )
            }
        }
    }
}
