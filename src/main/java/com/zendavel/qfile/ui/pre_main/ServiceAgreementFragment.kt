/*
 * Runs the service-agreement step of the pre-main flow. When the view is created it records that
 * privacy was checked. On agreement it notifies the application and asks the activity-scoped flow
 * view model for the page after ServiceAgreement, then either opens MainActivity or shows that
 * page. Disagreeing closes the activity.
 */
package com.zendavel.qfile.ui.pre_main

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.viewmodels.SimpleViewModelFactory
import com.lanmetro.base.uiv2.fragment.agreement.QBU_ServiceAgreementFragment
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil

class ServiceAgreementFragment : QBU_ServiceAgreementFragment() {
    private val preMainInfo: PreMainInfo by lazy {
        // Read lazily for the view model factory; a missing "Page info" extra makes this cast
        // throw on first use.
        requireActivity().intent.getParcelableExtra<PreMainInfo>("Page info") as PreMainInfo
    }
    /**
     * Scoped to the activity, so the factory runs only when no such view model exists yet.
     */
    private val flowVm: PreMainActivity.PreMainControlViewModel by activityViewModels {
        SimpleViewModelFactory {
            PreMainActivity.PreMainControlViewModel(preMainInfo)
        }
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        // Called before super so privacy is marked checked before the base class sets up the view.
        QCL_PrivacyUtil.setAlreadyCheckPrivacy(requireContext(), 1)
        super.doOnViewCreated(view, savedInstanceState)
    }

    override fun onAgree() {
        QfileApplication.notifyUserAgree()
        val nextPage = flowVm.pageInfo.getNextPage(
            PreMainPages.ServiceAgreement
        )
        // Null means no page follows ServiceAgreement, so the flow ends in the main screen.
        if (nextPage == null) {
            val processFinish = {
                val intent = Intent(requireActivity(), MainActivity::class.java)
                startActivity(intent)
                activity?.finish()
            }
            processFinish()
        } else {
            findManageFragmentHost().popBackStack()
            findManageFragmentHost().replaceFragmentToHost(PreMainPages.createFragment(nextPage))

        }

    }

    override fun onDisagree() {
        activity?.finish()
    }

    override fun onJoinUserExperienceProgramInfoClick() {
        findManageFragmentHost().replaceFragmentToHost(
            UserExperienceInfoFragment()
        )
    }
}
