/*
 * Reacts to a storage-permission fragment result and ignores results sent under other request
 * keys. A granted permission publishes the sheet's pending task when that task is a download. All
 * dialogs in the host are then closed, whether or not permission was granted.
 */
package com.zendavel.qfile.ui.action

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentResult
import com.lanmetro.base.uiv2.common.ext.findDialogHost

class StoragePermissionResultListener(
    val requestKey: String,
    val bundleKey: String,
    val fragmentManager: FragmentManager,
    val sheet: FileActionBottomSheetDialog
) : FragmentResultListener {
    override fun onFragmentResult(rKey: String, result: Bundle) {
        if (rKey != requestKey) {
            return
        }

        // A missing key and a value of another type both end up null here and fall through to the
        // warning log.
        val fragmentResult = result.get(bundleKey) as? StoragePermissionHandlerFragmentResult
        if (fragmentResult != null) {
            if (fragmentResult.isGrant) {
                if (sheet.actionVm.actionTask is FileTask.Download) {
                    sheet.actionVm.publishTask()
                }
            }

            // close every dialog in the host
            sheet.findDialogHost()?.popAllDialog()
        } else {
            Log.w("listenOnResult", "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey")
        }
    }
}
