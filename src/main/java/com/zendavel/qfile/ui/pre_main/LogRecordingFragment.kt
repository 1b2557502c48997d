/*
 * Shows a non-cancelable diagnostic-logging dialog over an empty view, then moves the pre-main
 * flow forward. It shares the activity-scoped control view model, and when the dialog returns a
 * result it may turn off log reporting. It then asks PreMainInfo for the page after
 * LogIsRecording: if there is one it replaces itself in the host, otherwise it starts MainActivity
 * and finishes the activity. The activity root gets a login background while this view exists, and
 * the background is cleared when the fragment is removed.
 */
package com.zendavel.qfile.ui.pre_main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.activityViewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.util.getActivityRootView
import com.zendavel.qfile.ui.viewmodels.SimpleViewModelFactory
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.debugtools.LogReporter

class LogRecordingFragment : QBU_BaseFragment() {

    /**
     * The !! throws if the activity was started without the extra. This value is read only when
     * the view model factory below actually runs.
     */
    private val preMainInfo by lazy { requireActivity().intent.getParcelableExtra<PreMainInfo>(PreMainActivity.KEY_PAGE_INFO)!! }

    /**
     * Scoped to the activity, so this resolves to the same PreMainControlViewModel instance that
     * PreMainActivity.vm creates. The factory runs only if that instance does not exist yet.
     */
    private val flowVm by activityViewModels<PreMainActivity.PreMainControlViewModel> {
        SimpleViewModelFactory { PreMainActivity.PreMainControlViewModel(preMainInfo) }
    }

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Bare placeholder view: the visible content is the dialog plus the root background set
        // below.
        return FrameLayout(requireContext())
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        getActivityRootView(this)?.setBackgroundResource(R.drawable.ui_img_background_login)        // check child show recording dialog
        // After recreation the child manager restores the dialog under this tag, so checking for
        // it prevents a second dialog. The listener below is registered again on every view
        // creation and bound to viewLifecycleOwner.
        if (childFragmentManager.findFragmentByTag("LogReporting Dialog") == null) {
            MessageDialog
                .newInstance(
                    requestKey = "Show log recording",
                    titleRes = R.string.qbu_diagnostic_logging,
                    messageRes = R.string.qbu_message_diagnostic,
                    showNegative = true,
                    positiveRes = R.string.qbu_disable,
                    negativeRes = R.string.qbu_no_thanks,
                    isCancelable = false
                )
                .show(childFragmentManager, "LogReporting Dialog")
        }
        // handle result
        childFragmentManager.setFragmentResultListener("Show log recording", viewLifecycleOwner) { _, bundle ->
            if(bundle.getInt("Message Dialog Click Result", 0) == 0) {
                // stop recording
                LogReporter.setLogReorter(requireContext(), false)
            }
            // A click result of 0, or a bundle without that key, disables log reporting; any other
            // value leaves it on. Either way the flow continues, and getNextPage gives null when
            // LogIsRecording is the last page.
            flowVm.pageInfo.getNextPage(PreMainPages.LogIsRecording)
                ?.let { page ->
                    findManageFragmentHost().popBackStack()
                    findManageFragmentHost().replaceFragmentToHost(PreMainPages.createFragment(page))
                } ?: run {
                // No page follows, so the pre-main flow ends, and finishing this activity keeps
                // Back from returning to it.
                startActivity(Intent(requireActivity(), MainActivity::class.java))
                activity?.finish()
            }
        }
    }

    override fun doOnViewDestroyed() {
        // Views are also destroyed on configuration changes; only real removal clears the
        // background, so a recreated view keeps it.
        if(isRemoving) {
            getActivityRootView(this)?.background = null
        }
    }

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
    }
}
