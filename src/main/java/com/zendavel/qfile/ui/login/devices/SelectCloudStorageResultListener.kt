/*
 * Handles the cloud storage selection screen's result. Once a storage is picked, it pops all
 * dialogs and exits the device list fragment.
 */
package com.zendavel.qfile.ui.login.devices

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import com.zendavel.qfile.ui.login.qid.SelectCloudStorageListFragment

class SelectCloudStorageResultListener(
    private val requestKey: String,
    private val bundleKey: String,
    private val manager: FragmentManager,
    private val fragment: LoginDeviceListFragment,
) : FragmentResultListener {
    override fun onFragmentResult(
        rKey: String,
        result: Bundle,
    ) {
        // Results under other request keys are ignored.
        if (rKey == requestKey) {
            // A missing or wrongly typed bundle value is logged and the result is dropped.
            val data = result.get(bundleKey) as? SelectCloudStorageListFragment.Result ?: run {
                Log.w("listenOnResult", "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey")
                return
            }
            // An empty selection id leaves the dialogs and the fragment as they are.
            if (data.selectedCloudStorageId.isNotEmpty()) {
                fragment.dialogHost.popAllDialog()
                fragment.exit()
            }
        }
    }
}
