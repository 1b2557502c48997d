/*
 * Turns a MaterialMessageDialog result into a setting change: a positive button click enables the
 * common file integrity check. Results from the negative, neutral or any other button change
 * nothing.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener

import com.zendavel.qfile.ui.base.dialogfragment.MaterialMessageDialog

class MaterialMessageResultListener(
    private val requestKey: String,
    private val bundleKey: String,
    private val manager: FragmentManager,
    private val fragment: SettingAlbumAutoUploadFragment
) : FragmentResultListener {
    override fun onFragmentResult(rKey: String, result: Bundle) {
        // A mismatched request key returns at once, with no log.
        if (rKey == requestKey) {
            // A null value from a missing bundle key, or a value of another type, reaches the else
            // branch and is only logged.
            val stored = result.get(bundleKey)
            when (stored) {
                is MaterialMessageDialog.Result -> {
                    if (stored.clickedBtn == DialogInterface.BUTTON_POSITIVE) {
                        fragment.vm.commonSetting.enableFileIntegrityCheck()
                    }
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
