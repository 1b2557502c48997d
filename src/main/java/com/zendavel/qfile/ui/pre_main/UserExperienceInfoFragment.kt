package com.zendavel.qfile.ui.pre_main

import com.lanmetro.base.uiv2.common.ext.findManageFragmentHost
import com.lanmetro.base.uiv2.fragment.agreement.QBU_UserExperienceFragment

/**
 * Opened from the service agreement page: describes the user experience program (no switch; the
 * agreement page records the choice) with a button that returns to the agreement.
 */
class UserExperienceInfoFragment : QBU_UserExperienceFragment() {
    override fun showBottomButton(): Boolean = true

    override fun onBottomButtonClick() {
        findManageFragmentHost().popBackStack()
    }

    override fun isInfoMode(): Boolean = true
}
