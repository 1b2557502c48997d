package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import com.zendavel.qfile.ui.main.upload.SelectUploadDestinationFragment

/**
 * Passes the folder chosen in [SelectUploadDestinationFragment] to the view model
 *
 * @param requestKey request key this listener reacts to
 * @param bundleKey key of the result in the result bundle
 */
class SelectUploadDestinationResultListener(
    private val requestKey: String?,
    private val bundleKey:String?,
    private val thisListenOnResult: FragmentManager,
    private val fragment: DevThumbnailPerformanceTestFragment
): FragmentResultListener {

    // Results with another request key are ignored.
    override fun onFragmentResult(rKey: String, result: Bundle) {
        when {
            // A null requestKey never equals the non-null rKey, so every result is then ignored.
            rKey != requestKey -> return

            // Update the selected path, or log when the bundle holds no result
            else -> result
                .get(bundleKey)
                .let { it as? SelectUploadDestinationFragment.Result }
                .apply {
                    // A missing key or a value of another type both become null and reach the log
                    // branch.
                    this?.apply { fragment.vm.updateSelectedPath(selectFolder) }
                        ?: Log.w("listenOnResult", "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey")
                }
        }
    }
}
