/*
 * Handles a storage permission result for the folder auto-upload screen: a grant with action 3
 * posts true to the folder setting's enable flag, a denial shows a no-permission toast, and either
 * way all dialogs of the fragment's dialog host are then closed.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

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
    private val fragment: SettingFolderAutoUploadFragment,
) : FragmentResultListener {
    override fun onFragmentResult(rKey: String, result: Bundle) {
        if (rKey == requestKey) {
            val data = result.get(bundleKey) as? StoragePermissionHandlerFragmentResult
            if (data != null) {
                if (data.isGrant) {
                    when (data.action) {
                        3 -> {
                            // postValue delivers the change on the main thread later, so observers
                            // see it after this callback returns.
                            fragment.vm.folderSetting.isEnable.postValue(true)
                        }
                        else -> {
                        }
                    }
                } else {
                    Toast.makeText(
                        fragment.activity,
                        fragment.requireActivity().resources?.getString(R.string.str_collection_no_permission),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // Runs for grants with any action as well as denials, but not when the bundle
                // entry is missing.
                fragment.findDialogHost()?.popAllDialog()
            } else {
                Log.w(
                    "listenOnResult",
                    "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey"
                )
            }
        }
    }
}
