/*
 * Handles the storage permission result for the album auto-upload screen. When permission is
 * granted with action 2, it posts true to the album setting's enable flag. When permission is
 * denied, it shows a no-permission toast. In both cases it then pops every dialog from the dialog
 * host. Other request keys are ignored, and a missing or unexpected bundle value is only logged.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener

import com.zendavel.qfile.R
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentResult

class StoragePermissionResultListener(
    private val requestKey: String,
    private val bundleKey: String,
    private val manager: FragmentManager,
    private val fragment: SettingAlbumAutoUploadFragment
) : FragmentResultListener {
    override fun onFragmentResult(rKey: String, result: Bundle) {
        if (rKey == requestKey) {
            val stored = result.get(bundleKey)
            when (stored) {
                is StoragePermissionHandlerFragmentResult -> {
                    if (stored.isGrant) {
                        // A grant with any other action value changes no setting but still closes
                        // the dialogs below.
                        if (stored.action == 2) {
                            // postValue hands the update to the main thread later, so observers
                            // see it asynchronously.
                            fragment.vm.albumSetting.isEnable.postValue(true)
                        }
                    } else {
                        Toast.makeText(
                            fragment.activity,
                            fragment.requireActivity().resources.getString(R.string.str_collection_no_permission),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                    // Runs for grant and denial alike, and is skipped when findDialogHost returns
                    // null.
                    fragment.findDialogHost()?.popAllDialog()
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
