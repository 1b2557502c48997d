/*
 * Handles the login screen's result. On success it closes every dialog and swaps in a new
 * SettingAutoUploadFragment for the logged-in server. Otherwise it finishes the activity.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import com.zendavel.qfile.ui.login.input.LoginInputFragment
import kotlin.reflect.full.createInstance

class LoginResultListener(private val requestKey: String,
                          private val bundleKey: String,
                          private val manager: FragmentManager,
                          private val fragment: SettingAutoUploadFragment) : FragmentResultListener {
    override fun onFragmentResult(rKey: String, result: Bundle) {
        // Results for any other request key are ignored.
        if (rKey != requestKey) return
        val data = result.get(bundleKey) as? LoginInputFragment.Result
        if (data != null) {
            // An empty server id counts as a failed or abandoned login.
            if (data.loginSuccessServerId.isNotEmpty()) {
                fragment.dialogHost.popAllDialog()
                val host = fragment.findManageFragmentHost()
                // Within this branch, `fragment` names the new instance and shadows the listening
                // fragment.
                val fragment =
                    SettingAutoUploadFragment::class.createInstance()
                fragment.arguments = Bundle().apply {
                    // The key is the Args class name, so whatever reads these arguments must use
                    // that same key.
                    putParcelable(SettingAutoUploadFragment.Args::class.java.name, SettingAutoUploadFragment.Args(data.loginSuccessServerId))
                }
                host.replaceFragmentToHost(fragment)
            } else {
                // If the fragment is detached, activity is null and nothing is finished.
                fragment.activity?.finish()
            }
        } else {
            Log.w("listenOnResult", "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey")
        }
    }
}
