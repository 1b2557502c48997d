/*
 * Routes the result of AutoUploadResumeConfirmDialog to the next auto-upload settings page. If the
 * dialog reports success, it opens the album or folder confirm page, chosen by resumeType. If it
 * does not, it first resets the matching view model to defaults inside a coroutine, then opens the
 * album source picker or the folder summary page. Results under any other request key are ignored,
 * and a payload of any other type is only logged. The listener keeps no state of its own and works
 * through the SettingAutoUploadFragment it is given.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload

import android.os.Bundle
import android.util.Log

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.lifecycleScope

import com.zendavel.qfile.ui.main.menu.settings.autoupload.album.AlbumAutoUploadSettingConfirmFragment2
import com.zendavel.qfile.ui.main.menu.settings.autoupload.album.SelectAlbumAutoUploadSourceFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.AutoUploadResumeConfirmDialog
import com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder.FolderAutoUploadSettingConfirmFragment2
import com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder.MonitorFolderSummaryFragment

import kotlinx.coroutines.launch

import kotlin.reflect.full.createInstance

/**
 * requestKey filters incoming results, and bundleKey names the entry in the result bundle that
 * holds the dialog's Result.
 */
internal class AutoUploadResumeConfirmResultListener(
    private val requestKey: String,
    private val bundleKey: String,
    @Suppress("UNUSED_PARAMETER") private val fragmentManager: FragmentManager,
    private val fragment: SettingAutoUploadFragment,
) : FragmentResultListener {

    override fun onFragmentResult(rKey: String, result: Bundle) {
        if (rKey == requestKey) {
            // result.get returns null when bundleKey is absent, so a missing entry and an entry of
            // the wrong type both end up in the logging else branch.
            when (val autoUploadPermissionHandlerFragmentResult = result.get(bundleKey)) {
                is AutoUploadResumeConfirmDialog.Result -> {
                    if (autoUploadPermissionHandlerFragmentResult.success) {
                        // Only resumeType 1 (album) and 3 (folder) are handled, and any other
                        // value falls through with no navigation.
                        when (autoUploadPermissionHandlerFragmentResult.resumeType) {
                            1 -> {
                                // The confirm fragment is created with no arguments; the true flag
                                // and the label string are passed unchanged to
                                // replaceFragmentToHost.
                                fragment.findManageFragmentHost().replaceFragmentToHost(
                                    AlbumAutoUploadSettingConfirmFragment2(),
                                    null,
                                    true,
                                    "Confrim Album AutoUpload Setting"
                                )
                            }
                            3 -> {
                                fragment.findManageFragmentHost().replaceFragmentToHost(
                                    FolderAutoUploadSettingConfirmFragment2(),
                                    null,
                                    true,
                                    "Confirm folder AutoUpload Setting"
                                )
                            }
                        }
                    } else {
                        when (autoUploadPermissionHandlerFragmentResult.resumeType) {
                            1 -> {
                                // The fragment's lifecycleScope cancels this work if the fragment
                                // is destroyed. Navigation runs only after applyDefaultSetting
                                // returns in the same coroutine, so the source picker opens with
                                // defaults already applied.
                                fragment.lifecycleScope.launch {
                                    fragment.setAlbumVm.applyDefaultSetting()
                                    fragment.findManageFragmentHost()
                                        .replaceFragmentToHost(SelectAlbumAutoUploadSourceFragment())
                                }
                            }
                            3 -> {
                                fragment.lifecycleScope.launch {
                                    fragment.setFolderVm.applyDefaultSetting()
                                    // The host is looked up inside the coroutine, after the
                                    // defaults are applied, not when the result first arrives.
                                    val host = fragment.findManageFragmentHost()
                                    // createInstance builds the fragment by reflection and needs a
                                    // constructor whose parameters are all optional, so
                                    // MonitorFolderSummaryFragment must keep one.
                                    val summaryFragment = MonitorFolderSummaryFragment::class.createInstance()
                                    // The key is the binary name of Args, e.g.
                                    // com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder.MonitorFolderSummaryFragment$Args,
                                    // so any lookup must use that same name.
                                    summaryFragment.arguments = Bundle().apply {
                                        // Unlike the album path, which passes no arguments, the
                                        // folder summary receives Args(true) as a Parcelable, so
                                        // the value survives fragment recreation.
                                        putParcelable(
                                            MonitorFolderSummaryFragment.Args::class.java.name,
                                            MonitorFolderSummaryFragment.Args(true)
                                        )
                                    }
                                    // The arguments are attached before the fragment is handed to
                                    // the host, because a fragment's arguments must be in place
                                    // before it is added.
                                    host.replaceFragmentToHost(summaryFragment)
                                }
                            }
                        }
                    }
                }
                else -> Log.w("listenOnResult", "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey")
            }
        }
    }
}
