/*
 * Handles the storage-permission result for the auto-upload settings screen. If permission is
 * granted, the action code decides what happens next: 0 and 1 navigate to album or folder setup, 2
 * and 3 post true to the album or folder isEnable LiveData, and any other code does nothing. If it
 * is denied, a short toast is shown. In both cases every dialog on the dialog host is then closed.
 * Results under other keys are ignored, and payloads of another type are only logged.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload

import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener

import com.zendavel.qfile.R
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentResult

internal class AutoUploadStoragePermissionResultListener(
    private val requestKey: String,
    private val bundleKey: String,
    @Suppress("UNUSED_PARAMETER") private val fragmentManager: FragmentManager,
    private val fragment: SettingAutoUploadFragment
) : FragmentResultListener {

    override fun onFragmentResult(rKey: String, result: Bundle) {
        if (rKey == requestKey) {
            // A missing bundleKey entry gives null, which, like any other type, goes only to the
            // log.
            when (val autoUploadPermissionHandlerFragmentResult = result.get(bundleKey)) {
                is StoragePermissionHandlerFragmentResult -> {
                    if (autoUploadPermissionHandlerFragmentResult.isGrant) {
                        when (autoUploadPermissionHandlerFragmentResult.action) {
                            0 -> {
                                fragment.albumAutoUploadSetupClickNavigation()
                            }
                            1 -> {
                                fragment.folderAutoUploadSetupClickNavigation()
                            }
                            2 -> {
                                // postValue delivers on the main thread later, and if several
                                // values are posted before it runs, observers see only the last
                                // one.
                                fragment.vm.albumSetting.isEnable.postValue(true)
                            }
                            3 -> {
                                fragment.vm.folderSetting.isEnable.postValue(true)
                            }
                        }
                    } else {
                        // requireActivity throws if the fragment is no longer attached, so this
                        // branch expects the fragment to still be attached when the result
                        // arrives.
                        Toast.makeText(fragment.activity, fragment.requireActivity().resources.getString(R.string.str_collection_no_permission), Toast.LENGTH_SHORT).show()
                    }
                    // This runs after both the grant and deny branches. If findDialogHost returns
                    // null, nothing is popped.
                    fragment.findDialogHost()?.popAllDialog()
                }
                else -> Log.w("listenOnResult", "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey")
            }
        }
    }
}
