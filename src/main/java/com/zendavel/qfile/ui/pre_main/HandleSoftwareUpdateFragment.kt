/*
 * Handles the app-update step of the pre-main page flow by branching on the status string held by
 * QBW_SoftwareUpdateManager. Depending on the status, it shows an update dialog, starts a
 * download, resumes the Play in-app update flow, completes a downloaded update, or skips ahead.
 * The download and update-flow branches report back through one activity result launcher, and that
 * callback advances the flow. The dialog branch advances when the dialog posts a result under
 * REQUEST_SHOW_APP_UPDATE_DIALOG. The remaining branches advance immediately.
 */
package com.zendavel.qfile.ui.pre_main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.viewmodels.SimpleViewModelFactory
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.wrapper2.softwareupdate.QBW_SoftwareUpdateManager
import com.lanmetro.debugtools.DebugLog

class HandleSoftwareUpdateFragment : QBU_BaseFragment() {
    companion object {
        /**
         * Passed to the dialog inside its Args, and also used as the key for the result listener,
         * so the two must match.
         */
        const val REQUEST_SHOW_APP_UPDATE_DIALOG = "Show Software update Dialog"
    }

    private val preMainInfo by lazy {
        requireActivity().intent.getParcelableExtra<PreMainInfo>("Page info")!!
    }
    private val flowVm by activityViewModels<PreMainActivity.PreMainControlViewModel> {
        SimpleViewModelFactory { PreMainActivity.PreMainControlViewModel(preMainInfo) }
    }

    // registerForActivityResult() must be called before the fragment is created, so it cannot be used in onViewCreated.
    private val activityResultLauncher: ActivityResultLauncher<IntentSenderRequest> = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        DebugLog.log("result= ${result.resultCode}")
        // Advances no matter what the result code is, so a cancelled or failed update still
        // continues to the next page.
        goToNextPage()
    }

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
    }

    override fun doCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FrameLayout(requireContext())
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        // Statuses are compared as literal strings. Any value outside "0" to "5" takes the else
        // branch, which acts like "0".
        when (QBW_SoftwareUpdateManager.softwareUpdateStatus) {
            "0" -> {
                showQnapSoftwareUpdateDialog()
            }

            "1" -> {
                // To start to download
                QBW_SoftwareUpdateManager.startUpdateApp(requireContext(), activityResultLauncher)
            }

            "2" -> {
                // In download
                goToNextPage()
            }

            "3" -> {
                // To start to update
                val appUpdateManager = AppUpdateManagerFactory.create(requireContext())
                // The result of this flow comes back through activityResultLauncher, which then
                // calls goToNextPage.
                appUpdateManager.startUpdateFlowForResult(
                    QBW_SoftwareUpdateManager.mAppUpdateInfo,
                    activityResultLauncher,
                    AppUpdateOptions.newBuilder(QBW_SoftwareUpdateManager.mAppUpdateType).build()
                )
            }

            "4" -> {
                // Downloaded
                val appUpdateManager = AppUpdateManagerFactory.create(requireContext())
                // The flow advances straight after this call without waiting for the update to
                // finish.
                appUpdateManager.completeUpdate()
                goToNextPage()
            }

            "5" -> {
                // In update
                goToNextPage()
            }

            else -> {
                showQnapSoftwareUpdateDialog()
            }
        }
    }

    private fun showQnapSoftwareUpdateDialog() {
        val type = SoftwareUpdateDialog.getSoftwareUpdateDialogType(requireContext())
        // A type of -1 means no dialog is shown, so the page is skipped.
        if (type == -1) {
            goToNextPage()
            return
        }

        // Skipped when a dialog restored after recreation already carries the tag, which avoids
        // stacking a duplicate.
        if (childFragmentManager.findFragmentByTag("SoftwareUpdate") == null) {
            val arg = SoftwareUpdateDialog.Args(type, true, REQUEST_SHOW_APP_UPDATE_DIALOG)

            val dialog = SoftwareUpdateDialog()
            val fragmentArg = Bundle()
            fragmentArg.putParcelable(SoftwareUpdateDialog.Args::class.java.name, arg)
            dialog.arguments = fragmentArg
            dialog.show(childFragmentManager, "SoftwareUpdate")
        }

        // Registered even when the dialog already exists, so a restored dialog's result still
        // advances the flow. The result bundle is ignored.
        childFragmentManager.setFragmentResultListener(
            REQUEST_SHOW_APP_UPDATE_DIALOG,
            viewLifecycleOwner
        ) { _, _ ->
            goToNextPage()
        }
    }

    /**
     * Same as the auto-upload page's navigation, but it asks for the page after AppUpdate. It pops
     * this page before replacing it, or starts MainActivity and finishes the activity when nothing
     * follows.
     */
    private fun goToNextPage() {
        val nextPage = flowVm.pageInfo.getNextPage(PreMainPages.AppUpdate)
        if (nextPage != null) {
            findManageFragmentHost().popBackStack()
            findManageFragmentHost().replaceFragmentToHost(
                PreMainPages.createFragment(
                    nextPage
                )
            )
        } else {
            startActivity(Intent(requireActivity(), MainActivity::class.java))
            activity?.finish()
        }
    }

    override fun doOnViewDestroyed() {

    }

}
