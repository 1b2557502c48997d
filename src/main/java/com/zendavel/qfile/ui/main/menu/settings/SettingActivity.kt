/*
 * Settings activity that keeps the home button shown at its root and opens SettingRootFragment
 * first.
 */
package com.zendavel.qfile.ui.main.menu.settings

import com.zendavel.qfile.ui.base.BaseToolbarActivity

class SettingActivity: BaseToolbarActivity() {

    override fun showHomeAtRoot(): Boolean {
        return true
    }

    override fun createInitialFragment(): SettingRootFragment {
        return SettingRootFragment()
    }
}
