/*
 * Handles a fragment result carrying an upload destination choice, passing the chosen folder to
 * the fragment's view model.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.filelist

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import com.zendavel.qfile.ui.main.upload.SelectUploadDestinationFragment

class ParentResultListener(
    private val requestKey: String,
    private val bundleKey: String,
    private val manager: FragmentManager,
    private val fragment: DevListPerformanceTestFragment
) : FragmentResultListener {
    override fun onFragmentResult(rKey: String, result: Bundle) {
        // Results for other request keys are ignored.
        if (rKey != requestKey) {
            return
        }
        (result[bundleKey] as? SelectUploadDestinationFragment.Result)?.let {
            fragment.vm.updateSelectedPath(it.selectFolder)
        } ?: Log.w(
            "listenOnResult",
            "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey"
        )
    }
}
