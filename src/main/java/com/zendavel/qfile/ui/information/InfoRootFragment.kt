/*
 * Customizes an inherited about screen by supplying its update, tutorial and developer fragments
 * and the requirement file name, and by opening the license page in the fragment host. After the
 * base view setup runs, doOnViewCreated turns off tapping on the version label, hides the
 * requirement row and picks which about item ids to show.
 */
package com.zendavel.qfile.ui.information

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.zendavel.deviceicon.QnapDeviceIcon
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.main.menu.settings.develop.SettingDevelopFragment
import com.zendavel.qfile.ui.tutorial.QuickStartTutorial
import com.lanmetro.base.uiv2.fragment.about.QBU_AboutFragment
import com.lanmetro.base.wrapper2.softwareupdate.QBW_SoftwareUpdateFragment
import com.lanmetro.debugtools.DebugLog

class InfoRootFragment : QBU_AboutFragment() {

    override fun getSoftwareUpdateClass(): Class<*> {
        TODO("Not yet implemented")
    }

    override fun getSoftwareUpdateFragment(): Fragment {
        return QBW_SoftwareUpdateFragment()
    }

    override fun getTutorialFragment(): Fragment {
        return QuickStartTutorial()
    }

    override fun getTutorialClass(): Class<*> {
        TODO("Not yet implemented")
    }

    override fun getRequirementFileName(): String = "requirement.html"

    override fun showLicensePage() {
        // The license screen is swapped into the managing fragment host in place of its current
        // content.
        findManageFragmentHost().replaceFragmentToHost(LicenseRootFragment())
    }

    override fun getDisclaimerAppendString(): String? {
        return null
    }

    override fun getDevelopeFragment(): Fragment {
        return SettingDevelopFragment()
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(view, savedInstanceState)

        // Clearing both the listener and the clickable flag turns off any tap handling the base
        // set on the version label, and the let block is skipped when the layout has no such view.
        view.findViewById<View>(R.id.qbu_IDTV_Version)?.let {
            it.setOnClickListener(null)
            it.isClickable = false
        }
        view.findViewById<View>(R.id.qbu_IDTV_REQUIREMENT)?.visibility = View.GONE

        // About item ids; -1009 is only shown in debug mode with a debug config present
        setAboutItemsSupported(if (DebugLog.isEnableDebugMode(activity, false) && QnapDeviceIcon.getDebugConfig() != null) {
            // Debug list: the five ids of the normal list with -1009 placed after -1006.
            intArrayOf(
                -1000,
                -1006,
                -1009,
                -1010,
                -1011,
                -1012,
            )
        } else {
            intArrayOf(
                -1000,
                -1006,
                -1010,
                -1011,
                -1012,
            )
        })
    }
}
