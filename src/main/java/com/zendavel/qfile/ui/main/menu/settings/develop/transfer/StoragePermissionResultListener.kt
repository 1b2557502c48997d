/*
 * Waits for the storage permission outcome and starts the speed test on the fragment once
 * permission has been granted for the expected action.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentResult

class StoragePermissionResultListener(
    private val requestKey: String,
    private val bundleKey: String,
    private val manager: FragmentManager,
    private val fragment: DevTransferSpeedTestFragment
) : FragmentResultListener {
    override fun onFragmentResult(rKey: String, result: Bundle) {
        if (rKey == requestKey) {
            (result.get(bundleKey) as? StoragePermissionHandlerFragmentResult)?.also {
                // The test starts only when permission was granted and the action code equals
                // 6868. A denial or any other action is dropped without a log.
                if (it.isGrant && it.action == 6868) {
                    fragment.startTest()
                }
            } ?: run {
                // This is reached only for the matching request key when the bundle value is
                // absent or is not a StoragePermissionHandlerFragmentResult.
                Log.w(
                    "listenOnResult",
                    "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey"
                )
            }
        }
    }
}
