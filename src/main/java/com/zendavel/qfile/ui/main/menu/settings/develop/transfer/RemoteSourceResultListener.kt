/*
 * Receives fragment results and, for the matching request key, replaces the view model's sources
 * with the files picked in the remote source screen.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener

class RemoteSourceResultListener(
    private val requestKey: String,
    private val bundleKey: String,
    private val manager: FragmentManager,
    private val fragment: DevTransferSpeedTestFragment
) : FragmentResultListener {
    override fun onFragmentResult(rKey: String, result: Bundle) {
        // Other request keys pass through untouched. A matching key without a remote source Result
        // under the bundle key only produces a warning log, and the sources stay unchanged.
        if (rKey == requestKey) {
            (result.get(bundleKey) as? TransferSpeedRemoteSourceFragment.Result)?.also {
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
