/*
 * Receives fragment results and passes a MaterialMessageDialog.Result to the thumbnail guidance of
 * the given SelectRemoteFileFragment.
 */
package com.zendavel.qfile.ui.main.filebrowser

import android.os.Bundle
import android.util.Log

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener

import com.zendavel.qfile.ui.base.dialogfragment.MaterialMessageDialog

class MaterialMessageResultListener(
    val requestKey: String,
    val resultKey: String,
    val manager: FragmentManager,
    val fragment: SelectRemoteFileFragment,
) : FragmentResultListener {

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        if (requestKey == this.requestKey) {
            // Results for other request keys are ignored. If resultKey is missing or holds another
            // type, the safe cast yields null and the result is only logged.
            val data = result.get(resultKey) as? MaterialMessageDialog.Result
            if (data != null) {
                fragment.thumbnailGuidance.onDialogResult(data)
            } else {
                Log.w("listenOnResult", "Can't retrieve data with requestKey: $requestKey, bundle key: $resultKey")
            }
        }
    }
}
