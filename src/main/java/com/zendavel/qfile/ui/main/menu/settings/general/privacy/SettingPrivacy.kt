/*
 * Settings variant of the user experience fragment that hides the bottom button, ignores its
 * click, and turns info mode off.
 */
package com.zendavel.qfile.ui.main.menu.settings.general.privacy

import com.lanmetro.base.uiv2.fragment.agreement.QBU_UserExperienceFragment

class SettingPrivacy : QBU_UserExperienceFragment() {
    override fun showBottomButton(): Boolean {
        return false
    }

    override fun onBottomButtonClick() {

    }

    override fun isInfoMode(): Boolean {
        return false
    }
}
