/*
 * Handles the answer from a MaterialMessageDialog about file integrity checking: only a click on
 * the button coded -1 turns the check on through the view model's common settings, and any other
 * button leaves it unchanged.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import com.zendavel.qfile.ui.base.dialogfragment.MaterialMessageDialog

class FileIntegrityResultListener(
    private val requestKey: String,
    private val bundleKey: String,
    private val manager: FragmentManager,
    private val fragment: SettingFolderAutoUploadFragment,
) : FragmentResultListener {
    override fun onFragmentResult(rKey: String, result: Bundle) {
        // Other request keys are ignored.
        if (rKey == requestKey) {
            val data = result.get(bundleKey) as? MaterialMessageDialog.Result
            if (data != null) {
                // -1 is the positive button
                when (data.clickedBtn) {
                    -1 -> {
                        fragment.vm.commonSetting.enableFileIntegrityCheck()
                    }
                }
            } else {
                // A bundle without a MaterialMessageDialog.Result under bundleKey is only logged
                // and nothing is enabled.
                Log.w(
                    "listenOnResult",
                    "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey"
                )
            }
        }
    }
}
