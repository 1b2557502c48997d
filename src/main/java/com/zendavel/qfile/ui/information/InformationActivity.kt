/*
 * Toolbar activity that starts on the info root fragment and shows the home button even at the
 * root.
 */
package com.zendavel.qfile.ui.information

import androidx.fragment.app.Fragment

import com.lanmetro.base.uiv2.activity.QBU_ToolbarActivity

class InformationActivity: QBU_ToolbarActivity() {

    override fun showHomeAtRoot(): Boolean {
        return true
    }

    override fun createInitialFragment(): Fragment {
        return InfoRootFragment()
    }
}
